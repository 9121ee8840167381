package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list item with an icon, a label and a text under it.
 */
public class MenuItem extends ScreenItem {
    /** Indent from the left edge of the content. */
    public int margin;
    /** Text lines the item keeps room for. */
    public int lines = 1;
    protected Image icon;
    protected char[] label;
    protected String text;
    private boolean centred;
    private int flags;
    private int padTop;
    private int padRight;
    private int padBottom;
    private int padLeft;
    private int fixedWidth = -1;

    public MenuItem(ListScreen screen, int id) {
        super(screen, id);
    }

    public final void setPadding(int top, int right, int bottom, int left) {
        padTop = top;
        padRight = right;
        padBottom = bottom;
        padLeft = left;
    }

    public final void setIcon(Image img, int labelId, int align) {
        icon = img;
        setLabel(labelId, align, -1);
    }

    public final void setImage(Image img, boolean repaint) {
        icon = img;
        if (repaint) {
            screen.repaint();
        }
    }

    /**
     * Align 0 draws the label from the left after the icon, any other value centres it in the item.
     */
    public final void setLabel(int labelId, int align, int height) {
        label = StringTable.getText(labelId);
        centred = align != 0;
    }

    /**
     * A width of -1 takes the whole content width; the height follows the lines.
     */
    public final void setSize(int width, int height) {
        fixedWidth = width;
    }

    /**
     * Flag 4 marks the item with a red arrow.
     */
    public final void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public void setText(String text) {
        this.text = text;
    }

    int paint(Graphics g, int y, int width, boolean selected) {
        TextMeasure f = Config.font;
        int x = margin + padLeft;
        int right = (fixedWidth > 0 ? x + fixedWidth : width) - padRight - 1;
        int rows = (label != null && label.length > 0 ? 1 : 0) + (text != null ? 1 : 0);
        int h = Math.max(lines, rows) * f.lineHeight + 4;
        if (icon != null && icon.getHeight() + 4 > h) {
            h = icon.getHeight() + 4;
        }
        y += padTop;
        if (selected) {
            g.setColor(UiHelper.blendColor(80, 0x3c78b4, Config.backgroundColor));
            g.fillRect(x, y, right - x, h);
            UiHelper.drawBorder(g, x, y, right, y + h - 1, 2, 1);
        }
        int tx = x + 3;
        if (icon != null) {
            g.drawImage(icon, tx, y + 2, Graphics.TOP | Graphics.LEFT);
            tx += icon.getWidth() + 3;
        }
        paintText(g, f, tx, y + 2, right);
        if ((flags & 4) != 0) {
            g.setColor(0xd02020);
            UiHelper.drawSymbol(g, right - 6, y + h / 2, 7, 3);
        }
        return h + padTop + padBottom;
    }

    void paintText(Graphics g, TextMeasure f, int x, int y, int right) {
        g.setColor(Config.textColor);
        if (label != null && label.length > 0) {
            if (centred) {
                f.drawChars(label, g, (x + right) / 2, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                f.drawChars(label, g, x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += f.lineHeight;
        }
        if (text != null) {
            f.drawString(text, g, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
