/*
 * Drives the SearchAppointmentRequestHistory action as a logged-on DC would, and reads back what
 * it shows. Each search queues answers for the search dialog, runs the action, and reads the
 * surname column of the table in the DCAppointmentView with secondary id "history" through
 * reflection. Both searches reuse the same action and the same view, so the second result shows
 * that the list is replaced rather than added to. The view is hidden after the test, so the next
 * test starts without it.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.DCAppointmentView;
import za.co.sybenix.recurring.osgi.Dialogs;

/** View > Search appointment request history: the seed's requests of the searched surname in the one history list. */
public class SearchAppointmentRequestHistoryInOsgiTest {
    /**
     * The test and the cleanup both use this window's active page to find the view with secondary
     * id "history".
     */
    private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    @After
    public void closeTheList() {
        // Dialog answering is stopped before the view is hidden; a null reference means the search
        // never opened the list.
        Dialogs.stop();
        IViewReference list = window.getActivePage().findViewReference("DCAppointmentView", "history");
        if (list != null) window.getActivePage().hideView(list);
    }

    @Test
    public void eachSearchFillsTheHistoryList() throws Exception {
        // The action runs for the current user, so the DC is logged on and set in
        // ClientSecurityManager before init.
        ClientSecurityManager.getInstance().setUser(new UserServiceManager().logon("dc", "dc"));
        SearchAppointmentRequestHistory action = new SearchAppointmentRequestHistory();
        action.init(window);
        // Smith is expected in two rows and then Jones in one, because each search refills the
        // list.
        assertEquals(Arrays.asList("Smith", "Smith"), surnamesFound(action, "Smith"));
        assertEquals(Arrays.asList("Jones"), surnamesFound(action, "Jones"));
    }

    private List<String> surnamesFound(SearchAppointmentRequestHistory action, String surname) throws Exception {
        Dialogs.answer("Search", "*", surname, "*", "*"); // name, surname, policy number, policy alpha
        action.run(null);
        Dialogs.stop();
        IWorkbenchPage page = window.getActivePage();
        // appTable is private, so it is read by reflection; getView(false) returns the view
        // without restoring it.
        Field f = DCAppointmentView.class.getDeclaredField("appTable");
        f.setAccessible(true);
        Table table = (Table) f.get(page.findViewReference("DCAppointmentView", "history").getView(false));
        List<String> surnames = new ArrayList<String>();
        // Column 1 of each row holds the surname.
        for (TableItem row : table.getItems()) surnames.add(row.getText(1));
        return surnames;
    }
}
