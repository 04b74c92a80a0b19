package za.co.sybenix.recurring.nurse.client.sao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/** The logon LoginWindow makes, through UserServiceManager inside the product, against the server stand-in. */
public class UserServiceManagerInOsgiTest {

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void everyRoleLogsOnWithItsUserNameAsPassword() {
        String[] names = {"admin", "dc", "dcadmin", "nurse", "doctor"};
        int[] roleTypes = {3, 2, 2, 1, 1};
        for (int i = 0; i < names.length; i++) {
            UserTO user = new UserServiceManager().logon(names[i], names[i]);
            assertEquals(names[i], user.getUsername());
            assertEquals(names[i], roleTypes[i], user.getRoles()[0].getRoleType());
        }
    }

    @Test
    public void anUnknownUserIsToldM6AndGetsNoUser() {
        Dialogs.answer("OK");
        assertNull(new UserServiceManager().logon("nobody", "nobody"));
        assertEquals(Arrays.asList("Incorrect Username or Password. Access Denied."), Dialogs.seen());
    }
}
