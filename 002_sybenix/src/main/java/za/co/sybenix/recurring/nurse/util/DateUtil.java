package za.co.sybenix.recurring.nurse.util;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date arithmetic.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * The number of calendar days from the day of start to the day of end in the default time
	 * zone, whatever the times of day; negative when end lies before start.
	 */
	public static long calculateDaysBetween(Date start, Date end) {
		ZoneId zone = ZoneId.systemDefault();
		return ChronoUnit.DAYS.between(start.toInstant().atZone(zone).toLocalDate(),
				end.toInstant().atZone(zone).toLocalDate());
	}
}
