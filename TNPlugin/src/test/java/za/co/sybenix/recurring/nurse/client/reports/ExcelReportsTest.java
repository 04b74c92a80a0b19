/*
 * Builds small inputs for each report class, writes the .xls into a temporary folder and reads its
 * first sheet back with TemplateProduct's helpers. The templates are made findable once per class,
 * before any report is constructed. rowOf locates rows by their column-0 label, so the assertions
 * depend on labels and relative positions, not on fixed row numbers. Each expected figure can be
 * traced by hand from the helper arguments.
 */
package za.co.sybenix.recurring.nurse.client.reports;

import static org.junit.Assert.assertEquals;
import static za.co.sybenix.recurring.nurse.client.reports.TemplateProduct.num;
import static za.co.sybenix.recurring.nurse.client.reports.TemplateProduct.read;
import static za.co.sybenix.recurring.nurse.client.reports.TemplateProduct.rowOf;
import static za.co.sybenix.recurring.nurse.client.reports.TemplateProduct.text;

import java.io.File;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/** Each report fills its shipped template with known data; the written .xls is read back. */
public class ExcelReportsTest {

    /**
     * Each test writes into a fresh folder that is removed afterwards, so output files never
     * collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Must run before any report is built, because the reports look their templates up through the
     * platform product that install replaces.
     */
    @BeforeClass
    public static void templatesFromTheBundle() throws Exception {
        TemplateProduct.install();
    }

    /**
     * The same three dates serve every report; theDate is the one shown as "Report date:".
     */
    private static ExcelData period() {
        ExcelData data = new ExcelData();
        data.setTheDate("2024-03-01");
        data.setStartDate("2024-02-01");
        data.setEndDate("2024-02-29");
        return data;
    }

    /**
     * The varargs are read by position into the nine counters, so calls must pass all nine in this
     * order; passing fewer makes the indexing fail.
     */
    private static DCReportDetail dc(String name, String surname, int... n) {
        DCReportDetail d = new DCReportDetail();
        d.setName(name);
        d.setSurname(surname);
        d.setNoAnswer(n[0]);
        d.setWrongNumber(n[1]);
        d.setClientDeclined(n[2]);
        d.setDiarise(n[3]);
        d.setBookApp(n[4]);
        d.setManualApp(n[5]);
        d.setCloseApp(n[6]);
        d.setReopenApp(n[7]);
        d.setMedicalWorker(n[8]);
        return d;
    }

    @Test
    public void diaryCoordinatorActionsWithTotals() throws Exception {
        ExcelData data = period();
        data.addDCReportDetail(dc("Ann", "Smith", 3, 1, 0, 2, 5, 1, 4, 0, 2));
        data.addDCReportDetail(dc("Bob", "Jones", 5, 0, 2, 1, 7, 0, 3, 1, 1));
        File out = new File(tmp.getRoot(), "dc.xls");
        new DCBookingsReport(data, out.getPath()).writeExcellFile();

        HSSFSheet s = read(out);
        assertEquals("2024-03-01", text(rowOf(s, "Report date:"), 1));
        assertEquals("2024-02-29", text(rowOf(s, "End date:"), 1));
        HSSFRow ann = rowOf(s, "Ann Smith");
        // Columns 1 to 9 hold the counters in dc's order, so column 5 is bookApp (5 for Ann) and
        // column 9 is medicalWorker (2).
        assertEquals(5, num(ann, 5), 0);
        assertEquals(2, num(ann, 9), 0);
        // Detail rows follow one another in the order they were added, with no gap between them.
        assertEquals(ann.getRowNum() + 1, rowOf(s, "Bob Jones").getRowNum());
        HSSFRow tot = rowOf(s, "Totals:");
        // Each total is the column sum of the two rows: for example 3+5=8 for noAnswer and 5+7=12
        // for bookApp.
        double[] expected = { 8, 1, 2, 3, 12, 1, 7, 1, 3 };
        for (int c = 1; c <= 9; c++) assertEquals("column " + c, expected[c - 1], num(tot, c), 0);
    }

