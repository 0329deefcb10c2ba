/*
 * Stand-in for the ics-openvpn core class VpnStatus (no Maven artifact is served): the VPN
 * engine's log buffer and its listeners. Called members only, plus log() through which the
 * stand-in OpenVpnApi reports.
 */
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    private static final List<LogItem> sLogBuffer = new ArrayList<>();
    private static final List<LogListener> sListeners = new ArrayList<>();

    public static synchronized void addLogListener(LogListener listener) {
        sListeners.add(listener);
    }

    public static synchronized LogItem[] getlogbuffer() {
        return sLogBuffer.toArray(new LogItem[0]);
    }

    public static synchronized void log(int level, String message) {
        LogItem item = new LogItem(level, message);
        sLogBuffer.add(item);
        for (LogListener listener : sListeners) listener.newLog(item);
    }
}
