package com.fendatro.smartconnect.connection.speedtest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sollevel.data.Config;
import com.sollevel.data.ConnectionQualityTestParams;
import com.sollevel.data.ConnectionsProfilerXml;
import com.sollevel.data.ServerConfig;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

    /**
     * Runs a latency test over the configured download servers, then download and upload tests
     * against the server that answered first. Every event is reported through one shared stats
     * object whose state string names the event, so a callback that keeps the object will see
     * later updates.
     */
    public class SMCSpeedTest
    {
        /**
         * Bound to the main looper, so progress updates always reach the callback on the main
         * thread, whichever thread reports them.
         */
        private static final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Each download or upload test starts this many tasks against the same server and averages
         * the ones that succeed.
         */
        private static final int SAMPLING_COUNT = 2; // number of times perform upload and download test

        public static final String LATENCY_TEST_STARTED = "com.iPass.OpenMobile.LATENCY_TEST_STARTED";
        public static final String LATENCY_TEST_COMPLETED= "com.iPass.OpenMobile.LATENCY_TEST_COMPLETED";
        public static final String DOWNLOAD_TEST_STARTED = "com.iPass.OpenMobile.DOWNLOAD_TEST_STARTED";
        public static final String DOWNLOAD_TEST_COMPLETED= "com.iPass.OpenMobile.DOWNLOAD_TEST_COMPLETED";
        public static final String UPLOAD_TEST_STARTED = "com.iPass.OpenMobile.UPLOAD_TEST_STARTED";
        public static final String UPLOAD_TEST_COMPLETED= "com.iPass.OpenMobile.UPLOAD_TEST_COMPLETED";

        public static final String CONNECTION_TEST_STARTED = "com.iPass.OpenMobile.START_CONNECTION_TEST_STARTED";
        public static final String CONNECTION_TEST_COMPLETED= "com.iPass.OpenMobile.CONNECTION_TEST_COMPLETED";
        public static final String CONNECTION_TEST_CANCELED= "com.iPass.OpenMobile.CONNECTION_TEST_CANCELED";

        public static final String LATENCY_UPDATE= "com.iPass.OpenMobile.LATENCY_UPDATE";
        public static final String DOWNLOAD_STATISTICS= "com.iPass.OpenMobile.DOWNLOAD_STATISTICS";
        public static final String UPLOAD_STATISTICS= "com.iPass.OpenMobile.UPLOAD_STATISTICS";

        private SMCSpeedTestStats mSMCSpeedTestStats;
        private boolean mIsLatencyTestSuccess;
        private boolean mIsDownloadTestSucess;
        private boolean mIsUploadTestSucess;
        /**
         * Static like sContext, so each constructor call replaces the context and profiler for
         * every instance.
         */
        private static ConnectionsProfilerXml mConnProfiler;
        private static Context sContext;
        private ISMCSpeedTestCallback mCallback;
        private ArrayList<ConnectionQualityAsync<URL, Integer, ConnectionQualityResult>> mAsyncTaskList = new ArrayList<>();
        private static String TAG = "OM.SMCSpeedTestStats";
        private final SpeedTest mSpeedTest;
        /**
         * Each count rises when a task is launched and falls when its completion arrives; reaching
         * zero ends that phase.
         */
        private int mActiveLatencyTasksCount = 0;
        private int mActiveDownloadTasksCount = 0;
        private int mActiveUploadTasksCount = 0;
        /**
         * Tasks launched minus failed tasks. It is used as the divisor of the running average.
         */
        private int mTotalDownloadsCount = 0;
        private int mTotalUploadsCount = 0;
        ConnectionQualityAsync<URL, Integer, ConnectionQualityResult> mQualityAsync;

        /**
         * Constructor, which will initialize the speed test
         * @param context
         * @param callback
         */
        public SMCSpeedTest(Context context, ISMCSpeedTestCallback callback)
        {
            sContext = context;
            mConnProfiler = Config.getInstance(sContext).getConnectionProfiler();
            mSpeedTest = new SpeedTest();
            mCallback = callback;
            mAsyncTaskList.clear();
            mSMCSpeedTestStats = new SMCSpeedTestStats();
        }

        /**
         * Returns whether Latency test is successful
         * @return boolean, latency test status
         */
        public boolean isLatencyTestSuccessful()
        {
            return mIsLatencyTestSuccess;
        }

        /**
         * Returns whether Download test is successful
         * @return boolean, download test status
         */
        public boolean isDownloadTestSuccessful()
        {
            return mIsDownloadTestSucess;
        }

        /**
         * Returns whether Upload test is successful
         * @return boolean, upload test status
         */
        public boolean isUploadTestSuccessful()
        {
            return mIsUploadTestSucess;
        }

        /**
         * Initiates download test on the best server, using the manual test parameters of the connection profiler
         */
        public void startDownloadTest()
        {
            // The target server is chosen by the latency test; until one succeeds, this only logs.
            if(mSMCSpeedTestStats.mBestServer != null)
            {
                ConnectionQualityTestParams testParams =
                        mConnProfiler.getQualityProfile().getManualTestParams();
                String downloadResource = testParams.getDownloadResource();
                long downloadTimout = testParams.getDownloadTimeout();

                // The resource is appended to the best server's URL with a separating slash.
                String serverURL = new StringBuilder(mSMCSpeedTestStats.mBestServer.toString())
                        .append("/").append(downloadResource).toString();
                try {
                    // The timeout is divided by 1000 and truncated, e.g. 30000 becomes 30 and
                    // anything under 1000 becomes 0.
                    mSpeedTest.testDownload(new URL(serverURL),
                            (int) (downloadTimout / 1000L));
                } catch (MalformedURLException exMalformedURL) {
                    Log.i(TAG, "MalformedURLException: ", exMalformedURL.getMessage());
                }
            }
            else
            {
                Log.w(TAG, "Latency test doesn't performed yet");
            }
        }

        /**
         * Initiates upload test, using the manual test parameters of the connection profiler
         */
        public void startUploadTest()
        {
            if(mSMCSpeedTestStats.mBestServer != null)
            {
                ConnectionQualityTestParams testParams =
                        mConnProfiler.getQualityProfile().getManualTestParams();

                int uploadSize = testParams.getUploadSize();
                long uploadTimout = testParams.getUploadTimeout();
                ArrayList<URL> serverList = routed(mConnProfiler.getUploadServerList());
                URL uploadServerURL = null;
                // If several entries share the best server's host, the last one wins; with no
                // match, the first entry is used.
                for(URL serverURL : serverList)
                {
                    if(serverURL.getHost().equals(mSMCSpeedTestStats.mBestServer.getHost()))
                        uploadServerURL = serverURL;
                }
                if(uploadServerURL == null)
                {
                    if (serverList.isEmpty())
                    {
                        Log.w(TAG, "no upload urls configured");
                        mIsUploadTestSucess = false;
                        mSMCSpeedTestStats.mState = UPLOAD_TEST_COMPLETED;
                        mCallback.onNotify(mSMCSpeedTestStats);
                        return;
                    }
                    uploadServerURL = serverList.get(0);
                }
                mSpeedTest.testUpload(uploadServerURL, uploadSize,
                        (int) (uploadTimout/1000L));
            }
            else
            {
                Log.w(TAG, "Latency test doesn't performed yet");
            }
        }

        /**
         * Perform latency test on the server list fetched from the Connection Profiler configuration
         * @return none
         */
        public void startTest()
        {
            // Latency is measured against the download server list, so the chosen server is one of
            // those.
            ArrayList<URL> serverList = routed(mConnProfiler.getDownloadServerList());
            mSpeedTest.testLatency(serverList);
        }

        /** The configured servers, each through the setting wifi.server (ServerConfig.route). */
        private static ArrayList<URL> routed(ArrayList<URL> servers)
        {
            ArrayList<URL> routed = new ArrayList<>();
            for (URL server : servers)
            {
                try {
                    routed.add(new URL(ServerConfig.route(server.toString())));
                } catch (MalformedURLException exMalformedURL) {
                    Log.i(TAG, "MalformedURLException: ", exMalformedURL.getMessage());
                }
            }
            return routed;
        }

        /**
         * Calling this method will cancel all ongoing tests (latency test, download test and upload test)
         */
        public void cancel()
        {
            // Only tasks still running are cancelled and cleaned up; pending or finished tasks are
            // left as they are.
            for (ConnectionQualityAsync<URL, Integer, ConnectionQualityResult> connQualAsync : mAsyncTaskList)
            {
                if (connQualAsync != null && connQualAsync.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    connQualAsync.cancel(true);
                    connQualAsync.doCleanUp();
                }
            }
        }

        /**
         * Interface class to handle different connection test results
         */
        public interface ISMCSpeedTestCallback
        {
            /**
             * Called on every state change, with the same stats object each time; getState tells
             * which event occurred.
             */
            void onNotify(SMCSpeedTestStats mSpeedTestStats);
        }

        /**
         * Helper class to handle Latency, Download and Upload tests
         */
        class SpeedTest implements LatencyListenerInterface, DownloadListenerInterface, UploadListenerInterface
        {


            private boolean mIsBestServerAvailable;

            /**
             * Perform latency test on the given server list
             *
             * @param serverList
             *
             * @return none
             */
            private void testLatency(ArrayList<URL> serverList)
            {
                Log.i(TAG, "testLatency");
                // Both flags are reset so a repeated run can pick a new best server.
                mIsBestServerAvailable = false;
                mIsLatencyTestSuccess = false;

                if (serverList.isEmpty())
                {
                    Log.i(TAG, "no urls configured");
                    mSMCSpeedTestStats.mState = LATENCY_TEST_COMPLETED;
                    mCallback.onNotify(mSMCSpeedTestStats);
                    return;
                }

                // The state is set before each notify because the callback reads it to identify
                // the event.
                mSMCSpeedTestStats.mState= LATENCY_TEST_STARTED; //landed in testLatency
                mCallback.onNotify(mSMCSpeedTestStats);

                for (URL server : serverList)
                {
                    mActiveLatencyTasksCount++;
                    LatencyAsyncTask asyncObj = new LatencyAsyncTask(this);
                    // A null result means the task did not start; only started tasks are kept, so
                    // cancel() can reach them.
                    asyncObj = (LatencyAsyncTask)asyncObj.executeOnExecutor(server);
                    if (asyncObj == null)
                    {
                        Log.e(TAG, "latency task cannot be created");
                        mActiveLatencyTasksCount--;
                        continue;
                    }
                    mAsyncTaskList.add(asyncObj);
                }
                if (mActiveLatencyTasksCount == 0)
                {
                    mSMCSpeedTestStats.mState = LATENCY_TEST_COMPLETED;
                    mCallback.onNotify(mSMCSpeedTestStats);
                }
            }

            /**
             * Perform download test on the input server URL
             *
             * @param server URL to be considered for download
             * @param timeout timeout period on the download
             *
             * @return none
             */
            private void testDownload(URL server, long timeout)
            {
                Log.i(TAG, "testDownload");
                mIsDownloadTestSucess = false;
                mSMCSpeedTestStats.mAverageDownloadRate = 0;
                mSMCSpeedTestStats.mDownloadPercent = 0;

                mSMCSpeedTestStats.mState= DOWNLOAD_TEST_STARTED; //landed in testdownload
                mCallback.onNotify(mSMCSpeedTestStats);

                for (int i=0; i<SAMPLING_COUNT; i++)
                {
                    mActiveDownloadTasksCount++;
                    DownloadTestAsyncTask asyncObj = new DownloadTestAsyncTask(this, timeout);
                    asyncObj = (DownloadTestAsyncTask)asyncObj.executeOnExecutor(server);
                    if (asyncObj == null)
                    {
                        Log.e(TAG, "download task cannot be created");
                        mActiveDownloadTasksCount--;
                        continue;
                    }
                    mAsyncTaskList.add(asyncObj);
                }

                // Taken after all launches. Failed completions later lower it so that it counts
                // only successful samples.
                mTotalDownloadsCount = mActiveDownloadTasksCount;
                if (mActiveDownloadTasksCount == 0)
                {
                    mSMCSpeedTestStats.mState = DOWNLOAD_TEST_COMPLETED;
                    mCallback.onNotify(mSMCSpeedTestStats);
                }
            }

            /**
             * Perform upload test on the input server URL
             *
             * @param server URL to be considered for upload
             * @param size size of the file to be uploaded
             * @param timeout timeout period on the upload
             *
             * @return none
             */
            private void testUpload(URL server, int size, long timeout)
            {
                Log.i(TAG, "testUpload");
                mIsUploadTestSucess = false;
                mSMCSpeedTestStats.mAverageUploadRate = 0;
                mSMCSpeedTestStats.mUploadPercent = 0;
                // Recorded before the STARTED notification, so that notification already carries
                // the upload server.
                mSMCSpeedTestStats.mUploadServer = server;

                mSMCSpeedTestStats.mState= UPLOAD_TEST_STARTED; //landed in testUpload
                mCallback.onNotify(mSMCSpeedTestStats);

                for (int i=0; i<SAMPLING_COUNT; i++)
                {
                    mActiveUploadTasksCount++;
                    UploadTestAsyncTask asyncObj = new UploadTestAsyncTask(sContext, size, timeout, this);
                    asyncObj = (UploadTestAsyncTask)asyncObj.executeOnExecutor(server);
                    if (asyncObj == null)
                    {
                        Log.e(TAG, "upload task cannot be created");
                        mActiveUploadTasksCount--;
                        continue;
                    }
                    mAsyncTaskList.add(asyncObj);
                }
                mTotalUploadsCount = mActiveUploadTasksCount;
                if (mActiveUploadTasksCount == 0)
                {
                    mSMCSpeedTestStats.mState = UPLOAD_TEST_COMPLETED;
                    mCallback.onNotify(mSMCSpeedTestStats);
                }
            }

            /**
             * Implementation of the LatencyListenerInterface, used to handle progress updates on the Latency test
             *
             * @param latency best server's latency
             */
            public void onLatencyProgress(final float latency)
            {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Progress is dropped once a best server is chosen, so a slower server
                        // cannot overwrite the reported latency.
                        if(!mIsBestServerAvailable)
                        {
                            mSMCSpeedTestStats.mState= LATENCY_UPDATE;
                            mSMCSpeedTestStats.mLatencyUpdate = latency;
                            mCallback.onNotify(mSMCSpeedTestStats);
                        }
                    }
                });
            }

            /**
             * Implementation of the LatencyListenerInterface, called once latency test is completed on a server
             *
             * @param server URL which is used to calculate latency
             * @param latencyOutput output from the Latency test
             * @param resp status of the Latency test
             */
            public void onLatencyTestComplete(URL server, String latencyOutput, boolean resp)
            {
                mSMCSpeedTestStats.mState = LATENCY_TEST_COMPLETED;
                mActiveLatencyTasksCount--;

                // The first successful completion fixes the best server. Later completions only
                // lower the active count.
                if (!mIsBestServerAvailable) // only the first successful server is used
                {
                    if (resp) // latency test is successful
                    {
                        mIsBestServerAvailable = true;
                        mIsLatencyTestSuccess = true; // Latency test is successful
                        mSMCSpeedTestStats.mBestServer = server;
                        evaluate(latencyOutput);
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                    else if (mActiveLatencyTasksCount == 0) // all latency tests are failed
                    {
                        // Every task failed: the callback sees LATENCY_TEST_COMPLETED with
                        // isLatencyTestSuccessful() still false.
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                    else
                    {
                        Log.e(TAG,"Latency test failed");
                    }
                }
            }

            /**
             * Implementation of the DownloadListenerInterface, used to handle progress updates on the Download test
             *
             * @param perSecond current download rate
             * @param progress download progress in percentage
             */
            public synchronized void onDownloadProgress(final double perSecond, final int progress)
            {
                mHandler.post(new Runnable() {
                    public void run() {
                        mSMCSpeedTestStats.mState = DOWNLOAD_STATISTICS;
                        mSMCSpeedTestStats.mDownloadRate = perSecond;
                        // Two tasks report progress at once, so the larger percentage is kept and
                        // the shown value never goes back.
                        if (progress > mSMCSpeedTestStats.mDownloadPercent)
                        {
                            mSMCSpeedTestStats.mDownloadPercent = progress;
                        }
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                });
            }

            /**
             * Implementation of the DownloadListenerInterface, which will be called once download test is
             * completed both successfully/failed
             *
             * @param bytesPerSecond rate at which the download was progressing
             * @param resp status of download test (failed/succeeded)
             */
            public void onDownloadTestComplete(double bytesPerSecond, boolean resp)
            {
                mSMCSpeedTestStats.mState= DOWNLOAD_TEST_COMPLETED;
                mActiveDownloadTasksCount--;
                if (resp) // Download successful
                {
                    // With two samples of 100 and 200: the first gives (0+100)/1 = 100 and the
                    // second gives (100+200)/2 = 150. If one sample fails, the divisor drops and
                    // the other sample stands alone.
                    int downloadFinishedCount = mTotalDownloadsCount - mActiveDownloadTasksCount;
                    mSMCSpeedTestStats.mAverageDownloadRate += bytesPerSecond;
                    mSMCSpeedTestStats.mAverageDownloadRate /= downloadFinishedCount;

                    if (mActiveDownloadTasksCount == 0)
                    {
                        // The success flag is set once the last task finishes and at least one
                        // sample succeeded.
                        mIsDownloadTestSucess = true;
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                }
                else
                {
                    // A failed sample is taken out of the divisor, so the average covers only
                    // successful samples.
                    mTotalDownloadsCount--; // reducing download task count by one
                    if (mActiveDownloadTasksCount == 0)
                    {
                        mIsDownloadTestSucess = mTotalDownloadsCount > 0;
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                    else
                    {
                        Log.e(TAG, "Failed to download");
                    }
                }
            }

            /**
             * Implementation of the UploadListenerInterface, used to handle progress updates on the Upload test
             *
             * @param perSecond current upload rate
             * @param progress upload progress in percentage
             */
            public synchronized void onUploadProgress(final double perSecond, final int progress)
            {
                mHandler.post(new Runnable() {
                    public void run() {
                        mSMCSpeedTestStats.mState = UPLOAD_STATISTICS;
                        mSMCSpeedTestStats.mUploadRate = perSecond;
                        if (progress > mSMCSpeedTestStats.mUploadPercent)
                        {
                            mSMCSpeedTestStats.mUploadPercent = progress;
                        }
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                });
            }

            /**
             * Implementation of the UploadListenerInterface, which will be called once upload test is
             * completed both successfully/failed
             *
             * @param bytesPerSecond rate at which the upload was progressing
             * @param resp status of upload test (failed/succeeded)
             */
            public void onUploadTestComplete(double bytesPerSecond, boolean resp)
            {
                mSMCSpeedTestStats.mState=UPLOAD_TEST_COMPLETED;
                mActiveUploadTasksCount--;
                if (resp) // successful test (upload is successful)
                {
                    // Same running average as for downloads, e.g. 40 then 60 gives 40, then
                    // (40+60)/2 = 50.
                    int uploadFinishedCount = mTotalUploadsCount - mActiveUploadTasksCount;
                    mSMCSpeedTestStats.mAverageUploadRate += bytesPerSecond;
                    mSMCSpeedTestStats.mAverageUploadRate /= uploadFinishedCount;

                    if (mActiveUploadTasksCount == 0)
                    {
                        mIsUploadTestSucess = true;
                        mCallback.onNotify(mSMCSpeedTestStats);
                    }
                }
                else
                {
                    mTotalUploadsCount--; // reducing upload task count by one
                    if (mActiveUploadTasksCount == 0)
                    {
                        mIsUploadTestSucess = mTotalUploadsCount > 0;
                        mCallback.onNotify(mSMCSpeedTestStats); // all upload tasks finished - notify call back
                    }
                    else
                    {
                        Log.e(TAG,"Failed to upload");
                    }
                }
            }
        }

        /**
         * Parses the ping output into the test statistics
         *
         */
        private void evaluate(String result)
        {
            // Null or empty output leaves the earlier RTT and packet statistics as they were.
            if (StringUtil.isNullOrEmpty(result))
            {
                Log.e(TAG, "output cannot be empty");
                return;
            }

            String[] lines;
            lines = result.split("\n");
            if (lines != null && lines.length > 0)
            {
                if (lines.length == 1)
                {
                    // Single-line output is a bracketed time such as "[42ms]"; the brackets and
                    // "ms" are stripped to leave "42".
                    String responseTime ="";
                    String regex = "\\[|\\]";
                    try
                    {
                        responseTime = lines[0].replaceAll(regex, "");
                        if (responseTime != null)
                        {
                            if (responseTime.contains("ms"))
                                responseTime = responseTime.replace("ms", "");
                        }
                    }
                    catch (Exception ex)
                    {
                        if (ex != null)
                            Log.e(TAG, "exception:", ex.getMessage());
                    }
                    // With only one measurement, the min, max and average RTT all get the same
                    // value.
                    mSMCSpeedTestStats.mAverageRTT = mSMCSpeedTestStats.mMaxRttTime = mSMCSpeedTestStats.mMinRttTime = NumberUtil.getFloat(responseTime);
                }
                else
                {
                    String[] segments;
                    // Splits a summary such as "4 packets transmitted, 4 received, 0% packet loss,
                    // time 3004ms" into four segments.
                    segments = lines[0].split(", ");
                    // second line holds min/avg/max after a fixed-width prefix
                    String[] rttSegments = lines[1]
                            .substring(23, lines[1].length() - 2).split("/");

                    // The leading number of each segment is taken: Tx 4, Rx 4 and loss 0 (the "%"
                    // is removed).
                    mSMCSpeedTestStats.mPacketsTx = NumberUtil.getInteger(segments[0].split(" ")[0]);
                    mSMCSpeedTestStats.mPacketsRx = NumberUtil.getInteger(segments[1].split(" ")[0]);
                    mSMCSpeedTestStats.mPacketsLossPercent = NumberUtil.getInteger(segments[2].split(" ")[0].replace("%", ""));
                    // The second word of the fourth segment with "ms" removed, e.g. "3004ms" gives
                    // 3004.
                    mSMCSpeedTestStats.mTotalRttTime = NumberUtil.getInteger(segments[3].split(" ")[1].replace("ms", ""));
                    // The first three "/" fields of the second line are read in order as min, avg
                    // and max.
                    mSMCSpeedTestStats.mMinRttTime = NumberUtil.getFloat(rttSegments[0]);
                    mSMCSpeedTestStats.mAverageRTT = NumberUtil.getFloat(rttSegments[1]);
                    mSMCSpeedTestStats.mMaxRttTime = NumberUtil.getFloat(rttSegments[2]);
                }

            }
        }
    }
