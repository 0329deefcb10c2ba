/*
 * Loads a network directory XML document into the Wi-Fi network database, one row per
 * WifiEntryPoint element. readXML opens a transaction on the WifiNetworkHelper and hands the
 * stream to the inherited XmlConfig reader, which calls processXml for parser events. Start tags
 * reset per-entry state and record attributes; end tags go to collectRecData, which stores element
 * text in fields chosen by the current tag path. When an AuthProcedure with the InternetAccount
 * account ends, its EAP settings are cached by its Name. When a WifiEntryPoint ends, that cache is
 * looked up by the entry's AuthenticationMethod text before the row is inserted, so an
 * AuthProcedure that ends after an entry is not applied to that entry.
 */
package com.sollevel.data;

import com.sollevel.cert.CertKey;
import com.sollevel.cert.CertificateManager;
import com.sollevel.database.WifiNetworkHelper;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * This class parses a network directory file and stores its WifiEntryPoint records
 * in the database through the WifiNetworkHelper. There are multiple write operations,
 * so the whole file is read inside one transaction.
 * 
 * For each WifiEntryPoint the following fields are collected:
 *      Security
 *      KeyValue
 *      AuthenticationMethod
 *      Prefix / Suffix
 *      PostConnectURL (LocalContentURL, UseGatewayReturnedURL)
 *      INPR
 *      SupportedPrefixList / SupportedSuffixList
 *      CommonRateSelector
 *      ISEELEnabled
 *      SSIDMatchRegExp (WildCardPattern)
 *      SSID (attribute)
 * 
 * The EAP data is collected from the AuthProcedure tags (listed in AuthProcedureList);
 * an AuthProcedure is matched by its Name attribute to the AuthenticationMethod value
 * of a WifiEntryPoint:
 * 
 *   <AuthProcedure Name="Password">
 *       <Protocol>
 *           <TLS>
 *               <AuthMode>
 *                   <User>
 *                       <CredentialSource>
 *                           <Account>InternetAccount</Account>
 *                       </CredentialSource>
 *                       <OuterTunnel>
 *                           <DefinedCredentialSource>
 *                               <Format>...</Format>
 *                           </DefinedCredentialSource>
 *                       </OuterTunnel>
 *                       <InnerTunnel>
 *                           <DefinedCredentialSource>
 *                               <Format>...</Format>
 *                           </DefinedCredentialSource>
 *                       </InnerTunnel>
 *                   </User>
 *               </AuthMode>
 *           </TLS>
 *       </Protocol>
 *       <ServerCertificate ValidateCertificate="true | false">
 *           <TrustedCAList>
 *               <CA>...</CA>
 *           </TrustedCAList>
 *       </ServerCertificate>
 *   </AuthProcedure>
 * 
 * Only AuthProcedures whose Account is "InternetAccount" are cached.
 */
public class IpassDirectoryParser extends XmlConfig
{
    /**
     * Log tag used for every message this class writes.
     */
    private static final String TAG = "OM.DirectoryParser";
    /**
     * Attribute name read from each WifiEntryPoint start tag for the network's SSID; unlike the
     * element names below, it is lowercase.
     */
    private static final String SSID = "ssid";

    /**
     * Working state of the AuthProcedure being parsed. Its child elements fill these fields, and
     * they are copied into an EapConfig when it ends. The protocol, format and CA fields are also
     * overwritten while an entry is written.
     */
    private String mAccount;
    private String mAuthProcedure;
    private String mCa;
    private String mInnerFormat;
    private String mOuterFormat;
    private String mProtocol;
    private String mValidateServerCert;
    
