/*
 * Carries the outcome of one speed test: either a download rate in bytes per second or ping
 * output, plus a success flag and optionally a server. Each constructor sets only its own
 * measurement, leaving the other at 0.0 or null. The server stays null until setServer is called.
 */
package com.fendatro.smartconnect.connection.speedtest;

import java.net.URL;

final class ConnectionQualityResult {

    private double mBytesPerSecond;
    private boolean mStatus;
    private String mPingOutput;
    private URL mBestServer;

    public ConnectionQualityResult(double downloadRate, boolean status) {
        mBytesPerSecond = downloadRate;
        mStatus = status;
    }

    public ConnectionQualityResult(String pingOutput, boolean status) {
        mPingOutput = pingOutput;
        mStatus = status;
    }

    public void setServer(URL url) {
        this.mBestServer = url;
    }

    public String getPingOutput() {
        return mPingOutput;
    }

    public double getBytesPerSecond() {
        return mBytesPerSecond;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public URL getServer() {
        return mBestServer;
    }
}
