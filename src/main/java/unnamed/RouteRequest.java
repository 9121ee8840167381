/*
 * Holds the options of one route request and writes them as the payload of message 4. The payload
 * is read by position, so writePayload must keep its order and widths: single bytes for the small
 * codes, booleans, ints for the provider, offsets and delays, and Location.write for each end.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 4, version 1: asks for a route between two points with the route options.
 */
public final class RouteRequest extends Message {
    public byte routeType;
    public boolean useTraffic;
    public boolean avoidHighways;
    public byte calcType;
    public boolean realtimeData;
    public byte detailLevel;
    public byte requestedDetail;
    public byte maxAlternatives;
    public int providerId;
    public Location origin;
    public Location destination;
    public String clientId;
    public int startOffset;
    public int endOffset;
    public byte vehicleType;
    public int backoffDelay;
    public int minDelay;
    public boolean followRoute;
    public boolean avoidTolls;
    public byte actionType;

    public final byte getMessageType() {
        return 4;
    }

    public final byte getVersion() {
        return 1;
    }

    /**
     * The fields are written in the order they are declared, except clientId.
     */
    public final void writePayload(DataOutputStream output) throws IOException {
        output.writeByte(routeType);
        output.writeBoolean(useTraffic);
        output.writeBoolean(avoidHighways);
        output.writeByte(calcType);
        output.writeBoolean(realtimeData);
        output.writeByte(detailLevel);
        output.writeByte(requestedDetail);
        output.writeByte(maxAlternatives);
        output.writeInt(providerId);
        // The origin goes before the destination; swapping them would swap the route's ends.
        Location.write(output, origin);
        Location.write(output, destination);
        output.writeInt(startOffset);
        output.writeInt(endOffset);
        output.writeByte(vehicleType);
        output.writeInt(backoffDelay);
        output.writeInt(minDelay);
        output.writeBoolean(followRoute);
        output.writeBoolean(avoidTolls);
        output.writeByte(actionType);
    }
}
