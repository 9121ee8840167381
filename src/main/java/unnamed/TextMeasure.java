/*
 * Wraps an LCDUI Font and caches its height as lineHeight. Width queries go straight to the font.
 * Each draw method sets this font on the Graphics first, so the text never takes the font the
 * Graphics held before.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font with its line height, for measuring and drawing text.
 */
public final class TextMeasure {
    public final Font font;
    public final int lineHeight;

    public TextMeasure(Font font) {
        this.font = font;
        lineHeight = font.getHeight();
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String str) {
        return font.stringWidth(str);
    }

    public final void drawChars(char[] chars, Graphics g, int x, int y, int anchor) {
        // Draws the whole array, from offset 0 for chars.length characters.
        drawChars(chars, 0, chars.length, g, x, y, anchor);
    }

    public final void drawChars(char[] chars, int offset, int length, Graphics g, int x, int y, int anchor) {
        g.setFont(font);
        g.drawChars(chars, offset, length, x, y, anchor);
    }

    public final void drawString(String str, Graphics g, int x, int y, int anchor) {
        g.setFont(font);
        g.drawString(str, x, y, anchor);
    }
}
