/*
 * Checks, as a logged-on DC, the menus left by ClientWindowManager.setMenus, and that the Action
 * menu follows the active AppointmentView. The test opens an AppointmentView for request 502 by
 * putting the request in ParameterHolder before showView. It then answers the comment dialog
 * through Dialogs, fires the "No answer" item and reads the request back from
 * AppReqServiceManager. Hiding the view must disable Action again and clear the "appreq"
 * parameter. Items are read only after their menu has been shown and hidden, because the workbench
 * sets them again on show.
 */
package za.co.sybenix.recurring.nurse.client.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.AppointmentView;
import za.co.sybenix.recurring.osgi.Dialogs;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;

/**
 * A DC's menus as they stand once opened (the workbench sets every item again then), and the Action menu on the
 * request of the active AppointmentView: "No answer" from the menu goes to that request.
 */
public class ClientWindowManagerInOsgiTest {

    @After
    public void stopAnswering() {
        Dialogs.stop();
    }

    @Test
    public void theActionMenuWorksOnTheRequestOfTheActiveAppointmentView() throws Exception {
        ClientSecurityManager.getInstance().setUser(new UserServiceManager().logon("dc", "dc"));
        ClientWindowManager.getInstance().setMenus();
        assertFalse(item("View", "Nurse calendar").getEnabled());
        assertTrue(item("View", "My open appointments").getEnabled());
        // Action stays disabled while no AppointmentView is active.
        assertFalse(top("Action").getEnabled());

        SlimAppdetailTO slim = new SlimAppdetailTO();
        slim.setId(502L);
        // The argument is added before showView, so the view opening under secondary id APPVIEW502
        // finds request 502.
        ParameterHolder.getInstance().addAppArgument(slim);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IViewPart view = page.showView(AppointmentView.ID_VIEW, "APPVIEW502", IWorkbenchPage.VIEW_ACTIVATE);
        assertTrue(top("Action").getEnabled());
        // This is queued before the click, so the action's dialog is answered with OK and the
        // given comment text.
        Dialogs.answer("OK", "No answer from the Action menu");
        item("Action", "No answer").notifyListeners(SWT.Selection, new Event());
        // endsWith is used because the stored comment has text in front of the new comment, as the
        // manager test also shows.
        assertTrue(AppReqServiceManager.getInstance().getAppreqByID(502).getComments().endsWith("No answer from the Action menu"));

        page.hideView(view);
        assertFalse(top("Action").getEnabled());
        // Closing the view also clears the request parameter that opening it used.
        assertNull(ParameterHolder.getInstance().getParameter("appreq"));
    }

    /**
     * Returns the menu-bar item whose label matches exactly, or null when none does.
     */
    private static MenuItem top(String label) {
        for (MenuItem top : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems())
            if (top.getText().equals(label))
                return top;
        return null;
    }

    /** The item of a top menu after that menu opened and closed. */
    private static MenuItem item(String menu, String label) {
        // Show and then Hide lets the menu's listeners set each item's enabled state as a real
        // open would, before the items are matched by exact label.
        Menu m = top(menu).getMenu();
        m.notifyListeners(SWT.Show, new Event());
        m.notifyListeners(SWT.Hide, new Event());
        for (MenuItem item : m.getItems())
            if (item.getText().equals(label))
                return item;
        return null;
    }
}
