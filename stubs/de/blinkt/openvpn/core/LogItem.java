/*
 * Stand-in for the ics-openvpn core class LogItem (no Maven artifact is served): one log line of
 * the VPN engine with its verbosity level and time. Called members only.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LogItem implements Parcelable {
    private final int mLevel;
    private final String mMessage;
    private final long mLogtime;

    public LogItem(int level, String message) {
        this(level, message, System.currentTimeMillis());
    }

    private LogItem(int level, String message, long logtime) {
        mLevel = level;
        mMessage = message;
        mLogtime = logtime;
    }

    public int getVerbosityLevel() {
        return mLevel;
    }

    public String getString(Context context) {
        return mMessage;
    }

    public long getLogtime() {
        return mLogtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLevel);
        dest.writeString(mMessage);
        dest.writeLong(mLogtime);
    }

    public static final Creator<LogItem> CREATOR = new Creator<LogItem>() {
        public LogItem createFromParcel(Parcel in) {
            return new LogItem(in.readInt(), in.readString(), in.readLong());
        }

        public LogItem[] newArray(int size) {
            return new LogItem[size];
        }
    };
}
