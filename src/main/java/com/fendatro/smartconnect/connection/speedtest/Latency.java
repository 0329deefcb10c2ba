package com.fendatro.smartconnect.connection.speedtest;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * Measures the latency of a host without the ping utility: the time the host takes to answer a
 * reachability probe. The result is a single bracketed time such as "[42ms]".
 */
class Latency {

    private static final int TIMEOUT_MS = 5000;

    public String getLatency(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        long start = System.nanoTime();
        if (!address.isReachable(TIMEOUT_MS)) {
            throw new IOException("host not reachable: " + host);
        }
        long elapsedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        return "[" + elapsedMs + "ms]";
    }
}
