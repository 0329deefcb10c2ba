package com.fendatro.smartconnect.connection.speedtest;

/**
 * Implemented by SMCSpeedTest.SpeedTest, which posts progress to the main thread and averages
 * successful samples.
 */
interface  UploadListenerInterface
{
    /**
     * Called to report progress updates on the Upload test
     *
     * @param perSecond current upload rate
     * @param progress upload progress in percentage
     */
public void onUploadProgress(final double perSecond, final int progress);

    /**
     * Called once upload test is
     * completed both successfully/failed
     *
     * @param bytesPerSecond rate at which the upload was progressing
     * @param resp status of upload test (failed/succeeded)
     */
    public void onUploadTestComplete(double bytesPerSecond, boolean resp);
}
