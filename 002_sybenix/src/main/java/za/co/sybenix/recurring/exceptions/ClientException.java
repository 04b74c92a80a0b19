package za.co.sybenix.recurring.exceptions;

/**
 * Unchecked: thrown on the client with a message key, or wrapping the cause.
 */
public class ClientException extends RuntimeException
{

	public ClientException(String msg)
	{
		super(msg);
	}
	
	public ClientException(Throwable cause)
	{
		super(cause);
	}
}
