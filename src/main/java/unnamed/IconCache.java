package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The icons of the categories, /i/categories/<id>.png, kept once loaded.
 */
public final class IconCache {

    /** Category -1 (none) has the general place icon. */
    public final Image getIcon(int categoryId, boolean keep) {
        return Images.load(categoryId < 0 ? "/i/general/poi.png" : "/i/categories/" + categoryId + ".png", keep);
    }
}
