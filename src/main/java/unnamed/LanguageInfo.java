package unnamed;

/**
 * A language the texts are shown in: its code, name, direction and the character ranges it
 * uses.
 */
public final class LanguageInfo {
    public final String code;
    public final String displayName;
    public boolean leftToRight = true;
    public char firstRangeStart = ' ';
    public char firstRangeEnd = '\u024f';
    public char secondRangeStart = '\u2000';
    public char secondRangeEnd = '\u20ff';

    public LanguageInfo(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    /**
     * Characters map to themselves in the languages here.
     */
    public final int mapChar(int charCode, int mapping, boolean option) {
        return charCode;
    }

    public final boolean matches(char first, char second) {
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }
}
