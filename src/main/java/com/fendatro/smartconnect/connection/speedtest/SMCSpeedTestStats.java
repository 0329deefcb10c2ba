package com.fendatro.smartconnect.connection.speedtest;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.net.URL;

/**
 * Helper class to hold latency, download and upload test results
 */
public class SMCSpeedTestStats implements Comparable<SMCSpeedTestStats>
{
    private static String TAG = "SMCSpeedTestStats";
    /**
     * Null until a latency test succeeds. Download and upload tests will not start while it is
     * null.
     */
    protected URL mBestServer;
    protected URL mUploadServer;
    protected int mPacketsTx;
    protected int mPacketsRx;
    protected int mPacketsLossPercent;
    protected int mTotalRttTime;
    protected float mMinRttTime;
    protected float mMaxRttTime;


    protected double mDownloadRate = 0.0;
    protected float mLatencyUpdate = 0.0F;
    protected int mDownloadPercent = 0;
    /**
     * Running mean of successful download samples, updated as each sample finishes.
     */
    protected double mAverageDownloadRate = 0.0;
    protected double mUploadRate = 0.0;
    protected int mUploadPercent = 0;
    protected double mAverageUploadRate = 0.0;
    protected float mAverageRTT = 0.0F;

    /**
     * Starts as FAIR.
     */
    private SPEED_QUALITY mSpeedQuality = SPEED_QUALITY.FAIR;
    /**
     * Stays CONNECTION_TEST_STARTED until the first test phase sets its own state string.
     */
    protected String mState = SMCSpeedTest.CONNECTION_TEST_STARTED;

    public enum SPEED_QUALITY {
        FAIR, GOOD, VERY_GOOD, EXCELLENT
    }

    protected SMCSpeedTestStats()
    {
        mAverageDownloadRate = 0.0;
        mAverageUploadRate = 0.0;
        mDownloadRate = 0.0;
        mUploadRate = 0.0;
        mUploadPercent = 0;
        mDownloadPercent = 0;
    }

    /**
     * Returns current state of the connection quality test
     * @return string, the current state
     */
    public String getState()
    {
        return mState;
    }

    /**
     * Returns connection quality
     * @return SPEED_QUALITY, connection quality
     */
    public SPEED_QUALITY getSpeedQuality()
    {
        return mSpeedQuality;
    }

    /**
     * Returns server URL
     * @return URL, the server on which Latency test is successful
     */
    public URL getBestServer()
    {
        return mBestServer;
    }

    /**
     * Returns URL on which Upload test is completed
     * @return URL, the server on which Upload test is successful
     */
    public URL getUploadServer()
    {
        return mUploadServer;
    }

    /**
     * Returns number of packets received during Latency test
     * @return int, number of packets received
     */
    public int getPacketsRx()
    {
        return mPacketsRx;
    }

    /**
     * Returns number of packets transmitted during Latency test
     * @return int, number of packets transmitted
     */
    public int getPacketsTx()
    {
        return mPacketsTx;
    }

    /**
     * Returns percentage of packet loss
     * @return int
     */
    public int getPacketLossPercentage()
    {
        return mPacketsLossPercent;
    }

    /**
     * Returns total round trip time for the latency test on a server
     * @return int
     */
    public int getTotalRttTime()
    {
        return mTotalRttTime;
    }

    /**
     * Returns minimum round trip time
     * @return float
     */
    public float getMinRttTime()
    {
        return mMinRttTime;
    }

    /**
     * Returns maximum round trip time
     * @return float
     */
    public float getMaxRttTime()
    {
        return mMaxRttTime;
    }

    /**
     * Returns average round trip time
     * @return float
     */
    public float getAverageRttTime()
    {
        return mAverageRTT;
    }

    /**
     * Returns current Latency in milliseconds
     * @return float
     */
    public float getLatencyUpdate()
    {
        return mLatencyUpdate;
    }

    /**
     * Returns progress in percentage for download
     * @return int
     */
    public int getDownloadProgress()
    {
        return mDownloadPercent;
    }

    /**
     * Returns download speed
     * @return double
     */
    public double getDownloadRate()
    {
        return mDownloadRate;
    }

    /**
     * Returns average download speed
     * @return double
     */
    public double getAverageDownloadRate()
    {
        return mAverageDownloadRate;
    }

    /**
     * Returns progress in percentage for upload
     * @return int
     */
    public int getUploadProgress()
    {
        return mUploadPercent;
    }

    /**
     * Returns upload speed
     * @return double
     */
    public double getUploadRate()
    {
        return mUploadRate;
    }

    /**
     * Returns average upload speed
     * @return double
     */
    public double getAverageUploadRate()
    {
        return mAverageUploadRate;
    }

    /**
     * Orders by average RTT, so lower latency sorts first. Equal objects and equal RTTs both
     * compare as 0.
     */
    @Override
    public int compareTo(SMCSpeedTestStats smcSpeedTestStats) {
        int ret = 0;
        if (this.equals(smcSpeedTestStats))
        {
            ret = 0;
        }
        else if (this.mAverageRTT < smcSpeedTestStats.mAverageRTT)
        {
            ret = -1;
        }
        else if (this.mAverageRTT > smcSpeedTestStats.mAverageRTT)
        {
            ret = 1;
        }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        // An exception while building the text makes this return the empty string.
        String host = "";
        String retVal = "";
        try
        {
            // With no best server yet, the host part of the text is empty.
            if (mBestServer != null)
                host = StringUtil.null2Empty(mBestServer.getHost());

            retVal =    "--- " + host + " statistics --- " + Integer.toString(mPacketsTx) +
                    " packets transmitted, " + Integer.toString(mPacketsRx) + " packets received, " +
                            Integer.toString(mPacketsLossPercent) +
                            "% packet loss, time " + Integer.toString(mTotalRttTime) +
                            "ms round-trip Time(RTT): min/avg/max " + Float.toString(mMinRttTime) +
                            "/" + Float.toString(mAverageRTT) + "/" + Float.toString(mMaxRttTime) +
                            " download/upload rate: " + Double.toString(mAverageDownloadRate) +
                            "/" + Double.toString(mAverageUploadRate);
        }
            catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception: ", ex.getMessage());
        }
        return retVal;
    }
}
