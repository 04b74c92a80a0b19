/*
 * Checks the workload, the status summary and the reports that the server derives from the
 * requests and history in its seed. Windows are given in epoch milliseconds. Counts come back as
 * strings in fields such as telephone and appsBooked, and as ints in the summary DTOs. One test
 * records a no-answer action and an admin-stats action on request 502, which changes the shared
 * data for any test of this class that runs after it.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportActionsCountDTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingService;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** Workload, status summary and the reports, computed by the stand-in from its stored requests and history. */
public class ReportsTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private static AppReqService appReqs;
    private static ReportingService reports;
    private static UserTO dc;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
        reports = ReportingServiceRest.getInstance();
        dc = UserServiceRest.getInstance().logon("dc", "dc");
    }

    /**
     * The workload returns users whose telephone field holds their count of open requests.
     * findFirst().get() throws NoSuchElementException when the username is absent.
     */
    private static String open(UserTO[] workload, String username) {
        return Arrays.stream(workload).filter(u -> u.getUsername().equals(username)).findFirst().get().getTelephone();
    }

    @Test
    public void workloadCountsTheOpenRequestsOfEachDc() {
        UserTO[] w = appReqs.getUserWorkload();
        assertEquals("3", open(w, "dc"));
        assertEquals("2", open(w, "dcnurse"));
        assertEquals("1", open(w, "system"));
    }

    @Test
    public void statusSummaryGroupsOpenRequestsByAction() {
        // Picks the summary row for the action described as Default; its count should equal the
        // number of requests listed for that same action.
        ReportTO def = Arrays.stream(appReqs.getFastlaneStatus()).filter(r -> r.getAction().getDescription().equals("Default"))
                .findFirst().get();
        assertEquals(2, def.getCount());
        assertEquals(2, appReqs.getAppsPerAppointmentStatus(def.getAction()).length);
    }

    @Test
    public void actionsOfADcAreCountedForThePeriod() throws Exception {
        // The window starts one minute back so that it covers the actions recorded just below.
        long start = System.currentTimeMillis() - 60000L;
        appReqs.setNoAnswerAction(dc, appReqs.getAppDetails("dc", 502));
        appReqs.setAdminStatsAction(dc, appReqs.getAppDetails("dc", 502), 20L);
        RoleTO dcRole = dc.getRoles()[0];
        // The count depends on the value passed last: 20 matches the admin stat just recorded, and
        // 21 matches none.
        assertEquals(1, reports.getAppReqsBookedByDC(start, System.currentTimeMillis(), dcRole, 20L));
        assertEquals(0, reports.getAppReqsBookedByDC(start, System.currentTimeMillis(), dcRole, 21L));

        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.setTimeInMillis(start);
        // The end is set 1 ms past the current time so that an action stamped in this same
        // millisecond still falls inside.
        to.setTimeInMillis(System.currentTimeMillis() + 1);
        ReportActionsCountDTO mine = Arrays.stream(reports.getActionCountForAllDCs(from, to))
                .filter(c -> c.getDcFirstName().equals("Dina")).findFirst().get();
        assertEquals(1, mine.getNoAnswer());
    }

    @Test
    public void medPersonReportHasOneRowPerRoleInOrder() throws Exception {
        RoleTO[] nurses = UserServiceRest.getInstance().getAllNurses();
        long now = System.currentTimeMillis();
        // The window covers the last ten days. There is one row per nurse role, in the same order
        // as the roles passed, and the counts are strings.
        AppsReportTO[] rows = reports.getBookedDoneAppsByMedPerson(nurses, now - 10 * DAY, now);
        assertEquals(nurses.length, rows.length);
        assertEquals("nurse", rows[0].getUserTO().getUsername());
        assertEquals("2", rows[0].getAppsBooked());
        assertEquals("1", rows[0].getAppsDone());
        assertEquals(1, reports.getAppReqsForPeriodAndAction(now - 10 * DAY, now, 10L, nurses[0]).length);
    }

    @Test
    public void branchReportCountsNewRequests() {
        long now = System.currentTimeMillis();
        // The window is two and a half days: 2 × 86400000 + 43200000 = 216000000 ms back from now.
        // Pretoria comes first with two new requests, and the second branch has none.
        BranchReportTO[] rows = reports.getBranchNewAppReqsForPeriod(now - 2 * DAY - DAY / 2, now);
        assertEquals("Pretoria", rows[0].getBranchName());
        assertEquals("2", rows[0].getNewAppReqsReceived());
        assertEquals("0", rows[1].getNewAppReqsReceived());
    }
}
