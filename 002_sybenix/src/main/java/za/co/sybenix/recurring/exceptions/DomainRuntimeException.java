/*
 * Unchecked domain-level exception built from a message, a wrapped cause, or both; it has no empty
 * constructor.
 */
package za.co.sybenix.recurring.exceptions;

public class DomainRuntimeException extends RuntimeException
{

	public DomainRuntimeException(String msg)
	{
		super(msg);
	}
	
	public DomainRuntimeException(Exception e)
	{
		super(e);
	}
	
	public DomainRuntimeException(String msg, Exception e)
	{
		super(msg,e);
	}

	

	
}
