/*
 * Runs one ServiceAction on its own thread and publishes its result, or the exception it threw,
 * through volatile fields read by a polling thread.
 */
package za.co.sybenix.recurring.nurse.client.sao;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class WebThread extends Thread {
	private ServiceAction action;
	private volatile Object returnObject;
	private volatile boolean isRunning;

	public WebThread(ServiceAction action) {
		this.action = action;
		// Set before start so a poller never sees false before run begins.
		isRunning = true;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public Object getReturnObject() {
		return returnObject;
	}

	@Override
	public void run() {
		isRunning = true;
		try {
			returnObject = action.performService();
		} catch (Exception ex) {
			TNLogger.error("Error in webThread "+ex.getMessage()+" returnObject="+returnObject);
			returnObject = ex;
		}
		isRunning = false;
	}
}
