package server.wifi;

import com.sun.net.httpserver.HttpServer;

/** Paths of the Wi-Fi stand-in server ({@link WifiServer}) for activation, network assessment and speed tests (com.fendatro). */
final class ActivationHandlers {
    private ActivationHandlers() {
    }

    static void register(HttpServer http) {
    }
}
