/*
 * Stores connection records as base64 lines in an app-private file and later uploads them together
 * as one form-encoded JSON array. writeRTNRecord turns RTNParams into a JSON object and appends it
 * while holding sharedLock. sendRTNDataOverHTTP renames the record file to a sending file under
 * the same lock, so new writes start a fresh record file while the sending file is read, joined
 * and posted. The HTTP callback deletes the sending file only on status 200, so after any other
 * status the same batch is retried by the next sendRTNDataOverHTTP call before newer records are
 * taken.
 */
package com.evtavia.rtn;

import android.content.Context;
import android.util.Base64;

import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

public class CDBDataCollector
{
    private static final String RTNDIR = "RTN";
    private static final String RTNFILE = "rtn_record.txt";
    private static final String SENDING_RTNFILE = "sending_rtn_record.txt";
    private static String TAG = CDBDataCollector.class.getName();
    /**
     * Header and footer wrap the comma-joined records; two records {a} and {b} become
     * json={"Updates":[{a},{b}]}, a form field named json.
     */
    private static final String CDB_ARRAY_HEADER = "json={\"Updates\":[";
    private static final String CDB_ARRAY_FOOTER = "]}";
    /**
     * Both appending and renaming run inside this lock, so an append cannot interleave with the
     * record file being moved to the sending name.
     */
    private static Object sharedLock = new Object();
    /**
     * Owns an OMHttpClient that is built with this helper as its callback, so the upload outcome
     * arrives in httpInterfaceCallback rather than being returned to the sender.
     */
    private static class OMHttpClientHelper implements HttpCallBack
    {
        OMHttpClient mHttpClient = null;
        Context mContext;
         
        public OMHttpClientHelper(Context context, String userAgent)
        {
            mContext = context;
            mHttpClient = new OMHttpClient(this, userAgent);
        }
        
        public OMHttpClient getHttpClient()
        {
            return mHttpClient;
        }

        public void sendHttpRequest(String url, int method, String postData)
        {
            mHttpClient.sendHttpRequest(url, method, postData);
        }

        /**
         * On HTTP 200 the sending file is deleted whatever the body says: an empty body is logged
         * as success and any other body as a failure, but the batch is gone either way. Any other
         * status keeps the file for a retry.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq)
        {
            if ( userReq == null )
            {
                Log.e(TAG, "Recived null userReq object in callback");
                return;
            }
            try
            {
                String postData = userReq.getPostData();
                Log.i(1, TAG, "Post data: ", Util.addEncDelimiter(postData));
                
    	        // The status is read from the helper's own client, not from userReq, which is used
    	        // only to log the post data.
    	        int httpStatusCode = mHttpClient.getStatusCode();
    	        if (httpStatusCode == HttpURLConnection.HTTP_OK)
    	        {   
    	            File rtnSendFile = new File(getSendingRecordStoreFileName(mContext));
    	            if ( rtnSendFile.exists() )
    	            {
    	                if ( rtnSendFile.delete() == false )
    	                    Log.e(TAG, "Failed to delete ", getSendingRecordStoreFileName(mContext));
    	            }
    
    		        String responseData = mHttpClient.getResponseData();
                    if ( responseData.equals("") )
                    {
                        Log.i(TAG, "RTN data posted successfully.");
                    }
                    else
                    {
                        Log.i(TAG, "Failed to post RTN data over http");
                        Log.i(TAG, "Server response: ", responseData); 
                    }
    	        }
    	        else
    	        {
    	            Log.e(TAG, "Problem in communicating to server, received HTTP status code: ", String.valueOf(httpStatusCode));
    	        }
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());  
            }
        }

    }

    /**
     * Path of the file that collects new records; the file itself is created by the first append.
     */
    public static String getRecordStoreFileName(Context context)
    {
        // getDir creates the RTN directory if it does not exist.
        File rtnRecordFile = new File(context.getDir(RTNDIR, Context.MODE_PRIVATE), RTNFILE);
        return rtnRecordFile.toString();
    }

