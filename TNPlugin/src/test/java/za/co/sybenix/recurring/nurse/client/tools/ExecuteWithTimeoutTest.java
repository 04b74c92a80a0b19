/*
 * Checks that ExecuteWithTimeout runs its task once per instance: a second execute on the same
 * instance throws instead of blocking.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The timed run behind the report and form progress dialogs: an instance runs once.
 */
public class ExecuteWithTimeoutTest {

    /**
     * The 10-second limit turns a second run that hangs into a failure rather than a stalled
     * build.
     */
    @Test(timeout = 10000)
    public void aSecondRunOfTheSameInstanceIsRefusedInsteadOfWaitingForever() {
        // A one-element array lets the anonymous task increment a counter that the test can read.
        final int[] runs = new int[1];
        ExecuteWithTimeout run = new ExecuteWithTimeout(new TimedTask() {
            public void execute() {
                runs[0]++;
            }
        }, 5);
        run.executeAndWait();
        assertEquals(1, runs[0]);
        try {
            run.execute();
            fail("a second run must be refused");
        } catch (IllegalArgumentException expected) {
            // The count still being 1 shows that the task did not run before the refusal.
            assertEquals(1, runs[0]);
        }
    }
}
