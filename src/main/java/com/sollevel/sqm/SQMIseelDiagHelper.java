/*
 * Builds iSEEL diagnostic records from the current config, client id and session, and later
 * uploads the saved records to the SQM connection-quality URL. createRecord fills the one shared
 * SQMIseelDiagRecord and hands it to SQMDataCollector for writing. sendDiagRecords first renames
 * the record file to a send file, wraps that file's contents in the record's XML list header and
 * footer, and POSTs it. The inner helper's callback deletes the send file only after an HTTP 200,
 * so a failed upload leaves it to be resent on the next call.
 */
package com.sollevel.sqm;

import android.content.Context;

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
import java.net.HttpURLConnection;

public class SQMIseelDiagHelper 
{
	private static String TAG = "OM.SQMIseelDiagHelper";

	private Context mContext;
	private SQMIseelDiagRecord mIseelDiagRecord = new SQMIseelDiagRecord();

	/**
	 * Process-wide instance; only the Context passed on the first getInstance call is kept.
	 */
	private static SQMIseelDiagHelper mInstance;
	
	public SQMIseelDiagHelper(Context context)
	{
		mContext = context;
	}

	public static synchronized SQMIseelDiagHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new SQMIseelDiagHelper(context);
		}
		return mInstance;
	}
	
	/**
	 * Reuses the same record object on every call, overwriting its four attributes and NAI before
	 * each write; the method lock keeps concurrent callers from mixing their values.
	 */
	public synchronized void createRecord(String iSeelResponseCode, String naiString)
	{
		try {
			Config cfg = Config.getInstance(mContext);
			String profileIdVersion = String.format("%s.V%s", cfg.getProfileID().trim(), cfg.getProfileVersion().trim());
			String clientId;
			// With the default client id the secured device id is reported instead of the stored
			// client id.
			if (ApplicationPrefs.getInstance(mContext).isDefaultClientId())
			{
				clientId = DeviceInfo.getSecuredDeviceId(mContext);
			}
			else
			{
				clientId = ApplicationPrefs.getInstance(mContext).getClientID();
			}
			ConnectionManagerSM cmsm = ConnectionManagerSM.getInstance(mContext);
			String sessionId = cmsm.getCurrentSessionId();

			mIseelDiagRecord.setAttribute("extAttr1", profileIdVersion);
			mIseelDiagRecord.setAttribute("extAttr2", clientId);
			mIseelDiagRecord.setAttribute("extAttr3", sessionId);
			mIseelDiagRecord.setAttribute("extAttr4", iSeelResponseCode);
			mIseelDiagRecord.setNAIString(naiString);
			mIseelDiagRecord.setRecType("diag");
			
			SQMDataCollector dc = SQMDataCollector.getInstance(mContext);	
			dc.WriteSQMRecord(mIseelDiagRecord);
		}
		catch ( Exception e)
		{
			// Any failure, including a null profile id or version reaching trim(), is logged and
			// no record is written.
			Log.e(TAG, "exception while creating iSeel diag record" );
			Log.e(TAG, e);
		}
	}

	public void sendDiagRecords()
	{
		File iSeelDiag = new File(mIseelDiagRecord.getFileName(mContext) );
		File iSeelToSend = new File(mIseelDiagRecord.getSendFileName(mContext) );
		FileReader fileReader = null;

		// Holds the same lock as createRecord so the rename cannot run while a record is being
		// filled and written.
		synchronized ( this ) {
			try {
				// Rename file if the send file doesn't exist.
				if (!iSeelToSend.exists()) {
					// A send file left by an earlier failed upload is resent as is, and new
					// records keep collecting in the diag file until that upload succeeds.
					if (!iSeelDiag.exists() )
					{
						return;
					}
					else
					{
						iSeelDiag.renameTo(iSeelToSend);;
					}
				}
			} catch ( SecurityException se) {
				String msg = String.format( "ISEEL sendDiagRecord: rename failed %s", se.getMessage() );
				Log.e(TAG, msg );
				return;
			}
		}

		long fileSize = iSeelToSend.length();

		// Empty or oversized files are discarded instead of sent
		if (fileSize > 350000 || 0 == fileSize) 
		{
			iSeelToSend.delete();
			Log.e(TAG, "SQM ISEEL diag file is too large, ignoring iseel sendDiagRecord() and deleting existing contents" );
			return;
		}

		// Upload the records to the server
		StringBuffer srecs = new StringBuffer( (int) iSeelToSend.length() + 100 );
		srecs.append(mIseelDiagRecord.getXMLHeader());
		try {
			fileReader = new FileReader(iSeelToSend);
			char buf[] = new char[1024];
			int len;
			while ((len = fileReader.read( buf ) ) > 0) {
				srecs.append( buf, 0, len );
			} 

			// Footer to wrap up the XML
			srecs.append(mIseelDiagRecord.getXMLFooter());

			final String sqmURL = Config.getInstance(mContext).getSqmConnectionQualityUrl();
			// With no URL configured nothing is sent and the send file stays for a later call.
			if (!StringUtil.isNullOrEmpty(sqmURL))
			{
				Log.d(TAG, "Sending iSEEL response diagnostic records");

				OMHttpClientHelper httpHelper = new OMHttpClientHelper("iPassSQM");
				httpHelper.getHttpClient().setContentType( "text/xml" );
				// The second argument 1 is passed through unchanged to
				// OMHttpClient.sendHttpRequest.
				httpHelper.sendHttpRequest( sqmURL, 1, srecs.toString() );
			}
		} catch ( Exception e ) {
			String msg = String.format( "sendSQMRecords: buffer creation failed %s", e.getMessage() );
			Log.e(TAG, msg );
			return;
		} finally {
			close(fileReader);
		}
	}
	
	
	private class OMHttpClientHelper implements HttpCallBack {

		OMHttpClient mHttpClient = null;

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

		/**
		 * Invoked by OMHttpClient with the request's outcome; the result is read from the client's
		 * status code, not from userReq.
		 */
		public void httpInterfaceCallback (UserRequest userReq) {
			if ( mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK ) {
				try {
					File iSeelDiag = new File(mIseelDiagRecord.getSendFileName(mContext) );
					// Removing the send file after a 200 lets the next sendDiagRecords rename a
					// fresh diag file.
					if ( !iSeelDiag.delete() ) {
						String msg = String.format( "Unable to delete %s", mIseelDiagRecord.getSendFileName(mContext) );
						Log.e(TAG, msg );
					}
				} catch ( SecurityException se)  {
					String msg = String.format( "SecurityException %s", se.getMessage() );
					Log.e( TAG, msg );
				}
				Log.i(TAG, "Successfully sent iSEEL diag records" );
			} else {
				Log.e(TAG, String.format("Failed to upload SQM iSEEL diag records: HTTP status=%d", mHttpClient.getStatusCode()) );	
				if ( mHttpClient.getResponseData() != null)
					Log.e(TAG, mHttpClient.getResponseData());
			}			
		}	
	}
	
	/**
	 * Closing is skipped for a null reader, which happens when opening the file failed.
	 */
	private void close(FileReader theFile) {
		if ( theFile != null ) {
			try {
				theFile.close();
			} catch (IOException e) {
				Log.e( TAG, "IOException: ", e.getMessage() );
			}
		}
	}

}
