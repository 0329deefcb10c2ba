/*
 * Carries a Wi-Fi supplicant state together with an integer error code, and parcels both as two
 * ints: the error code first, then the state's ordinal, or -1 for a null state. The Parcel
 * constructor reads them back in that same order, and CREATOR hands unparceling to it.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.constants.EnumSupplicantState;
import com.sollevel.events.OMEvent;

public final class OMWiFiSupplicantStateEvent extends OMEvent implements Parcelable
{
    private EnumSupplicantState mSupplicantState;
    private int mErrorcode;


    public OMWiFiSupplicantStateEvent(int errorcode, EnumSupplicantState supplicantState)
    {
        mSupplicantState = supplicantState;
        mErrorcode = errorcode;
    }

    public OMWiFiSupplicantStateEvent(Parcel in)
    {
        mErrorcode = in.readInt();
        int state = in.readInt();
        // Any negative value gives null; an ordinal beyond EnumSupplicantState's constants throws
        // ArrayIndexOutOfBoundsException, for example when the enum has fewer constants on the
        // reading side than on the writing side.
        mSupplicantState = state < 0 ? null : EnumSupplicantState.values()[state];
    }

    @Override
    public int describeContents()
    {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mErrorcode);
        dest.writeInt(mSupplicantState != null ? mSupplicantState.ordinal() : -1);
    }

    public int getErrorCode()
    {
        return mErrorcode;
    }

    public EnumSupplicantState getSupplicantState()
    {
        return mSupplicantState;
    }

    public static final Parcelable.Creator<OMWiFiSupplicantStateEvent> CREATOR = new Parcelable.Creator<OMWiFiSupplicantStateEvent>() {
        @Override
        public OMWiFiSupplicantStateEvent createFromParcel(Parcel in) {
            return new OMWiFiSupplicantStateEvent(in);
        }

        @Override
        public OMWiFiSupplicantStateEvent[] newArray(int size) {
            return new OMWiFiSupplicantStateEvent[size];
        }
    };


}
