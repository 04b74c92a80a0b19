/*
 * Shows a modal table of appointments booked per user over a period, and can export the same data
 * to an Excel file. Callers fill the dialog through its setters (reports, leave days, working days
 * and period dates), then call open. Open builds the widgets, adds one table row per report and
 * blocks in an event loop until the window is closed. Each row's average divides the booked count
 * by the working days less that user's leave days. Export first asks for a file name and only then
 * runs the report writer inside a progress dialog.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.File;
import java.math.BigDecimal;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.reports.DcBookedReport;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;

public class ReportDCBookedResults extends Dialog {
	
	private Shell dialogShell;
	private AppsReportTO[] appsReports;
	private int workDays;
	private String periodStartDate;
	private String periodEndDate;
	
	private Button buttonOk;
	private Button buttonExportToExcel;
	private Table userTable;
	private TableColumn columnAppsBooked;
	private TableColumn columnAppsBookedAvg;
	private Label workingDaysLabel;
	private Label endPeriodLabel;
	private Label startPeriodLabel;
	private Label label3;
	private Label label2;
	private Label label1;
	private TableColumn columnFirstName;
	private TableColumn columnUserName;
	private TableColumn columnId;

	/**
	 * Raw list of numeric strings read in step with appsReports: entry i is the leave-day count
	 * for report i.
	 */
	private List leaveDays;

	public List getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(List leaveDays) {
		this.leaveDays = leaveDays;
	}




	public ReportDCBookedResults(Shell parent, int style) {
		super(parent, style);
	}

	public void setAppsReports(AppsReportTO[] appsReports) {
		this.appsReports = appsReports;
	}

	public void setWorkDays(int workDays) {
		this.workDays = workDays;
	}

	public void setPeriodEndDate(String periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

	public void setPeriodStartDate(String periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	/**
	 * Reads every field set through the setters, so all of them must be set before this call; it
	 * returns only after the shell is disposed.
	 */
	public void open() {
		try {
		    Shell parent = getParent();
		    dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		    // With no layout, each widget is placed by its own setBounds call, and the fixed
		    // setSize below replaces whatever size pack computed.
		    dialogShell.setLayout(null);
		    dialogShell.layout();
		    dialogShell.pack();
		    dialogShell.setSize(460, 650);
		    dialogShell.setText("Diary Coordinator Appointments Booked Report");


		  	buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			buttonOk.setText("OK");
			buttonOk.setBounds(215, 580, 60, 30);
			buttonOk.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonOkWidgetSelected(evt);
				}
			});
			
			buttonExportToExcel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			buttonExportToExcel.setText("Export To Excel");
			buttonExportToExcel.setBounds(300, 120, 150, 30);
			buttonExportToExcel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonExportToExcelWidgetSelected(evt);
				}
			});

			userTable = new Table(dialogShell, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			userTable.setBounds(12, 150, 430, 409);
			userTable.setLinesVisible(true);
			userTable.setHeaderVisible(true);
			
			columnId = new TableColumn(userTable, SWT.NONE);
			columnId.setText("ID");
			columnId.setWidth(30);
			
			columnUserName = new TableColumn(userTable, SWT.NONE);
			columnUserName.setText("First name");
			columnUserName.setWidth(80);
			
			columnFirstName = new TableColumn(userTable, SWT.NONE);
			columnFirstName.setText("Surname");
			columnFirstName.setWidth(130);
			
			
			// SWT.RIGHT right-aligns the numeric counts in this column.
			columnAppsBooked = new TableColumn(userTable, SWT.RIGHT);
			columnAppsBooked.setText("Apps Booked");
			columnAppsBooked.setWidth(90);

			columnAppsBookedAvg = new TableColumn(userTable, SWT.NONE);
			columnAppsBookedAvg.setText("Average");
			columnAppsBookedAvg.setWidth(90);

			label1 = new Label(dialogShell, SWT.NONE);
			label1.setText("Period Start Date:");
			label1.setBounds(12, 12, 200, 20);

			label2 = new Label(dialogShell, SWT.NONE);
			label2.setText("Period End Date:");
			label2.setBounds(12, 45, 200, 20);

			label3 = new Label(dialogShell, SWT.NONE);
			label3.setText("Number of working days:");
			label3.setBounds(12, 80, 300, 25);

			startPeriodLabel = new Label(dialogShell, SWT.BORDER);
			startPeriodLabel.setBounds(300, 14, 125, 22);

			endPeriodLabel = new Label(dialogShell, SWT.BORDER);
			endPeriodLabel.setBounds(300, 50, 125, 22);

			workingDaysLabel = new Label(dialogShell, SWT.BORDER);
			workingDaysLabel.setBounds(400, 90, 30, 22);

			dialogShell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					rootWidgetDisposed(evt);
				}
			});
			
			// SWT labels reject null text, so both period dates must be set beforehand; an
			// exception here falls into the catch below and the dialog never opens.
			startPeriodLabel.setText(periodStartDate);
			endPeriodLabel.setText(periodEndDate);
			workingDaysLabel.setText(workDays+"");
			// Rows are added before the shell opens, so the table is complete when it is first
			// shown.
			loadList();
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Keeps dispatching events, sleeping when the queue is empty, until OK disposes the
			// shell or the user closes the window.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		    	
		} catch (Exception e) {
		    // Errors while building the dialog or in the event loop are only printed, and open
		    // returns normally to its caller.
		    e.printStackTrace();
		}
	}

	private void loadList() {
		
		// The list must hold at least as many entries as appsReports, otherwise next() fails
		// part-way through filling the table.
		Iterator itr = getLeaveDays().iterator();

		
		for (int i = 0; i < appsReports.length; i++) {

			TableItem tbi = new TableItem(userTable,SWT.BORDER);
			// Each entry must parse as an integer, because it is subtracted from workDays below.
			String leave = (String) itr.next();
			TNLogger.debug(appsReports[i].getUserTO().getFirstName() + " " + appsReports[i].getUserTO().getSurname() + " has " + leave + " leave days.");

			tbi.setText(0, "" + appsReports[i].getUserTO().getId());
			tbi.setText(1, appsReports[i].getUserTO().getFirstName());
			tbi.setText(2, appsReports[i].getUserTO().getSurname());
			tbi.setText(3, appsReports[i].getAppsBooked());
			// Effective days are workDays minus this user's leave: 22 working days and leave "2"
			// give "20", so 45 booked shows as "2.25 per day".
			tbi.setText(4, getAverage(appsReports[i].getAppsBooked(), workDays - Integer.parseInt(leave) + "") + " per day");
		}
		
	}

	private void genReport(){
		// The file is chosen on the UI thread before the timed task starts; the final local lets
		// the anonymous task reach it.
		final String file = getReportFileName();
		// Null means the file dialog was cancelled or left empty, so nothing is exported.
		if ( file == null ) return;	
		ExecuteTimeoutFakeProgressDialog p = new ExecuteTimeoutFakeProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new TimedTask() {
			public void execute() throws TimedRunException {
				// Report generation can take a long time; the timed task
				// gives the progress dialog something to monitor.
				exportToExcel(file);
			}
	    }, 60, "");      
	    p.executeAndWait();
	}
	
	private void exportToExcel(String file){
		// The workbook gets the period dates and today's date as formatted by Util; the report
		// itself receives the reports and the plain workDays, not the leave-adjusted days shown in
		// the table.
		ExcelData data = new ExcelData();
		data.setStartDate(periodStartDate);
		data.setEndDate(periodEndDate);
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
		DcBookedReport appBooked = new DcBookedReport(data, appsReports, workDays, file);
		appBooked.writeExcellFile();		
	}
	
	private void buttonExportToExcelWidgetSelected(SelectionEvent evt) {
		genReport();
	}	


	/**
	 * File dialog for report
	 * @return the chosen path and file name, or null if no file was chosen
	 */
	private String getReportFileName(){
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
	    dialog.setFilterNames(new String[] { "Excel Files", "All Files (*.*)" });
	    dialog.setFilterExtensions(new String[] { "*.xls", "*.*" }); //Windows wild cards
	    // The dialog opens in the root of drive C, but the returned path uses whichever folder the
	    // user ends in.
	    dialog.setFilterPath("c:\\"); //Windows
	    dialog.open();
        TNLogger.debug("Report path and filename: " + dialog.getFilterPath() + File.separator +  dialog.getFileName());
        // An empty file name is what the dialog reports when nothing was chosen.
        if(dialog.getFileName().equals("")){
        	return null;
        }
	    // Joins the final folder and the file name with the platform separator; no extension is
	    // added if the user typed none.
	    return dialog.getFilterPath() + File.separator +  dialog.getFileName();
	}
	
	private void rootWidgetDisposed(DisposeEvent evt) {
    	
	}

	private void buttonOkWidgetSelected(SelectionEvent evt) {
		// Disposing the shell ends the event loop in open.
		dispose();
	}

	private void dispose(){
		dialogShell.dispose();
	}

	/**
	 * Divides total by days to two decimal places, rounding half up, so "10" over "3" gives
	 * "3.33"; both strings must be plain numbers.
	 */
	private String getAverage(String total, String days){
		BigDecimal avg = null;
		if(Integer.parseInt(days)>0){
			avg = new BigDecimal(total).divide(new BigDecimal(days),2,BigDecimal.ROUND_HALF_UP);
		}else{
			// When leave uses up all working days, leaving zero or fewer, the raw total is
			// returned undivided, so "45" stays "45".
			avg = new BigDecimal(total);
		}
		return avg.toString();
	}

}
