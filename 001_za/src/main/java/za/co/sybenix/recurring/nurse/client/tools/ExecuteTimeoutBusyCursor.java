package za.co.sybenix.recurring.nurse.client.tools;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the wait cursor on the active workbench shell while the task runs, and pumps UI events
 * while waiting for it.
 */
public class ExecuteTimeoutBusyCursor extends ExecuteWithTimeout
{
	public ExecuteTimeoutBusyCursor(TimedTask tt, int timeoutInSeconds)
	{
		super(tt, timeoutInSeconds);
	}

	public void execute()
	{
		try
		{
			// A cursor failure is only printed, so the task still runs.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			super.execute();
		}
		finally
		{
			try
			{
				// This sits in finally so the arrow cursor comes back even if super.execute
				// throws.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Must run on the UI thread, because Display.getCurrent() is null on any other thread.
	 */
	protected void waitForMutex()
	{

		try
		{
			// keep the UI responsive while waiting for the task to finish
			while (!mutex.attempt(500))
				while (Display.getCurrent().readAndDispatch())
					;
		}
		catch (InterruptedException e1)
		{
			throw new TimedRunException(e1);
		}
	}
}
