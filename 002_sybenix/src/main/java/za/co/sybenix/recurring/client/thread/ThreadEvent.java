package za.co.sybenix.recurring.client.thread;

import java.util.EventObject;

/**
 * Carries either a result or an exception from a service thread. Only one is set, and the other
 * stays null.
 */
@SuppressWarnings("serial")
public class ThreadEvent  extends EventObject 
										{
	        /**
	         * Contains an exception if one was thrown.
	         */
	    	private Exception thrown;
	    	
	        /**
	         * Contains the result object if the task executed successfully. 
	         */
	       	private Object    result;
	       	
	        /**
	         * @param source
	         */
	        public ThreadEvent(Object source)
	        {
	            // Neither a result nor an exception is set, so both getters return null.
	            super(source);
	        }
	        
	        /**
	         * @param source
	         * @param threadResult
	         */
	        public ThreadEvent(Object source, Object threadResult)
	        {
	            // The source is the object given to ThreadListenerHandler, not the listener.
	            super(source);
	            result = threadResult;
	        }

	        /**
	         * @param source
	         * @param threadException
	         */
	        public ThreadEvent(Object source, Exception threadException)
	        {
	            super(source);
	            // getResult stays null for an event built with this constructor.
	            thrown = threadException;
	        }

	        /**
	         * @return Exception
	         */
	        public Exception getException()
	        {
	            return thrown;
	        }

	        /**
	         * @return Object
	         */
	        public Object getResult()
	        {
	            return result;
	        }
	 
}
