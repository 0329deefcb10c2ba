package com.norbevio.admin.infomosdk.utils;

import android.content.Context;
import android.util.Log;

import com.norbevio.admin.infomosdk.apis.SdkStats;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's logger. Every line goes to Logcat under NAME; once initLogPath has run it is also
 * appended to a file in the private NAME directory, which sendLogs zips and uploads.
 */
public class LogE {
    public static final String NAME = "InfomoLogs";
    private static final String LOG_FILE = "infomo.log";
    private static final String DIAGNOSTICS_FILE = "diagnostics.log";
    private static File logDir;

    public static void initLogPath(Context context) {
        logDir = context.getDir(NAME, Context.MODE_PRIVATE);
    }

    public static void printMe(String message) {
        Log.e(NAME, String.valueOf(message));
        write(LOG_FILE, message);
    }

    public static void printMe(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        printMe(trace.toString());
    }

    public static void diagnosticsLog(String message) {
        printMe(message);
        write(DIAGNOSTICS_FILE, message);
    }

    /**
     * Writes the device details and the current publisher settings into the log before it is
     * sent.
     */
    public static void prepareLog(Context context) {
        initLogPath(context);
        printMe("DEVICE_INFO : " + CommonUtils.getDeviceInfo(context));
        SdkStats.displayStats(context);
    }

    private static void write(String fileName, String message) {
        if (logDir == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(logDir, fileName), true)) {
            writer.write(CommonUtils.getCurrentFormattedDate() + " " + message + "\n");
        } catch (IOException e) {
            Log.e(NAME, "cannot log to file: " + e.getMessage());
        }
    }
}
