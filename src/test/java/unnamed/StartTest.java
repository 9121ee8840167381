package unnamed;

import static org.junit.Assert.*;
import java.lang.reflect.*;
import java.util.*;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.MIDletBridge;

/** AppMidlet started in the emulator, its screens driven through their keys. */
public class StartTest {
    private final Map<Field, Object> saved = new HashMap<>();
    private AppMidlet midlet;
    private AppHost host;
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
        Emulator.requests.clear();
        midlet = (AppMidlet) Emulator.start("unnamed.AppMidlet");
        host = midlet.ui;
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
        for (int i = 0; i < 300 && !c.isInstance(host.display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        Displayable d = host.display.getCurrent();
        assertTrue("shown: " + d, c.isInstance(d));
        return c.cast(d);
    }

    private MainMenuScreen menu() throws Exception {
        return await(MainMenuScreen.class);
    }

    /** Presses the keys on s, painting it first: painting lays out the soft keys. */
    private static void press(BaseScreen s, int... keys) {
        for (int key : keys) {
            s.paint(Image.createImage(s.getWidth(), s.getHeight()).getGraphics());
            s.onKey(2, key);
        }
    }

    private static String ids(ListScreen s) {
        String ids = "";
        for (Object item : s.items) {
            ids += ((ScreenItem) item).id;
        }
        return ids;
    }

    private void choose(int item) throws Exception {
        menu().select(item, false);
        press(menu(), fire);
    }

    /** Presses the form's OK command. */
    private static void ok(Form f) throws Exception {
        Method[] m = { Displayable.class.getDeclaredMethod("getCommands"),
                Displayable.class.getDeclaredMethod("getCommandListener") };
        AccessibleObject.setAccessible(m, true);
        for (Object c : (Vector<?>) m[0].invoke(f)) {
            if (((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) m[1].invoke(f)).commandAction((Command) c, f);
            }
        }
    }

    @Test public void startShowsMainMenuInEditionOrder() throws Exception {
        MainMenuScreen m = menu();
        assertEquals(203, m.id);
        assertEquals("1204536", ids(m)); // the JAD: edition 4, inbox on
        String[] order = { "012456", "120456", "0123456", "1204536" };
        for (int e = 1; e <= 4; e++) {
            for (int inbox = 0; inbox < 2; inbox++) {
                DeviceConfig.edition = e;
                DeviceConfig.shareEnabled = inbox == 1;
                m.buildItems();
                m.refreshItems();
                String want = inbox == 1 ? order[e - 1] : order[e - 1].replace("5", "");
                assertEquals("edition " + e + " inbox " + inbox, want, ids(m));
            }
        }
    }

    @Test public void helpOpensInfoListAndItsKey425ReturnsToFirstItem() throws Exception {
        MainMenuScreen m = menu();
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
        press(m, -6, down, fire);
        AboutScreen a = await(AboutScreen.class);
        assertEquals(204, a.id);
        assertEquals(1, a.commands.size());
        assertEquals(404, ((SoftKey) a.commands.get(0)).label);
        press(a, -6); // Close, the only key
        assertSame(m, menu());
        host.open(100, 0);
        ItemListScreen l = await(ItemListScreen.class);
        host.showScreen(204, host.getModule(211));
        press(await(AboutScreen.class), -6);
        assertSame(l, await(ItemListScreen.class));
        press(l, -7); // Back
        assertSame(m, menu());
    }

    @Test public void infoRowsFollowModeAndFlags() throws Exception {
        Field count = ItemListScreen.class.getDeclaredField("itemCount");
        count.setAccessible(true);
        host.open(0, 0);
        ItemListScreen l = await(ItemListScreen.class);
        int[][] cases = { { 650, 0, 0 }, { 650, 1, 1 }, { 650, 2, 4 }, { 650, 3, 7 }, { 100, 0, 7 }, { 601, 0, 6 } };
        for (int[] c : cases) {
            host.open(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], count.getInt(l));
        }
        DeviceConfig.trafficSupported = DeviceConfig.searchEnabled = DeviceConfig.shareEnabled = false;
        host.open(100, 0);
        assertEquals(4, count.getInt(l)); // help without traffic, search and inbox
    }

    @Test public void preferencesOkKeepsChoicesAndRealtimeCanBeTakenAway() throws Exception {
        choose(6);
        Form f = await(Form.class);
        // shortest, pedestrian, real-time data, imperial
        ((ChoiceGroup) f.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) f.get(1)).setSelectedIndex(3, true);
        ((ChoiceGroup) f.get(3)).setSelectedIndex(0, true);
        ((ChoiceGroup) f.get(5)).setSelectedIndex(1, true);
        ok(f);
        assertEquals(1, Settings.routeType);
        assertEquals(3, Settings.vehicleType);
        assertTrue(Settings.realtimeData && Settings.locationEnabled && !Settings.metric);
        ((SettingsModule) host.getModule(5)).setEnabled(false);
        choose(6);
        Form g = await(Form.class);
        assertEquals(f.size() - 1, g.size());
        ((ChoiceGroup) g.get(3)).setSelectedIndex(0, false); // no location
        ((ChoiceGroup) g.get(4)).setSelectedIndex(0, true); // metric
        ok(g);
        assertTrue(Settings.realtimeData && !Settings.locationEnabled && Settings.metric);
        menu();
    }

    @Test public void upgradeRequestsJadAddressAfterWait() throws Exception {
        long t = System.nanoTime();
        choose(3);
        while (Emulator.requests.isEmpty() && System.nanoTime() - t < 3e9) {
            Thread.sleep(5);
        }
        assertTrue(System.nanoTime() - t > 250e6);
        assertEquals(Collections.singletonList("http://localhost:8080/upgrade"), Emulator.requests);
    }

    @Test public void refusedRequestShowsErrorAlert() throws Exception {
        host.openExtras("http://localhost:8080/fail");
        Alert a = await(Alert.class);
        assertEquals(StringTable.getString(28), a.getString());
        assertSame(AlertType.ERROR, a.getType());
    }

    @Test public void exitKeyDestroysMidlet() throws Exception {
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        press(menu(), -7); // Exit, the right key
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
