package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * A full screen with a title bar (or a bar the screen paints itself), a content area that
 * scrolls, and a soft key bar: the right soft key and the left one, which opens a menu of the
 * keys when more than two are enabled.
 */
public abstract class BaseScreen extends Canvas {
    public static final int margin = 4;
    static final int BAR_COLOR = 0x1f3f6f;

    public final int id;
    protected AppHost controller;
    protected Module module;
    protected String title;
    protected boolean built;
    protected boolean active;
    protected int state;
    /** Set when the screen paints its own top bar. */
    protected boolean customBar;
    protected int width;
    protected int height;
    protected int textColor = Config.textColor;
    protected int barHeight;
    protected int bottomBarHeight;
    protected int contentY;
    protected int contentWidth;
    protected int contentHeight;
    protected int scrollY;
    /** How far the content painted last reached. */
    protected int contentExtent;
    protected final Vector commands = new Vector();
    protected StatusLine status;
    /** The screen that navigate leaves for. */
    protected int nextScreen = 203;
    /** Slot 5 holds the range of the module's text that the content shows. */
    protected final Slot[] slots = new Slot[6];
    /** The phone numbers in the content. */
    protected String[] links;
    private CharBuffer content;
    private Graphics paintGraphics;
    private SoftKey leftKey;
    private SoftKey rightKey;
    private Vector menu;
    private int menuIndex;

    public BaseScreen(int id, String title) {
        this(id, null, title);
    }

    public BaseScreen(int id, Module module, String title) {
        this.id = id;
        this.module = module;
        this.title = title;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        ScreenSize.width = width;
        ScreenSize.height = height;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
        setBars(Config.titleFont.lineHeight + 4, 0);
    }

    /** The bottom bar is at least as high as the soft key bar. */
    protected final void setBars(int top, int bottom) {
        barHeight = top;
        bottomBarHeight = Math.max(bottom, Config.font.lineHeight + 4);
        setContentArea(0, top, width, height - top - bottomBarHeight);
    }

