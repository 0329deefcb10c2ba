package com.sollevel.usage;

import com.sollevel.util.Log;

/**
 * Usage counter for a specific connection type, (e.g., MDS.)
 * <p>
 * Counters read from the OS are global, (apply to all connection types.)
 * 
 */
public class TrafficCounter extends DataUsage
{
	/**
	 * These are public and not final, so any caller can reassign them.
	 */
	public static String TYPE_MDS = "MDS";
	public static String TYPE_WIFI = "WiFi";

	public static String MOBILE_DATA = "Mobile Data";
	public static String TAG = "OM.TrafficCounter";
	public static final int UNKNOWN_SIGNAL = 99;  // Signal level when the signal strength is unknown.

	/**
	 * A value of -1 means no OS reading has been taken yet. The next updateCounters call only
	 * records a baseline.
	 */
	private long mLastBytesTxCounter; // Last tx counter received from OS.
	private long mLastBytesRxCounter; // last rx counter received from OS.

	private int mSignalStrength;
	private int mSignalLevel;

	private int mConnectionId;
	private String mNetworkName;
	private String mNetworkType;

	public TrafficCounter(String networkType, String networkName)
	{
		mLastBytesTxCounter = -1;
		mLastBytesRxCounter = -1;
		mSignalStrength = -200;
		mSignalLevel = UNKNOWN_SIGNAL;
		mConnectionId = 0;
		mNetworkName = "";
		mNetworkType = "";

		mNetworkType = networkType;
		mNetworkName = networkName;

	}

	/**
	 * Copies the byte counts and connection id only. The last OS counters and the network name
	 * stay as they were.
	 */
	public void setNewConnection(TrafficCounter other)
	{
		set(other);
		mConnectionId = other.mConnectionId;
	}

	public void setSignalStrength(int signalStrength)
	{
		mSignalStrength = signalStrength;
	}

	public void setSignalLevel(int signalLevel)
	{
		mSignalLevel = signalLevel;
	}

	/**
	 * Update the usage counters based on the counters read from the OS. The counter increment is added to the running
	 * total.
	 * @param counter 
	 */
	public void updateCounters(DataUsage counter)
	{
		long bytesTxCounter = counter.getBytesTx();
		long bytesRxCounter = counter.getBytesRx();

		// Only the change since the last reading is added. For example, a last tx of 1000 and a
		// current tx of 1500 adds 500.
		if (mLastBytesTxCounter != -1)
		{
			// Have received counters from the OS at least once.
			long bytesTx = bytesTxCounter - mLastBytesTxCounter;
			long bytesRx = bytesRxCounter - mLastBytesRxCounter;

			if (bytesTx == 0 && bytesRx == 0)
			{
				Log.v(TAG, "No bytes changed");
			}
			else if (bytesTx < 0 || bytesRx < 0)
			{
				Log.v(TAG, String.format("%s:%s counter DECREASED tx/rx %d/%d", mNetworkType, mNetworkName, bytesTxCounter, bytesRxCounter));
			}
			else
			{
				addBytesTx(bytesTx);
				addBytesRx(bytesRx);
				Log.v(TAG, String.format("%s:%s counters tx/rx %d/%d delta tx/rx %d/%d interval tx/rx %d/%d", mNetworkType, mNetworkName,
						bytesTxCounter, bytesRxCounter, bytesTx, bytesRx, getBytesTx(), getBytesRx()));
			}
		}
		else
		{
			Log.v(TAG, String.format("%s:%s INITIAL counters tx/rx %d/%d", mNetworkType, mNetworkName, bytesTxCounter, bytesRxCounter));
		}

		// Always updated, so the next delta is measured from this reading whatever branch ran
		// above.
		mLastBytesTxCounter = bytesTxCounter;
		mLastBytesRxCounter = bytesRxCounter;
	}

	public void resetCounters(String networkName)
	{
		reset();
		mNetworkName = networkName;
		mLastBytesTxCounter = -1;
		mLastBytesRxCounter = -1;
		// A new id marks that later counts belong to a different connection.
		mConnectionId++;
	}

	/**
	 * Seeds the baseline so the first updateCounters call adds a delta instead of only recording
	 * values.
	 */
	public void setLastCounters(DataUsage lastCounters)
	{
		mLastBytesTxCounter = lastCounters.getBytesTx();
		mLastBytesRxCounter = lastCounters.getBytesRx();
		Log.v(TAG, String.format("setLastCounters: tx/rx %d/%d", mLastBytesTxCounter, mLastBytesRxCounter));
	}

	public String getNetworkName()
	{
		return mNetworkName;
	}
	
	public String getNetworkType()
	{
		return mNetworkType;
	}

	/**
	 * Returns the signal strength; a known signal level is mapped to 2 * level - 113.
	 */
	public int getSignalStrength()
	{
		// A known level overwrites the stored strength. For example, level 31 gives -51 and level
		// 0 gives -113.
		if (mSignalLevel != UNKNOWN_SIGNAL)
			mSignalStrength = 2 * mSignalLevel - 113;

		return mSignalStrength;
	}

	public int getMdsSignalPercentage()
	{
		if (mSignalLevel != UNKNOWN_SIGNAL)
			mSignalStrength = 2 * mSignalLevel - 113;

		if (mSignalStrength <= -113)
			return 0;
		else if (mSignalStrength >= -51)
			return 100;

		// This maps -113..-51 linearly onto 0..100. For example, -82 gives 31 * 100 / 62 = 50.
		return (100 * (mSignalStrength + 113)) / (62);
	}

	public int getWiFiSignalPercentage()
	{
		int percentage = 0;

		// This maps -100..-50 onto 0..100 in steps of 2. For example, -75 gives 50. The
		// constructor default of -200 gives 0 and is logged.
		if (mSignalStrength > -100)
		{
			percentage = (mSignalStrength + 100) * 2;
			if (percentage > 100)
			{
				// Clamp to 100%.
				percentage = 100;
			}
		}
		else
		{
			Log.i(TAG, "invalid signal: " + mSignalStrength);
		}

		return percentage;
	}

	public int getConnectionId()
	{
		return mConnectionId;
	}
}
