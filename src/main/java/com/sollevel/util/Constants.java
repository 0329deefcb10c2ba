/*
 * Gathers the app's shared constants as static fields: request names and codes, Intent extra and
 * action keys, storage paths, file and folder names, status codes, timeouts and format strings.
 * The external-storage paths are built once, when the class is loaded, by appending to SDCARD_DIR,
 * so RES_DIR, RAW_DIR and the OM_DIR files all nest under it. The one method, getSdAppDirPath,
 * picks an app folder from the package name and keeps it in a static field that every caller
 * shares. Most values are plain literals, but MAX_CAPTCHA_TIMEOUT is derived from
 * MAX_AUTHENTICATION_TIMEOUT.
 */
package com.sollevel.util;

import android.content.Context;
import android.os.Environment;

import java.util.Locale;

/**
 * Holds only static members, so nothing here needs an instance and values are read through the
 * class name.
 */
public class Constants {

	/**
	 * Request names kept in one place so every user refers to the same literal; the get or post
	 * prefix of each field name is not part of the stored value.
	 */
	public static final String getCaptchaImage="CaptchaImage";
	public static final String postValidateCaptcha="CaptchaValidate";
	public static final String getInflightEntertainment="InflightEntertainment";
	public static final String getFlightInformation="FlightInformation";
	public static final String getCaptchaMath="CaptchaMath";
	public static final String getServiceStatus="ServiceStatus";
  public static final String iPassTnC_Action = "iPass.TermsAndConditions";
  public static final int captcha=2;
  public static final int service=1;

  /**
   * Evaluated once, at class load, from the platform's external storage root, with a trailing
   * slash so the paths below can append directly; a later change of storage location is not picked
   * up because the field is final.
   */
  public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
  public static final String RES_DIR = SDCARD_DIR + "res/";
  public static final String RAW_DIR = RES_DIR + "raw/";

  /**
   * Cache shared by every caller of getSdAppDirPath; it starts empty and only that method assigns
   * it.
   */
  private static String mSdAppDirPath = "";

  /**
   * Lower-cases the package name with an English locale, so the match ignores case and is not
   * affected by locale-specific casing such as the Turkish dotless i. On a match it stores
   * SDCARD_DIR plus a fixed subfolder and returns it. For any other package it returns the cached
   * field unchanged, which stays the initial empty value unless a matching call already ran in
   * this process. The context must not be null.
   */
  public static String getSdAppDirPath(Context context) {
    String packageName = context.getPackageName();
    if (packageName.toLowerCase(Locale.ENGLISH).equals("com.fendatro.openmobile")) {
      // Rewritten on each matching call, always with the same text, because SDCARD_DIR is fixed
      // after class load.
      mSdAppDirPath = SDCARD_DIR + "iPass/";
    }
    return mSdAppDirPath;
  }

  /**
   * OM_DIR, IMPORT_DIR and both stack-trace files derive from SDCARD_DIR, so changing it moves
   * them all; OM_LOG_ZIP sits directly in SDCARD_DIR, not inside OM_DIR.
   */
  public static final String OM_DIR = SDCARD_DIR + "OM/"; // To store trace files
  public static final String OM_LOG_ZIP = SDCARD_DIR + "Logs.zip";
  public static final String IMPORT_DIR = OM_DIR + "Import/";
  public static final String STACK_TRACE_FILE_1 = OM_DIR + "stacktrace_1.txt";
  public static final String STACK_TRACE_FILE_2 = OM_DIR + "stacktrace_2.txt";

  /**
   * Not final, unlike the fields around it, so any code can replace the user-agent text at run
   * time and every later reader sees the new value.
   */
  public static String USER_AGENT = "iPassConnect";

  private static final String LOGIN_URL = "https://updater.example/moupdates/login?";
  private static final String PROFILE_FINDER_REQUEST_URL = "https://updater.example/moupdates/rest/api/vendor/102/mo/updateservice/findprofile?";
  private static final String UPDATE_REQUEST_URL = "https://updater.example/moupdates/rest/api/vendor/102/mo/updateservice/update/?";
  private static final String ACTIVATION_RECORD_POST_URL = "http://updater.example/moupdates/rest/api/vendor/102/mo/activationservice/findprofile?action=activationConfirmation";  
  private static final String AUTHORIZATION_URL = "http://updater.example/moupdates/rest/api/vendor/102/mo/authorizationservice/check?";
  

