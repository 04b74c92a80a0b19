/*
 * Fills the nurse appointments template. The $header token gets the title passed to the
 * constructor. Starting at the row holding $appointments, one row per NurseReportDetail is
 * written, each with five bordered, wrapping cells; there is no totals row.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.IOException;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class NurseAppointmentReport extends ExcelReport {

    private String title;

    public NurseAppointmentReport(ExcelData data, String filename, String title){
    	super(data, filename);
    	this.data = data;
    	this.filename = filename;
    	this.title = title;
    	try{
    		URL furl     = Platform.getProduct().getDefiningBundle().getEntry("nurseAppointmentsTemplate.xls");
    		// asLocalURL gives a file URL whose path ExcelReport opens as a file; on IOException
    		// only the error is logged and templateName stays null.
    		templateName = Platform.asLocalURL(furl).getPath();
    		TNLogger.debug("Template path = " + templateName);
    	} catch (IOException e){
    		TNLogger.error("Could not find template contractedNursesTemplate.xls " + e.getMessage());
    	}
    }

    /**
     * Edits the style the cell already holds, adding thin borders on every side, top alignment and
     * wrap text; wrap text lets multi-line values show one line per newline.
     */
    private void setStyle(HSSFCell c){
    	HSSFCellStyle style = c.getCellStyle();
    	style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
    	style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
    	style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
    	style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
    	style.setBorderRight(HSSFCellStyle.BORDER_THIN);
    	style.setBorderTop(HSSFCellStyle.BORDER_THIN);
        style.setWrapText(true);
    	c.setCellStyle(style);
    }

    /**
     *Methods writes the Nurse Appointments report Excel file.
     */
    @Override
    protected void writeReport(){
    	HSSFCell c  = getCell("$header");
        c.setCellValue(title);
        c = getCell("$appointments");

        HSSFCell temp  = c;
        // getCell has just set rownum to the $appointments row, so the first appointment
        // overwrites that row.
        HSSFRow row = sheet.getRow(rownum);

        NurseReportDetail[] detail = data.getNurseReportDetail();
        for(int i = 0; i < detail.length; i++){

        	// Fixed columns 0 to 4: time, client, location, requirements, contact details.
        	temp = row.createCell((short) 0);
        	temp.setCellValue(detail[i].getAppointmentTime());
        	setStyle(temp);

        	temp = row.createCell((short) 1);
        	temp.setCellValue(detail[i].getClientDetails());
        	setStyle(temp);

        	temp = row.createCell((short) 2);
        	temp.setCellValue(detail[i].getAppointmentLocation());
        	setStyle(temp);

        	temp = row.createCell((short) 3);
        	temp.setCellValue(detail[i].getRequirements());
        	setStyle(temp);

        	temp = row.createCell((short) 4);
        	temp.setCellValue(detail[i].getClientContactDetails());
        	setStyle(temp);

            // With $appointments on row 3 and two details, rows 3 and 4 are filled and an empty
            // row 5 is created.
            row = sheet.createRow(row.getRowNum() + 1);
        }
    }




}
