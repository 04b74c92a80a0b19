/*
 * After Server.start, the nurse books a personal entry tomorrow from 15:00 to 16:00 and moves it
 * to 16:00–17:00. A move of its start to 09:00 must be refused with TimeSlotNotAvailableException,
 * and the entry is then deleted.
 */
package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.TimeSlotNotAvailableException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** A med person's own diary entries and their clash, through AppReqServiceRest against the stand-in. */
public class BookingTest {
    private static AppReqService appReqs;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
    }

    /**
     * Minutes, seconds and milliseconds are zeroed, so two calls with the same hour give the same
     * value and the start time can be compared exactly; e.g. a call at 14:37:12.345 with hour 16
     * gives tomorrow at 16:00:00.000.
     */
    private static long tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void personalAppointmentIsBookedMovedAndDeleted() throws Exception {
        UserTO me = UserServiceRest.getInstance().logon("nurse", "nurse");
        AppDetailTO p = new AppDetailTO();
        p.setStartTimeStamp(tomorrowAt(15));
        p.setEndTimeStamp(tomorrowAt(16));
        p.setComments("Training");
        AppDetailTO mine = appReqs.bookPersonalAppointment(me, p);
        // The entry returned by the server has originator type 1.
        assertEquals(1L, mine.getOriginator().getType().getId().longValue());
        mine.setStartTimeStamp(tomorrowAt(16));
        mine.setEndTimeStamp(tomorrowAt(17));
        assertEquals(tomorrowAt(16), appReqs.updatePersonalAppointment(me, mine).getStartTimeStamp());
        // Only the start moves while the end stays at 17:00, so the entry would span 09:00–17:00
        // and overlap an existing booking.
        mine.setStartTimeStamp(tomorrowAt(9));
        try {
            appReqs.updatePersonalAppointment(me, mine);
            fail("personal appointment moved onto a booking");
        } catch (TimeSlotNotAvailableException expected) {
        }
        // The entry can still be deleted after the refused move.
        assertTrue(appReqs.deletePersonalAppointment(me, mine));
    }
}
