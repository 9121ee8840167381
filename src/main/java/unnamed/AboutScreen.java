/*
 * Shows a text built from string 62 with the app name filled in, under a centred icon when that
 * image loads. While Config.termsPending is set it offers accept and decline soft keys, otherwise
 * a single close key; the owner's acceptTerms gets true only for accept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends BaseScreen {

	private CharBuffer layout;
	private MainMenuModel owner;
	
	private SoftKey accept;
	private SoftKey decline;
	private SoftKey close;

	public AboutScreen(int screenId, Module owner) {
		super(screenId, null);
		this.owner = (MainMenuModel) owner;
		layout = new CharBuffer();
	}

	public final void buildItems() {
		super.buildItems();
		if(Config.termsPending)
		{
			accept = new SoftKey((short)403);
			decline = new SoftKey((short)405);
			addCommand(accept);
			addCommand(decline);
			return;
		}
		close = new SoftKey((short)404);
		addCommand(close);
	}
	
	public final void prepare() {
		super.prepare();
		// Width left for text after a margin on each side, e.g. content width 240 and margin 4
		// give 232.
		int textWidth = getContentWidth() - (BaseScreen.margin << 1);
		layout.setText(StringTable.getFormattedText(62, "<MIDLET_NAME>", Config.appName));

		UiHelper.layoutTextHeight(layout, Config.font, 30, textWidth);
	}

	protected final void paintContent(Graphics g) {
		int y = 0;
		if (super.beginPaint(g)) {
			int lineSpacing = Config.font.lineHeight - 1;

			g.setColor(textColor);
			Image img = Images.get("/i/polaris_icon.png");
			if (img != null) {
				g.drawImage(img, (getContentWidth() - img.getWidth()) / 2, 0, 0);
				// Text starts below the icon; without the icon it starts at the top.
				y = img.getHeight();
			}

			y = super.drawText(layout, Config.font, BaseScreen.margin, y, lineSpacing);
		}
		// endPaint runs even when beginPaint refuses, then with y still 0; otherwise y is the
		// bottom returned by drawText.
		super.endPaint(g, y);
	}

	public final void onItemSelected(SoftKey command) {
		if(command == accept)
		{
			owner.acceptTerms(true);
			return;
		}
		else if(command == decline || command == close)
		{
			owner.acceptTerms(false);
			return;
		}
		
	}

}
