/*
 * isInHierarchy checks segment by segment whether the dot-separated parts of needle are a leading
 * prefix of those of haystack. Needle a.b against haystack a.b.c is true, a.c is false, and
 * a.b.c.d is false because haystack runs out. An empty needle is always true.
 */
package za.co.sybenix.recurring.nurse.db;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public abstract class DbPropertySupport {

	public static boolean isInHierarchy ( String haystack , String needle ) {
		
		StringTokenizer needles = new StringTokenizer ( needle , "." );
		StringTokenizer haystacks = new StringTokenizer ( haystack , "." );
		
		while ( needles.hasMoreTokens() ) {
			String token = needles.nextToken() ;
			String stack = null;
			try {
				stack = haystacks.nextToken ();
			} catch ( NoSuchElementException e ) {
				return false;
			}
			if ( ! token.equals ( stack ) ) {
				return false;
			}
		}
		
		return true;
	}
}
