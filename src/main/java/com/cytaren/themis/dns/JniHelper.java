package com.cytaren.themis.dns;

import android.content.Context;
import android.os.Environment;

import com.evtavia.rtn.Crypto;
import com.cytaren.proguard.NonObfuscateable;
import com.sollevel.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Java wrapper around the native Themis library. Every public Jni* method first checks
 * mLibraryLoaded. When the library is missing it logs and returns THEMIS_API_RET_UNKNOWN, or does
 * nothing for void methods, so no native method is ever reached.
 */
public class JniHelper implements NonObfuscateable {

    private static final String TAG = "OM.JniHelper";

    /**
     * Return codes shared with the native layer. THEMIS_API_RET_UNKNOWN is also what the wrappers
     * return when the library is not loaded.
     */
    public static final int THEMIS_API_RET_SUCCESS = 0;
    public static final int THEMIS_API_RET_ERROR_INVALID_INPUT = 1;
    public static final int THEMIS_API_RET_TOO_LARGE_INPUT = 2;
    public static final int THEMIS_API_RET_UNKNOWN = 3;

    /**
     * Set once for all instances, so the native log configuration happens only on the first
     * construction.
     */
    private static boolean IsLogConfigSet = false;

    private String themisLog = "//sdcard//OM";

    private static boolean mLibraryLoaded;

    static {
        // The link error is caught so that class initialization still succeeds. mLibraryLoaded
        // then stays false and every wrapper below becomes a logged no-op.
        try {
            System.loadLibrary("Themis");
            mLibraryLoaded = true;
            Log.i(TAG, "Themis library loaded successfully");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Unable to load Themis library. - Themis will not be supported");
            mLibraryLoaded = false;
        }
    }

    /**
     * Evaluated when the class loads and always ends in '/'; a storage root of /sdcard gives
     * "/sdcard/".
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * With the example above this is "/sdcard/OM/".
     */
    public static final String OM_DIR = SDCARD_DIR + "OM/";

    /**
     * constructor.
     * 
     * @param context
     *            Context
     */
    public JniHelper(Context context) {
        if (!IsLogConfigSet) {
            synchronized (JniHelper.class) {
                // Checked again under the class lock so that two constructors that both passed the
                // first check configure native logging only once.
                if (!IsLogConfigSet) {
                    setLogConfgParams(context);
                    // The flag is set whatever setLogConfgParams returned, so later instances
                    // never retry the configuration.
                    IsLogConfigSet = true;
                    Log.i(TAG, "setLogConfig called IsLogConfigSet = true");
                } else {
                    Log.v(TAG, "setLogConfig is already called");
                }
            }
        }
    }

    /**
     * Sets the log params which will be used by Themis Native code for Loggin.
     * 
     * @param context
     *            Context
     * @return The success or failure of the log configuration. JNI returns an
     *         int to identify this, and we return it to the caller.
     */
    private int setLogConfgParams(Context context) {

        int retVal = THEMIS_API_RET_UNKNOWN;
        if (mLibraryLoaded) {
            // The app-private "LOG" directory; the native side receives its path with a trailing
            // '/'.
            String appLogDir = context.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
            appLogDir = appLogDir + "/";
            // Native logging takes the Java log level current when the first instance is built;
            // later level changes are not passed on from here.
            int loglevel = Log.getLogLevel();
            retVal = SetThemisLogConfig(appLogDir, loglevel);
        } else {
            Log.e(TAG, "ThemisLib library not loaded.setLogConfig Failed.");
        }
        return retVal;
    }

    // Input structures
    enum THEMIS_API {
        /**
         * These ids are fixed values handed to native code, not Enum.ordinal(), so reordering the
         * constants does not change them.
         */
        THEMIS_API_CONNECT_KEY_EXCHANGE(2), THEMIS_API_AP_QUERY(3);

        /**
         * JNI id, separate from Enum.ordinal(), which is only the declaration position.
         */
        private int ordinal;

        /**
         * Gets the int version of the enum which is used for JNI
         * 
         * @return The int value of the enum.
         */
        public int getOrdinal() {
            return ordinal;
        }

