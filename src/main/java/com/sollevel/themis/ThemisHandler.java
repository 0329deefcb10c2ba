/*
 * Decides a Themis status for nearby Wi-Fi networks, using a local cache first and then DNS or
 * REST lookups, and runs the work on a background worker thread. Callers post OMNetworksEvent
 * batches. The uncached networks are reposted as NewNetworksFoundEvent and routed to REST or DNS
 * depending on connectivity. When DNS leaves requests pending, OnDnsRequestFailedEvent comes back
 * through the same queue for a REST fallback. Results are broadcast on EventCenter as
 * OMThemisFindAPResponseEvent. A separate EventCenter path answers single-network
 * OMFindThemisStatusEvent requests from the cache or through a DNS-only lookup.
 */
package com.sollevel.themis;

import android.content.Context;
import android.location.Location;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionResultEvent;
import com.sollevel.events.OMFindThemisStatusEvent;
import com.sollevel.events.OMFindThemisStatusResultEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.osplugin.location.LocationHelper;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.db.CacheManager;
import com.sollevel.themis.dns.ThemisAPQueryResponseProcessor;
import com.sollevel.themis.dns.ThemisDnsHandler;
import com.sollevel.themis.probe.ThemisProbeManager;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.ActivityDetectionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.OMDetectedActivity;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues network events and processes them on a background worker thread.
 * 
 * This class also allows its users to post events. Posted events are also
 * processed in background.
 * 
 */
public class ThemisHandler extends iPassHandlerThread
{
	private static ThemisHandler mInstance = null;
	private static String TAG = "OM.ThemisHandler";
	/**
	 * Performs REST lookups and receives this handler so that it can call back into it.
	 */
	private ThemisRestHelper mThemisRestHelper;
	private CacheManager mCacheManager;
	private Context mContext;
	private FindThemisStatusEventHandler mFindThemisStatusEventHandler;
	private ConnectivityEventListener mConnectivityEventListener;
	private ProvisionReceiver mProvisionReceiver;
	private ApplicationPrefs mAppPrefs;
	private ThemisProbeManager mThemisProbeManager;
	private DnsResponseReceiver mDnsResponseReceiver;
	/**
	 * Shared DNS handler for batch lookups; its completions go to mDnsResponseReceiver and not to
	 * the per-request handlers built in FindThemisStatusEventHandler.
	 */
	private ThemisDnsHandler mThemisDnsHelper = null;
	
	public ThemisHandler(Context context)
	{
		super(TAG);
		// The worker thread is started before any helper exists, and the EventCenter subscriptions
		// are made last, so subscriber callbacks only begin once every field below is assigned.
		super.start();

		mContext = context;
		mThemisRestHelper = new ThemisRestHelper(context, this);
		mCacheManager = new CacheManager(context, this);
		
		mDnsResponseReceiver = new DnsResponseReceiver();
		mThemisDnsHelper = new ThemisDnsHandler(context, mDnsResponseReceiver);

		mAppPrefs = ApplicationPrefs.getInstance(context);
		// mThemisProbeManager stays null when probing is disallowed or when the ThemisUtil device
		// check matches, so uninitialize null-checks it.
		if (mAppPrefs.allowThemisProbe() && !ThemisUtil.isSamsungJellyBean())
		{
			mThemisProbeManager = new ThemisProbeManager(context, mCacheManager);
		}		

		mConnectivityEventListener = new ConnectivityEventListener();
		mFindThemisStatusEventHandler = new FindThemisStatusEventHandler();
		EventCenter.getInstance().subscribe(OMFindThemisStatusEvent.class, mFindThemisStatusEventHandler);
		EventCenter.getInstance().subscribe(OMConnectionResultEvent.class, mConnectivityEventListener);

		mProvisionReceiver = new ProvisionReceiver();
		EventCenter.getInstance().subscribe(OMProvisionEvent.class, mProvisionReceiver);
	}
	
