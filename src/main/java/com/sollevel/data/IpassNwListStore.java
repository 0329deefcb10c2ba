package com.sollevel.data;

import android.content.Context;

import com.sollevel.auth.fhis.data.FHISDBHelper;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.database.WifiNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Single cache of network record lists, keyed "ssid:secMode" by makeKey. Entries left unread for
 * two hours are purged by garbageCollect.
 */
public class IpassNwListStore {

	private static Context mContext;
    private static IpassNwListStore mInstance;
    private static String TAG = "OM.IPASSNwListStore";
    private long mLastGC = System.currentTimeMillis();
    private LocationEventReceiver mLocationEventReceiver;
    private String mLat;
    private String mLong;
    private IpassNwList mNwCache;
    private boolean mIsDsIconLoaded;
    private boolean mIsGisIconLoaded;
    private String mDsIconName;
    private String mGisIconName;
    
    private IpassNwListStore() {
    	
    	mIsDsIconLoaded = false;
    	mIsGisIconLoaded = false;
    	mLocationEventReceiver = new LocationEventReceiver();
    	mNwCache = new IpassNwList();
    }

    public static synchronized IpassNwListStore getInstance(Context ctx) {
        // The context is replaced on every call, even when the instance already exists. Later
        // database and preference lookups use the most recent caller's context.
        mContext = ctx;
        if (mInstance == null) {
            Log.i(TAG, new Object[]{"new instance"});
            mInstance = new IpassNwListStore();
        }
        return mInstance;
    }

    /** create */
    public void initialize() {
       registerLocationListener();
    }

    
    /**
     * Get the number of records in the WifiNetwork database
     * 
     * @return the number of records
     */
    public int getRecordCount() {

        return WifiNetworkHelper.getInstance(mContext).getRecordCount();
    }

    /** clear the network record cache */
    public void clearCache() {
	    // The icon flags are reset along with the cache, so the next getDirIcon call looks up the
	    // icon names again.
	    synchronized(mNwCache) {
			mNwCache.clear();
	    }
	    mIsDsIconLoaded = false;
    	mIsGisIconLoaded = false;
    }

    
    /**
     * Retrieves matching network rec(s). A list is returned because single SSID can have multiple
     * auth methods.
     * If neither a DB rec nor a cached rec is found for the ssid, a system default record is returned.
     * Update of cache records' lastAccessTime is done within "synchronized(mNwCache)" block.
     * 
     * @param ssid
     * @param securityMode
     * @return a list of network records for the SSID
     */
    public IpassNwRecordList getNetworkRecord(final String ssid, final String securityMode) {
    	
        // The key uses the converted security mode, the same value passed to
        // WifiNetworkHelper.select, so cache and database lookups agree.
        String iPassSecMode = WiFiNetwork.android2ipassWifiEncryption(securityMode);
        IpassNwRecordList nrl = null;
        
        if (mNwCache != null) {
    		synchronized(mNwCache) {
		    	nrl = mNwCache.get(makeKey(ssid, iPassSecMode));
		    	if (nrl != null) {
		    		getFhisData(ssid, nrl);
		    		// A cache hit refreshes the access time, which keeps the entry out of the next
		    		// two-hour purge.
		    		nrl.updateAccessTime();
		    	}
    		}
        }
        if (nrl == null) {
	        nrl = WifiNetworkHelper.getInstance(mContext).select(ssid, iPassSecMode);
	        
	        if (nrl == null || nrl.size() == 0) {
	            // create the default network object for unrecognized ssids
	            nrl = new IpassNwRecordList();
	            // This default record has an empty auth method, so isPersonal() is true. It has
	            // Source.UNKNOWN and priority 1000. It is cached like a real result, so the
	            // database is not asked again for this key until the cache is cleared or purged.
	            nrl.add(new IpassNwRecord(ssid, "", "", "", "", iPassSecMode, "", IpassNwRecord.Source.UNKNOWN, 1000, "",""));
	        }
	        getFhisData(ssid, nrl);
	        synchronized(mNwCache) {
	        	mNwCache.put(makeKey(ssid, iPassSecMode), nrl);
	        }
        }
        //If the ssid is found in exclusives section then we need to set the boolean to true else we set it to false.
        if (ApplicationPrefs.getInstance(mContext).foundInExclusivesPrefEx(ssid)) {
        	// The exclusive flag is recomputed on every call, cache hit or not. A change to the
        	// exclusives preference therefore applies without clearing the cache.
        	Log.i(TAG, new Object[]{"foundInExclusivesPrefEx ssid = ", ssid});
        	nrl.setExclusive(true);
        } else {
        	nrl.setExclusive(false);
        }
        
        // garbage collect the cache if it is too old
        garbageCollect();
        
        return nrl;
    }
    
