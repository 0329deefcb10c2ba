/*
 * Gathers the device's screen size, make, model, OS version, carrier, hashed Android id, package
 * name, user agent, connection type, form factor and time zone once, in the private constructor,
 * and keeps them in one shared instance. getInstance builds that instance on first use, and
 * setters let callers replace any value afterwards. Data speed, latitude and longitude are never
 * read from the system and stay null until set.
 */
package com.norbevio.admin.infomosdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norbevio.admin.infomosdk.utils.mtrack.ConnectionDetecter;
import com.norbevio.admin.infomosdk.utils.mtrack.HashingFunctions;

import java.util.TimeZone;

/**
 * Details of this device, read once from the system; the publisher may override them through
 * InfomoSDK.setDeviceInfo. They go into registration and ad requests.
 */
public class DeviceInfo {
    /**
     * Built by the first getInstance call; contexts passed later are ignored.
     */
    private static DeviceInfo single_instance;
    private int displaywidth;
    private int displayheight;
    private String make;
    private String model;
    private String os;
    private String osv;
    private String carrier;
    private String didsha1;
    private String didMd5;
    private String appId;
    private String userAgent;
    private String connectionType;
    private String dataSpeed;
    private String deviceType;
    private String timeZone;
    private String latitude;
    private String longitude;

    /**
     * Each value is a snapshot taken here; the constructor never reruns, so a changed network,
     * orientation or carrier shows only through the setters.
     */
    private DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the orientation at this moment, so an instance
        // created in landscape reports the longer side as width.
        displaywidth = metrics.widthPixels;
        displayheight = metrics.heightPixels;
        make = Build.MANUFACTURER;
        model = Build.MODEL;
        os = "Android";
        osv = Build.VERSION.RELEASE;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the carrier is an empty string instead of null.
        carrier = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
        // String.valueOf turns a null Android id into the text "null", so the hash functions
        // always get a non-null string.
        String androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        didsha1 = HashingFunctions.sha1(androidId);
        didMd5 = HashingFunctions.md5(androidId);
        appId = context.getPackageName();
        // Can be null when the http.agent property is not set.
        userAgent = System.getProperty("http.agent");
        connectionType = CommonUtils.checkNetworkType(context);
        // Form factor comes from ConnectionDetecter.isTablet; anything not a tablet counts as a
        // phone.
        deviceType = new ConnectionDetecter(context).isTablet() ? "tablet" : "phone";
        // A zone id such as "Europe/Berlin", not an offset.
        timeZone = TimeZone.getDefault().getID();
    }

    public static DeviceInfo getInstance(Context context) {
        if (single_instance == null) {
            single_instance = new DeviceInfo(context);
        }
        return single_instance;
    }

    public int getDisplaywidth() {
        return displaywidth;
    }

    public void setDisplaywidth(int displaywidth) {
        this.displaywidth = displaywidth;
    }

    public int getDisplayheight() {
        return displayheight;
    }

    public void setDisplayheight(int displayheight) {
        this.displayheight = displayheight;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDidsha1() {
        return didsha1;
    }

    public void setDidsha1(String didsha1) {
        this.didsha1 = didsha1;
    }

    public void setDidMd5(String didMd5) {
        this.didMd5 = didMd5;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setDataSpeed(String dataSpeed) {
        this.dataSpeed = dataSpeed;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
