package za.co.sybenix.recurring.nurse.util.adobe;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Reads the Windows registry (through JNA). Only called on Windows.
 */
public final class WinRegistry {

	private WinRegistry() {
	}

	/**
	 * The string value valueName ("" for the key's default value) of key under the root key hkey
	 * (e.g. 0x80000001, HKEY_CURRENT_USER); null when the key or the value is absent.
	 */
	public static String readString(int hkey, String key, String valueName) {
		WinReg.HKEY root = new WinReg.HKEY(hkey);
		if (!Advapi32Util.registryValueExists(root, key, valueName)) {
			return null;
		}
		return Advapi32Util.registryGetStringValue(root, key, valueName);
	}
}
