/*
 * Fetches ads for one InfomoAdView, either once or on a repeating schedule, and hands each parsed
 * response to the view's display method for its ad type. start builds a scheduled executor whose
 * MessageRunnable only posts an empty message to RequestHandler, so the fetch logic itself runs on
 * the main looper thread. handleMessage reuses a response cached in the "mypref" SharedPreferences
 * file, or requests a new one through Retrofit, caches it with an expiry time and zone id, and
 * then dispatches it. stop disposes the shared disposable, shuts the executor down and records the
 * pause time so that a later start can shorten its first delay.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norbevio.admin.infomosdk.R;
import com.norbevio.admin.infomosdk.djax.utils.Cdlog;
import com.norbevio.admin.infomosdk.djax.utils.Settings;
import com.norbevio.admin.infomosdk.model.allapis.AllApiEndPoints;
import com.norbevio.admin.infomosdk.network.ServiceGenerator;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AdFetcher {

    /**
     * Static, so one value is shared by every AdFetcher; stop disposes it and sets it to null.
     */
    private static Disposable mDisposable;
    private final InfomoAdView owner;
    private final RequestHandler handler;
    /**
     * When false, makeTasker runs one fetch; when true, fetches repeat every period.
     */
    private boolean autoRefresh = false;
    /**
     * Refresh interval in milliseconds; zero or any negative value, including the default -1,
     * makes makeTasker use 30000.
     */
    private int period = -1;
    /**
     * Wall-clock milliseconds of the last handled fetch message, -1 before the first;
     * RequestHandler writes it on the main thread.
     */
    private long lastFetchTime = -1;
    /**
     * Set by stop; together with lastFetchTime it gives how much of the interrupted period was
     * left.
     */
    private long timePausedAt = -1;
    /**
     * Non-null while fetching is scheduled; start relies on this to ignore a second start.
     */
    private ScheduledExecutorService scheduler;
    /**
     * One object is reused for every network response: each response is parsed into it, serialized
     * into the cache and dispatched.
     */
    private AdResponse adResponseObj = new AdResponse();

    public AdFetcher(InfomoAdView owner, Context context) {
        this.owner = owner;
        // The handler holds this fetcher only through a SoftReference.
        this.handler = new RequestHandler(this, context);
    }

    private boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void finalize() {

    }

    /**
     * shutdownNow cancels queued and delayed tasks and interrupts running ones, then waits up to
     * period milliseconds. If that wait is interrupted, scheduler is cleared but timePausedAt
     * keeps its old value.
     */
    public void stop() {
        try {
            if (mDisposable != null) {
                mDisposable.dispose();
                mDisposable = null;
            }
            if (scheduler == null) {
                return;
            }
            scheduler.shutdownNow();
            try {
                scheduler.awaitTermination(this.period, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                scheduler = null;
                return;
            }
            scheduler = null;
            Cdlog.d("MSDK", Cdlog.getString(R.string.stop));
            // Recorded only after a normal shutdown, so the next auto-refresh start can resume the
            // old rhythm.
            timePausedAt = System.currentTimeMillis();
        } catch (Exception e) {
            LogE.printMe(e);
        }
    }

    /**
     * Does nothing while a scheduler exists, so autoRefresh or period changes take effect only
     * after stop and then start.
     */
    void start() {
        try {
            Cdlog.d("MSDK", Cdlog.getString(R.string.start));
            if (scheduler != null) {
                Cdlog.d("MSDK", Cdlog.getString(R.string.moot_restart));
                return;
            }
            makeTasker();
        } catch (Exception e) {
            LogE.printMe(e);
        }
    }

    @SuppressLint("NewApi")
    private synchronized void makeTasker() {
        try {
            Log.d("mSDK Debug", "Make Tasker Called");
            int poolSize = Settings.getSettings().maxThreads;
            // The pool size is fixed at four threads.
            ScheduledExecutorService exec = Executors.newScheduledThreadPool(4);
            scheduler = exec;

            // This local shadows the field; for example, period 0 or -1 becomes 30000 ms.
            int period = this.period <= 0 ? 30000 : this.period;
            Cdlog.d("Auto Refresh Enable", "Enable :" + owner.getAuto_refresh_time());
            if (!isAutoRefresh()) {
                Cdlog.v("MSDK", Cdlog.getString(R.string.fetcher_start_single));
                scheduler.execute(new MessageRunnable());
                Cdlog.i("MSDK", "Single THREAD Called");
            } else {
                Cdlog.v("MSDK", Cdlog.getString(R.string.fetcher_start_auto));
                // Example: period 30000, last fetch at 100000, pause at 110000 gives a delay of
                // 30000 - (110000 - 10000... ) i.e. 20000 ms, so the next fetch falls where it
                // would have. Either value at -1 (never fetched, never paused, or after
                // clearDurations) gives 0. A pause longer than the period gives a negative delay,
                // which the executor runs at once.
                long delay = (timePausedAt == -1 || lastFetchTime == -1) ? 0 : period - (timePausedAt - lastFetchTime);

                Cdlog.v("MSDK", Cdlog.getString(R.string.request_delayed_by_x_ms, delay));
                // The one-shot task starts the fixed-rate task on the same executor, so
                // shutdownNow in stop cancels whichever of the two is pending.
                scheduler.schedule(() -> {
                    Cdlog.i("MSDK", "AUTO REFRESH THREAD Called");
                    Cdlog.v("MSDK", Cdlog.getString(R.string.request_delayed_by_x_ms, delay));
                    // Each tick only posts a message, so fetches are serialized on the main thread
                    // no matter which pool thread fires.
                    exec.scheduleAtFixedRate(new MessageRunnable(), 0
                            , period, TimeUnit.MILLISECONDS);
                }, delay, TimeUnit.MILLISECONDS);
            }
            Log.d("mSDK Debug", "Period::" + period);
        } catch (Exception e) {
            LogE.printMe(e);
        }
    }

    /**
     * After this, the next auto-refresh start fetches immediately instead of waiting out the
     * remaining period.
     */
    public void clearDurations() {
        lastFetchTime = -1;
        timePausedAt = -1;
    }

    /**
     * Static nested handler that reaches its fetcher through a SoftReference, so queued messages
     * do not keep the fetcher strongly reachable; once it is cleared, messages are dropped.
     */
    static class RequestHandler extends Handler {
        private final SoftReference<AdFetcher> mAdFetcher;
        final Context context;
        SharedPreferences sharedpreferences;
        /**
         * Preference file holding the keys "ZoneID", "AdResponse" and "ExpiredDate".
         */
        static final String mypreference = "mypref";
        /**
         * Refreshed by each handleMessage and read later by the Retrofit callback and
         * handlingResponse, so they act on the fetcher of the latest message.
         */
        private AdFetcher fetcher;
        /**
         * The reusable cached response for the current message, or null when there is none.
         */
        AdResponse spValue;

        RequestHandler(AdFetcher fetcher, Context context) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever executor
            // thread sent the message.
            super(Looper.getMainLooper());
            mAdFetcher = new SoftReference<>(fetcher);
            this.context = context;
            LogE.printMe("(RequestHandler) mAdFetcher: " + mAdFetcher + ", adViewContext:" + this.context);
        }

        /**
         * Each message is one fetch attempt: it records the fetch time, checks the cache, and then
         * either dispatches the cached response or builds a new request and sends it.
         */
        @SuppressLint("NewApi")
        @Override
        public synchronized void handleMessage(@NonNull Message msg) {
            fetcher = mAdFetcher.get();
            LogE.printMe("(handleMessage) mAdFetcher: " + mAdFetcher + ", adViewContext:" + this.context);
            if (fetcher == null) {
                LogE.printMe("mAdFetcher.get() is NULL");
                return;
            }
            Cdlog.i("MSDK", " HANDLE MESSAGE PARAM :  Zone ID::" + String.valueOf(fetcher.owner));
            try {
                // A null zone id skips both cache and network and reports param_required to the
                // owner's dispatcher.
                if (null != (fetcher.owner.getZoneid())) {

                    Cdlog.e("RequestHandler zoneid", fetcher.owner.getZoneid());
                    try {
                        Cdlog.d("MSDK",
                                Cdlog.getString(R.string.new_ad_since,
                                        (int) (System.currentTimeMillis() - fetcher.lastFetchTime)));
                        // Updated before the cache check, so a cache hit also counts as a fetch
                        // when the resume delay is computed.
                        fetcher.lastFetchTime = System.currentTimeMillis();

                        // Only a cached response that is still valid may be reused
                        spValue = null;
                        // Cache rules: the stored ZoneID must equal the current zone
                        // id, and the entry must not have expired. A mismatch or an expired entry
                        // wipes the whole "mypref" file.
                        SharedPreferences sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                        if (sharedpreferences.contains("ZoneID")) {
                            String prefZoneId = (sharedpreferences.getString("ZoneID", ""));
                            Log.d("DJAX", "ZONE" + fetcher.owner.getZoneid());
                            // Exact match: only a stored id equal to the zone id counts as a
                            // hit.
                            if (prefZoneId != null ? fetcher.owner.getZoneid().equals(prefZoneId) : false) {
                                // A matching zone with no stored response clears nothing and
                                // leaves spValue null, which leads to a network fetch.
                                if (sharedpreferences.contains("AdResponse")) {
                                    // A missing expiry reads as -1, which is never later than the
                                    // current time, so the entry counts as expired.
                                    long expiryTime = sharedpreferences.getLong("ExpiredDate", -1);
                                    long currTime = System.currentTimeMillis();
                                    if (expiryTime > currTime) {
                                        spValue = new Gson().fromJson(sharedpreferences.getString("AdResponse", ""), AdResponse.class);
                                    } else {
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.clear();
                                        editor.apply();
                                    }
                                }

                            } else {
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                        // Null means no valid cache hit; otherwise the cached response is
                        // dispatched right away, with no network call.
                        if (spValue == null) {
                            // GenerateRequestURL replaces the owner's request object before the
                            // request is sent.
                            fetcher.owner.adRequestObj = fetcher.owner.adRequestObj.GenerateRequestURL(fetcher.owner.settings, fetcher.owner);
                            Cdlog.e("RequestHandler obj", fetcher.owner.adRequestObj.toString());
                            execution(fetcher.owner.adRequestObj, context);
                        } else {
                            handlingResponse(spValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Cdlog.d("MSDK", "Zone ID is required.");
                    fetcher.owner.dispatcher.param_required(fetcher.owner, true);
                }
            } catch (Exception e) {
                LogE.printMe(e);
            }
        }

        /**
         * Does nothing when there is no network or no ad server URL in the parsed endpoints. The
         * query comes from the static getters of AdRequestParam and the endpoint from
         * this.context.
         */
        public void execution(AdRequestParam obj, Context context) {
            try {

                AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(SharedPreference.getInstance(this.context), this.context);
                if (CommonUtils.isNetworkAvailable(this.context) && allApiEndPoints != null && allApiEndPoints.getAdserverUrl() != null) {

                    String getServerUrl = allApiEndPoints.getAdserverUrl();
                    HashMap<String, String> urL_PARAMS = AdRequestParam.getURL_PARAMS();
                    HashMap<String, String> headerparam = AdRequestParam.getHEADER_PARAMS();
                    String URL_PARAMS_PRO_INFO = AdRequestParam.getURL_PARAMS_PRO_INFO();
                    // Each parameter adds "&key=value" after the fixed info string; for example,
                    // base B, info P and the single pair a=1 give "B?P&a=1".
                    String url = getServerUrl + "?" + URL_PARAMS_PRO_INFO + getPostDataString(urL_PARAMS);
                    // The service is built on the server URL plus a trailing slash, while the full
                    // URL built above is passed to getAdResponse.
                    ServiceGenerator.createAdServer(allApiEndPoints.getAdserverUrl() + "/", headerparam)
                            .getAdResponse(url)
                            .enqueue(new retrofit2.Callback<JsonElement>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                                    // Only status 200 is handled; other codes and onFailure are
                                    // only logged and reach no dispatcher.
                                    if (response.code() == 200) {
                                        try {
                                            LogE.printMe(allApiEndPoints.getAdserverUrl() + " duration : " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                                            JSONObject jsonObject = new JSONObject(response.body().toString());
                                            // Parses into the fetcher's shared response object,
                                            // overwriting the previous ad.
                                            fetcher.adResponseObj.readAndParseJSON(null, jsonObject);
                                            sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);

                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("AdResponse", new Gson().toJson(fetcher.adResponseObj));
                                            // Timeout is given in minutes; without one the cache expires after a minute
                                            int expDate = fetcher.owner.getTimeOut();
                                            if (expDate == 0) {
                                                editor.putLong("ExpiredDate", System.currentTimeMillis() + 60000);
                                            } else {
                                                // Example: a timeout of 5 stores now + 5 * 1000 * 60
                                                // = now + 300000 ms.
                                                editor.putLong("ExpiredDate", System.currentTimeMillis() + expDate * 1000 * 60);
                                            }

                                            // The zone id comes from the response; a later lookup
                                            // reuses the cache only while it equals the
                                            // view's zone id.
                                            editor.putString("ZoneID", fetcher.adResponseObj.getResZoneID());
                                            editor.apply();
                                            // Dispatched after the cache write is queued, so a
                                            // later message may already find this response.
                                            handlingResponse(fetcher.adResponseObj);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                                    LogE.printMe(t);
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Null values are sent as an empty value, so every key appears; for example, k="a b" and
         * z=null give "&k=a+b&z=". The order of the pairs follows HashMap iteration, not insertion
         * order.
         */
        private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        result.append("&");
                        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        result.append("=");
                        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } else {
                        result.append("&");
                        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        result.append("=");
                        result.append(URLEncoder.encode("", "UTF-8"));

                    }
            }

            return result.toString();
        }

        /**
         * Acts only on a fully parsed response. The ad type is trimmed and matched
         * case-insensitively; unknown types are only logged.
         */
        private void handlingResponse(AdResponse response) {
            try {
                // A response whose parsing did not complete is ignored, with no failure reported.
                if (response.isParsingComplete()) {
                    Cdlog.i("MSDK", "Got Ad Response");
                    LogE.printMe("Ad Response" + response);
                    LogE.printMe("AdResponse Ad Type" + response.getAd_type());
                    LogE.printMe("AdResponse Tag" + response.getAdtag());

                    if (!response.isFailed()) {

                        // The trimmed type is stored on the owner before matching, so the owner
                        // keeps it even when no branch matches.
                        fetcher.owner.setAd_type(response.getAd_type().trim());
                        if ((fetcher.owner.getAd_type().equalsIgnoreCase("HTML"))
                                || (fetcher.owner.getAd_type().equalsIgnoreCase("Floating HTML"))
                                || (fetcher.owner.getAd_type().equalsIgnoreCase("TEXT"))) {
                            fetcher.owner.displayHTMLAd(response);

                        } else if (fetcher.owner.getAd_type().equalsIgnoreCase("IAB")) {

                            fetcher.owner.displayIABAd(response);
                        } else if (fetcher.owner.getAd_type().equalsIgnoreCase("M_INT_VID")) {
                            fetcher.owner.displayInterstitialVideoAd(response);
                        } else if (fetcher.owner.getAd_type().equalsIgnoreCase("Floating Interstitial")
                                || (fetcher.owner.getAd_type().equalsIgnoreCase("passback interstitialad"))) {
                            fetcher.owner.displayInterstitialResult(response);

                        } else if (fetcher.owner.getAd_type().equalsIgnoreCase("geofence") || fetcher.owner.getAd_type().equalsIgnoreCase("GEO_AD_INT")) {
                            fetcher.owner.displayGeofenceNotificationAd(response);

                        } else if (fetcher.owner.getAd_type().equalsIgnoreCase("passback ad")) {
                            fetcher.owner.displayPassbackAds(response);

                        } else {
                            Cdlog.i("MSDK -DEBUG", "No Ads Type Find in AdFetcher");
                        }

                    } else {
                        Cdlog.i("MSDK -DEBUG", "Ad Response Failed");
                        // Failed responses pass their error code and description to the owner's
                        // dispatcher.
                        fetcher.owner.dispatcher.load_ad_failed(fetcher.owner,
                                true, response.getError_code(), response.getError_desc());
                    }

                }
            } catch (Exception e) {
                LogE.printMe(e);
            }
        }
    }

    /**
     * Runs on executor threads and only posts an empty message (what = 0) to the enclosing
     * fetcher's handler.
     */
    @SuppressLint("NewApi")
    private class MessageRunnable implements Runnable {
        public void run() {
            Cdlog.v("MSDK", Cdlog.getString(R.string.handler_message_pass));
            handler.sendEmptyMessage(0);
            Cdlog.i("MSDK", "MessageRunnable Called");
        }
    }
}