  /**
   * Profile type codes 0 and 1 held as plain ints, so nothing stops another int from being passed
   * where a type is expected.
   */
  public static final int TYPE_IPASS = 0;
  public static final int TYPE_PERSONAL = 1;

  public static final String MEM_OM_PROFILE_ZIP = "Open_Mobile_Profile.zip";
  public static final String MEM_OM_LOG_ZIP = "OM.zip";
  public static final String ASSET_PATH = "file:///android_asset/";

  /**
   * Activation states numbered 0 to 3, running from not activated through default and complete to
   * suspended; any code comparing them with less-than or greater-than depends on this order.
   */
  public static final int NOT_ACTIVATED = 0;
  public static final int ACTIVATED_DEFAULT = 1;
  public static final int ACTIVATED_COMPLETE = 2;
  public static final int ACTIVATED_SUSPENDED = 3;

  public static final String INITIAL_BROWSER_LOGIN_URL = "http://www.google.com";

  // Main Menu requests
  public static final int REQUEST_CODE_CLIENT_STATUS      = 11;
  /**
   * Request codes 11, 12 and 15 are distinct from one another; an added request code must avoid
   * these values so results stay distinguishable.
   */
  public static final int REQUEST_CODE_ACTIVATE_DEFAULT   = 12;
  public static final int REQUEST_CODE_SPLASH_SHOWN			        = 15;

  public static final int RESULT_TASK_COMPLETED = 100;

  // ConnectionState defines
  public static final String NOT_CONNECTED                = "not_connected";

  // Hotspot List Filtering

  public static final String HOTSPOT_LISTING_WHITELIST = "whiteList";
  /**
   * Four listing modes; the value none also appears in HOTSPOT_AVAILABILITY_NONE and
   * HISTORY_AVAILABILITY_NONE, so the raw string alone does not tell which group it belongs to.
   */
  public static final String HOTSPOT_LISTING_BLACKLIST = "blackList";
  public static final String HOTSPOT_LISTING_BOTH = "both";
  public static final String HOTSPOT_LISTING_NONE = "none";

  public final static String HOTSPOT_AVAILABILITY_YES = "yes";
  public final static String HOTSPOT_AVAILABILITY_NO = "no";
  public final static String HOTSPOT_AVAILABILITY_NONE = "none";

  public final static String HISTORY_AVAILABILITY_POSITIVE = "positive";
  public final static String HISTORY_AVAILABILITY_NEGATIVE = "negative";
  public final static String HISTORY_AVAILABILITY_NONE = "none";

  /**
   * Extra keys carry a package-style prefix so they do not clash with keys from other apps when
   * placed in an Intent's extras.
   */
  public static final String EXTRA_SUPPRESS_SPLASH = "com.iPass.OpenMobile.EXTRA_SUPPRESS_SPLASH";
  public static final String EXTRA_DIRECTORY_ID = "com.iPass.OpenMobile.EXTRA_DIRECTORY_ID";
  public static final String EXTRA_PROFILE_ID = "com.iPass.OpenMobile.EXTRA_PROFILE_ID";

  /**
   * Same text as the platform's Build.UNKNOWN, so comparing against it matches build properties
   * the platform reports as unknown.
   */
  public static final String ANDROID_BUILD_PROPERTY_DEFAULT = "unknown";

  public static final String EXTRA_SHOW_ACCOUNT_DIALOG = "com.iPass.OpenMobile.ACCOUNT_DIALOG";

  // Intent extras for notifications
  public static final String EXTRA_CAPTCHA_URL = "com.iPass.OpenMobile.CAPTCHAURL";
  public static final String EXTRA_NOTIFICATION_LAUNCH = "com.iPass.OpenMobile.NOTIFICATION_LAUNCH";
  public static final String EXTRA_SSID = "com.iPass.OpenMobile.SSID";
  public static final String EXTRA_SECURITY = "com.iPass.OpenMobile.Security";
  public static final String EXTRA_AUTHORIZATION = "com.iPass.OpenMobile.AUTHORIZATION";
  public static final String EXTRA_WRONG_CREDENTIALS = "com.iPass.OpenMobile.ui.uiadapter.extrawrongcredentials";
  /**
   * The wrong-credentials action and its extra use separate strings, so a receiver filtering on
   * the action reads the extra under its own key.
   */
  public static final String ACTION_UPDATE_WRONG_CREDENTIALS = "com.iPass.OpenMobile.ui.uiadapter.updatewrongcredentials";
  public static final String EXTRA_HOTPSOT_FINDER_URL = "com.iPass.OpenMobile.EXTRA_HOTPSOT_FINDER_URL";

