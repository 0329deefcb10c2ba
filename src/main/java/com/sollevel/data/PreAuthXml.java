/*
 * Builds an in-memory model of a pre-authentication XML config from pull-parser events: conditions
 * keyed by id, networks keyed by name, and version info taken from the root element. Each network
 * holds a list of actions. processXml handles one event at a time and keeps the most recently
 * opened Network and Action in mPreAuthNetwork and mAction. Child Action, Execute and PassCriteria
 * elements therefore attach to their parent only when the document nests them in that order. After
 * parsing, callers look results up through getPreAuthNetwork and getPreAuthCondition. getVersion
 * parses the file from one location only to build a query parameter from its version.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.preauth.data.PreAuthCondition;
import com.sollevel.preauth.data.PreAuthNetwork;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.XmlVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PreAuthXml extends XmlConfig
{
	private static final String TAG = "OM.PreAuthXml";
	
	/**
	 * Name and extension passed to Config.findConfigFile when getVersion locates the file on disk.
	 */
	public static final OMFilename PREAUTH_CONFIG_FILENAME = new OMFilename("PreAuthV2","XML");

	/**
	 * Prefix put before the version in getVersion, so the result can be appended straight onto an
	 * existing query string.
	 */
	private static final String HTTP_PARAM_PREAUTH = "&preauth=";
	
	// PREAUTH PATHS
	String[] PREAUTH_CONDITION_PATH = {"PreAuth","Conditions","Condition"};
	/**
	 * Matched on each end tag; when the closing element completes exactly this nesting, its text
	 * becomes the current action's pass criteria.
	 */
	String[] PREAUTH_PASS_CRITERIA_PATH = {"PreAuth","Network","Actions","Action","PassCriteria"};
	
	/**
	 * Stays null unless the root element carries non-empty id, delimiter and version attributes.
	 */
	XmlVersionInfo mVersionInfo = null;
	PreAuthCondition mCondition = null;
	/**
	 * Keyed by the id attribute; a later Condition with the same id replaces the earlier one, and
	 * a Condition with no id is stored under the empty string.
	 */
	HashMap<String, PreAuthCondition> mPreAuthConditions = new HashMap<String, PreAuthCondition>();
	HashMap<String, PreAuthNetwork> mPreAuthNetworks = new HashMap<String, PreAuthNetwork>();
	
	/**
	 * Parse cursors, written at Action and Network start tags and read by the child elements that
	 * follow them.
	 */
	PreAuthAction mAction = null;
	PreAuthNetwork mPreAuthNetwork = null;
	

	@Override
	protected boolean processXml(XmlPullParser xmlParser)
			throws IOException, XmlPullParserException
	{
		String xmlTag = xmlParser.getName(); 
		
        switch(xmlParser.getEventType())
        {
	        case XmlPullParser.START_TAG:
	        {
	        	// Only the root's version attributes are read here; its children arrive as
	        	// separate events.
	        	if (xmlTag.equals("PreAuth"))
	        	{
	        		parseVersionInfo(xmlParser);
	        	}
	        	else if (xmlTag.equals("Condition"))
	        	{
	        		mCondition = new PreAuthCondition();
	        		// Absent attributes become empty strings, so later code can compare these
	        		// fields without null checks.
	        		mCondition.id = StringUtil.null2Empty(xmlParser.getAttributeValue("", "id"));
	        		mCondition.state = StringUtil.null2Empty(xmlParser.getAttributeValue("", "state"));
	        		mCondition.type = StringUtil.null2Empty(xmlParser.getAttributeValue("", "type"));
	        		mCondition.value = StringUtil.null2Empty(xmlParser.getAttributeValue("", "value"));
	        		mCondition.path = StringUtil.null2Empty(xmlParser.getAttributeValue("", "path"));
	        		
	        		mPreAuthConditions.put(mCondition.id, mCondition);
	        	}
	        	else if (xmlTag.equals("Network"))
	        	{
	        		mPreAuthNetwork = new PreAuthNetwork();
	        		mPreAuthNetwork.networkName = StringUtil.null2Empty(xmlParser.getAttributeValue("", "name"));
	        		mPreAuthNetwork.matchType = StringUtil.null2Empty(xmlParser.getAttributeValue("", "matchType"));
	        		// Only "Yes", in any letter case, turns redirect following on; absent, empty
	        		// or other values leave it off.
	        		mPreAuthNetwork.followHTMLRedirect = getBoolean(StringUtil.null2Empty(xmlParser.getAttributeValue("", "followHTMLRedirect")));
	        		mPreAuthNetwork.userAgent = StringUtil.null2Empty(xmlParser.getAttributeValue("", "userAgent"));
	        	}
	        	else if (xmlTag.equals("Action"))
	        	{
		        		mAction = new PreAuthAction();
		        		// The network is put into the map here, not at its own start tag, so a
		        		// Network with no Action is never registered. A later Network with the
		        		// same name replaces the earlier entry.
		        		mPreAuthNetwork.actions.add(mAction);
	        			mPreAuthNetworks.put(mPreAuthNetwork.networkName, mPreAuthNetwork);
	        	}
	        	else if (xmlTag.compareTo("Execute") == 0)
	        	{	
	        		// there should be only one execute
		        	mAction.execute.command = StringUtil.null2Empty(xmlParser.getAttributeValue("", "command"));
		        	// Writes into the current action's execute object, so a second Execute inside
		        	// the same Action overwrites the first.
		        	mAction.execute.value = StringUtil.null2Empty(xmlParser.getAttributeValue("", "value"));
		        	mAction.execute.nextCommand = StringUtil.null2Empty(xmlParser.getAttributeValue("", "nextCommand"));
	        	}
	        }
        	break;
	        
	        case XmlPullParser.END_TAG:
	        {
	        	if (isCurrentPath(PREAUTH_PASS_CRITERIA_PATH))
	        	{
	        		mAction.passCriteria = StringUtil.null2Empty(getText());
	        	}
	        	
	        }
	    	break;
        }
        
		// Returned for every event type, including those not handled above.
		return true;
	}
	
	 
    public void parseVersionInfo(XmlPullParser xmlParser)
	{
    	String id = xmlParser.getAttributeValue(null, "id");
		String delimiter = xmlParser.getAttributeValue(null, "delimiter");
		String version = xmlParser.getAttributeValue(null, "version");
		
		// All three attributes must be non-empty; otherwise mVersionInfo keeps whatever value it
		// already had.
		if (!StringUtil.isNullOrEmpty(id) && !StringUtil.isNullOrEmpty(delimiter) 
				&& !StringUtil.isNullOrEmpty(version))
		{ 
		  mVersionInfo = new XmlVersionInfo(id, delimiter, version);
		}
	}
    
    public PreAuthNetwork getPreAuthNetwork(String networkName)
    {
    	PreAuthNetwork network = null;
    	// Returns null both when nothing has been parsed and when the name is not present.
    	if (mPreAuthNetworks.size() > 0)
    	{
    		network = mPreAuthNetworks.get(networkName);
    	}
    	
    	return network;
    }
    
    public PreAuthCondition getPreAuthCondition(String id)
    {
    	PreAuthCondition condition = null;
    	if (mPreAuthConditions.size() > 0)
    	{
    		condition = mPreAuthConditions.get(id);
    	}
    	
    	return condition;
    }
	
	private boolean getBoolean(String val)
	{
		boolean followHTMLRedirectBool = false;
		if (!StringUtil.isNullOrEmpty(val))
			followHTMLRedirectBool = val.equalsIgnoreCase("Yes") ? true : false;
		
		return followHTMLRedirectBool;
	}
	
	/**
	 * Parses the whole file in a fresh instance only to read its version. A missing file, a read
	 * failure or incomplete version attributes give "". If the version info's string is "v", the
	 * result is "&preauth=v".
	 */
	public static String getVersion(Context context, Config.EnumFileLocation location)
	{
		PreAuthXml xmlConfig = new PreAuthXml();
		Config.EnumFileLocation[] locations = {location};
		File file = Config.getInstance(context).findConfigFile(locations, PREAUTH_CONFIG_FILENAME);
			
		FileInputStream fis = null;
		if (file != null)
		{
			try 
			{
				fis = new FileInputStream(file);
				xmlConfig.readXML(fis);
			}
			catch (Exception e) 
			{
				// The failure is logged and swallowed; any version info parsed before it is still
				// used below.
				Log.e(TAG,"Could not find file... to load version");
			}
			finally
			{
				// Runs even when opening failed, so fis may still be null here.
				Config.close(fis);
			}
		} 
		
		String version = "";
        if (xmlConfig.mVersionInfo != null)
        {
        	version = xmlConfig.mVersionInfo.getString();
        }
        
         return (StringUtil.isNullOrEmpty(version)) ? "" : HTTP_PARAM_PREAUTH + version;
	}

}
