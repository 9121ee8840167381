package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A point: index -1 is no point, 0 the current position, above 0 a chosen place. Coordinates
 * are in millionths of a degree; version counts the changes of the current position.
 */
public final class Location {
    public int index;
    public int latitude;
    public int longitude;
    public String name;
    public int version;

    public Location(int index, int latitude, int longitude, String name) {
        this.index = index;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    public final boolean isSame(Location other) {
        return other != null && other.index == index && other.latitude == latitude && other.longitude == longitude;
    }

    /** Writes a presence flag, then the coordinates and the name of a point that is there. */
    static void write(DataOutputStream out, Location point) throws IOException {
        out.writeBoolean(point != null && point.index >= 0);
        if (point != null && point.index >= 0) {
            out.writeInt(point.latitude);
            out.writeInt(point.longitude);
            out.writeUTF(point.name == null ? "" : point.name);
        }
    }
}
