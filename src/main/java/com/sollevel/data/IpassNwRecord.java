package com.sollevel.data;

import android.content.Context;

import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The WifiNetworkRecord holds the ssid, auth_method and source fields of
 * one network record from the wifi network database. Note that more than
 * one of these records might exist for one SSID. Each of these records will
 * have a different auth_method
 */
public class IpassNwRecord implements Serializable {

    /**
     * One of these three value is assigned to the source field depending on where
     * the network record originated. Directory records are added when a directory is loaded.
     * Themis records are created when a themis query returns a positive result
     * for an unknown ssid and auth method. UNKNOWN is for a record returned from a 
     * SSID that was not found in the database.
     */
    public enum Source {UNKNOWN, DIRECTORY, THEMIS};
    
    /**
     * The class is Serializable, so this id must stay fixed for stored records to keep
     * deserializing.
     */
    private static final long serialVersionUID = -9133289049976131397L;
    private static final String TAG = "OM.WiFiNetwork";
    private String mSsid;
    private String mPrefix;
    private String mSuffix;
    private String mAuthMethod;
    private String mAltAuthMethod;
    private String mSecurity;
    private String mSecurityKey;
    private Source mSource;
    private int mPriority;
    private String mDirectoryId;
    private String mIsForcedAutoConnect;
    private EapConfig mEapConfig;
    private long mLastAccessTime;                 // time of last access of this record, for garbage collection
    private boolean mGatewayReturnedFlag = false; // legacy gateway returned url enabled flag
    private String mLocalContentURL = "";         // dynamic local content url if enabled by GatewayReturnedFlag (legacy) or PostDetection (themis)
    private String mINPR = null;                  // case sensitive value goes to vcset.NRProperty "iNPR"
    /**
     * The mode stays Static until setPasswordMode runs.
     */
    private EnumNwPasswordMode mPasswordMode = EnumNwPasswordMode.Static;
    private boolean mISEELEnabled;                // case insensitive value goes to vcset.NRProperty "iSEELEnabled"
    private boolean mIsEnabled = true;
    /** 
     * To temporarily store and retrieve fhis data from the cache  
     */
    private FhisData  mJsFhisData = null;
    private boolean mFhisDatabaseChecked = false;
    private String[] mSupportedPrefixes;
    private String[] mSupportedSuffixes;
    
    /** 
     * store rate selector 
     */
    private String mCommonRateSelector;
    
    public IpassNwRecord() {
        // Construction counts as an access, so a new record is not purged before two hours have
        // passed.
        updateAccessTime();
    }

    public IpassNwRecord(String ssid, String prefix, String suffix, String authMethod, String altAuthMethod, 
            String security, String securityKey, Source source, int priority, String dirid, String isEELEnabled) {
        updateAccessTime();
        mSsid = ssid;
        mPrefix = prefix;
        mSuffix = suffix;
        mAuthMethod = authMethod;
        mAltAuthMethod = altAuthMethod;
        mSecurity = security;
        mSecurityKey = securityKey;
        mSource = source;
        mPriority = priority;
        mDirectoryId = dirid;
        // Null means no supported list. The sorted string forms then print "[]".
        mSupportedPrefixes = null;
	    mSupportedSuffixes = null;                
        mISEELEnabled = false;
    }

	/**
	 * record 'lastAccessTime' as milliseconds from 1970 epoch 
	 */
	public void updateAccessTime () {
		mLastAccessTime = System.currentTimeMillis();
	}

    public boolean isPersonal() {
        // A null or empty auth method means a personal network. The store's default record for
        // unknown SSIDs is one of these.
        return (mAuthMethod == null || mAuthMethod.length() == 0);
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public String getSuffix() {
        return mSuffix;
    }
    
    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }
    
    public String getAuthMethod() {
        return mAuthMethod;
    }

    public void setAuthMethod(String authMethod) {
       
       mAuthMethod = authMethod;
    }

    /** 
     * Get ISEEL enabled value from vcset.
     * validation: when true, the value must also be supported in client preference mISEELSupported
     * @param cfg
     * @param eel
     */
    public void setISEELEnabled(Config cfg, String eel) {
        
    	// This method can only turn the flag on, never off. eel must not be null, because it is
    	// trimmed before any check. For example, " 1 " enables the flag once the profile supports
    	// it.
    	boolean iSEELSupported = cfg.getProfileISEELSupported();
        
        if (iSEELSupported) {
        	String val = eel.trim();
        	if (!StringUtil.isNullOrEmpty(val) && 1 == NumberUtil.getInteger(val)) {
        		mISEELEnabled = true;
        	}
        }
    }
    
    public boolean isISEELEnabled() {
    	return mISEELEnabled;
    }
    