        /**
         * private constructor for the enum
         * 
         * @param id
         *            The value represented by the enum
         */
        private THEMIS_API(int id) {
            ordinal = id;
        }

    }

    /**
     * Platform ids handed to native code as ints through getOrdinal(); P_ANDROID is 1.
     */
    enum PLATFORMTYPE {
        P_ANDROID(1);

        private int ordinal;

        PLATFORMTYPE(int id) {
            ordinal = id;
        }

        /**
         * Gets the int version of the enum which is used for JNI
         * 
         * @return The int value of the enum.
         */
        public int getOrdinal() {
            return ordinal;
        }
    }

    /**
     * Header passed to every native call; all three fields start as empty strings rather than
     * null.
     */
    public static class ThemisMessageHeader implements NonObfuscateable {
        public String UUID;

        public String encryptionKey;

        public String iv;

        public ThemisMessageHeader() {
            UUID = "";
            encryptionKey = "";
            iv = "";
        }


    }

    /**
     * Coordinates passed to the AP query; both are 0.0 unless set.
     */
    public static class LocationInfo implements NonObfuscateable {
        // This is the last know or current location lati coordinate
        public double Latitude;

        // This is the last know or current location longi coordinate
        public double Longitude;
    }

    /**
     * One access point for the AP query. SSIDHex and bssidCount are derived values, so set them
     * through setSSID and setBssidList to keep them in step with SSID and bssidList.
     */
    public static class AccessPoint implements NonObfuscateable {
        public String SSID;
        public String SSIDHex; // Hex form of the UTF-8 SSID bytes. To be set by setSSID.
        public boolean isOpen;
        public int bssidCount;
        public ArrayList<BSSID> bssidList;

        /**
         * Set SSID. Updates SSIDHex automatically.
         * 
         * @param SSID
         *            The SSID of the access point.
         */
        public void setSSID(String SSID) {
            this.SSID = SSID;
            // Store hex version in UTF-8 format
            byte[] SSIDBytes = SSID.getBytes(Charset.forName("UTF-8"));
            // A null SSID throws NullPointerException above. "Café" gives 5 bytes because é takes
            // two in UTF-8, and those bytes are what gets hex-encoded.
            this.SSIDHex = Crypto.toHex(SSIDBytes);
        }

        /**
         * Set Bssid list. Updates bssidCount automatically.
         * 
         * @param bssidList
         *            bssidList of the access point.
         */
        public void setBssidList(ArrayList<BSSID> bssidList) {
            this.bssidList = bssidList;
            // The count is taken at this moment and does not follow later additions to the list. A
            // null list throws NullPointerException here.
            this.bssidCount = bssidList.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append('{');
            sb.append(" SSID = " + this.SSID);
            // isOpen is printed as 1 or 0 under the key "se". Each BSSID value below is followed
            // by a comma, including the last one.
            sb.append(", se = " + (this.isOpen ? 1 : 0));
            sb.append(", BSSIDs = " + this.bssidCount);
            sb.append('[');
            for (BSSID bssid : bssidList) {
                sb.append(bssid.value);
                sb.append(',');

            }
            sb.append(']');
            sb.append('}');

            return sb.toString();
        }
    }

    /**
     * Output holder: the native call writes the built query text into query.
     */
    public static class PreparedQuery implements NonObfuscateable {
        public String query;
    }

    /**
     * Action codes stored by native response processing. THEMIS_UNKNOWN (-2) doubles as the
     * fallback for any code not listed.
     */
    public enum THEMIS_SERVER_RESPONSE_ACTION {
        THEMIS_UNKNOWN(-2),
        THEMIS_FAILURE(-1),
        THEMIS_SUCCESS(0),
        THEMIS_MISC_FAILURE(1),
        THEMIS_BAD_PACKET(10),
        THEMIS_BAD_CRYPTO(11);

        private int ordinal;

        /**
         * Gets the int version of the enum which is used for JNI
         * 
         * @return The int value of the enum.
         */
        public int getOrdinal() {
            return ordinal;
        }

        /**
         * private constructor for the enum
         * 
         * @param id
         *            The value represented by the enum
         */
        private THEMIS_SERVER_RESPONSE_ACTION(int id) {
            ordinal = id;
        }

    }

