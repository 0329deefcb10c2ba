/*
 * Defines the string constants used as names of accumulators and of their leaf entries, so code
 * that writes an entry and code that reads it agree on the exact, case-sensitive key.
 * OMAccumulator indexes children by these names and writes them as JSON object keys, so the string
 * value, not the constant name, is what appears in serialized output. DataAccumulator relies on
 * several of them. A top-level accumulator named by CONNECTION_ACCUMULATOR goes to its own file.
 * That file's name is built from the SSID entry of its NETWORK_INFO child and from its DEVICE_TIME
 * and BASE_SESSION_ID entries.
 */
package com.sollevel.accumulator;

/**
 * Holds only static constants and no state. A key is resolved only among one accumulator's
 * immediate children, which lets unrelated groups below reuse one string.
 */
public class AccumulatorKeys
{
    /**
     * Keys are compared exactly, so this all-lowercase literal must be used as written; any other
     * casing finds nothing.
     */
    public static final String COMPANY_ID = "companyid";
    //used for logging Auto re-connection
    public static final String AUTO_CONNECT_CODE = "auto";
    //used for logging User connection
    public static final String USER_CONNECT_CODE = "user";
    //used for logging Forced connection
    public static final String FORCED_CONNECT_CODE = "forced";
    /**
     * These are further connect codes beside the auto, user and forced ones above; like them, each
     * is a lowercase literal compared as given.
     */
    public static final String OTHER_CONNECT_CODE = "other";
    public static final String UNKNOWN_CONNECT_CODE = "unknown";

    // Client Service Key Strings
    public static final String DEVICE_ID = "deviceId";
    public static final String CLIENT_ID = "clientId";
    public static final String COUNTRY = "country";
    public static final String USER_ID = "userId";
    public static final String PROFILE_ID = "profileId";
    /**
     * Unlike its camelCase neighbours this key starts with capitals; a lookup spelled any other
     * way makes getValue return null.
     */
    public static final String NAI_STRING = "NAIString";

    // WLAN Service Key Strings
    public static final String CONNECT_REASON_CODE = "connectReason";
    public static final String DISCONNECT_REASON_CODE = "disconnectReasonCode";
    public static final String APP_VISIBILITY = "appVisibility";
    public static final String CONNECTION_STATUS = "connectionStatus";
    public static final String CONNECTION_STATUS_CODE = "connectionStatusCode";
    /**
     * The stored key is just "Mode", capitalised, so a search for "connectionMode" or "mode" finds
     * nothing.
     */
    public static final String CONNECTION_MODE = "Mode";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    /**
     * The constant names speak of receive and transmit, but the keys stored and serialized are
     * "downloadedBytes" and "uploadedBytes".
     */
    public static final String BYTES_RX = "downloadedBytes";
    public static final String BYTES_TX = "uploadedBytes";
    /**
     * DataAccumulator reads this entry from the NETWORK_INFO child of a connection accumulator and
     * puts it into that record's file name, with characters such as ':' turned into '_'.
     */
    public static final String SSID = "ssid";
    public static final String BSSID = "bssid";
    public static final String FREQUENCY = "frequency";
    public static final String LINK_SPEED = "linkSpeed";
    public static final String NETWORK_TYPE = "networkType";
    public static final String SECURITY_MODE = "securityMode";
    public static final String SIGNAL_STRENGTH = "signalStrength";
    public static final String SIGNAL_PERCENTAGE = "signalPercentage";

    // Location Service Keys
    public static final String LOCATION_INFO = "locationInfo";
    public static final String LOCATION_ID = "locationId";
    public static final String LOCATION_DESC = "locationDescription";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    // Rtn Service Keys
    public static final String RTN_STATUS_CODE = "rtnStatus";
    /**
     * "Authentication" and "authMethod" are separate keys; the AUTH_* constants further down are
     * the listed values for the latter.
     */
    public static final String AUTHENTICATION = "Authentication";
    public static final String AUTHENTICATION_METHOD = "authMethod";
    public static final String USER_RTN_IDENTITY = "rtnId";

	public static final String PREAUTH_BLACKLIST_STATUS_CODE = "PreAuthBlacklistStatusCode";
	// Device Service Key Strings
	public static final String SESSION_ID = "sessionId";
	public static final String DIAG_MESSAGE_KEY = "DiagMessage";

    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String NETWORK_ID = "networkId";
    public static final String NETWORK_NAME = "networkName";
    public static final String CELL_ID = "cellId";
    public static final String ROAMING_INDICATOR = "roamingIndicator";

