/*
 * Locale signal with no payload that can also be rebuilt from an Android Parcel.
 */
package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMLocaleEvent extends OMEvent implements Parcelable {

    public OMLocaleEvent() {
        super();
    }

    // unmarshal the event from parcelable
    public OMLocaleEvent(Parcel in) {
        super();
    }

    /**
     * Android finds this creator by its exact name when unparcelling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<OMLocaleEvent> CREATOR
            = new Parcelable.Creator<OMLocaleEvent>() {
        public OMLocaleEvent createFromParcel(Parcel in) {
            return new OMLocaleEvent(in);
        }

        public OMLocaleEvent[] newArray(int size) {
            return new OMLocaleEvent[size];
        }
    };
}
