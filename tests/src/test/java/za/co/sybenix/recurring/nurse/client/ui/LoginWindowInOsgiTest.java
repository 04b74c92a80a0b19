/*
 * Drives the real LoginWindow from the UI thread. A timer started before each test watches the
 * shells: it records and confirms each "Fastlane DC" message box and picks "tpp" in the
 * third-party list. Each login queues an asyncExec that fills the name and password fields and
 * presses Login, then opens the window, whose event loop runs that runnable; a window still
 * undisposed afterwards marks a refused login. The tests check the menus per role, offline logon
 * while the user service address is switched away, and the unlock of LockScreenAction.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.ws.rs.client.ClientBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.sybenix.recurring.client.TNPlugin.actions.LockScreenAction;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.User;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/**
 * The program's one login window inside the product: every role online against the server stand-in and the
 * menus setMenus then leaves it, the nurse's offline logon from the local database and its session limit, and the
 * screen lock (File > Lock screen) that only the logged-on user's password opens.
 * The messages it shows are read and answered with OK, and in the third-party list "tpp" is chosen, each
 * once it has been open for a moment (a dialog answered while it opens would not finish opening).
 */
public class LoginWindowInOsgiTest {
    /**
     * Message texts the timer answered, in order of appearance; the tests compare slices of this
     * list.
     */
    private final List<String> seen = new ArrayList<String>();
    /**
     * Shells noted on an earlier tick; a shell is answered only from the next tick, at least 100
     * ms after it was first seen.
     */
    private final List<Shell> opened = new ArrayList<Shell>();
    /**
     * The timer checks this on each tick, and setting it false after a test ends the rescheduling.
     */
    private boolean answering;

    @Before
    public void answer() {
        answering = true;
        final Display display = Display.getCurrent();
        display.timerExec(100, new Runnable() {
            public void run() {
                if (!answering)
                    return;
                // Rescheduling before the loop keeps the timer running even if handling a shell
                // throws.
                display.timerExec(100, this);
                for (Shell s : display.getShells()) {
                    if (!s.isVisible()) {
                        continue;
                    } else if (!opened.contains(s)) {
                        opened.add(s);
                    } else if ("Fastlane DC".equals(s.getText())) {
                        // The first Text in the message box holds the message and its first Button
                        // confirms it.
                        seen.add(find(s, Text.class, 0).getText());
                        find(s, Button.class, 0).notifyListeners(SWT.Selection, new Event());
                    } else if ("Select Third Party".equals(s.getText())) {
                        Table t = find(s, Table.class, 0);
                        for (int i = 0; i < t.getItemCount(); i++)
                            if (t.getItem(i).getText(0).equals("tpp"))
                                t.setSelection(i);
                        // A double-click on the table confirms the row selected, which is the
                        // "tpp" row when one exists.
                        t.notifyListeners(SWT.MouseDoubleClick, new Event());
                    }
                }
            }
        });
    }

    @After
    public void stopAnswering() {
        answering = false;
    }

    @Test
    public void everyRoleLogsOnOnlineAndGetsItsMenus() {
        // Each string lists the enabled top menus in bar order, and adds "Nurse calendar" after
        // View when that item is enabled.
        assertEquals("File View", menusAfterLogin("dc"));
        assertEquals("File Administrator", menusAfterLogin("admin"));
        assertEquals("File View Nurse calendar", menusAfterLogin("doctor"));
        // a DC of type Admin chooses the third-party nurse to work for
        assertEquals("File View Nurse calendar", menusAfterLogin("dcadmin"));
        // The current user becomes the chosen third-party nurse, while the logged-in user stays
        // the admin.
        assertEquals("tpp", ClientSecurityManager.getInstance().getUser().getUsername());
        assertEquals("dcadmin", ClientSecurityManager.getInstance().getLoggedInUser().getUsername());
    }

