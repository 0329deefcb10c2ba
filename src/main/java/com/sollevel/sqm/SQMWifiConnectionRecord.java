/*
 * Serializes a Wi-Fi connection record into an XML document built from the string attributes held
 * by the base record. getFormattedRecord gathers the pieces from the private helpers and nests the
 * Wi-Fi fields, the optional inr block, the location class and the link details inside a wifi
 * element. It then places the client, company, stage and index data and an optional geoLocation
 * block around that in a connection element, wrapped by the base header and footer. Optional
 * blocks collapse to empty strings, so their wrapper tags appear only when they have content.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.UserPref;
import com.sollevel.osplugin.location.LocationUtil;
import com.sollevel.util.StringUtil;

/**
 * Subclass of a SQMConnectionRecord that represents a Wi-Fi connection
 * 
 */

public class SQMWifiConnectionRecord extends SQMConnectionRecord
{
	private static final String TAG = "SQMWifiConnectionRecord";
	private static final long serialVersionUID = -3066149848626509081L;

	@Override
	public String getFormattedRecord(Context context)
	{
    	String commonConnectionFields = formatCommonConnectionFields(); 
    	String wifiConnectionFields = FormatWiFiConnectionFields();
    	String accessProcedure = getAttribute("accessProcedure");
    	// The inr block is an empty string when none of its fields produce output, so no empty inr
    	// element is written.
    	String inrSQMBlob =  prepareInrSQMBlob(accessProcedure);
    	
    	String locClassField = getLocClassAttribute();

    	// Form XML data  for wifi specific fields

    	String wifiDetails = getWiFiDetailsAttribute();

    	// Child order inside wifi is fixed: common fields, Wi-Fi fields, inr, location class, then
    	// link speed and frequency.
    	String wifiblob = String.format(" <wifi>\n%s%s%s%s%s</wifi>\n", commonConnectionFields, wifiConnectionFields, inrSQMBlob, locClassField, wifiDetails);

    	// Get clientId values
    	String clientidtag = String.format(" <clientId timestamp=\"%s\">%s</clientId>\n",  UserPref.getInstance(context).getClientIDTimestamp(), getAttribute("clientId"));
    	String companyID = String.format(" <companyId>%s</companyId>\n", getAttribute("companyid"));
    	String recordFragment = String.format(" <stage>%s</stage><index>%s</index>\n", getAttribute("stage"),getAttribute("index"));
    	
    	// Location data is attached only when a location provider is enabled on the device and the
    	// access procedure passes requiresAuthentication.
    	String geoLocationblob = prepareLocationBlob(context,accessProcedure);

    	String connectionXML = String.format("<connection>%s%s%s%s%s</connection>\n\n", clientidtag, companyID, recordFragment,wifiblob,geoLocationblob);
		// The header and footer come from the base class and enclose the single connection
		// element.
		return getXMLHeader() + connectionXML + getXMLFooter();
	}

	private String FormatWiFiConnectionFields()
	{
    	StringBuffer sb = new StringBuffer(1000);
    	addAttribute(sb, "loginString");
    	addAttribute(sb, "clientMacAddress");
    	addAttribute(sb, "accessPointMacAddress");
    	addAttribute(sb, "ssid");
    	addAttribute(sb, "locationDescription");
    	addAttribute(sb, "locationGroupId");
    	addAttribute(sb, "locationId");
    	addAttribute(sb, "loginUrl");
    	addAttribute(sb, "securityMode");
    	addAttribute(sb, "accessProcedure");
    	addAttribute(sb, "authMethod");
    	addAttribute(sb, "directoryId");
    	addAttribute(sb, "signalStrength");
    	addRawAttribute(sb, "gisReplyMessage");
        return sb.toString();
	}

   	private String formatGeoLocationConnectionFields()
   	{
   		StringBuffer sb = new StringBuffer(1000);
    	addAttribute(sb, "latlong");
   		addAttribute(sb, "source");

   		return sb.toString();
   	}

