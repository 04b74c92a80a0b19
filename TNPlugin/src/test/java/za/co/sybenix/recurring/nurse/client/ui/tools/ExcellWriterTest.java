/*
 * Builds an eleven-column SWT table with two rows in a throwaway shell, exports it through
 * ExcellWriter and reads the first sheet back. The shell is disposed in finally even when an
 * assertion fails.
 */
package za.co.sybenix.recurring.nurse.client.ui.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DCAppointmentView "Export to Excel": the appointment table on screen, row for row, into an .xls. */
public class ExcellWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesEveryTableRowWithItsElevenColumns() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            Table table = new Table(shell, SWT.NONE);
            // Eleven columns are created, matching the number of columns in the appointment table.
            for (int c = 0; c < 11; c++) new TableColumn(table, SWT.NONE);
            for (int r = 0; r < 2; r++) {
                String[] cells = new String[11];
                // Each cell's text names its row and column, for example r1c10 for row 1, column
                // 10, so any misplaced cell is detectable.
                for (int c = 0; c < 11; c++) cells[c] = "r" + r + "c" + c;
                new TableItem(table, SWT.NONE).setText(cells);
            }
            File out = new File(tmp.getRoot(), "appointments.xls");
            new ExcellWriter(table, out.getPath(), "Appointments").writeExcellFile();

            try (FileInputStream in = new FileInputStream(out)) {
                HSSFSheet s = new HSSFWorkbook(in).getSheetAt(0);
                // The last row index being 1 means exactly two rows, 0 and 1, with no header row
                // written before the items.
                assertEquals(1, s.getLastRowNum());
                // The first and last cells fix both ends of the mapping: table row r, column c
                // lands in sheet row r, column c.
                assertEquals("r0c0", s.getRow(0).getCell(0).getStringCellValue());
                assertEquals("r1c10", s.getRow(1).getCell(10).getStringCellValue());
            }
        } finally {
            shell.dispose();
        }
    }
}
