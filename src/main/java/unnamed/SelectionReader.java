package unnamed;

/**
 * A reader that can also choose a place: while selecting, Fire hands the page's place to the
 * module that asked for it.
 */
public final class SelectionReader extends Reader {
    public boolean selecting;
    private SearchModel chooser;

    public SelectionReader(int id, AppHost host, int mode, String store) {
        super(id, host, mode, store);
    }

    /** Opens the book to choose a place for chooser. */
    final void choose(SearchModel chooser) {
        this.chooser = chooser;
        selecting = true;
        open(null);
    }

    public final boolean finishSelection() {
        if (!hasPages()) {
            return false;
        }
        chooser.setPlace(book.pages[book.current]);
        host.back();
        return true;
    }
}
