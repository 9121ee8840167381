package unnamed;

import java.util.Timer;

/**
 * A timer and the task TimerScheduler has running on it.
 */
public final class TickTimer {
    final Timer timer = new Timer();
    TimerScheduler task;
}
