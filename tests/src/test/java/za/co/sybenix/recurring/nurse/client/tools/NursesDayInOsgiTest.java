/*
 * Follows a nurse's day. openPdfTemplate writes a client's form and its FDF prefill into the
 * client's work folder, the configured PDF program completes the form, AppointmentDoneAction's
 * private createPdfFormTOs collects it, and the server then holds it as an e-form for the client.
 * A second test checks the form titles offered per language. A third test stores a day's
 * appointment in the local database through DBHelper and reads it back, both directly and through
 * AppReqServiceManager while the appointment service address points where nothing answers. REST
 * targets changed by reflection are restored in finally.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import javax.ws.rs.client.ClientBuilder;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.client.TNPlugin.actions.AppointmentDoneAction;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/**
 * The nurse's day inside the program: a form opened for a client of a booked appointment lands in the
 * client's work folder with its prefill, is filled through the Acrobat stand-in (pathPreference), and
 * "Appointment done" sends it to the server stand-in, which holds it; the day's appointments stay in the
 * local database for offline work.
 */
public class NursesDayInOsgiTest {

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void aFormOpenedFilledAndDoneReachesTheServer() throws Exception {
        // The nurse is logged on, and appointment 504 is read straight from the REST service.
        UserTO nurse = new UserServiceManager().logon("nurse", "nurse");
        ClientSecurityManager.getInstance().setUser(nurse);
        AppDetailTO app = AppReqServiceRest.getInstance().getAppDetails("nurse", 504);
        AppClientTO client = app.getClients()[0]; // C1005 Sipho Ndlovu, forms UNDERW001 and UNDERW010
        // Answers OK to any message that openPdfTemplate shows, so it cannot block.
        Dialogs.answer("OK");
        // File names are built from client number, form number and language letter, so C1005 with
        // 001 and E gives C1005_001E.pdf and C1005_001E.fdf in folder C1005.
        PdfFileManager.openPdfTemplate(client.getClientNumber(), "001", client.getPerson().getLanguage(), client.getId());

        File folder = new File(PdfFileManager.getWorkDirectory(), "C1005");
        // The work directory lies under the program's install location.
        assertTrue(folder.getPath().startsWith(new File(Platform.getInstallLocation().getURL().getPath()).getPath()));
        File pdf = new File(folder, "C1005_001E.pdf");
        // ISO-8859-1 maps each byte to one char, so the FDF text can be searched as read.
        String fdf = new String(Files.readAllBytes(new File(folder, "C1005_001E.fdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(fdf.contains("/F (C1005_001E.pdf)"));
        assertTrue(fdf.contains("<< /T (Client name) /V (Sipho Ndlovu) >>"));
        assertTrue(fdf.contains("<< /T (Policy number) /V (1000004) >>"));
        // the stand-in fills the form from the FDF and saves it
        for (int i = 0; i < 300 && !"Form completed".equals(PdfFileManager.getFileStatus("C1005", "001", "E")); i++) {
            // Each pass dispatches pending UI events and waits 100 ms, for at most 300 passes
            // (about 30 s), and stops once the status reads "Form completed".
            Display.getCurrent().readAndDispatch();
            Thread.sleep(100);
        }
        assertEquals("Form completed", PdfFileManager.getFileStatus("C1005", "001", "E"));
        // Form 010 was never opened, so it is reported as missing from the folder.
        assertEquals("Form not found in work folder", PdfFileManager.getFileStatus("C1005", "010", "E"));

        // what "Appointment done" sends for the client: the completed form only, as a patch of its blank form
        Method collect = AppointmentDoneAction.class.getDeclaredMethod("createPdfFormTOs", AppClientTO.class);
        collect.setAccessible(true);
        PdfFormTO[] forms = (PdfFormTO[]) collect.invoke(new AppointmentDoneAction(), client);
        assertEquals(1, forms.length);
        assertTrue(forms[0].isPatch());
        // Called directly on the REST service with the nurse, a null second argument and the
        // collected forms; the test expects an empty array back.
        assertEquals(0, AppReqServiceRest.getInstance().setAppointmentDoneAction(nurse, null, app, forms).length);

        EFormTO stored = Arrays.stream(EFormServiceRest.getInstance().getEFormsForClient(client.getId()))
                .filter(e -> e.getFormName().equals("UNDERW001")).findFirst().get();
        // The server keeps the stored UNDERW001 e-form byte for byte as the completed PDF in the
        // work folder.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), EFormServiceRest.getInstance().getEform(stored.getId()));
        assertEquals(0, Dialogs.seen().size());
    }

    @Test
    public void theFormsOfferedAreTheFormBundlesPresent() {
        // Each label is "title (code) " with a trailing space, so contains needs that exact text;
        // "A" gives the Afrikaans titles.
        java.util.List<?> forms = PdfFileManager.getAllPdfFileNameInDir("E");
        assertTrue(forms.toString(), forms.contains("Confidential medical report (UNDERW001) "));
        assertTrue(forms.toString(), forms.contains("Request for examination by a pathologist or laboratory (UNDERW003) "));
        assertTrue(PdfFileManager.getAllPdfFileNameInDir("A").contains("Vertroulike mediese verslag (UNDERW001) "));
    }

    @Test
    public void theDaysAppointmentsComeBackOfflineForTheSameNurseAndDayOfTheYear() throws Exception {
        AppDetailTO app = AppReqServiceRest.getInstance().getAppDetails("nurse", 505);
        // Deleting first lets AddAppReq succeed even if an earlier run left the row behind.
        DBHelper.DeleteAppReq(app, "nurse");
        assertTrue(DBHelper.AddAppReq(app, "nurse"));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(app.getStartTimeStamp());
        // Offline rows are looked up by user and day of year, taken here from the appointment's
        // start time.
        int dayOfYear = day.get(Calendar.DAY_OF_YEAR);

        AppDetailTO[] offline = DBHelper.getAllAppReqs("nurse", dayOfYear);
        assertEquals(1, offline.length);
        assertEquals(app.getId(), offline[0].getId());
        assertEquals("C1006", offline[0].getClients()[0].getClientNumber());
        // dayOfYear % 365 + 1 is the next day number: 120 gives 121, and 365 wraps to 1.
        assertEquals(0, DBHelper.getAllAppReqs("nurse", dayOfYear % 365 + 1).length);
        assertEquals(0, DBHelper.getAllAppReqs("dcnurse", dayOfYear).length);
        // the local database lives in the user's data folder
        assertTrue(new File(System.getProperty("user.home"), ".fastlane/db/nurse.properties").exists());

        // with the server unreachable the nurse's diary comes from there: her own day of this year only
        UserTO nurse = new UserServiceManager().logon("nurse", "nurse");
        ClientSecurityManager.getInstance().setUser(nurse);
        // A role of a different nurse, whose diary has no offline rows.
        RoleTO other = UserServiceRest.getInstance().getUserByName("cnurse").getRoles()[0];
        // serviceTarget is private, so it is swapped by reflection for an address where nothing
        // answers, and the manager then works from the local database.
        Field target = AppReqServiceRest.class.getDeclaredField("serviceTarget");
        target.setAccessible(true);
        // The working target is kept so that finally can restore it for later tests.
        Object online = target.get(AppReqServiceRest.getInstance());
        target.set(AppReqServiceRest.getInstance(), ClientBuilder.newClient().target("http://127.0.0.1:9/fastlane/appReqService"));
        Dialogs.answer("OK");
        try {
            AppDetailTO[] diary = AppReqServiceManager.getInstance().getAppreqsByDate(nurse.getRoles()[0], day);
            assertEquals(1, diary.length);
            assertEquals(app.getId(), diary[0].getId());
            // Same day number in the next year, which the offline lookup must not match.
            day.add(Calendar.YEAR, 1);
            day.set(Calendar.DAY_OF_YEAR, dayOfYear);
            assertEquals(0, AppReqServiceManager.getInstance().getAppreqsByDate(nurse.getRoles()[0], day).length);
            // The nurse's own offline lookup shows no message, even for an empty day.
            assertEquals(0, Dialogs.seen().size());
            // Another nurse's diary offline gives nothing and shows one technical error.
            assertEquals(0, AppReqServiceManager.getInstance().getAppreqsByDate(other, day).length);
            assertEquals(Arrays.asList("A technical Error has occured"), Dialogs.seen());
        } finally {
            target.set(AppReqServiceRest.getInstance(), online);
        }
    }
}
