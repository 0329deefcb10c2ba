/*
 * Tracks device data usage per network type and per app by sampling the OS traffic counters, both
 * on a one-minute poll and whenever connectivity changes. Each sample is passed to the database
 * helpers and, for mobile, to a usage cap. A single instance subscribes to connectivity, screen
 * and shutdown events. process() handles every sample: it flushes records when the hour changes,
 * reloads the cap when a new billing cycle begins, and schedules background database maintenance.
 * getData() returns a cached UsageData snapshot and starts a background refreshData() once that
 * snapshot is over 15 seconds old; the refresh builds the chart series and ends with a broadcast.
 * Static helpers format byte counts using localized unit strings that the constructor loads.
 */
package com.sollevel.usage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.sollevel.R;
import com.sollevel.conn.mds.MdsUtil;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.RecentConnectionRecord;
import com.sollevel.data.UserPref;
import com.sollevel.database.RecentConnectionHelper;
import com.sollevel.database.UsageByAppHelper;
import com.sollevel.database.UsageByNetworkTypeHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMScreenEvent;
import com.sollevel.events.OMShutdownEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.sqm.SQMConnectionHelper;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.UsageData;
import com.sollevel.util.iPassThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The mHandler field initializer runs before the constructor body, so the handler binds to the
 * Looper of the thread making the first getInstance() call, and poll callbacks run on that thread.
 */
public class UsageHelper
{
  private static final String TAG = "OM.UsageHelper";
  
  // traffic stats polling interval
  private final static int INTERVAL_ONE_MINUTE_MILLIS = 1 * 60 * 1000;
  
  // handler message const, see handleMessage() below
  private static final int HMSG_POLLING_TRAFFIC_STATS = 1;
  
  // Broadcast Action: Usage data refreshed
  public static String ACTION_USAGE_DATA_REFRESHED = "com.iPass.OpenMobile.ACTION_USAGE_DATA_REFRESHED";
  
  // singleton
  private static UsageHelper mInstance = null;

  private final Context mContext;

  // usage scale helper
  private ScaleHelper mScaleHelper;

  // DB helpers
  private final UsageByAppHelper mUsageByApp;
  private final UsageByNetworkTypeHelper mUsageByNetworkType;
  
  private final RecentConnectionHelper mRecentConnectionHelper;

  // used to verify sync visually
  // TODO per-app cellular and WiFi
  private ArrayList<ByApp> mLastAppList;  

  // current usage data
  private UsageData mData;

  // usage cap 
  private UsageCap mUsageCap;
  
  
  // used to detect hour rollover
  private final static String UNDEFINED = "undefined";
  /**
   * Holds UNDEFINED until the first hourly write in process(), which stops writeCounters() from
   * writing anything before a sample has been recorded.
   */
  private String mLastRecordedDate = UNDEFINED;
  /**
   * process() compares this with the current date-hour string; any difference sends it down the
   * hourly write path.
   */
  private String mLastRecordedDateHour = UNDEFINED;
  
  // used to detect billing date rollover
  private String mLastStartBillingDate = UNDEFINED; 
  
  // used to track traffic counters
  private String mLastConnectedNetworkType;
  /**
   * A single counter object is refreshed in place by updateFromOs() before each sample. The same
   * instance is then passed to the SQM helper, to process() and to the last-counter setters.
   */
  private DataUsage mCounter;

  // supports poling during WiFi connect state
  private boolean mIsWiFiConnected = false;
  /**
   * Changed only by setConnectionState(), which never leaves both flags true; updateTrafficStats()
   * uses them to decide which network a poll sample is charged to.
   */
  private boolean mIsMdsConnected = false;

  private ConnectivityChangeReceiver mConnectivityReceiver;
  private ScreenEventReceiver mScreenEventReceiver;
  private ShutDownReceiver mShutdownReceiver;
  
  // used in app usage TrafficStats.getUidTxBytes and bytes received stats
  private String mDsProcessName;
  
  // units
  private static String byteUnit;
  private static String kilobyteUnit;
  private static String megabyteUnit;
  private static String gigabyteUnit;
  private static String terabyteUnit;
  private static String petabyteUnit;
  private static String exabyteUnit;
  private static String zetabyteUnit;

  /**
   * Format strings used by getBytesString(). Whole values are zero-padded to one, two or three
   * digits; fractions get one or two decimals. For example, 512 prints as "512", 12.5 as "12.5"
   * and 3.25 as "3.25", each followed by the unit.
   */
  private static final String ZERO_FORMAT = "%01d%s";
  private static final String INT_TEN_FORMAT = "%02d%s";
  private static final String HUNDREDS_FORMAT = "%03d%s";
  private static final String TENS_FORMAT = "%.1f%s";
  private static final String ONES_FORMAT = "%.2f%s";
  
  // refresh data thread
  private iPassThread mRefreshDataThread;
  
  // last refresh data time stamp
  private long mRefreshDataTs;

  // data refresh threshold
  private static final long MIN_FRESH_TS = 15000; // 15 sec

