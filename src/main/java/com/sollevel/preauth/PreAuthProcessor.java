package com.sollevel.preauth;

import android.content.Context;
import android.os.Build;

import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.preauth.data.PreAuthCondition;
import com.sollevel.preauth.data.PreAuthNetwork;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.xml.libxml2.LibXml2Jni;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements PreAuth processing support. It allows the user to 
 * trigger a pre-auth probe, and evaluates auto-login conditions to figure out
 * what steps are needed for autologin to occur.
 * 
 */
public class PreAuthProcessor
{
    private static final String TAG = "PreAuthProcessor";
    
    private static PreAuthProcessor mInstance = null;
    
    private static final String JAVA_VM_NAME = "java.vm.name";
    private static final String JAVA_VM_VERSION = "java.vm.version";
    private static final String OS_NAME = "os.name";
    private static final String HTTP_AGENT = "http.agent";
    private static final String DEFAULT_USER_AGENT = "Dalvik (Linux; U; Android)";    
    
    /**
     * This interface provides a callback mechanism
     */
    public interface IPreAuthProbeResult 
    {
    	/* Called when preauth testing is finished. */
    	void onFinish(HttpResponse response);
    }
    
    // private data members
    private static Context sContext;
    private IPreAuthProbeResult mResultCallback;
    private AmIOnEntry mAmIOnEntry;
    /**
     * Round-robin position into the amion list, advanced on every probe.
     */
    private int    mIndex;
    private boolean mIsUrlInProfile = true;
	// List of satisfied(valid) actions for a network
    private HashMap<String, ArrayList<PreAuthAction>> mSatisfiedActions = new HashMap<String, ArrayList<PreAuthAction>>();
    /**
     * Per-page cache of condition results, keyed by condition name. It is cleared at the start of
     * each landing page.
     */
    private HashMap<String, Boolean> mEvaluatedConditions = new HashMap<String, Boolean>();
    
	/**
	 * Enforces singleton behavior. The Context is needed so that we can 
	 * access runtime and config data.
	 */
	private PreAuthProcessor (Context context)
	{
        // Stored in a static field, so every use of Config in this class sees the first context.
        sContext = context;
    }
	
	public static PreAuthProcessor getInstance(Context context)
	{
		// Only the first caller's context is kept. Later calls return the existing instance and
		// ignore their argument.
		if (mInstance == null)
		{
			mInstance = new PreAuthProcessor(context);			
		}
		
		return mInstance;
	}
	
	/**
	 * Evaluates auto-login conditions based on the first landing page
	 * or the result of an amion? test.
	 * There should be an action to be taken if either one auto-login condition
	 * or a combination of auto-login conditions is met, based on the preauth_action
	 * configuration item. 
	 */
	private void processHttpResponse(PreAuthNetwork preAuthNetwork, NetworkData network, String httpResponseData)
    {
		String response = null;
		// The expected response must come from the same source as the probed URL: the profile
		// entry chosen by getAmionUrl, or the app default.
		if (mIsUrlInProfile) 
		{
			response = mAmIOnEntry.getResponse();
		} 
		else 
		{
			response = AppParams.getAmIOnResponse();
		}
		
		Log.logDiagInfo(TAG, "SSID:", network.mSsid, "BSSID:", network.mBssid, "Gateway landing page: ", httpResponseData);

		// If the expected amion response is found, the page is the real internet and no preauth
		// action is evaluated.
		if (httpResponseData.contains(response))
		{
			Log.i(TAG, "Internet is reachable");
		}
		else
		{
			Log.i(TAG, "Received gateway landing page");
			processLandingPage(preAuthNetwork, network, httpResponseData);	
		}
	}	
	
