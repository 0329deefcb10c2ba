/*
 * Reads hotspot protection VPN settings from an XML pull parser one event at a time and reports
 * them through an IVpnConfig callback. It uses the inherited isCurrentPath to know which element
 * it is in and getText for element text. A VPN start tag reports whether protection is enabled,
 * and a GatewayList start tag reports the override flag. A Gateway start tag builds a Gateway,
 * DisplayText then fills it, and the Gateway end tag hands it to the callback. DefaultConnectLevel
 * keeps its allowModify attribute from the start tag until the end tag, where the level text is
 * reported with it.
 */
package com.sollevel.data;

import com.sollevel.util.NumberUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotspotProtectionXml 
extends XmlConfig
{	

	private static final String HOTSPOTPROTECTION     = "HotspotProtection";
	private static final String VPN            = "VPN";
	private static final String GATEWAYLIST    = "GatewayList";
	private static final String GATEWAY        = "Gateway";
	private static final String HOSTNAME       = "hostName";
	private static final String ISOCOUNTRYCODE = "isoCountryCode";
	private static final String DISPLAYTEXT    = "DisplayText";
	private static final String RESOURCEID     = "ResourceID";
	private static final String RESOURCEFILE   = "ResourceFile";
	private static final String USEDEFAULT     = "UseDefault";
	private static final String DEFAULTCONNECTLEVEL = "DefaultConnectLevel";
	private static final String ALLOWMODIFY = "allowModify";
	private static final String DEFAULT = "default";
	private static final String ENABLED = "enabled";
	private static final String OVERRIDE = "override";
	/**
	 * Each path lists element names from the document root down, so a tag matches only at that
	 * exact nesting, e.g. Gateway only inside HotspotProtection/VPN/GatewayList.
	 */
	private static final String[] VPN_PATH = {HOTSPOTPROTECTION,VPN};
	private static final String[] GATEWAYLIST_PATH = {HOTSPOTPROTECTION,VPN,GATEWAYLIST};
	private static final String[] GATEWAY_PATH  = {HOTSPOTPROTECTION,VPN,GATEWAYLIST,GATEWAY};
	private static final String[] DISPLAYTEXT_PATH = {HOTSPOTPROTECTION,VPN,GATEWAYLIST,GATEWAY,DISPLAYTEXT};
	private static final String[] DEFAULTCONNECTLEVEL_PATH = {HOTSPOTPROTECTION, VPN, DEFAULTCONNECTLEVEL};
	
	/**
	 * Receives every reported setting in document order; the handlers call it directly, so it must
	 * be non-null for a document with any of these elements.
	 */
	private IVpnConfig mCallback = null;
	/**
	 * Gateway built between its start and end tags; the DisplayText handlers write into it, so a
	 * DisplayText element must sit inside a Gateway.
	 */
	private Gateway mGateway;
	private boolean mAllowModify = false;
	
	public HotspotProtectionXml(IVpnConfig callback)
	{
		mCallback = callback;
	}

	protected boolean processXml(XmlPullParser parser)
	throws IOException, XmlPullParserException
	{
		int eventType = parser.getEventType();
		

		switch(eventType)
		{
			case XmlPullParser.START_TAG:			
				if (isCurrentPath(VPN_PATH))
				{
					String strIsEnabled = parser.getAttributeValue(null, ENABLED);
					boolean isEnabled = false;
					// A missing attribute leaves false; only "yes" in any letter case gives true,
					// so "YES" is true and "true" is false.
					if (strIsEnabled != null)
					{
						if(strIsEnabled.compareToIgnoreCase("yes") == 0)
							isEnabled = true;
						else
							isEnabled = false;
					}
					mCallback.onHotspotProtection(isEnabled);
				}
				else if (isCurrentPath(GATEWAYLIST_PATH))
				{
					String strIsOverride = parser.getAttributeValue(null, OVERRIDE);
					boolean override = false;
					if (strIsOverride != null)
					{
						if(strIsOverride.compareToIgnoreCase("yes") == 0)
							override = true;
						else
							override = false;
					}
					mCallback.onOverrideGatewayList(override);
				}
				else if (isCurrentPath(GATEWAY_PATH))
				{
					String hostName = parser.getAttributeValue(null, HOSTNAME);
					String isoCountryCode = parser.getAttributeValue(null, ISOCOUNTRYCODE);
					
					String strIsDefault = parser.getAttributeValue(null, DEFAULT);
					boolean bDefault = false;
					if (strIsDefault != null)
					{
						if(strIsDefault.compareToIgnoreCase("yes") == 0)
							bDefault = true;
						else
							bDefault = false;
					}
					
					mGateway = new Gateway(hostName, isoCountryCode, bDefault);
					
				}
				else if (isCurrentPath(DISPLAYTEXT_PATH))
				{
					String resourceId = parser.getAttributeValue(null, RESOURCEID);
					String resourceFile = parser.getAttributeValue(null, RESOURCEFILE);
					String useDefault =	parser.getAttributeValue(null, USEDEFAULT);	
					boolean bUseDefaultDisplay = false;
					if (useDefault != null)
					{
						if(useDefault.compareToIgnoreCase("yes") == 0)
							bUseDefaultDisplay = true;
						else
							bUseDefaultDisplay = false;
					}
					mGateway.setResource(resourceId, resourceFile, bUseDefaultDisplay);
				}
				else if (isCurrentPath(DEFAULTCONNECTLEVEL_PATH))
				{
					String strAllowModify = parser.getAttributeValue(null, ALLOWMODIFY);
					// A missing attribute keeps the value left by an earlier DefaultConnectLevel,
					// or false if there was none.
					if (strAllowModify != null)
						mAllowModify = (strAllowModify.compareToIgnoreCase("yes") == 0);
				}

				break;

			case XmlPullParser.END_TAG:
				
				if (isCurrentPath(GATEWAY_PATH))
				{
					// The same object stays in mGateway after this; the next Gateway start tag
					// replaces it with a new one.
					mCallback.addGateway(mGateway);
				}
				else if (isCurrentPath(DISPLAYTEXT_PATH))
				{
					// Text is read at the end tag, once the element's content has been collected.
					String displayText = this.getText();
					mGateway.setDefaultDisplayText(displayText);
				}
				else if (isCurrentPath(DEFAULTCONNECTLEVEL_PATH))
				{
					int level = NumberUtil.getInteger(this.getText());
					mCallback.onDefaultConnectLevel(level, mAllowModify);
				}
				break;

			default:
				break;
		}

		return true;
	}

	public interface IVpnConfig
	{
		public void onHotspotProtection(boolean enabled);
		public void onOverrideGatewayList(boolean override);
		public void addGateway(Gateway gateway);
		public void onDefaultConnectLevel(int level, boolean allowModify);
	}
}
