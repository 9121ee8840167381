package unnamed;

/**
 * A category of places: its id, as the server knows it, and its name.
 */
public final class Category {
    public final int id;
    public final String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
