package unnamed;

/**
 * A part of a screen's content: the range of text it shows.
 */
public final class Slot {
    public RangeAction action;
    public int state;
}
