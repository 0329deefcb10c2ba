/*
 * Carries a connection state, a network type string and where the event came from, and lets these
 * cross process boundaries as a parcelable. Both enums are written as their ordinal, with -1
 * standing for null. The Parcel constructor reads the three fields back in the order writeToParcel
 * writes them.
 */
package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.constants.EnumConnectionState;

public class OMConnectivityEvent extends OMEvent {
    public enum EventSource {OS, APP}

    private EnumConnectionState mConnectionState;
    private String mNetworkType;
    
    // origin of the event, the app itself unless given otherwise
    private EventSource mSource = EventSource.APP;
    
    public static final Parcelable.Creator<OMConnectivityEvent> CREATOR = new Parcelable.Creator<OMConnectivityEvent>() {
        public OMConnectivityEvent createFromParcel(Parcel source) {
            return new OMConnectivityEvent(source);
        }

        public OMConnectivityEvent[] newArray(int size) {
            return new OMConnectivityEvent[size];
        }
    };

    /**
     * Rebuilds an event from a parcel; CREATOR calls this.
     */
    public OMConnectivityEvent(Parcel in) {
        int state = in.readInt();
        // A stored ordinal such as 2 maps back to values()[2], so the enum's constant order must
        // match between writer and reader; -1 restores null.
        this.mConnectionState = state >= 0 ? EnumConnectionState.values()[state] : null;
        // Reads run in the same order as writeToParcel writes: ordinal first, then network type,
        // then source.
        this.mNetworkType = in.readString();
        int source = in.readInt();
        // A source written as -1 comes back as null, not the APP default.
        mSource = source >= 0 ? EventSource.values()[source] : null;
    }

    /**
     * Leaves the source at its APP default.
     */
    public OMConnectivityEvent(EnumConnectionState connState, String networkType) {
        this.mConnectionState = connState;
        this.mNetworkType = networkType;
    }

    public OMConnectivityEvent(EnumConnectionState connState, String networkType, EventSource source) {
        this.mConnectionState = connState;
        this.mNetworkType = networkType;
        mSource = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (null != mConnectionState) {
            dest.writeInt(mConnectionState.ordinal());
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(mNetworkType);
        // Uses the same -1 null marker as the connection state so the constructor can tell the two
        // cases apart.
        dest.writeInt(null != mSource ? mSource.ordinal() : -1);
    }

    public EnumConnectionState getConnectionState() {
        return mConnectionState;
    }

    public String getNetworkType() {
        return mNetworkType;
    }
    
    /**
     * Returns APP unless a source was given or a null source was passed or read.
     */
    public EventSource getSource() {
    	return mSource;
    }
}
