package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message to the server: its type and version, and the payload that follows them.
 */
public abstract class Message {
    /** Set once the server's reply has been handled. */
    public boolean completed;

    public abstract byte getMessageType();

    public abstract byte getVersion();

    public abstract void writePayload(DataOutputStream output) throws IOException;
}
