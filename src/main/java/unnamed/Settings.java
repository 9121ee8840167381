package unnamed;

/**
 * The user's choices, set in the preferences form (SettingsModule) and read by the route
 * requests and the screens.
 */
public final class Settings {
    /** 0 fastest, 1 shortest. */
    public static byte routeType;
    /** 0 car, 1 truck, 2 bicycle, 3 pedestrian. */
    public static byte vehicleType;
    public static boolean avoidHighways;
    public static boolean avoidTolls;
    public static boolean trafficEnabled;
    public static boolean trafficDisabled;
    public static boolean realtimeData;
    public static boolean realtimeDataRejected;
    public static boolean locationEnabled = true;
    public static boolean metric = true;
    public static boolean gpsNavigation;
    public static boolean upgraded;

    public static short getUnitLabelKey() {
        return (short) (metric ? 719 : 720);
    }
}
