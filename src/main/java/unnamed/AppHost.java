package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * The application controller: its modules and screens by id, the back stack, alerts, progress,
 * the status line and the application properties.
 */
public final class AppHost implements CommandListener {
    public final AppMidlet midlet;
    public final Display display;
    final StatusLine status = new StatusLine();
    public final NavigationSession session = new NavigationSession();
    public final Statistics statistics = new Statistics();
    public final RouteStatus routeInfo = new RouteStatus();
    private final String clientId = "c" + System.currentTimeMillis();
    private final RequestQueue queue;
    /** The map layers shown, a bit each. */
    private int layers;
    private final IconCache icons = new IconCache();
    private final Hashtable modules = new Hashtable();
    private final Hashtable screens = new Hashtable();
    /** Screen ids and modules, two elements a screen. */
    private final Vector backStack = new Vector();
    private Displayable current;
    private int currentId = -1;
    private Module currentModule;
    private Form progress;
    private ProgressListener progressListener;

    AppHost(AppMidlet midlet) {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        new ResourceManager();
        new MainMenuModel(211, this);
        new InfoModule(102, this);
        new SettingsModule(5, this);
        new TextModule(101, this);
        new SelectionReader(300, this, 1, "places");
        new SelectionReader(301, this, 0, null);
        new SelectionReader(302, this, 1, null);
        new SearchModel(610, this);
        queue = new RequestQueue(getProperty("Param-Server"), clientId);
        new TaskRunner(queue).start();
        session.positionSource = session.tracker = new GpsPositionSource(this, session);
        NavigationController navigation = new NavigationController(400, this);
        navigation.session = session;
        navigation.timer = new TickTimer();
        navigation.routeConfig = new RouteConfig();
        Dialogs.navigator = this;
        Dialogs.pendingRequest = Auth.createRequest(null, null, null, -1, -1);
    }

    public final String getClientId() {
        return clientId;
    }

    public final RequestQueue getRequestQueue() {
        return queue;
    }

    /** True when location is switched on and the position source has a fix. */
    public final boolean isLocationAvailable(boolean gps) {
        return Settings.locationEnabled && session.positionSource.getStatus() == 0;
    }

    public final IconCache getIconCache() {
        return icons;
    }

    /** The current position moved: the screen shown is told. */
    final void locationChanged() {
        if (current instanceof BaseScreen) {
            ((BaseScreen) current).onLocationUpdate();
        }
    }

    public final void showLayer(int layer) {
        layers |= 1 << layer;
    }

    public final void resetLayer(int layer) {
        layers &= ~(1 << layer);
    }

    final void addModule(Module module) {
        modules.put(new Integer(module.id), module);
    }

    public final Module getModule(int id) {
        return (Module) modules.get(new Integer(id));
    }

    private Displayable getScreen(int id, Module module) {
        Displayable screen = (Displayable) screens.get(new Integer(id));
        if (screen == null) {
            screen = module.createScreen(id);
            // A screen of another module is made by the module it belongs to.
            for (Enumeration e = modules.elements(); screen == null && e.hasMoreElements();) {
                screen = ((Module) e.nextElement()).createScreen(id);
            }
            if (screen instanceof BaseScreen) {
                screens.put(new Integer(id), screen);
            }
        }
        return screen;
    }

    /**
     * Shows screen id of module. The screen shown before goes on the back stack, except that the
     * main menu (203) starts the stack anew.
     */
    public final void showScreen(int id, Module module) {
        Displayable screen = getScreen(id, module);
        if (id == 203) {
            backStack.removeAllElements();
        } else if (current != null && currentId != id) {
            backStack.addElement(new Integer(currentId));
            backStack.addElement(currentModule);
        }
        show(screen, id, module);
    }

    private void show(Displayable screen, int id, Module module) {
        if (current instanceof BaseScreen && current != screen) {
            ((BaseScreen) current).onHide();
        }
        current = screen;
        currentId = id;
        currentModule = module;
        if (screen instanceof BaseScreen) {
            BaseScreen s = (BaseScreen) screen;
            s.controller = this;
            if (!s.built) {
                s.module = module;
                s.built = true;
                s.buildItems();
            }
            s.show();
        } else {
            display.setCurrent(screen);
        }
    }

    /** Shows the screen before this one; with none, the application goes to the background. */
    public final void back() {
        int n = backStack.size();
        if (n == 0) {
            display.setCurrent(null);
            return;
        }
        int id = ((Integer) backStack.elementAt(n - 2)).intValue();
        Module module = (Module) backStack.elementAt(n - 1);
        backStack.setSize(n - 2);
        show(getScreen(id, module), id, module);
    }

    /** Shows the help and information list in this mode. */
    public final void open(int mode, int flags) {
        InfoModule info = (InfoModule) getModule(102);
        info.infoMode = mode;
        info.infoFlags = flags;
        showScreen(102, info);
    }

    /** Refreshes screen id if it is the one shown. */
    public final void invalidate(int screenId) {
        if (current instanceof BaseScreen && currentId == screenId) {
            ((BaseScreen) current).refreshItems();
            ((BaseScreen) current).repaint();
        }
    }

    /** Action 1 starts navigation to the selected destination. */
    public final void navigate(int action) {
        if (action == 1) {
            ((NavigationController) getModule(400)).startNavigation(false);
        }
    }

    public final void openExtras(String address) {
        new PhoneDialer(midlet, (byte) 1, address == null ? getProperty("Extras-URL") : address, false,
                StringTable.getString(28)).start();
    }

    public final String getProperty(String name) {
        return midlet.getAppProperty(name);
    }

    /**
     * Type 4 is an error; any other type informs. The alert comes after the screen changes
     * asked for before it, so none of them covers it.
     */
    public final void showAlert(String title, String text, int type) {
        final Alert alert = new Alert(title, text, null, type == 4 ? AlertType.ERROR : AlertType.INFO);
        final Displayable next = current != null ? current : display.getCurrent();
        alert.setTimeout(Alert.FOREVER);
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, next);
            }
        });
    }

    public final void showNotice(String text) {
        showAlert(null, text, 0);
    }

    /** Shows text with a running gauge; its Cancel calls the listener's handleStop. */
    public final void showProgress(ProgressListener listener, String text) {
        progressListener = listener;
        progress = new Form(Config.appName);
        progress.append(new Gauge(text, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        progress.addCommand(new Command(StringTable.getString(700), Command.CANCEL, 0));
        progress.setCommandListener(this);
        display.setCurrent(progress);
    }

    /** Takes the progress away, back to the screen shown under it. */
    public final void hideProgress(boolean restore) {
        if (progress != null && display.getCurrent() == progress) {
            display.setCurrent(current);
        }
        progress = null;
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == progress && progressListener != null) {
            progressListener.handleStop(false);
        }
    }

    public final void showStatus(int kind, String text) {
        status.set(text);
        if (current instanceof BaseScreen) {
            ((BaseScreen) current).repaint();
        }
    }

    public final void playSound(int sound) {
        AlertType.INFO.playSound(display);
    }

    /** Ends the application. */
    public final void finish(boolean unconditional) {
        midlet.notifyDestroyed();
    }
}
