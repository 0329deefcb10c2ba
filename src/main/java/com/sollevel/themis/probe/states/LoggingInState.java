package com.sollevel.themis.probe.states;

import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.FhisLoginInfo;
import com.sollevel.auth.GisLoginInfo;
import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.themis.ThemisUtil;
import com.sollevel.themis.probe.ThemisProbeSM;
import com.sollevel.themis.probe.events.DisassociateEvent;
import com.sollevel.themis.probe.payload.ProbeLoginPayload;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Themis probe logging-in state. In this state, we perform auth
 * and then optionally perform am-i-on.
 * 
 */
public class LoggingInState extends AuthenticationState implements HttpCallBack {
	/** Class name. */
	public static final String CLASSNAME = "themis.probe.LoggingInState";
	private ThemisProbeSM mStateMachine;
	private AmIOnEntry mAmIOnEntry;
	private String mSessionId = "";
	
	/**
	 * Constructor
	 * @param stateMachine the state machine
	 */
	public LoggingInState(ThemisProbeSM stateMachine) {
		super(CLASSNAME, stateMachine);
		mStateMachine = stateMachine;
	}

	/**
	 * Entry to this state.
	 * Based on the selected auth method from payload, log into gis/ds/fhis.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		
		// The payload handed to this state must be a ProbeLoginPayload, or this cast fails.
		ProbeLoginPayload payload = (ProbeLoginPayload) super.getPayload();
		WiFiNetwork network = payload.getProbingNetwork();
		EnumAuthenticationMethod authMethod = payload.getAuthMethod();
		HttpResponse httpResponse = payload.getAmIOnResponse();
		
		// get the session id
		mSessionId = ThemisUtil.getIncrementedSessionId(mAppContext);
		//put dummy username and password using the session id
		String user = String.format("ROAM/%s/probe@roaming.example", mSessionId);
		String pwd = "dummypwd";
		
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(authMethod, mAppContext);
		ArrayList<AmIOnEntry> amIOnList = Config.getInstance(mAppContext).getAmIOnList();
		AmIOnResult amIOnResult = payload.getAmIOnResult();
		switch (authMethod) {
		case FHIS :
			try {
				doFHISAuthLogin(network, authMethod, user, authenticator,
						amIOnList);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				// A failed FHIS setup is treated like an unsupported method: disassociate without
				// THEMISDONE.
				disassociate(false);
			}
			break;
		case DS:
			{
				//ADD THE ACCUMULATOR FOR AUTHENTICATION
				setupAuthenticationAccumulator(super.getAccumulator(), authMethod, user, mSessionId, authenticator);

				BaseLoginInfo loginInfo = new BaseLoginInfo(httpResponse, amIOnList);
				// Auth retry is turned off for probe logins.
				authenticator.setAuthRetryEnabled(false);
				authenticator.login(loginInfo);
				Log.i(TAG, String.format("initiated themis probe login for network=%s with method: %s",
					network.getSSID(), authMethod));
				break;
			}
		case GIS:
		case CG:
		case GC:
			{
				//ADD THE ACCUMULATOR FOR AUTHENTICATION
				setupAuthenticationAccumulator(super.getAccumulator(), authMethod, user, mSessionId, authenticator);

				GisLoginInfo loginInfo = new GisLoginInfo(payload.getAmIOnResponse(),
						amIOnResult.getConfigResponse(), user, pwd, amIOnList);
				// The dummy credentials reach only the GIS family. DS and FHIS use the built user
				// name only as the accumulator's NAIString.
				authenticator.setUserCreds(user, pwd, false);
				authenticator.setAuthRetryEnabled(false);
				//DO THE AUTHACCUMULATOR
				authenticator.setAccumulator(super.getAccumulator());

				authenticator.login(loginInfo);
				Log.i(TAG, String.format("initiated themis probe login for network=%s with method: %s",
					network.getSSID(), authMethod));
				break;
			}
		default:
			// log the error.
			Log.i(TAG, String.format("Will not initiate login for %s.. Disassociating",
					authMethod));
			disassociate(false);
		}
	}

	/**
	 * Log the FHIS authentication
	 * @param network
	 * @param authMethod
	 * @param user
	 * @param authenticator
	 * @param amIOnList
	 */
	private void doFHISAuthLogin(WiFiNetwork network,
			EnumAuthenticationMethod authMethod, String user,
			IAuthenticator authenticator, ArrayList<AmIOnEntry> amIOnList) {
		//ADD THE ACCUMULATOR FOR AUTHENTICATION
		setupAuthenticationAccumulator(super.getAccumulator(), authMethod, user, mSessionId, authenticator);

		FhisLoginData fhisData = new FhisLoginData();
		fhisData.setSsid(network.getSSID());
		fhisData.setBssid(network.getBSSID());
		FhisLoginInfo fhisLoginInfo = new FhisLoginInfo(fhisData, amIOnList);
		authenticator.login(fhisLoginInfo);
		Log.i(TAG, String.format("initiated themis probe login for network=%s with method: %s",
				network.getSSID(), authMethod));

	}

