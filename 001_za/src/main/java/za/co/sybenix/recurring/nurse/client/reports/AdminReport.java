/*
 * Fills an Excel admin statistics sheet for one role and one period. The constructor points the
 * inherited template name at AdminStats.xls in the product bundle. writeReport then puts the
 * report date, the period bounds and the work-day count into named placeholder cells, and builds a
 * table of counts. To build that table, the period's yyyy-MM-dd strings are turned into
 * local-midnight bounds, the reporting service is asked for 48 counts (each under its own id), and
 * the counts are written as six columns beside thirteen row labels. The sheet, the row number and
 * the cell helpers come from the base class, so the table starts wherever the inherited rownum
 * points.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingService;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingServiceRest;

/**
 * Relies on inherited state from ExcelReport: data supplies the date strings, sheet and rownum
 * place the table, templateName names the workbook, and getCell and setAlignment find and style
 * cells.
 */
public class AdminReport extends ExcelReport {
	private List<String> dataApp;
	/**
	 * Role passed unchanged as the third argument of every count query in insertDCs, so all 48
	 * figures are scoped to the same role.
	 */
	private RoleTO nurse;
	private String filename;
	/**
	 * Written as given into the $no cell; the constructor does not check it, so zero or negative
	 * values reach the sheet unchanged.
	 */
	private int workDays;
	
	/**
	 * The superclass constructor runs first with the data and file name, and only then is the
	 * template path resolved. Any use the base constructor makes of templateName therefore happens
	 * before the assignment below.
	 */
	public AdminReport(ExcelData data, RoleTO appsReports, int workDays, String filename)
	{
		super(data, filename);
		this.nurse = appsReports;
		this.workDays = workDays;
		
		URL furl=null;
		try {
			// getEntry resolves the name against the root of the bundle that defines the running
			// product. FileLocator.toFileURL turns that bundle URL into a file: URL, so getPath
			// below yields a file-system path.
			furl = Platform.getProduct().getDefiningBundle().getEntry("AdminStats.xls");
			URL lurl = FileLocator.toFileURL(furl);
			// Replaces whatever template name the base class held, so from here on AdminStats.xls
			// is the workbook the base class reads.
			this.templateName=lurl.getPath();
			TNLogger.debug("Template path = "+this.templateName);
		} catch (IOException e) {
			// An IOException is only logged. templateName keeps its earlier value and the object
			// is still built, so the failure shows up later, when the template is used.
			TNLogger.error("Could not find template AdminStats.xls "+e.getMessage());
		}
	}

	/**
	 * Fills the template's placeholder cells in a fixed order: report date, period start, period
	 * end, work days, then the table. The three date values are written as the strings the data
	 * object returns, while workDays is written as a number.
	 */
	protected void writeReport() {
		TNLogger.debug("Entering writeReport");
		HSSFCell c = getCell("$date");
		c.setCellValue(this.data.getTheDate());

		c = getCell("$startdate");
		c.setCellValue(this.data.getStartDate());

		c = getCell("$enddate");
		c.setCellValue(this.data.getEndDate());
		
		c = getCell("$no");
		// setCellValue with an int stores a numeric cell, so the sheet can use this value in
		// formulas.
		c.setCellValue(this.workDays);

		// The $dc placeholder marks the table. The table itself is written from the inherited
		// rownum at column 0, row by row, as insertDCs shows.
		c = getCell("$dc");
		this.insertDCs(c);
	}
	
