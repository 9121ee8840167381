package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a ListScreen, known by its id.
 */
public abstract class ScreenItem {
    public final int id;
    protected final ListScreen screen;

    public ScreenItem(ListScreen screen, int id) {
        this.screen = screen;
        this.id = id;
    }

    /**
     * Paints the item at y in content coordinates and returns its height.
     */
    abstract int paint(Graphics g, int y, int width, boolean selected);
}
