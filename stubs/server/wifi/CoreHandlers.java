package server.wifi;

import com.sun.net.httpserver.HttpServer;

/** Paths of the Wi-Fi stand-in server ({@link WifiServer}) for profile and provisioning, hotspot directory, data collector and SQM, captive portal pages, log service (com.sollevel). */
final class CoreHandlers {
    private CoreHandlers() {
    }

    static void register(HttpServer http) {
    }
}
