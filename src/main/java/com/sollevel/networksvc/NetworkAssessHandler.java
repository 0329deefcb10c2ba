/*
 * Runs network assessment on its own event thread: callers post events through the public post
 * methods, and onEvent dispatches each one to a handler that fills the network's
 * NetworkAssessParams and then computes and broadcasts its confidence. A full assessment fills
 * list, confidence and history inputs once per network (guarded by the dir-params-assessed flag),
 * adds geocode input, then calls setConfidenceAndAnnotation. The geocode status and SSID list are
 * kept in handler fields from the last geocode event and are read by every later assessment.
 * Credential-state and Themis events clear the flag so the same networks are assessed again from
 * scratch.
 */
package com.sollevel.networksvc;

import android.content.Context;

import com.cytaren.networkassess.NetworkAssessParams;
import com.cytaren.networkassess.NetworkAssessResponse;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.BlacklistNetworkStore;
import com.sollevel.data.RecentConnectionRecord;
import com.sollevel.data.WhiteListNetworkStore;
import com.sollevel.database.RecentConnectionHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAssessUpdateEvent;
import com.sollevel.events.OMRecentConnectionHistoryEvent;
import com.sollevel.util.Log;
import com.sollevel.util.Util;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class provides access to Network Assessment library methods.
 *
 */

public class NetworkAssessHandler extends iPassHandlerThread
{            
    /**
     * Used as the handler thread name and as the log tag.
     */
    private static String TAG = "OM.NetworkAssessHandler";
    private static NetworkAssessHandler mInstance = null;
    private NetworkAssessHelper mNwAssessHelper;
    private List<String> mGeoCodeSSIDList;
    /**
     * Direct confidence used for the local source when the network record reports an INPR of -1,
     * so an unknown INPR counts as full confidence.
     */
    private final int DEFAULT_INPR = 100;
    /**
     * Last geocode status from a geocode event; it starts at 0, the not-available value, so
     * networks assessed before any geocode event get geocodeInfo 0.
     */
    private int mGeocodeStatus = 0;
    private static final int LIBRARY_SEARCH_POSITIVE = 1;
    private static final int LIBRARY_SEARCH_NEGATIVE = -1;
    @SuppressWarnings("unused")
    private static final int LIBRARY_SEARCH_NOT_AVAILABLE = 0;
    /**
     * Needed for the blacklist, whitelist and recent-connection stores, which are all looked up
     * through the context.
     */
    private Context mContext;
    
    /**
     * Constructor 
     *
     */
    public NetworkAssessHandler(Context context)
    {
        super(TAG);
        mContext = context;
        mNwAssessHelper = NetworkAssessHelper.getInstance(context);
        // The constructor also starts the thread, so callers need no separate start call;
        // uninitialize pairs with it by calling shutdown.
        super.start();
    }
    
    /**
     * Network Assessment event handler
     */
    @Override
    protected void onEvent(iPassHandlerThread.AbstractEvent evt)
    {
        if (evt != null)
        {
            try
            {
                // Dispatch compares exact classes, not instanceof, so an
                // AssessConnectionHistoryEvent never falls into the AssessNetworkEvent branch, and
                // an event of exactly AssessMultipleNetworksEvent matches no branch and is
                // dropped.
                Class<? extends iPassHandlerThread.AbstractEvent> type = evt.getClass();
                if (type.equals(AssessNetworkEvent.class))
                {
                    onHandleNetworkAssessEvent((AssessNetworkEvent)evt);
                }
                else if (type.equals(AssessGeocodeEvent.class))
                {
                    onHandleGeoAssessment((AssessGeocodeEvent)evt);
                }
                else if (type.equals(AssessCredStatusEvent.class))
                {
                    onHandleCredStatusAssessment((AssessCredStatusEvent)evt);
                }
                else if (type.equals(AssessConnectionHistoryEvent.class))
                {
                    onHandleConnHistoryAssessment((AssessConnectionHistoryEvent)evt);
                }
                else if (type.equals(AssessThemisResponseEvent.class))
                {
                    onHandleThemisResponseAssessment((AssessThemisResponseEvent)evt);
                }
            }
            catch (Exception e)
            {
                // Any exception from a handler is caught and logged here, so it does not propagate
                // out of onEvent.
                Log.e(TAG,
                        "Network AssessHandler raised exception while processing event:",
                                e.getMessage());
            }
        }
    }
    
