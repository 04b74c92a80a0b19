/*
 * Wraps one ServiceAction so it can be run and retried. Each run starts a WebThread, polls it
 * every half second for up to one minute, then records a status, an error text and the thread's
 * result. WebCaller reads the status, retry count and retry limit to decide whether to run it
 * again.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Calendar;

import za.co.sybenix.recurring.client.exceptions.TimeoutException;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.sao.WebThread;

/**
 * Status is QUEUED until the first run, BUSY while it runs, and then DONE, ERROR or TIMEOUT.
 */
public class WebCall {

	public static final int STATUS_QUEUED 	= 1;
	public static final int STATUS_BUSY		= 2;
	public static final int STATUS_DONE		= 3;
	public static final int STATUS_ERROR	= 4;
	public static final int STATUS_TIMEOUT	= 5;

	private int status;
	private Object returnObject;
	private ServiceAction theAction;
	private long refno = 0L;
	private int retries = 0;
	private int retryCount = 0;
	private String error;
	private String description;

	public WebCall(ServiceAction action, long refno, int retries, String description) {
		super();
		this.theAction = action;
		this.refno = refno;
		this.retries = retries;
		this.description = description;
		this.error = "";
		this.status = STATUS_QUEUED;
	}

	/**
	 * Builds a new call from the argument, not from this object; the result is not carried over,
	 * so the copy's result starts as null.
	 */
	public WebCall copy(WebCall from) {
		WebCall out = new WebCall(from.getAction(),from.getRefno(),from.getRetries(),from.getDescription());
		out.retryCount = from.getRetryCount();
		out.error = from.getError();
		out.status = from.getStatus();
		return out;
	}

	public String getDescription() {
		return description;
	}

	public ServiceAction getAction() {
		return theAction;
	}
	
	public String getError() {
		return error;
	}
	
	public int getRetries() {
		return retries;
	}
	
	public void run() {
		// executeServiceAction already sets returnObject, so this assignment only stores the same
		// value again.
		returnObject = executeServiceAction();
	}
	
	private Object executeServiceAction() {
		// Counted before the attempt, so after the first run retryCount is 1; WebCaller compares
		// it with retries.
		retryCount++;
		status= STATUS_BUSY;
		// Cleared so that a timeout leaves no result from an earlier attempt.
		returnObject = null;
		WebThread webCall = new WebThread(theAction);
		webCall.start();
		// One-minute deadline; at 500 ms per sleep the loop checks about 120 times.
		long endTS = System.currentTimeMillis() + (1*60*1000);
		Calendar.getInstance().getTimeInMillis();
		while (webCall.isRunning() && System.currentTimeMillis() < endTS) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is only printed; polling continues until the deadline.
				e.printStackTrace();
			}
		}		
		if (webCall.isRunning()) {
			status = STATUS_TIMEOUT;
			error="Timeout";
			return null;
		}
		returnObject = webCall.getReturnObject();
		
		if (returnObject instanceof TimeoutException) {
			status = STATUS_TIMEOUT;
			error="Timeout";
			return null;
		} 
		// Any other exception stored by WebThread (e.g. the server cannot be reached) is a failed
		// call, not a done one: WebCaller runs it again.
		if (returnObject instanceof Exception) {
			status = STATUS_ERROR;
			error = ((Exception) returnObject).getMessage();
			// The exception itself is returned and kept as the result, so callers can inspect it.
			return returnObject;
		}
		TNLogger.debug("Return object = "+returnObject);
		
		status=STATUS_DONE;
		return returnObject;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * @return the returnObject
	 */
	public Object getReturnObject() {
		return returnObject;
	}

	/**
	 * @return the refno
	 */
	public long getRefno() {
		return refno;
	}

	/**
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	
}
