package com.sollevel.jsonlog;

import android.content.Context;
import android.os.Build;

import com.sollevel.R;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.TicketHelper.JsonLogInfo;
import com.sollevel.jsonlog.TicketHelper.TicketResponse;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;
import com.sollevel.util.iPassFile;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * JsonLogUploader uploads the .json and .zip files to the server.
 * It uploads the logs to server only when there are less than 3 failures or if failures reached 3 and it has been more than 24 hours since last attempt
 */
class JsonLogUploader
{
    /**
     * Result codes from uploadLogToServer. uploadData uses them to decide whether to count a
     * failed attempt, skip to the next record, or stop the whole batch.
     */
    private Context mContext;
    private TicketHelper mTicketHelper;
    private static final String TAG = "OM.JsonLogUploader";
    private JsonLogDatabase mJsonLogDatabase;

    private static final int NO_ACTION = 0;
    private static final int ERROR_NO_CONNECTION = 1;
    private static final int TICKET_ERROR = 2;
    private static final int UPLOAD_SUCCESS = 3;
    private static final int UPLOAD_ERROR = 4;
    private static final int CONNECTION_RESTRICTED = 5;
    private static final int DO_NOT_CALL = 6;

    JsonLogUploader(Context context) {
        this.mContext = context;
        mTicketHelper = new TicketHelper(mContext);
        mJsonLogDatabase = JsonLogDatabase.getInstance(context);
    }

