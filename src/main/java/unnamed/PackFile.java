package unnamed;

/**
 * An open pack: its bytes, and once the index is read, where each entry lies in them.
 */
public final class PackFile {
    byte[] data;
    int dataStart;
    int[] offsets;
    int[] lengths;

    public void close() {
        data = null;
    }
}
