/*
 * Measures round-trip latency to a URL's host by running the system ping command with ten probes.
 * Each reply's time is passed to the listener as lines arrive, and the summary lines after the
 * "---" marker become the result text. If ping exits non-zero, a static flag makes this and every
 * later task use the Latency class instead. Both paths wrap the text in a ConnectionQualityResult
 * whose status is false when no text was obtained, and onPostExecute hands server, text and status
 * to the listener.
 */
package com.fendatro.smartconnect.connection.speedtest;

import com.sollevel.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;

class LatencyAsyncTask
        extends ConnectionQualityAsync<URL, Integer, ConnectionQualityResult> {

    private static String TAG = "OM.LatencyTask";

    /**
     * Receives per-reply times from updateProgress and the final result from onPostExecute.
     */
    private LatencyListenerInterface mCallbackInterface = null;

    // Set once the "ping" utility has failed; from then on every task uses the latency library
    // instead of running ping. Shared across all instances since it is static.
    private static volatile boolean mIsPingUtilityFailed = false;

    public LatencyAsyncTask(LatencyListenerInterface callbackInterface) {
        this.mCallbackInterface = callbackInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ConnectionQualityResult doInBackground(URL... url) {

        Process p = null;
        try {

            String outputResult = null;
            // Ping utility already failed once, so use the latency library directly.
            if (mIsPingUtilityFailed) {
                outputResult = getLatency(url[0].getHost().toString());
                return getResult(outputResult, url[0]);
            }

            Runtime r = Runtime.getRuntime();
            String str = url[0].getHost();

            // Uses ten probes one second apart, with a one-second reply timeout each.
            String cmd = "ping -c 10 -i 1 -W 1 " + str;
            p = r.exec(cmd);
            InputStreamReader pingResult = new InputStreamReader(p.getInputStream());
            LineNumberReader in = new LineNumberReader(pingResult);
            String detail = new String();
            String line;
            boolean start = false;

            // Reads until ping closes its output. The "---" line itself is not kept, because start
            // is set only after the append check. So with "--- host ping statistics ---", only the
            // transmitted/received line and the rtt line that follow are collected.
            while ((line = in.readLine()) != null) {
                if (line.contains("icmp_seq")) {
                    updateProgress(line);
                }
                if (start) {
                    detail += line + "\n";
                }
                if (line.startsWith("---")) {
                    start = true;
                }
            }

            // A cancelled task returns null, so onPostExecute makes no listener call.
            if (isCancelled()) {
                Log.i(TAG, "cancelled latency task");
                return null;
            }

            // Output is already fully drained, so this only collects the exit status.
            int exitCode = p.waitFor();

            if (exitCode == 0) {
                // ping test was successful.
                Log.i(TAG, "LatencyTask: ", detail.trim());
                return getResult(detail, url[0]);
            } else {
                Log.i(TAG, "ping test failed", detail.trim());
                mIsPingUtilityFailed = true;
                // Fall back to the latency library.
                Log.i(TAG, "retrying ping test");
                outputResult = getLatency(url[0].getHost().toString());
                return getResult(outputResult, url[0]);
            }

        } catch (IOException e) {
            Log.e(TAG, new Object[]{"IOException:", e.getMessage()});
        } catch (InterruptedException e) {
            Log.e(TAG, new Object[]{"InterruptedException:", e.getMessage()});
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        // Reached only after an IOException or InterruptedException: the output is empty, the
        // status is false and no server is set.
        return new ConnectionQualityResult("", false);
    }

    private String getLatency(String host) throws IOException, InterruptedException {
        // If the library throws, null is returned, and the caller reports a failed result.
        String latency = null;

        try {
            Latency mLatency = new Latency();
            latency  = mLatency.getLatency(host);
        } catch (Exception  e) {
            if (e != null) {
                Log.i(TAG, new Object[]{"Exception: ", e.getMessage()});
            }
        }
        return latency;
    }

    private ConnectionQualityResult getResult(String result, URL server) {
        // Only a null string counts as failure; an empty non-null string still gives status true.
        ConnectionQualityResult connResult = new ConnectionQualityResult(result != null ? result : "", result != null);
        connResult.setServer(server);
        return connResult;
    }

    private void updateProgress(String line) {
        Log.i(TAG, line);
        int nIndex = line.indexOf("icmp_seq");
        String temp = "";
        String[] results;
        String[] items;
        if(nIndex != -1) {
            try {
                // Example: "64 bytes from h: icmp_seq=1 ttl=57 time=12.3 ms" becomes "icmp_seq=1
                // ttl=57 time=12.3 ms". Splitting on spaces yields the token "time=12.3", which
                // reports 12.3.
                temp = line.substring(nIndex, line.length()); // get "icmp_seq = * * * time = * ms"
                results = temp.split(" ");
                for (String result : results) {
                    if(null != result) {
                        items = result.split("=");
                        // Tokens without exactly one "=", such as "ms" or a spaced "time = 5", are
                        // skipped.
                        if (2 == items.length) {
                            String key = items[0];
                            String value = items[1];
                            if (key.compareToIgnoreCase("time") == 0) {
                                // A malformed number ends parsing of this line through the
                                // NumberFormatException handler.
                                mCallbackInterface.onLatencyProgress(Float.valueOf(value));
                            }
                        }
                    }
                }
            } catch (IndexOutOfBoundsException  e) {
                Log.e(TAG, new Object[]{"IndexOutOfBoundsException:", e.getMessage()});
                Log.i(TAG, temp);
            } catch (NumberFormatException e) {
                Log.e(TAG, new Object[]{"NumberFormatException:", e.getMessage()});
            }
        }
    }

    @Override
    protected void onPostExecute(ConnectionQualityResult result) {
        // The null check skips notification for cancelled tasks.
        if(mCallbackInterface != null && result != null) {
            mCallbackInterface.onLatencyTestComplete(result.getServer(), result.getPingOutput(), result.getStatus());
        }
        super.onPostExecute(result);
    }

}
