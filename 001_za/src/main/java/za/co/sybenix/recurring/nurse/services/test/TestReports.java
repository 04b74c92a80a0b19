/*
 * Builds contracted-nurse Excel reports by hand from live service data. main covers February 2006
 * and gives every nurse the same fixed salary. testReport covers April to June 2006 and pays each
 * nurse per completed appointment. Both fill one ExcelData with a fixed rate and threshold, add a
 * detail row per nurse, and write to the same fixed file path.
 */
package za.co.sybenix.recurring.nurse.services.test;

import java.sql.Timestamp;
import java.util.Calendar;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.reports.ContractedNursesReport;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.reports.NurseReportDetail;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/**
 * This class tests services and methods 
 */
public class TestReports 
{

	public static void main(String[] args) 
	{
		try
		{
			ReportingServiceRest.getInstance();

			// Only the date fields are set, so both calendars keep the current time of day. The
			// day is set before the month, and days 1 and 28 exist in every month, so no roll-over
			// happens whatever today's month is.
			Calendar startDateCal = Calendar.getInstance();
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			startDateCal.set(Calendar.MONTH, 1);
			startDateCal.set(Calendar.YEAR, 2006);
	
			Calendar endDateCal = Calendar.getInstance();
			// February 2006 has 28 days, so the last day of the month is 28.
			endDateCal.set(Calendar.DAY_OF_MONTH, 28);
			endDateCal.set(Calendar.MONTH, 1);
			endDateCal.set(Calendar.YEAR, 2006);
			
			UserServiceRest.getInstance();
			RoleTO[] nurses = UserServiceRest.getInstance().getAllNurses();
			
			ExcelData data = new ExcelData();
			data.setContractRate("10");
			data.setStartDate(Util.getStringFromDate(startDateCal));
			data.setEndDate(Util.getStringFromDate(endDateCal));
			data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
			data.setThreshold(80);
			
			for (int i = 0; i < nurses.length; i++)
			{
				RoleTO nurse = nurses[i];
				
				NurseReportDetail nr = new NurseReportDetail();
				nr.setName(nurse.getUser().getFirstName() + " " + nurse.getUser().getSurname());
				nr.setEmployeeNumber(nurse.getEmployeeNumber());
				// Every nurse gets the same salary, regardless of appointments.
				nr.setSalary(3000.01);
				data.addNurseReportDetail(nr);
				
				// Inside the loop, the file is rewritten after each nurse is added. Each write
				// holds every detail row added so far, so the last write contains all nurses.
				ContractedNursesReport cr = new ContractedNursesReport(data, "C:/contractedNurses.xls");
				cr.writeExcellFile();
			}
			return;
		} 
		 catch (Exception e)
		  {
			e.printStackTrace();
		  }
	}
	
	public void testReport()
	  {
		  try
		  {
	  
		   TNLogger.debug("Start report");
		   
		   ReportingServiceRest.getInstance();

		   	Calendar c = Calendar.getInstance();
		   	// Months count from zero, so this is 1 April 2006. set(year, month, day) keeps the
		   	// current hour, minute and second, so both bounds carry today's time of day.
		   	c.set(2006, 3, 1);
		   	Timestamp from = new Timestamp(c.getTimeInMillis());
		   	// Month 5 is June, which has 30 days.
		   	c.set(2006, 5, 30);
		   	Timestamp to = new Timestamp(c.getTimeInMillis());
			UserServiceRest.getInstance();
			RoleTO[] nurses = UserServiceRest.getInstance().getAllNurses();
			
			ExcelData data = new ExcelData();
			data.setContractRate("10");
			data.setStartDate(Util.getStringFromDate(from));
			data.setEndDate(Util.getStringFromDate(to));
			data.setTheDate(Util.getStringFromDate(Calendar.getInstance()));
			data.setThreshold(80);
			
			for (int i = 0; i < nurses.length; i++)
			{
				//skip employee numbers ending in M
				if (nurses[i].getEmployeeNumber().endsWith("M") || nurses[i].getEmployeeNumber().endsWith("m"))
					continue;
				RoleTO nurse = nurses[i];
				// Action 10 is "done", as in the report of ReportView.
				AppDetailTO[] apps	=	ReportingServiceRest.getInstance().getAppReqsForPeriodAndAction(from.getTime(), to.getTime(), 10L, nurse);
				TNLogger.debug("Nurse " + nurse.getUser().getUsername() + " apps done="+ apps.length);
				NurseReportDetail nr = new NurseReportDetail();
				nr.setName(nurse.getUser().getFirstName() + " " + nurse.getUser().getSurname());
				nr.setEmployeeNumber(nurse.getEmployeeNumber());
				nr.setNumberOfAppointmentDone(apps.length);
				// Pay is ten per completed appointment: seven appointments give 70. This matches
				// the contract rate string "10" set above.
				nr.setSalary(apps.length*10);

				data.addNurseReportDetail(nr);
			}
			// Unlike main, the file is written once, after all nurses are added.
			ContractedNursesReport cr = new ContractedNursesReport(data,"C:/contractedNurses.xls");
			cr.writeExcellFile();
			return;
		  } 
		 catch (Exception e)
		  {
			e.printStackTrace();
		  }
	  }
}
