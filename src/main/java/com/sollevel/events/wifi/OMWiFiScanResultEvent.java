/*
 * Event holding a list of Android ScanResult objects, with Parcel support through writeList and
 * readList. The list field starts empty, and each constructor either fills it from a parcel or
 * replaces it with the caller's list.
 */
package com.sollevel.events.wifi;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.events.OMEvent;

import java.util.ArrayList;
import java.util.List;

public class OMWiFiScanResultEvent extends OMEvent
{

    private List<ScanResult> mNetworkScanList = new ArrayList<ScanResult>();

    public OMWiFiScanResultEvent(Parcel in)
    {
        // readList appends the parcel's entries to the empty list created by the field
        // initializer.
        in.readList(mNetworkScanList, null);
    }

    public OMWiFiScanResultEvent(List<ScanResult> scanResultList)
    {
        // A null argument keeps the empty list, so getNetworkScanList returns an empty list rather
        // than null; a non-null list is kept by reference.
        if (scanResultList != null)
            this.mNetworkScanList = scanResultList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (mNetworkScanList != null)
            dest.writeList(mNetworkScanList);
    }

    public List<ScanResult> getNetworkScanList()
    {
        return mNetworkScanList;
    }

    public static final Parcelable.Creator<OMWiFiScanResultEvent> CREATOR = new Parcelable.Creator<OMWiFiScanResultEvent>() {
        @Override
        public OMWiFiScanResultEvent createFromParcel(Parcel in) {
            return new OMWiFiScanResultEvent(in);
        }

        @Override
        public OMWiFiScanResultEvent[] newArray(int size) {
            return new OMWiFiScanResultEvent[size];
        }
    };
}