	//Runtime Configs
	public static final String LOGIN_URL_KEY = "LoginURL";
	public static final String LOGOUT_URL_KEY = "LogoutURL";
    public static final String LOOKUP_URL_KEY = "LookupURL";

	//GIS Service Key strings
	public static final String GIS_MESSAGE_KEY = "GISMessage";
	public static final String GIS_REDIRECT_COUNT_KEY = "GISRedirectCount";
	
	public static final String CAPTCHA_URL_KEY = "CaptchaURL";
	/**
	 * Store and read this entry through the constant, since the key is exactly this literal and a
	 * retyped string may not match it.
	 */
	public static final String CAPTCHA_POLL_URL_KEY = "CapthcaPollURL";

	public static final String AUTH_POLL_URL_KEY = "AuthPollURL";
	public static final String AUTH_POSTDATA_KEY = "PostData";
	
	public static final String CONNECTION_START_TIME_IN_MILLIS = "ConnectionStartMillis";
	public static final String CONNECTION_END_TIME_IN_MILLIS = "ConnectionEndTimeMillis";
	public static final String LOGIN_START_TIME_IN_MILLIS = "loginStartTimeMillis";
	
	// possible values for AUTHENTICATION_METHOD 
	public static final String AUTH_CG = "CG";
	public static final String AUTH_DEVICESCAPE = "DS";
	public static final String AUTH_FHIS = "FHIS";
	public static final String AUTH_GC = "GC";
	public static final String AUTH_GIS = "GIS";
	
	// sqm fhis return code
	public static final String FHIS_SQM_ERRORCODE = "sqmFhisErrorCode";
	
	public static final String CONNECTION_START_TIME = "ConnectionStartTime";
	public static final String CONNECTION_END_TIME = "ConnectionEndTime";
	public static final String DISCONNECTION_START_TIME = "DisconnectStartTime";
	public static final String DISCONNECTION_END_TIME = "DisconnectEndTime";
	public static final String AUTH_DISCOVERY = "AuthDiscovery";
	/**
	 * Several trace constants hold the same value "URL"; they differ only in which parent
	 * accumulator they are added under.
	 */
	public static final String AUTH_DISCOVERY_TRACE_URL = "URL";
	public static final String AUTH_DISCOVERY_TRACE_RESP = "Response";
	public static final String AUTH_LOGIN_POLL_TRACE = "AuthLoginPollTrace";
	public static final String AUTH_LOGIN_POLL_TRACE_URL = "URL";
	/**
	 * The login poll trace keeps its response under "Resp", whereas discovery uses "Response";
	 * readers of each trace must use the matching key.
	 */
	public static final String AUTH_LOGIN_POLL_TRACE_RESP = "Resp";
	public static final String AM_I_ON_TRACE = "AmIOnTrace";
	public static final String AMION_TRACE_URL = "URL";
	public static final String AMION_TRACE_START_MILLIS = "traceStartMillis";
	public static final String AMION_TRACE_END_MILLIS = "traceEndMillis";
	
	public static final String ACCESS_PROCEDURE = "accessProcedure";
	public static final String CONN_DIAGNOSTICS = "connectionDiagnostics";
	public static final String DHCP_ACQUIRED_TIME_MILLIS = "dhcpAcquiredMillis";

	// DHCP information
	public static final String DHCP_INFO = "DHCPInfo";
	public static final String DHCP_INFO_DHCP = "DHCP";
	public static final String DHCP_INFO_DNS1 = "DNS1";
	public static final String DHCP_INFO_DNS2 = "DNS2";
	public static final String DHCP_INFO_GATEWAY = "Gateway";
	public static final String DHCP_INFO_NIC = "NIC";
	
	/**
	 * When a connection record lacks a child accumulator of this name, SerializerThread appends
	 * the record to the diagnostics file instead of writing a separate file.
	 */
	public static final String NETWORK_INFO = "NetworkInfo";
	/**
	 * DataAccumulator.serializeAccumulator compares an accumulator's name with this value. A match
	 * sends a snapshot to its own file on a background thread; anything else is appended to the
	 * shared diagnostics file.
	 */
	public static final String CONNECTION_ACCUMULATOR = "ConnectionInfo";
    public static final String RTN_ACCUMULATOR = "RTN";
	public static final String DS_LOGIN_SEQEUNCE = "dsLoginSequence";
	
