package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The texts of the program by id, loaded once from the UTF-8 resource /strings.txt: one
 * "id<TAB>text" a line, where the two characters \n stand for a line break.
 */
public final class StringTable {
    private static Hashtable texts;

    private static synchronized Hashtable table() {
        if (texts == null) {
            texts = new Hashtable();
            Vector rows = readTable("/strings.txt");
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                texts.put(Integer.valueOf(row[0]), replace(row[1], "\\n", "\n"));
            }
        }
        return texts;
    }

    /**
     * Reads a UTF-8 resource of "id<TAB>text" lines into rows of {id, text}, in order; lines
     * without a tab are left out.
     */
    static Vector readTable(String resource) {
        Vector rows = new Vector();
        try {
            String all = new String(PackReader.readAll(StringTable.class.getResourceAsStream(resource)), "UTF-8");
            for (int start = 0, end; start < all.length(); start = end + 1) {
                end = all.indexOf('\n', start);
                end = end < 0 ? all.length() : end;
                String line = all.substring(start, end);
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    rows.addElement(new String[] {line.substring(0, tab), line.substring(tab + 1)});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    private static String replace(String text, String key, String value) {
        int at = text.indexOf(key);
        while (at >= 0) {
            text = text.substring(0, at) + value + text.substring(at + key.length());
            at = text.indexOf(key, at + value.length());
        }
        return text;
    }

    /**
     * An id with no text gives the empty string.
     */
    public static String getString(int id) {
        String text = (String) table().get(new Integer(id));
        return text == null ? "" : text;
    }

    public static char[] getText(int id) {
        return getString(id).toCharArray();
    }

    /**
     * Replaces every key in the text of id by value. A negative id takes the key itself as the
     * template, so the result is value alone.
     */
    public static char[] getFormattedText(int id, String key, String value) {
        String template = id < 0 ? key : getString(id);
        return replace(template, key, value == null ? "" : value).toCharArray();
    }

    public static char[] getCharsWithSuffix(int id, String suffix) {
        return (getString(id) + suffix).toCharArray();
    }
}
