/*
 * Builds a JSON query from a payload of pending Wi-Fi access point requests, sends it to the
 * Kronos REST endpoint taken from Config, and turns the reply into ThemisAPResponse objects that
 * are announced through EventCenter. processNewNetworks stores the payload in mNetworksPayload,
 * serializes its pending list with the getJSON methods, and sends the request synchronously
 * through OMHttpClientHelper, whose processResponse parses a 200 reply in handleSuccessResponse. A
 * fully parsed reply clears mNetworksPayload; if it is still set afterwards, pending requests are
 * matched against ThemisHandler's cache instead. Successes travel as ThemisScanListResponseEvent
 * through this handler thread's onEvent and are rebroadcast as OMThemisFindAPResponseEvent with
 * status 200, while requests left pending are broadcast directly with status -1.
 */
package com.sollevel.themis;

import android.content.Context;
import android.location.Location;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main interface to build and send the Themis Rest query and handle its response
 *
 *	Request fields:
 *  "pl"  : platform ("android")
 *  "pv"  : profile ID and version
 *  "lat", "lng" : only if a location is available
 *  "aps" : array of {"s": hex SSID, "b": array of BSSIDs, "se": 1 or 0}
 *  "ks"  : kronos state, null when sent from the app
 */
public class ThemisRestHelper extends iPassHandlerThread {
    public static final String TAG = "OM.ThemisRestHelper";

    /**
     * Static, so it is shared by every instance and each constructor call overwrites it; the
     * Config, NetworkService and ApplicationPrefs lookups in this class all use it.
     */
    private static Context sContext;
    private static ThemisRestHelper mThemisRestHelper;

    private static final String PLATFORM_ANDROID = "android";
    
    /**
     * Source of cached responses for getResponsesFromCache; uninitialize sets it to null.
     */
    private ThemisHandler mThemisHandler;

    /**
     * Payload of the request in flight. processNewNetworks sets it, the body builder and response
     * code read it, and handleSuccessResponse sets it back to null once a 200 reply is fully
     * handled, which is how processResponse decides whether to fall back to the cache.
     */
    private ThemisNetworksPayload mNetworksPayload;
    
    /**
     * Starts the handler thread as part of construction, so no separate start call is needed.
     */
    public ThemisRestHelper(Context context, ThemisHandler handler) {
        super(TAG);
        super.start();
        sContext = context;
        mThemisHandler = handler;
    }

    /**
     * Shuts the handler thread down and drops the ThemisHandler reference that the cache lookup
     * uses.
     */
    public void uninitialize() {
        super.shutdown();
        mThemisHandler = null;
    }

    // Sends the pending networks to the Themis REST API
    public synchronized int processNewNetworks(ThemisNetworksPayload networksPayload) {
        int retVal = -1;
        
        // A null payload sends nothing. The method is synchronized because it shares
        // mNetworksPayload with the response code, and since the send is synchronous the whole
        // round trip, parsing and event posting happen inside the lock.
        if (networksPayload != null) {
            Log.d(TAG, "processNewNetworks via Rest called for networks= ", networksPayload.getPendingAPRequestListString());
            try {
            	// Must be stored before getJSONObjectforFindAP, which reads the location from
            	// mNetworksPayload. An exception thrown before or during the send is only logged,
            	// so no response event is broadcast for it.
            	mNetworksPayload = networksPayload;
            	ArrayList<ThemisAPRequest> pendingNetworksList = networksPayload.getPendingAPRequestList();
                JSONObject findAccessPointsRecord = getJSONObjectforFindAP(pendingNetworksList); 
                String scanListQueryData = findAccessPointsRecord.toString();
                String kronosRestAPQueryApi =  Config.getInstance(sContext).getKronosRestAPQueryApi();
                OMHttpClientHelper httpHelper = new OMHttpClientHelper("iPassKronos");
                // Sends synchronously; processResponse runs before this call returns and does all
                // of the event posting.
                httpHelper.sendHttpRequest(pendingNetworksList, kronosRestAPQueryApi, 1, scanListQueryData.toString(), true, OMHttpClientHelper.HTTP_TIMEOUT);
            } catch (Exception e) {
                Log.e(TAG,  "processNewNetworks Exception: " + e.getMessage());
            }
        }
        return retVal;
    }


    
    /**
     * Joins profile ID and version with ".V"; for example ID "123" and version "4" give "123.V4".
     */
    private String getProfileIDString() {
		String profileID = Config.getInstance(sContext).getProfileID();
		String profileVersion = ".V" + Config.getInstance(sContext).getProfileVersion();
		String profileIDString = profileID + profileVersion;
		return profileIDString;
	}

