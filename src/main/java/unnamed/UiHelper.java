/*
 * Formats, draws and lays out text for the user interface, using static state that the rest of the
 * class shares. The static initializer fills the wrap delimiter sets and the two shared buffers,
 * and picks the imperial distance constants from DeviceConfig.unitSystem. configure must run
 * before any call that reads the languages or the right-to-left flag. The number, time and
 * coordinate formatters all reuse the one formatBuffer and copy its contents into a new char array
 * before returning. wrapResourceText and wrapString reuse textBuffer, while the drawing helpers
 * only touch the Graphics or pixel arrays they are given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiHelper {
    /**
     * Break characters given to TextWrapper.wrap: comma, colon, semicolon, slash and backslash.
     * lineBreaks holds newline and carriage return.
     */
    private static char[] delimiters;
    private static char[] lineBreaks;
    /**
     * One shared instance, returned for a negative distance (unless clampNegative is set), a
     * negative speed, or an angle that starts out unmatched, so callers must not write into it.
     */
    public static final char[] dashText = new char[] { '-', '-' };
    /**
     * Returned by formatTime for any negative second count, again as one shared instance.
     */
    public static final char[] blankTimeText = new char[] {
        '-',
        '-',
        ':',
        '-',
        '-'
    };
    /**
     * Set only by configure. getTitle, findCode and matchesPair dereference primaryLanguage, so
     * they need configure to have run first.
     */
    private static LanguageInfo primaryLanguage;
    private static LanguageInfo secondaryLanguage;
    /**
     * True only when configure was asked for right-to-left and at least one language is not
     * left-to-right. It gates the in-place reversal in getDecodedText, processChars and
     * processString.
     */
    private static boolean rtlEnabled;
    /**
     * Imperial constants set in the static block. With unitSystem 3 they are counted in feet (5280
     * per mile, 528 is a tenth of a mile), otherwise in yards (1760 per mile, 176 is a tenth of a
     * mile).
     */
    private static int unitScale;
    /**
     * Smallest converted imperial value shown as decimal miles: 528 feet (0.1 mile) or 880 yards
     * (0.5 mile). Below it, whole feet or yards rounded to tens are shown.
     */
    private static int decimalThreshold;
    private static int feetPerMileScale;
    /**
     * Converted value at which whole miles are shown without a decimal: 528000 feet or 176000
     * yards, which is 100 miles in both systems.
     */
    private static int yardsLimit;
    /**
     * Divisor for value * 10000 / feetScale. 10000/3048 is the metre-to-foot ratio and 10000/9144
     * the metre-to-yard ratio.
     */
    private static int feetScale;
    private static StringBuffer formatBuffer;
    private static CharBuffer textBuffer;
    /**
     * Alpha levels that createFadedImage cycles through diagonally to dither its fade.
     */
    private static final int[] paletteOffsets = new int[] {
        201,
        181,
        191,
        177
    };

    /**
     * Stores both languages, reduces the rtl request to whether it is needed, and publishes the
     * result to Config. It then hands everything to TextWrapper, so Config already holds the new
     * flags when setLanguages runs.
     */
    public static final void configure(
        LanguageInfo pri,
        LanguageInfo sec,
        boolean rtl,
        boolean leading) {

        secondaryLanguage = sec;
        primaryLanguage = pri;

        // Right-to-left handling is only needed when one of the languages is not left-to-right
        if (rtl) {
            if (pri.leftToRight) {
                if (sec == null || sec.leftToRight) {
                    rtl = false;
                }
            }
        } else {
            rtl = false;
        }

        rtlEnabled = rtl;

        Config.leftToRight = pri.leftToRight;
        Config.rightToLeft = rtl;
        // Bilingual means two distinct LanguageInfo objects, compared by reference, so passing the
        // same object twice counts as one language.
        Config.bilingual = pri != null && sec != null && pri != sec;

        TextWrapper.setLanguages(pri, sec, Config.leftToRight, rtl, leading);
    }

    /**
     * For the primary language: translit gives displayName; the codes "ar" and "u2" give fixed
     * literals; any other code gives displayName. For the secondary language, the result is null
     * when none is configured.
     */
    public static final String getTitle(boolean pri, boolean translit) {
        String res = null;

        if (pri) {
            if (translit) {
                res = primaryLanguage.displayName;
            } else if (primaryLanguage.code.equals("ar")) {
                res = "\u05e2\u05d1\u05e8\u05d9\u05ea";
            } else if (primaryLanguage.code.equals("u2")) {
                res = "English (UK)";
            } else {
                res = primaryLanguage.displayName;
            }
        } else if (secondaryLanguage != null) {
            res = secondaryLanguage.displayName;
        }

        return res;
    }

    /**
     * Maps charCode through the primary language and keeps the result only if its low 16 bits fall
     * in one of the language's two inclusive ranges, otherwise returns 0. For example, a mapped
     * value just above firstRangeEnd that is below secondRangeStart gives 0.
     */
    public static final int findCode(int charCode, int offset, int mapping, boolean option) {
        int res = primaryLanguage.mapChar(charCode, mapping, false);

        if (((char)res < primaryLanguage.firstRangeStart || (char)res > primaryLanguage.firstRangeEnd) 
                && ((char)res < primaryLanguage.secondRangeStart || (char)res > primaryLanguage.secondRangeEnd)) {
            res = 0;
        }

        return res;
    }

    public static final boolean matchesPair(char first, char second) {
        return primaryLanguage.matches(first, second);
    }

    /**
     * Mixes each channel as (alpha*fg + (255-alpha)*bg) >> 8. Each sum is at most 255*255, so
     * every channel stays within 8 bits, and the result carries no alpha byte. Example: alpha 128,
     * red 255 over red 0 gives 32640 >> 8 = 127.
     */
    public static final int blendColor(int alpha, int foreground, int background) {
        int r1 = alpha * (foreground >> 16 & 255);
        int g1 = alpha * (foreground >> 8 & 255);
        int b1 = alpha * (foreground & 255);
        int inv = 255 - alpha;
        int r = (inv * (background >> 16 & 255) + r1) >> 8 << 16;
        int g = (inv * (background >> 8 & 255) + g1) >> 8 << 8;
        int b = inv * (background & 255) + b1 >> 8;

        return r | g | b;
    }

    /**
     * Any alpha byte in color is replaced by the low 8 bits of alpha, and every pixel gets that
     * same ARGB value. The image is created with alpha processing on.
     */
    public static final Image createSolidImage(int w, int h, int color, int alpha) {
        int val = color & 16777215 | (alpha & 255) << 24;
        int count = w * h;
        int[] pixels = new int[count];

        for (int i = 0; i < count; i++) {
            pixels[i] = val;
        }

        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * Fills dst with two linear color ramps in 10-bit fixed point. Entries 0..sep-1 step from st
     * toward en, and the remaining entries continue from the color reached toward md. Adding 511
     * before the >>10 rounds to the nearest channel value. Example: with a length of 10 and sep 4,
     * four entries move toward en, then six move toward md.
     */
    public static final void fillGradient(int st, int en, int md, int sep, int[] dst) {
        int r = (st >> 16 & 255) << 10;
        int g = (st >> 8 & 255) << 10;
        int b = (st & 255) << 10;
        int dl = 0;

        int baseOff = sep;

        if (sep > 0) {
            // Clamping leaves at least one entry for the second ramp, which also keeps segCount
            // from being zero.
            if (sep >= dst.length) {
                baseOff = dst.length - 1;
            }

            int er = (en >> 16 & 255) << 10;
            int eg = (en >> 8 & 255) << 10;
            int eb = (en & 255) << 10;
            int dr = (r - er) / baseOff;
            int dg = (g - eg) / baseOff;
            int db = (b - eb) / baseOff;

            int t = 0;
            while (t < baseOff) {
                int outR = (r + 511) >> 10;
                int outG = (g + 511) >> 10;
                int outB = (b + 511) >> 10;
                dst[t] = (outR << 16) | (outG << 8) | outB;
                r -= dr;
                g -= dg;
                b -= db;
                t++;
                // dl ends equal to baseOff, so the second loop starts exactly where the first one
                // stopped.
                dl++;
            }
        } else {
            // With no first segment, the whole array is a single ramp from st to md.
            baseOff = 0;
        }

        if (baseOff != dst.length) {
            int segCount = dst.length - baseOff;
            int mr = (md >> 16 & 255) << 10;
            int mg = (md >> 8 & 255) << 10;
            int mb = (md & 255) << 10;
            int dr = (r - mr) / segCount;
            int dg = (g - mg) / segCount;
            int db = (b - mb) / segCount;

            int i = dl;
            while (i < dst.length) {
                int outR = (r + 511) >> 10;
                int outG = (g + 511) >> 10;
                int outB = (b + 511) >> 10;
                dst[i] = (outR << 16) | (outG << 8) | outB;
                r -= dr;
                g -= dg;
                b -= db;
                i++;
            }
        }
    }

    /**
     * Builds a 32-pixel strip from the gradient colors, using the alpha pattern from
     * paletteOffsets minus (255 - alpha). Mode 0 makes the strip 32 wide with one gradient color
     * per row, and the alpha drops by 7 more on each row. Any other mode makes it 32 tall with one
     * gradient color per column and a constant fade. Example: alpha 255 gives first-row alphas of
     * 201, 181, 191 and 177.
     */
    public static final Image createFadedImage(int[] grad, int alpha, int scale, int mode) {
        int w = grad.length;
        int h = 32;
        // grad.length * 32 pixels fit both layouts, since only width and height swap between them.
        int[] pixels = new int[w << 5];

        if (mode == 0) {
            w = 32;
            h = grad.length;
            int current = 255 - alpha;

            for (int row = 0; row < h; row++) {
                int base = grad[row];

                for (int col = 0; col < w; col++) {
                    int idx = (row << 5) + col;
                    // The pattern index cycles through the four offsets along diagonals. Because
                    // 151 leaves a remainder of 3 modulo 4, the cycle shifts wherever row+col
                    // crosses a multiple of 151.
                    int colorIdx = (row + col) % 151 % paletteOffsets.length;
                    int alphaVal = paletteOffsets[colorIdx] - current;
                    pixels[idx] = base | (alphaVal << 24);
                }
                current += 7;
            }
        } else {
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int current = 255 - alpha;
                    int idx = row * w + col;
                    int colorIdx = (row + col) % 151 % paletteOffsets.length;
                    // Shift binds looser than minus here, so this is (offset - current) << 24, the
                    // same as in mode 0.
                    int alphaVal = paletteOffsets[colorIdx] - current << 24;
                    pixels[idx] = grad[col] | alphaVal;
                }
            }
        }

        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * Uses 0xFF000000 (-16777216) for both override colors, which means "use the theme default",
     * and flip true.
     */
    public static final void drawBorder(
        Graphics g,
        int x0,
        int y0,
        int x1,
        int y1,
        int style,
        int dir) {
        drawBorder(g, x0, y0, x1, y1, style, dir, -16777216, -16777216, true);
    }

    /**
     * Same defaults as above, but the caller chooses flip.
     */
    public static final void drawBorder(
        Graphics g,
        int x0,
        int y0,
        int x1,
        int y1,
        int style,
        int dir,
        boolean flip) {
        drawBorder(g, x0, y0, x1, y1, style, dir, -16777216, -16777216, flip);
    }

    public static final void drawBorder(
        Graphics g,
        int x0,
        int y0,
        int x1,
        int y1,
        int theme,
        int dir,
        int tl,
        int br) {
        drawBorder(g, x0, y0, x1, y1, theme, dir, tl, br, true);
    }

    /**
     * Draws in two stages. First it picks an edge color by theme and draws four straight edges,
     * each ending 2 pixels short of the corners. Then it draws the theme's extra pixels: a
     * highlight for theme 0, a bottom shade for theme 2, a layered frame for theme 3, and rounded
     * corners plus a line one pixel below y1 for theme 4. -16777216 acts as the "no color"
     * sentinel throughout.
     */
    private static void drawBorder(
        Graphics g,
        int x0,
        int y0,
        int x1,
        int y1,
        int theme,
        int dir,
        int colorA,
        int colorB,
        boolean flip) {

        int fillColor = -16777216;
        int col;

        switch (theme) {
            case 0:
                fillColor = 2833217;
                break;
            case 1:
                fillColor = DeviceConfig.frameColor;
                break;
            case 2:
            case 4:
                if (theme == 2) {
                    col = dir > 0 ? DeviceConfig.raisedFrameColor : DeviceConfig.sunkenFrameColor;
                } else {
                    col = dir > 0 ? DeviceConfig.raisedEdgeColor : DeviceConfig.sunkenEdgeColor;
                }

                // A raised border (dir > 0) takes colorB and any other takes colorA. Each falls
                // back to the device color when left at the sentinel.
                if (dir > 0) {
                    if (colorB == -16777216) {
                        fillColor = col;
                    } else {
                        fillColor = colorB;
                    }
                } else if (colorA == -16777216) {
                    fillColor = col;
                } else {
                    fillColor = colorA;
                }

                // With flip false the color is swapped for the other override. If both overrides
                // are the sentinel and the device color differs from it, the result is the
                // sentinel, so the straight edges are skipped.
                if (!flip) {
                    fillColor = fillColor == colorB ? colorA : colorB;
                }
                break;
            case 3:
                break;
        }

        // Theme 3 never sets a fill color, so it skips the straight edges.
        if (fillColor != -16777216) {
            g.setColor(fillColor);
            g.drawLine(x0, y0 + 2, x0, y1 - 2);
            g.drawLine(x1, y0 + 2, x1, y1 - 2);
            g.drawLine(x0 + 2, y0, x1 - 2, y0);
            g.drawLine(x0 + 2, y1, x1 - 2, y1);
        }

        switch (theme) {
            case 0:
                // These corner pixels reuse the color set for the edges above. Only the highlight
                // lines depend on whether dir is positive, negative or zero.
                g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
                g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);
                g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);
                g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);

                if (dir > 0) {
                    g.setColor(9410199);
                    g.drawLine(x0 + 2, y0 + 1, x1 - 2, y0 + 1);
                    g.drawLine(x0 + 1, y0 + 2, x1 - 1, y0 + 2);
                    g.drawLine(x1 - 1, y0 + 2, x1 - 1, y1 - 1);
                    g.drawLine(x1 - 2, y0 + 2, x1 - 2, y1 - 1);
                } else if (dir < 0) {
                    g.setColor(9410199);
                    g.drawLine(x0 + 2, y0 + 1, x1 - 1, y0 + 1);
                    g.drawLine(x0 + 2, y1 - 1, x1 - 1, y1 - 1);
                    g.drawLine(x0 + 1, y0 + 2, x0 + 1, y1 - 2);
                    g.drawLine(x0 + 2, y0 + 2, x0 + 2, y0 + 2);
                    g.drawLine(x0 + 2, y1 - 2, x0 + 2, y1 - 2);
                }
                break;
            case 1:
                break;
            case 2:
                if (dir > 0) {
                    col = colorB == -16777216 ? DeviceConfig.raisedEdgeColor : colorB;
                } else {
                    col = colorA == -16777216 ? DeviceConfig.sunkenEdgeColor : colorA;
                }

                if (!flip) {
                    col = col == colorB ? colorA : colorB;
                }

                // Theme 2 shades the bottom edge and lower corners and also touches both upper
                // corner pixels.
                g.setColor(col);
                g.drawLine(x0 + 3, y1, x1 - 3, y1);
                g.drawLine(x1, y1 - 2, x1, y1 - 2);
                g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);
                g.drawLine(x1 - 2, y1, x1 - 2, y1);
                g.drawLine(x0, y1 - 2, x0, y1 - 2);
                g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);
                g.drawLine(x0 + 2, y1, x0 + 2, y1);
                g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
                g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);
                break;
            case 3:
                // Theme 3 draws an inset rectangle and white lines on the lower right. It then
                // draws a colorA or default middle layer on the left and top, and finally an outer
                // shade on the left and top.
                g.setColor(14608105);
                g.drawRect(x0 + 3, y0 + 3, x1 - x0 - 6, y1 - y0 - 6);

                g.setColor(16777215);
                g.drawLine(x0 + 3, y1 - 1, x1 - 3, y1 - 1);
                g.drawLine(x0 + 3, y1 - 2, x1 - 2, y1 - 2);
                g.drawLine(x1 - 1, y0 + 3, x1 - 1, y1 - 3);
                g.drawLine(x1 - 2, y0 + 2, x1 - 2, y1 - 2);

                if (dir > 0) {
                    col = colorA == -16777216 ? 9211791 : colorA;
                } else {
                    col = colorA == -16777216 ? 11909820 : colorA;
                }

                g.setColor(col);
                g.drawLine(x0 + 1, y0 + 2, x0 + 1, y1 - 1);
                g.drawLine(x0 + 2, y0 + 2, x0 + 2, y1 - 1);
                g.drawLine(x1 - 1, y0 + 3, x1 - 1, y1 - 3);
                g.drawLine(x0 + 2, y0 + 1, x1 - 2, y0 + 1);
                g.drawLine(x0 + 2, y0 + 2, x1 - 1, y0 + 2);
                g.drawLine(x0 + 2, y1, x1 - 3, y1);
                g.drawLine(x1 - 2, y1 - 1, x1 - 2, y1 - 1);
                g.drawLine(x1 - 1, y1 - 2, x1 - 1, y1 - 2);

                g.setColor(9211791);
                g.drawLine(x0, y0 + 2, x0, y1 - 2);
                g.drawLine(x0 + 2, y0, x1 - 3, y0);
                g.drawLine(x1 - 2, y0 + 1, x1 - 2, y0 + 1);
                g.drawLine(x1 - 1, y0 + 2, x1 - 1, y0 + 2);
                g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
                break;
            case 4:
                if (dir > 0) {
                    col = colorB == -16777216 ? DeviceConfig.raisedEdgeColor : colorB;
                } else {
                    col = colorA == -16777216 ? DeviceConfig.sunkenEdgeColor : colorA;
                }

                if (!flip) {
                    col = col == colorB ? colorA : colorB;
                }

                g.setColor(col);
                g.drawLine(x1, y1 - 2, x1, y1 - 2);
                g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);
                g.drawLine(x1 - 2, y1, x1 - 2, y1);
                g.drawLine(x0, y1 - 2, x0, y1 - 2);
                g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);
                g.drawLine(x0 + 2, y1, x0 + 2, y1);
                g.drawLine(x1, y0 + 2, x1, y0 + 2);
                g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);
                g.drawLine(x1 - 2, y0, x1 - 2, y0);
                g.drawLine(x0, y0 + 2, x0, y0 + 2);
                g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
                g.drawLine(x0 + 2, y0, x0 + 2, y0);

                // This second group reaches y1 + 1, one row below the given bottom, so callers
                // must leave room for it.
                g.drawLine(x0 + 3, y1 + 1, x1 - 3, y1 + 1);
                g.drawLine(x1, y1 - 1, x1, y1 - 1);
                g.drawLine(x1 - 1, y1, x1 - 1, y1);
                g.drawLine(x1 - 2, y1 + 1, x1 - 2, y1 + 1);
                g.drawLine(x0, y1 - 1, x0, y1 - 1);
                g.drawLine(x0 + 1, y1, x0 + 1, y1);
                g.drawLine(x0 + 2, y1 + 1, x0 + 2, y1 + 1);
                break;
        }
    }

    /**
     * Draws a filled triangle as lines that shrink by one pixel per step from size>>1 down to
     * zero. Example: size 7 gives lines of lengths 7, 5, 3 and 1. dir 3 or more stacks vertical
     * lines along x and smaller values stack horizontal lines along y. An odd dir steps toward
     * negative coordinates, so 1 points up, 3 points left, and 2 and 4 point down and right.
     */
    public static final void drawSymbol(Graphics g, int x, int y, int size, int dir) {
        int delta = 1;
        if ((dir & 1) != 0) {
            delta = -1;
        }

        int half = size >> 1;

        if (dir >= 3) {
            while (half >= 0) {
                g.drawLine(x, y - half, x, y + half);
                x += delta;
                half--;
            }
        } else {
            while (half >= 0) {
                g.drawLine(x - half, y, x + half, y);
                y += delta;
                half--;
            }
        }
    }

    /**
     * Traces the triangle drawSymbol would draw with the same arguments, one pixel outside it. The
     * base line sits one step behind the start and spans 2*half+3 pixels, and each step adds the
     * two pixels just beyond that line's ends.
     */
    public static final void drawSymbolOutline(Graphics g, int x, int y, int size, int dir) {
        int delta = 1;
        if ((dir & 1) != 0) {
            delta = -1;
        }

        int half = size >> 1;

        if (dir >= 3) {
            g.drawLine(x - delta, y - half - 1, x - delta, y + half + 1);

            while (half >= 0) {
                g.drawLine(x, y - half - 1, x, y - half - 1);
                g.drawLine(x, y + half + 1, x, y + half + 1);
                x += delta;
                half--;
            }
        } else {
            g.drawLine(x - half - 1, y - delta, x + half + 1, y - delta);

            while (half >= 0) {
                g.drawLine(x - half - 1, y, x - half - 1, y);
                g.drawLine(x + half + 1, y, x + half + 1, y);
                y += delta;
                half--;
            }
        }
    }

    /**
     * Each call builds a new CharBuffer, so the result belongs to the caller and is not
     * overwritten by later wraps, unlike the two wrap methods below.
     */
    public static final CharBuffer layoutResourceText(int id, TextMeasure dim, int maxW, int maxH) {
        char[] raw = StringTable.getText(id);
        CharBuffer buf = new CharBuffer(raw, maxW);
        TextWrapper.wrap(buf, dim, delimiters, lineBreaks, maxW, maxH);
        return buf;
    }

    public static final CharBuffer layoutText(String txt, TextMeasure tm, int lines, int cols) {
        char[] raw = txt.toCharArray();
        CharBuffer buf = new CharBuffer(raw, lines);
        TextWrapper.wrap(buf, tm, delimiters, lineBreaks, lines, cols);
        return buf;
    }

    /**
     * Re-wraps an existing buffer, raising a non-positive first limit to 1, and reports how many
     * lines the wrap produced.
     */
    public static final int layoutTextHeight(
        CharBuffer buf,
        TextMeasure tm,
        int lines,
        int cols) {
        if (lines <= 0) {
            lines = 1;
        }

        TextWrapper.wrap(buf, tm, delimiters, lineBreaks, lines, cols);
        return buf.lineCount;
    }

    /**
     * Reuses the shared textBuffer with a first limit of 1 and returns its toChars(true) result.
     * These calls are not safe to run concurrently with wrapString.
     */
    public static final char[] wrapResourceText(int id, TextMeasure tm, int width) {
        char[] raw = StringTable.getText(id);
        textBuffer.setText(raw, false);
        TextWrapper.wrap(textBuffer, tm, delimiters, lineBreaks, 1, width);
        return textBuffer.toChars(true);
    }

    public static final char[] wrapString(String txt, TextMeasure tm, int width) {
        textBuffer.setString(txt);
        TextWrapper.wrap(textBuffer, tm, delimiters, lineBreaks, 1, width);
        return textBuffer.toChars(true);
    }

    /**
     * When right-to-left is on and the text has at least two characters, the array returned by
     * StringTable is reversed in place before being returned.
     */
    public static final char[] getDecodedText(int id) {
        char[] text = StringTable.getText(id);

        if (text != null && text.length >= 2 && rtlEnabled) {
            TextWrapper.reverse(text, 0, text.length);
        }

        return text;
    }

    /**
     * Reverses the caller's own array in place and returns that same reference.
     */
    public static final char[] processChars(char[] arr) {
        if (arr != null && arr.length >= 2 && rtlEnabled) {
            TextWrapper.reverse(arr, 0, arr.length);
        }

        return arr;
    }

    /**
     * Strings are immutable, so the reversal works on a copy and returns a new String.
     */
    public static final String processString(String str) {
        if (str != null && str.length() >= 2 && rtlEnabled) {
            char[] tmp = str.toCharArray();
            TextWrapper.reverse(tmp, 0, str.length());
            str = new String(tmp);
        }

        return str;
    }

    /**
     * Writes an optional minus sign, a number and an optional separator plus unit, picking the
     * precision from the size of the value. Metric: 250000 gives "250", 1234 plus 50 gives 12
     * tenths "1.2", and 987 rounds to "990". Imperial with feet: 1000 becomes 3280, which is at
     * least 528, so 3280 + 264 = 3544 gives 6 tenths "0.6".
     */
    public static char[] formatDistance(
        boolean metric,
        int distance,
        byte format,
        char spacing,
        boolean clampNegative) {

        int value = 0;
        char[] res;

        if (metric) {
            formatBuffer.setLength(0);
            value = distance;

            if (value < 0) {
                if (!clampNegative) {
                    return dashText;
                }
                formatBuffer.append('-');
                value = -value;
            }

            // The rounded value is what gets passed to getDistanceUnit below. It stays under 1000
            // in the tens branch (at most 990) and reaches at least 1040 in the decimal branch, so
            // the unit matches the shown number.
            if (value >= 100000) {
                formatBuffer.append(value / 1000);
            } else if (value >= 990) {
                value += 50;
                int remaining = value / 100;
                int upper = remaining / 10;
                formatBuffer.append(upper);
                formatBuffer.append('.');
                int lower = remaining - (upper * 10);
                formatBuffer.append(lower);
            } else if (value >= 0) {
                value += 5;
                value = (value / 10) * 10;
                formatBuffer.append(value);
            } else {
                formatBuffer.append('0');
            }

            if (format != 0) {
                if (spacing != 0) {
                    formatBuffer.append(spacing);
                }
                formatBuffer.append(getDistanceUnit(value, format));
            }

            res = new char[formatBuffer.length()];
            formatBuffer.getChars(0, formatBuffer.length(), res, 0);
        } else {
            formatBuffer.setLength(0);
            value = distance;

            if (value < 0) {
                if (!clampNegative) {
                    return dashText;
                }
                formatBuffer.append('-');
                value = -value;
            }

            // Convert to the imperial base unit selected in the static initializer
            value = (int)(((long)value * 10000) / feetScale);

            if (value >= yardsLimit) {
                value /= feetPerMileScale;
                formatBuffer.append(value);
            } else if (value >= decimalThreshold) {
                value += unitScale >> 1;
                int remaining = value / unitScale;
                int upper = remaining / 10;
                formatBuffer.append(upper);
                formatBuffer.append('.');
                int lower = remaining - (upper * 10);
                formatBuffer.append(lower);
            } else if (value >= 0) {
                value += 5;
                value = (value / 10) * 10;
                formatBuffer.append(value);
            } else {
                formatBuffer.append('0');
            }

            if (format != 0) {
                if (spacing != 0) {
                    formatBuffer.append(spacing);
                }
                // value was changed by the rounding branches, so the unit is chosen from the
                // original magnitude, which is converted again inside getDistanceUnitImperial.
                formatBuffer.append(getDistanceUnitImperial(Math.abs(distance), format));
            }

            res = new char[formatBuffer.length()];
            formatBuffer.getChars(0, formatBuffer.length(), res, 0);
        }

        return res;
    }

    /**
     * Returns only the unit text, always using format 1's string set. On the imperial path, val
     * goes through the same conversion as formatDistance.
     */
    public static char[] formatDistanceShort(
        boolean metric,
        int val,
        byte format) {

        if (metric) {
            return getDistanceUnit(val, (byte)1);
        } else {
            return getDistanceUnitImperial(val, (byte)1);
        }
    }

    /**
     * Format 1 selects one pair of strings and any other format the other. Within each pair, the
     * first is used below 1000 and the second at 1000 and above.
     */
    private static char[] getDistanceUnit(int value, byte format) {
        char[] unit;

        if (format == 1) {
            if (value < 1000) {
                unit = StringTable.getText(556);
            } else {
                unit = StringTable.getText(558);
            }
        } else if (value < 1000) {
            unit = StringTable.getText(557);
        } else {
            unit = StringTable.getText(559);
        }

        return unit;
    }

    /**
     * Converts as formatDistance does and compares against decimalThreshold. The strings for small
     * values depend on unitSystem (564/565 for system 3, 560/561 otherwise), and the mile strings
     * 562/563 are shared by both.
     */
    private static char[] getDistanceUnitImperial(
        int distance,
        byte format) {

        char[] unit;
        int val;

        if (DeviceConfig.unitSystem == 3) {
            val = (int)(((long)distance * 10000) / feetScale);

            if (format == 1) {
                if (val < decimalThreshold) {
                    unit = StringTable.getText(564);
                } else {
                    unit = StringTable.getText(562);
                }
            } else if (val < decimalThreshold) {
                unit = StringTable.getText(565);
            } else {
                unit = StringTable.getText(563);
            }
        } else {
            val = (int)(((long)distance * 10000) / feetScale);

            if (format == 1) {
                if (val < decimalThreshold) {
                    unit = StringTable.getText(560);
                } else {
                    unit = StringTable.getText(562);
                }
            } else if (val < decimalThreshold) {
                unit = StringTable.getText(561);
            } else {
                unit = StringTable.getText(563);
            }
        }

        return unit;
    }

    /**
     * Metric multiplies by 36/10 and imperial by 223/100, truncating each time. Example: 10 gives
     * "36" or "22" before the separator and unit. Negative input returns dashText.
     */
    public static char[] formatSpeed(boolean metric, int value, char sep) {
        char[] res;
        int converted;

        if (metric) {
            if (value >= 0) {
                formatBuffer.setLength(0);
                converted = (value * 36) / 10;
                formatBuffer.append(converted);
                if (sep != 0) {
                    formatBuffer.append(sep);
                }
                formatBuffer.append(StringTable.getText(567));
                res = new char[formatBuffer.length()];
                formatBuffer.getChars(0, formatBuffer.length(), res, 0);
            } else {
                res = dashText;
            }
        } else if (value >= 0) {
            formatBuffer.setLength(0);
            converted = (value * 223) / 100;
            formatBuffer.append(converted);
            if (sep != 0) {
                formatBuffer.append(sep);
            }
            formatBuffer.append(StringTable.getText(566));
            res = new char[formatBuffer.length()];
            formatBuffer.getChars(0, formatBuffer.length(), res, 0);
        } else {
            res = dashText;
        }

        return res;
    }

    /**
     * Picks one of eight 45-degree sectors centred on 0, 45, 90 and so on, with upper bounds
     * inclusive. Negative angles pass the first test's <= 23 and angles above 360 pass its > 338,
     * so both get the first sector's text.
     */
    public static char[] getCompassDirection(int angle) {
        char[] result = dashText;

        if (angle > 338 || angle <= 23) {
            result = StringTable.getText(544);
        }

        if (angle > 23 && angle <= 68) {
            result = StringTable.getText(545);
        }

        if (angle > 68 && angle <= 113) {
            result = StringTable.getText(546);
        }

        if (angle > 113 && angle <= 158) {
            result = StringTable.getText(547);
        }

        if (angle > 158 && angle <= 203) {
            result = StringTable.getText(548);
        }

        if (angle > 203 && angle <= 248) {
            result = StringTable.getText(549);
        }

        if (angle > 248 && angle <= 293) {
            result = StringTable.getText(550);
        }

        if (angle > 293 && angle <= 338) {
            result = StringTable.getText(551);
        }

        return result;
    }

    /**
     * Builds zero-padded hours and minutes, adding ":ss" when the setting is 1 or a space and
     * string 324 when it is 2. GPS times wrap hours modulo 24, while other times let hours grow
     * past 23. Example: 3725 with setting 1 gives "01:02:05".
     */
    public static char[] formatTime(long seconds, boolean isGps, byte timeFormatSetting) {
        if (seconds < 0L) {
            return blankTimeText;
        } else {
            formatBuffer.setLength(0);
            int hours = (int)(seconds / 3600L);
            int shownHours;
            if (isGps) {
                shownHours = hours % 24;
            } else {
                shownHours = hours;
            }

            if (shownHours < 10) {
                formatBuffer.append('0');
            }

            formatBuffer.append(shownHours);
            formatBuffer.append(':');
            int minutes = (int)((seconds - hours * 3600) / 60L);
            if (minutes < 10) {
                formatBuffer.append('0');
            }

            formatBuffer.append(minutes);
            if (timeFormatSetting == 1) {
                formatBuffer.append(':');
                int secs = (int)(seconds - hours * 3600 - minutes * 60);
                if (secs < 10) {
                    formatBuffer.append('0');
                }

                formatBuffer.append(secs);
            }

            if (timeFormatSetting == 2) {
                formatBuffer.append(' ');
                formatBuffer.append(StringTable.getText(324));
            }

            char[] text = new char[formatBuffer.length()];
            formatBuffer.getChars(0, formatBuffer.length(), text, 0);
            return text;
        }
    }

    /**
     * The hour is not padded, but minutes are. Example: 7 and 5 give "7:05".
     */
    public static char[] formatHourMinute(int hour, int minutes) {
        formatBuffer.setLength(0);
        formatBuffer.append(hour);
        formatBuffer.append(':');
        if (minutes < 10) {
            formatBuffer.append('0');
        }

        formatBuffer.append(minutes);
        char[] text = new char[formatBuffer.length()];
        formatBuffer.getChars(0, formatBuffer.length(), text, 0);
        return text;
    }

    public static char[] formatCoordinate(int coord, byte coordFormatSetting) {
        formatBuffer.setLength(0);
        int value = coord;

        if (coord < 0) {
            value = -coord;
        }

        // Coordinates are in millionths of a degree
        int degrees = value / 1000000;
        // Each step keeps the sub-unit remainder (under one million) times 60, so it fits in an
        // int. Seconds are truncated, not rounded. Example: 51507222 gives 51 degrees, 30 minutes
        // and 25 seconds.
        value = (value - (degrees * 1000000)) * 60;
        int minutes = value / 1000000;
        value = (value - (minutes * 1000000)) * 60;
        int seconds = value / 1000000;
        formatBuffer.append(degrees);
        formatBuffer.append(' ');
        if (minutes < 10) {
            formatBuffer.append('0');
        }

        formatBuffer.append(minutes);
        formatBuffer.append('\'');
        if (seconds < 10) {
            formatBuffer.append('0');
        }

        formatBuffer.append(seconds);
        formatBuffer.append('"');
        // The sign chooses the template: a positive coordinate uses the first string of the pair,
        // and zero or negative uses the second. Settings other than 0 or 1 use id -1.
        if (coordFormatSetting == 0) {
            if (coord > 0) {
                return StringTable.getFormattedText(552, "<coord>", formatBuffer.toString());
            } else {
                return StringTable.getFormattedText(553, "<coord>", formatBuffer.toString());
            }
        } else {
            if (coordFormatSetting == 1) {
                if (coord > 0) {
                    return StringTable.getFormattedText(554, "<coord>", formatBuffer.toString());
                }

                return StringTable.getFormattedText(555, "<coord>", formatBuffer.toString());
            }

            return StringTable.getFormattedText(-1, "<coord>", formatBuffer.toString());
        }
    }

    /**
     * Keeps only digits, '+' and '*' in their original order. Example: "+1 (23) 4*5" gives
     * "+1234*5".
     */
    public static String extractDigits(String txt) {
        char[] raw = txt.toCharArray();
        StringBuffer sb = new StringBuffer(raw.length);

        for (int i = 0; i < raw.length; i++) {
            char ch = raw[i];
            if (ch >= '0' && ch <= '9' || ch == '+' || ch == '*') {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    static {
        delimiters = new char[] { ',', ':', ';', '/', '\\' };
        lineBreaks = new char[] { '\n', '\r' };
        formatBuffer = new StringBuffer();
        textBuffer = new CharBuffer();
        // These constants must be set before any imperial formatting. Unit system 3 works in feet
        // and every other system in yards.
        if (DeviceConfig.unitSystem == 3) {
            unitScale = 528;
            decimalThreshold = 528;
            feetPerMileScale = 5280;
            yardsLimit = 528000;
            feetScale = 3048;
        } else {
            unitScale = 176;
            decimalThreshold = 880;
            feetPerMileScale = 1760;
            yardsLimit = 176000;
            feetScale = 9144;
        }
    }
}
