/*
 * Writes one JSON snapshot of device details, application details and, when asked, private user
 * details to a file in the app's private "LOG" directory. log builds a root object from deviceInfo
 * and appInfo, adds privateInfo only when the flag is set, and then overwrites the file with the
 * JSON text. deviceInfo and appInfo catch their own exceptions and return whatever object they
 * have built, which is empty if a lookup throws before their puts begin. The small helpers read
 * android.os.Build fields or /proc/cpuinfo, and most of them turn null into an empty string. log
 * is static synchronized, so concurrent calls write the file one after another.
 */
package com.sollevel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sollevel.R;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSnapshotLog {

    /**
     * Formats firstInstallTime as month/day/year with 24-hour time in the default time zone. It is
     * shared and static, and appInfo is its only user here, which runs inside the synchronized
     * log.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    private static final String TAG = "OM.DeviceSnapshotLog";
    /**
     * Holds only the latest snapshot, because each log call reopens this file without append.
     */
    private static final String SNAPSHOT_FILE_NAME = "deviceSnapshotLog.json";

    /**
     * These are the keys of the root object's three sections, and the constants after each one
     * name the fields inside that section.
     */
    private static final String DEVICE_INFORMATION = "deviceInfo";
    private static final String PLATFORM = "platform";
    private static final String OS_VERSION = "osVersion";
    private static final String DEVICE_MODEL = "deviceModel";
    private static final String DEVICE_VENDOR = "deviceVendor";
    private static final String DEVICE_LOCALE = "deviceLocale";
    private static final String ANDROID_SDK = "androidSdk";
    private static final String ARCHITECTURE = "architecture";
    private static final String SUPPORTED_ABI = "supportedAbi";
    private static final String HARDWARE_VENDOR = "hardwareVendor";
    private static final String BOOTLOADER = "bootloader";
    private static final String BOARD = "board";
    private static final String PRODUCT = "product";
    private static final String DISPLAY = "display";
    private static final String INDUSTRIAL_DESIGN_NAME = "industrialDesignName";
    private static final String TIMEZONE = "timezone";
    private static final String TOTAL_AVAILABLE_MEMORY ="totalAvailableMemory";
    private static final String TOTAL_INTERNAL_MEMORY = "totalInternalMemory";

    private static final String APPLICATION_INFORMATION = "appInfo";
    private static final String BRAND_NAME = "brandName";
    private static final String PACKAGE_NAME = "packageName";
    private static final String ACTIVATION_STATUS = "activationStatus";
    private static final String DEVICE_ID = "deviceId";
    private static final String INSTALLATION_DATE = "installationDate";
    private static final String PROFILE_UPDATED_DATE = "profileUpdatedDate";
    private static final String CLIENT_VERSION = "clientVersion";
    private static final String SDK_VERSION = "sdkVersion";
    private static final String COMPANY_ID = "companyId";
    private static final String PROFILE_ID = "profileId";
    private static final String PROFILE_VERSION = "profileVersion";
    private static final String CLIENT_ID = "clientId";

    private static final String PRIVATE_INFORMATION = "privateInfo";
    private static final String ACTIVATION_EMAIL = "activationEmail";
    private static final String EMAIL = "email";
    private static final String USERNAME = "username";
    private static final String PREFIX = "prefix";
    private static final String DOMAIN = "domain";

    /**
     * The FileWriter truncates the file when it opens, so an exception thrown after that point
     * leaves the file empty rather than holding the previous snapshot. That includes exceptions
     * from privateInfo's preference reads, which sit outside its own try and so end up in this
     * catch.
     */
    public static synchronized void log(Context context, boolean isPrivateLogEnabled) {
        // getDir creates the directory if needed and keeps it private to the app, so the snapshot
        // lives outside shared storage.
        File dirLog = context.getDir("LOG", Context.MODE_PRIVATE);
        File snapshotFile = new File(dirLog + File.separator + SNAPSHOT_FILE_NAME);

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(snapshotFile, false));
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(DEVICE_INFORMATION, deviceInfo(context));
            jsonObject.put(APPLICATION_INFORMATION, appInfo(context));

            // Private fields such as emails and username go into the file only when the caller
            // passes true. Otherwise the "privateInfo" key is absent altogether.
            if (isPrivateLogEnabled) {
                jsonObject.put(PRIVATE_INFORMATION, privateInfo(context));
            }

            // toString with no indent produces compact JSON on a single line.
            writer.write(jsonObject.toString());
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // writer stays null if the FileWriter constructor threw, so there is nothing to close.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * The preferences are read before the try, so any exception they raise reaches log instead of
     * being caught here. org.json's put removes the key when the value is null, so unset
     * preferences are left out of the object rather than written as null.
     */
    private static JSONObject privateInfo(Context context) {
        UserPref userPref = UserPref.getInstance(context);
        String activationEmail = userPref.getActivationEmail();
        String email = userPref.getEmail();
        String username = userPref.getUserName();
        String prefix = userPref.getPrefix();
        String domain = userPref.getDomain();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(ACTIVATION_EMAIL, activationEmail);
            jsonObject.put(EMAIL, email);
            jsonObject.put(USERNAME, username);
            jsonObject.put(PREFIX, prefix);
            jsonObject.put(DOMAIN, domain);

        } catch (JSONException e) {
            Log.i(TAG, e.getMessage());
        }

        return jsonObject;
    }

    private static JSONObject deviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            Config config = Config.getInstance(context);
            String platform = config.getPlatform();
            // Falls back to "Android" when the configuration has no platform value, null or empty.
            if (StringUtil.isNullOrEmpty(platform)) {
                platform = "Android";
            }
            String deviceOsVersion = DeviceInfo.getAndroidRelease();
            String deviceVendor = getManufacturer();
            String deviceModel = getModel();
            Locale deviceLocale = Locale.getDefault();
            // Despite its name, this holds the integer API level, and it is stored under
            // "androidSdk"; the release string goes under "osVersion".
            int osVersion = DeviceInfo.getAndroidSdkVersion();
            String hardwareVendor = getHardware();
            String bootloader = getBootloader();
            String architecture = getArchitecture();
            // Each ABI is copied into a JSONArray so the field serializes as a JSON list, in the
            // order getSupportedABIs returns them.
            JSONArray supportedAbi = new JSONArray();
            String[] supportedABIs = getSupportedABIs();
            for (String abi : supportedABIs) {
                supportedAbi.put(abi);
            }
            String board = getBoard();
            String product = getProduct();
            String display = getDisplay();
            String industrialDesignName = getDevice();
            // Short form of the zone name in effect now, e.g. "PDT" or "PST".
            String timezone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT, Locale.ENGLISH);
            // Both sizes come from Util in megabytes and are stored as longs.
            long totalAvailableMemory = Util.getFreeInternalMemoryInMB();
            long totalInternalMemory = Util.totalInternalMemoryInMB();

            jsonObject.put(PLATFORM, platform);
            jsonObject.put(OS_VERSION, deviceOsVersion);
            jsonObject.put(DEVICE_VENDOR, deviceVendor);
            jsonObject.put(DEVICE_MODEL, deviceModel);
            // The Locale object is stored as is, and on serialization it becomes its toString
            // text, such as "en_US".
            jsonObject.put(DEVICE_LOCALE, deviceLocale);
            jsonObject.put(ANDROID_SDK, osVersion);
            jsonObject.put(HARDWARE_VENDOR, hardwareVendor);
            jsonObject.put(BOOTLOADER, bootloader);
            jsonObject.put(ARCHITECTURE, architecture);
            jsonObject.put(SUPPORTED_ABI, supportedAbi);
            jsonObject.put(BOARD, board);
            jsonObject.put(PRODUCT, product);
            jsonObject.put(DISPLAY, display);
            jsonObject.put(INDUSTRIAL_DESIGN_NAME, industrialDesignName);
            jsonObject.put(TIMEZONE, timezone);
            jsonObject.put(TOTAL_INTERNAL_MEMORY, totalInternalMemory);
            jsonObject.put(TOTAL_AVAILABLE_MEMORY, totalAvailableMemory);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Every lookup runs before the first put, so an exception in any of them leaves this object
     * empty. The one exception to that is a missing package name, which is caught separately.
     */
    private static JSONObject appInfo(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            Config config = Config.getInstance(context);
            ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(context);

            // Long zone name in effect now, e.g. "Pacific Daylight Time", used as the prefix of both date fields
            // below. deviceInfo uses the short form instead.
            String timezone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.LONG, Locale.ENGLISH);
            String brandName = context.getString(R.string.entity_name);
            String packageName = context.getPackageName();
            String deviceId = DeviceInfo.getSecuredDeviceId(context);
            String clientVersion = context.getString(R.string.ipass_internal_version_number);
            String sdkVersion = Util.getSDKVersion();
            String companyId = StringUtil.null2Empty(config.getCompanyID());
            String profileId = StringUtil.null2Empty(config.getProfileID());
            String profileVersion = StringUtil.null2Empty(config.getProfileVersion());
            // installationDate stays null if the package lookup fails. null2Empty then turns it
            // into "", so the field becomes the zone name followed by a single space.
            String installationDate = null;

            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // firstInstallTime is in epoch milliseconds, and DateFormat.format accepts it as a
                // Number.
                installationDate = mDateFormat.format(info.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }

            String clientId = StringUtil.null2Empty(ConnectionManagerSM.getInstance(context).getDialerId());
            // Maps the stored integer to a label; for example, 2 gives "ACTIVATED". Any value
            // outside 0 to 3 falls to default and leaves the label as "".
            int activationStatus = applicationPrefs.getAppActivatedState();
            String activationStatusString = "";

            // activation states as stored by ApplicationPrefs
            switch (activationStatus) {
                case 0:
                    activationStatusString = "UNACTIVATED";
                    break;
                case 1:
                    activationStatusString = "DEFAULT";
                    break;
                case 2:
                    activationStatusString = "ACTIVATED";
                    break;
                case 3:
                    activationStatusString = "SUSPENDED";
                    break;
                default:
                    break;
            }

            jsonObject.put(BRAND_NAME, brandName);
            jsonObject.put(PACKAGE_NAME, packageName);
            jsonObject.put(ACTIVATION_STATUS, activationStatusString);
            jsonObject.put(DEVICE_ID, deviceId);
            // Each date field is written as the long zone name, a space, then the formatted time,
            // because the formatted value carries no zone of its own.
            jsonObject.put(INSTALLATION_DATE, timezone + " " + StringUtil.null2Empty(installationDate));
            jsonObject.put(PROFILE_UPDATED_DATE, timezone + " " + applicationPrefs.getProfileUpdate());
            jsonObject.put(CLIENT_VERSION, clientVersion);
            jsonObject.put(SDK_VERSION, sdkVersion);
            jsonObject.put(COMPANY_ID, companyId);
            jsonObject.put(PROFILE_ID, profileId);
            jsonObject.put(PROFILE_VERSION, profileVersion);
            jsonObject.put(CLIENT_ID, clientId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Package-private so other classes in this package can use it. If readLine throws partway
     * through the file, control jumps past the assignments and "" is returned, the same result as
     * when the file cannot be opened.
     */
    static String getArchitecture() {
        String architecture = "";
        BufferedReader reader = null;

        try {
            // /proc/cpuinfo is scanned line by line. It gives "64-bit" if any line contains
            // "aarch64" and "32-bit" otherwise, and "" is returned if the file cannot be opened.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            boolean is64Bit = false;

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Stops at the first matching line, so the rest of the file is not read once
                    // 64-bit is known.
                    if (line.contains("aarch64")) {
                        is64Bit = true;
                        break;
                    }
                }

                if (is64Bit) {
                    architecture = "64-bit";
                } else {
                    architecture = "32-bit";
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The reader is closed on every path once it has been opened. A failure to close is
            // only logged and does not change the returned value.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return architecture;
    }

    /**
     * Like the other single-field getters below, returns the Build constant with null replaced by
     * "", so the snapshot never stores null for these fields.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return StringUtil.null2Empty(manufacturer);
    }

    public static String getModel() {
        String model = Build.MODEL;
        return StringUtil.null2Empty(model);
    }

    static String getHardware() {
        String hardWare = Build.HARDWARE;
        return StringUtil.null2Empty(hardWare);
    }

    static String getBootloader() {
        String bootloader = Build.BOOTLOADER;
        return StringUtil.null2Empty(bootloader);
    }

    static String getBoard() {
        String board = Build.BOARD;
        return StringUtil.null2Empty(board);
    }

    /**
     * From API 21 this returns Build.SUPPORTED_ABIS, which lists the ABIs in order of preference.
     * Earlier releases get a two-entry array from the deprecated CPU_ABI fields, and these are not
     * passed through null2Empty. The annotation silences the deprecation warnings those fields
     * raise.
     */
    @SuppressWarnings("deprecation")
    static String[] getSupportedABIs() {
        String[] abis;
        // The version check keeps older devices away from SUPPORTED_ABIS, a field that was added
        // in API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            String abi1 = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;

            abis = new String[]{abi1, abi2};
        }

        return abis;
    }

    public static String getProduct() {
        String product = Build.PRODUCT;
        return StringUtil.null2Empty(product);
    }

    public static String getDisplay() {
        String display = Build.DISPLAY;
        return StringUtil.null2Empty(display);
    }

    /**
     * Build.DEVICE is the value deviceInfo stores under "industrialDesignName".
     */
    public static String getDevice() {
        String device = Build.DEVICE;
        return StringUtil.null2Empty(device);
    }
}
