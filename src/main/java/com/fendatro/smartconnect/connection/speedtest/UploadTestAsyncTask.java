package com.fendatro.smartconnect.connection.speedtest;

import android.content.Context;

import com.sollevel.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task implementation for upload takes in one parameter: the URL to post to.
 * Posts the given number of bytes to the supplied url and returns the upload rate or
 * failure status.
 */
class UploadTestAsyncTask extends ConnectionQualityAsync<URL, Integer, ConnectionQualityResult> {

    private static String TAG = "OM.UploadAsyncTask";

    // wait for the parallel uploads to finish their task
    private static final AtomicInteger mTaskCount = new AtomicInteger();
    private final UploadListenerInterface mUploadCallbackInterface;
    private final int mUploadSize;
    private final long mTimeoutInSeconds;

    /**
     * @param context          application context
     * @param uploadSize       number of bytes to upload
     * @param timeoutInSeconds maximum upload time in seconds
     * @param uploadCallbackInterface Callback interface
     */
    public UploadTestAsyncTask(Context context, int uploadSize, long timeoutInSeconds,
                               UploadListenerInterface uploadCallbackInterface) {
        mUploadSize = uploadSize;
        mTimeoutInSeconds = timeoutInSeconds;
        mUploadCallbackInterface = uploadCallbackInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mTaskCount.getAndIncrement();
    }

    @Override
    protected ConnectionQualityResult doInBackground(URL... url) {
        return uploadData(url[0]);
    }

    @Override
    protected void onPostExecute(ConnectionQualityResult result) {
        super.onPostExecute(result);

        if (mUploadCallbackInterface != null) {
            double rate = 0;
            boolean status = false;
            if (result != null) {
                rate = result.getBytesPerSecond();
                status = result.getStatus();
            }
            Log.i(TAG, "upload rate: ", Double.toString(rate), "result: ", Boolean.toString(status));
            mUploadCallbackInterface.onUploadTestComplete(rate, status);
        }
    }

    private ConnectionQualityResult uploadData(URL url) {
        HttpURLConnection conn = null;
        double uploadRate = 0;
        boolean status = true;

        try {
            Log.i(TAG, "uploadData: ", url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(SOCKET_TIMEOUT);
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(mUploadSize);

            byte[] buffer = new byte[4096];
            new Random().nextBytes(buffer);
            long totalBytesUploaded = 0;
            long uploadStartTime = System.nanoTime();
            long chunkStartTime = uploadStartTime;
            long uploadTimeInNano = 0;

            OutputStream output = conn.getOutputStream();
            while (totalBytesUploaded < mUploadSize) {
                int count = (int) Math.min(buffer.length, mUploadSize - totalBytesUploaded);
                output.write(buffer, 0, count);
                totalBytesUploaded += count;

                long now = System.nanoTime();
                uploadTimeInNano = now - uploadStartTime;
                int uploadPercent = (int) ((totalBytesUploaded * 100) / mUploadSize);

                // stop uploading when the elapsed time crosses the specified timeout
                if (TimeUnit.NANOSECONDS.toSeconds(uploadTimeInNano) > mTimeoutInSeconds) {
                    Log.i(TAG, "upload timeout");
                    uploadRate = DataHelper.calculate(totalBytesUploaded, uploadTimeInNano);
                    onUploadProgress(uploadRate, getDeltaProgress(mTaskCount.getAndDecrement(), uploadPercent));
                    return new ConnectionQualityResult(uploadRate, status);
                }

                // report the upload rate every completed second
                if (TimeUnit.NANOSECONDS.toSeconds(now - chunkStartTime) >= 1) {
                    chunkStartTime = now;
                    onUploadProgress(DataHelper.calculate(totalBytesUploaded, uploadTimeInNano), uploadPercent);
                }

                if (isCancelled()) {
                    Log.i(TAG, "cancelled upload");
                    mTaskCount.decrementAndGet();
                    return null;
                }
            }
            output.close();

            // the upload counts only once the server has accepted it
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "upload refused: ", String.valueOf(conn.getResponseCode()));
                status = false;
            }
            uploadRate = DataHelper.calculate(totalBytesUploaded, System.nanoTime() - uploadStartTime);
        } catch (IOException e) {
            status = false;
            Log.e(TAG, "IOException:", e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // only the last task to finish sends 100%
        if (mTaskCount.getAndDecrement() == 1) {
            onUploadProgress(uploadRate, 100);
        }
        return new ConnectionQualityResult(uploadRate, status);
    }

    private void onUploadProgress(double bytesPerSecond, int percent) {
        if (mUploadCallbackInterface != null)
            mUploadCallbackInterface.onUploadProgress(bytesPerSecond, percent);
    }
}
