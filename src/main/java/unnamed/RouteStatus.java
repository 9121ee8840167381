package unnamed;

/**
 * The status of the route requests: the last status code and the last calculation type.
 */
public final class RouteStatus {
    public byte code;
    public byte calcType;
}
