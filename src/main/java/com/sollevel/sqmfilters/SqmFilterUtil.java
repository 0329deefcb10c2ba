/*
 * Maps SQM record type names to the root element names used in filter XPaths. It also pulls the
 * element name out of a backslash-separated XPath. That name is returned only when the first
 * segment matches the record's root and, for some record types, the second segment matches the
 * sub-type or geoLocation. getElementNameFromXPath calls getRecordTypeRootElement and
 * getRecordSubType to get the values it compares against. hashData produces a Base64 MD5 digest of
 * a string, and every member is static.
 */
package com.sollevel.sqmfilters;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SqmFilterUtil
{
	private static final String TAG = "SqmFilterUtil";

	public static final String RECORD_TYPE_CLIENT = "client";
	public static final String RECORD_TYPE_CONNECTION = "connection";
	public static final String RECORD_TYPE_CONNECTIONQUALITY = "connectionQuality";
	public static final String RECORD_TYPE_DIAG = "diag";
	public static final String RECORD_TYPE_USAGE = "usage";
	public static final String RECORD_TYPE_APPLICATION = "application";
	public static final String RECORD_TYPE_USERACCEPTANCE = "useracceptance";
	public static final String RECORD_TYPE_DEVICE = "device";
	
	public static final String CLIENT_RECORD_ROOT = RECORD_TYPE_CLIENT;
	public static final String CONNECTION_RECORD_ROOT = RECORD_TYPE_CONNECTION;
	public static final String CONNECTIONQUALITY_RECORD_ROOT = RECORD_TYPE_CONNECTIONQUALITY;
	/**
	 * Unlike most roots here, these two do not equal their record type strings.
	 */
	public static final String DEVICE_RECORD_ROOT = "devicelist";
	public static final String APPLICATION_RECORD_ROOT = "sqmlist";
	public static final String USAGE_RECORD_ROOT = RECORD_TYPE_USAGE;
	public static final String DIAG_RECORD_ROOT = RECORD_TYPE_DIAG;
	public static final String USERACCPTANCE_RECORD_ROOT = RECORD_TYPE_USERACCEPTANCE;
	public static final String NODE_GEOLOCATION = "geoLocation";
	
	public static final String CONNECTION_CRITERIA_INHERITED = "inherited";
	public static final String CONNECTION_CRITERIA_CLIENT_INITIATED = "clientinitiated";
	
	public static final String PROVISONER_CRITERIA_PROVISIONED = "provisioned";
	public static final String PROVISONER_CRITERIA_PERSONAL = "personal";
	public static final String PROVISONER_CRITERIA_UNKNOWN = "unknown";
	
	public static final String MEDIA_TYPE_WIFI = "wifi";
	public static final String MEDIA_TYPE_MOBILEDATA = "mobile";
	public static final String MEDIA_TYPE_DSL = "dsl";
	public static final String MEDIA_TYPE_DIAL = "dial";
	public static final String MEDIA_TYPE_ETHERNET = "ethernet";
	
	public static final String CONNECTIONRECORD_WIFI = "wifi";
	public static final String CONNECTIONRECORD_MOBILEDATA = "mobile";
	public static final String CONNECTIONRECORD_DSL = "dsl";
	public static final String CONNECTIONRECORD_DIAL = "dial";
	public static final String CONNECTIONRECORD_ETHERNET = "ethernet";
	
	public static final String DATA_SOURCE_TYPE_STATIC = "static";
	public static final String DATA_SOURCE_TYPE_OM = "om";
	public static final String DATA_SOURCE_TYPE_SQMELEMENT = "sqmelement";
	
	public static final String FILTER_TYPE_DISCARD = "discard";
	public static final String FILTER_TYPE_REPLACE = "replace";
	
	public static final String VISIBILITY_TYPE_PLAIN = "plain";
	public static final String VISIBILITY_TYPE_ENCRYPTED = "encrypted";
	public static final String VISIBILITY_TYPE_HASHED = "hashed";
	
	public static final String DEVICE_WIFI = "wifidevice";
	public static final String DEVICE_MOBILEDATA = "mobiledevice";
	public static final String DEVICE_DSL = "dsldevice";
	public static final String DEVICE_DIAL = "dialdevice";
	public static final String DEVICE_ETHERNET="ethernetdevice";
	public static final String DIRECTORY_ID="directoryId";
	public static final String APP_TYPE_ROP="rop";
	public static final String APP_TYPE_VPN="vpn";
	
	/**
	 * Matches case-insensitively and returns the lower-case root constant, so "CONNECTION" gives
	 * "connection". Returns null for null or empty input and for any type without a branch, such
	 * as device or usage.
	 */
	public static String getRecordTypeRootElement(String strRecordType){
		
		String strRootElement = null;
		if(! StringUtil.isNullOrEmpty(strRecordType)){
			if(strRecordType.equalsIgnoreCase(RECORD_TYPE_CLIENT)){
				strRootElement = CLIENT_RECORD_ROOT;
				
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_CONNECTION)){
				strRootElement = CONNECTION_RECORD_ROOT;
				
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_APPLICATION)){
				strRootElement = APPLICATION_RECORD_ROOT;
				
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_USERACCEPTANCE)){
				strRootElement = USERACCPTANCE_RECORD_ROOT;
			
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_CONNECTIONQUALITY)){
				strRootElement = CONNECTIONQUALITY_RECORD_ROOT;
			
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_DIAG)){
				strRootElement = DIAG_RECORD_ROOT;
			}
		}
		return strRootElement;
	}
	
	/**
	 * Only connection records yield a sub-type here: wifi or mobile, matched case-insensitively.
	 * Other sub-types such as dsl, other record types, and null or empty input all give null.
	 */
	public static String getRecordSubType(String strRecordType, String strSubRecordType){
		
		String strRecordSubType = null;
		
		if(! StringUtil.isNullOrEmpty(strRecordType) && ! StringUtil.isNullOrEmpty(strSubRecordType)){
			
			if(strRecordType.equalsIgnoreCase(RECORD_TYPE_CONNECTION)){
				if(strSubRecordType.equalsIgnoreCase(CONNECTIONRECORD_WIFI)){
					strRecordSubType = CONNECTIONRECORD_WIFI;
					
				}else if(strSubRecordType.equalsIgnoreCase(CONNECTIONRECORD_MOBILEDATA)){
					strRecordSubType = CONNECTIONRECORD_MOBILEDATA;
				}
				
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_APPLICATION)){
				
			}else if(strRecordType.equalsIgnoreCase(RECORD_TYPE_USERACCEPTANCE)){

			}
		}
		
		return strRecordSubType;
	}
	
	public static String getElementNameFromXPath(String xPath, String strRecordType, String strRecordSubType){
		String elementName = null;
		try{
			// The source regex matches one literal backslash, so connection\wifi\ssid splits into
			// connection, wifi and ssid.
			String[] arrXpath=xPath.split("\\\\");
			boolean blnCheckSubType=false;
			String rootElement = SqmFilterUtil.getRecordTypeRootElement(strRecordType);
			String subType = SqmFilterUtil.getRecordSubType(strRecordType, strRecordSubType);
			// An empty first segment, as in a path that starts with a backslash, skips both the
			// root check and the sub-type check.
			if (!StringUtil.isNullOrEmpty(arrXpath[0])){
				// A null root from an unmapped record type throws NullPointerException here, which
				// the catch below turns into a logged null result.
				if(rootElement.equalsIgnoreCase(arrXpath[0])){
		            // These are case-sensitive substring tests of the record type against the
		            // constants, unlike the case-insensitive root comparison above.
		            if(SqmFilterUtil.RECORD_TYPE_CONNECTION.contains(strRecordType) ||
		               SqmFilterUtil.RECORD_TYPE_DEVICE.contains(strRecordType) ||
		               SqmFilterUtil.RECORD_TYPE_APPLICATION.contains(strRecordType)){
		            	blnCheckSubType=true;
		            }
				}else{
					return elementName;
				}
			}
			if(blnCheckSubType){
				// A path with no second segment, or an empty one, passes. Otherwise that segment
				// must name the sub-type or geoLocation. With type connection and sub-type wifi,
				// connection\wifi\ssid passes but connection\mobile\ssid returns null.
				if(arrXpath.length > 1 && !StringUtil.isNullOrEmpty(arrXpath[1])){
					if(!arrXpath[1].equalsIgnoreCase(subType)&&
							!arrXpath[1].equalsIgnoreCase(NODE_GEOLOCATION)){
						return elementName;
					}
				}	
			}
			
			if(!StringUtil.isNullOrEmpty(xPath))
			{
			    // Takes the text after the last backslash, so connection\wifi\ssid gives ssid.
			    // With no backslash, lastIndexOf gives -1 and substring(0) returns the whole path.
			    int pos = xPath.lastIndexOf('\\');
			    elementName = xPath.substring(pos+1);
			}
		}catch (NullPointerException e) {
			Log.e(TAG, new Object[]{e.getMessage()});
		}
		return elementName;
	}
	
    public enum RecordType
    {
	    application,
	    client,
	    connection,
	    device,
	    usage,
	    userAcceptance
    }
    
    public enum VisibilityType
    {
        encrypted,
        plain,
        OMhashed
    }
    
    public enum RuleType
    {
        replace,
        discard
    }
    
    /**
     * Digests the string's bytes in the platform default charset with MD5 and Base64-encodes the
     * 16-byte result without line breaks, giving 24 characters with padding. Returns null if MD5
     * is unavailable. A null input throws NullPointerException, which is not caught.
     */
    public static String hashData(String md5Data)
    {
        String md5Hash = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte bytes[] = md5Data.getBytes();
            md.update(bytes, 0, bytes.length);
            md5Hash =
                    android.util.Base64.encodeToString(md.digest(),
                                                           android.util.Base64.NO_WRAP);
        }
        catch(NoSuchAlgorithmException e)
        {
            Log.e(TAG, new Object[]{e.getMessage()});
        }
        return md5Hash;
    }
}
