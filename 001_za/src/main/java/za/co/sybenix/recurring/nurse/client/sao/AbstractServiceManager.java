/*
 * Reads a timeout in seconds from the TNPlugin configuration preferences. It then starts a
 * WebThread for the action inside a progress bar's action and polls it until it finishes or the
 * deadline passes. The result travels through the returnObject field. If the thread is still
 * running afterwards, it is interrupted and an error window is opened whose retry listener runs
 * the same action again. Exceptions raised during this setup are returned as the result rather
 * than thrown.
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

import za.co.sybenix.recurring.nurse.client.ui.WebErrorWindow;
import za.co.sybenix.recurring.nurse.client.ui.event.ServiceRetryListener;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.TNLogger;

/**
 * Runs service actions on a background thread while a progress bar is shown,
 * offering a retry when the call times out.
 */
public abstract class AbstractServiceManager {

	/**
	 * Written by the progress action and read again by the method, and shared by all calls on the
	 * same manager object.
	 */
	private Object returnObject;
	private static final Logger LOG = Logger.getLogger(AbstractServiceManager.class);
	protected Object executeServiceAction(final ServiceAction serviceAction) {

		// saves time of webCall so that it is semi-accurate for progress bar
		try {
			Preferences preferences = new ConfigurationScope().getNode("TNPlugin");
			int tempTimeOut = preferences.getInt("timeOut", 0);
			// A stored value of 0, or no stored value, falls back to the default scope, and to 100
			// when that is also unset.
			if (tempTimeOut == 0 ) {
			  IEclipsePreferences defaults = new DefaultScope().getNode("TNPlugin");
			  tempTimeOut = defaults.getInt("timeOut", 100);
			}
	
			final long TIMEOUT = tempTimeOut;
			final WebThread webCall = new WebThread(serviceAction);
			final long startTime = System.currentTimeMillis();
	
			// The deadline is fixed before the progress bar is built, so dialog setup counts
			// against it; a timeout of 20 gives now plus 20,000 ms.
			final long endTS = System.currentTimeMillis() + TIMEOUT * 1000;
	
			ContinuousProgressBar progBar = new ContinuousProgressBar(
							PlatformUI.isWorkbenchRunning() ? PlatformUI
									.getWorkbench().getActiveWorkbenchWindow()
									.getShell() : new Shell(), 0,
									new ProgressAction() {
										public void executeAction() {
									
											webCall.start();

											// Polls every 500 ms, so completion may be noticed up
											// to half a second late; an interrupt is only logged
											// and polling goes on.
											while (webCall.isRunning()
													&& System.currentTimeMillis() < endTS) {
												try {
												
													Thread.sleep(500);
												} catch (InterruptedException e) {
													LOG.debug("Interupt exception "+e.getMessage());
												}

											}

											returnObject = webCall.getReturnObject();
									
										
											LOG.debug("Web service profiling *********** duration="
													+ (Calendar.getInstance()
															.getTimeInMillis() - startTime)
													+ " ms");
											LOG.debug("Web service profiling *********** object returned="
													+ returnObject);
										}
									});
							progBar.setHeadingDescription("Fastlane DC");
                    		progBar.setActionDescription("Busy, please wait . . .");
							progBar.open();
				
					// Read again after open returns; while the thread has not finished, this is
					// still null.
					returnObject = webCall.getReturnObject();

					// check for timeout
					if (webCall.isRunning()) {

						webCall.interrupt();
						TNLogger.debug("Timeout occured");
						WebErrorWindow we = new WebErrorWindow();
						we.addServiceRetryListener(new ServiceRetryListener() {

							@Override
							public void handleEvent() {
								executeServiceAction(serviceAction);
							}
						});
						we.setErrorText("A timeout error occurred. Please retry. \n \nAlso make sure that the timeout setting is not too short.  It is recommended that the timeout setting be set to 20 seconds or longer.");
						we.open();
					}
	
			LOG.debug("Return object from AbstractServiceManager ="+ returnObject);

			return returnObject;
		} catch (Exception e) {

			LOG.error("Exception AbstractServiceManager very BAD "+e.getMessage());
			// Failures are returned, not thrown, so callers must test the result with instanceof
			// Exception.
			return e;
		}
	}

}