	/**
	 * Disassociate from the network.
	 * @param sendThemisDone should we send the THEMISDONE event or not.
	 *     Allows us to differentiate between a pure connect failure, vs. an
	 *     am-i-on failure.
	 */
	private void disassociate(boolean sendThemisDone) {
		
		// mSessionId is set in onEnter, so the event carries the same session id that was written
		// into the accumulator and the user name.
		ProbeLoginPayload payload = (ProbeLoginPayload) super.getPayload();

		// disassociate
		DisassociateEvent dae = new DisassociateEvent(payload.getProbingNetwork(),
				payload.getAuthMethod(), mSessionId, sendThemisDone);
		//pass the accumulator that has now been filled onwards
		dae.setAccumulator(super.getAccumulator());
		super.postEvent(dae);
	}
	

	/**
	 * Exit the state.
	 */
	@Override
	public void onExit() {
		super.onExit();
	}

	/**
	 * Process GisAuthResponse.
	 * @param authResult 
	 */
	@Override
	protected void onGisAuthNotification(GisAuthNotification authResult) {
		if (authResult != null) {
			 Log.i(TAG, String.format("GIS Auth result : StatusCode - %s",
			 authResult.getResponseCode()));
		}
		int responseCode = authResult.getResponseCode();
		boolean doAmIOn = false;
		// only a successful GIS login triggers the post-auth am-i-on check
		if (17050 == responseCode) {
			doAmIOn = true;
		}
			
		asyncFinishProbe(responseCode, doAmIOn);
	}
	
	/**
	 * Attempt an am-i-on check after auth.
	 */
	private void attemptPostAuthSuccessAmIOn(int responseCode) {
		int statusCode = responseCode;
		boolean isAmIOnOk = false;

		List<AmIOnEntry> urlList = Config.getInstance(mAppContext).getAmIOnList();

		// just get one url from the list for attempting post connect am-i-on
		if (urlList.size() > 0)
			mAmIOnEntry = urlList.get(0);

		// get the url that requires post connection am-i-on and attempt
		// the connection
		Log.i(TAG,"starting post-auth am-i-on check");
		
		OMHttpClient http = new OMHttpClient(this, mAmIOnEntry.getUserAgent());
		http.setAllowHtmlRedirect(true);
		http.sendHttpRequest(mAmIOnEntry.getUrl(), 0, "", true, 20);
		
		// Check return from the server
		if(http.getStatusCode() == 200){
			String response = http.getResponseData();
			if(!StringUtil.isNullOrEmpty(response)){
				// A substring match: the page only has to contain the configured expected response
				// somewhere.
				if(response.contains(mAmIOnEntry.getResponse())){
					Log.i(TAG,"post auth success am-i-on check succeeded");
					isAmIOnOk = true;
				}
			}
		}
		
		if (!isAmIOnOk) {
			// record the am-i-on failure in the authentication accumulators
			Log.i(TAG,"post auth success am-i-on failed");
		    // Overrides the auth code only in the accumulators. A passing check writes nothing, so
		    // the original code stays as recorded.
		    statusCode = 25001;
			updateConnectionStatusInAuth(super.getAccumulator(), statusCode);
		}
	}

	/**
	 * Process Devicescape Auth Response.
	 * @param result the response.
	 */
	@Override
	protected void onDSAuthNotification(DSAuthNotification result) {
		if (result == null) {
			Log.e(TAG, "received null Devicescape auth notification during login");
			return;
		}
		int initialCode = result.getResponseCode();
		Log.i(TAG, String.format("received Devicescape code=%d", initialCode));
		
		// Codes 50 to 53 count as success and get am-i-on. Any other code skips am-i-on but still
		// disassociates with THEMISDONE.
		boolean successCode = isDSLoginSuccess(initialCode);
		asyncFinishProbe(initialCode, successCode);
	}
	
