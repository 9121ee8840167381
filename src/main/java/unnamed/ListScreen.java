/*
 * Keeps a vector of items with one selected index and lays them out top to bottom while painting.
 * paintContent records each item's top in itemTops, and onMove uses the tops from the last paint
 * to scroll the selection into view. Selection wraps at both ends; onSelectionChanged and
 * onCommand are hooks for subclasses.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of items, one of them selected: up and down move the selection, Fire (or the Select
 * key) hands the selected item to onCommand.
 */
public abstract class ListScreen extends BaseScreen {
    protected final Vector items = new Vector();
    protected int selected;
    protected boolean needsLayout = true;
    protected int topInset = 2;
    protected int bottomInset = 2;
    /** Pixels between items. */
    protected final int spacing;
    /**
     * After a paint this has one entry more than items; item i spans itemTops[i] to itemTops[i +
     * 1].
     */
    private int[] itemTops = new int[0];

    public ListScreen(int id, String title, int spacing) {
        super(id, title);
        this.spacing = spacing;
    }

    /** Removes the items and selects the first item to come. */
    protected final void resetItems() {
        removeAllItems();
        selected = 0;
        scrollY = 0;
    }

    protected final void removeAllItems() {
        items.removeAllElements();
    }

    /** A null item is left out. */
    protected final void addItem(ScreenItem item) {
        if (item != null) {
            items.addElement(item);
        }
    }

    protected final void setItems(ScreenItem[] list) {
        removeAllItems();
        for (int i = 0; i < list.length; i++) {
            addItem(list[i]);
        }
    }

    /** Selects the item with this id. */
    protected final void select(int itemId, boolean notify) {
        // The loop does not stop at the first match, so with duplicate ids the last one wins; an
        // unknown id keeps the current selection.
        for (int i = 0; i < items.size(); i++) {
            if (((ScreenItem) items.elementAt(i)).id == itemId) {
                selected = i;
            }
        }
        if (notify) {
            onSelectionChanged();
        }
        repaint();
    }

    protected final ScreenItem getSelectedItem() {
        // With no items this gives null, so onFire then does nothing.
        return selected < items.size() ? (ScreenItem) items.elementAt(selected) : null;
    }

    protected void onSelectionChanged() {
    }

    protected final void relayout() {
        needsLayout = true;
        repaint();
    }

    protected final void redraw() {
        repaint();
    }

    /** False where the application properties forbid leaving (Exit-Allowed: false). */
    protected final boolean canExit() {
        return !"false".equals(controller.getProperty("Exit-Allowed"));
    }

    protected void onCommand(ScreenItem item) {
    }

    protected void onFire() {
        ScreenItem item = getSelectedItem();
        if (item != null) {
            onCommand(item);
        }
    }

    protected void onMove(int dir) {
        if (items.size() > 0) {
            // Adding the size keeps the index non-negative: with 5 items, selection 0 and dir -1
            // gives (0 - 1 + 5) % 5 = 4.
            selected = (selected + dir + items.size()) % items.size();
            // The check guards the read of selected + 1; an item with no recorded top since the
            // last paint is not scrolled to.
            if (selected < itemTops.length - 1) {
                if (itemTops[selected] < scrollY) {
                    scrollY = itemTops[selected];
                } else if (itemTops[selected + 1] > scrollY + contentHeight) {
                    scrollY = itemTops[selected + 1] - contentHeight;
                }
            }
            onSelectionChanged();
            repaint();
        }
    }

    protected void paintContent(Graphics g) {
        int y = topInset;
        // When beginPaint gives false, y stays at topInset and endPaint gets only that height.
        if (beginPaint(g)) {
            // The array is made again only when the item count has changed.
            if (itemTops.length != items.size() + 1) {
                itemTops = new int[items.size() + 1];
            }
            for (int i = 0; i < items.size(); i++) {
                itemTops[i] = y;
                // Each item's paint gives its height; spacing follows every item, the last one
                // included.
                y += ((ScreenItem) items.elementAt(i)).paint(g, y, contentWidth, i == selected) + spacing;
            }
            itemTops[items.size()] = y;
            y += bottomInset;
        }
        needsLayout = false;
        endPaint(g, y);
    }
}
