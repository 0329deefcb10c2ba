/*
 * Event carrying one long interval that can be sent through a Parcel. writeToParcel writes it as a
 * single long, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.events.OMEvent;

public class OMActiveWiFiScanRequestEvent extends OMEvent
{
    private long mInterval;

    /**
     * The constructor argument delay becomes the interval returned by getInterval.
     */
    public OMActiveWiFiScanRequestEvent(long delay)
    {
        mInterval = delay;
    }

    public OMActiveWiFiScanRequestEvent(Parcel in)
    {
        // Must read exactly what writeToParcel writes, one long, or the parcel is misread.
        mInterval = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mInterval);
    }

    public long getInterval()
    {
        return mInterval;
    }

    public static final Parcelable.Creator<OMActiveWiFiScanRequestEvent> CREATOR = new Parcelable.Creator<OMActiveWiFiScanRequestEvent>() {
        @Override
        public OMActiveWiFiScanRequestEvent createFromParcel(Parcel source) {
            return new OMActiveWiFiScanRequestEvent(source);
        }

        @Override
        public OMActiveWiFiScanRequestEvent[] newArray(int size) {
            return new OMActiveWiFiScanRequestEvent[size];
        }
    };

}
