/*
 * Turns numeric error codes into user-facing text and reacts to two of them. getErrorText picks a
 * string-table index per code and fills in the app name. handleCommand either forwards the shared
 * pendingRequest, carrying the given message and listener, to module 211's model, or, for code -4,
 * may block the calling thread behind a login form before resending the message through Auth.
 * navigator and pendingRequest must be set before handleCommand runs.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class Dialogs {
	
	public static AppHost navigator;
	public static Request pendingRequest;


	/**
	 * Maps an error code to a message. -127 and -2 return fixed strings. -61, -34 and -9 return the
	 * fallback. Other negative codes not listed use string 28. Non-negative codes other than 81
	 * return the fallback unchanged.
	 */
	public static String getErrorText(byte errorCode, String fallback) {
		String result = fallback;
		int code = -1;

		// Each case sets code to a string index; code -1 means no lookup, keeping either fallback
		// or a fixed string set in the case. E.g. -10 and -11 both give 28, 81 gives 33, -9 keeps
		// fallback.
		switch (errorCode) {
			case -127:
				code = -1;
				result = StringTable.getString(56);
				break;
			case -116:
			case -115:
			case -114:
				code = 37;
				break;
			case -101:
				code = 35;
				break;
			case -100:
				code = 34;
				break;
			case -90:
				code = 32;
				break;
			case -80:
				code = 31;
				break;
			case -71:
				code = 30;
				break;
			case -70:
				code = 30;
				break;
			case -62:
				code = 29;
				break;
			case -61:
				break;
			case -60:
				code = 28;
				break;
			case -58:
				code = 27;
				break;
			case -57:
				code = 26;
				break;
			case -56:
				code = 25;
				break;
			case -55:
				code = 23;
				break;
			case -54:
				code = 22;
				break;
			case -53:
				code = 21;
				break;
			case -52:
				code = 20;
				break;
			case -51:
				code = 19;
				break;
			case -50:
				code = 18;
				break;
			case -42:
				code = 16;
				break;
			case -41:
				code = 15;
				break;
			case -40:
				code = 14;
				break;
			case -34:
				code = -1;
				break;
			case -33:
				code = 13;
				break;
			case -32:
				code = 12;
				break;
			case -31:
				code = 11;
				break;
			case -30:
				code = 10;
				break;
			case -21:
				code = 9;
				break;
			case -20:
				code = 8;
				break;
			case -14:
				code = 60;
				break;
			case -13:
				code = 59;
				break;
			case -12:
				code = 7;
				break;
			case -11:
				code = 28;
				break;
			case -10:
				code = 28;
				break;
			case -9:
				code = -1;
				break;
			case -8:
				code = 3;
				break;
			case -7:
				code = 2;
				break;
			case -6:
				code = 1;
				break;
			case -5:
				code = 0;
				break;
			case -4:
				code = 6;
				break;
			case -3:
				code = 5;
				break;
			case -2:
				code = -1;
				result = StringTable.getString(57);
				break;
			case -1:
				code = 4;
				break;
			case 81:
				code = 33;
				break;
			default:
				// Unlisted negative codes share index 28; unlisted non-negative ones keep code -1
				// and so return fallback, e.g. 5 returns fallback.
				if (errorCode < 0) {
					code = 28;
				}
				break;
		}

		// Looked-up messages have the <app_name> placeholder replaced by Config.appName and are
		// wrapped in a new String.
		if (code >= 0) {
			result = new String(StringTable.getFormattedText(code, "<app_name>", Config.appName));
		}

		return result;
	}

	/**
	 * Returns false for any error code other than -61 and -4, which are handled here.
	 */
	public static boolean handleCommand(int errorCode, Message message, RequestListener listener) {
		boolean res = true;

		switch (errorCode) {
		case -61:
			// The one shared request has its target and data overwritten on each call.
			pendingRequest.target = listener;
			pendingRequest.data = message;
			((MainMenuModel) navigator.getModule(211)).process(pendingRequest);
			break;
		case -4:
			Object lock = new Object();
			// Counts authentication attempts; the count picks the prompt text and is reset to 0
			// only after the wait below returns normally.
			Auth.attempts++;
			// wait() needs the monitor of lock, hence the synchronized block; the same lock object
			// is handed to LoginListener.
			synchronized(lock) {
					try {
						// The form is skipped when already authenticated on the first attempt, or
						// when credentials exist and the session is in state 4; then authenticated
						// is just set to true.
						if (!(Auth.authenticated && Auth.attempts < 2
								|| Auth.credentials != null && navigator.session != null && navigator.session.state == 4)) {
							AppMidlet midlet = navigator.midlet;
							Form loginForm = new Form(StringTable.getString(352));
							TextField userField = new TextField(StringTable.getString(356), Auth.userName, 25, 0);
							userField.setLayout(Item.LAYOUT_LEFT);
							TextField passwordField = new TextField(StringTable.getString(357), "", 25, TextField.PASSWORD);
							passwordField.setLayout(Item.LAYOUT_LEFT);
							// The first attempt shows string 353 with the app name; later attempts
							// show string 354.
							if (Auth.attempts < 2)
								loginForm.append(new String(StringTable.getFormattedText(353, "<app_name>", Config.appName)));
							else
								loginForm.append(StringTable.getString(354));
							loginForm.append("");
							loginForm.append(userField);
							loginForm.append(passwordField);
							Command okCommand = new Command(StringTable.getString(370), Command.OK, 0);
							Command backCommand = new Command(StringTable.getString(371), Command.BACK, 1);
							Command exitCommand = new Command(StringTable.getString(406), Command.EXIT, 2);
							
							loginForm.addCommand(okCommand);
							loginForm.addCommand(backCommand);
							loginForm.addCommand(exitCommand);
							
							Display display = Display.getDisplay(midlet);
							Displayable previous = display.getCurrent();
							Auth.credentials = null;
							
							loginForm.setCommandListener(new LoginListener(okCommand, userField, passwordField, lock, midlet, previous, backCommand, exitCommand));
							display.setCurrent(loginForm);
							// Blocks the calling thread until lock is notified; an
							// InterruptedException ends the wait without resetting attempts or
							// setting authenticated.
							lock.wait();
							
							Auth.attempts = 0;
							Auth.authenticated = true;
						} else {
							Auth.authenticated = true;
						}
					} catch (InterruptedException e) {
					}
			}
			// Runs after every -4 path, including an interrupted wait, and resends the message to
			// the same listener through a new Auth request.
			Auth.createRequest(null, null, null, -1, -1).send(message, listener, 50);
			break;

		default:
			res = false;
			break;
		}
		return res;
	}

	
}
