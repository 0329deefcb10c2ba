/*
 * Field-less event with a Parcelable.Creator. Because it holds no state, rebuilding it from a
 * Parcel reads nothing and yields an instance with the same content as a freshly constructed one.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.events.OMEvent;

public class OMActiveWiFiScanEndRequestEvent extends OMEvent
{

    public OMActiveWiFiScanEndRequestEvent()
    {

    }

    /**
     * Reads nothing from the parcel, because the class declares no fields to restore.
     */
    public OMActiveWiFiScanEndRequestEvent(Parcel in)
    {

    }


    public static final Parcelable.Creator<OMActiveWiFiScanEndRequestEvent> CREATOR = new Parcelable.Creator<OMActiveWiFiScanEndRequestEvent>()
            {
        @Override
        public OMActiveWiFiScanEndRequestEvent createFromParcel(Parcel source) {
            return new OMActiveWiFiScanEndRequestEvent(source);
        }

        @Override
        public OMActiveWiFiScanEndRequestEvent[] newArray(int size) {
            return new OMActiveWiFiScanEndRequestEvent[size];
        }
            };
}
