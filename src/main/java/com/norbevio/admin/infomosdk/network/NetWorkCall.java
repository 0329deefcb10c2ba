/*
 * Sends SDK data to a backend and fetches content from it. Zipped log files are uploaded over a
 * raw HttpURLConnection; everything else uses asynchronous Retrofit calls for endpoint discovery,
 * notification content, read receipts, user registration, notification events, event logs and
 * module issues. Most methods first re-read the publisher config and the parsed endpoint map, and
 * go ahead only when maintenance mode is off and the SDK status flag is on. Requests carry a
 * publisher-key header, and most also carry the api_key that registerUser stores. Errors are
 * queued locally through allModuleIssues, and uploadAllModuleIssues later sends that queue and
 * clears it.
 */
package com.norbevio.admin.infomosdk.network;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.djax.mtrack.Device_settings;
import com.norbevio.admin.infomosdk.djax.mtrack.GPSTracker;
import com.norbevio.admin.infomosdk.model.ContentResponse;
import com.norbevio.admin.infomosdk.model.ReadContentRequest;
import com.norbevio.admin.infomosdk.model.allapis.AllApiEndPoints;
import com.norbevio.admin.infomosdk.model.allmodule.AllModuleRequest;
import com.norbevio.admin.infomosdk.model.allmodule.AllModuleResponse;
import com.norbevio.admin.infomosdk.model.eventlog.EventArrayModel;
import com.norbevio.admin.infomosdk.model.eventlog.EventLogModel;
import com.norbevio.admin.infomosdk.model.eventlog.EventLogResponse;
import com.norbevio.admin.infomosdk.model.notificationevent.NotificationEventLog;
import com.norbevio.admin.infomosdk.model.notificationevent.NotificationEventResponse;
import com.norbevio.admin.infomosdk.model.register.DeviceInfoRequest;
import com.norbevio.admin.infomosdk.model.register.RegisterRequest;
import com.norbevio.admin.infomosdk.model.register.RegisterResponse;
import com.norbevio.admin.infomosdk.model.register.UserInfoRequest;
import com.norbevio.admin.infomosdk.provider.DatabaseOperations;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.DeviceInfo;
import com.norbevio.admin.infomosdk.utils.InfomoZipFiles;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.norbevio.admin.infomosdk.utils.UserInfo;
import com.norbevio.admin.infomosdk.view.InfomoContent;
import com.norbevio.admin.infomosdk.view.InfomoMessage;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each network method overwrites the pref and publisherConfig fields before using them, so their
 * values always reflect the most recent call rather than any fixed configuration.
 */
public class NetWorkCall {
    /**
     * Wall-clock milliseconds taken when getContentsForNotification passes its checks and starts a
     * content request. It is public and static so other code can read it without an instance.
     */
    public static long notificationTime;
    /**
     * Shared instance created lazily by getInstance and handed to every InfomoMessage built in
     * getContentsForNotification.
     */
    private static NetWorkCall netWorkCall;
    /**
     * Resolved once in the constructor. Each method asks it for a fresh PublisherConfig instead of
     * caching one.
     */
    private final InfomoSDK sdk;
    private Context context;
    private SharedPreference pref;
    /**
     * Counts upload attempts in sendLogs. It is reset at the start of every call and compared
     * against the local limit of three.
     */
    private int retryCount = 0;
    /**
     * Reassigned at the top of most methods. It is read for the maintenance flag, the version name
     * and the notification limits.
     */
    private PublisherConfig publisherConfig;

    /**
     * The constructor is public, so an instance built here is separate from the singleton that
     * getContentsForNotification passes to InfomoMessage.
     */
    public NetWorkCall(Context context) {
        this.context = context;
        this.pref = SharedPreference.getInstance(context);
        this.sdk = InfomoSDK.getInstance(context);
    }

    /**
     * Lazy singleton: the context from the first call is kept, and the context given on later
     * calls is ignored.
     */
    public static NetWorkCall getInstance(Context context) {
        if (netWorkCall == null)
            netWorkCall = new NetWorkCall(context);
        return netWorkCall;
    }

