/*
 * Stand-in for the phone's GPS device (JSR-179), which cannot be had here; see LocationProvider.
 */
package javax.microedition.location;

/** What a provider must offer; the stand-in offers one provider for any criteria. */
public class Criteria {
}
