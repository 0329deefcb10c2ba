/*
 * Holds one app process's sent and received byte counts, with the date, app name and package they
 * were recorded under. The identity fields are fixed; only the two counts can change, through the
 * setters. getKey joins package and pid so that different processes of one package stay apart.
 */
package com.sollevel.usage;

/**
 * Traffic of one app process: bytes sent and received, as counted since boot or as summed up
 * from the usage database.
 */
public class ByApp
{
    private final String mDate;
    private final String mAppName;
    private final String mPackageName;
    private final int mPid;
    private long mBytesTx;
    private long mBytesRx;

    public ByApp(String date, String appName, String packageName, int pid, long bytesTx, long bytesRx)
    {
        mDate = date;
        mAppName = appName;
        mPackageName = packageName;
        mPid = pid;
        mBytesTx = bytesTx;
        mBytesRx = bytesRx;
    }

    /**
     * Copies every field, so later setter calls on the copy leave other unchanged.
     */
    public ByApp(ByApp other)
    {
        this(other.mDate, other.mAppName, other.mPackageName, other.mPid, other.mBytesTx, other.mBytesRx);
    }

    /**
     * One process of one package.
     */
    public String getKey()
    {
        // For example, package "a.b" with pid 12 gives "a.b:12". The same package under another
        // pid gets another key.
        return mPackageName + ":" + mPid;
    }

    public String getDate() { return mDate; }
    public String getAppName() { return mAppName; }
    public String getPackageName() { return mPackageName; }
    public int getPid() { return mPid; }
    public long getBytesTx() { return mBytesTx; }
    public long getBytesRx() { return mBytesRx; }
    public void setBytesTx(long bytesTx) { mBytesTx = bytesTx; }
    public void setBytesRx(long bytesRx) { mBytesRx = bytesRx; }

    /**
     * Sum of both directions; for example, tx 100 and rx 250 give 350.
     */
    public long getTotalBytes()
    {
        return mBytesTx + mBytesRx;
    }

    @Override
    public String toString()
    {
        return String.format("%s %s (%s/%d) tx=%d rx=%d", mDate, mAppName, mPackageName, mPid, mBytesTx, mBytesRx);
    }
}
