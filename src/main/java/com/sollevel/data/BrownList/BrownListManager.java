package com.sollevel.data.BrownList;

import android.content.Context;
import android.content.Intent;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.database.BlacklistNetworkHelper;
import com.sollevel.database.WhiteListNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.eventcenter.EventManager;
import com.sollevel.eventcenter.OMEventListener;
import com.sollevel.eventcenter.OnActivationEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMDownloadCompletedEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * White list / black list manager (i.e. Brown List manager).
 * Triggers the update requests for both white list and black list database.
 */
public class BrownListManager
{
	public static final String CONTENT_TYPE_DB = "sql/db";
	public static final String CONTENT_TYPE_TEXT = "sql/text";
	public static final String OM_TEMP_DIRECTORY = "om_temp";
	private static final String TAG = "OM.BrownListManager";

	private static final String TAG_REGIONS = "Regions";
	private static final String TAG_REGION_ID = "RegionId";
	private static final String TAG_CONTENT_TYPE = "Content-type";
	private static final String TAG_CHECKSUM = "MD5Sum";
	private static final String TAG_DOWNLOAD_URL = "DownloadURL";
	private static final String TAG_DOWNLOAD_SIZE = "DownloadSize";
	
	private static final int WHITE_LIST_REQUEST_ID = 1;
	private static final int BLACK_LIST_REQUEST_ID = 2;
	public static final String WHITE_LIST_UPDATE_DIR = "wht_list";
	public static final String BLACK_LIST_UPDATE_DIR = "blk_list";

	private static BrownListManager mInstance = null;
	private Context mContext;
	private static OMEventListener<OnActivationEvent> mActivationListener;
	private boolean mBranded;
	public static String DB_NAME = "";
	private ConnectionManagerSM mConnMgr;
	private boolean mIsDownloading;
	private boolean mLastRequestSent;
	private boolean misProcessingLastRequest;
	private String mLastFileName;

	private ConnectivityEventListener mConnectivityEventListener;
	private boolean mIsStopUpdate;

	/**
	 * Travel regions selectable by the user.
	 **/
	public enum RegionID
	{
		AFRICA, AMERICAS, ASIA, AUSTRALIA, EUROPE
	}

	/**
	 * Private Constructor to make this class a singleton
	 * @param context
	 */
	private BrownListManager(Context context)
	{
		mContext = context;
		mConnMgr = ConnectionManagerSM.getInstance(mContext);
	}

	/**
	 * 
	 * @param context
	 * @return singleton object
	 */
	public static synchronized BrownListManager getInstance(Context context)
	{
		// Only the first call's context is kept; contexts passed to later calls are ignored.
		if (mInstance == null)
			mInstance = new BrownListManager(context);

		return mInstance;
	}

	/**
	 * Register the activation event
	 */
	public void initialize(boolean isBranded)
	{
		mBranded = isBranded;

		//register for activation event
		registerActivationEvent();
	}	

	/**
	 * Register the activation event so that we can download the black list and
	 * white list database update information
	 */
	private void registerActivationEvent()
	{
		// Each initialize call attaches a new listener and overwrites the static reference to the
		// previous one.
		mActivationListener = new OMEventListener<OnActivationEvent>
			(OnActivationEvent.class)
		{
			@Override
			public void onEvent(OnActivationEvent evt)
			{
				// Updates start only when the activated state reads 2 and isInAppHSFSupported is
				// false. Any other state leaves the databases as they are.
				if (ApplicationPrefs.getInstance(mContext).getAppActivatedState()
						== 2)
				{
					if (!isInAppHSFSupported(mContext))
						updateAll();
				}
			}		
		};

		//attach listener
		EventManager.getInstance().attachListener(mActivationListener);
	}

