package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The switches of this build, read from the application properties at start, and the frame
 * colours that UiHelper.drawBorder uses by default.
 */
public final class DeviceConfig {
    public static int frameColor = 0x7f9db9;
    public static int raisedFrameColor = 0xd6e0e3;
    public static int sunkenFrameColor = 0x5a6e78;
    public static int raisedEdgeColor = 0xffffff;
    public static int sunkenEdgeColor = 0x8c8c8c;

    /** 3 gives feet and miles for imperial distances, anything else yards and miles. */
    public static int unitSystem = 1;
    public static int edition = 1;
    public static boolean trafficSupported;
    public static boolean searchEnabled;
    public static boolean shareEnabled;
    public static boolean extras;

    static void read(MIDlet midlet) {
        edition = Integer.parseInt(property(midlet, "Edition", "1"));
        unitSystem = Integer.parseInt(property(midlet, "Unit-System", "1"));
        trafficSupported = "true".equals(property(midlet, "Traffic", "false"));
        searchEnabled = "true".equals(property(midlet, "Search", "false"));
        shareEnabled = "true".equals(property(midlet, "Inbox", "false"));
        extras = "true".equals(property(midlet, "Extras", "false"));
    }

    private static String property(MIDlet midlet, String name, String fallback) {
        String value = midlet.getAppProperty(name);
        return value == null ? fallback : value.trim();
    }
}
