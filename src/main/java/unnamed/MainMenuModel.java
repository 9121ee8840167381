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

    /**
     * Asks for a route from the selected origin (the current position unless another is chosen)
     * to the selected destination, waiting first while the location is not ready.
     */
    final void planRoute() {
        NavigationController navigation = (NavigationController) host.getModule(400);
        NavigationSession session = navigation.session;
        navigation.previousState = session.routeState;
        switch (navigation.validateRoute(session.selectedOrigin, session.selectedDestination)) {
            case 0:
                navigation.requestRoute(session.selectedOrigin, session.selectedDestination, false);
                break;
            case -1:
                navigation.scheduleRequest(false, false, false);
                break;
        }
    }

    final void showMyLocation() {
        Location position = host.session.currentPosition;
        if (host.isLocationAvailable(false)) {
            host.showAlert(StringTable.getString(478), new String(UiHelper.formatCoordinate(position.latitude, (byte) 0))
                    + "\n" + new String(UiHelper.formatCoordinate(position.longitude, (byte) 1)), 0);
        } else {
            host.showAlert(null, StringTable.getString(78), 4);
        }
    }

    final void findPoi() {
        ((SearchModel) host.getModule(610)).open();
    }

    final void openAddressBook() {
        ((Reader) host.getModule(300)).open(null);
    }

    final void openInbox() {
        ((Reader) host.getModule(301)).open(new PlaceRequest((byte) 43));
    }

    /** Opens the upgrade address from the application properties. */
    final void upgrade() {
        new PhoneDialer(host.midlet, (byte) 1, host.getProperty("Upgrade-URL"), false, StringTable.getString(28)).start();
    }

    /** The server asks for the terms of use to be accepted before it serves request. */
    final void process(Request request) {
        Config.termsPending = true;
        host.showScreen(205, this);
    }

    /**
     * Leaves the About or terms screen. Accepting the pending terms sends the acceptance and
     * then the waiting request; declining cancels that request.
     */
    final void acceptTerms(boolean accept) {
        host.back();
        if (Config.termsPending) {
            Config.termsPending = false;
            Request request = Dialogs.pendingRequest;
            if (accept) {
                request.acceptTerms = true;
                request.send(request.data, request.target, 50);
            } else {
                request.target.onMessageError(request.data, (byte) -9, StringTable.getString(147));
            }
        }
    }
}
