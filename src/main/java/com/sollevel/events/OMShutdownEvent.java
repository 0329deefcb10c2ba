package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shutdown signal with no payload that Android can parcel and rebuild through CREATOR.
 */
public class OMShutdownEvent extends OMEvent implements Parcelable {

    public OMShutdownEvent() {
        super();
    }

    // unmarshal the event from parcelable
    public OMShutdownEvent(Parcel in) {
        super();
    }

    /**
     * Android finds the creator only under this exact public static name.
     */
    public static final Parcelable.Creator<OMShutdownEvent> CREATOR
            = new Parcelable.Creator<OMShutdownEvent>() {
        public OMShutdownEvent createFromParcel(Parcel in) {
            return new OMShutdownEvent(in);
        }

        public OMShutdownEvent[] newArray(int size) {
            return new OMShutdownEvent[size];
        }
    };
}
