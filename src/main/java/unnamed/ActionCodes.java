package unnamed;

/**
 * Action codes of the route replies.
 */
public final class ActionCodes {
    /** The details of a route computed with traffic. */
    public static final int detailsAction = 2;
}
