package com.sollevel.usage;

import android.content.Context;
import android.content.Intent;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.util.Log;

/**
 * Tracks MDS usage against a usage cap and broadcasts alerts.
 * <p>
 * The MDS start date, MDS usage cap and the MDS usage accrued so far are provided via the
 * {@link UsageCap#setParameters setParameters} method.
 * <p>
 * When a new set of MDS counters are available, {@link UsageCap#process process} is called.
 * <p>
 * It checks if the usage has crossed the set threshold of 100%, 90%, 75%, or 50%. When the
 * threshold is reached, a broadcast is sent via the Intent:
 * 
 * <pre>
 *      com.iPass.OpenMobile.Usage.Alert
 * </pre>
 * 
 * The threshold is sent in the extra:
 * 
 * <pre>
 *      threshold
 * </pre>
 */
public class UsageCap
{
	private static final String TAG = "OM.UsageCap";
	public static final String ACTION_USAGE_ALERT = "com.iPass.OpenMobile.Usage.Alert";
	public static final String EXTRA_THRESHOLD = "threshold";

	/**
	 * Kept in descending order. process() depends on this to mark every lower threshold when a
	 * higher one fires.
	 */
	private Warning[] mWarningLevels;

	private boolean mWarn;
	private long mCap;
	private int mStartDate;
	private TrafficCounter mRunningTotal;

	private Context mContext;

	public UsageCap(Context context)
	{
		mRunningTotal = new TrafficCounter("MDS", "usage cap");
		mContext = context;
		mWarningLevels =
				new Warning[]
				{ new Warning(100), new Warning(90), new Warning(75),
						new Warning(50) };
	}

	public void setParameters(boolean warn, long cap, long runningTotal, int startDate)
	{
		Log.i(TAG, String.format("warn=%s cap=%d runnningTotal=%d startDate=%d", Boolean.toString(warn), cap, runningTotal, startDate));
		mWarn = warn;
		mCap = cap;
		// The whole running total is stored as tx with rx 0, so getTotalBytes() returns it
		// unchanged.
		mRunningTotal.setBytesTx(runningTotal);
		mRunningTotal.setBytesRx(0);
		mStartDate = startDate;
	}

	public void resetWarnings()
	{
		for (int i = 0; i < mWarningLevels.length; i++)
		{
			mWarningLevels[i].setWarned(false);
		}
	}

	public void setLastCounters(DataUsage lastCounters)
	{
		mRunningTotal.setLastCounters(lastCounters);
	}

	public int getStartDate()
	{
		return mStartDate;
	}

	public long getCap()
	{
		return mCap;
	}

	public boolean getWarn()
	{
		return mWarn;
	}

	public void process(DataUsage counter)
	{
		mRunningTotal.updateCounters(counter);
		long totalBytes = mRunningTotal.getTotalBytes();
		Log.v(TAG, "running total " + Long.toString(totalBytes));

		// A cap of 0 or less turns alerts off and avoids dividing by zero.
		if (mWarn && mCap > 0)
		{
			// Integer percent. For example, 760,000 bytes against a 1,000,000 cap gives 76, so 75
			// fires and 50 is marked without its own broadcast.
			int percentUsed = (int) (totalBytes * 100 / mCap);
			for (int i = 0; i < mWarningLevels.length; i++)
			{
				if (!mWarningLevels[i].mWarned && percentUsed >= mWarningLevels[i].mThreshold)
				{
					mWarningLevels[i].setWarned(true);
					// Set all the levels less than the this one.
					for (int j = i; j < mWarningLevels.length; j++)
						mWarningLevels[j].setWarned(true);
					Intent intent = new Intent();
					intent.setAction(ACTION_USAGE_ALERT);
					intent.putExtra(EXTRA_THRESHOLD, mWarningLevels[i].mThreshold);
					mContext.sendBroadcast(intent);
					Log.i(TAG, String.format("sending intent %s %d%%", ACTION_USAGE_ALERT, percentUsed));
				}
			}
		}
	}

	private class Warning
	{
		public int mThreshold;
		public boolean mWarned;

		public Warning(int threshold)
		{
			mThreshold = threshold;
			mWarned = ApplicationPrefs.getInstance(mContext).getWarned(threshold);
		}

		/**
		 * The flag is also written to ApplicationPrefs. resetWarnings() is the only place here
		 * that clears it.
		 */
		public void setWarned(boolean warned)
		{
			mWarned = warned;
			ApplicationPrefs.getInstance(mContext).setWarned(mThreshold, warned);
		}
	}

}
