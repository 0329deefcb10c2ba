/*
 * Reads the Engine XML configuration as a stream of pull-parser events and keeps the settings it
 * finds in fields that the public getters return. processXml receives each event. On a start tag
 * it reads the attributes of a recognised element, and on an end tag it takes that element's text.
 * Each element is recognised by its full path from the root, as listed in the *_PATH arrays.
 * Per-directory values are gathered into scratch fields while a Directory element is open; at its
 * end tag they are packed into an IpassDirectoryRecord, appended to mDirList and reset. Methods
 * that touch mDirList synchronize on the instance, while the other fields carry no lock.
 */
package com.sollevel.data;

import com.sollevel.util.AmIOnEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides access to data in the Engine.xml configuration file.
 * 
 * 
 */
public class EngineXml extends XmlConfig
{
    public static final OMFilename FILENAME = new OMFilename("Engine", "XML");
    private static final String TAG = null;

    /**
     * Element and attribute names exactly as written in the XML; the path arrays below are built
     * from them.
     */
    private final String ENGINE = "Engine";
    private final String IPASSSERVERINTERFACE = "iPassServerInterface";
    private final String CONNECTIVITY = "Connectivity";
    private final String AMION = "AmIOn";
    private final String URLLIST = "UrlList";
    private final String URLENTRY = "UrlEntry";
    private final String RESPONSESUBSTRING = "ResponseSubstring";
    private final String URL = "URL";
    /**
     * Attribute name read from UrlEntry, spelled differently from URL, which is the element name
     * under DialerIdServer; the two strings are not interchangeable.
     */
    private final String lcURL = "Url";
    private final String USERAGENT = "UserAgent";
    private final String NETWORKDIRECTORY = "NetworkDirectory";
    private final String DIALERIDSERVER = "DialerIdServer";
    private final String DIRECTORY = "Directory";
    private final String DIRECTORYFILENAME = "DirectoryFileName";
    private final String PLATFORMS = "Platforms";
    private final String ANDROID = "Android";
    private final String HOTSPOTFINDERURL = "HotspotFinderURL";
    private final String DIRECTORYID = "DirectoryID";
    private final String MEDIA = "Media";
    private final String ACCOUNT = "Account";
    private final String AUTHFORMAT = "AuthFormat";
    private final String ICON = "Icon";
    private final String USID = "USID";
    private final String ENABLED = "Enabled";
    private final String FORCEDAUTOCONNECT = "ForcedAutoConnect";
    private final String NETWORK = "Network";
    private final String PROVISIONER_TYPE = "ProvisionerType";
    private final String AUTO_CONNECT = "AutoConnect";
    private final String AUTO_CONNECT_ELIGIBLE = "AutoConnectEligible";
    private final String SUPPORTED_MEDIA = "SupportedMedia";
    private final String MOBILE = "Mobile";
    private final String ENABLE_SQM = "EnableSQMConnectionData";
    private final String HOTSPOTFINDER = "HotspotFinder";
    private final String INAPP = "InApp";
    private final String HOSTNAME = "Hostname";
    private final String WEB_BASED = "WebBased";

    /**
     * Same string as HOTSPOTFINDERURL, used as the last step of the web-based hotspot finder path.
     */
    private final String HOTSPOTFINDER_WEB_BASE_URL = "HotspotFinderURL";
    private final String POLICY_LIST = "PolicyList";
    private final String POLICY = "Policy";
    private final String ATTR_FILE = "File";

    private final String MISC = "Misc";
    private final String SENDLOGS = "SendLogs";
    private final String EMAILTO = "EmailTo";
    private final String EMAILTEXT = "EmailText";
    private final String RESOURCE_FILE = "ResourceFile";
    private final String RESOURCE_ID = "ResourceID";

    private final String AUTHENTICATION = "Authentication";
    private final String ISEEL = "ISEEL";
    private final String CREDENTIALS_CHECK = "CredentialsCheck";
    private final String PUBLIC_KEY = "PublicKey";
    private final String KEY_VERSION = "KeyVersion";
    private final String ALGORITHM = "Algorithm";
	private final String SUPPORTED = "Supported";

