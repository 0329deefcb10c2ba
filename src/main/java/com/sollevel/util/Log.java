package com.sollevel.util;

import android.content.Context;

import com.sollevel.jsonlog.JsonLogConstants;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Logger of the core: logcat plus two rotating log files (LOG1/LOG2) and two rotating
 * troubleshooting files (TROUBLESHOOT1/TROUBLESHOOT2) in the private "LOG" directory.
 * Each file line is one JSON object followed by "," so that the JSON log collector can
 * wrap a file into a JSON array.
 */
public class Log {
    private static final String TAG = "Log";

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    public static final String MEM_LOG_DIR = "LOG";
    public static final String LOG1 = "log1.txt";
    public static final String LOG2 = "log2.txt";
    public static final String TROUBLESHOOT1 = "troubleshoot1.txt";
    public static final String TROUBLESHOOT2 = "troubleshoot2.txt";
    public static final String TEMP_LOG1 = "temp_log1.txt";
    public static final String TEMP_LOG2 = "temp_log2.txt";
    public static final String TEMP_TS_LOG1 = "temp_troubleshoot1.txt";
    public static final String TEMP_TS_LOG2 = "temp_troubleshoot2.txt";
    /** a file is rotated into its second name past this size */
    private static final long MAX_FILE_SIZE = 512 * 1024;

    private static int mLogLevel;
    private static Context mCtx = null;
    private static boolean mFileLogging;
    private static PrintWriter mPW = null;
    private static PrintWriter mTsPW = null;
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    /*
     * stores the context and opens the log files when fileLogging is set
     */
    public static synchronized void createInstance(Context ctx, boolean fileLogging) {
        mCtx = ctx;
        mFileLogging = fileLogging;
        if (fileLogging) {
            mPW = open(LOG1);
            mTsPW = open(TROUBLESHOOT1);
        }
    }

    public static Context getContext() {
        return mCtx;
    }

    private static File getFile(String name) {
        return new File(mCtx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE), name);
    }

    private static PrintWriter open(String name) {
        try {
            return new PrintWriter(new FileWriter(getFile(name), true));
        } catch (IOException e) {
            android.util.Log.e(TAG, "Error opening log file " + e.getMessage());
            return null;
        }
    }

    public static String getConcatenatedString(Object... mesgs) {
        StringBuilder sb = new StringBuilder();
        if (mesgs != null) {
            for (Object mesg : mesgs) {
                if (null != mesg) {
                    sb.append(mesg);
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) return "";
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
        i(TAG, "setting log level to " + mLogLevel);
    }

    public static int getLogLevel() {
        return mLogLevel;
    }

    public static void e(String tag, Object... mesgs) { log(ERROR, tag, getConcatenatedString(mesgs), false); }
    public static void w(String tag, Object... mesgs) { log(WARN, tag, getConcatenatedString(mesgs), false); }
    public static void i(String tag, Object... mesgs) { log(INFO, tag, getConcatenatedString(mesgs), false); }
    public static void d(String tag, Object... mesgs) { log(DEBUG, tag, getConcatenatedString(mesgs), false); }
    public static void v(String tag, Object... mesgs) { log(VERBOSE, tag, getConcatenatedString(mesgs), false); }

    public static void logEx(int level, String tag, Object... mesgs) {
        log(level, tag, getConcatenatedString(mesgs), false);
    }

    /*
     * diagnostic information goes to the troubleshooting log as well
     */
    public static void logDiagInfo(String tag, Object... mesgs) {
        log(INFO, tag, getConcatenatedString(mesgs), true);
    }

    private static char level2Char(int level) {
        if (level >= VERBOSE && level <= ERROR)
            return "__vdiwE".charAt(level);
        return '?';
    }

    private static synchronized void log(int lvl, String tag, String mesg, boolean troubleshoot) {
        try {
            if (lvl < mLogLevel) return;
            android.util.Log.println(lvl, tag, mesg);
            if (!mFileLogging || mCtx == null) return;
            JSONObject line = new JSONObject();
            line.put(JsonLogConstants.LOG_TIMESTAMP, mDateFormat.format(new Date()));
            line.put(JsonLogConstants.LOG_THREAD_PROCESS_ID, android.os.Process.myPid() + "/" + Thread.currentThread().getId());
            line.put(JsonLogConstants.LOG_INFO, level2Char(lvl) + "/" + tag + " " + mesg);
            String text = line.toString() + ",";
            mPW = write(mPW, LOG1, LOG2, text);
            if (troubleshoot)
                mTsPW = write(mTsPW, TROUBLESHOOT1, TROUBLESHOOT2, text);
        } catch (Exception e) {
            android.util.Log.println(lvl, TAG, tag + " log exception " + e.getMessage());
        }
    }

    /*
     * writes a line into current; past MAX_FILE_SIZE, current becomes old and a new current starts
     */
    private static PrintWriter write(PrintWriter pw, String current, String old, String text) {
        if (pw == null) pw = open(current);
        if (pw == null) return null;
        pw.println(text);
        pw.flush();
        File file = getFile(current);
        if (file.length() > MAX_FILE_SIZE) {
            pw.close();
            File oldFile = getFile(old);
            oldFile.delete();
            file.renameTo(oldFile);
            pw = open(current);
        }
        return pw;
    }

    public static synchronized void flush() {
        if (mPW != null) mPW.flush();
    }

    public static synchronized void flushTS() {
        if (mTsPW != null) mTsPW.flush();
    }

    /*
     * hands the log files over to the collector: LOG1/LOG2 become TEMP_LOG1/TEMP_LOG2 and logging
     * starts in a new LOG1
     */
    public static synchronized void createTempLogFiles() {
        mPW = toTemp(mPW, LOG1, LOG2, TEMP_LOG1, TEMP_LOG2);
    }

    public static synchronized void createTempTSLogFiles() {
        mTsPW = toTemp(mTsPW, TROUBLESHOOT1, TROUBLESHOOT2, TEMP_TS_LOG1, TEMP_TS_LOG2);
    }

    private static PrintWriter toTemp(PrintWriter pw, String log1, String log2, String temp1, String temp2) {
        if (mCtx == null) return pw;
        if (pw != null) pw.close();
        getFile(log1).renameTo(getFile(temp1));
        getFile(log2).renameTo(getFile(temp2));
        return mFileLogging ? open(log1) : null;
    }
}
