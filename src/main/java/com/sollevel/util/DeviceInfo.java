package com.sollevel.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.permissions.RuntimePermissionHelper;

import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class for fetching device specific information.
 */
public class DeviceInfo
{
    /**
     * Process-wide cache of the encrypted id. Empty means it has not been loaded yet, and only
     * getSecuredDeviceId fills it.
     */
    private static String cachedSecureDeviceId = "";
    private static String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Plain Android API level numbers kept as named constants. isFaultyMarshmallowReleaseVersion
     * compares against Build.VERSION_CODES.M rather than these.
     */
    public static final int FROYO_SDK_8 = 8;
    public static final int GINGERBREAD_SDK_9 = 9;
    public static final int GINGERBREAD_SDK_10 = 10;
    public static final int HONEYCOMB_SDK_11 = 11;
    public static final int HONEYCOMB_SDK_12 = 12;
    public static final int HONEYCOMB_SDK_13 = 13;
    public static final int ICE_CREAM_SANDWICH_SDK_14 = 14;
    public static final int ICE_CREAM_SANDWICH_SDK_15 = 15;
    public static final int JELLY_BEAN_SDK_16 = 16;
    public static final int JELLY_BEAN_SDK_17 = 17;
    public static final int JELLY_BEAN_SDK_18 = 18;
    public static final int KITKAT_SDK_19 = 19;
    public static final int KITKAT_WATCH_SDK_20 = 20;
    public static final int LOLIPOP_SDK_21 = 21;
    public static final int MARSHMALLOW_SDK_23 = 23;
    public static final String FAULTY_MARSHMALLOW_RELEASE = "6.0";

    public static String getDescription() {
        // Eleven Build fields joined by colons in a fixed order, BOARD first and USER last.
        String info = String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s:%s:%s",
                Build.BOARD, Build.BRAND, Build.DEVICE, Build.DISPLAY, Build.HOST, Build.ID,
                Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER);

