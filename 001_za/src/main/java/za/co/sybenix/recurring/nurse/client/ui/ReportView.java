/*
 * Builds an Eclipse workbench view for choosing a report period on two calendar widgets, entering
 * a holiday count and a contract rate, and running one of six reports. The contracted-nurse and
 * diary-coordinator action reports take their data from the reporting REST service, write an Excel
 * file picked in a save dialog, and run inside a progress dialog. The branch, medical-person and
 * DC appointment reports fetch data from the same service and show it in result dialogs. The admin
 * report opens its dialog with no service call here. validate stores the holiday count that
 * getWorkingDays subtracts, so it must run before any working-day count, and the two user-list
 * reports store the leave days that the admin report passes on.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.ws.rs.ProcessingException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.reports.ContractedNursesReport;
import za.co.sybenix.recurring.nurse.client.reports.DCBookingsReport;
import za.co.sybenix.recurring.nurse.client.reports.DCReportDetail;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.reports.NurseReportDetail;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportActionsCountDTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingService;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserService;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

public class ReportView extends ViewPart 
{
    public static final String ID = "ReportView";
    /**
     * Replaced by a new SimpleDateFormat on every getStringFromDate call, so it only ever holds
     * the most recent formatter.
     */
    private DateFormat dateFormat;
    Composite composite1;
	private Label label2;
	private Button dcReport;
	private Button contractNurseReport;
	private SWTCalendar to;
	private Button branchCasesButton;
	private Label label7;
	private Button dcAppsButton;
	private Label label6;
	private Button mpAppsButton;
	private Button adminStatsButton;
	private Label label5;
	private Group grpReports;
	private Label label4;
	private Label label3;
	private SWTCalendar from;
	private Label endDate;
	private Label label1;
	private Label label8;
	private Label label9;
	private Text rate;
	/**
	 * Free text that validate parses into the holidays field. Nothing else reads it.
	 */
	private Text numberOfHolidays;
	/**
	 * The holiday count from the last successful validate. It stays 0 until then, so
	 * getWorkingDays subtracts nothing before the first check.
	 */
	private int holidays;
	/**
	 * Set only by the medical-person and DC appointment reports from their user-list dialog, so it
	 * is null until one of them has run. The admin report passes it on as it stands.
	 */
	private List LeaveDays;

	/**
	 * Lays out every widget with absolute bounds inside composite1 and wires each "Get Report"
	 * button to its handler. Data is fetched only when a button is pressed.
	 */
	public void createPartControl(Composite parent) 
	{
		parent.setSize(802, 487);
		setPartName("Reports");
		composite1 = new Composite(parent, SWT.NONE);
		
		label1 = new Label(composite1, SWT.NONE);
		label1.setText("Start date:");
		label1.setBackground(SWTResourceManager.getColor(212, 208, 200));
		label1.setBounds(12, 12, 80, 25);
		
		from = new SWTCalendar(composite1, SWT.NONE);
		from.setBackground(SWTResourceManager.getColor(202, 228, 255));
		from.setBounds(12, 50, 400, 250);
		
		endDate = new Label(composite1, SWT.NONE);
		endDate.setText("End date:");
		endDate.setBackground(SWTResourceManager.getColor(212, 208, 200));
		endDate.setBounds(500, 12, 80, 25);
		
		to = new SWTCalendar(composite1, SWT.NONE);
		to.setBackground(SWTResourceManager.getColor(202, 228, 255));
		to.setBounds(500, 50, 400, 250);

			// The holiday prompt and field sit below the report group, at y 630, outside the
			// group's bounds.
			label8 = new Label(composite1, SWT.NONE);
			label8.setText("Specify the number of hoildays for this period:");
			label8.setBackground(SWTResourceManager.getColor(212, 208, 200));
			label8.setBounds(12, 630, 280, 150);
						
			numberOfHolidays = new Text(composite1, SWT.BORDER);
			numberOfHolidays.setText("0");
			numberOfHolidays.setBounds(290, 630, 55, 30); 
			numberOfHolidays.setEnabled(true);
				
			label2 = new Label(composite1, SWT.NONE);
			label2.setBackground(SWTResourceManager.getColor(202, 228, 255));
			{
				// The group holds six numbered rows, each a label plus a button at x 600. Row 6
				// also has the rate field to the left of its button.
				grpReports = new Group(composite1, SWT.NONE);
				grpReports.setLayout(null);
				grpReports.setText("Available Reports");
				grpReports.setBounds(12, 350, 700, 270);
				{
					label3 = new Label(grpReports, SWT.NONE);
					label3.setText("1.  Diary Coordinator (all users) report: Actions performed");
					label3.setBounds(24, 35, 480, 25);
				}
				{
					dcReport = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					dcReport.setText("Get Report");
					dcReport.setBounds(600, 31, 90, 25);
					// Each listener only forwards to a private handler, so the behaviour of a
					// button can be changed without touching the layout code.
					dcReport.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								dcReportWidgetSelected(evt);
						}
					});
				}
				{
					label5 = new Label(grpReports, SWT.NONE);
					label5.setText("2.  Medical Person appointments done");
					label5.setBounds(24, 64, 362, 25);
				}
				{
					mpAppsButton = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					mpAppsButton.setText("Get Report");
					mpAppsButton.setBounds(600, 64, 90, 25);
					mpAppsButton.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								mpAppsButtonWidgetSelected(evt);
						}
					});
				}
				{
					label6 = new Label(grpReports, SWT.NONE);
					label6.setText("3.  Diary Coordinator appointments booked");
					label6.setBounds(24, 98, 362, 25);
				}
				{
					dcAppsButton = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					dcAppsButton.setText("Get Report");
					dcAppsButton.setBounds(600, 98, 90, 25);
					dcAppsButton.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								dcAppsButtonWidgetSelected(evt);
						}
					});
				}
				{
					label7 = new Label(grpReports, SWT.NONE);
					label7.setText("4.  Number of new business cases per branch");
					label7.setBounds(24, 132, 362, 25);
				}
				{
					branchCasesButton = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					branchCasesButton.setText("Get Report");
					branchCasesButton.setBounds(600, 132, 90, 25);
					branchCasesButton.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								branchAppsButtonWidgetSelected(evt);
						}
					});
				}
				{
					label4 = new Label(grpReports, SWT.NONE);
					label4.setText("5.  Admin stats");
					label4.setBounds(24, 168, 362, 25);
				}
				{
					adminStatsButton = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					adminStatsButton.setText("Get Report");
					adminStatsButton.setBounds(600, 168, 90, 25);
					adminStatsButton.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								adminAppsButtonWidgetSelected(evt);
						}
					});
				}
				{
					label9 = new Label(grpReports, SWT.NONE);
					label9.setText("6.  Contracted nurses payment report, rate per appointment (R):");
					label9.setBounds(24, 202, 480, 25);
				}
				{
					rate = new Text(grpReports, SWT.BORDER);
					// Starts at "0", which contractNurseReportWidgetSelected asks the user to change.
					rate.setText("0");
					rate.setBounds(510, 200, 80, 25);
				}
				{
					contractNurseReport = new Button(grpReports, SWT.PUSH | SWT.CENTER);
					contractNurseReport.setText("Get Report");
					contractNurseReport.setBounds(600, 202, 90, 25);
					contractNurseReport.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt) 
						{
								contractNurseReportWidgetSelected(evt);
						}
					});
				}
			}

		// The null layout makes the setBounds values above the final positions. With a layout
		// manager set, they would be overridden.
		composite1.setLayout(null);
		composite1.setBackground(SWTResourceManager.getColor(212, 208, 200));
	}

	public void setFocus() 
	{
	}

	public void dispose()
	{
		super.dispose();
	}
	/**
	 * Runs on the progress dialog's task. It loads all nurses, keeps the contracted ones, counts
	 * their appointments for the whole-day period, pays each one rate times count, and writes the
	 * Excel file. A failure for a single nurse skips that nurse, but any other failure is wrapped
	 * in a RuntimeException and thrown back to the dialog.
	 */
	private void genContractedNursesReport(String theRate, String file )
	{		
	      try 
	        {
		RoleTO[] nurses = null;
		ReportingService reportingService;
			
		ReportingService rest = ReportingServiceRest.getInstance();
		reportingService = rest;
		UserService userService;
		userService = UserServiceRest.getInstance();
		nurses = userService.getAllNurses();		
				
		ExcelData data = new ExcelData();
		// The rate is shown with an "R " prefix, so "150" is written as "R 150". The same text is
		// parsed again below to compute pay.
		data.setContractRate(new StringBuilder("R ").append(theRate).toString());
		data.setStartDate(Util.getStringFromDate(from.getCalendar()));
		data.setEndDate(Util.getStringFromDate(to.getCalendar()));
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
		data.setThreshold(80);
	    // Each nurse is handled on its own, so a lookup failure for one nurse does not stop the
	    // rest.
	    for(int i=0;i< nurses.length;i++)
	    {
			
	        try {
				RoleTO nurse= nurses[i];
				// Employee numbers that end in M or m are treated as not contracted and skipped.
				// The non-short-circuit | evaluates both endsWith calls every time.
				if(!(nurse.getEmployeeNumber().endsWith("M")|nurse.getEmployeeNumber().endsWith("m")))
				{
					TNLogger.debug("Contracted");
					// The period runs from midnight of the start day to midnight after the end
					// day, so appointments on the last day are counted.
					AppDetailTO[] apps = reportingService.getAppReqsForPeriodAndAction(getMidnight(from, 0).getTimeInMillis(), getMidnight(to, 1).getTimeInMillis(), 10L, nurse);
					TNLogger.debug(new StringBuilder("Nurse ").append(nurse.getUser().getUsername()).append(" apps done=").append(apps.length).toString());
					NurseReportDetail nr = new NurseReportDetail();
					nr.setName(new StringBuilder().append(nurse.getUser().getFirstName()).append(" ").append(nurse.getUser().getSurname()).toString());
					nr.setEmployeeNumber(nurse.getEmployeeNumber());
					nr.setNumberOfAppointmentDone(apps.length);
					// Pay is the parsed rate times the appointment count. For example, rate "150"
					// with 12 appointments gives 1800.0.
					nr.setSalary(Double.parseDouble(theRate)*apps.length);
					data.addNurseReportDetail(nr);
				}
				else
				{
					TNLogger.debug("No contracted");
				}
			} catch (EntityNotFoundException e) {
				e.printStackTrace();
				TNLogger.debug("ENF Ex");
			} catch (ProcessingException e) {
				e.printStackTrace();
				TNLogger.debug("RE Ex");
			}
	    }
	    // The file is written once, after the loop, from the details gathered for every nurse that
	    // succeeded.
	    ContractedNursesReport cr = new ContractedNursesReport(data,file);
	    TNLogger.debug(new StringBuilder("Writing ").append(file).toString());
	    cr.writeExcellFile();
	              
	        }
	       catch (Throwable t) 
	       {
	    	   // Rethrowing lets the failure leave the timed task instead of ending silently after
	    	   // the log line.
	    	   t.printStackTrace();
		    TNLogger.debug(new StringBuilder("Ex: ").append(t.getMessage()).toString());
	    	   throw new RuntimeException(t);
	       }
	}
	/**
	 * Unlike the other handlers, this one does not call validate, because this report uses the
	 * rate and the period but not the holiday count.
	 */
	private void contractNurseReportWidgetSelected(SelectionEvent evt) 
	{
        // The text "0" and text that is not a number are rejected here. Any other text goes on to the file prompt.
        if(rate.getText().equals("0") || !isParsableDouble(rate.getText()))
        {
        	MessageDialog.openInformation(
        			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Contracted Nurses Report",
                    "Please enter a value for the Contracted Rate"        			
        			);
        	return;
        }
       
        // A null file name means the save dialog was cancelled or returned no file name, so nothing
        // is generated.
        final String file = this.getReportFileName();
        if(file== null) return;
		// Both values are copied into finals so the anonymous TimedTask can read them when it
		// runs.
		final String theRate = rate.getText();
	    // The UI waits in executeAndWait until genContractedNursesReport finishes or fails.
	    ExecuteTimeoutFakeProgressDialog p = new ExecuteTimeoutFakeProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
      			  new TimedTask() {
                        public void execute() throws TimedRunException
                        {
                        	genContractedNursesReport(theRate,file);
                        }
				}, 60,"") ;    
			  p.executeAndWait();       
	}
	/**
	 * Used as the guard for report buttons 1 to 5. It throws with a message fit to show the user,
	 * and as a side effect stores the holiday count that getWorkingDays later subtracts.
	 */
	private void validate() throws Exception
	{
		String num = numberOfHolidays.getText(); 
		// isNumeric accepts text that parseInt can reject, such as "2.5", or the empty string. The
		// parseInt step below turns those cases into the same message.
		if(!this.isNumeric(num)) throw new Exception("Enter numeric number of holidays");
		try { setHolidays(Integer.parseInt(num)); } catch (NumberFormatException e) { throw new Exception("Enter numeric number of holidays"); }
		// The check uses the widgets' raw calendars. For example, a Monday-to-Friday period has 5
		// weekdays, so 6 holidays gives -1 and is rejected, while 5 gives 0 and passes.
		if(this.getWorkingDays(from.getCalendar().getTimeInMillis(), to.getCalendar().getTimeInMillis()) < 0) 
			throw new Exception("Number of holidays are greater than the report period");
		  	
	}
	/**
	 * Validates, asks for a file, then generates the diary-coordinator actions report in the
	 * progress dialog. Any exception reaching this method, including a cancelled generation that
	 * throws, is shown under the validation error title.
	 */
	private void dcReportWidgetSelected(SelectionEvent evt) 
	{
		try
		{
			this.validate();			
	        // A null name means the user cancelled, so the handler returns without a message.
	        final String file = this.getReportFileName();
	        if(file== null) return;
		    ExecuteTimeoutFakeProgressDialog p = new ExecuteTimeoutFakeProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
	      			  new TimedTask() {
	                        public void execute() throws TimedRunException
	                        {
	                        	genDCReport(file);
	                        }
					}, 60,"") ;    
				  p.executeAndWait();
		}
		catch(Exception e)
		{
			MessageDialog.openError(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                "Validation Error Occurred",
	                e.getMessage());
					}        			
		    }
	/**
	 * Asks the service once for action counts of every diary coordinator over the whole-day
	 * period. Each result is copied field by field into a DCReportDetail, and all rows are written
	 * to the chosen Excel file.
	 */
	private void genDCReport(String file)
	{		
	      try 
	        {
		TNLogger.debug("Start DC Bookings report");	
		ReportingService reportingService;
			
		ReportingService rest = ReportingServiceRest.getInstance();
		reportingService = rest;		
		ExcelData data = new ExcelData();
		data.setStartDate(Util.getStringFromDate(from.getCalendar()));
		data.setEndDate(Util.getStringFromDate(to.getCalendar()));
		data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
		
    	Calendar	fromDay = getMidnight(from, 0);
		Calendar	untillDay = getMidnight(to, 1);
		ReportActionsCountDTO[] actionCountForAllDCs = null;
		try 
    	{
			// A ProcessingException is logged as the service being unavailable and rethrown. The
			// outer catch then wraps it a second time.
			actionCountForAllDCs = reportingService.getActionCountForAllDCs(fromDay, untillDay);
			} catch (ProcessingException e) {
				TNLogger.error("Fastlane service is not available, please check connection");
	    	    throw new RuntimeException(e);
			}
	    // One report row is added per returned DTO, in the order the service returns them.
	    for(ReportActionsCountDTO actionCountForDC: actionCountForAllDCs)
	    {			


			DCReportDetail dcr = new DCReportDetail();
			dcr.setName(actionCountForDC.getDcFirstName());
			dcr.setSurname(actionCountForDC.getDcSurname());
			dcr.setNoAnswer(actionCountForDC.getNoAnswer());
			dcr.setWrongNumber(actionCountForDC.getWrongNumber());
			dcr.setClientDeclined(actionCountForDC.getClientDeclined());
			dcr.setDiarise(actionCountForDC.getDiarise());
			dcr.setBookApp(actionCountForDC.getBookAppointment());
			dcr.setManualApp(actionCountForDC.getManualAppointment());
			dcr.setCloseApp(actionCountForDC.getCloseAppointment());
			dcr.setReopenApp(actionCountForDC.getReopenAppointment());
			dcr.setMedicalWorker(actionCountForDC.getSendToMedicalWorker());
			data.addDCReportDetail(dcr);
	    }
	    DCBookingsReport dcB = new DCBookingsReport(data,file);
	    dcB.writeExcellFile();
	              
	        }
	       catch (Throwable t) 
	       {
	    	   t.printStackTrace();
	    	   throw new RuntimeException(t);
	       }
	}
	/**
	 * Shows a save dialog and joins the chosen folder and file name with the platform separator.
	 * It returns null when the dialog is cancelled or gives back an empty file name.
	 */
	private String getReportFileName()
	    {
	    	FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);   
	        dialog.setFilterNames(new String[] { "Excel Files", "All Files (*.*)" });
	        dialog.setFilterExtensions(new String[] { "*.xls", "*.*" }); //Windows wild cards
	        // The dialog opens at this folder, with .xls offered as the first filter.
	        dialog.setFilterPath("c:\\"); //Windows path
	        if(dialog.open()==null) return null;
	        TNLogger.debug(new StringBuilder("Report path and filename: ").append(dialog.getFilterPath()).append(File.separator).append(dialog.getFileName()).toString());
	        if(dialog.getFileName().equals("")) return null;
	    	return dialog.getFilterPath()+File.separator+dialog.getFileName();
	    }
	/**
	 * Reports 2 to 5 share this shape: validate, then build the report. Only validate's failures
	 * or exceptions that escape the builder reach the error dialog. The mp, DC and branch builders
	 * catch their own.
	 */
	private void mpAppsButtonWidgetSelected(SelectionEvent evt) 
	{
		try
		{
			this.validate();
			genMedPersonAppsBookedAndDoneReport();
		}
		catch(Exception e)
		{
			MessageDialog.openError(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                "Validation Error Occurred",
	                e.getMessage());
		}        			
	}

	private void dcAppsButtonWidgetSelected(SelectionEvent evt) 
	{
		try
		{
			this.validate();
			genDCAppsBookedReport();
		}
		catch(Exception e)
		{
			MessageDialog.openError(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                "Validation Error Occurred",
	                e.getMessage());
		}        			
	}

	private void branchAppsButtonWidgetSelected(SelectionEvent evt) 
	{
		try
		{
			this.validate();
			genBranchAppsReceivedReport();		
		}
		catch(Exception e)
		{
			MessageDialog.openError(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                "Validation Error Occurred",
	                e.getMessage());
		}        			

	}

	/**
	 * adminAppsReport catches nothing, so any exception it throws is shown under the validation
	 * error title.
	 */
	private void adminAppsButtonWidgetSelected(SelectionEvent evt) 
	{
		try
		{
			this.validate();
		    adminAppsReport();
		}
		catch(Exception e)
		{
			MessageDialog.openError(
	                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	                "Validation Error Occurred",
	                e.getMessage());
		}        			

	}
	/**
	 * Fetches new-business case counts per branch for the whole-day period and opens them in a
	 * results dialog with the working-day count and both dates. A null or empty result, or any
	 * service exception, ends with a message dialog and no results page.
	 */
	private void genBranchAppsReceivedReport()
	{
		
		BranchReportTO[] branchReports= null;
        try {
	        	ReportingService service = null;
	        	ReportingService rest = ReportingServiceRest.getInstance ();
	        	service = rest;         
				
				branchReports = service.getBranchNewAppReqsForPeriod(
								getMidnight(from, 0).getTimeInMillis(),
								getMidnight(to, 1).getTimeInMillis());
				if (branchReports == null || (branchReports!=null && branchReports.length==0))
				{
					MessageDialog.openInformation(
						    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						    "Branch Report",
						    "No results were returned for this report"
						);
					return;
				}

        } 
        catch(Exception e) { e.printStackTrace(); MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Branch Report", e.toString()); return; }
        
        // Relies on validate having stored the holiday count first. The raw calendars are used
        // here, not the midnight bounds used for the query.
        int workingDays = getWorkingDays(from.getCalendar().getTimeInMillis(), to.getCalendar().getTimeInMillis());
        ReportBranchNewAppsResults resultsPage = new ReportBranchNewAppsResults(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
		resultsPage.setBranchReports(branchReports);
		resultsPage.setWorkDays(workingDays);		
		// The dates are shown as yyyy-MM-dd strings from getStringFromDate.
		resultsPage.setPeriodStartDate(this.getStringFromDate(from.getCalendar()));
		resultsPage.setPeriodEndDate(this.getStringFromDate(to.getCalendar()));
		resultsPage.open();
	}

	/**
	 * Lets the user pick medical persons from a list dialog, then fetches their booked and
	 * completed appointments and shows them with working days and leave days. The inner catch
	 * reports service failures in a dialog. The outer catch only prints the stack trace of
	 * anything else, such as a failure loading the nurse list.
	 */
	private void genMedPersonAppsBookedAndDoneReport()
	{
		
		try
		{
	        UserServiceManager userManager = new UserServiceManager();
			RoleTO[] mps = userManager.getNurses();
			
            ReportUserList userList = new ReportUserList(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
            userList.setUsers(mps);
            // The leave days are read from the list dialog before open, and the shared field keeps
            // that result for this report and for the admin report.
            LeaveDays = userList.getLeaveDays();
            userList.open();
            RoleTO[] users = userList.getSelectedUser();
            // A null or empty selection returns without any message.
            if(users== null || users.length==0) return;
            AppsReportTO[] appsReports= null;
            try {
				ReportingService service = null;
	        	ReportingService rest = ReportingServiceRest.getInstance ();
	        	service = rest;         
				// The selected users are sent in one call, using the same whole-day bounds as the
				// other reports.
				appsReports = service.getBookedDoneAppsByMedPerson(users, getMidnight(from, 0).getTimeInMillis(), getMidnight(to, 1).getTimeInMillis());
				if (appsReports == null || (appsReports!=null && appsReports.length==0))
				{
					MessageDialog.openInformation(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						    "MedPerson Report",
						    "No results were returned for this report"
						);
					return;
				}
            } catch (Exception e) {
            	// The error text is e.toString(), so the dialog shows the exception class name
            	// along with its message.
            	MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "MedPerson Report", e.toString());
            	return;
            }
            int workingDays = getWorkingDays(from.getCalendar().getTimeInMillis(), to.getCalendar().getTimeInMillis());
            ReportMPBookDoneResults resultsPage = new ReportMPBookDoneResults(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
    		resultsPage.setAppsReports(appsReports);
    		resultsPage.setWorkDays(workingDays);		
    		// Read back through the getter, this is the value stored from the list dialog above.
    		resultsPage.setLeaveDays(this.getLeaveDays());
    		resultsPage.setPeriodStartDate(this.getStringFromDate(from.getCalendar()));
    		resultsPage.setPeriodEndDate(this.getStringFromDate(to.getCalendar()));
    		resultsPage.open();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Same flow as the medical-person report, but for diary coordinators and their booked
	 * appointments, with results shown in a ReportDCBookedResults dialog.
	 */
	private void genDCAppsBookedReport()
	{
		
		try
		{
	        UserServiceManager userManager = new UserServiceManager();
			RoleTO[] dcs = userManager.getDCs();
	        ReportUserList userList = new ReportUserList(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
	        userList.setUsers(dcs);
	        LeaveDays = userList.getLeaveDays();
	        userList.open();
	        RoleTO[] users = userList.getSelectedUser();
	        if(users== null || users.length==0) return;
	        AppsReportTO[] appsReports= null;
	        try {
				ReportingService service = null;
	        	ReportingService rest = ReportingServiceRest.getInstance ();
	        	service = rest;         
				appsReports = service.getBookedAppsByDC(users, getMidnight(from, 0).getTimeInMillis(), getMidnight(to, 1).getTimeInMillis());
				if (appsReports == null || (appsReports!=null && appsReports.length==0))
				{
					MessageDialog.openInformation(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						    "DC Report",
						    "No results were returned for this report"
						);
					return;
				}
	        } catch (Exception e) {
	        	MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "DC Report", e.toString());
	        	return;
	        }
	        int workingDays = getWorkingDays(from.getCalendar().getTimeInMillis(), to.getCalendar().getTimeInMillis());
	        ReportDCBookedResults resultsPage = new ReportDCBookedResults(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
			resultsPage.setAppsReports(appsReports);
			resultsPage.setWorkDays(workingDays);		
			resultsPage.setLeaveDays(this.getLeaveDays());
			resultsPage.setPeriodStartDate(this.getStringFromDate(from.getCalendar()));
			resultsPage.setPeriodEndDate(this.getStringFromDate(to.getCalendar()));
			resultsPage.open();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Makes no service call here. It passes working days, the raw period calendars and the shared
	 * leave days to ReportAdminResults.
	 */
	private void adminAppsReport()
	{
		
        int workingDays = getWorkingDays(from.getCalendar().getTimeInMillis(), to.getCalendar().getTimeInMillis());
        ReportAdminResults resultsPage = new ReportAdminResults(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
		resultsPage.setWorkDays(workingDays);		
		// Unlike the other result pages, this one receives Calendar objects instead of formatted
		// strings.
		resultsPage.setPeriodStartDate(this.from.getCalendar());
		resultsPage.setPeriodEndDate(this.to.getCalendar());
		// Null unless the medical-person or DC appointment report has run during this view's life.
		resultsPage.setLeaveDays(this.LeaveDays);
		resultsPage.open();
	}
    /**
     * Counts Monday-to-Friday days from from to to, inclusive, minus the stored holiday count. If
     * from is after to, the loop never runs and the result is the negated holiday count.
     */
    private int getWorkingDays(long from, long to)
    {
        // Starting the counter at minus the holidays subtracts them up front. With 2 holidays and
        // 5 weekdays, the result is 3.
        int workingDays = -getHolidays()	;	
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(from);
        Calendar toCal = Calendar.getInstance();
        toCal.setTimeInMillis(to);
        // The loop steps by whole days and keeps from's time of day, so the last day counts only
        // if its time is not after to's. For example, Monday 09:00 to next Monday 08:00 counts 5
        // weekdays, not 6.
        while(!fromCal.after(toCal))
        {
            int day = fromCal.get(Calendar.DAY_OF_WEEK);
            if(day!= Calendar.SATURDAY && day!= Calendar.SUNDAY)
              workingDays++;
            fromCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return workingDays;
    }
    /**
     * Gives midnight at the start of the widget's day, moved on by the given number of days. Report
     * periods run from getMidnight(from, 0) to getMidnight(to, 1), so they cover whole days whatever
     * the time of day the widgets hold. Working on a clone keeps the change away from the Calendar
     * object the widget returns.
     */
    private Calendar getMidnight(SWTCalendar widget, int days)
    {
        Calendar day = (Calendar)widget.getCalendar().clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Zeroing happens before adding days, so getMidnight(to, 1) is exactly the start of the
        // following day.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }
    /**
     * Formats as a four-digit year, then month and day padded to two digits, joined by hyphens.
     */
    public String getStringFromDate(Calendar cal)
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(cal.getTime());
    }
    /**
     * Parses with the default-locale NumberFormat from position 0 and returns true only if the
     * whole string was consumed. "12" is true and "12a" stops at index 2, so it is false. The
     * empty string is true, because the index 0 equals the length 0.
     */
    public static boolean isNumeric( String str ) 
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        if(str.length() == pos.getIndex())
            return true;
        else
            return false;
    }
    /**
     * Accepts anything Double.parseDouble accepts, including exponent forms such as "1e3" and
     * surrounding whitespace, which it trims.
     */
    private static boolean isParsableDouble(String str)
    {
        try { Double.parseDouble(str); return true; }
        catch (NumberFormatException e) { return false; }
    }
	/**
	 * Written by validate and read by getWorkingDays.
	 */
	public int getHolidays() {
		return holidays;
	}
	public void setHolidays(int holidays) {
		this.holidays = holidays;
	}
	/**
	 * Returns the shared list as stored, which is null before any user-list report has run.
	 */
	public List getLeaveDays() {
		return LeaveDays;
	}
}
