/*
 * Downloads the URL named in the intent into a file in the app's private "om_temp" directory, then
 * broadcasts an OMDownloadCompletedEvent with the file path, name, content type, success flag and
 * list type. The shared BrownListManager stop flag is checked before starting, after each buffer
 * read and after the loop. A stop or an exception leaves the success flag false, but the event is
 * still sent. Before downloading, the manager is marked as downloading.
 */
package com.sollevel.data.BrownList;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMDownloadCompletedEvent;
import com.sollevel.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService
{
	/**
	 * Size of the read buffer, in bytes; it is also the 1024 divisor that turns byte counts into
	 * KB and MB in the logs.
	 */
	private final int DOWNLOAD_BUFF_SIZE = 1024;
	
	public static final String NOTIFICATION = "com.fendatro.android.service.receiver";
	
	
	/**
	 * Keys for the intent extras that the caller must set; URL and FILENAME are read as strings,
	 * DBTYPE as a boolean that defaults to false.
	 */
	public static final String URL = "urlpath";
	public static final String FILENAME = "filename";
	public static final String FILEPATH = "filepath";
	public static final String RESULT = "result";
	public static final String DBTYPE = "dbtype";
	public static final String CONTENT_TYPE = "contentType";
	
	private static final String TAG = "OM.DownloadService";	

	/**
	 * Reset to false for each intent; it becomes true only if the read loop ends with no exception
	 * and no stop request.
	 */
	private boolean mIsDownloadCompleted;
	private String mContentType;
	

	
	public DownloadService() 
	{
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{	
		// Returning here sends no event and leaves the manager's downloading flag as it was.
		if(BrownListManager.getInstance(getApplicationContext()).isStopUpdate())
		{
			Log.d(TAG,"DownloadService is stopped");
			return; 
		}
				
		String urlPath = intent.getStringExtra(URL);
		String fileName = intent.getStringExtra(FILENAME);
		boolean isDBTypeBlackList = intent.getBooleanExtra(DBTYPE,false);
		mContentType = intent.getStringExtra(CONTENT_TYPE);
		mIsDownloadCompleted = false;
		
		BrownListManager blManager = BrownListManager.getInstance(getApplicationContext());		
		blManager.setIsDownloading(true);
		
		Log.i(TAG,"starting download service for", isDBTypeBlackList ? "BlackList db" : "WhiteList db");
		Log.i(TAG,"Download Url=",urlPath);

		// temp dir to download the file
		File mydir = getApplicationContext().getDir("om_temp", Context.MODE_PRIVATE); 
		if(!mydir.exists()) {
			mydir.mkdirs();
		}
		File output = new File(mydir,fileName);
		// if the file already exists, delete it. 
		if (output.exists()) 
		{
			// Removes any leftover file with the same name from an earlier run.
			output.delete();       	 
		}
		
		InputStream is_check = null;
		FileOutputStream fos = null;
		

        try {
        	URL url = new URL(urlPath);                 
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // Asks for an uncompressed response, so the bytes written to disk are the file exactly
            // as served.
            c.setRequestProperty("Accept-Encoding", "identity");
            
            is_check = c.getInputStream(); 
            InputStream is = new BufferedInputStream(c.getInputStream());

            fos = new FileOutputStream(output.getPath());

            long currentReadBytes = 0;
            long totalReadBytes = 0;
            byte[] buffer = new byte[DOWNLOAD_BUFF_SIZE];
            int len1 = 0;
            while ((len1 = is.read(buffer)) != -1) 
            {
            	// A stop request ends the loop early and leaves a partial file; the check after
            	// the loop then keeps the success flag false.
            	if (blManager.isStopUpdate())
            		break;
            		
                fos.write(buffer, 0, len1);
                currentReadBytes += len1;
                totalReadBytes += len1;
                // currentReadBytes counts the bytes since the last log line; 1024 reads of 1024
                // bytes reach 1048576, and the log shows 1048576/1024/1024 = 1 MB.
                if (currentReadBytes >= 1048576L) // log progress once per MB
                {
                	Log.d(TAG,"Latest Read size=",totalReadBytes/DOWNLOAD_BUFF_SIZE/DOWNLOAD_BUFF_SIZE," MB");
                	 // reset the per-MB counter
                    currentReadBytes = 0;
                }
            }
            
            // Picks a unit by size, using integer division: 5000 bytes logs as 4 KB, and 1.5 MB
            // logs as 1 MB.
            if (totalReadBytes >= 1048576L) // print MB of bytes responds
        	{
        		Log.i(TAG,"Total Downloaded Size=",(totalReadBytes/DOWNLOAD_BUFF_SIZE)/DOWNLOAD_BUFF_SIZE," MB");
        	}
        	else if (totalReadBytes >= DOWNLOAD_BUFF_SIZE)// print KB of bytes responds
        	{
        		Log.i(TAG,"Total Downloaded Size=",totalReadBytes/DOWNLOAD_BUFF_SIZE," KB");
        	}
        	else // print bytes responds
        	{
        		Log.i(TAG,"Total Downloaded Size=",totalReadBytes);
        	}

            // This is logged even when the loop was ended by a stop request.
            Log.i(TAG,"download completed successfully");
            
            if (!blManager.isStopUpdate())
            	mIsDownloadCompleted = true;
            
        } 
        catch (Exception e) 
        {
        	// Any failure, including a bad URL or an HTTP error, lands here and leaves the success
        	// flag false.
        	Log.e(TAG,"Exception:", e.getMessage());
        } 
        finally 
		{
			if (is_check != null) 
			{
	            try {
	            	is_check.close();
	            } 
	            catch (IOException e) {
	            	Log.e(TAG,"IOException:",e.getMessage());	            
	            }
	        }
			if (fos != null) 
			{
	            try {
					fos.close();
				} 
	            catch(IOException e) {
					Log.e(TAG,e.getMessage());
				} 
	        }
		}  
		// Runs on success and on failure alike, so listeners must check the completed flag before
		// using the file at outputPath.
		publishResults(output.getAbsolutePath(), fileName,mContentType, mIsDownloadCompleted,isDBTypeBlackList);
	}
	
	/**
	 * Broadcasts the download completed event.
	 */
	private void publishResults(String outputPath, String fileName,String contentType, boolean isDownloadCompleted,boolean isDBTypeBlackList) 
	{
		Log.d(TAG, "broadcasting download completed event");
		OMDownloadCompletedEvent downLoadStatusEvent = new OMDownloadCompletedEvent(outputPath, fileName,contentType, isDownloadCompleted,isDBTypeBlackList);
		EventCenter.getInstance().broadcast(downLoadStatusEvent);
	}
	
}
