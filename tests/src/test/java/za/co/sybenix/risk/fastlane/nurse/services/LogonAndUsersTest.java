/*
 * Exercises logon and user maintenance through UserServiceRest against a server started by
 * Server.start. The tests rely on the seeded users nurse, dc, dcadmin and tpp, and on each user's
 * roles pointing back to their owner. One test creates jdoe, finds it by wildcard, renames it and
 * logs it on. It then shows that creation refuses a repeated username and an empty one. Those
 * additions stay in the shared server for the rest of the class.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.exceptions.DuplicateEntityException;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.exceptions.UnauthorizedUserException;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MandatoryFieldsException;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserService;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** Logon and user maintenance through UserServiceRest against the stand-in. */
public class LogonAndUsersTest {
    private static UserService users;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        users = UserServiceRest.getInstance();
    }

    @Test
    public void logonGivesTheUserWithRolesAndPassword() throws Exception {
        // Logon returns the whole user, including its password and its roles.
        UserTO u = users.logon("nurse", "nurse");
        assertEquals("Nomsa", u.getFirstName());
        assertEquals("nurse", u.getPassword());
        assertEquals(1, u.getRoles()[0].getRoleType());
        assertEquals("Nurse", u.getRoles()[0].getType());
        // The role's own user reference is filled in, so the surname can be reached from the role
        // as well.
        assertEquals("Dlamini", u.getRoles()[0].getUser().getSurname());
    }

    @Test
    public void logonRefusesAWrongPasswordAndAnUnknownUser() throws Exception {
        // The two failures are told apart by type: a known user with a bad password gives
        // UnauthorizedUserException, and a username not found gives EntityNotFoundException.
        try {
            users.logon("nurse", "wrong");
            fail("wrong password accepted");
        } catch (UnauthorizedUserException expected) {
        }
        try {
            users.logon("nobody", "nobody");
            fail("unknown user accepted");
        } catch (EntityNotFoundException expected) {
        }
    }

    @Test
    public void createdUserIsFoundByWildcardUpdatedAndItsNameIsTaken() throws Exception {
        // No password is set here, so the new user's first logon decides it.
        UserTO u = new UserTO();
        u.setUsername("jdoe");
        u.setFirstName("Jane");
        u.setSurname("Doe");
        u.setActive(true);
        RoleTO r = new RoleTO();
        r.setRoleType((short) 2);
        r.setType("DC (HO)");
        u.setRoles(new RoleTO[] {r});
        // The returned user carries the id that the server assigned.
        assertNotNull(users.createUser(u).getId());

        // The first name pattern is lowercase while the stored name is Jane, so the match must
        // ignore case. Only one seeded or created user has a first name starting ja and a surname
        // starting D.
        UserTO[] found = users.findUsers("ja*", "D*");
        assertEquals(1, found.length);
        assertEquals("jdoe", found[0].getUsername());
        found[0].setSurname("Dough");
        users.updateUser(found[0]);
        assertEquals("Dough", users.getUserByName("jdoe").getSurname());
        // the first logon sets the password of a new user
        assertEquals("secret", users.logon("jdoe", "secret").getPassword());

        // u still has the username jdoe, so this second create collides with the first.
        try {
            users.createUser(u);
            fail("duplicate username accepted");
        } catch (DuplicateEntityException expected) {
        }
        // An empty username counts as missing, just like an absent one.
        u.setUsername("");
        try {
            users.createUser(u);
            fail("user without username accepted");
        } catch (MandatoryFieldsException expected) {
        }
    }

    @Test
    public void rolesAreListedByKind() throws Exception {
        // The seed holds four nurse roles; getContractNurses gives names as first name and surname
        // joined by a space.
        assertEquals(4, users.getAllNurses().length);
        assertTrue(Arrays.stream(users.getAllDcs()).anyMatch(r -> "Admin".equals(r.getType()) && r.getUser().getUsername().equals("dcadmin")));
        assertEquals("tpp", users.getAllThirdPartyNurses()[0].getUser().getUsername());
        assertArrayEquals(new String[] {"Sarah Jacobs"}, users.getContractNurses());
    }
}
