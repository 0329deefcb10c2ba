/*
 * RSSI event implementing Parcelable directly. Its single int is written by writeToParcel and read
 * back by the Parcel constructor, which CREATOR calls when the event is unparceled.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.events.OMEvent;

public class OMWiFiRssiEvent extends OMEvent implements Parcelable
{
    private final int mRssi;

    public OMWiFiRssiEvent(int rssi)
    {
        mRssi = rssi;
    }

    public OMWiFiRssiEvent(Parcel in)
    {
        mRssi = in.readInt();
    }

    public int getRssi()
    {
        return mRssi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // One int is written per event, and the Parcel constructor reads exactly one int, so both
        // sides must change together.
        dest.writeInt(mRssi);
    }

    public static final Parcelable.Creator<OMWiFiRssiEvent> CREATOR = new Parcelable.Creator<OMWiFiRssiEvent>() {
        @Override
        public OMWiFiRssiEvent createFromParcel(Parcel in) {
            return new OMWiFiRssiEvent(in);
        }

        @Override
        public OMWiFiRssiEvent[] newArray(int size) {
            return new OMWiFiRssiEvent[size];
        }
    };
}
