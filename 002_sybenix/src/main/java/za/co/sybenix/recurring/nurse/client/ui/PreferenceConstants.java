/*
 * Preference keys shared by the default initializer and the preferences page, naming the PDF
 * viewer path, server time-out and calendar hours.
 */
package za.co.sybenix.recurring.nurse.client.ui;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {

	public static final String PDF_EDITOR_PATH = "pathPreference";
	
	public static final String TIME_OUT = "timeOut";
	
	public static final String START_HOUR = "calendarStartHour";
	
	public static final String END_HOUR = "calendarEndHour";
	
}
