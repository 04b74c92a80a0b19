package za.co.sybenix.recurring.nurse.util;

import za.co.sybenix.recurring.exceptions.ClientException;

public class ThrowClientException
{
	/**
	 * Always throws. It wraps the deepest cause, or t itself when t has no cause; for example, A
	 * caused by B caused by C gives ClientException(C).
	 */
	public static void withRootCause(Throwable t) throws ClientException
	{
		Throwable ex = null;
		//find the rootcause of the exception which is thrown in the method
		ex = t.getCause();
		while (ex != null && ex.getCause() != null)
		{
			ex = ex.getCause();
		}
		if (ex == null)
			throw new ClientException(t);
		else
			throw new ClientException(ex);
	}
}