    /**
     * Builds the request body. It reads the location from mNetworksPayload, so that field must be
     * set first. A JSONException is logged and the partly filled object is still returned.
     */
    public  JSONObject getJSONObjectforFindAP(ArrayList<ThemisAPRequest> networkList) {

		JSONObject findAccessPointsRecord = new JSONObject();
		try {
			
			findAccessPointsRecord.put("pl",PLATFORM_ANDROID);
			findAccessPointsRecord.put("pv",getProfileIDString());

			Location location = mNetworksPayload.getLocation();
			// lat and lng are added together or not at all.
			if (location != null)
			{
				findAccessPointsRecord.put("lat", location.getLatitude());
				findAccessPointsRecord.put("lng", location.getLongitude());
			}

			// A null list leaves aps out; an empty list gives "aps": [].
			if (networkList != null) {
				findAccessPointsRecord.put("aps",getJSONArrayForNetworkList(networkList));
			}
			// With org.json, putting a Java null removes the key instead of writing a JSON null,
			// so the body carries no ks field.
			findAccessPointsRecord.put("ks",null);
		} catch (JSONException e) {
			Log.e(TAG, "Exception:",e.getMessage());
		}
		return findAccessPointsRecord;
	}


	/**
	 * One object per request, in list order; an empty list gives an empty array.
	 */
	public JSONArray getJSONArrayForNetworkList(ArrayList<ThemisAPRequest> networkList) {
		JSONArray networkRecordsArr = new JSONArray();
		for (int i = 0; i < networkList.size(); i++) {
			ThemisAPRequest netRec = networkList.get(i);
			networkRecordsArr.put(getJSONObjectforNetwork(netRec));
		}
		return networkRecordsArr;
	}

	/**
	 * The SSID goes out hex encoded with StringUtil.asciiToHex, and handleSuccessResponse decodes
	 * the s field of the reply with hexToAscii. se is 1 when mIsOpen is true, else 0.
	 */
	public JSONObject getJSONObjectforNetwork(ThemisAPRequest netRec) {

		JSONObject networkRecord = new JSONObject();
		try {
			String ssidHex = StringUtil.asciiToHex(netRec.mSsid);
			networkRecord.put("s", ssidHex);
			networkRecord.put("b", getJSONArrayForBSSIDList(netRec));
			networkRecord.put("se", netRec.mIsOpen ? 1 : 0);

		} catch (JSONException e) {
			Log.e(TAG,  "JSONException: " + e.getMessage());
		}

		return networkRecord;
	}

	/**
	 * Copies the BSSID strings in order, unchanged.
	 */
	public JSONArray getJSONArrayForBSSIDList(ThemisAPRequest netRec) {

		JSONArray bSSIDSArr = new JSONArray();
		for (int i = 0; i < netRec.mBSSIDList.size(); i++) {
			String stripBssid = netRec.mBSSIDList.get(i);
			bSSIDSArr.put(stripBssid);
		}
		return bSSIDSArr;
	}
	
	
	/**
	 * Ignores its argument and returns the same fixed b and s values with no se field; b here is a
	 * single string, not the array that getJSONObjectforNetwork builds.
	 */
	public  JSONObject getJSONObjectforDummyNetwork(ThemisAPRequest netRec) {

		JSONObject networkRecord = new JSONObject();
		try {
			networkRecord.put("b","0023046F287D");
			networkRecord.put("s","54544E45542057694669"); 
		} catch (JSONException e) {
			Log.e(TAG,  "JSONException: " + e.getMessage());
		}

		return networkRecord;
	}
	
