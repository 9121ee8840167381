package unnamed;

import java.util.Vector;

/**
 * Places shown a page each: the text of all pages, and each page's place with its range in it.
 * An empty book still has one empty page.
 */
public final class Book {
    public final Vector places = new Vector();
    public int current;
    public int count;
    public Place[] pages = new Place[] {new Place("", 0, 0, false, "", 0)};
    public char[] text = new char[0];

    /** Lays out the pages again, each from pageText. */
    final void rebuild(Location from) {
        count = places.size();
        StringBuffer all = new StringBuffer();
        pages = new Place[Math.max(1, count)];
        places.copyInto(pages);
        if (count == 0) {
            pages[0] = new Place("", 0, 0, false, "", 0);
        }
        for (int i = 0; i < count; i++) {
            Place p = pages[i];
            p.offset = all.length();
            all.append(pageText(p, from));
            p.length = all.length() - p.offset;
            p.title = p.name.toCharArray();
        }
        text = all.toString().toCharArray();
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
    }

    /**
     * The name, the coordinates, the distance and direction from the current position when
     * there is a fix, then the place's text.
     */
    static String pageText(Place p, Location from) {
        StringBuffer sb = new StringBuffer(p.name).append('\n');
        if (p.located) {
            sb.append(UiHelper.formatCoordinate(p.latitude, (byte) 0)).append(' ')
                    .append(UiHelper.formatCoordinate(p.longitude, (byte) 1)).append('\n');
            if (from != null) {
                double dy = (p.latitude - from.latitude) * 0.1112;
                double dx = (p.longitude - from.longitude) * 0.1112 * Math.cos(Math.toRadians(from.latitude / 1e6));
                sb.append(UiHelper.formatDistance(Settings.metric, (int) Math.sqrt(dx * dx + dy * dy), (byte) 1, ' ', false))
                        .append(' ').append(UiHelper.getCompassDirection(bearing(dx, dy))).append('\n');
            }
        }
        return sb.append(p.text == null ? "" : p.text).append('\n').toString();
    }

    /** Degrees clockwise from north of the way east dx and north dy, within a degree or so. */
    static int bearing(double dx, double dy) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double z = Math.min(ax, ay) / Math.max(Math.max(ax, ay), 1e-9);
        double a = 45 * z - z * (z - 1) * (14.02 + 3.79 * z);
        double angle = ax > ay ? 90 - a : a;
        if (dy < 0) {
            angle = 180 - angle;
        }
        return (int) (dx < 0 ? 360 - angle : angle);
    }
}
