package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The services of the search, read once from resources: the categories of places.
 */
public final class Services {
    private static Services instance;
    private final Categories categories = new Categories();

    private Services() {
        try {
            InputStream in = Services.class.getResourceAsStream("/categories.txt");
            StringBuffer all = new StringBuffer();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0;) {
                all.append(new String(buf, 0, n, "UTF-8"));
            }
            in.close();
            for (int start = 0, end; start < all.length(); start = end + 1) {
                end = all.toString().indexOf('\n', start);
                end = end < 0 ? all.length() : end;
                String line = all.toString().substring(start, end);
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    categories.list.addElement(new Category(Integer.parseInt(line.substring(0, tab)), line.substring(tab + 1).trim()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Services getInstance() {
        if (instance == null) {
            instance = new Services();
        }
        return instance;
    }

    public final Categories getCategories() {
        return categories;
    }
}
