/*
 * Sets up and fronts a Hotspot core object from the devicescape library. Construction gathers a
 * stored or newly made device id, an encrypted Wi-Fi MAC, locale, model and country, then builds
 * the Hotspot with a pipe-joined server list and sets the shared init flag. Many other methods
 * delegate to mDSHotspot and so need a successful init first, while the *Encoded getters
 * URL-encode a value and return null on any exception. Context, init flag, device id, locale and
 * model are static and shared by every instance, with init guarded by mSyncObj. Login, disconnect
 * and terms acceptance map core calls onto the DS_* result codes.
 */
package com.cytaren.ds;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.devicescape.hotspot.core.CoreUtils;
import com.devicescape.hotspot.core.Hotspot;
import com.devicescape.hotspot.core.HotspotSessionReporter;
import com.devicescape.hotspot.core.SSID;
import com.cytaren.proguard.NonObfuscateable;
import com.sollevel.data.DsPref;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("unused")
public class OMDSHotspot implements NonObfuscateable
{
	private static final String TAG = "OM.DS.OMDSHotspot";
	
	public  final static String mLicence = "YOUR-LICENSE-KEY-HERE";
	
	/**
	 * Result codes by range: 50s mean connected, 90 means login started, 100s need user action,
	 * 150s describe registration state, and 255 is the generic error.
	 */
	public static final int DS_CONNECT_OK =                  50;
	public static final int DS_CONNECT_OK_NOTICE =           51;
	public static final int DS_CONNECT_OK_NO_LOGIN =         52;
	public static final int DS_CONNECT_OK_NO_LOGIN_NOTICE =  53;
	public static final int DS_CONNECT_NOTICE =              54;
	
	/** attempting login */
	public static final int DS_CONNECT_LOGIN_STARTED =       90;

	/** this error indicates a problem that the UI may need to handle */
	public static final int DS_CONNECT_LOGIN_FAILED =       100;
	
	public static final int DS_CONNECT_NO_CREDENTIALS =     102;
	public static final int DS_CONNECT_NEED_USERNAME =      103;
	public static final int DS_CONNECT_NEED_PASSWORD =      104;
	public static final int DS_CONNECT_NEED_BOTH =          105;
	public static final int DS_CONNECT_NEED_TC_ACCEPT =     106;
	
	public static final int DS_CONNECT_REG_COMPLETE =       150;
	public static final int DS_CONNECT_REG_PENDING =        151;
	public static final int DS_CONNECT_REG_ERROR =          152;
	public static final int DS_CONNECT_REG_UNKNOWN =        153;
	public static final int DS_CONNECT_REG_PENDING_ALREADY_REG = 154;

	public static final int DS_CONNECT_ERROR =              255;	
	
	
	public static final int DS_LOGOUT_OK = 20;
	
	public static final int DS_ACCOUNT_EXISTS = 0;
	public static final int DS_ACCOUNT_INVALID_PASSWORD = 204;
	public static final int DS_ACCOUNT_DOES_NOT_EXIST = 419;

	/**
	 * Static, so a second instance built after a successful init only logs "already initialized"
	 * and keeps a null mDSHotspot.
	 */
	private static Context mContext;
	private static boolean mDSInitDone = false;
	private String mEmail;
	private String mPassword;
	public Hotspot mDSHotspot ;
	public static String deviceId;
	public String mLicenseStripped;
	public static Object mSyncObj = new Object();
	public static String mLocaleStr;
	public static String mModel;
	public String mCountryCode;

    /**
     * Compared case-insensitively in getAndroidId; a system id equal to this value is replaced
     * with a random one.
     */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";
    private static final int PROVIDER_ID = 101268;	
    
    private static String USER_AGENT = null;

	public OMDSHotspot(Context pContext) {
		HotspotInit(pContext);
	}

	/**
	 * Clearing the shared flag forces a full init again, which builds a new Hotspot for this
	 * instance.
	 */
	public void reinitHotspot(Context pContext) {
		mDSInitDone = false;
		HotspotInit(pContext);
	}
	
