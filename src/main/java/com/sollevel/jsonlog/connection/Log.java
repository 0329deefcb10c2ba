package com.sollevel.jsonlog.connection;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.jsonlog.JsonLogCollector;
import com.sollevel.jsonlog.JsonLogConstants;

/*
 * Logger of the connection flow: writes through com.sollevel.util.Log and hands the logs of a
 * connection attempt (its transaction) to the JsonLogCollector
 */
public class Log {

    private static int sTransactionId;

    public static void e(String tag, Object... mesgs) { com.sollevel.util.Log.e(tag, mesgs); }
    public static void w(String tag, Object... mesgs) { com.sollevel.util.Log.w(tag, mesgs); }
    public static void i(String tag, Object... mesgs) { com.sollevel.util.Log.i(tag, mesgs); }
    public static void d(String tag, Object... mesgs) { com.sollevel.util.Log.d(tag, mesgs); }
    public static void v(String tag, Object... mesgs) { com.sollevel.util.Log.v(tag, mesgs); }

    public static void logDiagInfo(String tag, Object... mesgs) {
        com.sollevel.util.Log.logDiagInfo(tag, mesgs);
    }

    public static void logDiagInfoEx(String tag, Object... mesgs) {
        com.sollevel.util.Log.logDiagInfo(tag, mesgs);
    }

    public static void flush() {
        com.sollevel.util.Log.flush();
    }

    /*
     * a new connection attempt: a new transaction
     */
    public static synchronized void incrementCounter() {
        sTransactionId++;
    }

    public static synchronized void resetTransactionId() {
        sTransactionId = 0;
    }

    public static synchronized String getTransactionId() {
        return String.valueOf(sTransactionId);
    }

    /*
     * collects the logs of a finished connection attempt
     */
    public static void collectLog(String ssid, String bssid, OMAccumulator accumulator,
                                  EnumConnectionStatus status, boolean isIpassNetwork, int statusCode) {
        i("OM.JsonLog", "collecting connection log for", ssid, bssid, status, "code", statusCode,
                isIpassNetwork ? "identified" : "not identified");
        JsonLogCollector.getInstance(com.sollevel.util.Log.getContext()).collectLogs(JsonLogConstants.CONNECTION,
                getTransactionId(), ssid, bssid, accumulator, status == EnumConnectionStatus.LOGIN_FAILED);
    }
}
