package za.co.sybenix.recurring.nurse.client.model;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.ui.ErrorDialog;

/**
 * Shows message dialogs by key: each constant below is a lookup key into a text table, and the
 * texts are built in initialize().
 */
public class ErrorMessages
{
    private static final Logger LOG = Logger
    .getLogger(ErrorMessages.class);

	/**
	 * Stays null until the first show call fills it; every show method checks for null before
	 * looking anything up.
	 */
	private static HashMap errorCodes;

	public final static String M0="m0";
	public final static String M1="m1";
	public final static String M2="m2";
	public final static String M3="m3";
	public final static String M4="m4";
	public final static String M5="m5";
	public final static String M6="m6";
	public final static String M7="m7";
	public final static String M8="m8";
	public final static String M9="m9";
	public final static String M10="m10";
	public final static String M11="m11";
	public final static String M12="m12";
	public final static String M13="m13";
	public final static String M14="m14";
	public final static String M15="m15";
	public final static String M16="m16";
	public final static String M17="m17";
	public final static String M18="m18";
	public final static String M19="m19";
	public final static String M20="m20";
	public final static String M21="m21";
	public final static String MOK="ok";
	public final static String RESTART="restart";
	public final static String M22="m22";
	public final static String M23="m23";
	public final static String M24="m24";
	public final static String M25="m25";

	/**
	 * Manual check. It shows M5 with 11 and 20, which gives "Attribute length must be between 11
	 * and 20".
	 */
	public static void main(String[] args)
	{
		String[] param = new String[2];
		param[0] = "11";
		param[1] = "20";
		ErrorMessages.showMessage(M5, param);
	}


		/**
		 *
		 *Creates the map of all error codes and messages
		 *
		 * */
	private static void initialize()
	{
		// A key with no put here has no text. The parameter versions then show "Unknown error
		// message".
		errorCodes = new HashMap();
		errorCodes.put(M0,"A technical Error has occured");
		errorCodes.put(M1,"Duplicate type: %s");
		errorCodes.put(M2,"Type not found");
		errorCodes.put(M3,"Attribute is Mandatory '%s'");
		errorCodes.put(M4,"Attribute must be a valid type");
		errorCodes.put(M5,"Attribute length must be between %s and %s");
		errorCodes.put(M6,"Incorrect Username or Password. Access Denied.");
		errorCodes.put(M7,"Incorrect Password. Access Denied.");
		errorCodes.put(M8,"Are you sure you want to logout?");
		errorCodes.put(M9,"Are you sure you want to exit?");
		// M10 is only a placeholder, so the caller supplies the whole text as the single
		// parameter.
		errorCodes.put(M10,"%s ");
		errorCodes.put(M11,"Are you sure you want to close this window?");
		errorCodes.put(M12,"Nothing found with the specified criteria");
		errorCodes.put(M13,"Diary has changed and time already booked out");
		errorCodes.put(M14,"Any additional test done?");
		errorCodes.put(M15,"Do you want to Reschedule?");
		errorCodes.put(M16,"Username or password cannot be empty");
		errorCodes.put(M17,"Please close all sub windows before %s");
		errorCodes.put(M18,"Date must be in the future");
		errorCodes.put(M19,"Timeslot allready booked.  Please select another timeslot");
		errorCodes.put(M20,"The ToDate must be after the FromDate");
		errorCodes.put(M21,"Could not connect to server. Please check connection.\nIf using a Edge card please make sure it is inserted properly and connected.");
		errorCodes.put(M22,"Error occured during retrieval of resourse files.");
		errorCodes.put(M23,"Invalid search criteria");
		errorCodes.put(M24,"Your session has expired. Please make sure you are online to login.");
		errorCodes.put(MOK,"Action completed successfully");
		errorCodes.put(RESTART,"Upgrade succesfull.  Will restart application for changes to take effect.");
        errorCodes.put(M25,"You are not authorized to use this app. Please contact the system administrator.");
	}

		/**
		 * Show an Error Message with the specified type
		 *
		 * @param messageNumber	The message number to be shown
		 *
		 */
	public static void showMessage(String messageNumber)
	{
	    if(errorCodes == null)
	    	initialize();
		ErrorDialog err = new ErrorDialog();

		try
		{
			// HashMap.get returns null for an absent key rather than throwing, so the catch does
			// not cover unknown keys.
			err.setText((String)errorCodes.get(messageNumber));
		}
		catch(Exception e)
		{
			err.setText("Unknown error message");
		}
		err.setButton1("&OK",true);
		err.setButton2("",false);
		err.open();
	}
	     /**
	      * Show an yes|no dialog box
	      *
	      * @param dialogNumber	The message number to be shown
	      */
	public static void showDialog(String dialogNumber)
	{
		// This dialog returns nothing, and which button was pressed is not read here.
		if(errorCodes == null)
			initialize();
		ErrorDialog err = new ErrorDialog();

		try
		{
			err.setText((String)errorCodes.get(dialogNumber));
		}
		catch(Exception e)
		{
			err.setText("Unknown error message");
		}
		err.setButton1("&Yes",true);
		err.setButton2("&No",true);
		err.open();
	}

	     /**
	      * Show an Error Message with the specified type and parameters
	      *
	      * @param messageNumber	The message number to be shown
	      * @param parameters	Parameters to be inserted in message
	      */
	public static void showMessage(String messageNumber, String []parameters)
	{
		if(errorCodes == null) 
			initialize();

		String temp = "";
		try
		{
			temp = (String)errorCodes.get(messageNumber);
		}
		catch(Exception e)
		{
			temp = "Unknown error message";
		}
		// An unknown key gives null without an exception, so the fallback text is set here as
		// well.
		if(temp == null)
			temp = "Unknown error message";

		if(parameters != null)
		{
			// Parameters fill each "%s" from left to right. Extra parameters are dropped once no
			// "%s" is left, and any unfilled "%s" stays as it is. Each parameter is quoted before
			// replacement, so "$" or "\" in it is copied as it is.
			for(int i = 0; i < parameters.length; i++)
			{
				temp = temp.replaceFirst("%s",Matcher.quoteReplacement(parameters[i]));
			}
		}

		ErrorDialog err = new ErrorDialog();
		err.setText(temp);
		err.setButton1("&OK",true);
		err.setButton2("",false);
		err.open();
	}

	     /**
	      * Show an yes|no dialog box
	      *
	      * @param dialogNumber	The message number to be shown
	      * @param parameters	Parameters to be inserted in message
	      *
	      */
	public static void showDialog(String dialogNumber, String []parameters)
	{
		if(errorCodes == null)
			initialize();

		String temp = "";
		try
		{
			temp = (String)errorCodes.get(dialogNumber);
		}
		catch(Exception e)
		{
			temp = "Unknown error message";
		}
		if(temp == null)
			temp = "Unknown error message";

		// Substitution follows the same rules as the OK-only version.
		if(parameters != null)
		{
			for(int i = 0; i < parameters.length; i++)
			{
				temp = temp.replaceFirst("%s",Matcher.quoteReplacement(parameters[i]));
			}
		}
		// Logs the final text after substitution.
		LOG.debug("Temp = "+temp);
		ErrorDialog err = new ErrorDialog();
		err.setText(temp);
		err.setButton1("&Yes",true);
		err.setButton2("&No",true);
		err.open();
	}
}
