package za.co.sybenix.recurring.nurse.client.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The date pickers of the diaries, reports and booking wizards hear the day the user picks. */
public class SWTCalendarTest {

    @Test
    public void tellsItsListenersThePickedDate() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SWTCalendar calendar = new SWTCalendar(shell, SWT.NONE);
            Calendar start = Calendar.getInstance();
            start.set(2024, Calendar.JANUARY, 31);
            calendar.setCalendar(start);
            final List<Calendar> heard = new ArrayList<Calendar>();
            calendar.addSWTCalendarListener(new SWTCalendarListener() {
                public void dateChanged(SWTCalendarEvent event) {
                    heard.add((Calendar) event.getCalendar().clone());
                }
            });

            click(calendar, "15", SWT.MouseDown);
            assertDate(2024, Calendar.JANUARY, 15, heard.get(0));
            assertDate(2024, Calendar.JANUARY, 15, calendar.getCalendar());

            click(calendar, ">", SWT.Selection);
            assertDate(2024, Calendar.FEBRUARY, 15, heard.get(1));

            // the diary views roll the calendar handed out: the day shown is the day they print
            calendar.getCalendar().roll(Calendar.DATE, true);
            assertDate(2024, Calendar.FEBRUARY, 15, calendar.getCalendar());

            // a view reloads its day by setting the date it shows
            calendar.setCalendar(calendar.getCalendar());
            assertEquals(3, heard.size());
        } finally {
            shell.dispose();
        }
    }

    private static void click(SWTCalendar calendar, String text, int type) {
        for (Control c : calendar.getChildren()) {
            String t = c instanceof Label ? ((Label) c).getText() : c instanceof Button ? ((Button) c).getText() : null;
            if (text.equals(t)) {
                Event e = new Event();
                e.button = 1;
                c.notifyListeners(type, e);
                return;
            }
        }
        fail("no " + text + " on the calendar");
    }

    private static void assertDate(int year, int month, int day, Calendar c) {
        assertEquals(year, c.get(Calendar.YEAR));
        assertEquals(month, c.get(Calendar.MONTH));
        assertEquals(day, c.get(Calendar.DAY_OF_MONTH));
    }
}