    /**
     * Clean-up method 
     * 
     */
    public void uninitialize()
    {
        super.shutdown();
    }
        
    /*********************************
     * ASSESS EVENTS
     *********************************/
    
    class AssessNetworkEvent extends iPassHandlerThread.AbstractEvent
    {   
        protected WiFiNetwork mWifiNetwork;
        
        /**
         * Leaves mWifiNetwork null; a subclass using this constructor must assign it before the
         * event is posted.
         */
        protected AssessNetworkEvent(String name)
        {
            super(name);   
            /*
             * for subclasses that need to set the mWifiNetwork reference 
             */
        }
        
        public AssessNetworkEvent(WiFiNetwork network)
        {
            super("AssessNetworkEvent");
            mWifiNetwork = network;
        }
        
        public WiFiNetwork getNetwork()
        {
            return mWifiNetwork;
        }
    }    
    
    class AssessMultipleNetworksEvent extends iPassHandlerThread.AbstractEvent
    {   
    	protected ArrayList<WiFiNetwork> mWifiNetworkList;

        /**
         * Leaves mWifiNetworkList null; each subclass assigns it right after this call.
         */
        protected AssessMultipleNetworksEvent(String name)
        {
            super(name);   
            /*
             * for subclasses that need to set the mWifiNetworkList reference 
             */
        }
        
        public AssessMultipleNetworksEvent(ArrayList<WiFiNetwork> networkList)
        {
            super("AssessMultipleNetworksEvent");
            mWifiNetworkList = networkList;
        }
        
        public ArrayList<WiFiNetwork> getNetworkList()
        {
            return mWifiNetworkList;
        }
    }
    
    class AssessCredStatusEvent extends AssessMultipleNetworksEvent
    {
        public AssessCredStatusEvent(ArrayList<WiFiNetwork> wifiNetworkList)
        {
            super("AssessCredStatusEvent");
        	mWifiNetworkList = wifiNetworkList;
        }
    }

    class AssessThemisResponseEvent extends AssessMultipleNetworksEvent
    {
        public AssessThemisResponseEvent(ArrayList<WiFiNetwork> wifiNetworkList)
        {
            super("AssessThemisResponseEvent");
            mWifiNetworkList = wifiNetworkList;
        }
    }

    class AssessGeocodeEvent extends AssessMultipleNetworksEvent
    {
        /**
         * These shadow the handler's fields of the same names; onHandleGeoAssessment copies them
         * over to the handler.
         */
        private List<String> mGeoCodeSSIDList;
        private int mGeocodeStatus;

    	public AssessGeocodeEvent(int geostatus, ArrayList<WiFiNetwork> wifiNetworkList, List<String> ssidList)
        {
            // These assignments write the event's own fields, so the getters below return the
            // data this event was posted with.
            super("AssessGeocodeEvent");
        	mWifiNetworkList = wifiNetworkList;
        	mGeoCodeSSIDList = ssidList;
        	mGeocodeStatus = geostatus; 
        }
        
        public List<String> getSsidList()
        {
            return mGeoCodeSSIDList;
        }
        
        public int getGeocodeStatus()
        {
            return mGeocodeStatus;
        }    	
    }    

