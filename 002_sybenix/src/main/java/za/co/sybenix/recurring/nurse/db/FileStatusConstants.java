package za.co.sybenix.recurring.nurse.db;

/**
 * Values must stay distinct within this class, because getTextForConstant returns the first field
 * with a matching value.
 */
public class FileStatusConstants extends ReverseMapped {
	
    /**
     * File statuses for file watcher
     */
	public final static int FILE_CREATED = 1;
	public final static int FILE_MODIFIED = 2;
	public final static int FILE_READY_FOR_UPLOAD = 3;
	public final static int FILE_UPLOADING = 4;
	public final static int FILE_COMPLETE = 5;

	/**
	 * Get the text for a constant value
	 */
	public static String getTextForConstant ( int const_value ) {
		return getTextForConstant ( FileStatusConstants.class , const_value );
	}

	/**
	 * Return all the constants that have been declared in this class
	 */
	public static int[] getAllConstants () {
		return getAllConstants ( FileStatusConstants.class );
	}

}
