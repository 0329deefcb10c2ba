package com.sollevel.data;

/**
 *   Contains information regarding the requests to be made to a specific URL,
 *   containing the userAgent and the interval at which the call should be made.
 */
public class InflightUrl
{
    private final String mUrl;
    private final String mAgent;
    private final int mRetryInterval;

    /**
     * retryInterval is in milliseconds as built by InflightPolicyXml. The constructor is
     * package-private, so only com.sollevel.data code creates instances.
     */
    InflightUrl(String url, String agent, int retryInterval)
    {
        mUrl = url;
        mAgent = agent;
        mRetryInterval = retryInterval;
    }

    public String getAgent()
    {
        return mAgent;
    }

    public String getUrl()
    {
        return mUrl;
    }
    
    public int getRetryInterval()
    {
        return mRetryInterval;
    }
}
