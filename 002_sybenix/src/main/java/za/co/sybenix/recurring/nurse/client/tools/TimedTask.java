/*
 * Base for work supplied through execute(), with busy and cancelled flags and a stored Throwable,
 * all starting cleared and changed only through the setters.
 */
package za.co.sybenix.recurring.nurse.client.tools;

public abstract class TimedTask {
	private boolean busy = false;
	private boolean cancelled = false;
	private Throwable runException = null;
	public TimedTask() {
	}
	public Throwable getRunException() {
		return runException;
	}
	public void setRunException(Throwable runException) {
		this.runException = runException;
	}
	/**
	 * Subclasses may throw TimedRunException, which is unchecked.
	 */
	public abstract void execute() throws TimedRunException;
	public boolean isBusy() {
		return busy;
	}
	public void setBusy(boolean stillBusy) {
		busy = stillBusy;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
