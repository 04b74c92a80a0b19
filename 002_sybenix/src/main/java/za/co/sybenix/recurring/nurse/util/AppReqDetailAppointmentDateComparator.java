/*
 * Orders AppDetailTO objects by ascending start timestamp through the raw Comparator interface,
 * and rejects any other argument type.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Comparator;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class AppReqDetailAppointmentDateComparator implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof AppDetailTO) && (o2 instanceof AppDetailTO)) {
			AppDetailTO tab1 = (AppDetailTO) o1;
			AppDetailTO tab2 = (AppDetailTO) o2;

			// Long.compareTo gives a negative result when the first start is earlier, for example
			// 100 against 200, so a sort puts earlier appointments first.
			Long s1 = new Long(tab1.getStartTimeStamp());
			Long s2 = new Long(tab2.getStartTimeStamp());

			return s1.compareTo(s2);
		}

		// Also reached when either argument is null, because instanceof is false for null.
		throw new IllegalArgumentException("Objects must be of the type " + AppDetailTO.class);
	}
}
