package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Holds what the help and information list (ItemListScreen) shows: its mode and flags.
 */
public final class InfoModule extends Module {
    public int infoMode;
    public int infoFlags;

    public InfoModule(int id, AppHost host) {
        super(id, host);
    }

    protected Displayable createScreen(int screenId) {
        return screenId == 102 ? new ItemListScreen(screenId, this) : null;
    }
}
