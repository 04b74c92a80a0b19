package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;

/**
 * Action delegate that opens the nurse calendar view on the cached window's active page.
 */
public class NurseCalendarViewAction implements IWorkbenchWindowActionDelegate
{

      /**
       * The constructor.
       */
      public NurseCalendarViewAction()
      {

      }

      /**
       * The action has been activated. The argument of the
       * method represents the 'real' action sitting
       * in the workbench UI.
       * @see IWorkbenchWindowActionDelegate#run
       */
      public void run(IAction action)
      {
            try
            {
                  // Needs init to have run first; the id must match a view id that the workbench
                  // knows.
                  window.getActivePage().showView("za.co.sybenix.recurring.nurse.client.ui.NewNurseCalendarView");
                  
            } catch (PartInitException e)
            {
                  // A view that fails to open is only printed; the user gets no dialog.
                  e.printStackTrace();
            }
            
            // Runs whether or not the view opened. Needs the status line to have been set on
            // ClientWindowManager.
            ClientWindowManager.getInstance().updateStatusbar("Ready");
      }

      /**
       * Selection in the workbench has been changed. We
       * can change the state of the 'real' action here
       * if we want, but this can only happen after
       * the delegate has been created.
       * @see IWorkbenchWindowActionDelegate#selectionChanged
       */
      public void selectionChanged(IAction action, ISelection selection)
      {
      }

      /**
       * We can use this method to dispose of any system
       * resources we previously allocated.
       * @see IWorkbenchWindowActionDelegate#dispose
       */
      public void dispose()
      {
      }

      /**
       * We will cache window object in order to
       * be able to open the view on its active page.
       * @see IWorkbenchWindowActionDelegate#init
       */
      public void init(IWorkbenchWindow window)
      {
            this.window = window;
      }
      private IWorkbenchWindow window;
}