    /**
     * Sibling file holding the batch taken for upload; while it exists, no new batch is cut from
     * the record file.
     */
    public static String getSendingRecordStoreFileName(Context context)
    {
        File rtnRecordFile = new File(context.getDir(RTNDIR, Context.MODE_PRIVATE), SENDING_RTNFILE);
        return rtnRecordFile.toString();
    }


    /**
     * Returns true once the request has been handed to the client without an exception; that does
     * not mean the upload succeeded, which only httpInterfaceCallback learns.
     */
    private static boolean sendRTNDataOverHttp(Context context, String httpUrl, String postData)
    {
        boolean result = false;
        try  
        {
            OMHttpClientHelper httpHelper = new OMHttpClientHelper(context, Constants.USER_AGENT);
            httpHelper.getHttpClient().setContentType("application/x-www-form-urlencoded"); 
            // Keeps the client from logging the record payload itself.
            httpHelper.getHttpClient().setLogPostData(false);  
            httpHelper.sendHttpRequest(httpUrl, 1, postData);
            result = true;
        } catch (Exception ex)
        {
            Log.e(ex.getMessage()); 
        }
        
        return result;
    }
    
    /*
     * Appends a record to the file
     */
    public static boolean writeRTNRecord(Context context, RTNParams params)
    {
        // getConnectionDetailsJSON's output is placed between braces so that each stored line
        // decodes to one complete JSON object.
        boolean bRet = false;
        try
        {
            RtnJSONFormatter jsonFormatter = new RtnJSONFormatter(params);
            String data = jsonFormatter.getConnectionDetailsJSON();
            
            StringBuilder json = new StringBuilder();
            json.append("{").append(data).append("}");
    
            bRet = writeRTNRecord(context, (int)params.mDialerCounter, json.toString());
        } catch (Exception e) {
            Log.e(TAG, "writeRTNRecord: ", e.getMessage());
        }
        return bRet;

    }

    /**
     * Appends one record as a single base64 line; returns false if the file cannot be opened or
     * written.
     */
    private static boolean writeRTNRecord(Context context, int dialerCounter, String jsonStr)
    {
        boolean bRet = false;
        FileWriter f = null;
        
        try
        {
            synchronized (sharedLock)
            {
                Log.i(1, TAG, "Writing CDB record:", Util.addEncDelimiter(jsonStr));
                // The second argument opens the file in append mode, so earlier records are kept
                // and a missing file is created.
                f = new FileWriter(getRecordStoreFileName(context), true);
                // URL-safe, no-wrap base64 yields text with no line breaks, so each record takes
                // exactly one line and readRTNRecords can split records with readLine. Bytes use
                // the platform default charset, as the decode in readRTNRecords does.
                String base64Data = Base64.encodeToString(jsonStr.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP);
                f.write(base64Data);
                f.write('\n');
                f.flush();
                bRet = true;
            }
            
        } catch (FileNotFoundException e) {
            Log.e(TAG, "writeRTNRecord: ", e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "writeRTNRecord: ", e.getMessage());
        } finally {
            // Closed in finally so the file handle is released even when the write fails.
            if (f != null)
                try {
                    f.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeRTNRecord: while closing output stream: ", e.getMessage()); 
                }
        }
        
        return bRet;
    }
    
