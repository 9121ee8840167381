/*
 * Starts AppMidlet in the emulator and checks its main menu, help, about and info screens, the
 * preferences form, the upgrade and error requests and exit, mostly by feeding key codes to
 * screens on the display's event thread. The static non-final fields of Config, DeviceConfig and
 * Settings are saved before each test and restored after it, and the emulator's list of outgoing
 * requests is cleared at both ends. Screens appear asynchronously, so await polls the display
 * until the expected type is shown.
 */
package unnamed;

import static org.junit.Assert.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.MIDletBridge;

/** AppMidlet in the emulator, its screens driven through their keys. */
public class StartTest {
    private final Map<Field, Object> saved = new HashMap<>();
    private AppHost host;
    /**
     * Device key codes for the DOWN and FIRE game actions; MIDP lets each device map game actions
     * to its own codes, so they are read from the menu instead of being fixed.
     */
    private int down, fire;

    @Before public void start() throws Exception {
        Emulator.setUp();
        for (Class<?> c : new Class<?>[] { Config.class, DeviceConfig.class, Settings.class }) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == Modifier.STATIC) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
        // Cleared before the midlet starts, so only requests made during this test are counted.
        Emulator.requests.clear();
        host = ((AppMidlet) Emulator.start("unnamed.AppMidlet")).ui;
        down = menu().getKeyCode(Canvas.DOWN);
        fire = menu().getKeyCode(Canvas.FIRE);
    }

    @After public void restore() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        Emulator.requests.clear();
    }

    private <T> T await(Class<T> c) throws Exception {
        // Up to 300 polls, 10 ms apart, for a displayable of type c.
        for (int i = 0; i < 300 && !c.isInstance(host.display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        assertTrue(c.isInstance(host.display.getCurrent()));
        return c.cast(host.display.getCurrent());
    }

    private MainMenuScreen menu() throws Exception {
        return await(MainMenuScreen.class);
    }

    /** Runs r on the event thread, where the phone runs key events and paints, and waits. */
    private void on(Runnable r) throws Exception {
        // Wrapping the runnable in a FutureTask lets the test wait for it: get rethrows a failure
        // as ExecutionException, and a run longer than 5 seconds fails with TimeoutException.
        FutureTask<?> task = new FutureTask<>(r, null);
        host.display.callSerially(task);
        task.get(5, TimeUnit.SECONDS);
    }

    /** Presses keys on s, each after a paint, which lays out the soft keys. */
    private void press(BaseScreen s, int... keys) throws Exception {
        on(() -> {
            for (int key : keys) {
                // A fresh off-screen image of the screen's size is painted into and then dropped;
                // only the layout done by the paint matters.
                s.paint(Image.createImage(s.getWidth(), s.getHeight()).getGraphics());
                s.onKey(2, key);
            }
        });
    }

    /**
     * Joins the item ids with no separator, which reads unambiguously while each id is a single
     * digit, as in the menus here.
     */
    private static String ids(ListScreen s) {
        String ids = "";
        for (Object item : s.items) {
            ids += ((ScreenItem) item).id;
        }
        return ids;
    }

    private void choose(int item) throws Exception {
        // Selects the item by index, then presses fire on the menu.
        menu().select(item, false);
        press(menu(), fire);
    }

    /** Presses the form's OK command. */
    private static void ok(Form f) throws Exception {
        // Gets the listener the form was set up with and sends it SettingsModule's private ok
        // command; the listener must be a SettingsModule, since that field is read from it.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        Field ok = SettingsModule.class.getDeclaredField("ok");
        AccessibleObject.setAccessible(new AccessibleObject[] { listener, ok }, true);
        CommandListener module = (CommandListener) listener.invoke(f);
        module.commandAction((Command) ok.get(module), f);
    }

    @Test public void startShowsMainMenuInEditionOrder() throws Exception {
        MainMenuScreen m = menu();
        assertEquals(203, m.id);
        assertEquals("1204536", ids(m)); // the JAD: edition 4, inbox on
        // Expected ids for editions 1 to 4 with item 5 included. For the cases with sharing off, 5
        // is removed: case 0 (edition 1, off) expects "01246", while case 1 replaces "" and keeps
        // "012456".
        String[] order = { "012456", "120456", "0123456", "1204536" };
        for (int i = 0; i < 8; i++) { // editions 1 to 4, inbox off and on
            DeviceConfig.edition = i / 2 + 1;
            DeviceConfig.shareEnabled = i % 2 == 1;
            // buildItems, then refreshItems, both on the event thread, rebuild the menu from the
            // changed DeviceConfig.
            on(m::buildItems);
            on(m::refreshItems);
            assertEquals("case " + i, order[i / 2].replace(i % 2 == 1 ? "" : "5", ""), ids(m));
        }
    }

    @Test public void helpOpensInfoListAndItsKey425ReturnsToFirstItem() throws Exception {
        MainMenuScreen m = menu();
        // Two downs move the selection to 2, which the 425 key later resets to 0 on the same menu
        // object.
        press(m, down, down);
        assertEquals(2, m.selected);
        press(m, -6, down, down, fire); // the key menu: extras, About, Help, route; Exit on the right
        ItemListScreen l = await(ItemListScreen.class);
        assertEquals(102, l.id);
        assertEquals(100, ((InfoModule) host.getModule(102)).infoMode);
        press(l, -6, fire); // the key menu: 425, Exit; Back on the right
        assertSame(m, menu());
        assertEquals(0, m.selected);
    }

    @Test public void aboutCloseAndBackPopTheStack() throws Exception {
        MainMenuScreen m = menu();
        // Close on the about screen returns to whichever screen was shown before it: first the
        // menu, then the info list opened through host.open(100, 0).
        press(m, -6, down, fire);
        AboutScreen a = await(AboutScreen.class);
        assertEquals(204, a.id);
        assertEquals(404, ((SoftKey) a.commands.get(0)).label);
        press(a, -6); // Close, the only key
        assertSame(m, menu());
        on(() -> host.open(100, 0));
        ItemListScreen l = await(ItemListScreen.class);
        on(() -> host.showScreen(204, host.getModule(211)));
        press(await(AboutScreen.class), -6);
        assertSame(l, await(ItemListScreen.class));
        press(l, -7); // Back
        assertSame(m, menu());
    }

    @Test public void infoRowsFollowModeAndFlags() throws Exception {
        Field count = ItemListScreen.class.getDeclaredField("itemCount");
        count.setAccessible(true);
        // Each case is {first open argument, second open argument, expected rows}; for example,
        // host.open(650, 2) must give 4 rows. itemCount is private, so it is read by reflection.
        int[][] cases = { { 650, 0, 0 }, { 650, 1, 1 }, { 650, 2, 4 }, { 650, 3, 7 }, { 100, 0, 7 }, { 601, 0, 6 } };
        for (int[] c : cases) {
            on(() -> host.open(c[0], c[1]));
            assertEquals(c[0] + "/" + c[1], c[2], count.getInt(await(ItemListScreen.class)));
        }
        // The chained assignment clears all three flags.
        DeviceConfig.trafficSupported = DeviceConfig.searchEnabled = DeviceConfig.shareEnabled = false;
        on(() -> host.open(100, 0));
        assertEquals(4, count.getInt(await(ItemListScreen.class))); // help without traffic, search and inbox
    }

    @Test public void preferencesOkKeepsChoicesAndRealtimeCanBeTakenAway() throws Exception {
        choose(6);
        Form f = await(Form.class);
        // shortest, pedestrian, real-time data, imperial
        ((ChoiceGroup) f.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) f.get(1)).setSelectedIndex(3, true);
        ((ChoiceGroup) f.get(3)).setSelectedIndex(0, true);
        ((ChoiceGroup) f.get(5)).setSelectedIndex(1, true);
        // OK must copy the chosen indexes into Settings: route type 1, vehicle type 3, and metric
        // off.
        ok(f);
        assertEquals(1, Settings.routeType);
        assertEquals(3, Settings.vehicleType);
        assertTrue(Settings.realtimeData && Settings.locationEnabled && !Settings.metric);
        ((SettingsModule) host.getModule(5)).setEnabled(false);
        choose(6);
        Form g = await(Form.class);
        // After module 5 is disabled, the form has one item fewer, so the groups after the removed
        // one sit one index lower in g than in f.
        assertEquals(f.size() - 1, g.size());
        ((ChoiceGroup) g.get(3)).setSelectedIndex(0, false); // no location
        ((ChoiceGroup) g.get(4)).setSelectedIndex(0, true); // metric
        ok(g);
        // realtimeData stays true from the first OK, since the second form no longer holds that
        // choice.
        assertTrue(Settings.realtimeData && !Settings.locationEnabled && Settings.metric);
        // Waits for the main menu to return after OK.
        menu();
    }

    @Test public void upgradeRequestsJadAddressAfterWait() throws Exception {
        long t = System.nanoTime();
        choose(3);
        // Polls for up to 3 seconds; the request must come, but not before 250 ms have passed, and
        // it must be the only one.
        while (Emulator.requests.isEmpty() && System.nanoTime() - t < 3e9) {
            Thread.sleep(5);
        }
        assertTrue(System.nanoTime() - t > 250e6);
        assertEquals(Collections.singletonList("http://localhost:8080/upgrade"), Emulator.requests);
    }

    @Test public void refusedRequestShowsErrorAlert() throws Exception {
        host.openExtras("http://localhost:8080/fail");
        Alert a = await(Alert.class);
        // The alert must show string 28 of StringTable and have the ERROR type.
        assertEquals(StringTable.getString(28), a.getString());
        assertSame(AlertType.ERROR, a.getType());
    }

    @Test public void exitKeyDestroysMidlet() throws Exception {
        assertSame(host.midlet, MIDletBridge.getCurrentMIDlet());
        press(menu(), -7); // Exit, the right key
        // After Exit, the bridge no longer reports this midlet as the current one.
        assertNotSame(host.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
