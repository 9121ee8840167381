/*
 * Search form with four list items kept by id in controls: 0 category, 1 place, 2 text field, 3
 * search button. Items take their icons and labels from SearchModel in updateControls, and
 * searching copies the text field's value into the model before calling search. prepare chooses
 * whether focus starts on the text field or the place item, and the text-entry soft key is enabled
 * only while the text field is selected.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SearchScreen extends ListScreen {

	/**
	 * Five percent of screen width, e.g. 12 pixels on a 240-wide screen; computed once when the
	 * class loads.
	 */
	private static final int SEARCH_PADDING = 5 * ScreenSize.width / 100;
	private static final int FIELD_PADDING = 5 * ScreenSize.width / 100;

	private SearchModel model;
	private MenuItem[] controls;
	private SoftKey[] commands;
	private TextInput textInput;

	public SearchScreen(int screenId, Module owner) {
		super(screenId, StringTable.getString(170), 2);
		topInset = 0;
		bottomInset = 0;
		this.model = (SearchModel) owner;
	}

	public final void buildItems() {
		super.buildItems();
		super.resetItems();

		textInput = new TextInput(this);
		textInput.setListener(this);

		controls = new MenuItem[4];

		InputItem input;
		input = new InputItem(this, 2, 2);
		input.setPadding(1, 0, 0, 0);
		input.setHint(StringTable.getText(209), 0);
		// Field padding adds to the input's existing margin, while the items below replace their
		// margin through a byte cast.
		input.margin += FIELD_PADDING;
		controls[2] = input;
		
		MenuItem control;
		control = new MenuItem(this, 3);
		control.setPadding(1, 0, 0, 0);
		control.margin = (byte) SEARCH_PADDING;
		// The search button gets one extra line and the same label id, 378, as the search soft
		// key; its width is two fifths of contentWidth, e.g. 80 for 200.
		control.lines++;
		control.setLabel(378, 0, -1);
		control.setSize((contentWidth << 1) / 5, -1);
		controls[3] = control;
		
		control = new MenuItem(this, 1);
		control.setPadding(1, 0, 0, 0);
		control.margin = (byte) FIELD_PADDING;
		controls[1] = control;
		
		control = new MenuItem(this, 0);
		control.setPadding(1, 0, 0, 0);
		controls[0] = control;
		// Array order is id order, so each item's position matches its id.
		this.setItems(controls);

		commands = new SoftKey[3];
		commands[0] = new SoftKey((short) 378, 9);
		commands[1] = new SoftKey((short) 414);
		
		addDefaultCommand(6);
		for (int i = 0; i < 3; i++) {
			if (commands[i] != null)
				addCommand(commands[i]);
		}
		// Default commands 9, 8, 11 and 0 come after the screen's own soft keys; default 6 comes
		// before them.
		addDefaultCommand(9);
		addDefaultCommand(8);
		addDefaultCommand(11);
		addDefaultCommand(0);
	}

	private void updateControls() {
		MenuItem control;

		control = controls[3];
		control.setImage(Images.get("/i/general/search.png"), true);

		model.update();

		control = controls[1];
		Image icon = model.getPlaceIcon();
		String name = model.getPlaceName();
		control.setImage(icon, true);
		control.setText(name);
		
		control = controls[0];
		Category category = model.getCategory();
		// A missing category asks the icon cache for id -1.
		control.setImage(model.host.getIconCache().getIcon(category == null ? -1 : category.id, true), true);
		control.setText(SearchModel.getCategoryName(model.getCategory()));

		super.relayout();
	}

	public final void prepare() {
		boolean focusInput = false;
		super.prepare();

		// Text input
		controls[2].setText(null);
		Place location = model.getPlace();
		// Focus goes to the text field when no place is chosen and location is enabled, or when
		// the place has type 12 or 16 and location is available or enabled; otherwise to the place
		// item.
		if (location == null) {
			if (Settings.locationEnabled) {
				focusInput = true;
			}
		} else {
			if (location.type == 12
					|| location.type == 16) {
				if (model.host.isLocationAvailable(false) || Settings.locationEnabled)
					focusInput = true;
			}
		}

		if (focusInput) {
			super.select(2, false);
		} else {
			super.select(1, false);
		}

		// Enabled here whichever item got focus; onSelectionChanged later ties it to the text
		// field being selected.
		commands[1].enabled = true;
	}

	public final void onHide() {
		model.visible = false;
		super.onHide();
	}

	protected final void refreshItems() {
		model.update();
		updateControls();
	}

    public final void onItemSelected(SoftKey cmd)
    {
        if(cmd == commands[0])
        {
            model.setQuery(((InputItem)controls[2]).value);
            model.search();
            return;
        }
        if(cmd == commands[1])
        {
            TextInput.open(textInput);
            return;
        }
        if (cmd == commands[2]) {
        	controller.open(610, 0);
        	return;
        }
        super.onItemSelected(cmd);
    }

    public final void onSelectionChanged()
    {
        ScreenItem item = super.getSelectedItem();
        boolean inputSelected = false;

        if(item != null && item.id == 2) {
			inputSelected = true;
		}

		commands[1].enabled = inputSelected;

		super.repaint();
    }

	
	protected final void onCommand(ScreenItem item) {
		switch (item.id) {
			case 0: {
				// The category item resets to the default category and first page, then
				// invalidates the model's screen; nothing changes if there is no default.
				Category category = Services.getInstance().getCategories().getDefault();
				if (category != null) {
					this.model.category = category;
					this.model.categoryPage = 0;
					this.model.host.invalidate(this.model.screenId);
				}
				break;
			}

			case 1:
				this.model.pendingAction = 6;
				model.chooseLocation();
				break;

			case 2:
				TextInput.open(this.textInput);
				break;

			case 3:
				model.setQuery(((InputItem) controls[2]).value);
				model.search();
				break;
		}

	}

	public final void onLocationUpdate() {
		boolean changed = false;
		this.model.update();

		// Only a place of type 12 follows position changes; the item is refreshed just when
		// position.version differs from the last one seen, which is then recorded.
		if (this.model.getPlace() != null && this.model.getPlace().type == 12) {
			changed = this.model.lastVersion != this.model.position
					.version;
			if (changed) {
				this.model.lastVersion = this.model.position.version;
			}
		}

		if (changed) {
			MenuItem control = controls[1];
			control.setImage(this.model.getPlaceIcon(), true);
			control.setText(this.model.getPlaceName());
			super.relayout();
		}
	}

	public final void onShow() {
		this.updateControls();
		super.relayout();
	}

	/**
	 * Puts text into the text field without relayout or repaint.
	 */
	final void onShow(String text) {
		controls[2].setText(text);
	}

}
