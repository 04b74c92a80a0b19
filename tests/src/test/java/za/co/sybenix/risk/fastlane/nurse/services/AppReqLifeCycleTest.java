package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqLockedException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqModifiedException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** The app request life cycle through AppReqServiceRest against the stand-in. */
public class AppReqLifeCycleTest {
    private static AppReqService appReqs;
    private static UserTO dc;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
        dc = UserServiceRest.getInstance().logon("dc", "dc");
    }

    private static boolean queued(long id) throws Exception {
        return Arrays.stream(appReqs.getToBeScheduledAppReqs("dc")).anyMatch(s -> s.getId() == id);
    }

    @Test
    public void readingLocksTheRequestAgainstOtherUsers() throws Exception {
        appReqs.getAppDetails("dc", 508);
        appReqs.getAppDetails("dc", 508);
        assertEquals("dc", appReqs.appReqLockedByWhom(508));
        try {
            appReqs.getAppDetails("dcnurse", 508);
            fail("locked request read by another user");
        } catch (AppReqLockedException expected) {
        }
    }

    @Test
    public void noAnswerCountsAppendsTheCommentAndWritesHistory() throws Exception {
        AppDetailTO a = appReqs.getAppDetails("dc", 502);
        a.setNewComments("Phoned twice");
        AppDetailTO after = appReqs.setNoAnswerAction(dc, a);
        assertEquals(2, after.getOriginator().getNoAnswerCount());
        assertEquals("No answer", after.getOriginator().getAction().getDescription());
        assertTrue(after.getComments().endsWith("Dina Coetzee: Phoned twice"));
        OriginatorLogTO[] h = appReqs.getHistory(after);
        assertEquals("No answer", h[h.length - 1].getAction().getDescription());
        assertEquals("dc", h[h.length - 1].getEventUser().getUsername());
    }

    @Test
    public void diarisedRequestLeavesTheQueueUntilItIsReopened() throws Exception {
        assertTrue(queued(501));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 2);
        appReqs.setDiariseAction(dc, appReqs.getAppDetails("dc", 501), later.getTimeInMillis());
        assertFalse(queued(501));
        appReqs.setReOpenAction(dc, appReqs.getAppDetails("dc", 501));
        assertTrue(queued(501));
    }

    @Test
    public void closedRequestGoesToHistoryAndAStaleCopyIsRefused() throws Exception {
        AppDetailTO stale = appReqs.getAppDetails("dc", 503);
        appReqs.closeAppReq(dc, appReqs.getAppDetails("dc", 503));
        assertEquals("History", appReqs.getAppDetails("dc", 503).getOriginator().getStatus().getDescription());
        try {
            appReqs.saveAppReq(dc, null, stale);
            fail("stale copy saved");
        } catch (AppReqModifiedException expected) {
        }
    }

    @Test
    public void assignedRequestMovesToTheNewOwner() throws Exception {
        UserTO other = UserServiceRest.getInstance().getUserByName("dcnurse");
        appReqs.switchUser(dc, 502, other);
        assertTrue(Arrays.stream(appReqs.getWorkForUser(other)).anyMatch(s -> s.getId() == 502));
        assertFalse(Arrays.stream(appReqs.getWorkForUser(dc)).anyMatch(s -> s.getId() == 502));
    }
}
