/*
 * Builds ACA migration diagnostic records, stamps them with profile and identity attributes, and
 * later uploads everything collected so far. createACADiagnosticRecord fills a fresh
 * SQMAcaDiagRecord and hands it to SQMDataCollector. sendAcaDigRecords moves the record file to a
 * separate sending file, wraps its contents in the record's header and footer, and POSTs the
 * result to the configured SQM URL. The inner OMHttpClientHelper receives the HTTP result and
 * deletes the sending file only on status 200. Both public instance methods lock this same object
 * around their file steps, so a write and a rename on one instance cannot overlap.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.aca.AcaMigrationDiagPayload;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SQMAcaDiagHelper
{
    private static String TAG = "OM.SQMAcaDiagnosticHelper";


    private Context mContext;
    /**
     * Replaced with a new record on every create and on every send; the HTTP callback reads this
     * field later only to find the sending file's path.
     */
    private SQMAcaDiagRecord mSQMAcaRecord;
    /**
     * createACADiagnosticRecord does nothing until getInstance has set this, even when it is
     * called on an object built directly with the public constructor.
     */
    private static SQMAcaDiagHelper mInstance = null;

    /**
     * These are the element names the record formatter writes; it also looks up extAttr4, which
     * this helper never sets, so that element is left out.
     */
    public static final String EXTRA_ATT_1 = "extAttr1";
    public static final String EXTRA_ATT_2 = "extAttr2";
    public static final String EXTRA_ATT_3 = "extAttr3";


    /**
     * Creates the instance on first use and keeps that caller's Context. Later Context arguments
     * are ignored. The check is synchronized on the class.
     */
    public static synchronized SQMAcaDiagHelper getInstance(Context c)
    {
        if (mInstance == null) 
        {
            mInstance = new SQMAcaDiagHelper(c);
        }
        
        return mInstance;
    }
  
    /**
     * Does not register the object as the shared instance; only getInstance does that.
     */
    public SQMAcaDiagHelper(Context c)
    {
        mContext = c;
    }
    
    /**
     * Save the migration data
     * @param payload 
     */
    public synchronized void createACADiagnosticRecord(AcaMigrationDiagPayload payload)
    {            
        if (null != mInstance)
        {
            // A new record each time, so attributes from an earlier call cannot leak into this
            // one.
            mSQMAcaRecord = new SQMAcaDiagRecord();
            
            Config cfg = Config.getInstance(mContext);
            ApplicationPrefs ap = ApplicationPrefs.getInstance(mContext);
            // activated state is 2
            boolean appActivated = ap.getAppActivatedState() == 2 ? true :false;
            
            String profileId = cfg.getProfileID();
            String profileVersion = cfg.getProfileVersion();
            
            //using the profile id and version for figuring the applied profile.
            //if profileId/version is null or empty string then os is obviously not activated yet.
            if(appActivated && !StringUtil.isNullOrEmpty(profileId) && !StringUtil.isNullOrEmpty(profileVersion))
            {
                // Example: profile id " 1234 " and version "5" give "1234.V5".
                String profileIdVersion = profileId.trim() + ".V" + profileVersion.trim();
                setAttribute(EXTRA_ATT_1,profileIdVersion);
            }
            else
            {
                // Used when the app is not activated or when either profile value is null or
                // empty.
                setAttribute(EXTRA_ATT_1,"0.V0");
            }
            
            String clientId = ap.getClientID();
            // The session id is always fetched, but it is only stored on the activated branch.
            String sessionId = ConnectionManagerSM.getInstance(mContext).getCurrentSessionId();
            
            //client id will be "00000" if app is not activated
            if(appActivated && !clientId.equals("00000"))
            {
                // On this branch the client id and the session id both identify the record; on the
                // other branch extAttr3 stays unset and the formatter leaves it out.
                setAttribute(EXTRA_ATT_2,clientId);
                setAttribute(EXTRA_ATT_3,sessionId);
            }
            else
            {
                // When the app is not activated, the secured device id takes the client id's
                // place.
                setAttribute(EXTRA_ATT_2, DeviceInfo.getSecuredDeviceId(mContext));
            }
                    
            // The payload is kept as an object and is only turned into JSON when the record is
            // formatted.
            mSQMAcaRecord.setPayload(payload);
            SQMDataCollector sdc = SQMDataCollector.getInstance(mContext);
            mSQMAcaRecord.setRecType("diag");
            // This call runs while the method holds the lock on this object, so it cannot
            // interleave with the rename step in sendAcaDigRecords.
            sdc.WriteSQMRecord(mSQMAcaRecord);               
        }        
      
    }

    /**
     * Requires mSQMAcaRecord to be set; it is only called after createACADiagnosticRecord has made
     * a new record.
     */
    private void setAttribute(String key, String value)
    {
            mSQMAcaRecord.setAttribute(key, value);

    } 

    /**
     * Send the stored ACA diagnostic records to the SQM url
     */
    public  void sendAcaDigRecords()
    {

        synchronized (this)
        {
            // This record is used only for file paths and for the XML header and footer; it
            // carries no data.
            mSQMAcaRecord = new SQMAcaDiagRecord();
        }
        // Both paths sit in the app-private SQM directory; they are built from constants, so any
        // record instance gives the same paths.
        File sqmFile = new File (mSQMAcaRecord.getFileName(mContext));
        File sqmSendFile = new File (mSQMAcaRecord.getSendFileName(mContext));

        // The lock covers only the check-and-rename step here; record creation on this instance
        // holds the same lock.
        synchronized (this)
        {
            try
            {
            // FILE HAS TO BE SYNCHRONIZED IN BETWEEN THE 2 STEPS
            // 1. RENAME aca_diag.xml TO sending_aca_diag.xml
            // 2. CREATE NEW aca_diag.xml
                if (!sqmSendFile.exists())
                {
                    // If no sending file exists, the current record file becomes the sending file;
                    // if that is missing too, there is nothing to send. If a sending file is
                    // already left over from an earlier attempt, it is sent as is and new records
                    // keep going to the record file.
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
                // A SecurityException stops the whole send; both files stay where they are.
                String msg = String.format("sendAcaDigRecords: rename failed %s", e.getMessage());
                Log.e(TAG, msg);
                return;
            }
        }

        // in the event that the sending file exists, simply try to send it
        // test for size here...
        long length = sqmSendFile.length(); 
        // Files over 350000 bytes, and empty ones, are deleted without being uploaded; for
        // example, a 400000 byte file is dropped. File.length also returns 0 for a file that does
        // not exist.
        if (length > 350000L || length == 0)
        {
            sqmSendFile.delete(); 
            Log.e(TAG, "SQM file is too large, ignoring sendAcaDigRecords() and deleting existing contents");            
        }
        else 
        {
            FileReader fileReader = null;
            // The extra 100 characters make room for the header and footer; the int cast cannot
            // overflow because the length is at most 350000 here.
            StringBuffer strBuf =  new StringBuffer((int)(sqmSendFile.length() + 100));
            // The file holds only a series of <diag> fragments, so they are wrapped into one
            // <sqmList> document before sending.
            strBuf.append(mSQMAcaRecord.getXMLHeader());
            try
            {
                fileReader = new FileReader(sqmSendFile);
                char[] buffer = new char[1024];
                int i = 0;
                // read returns -1 at end of file, which ends the loop.
                while ((i = fileReader.read(buffer)) > 0 )
                {
                    strBuf.append(buffer, 0, i); 
                }

                strBuf.append(mSQMAcaRecord.getXMLFooter());
                
                // With no URL nothing is sent and the sending file stays, so the next call sends
                // it again.
                String sqmURL = Config.getInstance(mContext).getSqmConnectionQualityUrl();
                if (!StringUtil.isNullOrEmpty(sqmURL))
                {
                    Log.d(TAG, "Sending ACA migration diagnostic records");                            
                    // Each send creates its own helper; the request result comes back to that
                    // helper's httpInterfaceCallback.
                    OMHttpClientHelper omHttpClh = new OMHttpClientHelper("iPassSQM");
                    OMHttpClient omHttpc = omHttpClh.getHttpClient();
                    omHttpc.setContentType("text/xml");
                    // method 1 is POST
                    omHttpClh.sendHttpRequest(sqmURL, 1, strBuf.toString());
                }
                            
            }
            catch (Exception e)
            {
                // Any read or send error is only logged, and the sending file is kept for the next
                // attempt.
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
     * An error while closing the reader is logged and not rethrown, so it cannot hide an earlier
     * outcome.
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
    


    /**
     * OMHttpClientHelper is used for sending the ACA diagnostic records
     */
    private class OMHttpClientHelper implements HttpCallBack
    {
        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String httpUserAgent)
        {
            // Passing this makes the client report its result to httpInterfaceCallback below.
            mHttpClient = new OMHttpClient(this, httpUserAgent);
        }

        public OMHttpClient getHttpClient()
        {
            return mHttpClient;
        }

        public void sendHttpRequest(String url, int method, String data)
        {
            mHttpClient.sendHttpRequest(url, method, data);
        }

        @Override
        public void httpInterfaceCallback(UserRequest httpResponse)
        {
            // Only status 200 counts as success; deleting the sending file lets the next send
            // rotate in newer records.
            if (mHttpClient.getStatusCode() == 200) 
            {

                try
                {
                    File file = new File(mSQMAcaRecord.getSendFileName(mContext));
                    if (!file.delete())
                    {
                        String msg = String.format("Unable to delete %s", mSQMAcaRecord.getSendFileName(mContext));
                        Log.e(TAG, msg);
                    }
                }
                catch (SecurityException e)
                {
                    String msg = String.format("SecurityException %s", e.getMessage());
                    Log.e(TAG, msg);

                }

                Log.i(TAG, "Successfully sent aca diag records");

            }
            else
            {
                // failed http request, do not retry
                Log.e(TAG, String.format("Failed to upload SQM aca diag records: HTTP status=%d", mHttpClient.getStatusCode()));
                // On failure the sending file is left in place, so the next sendAcaDigRecords
                // posts the same contents again.
                if (mHttpClient.getResponseData() != null)
                {
                    Log.e(TAG, mHttpClient.getResponseData());
                }
            }
            
        }
    }   
}