    /**
     * Only an event whose class is exactly ThemisScanListResponseEvent is handled; any other type,
     * including a subclass, is ignored. Exceptions are logged and not rethrown.
     */
    @Override
    protected void onEvent(AbstractEvent evt) {
        if (evt != null) {
            try {
                Class type = evt.getClass();
                if (type.equals(ThemisScanListResponseEvent.class)) {
                    onHandleThemisResponseEvent((ThemisScanListResponseEvent)evt);
                }
            } catch (Exception e) {
                Log.e(TAG, "ThemisRestHelper raised exception while processing ThemisScanListResponseEvent event:", e.getMessage());
            }
        }
    }
    
    /**
     * Carries a finished result from the HTTP code to onEvent: the request list, the response list
     * and timings in wall-clock milliseconds. HttpQueryTime is always measured from the HTTP send,
     * even when StartTime is the earlier query start.
     */
    class ThemisScanListResponseEvent extends iPassHandlerThread.AbstractEvent {

        protected ArrayList<ThemisAPResponse> mAPResponseList;
        /**
         * The initial empty list is replaced by the constructor's argument.
         */
        ArrayList<ThemisAPRequest> mNetworkRequestList = new ArrayList<ThemisAPRequest>();
        public final long DnsQueryTime,HttpQueryTime,StartTime,EndTime;

	    public ThemisScanListResponseEvent(ArrayList<ThemisAPRequest> networkRequestList, ArrayList<ThemisAPResponse> apResponseList, long dnsQueryTime, long httpQueryTime, long httpstartTime, long httpendTime) {
	        super("ThemisScanListResponseEvent");
	        mAPResponseList = apResponseList;
	        mNetworkRequestList = networkRequestList;
	        DnsQueryTime = dnsQueryTime; 
	        HttpQueryTime = httpQueryTime;
	        StartTime = httpstartTime; 
	        EndTime = httpendTime;
	    }

	    public ArrayList<ThemisAPResponse> getAPResponseList() {
	        return mAPResponseList;
	    }

	    public ArrayList<ThemisAPRequest> getNetworkRequestList() {
	        return mNetworkRequestList;
	    }
	    
	}
    /**
     * The status is always 200 here, including when every success came from the cache in
     * processResponse.
     */
    private void onHandleThemisResponseEvent(ThemisScanListResponseEvent scanListResEvent) {
        if (scanListResEvent != null) {
            ArrayList<ThemisAPResponse> networkResponseList = scanListResEvent.getAPResponseList();
            OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(scanListResEvent.getNetworkRequestList(), networkResponseList, 200, scanListResEvent.DnsQueryTime, scanListResEvent.HttpQueryTime, scanListResEvent.StartTime, scanListResEvent.EndTime); 
            EventCenter.getInstance().broadcast(findAPResponseEvent);
        }
    }

	
   /**
    * Moves each pending request that has a cached response into the payload's succeeded lists,
    * adding request and response together so both lists grow by one. Requests whose SSID has no
    * OMNetwork or no cached response stay pending.
    */
   private void getResponsesFromCache(ThemisNetworksPayload networksPayload)
    {
    	int i;
    	ArrayList<ThemisAPRequest> 		pendingAPRequestList  	= networksPayload.getPendingAPRequestList();
    	ArrayList<ThemisAPRequest> 		succededRequestList  	= networksPayload.getSucceededAPRequestList();
    	ArrayList<ThemisAPResponse> 	succeededResponse  		= networksPayload.getSucceededResponseList();
    	
    	int pendingRequestListSize 		= pendingAPRequestList.size();
    	ThemisAPRequest req;
    	
    	// Go in backwards because we are removing elements from the requestlist
    	for (i=pendingRequestListSize-1; i>=0; i--)
    	{
    		// For pending [A, B, C] with only B cached: i=2 keeps C, i=1 moves B, i=0 keeps A,
    		// leaving pending [A, C] and succeeded [B].
    		req = pendingAPRequestList.get(i);

    		String ssid = req.mSsid;
            OMNetwork omNetwork = NetworkService.getInstance(sContext).getOMNetwork(ssid);
            if (omNetwork != null) {
            	ThemisAPResponse cachedResponse = mThemisHandler.getCachedResponse(omNetwork, true);
            	if (cachedResponse != null) {
            		succededRequestList.add(req);
            		succeededResponse.add(cachedResponse);
    				pendingAPRequestList.remove(i);
            	} 
            }
    	}
    }
   
   
   /**
    * Wraps one OMHttpClient; processNewNetworks creates a new helper for every request. Request
    * and response bodies are kept out of the logs.
    */
   private class OMHttpClientHelper implements HttpCallBack {