    /* If fhis record is available, set the data from the fhis database 
     * mFhisDatabaseChecked is set to true so we do not check twice if the record is already there or not.
     */
    private void getFhisData(String ssid, IpassNwRecordList nrl) {
    	
    	for(IpassNwRecord fnr:nrl) {    	
	    	// Only "FH.1" records are looked up, or every record while FHIS debug mode is on.
	    	// getAuthMethod() must not be null here. The default record uses "" to satisfy this.
	    	if (fnr.getAuthMethod().equalsIgnoreCase("FH.1") || ApplicationPrefs.getInstance(mContext).isFhisDebugModeON()) {
	    		if (!fnr.getFhisDatabaseChecked()) {
	    	        FhisData jsFhisData =  FHISDBHelper.getInstance(mContext).getFhisData(ssid);
	    	        if(jsFhisData != null)
	    	        {                	
	    	        	Log.d(TAG, new Object[]{"mNwCache== null ", jsFhisData.toString()});
	    	            fnr.setJsFhisData(jsFhisData);
	    	        }
	    	        // The flag is set even when no FHIS row exists, so each record queries the
	    	        // FHIS database at most once.
	    	        fnr.setFhisDatabaseChecked(true);
	    		}
	    	}
    	}
    }
    
    /** 
     * Find all the the network records that belong to the specified region, for the ssid and given security mode
     * 
     * @param ssid
     * @param secMode
     * @param filterRegion
     */
    public IpassNwRecordList getNetworkRecordFromRegion(final String ssid, final String secMode, final String filterRegion) {
        
        // get all the matching networks for the given ssid and security mode
        IpassNwRecordList allNR = getNetworkRecord(ssid, secMode);
        IpassNwRecordList res = new IpassNwRecordList();
        
        for(IpassNwRecord rec : allNR) {
             // determine the directory used by this network
             String dirId = rec.getDirectoryId();
             // and its georegion name
             String dirRegion = Config.getInstance(mContext).getGeoregion(dirId);
             
             // An exact, case-sensitive match is required. The result may be empty even when allNR
             // is not.
             if (dirRegion.equals(filterRegion)) {
            	 res.add(rec);
             }
        }
        
        return res;
    }
    
    /**
     * Returns the icon name for the given authentication method.
     * 
     * @param authMethod
     * @return icon name 
     */
    public String getDirIcon(String authMethod) {
    	
        // Only the first two characters are compared, ignoring case. For example, "fh.1" matches
        // "FH". DS and FH share one cached icon name, and GI, CG and GC share another.
        if (isAuthMethodMatch(authMethod, "DS") || isAuthMethodMatch(authMethod, "FH")) {
        	
            return getDSIconName(authMethod);
            
        } else if (isAuthMethodMatch(authMethod, "GI") || isAuthMethodMatch(authMethod, "CG")
        		|| isAuthMethodMatch(authMethod, "GC")) {
        	
        	 return getGisIconName(authMethod);
        }
        
        return "";
    }
    
    private String getDSIconName(String authMethod) {
        
        // The icon is resolved once, from whichever auth method arrives first in its group. Later
        // calls with another method in the same group get the same name, including "", until
        // clearCache.
        if (!mIsDsIconLoaded) {
        	
            mIsDsIconLoaded = true;
            mDsIconName = getIcon(authMethod);
        }
        
        return mDsIconName;
    }
    
