package unnamed;

/**
 * The size of the full screen, taken by the first screen made.
 */
public final class ScreenSize {
    public static int width = 176;
    public static int height = 220;
}
