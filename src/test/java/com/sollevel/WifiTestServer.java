package com.sollevel;

import java.io.IOException;

import server.wifi.WifiServer;

/** One stand-in server for the tests of a run; the SDK's settings keep the first address they read. */
public final class WifiTestServer {
    private static WifiServer server;

    private WifiTestServer() {
    }

    public static synchronized String url() throws IOException {
        if (server == null) {
            server = WifiServer.start(0);
        }
        // set on each call: other tests of the run may point the setting elsewhere or clear it
        System.setProperty("wifi.server", server.url());
        return server.url();
    }
}
