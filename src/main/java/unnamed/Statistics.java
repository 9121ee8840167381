package unnamed;

/**
 * Counts of the sessions, events and actions of route planning.
 */
public final class Statistics {
    public int sessions;
    public final int[] events = new int[16];
    public final int[] actions = new int[16];

    public final void startSession() {
        sessions++;
    }

    public final void logEvent(int event, int value) {
        events[event] += value;
    }

    public final void logAction(int action) {
        actions[action]++;
    }
}
