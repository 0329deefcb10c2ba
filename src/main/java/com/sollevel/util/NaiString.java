package com.sollevel.util;

import com.sollevel.data.Config;

/**
 * Generate NAI String by providing user information and put the
 * user input data (provprefix[uid:]cp_prefix:user@realm:psuffix) into a NAI string.
 * 
 */

public class NaiString {

	private static String TAG = "";
	private final String DOMAIN_SEPARATOR ="@";
	private String mProviderPrefix = "";
	private String mUniqueId = "";
	private String mCustomerPrefix = "";
	private String mUserName = "";
    private String mEccUserName = "";
	private String mDomain = "";
	private String mProviderSuffix = "";
	private String mAuthFormat = "";
	private boolean mNetworkUSIDEnabled = false;
	private boolean mISEELEnabled = true;
    private boolean mDynPasswordAuthEnabled = false;
	
	public NaiString() {}

	public String naiString(Config config) {
		StringBuffer naiBuffer = new StringBuffer();
		// Note: make copy of authFormat first, do not modify the inputs
		String authFormat = new String("") + mAuthFormat +"";
		boolean shouldRemoveDomainSeperator = false;
		// Without a configured domain the domain separator is dropped
		if (!AccountUtil.isDomainConfigured(config)){
			shouldRemoveDomainSeperator = true;
		}

		Log.d(TAG, "authFormat: " + authFormat);

		boolean prevCharIsPercent = false;
		for (int index = 0; index < authFormat.length(); index++) {
			char ch = authFormat.charAt(index);
			// if prev char is '%' then next char has to be one
			// of p,a,u,d,s but we do consume two '%' if present
			if (ch == '%') {
				if (prevCharIsPercent) {
					naiBuffer.append(ch); // copy % skip % because the next char
					// wasn't a % copy one, skip one
				}
			} else { // not a % sign
				if (prevCharIsPercent) {
					if (ch == 'p') {
						naiBuffer.append(mProviderPrefix);
						if (!mDynPasswordAuthEnabled && mISEELEnabled && !StringUtil.isNullOrEmpty(mEccUserName)) {
							// we have a valid eccUserName
							naiBuffer.append(mEccUserName);
							naiBuffer.append('/');
						} else if (mNetworkUSIDEnabled && !StringUtil.isNullOrEmpty(mUniqueId)) {
							naiBuffer.append(mUniqueId);
							naiBuffer.append('/');
						}
					} else if (ch == 'a') {
						naiBuffer.append(mCustomerPrefix);
					} else if (ch == 'u') {
						naiBuffer.append(mUserName);
					} else if (ch == 'd') {
						// check if domain has been provided from App
						// if not, remove domain seperator from nai prefix
						if (!shouldRemoveDomainSeperator)
							naiBuffer.append(mDomain);
						else 
							removeDomainSeperator(naiBuffer);
					} else if (ch == 's') {
						naiBuffer.append(mProviderSuffix);
					}
				} else { // prev was not a %, then just append
					naiBuffer.append(ch);
				}
			}
			// save the current char
			if (ch == '%' && !prevCharIsPercent)
				prevCharIsPercent = true;
			else
				prevCharIsPercent = false;
		}
    
    		String usernameObfuscatedString;
        	if (naiBuffer.toString().contains("##USERNAME##")) {
            usernameObfuscatedString = naiBuffer.toString();
        	} 
        	else {
	        usernameObfuscatedString = Util.obfuscateParam(naiBuffer.toString(), mUserName, 2, true);
        	}

    		Log.d(TAG, String.format("output : %s", usernameObfuscatedString));
		return naiBuffer.toString();
	}
	
	/**
	 * Removing unnecessary domain separator from naiString.
	 */
	private void removeDomainSeperator(StringBuffer naiBuffer) {
		try {
			if (naiBuffer.toString().trim().endsWith(DOMAIN_SEPARATOR))
				naiBuffer.deleteCharAt(naiBuffer.length() - 1);
		} catch (StringIndexOutOfBoundsException e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
	}
	
	public void setNetworkUSIDEnabled(boolean networkUSIDEnabled) {
		mNetworkUSIDEnabled = networkUSIDEnabled;		
	}

	public boolean isMandatoryPramsSet() {
		return (mUserName.length() > 0 && mDomain.length() > 0);
	}

	public void setProviderPrefix(String providerPrefix) {
		this.mProviderPrefix = providerPrefix;
	}

	public void setUniqueSID(String uniqueSID) {
		this.mUniqueId = uniqueSID;
	}

	public void setCustomerPrefix(String customerPrefix) {
		this.mCustomerPrefix = customerPrefix;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}
	
	public void setEccUserName(String eccUserName) {this.mEccUserName = eccUserName;}

	public String getUserName() {
		return mUserName;
	}

	public void setDomain(String domain) {
		this.mDomain = domain;
	}

	public String getDomain() {
		return mDomain;
	}

	public String getCustomerPrefix() {
		return mCustomerPrefix;
	}

	public String getProviderPrefix() {
		return mProviderPrefix;
	}

	public void setProviderSuffix(String providerSuffix) {
		this.mProviderSuffix = providerSuffix;
	}

	public void setAuthFormat(String authFormat) {
		this.mAuthFormat = authFormat;
	}

	@Override
	public String toString() {
		String naiStringParams = "authFormat= " + mAuthFormat
				+ " provPrefix=" + mProviderPrefix + " usid=" + mUniqueId
				+ " custPrefix=" + mCustomerPrefix + " user=" + mUserName
				+ " domain=" + mDomain + " provSuffix=" + mProviderSuffix;
		return naiStringParams;
	}
    public void setiSEELEnabled(boolean iSEELEnabled) {
        mISEELEnabled = iSEELEnabled;
    }
    public void setDynPasswordAuthEnabled(boolean dynPasswordAuthEnabled) {
        mDynPasswordAuthEnabled = dynPasswordAuthEnabled;
    }

}