    /**
     * Entry point for log uploader
     * @param type - Upload type limited or full
     */
    void uploadLogs(final int type) {
        try {
            // The upload runs on its own thread so the caller never blocks on network I/O. Any
            // exception ends the batch and is only logged.
            Thread uploadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        uploadRecords(type, mJsonLogDatabase);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
            uploadThread.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /*
     * This method checks whether DNCS is active. If active, then don't upload logs. If not, then check the upload type (limited or full). and get the list based on upload type
     * and upload requests to server.
     */
    synchronized boolean uploadRecords(int uploadType, JsonLogDatabase jsonLogDatabase) {

        boolean isRecordUploaded = false;
        List<TicketHelper.JsonLogInfo> uploadList;

        long dncsValue = ApplicationPrefs.getInstance(mContext).getJsonLogDncs();
        // The DNCS preference holds an absolute epoch-millis time. Until then nothing is uploaded
        // and the method returns false.
        if (System.currentTimeMillis() < dncsValue) {
            Log.i(TAG, "DNCS active. Not uploading records");
        } else {

            // Any type other than 1 or 2 keeps this empty list, so nothing is sent.
            uploadList = new ArrayList<TicketHelper.JsonLogInfo>();

            switch (uploadType) {
                case 1: // full upload
                    uploadList = getFullUploadList(jsonLogDatabase);
                    break;

                case 2: // limited upload
                    uploadList = getLimitedUploadList(jsonLogDatabase);
                    break;

                default:
                    Log.i(TAG, "Not uploading any file.");
                    break;

            }

            if (uploadList.size() > 0) {
                uploadData(uploadList);
                // True means records were attempted, not that any upload succeeded.
                isRecordUploaded = true;
            }
        }

        return isRecordUploaded;
    }

    private List<JsonLogInfo> getFullUploadList(JsonLogDatabase jsonLogDatabase) {

        List<JsonLogInfo> uploadList = new ArrayList<TicketHelper.JsonLogInfo>();

        try {
            uploadList.addAll(jsonLogDatabase.getAllActivationData());
            uploadList.addAll(jsonLogDatabase.getAllConnectionData());
            // Reversing the combined list puts connection records ahead of activation records,
            // each in the reverse of the order the database returned.
            Collections.reverse(uploadList);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return uploadList;
    }

    private List<JsonLogInfo> getLimitedUploadList(JsonLogDatabase jsonLogDatabase) {

        List<JsonLogInfo> uploadList = new ArrayList<TicketHelper.JsonLogInfo>();

        try {

            // Auth-error records come first, up to 5.
            List<JsonLogInfo> authRecordList = jsonLogDatabase.getLatestAuthErrors(5);
            uploadList.addAll(authRecordList);

            // if records with Auth error are less than the limit, then add all other records to the list till it reaches the limit
            if (uploadList.size() < 5) {
                List<JsonLogInfo> allRecordList = new ArrayList<TicketHelper.JsonLogInfo>();
                allRecordList.addAll(jsonLogDatabase.getAllActivationData());
                allRecordList.addAll(jsonLogDatabase.getAllConnectionData());
                Collections.reverse(allRecordList);
                // Remove all records which are already in upload list (These were auth error records)
                allRecordList.removeAll(authRecordList);
                // Fills up to 5 in total. For example, 2 auth errors leave room for 3 other
                // records.
                for (int i = 0; i < allRecordList.size(); i++) {
                    if (uploadList.size() >= 5) {
                        break;
                    } else {
                        uploadList.add(allRecordList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return uploadList;
    }

    private void uploadData(List<JsonLogInfo> recList) {

        JsonLogInfo logInfo;
        int uploadResult;
        // These values are the same for every record, so they are read once per batch.
        Config config = Config.getInstance(mContext);
        String deviceId = DeviceInfo.getSecuredDeviceId(mContext);
        String platform = (!StringUtil.isNullOrEmpty(config.getPlatform())) ? config.getPlatform() : "Android";
        String clientVersion = mContext.getString(R.string.ipass_internal_version_number);
        String logVersion = mContext.getString(R.string.log_version_code);
        String companyId = StringUtil.null2Empty(config.getCompanyID());
        String profileId = StringUtil.null2Empty(config.getProfileID());
        String timezone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.LONG, Locale.ENGLISH);
        String email = UserPref.getInstance(mContext).getActivationEmail();

        if (recList.size() > 0) {
            // Upload the list of files to server and update the DB with those entries that were uploaded successfully
            for (Iterator<JsonLogInfo> it = recList.iterator(); it.hasNext(); ) {
                boolean breakLoop = false;
                logInfo = it.next();
                // The timestamp arrives as epoch millis in text and is replaced in place with the
                // formatted date. A non-numeric value throws and ends the rest of the batch.
                logInfo.timestamp = convertCurrentMillisToDate(Long.parseLong(logInfo.timestamp));
                logInfo.installid = deviceId;
                logInfo.platform = platform;
                logInfo.clientVersion = clientVersion;
                logInfo.logVersion = logVersion;
                logInfo.companyid = companyId;
                logInfo.profileid = profileId;
                logInfo.dialerId = ConnectionManagerSM.getInstance(mContext).getDialerId();
                logInfo.osversion = Build.VERSION.RELEASE;
                logInfo.timezone = timezone;
                logInfo.email = Util.getLogFilteredString(email, 2);
                // The user name is masked before it leaves the device.
                logInfo.nai = Util.obfuscateUsername(logInfo.nai, 2, false, mContext);
                // This is the sum of compressed entry sizes. A missing or unreadable zip gives 0.
                logInfo.logSize = sizeOfZipFile(getSendFilePath(logInfo.zipfilename));

                uploadResult = uploadLogToServer(logInfo);

                // Post upload, based on the result either update the entry in the DB or leave it untouched
                switch (uploadResult) {

                    // Only ticket and upload failures count toward the 3-attempt limit.
                    case TICKET_ERROR:
                    case UPLOAD_ERROR:
                        mJsonLogDatabase.updateUploadAttempt(logInfo);
                        break;

                    case UPLOAD_SUCCESS:
                        //Do nothing as it is handled in the uploadLogToServer method
                        break;

                    // The record is ineligible right now. It is not counted as an attempt, and the
                    // loop moves on.
                    case NO_ACTION:
                        break;

                    // Connectivity or do-not-call results would fail every remaining record the
                    // same way, so the batch stops.
                    case CONNECTION_RESTRICTED:
                    case DO_NOT_CALL:
                    case ERROR_NO_CONNECTION:
                        breakLoop = true;
                        break;

                    default:
                        break;
                }
                if (breakLoop == true) {
                    break;
                }
            }
        }
    }

    /**
     * Takes a JsonLogInfo, uploads to the url specified and returns the status code.
     * @param logInfo
     * @return status - Failure or success
     */
    private synchronized int uploadLogToServer(JsonLogInfo logInfo) {
        int status = NO_ACTION;

        // Eligibility is checked before any network state, so ineligible records never touch the
        // network.
        if (!checkForEligibility(logInfo)) {
            return status;
        }

        if (ConnectionManagerSM.getInstance(mContext).isInitialized()) {
            if (!ConnectionManagerSM.getInstance(mContext).isWifiConnected()) {
                return ERROR_NO_CONNECTION;
            }
            WiFiNetwork activeNw = NetworkService.getInstance(mContext).getActiveNetwork();
            // && binds tighter than ||. The network is restricted when it is null, or when it is
            // identified and also needs credentials.
            if (activeNw == null || activeNw.isIpassIdentifiedNetwork() && activeNw.requiresCredentials()) {
                return CONNECTION_RESTRICTED;
            }
        } else if (!WifiUtil.getsInstance(mContext).isConnected()) {
            return ERROR_NO_CONNECTION;
        }

        String logServiceServerUrl = Config.getInstance(mContext).getLogServiceUrl();

        TicketResponse response = mTicketHelper.getTicket(logInfo, logServiceServerUrl);
        Log.i(TAG, "Ticket response : ", response);

        if (response == null) {
            Log.i(TAG, "Response data from server is null");
            return TICKET_ERROR;
        }
        switch (response.status) {
            // From the ticket service, 200 means do not call, not success. dncsValue is in
            // seconds, so 3600 sets the DNCS time to now + 3,600,000 ms.
            case HttpURLConnection.HTTP_OK:
                Log.i(TAG, String.format("DNCS occurred. Value = %s", response.dncsValue));
                long dncsTime = (System.currentTimeMillis() + (long) (response.dncsValue * 1000));
                ApplicationPrefs.getInstance(mContext).setJsonLogDncs(dncsTime);
                status = DO_NOT_CALL;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                Log.i(TAG, "Invalid input data");
                status = TICKET_ERROR;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Log.i(TAG, "Client not authorized");
                status = TICKET_ERROR;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                Log.i(TAG, "Requested resource not found");
                status = TICKET_ERROR;
                break;
            // Any other status is treated as a granted ticket carrying the upload URL, method and
            // size limit.
            default:
                // Get the file info and compare with size
                String zipfilepath = getSendFilePath(logInfo.zipfilename);
                long fileSize = sizeOfZipFile(zipfilepath);
                // A file larger than the server allows is counted as a failed attempt without
                // being sent. A missing file measures 0 and passes.
                if (fileSize > response.fileSize) {
                    return UPLOAD_ERROR;
                }

                int statuscode;
                statuscode = uploadZipFileToServer(response.logCollectorUrl, response.method, response.contentType, zipfilepath);
                //Only if file is uploaded and a ticket is obtained, then update to the DB

                if (statuscode == HttpURLConnection.HTTP_OK) {
                    status = UPLOAD_SUCCESS;
                    handleSuccessResponse(logInfo, response, zipfilepath);

                } else {
                    Log.i(TAG, String.format("File is not uploaded. StatusCode = %s", statuscode));
                    status = UPLOAD_ERROR;
                }
                break;
        }
        return status;
    }

    /**
     * @param zipfilename
     */
    private String getSendFilePath(String zipfilename) {
        // Builds <send dir>/<zipfilename>.zip, the path used both for measuring and for uploading.
        return Util.getSubDirectory(mContext, "JsonLogs", "send").getAbsolutePath()
                + File.separator + zipfilename + ".zip";
    }

    /**
     * Updates the tables with the status of a successful upload along with removing the activation and connection details from respective tables.
     * @param logInfo
     * @param response
     * @param zipfilepath
     */
    private void handleSuccessResponse(JsonLogInfo logInfo, TicketResponse response, String zipfilepath) {
        try {
            iPassFile zipfile = new iPassFile(zipfilepath);

            // The comparison ignores case. Every flow other than "activation" goes to the
            // connection tables.
            if (logInfo.flow.equalsIgnoreCase("activation")) {
                //Activation : delete entry and send file path
                mJsonLogDatabase.updateActivationTicketIdAndStatus(response.ticketId, "Uploaded", logInfo.transactionid);
                logInfo.ticketId = response.ticketId;
                logInfo.status = "Uploaded";
                JsonLogUtils.writeUploadStatus(logInfo.toString(), mContext);
                // Delete the entry for this zip file.
                mJsonLogDatabase.deleteActivationData(logInfo.zipfilename);
                //delete file from send folder.
                if (zipfilepath.contains(logInfo.zipfilename)) {
                    boolean isFileDeleted = zipfile.delete();
                    Log.i(TAG, "Activation : File is deleted on Successful response : ", isFileDeleted);
                }

            } else {
                //Connection : delete entry and send file path
                mJsonLogDatabase.updateConnectionTicketIdAndStatus(response.ticketId, "Uploaded", logInfo.transactionid);
                logInfo.ticketId = response.ticketId;
                logInfo.status = "Uploaded";
                JsonLogUtils.writeUploadStatus(logInfo.toString(), mContext);
                mJsonLogDatabase.deleteConnectionData(logInfo.zipfilename);
                // Delete zip file from send folder
                if (zipfilepath.contains(logInfo.zipfilename)) {
                    boolean isFileDeleted = zipfile.delete();
                    Log.i(TAG, "Connection : File is deleted on Successful response : ", isFileDeleted);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Checks whether a file has met the maximum number of attempts and if not whether it is eligible for attempts
     * @param logInfo Object containing upload information
     * @return Boolean Whether the file is eligible for attempts
     */
    private boolean checkForEligibility(JsonLogInfo logInfo) {

        boolean eligible = false;
        // 86400000 ms is 24 hours. At 3 or more attempts, a record is retried only after more than
        // 24 hours since uploadTimestamp.
        long firstUploadTimestamp = logInfo.uploadTimestamp;
        // If less than maximum attempts, then return true
        if (logInfo.attempts < 3) {
            eligible = true;
        } else {
            // if more than 24 hours since last attempt, return true
            long currentTime = System.currentTimeMillis();
            if ((currentTime - firstUploadTimestamp > 86400000L)) {
                eligible = true;
            }
        }

        return eligible;
    }

    /**
     * Converts epoch to date in ISO 8601 format
     * @param unixMillis
     * @return Date
     */
    private String convertCurrentMillisToDate(long unixMillis) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. For
        // example, 0 in UTC gives "1970-01-01T00:00:00.000+0000".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US);
        Date date = new Date(unixMillis);
        return df.format(date);
    }

    /**
     * @param URL
     * @param method
     * @param contentType
     * @param zipfilepath
     * @return HTTP status code of the upload
     */
    private synchronized int uploadZipFileToServer(String URL, String method, String contentType, String zipfilepath) {

        // 0 = GET, 1 = POST, 3 = PUT; unknown methods fall back to GET
        int adaptedMethod = 0;

        Log.i(TAG, "uploading zip file to server with params : ", URL, method, contentType, zipfilepath);

        // The match is case-sensitive, so "post" falls back to GET.
        switch (method)
        {
            case "POST":
                adaptedMethod = 1;
                break;
            case "GET":
                adaptedMethod = 0;
                break;
            case "PUT":
                adaptedMethod = 3;
                break;
            default:
                break;
        }
        // A fresh client per upload keeps the content type from one upload from carrying over to
        // another.
        OMHttpClientHelper httpOMClient = new OMHttpClientHelper( Constants.USER_AGENT);
        httpOMClient.getHttpClient().setContentType(contentType);

        // The call is synchronous so the status code can be read as soon as it returns.
        int statuscode = httpOMClient.sendHttpRequest(URL, adaptedMethod, zipfilepath, true);
        Log.i(TAG, "Status code after uploading .zip file server : ", statuscode);
        return statuscode;
    }

    private long sizeOfZipFile(String fileName) {

        long size = 0;
        ZipFile zf = null;
        try {
            zf = new ZipFile(fileName);
            for (Enumeration<?> e = zf.entries(); e.hasMoreElements();) {
                ZipEntry ze = (ZipEntry)e.nextElement();
                // Compressed sizes are summed, which is what is compared against the server's
                // fileSize. A missing or corrupt zip throws an IOException and gives 0.
                size += ze.getCompressedSize(); //read the compressed size of the zipEntry
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return size;
    }

    private class OMHttpClientHelper implements HttpCallBack
    {
        static final int HTTP_TIMEOUT = 20;
        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent)
        {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        public OMHttpClient getHttpClient()
        {
            return mHttpClient;
        }

        public int sendHttpRequest(String URL, int method, String zipFilePath, boolean syncCall)
        {
            int retValue = 0;
            boolean bRet = mHttpClient.sendHttpRequest(URL, method, new File (zipFilePath), syncCall, HTTP_TIMEOUT);

            if (bRet) {
                Log.i("sendHttpRequest return value=true");
            }
            // An asynchronous call gives no status yet, so it returns 0.
            if (syncCall) {
                retValue = mHttpClient.getStatusCode();
            }
            return retValue;
        }

        /**
         * Left empty because only synchronous requests are sent and their status is read directly.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq)
        {
        }

    }
}
