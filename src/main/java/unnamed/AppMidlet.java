package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The navigation client's MIDlet: reads the switches, makes the application host and shows the
 * main menu.
 */
public final class AppMidlet extends MIDlet {
    public AppHost ui;

    protected void startApp() {
        if (ui == null) {
            Config.appName = getAppProperty("MIDlet-Name");
            DeviceConfig.read(this);
            ui = new AppHost(this);
            ui.showScreen(203, ui.getModule(211));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
