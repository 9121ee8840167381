package unnamed;

/**
 * Shows a range of text as a page; type 11 is a page of a book.
 */
public final class PageAction extends RangeAction {
    public final byte type;

    public PageAction(byte type) {
        this.type = type;
    }
}
