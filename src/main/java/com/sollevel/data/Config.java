/*
 * Loads the app's configuration from XML files in the private Profile directory, its Custom
 * subfolder, a bundled directory and an external OM directory, and exposes the parsed values
 * through getters. A main singleton reads from the "Profile" directory. A second, staging instance
 * reads from "Profile_update"; swapInstances promotes it and renames that directory over Profile
 * on disk. loadConfig runs the loads in a fixed order: profile, engine, service interface and
 * accounts first, then localized text, optional extension files, directory files and the rest. The
 * instance is marked valid only when that whole sequence completes. File lookup goes through
 * makeConfigPath and findConfigFile, which turn location enums into paths and return the first
 * match in the caller's priority order. A locale-change listener reloads the pieces that depend on
 * the device language.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.res.Resources;

import com.sollevel.R;
import com.sollevel.auth.AuthNetworkRecordBuilder;
import com.sollevel.auth.fhis.data.FHISDBHelper;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumCredentialType;
import com.sollevel.data.inr.INRCriteria;
import com.sollevel.data.inr.INRResource;
import com.sollevel.database.WifiNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocaleEvent;
import com.sollevel.preauth.data.PreAuthCondition;
import com.sollevel.preauth.data.PreAuthNetwork;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.ThemisUtil;
import com.sollevel.update.IProvisionMangerCallback;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * 
 * This class defines the entry point for accessing the application configuration information.
 * @see com.sollevel.data.AccountsXml  
 *
 */
public class Config {
	
	private static final String TAG = "OM.Config";
	/**
	 * Application context captured by the first getInstance call and shared by every instance,
	 * including the update instance, and by the static resource lookups. getUpdateInstance does
	 * not set it, so it relies on getInstance having run first.
	 */
	private static Context mContext;
	/**
	 * Main singleton. It is created lazily and replaced by swapInstances or cleared by
	 * uninitialize.
	 */
	private static Config mInstance;

	/**
	 * Staging configuration read from the Profile_update directory. It exists only between
	 * getUpdateInstance and swapInstances or uninitialize.
	 */
	private static Config mUpdateInstance;

	/**
	 * Handle to the private Profile_update directory. It is set lazily once and kept across
	 * uninitialize, since only the instance references are cleared.
	 */
	static File mUpdateDirHndl = null;
	/**
	 * Handle to the private Profile directory. It is set by the first getInstance, and
	 * getProfilePath returns null until then.
	 */
	static File mProfileDirHndl = null;
	
	/**
	 * Directory records for Themis networks, keyed by directory id
	 */
	private static HashMap<String, IpassDirectoryRecord> mThemisRecordMap = new HashMap<String, IpassDirectoryRecord>();
	
	/**
	 * Every instance, the staging one included, registers its own locale listener at construction.
	 * A locale change therefore reloads localized files in whichever instances are still alive.
	 */
	private Config(){
        EventCenter.getInstance().subscribe(OMLocaleEvent.class, new LocaleChangeReceiver());
	}
	
	/**
	 * Only the first call uses ctx; later calls return the cached instance and ignore their
	 * argument. The full load runs with loadDirectory true and uncompressed directories, so
	 * directory XML files are read straight from the profile path rather than from the database.
	 */
	public synchronized static Config getInstance(Context ctx){


		if (mInstance == null)
		{
	
			mContext = ctx;
			mInstance = new Config();
			if (mProfileDirHndl == null) {
				mProfileDirHndl = ctx.getDir("Profile", Context.MODE_PRIVATE);
			}
			mInstance.mConfigPath = mProfileDirHndl.toString() + "/";
			mInstance.loadConfig(true, false);
		}
		return mInstance;
	}

	/**
	 * Dropping both references forces the next getInstance or getUpdateInstance to reload from
	 * disk. The static context, directory handles and Themis record map are left as they are.
	 */
	public synchronized static void uninitialize() {
		mInstance = null;
		mUpdateInstance = null;
	}
	
	/**
	 * Builds a second Config over the Profile_update directory so that a downloaded profile can be
	 * parsed and checked before it replaces the live one. Like the main instance, it loads with
	 * directories uncompressed. A later call returns the same staged object until swapInstances or
	 * uninitialize clears it.
	 */
	public synchronized static Config getUpdateInstance(Context ctx) {

		if (mUpdateInstance == null) {
			// Create new instance of config
			mUpdateInstance = new Config();

			if (mUpdateDirHndl == null) {
				mUpdateDirHndl = ctx.getDir("Profile_update",
						Context.MODE_PRIVATE);
			}

			mUpdateInstance.mConfigPath = mUpdateDirHndl.toString() + "/";

			// Load current path
			mUpdateInstance.loadConfig(true, false);
			
			Log.i(TAG, "PATH: " + mUpdateDirHndl.toString());
		}
		return mUpdateInstance;
	}

	/**
	 * Expects getUpdateInstance to have been called beforehand. If the staging instance is null,
	 * the path assignment throws, the exception is only logged, and mInstance is left null. On
	 * success, the staged object becomes the main instance and its path is pointed back at the
	 * Profile directory, since the staged files are moved there in the next steps.
	 */
	public synchronized static void swapInstances(Context ctx) {
		Log.i(TAG, "Swapping instances");
		try {
			mInstance = mUpdateInstance;
			// This repoints the path before the directories are renamed, so any later reload by
			// this instance reads from the Profile location that the staged files are about to
			// occupy.
			mInstance.mConfigPath = mProfileDirHndl.toString() + "/";

			File tempProfileUpdateDir = ctx.getDir("Profile_update", Context.MODE_PRIVATE);
			iPassFile profileDir = new iPassFile(ctx.getDir("Profile", Context.MODE_PRIVATE).toString());

			// Swap Profile and Profile_update
			profileDir.delete();
			tempProfileUpdateDir.renameTo(profileDir);

			// Clearing the staging reference means the next getUpdateInstance builds a fresh
			// object over a new, empty Profile_update directory.
			mUpdateInstance = null;
			// The static Themis map is repopulated with the same three fixed records. Because put
			// replaces entries by key, repeating this adds nothing new.
			createThemisDirectoryNetworkRecord();
		} catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
	}
	