  // declare ctor private
  private UsageHelper(Context context)
  {
    // Order matters here. The DB helpers and the usage cap must exist before setMdsLimitParams()
    // queries mobile usage, and the counter is read from the OS once before the first poll is
    // enqueued.
    mContext = context;
    mScaleHelper = new ScaleHelper(context);

    // init DB handlers
    mUsageByApp = UsageByAppHelper.getInstance( context );
    mUsageByNetworkType = UsageByNetworkTypeHelper.getInstance( context );
    mRecentConnectionHelper = RecentConnectionHelper.getInstance( context ); 
    
    // init usage cap
    mUsageCap = new UsageCap( context );
    
    // The static formatters read these unit strings, so getInstance() must run before any of them
    // is used. refreshUnits() reloads the strings from resources on every refreshData().
    byteUnit = mContext.getResources().getString(R.string.bite);
    kilobyteUnit = mContext.getResources().getString(R.string.kilobyte);
    megabyteUnit = mContext.getResources().getString(R.string.megabyte);
    gigabyteUnit = mContext.getResources().getString(R.string.gigabyte);
    terabyteUnit = mContext.getResources().getString(R.string.terabyte);
    petabyteUnit = mContext.getResources().getString(R.string.petabyte);
    exabyteUnit = mContext.getResources().getString(R.string.exabyte);
    zetabyteUnit = mContext.getResources().getString(R.string.zetabyte);

    // An empty snapshot, so getData() has something to return before the first refreshData()
    // finishes.
    mData = new UsageData();

    // The empty type is replaced below only when WiFi or mobile is already connected at startup.
    mLastConnectedNetworkType = "";
    /**
     * get interfaces to determine if WiFi or MDS is connected to set the 
     * mIsWiFiConnected and mIsMdsConnected
     */
    
    try{
      // If both report connected, WiFi takes precedence, and the flags are set the same way an
      // ONLINE event for that type would set them.
      boolean isWifiConnected = WifiUtil.getsInstance(context).isConnected();
      boolean isMdsConnected = MdsUtil.isMdsConnected(mContext);
        
      if(isWifiConnected)
      {
        mLastConnectedNetworkType = "wifi";
        setConnectionState(mLastConnectedNetworkType, EnumConnectionState.ONLINE);
      }
      else if(isMdsConnected)
      {
        mLastConnectedNetworkType = "mobile";
        setConnectionState(mLastConnectedNetworkType, EnumConnectionState.ONLINE);
      }   
    }catch (Exception ex)
    {
      // A failed probe is only logged; the flags stay false until a connectivity event arrives.
      if ( ex != null )
      Log.e(TAG, ex.getMessage());
    }                

    // used in 'app usage' to distinguish our remote process from other apps
    mDsProcessName = mContext.getPackageName() + ":remote";

    // traffic counters
    mCounter = new DataUsage();
    // Reads the OS counters once here, before any poll or event sample.
    mCounter.updateFromOs();

    mConnectivityReceiver = new ConnectivityChangeReceiver();
    mScreenEventReceiver = new ScreenEventReceiver();
    mShutdownReceiver = new ShutDownReceiver();
    
    // From this point the inner receivers below get connectivity, screen and shutdown events, and
    // those events drive sampling, polling and flushing.
    EventCenter.getInstance().subscribe(OMConnectivityEvent.class, mConnectivityReceiver);
    EventCenter.getInstance().subscribe(OMScreenEvent.class, mScreenEventReceiver);
    EventCenter.getInstance().subscribe(OMShutdownEvent.class, mShutdownReceiver);

    // Requires mUsageByNetworkType to be built already, because the cap is loaded with the mobile
    // bytes counted since the billing start date.
    setMdsLimitParams( context );
    
    /**
     * at the minimum, there is always one instance of this class running
     */
    enqueueNextTrafficStatsPoll();

  }

  // returns singleton instance of UsageHelper
  public static UsageHelper getInstance(Context context)
  {
    // The context from the first call is kept for the instance's lifetime; later calls ignore
    // their argument.
    if (mInstance == null)
    {
      mInstance = new UsageHelper(context);
    }
    return mInstance;
  }

  private void setMdsLimitParams( Context context )
  {
    UserPref up = UserPref.getInstance(context);
    
    // Loads the saved warning flag, byte limit and billing start day, and passes false so that
    // warnings already raised are not cleared.
    setMdsCapParams(up.isMdsUsageWarningEnabled(), up.getMdsUsageLimitBytes(), 
        up.getMdsUsageStartDate(), false);

  }
  
  private void enqueueNextTrafficStatsPoll()
  {
    Log.i(TAG, "polling - Traffic stats");
    /**
     * only poll on SDK 8 and later
     */
    if(DeviceInfo.getAndroidSdkVersion() >= 8
        && mHandler != null)
    {
      /**
       * Since this might get called in response to more than one event,
       * be sure a poll has not already been enqueued
       */
      boolean hasMessage = mHandler.hasMessages(HMSG_POLLING_TRAFFIC_STATS);
      // Only one poll is ever pending, so the constructor, screen-on and handler paths can all
      // call this without stacking messages.
      if(!hasMessage)
      {
        // After 60000 ms mHandler samples and then calls this method again, which keeps the loop
        // running at one-minute intervals.
        mHandler.sendEmptyMessageDelayed(HMSG_POLLING_TRAFFIC_STATS,
            INTERVAL_ONE_MINUTE_MILLIS);
      }
    }
  }
  
  /**
   * Removes the pending poll, which halts the handler loop until enqueueNextTrafficStatsPoll()
   * runs again; the screen-off event uses this.
   */
  private void dequeueNextTrafficStatsPoll()
  {
    if(mHandler != null)
    {
      if(mHandler.hasMessages(HMSG_POLLING_TRAFFIC_STATS))
      {
        Log.i(TAG, "stop poll - Traffic stats");
        mHandler.removeMessages(HMSG_POLLING_TRAFFIC_STATS);
      }
    }
  }
  
  /**
   * WiFi counts as connected in either the CONNECTED or the ONLINE state; mobile, below, needs
   * ONLINE.
   */
  private boolean isWiFiConnected(String netType, EnumConnectionState connState)
  {
    return NetworkUtil.isWiFiType(netType) &&
       (connState==EnumConnectionState.CONNECTED || connState==EnumConnectionState.ONLINE);
  }

  // mobile counts as connected only when online
  private boolean isMdsConnected(String netType, EnumConnectionState connState)
  {
    
    return NetworkUtil.isMobileType(netType) &&
       (connState==EnumConnectionState.ONLINE);

  }

