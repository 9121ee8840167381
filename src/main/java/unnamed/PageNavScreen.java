/*
 * Shows a book page with a custom top bar (page number, page title or a fallback label) and a
 * table of soft keys mapped to reader actions. buildItems must run first: it lays out the bar,
 * computes label edges and creates the keys that updateButtons and onItemSelected index into.
 * updateButtons enables keys from the reader mode, the selection state, the page links and the
 * page position. Selecting a key or pressing a shortcut runs the action, and page changes are
 * committed through commitPage. reader.pageChanged is the shared flag: show and successful page
 * actions set it, and commitPage reloads slot 5 and the title only while it is set, then clears
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Page navigation bar
 */
public final class PageNavScreen extends BaseScreen {

	/** Side margin of the bar labels, 3% of the screen width */
	private static final int MARGIN = 3*ScreenSize.width/100;

	private Reader	reader;
	private SelectionReader	owner;

	/** Page number text, e.g. 3/10 */
	private StringBuffer	pageText;

	/** Selects which of the two label sets is used */
	private boolean			altLabels = true;

	/**
	 * Indexed by the position onItemSelected switches on; entry 9 stays null when locations are
	 * unavailable or disabled.
	 */
	private SoftKey[]	buttons;
	private SoftKey	exitButton;

	/** Left edge of the label area */
	private int	leftX;
	/** Right edge of the label area */
	private int	rightX;

	/** Width of the page number label, then the outer edge of its area */
	private int labelWidth;
	/**
	 * fullLabel is drawn while the owner is selecting; pageLabel is drawn when the reader has no
	 * pages.
	 */
	private char[]	fullLabel;
	private char[]	pageLabel;

	/** Wrapped title of the current page */
	private CharBuffer	pageTitle;

	/** Label font */
	private TextMeasure	font;

	/** Height of the top bar */
	private int 	topY;

	/**
	 * The handler must be both a Reader and a SelectionReader, or the casts below throw
	 * ClassCastException.
	 */
	public PageNavScreen(final int screenId, final Module handler) {
		super(screenId, handler, null);
		reader = (Reader)handler;
		owner = (SelectionReader)handler;
	    pageText = new StringBuffer(16);
		customBar	= true;
		title	= null;
	}

	public final void buildItems() {
		pageTitle	= new CharBuffer(null, 2);

		// Two label lines plus 2 px, so the bar fits the two-line page title; a lineHeight of 14
		// gives 30.
		topY	= (font = Config.font).lineHeight << 1;
		topY	+= 2;

		leftX = MARGIN;
		rightX = width - MARGIN;

		fullLabel = UiHelper.wrapResourceText(164, font, rightX - leftX);
		if ( altLabels ) {
			pageLabel = UiHelper.wrapResourceText(201, font, rightX - leftX);
		} else {
			pageLabel = UiHelper.wrapResourceText(202, font, rightX - leftX);
		}

		// Wide enough for three-digit page counts such as 123/456, plus 3 px.
		labelWidth = font.stringWidth("888/888") + 3;

		// reserve room for the page number and keep its outer edge
		if ( Config.rightToLeft ) {
		  // After this block labelWidth holds the outer edge of the page number area, not a width.
		  // For example, with a left-to-right layout, width 240 and a width of 50, MARGIN is 7,
		  // leftX becomes 57 and labelWidth becomes 7.
		  int edge = rightX;
		  rightX -= labelWidth;
		  labelWidth = edge;
		} else {
		  int edge = leftX;
		  leftX	+= labelWidth;
		  labelWidth = edge;
		}

		super.setBars(topY, 0);

		setContentArea(0, topY, width, height - topY);
		buttons = new SoftKey[13];
		if ( altLabels ) {
			buttons[0] = new SoftKey((short)501);
			buttons[1] = new SoftKey((short)437);
			buttons[2] = new SoftKey((short)439);
		    buttons[8] = new SoftKey((short)398);
		    buttons[5] = new SoftKey((short)396);
		} else {
			buttons[0] = new SoftKey((short)502);
			buttons[1] = new SoftKey((short)438);
			buttons[2] = new SoftKey((short)440);
		    buttons[8] = new SoftKey((short)399);
		    buttons[5] = new SoftKey((short)397); 
		}

	    buttons[3] =  new SoftKey((short)429);
	    buttons[4] =  new SoftKey((short)432);

	    buttons[6] = new SoftKey((short)424);
	    buttons[7] = new SoftKey((short)466);

	    buttons[9] = new SoftKey((short)364);
        buttons[10] = new SoftKey((short)365);
        buttons[12] = new SoftKey((short)433);

	    buttons[11] = new SoftKey((short)417);

		if ( ! Config.locationsAvailable || ! Settings.locationEnabled ) {
	      buttons[9] = null;
		}
		// Kept outside the array so that only state 3 adds it.
		exitButton = new SoftKey((short)371, -1);
	}


