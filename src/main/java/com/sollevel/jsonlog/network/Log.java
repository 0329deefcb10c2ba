package com.sollevel.jsonlog.network;

import com.sollevel.jsonlog.JsonLogCollector;
import com.sollevel.jsonlog.JsonLogConstants;

/*
 * Logger of the network characterization (scans) flow: writes like the connection flow's logger and hands the logs of
 * its transaction to the JsonLogCollector
 */
public class Log extends com.sollevel.jsonlog.connection.Log {

    private static int sTransactionId;

    public static synchronized void incrementCounter() {
        sTransactionId++;
    }

    public static synchronized void resetTransactionId() {
        sTransactionId = 0;
    }

    public static synchronized String getTransactionId() {
        return String.valueOf(sTransactionId);
    }

    public static void collectLog() {
        JsonLogCollector.getInstance(com.sollevel.util.Log.getContext())
                .collectLogs(JsonLogConstants.NETWORK_CHARACTERIZATION, getTransactionId());
    }

    public static void collectLogsInSync() {
        JsonLogCollector.getInstance(com.sollevel.util.Log.getContext())
                .collectLogsInSync(JsonLogConstants.NETWORK_CHARACTERIZATION, getTransactionId());
    }
}
