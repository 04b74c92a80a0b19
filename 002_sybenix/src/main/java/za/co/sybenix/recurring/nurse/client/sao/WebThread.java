/*
 * Runs one ServiceAction on its own thread, and exposes through volatile fields whether it has
 * finished and what the action returned or threw.
 */
package za.co.sybenix.recurring.nurse.client.sao;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class WebThread extends Thread{

	private ServiceAction action;
	private volatile Object returnObject;
	private volatile boolean isRunning;
	
	public WebThread(ServiceAction action)
	{
		this.action = action;
		// Set before start, so a poll made right after start never mistakes a thread that has not
		// yet been scheduled for a finished one.
		this.isRunning = true;
	}

	public boolean isRunning ()
	{
		return isRunning;
	}
	
	public Object getReturnObject ()
	{
		return returnObject;
	}
	
	public void run ()
	{
		isRunning = true;
		try
		{
			returnObject = action.performService();
		}catch (Exception ex)
		{
			TNLogger.error("Error in webThread " + ex.getMessage());
			returnObject = ex;
		}
		
		isRunning  = false;
	}
	
	
	
}//end WebThread
