/*
 * Uploads every record file in an SQM subfolder to the connection URL, oldest first, with one
 * synchronous POST per file. uploadRecords sorts the files by modification time and, for each
 * regular file, stores it in uploadFile before reading it into a string and posting it. The inner
 * helper waits for the result and, on HTTP 200, deletes whatever uploadFile then points to, so
 * that field must be set before each send. Files that fail stay for the next run.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

public class SQMUploader {

	private final String TAG = "OM.SQMUploader";

	private Context ctx;

	/**
	 * Shared with the inner helper, which deletes this file after a 200 response; reset at the
	 * start of each run.
	 */
	File uploadFile = null;

	public SQMUploader(Context ctx){
		this.ctx = ctx;
	}

	/**
	 * upload the record files found in the given subfolder.
	 */    	
	public void uploadRecords(String sQMFolder, String subfolder) {
		
		try
		{
			File folder = Util.getSubDirectory( ctx, sQMFolder, subfolder);
			// A missing folder or an empty listing ends the run quietly; listFiles returns null if
			// the folder can't be read.
			if (folder == null || !folder.exists()) return;

			File[] files = folder.listFiles();

			if (files == null || files.length <= 0) return;
			
			// sort files so that oldest file will get uploaded first to server
			sortFiles(files);

			// Loop thru all the connection files found to date
			uploadFile = null;
			for (int ii = 0; ii < files.length; ++ii) {
				File file = files[ii];
				if ( file.isDirectory() ) continue; // ignore any contained folders

				// Set before sending so that processResponse, run inside the same call, deletes
				// this file and not a previous one.
				uploadFile = file;				
				sendConnectionRecord(file);
			}
		}
		catch( Exception e )
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Sort files in ascending order by modified time. 
	 * @param files
	 */
	private void sortFiles(File[] files) 
	{
		try
		{
			// Compares lastModified explicitly instead of subtracting the two longs, which could
			// overflow an int. Files with equal times keep their relative order, since Arrays.sort
			// on objects is stable.
			Arrays.sort(files, new Comparator<File>() {
			    public int compare(File f1, File f2) {
			        int result = 0;
			        if (f1.lastModified() > f2.lastModified()) {
			            result = 1;
			        } else if (f1.lastModified() < f2.lastModified()) {
			            result = -1;
			        }
			        return result;
			    }
			});		
		}
		catch(Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Reads the whole file into memory, sized to its length plus a margin, and posts it as
	 * text/xml; read or send failures are logged and the file is kept.
	 */
	private boolean sendConnectionRecord (File fileToUpload) {

		try {
			// Does the file exist?
			if ( !fileToUpload.exists() ) return false;
		} catch ( SecurityException se ) {
			Log.e( TAG, se.getMessage() );
			return false;
		}
		
		// Upload the records to the server
		StringBuffer srecs = new StringBuffer( (int) fileToUpload.length() + 100);
		FileReader fileReader = null;
		try {

			fileReader = new FileReader( fileToUpload );

			char buf[] = new char[1024];

			int len;

			while ((len = fileReader.read( buf ) ) > 0 ) {

				srecs.append( buf, 0, len );

			}

			// Closed before posting, because the file may be deleted during the synchronous send.
			close(fileReader);

			final String sqmURL = Config.getInstance(ctx).getSqmConnectionUrl();

			OMHttpClientHelper httpHelper = new OMHttpClientHelper( "iPassSQM");
			httpHelper.getHttpClient().setContentType( "text/xml" );

			// Don't print stack traces from the HTTP client
			httpHelper.setPrintStackTrace( false );

			httpHelper.sendHttpRequest( sqmURL, 1, srecs.toString(), true, OMHttpClientHelper.HTTP_TIMEOUT);

		} catch ( Exception e ) {

			String msg = String.format( "sendSQMRecords: buffer creation failed %s", e.getMessage() );
			Log.e(TAG, msg );

		}

		return false;
	}
	
	private void close(FileReader theFile) {
		if ( theFile != null ) {
			try {
				theFile.close();
			} catch (IOException e) {
				Log.e( TAG, "IOException: ", e.getMessage() );
			}
		}
	}
	
	private class OMHttpClientHelper implements HttpCallBack {

		OMHttpClient mHttpClient = null;
		/**
		 * Timeout passed to the client on every wait-for-result send.
		 */
		static final int HTTP_TIMEOUT = 20;
		public OMHttpClientHelper(String userAgent)
		{
			mHttpClient = new OMHttpClient( this, userAgent );

		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest (String url, int post, String data)
		{
			mHttpClient.sendHttpRequest(url, post, data);
		}
		public void setPrintStackTrace(boolean bPrintStack)
		{
			 mHttpClient.printStackTrace( bPrintStack );
		}
		public void sendHttpRequest (String url, int post, String data, boolean bWaitForResult,int iTimeout)
		{
			boolean bRet = mHttpClient.sendHttpRequest(url, post, data,bWaitForResult,HTTP_TIMEOUT);
	       	if( bRet==true )
        	{
        		Log.i(TAG, "sendHttpRequest return value=", bRet);
        	}
        	
			// Synchronous requests are processed right away
	       	if( true == bWaitForResult )
	       		processResponse();
		}

		/**
		 * On status 200 it deletes uploadFile and logs success; otherwise it logs the status and
		 * any response body, leaving the file for a later run.
		 */
		public void processResponse()
		{
			if (mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK ) {

				try {
					if( uploadFile != null )
					{
						Log.d(TAG, "Successfully sent SQM  record " + uploadFile.getName());
						if ( !uploadFile.delete() ) {

							String msg = String.format( "Unable to delete %s", uploadFile.getName() );
							Log.e(TAG, msg );
						}
					}
				} catch ( SecurityException se)  {

					String msg = String.format( "SecurityException %s", se.getMessage() );
					Log.e( TAG, msg );
				}
				Log.i(TAG, "Successfully sent SQM  records" );
			} else {

				Log.e(TAG, String.format("Failed to upload SQM connection record: HTTP status=%d", mHttpClient.getStatusCode()) );

				if ( mHttpClient.getResponseData() != null) {

					Log.e(TAG, mHttpClient.getResponseData());
				}
			}
		}
		/**
		 * Left empty; this class handles results in processResponse.
		 */
		@Override
		public void httpInterfaceCallback(UserRequest arg0) {
			
		}

		
	}
}