	/**
	 * Sets up the button states and labels
	 * according to the current page and mode.
	 */
	protected final void updateButtons() {
	    clearButtons();
		// State 3 shows only the exit button; onItemSelected handles that state separately.
		if ( state == 3 ) {
			addDefaultCommand(7);
			addCommand(exitButton);
			return;
		}

		// The null check skips the location key when it was removed in buildItems.
		for (int i = 0; i < 13; i++)
			if ( buttons[i] != null ) { addCommand(buttons[i]); buttons[i].enabled = true; }

		if ( altLabels )
			buttons[5].setLabel(StringTable.getString(396));
		else
			buttons[5].setLabel(StringTable.getString(397));
		// In mode 0 or while selecting, play, delete and add-on are disabled; bookmark is disabled
		// only while selecting.
		if ( reader.mode == 0
			 || owner.selecting ) {
			buttons[0].enabled = false;
			buttons[3].enabled = false;
			buttons[4].enabled = false;
			buttons[12].enabled = ! owner.selecting;
			addDefaultCommand(6);
		}
		// With links, the link key gets placement 2; otherwise key 10 takes it.
		if ( super.links != null && super.links.length > 0 ) {
			buttons[11].enabled	= true;
			buttons[11].placement		= 2;
		} else {
			buttons[11].enabled		= false;
			buttons[10].placement		= 2;
		}
		if ( owner.selecting ) {
			buttons[2].enabled	= false;
			buttons[1].enabled	= false;
			buttons[5].placement	= 0;
		} else {
			// Previous needs current > 0 and next needs current < count - 1; with count 10 and
			// current 9, only previous is enabled.
			buttons[2].enabled	= reader.book.current > 0;
			buttons[1].enabled	= reader.book.current < reader.book.count - 1;
			buttons[5].placement	= 1;
		}
		addDefaultCommand(11);
		addDefaultCommand(0);
	}

	public final void show() {
		// Forces the next commitPage to reload the page slot and title.
		reader.pageChanged = true;
		updateButtons();
		super.show();
	}

	public final void onItemSelected(final SoftKey command) {
		if ( state != 3 ) {
			int index = -1;
			for (int i = 0; i < 13; i++)
				if ( command == buttons[i] ) { index = i; break; }

			int action = 0;
			int result = 0;

			// Commands outside the array, index -1, fall through to the base screen.
			if ( index >= 0 ) {
				// SoftKey 5 keeps the menu open while its panel opens; every other button closes
				// it.
				if ( index != 5 ) showMenu(false);
				switch ( index ) {
				  case 0:
					result = reader.play();
					action = 1;
					break;

				  case 1:
					// A zero result means the page turned, so it is committed below.
					if ( (result = reader.turnPage(true, false)) == 0 ) action = 1;
					break;

				  case 2:
					if ( (result = reader.turnPage(false, false)) == 0 ) action = 1;
					break;

				  case 3:
					reader.deletePlace();
					break;

				  case 4:
					reader.addOn();
					break;
					
				  case 5:
				    super.openPanel(0);
				    break;

				  case 6:
					super.openPanel(1);
				    break;

				  case 7:
					deselect();
					break;

				  case 8:
					super.openPanel(3);
					break;

				  case 9:
					super.openPanel(4);
					break;

				  case 10:
				    super.openPanel(5);
				    break;

				  case 11:
					super.openPanel(6);
				    break;

				  case 12:
					reader.bookmarkPage();
					break;
				}
				// A result of 1 leaves for nextScreen, -1 reports an error, and any other result
				// commits the page only when the action asked for it.
				if ( result == 1 ) {
					active = false;
					navigate(this, nextScreen, null, 0);
				} else if ( result == -1 )
					owner.showError(null, 0);
				else {
					if ( action == 1 ) {
						reader.pageChanged = true;
						commitPage(true);
					}
				}
			} else
				super.onItemSelected(command);
		} else
			if ( buttonIndex(command) == 7 ) cancelState();
			else if ( command == exitButton ) close();
	}

	protected final void paint(Graphics g) {
		super.paint(g);
		// The bar is repainted only when the clip reaches into it.
		if ( g.getClipY() < barHeight )
			paintBar(g);
	}