        return info;
    }

    /**
     * Return TelephonyManager deviceId, wifiAddress, or generated guid
     *
     * @param context
     * @return obfuscated deviceId
     */
    public static synchronized String getSecuredDeviceId(Context context) {
        String securedDeviceId = null;
        try {
            // Lookup order is the memory cache, then ApplicationPrefs, then a freshly computed id.
            // The method is synchronized so two threads cannot both compute and store different
            // ids.
            if (StringUtil.isNullOrEmpty(cachedSecureDeviceId)){
                securedDeviceId = ApplicationPrefs.getInstance(context).getDeviceId();
                if (StringUtil.isNullOrEmpty(securedDeviceId)) {
                    String deviceId = getDeviceId(context);
                    // When getDeviceId yields null or empty, nothing is stored or cached and null
                    // is returned, so the next call tries again.
                    if (!StringUtil.isNullOrEmpty(deviceId)) {
                        // Branded builds append the package name before encrypting, so different
                        // packages on the same device get different ids.
                        if(Util.isBranded(context)) {
                            deviceId += context.getPackageName();
                        }

                        securedDeviceId = EncryptionUtil.encryptDataUsingAESWithPasswordIV(deviceId);
                        // Storing the encrypted result keeps the id stable across calls and
                        // restarts, even when getDeviceId fell back to a random value.
                        ApplicationPrefs.getInstance(context).setDeviceId(securedDeviceId);
                        cachedSecureDeviceId = securedDeviceId;
                    }
                }
                else {
                    cachedSecureDeviceId = securedDeviceId;
                }
            }
            else {
                securedDeviceId = cachedSecureDeviceId;
            }
        } catch (NoSuchAlgorithmException nsae) {
            // On this exception the method returns the value read from prefs, which is null or
            // empty at this point, and the cache stays empty.
            Log.e("getSecuredDeviceId", "NoSuchAlgorithmException: ", nsae.getMessage());
        }

        return securedDeviceId;
    }

    /**
     * Returns a unique number to identify the device.
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony id is tried only when the runtime permission is granted. A null or
            // empty result falls through to the MAC sources.
            if (tm != null && RuntimePermissionHelper.getInstance(context).hasTelephonyPermission()) {
                deviceId = tm.getDeviceId();
                if (!StringUtil.isNullOrEmpty(deviceId)) {
                    return deviceId;
                }
            }

            Log.i(TAG, "deviceId: received null or empty from TelephonyManager, checking macAddress from wifi ");
            // WifiUtil's address is kept only if isValidMAC accepts it; otherwise it is null and
            // the next step reads the wlan interface directly.
            deviceId = getValidMacAddress(context);

            if (StringUtil.isNullOrEmpty(deviceId)) {
                Log.i(TAG, "deviceId: received null or empty, checking with NETWORK INTERFACE");
                deviceId = DeviceInfo.getWifiMacAddressFromInterface();

                if (StringUtil.isNullOrEmpty(deviceId)) {
                    Log.i(TAG, "deviceId: received null or empty from NETWORK INTERFACE , getting android build serial");
                    deviceId = getAndroidOSBuildSerial();

                    if (StringUtil.isNullOrEmpty(deviceId)) {
                        Log.i(TAG, "deviceId: received null or empty android build serial , generating guid");
                        // A random UUID differs on every call, so only the persistence in
                        // getSecuredDeviceId turns it into a lasting id.
                        deviceId = getGuid();
                        if(!StringUtil.isNullOrEmpty(deviceId)) {
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception ends the chain early and returns whatever deviceId held at that point,
            // possibly null.
            Log.e(TAG, "Exception: ", e.getMessage());
        }
        return deviceId;
    }

    /**
     * Utility method to generate random uuid
     * @return uuid
     */
    private static String getGuid() {
        String guid = null;
        try {
            guid = UUID.randomUUID().toString();
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return guid;
    }

    /**
     * Utility method for getting valid macAddress.
     *
     * @param context
     * @return macAddress
     */
    private static String getValidMacAddress(Context context) {
        String macAddress = WifiUtil.getsInstance(context).getMacAddress();
        // Null, empty and the two rejected fixed addresses all come back as null.
        if (!isValidMAC(macAddress)) {
            macAddress = null;
        }
        return macAddress;
    }

    /**
     * Utility method for checking valid MAC address
     *
     * @param macAddress
     * @return true if valid, else false
     */
    public static boolean isValidMAC(String macAddress) {
        boolean validMac = false;
        try {
            // Only three kinds of input are rejected: null or empty, and the two fixed addresses
            // below, compared ignoring case. Any other non-empty string counts as valid, with no
            // format check.
            if (StringUtil.isNullOrEmpty(macAddress)) {
                Log.d(TAG, "Mac: <empty> or null");
            } else if (macAddress.equalsIgnoreCase("02:00:00:00:00:00") ||
                    macAddress.equalsIgnoreCase("00:00:00:00:00:00")) {
                Log.d(2, TAG, "Invalid Mac:" + Util.addEncDelimiter(macAddress));
            } else {
                Log.d(2, TAG, "Valid Mac:" + Util.addEncDelimiter(macAddress));
                validMac = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e.getMessage());
        }
        return validMac;
    }

    /**
     * Get Android OS Build Serial Number.
     */
    static public String getAndroidOSBuildSerial() {
        String androidHWSerialNumber = null;

        try {
            androidHWSerialNumber = Build.SERIAL;

            // Build.SERIAL reports "unknown" when no serial is available, so that value is treated
            // like empty and null is returned.
            if (!StringUtil.isNullOrEmpty(androidHWSerialNumber) &&
                    !androidHWSerialNumber.equalsIgnoreCase("unknown") ) {
                return androidHWSerialNumber;
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception :", ex.getMessage());
        }

        return null;
    }

    /**
     * Method to get the MacAddress from NetworkInterface.
     *
     * @return macAddress
     **/
    static public String getWifiMacAddressFromInterface() {
        try {
            String interfaceName = "wlan";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Lowercasing with Locale.US lets both "WLAN0" and "wlan0" match the "wlan" prefix
                // whatever the default locale is.
                if (!intf.getName().toLowerCase(Locale.US).startsWith(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac != null) {
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two upper-case hex digits plus a colon, and Formatter
                    // prints negative bytes unsigned, so (byte)0xA4 gives "A4:". Six bytes give
                    // "00:1A:2B:3C:4D:5E:" before the trailing colon is removed.
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);

                    // check for valid Mac here
                    if (isValidMAC(buf.toString())) {
                        return buf.toString();
                    }
                    // only the first wlan interface with a hardware address is considered
                    return null;
                }
            }
        } catch (Exception ex) { // for now eat exceptions
            Log.e(TAG, "Exception: ", ex.getMessage());
        }
        return null;
    }

    /**
     * Utility method to get phone number
     *
     * @param context
     * @return msisdn
     */
    public static String getMSISDN(Context context) {
        String msisdn = null;
        try {
            ApplicationPrefs ap = ApplicationPrefs.getInstance(context);
            boolean isWiFiOnly = ap.isWiFiOnly();
            // A Wi-Fi-only setting skips telephony and returns null. Null is also returned when
            // the permission is missing.
            if (!isWiFiOnly) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (RuntimePermissionHelper.getInstance(context).hasTelephonyPermission()) {
                    msisdn = telephonyManager.getLine1Number();
                }
            }
        } catch (Exception ex) {
            Log.i(TAG, "Exception:", ex.getMessage());
        }
        return msisdn;
    }

    /**
     * Get the obfuscated MSISDN of device.
     *
     * @param context
     * @return resultString
     */
    public static String getObfuscatedMSISDN(Context context) {
        String resultString = "";
        try {
            String phoneNum = getMSISDN(context);
            if (phoneNum != null && phoneNum.length() > 0) {
                // The number of digits to mask is all but the last four, or all but the last five
                // when the number has more than ten characters. The length also counts non-digits,
                // such as a leading plus.
                int obfuscateLen = phoneNum.length() - 4;
                if (phoneNum.length() > 10) {
                    obfuscateLen = phoneNum.length() - 5;
                }
                String pattern = "([0-9]{" + obfuscateLen + "})([0-9])";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(phoneNum);

                if (m.find()) {
                    if (obfuscateLen <= 6) {
                        resultString = m.replaceAll("XXX-XXX-$2");
                    } else {
                        resultString = m.replaceAll("X-XXX-XXX-$2");
                    }
                }
            }
        } catch (Exception ex) {
            // No number, no match, or any exception, including one from compiling the pattern,
            // leaves the empty string.
            Log.e(TAG, "Exception:", ex.getMessage());
        }
        return resultString;
    }

    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isFaultyMarshmallowReleaseVersion() {
        // True only on API 23 when the release string is exactly "6.0", ignoring case. A release
        // such as "6.0.1" on the same level returns false.
        return getAndroidSdkVersion() == Build.VERSION_CODES.M &&
                getAndroidRelease().equalsIgnoreCase(FAULTY_MARSHMALLOW_RELEASE);
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }
}
