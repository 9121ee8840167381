package unnamed;

/**
 * Told when the user cancels a progress screen.
 */
public interface ProgressListener {
    void handleStop(boolean askToSave);
}
