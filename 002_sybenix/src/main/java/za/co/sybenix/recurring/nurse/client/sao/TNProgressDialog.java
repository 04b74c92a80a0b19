/*
 * Restyles the standard JFace progress dialog with a fixed title, a plugin logo, a white
 * background and blue bold message text.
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

public class TNProgressDialog extends ProgressMonitorDialog {
	/**
	 * Colors are obtained through SWTResourceManager from system color constants rather than
	 * created here.
	 */
	private Color backColor = SWTResourceManager.getColor(SWT.COLOR_WHITE); 
	private Color foreColor = SWTResourceManager.getColor(SWT.COLOR_BLUE); 

	public TNProgressDialog(Shell parent) {
		super(parent);
	}
	
	/**
	 * Runs the inherited shell setup, then sets the title and the white background.
	 */
	protected void configureShell(Shell shell){
		super.configureShell(shell);
		shell.setText("Fastlane MedPerson");
		shell.setBackground(backColor);
	}
	
	/**
	 * Replaces the inherited dialog icon with the plugin's logo-m.gif.
	 */
	protected Image getImage(){
		return ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif");
	}
	
	protected Control createDialogArea(Composite parent){
		// Super must run first because it creates imageLabel, messageLabel and subTaskLabel, which
		// are restyled below.
		Control c = super.createDialogArea(parent);
		imageLabel.setBackground(backColor);
		messageLabel.setBackground(backColor);
		messageLabel.setForeground(foreColor);
		messageLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		subTaskLabel.setBackground(backColor);
		subTaskLabel.setForeground(foreColor);
		return c;
	}
}
