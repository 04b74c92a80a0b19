/*
 * Runs a ServiceAction on a background WebThread while a continuous progress bar is shown, and
 * returns whatever the call produced; failures come back as values rather than being thrown. The
 * progress action polls the thread every 500 ms until it finishes or the configured timeout
 * passes. The result then depends on whether the user cancelled and whether the thread is still
 * running. A timeout opens an error window whose retry calls executeServiceAction again. Callers
 * must check the returned object's type, since it may be a UserCancelledException or any other
 * caught Exception.
 */
package za.co.sybenix.recurring.nurse.client.sao;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.Preferences;

import za.co.sybenix.recurring.client.exceptions.UserCancelledException;
import za.co.sybenix.recurring.nurse.client.ui.WebErrorWindow;
import za.co.sybenix.recurring.nurse.client.ui.event.ServiceRetryListener;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.TNLogger;

public abstract class AbstractServiceManager {
	/**
	 * Shared by every call on this instance, including retries started from the error window,
	 * which overwrite it.
	 */
	private Object returnObject; 
	private final static Logger LOG = Logger.getLogger(AbstractServiceManager.class);
	protected Object executeServiceAction(final ServiceAction serviceAction){
		 try {
			 
             Preferences preferences = new ConfigurationScope().getNode("TNPlugin");
             
       		// A stored value of 0, or no value at all, falls back to the default scope, which
       		// gives 100 when it too has nothing set.
       		int tempTimeOut = preferences.getInt("timeOut" , 0);
       		if (tempTimeOut == 0)
       		{
       			// Fall back to the default scope when no timeout is configured
                IEclipsePreferences defaults = new DefaultScope().getNode("TNPlugin");
       		    tempTimeOut = defaults.getInt("timeOut", 100);
       		}
        	final long TIMEOUT = tempTimeOut;
        	final WebThread webCall = new WebThread(serviceAction);
        	final long startTime = System.currentTimeMillis();
        	// The timeout is in seconds: with 20 configured, endTS is now plus 20,000 ms, so the
        	// loop below polls at most about 40 times.
        	final long endTS = System.currentTimeMillis() + (TIMEOUT * 1000);
        	
        	//Use the continious progress bar
        	ContinuousProgressBar progBar = new ContinuousProgressBar(PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : new Shell(), 0, new ProgressAction () { 
        		public void executeAction (){ 
        			webCall.start();
        			while (webCall.isRunning() && System.currentTimeMillis() < endTS)
        			{
        				try 
        				{
        					Thread.sleep(500);
        					
        				}catch (InterruptedException iex )
        				{	
        					LOG.debug ("Interupt exception " + iex.getMessage() );
        				}
        	      	}
        			
        			LOG.debug("Web service profiling *********** duration=" + (Calendar.getInstance().getTimeInMillis() - startTime) + " ms");
        			LOG.debug("Web service profiling *********** object returned="+  returnObject);
        		} 
        		});
        				
        	progBar.setHeadingDescription("Fastlane MedPerson");
        	progBar.setActionDescription ("Busy, please wait . . .");
        	progBar.open();           
        	
        	if (progBar.isCancelled())
        	{
        		// Cancellation is reported as a returned exception object, not thrown.
        		returnObject = new UserCancelledException("User pressed cancelled");
        	}	
            else
            	returnObject = webCall.getReturnObject();
            
        	//Show the error window to the user if a timeout has occured.
        	if (webCall.isRunning() && !progBar.isCancelled()) //Means that the call is still running
        	{
        		// When the deadline passed without cancellation, returnObject holds whatever the
        		// thread has set so far, which is null while performService has not returned.
        		TNLogger.debug("Timeout occured");
           		WebErrorWindow we = new WebErrorWindow();  
               	we.addServiceRetryListener(new ServiceRetryListener()
               	{
               		public void handleEvent() 
               		{
               			// The retry's result is discarded here; it reaches only the shared
               			// returnObject field, not the caller of the first call.
               			executeServiceAction (serviceAction);
               		}
               	});
        		we.setErrorText("A timeout error occurred. Please retry. \n \nAlso make sure that the timeout setting is not too short.  It is recommended that the timeout setting be set to 20 seconds or longer.");
        		we.open();
        	}
        	LOG.debug("Return object from AbstractServiceManager =" + returnObject);
        	return returnObject;
		 }
		 catch (Exception ex)
		 {
			 		LOG.error ("Exception AbstractServiceManager very BAD " + ex.getMessage());
			 		// Any exception during setup or display is returned as the result, so callers
			 		// never see it thrown.
			 		return ex;
		 }
		 
	}
}//end AbstractServiceManager
