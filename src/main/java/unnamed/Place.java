package unnamed;

/**
 * A place of a book: its name, position, text and type, and where its page lies in the book's
 * text. Type 12 is the current position.
 */
public final class Place {
    public String name;
    public int latitude;
    public int longitude;
    public boolean located;
    public String text;
    public int type;
    /** The record of the place in the address book, or 0. */
    public int id;
    public boolean read;
    public int offset;
    public int length;
    public char[] title;

    public Place(String name, int latitude, int longitude, boolean located, String text, int type) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.located = located;
        this.text = text;
        this.type = type;
    }
}
