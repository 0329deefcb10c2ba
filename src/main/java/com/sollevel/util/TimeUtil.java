package com.sollevel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Gets current GMT date time formatted
     * @return GMT timestamp string
     */
    public static String getCurrentTime() {
    	Date now = new Date();
    	SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		TimeZone timezone = TimeZone.getTimeZone("GMT");
		formatter.setTimeZone(timezone);
    	return formatter.format(now);
    }
    
    public static String getCurrentDeviceTime() {
    	long dtMili = System.currentTimeMillis();
    	Date now = new Date(dtMili);
    	
    	SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    	return formatter.format(now);
    }

	/**
	 * Gets the current GMT timestamp in the given date format
	 * @param format - the date format
	 * @return the GMT timestamp string in your format
	 */
	public static String getGMTTimeStamp(String format) {
		String result = "";
		try {
			Date currentTime = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			TimeZone timezone = TimeZone.getTimeZone("GMT");
	        sdf.setTimeZone(timezone);
			result = sdf.format(currentTime);
		} catch(Exception e){
			Log.e("getGMTTimeStamp", e.getMessage());
		}		
		return result;
	}
}
