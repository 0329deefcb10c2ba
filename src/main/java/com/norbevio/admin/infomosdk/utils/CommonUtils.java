/*
 * Gathers device, network, app and permission facts for the SDK and caches a few of them in
 * SharedPreference. Every method is static; the only state they share is what they read or write
 * under preference keys such as notification_id, deviceDetails and allApis1, plus the private log
 * directory. Most methods wrap their work in a try block and, on failure, log through LogE and
 * report through NetWorkCall.allModuleIssues, then return a neutral value such as false, 0, null
 * or a default string. exportDB copies the app database into the log directory and then calls
 * getDeviceInfo so the device details are cached as well.
 */
package com.norbevio.admin.infomosdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norbevio.admin.infomosdk.model.allapis.AllApiEndPoints;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Name of the private directory used by both getLogDir and exportDB, so the database backup
     * ends up beside the log files.
     */
    public static final String MEM_LOG_DIR = LogE.NAME;

    /**
     * Returns true when the active network is Wi-Fi or cellular. It also returns true when
     * ACCESS_NETWORK_STATE is not granted, because connectivity cannot be checked then. It returns
     * false for a null context or when an exception is caught.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetAvailable = false;
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        try {
            if (context != null) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean isMobile;
                    boolean isWifi;
                    // From API 23 only the active network's transports are examined. Wi-Fi takes
                    // precedence, so a network reporting both transports is counted as Wi-Fi.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network nw = connectivityManager.getActiveNetwork();
                        NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                        if(actNw != null && actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            isWifi = true;
                            isMobile = false;
                        }
                        else if(actNw!=null && actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            isMobile = true;
                            isWifi = false;
                        }
                        else {
                            isMobile = false;
                            isWifi = false;
                        }
                    }
                    else {
                        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // On older releases, a type that is still connecting also counts as
                        // available, not just one that is fully connected.
                        isMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
                        isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
                    }

                    LogE.printMe(isMobile + " net " + isWifi);
                    if (isMobile || isWifi) {
                        isNetAvailable = true;
                    }
                } else {
                    LogE.printMe("ACCESS_NETWORK_STATE permission not available");
                    // The check is skipped rather than failing, so callers go ahead and attempt
                    // network work.
                    isNetAvailable = true;
                }
            }
            else {
                LogE.printMe("Context is null");
            }
        } catch (Exception e) {
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Network Availability", "is NetWork Available", "ERROR", "Exception", e.toString());

        }
        return isNetAvailable;
    }

    /**
     * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
     * otherwise the string resource is resolved in the current locale.
     */
    public static String getApplicationName(Context context){
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Returns the package's versionName as text, or null for a null context or if the package
     * lookup fails. A null versionName becomes the four-letter text "null" through String.valueOf.
     */
    public static String getAppVersionCode(Context context) {

        if (context == null) {
            return null;
        }
        String appVersionCode = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersionCode = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * From API 21 the capacity is read directly from BatteryManager. Older releases compute level
     * divided by scale from the sticky battery intent; for example, level 45 and scale 100 give
     * 0.45, which becomes 45. The method returns 0 if an exception is caught.
     */
    public static int getBatteryPercentage(Context context) {
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            } else {
                IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Passing a null receiver registers nothing; it just returns the last sticky
                // ACTION_BATTERY_CHANGED intent.
                Intent batteryStatus = context.registerReceiver(null, iFilter);

                int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

                double batteryPct = level / (double) scale;

                // The cast truncates, so 0.457 becomes 45 rather than 46.
                return (int) (batteryPct * 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            netWorkCall.allModuleIssues("Battery Percentage", "checking Battery Percentage", "ERROR", "Exception", e.toString());

        }

        return 0;
    }

    /**
     * Keeps a persistent counter under notification_id so each call yields a new id. For example,
     * a stored 5 becomes 6, which is saved and returned. A stored value of Integer.MAX_VALUE - 1
     * produces 0 instead. If the preference access throws, 0 is returned and nothing is saved.
     */
    public static int getNextNotifId(SharedPreference prefs, Context context) {
        NetWorkCall netWorkCall = null;
        int notificationId = 0;
        try {
            netWorkCall = NetWorkCall.getInstance(context);
            int nextId = prefs.getInt("notification_id", 0);
            nextId = nextId + 1;

            // wrap around to 0 instead of reaching Integer.MAX_VALUE
            if (nextId != Integer.MAX_VALUE) {
                notificationId = nextId;
            }

            // The new id is written back before returning, so two calls in a row never hand out
            // the same value unless the counter has wrapped.
            prefs.setInt("notification_id", notificationId);
        }
        catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Generate Notification Id", "notification Id incremented", "ERROR", "Exception", e.toString());

        }
        return notificationId;
    }

    /**
     * Deserialises the endpoint list that was saved as JSON under allApis1. It returns null when
     * nothing is stored or when Gson cannot parse the text.
     */
    public static AllApiEndPoints parseApiEndpoints(SharedPreference prefs, Context context){
        Gson gson = new Gson();
        String json = prefs.getString("allApis1", null);
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        if(json != null){
            try {
                return gson.fromJson(json, AllApiEndPoints.class);
            } catch (Exception e){
                LogE.printMe(e);
                netWorkCall.allModuleIssues("ApiEndpoints", "generate Api EndPoints", "ERROR", "Exception", e.toString());

            }
        }

        return null;
    }

    /**
     * Builds a JSON object with screen size, density, OS version, model and manufacturer, and
     * caches it as a string under deviceDetails. Once the cache exists, later calls parse it
     * instead of measuring again, so values measured the first time persist. A null context yields
     * an empty object.
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        Context applicationContext = context;
        if (applicationContext != null) {

            SharedPreference prefs = SharedPreference.getInstance(applicationContext);


                // With no cache and an Activity context, the metrics come from the window's
                // default display.
                if(prefs.getString("deviceDetails", null) == null && applicationContext instanceof Activity) {

                    ((Activity) applicationContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    try {
                        deviceInfo.put("Width", displayMetrics.widthPixels);
                        deviceInfo.put("Height", displayMetrics.heightPixels);
                        deviceInfo.put("OS", "Android");
                        deviceInfo.put("OSVersion", Build.VERSION.RELEASE);
                        deviceInfo.put("Density", displayMetrics.density);
                        deviceInfo.put("DeviceName", Build.MODEL);
                        deviceInfo.put("Manufacturer", Build.MANUFACTURER);

                    } catch (JSONException e) {
                        LogE.printMe(e);
                    }
                    try {
                        // The cache is written even if one of the put calls failed, so a partly
                        // filled object can be stored.
                        prefs.setString("deviceDetails", deviceInfo.toString());
                    } catch (Exception e) {
                        LogE.printMe(e);
                    }

                }
                else if(prefs.getString("deviceDetails", null) != null){

                    try {
                        // A stored string that is not valid JSON is only logged, and the empty
                        // object created at the top is returned.
                        deviceInfo = new JSONObject(prefs.getString("deviceDetails", null));
                    } catch (JSONException e) {
                        LogE.printMe(e);
                    }
                }

                else {

                    // Applies to a non-Activity context with no cache. The values come from the
                    // resources' display metrics, and the cache is written inside the same try
                    // block.
                    DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
                    try {
                        deviceInfo.put("Width", metrics.widthPixels);
                        deviceInfo.put("Height", metrics.heightPixels);
                        deviceInfo.put("OS", "Android");
                        deviceInfo.put("OSVersion", Build.VERSION.RELEASE);
                        deviceInfo.put("Density", metrics.density);
                        deviceInfo.put("DeviceName", Build.MODEL);
                        deviceInfo.put("Manufacturer", Build.MANUFACTURER);
                        prefs.setString("deviceDetails", deviceInfo.toString());

                    } catch (JSONException e) {
                        LogE.printMe(e);
                        netWorkCall.allModuleIssues("Device Info", "getting device info", "ERROR", "Exception", e.toString());

                    }

                }
                LogE.printMe("DEVICE_DETAILS:"+prefs.getString("deviceDetails", null) );
            }
        return deviceInfo;
    }



    /**
     * Context.getDir creates the private directory if needed and returns it. MODE_PRIVATE keeps it
     * to this app's user id.
     */
    public static File getLogDir(Context context) {
        return context.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
    }

    public static File getAppLogDir(Context context) {
        return context.getDir("appLogs", Context.MODE_PRIVATE);
    }


    /**
     * Returns WiFi, 2G, 3G or 4G. It returns No Network when the manager is missing, the
     * permission is not granted, there is no active network, or the mobile subtype is not among
     * the listed cases.
     */
    public static String checkNetworkType(Context context) {
        // No network is available.
        String network_type = "No Network";
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if(connectivityManager != null
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED){
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // mWifi holds the same active network info as activeNetInfo. The two checks below
                // split it into the Wi-Fi case and the mobile case.
                NetworkInfo mWifi = connectivityManager
                        .getActiveNetworkInfo();
                // To check network is on wifi
                if (activeNetInfo != null) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        network_type = "WiFi";
                    }
                }

                // To check network is on mobile data
                if (mWifi != null) {
                    if (mWifi.getType() == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager mTelephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        if (mTelephonyManager != null) {
                            // The telephony subtype is mapped to a generation label. Any subtype
                            // not named in a case, such as an unknown one, leaves the value at No
                            // Network.
                            switch (mTelephonyManager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    // network is 2G Type



                                    network_type = "2G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    // network is 3G Type

                                    network_type = "3G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    // network is 4G Type

                                    network_type = "4G";
                                    break;

                            }

                        }
                    }
                }

            }

            LogE.printMe("Network Type :: " + network_type);
        } catch (Exception e) {
            LogE.printMe(e);
            //Handle Exception
            netWorkCall.allModuleIssues("network type", "check network type", "ERROR", "Exception", e.toString());

        }
        return network_type;
    }

    /**
     * Copies databases/Infomo.db from this package's data path into the log directory as
     * Infomo.db, overwriting any earlier copy. An IOException, for example a missing database
     * file, is logged and reported and no copy is made.
     */
    public static void exportDB(Context context) {

        LogE.printMe("Exporting database started");
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);

        File sd = context.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        File data = Environment.getDataDirectory();
        FileChannel source=null;
        FileChannel destination=null;
        String currentDBPath =  "/data/"
                + context.getPackageName() + "/databases/Infomo.db";
        String backupDBPath = "Infomo.db";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // transferFrom starts at position 0 of the destination and copies up to source.size()
            // bytes in one call.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            LogE.printMe("Exporting database completed " + backupDB.getAbsolutePath());
        }
        catch (IOException e) {
            LogE.printMe(e);
            //Handle Exception
            netWorkCall.allModuleIssues("export DB", "exporting db to appLogs", "ERROR", "Exception", e.toString());

        }
        finally {
            try {
                // Closing a channel that is already closed has no effect. This lets the finally
                // block close both channels again safely after the normal path has closed them,
                // while still releasing them when an exception stopped the normal path.
                if (source != null) source.close();
            } catch (IOException e) {
                LogE.printMe(e);
            }
            try {
                if (destination != null) destination.close();
            } catch (IOException e) {
                LogE.printMe(e);
            }
        }
        // The returned object is discarded. The call is made so that deviceDetails is cached and
        // logged together with the export.
        getDeviceInfo(context);
    }

    /**
     * Formats the current local time as year-month-day followed by 24-hour time, using the default
     * locale.
     */
    public static String getCurrentFormattedDate(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return dateFormat.format(date);
    }

    /**
     * Builds a report of five runtime permissions, marking each one granted or denied, and only
     * logs it. Each entry is preceded by the line separator, so the text begins with a newline.
     */
    public static void checkAllPermissions(Context context){
        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        StringBuilder builder = new StringBuilder();
        try {
            //check READ_CONTACTS permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Granted : android.permission.READ_CONTACTS");
            }
            else {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Denied : android.permission.READ_CONTACTS");
            }

            //check CALL_PHONE permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Granted : android.permission.CALL_PHONE");
            }
            else {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Denied : android.permission.CALL_PHONE");
            }

            //check READ_PHONE_STATE permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
               builder.append(System.getProperty("line.separator"));
               builder.append("Permission Granted : android.permission.READ_PHONE_STATE");
            }
            else {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Denied : android.permission.READ_PHONE_STATE");
            }

            //check ACCESS_COARSE_LOCATION permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Granted : android.permission.ACCESS_COARSE_LOCATION");
            }
            else {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Denied : android.permission.ACCESS_COARSE_LOCATION");
            }

            //check ACCESS_FINE_LOCATION permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Granted : android.permission.ACCESS_FINE_LOCATION");
            }
            else {
                builder.append(System.getProperty("line.separator"));
                builder.append("Permission Denied : android.permission.ACCESS_FINE_LOCATION");
            }

            LogE.printMe("Permission result -> " +builder.toString());

        }
        catch (Exception e){
            LogE.printMe(e);

            netWorkCall.allModuleIssues("checking all permission", "notification Id incremented", "ERROR", "Exception", e.toString());

        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. Errors, such as no app being able to handle the
     * URI, are logged and reported instead of being thrown.
     */
    public static void launchURL(String url, Context context){
        NetWorkCall netWorkCall = null;
        try {
            netWorkCall = NetWorkCall.getInstance(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Launch Web URL", "Launching Web Url", "ERROR", "Exception", e.toString());

        }
    }

    public static String getVersionName(){

        return "3 .0.1749";
    }

    /**
     * Returns the free space at path in whole mebibytes. For example, 4096-byte blocks times
     * 262144 free blocks gives 1073741824 bytes, which becomes 1024.
     */
    @SuppressWarnings("deprecation") // We handle the deprecation
    public static int getAvailableSpace(String path) {
        final StatFs stat = new StatFs(path);
        final long size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The long versions used from API 18 avoid int overflow. The older branch casts to
            // long before multiplying for the same reason.
            size = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            // Handle depricated method
            size = (long)stat.getBlockSize() * stat.getAvailableBlocks();
        }
        // Dividing by 1024 * 1024 converts bytes to mebibytes and truncates. The final cast to int
        // assumes the result fits within int range.
        return (int) (size / (1024 * 1024));
    }

    /**
     * Writes the default ad settings: ads enabled, a window of 08:00 AM to 08:00 PM, 8 per day,
     * and end-call and in-call ads on. The times are stored in the hh:mm a form that
     * convertTimeTo24Hour parses.
     */
    public static void setDefaultUserAdSelection(SharedPreference prefs, Context context) {
        LogE.printMe("setUserAdSelection :: ");
        NetWorkCall netWorkCall = null;
        try {
            netWorkCall = NetWorkCall.getInstance(context);
            prefs.setBoolean("show_ad_push", true);

            prefs.setString("limit_from", "08:00 AM");

            prefs.setString("limit_to", "08:00 PM");

            prefs.setString("limit_per_day", "8");

            prefs.setBoolean("show_ad_endcall", true);

            prefs.setBoolean("show_ad_incall", true);

            prefs.setBoolean("stopAdsOnAppTerminate", false);

            prefs.setBoolean("pref_update", true);

        }
        catch (Exception e){
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Default User Ad Selection", "setting Default User Ad Selection", "ERROR", "Exception", e.toString());

        }
    }

    /**
     * Reads the publisher_key meta-data entry from the application manifest. It returns null when
     * the app has no meta-data bundle, the key is absent, or the package lookup fails.
     */
    public static String generatePublisherKey(Context context){

        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            return bundle == null ? null : bundle.getString("publisher_key");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            netWorkCall.allModuleIssues("Generating Publisher Key", "generating deafult publisher key", "ERROR", "Exception", e.toString());

        }
        return null;
    }

    /**
     * Same lookup as generatePublisherKey, for the BASE_URL meta-data key. The setting ads.server
     * (a system property such as http://127.0.0.1:8093) replaces its scheme, host and port.
     */
    public static String generateBaseUrl(Context context){

        NetWorkCall netWorkCall = NetWorkCall.getInstance(context);
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            String baseUrl = bundle == null ? null : bundle.getString("BASE_URL");
            String server = System.getProperty("ads.server");
            // Only the encoded path of BASE_URL is kept, so any query or fragment is dropped. For
            // example, a base URL whose path is /api/v1/ becomes the ads.server value followed by
            // /api/v1/. If either value is missing, BASE_URL is returned unchanged.
            return server == null || baseUrl == null ? baseUrl : server + Uri.parse(baseUrl).getEncodedPath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            netWorkCall.allModuleIssues("Generating base url", "generating deafult base url", "ERROR", "Exception", e.toString());

        }
        return null;
    }

    /**
     * Compares only the current hour of day, from 0 to 23. With start 8 and end 20 it is true from
     * 08:00 through 19:59. Because both bounds are checked, a start greater than end never
     * matches.
     */
    public static boolean isCurrentTimeBetween(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // start is inclusive, end is exclusive
        return hour >= start && hour < end;

    }

    /**
     * Returns false when Build.MANUFACTURER matches any of the three listed names, ignoring case,
     * and true otherwise.
     */
    public static boolean isValidDeviceToShow(){

        return !Build.MANUFACTURER.equalsIgnoreCase("XIAOMI")
                && !Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                && !Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }

    /**
     * Gives the whole minutes elapsed since the epoch-millisecond value passed in, truncated. For
     * example, 90000 ms ago gives 1. A timestamp in the future gives a negative result.
     */
    public static int getDiffInMin(long long_value){
        long currentMillis = (System.currentTimeMillis() - long_value);

        return (int) TimeUnit.MILLISECONDS.toMinutes(currentMillis);
    }

    /**
     * Converts a time such as 08:00 PM to 20:00 using the default locale's AM/PM markers. The
     * fallback below is used when parsing fails or when the result is not after the epoch.
     */
    public static String convertTimeTo24Hour(String twelveHourTime){

        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        Date _24HourDt = null;
        try {
            _24HourDt = _12HourSDF.parse(twelveHourTime);
        } catch (ParseException e) {

            LogE.printMe(e.getMessage());
        }

        String convertedTime = "";

        // With no date in the pattern, the parsed Date lies on the epoch day in the default time
        // zone. A time at or before the epoch instant, such as 12:00 AM in UTC, which gives 0,
        // takes the fallback.
        if(_24HourDt != null && _24HourDt.getTime() > 0)
            convertedTime = _24HourSDF.format(_24HourDt);
        else {
            // The fallback takes the hour before the colon modulo 12 and adds 12 when the text
            // contains PM. It always writes :00 for minutes. For example, 12:00 AM gives 00:00,
            // 12:00 PM gives 12:00, and 08:30 PM gives 20:00.
            int hr = Integer.parseInt(twelveHourTime.substring(0, twelveHourTime.indexOf(":"))) % 12;
            if (twelveHourTime.contains("PM")) {
                hr = hr + 12;
                convertedTime = hr + ":00";
            } else {
                // Morning hours below 10 get a leading zero, so the output stays in HH:mm form, as
                // in 07:00.
                if (hr < 10) {
                    convertedTime = "0" + hr + ":00";
                } else {
                    convertedTime = hr + ":00";
                }

            }
        }

        return convertedTime;
    }
}
