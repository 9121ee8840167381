/*
 * Builds the preferences form for screen 9 from the static Settings fields. On OK, commandAction
 * writes every choice back to Settings and then calls host.back(); Back only returns.
 * commandAction reads the group fields that createScreen sets, so the form must be built first.
 * The real-time group is added only while realtimeAllowed is true, which moves the location group
 * from form index 4 to 3.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The preferences (module 5): a form with a choice for each setting; OK keeps the choices in
 * Settings, Back leaves them as they were.
 */
public final class SettingsModule extends Module implements CommandListener {
    /**
     * Read both when the form is built and when OK saves it; setEnabled sets it.
     */
    private boolean realtimeAllowed = true;
    private Form form;
    private ChoiceGroup route;
    private ChoiceGroup vehicle;
    private ChoiceGroup options;
    private ChoiceGroup realtime;
    private ChoiceGroup units;
    private Command ok;

    public SettingsModule(int id, AppHost host) {
        super(id, host);
    }

    /**
     * Appends the texts of ids first to last inclusive, so entry i holds id first+i. For example,
     * 706 and 707 become route indexes 0 and 1, matching Settings.routeType.
     */
    private static ChoiceGroup choice(int label, int type, int first, int last) {
        ChoiceGroup group = new ChoiceGroup(StringTable.getString(label), type);
        for (int i = first; i <= last; i++) {
            group.append(StringTable.getString(i), null);
        }
        return group;
    }

    /** The form is made anew each time, from the current settings. */
    protected Displayable createScreen(int screenId) {
        if (screenId != 9) {
            return null;
        }
        form = new Form(StringTable.getString(704));
        route = choice(705, ChoiceGroup.EXCLUSIVE, 706, 707);
        // setSelectedIndex throws IndexOutOfBoundsException unless the stored byte is a valid
        // index: 0 or 1 here, 0 to 3 for vehicle.
        route.setSelectedIndex(Settings.routeType, true);
        vehicle = choice(708, ChoiceGroup.EXCLUSIVE, 709, 712);
        vehicle.setSelectedIndex(Settings.vehicleType, true);
        // Three entries (713 to 715) with traffic support and two (713, 714) without, so index 2
        // exists only in the first case.
        options = choice(704, ChoiceGroup.MULTIPLE, 713, DeviceConfig.trafficSupported ? 715 : 714);
        options.setSelectedIndex(0, Settings.avoidHighways);
        options.setSelectedIndex(1, Settings.avoidTolls);
        if (DeviceConfig.trafficSupported) {
            options.setSelectedIndex(2, Settings.trafficEnabled);
        }
        units = choice(718, ChoiceGroup.EXCLUSIVE, 719, 720);
        units.setSelectedIndex(Settings.metric ? 0 : 1, true);
        // The append order fixes the indexes: route 0, vehicle 1, options 2, then real-time 3 if
        // present, then location, with units last.
        form.append(route);
        form.append(vehicle);
        form.append(options);
        if (realtimeAllowed) {
            realtime = choice(716, ChoiceGroup.MULTIPLE, 721, 721);
            realtime.setSelectedIndex(0, Settings.realtimeData);
            form.append(realtime);
        }
        // Held only by the form, so commandAction looks it up by position.
        ChoiceGroup location = choice(717, ChoiceGroup.MULTIPLE, 721, 721);
        location.setSelectedIndex(0, Settings.locationEnabled);
        form.append(location);
        form.append(units);
        // Stored so commandAction can tell OK from Back, whose command is not kept.
        ok = new Command(StringTable.getString(370), Command.OK, 0);
        form.addCommand(ok);
        form.addCommand(new Command(StringTable.getString(371), Command.BACK, 1));
        form.setCommandListener(this);
        return form;
    }

    /** With false, the real-time data choice is taken away from the form. */
    public final void setEnabled(boolean enabled) {
        realtimeAllowed = enabled;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == ok) {
            Settings.routeType = (byte) route.getSelectedIndex();
            Settings.vehicleType = (byte) vehicle.getSelectedIndex();
            Settings.avoidHighways = options.isSelected(0);
            Settings.avoidTolls = options.isSelected(1);
            // Because of the short-circuit, index 2 is never read without traffic support, and
            // traffic is stored as off.
            Settings.trafficEnabled = DeviceConfig.trafficSupported && options.isSelected(2);
            if (realtimeAllowed) {
                Settings.realtimeData = realtime.isSelected(0);
            }
            Settings.locationEnabled = ((ChoiceGroup) form.get(realtimeAllowed ? 4 : 3)).isSelected(0);
            Settings.metric = units.getSelectedIndex() == 0;
        }
        host.back();
    }
}
