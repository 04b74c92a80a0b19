/*
 * An Eclipse view that lists the users returned by AppReqServiceManager.getCallsByUser in a
 * sortable table, one row per active user, and keeps a map from user id to UserTO so a row can be
 * turned back into its user. The Refresh button reloads the table from the service, a double-click
 * opens a separate appointment view for the chosen user, and reAssignApp adjusts the counts in
 * place when an appointment moves between users. Clicking a header sorts by that column and flips
 * its direction for the next click, with the Type column ordered by a fixed list of role types
 * instead of alphabetically.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.TableItemComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Queue summary page. This just shows the number of open appointment
 * requests for each DC.
 *
 */
public class QSummary extends ViewPart {

	public static final String ID_VIEW = "QSummary";

	Composite appArea;
	private CTabItem ctiList;
	private CTabFolder cDataTab;
	private Composite dspArea;
	private Composite cmdArea;
	public static final int NO_ANSWER = 1;
	public static final int WRONG_NUMBER = 2;
    private Button cmdRefresh;
    private Table appTable;
    private TableColumn tSurname;
    private TableColumn tName;
    private TableColumn tCalls;
    private TableColumn tcId;
    private TableColumn tRegion;
    private TableColumn tType;
    /**
     * One direction flag per column index, true meaning the next sort of that column is ascending;
     * every SortHolder shares this same array, so a column's direction persists across clicks.
     */
    private boolean [] colSortOrder = new boolean [20];

    /**
     * Maps user id to the UserTO it came from; load replaces it on each reload, and the
     * double-click handler looks up the id shown in column 0 here.
     */
    private HashMap<Long, UserTO> userData = new HashMap<Long, UserTO>();

