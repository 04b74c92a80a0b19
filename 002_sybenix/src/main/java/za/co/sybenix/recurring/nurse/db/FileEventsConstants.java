package za.co.sybenix.recurring.nurse.db;

/**
 * The values 1 to 5 must stay distinct within this class, because lookup by value returns the
 * first field that matches.
 */
public class FileEventsConstants extends ReverseMapped{
	
	/**
	 * Event types  for file watcher
	 */
	public final static int FILE_IS_NEW = 1;
	public final static int FILE_IS_BEING_EDITED = 2;
	public final static int FILE_READY_FOR_UPLOAD = 3;
	public final static int FILE_UPLOADED = 4;
	public final static int FILE_ERROR = 5;

	/**
	 * Get the text for a constant value
	 */
	public static String getTextForConstant ( int const_value ) {
		return getTextForConstant ( FileEventsConstants.class , const_value );
	}

	/**
	 * Return all the constants that have been declared in this class
	 */
	public static int[] getAllConstants () {
		return getAllConstants ( FileEventsConstants.class );
	}

}
