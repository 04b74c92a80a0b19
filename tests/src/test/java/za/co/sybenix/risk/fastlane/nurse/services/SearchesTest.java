package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/** Searches and lookups through AppReqServiceRest against the stand-in. */
public class SearchesTest {
    private static AppReqService appReqs;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
    }

    private static long[] ids(SlimAppdetailTO[] rows) {
        return Arrays.stream(rows).mapToLong(SlimAppdetailTO::getId).sorted().toArray();
    }

    @Test
    public void searchTakesWildcards() {
        assertArrayEquals(new long[] {501, 508}, ids(appReqs.searchAppReqs("", "10000*", "*", "SMI*")));
        assertArrayEquals(new long[] {501}, ids(appReqs.searchAppReqs("", "*", "jo*", "smith")));
        assertEquals(0, appReqs.searchAppReqs("", "1000001", "Anna", "*").length);
    }

    @Test
    public void requestsOnTheSamePolicyAreFound() {
        assertArrayEquals(new long[] {501, 508}, ids(appReqs.findClientsWithSamePolicyNum(501)));
    }

    @Test
    public void queueRowsCarryTheClientAndTheBranch() throws Exception {
        SlimAppdetailTO row = Arrays.stream(appReqs.getToBeScheduledAppReqs("dc")).filter(s -> s.getId() == 502).findFirst().get();
        assertEquals("Pretorius", row.getSurname());
        assertEquals("0835550202", row.getPhoneNumber());
        assertEquals("Sandton | None", row.getBranch());
        assertEquals("Dina Coetzee", row.getUser());
    }

    @Test
    public void clientsAreFoundAndUpdatedByClientNumber() {
        PersonUpdatedDetailsTO d = new PersonUpdatedDetailsTO();
        d.setClientNumber("C2003");
        d.setTitle("Dr");
        d.setFirstName("Koos");
        d.setSurname("Pretorius");
        d.setIdNumber("7802025800081");
        assertTrue(appReqs.updateAllPersons("C1003", d));
        assertEquals(0, appReqs.findPersons("C1003").length);
        assertEquals("Dr", appReqs.findPersons("C2003")[0].getTitle());
    }
}
