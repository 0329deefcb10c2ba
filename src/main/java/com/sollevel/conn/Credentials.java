package com.sollevel.conn;

/**
 * Class to encapsulate authentication credentials
 */
public class Credentials {
	/**
	 * Values are fixed after construction. No argument is checked, so any field may be null.
	 */
	private final String mUsername;
	private final String mDomain;
	private final String mPassword;
	private final String mCustomerPrefix;
	
	/**
	 * Note the argument order: prefix, username, password, then domain.
	 */
	public Credentials(String customerPrefix, String username, String password, String domain) {
		mUsername = username;
		mCustomerPrefix = customerPrefix;
		mPassword = password;
		mDomain = domain;
	}
	
	/**
	 * Gets username
	 * @return The username
	 */
	public String getUsername() {
		return mUsername;
	}
	
	/**
	 * Gets domain name
	 * @return The domain
	 */
	public String getDomain() {
		return mDomain;
	}
	
    /**
     * Gets password
     * @return The password
     */
	public String getPassword() {
		return mPassword;
	}
	
	/**
	 * Gets customer prefix
	 * @return The customer prefix
	 */
	public String getCustomerPrefix() {
		return mCustomerPrefix;
	}	

}
