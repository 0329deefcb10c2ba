package com.sollevel.auth.gis.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gis.events.AuthSuccessEvt;
import com.sollevel.auth.gis.events.AuthenticateEvt;
import com.sollevel.auth.gis.events.LookupFailedEvt;
import com.sollevel.auth.gis.payload.LookupPayload;
import com.sollevel.auth.gis.util.GISMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.data.Config;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

/**
 * looks up the GIS login URL of a hotspot
 *
 */
public class LookupState extends GISState {

	
	/**
	 * Counts 302 responses that carry no GIS tags and PROXY_DETECTED replies. It is reset in onEnter, so the limit
	 * applies per lookup.
	 */
	protected int mCurrentRedirectCount;
	/**
	 * Fallback URL for a PROXY_DETECTED reply that gives no next URL.
	 */
	String mLastURL;
	/**
	 * Handed to AuthenticateEvt. It starts from config and is replaced in startLookup whenever a
	 * payload exists.
	 */
	String mOriginatingServer;
    private String[] mTlsProtocols;
	
	public LookupState(StateMachine owner) {
		this("LookupState", owner);
	}
	
	public LookupState(String stateName, StateMachine owner) {
		super(stateName, owner);
	}

	/**
	 * Entry point for LookupState; the LookupPayload contains either the data
	 * from the original request, or the start URL of the lookup
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		
		// reset counter which counts # of redirects
		mCurrentRedirectCount = 0;
		
		// last requested URL, reused when the proxy gives no next URL
		mLastURL = "";	
		
		mOriginatingServer = Config.getInstance(mAppContext).getAmIOnUrl();
		LookupPayload pLoad = (LookupPayload) getPayload();
		startLookup(pLoad);
	}
	
	/**
	 * called by onEnter
	 * @param pLoad payload passed to this state on entry
	 */
	protected void startLookup(LookupPayload pLoad) {
		if (pLoad == null) {
			Log.e(TAG, "No sniff URL configured");
			// No request is sent. The lookup fails at once with 17001.
			notifyLookupFailure(17001);			
		}
		else {
			// in some cases, the data from the original request is passed in the payload
			// if this data is available, just use it, and note the original host name
			// which may be referenced later
			HttpResponse rd = pLoad.getHttpResonseData();
            // Stored before any request, because continueLookup and AuthenticateEvt both read it.
            mTlsProtocols = pLoad.getTLSProtocols();
			// When the original response is supplied, the first request is skipped and that
			// response is parsed directly.
			if (rd != null) {
				mOriginatingServer = rd.getURL();
				mLastURL = mOriginatingServer;
				processHttpResponse(rd);
			}
			else {
				mOriginatingServer = pLoad.getStartUrl();
				continueLookup(mOriginatingServer);
			}			
		}
	}
	
	/**
	 * sends the lookup request to the given URL
	 * @param sURL URL to request
	 */
	protected void continueLookup(String sURL)
	{
		Log.i(TAG, String.format("lookup URL: %s", sURL));
		
		// Each hop appends its own count and URL pair, so the accumulator keeps the whole chain.
		addLeafAccumulator(new OMLeafAccumulator("GISRedirectCount", String.valueOf(mCurrentRedirectCount)));
		addLeafAccumulator(new OMLeafAccumulator("LookupURL", sURL));
		
        final OMHttpClient httpClient =  new HttpFactory().getApacheInstance(Constants.USER_AGENT, mTlsProtocols);
		
		//send HTTP request (0: plain GET)
        httpClient.sendHttpRequest(sURL, 0, null, new AsyncHttpHandler() {

			@Override
			public void onSuccess(HttpResponse response) {
				int responseCode = response.getResponseCode();
				switch (responseCode) {
					case 200:
					case 302:
						processHttpResponse(response);
						break;
					default:
						Log.e(TAG, String.format("GIS failure: HTTP code = %d", responseCode));
						addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
						// A negative code reported as success maps to 19103. Any other code except
						// 200 and 302 maps to 17001.
						if(responseCode<0){
                            notifyLookupFailure(19103);

						}else{
                            notifyLookupFailure(17001);
						}
						
					
				}
			}

			@Override
			public void onError(HttpResponse response) {
				int responseCode = response.getResponseCode();
				Log.e(TAG, String.format("Http error. Code = %d", responseCode));				
				addErrorTrace(String.valueOf(responseCode), response.getThrowable().getMessage());
                switch (responseCode) {
                    // In onError, -4 maps to 23420 and every other code maps to 17402.
                    case -4:
                        notifyLookupFailure(23420);
                        break;
                    default:
                        notifyLookupFailure(17402);
                }
				
			}
        });
		// Set once sendHttpRequest returns, so a later PROXY_DETECTED reply without a next URL
		// requests this same URL again.
		mLastURL = sURL;
	}