    /**
     * Returns one decoded JSON string per line and never returns null. A missing file gives an
     * empty list, and a read error keeps the lines read so far. A line that is not valid base64
     * is logged and skipped.
     */
    public static ArrayList<String> readRTNRecords(File file)
    {
        ArrayList<String> paramsList = new ArrayList<String>();
        BufferedReader in = null;       
        String lineStr; 

        try
        {
            
            in = new BufferedReader(new FileReader(file));
            while ((lineStr = in.readLine()) != null)
            {
                byte [] base64DataBytes;
                try {
                    base64DataBytes = android.util.Base64.decode(lineStr, Base64.URL_SAFE|Base64.NO_WRAP);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "readRTNRecords: skipping invalid record: ", e.getMessage());
                    continue;
                }
                // Decoded with the same default charset that writeRTNRecord used for encoding.
                String jsonRecord = new String(base64DataBytes);
                
                paramsList.add(jsonRecord);
            }
            
        } catch (FileNotFoundException e) {
            Log.e(TAG, "readRTNRecords: ", e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "readRTNRecords: ", e.getMessage());
       } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG,"readRTNRecord: Error while closing inputstream: ", e.getMessage()); 
                }
        }
        return paramsList;
    }

    /*
     * Deletes the record file.
     */
    public static void deleteRecords(Context context)
    {
        // Removes only the record file; a pending sending file is left alone.
        File file = new File(getRecordStoreFileName(context));
        boolean bDeleted = file.delete();
        if (bDeleted)
            Log.i(TAG, "RTN record file deleted succesfully");
        else
            Log.i(TAG, "Failed to delete RTN record file");
    }
    
    /**
     * Cuts a batch by renaming the record file, or reuses a leftover sending file, then posts it.
     * Returns quietly when neither file exists or the rename throws SecurityException.
     */
    public static void sendRTNDataOverHTTP(Context context)
    {
        try {
            File rtnFile = new File(getRecordStoreFileName(context));
            File rtnSendFile = new File(getSendingRecordStoreFileName(context));
            synchronized (sharedLock)
            {
                try 
                {
                    if ( rtnSendFile.exists() )
                    {
                        // a sending file left from an earlier attempt is uploaded
                        // first; the record file is picked up on a later call.
                    }
                    else
                    {
                        if ( rtnFile.exists() )
                            rtnFile.renameTo(rtnSendFile);
                        else
                            return; // nothing interesting to do
                    }

                } catch (SecurityException e)
                {
                    String msg = String.format("sendRTNOverHTTP: rename failed %s", e.getMessage());
                    Log.e(TAG, msg);
                    return;
                }
            }
            
            /*
             * If file size > 60k or the file is empty then skip the upload and
             * delete the file.
             */
            long len = rtnSendFile.length();
            // 60*1000 is 60000 bytes; a 60001-byte batch is deleted unsent and its records are
            // dropped, as is an empty file.
            if ( (len > 60*1000) || (len == 0))
            {
                rtnSendFile.delete();
                Log.e(TAG, "RTN file is too large or empty, ignoring sendRTNOverHTTP() and deleting existing contents");
                return;
            }
            
            // This is never null, so the null check always passes. An empty list gives an empty
            // string, and no request is made; the file holds no readable record, so it is deleted.
            ArrayList<String> list = readRTNRecords(rtnSendFile);
            if ( list != null ) 
            {
                String httpUrl = Config.getInstance(context).getCdbUploadUrl();
                String cdbRecords = getFormattedCDBArray(list);

                // cdbRecords is empty only when no line decoded, so the request is skipped and the
                // file removed.
                if (!StringUtil.isNullOrEmpty(cdbRecords)) {
                    // The sending file is kept here; it is deleted only when httpInterfaceCallback
                    // sees status 200.
                    sendRTNDataOverHttp(context, httpUrl, cdbRecords.toString());
                } else {
                    rtnSendFile.delete();
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());  
        };
    }
    
    /**
     * Joins records with commas between header and footer. For three records a, b, c, count runs
     * 1, 2, 3: the first two use "%s," and the last "%s", giving json={"Updates":[a,b,c]}. Null or
     * empty input gives "".
     */
    private static String getFormattedCDBArray(ArrayList<String> list)
    {
        String cdbRecords;

        if (list == null) {
            Log.i(TAG, "null record list");
            cdbRecords = "";
        } else if (list.size() == 0) {
            Log.i(TAG, "empty record list");
            cdbRecords = "";
        } else {
            int size = list.size();
            Log.i(TAG, "Number of RTN records to upload =",String.valueOf(size));
            StringBuilder json = new StringBuilder();
            json.append(CDB_ARRAY_HEADER);
            int count = 1;
            for ( int idx = 0; idx < list.size(); idx++ )
            {
                String formatString = "%s";
                if ( count < size ) {
                    formatString = "%s,";
                }
                String cdbRec = String.format(Locale.US, formatString, list.get(idx));
                json.append(cdbRec);
                count++;
            }
            json.append(CDB_ARRAY_FOOTER);
            cdbRecords = json.toString();
        }

        return cdbRecords;
    }
    
}