    /**
     * Each path lists element names from the root Engine element down to the target element, in
     * nesting order, for comparison by isCurrentPath.
     */
    private final String[] DIALERIDURL_PATH
            = new String[] { ENGINE, IPASSSERVERINTERFACE, DIALERIDSERVER, URL };
    private final String[] DIRECTORYFILENAME_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, DIRECTORYFILENAME };
    private final String[] URLENTRY_PATH
            = new String[] { ENGINE, CONNECTIVITY, AMION, URLLIST, URLENTRY };
    /**
     * Older location of the hotspot finder URL under Platforms/Android; this path and
     * HOTSPOTFINDERURL_PATH both write mHotspotFinderUrl, so whichever element ends later wins.
     */
    private final String[] HOTSPOTFINDERURL_V1_PATH
            = new String[] { ENGINE, PLATFORMS, ANDROID, HOTSPOTFINDERURL };
    private final String[] HOTSPOTFINDERURL_PATH = new String[] { ENGINE, HOTSPOTFINDERURL };
    private final String[] DIRECTORYID_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, DIRECTORYID };
    private final String[] MEDIA_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, MEDIA };
    private final String[] ACCOUNT_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, ACCOUNT };
    private final String[] ICON_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, ICON };
    private final String[] USID_PATH
             = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, USID };
    private final String[] FORCED_AC_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, FORCEDAUTOCONNECT };
    private final String[] AUTOCONNECT_ELIGIBLE_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY, AUTO_CONNECT_ELIGIBLE };
    private final String[] DIRECTORY_PATH
            = new String[] { ENGINE, NETWORKDIRECTORY, DIRECTORY };
    private final String[] AUTOCONNECT_PATH
            = new String[] { ENGINE, CONNECTIVITY, AUTO_CONNECT, NETWORK };
    private final String[] ENABLE_SQM_PATH
            = new String[] { ENGINE, CONNECTIVITY, SUPPORTED_MEDIA, MOBILE };
    private final String[] HOTSPOTFINDER_INAPP_PATH
            = new String[] { ENGINE, HOTSPOTFINDER, INAPP, HOSTNAME };
    private final String[] HOTSPOTFINDER_WEB_BASED_PATH
    	    = new String[] { ENGINE, HOTSPOTFINDER, WEB_BASED, HOTSPOTFINDER_WEB_BASE_URL };
    private final String[] POLICYLIST_PATH = new String[] {ENGINE, POLICY_LIST};
    private final String[] POLICY_PATH = new String[] {ENGINE, POLICY_LIST, POLICY};
    private final String[] EMAILTO_PATH = new String[] {ENGINE, MISC, SENDLOGS, EMAILTO};
    private final String[] EMAILTEXT_PATH = new String[] {ENGINE, MISC, SENDLOGS, EMAILTEXT};
    private final String[] ISEEL_PATH = new String[] {ENGINE, AUTHENTICATION, ISEEL};
    private final String[] CREDENTIALS_CHECK_PATH = new String[] {ENGINE, CREDENTIALS_CHECK};
    private final String[] ISEEL_PUBLIC_KEY_PATH = new String[] {ENGINE, AUTHENTICATION, ISEEL, PUBLIC_KEY};
    private final String[] ISEEL_KEY_VERSION_PATH = new String[] {ENGINE, AUTHENTICATION, ISEEL, KEY_VERSION};
    private final String[] ISEEL_ALGORITHM_PATH = new String[] {ENGINE, AUTHENTICATION, ISEEL, ALGORITHM};

    private String mDialerIdUrl;
    /**
     * mDirFileName through mAuthFormat, together with mUsidEnabled, mForcedAutoConnect and
     * mDirAutoConnectStatus, describe the Directory element now being parsed and are reset after
     * each one so values do not leak into the next record.
     */
    private String mDirFileName;
    private String mDirID;
    private String mMedia;
    private String mAccount;
    private String mAuthFormat;
    private String mIcon;
    /**
     * Defaults to true, so a directory with no USID element, or a USID element without an Enabled
     * attribute, counts as enabled.
     */
    private boolean mUsidEnabled = true;
    private boolean mForcedAutoConnect = false;
    private boolean mDirAutoConnect;
    private DirectoryACValues mDirAutoConnectStatus = DirectoryACValues.DIR_NO_AUTOCONNECT;
    /**
     * Set only for a Network entry whose Media is wifi; a later wifi entry replaces an earlier
     * one.
     */
    private AutoConnectEntry mWifiAutoConnect;

    /**
     * Kept when neither hotspot finder URL element appears in the document.
     */
    private String mHotspotFinderUrl = "http://www.hotspots.example/mobilehotspot/";

    /**
     * One entry per UrlEntry start tag, in document order; duplicate entries are kept.
     */
    private ArrayList<AmIOnEntry> mAmIOnList = new ArrayList<AmIOnEntry>();
    private ArrayList<IpassDirectoryRecord> mDirList = new ArrayList<IpassDirectoryRecord>();
    private boolean mMobileSQMEnabled;

    private String mHotspotHostname = null;
    private String mHotspotWebBasedUrl = null;

    private List<String> mPolicyFilesList = new ArrayList<String>();

    private String mEmailSendTo;
    private String mEmailText;
    private boolean mUseDefaultEmailText = true;
    private boolean mIsCredentialsCheckEnabled = false;
    
    private boolean mISEELSupported;
    private String mISEELPublicKey;
    private String mISEELKeyVersion;
    private String mISEELAlgorithm;

    /**
     * mAdminControlled becomes true at any AutoConnect Network element and mAdminControlledDir at
     * any AutoConnectEligible element; nothing in this class sets either back to false.
     */
    private boolean mAdminControlled = false;
    private boolean mAdminControlledDir = false;

    /**
     * Scratch value reused while reading the EmailText attributes, holding whichever attribute was
     * read last; the map below is only ever filled under the EMAILTEXT key.
     */
    String resourceValue;
    Map<String, ResourceData> mEmailTextMap = new HashMap<String, ResourceData>();

    /**
     * Three-state directory auto-connect: DIR_NO_AUTOCONNECT until an AutoConnectEligible value
     * has been parsed, then enabled or disabled according to that value.
     */
    public enum DirectoryACValues
    {
        DIR_AC_ENABLED,
        DIR_AC_DISABLED,
        DIR_NO_AUTOCONNECT
    }

    public String getDialerIdUrl()
    {
        return mDialerIdUrl;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it are seen by
     * getDirInfo and hasForceAutoConnectDirectory.
     */
    public synchronized ArrayList<IpassDirectoryRecord> getDirectoryList()
    {
    	return mDirList;
    }

    public boolean isAllowDefaultEmailText()
    {
        return mUseDefaultEmailText;
    }

    /**
     * Stops at the first record with forced auto-connect; an empty list gives false.
     */
    public synchronized boolean hasForceAutoConnectDirectory()
    {
        boolean hasForceAutoConnect = false;
        for (IpassDirectoryRecord dir : mDirList)
        {
            if (dir.getForcedAutoConnect())
            {
                hasForceAutoConnect = true;
                break;
            }
        }
        return hasForceAutoConnect;
    }

    public ArrayList<AmIOnEntry> getAmIOnList()
    {
        return mAmIOnList;
    }

    public String getHotspotFinderUrl()
    {
        return mHotspotFinderUrl;
    }
    
    public boolean getCredentialsCheck()
   {
       return mIsCredentialsCheckEnabled;
   }

    public boolean getMobileSQMEnabled()
    {
        return mMobileSQMEnabled;
    }

    public String getHotspotHostname()
    {
        return mHotspotHostname;
    }

    public String getHotspotWebBasedUrl()
    {
    	return mHotspotWebBasedUrl;
    }

    public String getEmailSendTo()
    {
        return mEmailSendTo;
    }

    public String getEmailText()
    {
        return mEmailText;
    }

    private ResourceData getSendLogsEmailData(String key)
    {
        return mEmailTextMap.get(key);
    }

    /**
     * Needs an EmailText element carrying a ResourceID to have been parsed; otherwise the map has
     * no EMAILTEXT entry and the lookup returns null before getResourceId is called.
     */
    public String getEmailTextResourceId()
    {
        return getSendLogsEmailData(EMAILTEXT).getResourceId();
     }

    public boolean getProfileUSIDEnabled()
    {
        return mUsidEnabled;
    }

    public boolean getProfileISEELSupported()
    {
        return mISEELSupported;
    }
    
    public String getISEELKeyVersion()
    {
    	return mISEELKeyVersion;
    }

    public String getISEELPublicKey()
    {
    	return mISEELPublicKey;
    }

    public String getISEELAlgorithm()
    {
    	return mISEELAlgorithm;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // ACCOUNT_PATH is matched in both cases: its AuthFormat attribute at the start tag and its
        // text at the end tag.
        switch (parser.getEventType())
        {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(URLENTRY_PATH))
                {
                    String url = parser.getAttributeValue(null, lcURL);
                    String rs = parser.getAttributeValue(null, RESPONSESUBSTRING);
                    String ua = parser.getAttributeValue(null, USERAGENT);
                    // Any missing attribute is passed to AmIOnEntry as null.
                    mAmIOnList.add(new AmIOnEntry(url, rs, ua));   
                }
                else if (isCurrentPath(USID_PATH))
                {
                    String val = parser.getAttributeValue(null, ENABLED);
                    // A missing Enabled attribute means enabled; otherwise only "yes" in any
                    // letter case enables, so "YES" gives true and "true" gives false.
                    mUsidEnabled = val == null ? true : val.toLowerCase().equals("yes");
                }
                else if (isCurrentPath(ACCOUNT_PATH))
                {
                    mAuthFormat = parser.getAttributeValue(null, AUTHFORMAT);
                }
                else if (isCurrentPath(AUTOCONNECT_PATH))
                {
                    String mediaType = parser.getAttributeValue(null, MEDIA);
                    String provisionerType = parser.getAttributeValue(null, PROVISIONER_TYPE);
                    String autoConnectEnabled = parser.getAttributeValue(null, ENABLED);
                    // Set for every Network element under AutoConnect, whatever its media, so
                    // admin control can be on while mWifiAutoConnect is still null.
                    mAdminControlled = true;
                    boolean bDisplayAutoConnect = false;
                    boolean bAutoConnectEnabled = false;
                    // Unlike the yes checks elsewhere, both comparisons here are case-sensitive:
                    // "provisioned" or "yes" leave the flags false.
                    if (provisionerType != null && provisionerType.equals("Provisioned"))
                        bDisplayAutoConnect = true;
                    if (autoConnectEnabled != null && autoConnectEnabled.equals("Yes"))
                        bAutoConnectEnabled = true;
                    // The media match ignores case, but the stored media type keeps the document's
                    // spelling, so mediaType() may return "WiFi".
                    if ("wifi".equalsIgnoreCase(mediaType))
                        mWifiAutoConnect = new AutoConnectEntry(mediaType, bDisplayAutoConnect, bAutoConnectEnabled);
                }
                else if (isCurrentPath(ENABLE_SQM_PATH))
                {
                    String val = parser.getAttributeValue(null, ENABLE_SQM);
                    // A missing attribute means disabled; only "yes" in any letter case enables.
                    mMobileSQMEnabled = val == null ? false : val.toLowerCase().equals("yes");
                }
                else if (isCurrentPath(POLICYLIST_PATH))
                {
                    // Clearing at the PolicyList start tag means a later PolicyList replaces the
                    // files of an earlier one instead of adding to them.
                    mPolicyFilesList.clear();
                }
                else if (isCurrentPath(POLICY_PATH))
                {
                    String file = parser.getAttributeValue(null, ATTR_FILE);
                    // A Policy without a File attribute is skipped; repeated file names are all
                    // kept.
                    if (file != null)
                        mPolicyFilesList.add(file);
                }
                else if (isCurrentPath(EMAILTEXT_PATH))
                {
                    mUseDefaultEmailText = useDefaultResourceValue(parser);
                    ResourceData resourceData = new ResourceData();
                    resourceValue = getAttributeValue(parser, RESOURCE_ID);
                    // Resource data is stored only when ResourceID is present, and ResourceFile
                    // may still be null; without a ResourceID any earlier map entry stays as it
                    // was.
                    if (resourceValue != null)
                    {
                        resourceData.setResourceId(resourceValue);

                        resourceValue = getAttributeValue(parser, RESOURCE_FILE);
                        resourceData.setResourceFileName(resourceValue);

                        mEmailTextMap.put(EMAILTEXT, resourceData);
                    }
                    // Unlike the other text values, which are read on END_TAG, this one is taken
                    // at the start tag.
                    mEmailText = getText();
                }
                else if (isCurrentPath(ISEEL_PATH))
                {
                    String iseelSupported = parser.getAttributeValue(null, SUPPORTED);
                    // A missing Supported attribute means not supported; only "yes" in any letter
                    // case counts.
                    mISEELSupported = iseelSupported == null ? false : iseelSupported.toLowerCase().equals("yes");
                }
                else if(isCurrentPath(CREDENTIALS_CHECK_PATH))
                {
                	String credCheckEnabled = parser.getAttributeValue(null, ENABLED);
                	// A missing Enabled attribute leaves credentials checking off.
                	mIsCredentialsCheckEnabled = credCheckEnabled == null ? false : credCheckEnabled.toLowerCase().equals("yes");
                }
                break;
            case XmlPullParser.END_TAG:
                if (isCurrentPath(DIALERIDURL_PATH))
                {
                    mDialerIdUrl = getText();
                }
                else if(isCurrentPath(FORCED_AC_PATH))
                {
                    // Only "yes" in any letter case turns forced auto-connect on; any other text
                    // turns it off for this directory.
                    mForcedAutoConnect = getText().toLowerCase().equals("yes");
                }
                else if (isCurrentPath(AUTOCONNECT_ELIGIBLE_PATH))
                {
                    // "Yes" or "No" in any case set mDirAutoConnect; other text keeps its earlier
                    // value, even one from a previous directory. Example: "no" gives
                    // DIR_AC_DISABLED, while "maybe" after an earlier "Yes" gives DIR_AC_ENABLED.
                    mAdminControlledDir = true;
                    if(getText().equalsIgnoreCase("Yes"))
                    {
                        mDirAutoConnect = true;
                    }
                    else if(getText().equalsIgnoreCase("No"))
                    {
                        mDirAutoConnect = false;
                    }
                    mDirAutoConnectStatus = dirEnabledAC();
                }
                else if (isCurrentPath(DIRECTORYID_PATH))
                {
                    mDirID = getText();
                }
                else if (isCurrentPath(DIRECTORYFILENAME_PATH))
                {
                    mDirFileName = getText();
                }
                else if (isCurrentPath(MEDIA_PATH))
                {
                    mMedia = getText();
                }
                else if (isCurrentPath(ACCOUNT_PATH))
                {
                    mAccount = getText();
                }
                else if (isCurrentPath(ICON_PATH))
                {
                    mIcon = getText();
                }
                else if (isCurrentPath(HOTSPOTFINDERURL_PATH))
                {
                    mHotspotFinderUrl = getText();
                }
                else if (isCurrentPath(HOTSPOTFINDERURL_V1_PATH))
                {
                    mHotspotFinderUrl = getText();
                }
                else if (isCurrentPath(DIRECTORY_PATH))
                {
                    // Child end tags arrive before the Directory end tag, so the scratch fields
                    // for this directory are complete here; they are packed into a record and then
                    // reset so the next Directory starts from defaults.
                    setDirInfo(mDirID,mDirFileName,mMedia,mAccount,mIcon,mUsidEnabled,mAuthFormat,
                            mForcedAutoConnect,mDirAutoConnectStatus);
                    resetDirectoryFields();
                }
                else if (isCurrentPath(HOTSPOTFINDER_INAPP_PATH))
                {
                    mHotspotHostname = getText(); 
                }
                else if (isCurrentPath(HOTSPOTFINDER_WEB_BASED_PATH))
                {
                	mHotspotWebBasedUrl = getText();
                }
                else if (isCurrentPath(EMAILTO_PATH))
                {
                    mEmailSendTo = getText();
                }
                else if (isCurrentPath(ISEEL_PUBLIC_KEY_PATH))
                {
                	mISEELPublicKey = getText();
                }
                else if (isCurrentPath(ISEEL_KEY_VERSION_PATH))
                {
                	mISEELKeyVersion = getText();
                }
                else if (isCurrentPath(ISEEL_ALGORITHM_PATH))
                {
                	mISEELAlgorithm = getText();
                }
                break;
            default:
                // Do nothing.
                break;
        }
        // Returns true for every event, including ones it does not recognise.
        return true;
    }

    /**
     * Restores the same defaults as the field initialisers; global values such as mDialerIdUrl,
     * mDirAutoConnect and the admin-control flags are left untouched.
     */
    private void resetDirectoryFields()
    {
        mDirID = null;
        mDirFileName = null;
        mMedia = null;
        mAccount = null;
        mIcon = null;
        mUsidEnabled = true;
        mAuthFormat = null;
        mForcedAutoConnect = false;
        mDirAutoConnectStatus = DirectoryACValues.DIR_NO_AUTOCONNECT;
    }

    /**
     * Add the IPASS network directory information retrieved from Engine.xml to the list
     */   
    private synchronized void setDirInfo(String dirId, String dirFileName, String media, String account, String icon, boolean isUsidEnabled, String authFormat,
            boolean forcedAutoConnect, DirectoryACValues dirAutoConnect)
    {
        // Records are appended in document order, one per Directory end tag.
        IpassDirectoryRecord nwDirInstance = new IpassDirectoryRecord(dirId,dirFileName,media,account,icon,isUsidEnabled,authFormat,forcedAutoConnect,dirAutoConnect);
        mDirList.add(nwDirInstance);
    }

    /**
     * Linear scan that returns the first record whose id equals dbdirID, or null when nothing
     * matches or the list is empty; isValid is needed because otherwise dirInstance would still
     * hold the last record examined.
     */
    public synchronized IpassDirectoryRecord getDirInfo(String dbdirID)
    {
        IpassDirectoryRecord dirInstance = null;
        int size = mDirList.size();
        boolean isValid=false;
        for (int i = 0; i < size; i++)
        {
            dirInstance = mDirList.get(i);
            if (dirInstance.getDirectoryId().equals(dbdirID)){
            	isValid=true;
            	break;
            }
        }
        if (!isValid) dirInstance =null;
        return dirInstance;
    }
    
    public boolean showAutoConnectForWiFi()
    {
        // Parsed as (admin-controlled && entry present) ? display flag : true, so the option is
        // shown unless an admin-controlled wifi entry says otherwise. Example: a document with
        // only a non-wifi Network entry sets admin control but leaves the entry null, giving true.
        return isAutoConnectAdminCotrolled() && mWifiAutoConnect != null ? mWifiAutoConnect.isDisplayEnabled() : true;
    }

    public boolean isWifiAutoConnectEnabled()
    {
        // Same condition as above, but the fallback when there is no admin-controlled wifi entry
        // is false.
        return isAutoConnectAdminCotrolled() && mWifiAutoConnect != null ?  mWifiAutoConnect.isEnabled() : false;
    }

    public boolean isAutoConnectAdminCotrolled()
    {
        return mAdminControlled;
    }

    public String mediaType()
    {
        // Falls back to an empty string, not null, when there is no admin-controlled wifi entry.
        return isAutoConnectAdminCotrolled() && mWifiAutoConnect != null ?  mWifiAutoConnect.getMediaType() : "";
    }

    /**
     * One parsed AutoConnect Network entry: the media type as written, whether ProvisionerType was
     * Provisioned (display) and whether Enabled was Yes.
     */
    private class AutoConnectEntry
    {
        private String mMediaType;
        private boolean mIsDisplayEnabled;
        private boolean mIsEnabled;

        public AutoConnectEntry(String mediaType, boolean displayAutoConnect, boolean enableAutoConnect)
        {
            mMediaType = mediaType;
            mIsDisplayEnabled = displayAutoConnect;
            mIsEnabled = enableAutoConnect;
        }

        public String getMediaType()
        {
            return mMediaType;
        }

        public boolean isDisplayEnabled()
        {
            return mIsDisplayEnabled;
        }

        public boolean isEnabled()
        {
            return mIsEnabled;
        }
    }

    public boolean isAdminControlledACDirectory()
    {
        return mAdminControlledDir;
    }

    /**
     * Example: with no AutoConnectEligible seen, the result is DIR_NO_AUTOCONNECT; once one has
     * been seen, mDirAutoConnect true gives DIR_AC_ENABLED and false gives DIR_AC_DISABLED.
     */
    public DirectoryACValues dirEnabledAC()
    {
        DirectoryACValues dirAC = DirectoryACValues.DIR_NO_AUTOCONNECT ;

        if(mAdminControlledDir)
        {
            dirAC = mDirAutoConnect ? DirectoryACValues.DIR_AC_ENABLED : DirectoryACValues.DIR_AC_DISABLED;
        }
         return dirAC;
    }

    List<String> getPolicyFilesList()
    {
        // Returns the list itself, so a PolicyList parsed later also clears and refills what a
        // caller already holds.
        return mPolicyFilesList;
    }

    private String getAttributeValue(XmlPullParser parser, String attribute)
    {
        return parser.getAttributeValue(null, attribute);
    }

    /**
     * Overrides the value taken from the ISEEL Supported attribute until a later parse of that
     * element overwrites it again.
     */
    public void setProfileISEELSupported(boolean isSupported)
    {
        mISEELSupported = isSupported;
    }

    @SuppressWarnings("unused")
    public synchronized void clearDirectories()
    {
        // Empties only the directory records; the scratch fields and the admin-control flags keep
        // their values.
        mDirList.clear();
    }
}
