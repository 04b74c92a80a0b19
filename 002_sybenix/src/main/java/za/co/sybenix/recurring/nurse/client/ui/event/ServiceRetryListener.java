package za.co.sybenix.recurring.nurse.client.ui.event;

/**
 * Retry service listener
 */

public interface ServiceRetryListener {
	
	/* Handle event callback */
	public void handleEvent();
	
}