	/**
	 * Process landing page html to evalute precondition and find out original preauth action if any
	 * @param preAuthNetwork
	 * @param network
	 * @param landingPageHtml
	 */
	private void processLandingPage( PreAuthNetwork preAuthNetwork, NetworkData network, String landingPageHtml)
	{
		// Cleared first so results from a previous landing page cannot leak into this one.
		mSatisfiedActions.clear();
		mEvaluatedConditions.clear();		
		// For each preauth action of the network
		for (PreAuthAction action : preAuthNetwork.actions) {
			
			// Evaluate preauth action( passcriteria satisfied or not )
			String passCiteria = action.passCriteria;
			
			// Pass criteria are dot-separated tokens, e.g. "condA.AND.condB" splits into ["condA",
			// "AND", "condB"].
			String[] passCriteriaExpressionNodes = passCiteria.split("\\."); 
			
			if (passCriteriaExpressionNodes == null) {
				continue;
			}
			
			Boolean criteriaSatisfied = evaluateCriteriaExpression(passCriteriaExpressionNodes, landingPageHtml);
			Log.i(TAG, "PassCriteria: ", passCiteria, " CriteriaSatisfied: ", criteriaSatisfied.toString());
			// The order of preAuthNetwork.actions is the priority order. The first satisfied
			// action stops the loop.
			if (criteriaSatisfied) {
				ArrayList<PreAuthAction> actions = mSatisfiedActions.get(network.mBssid);
				if (actions != null) {
					actions.add(action);
				}
				else {
					actions = new ArrayList<PreAuthAction>();
					actions.add(action);
				}
				
				mSatisfiedActions.put(preAuthNetwork.networkName, actions);
				
				/* In our case we care only about which action will be performed if pass criteria is met.
				 * We really don't do action(display/wispr-login/etc) if passcriteria is satisfied here.
				 * So we stop on first action whose pass criteria is satisfied
				 */
				break;
			}				
		}
	}
	
	/**
	 * Evaluate the condition expression tokens
	 * @param passCriteriaExpressionNodes
	 * @param html
	 * @return
	 */
	private boolean evaluateCriteriaExpression(String[] passCriteriaExpressionNodes, String html) {
		Boolean evaluationResult = false;
		Boolean validPassCriteria = true;
		ArrayList<String> tokens = new ArrayList<String>();
		for (String eprsNode: passCriteriaExpressionNodes) {
			// Each token is looked up as a condition name first, so a condition named like an
			// operator hides that operator.
			PreAuthCondition preAuthCondtion = Config.getInstance(sContext).getPreAuthCondition(eprsNode);			
			// Passcriteria token is condition name
			if (preAuthCondtion != null) {
				Boolean conditionResult = false;				
				// A condition used more than once on the same page is evaluated only once.
				if (mEvaluatedConditions.containsKey(eprsNode)) {
					conditionResult = mEvaluatedConditions.get(eprsNode);
				}
				else {
					conditionResult = evaluatePreAuthCondition(preAuthCondtion, html);
					mEvaluatedConditions.put(eprsNode, conditionResult);
				}
				// Results are passed on as "true" or "false", the only operand spellings
				// EvalInfixExpression accepts.
				tokens.add(conditionResult.toString());
				Log.i(TAG, "Condition: ", eprsNode, " evaluationResult: ", conditionResult.toString());
			}
			else if (EvalInfixExpression.isOperator(eprsNode)) {
				tokens.add(eprsNode);
			}				
			else {
				// Not a operator and not even a condition name!
				validPassCriteria = false;
				Log.w(TAG, "Invalid Passcriteria token, evaluation will fail, Invalidtoken: ", eprsNode);
				break;
			}				
		}
		
		// If passcriteria expression is a valid one
		if (validPassCriteria) {
			// Evaluate all the tokens
			evaluationResult = EvalInfixExpression.evalInfix(tokens.toArray(new String[tokens.size()]));
		}	
		
		return evaluationResult;
	}
	
