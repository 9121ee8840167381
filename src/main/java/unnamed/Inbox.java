package unnamed;

/**
 * The inbox of messages from the server.
 */
public final class Inbox {
    static boolean unread;

    static boolean hasUnread() {
        return unread;
    }
}