	/**
	 * Checks whether the in-app hotspot finder is supported.
	 * @param context
	 * @return true if supported
	 */
	private boolean isInAppHSFSupported(Context context)
	{
		String hotspotFinderWebBasedUrl = Config.getInstance(context).getHotspotWebBasedUrl();
		String hotspotHostname = Config.getInstance(context).getHotspotHostname();
		int state = ApplicationPrefs.getInstance(context).getAppActivatedState();

		// Order matters. State 1 always yields true. Otherwise a web-based URL yields false even
		// if a hostname is set. Otherwise a hostname or branding yields true. Otherwise the result
		// depends on whether a finder URL is configured.
		return  (state == 1 ? true :
					hotspotFinderWebBasedUrl != null ? false :
						hotspotHostname != null || mBranded ? true :
							Config.getInstance(context).getHotspotFinderUrl() != null);
	}
	

	/**
	 * Sends update request to update both white list and black list databases.
	 */
	public void updateAll()
	{
		// When offline, the update is deferred until a wifi ONLINE event arrives. The connectivity
		// listener is dropped before updating so one connection change triggers only one update.
		if (mConnMgr.isOnline())
		{
			//ensure that the connectivity listener unregistered
			unRegisterConnectioneventListener();
			// Clears the stop flag set by cleanDatabases, so downloads completed after this point
			// are extracted again.
			mIsStopUpdate = false;
			updateDB(DBType.WHITE);
			updateDB(DBType.BLACK);
		}
		else
		{
			//register for connectivity events that will triggers the update db process
			registerConnectioneventListener();
		}
	}

	/**
	 * Sends the update request to backend servers for the selected regions and
	 * database type.
	 * @param type
	 */
	synchronized public void updateDB(DBType type)
	{
		Log.d(TAG, "updating ", type, "database");

		int id = 0;

		List<String> selectedRegion = getRegionIDs();

		StringBuffer postData = new StringBuffer();
		postData.append("");

		// retrieve the current version for the available regions.
		for (String key : selectedRegion) {
			// Only the first region gets no leading '&'. For regions AF_1 and UNKNOWN with
			// versions 3 and 5, the query is "regionid=AF_1.3&regionid=UNKNOWN.5".
			if (StringUtil.isNullOrEmpty(postData.toString()))
				postData.append("regionid=" + key + "."
						+ getVersion(type, key));
			else
				postData.append("&regionid=" + key + "."
						+ getVersion(type, key));
		}

		//get the helper
		OMHttpClientHelper httpHelper =
			new OMHttpClientHelper(Constants.USER_AGENT);

		String url = "";
		// The request id lets the callback pick the file name prefix. DBType.UNKNOWN leaves id 0
		// and an empty URL.
		if (type == DBType.BLACK) {
			id = BLACK_LIST_REQUEST_ID;
			url = Config.getInstance(mContext).getBlackListURL();
		} else if (type == DBType.WHITE) {
			id = WHITE_LIST_REQUEST_ID;
			url = Config.getInstance(mContext).getWhiteListURL();
		}
		
		// The region query is appended to the configured URL as is; no separator is added here.
		String requestURL = url + postData;

		httpHelper.getHttpClient()	.setContentType("text/xml");
		//send http update request for white list and black list
		httpHelper.sendHttpRequest(requestURL, 0, null, id);
	}
	
	/**
	 * This is helper class which help in triggering Http request and getting
	 * response.
	 */
	class OMHttpClientHelper implements HttpCallBack
	{
		OMHttpClient mHttpClient = null;
		boolean isDBTypeBlacklist = false;
		StringBuffer fileName;
		public OMHttpClientHelper(String useragent)
		{
			mHttpClient = new OMHttpClient(this, useragent);
		}
		public OMHttpClient getHttpClient()
		{
			return this.mHttpClient;
		}
		/**
		 * Triggers http request
		 * @param newUrl
		 * @param httpMethod
		 * @param reqBody
		 */
		public void sendHttpRequest(String newUrl, int httpMethod, String reqBody)
		{
			mHttpClient.sendHttpRequest(newUrl, httpMethod, reqBody);
		}

