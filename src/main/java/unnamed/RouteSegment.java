package unnamed;

/**
 * A part of a route that a RequestPacket can carry.
 */
public final class RouteSegment {
}
