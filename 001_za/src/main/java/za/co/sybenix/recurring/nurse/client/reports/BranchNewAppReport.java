/*
 * Fills a branch spreadsheet from a bundled Excel template. The constructor turns the template
 * into a file path. writeReport sets the date, the period and the work-day count, and then
 * insertDCs writes one row per branch. Each row holds the branch name, the new application
 * requests received, and their daily average to two decimals.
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
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;

public class BranchNewAppReport extends ExcelReport {
    private BranchReportTO[] dataBranch = null;
    private String filename = null;
    /**
     * Shown in the $no cell and used as the divisor for every average, so zero makes getAverage
     * throw ArithmeticException.
     */
    private int workDays = 0;

    public BranchNewAppReport(ExcelData epd, 
    		BranchReportTO[] dataBranch, int workDays, String filename) {
        super(epd,filename);
        this.dataBranch = dataBranch;
        this.workDays = workDays;
        URL furl = null;
        // The template is taken from the bundle that defines the running product and converted to
        // a local file URL so its path can go into the inherited templateName; an IOException is
        // only logged.
        try {
			furl = Platform.getProduct().getDefiningBundle().getEntry("BranchTemplate.xls");
			URL lurl = FileLocator.toFileURL(furl);
            templateName = lurl.getPath();
            TNLogger.debug("Template path = " + templateName);
		} 
        catch (IOException e) {
			TNLogger.error("Could not find template BranchTemplate.xls " + e.getMessage());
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
        c.setCellValue(workDays);

        c = getCell("$dc");
        insertDCs(c);

    }

    private void insertDCs(HSSFCell startCell) {
        HSSFCell temp = startCell;
        // Writing starts at the row in the inherited rownum, not at startCell's row; each pass
        // fills columns 0 to 2 and then moves to a new row beneath, leaving one empty row after
        // the last branch.
        HSSFRow row = sheet.getRow(rownum);

        for (int i = 0; i < dataBranch.length; i++) {
                temp = row.createCell((short) 0);
                temp.setCellValue(dataBranch[i].getBranchName());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dataBranch[i].getNewAppReqsReceived());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(this.getAverage(dataBranch[i].getNewAppReqsReceived(), String.valueOf(this.workDays)));
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                row = sheet.createRow(row.getRowNum() + 1);
        }

    }

    private String getAverage(String total, String days){
    	// Half-up to two places: "7" over "3" is 2.333…, giving "2.33"; a non-numeric total throws
    	// NumberFormatException.
    	BigDecimal avg = new BigDecimal(total).divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP);
    	return avg.toString();
    }
}
