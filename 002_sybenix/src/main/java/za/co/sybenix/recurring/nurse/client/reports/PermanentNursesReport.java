/*
 * Fills a spreadsheet template for permanent nurses. The constructor resolves the template file
 * from the product's defining bundle. writeReport replaces named placeholder cells with header
 * values from the report data, writes one row per nurse, then writes the summed salaries. The
 * total is a field that insertNurses adds to, so insertNurses must run before the $totalDue cell
 * is set.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class PermanentNursesReport extends ExcelReport {
	
	private double total = 0d;
	
	public PermanentNursesReport(ExcelData data, String filename){
		super(data, filename);        
		try{
			// On IOException the lookup is only logged, and templateName is left as it was.
			templateName = Platform.asLocalURL(Platform.getProduct().getDefiningBundle().getEntry("permanentNursesTemplate.xls")).getPath();
			TNLogger.debug("Template path = " + templateName);
		}catch(IOException e){
			TNLogger.error("Could not find template permanentNursesTemplate.xls " + e.getMessage());
		}
   }

	/**
	 * Writes the report to the workbook.
	 * Template name should be set in the constructor.
	 */
	protected void writeReport(){
		HSSFCell c = getCell("$date");
		c.setCellValue(data.getTheDate());
		c = getCell("$startdate");
		c.setCellValue(data.getStartDate());
		c = getCell("$enddate");
		c.setCellValue(data.getEndDate());
		c = getCell("$rate");
		c.setCellValue(data.getContractRate());
		c = getCell("$threshold");
		c.setCellValue(data.getThreshold());
		c = getCell("$nurses");
		insertNurses(c);		
		TNLogger.debug("Total is " + total);
		c = getCell("$totalDue");
		c.setCellValue(total);
		TNLogger.debug("Finished writing report PermanentNursesReport");
	}
	
	private void insertNurses(HSSFCell start){
		HSSFCell temp = start;
		HSSFRow row = sheet.getRow(rownum);
		NurseReportDetail[] detail = data.getNurseReportDetail();
		for(int i = 0; i < detail.length;i++){
			// Columns follow from the offsets: name in 0, +1 gives 1 for employee number, +3 gives
			// 4 for appointments done, +2 gives 6 for the above-threshold count, and +1 gives 7
			// for salary.
			temp = row.createCell((short)(0));
			temp.setCellValue(detail[i].getName());
			temp = row.createCell((short)(temp.getCellNum() + 1));
			temp.setCellValue(detail[i].getEmployeeNumber());
			temp = row.createCell((short)(temp.getCellNum() + 3));
			temp.setCellValue(detail[i].getNumberOfAppointmentDone());
			temp = row.createCell((short)(temp.getCellNum() + 2));
			temp.setCellValue(detail[i].getNumberOfAppointmentsAboveThreshold());
			temp = row.createCell((short)(temp.getCellNum() + 1));
			temp.setCellValue(detail[i].getSalary());
			total += detail[i].getSalary();
			// Each pass creates the row below for the next nurse.
			row = sheet.createRow(row.getRowNum() + 1);
		}
	}
}
