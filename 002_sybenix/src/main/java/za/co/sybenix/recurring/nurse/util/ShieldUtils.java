package za.co.sybenix.recurring.nurse.util;

/**
 * Stands between the settings and the server password. The settings hold the password as it is,
 * so translateKey hands the value back unchanged.
 */
public class ShieldUtils {

	public String translateKey(String key) {
		return key;
	}
}