       OMHttpClient mHttpClient = null;

   	   /**
   	    * Timeout handed to OMHttpClient on every send.
   	    */
   	   final static int HTTP_TIMEOUT = 20;

   	    public OMHttpClientHelper(String userAgent)
   	    {
           mHttpClient = new OMHttpClient(this, userAgent);
           mHttpClient.setContentType("application/json");
           mHttpClient.setLogResponseData(false);
           mHttpClient.setLogPostData(false);
   	    }

   	    public OMHttpClient getHttpClient() {
   	        return mHttpClient;
   	    }

   	public void sendHttpRequest(ArrayList<ThemisAPRequest> networkRequestList, String url, int method, String postData, boolean sync,
   							int timeout) {
   		// Taken before the send so the reported HTTP time covers the whole round trip and parsing.
   		long startTime = System.currentTimeMillis();
   		mHttpClient.sendHttpRequest(url, method, postData, sync, HTTP_TIMEOUT);
   		processResponse(networkRequestList, startTime);
   	}
   	
       public void processResponse(ArrayList<ThemisAPRequest> networkRequestList, long startTime) {

   		// Only 200 is parsed. Any other status, including a request that got no response at all,
   		// or a 200 reply that could not be handled, falls back to the cache.
   		if (mHttpClient.getStatusCode() == 200) {
   			try {
   				processHttpResponse(networkRequestList,  mHttpClient.getResponseData(), startTime);
   			} catch (SecurityException e) {
   				String msg = String.format("SecurityException %s", e.getMessage());
   				Log.e(TAG,  msg);
   			}
   			Log.d(TAG,  "Successfully processed response from Themis server");
   		}
   		// mNetworksPayload is still set unless handleSuccessResponse got through the whole reply,
   		// so this block covers non-200 statuses and replies that failed to parse.
   		if (mNetworksPayload != null) {
   			long endTime = System.currentTimeMillis();
   			Log.i(TAG,  "Failed to get response from Themis server..., rechecking cache ", mHttpClient.getExceptionMessage());
   			// Cache hits are moved into the payload's succeeded lists before the two checks below
   			// read them.
   			getResponsesFromCache(mNetworksPayload);
  
   	    	if (mNetworksPayload.hasSuccessfulResponses())
   	    	{
		   		// Send notification with all the successful networks
	    		ThemisScanListResponseEvent responseEvent = new ThemisScanListResponseEvent(mNetworksPayload.getSucceededAPRequestList(), mNetworksPayload.getSucceededResponseList(), mNetworksPayload.getDnsQueryTime(), endTime - startTime, startTime, endTime );
	    		// Goes through the handler thread to onEvent, which rebroadcasts it with status
	    		// 200.
	    		postEvent(responseEvent);
   	    	}

   	    	// Requests with neither a server nor a cached answer are broadcast with a null
   	    	// response list and status -1.
   	    	if (!mNetworksPayload.getPendingAPRequestList().isEmpty()) {
   	    		// Notify the caller of the requests that are still pending
   	    		OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(mNetworksPayload.getPendingAPRequestList(), null, -1, mNetworksPayload.getDnsQueryTime(), endTime - startTime, startTime, endTime);
   	    		EventCenter.getInstance().broadcast(findAPResponseEvent);
   	    	}
   		}
   	}

