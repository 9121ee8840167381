package unnamed;

/**
 * Breaks the text of a CharBuffer into lines that fit a width.
 */
final class TextWrapper {

    /**
     * Lines break the same way in every language here; right-to-left text is reversed by
     * UiHelper, not while wrapping.
     */
    static void setLanguages(LanguageInfo primary, LanguageInfo secondary, boolean leftToRight,
            boolean rightToLeft, boolean leading) {
    }

    private static boolean contains(char[] set, char c) {
        for (int i = 0; i < set.length; i++) {
            if (set[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills at most maxLines lines of width pixels. A line breaks before a space or after a
     * delimiter where it can, within a word where it must, and always at a line break.
     */
    static void wrap(CharBuffer buf, TextMeasure tm, char[] delimiters, char[] lineBreaks,
            int maxLines, int width) {
        buf.lineCount = 0;
        char[] t = buf.text;
        int n = buf.length;
        int start = 0;
        while (start < n && buf.lineCount < maxLines) {
            int end = start;
            int lastBreak = -1;
            int w = 0;
            while (end < n && !contains(lineBreaks, t[end])) {
                if (t[end] == ' ') {
                    lastBreak = end;
                }
                w += tm.charWidth(t[end]);
                if (w > width && end > start) {
                    break;
                }
                if (contains(delimiters, t[end])) {
                    lastBreak = end + 1;
                }
                end++;
            }
            int next = end;
            if (end < n && contains(lineBreaks, t[end])) {
                next = end + 1;
                if (t[end] == '\r' && next < n && t[next] == '\n') {
                    next++;
                }
            } else if (end < n && lastBreak > start) {
                end = lastBreak;
                next = lastBreak;
            }
            int last = end;
            while (last > start && t[last - 1] == ' ') {
                last--;
            }
            buf.addLine(start, last);
            start = next;
            while (start < n && t[start] == ' ') {
                start++;
            }
        }
    }

    static void reverse(char[] chars, int from, int to) {
        for (int i = from, j = to - 1; i < j; i++, j--) {
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
    }
}