	public QSummary() {
		super();
	}

	
	/**
	 * Build the gui components
	 */
	@Override
		public void createPartControl(Composite cParent) {
		 	GridLayout cParentLayout = new GridLayout();
		 	cParentLayout.makeColumnsEqualWidth = true;
		 	cParent.setLayout(cParentLayout);
		 	cParent.setSize(new org.eclipse.swt.graphics.Point(1228,704));
			appArea = new Composite(cParent, SWT.NONE);
			GridLayout appAreaLayout = new GridLayout();
			GridData appAreaLData = new GridData();
			appAreaLData.horizontalAlignment = GridData.FILL;
			appAreaLData.verticalAlignment = GridData.FILL;
			appAreaLData.grabExcessHorizontalSpace = true;
			appAreaLData.grabExcessVerticalSpace = true;
			appArea.setLayoutData(appAreaLData);
			appArea.setLayout(appAreaLayout);
				cmdArea = new Composite(appArea, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.numColumns = 6;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.FILL;
				cmdAreaLData.verticalAlignment = GridData.FILL;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
					cmdRefresh = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdRefresh.setText("Refresh");
					cmdRefresh.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent e) {
							cmdRefreshMouseDown(e);
						}
					});
				dspArea = new Composite(appArea, SWT.NONE);
				GridLayout dspAreaLayout = new GridLayout();
				GridData dspAreaLData = new GridData();
				dspAreaLData.grabExcessHorizontalSpace = true;
				dspAreaLData.grabExcessVerticalSpace = true;
				dspAreaLData.horizontalAlignment = GridData.FILL;
				dspAreaLData.verticalAlignment = GridData.FILL;
				dspArea.setLayoutData(dspAreaLData);
				dspArea.setLayout(dspAreaLayout);
					cDataTab = new CTabFolder(dspArea, SWT.NULL);
					GridData cDataTabLData = new GridData();
					cDataTabLData.verticalAlignment = GridData.FILL;
					cDataTabLData.horizontalAlignment = GridData.FILL;
					cDataTabLData.grabExcessHorizontalSpace = true;
					cDataTabLData.grabExcessVerticalSpace = true;
					cDataTab.setLayoutData(cDataTabLData);
						ctiList = new CTabItem(cDataTab, SWT.NULL);
						ctiList.setText("Calls assigned by DC");
							appTable = new Table(cDataTab, SWT.FULL_SELECTION | SWT.BORDER);
							ctiList.setControl(appTable);
							appTable.setHeaderVisible(true);
							appTable.setLinesVisible(true);
								tcId = new TableColumn(appTable, SWT.NULL);
								tcId.setText("No");
								tcId.setWidth(41);
								appTable.addMouseListener(new MouseAdapter() {
									public void mouseDoubleClick(MouseEvent e) {
										appTableMouseDoubleClick(e);
									}
								});
								tName = new TableColumn(appTable, SWT.NULL);
								tName.setText("First name");
								tName.setWidth(113);
								tSurname = new TableColumn(appTable, SWT.NULL);
								tSurname.setText("Surname");
								tSurname.setWidth(132);
								tCalls = new TableColumn(appTable, SWT.NULL);
								tCalls.setText("Open appointments");
								tCalls.setWidth(148);
								tRegion= new TableColumn(appTable, SWT.NULL);
									tRegion.setText("Region");
									tRegion.setWidth(75);
								tType= new TableColumn(appTable, SWT.NULL);
									tType.setText("Type");
									tType.setWidth(125);
					// Shows the only tab, which holds the table.
					cDataTab.setSelection(0);
					// Start every column ascending, so the first click on any header sorts A to Z.
					for (int i = 0; i < colSortOrder.length; i++) {
						colSortOrder[i] = true;
					}
					// Rows must exist before the initial sort below, since sortTable only reorders
					// items already in the table.
					load();
					// Hands this view to ParameterHolder.getInstance() so other code can reach it,
					// for example to call reAssignApp.
					ParameterHolder.getInstance().setQsummary(this);

					this.setPartName("Appointments by user");

                    // Rank order for the Type column; a type not in this list gets index -1 from
                    // indexOf and so sorts before "System" when ascending.
                    List<String> dcSortOrder = Arrays.asList(new String[] {
                            "System", "Admin", "DC", "DC (HO)", "DC (Nurse)", "Benefits at Work", ""
                    });
                    // Column 5 is the Type column filled from the user's first role in addRow.
                    final TableItemCustomSort dcTypeSorter = new TableItemCustomSort(dcSortOrder, 5);

                    addSortEvents(appTable, colSortOrder, dcTypeSorter);

                    // Sorts once by Type ascending on open; because sortTable flips the flag, the
                    // first header click on Type then sorts descending.
                    final SortHolder sh = new SortHolder();

                    sh.sortOrder= colSortOrder;
                    sh.i = dcTypeSorter.getColumnIndex();

                    sortTable(appTable, sh, dcTypeSorter);
        }

    /**
     * Attaches one selection listener per column, each with its own SortHolder for its index but
     * sharing the sortOrder array; only the column matching custom's index uses custom, the rest
     * use a plain TableItemComparator.
     */
    private void addSortEvents(Table t, boolean[] sortOrder, final TableItemComparator custom) {
        for (int i = 0; i < t.getColumnCount(); i++) {
            final TableColumn tc = t.getColumn(i);

            SortHolder ih = new SortHolder();

            ih.sortOrder= sortOrder;
            ih.i = i;

            // Final copies so the anonymous listener can capture the current loop values.
            final SortHolder ih1 = ih;
            final Table t1 = t;

            tc.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (custom.getColumnIndex() == ih1.i) {
                        sortTable(t1, ih1, custom);
                    } else {
                        sortTable(t1, ih1, null);
                    }
                }
            });
        }
    }

    public void setFocus() {
	}


	/**
	 * Dispose of the gui
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Refresh
	 * @param evt
	 */
	private void cmdRefreshMouseDown(MouseEvent evt) {
		load();
	}

	/**
	 * Open the users appointment list for the selected DC
	 * @param evt
	 */
	private void appTableMouseDoubleClick(MouseEvent evt) {
		try {
			// Column 0 holds the user id; with nothing selected the index throws, which the catch
			// below wraps and rethrows.
			TableItem ti = appTable.getSelection()[0];
			String sid = ti.getText(0);

			Long l = new Long(Long.parseLong(sid));
			UserTO us = userData.get(l);

			// The user is pushed to ParameterHolder before the view opens.
			ParameterHolder.getInstance().pushUser(us);

			// The user id is passed as the secondary view id, so each user gets a separate
			// DCAppointmentView instance instead of reusing one.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
            .getActivePage().showView(
                    "DCAppointmentView",
                    String.valueOf(us.getId()),
                    IWorkbenchPage.VIEW_ACTIVATE);

		}
		catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * Pairs a column index with the shared direction array so a listener can both read and flip
     * that column's flag.
     */
    class SortHolder {
        public int i;
        public boolean[] sortOrder;
    }

    /**
     * Reads the column's flag, flips it for next time, sorts a snapshot of the items, appends
     * copies in sorted order and then removes the original rows, which stay at the front. For
     * example, with three rows and column 1 flagged true, the rows are sorted ascending, three new
     * rows are appended, and rows 0 to 2 are removed.
     */
    public void sortTable(Table table, SortHolder sh, TableItemComparator comparator) {
        int columnIndex = sh.i;
        boolean asc = sh.sortOrder[columnIndex];
        sh.sortOrder[columnIndex] = !sh.sortOrder[columnIndex];

        // Hidden during the rebuild so the table does not redraw while rows are appended and
        // removed.
        table.setVisible(false);

        TableItem[] items = table.getItems();

        int itemCount = items.length;

        // A fresh comparator is made per call when none is given; a passed-in comparator is
        // reconfigured, so its column index is overwritten here.
        TableItemComparator compare = (comparator != null ? comparator : new TableItemComparator());

        compare.setColumnIndex(columnIndex);
        compare.setSortAsc(asc);
        Arrays.sort(items, compare);

        // Re-add the rows in sorted order, then remove the original rows
        for (int i = 0; i < items.length; i++) {
            TableItem t = new TableItem(table, SWT.BORDER);

            for(int j = 0; j < 11; j++)
                t.setText(j, items[i].getText(j));
        }

        // itemCount is the count before the copies were added, so only the original rows are
        // removed.
        table.remove(0, itemCount - 1);

        table.setVisible(true);
    }

	/**
	 * Rebuilds the table and the id map from the service, discarding existing rows first; a null
	 * result leaves the table empty.
	 */
	private void load() {
		userData = new HashMap<Long, UserTO>();
		appTable.setItemCount(0);
		appTable.clearAll();

		UserTO [] users = AppReqServiceManager.getInstance().getCallsByUser();

		if (users == null)
			return;

		for (int i = 0; i < users.length; i++) {
			UserTO u = users[i];
			addRow(u);

			// Inactive users are skipped by addRow but still added to the map.
			userData.put(u.getId(), u);
		}
	}

	/**
	 * Writes one row for an active user in column order id, first name, surname, telephone, region
	 * and first role type, with a null region or type shown as an empty string; any exception is
	 * printed and rethrown unchecked.
	 */
	private void addRow(UserTO u) {
		try {
			if (u.isActive() == false)
				return;

			TableItem t = new TableItem(appTable, SWT.NONE);
			t.setText(0, u.getId().toString());
			t.setText(1, u.getFirstName());
			t.setText(2, u.getSurname());
			t.setText(3, u.getTelephone());
			t.setText(4, (u.getRegion() == null) ? "" : u.getRegion());
			t.setText(5, (u.getRoles() [0].getType() == null) ? "" : u.getRoles()[0].getType());
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	/**
	 * Scans every row: the row whose column 0 id matches from has its column 3 number lowered by
	 * one but not below zero, and the row matching to is raised by one. If from and to are the
	 * same user at 4, the value goes to 3 and back to 4.
	 */
	public void reAssignApp(UserTO from, UserTO to) {
		for (int i = 0; i < appTable.getItemCount(); i++) {
			TableItem ti = appTable.getItem(i);

			long id = Long.parseLong(ti.getText(0));

			if (id == from.getId().longValue()) {
				long calls = Long.parseLong(ti.getText(3));

				if (calls > 0) {
					String newCalls = String.valueOf(calls - 1);
					ti.setText(3, newCalls);
				}
			}

			if (id == to.getId().longValue()) {
				long calls = Long.parseLong(ti.getText(3));
				ti.setText(3, String.valueOf(calls + 1));
			}
		}
	}

    /**
     * Orders TableItems by the position of their text in customSortOrder instead of by the text
     * itself.
     */
    private final class TableItemCustomSort extends TableItemComparator {
        private List<String> customSortOrder;

        private TableItemCustomSort(List<String> customSortOrder, int index) {
            this.customSortOrder = customSortOrder;
            columnIndex = index;
        }

        public int compare(TableItem tableItem1, TableItem tableItem2) {
            String text1 = tableItem1.getText(columnIndex);
            String text2 = tableItem2.getText(columnIndex);

            int index1 = customSortOrder.indexOf(text1);
            int index2 = customSortOrder.indexOf(text2);

            // For example, "Admin" (index 1) against "DC" (index 2) gives -1, so Admin comes first
            // when ascending and second when descending.
            int compare = (index1 < index2 ? -1 : (index1 == index2 ? 0 : 1));
            return (isSortAsc() ? compare : -compare);
        }
    }
}
