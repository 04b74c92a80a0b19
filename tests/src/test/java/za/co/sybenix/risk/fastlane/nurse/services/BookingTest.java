package za.co.sybenix.risk.fastlane.nurse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.TimeSlotNotAvailableException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

/** Booking into a med person's diary and its clash, through AppReqServiceRest against the stand-in. */
public class BookingTest {
    private static AppReqService appReqs;
    private static UserTO dc;
    private static RoleTO nurse;

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
        appReqs = AppReqServiceRest.getInstance();
        dc = UserServiceRest.getInstance().logon("dc", "dc");
        nurse = appReqs.getNursesBySuburb("Hatfield")[0];
    }

    private static long tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static AppDetailTO slot(long id, long start) throws Exception {
        AppDetailTO a = appReqs.getAppDetails("dc", id);
        a.setStartTimeStamp(start);
        a.setEndTimeStamp(start + 3600000L);
        a.getOriginator().setLastNurse(nurse);
        a.setLocation("Client's home");
        return a;
    }

    @Test
    public void bookedRequestIsInTheDiaryAndAClashIsRefused() throws Exception {
        assertEquals("nurse", nurse.getUser().getUsername());
        AppDetailTO booked = appReqs.bookAppointment(dc, null, slot(501, tomorrowAt(11)));
        assertEquals("Pending", booked.getOriginator().getStatus().getDescription());
        assertTrue(booked.getComments().contains("Medical appointment made"));
        assertTrue(Arrays.stream(appReqs.getAppReqsByNurseAndDate(nurse.getId(), tomorrowAt(0))).anyMatch(a -> a.getId() == 501));
        try {
            // 505 (or 508 once moved there) fills the same diary tomorrow 09:00-10:00
            appReqs.bookAppointment(dc, null, slot(502, tomorrowAt(9) + 1800000L));
            fail("clashing slot booked");
        } catch (TimeSlotNotAvailableException expected) {
        }
    }

    @Test
    public void unscheduledRequestFreesItsSlot() throws Exception {
        appReqs.setUnScheduleAction(dc, null, appReqs.getAppDetails("dc", 505));
        assertEquals("To be scheduled", appReqs.getAppDetails("dc", 505).getOriginator().getStatus().getDescription());
        assertEquals(tomorrowAt(9), appReqs.bookAppointment(dc, null, slot(508, tomorrowAt(9))).getStartTimeStamp());
    }

    @Test
    public void personalAppointmentIsBookedMovedAndDeleted() throws Exception {
        UserTO me = UserServiceRest.getInstance().logon("nurse", "nurse");
        AppDetailTO p = new AppDetailTO();
        p.setStartTimeStamp(tomorrowAt(15));
        p.setEndTimeStamp(tomorrowAt(16));
        p.setComments("Training");
        AppDetailTO mine = appReqs.bookPersonalAppointment(me, p);
        assertEquals(1L, mine.getOriginator().getType().getId().longValue());
        mine.setStartTimeStamp(tomorrowAt(16));
        mine.setEndTimeStamp(tomorrowAt(17));
        assertEquals(tomorrowAt(16), appReqs.updatePersonalAppointment(me, mine).getStartTimeStamp());
        mine.setStartTimeStamp(tomorrowAt(9));
        try {
            appReqs.updatePersonalAppointment(me, mine);
            fail("personal appointment moved onto a booking");
        } catch (TimeSlotNotAvailableException expected) {
        }
        assertTrue(appReqs.deletePersonalAppointment(me, mine));
    }
}
