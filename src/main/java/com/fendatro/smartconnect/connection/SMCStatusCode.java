package com.fendatro.smartconnect.connection;

/**
 *  SMC Status Codes related to Connection-Management-module
 */
public class SMCStatusCode {

    /**
     *  Connection Status code related to connection with the iPass network represented by HotSpot / ProviderId.
     */
    public class ConnectionStatusCode {
        /*  Default status code  */
        public static final int UNKNOWN_ERROR = -1;

        /*  If the WiFi is disabled  */
        public static final int WIFI_DISABLED = 100;

        /*  If device Associating to Access Point  */
        public static final int ASSOCIATING = 101;

        /*  If device is Associated with Access Point  */
        public static final int ASSOCIATED = 102;

        /*  If device is trying to acquire IP address  */
        public static final int ACQUIRING_IP = 103;

        /*  If device has acquired an IP address  */
        public static final int ACQUIRED_IP = 104;

        /*  If device is checking availability of Internet  */
        public static final int CHECKING_INTERNET = 105;

        /*  After Association with AP, network isn't available  */
        public static final int INTERNET_NOT_AVAILABLE = 106;

        /*  If device is Associated with Access Point and Internet is possibly available */
        public static final int WALLED_GARDEN = 107;

        /*  If device is trying to login with credentials */
        public static final int LOGGING_IN = 108;

        /*  If device is successfully Logged in */
        public static final int LOGGED_IN = 109;

        /*  After logging off from the network */
        public static final int LOGOFF = 110;

        /*  If device is successfully connected to Internet  */
        public static final int CONNECTED = 111;

        /*  If device is disconnected  */
        public static final int DISCONNECTED = 112;

        /*  If non-open network require network-key, before getting associated to Access-point */
        public static final int WIFI_KEY_REQUIRED = 113;

        /*  If user-specified network-key is invalid */
        public static final int WIFI_KEY_INVALID = 114;

        /*  If network required Captcha authentication */
        public static final int CAPTCHA_PENDING = 115;

        /*  If captcha-Authentication timed out */
        public static final int CAPTCHA_TIMEOUT = 116;

        /* If captcha-Authentication failed  */
        public static final int CAPTCHA_FAILED = 117;

        /*  If captcha-Authentication passed successfully */
        public static final int CAPTCHA_SUCCESS = 118;

        /*  After successfully authenticated with captcha authentication, login failed  */
        public static final int CAPTCHA_CLOSE_LOGIN_FAILED = 119;

        /*  After successfully authenticated with captcha authentication, login
         *  was rejected at gateway.
         */
        public static final int CAPTCHA_GATEWAY_REJECTED = 120;

        /*  If connection to network failed  */
        public static final int CONNECTION_FAILED = 121;

        /*  If device has successfully Logged In into Access-Point  */
        public static final int LOGIN_SUCCESS = 122;

        /*  If Device is disconnecting
         */
        public static final int DISCONNECTING = 123;

        /*  If device is trying to do Pre Auth check
         */
        public static final int PRE_AMION = 124;

        /*  If device is checking connection reachability with amion
         */
        public static final int PERIODIC_SERVICE_CHECK = 125;

        /*  If client's intervention is required for acceptance of Terms & Conditions
         */
        public static final int TC_ACCEPTANCE_REQUIRED = 126;
    }

    /**
     *  Wifi related codes
     */
    public class WifiStatusCode {
        /*  If WiFi is in disabling state  */
        public static final int WIFI_STATE_DISABLING = 0;

        /*  If WiFi is disabled  */
        public static final int WIFI_STATE_DISABLED = 1;

        /*  If WiFi is in enabling state  */
        public static final int WIFI_STATE_ENABLING = 2;

        /*  If WiFi is enabled  */
        public static final int WIFI_STATE_ENABLED = 3;

        /*  If WiFi state is unknown  */
        public static final int WIFI_STATE_UNKNOWN = 4;
    }

    /**
     *  Network update Type
     */
    public class ScanUpdateStatusCode {
        /*  Scan of networks has completed  */
        public static final int UPDATE_TYPE_SCAN = 1;

        /*  If Provisioning has finished  */
        public static final int UPDATE_TYPE_PROVISION = 2;

        /*  Assessment of networks is done. */
        public static final int UPDATE_TYPE_ASSESS = 3;

        /* Connection Status update */
        public static final int UPDATE_TYPE_CONNECTION = 4;
    }


    /**
     *  Connection Mode for finding out connection entity by SMC SDK
     */
    public class ConnectionMode {
        /**
         * Returned by SMCConnectionUtil.getConnectionMode when the internal mode has no case.
         */
        public static final int UNINITIALIZED = 0;
        /**
         * Values 1 to 4 come from EnumConnectionMode OS_CONN, USER_CONN, AUTO_CONN and
         * FORCED_CONN, in that order. Clients receive these numbers through
         * SMCConnectionState.getConnectionMode, so keep them stable.
         */
        public static final int OS_CONN = 1;
        public static final int USER = 2;
        public static final int AUTO = 3;
        public static final int FORCED = 4;
    }

    /**
     *  Confidence Code of a network based on the likelihood of its being an iPass network
     */
    public class NetworkConfidenceCode {
        /*  Confidence is unknown  */
        public static final int UNKNOWN = -1;

        /*  This  is not an iPass network  */
        public static final int NOT_AN_IPASS = 0;

        /*  This  is possibly an iPass network  */
        public static final int MAYBE_IPASS = 3;

        /*  This  is definitely an iPass network  */
        public static final int YES_IPASS = 5;
    }
}
