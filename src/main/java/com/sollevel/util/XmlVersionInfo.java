package com.sollevel.util;

/**
 * Helper class to construct XML version string out 
 * of flavor-specific XML version information.
 */
public class XmlVersionInfo {

	private final String mId;
	private final String mDelimiter;
	private final String mVersion;
	
	public XmlVersionInfo(String id, String delimiter, String version) {
		super();
		mId = id;
		mDelimiter = delimiter;
		mVersion = version;
	}
	
	/**
	 * Gets the concatenation of all information in the 
	 * XML version formatted into a string.
	 * 
	 * @return formatted XML version string
	 */
	public String getString() {
		return mId + mDelimiter + mVersion;
	}
}
