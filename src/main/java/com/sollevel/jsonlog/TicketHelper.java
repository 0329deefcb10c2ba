/*
 * Builds a JSON ticket request from a log record, posts it synchronously to a ticket service URL,
 * and turns the reply into a TicketResponse. getTicket calls generateTicketRequest, which nests
 * getIssue and, depending on the flow, connectionFlow or activationFlow. It then sends the body
 * through a fresh OMHttpClient wrapped by the inner OMHttpClientHelper, with an API key header and
 * a JSON content type. Only a 200 or 201 reply is parsed by readTicketResponse: 201 yields ticket
 * and upload details, 200 yields a dncs value. LogMetaInfo converts authentication metadata to and
 * from JSON, and JsonLogInfo carries the per-log fields and orders records by their timestamp
 * text.
 */
package com.sollevel.jsonlog;

import android.content.Context;

import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send HTTP request to Ticket Server to get ticket
 *
 */
public class TicketHelper {

    /**
     * Log tag shared by getTicket, the inner helper's sendHttpRequest and readTicketResponse.
     */
    private static final String TAG = "OM.TicketHelper";
    /**
     * Sent as the value of the header named by TICKET_SERVER_API_KEY_FIELD on every ticket
     * request.
     */
    private static final String TICKET_SERVER_API_KEY = "YOUR_TICKET_SERVER_API_KEY";
    private static final String TICKET_SERVER_API_KEY_FIELD = "x-api-key";
    private Context mContext;

    TicketHelper(Context context) {
        mContext = context;
    }

