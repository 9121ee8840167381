/*
 * Request message of type 15 and version 1. Its payload is segmentCount pairs of a type byte and
 * an int id, followed by a fixed run of seven bytes. segmentCount must not exceed the two-element
 * arrays or writePayload throws ArrayIndexOutOfBoundsException. The offset, flag, time and segment
 * fields are not written.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RequestPacket extends Message {

    public byte[] segmentTypes;
    public int[] segmentIds;
    public int[] segmentOffsets;
    public int[] segmentFlags;
    public long[] timestamps;
    public long[] startTimes;
    public RouteSegment[] segments;
    public RouteSegment[] alternates;
    public byte segmentCount;

    public RequestPacket() {
        segmentTypes = new byte[2];
        segmentIds = new int[2];
        segmentOffsets = new int[2];
        segmentFlags = new int[2];
        timestamps = null;
        startTimes = null;
        segments = null;
        alternates = null;
        segmentCount = 0;
    }

    public final byte getMessageType() {
        return 15;
    }

    public final byte getVersion() {
        return 1;
    }

    public final void writePayload(DataOutputStream output) throws IOException {
        output.writeByte(segmentCount);
        for (int i = 0; i < segmentCount; i++) {
            output.writeByte(segmentTypes[i]);
            output.writeInt(segmentIds[i]);
        }

        output.writeByte(3);
        output.writeByte(1);
        output.writeByte(3);
        output.writeByte(13);
        output.writeByte(4);
        output.writeByte(15);
        output.writeByte(0);
    }
}
