package za.co.sybenix.recurring.nurse.client.ui.tools;

/**
 * Base Progress bar action
 */
public abstract class ProgressAction implements Runnable {

	/**
	 * Execute action
	 */
	public abstract void executeAction();

	/**
	 * This runs on the progress thread. When it returns, the thread ends and the progress dialog
	 * closes.
	 */
	public void run() {
		executeAction();

	}

}
