package com.fendatro.smartconnect.connection.speedtest;

import java.net.URL;

/**
 * Implemented by SMCSpeedTest.SpeedTest, which picks the first server whose latency test succeeds.
 */
interface LatencyListenerInterface {

    /**
     * Called for each probe reply with its round-trip time in milliseconds.
     */
    void onLatencyProgress(float latency);

    /**
     * Called once per finished task.
     *
     * @param server        the server that was probed
     * @param latencyOutput ping summary lines, or a single bracketed time such as "[42ms]"
     * @param status        false when the test failed
     */
    void onLatencyTestComplete(URL server, String latencyOutput, boolean status);
}
