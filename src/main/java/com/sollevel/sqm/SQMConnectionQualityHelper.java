package com.sollevel.sqm;

import android.content.Context;

import com.fendatro.smartconnect.connection.speedtest.SMCSpeedTestStats;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.ConnectionsProfilerXml;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.eventcenter.EventManager;
import com.sollevel.eventcenter.OMEventListener;
import com.sollevel.events.ConnectionQualityEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.sqmfilters.SQMFilters;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a connection quality record from speed test results and posts it to the SQM quality URL.
 * A record that has already been built is re-sent whenever the device comes back online.
 */
public class SQMConnectionQualityHelper {
	// SQM Connection test record
	private SQMConnectionQualityRecord mSqmConnectionQualityRecord;
	private String mSqmConnectionQualityRecordStr = "";
    private Context mContext;
    private static String TAG = "OM.SQMConnectionQualityHelper";
    private static SQMConnectionQualityHelper mSqmConnectionQualityHelper = null;
    
    private enum ConnectionMode {
        Internet,
        VPN,
        Corporate
    }
    
    public enum TestStatus {
        Success,
        Failed ,
        Cancelled
    }

    /**
     * The context given by the first caller is the one kept. Contexts passed on later calls are
     * ignored.
     */
    public static SQMConnectionQualityHelper getInstance(Context context) {
        if (mSqmConnectionQualityHelper == null) {
            mSqmConnectionQualityHelper = new SQMConnectionQualityHelper(context);
      
        }
		return mSqmConnectionQualityHelper;
	}
	
