package za.co.sybenix.recurring.nurse.util;

import static org.junit.Assert.*;

import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;

/**
 * The background queue ("Appointment done" while the server is down): a call that fails is not
 * done, and the queue runs it again on its next pass.
 */
public class WebCallerTest {

    @Test
    public void runsAFailedCallAgainOnTheNextPass() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        WebCall call = new WebCall(new ServiceAction() {
            public Object performService() throws Exception {
                if (runs.incrementAndGet() == 1) throw new ConnectException("Connection refused");
                return "sent";
            }
        }, 1L, 0, "Queued call");
        WebCaller caller = WebCaller.getIntance();
        caller.addWebCall(call);
        Thread queue = new Thread(caller);
        queue.start();
        try {
            waitForStatus(call, WebCall.STATUS_ERROR);
            assertEquals("Connection refused", call.getError());
            // ends the two-minute sleep between passes, so the next pass starts at once
            queue.interrupt();
            waitForStatus(call, WebCall.STATUS_DONE);
            assertEquals(2, runs.get());
            assertEquals("sent", call.getReturnObject());
        } finally {
            caller.stop();
            queue.interrupt();
        }
    }

    private static void waitForStatus(WebCall call, int status) throws InterruptedException {
        for (int i = 0; i < 200 && call.getStatus() != status; i++) {
            Thread.sleep(50);
        }
        assertEquals(status, call.getStatus());
    }
}