    /**
     * Runs synchronously and blocks the calling thread on network I/O for up to 60 s to connect
     * plus 60 s to read per attempt. Android forbids network access on the main thread, so this
     * must be called from a background thread.
     */
    public void sendLogs() {

        CommonUtils.checkAllPermissions(context);
        CommonUtils.checkNetworkType(context);
        retryCount = 0;
        // At most three attempts. For example, if the first two uploads get non-200 responses and
        // the third gets 200, the loop runs three times. If all three fail, it stops after the
        // third attempt.
        final int logRetryCount = 3;
        // This local variable shadows the pref field for the rest of the method.
        final SharedPreference pref = SharedPreference.getInstance(context);
        // Starts true and is set false only on a non-200 response, so the do-while repeats only
        // after an HTTP-level failure.
        boolean isLogSend = true;
        FileInputStream inputStream = null;
        BufferedInputStream in = null;
        DataOutputStream outputStream = null;
        HttpURLConnection httpConnection = null;
        String message;
        try {
            publisherConfig = sdk.getPublisherInfo();
            // Nothing is uploaded while the publisher is in maintenance mode or the SDK status is
            // off, and the method returns quietly.
            if (!publisherConfig.isMaint() && InfomoSDK.getSDKStatus(context)) {
                do {
                    // The key written by registerUser. It is null if registration has not yet
                    // succeeded.
                    String apikey = pref.getString("api_key", null);
                    String publisherKey = CommonUtils.generatePublisherKey(context);
                    CommonUtils.exportDB(context);
                    CommonUtils.getDeviceInfo(context);
                    LogE.printMe("DEVICE_INFO : " + CommonUtils.getDeviceInfo(context).toString());

                    File cacheDir = context.getCacheDir();
                    String path = cacheDir.getAbsolutePath();
                    LogE.printMe("Available space in cache folder  : " + CommonUtils.getAvailableSpace(path) + " MB");

                    // create zip file of log
                    String zippedLogFile = CommonUtils.getAppLogDir(context).getAbsolutePath() + File.separator + "Log.zip";
                    // The log directory is re-zipped into Log.zip in the app log directory on
                    // every attempt, so a retry uploads freshly compressed content.
                    new InfomoZipFiles().compress(CommonUtils.getLogDir(context).getAbsolutePath(), zippedLogFile);

                    File compressedZipFile = new File(zippedLogFile);
                    inputStream = new FileInputStream(compressedZipFile);
                    // The upload URL comes from the parsed endpoint map. If the map or its app-log
                    // entry is missing, the resulting exception ends all attempts through the
                    // catch below.
                    AllApiEndPoints apiEndPoints = CommonUtils.parseApiEndpoints(pref, context);
                    String url = apiEndPoints.getAppLogs();
                    LogE.printMe("Uploading log to : " + url);
                    URL upLoadServerUrl = new URL(url);

                    httpConnection = (HttpURLConnection) upLoadServerUrl.openConnection();
                    // Read and connect timeouts are 60 s each, so one stalled attempt can take
                    // about two minutes before it throws.
                    httpConnection.setReadTimeout(60000);
                    httpConnection.setConnectTimeout(60000);
                    httpConnection.setRequestMethod("POST");
                    httpConnection.setUseCaches(false);
                    httpConnection.setDoInput(true);
                    httpConnection.setDoOutput(true);
                    httpConnection.setRequestProperty("Connection", "Keep-Alive");
                    // The declared length is taken from the zip file size, which matches the raw
                    // bytes streamed below, because the body is sent as application/octet-stream
                    // with no multipart wrapping.
                    httpConnection.addRequestProperty("Content-length", compressedZipFile.length() + "");
                    httpConnection.addRequestProperty("Content-Type", "application/octet-stream");
                    LogE.printMe("Uploading user log File Size:" + compressedZipFile.length());
                    // The api key, the generated publisher key and the current formatted date
                    // identify the caller for this request.
                    httpConnection.addRequestProperty("x-infomo-api-key", apikey);
                    httpConnection.addRequestProperty("x-infomo-publisher-key", publisherKey);
                    httpConnection.addRequestProperty("x-infomo-datetime", CommonUtils.getCurrentFormattedDate());


                    // Obtaining the output stream opens the connection and commits the request
                    // headers, so all request properties must be set before this line.
                    outputStream = new DataOutputStream(httpConnection.getOutputStream());

                    // For a FileInputStream, available() reports the bytes left in the file. The
                    // buffer is sized once from the first value, capped at 1,024,000 bytes. Later
                    // chunk sizes can only shrink, so they always fit.
                    int bytesAvailable = inputStream.available();
                    int maxBufferSize = 1024 * 1000;
                    int bufferSizeToBeUsed = Math.min(bytesAvailable, maxBufferSize);
                    int bytesRead = -1;
                    byte[] buffer = new byte[bufferSizeToBeUsed];
                    // Worked example for a 2,621,440-byte zip: the chunks are 1,024,000, then
                    // 1,024,000, then 573,440. After that available() is 0, a zero-length read
                    // returns 0, and the loop ends.
                    bytesRead = inputStream.read(buffer, 0, bufferSizeToBeUsed);

                    // The loop stops when read returns 0 (nothing left to request) or -1 (end of
                    // file).
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSizeToBeUsed);
                        bytesAvailable = inputStream.available();
                        bufferSizeToBeUsed = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = inputStream.read(buffer, 0, bufferSizeToBeUsed);
                    }
                    // close streams
                    inputStream.close();
                    // The body must be flushed and closed before getResponseCode, which waits for
                    // the server's reply.
                    outputStream.flush();
                    outputStream.close();
                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, marks the attempt as failed and lets the loop retry.
                    if (httpConnection.getResponseCode() == 200) {
                        isLogSend = true;
                        LogE.printMe("Log file upload success response");
                        in = new BufferedInputStream(httpConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(in, Charset.forName("UTF-8")));
                        while ((message = bufferedReader.readLine()) != null) {
                            LogE.printMe(message);
                        }
                        bufferedReader.close();
                    } else {
                        LogE.printMe("Error uploading log file");
                        isLogSend = false;
                        in = new BufferedInputStream(httpConnection.getErrorStream());
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(in, Charset.forName("UTF-8")));
                        while ((message = bufferedReader.readLine()) != null) {
                            LogE.printMe(message);
                        }
                        bufferedReader.close();
                    }
                    // Each attempt disconnects before the loop condition is checked, so a retry
                    // always opens a new connection.
                    httpConnection.disconnect();
                    // The increment happens after each completed attempt. With the limit of three,
                    // a third failed response ends the loop.
                    retryCount++;
                } while (retryCount < logRetryCount && !isLogSend);
            }
        } catch (Exception ex) {
            // The catch sits outside the do-while, so any exception ends every remaining attempt
            // at once. The increment here only feeds the log line, and the error is queued as a
            // module issue.
            LogE.printMe(ex);
            retryCount++;
            allModuleIssues("send Logs", "sending Log to Server", "ERROR", "Exception", ex.toString());
            LogE.printMe("retryCount: " + retryCount + " logRetryCount: " + logRetryCount);
        } finally {
            // Each resource is closed in its own try, so a failure closing one does not skip
            // closing the others.
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                LogE.printMe(e);
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
                LogE.printMe(e);
            }
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                LogE.printMe(e);
            }
            // Disconnects the last connection even when an exception skipped the in-loop
            // disconnect.
            if (httpConnection != null) httpConnection.disconnect();
        }
    }


    /**
     * Endpoint discovery. Only the publisher key is sent because the api key may not exist yet.
     * The call is enqueued, so results arrive later on Retrofit's callback thread.
     */
    public void allApis() {
        try {
            // Without network this method does nothing: no request is made, no flag changes and no
            // issue is queued.
            if (CommonUtils.isNetworkAvailable(context)) {
                pref = SharedPreference.getInstance(context);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                ApiService apiService = ServiceGenerator.create(CommonUtils.generateBaseUrl(context), headerMap);
                // The request is made only when a service could be built and the base URL is
                // non-empty.
                if (apiService != null && CommonUtils.generateBaseUrl(context) != null &&
                        !CommonUtils.generateBaseUrl(context).isEmpty()) {
                    // The path is the base URL with "allApis" appended. A base of "B/" therefore
                    // requests "B/allApis", so the base must end with a separator.
                    Call<AllApiEndPoints> call = apiService.getAllApis(CommonUtils.generateBaseUrl(context) + "allApis");
                    call.enqueue(new Callback<AllApiEndPoints>() {
                        @Override
                        public void onResponse(@NonNull Call<AllApiEndPoints> call, @NonNull Response<AllApiEndPoints> response) {
                            // On 200 the endpoint JSON is stored under "allApis1" and the SDK
                            // status flag is set true, both before sdk.sync() runs, so sync sees
                            // the new values.
                            if (response.code() == 200) {
                                pref = SharedPreference.getInstance(context);
                                String jsonString = new Gson().toJson(response.body());
                                pref.setString("allApis1", jsonString);
                                pref.setBoolean("key_sdk_status", true);
                                CommonUtils.parseApiEndpoints(pref, context);
                                sdk.sync();

                            } else if (response.code() == 403) {
                                // A 403 deinitializes the SDK. Other non-200 codes leave all
                                // stored state unchanged.
                                InfomoSDK.deInitialize(context);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<AllApiEndPoints> call, @NonNull Throwable t) {
                            LogE.printMe("server response failure : updateAppVersion");
                            LogE.printMe(t);
                            // Any transport failure, such as a timeout or no route, also
                            // deinitializes the SDK, which is the same outcome as a 403.
                            InfomoSDK.deInitialize(context);
                        }
                    });

                }
            }
        } catch (Exception ex) {
            // Exceptions while building the request are printed and logged but not queued as
            // module issues.
            ex.printStackTrace();
            LogE.printMe(ex);
        }
    }

    /**
     * The tag in keyEndOfCall is prefixed to log lines and passed to InfomoMessage.build, so each
     * notification can be traced to the trigger that started it.
     */
    public void getContentsForNotification(final String keyEndOfCall) {

        try {

            publisherConfig = sdk.getPublisherInfo();
            // Unlike the other senders, there is no network check here. When offline, the request
            // is still enqueued and ends in onFailure.
            if (!publisherConfig.isMaint()) {
                if (InfomoSDK.getSDKStatus(context)) {
                    LogE.printMe("Calling Async for contents for Notification");
                    // Timestamp recorded just before the request is built. It is stored in the
                    // static field even if a later step throws.
                    notificationTime = System.currentTimeMillis();
                    LogE.printMe("notification api time:");

                    // These headers read the pref field set by the constructor or an earlier call,
                    // before it is refreshed on the next line.
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                    headerMap.put("x-infomo-api-key", pref.getString("api_key", ""));
                    pref = SharedPreference.getInstance(context);
                    // The endpoint map is parsed twice. mapData supplies the base URL and
                    // allApimap supplies the content-feed path.
                    AllApiEndPoints mapData = CommonUtils.parseApiEndpoints(pref, context);
                    if (mapData != null) {
                        ApiService apiService = ServiceGenerator.create(mapData.getBaseUrl(), headerMap);
                        // This local shadows the field. The callback reads notification limits
                        // from this snapshot, not from a value fetched when the response arrives.
                        PublisherConfig publisherConfig = InfomoSDK.getInstance(context).getPublisherInfo();
                        pref = SharedPreference.getInstance(context);
                        AllApiEndPoints allApimap = CommonUtils.parseApiEndpoints(pref, context);
                        if (apiService != null && allApimap != null) {
                            int max_notification_count = publisherConfig.getMaxNotificationsPullCount();
                            // The pull count is appended as a query parameter. With a maximum of 5
                            // the URL becomes the content-feed path plus "?_c=5".
                            Call<List<ContentResponse>> call = apiService.getContentForNotification(allApimap.getContentFeed() + "?_c=" + max_notification_count);
                            call.enqueue(new Callback<List<ContentResponse>>() {
                                @Override
                                public void onResponse(@NonNull Call<List<ContentResponse>> call, @NonNull Response<List<ContentResponse>> response) {
                                    try {

                                        // checking the push notification limit
                                        long daily_notificationPullCount;

                                        // Today's count is looked up by the date in yyyy-MM-dd
                                        // format with event "normal", so the daily limit resets
                                        // when the device's local date changes.
                                        String event = "normal";
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                                Locale.getDefault());
                                        Date currentDate = new Date();
                                        String dateInString = sdf.format(currentDate);
                                        DatabaseOperations databaseOperations = DatabaseOperations.getInstance(context);
                                        daily_notificationPullCount = databaseOperations.getNotificationPullCount(dateInString, event);

                                        // Retrofit leaves body null for non-2xx responses, so in
                                        // that case no notification is built.
                                        if (response.body() != null) {

                                            for (int k = 0; k < response.body().size(); k++) {
                                                // Eight fields are copied from each server item into
                                                // a fresh ContentResponse before conversion.
                                                ContentResponse pubContent = new ContentResponse();

                                                pubContent.setTitle(response.body().get(k).getTitle());
                                                pubContent.setSummary(response.body().get(k).getSummary());
                                                pubContent.setIcon(response.body().get(k).getIcon());
                                                pubContent.setArticleUrl(response.body().get(k).getArticleUrl());
                                                pubContent.setImage(response.body().get(k).getImage());
                                                pubContent.setFeedProvider(response.body().get(k).getFeedProvider());
                                                pubContent.setTitleHash(response.body().get(k).getTitleHash());
                                                pubContent.setCategory(response.body().get(k).getCategory());

                                                LogE.printMe(keyEndOfCall + " json-article-url" + response.body().get(k).getArticleUrl());
                                                // Example: with a daily limit of 5, a stored count
                                                // of 3 and four items returned, the first two items
                                                // are built and the last two are skipped, because
                                                // the counter reaches 5.
                                                if (daily_notificationPullCount < publisherConfig.getDailyPushLimit()) {
                                                    InfomoContent infomoContent = new InfomoContent();
                                                    infomoContent.parseFrom(pubContent);
                                                    InfomoMessage infomoMessage = new InfomoMessage();
                                                    // The static singleton is handed over, not
                                                    // necessarily this instance.
                                                    infomoMessage.setNetWorkCall(netWorkCall);
                                                    LogE.printMe(keyEndOfCall + " before parsing into infomoMessage" + infomoContent.getArticleUrl());
                                                    infomoMessage.parseFrom(infomoContent);
                                                    infomoMessage.build(context, keyEndOfCall);
                                                    // Only the local counter is incremented here.
                                                    // Whether the database count changes depends on what
                                                    // build does.
                                                    daily_notificationPullCount++;
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure on one item stops processing of the remaining
                                        // items, since the try wraps the whole loop.
                                        LogE.printMe(e);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<List<ContentResponse>> call,
                                                      @NonNull Throwable t) {
                                    LogE.printMe("server response failure : updateAppVersion");
                                    LogE.printMe(t);
                                    // Transport failures are queued as module issues for a later
                                    // upload.
                                    allModuleIssues("read content feed", "failure of content feed", "ERROR", "Exception", t.toString());
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Setup errors such as a missing publisher config are queued as a content-feed issue.
            allModuleIssues("content Feed", "getting content for notification through contentFeed Api", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * Sends a single read receipt for the given content, marked as read, to the read-receipt
     * endpoint.
     */
    public void readContentFeed(InfomoContent infomoContent) {

        try {
            publisherConfig = sdk.getPublisherInfo();
            pref = SharedPreference.getInstance(context);
            final AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(pref, context);
            // Network, maintenance, endpoint map, read-receipt path and SDK status are all
            // required. If any one is missing, the else branch runs instead.
            if (CommonUtils.isNetworkAvailable(context) && !publisherConfig.isMaint() && allApiEndPoints != null && allApiEndPoints.getReadReceipt() != null
                    && InfomoSDK.getSDKStatus(context)) {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                headerMap.put("x-infomo-api-key", pref.getString("api_key", ""));
                ApiService apiService = ServiceGenerator.create(allApiEndPoints.getBaseUrl(), headerMap);
                // The endpoint takes a list, so the single receipt is wrapped in a one-element
                // list.
                ArrayList<ReadContentRequest> readContentRequestArrayList = new ArrayList<>();
                ReadContentRequest readContentRequest = new ReadContentRequest();
                readContentRequest.setArticletitle(infomoContent.getTitle());
                readContentRequest.setArticleurl(infomoContent.getArticleUrl());
                readContentRequest.setIsread(true);
                readContentRequest.setTitlehash(infomoContent.getTitleHash());
                readContentRequestArrayList.add(readContentRequest);
                Call<EventLogResponse> call = apiService.postContent(allApiEndPoints.getReadReceipt(), readContentRequestArrayList);
                call.enqueue(new Callback<EventLogResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<EventLogResponse> call, @NonNull Response<EventLogResponse> response) {
                        try {
                            // The elapsed time comes from the raw response's sent and received
                            // timestamps and is logged for diagnostics.
                            LogE.printMe(allApiEndPoints.getReadReceipt() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                            // Success is only logged. A non-200 response or a false success flag
                            // is neither retried nor stored.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if (response.body().isSuccess()) {
                                        LogE.printMe("content uploaded Successfully");
                                        LogE.diagnosticsLog("read content feed : " + response.body().toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogE.printMe(e);
                            allModuleIssues("read content feed", "response of content feed", "ERROR", "Exception", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<EventLogResponse> call,
                                          @NonNull Throwable t) {
                        LogE.printMe("server response failure : updateAppVersion");
                        LogE.printMe(t);
                        allModuleIssues("read content feed", "failure of content feed", "ERROR", "Exception", t.toString());
                    }
                });

            } else {
                // When any precondition fails, including having no network, the SDK is initialized
                // again and the receipt is not sent or kept.
                InfomoSDK.getInstance(context).initialize(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions while building the request are queued under the same labels as response
            // errors.
            allModuleIssues("read content feed", "response of content feed", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * Registers this device and the publisher's user id. The api key returned on success is what
     * later requests send as x-infomo-api-key.
     */
    public void registerUser(String unique_id) {

        try {
            publisherConfig = sdk.getPublisherInfo();
            pref = SharedPreference.getInstance(context);
            final AllApiEndPoints apiMap = CommonUtils.parseApiEndpoints(pref, context);
            // There is no else branch: without network, endpoints or a user path, registration is
            // skipped and nothing is recorded.
            if (CommonUtils.isNetworkAvailable(context) && !publisherConfig.isMaint() && apiMap != null && apiMap.getUser() != null) {
                if (InfomoSDK.getSDKStatus(context)) {
                    SharedPreference.getInstance(context);
                    DeviceInfo deviceModel = DeviceInfo.getInstance(context);
                    UserInfo userDetailsModel = UserInfo.getInstance(context);
                    // Only the publisher key is sent, because the api key is obtained by this
                    // call.
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                    ApiService apiService = ServiceGenerator.create(apiMap.getBaseUrl(), headerMap);
                    DeviceInfoRequest devMap = new DeviceInfoRequest();
                    // Density is always sent as 3 and is not read from the device.
                    devMap.setDevDensity(3);
                    devMap.setDevHeight(deviceModel.getDisplayheight());
                    devMap.setDevManufacturer(deviceModel.getMake());
                    devMap.setDevName(deviceModel.getModel());
                    devMap.setDevOS(deviceModel.getOs());
                    devMap.setDevOSVersion(deviceModel.getOsv());
                    // A null device type would throw here. The outer catch would then queue it as
                    // a registration exception.
                    devMap.setDevType(deviceModel.getDeviceType().toUpperCase());
                    devMap.setDevWidth(deviceModel.getDisplaywidth());

                    UserInfoRequest userinfo = new UserInfoRequest();
                    // Name, contact and location fields come from the SDK's user info, while the
                    // FCM token comes from the UserInfo singleton fetched above.
                    UserInfo userDetails = InfomoSDK.getInstance(context).getUserInfo();
                    userinfo.setCityName(userDetails.getCityName());
                    userinfo.setCountryCode(userDetails.getCountryCode());
                    userinfo.setCountryName(userDetails.getCountryName());
                    userinfo.setEmail(userDetails.getViewerEmail());
                    userinfo.setName(userDetails.getViewerName());
                    userinfo.setPhone(userDetails.getViewerPhone());
                    userinfo.setZipcode(userDetails.getZipcode());
                    userinfo.setStateName(userDetails.getStateName());

                    RegisterRequest registerRequest = new RegisterRequest();
                    // An empty string is sent if no advertising id has been stored yet.
                    registerRequest.setAdvertisingId(pref.getString(InfomoSDK.AdvertisingId, ""));
                    registerRequest.setAppVersion(publisherConfig.getVersionName());
                    registerRequest.setDeviceInfo(devMap);
                    registerRequest.setDeviceToken(userDetailsModel.getFcmToken());
                    // The id type is always "GAID", whatever value is actually stored.
                    registerRequest.setIdType("GAID");
                    registerRequest.setSdkVersion(userDetails.getSdkVersion());
                    registerRequest.setPublisherUserId(unique_id);
                    registerRequest.setUserInfo(userinfo);

                    Call<RegisterResponse> call = apiService.getRegisterUser(apiMap.getUser(), registerRequest);
                    call.enqueue(new Callback<RegisterResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {
                            try {
                                LogE.printMe(apiMap.getUser() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                                if (response.code() == 200) {
                                    if (response.body() != null) {
                                        // The server signals success with the integer 1. Only then
                                        // are puId and api_key stored, and other values leave
                                        // earlier keys in place.
                                        if (response.body().getSuccess() == 1) {
                                            LogE.printMe("User Registered Successfully");
                                            pref.setString("puId", response.body().getPuId());
                                            pref.setString("api_key", response.body().getAPIKey());
                                            LogE.diagnosticsLog("register user : " + response.body().toString());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogE.printMe(e);
                                allModuleIssues("Register User", "response of register", "ERROR", "Exception", e.toString());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<RegisterResponse> call,
                                              @NonNull Throwable t) {
                            LogE.printMe("server response failure : updateAppVersion");
                            LogE.printMe(t);
                            allModuleIssues("Register User", "failure of register", "ERROR", "Exception", t.toString());
                        }
                    });

                }
            }
        } catch (Exception ex) {
            LogE.printMe(ex);
            // Exceptions while building the request are queued as a registration issue.
            allModuleIssues("Register User", "exception of register", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * The caller owns the cursor and the database operations. The cursor is read here but never
     * closed.
     */
    public void updateNotificationEventLog(final Cursor cursor, final DatabaseOperations databaseOperations) {

        try {

            publisherConfig = sdk.getPublisherInfo();
            pref = SharedPreference.getInstance(context);
            final AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(pref, context);
            if (CommonUtils.isNetworkAvailable(context) && !publisherConfig.isMaint() && allApiEndPoints != null && allApiEndPoints.getNotificationEventLog() != null) {
                if (InfomoSDK.getSDKStatus(context)) {
                    ArrayList<NotificationEventLog> list = new ArrayList<>();
                    try {
                        // For an empty cursor, moveToFirst fails and isAfterLast is true, so an
                        // empty list is still posted.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {

                            // Column indexes are looked up again for every row. A missing column
                            // gives -1, and the getString that follows throws.
                            int indexContentId = cursor.getColumnIndex("contentId");
                            int indexNotificationId = cursor.getColumnIndex("notificationId");
                            int indexCreatedDate = cursor.getColumnIndex("date");
                            int notification_time = cursor.getColumnIndex("notificationTime");
                            int display_time = cursor.getColumnIndex("displayTime");
                            int clicked_time = cursor.getColumnIndex("clickedTime");
                            int source_event_id = cursor.getColumnIndex("sourceEvent");
                            NotificationEventLog notificationEventLog = new NotificationEventLog();
                            notificationEventLog.setClickedTime(cursor.getString(clicked_time));
                            notificationEventLog.setContentId(cursor.getString(indexContentId));
                            notificationEventLog.setNotificationId(cursor.getString(indexNotificationId));
                            notificationEventLog.setEventDate(cursor.getString(indexCreatedDate));
                            notificationEventLog.setDisplayTime(cursor.getString(display_time));
                            notificationEventLog.setNotificationTime(cursor.getString(notification_time));
                            notificationEventLog.setSourceEvent(cursor.getString(source_event_id));
                            list.add(notificationEventLog);
                            cursor.moveToNext();
                        }
                    } catch (Exception e) {
                        // An error mid-cursor keeps the rows already read, and that partial list
                        // is still posted below.
                        LogE.printMe(e);
                    }
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                    headerMap.put("x-infomo-api-key", pref.getString("api_key", ""));

                    ApiService apiService = ServiceGenerator.create(allApiEndPoints.getBaseUrl(), headerMap);
                    // The headers include the stored api key. An unregistered device sends an
                    // empty string.
                    Call<NotificationEventResponse> call = apiService.postNotificationEventLog(allApiEndPoints.getNotificationEventLog(), list);
                    call.enqueue(new Callback<NotificationEventResponse>() {
                        @Override
                        public void onResponse(Call<NotificationEventResponse> call, Response<NotificationEventResponse> response) {
                            try {
                                LogE.printMe(allApiEndPoints.getNotificationEventLog() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                                if (response.code() == 200) {
                                    if (response.body() != null) {
                                        // getSuccess returns a boxed Boolean, so a null check is
                                        // needed before unboxing.
                                        if (response.body().getSuccess() != null && response.body().getSuccess()) {
                                            LogE.printMe("event Logged Successfully");
                                            // Only the notifications the server reports as saved
                                            // are deleted, and any others stay for a later upload.
                                            databaseOperations.deleteNotificationEvent(response.body().getSavedNotifications());
                                            LogE.diagnosticsLog("NOTIFICATION EVENT : " + response.body().toString());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogE.printMe(e);
                                allModuleIssues("Update Notification Event Log", "response of Notifcation EventLog", "ERROR", "Exception", e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<NotificationEventResponse> call, Throwable t) {
                            LogE.printMe("server response failure : updateAppVersion");
                            LogE.printMe(t);
                            allModuleIssues("Update Notification Event Log", "failure of Notifcation EventLog", "ERROR", "Exception", t.toString());
                        }
                    });

                }
            }
        } catch (Exception ex) {
            LogE.printMe(ex);
            // Setup exceptions are queued as notification-event issues.
            allModuleIssues("Update Notification Event Log", "exception of Notifcation EventLog", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * Most calls use the instance context. Endpoint parsing, SDK status and the publisher key use
     * the context argument instead.
     */
    public void updateEventLog(String event, Context context) {

        try {
            Device_settings.getSettings(context);
            // The cache directory path is used to report free storage for this event.
            String path = this.context.getCacheDir().getAbsolutePath();

            publisherConfig = sdk.getPublisherInfo();
            // Location is sampled when the event is created, not when it is stored or sent.
            GPSTracker gpsTracker = new GPSTracker(this.context);
            ArrayList<EventLogModel> list = new ArrayList<>();
            EventLogModel eventLogModel = new EventLogModel();
            eventLogModel.setBattery(CommonUtils.getBatteryPercentage(this.context));
            eventLogModel.setLatitude(gpsTracker.getLatitude());
            eventLogModel.setLongitude(gpsTracker.getLongitude());
            eventLogModel.setMemory(CommonUtils.getAvailableSpace(path));
            eventLogModel.setEvent(event);
            String network = CommonUtils.checkNetworkType(this.context);
            eventLogModel.setNetwork(network);
            String currentDate = CommonUtils.getCurrentFormattedDate();
            eventLogModel.setCreatedDate(currentDate);
            // The new event is added first, so it leads the uploaded list, ahead of any stored
            // backlog.
            list.add(eventLogModel);
            final DatabaseOperations databaseOperations = DatabaseOperations.getInstance(this.context);

            pref = SharedPreference.getInstance(this.context);
            final AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(pref, context);

            // If any condition fails, the event goes to the local store through the else branch.
            if (CommonUtils.isNetworkAvailable(this.context) && !publisherConfig.isMaint() && allApiEndPoints != null && allApiEndPoints.getEventLog() != null
                    && InfomoSDK.getSDKStatus(context)) {

                // Stored events are appended after the current one. Two stored rows give an upload
                // of three events.
                Cursor eventLogData = databaseOperations.getAllDisplayLog();
                if (eventLogData != null && eventLogData.getCount() > 0) {
                    eventLogData.moveToFirst();
                    while (!eventLogData.isAfterLast()) {
                        EventLogModel eventLogModel1 = new EventLogModel();
                        int indexEvent = eventLogData.getColumnIndex("event");
                        int indexLatitude = eventLogData.getColumnIndex("latitude");
                        int indexLongitude = eventLogData.getColumnIndex("longitude");
                        int indexNetwork = eventLogData.getColumnIndex("network");
                        int indexBattery = eventLogData.getColumnIndex("battery");
                        int indexMemory = eventLogData.getColumnIndex("memory");
                        int indexCreatedDate = eventLogData.getColumnIndex("created_date");
                        // Battery and memory are read as integers and coordinates as doubles, the
                        // same types the setters use for a fresh event.
                        eventLogModel1.setBattery(eventLogData.getInt(indexBattery));
                        eventLogModel1.setLatitude(eventLogData.getDouble(indexLatitude));
                        eventLogModel1.setLongitude(eventLogData.getDouble(indexLongitude));
                        eventLogModel1.setMemory(eventLogData.getInt(indexMemory));
                        eventLogModel1.setEvent(eventLogData.getString(indexEvent));
                        eventLogModel1.setNetwork(eventLogData.getString(indexNetwork));
                        eventLogModel1.setCreatedDate(eventLogData.getString(indexCreatedDate));
                        list.add(eventLogModel1);
                        eventLogData.moveToNext();
                    }
                }
                if (eventLogData != null) {
                    // This method opened this cursor, so it closes it here, unlike the
                    // caller-supplied cursors elsewhere.
                    eventLogData.close();
                }
                // The events are wrapped in an EventArrayModel because the endpoint takes that
                // object instead of a bare list.
                EventArrayModel eventArrayModel = new EventArrayModel();
                eventArrayModel.setEventLog(list);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                headerMap.put("x-infomo-api-key", pref.getString("api_key", ""));

                ApiService apiService = ServiceGenerator.create(allApiEndPoints.getBaseUrl(), headerMap);
                Call<EventLogResponse> call = apiService.postEventLog(allApiEndPoints.getEventLog(), eventArrayModel);
                call.enqueue(new Callback<EventLogResponse>() {
                    @Override
                    public void onResponse(Call<EventLogResponse> call, Response<EventLogResponse> response) {
                        try {
                            LogE.printMe(allApiEndPoints.getEventLog() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
                            // Success needs a body, a 200 status and a true success flag. The
                            // whole stored backlog is then deleted, and the current event was
                            // already sent.
                            if (response.body() != null && response.code() == 200 && response.body().isSuccess()) {
                                LogE.printMe("event Logged Successfully");
                                databaseOperations.deleteDisplayLog();
                            } else {
                                // On any other outcome only the current event is stored. The
                                // backlog was never deleted, so it is resent on the next call.
                                databaseOperations.insertDisplayLog(eventLogModel);
                            }
                        } catch (Exception e) {
                            LogE.printMe(e);
                            allModuleIssues("Event Log", "response of EventLog", "ERROR", "Exception", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<EventLogResponse> call, Throwable t) {
                        LogE.printMe("server response failure : updateAppVersion");
                        LogE.printMe(t);
                        allModuleIssues("Event Log", "failure of EventLog", "ERROR", "Exception", t.toString());
                        try {
                            // The inner try keeps a storage error from escaping the failure
                            // callback.
                            databaseOperations.insertDisplayLog(eventLogModel);
                        } catch (Exception e) {
                            LogE.printMe(e);
                        }
                    }
                });

            } else {
                // The same "No internet" warning is recorded whatever check failed, whether
                // maintenance, endpoints or SDK status.
                databaseOperations.insertDisplayLog(eventLogModel);
                LogE.printMe("No Internet Available while calling EventLog");
                allModuleIssues("Event Log", "No Internet Available", "debug", "Warning", "No internet");
            }

        } catch (Exception ex) {
            LogE.printMe(ex);
            // An exception before the request, such as from the GPS or the database, loses the
            // current event, because it is not stored.
            allModuleIssues("Event Log", "error of EventLog", "ERROR", "Exception", ex.toString());
        }
    }

    /**
     * Queues an issue in the local database with entity "SDK". Failures are only logged, so
     * callers in error paths never get a new exception.
     */
    public void allModuleIssues(String module, String process, String level
            , String issue, String description) {

        try {
            AllModuleRequest allModuleRequest = new AllModuleRequest();
            allModuleRequest.setDescription(description);
            allModuleRequest.setEntity("SDK");
            allModuleRequest.setIssue(issue);
            allModuleRequest.setLevel(level);
            allModuleRequest.setModule(module);
            allModuleRequest.setProcess(process);
            // These rows are what uploadAllModuleIssues later reads from its cursor and sends.
            DatabaseOperations.getInstance(context).insertAllModuleIssue(allModuleRequest);
        } catch (Exception ex) {
            LogE.printMe(ex);
        }
    }

    /**
     * The caller supplies the cursor over stored issues and the database operations. The cursor is
     * not closed here.
     */
    public void uploadAllModuleIssues(final Cursor cursor, final DatabaseOperations databaseOperations) {

        try {
            publisherConfig = sdk.getPublisherInfo();
            pref = SharedPreference.getInstance(context);
            final AllApiEndPoints allApiEndPoints = CommonUtils.parseApiEndpoints(pref, context);
            if (CommonUtils.isNetworkAvailable(context) && !publisherConfig.isMaint() && allApiEndPoints != null && allApiEndPoints.getAllModuleIssues() != null) {
                if (InfomoSDK.getSDKStatus(context)) {
                    PublisherConfig.getInstance(context);

                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("x-infomo-publisher-key", CommonUtils.generatePublisherKey(context));
                    headerMap.put("x-infomo-api-key", pref.getString("api_key", ""));
                    ApiService apiService = ServiceGenerator.create(allApiEndPoints.getBaseUrl(), headerMap);
                    ArrayList<AllModuleRequest> list = new ArrayList<>();
                    // Rows are mapped by column name. A read error keeps the issues already
                    // collected, and they are still sent.
                    try {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            int indexdescription = cursor.getColumnIndex("description");
                            int indexentity = cursor.getColumnIndex("entity");
                            int indexissue = cursor.getColumnIndex("issue");
                            int indexlevel = cursor.getColumnIndex("level");
                            int indexmodule = cursor.getColumnIndex("module");
                            int indexprocess = cursor.getColumnIndex("process");

                            AllModuleRequest allModuleRequest = new AllModuleRequest();
                            allModuleRequest.setDescription(cursor.getString(indexdescription));
                            allModuleRequest.setEntity(cursor.getString(indexentity));
                            allModuleRequest.setIssue(cursor.getString(indexissue));
                            allModuleRequest.setLevel(cursor.getString(indexlevel));
                            allModuleRequest.setModule(cursor.getString(indexmodule));
                            allModuleRequest.setProcess(cursor.getString(indexprocess));
                            list.add(allModuleRequest);
                            cursor.moveToNext();
                        }
                    } catch (Exception e) {
                        LogE.printMe(e);
                    }
                    // A list with no issues is still posted.
                    Call<AllModuleResponse> call = apiService.getAllModuleIssues(allApiEndPoints.getAllModuleIssues(), list);
                    // The start time is used only to log how long a failed call took.
                    final long time = System.currentTimeMillis();
                    call.enqueue(new Callback<AllModuleResponse>() {
                        @Override
                        public void onResponse(Call<AllModuleResponse> call, Response<AllModuleResponse> response) {
                            LogE.printMe(allApiEndPoints.getAllModuleIssues() + "duration :" + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + " ms");

                            try {
                                // Stored issues are cleared only on a 200 response with a body.
                                // Failures leave them for the next upload.
                                if (response.code() == 200 && response.body() != null) {

                                    LogE.printMe(response.body().getMessage());
                                    databaseOperations.deleteAllModuleIssue();
                                }
                            } catch (Exception e) {
                                LogE.printMe(e);
                            }
                        }

                        @Override
                        public void onFailure(Call<AllModuleResponse> call, Throwable t) {
                            LogE.printMe("server response failure : updateAppVersion");
                            LogE.printMe(t);
                            // Upload failures are only logged. Nothing is queued, so the issue
                            // store does not grow from its own upload failing.
                            LogE.printMe("onFailure : upDateAllModuleIssues duration : " + (System.currentTimeMillis() - time) + " ms");
                        }
                    });

                }
            }

        } catch (Exception ex) {
            // Setup exceptions are printed only and are not queued as issues.
            ex.printStackTrace();
        }
    }
}
