package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * A part of the application with an id, known to the host by that id, and the screens it makes.
 */
public abstract class Module {
    public final int id;
    public final AppHost host;

    public Module(int id, AppHost host) {
        this.id = id;
        this.host = host;
        if (host != null) {
            host.addModule(this);
        }
    }

    /**
     * Makes the screen with this id for the host to show, or gives null when the screen is not
     * this module's. A BaseScreen is made once and kept.
     */
    protected Displayable createScreen(int screenId) {
        return null;
    }
}
