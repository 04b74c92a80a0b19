/*
 * Runs one logon through the UserServiceManager singleton as a manual check, discarding the
 * returned user.
 */
package za.co.sybenix.recurring.nurse.client.sao.test;

import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;

public class TestUserServiceManager {

	public TestUserServiceManager() {
	}

	public static void main(String[] args) {
		
		UserServiceManager.getInstance().logon("testuser","<password>");
	}

}