  // offline events clear the flags - ignore everything else
  private void setConnectionState(String netType, EnumConnectionState connState)
  {
    // CONNECTED or ONLINE for a type that is neither WiFi nor mobile leaves both flags as they
    // were. Any other state clears both flags, whatever the type.
    if (connState==EnumConnectionState.CONNECTED || connState==EnumConnectionState.ONLINE)
    {
      if (NetworkUtil.isWiFiType(netType))
      {
        mIsWiFiConnected = true;
        mIsMdsConnected = false;
      }
      else if (NetworkUtil.isMobileType(netType))
      {
        mIsMdsConnected = true;
        mIsWiFiConnected = false;
      }
    }
    else
    {
      mIsWiFiConnected = false;
      mIsMdsConnected = false;
    }
  }

 
  /**
   * Charges a fresh sample to the network recorded before the current event. For that reason the
   * connectivity receiver calls this before setLastConnectedNetworkType(). The context argument is
   * used for the SQM helper.
   */
  private void updateLastTrafficCounters(Context context)
  {
    mCounter.updateFromOs();
    
    if (NetworkUtil.isWiFiType(mLastConnectedNetworkType))
    {
      SQMConnectionHelper.getInstance(context).updateWifiCounters(mCounter);
      process(mCounter, null);
    }
    else if (NetworkUtil.isMobileType(mLastConnectedNetworkType))
    {
      SQMConnectionHelper.getInstance(context).updateMdsCounters(mCounter);
      process(null, mCounter);
    }
  }
  
  /**
   * Poll and screen-on path: the sample goes to whichever network the flags say is up now. With
   * neither flag set, the OS counters are still read but nothing is recorded.
   */
  public void updateTrafficStats()
  {
    mCounter.updateFromOs();
    
    if (mIsWiFiConnected)
    {
      SQMConnectionHelper.getInstance(mContext).updateWifiCounters(mCounter);
      process(mCounter, null);
    }
    else if (mIsMdsConnected)
    {
      SQMConnectionHelper.getInstance(mContext).updateMdsCounters(mCounter);
      process(null, mCounter);
    }    
  }
  
  /**
   * Hands the current snapshot to the setter for the newly recorded type.
   * updateLastTrafficCounters() has just refreshed mCounter, so the new network receives the same
   * snapshot that was charged to the old one.
   */
  private void updateLastCounters()
  {
    if (NetworkUtil.isWiFiType(mLastConnectedNetworkType))
    {
      setLastWifiCounters(mCounter);
    }
    else if (NetworkUtil.isMobileType(mLastConnectedNetworkType))
    {
      setLastMdsCounters(mCounter);
    }    
  }
  
  private void setLastConnectedNetworkType(String networkType)
  {
    mLastConnectedNetworkType = networkType;
  }

  /**
   * Passes the same date string to both usage tables; the maintenance task does the same with
   * today's date.
   */
  public void consolidate(String today)
  {
    mUsageByApp.consolidate(today);
    mUsageByNetworkType.consolidate(today);
  }
  
  /**
   * Re-totals mobile bytes from the billing start date through today and hands that total, along
   * with the limit and start day, to the cap. process() sets resetWarnings to true for each
   * billing-cycle change after the first.
   */
  public void setMdsCapParams(boolean warn, long cap, int startDate, boolean resetWarnings)
  {
    Log.i(TAG, "setMdsCapParams");
    ByNetworkType mds = getNetworkUsage(DateHelper.getStartBillingDateString(startDate), DateHelper.getCurrentDateString(), "MDS");
    mUsageCap.setParameters(warn, cap, mds.getTotalBytes(), startDate);
    if (resetWarnings)
    {
      mUsageCap.resetWarnings();
    }
  }
  
  /**
   * Raw per-app totals come from OS per-uid counters and need not add up to the per-network
   * totals. Every app is therefore scaled by one factor so the app sum matches WiFi plus mobile
   * for the same range.
   */
  public ArrayList<ByApp> getAppUsage(String startDate, String endDate)
  {
    ArrayList<ByApp> appUsage = mUsageByApp.getAppUsage(startDate, endDate);
    
    // scale app usage to match type values
    ByNetworkType mds = getNetworkUsage(startDate, endDate, "MDS");
    ByNetworkType wifi = getNetworkUsage(startDate, endDate, "WiFi");

    long totalByType = mds.getTotalBytes() + wifi.getTotalBytes();

    // sum the apps
    long totalByApp = 0;
    for (ByApp app : appUsage)
    {
      totalByApp += app.getTotalBytes();
    }
    
    // If no app bytes are found, the list is returned unscaled, which avoids dividing by zero.
    if (totalByApp > 0)
    {
    
      // For example, 300 MB by type against 200 MB by app gives a factor of 1.5, so an app with 20
      // MB sent and 40 MB received becomes 30 and 60.
      float type2AppScale = (float)totalByType / (float)totalByApp;
      
      Log.i(TAG, String.format("type:app scale %f", type2AppScale));
      
      // scale
      for (ByApp app : appUsage)
      {
        // The cast back to long truncates, so the scaled sum can come out slightly below
        // totalByType.
        app.setBytesTx((long)(app.getBytesTx() * type2AppScale));
        app.setBytesRx((long)(app.getBytesRx() * type2AppScale));
      }
    }
    
    return appUsage;    
  }

  public ByNetworkType getNetworkUsage(String startDate, String endDate, String type)
  {
    
    return mUsageByNetworkType.getNetworkUsage(startDate, endDate, type);
  }

  // exclude start date
  public ByNetworkType getNetworkUsageIncludeEndOnly(String startDate, String endDate, String type)
  {
    return mUsageByNetworkType.getNetworkUsageIncludeEndOnly(startDate, endDate, type);
  }

  // exclude end date
  public ByNetworkType getNetworkUsageIncludeStartOnly(String startDate, String endDate, String type)
  {
    return mUsageByNetworkType.getNetworkUsageIncludeStartOnly(startDate, endDate, type);
  }
  
  /**
   * Index 0 holds what the app-usage import returns and index 1 what the network-type import
   * returns.
   */
  public int[] importDb()
  {
    int[] records = new int[2];
    
    records[0] = mUsageByApp.importDb();
    records[1] = mUsageByNetworkType.importDb();
    
    return records;
  }