    public void setPasswordMode(UserPref usPref) {
	    
	    // The mode is reset to Static on each call. DynPwd takes precedence over iSeel. iSeel is
	    // only reached if setISEELEnabled has already set the flag before this call.
	    mPasswordMode = EnumNwPasswordMode.Static;
		
	    boolean canDoDynPwd = usPref.canDoDynamicPasswordAuth();
		
	    if (canDoDynPwd && requiresCredentials()) {
			mPasswordMode = EnumNwPasswordMode.DynPwd;
		} else if (mISEELEnabled) {
			mPasswordMode = EnumNwPasswordMode.iSeel;
	    }
	}
	
	public EnumNwPasswordMode getPasswordMode() {
		return mPasswordMode;
	}

    public String getAltAuthMethod() {
        return mAltAuthMethod;
    }
    
    public void setAltAuthMethod(String authMethod) {
        mAltAuthMethod = authMethod;
    }
    
    public String getSecurityKey() {
        return mSecurityKey;
    }

    public void setSecurityKey(String securityKey) {
        mSecurityKey = securityKey;
    }

    public String getSecurityMode() {
        return mSecurity;
    }

    public void setSecurityMode(String secmode) {
        mSecurity = secmode;
    }
    public Source getSource() {
        return mSource;
    }

    public void setSource(Source src) {
        mSource = src;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getINPR() {
        
    	// Returns -1 when no value was stored or the stored value is empty. Otherwise it returns
    	// NumberUtil's parse of the raw string.
    	int val = -1;
    	boolean valid = !StringUtil.isNullOrEmpty(mINPR);
    	
    	if (valid) {
    		val = NumberUtil.getInteger(mINPR);
    	}
    	
        return val;
    }

    /** Get the raw value from vcset. No validation is performed here. 
     * @param iNPR from vcset 
     */
    public void setINPR(String iNPR) {
    	mINPR = iNPR;
    }

    public long getLastAccessTime() {
        return mLastAccessTime;
    }

    /** set the directory id for this network record's credentials */
    public void setDirectoryId(String id) {
        mDirectoryId = id;
    }
    public String getDirectoryId() {
        return mDirectoryId;
    }

    /** set the forcedAutoConnect value for this NR. */
    public void setForcedAutoConnect(String enabled) {
        mIsForcedAutoConnect = enabled;
    }
    
    /** save gatewayReturnedURL flag from vcset */
    public void setGatewayReturnedURLFlag (String UseGatewayReturnedURL) {
    	Log.i(TAG, new Object[]{"gateway returned url bool is set to " + UseGatewayReturnedURL});
    	// Only "true", in any case, sets the flag. A null argument throws NullPointerException.
    	mGatewayReturnedFlag = UseGatewayReturnedURL.equalsIgnoreCase("TRUE") ? true : false;
    }
    
    public boolean getGatewayReturnedURLFlag () {
    	return mGatewayReturnedFlag;
    }
    
    /** save LocalContentURL value from vcset */
    public void setLocalContentURL (String postConnectURL) {
    	mLocalContentURL = postConnectURL;
    }
    public String getLocalContentURL () {
    	return mLocalContentURL;
    }
    
    @Override
    public String toString() {
        
    	StringBuffer buf = new StringBuffer();
        
        buf.append("\nWifiNetworkRecord [");
        buf.append("\n   Prefix               = ").append(mPrefix);
        buf.append("\n   Suffix               = ").append(mSuffix);
        buf.append("\n   Security             = ").append(mSecurity);
        buf.append("\n   AuthMethod           = ").append(mAuthMethod);
        buf.append("\n   AltAuthMethod        = ").append(mAltAuthMethod);
        buf.append("\n   SecurityKey          = ").append(mSecurityKey);
        buf.append("\n   ForcedAutoconnect    = ").append(mIsForcedAutoConnect);
        buf.append("\n   IsEnabled            = ").append(mIsEnabled);
        buf.append("\n   INPR    = ").append(StringUtil.isNullOrEmpty(mINPR)?"":mINPR);
        buf.append("\n   SupportedPrefixList  = ").append(getSortedPrefixListStrRepresentation());
        buf.append("\n   SupportedSuffixList  = ").append(getSortedSuffixListStrRepresentation());
        buf.append("\n   ISEELEnabled         = ").append(mISEELEnabled);
        buf.append("\n   PasswordMode         = ").append(mPasswordMode.toString());
        
        // EAP details are printed only when the security mode equals 2048. Whenever mEapConfig is
        // set, mSecurity must hold a decimal integer, or this line throws NumberFormatException.
        if (mEapConfig != null && Integer.valueOf(mSecurity).intValue() == 2048) {
        	buf.append(mEapConfig.toString());
        }
        
        buf.append("\n]");
        return buf.toString();
    }

    public String getSortedPrefixListStrRepresentation() {
    	return createSortedStringRepresntation(mSupportedPrefixes);
    }

    public String getSortedSuffixListStrRepresentation() {
        return createSortedStringRepresntation(mSupportedSuffixes);
    }

    private String createSortedStringRepresntation(String[] listToSort) {
    	// Prefix or Suffix
    	String res = "[]";
    	// Null or empty input gives "[]". Sorting a copy leaves the stored order unchanged for the
    	// getters.
    	if (listToSort != null &&  0 < listToSort.length) {
            // clone the list, so that the original is kept intact
            String[] clonedList = Arrays.copyOf(listToSort, listToSort.length);
            Arrays.sort(clonedList);
            res = Arrays.toString(clonedList);
        }
        return res;        
    }
    /** 
     * Get a simple string representation of the various fields
     * for providing as input to Wifi and Themis manager calls.
     * 
     * @return prefix:suffix:auth:security:security key:password mode
     */
    public String getAuthInfo () {
        // Null fields print as "null". For example, prefix "a", suffix "b", auth "GI", security
        // "8", key "k" gives "a:b:GI:8:k:Static".
        return String.format("%s:%s:%s:%s:%s:%s", mPrefix, mSuffix, mAuthMethod, mSecurity, mSecurityKey, mPasswordMode.toString());
    }

    public void setEapConfig(EapConfig value) 
    { 
    	mEapConfig = value;  
    }

    public EapConfig getEapConfig() { return mEapConfig; }

    public boolean is8021X() {

    	boolean res = false;
    	try {
    		// A null or non-numeric mode throws NumberFormatException and leaves res false.
    		int sec = Integer.valueOf(mSecurity).intValue();

    		// any of the 802.1X security mode bits
    		res = (sec & 0xccc) > 0;
    	} catch (NumberFormatException ex) {}
    	return res;
    }

	public boolean getIsRecordEnabled() {
		return mIsEnabled;
	}
	
	public void setIsRecordEnabled(boolean value) {
		mIsEnabled = value;
	}
	
	public boolean getFhisDatabaseChecked() {
		return mFhisDatabaseChecked;
	}

	public void setFhisDatabaseChecked(boolean fhisDatabaseChecked) {
		this.mFhisDatabaseChecked = fhisDatabaseChecked;
	}
	
    public void setCommonRateSelector(String rateSelector) {
        mCommonRateSelector = rateSelector;
    }
    public String getCommonRateSelector() {
        return mCommonRateSelector;
    }
    
    public void setSupportedPrefixList(String csvSupportedPrefixes) {
        // A null argument throws. A blank string clears the list. Elements are not trimmed, so "a,
        // b" gives ["a", " b"].
        if(csvSupportedPrefixes.trim().length() > 0) {
        	this.mSupportedPrefixes = csvSupportedPrefixes.split(",");
    	}
	    else {
	    	this.mSupportedPrefixes = null;
	    }
    }
    public String[] getSupportedPrefixList() {
        return this.mSupportedPrefixes;
    }
    
    public void setSupportedSuffixList(String csvSupportedSuffixes) {
        if(csvSupportedSuffixes.trim().length() > 0) {
        	this.mSupportedSuffixes = csvSupportedSuffixes.split(",");
    	}
	    else {
	    	this.mSupportedSuffixes = null;
	    }
    }
    
    public String[] getSupportedSuffixList() {
        
    	return this.mSupportedSuffixes;
    }

    /**
     * Get whether this network record requires credentials from the user.
     * 
     * @return true if this network record requires credentials
     */
    public boolean requiresCredentials() {       
        // Credentials are needed when the first two characters are GI, GC or CG, or when the whole
        // method equals "OCR", ignoring case.
        return !StringUtil.isNullOrEmpty(mAuthMethod) &&
               (mAuthMethod.regionMatches(true, 0, "GI", 0, 2) ||
            	mAuthMethod.regionMatches(true, 0, "GC", 0, 2) || 
            	mAuthMethod.regionMatches(true, 0, "CG", 0, 2) || 
                (mAuthMethod.compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0));
    }
    
    /**
     * Get whether this network record belongs to a directory with the
     * force auto-connect flag enabled.
     *    
     * @param context - the android application context 
     * @return whether or not to auto-connect given the directory-level forced flag
     */
    public boolean isForcedAutoConnectEnabled(Context context) {
    	Config c = Config.getInstance(context);
    	String dirId = getDirectoryId();
    	
    	// The directory id must resolve to a record in Config. A null record raises
    	// NullPointerException on the next line.
    	IpassDirectoryRecord dirRec = c.getDirectoryRecord(dirId);
    	
    	return dirRec.getForcedAutoConnect();
    }
    
    /**
     * get username and password for WISPr
     * @return js fhis data
     */
	public FhisData getJsFhisData() {
		return mJsFhisData;
	}
	
	/**
     * set username and password for WISPr
     */
	public void setJsFhisData(FhisData mJsFhisData) {
		this.mJsFhisData = mJsFhisData;
	}

    @Override
    protected IpassNwRecord clone() {

		// The no-arg constructor stamps the current time. It is overwritten below so the copy
		// keeps the original's access time.
		IpassNwRecord res = new IpassNwRecord();

        res.mSsid = this.mSsid;
        res.mPrefix = this.mPrefix;
        res.mSuffix = this.mSuffix;
        res.mSecurity = this.mSecurity;
        res.mSecurityKey = this.mSecurityKey;
        res.mAuthMethod = this.mAuthMethod;
        res.mISEELEnabled= this.mISEELEnabled;
        res.mAltAuthMethod = this.mAltAuthMethod;
        res.mLastAccessTime = this.mLastAccessTime;
        res.mPriority = this.mPriority;
        res.mSource = this.mSource;
        res.mPasswordMode = this.mPasswordMode;
        res.mDirectoryId = this.mDirectoryId;
        res.mIsForcedAutoConnect = this.mIsForcedAutoConnect;
        if (this.mEapConfig != null) {
        	
        	// A new EapConfig is built so that later changes to one copy's certificate validation
        	// do not reach the other. The validation flag is set separately because the
        	// constructor does not take it.
        	res.mEapConfig = new EapConfig(mEapConfig.mProtocol, mEapConfig.mInnerIdentity,
		            mEapConfig.mOuterIdentity, mEapConfig.mCaCertificate);
        	res.mEapConfig.setValidateServerCertificate(mEapConfig.getIsValidateServerCertificate());
		} else {
			mEapConfig = null;
		}
        	
        res.mGatewayReturnedFlag = this.mGatewayReturnedFlag;
        res.mLocalContentURL = this.mLocalContentURL;
        res.mINPR = this.mINPR;
	    // The arrays are shared, not copied. setSupported*List replaces the array, so calling it
	    // on one record does not change the other.
	    res.mSupportedPrefixes = this.mSupportedPrefixes;
	    res.mSupportedSuffixes = this.mSupportedSuffixes;       

        res.mCommonRateSelector = this.mCommonRateSelector;

        res.mIsEnabled = this.mIsEnabled;        

        // mJsFhisData and mFhisDatabaseChecked are not copied, so a clone starts with no FHIS data
        // and unchecked.
        return res;
    }

    public static class EapConfig implements Serializable {

	    private String mProtocol;
	    private String mInnerIdentity;
	    private String mOuterIdentity;
	    private String mCaCertificate;
	    private boolean mIsValidateCertificate;
	    
	    /**
	     * requiresCredentials compares the whole auth method to this value, ignoring case.
	     */
	    private static final String ON_CAMPUS_8021X = "OCR";
	    
	    public static String getAuthenticationMethod() { return ON_CAMPUS_8021X; }

	    public EapConfig (String protocol, String innerIdentity, String outerIdentity, String CAcertificate) {
		    mProtocol = protocol;
	    	mInnerIdentity = innerIdentity;
	    	mOuterIdentity = outerIdentity;
	    	mCaCertificate = CAcertificate;
	    }
	    
	    public String getProtocol() {
	    	return mProtocol;
	    }
	    public String getInnerIdentity() {
	    	return mInnerIdentity;
	    }
	    public String getOuterIdentity() {
	    	return mOuterIdentity;
	    }
	    public String getCertificate() {
	    	return mCaCertificate;
	    }    
	    
	    public void setValidateServerCertificate (boolean arg) {
	    	mIsValidateCertificate = arg;
	    }
	    
	    public boolean getIsValidateServerCertificate() {
	    	return mIsValidateCertificate;
	    }   
	    
	    @Override
	    public String toString () {
	        // This text is appended inside IpassNwRecord.toString, so it uses the same
	        // indentation.
	        StringBuffer buf = new StringBuffer();
	        buf.append("\n   Protocol             = ").append(mProtocol);
	        buf.append("\n   Inner Identity       = ").append(mInnerIdentity);
	        buf.append("\n   Outer Identity       = ").append(mOuterIdentity);
	        buf.append("\n   CA certificate       = ").append(mCaCertificate);
	        return buf.toString();
	    }
	    
	}//end of EapConfig
    /** Password modes include:
     * Static for all non-user editable passwords from themis or directory
     * iSeel for themis dynamic password
     * DynPwd for profile dynamic password
     */
    public enum EnumNwPasswordMode {Static, iSeel, DynPwd};

}
