/*
 * Defines the integer result codes for connection attempts, disconnects and portal logins, and one
 * rule that sorts a code into failure or not. The codes are plain public static final ints, so
 * callers compare them directly, and several names share one value across the GIS, FHIS and DS
 * groups. isFailure holds the only logic. It starts from failure and clears the flag for a short
 * fixed list of success, disconnect and inherited-session codes, so any new non-failure code must
 * be added to its switch.
 */
package com.sollevel.errorcodes;

public class ErrorCode
{
	// Failure Error constants
	public static final int NO_ERROR = 0;
	public static final int USER_INITIATED_DISCONNECT = 1;
	public static final int POLICY_INITIATED_DISCONNECT = 5;
	/**
	 * This is the only negative code, yet isFailure treats it as not a failure.
	 */
	public static final int INTERNET_CONNECTIVITY_LOST = -1500;
	/*network association,IP error constants*/ 
	public static final int ASSOCIATION_FAILURE = 19001;
	public static final int FAILED_TO_OBTAIN_IP = 19002;
	public static final int GIS_LOGIN_POST_FAILURE = 19003;
	public static final int NO_CAPTCHA_POLL_URL = 17303;
	public static final int EMPTY_CREDENTIALS_FAILURE = 23007;
	/**
	 * This has the same value as GIS_ALREADY_LOGGED_IN, so both pass isFailure as non-failures
	 * through this one case label.
	 */
	public static final int INHERITED_CONNECTION = 14407;

	/* FHIS error constants */
		public static final int FHIS_PROTOCOL_ERROR = 17001;
		public static final int FHIS_AM_I_ON_FAILED_AFTER_AUTH = 22005;
		public static final int FHIS_NO_REDIRECT_PAGE = 17302;
		public static final int FHIS_MAX_REDIRECT_EXCEEDED = 17502;
		public static final int FHIS_UNKNOWN_ERROR = 22009;
		public static final int FHIS_NETWORK_ERROR = 19103;
		public static final int FHIS_WEBVIEW_LOAD_FAIL = 22011;
		public static final int FHIS_INVALID_SSL_ERROR = 22014;

	/* GIS constants */
		public static final int GIS_NO_REDIRECT_URL = 17302;
		public static final int GIS_PROTOCOL_ERROR = 17001;
		public static final int GIS_LOGIN_AUTH_REJECTED = 17100;
		public static final int GIS_LOCATION_NOT_GIS_CAPABLE = 17103;
		public static final int GIS_NO_LOGIN_URL = 17300;
		public static final int GIS_NO_AUTH_POLL_URL = 17301;
		public static final int GIS_REDIRECT_URL_ERROR = 17402;
		public static final int GIS_NO_GIS_TAGS_FOUND = 17501;
		public static final int GIS_MAX_REDIRECT_EXCEEDED = 17502;
		public static final int GIS_GATEWAY_ERROR = 17255;

		public static final int AMION_FAILURE = 19106;
	
	public static final int GIS_CONNECTION_SUCCESS = 17050;

	/**
	 * These success codes, with GIS_CONNECTION_SUCCESS, are the ones isFailure reports as
	 * non-failures. Each FHIS DOES_NOT_EXISTS_LOGIN_SUCCEEDED value is its failing counterpart
	 * minus one, for example 22100 against 22101.
	 */
	public static final int DS_LOGIN_SUCCEEDED = 18050;
	public static final int FHIS_LOGIN_SUCCEEDED = 22000;
	public static final int FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22300;
	public static final int FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22200;
	public static final int FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22100;
	
	//DS Connector result error codes
	public static final int DS_UNEXPECTED_ERROR = 18001;
	public static final int DS_LOGIN_FAILED = 18100;
	public static final int DS_NOT_REGISTERED_WITH_DS = 18254;
	public static final int DS_AUTHENICATION_TIMEOUT = 18101;
	public static final int INVALID_CLIENT_ID_ON_DYN_PWD_ATTEMPT = 23011;
	
	// Failed verification by DS Connector since session already exists for the credentials
	public static final int DS_INHERITED_CONNECTION = 18407;
	
	
	//Fail verification by FHIS Connector before logging in via FHIS Connector
	public static final int FHIS_ACTION_ID_DOES_NOT_EXISTS = 22301;
	public static final int FHIS_REGEX_DOES_NOT_EXISTS = 22201;
	public static final int FHIS_SSID_DOES_NOT_EXISTS = 22101;

