package com.sollevel.util;

/**
 * Utility for working with Java primitives. The primary purpose is to provide
 * methods which handle setting and getting primitives from strings without
 * throwing any exceptions.
 * 
 */

public class NumberUtil {

	private static String TAG = "OM.NumberUtil";

	public static int getInteger(String s) {
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			Log.e(TAG, "NumberFormatException: ", ex.getMessage());
		}
		return i;
	}

	public static long getLong(String s) {
		long l = 0;
		try {
			l = Long.parseLong(s);
		} catch (NumberFormatException ex) {
			Log.e(TAG, "NumberFormatException: ", ex.getMessage());
		}
		return l;
	}

	public static float getFloat(String s) {
		float f = 0;
		try {
			f = Float.parseFloat(s);
		} catch (NumberFormatException ex) {
			Log.e(TAG, "NumberFormatException: ", ex.getMessage());
		}
		return f;
	}
}
