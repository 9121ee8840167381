package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The text box for the search text: OK hands the text to the listener's onShow(String); both
 * keys return to the screen that opened it.
 */
public final class TextInput extends TextBox implements CommandListener {
    private final SearchScreen screen;
    private SearchScreen listener;
    private final Command ok = new Command(StringTable.getString(370), Command.OK, 0);

    public TextInput(SearchScreen screen) {
        super(StringTable.getString(209), "", 64, TextField.ANY);
        this.screen = screen;
        addCommand(ok);
        addCommand(new Command(StringTable.getString(371), Command.BACK, 1));
        setCommandListener(this);
    }

    public final void setListener(SearchScreen listener) {
        this.listener = listener;
    }

    public static void open(TextInput input) {
        input.screen.controller.display.setCurrent(input);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == ok) {
            listener.onShow(getString());
        }
        screen.controller.display.setCurrent(screen);
    }
}
