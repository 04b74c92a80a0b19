/*
 * Sends mail through AppReqService and then reads the server's outbox over HTTP to check what was
 * stored. The newest outbox entry is taken as the mail under test. The second test uses the
 * elected-own-doctor action on request 508, which both mails the doctor and moves the originator's
 * status to History. Server.start runs once for the class, so both tests share one server and one
 * outbox.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** Mail goes through the server (sendGenericEmail), which keeps it in its outbox. */
public class EmailTest {
    private static AppReqService appReqs;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> last() {
        // Each call makes a fresh GET, and JSON objects come back as maps. The user, password and
        // port match those that Server.start sets and passes to Main.start.
        List<Map<String, Object>> out = ClientBuilder.newClient()
                .register(HttpAuthenticationFeature.basic("fastlane", "fastlane-test"))
                .target("http://127.0.0.1:18765/fastlane/appReqService/outbox").request().get(List.class);
        // Entries are appended, so the last one is the most recent mail; an empty outbox makes
        // get(-1) throw IndexOutOfBoundsException.
        return out.get(out.size() - 1);
    }

    @Test
    public void sentMailIsInTheOutbox() {
        appReqs.sendGenericEmail("dc@example.com", "branch@example.com", "Client unreachable", "Please call the client",
                new Object[] {"note.txt"});
        assertEquals("branch@example.com", last().get("to"));
        assertEquals("Client unreachable", last().get("subject"));
        // The file names come back as a JSON array, which is why they are compared with a List
        // rather than the Object[] that was passed.
        assertEquals(Arrays.asList("note.txt"), last().get("fileNames"));
    }

    @Test
    public void electedOwnDoctorMailsTheDoctorAndClosesTheRequest() throws Exception {
        UserTO dc = UserServiceRest.getInstance().logon("dc", "dc");
        appReqs.setElectedOwnDoctorAction(dc, appReqs.getAppDetails("dc", 508), "doctor@example.com", "Medical for Mrs Smith",
                "Please examine");
        assertEquals("doctor@example.com", last().get("to"));
        // Request 508 is loaded again after the action so that the status is read as stored on the
        // server.
        assertEquals("History", appReqs.getAppDetails("dc", 508).getOriginator().getStatus().getDescription());
    }
}
