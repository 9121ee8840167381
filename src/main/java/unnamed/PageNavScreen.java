package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Page navigation bar
 */
public final class PageNavScreen extends BaseScreen {

	/** Side margin of the bar labels, 3% of the screen width */
	private static final int MARGIN = 3*Device.screenWidth/100;

	private Reader	reader;

	/** Page number text, e.g. 3/10 */
	private StringBuffer	pageText;

	/** Selects which of the two label sets is used */
	private boolean			altLabels = true;

	private Button[]	buttons;
	private Button	exitButton;

	/** Left edge of the label area */
	private int	leftX;
	/** Right edge of the label area */
	private int	rightX;

	/** Width of the page number label, then the outer edge of its area */
	private int labelWidth;
	private char[]	fullLabel;
	private char[]	pageLabel;

	/** Wrapped title of the current page */
	private TextBlock	listMenu;

	/** Label font */
	private BitmapFont	font;

	/** Height of the top bar */
	private int 	topY;

	public PageNavScreen(final int onId, final ScreenHandler handler) {
		super(onId, handler, null);
		reader = (Reader)handler;
	    pageText = new StringBuffer(16);
		customBar	= true;
		header	= null;
	}

	public final void layout() {
		listMenu	= new TextBlock(null, 2);

		// The bar is two text lines high plus 2 pixels, matching the two-line title wrap in
		// commitPage.
		topY	= (font = Theme.font).height << 1;
		topY	+= 2;

		leftX = MARGIN;
		rightX = width - MARGIN;

		leftX = leftX;
		rightX = rightX;

		// Measured before the page-number area is reserved, so these labels may span the full bar.
		fullLabel = TextUtil.fitLabel(164, font, rightX - leftX);
		if ( altLabels ) {
			pageLabel = TextUtil.fitLabel(201, font, rightX - leftX);
		} else {
			pageLabel = TextUtil.fitLabel(202, font, rightX - leftX);
		}

		// Sized for a three-digit "current/count" label plus 3 pixels; after the branch below this
		// holds the outer edge of the page-number area, not a width.
		labelWidth = font.stringWidth("888/888") + 3;

		// reserve room for the page number and keep its outer edge
		if ( Theme.rightToLeft ) {
		  // Right to left: the page number takes the right end, rightX becomes its inner edge and
		  // labelWidth its outer edge.
		  int edge = rightX;
		  rightX -= labelWidth;
		  labelWidth = edge;
		} else {
		  // Left to right: e.g. MARGIN 7 and a label width of 40 give leftX 47 and labelWidth 7.
		  int edge = leftX;
		  leftX	+= labelWidth;
		  labelWidth = edge;
		}

		super.setBars(topY, 0);

		setContentArea(0, topY, width, height - topY);
		buttons = new Button[13];
		if ( altLabels ) {
			buttons[0] = new Button((short)501);
			buttons[1] = new Button((short)437);
			buttons[2] = new Button((short)439);
		    buttons[8] = new Button((short)398);
		    buttons[5] = new Button((short)396);
		} else {
			buttons[0] = new Button((short)502);
			buttons[1] = new Button((short)438);
			buttons[2] = new Button((short)440);
		    buttons[8] = new Button((short)399);
		    buttons[5] = new Button((short)397); 
		}

	    buttons[3] =  new Button((short)429);
	    buttons[4] =  new Button((short)432);

	    buttons[6] = new Button((short)424);
	    buttons[7] = new Button((short)466);

	    buttons[9] = new Button((short)364);
        buttons[10] = new Button((short)365);
        buttons[12] = new Button((short)433);

	    buttons[11] = new Button((short)417);

		// Slot 9 stays null when locations are off; every loop over buttons skips null slots.
		if ( ! Config.locationsAvailable || ! Config.locationsEnabled ) {
	      buttons[9] = null;
		}
		exitButton = new Button((short)371, -1);
	}


	/**
	 * Sets up the button states and labels
	 * according to the current page and mode.
	 */
	protected final void updateButtons() {
	    clearButtons();
		// State 3 shows only the exit button; onButton handles that state separately.
		if ( state == 3 ) {
			addSoftKey(7);
			addButton(exitButton);
			return;
		}

		for (int i = 0; i < 13; i++)
			if ( buttons[i] != null ) { addButton(buttons[i]); buttons[i].enabled = true; }

		if ( altLabels )
			buttons[5].setLabel(Strings.get(396));
		else
			buttons[5].setLabel(Strings.get(397));
		// The casts here and below require the handler to be a SelectionReader.
		if ( reader.mode == 0
			 || ((SelectionReader)reader).selecting ) {
			buttons[0].enabled = false;
			buttons[3].enabled = false;
			buttons[4].enabled = false;
			buttons[12].enabled = ! ((SelectionReader)reader).selecting;
			addSoftKey(6);
		}
		if ( super.links != null && super.links.length > 0 ) {
			buttons[11].enabled	= true;
			buttons[11].placement		= 2;
		} else {
			buttons[11].enabled		= false;
			buttons[10].placement		= 2;
		}
		if ( ((SelectionReader)reader).selecting ) {
			buttons[2].enabled	= false;
			buttons[1].enabled	= false;
			buttons[5].placement	= 0;
		} else {
			// Back needs a previous page and forward a next one, so neither is enabled on a single
			// page.
			buttons[2].enabled	= reader.book.current > 0;
			buttons[1].enabled	= reader.book.current < reader.book.count - 1;
			buttons[5].placement	= 1;
		}
		addSoftKey(11);
		addSoftKey(0);
	}

