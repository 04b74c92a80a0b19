/*
 * Renumbers client C1003 to C2003 through updateAllPersons, together with new personal details. It
 * then confirms with findPersons that the old number no longer matches any person and that the new
 * number carries the new title.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/** Client lookups and updates by client number through AppReqServiceRest against the stand-in. */
public class SearchesTest {
    private static AppReqService appReqs;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
    }

    @Test
    public void clientsAreFoundAndUpdatedByClientNumber() {
        PersonUpdatedDetailsTO d = new PersonUpdatedDetailsTO();
        d.setClientNumber("C2003");
        d.setTitle("Dr");
        d.setFirstName("Koos");
        d.setSurname("Pretorius");
        d.setIdNumber("7802025800081");
        // The first argument is the current client number; the DTO carries both the replacement
        // number and the new details, and true reports success.
        assertTrue(appReqs.updateAllPersons("C1003", d));
        assertEquals(0, appReqs.findPersons("C1003").length);
        assertEquals("Dr", appReqs.findPersons("C2003")[0].getTitle());
    }
}
