package midlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public class SonyEr extends MIDlet {

    protected void startApp() {
        try {
            this.platformRequest(this.getAppProperty("Param-Server"));
            // Exits even when the platform would not require it before handling the request.
            destroyApp(true);
        } catch (ConnectionNotFoundException cnfe) {
            // A refused request ends the MIDlet too: it has no screen to keep running with.
            cnfe.printStackTrace();
            destroyApp(true);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
}