  /**
   * Uses the same layout as importDb(), with index 2 added for the recent-connection table.
   */
  public int[] dumpDb()
  {
    int[] records = new int[3];
    
    records[0] = mUsageByApp.dumpDb();
    records[1] = mUsageByNetworkType.dumpDb();
    records[2] = mRecentConnectionHelper.dumpDb();    
    
    return records;
  }

  /**
   * Recent connections are not touched here; clearRecentConnectionRecords() clears them.
   */
  public void clearDb()
  {
    mUsageByApp.delete();
    mUsageByNetworkType.delete();
  }
  
  /**
   * When called from this class, exactly one counter argument is non-null, and that choice tells
   * the network-type table and the cap which network the bytes belong to.
   */
  public void process(DataUsage wifiCounter, DataUsage mdsCounter)
  {
    // evaluate usage cap
    if ( mdsCounter != null )
      mUsageCap.process(mdsCounter);
    
    // The app list is rebuilt from live OS counters on every sample and kept, so the hourly write
    // and writeCounters() can store the latest list.
    mLastAppList = getCurrentAppUsage();
    mUsageByApp.updateCounters(mLastAppList);
    
    mUsageByNetworkType.updateCounters(wifiCounter, mdsCounter);
    
    // record app and type usage to DB every hour

    String currentDate = DateHelper.getCurrentDateString();
    String currentDateHour = DateHelper.getCurrentDateHourString();
    // This branch runs whenever the date-hour string changes, and on the first call while the
    // field still holds UNDEFINED.
    if ( !mLastRecordedDateHour.equals(currentDateHour) )
    {
      Log.i(TAG, "writing usage records to DB");
      
      // TODO, check ret val for logging
      if ( mLastRecordedDateHour.length() > 0 )
      {
        // Records are written under the previous recorded date, so an hour that crosses midnight
        // is filed under the day it began in.
        mUsageByApp.handleTimeBoundary(mLastRecordedDate, mLastAppList);
        
        mUsageByNetworkType.handleTimeBoundary(mLastRecordedDate);
      }

      // update last recorded date to 'now'      
      mLastRecordedDate = currentDate;
      mLastRecordedDateHour = currentDateHour; 
      
      // determine if new billing cycle started - if so reset warnings then
      // set last billing date
      if ( !mLastStartBillingDate.equals(DateHelper.getStartBillingDateString(mUsageCap.getStartDate())) )
      {
        // Warnings are reset only if a billing date was already known. On the first pass the
        // parameters are reloaded without clearing warnings.
        setMdsCapParams(mUsageCap.getWarn(), mUsageCap.getCap(), mUsageCap.getStartDate(), 
            !mLastStartBillingDate.equals(UNDEFINED));
        
        mLastStartBillingDate = DateHelper.getStartBillingDateString(mUsageCap.getStartDate());
      }
      
      // Reached at most once per hour-boundary pass; the application preferences decide whether
      // maintenance is actually due.
      checkDbMaintenance();
    }    

  }
  
  private void checkDbMaintenance()
  {
    // Declared final so the Runnable below can capture it.
    final ApplicationPrefs ap = ApplicationPrefs.getInstance(mContext);
    final Runnable r = new Runnable() {
      public void run() {
        Log.i(TAG, "checkDbMaintenance: purging/consolidating db");
        mRecentConnectionHelper.purge( 500 );
        mUsageByApp.purge( 40 );
        mUsageByNetworkType.purge( 200 );
        String today = DateHelper.getCurrentDateString();
        mUsageByApp.consolidate( today );
        mUsageByNetworkType.consolidate( today );
        // Stamped only after the purges and consolidations return, not when the thread starts.
        ap.setLastDbMaintenanceTs();
      }};
    
    // if maintenance is due, run it in a separate thread
    
    if ( ap.isDbMaintenanceRequired() )
    {
      // Runs the database work on its own thread so the caller, often the poll handler, is not
      // blocked; every due check starts a new thread.
      iPassThread maint = new iPassThread(r, "OM.UsageHelper.DbMaintenance");
      maint.start();
    }
  }

  /**
   * Flushes the in-progress records for the last recorded date. It runs on shutdown and at the
   * start of refreshData(), so the charts include the latest counts.
   */
  public void writeCounters()
  {
    // write usage records to DB for the last recorded date, if any
    if ( !mLastRecordedDate.equals(UNDEFINED) )
    {
      // TODO, check ret val for logging
      mUsageByApp.handleTimeBoundary(mLastRecordedDate, mLastAppList);
      
      mUsageByNetworkType.handleTimeBoundary(mLastRecordedDate);
    }
    
  }
  
  public void setLastWifiCounters(DataUsage usage)
  {
    mUsageByNetworkType.setLastWifiCounters(usage);
  }
  
  /**
   * Mobile counters also go to the cap, which keeps its reading in step with the mobile usage
   * table.
   */
  public void setLastMdsCounters(DataUsage usage)
  {
    mUsageByNetworkType.setLastMdsCounters(usage);
    
    // also update cap counters
    mUsageCap.setLastCounters(usage);
  }

  /**
   * Maps a divisor, decimal or binary, to its localized unit name; a value not listed returns "?".
   * For example, both 1000000 and 1048576 give the megabyte string.
   */
  public static String getUnitString(long unit)
  {
    String s = "?";
    
    if (unit == 1)
    {
      s = byteUnit;
    }
    else if (unit == 1000 || unit == 1024)
    {
      s = kilobyteUnit;
    }
    else if (unit == 1000000 || unit == 1048576)
    {
      s = megabyteUnit;
    }
    else if (unit == 1000000000 || unit == 1073741824)
    {
      s = gigabyteUnit;
    }
    else if (unit == -727379968 || unit == 0)
      s = terabyteUnit;
    
    return s;
  }
  