    class AssessConnectionHistoryEvent extends AssessNetworkEvent
    {
        /**
         * Taken from the history event when the event is built, so later changes to the source
         * event do not reach this record.
         */
        private RecentConnectionRecord mConnectionRecord;
        public AssessConnectionHistoryEvent(OMRecentConnectionHistoryEvent event, WiFiNetwork network)
        {
            super("AssessConnectionHistoryEvent");
            mWifiNetwork = network;
            mConnectionRecord = event.getConnectionRecord();
        }
        public RecentConnectionRecord getRecentConnectionRecord()
        {
            return mConnectionRecord;
        }    
    }    

    /********************************
     * EVENT HANDLERS 
     *******************************/
    private void onHandleNetworkAssessEvent(AssessNetworkEvent assessNetworkEvent)
    {
        if (assessNetworkEvent != null)
        {
            WiFiNetwork network = assessNetworkEvent.getNetwork();
            // Delegates so the same skip rules apply to posted and internal assessments.
            assessNetwork(network);
        }
    }

    /*
     * Assess the network if it is supported and not yet assessed.
     */
    protected void assessNetwork(WiFiNetwork network)
    {
        if (network != null)
        {
        	Log.i(TAG, "assessNetwork called for network= ", network.toString());
            // A network is assessed here only once until the flag is cleared; the credential and
            // Themis handlers clear it to force a new pass.
            if(!network.isDirParamsAssessed() && network.isAssessSupported())
            {
            	setDirAssessmentParams(mContext, network);
            	setGeoCodeAssessmentParams(network);
                setConfidenceAndAnnotation(network);
            }
            else
            {
            	Log.d(TAG, "Network already assessed or not supported= ", network.toString());            	
            }
        }    
    }
    
    private void onHandleGeoAssessment(AssessGeocodeEvent assessGeocodeEvent)
    {
        if (assessGeocodeEvent != null)
        {
            // Stored before the status check, so even a not-available status replaces the list and
            // status that later assessments will read.
            mGeoCodeSSIDList = assessGeocodeEvent.getSsidList();
            mGeocodeStatus = assessGeocodeEvent.getGeocodeStatus();

            // A not-available status only updates the stored state; no networks are reassessed,
            // and they pick up geocodeInfo 0 on their next assessment.
            if(mGeocodeStatus != LIBRARY_SEARCH_NOT_AVAILABLE)
            {
                ArrayList<WiFiNetwork> networkList = assessGeocodeEvent.getNetworkList();
                
                if (!isEmptyList(networkList))
                {
                    ListIterator<WiFiNetwork> it = networkList.listIterator();
                    while (it.hasNext()) 
                    {
                        WiFiNetwork wifiNet = (WiFiNetwork)it.next();
                        // Unsupported networks are skipped without any change to their params.
                        if (wifiNet.isAssessSupported())
                        {
                            setGeoCodeAssessment(wifiNet);
                        }
                    }
                }
                else
                {
                    Log.i(TAG, "no networks to assess");
                }
            }
        }
    }

    private void onHandleConnHistoryAssessment(AssessConnectionHistoryEvent assessConnectionHistoryEvent)
    {
        if (assessConnectionHistoryEvent != null)
        {
        	WiFiNetwork wifiNet = assessConnectionHistoryEvent.getNetwork();
            if (wifiNet != null)
            {
                if(!wifiNet.isAssessSupported())
                {
                    Log.i(TAG, "assess not required, return");
                }
                else 
                {
                    Log.i(TAG, "assessing history for",wifiNet.mSsid);
     	           
                    // Creates params so the history branch below can read clientHistory without a
                    // null check.
                    if (wifiNet.getAssessmentParams() == null) 
                    {
                        wifiNet.setAssessmentParams(new NetworkAssessParams());
                    }
                    
     	            // A network not yet assessed gets a full assessment, which reloads all history
     	            // from the store, so the single record is not added separately.
     	            if (!wifiNet.isDirParamsAssessed())
     	            {
     	                setDirAssessmentParams(mContext, wifiNet);
     	                setGeoCodeAssessmentParams(wifiNet);
     	                setConfidenceAndAnnotation(wifiNet);
     	            }
     	            else
     	            {
     	               // Already assessed: only the new record is put at the front of the existing
     	               // history, and confidence is recomputed only if the record was accepted.
     	               boolean done = setHistoryParam(assessConnectionHistoryEvent.getRecentConnectionRecord(), wifiNet.getAssessmentParams().clientHistory);
     	               if (done)
     	               {
     	                  setConfidenceAndAnnotation(wifiNet);
     	               }
     	            }
                }
            }
        }
    }
    
