/*
 * Builds an XML client record that describes the install, device, product, profiles, network
 * directories and home country, and posts it to the configured SQM client URL when a connectivity
 * event reports the device online. The online path runs sendClientRecord, which refreshes the
 * home-country data, rebuilds every attribute, checks the filters and client ID, and uploads only
 * when the formatted record differs from the copy read back from disk. mAtomicState works as an
 * in-flight flag: it rises before the request and falls after a final failure, or after the static
 * Handler writes the record to disk following an HTTP 200. Home-country change events rebuild the
 * attributes on a separate thread, holding this helper's monitor.
 */
package com.sollevel.sqm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sollevel.R;
import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.DirectoryXml;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMHomeCountryChangedEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.sqmfilters.SQMFilters;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.HotspotDownloadRegionsMapping;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;
import com.sollevel.util.iPassThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SQMClientHelper 
{
	private final String TAG = "OM.SQMClientHelper";
	
	/**
	 * Reassigned on every ONLINE event, after sendClientRecord returns; the HTTP callback posts
	 * its success message to whichever Handler was assigned last.
	 */
	public static  Handler mHandler;
	
	/**
	 * These two strings form the bundle key and value that the success message carries;
	 * handleMessage writes to disk only when both match.
	 */
	private static String WRITEREC = "writeRec";
	private static String WRITE = "write";
	
	/**
	 * Shared by the home-country thread, sendClientRecord and the Handler, which writes it to
	 * disk; the first two change it while holding this helper's monitor.
	 */
	private SQMClientRecord mSqmClientRecord = new SQMClientRecord();
	
	/**
	 * Holds the last formatted XML; the Handler saves this exact string next to the record after a
	 * successful upload.
	 */
	private String mSqmClientRecordStr;
	
	private ConnectivityEventListener mConnectivityEventListener;
	
	private HomeCountryChangedEventListener mHomeCountryChangedEventListener;
	
	private String mProductBuildDate = "";
	/**
	 * Set to the build date whenever no profile update has been stored, so the profile element
	 * always has a lastUpdated value.
	 */
	private String mLastUpdated = "";
	private static boolean mIsRegistered = false;
	
	/**
	 * These values are compared with mAtomicState: 0 means idle and 1 means an upload is in
	 * flight, and one increment from idle reaches the send state.
	 */
	private int INIT_CLIENT_RECORD_STATE = 0;
	private int SEND_CLIENT_RECORD_STATE = 1;
	
	private AtomicInteger mAtomicState = new AtomicInteger();
	/**
	 * With a limit of 1, a failed first attempt (retry count 0) is sent once more; a second
	 * failure (count 1) stops retrying and returns the state to idle.
	 */
	private final int RETRY_COUNT = 1;
	
	private Context mContext;
	public SQMClientHelper(Context ctx)
	{
		mContext = ctx;
		mConnectivityEventListener = new ConnectivityEventListener();
		mHomeCountryChangedEventListener = new HomeCountryChangedEventListener();
		// mIsRegistered is static, so only the first instance subscribes its listeners; events
		// reach that instance even when later helpers are created.
		if (!mIsRegistered) {
			EventCenter.getInstance().subscribe(OMConnectivityEvent.class,
				mConnectivityEventListener);
			EventCenter.getInstance().subscribe(OMHomeCountryChangedEvent.class,
				mHomeCountryChangedEventListener);
			mIsRegistered = true;
		}
	}
	
	/*
	 * register for OM connectivity events so we can upload SQM record when
	 * we are online
	 */	
	private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
	{
		@Override
		public void onEvent(OMConnectivityEvent event) 
		{
			if (event != null) 
			{					
				handleConnectionEvent(event);
			}
		}
	}
	
	private class HomeCountryChangedEventListener extends OMEventReceiver<OMHomeCountryChangedEvent>
	{
		@Override
		public void onEvent(final OMHomeCountryChangedEvent event)
		{
			// Runs off the event thread, and synchronizes on the outer helper so the rebuild
			// cannot interleave with sendClientRecord, which is synchronized on the same object.
			iPassThread thread = new iPassThread(new Runnable()
			{

				@Override
				public void run()
				{					
					synchronized (SQMClientHelper.this)
					{
						mSqmClientRecord.setHomeCountryPreference(event.getHomeCountryCode(), event.getHomeCountryName(),
								event.getGeoLatLong(), event.getGeoSource());
						// Rebuilding the attributes here refreshes the homeCountry XML from the
						// new preference right away, without waiting for the next upload.
						prepareClientRecord(mContext);
					}
				}
			}, "homecountry_sqmclientrecord");
			thread.start();
		}
	}
	
	/**
	 * Construct the SQM client ID record
	 * @param ctx
	 */
	public void prepareClientRecord(Context ctx)
	{
		// client ID
		String clientID = ApplicationPrefs.getInstance(ctx).getClientID();
		// Each setAttribute call replaces the previous value, so calling this again rebuilds the
		// whole record with fresh values.
		mSqmClientRecord.setAttribute("clientId", clientID);

		// company ID
		mSqmClientRecord.setAttribute("companyId", getCompanyID());
		
		// device install ID
		mSqmClientRecord.setAttribute("installid", getInstallId());
		
		// locale
		mSqmClientRecord.setAttribute("locale", getCurrentSystemLocale());
		
		// OS
		mSqmClientRecord.setAttribute("os", getOSName());
		
		// OS version
		mSqmClientRecord.setAttribute("osVersion", getOSVersion());
		
		// Shared by the product and productcomponents elements, so both report the same version.
		String product_version = getPackageVersion(ctx);
		
		// product build date
		mProductBuildDate = getProductBuildDate(ctx);
		// version of last updated profile
		mLastUpdated = ApplicationPrefs.getInstance(ctx).getLastProfileUpdate();
		Log.i(TAG, new Object[]{"Last updated profile "+ mLastUpdated});
		if ( mLastUpdated.equals("") )
			mLastUpdated = mProductBuildDate;
		
		// product information ( release version on initial install or version updated)
				
		mSqmClientRecord.setAttribute("product", getProductInfo(product_version,mProductBuildDate));
		
		mSqmClientRecord.setAttribute("productcomponents", getProductComponents(product_version,mProductBuildDate));
		
		// get profiles element
		mSqmClientRecord.setAttribute("profiles", getAllProfiles(mLastUpdated));
		// get networkDirectories Element
		
		mSqmClientRecord.setAttribute("networkDirectories", getNetworkDirectoryDetails());
		
		//get hostDevice info
		mSqmClientRecord.setAttribute("hostDevice", getHostDeviceType());

		// Receives an empty string when the home country name or code is missing.
		mSqmClientRecord.setAttribute("homeCountry", getHomeCountryXml());
	}
	
	private String getPackageVersion(Context context)
	{
		// Stays "unknown" if the package manager cannot find this package.
		String package_version = "unknown";
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			package_version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return package_version;
	}

	private String getHomeCountryXml()
	{
		String mHomeCountryXml = "";
		String hcCode = mSqmClientRecord.getHomeCountryCode();
		String hcName = mSqmClientRecord.getHomeCountryName();
		if (StringUtil.isNullOrEmpty(hcName) || StringUtil.isNullOrEmpty(hcCode))
		{
			Log.e(TAG, new Object[] { "Home country data is null!" });
		}
		else
		{
			String geolatlong = mSqmClientRecord.getGeoLatLong();
			String geosource = mSqmClientRecord.getGeoSource();
			StringBuilder optionalSubNodes = new StringBuilder();
			if (!StringUtil.isNullOrEmpty(geolatlong))
				optionalSubNodes.append("<latlong>").append(geolatlong).append("</latlong>");

			if (!StringUtil.isNullOrEmpty(geosource))
				optionalSubNodes.append("<source>").append(geosource).append("</source>");

			// The geoLocation wrapper is added only when at least one child exists. For example,
			// latlong "1.5, 2.5" with no source gives <geoLocation><latlong>1.5,
			// 2.5</latlong></geoLocation>.
			if (optionalSubNodes.length() > 0)
			{
				optionalSubNodes.insert(0, "<geoLocation>").append("</geoLocation>");
			}
			mHomeCountryXml = String.format(
				"<homeCountry name=\"%s\" code=\"%s\">%s</homeCountry>", 
					mSqmClientRecord.getHomeCountryName(), mSqmClientRecord.getHomeCountryCode(),
						optionalSubNodes.toString());

		}
		return mHomeCountryXml;
	}
	
	/**
	 * SQM client ID object turns into xml formatted string
	 * @param context
	 * @return
	 */
	private String getClientRecord(Context context)
	{
		String timestamp;
		// The timestamp is set before formatting so that it appears in the XML; sendClientRecord
		// calls this twice, and the second call picks up the timestamp after it has been reset.
		timestamp = getClientIDTimestamp();
		mSqmClientRecord.setAttribute("timestamp", timestamp);
		return mSqmClientRecord.getFormattedRecord(context);
		
	}
	
	
	private String getHostDeviceType()
	{
		// Manufacturer and model are XML-escaped before they go into the element text.
		return String.format("<manufacturer>%s</manufacturer><model>%s</model>",StringUtil.XmlEscape(android.os.Build.MANUFACTURER), StringUtil.XmlEscape(android.os.Build.MODEL));
	}
	/**
	 * extract the product's build date from the raw build resource
	 * @param Context
	 * @return String product build date
	 */
	private String getProductBuildDate(Context context)
	{
		// Returns the first line of the raw build resource, or "" when the context is null or
		// reading throws.
		String strProductVersion = "";
		InputStream inputStream = null;
		Resources resources = null;
		if (context != null)
		{
			resources = context.getResources();
			inputStream = resources.openRawResource(R.raw.build);
		}
		if (inputStream != null)
		{
			try
			{
				BufferedReader bnr = new BufferedReader(new InputStreamReader(inputStream));
				strProductVersion = bnr.readLine();
				bnr.close();
				inputStream.close();
			}
			catch (Exception ex)
			{
				Log.e(TAG, new Object[]
				{ ex.getMessage() });
				ex.printStackTrace();
			}
		}
		else
			Log.e(TAG, new Object[]{" build.txt file not found"});
		
		return strProductVersion;
	}
	
	
	private void populateHomeCountryData()
	{
		// The record is updated only when a home country preference is stored; otherwise it keeps
		// whatever home-country values it already had.
		String hcCode = UserPref.getInstance(mContext).getTravelPreferenceHomeCountry();
		if (!StringUtil.isNullOrEmpty(hcCode))
		{
			String hcName = HotspotDownloadRegionsMapping.getCountryNameInEnglishFromCode(hcCode);

			String geolatlong = "";
			String geosource = "";
			OMAccumulator accumulator = DataAccumulator.getInstance()
				.getAccumulator("locationInfo");
			
			if (accumulator != null)
			{
				String latitude = accumulator.getValue("latitude");
				String longitude = accumulator.getValue("longitude");
				// The location source is kept even when a coordinate is missing, so the record can
				// carry a source without a latlong. For example, latitude "12.3" and longitude
				// "45.6" give "12.3, 45.6".
				geosource = accumulator.getValue("locationSource");
				// Both coordinates are needed to build the pair, formatted as "latitude, longitude".
				if (!StringUtil.isNullOrEmpty(latitude) && !StringUtil.isNullOrEmpty(longitude))
					geolatlong = String.format("%s, %s", latitude, longitude);
			} else
				Log.i(TAG, new Object[]{ "Location data not available" });
			
			mSqmClientRecord.setHomeCountryPreference(hcCode, hcName, geolatlong, geosource);
		} else
			Log.e(TAG, new Object[] { "Home Country not set" });
	}
	
	/**
	 * Send SQM client ID object to server
	 */
	private synchronized void sendClientRecord(Context context)
	{
		// Skips the call while an upload is still awaiting its final callback, so two requests
		// never overlap.
		if (mAtomicState.get() == SEND_CLIENT_RECORD_STATE)
		{
			Log.i(TAG, new Object[]{ "already processing a record" });
			return;
		}
		mContext = context;
		// Runs before prepareClientRecord so that the homeCountry XML reflects the current
		// preference and location.
		populateHomeCountryData();		
		prepareClientRecord(context);

		// The record type must be set before the filter check, because that check and its log
		// message read it.
		mSqmClientRecord.setRecType("client");

		// do filter check
		if ( SQMFilters.getInstance(context).isRecordingDisabled(mSqmClientRecord) )
		{
			Log.i(TAG, new Object[]{"SQMFilters has turned off recording of " + mSqmClientRecord.getRecType() } );
		}				
		else
		{  
			ApplicationPrefs ap = ApplicationPrefs.getInstance( mContext ); 
			// A client ID of "00000" stops the upload entirely, and nothing is compared or sent.
			if (!ap.getClientID().equals("00000"))
			{
				// Filters are applied before formatting, so the comparison string and the uploaded
				// string are both the filtered form.
				SQMFilters.getInstance(context).applyFilter(mSqmClientRecord);

				mSqmClientRecordStr = getClientRecord(context);
				SQMDataCollector dc = SQMDataCollector.getInstance(mContext);
				// Reads back the record last saved by the Handler, so an unchanged record causes
				// no upload.
				String mRecord = dc.ReadFromDisk(mSqmClientRecord);

				// only upload when the record differs from the last one written to disk
				if (!mSqmClientRecordStr.equals(mRecord))
				{
					// Resetting the timestamp and formatting again makes the uploaded XML carry a
					// fresh timestamp. That string is what the Handler saves on success.
					UserPref.getInstance(mContext).resetClientIDTimestamp();
					mSqmClientRecordStr = getClientRecord(context);
					String sqmClientUrl = Config.getInstance(mContext).getSqmClientUrl();
					if (sqmClientUrl != null)
					{
						// Moves the state from 0 to 1; when the URL is null, no request is sent
						// and the state stays unchanged.
						mAtomicState.getAndIncrement();	
	
						OMHttpClientHelper httpClientHelper = new OMHttpClientHelper("iPassSQM");
						httpClientHelper.getHttpClient().setContentType("text/xml");
						httpClientHelper.sendHttpRequest(sqmClientUrl, 1, mSqmClientRecordStr);
					} else
						Log.e(TAG, new Object[]{ "SQM client URL is null" });
					Log.i(1, TAG, new Object[]
							{ Util.addEncDelimiter(mSqmClientRecordStr) });
				}
			}
		}
	}	
	
	
	/**
	 * Wraps an OMHttpClient and receives its completion callback, which drives success, retry or
	 * reset of the outer state.
	 */
	private class OMHttpClientHelper implements HttpCallBack
	{
		OMHttpClient mHttpClient = null;

		public OMHttpClientHelper(String userAgent)
		{
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int method, String postData)
		{
			mHttpClient.sendHttpRequest(url, method, postData);
		}

		public void httpInterfaceCallback(UserRequest userReq)
		{
			synchronized(this)
			{
				// Callbacks arriving while no upload is in flight are ignored.
				if (mAtomicState.get() == SEND_CLIENT_RECORD_STATE)
				{
					if (mHttpClient.getStatusCode() == 200)
					{					
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString(WRITEREC, WRITE);
						msg.setData(bundle);
						// The disk write and the state reset happen in the Handler, not in this
						// callback.
						mHandler.sendMessage(msg);
					}
					else
					{
						Log.e(TAG, new Object[]{String.format("Failed to upload SQM client record: HTTP status=%d",
											mHttpClient.getStatusCode())});
				
						if (mHttpClient.getResponseData() != null)
						{
							Log.e(TAG, new Object[]{mHttpClient.getResponseData()});
						}
						// A retry resends the same UserRequest without touching the state, so the
						// upload still counts as in flight.
						if (userReq.getRetryCount() < RETRY_COUNT)
						{
							Log.i(TAG, new Object[]{"Retrying..."});
							userReq.incrementRetryCount();
                            //send same request again
                            mHttpClient.sendHttpRequest(userReq);
						}
						else
							mAtomicState.getAndDecrement();
					}
				}
			}
		}
	}
	
	private String getNetworkDirectoryDetails()
	{
		String networkDirectory="";
		StringBuffer networkDirectoryBuffer = new StringBuffer(500);
        // Appends one networkDirectory element per configured directory; an empty list yields "".
        for (DirectoryXml directoryXml : Config.getInstance(mContext).getDirectoryXmlList())
            networkDirectoryBuffer.append(
                String.format("<networkDirectory><id>%s</id><version>%s</version></networkDirectory>",
                		directoryXml.getId(), directoryXml.getVersion()));
        
       networkDirectory = networkDirectoryBuffer.toString();
       return networkDirectory;
	}
	
	private String getProductInfo(String productVersion, String productLastUpdate)
	{	    	
		String product_id= mContext.getString(R.string.entity_name);
		String xmlFormat="<id>%s</id><version>%s</version><lastUpdated>%s</lastUpdated>";
		// The product id comes from the entity_name string resource, so it matches the component
		// id apart from the ".apk" suffix.
		String productInfo = String.format(xmlFormat,product_id,productVersion,productLastUpdate);
		

		return productInfo;
	}
	
	private String getProductComponents(String productVersion, String productLastUpdate)
	{
		String componentFormat =  "%s.apk";
		String id = mContext.getString(R.string.entity_name);
		// For example, an entity_name of "X" gives a component id of "X.apk".
		id  = String.format(componentFormat,id);	
		String xmlFormat="<components><component><id>" + id + "</id><version>%s</version><lastUpdated>%s</lastUpdated></component></components>";
	
		String productComponents = String.format(xmlFormat,productVersion,productLastUpdate);
		return productComponents;
	}
	
	private String getClientIDTimestamp()
	{
       return UserPref.getInstance(mContext).getClientIDTimestamp();		
	}
	
	private String getCurrentSystemLocale()
	{
		Locale current;
		current = Locale.getDefault();

		// Locale.toString gives language and country joined by an underscore, for example "en_US".
		return current.toString();	
	}
	
	private String getOSName()
	{
		return "Android";
	}
	
	private String getOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	@SuppressWarnings("unused")
	private String getDeviceInfo()
	{
		return DeviceInfo.getDescription();
	}

	private String getAllProfiles(String strLastUpdated)
	{
		String profiles ="";
		// Only one profile element is built, from Config's profile id and version and the given
		// lastUpdated value.
		String xmlFormat = "<profile><id>"
            + Config.getInstance(mContext).getProfileID() +
            "</id><version>"
            + Config.getInstance(mContext).getProfileVersion() +
            "</version><lastUpdated>"
            + strLastUpdated +
            "</lastUpdated></profile>";
		profiles = xmlFormat;
	
		return profiles;	
	}	
	
	private String getCompanyID()
	{
		return Config.getInstance(mContext).getCompanyID();
	}
	
	private String getInstallId()
	{
		return DeviceInfo.getSecuredDeviceId(mContext);
	}

	private void handleConnectionEvent(OMConnectivityEvent event) 
	{	 	
		// Only the ONLINE state triggers an upload; all other states are ignored.
		if (event.getConnectionState() == EnumConnectionState.ONLINE)
		{	
			// upload sqm client record			
			sendClientRecord(mContext);			
			//this is to write SQMClientRecord into file if uploading data is successful
			//handles to write sqm client record from another thread
			mHandler = new Handler()
			{
				// The Handler is created without a Looper argument, so it runs messages on the
				// looper of the thread that handled the ONLINE event.
				public void handleMessage(Message msg) {   
					Bundle bundle = msg.getData(); 
					// Writes the record together with its last formatted string, then drops the
					// state back to idle so the next ONLINE event can upload.
					if((bundle.getString(WRITEREC) !=null) && (bundle.get(WRITEREC).equals(WRITE))) 
					{    
						SQMDataCollector dc = SQMDataCollector.getInstance(mContext);
						dc.WriteSQMRecord(mSqmClientRecord, mSqmClientRecordStr);
						mAtomicState.getAndDecrement();
						Log.i(TAG, new Object[]{String.format("Successfully wrote SQM client record")});
					}
			    }
			};		  
		}
	}
}
