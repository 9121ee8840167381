package unnamed;

/**
 * Gets the server's replies to the messages it submitted to the RequestQueue, on the queue's
 * thread.
 */
public interface RequestListener {
    void onBinaryMessage(Message request, byte messageType, byte[] payload);

    void onMessageError(Message request, byte errorCode, String errorMessage);

    /** Called after all the replies to request, unless it was cancelled. */
    void onRequestFinished(Message request);

    /** Called when the queue has nothing left to send. */
    void onIdle();
}
