package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads packs: the resource "/name.pack" holds an int count, then for each entry its path (UTF),
 * offset and length (ints), then the entries' bytes, offsets counted from the end of the index.
 */
public final class PackReader {

    /**
     * A missing pack gives a PackFile with no data.
     */
    public static PackFile open(String name) {
        PackFile pack = new PackFile();
        InputStream in = PackReader.class.getResourceAsStream("/" + name + ".pack");
        if (in != null) {
            try {
                pack.data = readAll(in);
            } catch (IOException e) {
                pack.data = null;
            }
        }
        return pack;
    }

    /** Reads the stream to its end and closes it. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Gives the entry number of each path, or null when the pack has no readable index.
     */
    public static Hashtable readIndex(PackFile pack) {
        if (pack == null || pack.data == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack.data));
            int count = in.readInt();
            Hashtable index = new Hashtable(count);
            pack.offsets = new int[count];
            pack.lengths = new int[count];
            for (int i = 0; i < count; i++) {
                index.put(in.readUTF(), new Integer(i));
                pack.offsets[i] = in.readInt();
                pack.lengths[i] = in.readInt();
            }
            pack.dataStart = pack.data.length - in.available();
            return index;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gives a copy of the entry's bytes, or null when it lies outside the pack.
     */
    public static byte[] readEntry(PackFile pack, int entry) {
        int start = pack.dataStart + pack.offsets[entry];
        int length = pack.lengths[entry];
        if (pack.data == null || start + length > pack.data.length) {
            return null;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(pack.data, start, bytes, 0, length);
        return bytes;
    }
}