  // Help URL
  public static final String GLOBAL_HELPFILE = "GlobalHelp";
  public static final String HELPFILE = "Help";
  public static final String PARTNER_HELPFILE = "PartnerHelp";

  // No Streetview Image file
  public static final String NO_STREETVIEW_IMAGE_FILE = "noStreetviewImage.png";
  // Back button action from activity
  public static final int ACCOUNT_SETTINGS = 1;
  /**
   * Back-action codes 1 to 3 overlap other int groups here (1 is also service, TYPE_PERSONAL and
   * ACCOUNT_SETTINGS), so each code only has meaning within its own group.
   */
  public static final int ACCOUNT_DIALOG_PROMPT = 2;
  public static final int ACCOUNT_DIALOG_NOTI = 3;

  // Message Handler Variables
  // Generic Pass Messages
  public static final int HMSG_UPDATE = 0;
  /**
   * Handler message codes run 0 to 4 across the HMSG and HSMG names without gaps, so a new code
   * needs a value above 4 to stay distinct.
   */
  public static final int HMSG_BOOTSTRAP_STATUS = 1;
  public static final int HMSG_BOOTSTRAP_COMPLETED = 2;
  public static final int HMSG_BROWSER_LOGON = 3;

  public static final int HSMG_CONNECTION_STATUS = 4;

  // Message Handler Arguments
  public static final int HMSG_ARG1_SHOW = 0;
  /**
   * Argument values repeat across pairs (SHOW, START and ERROR are 0; OK, STOP and TIMEOUT are 1),
   * so arg1 can only be read together with the message code it came with; HSMG_ARG1_DISMISS at 2
   * is the only value outside 0 and 1.
   */
  public static final int HMSG_ARG1_OK = 1;
  public static final int HMSG_ARG1_START = 0;
  public static final int HMSG_ARG1_STOP = 1;
  public static final int HMSG_ARG1_ERROR = 0;
  public static final int HMSG_ARG1_TIMEOUT = 1;

  public static final int HSMG_ARG1_DISMISS = 2;

  // Intent_Filter Constants
  public static final String INTENT_CLIENTID_RECEIVED = "com.iPass.OpenMobile.ClientIDReceived";

  // Class Names - for debugging and exception reporting
  public static final String CLASS_NAME = "class-name";

  // Action Names
  public static final String ACTION_WAKEUP_SCAN_NOTIFICATION = "com.sollevel.util.Util.wakeupScanNotification";

  // Directory file name
  public static final String DIRECTORY_FILE = "directory.bin";
  public static final String HISTORY_FILE = "history.bin";

  // Rate Selectors
  public static final String RATE_SELECTOR_TIME = "T";
  /**
   * Rate selectors are one-character strings, with * for all and X for mixed, compared as text
   * rather than chars.
   */
  public static final String RATE_SELECTOR_VOLUME = "V";
  public static final String RATE_SELECTOR_ALL = "*";
  public static final String RATE_SELECTOR_MIXED = "X";

  public static final int MAX_AUTHENTICATION_TIMEOUT = 40; //maximum time to wait for authentication response
  /**
   * Derived value: 40 * 7 + 20 = 300, in the same unit as MAX_AUTHENTICATION_TIMEOUT;
   * multiplication binds first, so raising the base by 1 raises this by 7.
   */
  public static final int MAX_CAPTCHA_TIMEOUT = MAX_AUTHENTICATION_TIMEOUT * 7+20;

  // File memory structure

