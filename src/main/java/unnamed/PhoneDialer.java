/*
 * Hands a number to the MIDlet's platformRequest on a background thread after a 300 ms pause,
 * prefixing tel: when type is 0. On success it can finish the app, and on any exception it shows
 * errorText as an alert if one was given.
 */
package unnamed;

final class PhoneDialer extends Thread {
    
	private final byte type;

	private final String number;

	private final boolean exitAfter;

	private final String errorText;
	
    private final AppMidlet owner;

    PhoneDialer(AppMidlet owner, byte type, String number, boolean exitAfter, String errorText) {
    	this.owner = owner;
    	this.type = type;
    	this.number = number;
    	this.exitAfter = exitAfter;
    	this.errorText = errorText;
    }

    public final void run() {		
    	try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}

		try {
            owner.platformRequest((type == 0 ? "tel:" : "") + number);

            if(exitAfter)
                owner.ui.finish(true);
        }
        catch(Exception e)
        {
            if(errorText != null)
                owner.ui.showAlert(null, errorText, 4);
        }
    }
	
	
}