    /**
     * Booked and done counts are passed as strings, matching the string properties of
     * AppsReportTO.
     */
    private static AppsReportTO apps(long id, String first, String last, String booked, String done) {
        UserTO u = new UserTO();
        u.setId(Long.valueOf(id));
        u.setFirstName(first);
        u.setSurname(last);
        AppsReportTO a = new AppsReportTO();
        a.setUserTO(u);
        a.setAppsBooked(booked);
        a.setAppsDone(done);
        return a;
    }

    @Test
    public void medicalPersonAppointmentsDoneWithDailyAverage() throws Exception {
        File out = new File(tmp.getRoot(), "mp.xls");
        new MPDoneReport(period(), new AppsReportTO[] { apps(7, "Nia", "Dube", "3", "9") }, 4, out.getPath()).writeExcellFile();

        HSSFSheet s = read(out);
        assertEquals(4, num(rowOf(s, "Number of working days:"), 1), 0);
        // The single data row sits directly under the "ID" header row.
        HSSFRow r = s.getRow(rowOf(s, "ID").getRowNum() + 1);
        assertEquals(7, num(r, 0), 0);
        assertEquals("Dube", text(r, 2));
        assertEquals("9", text(r, 3));
        // The daily average is 9 done over 4 working days, 2.25, written as text with two
        // decimals.
        assertEquals("2.25", text(r, 4));
    }

    @Test
    public void newCasesPerBranchWithDailyAverage() throws Exception {
        BranchReportTO durban = new BranchReportTO();
        durban.setBranchName("Durban");
        durban.setNewAppReqsReceived("45");
        BranchReportTO cape = new BranchReportTO();
        cape.setBranchName("Cape Town");
        cape.setNewAppReqsReceived("10");
        File out = new File(tmp.getRoot(), "branch.xls");
        new BranchNewAppReport(period(), new BranchReportTO[] { durban, cape }, 20, out.getPath()).writeExcellFile();

        HSSFSheet s = read(out);
        assertEquals(20, num(rowOf(s, "Number of working days:"), 1), 0);
        // 45 new cases over 20 days gives 2.25, and 10 over 20 gives 0.50, with the trailing zero
        // kept.
        assertEquals("2.25", text(rowOf(s, "Durban"), 2));
        assertEquals("0.50", text(rowOf(s, "Cape Town"), 2));
    }

    private static NurseReportDetail nurse(String name, String empNo, int done, int above, double salary) {
        NurseReportDetail n = new NurseReportDetail();
        n.setName(name);
        n.setEmployeeNumber(empNo);
        n.setNumberOfAppointmentDone(done);
        n.setNumberOfAppointmentsAboveThreshold(above);
        n.setSalary(salary);
        return n;
    }

    @Test
    public void contractedNursesPayAndTotalDue() throws Exception {
        ExcelData data = period();
        // The rate is a display string and appears unchanged in the header.
        data.setContractRate("R 150");
        data.addNurseReportDetail(nurse("Ann Smith", "E1", 1, 0, 150.0));
        data.addNurseReportDetail(nurse("Bob Jones", "E2", 2, 0, 200.5));
        File out = new File(tmp.getRoot(), "contracted.xls");
        new ContractedNursesReport(data, out.getPath()).writeExcellFile();

        HSSFSheet s = read(out);
        assertEquals("R 150", text(rowOf(s, "Rate per appointment:"), 1));
        HSSFRow bob = rowOf(s, "Bob Jones");
        assertEquals("E2", text(bob, 1));
        assertEquals(2, num(bob, 3), 0);
        // A nurse's pay is shown as "R " followed by the salary, so 200.5 prints as R 200.5.
        assertEquals("R 200.5", text(bob, 6));
        // The total is 150.0 + 200.5 = 350.5, written as R350.5 with no space after the R, unlike
        // the per-row figures.
        assertEquals("R350.5", text(rowOf(s, "Total"), 6));
    }

