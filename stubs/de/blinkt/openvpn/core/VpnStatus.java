package de.blinkt.openvpn.core;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN library's status hub: its log buffer and log listeners. No VPN library
 * runs here, so nothing is logged into it.
 */
public class VpnStatus {

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    private static final LinkedList<LogItem> logbuffer = new LinkedList<>();
    private static final List<LogListener> logListener = new CopyOnWriteArrayList<>();

    public static synchronized LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static void addLogListener(LogListener listener) {
        logListener.add(listener);
    }

}
