package unnamed;

import java.util.Vector;

/**
 * The categories of places, from the resource /categories.txt (one "id<TAB>name" a line, UTF-8);
 * the first one is the default.
 */
public final class Categories {
    final Vector list = new Vector();

    public final Category getDefault() {
        return list.isEmpty() ? null : (Category) list.elementAt(0);
    }
}
