/*
 * Reads fixed app parameters, mostly integers and strings from the app resources and some URLs
 * from Config, through one static Context. setcontext must run before any getter, because each
 * getter dereferences that Context and a null one throws a NullPointerException.
 */
package com.sollevel.util;

import android.content.Context;

import com.sollevel.data.Config;

/*
 * class to get parameter specific to application environment
 */
public class AppParams {

	/**
	 * One Context shared by every getter; a later setcontext call replaces it for all of them.
	 */
	private static Context mContext;
	public static void setcontext(Context context)
	{
		mContext = context;
	}
	
	// Get values from res files
	public static String getAmIOnUrl()
	{
		// The resource URL is passed through ServerConfig.route before it is returned, so callers
		// get the routed form, not the raw string.
		return com.sollevel.data.ServerConfig.route(mContext.getResources().getString(com.sollevel.R.string.am_i_on_url));
	}
	
	public static String getAmIOnResponse()
	{
		return mContext.getResources().getString(com.sollevel.R.string.response_sub_string);
	}
	
	public static int getRelocationInterval()
	{
		return mContext.getResources().getInteger(com.sollevel.R.integer.relocation_interval);
	}
	
	public static int getSuspendInterval()
	{
		return mContext.getResources().getInteger(com.sollevel.R.integer.suspend_interval);
	}
	
	public static int getMinForcedAcSignalLevel()
	{
		return mContext.getResources().getInteger(com.sollevel.R.integer.min_fac_signal_level);
	}
	
	public static int getMinAcSignalLevel()
	{
		return mContext.getResources().getInteger(com.sollevel.R.integer.min_ac_signal_level);
	}
		
	public static int getMinForcedAcDwellDuration() {
		return mContext.getResources().getInteger(com.sollevel.R.integer.min_fac_dwell);
	}
	
	public static int getMinAcDwellDuration() {
		return mContext.getResources().getInteger(com.sollevel.R.integer.min_ac_dwell);
	}

	public static int getRtnDnsResponseTimeout() {
		return mContext.getResources().getInteger(com.sollevel.R.integer.rtn_dns_config_dnsresponse_timeout);
	}
	
	public static String getRtnKeyExchangeLoadBalanceUrlFormat() {
		return mContext.getResources().getString(com.sollevel.R.string.rtn_key_exchange_load_balance_url_format);
	}

	/**
	 * Unlike its neighbours this reads from Config, not from the resources.
	 */
	public static String getWebActivationUrl() {
            return Config.getInstance(mContext).getActivationServerURL();
	}
	
	public static int getMinSignalLevel()
	{
		return mContext.getResources().getInteger(com.sollevel.R.integer.min_signal_level);
	}

        // Get values from config files
	public static String getGcmRegistrationUrl()
	{
		return Config.getInstance(mContext).getGcmRegistrationURL();
	}
	
	public static String getGcmAckUrl()
	{
		return Config.getInstance(mContext).getGcmAcknowledgmentURL();
	}
}
