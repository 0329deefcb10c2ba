/*
 * Sets up a native network-assessment library and runs assessments through it. getInstance hands
 * out one shared helper and keeps the first Context it is given. setConfig loads the assessment
 * config from Config and, when it is enabled, passes the log settings and then the config to
 * NetworkAssessJniHelper. assessNetwork reads the config that setConfig stored, fills in the
 * credential state, checks the history size and calls the native assessment. Both methods return
 * the native result, where 1 is logged as success, or -1 when disabled, rejected or failing.
 */
package com.sollevel.networksvc;

import android.content.Context;

import com.cytaren.networkassess.NetworkAssessConfig;
import com.cytaren.networkassess.NetworkAssessJniHelper;
import com.cytaren.networkassess.NetworkAssessParams;
import com.cytaren.networkassess.NetworkAssessResponse;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.util.Log;

public class NetworkAssessHelper 
{

	public static final String TAG = "OM.NetworkAssessHelper";
	private static final int MAX_CONNECTION_HISTORY_RECORDS = 90;

	private static NetworkAssessHelper mNetworkAssessHelper;
	NetworkAssessConfig mNetworkAssessConfig = new NetworkAssessConfig();
	private static Context sContext;
	
	/** Source that performs the network assessment */
	public enum AssessmentSource
	{
	    LOCAL,
	    THEMIS
	    
	};			
	
	private NetworkAssessHelper(Context cntx)
	{
		// The Context is static and shared: Config and UserPref lookups in both methods use it.
		sContext = cntx;
	}
	
	/**
	 * Only the first call's Context is kept; later calls return the existing helper and ignore
	 * their argument.
	 */
	public static NetworkAssessHelper getInstance(Context cntx) 
	{
	    if (mNetworkAssessHelper == null)
	    {
	        mNetworkAssessHelper = new NetworkAssessHelper(cntx);
	    }
	    return mNetworkAssessHelper;
	} 
	    
	public int setConfig()
	{
		int retVal = -1;
        try {
            // The stored config is replaced even when the new one is disabled, so a later
            // assessNetwork also sees it as disabled.
            mNetworkAssessConfig = Config.getInstance(sContext).getNetworkAssessConfigXml().getAssessConfig();
        	if(isAssessEnabled())
        	{	
	            NetworkAssessJniHelper networkAssessJniHelper = NetworkAssessJniHelper.getInstance();
	            // Log directory and level are handed to the native helper before the config, so
	            // they apply from the moment the config is set.
	            String appLogDir = sContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
	            networkAssessJniHelper.setLogConfgParams(appLogDir, Log.getLogLevel());
	            retVal = networkAssessJniHelper.setAssessConfig(mNetworkAssessConfig);
	            if (retVal == 1)
	            {
	            	Log.i(TAG, "Successfully set NetworkAssess Config");		
	            }
	            else
	            {
		    		Log.e(TAG, "Error in NetworkAssess->SetConfig");		
	            }
        	}
        	else
        	{
        		Log.i(TAG, "Network Assess Config is disabled. enabled=" +mNetworkAssessConfig.enabled);		
        	}
        } catch(Exception e) {
    		// retVal keeps whatever it held when the exception was thrown, which is -1 unless
    		// setAssessConfig had already returned.
    		Log.e(TAG, "setConfig Exception: "+e.getMessage());
        }
        return retVal;
    }
	
	public boolean isAssessEnabled()
	{
		// False when the config is null or its enabled flag is off; true otherwise.
		boolean bEnabled = true;
		
    	if(null==mNetworkAssessConfig || !mNetworkAssessConfig.enabled)
    	{
    		bEnabled = false;
    	}
    	return bEnabled;
	}
	    
	public int assessNetwork(NetworkAssessParams netAssesParams , NetworkAssessResponse  response)
	{
		int retVal = -1;
	
        try {
	        if(!isAssessEnabled())
	        	{
	        	Log.i(TAG, "Network Assess Config is disabled, enabled=" +mNetworkAssessConfig.enabled);		
	        	}
	        else
	        {
	        	// Maps the stored auth check result to a credState code: AUTHENTICATED gives 50,
	        	// REJECTED 100 and UNRESOLVED 1. Any other string leaves credState as the caller
	        	// set it. When the credential check is disabled, credState is 0.
	        	if (Config.getInstance(sContext).isCheckCredEnabled()) 
	        	{ 
	        		UserPref userPref = UserPref.getInstance(sContext);
	        		String authResult = userPref.getAuthCheckResult(); 
	        		if (authResult.equals("AUTHENTICATED"))
	        		{
	        			netAssesParams.credState = 50;
	        			
	        		}
	        		else if (authResult.equals("REJECTED"))
	        		{
	        			netAssesParams.credState = 100;
	        		}
	        		else if (authResult.equals("UNRESOLVED")) 
	        		{
	        			netAssesParams.credState = 1;
	        		} 
	        	}
	        	else 
	        	{
	        		netAssesParams.credState = 0;
	        	}
	        
	        	Log.i(TAG,
	        			String.format("dirConfidenceLevel=%d,whiteList=%d,blackList=%d,geocodeInfo=%d,credState=%d,connectionHistoryCount=%d",
	        					netAssesParams.dirConfidenceLevel,
	        					netAssesParams.whiteList,
	        					netAssesParams.blackList,
	        					netAssesParams.geocodeInfo,
	        					netAssesParams.credState,
	        					netAssesParams.clientHistory.connectionHistoryCount));				
	        	
	        	// Requests with more than 90 history records are refused before reaching native
	        	// code. For example, 91 records logs an error and returns -1, while 90 is
	        	// assessed.
	        	if (netAssesParams.clientHistory.connectionHistoryCount > MAX_CONNECTION_HISTORY_RECORDS)
	        	{
	        		Log.e(TAG, String.format("assessNetwork Error: Maximum history data allowed is=%d ",MAX_CONNECTION_HISTORY_RECORDS));
	        	}
	        	else
	        	{	            
		            NetworkAssessJniHelper networkAssessJniHelper = NetworkAssessJniHelper.getInstance();
		            // The native call fills response; its fields are only logged when the call
		            // returns 1.
		            retVal = networkAssessJniHelper.doAssessNetwork(netAssesParams , response);
		
		            if (retVal == 1)
		            {
		            	Log.i(TAG,String.format("Response Confidence Level = %d ,Score=%d, Data = %s",response.confidenceLevel,response.Score,response.data));		            	
		            }
		            else
		            {
			    		Log.e(TAG, "Error in AssessNetwork");		            	
		            }
		            Log.d(TAG, "End AssessNetwork");
	        	}
	        }
        } catch(Exception e) {
    		Log.e(TAG, "assessNetwork Exception: "+e.getMessage());
        }
        return retVal;
    }
	    
}
