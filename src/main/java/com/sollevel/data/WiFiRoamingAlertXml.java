/*
 * Walks a policy document and reports its roaming alert settings to the manager given at
 * construction. The opening RoamingAlert tag enables alerts. Each opening AuthMethod tag registers
 * an alert from its Name and NotificationID attributes and remembers that Name. Each Network in
 * that method's ExcludeNetworkList is then reported with its ssid and mac attributes, grouped
 * under the remembered Name. The closing AuthMethod tag clears the Name, so the group is valid
 * only for networks nested inside a method.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WiFiRoamingAlertXml extends XmlConfig
{
    /**
     * Receives results in document order as the tags are met; enableAlerts is only ever called
     * with true.
     */
    public interface IRoamingAlertMgr
    {
        public void enableAlerts(boolean enable);
        public void addAlert(String authType, String message);
        public void exludeNetwork(String group, String ssid, String bssid);
    }

    private final IRoamingAlertMgr mMgr;

    private final String CMPOLICY = "CMPolicy";
    private final String CANNED_POLICY = "CannedPolicy";
    private final String ROAMING_ALERT = "RoamingAlert";
    private final String AUTH_METHOD = "AuthMethod";
    private final String EXCLUDE_NETWORK_LIST = "ExcludeNetworkList";            private final String NETWORK = "Network";

    private final String ATTR_NAME = "Name";
    private final String ATTR_NOTIFICATIONID = "NotificationID";
    private final String ATTR_SSID = "ssid";
    private final String ATTR_MAC = "mac";

    /**
     * Paths must match at their full depth, so a Network is acted upon only when it sits six
     * levels down, inside an AuthMethod's ExcludeNetworkList.
     */
    private final String[] ROAMING_ALERT_PATH = { CMPOLICY, CANNED_POLICY, ROAMING_ALERT };
    private final String[] AUTH_METHOD_PATH = { CMPOLICY, CANNED_POLICY, ROAMING_ALERT, AUTH_METHOD };
    private final String[] EXCLUDE_NETWORK_PATH = { CMPOLICY, CANNED_POLICY, ROAMING_ALERT, AUTH_METHOD, EXCLUDE_NETWORK_LIST, NETWORK };
 
    /**
     * Name of the AuthMethod that is currently open; it is null outside one.
     */
    String mAuthMethod = null;

    
    public WiFiRoamingAlertXml(IRoamingAlertMgr mgr)
    {
        super();
        mMgr = mgr;
    }

    @Override
    protected boolean processXml(XmlPullParser xmlParser) throws IOException,
            XmlPullParserException {

        switch (xmlParser.getEventType())
        {
            // Attributes are read here because XmlPullParser exposes them only while positioned on
            // a start tag.
            case XmlPullParser.START_TAG :
            {
                if (isCurrentPath(ROAMING_ALERT_PATH)) {
                    // we've got <RoamingAlert> - need to enable the
                    // roaming alerts feature
                    mMgr.enableAlerts(true);
                }
                else if (isCurrentPath(AUTH_METHOD_PATH)) {
                    // we've got <AuthMethod>
                    parseAuthMethodAttributes(xmlParser);
                }
                else if (isCurrentPath(EXCLUDE_NETWORK_PATH)){
                    // exclude network is being processed
                    parseExcludeNetworkAttributes(xmlParser);
                }
                break;
            }
            // readXML pops the path only after this call, so at the closing AuthMethod the path
            // still ends with AuthMethod.
            case XmlPullParser.END_TAG:
            {
                // The end of the AuthMethod section resets
                // the state of this XML utility.
                if (isCurrentPath(AUTH_METHOD_PATH)) {
                    resetFields();
                }
                break;
            }
        }
        return true;
    }

    private void resetFields() {
        mAuthMethod = null;
    }
    
    private void parseAuthMethodAttributes(XmlPullParser parser)
    {
        // getAttributeValue returns null for a missing attribute, and that null is passed on to
        // addAlert unchanged.
        String authName = parser.getAttributeValue(null, ATTR_NAME);
        String notificationId = parser.getAttributeValue(null, ATTR_NOTIFICATIONID);
        mAuthMethod = authName;
        mMgr.addAlert(mAuthMethod, notificationId);
    }
    
    private void parseExcludeNetworkAttributes(XmlPullParser pullParser)
    {
    	String ssid =  pullParser.getAttributeValue(null, ATTR_SSID);
    	String mac =  pullParser.getAttributeValue(null, ATTR_MAC);
    	// The mac attribute is passed as the bssid argument, and the group is the Name of the
    	// enclosing AuthMethod.
    	mMgr.exludeNetwork(mAuthMethod, ssid, mac);
    }
}