	public final void show() {
		reader.pageChanged = true;
		updateButtons();
		super.show();
	}

	public final void onButton(final Button e) {
		if ( state != 3 ) {
			int index = -1;
			for (int i = 0; i < 13; i++)
				if ( e == buttons[i] ) { index = i; break; }

			int action = 0;
			int result = 0;

			if ( index >= 0 ) {
				// Button 5 keeps the menu open while its panel opens; every other button closes
				// it.
				if ( index != 5 ) showMenu(false);
				switch ( index ) {
				  case 0:
					result = reader.play();
					action = 1;
					break;

				  case 1:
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
				// Result 1 leaves for nextScreen and -1 shows an error; otherwise the bar is
				// refreshed only when the page changed.
				if ( result == 1 ) {
					active = false;
					navigate(this, nextScreen, null, 0);
				} else if ( result == -1 )
					owner.showError((String)null, 0);
				else {
					if ( action == 1 ) {
						reader.pageChanged = true;
						commitPage(true);
					}
				}
			} else
				super.onButton(e);
		} else
			if ( buttonIndex(e) == 7 ) cancelState();
			else if ( e == exitButton ) close();
	}

	protected final void paint(Graphics g) {
		super.paintContent(g);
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
		int y = (barHeight - font.height) / 2;
		int x = width / 2;
		if ( status.isActive() ) {
			status.paint(g, Theme.font, x, y,
				   Graphics.HCENTER | Graphics.TOP);
		} else if ( ((SelectionReader)reader).selecting )
			font.drawChars(fullLabel, g, x, y,
					Graphics.HCENTER | Graphics.TOP);
		else  if ( reader.hasPages() ) {
			// draw page ruler
			int	rx;
			int	anchor;

			rx = Theme.rightToLeft ? rightX : leftX;
			// draw the rulers
			g.drawLine(rx, 0, rx, barHeight - 1);

			g.setColor(Config.textColor);
			pageText.setLength(0);
			// The page index is zero-based, so current 2 of 10 shows as "3/10".
			pageText.append(reader.book.current + 1); pageText.append('/'); pageText.append(reader.book.count);
			y = (barHeight - font.height) / 2;
			// Centers the number between the inner edge and the outer edge kept in labelWidth.
			x	= Theme.rightToLeft ? ((rightX + labelWidth) >> 1) : ((leftX + labelWidth) >> 1);
			font.drawString(pageText.toString(), g, x, y,
					Graphics.HCENTER | Graphics.TOP);

			if ( Theme.rightToLeft ) {
				rx	= leftX;
				anchor	= Graphics.TOP | Graphics.LEFT;
			}  else {
				rx	= rightX;
				anchor	= Graphics.TOP | Graphics.RIGHT;
			}

			if ( listMenu.hasText() ) {
				// Centers the wrapped title vertically for one or two lines.
				y = (barHeight - font.height * listMenu.lineCount) / 2;
				while ( listMenu.drawNextLine(g, font, rx, y, anchor) >= 0 ) y += font.height;
			}
		} else {
			y = (barHeight - font.height) / 2;
			x = width / 2;
			font.drawChars(pageLabel, g, x, y,
					Graphics.HCENTER | Graphics.TOP);
		}
    }

	protected final void commitPage(boolean records) {
		// The slot and title are rebuilt only after a page change; refresh runs every time.
		if ( reader.pageChanged ) {
			Slot	slot;

			slot = slots[5];
			slot.action	= new PageAction((byte)11);
			slot.action.offset	= reader.book.pages[reader.book.current].offset;
			((RangeAction)slot.action).length	= reader.book.pages[reader.book.current].length;
			slot.state	= 1;
			listMenu.setText(reader.book.pages[reader.book.current].title);
			// Wraps to the width left after the page-number area was reserved.
			TextUtil.wrap(listMenu, font, 2, rightX - leftX);
			reader.pageChanged = false;
		 }
		super.refresh(records);
	}

	protected final void onKey(final int type, final int key) {
		boolean done = false;

		if ( type == 2 ) {
			done = true;
			switch( key ) {
			  // Follows the same rule that enables button 0 instead of reading its enabled flag.
			  case Canvas.KEY_NUM1: if ( ! ((SelectionReader)reader).selecting
									 && reader.mode == 1 ) onButton(buttons[0]);
								   break;
			  case Canvas.KEY_NUM3: if ( buttons[1].enabled ) onButton(buttons[1]);
								   break;
			  case Canvas.KEY_NUM9: if ( buttons[2].enabled ) onButton(buttons[2]);
								   break;

			  default: done = false;
			}
		}
		if ( ! done ) super.onKey(type, key);
	}

	protected final void onFire() {
		if ( reader.mode == 1 ) {
		 	if ( ! ((SelectionReader)owner).selecting )
				reader.bookmarkPage();
			else if ( owner.finishSelection() ) {
				((SelectionReader)owner).selecting = false;
				setMode(1, true);
				commitPage(true);
				updateButtons();
				invalidate();
			}
		} else
			midlet.showMessage(503);
	}

}
