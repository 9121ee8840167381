/*
 * Stand-in for the phone's GPS device (JSR-179 location API), which cannot be had here. The
 * position comes from the file that the system property gps.file names, read again every
 * interval: its last line "latitude longitude" (decimal degrees) is the position. With no such
 * file or line there is no fix.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;

    private LocationListener listener;
    private Thread thread;

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider();
    }

    /** Tells the listener the position every interval seconds; a null listener stops. */
    public synchronized void setLocationListener(LocationListener l, int interval, int timeout, int maxAge) {
        listener = l;
        final long period = Math.max(1, interval) * 1000L;
        if (l != null && thread == null) {
            thread = new Thread() {
                public void run() {
                    for (LocationListener current; (current = listener) != null;) {
                        current.locationUpdated(LocationProvider.this, read());
                        try {
                            Thread.sleep(period);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    thread = null;
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static Location read() {
        String last = null;
        String file = System.getProperty("gps.file");
        if (file != null) {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                for (String line; (line = in.readLine()) != null;) {
                    if (line.trim().length() > 0) {
                        last = line.trim();
                    }
                }
            } catch (IOException e) {
                last = null;
            }
        }
        if (last == null) {
            return new Location(null);
        }
        String[] parts = last.split("[ ,\t]+");
        return new Location(new QualifiedCoordinates(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
    }
}
