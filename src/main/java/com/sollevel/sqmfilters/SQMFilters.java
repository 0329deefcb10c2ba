package com.sollevel.sqmfilters;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.sqm.SQMRecord;
import com.sollevel.util.Log;

import java.util.ArrayList;

public class SQMFilters
{
	private static final String TAG = "SQMFilters";
	private static volatile SQMFilters mInstance = null;
	private Context mContext;

	public SQMFilters(Context context)
	{
		mContext = context;
	}

	/**
	 * Gets a single instance of the SQMFilters object.
	 * 
	 * @param context the context object.
	 * @return single instance of the SQMFilters object.
	 */
	public static SQMFilters getInstance(Context context)
	{
		// Double-checked creation. The context from the first call is kept and later contexts are
		// ignored.
		if (mInstance == null)
		{
			synchronized (SQMFilters.class)
			{
				if (mInstance == null)
					mInstance = new SQMFilters(context);
			}
		}

		return mInstance;
	}
	
	/**
	 * This method returns the records list from the data provider class.
	 * @return the records
	 */
	private  ArrayList<Record> getRecordsfromDataProvider()
	{
		ArrayList<Record> records = null;
		// Returns null when no filter configuration is loaded. Callers treat this as no filtering.
		if (Config.getInstance(mContext).getSQMFilterConfig() != null)
		{
			records = Config.getInstance(mContext).getSQMFilterConfig().getFilterRecords();
		}
		return records;
	}
	
	/**
	 * Checks if the recording of this record is disabled or not.
	 * 
	 * @param sqmRec - the SQM record whose recording needs to be checked.
	 * @return boolean - returns true if the recording is disabled and false if the record needs to be recorded.
	 */
	public boolean isRecordingDisabled(SQMRecord sqmRec)
	{
		// get the current record name
		String recType = sqmRec.getRecType();
		
		ArrayList<Record> filterRecords = getRecordsfromDataProvider();
		boolean state = false;
		
		if (filterRecords != null)
		{
			for (Record r : filterRecords)
			{
				// Only the first configured record whose type matches, ignoring case, is used.
				// Later entries with the same type are ignored.
				if (r.getType().equalsIgnoreCase(recType))
				{
					// if the recording is disabled
					state = r.isRecordingDisabled(sqmRec);
					break;
				}
			}
		}
		
		// With no configuration, or no matching record type, recording stays enabled.
		return state;
	}
	
	/**
	 * Applies the filters on the given sqm record.
	 * This method also retrieves the filter configuration
	 * from SQMFilterConfiguration class.
	 * 
	 * @param sqmRec - the SQMrecord on which filters are applied.
	 */
	public void applyFilter(SQMRecord sqmRec)
	{	
		// Any exception is logged and not rethrown. Attributes rewritten before the failure keep
		// their new values.
		try
		{
			ArrayList<Record> filterRecords = getRecordsfromDataProvider();
			
			if (filterRecords != null)
			{
				for (Record r : filterRecords)
				{
					// if the record type is matching, this is the correct record for applying the SQM Filters on.
					if (r.getType().equalsIgnoreCase(sqmRec.getRecType()))
					{
						Log.i(TAG, "record found applying SQMFilters on " + r.getType());
						r.applyFilter(sqmRec);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception in applying sqmFilter:", e.getMessage());
		}
	}
}
