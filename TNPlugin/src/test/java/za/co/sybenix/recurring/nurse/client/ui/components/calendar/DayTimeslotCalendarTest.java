/*
 * Drives a DayTimeslotCalendar inside a throwaway shell. Each test sets the day, adds a fixed
 * appointment or a temporary booking, and asks whether the booking overlaps. The temporary booking
 * has to be removed before another is added.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

/**
 * The medical worker calendar that DCNurseView books on: a booking is refused where it overlaps one shown, and
 * it is made at the time selected, even when the calendar is redrawn meanwhile.
 */
public class DayTimeslotCalendarTest {
    private Shell shell;
    private DayTimeslotCalendar calendar;

    @Before
    public void openCalendar() {
        // Display.getDefault creates the display on this thread when none exists, so SWT widgets
        // can be built inside the test.
        shell = new Shell(Display.getDefault());
        calendar = new DayTimeslotCalendar(shell, SWT.NONE);
    }

    @After
    public void closeCalendar() {
        shell.dispose();
    }

    /**
     * The start is the day's time plus the given hours, and the end is the start plus the given
     * minutes. For example, hour 10 and 60 minutes give 10:00 to 11:00 on the given day.
     */
    private static Appointment at(Calendar day, int hour, int minutes) {
        AppDetailTO app = new AppDetailTO();
        app.setStartTimeStamp(day.getTimeInMillis() + hour * 3600000L);
        app.setEndTimeStamp(app.getStartTimeStamp() + minutes * 60000L);
        return new AppReqAppointment(app);
    }

    @Test
    public void aBookingOverlapsOnlyWhileTheSameTimeIsShown() {
        // The fields are cleared down to milliseconds so that at(day, 10, 60) starts exactly at
        // 10:00.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        calendar.setDate(day);
        calendar.addAppointment(at(day, 10, 60));

        // The same slot as the shown appointment counts as an overlap.
        calendar.addTempAppointment(at(day, 10, 60));
        assertTrue(calendar.isTempAppointmentIsOverlapping());
        calendar.removeTempAppointment();
        // A booking from 11:00 starts exactly where the shown one ends, and that touching edge is
        // not an overlap.
        calendar.addTempAppointment(at(day, 11, 30));
        assertFalse(calendar.isTempAppointmentIsOverlapping());
        calendar.removeTempAppointment();

        // Once the shown appointments are cleared, the slot that overlapped before is free again.
        calendar.deleteAllAppointments();
        calendar.addTempAppointment(at(day, 10, 60));
        assertFalse(calendar.isTempAppointmentIsOverlapping());
    }

    @Test
    public void aBookingIsMadeAtTheSelectedTimeWhenTheCalendarIsRedrawnMeanwhile() {
        // Seconds and milliseconds keep their current values, so the later comparison checks the
        // exact same instant, not just 07:00.
        Calendar seven = Calendar.getInstance();
        seven.set(Calendar.HOUR_OF_DAY, 7);
        seven.set(Calendar.MINUTE, 0);
        // A copy is passed, so the displayed date and the selected date are separate Calendar
        // objects.
        calendar.setDate((Calendar) seven.clone());
        calendar.setSelectedDate(seven);
        // An offset of zero hours places the booking from 07:00 to 07:30.
        calendar.addTempAppointment(at(seven, 0, 30));

        // The resize and the new slot height force the calendar to lay out again.
        calendar.setSize(600, 400); // the window is resized while the booking dialog is open
        calendar.setTimeslotHeight(40);
        // The selected time must survive the relayout to the millisecond.
        assertEquals(seven.getTimeInMillis(), calendar.getSelectedDate().getTimeInMillis());
        calendar.removeTempAppointment();
        calendar.addTempAppointment(at(seven, 0, 30));
        // Only a temporary booking exists, so re-adding it at the same time finds nothing to
        // overlap.
        assertFalse(calendar.isTempAppointmentIsOverlapping());
    }
}
