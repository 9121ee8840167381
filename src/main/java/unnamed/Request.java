package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 40, version 1: logs in with a user name and password, or accepts the terms of
 * use, or both; once the server has taken it, data is sent on for target.
 */
public final class Request extends Message implements RequestListener {
    public RequestListener target;
    public Message data;
    public String userName;
    public String password;
    public boolean acceptTerms;
    private int priority;
    private boolean failed;

    public final byte getMessageType() {
        return 40;
    }

    public final byte getVersion() {
        return 1;
    }

    public final void writePayload(DataOutputStream output) throws IOException {
        output.writeBoolean(password != null);
        if (password != null) {
            output.writeUTF(userName);
            output.writeUTF(password);
        }
        output.writeBoolean(acceptTerms);
    }

    /**
     * With neither credentials nor the acceptance to send, the user has cancelled: target is told
     * so (error -9 with text 147) and nothing is sent.
     */
    public final void send(Message data, RequestListener target, int priority) {
        this.data = data;
        this.target = target;
        this.priority = priority;
        failed = false;
        if (password == null && !acceptTerms) {
            target.onMessageError(data, (byte) -9, StringTable.getString(147));
            return;
        }
        Dialogs.navigator.getRequestQueue().submit(this, this, priority);
    }

    public final void onBinaryMessage(Message request, byte messageType, byte[] payload) {
    }

    public final void onMessageError(Message request, byte errorCode, String errorMessage) {
        failed = true;
        target.onMessageError(data, errorCode, errorMessage);
    }

    public final void onRequestFinished(Message request) {
        if (!failed) {
            Dialogs.navigator.getRequestQueue().submit(data, target, priority);
        }
    }

    public final void onIdle() {
    }
}
