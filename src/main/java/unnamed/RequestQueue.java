/*
 * Runs a loop on its own task thread: it takes the head of a priority-ordered queue, posts it to
 * the server and passes each reply record to that message's listener. messages, listeners and
 * priorities are parallel vectors, where index i of each describes one submission, and submit and
 * cancel change all three together under the object's lock. run waits on the same monitor and is
 * woken by submit. sending and sendingCancelled let cancel silence a message that has already left
 * the queue, so its remaining replies, errors and onRequestFinished are dropped.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the submitted messages to the server one at a time, highest priority first, each by an
 * HTTP POST of the client id, the type, the version and the payload. The reply is a run of
 * records (type, length, payload) that go to the message's listener; type 0 is an error (code,
 * text).
 */
public final class RequestQueue extends Task {
    private final String server;
    private final String clientId;
    private final Vector messages = new Vector();
    private final Vector listeners = new Vector();
    private final Vector priorities = new Vector();
    private Message sending;
    private boolean sendingCancelled;

    public RequestQueue(String server, String clientId) {
        this.server = server;
        this.clientId = clientId;
    }

    public final synchronized void submit(Message message, RequestListener listener, int priority) {
        int at = 0;
        // The new entry goes after every entry of equal or higher priority, so equal priorities
        // are sent first in, first out; with priorities 80, 50, 50, 10, submitting 50 gives at =
        // 3.
        while (at < priorities.size() && ((Integer) priorities.elementAt(at)).intValue() >= priority) {
            at++;
        }
        messages.insertElementAt(message, at);
        listeners.insertElementAt(listener, at);
        priorities.insertElementAt(new Integer(priority), at);
        // Wakes run if it is waiting on an empty queue.
        notify();
    }

    /** Takes the message out of the queue; if it is being sent, its replies are dropped. */
    public final synchronized void cancel(Message message) {
        int at = messages.indexOf(message);
        if (at >= 0) {
            messages.removeElementAt(at);
            listeners.removeElementAt(at);
            priorities.removeElementAt(at);
        }
        // Checked apart from the vectors, because run takes a message out of the queue before
        // sending it.
        if (message != null && message == sending) {
            sendingCancelled = true;
        }
    }

    /**
     * Only a message still queued is moved, and it keeps its listener.
     */
    public final synchronized void reschedule(Message message, int priority) {
        int at = messages.indexOf(message);
        if (at >= 0) {
            RequestListener listener = (RequestListener) listeners.elementAt(at);
            cancel(message);
            submit(message, listener, priority);
        }
    }

    protected final void run() {
        while (true) {
            Message message;
            RequestListener listener;
            synchronized (this) {
                while (messages.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                message = (Message) messages.elementAt(0);
                listener = (RequestListener) listeners.elementAt(0);
                // The head is the highest priority; it leaves the queue here, and sendingCancelled
                // is cleared after sending is set, so a cancel of an earlier message does not
                // carry over.
                cancel(message);
                sending = message;
                sendingCancelled = false;
            }
            try {
                // The network exchange runs outside the lock, so submit and cancel do not wait for
                // it.
                exchange(message, listener);
            } catch (IOException e) {
                if (!sendingCancelled) {
                    // An I/O failure reaches the listener as error -127 with the exception text,
                    // unless the message was cancelled.
                    listener.onMessageError(message, (byte) -127, e.getMessage());
                }
            }
            // completed is set even after a failure or a cancel.
            message.completed = true;
            if (!sendingCancelled) {
                listener.onRequestFinished(message);
            }
            synchronized (this) {
                sending = null;
                // onIdle goes to the listener of the message just handled, and only if nothing was
                // queued in the meantime.
                if (messages.isEmpty()) {
                    listener.onIdle();
                }
            }
        }
    }

    private void exchange(Message message, RequestListener listener) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(server);
        try {
            c.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = c.openDataOutputStream();
            out.writeUTF(clientId);
            out.writeByte(message.getMessageType());
            out.writeByte(message.getVersion());
            message.writePayload(out);
            out.close();
            DataInputStream in = c.openDataInputStream();
            // An end of stream where a record's type is expected is the normal end of the reply;
            // one inside a record is thrown on and reported as error -127.
            while (true) {
                byte type;
                try {
                    type = in.readByte();
                } catch (EOFException end) {
                    break;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                // A cancelled message's payloads are still read so that the stream stays aligned,
                // but they are not passed on.
                if (sendingCancelled) {
                    continue;
                }
                if (type == 0) {
                    // An error record holds a code byte and then a text.
                    DataInputStream error = new DataInputStream(new ByteArrayInputStream(payload));
                    listener.onMessageError(message, error.readByte(), error.readUTF());
                } else {
                    listener.onBinaryMessage(message, type, payload);
                }
            }
            in.close();
        } finally {
            c.close();
        }
    }
}