    /**
     *  Send HTTP request to Ticket Server to get ticket
     * @return TicketResponse read from the server reply, or null if none could be read.
     */
    synchronized TicketResponse getTicket(JsonLogInfo metaInfo, String logServiceUrl) {
        // Send Data to get Ticket Id
        JSONObject jsonRequestData = null;
        // A JSONException while building the body is logged here and not passed to the caller.
        try {
            jsonRequestData = generateTicketRequest(metaInfo);
            Log.i(TAG, "Send data to get ticket id");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // A new helper, and with it a new OMHttpClient, is built for each call, so the headers and
        // flags set below apply only to this one request.
        OMHttpClientHelper httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
        httpHelper.getHttpClient().setHeader(TICKET_SERVER_API_KEY_FIELD, TICKET_SERVER_API_KEY);
        httpHelper.getHttpClient().setContentType("application/json");
        // Neither the request body nor the reply is logged; the body carries the nai and email
        // values from the log record.
        httpHelper.getHttpClient().setLogPostData(false);
        httpHelper.getHttpClient().setLogResponseData(false);
        // The true flag makes the send synchronous, so the status code and body can be read from
        // the client as soon as it returns. The result is null for any status other than 200 or
        // 201, or when the reply cannot be parsed.
        return httpHelper.sendHttpRequest(logServiceUrl, 1,
                jsonRequestData.toString(), true);
    }

    /**
     * Embedded class used to execute a http request; uses the OMHttpClient.
     *
     */
    private class OMHttpClientHelper implements HttpCallBack {
        /**
         * Passed as the timeout argument to every OMHttpClient.sendHttpRequest call made by this
         * helper; its unit is whatever OMHttpClient expects.
         */
        static final int HTTP_TIMEOUT = 20;
        OMHttpClient mHttpClient = null;

        /**
         * The helper registers itself as the client's callback, so each helper owns exactly one
         * client for its lifetime.
         */
        public OMHttpClientHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        public OMHttpClient getHttpClient() {
            return mHttpClient;
        }

        /**
         * Returns null when sync is false, when the status is not 200 or 201, or when
         * readTicketResponse throws.
         */
        public TicketResponse sendHttpRequest(String url, int req_type,
                String postData, boolean sync) {
            TicketResponse logResponseBean = null;
            boolean bRet = mHttpClient.sendHttpRequest(url, req_type, postData,
                    sync, HTTP_TIMEOUT);

            // The boolean from the client only affects logging; the outcome is decided by the
            // status code below.
            if (bRet) {
                Log.i("sendHttpRequest return value=", true);
            }

            // for a synchronous call the response is available now
            if (sync) {
                int statusCode = mHttpClient.getStatusCode();
                // Any status other than 200 or 201 skips the switch and leaves logResponseBean
                // null.
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        String responseData = mHttpClient.getResponseData();
                        try {
                            logResponseBean = readTicketResponse(responseData, statusCode);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        break;
                }
            }

            return logResponseBean;
        }

        /**
         * Left empty because the only caller sends synchronously and reads the results straight
         * from the client.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq) {
        }
    }

    /**
     * Chooses what to read from the body by status code. A null body gives a null result. A
     * missing or mistyped key throws JSONException, which sendHttpRequest logs before returning
     * null.
     */
    private TicketResponse readTicketResponse(final String jsonData, int statusCode) throws JSONException {
        TicketResponse response = null;
        // Read JSON data
        if (jsonData != null) {

            //CREATED STATUS = 201
            if (statusCode == HttpURLConnection.HTTP_CREATED) {
                // For 201 the body must hold ticketId, createdAt and a fileUpload object with
                // scheme, url, maxFileSize, expires and config.method and
                // config.headers["content-type"]. The status field is not set on this path, so it
                // stays 0.
                response = new TicketResponse();
                JSONObject jsonObject = new JSONObject(jsonData);
                String ticketId = jsonObject.getString("ticketId");
                String date = jsonObject.getString("createdAt");
                response.ticketId = ticketId;
                response.timestamp = date;

                JSONObject jsonObjectUpload = jsonObject.getJSONObject("fileUpload");
                String scheme = jsonObjectUpload.getString("scheme");
                String logCollectorUrl = jsonObjectUpload.getString("url");
                long fileSize = jsonObjectUpload.getLong("maxFileSize");
                long expires = jsonObjectUpload.getLong("expires");
                response.scheme = scheme;
                response.logCollectorUrl = logCollectorUrl;
                response.fileSize = fileSize;
                response.expires = expires;

                JSONObject jsonObjectConfig = jsonObjectUpload.getJSONObject("config");
                String method = jsonObjectConfig.getString("method");
                JSONObject jsonObjectHeader = jsonObjectConfig.getJSONObject("headers");
                response.contentType = jsonObjectHeader.getString("content-type");
                response.method = method;
            }//OK STATUS = 200
            else if(statusCode == HttpURLConnection.HTTP_OK){
                // For 200 only the dncs number is read; status is set to 200, and the ticket and
                // upload fields keep their defaults.
                response = new TicketResponse();
                JSONObject jsonObject = new JSONObject(jsonData);
                long dncsValue = jsonObject.getLong("dncs");
                response.dncsValue =dncsValue;
                response.status=statusCode;
            }
            else{ // error response
                response = new TicketResponse();
                JSONObject jsonObject = new JSONObject(jsonData);
                String errorCodes = jsonObject.getString("errorCode");
                String message = jsonObject.getString("message");
                String timestamp = jsonObject.getString("timestamp");
                String failureStatusCode = jsonObject.getString("status");
                response.errorCode = errorCodes;
                response.message=message;
                response.timestamp=timestamp;
                response.status=Integer.parseInt(failureStatusCode);
            }
        }
        return response;
    }

    /**
     * Holds the parsed reply; any field not read on the chosen path keeps its default of 0 or
     * null.
     */
    static class TicketResponse {
        public int status;
        String ticketId;
        String logCollectorUrl;
        long fileSize;
        String scheme;
        long expires;
        public String contentType;
        public String method;
        public String timestamp;
        public String errorCode;
        public String message;
        long dncsValue;

        @Override
        public String toString() {
            // Null strings print as empty text, so unset fields still appear with their keys.
            return "Response" + "[" + getPrintableString("status", String.valueOf(status)) +
                    ", " + getPrintableString("ticketId", StringUtil.null2Empty(ticketId)) +
                    ", " + getPrintableString("logCollectorUrl", StringUtil.null2Empty(logCollectorUrl)) +
                    ", " + getPrintableString("fileSize", String.valueOf(fileSize)) +
                    ", " + getPrintableString("scheme", StringUtil.null2Empty(scheme)) +
                    ", " + getPrintableString("expires", String.valueOf(expires)) +
                    ", " + getPrintableString("contentType", StringUtil.null2Empty(contentType)) +
                    ", " + getPrintableString("method", StringUtil.null2Empty(method)) +
                    ", " + getPrintableString("timeStamp", StringUtil.null2Empty(timestamp)) +
                    ", " + getPrintableString("errorCode", StringUtil.null2Empty(errorCode)) +
                    ", " + getPrintableString("message", StringUtil.null2Empty(message)) +
                    ", " + getPrintableString("dncs", String.valueOf(dncsValue)) +
                    "]";
        }

        private String getPrintableString(String key, String value) {
            return String.format("%s : %s", key, StringUtil.null2Empty(value));
        }
    }

    /**
     * A log record's fields, as used by generateTicketRequest and the flow builders. The Context
     * is kept only for the nai formatting in toString.
     */
    public static class JsonLogInfo implements Comparable<JsonLogInfo> {
        public String status;
        public String installid;
        public String platform;
        public String logVersion;
        public String clientVersion;
        public String timezone;
        public String companyid;
        public String profileid;
        public String dialerId;
        public String flow;
        public String activation;
        public String connection;
        public String transactionid;
        public String ssid;
        public String bssid;
        public String osversion;
        public String issue;
        public String ticketId;
        public String zipfilename;
        public String timestamp;
        public long uploadTimestamp;
        /**
         * Starts at 0 and is printed as uploadAttempts.
         */
        public int attempts = 0;
        public long logSize;
        public String nai;
        public String email;
        public LogMetaInfo metaInfo;
        public int errorType;
        private Context mContext;


        public JsonLogInfo(Context context) {
            mContext = context;
        }

        @Override
        public int compareTo(JsonLogInfo another) {
            // Orders by plain string comparison of timestamp, which matches time order only when
            // all timestamps share one fixed-width format. Both timestamps must be non-null, or a
            // NullPointerException is thrown.
            return timestamp.compareTo(another.timestamp);
        }

        @Override
        public String toString() {
            // nai and email are passed through the Util helpers before printing. metaInfo is
            // printed as its toJson text, or as ", " when it is null.
            return flow + "[" + getPrintableString("transactionId", transactionid) +
                    ", " + getPrintableString("zipFileName", zipfilename) +
                    ", " + getPrintableString("ticketId", ticketId) +
                    ", " + getPrintableString("ssid", ssid) +
                    ", " + getPrintableString("bssid", bssid) +
                    ", " + getPrintableString("createdAt", timestamp) +
                    ", " + getPrintableString("timeZone", timezone) +
                    ", " + getPrintableString("uploadAttempts", String.valueOf(attempts)) +
                    ", " + getPrintableString("lastUploadAttempt", String.valueOf(uploadTimestamp)) +
                    ", " + getPrintableString("nai", Util.obfuscateUsername(nai, 2, false, mContext)) +
                    ", " + getPrintableString("email", Util.getLogFilteredString(email, 2)) +
                    ", " + getPrintableString("errorType", String.valueOf(errorType)) +
                    ", " + getPrintableString("authInfoList", metaInfo != null ? metaInfo.toJson().toString(): ", ") +
                    "]";
        }

        private String getPrintableString(String key, String value) {
            return String.format("%s : %s", key, StringUtil.null2Empty(value));
        }
    }

    /**
     * Authentication metadata for a connection attempt. It can be rebuilt from JSON with parseJson
     * and written back with toJson.
     */
    public static class LogMetaInfo {
        private static final String TAG = "JsonMetaInfo";
        String metaInfoType;
        String baseSessionId;
        public int connectionStatusCode;
        List<AuthInfo> authInfoList = new ArrayList<AuthInfo>();


        /**
         * Builds {"type", "baseSessionId", optional "connectionStatusCode", optional
         * "auth":{"types":[...]}}. org.json drops a key whose value is null, so a null type or
         * baseSessionId is omitted.
         */
        JSONObject toJson() {
            JSONObject metaInfo = new JSONObject();
            try {
                metaInfo.put("type", metaInfoType);
                metaInfo.put("baseSessionId", baseSessionId);
                // A code of 0 means unset and is left out. For example, type "x", baseSessionId
                // "b", code 0 and an empty list give {"type":"x","baseSessionId":"b"}.
                if (connectionStatusCode != 0) {
                    metaInfo.put("connectionStatusCode", connectionStatusCode);
                }
                JSONObject authHeader = new JSONObject();
                JSONArray types = new JSONArray();

                for (AuthInfo authInfo : authInfoList) {
                    JSONObject type = new JSONObject();
                    type.put("method", authInfo.authMethod);
                    type.put("connectionStatusCode", authInfo.connectionStatusCode);
                    type.put("sessionId", authInfo.sessionId);
                    types.put(type);
                }

                // An empty authInfoList adds no "types" key. authHeader then stays empty, so the
                // check below leaves "auth" out too.
                if(types.length() > 0){
                    authHeader.put("types", types);
                }
                if(authHeader.length() > 0) {
                    metaInfo.put("auth", authHeader);
                }
            } catch (JSONException e) {
                // On failure the object built so far is still returned.
                Log.e(TAG, e.getMessage());
            }
            return metaInfo;
        }

        static class AuthInfo {
            public String authMethod;
            public int connectionStatusCode;
            public String sessionId;
        }

        /**
         * Reads only the keys type, baseSessionId, connectionStatusCode and auth.types, and
         * ignores all others. Malformed JSON is logged and gives an empty LogMetaInfo.
         */
        public static LogMetaInfo parseJson(String json) {
            LogMetaInfo metaInfo = new LogMetaInfo();
            JSONObject root = null;
            try {
                root = new JSONObject(json);
                Iterator keys = root.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Keys are handled in whatever order the iterator yields. An exception on one
                    // key leaves the fields set before it in place.
                    switch (key) {
                        case "type":
                            metaInfo.metaInfoType = root.getString("type");
                            break;
                        case "baseSessionId":
                            metaInfo.baseSessionId = root.getString("baseSessionId");
                            break;
                        case "connectionStatusCode":
                            metaInfo.connectionStatusCode = root.getInt("connectionStatusCode");
                            break;
                        case "auth":
                            JSONObject types = root.getJSONObject(key);
                            Iterator keysItr = types.keys();
                            while (keysItr.hasNext()) {
                                String s = (String) keysItr.next();
                                switch (s) {
                                    case "types": {
                                        JSONArray typeObjects = types.getJSONArray("types");
                                        for (int i = 0; i < typeObjects.length(); i++) {
                                            // Each array entry must be an object with method,
                                            // connectionStatusCode and sessionId. A bad entry
                                            // stops parsing, but entries added before it stay in
                                            // the list.
                                            JSONObject object = (JSONObject) typeObjects.get(i);
                                            AuthInfo authInfo = new AuthInfo();
                                            authInfo.authMethod = object.getString("method");
                                            authInfo.connectionStatusCode = object.getInt("connectionStatusCode");
                                            authInfo.sessionId = object.getString("sessionId");
                                            metaInfo.authInfoList.add(authInfo);
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            return metaInfo;
        }
    }

    /**
     * Top-level request fields come straight from the record; null values are omitted by put.
     * logDump holds only the size, and logSize defaults to 0.
     */
    private JSONObject generateTicketRequest(JsonLogInfo metaInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("installId", metaInfo.installid);
        jsonObject.put("platform", metaInfo.platform);
        jsonObject.put("clientVersion", metaInfo.clientVersion);
        jsonObject.put("version", metaInfo.logVersion);
        jsonObject.put("companyId", metaInfo.companyid);
        jsonObject.put("profileId", metaInfo.profileid);
        jsonObject.put("dialerId", metaInfo.dialerId);
        jsonObject.put("osVersion", metaInfo.osversion);
        jsonObject.put("timezone", metaInfo.timezone);
        jsonObject.put("nai", metaInfo.nai);
        jsonObject.put("email", metaInfo.email);
        // logDump object
        JSONObject logDumpObject = new JSONObject();
        logDumpObject.put("size", metaInfo.logSize);
        jsonObject.put("logDump", logDumpObject);

        //issue object
        JSONObject jsonIssue = getIssue(metaInfo);
        jsonObject.put("issue", jsonIssue);

        return jsonObject;
    }

    /**
     * Always writes flow, even when it is null or empty.
     */
    private JSONObject getIssue(JsonLogInfo metaInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flow", metaInfo.flow);
        //connection or activation object
        if (!StringUtil.isNullOrEmpty(metaInfo.flow)) {
            // Flow matching ignores case: "Connection" adds a "connection" object and "ACTIVATION"
            // adds an "activation" object. Any other value adds neither.
            if (metaInfo.flow.equalsIgnoreCase("connection")) {
                // connection object
                JSONObject jsonConnectionFlow = connectionFlow(metaInfo);
                jsonObject.put("connection", jsonConnectionFlow);
            } else if (metaInfo.flow.equalsIgnoreCase("activation")) {
                //activation object
                JSONObject jsonActivationFlow = activationFlow(metaInfo);
                jsonObject.put("activation", jsonActivationFlow);
            }
        }
        return jsonObject;
    }

    /**
     * Writes the same metadata keys as LogMetaInfo.toJson, but flattened into the connection
     * object next to transactionId, ssid, bssid and timestamp.
     */
    private JSONObject connectionFlow(JsonLogInfo logInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

            jsonObject.put("transactionId", logInfo.transactionid);
            jsonObject.put("ssid", logInfo.ssid);
            jsonObject.put("bssid", logInfo.bssid);
            jsonObject.put("timestamp", logInfo.timestamp);

        // Without metaInfo, only the four base fields are sent.
        if (logInfo.metaInfo != null) {
            jsonObject.put("type", logInfo.metaInfo.metaInfoType);
            jsonObject.put("baseSessionId", logInfo.metaInfo.baseSessionId);
            // As in toJson, a status code of 0 is treated as unset.
            if (logInfo.metaInfo.connectionStatusCode != 0) {
                jsonObject.put("connectionStatusCode", logInfo.metaInfo.connectionStatusCode);
            }
            // Auth array object
            if (logInfo.metaInfo.authInfoList.size() > 0) {
                JSONArray typesArray = new JSONArray();
                for (LogMetaInfo.AuthInfo authInfo : logInfo.metaInfo.authInfoList) {
                    JSONObject authInfoObject = new JSONObject();
                    authInfoObject.put("method", authInfo.authMethod);
                    authInfoObject.put("connectionStatusCode", authInfo.connectionStatusCode);
                    authInfoObject.put("sessionId", authInfo.sessionId);
                    typesArray.put(authInfoObject);
                }

                JSONObject authObject = new JSONObject();
                authObject.put("types", typesArray);
                jsonObject.put("auth", authObject);
            }
        }
        return jsonObject;
    }

    /**
     * An activation issue carries only the transaction id and timestamp. The ssid, bssid and auth
     * metadata are left out even when they are set.
     */
    private JSONObject activationFlow(JsonLogInfo bean) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("transactionId", bean.transactionid);
        jsonObject.put("timestamp", bean.timestamp);
        return jsonObject;
    }

}
