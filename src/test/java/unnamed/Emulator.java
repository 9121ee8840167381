package unnamed;

import java.io.InputStream;
import java.util.*;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/**
 * A headless MicroEmulator device; platformRequest URLs are kept in requests, and a URL that
 * contains "fail" is refused with a ConnectionNotFoundException, as a phone refuses it.
 */
final class Emulator implements EmulatorContext {
    static final List requests = new ArrayList();
    private static final Emulator context = new Emulator();
    private static Common common;
    // The device asks for these on every use, so each is made once.
    private final DisplayComponent component = new NoUiDisplayComponent();
    private final InputMethod input = new J2SEInputMethod();
    private final DeviceDisplay display = new J2SEDeviceDisplay(this);
    private final FontManager fonts = new J2SEFontManager();

    public DisplayComponent getDisplayComponent() { return component; }
    public InputMethod getDeviceInputMethod() { return input; }
    public DeviceDisplay getDeviceDisplay() { return display; }
    public FontManager getDeviceFontManager() { return fonts; }

    public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }

    public boolean platformRequest(String url) {
        requests.add(url);
        if (url.indexOf("fail") >= 0) {
            Emulator.<RuntimeException>raise(new javax.microedition.io.ConnectionNotFoundException(url));
        }
        return false;
    }

    /** Throws t unwrapped: the emulator's interface declares no exception, MIDlet.platformRequest does. */
    private static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    private static synchronized Common init(String[] args) {
        if (common == null || args.length > 2) {
            common = new Common(context);
            common.initParams(new ArrayList(Arrays.asList(args)), new DeviceEntry("Default device",
                    null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        return common;
    }

    static void setUp() {
        init(new String[] { "--rms", "memory" });
    }

    /** Starts a MIDlet with the properties of target/nav.jad; gives the current MIDlet. */
    static MIDlet start(String midletClass) {
        init(new String[] { "--rms", "memory", "--appclassloader", "system", midletClass,
                "--propertiesjad", "target/nav.jad" }).initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }
}