  public static final String MEM_CUSTOM_DIR = "Custom";
  /**
   * These are relative folder names, while the entries that start with a slash append directly to
   * a path lacking one; Queued/Records and Queued/SQMConnection share a Queued parent.
   */
  public static final String MEM_DEMETERDIR = "Demeter";
  public static final String MEM_PROFILE_DIR = "Profile";
  public static final String MEM_PROFILE_UPDATE_DIR = "Profile_update";
  public static final String MEM_SQM_DIR = "SQM";
  public static final String MEM_RTN_DIR = "RTN";
  /**
   * Same folder name that DeviceEventLog passes to Context.getDir for its event file.
   */
  public static final String MEM_LOG_DIR = "LOG";
  public static final String MEM_TEMP_DIR = "Temp";
  public static final String MEM_DOWNLOAD_DIR = "download";
  public static final String MEM_DEMETER_RECORDSDIR = "Queued/Records";
  public static final String MEM_SQM_CONNECTION_DIR = "Queued/SQMConnection";
  public static final String MEM_OM_DIR = "OM";
  public static final String MEM_STORAGE_DIR = "/storage";
  public static final String MEM_DATABASES_DIR = "/databases/";
  public static final String MEM_SHARED_PREFS_DIR = "/shared_prefs";
  public static final String MEM_DEVICESCAPE_DIR = "/devicescape";

  // Easy Wifi log file
  public static final String MEM_EASYWIFI_LOG = "easywifi.txt";
  public static final String MEM_EASYWIFI_LOG_BAK = "easywifi_bak.txt";

  /**
   * Extension text in upper case with no leading dot, so a file-name check has to add the dot and
   * compare without regard to case.
   */
  public static final String FILE_EXTN_XML = "XML";

  public static final String OM_CLIENT_CONF_FOLDER = "omclientconfig";
  public static final String PARTNER_CONF_FOLDER = "partnerconfig";
  public static final String OM_CONF_FOLDER = "omconfig";
  public static final String BUNDLE_FOLDER = "bundle";

  /**
   * Temporary counterparts of the partnerconfig and omconfig folder names, told apart only by the
   * temp_ prefix.
   */
  public static final String TEMP_PARTNER_CONF_FOLDER = "temp_partnerconfig";
  public static final String TEMP_OM_CONF_FOLDER = "temp_omconfig";

  public static final String OMCONFIG_ZIP = "omconfig.zip";
  public static final String PARTNERCONFIG_ZIP = "partnerconfig.zip";
  public static final String GLOBALNOTIFICATIONSCONFIG_ZIP = "GlobalNotifications.zip";

  // Network Types and Sub-Types
  public final static String NET_TYPE_WIFI = "wifi";
  /**
   * Network type names in lower case; unknown is also the value of ANDROID_BUILD_PROPERTY_DEFAULT,
   * so the two cannot be told apart by value.
   */
  public final static String NET_TYPE_MOBILE = "mobile";
  public final static String NET_TYPE_WIMAX = "wimax";
  public final static String NET_TYPE_UNKNOWN = "unknown";

  /**
   * ANDROID and PLATFORM_ANDROID hold the same text, so they compare equal.
   */
  public final static String ANDROID = "Android";
  public static final String PLATFORM_ANDROID = "Android";

  // Cookie header
  public static final String COOKIE_HEADER = "Set-Cookie";

  public static final String HOTSPOT_FINDER_URL_ONE = "http://mobile-hotspot-finder.example/";
  public static final String HOTSPOT_FINDER_URL_TWO = "http://hotspot-finder.example/";
  public static final String HOTSPOT_FINDER_URL_THREE = "http://www.vendor.example";

  /**
   * Both redirect limits are 6 but are kept as separate fields, so either can change without the
   * other.
   */
  public static final int MAX_FHIS_REDIRECT_COUNT = 6;
  public static final int MAX_GIS_REDIRECT_COUNT = 6;

  /* TOGGLE STRINGS */
  public static final String TOGGLE_TYPE_HOTEL = "HOTEL";
  public static final String TOGGLE_TYPE_OTHER = "OTHER";
  public static final String TOGGLE_TYPE_MISC = "MISC";
  public static final String TOGGLE_TYPE_CONVENTION = "CONVENTION";
  public static final String TOGGLE_TYPE_RESTAURANT = "RESTAURANT";
  public static final String TOGGLE_TYPE_AIRPORT = "AIRPORT";

  public static final String STATE_SUSPENDED = "suspended";