    /** The content area ends above the bottom bar. */
    protected final void setContentArea(int x, int y, int w, int h) {
        contentY = y;
        contentWidth = w;
        contentHeight = Math.min(h, height - bottomBarHeight - y);
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    /** Called once, before the screen is first shown, to make its keys and items. */
    public void buildItems() {
        commands.removeAllElements();
    }

    public void prepare() {
    }

    protected void refreshItems() {
    }

    public void onShow() {
    }

    public void onLocationUpdate() {
    }

    public void onHide() {
        active = false;
    }

    /** Shows the screen: prepares it, refreshes its items and puts it on the display. */
    public void show() {
        status = controller.status;
        active = true;
        prepare();
        commitPage(true);
        refreshItems();
        onShow();
        controller.display.setCurrent(this);
        repaint();
    }

    protected final void resetLayout() {
        scrollY = 0;
    }

    public final void addCommand(SoftKey key) {
        commands.addElement(key);
    }

    /**
     * Adds one of the default keys: 0 Back, 6 Exit, 7 Cancel, 8 Select, 9 Help, 11 About.
     */
    public final void addDefaultCommand(int defaultId) {
        short label = (short) (defaultId == 0 ? 371 : defaultId == 6 ? 406 : defaultId == 7 ? 700
                : defaultId == 8 ? 701 : defaultId == 9 ? 424 : 702);
        SoftKey key = new SoftKey(label, -1, defaultId == 0 ? -100 : defaultId == 7 ? -99 : defaultId == 6 ? SoftKey.EXIT : 0);
        key.defaultId = defaultId;
        addCommand(key);
    }

    /** A soft key was chosen. The default keys are handled here. */
    public void onItemSelected(SoftKey key) {
        if (key.priority == SoftKey.EXIT) {
            controller.finish(true);
        }
        switch (key.defaultId) {
            case 0:
                onBack();
                break;
            case 7:
                cancelState();
                break;
            case 8:
                onFire();
                break;
            case 9:
                controller.open(id, 0);
                break;
            case 11:
                controller.showScreen(204, controller.getModule(211));
                break;
        }
    }

    protected void onBack() {
        controller.back();
    }

    protected void cancelState() {
        state = 0;
        if (module instanceof Reader) {
            ((Reader) module).cancelLoad();
        }
        repaint();
    }

    protected final void setMode(int newState, boolean repaint) {
        state = newState;
        if (repaint) {
            repaint();
        }
    }

    protected final void clearButtons() {
        commands.removeAllElements();
    }

    protected final int buttonIndex(SoftKey key) {
        return key.defaultId;
    }

    protected final void showMenu(boolean open) {
        if (!open) {
            menu = null;
        } else if (leftKey != null && leftKey.defaultId == -2) {
            onKey(2, -6);
        }
        repaint();
    }

    protected final void invalidate() {
        repaint();
    }

    protected final void deselect() {
        scrollY = 0;
        repaint();
    }

    protected final void navigate(BaseScreen from, int screenId, Object arg, int flags) {
        controller.showScreen(screenId, module);
    }

    protected final void close() {
        controller.back();
    }

    /** Puts the page again into the content; a screen of pages refreshes it here. */
    protected void commitPage(boolean top) {
    }

    /** Sets the keys up for what the content shows now; refresh calls it. */
    protected void updateButtons() {
    }

    /**
     * Shows the range of slot 5 of the reader's text in the content, and finds the phone numbers
     * in it: runs of digits, spaces and + - ( ) with at least six digits.
     */
    protected final void refresh(boolean top) {
        RangeAction range = slots[5].action;
        String page = new String(((Reader) module).book.text, range.offset, range.length);
        content = new CharBuffer(page.toCharArray(), 8);
        UiHelper.layoutTextHeight(content, Config.font, 200, contentWidth - 2 * margin);
        Vector numbers = new Vector();
        int start = -1;
        for (int i = 0; i <= page.length(); i++) {
            char c = i < page.length() ? page.charAt(i) : '\n';
            if ("0123456789+-() ".indexOf(c) < 0) {
                String number = start < 0 ? "" : UiHelper.extractDigits(page.substring(start, i));
                if (number.length() >= 6) {
                    numbers.addElement(number);
                }
                start = -1;
            } else if (start < 0 && c != ' ') {
                start = i;
            }
        }
        links = new String[numbers.size()];
        numbers.copyInto(links);
        if (top) {
            scrollY = 0;
        }
        updateButtons();
        repaint();
    }

    /**
     * Opens a panel of the reader's page: 0 its place in the book, 1 help, 3 all pages to go to,
     * 4 the distance from here, 5 the whole page, 6 its phone numbers to call.
     */
    protected final void openPanel(int panel) {
        final Reader reader = (Reader) module;
        final Book book = reader.book;
        Place page = book.pages[book.current];
        if (panel == 1) {
            controller.open(601, 0);
        } else if (panel == 3 || panel == 6) {
            final List list = new List(StringTable.getString(panel == 3 ? 398 : 731), Choice.IMPLICIT);
            for (int i = 0; i < (panel == 3 ? book.count : links.length); i++) {
                list.append(panel == 3 ? book.pages[i].name : links[i], null);
            }
            list.addCommand(new Command(StringTable.getString(371), Command.BACK, 1));
            list.setCommandListener(new CommandListener() {
                public void commandAction(Command c, Displayable d) {
                    controller.display.setCurrent(BaseScreen.this);
                    if (c == List.SELECT_COMMAND && list.getTitle().equals(StringTable.getString(398))) {
                        book.current = list.getSelectedIndex();
                        reader.update();
                    } else if (c == List.SELECT_COMMAND) {
                        new PhoneDialer(controller.midlet, (byte) 0, links[list.getSelectedIndex()], false, StringTable.getString(28)).start();
                    }
                }
            });
            if (list.size() == 0 && panel == 6) {
                controller.showNotice(StringTable.getString(732));
            } else {
                controller.display.setCurrent(list);
            }
        } else {
            String text = panel == 0 ? (book.current + 1) + "/" + book.count + "\n" + page.name
                    : panel == 5 ? new String(book.text, page.offset, page.length)
                    : controller.isLocationAvailable(false) && page.located
                    ? Book.pageText(new Place("", page.latitude, page.longitude, true, "", 0), controller.session.currentPosition)
                    : StringTable.getString(78);
            Alert alert = new Alert(page.name, text, null, null);
            alert.setTimeout(Alert.FOREVER);
            controller.display.setCurrent(alert, this);
        }
    }

    protected void onFire() {
    }

    /** Moves within the content: the plain screen scrolls by a line. */
    protected void onMove(int dir) {
        int max = Math.max(0, contentExtent - contentHeight);
        scrollY = Math.max(0, Math.min(max, scrollY + dir * Config.font.lineHeight));
        repaint();
    }

    protected void keyPressed(int keyCode) {
        onKey(2, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        onKey(3, keyCode);
    }

    /** A key event: type 2 pressed, 3 repeated. */
    protected void onKey(int type, int key) {
        int action = key == -6 || key == -7 ? 0 : getGameAction(key);
        if (menu != null) {
            if (action == UP || action == DOWN) {
                menuIndex = (menuIndex + (action == UP ? menu.size() - 1 : 1)) % menu.size();
            } else if (key == -6 || action == FIRE) {
                SoftKey chosen = (SoftKey) menu.elementAt(menuIndex);
                menu = null;
                onItemSelected(chosen);
            } else if (key == -7) {
                menu = null;
            }
            repaint();
        } else if (key == -6 && leftKey != null) {
            if (leftKey.defaultId == -2) {
                menu = new Vector();
                for (int i = 0; i < commands.size(); i++) {
                    SoftKey k = (SoftKey) commands.elementAt(i);
                    if (k.enabled && k != rightKey) {
                        menu.addElement(k);
                    }
                }
                menuIndex = 0;
                repaint();
            } else {
                onItemSelected(leftKey);
            }
        } else if (key == -7 && rightKey != null) {
            onItemSelected(rightKey);
        } else if (action == UP || action == DOWN) {
            onMove(action == UP ? -1 : 1);
        } else if (action == FIRE) {
            onFire();
        }
    }

    /** Picks the right key, and the left key or the menu key, from the enabled keys. */
    private void layoutKeys() {
        rightKey = null;
        SoftKey other = null;
        int others = 0;
        for (int i = 0; i < commands.size() && (rightKey == null || rightKey.placement != 1); i++) {
            SoftKey k = (SoftKey) commands.elementAt(i);
            if (k.enabled && (k.placement == 1 || k.priority < 0 && (rightKey == null || k.priority < rightKey.priority))) {
                rightKey = k;
            }
        }
        for (int i = 0; i < commands.size(); i++) {
            SoftKey k = (SoftKey) commands.elementAt(i);
            if (k.enabled && k != rightKey) {
                other = k;
                others++;
            }
        }
        if (others > 1) {
            other = new SoftKey((short) 703);
            other.defaultId = -2;
        }
        leftKey = other;
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(Config.backgroundColor);
        g.fillRect(0, 0, width, height);
        paintContent(g);
        g.setClip(0, 0, width, height);
        TextMeasure f = Config.font;
        if (!customBar) {
            paintBarBackground(g, 0, barHeight);
            g.setColor(0xffffff);
            String text = status != null && status.isActive() ? null : title;
            if (text != null) {
                Config.titleFont.drawString(text, g, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
            } else if (status != null && status.isActive()) {
                status.paint(g, Config.titleFont, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        layoutKeys();
        if (leftKey != null || rightKey != null) {
            int y = height - bottomBarHeight;
            paintBarBackground(g, y, bottomBarHeight);
            g.setColor(0xffffff);
            if (leftKey != null) {
                f.drawString(leftKey.text, g, 3, y + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (rightKey != null) {
                f.drawString(rightKey.text, g, width - 3, y + 2, Graphics.TOP | Graphics.RIGHT);
            }
        }
        if (menu != null) {
            int h = menu.size() * f.lineHeight + 4;
            int y = height - bottomBarHeight - h;
            int w = width * 2 / 3;
            g.setColor(Config.backgroundColor);
            g.fillRect(0, y, w, h);
            UiHelper.drawBorder(g, 0, y, w - 1, y + h - 1, 1, 1);
            for (int i = 0; i < menu.size(); i++) {
                if (i == menuIndex) {
                    g.setColor(UiHelper.blendColor(80, 0x3c78b4, Config.backgroundColor));
                    g.fillRect(2, y + 2 + i * f.lineHeight, w - 4, f.lineHeight);
                }
                g.setColor(Config.textColor);
                f.drawString(((SoftKey) menu.elementAt(i)).text, g, 6, y + 2 + i * f.lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** A bar in the bar colour, fading from top to bottom. */
    final void paintBarBackground(Graphics g, int y, int h) {
        int[] colors = new int[h];
        UiHelper.fillGradient(0x3c78b4, BAR_COLOR, BAR_COLOR, h / 2, colors);
        for (int i = 0; i < h; i++) {
            g.setColor(colors[i]);
            g.drawLine(0, y + i, width, y + i);
        }
    }

    /** Paints the text that refresh put into the content. */
    protected void paintContent(Graphics g) {
        int y = 0;
        if (content != null && beginPaint(g)) {
            g.setColor(textColor);
            y = drawText(content, Config.font, margin, 2, Config.font.lineHeight);
        }
        endPaint(g, y);
    }

    /**
     * Frames the content: after it, g draws in content coordinates, scrolled, clipped to the
     * content area.
     */
    protected final boolean beginPaint(Graphics g) {
        paintGraphics = g;
        g.setClip(0, contentY, contentWidth, contentHeight);
        g.translate(0, contentY - scrollY);
        return contentHeight > 0;
    }

    /** Ends the framing of beginPaint; y is how far the content reached, and a scroll mark shows when it does not fit. */
    protected final void endPaint(Graphics g, int y) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
        contentExtent = y;
        if (y > contentHeight) {
            g.setColor(Config.textColor);
            if (scrollY > 0) {
                UiHelper.drawSymbol(g, width - 5, contentY + 5, 7, 1);
            }
            if (scrollY + contentHeight < y) {
                UiHelper.drawSymbol(g, width - 5, contentY + contentHeight - 5, 7, 2);
            }
        }
    }

    /** Draws the lines of text from y, a line every lineHeight pixels, and returns the y below them. */
    protected final int drawText(CharBuffer text, TextMeasure font, int x, int y, int lineHeight) {
        while (text.drawNextLine(paintGraphics, font, x, y, Graphics.TOP | Graphics.LEFT) >= 0) {
            y += lineHeight;
        }
        return y;
    }
}
