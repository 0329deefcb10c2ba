/*
 * Turns a NetworkAssessConfig XML document into one NetworkAssessConfig object, handling one
 * parser event at a time. Each start tag is matched against fixed element paths. Its attributes
 * are converted with NumberUtil.getInteger and stored in the matching field of the single config
 * instance created in the constructor. Score elements each overwrite one scalar field, while each
 * Level element appends a new confidence level. Callers read the result with getAssessConfig after
 * parsing. This class never replaces the instance, so a second parse with the same object adds to
 * the first.
 */
package com.sollevel.data;

import com.cytaren.networkassess.NetworkAssessConfig;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetworkAssessConfigXml extends XmlConfig {
    public static final String TAG = "OM.NetworkAssessConfig";
    /**
     * Combines to "NetworkAssessConfig.XML". OMFilename.searchIgnoringExtnCase tries the ".xml"
     * name before the ".XML" one.
     */
    public static final OMFilename FILENAME = new OMFilename("NetworkAssessConfig", "XML");

    /**
     * Shared target of every processXml call. It is package-private, created once per parser
     * object and handed out as-is by getAssessConfig.
     */
    NetworkAssessConfig mNetworkAssessConfig;

    // XML element and attribute names
    private final String NETWORK_ASSESS_CONFIG = "NetworkAssessConfig";
    private final String ENABLED = "Enabled";
    private final String CONFIDENCELEVELS = "ConfidenceLevels";
    private final String LEVEL = "Level";
    private final String MAXSCORE = "MaxScore";
    private final String MINSCORE = "MinScore";
    private final String VALUE = "Value";
    private final String CONFIGPARAMS = "ConfigParams";
    private final String WHITELISTPARAM = "WhiteList";
    private final String BLACKLISTPARAM = "BlackList";
    private final String CLIENTHISTORYPARAM = "ClientHistory";
    private final String CONNECTIONHISTORYPARAM = "ConnectionHistory";
    private final String LOCATIONINFOPARAM = "LocationInfo";
    private final String NETWORKAVAILABLEPARAM = "NetworkAvailable";
    private final String SCORE = "Score";
    private final String YES = "Yes";
    private final String NO = "No";
    private final String NONE = "None";
    private final String POSITIVE = "Positive";
    private final String NEGATIVE = "Negative";
    private final String UNKNOWN = "Unknown";
    private final String PFP = "PFP";

    /**
     * Each path runs from the root element down to the element being opened and is checked with
     * the inherited isCurrentPath. The ConnectionHistory paths pass through ClientHistory and the
     * NetworkAvailable paths through LocationInfo, so the same leaf names placed elsewhere are
     * ignored.
     */
    private final String[] NETWORK_ASSESS_CONFIG_ENABLED =
        {NETWORK_ASSESS_CONFIG, ENABLED};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_YES =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, WHITELISTPARAM, YES};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_NO =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, WHITELISTPARAM, NO};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_NONE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, WHITELISTPARAM, NONE};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_YES =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, BLACKLISTPARAM, YES};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_NO =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, BLACKLISTPARAM, NO};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_NONE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, BLACKLISTPARAM, NONE};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_POSITIVE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, CLIENTHISTORYPARAM, CONNECTIONHISTORYPARAM, POSITIVE};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_NEGATIVE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, CLIENTHISTORYPARAM, CONNECTIONHISTORYPARAM, NEGATIVE};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_UNKNOWN =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, CLIENTHISTORYPARAM, CONNECTIONHISTORYPARAM, UNKNOWN};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_PFP =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, CLIENTHISTORYPARAM, CONNECTIONHISTORYPARAM, PFP};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_NONE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, CLIENTHISTORYPARAM, CONNECTIONHISTORYPARAM, NONE};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_YES =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, LOCATIONINFOPARAM, NETWORKAVAILABLEPARAM, YES};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_NO =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, LOCATIONINFOPARAM, NETWORKAVAILABLEPARAM, NO};
    private final String[] NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_NONE =
        {NETWORK_ASSESS_CONFIG, CONFIGPARAMS, LOCATIONINFOPARAM, NETWORKAVAILABLEPARAM, NONE};
    /**
     * Matches each Level inside ConfidenceLevels, and every repeated Level element is kept rather
     * than overwritten.
     */
    private final String[] CONFIDENCE_LEVEL_PATH =
        {NETWORK_ASSESS_CONFIG, CONFIDENCELEVELS, LEVEL};
    
    public NetworkAssessConfigXml() {
        mNetworkAssessConfig = new NetworkAssessConfig();
    }
    
    /**
     * Processes the current parser event and fills the network assess config
     * @param xpp the XML parser positioned at the current event
     * @return true to continue parsing
     */
    @Override
    protected boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException {
        // Only START_TAG events carry data here. End tags, text and all other events fall to the
        // empty default and parsing simply continues.
        switch (xpp.getEventType()) {
        case XmlPullParser.START_TAG:
            
            if (isCurrentPath(NETWORK_ASSESS_CONFIG_ENABLED)) {
                // The presence of the Enabled element alone switches the feature on, and only a
                // Value of "no" switches it off again.
                mNetworkAssessConfig.enabled = true;
                
                // The literal comes first, so a missing Value attribute, which the parser returns
                // as null, gives false instead of throwing. For example, Value="NO" disables the
                // feature, while Value="false" or no Value leaves it enabled.
                if("no".equalsIgnoreCase( getAttributeValue( xpp, VALUE ) ))
                {
                    mNetworkAssessConfig.enabled = false;
                    
                    Log.i(TAG, "Network Assess Config is disabled");
                }
                
            } 
            else if (isCurrentPath(CONFIDENCE_LEVEL_PATH))
            {
                String strMaxScore = getAttributeValue( xpp, MAXSCORE );
                String strMinScore = getAttributeValue( xpp, MINSCORE );
                String strConfidenceLevel = getAttributeValue( xpp, VALUE );
                
                // All three numbers go through NumberUtil.getInteger, including when an attribute
                // is absent and the string passed in is null.
                int nMinScore = NumberUtil.getInteger( strMinScore );
                int nMaxScore = NumberUtil.getInteger( strMaxScore );
                int nLevelValue = NumberUtil.getInteger( strConfidenceLevel );
                
                // Level takes max, min and value in that order, which is not the order the
                // attributes are read. For example, MaxScore="100" MinScore="80" Value="3" becomes
                // Level(100, 80, 3).
                mNetworkAssessConfig.confidenceLevels.getLevels().add(new NetworkAssessConfig.ConfidenceLevels.Level( nMaxScore, nMinScore, nLevelValue ));
                // The separate size counter is incremented with every add so that it stays equal
                // to the list length. Any other place that adds a level has to do the same.
                mNetworkAssessConfig.confidenceLevels.size++;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_YES))
            {
                // Each score branch reads only the Score attribute and overwrites one field, so if
                // the same element appears twice, the last one wins.
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.whiteList.yes.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_NO))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.whiteList.no.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_WHITELISTPARAM_NONE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.whiteList.none.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_YES))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.blackList.yes.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_NO))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.blackList.no.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_BLACKLISTPARAM_NONE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.blackList.none.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_POSITIVE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                // ConnectionHistory holds five separately named score fields, one per outcome
                // element, instead of yes/no/none objects.
                mNetworkAssessConfig.configParams.clientHistory.connectionHistory.positiveScore = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_NEGATIVE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.clientHistory.connectionHistory.negativeScore = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_UNKNOWN))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.clientHistory.connectionHistory.unknownScore = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_PFP))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.clientHistory.connectionHistory.pfpScore = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_CONNECTIONHISTORYPARAM_NONE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.clientHistory.connectionHistory.noneScore = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_YES))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                // NetworkAvailable scores sit one level deeper, under locationInfo, and reuse the
                // yes/no/none shape of the list parameters.
                mNetworkAssessConfig.configParams.locationInfo.networkAvailable.yes.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_NO))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.locationInfo.networkAvailable.no.score = nScore;
            }
            else if (isCurrentPath(NETWORK_ASSESS_CONFIG_PARAMS_NETWORKAVAILABLEPARAM_NONE))
            {
                String strScore = getAttributeValue( xpp, SCORE );
                int nScore = NumberUtil.getInteger( strScore );
                mNetworkAssessConfig.configParams.locationInfo.networkAvailable.none.score = nScore;
            }
            
            break;
        default:
        }

        // Always true, so no element in this document ends the parse early.
        return true;
    }
    
    /**
     * With a null namespace, XmlPullParser matches the attribute by name without checking
     * namespaces, and it returns null when the attribute is absent.
     */
    public String getAttributeValue(XmlPullParser parser, String name)
    {
        return parser.getAttributeValue(null, name);
    }
    
    
    /**
     * Returns the live object that processXml fills, not a copy. Reading it before parsing ends
     * gives a partly filled config holding whatever NetworkAssessConfig starts with.
     */
    public NetworkAssessConfig getAssessConfig()
    {
        return mNetworkAssessConfig;
    }
}
