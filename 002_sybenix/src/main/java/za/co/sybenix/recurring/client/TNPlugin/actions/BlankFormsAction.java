package za.co.sybenix.recurring.client.TNPlugin.actions;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.client.ui.LanguageChooser;
import za.co.sybenix.recurring.nurse.client.ui.PdfFileChooserDialog;

/**
 * Action delegate that lets the user pick a language and a form, then opens that form as a blank
 * PDF.
 */
public class BlankFormsAction implements IWorkbenchWindowActionDelegate
{

      /**
       * The constructor.
       */
      public BlankFormsAction()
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
            // The language dialog is parented to the active workbench window's shell.
            LanguageChooser lang = new LanguageChooser(
                              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.NULL);


            lang.open();


            // A null language means no language was chosen, so no file list is built or shown.
            String language = lang.getLanguageSelected();
            if ( language == null)
                  return;



			ArrayList pdfFiles = new ArrayList();
			// The list comes from PdfFileManager for the chosen language and replaces the empty
			// list made above.
			pdfFiles = PdfFileManager.getAllPdfFileNameInDir(language);

			PdfFileChooserDialog fileChooser = new PdfFileChooserDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell(), pdfFiles);
			int returnCode=fileChooser.open();

			// Any return code other than Window.OK leaves everything unopened.
			if(returnCode == Window.OK) {
				// Open the selected form as a blank PDF
				String formName = (fileChooser.getSelectedFile());
				String formNumber = PdfFileManager.getFormNo(formName);
				// The second argument is built from the form number: form number "123" gives
				// "ClientName_UNDERW123".
				PdfFileManager.openBlankPdf(formNumber, "ClientName_UNDERW"+formNumber, language);
			}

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
       * We will cache window object.
       * @see IWorkbenchWindowActionDelegate#init
       */
      public void init(IWorkbenchWindow window)
      {
            // The window is kept, but run looks up the active workbench window again.
            this.window = window;
      }
      private IWorkbenchWindow window;
}
