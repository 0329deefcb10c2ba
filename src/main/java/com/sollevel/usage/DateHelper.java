package com.sollevel.usage;

import android.content.Context;

import com.sollevel.data.UserPref;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class provides a set of static methods that helps formatting date and 
 * time.
 * 
 * 
 */
public class DateHelper
{
    // Set this to true to use minutes in place of days.
	// This helps when testing when it takes a lot of time
	// to see results.
    private static boolean mDebug = false;
    
    /**
     * In debug mode daysAgo counts minutes and the string gains hh:mm. Otherwise the result is
     * yyyy-mm-dd, daysAgo calendar days back.
     */
    public static String getDateString(int daysAgo)
    {
    	String dateString;
    	Calendar cal = Calendar.getInstance();
    	if (mDebug)
    	{
    		cal.add(Calendar.MINUTE, -daysAgo);
    		dateString = String.format("%d-%02d-%02d %02d:%02d", 
    				cal.get(Calendar.YEAR),
    				cal.get(Calendar.MONTH) + 1,
    				cal.get(Calendar.DATE),
    				cal.get(Calendar.HOUR_OF_DAY),
    				cal.get(Calendar.MINUTE));
    	}
    	else
    	{
    		cal.add(Calendar.DATE, -daysAgo);
    		dateString = String.format("%d-%02d-%02d", 
    				cal.get(Calendar.YEAR),
    				cal.get(Calendar.MONTH) + 1, 
    				cal.get(Calendar.DATE));
    		
    	}
    	return dateString;

    }
	/**
     * Returns the current date in the yyyy-mm-dd format.
     * @return The current date in the yyyy-mm-dd format.
     */
    public static String getCurrentDateString()
    {
    	return getDateString(0);
    }

