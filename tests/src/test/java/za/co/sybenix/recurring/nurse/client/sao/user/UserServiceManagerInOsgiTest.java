package za.co.sybenix.recurring.nurse.client.sao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.osgi.Dialogs;

/**
 * The logon LoginWindow makes, through UserServiceManager inside the product, against the server stand-in:
 * its error path (each role's logon runs through LoginWindowInOsgiTest).
 */
public class UserServiceManagerInOsgiTest {

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void anUnknownUserIsToldM6AndGetsNoUser() {
        Dialogs.answer("OK");
        assertNull(new UserServiceManager().logon("nobody", "nobody"));
        assertEquals(Arrays.asList("Incorrect Username or Password. Access Denied."), Dialogs.seen());
    }
}
