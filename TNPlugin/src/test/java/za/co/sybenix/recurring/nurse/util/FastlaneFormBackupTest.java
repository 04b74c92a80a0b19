/*
 * Points ClientProperties' backup folder at a fresh temporary directory by setting its static
 * fields through reflection. It then drives FastlaneFormBackup: make a backup from a form file,
 * find its descriptor by a property, and read the form's bytes back. It also ages copies by
 * renaming them with an older date prefix and runs the clean-up, and checks a very long client
 * name. All tests share the one backup folder, so each test picks out its own backup by client
 * number, policy number or file suffix.
 */
package za.co.sybenix.recurring.nurse.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The e-form backups (.flb) that "Appointment done" writes before it sends the forms: one restores the
 * bytes of the form it was made from, and the start's clean-up removes those past 90 days.
 */
public class FastlaneFormBackupTest {

    /**
     * Shared by all tests; only its temporary parent is created here, not the folder itself.
     */
    private static File backupDir;

    @BeforeClass
    public static void backupFolder() throws Exception {
        backupDir = new File(Files.createTempDirectory("fastlane").toFile(), "backup/Forms");
        // the settings as loaded (client.properties, when on the class path), with the backup folder here
        try {
            // Any failure while loading the settings is ignored, because the fields are filled in
            // by hand just below.
            ClientProperties.getInstance();
        } catch (RuntimeException e) {
        }
        Field props = ClientProperties.class.getDeclaredField("properties");
        props.setAccessible(true);
        // If loading left no Properties object, an empty one is put in so the backup folder can
        // still be set.
        if (props.get(null) == null)
            props.set(null, new Properties());
        ((Properties) props.get(null)).setProperty("client.eformbackupdir", backupDir.getPath());
        Field single = ClientProperties.class.getDeclaredField("singleton");
        single.setAccessible(true);
        // Makes an instance through the private constructor only when none exists, so the class
        // has one that reads the properties set above.
        if (single.get(null) == null) {
            Constructor<ClientProperties> c = ClientProperties.class.getDeclaredConstructor();
            c.setAccessible(true);
            single.set(null, c.newInstance());
        }
    }

    private static File form(String name, byte[] bytes) throws Exception {
        // Each form file gets its own temporary directory, so two tests that use the same file
        // name do not clash.
        File f = new File(Files.createTempDirectory("C1005").toFile(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void aBackupRestoresTheFormsBytes() throws Exception {
        // Encoded as ISO-8859-1 with accented characters, so any re-encoding of the content on the
        // way through would change these bytes and fail the array comparison.
        byte[] pdf = "%PDF-1.4 completed form \u00e9\u00fc".getBytes("ISO-8859-1");
        FastlaneFormBackup backup = new FastlaneFormBackup();
        // The last argument ends up at the end of the backup file name, as the second test's
        // "7.flb" filter shows.
        assertTrue(backup.createFastlaneBackupForm("LA", "1000004", "Ren\u00e9 M\u00fcller-Kr\u00eb\u00eb", "C1005", form("C1005_001E.pdf", pdf), 0));

        String descriptor = null;
        // The map's values are descriptor strings, and other tests' backups are in the same
        // folder, so the one for client C1005 is picked out by its client number.
        for (Object d : backup.getAllBackupFileDescriptors().values())
            if (backup.getPropertyFromDescriptor((String) d, FastlaneFormBackup.CLIENT_NUMBER).equals("C1005"))
                descriptor = (String) d;
        assertEquals("Ren\u00e9 M\u00fcller-Kr\u00eb\u00eb", backup.getPropertyFromDescriptor(descriptor, FastlaneFormBackup.CLIENT_NAME));
        assertEquals("C1005_001E.pdf", backup.getPropertyFromDescriptor(descriptor, FastlaneFormBackup.ORIGINAL_FILENAME));
        // The backup file name taken from the descriptor is the key used to read the bytes back.
        String name = backup.getPropertyFromDescriptor(descriptor, FastlaneFormBackup.BACKUP_FILENAME);
        assertArrayEquals(pdf, backup.getEFormFileBytesFromBackupFile(name));
    }

    @Test
    public void backupsPast90DaysGoAndNewerOnesStay() throws Exception {
        FastlaneFormBackup backup = new FastlaneFormBackup();
        File f = form("C1006_010E.pdf", "%PDF-1.4 blood".getBytes("ISO-8859-1"));
        assertTrue(backup.createFastlaneBackupForm("LA", "1000005", "Sipho Ndlovu", "C1006", f, 7));
        // Finds the backup just made by the suffix its last argument of 7 gives.
        File made = backupDir.listFiles((d, n) -> n.endsWith("7.flb"))[0];
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -91);
        // The first eight characters of the name are the yyyyMMdd date, so this copy keeps the
        // rest of the name but is dated 91 days ago.
        File old = new File(backupDir, day.format(c.getTime()) + made.getName().substring(8));
        // -91 + 2 puts this copy 89 days back, inside the limit; its suffix becomes "8.flb" so it
        // does not overwrite the original.
        c.add(Calendar.DATE, 2);
        File recent = new File(backupDir, day.format(c.getTime()) + made.getName().substring(8).replace("7.flb", "8.flb"));
        Files.copy(made.toPath(), old.toPath());
        Files.copy(made.toPath(), recent.toPath());

        // Files.copy does not carry over modification times, so both copies have new file times;
        // the clean-up can only tell them apart by the date in their names.
        backup.removeBackupsOlderThanXDays(90);

        assertFalse(old.exists());
        assertTrue(recent.exists());
        // Today's backup stays too.
        assertTrue(made.exists());
    }

    @Test
    public void aLongClientNameLeavesTheRestoredFormWhole() throws Exception {
        byte[] pdf = "%PDF-1.4 long name".getBytes("ISO-8859-1");
        StringBuilder name = new StringBuilder();
        // Each pass adds 24 characters, so the loop runs 13 times and ends at 312 characters.
        while (name.length() < 300)
            name.append("Nomvula Dlamini-Khumalo ");
        FastlaneFormBackup backup = new FastlaneFormBackup();
        assertTrue(backup.createFastlaneBackupForm("LA", "1000006", name.toString(), "C1007", form("C1007_001E.pdf", pdf), 3));

        int found = 0;
        // Each entry's key is the backup file name and its value is the descriptor, the same
        // pairing used in the first test.
        for (Object e : backup.getAllBackupFileDescriptors().entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (backup.getPropertyFromDescriptor((String) entry.getValue(), FastlaneFormBackup.POLICY_NUMBER).equals("1000006")) {
                assertArrayEquals(pdf, backup.getEFormFileBytesFromBackupFile((String) entry.getKey()));
                found++;
            }
        }
        // Exactly one backup carries this policy number, so the long name neither split nor
        // duplicated the entry.
        assertEquals(1, found);
    }
}
