package unnamed;

/**
 * A key that a screen offers: drawn in the soft key bar or listed in its menu.
 */
public final class SoftKey {
    public final short label;
    public String text;
    public boolean enabled = true;
    /** 1 puts the key on the right soft key; any other value leaves it to the left key or the menu. */
    public int placement;
    /** A key of this priority leaves the application. */
    static final int EXIT = -97;

    /** The right soft key takes the key with the lowest priority below 0 when none has placement 1. */
    public int priority;
    /** The id of a default key (see BaseScreen.addDefaultCommand), or -1. */
    int defaultId = -1;

    public SoftKey(short label) {
        this(label, -1, 0);
    }

    public SoftKey(short label, int placement) {
        this(label, placement, 0);
    }

    public SoftKey(short label, int placement, int priority) {
        this.label = label;
        this.placement = placement;
        this.priority = priority;
        text = StringTable.getString(label);
    }

    public final void setLabel(String text) {
        this.text = text;
    }
}
