package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Images by resource path, read through the loader that ResourceLoader.loadIndex sets.
 */
public final class Images {
    private static ResourceLoader loader;
    private static final Hashtable cache = new Hashtable();

    static void setLoader(ResourceLoader resourceLoader) {
        loader = resourceLoader;
    }

    public static Image get(String path) {
        return load(path, true);
    }

    /**
     * Gives null when the image cannot be read. With keep set, the image is cached for later
     * calls.
     */
    public static Image load(String path, boolean keep) {
        Image img = (Image) cache.get(path);
        if (img == null) {
            if (loader == null) {
                new ResourceManager();
            }
            try {
                InputStream in = loader.openResource(path);
                if (in == null) {
                    return null;
                }
                img = Image.createImage(in);
                in.close();
            } catch (IOException e) {
                return null;
            }
            if (keep) {
                cache.put(path, img);
            }
        }
        return img;
    }
}
