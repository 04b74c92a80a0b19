/*
 * Drives the inherited progress dialog from elapsed time instead of real task progress. A
 * background thread moves the bar one percent per step across the timeout, and a finish observer
 * stops that thread when the task ends.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.ui.EventObserver;

public class ExecuteTimeoutFakeProgressDialog extends ExecuteTimeoutProgressDialog
{
	private boolean keepgoing = true;
	public ExecuteTimeoutFakeProgressDialog(Shell shell, TimedTask tt, int timeoutInSeconds,
			String jobDescription)
	{
		super(shell, tt, timeoutInSeconds,jobDescription);
	}

	public void execute()
	{
		keepgoing = true;    			
		final Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				// Spreads 100 steps over the timeout: 30 seconds gives a sleepTime of 0.3 and a
				// sleep of 300 ms, so the bar is full about when the deadline passes.
				int timeout = getTimeOutInSeconds() ;
				float sleepTime = timeout / 100f;
				int sleep = (int) (sleepTime * 1000) ;
				long deadline = System.currentTimeMillis() + timeout * 1000L;
				if (sleepTime < 0.01)
				{
					sleepTime = 0.01f;
				}
				while (keepgoing && System.currentTimeMillis() < deadline)
				{
					raiseWorkDoneByOnePercent();
					try
					{
						Thread.sleep(sleep);
					}
					catch (Exception e)
					{
						break;
					}
				}
			}
		});

		addExecuteFinishedEvent(new EventObserver() { // stop the progress thread when finished

			public void notifyFormal(Object o)
			{
				keepgoing = false;
				thread.interrupt();
			}
		});

		
		
		super.execute();	
		// Starts only after super.execute has opened the dialog and started the task. If the task
		// has already finished, keepgoing is false and the loop ends at once.
		thread.start();

	}

	
}
