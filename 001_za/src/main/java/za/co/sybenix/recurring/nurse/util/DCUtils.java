/*
 * Replaces a fixed set of typographic punctuation characters with a plain apostrophe, double
 * quote, tilde or hyphen. The work is done either in place on a StringBuffer or on a copy of a
 * String.
 */
package za.co.sybenix.recurring.nurse.util;

public class DCUtils
{
	public static void windows1252ToIso8859(StringBuffer sbOriginal)
	{
		// A null buffer is left untouched.
		if (sbOriginal != null)
		{
			// Each replacement swaps one char for one char, so the length never changes and the
			// index walk stays valid.
			for (int isb = 0; isb < sbOriginal.length(); isb++)
			{
				int origCharAsInt = sbOriginal.charAt(isb);
				// Characters not listed below are left as they are.
				switch (origCharAsInt)
				{
				case 8218:
					sbOriginal.setCharAt(isb, '\'');
					break;
				case 732:
					sbOriginal.setCharAt(isb, '~');
					break;
				case 8216:
					sbOriginal.setCharAt(isb, '\'');
					break;
				case 8217:
					sbOriginal.setCharAt(isb, '\'');
					break;
				case 8220:
					sbOriginal.setCharAt(isb, '"');
					break;
				case 8221:
					sbOriginal.setCharAt(isb, '"');
					break;
				case 8250:
					sbOriginal.setCharAt(isb, '\'');
					break;
				case 8249:
					sbOriginal.setCharAt(isb, '\'');
					break;
				case 8211:
					sbOriginal.setCharAt(isb, '-');
					break;
				case 8212:
					sbOriginal.setCharAt(isb, '-');
					break;
				case 8222:
					sbOriginal.setCharAt(isb, '"');
					break;
				}
			}
		}
	}

	/**
	 * Works on a copy, so the caller's String is unchanged. Null input gives null.
	 */
	public static String windows1252ToIso8859(String strOriginal)
	{
		if (strOriginal != null)
		{
			StringBuffer sbOrig = new StringBuffer(strOriginal);
			windows1252ToIso8859(sbOrig);
			return sbOrig.toString();
		}
		return null;
	}

}
