/*
 * Main menu list whose entries are MenuItem objects stored by item id in a seven-slot array.
 * buildItems creates entries and soft keys, leaving slot 5 empty without sharing and slot 3 empty
 * outside editions 3 and 4; refreshItems then chooses which entries appear and in what order by
 * DeviceConfig.edition. Choosing an entry calls the matching MainMenuModel action through
 * onCommand, while soft keys go through onItemSelected to the controller or the base list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends ListScreen {
	
	private MainMenuModel owner;

	private MenuItem[] menuItems;
	private SoftKey[] commands;

	public MainMenuScreen(int screenId, Module owner) {
		super(screenId, Config.appName, 2);
		this.owner = (MainMenuModel)owner;
	}

	public final void buildItems() {
		super.buildItems();
		super.resetItems();

		// Indexed by item id, not by display position; the display order is set later in
		// refreshItems.
		this.menuItems = new MenuItem[7];
		
		Image icon = Images.load("/i/general/plan_route.png", false);
		MenuItem item;
		item = new MenuItem(this, 0);
		item.setPadding(1, 0, 0, 0);
		item.setIcon(icon, 480, 0);
		menuItems[0] = item;
		
		icon = Images.load("/i/general/my_location.png", true);
		item = new MenuItem(this, 1);
		item.setPadding(1, 0, 0, 0);
		item.setIcon(icon, 478, 0);
		menuItems[1] = item;
		
		icon = Images.load("/i/general/poi.png", true);
		item = new MenuItem(this, 2);
		item.setPadding(1, 0, 0, 0);
		item.setIcon(icon, 538, 0);
		menuItems[2] = item;
		
		icon = Images.load("/i/general/address_book.png", true);
		item = new MenuItem(this, 4);
		item.setPadding(1, 0, 0, 0);
		item.setIcon(icon, 481, 0);
		menuItems[4] = item;
		
		if (DeviceConfig.shareEnabled) {
			icon = Images.load("/i/general/inbox.png", true);
			item = new MenuItem(this, 5);
			item.setPadding(1, 0, 0, 0);
			item.setIcon(icon, 520, 0);
			menuItems[5] = item;
		}

		if (DeviceConfig.edition == 4 || DeviceConfig.edition == 3) {
			icon = Images.load("/i/general/upgrade.png", true);
			item = new MenuItem(this, 3);
			item.setPadding(1, 0, 0, 0);
			item.setIcon(icon, 534, 0);
			menuItems[3] = item;
		}
		
		icon = Images.load("/i/general/preferences.png", true);
		item = new MenuItem(this, 6);
		item.setPadding(1, 0, 0, 0);
		item.setIcon(icon, 539, 0);
		menuItems[6] = item;

		// Slot 0 opens screen 100, 1 navigates, 2 is the exit key and 3 the extras key; slots 2
		// and 3 may stay null.
		commands = new SoftKey[4];
		
		if(DeviceConfig.extras) {
			commands[3] = new SoftKey((short)385);
			addCommand(commands[3]);
		}
		addDefaultCommand(11);
		commands[0] = new SoftKey((short)585);
		addCommand(commands[0]);

		commands[1] = new SoftKey((short)363);
		addCommand(commands[1]);
		
		// When exit is not allowed, default command 0 is added instead of the exit soft key.
		if(canExit())
		{
			commands[2] = new SoftKey((short)406, 0, SoftKey.EXIT);
			addCommand(commands[2]);
		}
		else
			addDefaultCommand(0);
	}

	public final void refreshItems() {
		// Forces the list to lay out again, since its items are rebuilt below.
		needsLayout = true;
		// In edition 4, flag 4 on the upgrade entry is set while Settings.upgraded is false and
		// cleared once it is true.
		if(DeviceConfig.edition == 4 && menuItems[3] != null)
			menuItems[3].setFlag(4, !Settings.upgraded);
		this.removeAllItems();

		// Edition 3 lists entries in id order; 2 and 4 start with my location, points of interest,
		// then route planning; edition 1 adds whichever entries exist in id order; any other
		// edition leaves the list empty.
		switch (DeviceConfig.edition) {
		case 2:
			this.addItem(menuItems[1]);
			this.addItem(menuItems[2]);
			this.addItem(menuItems[0]);
			this.addItem(menuItems[4]);
			this.addItem(menuItems[5]);
			this.addItem(menuItems[6]);
			break;
		case 4:
			this.addItem(menuItems[1]);
			this.addItem(menuItems[2]);
			this.addItem(menuItems[0]);
			this.addItem(menuItems[4]);
			this.addItem(menuItems[5]);
			this.addItem(menuItems[3]);
			this.addItem(menuItems[6]);
			break;
		case 3:
			this.addItem(menuItems[0]);
			this.addItem(menuItems[1]);
			this.addItem(menuItems[2]);
			this.addItem(menuItems[3]);
			this.addItem(menuItems[4]);
			this.addItem(menuItems[5]);
			this.addItem(menuItems[6]);
			break;
		case 1:
			for (int i=0; i<7; i++) {
				if (menuItems[i] != null)
					this.addItem(menuItems[i]);
			}
			break;
		}
		
		// Runs after adding items so the inbox entry shows the current unread state.
		this.updateInboxIcon();
	}

	public final void onItemSelected(SoftKey command) {
		int id = -1; 
		// Soft keys are matched by identity against the stored array; an unmatched key, including
		// the exit key in slot 2, falls to the base class.
		for (int i = 0; i < 4; i++) {
			if (command == commands[i]) {
				id = i;
				break;
			}
		}
		
		switch (id) {
		case 0:
			controller.open(100, 0);
			break;
		case 1:
		controller.navigate(1);
			break;

		case 3:
			if(DeviceConfig.extras)
				controller.openExtras(null);
			break;
		default:
			super.onItemSelected(command);
			break;
		}
	}

	protected final void onCommand(ScreenItem item) {
		switch (item.id) {
			case 0:
				owner.planRoute();
				break;
			case 1:
				owner.showMyLocation();
				break;
			case 2:
				owner.findPoi();
				break;
			case 3:
				owner.upgrade();
				break;
			case 4:
				owner.openAddressBook();
				break;
			case 5:
				owner.openInbox();
				break;
			case 6:
				owner.host.showScreen(9, owner);
				break;
		}
	}

	public final void onShow() {
		updateInboxIcon();
		this.redraw();
	}
	
	/**
	 * Updates the inbox icon depending on whether there are unread messages
	 */
	private void updateInboxIcon() {
		boolean newInbox = false;
		Image icon = null;

		// Only when sharing is enabled, which is also when buildItems creates entry 5; the image
		// is swapped only if it loads.
		if (DeviceConfig.shareEnabled) {
			newInbox = Inbox.hasUnread();

			if (newInbox) {
				icon = Images.load("/i/general/inbox_new.png", true);
			} else {
				icon = Images.load("/i/general/inbox.png", true);
			}
			if (icon != null) {
				menuItems[5].setImage(icon, true);
			}
		}

	}

    protected final void onBack()
    {
		controller.back();
    }

    protected final void onKey(int type, int key)
    {
        super.onKey(type, key);
    }

}
