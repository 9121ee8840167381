package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Text from the server shown as a form (module 101, screen 405): the route details of reply 33,
 * a title (UTF), then a count (short) of lines (UTF).
 */
public final class TextModule extends Module implements CommandListener {
    /** The view the text belongs to, or null once the route is gone. */
    public NavigationView attachedView;
    public int action;
    private Form form;

    public TextModule(int id, AppHost host) {
        super(id, host);
    }

    public final void parse(byte[] payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        form = new Form(in.readUTF());
        for (int i = in.readShort(); i > 0; i--) {
            form.append(in.readUTF() + "\n");
        }
        form.addCommand(new Command(StringTable.getString(371), Command.BACK, 1));
        form.setCommandListener(this);
        attachedView = (NavigationView) host.getModule(402);
    }

    protected Displayable createScreen(int screenId) {
        return screenId == 405 ? form : null;
    }

    public final void commandAction(Command c, Displayable d) {
        host.back();
    }
}