    private void onHandleCredStatusAssessment(AssessCredStatusEvent assessCredStatusEvent)
    {
        if (assessCredStatusEvent != null)
        {
        	ArrayList<WiFiNetwork> networkList = assessCredStatusEvent.getNetworkList();
        	if (!isEmptyList(networkList))
        	{
				ListIterator<WiFiNetwork> it = networkList.listIterator();
				while (it.hasNext()) 
				{
					WiFiNetwork network = it.next();
					if ((network != null) && network.isAssessSupported())
					{
						// The history lookup is just a gate: networks with no stored connections
						// are left as they are.
						List<RecentConnectionRecord> recentconnectionHistory =
							RecentConnectionHelper.getInstance(mContext).getClientHistory(
								network.mSsid, network.mBssid, 0);

						if ((recentconnectionHistory != null) && (recentconnectionHistory.size() > 0))
						{
							Log.i(TAG, "reassess due to credState for network=", network.mSsid);

							// Clearing the flag is required, otherwise assessNetwork would skip a
							// network it already assessed.
							network.setDirParamsAssessed(false); // to reset the params
							assessNetwork(network);
						}
					}
				}
        	}
        	else
        	{
        		Log.i(TAG, "no networks to assess");
        	}
        }
    }

    private void onHandleThemisResponseAssessment(AssessThemisResponseEvent assessThemisResponseEvent)
    {
        if (assessThemisResponseEvent != null)
        {
            ArrayList<WiFiNetwork> networkList = assessThemisResponseEvent.getNetworkList();
            if (!isEmptyList(networkList))
            {
                ListIterator<WiFiNetwork> it = networkList.listIterator();
                while (it.hasNext()) 
                {
                    WiFiNetwork network = it.next();
                    if (network != null)
                    {
                        if (network.isAssessSupported())
                        {
                            Log.d(TAG, "reassess due to themis response for network=", network.mSsid);
                            // Clearing the flag makes setDirAssessmentParams run again so the
                            // Themis branch can now be chosen.
                            network.setDirParamsAssessed(false); // to reset the params
                            assessNetwork(network);                            
                        }
                        
                        // Runs for each non-null network in the list, whether or not it supports
                        // assessment.
                        NetworkService.getInstance(mContext).setThemisRankingStatus(
                                network.mSsid, 50);
                    }
                }
            }
            else
            {
                Log.i(TAG, "no networks to assess");
            }
        }
    }

    private void setGeoCodeAssessmentParams(WiFiNetwork network)
    {
        if (network != null)
        {
        	if (network.getAssessmentParams() == null) 
        	{
        		network.setAssessmentParams(new NetworkAssessParams());
        	}
        	
            boolean bSsidFound = false;
            // With a positive status the value depends on the SSID: for list ["A"], network "A"
            // gets geocodeInfo 1 and network "B" gets -1.
            if (mGeocodeStatus == LIBRARY_SEARCH_POSITIVE)
            {
                if(mGeoCodeSSIDList != null && mGeoCodeSSIDList.contains(network.mSsid))
                {
                    bSsidFound = true;
            		network.getAssessmentParams().geocodeInfo = mGeocodeStatus;
                }
                if(!bSsidFound)
                {
                   network.getAssessmentParams().geocodeInfo = LIBRARY_SEARCH_NEGATIVE;
                }
            }
            else
            {
           	    // Any other status, such as 0 or -1, is copied unchanged to every network.
           	    network.getAssessmentParams().geocodeInfo = mGeocodeStatus;            	
            }
        }
    }
    