	/**
     * Given a predefined PreAuthCondition, checks whether the condition is met
     */
	private boolean evaluatePreAuthCondition(PreAuthCondition preAuthCondition, String html) {
		// initialising result to false
		boolean result = false;

		try {
			// Get the predefined condition type
			String conditionType = preAuthCondition.type.toLowerCase(Locale.US);

			// For regex type condition
			if (conditionType.equalsIgnoreCase("regex")) {
				result = checkRegExCondition(preAuthCondition.value, preAuthCondition.state, html);
			}
			// For xpath type condition
			else if (conditionType.equalsIgnoreCase("xpath")) {
				result = checkXPathCondition(preAuthCondition.path, preAuthCondition.state, preAuthCondition.value, html);
			}
			// We do not support evaluation of any other types
			else {
				Log.w(TAG, "Invalid conditionType:", conditionType);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}
        
    /**
     * @param regExpression The reg expression string
     * @param state The condition state (not used for regex conditions)
     * @param html The html string to match the reg expression against
     * @return True if the reg expression is found in the html
     */
    private boolean checkRegExCondition(String regExpression, String state, String html) {
    	boolean result = false;
    	
    	try {
			// Compile the Regular Expression String in a Pattern
			Pattern p = Pattern.compile(regExpression);

			// Do the match
			Matcher m = p.matcher(html);
			
			// Condition met only if matches
			result = m.find();
    	} catch (Exception e) {
    		Log.e(TAG, e.getMessage());
    	}

        return result;
    }
    
    private boolean checkXPathCondition(String xPath, String state, String value, String html) {
    	boolean result = false;
    	
    	try {
	    	// "exists" only needs the node to be present; "matches" also checks its value. Any
	    	// other state, or a null state, gives false.
	    	if (state.equalsIgnoreCase("exists")) {
	    		result = LibXml2Jni.getIsHtmlNodeExists(html, xPath);
	    	}
	    	else if (state.equalsIgnoreCase("matches")) {
	    		result = LibXml2Jni.getIsHtmlNodeWithValueExists(html, xPath, value);
	    	}
	    	else {
	    		Log.w(TAG, "Invalid condition state:", state);
	    	}
	    	
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
    	}
    	
    	return result;
    }

    /**
     * Evaluate the AmI On url
	 * First It will check for amion? URL exists in the retrieved profile
	 * If available, then amion? url will be taken from retrieved profile
	 * Else it will use the baked in url
     * @return
     */
	private String getAmionUrl()
	{
        ArrayList<AmIOnEntry> list = Config.getInstance(sContext).getAmIOnList();
        
        String amIOnUrl = null;

        if (list.size() > 0) 
        {
            // get each one in sequence using an int var
           mAmIOnEntry = list.get( mIndex++ % list.size()) ;	           
           mIsUrlInProfile = true;
           amIOnUrl = mAmIOnEntry.getUrl();
        } 
        else 
        {
        	amIOnUrl = Config.getInstance(sContext).getAmIOnUrl();
        	// Afterwards, processHttpResponse compares against the app-level expected response
        	// instead of the entry's.
        	mIsUrlInProfile = false;
        }
        
        return amIOnUrl;
    }

    /**
     * Send PreAuth test to the URL provided.
     * @param url - the URL to send the request to
     * @param followHtmlRedirect - whether html (meta refresh) redirects are followed
     * @param userAgent - user agent to use, the default one if empty
     */
    private void sendHttpRequest(String url, boolean followHtmlRedirect, String userAgent) {
        // A new helper is created for each request. HTTP redirects are always followed, but meta
        // refresh is followed only when followHtmlRedirect is true.
        OMHttpClientHelper httpHelper = new OMHttpClientHelper(this, followHtmlRedirect, userAgent);
        httpHelper.getHttpClient().setAllowHtmlRedirect(followHtmlRedirect);
        httpHelper.getHttpClient().setFollowHttpRedirects(true);
        // The response body is kept out of the logs.
        httpHelper.getHttpClient().setLogResponseData(false);
        httpHelper.sendHttpRequest(url, 0, "");
    }
    
	/**
	 * Sends a pre-auth probe
	 * @param followHtmlRedirect
	 * @param userAgent
	 */
	private void sendPreAuthProbe(boolean followHtmlRedirect, String userAgent)
    {
		String amionUrl = getAmionUrl();
        sendHttpRequest(amionUrl, followHtmlRedirect, userAgent);
    }
	
    /**
     * Notify the callback about pre-auth probe success
     */
    private void processPreAuthProbeSucess(HttpResponse httpResponse)
    {
        if (mResultCallback != null)                 
        {
        	Log.i(TAG, "PreAuth probe success!");
            mResultCallback.onFinish(httpResponse);
        }
    }
    
    public PreAuthAction getPreAuthAction(String ssid, String bssid, HttpResponse httpResponse) {
        PreAuthAction action = null;
        
        try	{
        	PreAuthNetwork preAuthNetwork = getPreAuthNetworkDefinition(ssid);
		
        	// Returns null when the SSID has no preauth definition or there is no response.
        	if (preAuthNetwork != null && httpResponse != null) {
				// Get the network information
				NetworkData network = new PreAuthProcessor.NetworkData(ssid, bssid);				
				// process the http response
				processHttpResponse(preAuthNetwork, network, httpResponse.getResponseBody());
				ArrayList<PreAuthAction> preAuthActions = getPreAuthActionsForNetwork(network.mSsid);
				if (preAuthActions != null && preAuthActions.size() > 0) {
					// Only the first satisfied action is used.
					action = preAuthActions.get(0);
				}
			}
		}
        catch (Exception e) 
        {
        	// Any failure during evaluation gives null, the same as having no action.
        	Log.e(TAG, "getPreAuthAction:", e.getMessage());		
        }

        return action;
    }
    	
    /**
     * Notify the callback about pre-auth failure
     */
    private void processPreAuthProbeError()
    {
        if (mResultCallback != null)
        {
            // A null response is how the callback learns that the probe failed.
            mResultCallback.onFinish(null);
        }
    }
    
    /**
     * Get preauth actions for the given network 
     * @param networkName
     * @return
     */
    private ArrayList<PreAuthAction> getPreAuthActionsForNetwork(String networkName) {
    	ArrayList<PreAuthAction> preAuthRules = null;

    	PreAuthNetwork preAuthNetwork = getPreAuthNetworkDefinition(networkName);
    	if (preAuthNetwork != null) {
    		preAuthRules = mSatisfiedActions.get(networkName);
    	}
    	
    	return preAuthRules;
    }
	
    
    public PreAuthNetwork getPreAuthNetworkDefinition(String networkName) {
    	PreAuthNetwork preAuthNetwork = Config.getInstance(sContext).getPreAuthNetwork(networkName);
    	return preAuthNetwork;
    }
    
    public void doPreAuthProcessing(boolean followHtmlRedirect, String userAgent, IPreAuthProbeResult callback) {
        // This replaces the callback, so a probe still in flight reports to the newest callback.
        mResultCallback = callback;        
        sendPreAuthProbe(followHtmlRedirect, userAgent);
    }
    
    /**
     * Private class used to interact with OMHttpClient
     */
    private static class OMHttpClientHelper implements HttpCallBack
    {
        private static final String TAG = "HttpResponseHandler";

        private boolean mFollowHtmlRedirect = false;
        
        private String mUserAgent = DEFAULT_USER_AGENT;
        
    	private int mMetaRefRedirectCount;


        private OMHttpClient mHttpClient = null;
        
        /**
         * Held weakly so a pending HTTP response does not keep the processor alive. If it is gone,
         * the result is dropped.
         */
        private final WeakReference<PreAuthProcessor> mPreAuthProcessor;

        /**
         * @param preAuth PreAuthProcessor that this callback is for
         */
        public OMHttpClientHelper(PreAuthProcessor preAuth, boolean followHtmlRedirect, String userAgent)
        {
            mPreAuthProcessor = new WeakReference<PreAuthProcessor>(preAuth);
            mMetaRefRedirectCount = 0;
            mFollowHtmlRedirect = followHtmlRedirect;
            // Fallback order for an empty agent: the http.agent system property, then a string
            // built from VM and build data, then DEFAULT_USER_AGENT.
            mUserAgent = StringUtil.isNullOrEmpty(userAgent) ? getUserAgent(): userAgent;
            mHttpClient = new OMHttpClient(this, mUserAgent);
        }

        OMHttpClient getHttpClient() {
            return mHttpClient;
        }
        
        void sendHttpRequest(String url, int method, String postData) {
            Log.i(TAG, "PreAuthProcessor http request");
            mHttpClient.sendHttpRequest(url, method, postData);
        }

        /**
         * Response callback method for http request initiated from the preAuth test
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq)
        {
            // Serialises callbacks that arrive on this helper.
            synchronized(this) {
                String httpResponse = mHttpClient.getResponseData();
                
                // A null body is reported as a probe error, not as a response.
                if (httpResponse != null) 
                {
                    if (mFollowHtmlRedirect) {
                        GisUtil util = new GisUtil(TAG);
                        String metaRefreshUrl = util.getMetarefreshURL(httpResponse);
                        
                        // At most 3 meta-refresh hops are taken by this helper. After that, the
                        // page is handed on as the final response.
                        if (!StringUtil.isNullOrEmpty(metaRefreshUrl) && mMetaRefRedirectCount < 3) {
                            mMetaRefRedirectCount++;
                            handleMetaRefreshUrl(metaRefreshUrl, mHttpClient.getHttpResponse(userReq));
                        }
                        else {
                            handlePreAuthProbeResponse(mHttpClient.getHttpResponse(userReq));
                        }
                    }
                    else {
                        handlePreAuthProbeResponse(mHttpClient.getHttpResponse(userReq));
                    }                    
                }
                else
                {
                    PreAuthProcessor preAuth = mPreAuthProcessor.get() ;
                    
                    Log.i(TAG, "Got http error: ", mHttpClient.getHttpResponse(userReq).getResponseCode(),
                             "URL:", mHttpClient.getHttpResponse(userReq).getURL());
                    
                    if (preAuth != null)
                    {
                        // everything else is an online check error
                        preAuth.processPreAuthProbeError();
                    }
                }
            }
            
        }

        /**
         * Helper method to notify probe success to preauthprocessor
         * @param response
         */
        private void handlePreAuthProbeResponse(HttpResponse response)
        {
            // prerequisite tests got a response, pass on to PreAuthProcessor
            // for further decision
            PreAuthProcessor preAuth = mPreAuthProcessor.get();
            if (preAuth != null) {
                preAuth.processPreAuthProbeSucess(response);
            }        	
        }
        
        private void handleMetaRefreshUrl(String metaRefreshUrl, HttpResponse response) {
            
            PreAuthProcessor preAuth = mPreAuthProcessor.get();
            
            if (preAuth != null)
            {
                // if this is an absolute URL
                if (metaRefreshUrl.toLowerCase(Locale.US).startsWith("http") || metaRefreshUrl.toLowerCase(Locale.US).startsWith("https")) 
                {
                    sendHttpRequest(metaRefreshUrl, 0, "");
                }
                else 
                {                   
                    // A relative refresh URL is resolved against the URI this response came from,
                    // e.g. base path "/a/b" with "c" gives "/a/c".
                    String targetUri = response.getTargetUri();
                    
                    if (!StringUtil.isNullOrEmpty(targetUri) && (targetUri.toLowerCase(Locale.US).startsWith("http") || targetUri.toLowerCase(Locale.US).startsWith("https")))
                    {
                        try {
                            URI absolute = new URI(targetUri);
                            URI newUri = absolute.resolve(metaRefreshUrl);
                            URL url = newUri.toURL();
                            sendHttpRequest(url.toString(), 0, "");
                        }
                        catch (URISyntaxException e) {
                            Log.e(TAG, "handleMetaRefreshUrl", e.getMessage());
                            preAuth.processPreAuthProbeError();
                        }
                        catch (MalformedURLException e) {
                            Log.e(TAG, "handleMetaRefreshUrl", e.getMessage());
                            preAuth.processPreAuthProbeError();
                        }
                        catch (Exception e)
                        {
                            // Any failure to resolve the URL still reports an error, so the
                            // callback always gets an answer.
                            Log.e(TAG, "handleMetaRefreshUrl", e.getMessage());
                            preAuth.processPreAuthProbeError();
                        }
                    }
                    else do
                    {
                        // no absolute base URL to resolve the relative URL against
                        preAuth.processPreAuthProbeError();   
                    } while(false);
                }
            }
        }
        
        private String getUserAgent() {
            String userAgent = "";
            
            try {
                userAgent = System.getProperty(HTTP_AGENT);                
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            
            if (StringUtil.isNullOrEmpty(userAgent)) {
                userAgent = getDefaultUserAgent();
                // Falls back to the constant if building the agent string failed or gave an empty
                // string.
                return (StringUtil.isNullOrEmpty(userAgent)) ? DEFAULT_USER_AGENT: userAgent;
            }
            
            return userAgent;
        }        
        
        private String getDefaultUserAgent() {
            String userAgent = "";
            
            try {
                String vmName = System.getProperty(JAVA_VM_NAME, "");
                String vmVesion = System.getProperty(JAVA_VM_VERSION, "");
                String os = System.getProperty(OS_NAME, "");

                String osVersion = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                String build = Build.ID;

                // VM or OS properties that are missing become empty fields, because of the ""
                // defaults.
                userAgent = String.format("%s/%s (%s;U;Android %s;%s;Build/%s)", vmName, vmVesion, os, osVersion, model, build);
                
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            
            return userAgent;
        }
    }
    
    /**
     * Groups the SSID and BSSID of the network whose landing page is being evaluated.
     */
    private class NetworkData
    {
        String mSsid;
        String mBssid;

        NetworkData(String ssid, String bssid)
        {
            mSsid = ssid;
            mBssid = bssid;
        }
    }
}
