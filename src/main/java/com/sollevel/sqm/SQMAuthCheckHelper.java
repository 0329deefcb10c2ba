/*
 * Records the user's authentication check result as an SQM diagnostic record, but only when the
 * result or the NAI differs from the values last reported. createAuthCheckRecord works out the
 * NAI, compares it and the result with the previous values in UserPref, and fills four attributes.
 * It then writes the record through SQMDataCollector and stores the new values as the previous
 * ones. sendAuthCheckRecord moves the record file to a sending file while holding this object's
 * lock, wraps the contents in the record's header and footer, and POSTs them. The inner helper's
 * callback deletes the sending file on status 200. One record object, created in the constructor,
 * is reused for every write and for the file paths.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.AccountUtil;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SQMAuthCheckHelper
{
    private static String TAG = "OM.SQMAuthCheckHelper";
    private Context mContext;
    /**
     * Unlike the ACA helper, this record is created once and reused, so each write sets all four
     * attributes again.
     */
    private SQMAuthCheckRecord mSQMAuthCheckRecord;
    private static SQMAuthCheckHelper mSQMAuthCheckHelper = null;
        

    /**
     * The public constructor does not register the object as the shared instance;
     * createAuthCheckRecord only runs once getInstance has done that.
     */
    public SQMAuthCheckHelper(Context context)
    {
        mSQMAuthCheckRecord = new SQMAuthCheckRecord();
        mContext = context;

    }

    /**
     * Creates the instance on first use and keeps that caller's Context. Later Context arguments
     * are ignored. The check is synchronized on the class.
     */
    public static synchronized SQMAuthCheckHelper getInstance(Context context)
    {
        if (mSQMAuthCheckHelper == null)
        {
            mSQMAuthCheckHelper = new SQMAuthCheckHelper(context);
        }

        return mSQMAuthCheckHelper;
    }

    /**
     * createAuthCheckRecord writes a diagnostic record with the current auth
     * check result, if it or the NAI changed since the last record
     */
    public void createAuthCheckRecord()
    {
        if (null != mSQMAuthCheckHelper)
        {
            try
            {
                // Credentials count as valid exactly when they are saved.
                boolean credentialsValid = false;
                String valueAttr1 = "";
                String valueAttr2 = "";
                
                UserPref uPref = UserPref.getInstance(mContext);
                if (uPref.areCredentialsSaved())
                {
                    credentialsValid = true;
                }
                
                if (credentialsValid) 
                {
                    // With saved credentials the formatted NAI is reported; otherwise the
                    // unverified one is used.
                    valueAttr1 = AccountUtil.getFormattedNai(mContext);
                }
                else
                {
                    valueAttr1 = AccountUtil.getUnverifiedNai(mContext);
                }
                
                // This is the value compared below and sent as the payload.
                String authCheckResult = uPref.getAuthCheckResult();
                
                //Report the auth check only if the result or the NAI differs from the previously reported ones.
                
                if (!uPref.getPreviousAuthCheck().equals(authCheckResult) || !uPref.getPreviousNAIForAuthCheck().equals(valueAttr1)) {
                    
                    // The previous values are compared with equals, so UserPref must return
                    // non-null values for them. With the default client id the secured device id
                    // is sent instead of the client id.
                    if(ApplicationPrefs.getInstance(mContext).isDefaultClientId()) {
                        valueAttr2 = DeviceInfo.getSecuredDeviceId(mContext);
                    } else {
                        valueAttr2 = ApplicationPrefs.getInstance(mContext).getClientID();
                    }
                    
                    Config cfg = Config.getInstance(mContext);
                    String profileId = cfg.getProfileID();
                    String profileVersion = cfg.getProfileVersion();

                    // Example: "1234" and "5" give "1234.V5". If either value is null, trim
                    // throws; the catch below logs it, and no record is written.
                    String profileIdVersion = profileId.trim() + ".V" + profileVersion.trim();
                    String sessionId = ConnectionManagerSM.getInstance(mContext).getCurrentSessionId();

                    setAttribute("extAttr1", profileIdVersion);
                    setAttribute("extAttr2", valueAttr2);
                    setAttribute("extAttr3", sessionId);
                    // extAttr4 carries the NAI chosen above, the same value saved as the previous
                    // NAI.
                    setAttribute("extAttr4", valueAttr1);
                    
                    // The payload is just the auth check result string.
                    mSQMAuthCheckRecord.setPayload(authCheckResult);
                    SQMDataCollector sdc = SQMDataCollector.getInstance(mContext);
                    mSQMAuthCheckRecord.setRecType("diag");
                    sdc.WriteSQMRecord(mSQMAuthCheckRecord);
                    
                    // The previous values are updated only after the write returned normally, so a
                    // failed write is tried again on the next call.
                    uPref.setPreviousAuthCheck(authCheckResult);
                    uPref.setPreviousNAIForAuthCheck(valueAttr1);
                }
            }
            catch (Exception e)
            {
                // Any failure, including one from preference or config lookups, is only logged.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private void setAttribute(String key, String value)
    {
            // Writes into the single shared record.
            mSQMAuthCheckRecord.setAttribute(key, value);

    } 

    /**
     * sendAuthCheckRecord is used to send pre-generated SQM records to the
     * server receiving the request. If successful, a subsequent call is made to
     * remove the records from the file system
     * 
     */
    public void sendAuthCheckRecord()
    {

        // Both paths come from the record and do not depend on its attributes.
        File sqmFile = new File(mSQMAuthCheckRecord.getFileName(mContext));
        File sqmSendFile = new File(mSQMAuthCheckRecord.getSendFileName(mContext));

        synchronized (this)
        {
            try
            {
                // FILE HAS TO BE SYNCHRONIZED IN BETWEEN THE 2 STEPS
                // 1. RENAME THE RECORD FILE TO THE SENDING FILE
                // 2. CREATE NEW RECORD FILE
                if (!sqmSendFile.exists())
                {
                    // When no sending file is left over, the record file becomes the sending file;
                    // without either file there is nothing to send. A leftover sending file is
                    // sent first, and new records keep going to the record file.
                    if (sqmFile.exists())
                    {
                        // rename the file so that all new records are directed
                        // to new file
                        sqmFile.renameTo(sqmSendFile);
                    } 
                    else
                    {
                        // no file to send ;;; return
                        return;
                    }
                }
            }
            catch (SecurityException e)
            {
                // A SecurityException ends the send with both files unchanged.
                String msg = String.format("sendSQMRecords: rename failed %s", e.getMessage());
                Log.e(TAG, msg);
                return;
            }
        }

        // in the event that the sending file exists, simply try to send it
        // test for size here...
        long length = sqmSendFile.length();
        // Over 350000 bytes, or empty or missing (File.length returns 0 in both cases), the
        // sending file is deleted without being uploaded.
        if (length > 350000L || length == 0 )
        {
            sqmSendFile.delete();
            Log.e(TAG, "SQM file is too large, ignoring sendAuthCheckRecord() and deleting existing contents");            
        }
        else
        {
            FileReader fileReader = null;
            // The extra 100 characters cover the header and footer; the length fits in an int
            // because it is at most 350000 here.
            StringBuffer strBuf =  new StringBuffer((int)(sqmSendFile.length() + 100));
            strBuf.append(mSQMAuthCheckRecord.getXMLHeader());
            try
            {
                
                fileReader = new FileReader(sqmSendFile);
                char[] buffer = new char[1024];
                int i = 0;
                // Copies the file 1024 characters at a time until read returns -1.
                while ((i = fileReader.read(buffer)) > 0 )
                {
                    strBuf.append(buffer, 0, i); 
                }

                strBuf.append(mSQMAuthCheckRecord.getXMLFooter());
                
                String sqmURL = Config.getInstance(mContext).getSqmConnectionQualityUrl();
                // Without a URL nothing is posted, and the sending file stays for the next call.
                if (!StringUtil.isNullOrEmpty(sqmURL))
                {
                    
                    Log.d(TAG, "Sending Auth Check  records");                            
                    // A new helper for each send; its callback decides whether the file is
                    // deleted.
                    OMHttpClientHelper omHttpClh = new OMHttpClientHelper("iPassSQM");
                    OMHttpClient omHttpc = omHttpClh.getHttpClient();
                    omHttpc.setContentType("text/xml");
                    // method 1 is POST
                    omHttpClh.sendHttpRequest(sqmURL, 1, strBuf.toString());
                }
                            
            }
            catch (Exception e)
            {
                // Read and send errors are only logged; the sending file is kept.
                String msg = String.format("sendSQMRecords: buffer creation failed %s", e.getMessage());
                Log.e(TAG, msg);
            }
            finally
            {
                close(fileReader);
            }
        }
    }
    
    /**
     * A failure while closing is logged, not rethrown.
     */
    private void close(FileReader fr)
    {
        if (fr != null)
        {
            try
            {
                fr.close();
            }
            catch (IOException ex)
            {
                Log.e(TAG, "IOException: ", ex.getMessage());
            }
        }
    }

    private class OMHttpClientHelper implements HttpCallBack {
        
        OMHttpClient mHttpClient = null;
        public OMHttpClientHelper(String httpUserAgent) {
            // Registering this as the callback sends the request result to httpInterfaceCallback.
            mHttpClient = new OMHttpClient(this, httpUserAgent);
        }

        public OMHttpClient getHttpClient() {
            return mHttpClient;
        }
        
        public  void sendHttpRequest(String urlString, int nRequestType, String request)
        {
              mHttpClient.sendHttpRequest(urlString, nRequestType, request);
        }
        
        @Override
        public void httpInterfaceCallback(UserRequest httpResponse)
        {
            // Only status 200 deletes the sending file; the path is recomputed from the shared
            // record.
            if (mHttpClient.getStatusCode() == 200)
            {
                try
                {
                    File file = new File(mSQMAuthCheckRecord.getSendFileName(mContext));
                    if (!file.delete())
                    {
                        String msg = String.format("Unable to delete %s", mSQMAuthCheckRecord.getSendFileName(mContext));
                        Log.e(TAG, msg);
                    }
                }
                catch (SecurityException e)
                {
                    String msg = String.format("SecurityException %s", e.getMessage());
                    Log.e(TAG, msg);
                   
                }

                Log.i(TAG, "Successfully sent auth check records");
            }
            else
            {
                // failed http request, do not retry
                Log.e(TAG, String.format("Failed to upload SQM auth check records: HTTP status=%d", mHttpClient.getStatusCode()));                

                // On failure the sending file stays, so the next sendAuthCheckRecord uploads the
                // same contents again.
                if (mHttpClient.getResponseData() != null)
                {
                    Log.e(TAG, mHttpClient.getResponseData());
                }
                
            }
            
        }
    }

}
