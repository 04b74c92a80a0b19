/*
 * Wraps one service action so it can be run on its own thread with a bounded wait. The wrapper
 * records the status, the returned object, the error text and how many attempts have been made.
 * run starts the thread, polls it until it finishes or the time limit passes, then classifies the
 * result as done or timed out.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Calendar;

import za.co.sybenix.recurring.client.exceptions.TimeoutException;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.sao.WebThread;

/**
 * Executes a service action on a web thread and records its status and result
 */
public class WebCall
{
	public static final int STATUS_QUEUED = 1;
	public static final int STATUS_BUSY = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_ERROR = 4;
	public static final int STATUS_TIMEOUT = 5;

	private int status;
	private Object returnObject;
	private ServiceAction theAction;
	private long refno = 0;
	private int retries = 0;
	private int retryCount = 0;
	private String error;
	private String description;

	/**
	 * A new call starts QUEUED, with an empty error and no attempts counted.
	 */
	public WebCall(ServiceAction action, long refno, int retries, String description)
	{
		this.theAction = action;
		this.refno = refno;
		this.retries = retries;
		this.description = description;
		this.error = "";
		this.status = STATUS_QUEUED;
	}

	/**
	 * Builds the copy from the argument, not from this object, and carries over status, error and
	 * attempt count. The return object is not carried over, so the copy's is null.
	 */
	public WebCall copy(WebCall from)
	{
		WebCall out = new WebCall(from.getAction(), from.getRefno(), from.getRetries(), from.getDescription());
		out.retryCount = from.getRetryCount();
		out.error = from.getError();
		out.status = from.getStatus();
		return out;
	}

	public String getDescription()
	{
		return this.description;
	}

	public ServiceAction getAction()
	{
		return this.theAction;
	}

	public String getError()
	{
		return this.error;
	}

	public int getRetries()
	{
		return this.retries;
	}

	/**
	 * Run this webcall
	 */
	public void run()
	{
		// Replaces returnObject with the method's result, so after a timeout it holds null rather
		// than the exception.
		this.returnObject = executeServiceAction();
	}

	private Object executeServiceAction()
	{
		TNLogger.debug("Starting executeServiceAction of Webcall");
		// Counted per attempt, before the thread starts, so a timed-out attempt still counts.
		this.retryCount += 1;
		this.status = STATUS_BUSY;
		returnObject = null;
		WebThread webCall = new WebThread(theAction);
		webCall.start();
		// Allows up to 60,000 ms, polling every 500 ms: a call started at time t stops waiting at
		// t + 60000 even if the thread is still running. Whatever the thread holds at that moment
		// is then read.
		long endTS = System.currentTimeMillis() + 60 * 1000L;
		long startTime = Calendar.getInstance().getTimeInMillis();
		while (webCall.isRunning() && System.currentTimeMillis() < endTS)
		{
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException ie)
			{
				// An interrupt is printed and polling carries on until the thread ends or the
				// deadline passes.
				ie.printStackTrace();
			}
		}

		this.returnObject = webCall.getReturnObject();
		// Only a returned TimeoutException counts as a timeout. Any other object, including null
		// or another exception, leads to DONE.
		if (this.returnObject instanceof TimeoutException)
		{
			this.status = STATUS_TIMEOUT;
			this.error = "Timeout";
			return null;
		}
		TNLogger.info("WEBCALLER Web service profiling *********** duration=" + (Calendar.getInstance().getTimeInMillis() - startTime)
				+ " ms");
		TNLogger.info("WEBCALLER Web service profiling *********** object returned is " + returnObject);
		TNLogger.debug("Return object = " + this.returnObject);
		this.status = STATUS_DONE;

		return returnObject;
	}

	public int getStatus()
	{
		return this.status;
	}

	public Object getReturnObject()
	{
		return this.returnObject;
	}

	public long getRefno()
	{
		return this.refno;
	}

	public int getRetryCount()
	{
		return this.retryCount;
	}
}