	private void HotspotInit(Context pContext) {
		synchronized(mSyncObj)
		{
			// Context, stripped license, locale, model and country are refreshed on every call,
			// even when init is already done.
			mContext = pContext;

			// For example, "AB-CD" becomes "ABCD"; hotspotTypeStr and hotspotTypeStrEncoded return
			// this value.
			mLicenseStripped = mLicence.replaceAll("-", "");

			Locale l = Locale.getDefault();
			// Locale.toString gives a form such as "en_US", and getCountry gives "US".
			mLocaleStr = l != null?l.toString() : null;
			mModel = Build.MODEL;
			mCountryCode= l.getCountry();

			if (!mDSInitDone) {

				String operatorName = null;
				String wifiMac = null;

				// Any exception here is swallowed; if the device id was already read, init
				// continues with a null wifiMac.
				try {

					// A missing stored id means this device must register again, so the
					// registration flag is reset before a new id is made and stored.
					deviceId = DsPref.getPrefDeviceId(mContext);
					// retrieve deviceid
					if (deviceId == null) {
						Log.i(TAG, "Device id is null so generating it");
						// if deviceid is generated we need to register with ds.
						DsPref.getInstance(pContext).setDsRegistered(false);
						deviceId = getAndroidId(pContext);
						DsPref.setPrefDeviceId(mContext, deviceId);
					}
					// generate wifi mac
					WifiManager wm = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wi = wm.getConnectionInfo();          
					if ( wi != null && wi.getMacAddress() != null) {
						// For example, "AA:BB:CC:00:11:22" becomes "aabbcc001122" before it is
						// encrypted.
						String mac = wi.getMacAddress().replaceAll(":","").toLowerCase();
						if(mac != null){ wifiMac = EncryptionUtil.encryptDataUsingAESWithPasswordIV(mac); }
					}
				} catch (Exception e1) {
				}

				// Without a device id the core is not built and the flag stays false.
				if (deviceId != null) {
					try {
						Hotspot.DeviceIdentifiers di = new Hotspot.DeviceIdentifiers();
						di.operatorName = operatorName;

						di.deviceId = deviceId;

						// wifi mac
						di.wifiMac = wifiMac;

						String httpsUrl = "dsipsw.net";
						String wsapiUrl = "dsipsw.net";
						String dnsUrl = "dsipsl.net";
						String curationUrl = "dsipsc.net";
						// Yields "https|dsipsw.net|dsipsw.net|dsipsl.net|dsipsc.net": a scheme
						// followed by four hosts.
						String servers =
								"https"       + "|" + httpsUrl + 
								"|" + wsapiUrl +
								"|" + dnsUrl   + 
								"|" + curationUrl;


						Hotspot.CoreConfiguration cfg = new Hotspot.CoreConfiguration();
						cfg.logUploadMode = 1;
						cfg.maxGreyShade = 14;
						mDSHotspot = new Hotspot(pContext, mLicence, di, cfg, servers, false);
						// Set only after the Hotspot constructor returns without throwing; a throw
						// logs the message and leaves init undone.
						mDSInitDone = true;
						HotspotLog.i(TAG,"License: " + mLicence + " deviceId: " + deviceId);
					} catch (Exception e) {
						mDSInitDone = false;
						Log.e(TAG, e.getMessage());
					}
				} else {
					mDSInitDone = false;
					HotspotLog.e(TAG,"Cannot proceed: no deviceId");
				}
			} else {
				HotspotLog.e(TAG, "Hotspot is already initialized");	
			}
		}
	}

	public boolean isHotSpotInitialized()	{return mDSInitDone;}

	/**
	 * Reads the system ANDROID_ID, swapping in a fresh value when it cannot be used.
	 */
	private String getAndroidId ( Context pContext ){
		String android_id = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		// if android version is > than 2.2 and android id is unusable, we create
		// new one
		if ( (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) &&
				((StringUtil.isNullOrEmpty(android_id)) || android_id.equalsIgnoreCase(BAD_ANDROID_ID))  ) {
			android_id =  UUID.randomUUID().toString().replace("-", "");
		}
		return android_id;
	}
	
	public String hotspotUuid() {return mDSHotspot.hotspotUuid();} 

  	/**
  	 * From API 21 returns true if any supported 64-bit ABI name contains "64"; below that, or with
  	 * no match, returns false.
  	 */
  	public boolean is64Bit(){
  		int vsdk =  Build.VERSION.SDK_INT;
  		boolean retVal = false;
  		if (vsdk>=Build.VERSION_CODES.LOLLIPOP){
  			String[] allOsAbis = Build.SUPPORTED_64_BIT_ABIS;
  			for ( String abi: allOsAbis ){ if ( abi.contains("64") ) return true;}
  		}
  		return retVal;
  	} 
	
	public void hotspotSetDSRegisted()
	{
		hotspotSetRegistration(DS_CONNECT_REG_COMPLETE);
	}
	
	public String hotspotGetSig () {return mDSHotspot.hotspotGetSig();} 

	private boolean hotspotEasywifiNetworkEnable () {
        return mDSHotspot.hotspotEasywifiNetworkEnable(PROVIDER_ID, false);
    }

	public boolean hotspotSetDnsServers (List<InetAddress> servers) {return mDSHotspot.hotspotSetDnsServers(servers); }

	public String hotspotPlainKeyStr() { return null;}

	public String hotspotTypeStr() { return mLicenseStripped;}

	public String hotspotCountryCode() { return  mCountryCode;}

	public String hotspotLocaleEncoded() {
		// A null locale string makes encode throw, which is caught, so the result is null.
		String localeStr = null; try { localeStr = URLEncoder.encode(mLocaleStr, "UTF-8");} catch (Exception e){} 
		return localeStr;}

	public String hotspotUuidEncoded() { 
		String uuidStr = null; try { uuidStr = URLEncoder.encode(hotspotUuid(), "UTF-8");} catch (Exception e){}
		return uuidStr;
	}

	public String hotspotSigEncoded() { 
		// Returns the core signature as is, or null if the core call throws.
		String sigStr = null; try { sigStr = hotspotGetSig();} catch (Exception e){}
		return sigStr;
	}
	public String hotspotKeyStrEncoded() { return null;}

