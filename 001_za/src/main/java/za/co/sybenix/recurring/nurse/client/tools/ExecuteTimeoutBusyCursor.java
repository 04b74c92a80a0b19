package za.co.sybenix.recurring.nurse.client.tools;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the wait cursor on the active workbench shell from execute until the wait for the task
 * ends, and pumps UI events while waiting for it.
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
		catch (RuntimeException e1)
		{
			// The task runs on after super.execute returns, so waitForMutex brings the arrow
			// cursor back; here only when the task could not be started.
			restoreArrowCursor();
			throw e1;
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
		finally
		{
			restoreArrowCursor();
		}
	}

	private void restoreArrowCursor()
	{
		try
		{
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
