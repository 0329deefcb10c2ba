/*
 * Holds a snapshot of cellular network details copied from an MdsNetwork, with the base class
 * tagged as network type "mobile". The MdsNetwork constructor reads each value once, so later
 * changes to the source are not reflected. The no-argument constructor leaves every field at its
 * default and is used by clone, which fills a fresh instance by copying each field through its
 * getter.
 */
package com.fendatro.smartconnect.connection;

import com.sollevel.conn.mds.MdsNetwork;

/*
This class represents a Mobile network that the SDK
is capable of connecting to.  It contains static data about
the cellular network.
 */
public class SMCMobileNetwork extends SMCNetwork {
    private String mNetworkTypeStr;
    private String mCellId;
    private String mCountryIso;
    private String mDeviceId;
    private String mSubscriberId;
    private String mSimOperator;
    private String mSimOperatorName;
    private int mMdsNetworkType;
    private boolean mIsRoaming;

    SMCMobileNetwork(MdsNetwork mdsNetwork) {
        super("mobile");
        mNetworkTypeStr = mdsNetwork.getMdsNetworkTypeStr();
        mCellId = mdsNetwork.getCellId();
        mCountryIso = mdsNetwork.getNetworkCountryIso();
        mDeviceId = mdsNetwork.getDeviceId();
        mSubscriberId = mdsNetwork.getSubscriberId();
        mSimOperator = mdsNetwork.getSimOperator();
        mSimOperatorName = mdsNetwork.getSimOperatorName();
        mMdsNetworkType = mdsNetwork.getMdsNetworkType();
        mIsRoaming = mdsNetwork.isRoaming();
    }

    SMCMobileNetwork() {
        super("mobile");
    }


    public String getNetworkTypeStr() {
        return mNetworkTypeStr;
    }

    public String getCellId() {
        return mCellId;
    }

    public String getCountryIso() {
        return mCountryIso;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public String getSimOperator() {
        return mSimOperator;
    }

    public String getSimOperatorName() {
        return mSimOperatorName;
    }

    public int getMdsNetworkType() {
        return mMdsNetworkType;
    }

    public boolean isRoaming() {
        return mIsRoaming;
    }

    /**
     * Builds the copy field by field instead of calling Object.clone, so the class needs no
     * Cloneable support; string fields share their references, and Java strings cannot be changed
     * through them. The method is synchronized on this instance while it copies.
     */
    @Override
    public synchronized SMCMobileNetwork clone(){
        SMCMobileNetwork clone = new SMCMobileNetwork();
        clone.mNetworkTypeStr = getNetworkTypeStr();
        clone.mCellId = getCellId();
        clone.mCountryIso = getCountryIso();
        clone.mDeviceId = getDeviceId();
        clone.mSubscriberId = getSubscriberId();
        clone.mSimOperator = getSimOperator();
        clone.mSimOperatorName = getSimOperatorName();
        clone.mMdsNetworkType = getMdsNetworkType();
        clone.mIsRoaming = isRoaming();
        return clone;
    }
}
