/*
 * Starts the server, logs on the DC once and puts a proxy product into the Eclipse platform, so
 * that report code asking the product's defining bundle for an entry gets a temporary copy of the
 * matching classpath resource. The test records three admin-stats actions on request 502, writes
 * the report for today alone, then reads the first sheet back. It finds the "Call Received" row
 * and checks the branch-call and client-mail counts at fixed row and column offsets from it.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IProduct;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

import za.co.sybenix.recurring.nurse.client.reports.AdminReport;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** Admin stats (ReportAdminResults "Export To Excel"): the stand-in's counts per source and subject, into AdminStats.xls. */
public class AdminStatsExportTest {
    /**
     * Logged on once before the tests; it records the actions and gives the role the report is
     * built for.
     */
    private static UserTO dc;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Platform.getProduct(): its defining bundle serves its entries (the report templates) from the TNPlugin jar. */
    @BeforeClass
    public static void serverAndProduct() throws Exception {
        Server.start();
        dc = UserServiceRest.getInstance().logon("dc", "dc");
        // The proxy answers only getEntry and throws for any other method, so an unexpected use
        // shows up. Each entry name is read as a classpath resource at "/" + name and copied to a
        // new temp file, because the caller needs a URL.
        Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] {Bundle.class}, (p, m, a) -> {
            if (!m.getName().equals("getEntry")) throw new UnsupportedOperationException(m.getName());
            try (InputStream in = AdminReport.class.getResourceAsStream("/" + a[0])) {
                File f = File.createTempFile("entry", ".xls");
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return f.toURI().toURL();
            }
        });
        // The product proxy likewise answers only getDefiningBundle, returning the bundle proxy
        // above.
        IProduct product = (IProduct) Proxy.newProxyInstance(IProduct.class.getClassLoader(), new Class<?>[] {IProduct.class},
                (p, m, a) -> {
                    if (!m.getName().equals("getDefiningBundle")) throw new UnsupportedOperationException(m.getName());
                    return bundle;
                });
        // Setting the platform's private product field through reflection lets
        // Platform.getProduct() return the proxy outside a running product.
        Field f = InternalPlatform.class.getDeclaredField("product");
        f.setAccessible(true);
        f.set(InternalPlatform.getDefault(), product);
    }

    @Test
    public void callsAndEmailsAreCountedPerSourceAndSubject() throws Exception {
        AppReqService appReqs = AppReqServiceRest.getInstance();
        AppDetailTO app = appReqs.getAppDetails("dc", 502);
        appReqs.setAdminStatsAction(dc, app, 20L); // call received from branch, third subject
        // A second identical action, so the count checked below has to be 2, not 1.
        appReqs.setAdminStatsAction(dc, app, 20L);
        appReqs.setAdminStatsAction(dc, app, 66L); // e-mail received from client, sixth subject

        // the period is today alone: its end day counts whole
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        ExcelData data = new ExcelData();
        data.setTheDate(today);
        data.setStartDate(today);
        data.setEndDate(today);
        File out = new File(tmp.getRoot(), "admin.xls");
        // The report is written into the rule's temporary folder, which JUnit deletes after the
        // test.
        new AdminReport(data, dc.getRoles()[0], 5, out.getPath()).writeExcellFile();

        HSSFSheet s;
        try (FileInputStream in = new FileInputStream(out)) {
            s = new HSSFWorkbook(in).getSheetAt(0);
        }
        // -1 means not yet found; the loop stops at the first row whose first cell reads "Call
        // Received".
        int calls = -1;
        for (int r = 0; r <= s.getLastRowNum() && calls < 0; r++)
            if (s.getRow(r) != null && "Call Received".equals(String.valueOf(s.getRow(r).getCell(0)))) calls = r;
        // Rows are offsets from that header row; e.g. with "Call Received" at row 10, branch calls
        // are row 12, client e-mails row 22, and the subject titles row 9.
        HSSFRow branchCalls = s.getRow(calls + 2), clientMails = s.getRow(calls + 12);
        assertEquals("Branch", branchCalls.getCell(0).getStringCellValue());
        // the fourth subject's code (21 for a branch) is what AppointmentView records for "General query"
        assertEquals("General Query", s.getRow(calls - 1).getCell(4).getStringCellValue());
        // The two actions with code 20 land as 2 in column 3; a delta of 0 requires the exact
        // value.
        assertEquals(2, branchCalls.getCell(3).getNumericCellValue(), 0);
        // Column 1 stays 0, so the branch calls were not counted under the first subject.
        assertEquals(0, branchCalls.getCell(1).getNumericCellValue(), 0);
        assertEquals("Client", clientMails.getCell(0).getStringCellValue());
        // The single action with code 66 is counted once in column 6 of the client row.
        assertEquals(1, clientMails.getCell(6).getNumericCellValue(), 0);
    }
}
