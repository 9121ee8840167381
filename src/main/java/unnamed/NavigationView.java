/*
 * Builds the route summary screen, id 402, from the session's route data and handles its two
 * commands. showRoute sets routeShown, hides the progress display and asks the host for screen
 * 402; createScreen gives null for another id or while routeShown is false. setController must
 * have been called before that screen is made, since createScreen reads the session through the
 * controller. Navigate calls host.navigate(1); any other command goes back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The route view (module 402): the summary of the route the server sent, its distance and time;
 * Navigate starts navigation to its destination.
 */
public final class NavigationView extends Module implements CommandListener {
    public boolean extendedProvider;
    public TextModule detailsForm;
    private NavigationController controller;
    private boolean active;
    private boolean routeShown;
    private byte trafficMode;
    private int progress;
    private Command navigate;

    public NavigationView(int id, AppHost host) {
        super(id, host);
        // Module 101 is looked up once, when this view is made.
        detailsForm = (TextModule) host.getModule(101);
    }

    public final void setController(NavigationController controller) {
        this.controller = controller;
    }

    public final void activate() {
        active = true;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /** The traffic state of the route: 2 is no critical traffic. */
    public final void setTrafficMode(byte mode) {
        trafficMode = mode;
    }

    /** Starts the way along the route over from its beginning. */
    public final void resetProgress() {
        progress = 0;
    }

    public final void showRoute() {
        routeShown = true;
        host.hideProgress(false);
        host.showScreen(402, this);
    }

    public final void hideRoute() {
        routeShown = false;
    }

    protected Displayable createScreen(int screenId) {
        // hideRoute only clears the flag, so later requests for 402 give null until showRoute runs
        // again.
        if (screenId != 402 || !routeShown) {
            return null;
        }
        RouteData route = controller.session.routeData;
        Form form = new Form(StringTable.getString(722));
        form.append(StringTable.getString(725) + ": " + route.originName + "\n");
        form.append(StringTable.getString(726) + ": " + route.destinationName + "\n");
        form.append(StringTable.getString(723) + ": "
                + new String(UiHelper.formatDistance(Settings.metric, route.distance, (byte) 1, ' ', false)) + "\n");
        form.append(StringTable.getString(724) + ": " + new String(UiHelper.formatTime(route.time, false, (byte) 2)) + "\n");
        // Mode 2 hides the warning even when the session marks the traffic as critical.
        if (trafficMode != 2 && controller.session.trafficCritical) {
            form.append(StringTable.getString(715) + "!\n");
        }
        // A new Command is made with each form and kept in the field, because commandAction tells
        // it apart by identity.
        navigate = new Command(StringTable.getString(363), Command.SCREEN, 0);
        form.addCommand(navigate);
        form.addCommand(new Command(StringTable.getString(371), Command.BACK, 1));
        form.setCommandListener(this);
        return form;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == navigate) {
            host.navigate(1);
        } else {
            host.back();
        }
    }
}
