package com.sollevel.auth;

import android.content.Context;

import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.data.ContractXml;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.data.RateMapXml;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class builds the AuthNetworkRecord objects 
 * form the IpassNwRecord objects. 
 */
public class AuthNetworkRecordBuilder implements ContractXml.IContractXmlMgr, RateMapXml.IRateMapXmlMgr {
	
	/**
	 * Each rate type maps to one RoutingInfo; a later addRateMap for the same type replaces the
	 * earlier entry.
	 */
	private static final String TAG="OM.AuthRecordBuilder";
	private static AuthNetworkRecordBuilder mInstance = null;
	private static final String DEFAULT_CONTRACT_ID_VERSION = "0.V0";
	private static final String HTTP_PARAM_CONTRACTID = "&contractid=";
	private Map <Constants.EnumAccessRateType, RoutingInfo> mRateMap = 
				new HashMap <Constants.EnumAccessRateType, RoutingInfo> ();
	
	private Constants.EnumAccessRateType mPreferredRateType = 
		Constants.EnumAccessRateType.Time;  // Make Time as default 
	/**
	 * Set true only by initializePreferredRate, when the preferred rate type has an entry in the
	 * rate map.
	 */
	private boolean mIsPreferredRatePresent;
	private RoutingInfo mPreferredRate;
	 
	// Contract version associated with rate map
	private String mContractId = DEFAULT_CONTRACT_ID_VERSION;// Contract no. + period + Contract version number
	private enum EnumPriority {High, Normal, Low};
	
	// The prefix and suffix type which contains the valid access rate
	// Implementation of IRateMapXmlMgr interface
	@Override
	public void addRateMap(Constants.EnumAccessRateType accessRate, String prefix,String suffix) 
	{
		// A repeated rate type overwrites the previous prefix/suffix pair.
		mRateMap.put(accessRate, new RoutingInfo(prefix, suffix));
	}

	// The prefered rate selection type from the contract
	// Implementation of IContractXmlMgr interface
	@Override
	public void setPreferedRateSelectionType(Constants.EnumAccessRateType acessRate) {
		Log.i(TAG, "Preferred rate type = " + acessRate.name());
		this.mPreferredRateType = acessRate;
	}
	
	private AuthNetworkRecordBuilder () {
		
	}

	/**
	 * Initialize prefix/suffix list along with preferred rate type
	 * @param path
	 */
	public static synchronized void init(String path) {
		// The order matters. The rate map and the contract must both be loaded before
		// initializePreferredRate looks up the preferred type. A repeated call reloads into the
		// same instance.
		if (mInstance == null)  {
			mInstance = new AuthNetworkRecordBuilder();
		}
		mInstance.loadRateMap(path);		
		mInstance.loadPreferredRate(path);
		mInstance.initializePreferredRate(); // check if preferred rate type matched with any rates in the rate map
	}
	
	private void initializePreferredRate() {
		mPreferredRate = null;
		mIsPreferredRatePresent = false;
		if (mRateMap.containsKey(mPreferredRateType)) {
			mPreferredRate = mRateMap.get(mPreferredRateType);
			mIsPreferredRatePresent = true;
		}
	}
	
	/**
	 * Read Prefix/suffix list from rate map xml file 
	 * @param path file path to the rate map xml file
	 */
	private void loadRateMap (String path) {
		// Cleared first so a reload keeps no entries from an earlier file.
		mInstance.mRateMap.clear();
		RateMapXml rateMapXml = new RateMapXml(path, this);		
		rateMapXml.load();
	}
	
	private void loadPreferredRate(String path) {
		// Defaults are restored before parsing, so a contract that sets neither value leaves
		// "0.V0" and the Time rate type.
		mContractId = DEFAULT_CONTRACT_ID_VERSION;
		// Time based rate is the default until the contract says otherwise
		mInstance.mPreferredRateType = Constants.EnumAccessRateType.Time;
		ContractXml ctrXml = new ContractXml(path, this);
		ctrXml.load();
	}
	