    @Test
    public void permanentNursesPayAndTotalDue() throws Exception {
        ExcelData data = period();
        data.setContractRate("R 150");
        data.setThreshold(80);
        data.addNurseReportDetail(nurse("Ann Smith", "E1", 90, 10, 1500.0));
        data.addNurseReportDetail(nurse("Bob Jones", "E2", 85, 5, 750.0));
        File out = new File(tmp.getRoot(), "permanent.xls");
        new PermanentNursesReport(data, out.getPath()).writeExcellFile();

        HSSFSheet s = read(out);
        // Unlike the contract rate, the threshold is written as a number.
        assertEquals(80, num(rowOf(s, "Threshold:"), 1), 0);
        HSSFRow ann = rowOf(s, "Ann Smith");
        // Column 4 holds appointments done, column 6 those above the threshold, and column 7 the
        // salary, all as numbers.
        assertEquals(90, num(ann, 4), 0);
        assertEquals(10, num(ann, 6), 0);
        assertEquals(1500, num(ann, 7), 0);
        // 1500 + 750 = 2250, written as a numeric total.
        assertEquals(2250, num(rowOf(s, "Total due:"), 1), 0);
    }

    /**
     * Every appointment shares the same location, policy and extra phone numbers, so only the
     * names, cell number, requirement and hour tell the rows apart. The start is set on 4 March
     * 2024 at the given hour.
     */
    private static AppDetailTO appointment(int hour, String title, String first, String last, String cell, String requirement) {
        ContactDetailsTO con = new ContactDetailsTO();
        con.setCellNo(cell);
        con.setWorkPhoneNo("011");
        con.setHomePhoneNo("012");
        con.setOtherPhoneNo("013");
        con.setSpecialInstructions("gate code 7");
        PersonTO p = new PersonTO();
        p.setTitle(title);
        p.setFirstName(first);
        p.setSurname(last);
        p.setContactDetails(con);
        RequirementTO req = new RequirementTO();
        req.setDescription(requirement);
        AppClientTO client = new AppClientTO();
        client.setPerson(p);
        client.setRequirements(new RequirementTO[] { req });
        AppDetailTO a = new AppDetailTO();
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 4, hour, 0, 0);
        a.setStartTimeStamp(c.getTimeInMillis());
        a.setLocation("12 Main Rd");
        a.setPolicyNoAlpha("AB");
        a.setPolicyNo("123");
        a.setContactPerson(p);
        a.setClients(new AppClientTO[] { client });
        return a;
    }

    @Test
    public void diaryExportListsTheDaysAppointmentsByTime() throws Exception {
        // The 14:00 appointment is passed before the 09:00 one, so row order in the output shows
        // that the report sorts by start time.
        AppDetailTO late = appointment(14, "Mr", "Sam", "Lee", "082", "Blood test");
        AppDetailTO early = appointment(9, "Ms", "Eve", "Ngu", "083", "ECG");
        File out = new File(tmp.getRoot(), "diary.xls");
        new NurseAppointmentReport(new ExcelData(new AppDetailTO[] { late, early }), out.getPath(), "Appointments for Ann Smith")
                .writeExcellFile();

        HSSFSheet s = read(out);
        // The heading passed to the constructor lands in the first cell of the sheet.
        assertEquals("Appointments for Ann Smith", text(s.getRow(0), 0));
        HSSFRow first = s.getRow(rowOf(s, "Time").getRowNum() + 1);
        // The contact column joins title, first name and surname, then a line with the policy
        // prefix and number run together.
        assertEquals("Ms Eve Ngu\nAB123", text(first, 1));
        assertEquals("12 Main Rd", text(first, 2));
        // The requirement column lists each client's name, then each requirement on its own line
        // prefixed by " -".
        assertEquals("Eve Ngu\n -ECG\n", text(first, 3));
        // Phone numbers are tagged (c), (w), (h) and (other) in that order, followed by the
        // special instructions.
        assertEquals("(c) 083\n(w) 011\n(h) 012\n(other) 013\ngate code 7", text(first, 4));
        assertEquals("Mr Sam Lee\nAB123", text(s.getRow(first.getRowNum() + 1), 1));
    }
}
