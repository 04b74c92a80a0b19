/*
 * Shows a bold italic message with an icon and a single OK button in a shell titled "Fastlane DC".
 * The other dialogs open it to report input errors while staying open themselves.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;

/**
 * Small Error Dialog to be displayed
 */
public class ErrorDialog extends Dialog {
	private final String errorMessage;
	
	public ErrorDialog(Shell parentShell, String errorMessage) {
		super(parentShell);
		this.errorMessage= errorMessage;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area= (Composite) super.createDialogArea(parent);
		
		Composite container= new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		
		Label message= new Label(container, SWT.WRAP);
		message.setText(errorMessage);
		message.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD | SWT.ITALIC));
		// Messages over 500 characters get a 500-pixel width hint, so the wrapping label breaks
		// lines instead of widening the dialog; shorter ones keep their natural width.
		if (errorMessage.length() > 500) {
			GridData gridData= new GridData();
			gridData.widthHint= 500;
			message.setLayoutData(gridData);
		}
		
		Label image= new Label(container, SWT.NONE);
		image.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/alien03.gif"));
		
		return(area);
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// Returning null for Cancel leaves OK as the only button in the button bar.
		if (id == IDialogConstants.CANCEL_ID) return null;
		return super.createButton(parent, id, label, defaultButton);
	}

	@Override
	protected void configureShell(Shell newShell) {
	    super.configureShell(newShell);
	    newShell.setText("Fastlane DC");
	}
}
