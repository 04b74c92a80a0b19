/*
 * Produces a completed-appointments spreadsheet from a bundled template, one row per AppsReportTO.
 * The constructor resolves the template's bundle entry to a local file path stored in
 * templateName. writeReport fills the date, period and work-day placeholders and then calls
 * insertDCs. insertDCs writes each user's id, first name, surname, number of appointments done and
 * that number averaged over the work days.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;

public class MPDoneReport extends ExcelReport {

	private AppsReportTO [] dataApp = null;
    private String filename = null;
    /**
     * Fills the $no cell and divides every done count; if it is zero, getAverage throws
     * ArithmeticException.
     */
    private int workDays = 0;

    public MPDoneReport(ExcelData epd, AppsReportTO [] dataApp, int workDays, String filename) {
    	super(epd,filename);
        this.dataApp = dataApp;
        this.workDays = workDays;
        URL furl = null;
        // An IOException while converting the bundle entry to a file URL is only logged, leaving
        // templateName as it was.
        try {
			furl = Platform.getProduct().getDefiningBundle().getEntry("MedicalPersonAppointmentTemplate.xls");
			URL lurl = FileLocator.toFileURL(furl);
            templateName = lurl.getPath();
            TNLogger.debug("Template path = " + templateName);
		} 
        catch (IOException e) {
			TNLogger.error("Could not find template MedicalPersonAppointmentTemplate.xls " + e.getMessage());
		}
    }

    /**
     * Does the actual output
     */
    @Override
    protected void writeReport() {
        TNLogger.debug("Entering writeReport");

        HSSFCell c = getCell("$date");
        c.setCellValue(data.getTheDate());

        c = getCell("$startdate");
        c.setCellValue(data.getStartDate());

        c = getCell("$enddate");
        c.setCellValue(data.getEndDate());

        c = getCell("$no");
        c.setCellValue(this.workDays);

        c = getCell("$dc");
        insertDCs(c);

    }

    private void insertDCs(HSSFCell startCell) {
        HSSFCell temp = startCell;
        // Writing starts at the inherited rownum, which the template must already contain because
        // getRow returns null for an undefined row. The loop then moves to a newly created row
        // after each user, so a blank row ends the list.
        HSSFRow row = sheet.getRow(rownum);

        for (int i = 0; i < dataApp.length; i++) {
                temp = row.createCell((short) 0);
                // Column 0 stores the user id numerically through longValue; a missing user or id
                // raises NullPointerException here.
                temp.setCellValue(dataApp[i].getUserTO().getId().longValue());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dataApp[i].getUserTO().getFirstName());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dataApp[i].getUserTO().getSurname());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
                
                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dataApp[i].getAppsDone());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
                
                temp = row.createCell((short) (temp.getCellNum() + 1));
                // The average is stored as text, not as a number, because getAverage returns a
                // String.
                temp.setCellValue(this.getAverage(dataApp[i].getAppsDone(), String.valueOf(this.workDays)));
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                row = sheet.createRow(row.getRowNum() + 1);
        }

    }
    
    private String getAverage(String total, String days){
    	// ROUND_HALF_UP at scale 2: 5 done over 8 days is 0.625, which rounds up to "0.63"; a done
    	// count that is not numeric throws NumberFormatException.
    	BigDecimal avg = new BigDecimal(total).divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP);
    	return avg.toString();
    }

}
