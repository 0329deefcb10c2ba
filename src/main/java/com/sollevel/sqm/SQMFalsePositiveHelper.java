/*
 * Builds diagnostic false-positive records and uploads them. createFalsePositiveRecord refills one
 * reused record from the client id, session, state-machine and location values, then hands it to
 * SQMDataCollector to be written to the record's file. sendFalsePositiveRecords moves that file to
 * a separate send file, wraps its contents in the record's XML header and footer, and posts it to
 * the configured URL. The inner callback deletes the send file only on HTTP 200, so after a failed
 * upload the same file is posted again next time. Record creation and the rename both lock this
 * instance, so a write cannot interleave with the move.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SQMFalsePositiveHelper
{
	private static SQMFalsePositiveHelper mSqmFalsePositiveHelper;
	/**
	 * One record object is shared by every call; it is cleared at the start of each create, so its
	 * attributes only describe the latest false positive.
	 */
	private SQMFalsePositiveRecord mSqmSQMFalsePositiveRecord;
	private Context mContext;
	private static String TAG = "OM.SQMFalsePositiveHelper";


	public SQMFalsePositiveHelper(Context context)
	{
		mSqmSQMFalsePositiveRecord = new SQMFalsePositiveRecord();
		mContext = context;		
	}

	public static synchronized SQMFalsePositiveHelper getInstance(Context context)
	{
		if (mSqmFalsePositiveHelper == null)
		{
			mSqmFalsePositiveHelper = new SQMFalsePositiveHelper(context);
		}
		return mSqmFalsePositiveHelper;
	}

	public synchronized void createFalsePositiveRecord(OMAccumulator stateMachineAccumulator, String sessionId) {
		
		if( mSqmSQMFalsePositiveRecord != null )
		{
			mSqmSQMFalsePositiveRecord.clear();
			
			String clientId; 
			// With the default client id in place, the secured device id is sent instead so the
			// record still carries a per-device identifier.
			if (ApplicationPrefs.getInstance(mContext).isDefaultClientId())
			{
				 clientId = DeviceInfo.getSecuredDeviceId(mContext);
			}
			else
			{
				clientId = ApplicationPrefs.getInstance(mContext).getClientID();
			}
			
			setAttribute("extAttr1", clientId);
			setAttribute("extAttr2", sessionId);
			setAttribute("extAttr3", stateMachineAccumulator.getValue("locClass"));
			setAttribute("reasonCode", stateMachineAccumulator.getValue("conn_fp_reasoncode"));
	
			// BSSIDs are added only when the state machine has a NetworkInfo accumulator whose
			// ssid is not null.
			OMAccumulator netAccumulator = stateMachineAccumulator.getAccumulator("NetworkInfo");
			
			if (netAccumulator != null)
			{
				String ssid = netAccumulator.getValue("ssid");
				setOtherBSSIDS(ssid);
			}
	
			// Location comes from the global DataAccumulator rather than the accumulator passed
			// in; the three location attributes are left out when it has none.
			OMAccumulator locAccumulator = DataAccumulator.getInstance().getAccumulator("locationInfo");
			if (locAccumulator != null)
			{
				setAttribute("Lon", locAccumulator.getValue("longitude"));
				setAttribute("Lat", locAccumulator.getValue("latitude"));
				setAttribute("Source", locAccumulator.getValue("locationSource"));
			}
			
			SQMDataCollector sqmDataCollector = SQMDataCollector.getInstance(this.mContext);
			mSqmSQMFalsePositiveRecord.setRecType("diag");
			// The collector may drop the record if SQMFilters disable recording for it; its result
			// code is not checked here.
			sqmDataCollector.WriteSQMRecord(mSqmSQMFalsePositiveRecord);
	
		}
	}

	private String getFalsePositiveRecord()
	{
		return mSqmSQMFalsePositiveRecord.getFormattedRecord(this.mContext);
	}

	private void setAttribute(String attrKey, String attrVal)
	{
		mSqmSQMFalsePositiveRecord.setAttribute(attrKey, attrVal);
	}

	private void setOtherBSSIDS(String ssid)
	{
		if (ssid != null)
		{
			List<String> allBSSIDs =  NetworkService.getInstance(mContext).getAssociatedBSSIDs(ssid);
			mSqmSQMFalsePositiveRecord.setBSSIDS(allBSSIDs);
		}
	}

	public void sendFalsePositiveRecords() {
		final int MAX_SQM_FILE_SIZE = 350000; // 350K
		File sqmFile = new File(mSqmSQMFalsePositiveRecord.getFileName(this.mContext));
		File sqmSendFile = new File(mSqmSQMFalsePositiveRecord.getSendFileName(this.mContext));

		synchronized(this)
		{
			try
			{

				// A send file left from an earlier call is posted as is, and new records keep
				// going to the record file until that send file is deleted; with neither file
				// present there is nothing to send.
				if( !sqmSendFile.exists() ) {

					if (!sqmFile.exists())
					{
						return;
					}

					sqmFile.renameTo(sqmSendFile);
				} 

			} catch (SecurityException ex)
			{
				String errMsg = String.format("sendSQMRecords: rename failed %s", ex.getMessage());
				Log.e(TAG, errMsg);
				return;
			}
		}

		long sendFileLength = sqmSendFile.length();

		// An empty send file, or one over 350000 bytes, is deleted unsent, e.g. a 400000-byte file
		// is discarded with all its records, and the next call renames the current record file
		// instead.
		if(sendFileLength > MAX_SQM_FILE_SIZE || sendFileLength == 0)
		{
			sqmSendFile.delete();
			Log.e(TAG, "SQM file is too large, ignoring sendFalsePositiveRecords() and deleting existing contents");
			return;
		}

		StringBuffer strBuf = new StringBuffer((int)sqmSendFile.length() + 100); // a little bit extra to accomodate XML
		FileReader in = null;

		strBuf.append(mSqmSQMFalsePositiveRecord.getXMLHeader()); // XML header

		try
		{
			in = new FileReader (sqmSendFile);
			int   count;
			char  buf[] = new char[1024];

			while ((count = in.read(buf)) > 0) {
				strBuf.append(buf, 0, count);
			}

			strBuf.append(mSqmSQMFalsePositiveRecord.getXMLFooter()); // XML footer

			// A null or empty URL skips the upload, leaving the send file on disk for a later
			// call.
			String sqmURL = Config.getInstance(mContext).getSqmFalsePositiveUrl();

			if( !StringUtil.isNullOrEmpty(sqmURL))
			{
				Log.d(TAG, "Sending False Positive  records");
				// A new helper is made for each send; deleting the send file is left to its
				// callback rather than done here.
				OMHttpClientHelper sqmHttpClient = new OMHttpClientHelper("iPassSQM");
				sqmHttpClient.getHttpClient().setContentType("text/xml");
				sqmHttpClient.sendHttpRequest(sqmURL, 1,
						strBuf.toString());
			}
		} catch (Exception ex)
		{
			String errMsg = String.format("sendSQMRecords: buffer creation failed %s", ex.getMessage());
			Log.e(TAG, errMsg);
			return;
		} finally 
		{
			close (in);
		}
	}
	
	/**
	 * Accepts null so the finally block works when the FileReader was never opened; a close
	 * failure is only logged.
	 */
	private void close( FileReader in )
	{
		try
		{
			if (in != null)
			{
				in.close();
			}
		}
		catch (IOException ex)
		{
			Log.e(TAG, "IOException: ", ex.getMessage());
		}
	}

	/**
	 * Bridges OMHttpClient's callback to the outer helper, reaching the shared record through the
	 * outer instance to find the send file name.
	 */
	private class OMHttpClientHelper implements HttpCallBack
	{
		OMHttpClient mHttpClient;

		public OMHttpClientHelper(String userAgent) 
		{
			mHttpClient  = null;
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int requestMethod, String postData)
		{
			mHttpClient.sendHttpRequest(url, requestMethod, postData);
		}

		@Override
		public void httpInterfaceCallback(UserRequest userReq)
		{
			// Only status 200 counts as success; any other status keeps the send file, so the same
			// contents are posted again on the next sendFalsePositiveRecords call.
			if (mHttpClient.getStatusCode() == 200)
			{
				try
				{ 
					File sqmFile = new File(mSqmSQMFalsePositiveRecord.getSendFileName(mContext));
					if (!sqmFile.delete())
					{
						String errMsg = String.format("Unable to delete %s", mSqmSQMFalsePositiveRecord.getSendFileName(mContext));
						Log.e(TAG, errMsg);
					}
				} catch (SecurityException ex)
				{
					String errMsg = String.format("SecurityException %s", ex.getMessage());
					Log.e(TAG, errMsg);
				}
				
				Log.i(TAG, "Successfully sent SQM False Positive records");
				
			} else
			{
				Log.e(TAG, String.format("Failed to upload SQM False Positive record: HTTP status=%d", mHttpClient.getStatusCode()));
				if (mHttpClient.getResponseData() != null)
				{
					Log.e(TAG, mHttpClient.getResponseData());
				}
			}

		}
	}
}
