/*
 * Uses reflection over a class's declared fields to turn int constants back into field names and
 * to list them; FileEventsConstants and FileStatusConstants wrap both calls with their own class
 * literal.
 */
package za.co.sybenix.recurring.nurse.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Maps int constants declared on a class back to their field names.
 *
 */
public abstract class ReverseMapped {
	/**
	 * Returns the name of the first declared field whose int value equals const_value, in
	 * getDeclaredFields order. The Field passed to getInt is ignored for static fields. In
	 * FileStatusConstants, 3 gives "FILE_READY_FOR_UPLOAD".
	 */
	protected static String getTextForConstant ( Class clazz , int const_value ) throws IllegalArgumentException {
		 Field[] fields = clazz.getDeclaredFields ( );
		 int i = 0;
		 for ( i = 0 ; i < fields.length ; i ++ ) {
		 	Field field = fields[i];
		 	try{
		 		if ( field.getInt ( field ) == const_value ) {
				 	break;
				}
		 	}catch ( IllegalAccessException e ) {
				//ignore don't crash.
		 	}
		
		 }
		 // i reaches the array length only when the loop never broke, meaning no field matched.
		 if ( i == fields.length ) {
		 	throw new IllegalArgumentException ( "Could not match const_value to a field" );
		 }
		 return fields[i].getName ( );
	}
	
	/**
	 * Return all the constants that have been declared in this class
	 */
	protected static int[] getAllConstants ( Class clazz ){
	 		Field[] fields = clazz.getDeclaredFields ( );
	 		int i = 0;
	 		ArrayList c = new ArrayList ( );
	 		for (i =0; i < fields.length; i++) {
	 			Field field = fields[i];
	 			int m = field.getModifiers ( );
	 			// Only public static final int fields whose names are all upper case count. A
	 			// lower-case or non-int field is left out.
	 			if ( Modifier.isStatic ( m ) &&
	 			  	  Modifier.isPublic ( m ) &&
	 			  	  Modifier.isFinal ( m ) &&
	 			  	  field.getType ( ).toString ( ).equals ( "int" ) &&
	 			  	  field.getName ( ).equals ( field.getName ( ).toUpperCase ( ) )
	 			) {
	 				try{
	 					    c.add ( new Integer ( field.getInt ( field ) ) );
	 				}
	 				catch ( IllegalAccessException e ){
						//ignore don't crash.
	 				}
	 			}
	 		}
	 		// Copies the boxed values into a primitive array in the same field order.
	 		int[] returnints = new int[c.size ( )];
	 		for (int j = 0; j < c.size ( ); j++) {
	 			returnints[j] = ( ( Integer ) c.get ( j ) ).intValue ( );
			}
	 	return returnints;
	}
}