	/**
	 * Chooses the localized resource file in three steps, starting from the resource name in the
	 * accounts file. For resource name "Res" and locale fr_CA, it first tries Res-fr-CA. If that
	 * is absent it tries the language default Res-fr-FR (en maps to en-US and ja to ja-JP). If
	 * that is also absent it falls back to Res-en-US. The parser is replaced with an empty one
	 * before any early return, so a missing or failing file leaves no strings from an earlier
	 * locale.
	 */
	public void loadLocalizeResource() {
		
		mLocalizerXML = new LocalizerXML(); 
		FileInputStream fis = null;
		try {
			if(StringUtil.isNullOrEmpty(mAccountsXml.getResourceFilename())){
				Log.i(TAG, "loadLocalizeResource: Resource file is Not specified");
				return;
			}
			String localedata = Locale.getDefault().toString();
			// Locale.toString uses underscores, so fr_CA becomes fr-CA to match the file naming.
			String mLocaledata = localedata.replace("_", "-");
			String xmlFile = mAccountsXml.getResourceFilename()+"-"+mLocaledata;
			
			OMFilename fn = new OMFilename(xmlFile, "XML");
			File file = fn.searchIgnoringExtnCase(mConfigPath);
			
			// The language-based name is computed only when the exact-locale file is missing.
			// Otherwise xmlFile still holds the exact name, and the later searches find that same
			// file again.
			if(file == null)
			{
				Log.i(TAG, fn + " Not present");
				String language = Locale.getDefault().getLanguage();
				if(language.equalsIgnoreCase("en"))
					mLocaledata = language + "-US";
				else if(language.equalsIgnoreCase("ja"))
					mLocaledata = language + "-JP";
				else
					mLocaledata = language + "-" + language.toUpperCase(Locale.ENGLISH);
				xmlFile = mAccountsXml.getResourceFilename()+"-"+mLocaledata;
			}

			Log.i(TAG, fn);
			
			OMFilename fn1 = new OMFilename(xmlFile, "XML");
			File localizerFile = fn1.searchIgnoringExtnCase(mConfigPath);
			
			// The en-US fallback is the last step. If it is absent too, localizerFile is null,
			// opening the stream throws, and the exception is logged, leaving mLocalizerXML empty.
			if(localizerFile == null)
			{
				xmlFile = mAccountsXml.getResourceFilename()+"-en-US";
			}
				
			OMFilename fn2 = new OMFilename(xmlFile, "XML");
			localizerFile = fn2.searchIgnoringExtnCase(mConfigPath);
			 
			fis = new FileInputStream(localizerFile);
		
			mLocalizerXML.readXML(fis);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "failed to load XML configuration files: " + ex.getMessage());
		}
		finally
		{
			// close accepts null, so this runs even when the method returned before opening a
			// stream.
			Config.close(fis);
		}
		
	}	
	
	/**
	 * Retrieves ContactInformation file with current locale's name. If not present,
	 * ContactInformation-en-US is loaded.
	 * If that doesn't exists old format of ContactInformation file is retrieved.
	 * 
	 * Contact info is searched in following 3 locations:
	 * 1. Profile directory
	 * 2. Custom directory
	 * 3. Bundle
	 */
	private void loadContactInfoConfig() { 
		
		// The three attempts stop at the first success. If all of them miss, the contact info is
		// flagged as unavailable.
		Locale locale;
		boolean isFileLoaded = false;
		
		Log.i(TAG,"Loading ContactInformation file for current locale");
		
		locale =  Locale.getDefault();
		// Each call to the overload replaces mContactInfoConfig with a new object. A failed
		// attempt therefore leaves nothing behind for the next one to inherit.
		isFileLoaded = loadContactInfoConfig(locale);
		if(isFileLoaded) {
			Log.i(TAG,"ContactInformation file successfully loaded for " + locale.toString());
			return;
		}
		
		Log.i(TAG,"Loading ContactInformation file for default locale");
		locale = Locale.US;
		isFileLoaded = loadContactInfoConfig(locale);
		if(isFileLoaded) {
			Log.i(TAG,"Default ContactInformation file successfully loaded");
			return;
		}
				
		Log.i(TAG,"Loading old ContactInformation file");
		// A null locale makes getLocalizedXMLFile build the bare name ContactInformation with no
		// locale suffix.
		locale = null;
		isFileLoaded = loadContactInfoConfig(locale);
		if(isFileLoaded){
			Log.i(TAG,"Old ContactInformation file successfully loaded");
			return;
		}
		
		Log.i(TAG,"ContactInformation file not loaded");
		mContactInfoConfig.setContactInfoAvailable(false);
		
	}
	
	/**
	 * This method loads the ContactInformation-<locale name>.xml for the passed locale.
	 * @param locale
	 * @return - true if ContactInformation file is successfully loaded
	 * 				false if ContactInformation file is not loaded
	 */
	private boolean loadContactInfoConfig(Locale locale) {
		
		FileInputStream fis = null;
		boolean isFileLoaded = false;
		
		// A new object is made per attempt, so the getter only ever exposes data from the attempt
		// that succeeded, or an empty object.
		mContactInfoConfig = new ContactInfoConfig();
		
		try {
			
			OMFilename fileName = getLocalizedXMLFile("ContactInformation", locale);
			// The profile directory is searched before Custom here, the reverse of the
			// signal-threshold and network-assess lookups, so a profile copy of this file takes
			// precedence.
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppProfile_Custom,
				Config.EnumFileLocation.AppBundle_OmClientConfig
			}, fileName);
			
			if(file != null){
				
				Log.i(TAG,"Loading from path = " + file.getPath());
				// The stream is opened and closed inside loadContactInfo, and the local fis stays
				// null. The finally block below therefore closes nothing.
				loadContactInfo(file, fis);
				isFileLoaded = true;
				
			}
			
		} catch(Exception ex) {
			Log.e(TAG, "Failed to load ContactInfoConfig " + ex.getMessage());
			mContactInfoConfig.setContactInfoAvailable(false);
			return false;
		}finally {
			Config.close(fis);
		}
		return isFileLoaded;
	}
	
	/**
	 * Availability is set only after readXML returns. If parsing throws, the flag stays unset and
	 * the exception passes to the caller.
	 */
	private void loadContactInfo(File file, FileInputStream fis) throws Exception {
		
		fis = new FileInputStream(file);
		try {
			mContactInfoConfig.readXML(fis);
			mContactInfoConfig.setContactInfoAvailable(true);
		} finally {
			Config.close(fis);
		}
		
	}
	
	/**
	 * Locale.JAPAN gives ContactInformation-ja-JP with an XML extension, and a null locale gives
	 * plain ContactInformation.
	 */
	private OMFilename getLocalizedXMLFile(String fileNameWithoutExtn, Locale locale) {
		
		String localeData;
		String file = fileNameWithoutExtn;
		
		if(locale !=null) {
			localeData = locale.toString();
			localeData = localeData.replace("_", "-");
			file += "-" + localeData;
		}
		OMFilename omFileName = new OMFilename(file, "XML");
		return omFileName;
	}
	/**
	 * Custom is searched first, so a file there overrides the profile and bundle copies. When no
	 * file is found, the newly created config keeps whatever defaults its constructor sets.
	 */
	private void loadSignalThresholdConfig() {
		
		mSignalThresholdCfg = new SignalThresholdConfig();
		
		FileInputStream fis = null;
		
		try {
		
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile_Custom,
				Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppBundle_OmClientConfig
			}, SignalThresholdConfig.FILENAME);
			
			if(file != null){
			Log.i(TAG,"Loading from path = " + file.getPath());
			fis = new FileInputStream(file);
			mSignalThresholdCfg.readXML(fis);
			}else{
				Log.i(TAG,"File not found, fileName = " + SignalThresholdConfig.FILENAME);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "failed to load XML configuration files: " + ex.getMessage());
		}
		finally
		{
			Config.close(fis);
		}		
	}
	
	/**
	 * It is declared to throw, but every exception is caught and logged here. The holder object is
	 * created by loadConfig and not by this method.
	 */
	private void loadNetworkAssessConfig() throws Exception	{
		FileInputStream fis = null;
		try {
			
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile_Custom,
				Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppBundle_OmClientConfig
			}, NetworkAssessConfigXml.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);
			mNetworkAssessConfigXml.readXML(fis);
			}else{
				Log.e(TAG,"File not found, fileName = " + NetworkAssessConfigXml.FILENAME);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "failed to load NetworkAssess Config: ", ex.getMessage());
		}
		finally
		{
			Config.close(fis);
		}
	}
	
	/**
	 * Only the profile and bundle locations are searched; there is no Custom override for this
	 * file. The holder is created in loadBasicConfig just before this method runs.
	 */
	private void loadConnectionsProfilerConfig(){
		
		FileInputStream fis = null;
		
		try {
			
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile,
				Config.EnumFileLocation.AppBundle_OmClientConfig
			}, ConnectionsProfilerXml.FILENAME);
			
			if(file != null){
			Log.i(TAG,"Loading from path = " + file.getPath());
			fis = new FileInputStream(file);
			mConnectionProfiler.readXML(fis);
			}else{
				Log.i(TAG,"File not found, fileName = " + ConnectionsProfilerXml.FILENAME);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "failed to load connections profiler: ", ex.getMessage());
		}
		finally
		{
			Config.close(fis);
		}
		
	}
	
	/**
	 * Only the Custom directory can supply SQM filters. A missing file or a parse error clears the
	 * filter records, so no partial set from a failed read remains.
	 */
	private void loadSQMFilterConfig() {
		FileInputStream fis = null;
		mSQMFiletrParser = new SQMFiltersParser();
		try {
			
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile_Custom
			}, SQMFiltersParser.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);
			mSQMFiletrParser.readXML(fis);
			}else{
				Log.i(TAG,"File not found, fileName = " + SQMFiltersParser.FILENAME);
				mSQMFiletrParser.clearFilterRecord();
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "failed to load XML SQMFilters " + ex.getMessage());
			mSQMFiletrParser.clearFilterRecord();
		}
		finally
		{
			Config.close(fis);
		}
		
	}
	
	/**
	 *  Loads the profile file. 
	 */
	public void loadProfileFile() {
		
		// Only the profile XML is replaced. An existing ProfileBuilder is reused, so URLs set on
		// it earlier by loadServerInterfaceConfig remain, and loadProfile overwrites only the
		// profile and company ids.
		mProfileXml = new ProfileXml();
		if (mProfileBuilder == null)
			mProfileBuilder = new ProfileBuilder(mContext);
			try {
			loadProfile();
		} catch (FileNotFoundException ex) {
			Log.e(TAG, "File not found: " + ex.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, "failed to load XML configuration files: " + ex.getMessage());
			ex.printStackTrace();
		} 
	}
	
	
	/**
	 * Loads the basic profile configuration files.
	 */
	private void loadBasicConfig() {

		mEngineXml = new EngineXml();
		mProfileXml = new ProfileXml();
		mAccountsXml = new AccountsXml();
		mProfileBuilder = new ProfileBuilder(mContext);
		mConnectionProfiler = new ConnectionsProfilerXml();		
		mServiceInterfaceXml = new ServiceInterfaceXml();

		try {
			loadProfile();
			loadEngineConfig();
			loadServerInterfaceConfig();
			loadAccounts();
			loadConnectionsProfilerConfig();
		} catch (FileNotFoundException ex) {
			Log.e(TAG, "File not found: " + ex.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, "failed to load XML configuration files: " + ex.getMessage());
			ex.printStackTrace();
		} 
	}
	
	/**
	 * mValid is cleared first and set again only when every step finishes. It stays false if
	 * directory loading reports failure or any step throws. All holders are created before any
	 * read, so the getters return empty objects instead of null after a failed load. loadDirectory
	 * false takes directory data from the Wi-Fi network database instead of XML files, and
	 * isCompressedDirectory makes each directory file be unzipped from Profile_update first.
	 */
	public void loadConfig(boolean loadDirectory, boolean isCompressedDirectory)
	{
		// The caller's stack trace is logged at debug level, which shows which path triggered the
		// reload.
		Log.d(TAG,"loadConfig: " + Arrays.toString(Thread.currentThread().getStackTrace()));
		
		mValid = false;
		mUiconfigXml = new UIConfigXml();
		mCmPolicyXml = new CMPolicyXml();
		mRTNConfigXml = new RTNConfigXml();
		mRTNSettingXml = new RTNSettingXml();
		mAccurisParamsXml = new AccurisParamsXml();
		// The list is recreated on every load, so directory entries do not accumulate across
		// reloads.
		mDirectoryXmlList = new ArrayList<DirectoryXml>();
		mNetworkAssessConfigXml = new NetworkAssessConfigXml();
		mINPRConfig = new INRConfigXml();
		mINPResourcesConfig = new INRResourcesXml();
		mPreAuthXml = new PreAuthXml();
		
		try {
			loadBasicConfig();
			loadLocalizeResource();
			loadSignalThresholdConfig();
			loadContactInfoConfig();
			loadSQMFilterConfig();
			loadCMPolicy();
			loadUIConfig();
			loadRTNConfig();
			loadRTNSettings();
			loadAccurisConfig();
			if(loadDirectory)
			{
				// A failed directory load returns early and skips network assess, INR, pre-auth,
				// auth records and VPN. Those holders stay empty and mValid stays false.
				if(!loadDirectories(isCompressedDirectory))
				{
					return;
				}	
			}
			else
			{
			    mDirectoryXmlList.addAll(WifiNetworkHelper.getInstance(mContext).getDirectoryXmlList());
			}
			loadNetworkAssessConfig(); 
            loadINRConfig();
            loadPreAuthConfig();
			// This runs after the directories and other files have loaded, and receives this
			// instance's base path, which may be the Profile or the Profile_update directory.
			AuthNetworkRecordBuilder.init(mConfigPath);
			// loadVpnConfig passes this instance to VpnConfig, so it runs last, after the other
			// holders are populated.
			loadVpnConfig();
			
			mValid = true;
		} catch (FileNotFoundException ex) {
			Log.e(TAG, "File not found: " + ex.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, "failed to load XML configuration files: " + ex.getMessage());
			ex.printStackTrace();
		} 
	}
	
	/**
	 * A null stream is accepted, and an IOException from close is logged rather than thrown. That
	 * lets it be used in finally blocks without replacing an exception already in flight.
	 */
	public static void close(InputStream fis) {
		try {
			if (fis != null) fis.close();
		} catch(IOException io) {
			Log.e(TAG, "IOException: ", io.getMessage());
		}
	}	
	
	/**
	 * Looks for <name>.zip in Profile_update, so "dir1" checks for dir1.zip there, and extracts it
	 * into that same directory. The zip is deleted after the attempt whether or not extraction
	 * succeeded. When no zip exists the result is true, so a directory file that was already
	 * extracted still passes. The lookup always uses Profile_update regardless of this instance's
	 * mConfigPath.
	 */
	private boolean extractZipedDirectory(Context context, String fileName) {
		String zipFileName = fileName + ".zip";
		boolean isExtracted = true;
		File zipedFile = new File(context.getDir("Profile_update",
				Context.MODE_PRIVATE), zipFileName);
		if (zipedFile.exists() == true) {
			Log.d(TAG,
					String.format("%s file found", zipFileName));
			Log.i(TAG,
					String.format("extracting file %s", zipFileName));
			if (ZipUtil.extractZipFile(context, "Profile_update", zipFileName,
					"Profile_update") == false) {
				Log.i(TAG,
						String.format("failed to extract %s", zipFileName));
				isExtracted = false;
			} else {
				Log.i(TAG,
						String.format("succeed to extract %s", zipFileName));
				isExtracted = true;
			}
			zipedFile.delete();
		} else {
			Log.i(TAG,
					String.format("%s not found", zipFileName));
		}
		return isExtracted;
	}

	/**
	 * True only after a complete loadConfig run.
	 */
	public boolean isValid(){
		return mValid;
	}
	
	public boolean isAccurisExtensionValid() {
		return mIsAccurisExtensionValid;
	}
	
	public String getTitle() {
		
		return mUiconfigXml.getTitle();
	}
	
	public String getNetworkAlertMessage() {
		return mUiconfigXml.getNetworkAvailableMessage();
	}
	
	/**
	 * The SQM URLs are passed through ServerConfig.route before being returned, while the other
	 * URL getters return the builder's value unchanged.
	 */
	public String getSqmConnectionUrl() {
		return ServerConfig.route(mServiceInterfaceXml.getSqmConnectionUrl());
	}
	
	public String getSqmFalsePositiveUrl() {
		return ServerConfig.route(mProfileBuilder.getSQMFalsePositiveURL());
	}
	
	public String getSqmFhisUrl() {
		return ServerConfig.route(mServiceInterfaceXml.getSqmFhisUrl());
	}

	public String getSqmClientUrl() {
		return ServerConfig.route(mProfileBuilder.getSQMClientURL());
	}
	
	public String getProfileFinderURL() {
		return mProfileBuilder.getProfileFinderURL();
	}
	
	public String getLoginURL() {
		return mProfileBuilder.getLoginURL();
	}
	
	public String getUpdateURL() {
		return mProfileBuilder.getUpdateURL();
	}
	
	public String getActivationConfirmURL(){
		return mProfileBuilder.getActivationRecordPostURL();
	}
	
	public String getAuthorizationUrl(){
		return mProfileBuilder.getAuthorizationURL();
	}
	
	/**
	 * An unknown directory id gives false rather than an error.
	 */
	public boolean isDirUsidEnabled(String dirId) {
		IpassDirectoryRecord rec = mEngineXml.getDirInfo(dirId);
		return rec != null ? rec.isUsidEnabled() : false;
	}
	
	/**
	 * A non-empty per-directory auth format wins, and otherwise the account-wide format is used.
	 * For example, a record with an empty format for directory "10" falls back to
	 * mAccountsXml.getAuthFormat().
	 */
	public String getAuthFormat(String dirId) {
		IpassDirectoryRecord rec = mEngineXml.getDirInfo(dirId);
		return (rec != null && rec.getAuthFormat() != null && rec.getAuthFormat().length() > 0)
				? rec.getAuthFormat() 
				: mAccountsXml.getAuthFormat();
	}
	
	public boolean isACAEnaledInAccounts() {
		return mAccountsXml.getIsAcaEnabled();
	}
	
	/**
	 * Null or empty ids and ids that ThemisUtil does not recognize as Themis ids are looked up in
	 * the engine XML. Themis ids are served from the static map, which is shared by all instances.
	 */
	public IpassDirectoryRecord getDirectoryRecord(String dirId) {
		if(StringUtil.isNullOrEmpty(dirId) || !ThemisUtil.isThemisAuthDirectoryId(dirId)){
			return mEngineXml.getDirInfo(dirId);
		}
		return getThemisDirectoryNetworkRecord(dirId);
	}
	
	/**
	 * Method to get DirectoryNetworkRecord for a network which will be created in themis module.
	 * Here every network will have the same record. Only the DirectoryId will change.
	 * @param dirId
	 * @return
	 */
	private IpassDirectoryRecord getThemisDirectoryNetworkRecord(String dirId){
		
		// The map is filled lazily on first use. An id that passes the Themis check but is not one
		// of the three keys still returns null.
		if(mThemisRecordMap.size() == 0){
			createThemisDirectoryNetworkRecord();
		}
		return mThemisRecordMap.get(dirId);
	}
	
	/**
	 * Builds three records that differ only in their directory id, all using the same icon name
	 * and with auto-connect enabled. They are stored in the static map under those same ids.
	 */
	private static void createThemisDirectoryNetworkRecord() {
		IpassDirectoryRecord themisDirectoryNetworkRecord = new IpassDirectoryRecord(
				"-108",
				"", "", "",
				"themis_unknown_icon", true, "",
				false, EngineXml.DirectoryACValues.DIR_AC_ENABLED);
		mThemisRecordMap.put("-108",
				themisDirectoryNetworkRecord);
		
		IpassDirectoryRecord themisDirectoryNetworkRecord1 = new IpassDirectoryRecord(
				"-109", "",
				"", "", "themis_unknown_icon",
				true, "",
				false, EngineXml.DirectoryACValues.DIR_AC_ENABLED);
		mThemisRecordMap.put("-109",
				themisDirectoryNetworkRecord1);
		
		IpassDirectoryRecord themisDirectoryNetworkRecord2 = new IpassDirectoryRecord(
				"-111", "",
				"", "", "themis_unknown_icon",
				true, "",
				false, EngineXml.DirectoryACValues.DIR_AC_ENABLED);
		mThemisRecordMap.put("-111",
				themisDirectoryNetworkRecord2);
	}
	
	public String getDialerIdUrl() {
		return mProfileBuilder.getDialerIdURL();
	}
	
	public String getDSRegistrationUrl() {
		return mProfileBuilder.getDSRegistrationURL();
	}

	public boolean isReplaceProfileEnabled() {
		return mProfileXml.isReplaceProfileEnabled();
	}
	
	public String getEmailSendTo() {
		return mEngineXml.getEmailSendTo();
	}
	
	public boolean isAllowDefaultEmailText() {
		return mEngineXml.isAllowDefaultEmailText();
	}
	

	public String getEmailTextResourceId() {
		return mEngineXml.getEmailTextResourceId();
	}
	
	public String getEmailText() {
		return mEngineXml.getEmailText();
	}
	
	public String getProfileID() {
		return mProfileBuilder.getProfileID();
	}
	
	public String getProfileVersion() {
		return mProfileXml.getVersion();
	}
	public String getCompanyID() {
		return mProfileBuilder.getCompanyID();
	}
	public String getActivationServerURL() {
		return mProfileBuilder.getActivationServerURL();
	}
	
	public String  getSdkActivationServerURL() {
		return mProfileBuilder.getSdkActivationServerUrl();
	}
	
	public String getCredentialsCheckURL() {
		return mProfileBuilder.getCredentialsCheckURL();
	}
	
	public String getDynamicCodeValidationURL() {
		return mProfileBuilder.getDynamicCodeActivationURL();
	}
	
	public String getCfcRegistrationCheckURL() {
		return mProfileBuilder.getCfcRegistrationCheckURL();
	}
	
	public String getACAMigrationURL() {
		return mProfileBuilder.getACAMigrationURL();
	}
	
	public String getAcaReissueURL(){
		return mProfileBuilder.getACACredReissueURL();
	}
	
	public String getGcmRegistrationURL() {
		return mProfileBuilder.getGcmRegistrationPostURL();
	}
	
	public String getGcmAcknowledgmentURL() {
		return mProfileBuilder.getGcmAcknowledgmentPostURL();
	}

	public String getBlackListURL() {
		return mProfileBuilder.getBlackListURL();
	}
	
	public String getWhiteListURL() {
		return mProfileBuilder.getwhiteListURL();
	}
	
	/**
	 * These are the directory records declared in the engine file. getDirectoryXmlList instead
	 * returns the parsed directory contents built by loadConfig.
	 */
	public ArrayList <IpassDirectoryRecord> getDirectoryList() {
		return mEngineXml.getDirectoryList();
	}
	
	public ArrayList <DirectoryXml> getDirectoryXmlList() {
		return mDirectoryXmlList;
	}

	/**
	 * Builds the update request by appending fragments to the service-interface base URL. Two
	 * directories with ids 10 and 20 at versions 3 and 1 add
	 * "&phonebookid=10.V3&phonebookid=20.V1". The policy, contract, notification, pre-auth and
	 * FHIS fragments are appended exactly as their sources return them. Any exception, including a
	 * null callback, is logged and yields an empty string rather than a partial URL.
	 */
	public String getUpdateUrl(String clientId, IProvisionMangerCallback callback) {
		
		String updateUrl = "";
		try
		{
			// add connections phonebook info
			String directoryList = "";
			if (mDirectoryXmlList != null) {
				for (DirectoryXml dir : mDirectoryXmlList) {
					directoryList += "&phonebookid=" + dir.getId() + ".V" + dir.getVersion();
				}
			} else {
				Log.e(TAG, "mDirectoryXmlList is null");
			}
	
			//CMPolicy id list
			String policyIdsList = CMPolicyManager.getInstance().getPolicyIds();
			
			//ACA Contract Id
			String contractId = AuthNetworkRecordBuilder.getInstance().getContractId();
			
			//global notifications version
			String globalNotificationsId = callback.getNotificationsVersion();
			
			//Prechecks version
			String preAuthVersion = PreAuthXml.getVersion(mContext, EnumFileLocation.AppProfile);
			
			//FHIS version
            String fhisVersion = FHISDBHelper.getInstance(mContext).getVersion();
            Log.d(TAG, "fhisVersion=", fhisVersion);
			// The base URL takes the profile id, version and test flag from the profile XML, not
			// from the builder.
			updateUrl = mServiceInterfaceXml.getUpdateUrl(clientId, mProfileXml.getProfileId(), mProfileXml.getVersion(), mProfileXml.isTestProfile()) + 
					directoryList + 
					policyIdsList + 
					contractId + 
					globalNotificationsId +
					preAuthVersion +
		            fhisVersion;
	
		} catch (Exception ex)
		{
			Log.e(TAG, "Exception occured in getUpdateUrl " + ex);
		}

		return updateUrl;
	}
	
	public boolean isTestProfile() {
		return mProfileXml.isTestProfile();
	}
	
	public String getCustomerAuthPrefix() {
		return mAccountsXml.getPrefix();
	}

	public boolean getIsPreAuthValidationEnabled() {
		return mAccountsXml.getIsPreAuthValidationEnabled();
	}
	
	public String getSplashScreen() {
		return mUiconfigXml.getSplashScreen();
	}
	/*
	 * @returns the iPass network icon
	 */
	public String getiPassNetworkIcon() {
		return "ipass.png";
	}
	
	public String getAppName() {
		return mUiconfigXml.getTitle();
	}
	/*
	 * @return logo image name
	 */
	public String getLogoImage() {
		if(mUiconfigXml== null)
			return "";
		else
			return mUiconfigXml.getLogoImage();
	}

	/**
	 * The engine's AmIOn entries are used when present. When the engine returns an empty list, one
	 * entry from AppParams is added to that list; when it returns null, a new list holding that
	 * entry is returned. The caller therefore always gets at least one entry.
	 */
	public ArrayList <AmIOnEntry> getAmIOnList() {
		ArrayList <AmIOnEntry> amIOnList = mEngineXml.getAmIOnList();
		
		if (amIOnList != null) {
			if (amIOnList.size() == 0) {
				amIOnList.add(getAmIOnFromAppParams());
			}
		} else {
			amIOnList = new ArrayList <AmIOnEntry>();
			amIOnList.add(getAmIOnFromAppParams());
		}
		
		return amIOnList;
	}

	/**
	 * The URL and expected response come from AppParams, and the user agent is
	 * Constants.USER_AGENT.
	 */
	private AmIOnEntry getAmIOnFromAppParams() {
		String url = AppParams.getAmIOnUrl();
		String response = AppParams.getAmIOnResponse();
		AmIOnEntry amIonEntry = new AmIOnEntry(url, response, Constants.USER_AGENT);
		return amIonEntry;
	}
	public String getHotspotFinderUrl() {
		return mEngineXml.getHotspotFinderUrl();
	}

	public AccountsXml getAccounts() {
		return mAccountsXml;
	}
	/**
	 * This method provides Accounts Localized Xml File
	 * @return
	 */
	public LocalizerXML getLocalize(){
		return mLocalizerXML;
	}
    /**
     * This method provides Signal Threshold Config Xml File
     * @return
     */
	public SignalThresholdConfig getSignalThresholdConfig(){
		return mSignalThresholdCfg;
	}
	
	public ContactInfoConfig getContactInfoConfig(){
		return mContactInfoConfig;
	}
	
	public SQMFiltersParser getSQMFilterConfig(){
		return mSQMFiletrParser;
	}
	
	public CMPolicyXml.CMPolicy getCMPolicy(String ssid) {
		return mCmPolicyXml.getCMPolicy(ssid);
	}

	/**
	 * Base directory for this instance with a trailing slash, either Profile or Profile_update.
	 * All relative lookups in makeConfigPath start from it.
	 */
	private String mConfigPath;
	private boolean mValid;
	/**
	 * Stays false until loadAccurisConfig runs, and is reset to false only when reading the
	 * Accuris file throws.
	 */
	private boolean mIsAccurisExtensionValid;
	/**
	 * Records whether the Accuris parameters file was found in the Custom directory, independently
	 * of whether it parsed.
	 */
	private boolean mIsAccurisFilePresent;
	private UIConfigXml mUiconfigXml;
	private CMPolicyXml mCmPolicyXml;
	private RTNConfigXml mRTNConfigXml;
	private RTNSettingXml mRTNSettingXml;
	private EngineXml mEngineXml;
	private ProfileXml mProfileXml;
	private ProfileBuilder mProfileBuilder;
	private AccountsXml mAccountsXml;
	private ServiceInterfaceXml mServiceInterfaceXml;
	/**
	 * Directory contents parsed from the directory XML files or taken from the database. Entries
	 * that fail isValid are left out.
	 */
	private ArrayList<DirectoryXml> mDirectoryXmlList;
	private ConnectionsProfilerXml mConnectionProfiler;
	private NetworkAssessConfigXml mNetworkAssessConfigXml;
	private AccurisParamsXml mAccurisParamsXml;
	private INRConfigXml mINPRConfig;
	private INRResourcesXml mINPResourcesConfig;
	/**
	 * Records which bundled sub-store supplied the INR config, so the locale listener reloads the
	 * message resources from the same place. It stays None if no INR config was found, and then
	 * the message reload is skipped.
	 */
	EnumSubStore mINRSubStore = EnumSubStore.None;
	private PreAuthXml mPreAuthXml;
	private LocalizerXML mLocalizerXML; 
	private ContactInfoConfig mContactInfoConfig;
	private SignalThresholdConfig mSignalThresholdCfg;
	private SQMFiltersParser mSQMFiletrParser;
	/**
	 * Kept in memory only and starts false on each new instance. While it is set, isAutoConnect
	 * returns false before any other setting is consulted.
	 */
	private boolean mSessionACDisabled;
	private VpnConfig mVpnConfig;
	
	/**
	 * Takes effect only when no accounts object exists. After loadConfig has run, loadBasicConfig
	 * has already set one.
	 */
	public void setAccounts(AccountsXml acctXml) {
		if(mAccountsXml == null) {
			mAccountsXml = new AccountsXml();
			mAccountsXml = acctXml;
		}
	}
	
	public String getPlatform() {
		return mProfileXml.getPlatform();
	}
	
	public String getPlatformVersion() {
		return mProfileXml.getPlatformVersion();
	}
	
	public boolean hasForceAutoConnectDir() {
		return mEngineXml.hasForceAutoConnectDirectory(); 
	}

	public boolean isMobileSQMEnabled() {
		return mEngineXml.getMobileSQMEnabled();
	}
	
	public boolean isAccurisFilePresent(){
		return mIsAccurisFilePresent;
	}
	
	public String getSmsCode() {
		return mAccurisParamsXml.getSmsCode();
	}

	public String getHost() {
		return mAccurisParamsXml.getHost();
	}

	public String getRealm() {
		return mAccurisParamsXml.getRealm();
	}
	
	public String getUserAgent() {
		return mAccurisParamsXml.getUserAgent();
	}
	
	public String getProductUrl() {
		return mAccurisParamsXml.getProductUrl();
	}
	
	public String getServiceName() {
		return mAccurisParamsXml.getServiceName();
	}
	
	/**
	 * The RTN config file from Custom takes precedence, and the builder's value is used only when
	 * that field is null or empty. getRtnEcdhKeyExchangeUrl and getCdbUploadUrl follow the same
	 * fallback.
	 */
	public String getRTNHostNameSuffix() {
		String hostNameSuffix = mRTNConfigXml.getHostNameSuffix();
		if(StringUtil.isNullOrEmpty(hostNameSuffix)) {
			hostNameSuffix = mProfileBuilder.getRtnDnsHostName();
		}
		return hostNameSuffix;
		
	}
	
	public int getRTNDNSResponseTimeout() {
		return mRTNConfigXml.getDNSResponseTimeout();
	}
	
	public String getRtnEcdhKeyExchangeUrl() {
		String keyExchangeUrl = mRTNConfigXml.getRtnEcdhKeyExchangeUrl();
		if(StringUtil.isNullOrEmpty(keyExchangeUrl)) {
			keyExchangeUrl = mProfileBuilder.getRtnKeyExchangeUrl();
		}
		return keyExchangeUrl;
	}
	
	public String getKronosEcdhKeyExchangeUrl() {
		return mProfileBuilder.getKronosKeyExchangeUrl();
	}
	
	public String getKronosRestAPQueryApi() {
		return mProfileBuilder.getKronosRestAPQueryApi();
	}
	public String getCdbUploadUrl() {
		String cdbUploadUrl = mRTNConfigXml.getCdbUploadUrl();
		if (StringUtil.isNullOrEmpty(cdbUploadUrl)) {
			cdbUploadUrl = mProfileBuilder.getCdbUploadUrl();
		}
		return cdbUploadUrl;
	}
	
	public String getDefaultHotspotHostname() {
		return mProfileBuilder.getDefaultHSFHostname();
	}
	
	public String getHotspotHostname() {
		return mEngineXml.getHotspotHostname();
	}
	
	public String getHotspotWebBasedUrl() {
		return mEngineXml.getHotspotWebBasedUrl();
	}
	
	public boolean getProfileUSIDEnabled() {
		return mEngineXml.getProfileUSIDEnabled(); 
	}
	
	public boolean getProfileISEELSupported() {
		return mEngineXml.getProfileISEELSupported();
	}

	public void setProfileISEELSupported(boolean profileISEELSupported) {
		mEngineXml.setProfileISEELSupported(profileISEELSupported);
	}
	public String getISEELKeyVersion() {
		return mEngineXml.getISEELKeyVersion();
	}
	
	public String getISEELPublicKey() {
		return mEngineXml.getISEELPublicKey();
	}

	public String getISEELAlgorithm() {
		return mEngineXml.getISEELAlgorithm();
	}
	
	public String getISEELVerificationURL() {
		return mProfileBuilder.getISEELVerificationURL();
	}

	public String getTokenValidationURL() {
		return mProfileBuilder.getTokenValidationURL();
	}
	
	//getIsRTNDisabled(), this method returns the RTN state.
	public boolean getIsRTNDisabled() {
		UserPref uPref = UserPref.getInstance(mContext);
		int rtnEnableState = uPref.getRTNEnableState();
		boolean state;
		switch(rtnEnableState){
		case 0:
			state = true;
			break;
		case 1: 
			state = false;
			break;
		default:
			state = mRTNSettingXml.isRTNDisabled();
			break;	     	
		}
		return state;
	}
	
	public ConnectionsProfilerXml getConnectionProfiler() {
		return mConnectionProfiler;
	}
	
	public NetworkAssessConfigXml getNetworkAssessConfigXml()	{
		return mNetworkAssessConfigXml;
	}
	
	public String getSqmConnectionQualityUrl() {
		return ServerConfig.route(mProfileBuilder.getSQMConnectionQualityURL());
	}

	/*
	 * Return true/false based on the auto connect settings.
	 * It is assumed that auto connect is enabled for WiFi for this check.
	 * Checking whether there is any global session based admin override
	 * for the auto connect functionality.
	 */
	public boolean isAutoConnect() {
		
		boolean autoConnect = false;
		
		UserPref uPref = UserPref.getInstance(mContext);
		
		/*
         * If autoconnect is disabled for the session, there is no need to query the other parameters.
		 */
		if(isSessionAutoConnectDisabled()) {
			return autoConnect;
		}
		
		if(mEngineXml.isAutoConnectAdminCotrolled()) {
			
			autoConnect = mEngineXml.isWifiAutoConnectEnabled();
			
			if(!mEngineXml.showAutoConnectForWiFi()){
				uPref.removeAutoconnectPref();
				return autoConnect;
			}
			
			if(uPref.autoConnectPrefExists()) {
				autoConnect = uPref.isAutoconnect();
				return autoConnect;
			}
			return autoConnect;
		} 
		
		autoConnect = uPref.isAutoconnect();
		return autoConnect;

	}
	
	
	/*
	 * Return true/false based on whether it is possible to show the auto connect control.
	 * This will be because it is both configured in the profile to display and the auto connect
	 * is enabled in WiFi.
	 */
	public boolean showAutoConnect() {
		
		// Both the build-time resource flag and the engine's per-profile flag must be true.
		boolean showAutoConnectControl = mContext.getResources().getBoolean(R.bool.show_auto_connect_control);
		
		return showAutoConnectControl && mEngineXml.showAutoConnectForWiFi();
		
	}

	/*
    * Return true/false based on the save password setting that is in the profile.
    * Returns true if no accounts are loaded.
    */
	public boolean getRememberPassword() {
		// This calls getAccounts instead of reading the field, and an instance with no accounts
		// allows saving passwords.
		AccountsXml acct = getAccounts();
		boolean savePwdAllowed = true;
		if (acct != null) {
			savePwdAllowed = acct.allowEditCache();
		}
		return savePwdAllowed;
	}
	
	/*
	 * Gives whether the manual run test option needs to be enabled.
	 */
	public boolean isManualQualityTestAllowed(){
		return mConnectionProfiler.isManualTestEnabled();
	}

	/*
	 * Return the Profile file path 
	 */
	public static String getProfilePath() {

		return (mProfileDirHndl != null) ? mProfileDirHndl.toString() : null;

	}
	
	public boolean isDirAutoConnectEnabled() {
		return mEngineXml.isWifiAutoConnectEnabled();
	}
	
	public boolean isAdminControlledAutoConnect() {
		return mEngineXml.isAutoConnectAdminCotrolled();
	}
	
	/**
	 * The record is resolved through the main singleton, not this object, so on the update
	 * instance it reflects the live configuration. Any auto-connect value other than
	 * DIR_NO_AUTOCONNECT counts as defined, and a missing record counts as undefined.
	 */
	public boolean isDirAutoConnectDefined(WiFiNetwork net) {
		boolean dirAutoConnect = false;
		IpassDirectoryRecord dirRec = Config.getInstance(mContext).getDirectoryRecord(net.getDirID());
		if(dirRec != null) {
			Log.i(TAG, "Directory auto connect type is " + dirRec.getDirAutoConnect());
			dirAutoConnect = dirRec.getDirAutoConnect().equals(EngineXml.DirectoryACValues.DIR_NO_AUTOCONNECT) ? false : true;
		}
		return dirAutoConnect;
	}
	
	
	/**
	 * Stricter than isDirAutoConnectDefined: only DIR_AC_ENABLED yields true. It also resolves the
	 * record through the main singleton.
	 */
	public boolean isAutoConnectEnabledinDir(WiFiNetwork net) {
		boolean dirAutoConnect = false;
		IpassDirectoryRecord dirRec = Config.getInstance(mContext).getDirectoryRecord(net.getDirID());
		if(dirRec != null) {
			dirAutoConnect = dirRec.getDirAutoConnect().equals(EngineXml.DirectoryACValues.DIR_AC_ENABLED);
		}
		return dirAutoConnect; 
	}
	
	@Override
	public String toString() {
		// An invalid instance prints only the header, so none of the getters below run against
		// holders that may not have loaded.
		if (mValid == false)
			return "### Config (not valid)\n";
		
		StringBuffer s = new StringBuffer();
		s.append("### Config\n");		
		s.append("getCompanyID=" + (StringUtil.isNullOrEmpty(getCompanyID()) ? "" : getCompanyID().toString()) + "\n");
		s.append("getAmIOnList=" + getAmIOnList().toString() + "\n");
		s.append("getAppName=" + getAppName() + "\n");
		s.append("getCustomerAuthPrefix=" + getCustomerAuthPrefix() + "\n");
		s.append("getDialerIdUrl=" + getDialerIdUrl() + "\n");
		s.append("getDSRegistrationUrl=" + getDSRegistrationUrl() + "\n");
		s.append("getHotspotFinderUrl=" + getHotspotFinderUrl() + "\n");
		s.append("getiPassNetworkIcon=" + getiPassNetworkIcon() + "\n");
		s.append("getSplashScreen=" + getSplashScreen() + "\n");
		s.append("getSqmClientUrl=" + getSqmClientUrl() + "\n");
		s.append("getSqmConnectionUrl=" + getSqmConnectionUrl() + "\n");
		s.append("getTitle=" + getTitle() + "\n");
		s.append("isTestProfie=" + (isTestProfile() ? "true" : "false") + "\n");
		s.append("isValid=" + (isValid() ? "true" : "false") + "\n");
		return s.toString();
	}

	public List<String> getPolicyFilesList(){
		return mEngineXml.getPolicyFilesList();
	}

	/**
	 * Both the accounts setting that allows cached edits and the engine's credentials-check flag
	 * must be true.
	 */
	public boolean isCheckCredEnabled() {
		boolean isCheckCredConfigEnabled = mEngineXml.getCredentialsCheck();
		return getAccounts().allowEditCache() && isCheckCredConfigEnabled;
	}
	
	public void disableSessionAutoConnect(boolean isDisabled) {
		mSessionACDisabled = isDisabled;
	}

	public boolean isSessionAutoConnectDisabled() {
		return mSessionACDisabled;
	}
	
	/**
	 * Expects a full path without extension, such as the value from makeConfigPath for Custom
	 * "Help". For locale fr_CA it first checks "<path>-fr-CA.xml". If that file is missing it
	 * returns "<path>-fr-FR.xml" without checking that the second file exists, so callers must
	 * test it themselves. An empty or null name returns null.
	 */
	public String getLocalizedResource(String resourceFileName){
		
		String localeData = null;
		String resourceFileNameWithLocale = null;
		String xmlFile = null;
	
		try {
			if(!StringUtil.isNullOrEmpty(resourceFileName)) {
				String localedata = Locale.getDefault().toString();
				localeData = localedata.replace("_", "-");
				resourceFileNameWithLocale = resourceFileName + "-" + localeData + ".xml";
				File file = new File(resourceFileNameWithLocale);
				if(!file.exists()) {
					Log.i(TAG, resourceFileNameWithLocale + " Not present");
					String language = Locale.getDefault().getLanguage();
					if(language.equalsIgnoreCase("en"))
						localeData = language + "-US";
					else if(language.equalsIgnoreCase("ja"))
						localeData = language + "-JP";
					else
						localeData = language + "-" + language.toUpperCase(Locale.ENGLISH);
							resourceFileNameWithLocale = resourceFileName + "-" + localeData + ".xml";
							xmlFile = resourceFileNameWithLocale;

				} else {
					xmlFile = resourceFileNameWithLocale;
				}
			} else {
				Log.i(TAG, "loadLocalizeResource: Resource file is Not specified");
			}
		} catch (Exception ex) {
			if(ex!=null)
				Log.e(TAG, "failed to find device's localdata: "+ ex.getMessage());
		}
		
		return xmlFile;
	}
	
	/**
	 * This method utilizes Queue for storing parsed elements of Help file. 
	 * It also makes use of getParsedHelpContent used to load Default help file if localized one is not available
	 * @return List of parsed elements of Help file
	 */
	public List<FAQ> getParsedHelpContent(Context context){
		
		boolean defaultHelpRequired = false;
		return getParsedHelpContent(context, defaultHelpRequired);
	}
	
	/**
	 * This method utilizes Queue for storing parsed elements of Help file
	 * @param defaultHelpRequired this parameter will be used to load Default help file if localized one is not available
	 * @return List of parsed elements of Help file
	 */
	private List<FAQ> getParsedHelpContent(Context context, boolean defaultHelpRequired) {
	
		HelpXml helpXml = new HelpXml();
		List<FAQ> helpList = new ArrayList<FAQ> ();
		
		String file = "";
		boolean checkDefaultHelpFile = true;
		List<String> paths = new ArrayList<String>();
		paths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.None, "Help"));
		paths.add(makeConfigPath(EnumLocation.Profile, EnumSubStore.None, "Help"));
		
		for (String path : paths) {
				if(defaultHelpRequired) {
					file = loadDefaultHelpResource(path);
					checkDefaultHelpFile = false;
				} else {
					file = getLocalizedResource(path);
				}
				if(file == null){
					continue;
				}
				File helpFile = new File(file);
				if(!helpFile.exists()){
					continue;
				} else {
					parseFile(file, helpXml);
					checkDefaultHelpFile = false;
					//Break the here if helpFile found in Custom/ Profile directory of App.
					break; 
				}
		}
		
		// The pairs from phase one are drained into the result before phase two adds more content
		// to the same parser.
		addHelpToQueue(helpList, helpXml);
		
		paths.clear();
		paths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.PartnerConfig, "PartnerHelp"));
		paths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.PartnerConfig, "PartnerHelp"));
		// Branded apps search only the partner help, plus the bundled global help when the
		// iscore_brand resource is set. Unbranded apps also search the OM config help files in
		// Custom and in the bundle.
		if (!Util.isBranded(context)) {
			paths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.OmConfig, "PartnerHelp"));
			paths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.OmConfig, "GlobalHelp"));
			paths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmConfig, "GlobalHelp"));
			paths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
		} else {
			boolean showfaq = mContext.getResources().getBoolean(R.bool.iscore_brand);
			if(showfaq) {
				paths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
			}
		}
		
		for (String fileName : paths) {
				if(defaultHelpRequired) {
					fileName = loadDefaultHelpResource(fileName);
					checkDefaultHelpFile = false;
				} else {
					fileName = getLocalizedResource(fileName);
				}
				File helpFile = new File(fileName);
				if(!helpFile.exists()){
					continue;
				} else {
					parseFile(fileName, helpXml);
					checkDefaultHelpFile = false;
					//Break the here if helpFile found in Bundle/partnerconfig  directory of Branded OR Bundle/omclientconfig directory if Genplat App.
					break; 
				}
		}
		
		// When this is true, no file was found in either phase, so the whole search is repeated
		// with the en-US names and that result replaces the list.
		if(checkDefaultHelpFile) {
			helpList = getParsedHelpContent(context, checkDefaultHelpFile);
		} else 
			addHelpToQueue(helpList, helpXml);
		
		return helpList;
	}
	
	/**
	 * Profile and SdCard_OMDir return at once and ignore zipStore. For example, Profile with
	 * "Help" gives mConfigPath plus "Help". Custom and Bundle combine a base directory with the
	 * sub-store folder. For example, Custom with OmConfig and "GlobalHelp" gives mConfigPath plus
	 * "Custom/omconfig/GlobalHelp". An empty file name yields the directory path ending in a
	 * separator, which is how findConfigFile uses it.
	 */
	public String makeConfigPath(EnumLocation loc, EnumSubStore zipStore, String file) {
		String basePath = "";
		String res = "";
		
		switch (loc) {
		case Bundle:
			basePath = mContext.getDir("bundle", Context.MODE_PRIVATE).getPath() + File.separatorChar;
			break;
		case Profile:
			res = mConfigPath + file;
			return res;
		case Custom:
			basePath = mConfigPath + "Custom" + File.separatorChar;
			break;
		case SdCard_OMDir:
			res = Constants.OM_DIR + file;
			return res;
		default:
			break;
		}
		
		switch (zipStore) {
		case OmClientConfig:
			res = basePath + "omclientconfig" + File.separatorChar + file;
			break;
		case OmConfig:
			res = basePath + "omconfig" + File.separatorChar + file;
			break;
		case PartnerConfig:
			res = basePath + "partnerconfig" + File.separatorChar + file;
			break;
		case None:
			res = basePath + file;
			break;
		default:
			break;
		}
		
		return res;
	}
	
	/**
	 * The order of the given locations is the search priority, and the first directory that holds
	 * a matching file wins. The result is null when none does. A location with no mapping
	 * contributes an empty search path.
	 */
	public File findConfigFile(EnumFileLocation[] locs, OMFilename filename) {
		File res = null;
		LinkedList<String> searchPaths = new LinkedList<String>();
		
		for (EnumFileLocation loc : locs) {
			String path = "";
			switch (loc) {
			case AppBundle_OmClientConfig:
				path = makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "");
				break;
			case AppBundle_OmConfig:
				path = makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmConfig, "");
				break;
			case AppBundle_PartnerConfig:
				path = makeConfigPath(EnumLocation.Bundle, EnumSubStore.PartnerConfig, "");
				break;
			case AppProfile:
				path = makeConfigPath(EnumLocation.Profile, EnumSubStore.None, "");
				break;
			case AppProfile_Custom:
				path = makeConfigPath(EnumLocation.Custom, EnumSubStore.None, "");
				break;
			case AppProfile_OmConfig:
				path = makeConfigPath(EnumLocation.Custom, EnumSubStore.OmConfig, "");
				break;
			case AppProfile_PartnerConfig:
				path = makeConfigPath(EnumLocation.Custom, EnumSubStore.PartnerConfig, "");
				break;
			case SdCard_OMDir:
				path = makeConfigPath(EnumLocation.SdCard_OMDir, EnumSubStore.None, "");
				break;
			default:
				break;
			}
			searchPaths.add(path);
		}
		
		for (String path: searchPaths) {
			res = filename.searchIgnoringExtnCase(path);
			if (res != null) {
				Log.i(TAG, "File found: " + filename + " at: " + res.getPath());
				break;
			}
		}
		return res;
	}
	
	
	/**
	 * @param mFileName
	 * @param helpXml 
	 */
	private void parseFile(String mFileName, HelpXml helpXml) {
		FileInputStream fis = null;
		try {
			if(mFileName == null) {
				Log.e(TAG, "file not defined: " + mFileName);
				return;
			}
			fis = new FileInputStream(mFileName);
			if(helpXml != null) {
				helpXml.setFileName(mFileName);
				helpXml.readXML(fis);
			} else {
				Log.e(TAG, helpXml + "file not defined");
			}
		} catch (Exception ex) {
			Log.e(TAG, "failed to load: " + mFileName +  ex.getMessage());
		} finally {
			Config.close(fis);
		}
	}
	
	/**
     * This method go through all possible Help files on the device and return true if any of them is present
     * @return true if any Help file is present on device
	 */
	public boolean helpFileExists(){
		boolean helpExists = false;
		
		List<String> searchPaths = new ArrayList<String>();
		searchPaths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.None, "Help"));
		searchPaths.add(makeConfigPath(EnumLocation.Profile, EnumSubStore.None, "Help"));
		searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.PartnerConfig, "PartnerHelp"));
		if (!Util.isBranded(mContext)) {
			searchPaths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.OmConfig, "GlobalHelp"));
			searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmConfig, "GlobalHelp"));
			searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
		} else {
			boolean showfaq = mContext.getResources().getBoolean(R.bool.iscore_brand);
			if(showfaq) {
				searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
			}
		}
		
		String fileName = "";
		for (String path: searchPaths) {
			fileName = getLocalizedResource(path);
			File helpFile = new File(fileName);
			if(helpFile.exists()){
				helpExists = true;
				break;
			}
		}
		
		if(!helpExists){
			helpExists = isDefaultHelpExists(mContext);			
		}
		return helpExists;
	}
	
	/**
	 * The queue holds alternating questions and answers, consumed two at a time. With five
	 * entries, two FAQs are added; then the third question is removed, the missing answer throws
	 * NoSuchElementException, and that question is dropped.
	 */
	private void addHelpToQueue(List<FAQ> helpList, HelpXml helpXml) {
		
		if(helpXml == null || helpList == null) {
			Log.e(TAG, "Could not find file : "+ helpXml);
			return;
		}
		Queue<String> questionAnsQueue = helpXml.getQueAnsQueue();
		try {
			while (!questionAnsQueue.isEmpty()) {
				helpList.add(new FAQ(questionAnsQueue.remove(), questionAnsQueue.remove()));
			}
		} catch (NoSuchElementException ex) {
			Log.e(TAG, "No such element found in queue : "+ ex.getMessage());
		}
	}

	/**
	 * Only the profile directory is searched. Open and parse errors pass to loadBasicConfig, which
	 * then skips the remaining basic loads.
	 */
	private void loadEngineConfig() throws Exception	{
		FileInputStream fis = null;
		try {
			
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, EngineXml.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);
			mEngineXml.readXML(fis);
			}else{
				Log.e(TAG,"File not found, fileName = " + EngineXml.FILENAME);
			}
		}
		finally
		{
			Config.close(fis);
		}
	}
	
	/**
	 * The ids are copied onto the builder after reading. When the file is missing, they come from
	 * an empty ProfileXml.
	 */
	private void loadProfile() throws Exception	{
		FileInputStream fis = null;
		try {		
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, ProfileXml.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);		
			mProfileXml.readXML(fis);
			}else{
				Log.e(TAG,"File not found, fileName = " + ProfileXml.FILENAME);
			}
		
		} finally	{
			Config.close(fis);
		}
		try	{
			mProfileBuilder.setProfileId(mProfileXml.getProfileId());
			mProfileBuilder.setCompanyId(mProfileXml.getAccountId());			
		} finally {
			//if we failed here there is nothing we can do. Might as well throw an exception
		}
	}
	
	/**
	 * After parsing, four URLs are copied onto the builder so its getters can serve them. The
	 * value from getSqmUrl becomes the builder's false-positive URL.
	 */
	private void loadServerInterfaceConfig() throws Exception	{
		FileInputStream fis = null;		
		try {		
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, ServiceInterfaceXml.FILENAME);
			
			if(file != null){
			
			fis = new FileInputStream(file);
			mServiceInterfaceXml.readXML(fis);
			}else{
				Log.e(TAG,"File not found, fileName = " + ServiceInterfaceXml.FILENAME);
			}
		
		} finally	{
			Config.close(fis);
		}
		try	{
			
			String url = mServiceInterfaceXml.getSqmClientUrl();
			mProfileBuilder.setSQMClientURL(url);
			url = mServiceInterfaceXml.getSqmConnectionQualityUrl();
			mProfileBuilder.setSQMConnectionQualityURL(url);
			url = mServiceInterfaceXml.getSqmUrl();
			mProfileBuilder.setSQMFalsePositiveURL(url);
			url = mServiceInterfaceXml.getISEELVerificationURL();
			mProfileBuilder.setISEELVerificationURL(url);
		} finally {
			//if we failed here there is nothing we can do. Might as well throw an exception
		}
	}
		
	/**
	 * With auto-assigned credentials, the file's values are not used directly. Instead, the
	 * existing accounts object is configured from a derived prefix flag, a remembered-domain flag,
	 * the pre-auth flag, the auth format and the resource name. The ACA flag is taken from the
	 * file only when the credential type is ACA_MIGRATED. Otherwise the parsed file replaces the
	 * accounts object.
	 */
	private void loadAccounts() throws Exception {
		
		AccountsXml accountsXml;
		accountsXml = readAccountsXml();
		if(UserPref.getInstance(mContext).isAutoAssignedCredentials()) {
			Log.i(TAG,"AutoAssigned credentials, skipping reading of accounts xml");
			UserPref userPref = UserPref.getInstance(mContext);
			
			String prefix = accountsXml.getPrefix();
            boolean prefixConfigured = false;
            
            if(!StringUtil.isNullOrEmpty(prefix)){
            	prefixConfigured = true;
            } else {
            	prefixConfigured = false;
            }
            
            String domain = userPref.getSavedDomain();
            boolean remDom = !StringUtil.isNullOrEmpty(domain.trim());
            boolean acaEnabledInAccounts = false;
            if(UserPref.getInstance(mContext).getCredType() == EnumCredentialType.ACA_MIGRATED) {
            	acaEnabledInAccounts = accountsXml.getIsAcaEnabled();
            }
            
            boolean isRTNPreAuthEnabled = accountsXml.getIsPreAuthValidationEnabled();
            String authFormat = accountsXml.getAuthFormat();
            mAccountsXml.setUpAutoAssignedAccounts(prefixConfigured, prefix, remDom, acaEnabledInAccounts, isRTNPreAuthEnabled, authFormat, accountsXml.getResourceFilename());
    	} else {
			mAccountsXml = accountsXml;
		}

	}

	/**
	 * It does not throw; a missing or unreadable file yields an empty AccountsXml.
	 */
	private AccountsXml readAccountsXml(){
		FileInputStream fis = null;	
		AccountsXml accountXml;
		accountXml = new AccountsXml();
		try {
			
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, AccountsXml.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);
			accountXml.readXML(fis);
			}else{
				Log.e(TAG,"File not found, fileName = " + AccountsXml.FILENAME);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		finally
		{
			Config.close(fis);
		}
		return accountXml;
	}
	/**
	 * A missing policy file resets the holder. A parse failure is logged as a warning and leaves
	 * the holder in whatever state readXML reached.
	 */
	private void loadCMPolicy() {
		
		FileInputStream fis = null;
		try {
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, CMPolicyXml.FILENAME);
			
			if(file != null){
			fis = new FileInputStream(file);
			mCmPolicyXml.readXML(fis);
			}else{
				Log.i(TAG,"File not found, fileName = " + CMPolicyXml.FILENAME);
				mCmPolicyXml.reset();
			}
		}
		catch (Exception ex)
		{
			Log.w(TAG, String.format("%s not included in profile", CMPolicyXml.FILENAME));
		}
		finally
		{
			Config.close(fis);
		}

	}
	
	private void loadUIConfig()
	{
		FileInputStream fis = null;
		try {
			File file = findConfigFile(new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile
			}, UIConfigXml.FILENAME);
			
			if(file != null){
			
				fis = new FileInputStream(file);
				mUiconfigXml.readXML(fis);
			}else{
				Log.i(TAG,"File not found, fileName = " + UIConfigXml.FILENAME);
			}
		} catch (Exception ex) {
			Log.w(TAG, String.format("%s does not exist", UIConfigXml.FILENAME));
		} finally {
			Config.close(fis);
		}
	}
	
	/**
	 * Only the Custom directory is searched; when nothing is found, getRTNHostNameSuffix and the
	 * related getters fall back to the builder.
	 */
	private void loadRTNConfig() {
		FileInputStream fis = null;
		try {
				File f = findConfigFile(new EnumFileLocation[] {
						EnumFileLocation.AppProfile_Custom
				}, RTNConfigXml.RTN_CONFIG_FILENAME);
			
				if(f != null)
				{	
					fis = new FileInputStream(f);
					mRTNConfigXml.readXML(fis);			
				} else {
					Log.i(TAG,"File not found, fileName = " + RTNConfigXml.RTN_CONFIG_FILENAME);
				}
		} 
		catch(Exception e) {
			Log.e(TAG, "Error while loading RTN config");
		}
		finally {
			Config.close(fis);
		}
		return;
	}
	
	/**
	 * The external OM directory comes before Custom, so a settings file placed there overrides the
	 * profile copy.
	 */
	private void loadRTNSettings()
	{
		FileInputStream fis = null;
		try
		{
			File f = findConfigFile(new EnumFileLocation[] {
					EnumFileLocation.SdCard_OMDir,
					EnumFileLocation.AppProfile_Custom
			}, RTNSettingXml.RTN_SETTING_FILENAME);
			
			if(f != null)
			{	
				fis = new FileInputStream(f);
				mRTNSettingXml.readXML(fis);		
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error while loading RTN settings");
		}
		finally
		{
			Config.close(fis);
		}
		return;
	}
	
	
	private void loadAccurisConfig()
	{
		FileInputStream fis = null;
		try
		{
			File f = findConfigFile(new EnumFileLocation[] {
					EnumFileLocation.AppProfile_Custom
			}, AccurisParamsXml.FILENAME);
			
			// The valid flag is set before the search, so a missing file still counts as a valid,
			// absent extension. Only an exception while reading clears it.
			mIsAccurisExtensionValid = true;
			
			if(f != null)
			{
				mIsAccurisFilePresent = true;
				fis = new FileInputStream(f);
				mAccurisParamsXml.readXML(fis);			
			}
			else
			{
				mIsAccurisFilePresent = false;
				Log.i(TAG, "File not found, fileName = " + AccurisParamsXml.FILENAME + ". accuris extension not present");
			}

		}
		catch (Exception ex)
		{
			Log.e(TAG, "invalid accuris extension");
			mIsAccurisExtensionValid = false;
		}
		finally
		{
			close(fis);
		}
	}
	
	/**
	 * An engine with no directory records counts as success with an empty list. An exception, for
	 * example from a null list, is logged and reported as failure.
	 */
	private boolean loadDirectories(boolean isCompressed) {
		boolean bRet = false;
		
		try {
		if (mEngineXml.getDirectoryList().size() == 0) {
			bRet = true;
		}
		else {	
			bRet = loadDirectoryXMLs(isCompressed);
		}
		}
		catch (Exception ex) {
			Log.e(TAG, "Exception:", ex.getMessage());
		}
		return bRet;
	}
	
	/**
	 * For each engine record, optionally unzips its file, then parses mConfigPath plus the
	 * directory file name. Entries whose content fails isValid are skipped and the loop continues.
	 * A missing file, a failed unzip or a parse exception stops the loop and returns false,
	 * keeping the entries already added.
	 */
	private boolean loadDirectoryXMLs(boolean isCompressed) {
		boolean bRet = false;
		FileInputStream fis = null;
		try {
			bRet = true;
			Log.i(TAG, "Creating DirectoryXmlList...");
			for (IpassDirectoryRecord dirInfo: mEngineXml.getDirectoryList()) {
				String dirFileName = dirInfo.getDirFileName();
				DirectoryXml dirXml = new DirectoryXml(dirFileName);
				String xmlFile = mConfigPath + dirXml.getFileName();
				Log.i(TAG, "Creating List directory id =" + dirInfo.getDirectoryId()+ ", filename = "+ dirXml.getFileName());
				
				if (isCompressed) {
					if (extractZipedDirectory(mContext, dirFileName) == false) {
					    Log.e(TAG, "Invalid directory file : ", dirFileName);
					    bRet = false;
					    break;
					}
				}
					
				// The stream is closed in this inner finally on every iteration, so each directory
				// file is released before the next one is opened.
				try 
				{
					fis = new FileInputStream(xmlFile);
					dirXml.readXML(fis);
					if(dirXml.isValid()) {
						mDirectoryXmlList.add(dirXml);
					} else {
						Log.e(TAG, "Invalid directory entry : ", dirXml.getFileName());
						continue;
					}
				} 
				catch (FileNotFoundException fnf) {
					Log.e(TAG, "File not found: ",  dirXml.getFileName(), fnf.getMessage());
					bRet = false;
					break;
				} catch (Exception ex) {
					Log.e(TAG, "Exception for file: ", dirXml.getFileName(), ex.getMessage());
					bRet = false;
					break;
				} finally  {
					Config.close(fis);
				} 
			}
		} 
		catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.getMessage());
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * The partner-config bundle is searched before omclientconfig. The sub-store is recorded from
	 * the path of the file found and then used to load the matching message resources. When
	 * neither location has the file, mINRSubStore keeps its previous value.
	 */
	private void loadINRConfig() throws Exception {
		
		FileInputStream fis = null;
		try {
			 	File filePath = null;
				
				File f = findConfigFile(new EnumFileLocation[] {
						EnumFileLocation.AppBundle_PartnerConfig
				}, INRConfigXml.FILENAME);
				
				if(f == null) {
					f = findConfigFile(new EnumFileLocation[] {
							EnumFileLocation.AppBundle_OmClientConfig
					}, INRConfigXml.FILENAME);
					filePath = f;
				} else {
					filePath = f;
				}
				
				if(f != null) {	
					fis = new FileInputStream(f);
					mINPRConfig.readXML(fis);
					String path = filePath.toString();
					// This relies on makeConfigPath putting the lowercase sub-store folder names
					// into the path of the file found.
					if(path.contains("partnerconfig")) {
						mINRSubStore = EnumSubStore.PartnerConfig;
					} else if(path.contains("omclientconfig")) {
						mINRSubStore = EnumSubStore.OmClientConfig;
					}
					loadINRMessageResources(mINRSubStore); //load the INR message resource files.
				} else {
					Log.e(TAG, "File not found, fileName = " + INRConfigXml.FILENAME);
				}
		} catch(Exception e) {
			if(e!= null)
				Log.e(TAG, "failed to load INPR Config: ", e.getMessage());	
		} finally {
			Config.close(fis);
		}
		return;
	}
	
	/**
	 * Builds the path bundle/<sub-store>/INRResources and localizes it. If the localized file is
	 * missing, it loads INRResources-en-US.xml. An opening or parse failure is logged and leaves
	 * the resources as they were.
	 */
	private void loadINRMessageResources(EnumSubStore subStore) {
		if(subStore == null || subStore == EnumSubStore.None) {
			Log.e(TAG, "no sub store found for INR messages");
			return;
		}
		
		String path = makeConfigPath(EnumLocation.Bundle, subStore, "INRResources");
		
		String stringResourceFile;
		stringResourceFile = getLocalizedResource(path);
        if (stringResourceFile == null) {
               return;
        }
        FileInputStream fis = null;
        try {
        File file = new File(stringResourceFile);
        if(!file.exists())
        stringResourceFile = path + "-en-US.xml";
        fis = new FileInputStream(stringResourceFile);
        mINPResourcesConfig.readXML(fis);
        } catch (Exception ex) {
               if(ex!=null)
               Log.e(TAG, "Exception:", ex.getMessage());
        } finally {
               Config.close(fis);
        }

	}
	
	/**
	 * networkName is first blanked and then overwritten with the caller's value. The error and
	 * connection status are empty, so matching uses only confidence, auth method and network name.
	 */
	public INRResource getINRResource(int confidenceLevel, String authMethod, String networkName) {
		//need to define search criteria
		INRCriteria criteria = new INRCriteria();
		criteria.confidence = Integer.toString(confidenceLevel);
		criteria.auth = criteria.getINRAuthMethod(authMethod);
		criteria.networkName = "";
		criteria.error = "";
		criteria.connectionStatus = "";
		criteria.networkName = networkName;
		
		Log.d(TAG, criteria.toString());
		
		return mINPRConfig.getINRResource(criteria);
	}
	
	/**
	 * Linear search by directory id over the parsed list; an unmatched id gives an empty string.
	 */
	public String getGeoregion(String dirId) {
		for(DirectoryXml dirRec:mDirectoryXmlList) {
			if(dirId.equals(dirRec.getId())){
				return dirRec.getGeoRegion();
			}
		}
		return "";
	}
	
	/**
	 * Unlike the three-argument form, this also converts the connection status and the numeric
	 * error into criteria fields.
	 */
	public INRResource getINRResource(int confidenceLevel, String authMethod, String networkName, EnumConnectionStatus connectionStatus, int error) {
		INRCriteria criteria = new INRCriteria();
		criteria.confidence = Integer.toString(confidenceLevel);
		criteria.auth = criteria.getINRAuthMethod(authMethod);
		criteria.networkName = networkName;
		criteria.connectionStatus = criteria.getINRConnStatus(connectionStatus);
		criteria.error = criteria.getINRError(error); 

		Log.i(TAG, criteria.toString());
		
		INRResource resource = mINPRConfig.getINRResource(criteria);
		
		return resource;
	}
	
	/**
	 * A null id gives an empty string instead of a lookup.
	 */
	public String getINRString(String resId) {
		return (resId != null ? mINPResourcesConfig.getString(resId) : "");
	}
	
	/**
	 * Root locations understood by makeConfigPath. Profile and SdCard_OMDir resolve directly to a
	 * file, while Custom and Bundle are combined with a sub-store folder.
	 */
	public enum EnumLocation {
		Custom,
		Profile,
		Bundle,
		SdCard_OMDir
	}
	
	/**
	 * Each non-None value maps to a lowercase folder name under a Custom or Bundle root.
	 */
	public enum EnumSubStore {
		None,
		OmClientConfig,
		OmConfig,
		PartnerConfig
	}
	
	/**
	 * Combinations of root and sub-store accepted by findConfigFile; each one maps to a single
	 * makeConfigPath call.
	 */
	public enum EnumFileLocation {
		AppProfile_PartnerConfig,
		AppProfile_OmConfig,
		AppProfile_Custom,
		AppProfile,
		AppBundle_PartnerConfig,
		AppBundle_OmConfig,
		AppBundle_OmClientConfig,
		SdCard_OMDir
	}
	
	/**
	 * Android resource areas searched by findBundledResource, in the order the caller supplies.
	 */
	public enum EnumResLocation {
		Res_Raw,
		Res_Xml,
		Assets
	}
	
	/**
	 * Appends the en-US suffix unconditionally, so "<path>/Help" becomes "<path>/Help-en-US.xml".
	 * An empty name gives an empty string, and the caller's File check then fails.
	 */
	private String loadDefaultHelpResource(String resourceFileName){
		
		String localeData = null;
		String resourceFileNameWithLocale = null;
		String xmlFile = "";
	
		try {
			if(!StringUtil.isNullOrEmpty(resourceFileName)) {
				String defaultLocale = "en-US";
				localeData = defaultLocale;
				resourceFileNameWithLocale = resourceFileName + "-" + localeData + ".xml";
				xmlFile = resourceFileNameWithLocale;
			} else {
				Log.i(TAG, "loadLocalizeResource: Resource file is Not specified");
			}
		} catch (Exception ex) {
			if(ex!=null)
				Log.e(TAG, "failed to find device's localdata: "+ ex.getMessage());
		}
		
		return xmlFile;
	}
	
	/**
	 * Same search paths as helpFileExists but with en-US names, and without the Custom OM config
	 * help. The result reports whether the fallback in getParsedHelpContent could find anything.
	 */
	private boolean isDefaultHelpExists(Context context){
		
		boolean helpExists = false;
		List<String> searchPaths = new ArrayList<String>();
		
		searchPaths.add(makeConfigPath(EnumLocation.Custom, EnumSubStore.None, "Help"));
		searchPaths.add(makeConfigPath(EnumLocation.Profile, EnumSubStore.None, "Help"));
		searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.PartnerConfig, "PartnerHelp"));
		if (!Util.isBranded(mContext)) {
			searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmConfig, "GlobalHelp"));
			searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
		} else {
			boolean showfaq = mContext.getResources().getBoolean(R.bool.iscore_brand);
			if(showfaq) {
				searchPaths.add(makeConfigPath(EnumLocation.Bundle, EnumSubStore.OmClientConfig, "GlobalHelp"));
			}
		}
		
		String fileName = "";
		for (String path: searchPaths) {
			fileName = loadDefaultHelpResource(path);
			File helpFile = new File(fileName);
			if(helpFile.exists()){
				helpExists = true;
				break;
			}
		}
		
		return helpExists;
	}
	
    /**
     * The Custom directory is checked before the profile directory. A missing file leaves the
     * holder empty, so the pre-auth getters return whatever an empty PreAuthXml gives.
     */
    private void loadPreAuthConfig() {

           FileInputStream fis = null;
           try {
                  File f = findConfigFile(new EnumFileLocation[] {
                        EnumFileLocation.AppProfile_Custom, EnumFileLocation.AppProfile
                  }, PreAuthXml.PREAUTH_CONFIG_FILENAME);

                  if(f != null) {
                        Log.i(TAG,"Loading...", PreAuthXml.PREAUTH_CONFIG_FILENAME);
                        fis = new FileInputStream(f);
                        mPreAuthXml.readXML(fis);
                  } else {
                        Log.i(TAG,"File not found, fileName = ", PreAuthXml.PREAUTH_CONFIG_FILENAME);
                  }
           } catch (Exception e) {
                  Log.e(TAG, "Error while Pre auth XML");
           } finally {
                  Config.close(fis);
           }
           return;
    }

    public PreAuthNetwork getPreAuthNetwork(String networkName) {
           return mPreAuthXml.getPreAuthNetwork(networkName);
    }

    public PreAuthCondition getPreAuthCondition(String conditionId) {
           return mPreAuthXml.getPreAuthCondition(conditionId);
    }
    
    /**
     * The accounts object is replaced before loadAccounts because the auto-assigned path
     * configures mAccountsXml in place instead of assigning the parsed file.
     */
    public void createAccounts(){
    	try {
			mAccountsXml = new AccountsXml();
	    	loadAccounts();
		} catch (Exception ex) {
			Log.e(TAG, "createAccounts: exception while creating accounts", ex.getMessage());
		}
    }

    /**
     * The platform must equal "Android" ignoring case. A missing profile XML or an empty platform
     * also fails.
     */
    public boolean isValidPlatform() {

           String platform = null;
           boolean isValidPlatform = true;
           if (mProfileXml != null) {
                  platform = mProfileXml.getPlatform();
           }

           if ((StringUtil.isNullOrEmpty(platform)) || !(platform.equalsIgnoreCase("Android"))) {
                  Log.e(TAG, platform + " profile request is invalid");
                  isValidPlatform = false;

           }

           return isValidPlatform;

    }
    
	/**
	 * Static and based on mContext, so getInstance must have run first. Raw and XML resources are
	 * looked up by the name "<package>:raw/<name>" or "<package>:xml/<name>". The first location
	 * that yields a stream wins, and the caller must close it.
	 */
	public static InputStream findBundledResource(EnumResLocation[] locs, OMFilename filename) {
		InputStream is = null;
		Resources res = mContext.getResources();
		String packageName = mContext.getPackageName();
		
		for (EnumResLocation loc : locs) {
			switch (loc) {
				case Res_Raw:
					is = findResource(res, String.format("%s:raw/", packageName), filename);
					break;
				case Res_Xml:
					is = findResource(res, String.format("%s:xml/", packageName), filename);
					break;
				case Assets:
					is = findInAssets(res, filename);
					break;
				default:
					break;
			}
			if (is != null) break;
		}
		return is;
	}
	
	/**
	 * Each name variant from OMFilename is tried in turn, and the first asset that opens is
	 * returned. An IOException just means that variant is absent.
	 */
	private static InputStream findInAssets(Resources resources, OMFilename filename) {
		if (resources != null) {
			List<String> filenames = filename.getFileNamesWithVariedExtn();
			for (String name : filenames) {
				try {
					return resources.getAssets().open(name);
				} catch (IOException ex) {
					;
				}
			}
		}
		return null;
	}

	
	private static InputStream findResource(Resources resources, String folder, OMFilename filename) {
		InputStream stream = null;
		
		List<String> filenames = filename.getFileNamesWithVariedExtn();
		for (String name : filenames) {
			// getIdentifier receives a fully qualified "package:type/name" string with null type
			// and package, and returns 0 when no such resource exists.
			int rId = resources.getIdentifier(folder + name, null, null);
			if (rId != 0) {
				stream = resources.openRawResource(rId);
				break;
			} 
		}
		return stream;
	}
	
	/**
	 * Reloads only the files that depend on the device language: localized strings, INR messages
	 * from the recorded sub-store, contact info and the VPN config. Network and profile data are
	 * not reread.
	 */
	private class LocaleChangeReceiver extends OMEventReceiver<OMLocaleEvent> {
		@Override
		public void onEvent(OMLocaleEvent event) {
			Log.i(TAG, "received local change");
			loadLocalizeResource();
			loadINRMessageResources(mINRSubStore);
			loadContactInfoConfig();
			loadVpnConfig();
		}

	}
	
	/**
	 * Below API level 14, nothing is created and getVpnConfig keeps returning null or an earlier
	 * object.
	 */
	public void loadVpnConfig() {
		if (DeviceInfo.getAndroidSdkVersion() >= 14) {
			Log.i(TAG, "loadVpnConfig");
			mVpnConfig =  new VpnConfig(mContext, this);
		}
	}
	
	public VpnConfig getVpnConfig() {
		return mVpnConfig;
	}
	
	public String getKronosDnsHostNameSuffix() {
		return mProfileBuilder.getKronosDnsHostNameSuffix();
	}
	
	public boolean isRebranded() {
		return mUiconfigXml.isRebranded();
	}
	
	public String getAmIOnUrl() {
		return AppParams.getAmIOnUrl();
	}
	
	/**
	 * Acts on the main singleton only, so getInstance must have run first.
	 */
	public synchronized static void clearDirectories() {
		mInstance.mEngineXml.clearDirectories();
	}
	
	/**
	 * Replaces the engine XML of the main instance and rereads it from the profile directory. The
	 * parsed directory list and the other holders are not rebuilt.
	 */
	public synchronized static void loadDirectories() {
		try {
			mInstance.mEngineXml = new EngineXml();
	    	mInstance.loadEngineConfig();
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		
	}
	
	public String getLogServiceUrl(){
		return mProfileBuilder.getLogServiceUrl();
	}
}
