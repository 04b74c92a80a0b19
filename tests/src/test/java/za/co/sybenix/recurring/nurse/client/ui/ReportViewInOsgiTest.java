package za.co.sybenix.recurring.nurse.client.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * The administrator's contracted nurses payment report (Reports, row 6) against the server stand-in: the rate the
 * view opens with is refused, and the report lists only the contracted nurses (employee number not ending in M),
 * each with the appointments done in the period and the rate for each.
 */
public class ReportViewInOsgiTest {

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void theContractedNursesArePaidTheRateForEachAppointmentDone() throws Exception {
        ClientSecurityManager.getInstance().setUser(new UserServiceManager().logon("admin", "admin"));
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IViewPart view = page.showView("ReportView");
        try {
            // once the view is open, a DC books request 508 with the contract nurse, who does it: the period
            // holds the whole of today, not only the time before the view opened
            AppReqServiceManager manager = AppReqServiceManager.getInstance();
            UserTO dc = new UserServiceManager().logon("dc", "dc");
            ClientSecurityManager.getInstance().setUser(dc);
            AppDetailTO app = manager.getAppreqByID(508);
            UserTO cnurse = new UserServiceManager().logon("cnurse", "cnurse");
            app.getOriginator().setLastNurse(cnurse.getRoles()[0]);
            Calendar slot = Calendar.getInstance();
            slot.add(Calendar.DAY_OF_YEAR, 1);
            slot.set(Calendar.HOUR_OF_DAY, 8);
            app.setStartTimeStamp(slot.getTimeInMillis());
            app.setEndTimeStamp(slot.getTimeInMillis() + 3600000L);
            manager.bookAppointment(dc, app);
            assertEquals(0, manager.setAppointmentDoneAction(cnurse, null, app, new PdfFormTO[0]).length);

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            ((SWTCalendar) field(view, "from")).setCalendar(yesterday);
            Dialogs.answer("OK");
            ((Button) field(view, "contractNurseReport")).notifyListeners(SWT.Selection, new Event());
            assertEquals("0", ((Text) field(view, "rate")).getText());
            assertEquals(Arrays.asList("Please enter a value for the Contracted Rate"), Dialogs.seen());

            // what "Get Report" runs once a rate is given and a file chosen
            File file = File.createTempFile("contracted", ".xls");
            file.deleteOnExit();
            Method report = ReportView.class.getDeclaredMethod("genContractedNursesReport", String.class, String.class);
            report.setAccessible(true);
            report.invoke(view, "150", file.getPath());

            HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
            List<String> rows = new ArrayList<String>();
            for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                HSSFRow row = sheet.getRow(r);
                if (row != null && row.getCell(6) != null && row.getCell(6).toString().startsWith("R"))
                    rows.add(row.getCell(0) + " " + row.getCell(1) + " " + row.getCell(3) + " " + row.getCell(6));
            }
            assertEquals("R 150", sheet.getRow(4).getCell(1).toString());
            // the permanent nurse and doctor (employee numbers ending in M) are left out
            assertEquals(Arrays.asList("MedTest Services T1009 0.0 R 0.0", "Sarah Jacobs C1010 1.0 R 150.0", "Total null null R150.0"),
                    rows);
        } finally {
            page.hideView(view);
        }
    }

    private static Object field(IViewPart view, String name) throws Exception {
        Field f = ReportView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }
}
