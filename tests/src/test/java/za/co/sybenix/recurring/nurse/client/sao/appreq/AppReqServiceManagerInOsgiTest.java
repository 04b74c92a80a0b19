/*
 * Exercises AppReqServiceManager the way the DC screens call it. Each test first creates fresh
 * requests through ClientServiceRest.handleAppointment, then calls the manager and reads the
 * request back to check its status, action, counts and history. A DC is logged on before every
 * test and an OK answer is queued, so an error dialog from a failed call is recorded in
 * Dialogs.seen() instead of blocking. The tests that expect success end by asserting that no
 * dialog appeared. The static counter keeps client and policy numbers distinct across the requests
 * created in one run.
 */
package za.co.sybenix.recurring.nurse.client.sao.appreq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.client.ClientServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/**
 * AppReqServiceManager inside the product, called as the DC screens call it, against the server stand-in.
 * Each test works on app requests it creates through the intake service, so no seed request is touched.
 */
public class AppReqServiceManagerInOsgiTest {
    /**
     * Counts the requests made by newAppReq in this JVM; it is static so the suffix keeps growing
     * across test instances.
     */
    private static int created;
    private final AppReqServiceManager manager = AppReqServiceManager.getInstance();
    /**
     * The logged-on DC, passed to each manager action as the acting user.
     */
    private UserTO dc;

    @Before
    public void logOnAsDc() {
        dc = new UserServiceManager().logon("dc", "dc");
        ClientSecurityManager.getInstance().setUser(dc);
        Dialogs.answer("OK"); // a failed call shows its message instead of waiting on it
    }

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    /** A new request in the to-be-scheduled queue (owned by "system"), for a client of the given surname. */
    private static long newAppReq(String policyNo, String surname) throws Exception {
        // The person is both the contact person and the single client of the request, which has
        // one requirement, M001.
        PersonTO person = new PersonTO();
        // Appending the counter keeps client numbers unique even when two requests share a policy
        // number, as in the list test.
        person.setClientNumber("T" + policyNo + created);
        person.setFirstName("Test");
        person.setSurname(surname);
        person.setContactDetails(new ContactDetailsTO());
        person.getContactDetails().setCellNo("082 555 1234");
        ClientRequirementTO req = new ClientRequirementTO();
        req.setCode("M001");
        ClientAppClientTO client = new ClientAppClientTO();
        client.setClientNumber(person.getClientNumber());
        client.setPolicyNumber(policyNo);
        client.setPerson(person);
        client.setRequirements(new ClientRequirementTO[] {req});
        ClientAppDetailTO detail = new ClientAppDetailTO();
        detail.setPolicyNo(policyNo);
        detail.setPolicyNoAlpha("LT");
        detail.setContactPerson(person);
        detail.setClients(new ClientAppClientTO[] {client});
        ClientAppointmentRequestDetailsTO r = new ClientAppointmentRequestDetailsTO();
        r.setAppointmentDetails(detail);
        r.setType(new TypeTO());
        // The request is created with type id 2 and business source BRANCH, and handleAppointment
        // returns the new request's id.
        r.getType().setId(2L);
        r.setBusinessSource("BRANCH");
        // The counter is incremented before the call, so a failing handleAppointment still moves
        // it on.
        created++;
        return ClientServiceRest.getInstance().handleAppointment(r);
    }

    private static String uniquePolicyNo() {
        // Builds "9", then the clock modulo 10^8, then the counter: at millis 1700001234567 with
        // the counter at 3 this gives "9" + "1234567" + "3" = "912345673". Leading zeros vanish,
        // so the length varies.
        return "9" + (System.currentTimeMillis() % 100000000L) + created;
    }

    private static boolean holds(SlimAppdetailTO[] rows, long id) {
        // True when any row carries the id; rows of other requests are ignored.
        return Arrays.stream(rows).anyMatch(s -> s.getId() == id);
    }

    private static long[] ids(SlimAppdetailTO[] rows) {
        // Sorting makes the comparisons independent of the order in which the server returns rows.
        return Arrays.stream(rows).mapToLong(SlimAppdetailTO::getId).sorted().toArray();
    }

