package server.wifi;

import com.sun.net.httpserver.HttpServer;

/** Paths of the Wi-Fi stand-in server ({@link WifiServer}) for RTN/Themis and AccuROAM (com.evtavia, com.talrovel). */
final class RtnHandlers {
    private RtnHandlers() {
    }

    static void register(HttpServer http) {
    }
}
