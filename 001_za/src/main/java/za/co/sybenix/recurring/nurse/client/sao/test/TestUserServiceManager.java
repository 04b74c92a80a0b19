/*
 * Prints to standard output the key that ShieldUtils.generateKey builds from a fixed password
 * literal, as a standalone entry point.
 */
package za.co.sybenix.recurring.nurse.client.sao.test;

import za.co.sybenix.recurring.nurse.util.ShieldUtils;

public class TestUserServiceManager {
	
	public static void main(String[] args) {
		
		ShieldUtils sh = new ShieldUtils();
		
		System.out.println("Obfuscated pw = " + sh.generateKey("plaintexpasswordhere"));
	}

}
