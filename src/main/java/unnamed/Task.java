package unnamed;

/**
 * Work that a TaskRunner runs on its own thread.
 */
public abstract class Task {

    protected abstract void run();

    /**
     * An error ends the task; it is printed, not passed on.
     */
    static void execute(Task task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
