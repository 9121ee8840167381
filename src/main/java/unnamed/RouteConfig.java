package unnamed;

import java.util.Hashtable;

/**
 * How much detail route requests ask for, and the cache of route parts.
 */
public final class RouteConfig {
    public final Hashtable cache = new Hashtable();
    public byte detailLevel = 2;
    public byte reducedDetailLevel = 1;
    public byte maxAlternatives = 0;

    public final RouteResult createResult() {
        return new RouteResult();
    }
}