    /**
     * Database helper supplied by the caller; it receives the transaction calls and one insert per
     * entry.
     */
    private WifiNetworkHelper   mWifiNetworkHelper;
    private final String NETWORK_DIRECTORY;
    private final String WIFI_ENTRY_POINT;
    private final String SECURITY;
    private final String KEYVALUE;
    private final String PREFIX;
    private final String SUFFIX;
    private final String AUTHENTICATION_METHOD;
    private final String LOCAL_CONTENT_URL;
    private final String POST_CONNECT_URL;
    private final String USE_GATEWAY_RETURNED_URL;
    private final String AUTH_PROCEDURE_LIST;
    private final String AUTH_PROCEDURE;
    private final String NAME;
    private final String PROTOCOL;
    private final String AUTH_MODE;
    private final String USER;
    private final String CREDENTIAL_SOURCE;
    private final String ACCOUNT;
    private final String OUTER_TUNNEL;
    private final String INNER_TUNNEL;
    private final String DEFINED_CREDENTIAL_SOURCE;
    private final String FORMAT;
    private final String SERVER_CERTIFICATE;
    private final String VALIDATE_CERTIFICATE;
    private final String TRUSTED_CA_LIST;
    private final String TRUE;
    private final String CA;
    private final String INPR;
    private final String SUPPORTED_PREFIX_LIST;
    private final String SUPPORTED_PREFIX;
    private final String SUPPORTED_SUFFIX_LIST;
    private final String SUPPORTED_SUFFIX;
    private final String COMMON_RATE_SELECTOR;
    private final String ISEEL_ENABLED;
    private final String SSID_MATCH_REGEX;
    private final String WILDCARD_PATTERN;
  
    /**
     * Tag paths from the root, matched through isCurrentPath, that select which WifiEntryPoint
     * child a value belongs to.
     */
    private final String[] WIFI_ENTRY_POINT_PATH;
    private final String[] SECURITY_PATH;
    private final String[] AUTHENTICATION_METHOD_PATH;
    private final String[] PREFIX_PATH;
    private final String[] SUFFIX_PATH;
    private final String[] KEY_VALUE_PATH;
    private final String[] INPR_PATH;
    private final String[] USE_GATEWAY_RETURNED_URL_PATH;
    private final String[] LOCAL_CONTENT_URL_PATH;
    private final String[] SSID_MATCH_REGEX_PATH;
    private final String[] WILDCARD_PATTERN_PATH;
    
    /**
     * Paths into AuthProcedureList; the PROTOCOL_ variants accept a ServerCertificate nested
     * inside the protocol element as well as one directly under AuthProcedure.
     */
    private final String[] AUTH_PROCEDURE_PATH;
    private final String[] PROTOCOL_PATH;
    private final String[] ACCOUNT_PATH;
    private final String[] OUTER_TUNNEL_PATH;
    private final String[] INNER_TUNNEL_PATH;
    private final String[] SERVER_CERTIFICATE_PATH;
    private final String[] CA_PATH;
    private final String[] PROTOCOL_SERVER_CERTIFICATE_PATH;
    private final String[] PROTOCOL_CA_PATH;
    
    private final String[] SUPPORTED_PREFIX_PATH;
    private final String[] SUPPORTED_SUFFIX_PATH;
    private final String[] COMMON_RATE_SELECTOR_PATH;
    private final String[] ISEEL_ENABLED_PATH;
 
    /**
     * Values of the WifiEntryPoint being parsed. processXml resets them at the entry's start tag,
     * and collectRecData passes them to insert at its end tag.
     */
    private String mPrefix;
    private String mSuffix;
    private String mSSID;
    private String mKeyValue;
    private String mSecMode;
    private String mAuthMethod;
    private String mUseGatewayReturnedURL;
    private String mLocalContentURL;
    private String mINPR;
    private boolean mIsWildCard;
     
