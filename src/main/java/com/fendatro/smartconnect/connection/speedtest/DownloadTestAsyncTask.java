/*
 * Measures download speed by streaming one URL with GET in 4096-byte reads and timing the bytes
 * received. About once per second of transfer it reports bytes per second and a percent to the
 * listener. It stops at end of stream, on timeout, on cancel or on an I/O or memory error, and
 * onPostExecute delivers the final rate and status. A static counter, raised in onPreExecute and
 * lowered when a download ends, tracks how many tasks are running. Only the last task to finish
 * normally reports 100 percent, and a timed-out task scales its percent with getDeltaProgress.
 */
package com.fendatro.smartconnect.connection.speedtest;

import com.sollevel.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task implementation for download takes in one parameter: the URL to download.
 * Creates connection to the supplied url and returns the download rate or
 * failure status.
 */
class DownloadTestAsyncTask extends ConnectionQualityAsync<URL, Integer, ConnectionQualityResult> {

    /**
     * Log tag for every message from this task.
     */
    private static String TAG = "OM.DownloadAsyncTask";

    // wait for the selective URL download to finish its task
    private static final AtomicInteger mTaskCount = new AtomicInteger();
    /**
     * May be null; every callback checks for null first, so the test still runs without a
     * listener.
     */
    private DownloadListenerInterface mDownloadCallbackInterface;
    /**
     * Compared against whole seconds that have passed, so fractions are cut off before the check.
     */
    private final long mTimeoutInSeconds;

    /**
     * @param downloadCallbackInterface Callback interface
     * @param timeoutInSeconds maximum download time in seconds
     */
    public DownloadTestAsyncTask(DownloadListenerInterface downloadCallbackInterface, long timeoutInSeconds) {
        mDownloadCallbackInterface = downloadCallbackInterface;
        mTimeoutInSeconds = timeoutInSeconds;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Counted on the calling thread before the background work starts, so the counter includes
        // every task started so far.
        mTaskCount.getAndIncrement();
    }

    @Override
    protected ConnectionQualityResult doInBackground(URL... url) {
        // Only the first URL is used; any more are ignored.
        return downloadFile(url[0]);
    }

    @Override
    protected void onPostExecute(ConnectionQualityResult result) {
        super.onPostExecute(result);

        if (mDownloadCallbackInterface != null) {
            double rate = 0;
            boolean status = false;
            // A null result, as returned on cancel, is reported as rate 0 with status false.
            if (result != null) {
                rate = result.getBytesPerSecond();
                status = result.getStatus();
            }
            Log.i(TAG, "download rate: ", Double.toString(rate), "result: ", Boolean.toString(status));
            mDownloadCallbackInterface.onDownloadTestComplete(rate, status);
        }
    }

