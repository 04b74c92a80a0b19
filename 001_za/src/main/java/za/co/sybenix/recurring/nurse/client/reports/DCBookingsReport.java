/*
 * Builds a per-person bookings spreadsheet from a bundled template. writeReport first fills the
 * date and period placeholders. insertDCs then writes one row per DCReportDetail taken from the
 * shared data, adds each of the nine counters into the matching tot field, and appends a totals
 * row whose cells hold "$tot…" placeholder strings. Only after that does writeReport look those
 * placeholders up and overwrite them with the sums, so insertDCs must run before the total
 * lookups.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class DCBookingsReport extends ExcelReport {

	/**
	 * Running totals start at zero and are only ever added to, never reset, so they are correct
	 * only for the first pass of insertDCs on an instance; each addend is an int counter from
	 * DCReportDetail.
	 */
	private double totNoAnswer = 0;
	private double totWrongNumber = 0;
	private double totClientDeclined = 0;
	private double totDiarise = 0;
	private double totBookApp = 0;
	private double totManualApp = 0;
	private double totCloseApp = 0;
	private double totReopenApp = 0;
	private double totMedicalWorker = 0;

    public DCBookingsReport(ExcelData epd, String filename) {
    	super(epd,filename);
        // The template comes from the product's defining bundle and is converted through
        // FileLocator to a local file so its path can be stored in templateName; on IOException
        // the error is logged and templateName is left unchanged.
        try {
			URL furl = Platform.getProduct().getDefiningBundle().getEntry("dcReportTemplate.xls");
			URL lurl = FileLocator.toFileURL(furl);
            templateName = lurl.getPath();
            TNLogger.debug("Template path = " + templateName);
		} 
        catch (IOException e) {
			TNLogger.error("Could not find template dcBookingsTemplate.xls " + e.getMessage());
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
        
        c = getCell("$dc");
        insertDCs(c);
        

        // These keys are the placeholder strings that insertDCs has just written into the totals
        // row, so these lookups depend on that call having run first.
        c = getCell("$totNoAnswer");
        c.setCellValue(this.totNoAnswer);

        c = getCell("$totWrongNumber");
        c.setCellValue(this.totWrongNumber);

        c = getCell("$totClientDeclined");
        c.setCellValue(this.totClientDeclined);

        c = getCell("$totDiarise");
        c.setCellValue(this.totDiarise);

        c = getCell("$totBookApp");
        c.setCellValue(this.totBookApp);
        
        c = getCell("$totManualApp");
        c.setCellValue(this.totManualApp);
        
        c = getCell("$totCloseApp");
        c.setCellValue(this.totCloseApp);
        
        c = getCell("$totReopenApp");
        c.setCellValue(this.totReopenApp);
        
        c = getCell("$totMedicalWorker");
        c.setCellValue(this.totMedicalWorker);
        
        TNLogger.debug("Finished writing report DCReport");
    }

    private void insertDCs(HSSFCell startCell) {
        HSSFCell temp = startCell;
        // The first row comes from the inherited rownum; HSSFSheet.getRow returns null for a row
        // that was never created, so the template must define that row or the first createCell
        // fails.
        HSSFRow row = sheet.getRow(rownum);
        
        DCReportDetail[] dcr = data.getDCReportDetail();
        
        // In each row, column 0 holds "name surname", where an unset part prints as "null".
        // Columns 1 to 9 hold noAnswer, wrongNumber, clientDeclined, diarise, bookApp, manualApp,
        // closeApp, reopenApp and medicalWorker, in that order. Each column index is the previous
        // cell's number plus one.
        for (int i = 0; i < dcr.length; i++) {
                temp = row.createCell((short) 0);
                temp.setCellValue(dcr[i].getName() + " " + dcr[i].getSurname());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getNoAnswer());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getWrongNumber());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getClientDeclined());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getDiarise());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getBookApp());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getManualApp());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getCloseApp());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getReopenApp());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

                temp = row.createCell((short) (temp.getCellNum() + 1));
                temp.setCellValue(dcr[i].getMedicalWorker());
                temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);
                
                // Totals are added in the same pass that writes the row, so each detail counts
                // exactly once in both the body and the totals.
                this.totNoAnswer += dcr[i].getNoAnswer();
                this.totWrongNumber += dcr[i].getWrongNumber();
                this.totClientDeclined += dcr[i].getClientDeclined();
                this.totDiarise += dcr[i].getDiarise();
                this.totBookApp += dcr[i].getBookApp();
                this.totManualApp += dcr[i].getManualApp();
                this.totCloseApp += dcr[i].getCloseApp();
                this.totReopenApp += dcr[i].getReopenApp();
                this.totMedicalWorker += dcr[i].getMedicalWorker();

                // A fresh row is created after every entry, so one blank row follows the last
                // person.
                row = sheet.createRow(row.getRowNum() +1);
        }
        
        // Totals row with placeholders that writeReport fills in afterwards
        row = sheet.createRow(row.getRowNum() +1);
        // Example: with two details and rownum 5, the data goes in rows 5 and 6, row 7 stays
        // blank, and the totals land in row 8; with no details, row 5 is left empty and the totals
        // go to row 6.
        temp = row.createCell((short) 0);
        temp.setCellValue("Totals:");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);
        
        temp = row.createCell((short) (temp.getCellNum() + 1));
        // Each placeholder text must match its getCell key in writeReport exactly, or that total
        // is never filled in.
        temp.setCellValue("$totNoAnswer");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totWrongNumber");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totClientDeclined");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totDiarise");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totBookApp");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totManualApp");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totCloseApp");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totReopenApp");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

        temp = row.createCell((short) (temp.getCellNum() + 1));
        temp.setCellValue("$totMedicalWorker");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_CENTER);

    }

}
