package za.co.sybenix.recurring.nurse.client.tools;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.ui.EventBroker;
import za.co.sybenix.recurring.nurse.client.ui.EventObserver;

public class ExecuteTimeoutProgressDialog extends ExecuteTimeoutBusyCursor
{
	/**
	 * Each raiseWorkDoneByOnePercent adds 1 of these 100 units.
	 */
	private int totalWork = 100;
	private ProgressMonitorDialog progressDialog;
	private String jobDescription;

	private EventBroker workDone = new EventBroker();

	public void addWorkDoneEvent(EventObserver eo)
	{
		workDone.addFormalObserver(eo);
	}

	/**
	 * Can be called from any thread. The observer moves the update onto the display thread.
	 */
	public void raiseWorkDoneByOnePercent()
	{
		workDone.notifyObservers(null);
	}

	public ExecuteTimeoutProgressDialog(final Shell shell, TimedTask tt, int timeoutInSeconds,
			String jobDescription)
	{
		super(tt, timeoutInSeconds);
		progressDialog = new ProgressMonitorDialog(shell);
		this.jobDescription = jobDescription;

		addWorkDoneEvent(new EventObserver() {
			public void notifyFormal(Object o)
			{
				// SWT widgets may only be touched on the UI thread, and the ticker calls this from
				// a worker thread.
				shell.getDisplay().asyncExec(new Runnable() {

					public void run()
					{
						progressDialog.getProgressMonitor().worked(1);
					}
				});
			}
		});

		addExecuteFinishedEvent(new EventObserver() { // close progress monitor when finished

			public void notifyFormal(Object o)
			{
				// executeFinished fires on the task thread, so the close is queued on the UI
				// thread.
				shell.getDisplay().asyncExec(new Runnable() {

					public void run()
					{
						progressDialog.close();
					}
				});

			}
		});

	}

	public void execute()
	{
		// The dialog is opened and the task begun before the worker starts, so the monitor is
		// ready for the first tick.
		progressDialog.open();
		progressDialog.getProgressMonitor().beginTask(jobDescription, totalWork);
		progressDialog.getProgressMonitor().worked(0);

		super.execute();
	}

	/**
	 * Closes the dialog here as well, on the UI thread, once the wait is over: the close queued by
	 * executeFinished can still be pending then, and run inside the next dialog the caller opens
	 * (inside a GTK file dialog, closing this modal shell left that dialog taking no input).
	 */
	protected void waitForMutex()
	{
		super.waitForMutex();
		progressDialog.close();
	}

	
}