	/** posts to owner state machine the fact that a GIS connection could not be established
	 *
	 * @param authResult failure code
	 */
	protected void notifyLookupFailure(int authResult) {
		// Records the failure code, a "0" status and the end time before posting, so the event
		// carries them.
		addAuthenticationResult(authResult, "0");
		LookupFailedEvt lfe = new LookupFailedEvt(authResult);
		lfe.setAccumulator(mAccumulator);
		super.postEvent(lfe);
	}

	/**
	 * called in response to successful http response from proxy
	 * @param response proxy response
	 */
	protected void processHttpResponse(HttpResponse response) {
		String proxyResponse = response.getResponseBody();

		Log.logDiagInfo(TAG, "AP/Gateway response: ", proxyResponse, "\n");
		GisUtil util = new GisUtil(TAG);
		GISMessage gisInfo = util.getGISInfo(proxyResponse);
		// Without GIS tags the body is still traced as AuthDiscovery, then handleNoGisTags chooses
		// between success, another hop or failure.
		if (gisInfo != null) {
			Log.i(TAG, String.format("Parsed info: %s", gisInfo.toString()));
			processGISInfo(gisInfo);
		}
		else {
			// no GIS tags, not necessarily an error;
			// handleNoGisTags decides how to go on
			OMAccumulator discoveryTrace = new OMAccumulator("AuthDiscovery");
			discoveryTrace.addLeafAccumulator(new OMLeafAccumulator("URL", response.getURL()));
			discoveryTrace.addLeafAccumulator(new OMLeafAccumulator("Response", proxyResponse));
			addAccumulator(discoveryTrace);
			handleNoGisTags(response);
		}
	}
	
	protected void processGISInfo(GISMessage gisInfo) {

		addLeafAccumulator(new OMLeafAccumulator("GISMessage", gisInfo.toString()));
		int messageType = gisInfo.getMessageType(); //may be INITIAL_REDIRECT OR PROXY_DETECTED
		int respCode = gisInfo.getResponseCode();
		Log.i(TAG, String.format("message type: %d, responseCode: %d", messageType, respCode) );
		
		// Only INITIAL_REDIRECT with code 0 moves on to authentication. Codes 105 and 255 map to
		// 17000 plus the code, for example 255 becomes 17255.
		if (messageType == 100) { // INITIAL_REDIRECT
			switch (respCode) {
				case 0:
					AuthenticateEvt ae = new AuthenticateEvt(mOriginatingServer,
							gisInfo.getLoginURL(), gisInfo.getAbortLoginURL(), mTlsProtocols);
					addLeafAccumulator(new OMLeafAccumulator("loginUrl", gisInfo.getLoginURL()));
					addLeafAccumulator(new OMLeafAccumulator("locationId", gisInfo.getAccessLocation()));
					addLeafAccumulator(new OMLeafAccumulator("locationDescription", gisInfo.getLocationName()));
					ae.setAccumulator(mAccumulator);
					super.postEvent(ae);
					break;

				case 105:
					Log.logDiagInfoEx(TAG,
							String.format("message type: INITIAL_REDIRECT, response code: %d", respCode));
					notifyLookupFailure(17105);
					break;
					
				case 255:
					Log.logDiagInfoEx(TAG,
							String.format("message type: INITIAL_REDIRECT, response code: %d", respCode));
					notifyLookupFailure(17255);
					break;
					
				default:
					Log.logDiagInfoEx(TAG,
							String.format("unhandled GIS response code during INITIAL_REDIRECT: %d", respCode));
					notifyLookupFailure(17001);
			}	// END responseCode
		}	// END INITIAL_REDIRECT

		else if (messageType == 110) { // PROXY_DETECTED
			switch (respCode) {
				case 200:
					Log.logDiagInfoEx(TAG,
							String.format("message type: PROXY_DETECTED, response code: %d", respCode));
					// Leads to another request through continueLookup. This path also
					// increments mCurrentRedirectCount.
					if ((++mCurrentRedirectCount) >  6) {
						Log.logDiagInfoEx(TAG, "GIS failure, redirect count exceeded!!!");
						notifyLookupFailure(17502);
						break;
					}
					processProxyResposne(gisInfo);
					break;
	
				case 255:
					Log.logDiagInfoEx(TAG,
							String.format("message type: PROXY_DETECTED, response code: %d", respCode));
					notifyLookupFailure(17255);
					break;
					
				default:
					Log.logDiagInfoEx(TAG,
							String.format("unhandled GIS response code for message PROXY_DETECTED: %d", respCode));
					notifyLookupFailure(17001);							
			}
			
		}
		
		else {
			Log.logDiagInfoEx(TAG, 
					String.format("unhandled message type: %d", messageType));
			notifyLookupFailure(17001);		
		}
	}
	
