/*
 * Starts the product as its application does (log4j, display, local database, workbench) and lets
 * the tests wait for the workbench's startup-complete event. When that event fires, the handler
 * queues the test run on the UI thread, stores the JUnit result in a one-element array and closes
 * the workbench, which makes createAndRunWorkbench return. start then disposes the display and
 * turns the stored result into the exit code.
 */
package za.co.sybenix.recurring.osgi;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

import za.co.sybenix.recurring.client.TNPlugin.ApplicationWorkbenchAdvisor;
import za.co.sybenix.recurring.nurse.db.DBManager;

/**
 * Application TNPlugin.testrunner (fragment.xml of the test fragment, see run-in-osgi.sh): runs every
 * class named *InOsgiTest of the fragment with JUnit 4 inside the product, on the UI thread of the
 * product's own workbench window (as Application starts it: log4j, display, local database, workbench
 * with ApplicationWorkbenchAdvisor), and exits with 1 when a test failed. The window opens with no user
 * logged on; postStartup (maximise, ClientWindowManager.setMenus) is left to the tests. -Dosgi.test=REGEX
 * keeps only the classes whose simple name matches.
 */
public class OsgiTestRunner implements IApplication {

    public Object start(IApplicationContext context) throws Exception {
        // Logging is configured from the product bundle's log4j.properties before the display,
        // database or workbench start.
        PropertyConfigurator.configure(Platform.getProduct().getDefiningBundle().getEntry("log4j.properties"));
        final Display display = PlatformUI.createDisplay();
        DBManager.getinstance().startDB();
        // A one-element array, because the anonymous classes can only capture final locals; the
        // UI-thread runnable writes it, and start reads it after the workbench loop has ended.
        final Result[] result = new Result[1];
        try {
            PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
                public void preStartup() {
                    // the tests start once the workbench has started up completely
                    PlatformUI.getWorkbench().getService(IEventBroker.class).subscribe(
                            UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler() {
                                public void handleEvent(Event event) {
                                    // asyncExec runs the tests from the event loop after the event
                                    // handler has returned, not inside the event delivery.
                                    display.asyncExec(new Runnable() {
                                        public void run() {
                                            try {
                                                result[0] = runTests();
                                            } finally {
                                                // Closing in finally ends the workbench loop even
                                                // when runTests throws; without it
                                                // createAndRunWorkbench would never return and the
                                                // process would hang.
                                                PlatformUI.getWorkbench().close();
                                            }
                                        }
                                    });
                                }
                            });
                }

                // Overridden empty, so the advisor's own postStartup (maximise, menus) does not
                // run and the tests set these up themselves.
                public void postStartup() {
                }
            });
        } finally {
            display.dispose();
        }
        // A null result (no matching class, or runTests threw) and any failed test both give exit
        // code 1.
        return result[0] != null && result[0].wasSuccessful() ? IApplication.EXIT_OK : Integer.valueOf(1);
    }

    private static Result runTests() {
        Bundle host = Platform.getBundle("TNPlugin");
        String filter = System.getProperty("osgi.test", ".*");
        List<String> names = new ArrayList<String>();
        // The search is recursive from the bundle root, and findEntries returns null when nothing
        // matches, hence the null check.
        Enumeration<URL> found = host.findEntries("/", "*InOsgiTest.class", true);
        while (found != null && found.hasMoreElements()) {
            String path = found.nextElement().getPath();
            // An entry path is turned into a class name, e.g. "/za/co/x/UserViewInOsgiTest.class"
            // gives "za.co.x.UserViewInOsgiTest".
            String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
            // String.matches needs the whole simple name to match, e.g. -Dosgi.test=User.* keeps
            // UserViewInOsgiTest but not ReportViewInOsgiTest.
            if (name.substring(name.lastIndexOf('.') + 1).matches(filter))
                names.add(name);
        }
        // Sorted by full name, so the classes run in the same order on each run.
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String name : names) {
            try {
                classes.add(host.loadClass(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // An empty selection is reported and returns null, which start turns into exit code 1.
        if (classes.isEmpty()) {
            System.out.println("OSGI TESTS: no class named *InOsgiTest matches " + filter);
            return null;
        }
        JUnitCore junit = new JUnitCore();
        junit.addListener(new RunListener() {
            public void testStarted(Description d) {
                System.out.println("OSGI TEST " + d.getDisplayName());
            }
        });
        junit.addListener(new TextListener(System.out));
        Result result = junit.run(classes.toArray(new Class<?>[0]));
        System.out.println("OSGI TESTS: " + classes.size() + " classes, " + result.getRunCount() + " run, "
                + result.getFailureCount() + " failed, " + result.getIgnoreCount() + " ignored");
        return result;
    }

    /**
     * Nothing to stop: the workbench is closed by the test runnable itself.
     */
    public void stop() {
    }
}
