/*
 * Blocks on a Mutex held by a worker thread. runIt takes the mutex and starts a thread that
 * releases it after two seconds, and waitForIt blocks until that release.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

public class Monitor 
{
	Mutex mutex = null ;
    public Monitor()
    {
    	mutex = new Mutex();
    }
    void runIt()
    {
        try
        {
			mutex.acquire();
		}
        catch (InterruptedException e1)
        {
			throw new TimedRunException(e1);
			
		}
    	
    	   	
    	final Thread t = new Thread(new Runnable()
    			{
		    		public void run()
		    		{
		    			try
		    			{
		    				Thread.sleep(2000);
		    			}
		    			catch (InterruptedException e)
		    			{
		    				throw new TimedRunException(e);
		    				
		    			}
		    			finally
		    			{
		    				mutex.release();
		    			}
		    		}

				});
    	t.start();
    }
    
    synchronized void waitForIt()
    {
    	try
		{
    		// Acquired and then released straight away in finally, so the caller waits for the
    		// worker without keeping the mutex.
    		mutex.acquire();
		}
		catch (InterruptedException e)
		{
			throw new TimedRunException(e);
		}
		finally
    	{
			mutex.release();
    	}
    	
    }
    public static void main(String[] args) throws Exception
    {
       Monitor m = new Monitor();
       m.runIt();
       m.waitForIt();
    }
}
