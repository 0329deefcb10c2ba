package com.sollevel.usage;

/**
 * Data usage specific to a network type
 * 
 */
public class ByNetworkType extends DataUsage
{
    public static final String MDS = "MDS";
    public static final String WIFI = "WiFi";

    /**
     * Holds whatever string the caller passed. Nothing here restricts it to the MDS or WiFi
     * constants.
     */
    private String mNetworkType;

    /**
     * Constructor
     * 
     * @param date
     * @param networkType
     * @param bytesTx
     * @param bytesRx
     */
    public ByNetworkType(String date, String networkType, long bytesTx, long bytesRx)
    {
        // The date is stored exactly as given, with no format check.
        super(date, bytesTx, bytesRx);
        mNetworkType = networkType;
    }

    /**
     * Returns the network type that this object represents.
     * @return "MDS" or "WiFi"
     */
    public String getType()
    {
        return mNetworkType;
    }
}
