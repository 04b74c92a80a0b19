package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;

/**
 * Fills the tokens of contractedNursesTemplate.xls with header values and one row per nurse, then
 * writes the summed salary into the total row.
 */
public class ContractedNursesReport extends ExcelReport {

    private double total = 0.0;

    public ContractedNursesReport(ExcelData data, String filename){
    	super(data, filename);

    	try{
    		URL furl   = Platform.getProduct().getDefiningBundle().getEntry("contractedNursesTemplate.xls");
    		templateName = Platform.asLocalURL(furl).getPath();
    		TNLogger.debug("Template path = " + templateName);
    	} catch (IOException e){
    		TNLogger.error("Could not find template contractedNursesTemplate.xls " + e.getMessage());
    	}
    }

    /**
     *Methods writes the Contract Nurses report Excel file.
     */
    @Override
    protected void writeReport(){
        HSSFCell c = getCell("$date");
        c.setCellValue(data.getTheDate());
        c = getCell("$startdate");
        c.setCellValue(data.getStartDate());
        c = getCell("$enddate");
        c.setCellValue(data.getEndDate());
        c = getCell("$rate");
        c.setCellValue(data.getContractRate());
        c = getCell("$nurses");
        // This must run before the $totalDue lookup. It adds up total and writes the $totalDue
        // token that the next getCell finds.
        insertNurses(c);
        c = getCell("$totalDue");
        // Written as text. For example, salaries 150.0 and 200.5 give "R350.5".
        c.setCellValue("R" + total);
        TNLogger.debug("Finished writing report ContractedNursesReport");
    }

    /**
     *method that inserts the Nurse details in the Excel file.
     */
    private void insertNurses(HSSFCell startCell){

    	// In order to move the other cells use HSSFRow... create a new HSSFRow
    	// for the logical row you want to add to the Excel file
    	// Now using style you can modify the specific cell

        HSSFCell temp  = startCell;
        // rownum was set by the $nurses lookup, so the first nurse is written over the token's own
        // row.
        HSSFRow row = sheet.getRow(rownum);
        NurseReportDetail[] detail = data.getNurseReportDetail();
        for(int i = 0; i < detail.length; i++){

        	temp = row.createCell((short) 0);
        	temp.setCellValue(detail[i].getName());
        	temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

        	// Each offset counts from the previous cell, so the columns are 0, 1, 3 and 6.
        	temp = row.createCell((short) (temp.getCellNum() + 1)); // move one column right
        	temp.setCellValue(detail[i].getEmployeeNumber());
        	temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

        	temp = row.createCell((short) (temp.getCellNum() + 2)); // move two columns right
        	temp.setCellValue(detail[i].getNumberOfAppointmentDone());
        	temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        	temp = row.createCell((short) (temp.getCellNum() + 3)); // move three columns right
        	temp.setCellValue("R " + detail[i].getSalary());
        	temp = setAlignment(temp, HSSFCellStyle.ALIGN_RIGHT);

        	// total is kept on the instance and only ever added to here.
        	total += detail[i].getSalary();
            row = sheet.createRow(row.getRowNum() + 1); // get the next row (down by 1)
        }

        // Leaves one empty row between the last nurse and the Total row.
        row = sheet.createRow(row.getRowNum() + 1);
        temp = row.createCell((short) 0);
        temp.setCellValue("Total");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

        // Column 6 matches the salary column, so the total sits under the salaries.
        temp = row.createCell((short) 6); // total due goes in column 6
        temp.setCellValue("$totalDue");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_RIGHT);
    }
}
