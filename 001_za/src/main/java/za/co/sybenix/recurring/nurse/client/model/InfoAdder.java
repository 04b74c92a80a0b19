/*
 * Sets an object's id to the value it already has, and returns the user held by the
 * ClientSecurityManager singleton.
 */
package za.co.sybenix.recurring.nurse.client.model;

import za.co.sybenix.risk.fastlane.dto.IdTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class InfoAdder {
	public static void addInfo(IdTO object) {
		object.setId(object.getId());
	}
	
	public static UserTO getUser() {
		return ClientSecurityManager.getInstance().getUser();
	}
	
}
