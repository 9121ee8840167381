package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Display state shared by all screens: text direction, fonts, colours, the application name and
 * whether the terms of use are waiting to be accepted.
 */
public final class Config {
    public static boolean leftToRight = true;
    public static boolean rightToLeft;
    public static boolean bilingual;
    public static boolean termsPending;
    public static boolean locationsAvailable = true;
    public static String appName = "";
    public static int refreshIntervalMs = 60000;

    /** 0xff000000 means the bar has no colour of its own and takes the background colour. */
    public static int barColor = 0xff000000;
    public static int backgroundColor = 0xffffff;
    public static int textColor = 0x000000;

    public static TextMeasure font = new TextMeasure(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    public static TextMeasure titleFont = new TextMeasure(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    public static TextMeasure bodyFont = font;
}
