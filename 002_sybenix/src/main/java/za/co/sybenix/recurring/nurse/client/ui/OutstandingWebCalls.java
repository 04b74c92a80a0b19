/*
 * Workbench view that lists queued web calls from the WebCaller map in a table, one row per call
 * whose description contains "Appointment done". The table is filled when the view is created and
 * refilled whenever the service column header is clicked; selecting a row only logs it. Columns
 * hold the map key, description, status name, retry count and error text.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.recurring.nurse.util.WebCall;
import za.co.sybenix.recurring.nurse.util.WebCaller;

/**
 * This is a simple view that queries the values in the Map and gets the values.
 * 
 */
public class OutstandingWebCalls extends ViewPart {

	/**
	 * View identifier; it matches the fully qualified class name.
	 */
	public static final String ID = "za.co.sybenix.recurring.nurse.client.ui.OutstandingWebCalls"; //$NON-NLS-1$

	private Table table;

	private TableColumn keyTableColumn;

	/**
	 * This is a callback that will allow us to create the view and initialize it.
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());

		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				doAction();
			}
		});
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		keyTableColumn = new TableColumn(table, SWT.NONE);
		keyTableColumn.setText("key");
		// One pixel wide and fixed, so the map key is kept in column 0 but is barely visible.
		keyTableColumn.setWidth(1);
		keyTableColumn.setResizable(false);
		keyTableColumn.setMoveable(true);

		TableColumn webcallTableColumn = new TableColumn(table, SWT.NONE);
		// Clicking this header rebuilds the table from the current map.
		webcallTableColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createActions();

			}
		});
		webcallTableColumn.setWidth(294);
		webcallTableColumn.setText("Service queued                    (click to refresh)");

		TableColumn statusTableColumn = new TableColumn(table, SWT.NONE);
		statusTableColumn.setWidth(100);
		statusTableColumn.setText("Status");

		TableColumn noOfRetriesTableColumn = new TableColumn(table, SWT.NONE);
		noOfRetriesTableColumn.setWidth(76);
		noOfRetriesTableColumn.setText("No. of retries");

		TableColumn errorDescriptionTableColumn = new TableColumn(table, SWT.NONE);
		errorDescriptionTableColumn.setWidth(398);
		errorDescriptionTableColumn.setText("Error description");

		// Fill the table
		createActions();
		// Initialize the toolbar
		initializeToolBar();
		// Initialize the menu
		initializeMenu();
	}

	/**
	 * Fill the table with the queued web calls
	 */
	private void createActions() {
		// setItemCount(0) removes the old rows; clearAll on its own only blanks their text.
		table.clearAll();
		table.setItemCount(0);
		Map calls = WebCaller.getIntance().getCalls();
		for (Iterator iter = calls.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			WebCall webCall = (WebCall) calls.get(key);
			// Null entries are skipped, and so are calls whose description lacks "Appointment
			// done".
			if (webCall == null)
				continue;
			if (webCall.getDescription().indexOf("Appointment done") == -1)
				continue;
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText(0, key.toString());
			row.setText(1, webCall.getDescription());
			// Status codes 1 to 5 map to names, so 4 shows STATUS_ERROR; any other value shows
			// STATUS_UNKNOWN.
			switch (webCall.getStatus()) {
			case 1:
				row.setText(2, "STATUS_QUEUED");
				break;
			case 2:
				row.setText(2, "STATUS_BUSY");
				break;
			case 3:
				row.setText(2, "STATUS_DONE");
				break;
			case 4:
				row.setText(2, "STATUS_ERROR");
				break;
			case 5:
				row.setText(2, "STATUS_TIMEOUT");
				break;
			default:
				row.setText(2, "STATUS_UNKNOWN");
				break;
			}
			row.setText(3, String.valueOf(webCall.getRetryCount()));
			row.setText(4, webCall.getError());
		}

	}

	private void doAction() {

		// getText() on a TableItem returns column 0, so this logs the map key of the first
		// selected row.
		TNLogger.debug("Item selected " + table.getSelection()[0].getText());

	}

	/**
	 * Initialize the toolbar
	 */
	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();

	}

	/**
	 * Initialize the menu
	 */
	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();

	}

	public void setFocus() {
	}
}
