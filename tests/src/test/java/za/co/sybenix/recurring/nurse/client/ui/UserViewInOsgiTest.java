/*
 * Logs on as the administrator, then, for each of two users, fetches the user, pushes it as
 * UserView's arguments, opens the view and fires the update button's Selection listeners with
 * Dialogs set to press OK. Each pass checks that exactly one dialog was answered, with the success
 * text, and that the stored region matches the one fetched before the update.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/** The administrator's "Update user" on a user of the server stand-in, in UserView as EditUser opens it. */
public class UserViewInOsgiTest {

    /**
     * Without this, the poll timer keeps re-arming after the test and would press OK in dialogs of
     * later tests.
     */
    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void aUserIsUpdatedAsShownWithItsRegion() throws Exception {
        ClientSecurityManager.getInstance().setUser(new UserServiceManager().logon("admin", "admin"));
        // a DC's nurse, and an administrator, whose role the view selects for itself
        for (String username : new String[] {"dcnurse", "admin"}) {
            UserTO user = new UserServiceManager().getUser(username);
            // The arguments are pushed before showView, so the view that opens is the one for this
            // user.
            ParameterHolder.getInstance().pushUserViewArgs(user);
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IViewPart view = page.showView("UserView");
            try {
                Field update = UserView.class.getDeclaredField("updateUserButton");
                update.setAccessible(true);
                // Armed before the press because the press blocks in the dialog's own event loop,
                // where the poll timer answers it; answer also clears seen(), so only this press's
                // dialogs are counted.
                Dialogs.answer("OK");
                ((Button) update.get(view)).notifyListeners(SWT.Selection, new Event());
                // The username as the message shows which of the two passes failed.
                assertEquals(username, Arrays.asList("Action completed successfully"), Dialogs.seen());
                assertEquals(user.getRegion(), new UserServiceManager().getUser(username).getRegion());
            } finally {
                // Hidden in finally, so the second pass opens a fresh view even after a failed
                // assertion.
                page.hideView(view);
            }
        }
    }
}
