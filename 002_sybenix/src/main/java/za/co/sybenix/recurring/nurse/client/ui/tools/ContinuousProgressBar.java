/*
 * Shows a modal dialog with an animated gear image, a cycling progress bar, a label and a Cancel
 * button while a ProgressAction runs on its own thread. open() builds the widgets, starts that
 * thread and then pumps SWT events itself until the done flag is set by the Cancel button, by
 * closing the window, by the worker thread ending or by setDone. The done and cancelled flags are
 * shared between the event handlers and that loop. After the loop a cancelled run interrupts the
 * worker, and the dialog is closed. Heading and action text must be set before open(), because
 * they are read only when the widgets are built.
 */
package za.co.sybenix.recurring.nurse.client.ui.tools;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.util.TNLogger;

/**
 * Progress bar loading icon popup. Takes the progress action to run as an
 * argument
 */
public class ContinuousProgressBar extends Dialog {
	private Shell dialogShell;

	private ProgressBar progressBar1;

	private Label label1;

	/**
	 * Read on each pass of the loop in open(); once true the loop ends at its next check.
	 */
	private boolean done = false;

	private Display display;

	private Button button1;

	/**
	 * Reset to false in open() after the worker starts, so it only reports a Cancel press during
	 * the current open() call.
	 */
	private boolean cancelled;

	private GifImage gifImage1;

	private ProgressAction p;

	private String actionDescription = "";

	private String headingDescription = "";

	/**
	 * @return Returns the headingDescription.
	 */
	public String getHeadingDescription() {
		return headingDescription;
	}

	/**
	 * @param headingDescription
	 *            The headingDescription to set.
	 */
	public void setHeadingDescription(String headingDescription) {
		this.headingDescription = headingDescription;
	}

	/**
	 * @return Returns the actionDescription.
	 */
	public String getActionDescription() {
		return actionDescription;
	}