   	    private void processHttpResponse(ArrayList<ThemisAPRequest> networkRequestList, String responseData, long startTime) {
   		try  {
    		handleSuccessResponse(networkRequestList, responseData, startTime);
  		} catch (Exception e) {
    		Log.e(TAG, e.getMessage());
   		}
   	}
   	    
    /**
     * response will contain a list of APs and their availability
     * @param responseJson The JSON returned from Themis RestAPI server
     */
    private void handleSuccessResponse(ArrayList<ThemisAPRequest> networkRequestList, String responseJson, long startTime) {
        try {
            // A missing required key or a wrong type throws and aborts the whole reply; the catch
            // below logs it, mNetworksPayload stays set, and processResponse then falls back to
            // the cache.
            JSONObject jsonResponseObject = new JSONObject(responseJson);
            // responses to send back to the caller
            ArrayList<ThemisAPResponse> APsResponseList = new ArrayList<ThemisAPResponse>(); 
   
            // Get Kronos state at overall response level
            ThemisAPResponse.EnumKronosState usage = ThemisAPResponse.EnumKronosState.use;
            // A missing or null ks keeps the default use.
            if (!jsonResponseObject.isNull("ks")) {
                // valueOf needs the exact enum name. An unknown value throws, and the request
                // falls back to the cache.
                usage = ThemisAPResponse.EnumKronosState.valueOf(jsonResponseObject.getString("ks"));
            } else
            {
                Log.i(TAG,  "handleSuccessResponse: ks value is null");
            }
            
            // aps is required; its absence throws.
            JSONArray jsonAPArray = jsonResponseObject.getJSONArray("aps");
            for (int iAPs=0; iAPs < jsonAPArray.length(); iAPs++) {
                JSONObject apObj = jsonAPArray.getJSONObject(iAPs);
                ThemisAPResponse scannedAPResponse = new ThemisAPResponse(ThemisAPResponse.Source.REST);

                // The single top-level state is copied into every AP response.
                scannedAPResponse.setKronosState(usage);
                
                // pr, s and mss are optional: a missing or null value is only logged and the field
                // keeps its default.
                if (!apObj.isNull("pr")) {
                    scannedAPResponse.setProfileRestricted(apObj.getInt("pr"));
                } else
                {
                    Log.i(TAG,  "handleSuccessResponse: pr value is null");
                }
                 
                if (!apObj.isNull("s")) {
                	
                    String ssid = apObj.getString("s");
                    // An empty decode is logged, but the response is still kept in the list.
                    scannedAPResponse.mSSID = StringUtil.hexToAscii(ssid);

                    if (StringUtil.isNullOrEmpty(scannedAPResponse.mSSID))
                    {
                    	Log.e(TAG, String.format("handleSuccessResponse: Invalid ssid value in response : %s", ssid ));
                    }
                } else
                {
                    Log.i(TAG,  "handleSuccessResponse: ssid value is null");
                }
                if (!apObj.isNull("mss")) {
                    int minSigStrength = apObj.getInt("mss");
                    scannedAPResponse.mMinSignalStrength = minSigStrength;
                } else
                {
                    Log.i(TAG,  "handleSuccessResponse: min Signal Strength value is null");
                }

                // b is required, unlike the fields above.
                JSONArray jsonBSSIDArray = apObj.getJSONArray("b");
                int bssidCount = jsonBSSIDArray.length();
                // Stays 0 when as is absent, which is the count the summary log then reports.
                int networksCount = 0;
                
                for(int iBSSID = 0; iBSSID< jsonBSSIDArray.length(); iBSSID++){
                    String bssid = jsonBSSIDArray.getString(iBSSID);
                    scannedAPResponse.mBSSIDList.add(bssid);
                }

                // Each entry of as becomes one ThemisNetworksResponse; t, ps and pb are optional,
                // and a missing one is logged as null, -1 and -1.
                if (!apObj.isNull("as")) {
                    JSONArray jsonNetworksArray = apObj.getJSONArray("as");
                    networksCount = jsonNetworksArray.length();
                    for (int iNetworks=0; iNetworks<networksCount;iNetworks++) {

                    	ThemisNetworksResponse  networksResponse = new ThemisNetworksResponse();
                    	
                        JSONObject networksObj = jsonNetworksArray.getJSONObject(iNetworks);

                        String type = null;
                        if (!networksObj.isNull("t")) {
                            type = networksObj.getString("t");
                        	networksResponse.mType = type;
                        } else
                        {
                            Log.i(TAG,  "handleSuccessResponse: type value is null");
                        }

                        int predictedSuccess = -1;
                        if (!networksObj.isNull("ps")) {
                            predictedSuccess = networksObj.getInt("ps");
                            networksResponse.setPredictedSuccess(predictedSuccess);
                        } else
                        {
                            Log.i(TAG,  "handleSuccessResponse: predictedSuccess value is null");
                        }
                        
                        int probe = -1;
                        if (!networksObj.isNull("pb")) {
                            probe = networksObj.getInt("pb");
                        	networksResponse.mProbe = probe;
                        } else
                        {
                            Log.i(TAG,  "handleSuccessResponse: probe value is null");
                        }
                        
                        scannedAPResponse.getThemisNetworksResponse().add(networksResponse);
                        Log.i(TAG, String.format("SSID=%s(%s), BSSID count=%s, network=%s, type=%s, predictedSuccess=%s, probe=%s",
                        		scannedAPResponse.mSSID, StringUtil.asciiToHex(scannedAPResponse.mSSID), bssidCount, iNetworks+1, type, predictedSuccess, probe));
                    }
                }

                Log.i(TAG, String.format("SSID=%s(%s), BSSID Count=%s, networks count=%s, mss=%s, canUse=%s, pr=%s",
                		scannedAPResponse.mSSID, StringUtil.asciiToHex(scannedAPResponse.mSSID), bssidCount, networksCount,
                		scannedAPResponse.mMinSignalStrength,
                		scannedAPResponse.canUse(),
                		scannedAPResponse.getProfileRestricted()));

                APsResponseList.add(scannedAPResponse);
                
            }

            // dncs, when present, is saved to preferences under ThemisRestAPQueryDncs; it does not
            // change how this reply is handled.
            if (!jsonResponseObject.isNull("dncs")) {
                int doNotCallSecs = jsonResponseObject.getInt("dncs");
                // Store the donotCallSecs value from server into application preference
                ApplicationPrefs.getInstance(sContext).setThemisDncs("ThemisRestAPQueryDncs", doNotCallSecs);
            } else
            {
                Log.i(TAG,  "handleSuccessResponse: doNotCallSecs value is null");
            }

            // Add the successful cached responses to the response
        	if (mNetworksPayload.hasSuccessfulResponses())
        	{
        		// Successes already held in the payload are appended after the server's answers in
        		// both lists; networkRequestList is the list passed in, so it is extended in
        		// place.
        		networkRequestList.addAll(mNetworksPayload.getSucceededAPRequestList());
        		APsResponseList.addAll(mNetworksPayload.getSucceededResponseList());
        	}

    		// Use the query start time when a DNS query was made
        	long KronosStartTime = startTime;
        	// With a DNS time above zero the reported start moves back to the payload's query
        	// start. For example query start 940, HTTP start 1000, end 1800 give StartTime 940 and
        	// HttpQueryTime 800.
        	if (mNetworksPayload.getDnsQueryTime() > 0)
        	{
        		KronosStartTime = mNetworksPayload.getQueryStartTime();
        	}
        	long endTime = System.currentTimeMillis();
            // Send event with the response
        	ThemisScanListResponseEvent responseEvent = new ThemisScanListResponseEvent(networkRequestList, APsResponseList, mNetworksPayload.getDnsQueryTime(), endTime - startTime, KronosStartTime, endTime );
   			// Posted to the handler thread; clearing mNetworksPayload right after tells
   			// processResponse the reply was handled, so no cache fallback or -1 broadcast follows.
   			postEvent(responseEvent);
            // Processing complete
            mNetworksPayload = null;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

        /**
         * Does nothing; this helper reads status and body from mHttpClient right after the
         * synchronous send returns.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq) {
        }
   }
}
