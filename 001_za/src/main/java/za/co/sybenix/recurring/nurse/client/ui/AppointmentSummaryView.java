/*
 * An Eclipse workbench view that lists how many appointments exist per status. On creation it
 * fetches summary reports from the service manager, sorts them by status description ignoring
 * case, and writes one row per report: status, count and a narrow id column. Clicking a column
 * header sorts the rows on that column, alternating direction per column through a flag array
 * shared by all header listeners. Double-clicking a row pushes the selected status onto the
 * ParameterHolder and opens a DCAppointmentView instance keyed by that status id.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.dcmodel.AppReqTableLoader;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.TableItemComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportTO;

public class AppointmentSummaryView extends ViewPart {

	/**
	 * Public identifier constant for this view.
	 */
	public static final String ID_VIEW = "AppointmentSummaryView";
	Composite appArea;
	private CTabItem ctiList;
	private CTabFolder cDataTab;
	private Composite dspArea;
	private Composite cmdArea;
	private String polNoSelected = null;
	public static final int NO_ANSWER = 1;
	public static final int WRONG_NUMBER = 2;
	private Table appTable;
	private TableColumn tcId;
	private TableColumn tcNoApss;
	private TableColumn tcStatus;
	/**
	 * One direction flag per column index, shared by every header listener. All flags start true,
	 * so the first click on any column sorts ascending; the array has more slots than the three
	 * columns.
	 */
	private boolean[] colSortOrder = new boolean[20];
	private AppReqTableLoader tableLoader;
	/**
	 * Replaced with a new empty map on each load.
	 */
	private HashMap userData = new HashMap();

	/**
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		GridLayout parentLayout = new GridLayout();
		parentLayout.makeColumnsEqualWidth = true;
		parent.setLayout(parentLayout);
		parent.setSize(1228, 704);
		{
			appArea = new Composite(parent, SWT.NONE);
			GridLayout appAreaLayout = new GridLayout();
			GridData appAreaLData = new GridData();
			appAreaLData.horizontalAlignment = GridData.FILL;
			appAreaLData.verticalAlignment = GridData.FILL;
			appAreaLData.grabExcessHorizontalSpace = true;
			appAreaLData.grabExcessVerticalSpace = true;
			appArea.setLayoutData(appAreaLData);
			appArea.setLayout(appAreaLayout);
			{
				cmdArea = new Composite(appArea, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.numColumns = 6;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.FILL;
				cmdAreaLData.verticalAlignment = GridData.FILL;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
			}
			{
				dspArea = new Composite(appArea, SWT.NONE);
				GridLayout dspAreaLayout = new GridLayout();
				GridData dspAreaLData = new GridData();
				dspAreaLData.grabExcessHorizontalSpace = true;
				dspAreaLData.grabExcessVerticalSpace = true;
				dspAreaLData.horizontalAlignment = GridData.FILL;
				dspAreaLData.verticalAlignment = GridData.FILL;
				dspArea.setLayoutData(dspAreaLData);
				dspArea.setLayout(dspAreaLayout);
				{
					cDataTab = new CTabFolder(dspArea, SWT.NONE);
					GridData cDataTabLData = new GridData();
					cDataTabLData.verticalAlignment = GridData.FILL;
					cDataTabLData.horizontalAlignment = GridData.FILL;
					cDataTabLData.grabExcessHorizontalSpace = true;
					cDataTabLData.grabExcessVerticalSpace = true;
					cDataTab.setLayoutData(cDataTabLData);
					{
						ctiList = new CTabItem(cDataTab, SWT.NONE);
						ctiList.setText("Appointment summary");
						{
							// The single tab shows this table as its control.
							appTable = new Table(cDataTab, SWT.FULL_SELECTION | SWT.BORDER);
							ctiList.setControl(appTable);
							appTable.setHeaderVisible(true);
							appTable.setLinesVisible(true);
							// Double-click is what opens the per-status appointment view; single
							// clicks only select a row.
							appTable.addMouseListener(new MouseAdapter() {
								public void mouseDoubleClick(MouseEvent evt) {
									appTableMouseDoubleClick(evt);
								}
							});
							{
								tcStatus = new TableColumn(appTable, SWT.NONE);
								tcStatus.setText("Appointment Status");
								tcStatus.setWidth(293);
							}
							{
								tcNoApss = new TableColumn(appTable, SWT.NONE);
								tcNoApss.setText("No of appointments");
								tcNoApss.setWidth(221);
							}
							{
								// The Id column keeps its default width and cannot be resized. It
								// carries the action id that the double-click handler parses back
								// from each row.
								tcId = new TableColumn(appTable, SWT.NONE);
								tcId.setText("Id");
								tcId.setResizable(false);
							}
						}
					}
				}
			}
		}

		// Selects the first and only tab so its table is visible.
		cDataTab.setSelection(0);
		// Sets every direction flag to true so each column's first sort is ascending.
		for (int i = 0; i < colSortOrder.length; i++) {
			colSortOrder[i] = true;
		}

		// Loading needs the table and its columns from above. The sort listeners are attached
		// after the rows exist.
		load();
		setPartName("Appointment summary");
		addSortEvents(appTable, colSortOrder);
	}

	/**
	 * Pairs a column index with the shared direction array, so each header listener knows which
	 * column it sorts and which flag to flip.
	 */
	class SortHolder {
		public int i;
		public boolean[] sortOrder;
	}

	private void addSortEvents(final Table t, boolean[] sortOrder) {

		for (int i = 0; i < t.getColumnCount(); i++) {
			TableColumn tc = t.getColumn(i);
			// A new holder is made per column because the anonymous listener cannot capture the
			// changing loop variable. All holders reference the same flag array.
			final SortHolder ih = new SortHolder();
			ih.sortOrder = sortOrder;
			ih.i = i;
			tc.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortTable(t, ih);
				}
			});
		}

	}

	public void setFocus() {
	}

	/**
	 * @see IWorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Sorts the table on the column held by the sort holder and flips that column's order.
	 * 
	 * @param table
	 * @param sh
	 */
	public void sortTable(Table table, SortHolder sh) {
		// get info on column which was selected
		int columnIndex = sh.i;
		// Reads the current direction, then flips it for the next click. The first click on column
		// 1 sorts ascending and sets its flag to false, so the second click sorts descending.
		boolean asc = sh.sortOrder[columnIndex];
		sh.sortOrder[columnIndex] = !sh.sortOrder[columnIndex];

		// The table is hidden while rows are rebuilt, so intermediate states are not drawn.
		table.setVisible(false);
		// get the items for this table
		TableItem[] items = table.getItems();

		int itemCount = items.length;

		// use comparator
		TableItemComparator compare = new TableItemComparator();
		compare.setColumnIndex(columnIndex);
		compare.setSortAsc(asc);
		// Sorting the array of item references does not reorder the widget. Rows are therefore
		// re-created below in sorted order.
		Arrays.sort(items, compare);

		// display sorted items
		for (int i = 0; i < items.length; i++) {

			// Sorted copies are appended after the originals. With 3 rows the table briefly holds
			// 6, and then indices 0 to 2, the originals, are removed.
			TableItem t = new TableItem(table, SWT.BORDER);

			for (int j = 0; j < 11; j++) {
				t.setText(j, items[i].getText(j));
			}
		}

		table.remove(0, itemCount - 1);

		table.setVisible(true);
	}

	private void load() {
		// Each load starts from a new, empty map.
		userData = new HashMap();

		// clear the table
		appTable.setItemCount(0);
		appTable.clearAll();

		ReportTO[] data = AppReqServiceManager.getInstance().getAppointmentSummary();

		// A null result leaves the table empty.
		if (data == null) {
			return;
		}

		// Sorts the reports by status description ignoring case, so the table starts in
		// alphabetical order before any header click.
		Arrays.sort(data, new Comparator() {
			public int compare(Object first, Object second) {
				ReportTO u1 = (ReportTO) first;
				ReportTO u2 = (ReportTO) second;
				return u1.getAction().getDescription().compareToIgnoreCase(u2.getAction().getDescription());
			}
		});

		for (int i = 0; i < data.length; i++) {
			ReportTO row = data[i];
			addRow(row);
		}
	}

	private void addRow(ReportTO rt) {
		try {
			TableItem t = new TableItem(appTable, SWT.NONE);
			// Column order is status, count, id, matching the header creation order. The
			// double-click handler reads indices 0 and 2.
			t.setText(0, rt.getAction().getDescription());
			t.setText(1, String.valueOf(rt.getCount()));
			t.setText(2, String.valueOf(rt.getAction().getId()));

		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	private void appTableMouseDoubleClick(MouseEvent evt) {
		// A double-click with no row selected does nothing.
		if (appTable.getSelectionCount() == 0) {
			return;
		}
		TableItem ti = appTable.getSelection()[0];
		// The action id is parsed back from the Id column text written by addRow.
		int actionId = Integer.parseInt(ti.getText(2));

		AppointmentStatusTO as = new AppointmentStatusTO();
		as.setId(actionId);
		as.setDescription(ti.getText(0));
		// The selected status is pushed onto the shared holder before the view is opened.
		ParameterHolder.getInstance().pushAppointmentStatus(as);

		try {
			// The secondary id contains the action id, so each status gets its own view instance.
			// VIEW_CREATE creates that view without activating it.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("DCAppointmentView",
					"DCAPPVIEW___" + actionId, IWorkbenchPage.VIEW_CREATE);
		} catch (Throwable pie) {
			// Any failure is printed and rethrown unchecked, wrapping the failure's cause.
			pie.printStackTrace();
			throw new RuntimeException(pie.getCause());
		}
	}
}
