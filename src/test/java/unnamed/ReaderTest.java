/*
 * Drives the reader modules and the search screen of AppMidlet inside the emulator, and reaches
 * private fields and methods through reflection. Each test starts with a fresh emulator, a
 * temporary position file named by the gps.file property, an emptied "places" record store and a
 * confirmed position fix. The static non-final fields of Config and Settings are saved before each
 * test and written back after it, so a setting one test changes does not reach the next. Screens
 * appear through queued setCurrent calls, so the helpers poll the display rather than read it
 * straight after an action.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.*;
import java.lang.reflect.*;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.*;

/** The readers (PageNavScreen) and the search screen, with a GPS fix. */
public class ReaderTest {
    /**
     * Static field values of Config and Settings, keyed by field, taken in start and written back
     * in restore.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    private AppHost host;

    @Before public void start() throws Exception {
        Emulator.setUp();
        for (Class<?> c : new Class<?>[] { Config.class, Settings.class }) {
            for (Field f : c.getDeclaredFields()) {
                // The mask keeps only the static and final bits, and comparing it with STATIC
                // alone passes static fields that are not final; instance fields and constants are
                // skipped, since constants cannot be set back.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == Modifier.STATIC) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
        // The file holds the single line "51.5 -0.12" in decimal degrees, and the property is set
        // before the midlet starts, so the first position read can already find it.
        File gps = File.createTempFile("gps", ".txt");
        gps.deleteOnExit();
        try (Writer w = new FileWriter(gps)) { w.write("51.5 -0.12\n"); }
        System.setProperty("gps.file", gps.getPath());
        host = ((AppMidlet) Emulator.start("unnamed.AppMidlet")).ui;
        // Removes places stored by an earlier test; deleting a store that does not exist throws,
        // and that is ignored.
        try { RecordStore.deleteRecordStore("places"); } catch (Exception none) { }
        // Polls every 10 ms, up to 300 times (about 3 seconds), for a position fix, then fails the
        // setup if none came.
        for (int i = 0; i < 300 && !host.isLocationAvailable(false); i++) Thread.sleep(10);
        assertTrue("fix", host.isLocationAvailable(false));
    }

    @After public void restore() throws Exception {
        // Undoes static changes such as Settings.locationEnabled = false in
        // searchScreenFocusEditAndVersion, and drops the position file property.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        System.clearProperty("gps.file");
    }

    /**
     * Reads the field of class c from object o, private or not, with o null for static fields; the
     * field must be declared on c itself, or getDeclaredField throws.
     */
    private static Object get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Reads AppHost's private currentId and unboxes it; the tests compare it with 203, 300 and
     * 610.
     */
    private int currentId() throws Exception { return (Integer) get(host, AppHost.class, "currentId"); }

    /** Opens the address book and waits until the display shows it (setCurrent is queued). */
    private Reader book() throws Exception {
        ((MainMenuModel) host.getModule(211)).openAddressBook();
        await(PageNavScreen.class);
        return (Reader) host.getModule(300);
    }

    /**
     * The PageNavScreen that a reader keeps in its private screen field.
     */
    private static PageNavScreen screen(Reader r) throws Exception {
        return (PageNavScreen) get(r, Reader.class, "screen");
    }

    /**
     * Polls the display up to 300 times, 10 ms apart, until the current displayable is a c; on
     * failure the message shows what was displayed instead.
     */
    private <T> T await(Class<T> c) throws Exception {
        for (int i = 0; i < 300 && !c.isInstance(host.display.getCurrent()); i++) Thread.sleep(10);
        assertTrue("" + host.display.getCurrent(), c.isInstance(host.display.getCurrent()));
        return c.cast(host.display.getCurrent());
    }

    /** Enabled keys among Route, Next, Previous, Delete, Add, Save. */
    private static String enabled(BaseScreen s) {
        // Collects, in command order, the labels of the enabled soft keys that are among the six
        // listed, separated by spaces, so an empty string means none of the six is enabled.
        String on = "";
        for (Object o : s.commands) {
            SoftKey k = (SoftKey) o;
            // The label is cast to int so that it boxes as an Integer, the type that the list's
            // contains compares against.
            if (k.enabled && Arrays.asList(501, 437, 439, 429, 432, 433).contains((int) k.label)) on += " " + k.label;
        }
        return on.trim();
    }

