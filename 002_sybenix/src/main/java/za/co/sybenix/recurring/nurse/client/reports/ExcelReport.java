/*
 * Base for the template-driven spreadsheet reports. A subclass sets templateName; writeExcellFile
 * then loads that .xls file into wb and its first sheet, calls the subclass's writeReport to fill
 * it, and saves the workbook to filename. Subclasses find placeholder cells with getCell, which
 * records the found row in rownum so they can add rows from there.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public abstract class ExcelReport{

    protected HSSFWorkbook wb        = null;
    protected HSSFSheet    sheet     = null;
	protected ExcelData    data      = null;
	protected String       filename  = null;
	protected String       templateName = null;
	/**
	 * Row index of the cell last found by getCell; unchanged when nothing matches.
	 */
	protected int          rownum    = 0;


    public ExcelReport(ExcelData data, String filename){
    	this.data = data;
    	this.filename = filename;
    }

    /**
     * This methods creates the excel book and writes the excel file to disk.
     */
    public void writeExcellFile() {

    	// Any exception from loading, filling or saving is logged and rethrown as a
    	// RuntimeException carrying the cause.
    	try{
    		createWorkBook();
            writeReport();
            TNLogger.debug("Report written, now save try and Excel file");
            FileOutputStream fileOut = new FileOutputStream(filename);
            TNLogger.debug("FileOutputStream: " + fileOut);
            TNLogger.debug("About to write the Excel file...");
            try{
            	wb.write(fileOut);
            }finally{
            	fileOut.close();
            }
    	} catch (Exception e){
    		TNLogger.error("Error while saving excelfile " + e.getMessage());
    		throw new RuntimeException(e);
    	}
    	TNLogger.debug("Done with excelfile " + filename);
    }

    /**
     * Template method, to be implemented by the concrete reports.
     */
    protected abstract void writeReport();

    /**
     * Returns the HSSFCell for the given template token.
     */
    protected HSSFCell getCell(String bookmark){
        // Scans rows top to bottom and cells left to right, comparing only string cells and
        // ignoring case, so the first match wins.
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
        	HSSFRow row = (HSSFRow) rows.next();
        	for (Iterator iter = row.cellIterator(); iter.hasNext();) {
        		HSSFCell cell = (HSSFCell) iter.next();
        		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
        			if (cell.getStringCellValue().equalsIgnoreCase(bookmark)){
        				rownum = row.getRowNum();
        				return cell;
        			}
        		}
        	}
        }
        return null;
    }

    protected HSSFCell setAlignment(HSSFCell cell, short alignment){
        // The alignment is set on the style object the cell already holds, so other cells using
        // that style change too.
        HSSFCellStyle style = cell.getCellStyle();
        style.setAlignment(alignment);
        cell.setCellStyle(style);
        return cell;
    }

    /**
     * This reads the template file and initialises the global HSSFWorkbook wb and HSSFSheet sheet.
     */
    private void createWorkBook() {
    	// On a missing or unreadable template the error is only logged, and wb and sheet keep
    	// their previous values.
    	try{
    		FileInputStream fi = new FileInputStream(templateName);
    		wb = new HSSFWorkbook(fi);
            sheet = wb.getSheetAt(0);
        } catch (FileNotFoundException e){
        	TNLogger.error("Could not find template" + e.getMessage());
        } catch (IOException e){
        	TNLogger.error("IOException " + e.getMessage());
        }
    }
}