    /**
     * These helpers return the descriptions of the originator's current status and last action,
     * which are the strings the assertions compare.
     */
    private static String status(AppDetailTO a) {
        return a.getOriginator().getStatus().getDescription();
    }

    private static String action(AppDetailTO a) {
        return a.getOriginator().getAction().getDescription();
    }

    @Test
    public void theDcActionsChangeTheRequestAndItsHistory() throws Exception {
        long id = newAppReq(uniquePolicyNo(), "Actions");

        // Each action is applied to the last fetched request, and the request is then fetched
        // again, so every check sees what the server stored.
        AppDetailTO a = manager.getAppreqByID(id);
        a.setNewComments("Phoned at home");
        assertNotNull(manager.setNoAnswerAction(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals(1, a.getOriginator().getNoAnswerCount());
        assertEquals("No answer", action(a));
        // The stored comment ends with the acting DC's name, a colon and the new comment.
        assertTrue(a.getComments().endsWith("Dina Coetzee: Phoned at home"));

        assertNotNull(manager.setWrongNumberAction(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals(1, a.getOriginator().getWrongNumberCount());
        assertEquals("Wrong number", action(a));

        a.setNewComments("Call Received: Please call client *Caller / Sender: Branch");
        assertNotNull(manager.setAdminStatsAction(dc, a, 18L)); // RequestView.CALL_RECIEVED_BRANCH1
        a = manager.getAppreqByID(id);
        assertEquals("Call received from branch: please call client", action(a));

        // Three days ahead with the hour set to 0; minutes and seconds are kept, so the exact
        // millis must come back as the waiting date.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 3);
        later.set(Calendar.HOUR_OF_DAY, 0);
        assertNotNull(manager.setDiariseAction(dc, a, later));
        a = manager.getAppreqByID(id);
        assertEquals(later.getTimeInMillis(), a.getOriginator().getWaitingDate().getTimeInMillis());
        // A diarised request stays out of the to-be-scheduled queue until it is reopened.
        assertFalse(holds(manager.getToBeScheduledAppReqs(), id));

        assertNotNull(manager.closeAppointment(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals("History", status(a));
        assertEquals("Close appointment", action(a));

        assertNotNull(manager.setReopenAppointmentAction(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals("To be scheduled", status(a));
        assertTrue(holds(manager.getToBeScheduledAppReqs(), id));

        // booked with the contract nurse far ahead (a slot no other test takes), then unscheduled
        RoleTO cnurse = UserServiceRest.getInstance().getUserByName("cnurse").getRoles()[0];
        // Forty days ahead at 07:00, booked for one hour (3600000 ms) with the contract nurse's
        // first role as last nurse.
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DAY_OF_YEAR, 40);
        slot.set(Calendar.HOUR_OF_DAY, 7);
        slot.set(Calendar.MINUTE, 0);
        a.getOriginator().setLastNurse(cnurse);
        a.setStartTimeStamp(slot.getTimeInMillis());
        a.setEndTimeStamp(slot.getTimeInMillis() + 3600000L);
        assertNotNull(manager.bookAppointment(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals("Pending", status(a));
        assertNotNull(manager.setUnscheduleAppointmentAction(dc, a));
        a = manager.getAppreqByID(id);
        assertEquals("To be scheduled", status(a));
        assertEquals("Appointment Unscheduled", action(a));
        // Unscheduling clears the start timestamp to 0.
        assertEquals(0, a.getStartTimeStamp());

        UserTO dcnurse = UserServiceRest.getInstance().getUserByName("dcnurse");
        assertNotNull(manager.switchUser(dc, id, dcnurse));
        a = manager.getAppreqByID(id);
        assertEquals("dcnurse", a.getOriginator().getUser().getUsername());

        RoleTO nurse = UserServiceRest.getInstance().getUserByName("nurse").getRoles()[0];
        a.setNewComments("For the nurse");
        // assignToMedPerson takes the acting role, here the DC's first role, together with the
        // nurse's role as target.
        assertNotNull(manager.assignToMedPerson(ClientSecurityManager.getInstance().getRoles()[0], a, nurse));
        a = manager.getAppreqByID(id);
        assertEquals("nurse", a.getOriginator().getUser().getUsername());

        List<String> history = new ArrayList<String>();
        // The history must list, in the server's order, the creation entry by system followed by
        // every action above, each by dc.
        for (OriginatorLogTO l : manager.getAppointmentHistory(a))
            history.add(l.getAction().getDescription() + " by " + l.getEventUser().getUsername());
        assertEquals(Arrays.asList("Default by system", "No answer by dc", "Wrong number by dc",
                "Call received from branch: please call client by dc", "Diarized by dc", "Close appointment by dc",
                "Reopen appointment by dc", "Book appointment by dc", "Appointment Unscheduled by dc",
                "Switch User by dc", "Send to medical worker by dc"), history);
        // No error dialog was shown at any step.
        assertEquals(0, Dialogs.seen().size());
    }

    @Test
    public void theListsAndSearchesReturnWhatTheServerHolds() throws Exception {
        // Two requests share one policy number and a third has its own, so the searches can tell
        // them apart.
        String policyNo = uniquePolicyNo();
        long first = newAppReq(policyNo, "Listed");
        long second = newAppReq(policyNo, "Listed");
        long other = newAppReq(uniquePolicyNo(), "Elsewhere");

        SlimAppdetailTO[] queue = manager.getToBeScheduledAppReqs();
        assertTrue(holds(queue, first) && holds(queue, second) && holds(queue, other));
        // The lowercase "list*" and "test" still find "Listed" and "Test", so these searches
        // ignore case and take "*" as a wildcard.
        assertArrayEquals(new long[] {first, second}, ids(manager.searchAppReqs("", policyNo, "*", "list*")));
        assertArrayEquals(new long[] {other}, ids(manager.searchAppReqs("*", "*", "test", "Elsewhere")));
        // The result includes the given request itself.
        assertArrayEquals(new long[] {first, second}, ids(manager.getClientsWithSamePolicyNumber(first)));

        // the summary's count per action and the requests behind it (AppointmentSummaryView)
        ReportTO fresh = Arrays.stream(manager.getAppointmentSummary())
                .filter(r -> r.getAction().getDescription().equals("Default")).findFirst().get();
        // The "Default" summary row must count exactly the requests that the status list returns,
        // and the new requests are among them.
        SlimAppdetailTO[] byStatus = manager.getAppointmentsByAppStatus(fresh.getAction());
        assertEquals(fresh.getCount(), byStatus.length);
        assertTrue(holds(byStatus, first) && holds(byStatus, other));

        // the calls per user and the calls of one of them (QSummary)
        UserTO system = Arrays.stream(manager.getCallsByUser())
                .filter(u -> u.getUsername().equals("system")).findFirst().get();
        SlimAppdetailTO[] calls = manager.getCallsForUser(system);
        // getCallsByUser carries each user's count in the telephone field, so it is parsed and
        // compared with the calls listed for system.
        assertEquals(Integer.parseInt(system.getTelephone()), calls.length);
        assertTrue(holds(calls, first) && holds(calls, second) && holds(calls, other));
        assertEquals(0, Dialogs.seen().size());
    }

    @Test
    public void aLockedRequestGivesM10AndAMissingOneM0() throws Exception {
        long id = newAppReq(uniquePolicyNo(), "Locked");
        // Opening the request as dcnurse through the REST service first locks it against the DC's
        // call below.
        AppReqServiceRest.getInstance().getAppDetails("dcnurse", id); // opened by another DC first

        // Each failing call returns null and shows one message: the lock exception for the locked
        // request, and the technical error for an unknown id and for an empty request, in call
        // order.
        assertNull(manager.getAppreqByID(id));
        assertNull(manager.getAppreqByID(999999));
        assertNull(manager.closeAppointment(dc, new AppDetailTO()));
        assertEquals(Arrays.asList("AppReqLockedException", "A technical Error has occured",
                "A technical Error has occured"), Dialogs.seen());
    }
}
