/*
 * Builds an Eclipse workbench view that lists appointment requests in a sortable table and lets a
 * diary coordinator search, export, open and reassign them. createPartControl lays out a command
 * bar above a single-tab table. It then picks how AppReqTableLoader fills the table from what
 * ParameterHolder supplies: search parameters, a user, an appointment status, or none of these.
 * Selecting a row records its policy number, which refresh and bookmarks use. A double-click or
 * the Open popup item opens the appointment in its own AppointmentView, while Assign queues
 * reassignments in updateQ that reach the server only when the apply button is pressed. Sorting
 * rebuilds every row in comparator order, driven by one shared array of per-column direction
 * flags.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.dcmodel.AppReqTableLoader;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.model.YesNoMessage;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.tools.ExcellWriter;
import za.co.sybenix.recurring.nurse.util.TableItemComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class DCAppointmentView extends ViewPart {

    public static final String ID_VIEW = "DCAppointmentView"; // $NON-NLS-1$
    /**
     * Parent of both the command bar and the table area; it also parents the invisible label that
     * owns the right-click popup menu.
     */
    Composite appArea;
    private CTabItem ctiList;
    private CTabFolder cDataTab;

    private Text txtSearch;
    private CCombo selColumnNames;
    private Composite dspArea;
    private Composite cmdArea;
    /**
     * Policy number of the most recently selected row, set by outstandingTableWidgetSelected. It
     * stays null until a row is selected, so the first load, and any refresh before a selection,
     * pass null to the loader.
     */
    private String polNoSelected = null;

    public static final int NO_ANSWER = 1;
    public static final int WRONG_NUMBER = 2;


    private TableColumn tIcode;

    private Button cmdApply;
    private Button bExcell;

    private Button cmdRefresh;

    private TableColumn tAddress;
    private TableColumn tPhone;
    private TableColumn tIdnum;
    private TableColumn tLocked;
    private TableColumn tBranch;
    private TableColumn tAction;
    private TableColumn tPolicy;
    private TableColumn tDob;
    private TableColumn tSurname;
    private TableColumn tName;
    private Table appTable;
    private TableColumn tcDoctorNurse;
    private TableColumn tcId;


    /**
     * Pending reassignments as UpdateObject elements. doAssign adds them and cmdApplyMouseUp sends
     * and then clears them; nothing here reaches the server before Apply.
     */
    private Collection updateQ = new ArrayList();
    /**
     * Non-null only when the view was opened for one user's appointments. cmdApplyMouseUp also
     * uses it to decide whether to update the QSummary.
     */
    private UserTO user;
    private AppointmentStatusTO appstat;

    public static final int CLIENT_DECLINED = 3;
    public static final int DIARISE = 4;
    public static final int BOOK_APPOINTMENT = 5;
    public static final int UPDATE_DETAILS = 6;
    public static final int MANUAL_APPOINTMENT = 7;

    public static final int CLOSE_APPOINTMENT = 8;

    public static final long TO_BE_SCHEDULED = 1;
    public static final long PENDING = 2;
    public static final long COMPLETED = 3;
    public static final long HISTORY = 4;

    /**
     * One direction flag per column index, with 20 entries for the 13 columns; true means the next
     * sort of that column is ascending. Every header listener and the initial sort share this one
     * array, so a flag flipped on one path changes the next sort on another.
     */
    private boolean[] colSortOrder = new boolean[20];


    /**
     * Chosen once in createPartControl according to how the view was opened; every later load,
     * search and removal goes through it.
     */
    private AppReqTableLoader tableLoader;

    /**
     * The popup menu and its owner label are kept so the next right-click, or dispose, can release
     * the previous pair before a new one is built.
     */
    private Label popupBody;
    private Menu popupMenu;

     public void createPartControl(Composite parent) {
        GridLayout parentLayout = new GridLayout();
        parentLayout.makeColumnsEqualWidth = true;

        parent.setLayout(parentLayout);
        parent.setSize(1228, 704);
        {
            appArea = new Composite(parent, SWT.NULL);
            GridLayout appAreaLayout = new GridLayout();
            GridData appAreaLData = new GridData();
            appAreaLData.horizontalAlignment = GridData.FILL;
            appAreaLData.verticalAlignment = GridData.FILL;
            appAreaLData.grabExcessHorizontalSpace = true;
            appAreaLData.grabExcessVerticalSpace = true;
            appArea.setLayoutData(appAreaLData);
            appArea.setLayout(appAreaLayout);
            {
                cmdArea = new Composite(appArea, SWT.NULL);
                GridLayout cmdAreaLayout = new GridLayout();
                cmdAreaLayout.numColumns = 7;
                GridData cmdAreaLData = new GridData();
                cmdAreaLData.horizontalAlignment = GridData.FILL;
                cmdAreaLData.verticalAlignment = GridData.FILL;
                cmdAreaLData.grabExcessHorizontalSpace = true;
                cmdArea.setLayoutData(cmdAreaLData);
                cmdArea.setLayout(cmdAreaLayout);
                {
                    selColumnNames = new CCombo(cmdArea, SWT.BORDER);
                    GridData selColumnNamesLData = new GridData();
                    selColumnNamesLData.widthHint = 150;
                    selColumnNamesLData.heightHint = 25;
                    selColumnNames.setLayoutData(selColumnNamesLData);
                    selColumnNames.setText("Policy number");
                    selColumnNames.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                            selColumnNamesWidgetSelected(evt);
                        }
                    });
                }
                {
                    GridData txtSearchLData = new GridData();
                    txtSearchLData.grabExcessHorizontalSpace = true;
                    txtSearchLData.horizontalAlignment = GridData.FILL;
                    txtSearchLData.verticalAlignment = GridData.FILL;
                    txtSearch = new Text(cmdArea, SWT.BORDER);
                    txtSearch.setLayoutData(txtSearchLData);
                    // Runs the search on each key release, so the table filters while the user
                    // types.
                    txtSearch.addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent evt) {
                            txtSearchKeyReleased(evt);
                        }
                    });
                }
                {
                    cmdRefresh = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
                    GridData cmdRefreshLData = new GridData();
                    cmdRefreshLData.widthHint = 120;
                    cmdRefreshLData.heightHint = 27;
                    cmdRefresh.setLayoutData(cmdRefreshLData);
                    cmdRefresh.setText("Refresh results");
                    // Refresh fires on mouse-down rather than on a completed click.
                    cmdRefresh.addMouseListener(new MouseAdapter() {
                        public void mouseDown(MouseEvent evt) {
                            cmdRefreshMouseDown(evt);
                        }
                    });
                }
                {
                    bExcell = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
                    GridData bExcellLData = new GridData();
                    bExcellLData.widthHint = 150;
                    bExcellLData.heightHint = 27;
                    bExcell.setLayoutData(bExcellLData);
                    bExcell.setText("Export to Excel");
                    bExcell.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                            bExcellWidgetSelected(evt);
                        }
                    });
                }
                {
                    cmdApply = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
                    GridData cmdApplyLData = new GridData();
                    cmdApplyLData.widthHint = 250;
                    cmdApplyLData.heightHint = 27;
                    cmdApply.setLayoutData(cmdApplyLData);
                    cmdApply.setText("No outstanding updates");
                    cmdApply.setEnabled(false);
                    // Apply stays disabled until doAssign queues a reassignment through
                    // incrementApplyButton.
                    cmdApply.addMouseListener(new MouseAdapter() {
                        public void mouseUp(MouseEvent evt) {
                            cmdApplyMouseUp(evt);
                        }
                    });
                }
            }
            {
                dspArea = new Composite(appArea, SWT.NULL);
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
                        ctiList.setText("To be scheduled");
                        {
                            // Without SWT.MULTI at most one row is selected, which is why handlers
                            // read only getSelection()[0].
                            appTable = new Table(cDataTab, SWT.BORDER | SWT.FULL_SELECTION);
                            ctiList.setControl(appTable);
                            appTable.setHeaderVisible(true);
                            appTable.setLinesVisible(true);
                            appTable.addMouseListener(new MouseAdapter() {
                                public void mouseDoubleClick(MouseEvent evt) {
                                    appTableMouseDoubleClick(evt);
                                }

                                public void mouseUp(MouseEvent evt) {
                                    appTableMouseUp(evt);
                                }
                            });
                            // Each selection stores the row's policy number for refresh and
                            // bookmarks.
                            appTable.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent evt) {
                                    outstandingTableWidgetSelected(evt);
                                }
                            });
                            {
                                // Other code reads cells by position in this creation order: 3 is
                                // the policy number, 5 the branch/broker text checked for colour
                                // markers, 6 the I-Code date used as the default sort, and 11 the
                                // hidden appointment id. Inserting or reordering a column shifts
                                // all of these.
                                tName = new TableColumn(appTable, SWT.NONE);
                                tName.setText("First name");
                                tName.setWidth(120);
                            }
                            {
                                tSurname = new TableColumn(appTable, SWT.NONE);
                                tSurname.setText("Surname");
                                tSurname.setWidth(140);
                            }
                            {
                                tDob = new TableColumn(appTable, SWT.NONE);
                                tDob.setText("Date of birth");
                                tDob.setWidth(80);
                            }
                            {
                                tPolicy = new TableColumn(appTable, SWT.RIGHT);
                                tPolicy.setText("Policy number");
                                tPolicy.setWidth(90);
                            }
                            {
                                tAction = new TableColumn(appTable, SWT.NONE);
                                tAction.setText("Action");
                                tAction.setWidth(100);
                            }
                            {
                                tBranch = new TableColumn(appTable, SWT.NONE);
                                tBranch.setText("Branch | Broker name");
                                tBranch.setWidth(160);
                            }
                            {
                                tIcode = new TableColumn(appTable, SWT.NONE);
                                tIcode.setText("Date I-Code set");
                                tIcode.setWidth(120);
                            }
                            {
                                tLocked = new TableColumn(appTable, SWT.NONE);
                                tLocked.setText("Assigned user");
                                tLocked.setWidth(90);
                            }
                            {
                                // A width of zero hides this column from view, but its cell text
                                // is still stored, sorted and copied.
                                tIdnum = new TableColumn(appTable, SWT.NONE);
                                tIdnum.setText("Id number");
                                tIdnum.setWidth(0);
                            }
                            {
                                tPhone = new TableColumn(appTable, SWT.NONE);
                                tPhone.setText("Phone number");
                                tPhone.setWidth(95);
                            }
                            {
                                tAddress = new TableColumn(appTable, SWT.NONE);
                                tAddress.setText("Address");
                                tAddress.setWidth(120);
                            }
                            {
                                // Column index 11 is hidden and cannot be resized. It holds the
                                // appointment id that loadAppointment and doAssign parse with
                                // Long.parseLong.
                                tcId = new TableColumn(appTable, SWT.NONE);
                                tcId.setText("Id");
                                tcId.setResizable(false);
                                tcId.setWidth(0);
                            }
                            {
                                tcDoctorNurse = new TableColumn(appTable, SWT.NONE);
                                tcDoctorNurse.setText("Med worker");
                                tcDoctorNurse.setWidth(80);
                            }
                        }
                    }
                }
            }
        }


         cDataTab.setSelection(0);
        // The search passes the position of the chosen item in this list to loadByIndex, not a
        // table column number. The initial text "Policy number" is typed text, not a selection, so
        // the selection index can still be -1 until the user picks an item.
        selColumnNames.add("First name");
        selColumnNames.add("Surname");
        selColumnNames.add("Policy number");
        selColumnNames.add("Id number");
        selColumnNames.add("Date of birth");
        selColumnNames.add("Phone number");
        selColumnNames.add("Branch");
        selColumnNames.add("Action");
        selColumnNames.add("ICode set");
        txtSearch.setText("");
        ctiList.setData("outstanding");

         // Starting every flag at true makes the first header click on a column sort ascending.
         for (int i = 0; i < colSortOrder.length; i++) {
            colSortOrder[i] = true;
        }


        // Header listeners are attached only after all columns exist, because addSortEvents walks
        // the current column count.
        addSortEvents(appTable, colSortOrder);

        // The data source is decided in priority order: search parameters first, then a user, then
        // an appointment status, and otherwise all open appointments.
        SearchParameters sp = ParameterHolder.getInstance().popSearchParams();

        /** diary coordiantor has searched for appreqs */
        if (sp != null) {
            // In results mode, column 10 is relabelled Status while keeping its position.
            this.ctiList.setText("Results");
            this.setPartName("Search Results: " + sp.toString());
            this.tableLoader = new AppReqTableLoader(appTable, 5, sp);
            tAddress.setText("Status");
        }

        else {

             // Only non-search views register themselves with ParameterHolder as the coordinator
             // view.
             ParameterHolder.getInstance().setDcView(this);

             this.user = ParameterHolder.getInstance().popUser();
             
             if (user == null) {

                 this.appstat = ParameterHolder.getInstance().popAppointmentStatus();
                  if (appstat == null) {
                      // This mode shows every open appointment and relabels column 10 as "Last
                      // actioned".
                      tableLoader = new AppReqTableLoader(appTable, 4);
                      tAddress.setText("Last actioned");
                      setPartName("All open appointments");
                  }
                 else {
                     tableLoader = new AppReqTableLoader(appTable, appstat);
                     setPartName("Appointments with status " + appstat.getDescription());
                 }

             }

             /** diary coordinator has clicked on quick result and wants to get appreqs for specific user*/
             else {
                 this.setPartName("Appointments for " + user.getFirstName() + " " + user.getSurname());
                 tableLoader = new AppReqTableLoader(appTable, user, 1);
             }

        }

        // polNoSelected is necessarily still null here, because no row can be selected before the
        // first load.
        this.tableLoader.load(polNoSelected);
        // The initial sort goes through sortTable, which flips colSortOrder[6] from true to false.
        // As a result, the user's first click on the Date I-Code set header sorts descending,
        // while the first click on any other column sorts ascending.
        SortHolder sh = new SortHolder();
        sh.i = 6;
        sh.sortOrder = this.colSortOrder;
        sortTable(appTable, sh);

    }


    private void addSortEvents(final Table t, final boolean[] sortOrder) {

        for (int i = 0; i < t.getColumnCount(); i++) {

            // Each column gets its own holder with its index, but every holder refers to the same
            // sortOrder array, so direction state persists across clicks.
            final TableColumn tc = t.getColumn(i);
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

    /**
     * Passes the focus to the search field.
     */
    public void setFocus() {
        txtSearch.setFocus();
    }

    public void dispose() {
        // popupBody is not disposed here; as a child of appArea it goes when the view's widgets
        // are disposed.
        if (popupMenu != null && !popupMenu.isDisposed()) popupMenu.dispose();
        super.dispose();
    }


    private void checkAsYouTypeMouseUp(MouseEvent evt) {
        txtSearch.setFocus();
    }

    private void cmdSearchMouseDown(MouseEvent evt) {
        // Uses the same search call as typing: the current text plus the combo's selection index.
        tableLoader.loadByIndex(txtSearch.getText(), selColumnNames.getSelectionIndex());
    }

    private void cmdRefreshMouseDown(MouseEvent evt) {
        // Clears the search text so the reload is not filtered, then reloads around the remembered
        // policy number.
        txtSearch.setText("");
        tableLoader.load(this.getTabPolNo(), true);
        // The refresh sort is always ascending on column 6 and leaves colSortOrder untouched, so
        // header direction state survives a refresh.
        this.sortTableAfterRefresh(appTable, 6);


    }

    private String getTabPolNo() {
        return this.polNoSelected;
    }


    private void txtSearchKeyReleased(KeyEvent evt) {
        tableLoader.loadByIndex(txtSearch.getText(), selColumnNames.getSelectionIndex());
        // Enter triggers a second, identical loadByIndex after the one already run above for the
        // same key release.
        if (evt.keyCode == SWT.CR) {
            tableLoader.loadByIndex(txtSearch.getText(), selColumnNames.getSelectionIndex());
        }
    }

    private void selColumnNamesWidgetSelected(SelectionEvent evt) {
        // Changing the search column clears the text and reloads the loader's full set with no
        // policy number.
        txtSearch.setText("");

        tableLoader.load(null);
    }


    public void updateTempAppreqDetails() {
    }


    private void outstandingTableWidgetSelected(SelectionEvent evt) {
        // Column 3 holds the policy number; an empty selection would make [0] throw.
        String polNo = appTable.getSelection()[0].getText(3);
        this.polNoSelected = polNo;
    }


    /**
     * Opens the selected row in an AppointmentView after two checks: it first shows every client
     * sharing the policy number, then asks for confirmation when the appointment already carries a
     * non-routine action.
     */
    private void loadAppointment(Table tb) {
        try {
            String polNo = tb.getSelection()[0].getText(3);
            String status = tb.getSelection()[0].getText(8);
            String surname = tb.getSelection()[0].getText(0);
            String said = tb .getSelection()[0].getText(11);
            said.trim().length();
            // Parses the hidden id column; a blank or non-numeric value throws
            // NumberFormatException, which is rethrown below as a RuntimeException.
            long aid = Long.parseLong(tb.getSelection()[0].getText(11));
            String actionType = tb.getSelection()[0].getText(1);

            // An empty policy number stops here with an error, before any lookup or server call.
            if (polNo.length() == 0) {
                ErrMessage em = new ErrMessage();
                em.showCouldNotDeterminPolicyNumber();
                return;
            }

            SlimAppdetailTO ato = tableLoader.getAppDetailByIdOrThrow(aid);
            // The server is asked for every client on the same policy; the notice appears only
            // when there are two or more, and it does not stop the open.
            SlimAppdetailTO[] appreqs = AppReqServiceManager.getInstance().getClientsWithSamePolicyNumber(ato.getId());
            if (appreqs != null && appreqs.length > 1) {
               String message = "The following clients are found on this policy number: \n\n";
                message += "Policy number: " + ato.getPolicyNumber() + "\n\n";
                for (int i = 0; i < appreqs.length; i++) {
                  message += "Client name: " +  appreqs[i].getFirstname() + " "
                             + appreqs[i].getSurname() + "\n";
                }
              MessageDialog.openInformation(
                      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                      "Clients with same policy number",
                      message);
            }
            // ask for confirmation if the appointment was already actioned
            if(ato.getAction() != null) {
                // The action is trimmed and lower-cased before comparison, so " Diarized " counts
                // as routine and opens without a prompt. Any other non-null action asks Yes/No,
                // and No returns without opening anything.
                if(!(ato.getAction().trim().toLowerCase().equals("diarize") ||
                     ato.getAction().trim().toLowerCase().equals("default")  ||
                     ato.getAction().trim().toLowerCase().equals("diarized")  ||
                     ato.getAction().trim().toLowerCase().equals("appointment unscheduled") ||
                      ato.getAction().trim().toLowerCase().equals("switch user"))) {
                YesNoMessage ynm = new YesNoMessage("This appointment has already been actioned,  action anyway?");
                if(ynm.userSelectedNo()) return;
                }
            }


            if (ato != null) {
                // The appointment is stored in ParameterHolder before showView, so it is already
                // in place when the new view is created.
                ParameterHolder.getInstance().addAppArgument(ato);
            // The secondary id includes the appointment id, so each appointment gets its own view
            // instance, and opening the same id again finds the existing one.
            PlatformUI.
                    getWorkbench().
                    getActiveWorkbenchWindow().
                    getActivePage().
                    showView("AppointmentView", "APPVIEW" + ato.getId(), IWorkbenchPage.VIEW_CREATE);
            }

        } catch(Throwable e) {
            // Any failure, including an empty selection or a bad id, is printed and then rethrown
            // unchecked to the caller's event loop.
            e.printStackTrace(); 
            throw new RuntimeException(e);
        }
    }


    private void appTableMouseDoubleClick(MouseEvent evt) {
        this.loadAppointment(appTable);
    }

    private void bk1MouseDown(MouseEvent evt) {
        // Assumes the event came from a Button, because setBookMark reads and writes the button's
        // text and data.
        Button b = (Button)evt.widget;
        this.setBookMark(b, evt);
    }

    /**
     * Right button (3) toggles a bookmark: a labelled button is cleared, and an empty one stores
     * the current policy number if one is selected. Left button (1) jumps to the stored policy
     * number; other buttons do nothing.
     */
    private void setBookMark(Button b, MouseEvent evt) {
        if (evt.button == 3) {
            if (b.getText().length() > 0) {
                b.setText("");
                b.setData(null);
                return;
            }
            if (this.getTabPolNo() != null) {
                b.setText("Pol no: " + this.getTabPolNo());
                b.setData(this.getTabPolNo());

            }
            return;
        }

        if (evt.button == 1) {
            if (b.getText().length() > 0 && b.getData() != null) {
                String s = (String)b.getData();
                this.findBookMark(appTable, s);
            }
        }


    }



    /**
     * Selects the first row whose policy number starts with the stored text. For example, "1234"
     * matches a row holding "123456" if that row comes first.
     */
    private void findBookMark(Table t, String polNo) {

        int i;
        String tp;
        for (i = 0; i < t.getItemCount(); i++) {
            tp = t.getItem(i).getText(3);
            if (tp.startsWith(polNo)) break;
        }
        t.setSelection(i);
    }


    private void bk2MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk3MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk4MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk5MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk6MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk7MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }

    private void bk8MouseDown(MouseEvent evt) {
        setBookMark((Button)evt.widget, evt);
    }



    public void removeAppReq(SlimAppdetailTO art) {
        // Removal goes through the loader rather than the table directly.
        tableLoader.removeAppreq(art);
    }

    /**
     * Sorts the rows on sh.i in the direction stored for that column, then flips the stored flag.
     * For example, a flag of true sorts ascending and leaves false, so the next click on that
     * column sorts descending.
     */
    public void sortTable(Table table, SortHolder sh) {

        int columnIndex = sh.i;
        boolean asc = sh.sortOrder[columnIndex];
        sh.sortOrder[columnIndex] = !(sh.sortOrder[columnIndex]);
        // The table is hidden while rows are rebuilt, so the doubled row set in between is never
        // drawn.
        table.setVisible(false);
        TableItem[] items = table.getItems();
        int itemCount = items.length;
        TableItemComparator compare = new TableItemComparator();
        compare.setColumnIndex(columnIndex);
        compare.setSortAsc(asc);
        // Arrays.sort on objects is stable, so rows that compare equal keep their current relative
        // order.
        Arrays.sort(items, compare);

        for (int i = 0; i < items.length; i++) {
            // SWT items cannot be reordered in place, so sorted copies are appended after the
            // originals, copying 13 columns to match the columns created above. The originals,
            // still at indices 0 to itemCount-1, are removed afterwards.
            TableItem t = new TableItem(table, SWT.BORDER);
            for (int j = 0; j < 13; j++) {
                // Column 5 text decides the row colour: "*" sets colour 3 and "(tuw)" sets colour
                // 9. When both appear, the later call wins and the row gets colour 9.
                if (j == 5) {
                    if (items[i].getText(j).indexOf("*") > -1) {
                        t.setForeground(SWTResourceManager.getColor(3));
                    }
                    if (items[i].getText(j).indexOf("(tuw)") > -1) {
                        t.setForeground(SWTResourceManager.getColor(9));
                    }
                }
                t.setText(j, items[i].getText(j) );
            }
        }
        // Once the copies exist, the original rows are exactly the first itemCount entries.
        table.remove(0, itemCount - 1);
        table.setVisible(true);

    }

    /**
     * Same rebuild as sortTable, but always ascending and without reading or flipping
     * colSortOrder, so a refresh does not change what the next header click does.
     */
    public void sortTableAfterRefresh(Table table, int columnIndex) {
        boolean asc = true;
        table.setVisible(false);
        TableItem[] items = table.getItems();
        int itemCount = items.length;
        TableItemComparator compare = new TableItemComparator();
        compare.setColumnIndex(columnIndex);
        compare.setSortAsc(asc);
        Arrays.sort(items, compare);

        for (int i = 0; i < items.length; i++) {
            TableItem t = new TableItem(table, SWT.BORDER);
            for (int j = 0; j < 13; j++) {
                if (j == 5) {
                    if (items[i].getText(j).indexOf("*") > -1) {
                        t.setForeground(SWTResourceManager.getColor(3));
                    }
                    if (items[i].getText(j).indexOf("(tuw)") > -1) {
                        t.setForeground(SWTResourceManager.getColor(9));
                    }
                }
                t.setText(j, items[i].getText(j) );
            }
        }
        table.remove(0, itemCount - 1);
        table.setVisible(true);

    }

    private void bExcellWidgetSelected(SelectionEvent evt) {

        // The file dialog lets the user choose where the visible table is written as an Excel
        // file.
        FileDialog fd = new FileDialog(getSite().getShell(), SWT.SAVE);
        fd.setText("Please enter a file name and location");
        String[] filterExt = {"*.xls"};
        fd.setFilterExtensions(filterExt);
        String [] filterN = {"Excel (*.xls)"};
        fd.setFilterNames(filterN);
        // A null result from open means the dialog was cancelled, and nothing is written.
        if (fd.open() == null) {
            // dialog was cancelled
            return;
        }
        String fn = fd.getFileName();
        // The extension is appended when missing, and the chosen directory is joined on the
        // platform separator: "march" in a folder becomes folder + separator + "march.xls".
        if(!fn.endsWith(".xls")) fn += ".xls";
        String dir = fd.getFilterPath();
        fn = dir + File.separator + fn;

        if (fn != null & fn.length() > 0) {
            // we have a selection
            ExcellWriter ew = new ExcellWriter(appTable, fn, "Appointments");
            ew.writeExcellFile();
        }

    }

    private void appTableMouseUp(MouseEvent evt) {
        // Only the right button (3) opens the popup menu.
        if (evt.button == 3) {
            addPopupMenu();
         }
    }


    /**
     * Builds a fresh popup on each right-click, disposing the previous menu and label first, so
     * only one pair is ever alive.
     */
    private void addPopupMenu() {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        if (popupMenu != null && !popupMenu.isDisposed()) popupMenu.dispose();
        if (popupBody != null && !popupBody.isDisposed()) popupBody.dispose();
        // An empty label inside appArea serves as the menu's owner control.
        Label body = new Label(appArea, SWT.NULL);
        body.setText("");

        Menu popup = createPopupMenu(shell, body);
        popupBody = body;
        popupMenu = popup;
        // Items are wired by method name through registerCallback, so the name strings must match
        // the public method names exactly.
        createMenuItem(popup, SWT.PUSH, "&Open", null,
                       -1, true, "doOpen");
        createMenuItem(popup, SWT.PUSH, "&Assign", null,
                -1, true, "doAssign");
        popup.setVisible(true);
      }

      public void doOpen() {
          loadAppointment(appTable);
      }



    /**
     * Opens the coordinator chooser. When a RoleTO is picked, the selected row is removed from the
     * table and queued as a reassignment; the server is not contacted until Apply.
     */
    public void doAssign() {

        DiaryCoordinatorList dcl = new DiaryCoordinatorList(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                SWT.NONE);
        dcl.eventBroker.addFormalObserver(new EventObserver(){
           public void notifyFormal(Object o) {
               if (o != null && o instanceof RoleTO) {
                   RoleTO dc = (RoleTO)o;
                    // The row is read when the choice is made, not when the dialog opened, so
                    // changing the selection in between changes which appointment is queued.
                    long aid = Long.parseLong(appTable.getSelection()[0].getText(11));
                    SlimAppdetailTO sato = tableLoader.getAppDetailByIdOrThrow(aid);
                    // The row disappears from the view at once, although the server still holds
                    // the old assignment until Apply succeeds.
                    removeAppReq(sato);
                    UpdateObject uo = new UpdateObject();
                    uo.newUser = dc.getUser();
                    uo.appDetail = sato;
                    updateQ.add(uo);
                    incrementApplyButton();

               }
           }            
        });
        dcl.open();
    }
    protected Menu createMenu(Menu parent, boolean enabled) {
        Menu m = new Menu(parent);
        m.setEnabled(enabled);
        return m;
    }
    protected Menu createMenu(MenuItem parent, boolean enabled) {
        Menu m = new Menu(parent);
        m.setEnabled(enabled);
        return m;
    }

    protected Menu createMenu(Shell parent, int style) {
        Menu m = new Menu(parent, style);
        return m;
    }

    /**
     * Creates the menu and also attaches it to the given menu item as that item's menu.
     */
    protected Menu createMenu(Shell parent, int style, MenuItem container, boolean enabled) {
        Menu m = createMenu(parent, style);
        m.setEnabled(enabled);
        container.setMenu(m);
        return m;
    }

    protected Menu createPopupMenu(Shell shell) {
        Menu m = new Menu(shell, SWT.POP_UP);
        // The new popup menu is set on both the shell and, through the overload below, the owner
        // control.
        shell.setMenu(m);
        return m;
    }
    protected Menu createPopupMenu(Shell shell, Control owner) {
        Menu m = createPopupMenu(shell);
        owner.setMenu(m);
        return m;
    }


   /**
    * A null text or icon is skipped, an accel of -1 means no accelerator, and a null callback
    * leaves the item without a handler.
    */
   protected MenuItem createMenuItem(Menu parent, int style, String text,
            Image icon, int accel, boolean enabled, String callback) {

        MenuItem mi = new MenuItem(parent, style);
        if (text != null) mi.setText(text);
        if (icon != null) mi.setImage(icon);
        if (accel != -1) mi.setAccelerator(accel);
        mi.setEnabled(enabled);

        if (callback != null) registerCallback(mi, this, callback);
        return mi;
    }

    /**
     * Looks the handler method up by reflection on each click. getMethod finds only public,
     * parameterless methods, so doOpen and doAssign must stay public with no arguments. Renaming
     * one fails only at click time, when the user sees the generic error message.
     */
    protected void registerCallback(MenuItem mi, final Object handler,
            final String handlerName) {
        mi.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    Method m = handler.getClass().getMethod(handlerName);
                    m.invoke(handler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new ErrMessage().showUserDefinedMessage("The selected action could not be completed.");
                }
            }
        });
    }



    /**
     * Pairs one appointment with the user it is to be reassigned to, until Apply sends it.
     */
    class UpdateObject {

        public UserTO newUser;
        public SlimAppdetailTO appDetail;

    }
   private void incrementApplyButton() {
        // The label shows the queue size; after two assignments it reads "Apply outstanding
        // updates(2)".
        this.cmdApply.setText("Apply outstanding updates(" + updateQ.size() + ")");
        this.cmdApply.setEnabled(true);
    }



    /**
     * Sends each queued reassignment to the server in queue order, reporting failures one by one
     * without stopping the loop.
     */
    private void cmdApplyMouseUp(MouseEvent evt) {

        // The logged-in user is passed as the one performing each switch, separate from the new
        // assignee.
        UserTO thisUser = ClientSecurityManager.getInstance().getUser();

        Iterator it = updateQ.iterator();
        while (it.hasNext()) {

            UpdateObject el = (UpdateObject)it.next();
            try{
                AppReqServiceManager.getInstance().switchUser(thisUser, el.appDetail.getId(), el.newUser);
                QSummary qs = ParameterHolder.getInstance().getQsummary();
                // The summary is adjusted only when this view is scoped to one user, moving the
                // appointment from that user to the new one.
                if(qs != null && user != null) qs.reAssignApp(user, el.newUser);
            } catch (Exception e) {
                e.printStackTrace();
                new ErrMessage().showUserDefinedMessage("There was an error re-assigning this " +
                        "appointment: " + el.appDetail.getPolicyNumber());
            }
        }
        // The queue is cleared even when some switches failed, so failed entries are not retried,
        // and their rows were already removed from the table.
        updateQ.clear();
        this.cmdApply.setText("No oustanding updates");
        this.cmdApply.setEnabled(false);
     }



    /**
     * Carries a column index plus a reference to the shared direction array, so each listener can
     * toggle persistent per-column state.
     */
    class SortHolder {
        public int i;
        public boolean[] sortOrder;
    }
}
