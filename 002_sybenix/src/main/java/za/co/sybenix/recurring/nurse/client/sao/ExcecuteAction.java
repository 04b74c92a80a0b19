/*
 * Polls a ServiceAction on a WebThread with a fixed wait. main runs a five-second action under the
 * six-second limit. run waits for the thread, interrupts it if it is still running at the
 * deadline, and waits once more through timeOut.
 */
package za.co.sybenix.recurring.nurse.client.sao;

public class ExcecuteAction {
	private ServiceAction action;
	/**
	 * Wait limit in milliseconds for each pass of run.
	 */
	private int TimeOut = 6000;
	private Object returnObject;
	private WebThread webCall;
	private boolean retried = false;
	public static void main (String[] args)
	{
		ServiceAction service = new ServiceAction()
								{
									public Object performService()
									{
										try
										{
											Thread.sleep(5000);
										}catch(InterruptedException iex)
										{
											
										}
										return "Hello World";
									}
								};
		ExcecuteAction ex = new ExcecuteAction(service);
		ex.run();
	}
	
	public ExcecuteAction(ServiceAction action)
	{
		this.action = action;
	}
	public Object run()
	{
		// A thread still marked running, such as one just interrupted, is reused, so the second
		// wait is on the same call rather than a new one.
		if (webCall == null || !webCall.isRunning())
		{
			webCall = new WebThread(action);
			webCall.start();
		}
		long endTS = System.currentTimeMillis() + TimeOut;
		while (webCall.isRunning() && System.currentTimeMillis() < endTS)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		returnObject = webCall.getReturnObject();
		//Means that the call is still running
		if (webCall.isRunning())
		{
			webCall.interrupt();
			//start the run again, once; a call still running after that returns null
			if (!retried)
			{
				retried = true;
				timeOut ();
			}
		}
		
		return returnObject;
	}

	public Object timeOut ()
	{
		return run ();
	}
}
