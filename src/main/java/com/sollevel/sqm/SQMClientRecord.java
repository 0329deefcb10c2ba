/*
 * Holds a client's registration data as string attributes in the inherited hashtable and renders
 * them into a clientList XML fragment for the SQM record pipeline. getFormattedRecord reads each
 * field through getAttribute or getRawAttribute and leaves out optional elements whose value is
 * null or empty. getFileName and getSQMLogFileName both point at one fixed file in the app's
 * private SQM directory. Record type, subtype and the home-country geo values are plain fields
 * outside the hashtable, so they play no part in the formatted output.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.util.StringUtil;

import java.io.File;

public class SQMClientRecord extends SQMHashtable implements SQMRecord{
	private String mRecType;
	private String mRecSubType;
    private static final String SQMFILE = "sqm_client.xml";
    private static final String SQMDIR = "SQM";
    private String mHomeCountryCode;
    private String mHomeCountryName;
    private String mGeoLatLong;
    private String mGeoSource;


    public static final String CLIENT_RECORD_TYPE = "client";
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_ID_TIME_STAMP = "timestamp";
    public static final String COMPANY_ID = "companyId";
    public static final String PRODUCT_INFO = "product";
    public static final String INSTALL_ID = "installid";
    public static final String PRODUCT_COMPONENTS = "productcomponents";
    public static final String PROFILES_LIST = "profiles";
    public static final String BINARIES_LIST = "binarieslist"; 
    public static final String NETWORK_DIRECTORY_LIST = "networkDirectories"; 
    public static final String PROFILE_ID = "profileid";    
    public static final String HOST_DEVICE_TYPE = "hostDevice";
    public static final String HOME_COUNTRY = "homeCountry";
    public static final String HOST_OS = "os";
    public static final String HOST_OS_VERSION = "osVersion";
    public static final String HOST_LOCALE = "locale";
	@Override
	public boolean appendFile() {
		// Returns false, whereas queued connection records return true.
		return false;
	}

	@Override
	public  synchronized boolean equals(Object another) {
	    // This code assumes that equality means that the value
	    // of the string representation of all the fields are the same
	    if (another == null)
	        return false;
	    // Equality compares toString renderings only, so any object whose toString yields the same
	    // text counts as equal, even one of another class.
	    return this.toString().equals(another.toString());
	}

	@Override
	public String getFileName(Context context) {
        // Context.getDir creates the SQM directory in app-private storage when it is missing, so
        // every call yields the same path.
        File dir = context.getDir(SQMDIR, Context.MODE_PRIVATE);
        File file = new File(dir, SQMFILE);
		return file.toString();
	}

	@Override
	public String getFormattedRecord(Context context) {
		// The clientId element is always emitted, with the stored timestamp attribute carried as
		// an XML attribute.
		String clientId = String.format("<clientId timestamp=\"%s\">%s</clientId>",
                getAttribute(CLIENT_ID_TIME_STAMP), getAttribute(CLIENT_ID));

        String tmp = getAttribute(COMPANY_ID);
        String companyId = "";
        if(!StringUtil.isNullOrEmpty(tmp))// companyId is optional
            companyId = String.format("<companyId>%s</companyId>", tmp);
        
        String environment = String.format("<environment>%s</environment>", getEnvironmentString());
        String installId = String.format("<installId>%s</installId>", getAttribute(INSTALL_ID));
        // Product info and components share one product element, separated by a space, and are
        // read with getRawAttribute rather than getAttribute, as are the later list fields.
        String products = String.format("<products><product>%s %s</product></products>",
                                        getRawAttribute(PRODUCT_INFO),
                                        getRawAttribute(PRODUCT_COMPONENTS));
        String profiles = String.format("<profiles>%s</profiles>", getRawAttribute(PROFILES_LIST));
        
        String networkDirectories="";
        tmp = getRawAttribute(NETWORK_DIRECTORY_LIST);
        if(!StringUtil.isNullOrEmpty(tmp))
            networkDirectories = String.format("<networkDirectories>%s</networkDirectories>", tmp);
        
        String hostDevice = "";
        tmp = getRawAttribute(HOST_DEVICE_TYPE);
        if(!StringUtil.isNullOrEmpty(tmp))
        	hostDevice = String.format("<hostDevice>%s</hostDevice>", tmp);
        
        // Unlike the other optional parts, homeCountry gets no wrapper element; its value is
        // inserted directly.
        String homeCountry="";
        tmp = getRawAttribute(HOME_COUNTRY);
        if(!StringUtil.isNullOrEmpty(tmp))
        	homeCountry = tmp;

        // The nine parts are joined with single spaces, so omitted parts still leave their
        // separators; e.g. with companyId, networkDirectories, hostDevice and homeCountry all
        // empty, two spaces follow clientId and the client element ends in three trailing spaces.
        String clientRecord = String.format("<clientList><client>%s %s %s %s %s %s %s %s %s</client></clientList>",
                                            clientId, companyId, environment,
                                            installId,
                                            products, profiles, networkDirectories,hostDevice,homeCountry);
         
        return clientRecord;
	}
	 
	/**
	 * Emits the key as tag name around the value, plus a newline, only when the value is
	 * non-empty.
	 */
	protected void addAttribute(StringBuffer sb, String xmlAttr) {
		String value = getAttribute(xmlAttr);
		if( value != null && value.length() > 0)
			sb.append(String.format("<%s>%s</%s>\n", xmlAttr, value, xmlAttr));
	}
	
    /**
     * Builds the environment body from locale, OS and OS version in that order; absent ones are
     * skipped, so with none set the environment element is still emitted, just empty.
     */
    private String getEnvironmentString() {
       StringBuffer sb = new StringBuffer(256);

       addAttribute(sb, HOST_LOCALE);
       addAttribute(sb, HOST_OS);
       addAttribute(sb, HOST_OS_VERSION);
       return sb.toString();
    }


	@Override
	public boolean containsAttribute(String attribute) {
		return this.containsKey(attribute);
	}

	@Override
	public String getRecType() {
		return mRecType;
	}
	
	@Override
	public void setRecType(String recType){
		mRecType = recType;
	}

	@Override
	public String getSubRecType() {
		return mRecSubType;
	}
	@Override
	public void setSubRecType(String subRecType){
		mRecSubType = subRecType;
	}
	
	@Override
	public String getAtrributeValue(String attribute) {
		return (String)this.get(attribute);
	}

	@Override
	public String getSQMLogFileName(Context context) {
		return getFileName(context);
	}

	/**
	 * Only stores the geo values in fields; nothing in this class writes them into the hashtable
	 * or the formatted record.
	 */
	public void setHomeCountryPreference( String countryCode, String countryName, String latlong, String source){
		mHomeCountryCode = countryCode;
		mHomeCountryName = countryName;
		mGeoLatLong = latlong;
		mGeoSource = source;
	}
	public String getHomeCountryCode(){
		return mHomeCountryCode;
	}
	
	public String getHomeCountryName(){
		return mHomeCountryName;
	}
	
	public String getGeoLatLong(){
		return mGeoLatLong;
	}
	
	public String getGeoSource(){
		return mGeoSource;
	}
}
