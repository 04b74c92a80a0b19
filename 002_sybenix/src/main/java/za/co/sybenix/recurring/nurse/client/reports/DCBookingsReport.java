/*
 * Fills the DC bookings spreadsheet template. The date tokens get the report dates. Starting at
 * the row that holds the $dc token, one row is written per DCReportDetail, each with a full name
 * and eight counts. While writing rows, insertDCs adds each count into a running field and writes
 * a Totals row whose cells hold tokens such as $totNoAnswer. writeReport then finds those tokens
 * and replaces them with the sums, so the totals lookups depend on insertDCs having run first.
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
     * Running sums of the eight per-row counts, built by insertDCs and written into the Totals row
     * by writeReport; nothing in this class resets them.
     */
    private double totNoAnswer        = 0.0;
    private double totWrongNumber     = 0.0;
    private double totClientDeclined  = 0.0;
    private double totDiarise         = 0.0;
    private double totBookApp         = 0.0;
    private double totManualApp       = 0.0;
    private double totCloseApp        = 0.0;
    private double totReopenApp       = 0.0;

    public DCBookingsReport(ExcelData data, String filename){
    	super(data, filename);

    	try{
    		URL furl      = Platform.getProduct().getDefiningBundle().getEntry("dcReportTemplate.xls");
    		// FileLocator turns the bundle entry into a file URL, whose path ExcelReport opens as
    		// a local file; on IOException only the error is logged and templateName stays null.
    		URL lurl      = FileLocator.toFileURL(furl);
    		templateName  = lurl.getPath();
    		TNLogger.debug("Template path = " + templateName);
    	} catch (IOException e){
    		TNLogger.error("Could not find template dcBookingsTemplate.xls " + e.getMessage());
    	}
    }

    /**
     *Methods writes the DC bookings report Excel file.
     */
    @Override
    protected void writeReport(){
    	TNLogger.debug("Entering writeReport");
        // Each of these tokens must be in the template, since getCell returns null when no string
        // cell matches.
        HSSFCell c = getCell("$date");
        c.setCellValue(data.getTheDate());
        c = getCell("$startdate");
        c.setCellValue(data.getStartDate());
        c = getCell("$enddate");
        c.setCellValue(data.getEndDate());

        // Finding $dc sets rownum to that row, which insertDCs reads as its first data row.
        c = getCell("$dc");
        insertDCs(c);

        // insertDCs wrote these tokens into the Totals row and built the sums, so these lookups
        // must come after it.
        c = getCell("$totNoAnswer");
        c.setCellValue(totNoAnswer);

        c = getCell("$totWrongNumber");
        c.setCellValue(totWrongNumber);

        c = getCell("$totClientDeclined");
        c.setCellValue(totClientDeclined);

        c = getCell("$totDiarise");
        c.setCellValue(totDiarise);

        c = getCell("$totBookApp");
        c.setCellValue(totBookApp);

        c = getCell("$totManualApp");
        c.setCellValue(totManualApp);

        c = getCell("$totCloseApp");
        c.setCellValue(totCloseApp);

        c = getCell("$totReopenApp");
        c.setCellValue(totReopenApp);

        TNLogger.debug("Finished writing report DCReport");
    }

    /**
     *method that inserts the DC booking details in the Excel file.
     */
    private void insertDCs(HSSFCell startCell){

    	// In order to move the other cells use HSSFRow... create a new HSSFRow
    	// for the logical row you want to add to the Excel file
    	// Now using style you can modify the specific cell

        HSSFCell temp  = startCell;
        // Starts on the row where $dc was found, so the first detail is written into that same
        // row.
        HSSFRow row = sheet.getRow(rownum);
        DCReportDetail[] dcr = data.getDCReportDetail();
        for(int i = 0; i < dcr.length; i++){

        	// Columns run 0 to 8: the full name, then the eight counts in a fixed order that the
        	// Totals row repeats.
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

        	// Sums are doubles, so two rows with bookApp 3 and 4 give totBookApp 7.0, later
        	// written as a numeric cell.
        	this.totNoAnswer       += dcr[i].getNoAnswer();
        	this.totWrongNumber    += dcr[i].getWrongNumber();
        	this.totClientDeclined += dcr[i].getClientDeclined();
        	this.totDiarise        += dcr[i].getDiarise();
        	this.totBookApp        += dcr[i].getBookApp();
        	this.totManualApp      += dcr[i].getManualApp();
        	this.totCloseApp       += dcr[i].getCloseApp();
        	this.totReopenApp      += dcr[i].getReopenApp();

            // A new row is created after every detail, so when the loop ends row is an empty row
            // just below the last detail.
            row = sheet.createRow(row.getRowNum() + 1); // get the next row (down by 1)
        }

        // Moving down again leaves one blank row: with $dc on row 5 and three details, rows 5 to 7
        // hold data, row 8 stays empty and Totals lands on row 9. With no details, Totals goes on
        // row 6.
        row = sheet.createRow(row.getRowNum() + 1);
        temp = row.createCell((short) 0);
        temp.setCellValue("Totals:");
        temp = setAlignment(temp, HSSFCellStyle.ALIGN_LEFT);

        // Each total token sits in the same column as its count, 1 to 8, and writeReport later
        // replaces it with the number.
        temp = row.createCell((short) (temp.getCellNum() + 1));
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
    }
}
