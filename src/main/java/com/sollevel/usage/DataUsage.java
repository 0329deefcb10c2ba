package com.sollevel.usage;

import android.net.TrafficStats;
import android.os.Build;

import com.sollevel.util.Log;

import java.io.Serializable;

/**
 * Data transfer information at a certain date/time.
 * 
 */
public class DataUsage implements Serializable
{
	private final String TAG = "OM.DataUsage";
    private long mBytesTx; // Bytes uploaded (sent).
    private long mBytesRx; // Bytes downloaded (received).
    /**
     * Stays null when built with the two-argument or no-argument constructors.
     */
    private String mDate;  // Date on which data transfer occurred.
    
    
    /**
     * Constructor.
     * @param bytesTx The bytes uploaded (sent).
     * @param bytesRx The bytes downloaded (received).
     */
    public DataUsage(long bytesTx, long bytesRx)
    {
        mBytesTx = bytesTx;
        mBytesRx = bytesRx;
    }
    
    /**
     * Copies the counts and the date. set() copies the counts only.
     */
    public DataUsage(DataUsage other)
    {
        mBytesTx = other.mBytesTx;
        mBytesRx = other.mBytesRx;
        mDate = other.mDate;
    }

    /**
     * Constructor
     * @param date The date when the transfer occurred. It must be in the form 1970-12-31.
     * @param bytesTx The bytes uploaded (sent).
     * @param bytesRx The bytes downloaded (received).
     */
    public DataUsage(String date, long bytesTx, long bytesRx)
    {
        this.mDate = date;
        mBytesTx = bytesTx;
        mBytesRx = bytesRx;
    }

    public DataUsage()
    {
        this(0, 0);
    }
    
    public void updateFromOs()
    {
    	// TrafficStats needs API level 8. On older releases the current values are left untouched.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    	{
    		// These are device-wide totals across all interfaces, not per-connection counts.
    		mBytesTx = TrafficStats.getTotalTxBytes();
    		mBytesRx = TrafficStats.getTotalRxBytes();
    		Log.v(TAG, String.format("updateFromOS: tx/rx %d/%d", mBytesTx, mBytesRx));
    	}
    }
    
    /**
     * Returns the date when the transfer occurred. It will be something like 1970-12-31.
     * @return The date when the data transfer occurred.
     */
    public String getDate()
    {
        return mDate;
    }

    /**
     * Returns the total number of output bytes.
     * @return The total number of output bytes.
     */
    public long getBytesTx()
    {
        return mBytesTx;
    }

    /**
     * Returns the total number of input bytes.
     * @return The total number of input bytes.
     */
    public long getBytesRx() 
    {
        return mBytesRx;
    }

    /**
     * Returns the total number of bytes (input and output.)
     * @return The total number of input and output bytes.
     */
    public long getTotalBytes()
    {
        // For example, 300 sent and 700 received gives 1000.
        return mBytesTx + mBytesRx;
    }

    /**
     * Increment the total output bytes
     * @param bytesTx The number of bytes to add to the total outgoing data.
     */
    public void addBytesTx(long bytesTx)
    {
        mBytesTx += bytesTx;
    }
    
    public void addBytesRx(long bytesRx)
    {
        mBytesRx += bytesRx;
    }
    
    /**
     * The date is not copied, so this object keeps its own.
     */
    public void set(DataUsage other)
    {
       setBytesTx(other.mBytesTx); 
       setBytesRx(other.mBytesRx);
    }
    
    public void setBytesTx(long bytesTx)
    {
        mBytesTx = bytesTx;
    }

    public void setBytesRx(long bytesRx)
    {
        mBytesRx = bytesRx;
    }
    
    /**
     * Only the byte counts are summed. The other object's date is ignored.
     */
    public void add(DataUsage other)
    {
    	mBytesTx += other.mBytesTx;
    	mBytesRx += other.mBytesRx;
    }
    
    /**
     * Clears the counts but keeps the date.
     */
    public void reset()
    {
    	mBytesTx = 0;
    	mBytesRx = 0;
    }
    
    
    /*
     * Canned counter values standing in for TrafficStats. Reading rx advances to the next value.
     */
    private static class TestTrafficStats
    {
    	private static int index = 0;
    	private static long data[] =
    	{ 
    		10000, 11000,
    		15000, 16000,
    		10000, 10100,
    		10200, 10300,
    		10400, 10500,
    		5000, 5002, 
    		5003,
    		100, 200,
    		300, 500
    	};
    	
		public static long getTotalTxBytes()
		{
			return data[index];
		}
    	
		public static long getTotalRxBytes()
		{
			long val = data[index] * 2;
			if (index + 1 < data.length)
				index++;
			return val;
		}
    	
    }
}
