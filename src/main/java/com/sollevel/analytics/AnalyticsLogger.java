package com.sollevel.analytics;

import com.google.android.gms.analytics.Logger;
import com.sollevel.util.Log;

/**
 * This class implements the google analytics Logger interface
 * 
 */

public class AnalyticsLogger implements Logger
{
	/**
	 * Represents the log tag.
	 */
	private static String TAG = "OM.GAV3";
	/*
	 * Intial log level to be used
	 * */
	private static int mLoglevel=Logger.LogLevel.INFO;

	/*
	 * Log error
	 */
	@Override
	public void error(String message)
	{
		Log.e(TAG, message);
	}

	/*
	 * Log error message
	 */
	@Override
	public void error(Exception exception)
	{
		Log.e(TAG, exception);
	}

	/*
	 * log information
	 */
	@Override
	public void info(String message)
	{
		Log.i(TAG, message);
	}

	/*
	 * Log verbose
	 */
	@Override
	public void verbose(String message)
	{
		// Verbose messages are written at the debug level of the wrapped log.
		Log.d(TAG, message);
	}

	/*
	 * Log warning
	 */
	@Override
	public void warn(String message)
	{
		Log.w(TAG, message);
	}

	/*
	 * Return Log Level
	 */
	@Override
	public int getLogLevel()
	{
		// Always INFO, since setLogLevel ignores its argument and nothing else assigns this field.
		return mLoglevel;
	}

	/*
	 * The log level is fixed; requests to change it are ignored.
	 */
	@Override
	public void setLogLevel(int level)
	{
	}

}
