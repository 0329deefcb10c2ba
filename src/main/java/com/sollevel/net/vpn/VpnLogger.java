/*
 * Receives log entries from the OpenVPN library's status listener and keeps a capped in-memory
 * buffer of them. It also writes each entry, with a timestamp, to logcat and to one of two
 * rotating files in the app's private "LOG" directory. init must run first: it opens the file,
 * copies the library's existing buffer and creates the Handler before registering as a listener,
 * so newLog always has a Handler. handleMessage buffers each entry and passes its text to the
 * static log method, which shares one writer and line counter across all instances.
 */
package com.sollevel.net.vpn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sollevel.util.Log;
import com.sollevel.util.iPassFile;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class VpnLogger implements VpnStatus.LogListener, Handler.Callback
{
    private static final int MESSAGE_NEWLOG = 0;

    public static final int TIME_FORMAT_NONE = 0; 
    public static final int TIME_FORMAT_SHORT = 1;
    public static final int TIME_FORMAT_ISO = 2;

    /**
     * Shared by every instance; when no file could be opened it stays null and log writes to
     * logcat only.
     */
    private static PrintWriter mFw = null;
    private static iPassFile mCcurrentTSLog, mOldTSLog;
    /**
     * Counts lines written to the file; every hundredth line triggers a flush and a size check.
     */
    private static int mTSCount = 0;

    private Context mContext;
    /**
     * Entries whose verbosity is at or below this level go into currentLevelEntries.
     */
    private int mLogLevel = 3;
    private Handler mHandler;

    private static final int MAX_STORED_LOG_ENTRIES = 1000;
    /**
     * Capped at MAX_STORED_LOG_ENTRIES; currentLevelEntries is the filtered subset and is rebuilt
     * whenever this list is replaced.
     */
    private Vector<LogItem> allEntries = new Vector<LogItem>();
    private Vector<LogItem> currentLevelEntries = new Vector<LogItem>();

    public void init(Context context)
    {
        mContext = context;
        openVpnLogFile(context);
        initLogBuffer();
        // Reused on repeated init calls; new Handler(this) binds to the calling thread's Looper,
        // so that thread must have one.
        if (mHandler == null)
            mHandler = new Handler(this);
        VpnStatus.addLogListener(this);
    }

    private void initLogBuffer()
    {
        // check for existing logs
        allEntries.clear();
        // Seeds the buffer with what the library logged before this listener was registered.
        Collections.addAll(allEntries, VpnStatus.getlogbuffer());

        initCurrentMessages();
    }

    private void initCurrentMessages()
    {
        currentLevelEntries.clear();
        for (LogItem li : allEntries)
        {
            // level 4 keeps every entry
            if (li.getVerbosityLevel() <= mLogLevel || mLogLevel == 4)
            {
                currentLevelEntries.add(li);
            }
        }
    }

    @Override
    public void newLog(LogItem logMessage)
    {
        // Posting through the Handler moves buffering and file writing onto the Handler's thread,
        // whatever thread the library calls from.
        Message msg = Message.obtain();
        assert (msg != null);
        msg.what = MESSAGE_NEWLOG;
        Bundle b = new Bundle();
        b.putParcelable("logmessage", logMessage);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == MESSAGE_NEWLOG)
        {
            LogItem logMessage = (LogItem) msg.getData().getParcelable("logmessage");
            addLogMessage(logMessage);

            String mesg = getLogStr(logMessage);
            log("OM.openvpnlib", mesg);
        }
        return true;
    }

    private boolean addLogMessage(LogItem logmessage)
    {
        boolean added = true;
        allEntries.add(logmessage);

        if (allEntries.size() > MAX_STORED_LOG_ENTRIES)
        {
            Vector<LogItem> oldAllEntries = allEntries;
            allEntries = new Vector<LogItem>(allEntries.size());
            // Drops the oldest twentieth. When the 1001st entry arrives, MAX_STORED_LOG_ENTRIES /
            // 20 = 50, so indices 50 to 1000 are copied, leaving 951 entries.
            for (int i = MAX_STORED_LOG_ENTRIES / 20; i < oldAllEntries.size(); i++)
            {
                allEntries.add(oldAllEntries.elementAt(i));
            }
            initCurrentMessages();

        }
        else if (logmessage.getVerbosityLevel() <= mLogLevel)
            currentLevelEntries.add(logmessage);
        else
            added = false;

        return added;
    }

    private static void openVpnLogFile(Context context)
    {
        File dirLog = context.getDir("LOG", Context.MODE_PRIVATE);
        iPassFile log1 = new iPassFile(dirLog + "/ipassvpn.LOG");
        iPassFile log2 = new iPassFile(dirLog + "/ipassvpn2.LOG");
        try
        {
            // Appends to the more recently modified file; on a tie, log1 is chosen.
            if (log1.lastModified() >= log2.lastModified())
            {
                mCcurrentTSLog = log1;
                mOldTSLog = log2;
            }
            else
            {
                mCcurrentTSLog = log2;
                mOldTSLog = log1;
            }
            if (mFw != null)
            {
                mFw.close();
                mFw = null;
            }
            mFw = new PrintWriter(new FileWriter(mCcurrentTSLog, true));
        }
        catch (Exception ex)
        {
            Log.e("VpnLogger", new Object[]{"Error opening log file " + ex.getMessage()});
        }
    }

    /**
     * Synchronized on the class because the writer, files and counter are static.
     */
    private synchronized static void log(String tag, String mesg)
    {
        try
        {
            if (mesg == null)
                mesg = "";
            android.util.Log.println(android.util.Log.DEBUG, tag, mesg);

            if (mFw != null)
            {
                mFw.println(mesg);
                doTSMaintenance();
            }
        }
        catch (Exception e)
        {
            Log.e(tag, new Object[]{e.getMessage()});
        }
    }

    private static void doTSMaintenance() throws IOException
    {
        mTSCount++;
        if (mTSCount % 100 == 0)
        {
            mFw.flush();
            // Past 1,000,000 bytes, writing switches to the other file, truncating it by opening
            // with append false, so only two files are kept.
            if (mCcurrentTSLog.length() > 1000000)
            {
                mFw.close();
                // Swap files we only keep 2 TS Logs
                iPassFile temp = mCcurrentTSLog;
                mCcurrentTSLog = mOldTSLog;
                mOldTSLog = temp;
                mFw = new PrintWriter(new FileWriter(mCcurrentTSLog, false));
            }
        }
    }

    String getLogStr(LogItem entry)
    {
        String logStr = getTime(entry, TIME_FORMAT_ISO) + entry.getString(mContext);
        return logStr;
    }

    /**
     * Returns "" for TIME_FORMAT_NONE. Otherwise it returns the formatted time plus one space,
     * using a 24-hour year-month-day pattern for TIME_FORMAT_ISO and the device's time format for
     * any other value.
     */
    private String getTime(LogItem le, int time)
    {
        String s = "";
        if (time != TIME_FORMAT_NONE)
        {
            Date d = new Date(le.getLogtime());
            DateFormat timeformat;
            if (time == TIME_FORMAT_ISO)
                timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            else
                timeformat = android.text.format.DateFormat.getTimeFormat(mContext);
            s = timeformat.format(d) + " ";
        }
        return s;
    }
}
