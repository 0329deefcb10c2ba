/*
 * Holds service settings read from the AccurisParams XML: service name, SMS code and its prefix,
 * realm, host, user agent and product site URL. Each is taken from the text of a child of the
 * Accuris root at its end tag. getSmsCode joins the prefix and the code on each call.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccurisParamsXml extends XmlConfig {
	private static final String ACCURIS = "Accuris";
	private static final String HOST = "Host";
	private static final String PRODUCT_SITE_URL = "ProductSiteURL";
	private static final String REALM = "Realm";
	private static final String SERVICE_NAME = "ServiceName";
	private static final String SMSCODE = "SmsCode";
	private static final String SMSCODE_PREFIX = "SmsCodePrefix";
	private static final String USERAGENT = "UserAgent";
	
	public static final OMFilename FILENAME = new OMFilename("AccurisParams", "XML");
	
	private static final String[] SERVICE_NAME_PATH = {ACCURIS, SERVICE_NAME};
	private static final String[] SMSCODE_PATH = {ACCURIS, SMSCODE};
	private static final String[] SMSCODE_PREFIX_PATH = {ACCURIS, SMSCODE_PREFIX};
	private static final String[] REALM_PATH = {ACCURIS, REALM};
	private static final String[] HOST_PATH = {ACCURIS, HOST};
	private static final String[] USERAGENT_PATH = {ACCURIS, USERAGENT};
	private static final String[] PRODUCT_SITE_URL_PATH = {ACCURIS, PRODUCT_SITE_URL};
	
	/**
	 * Every field is null until its element's end tag is parsed; a repeated element overwrites the
	 * earlier value.
	 */
	private String mServiceName;
	private String mSmsCode;
	private String mSmsCodePrefix;
	private String mRealm;
	private String mHost;
	private String mUserAgent;
	private String mProductUrl;
	
	@Override
	protected boolean processXml(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		// Only end tags are handled, so element text is read once the end tag is reached.
		switch (xpp.getEventType()) {
		case XmlPullParser.END_TAG:
			// ServiceName is tested on its own before the else-if chain; since all the paths
			// differ, at most one assignment happens per end tag.
			if (isCurrentPath(SERVICE_NAME_PATH))
				mServiceName = getText();
			if (isCurrentPath(SMSCODE_PREFIX_PATH))
				mSmsCodePrefix = getText();
			else if (isCurrentPath(SMSCODE_PATH))
				mSmsCode = getText();
			else if (isCurrentPath(REALM_PATH))
				mRealm = getText();
			else if (isCurrentPath(HOST_PATH))
				mHost = getText();
			else if (isCurrentPath(USERAGENT_PATH))
				mUserAgent = getText();
			else if (isCurrentPath(PRODUCT_SITE_URL_PATH))
				mProductUrl = getText();
			break;
		}
		return true;
	}
	/**
	 * Prepends the prefix when it is non-empty, so prefix AB and code 1234 give AB1234. With no
	 * prefix, the bare code is returned, possibly null.
	 */
	public String getSmsCode () {
		if (!StringUtil.isNullOrEmpty(mSmsCodePrefix))
			return new StringBuilder(mSmsCodePrefix).append(mSmsCode ).toString();
		else
			return mSmsCode;
	}
	
	public String getRealm () {
		return mRealm;
	}
	public String getHost () {
		return mHost;
	}
	public String getUserAgent () {
		return mUserAgent;
	}
	public String getProductUrl () {
		return mProductUrl;
	}
	
	public String getServiceName () {
		return mServiceName;
	}
}
