package za.co.sybenix.recurring.nurse.client.ui.tools;

import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/*
 * Write the contents of a table to an Excell file
 */
public class ExcellWriter {
	
	private Table table = null;
	
	private String filename = null;
	
	private HSSFWorkbook wb=null;
	
	private HSSFSheet sheet=null;
	
	private String title=null;

	/**
	 * Construct a new excell writer. Table = table, filename = file name
	 * @param table
	 * @param filename
	 * @param title
	 */
	public ExcellWriter(Table table,String filename,String title){
		this.filename = filename;
		this.table = table;
		this.title = title;
	}
	
	/**
	 * Write the excell file
	 */
	public void writeExcellFile(){
		// Any failure, including a file error, is rethrown unchecked.
		try{
			createWorkBook();
			createSheet();
			
			for(int i=0;i<table.getItemCount();i++){
				TableItem ti = table.getItem(i);
				// Row i mirrors table item i, starting at row 0, with no header row.
				HSSFRow row = sheet.createRow((short) i);
				// Exactly 11 columns are read from every item, so the table needs at least 11
				// columns.
				for(int j=0;j<11;j++){
					String s = ti.getText(j);
					HSSFCell cell = row.createCell((short) j);
				    cell.setCellValue(s);
				}
			}

			 // Write the output to a file
		    FileOutputStream fileOut = new FileOutputStream(filename);
		    try{
		    	wb.write(fileOut);
		    }finally{
		    	fileOut.close();
		    }
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/*
	 * Create work book
	 */
	private void createWorkBook(){
		wb = new HSSFWorkbook();
	}
	
	/*
	 * Create sheet
	 */
	private void createSheet(){
		sheet = wb.createSheet("new sheet");
	}
	
}
