/*
 * Feeds fixes from the phone's location provider into the session's shared current position and
 * reports whether a fix is available. The constructor calls restart, which gets the provider once
 * and registers this object as its listener; stop removes the listener, and restart can register
 * it again later. Each valid update rewrites the position in millionths of a degree, bumps its
 * version and tells the host, but only when a coordinate has changed.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Keeps the session's current position up to date from the phone's location provider. Status 0
 * has a fix, 1 waits for one, 2 has no provider.
 */
public final class GpsPositionSource implements LocationListener {
    private final AppHost host;
    private final NavigationSession session;
    private LocationProvider provider;
    private byte status = 1;

    GpsPositionSource(AppHost host, NavigationSession session) {
        this.host = host;
        this.session = session;
        restart();
    }

    public final byte getStatus() {
        return status;
    }

    public final void restart() {
        try {
            if (provider == null) {
                provider = LocationProvider.getInstance(new Criteria());
            }
            status = 1;
            // Asks for an update every second; -1 takes the provider's default timeout and maximum
            // age.
            provider.setLocationListener(this, 1, -1, -1);
        } catch (LocationException e) {
            status = 2;
        }
    }

    public final void stop() {
        if (provider != null) {
            provider.setLocationListener(null, -1, -1, -1);
        }
    }

    public final void locationUpdated(LocationProvider source, javax.microedition.location.Location location) {
        if (location == null || !location.isValid()) {
            status = 1;
            return;
        }
        QualifiedCoordinates c = location.getQualifiedCoordinates();
        Location position = session.currentPosition;
        // The cast truncates toward zero, so 52.5000019 degrees becomes 52500001.
        int latitude = (int) (c.getLatitude() * 1000000);
        int longitude = (int) (c.getLongitude() * 1000000);
        status = 0;
        // An unchanged fix leaves version and host alone, so version counts only real moves.
        if (latitude != position.latitude || longitude != position.longitude) {
            position.latitude = latitude;
            position.longitude = longitude;
            position.version++;
            host.locationChanged();
        }
    }

    public final void providerStateChanged(LocationProvider source, int newState) {
        // Status returns to 0 only with the next valid fix, not when the provider becomes
        // available again.
        if (newState != LocationProvider.AVAILABLE) {
            status = 1;
        }
    }
}
