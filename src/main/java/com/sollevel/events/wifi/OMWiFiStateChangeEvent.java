/*
 * WiFi state change event holding the current and previous state as ints, parceled as two ints in
 * the order current, then previous.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.events.OMEvent;

public class OMWiFiStateChangeEvent extends OMEvent
{
    /**
     * Int codes are stored as given, with no range check.
     */
    private int mCurrentState;
    private int mPreviousState;

    public OMWiFiStateChangeEvent(int currentState, int previousState)
    {
        mCurrentState = currentState;
        mPreviousState = previousState;
    }

    public OMWiFiStateChangeEvent(Parcel in)
    {
        // Reads current before previous, matching writeToParcel; swapping the order on either side
        // would exchange the two states on the receiving end.
        mCurrentState = in.readInt();
        mPreviousState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mCurrentState);
        dest.writeInt(mPreviousState);
    }

    public int getCurrentWiFiState()
    {
        return mCurrentState;
    }

    public int getPreviousWiFiState()
    {
        return mPreviousState;
    }

    public static final Parcelable.Creator<OMWiFiStateChangeEvent> CREATOR = new Parcelable.Creator<OMWiFiStateChangeEvent>() {
        @Override
        public OMWiFiStateChangeEvent createFromParcel(Parcel in) {
            return new OMWiFiStateChangeEvent(in);
        }

        @Override
        public OMWiFiStateChangeEvent[] newArray(int size) {
            return new OMWiFiStateChangeEvent[size];
        }
    };
}
