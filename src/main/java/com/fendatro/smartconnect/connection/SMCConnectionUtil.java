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
        int statusCode = SMCStatusCode.ConnectionStatusCode.UNKNOWN_ERROR;
        // Several internal states share one code. The four login steps give 108, and both
        // connecting steps give 101. LOGIN_FAILED, IP_CONFIG_FAILED and ASSOCIATION_FAILED all
        // give 121. A null argument throws NullPointerException at the switch.
        switch(connectionStatus){
            case AUTHENTICATING:
            case PRE_AUTH:
            case PRE_AUTH_RESULT_ACTION:
            case LOGGING_IN: statusCode = SMCStatusCode.ConnectionStatusCode.LOGGING_IN; break;
            case LINK_CONNECTING:
            case CONNECTING: statusCode = SMCStatusCode.ConnectionStatusCode.ASSOCIATING;break;
            case LINK_CONNECTED: statusCode = SMCStatusCode.ConnectionStatusCode.ASSOCIATED;break;
            case OBTAINING_IP: statusCode = SMCStatusCode.ConnectionStatusCode.ACQUIRING_IP;break;
            case RECEIVED_IP: statusCode = SMCStatusCode.ConnectionStatusCode.ACQUIRED_IP;break;
            case CHECKING_CONNECTVITY: statusCode = SMCStatusCode.ConnectionStatusCode.CHECKING_INTERNET;break;
            case AMION_FAILED: statusCode = SMCStatusCode.ConnectionStatusCode.INTERNET_NOT_AVAILABLE;break;
            case CONNECTED_WALLED: statusCode = SMCStatusCode.ConnectionStatusCode.WALLED_GARDEN;break;
            case CONNECTED: statusCode = SMCStatusCode.ConnectionStatusCode.CONNECTED;break;
            case CAPTCHA_FAILED: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_FAILED;break;
            case LOGIN_SUCCESS: statusCode = SMCStatusCode.ConnectionStatusCode.LOGIN_SUCCESS;break;
            case LOGIN_FAILED:
            case IP_CONFIG_FAILED:
            case ASSOCIATION_FAILED: statusCode = SMCStatusCode.ConnectionStatusCode.CONNECTION_FAILED;break;
            case DISCONNECTING: statusCode = SMCStatusCode.ConnectionStatusCode.DISCONNECTING;break;
            case DISCONNECTED: statusCode = SMCStatusCode.ConnectionStatusCode.DISCONNECTED;break;
            case WIFI_KEY_REQUIRED: statusCode = SMCStatusCode.ConnectionStatusCode.WIFI_KEY_REQUIRED;break;
            case WIFI_KEY_INVALID: statusCode = SMCStatusCode.ConnectionStatusCode.WIFI_KEY_INVALID;break;
            case CAPTCHA_PENDING: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_PENDING;break;
            case CAPTCHA_TIMEOUT: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_TIMEOUT;break;
            case CAPTCHA_SUCCESS: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_SUCCESS;break;
            case CAPTCHA_CLOSE_LOGIN_FAILED: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_CLOSE_LOGIN_FAILED;break;
            case CAPTCHA_GATEWAY_REJECTED: statusCode = SMCStatusCode.ConnectionStatusCode.CAPTCHA_GATEWAY_REJECTED;break;
            case LOGOUT_COMPLETED: statusCode = SMCStatusCode.ConnectionStatusCode.LOGOFF;break;
            case PRE_AMION: statusCode = SMCStatusCode.ConnectionStatusCode.PRE_AMION;break;
            case PERIODIC_SERVICE_CHECK: statusCode = SMCStatusCode.ConnectionStatusCode.PERIODIC_SERVICE_CHECK;break;
            case NEED_NETWORK_TC_ACCEPT: statusCode = SMCStatusCode.ConnectionStatusCode.TC_ACCEPTANCE_REQUIRED;break;
            // Unlisted states give -1, which equals ConnectionStatusCode.UNKNOWN_ERROR.
            default: statusCode = SMCStatusCode.ConnectionStatusCode.UNKNOWN_ERROR;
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
