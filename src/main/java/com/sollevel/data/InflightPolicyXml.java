/*
 * Turns in-flight policy XML into one category-to-URL map per Network element and hands each map,
 * with the network's ssid attribute, to the receiver supplied at construction. processXml handles
 * one parser event per call and keeps its state in fields between calls. A Network start tag
 * records the ssid and opens a fresh map, and an API start tag records the category and retry
 * interval. Each UrlEntry start tag under an API then builds an InflightUrl from those values plus
 * its own url and useragent. The Network end tag delivers the map, so the receiver gets one call
 * per Network in document order.
 */
package com.sollevel.data;

import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *   This class parses and creates the InflightPolicy XMl, derived from XmlConfig class.
 *   The InflightPolicy XML contains the URL's for the specific network to be used to 
 *   check if user is connected to a an in-flight network.
 * 
 *   <InFlightPolicy>
 *         <Network ssid="...">
 *               <Service>
 *                     <API category="ServiceStatus" retryInterval="30">
 *                           <UrlEntry url="..." useragent="..."/>
 *                     </API>
 *                     <API category="FlightInformation">
 *                           <UrlEntry url="..." useragent="..."/>
 *                     </API>
 *                     <API category="InflightEntertainment">
 *                           <UrlEntry url="..." useragent="..."/>
 *                     </API>
 *               </Service>
 *               <Captcha>
 *                     <API category="CaptchaMath">
 *                           <UrlEntry url="..." useragent="..."/>
 *                     </API>
 *                     <API category="CaptchaImage">
 *                           <UrlEntry url="..." useragent="..."/>
 *                     </API>
 *               </Captcha>
 *         </Network>
 *         <Network>
 *         ...
 *         </Network>
 *         ....  
 * </InflightPolicy>
 */
public class InflightPolicyXml extends XmlConfig
{
    /*
     * callback interface to provide instances of parsed url to caller
     * takes a pair of [ssid & InflightUrl's] per callback
     */
    public interface IInflightNetworkReceiver
    {
        /**
         * Receives each Network's ssid, which is null when the attribute is absent, and the map
         * built for it; the parser starts a new map for the next Network, so the one passed here
         * is not filled any further.
         */
        public void onNetworkUrlInfo(String ssid, InflightUrlMap entry);
    }

    private final String TAG = "OM.InflightPolicyXml";
    /**
     * These instance fields use static constants declared further down, which works because static
     * fields are initialized before any instance exists. Each array names the tags from the
     * CMPolicy root down to the element, so API and UrlEntry are picked up only under Service or
     * Captcha inside a Network.
     */
    private final String[] IFS_NETWORK_PATH                      = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK};
    private final String[] IFS_NETWORK_SERVICE_PATH              = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, SERVICE};
    private final String[] IFS_NETWORK_SERVICE_API_PATH          = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, SERVICE, API};
    private final String[] IFS_NETWORK_SERVICE_API_URLETRY_PATH  = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, SERVICE, API, URLENTRY};
    private final String[] IFS_NETWORK_CAPTCHA_PATH              = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, CAPTCHA};
    private final String[] IFS_NETWORK_CAPTCHA_API_PATH          = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, CAPTCHA, API};
    private final String[] IFS_NETWORK_CAPTCHA_API_URLETRY_PATH  = new String[] {CMPOLICY, INFLIGHT_POLICY, NETWORK, CAPTCHA, API, URLENTRY};

    private static final String CMPOLICY         = "CMPolicy";
    private static final String INFLIGHT_POLICY  = "InflightPolicy";
    private static final String NETWORK          = "Network";
    private static final String SERVICE          = "Service";
    private static final String API              = "API";
    private static final String CAPTCHA          = "Captcha";
    private static final String URLENTRY         = "UrlEntry";

    private static final String SSID           = "ssid";
    private static final String CATEGORY       = "category";
    private static final String RETRY_INTERVAL = "retryInterval";
    private static final String URL            = "url";
    private static final String USERAGENT      = "useragent";
    private static final String VALUE          = "value";

    /**
     * Set by an API start tag and read by every UrlEntry start tag that follows it, until the next
     * API start tag replaces them.
     */
    private String mSsid;
    private String mCategory;
    private int mRetryInterval;
    private String mUrl;
    private String mAgent;

    private InflightUrlMap mUrlMap;
    private IInflightNetworkReceiver mCallback;

    public InflightPolicyXml(IInflightNetworkReceiver urlEntryReciever)
    {
        mCallback = urlEntryReciever;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        int evt = parser.getEventType();
        switch (evt)
        {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(IFS_NETWORK_PATH))
                {
                    mSsid = parser.getAttributeValue(null, SSID);
                    mUrlMap = new InflightUrlMap();
                }
                else if (isCurrentPath(IFS_NETWORK_SERVICE_API_PATH) || isCurrentPath(IFS_NETWORK_CAPTCHA_API_PATH))
                {
                    mCategory = parser.getAttributeValue(null, CATEGORY);
                    mRetryInterval = NumberUtil.getInteger(parser.getAttributeValue(null, RETRY_INTERVAL));
                }
                else if (isCurrentPath(IFS_NETWORK_SERVICE_API_URLETRY_PATH) || isCurrentPath(IFS_NETWORK_CAPTCHA_API_URLETRY_PATH ) )
                {
                    mUrl = parser.getAttributeValue(null, URL);
                    mAgent = parser.getAttributeValue(null, USERAGENT);
                    // A UrlEntry is stored only once a non-empty category has been read. Two
                    // entries with the same category in one Network leave only the later one,
                    // because the map keeps the last put.
                    if (!StringUtil.isNullOrEmpty(mCategory))
                    {
                        addEntry(mCategory, mUrl, mAgent, mRetryInterval);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                // Sending on the end tag means all of the Network's entries are already in the
                // map; a Network with no stored entry still yields a call, with an empty map.
                if (isCurrentPath(IFS_NETWORK_PATH))
                    mCallback.onNetworkUrlInfo(mSsid, mUrlMap);
                break;
        }
        return true;
    }
    private void addEntry(String category, String url, String agent, int retryInterval)
    {
        // Multiplies by 1000, so retryInterval="30" is kept as 30000, matching the milliseconds
        // that InflightUrl documents.
        InflightUrl urlInfo = new InflightUrl(url, agent, retryInterval*1000);
        mUrlMap.put(category, urlInfo);
    }
}
