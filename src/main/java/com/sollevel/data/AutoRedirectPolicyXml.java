/*
 * Reads auto-redirect entries from a CMPolicy document and hands each one to a callback. At the
 * start of each AutoRedirect element under CMPolicy/AutoRedirectPolicy its ssid, type and enabled
 * attributes are kept in fields. At the matching end tag they become a type and a flag and go to
 * addAutoRedirectNetwork, one call per element.
 */
package com.sollevel.data;

import com.sollevel.cmpolicy.AutoRedirectPolicy.Type;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutoRedirectPolicyXml extends XmlConfig {
	public static interface  IAutoRedirectPolicy{
		public void addAutoRedirectNetwork(String ssid, Type type, boolean enabled);
	}
	private static final String AUTO_REDIRECT = "AutoRedirect";
	private static final String AUTOREDICT_POLICY = "AutoRedirectPolicy";
	private static final String CMPOLICY = "CMPolicy";
	private final String TAG = "OM.AutoRedirectPolicyXml";
	private final String SSID = "ssid";
	private final String TYPE = "type";
	private final String ENABLE = "enabled";
	private final String[] AUTOREDIRECT_POLICY = { CMPOLICY, AUTOREDICT_POLICY,
			AUTO_REDIRECT };
	/**
	 * These hold the attributes of the element being read; each matching start tag overwrites all
	 * three, with null for any attribute that is absent.
	 */
	private String mSsid;
	private String mType;
	private String mEnabled;

	private IAutoRedirectPolicy mCallback;

	public AutoRedirectPolicyXml(IAutoRedirectPolicy callback) {
		if (callback != null) {
			mCallback = callback;
		}
	}

	@Override
	protected boolean processXml(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		int nEvent = xpp.getEventType();

		switch (nEvent) {
		case XmlPullParser.START_TAG:
			if (isCurrentPath(AUTOREDIRECT_POLICY)) {
				mSsid = xpp.getAttributeValue(null, SSID);
				mType = xpp.getAttributeValue(null, TYPE);
				mEnabled = xpp.getAttributeValue(null, ENABLE);
			}
			break;
		case XmlPullParser.END_TAG:
			if (isCurrentPath(AUTOREDIRECT_POLICY)) {
				Log.i(TAG, "Found AutoRedirectPolicy for network ",
						String.format("%s : %s : %s", mSsid, mType, mEnabled));
				// The entry is enabled unless the attribute says "no" in any case; a missing or
				// empty attribute, or another value such as "false", counts as enabled.
				boolean bEnabled = true;
				if (!StringUtil.isNullOrEmpty(mEnabled) && mEnabled.equalsIgnoreCase("no")) {
					bEnabled = false;				
				}
				mCallback.addAutoRedirectNetwork(mSsid, getType(mType), bEnabled);
			}
			break;
		case XmlPullParser.TEXT:
			break;
		}

		return true;
	}
	
	/**
	 * Only "am-i-on", ignoring case, maps to AM_I_ON; null and every other value give NONE.
	 */
	private Type getType(String type){
		if( (type != null) && (type.equalsIgnoreCase("am-i-on")) ){
			return Type.AM_I_ON;
		}
		return Type.NONE;
	}
}
