package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The search for places (module and screen 610): the query, the category and the centre to
 * search around; the places found are shown in the reader of results (302).
 */
public final class SearchModel extends Module {
    public final int screenId = 610;
    public boolean visible;
    public Category category;
    public int categoryPage;
    public int pendingAction;
    /** The current position, and the version of it that the place item shows. */
    public Location position;
    public int lastVersion;
    private String query = "";
    private Place place;

    public SearchModel(int id, AppHost host) {
        super(id, host);
    }

    protected Displayable createScreen(int id) {
        return id == screenId ? new SearchScreen(id, this) : null;
    }

    final void open() {
        visible = true;
        host.showScreen(screenId, this);
    }

    public final void update() {
        position = host.session.currentPosition;
    }

    /** The chosen centre, or null while the search is around the current position. */
    public final Place getPlace() {
        return place;
    }

    final void setPlace(Place chosen) {
        place = chosen;
    }

    public final String getPlaceName() {
        return place != null ? place.name : host.isLocationAvailable(false) ? position.name : StringTable.getString(207);
    }

    public final Image getPlaceIcon() {
        return Images.get(place != null ? "/i/general/address_book.png" : "/i/general/my_location.png");
    }

    public final Category getCategory() {
        return category;
    }

    public static String getCategoryName(Category category) {
        return category == null ? StringTable.getString(208) : category.name;
    }

    public final void setQuery(String text) {
        query = text == null ? "" : text;
    }

    /** Asks the server for places matching the query and category, nearest the centre first. */
    public final void search() {
        PlaceRequest request = new PlaceRequest((byte) 41);
        request.query = query;
        request.category = category == null ? 0 : category.id;
        request.centre = place != null ? new Location(1, place.latitude, place.longitude, place.name)
                : host.isLocationAvailable(false) ? position : null;
        ((Reader) host.getModule(302)).open(request);
    }

    /** Opens the address book to choose the centre. */
    public final void chooseLocation() {
        ((SelectionReader) host.getModule(300)).choose(this);
    }
}
