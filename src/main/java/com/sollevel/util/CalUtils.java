/*
 * Small calendar helpers: a day count between two dates and the current month and year as text.
 */
package com.sollevel.util;

import java.util.Calendar;
import java.util.Date;

public class CalUtils {

    /**
     * Moves date1 forward one day at a time while it is still before date2, so the count rounds
     * up: a date2 one hour later gives 1. If date1 is not before date2 the result is 0, and the
     * loop runs once per day counted.
     */
    public static int daysBetween(Date date1, Date date2) {
        Calendar date1Cal, date2Cal;
        date1Cal = Calendar.getInstance();
        date2Cal = Calendar.getInstance();
        date1Cal.setTime(date1);
        date2Cal.setTime(date2);
        int daysBetween = 0;
        while (date1Cal.before(date2Cal)) {
          date1Cal.add(Calendar.DATE, 1);
          daysBetween++;
        }
        return daysBetween;
        
    }
    
    /**
     * Produces the three-letter English month, a hyphen and a two-digit year, fixed to the US
     * locale so month names do not change with device language.
     */
    public static String getCurrentCal() {
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("MMM-yy", java.util.Locale.US);
        String month_year = sdf.format(new Date());
        return month_year;
    }

}
