/*
 * Runs one Task on its own thread by passing it to Task.execute.
 */
package unnamed;

final class TaskRunner extends Thread {
    
	private final Task task;

    
    TaskRunner(Task task) {
    	this.task = task;
    }

    public final void run() {		
        Task.execute(task);
    }
}