    private void setGeoCodeAssessment(WiFiNetwork network)
    {
        if (network != null && network.isAssessSupported())
        {
            if (network.getAssessmentParams() == null) 
            {
                network.setAssessmentParams(new NetworkAssessParams());
            }
        	
            // Direct params are filled only once, but geocode input is always refreshed and
            // confidence recomputed, so a new geocode status reaches already assessed networks.
            if (!network.isDirParamsAssessed())
            {
            	setDirAssessmentParams(mContext, network);
            }
        	
        	setGeoCodeAssessmentParams(network);
        	setConfidenceAndAnnotation(network);
        }
    }

    private void setDirAssessmentParams(Context context, WiFiNetwork network) 
    {
        if (network != null && (!network.isDirParamsAssessed()) && network.isAssessSupported())
        {
        	if (network.getAssessmentParams() == null) 
        	{
        		network.setAssessmentParams(new NetworkAssessParams());
        	}

		    // A known and usable Themis result takes priority over local list and INPR data.
		    if (network.isThemisStatusKnown() && network.canUseThemisResponse())
		    {
		        network.setAssessmentSource(NetworkAssessHelper.AssessmentSource.THEMIS);
		        network.getAssessmentParams().networkName = network.mSsid; 
		        if (network.hasEmptyThemisNetworksResponse())
		        {
		            // An empty Themis response marks the network as blacklisted with direct
		            // confidence 0; any other response whitelists it with 100.
		            network.getAssessmentParams().blackList = 1;
		            network.getAssessmentParams().whiteList = 0;
		            network.getAssessmentParams().dirConfidenceLevel = 0;
		        }
		        else
		        {
		            network.getAssessmentParams().blackList = 0;
		            network.getAssessmentParams().whiteList = 1;
		            network.getAssessmentParams().dirConfidenceLevel = 100;
		        }

		        // remove local history
		        network.getAssessmentParams().clientHistory.connectionHistory.clear();
		        
		        // reset the input using history
		        setHistoryParam(network.mSsid, network.mBssid, network.getAssessmentParams().clientHistory);
		        
		        // Marks the direct params as filled so later assessments and geocode updates skip
		        // this step.
		        network.setDirParamsAssessed(true);
		    }
		    else
		    {
		        // use the local INPR
	            network.setAssessmentSource(NetworkAssessHelper.AssessmentSource.LOCAL);
                // The local path uses the stored INPR plus the blacklist and whitelist stores,
                // each matched by SSID and BSSID.
                int inpr = network.mNwRec.getINPR();
                network.getAssessmentParams().networkName = network.mSsid; 
                network.getAssessmentParams().dirConfidenceLevel = (inpr == -1) ? DEFAULT_INPR : inpr;
                boolean isInBlacklist = BlacklistNetworkStore.getInstance(context).isNetworkBlacklisted(network.mSsid, network.mBssid);
                network.getAssessmentParams().blackList = isInBlacklist ? 1 : 0;
                boolean isInWhitelist = WhiteListNetworkStore.getInstance(context).isNetworkWhiteListed(network.mSsid, network.mBssid);
                network.getAssessmentParams().whiteList = isInWhitelist ? 1 : 0;
                
		        // History is cleared before reloading so repeated assessments do not add duplicate
		        // entries.
		        network.getAssessmentParams().clientHistory.connectionHistory.clear();
		        setHistoryParam(network.mSsid, network.mBssid, network.getAssessmentParams().clientHistory);
		        
                // Same flag as the Themis branch, so either source is filled only once until the
                // flag is cleared.
                network.setDirParamsAssessed(true);		    	
		    }
        }
    }

