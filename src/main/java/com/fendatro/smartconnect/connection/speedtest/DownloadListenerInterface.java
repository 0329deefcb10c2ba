/*
 * Callback contract for a download test's interim rate with percent and its final rate with
 * success flag.
 */
package com.fendatro.smartconnect.connection.speedtest;

interface DownloadListenerInterface {

    void onDownloadTestComplete(double bytesPerSecond, boolean status);

    void onDownloadProgress(double bytesPerSecond, int percent);
}
