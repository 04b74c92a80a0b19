package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import za.co.sybenix.recurring.nurse.client.ui.LoginWindow;

/**
 * Action delegate that locks the screen: the login window in its relock mode hides the main window until the
 * logged-on user's password is entered.
 */
public class LockScreenAction implements IWorkbenchWindowActionDelegate
{
      public void run(IAction action)
      {
            LoginWindow loginWindow = new LoginWindow();
            loginWindow.setStartup(false);
            loginWindow.open();
      }

      public void selectionChanged(IAction action, ISelection selection)
      {
      }

      public void dispose()
      {
      }

      public void init(IWorkbenchWindow window)
      {
      }
}
