/*
 * Stand-in for the phone's GPS device (JSR-179), which cannot be had here; see LocationProvider.
 */
package javax.microedition.location;

/** A reading of the position; without coordinates it is not valid. */
public class Location {
    private final QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