    /**
     * Two addOn calls give a book of two places with the second current, index 1.
     */
    @Test public void addressBookAddsTurnsAndDeletes() throws Exception {
        Reader r = book();
        r.addOn();
        r.addOn();
        assertEquals(2, r.book.count);
        assertEquals(1, r.book.current);
        screen(r).openPanel(0);
        // The alert text starts with a one-based position over the count, here "2/2" for index 1
        // of two.
        assertTrue(await(Alert.class).getString().startsWith("2/2\n"));
        // turnPage gives -1 when there is no page in that direction and 0 when it moved: forward
        // from the last page fails, and back moves to index 0.
        assertEquals(-1, r.turnPage(true, false));
        assertEquals(0, r.turnPage(false, false));
        assertEquals(0, r.book.current);
        assertEquals(-1, r.turnPage(false, false));
        assertEquals(0, r.turnPage(true, false));
        r.deletePlace();
        assertEquals(1, r.book.count);
        // Reopening the address book must still show the one place left after the delete.
        r = book();
        assertEquals(1, r.book.count);
        r.deletePlace(); // the emptied book shows its one empty page
        assertEquals("0 0", r.book.count + " " + r.book.pages[0].length);
    }

    /**
     * storePlace writes the place to the "places" store, readPlace decodes the record found under
     * p.id, and opening the address book must list the same place.
     */
    @Test public void placesRoundTripThroughRecordStore() throws Exception {
        Place p = new Place("Home", 51500000, -120000, true, "note", 0);
        Reader.storePlace(p);
        RecordStore rs = RecordStore.openRecordStore("places", false);
        Place q = Reader.readPlace(rs.getRecord(p.id), p.id);
        rs.closeRecordStore();
        // Name, note text, coordinates, located flag and id must all survive the round trip.
        assertEquals("Home note 51500000 -120000 true " + p.id, q.name + " " + q.text + " " + q.latitude + " "
                + q.longitude + " " + q.located + " " + q.id);
        Reader r = book();
        assertEquals(1, r.book.count);
        Place s = r.book.pages[0];
        assertEquals("Home 51500000 -120000", s.name + " " + s.latitude + " " + s.longitude);
    }

    /**
     * With two places the last page is current, so 437 is off; after turning back to the first
     * page, 439 is off instead. In selection mode none of the six keys is enabled.
     */
    @Test public void keysFollowModeSelectionAndPage() throws Exception {
        Reader r = book();
        r.addOn();
        r.addOn();
        PageNavScreen s = screen(r);
        assertEquals("501 439 429 432 433", enabled(s));
        r.turnPage(false, false);
        s.updateButtons();
        assertEquals("501 437 429 432 433", enabled(s));
        ((SelectionReader) r).selecting = true;
        s.updateButtons();
        assertEquals("", enabled(s));
        Reader inbox = (Reader) host.getModule(301);
        // open(null), then places added straight to book.places and a call to update, fill module
        // 301 without using the record store; it shows only 437 and 433.
        inbox.open(null);
        inbox.book.places.addElement(new Place("a", 0, 0, false, "", 0));
        inbox.book.places.addElement(new Place("b", 0, 0, false, "", 0));
        inbox.update();
        assertEquals("437 433", enabled(screen(inbox)));
    }

    @Test public void keysTurnPagesAndRoute() throws Exception {
        Reader r = book();
        r.addOn();
        r.addOn();
        PageNavScreen s = screen(r);
        // Key 3 moves one page forward and key 9 one page back.
        s.onKey(2, Canvas.KEY_NUM3);
        assertEquals(1, r.book.current);
        s.onKey(2, Canvas.KEY_NUM9);
        assertEquals(0, r.book.current);
        s.onKey(2, Canvas.KEY_NUM3);
        assertEquals(1, r.book.current);
        Place p = r.book.pages[1];
        // Key 1 routes to the current place: currentId becomes 203, and the session's selected
        // destination must match page 1 by name and both coordinates, compared as one joined
        // string.
        s.onKey(2, Canvas.KEY_NUM1);
        assertEquals(203, currentId());
        Location d = host.session.selectedDestination;
        assertEquals(p.name + p.latitude + p.longitude, d.name + d.latitude + d.longitude);
    }