  /**
   * Divides raw bytes by the binary divisor for the given localized unit; any other string,
   * including the byte unit, divides by 1. Integer division truncates, so 1572864 bytes in
   * megabytes gives 1, and the int cast limits the result to int range.
   */
  public static int getBytes(long rawBytes, String unit)
  {
    long div = 1;
    
    if (unit.equals(kilobyteUnit))
    {
      div = 1024;
    }
    else if (unit.equals(megabyteUnit))
    {
      div = 1048576;
    }
    else if (unit.equals(gigabyteUnit))
    {
      div = 1073741824;
    }
    return (int)(rawBytes/div);
  }
  
  /**
   * Formats a value that is already scaled, using the supplied unit. Zero always prints with the
   * byte unit. Values of 100 or more drop the fraction, 10 to 99 keep one decimal unless whole,
   * and smaller whole values print bare. For example, 250.7 gives "250" and 12.0 gives "12".
   */
  public static String getBytesString(double fBytes, String units)
  {
    String bytes;
    
    int ibytes = 0;
    
    // TODO: improve with table lookup of mods
    
    if (fBytes == 0)
    {
      bytes = String.format(ZERO_FORMAT, 0, byteUnit);
    }
    else if (fBytes >= 100)
    {
      ibytes = (int)fBytes;
      bytes = String.format(HUNDREDS_FORMAT, ibytes, units);
    }
    else if (fBytes >= 10)
    {
      if (fBytes % 1 == 0)
      {
        ibytes = (int)fBytes;
        bytes = String.format(INT_TEN_FORMAT, ibytes, units);
      }
      else
      {
        bytes = String.format(TENS_FORMAT, fBytes, units);
      }
    }
    else 
    {
      if (fBytes % 1 == 0)
      {
        ibytes = (int)fBytes;
        bytes = String.format(ZERO_FORMAT, ibytes, units);
      }
      else if (fBytes % 0.1 == 0)
      {
        bytes = String.format(TENS_FORMAT, fBytes, units);
      }
      else
      {
        bytes = String.format(ONES_FORMAT, fBytes, units);
      }
    }
    
    
    return bytes;
  }
  
  /**
   * Divides by 1024 while the value is strictly greater than 1024, then applies the same digit
   * rules as the other overload. For example, 1536 divides once to 1.5 and prints "1.50" plus the
   * kilobyte string. Exactly 1024 never divides and prints "1024" with the byte unit.
   */
  public static String getBytesString(long bytes)
  {
    String s;
    
    if (bytes == 0)
    {
      s = String.format(ZERO_FORMAT, 0, byteUnit);
    }
    else
    {
      int ndx = 0;
      
      float fBytes = bytes;
      
      while (fBytes > 1024)
      {
        ++ndx;
        fBytes /= 1024;
      }
      
      // ndx counts the divisions performed, so it indexes this array at the matching unit.
      String[] units = new String[] {byteUnit, kilobyteUnit, megabyteUnit, gigabyteUnit, terabyteUnit, petabyteUnit, exabyteUnit, zetabyteUnit};
      
      int ibytes = 0;
      
      // TODO: improve with table lookup of mods
      
      if (fBytes >= 100)
      {
        ibytes = (int)fBytes;
        s = String.format(HUNDREDS_FORMAT, ibytes, units[ndx]);
      }
      else if (fBytes >= 10)
      {
        if (fBytes % 1 == 0)
        {
          ibytes = (int)fBytes;
          s = String.format(INT_TEN_FORMAT, ibytes, units[ndx]); 
        }
        else
        {
          s = String.format(TENS_FORMAT, fBytes, units[ndx]);
        }
      }
      else 
      {
        if (fBytes % 1 == 0)
        {
          ibytes = (int)fBytes;
          s = String.format(ZERO_FORMAT, ibytes, units[ndx]);
        }
        else if (fBytes % 0.1 == 0)
        {
          s = String.format(TENS_FORMAT, fBytes, units[ndx]);
        }
        else
        {
          s = String.format(ONES_FORMAT, fBytes, units[ndx]);
        }
      }
    }
    
    return s;
    
  }
  
  /**
   * For example, a value of 1536 with unit 1024 gives "1.5"; the decimal separator follows the
   * default locale.
   */
  public static String getValueString(long value, long unit)
  {
    return String.format("%.1f", (float)value / unit);
  }

  /**
   * Returns one "now" entry per running process that has traffic, skipping the app's own remote
   * process. Counts are per uid, so processes that share a uid each report the uid's full totals.
   */
  private ArrayList<ByApp> getCurrentAppUsage()
  {
    final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses(); 
    
    ArrayList<ByApp> usageList = new ArrayList<ByApp>();

    // The second if is the body of the first, so on platforms older than FROYO the list stays
    // empty.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
    if ( list != null )
    {
      for (ActivityManager.RunningAppProcessInfo info : list)
      {
        if ( info != null && !StringUtil.isNullOrEmpty(info.processName) )
        {
          
          if ( !info.processName.equals( mDsProcessName ) )  // skip our own remote process
          {
            // These are cumulative totals for the uid. The calls return a negative value when
            // per-uid stats are unsupported, and the positivity check below filters those out.
            long tx = TrafficStats.getUidTxBytes( info.uid );
            long rx = TrafficStats.getUidRxBytes( info.uid );
            
            if ( tx > 0 || rx > 0 )
            {
              usageList.add( new ByApp( "now", getAppName( info.processName ), info.processName, info.pid, tx, rx ) );
            }
          }
        }
      }
    }
    
    return usageList;
  }

