package unnamed;

/**
 * A range of text: where it starts and how long it is.
 */
public class RangeAction {
    public int offset;
    public int length;
}
