package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text field in a list: shows its value in a box, or its hint while empty.
 */
public final class InputItem extends MenuItem {
    public String value;
    private char[] hint;

    public InputItem(ListScreen screen, int id, int lines) {
        super(screen, id);
        this.lines = lines;
    }

    /**
     * The hint starts at offset in the given text.
     */
    public final void setHint(char[] hint, int offset) {
        this.hint = new String(hint, offset, hint.length - offset).toCharArray();
    }

    public final void setText(String text) {
        value = text;
    }

    void paintText(Graphics g, TextMeasure f, int x, int y, int right) {
        g.setColor(Config.textColor);
        g.drawRect(x - 1, y - 1, right - x - 2, f.lineHeight * lines);
        if (value == null || value.length() == 0) {
            g.setColor(0x808080);
            f.drawChars(hint, g, x + 1, y, Graphics.TOP | Graphics.LEFT);
        } else {
            f.drawString(value, g, x + 1, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