	public static final String GIS_REPLY_MESSAGE = "gisReplyMessage";

	//FHIS Login info
	public static final String FHIS_LOGIN_INFO = "FhisLoginInfo";
	public static final String LOGIN_STRING = "loginString";
	public static final String LOGIN_URL = "loginUrl";

    //Device time
    public static final String DEVICE_TIME = "DeviceTime";

    //AmI on manual redirect attributes

    public static final String AMION_END_TIMESTAMP_MILLIS = "AmIOnEndMillis";
    public static final String AMION_MANUAL_REDIRECT = "manualRedirect";
    public static final String AMION_START_TIMESTAMP_MILLIS = "AmIOnStartMillis";
    public static final String AMION_TRACE_PROXY_USED = "ProxyUsed";
    public static final String AMION_TRACE_RESPONSE_DATA = "ResponseData";
    public static final String AMION_TRACE_STATUS_CODE = "StatusCode";
    /**
     * This has the same "UserAgent" value as AUTH_TRACE_USER_AGENT; the two are kept apart only by
     * the trace accumulator holding each.
     */
    public static final String AMION_TRACE_USER_AGENT = "UserAgent";

    //Authentication Trace data
    public static final String AUTH_LOGIN_URL_TRACE = "AuthLoginURLTrace";
    public static final String AUTH_LOGIN_TRACE_URL = "URL";
    public static final String AUTH_TRACE = "AuthTrace";
    public static final String AUTH_TRACE_AUTH_METHOD = "AuthMethod";
    public static final String AUTH_TRACE_USER_AGENT = "UserAgent";
    public static final String AUTH_TRACE_DIR_ID = "DirID";
    /**
     * "directoryId" and AUTH_TRACE_DIR_ID's "DirID" are different keys, so one cannot stand in for
     * the other on lookup.
     */
    public static final String DIRECTORY_ID = "directoryId";

    //Error Trace information
    public static final String ERROR_TRACE_CODE = "Code";
    public static final String ERROR_TRACE = "ErrorTrace";
    public static final String ERROR_TRACE_DETAIL = "Detail";

    //sdk related constants
    public static final String SOURCE = "source";
    public static final String STAGE = "stage";
    public static final String CAPTIVE_PAGE_URL = "probeURL";
    public static final String CAPTIVE_PAGE_SOURCE = "captivePageSource";
    public static final String HOTSPOT_LISTING = "hotspotListing";

    //Rtn connection
    public static final String CONN_LOC_CLASS = "locClass";
    /**
     * This is a snake-case literal, unlike most keys here, and must be matched exactly as written.
     */
    public static final String CONN_FP_REASONCODE = "conn_fp_reasoncode";
    public static final String HISTORY_AVAILABILITY="historyAvailability";
    public static final String CLIENT_IP_ADDRESS = "clientIPAddress";
    public static final String CLIENT_MAC_ADDR = "clientMacAddress";
    public static final String ACCESS_POINT_MAC_ADDR = "accessPointMacAddress";

    public static final String FHIS_ACTIONS_QUEUE = "fhisActionsQueue";
    public static final String FHIS_CONFIG = "fhisconfig";

    public static final String SQMDIR = "SQM";
    public static final String INDEX = "index";
    public static final String STAGE_START = "start";
    public static final String STAGE_STOP = "stop";
    public static final String LOCATION_SOURCE = "locationSource";
    public static final String LOCATION_GROUP_ID = "locationGroupId";
    public static final String HOTSPOT_AVAILABILITY = "hotspotAvailability";
    public static final String DIR_CONFIDENCE = "dirConfidence";
    public static final String OVERALL_CONFIDENCE = "overallConfidence";
    public static final String REGEX = "regex";
    public static final String REGEX_MATCH = "regexMatch";

    //RTN Connect related keys
    public static final String BASE_SESSION_ID = "baseSessionId";
    /**
     * Although the constant is named for the client id, the key it stores is the plain string
     * "timestamp".
     */
    public static final String CLIENT_ID_TIME_STAMP = "timestamp";
    public static final String LATLONG = "latlong";
    /**
     * This differs from CONNECTION_STATUS_CODE ("connectionStatusCode") in prefix and capitals, so
     * both can sit in one accumulator without clashing.
     */
    public static final String RTN_CONNECTION_STATUS_CODE = "RTNConnectionStatusCode";
}
