/*
 * Shows a modal SWT dialog that reports per-category request counts for the current user's first
 * role over a given period, and can export the same report to an Excel file. Callers set the
 * period dates and work-day count through the setters, then call open, which builds the window
 * with fixed pixel bounds, fills the header labels and table, and blocks until the shell is
 * disposed. loadList fetches the counts from the reporting service and stores the role in the
 * nurse field, which the Excel export reads later. The export asks for a file path, then runs the
 * workbook writer inside a progress dialog.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.reports.AdminReport;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingService;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingServiceRest;

public class ReportAdminResults extends Dialog {
	/**
	 * Shown as plain text in the dialog and passed unchanged to the Excel report; it is not used
	 * in any calculation here.
	 */
	private int workDays;
	/**
	 * Both period dates must be set before open; each is formatted for the labels and converted to
	 * epoch milliseconds for every service query.
	 */
	private Calendar periodStartDate;
	private Calendar periodEndDate;
	private Button buttonOk;
	private Button buttonExportToExcel;
	private Table userTable;
	/**
	 * Assigned only in loadList, so it is null until open has run; exportToExcel reads it for the
	 * report.
	 */
	private RoleTO nurse;
	private TableColumn columnNIR;
	private TableColumn columnCCase;
	private Label workingDaysLabel;
	private Label endPeriodLabel;
	private Label startPeriodLabel;
	private Label label3;
	private Label label2;
	private Label label1;
	private TableColumn columnCallerOrSender;
	/**
	 * Only stored and returned by its accessors; nothing else in this class reads it.
	 */
	private List leaveDays;
	private Shell dialogShell;
	private TableColumn columnGQuery;
	private TableColumn columnCClient;
	private TableColumn columnNNR;
	/**
	 * Overwritten with a new formatter on every getStringFromDate call, so no formatter state is
	 * kept between calls.
	 */
	private SimpleDateFormat dateFormat;
	private TableColumn columnBAppointment;

	/**
	 * The style goes to the SWT Dialog base; open builds its own shell with fixed modal styles
	 * rather than using it.
	 */
	public ReportAdminResults(Shell parent, int style) {
		super(parent, style);
	}

	
	public void setLeaveDays(List leaveDays) {
		this.leaveDays = leaveDays;
	}
	
	public List getLeaveDays() {
		return this.leaveDays;
	}

	public void setWorkDays(int workDays) {
		this.workDays = workDays;
	}

	public void setPeriodEndDate(Calendar periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

	public void setPeriodStartDate(Calendar periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	/**
	 * Builds the widgets, fills them, then runs a nested event loop, so the call only returns
	 * after the shell is disposed, for example by OK. Any exception thrown while building,
	 * including a null period date or a user with no roles, is printed and the dialog is not
	 * shown.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while this dialog
			// is open.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// With no layout manager, each widget below is placed only by its setBounds call.
			dialogShell.setLayout(null);
			
			dialogShell.layout();
			dialogShell.pack();
			// This fixed size replaces whatever size pack computed just before.
			dialogShell.setSize(477, 658);
			dialogShell.setText("Admin Stats");
			{
				buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonOk.setText("OK");
				buttonOk.setBounds(215, 580, 60, 30);
				buttonOk.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonOkWidgetSelected(evt);
					}
				});
			}
			{
				buttonExportToExcel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonExportToExcel.setText("Export To Excel");
				buttonExportToExcel.setBounds(300, 120, 150, 30);
				buttonExportToExcel.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonExportToExcelWidgetSelected(evt);
					}
				});
			}
			{
				// FULL_SELECTION highlights the whole row when one cell is clicked; rows are added
				// later by loadList.
				userTable = new Table(dialogShell, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
				userTable.setBounds(12, 150, 430, 409);
				userTable.setLinesVisible(true);
				userTable.setHeaderVisible(true);
				
				
				
				// Column 0 holds the row captions; columns 1 to 6 get the six counts of each data
				// row, in order.
				columnCallerOrSender = new TableColumn(userTable, SWT.NONE);
				columnCallerOrSender.setText("Caller/Sender");
				columnCallerOrSender.setWidth(150);

				// The three count columns created from here are right-aligned; the last three use
				// default alignment.
				columnCClient = new TableColumn(userTable, SWT.RIGHT);
				columnCClient.setText("Call Client");
				columnCClient.setWidth(90);
				
				columnNNR = new TableColumn(userTable, SWT.RIGHT);
				columnNNR.setText("New Number Received");
				columnNNR.setWidth(90);

				
				columnNIR = new TableColumn(userTable, SWT.RIGHT);
				columnNIR.setText("New Information received");
				columnNIR.setWidth(90);

				
				// Columns 4 to 6 in the order of the codes' subjects (AppointmentView): general query,
				// book appointment, cancel case.
				columnGQuery = new TableColumn(userTable, SWT.NONE);
				columnGQuery.setText("General Query ");
				columnGQuery.setWidth(90);
				
				columnBAppointment = new TableColumn(userTable, SWT.NONE);
				columnBAppointment.setText("Book Appointment ");
				columnBAppointment.setWidth(90);
				
				columnCCase = new TableColumn(userTable, SWT.NONE);
				columnCCase.setText("Cancel Case");
				columnCCase.setWidth(90);

				
								
			}

			{
				label1 = new Label(dialogShell, SWT.NONE);
				label1.setText("Period Start Date:");
				label1.setBounds(12, 12, 200, 20);

			}
			{
				label2 = new Label(dialogShell, SWT.NONE);
				label2.setText("Period End Date:");
				label2.setBounds(12, 45, 200, 20);

			}
			{
				label3 = new Label(dialogShell, SWT.NONE);
				label3.setText("Number of working days:");
				label3.setBounds(12, 80, 300, 25);
			}
			{
				// The three bordered labels show the values that are filled in just before
				// loadList is called.
				startPeriodLabel = new Label(dialogShell, SWT.BORDER);
				startPeriodLabel.setBounds(300, 14, 125, 22);
			}
			{
				endPeriodLabel = new Label(dialogShell, SWT.BORDER);
				endPeriodLabel.setBounds(300, 50, 125, 22);
			}
			{
				workingDaysLabel = new Label(dialogShell, SWT.BORDER);
				workingDaysLabel.setBounds(400, 90, 30, 22);
			}

			dialogShell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					rootWidgetDisposed(evt);
				}
			});
			
			// Both dates are formatted as yyyy-MM-dd by getStringFromDate; a null date throws here
			// and ends open in its catch.
			startPeriodLabel.setText(getStringFromDate(periodStartDate));
			endPeriodLabel.setText(getStringFromDate(periodEndDate));
			workingDaysLabel.setText(workDays + "");
			
			// The table is filled before the shell is opened, so the window first appears with its
			// data, after every service call has returned.
			loadList();
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Standard SWT loop: dispatch pending events and sleep when none are waiting, until OK
			// or the window's close disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			
		} catch (Exception e) {
			// Errors are only printed; the caller gets no sign that the dialog failed to open.
			e.printStackTrace();
		}
	}

	/**
	 * Queries the reporting service once per code, then adds one table row per caption. All 48
	 * queries run before any row is added, so if one fails the catch shows an error box and the
	 * table stays empty.
	 */
	private void loadList() {

		TNLogger.debug("Start DC Bookings report");
		
		// One service instance is used for every query below.
		ReportingService reportingService = ReportingServiceRest.getInstance();
		
		
		
		TNLogger.debug("table created");
		
		// Only the first role is used; a user with no roles throws here, outside the try below, so
		// the exception reaches open's catch instead of showing the message box.
		RoleTO[] dc = ClientSecurityManager.getInstance().getUser().getRoles();
		nurse = dc[0];

		try {
		// Each query passes the same period in milliseconds and the same role and differs only in
		// the integer code, so the codes decide which cell each count goes to.
		int CallRecievedBranch1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 18);
		int CallRecievedBranch2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 19);
		int CallRecievedBranch3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 20);
		int CallRecievedBranch4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 21);
		int CallRecievedBranch5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 22);
		int CallRecievedBranch6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 23);
		
		int CallRecievedBroker1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,24);
		int CallRecievedBroker2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,25);
		int CallRecievedBroker3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,26);
		int CallRecievedBroker4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,27);
		int CallRecievedBroker5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,28);
		int CallRecievedBroker6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,29);
		
		int CallRecievedHeadOffice1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,30);
		int CallRecievedHeadOffice2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,31);
		int CallRecievedHeadOffice3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,32);
		int CallRecievedHeadOffice4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,33);
		int CallRecievedHeadOffice5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,34);
		int CallRecievedHeadOffice6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,35);
		
		int CallRecievedClient1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,36);
		int CallRecievedClient2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,37);
		int CallRecievedClient3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,38);
		int CallRecievedClient4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,39);
		int CallRecievedClient5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,40);
		int CallRecievedClient6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,41);
		
		int EmailRecievedBranch1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,42);
		int EmailRecievedBranch2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,43);
		int EmailRecievedBranch3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,45);
		int EmailRecievedBranch4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,46);
		int EmailRecievedBranch5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,47);
		int EmailRecievedBranch6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,48);
		
		int EmailRecievedBroker1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,49);
		int EmailRecievedBroker2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,50);
		int EmailRecievedBroker3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,51);
		int EmailRecievedBroker4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,52);
		int EmailRecievedBroker5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,53);
		int EmailRecievedBroker6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,54);
		
		int EmailRecievedHeadOffice1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,55);
		int EmailRecievedHeadOffice2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,56);
		int EmailRecievedHeadOffice3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,57);
		int EmailRecievedHeadOffice4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,58);
		int EmailRecievedHeadOffice5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,59);
		int EmailRecievedHeadOffice6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,60);
		
		int EmailRecievedClient1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,61);
		int EmailRecievedClient2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,62);
		int EmailRecievedClient3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,63);
		int EmailRecievedClient4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,64);
		int EmailRecievedClient5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,65);
		int EmailRecievedClient6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse,66);
		
		
		// The thirteen captions give the row order: Call Received heading, blank, four categories,
		// blank, Email Received heading, blank, four categories.
		List<String> action = new ArrayList<String>();
		
		action.add("Call Received");
		action.add("");
		action.add("Branch");
		action.add("Broker");
		action.add("Head Office");
		action.add("Client");
		action.add("");
		action.add("Email Received");
		action.add("");
		action.add("Branch");
		action.add("Broker");
		action.add("Head Office");
		action.add("Client");
		
		
		
		// i is the 1-based row number; only the Branch/Broker/Head Office/Client rows get counts
		int i = 1;
		// Row numbers 3 to 6 are the call categories and 10 to 13 the email categories; rows 1, 2,
		// 7, 8 and 9 get a caption only.
		for (Iterator iterator = action.iterator(); iterator.hasNext();) {
			TableItem tbi = new TableItem(userTable, SWT.BORDER);
			String option = (String) iterator.next();
			tbi.setText(0, option);
			// For example, row 3 is the first Branch row: its columns 1 to 6 get the six
			// call-branch counts in query order.
			if(i == 3)
			{
				tbi.setText(1, CallRecievedBranch1 + "");
				tbi.setText(2, CallRecievedBranch2 + "");
				tbi.setText(3, CallRecievedBranch3 + "");
				tbi.setText(4, CallRecievedBranch4 + "");
				tbi.setText(5, CallRecievedBranch5 + "");
				tbi.setText(6, CallRecievedBranch6 + "");
				
			}else if(i == 4)
			{
				tbi.setText(1, CallRecievedBroker1 + "");
				tbi.setText(2, CallRecievedBroker2 + "");
				tbi.setText(3, CallRecievedBroker3 + "");
				tbi.setText(4, CallRecievedBroker4 + "");
				tbi.setText(5, CallRecievedBroker5 + "");
				tbi.setText(6, CallRecievedBroker6 + "");
				
			}else if(i == 5)
			{
				tbi.setText(1, CallRecievedHeadOffice1 + "");
				tbi.setText(2, CallRecievedHeadOffice2 + "");
				tbi.setText(3, CallRecievedHeadOffice3 + "");
				tbi.setText(4, CallRecievedHeadOffice4 + "");
				tbi.setText(5, CallRecievedHeadOffice5 + "");
				tbi.setText(6, CallRecievedHeadOffice6 + "");
				
			}else if(i == 6)
			{
				tbi.setText(1, CallRecievedClient1 + "");
				tbi.setText(2, CallRecievedClient2 + "");
				tbi.setText(3, CallRecievedClient3 + "");
				tbi.setText(4, CallRecievedClient4 + "");
				tbi.setText(5, CallRecievedClient5 + "");
				tbi.setText(6, CallRecievedClient6 + "");
				
			}else if(i == 10)
			{
				tbi.setText(1, EmailRecievedBranch1 + "");
				tbi.setText(2, EmailRecievedBranch2 + "");
				tbi.setText(3, EmailRecievedBranch3 + "");
				tbi.setText(4, EmailRecievedBranch4 + "");
				tbi.setText(5, EmailRecievedBranch5 + "");
				tbi.setText(6, EmailRecievedBranch6 + "");
				
			}else if(i == 11)
			{
				tbi.setText(1, EmailRecievedBroker1 + "");
				tbi.setText(2, EmailRecievedBroker2 + "");
				tbi.setText(3, EmailRecievedBroker3 + "");
				tbi.setText(4, EmailRecievedBroker4 + "");
				tbi.setText(5, EmailRecievedBroker5 + "");
				tbi.setText(6, EmailRecievedBroker6 + "");
				
			}else if(i == 12)
			{
				tbi.setText(1, EmailRecievedHeadOffice1 + "");
				tbi.setText(2, EmailRecievedHeadOffice2 + "");
				tbi.setText(3, EmailRecievedHeadOffice3 + "");
				tbi.setText(4, EmailRecievedHeadOffice4 + "");
				tbi.setText(5, EmailRecievedHeadOffice5 + "");
				tbi.setText(6, EmailRecievedHeadOffice6 + "");
				
			}else if(i == 13)
			{
				tbi.setText(1, EmailRecievedClient1 + "");
				tbi.setText(2, EmailRecievedClient2 + "");
				tbi.setText(3, EmailRecievedClient3 + "");
				tbi.setText(4, EmailRecievedClient4 + "");
				tbi.setText(5, EmailRecievedClient5 + "");
				tbi.setText(6, EmailRecievedClient6 + "");
				
			}
	
			i++;
		}
	} catch (Exception e)
	{
		// The box is parented to the caller's shell, because this dialog's shell is not yet open.
		e.printStackTrace();
		MessageBox messageBox = new MessageBox(getParent(), SWT.ICON_ERROR | SWT.OK);
		messageBox.setText("Admin Stats");
		messageBox.setMessage("The report data could not be loaded.");
		messageBox.open();
	}
	}
	

	/**
	 * Does nothing if the user cancels the file chooser; otherwise it writes the file while the
	 * progress dialog is shown and waits for it to finish.
	 */
	private void genReport() {
		// Declared final so the anonymous TimedTask below can capture it.
		final String file = getReportFileName();

		if (file == null) {
			return;
		}

		// Both the progress dialog and the file chooser use the active workbench window's shell as
		// parent, not this dialog's shell.
		final ExecuteTimeoutFakeProgressDialog progressDialog = 
				new ExecuteTimeoutFakeProgressDialog(PlatformUI
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getShell(),
				    new TimedTask() {
					public void execute() throws TimedRunException {
						exportToExcel(file);
				    }
		    }, 60, "");

		    // Blocks until the task finishes or the progress dialog stops waiting.
		    progressDialog.executeAndWait();
	}

	

	/**
	 * Builds the header data and hands it to AdminReport with the role chosen in loadList, so this
	 * must run only after open has filled nurse.
	 */
	private void exportToExcel(String file) {
		ExcelData data = new ExcelData();
		// The period dates use this class's yyyy-MM-dd format, while the creation date on the next
		// line uses Util's own formatter.
		data.setStartDate(getStringFromDate(periodStartDate));
		data.setEndDate(getStringFromDate(periodEndDate));
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
		
		AdminReport adminStats = new AdminReport( data,this.nurse, workDays,file);

		adminStats.writeExcellFile();

	}

	private void buttonExportToExcelWidgetSelected(SelectionEvent evt) {

		genReport();

	}

	/**
	 * Returns the chosen folder and file name joined by the platform separator, or null when no
	 * file name was chosen, for example when the user cancels.
	 */
	private String getReportFileName() {
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SAVE);
		// Names and extensions are matched by position: Excel Files goes with *.xls, All Files
		// with *.*.
		dialog.setFilterNames(new String[] { "Excel Files", "All Files (*.*)" });
		dialog.setFilterExtensions(new String[] { "*.xls", "*.*" });
		dialog.setFilterPath("c:\\");
		// The return value is ignored; the path is read back from the dialog's folder and file
		// name below.
		dialog.open();

		TNLogger.debug("Report path and filename: " + dialog.getFilterPath()
				+ File.separator + dialog.getFileName());

		// A cancelled dialog leaves the file name empty, which becomes null here so genReport can
		// stop.
		if (dialog.getFileName().equals("")) {
			return null;
		}

		// For example, folder C:\reports and file stats.xls give C:\reports\stats.xls on Windows;
		// no .xls extension is added when the user types none.
		return dialog.getFilterPath() + File.separator
				+ dialog.getFileName();
	}


	private void rootWidgetDisposed(DisposeEvent evt) {

	}

	/**
	 * Closing the shell ends the event loop in open, which then returns to its caller.
	 */
	private void buttonOkWidgetSelected(SelectionEvent evt) {

		dispose();
	}

	private void dispose() {
		dialogShell.dispose();
	}

	/**
	 * Divides total by days to two decimal places, rounding halves up; for example total 10 and
	 * days 4 give 2.50. When days is zero or negative the total comes back unchanged, so 10 and 0
	 * give 10. Non-numeric input throws NumberFormatException.
	 */
	private String getAverage(String total, String days) {
		BigDecimal avg = null;
		if (Integer.parseInt(days) > 0) {
			avg = new BigDecimal(total).divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP);	
		} else {
			avg = new BigDecimal(total);
		}
		return avg.toString();
	}

	/**
	 * Formats the calendar's instant as a zero-padded year-month-day string in the default time
	 * zone; a null calendar throws NullPointerException.
	 */
	public String getStringFromDate(Calendar cal) {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(cal.getTime());
	}

	
}
