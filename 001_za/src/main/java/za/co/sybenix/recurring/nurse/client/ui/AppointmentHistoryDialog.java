/*
 * Shows a modal, read-only table with the history of one appointment request. The three-argument
 * constructor fetches the log entries from the service manager before any widget exists. open()
 * then builds the shell, writes one row per entry, and runs its own event loop until the shell is
 * disposed. The Close button's mouse-down closes the shell, which ends that loop and lets open()
 * return. The two-argument constructor leaves the entries null, so the table opens empty.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;

public class AppointmentHistoryDialog extends Dialog {

	private Shell dialogShell;
	private Button cmdClose;

	private Composite cmdArea;
	private Table imageTable;
	/**
	 * Entries fetched by the three-argument constructor. They stay null with the two-argument
	 * constructor, and loadTable treats null as nothing to show.
	 */
	private OriginatorLogTO[] logs;
	private TableColumn tcEvent;
	private TableColumn tcStatus;
	private TableColumn tcUser;
	private TableColumn tcDate;

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		// Standalone launcher. It uses the two-argument constructor, so no history is fetched and
		// the table opens empty.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			AppointmentHistoryDialog inst = new AppointmentHistoryDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppointmentHistoryDialog(Shell parent, int style) {
		super(parent, style);
	}

	public AppointmentHistoryDialog(Shell parent, int style, AppDetailTO appreq) throws TimedRunException {
		super(parent, style);	
		// This runs before any widgets exist. A slow lookup therefore delays construction, and a
		// failed one throws TimedRunException to the caller instead of reaching open().
		this.logs = AppReqServiceManager.getInstance().getAppointmentHistory(appreq);
	}

	public void open() {
		try {
			Shell parent = getParent();
			// Application-modal, so the rest of the application takes no input until this shell is
			// disposed.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size set after pack() replaces the size that pack() computed.
			dialogShell.setSize(859, 542);
			dialogShell.setText("Appointment History");
			{
				imageTable = new Table(dialogShell, SWT.FULL_SELECTION | SWT.BORDER);
				GridData imageTableLData = new GridData();
				imageTableLData.horizontalAlignment = GridData.FILL;
				imageTableLData.grabExcessHorizontalSpace = true;
				imageTableLData.grabExcessVerticalSpace = true;
				imageTableLData.verticalAlignment = GridData.FILL;
				imageTable.setLayoutData(imageTableLData);
				imageTable.setLinesVisible(true);
				imageTable.setHeaderVisible(true);
				{
					// Columns are created in the order Date, Event, User, Status, and addRow
					// writes text by indices 0 to 3. Reordering these blocks means changing those
					// indices too.
					tcDate = new TableColumn(imageTable, SWT.NONE);
					tcDate.setText("Date");
					tcDate.setWidth(120);
				}
				{
					tcEvent = new TableColumn(imageTable, SWT.NONE);
					tcEvent.setText("Event");
					tcEvent.setWidth(214);
				}
				{
					tcUser = new TableColumn(imageTable, SWT.NONE);
					tcUser.setText("User");
					tcUser.setWidth(181);
				}
				{
					tcStatus = new TableColumn(imageTable, SWT.NONE);
					tcStatus.setText("Status");
					tcStatus.setWidth(151);
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.makeColumnsEqualWidth = true;
				cmdArea.setLayout(cmdAreaLayout);
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdAreaLData.widthHint = 143;
				cmdAreaLData.heightHint = 33;
				cmdArea.setLayoutData(cmdAreaLData);
				{
					cmdClose = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCancelLData = new GridData();
					cmdCancelLData.horizontalAlignment = GridData.FILL;
					cmdCancelLData.heightHint = 23;
					cmdCancelLData.grabExcessHorizontalSpace = true;
					cmdClose.setLayoutData(cmdCancelLData);
					cmdClose.setText("Close");
					cmdClose.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdCloseMouseDown(evt);
						}
					});
				}
			}
			dialogShell.open();
			// Rows are loaded after the shell is open, so the window appears first and is then
			// filled.
			loadTable();
			Display display = dialogShell.getDisplay();
			// Blocks the caller until the shell is disposed, so open() returns only after Close or
			// after the window is shut.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cmdCloseMouseDown(MouseEvent evt) {
		// Closing disposes the shell, which ends the event loop in open().
		dialogShell.close();
	}

	/**
	 * Fills the table with the loaded history entries.
	 */
	private void loadTable() {
		// With the two-argument constructor this returns at once and the table stays empty.
		if (logs == null) {
			return;
		}
		//	blank the table
		imageTable.removeAll();

		//	one row per log entry
		for (int i = 0; i < logs.length; i++) {
			OriginatorLogTO u = logs[i];
			// The row index equals the array index, so rows keep the order in which the service
			// returned the entries.
			addRow(u, i, imageTable);
		}
	}

	/**
	 * Writes a log entry into the given row, reusing an existing item where present.
	 */
	private void addRow(OriginatorLogTO u, int row, Table table) {
		TableItem item = null;
		// An existing item at this index is reused. After removeAll in loadTable the item count is
		// zero, so on that path every row is created new.
		if (row < table.getItemCount()) {
			item = table.getItem(row);
		} else {
			item = new TableItem(table, SWT.NONE);
		}
		// Each getter chain is dereferenced without checks. An entry with a null date, action,
		// user or status throws, and through open()'s catch the table is left filled only up to
		// that entry.
		item.setText(0, Util.formatDateToDateTime(u.getLogDate().getTime()));
		item.setText(1, u.getAction().getDescription());
		// The User column shows first name and surname joined by a single space.
		item.setText(2, u.getEventUser().getFirstName() + " " + u.getEventUser().getSurname());
		item.setText(3, u.getStatus().getDescription());
	}
}
