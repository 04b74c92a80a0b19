/*
 * Orders RoleTO entries alphabetically by their user's username, ignoring case, so mixed-case
 * names interleave.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Comparator;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class RoleComparator implements Comparator<RoleTO> {

	public int compare(RoleTO o1, RoleTO o2) {
		return o1.getUser().getUsername().compareToIgnoreCase(o2.getUser().getUsername().toLowerCase());
	}
}
