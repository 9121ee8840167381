package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A source of resources kept in a pack, with an index from names to entries.
 */
public abstract class ResourceProvider {
    protected final ResourceManager manager;
    /** The pack's resource name. */
    protected String packName;
    protected String source;

    protected ResourceProvider(ResourceManager manager) {
        this.manager = manager;
    }

    public abstract boolean loadIndex();

    public abstract InputStream openResource(String path);

    protected abstract void parseEntry(DataInputStream dis);

    public abstract InputStream openById(int idx);

    public abstract void release();
}