    /**
     * Priority written with each row. readXML raises it by one per call, so rows from the first
     * document read by this instance get 1, the second document's rows get 2, and so on.
     */
    private int mPriority;
    /**
     * Number of rows inserted during the current readXML call, reported in the closing log line.
     */
    private int mRecCount;
    private String mDirectoryId;
    private String mForcedAutoConnect;
    private String mCertificatePath;
    /**
     * EAP settings keyed by AuthProcedure Name. Only the constructor creates this map, so entries
     * persist across readXML calls on the same instance.
     */
    private HashMap <String, IpassNwRecord.EapConfig> mEapCache;
    /**
     * Comma-joined lists built by appending "," plus each item, so they carry a leading comma
     * until trimStart runs before insert.
     */
    private String mSupportedPrefixList;
    private String mSupportedSuffixList;
    private String mCommonRateSelector;
    /**
     * Patterns collected under SSIDMatchRegExp; null until that element starts within the current
     * entry.
     */
    private List<String> mWildCardPattern;
    private String mISEELEnabled;
    
    /**
     * Builds the tag names and paths once and sets the entry fields to their defaults; nothing is
     * parsed until readXML is called.
     */
    public IpassDirectoryParser(WifiNetworkHelper wifiNetworkHelper)
    {
        // these defined strings can be used in various ways, but also when
        //  simply comparing projected path values against them
        NETWORK_DIRECTORY       = "NetworkDirectory";
        WIFI_ENTRY_POINT        = "WifiEntryPoint";
        SECURITY                = "Security";
        KEYVALUE                = "KeyValue";
        PREFIX                  = "Prefix";
        SUFFIX                  = "Suffix";
        AUTHENTICATION_METHOD   = "AuthenticationMethod";
        LOCAL_CONTENT_URL       = "LocalContentURL";
        POST_CONNECT_URL        = "PostConnectURL";
        USE_GATEWAY_RETURNED_URL= "UseGatewayReturnedURL";
        AUTH_PROCEDURE_LIST     = "AuthProcedureList";
        AUTH_PROCEDURE          = "AuthProcedure";
        NAME                    = "Name";
        PROTOCOL                = "Protocol";
        AUTH_MODE               = "AuthMode";
        USER                    = "User";
        CREDENTIAL_SOURCE       = "CredentialSource";
        ACCOUNT                 = "Account";
        OUTER_TUNNEL            = "OuterTunnel";
        INNER_TUNNEL            = "InnerTunnel";
        DEFINED_CREDENTIAL_SOURCE  = "DefinedCredentialSource";
        FORMAT                  = "Format";
        SERVER_CERTIFICATE      = "ServerCertificate";
        VALIDATE_CERTIFICATE    = "ValidateCertificate";
        TRUSTED_CA_LIST         = "TrustedCAList";
        TRUE                    = "true";
        CA                      = "CA";
        INPR                    = "INPR";
        SUPPORTED_PREFIX_LIST   = "SupportedPrefixList";
        SUPPORTED_PREFIX        = "SupportedPrefix";
        SUPPORTED_SUFFIX_LIST   = "SupportedSuffixList";
        SUPPORTED_SUFFIX        = "SupportedSuffix";
        COMMON_RATE_SELECTOR    = "CommonRateSelector";
        ISEEL_ENABLED           = "ISEELEnabled";
        SSID_MATCH_REGEX        = "SSIDMatchRegExp";
        WILDCARD_PATTERN        = "WildCardPattern";
   
        // these defines cover specific paths starting from root, NetworkDirectory;
        //  a null element matches any tag name at that level
        WIFI_ENTRY_POINT_PATH       = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT};
        SECURITY_PATH               = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SECURITY};
        AUTHENTICATION_METHOD_PATH  = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, AUTHENTICATION_METHOD};
        
        PREFIX_PATH                 = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, PREFIX};
        SUFFIX_PATH                 = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SUFFIX};
       
        KEY_VALUE_PATH                      = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, KEYVALUE};
        INPR_PATH                           = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, INPR};
        USE_GATEWAY_RETURNED_URL_PATH       = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, POST_CONNECT_URL, USE_GATEWAY_RETURNED_URL};
        LOCAL_CONTENT_URL_PATH              = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, POST_CONNECT_URL, LOCAL_CONTENT_URL};
        SSID_MATCH_REGEX_PATH               = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SSID_MATCH_REGEX};
        WILDCARD_PATTERN_PATH               = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SSID_MATCH_REGEX, WILDCARD_PATTERN};
        
        AUTH_PROCEDURE_PATH                 = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE};
        // The trailing null stands for the element directly inside Protocol, whose end-tag name
        // becomes the protocol; for the schema in the class comment that name is TLS.
        PROTOCOL_PATH                       = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null};
        ACCOUNT_PATH                        = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null, AUTH_MODE, USER, CREDENTIAL_SOURCE, ACCOUNT};
        OUTER_TUNNEL_PATH                   = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null, AUTH_MODE, USER, OUTER_TUNNEL, DEFINED_CREDENTIAL_SOURCE, FORMAT};
        INNER_TUNNEL_PATH                   = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null, AUTH_MODE, USER, INNER_TUNNEL, DEFINED_CREDENTIAL_SOURCE, FORMAT};
        SERVER_CERTIFICATE_PATH             = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, SERVER_CERTIFICATE};
        CA_PATH                             = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, SERVER_CERTIFICATE, TRUSTED_CA_LIST, CA};
        // A ServerCertificate inside the protocol element is read as well.
        PROTOCOL_SERVER_CERTIFICATE_PATH    = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null, SERVER_CERTIFICATE};
        PROTOCOL_CA_PATH                    = new String[] {NETWORK_DIRECTORY, AUTH_PROCEDURE_LIST, AUTH_PROCEDURE, PROTOCOL, null, SERVER_CERTIFICATE, TRUSTED_CA_LIST, CA};
        
        SUPPORTED_PREFIX_PATH               = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SUPPORTED_PREFIX_LIST, SUPPORTED_PREFIX};
        SUPPORTED_SUFFIX_PATH               = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, SUPPORTED_SUFFIX_LIST, SUPPORTED_SUFFIX};
        COMMON_RATE_SELECTOR_PATH           = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, COMMON_RATE_SELECTOR};
        ISEEL_ENABLED_PATH                  = new String[] {NETWORK_DIRECTORY, WIFI_ENTRY_POINT, ISEEL_ENABLED};
       
        // init in-memory storage fields
        mPrefix = null;
        mSuffix = null;
        mSSID = null;
        mKeyValue = null;
        mSecMode = null;
        mAuthMethod = null;
        mUseGatewayReturnedURL = null;
        mLocalContentURL    = null;
        mINPR               = null;
        mIsWildCard         = false;
        
        mPriority = 0;
        mRecCount = 0;
        mDirectoryId = null;
        // Stored as text; it stays "No" unless setForcedAutoConnect(true) is called before
        // reading.
        mForcedAutoConnect = "No";
        mCertificatePath = null;
        mEapCache = new HashMap<String, IpassNwRecord.EapConfig>();
        // Empty rather than null so the first appended item yields ",item" and not a null prefix.
        mSupportedPrefixList = "";
        mSupportedSuffixList = "";
        mCommonRateSelector = null;
        mISEELEnabled = null;
        mWildCardPattern = null;
        
        // use passed-on DB helper class for future
        mWifiNetworkHelper = wifiNetworkHelper;
    }
    /**
     * Directory id written into every row inserted afterward; it is null if never set.
     */
    public void setDirectoryID(String dirId)
    {
        mDirectoryId = dirId;
    }
    /**
     * Converts the flag to the "Yes"/"No" text that insert stores.
     */
    public void setForcedAutoConnect(boolean forcedAutoConnect)
    {
        mForcedAutoConnect = forcedAutoConnect ? "Yes" : "No";
    }
    /**
     * Folder holding CA files. collectRecData opens a CA as this path plus "/" plus the CA text,
     * so "/certs" and "root.pem" give "/certs/root.pem". Set it before readXML when any procedure
     * validates the server certificate.
     */
    public void setCertificatePath(String path)
    {
        mCertificatePath = path;
    }
    /**
     * Reads one directory document inside a single database transaction. setTransactionSuccessful
     * is reached only when the inherited reader returns without throwing. An IOException is logged
     * and rethrown to the caller; any other exception is logged and not rethrown. In all cases the
     * finally block runs endTransaction.
     */
    @Override
    public void readXML(InputStream isXML) throws IOException
    {
        // Raised before parsing, so a document that fails part way still uses up a priority
        // number.
        mPriority++;
        mRecCount = 0;
        // set up transaction boundary
        try
        {
            // Opened before parsing so all inserts from this document share one transaction.
            mWifiNetworkHelper.beginTransaction();
            super.readXML(isXML);
            // Skipped when super.readXML throws, which leaves the transaction unmarked when
            // endTransaction runs.
            mWifiNetworkHelper.setTransactionSuccessful();
        }
        catch (IOException ie)
        {
             Log.e(TAG, ie.getMessage());
             throw ie;
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            mWifiNetworkHelper.endTransaction();
        }
        // Reached after a swallowed non-IO exception too, in which case it counts only the inserts
        // that returned before the failure; it is not reached when an IOException is rethrown.
        Log.i(TAG, String.format("loaded %d records", mRecCount));
    }
    
    /**
     * called when caller detects end-tagging on various tag element to collect
     * data when and where relevant, functional not structural stuff.
     * 
     * all paths should always be compared for the end-tag items
     * 
     * @param parser
     * @throws IOException
     */
    void collectRecData(XmlPullParser parser) throws IOException
    {
        // Called on end tags, so each child's text is stored before its parent closes. The else-if
        // chain tests paths in order and acts on the first match only.
        IpassNwRecord.EapConfig eapConfig;
        String caCert="";
        boolean invalidExt = false;
        // End events that carry no tag name are ignored.
        if (parser.getName() == null)
        {
            return;
        }
        // An AuthProcedure is cached only when its Account text equals InternetAccount exactly;
        // otherwise the chain moves on to the other paths.
        if (isCurrentPath (AUTH_PROCEDURE_PATH) && mAccount != null && mAccount.equals("InternetAccount"))
        {
            boolean validateServerCert = false;
            // Only a case-insensitive "true" turns validation on; a missing attribute or any other
            // text leaves it off.
            if (mValidateServerCert != null && mValidateServerCert.equalsIgnoreCase("true"))
            {
                validateServerCert = true;
            }
            eapConfig = new IpassNwRecord.EapConfig(mProtocol, mInnerFormat, mOuterFormat, mCa);
            eapConfig.setValidateServerCertificate(validateServerCert);
            // Keyed by the Name attribute read at the start tag; a later procedure with the same
            // Name replaces the earlier one.
            mEapCache.put(mAuthProcedure, eapConfig);
        }
        else if (isCurrentPath (OUTER_TUNNEL_PATH))
        {
            mOuterFormat = getText();
        }
        else if (isCurrentPath (INNER_TUNNEL_PATH))
        {
            mInnerFormat = getText();
        }
        else if (isCurrentPath (CA_PATH) || isCurrentPath (PROTOCOL_CA_PATH))
        {
            // The CA text may come from either ServerCertificate placement; whichever ends last
            // within the procedure wins.
            mCa = getText();
        }
        else if (isCurrentPath (ACCOUNT_PATH))
        {
            mAccount = getText();
        }
        else if (isCurrentPath (PROTOCOL_PATH))
        {
            // Takes the tag name, not its text, because the protocol is identified by which
            // element sits inside Protocol.
            mProtocol = parser.getName();
        }
        else if (isCurrentPath (PREFIX_PATH))
        {
            mPrefix = getText();
        }
        else if (isCurrentPath (SUFFIX_PATH))
        {
            mSuffix = getText();
        }
        else if (isCurrentPath (KEY_VALUE_PATH))
        {
            mKeyValue = getText();
        }
        else if (isCurrentPath (SECURITY_PATH))
        {
            mSecMode = getText();
        }
        else if (isCurrentPath (AUTHENTICATION_METHOD_PATH))
        {
            mAuthMethod = getText();
        }
        else if (isCurrentPath (LOCAL_CONTENT_URL_PATH))
        {
            mLocalContentURL = getText();
        }
        else if (isCurrentPath (USE_GATEWAY_RETURNED_URL_PATH))
        {
            mUseGatewayReturnedURL = getText();
        }
        else if (isCurrentPath(INPR_PATH))
        {
              mINPR = getText();
        }
        else if (isCurrentPath(SUPPORTED_PREFIX_PATH))
        {
            // For example, items "a" and "b" turn "" into ",a" and then into ",a,b".
            mSupportedPrefixList =  mSupportedPrefixList + "," +getText();
        }
        else if (isCurrentPath(SUPPORTED_SUFFIX_PATH))
        {
            mSupportedSuffixList =  mSupportedSuffixList + "," +getText();
        }
        else if (isCurrentPath(COMMON_RATE_SELECTOR_PATH)) 
        {
            mCommonRateSelector = getText();
        }
        else if (isCurrentPath(WILDCARD_PATTERN_PATH))
        {
            // Blank patterns are dropped and kept ones are trimmed, so " x* " is stored as "x*".
            String val = getText();
            if (!StringUtil.isNullOrEmpty(val))
            {
                // Relies on the list that processXml created when SSIDMatchRegExp started in this
                // entry.
                mWildCardPattern.add(val.trim());
            }
        }
        else if (isCurrentPath(ISEEL_ENABLED_PATH))
        {
            mISEELEnabled = getText();
            mISEELEnabled = mISEELEnabled.trim();
        }
        else if (isCurrentPath (WIFI_ENTRY_POINT_PATH))
        {
            // The entry's AuthenticationMethod text is the cache key. If no procedure with that
            // Name is cached, the EAP fields keep the nulls set at the entry's start tag and
            // caCert stays empty.
            eapConfig = mEapCache.get(mAuthMethod);
            caCert = "";
            CertKey certFile = null;
            if (eapConfig != null)
            {
                // The cached values replace the entry's own auth method and the shared EAP fields,
                // so the row carries the procedure's settings.
                mAuthMethod = eapConfig.getAuthenticationMethod();
                mProtocol = eapConfig.getProtocol();
                mInnerFormat = eapConfig.getInnerIdentity();
                mOuterFormat = eapConfig.getOuterIdentity();
                mCa = eapConfig.getCertificate();

                // now compute the CA cert to be stored and associated to this record
                if (eapConfig.getIsValidateServerCertificate() && !StringUtil.isNullOrEmpty(mCa))
                {
                    // A CA is loaded only when the procedure asked for validation and named a CA
                    // file.
                    try
                    {
                        certFile = CertificateManager.getKey(new File(mCertificatePath + "/" + mCa));
                    }
                    catch (IOException e)
                    {
                        Log.i(TAG, "IOException found: " + e.getMessage());
                        // A read error is logged, and the row is still inserted with an empty CA.
                        invalidExt = true;
                    }

                    if (!invalidExt)
                    {
                        // A missing key, as opposed to a read error, is raised as an IOException
                        // out of this method and processXml.
                        if (certFile == null)
                        {
                            String msg = "certificate " + mCa + " not found";
                           throw new IOException(msg);
                        }

                        // The certificate is stored in its canonical string form rather than as a
                        // file path.
                        caCert = certFile.toCanonicalString();
                    }
                }
            }
            // Strips the leading comma from the built lists, turning ",a,b" into "a,b" and leaving
            // "" unchanged.
            mSupportedPrefixList = trimStart(mSupportedPrefixList,',');
            mSupportedSuffixList = trimStart(mSupportedSuffixList,',');
            // mCommonRateSelector is "*" unless the entry gave a CommonRateSelector. The wildcard
            // flag is false and the pattern list is null when the entry had no SSIDMatchRegExp.
            mWifiNetworkHelper.insert(mPriority,
                                    mSSID,
                                    mPrefix,
                                    mSuffix,
                                    mAuthMethod,
                                    mSecMode,
                                    mKeyValue,
                                    mDirectoryId,
                                    mProtocol, // store from EAP
                                    mInnerFormat, // store from EAP
                                    mOuterFormat, // store from EAP
                                    caCert, // store from EAP
                                    mForcedAutoConnect,
                                    mUseGatewayReturnedURL,
                                    mLocalContentURL,
                                    mINPR,
                                    mSupportedPrefixList,
                                    mSupportedSuffixList,
                                    mCommonRateSelector,
                                    mISEELEnabled,
                                    mIsWildCard,
                                    mWildCardPattern);
            // Counted only after insert returns.
            mRecCount ++;
        }
    }
    /*
     * private utility function used to strip off starting commas from nwd parser strings
     */
    private String trimStart(String val, char ch)
    {
        // Returns val without its run of leading ch characters, so ",,a,b" gives "a,b" and a
        // string of only ch gives "". val must be non-null; both callers pass lists that start as
        // "".
        StringBuilder str = new StringBuilder(val);
        int index = 0;
        // The index stops at the first character that is not ch, or at the end of the string.
        while(index < str.length() && str.charAt(index) == ch) 
        {
            index++;
        }
        // Returns the remainder from the first non-ch character.
        return str.substring(index, str.length());
    }
   
    /**
     *  processes data from inherited readXML in the XmlConfig class.
     */
    @Override
    protected boolean processXml(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // Handles one parser event per call. Only start and end tags are acted on; other event
        // types fall through to return true.
        int evt = parser.getEventType();
        switch (evt) 
        {
            case XmlPullParser.START_TAG:
                // Matched by tag name alone, so any element named WifiEntryPoint starts a new
                // record, whatever its depth.
                if (parser.getName().equals(WIFI_ENTRY_POINT)) 
                {
                    // Clearing here keeps values from the previous entry, including EAP fields
                    // copied from the cache, out of this one.
                    mPrefix = null;
                    mSuffix = null;
                    mKeyValue = null;
                    mSecMode = null;
                    mAuthMethod = null;
                    mProtocol = null;
                    mInnerFormat = null;
                    mOuterFormat = null;
                    mCa = null;
                    mUseGatewayReturnedURL = null;
                    mLocalContentURL = null;
                    mINPR = null;
                    mSupportedPrefixList = "";
                    mSupportedSuffixList = "";
                    // An entry without a CommonRateSelector element is stored with "*".
                    mCommonRateSelector = "*";
                    mISEELEnabled = null;
                    mIsWildCard = false;
                    mWildCardPattern = null;
                    
                    int n = parser.getAttributeCount();
                    if (n >= 0)
                    {
                        // getAttributeValue returns null when the entry has no ssid attribute, and
                        // that null is what gets stored.
                        mSSID = parser.getAttributeValue(null, SSID);
                    }

                } else if (isCurrentPath(AUTH_PROCEDURE_PATH) ) {
                    // store the parsed attributes
                    mAuthProcedure = parser.getAttributeValue(null, NAME);

                } else if ( isCurrentPath(SERVER_CERTIFICATE_PATH) || isCurrentPath(PROTOCOL_SERVER_CERTIFICATE_PATH) ){
                    // Stores the attribute for both ServerCertificate placements; it is
                    // interpreted when the AuthProcedure ends.
                    mValidateServerCert = parser.getAttributeValue(null, VALIDATE_CERTIFICATE);
                }
                 else if (isCurrentPath(SSID_MATCH_REGEX_PATH))
                {
                     // The list is created here, so WildCardPattern items can be added only inside
                     // an SSIDMatchRegExp.
                     mIsWildCard = true;
                     mWildCardPattern = new ArrayList<String>();                                          
                }
                break;
            case XmlPullParser.END_TAG:
                // All value storage happens on end tags, after the element's content has been
                // read.
                collectRecData(parser);
                break;
        }
        return true;

    }
}
