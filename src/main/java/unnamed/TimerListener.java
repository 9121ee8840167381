package unnamed;

/**
 * Called by TimerScheduler every period with event 1; returning false stops the timer.
 */
public interface TimerListener {
    boolean onTimer(int event);
}
