/*
 * A modal dialog that shows per-branch counts of new appointment requests for a period, together
 * with the period dates and number of working days, and can export the same data to an Excel file.
 * The caller sets the reports, dates and working days through the setters and then calls open,
 * which builds the widgets at fixed positions, fills them from those fields and blocks in an event
 * loop until the shell is disposed. Export asks for a file name, then runs BranchNewAppReport
 * inside ExecuteTimeoutFakeProgressDialog and waits for it.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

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
import za.co.sybenix.recurring.nurse.client.reports.BranchNewAppReport;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;

/**
 * Report branch new appointments.
 *
 */
public class ReportBranchNewAppsResults extends Dialog {

	/**
	 * Created anew by each open and disposed by the OK button; open returns once it is disposed.
	 */
	private Shell dialogShell;
	private BranchReportTO [] branchReports;
	private int workDays;
	private String periodStartDate;
	private String periodEndDate;

	private Button buttonOk;
	private Button buttonExportToExcel;
	private Table userTable;
	private TableColumn columnAppsBooked;
	private TableColumn columnNewAppAvg;
	private Label workingDaysLabel;
	private Label endPeriodLabel;
	private Label startPeriodLabel;
	private Label label3;
	private Label label2;
	private Label label1;
	private TableColumn columnUserName;

	public ReportBranchNewAppsResults(Shell parent, int style) {
		super(parent, style);
	}

