/*
 * Stand-in for the phone's GPS device (JSR-179), which cannot be had here; see LocationProvider.
 */
package javax.microedition.location;

public class LocationException extends Exception {
}