  // Themis stuff
  public static final String THEMIS_DNS_APQUERY_DNCS = "ThemisDnsAPQueryDncs";
  /**
   * The Themis keys come in pairs, one ending Dncs and one ending LastCallTime, for the DNS and
   * REST forms of AP query and key exchange: eight keys in all.
   */
  public static final String THEMIS_DNS_APQUERY_LCT = "ThemisDnsAPQueryLastCallTime";
  public static final String THEMIS_DNS_KEY_EXCHANGE_DNCS = "ThemisDnsKeyExchangeDncs";
  public static final String THEMIS_DNS_KEY_EXCHANGE_LCT = "ThemisDnsKeyExchangeLastCallTime";
  public static final String THEMIS_REST_APQUERY_DNCS = "ThemisRestAPQueryDncs";
  public static final String THEMIS_REST_APQUERY_LCT = "ThemisRestAPQueryLastCallTime";
  public static final String THEMIS_REST_KEY_EXCHANGE_DNCS = "ThemisRestKeyExchangeDncs";
  public static final String THEMIS_REST_KEY_EXCHANGE_LCT = "ThemisRestKeyExchangeLastCallTime";
  public static final String THEMIS_UNKNOWN_ICON = "themis_unknown_icon";

  // Push Notification meta-data
  public static final String RICH_NOTIFICATION_ID = "rich_notification";
  /**
   * Alarm identifiers 1 to 3, distinct within this group.
   */
  public static final int FIRST_ALARM = 1;
  public static final int SECOND_ALARM = 2;
  public static final int THEMIS_CACHE_MAINTENANCE_ALARM = 3;

  public static final int AM_I_ON = 1;
  public static final int PRIORITY_WAKE_TEST = 1;
  public static final int PRIORITY_INTERNET_TEST = 2;

  /**
   * Signal level in dBm; -99 is just above the -100 floor that
   * ConversionUtil.convertWifiDbmToPercentage maps to 0%, and it gives (-99 + 100) * 2 = 2% there.
   */
  public static final int THRESHOLD_LOW_RSSI = -99;

  // Layers for URLs
  public static final String Q_PREFIX = "0Q";
  /**
   * Each layer prefix is two characters, a zero then a letter, while the values wrapped in double
   * hashes are literal tokens for replacement in URL text.
   */
  public static final String USID_PREFIX = "0U";
  public static final String DYNPWD_PREFIX = "0D";
  public static final String THEMIS_PROBE_PREFIX = "0P";
  public static final String CUSTOMER_PREFIX_PLACEHOLDER = "##CUSTPREFIX##";
  public static final String DOMAIN_PLACEHOLDER = "##DOMAIN##";
  public static final String USERNAME_PLACEHOLDER = "##USERNAME##";
  public static final String SESSIONID_PLACEHOLDER = "##USID##";

  // SQM
  public static final int PFP_SQM_RECORD_VERSION = 2;
  /**
   * SQM result codes are strings, 1 for success and 0 for failure, so they must be compared as
   * text.
   */
  public static final String SQM_SUCCESS_CODE = "1";
  public static final String SQM_FAILURE_CODE = "0";

  public static final int SESSIOND_COUNTER_LENGTH = 3;
  public static final int THEMIS_PROBE_USID_COUNTER_LENGTH = 5;

  /**
   * Two MAC values treated as invalid: all zeros, and the fixed 02:00:00:00:00:00 the platform
   * reports when the real hardware address is hidden.
   */
  public static final String INVALID_MAC_ADDRESS = "00:00:00:00:00:00";
  public static final String INVALID_MAC_ADDRESS_EX = "02:00:00:00:00:00";

  public static final String BROWSER_ACTIVATION_REFERRER = "browser_activation_referrer";

  // Authorization codes
  public static final String AUTH_METHOD_CG = "CG";
  /**
   * Auth method codes are short strings whose text can differ from the field name, for example
   * FHIS is FH and GIS is GI.
   */
  public static final String AUTH_METHOD_GC = "GC";
  public static final String AUTH_METHOD_FHIS = "FH";
  public static final String AUTH_METHOD_X8021 = "X8021";
  public static final String AUTH_METHOD_DS = "DS";
  public static final String AUTH_METHOD_GIS = "GI";

  public final static String AUTH_METHOD_CUSTOM = "CUSTOM";

  public static final String IPASS_MESSAGING_FILENAME_PREFIX = "Global";
  public static final String PARTNER_MESSAGING_FILENAME_PREFIX = "Partner";
  public static final String CUSTOMER_MESSAGING_FILENAME_PREFIX = "";

  public static final String MACRO_SHORT_PRODUCT_NAME = "$SHORT_PRODUCT_NAME$";

