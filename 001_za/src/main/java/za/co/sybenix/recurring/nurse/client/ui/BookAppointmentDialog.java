/*
 * Builds a modal dialog with three areas stacked vertically. The top is an empty composite, the
 * middle is a table with one column headed Test and one blank row that fills the spare space, and
 * the bottom is a centred Cancel button. open() lays these out, shows the shell, and runs an event
 * loop that blocks the caller until the shell is disposed.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BookAppointmentDialog extends Dialog {

	/**
	 * A new shell is created on each open(), and the event loop in open() watches this shell.
	 */
	private Shell dialogShell;
	private Composite dropDownArea;
	private Button cmdCancel;
	private TableItem tItemTest;
	private TableColumn tTest;
	private Table table1;
	private Composite cmdArea;
	private Composite detailArea;

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			BookAppointmentDialog inst = new BookAppointmentDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BookAppointmentDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			// Title-bar trim with application modality, so the rest of the application takes no
			// input while this shell is open.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size set after pack() replaces the size that pack() computed.
			dialogShell.setSize(999, 575);
			{
				// The top area has a grid layout but no layout data, so it takes only its
				// preferred size.
				dropDownArea = new Composite(dialogShell, SWT.NONE);
				GridLayout dropDownAreaLayout = new GridLayout();
				dropDownAreaLayout.makeColumnsEqualWidth = true;
				dropDownArea.setLayout(dropDownAreaLayout);
			}
			{
				// The middle area grabs spare space both ways, so the table grows with the shell.
				detailArea = new Composite(dialogShell, SWT.NONE);
				GridLayout detailAreaLayout = new GridLayout();
				detailAreaLayout.makeColumnsEqualWidth = true;
				GridData detailAreaLData = new GridData();
				detailAreaLData.grabExcessHorizontalSpace = true;
				detailAreaLData.grabExcessVerticalSpace = true;
				detailAreaLData.horizontalAlignment = GridData.FILL;
				detailAreaLData.verticalAlignment = GridData.FILL;
				detailArea.setLayoutData(detailAreaLData);
				detailArea.setLayout(detailAreaLayout);
				{
					table1 = new Table(detailArea, SWT.NONE);
					GridData table1LData = new GridData();
					table1LData.verticalAlignment = GridData.FILL;
					table1LData.horizontalAlignment = GridData.FILL;
					table1LData.grabExcessHorizontalSpace = true;
					table1LData.grabExcessVerticalSpace = true;
					table1.setLayoutData(table1LData);
					table1.setHeaderVisible(true);
					table1.setLinesVisible(true);
					{
						tTest = new TableColumn(table1, SWT.NONE);
						tTest.setText("Test");
						tTest.setWidth(370);
					}
					{
						// Style 0 matches SWT.NONE; this adds one blank row to the table.
						tItemTest = new TableItem(table1, 0);
					}
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.makeColumnsEqualWidth = true;
				GridData cmdAreaLData = new GridData();
				// CENTER alignment without grabbing space keeps the button area at its preferred
				// width, centred under the table.
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdCancel.setText("Cancel");
				}
			}
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			// Blocks the caller until the shell is disposed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// Exceptions are printed and open() returns normally, so callers cannot tell a failure
			// from a close.
			e.printStackTrace();
		}
	}

}
