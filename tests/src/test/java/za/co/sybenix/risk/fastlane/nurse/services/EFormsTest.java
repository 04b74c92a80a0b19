/*
 * Tests "appointment done" on request 504, whose client is 605, with the nurse logged on once. One
 * test sends a whole compressed form twice. Another sends bsdiff patches against a blank template
 * the test writes under Server.templates(). The third reads the form prefill data for the client.
 * Both done tests act on request 504 on the same server, so what one stores is visible to the
 * other.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import ie.wombat.jbdiff.JBDiff;
import ie.wombat.jbdiff.JBUtil;
import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** "Appointment done" with completed forms (whole or patched), the forms stored per client, and form prefill data. */
public class EFormsTest {
    private static final long CLIENT = 605; // C1005 on request 504, booked with the nurse
    private static AppReqService appReqs;
    private static EFormService eforms;
    private static UserTO nurse;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
        eforms = EFormServiceRest.getInstance();
        nurse = UserServiceRest.getInstance().logon("nurse", "nurse");
    }

    /**
     * The patch flag says whether the bytes are a whole compressed form or a bsdiff patch; a whole
     * form is sent with checksum 0.
     */
    private static PdfFormTO form(String formName, byte[] bytes, boolean patch, long checkSum) {
        PdfFormTO f = new PdfFormTO();
        f.setClientNumber("C1005");
        f.setClientName("Sipho Ndlovu");
        f.setFormName(formName);
        f.setCode("M001");
        f.setLang("E");
        f.setPatch(patch);
        f.setCheckSum(checkSum);
        f.setZipFileBytes(bytes);
        return f;
    }

    /**
     * Returns the first stored form with that name; get() throws if there is none, which fails the
     * test.
     */
    private static EFormTO stored(String formName) {
        return Arrays.stream(eforms.getEFormsForClient(CLIENT)).filter(e -> e.getFormName().equals(formName)).findFirst().get();
    }

    @Test
    public void doneStoresTheFormsAndIsSafeToRepeat() throws Exception {
        // The bytes are compressed before sending, and getEform is expected to return them
        // uncompressed, as checked below.
        byte[] pdf = "%PDF-1.4 nurse examination, completed".getBytes(StandardCharsets.US_ASCII);
        PdfFormTO[] forms = {form("UNDERW001", Util.compressBytes(pdf), false, 0)};
        AppDetailTO a = appReqs.getAppDetails("nurse", 504);
        assertEquals(0, appReqs.setAppointmentDoneAction(nurse, null, a, forms).length);
        // Done is called twice with the same form: both calls report no failed forms, and only one
        // copy is stored.
        assertEquals(0, appReqs.setAppointmentDoneAction(nurse, null, a, forms).length);

        assertEquals(1, Arrays.stream(eforms.getEFormsForClient(CLIENT)).filter(e -> e.getFormName().equals("UNDERW001")).count());
        EFormTO f = stored("UNDERW001");
        assertEquals("M001", f.getMCode());
        assertArrayEquals(pdf, eforms.getEform(f.getId()));
        // Sending the form works for request 504, where it was stored, and is refused for request
        // 505.
        assertTrue(eforms.sendEFormToFilenet(504, f.getId()));
        assertFalse(eforms.sendEFormToFilenet(505, f.getId()));

        AppDetailTO done = appReqs.getAppDetails("nurse", 504);
        assertEquals("Completed", done.getOriginator().getStatus().getDescription());
        // Two done calls leave exactly one history entry with action 10.
        assertEquals(1, Arrays.stream(appReqs.getHistory(done)).filter(l -> l.getAction().getId() == 10).count());
    }

    @Test
    public void patchIsAppliedToTheBlankTemplateAndCheckedBySum() throws Exception {
        // The blank template for form 010 in language E is written as UWFORM010/010E.pdf; form 002
        // gets none.
        File dir = new File(Server.templates(), "UWFORM010");
        dir.mkdirs();
        File blank = new File(dir, "010E.pdf");
        Files.write(blank.toPath(), "%PDF-1.4 blood tests: sugar [ ] HIV [ ] signature ________".getBytes(StandardCharsets.US_ASCII));
        File completed = File.createTempFile("completed", ".pdf");
        Files.write(completed.toPath(), "%PDF-1.4 blood tests: sugar [x] HIV [x] signature S.Ndlovu".getBytes(StandardCharsets.US_ASCII));
        // The patch turns the blank into the completed file; the checksum is taken from the
        // completed file.
        byte[] patch = JBDiff.bsdiff(blank, completed);
        long sum = JBUtil.getChecksum(completed);

        // The same patch is sent three times: with the right template and sum, with no template,
        // and with the sum off by one.
        String[] failed = appReqs.setAppointmentDoneAction(nurse, null, appReqs.getAppDetails("nurse", 504), new PdfFormTO[] {
                form("UNDERW010", patch, true, sum), form("UNDERW002", patch, true, sum), form("UNDERW020", patch, true, sum + 1)});
        // there is no blank template for 002, and the sum sent for 020 is not the completed file's
        assertArrayEquals(new String[] {"C1005_UNDERW002", "C1005_UNDERW020"}, failed);
        // The stored form equals the completed file, so the patch was applied to the blank
        // template.
        assertArrayEquals(Files.readAllBytes(completed.toPath()), eforms.getEform(stored("UNDERW010").getId()));
    }

    @Test
    public void formDataHasTheClientTheNurseAndTheRequirementFlags() {
        // The prefill data comes from the server's records for client 605: policy, surname, the
        // nurse's name and HPCSA number, and the requirement flags.
        FormDTO d = eforms.getFormData(CLIENT);
        assertEquals("1000004", d.getPolicyNumber());
        assertEquals("Ndlovu", d.getClientSurname());
        assertEquals("Nomsa", d.getNurseFirstName());
        assertEquals("HP1007", d.getNurseHPCSA());
        assertTrue(d.isRequirementHivElisa());
        assertFalse(d.isRequirementBloodSugar());
    }
}
