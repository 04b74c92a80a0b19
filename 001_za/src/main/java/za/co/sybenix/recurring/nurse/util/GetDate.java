/*
 * Sets two calendars to a start and end time in July 2007 (months count from zero) and reads their
 * millisecond values, which are neither stored nor printed.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Calendar;

public class GetDate
{
	public GetDate()
	{
	}

	public static void main(String[] args)
	{
		GetDate gd = new GetDate();
		gd.run();
	}
	private void run()
	{
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		
        calStart.set(2007, 6, 1, 0, 1, 0);
        calEnd.set(2007, 6, 30, 23, 59, 0);
        
        calStart.getTimeInMillis();
        calEnd.getTimeInMillis();
        
	}
}
