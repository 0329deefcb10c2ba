/*
 * Carries a Wi-Fi network change, made up of the BSSID plus a coarse state and a detailed state,
 * and flattens it into an Android Parcel. writeToParcel and the Parcel constructor are a matched
 * pair: the string goes first, then each enum as its ordinal, with -1 standing for null. CREATOR
 * routes unparceling to that constructor.
 */
package com.sollevel.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.constants.EnumWifiNetworkDetailedState;
import com.sollevel.constants.EnumWifiNetworkState;
import com.sollevel.events.OMEvent;

public class OMWiFiNetworkChangedEvent extends OMEvent
{
    private EnumWifiNetworkState mNetworkState;
    private EnumWifiNetworkDetailedState mNetworkDetailedState;
    private String mBssid;

    /**
     * Stores the references as given; any of the three may be null, and a null state survives a
     * parcel round trip as null.
     */
    public OMWiFiNetworkChangedEvent(String bssid, EnumWifiNetworkState state, EnumWifiNetworkDetailedState networkDetailedState)
    {
        mBssid = bssid;
        mNetworkState = state;
        mNetworkDetailedState = networkDetailedState;
    }

    /**
     * Reads the BSSID string, then two enum ordinals, in the order writeToParcel writes them; a
     * negative ordinal decodes to null, and an ordinal past the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public OMWiFiNetworkChangedEvent(Parcel in)
    {
        mBssid = in.readString();
        int state = in.readInt();
        mNetworkState = state >= 0 ? EnumWifiNetworkState.values()[state] : null;
        int detailedState = in.readInt();
        mNetworkDetailedState = detailedState >= 0 ? EnumWifiNetworkDetailedState.values()[detailedState] : null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mBssid);
        // Enums travel as ordinals, so reordering or inserting constants changes what an
        // already-written parcel decodes to; -1 is the null marker that the reader detects with
        // its >= 0 check.
        dest.writeInt(mNetworkState != null ? mNetworkState.ordinal() : -1);
        dest.writeInt(mNetworkDetailedState != null ? mNetworkDetailedState.ordinal() : -1);
    }

    public EnumWifiNetworkDetailedState getDetailedState()
    {
        return mNetworkDetailedState;
    }

    public EnumWifiNetworkState getNetworkState()
    {
        return mNetworkState;
    }

    public String getBssid()
    {
        return mBssid;
    }

    /**
     * Android looks up this public static field by name to rebuild instances, so it must keep the
     * name CREATOR; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<OMWiFiNetworkChangedEvent> CREATOR = new Parcelable.Creator<OMWiFiNetworkChangedEvent>() {
        @Override
        public OMWiFiNetworkChangedEvent createFromParcel(Parcel in) {
            return new OMWiFiNetworkChangedEvent(in);
        }

        @Override
        public OMWiFiNetworkChangedEvent[] newArray(int size) {
            return new OMWiFiNetworkChangedEvent[size];
        }
    };

}
