/*
 * Builds an Eclipse workbench view that lists appointment rows in a sortable SWT table, with a
 * search bar, eight bookmark buttons and an Excel export. createPartControl builds the widgets and
 * then either takes search parameters from ParameterHolder and shows a results list, or refuses to
 * open when ParameterHolder already holds a DC view; AppReqTableLoader fills the table and serves
 * every search, refresh and removal. Selecting a row stores its policy number in polNoSelected,
 * which refresh and the bookmarks read. A double-click, or a right-click on a selected row, opens
 * an AppointmentView for that row's Id column.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.File;
import java.util.Arrays;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.dcmodel.AppReqTableLoader;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.tools.ExcellWriter;
import za.co.sybenix.recurring.nurse.util.TableItemComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;

/**
 * This is the appointment list view class
 * it loads the list of appointments within the various sub views. 
  */
public class DCAppointmentViewOriginal extends ViewPart{
	public static final String ID_VIEW = "DCAppointmentView";
	Composite appArea ;
	private CTabItem ctiList;
	private CTabFolder cDataTab;
	private Button checkAsYouType;
	private Button cmdSearch;
	private Text txtSearch ;
	private CCombo selColumnNames;
	private Composite dspArea;
	private Composite cmdArea;
	private String polNoSelected =  null;//Policy number that is currently selected in the list

	/**
	 * NO_ANSWER is the mode handed to AppReqTableLoader when the list opens without search
	 * parameters; BOOK_APPOINTMENT is handed over when it opens with them.
	 */
	public static final int NO_ANSWER=1;
	public static final int WRONG_NUMBER=2;
	private TableColumn tIcode;
	private Button bExcell;
	private Button bk8;
	private Button bk7;
	private Button bk6;
	private Button bk5;
	private Button bk4;
	private Button bk3;
	private Button bk2;
	private Button bk1;
	private Group bookMarkGroup;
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
	private TableColumn tcId;
	
	
	/**
	 * Pairs one column index with the shared sort-order array so each header listener sorts its
	 * own column; every holder points at the same colSortOrder array.
	 */
	class SortHolder{
		public int i;
		public boolean[] sortOrder;
	}
	public static final int CLIENT_DECLINED=3;
	public static final int DIARISE=4;
	public static final int BOOK_APPOINTMENT=5;
	public static final int UPDATE_DETAILS=6;
	public static final int MANUAL_APPOINTMENT=7;
	public static final int CLOSE_APPOINTMENT=8; 	
public static final long TO_BE_SCHEDULED = 1;
public static final long PENDING = 2;
public static final long COMPLETED = 3;
public static final long HISTORY = 4;


	/**
	 * One flag per column index, of which the twelve table columns use 0 to 11. A true flag means
	 * the next click on that header sorts ascending, after which the flag flips.
	 */
	private boolean colSortOrder[] = new boolean[20];
	/**
	 * Created near the end of createPartControl and used by search, refresh, column change and
	 * removal; it stays null if createPartControl returns early because a list is already open.
	 */
	private AppReqTableLoader tableLoader;