    public static class ThemisResponseMsgAction implements NonObfuscateable {
        /**
         * Raw code written by native processing; read it through getAction.
         */
        public int mResponseAction;
        public String mResponseData;

        /**
         * Returns a THEMIS_SERVER_RESPONSE_ACTION enum.
         * 
         * @return Retrieve the action field returned by the JNI call, as a
         *         POJO.
         */
        public THEMIS_SERVER_RESPONSE_ACTION getAction() {
            // A linear search over the six constants. An unlisted code such as 5 falls through to
            // THEMIS_UNKNOWN.
            THEMIS_SERVER_RESPONSE_ACTION[] a = THEMIS_SERVER_RESPONSE_ACTION.values();
            for (THEMIS_SERVER_RESPONSE_ACTION s : a) {
                if (mResponseAction == s.getOrdinal()) return s;
            }
            // The default state.
            return THEMIS_SERVER_RESPONSE_ACTION.THEMIS_UNKNOWN;

        }

        @Override
        public String toString() {
            return String.format("Action = %s, JsonData = %s", getAction().toString(), mResponseData);
        }
    }

    /**
     * Call into native code to create the PrepareQuery structure to be passed
     * on to the server.
     * 
     * @param [in]header
     *            message header.
     * @param [in]pType
     *            Platform type.
     * @param [in]profileIDVersion
     *            Profile id and version.
     * @param [in]ssidCount
     *            SSID count in the AccessPoints parameter array.
     * 
     * @param [in]accessPoints
     *            List of AccessPoint.
     * @param [in]locationInfo
     *            Last know or current location coordinates.
     * @param [in]hostnameSuffix
     *            Hostname suffix value.
     * @param [in|out]result
     *            Structure which holds the prepared query.
     * @return JNI call results: THEMIS_API_RET_SUCCESS if successful.
     *         THEMIS_API_RET_ERROR_INVALID_INPUT.
     *         THEMIS_API_RET_TOO_LARGE_INPUT.
     */
    public int JniCreateThemisMsgAPQuery(ThemisMessageHeader header, int pType,
            String profileIDVersion, int ssidCount, AccessPoint[] accessPoints, LocationInfo locationInfo,
            String hostnameSuffix, PreparedQuery result) {
        int retVal = THEMIS_API_RET_UNKNOWN;
        if (mLibraryLoaded) {
            retVal = CreateThemisMsgAPQuery(header, pType, profileIDVersion, ssidCount, accessPoints,
                    locationInfo, hostnameSuffix, result);
        } else {
            Log.e(TAG, "ThemisLib library not loaded.CreateThemisMsgAPQuery Failed.");
        }
        return retVal;
    }

    /**
     * Processes the JSON string, parses and converts into an object.
     * 
     * @param [in]header
     *            message header.
     * @param [in]count
     *            SSID count.
     * @param [in|out]themisResponse
     *            Json string.
     * @param [out]action
     *            Object representation of the JSON string passed to this
     *            function.
     */
    public void JniProcessThemisMsgAPQueryResponse(ThemisMessageHeader header, int count,
            String themisResponse, ThemisResponseMsgAction action) {

        // Without the library, action is left as it was. A fresh object has mResponseAction 0,
        // which getAction maps to THEMIS_SUCCESS.
        if (mLibraryLoaded) {
            ProcessThemisMsgAPQueryResponse(header, count, themisResponse, action);
        } else {
            Log.e(TAG, "ThemisLib library not loaded.ProcessThemisMsgAPQueryResponse Failed.");
        }
    }