	public String hotspotEncKeyStrEncoded() { 
		// Newlines are removed before encoding so a multi-line key becomes one line; any failure,
		// including a null key, yields null.
		String keyStr = null; try { keyStr = hotspotEncKeyStr(); keyStr = keyStr.replaceAll("\n", ""); keyStr = URLEncoder.encode(keyStr, "UTF-8");} catch (Exception e){} 
		return keyStr;}

	public String hotspotTypeStrEncoded() {
		String license = null; try { license = URLEncoder.encode(mLicenseStripped, "UTF-8");} catch (Exception e){}
		return license;
	}
	public String hotspotModelEncoded() { 
		String model = null; try { model = URLEncoder.encode(mModel, "UTF-8");} catch (Exception e){}
		return model;
	}

	public String hotspotCountryCodeEncoded() { 
		String countryCode = null; try { countryCode =  URLEncoder.encode(mCountryCode, "UTF-8");} catch (Exception e){} 
		return countryCode;
	}

	public String  hotspotEncKeyStr() {
		String encryptedKeyStr = mDSHotspot.hotspotKeyStr();
		return encryptedKeyStr;
	}
	
	private void hotspotSetRegistration(int state)
	{
		mDSHotspot.hotspotSetRegistration(state);
	}
	 
	/**
	 * Returns DS_CONNECT_OK once the core login call returns; null connection info, SSID or BSSID
	 * gives DS_CONNECT_ERROR without calling the core.
	 */
	public int hotspotLogin(WifiManager mWifiManager){
		int ret = DS_CONNECT_ERROR;
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			HotspotLog.e(TAG,"hotspotLogin: getConnectionInfo returned null");
		} else if (wifiInfo.getSSID() == null|| wifiInfo.getBSSID() ==null) {
			hotspotLog("HotspotService", "Not doing login for null ssid or bssid");
		} else {
			HotspotLog.i(TAG,"Calling hotspotLogin");

			SSID ssid = new SSID(wifiInfo);
			String ssid2 = ssid.getString();
			String uuid = CoreUtils.stripBssid(wifiInfo.getBSSID());
			mDSHotspot.hotspotLogin(wifiInfo);
			hotspotLog("OMDSHotspot Hotpotlogin called for ", "SSID=<"+ ssid2 + ">");
			ret = DS_CONNECT_OK;
		}
		return ret;
	} 

	public  int hotspotDisconnect() {
		int ret = DS_CONNECT_ERROR;
		try {
			// DS_LOGOUT_OK is returned only if both the disconnect and the session report finish;
			// any exception is logged and DS_CONNECT_ERROR is returned.
			mDSHotspot.hotspotDisconnect(false);
			HotspotSessionReporter SessionReporter = new HotspotSessionReporter(mContext, true);
			SessionReporter.sessionEnded();
			ret = DS_LOGOUT_OK;
		} catch(Exception e) { Log.e(TAG, e.getMessage());}
		return ret;
	}
	
	public long hotspotGetSequence () { return mDSHotspot.hotspotGetSequence();};

	public String hotspotGetTC(byte[] ssid, String bssid ) { return mDSHotspot.hotspotGetTC(ssid, bssid);};

	public boolean hotspotAcceptTC(byte[] ssid, String bssid) {return mDSHotspot.hotspotAcceptTC(ssid, bssid);};

	/**
	 * Passes the SSID bytes and BSSID to the core and logs only on success.
	 */
	public boolean _acceptTC(SSID ssid) {
		boolean success = hotspotAcceptTC(ssid.getBytes(), ssid.getBssid());         
		if (success) { HotspotLog.i(TAG, "acceptTC succeeded");}
		return success;
	}

	public void hotspotUploadLogs() {
		// Failures during upload are ignored.
		try { mDSHotspot.hotspotUploadLogs();} catch (Exception e){}
	}
	
	public static void hotspotLog(String label, String msg) {
		HotspotLog.i(label, msg);
	}	
	
	/**
	 * Captures the full stack trace into a string and logs it at info level through HotspotLog.
	 */
	public static void hotspotLogStackTrace(String label, Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		String trace = sw.toString();
		hotspotLog(label, "Trace: " + trace);
	}
	
	public static void hotspotLogStackTrace(String label, Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		String trace = sw.toString();
		hotspotLog(label, "Trace: " + trace);
	}
	
	// Logs to both logcat and the Hotspot core log.
	public static class HotspotLog {
		
		public static void i(String label, String msg) {log(Log.INFO, label, msg);}
		
		public static void e(String label, String msg) {log(Log.ERROR, label, msg);}
		
		/**
		 * Synchronized, so concurrent messages reach both logs in the same order; logcat gets the
		 * label suffixed with "@" and the current millis, while the core log gets the plain label.
		 */
		public static synchronized void log(int priority, String label, String msg) {
			long theTime = System.currentTimeMillis();
			Log.println(priority, label + "@" + theTime, msg);
			Hotspot.hotspotLog(label, msg);
		}
	}
}
