/*
 * Stand-in for the phone's GPS device (JSR-179), which cannot be had here; see LocationProvider.
 */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
