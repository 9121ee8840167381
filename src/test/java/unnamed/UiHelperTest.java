/*
 * Checks UiHelper's static helpers for formatting, text layout, colours, images and borders
 * against fixed inputs, comparing the char arrays they return as strings. For unknown values,
 * formatDistance, formatSpeed and formatTime return shared arrays, which assertSame checks by
 * identity. The tests that create images or use Config.font call Emulator.setUp first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.UiHelper.*;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class UiHelperTest {
    static void eq(String expected, char[] actual) { assertEquals(expected, new String(actual)); }

    /**
     * Wraps formatDistance, passing the format as a byte and returning a String.
     */
    static String d(boolean metric, int v, int format, char sp, boolean clamp) {
        return new String(formatDistance(metric, v, (byte) format, sp, clamp));
    }

    /**
     * Reads one ARGB pixel and puts the image size in front of it, for example "4x3 80123456".
     */
    static String px(Image im, int x, int y) {
        int[] p = new int[1];
        im.getRGB(p, 0, 1, x, y, 1, 1);
        return im.getWidth() + "x" + im.getHeight() + " " + Integer.toHexString(p[0]);
    }

    @Test public void distance() {
        // Metres below 1 km round to tens with halves rounding up, so 984 gives 980 and 985 gives
        // 990; 990 m already reaches 1.0 km.
        assertEquals("980 m", d(true, 984, 1, ' ', false));
        assertEquals("990 m", d(true, 985, 1, ' ', false));
        assertEquals("1.0 km", d(true, 990, 1, ' ', false));
        // A zero separator char leaves out the space, and 123456 m shows whole kilometres.
        assertEquals("123km", d(true, 123456, 1, (char) 0, false));
        assertEquals("-1.5 kilometers", d(true, -1500, 2, ' ', true));
        assertEquals("1.2", d(true, 1234, 0, ' ', false));
        assertSame(dashText, formatDistance(true, -1, (byte) 1, ' ', false));
        assertSame(dashText, formatDistance(false, -1, (byte) 1, ' ', false));
        // 500 m is 546.8 yd, which rounds to tens as 550; 1000 m is 0.62 mi, shown as 0.6, and
        // 200000 m is 124.3 mi, shown as 124.
        assertEquals("550 yd", d(false, 500, 1, ' ', false));
        assertEquals("0.6 mi", d(false, 1000, 1, ' ', false));
        assertEquals("-0.6 miles", d(false, -1000, 2, ' ', true));
        assertEquals("124 mi", d(false, 200000, 1, ' ', false));
    }

    @Test public void speedAndTime() {
        // The input is in metres per second: 10 m/s is 36 km/h and 22.4 mph, which shows as 22.
        eq("36 km/h", formatSpeed(true, 10, ' '));
        eq("22 mph", formatSpeed(false, 10, ' '));
        assertSame(dashText, formatSpeed(false, -1, ' '));
        // 3725 s is 1 h 2 min 5 s. Format 0 shows hours and minutes, 1 adds seconds and 2 adds "
        // h". With true, 90000 s (25 h) wraps to 01:00; with false it shows 25:00.
        eq("01:02", formatTime(3725, false, (byte) 0));
        eq("01:02:05", formatTime(3725, false, (byte) 1));
        eq("01:02 h", formatTime(3725, false, (byte) 2));
        eq("01:00", formatTime(90000, true, (byte) 0));
        eq("25:00", formatTime(90000, false, (byte) 0));
        assertSame(blankTimeText, formatTime(-1, true, (byte) 0));
    }

    @Test public void coordinate() {
        // 1234567 millionths is 1.234567 degrees; 0.234567 × 60 gives 14.07 minutes and 0.07402 ×
        // 60 gives 4.4 seconds, so 1 14'04". Format 0 uses N and S, format 1 uses E and W with
        // zero shown as W, and format 2 shows the absolute value with no letter.
        eq("N 1 14'04\"", formatCoordinate(1234567, (byte) 0));
        eq("S 1 14'04\"", formatCoordinate(-1234567, (byte) 0));
        eq("E 1 14'04\"", formatCoordinate(1234567, (byte) 1));
        eq("W 0 00'00\"", formatCoordinate(0, (byte) 1));
        eq("1 14'04\"", formatCoordinate(-1234567, (byte) 2));
    }

    @Test public void compassSectors() {
        // Sectors are 45 degrees wide: 23 + 45k still gives string 544 + k, and one degree more
        // gives the next one. For k = 7, 338 gives 551 and 339 wraps to 544.
        for (int k = 0; k < 8; k++) {
            eq(StringTable.getString(544 + k), getCompassDirection(23 + 45 * k));
            eq(StringTable.getString(544 + (k + 1) % 8), getCompassDirection(24 + 45 * k));
        }
    }

    @Test public void wrapping() {
        Emulator.setUp();
        TextMeasure tm = Config.font;
        // w fits "aaa" but not "aaa aaa", so the 11-char text takes 3 lines. A cap of 0 still
        // counts one line, a newline forces a second, and a cap of 2 keeps only two lines.
        int w = tm.stringWidth("aaa a");
        String t = "aaa aaa aaa";
        assertEquals(3, layoutTextHeight(new CharBuffer(t.toCharArray(), 1), tm, 9, w));
        assertEquals(1, layoutTextHeight(new CharBuffer(t.toCharArray(), 1), tm, 0, w));
        assertEquals(2, layoutTextHeight(new CharBuffer("a\nb".toCharArray(), 1), tm, 9, 999));
        eq("aaa\naaa", layoutText(t, tm, 2, w).toChars(true));
        // A word wider than the line is broken: "aaaa" at the width of "aa" becomes two lines.
        eq("aa\naa", layoutText("aaaa", tm, 9, tm.stringWidth("aa")).toChars(true));
        eq("This function", wrapResourceText(543, tm, tm.stringWidth("This function i")));
    }

    @Test public void colours() {
        // Weight 128 gives 0xc8 (200) and 0 as 0x64 (100) in red and green. Blue 0 and 200 gives
        // 0x63 (99), so the two colours are not weighted exactly equally.
        assertEquals(0x640000, blendColor(128, 0xc80000, 0));
        assertEquals(0x006463, blendColor(128, 0x00c800, 0x0000c8));
        int[] g = new int[8];
        fillGradient(0, 200 << 16 | 1, 0, 4, g); // blue 1 shows the rounding
        // Eight entries rise over 4 steps to a peak at index 4 and fall back. Blue at 0.5 rounds
        // to 0 (indexes 2 and 6) and at 0.75 to 1 (indexes 3 and 5).
        int[] red = { 0, 50, 100, 150, 200, 150, 100, 50 }, blue = { 0, 0, 0, 1, 1, 1, 0, 0 };
        for (int i = 0; i < 8; i++) {
            assertEquals(red[i] << 16 | blue[i], g[i]);
        }
    }

    @Test public void images() {
        Emulator.setUp();
        // The pixel keeps the colour bits but takes alpha 0x80 from the last argument, not 0xff
        // from the colour.
        assertEquals("4x3 80123456", px(createSolidImage(4, 3, 0xff123456, 128), 3, 2));
        int[] grad = { 0x10, 0x20, 0x30 };
        // With direction 0 the image is 32 wide and 3 high, and row 1 carries the gradient entry
        // 0x20; direction 1 turns it to 3 by 32, with the entry index running along x.
        assertEquals("32x3 ae000020", px(createFadedImage(grad, 255, 0, 0), 0, 1));
        assertEquals("3x32 b5000020", px(createFadedImage(grad, 255, 0, 1), 1, 0));
    }

    @Test public void borderKeepsItsStyle() {
        Emulator.setUp();
        Image a = Image.createImage(10, 10), b = Image.createImage(10, 10);
        // Both calls must paint identical pixels over the whole 10 by 10 image.
        drawBorder(a.getGraphics(), 0, 0, 9, 9, 1, 1);
        drawBorder(b.getGraphics(), 0, 0, 9, 9, 1, 1, false); // flip changes nothing in style 1
        int[] pa = new int[100], pb = new int[100];
        a.getRGB(pa, 0, 10, 0, 0, 10, 10);
        b.getRGB(pb, 0, 10, 0, 0, 10, 10);
        assertArrayEquals(pa, pb);
    }
}
