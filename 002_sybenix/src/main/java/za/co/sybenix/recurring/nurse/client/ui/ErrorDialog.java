/*
 * Builds an application-modal dialog with fixed, absolute widget bounds: a wrapped read-only
 * message, an icon, and two buttons. The constructor creates every widget, so setText, setButton1
 * and setButton2 can be called before open(). open() blocks in its own event loop until the shell
 * is disposed, then returns the code of the button that closed it.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;

public class ErrorDialog {

	private Text errorText;

	private static final Logger LOG = Logger.getLogger(ErrorDialog.class);
	private Button button1;
	private Button button2;

	protected Shell shell;

	/**
	 * Holds 1 after the first button is clicked and 2 after the second. It stays 0 when the shell
	 * is closed from its title bar.
	 */
	private int buttonPressed = 0;

	public ErrorDialog() {		
		createContents();
	}
	
	public int open() {
		Display display = Display.getDefault();
		shell.open();
		// The shell is then centered on the whole display. For example, with a 1920-pixel-wide
		// display and this 334-pixel shell, x = 960 - 167 = 793.
		shell.layout();

		// center the dialog
		shell.setLocation((display.getBounds().width / 2) - (shell.getBounds().width / 2), (display.getBounds().height / 2) - (shell.getBounds().height /2 ));

		// Closing the shell disposes it, which ends this loop. Callers therefore get control back
		// only after a button or the title-bar close.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return buttonPressed;
	}
	/**
	 * Create contents of the window
	 */
	protected void createContents() {
		// No layout manager is set, so every child is placed with setBounds inside the fixed
		// 334x154 shell.
		shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),
				"icons/logo-m.gif"));
		shell.setSize(334, 154);
		shell.setText("Fastlane MedPerson");

		Composite TextArea = new Composite(shell, SWT.NONE);
		// Disabling the parent composite stops the message text from taking focus or input, on top
		// of it being read-only.
		TextArea.setEnabled(false);
		TextArea.setBounds(7, 10, 267, 78);

		errorText = new Text(TextArea, SWT.WRAP | SWT.READ_ONLY);
		errorText.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD | SWT.ITALIC));
		errorText.setEditable(false);
		errorText.setBounds(0, 5, 260, 68);

		Composite ButtonArea = new Composite(shell, SWT.NONE);
		ButtonArea.setBounds(0, 93, 327, 34);

		button1 = new Button(ButtonArea, SWT.NONE);
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The code is recorded before close() so that open() returns it once the loop
				// ends.
				buttonPressed = 1;
				shell.close();
			}
		});

		button1.setBounds(235, 5, 86, 23);
		button1.setText("&OK");

		button2 = new Button(ButtonArea, SWT.NONE);
		button2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed = 2;
				shell.close();
			}
		});
		// This placeholder label is shown until a caller replaces it through setButton2.
		button2.setText("button");
		button2.setBounds(135, 5, 86, 23);

		Label label = new Label(shell, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),
				"icons/alien03.gif"));
		label.setBounds(279, 53, 35, 35);
	}

	public void setText(String text) {
		errorText.setText(text);
	}
	
	/**
	 * A hidden button cannot be clicked, so hiding it means open() never returns that button's
	 * code.
	 */
	public void setButton1(String text, boolean show) {
		button1.setText(text);
		button1.setVisible(show);
	}
	
	public void setButton2(String text, boolean show) {
		button2.setText(text);
		button2.setVisible(show);
	}
	
	/**
	 * Frees the shell and its widgets. The setters must not be called afterwards.
	 */
	public void dispose() {
		shell.dispose();
	}
}
