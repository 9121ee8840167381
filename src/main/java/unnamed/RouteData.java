package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The route the server sent: part 1 (reply 5) its distance in metres, time in seconds and the
 * names of its ends; part 2 (reply 6) the points along it; parts 3 and 4 are kept as they came.
 */
public final class RouteData {
    public int distance;
    public int time;
    public String originName;
    public String destinationName;
    public int[] latitudes = new int[0];
    public int[] longitudes = new int[0];
    public final byte[][] parts = new byte[5][];
    public boolean complete;

    public final synchronized void load(int part, byte[] payload) {
        parts[part] = payload;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            if (part == 1) {
                distance = in.readInt();
                time = in.readInt();
                originName = in.readUTF();
                destinationName = in.readUTF();
            } else if (part == 2) {
                int count = in.readShort();
                latitudes = new int[count];
                longitudes = new int[count];
                for (int i = 0; i < count; i++) {
                    latitudes[i] = in.readInt();
                    longitudes[i] = in.readInt();
                }
            }
        } catch (IOException e) {
            parts[part] = null;
        }
    }

    public final synchronized void finish(boolean done) {
        complete = done;
    }

    public final synchronized void clear(boolean all) {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = null;
        }
        distance = 0;
        time = 0;
        latitudes = new int[0];
        longitudes = new int[0];
        complete = false;
    }
}
