package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the OpenVPN library's log entry: a message, its verbosity level and its time.
 */
public class LogItem implements Parcelable {
    private final String mMessage;
    private final int mVerbosityLevel;
    private final long mLogtime;

    private LogItem(String message, int verbosityLevel, long logtime) {
        mMessage = message;
        mVerbosityLevel = verbosityLevel;
        mLogtime = logtime;
    }

    /**
     * Returns the stored message and ignores the context, whereas the OpenVPN library's LogItem
     * can build its text from a string resource and format arguments.
     */
    public String getString(Context context) {
        return mMessage;
    }

    public int getVerbosityLevel() {
        return mVerbosityLevel;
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
        dest.writeString(mMessage);
        dest.writeInt(mVerbosityLevel);
        dest.writeLong(mLogtime);
    }

    public static final Creator<LogItem> CREATOR = new Creator<LogItem>() {
        public LogItem createFromParcel(Parcel in) {
            return new LogItem(in.readString(), in.readInt(), in.readLong());
        }

        public LogItem[] newArray(int size) {
            return new LogItem[size];
        }
    };
}
