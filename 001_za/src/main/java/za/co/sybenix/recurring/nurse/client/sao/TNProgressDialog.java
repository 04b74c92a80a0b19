/*
 * Restyles the standard JFace progress dialog: the shell gets a title and a white background, and
 * the icon comes from the RCPTNPlugin bundle. The message and subtask labels get white backgrounds
 * and blue text.
 */
package za.co.sybenix.recurring.nurse.client.sao;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;

public class TNProgressDialog extends ProgressMonitorDialog  {
	private Color backColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private Color foreColor = SWTResourceManager.getColor(SWT.COLOR_BLUE);
	
	public TNProgressDialog(Shell parent) {
		super(parent);
		
	}

	protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Fastlane DC");
        shell.setBackground(backColor);
    }

	/**
	 * IconAndMessageDialog places this image in imageLabel; the path is resolved within the plugin
	 * returned by RCPTNPlugin.getDefault.
	 */
	protected Image getImage() {
		return ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif");
	}
	  @Override
	  protected Control createDialogArea(Composite parent) {
	        // imageLabel, messageLabel and subTaskLabel are created by the superclass call, so
	        // styling must come after it.
	        Control c = super.createDialogArea(parent);
	        imageLabel.setBackground(backColor);
	        messageLabel.setBackground(backColor);
	        messageLabel.setForeground(foreColor);
	        // Message text is shown 10-point bold.
	        messageLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
	        subTaskLabel.setBackground(backColor);
	        subTaskLabel.setForeground(foreColor);
	        return c;
	    }
}
