/*
 * System-modal window that shows a web-service error and lets the user retry or cancel. The
 * constructor builds every widget, so setErrorText can fill in the message before open, which then
 * blocks in its own event loop until the shell is disposed. Retry hides the window, calls the
 * registered ServiceRetryListener if there is one, then disposes the shell. Cancel disposes it
 * without notifying the listener.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.ui.event.ServiceRetryListener;

public class WebErrorWindow  implements WindowIFace{
	private static final Logger LOG = Logger.getLogger(WebErrorWindow.class);
	private Text errorText;
	protected Shell shell;
	protected ServiceRetryListener serviceRetryListener;
	
	

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			WebErrorWindow window = new WebErrorWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the application window.
	 */
	public WebErrorWindow() {
		// Building the widgets here rather than in open lets callers set the error text and the
		// listener before the window is shown.
		createContents();
	}

	/**
	 * Open the window.
	 */
	public void open() {
		final Display display = Display.getDefault();
		shell.open();
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Create contents of the application window.
	 */
	protected void createContents() {
		shell = new Shell(SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		shell.setSize(360, 167);
		shell.setText("Error calling webservice");
		
		Display display = Display.getDefault();
		// Centres the shell on the whole display using the size set above. For example, a 1920 by
		// 1080 display gives x = 960 - 180 = 780 and y = 540 - 83 = 457, because 167 / 2 is 83 in
		// integer division.
		shell.setLocation(display.getBounds().width / 2 - shell.getBounds().width / 2,
						display.getBounds().height / 2 - shell.getBounds().height / 2);
		
		Button retryButton = new Button(shell, SWT.NONE);
		retryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireServiceRetryListener();
			}
		});
		retryButton.setText("Retry");
		retryButton.setBounds(266, 109, 79, 25);
		
		// Read-only and wrapping, so a long error message breaks across lines within the 330 by 85
		// area.
		errorText = new Text(shell,SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		errorText.setBounds(15, 15, 330, 85);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.setBounds(180, 110, 79, 25);

	}
	
	
	/**
	 * @return Returns the errorText.
	 */
	public String getErrorText() {
		return errorText.getText();
	}
	/**
	 * @param errorText The errorText to set.
	 */
	public void setErrorText(String errorText) {
		this.errorText.setText(errorText);
	}

	

	
	public void focus() {
		
	}

	public void hide() {
		
	}

	public void dispose() {
		shell.dispose();
	}
	
	/**
	 * Holds a single listener, so a second call replaces the first and passing null removes it.
	 */
	public void addServiceRetryListener(ServiceRetryListener serviceRetryListener)
	{
		this.serviceRetryListener = serviceRetryListener;
	}
	
	/**
	 * The window is hidden before the listener runs and disposed afterwards, and the dispose ends
	 * the loop in open.
	 */
	private void fireServiceRetryListener()
	{
		shell.setVisible(false);
		if(serviceRetryListener != null)
			serviceRetryListener.handleEvent();
		this.shell.dispose();
		
	}
	
}