	public void setBranchReports(BranchReportTO [] branchReports) {
		this.branchReports = branchReports;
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
	 * All setters must be called first, because the labels and loadList read the fields directly;
	 * any exception while building or running is printed and open returns.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// A null layout means every widget below is placed only by its setBounds coordinates.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(511, 608);
			dialogShell.setText("New Appointments Received By Branch Report");
			{
				buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonOk.setText("OK");
				buttonOk.setBounds(224, 539, 60, 30);
				buttonOk.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonOkWidgetSelected(evt);
					}
				});
			}
			{
				buttonExportToExcel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonExportToExcel.setText("Export To Excel");
				buttonExportToExcel.setBounds(300, 30, 100, 30);
				buttonExportToExcel.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonExportToExcelWidgetSelected(evt);
					}
				});
			}
			{
				userTable = new Table(dialogShell, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
				userTable.setBounds(12, 77, 477, 442);
				userTable.setLinesVisible(true);
				userTable.setHeaderVisible(true);
				{
					columnUserName = new TableColumn(userTable, SWT.NONE);
					columnUserName.setText("Branch name");
					columnUserName.setWidth(253);
				}
				{
					columnAppsBooked = new TableColumn(userTable, SWT.NONE);
					columnAppsBooked.setText("New Apps Received");
					columnAppsBooked.setWidth(110);
				}
				{
					columnNewAppAvg = new TableColumn(userTable, SWT.NONE);
					columnNewAppAvg.setText("Average");
					columnNewAppAvg.setWidth(90);
				}
			}
			{
				label1 = new Label(dialogShell, SWT.NONE);
				label1.setText("Period Start Date:");
				label1.setBounds(14, 12, 94, 15);
			}
			{
				label2 = new Label(dialogShell, SWT.NONE);
				label2.setText("Period End Date:");
				label2.setBounds(14, 33, 94, 15);
			}
			{
				label3 = new Label(dialogShell, SWT.NONE);
				label3.setText("Number of working days:");
				label3.setBounds(14, 54, 134, 15);
			}
			{
				startPeriodLabel = new Label(dialogShell, SWT.BORDER);
				startPeriodLabel.setBounds(150, 14, 68, 15);
			}
			{
				endPeriodLabel = new Label(dialogShell, SWT.BORDER);
				endPeriodLabel.setBounds(150, 34, 68, 15);
			}
			{
				workingDaysLabel = new Label(dialogShell, SWT.BORDER);
				workingDaysLabel.setBounds(150, 55, 68, 15);
			}

			dialogShell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					rootWidgetDisposed(evt);
				}
			});

			/*
			 * Set the values that were passed to us
			 */
			startPeriodLabel.setText(periodStartDate);
			endPeriodLabel.setText(periodEndDate);
			workingDaysLabel.setText(String.valueOf(workDays));

			loadList();

			// Runs the SWT event loop here, so open does not return until the dialog is closed.
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one row per BranchReportTO in array order with the branch name, the received count as
	 * given, and that count divided by workDays, for example 45 over 20 days giving "2.25 per
	 * day".
	 */
	private void loadList() {
		for (int i = 0 ; i < branchReports.length; i++) {
			TableItem tbi = new TableItem(userTable, SWT.BORDER);

			tbi.setText(0, branchReports[i].getBranchName());
			tbi.setText(1, branchReports[i].getNewAppReqsReceived());
			tbi.setText(2,  getAverage(branchReports[i].getNewAppReqsReceived(), String.valueOf(workDays)) + " per day");
		}
	}

	/**
	 * A cancelled file dialog returns null and nothing is written.
	 */
	private void genReport() {
		final String file = getReportFileName();

		if (file == null)
			return;

		// exportToExcel runs as the TimedTask, with 60 and an empty string passed as the remaining
		// constructor arguments.
		ExecuteTimeoutFakeProgressDialog p =
			new ExecuteTimeoutFakeProgressDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					new TimedTask() {
						public void execute() throws TimedRunException {
								exportToExcel(file);
						}
					},
					60,
			"");

		p.executeAndWait();
	}

	private void exportToExcel(String file) {
		// The report gets the period strings as shown in the dialog and today's date formatted by
		// Util.getStringFromDate.
		ExcelData data = new ExcelData();
		data.setStartDate(periodStartDate);
		data.setEndDate(periodEndDate);
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));

		BranchNewAppReport appDone = new BranchNewAppReport(data, branchReports, workDays, file);
		appDone.writeExcellFile();
	}

	private void buttonExportToExcelWidgetSelected(SelectionEvent evt) {
		genReport();
	}

	/**
	 * Opens a dialog box to request filename and path for the excel file to
	 * to create.
	 * @return the full filename as String or null if Cancel was selected.
	 */
	private String getReportFileName() {
		// The returned path joins the chosen folder and file name with the platform separator, for
		// example folder D:\data and name branches.xls giving D:\data\branches.xls.
		FileDialog dialog = new FileDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					SWT.SAVE);
		dialog.setFilterNames(new String[] {"Excel Files", "All Files (*.*)" });
		dialog.setFilterExtensions(new String[] {"*.xls", "*.*" });
		dialog.setFilterPath ("c:\\");

		dialog.open();

		TNLogger.debug("Report path and filename: " + dialog.getFilterPath() + File.separator
					+ dialog.getFileName());

		// getFileName is empty when the dialog was cancelled, which callers see as null.
		if (dialog.getFileName().equals(""))
			return null;

		return dialog.getFilterPath() + File.separator + dialog.getFileName();
	}

	private void rootWidgetDisposed(DisposeEvent evt) {

	}

	private void buttonOkWidgetSelected(SelectionEvent evt) {
		// Disposing the shell ends the event loop in open.
		dispose();
	}

	private void dispose() {
		dialogShell.dispose();
	}


	/**
	 * Both arguments must parse as decimals; zero days gives the total unchanged.
	 */
	private String getAverage(String total , String days ) {
		// Non-numeric text throws NumberFormatException here.
		BigDecimal avg = new BigDecimal(total);
		BigDecimal workDays = new BigDecimal(days);

		if (workDays.signum() <= 0)
			return avg.toString();

		// Rounds half up to two places, for example 10 over 3 days gives 3.33 and 5 over 8 days
		// gives 0.63.
		avg = avg.divide(workDays, 2, BigDecimal.ROUND_HALF_UP);

		return avg.toString();
	}
}