    /**
     * Creates the key exchange PreparedQuery which would be sent to server.
     * 
     * @param [in] header
     *            message header.
     * @param [in] clientCallerId
     *            Client caller id
     * @param [in] clientPublicX
     *            Client public key x co-ordinate
     * @param [in] clientPublicY
     *            Client public key y co-ordinate
     * @param [in] hostnameSuffix
     *            Hostname suffix input
     * @param [out] query
     *            Output prepared query return object.
     * @return Values returned by the JNI Call. THEMIS_API_RET_SUCCESS if
     *         successful. THEMIS_API_RET_ERROR_INVALID_INPUT if invalid input
     *         parameter. THEMIS_API_RET_TOO_LARGE_INPUT if out of memory.
     */
    public int JniCreateThemisMsgKeyExchange(ThemisMessageHeader header, String clientCallerId,
            String clientPublicX,
            String clientPublicY, String hostnameSuffix, PreparedQuery query) {
        int retVal = THEMIS_API_RET_UNKNOWN;
        if (mLibraryLoaded) {
            retVal = CreateThemisMsgKeyExchange(header, clientCallerId, clientPublicX, clientPublicY, hostnameSuffix,
                    query);
        } else {
            Log.e(TAG, "ThemisLib library not loaded.CreateThemisMsgKeyExchange Failed.");
        }
        return retVal;
    }

    /**
     * Parsing and converting message into an object.
     * 
     * @param header
     *            Message header
     * @param themisResponse
     *            Themis response object which needs to be parsed.
     * @param action
     *            Themis response object.
     */
    public void JniProcessThemisMsgKeyExchangeResponse(ThemisMessageHeader header, String themisResponse,
            ThemisResponseMsgAction action) {
        // As above, action is left untouched when the library is missing.
        if (mLibraryLoaded) {
            ProcessThemisMsgKeyExchangeResponse(header, themisResponse, action);

        } else {
            Log
                    .e(TAG,
                            "ThemisLib library not loaded.ProcessThemisMsgKeyExchangeResponse Failed.");
        }
    }

    /**
     * Native call that builds the AP query message.
     */
    private native int CreateThemisMsgAPQuery(ThemisMessageHeader header, int pType,
            String profileIDVersion, int ssidCount, AccessPoint[] accessPoints, LocationInfo locationInfo,
            String hostnameSuffix, PreparedQuery result);

    /**
     * Calls into Native code to build the key exchange message.
     * 
     * @param header
     *            Message header.
     * @param clientCallerId
     *            Client caller id.
     * @param clientPublicX
     *            Client public key ( x co-ordinate)
     * @param clientPublicY
     *            Client public key (y co-ordinate)
     * @param hostnameSuffix
     *            Hostname suffix that needs to be sent to server for validation.
     * @param result
     *            This is an output param. It holds the prepared query.
     * @return success=0 or the failure error code specified in JNI Module.
     */
    private native int CreateThemisMsgKeyExchange(ThemisMessageHeader header, String clientCallerId,
            String clientPublicX,
            String clientPublicY, String hostnameSuffix, PreparedQuery result);

    /**
     * Native processing of the AP query response.
     * 
     * @param header
     *            Themis header
     * @param ssidcount
     *            SSID count
     * @param themisResponse
     *            Response from THEMIS server
     * @param action
     *            Parsed result.
     */
    private native void ProcessThemisMsgAPQueryResponse(ThemisMessageHeader header, int ssidcount,
            String themisResponse, ThemisResponseMsgAction action);

    /**
     * Parses the key exchange response message.
     * 
     * @param header
     *            Themis message header.
     * @param themisResponse
     *            THEMIS server response.
     * @param action
     *            Values returned in the Themis Server Response object.
     */
    private native void ProcessThemisMsgKeyExchangeResponse(ThemisMessageHeader header, String themisResponse,
            ThemisResponseMsgAction action);

    /**
     * native method for setting themis log
     * 
     * @param dirName
     *            : log directory
     * @param level
     *            : log level
     */
    private native int SetThemisLogConfig(String dirName, int level);

    /**
     * Stored without ':' separators, so "00:11:22:33:44:55" becomes "001122334455"; null becomes
     * "".
     */
    public static class BSSID implements NonObfuscateable {
        public String value;

        public BSSID(String val) {
            this.value = stripBssid(val);
        }

        // Removes all ':' separators from the BSSID.
        public String stripBssid(String bssid) {
            String stripped_bssid;

            if (bssid == null) {
                stripped_bssid = "";
            } else {
                stripped_bssid = "";

                // Every character other than ':' is copied in order, so other separators such as
                // '-' are kept.
                for (int i = 0; i < bssid.length(); i++) {
                    if (bssid.charAt(i) != ':') stripped_bssid += bssid.charAt(i);
                }
            }

            return stripped_bssid;
        }
    }
}
