package unnamed;

/**
 * The route drawn over the map. No map is drawn here, so there is nothing to reset.
 */
public final class RouteResult {

    public final void reset() {
    }
}