  // TODO, take out our own processes
  private String getAppName( String processName )
  {
    // When the package is not found, or it has no label resource, the name is cut from the process
    // name instead.
    ApplicationInfo appInfo = null;
    String appName;
    
    try
    {
      appInfo = mContext.getPackageManager().getApplicationInfo(processName, android.content.pm.PackageManager.GET_META_DATA);
      if ( appInfo.labelRes == 0 )
      {
        appInfo = null;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.v(TAG, "Exception: "+e.getMessage());
    }

    if ( appInfo == null )
    {
      // base name
      int startndx = processName.lastIndexOf('.');
      // Keeps the text after the last dot and before the last colon; for example,
      // "com.example.mail:sync" gives "mail". If that span is empty or reversed, the whole process
      // name is used.
      if ( startndx == -1 )
        startndx = 0;
      else
        ++startndx;
      
      int endndx = processName.lastIndexOf(':');
      if ( endndx == -1 )
        endndx = processName.length();
      
      if ( endndx > startndx )
        appName = processName.substring(startndx, endndx);
      else
        appName = processName;
    }
    else
    {
      appName = appInfo.loadLabel(mContext.getPackageManager()).toString();
    }      
    return appName;
  }
  
  /**
   * Totals one network type from the first of the calendar month through today. The type must
   * match the table's keys, such as "WiFi" or "MDS".
   */
  public long getCurrentMonthUsage(String networkType)
  {
    String endDate = DateHelper.getCurrentDateString();
    String startDate = DateHelper.getFirstDayOfMonth();
    
    ByNetworkType Usage = getNetworkUsage(startDate, endDate, networkType);
    return Usage.getTotalBytes();
   
  }
  
  public long getLastMonthUsage(String networkType)
  {
    String startDate = DateHelper.getPreviousMonthFirstDay();
    String endDate = DateHelper.getPreviousMonthLastDay();
    
    ByNetworkType Usage = getNetworkUsage(startDate, endDate, networkType);
    return Usage.getTotalBytes();
  }
  
  /**
   * Runs on the background thread that getData() starts. It flushes the counters, gathers every
   * series, chooses one unit per chart and converts both that chart's rows into it before
   * publishing the new snapshot.
   */
  public void refreshData()
  {
    writeCounters();
    
    refreshUnits();
    
    long wifiLastMonth = getLastMonthUsage("WiFi");
    long wifiThisMonth = getCurrentMonthUsage("WiFi");
    
    double[] monthValuesWiFi = getMonthUsage("WiFi");
    double[] monthValuesCell = getMonthUsage("MDS");
    double[] dayValuesWiFi = getLastWeekUsage("WiFi");
    double[] dayValuesCell = getLastWeekUsage("MDS");
    double[] weekValuesWiFi = getWeeKUsage("WiFi");
    double[] weekValuesCell = getWeeKUsage("MDS");
    
    // In each matrix row 0 is WiFi and row 1 is mobile; the scale helper sees both rows, so they
    // share a unit.
    double dayValues[][] = new double[][] {dayValuesWiFi, dayValuesCell};
    double weekValues[][] = new double[][] {weekValuesWiFi, weekValuesCell};
    double monthValues[][] = new double[][] {monthValuesWiFi, monthValuesCell};
    
    String dayUnit = mScaleHelper.getScaleForData(dayValues);
    String weekUnit = mScaleHelper.getScaleForData(weekValues);
    String monthUnit = mScaleHelper.getScaleForData(monthValues);
    
    dayValues = mScaleHelper.doConversion(dayValues, dayUnit);
    weekValues = mScaleHelper.doConversion(weekValues, weekUnit);
    monthValues = mScaleHelper.doConversion(monthValues, monthUnit);
    
    ArrayList<RecentConnectionRecord> recentConnList = new ArrayList<RecentConnectionRecord>();
    // Copied into an ArrayList for UsageData; clearRecentConnectionRecords() later empties this
    // copy through mData.
    Vector<RecentConnectionRecord> recents = mRecentConnectionHelper.getRecentConnections();
    for (RecentConnectionRecord rcr : recents)
    {
      recentConnList.add(rcr);
    }
    
    // get ByApp and ByNetworkType objects
    String startBillingDate = DateHelper.getStartBillingDateString(
        UserPref.getInstance(mContext).getMdsUsageStartDate());
    String today = DateHelper.getCurrentDateString();
    ByNetworkType mdsUsage = getNetworkUsage( startBillingDate, today, "MDS" );
    ByNetworkType wifiUsage = getNetworkUsage( startBillingDate, today, "WiFi" );
    // This is the current billing-period total. getModifiedAppUsage() adds any shortfall between
    // it and the app sum to the Other entry.
    long totalUsage = mdsUsage.getTotalBytes() + wifiUsage.getTotalBytes();
    
    ArrayList<ByApp> apps = getModifiedAppUsage( startBillingDate, today, totalUsage, mContext.getString(R.string.app_usage_other ) );
    ArrayList<AppUsage> appUsageList = new ArrayList<AppUsage>(); 
    // A failure while copying is logged and leaves a partial list instead of aborting the refresh.
    try
    {
      Iterator<ByApp> itr = apps.iterator();
      while(itr.hasNext()) 
      {
        ByApp app = (ByApp)itr.next();
        appUsageList.add(new AppUsage( app.getAppName(), app.getTotalBytes() ));
      }
    }
    catch(Exception e)
    {
      Log.e(TAG, "Exception"+e.getMessage());
    }
    
    // getData() holds the same instance lock, so a caller sees either the old snapshot or the new
    // one together with its timestamp, never a mix.
    synchronized (this)
    {
      // The last WiFi month value passed here is the raw, unconverted total for the current
      // billing period.
      mData = new UsageData( wifiLastMonth, wifiThisMonth, dayValues, weekValues,
          monthValues, dayUnit, weekUnit, monthUnit, monthValuesWiFi[monthValuesWiFi.length - 1], 
          mdsUsage, wifiUsage, appUsageList, recentConnList );
      mRefreshDataTs = System.currentTimeMillis();
    }

    // notify any receivers data is refreshed
    Intent intent = new Intent(ACTION_USAGE_DATA_REFRESHED);
    // The broadcast is sent after the swap, so a receiver that calls getData() within 15 seconds
    // gets the new data without starting another refresh.
    mContext.sendBroadcast(intent);

  }
  
  private void refreshUnits()
  {
    byteUnit = mContext.getResources().getString(R.string.bite);
    kilobyteUnit = mContext.getResources().getString(R.string.kilobyte);
    megabyteUnit = mContext.getResources().getString(R.string.megabyte);
    gigabyteUnit = mContext.getResources().getString(R.string.gigabyte);
    terabyteUnit = mContext.getResources().getString(R.string.terabyte);
    petabyteUnit = mContext.getResources().getString(R.string.petabyte);
    exabyteUnit = mContext.getResources().getString(R.string.exabyte);
    zetabyteUnit = mContext.getResources().getString(R.string.zetabyte);
    
  }
  
  /**
   * Zeroing the timestamp makes the next getData() treat the cache as expired and start a refresh.
   */
  public void cleaDataCache()
  {
    mRefreshDataTs = 0;
  }

  /**
   * Always returns at once with the cached snapshot, so the call that triggers a refresh still
   * gets the old data and learns of the new data through the broadcast. A live refresh thread
   * prevents another from starting, so at most one runs.
   */
  public synchronized UsageData getData()
  {
    Log.i(TAG, "getData");
    
    // if current data is older than MIN_FRESH_TS AND
    // no refresh thread is running
    if ( ( (System.currentTimeMillis() - mRefreshDataTs) > MIN_FRESH_TS ) &&
         (mRefreshDataThread == null || !mRefreshDataThread.isAlive()) )
    {
      Log.i(TAG, "getData: calling refreshData()");
      // create and start refresh data thread
      mRefreshDataThread = new iPassThread(new Runnable() {
        public void run() {
          refreshData();
        }});
      mRefreshDataThread.start();
    }
    
    // otherwise return current member, data may be stale at this point
    else
    {
      Log.i(TAG, "getData: returning cache");
    }
    return mData;
  }
  
  /**
   * Walks back from today in 7-day steps and fills the array from the end, so index 3 is the
   * newest week. Each window excludes its earlier edge and includes its later edge, so adjacent
   * weeks share no day.
   */
  private double[] getWeeKUsage(String NetworkType)
  {
    Log.i(TAG, "last 4 weeks of " + NetworkType);
    
    Calendar cal = Calendar.getInstance();
    
    int numWeeks = 4;
    int lastWeek = numWeeks;
    double[] weekValues = new double[numWeeks];

    for (int i = 0; i < numWeeks; ++i)
    {
      --lastWeek;
      String start = DateHelper.getFormattedString(cal);
      cal.add(Calendar.DAY_OF_MONTH, -7);
      String end = DateHelper.getFormattedString(cal);
      
      ByNetworkType usage = getNetworkUsageIncludeEndOnly(end, start, NetworkType);
      weekValues[lastWeek] = usage.getTotalBytes();

    }
    return weekValues;
  }
  
  /**
   * Returns six billing periods, with index 5 running from the last billing start through today.
   * Each earlier index counts from the configured start day of the month before, up to the next
   * period's start.
   */
  private double[] getMonthUsage(String NetworkType)
  {
   Log.i(TAG, "last 6 billing periods of " + NetworkType);
   
    double[] monthValues = new double[6];
    
    
    int startDay = UserPref.getInstance(mContext).getMdsUsageStartDate();

    String lastBillingDate = DateHelper.getStartBillingDateString(startDay);
   
    String now = DateHelper.getCurrentDateString();
    
    ByNetworkType usage = getNetworkUsage(lastBillingDate, now, NetworkType);
    
    int idx = monthValues.length - 1;
    boolean onBillDate = false;
    
    // todo: fix getNetworkUsage to properly include end date 
    if (lastBillingDate.equals(now))
    {
      onBillDate = true;
    }
    
    monthValues[idx] = usage.getTotalBytes();

    Date lastBillDate = new Date();
    try{
      // If parsing fails, lastBillDate keeps the current date and the earlier periods are counted
      // back from today.
      lastBillDate = new SimpleDateFormat("yyyy-MM-dd").parse(lastBillingDate);
     }
     catch (Exception e)
     {
       Log.e(TAG, "Exception"+e.getMessage());
     }
     
     Calendar cal = Calendar.getInstance();
     cal.setTime(lastBillDate);
     
     for (idx = monthValues.length - 2; idx >= 0; --idx)
     {
       // Rolling MONTH wraps within the same year, so from January the year is rolled back first
       // to land in December of the previous year.
       if(cal.get(Calendar.MONTH) == 0)
         cal.roll(Calendar.YEAR,  false);
       cal.roll(Calendar.MONTH,  false);

       // Builds a yyyy-MM-dd string from the rolled year and month and the configured start day,
       // used exactly as set.
       String prevMonthStart = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, startDay);

       // Applies only to the period just before the current one, and only on the billing day
       // itself. It moves that period's end back one day; from the first day of the year it moves
       // to the last day of the previous year.
       if ((idx == monthValues.length - 2) & onBillDate){
         Calendar calen = Calendar.getInstance();
         calen.setTime(lastBillDate);
         if(calen.get(Calendar.DAY_OF_YEAR) == calen.getActualMinimum(Calendar.DAY_OF_YEAR))
         {
           calen.roll(Calendar.YEAR, false);
           calen.set(Calendar.DAY_OF_YEAR, calen.getActualMaximum(Calendar.DAY_OF_YEAR));
         }
         else
         {
           calen.roll(Calendar.DAY_OF_YEAR, false);
         }
         lastBillingDate = DateHelper.getFormattedString(calen);
       }
       // The start date is included and the end date excluded, so each period stops where the
       // later one begins.
       monthValues[idx] = getNetworkUsageIncludeStartOnly(prevMonthStart, lastBillingDate, NetworkType).getTotalBytes();
       lastBillingDate =  prevMonthStart;
     }
     
    return monthValues;
  }

  
  /**
   * Fills from the end: day offset 0 goes into index 6 and offset 6 into index 0.
   */
  private double[] getLastWeekUsage(String NetworkType)
  {
    Log.i(TAG, "last 7 days of " + NetworkType);
    double[] dayValues = new double[7];
    int start = dayValues.length - 1;

    for (int day = 0; day < dayValues.length; ++day)
    {
      ByNetworkType usage = getNetworkUsage(DateHelper.getDateString(day), DateHelper.getDateString(day), NetworkType);
      dayValues[start] = usage.getTotalBytes();
      --start;
    }
    
    return dayValues;
  }

  
  /**
   * Sorts by total bytes, largest first. It compares rather than subtracts, so large long values
   * cannot overflow an int result.
   */
  private Comparator<ByApp> mUsageComparator = new Comparator<ByApp>()
  {
    @Override
    public int compare(ByApp a1, ByApp a2)
    {
      return ( ( (a1.getTotalBytes() > a2.getTotalBytes()) ? -1 : 
        (a1.getTotalBytes() < a2.getTotalBytes()) ? 1 : 0 ) );
    }
  };
  
