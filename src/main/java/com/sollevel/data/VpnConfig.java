/*
 * Collects hotspot-protection settings and VPN gateways for the app. The constructor reads a
 * global HotspotProtection XML and then a custom one into the same HotspotProtectionXml parser,
 * whose callbacks write this object's fields. As a result, the second file's level and enabled
 * flag overwrite the first's, and its override flag can discard gateways from the first. Each
 * gateway's display text is looked up in a locale-specific resource XML. The default level and
 * default host are also written to UserPref as they arrive.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VpnConfig 
{
	
	private static final String TAG = "OM.VpnConfig";
	private List<Gateway> mGatewayList = new ArrayList<Gateway>();
	private Gateway mDefaultGateway;


	private static final String HOTSPOTPROTECTION = "HotspotProtection";
	private static final String GLOBALHOTSPOTPROTECTION = "GlobalHotspotProtection";


	private boolean mIsEnabled;
	private int mDefaultLevel;
	private boolean mAllowModify;
	private boolean mIsSupportedOS;
	private Config mConfig;
	private Context mContext;
	/**
	 * Callbacks run while readXML parses, during both load calls in the constructor.
	 */
	private HotspotProtectionXml protectionXml = new HotspotProtectionXml(new HotspotProtectionXml.IVpnConfig(){
		public void onDefaultConnectLevel(int level, boolean allowModify)
		{
			mDefaultLevel = level;
			mAllowModify = allowModify;
			UserPref.getInstance(mContext).setVpnMode(mDefaultLevel);
		}
		
		public void addGateway(Gateway gateway)
		{
			if (gateway != null)
			{
				mGatewayList.add(gateway);
				if (gateway.isDefault()) {
				  // A later gateway marked default replaces an earlier one, and its host name
				  // replaces the stored one in UserPref.
				  mDefaultGateway = gateway;
				  UserPref.getInstance(mContext).setVpnHostName(mDefaultGateway.getHostName());
				  Log.i(TAG, "Default gateway is:", mDefaultGateway.getHostName());
				}
	
				ResourceData resource = gateway.getResource();
				if (resource != null)
				{
					String fileName = resource.getResourceFileName();
					String resourceId = resource.getResourceId();
					// The path is "" when no localized file is found. The FileInputStream then
					// throws, the error is logged and the gateway gets no display text.
					String localizedResourcePath = getLocaleResourceFilePath(fileName, resourceId);
					LocalizerXML localizeResource = new LocalizerXML();
					FileInputStream fis = null;
					try {
						   fis = new FileInputStream(localizedResourcePath);
						   localizeResource.readXML(fis);
					} catch (Exception ex) {
						Log.e(TAG, "Exception:", ex.getMessage());
					}
					// Display text is set whenever the file opened, even if parsing it threw.
					if(fis != null)
					{               
						String displayText = localizeResource.getResourceValue(resourceId);
						gateway.setDisplayText(displayText);
						try {
							fis.close();
						} catch (IOException e) {
							Log.e(TAG, "IOException:", e.getMessage());
						}
					}
				}
				else
					Log.e(TAG, "resource cannot be null!");
			}
			else
				Log.e(TAG, "gateway cannot be null!");
		}
		
		public void onHotspotProtection(boolean isEnabled)
		{
			mIsEnabled = isEnabled;
		}
		
		public void onOverrideGatewayList(boolean override)
		{
			Log.i(TAG, "override=", override);
			// When the custom file sets this, gateways gathered so far, including those from the
			// global file, are dropped.
			if (override) {
			  mGatewayList.clear();
			}
		}
	});
	
	public VpnConfig(Context context, Config config)
	{
		mConfig = config;
		mContext = context;
		
		// ICE_CREAM_SANDWICH is API level 14, so older devices report the feature as disabled
		// whatever the XML says.
		mIsSupportedOS = DeviceInfo.getAndroidSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		
		Config.EnumFileLocation[] locations = {Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppBundle_OmClientConfig};
		// Global settings load first so the custom file, read next, can overwrite or clear them.
		load(locations, GLOBALHOTSPOTPROTECTION);

		Config.EnumFileLocation[] customlocations = {Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppProfile_Custom};
		load(customlocations, HOTSPOTPROTECTION);
	}

	private void load(Config.EnumFileLocation[] locations, String filename)
	{
		File configFile = mConfig.findConfigFile(locations, new OMFilename(filename, "XML"));
		// A missing file is skipped without logging and leaves the fields unchanged.
		if (configFile != null && configFile.exists())
		{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(configFile);
				protectionXml.readXML(fis);
			} catch (Exception ex) {
				Log.e(TAG, "Exception:", ex.getMessage());
			} finally { 
				if (fis != null) 
					try {
						fis.close();
					} catch (IOException e) {
						Log.e(TAG, "IOException:", e.getMessage());
					}
			}
		}
	}
	
	private String getLocaleResourceFilePath(String filename, String resId)
	{
		  String path = "";
		  if (filename == null || resId == null)
		    return path;

		  Locale currentLocale = Locale.getDefault();
		  Config.EnumFileLocation[] locations = {Config.EnumFileLocation.AppProfile, Config.EnumFileLocation.AppProfile_Custom, Config.EnumFileLocation.AppBundle_OmClientConfig};

		  String storefileName = getResourcesStoreFileName(currentLocale, filename);
		  File confileFile = mConfig.findConfigFile(locations, new OMFilename(storefileName, "XML"));
		  if (confileFile != null) {
		    Log.i(TAG, confileFile.toString(), "found");
		    path = confileFile.toString();
		  }

		  return path;
	}
	
	/**
	* getResourcesStoreFileName
	*
	* Format the resource xml file name according to the store xml nomenclature, file name followed by locale
	*/
	private String getResourcesStoreFileName(Locale currentLocale, String filename)
	{
		// For example, a default locale of fr_FR and filename "Gateways" gives "Gateways-fr-FR".
		// English is always "en-US" and Spanish always "es-ES", whatever the country.
		String locale = currentLocale.toString().replace("_", "-");
		String systemLocaleLang = Locale.getDefault().getLanguage();

		if (systemLocaleLang.equals("en"))
		  locale = systemLocaleLang + "-US";
		else if (systemLocaleLang.equals("es"))
		  locale = systemLocaleLang + "-ES";

		filename += "-" + locale;

		return filename;
	}
	
	public String getDefaultHostName()
	{
		String hostName = "";
		
		if(mDefaultGateway != null)
		{
			hostName = mDefaultGateway.getHostName();
		}
		// Falls back to the first listed gateway when none is marked default or the default has no
		// host; returns "" when the list is empty.
		if(StringUtil.isNullOrEmpty(hostName) && mGatewayList.size() > 0)
		{
			Gateway defaultGw = mGatewayList.get(0);
			if(defaultGw != null)
				hostName = defaultGw.getHostName();
		}
		
		return hostName;
	}
	
	public int getDefaultLevel()
	{
		return mDefaultLevel;
	}
	
	public boolean allowConnectLevelModify()
	{
		return mAllowModify;
	}
	
	public boolean isFeatureEnabled()
	{
		// Requires both the XML switch and a supported Android version.
		return mIsEnabled && mIsSupportedOS;
	}
	
	public List<Gateway> getGatewayList()
	{
		return mGatewayList;
	}

}
