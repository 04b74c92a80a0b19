/*
 * Unchecked exception for user cancellation, built empty, from a message, or wrapping a runtime
 * exception.
 */
package za.co.sybenix.recurring.client.exceptions;

public class UserCancelledException extends RuntimeException
{
	public UserCancelledException()
	{
	}

	public UserCancelledException(RuntimeException e)
	{
		super(e);
	}

	public UserCancelledException(String msg)
	{
		super(msg);
	}
}
