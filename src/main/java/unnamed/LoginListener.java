package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The login form's keys: OK keeps the user name and password, Back leaves them out, and both
 * return to the screen before the form and wake the waiting request thread; Exit ends the
 * application.
 */
final class LoginListener implements CommandListener {
    private final Command ok;
    private final TextField user;
    private final TextField password;
    private final Object lock;
    private final AppMidlet midlet;
    private final Displayable previous;
    private final Command back;
    private final Command exit;

    LoginListener(Command ok, TextField user, TextField password, Object lock, AppMidlet midlet,
            Displayable previous, Command back, Command exit) {
        this.ok = ok;
        this.user = user;
        this.password = password;
        this.lock = lock;
        this.midlet = midlet;
        this.previous = previous;
        this.back = back;
        this.exit = exit;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == exit) {
            midlet.notifyDestroyed();
            return;
        }
        if (c == ok) {
            Auth.userName = user.getString();
            Auth.credentials = password.getString();
        }
        if (c == ok || c == back) {
            Display.getDisplay(midlet).setCurrent(previous);
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