	/**
	 * Paints the top bar with the page labels and the page title.
	 *
	 * @param	g	device context.
	 */
	protected final void paintBar(Graphics g) {
		// draw bar's bg color
		if ( Config.barColor == 0xff000000 )
			g.setColor(Config.backgroundColor);
		else
			g.setColor(Config.barColor);
		g.fillRect(0, 0, width, barHeight);

		// draw the bar's border
		g.setColor(0xd6e0e3);
		g.drawLine(0, 0, width, 0);
		g.drawLine(0, barHeight - 1, width, barHeight - 1);

		// draw the labels
		g.setColor(Config.textColor);
		int y = (barHeight - font.lineHeight) / 2;
		int x = width / 2;
		if ( status.isActive() ) {
			status.paint(g, Config.font, x, y,
				   Graphics.HCENTER | Graphics.TOP);
		} else if ( owner.selecting )
			font.drawChars(fullLabel, g, x, y,
					Graphics.HCENTER | Graphics.TOP);
		else  if ( reader.hasPages() ) {
			// draw page ruler
			int	rx;
			int	anchor;

			// The separator sits at the inner edge of the page number area.
			rx = Config.rightToLeft ? rightX : leftX;
			// draw the rulers
			g.drawLine(rx, 0, rx, barHeight - 1);

			g.setColor(Config.textColor);
			pageText.setLength(0);
			// current is zero-based, so current 2 of 10 shows 3/10.
			pageText.append(reader.book.current + 1); pageText.append('/'); pageText.append(reader.book.count);
			y = (barHeight - font.lineHeight) / 2;
			// Centres the number between the inner edge and the stored outer edge; with leftX 57
			// and labelWidth 7 this gives x = 32.
			x	= Config.rightToLeft ? ((rightX + labelWidth) >> 1) : ((leftX + labelWidth) >> 1);
			font.drawString(pageText.toString(), g, x, y,
					Graphics.HCENTER | Graphics.TOP);

			// The title is anchored at the edge opposite the page number.
			if ( Config.rightToLeft ) {
				rx	= leftX;
				anchor	= Graphics.TOP | Graphics.LEFT;
			}  else {
				rx	= rightX;
				anchor	= Graphics.TOP | Graphics.RIGHT;
			}

			if ( pageTitle.hasText() ) {
				// Centres all title lines vertically; barHeight 30, lineHeight 14 and two lines
				// give y = 1.
				y = (barHeight - font.lineHeight * pageTitle.lineCount) / 2;
				while ( pageTitle.drawNextLine(g, font, rx, y, anchor) >= 0 ) y += font.lineHeight;
			}
		} else {
			y = (barHeight - font.lineHeight) / 2;
			x = width / 2;
			font.drawChars(pageLabel, g, x, y,
					Graphics.HCENTER | Graphics.TOP);
		}
    }

	protected final void commitPage(boolean records) {
		if ( reader.pageChanged ) {
			Slot	slot;

			// Slot 5 receives a PageAction of code 11 with the current page's offset and length,
			// and its state is set to 1.
			slot = slots[5];
			slot.action	= new PageAction((byte)11);
			slot.action.offset	= reader.book.pages[reader.book.current].offset;
			slot.action.length	= reader.book.pages[reader.book.current].length;
			slot.state	= 1;
			pageTitle.setText(reader.book.pages[reader.book.current].title);
			// The title is rewrapped to the label area between leftX and rightX.
			UiHelper.layoutTextHeight(pageTitle, font, 2, rightX - leftX);
			// Cleared so that later refreshes skip reloading an unchanged page.
			reader.pageChanged = false;
		 }
		super.refresh(records);
	}

	protected final void onKey(final int type, final int key) {
		boolean done = false;

		// Key type 2 maps 1, 3 and 9 to play, next and previous; play needs mode 1 and no
		// selection. Next and previous follow their enabled flags, and any other key goes to the
		// base screen.
		if ( type == 2 ) {
			done = true;
			switch( key ) {
			  case Canvas.KEY_NUM1: if ( ! owner.selecting
									 && reader.mode == 1 ) onItemSelected(buttons[0]);
								   break;
			  case Canvas.KEY_NUM3: if ( buttons[1].enabled ) onItemSelected(buttons[1]);
								   break;
			  case Canvas.KEY_NUM9: if ( buttons[2].enabled ) onItemSelected(buttons[2]);
								   break;

			  default: done = false;
			}
		}
		if ( ! done ) super.onKey(type, key);
	}

	protected final void onFire() {
		// In mode 1, fire bookmarks the page, or finishes a selection. After a selection it
		// returns to mode 1, commits the page and rebuilds the keys, because updateButtons depends
		// on owner.selecting.
		if ( reader.mode == 1 ) {
		 	if ( ! owner.selecting )
				reader.bookmarkPage();
			else if ( owner.finishSelection() ) {
				owner.selecting = false;
				setMode(1, true);
				commitPage(true);
				updateButtons();
				invalidate();
			}
		} else
			controller.showNotice(StringTable.getString(503));
	}

}
