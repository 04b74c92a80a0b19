/*
 * Pins the behaviour of Util's padding, emptiness and date helpers. Each test feeds literal inputs
 * and compares the results exactly, so a change to trimming, fill side or date bounds shows up
 * here.
 */
package za.co.sybenix.recurring.base;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

/** The text and date rules of Util that the screens rest on. */
public class UtilTest {

    @Test
    public void padFillsOnTheChosenSideAndCutsToLength() {
        // With the short forms, pad fills on the left by default, and passing false moves the fill
        // to the right.
        assertEquals("00042", Util.pad("42", '0', 5));
        assertEquals("42   ", Util.pad("42", ' ', 5, false));
        // A value longer than the target is cut. By default the leftmost four characters are kept;
        // with these flags the rightmost four are kept; and with the last form nothing is cut at
        // all.
        assertEquals("1234", Util.pad("123456", '0', 4));
        assertEquals("3456", Util.pad("123456", '0', 4, true, true, false));
        assertEquals("123456", Util.pad("123456", '0', 4, true, false, false));
    }

    @Test
    public void emptyMeansNullBlankOrZero() {
        // Whitespace only counts as empty. Numeric zero also counts, including a BigDecimal with a
        // scale such as 0.00.
        assertTrue(Util.isEmpty("  "));
        assertFalse(Util.isEmpty(" a "));
        assertTrue(Util.isEmpty(Integer.valueOf(0)));
        assertTrue(Util.isEmpty(new java.math.BigDecimal("0.00")));
    }

    @Test
    public void datesParseWithoutTimeAndRejectSlashes() {
        // The surrounding spaces are trimmed, and the leap day 2024-02-29 is accepted rather than
        // rolled over into March.
        java.sql.Date d = Util.getDate(" 2024-02-29 ");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        // The result carries no time of day, so date comparisons are not thrown off by hours.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        try {
            Util.getDate("2024//02");
            fail("a slash-shaped date must be refused");
        } catch (DomainRuntimeException expected) {
        }
        // The start bound is inclusive, since d lies between d and the 1st of March, while the 2nd
        // of March falls outside the range.
        assertTrue(Util.isBetween(d, d, Util.getDate("2024-03-01")));
        assertFalse(Util.isBetween(Util.getDate("2024-03-02"), d, Util.getDate("2024-03-01")));
    }
}
