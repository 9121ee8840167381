package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text with the lines that TextWrapper.wrap found in it, each a start and an end index.
 */
public final class CharBuffer {
    public char[] text;
    public int length;
    public int lineCount;
    int[] lineStart;
    int[] lineEnd;
    /** The line that drawNextLine draws next. */
    private int nextLine;

    public CharBuffer() {
        this(null, 4);
    }

    public CharBuffer(char[] text, int lines) {
        lineStart = new int[lines < 1 ? 1 : lines];
        lineEnd = new int[lineStart.length];
        setText(text, false);
    }

    public final void setText(char[] chars) {
        setText(chars, false);
    }

    /**
     * With copy set, the buffer keeps its own copy of chars. The lines are cleared until the next
     * wrap.
     */
    public final void setText(char[] chars, boolean copy) {
        if (copy && chars != null) {
            char[] own = new char[chars.length];
            System.arraycopy(chars, 0, own, 0, chars.length);
            chars = own;
        }
        text = chars;
        length = chars == null ? 0 : chars.length;
        lineCount = 0;
        nextLine = 0;
    }

    public final void setString(String str) {
        setText(str == null ? null : str.toCharArray(), false);
    }

    public final boolean hasText() {
        return length > 0;
    }

    final void addLine(int start, int end) {
        if (lineCount == lineStart.length) {
            int[] starts = new int[lineCount * 2];
            int[] ends = new int[lineCount * 2];
            System.arraycopy(lineStart, 0, starts, 0, lineCount);
            System.arraycopy(lineEnd, 0, ends, 0, lineCount);
            lineStart = starts;
            lineEnd = ends;
        }
        lineStart[lineCount] = start;
        lineEnd[lineCount] = end;
        lineCount++;
    }

    /**
     * With wrapped set, gives the wrapped lines joined by line breaks, so text that did not fit is
     * left out; otherwise, or before any wrap, the whole text.
     */
    public final char[] toChars(boolean wrapped) {
        StringBuffer sb = new StringBuffer(length);
        if (!wrapped || lineCount == 0) {
            sb.append(text, 0, length);
        } else {
            for (int i = 0; i < lineCount; i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(text, lineStart[i], lineEnd[i] - lineStart[i]);
            }
        }
        char[] res = new char[sb.length()];
        sb.getChars(0, res.length, res, 0);
        return res;
    }

    /**
     * Draws the next line and returns its index, or returns -1 after the last line and starts
     * over at the first on the next call.
     */
    public final int drawNextLine(Graphics g, TextMeasure font, int x, int y, int anchor) {
        if (nextLine >= lineCount) {
            nextLine = 0;
            return -1;
        }
        font.drawChars(text, lineStart[nextLine], lineEnd[nextLine] - lineStart[nextLine], g, x, y, anchor);
        return nextLine++;
    }
}