	/**
	 * Queries all counts first, then walks the label list, writing one row per label. Each data
	 * row gets its label in column 0 and six centred counts in columns 1 to 6. Any exception along
	 * the way is logged and rethrown as a RuntimeException, so writeReport stops without catching
	 * it.
	 */
	private void insertDCs(HSSFCell startCell)
	{

		TNLogger.debug("Start DC Bookings report");
		// The service comes from its shared getInstance accessor, and this one instance serves
		// every call below.
		ReportingService reportingService = ReportingServiceRest.getInstance();

		// Holds the last cell written; each new column number is derived from it with
		// getCellNum()+1.
		HSSFCell temp = startCell;
		// The first row is taken from the template rather than created. If the template has no row
		// at this.rownum, getRow returns null, the first createCell throws, and the catch below
		// passes the error on to the caller.
		HSSFRow row = sheet.getRow(this.rownum);	
		// Both ends of the period are parsed from yyyy-MM-dd strings and passed to the service as
		// epoch milliseconds at local midnight; the end at the midnight after the end date (hour
		// 24 rolls over), so the end day counts, as in the DC actions report.
		Calendar periodStartDate = this.getStringFromDate(data.getStartDate());
		Calendar periodEndDate = this.getStringFromDate(data.getEndDate());
		periodEndDate.set(Calendar.HOUR_OF_DAY, 24);

		try {
			// All counts are fetched before any cell is written. If any one call throws, the catch
			// passes the error on before any cell is written.
			int CallRecievedBranch1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 18L);
			// Every call repeats the same two millisecond bounds and role; only the trailing id
			// differs. Ids 18 to 41 feed the call rows, six per label, in Branch, Broker, Head
			// Office, Client order.
			int CallRecievedBranch2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 19L);
			int CallRecievedBranch3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 20L);
			int CallRecievedBranch4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 21L);
			int CallRecievedBranch5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 22L);
			int CallRecievedBranch6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 23L);
			int CallRecievedBroker1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 24L);
			int CallRecievedBroker2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 25L);
			int CallRecievedBroker3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 26L);
			int CallRecievedBroker4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 27L);
			int CallRecievedBroker5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 28L);
			int CallRecievedBroker6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 29L);
			int CallRecievedHeadOffice1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 30L);
			int CallRecievedHeadOffice2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 31L);
			int CallRecievedHeadOffice3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 32L);
			int CallRecievedHeadOffice4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 33L);
			int CallRecievedHeadOffice5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 34L);
			int CallRecievedHeadOffice6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 35L);
			int CallRecievedClient1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 36L);
			int CallRecievedClient2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 37L);
			int CallRecievedClient3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 38L);
			int CallRecievedClient4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 39L);
			int CallRecievedClient5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 40L);
			int CallRecievedClient6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 41L);
			
			// Email counts use ids 42, 43 and then 45 to 66, six per label in the same order as
			// the call rows, again 24 values in all.
			int EmailRecievedBranch1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 42L);
			int EmailRecievedBranch2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 43L);
			int EmailRecievedBranch3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 45L);
			int EmailRecievedBranch4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 46L);
			int EmailRecievedBranch5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 47L);
			int EmailRecievedBranch6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 48L);
			int EmailRecievedBroker1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 49L);
			int EmailRecievedBroker2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 50L);
			int EmailRecievedBroker3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 51L);
			int EmailRecievedBroker4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 52L);
			int EmailRecievedBroker5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 53L);
			int EmailRecievedBroker6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 54L);
			int EmailRecievedHeadOffice1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 55L);
			int EmailRecievedHeadOffice2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 56L);
			int EmailRecievedHeadOffice3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 57L);
			int EmailRecievedHeadOffice4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 58L);
			int EmailRecievedHeadOffice5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 59L);
			int EmailRecievedHeadOffice6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 60L);
			int EmailRecievedClient1 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 61L);
			int EmailRecievedClient2 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 62L);
			int EmailRecievedClient3 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 63L);
			int EmailRecievedClient4 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 64L);
			int EmailRecievedClient5 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 65L);
			int EmailRecievedClient6 = reportingService.getAppReqsBookedByDC(periodStartDate.getTimeInMillis(), periodEndDate.getTimeInMillis(), nurse, 66L);
			
			
			// Thirteen labels, one per table row, in sheet order. The empty strings give spacer
			// rows that still get an empty centred cell in column 0 but no counts.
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
			
			// Counts list positions from 1, so i matches the label being written: 3 to 6 are the
			// call group rows and 10 to 13 the email group rows.
			int i = 1;
			
			for(Iterator<String> it = action.iterator(); it.hasNext();) {
				String option = it.next();
				// Column 0 is rewritten on every row, including the title and spacer rows. The
				// short cast suits the old HSSF column API; only columns 0 to 6 are used here.
				temp = row.createCell((short) 0);
				temp.setCellValue(option);
				temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
				
					// Branch under Call Received. The label sits in column 0, so the six counts go
					// to columns 1, 2, 3, 4, 5 and 6, each cell created one past the one before.
					if(i == 3){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBranch6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}else if(i == 4){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedBroker6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}else if(i == 5){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedHeadOffice6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						
					}else if(i == 6){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(CallRecievedClient6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}else if(i == 10){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBranch6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}else if(i == 11){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedBroker6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}else if(i == 12){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedHeadOffice6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						
					}else if(i == 13){
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient1);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient2);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient3);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient4);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient5);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
						temp = row.createCell((short)(temp.getCellNum()+1));
						temp.setCellValue(EmailRecievedClient6);
						temp = this.setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
					}
				// The next row is created directly below, so only the first row comes from the
				// template. This also runs after the last label, leaving one created but empty row
				// under the table.
				row = sheet.createRow(row.getRowNum()+1);	
				i++;	
			}
		
		} catch (Exception e) {
			// Logs the message and rethrows with the original exception as cause, so the caller
			// sees the failure and the stack trace is kept.
			TNLogger.error("Could not write the request table "+e.getMessage());
			throw new RuntimeException("Could not write the request table", e);
		}
		
	}
	
	/**
	 * Divides total by days, rounded half up to two decimals, and returns the plain string form.
	 * For example, 7 and 3 give 2.33, and 5 and 2 give 2.50. Days of zero throw
	 * ArithmeticException, and non-numeric text throws NumberFormatException.
	 */
	private String getAverage(String total, String days)
	{
		BigDecimal avg = new BigDecimal(total).divide(new BigDecimal(days),2,BigDecimal.ROUND_HALF_UP);
		return avg.toString();
	}
	

	/**
	 * Turns a yyyy-MM-dd string into a Calendar at local midnight in the default time zone.
	 * insertDCs uses it for both period bounds before turning them into epoch milliseconds.
	 */
	public Calendar getStringFromDate(String stringDate){

		//convert string to date
		Calendar cal = Calendar.getInstance();
		// SimpleDateFormat is lenient by default, so an out-of-range day or month rolls forward
		// into the next month or year instead of failing.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = formatter.parse(stringDate);
			cal.setTime(date);
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and the Calendar keeps the current
			// date and time from getInstance. A bad start or end string therefore silently becomes
			// now, and the end bound then moves to the following midnight.
			e.printStackTrace();
		}
		return cal;
	}
	
}