	public void uninitialize()
	{
		// Unsubscribing comes first so that no EventCenter callback reaches helpers that are
		// uninitialized below, and the worker thread is shut down last.
		EventCenter.getInstance().unsubscribe(mFindThemisStatusEventHandler);
		EventCenter.getInstance().unsubscribe(mConnectivityEventListener);
		EventCenter.getInstance().unsubscribe(mProvisionReceiver);

		if (mThemisProbeManager != null)
			mThemisProbeManager.uninitialize();

		mThemisRestHelper.uninitialize();
		mCacheManager.unregisterCacheMaintenanceReceiver(mContext);
		super.shutdown();
	}

	@Override
	protected void onEvent(AbstractEvent event)
	{
		if (event != null)
		{
			try
			{
				Class<? extends AbstractEvent> eventType = event.getClass();
				// Dispatch uses exact class equality, so an event of a subclass (for example a
				// NewNetworksFoundEvent as a NetworksFoundEvent) only reaches the branch for its
				// own class.
				if (eventType.equals(NewNetworksFoundEvent.class))
				{
					onHandleNewNetworksFoundEvent((NewNetworksFoundEvent) event);
				}
				
				if (eventType.equals(OMNetworksEvent.class))
				{
					onHandleOMNetworksEvent((OMNetworksEvent) event);
				}
				if (eventType.equals(OnDnsRequestFailedEvent.class))
				{
					
					onHandleDnsRequestFailedEvent((OnDnsRequestFailedEvent) event);
				}
			} 
			catch (Exception e)
			{
				// Any exception from a handler is logged and swallowed so the worker thread keeps
				// processing later events.
				Log.e(TAG, "Network AssessHandler raised exception while processing event:", 
							e.getMessage());
			}
		}
	}

	private void processNewNetworks(ThemisNetworksPayload networksPayload)
	{
		if (networksPayload != null)
		{
			ConnectionManagerSM cm = ConnectionManagerSM.getInstance(mContext);
			// REST is used directly on Wi-Fi. Otherwise DNS is tried when associated or
			// isMdsConnected, and REST is the fallback only when DNS could not start and
			// isMdsRoaming is false. With none of these conditions the payload is dropped without
			// a broadcast.
			if (cm.isWifiConnected())
			{
				processNewNetworksOverREST(networksPayload);
			}
			else
			{
				if (cm.isAssociated() || cm.isMdsConnected())
				{
					boolean processing = processNewNetworksOverDNS(
																mThemisDnsHelper, 
																networksPayload, 
																mThemisDnsHelper.mResponseProcessor);
					if (!processing)
					{
						// need to check if mobile is roaming, if yes we stop here
						if (!cm.isMdsRoaming())
						{
							/*
							 * With mobile data and as possible fall back,
							 * If we are unable to initiate DNS query.
							 * then we send these networks to REST service
							 */
							processNewNetworksOverREST(networksPayload);
						}
					}
				}
			} // else
		} // networksPayload != null
	}
	
	/**
	 * Returns true only when a DNS query was actually started. False means the response processor
	 * was null, the throttle refused, DNS is disabled in debug settings, or dnsHandler declined
	 * the payload.
	 */
	private boolean processNewNetworksOverDNS(ThemisDnsHandler dnsHandler, 
								ThemisNetworksPayload networksPayload, 
								ThemisAPQueryResponseProcessor apQueryResponseProcessor)
	{
		boolean processing = false;
		long currentTimeMillis = System.currentTimeMillis();				
		// The DNS and REST paths each keep their own last-call time and dncs value under separate
		// preference keys, so throttling one does not block the other.
		long lastCallTime = mAppPrefs.getThemisLastCallTime("ThemisDnsAPQueryLastCallTime");
		int dncs = mAppPrefs.getThemisDncs("ThemisDnsAPQueryDncs");
		
		if (apQueryResponseProcessor != null && 
				ThemisUtil.canInitiateAPICall(currentTimeMillis, lastCallTime, dncs) && 
				!ThemisDebugSettings.isDNSDisabled())
		{
			Log.d(TAG, "processNewNetworks via dns called for networks= ", networksPayload.getPendingAPRequestListString());
			// The call time is stored before the query starts, so an attempt counts against the
			// throttle even when processNewNetworks then returns false.
			mAppPrefs.setThemisLastCallTime("ThemisDnsAPQueryLastCallTime", currentTimeMillis);
			processing = dnsHandler.processNewNetworks(networksPayload, apQueryResponseProcessor);
		}
		return processing;
	}
	