  /**
   * Keeps the first nine apps in the order getAppUsage() returns them. Later apps, plus any
   * positive gap between totalByType and the app sum, fold into one Other entry, and the list is
   * then sorted largest first. For example, twelve apps summing 90 MB against 100 MB leave nine
   * apps, and Other holds the last three apps' bytes plus 10 MB.
   */
  public ArrayList<ByApp> getModifiedAppUsage(String startDate, String endDate, long totalByType, String otherString)
  {
    ArrayList<ByApp> appList = getAppUsage(startDate, endDate);
    
    long otherUsage = 0;
    long totalByApp = 0;
    int i;
    
    for (i = 0; i < appList.size(); i++)
    {
      totalByApp += appList.get(i).getTotalBytes();
    }
    
    // Index 9 onward are the apps beyond the first nine.
    for (i = 9; i < appList.size(); i++)
    {
      otherUsage += appList.get(i).getTotalBytes();
    }
    
    // by app usage traffic stats may be slighlty off due to background app tx/rx traffic
    while ( appList.size() > 9 )
    {
      appList.remove( 9 );
    }

    long diff = totalByType - totalByApp;
    if ( diff > 0 )
    {
      otherUsage += diff;
      Log.i(TAG, String.format("added %d bytes to Other", diff));
    }
    // The Other entry stores its whole total as sent bytes with zero received, and it sorts among
    // the apps by that total.
    if (otherUsage > 0)
      appList.add(new ByApp("", otherString, "", 0, otherUsage, 0));

    Collections.sort(appList, mUsageComparator);
    
    return appList;
  }
  
