/*
 * Opens a modal window that lists an appointment's call records ordered by start time, with date,
 * user, caller id and recording id columns. The three-argument constructor takes the call details
 * from the given AppDetailTO. open builds the widgets and fills the table through loadTable and
 * addRow, then blocks in its own event loop until the window is closed. Each row carries its
 * CallDetailTO as item data, which the menu actions read back from the first selected row. A
 * double-click shows a menu only if one has been set on the table, and MenuItemListener picks the
 * action by the menu item's label.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.sql.Date;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

public class CallHistoryDialog extends org.eclipse.swt.widgets.Dialog {
	private Shell dialogShell;
	private Button cmdClose;
	private TableColumn tcRecID ;
	private TableColumn tcCallID ;
	private TableColumn tcCallUser ;
	private Composite cmdArea ;
	private Table callHistoryTable;
	private TableColumn tcDate;  
	private CallDetailTO callDetails[] ;
	private boolean playBackSuccess = false;
	/**
	 * An empty value means there are no manual details. The manual action opens its dialog only
	 * when this text is not empty.
	 */
	private String manualPlaybackInfo = "";
	private AppDetailTO appDetailTO;
	private Label label1;
	
	/**
	 * Auto-generated main method to display this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		// Runs the dialog on its own using the two-argument constructor. callDetails therefore
		// stays null and the table opens empty.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			CallHistoryDialog inst = new CallHistoryDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CallHistoryDialog(Shell parent, int style) {
		super(parent, style);
	}
	
	/**
	 * CallHistoryDialog constructor
	 */
	public CallHistoryDialog(Shell parent, int style, AppDetailTO appreq) throws TimedRunException {
		super(parent, style);
		this.appDetailTO = appreq;
		// A null appreq throws a NullPointerException here. A null array is accepted and gives an
		// empty table.
		this.callDetails = appDetailTO.getCallDetails();
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent , SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			
			dialogShell.layout();
			dialogShell.pack();
			// Set after pack, so this fixed size of 769 by 542 replaces the packed size. The four
			// column widths add up to 718 pixels.
			dialogShell.setSize(769, 542);
			dialogShell.setText("Appointment Call History");
			
			label1 = new Label(dialogShell, SWT.NONE);
			label1.setText("");
			GridData label1LData = new GridData();
			label1LData.heightHint = 9;
			label1LData.horizontalAlignment = GridData.FILL;
			label1.setLayoutData(label1LData);
			
			callHistoryTable = new Table(dialogShell, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			GridData imageTableLData = new GridData();
			imageTableLData.horizontalAlignment = GridData.FILL;
			imageTableLData.grabExcessHorizontalSpace = true;
			imageTableLData.grabExcessVerticalSpace = true;
			imageTableLData.verticalAlignment = GridData.FILL;
			callHistoryTable.setLayoutData(imageTableLData);
			callHistoryTable.setLinesVisible(true);
			callHistoryTable.setHeaderVisible(true);
			callHistoryTable.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent evt) {
					callHistoryTableMouseDoubleClick(evt);
				}
			});
		
			tcDate = new TableColumn(callHistoryTable, SWT.NONE);
			tcDate.setText("Date");
			tcDate.setWidth(150);
			
			tcCallUser = new TableColumn(callHistoryTable, SWT.NONE);
			tcCallUser.setText("User");
			tcCallUser.setWidth(200);
			
			tcCallID = new TableColumn(callHistoryTable, SWT.NONE);
			tcCallID.setText("Caller ID");
			tcCallID.setWidth(150);
			
			tcRecID = new TableColumn(callHistoryTable, SWT.NONE);
			tcRecID.setText("Recording ID");
			tcRecID.setWidth(218);
			
			cmdArea = new Composite(dialogShell, SWT.NONE);
			GridLayout cmdAreaLayout = new GridLayout();
			cmdAreaLayout.makeColumnsEqualWidth = true;
			cmdArea.setLayout(cmdAreaLayout);
			GridData cmdAreaLData = new GridData();
			cmdAreaLData.grabExcessHorizontalSpace = true;
			cmdAreaLData.heightHint = 40;
			cmdAreaLData.horizontalAlignment = GridData.FILL;
			cmdArea.setLayoutData(cmdAreaLData);
			
			cmdClose = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData cmdCancelLData = new GridData();
			cmdCancelLData.horizontalAlignment = GridData.CENTER;
			cmdCancelLData.heightHint = 28;
			cmdCancelLData.grabExcessHorizontalSpace = true;
			cmdCancelLData.widthHint = 95;
			cmdClose.setLayoutData(cmdCancelLData);
			cmdClose.setText("Close");
			// Closing is done on a mouse press through a mouse listener, not through a selection
			// listener.
			cmdClose.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent evt) {
					cmdCloseMouseDown(evt);
				}
			});
			
			dialogShell.open();
			
			// Rows are loaded after the shell is shown. The loop below then dispatches events
			// until the shell is disposed, so open returns only after the window is closed.
			loadTable();
			
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			
		} catch (Exception e) {
			// Any failure while building or running the window is printed, and open then returns
			// normally.
			e.printStackTrace();
		}
	}
	
	class MenuItemListener extends SelectionAdapter
	{
		public void widgetSelected (SelectionEvent event)
		{
			// A menu item whose label begins with "Play" starts playback. Any other item opens the
			// manual recording details.
			if (((MenuItem)event.widget).getText().startsWith("Play"))
			{
				doPlaybackAsteriskRecording();	
			}	
			else
			{
				doManualRecordingDetailsAction();
			}		
		}
	}
	
	private void cmdCloseMouseDown(MouseEvent evt) {
		dialogShell.close();
	}

	private void loadTable() {
		if (callDetails==null) return ;
		
		// The TreeMap sorts by start time, with Long keys in ascending order. Records that share a
		// start time overwrite each other, and the later array element is kept. Example: start
		// times 300, 100 and 300 give two rows, the record at 100 first and then the third
		// element.
		Map callDetailsTree = new TreeMap();
		
		for(int i=0;i<callDetails.length;i++) {
		  	callDetailsTree.put(new java.lang.Long(callDetails[i].getStartTimeTS()), callDetails[i]);     
		}
		
		Collection sortedCallDetails = callDetailsTree.values();
		
		Iterator it = sortedCallDetails.iterator();
		int i=0;
		while(it.hasNext()) {
			 addRow((CallDetailTO)it.next(), i, callHistoryTable);
			 i++;
		}
	}
		
	private void addRow(CallDetailTO callDetailTO, int row, Table tb)
	{
		TableItem t = null;
		// Rows that already exist are overwritten in place by index, and new rows are appended
		// after them.
		if (row<tb.getItemCount()) {
			t = tb.getItem(row);	
		}
		else {
			t = new TableItem(tb, SWT.NONE);
		}	
		// java.sql.Date reads the start time as milliseconds since the epoch.
		Date callStartTime = new Date(callDetailTO.getStartTimeTS());
		t.setText(0, Util.formatDateToDateTime(callStartTime));
		// The User column joins the first name and surname with a space. It stays empty when no
		// user is attached.
		t.setText(1, callDetailTO.getCallUserTO() == null ? "" : callDetailTO.getCallUserTO().getFirstName()+ " " +  callDetailTO.getCallUserTO().getSurname());
		t.setText(2, callDetailTO.getCallId() == null ? "" : callDetailTO.getCallId());
		t.setText(3, callDetailTO.getRecordingId() == null ? "" : callDetailTO.getRecordingId());
		
		// Stored on the row so the menu actions can read the CallDetailTO back from the selection.
		t.setData(callDetailTO);	
				
	}
	
	private void doPlaybackAsteriskRecording()
	{
		try
		{
			// With no row selected, this index throws. The outer catch then ends the action
			// without showing any message.
			TableItem item = callHistoryTable.getSelection()[0];
			CallDetailTO data = (CallDetailTO) item.getData();
			
			try {
				// Only the service instance lookup is attempted here. If it fails, the connection
				// message is shown and execution continues to the check below.
				AppReqServiceRest.getInstance();
			} catch (Exception e) {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Connection Error", "Could not connect to Asterisk to make the call, try again later.");			
			}
			
		    // If there has been some problem making the call then inform the user!
		    if (!playBackSuccess)
		    {
		    	MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Asterisk Recording", "The Asterisk recording play back could not be initiated, try again later.");
		    }	    
		}
		catch(Exception ex)
		{
		}		
	}
	
	private void doManualRecordingDetailsAction()
	{
		try
		{
			TableItem item = callHistoryTable.getSelection()[0];
			CallDetailTO data = (CallDetailTO) item.getData();
			
			try {
				AppReqServiceRest.getInstance();
				
				// Opens the details dialog with the stored text when that text is not empty, and
				// otherwise reports a connection error. An exception from the service lookup shows
				// the same message.
				if (!manualPlaybackInfo.equalsIgnoreCase(""))
				{
					CallHistoryManualRecordingDialog manualRecordingDetails = 
						new CallHistoryManualRecordingDialog(Display.getCurrent().getActiveShell(), SWT.NULL, manualPlaybackInfo);
					manualRecordingDetails.open();
				}
				else{
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Connection Error", "Could not connect to Asterisk to generate the manual recording playback details");			
				}
			} catch (Exception e) {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Connection Error", "Could not connect to Asterisk to generate the manual recording playback details");			
			}	    
		}
		catch(Exception ex)
		{
		}		
	}
	
	private void callHistoryTableMouseDoubleClick(MouseEvent evt) {
		
		// Shows the table's pop-up menu on a double-click when a menu has been set on the table.
		// Without one, nothing happens.
		if (callHistoryTable.getMenu() != null) {
			callHistoryTable.getMenu().setVisible(true);
		}
		
	}
	
}