	/**
	 * @param actionDescription
	 *            The actionDescription to set.
	 */
	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}

	/**
	 * Testing operation
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			final Shell shell = new Shell(display);
			shell.setBackground(SWTResourceManager.getColor(0, 128, 255));
			// The test action sleeps 200 times for 100 ms, so without Cancel the dialog closes by
			// itself after about 20 seconds.
			ContinuousProgressBar inst = new ContinuousProgressBar(shell,
					SWT.NONE, new ProgressAction() {

						/**
						 * Run action
						 */
						public void executeAction() {
							for (int i = 0; i < 200; i++) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
			inst.setHeadingDescription("Fastlane Unlimited");
			inst.setActionDescription("Doing something I don't like . . .");
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return Returns the cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @param done
	 *            the done to set
	 */
	public void setDone(boolean done) {
		// Passing true ends the loop after its current sleep without marking the run as cancelled,
		// so the worker is not interrupted.
		this.done = done;
	}

	/**
	 * Construct a progress bar
	 * 
	 * @param parent
	 *            Shell parent
	 * @param style
	 *            Style
	 * @param p
	 *            Progress action
	 */
	public ContinuousProgressBar(Shell parent, int style, ProgressAction p) {
		super(parent, style);
		display = parent.getDisplay();
		this.p = p;
	}

	/**
	 * Open the popup
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.numColumns = 2;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size replaces the packed size; the location is the client area centre
			// minus 250 and 160, so on a 1920x1080 area the top-left corner is at (710, 380).
			dialogShell.setSize(436, 152);
			dialogShell.setText(headingDescription);
			dialogShell.setLocation(display.getClientArea().width / 2 - 250,
					display.getClientArea().height / 2 - 160);
			{
				GridData gifImage1LData = new GridData();
				gifImage1LData.widthHint = 120;
				gifImage1LData.heightHint = 87;
				gifImage1LData.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
				gifImage1 = new GifImage(dialogShell, SWT.NULL);
				gifImage1.setLayoutData(gifImage1LData);
				// The GIF is resolved from the bundle of the running product; an exception here
				// reaches the outer catch before the shell is opened or the action started.
				String filename = Platform.asLocalURL(
						Platform.getProduct().getDefiningBundle().getEntry(
								"/icons/1gear1.gif")).getPath();
				gifImage1.setFileName(filename);
			}
			{
				GridData progressBar1LData = new GridData();
				progressBar1LData.grabExcessHorizontalSpace = true;
				progressBar1LData.horizontalAlignment = GridData.FILL;
				progressBar1LData.heightHint = 8;
				progressBar1 = new ProgressBar(dialogShell, SWT.NULL);
				progressBar1.setLayoutData(progressBar1LData);
				progressBar1.setBackground(SWTResourceManager.getColor(0, 128,
						255));
				progressBar1.setForeground(SWTResourceManager.getColor(15, 15,
						255));
			}
			{
				button1 = new Button(dialogShell, SWT.PUSH | SWT.CENTER
						| SWT.FLAT);
				GridData button1LData = new GridData();
				button1LData.widthHint = 58;
				button1LData.heightHint = 23;
				button1LData.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
				button1.setLayoutData(button1LData);
				button1.setText("Cancel");
				button1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						button1WidgetSelected(evt);
					}
				});
			}
			{
				label1 = new Label(dialogShell, SWT.NONE);
				label1.setText(actionDescription);
				GridData label1LData = new GridData();
				label1LData.heightHint = 16;
				label1LData.horizontalAlignment = GridData.FILL;
				label1LData.grabExcessHorizontalSpace = true;
				label1.setLayoutData(label1LData);
				label1.setFont(SWTResourceManager.getFont("Tahoma", 10,
						SWT.BOLD, false, false));
				label1.setForeground(SWTResourceManager.getColor(0, 128, 255));
			}
			// Only shellClosed acts: closing the window ends the loop like Cancel does, but leaves
			// cancelled false, so the worker is not interrupted.
			dialogShell.addShellListener(new ShellAdapter() {
				public void shellIconified(ShellEvent evt) {

				}

				public void shellDeiconified(ShellEvent evt) {
				}

				public void shellDeactivated(ShellEvent evt) {
				}

				public void shellClosed(ShellEvent evt) {
					done = true;
				}

				public void shellActivated(ShellEvent evt) {
				}
			});
			dialogShell.open();
			// Called after the shell is open, because it creates a GC on this composite and starts
			// the animation thread.
			gifImage1.drawGUI();

			final Thread thread = new Thread(p);
			thread.start();
			cancelled = false;

			// This loop is the dialog's only event pump. Each pass advances the bar one step,
			// dispatches every pending event (so the window paints and Cancel is taken) and then
			// sleeps 300 ms. The bar wraps to 0 at its maximum, so with the default maximum of 100
			// one sweep takes about 30 seconds.
			while (!done) {

				progressBar1.setSelection(progressBar1.getSelection() + 1);
				if (progressBar1.getSelection() == progressBar1.getMaximum()) {

					progressBar1.setSelection(0);
				}

				while (display.readAndDispatch());

				Thread.sleep(300);
				// Checked after the sleep, so the end of the action is noticed up to about 300 ms
				// late.
				if (!thread.isAlive()) {
					done = true;
				}

			}
			// This only clears the animation's run flag; the animation thread stops after its
			// current frame.
			gifImage1.stopAnimation();
			if (cancelled) {
				try {
					// The interrupt only stops an action that sleeps, waits or checks its
					// interrupt flag; otherwise the action keeps running at minimum priority after
					// the dialog closes.
					thread.interrupt();
					TNLogger.debug("Thread interupted");
					if (thread.isAlive()) {
						thread.setPriority(Thread.MIN_PRIORITY);
					}
				} catch (Exception e1) {
					TNLogger
							.debug("Interrupting thread or setting progress thread to min priority failed");
				}
			}

			// When the user closed the window it is already disposed, so close is skipped.
			if (!dialogShell.isDisposed()) {
				dialogShell.close();
			}

		} catch (Exception e1) {
			TNLogger.debug("It is here");
			e1.printStackTrace();
		}
	}

	/**
	 * Action to run
	 */
	public void run() {
		// Must be called on the UI thread, since open() creates widgets and dispatches events.
		this.open();
	}

	/**
	 * Event on GUI
	 * 
	 * @param evt
	 */
	private void button1WidgetSelected(SelectionEvent evt) {
		// Both flags are set together; the loop sees them after the current dispatch and sleep
		// finish.
		done = true;
		cancelled = true;
	}
}
