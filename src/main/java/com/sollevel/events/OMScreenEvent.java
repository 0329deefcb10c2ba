/*
 * Reports whether the screen turned on or off, and can be written to and rebuilt from an Android
 * Parcel.
 */
package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMScreenEvent extends OMEvent {

    private boolean mIsScreenOn;

    public OMScreenEvent(boolean isScreenOn) {
        super();
        mIsScreenOn = isScreenOn;
    }

    // unmarshal the event from parcelable
    public OMScreenEvent(Parcel in) {
        super();
        mIsScreenOn = in.readInt() == 1;
    }

    /**
     * Android finds this creator by its exact public static name when rebuilding the event.
     */
    public static final Parcelable.Creator<OMScreenEvent> CREATOR
            = new Parcelable.Creator<OMScreenEvent>() {
        public OMScreenEvent createFromParcel(Parcel in) {
            return new OMScreenEvent(in);
        }

        public OMScreenEvent[] newArray(int size) {
            return new OMScreenEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the boolean as an int, 1 for on and 0 for off, which the Parcel constructor reads
        // back in the same order.
        dest.writeInt(mIsScreenOn ? 1 : 0);
    }

    public boolean isScreenOn() {
        return mIsScreenOn;
    }
}
