package com.fendatro.smartconnect.connection;

import android.net.wifi.WifiManager;

import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.events.OMAvailableNetworksEvent;

/*
 *  Class having Utility functions for connection components of SDK
 */
class SMCConnectionUtil {

    /*
     *  Function to convert Connection Status as per External Status codes
     *
     *  @param connectionStatus - Enum representing Connection status
     *  @return int - External connection Status code
     */
    public static int getConnectionStatusCode(EnumConnectionStatus connectionStatus){
        // These literals must stay equal to SMCStatusCode.ConnectionStatusCode. For example,
        // CONNECTED gives 111, the value isOnline tests, and DISCONNECTED gives 112, the value
        // isDisconnected tests.
        int statusCode = -1;
        // Several internal states share one code. The four login steps give 108, and both
        // connecting steps give 101. LOGIN_FAILED, IP_CONFIG_FAILED and ASSOCIATION_FAILED all
        // give 121. A null argument throws NullPointerException at the switch.
        switch(connectionStatus){
            case AUTHENTICATING:
            case PRE_AUTH:
            case PRE_AUTH_RESULT_ACTION:
            case LOGGING_IN: statusCode = 108; break;
            case LINK_CONNECTING:
            case CONNECTING: statusCode = 101;break;
            case LINK_CONNECTED: statusCode = 102;break;
            case OBTAINING_IP: statusCode = 103;break;
            case RECEIVED_IP: statusCode = 104;break;
            case CHECKING_CONNECTVITY: statusCode = 105;break;
            case AMION_FAILED: statusCode = 106;break;
            case CONNECTED_WALLED: statusCode = 107;break;
            case CONNECTED: statusCode = 111;break;
            case CAPTCHA_FAILED: statusCode = 117;break;
            case LOGIN_SUCCESS: statusCode = 122;break;
            case LOGIN_FAILED:
            case IP_CONFIG_FAILED:
            case ASSOCIATION_FAILED: statusCode = 121;break;
            case DISCONNECTING: statusCode = 123;break;
            case DISCONNECTED: statusCode = 112;break;
            case WIFI_KEY_REQUIRED: statusCode = 113;break;
            case WIFI_KEY_INVALID: statusCode = 114;break;
            case CAPTCHA_PENDING: statusCode = 115;break;
            case CAPTCHA_TIMEOUT: statusCode = 116;break;
            case CAPTCHA_SUCCESS: statusCode = 118;break;
            case CAPTCHA_CLOSE_LOGIN_FAILED: statusCode = 119;break;
            case CAPTCHA_GATEWAY_REJECTED: statusCode = 120;break;
            case LOGOUT_COMPLETED: statusCode = 110;break;
            case PRE_AMION: statusCode = 124;break;
            case PERIODIC_SERVICE_CHECK: statusCode = 125;break;
            case NEED_NETWORK_TC_ACCEPT: statusCode = 126;break;
            // Unlisted states give -1, which equals ConnectionStatusCode.UNKNOWN_ERROR.
            default: statusCode = -1;
        }

        return statusCode;
    }

   /*
    *  Function to decode whether it is 'Disconnected' state
    *
    *  @param connectionStatus - Connection Status code
    *  @return boolean - 'true' if its 'Disconnected', Otherwise 'false'
    */
    static boolean isDisconnected(int connectionStatus) {
        // Only 112 counts, so DISCONNECTING (123) and LOGOFF (110) return false.
        return (connectionStatus == SMCStatusCode.ConnectionStatusCode.DISCONNECTED)? true : false;
    }

    /*
     *  Function to decode whether it is 'Online' state
     *
     *  @param connectionStatus - Connection Status code
     *  @return boolean - 'true' if its 'Online', Otherwise 'false'
     */
    static boolean isOnline(int connectionStatus) {
        // Only 111 counts, so WALLED_GARDEN (107) and LOGIN_SUCCESS (122) return false.
        return (connectionStatus == SMCStatusCode.ConnectionStatusCode.CONNECTED)? true : false;
    }

    /*
     *  Function to convert Network Update type as per Internal network Update type
     *
     *  @param updateType - Enum representing Network Update type
     *  @return int - External Network Update code
     */
    static int getScanUpdateType(OMAvailableNetworksEvent.EnumUpdateType updateType) {
        // Stays -1 for an unlisted update type, a value outside ScanUpdateStatusCode's range of 1
        // to 4. A null argument throws NullPointerException.
        int scanUpdateStatusCode = -1;

        switch(updateType){
            case ScanCompleted: scanUpdateStatusCode = SMCStatusCode.ScanUpdateStatusCode.UPDATE_TYPE_SCAN;
                break;
            case ProvisionCompleted: scanUpdateStatusCode = SMCStatusCode.ScanUpdateStatusCode.UPDATE_TYPE_PROVISION;
                break;
            case AssessmentUpdate: scanUpdateStatusCode = SMCStatusCode.ScanUpdateStatusCode.UPDATE_TYPE_ASSESS;
                break;
            case ConnectionStatusUpdate: scanUpdateStatusCode = SMCStatusCode.ScanUpdateStatusCode.UPDATE_TYPE_CONNECTION;
                break;
        }
        return scanUpdateStatusCode;
    }

    /* Converts the Integer Wifi state to its string representation */
    static String getHumanReadableWifiState(int state) {
        // A state not listed below yields the empty string, not "WIFI_STATE_UNKNOWN".
        String wifiState = "";

        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING: wifiState = "WIFI_STATE_DISABLING";break;
            case WifiManager.WIFI_STATE_DISABLED: wifiState = "WIFI_STATE_DISABLED"; break;
            case WifiManager.WIFI_STATE_ENABLING: wifiState = "WIFI_STATE_ENABLING"; break;
            case WifiManager.WIFI_STATE_ENABLED: wifiState = "WIFI_STATE_ENABLED"; break;
            case WifiManager.WIFI_STATE_UNKNOWN: wifiState = "WIFI_STATE_UNKNOWN"; break;
        }

        return wifiState;
    }

    /*
     *  Function to map Connection Mode as per Internal Connection Mode
     *
     *  @param connectionMode - Enum representing Connection mode
     *  @return int - External Connection Mode code
     */
    static int getConnectionMode(EnumConnectionMode connectionMode){
        // Modes not listed leave UNINITIALIZED (0). USER_CONN, AUTO_CONN and FORCED_CONN are
        // renamed to USER, AUTO and FORCED.
        int connMode = SMCStatusCode.ConnectionMode.UNINITIALIZED;
        switch(connectionMode){
            case OS_CONN: connMode = SMCStatusCode.ConnectionMode.OS_CONN; break;
            case USER_CONN: connMode = SMCStatusCode.ConnectionMode.USER; break;
            case AUTO_CONN: connMode = SMCStatusCode.ConnectionMode.AUTO; break;
            case FORCED_CONN: connMode = SMCStatusCode.ConnectionMode.FORCED; break;
        }

        return connMode;
    }
}
