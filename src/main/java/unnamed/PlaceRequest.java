package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Messages that ask for places: type 41 searches (query, category, centre) and is answered by
 * records 42; type 43 asks for the inbox and is answered by records 44.
 */
public final class PlaceRequest extends Message {
    private final byte type;
    public String query = "";
    public int category;
    public Location centre;

    public PlaceRequest(byte type) {
        this.type = type;
    }

    public final byte getMessageType() {
        return type;
    }

    public final byte getVersion() {
        return 1;
    }

    public final void writePayload(DataOutputStream output) throws IOException {
        if (type == 41) {
            output.writeUTF(query);
            output.writeInt(category);
            Location.write(output, centre);
        }
    }
}