		/**
		 * Triggers http request with a request id
		 * @param newUrl
		 * @param httpMethod
		 * @param postBody
		 * @param id
		 */
		void sendHttpRequest(String newUrl, int httpMethod, String postBody, int id)
		{
			mHttpClient.sendHttpRequest(newUrl,
								httpMethod, postBody, id);
		}

		/**
		 * This call back method will be called by the API execute method once
		 * response received.
		 */
		@Override
		public void httpInterfaceCallback(UserRequest userReq)
		{
			// Each updateDB call creates its own helper, so this lock only serializes callbacks
			// delivered to this helper.
			synchronized (this)
			{
				int id = userReq.getRequestId();

				// Non-200 responses start no download and leave the last-request state unchanged.
				if (mHttpClient.getStatusCode()==HttpURLConnection.HTTP_OK) 
				{
					Log.i(TAG, "Successfully sent update request for blacklist/whitelist data ");
					
					//register for download completed event
					registerDownloadCompletedListener();

					String responseData = mHttpClient.getResponseData();

					List<BrownListInfo> response = parse(responseData);

					for (BrownListInfo bi : response) {
						//file name buffer
						fileName = new StringBuffer();

						// For a black list entry with region AF_1 and content type sql/db, the
						// name is "blk_list_AF_1.sqlite". Content types other than the two
						// constants get no extension.
						if (id == BLACK_LIST_REQUEST_ID) {
							fileName.append("blk_list_");
							isDBTypeBlacklist = true;
						}
						else if (id == WHITE_LIST_REQUEST_ID) {
							fileName.append("wht_list_");
							isDBTypeBlacklist = false;
						}

						fileName.append(bi.getRegionId());

						if (bi.getContentType().equals(CONTENT_TYPE_DB)) {
							fileName.append(".sqlite");
						}
						else if (bi.getContentType().equals(CONTENT_TYPE_TEXT)) {
							fileName.append(".txt");
						}

						Intent intent = new Intent(mContext, DownloadService.class);
		            	intent.putExtra("filename", fileName.toString());
		            	intent.putExtra("dbtype", isDBTypeBlacklist);
		            	intent.putExtra("contentType", bi.getContentType());
		            	intent.putExtra("urlpath", bi.getDownloadURL());
		            	mContext.startService(intent);
		            }
					
					// Records the file name started last, which the download listener compares
					// against. The name is empty when the response held no entries. The white and
					// black callbacks both write it, so whichever runs later wins.
					mLastRequestSent = true;
					if(fileName == null)
						setLastFileName("");
					else
						setLastFileName(fileName.toString());
				}
			}
		}
	}