    private ConnectionQualityResult downloadFile(URL url) {
        ConnectionQualityResult result = null;
        HttpURLConnection conn = null;
        double downloadRate = 0;
        boolean status = true;

        try {
            Log.i(TAG, "downloadFile: ", url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(4000);
            conn.connect();

            BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
            // getContentLength returns -1 when the server gives no length, and the percent below
            // then stays 0.
            int nDownloadSize = conn.getContentLength();
            int nDownloadPercent = 0;

            byte[] buffer = new byte[4096];
            int count;
            long totalBytesDownloaded = 0;
            long downloadTimeInNano = 0;
            long downloadTimeInSec = 0;
            long downloadStartTime = System.nanoTime();
            long chunkDownloadStartTime = downloadStartTime;
            boolean isOneSecDone = false;

            do {
                count = input.read(buffer);

                // A read of -1 means end of stream. The rate covers the whole time since the first
                // read started.
                if (count <= 0) {
                    // download finished: rate over the whole download time
                    downloadTimeInNano = System.nanoTime() - downloadStartTime;
                    downloadRate = DataHelper.calculate(totalBytesDownloaded, downloadTimeInNano);
                    break;
                }

                // set when the download of 4096 bytes initiates
                if (isOneSecDone) {
                    chunkDownloadStartTime = System.nanoTime();
                }

                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                buf.write(buffer, 0, count);
                totalBytesDownloaded += count;

                // end time of the downloads of 4096 bytes
                long chunkDownloadEndTime = System.nanoTime();

                // total download time
                downloadTimeInNano = (chunkDownloadEndTime - downloadStartTime);

                // Computed in long arithmetic, so it cannot overflow: 51200 bytes of a 204800-byte
                // body gives 25.
                nDownloadPercent = nDownloadSize > 0
                        ? (int) ((totalBytesDownloaded * 100) / nDownloadSize) : 0;

                downloadTimeInSec = TimeUnit.NANOSECONDS.toSeconds(downloadTimeInNano);

                // stop downloading the file when the elapsed download time
                // crosses the specified timeout
                if (downloadTimeInSec > mTimeoutInSeconds) {
                    Log.i(TAG, "download timeout");
                    downloadRate = DataHelper.calculate(totalBytesDownloaded, downloadTimeInNano);
                    // Takes this task out of the running count and reports a share of the
                    // remaining percent instead of 100. With 2 tasks at 40 percent it reports 40 +
                    // 60/2 = 70. It returns before the final decrement below, so the count is
                    // lowered only once.
                    int progress = getDeltaProgress(mTaskCount.getAndDecrement(), nDownloadPercent);
                    onDownloadProgress(downloadRate, progress);
                    closeInputStream(input);
                    closeOutputStream(buf);
                    return new ConnectionQualityResult(downloadRate, status);
                }

                // return the download rate every completed seconds
                long elapsedTimeInSeconds = TimeUnit.NANOSECONDS.toSeconds(chunkDownloadEndTime
                        - chunkDownloadStartTime);

                // if one second or more have elapsed
                if (elapsedTimeInSeconds >= 1) {
                    isOneSecDone = true;
                    downloadRate = DataHelper.calculate(totalBytesDownloaded, downloadTimeInNano);
                    onDownloadProgress(downloadRate, nDownloadPercent);
                } else {
                    isOneSecDone = false;
                }

                // explicit mem cleanup
                closeOutputStream(buf);

                if (isCancelled()) {
                    Log.i(TAG, "cancelled download");
                    // Removes only this task from the shared count. Returning null
                    // makes onPostExecute report rate 0 and status false.
                    mTaskCount.decrementAndGet();
                    closeInputStream(input);
                    return null;
                }
            } while (true);

            closeInputStream(input);

        } catch (IOException e) {
            status = false;
            Log.e(TAG, String.format("IOException: %s", e.getMessage()));
        } catch (OutOfMemoryError e) {
            status = false;
            Log.e(TAG, String.format("OutOfMemoryError: %s", e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Runs after normal completion or an exception. getAndDecrement returns the old count, so
        // 1 means this was the last running task, and only that task reports 100 percent.
        if (mTaskCount.getAndDecrement() == 1) {
            onDownloadProgress(downloadRate, 100);
        }
        result = new ConnectionQualityResult(downloadRate, status);

        return result;
    }

    private void closeInputStream(BufferedInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                // Close failures are only logged, so cleanup never stops the result from being
                // returned.
                if (e != null) {
                    Log.e(TAG, "Exception:", e.getMessage());
                }
            }
        }
    }

    private void closeOutputStream(ByteArrayOutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                if (e != null) {
                    Log.e(TAG, "Exception:", e.getMessage());
                }
            }
        }
    }

    /**
     * Progress goes to the listener from the background thread that does the download, not through
     * publishProgress.
     */
    private void onDownloadProgress(double bytesPerSecond, int percent) {
        if (mDownloadCallbackInterface != null)
            mDownloadCallbackInterface.onDownloadProgress(bytesPerSecond, percent);
    }
}
