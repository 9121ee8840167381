package unnamed;

import java.util.TimerTask;

/**
 * Calls a listener's onTimer(1) every period while it returns true.
 */
public final class TimerScheduler extends TimerTask {
    private final TimerListener listener;
    /** Set once stopped: the emulator's timer may still run a cancelled task. */
    private boolean stopped;

    private TimerScheduler(TimerListener listener) {
        this.listener = listener;
    }

    public final void run() {
        if (!stopped && !listener.onTimer(1)) {
            stopped = true;
            cancel();
        }
    }

    public static void schedule(TickTimer timer, TimerListener listener, int period) {
        cancel(timer);
        timer.task = new TimerScheduler(listener);
        timer.timer.schedule(timer.task, period, period);
    }

    public static void cancel(TickTimer timer) {
        if (timer.task != null) {
            timer.task.stopped = true;
            timer.task.cancel();
            timer.task = null;
        }
    }
}
