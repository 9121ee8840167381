package unnamed;

import java.util.Vector;

/**
 * The state of route planning and navigation: the points, the route and its data, and the
 * position source.
 */
public final class NavigationSession {
    /** 0 no route, 1 a request pending, 2 a route loaded. */
    public byte routeState;
    public byte state;
    public final Location currentPosition = new Location(0, 0, 0, StringTable.getString(727));
    public Location selectedOrigin = currentPosition;
    public Location selectedDestination = new Location(-1, 0, 0, null);
    public Location destination = selectedDestination;
    public Location routeOrigin;
    public Location pendingOrigin;
    public Location pendingDestination;
    public long requestTime;
    public GpsPositionSource positionSource;
    public GpsPositionSource tracker;
    public final Vector segmentFlags = new Vector();
    public boolean trafficCritical;
    public String[] addresses;
    public int routeCount;
    public final RouteData routeData = new RouteData();
    public boolean modeChanged;
    public final RouteStatus routeStatus = new RouteStatus();
    public final RouteResult overlay = new RouteResult();
    public int activeSegment;

    /** The route provider: the server's default one. */
    public final void fillProviderInfo(ProviderInfo provider) {
        provider.providerId = 0;
    }
}