	/**
	 * On first use this initialises from the profile path. Later calls return the existing
	 * instance without reloading.
	 */
	public static AuthNetworkRecordBuilder getInstance() {
		if (mInstance == null) {
			init(Config.getProfilePath());
		}
		return mInstance;
	}
	
	/**
	 * Entry point of the auth records builder
	 * @param context - activity context
	 * @param nwRecordList - List of network records which needs to merge and build
	 * @return List of generated authentication records
	 */
	public AuthRecordList buildAuthRecords (Context context, IpassNwRecordList nwRecordList) {
		// Records needing an NAI are batched and merged. A record not needing one flushes the
		// pending batch first, so batch boundaries keep the input order. Example: GIS A, GIS B,
		// other C, GIS D gives merged(A,B), C, merged(D).
		List<AuthNetworkRecord> completeList = new LinkedList<AuthNetworkRecord>();
    	
		List<NWPersonality> allPersonalities = new ArrayList<NWPersonality>();
    	// Iterate over the record list
    	for (IpassNwRecord nwRecord : nwRecordList) {
    		// If NAI is not required create the auth records list as per
    		// preference given to the networks
    		if (!isNAIReqd(nwRecord.getAuthMethod()) ) {
    			if (!allPersonalities.isEmpty()) {
    				completeList.addAll(createAuthRecords(context, allPersonalities));
    				allPersonalities.clear();
    			}
    			completeList.add(new AuthNetworkRecord(nwRecord));
    			continue;
    		}
    		
    		List<NWPersonality> personalities = generatePersonalities(nwRecord);
    		allPersonalities.addAll(personalities);
		}
    	
    	if (!allPersonalities.isEmpty()) {
			completeList.addAll(createAuthRecords(context, allPersonalities));
		}
    	
		// Duplicates are filtered only within each batch, not across batches.
		return new AuthRecordList(completeList, nwRecordList.isExclusive()); 
	}
	
	/**
	 * Generate personalities based on preference of the prefix and suffix
	 * @param nwRec
	 * @return
	 */
	private List<NWPersonality> generatePersonalities(IpassNwRecord nwRec) {
		List<NWPersonality> personalities	= new ArrayList<NWPersonality>();
		// With no usable preferred rate, or with empty supported lists, one High personality uses
		// the record's own prefix and suffix.
		NWPersonality personality = new NWPersonality(nwRec);

		// If there is no any prefered rate type or no any prefix/suffix return 
		if (!mIsPreferredRatePresent || 
				((nwRec.getSupportedPrefixList() == null || nwRec.getSupportedPrefixList().length == 0) 
				&& (nwRec.getSupportedSuffixList() == null || nwRec.getSupportedSuffixList().length ==0))
			) 
		{
			personality.mPriority = EnumPriority.High;
			personality.mPrefix = nwRec.getPrefix();
			personality.mSuffix = nwRec.getSuffix();
			personalities.add(personality);
			return personalities;
		}
		
		// Prepare the supported list of prefix and suffix
		ArrayList<String> supportedPrefixList = convertToList(nwRec.getSupportedPrefixList());
		ArrayList<String> supportedSuffixList = convertToList(nwRec.getSupportedSuffixList());
		
		// Each pass removes at least one entry from the lists, so the loop runs at most prefixes
		// plus suffixes times. Example: prefixes [A, P], preferred prefix P, selector not matching
		// gives P as Normal, then A as Low.
		while (!supportedPrefixList.isEmpty() || !supportedSuffixList.isEmpty()) {
			boolean preferredRateFound = setPersonalityAttrs(personality,mPreferredRate, supportedPrefixList,supportedSuffixList);
			
			personalities.add(personality);
			if (!areMorePersonalitiesReqd(nwRec, preferredRateFound)) {
				break;
			}
			
			// remove works because the chosen item is the list's own element, not the
			// preferred-rate string.
			if (personality.mPrefix != null && supportedPrefixList.size() > 0) {
				supportedPrefixList.remove(personality.mPrefix);
			}
			
			if (personality.mSuffix != null && supportedSuffixList.size() > 0) {
				supportedSuffixList.remove(personality.mSuffix);
			}
		
			personality = new NWPersonality(nwRec);
		}
		return personalities;	
	}
	
