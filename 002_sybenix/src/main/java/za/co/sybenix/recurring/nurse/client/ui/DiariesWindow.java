/*
 * Builds a window with a region combo above a two-tab folder. The first tab holds a DayView given
 * an empty UserTO, plus an appointment detail label and group; the second tab holds a WeekView.
 * open() creates the widgets and then runs the SWT event loop, returning only once the shell is
 * disposed. focus, hide and dispose act on the shell that createContents makes, so one of open or
 * createContents must run before them.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.util.Calendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Window that shows the nurses' diaries, one tab per nurse
 *
 */
public class DiariesWindow implements WindowIFace {

	protected Shell shell;
	private Combo combo;

	/**
	 * Launch the application
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			DiariesWindow window = new DiariesWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after open returns, once the window is closed, and releases the cached fonts.
		SWTResourceManager.dispose();
	}

	/**
	 * Open the window
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// Blocks the caller until the shell is disposed, whether the user closes it or dispose()
		// is called.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window
	 */
	protected void createContents() {
		shell = new Shell();
		shell.setSize(744, 682);
		shell.setText("Calendar view");

		final TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
		tabFolder.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));

		/*************************diary for user 1************************************/
		final TabItem nurse1TabItem = new TabItem(tabFolder, SWT.NONE);
		nurse1TabItem.setText("Nurse1");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		nurse1TabItem.setControl(composite);

		final DayView dayView = new DayView(composite, SWT.NONE);
		dayView.setBounds(3, 2, 716, 258);

		UserTO n = new UserTO();
		// DayView's constructor has already built its first table with no nurse set; later
		// rebuilds pass this UserTO.
		dayView.setNurse(n);

		Group group = new Group(composite, SWT.NONE);
		group.setBounds(0, 326, 718, 250);

		Label appointmentDetailLabel = new Label(composite, SWT.NONE);

		appointmentDetailLabel.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		appointmentDetailLabel.setText("Appointment detail");
		appointmentDetailLabel.setBounds(0, 310, 151, 20);

		/*************************diary for user 2************************************/
		final TabItem nurse2TabItem = new TabItem(tabFolder, SWT.NONE);
		nurse2TabItem.setText("Nurse2");

		final Composite composite_1 = new Composite(tabFolder, SWT.NONE);
		nurse2TabItem.setControl(composite_1);

		final WeekView weekView = new WeekView(composite_1, SWT.NONE);
		weekView.setBounds(2, 3, 729, 571);
		// Sized after the items have their controls, so that GTK also lays out the first tab's page.
		tabFolder.setBounds(0, 35, 733, 610);

		Label regionLabel = new Label(shell, SWT.NONE);
		regionLabel.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		regionLabel.setText("Region");
		regionLabel.setBounds(1, 6, 56, 25);

		combo = new Combo(shell, SWT.NONE);
		combo.setItems(new String[] {"GAUTENG","MPUMALANGA","CAPE"});
		combo.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		combo.setBounds(63, 2, 387, 28);

		// Two passes: the first counts the locales that name a country so the array can be sized,
		// and the second copies them in the same order.
		Locale availLocales[] = Calendar.getAvailableLocales();
		int count = 0;
		for(int i=0; i<availLocales.length; i++) {
			if(availLocales[i].getCountry().length()>0) {
				count++;
			}
		}
		Locale[] locales = new Locale[count];
		count = 0;
		for(int i=0; i<availLocales.length; i++) {
			if(availLocales[i].getCountry().length()>0) {
				locales[count] = availLocales[i];
				count++;
			}
		}
		for(int i=0; i<locales.length; i++) {
			if(locales[i].equals(Locale.getDefault())) {
				break;
			}
		}
	}

	public void focus() {
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}

	public void hide() {
		// Hides the shell without disposing it, so focus() can show the same shell again.
		shell.setVisible(false);
	}

	public void dispose() {
		shell.dispose();
	}

}
