/*
 * Builds the list of place categories once, on first use, from a resource table in which each row
 * gives an id and a name. getInstance is synchronized, so callers that arrive together share one
 * instance.
 */
package unnamed;

import java.util.Vector;

/**
 * The services of the search, read once from resources: the categories of places.
 */
public final class Services {
    private static Services instance;
    private final Categories categories = new Categories();

    private Services() {
        Vector rows = StringTable.readTable("/categories.txt");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            // A first column that is not a number throws NumberFormatException out of getInstance;
            // names are trimmed.
            categories.list.addElement(new Category(Integer.parseInt(row[0]), row[1].trim()));
        }
    }

    public static synchronized Services getInstance() {
        if (instance == null) {
            instance = new Services();
        }
        return instance;
    }

    public final Categories getCategories() {
        return categories;
    }
}