    @Test
    public void aNurseLogsOnOfflineFromTheLocalDatabaseUntilHerSessionExpires() throws Exception {
        // Logs on online first, so the offline logons below have a kept nurse to check against.
        assertEquals("nurse", login("nurse", "nurse").getUsername());
        // userTarget is private; it is replaced by reflection with an address where nothing
        // answers, and put back in finally.
        Field target = UserServiceRest.class.getDeclaredField("userTarget");
        target.setAccessible(true);
        Object online = target.get(UserServiceRest.getInstance());
        target.set(UserServiceRest.getInstance(), ClientBuilder.newClient().target("http://127.0.0.1:9/fastlane/userService"));
        try {
            String unavailable = "Fastlane service not available, please check connection";
            assertEquals("nurse", login("nurse", "nurse").getUsername());
            assertNull(login("nurse", "wrong"));
            assertNull(login("dc", "dc")); // only nurses and doctors are kept for offline logon
            // Every offline attempt shows the unavailable message first; the wrong password adds
            // the access-denied message, while the DC gets only the unavailable one.
            assertEquals(Arrays.asList(unavailable, unavailable, "Incorrect Username or Password. Access Denied.", unavailable),
                    seen.subList(0, 4));

            User kept = DBHelper.getUser("nurse");
            Field lastLogin = User.class.getDeclaredField("lastLogin");
            lastLogin.setAccessible(true);
            // Backdates the kept last login by 8 days (8 × 24 × 3600 × 1000 = 691200000 ms), so
            // the next offline logon is refused as expired.
            lastLogin.set(kept, new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
            DBHelper.addUser(kept);
            assertNull(login("nurse", "nurse"));
            assertEquals(Arrays.asList(unavailable, "Your session has expired. Please make sure you are online to login."),
                    seen.subList(4, 6));
        } finally {
            target.set(UserServiceRest.getInstance(), online);
        }
    }

    @Test
    public void theScreenLockedFromTheFileMenuOpensOnlyForTheUsersOwnPassword() {
        // The lock window shows the user name read-only with the main window hidden; a wrong
        // password leaves it open, and the user's own password closes it and shows the main window
        // again.
        assertEquals(Arrays.asList("nurse editable false, main shown false", "wrong: closed false, main shown false",
                "nurse: closed true, main shown true"), lockAndUnlock("nurse"));
        // a DC of type Admin working for the third-party nurse unlocks with the admin's own password
        assertEquals(Arrays.asList("dcadmin editable false, main shown false", "wrong: closed false, main shown false",
                "dcadmin: closed true, main shown true"), lockAndUnlock("dcadmin"));
        // Only the two wrong passwords produced messages.
        assertEquals(Arrays.asList("Incorrect Username or Password. Access Denied.",
                "Incorrect Username or Password. Access Denied."), seen);
    }

    /** Logs on, locks the screen from the File menu, and types a wrong and then the user's own password. */
    private static List<String> lockAndUnlock(final String username) {
        // These users' passwords equal their usernames.
        assertNotNull(login(username, username));
        final Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        final List<String> states = new ArrayList<String>();
        // Queued before LockScreenAction.run, so it runs from the lock window's event loop and
        // handles each shell whose title starts with "Fastlane DC Login".
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                for (Shell s : Display.getCurrent().getShells()) {
                    if (s.isDisposed() || !s.getText().startsWith("Fastlane DC Login"))
                        continue;
                    try {
                        Text name = find(s, Text.class, 0);
                        // Text 0 is the user name, Text 1 the password and Button 0 Login, as in
                        // the login window.
                        states.add(name.getText() + " editable " + name.getEditable() + ", main shown " + main.isVisible());
                        for (String password : new String[] {"wrong", username}) {
                            find(s, Text.class, 1).setText(password);
                            find(s, Button.class, 0).notifyListeners(SWT.Selection, new Event()); // Login
                            states.add(password + ": closed " + s.isDisposed() + ", main shown " + main.isVisible());
                        }
                    } finally {
                        // A window that the right password did not close is disposed, so run
                        // returns even when a check fails.
                        if (!s.isDisposed())
                            s.dispose();
                    }
                }
            }
        });
        new LockScreenAction().run(null);
        return states;
    }

    private static String menusAfterLogin(String username) {
        assertNotNull(username, login(username, username));
        ClientWindowManager.getInstance().setMenus();
        StringBuilder on = new StringBuilder();
        for (MenuItem top : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems()) {
            // Builds a string such as " File View Nurse calendar", whose leading space trim
            // removes at the end.
            if (top.getEnabled())
                on.append(' ').append(top.getText());
            if (top.getText().equals("View"))
                for (MenuItem item : top.getMenu().getItems())
                    if (item.getText().equals("Nurse calendar") && item.getEnabled())
                        on.append(" Nurse calendar");
        }
        return on.toString().trim();
    }

    /** Types the name and password into the login window and presses Login; the user when the window closed. */
    private static UserTO login(final String username, final String password) {
        final LoginWindow window = new LoginWindow();
        // An array, so the anonymous runnable can set the flag that is read after open returns.
        final boolean[] refused = new boolean[1];
        // Queued before open, so it runs from the window's event loop once the window is up.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                Text[] fields = {find(window.shell, Text.class, 0), find(window.shell, Text.class, 1)};
                fields[0].setText(username);
                fields[1].setText(password);
                find(window.shell, Button.class, 0).notifyListeners(SWT.Selection, new Event()); // Login
                // a refused login leaves the window open for another try
                refused[0] = !window.shell.isDisposed();
                // Disposing a refused window ends the loop in open, so the test goes on.
                if (refused[0])
                    window.dispose();
            }
        });
        window.open();
        // On success the user comes from ClientSecurityManager, where the login put it.
        return refused[0] ? null : ClientSecurityManager.getInstance().getUser();
    }

    private static <T extends Control> T find(Shell shell, Class<T> type, int index) {
        // A one-element array shares the number of matches still to skip across the whole
        // recursion.
        int[] left = {index};
        return find(shell, type, left);
    }

    private static <T extends Control> T find(Control c, Class<T> type, int[] left) {
        // The search goes depth first, a control before its children; the post-decrement counts
        // down only on matches, so index 0 is the first matching control in that order.
        if (type.isInstance(c) && left[0]-- == 0)
            return type.cast(c);
        if (c instanceof org.eclipse.swt.widgets.Composite)
            for (Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
                T found = find(child, type, left);
                if (found != null)
                    return found;
            }
        // Null when fewer than index + 1 controls of the type exist.
        return null;
    }
}