  // rounds an odd minute down to the previous even one
  private int getMinute(int minute)
  {
    return (minute % 2 != 0) ? --minute : minute;
  }

  
  public void clearRecentConnectionRecords()
  {
    mRecentConnectionHelper.clear();
    // Also empties the cached snapshot's list, so callers of getData() see the change before the
    // next refresh.
    mData.recentConnList.clear();
  }
   
  public boolean isRecentConnectionsEmpty()
  {
  	Vector<RecentConnectionRecord> recentRecords = mRecentConnectionHelper.getRecentConnections();
  	return (recentRecords.size() == 0);
  }

  /**
   * Handles only the poll message: it samples and then re-enqueues, so polling continues until the
   * screen-off receiver removes the pending message.
   */
  private Handler mHandler = new Handler() {
    
    @Override
    public void handleMessage(Message message)
    {
      switch(message.what)
      {
        case HMSG_POLLING_TRAFFIC_STATS:
        {
          Log.v(TAG, "POLLING_TRAFFIC_STATS");
          
          updateTrafficStats();

          // enqueue next poll message
          enqueueNextTrafficStatsPoll();          

          break;
        }
      }
    }
  };

  /**
   * Screen on samples immediately and restarts the one-minute loop; screen off removes the pending
   * poll, so no minute polls run while the screen is off.
   */
  private class ScreenEventReceiver extends OMEventReceiver<OMScreenEvent>
  {
    @Override
    public void onEvent(OMScreenEvent screenEvent)
    {
      if (screenEvent!=null)
      {
        if (screenEvent.isScreenOn())
        {
          /**
           * do not depend on the connectivity state because WiFi may be 
           * connected and we need the screen to go on/off polling
           */
          updateTrafficStats();
          enqueueNextTrafficStatsPoll();
        }
        else
        {
          dequeueNextTrafficStatsPoll();
        }
      }
    }
  }
  
  /**
   * The order here is required. First the flags update; then the bytes since the last sample go to
   * the previously recorded network; only after that does the recorded type switch, and the new
   * network takes the current snapshot. Events that are neither connected WiFi nor online mobile
   * change only the flags.
   */
  private class ConnectivityChangeReceiver extends OMEventReceiver<OMConnectivityEvent>
  {
    @Override
    public void onEvent(OMConnectivityEvent event)
    {
      if (event!=null)
      {
        EnumConnectionState connState = event.getConnectionState();
        String netType = event.getNetworkType();

        setConnectionState(netType, connState);
                   
        boolean isWiFiConnected = isWiFiConnected(netType, connState);
        boolean isMdsConnected = isMdsConnected(netType, connState);

        if (isWiFiConnected || isMdsConnected)
        {
          // update the counters
          updateLastTrafficCounters(mContext);

          setLastConnectedNetworkType(netType);
          updateLastCounters();
        }
      }
    }
  }
  
  /**
   * Flushes the in-progress records, so counts gathered since the last hourly write are stored
   * when a shutdown event arrives.
   */
  private class ShutDownReceiver extends OMEventReceiver<OMShutdownEvent>
  {
    @Override
    public void onEvent(OMShutdownEvent event)
    {
      Log.i(TAG, "write counters");
      writeCounters();
    }
  }  
}
