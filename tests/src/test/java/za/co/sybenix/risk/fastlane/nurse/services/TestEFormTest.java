/*
 * Runs the TestEForm program against a server seeded with a renumbered copy of seed.json, and
 * compares what it prints with the expected lines. The seed is edited so that client 605 takes id
 * 7311, then written to a temporary file. That file is handed to the server through the
 * fastlane.seed property, which is cleared once the server has started.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.services.test.TestEForm;
import za.co.sybenix.stub.fastlane.Main;

/** The program TestEForm: the short medical prefill of client 7311, read from the stand-in and printed. */
public class TestEFormTest {

    @BeforeClass
    public static void server() throws Exception {
        String seed;
        try (InputStream in = Main.class.getResourceAsStream("/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // TestEForm asks for client 7311: here the seed's client 605 (request 504, booked with the nurse) has that id
        String renumbered = seed.replace("{\"id\": 605,", "{\"id\": 7311,");
        // 605 becomes 7311, one character longer, so a length grown by exactly one shows a single
        // occurrence was replaced; no match would leave the length unchanged.
        assertEquals(seed.length() + 1, renumbered.length());
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), renumbered);
        System.setProperty("fastlane.seed", file.getPath());
        try {
            Server.start();
        } finally {
            // The property is cleared so that later starts in this JVM do not pick up this edited
            // seed.
            System.clearProperty("fastlane.seed");
        }
    }

    @Test
    public void printsTheClientAndTheBookedNurse() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with auto-flush and restored in finally, even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            TestEForm.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Name Sipho Ndlovu\nNurse Dlamini N\n", printed.toString());
    }
}