    /**
     * Returns the current date and hour in the yyyy-mm-dd hh format.
     * @return The current date and hour in the yyyy-mm-dd hh format.
     */
    public static String getCurrentDateHourString()
    {
        Calendar cal = Calendar.getInstance();
        String dateHourString = String.format( "%d-%02d-%02d %02d", 
                cal.get( Calendar.YEAR ),
                cal.get( Calendar.MONTH ) + 1, 
                cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY) );
        return dateHourString;
    }
    
    public static String getFormattedString(Calendar cal)
    {
    	String dateString = String.format("%d-%02d-%02d", 
                cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ) + 1, cal.get(Calendar.DATE));
    	return dateString;
    	
    }
    /**
     * Returns the current time hh:mm:ss.
     * 
     * @return The current time hh:mm:ss.
     */
    public static String getCurrentTimeString()
    {
        Calendar cal = Calendar.getInstance();
        String dateHourString = String.format( "%02d:%02d:%02d", cal.get( Calendar.HOUR_OF_DAY ),
                cal.get( Calendar.MINUTE ), cal.get( Calendar.SECOND ) );
        return dateHourString;
    }

    /**
     * Returns the starting date for the user's billing cycle.
     * 
     * @return The starting date for the user's billing cycle, such as 2011-05-01.
     */
	public static String getStartBillingDateString(int startDay)
	{
	    // For example, with startDay 15: on the 10th this gives the previous month's 15th, and on
	    // the 20th it gives this month's 15th.
	    Calendar now = Calendar.getInstance();
	
	    Calendar start = (Calendar)now.clone();
	    start.set(Calendar.DATE, 1);
	    if (now.get(Calendar.DATE) < Math.min(startDay, now.getActualMaximum(Calendar.DATE)))
	        start.add(Calendar.MONTH, -1);
	    start.set(Calendar.DATE, Math.min(startDay, start.getActualMaximum(Calendar.DATE)));
	    
	    String dateString = String.format("%d-%02d-%02d", start.get(Calendar.YEAR), start
	            .get(Calendar.MONTH) + 1, start.get(Calendar.DATE));
	    return dateString;
	}

	/**
	 * Returns the number of days to the end of the billing cycle.
	 * @return The number of days to the end of the billing cycle.
	 */
	public static int getDaysUntilEndOfBillingCycle(int startDay)
	{
		// The end of the cycle is midnight on startDay, next month if today has already reached
		// startDay.
		int nDays = 0;
		Calendar now = Calendar.getInstance();
	    Calendar end = (Calendar)now.clone();
	    end.set(Calendar.DATE, 1);
	    end.set(Calendar.HOUR_OF_DAY, 0);
	    end.set(Calendar.MINUTE, 0);
	    end.set(Calendar.SECOND, 0);
	    end.set(Calendar.MILLISECOND, 0);
	    if (now.get(Calendar.DATE) >= Math.min(startDay, now.getActualMaximum(Calendar.DATE)))
	        end.add(Calendar.MONTH, 1);
	    end.set(Calendar.DATE, Math.min(startDay, end.getActualMaximum(Calendar.DATE)));
	    long msTillEnd = end.getTimeInMillis() - now.getTimeInMillis();
	    // Integer division drops partial days. With startDay 15 at 18:00 on the 10th, 4 days 6
	    // hours gives 4.
	    nDays = (int)(msTillEnd / (1000 * 60 * 60 * 24)); 
	    return nDays;
	}
	
	public static int getCurrentMonth()
	{
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		return month;
	}
	
	public static String getFirstDayOfMonth()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		return getFormattedString(cal);
	}
	
	
	public static String getPreviousMonthFirstDay()
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		String dateString = String.format("%d-%02d-%02d", 
                cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ) + 1, cal.getMinimum(Calendar.DATE));
		
		return dateString;
	}
	
	public static Date getCurrentMonthLastDay(Context context)
	{
		// Returns the billing start date moved one month ahead, not a calendar month's last day.
		Date startDate = getBillingDate(context);
		GregorianCalendar lastDate = new GregorianCalendar();
		lastDate.setTime(startDate);
		// roll(field, up) we only need the next month
		lastDate.roll(Calendar.MONTH,true);
		
		// there is no getActualMaximum(Calendar.MONTH) so a check for 0 the month will be enough if it is the end of year
		if(lastDate.get(Calendar.MONTH) == 0)
			// roll the year up
			lastDate.roll(Calendar.YEAR,true);
		
		// roll() changes the month without carrying into the year, so a December start lands in
		// January of the same year until the year is rolled too.
		return lastDate.getTime();
	}
	
	public static String getPreviousMonthLastDay()
	{
		Calendar cal = Calendar.getInstance();
		// Stepping back a month may clamp the day. getActualMaximum then gives that month's
		// length, for example 30 or 28.
		cal.add(Calendar.MONTH, -1);
		String dateString = String.format("%d-%02d-%02d", 
                cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ) + 1, cal.getActualMaximum(Calendar.DATE));
		
		return dateString;
	}
	
	public static Date getBillingDate(Context context)
	{		    
	    // The preference's day of month is used as the billing start day.
	    int mdsUsageStartDate = UserPref.getInstance(context).getMdsUsageStartDate();
	    // clear time fields and set date to day of month set prefs
		Calendar now = Calendar.getInstance();                  // get the calendar to start with now
		now.set(Calendar.DAY_OF_MONTH, mdsUsageStartDate);  // set the day of month field in calendar
		// can be usefull to clear time value beneath the day
		clearTimeFields(now);
		
		// get a date object and use it so we have the pref day of month
		Date startDate = now.getTime();
		// The candidate has its time cleared to midnight, so today's start day already counts as
		// before now and is kept.
		Date dnow = new Date();
		
		// initialize the GregorianCalendar the iteration will be used
		GregorianCalendar billStartDate = new GregorianCalendar();
		// step back month by month until the start date lies before now
		while (!startDate.before(dnow))
		{
			billStartDate.setTime(startDate); // set the start date of the iteration
			billStartDate.set(Calendar.DAY_OF_MONTH, 1);
			// Month 0 steps back to 11 of the previous year. The year and month are set separately
			// because Calendar months run 0..11.
			int billMonth = billStartDate.get(Calendar.MONTH) - 1;
			if (billMonth < 0)
			{
				billMonth = 11;
				int yr = billStartDate.get(Calendar.YEAR);
				yr--;
				billStartDate.set(Calendar.YEAR,yr);
			}
			
			billStartDate.set(Calendar.MONTH,billMonth);
			billStartDate.set(Calendar.DAY_OF_MONTH, Math.min(mdsUsageStartDate, billStartDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
			startDate = billStartDate.getTime();
		}
		// set the day of month, the rest has been done already
		billStartDate.set(Calendar.DAY_OF_MONTH, Math.min(mdsUsageStartDate, billStartDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
		startDate = billStartDate.getTime();
		
		return startDate;
	}
	
	private static void clearTimeFields(Calendar now)
	{
		// clear hours  (you need default on 00:00:00)
		now.set(Calendar.HOUR_OF_DAY,0);
		// clear min
		now.set(Calendar.MINUTE,0);
		// clear sec
		now.set(Calendar.SECOND,0);
		// clear millisec
		now.set(Calendar.MILLISECOND,0);
	}
  
}
