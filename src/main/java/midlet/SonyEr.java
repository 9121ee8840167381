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
            // If the request fails, the MIDlet keeps running without any screen.
            cnfe.printStackTrace();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
}
