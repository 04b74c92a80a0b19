package za.co.sybenix.recurring.client.thread;

import za.co.sybenix.recurring.client.exceptions.TimeoutException;
import za.co.sybenix.recurring.client.thread.services.ServiceThreadIFace;

/**
 * Call method runService with the correct timeout value
 * Use checkTimer to check if timeout has occurred while in Swt thread
 * Or rather for modeless dialogs.
 * Use isActionComplete to check for completion and getReturnObject to obtain returned result
 *
 */
public class ServiceThreadListner implements ThreadListenerIFace  {

		/**
		 * A callback sets this to true, and runService sets it back to false.
		 */
		private volatile boolean      actionComplete;
        /**
         * Holds either the thread's result or its exception, so callers must check its type.
         */
        private volatile Object       returnObject;
        private long                  timeoutInSeconds;
        private ServiceThreadIFace    thread;
        private long                  startTime;
        private boolean               timedOut;
        
        /**
         * Unused default constructor; the public constructor always needs a thread.
         */
        private ServiceThreadListner()
        {
                    actionComplete   = false;
            				returnObject     = null;
            				timeoutInSeconds = 10;
            				thread           = null;
            				timedOut         = false;
        }
        
        /**
         * @param thread
         */
        public ServiceThreadListner(ServiceThreadIFace thread) {
            super();
            actionComplete   = false;
            returnObject     = null;
            timeoutInSeconds = 10;
            this.thread = null;
            timedOut = false;
            
            // The thread has no listeners until runService adds this object.
            this.thread = thread;
        }
        
        /**
         * @param threadResult
         */
        public void threadResult(ThreadEvent threadResult) {
            // The result is stored before the completion flag is set, so a poller that sees the
            // action complete finds the result already there.
            returnObject = threadResult.getResult();
            actionComplete = true;
        }
        
        /**
         * @param problem
         */
        public void threadExceptionThrown(ThreadEvent problem) {
            // The exception goes into the same slot as a normal result.
            returnObject = problem.getException();
            actionComplete = true;
        }        
                
        /**
         * @return the result object if all went well
         * and the thrown exception if anything went wrong
         */
        public Object getReturnObject() {
            return returnObject;
        }
        
		/**
		 * Starts the service thread with this object as listener and restarts the timer.
		 */
		public void runService(long timeOutSeconds) {
		    // State is reset before the thread starts, so a fast callback is not wiped out by the
		    // reset.
		    actionComplete = false;
		    timedOut = false;
		    returnObject = null;
		    timeoutInSeconds = timeOutSeconds;
		    // The timeout counts from here. checkTimer uses this time, not the thread's real
		    // start.
		    startTime = System.currentTimeMillis();
	        // Each call adds this listener again.
	        thread.addThreadListener(this);
	        thread.start();
		}
		
		/**
		   Very useful for checking if timer has occurred on the swt thread
		 */
		public void checkTimer() {
			//*time in milliseconds to wait for update*
		    long timeWait = timeoutInSeconds*1000;
		    
		    // With a 10 second timeout, timeWait is 10000 ms, so this throws once more than 10000
		    // ms have passed since runService. It does not check completion first.
		    if (timeWait + startTime < System.currentTimeMillis()) {
		    	timedOut = true;
		        // Any late result is dropped here, but a later callback can still set it again.
		        returnObject = null;
		        throw new TimeoutException("TIMEOUT of " +timeoutInSeconds +" seconds");
		    }		
		}
		
		public boolean isActionComplete() {
			return actionComplete;
		}
		
		public void setActionComplete(boolean b) {
			actionComplete = b;
		}
		
		public long getTimeout() {
		    return timeoutInSeconds;
		}
		
		public boolean isTimedOut() {
		    return timedOut;
		}
		
}