	/**
	 * Runs the post-auth am-i-on check and the final disassociate on a new thread, because the
	 * check waits on a blocking HTTP request. The check must finish first so that any failure
	 * status is in the accumulator before the DisassociateEvent carries it on. An exception is
	 * only logged.
	 */
	private void asyncFinishProbe(final int code, final boolean successCode) {
		iPassThread ipt = new iPassThread(new Runnable() {
			@Override
			public void run() {
				try {

					if (successCode) {
						try {
							attemptPostAuthSuccessAmIOn(code);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
					
					// An aborted probe disassociates without THEMISDONE, even after a successful
					// login and am-i-on.
					if (mStateMachine != null && mStateMachine.isThemisProbeAborted()) {
						Log.i(TAG, "probe is aborted");
						disassociate(false);
					} else {
						Log.i(TAG, "probe is not aborted");
						disassociate(true);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
		ipt.start();
	}
	
	/**
	 * Given the DS code, determine whether the auth was a success or not.
	 * @param initialCode the DS code
	 * @return if the code represents a success
	 */
	private boolean isDSLoginSuccess(int initialCode) {
		boolean successCode = false;
		switch (initialCode) {
		// Success Case Code
		case 50:
		case 51:
		case 52:
		case 53:
			successCode = true;
			break;
		// all other codes are not a success
		}
		return successCode;
	}

	/**
	 * Process a captcha notification OMM callback.
	 * @param message the OMM CAPTCHA notification
	 */
	@Override
	protected void onCaptchaNotification(CaptchaNotification message) {
		CaptchaNotification.CaptchaState captchaState = message.getCaptchaState();
		// Only display captcha is handled; other captcha states are ignored.
		switch (captchaState) {
		// A captcha page counts as a finished login, so the probe ends at once without am-i-on.
		// Other captcha states leave the state waiting for a further notification.
		case DisplayCaptcha:
			// this can be considered as an auth success.
			disassociate(true);
			break;
		default:
			break;
		}
	}
	
    /**
     * Writes the status into every child of "Authentication", not just the current method's. It
     * does nothing when that accumulator is absent, and each child must be an OMAccumulator.
     */
    private void updateConnectionStatusInAuth(OMAccumulator acc,int statusCode){
      OMAccumulator authAcc = acc.getAccumulator("Authentication");
      if( authAcc != null){
        List<AbstractAccumulator> authInternalList = authAcc.getList();
        OMAccumulator internalAcc = null;
        for(AbstractAccumulator accumu: authInternalList){
          internalAcc = (OMAccumulator)accumu;  
          if(internalAcc != null){
            internalAcc.updateValue("connectionStatusCode", String.valueOf(statusCode));
          }  
       }  
        
      }
      
    }

	@Override
	protected void onFHISAuthNotification(FHISAuthNotification result) {
		if (result != null) {
			 Log.i(TAG, String.format("FHIS Auth result : StatusCode - %s",
					 result.getResponseCode()));
		}
		// Every FHIS result ends the probe with THEMISDONE, whatever the code, and am-i-on is
		// never run for FHIS.
		disassociate(true);
	}
	/**
	 * Unused, because the am-i-on response is read right after sendHttpRequest returns.
	 */
	@Override
	public void httpInterfaceCallback(UserRequest userRequest) {
	    //DO NOTHING
	}

  protected void setupAuthenticationAccumulator(OMAccumulator acc,
      EnumAuthenticationMethod method,
      String naiString,
      String sessionId,
      IAuthenticator authenticator)
  {
    //ADD THE ACCUMULATOR FOR AUTHENTICATION
    //get the top level accumulators list  
    OMAccumulator authAcc = acc.getAccumulator("Authentication");
    // Reuses an existing "Authentication" accumulator, so every call adds one more per-method
    // child under it.
    if(authAcc == null){
      authAcc = new OMAccumulator("Authentication");
    }
    String authMethodName =  method.toString();
    OMAccumulator authTypeAcc = new OMAccumulator(authMethodName);
    
    authAcc.addAccumulator(authTypeAcc);
    acc.addAccumulator(authAcc);
    //ADD INFO TO THE ACCUMULATOR
    //loginStartTime
    authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("loginStartTimeMillis", Long.toString(System.currentTimeMillis())));
    
    //NAI used, directory id and session id
    authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("NAIString", naiString));
    // Returns an empty string for methods outside GIS, CG, GC, DS and FHIS. onEnter never reaches
    // this for those methods.
    String themisDirectoryId = getThemisDirectoryIdUponAuth(method);
	authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("directoryId", themisDirectoryId));
    authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("sessionId", sessionId));
    //accessProcedure
    authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("accessProcedure", NetworkUtil.getAccessProcedure(method)));
    
    //auth method
    authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("authMethod", method.toString()));
    
    //PASS THE ACCUMULATOR TO THE AUTHENTICATOR
    authenticator.setAccumulator(authTypeAcc);
  }
  
  /**
   * Used for accumulation.
   * Maps the auth method to the fixed themis directory id.
   * @return directory id string
   */
  private String getThemisDirectoryIdUponAuth(EnumAuthenticationMethod method) {
	  String themisId = "";
	    switch (method) {
	      case GIS:
	      case CG:
	      case GC:  
	        themisId = "-108";
	        break;
	      case DS:
	        themisId = "-109";
	        break;
	      case FHIS:
	    	themisId = "-111";
	        break;
	      default:
	        Log.i(TAG, "Unknown auth method : ", method);
	        themisId = "";
	        break;
	    }
	    return themisId; 
	}

}