   	private String prepareInrSQMBlob(String accessProcedure)
   	{
   		String inrSQMBlob  ="";
   		String inrFieldsData  = formatInrFields();
   		
   		if(!StringUtil.isNullOrEmpty(inrFieldsData))
   		{
   			inrSQMBlob = String.format("<inr>\n%s</inr>\n", inrFieldsData);
   		}
   		return inrSQMBlob;	
   	}


   	private String formatInrFields()
   	{
   		StringBuffer sb = new StringBuffer(1000);
   		addAttribute(sb, "dirConfidence");
   		addAttribute(sb, "overallConfidence");
		addAttribute(sb, "appVisibility");
		addAttribute(sb, "historyAvailability");
		addAttribute(sb, "hotspotAvailability");
		addAttribute(sb, "hotspotListing");
		
   		return sb.toString();
   	}
   	
    private String prepareLocationBlob(Context context, String accessProcedure)
    {
    	String geoLocationConnectionFields = formatGeoLocationConnectionFields();
    	String geoLocationblob = "";
    	boolean isAnyProviderEnabled = LocationUtil.isAnyProviderEnabled(context);
    	if(isAnyProviderEnabled && requiresAuthentication (accessProcedure))
    	{
    		// If latlong and source format to nothing, no empty geoLocation element is emitted.
    		if(!StringUtil.isNullOrEmpty(geoLocationConnectionFields))
    		{
    			geoLocationblob  = String.format("<geoLocation>\n%s</geoLocation>\n", geoLocationConnectionFields);
    		}
    		else
    		{
    			geoLocationblob  = "";
    		}
    	}
    	return geoLocationblob;
    }
    
	/**
	 * This method is called to check if current access procedure requires authentication or not.
	 * 
	 * @param accessProcedure
	 * @return true if the access procedure starts with any of following
	 * 1) DS
	 * 2) GC
	 * 3) GI 
	 * 4) FH
	 * 5) CG
	 * or equals the EAP authentication method,
	 * false otherwise
	 *            
	 */
	public boolean requiresAuthentication (String accessProcedure)
	{
		// A null procedure returns false without any comparison. Prefix matching ignores case and
		// looks only at the first two characters, so "gisLogin" and "Ds" qualify. A one-character
		// value such as "G" fails every regionMatches and can pass only through the whole-string
		// comparison with the configured authentication method.
		boolean bRequiresAuth = false;

		if(accessProcedure != null)
		{
			if(accessProcedure.regionMatches(true, 0, 
					"GI", 0, 2) || 
			   accessProcedure.regionMatches(true, 0, 
					"DS", 0, 2) ||
			   accessProcedure.regionMatches(true, 0, 
					"FH", 0 , 2) ||
			   accessProcedure.regionMatches(true, 0, 
					"GC", 0, 2)||
			   accessProcedure.regionMatches(true, 0, 
					"CG", 0, 2) ||
			   accessProcedure.compareToIgnoreCase(IpassNwRecord.EapConfig.getAuthenticationMethod()) == 0)
			{
				bRequiresAuth = true;
			}
		}
		
		return bRequiresAuth;
	}
	
	/**
	 * @return XML formatted string for location class data.
	 */
	private String getLocClassAttribute()
	{
		StringBuffer sb = new StringBuffer(1000);
    	addAttribute(sb, "locClass");
		return sb.toString();
	}
	
	/**
	 * @return XML formatted string for Wifi link speed and frequency data.
	 */
	private String getWiFiDetailsAttribute()
	{
		StringBuffer sb = new StringBuffer(1000);
		addAttribute(sb, "linkSpeed");
		// frequency is added only when it holds a value, unlike linkSpeed, which is always passed
		// to addAttribute.
		if (!StringUtil.isNullOrEmpty(getAttribute("frequency")))
			addAttribute(sb, "frequency");
		
		return sb.toString();
	}
}