	/**
	 * Builds three stacked areas (command bar, tabbed table, bookmark row), fills the search
	 * column list, attaches header sorting and then picks the loader mode before the first load.
	 */
	public void createPartControl(Composite parent) {
		GridLayout parentLayout = new GridLayout();
		parentLayout.makeColumnsEqualWidth = true;
		parent.setLayout(parentLayout);
		parent.setSize(1228, 704);
		{
			appArea = new Composite(parent, SWT.NONE );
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
				// Six columns hold the combo, search text, As You Type check, Search, Refresh and
				// To Excell controls in a single row.
				cmdAreaLayout.numColumns = 6;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.FILL;
				cmdAreaLData.verticalAlignment = GridData.FILL;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
				{
					selColumnNames = new CCombo(cmdArea, SWT.BORDER);
					GridData selColumnNamesLData = new GridData();
					selColumnNamesLData.widthHint = 106;
					selColumnNamesLData.heightHint = 21;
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
					txtSearch.addKeyListener(new KeyAdapter(){
						public void keyReleased(KeyEvent evt) {
							txtSearchKeyReleased(evt);
						}
					});
					
				}
				{
					checkAsYouType = new Button(cmdArea, SWT.CHECK | SWT.LEFT);
					checkAsYouType.setText("As You Type");
					// On by default, so each key release in the search box reloads the filtered
					// list.
					checkAsYouType.setSelection(true);
					checkAsYouType.addMouseListener(new MouseAdapter() {
						public void mouseUp(MouseEvent evt) {
							checkAsYouTypeMouseUp(evt);
						}
					});
				}
				{
					cmdSearch = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdSearch.setText("Search");
					cmdSearch.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdSearchMouseDown(evt);
						}
					});
				}
				{
					cmdRefresh = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdRefresh.setText("Refresh");
					cmdRefresh.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdRefreshMouseDown(evt);
						}
					});
				}
				{
					bExcell = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					bExcell.setText("To Excell");
					bExcell.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							bExcellWidgetSelected(evt);
						}
					});
				}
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
						ctiList.setText("To be scheduled");
						// Column order is relied on elsewhere: index 3 is the policy number, 8 the
						// I-Code and 11 the Id read by loadAppointment, findBookMark and the
						// selection handler.
						appTable = new Table(cDataTab, SWT.FULL_SELECTION | SWT.BORDER);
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
						appTable.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								outstandingTableWidgetSelected(evt);
							}
						});
						{
							tName = new TableColumn(appTable, SWT.NONE);
							tName.setText("First name");
							tName.setWidth(113);
						}
						{
							tSurname = new TableColumn(appTable, SWT.NONE);
							tSurname.setText("Surname");
							tSurname.setWidth(132);
						}
						{
							tDob = new TableColumn(appTable, SWT.NONE);
							tDob.setText("Date of birth");
							tDob.setWidth(109);
						}
						{
							tPolicy = new TableColumn(appTable, SWT.NONE);
							tPolicy.setText("Policy number");
							tPolicy.setWidth(86);
						}
						{
							tAction = new TableColumn(appTable, SWT.NONE);
							tAction.setText("Action");
							tAction.setWidth(120);
						}
						{
							tBranch = new TableColumn(appTable, SWT.NONE);
							tBranch.setText("Branch");
							tBranch.setWidth(91);
						}
						{
							tIcode = new TableColumn(appTable, SWT.NONE);
							tIcode.setText("Data I-Code set");
							tIcode.setWidth(111);
						}
						{
							tLocked = new TableColumn(appTable, SWT.NONE);
							tLocked.setText("Locked by");
							tLocked.setWidth(114);
						}
						{
							tIdnum = new TableColumn(appTable, SWT.NONE);
							tIdnum.setText("Id number");
							tIdnum.setWidth(105);
						}
						{
							tPhone = new TableColumn(appTable, SWT.NONE);
							tPhone.setText("Phone number");
							tPhone.setWidth(85);
						}
						{																
							tAddress = new TableColumn(appTable, SWT.NONE);
							tAddress.setText("Address");
							tAddress.setWidth(100);
						}
						{
							tcId = new TableColumn(appTable, SWT.NONE);
							tcId.setText("Id");
							tcId.setWidth(60);
						}
					}
					cDataTab.setSelection(0);
				}
			}
			
			{
				bookMarkGroup = new Group(appArea, SWT.NONE);
				GridLayout bookMarkGroupLayout = new GridLayout();
				bookMarkGroupLayout.makeColumnsEqualWidth = true;
				// Eight equal columns place bk1 to bk8 side by side in one row.
				bookMarkGroupLayout.numColumns = 8;
				bookMarkGroup.setLayout(bookMarkGroupLayout);
				bookMarkGroup.setText("Bookmarks");
				GridData bookMarkGroupLData = new GridData();
				bookMarkGroupLData.horizontalAlignment = GridData.FILL;
				bookMarkGroupLData.grabExcessHorizontalSpace = true;
				bookMarkGroup.setLayoutData(bookMarkGroupLData);
				{
					GridData bk1LData = new GridData();
					bk1LData.grabExcessHorizontalSpace = true;
					bk1LData.horizontalAlignment = GridData.FILL;
					bk1 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					bk1.setLayoutData(bk1LData);
					bk1.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk1MouseDown(evt);
						}
					});
				}
				{
					bk2 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button1LData = new GridData();
					button1LData.horizontalAlignment = GridData.FILL;
					button1LData.grabExcessHorizontalSpace = true;
					bk2.setLayoutData(button1LData);
					bk2.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk2MouseDown(evt);
						}
					});
				}
				{
					bk3 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = GridData.FILL;
					button2LData.grabExcessHorizontalSpace = true;
					bk3.setLayoutData(button2LData);
					bk3.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk3MouseDown(evt);
						}
					});
				}

				{
					bk4 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button3LData = new GridData();
					button3LData.horizontalAlignment = GridData.FILL;
					button3LData.grabExcessHorizontalSpace = true;
					bk4.setLayoutData(button3LData);
					bk4.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk4MouseDown(evt);
						}
					});
				}

				{
					bk5 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button4LData = new GridData();
					button4LData.horizontalAlignment = GridData.FILL;
					button4LData.grabExcessHorizontalSpace = true;
					bk5.setLayoutData(button4LData);
					bk5.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk5MouseDown(evt);
						}
					});
				}
				{
					bk6 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button5LData = new GridData();
					button5LData.horizontalAlignment = GridData.FILL;
					button5LData.grabExcessHorizontalSpace = true;
					bk6.setLayoutData(button5LData);
					bk6.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk6MouseDown(evt);
						}
					});
				}
				{
					bk7 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button6LData = new GridData();
					button6LData.horizontalAlignment = GridData.FILL;
					button6LData.grabExcessHorizontalSpace = true;
					bk7.setLayoutData(button6LData);
					bk7.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk7MouseDown(evt);
						}
					});
				}
				{
					bk8 = new Button(bookMarkGroup, SWT.PUSH | SWT.CENTER);
					GridData button7LData = new GridData();
					button7LData.horizontalAlignment = GridData.FILL;
					button7LData.grabExcessHorizontalSpace = true;
					bk8.setLayoutData(button7LData);
					bk8.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							bk8MouseDown(evt);
						}
					});
				}
			}
		}
		//---------------------------------------------------------> Init components		 
		selColumnNames.add("First name");//0
		// Each entry's position is the index passed to tableLoader.loadByIndex, so reordering
		// these lines changes the value the loader receives; for example picking Surname passes 1.
		selColumnNames.add("Surname");
		selColumnNames.add("Policy number");
		selColumnNames.add("Id number");
		selColumnNames.add("Data of birth");
		selColumnNames.add("Phone number");
		selColumnNames.add("Branch");
		selColumnNames.add("Action");
		selColumnNames.add("ICode set");//8
		txtSearch.setText("");

		ctiList.setData("outstanding");
		// All headers start ascending, so the first click on any column sorts A to Z.
		for(int i=0;i<colSortOrder.length;i++){
			colSortOrder[i] = true;
		}
		// Must run after the columns exist, because addSortEvents only wires the columns counted
		// at call time.
		addSortEvents(appTable,colSortOrder);		
		//Check if there are search parameters set
		SearchParameters sp = ParameterHolder.getInstance().popSearchParams();
		// With handed-over search parameters the tab reads Results, the part title shows them and
		// the Address header becomes Status for this view.
		if(sp!=null){
			ctiList.setText("Results");
			setPartName( "Search Results: " + sp.toString());
			tableLoader = new AppReqTableLoader(appTable,BOOK_APPOINTMENT,sp);
			tAddress.setText("Status");
		}else{
			//Cannot load the list if it is already open
			if(ParameterHolder.getInstance().getDcView()!=null){
				// Without search parameters only one appointment list may be open: if
				// ParameterHolder already holds a DC view, an error is shown and the part is
				// disposed before any loader exists.
				ErrMessage errMsg = new ErrMessage();
				errMsg.showAppListAlreadyOpen();
				dispose();
				return;
			}
			tableLoader = new AppReqTableLoader(appTable,NO_ANSWER);
		}
		// polNoSelected is still null in a newly built view, so the first load has no selected
		// policy.
		tableLoader.load(polNoSelected);
	}
	/**
	 * A separate SortHolder is made per column so each listener keeps its own fixed index instead
	 * of the loop counter, which keeps changing.
	 */
	private void addSortEvents(final Table t,
			final boolean[] sortOrder) {
		for(int i = 0;i<t.getColumnCount();i++){
			final TableColumn tc = t.getColumn(i);
			final SortHolder ih = new SortHolder();
			ih.sortOrder = sortOrder;
			ih.i = i;
			tc.addSelectionListener(new SelectionAdapter(){
				
				public void widgetSelected(SelectionEvent e) {
					sortTable(t,ih);
				}
			});
		}
	}
	public void setFocus() {
		txtSearch.setFocus();
	}
	public void dispose() {
		super.dispose();
	}	
	private void checkAsYouTypeMouseUp(MouseEvent evt) {
		txtSearch.setFocus();
	}
	private void cmdSearchMouseDown(MouseEvent evt) {
			// Searches with the current text and the combo's selected column index.
			tableLoader.loadByIndex(txtSearch.getText(), selColumnNames.getSelectionIndex());
	}	
	private void cmdRefreshMouseDown(MouseEvent evt) {
		// The filter text is cleared first, then the list reloads with the last selected policy
		// number and the true flag.
		txtSearch.setText("");
		tableLoader.load(getTabPolNo(),true);
	}
	/**
	 * return the polNo selected in the list currently
	 */
	private String getTabPolNo(){
		return polNoSelected; 
	}
	/**
	 * With As You Type on, every key release reloads the list; the Enter check reloads even when
	 * it is off.
	 */
	private void txtSearchKeyReleased(KeyEvent evt) {
		if(checkAsYouType.getSelection()){
			tableLoader.loadByIndex(txtSearch.getText(),selColumnNames.getSelectionIndex());
		}
		//If user hit enter key load the list
		if(evt.keyCode==SWT.CR){
				tableLoader.loadByIndex(txtSearch.getText(),selColumnNames.getSelectionIndex());
		}
	}
	private void selColumnNamesWidgetSelected(SelectionEvent evt) {
		// Switching the search column drops the old filter text and reloads the list with no
		// policy number.
		txtSearch.setText("");
		tableLoader.load(null);
	}	
	public void updateTempAppreqDetails(){
	}	
	/**
	 * Reads the policy number from column 3 of the first selected row and keeps it for refresh and
	 * bookmarks.
	 */
	private void outstandingTableWidgetSelected(SelectionEvent evt) {
		String polNo = (appTable.getSelection()[0].getText(3));
		polNoSelected = polNo;
	}	
	/**
	 * Opens the selected row's appointment: parses the Id column, checks the policy number,
	 * fetches the detail from the loader, registers it with ParameterHolder and opens an
	 * AppointmentView whose secondary id is APPVIEW plus the application id, giving one view per
	 * application.
	 */
	private void loadAppointment(Table tb){
		try{
		
			String polNo = (tb.getSelection()[0].getText(3));
			String icode = (tb.getSelection()[0].getText(8));
			String firstname =(tb.getSelection()[0].getText(0));
			String address =(tb.getSelection()[0].getText(11));//Id column
			
			// The Id column is parsed before the policy check, so a non-numeric Id fails first;
			// for example the text 1234 gives aid 1234.
			long aid = Long.parseLong(address);
			String surname =(tb.getSelection()[0].getText(1));
			// An empty policy cell shows an error and opens nothing.
			if(polNo.length()==0){
				//No policy number was specified 
				ErrMessage errMsg = new ErrMessage();
				errMsg.showCouldNotDeterminPolicyNumber();
				return;
			}
			// When the loader returns null, no view is opened.
			SlimAppdetailTO ato = tableLoader.getAppDetailByIdOrThrow(aid);
			if(ato!=null){
				//Add the application to the param holder
				ParameterHolder.getInstance().addAppArgument(ato);
				// VIEW_CREATE asks the workbench to create the view without activating it.
				PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().showView("AppointmentView",
						"APPVIEW"+ato.getId(), IWorkbenchPage.VIEW_CREATE);		
			}
		}
		catch (Throwable  e) {
			// Any failure, including an empty selection or a bad Id, is printed and then rethrown
			// unchecked.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	private void appTableMouseDoubleClick(MouseEvent evt) {
		loadAppointment(appTable);
	}
	private void bk1MouseDown(MouseEvent evt) {
		// All eight bookmark handlers pass their button and event to setBookMark unchanged.
		Button b = (Button) evt.widget;
		//Create the bookmark
		setBookMark(b, evt);
	}
	/**
	 * Used to set mark value of a button
	 * @param b
	 */
	private void setBookMark(Button b,MouseEvent evt){		//Create the bookmark
		// Right button (3) toggles the bookmark: a labelled button is cleared, while an empty one
		// stores the selected policy if there is one. Left button (1) jumps to a stored policy.
		// For example, selecting policy P100 and right-clicking bk2 labels it Pol no: P100; a
		// later left-click selects the first row starting with P100. Other buttons do nothing.
		if(evt.button==3){
			if(b.getText().length()>0){
				//this required no is already set remove it 
				b.setText("");
				b.setData(null);
			}else{
				//Add the current policy no to this button if a policy no was selected
				if(getTabPolNo()!=null){
					b.setText("Pol no: "+getTabPolNo());
					b.setData(getTabPolNo());
				}
			}
		}else if(evt.button==1){
			//User clicked left mouse button
			if((b.getText().length()>0)&&(b.getData()!=null)){
				String s = (String)b.getData();
				findBookMark(appTable, s);
			}
		}
	}
	/**
	 * Selects the first row whose policy number starts with the bookmarked one
	 * @param t
	 * @param polNo
	 */
	private void findBookMark(Table t,String polNo){
		int i = 0;
		for(i=0;i<t.getItemCount();i++){
			TableItem ti = t.getItem(i);
			String tp = ti.getText(3);
			if(tp.startsWith(polNo)){
				break;
			}	
		}
		t.setSelection(i);
	}
	private void bk2MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);
	}
	private void bk3MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		//Create the bookmark
		setBookMark(b, evt);
	}
	private void bk4MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);
	}
	private void bk5MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);
	}
	private void bk6MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);		
	}
	private void bk7MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);				
	}
	private void bk8MouseDown(MouseEvent evt) {
		Button b = (Button) evt.widget;
		setBookMark(b, evt);		
	}
	public void removeAppReq(SlimAppdetailTO art){
		// Hands the removal of the row to the loader.
		tableLoader.removeAppreq(art);	
	}
	/**
	 * Sorts by rebuilding the rows: copies of the sorted items are appended after the originals,
	 * and the original block is then removed. For example, three rows get sorted copies at 3 to 5,
	 * then remove(0, 2) leaves only the sorted copies.
	 */
	public void sortTable(final Table table,final SortHolder sh) {
		final int columnIndex = sh.i;
		{ 
			//Toggle the sort order of this column
			final boolean asc = sh.sortOrder[columnIndex];
			// The current flag is used for this sort and then flipped, so repeated clicks
			// alternate ascending and descending.
			sh.sortOrder[columnIndex] = !sh.sortOrder[columnIndex];
			//Sort the table
			table.setVisible(false);
			TableItem[] items = table.getItems();
			int itemCount = items.length;
			TableItemComparator compare = new TableItemComparator();
			compare.setColumnIndex(columnIndex);
			compare.setSortAsc(asc);
			// Arrays.sort on objects is stable, so rows with equal keys keep their previous
			// relative order.
			Arrays.sort(items, compare);
			for (int i = 0; i < items.length; i++) {
				TableItem t =new TableItem(table, SWT.BORDER);
				for (int j = 0; j < table.getColumnCount(); j++) {
					// Only cell text is copied to the new rows.
					t.setText(j,items[i].getText(j));
				}	
			}
			// The original rows still sit at indexes 0 to itemCount - 1, because the new rows were
			// appended after them.
			table.remove(0, itemCount - 1);
			table.setVisible(true);
		}
	}

	private void bExcellWidgetSelected(SelectionEvent evt) {		
		// Asks for a file name on the active shell; open returns null when the dialog is
		// cancelled.
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell());
		if(fd.open()==null){
			//Dialog was cancelled
			return;
		}
		String fn = fd.getFileName();
		// Adds the .xls extension when missing and joins the result to the dialog's folder; for
		// example folder reports and name list give reports plus the separator plus list.xls.
		if(!fn.endsWith(".xls")){
			fn= fn+".xls";
		}
		String dir = fd.getFilterPath();
		fn = dir+File.separator+fn;
		boolean isValidFile = (fn!=null)&(fn.length()>0);
		if(isValidFile){
			// Writes the current table contents, with the label Appointments, to the chosen file.
			ExcellWriter ew = new ExcellWriter(appTable, fn, "Appointments");
			ew.writeExcellFile();
		}
	}
	private void appTableMouseUp(MouseEvent evt) {
		// Releasing the right button over a table with a selection opens that appointment, just as
		// a double-click does.
		if(evt.button==3 && appTable.getSelectionCount()>0){
			loadAppointment(appTable);
		}
		
	}

}