	/**
	 * Either starts a REST lookup or, when throttled or disabled, immediately broadcasts the
	 * pending requests with status -1 and no responses, so listeners always get a result for the
	 * payload.
	 */
	private void processNewNetworksOverREST(ThemisNetworksPayload networksPayload)
	{
		long currentTimeMillis = System.currentTimeMillis();							
		long lastCallTime = mAppPrefs.getThemisLastCallTime("ThemisRestAPQueryLastCallTime");
		int dncs = mAppPrefs.getThemisDncs("ThemisRestAPQueryDncs");

		if (ThemisUtil.canInitiateAPICall(currentTimeMillis, lastCallTime, dncs) && 
			!ThemisDebugSettings.isRESTDisabled())
		{
			mAppPrefs.setThemisLastCallTime("ThemisRestAPQueryLastCallTime", currentTimeMillis);
			mThemisRestHelper.processNewNetworks(networksPayload);					
		}
		else
		{
			/*
			 * REST call not allowed now: report the pending requests
			 * with an unknown status.
			 */
			 OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
					networksPayload.getPendingAPRequestList(), 
					null, -1, 
					networksPayload.getDnsQueryTime(),
					0,
					0,
					0);
			EventCenter.getInstance().broadcast(findAPResponseEvent);
		}
	}

	
	private void onHandleNewNetworksFoundEvent(NewNetworksFoundEvent newNetworksFoundEvent)
	{
		if (newNetworksFoundEvent != null)
		{
			ArrayList<ThemisAPRequest> networkList = newNetworksFoundEvent.getNetworkList();
			if (!isEmptyList(networkList))
			{
				ThemisNetworksPayload payload = new ThemisNetworksPayload();
				payload.setPendingAPRequestList(networkList);				
				// The last known location is attached to every batch sent to DNS or REST.
				payload.setLocation(getLocation());
				processNewNetworks(payload);
			}
			else
				Log.i(TAG, "no networks to process"); // TODO - better error
														// message
		}
	}

	private void onHandleOMNetworksEvent(OMNetworksEvent networksEvent)
	{
		if (networksEvent != null)
		{
			ArrayList<OMNetwork> networkList = networksEvent.getNetworkList();
			if (networkList != null && networkList.size() > 0)				
			{
				processOMNetworks(networkList);
			}
			else
				Log.i(TAG, "no networks to process"); // TODO - better error
														// message
		}
	}
	
	/**
	 * DNS results with pending requests arrive here through the worker queue. They are retried
	 * over REST only when isMdsConnected and not isMdsRoaming; otherwise the same -1 result that a
	 * throttled REST call produces is broadcast.
	 */
	void onHandleDnsRequestFailedEvent(OnDnsRequestFailedEvent evt)
	{
		ConnectionManagerSM cm = ConnectionManagerSM.getInstance(mContext);
		ThemisNetworksPayload networksPayload = evt.getNetworksPayload();
		
		if (cm.isMdsConnected() && !cm.isMdsRoaming())
		{
			processNewNetworksOverREST(networksPayload);
		}	
		else
		{
			Log.i(TAG, String.format("Dns request failed, not forwarding to REST, MB connected = %s, MB Roaming = %s", 
											cm.isMdsConnected(), cm.isMdsRoaming()));
			OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
					networksPayload.getPendingAPRequestList(), 
					null, -1, 
					networksPayload.getDnsQueryTime(),
					0,
					0,
					0);
			EventCenter.getInstance().broadcast(findAPResponseEvent);
		}
	}
	
	public void deleteAllCachedData()
	{
		mCacheManager.deleteAll();
	}

	public void performCacheMaintenance()
	{
		mCacheManager.deleteExpiredUnknownRows();
	}

	/**
	 * Cache lookup by SSID alone; no expiry handling happens in this class.
	 */
	public boolean isSsidInCache(String ssid)
	{
		return mCacheManager.isSsidPresentInCache(ssid);
	}

	private boolean isEmptyList(ArrayList<ThemisAPRequest> networkList)
	{
		boolean isEmpty = true;
		if (networkList != null && networkList.size() > 0)
			isEmpty = false;

		return isEmpty;
	}

	public void postNewNetworksFound(ArrayList<ThemisAPRequest> networkList)
	{
		try
		{
			NewNetworksFoundEvent networksEvent = new NewNetworksFoundEvent(networkList);
			// Only queues the event; the lookup itself runs later on the worker thread in onEvent.
			postEvent(networksEvent);
		} catch (Exception ex)
		{
			if (ex != null)
				Log.e(TAG, "Exception:", ex.getMessage());
		}
	}

	public void postProcessNetworks(ArrayList<OMNetwork> omNetworks)
	{
		try
		{
			OMNetworksEvent networksEvent = new OMNetworksEvent(omNetworks);
			postEvent(networksEvent);
		} 
		catch (Exception ex)
		{
			if (ex != null)
				Log.e(TAG, "Exception:", ex.getMessage());
		}
	}

	/**
	 * Splits the networks into cache hits and new requests. Hits are broadcast at once with status
	 * 200. Misses get a ranking status and, when processing is allowed, are reposted as a
	 * NewNetworksFoundEvent. Networks whose status already blocks processing are skipped entirely.
	 */
	private void processOMNetworks(ArrayList<OMNetwork> omNetworks)
	{
		try
		{
			ArrayList<ThemisAPRequest> networkRequestList = new ArrayList<ThemisAPRequest>();
			ArrayList<ThemisAPResponse> cachedResponses = new ArrayList<ThemisAPResponse>();
			// Evaluated once per batch. When it is false, the cache lookup is told to ignore
			// expiry, so stale entries still answer instead of nothing.
			boolean canProcessNewNetworks = canProcessNewNetworks();

			if (omNetworks != null && omNetworks.size() > 0)
			{
				for (OMNetwork omNetwork : omNetworks)
				{
					if (!isThemisStatusKnownOrInProgress(omNetwork))
					{
						ThemisAPResponse cachedResponse = mCacheManager
								.getResponse(omNetwork, !canProcessNewNetworks);
						if (cachedResponse != null)
						{
							cachedResponses.add(cachedResponse);
						} else
						{
							List<WiFiNetwork> wifiNetworksList = omNetwork.getWifiNetworks();
							if (wifiNetworksList.size() > 0)
							{
								// One request is built per OMNetwork from all of its Wi-Fi
								// entries. The SSID of the last non-null entry is kept, BSSIDs
								// with empty stripped values are dropped, and mIsOpen becomes true
								// if any entry lacks security. Example: a secured entry with BSSID
								// a and an open entry with BSSID b give mBSSIDList [a, b] and
								// mIsOpen true.
								ThemisAPRequest ap = new ThemisAPRequest();
								ap.mIsOpen = false; // false by default

								for (WiFiNetwork network : wifiNetworksList)
								{
									if (network != null)
									{
										ap.mSsid = network.mSsid;
										if (!StringUtil.isNullOrEmpty(network.mStrippedBssid))
											ap.mBSSIDList.add(network.mStrippedBssid);
										if (!ap.mIsOpen)
											ap.mIsOpen = !network.hasSecurity();
									}
								}

								// A network with no usable stripped BSSID produces no request and
								// gets no ranking status change.
								if (ap.mBSSIDList.size() > 0)
									networkRequestList.add(ap);
							}
						}
					}
				}
			}
			if (networkRequestList.size() > 0)
			{
				// Networks sent for processing are marked in progress (1);
				// when processing is not allowed they are marked skipped (100).
				if (canProcessNewNetworks)
				{
					for (ThemisAPRequest apRequest : networkRequestList)
					{
						// Setting status 1 before posting makes isThemisStatusKnownOrInProgress
						// skip these SSIDs on later batches while the lookup is running.
						NetworkService.getInstance(mContext).setThemisRankingStatus(apRequest.mSsid, 1);
					}
					Log.i(TAG, "New networks for processing " + ThemisAPRequest.getLogString(networkRequestList));
					postNewNetworksFound(networkRequestList);
				} 
				else
				{
					for (ThemisAPRequest apRequest : networkRequestList)
					{
						NetworkService.getInstance(mContext).setThemisRankingStatus(apRequest.mSsid, 100);
					}
				}
			} else
			{
				Log.d(TAG, "no networks found to assess using Themis Server");
			}

			if (cachedResponses.size() > 0)
			{
				OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
						null, cachedResponses, 200, 0, 0, 0, 0);
				
				EventCenter.getInstance().broadcast(findAPResponseEvent);
			}

		} 
		catch (Exception ex)
		{
			if (ex != null)
				Log.e(TAG, "Exception:", ex.getMessage());
		}
	}

	/**
	 * Returns true, which blocks processing, unless at least one Wi-Fi entry has ranking status -1
	 * or 100. Example: statuses [1, 100] return false after the second entry, so the network is
	 * looked up again. An OMNetwork with no Wi-Fi entries returns true.
	 */
	private boolean isThemisStatusKnownOrInProgress(OMNetwork omNetwork)
	{
		boolean preventProcessing = true;
		List<WiFiNetwork> wifiNetworkList = omNetwork.getWifiNetworks();
		for (WiFiNetwork network : wifiNetworkList)
		{
			int themisRankingStatus = network.getThemisRankingStatus();
			switch (themisRankingStatus)
			{
			case -1:
			case 100:
				preventProcessing = false;
			}

			if (!preventProcessing)
			{
				break;
			}
		}
		return preventProcessing;
	}

	/**
	 * Requires the activated state value 2 plus either association or an online connection; any
	 * other activation state is logged and refused.
	 */
	private boolean canProceed()
	{
		boolean proceed = false;
		if (mAppPrefs.getAppActivatedState() == 2)
		{
			ConnectionManagerSM cm = ConnectionManagerSM.getInstance(mContext);
			if (cm.isAssociated() || cm.isOnline())
				proceed = true;
		}
		else
		{
			Log.i(TAG, "App is not activated, cant process, current state is = "
					+ ApplicationPrefs.getAppActivatedStateString(mAppPrefs.getAppActivatedState()));
		}
		return proceed;

	}
	/**
	 * No new lookups are started while the last detected activity is walking, running, cycling or
	 * in a vehicle, or while Wi-Fi is connecting. An unknown activity (null) falls through to the
	 * connectivity checks.
	 */
	private boolean canProcessNewNetworks()
	{
		boolean canProcess = false;

		OMDetectedActivity lastDetectedActivity = ActivityDetectionUtil.getLastDetectedActivity();
		if (lastDetectedActivity != null)
		{
			switch (lastDetectedActivity.getActivityType())
			{
			case WALKING:
			case RUNNING:
			case ON_BICYCLE:
			case IN_VEHICLE:
				return canProcess;
			}
		}
		
		ConnectionManagerSM cm = ConnectionManagerSM.getInstance(mContext);
		if (!cm.isWifiConnecting() && canProceed())
		{
			canProcess = true;
		}
		return canProcess;
	}

	/**
	 * Responses that themselves came from the cache are not written back, so their stored entry is
	 * left unchanged.
	 */
	public void updateCache(WiFiNetwork network, ThemisAPResponse apResponse)
	{
		if (apResponse.getSource() != ThemisAPResponse.Source.CACHE)
		{
			mCacheManager.add(network, apResponse);
		}
	}

	public ThemisAPResponse getCachedResponse(OMNetwork network, boolean ignoreExpiryTime)
	{
		return mCacheManager.getResponse(network, ignoreExpiryTime);
	}

	private Location getLocation()
	{
		return LocationHelper.getInstance(mContext).getLastLocation();
	}
	
	private class ProvisionReceiver extends OMEventReceiver<OMProvisionEvent>
	{
		@Override
		public void onEvent(OMProvisionEvent event)
		{
			ProvisionManager.ProvisionOperationState operationState = event.getOperationState();
			ProvisionManager.ProvisionResult result = event.getResult();

			if (operationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
			{
				if (result == ProvisionManager.ProvisionResult.SUCCESS)
				{
					Log.i(TAG, "Profile updated. Reset cached response expiry time");
					// After a successful provisioning, cached response expiry times are reset;
					// other states and results are ignored.
					mCacheManager.resetExpiryTime();
				}
			}
		}
	}
	
	private class ConnectivityEventListener extends OMEventReceiver<OMConnectionResultEvent>
	{
		@Override
		public void onEvent(OMConnectionResultEvent event)
		{
			if (event != null)
			{
				BaseNetwork baseNetwork = event.getNetwork();
				// Only Wi-Fi connections that reach CONNECTED update the cache; every other status
				// and network type is ignored.
				if (baseNetwork.getNetworkType() == EnumOMNetworkType.WIFI)
				{
					WiFiNetwork wiFiNetwork = (WiFiNetwork)baseNetwork;
					switch (event.getStatus())
					{
						case CONNECTED:
							mCacheManager.upgradeSuccessfullyConnectedNetwork(wiFiNetwork);
							break;

						default:
							break;
					}
				}
			}
		}
	}

	private class FindThemisStatusEventHandler extends OMEventReceiver<OMFindThemisStatusEvent>
	{
		@Override
		public void onEvent(OMFindThemisStatusEvent event)
		{
			// Handles a one-network status request outside the worker queue. The cache is checked
			// with expiry respected, then a DNS-only lookup is made. Every path ends in an
			// OMFindThemisStatusResultEvent, true for a response and false otherwise.
			final WiFiNetwork network = event.getNetwork();
			ThemisAPResponse response = null;
			
			OMNetwork omNetwork = NetworkService.getInstance(mContext).getOMNetwork(network.mSsid);
			if (omNetwork != null)
			{
				response = mCacheManager.getResponse(omNetwork, false);
			}
			if (response != null)
			{
				// The cached response is applied to the network before the result event, so
				// listeners see the updated network; it is also rebroadcast with status 200, like
				// batch cache hits.
				network.setThemisNetworksResponse(mContext, response);
				EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, true));
				
				ArrayList<ThemisAPResponse> cachedResponses = new ArrayList<ThemisAPResponse>();
				cachedResponses.add(response);
				OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
						null, cachedResponses, 200, 0, 0, 0, 0);
				
				EventCenter.getInstance().broadcast(findAPResponseEvent);
			} 
			else
			{
				if (!canProceed())
				{
					EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, false));
				} 
				else
				{
					ThemisAPRequest apRequest = new ThemisAPRequest();
					apRequest.mSsid = network.mSsid;

					// BSSIDs come from NetworkService for the SSID and are stripped through the
					// network; empty stripped values are skipped, and a request with no BSSIDs
					// fails immediately.
					List<String> bssids = NetworkService.getInstance(mContext)
							.getAssociatedBSSIDs(network.mSsid);
					for (String bssid : bssids)
					{
						String strippedBssid = network.stripBssid(bssid);
						if (!StringUtil.isNullOrEmpty(strippedBssid))
							apRequest.mBSSIDList.add(strippedBssid);
					}
					apRequest.mIsOpen = !network.hasSecurity();
					if (apRequest.mBSSIDList.size() == 0)
					{
						EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, false));
					}
					else
					{
						ArrayList<ThemisAPRequest> list = new ArrayList<ThemisAPRequest>();
						list.add(apRequest);

						ThemisNetworksPayload payload = new ThemisNetworksPayload();
						payload.setPendingAPRequestList(list);
						payload.setLocation(getLocation());
						// A dedicated DNS handler routes the completion to
						// handleFindThemisStatusResult instead of DnsResponseReceiver. This path
						// therefore has no REST fallback and does not store a dncs value, but it
						// shares the DNS last-call throttle with batch lookups.
						ThemisDnsHandler handler = new ThemisDnsHandler(
								mContext, new ThemisAPQueryResponseProcessor.ResponseProcessingCompleted() { 
						
										@Override
										public void onResponseProcessingCompleted(ThemisNetworksPayload networksPayload, int doNotCallSecs)
										{
											handleFindThemisStatusResult(network, networksPayload);
										}
						});
						boolean processed = processNewNetworksOverDNS(handler, payload, handler.mResponseProcessor);
						if (!processed)
						{
							EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, false));
						}
					}
				}
			}
		}

		/**
		 * Only the first succeeded response is used for the network. It is applied, cached and the
		 * network reassessed before the result event, so listeners see the assessed state. Ranking
		 * status 2 marks it so later batches skip it.
		 */
		private void handleFindThemisStatusResult(WiFiNetwork network, ThemisNetworksPayload payload)
		{
			if (payload.hasSuccessfulResponses())
			{
				ArrayList<ThemisAPResponse> responses = payload.getSucceededResponseList();
				network.setThemisRankingStatus(2);
				ThemisAPResponse response = responses.get(0);
				network.setThemisNetworksResponse(mContext, response);
				updateCache(network, responses.get(0));
				network.setDirParamsAssessed(false);
				NetworkService.getInstance(mContext).assessNetworkSync(network);
				EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, true));

				// broadcast the themis response for further processing
				OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
						payload.getSucceededAPRequestList(), 
						payload.getSucceededResponseList(), 
						200, 
						payload.getDnsQueryTime(), 
						0, 
						payload.getQueryStartTime(), 
						payload.getQueryEndTime());
				EventCenter.getInstance().broadcast(findAPResponseEvent);
			} 
			else
			{
				EventCenter.getInstance().broadcast(new OMFindThemisStatusResultEvent(network, false));
			}
		}
	}
	
	private class DnsResponseReceiver implements ThemisAPQueryResponseProcessor.ResponseProcessingCompleted
	{
		@Override
		public void onResponseProcessingCompleted(ThemisNetworksPayload networksPayload, int doNotCallSeconds)
		{
			// Any pending request sends the whole payload back through the worker queue for the
			// REST fallback, and succeeded responses are not broadcast here in that case. The dncs
			// value is stored in both cases.
			if (networksPayload.isAnyPending())
			{
				postEvent(new OnDnsRequestFailedEvent(networksPayload));
			}
			else				
			{
				OMThemisFindAPResponseEvent findAPResponseEvent = new OMThemisFindAPResponseEvent(
						networksPayload.getSucceededAPRequestList(), 
						networksPayload.getSucceededResponseList(), 
						200,
						networksPayload.getDnsQueryTime(), 
						0, 
						networksPayload.getQueryStartTime(),
						networksPayload.getQueryEndTime());
				EventCenter.getInstance().broadcast(findAPResponseEvent);
			}
			mAppPrefs.setThemisDncs("ThemisDnsAPQueryDncs", doNotCallSeconds);
		}
	}
	
	/**
	 * The name passed to AbstractEvent differs per subclass, and routing in onEvent is by runtime
	 * class.
	 */
	class NetworksFoundEvent extends AbstractEvent
	{
		protected ArrayList<ThemisAPRequest> mThemisAPRequestList;

		protected NetworksFoundEvent(String name)
		{
			super(name);
		}
		
		public NetworksFoundEvent(ArrayList<ThemisAPRequest> networkList)
		{
			super("NetworksFoundEvent");
			mThemisAPRequestList = networkList;
		}

		public ArrayList<ThemisAPRequest> getNetworkList()
		{
			return mThemisAPRequestList;
		}

	}
	
	class NewNetworksFoundEvent extends NetworksFoundEvent
	{
			
		public NewNetworksFoundEvent(ArrayList<ThemisAPRequest> wifiNetworkList)
		{
			// The named protected constructor is used so that the event gets its own name, and the
			// list is then set directly.
			super("NewNetworksFoundEvent");
			this.mThemisAPRequestList = wifiNetworkList;
		}
	}

	class OMNetworksEvent extends AbstractEvent
	{
		protected ArrayList<OMNetwork> mOMNetworksList;
	
		protected OMNetworksEvent(String name)
		{
			super(name);
		}
		
		public OMNetworksEvent(ArrayList<OMNetwork> networkList)
		{
			super("OMNetworksEvent");
			mOMNetworksList = networkList;
		}
		
		public ArrayList<OMNetwork> getNetworkList()
		{
			return mOMNetworksList;
		}
	}	
	
	/**
	 * Carries a DNS payload with pending requests back onto the worker thread for
	 * onHandleDnsRequestFailedEvent.
	 */
	class OnDnsRequestFailedEvent extends AbstractEvent
	{
		private final ThemisNetworksPayload mNetworksPayload;
		
		public OnDnsRequestFailedEvent(ThemisNetworksPayload networksPayload)
		{
			super("OnDnsRequestFailedEvent");
			mNetworksPayload = networksPayload;
		}

		ThemisNetworksPayload getNetworksPayload()
		{
			return mNetworksPayload;
		}
	}
}