	//Fail verification by GIS Connector before loggin in via GIS Connector
	public static final int FALSE_POSITIVE_GATEWAY_DETECTED = 17105;
	/**
	 * This shares 17102 with GIS_SERVER_TIMEOUT, so callers cannot tell the two apart by value.
	 */
	public static final int AUTHENICATION_TIMEOUT = 17102;
	public static final int GIS_SERVER_TIMEOUT = 17102;  // sometimes the server times out
	public static final int EXTERNAL_AUTHENTICATION_TIMEOUT = 23005; // external authentication timeout error code
	/**
	 * This is not a case in isFailure, so it counts as a failure like any unlisted code.
	 */
	public static final int UNKNOWN_AUTHENTICATION_FAILURE = 99999;
	public static final int GIS_CAPTCHA_TIMEOUT = 20002;
	public static final int NO_AUTHENTICATION_RECORDS = 23006;

	public static final int FALSE_POSITIVE_lOC_CLASS = 20100;
	public static final int FALSE_POSITIVE_CLASS_DYNAMIC = 20101;
	public static final int FALSE_POSITIVE_CLASS_ASSESMENT = 20102;
	public static final int FALSE_POSITIVE_CLASS_BLACKLIST = 20103;
	public static final int FALSE_POSITIVE_CLASS_PREAUTH = 20104;
	public static final int FALSE_POSITIVE_CLASS_RTN = 20105;
	/**
	 * This has the same value as FALSE_POSITIVE_GATEWAY_DETECTED (17105).
	 */
	public static final int GIS_SERVER_DISABLED = 17105;
	public static final int GIS_CAPTCHA_FAILED_MAX_RETRIES = 20003;
	public static final int GIS_NO_REDIRECT_PAGE = 17302;
	public static final int GIS_NETWORK_ERROR = 19103;
	public static final int GIS_INSECURE_LOGIN_URL = 17503;
	public static final int GIS_CAPTCHA_ERROR_UNKNOWN = 20001;
	public static final int GIS_UNEXPECTED_RESPONSE_TO_LOGIN_POST = 17304;
	public static final int GIS_NO_LOGOUT_URL = 17305;
	public static final int GIS_ACA_CRED_AUTH_REJECTED = 17505;

	//Fail verification by FHIS Connector before logging in via FHIS Connector
	public static final int FHIS_HTTP_TYPE_NOT_SUPPORTED = 22501;
	public static final int FHIS_NO_CAPTIVE_PAGE_SOURCE_EXISTS = 22002;
	public static final int FHIS_INCORRECT_RESPONSE_DATA = 22500;
	public static final int FHIS_LOOKUP_TIMEROUT = 22010;

	public static final int CAPTCHA_POLL_TIMEOUT = 20004;
	
	/* error codes for personal profile session*/
	public static final int PERSONAL_CONNECTION = 23000;	
	public static final int USER_CANCELLED_OPERATION = 23003;
	
	public static final int RTN_SERVICE_OUTAGE_INFO = 24001;
	public static final int RTN_SERVICE_OUTAGE_ABORT_ATTEMPT = 24002;
	
	public static final int SSL_ERROR = 23420;
	public static final int SSL_UNTRUSTED = 22012;
	public static final int SSL_EXPIRED = 22013;
	public static final int EMPTY_PASSWORD_FAILURE = 23008; // empty password error code - to handle empty passwords if they are encountered
	public static final int GOGO_BELOW_10000_FEET_ERROR = 23009;
	public static final int EAP_AUTHENTICATION_FAILURE = 21001;
	public static final int EAP_EXPIRED_CERTIFICATE_FAILURE = 21002;

	/**
	 * This equals INHERITED_CONNECTION, so isFailure returns false for it.
	 */
	public static final int GIS_ALREADY_LOGGED_IN = 14407;

	public static final int THEMIS_PROBE_AMION_FAILED_AFTER_AUTH_SUCCESS = 25001;
	
	/**
	 * Returns false only for the listed codes, including 22100, 22200 and 22300. Every other value
	 * counts as a failure, including unknown codes.
	 */
	public static boolean isFailure(int errCode)
	{
		// success and user/policy disconnect codes are not failures
    	boolean status = true;
    	// Case labels must be compile-time constants with distinct values, so a name sharing a
    	// value already listed (such as GIS_ALREADY_LOGGED_IN for 14407) cannot be added as a
    	// separate label; it is already covered. Changing any listed field away from a constant
    	// initializer would stop this switch compiling.
    	switch (errCode)
    	{
    	case INTERNET_CONNECTIVITY_LOST:
    	case NO_ERROR:
    	case USER_INITIATED_DISCONNECT:
    	case POLICY_INITIATED_DISCONNECT:
    	case DS_LOGIN_SUCCEEDED:
    	case GIS_CONNECTION_SUCCESS:
    	case FHIS_LOGIN_SUCCEEDED:
    	case FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
    	case FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
    	case FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
    	case INHERITED_CONNECTION:
    		status = false;
    		break;
    	}
    	// For example, 17050 matches GIS_CONNECTION_SUCCESS and returns false, while 17051 matches
    	// no case and returns true.
    	return status;
	}
}
