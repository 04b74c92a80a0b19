/*
 * Shows a modal table of appointments done per user over a period, with a per-day average, and can
 * export the report to an Excel file. The setters supply the reports, one leave-day string per
 * report, the working days and the period dates; open then reads them all, builds a fixed-position
 * window, fills the table and blocks until the window is closed. The on-screen average divides
 * each done count by working days less that user's leave. Export asks for a target file, then
 * writes it through the report class inside a progress dialog.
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
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.reports.MPDoneReport;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;

public class ReportMPBookDoneResults extends Dialog {
	
	private Shell dialogShell;
	private AppsReportTO[] appsReports;
	private int workDays;
	private String periodStartDate;
	private String periodEndDate;
	
	private Button buttonOk;
	private Button buttonExportToExcel;
	private Table userTable;
	private TableColumn columnAppsDone;
	private TableColumn columnAppsBooked;
	private TableColumn columnAppsDoneAvg;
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
	 * Holds one numeric string per entry of appsReports, in the same order; loadList walks the two
	 * together.
	 */
	private List leaveDays;

	public List getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(List leaveDays) {
		this.leaveDays = leaveDays;
	}




	public ReportMPBookDoneResults(Shell parent, int style) {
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
	 * Every setter must have been called first, since the widgets are filled from those fields;
	 * control returns only once the shell has been disposed.
	 */
	public void open() {
		try {
		    Shell parent = getParent();
		    dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		    // A null layout means each widget keeps the bounds set on it, and setSize below fixes
		    // the window at 460 by 650 regardless of pack.
		    dialogShell.setLayout(null);
		    dialogShell.layout();
		    dialogShell.pack();
		    dialogShell.setSize(460, 650);
		    dialogShell.setText("MedPerson Appointments Booked And Done Report");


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
			
			
			
			// Right-aligned so the done counts line up as numbers.
			columnAppsDone = new TableColumn(userTable, SWT.RIGHT);
			columnAppsDone.setText("Apps Done");
			columnAppsDone.setWidth(90);

			
			columnAppsDoneAvg = new TableColumn(userTable, SWT.NONE);
			columnAppsDoneAvg.setText("Average");
			columnAppsDoneAvg.setWidth(90);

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
			
			// Null dates make SWT's setText throw, which is caught below and disposes the
			// half-built shell.
			startPeriodLabel.setText(periodStartDate);
			endPeriodLabel.setText(periodEndDate);
			workingDaysLabel.setText(workDays+"");
			// The table is filled before the shell is shown, so the first paint already has every
			// row.
			loadList();
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Blocks the caller while SWT dispatches events, sleeping when none are pending, until
			// the shell is disposed by OK or by closing the window.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		    	
		} catch (Exception e) {
		    // The exception is printed and not rethrown, so the caller cannot tell a failed open
		    // from a normal close.
		    e.printStackTrace();
		    // Disposing here keeps a partly built modal shell from staying on screen after a
		    // failure.
		    if (dialogShell != null && !dialogShell.isDisposed()) {
		    	dialogShell.dispose();
		    }
		}
	}

	private void loadList() {
		
		// Fewer leave entries than reports makes next() throw during the loop, leaving the rows
		// added so far.
		Iterator itr = getLeaveDays().iterator();

		
		for (int i = 0; i < appsReports.length; i++) {

			TableItem tbi = new TableItem(userTable,SWT.BORDER);
			// The cast requires String entries, and the value must be an integer for the
			// subtraction below.
			String leave = (String) itr.next();
			TNLogger.debug(appsReports[i].getUserTO().getFirstName() + " " + appsReports[i].getUserTO().getSurname() + " has " + leave + " leave days.");

			tbi.setText(0, "" + appsReports[i].getUserTO().getId());
			tbi.setText(1, appsReports[i].getUserTO().getFirstName());
			tbi.setText(2, appsReports[i].getUserTO().getSurname());
			tbi.setText(3, appsReports[i].getAppsDone());
			// Days passed to getAverage are workDays minus leave: 20 working days with "5" leave
			// give "15", and 30 done shows "2.00 per day".
			tbi.setText(4, getAverage(appsReports[i].getAppsDone(), workDays - Integer.parseInt(leave) + "") + " per day");
		}
		
	}

	private void genReport(){
		// Asking for the file before creating the timed task keeps the file dialog on the UI
		// thread; the final local is captured by the anonymous task.
		final String file = getReportFileName();
		// A null name means the user chose no file, so the export is skipped.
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
		// The workbook is given the period dates and the current date formatted by Util; the
		// report receives the unadjusted workDays, not the leave-adjusted days shown on screen.
		ExcelData data = new ExcelData();
		data.setStartDate(periodStartDate);
		data.setEndDate(periodEndDate);
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
		MPDoneReport appDone = new MPDoneReport(data, appsReports, workDays, file);
		appDone.writeExcellFile();		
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
	    // Only the starting folder; the returned path uses whichever folder the user browses to.
	    dialog.setFilterPath("c:\\"); //Windows
	    dialog.open();
        TNLogger.debug("Report path and filename: " + dialog.getFilterPath() + File.separator +  dialog.getFileName());
        // The dialog leaves the file name empty when it is cancelled, which is treated as no
        // choice.
        if(dialog.getFileName().equals("")){
        	return null;
        }
	    // Folder and file name joined with the platform separator; a name typed without an
	    // extension is used as typed.
	    return dialog.getFilterPath() + File.separator +  dialog.getFileName();
	}
	
	private void rootWidgetDisposed(DisposeEvent evt) {
    	
	}

	private void buttonOkWidgetSelected(SelectionEvent evt) {
		// Disposing the shell ends the event loop in open and returns control to its caller.
		dispose();
	}

	private void dispose(){
		dialogShell.dispose();
	}

	/**
	 * Returns total divided by days at scale 2 with half-up rounding, so "7" over "2" gives
	 * "3.50"; a non-numeric string throws.
	 */
	private String getAverage(String total, String days){
		BigDecimal avg = null;
		if(Integer.parseInt(days)>0){
			avg = new BigDecimal(total).divide(new BigDecimal(days),2,BigDecimal.ROUND_HALF_UP);
		}else{
			// With zero or negative remaining days the total is returned unchanged, so "12" stays
			// "12" and has no decimal places.
			avg = new BigDecimal(total);
		}
		return avg.toString();
	}

}