    private void setConfidenceAndAnnotation(WiFiNetwork network)
    {
        int confidence;
		// Themis-defined networks take their confidence directly; all others go through the
		// assessment library using the params filled above.
		if (network.isThemisDefinedNetwork())
		{
		    confidence = network.getThemisDerivedConfidence();
		}
		else
		{
	        confidence = getConfidence(network.mSsid, network.getAssessmentParams());
		}
		
		network.setConfidence(confidence);
		
        // Broadcast after each confidence update, including when the confidence is unchanged.
        EventCenter.getInstance().broadcast(new OMAssessUpdateEvent(network));
    }
    
    /*
     * Reassess the given (connected) network.
     */
    public void updateConnectionStringsSync(WiFiNetwork network, int errorCode, EnumConnectionStatus status)
    {
    	// Only recomputes and broadcasts confidence from the params already set; no direct,
    	// geocode or history input is refilled.
    	setConfidenceAndAnnotation(network);
    }
    
    /******************************
     * HELPER FUNCTIONS 
     *****************************/
    
    /**
     * call the network assessment library method.
     * 
     * @param networkName the network for which the confidence is to be found.
     * @param nwAssessParams the assessment parameters used to find the confidence.
     */
    private int getConfidence(String networkName, NetworkAssessParams nwAssessParams)
    {
    	Log.i("AssessNetwork for Network=", networkName);
    	
        NetworkAssessResponse networkResponse = new NetworkAssessResponse();

    	int retVal = mNwAssessHelper.assessNetwork(nwAssessParams, networkResponse);
            //When the library returns successfully we'll use the confidence returned otherwise we'll use the default.
        int confidenceLevel;
		// Only a return value of 1 counts as success; any other value yields the default
		// confidence of 3.
		if (retVal == 1) 
        {
			confidenceLevel = networkResponse.confidenceLevel;
		} 
        else 
        {
			confidenceLevel = 3;
			Log.i(TAG, "default confidence:", confidenceLevel);
		}
        return confidenceLevel;
    }
    
    private void setHistoryParam(String ssid, String bssid, NetworkAssessParams.ClientHistory clientHistoryParams)
    {
        try 
        {
            if(clientHistoryParams == null)
            {
                clientHistoryParams = new NetworkAssessParams.ClientHistory();
            }
            
            // Each stored record becomes one entry appended in the order the store returns them.
            List<RecentConnectionRecord> recentconnectionHistory = RecentConnectionHelper.getInstance(mContext).getClientHistory(
                    ssid, bssid, 0);
            if(recentconnectionHistory != null)
            {
                for(RecentConnectionRecord record: recentconnectionHistory)
                {
	                NetworkAssessParams.ClientHistory.ConnectionHistory connHistory = new NetworkAssessParams.ClientHistory.ConnectionHistory(record.getTimeStamp(), record.getConnectionStatus(),
	                        record.getConnectionStatusCode(), record.getRtnStatus(), record.getCredStatus());

	                clientHistoryParams.getHistoryList().add(connHistory);
                }

                // set the count to the actual number of entries
                clientHistoryParams.connectionHistoryCount = clientHistoryParams.getHistoryList().size();
            }
        } 
        catch (Exception e) 
        {
            Log.e(TAG, "setHistoryParam Exception: " + e.getMessage());
        }
        // Logged after the try block, so it also runs when reading history failed.
        Log.i(TAG, String.format("Number of connection history entries=%d", clientHistoryParams.connectionHistoryCount));
    }
    
