/*
 * Appends timestamped events to a file in the app's private LOG folder, one JSON object per line
 * with the time under d and the message under c. createInstance must run first, because it stores
 * the Context and date format that writeLogToFile reads; a log call before it throws on the null
 * Context outside the try block. log is synchronized, so the shared SimpleDateFormat and the file
 * are used by one thread at a time. Once the file grows past the limit it is renamed to a single
 * .old backup, which replaces any earlier one.
 */
package com.sollevel.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceEventLog {

	private static final String TAG = "OM.DeviceEventLog";
	private static final String DEVICE_EVENT_FILE = "deviceEventLog.json";
	private static final String DATE = "d";
	private static final String COMPONENT = "c";
	private static Context mContext;
	private static SimpleDateFormat mDateFormat;

	public static void createInstance(Context context) {
		mContext = context;
		mDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		// format date to 12/10/2013 13:53:44
	}

	/**
	 * 100 * 1024 = 102400 bytes; the check uses strictly greater, so a file of exactly this size
	 * is still appended to.
	 */
	private static final long HUNDRED_KB = 100 * 1024;

	/**
	 * method to log interesting demeter events to a file
	 *
	 * @param objects
	 *            same as Log.java
	 */
	public static synchronized void log(Object... objects) {
		String concatString = Log.getConcatenatedString(objects);
		writeLogToFile(concatString);
	}

	private static void writeLogToFile(String concatString) {
		PrintWriter writer = null;
		String logFilePath = mContext.getDir(Constants.MEM_LOG_DIR,
				Context.MODE_PRIVATE).getAbsolutePath();
		File historyFile = new File(logFilePath + File.separator
				+ DEVICE_EVENT_FILE);

		// move the history file to a backup when we hit 100KB
		if (historyFile.exists() && historyFile.length() > HUNDRED_KB) {
			File backupFile = new File(logFilePath + File.separator
					+ DEVICE_EVENT_FILE + ".old");
			if (backupFile.exists())
				backupFile.delete();
			historyFile.renameTo(backupFile);
		}

		try {
			// write to file (append instead of overwrite)
			writer = new PrintWriter(new FileWriter(historyFile, true));

			JSONObject deviceHistoryObj = new JSONObject();
			deviceHistoryObj.put(DATE, mDateFormat.format(new Date()));
			deviceHistoryObj.put(COMPONENT, concatString);

			writer.println(deviceHistoryObj.toString());
			writer.flush();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
