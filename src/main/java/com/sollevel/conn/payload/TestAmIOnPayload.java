/*
 * Describes one AmIOn test on a Wi-Fi network: the AmIOn entries to try, whether this run is a
 * retry, and two options set after construction, auto-redirect and a TimeoutPolicy timeout.
 */
package com.sollevel.conn.payload;

import com.sollevel.cmpolicy.TimeoutPolicy;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.util.AmIOnEntry;

import java.util.List;

public class TestAmIOnPayload extends ConnectivityPayload
{
    private List<AmIOnEntry> mAmIOnUrlList;
    private boolean mIsRetry;
    private boolean mIsAutoRedirectEnabled;
    /**
     * Null until setTimeout is called, because the constructor takes no timeout.
     */
    private TimeoutPolicy.Timeout mTimeout;

    /**
     * Takes a WiFiNetwork specifically; auto-redirect starts false and the timeout starts null.
     */
    public TestAmIOnPayload(List<AmIOnEntry> amIOnUrlList, EnumConnectionMode connectionMode, WiFiNetwork network, boolean isRetry)
    {
        super(connectionMode, network);
        this.mAmIOnUrlList = amIOnUrlList;
        this.mIsRetry = isRetry;
    }

    public List<AmIOnEntry> getAmIOnUrlList()
    {
        return mAmIOnUrlList;
    }

    public boolean isRetry()
    {
        return mIsRetry;
    }

    public boolean isAutoRedirectEnabled()
    {
        return mIsAutoRedirectEnabled;
    }

    public void setAutoRedirectEnabled(boolean autoRedirectEnabled)
    {
        this.mIsAutoRedirectEnabled = autoRedirectEnabled;
    }

    public TimeoutPolicy.Timeout getTimeout()
    {
        return mTimeout;
    }

    public void setTimeout(TimeoutPolicy.Timeout timeout)
    {
        this.mTimeout = timeout;
    }

}
