package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * The main menu's module (211): its screen (203), the About and terms screens (204, 205) and the
 * jobs of the menu's items.
 */
public final class MainMenuModel extends Module {
    private MainMenuScreen menu;

    public MainMenuModel(int id, AppHost host) {
        super(id, host);
    }

    protected Displayable createScreen(int screenId) {
        if (screenId == 203) {
            return menu = new MainMenuScreen(screenId, this);
        }
        return screenId == 204 || screenId == 205 ? new AboutScreen(screenId, this) : null;
    }

    /** Selects the menu's first item again, unless keep is set. */
    final void resetSelection(boolean keep) {
        if (!keep && menu != null) {
            menu.resetLayout();
            menu.selected = 0;
        }
    }

    final void planRoute() {
    }

    final void showMyLocation() {
    }

    final void findPoi() {
    }

    final void openAddressBook() {
    }

    final void openInbox() {
    }

    /** Opens the upgrade address from the application properties. */
    final void upgrade() {
        new PhoneDialer(host.midlet, (byte) 1, host.getProperty("Upgrade-URL"), false, StringTable.getString(28)).start();
    }

    final void acceptTerms(boolean accept) {
        host.back();
    }
}
