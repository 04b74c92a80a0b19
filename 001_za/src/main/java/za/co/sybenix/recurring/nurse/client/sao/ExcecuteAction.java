/*
 * Polls a WebThread running a ServiceAction without any UI, and main runs a five-second dummy
 * action through it.
 */
package za.co.sybenix.recurring.nurse.client.sao;

public class ExcecuteAction {
	private ServiceAction action;
	/**
	 * Milliseconds here, so 6000 waits six seconds.
	 */
	private int TimeOut = 6000;
	private Object returnObject;



	
	public static void main(String[] args) {

		ServiceAction service = new  ServiceAction (){
		      public Object performService()
		      {
		        try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
		        return "";
 		      }
		    };
		ExcecuteAction ex =  new ExcecuteAction(service);
		ex.run();
	}
	


	public ExcecuteAction(ServiceAction action) {
		this.action = action;
	}

	public Object run() {

		WebThread webCall = new WebThread(action);
		webCall.start();

		long endTS = System.currentTimeMillis() + TimeOut;

		while (webCall.isRunning() && System.currentTimeMillis() < endTS) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		returnObject = webCall.getReturnObject();

		// check for timeout
		if (webCall.isRunning()) {

			webCall.interrupt();
			// On timeout, run starts a fresh WebThread with the same action and overwrites
			// returnObject, so the retry's result is what the outer call returns; this repeats
			// while each attempt times out.
			timeOut();
		}
		return returnObject;
	}
	
	public Object timeOut() {
		return run();
	}

}