    /**
     * Routing from an empty book shows an alert, stays on 300 and leaves the selected
     * destination's index at -1.
     */
    @Test public void routeOnEmptyBookAlerts() throws Exception {
        Reader r = book();
        assertEquals(0, r.book.count);
        screen(r).onKey(2, Canvas.KEY_NUM1);
        await(Alert.class);
        assertEquals(300, currentId());
        assertEquals(-1, host.session.selectedDestination.index);
    }

    @Test public void panelSixListsPhoneNumbers() throws Exception {
        Reader r = (Reader) host.getModule(302);
        r.open(null);
        // The phone number in the text comes out as one link with its spaces removed: "+44 20 7946
        // 0101" gives "+442079460101".
        r.book.places.addElement(new Place("Shop", 0, 0, false, "Tel +44 20 7946 0101 daily", 0));
        r.update();
        assertArrayEquals(new String[] { "+442079460101" }, screen(r).links);
    }

    /**
     * chooseLocation opens module 300 in selection mode; fire on its screen hands the current
     * place to the search model, ends selection and returns to 610.
     */
    @Test public void selectionHandsPlaceToSearch() throws Exception {
        Reader.storePlace(new Place("Work", 1000, 2000, true, "", 0));
        SearchModel m = (SearchModel) host.getModule(610);
        m.open();
        m.chooseLocation();
        SelectionReader r = (SelectionReader) host.getModule(300);
        assertTrue(r.selecting);
        assertEquals(300, currentId());
        screen(r).onFire();
        assertEquals("Work", m.getPlace().name);
        assertEquals(2000, m.getPlace().longitude);
        assertFalse(r.selecting);
        assertEquals(610, currentId());
    }

    @Test public void searchScreenFocusEditAndVersion() throws Exception {
        SearchModel m = (SearchModel) host.getModule(610);
        m.open();
        SearchScreen s = (SearchScreen) get(host, AppHost.class, "current");
        // prepare focuses item 2 while location is enabled and item 1 after
        // Settings.locationEnabled is cleared.
        s.prepare();
        assertEquals(2, s.getSelectedItem().id);
        Settings.locationEnabled = false;
        s.prepare();
        assertEquals(1, s.getSelectedItem().id);
        SoftKey edit = null;
        for (Object o : ((BaseScreen) s).commands) if (((SoftKey) o).label == 414) edit = (SoftKey) o;
        // The 414 key follows the selection: enabled with item 2, disabled with item 1.
        s.select(2, false);
        s.onSelectionChanged();
        assertTrue(edit.enabled);
        s.select(1, false);
        s.onSelectionChanged();
        assertFalse(edit.enabled);

        // With this place, onLocationUpdate copies the position's version 7 into lastVersion; with
        // the next place, whose last constructor argument is 0, lastVersion stays at 3.
        m.setPlace(new Place("Here", 0, 0, true, "", 12));
        m.lastVersion = 0;
        host.session.currentPosition.version = 7;
        s.onLocationUpdate();
        assertEquals(7, m.lastVersion);
        m.lastVersion = 3;
        m.setPlace(new Place("There", 0, 0, true, "", 0));
        s.onLocationUpdate();
        assertEquals(3, m.lastVersion);
    }

    /**
     * writePayload writes the query with writeUTF, the category as an int, then a boolean that
     * tells whether a centre follows and, if so, its latitude, longitude and name.
     */
    @Test public void searchRequestBytes() throws Exception {
        PlaceRequest q = new PlaceRequest((byte) 41);
        q.query = "cafe";
        q.category = 7;
        q.centre = new Location(1, 51500000, -120000, "Home");
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(want);
        w.writeUTF("cafe");
        w.writeInt(7);
        w.writeBoolean(true);
        w.writeInt(51500000);
        w.writeInt(-120000);
        w.writeUTF("Home");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        q.writePayload(new DataOutputStream(got));
        // The message type is the byte passed to the constructor.
        assertEquals(41, q.getMessageType());
        assertArrayEquals(want.toByteArray(), got.toByteArray());
        q.centre = null;
        got.reset();
        q.writePayload(new DataOutputStream(got));
        // Without a centre: the two-byte UTF length 0 4, the letters of "cafe", the int 7, then a
        // single false byte.
        assertArrayEquals(new byte[] { 0, 4, 'c', 'a', 'f', 'e', 0, 0, 0, 7, 0 }, got.toByteArray());
    }
}
