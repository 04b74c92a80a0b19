package za.co.sybenix.recurring.nurse.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The offline login's session limit counts the days since the last online login. */
public class DateUtilTest {

    @Test
    public void countsCalendarDaysAcrossAMonthEnd() {
        Calendar lastLogin = Calendar.getInstance();
        lastLogin.set(2024, Calendar.JANUARY, 30, 23, 0);
        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.FEBRUARY, 2, 1, 0);
        assertEquals(3, DateUtil.calculateDaysBetween(lastLogin.getTime(), now.getTime()));
        now.set(2024, Calendar.FEBRUARY, 7, 8, 0);
        assertEquals(8, DateUtil.calculateDaysBetween(lastLogin.getTime(), now.getTime()));
    }
}