    private String getGisIconName(String authMethod) {
        
        if (!mIsGisIconLoaded) {
        	
            mIsGisIconLoaded = true;
            mGisIconName = getIcon(authMethod);
        }
        
        return mGisIconName;
    }
    
    private boolean isAuthMethodMatch(String authMethod, String matcher) {
        
        if (StringUtil.isNullOrEmpty(authMethod) || StringUtil.isNullOrEmpty(matcher)) {
           return false;
        }
        
        // An authMethod shorter than two characters never matches.
        return authMethod.regionMatches(true, 0, matcher, 0, 2);
    }
    
    private String getIcon(String authMethod) {
    	
        // The icon comes from the directory with the highest count for this auth method. The
        // result is "" when there is no directory id or Config has no record for it.
        String directoryId = WifiNetworkHelper.getInstance(mContext).getMaxCountDirId(authMethod);
        
        if (!StringUtil.isNullOrEmpty(directoryId)) {
        	
            final IpassDirectoryRecord rec = Config.getInstance(mContext).getDirectoryRecord(directoryId);
            
            if (rec != null) {
            	
                return rec.getIcon();
            }
        }
        
        return "";
    }
    
    /**
     * garbage collect the cache at most once every 2 hours:
     * dump all records not accessed for more than 2 hours
     */
    private void garbageCollect() {
        long now = System.currentTimeMillis();
        // 2 * 60 * 60 * 1000 = 7,200,000 ms. The purge only runs from getNetworkRecord, and at
        // most once per two hours.
        if (now - mLastGC > 2 * 60 * 60 * 1000) {

            mLastGC = now;
            int count = 0;

            // per Java spec, the collection returned by either keySet() or values() 
            // work with an Iterator's remove() method
            synchronized(mNwCache) {
            Collection<IpassNwRecordList> col = mNwCache.values();
            Iterator<IpassNwRecordList> itr = col.iterator();
            while (itr.hasNext()) {
                IpassNwRecordList rec = itr.next();
                if (now - rec.getLastAccessTime() > 2 * 60 * 60 * 1000) {
                    count++;
                    itr.remove();
                }
            }
            }
            Log.i(TAG,
                    new Object[] { String.format(
                            "garbageCollect purged %d record, %d remaining in cache", count,
                            mNwCache.size()) });
        }
    }

    private String makeKey (String ssid, String secMode) {
    	// For example, ("Lobby", "2") gives "Lobby:2".
    	return ssid + ":" + secMode;
    }
    
	@Override
	public String toString ()  {

        // Output is one "key:count " pair per cached entry, such as "Lobby:2:1 ".
        StringBuffer buf = new StringBuffer(200);
	    Set<String> set = mNwCache.keySet();

	    buf.append("### IpassNwList Cache\n");
	    
        for (String key : set) {
            buf.append(key);
            IpassNwRecordList nr = mNwCache.get(key);
            buf.append(String.format(":%d ", nr.size()));
        }
        buf.append("\n");
        return buf.toString();
	}


    /**
	 * Register a LocationEvent listener to listen for onLocationChanged events
	 */
	public void registerLocationListener()
	{
		// Nothing updates mLat/mLong until initialize() or this method has subscribed the
		// receiver.
		EventCenter.getInstance().subscribe(OMLocationEvent.class, mLocationEventReceiver);
	}
    /**
	 * Unregister the LocationEvent listener
	 */
	public void unRegisterLocationListener() {
		EventCenter.getInstance().unsubscribe(mLocationEventReceiver);
	}
	
	/**
	 * Inner class listening for onLocationChanged events and storing the current location
	 */
    private class LocationEventReceiver extends OMEventReceiver<OMLocationEvent> {

	    /*
         * On location change event , get the current lat and long details of the user location and not the connected hotspot location.
         */
		@Override
		public void onEvent(OMLocationEvent locationEvent)
		{
			if (locationEvent != null) {		
				// Null events are ignored, and the last known location is kept.
				mLat = locationEvent.getLat();
				mLong = locationEvent.getLong();
			}
		}
	}

}