	/**
	 * @param gisInfo GIS message of a PROXY_DETECTED response
	 */
	protected void processProxyResposne(GISMessage gisInfo) {
		if (gisInfo == null) {
			Log.e(TAG, "null GISMessage object received");
			notifyLookupFailure(17001);
		}
		else {
			// The delay is in seconds, for example 5 becomes a 5000 ms sleep on the calling
			// thread. An interrupted sleep still goes on with the lookup.
			if (gisInfo.getDelay() > 0) { 
				Log.i(TAG, String.format("Proxy sleep value: %d", gisInfo.getDelay()));
				try {
					Thread.sleep(gisInfo.getDelay() * 1000); // sleep takes ms
				} catch (InterruptedException e) {
					Log.logDiagInfoEx(TAG, "processProxyResposne Proxy Detect Sleep Interrupted");
				}
			}	
			// grab the new URL to continue HTTP requests until GIS gateway
			// address is discovered
			String nextUrl = gisInfo.getNextURL();
			Log.logDiagInfoEx(TAG, "processing next url from proxy: ", 
					StringUtil.isNullOrEmpty(nextUrl)? "empty next url" : nextUrl);	

			// if no nextURL was provided by GIS, grab the last URL we used, and
			// try again with that data
			if (StringUtil.isNullOrEmpty(nextUrl))
				nextUrl = mLastURL;
			
			OMAccumulator urlTrace = new OMAccumulator("AuthLoginURLTrace");
			urlTrace.addLeafAccumulator(new OMLeafAccumulator("URL", nextUrl));
			super.addAccumulator(urlTrace);
			
			continueLookup(nextUrl);	
		}
	}
	
	/**
	 * processes HTTP packet containing no GIS tags, but which has a legit response code
	 * called by {@link #processHttpResponse(HttpResponse) processHttpResponse}
	 * method. Such packets indicate either no GIS support, or that the user is already logged in.
	 * 
	 * @param response HTTP response without GIS tags
	 * 
	 */
	protected void handleNoGisTags(HttpResponse response) {
		int responseCode = response.getResponseCode();
		String nextURL;
		
		switch (responseCode) {
			case 200: {
				// make sure that user isn't already logged in
				String responseData = response.getResponseBody();
				LookupPayload pLoad = (LookupPayload) super.getPayload();
				String sAmIOnResponse = pLoad.getAmIOnresponse();
				// if at least a partial match is found, then we're already logged in according to
				// the AmIOn response
				if (!StringUtil.isNullOrEmpty(sAmIOnResponse) && responseData.contains(sAmIOnResponse)) {
					Log.logDiagInfoEx(TAG, "GIS already logged in");
					// Already logged in: success with 14407 is posted and no further request is
					// made.
					AuthSuccessEvt ase = new AuthSuccessEvt(null, 14407, null);
					ase.setAccumulator(mAccumulator);
					super.postEvent(ase);
					return;
				}
				else {
					GisUtil util = new GisUtil(TAG);
					// A 200 body is followed only through its meta refresh URL. Without one, the
					// lookup fails with 17103.
					nextURL = util.getMetarefreshURL(responseData);
					if (StringUtil.isNullOrEmpty(nextURL)) {
						Log.logDiagInfoEx(TAG, "Error: location not GIS capable");
						notifyLookupFailure(17103);
						return;
					}
					Log.i(TAG, "got metarefresh URL: " + nextURL);
				}
				break;
			}
			
			case 302: // redirect
				// The counter is incremented before the check, so six redirects are followed and
				// the seventh fails with 17502.
				if ((++mCurrentRedirectCount) >  6) {
					Log.logDiagInfoEx(TAG, "GIS failure, redirect count exceeded!!!");
					notifyLookupFailure(17502);
					return;
				}
				GisUtil util = new GisUtil(TAG);
				nextURL = util.getRedirectURL(response);
				if (StringUtil.isNullOrEmpty(nextURL)) {
					Log.logDiagInfoEx(TAG, "Error: 302 Location header not found");
					notifyLookupFailure(17302);
					return;
				}
				Log.i(TAG, "got redirect URL: " + nextURL);
				break;

			// continueLookup only forwards 200 and 302, so other codes arrive here only from a
			// response passed in the payload.
			default:
				Log.logDiagInfoEx(TAG, String.format("unhandled Http status code: %d", responseCode));
				super.addErrorTrace(String.valueOf(responseCode), response.getResponseBody());
				notifyLookupFailure(17402);
				return;
		}	
		
		// Every path that reaches this line has set nextURL. Each failing branch returns before
		// it.
		continueLookup(nextURL);
	}

	
}
