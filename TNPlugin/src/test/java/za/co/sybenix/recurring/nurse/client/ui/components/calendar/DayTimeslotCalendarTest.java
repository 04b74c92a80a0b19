package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

/** The medical worker calendar that DCNurseView books on: a booking is refused where it overlaps one shown. */
public class DayTimeslotCalendarTest {

    private static Appointment at(Calendar day, int hour, int minutes) {
        AppDetailTO app = new AppDetailTO();
        app.setStartTimeStamp(day.getTimeInMillis() + hour * 3600000L);
        app.setEndTimeStamp(app.getStartTimeStamp() + minutes * 60000L);
        return new AppReqAppointment(app);
    }

    @Test
    public void aBookingOverlapsOnlyWhileTheSameTimeIsShown() {
        Shell shell = new Shell(Display.getDefault());
        try {
            DayTimeslotCalendar calendar = new DayTimeslotCalendar(shell, SWT.NONE);
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            calendar.setDate(day);
            calendar.addAppointment(at(day, 10, 60));

            calendar.addTempAppointment(at(day, 10, 60));
            assertTrue(calendar.isTempAppointmentIsOverlapping());
            calendar.removeTempAppointment();
            calendar.addTempAppointment(at(day, 11, 30));
            assertFalse(calendar.isTempAppointmentIsOverlapping());
            calendar.removeTempAppointment();

            calendar.deleteAllAppointments();
            calendar.addTempAppointment(at(day, 10, 60));
            assertFalse(calendar.isTempAppointmentIsOverlapping());
        } finally {
            shell.dispose();
        }
    }
}