    private boolean setHistoryParam(RecentConnectionRecord recentConnHistoryRecord, NetworkAssessParams.ClientHistory clientHistoryParams)
    {
        boolean result = false;
        try 
        {
            if(clientHistoryParams == null)
            {
                clientHistoryParams = new NetworkAssessParams.ClientHistory();
            }
            
            if(recentConnHistoryRecord != null)
            {
                // Records with an invalid BSSID are rejected and the method returns false, which
                // makes the caller skip the confidence update.
                if (!Util.isValidBssid(recentConnHistoryRecord.getBssid()))
                {
                    Log.i(TAG, "Not a valid bssid");
                    result = false;
                }
                else
                {
                    NetworkAssessParams.ClientHistory.ConnectionHistory connHistory = new NetworkAssessParams.ClientHistory.ConnectionHistory(recentConnHistoryRecord.getTimeStamp(),
                            recentConnHistoryRecord.getConnectionStatus(), recentConnHistoryRecord.getConnectionStatusCode(),
                            recentConnHistoryRecord.getRtnStatus(), recentConnHistoryRecord.getCredStatus());
                    // Inserted at index 0, so the newest record is first, ahead of the entries
                    // loaded from the store.
                    clientHistoryParams.getHistoryList().add(0, connHistory);
                    clientHistoryParams.connectionHistoryCount = clientHistoryParams.getHistoryList().size();
                    result = true;
                }
            }
        } 
        catch (Exception e) 
        {
            Log.e(TAG, "setHistoryParam Exception: " + e.getMessage());
        }
        Log.i(TAG, String.format("Number of connection history entries=%d", clientHistoryParams.connectionHistoryCount));
        return result;
    }

    /******************************
     * UTILITY FUNCTIONS
     *****************************/
	private boolean isEmptyList(ArrayList<WiFiNetwork> networkList) 
	{       
	    boolean isEmpty = true;
		// Null and size zero both count as empty, so handlers can pass an unchecked list.
		if ((networkList != null) && (networkList.size() > 0))
		{
			isEmpty = false;
		}
		return isEmpty;
	}
    
    public void postAssessConnectionHistory(OMRecentConnectionHistoryEvent event, WiFiNetwork wiFiNetwork)
    {
        // A null network is logged and never posted, so the history handler is not queued with
        // nothing to assess.
        if (wiFiNetwork==null)
        {
            Log.e(TAG, "error! no network to assess");
        	return;
        }
        AssessConnectionHistoryEvent assessEvent = new AssessConnectionHistoryEvent(event, wiFiNetwork);
        postEvent(assessEvent);        
    }
    
    /**
     * No null checks here; the geocode handler accepts a null network list and still stores the
     * status and SSID list.
     */
    public void postAssessGeostatus(int geocodeStatus, ArrayList<WiFiNetwork> networkList, List<String> ssidList)
    {
        AssessGeocodeEvent assessEvent = new AssessGeocodeEvent(geocodeStatus, networkList, ssidList);
        postEvent(assessEvent);        
    }

	public void postAssessNetwork(WiFiNetwork wifiNetwork) 
	{
	    // A null network is rejected here so the queued event always carries a network.
	    if (wifiNetwork == null)
        {
            Log.e(TAG, "error!! no network to assess");
        	return;
        }
        AssessNetworkEvent assessEvent = new AssessNetworkEvent(wifiNetwork);
        postEvent(assessEvent);
	}
	
	public void postAssessCredState(ArrayList<WiFiNetwork> networkList)
	{
		// Any exception from building or posting the event is logged and not thrown to the caller.
		try
		{
			AssessCredStatusEvent assessEvent = new AssessCredStatusEvent(networkList);
			postEvent(assessEvent);
		}
		catch (Exception ex)
		{
			if (ex != null)
			{
				Log.e(TAG, "Exception:", ex.getMessage());
			}
		}
	}

    public void postAssessThemisResponse(ArrayList<WiFiNetwork> networkList)
    {
        // Same as for credential state: a failure to post is logged, and the caller continues.
        try
        {
            AssessThemisResponseEvent assessEvent = new AssessThemisResponseEvent(networkList);
            postEvent(assessEvent);
        }
        catch (Exception ex)
        {
            if (ex != null)
            {
                Log.e(TAG, "Exception:", ex.getMessage());
            }
        }
    }
}
