package unnamed;

/**
 * Called by TimerScheduler every period with key 1; returning false stops the timer.
 */
public interface TimerListener {
    boolean handleSoftKey(int keyCode);
}
