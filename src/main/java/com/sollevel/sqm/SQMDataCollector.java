/*
 * Persists SQM records to per-record files in app storage. A single instance is created lazily;
 * its constructor makes sure the private SQM directory exists. Writes with a bare record pass
 * through SQMFilters before the formatted text goes to the file the record names, in append or
 * overwrite mode as the record chooses. Every successful write is also appended to a size-capped
 * debug log file. The Context from the latest getInstance call is kept statically and used by all
 * later reads and writes.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.sqmfilters.SQMFilters;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SQMDataCollector {

	private static final String TAG = "OM.SQMDataCollector";
	static SQMDataCollector mSqmDataCollectorInstance = null;
	static Object mSqmDataCollectorLock = new Object();
	/**
	 * Static and overwritten on every getInstance call, even after the instance exists, so all
	 * callers share the most recent Context.
	 */
	private static Context mContext;

	
	private SQMDataCollector(Context context)
	{
		// Errors here are only logged, never thrown, so the singleton is still created when the
		// directory cannot be made.
		File dir = context.getDir("SQM", Context.MODE_PRIVATE);
		
		try {
			if (!dir.exists()) {
				boolean rc = dir.mkdirs();
	
				if (!rc)
					Log.e(TAG, "unable to create SQM directory");
			}
		} catch (Exception ex) {
			String errMsg = String.format("unable to create SQM direcotry %s", ex.getMessage());
			Log.e(TAG, errMsg);
		}
	}

	public static synchronized SQMDataCollector getInstance(Context context)
	{
		mContext = context;
		if(mSqmDataCollectorInstance == null)
		{
			mSqmDataCollectorInstance = new SQMDataCollector(context);
		}
		return mSqmDataCollectorInstance;
	}
	
	/**
	 * Skips the null check and SQMFilters, writing the caller's text exactly as given.
	 */
	public SQM_ERR_CODE WriteSQMRecord(SQMRecord sqmRecord, String formattedRecord) 
	{
		return WriteToDisk(sqmRecord, formattedRecord);
	}
	
	/**
	 * Returns ERR_SUCCESS also when filters disable recording, though nothing is written then; any
	 * exception from filtering or formatting becomes ERR_FAIL.
	 */
	public SQM_ERR_CODE WriteSQMRecord(SQMRecord sqmRecord) 
	{
		SQM_ERR_CODE errCode = SQM_ERR_CODE.ERR_SUCCESS;
			
		if (sqmRecord == null) {
			errCode = SQM_ERR_CODE.ERR_FAIL_INVALID_INPUT_PARAMS;
		} else {
			try {
				if ( SQMFilters.getInstance(mContext).isRecordingDisabled(sqmRecord)) {
						String logMsg = "SQMFilters has turned off recording of "
							 + sqmRecord.getRecType() + " : " + sqmRecord.getSubRecType();
						Log.i(TAG, logMsg);
				} else {
						// Filtering runs before getFormattedRecord, so the text written is built
						// from the record as the filter leaves it.
						SQMFilters.getInstance(mContext).applyFilter(sqmRecord); 
						String formattedRecord = sqmRecord.getFormattedRecord(mContext);
						
						if (formattedRecord == null) {
							errCode = SQM_ERR_CODE.ERR_FAIL;
						} else {
							errCode = WriteToDisk(sqmRecord, formattedRecord);
							Log.d(1, TAG, Util.addEncDelimiter("formattedRecord: " + formattedRecord));
						}
				}
			} catch (Exception ex) {
				errCode = SQM_ERR_CODE.ERR_FAIL;
			}	
		}	
		return errCode;

	}
	
	/**
	 * Reads the whole record file in 1024-char chunks; any failure, such as a missing file, yields
	 * an empty string rather than null.
	 */
	public String ReadFromDisk(SQMRecord sqmRecord) 
	{
		String formattedRead;
		try {

			StringBuffer sbuffer = new StringBuffer(1024);
			char[] buf = new char[1024];
			
			BufferedReader in = new BufferedReader(
			                        new FileReader(sqmRecord.getFileName(mContext)));
			
			int count;
			while ((count = in.read(buf)) > 0) {
				sbuffer.append(buf, 0, count);
			}
		
			in.close();
			formattedRead = sbuffer.toString();
		} catch (Exception ex){
			formattedRead = "";
			String errMsg = String.format("SQM Data Collector: Exception in ReadFromDisk %s", ex.getMessage());
			Log.e(TAG, errMsg);
		}
		return formattedRead;
	}
	
	private SQM_ERR_CODE WriteToDisk(SQMRecord sqmRecord, String formattedRecord)
	{
		// Becomes ERR_SUCCESS as soon as the record file is written; a later failure in the debug
		// log write is only logged and does not change the result.
		SQM_ERR_CODE errCode = SQM_ERR_CODE.ERR_FAIL;
		
		try {
			BufferedWriter out = new BufferedWriter(
					new FileWriter(sqmRecord.getFileName(mContext), sqmRecord.appendFile()));
			try {
				// FileWriter uses the platform default encoding
				out.write(formattedRecord); 
			} finally {
				out.close();
			}
			errCode = SQM_ERR_CODE.ERR_SUCCESS;
			
			String logFile = sqmRecord.getSQMLogFileName(mContext) + ".txt";
			writeDebugLog(formattedRecord, logFile);		
			
		} catch (Exception ex) {
			String errMsg = String.format("SQM Data Collector: Exception in WriteToDisk %s", ex.getMessage());
			Log.e(TAG, errMsg);
		}
		
		
		return errCode;
	}
		
	private void writeDebugLog(String record, String filename) throws IOException
	{
		File logFile = new File(filename);
		// A debug log past 50000 bytes is deleted and started over, so it holds roughly that much
		// plus one record; a missing file has length 0 and is simply created.
		if (logFile.length() > 50000)
		{
			logFile.delete();
		}
		BufferedWriter out = new BufferedWriter(new FileWriter(filename, true));
		try {
			out.write(record);
		} finally {
			out.close();
		}
	}
}
