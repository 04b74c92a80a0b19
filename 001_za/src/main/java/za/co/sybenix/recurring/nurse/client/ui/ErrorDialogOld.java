/*
 * Builds a modal window in the constructor with a wrapped read-only message, two buttons and an
 * icon, then shows it centred on the screen through open(), which blocks in the event loop and
 * returns the button choice. Each button stores its number, notifies its own EventBroker with
 * "ONE" or "TWO" and closes the shell, which ends the loop. The setters change the widgets
 * directly, so they can be called between construction and open().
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

/** 
 * Modal error dialog with a read-only message and two configurable buttons.
 */
public class ErrorDialogOld {

	private Text errorText;
	private static final Logger LOG = Logger.getLogger(ErrorDialogOld.class);
	private Button button1;
	private Button button2;
	protected Shell shell;
	/**
	 * Set only by the button handlers before they close the shell, so open() reads the final value
	 * once the loop exits.
	 */
	private int buttonPressed = 0;
	
	public EventBroker button1PressedEvent = new EventBroker();
	public EventBroker button2PressedEvent = new EventBroker();
	
	/**
	 * Create the dialog.
	 */
	public ErrorDialogOld() {
		// The widgets exist from here on, which is why the setters work before open() is called.
		createContents();
	}

	/**
	 * Open the dialog.
	 * @return 1 for button 1, 2 for button 2, 0 if closed without a button
	 */
	public int open() {
		Display display = Display.getDefault();
		shell.open();
		shell.layout();
		// Centres the shell: on a 1920-pixel-wide display with a 330-pixel-wide shell, x = 960 -
		// 165 = 795.
		shell.setLocation(display.getBounds().width/2-shell.getBounds().width/2, display.getBounds().height/2-shell.getBounds().height/2);
		
		// Blocks the caller until the shell is disposed, which happens when a button handler calls
		// close().
		while (!shell.isDisposed()) {
			
			if (!display.readAndDispatch()){
				display.sleep();
			}
		}
		return buttonPressed;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		shell.setText("Fastlane DC");
		
		Composite TextArea = new Composite(shell, SWT.NONE);
		// Disabling the parent composite also keeps the message text from taking input or focus,
		// on top of its read-only style.
		TextArea.setEnabled(false);
		TextArea.setBounds(7, 10, 267, 78);
		
		errorText = new Text(TextArea, SWT.WRAP | SWT.READ_ONLY);
		errorText.setFont(SWTResourceManager.getFont("", 10, SWT.ITALIC | SWT.BOLD));
	
		errorText.setEditable(false);
		
		errorText.setBounds(0, 5, 260, 68);
				
		Composite ButtonArea = new Composite(shell, SWT.NONE);
		ButtonArea.setBounds(0, 93, 327, 34);
		
		button1 = new Button(ButtonArea, SWT.NONE);
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed = 1;						
				// Observers run before the shell closes, while the dialog is still on screen.
				button1PressedEvent.notifyObservers("ONE");				
				shell.close();
			}
		});
		button1.setBounds(131, 5, 86, 23);
		button1.setText("&OK");
		
		button2 = new Button(ButtonArea, SWT.NONE);
		button2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed = 2;		
				button2PressedEvent.notifyObservers("TWO");	
				shell.close();
			}
		});
		button2.setText("Cancel");
		button2.setBounds(232, 5, 86, 23);
		
		Label label = new Label(shell, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/alien03.gif"));
		label.setBounds(279, 53, 35, 35);
		
	}
	
	
	public void setText(String text){
		errorText.setText(text);
	}
	
	public void setButton1(String text, boolean show) {
		button1.setText(text);
		button1.setVisible(show);
	}
	
	public void setButton2(String text, boolean show) {
		button2.setText(text);
		button2.setVisible(show);
	}
	
	public void dispose(){
		// Ends the loop in open() if it is running; the setters must not be called afterwards,
		// since they use the disposed widgets directly.
		shell.dispose();
	}
}
