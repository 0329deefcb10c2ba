/*
 * Base for the speed-test tasks: it sends them to one static thread pool shared by every subclass,
 * logs cancellation and shares a helper that splits progress percent across running tasks. Callers
 * start a task through the varargs executeOnExecutor here, which casts the parameters to URL[].
 */
package com.fendatro.smartconnect.connection.speedtest;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.sollevel.util.Log;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class ConnectionQualityAsync<Params, Progress, Result> extends AsyncTask<URL, Integer, ConnectionQualityResult> {

    private static String TAG = "OM.ConnectionQualityAsync";

    protected static final int SOCKET_TIMEOUT = 5000;// milliseconds

    private static final int CORE_POOL_SIZE = 20;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * ThreadPoolExecutor keeps up to 20 threads, then queues up to 10 tasks, then adds threads up
     * to 128. Beyond that it rejects new tasks by throwing, under its default policy.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue);

    public ConnectionQualityAsync() {}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @SuppressLint("NewApi")
    protected AsyncTask<URL, Integer, ConnectionQualityResult> executeOnExecutor(Params... urls) {
        // Below HONEYCOMB, execute is used instead, so the shared pool is not used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(THREAD_POOL_EXECUTOR, (URL[]) urls);
        } else {
            return execute((URL[]) urls);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.i(TAG, "task canceled");
    }

    public void doCleanUp() {}

    /**
     * With one task or fewer, returns 100. Otherwise the remaining percent is split by the task
     * count with integer division and added to progress: for tasks=3 and progress=50, (100-50)/3 =
     * 16, so 66 is returned.
     */
    protected int getDeltaProgress(int tasks, int progress) {
        int deltaProgress = 100;

        if (tasks > 1) {
            int remainingAmount = (100 - progress);

            deltaProgress = remainingAmount / tasks;
            deltaProgress += progress;
        }
        Log.d(TAG, "Tasks: " + tasks + " total percent: " + deltaProgress);
        return deltaProgress;
    }
}