	/**
	 * Parses the update response into the list of downloadable files.
	 *
	 * @param jsonResponse
	 * @return list of brown list info, empty if nothing could be parsed
	 */	
	private synchronized List<BrownListInfo> parse(String jsonResponse) {
		
		// A null response yields an empty list. On a JSONException, entries parsed before the
		// failing one are kept and the rest are dropped. A missing field in any entry raises that
		// exception.
		ArrayList<BrownListInfo> brownInfoList = new ArrayList<BrownListInfo>();

		if (jsonResponse != null) {
			try
			{
				JSONObject jObj = new JSONObject(jsonResponse);
				JSONArray  Regions = jObj.getJSONArray(TAG_REGIONS);
				for (int i=0; i< Regions.length(); i++)
				{
					// skip null entries in the Regions array
					if (!Regions.isNull(i)) {
						JSONObject reg = Regions.getJSONObject(i);
						String regionId = reg.getString(TAG_REGION_ID);
						String contentType = reg.getString(TAG_CONTENT_TYPE);
						String checkSum = reg.getString(TAG_CHECKSUM);
						String downloadURL = reg.getString(TAG_DOWNLOAD_URL);
						int downloadSize = reg.getInt(TAG_DOWNLOAD_SIZE);

						BrownListInfo brownListInfo = 
							new BrownListInfo(regionId, contentType, checkSum, downloadURL, downloadSize);

						brownInfoList.add(brownListInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		return brownInfoList;
	}

	/** Sets the status of update process that whether the update request
	 *  for last database type and region id
	 */
	public void setProcessingLastRequest(boolean isProcessingLastRequest){
		misProcessingLastRequest = isProcessingLastRequest;
	}
	
	/**
	 * @return true if update process is requesting the update for last
	 * database type and region id
	 */
	public boolean isProcessingLastRequest(){
		return misProcessingLastRequest;
	}
	
	/**
	 * @return the last file name that was requested for the update
	 */
	public String getLastFileName() {
		return mLastFileName;
	}

	/**
	 * sets the last file name that was requested for the update
	 * @param lastFileName
	 */
	public void setLastFileName(String lastFileName) {
		this.mLastFileName = lastFileName;
	}

	/**
	 * Listener for download completed events
	 */
	private DownloadEventListener mDownloadEventListener = new DownloadEventListener();

	/**
	 * Unregister existing & register new event subscription for 
	 * OMDownloadCompletedEvent
	 */
	void registerDownloadCompletedListener()
	{
		//First unsubscribe any existing listeners.
		EventCenter.getInstance().unsubscribe(mDownloadEventListener);
		// Unsubscribing first keeps the same listener from being subscribed twice when both the
		// white and black callbacks succeed.
		EventCenter.getInstance().subscribe(OMDownloadCompletedEvent.class, mDownloadEventListener);

	}

	/**
	 * Receives download completed events and starts the extraction.
	 *
	 */
	private class DownloadEventListener extends OMEventReceiver<OMDownloadCompletedEvent>
	{
		/**
		 * The handler method while the download completed event.
		 */
		@Override
		public void onEvent(OMDownloadCompletedEvent evt)
		{
			synchronized (this){
				Log.d(TAG, "download completed");
				OMDownloadCompletedEvent ev = evt;
				// A completed download is extracted unless cleanDatabases has stopped the update.
				// Otherwise the file is removed from the temp directory, whether the download was
				// cancelled or stopped.
				if(ev.isdownloadCompleted() && !isStopUpdate()){
					Log.d(TAG, "starting extract service");
					Intent intent = new Intent(mContext, ExtractService.class);
					intent.putExtra("filename",ev.getFileName());
					intent.putExtra("contentType",ev.getContentType());
					intent.putExtra("filepath",ev.getDirectory());
					intent.putExtra("dbtype",ev.isBlacklist());
					mContext.startService(intent);
				} else {
						// if download is cancelled then this code will delete the file from
						// local memory
						File mydir = mContext.getDir(OM_TEMP_DIRECTORY, Context.MODE_PRIVATE); //Creating an internal dir;
						if(mydir.exists())
						{
							File output = new File(mydir, ev.getFileName());
							if(output.exists())
							{
								output.delete();
							}
						}
				}

				// The final request is flagged whenever the last requested file finishes, whether
				// it was extracted or deleted.
				if (mLastRequestSent && mLastFileName.equals(ev.getFileName()))
					setProcessingLastRequest(true);
			}
		}
	}

	/**
	 * Getting only requested regions based on user's selection
	 * 
	 * @return list of RegionId
	 */
	public List<String> getRegionIDs() {

		List<String> regionList = new ArrayList<String>();

		LinkedHashMap<String, Boolean> selectedRegion = UserPref.getInstance(
				mContext).getRegionsTravelPreferenceSelected();

		// Keys are visited in the preference map's insertion order. Keys that match no RegionID
		// are skipped.
		for (String key : selectedRegion.keySet()) {

			if (selectedRegion.get(key)) {

				if (key.equals(RegionID.AFRICA.toString())) {

					regionList.add("AF_1");

				} else if (key.equals(RegionID.AMERICAS.toString())) {

					regionList.add("AM_1");

				} else if (key.equals(RegionID.ASIA.toString())) {

					regionList.add("AME_1");

				} else if (key.equals(RegionID.AUSTRALIA.toString())) {

					regionList.add("AO_1");

				} else if (key.equals(RegionID.EUROPE.toString())) {

					regionList.add("EU_1");

				}

			}

		}

		// With no region selected, only "ALL" is requested. Otherwise "UNKNOWN" follows the
		// selected regions. For example, AFRICA and EUROPE selected give [AF_1, EU_1, UNKNOWN].
		if (regionList.size() == 0) {
			regionList.add("ALL");
		} else {
			regionList.add("UNKNOWN");
		}

		return regionList;
	}

	/**
	 * Getting  region files irrespective of user preferred/selected
	 * @return  list of regions string
	 */
	public List<String> getAllRegions() {

		// Ignores the selection flags and lists every recognised key plus "UNKNOWN", so
		// cleanDatabases also removes regions the user has deselected. "ALL" is never included.
		List<String> regionList = new ArrayList<String>();

		LinkedHashMap<String, Boolean> selectedRegion = UserPref.getInstance(
				mContext).getRegionsTravelPreferenceSelected();

		for (String key : selectedRegion.keySet()) {

				if (key.equals(RegionID.AFRICA.toString())) {

					regionList.add("AF_1");

				} else if (key.equals(RegionID.AMERICAS.toString())) {

					regionList.add("AM_1");

				} else if (key.equals(RegionID.ASIA.toString())) {

					regionList.add("AME_1");

				} else if (key.equals(RegionID.AUSTRALIA.toString())) {

					regionList.add("AO_1");

				} else if (key.equals(RegionID.EUROPE.toString())) {

					regionList.add("EU_1");

				}

			}

		regionList.add("UNKNOWN"); 

		return regionList;
	}


	/**
	 * Stores DB type.
	 */
	public enum DBType {
		BLACK, WHITE, UNKNOWN
	}

	/**
	 * Sets status of db download update when service started to when service completed, 
	 * needful to know whether db is in process of downloading by downloader service for given db type.
	 * @param isDownloading
	 */
	public void setIsDownloading(boolean isDownloading) {
		mIsDownloading = isDownloading;
	}


	/**
	 * @return true if db download process is in progress
	 */
	public boolean isdownloading(){
		return mIsDownloading;
	}

	/**
	 * @return true if no download is in progress and the update has not
	 * been stopped; otherwise false.
	 */
	public boolean isDbAvailableForQuery(){
		if(!isdownloading() && !isStopUpdate())
			return true;
		return false;
	}

	/**
	 * Returns version of requested type of database and its corresponding region id
	 * @param type
	 * @param regionId
	 * @return version of requested database
	 */
	public String getVersion( DBType type, String regionId) {
		// The name always ends in ".sqlite", matching the names the callback builds for sql/db
		// content. For example, WHITE and EU_1 give "wht_list_EU_1.sqlite". DBType.UNKNOWN returns
		// an empty version.
		StringBuffer fileName = new StringBuffer();
		String version = "";

		if (type == DBType.BLACK) {
			fileName.append("blk_list_");
		}
		else if (type == DBType.WHITE) {
			fileName.append("wht_list_");
		}
		fileName.append(regionId);
		fileName.append(".sqlite");

		if (type == DBType.WHITE) {
			version = WhiteListNetworkHelper.getInstance(mContext).getVersion(fileName.toString());
		}
		else if (type == DBType.BLACK) {
			version = BlacklistNetworkHelper.getInstance(mContext).getVersion(fileName.toString());
		}
		return version;
	}

	/**
	 * Stops the update and deletes the white list and black list databases.
	 */
	public void cleanDatabases()
	{
		Log.d(TAG, "cleaning whitelist/blacklist databases");

		//clean all databases irrespective of user preference/selection
		List<String> selectedRegion = getAllRegions();
		selectedRegion.add("ALL");

		// The stop flag is set before services are stopped, so completion events arriving
		// meanwhile delete the file instead of extracting it. Databases are closed before their
		// files are deleted.
		mIsStopUpdate = true;
		//stop any running download/extract services
		stopRunningServices();

		//close databases
		closeDatabases();

		//remove whitelisted databases
		cleanDatabase(selectedRegion, WHITE_LIST_UPDATE_DIR);

		//remove blacklisted databases
		cleanDatabase(selectedRegion, BLACK_LIST_UPDATE_DIR);
	}

	/**
	 * Closes databases.
	 */
	private void closeDatabases()
	{
		// closes blacklist database
		BlacklistNetworkHelper.getInstance(mContext).close();

		// closes whitelist database
		WhiteListNetworkHelper.getInstance(mContext).close();
	}

	private void stopRunningServices()
	{
		Log.d(TAG, "stopping download/extract intent services");

		//intent service for download
		Intent downloadIntentService = new Intent(mContext, DownloadService.class);

		//intent service for extract
		Intent extractIntentService = new Intent(mContext, ExtractService.class);

		//stop service for both download and extract
		mContext.stopService(downloadIntentService);
		mContext.stopService(extractIntentService);
	}

	/**
	 * Deletes the database files of the given type for the given regions.
	 * @param selectedRegion
	 * @param type
	 */
	private void cleanDatabase(List<String> selectedRegion,
			final String type)
	{
		// Database files live in the "databases" directory beside the app's files directory.
		String filePathPrefix = mContext.getFilesDir().getParentFile().getPath() + "/databases/";

		//delete region wise all records
		for (String key: selectedRegion)
		{
			StringBuilder b = new StringBuilder();
			// For example, "wht_list" with region AF_1 gives "wht_list_AF_1.sqlite", the same name
			// getVersion and the callback build.
			b.append(type).append("_").append(key).append(".sqlite");

			//get the database name
			BrownListManager.DB_NAME = b.toString();
			//try to delete the local file
			String fileName = filePathPrefix + DB_NAME;
			File dbfile = new File(fileName);

			if (dbfile.exists()) {
				boolean isDeleted = dbfile.delete();
				Log.d(TAG, fileName, "is deleted?", isDeleted);
			}
		}
	}

	/**
	 * Return flag that update process gets stopped by cleaning the databases.
	 * @return true if update process is stopped
	 */
	public boolean isStopUpdate(){
		return mIsStopUpdate;
	}

	/**
	 * Register connectivity event listener
	 */
	private void registerConnectioneventListener()
	{
		//first unregister any existing listeners (Just a safety check)
		unRegisterConnectioneventListener();

		// A fresh listener instance is created on each registration after the previous one has
		// been unsubscribed.
		mConnectivityEventListener = new ConnectivityEventListener();

		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, 
				                            mConnectivityEventListener);
	}

	/**
	 * Unregisters connectivity event listener.
	 */
	void unRegisterConnectioneventListener()
	{
		EventCenter.getInstance().unsubscribe(mConnectivityEventListener);
	}

	/**
	 * This is being called when the connection details are available from
	 * ConnectionManager.
	 *
	 * @param event
	 *            - connectivity event
	 */
	void onConnectionInfoAvailable(OMConnectivityEvent event)
	{
		switch(event.getConnectionState())
		{
		case ONLINE:	
				//update the DB in case of online state
				if(event.getNetworkType().equals("wifi"))
					updateAll();
			
			break;
		default:
			//do nothing in other conditions
			break;
		}
	}

	/**
	 * The method used to receive the connectivity changes from
	 * ConnectionManager.
	 *
	 */
	private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
	{
		/**
		 * The handler method while the connectivity change from the
		 * ConnectionManager.
		 */
		@Override
		public void onEvent(OMConnectivityEvent evt)
		{
			if (evt != null)
			{
				onConnectionInfoAvailable(evt);
			}
		}
	}

}
