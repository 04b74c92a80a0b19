/*
 * Unchecked timeout exception; ServiceThreadListner.checkTimer throws it with the timeout length
 * as message.
 */
package za.co.sybenix.recurring.client.exceptions;

public class TimeoutException extends RuntimeException
{
	public TimeoutException()
	{
	}

	public TimeoutException(RuntimeException e)
	{
		super(e);
	}

	public TimeoutException(String msg)
	{
		super(msg);
	}
}