	private boolean areMorePersonalitiesReqd (IpassNwRecord nwRec, boolean preferredRateFound) {
		String commonRateSelector = nwRec.getCommonRateSelector();
		// If common rate present at network, no need of further personalities.
		if ("*".equals(commonRateSelector)) {
			return false;
		}
		
		// "T" or "V" ends the search only when it matches the preferred Time or Volume type and
		// that rate was found. Any other rate type always asks for more.
		if (preferredRateFound) {
			switch(this.mPreferredRateType) {
				case Time:
					if (commonRateSelector.equals("T")) {
						return false;
					}
			    break;
				case Volume:
					if (commonRateSelector.equals("V")) {
						return false;
					}
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * This returns the list's own element, keeping its casing. A null val never matches.
	 */
	private String containsCaseInsensitive (String val, List<String> list) {
		for (String s : list) {
			if (s.equalsIgnoreCase(val))
				return s;	
		}
		return null;
	}
	
	/**
	 * For the given personality, the prefix and suffix is set as per
	 * following rules. 
	 * 1. The preferred rate prefix/suffix is looked up in the respective
	 * 	  support lists of the network
	 * 2. If neither is found in (1) then just put first found prefix and suffix
	 * 	  from respective support lists with low priority
	 * 
	 * This method does not return the reference to the prefered rate object
	 * but rather copies reference to the prefix and suffix string in the personality
	 * 
	 * @param personality
	 * @param preferredRate
	 * @param supportedPrefixList
	 * @param supportedSuffixList
	 * @return true if the preferred rate prefix or suffix was found
	 */
	private boolean setPersonalityAttrs (NWPersonality personality, 
			RoutingInfo preferredRate,
			ArrayList<String> supportedPrefixList,
			ArrayList<String> supportedSuffixList) 
	{
		// Priority is Normal if either side matched, and Low only when neither did. A side that
		// did not match stays null when the other side matched.
		boolean preferredRateFound = false;
		String preferedPrefix = preferredRate.getPrefix();
		String foundItem = containsCaseInsensitive(preferedPrefix, supportedPrefixList);
		if (foundItem != null) {
			personality.mPrefix = foundItem;
			preferredRateFound = true;
			personality.mPriority = EnumPriority.Normal;
		}

		String preferedSuffix = preferredRate.getSuffix();
		foundItem = containsCaseInsensitive(preferedSuffix, supportedSuffixList);
		if (foundItem != null) {
			personality.mSuffix = foundItem;
			preferredRateFound = true;
			personality.mPriority = EnumPriority.Normal;
		}
		
		// The personality is always fresh here, so both fields null means no preferred match was
		// found.
		if (personality.mPrefix == null && personality.mSuffix == null) {
			if (supportedPrefixList.size() > 0){
				personality.mPrefix = supportedPrefixList.get(0);
			}
			
			if (supportedSuffixList.size() > 0) {
				personality.mSuffix = supportedSuffixList.get(0);
			}
			personality.mPriority = EnumPriority.Low;
		}
		return preferredRateFound;		
	}
		
	/**
	 * Convert an array of any type to the List<T>
	 * @param srcList source array
	 * @return
	 */
	private <T> ArrayList<T> convertToList (T[] srcList) {
		// A null array gives an empty list. The result is a new mutable list, so later removals
		// leave the record's arrays unchanged.
		ArrayList<T> res;
		if (srcList == null) {
			res = new ArrayList<T>();
		}
		else {
			res = new ArrayList<T>(srcList.length);
			for (T item:srcList) {
				res.add(item);
			}
		}
		return res;
	}
	
	private List<AuthNetworkRecord> createAuthRecords(Context context, List<NWPersonality> personalities) {
		boolean isThemisProbe;
		Config cfg = Config.getInstance(context);
		
		PriorityQueue pq = new PriorityQueue();
		
		for (NWPersonality nwPersonality : personalities) {
			IpassNwRecord rec = nwPersonality.mNWRecord;			
			String dirId = rec.getDirectoryId();
			String authFormat = cfg.getAuthFormat(dirId);
			boolean isNetworkUSIDEnabled = cfg.isDirUsidEnabled(dirId);
			
			isThemisProbe = false;
			// Records built here are never flagged as Themis probes.
			pq.add(nwPersonality.mPriority, new AuthNetworkRecord(rec, authFormat, nwPersonality.mPrefix, nwPersonality.mSuffix, isNetworkUSIDEnabled, isThemisProbe));
		}
		// The merged result is ordered High, Normal, Low, with duplicates removed.
		return pq.getMergedList(context);
	}

	/**
	 * Checks if the NAI is required for the access type
	 * @param strAuthMethod Type of the access as a string see EnumAuthenticationMethod enum 
	 * @return true if NAI need to be supplied in the auth request
	 */
	private boolean isNAIReqd (String strAuthMethod) {
		// Only the GIS, CG and GC access types need an NAI.
		boolean res;
		// Get the actual access type from the string 
		EnumAuthenticationMethod authMethod = NetworkUtil.getAccessType(strAuthMethod);
		
		switch (authMethod) {
			case GIS:
			case CG:
			case GC: res = true;
				
				break;
			default:  res = false;
		}
			
		return res;
	}
	
	public String getContractId() {
		// This returns a query fragment, for example "&contractid=0.V0" when no contract ID was
		// set.
		return HTTP_PARAM_CONTRACTID + mContractId;
	}
	
	@Override
	public void setContractId (String cId) {
		mContractId = cId;
	}
	
	/**
	 * A local grouping by priority; it is not java.util.PriorityQueue.
	 */
	private class PriorityQueue {
		Map<EnumPriority, ArrayList<AuthNetworkRecord>> mPQ 
			= new HashMap<EnumPriority, ArrayList<AuthNetworkRecord>> ();
		
		void add (EnumPriority p, AuthNetworkRecord val) {
			ArrayList<AuthNetworkRecord> list = mPQ.get(p);
			if (list == null) {
				list = new ArrayList<AuthNetworkRecord> ();
				mPQ.put(p, list);
			}
			list.add(val);
		}
		
		List<AuthNetworkRecord> getMergedList(Context context) {
			ArrayList<AuthNetworkRecord> mergedList = new ArrayList<AuthNetworkRecord>();
			Set<String> uniqueSet = new HashSet<String>();
			// Iterates in EnumPriority declaration order. Within a priority, insertion order is
			// kept.
			for (EnumPriority priority : EnumPriority.values()) {
				ArrayList<AuthNetworkRecord> list = mPQ.get(priority);
				if (list == null)
					continue;
				
				for(AuthNetworkRecord item: list) {
					String uniqueKey = item.toString(context);
					// The first record with a given key wins, so a higher-priority copy is kept
					// over a lower one.
					if (uniqueSet.contains(uniqueKey))
						continue;	
		
					mergedList.add(item);
					uniqueSet.add(uniqueKey);
				}
			}
			return mergedList;			
		}
	}

	/**
	 * Class for holding the intermediate details of the 
	 * personality of the particular network record 
	 */
	private class NWPersonality {
		/**
		 * Always overwritten before the personality is used.
		 */
		EnumPriority mPriority=EnumPriority.Normal; 
		String mPrefix=null;
		String mSuffix=null;
		IpassNwRecord mNWRecord;
		
		NWPersonality (IpassNwRecord rec) {
			mNWRecord = rec;
		}
	}
	
	private class RoutingInfo {
		private String mPrefix;
		private String mSuffix;

		RoutingInfo(String prefix, String suffix) {
			mPrefix = prefix;
			mSuffix = suffix;
		}
		
		String getPrefix() {
			return mPrefix;
		}
		
		String getSuffix() {
			return mSuffix;
		}
	}
}
