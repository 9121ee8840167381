package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The texts of the program by id, loaded once from the UTF-8 resource /strings.txt: one
 * "id<TAB>text" a line, where the two characters \n stand for a line break.
 */
public final class StringTable {
    private static Hashtable texts;

    private static synchronized Hashtable table() {
        if (texts == null) {
            texts = new Hashtable();
            try {
                InputStream in = StringTable.class.getResourceAsStream("/strings.txt");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                in.close();
                String all = new String(out.toByteArray(), "UTF-8");
                int start = 0;
                while (start < all.length()) {
                    int end = all.indexOf('\n', start);
                    if (end < 0) {
                        end = all.length();
                    }
                    String line = all.substring(start, end);
                    int tab = line.indexOf('\t');
                    if (tab > 0) {
                        texts.put(Integer.valueOf(line.substring(0, tab)), replace(line.substring(tab + 1), "\\n", "\n"));
                    }
                    start = end + 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return texts;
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
