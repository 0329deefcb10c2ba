/*
 * Gathers captive-page login diagnostics from an accumulator tree into one reused SQMFhisRecord,
 * then hands it to SQMDataCollector to be written out. Later, sendFhisRecords reads each file
 * named in SQMFhisRecord's static file-name list and posts its text to the configured upload URL.
 * The list is filled by the constructor's directory scan and is shared with the HTTP callback. The
 * list index of each file goes out as the request id, and the callback uses that id to find and
 * delete a file the server accepted with HTTP 200. Callers obtain the helper through getInstance,
 * which scans the directory once, before creating or sending records.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.R;
import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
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
import java.net.HttpURLConnection;
import java.util.List;

public class SQMFhisHelper 
{
    private static String TAG = "OM.SQMFhisHelper";
    /**
     * Holds the one instance made by getInstance, together with the first Context passed in; later
     * Context arguments are ignored.
     */
    private static SQMFhisHelper mSqmFhisHelper;
    private Context mContext;

    /**
     * A single record object serves every createFhisRecord call and is cleared at the start of
     * each call. Its fill-and-write sequence therefore runs under synchronized(this).
     */
    private SQMFhisRecord mSqmSQMFhisRecord = new SQMFhisRecord();

    /**
     * One client wrapper serves all uploads, so every response arrives at the same
     * httpInterfaceCallback.
     */
    OMHttpClientHelper mHttpHelper = new OMHttpClientHelper("SampleSQM");

    private static final String SQMDIR    = "SQM";
    /**
     * The constructor is public and triggers a rescan on its own. The static list skips names
     * already present, so repeat scans add nothing twice.
     */
    public SQMFhisHelper(Context context) {
        mContext = context;
        getFhisSqmFileList();
    }
    
    /**
     * The first call builds the helper, which rescans the SQM directory; later calls return it.
     */
    public static synchronized SQMFhisHelper getInstance(Context context){
        // Because the method is static synchronized, concurrent first calls still construct only
        // one helper.
        if (mSqmFhisHelper == null) {
            mSqmFhisHelper = new SQMFhisHelper(context);
            return mSqmFhisHelper;
        }
        else {
            return mSqmFhisHelper;
        }
    }

    /**
     * Scans the app-private SQM directory and adds any pending record file that the static list
     * does not yet hold.
     */
    private void getFhisSqmFileList() {
        // locate the sqm directory
        File sqmFileDirectory = new File(mContext.getDir(SQMDIR, Context.MODE_PRIVATE), "/");
        
        // get file list from sqm directory
        File[] dirFiles = sqmFileDirectory.listFiles();    
        // listFiles returns null when the directory cannot be listed. That case and an empty
        // directory both leave the list unchanged.
        if (dirFiles != null && dirFiles.length != 0)
        {
            for (int index = 0; index < dirFiles.length; index++)
            {               
                // for all file list check if upload failure mFileNameList check if present or not , if not 
                // present add it .
                String fileName = dirFiles[index].toString();
                // The name is the full path from File.toString, the same form getFileName stores.
                // For example, ".../SQM/Net-s1-100-sqm_fhis.xml" is added.
                // ".../Net-s1-100-sqm_fhis.xml.txt" also contains the first substring but is
                // rejected by the second test.
                if(!SQMFhisRecord.fileListContains(fileName) && fileName.contains("-sqm_fhis.xml") && !fileName.contains("-sqm_fhis.xml.txt"))
                {
                    SQMFhisRecord.addFile(fileName);
                }
            }
        }           
    }
    
    /**
     * Fills the shared record from the accumulator tree and writes it, all while holding this
     * helper's lock. The write at the end runs even when accumulators is null, in which case a
     * cleared record is written.
     */
    public void createFhisRecord(OMAccumulator accumulators, String sessionId) {
        synchronized (this)
        {
        if (mSqmSQMFhisRecord != null)
        {
            // Clear all fields
            mSqmSQMFhisRecord.clear();

            //Create FHIS SQM  values only when accumulators object id initialized .
            if (accumulators != null)
            {
                // Set the extended attributes
                String valueAttr1;
                // extAttr1 holds the secured device id when the default client id is in use, and
                // the configured client id otherwise.
                if (ApplicationPrefs.getInstance(mContext).isDefaultClientId())
                {
                    valueAttr1 = DeviceInfo.getSecuredDeviceId(mContext);
                }
                else
                {
                    valueAttr1 = ApplicationPrefs.getInstance(mContext)
                            .getClientID();
                }
                
                setAttribute(SQMFhisRecord.EXTRA_ATT_1, valueAttr1);
                setAttribute(SQMFhisRecord.EXTRA_ATT_2, sessionId);
                // The value joins profile id and version with ".V". For example, profile "42" at
                // version "7" gives "42.V7".
                setAttribute(SQMFhisRecord.EXTRA_ATT_4, getProfileIDWithVersion()); //current profile id with version
                
                //Get the SSID and BSSID this will be common   , add the fhis fields to it 
                OMAccumulator networkInfo = accumulators.getAccumulator("NetworkInfo");
                // SSID and BSSID come from NetworkInfo first. A BSSID found later under
                // FhisLoginInfo replaces this one.
                if (networkInfo != null)
                {
                    String strSSID = networkInfo.getValue("ssid");
                    
                    //Assert for Debug Build when SSID is NULL/Empty
                    if (isDebugBuild(mContext) && StringUtil.isNullOrEmpty(strSSID))
                    {
                        // Only non-production builds stop the app on a missing SSID. Production
                        // builds store it anyway, and the record keeps a null value as an empty
                        // string.
                        throw new AssertionError("Assertion:FHIS:SSID is Empty .Stopping the app to collect logs!");
                    }
                    
                    //set the SSID/BSSID
                    setAttribute(SQMFhisRecord.KEY_SSID, strSSID);  
                    setAttribute(SQMFhisRecord.KEY_BSSID, networkInfo.getValue("accessPointMacAddress"));    
                }
                
                OMAccumulator amIonTraceInfo = accumulators
                        .getAccumulator("AmIOnTrace");

                // The lookup walks AmIOnTrace, then Authentication, then FHIS, then FhisLoginInfo.
                // If any level is absent, extAttr3 is set to 22009 and no page fields are set.
                if (amIonTraceInfo != null) {

                    OMAccumulator authenticationInfo = accumulators
                            .getAccumulator("Authentication");
                    
                    if (authenticationInfo != null) {  
                        // Get the probeURL and HTMLSOurce 
                        OMAccumulator fhisInfo = authenticationInfo
                        .getAccumulator("FHIS");
              	    //Check for a valid fhisLoginInfo accumulator  
                        if (fhisInfo != null)
                        {
                            OMAccumulator fhisAccumulator = fhisInfo
                                    .getAccumulator("FhisLoginInfo");
                            
                            if (fhisAccumulator != null)
                            {
                                // add the sqm error code to the diagnostic fields
                                String fhisErrorCode = fhisAccumulator.getValue("sqmFhisErrorCode");
                                // set the sqm fhis erroe code
                                setAttribute(SQMFhisRecord.EXTRA_ATT_3, fhisErrorCode);
                                //set the HTML source parameter , probe URL , BSSID  and Regex/Regex Match
                                setAttribute(SQMFhisRecord.KEY_HTML_PAGE_SOURCE,fhisAccumulator.getValue("captivePageSource"));
                                setAttribute(SQMFhisRecord.KEY_CAPTIVE_PAGE_URL,fhisAccumulator.getValue("probeURL"));
                                // This replaces the BSSID taken from NetworkInfo above, so the
                                // FHIS accumulator's value wins when both exist.
                                setAttribute(SQMFhisRecord.KEY_BSSID,fhisAccumulator.getValue("bssid"));
                                setAttribute(SQMFhisRecord.KEY_REGEX_MATCH,fhisAccumulator.getValue("regexMatch"));
                                setAttribute(SQMFhisRecord.KEY_REGEX,fhisAccumulator.getValue("regex"));
                                setAttribute(SQMFhisRecord.KEY_FHIS_CONFIG,fhisAccumulator.getValue("fhisconfig"));
                                
                                //Get the Fhis Actions Queue
                                OMAccumulator fhisActionsQueueAccumulator = fhisAccumulator
                                .getAccumulator("fhisActionsQueue");
                                
                                // Each entry in this queue must be an OMLeafAccumulator, because
                                // the loop below casts every element to that type.
                                List<AbstractAccumulator> list = fhisActionsQueueAccumulator
                                .getList();
                                // Add begin and end braces to the string                               
                                StringBuilder stringbuilder = new StringBuilder();
                                stringbuilder.append("{");                             
                                // Each queue value is added after a space inside braces. For
                                // example, values "a" and "b" give "{ a b}", and an empty queue
                                // gives "{}".
                                for (int index = 0; index < list.size(); index++)
                                {
                                    String  string = ((OMLeafAccumulator) list.get(index)).getValue();
                                    stringbuilder.append(" " + string);
                                }                           
                                stringbuilder.append("}");                                                              
                                setAttribute(SQMFhisRecord.KEY_FHIS_ACTIONS_QUEUE,
                                        stringbuilder.toString());
                                
                            }
                            else
                            {
                                // No FhisLoginInfo accumulator.
                                setAttribute(SQMFhisRecord.EXTRA_ATT_3, Integer
                                        .toString(22009));
                            }
                        }
                        else
                        {
                            // No Fhis accumulator.
                            setAttribute(SQMFhisRecord.EXTRA_ATT_3, Integer
                                    .toString(22009));
                        }
                    }
                    else
                    {
                        // No Authentication accumulator.
                        setAttribute(SQMFhisRecord.EXTRA_ATT_3, Integer
                                .toString(22009));
                    }
                }
                else
                {
                    // No AmIonTrace accumulator.
                    setAttribute(SQMFhisRecord.EXTRA_ATT_3, Integer
                            .toString(22009));
                }
            }
        }
        // The write stays inside the synchronized block so that another call cannot clear the
        // shared record while it is being written.
        SQMDataCollector sdc = SQMDataCollector.getInstance(mContext);
        mSqmSQMFhisRecord.setRecType(SQMFhisRecord.DIAG);
        sdc.WriteSQMRecord(mSqmSQMFhisRecord);
        }
    }

    /**
     * Returns false for a null context. Otherwise it returns the inverse of the production_build
     * boolean resource.
     */
    public boolean isDebugBuild(Context context)
    {
        return (context != null && !context.getResources().getBoolean(R.bool.production_build));
    }
    
    private String getProfileIDWithVersion()
    {
        //Get the current Profile ID and Version
        String profileIDVersion = Config.getInstance(mContext).getProfileID() + ".V" 
                                  + Config.getInstance(mContext).getProfileVersion();
        return profileIDVersion;
    }
    
    /**
     * Passes the pair to the record. The record rejects a null or empty name and stores a null
     * value as an empty string, and the returned code is not checked here.
     */
    private void setAttribute(String strAttribute, String strValue)
    {
          mSqmSQMFhisRecord.setAttribute(strAttribute,strValue);
    
    }
    /**
     * Posts each listed file's full text. The sends run one per file in list order, and deletion
     * waits for each asynchronous callback.
     */
    public void sendFhisRecords() 
    {   
        FileReader      freader = null;
        StringBuffer    strBuf;
                    
        // Get the File name list which need to send
        List <String>   sqmFhisFileList;
        // This is the live static list, the same one the callback and getFileName change, not a
        // copy.
        sqmFhisFileList = SQMFhisRecord.getFileNameList();
        File            sqmFhisSendFile;     

        if (null != sqmFhisFileList && false == sqmFhisFileList.isEmpty())
        {
            // Working on files which are to be sent.

            for (int index = 0; index < sqmFhisFileList.size(); index++)
            {
                String fileNameString;

                fileNameString = sqmFhisFileList.get(index) ;

                // Create a send FileList
                sqmFhisSendFile = new File(fileNameString);
                
                // Check whether any file with FHIS records exists 
                if (null != sqmFhisSendFile && sqmFhisSendFile.exists())
                {
                    // Sizes the buffer from the file length plus a margin, so reading rarely has
                    // to grow it.
                    strBuf = new StringBuffer((int) sqmFhisSendFile.length() + 100);

                    try
                    {
                        freader = new FileReader(sqmFhisSendFile);
                        char[] buf = new char[1024];

                        int count;

                        // read returns -1 at end of file, so the loop stops there; each pass
                        // appends only the chars actually read.
                        while ((count = freader.read(buf)) > 0)
                            strBuf.append(buf, 0, count);

                        // Fhis Upload URL
                        String sqmURL = Config.getInstance(mContext).getSqmFhisUrl();

                        // When no upload URL is configured, nothing is sent and the file stays
                        // listed for a later call.
                        if (!StringUtil.isNullOrEmpty(sqmURL))
                        {        
                            Log.d(TAG, "Sending Fhis record");

                            mHttpHelper.getHttpClient().setContentType("text/xml" );
                            // The list index goes out as the request id, and the callback maps it
                            // back to a file name.
                            mHttpHelper.sendHttpRequest(sqmURL,
                                    1, strBuf.toString(), index);

                        }
                    }
                    catch (Exception e)
                    {
                        String msg = String.format("sendSQMRecords: fhis sqm buffer creation failed %s",
                                e.getMessage());
                        Log.e(TAG, msg);
                    }
                    finally
                    {
                        close(freader);
                    }
                }
                else
                {
                    // Remove the File which is not existing any more from
                    // the List
                    try
                    {
                        // Removing an entry shifts later entries down one place, so the index is
                        // stepped back. For example, with [A, B, C] and A missing, A is removed,
                        // index becomes -1, and the loop's increment brings it to 0, which now
                        // holds B.
                        if (sqmFhisFileList.remove(fileNameString))
                        {
                            index--;
                        }
                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, e.getMessage());
                    }
                }
            }
        }     
   }
    /**
     * Closes the reader if one was opened. A close failure is logged and not rethrown, so the
     * finally block in sendFhisRecords cannot throw.
     */
    private void close(FileReader fileReader) {

        if (fileReader != null)
            try {
                fileReader.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException: ", e.getMessage());
            }

    }
    
    /**
     * Owns the HTTP client and acts as its callback, so upload results for every file come back
     * through this one object.
     */
    private class OMHttpClientHelper implements HttpCallBack {

        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent) {
            mHttpClient = new OMHttpClient(this, userAgent);
        }
         
        public OMHttpClient getHttpClient()
        {
         return mHttpClient;
        }
        
        public void sendHttpRequest(String url, int method, String data,
                int index) {
            mHttpClient.sendHttpRequest(url, method, data, index);
        }

        /**
         * On HTTP 200 it looks up the file at the returned request id in the current list and
         * deletes it. Any other status only logs the status and any response body.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq) {
            String sqmSendFileString = "";
            if (mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK) {

                try {

                    // The request id is the list position used at send time, and it is read
                    // against the list as it stands when the response arrives.
                    int index = userReq.getRequestId();
                    List <String> fileNameList = SQMFhisRecord.getFileNameList();
                    
                    // An out-of-range id leaves the name empty, so the File check below fails and
                    // only an info line is logged.
                    if(index < fileNameList.size())
                    {
                        sqmSendFileString = fileNameList.get(index );
                    }
                    File sqmSendFile = new File(sqmSendFileString);

                    if (sqmSendFile != null && sqmSendFile.exists()) {
                        if (sqmSendFile.delete() != true) {
                            String msg = String.format(
                                    "Unable to delete fhis sqm diag file : %s",
                                    sqmSendFile);

                            Log.e(TAG, msg);
                        } else {

                            fileNameList.remove(sqmSendFile );
                            Log.i(TAG,
                                    "Successfully sent  fhis SQM connection records, sent file", sqmSendFile);                     
                        }
                    } else {
                        Log.i(TAG, "sqm file %s does not exists ", sqmSendFile);
                    }
                } catch (SecurityException ex) {
                    String msg = String.format("SecurityException %s",
                            ex.getMessage());

                    Log.e(TAG, msg);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
               
            } else {

                // something bad occurred, we got some error response
                Log.e(TAG, String
                        .format(
                                "Failed to upload SQM fhis record: HTTP status=%d",
                                mHttpClient.getStatusCode()));

                // The response body is logged only when the client returned one.
                if (mHttpClient.getResponseData() != null)
                    Log.e(TAG, mHttpClient.getResponseData());
            }
        }

    }
}