    /**
     * Each instance subscribes its own pair of listeners. Constructing more instances outside
     * getInstance therefore adds more subscriptions.
     */
    public SQMConnectionQualityHelper(Context context) {
        mSqmConnectionQualityRecord = new SQMConnectionQualityRecord();
        mContext = context;     
        EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new ConnectivityEventListener());
        EventManager.getInstance().attachListener(mConnectionQualityListener);
    }
    
	private void prepareConnectionQualityRecord(SMCSpeedTestStats SpeedTestStats, boolean isCancelRequest, String aSessionID) {

		// Averages are truncated toward zero by the int cast; for example, 12.9 becomes 12.
		int download = (int)SpeedTestStats.getAverageDownloadRate();
		int upload = (int)SpeedTestStats.getAverageUploadRate();
		int latency = (int)SpeedTestStats.getAverageRttTime();
		int packetLoss = SpeedTestStats.getPacketLossPercentage();
		
		String downloadStr = Integer.toString(download);
		String uploadStr = Integer.toString(upload);
		String latencyStr = Integer.toString(latency);
		String packetLossStr = Integer.toString(packetLoss);

		// initialize null strings
		String downloadSvr = "";
		String uploadSvr = "";
		

        // Fetch the download (and ping) server from the speed test stats
        // TODO: Log or report problem if URL is null?

        URL bestServer = SpeedTestStats.getBestServer();
        // A missing server is reported as an empty string.
        if (bestServer != null)
        	downloadSvr = bestServer.toString();

        URL uploadServer = SpeedTestStats.getUploadServer();
        if (uploadServer != null)
        	uploadSvr = uploadServer.toString();

       	String clientId = ApplicationPrefs.getInstance(mContext).getClientID();
    	// TODO: The profile ID / company ID used for the Connection Quality record may not be available at the time of the test.
        // Connection tests can be triggered from various entry points that precede profile download.
    	
        String profileId = Config.getInstance(mContext).getProfileID();
        String companyId = Config.getInstance(mContext).getCompanyID();
    	
        // TODO: Where to fetch the connection mode value from?
    	ConnectionMode connectionMode = ConnectionMode.Internet; //TODO: Hard-coded value
    	TestStatus testStatus = TestStatus.Failed; //TODO: Hard-coded value
        // The Failed start value is replaced: Cancelled when isCancelRequest is set, otherwise
        // Success; the listener then marks a failed test that was not cancelled Failed.
        if (isCancelRequest)
        	testStatus = TestStatus.Cancelled;
        else
        	testStatus = TestStatus.Success;

		if(mSqmConnectionQualityRecord != null) {
			this.setAttribute(SQMConnectionQualityRecord.CLIENTID, clientId);
			this.setAttribute(SQMConnectionQualityRecord.COMPANYID, companyId);
			this.setAttribute(SQMConnectionQualityRecord.PROFILEID, profileId);
			this.setAttribute(SQMConnectionQualityRecord.SESSIONID, aSessionID);
			// TIME changes on every call, so two prepared records never format identically.
			this.setAttribute(SQMConnectionQualityRecord.TIME, StringUtil.getCurrentTimeInUTC());
    		
			this.setAttribute(SQMConnectionQualityRecord.DOWNLOADRATE, downloadStr);
			this.setAttribute(SQMConnectionQualityRecord.UPLOADRATE, uploadStr);
			this.setAttribute(SQMConnectionQualityRecord.LATENCY, latencyStr);
			this.setAttribute(SQMConnectionQualityRecord.PACKETLOSS, packetLossStr);
			
			this.setAttribute(SQMConnectionQualityRecord.TESTMODE, ConnectionsProfilerXml.TestType.Manual.toString());
			this.setAttribute(SQMConnectionQualityRecord.TESTSTATUS, testStatus.toString());

            this.setAttribute(SQMConnectionQualityRecord.DOWNLOADSERVER, downloadSvr);
            this.setAttribute(SQMConnectionQualityRecord.UPLOADSERVER, uploadSvr);
			this.setAttribute(SQMConnectionQualityRecord.CONNECTIONMODE, connectionMode.toString());
		}
	}
	
	private String getConnectionQualityRecord(){
		String s1 = mSqmConnectionQualityRecord.getFormattedRecord(mContext);
		return s1;
	}
	
    private void setAttribute(String aAttribute, String aValue) {
    	mSqmConnectionQualityRecord.setAttribute(aAttribute, aValue);
    }


    private void sendQualityRecords() {
        // Send the connection test results to the server.
        // Check if client has registered with server. If so, only then
        // proceed with posting the connection quality record.
    	mSqmConnectionQualityRecord.setRecType(SQMConnectionQualityRecord.QUALITY_RECORD);
    	// The record type is set before the filter calls, so they receive the record with its type
    	// already in place.
    	if (SQMFilters.getInstance(mContext).isRecordingDisabled(mSqmConnectionQualityRecord)) {
			Log.i(TAG, "SQMFilters has turned off recording of  "+mSqmConnectionQualityRecord.getRecType());
    	} else {
    		// The filter runs before the record is formatted below, so any change it makes appears
    		// in the formatted string.
    		SQMFilters.getInstance(mContext).applyFilter(mSqmConnectionQualityRecord);

        int appActivatedState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();
        // The string is kept even when the app is not activated. This lets the connectivity
        // listener try sending it again once the device is online.
        mSqmConnectionQualityRecordStr = getConnectionQualityRecord();
            // 2: application is activated
            if (appActivatedState == 2) {

                // Read the stored quality record from file
                SQMDataCollector sqmDC = SQMDataCollector.getInstance(mContext);
			String lastSentRecord = sqmDC.ReadFromDisk(mSqmConnectionQualityRecord);
                // A record identical to the last one written to disk is not posted again. Because
                // TIME differs per preparation, this mostly stops a reconnect from re-posting a
                // record already sent.
                if (!mSqmConnectionQualityRecordStr.equals(lastSentRecord)) {

                    // Send the record to server

                    String url = Config.getInstance(mContext).getSqmConnectionQualityUrl();
                    if (!StringUtil.isNullOrEmpty(url)) {

                        Log.i(TAG, "Sending connection quality record");

                        OMHttpClientHelper httpClient = new OMHttpClientHelper("iPassSQM");
                        httpClient.getHttpClient().setContentType("text/xml");
                        // 1: POST request
                        httpClient.sendHttpRequest(url, 1,
                                mSqmConnectionQualityRecordStr);              
                        //Store the quality records to file
                		writeRecordToFile();
                    } else
                        Log.e(TAG, "SQM client URL is null");
                	// This is logged whenever the record differs from the stored one, whether or
                	// not a URL was configured.
                	Log.i(TAG, mSqmConnectionQualityRecordStr);
                }
            }
        }
    }
    
    private void writeRecordToFile() {
    	SQMDataCollector sqmDC = SQMDataCollector.getInstance(mContext);
		sqmDC.WriteSQMRecord(mSqmConnectionQualityRecord, mSqmConnectionQualityRecordStr);
	}
    
	/**
	 * The callback only logs the HTTP status. Nothing here retries the upload or rolls back the
	 * stored file.
	 */
	private class OMHttpClientHelper implements HttpCallBack {
		OMHttpClient mHttpClient = null;
		public OMHttpClientHelper(String userAgent) {
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient() {
			return mHttpClient;
		}

		public void sendHttpRequest(String aURL, int reqType, String aPostData) {
			mHttpClient.sendHttpRequest(aURL, reqType, aPostData);
		}

	    @Override
	    public void httpInterfaceCallback(UserRequest userReq) {
	        int statusCode = mHttpClient.getStatusCode();
	        
	        // TODO: make sure record is retained until sent successfully
	        
	        switch (statusCode) {
	            case HttpURLConnection.HTTP_OK:
	                Log.i(TAG, "connection quality record upload successful");
	                break;
	            case HttpURLConnection.HTTP_BAD_REQUEST:
	                Log.e(TAG, "Bad request");
	                break;
	            case HttpURLConnection.HTTP_INTERNAL_ERROR:
	                Log.e(TAG, "internal error");
	                break;
	            default:
	            	Log.e(TAG, "status code: ",
	                        Integer.toString(statusCode),
	                        " Failed to upload quality record");
	        }
	    }
	}
  
  private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent> {
        @Override
        public void onEvent(OMConnectivityEvent event) {
            // If the device went online and a quality record has been built,
            // send it to the server now.
            if (event.getConnectionState() == EnumConnectionState.ONLINE
            		&& !StringUtil.isNullOrEmpty(mSqmConnectionQualityRecordStr)) {
                // This re-sends the string already built, without preparing it again, so its TIME
                // stays unchanged.
                sendQualityRecords();
            }
        }
    }

  private OMEventListener<ConnectionQualityEvent> mConnectionQualityListener = new OMEventListener<ConnectionQualityEvent>(ConnectionQualityEvent.class) {
      @Override
      public void onEvent(ConnectionQualityEvent connectionEvent) {
          String state = connectionEvent.getStats().getState();
          String sessionId = connectionEvent.getSessionId();
          boolean isCancelRequest = false;


          if (state.equals("com.iPass.OpenMobile.CONNECTION_TEST_COMPLETED") && connectionEvent.getIsSucceed()) {

              SMCSpeedTestStats connectionTestStats = connectionEvent.getStats();

              prepareConnectionQualityRecord(connectionTestStats,isCancelRequest,sessionId);
              sendQualityRecords();
          } else {
              // The flag matters only for the failure branch below.
              if (state.equals("com.iPass.OpenMobile.CONNECTION_TEST_CANCELED"))
                  isCancelRequest = true;
          }

          // This check is independent of the state branch above. A failed event is prepared and
          // sent here, and marked Cancelled when its state was the cancel state, otherwise Failed.
          if (!connectionEvent.getIsSucceed()) {
              SMCSpeedTestStats connectionTestStats = connectionEvent.getStats();

            prepareConnectionQualityRecord(connectionTestStats,isCancelRequest,sessionId);
            if (!isCancelRequest)
                setAttribute(SQMConnectionQualityRecord.TESTSTATUS, TestStatus.Failed.toString());
            sendQualityRecords();
        }
      }
  };
}
