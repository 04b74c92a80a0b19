/*
 * Unchecked exception, so TimedTask.execute can declare it without forcing callers to catch it;
 * its four constructors mirror RuntimeException's.
 */
package za.co.sybenix.recurring.nurse.client.tools;

public class TimedRunException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TimedRunException() {
		super();
	}

	public TimedRunException(String message, Throwable cause) {
		super(message,cause);
	}

	public TimedRunException(String message) {
		super(message);
	}

	public TimedRunException(Throwable cause) {
		super(cause);
	}

}