  // Themis
  public static final String DS_THEMIS_DIR_ID = "-109";
  /**
   * Directory IDs are negative numbers held as strings, so they compare as text rather than
   * numerically; GIS, CG and GC share -108.
   */
  public static final String FHIS_THEMIS_DIR_ID = "-111";
  public static final String GIS_CG_GC_THEMIS_DIR_ID = "-108";

  // Diagnostics 
  public final static String DIAG_SCHEMA_LOC = "xsi:noNamespaceSchemaLocation=\"diag.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
  public final static String DIAG_TYPE_ISEEL = "iseelcheck";
  public final static String DIAG_TYPE_HOME_COUNTRY = "homecountry";
  public final static String DIAG_TYPE_ACAMIGRATION = "acamigration";

  // SMS-related
  public static final String PREFIX_STATUS_CODE = "9";
  public static final String ISEEL_USERNAME_PLACEHOLDER = "##ISEELUNAME##";

  public static final long RESTART_ALARM_INTERVAL = 100L;

  // UserRealmName and ServiceUserName stuff
  public static final String RTN_USER_IDENTITY_WITH_DOMAIN_FORMAT = "%s%s@%s";
  /**
   * Format strings for String.format: the with-domain form takes three arguments and puts @ before
   * the third, so (0Q, user, corp) gives 0Quser@corp; the other takes two and simply joins them.
   */
  public static final String RTN_USER_IDENTITY_WITHOUT_DOMAIN_FORMAT = "%s%s";
  public static final String RTN_STATUS_AUTH_SUCCESS = "1";
  /**
   * RTN status codes are the strings 0 to 4, with 0 meaning unknown rather than success.
   */
  public static final String RTN_STATUS_AUTH_REJECTED = "2";
  public static final String RTN_STATUS_AUTH_RS_INACCESSIBLE = "3";
  public static final String RTN_STATUS_AUTH_CUSTOMER_AAA_ERROR = "4";
  public static final String RTN_STATUS_AUTH_UNKNOWN = "0";

  // Custom extension attributes
  public static final String EXTRA_ATT_1 = "extAttr1";
  public static final String EXTRA_ATT_2 = "extAttr2";
  public static final String EXTRA_ATT_3 = "extAttr3";
  public static final String EXTRA_ATT_4 = "extAttr4";

  // Push notifications
  public static final String PUSH_SENDER_ID = "YOUR_PUSH_SENDER_ID";

  public static final String PUSH_API_KEY = "YOUR_PUSH_API_KEY";
  public static final String EXTRA_STATUS = "com.iPass.OpenMobile.EXTRA_STATUS";

  public static final int RESP_ERROR = -10;

  public static final int CHECK_CREDENTIALS_VERSION = 2;

  /**
   * Locale in underscore form, en_US, not the hyphenated language-tag form.
   */
  public static final String DEF_LANGUAGE = "en_US";

  public static final String DONT_NOTIFY = "dontNotify";
  public static final String SNOOZE_NOTIFY = "snooze";
  public static final String ACTION_SCAN_NOTIFY_DONT_RESULT = "com.iPass.OpenMobile.intent.NotifyDontResult";
  public static final String ACTION_SCAN_NOTIFY_SNOOZE_RESULT = "com.iPass.OpenMobile.intent.NotifySnoozeResult";

  public static final String ACCOUNT_LAUNCHED = "ACCOUNT_LAUNCHED";

  // directory access
  public final static String DIR_AC_ENABLED = "enabled";
  /**
   * Three directory-access states; notSet is separate from disabled, so an absent setting stays
   * distinguishable from an explicit off.
   */
  public final static String DIR_AC_DISABLED = "disabled";
  public final static String DIR_NO_AC_CONTROL = "notSet";

  // RTN data suspension
  public final static String ALERTED_USER_VALUE_DISCONNECT = "disconnect";
  public final static String ALERTED_USER_VALUE_EXTEND = "extend";

  /**
   * Two access rate kinds as an enum; RATE_SELECTOR_TIME and RATE_SELECTOR_VOLUME name a matching
   * split as one-letter strings.
   */
  public enum EnumAccessRateType {
    Time, Volume
  };

  // payload key
  public static final String PAYLOAD = "payload";

  public static final String APP_VISIBILITY_FOREGROUND = "foreground";
  public static final String APP_VISIBILITY_BACKGROUND = "background";

}
