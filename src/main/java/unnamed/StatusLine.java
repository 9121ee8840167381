package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short message that AppHost.showStatus sets and the screens' bars show for a few seconds.
 */
final class StatusLine {
    private String text;
    private long until;

    final void set(String text) {
        this.text = text;
        until = System.currentTimeMillis() + 3000;
    }

    final boolean isActive() {
        return text != null && System.currentTimeMillis() < until;
    }

    final void paint(Graphics g, TextMeasure font, int x, int y, int anchor) {
        font.drawString(text, g, x, y, anchor);
    }
}
