/*
 * Reads HTTPS security policy XML one pull-parser event per call and reports, for each Network
 * element, its ssid and the TLS protocol names listed under it. Start tags capture the ssid, reset
 * the protocol list and collect Protocol value attributes. The Network end tag hands the collected
 * list to the callback. Because mSsid and protocols persist between calls, events must arrive in
 * document order.
 */
package com.sollevel.data;

import android.text.TextUtils;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HTTPSSecurityPolicyXml extends XmlConfig {

	private final String TAG = "OM.HTTPSSecurityPolicyXml";
	private static final String SECURITY_POLICY = "HTTPSSecurityPolicy";
	private static final String NETWORK = "Network";
	private static final String PROTOCOLS = "Protocols";
	private static final String PROTOCOL = "Protocol";
	private static final String CMPOLICY = "CMPolicy";
	private final String VALUE = "value";
	private final String SSID = "ssid";
	private String value;
	private String mSsid;
	private List<String> protocols = new ArrayList<String>();

	/**
	 * These paths run from the root, e.g. CMPolicy > HTTPSSecurityPolicy > Network. isCurrentPath
	 * compares them with the parser's current position.
	 */
	private final String[] TLS_NETWORK_PATH = { CMPOLICY, SECURITY_POLICY, NETWORK };
	private final String[] TLS_NETWORK_PROTOCOLS_PATH = { CMPOLICY, SECURITY_POLICY, NETWORK, PROTOCOLS };
	private final String[] TLS_NETWORK_PROTOCOL_PATH = { CMPOLICY, SECURITY_POLICY, NETWORK, PROTOCOLS, PROTOCOL };

	public interface IProtocols {
		void addNetworkProtocols(String ssid, String[] protocols);
	}

	private IProtocols mCallback;

	public HTTPSSecurityPolicyXml(IProtocols callback) {
		super(); 
		// A null callback leaves mCallback unset.
		if (callback != null) {
			mCallback = callback;
		}
	}

	@Override
	protected boolean processXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		boolean ok = true;
		int event = parser.getEventType();
		switch (event) {
		case XmlPullParser.START_TAG:
			if (isCurrentPath( TLS_NETWORK_PATH )) {
				// The ssid is null when the attribute is absent.
				mSsid = parser.getAttributeValue(null, SSID);
			}
			
			if (isCurrentPath( TLS_NETWORK_PROTOCOLS_PATH ) ) {
				// Clearing here means that if a Network holds several Protocols blocks, only the
				// last one is reported.
				protocols.clear();
			}
			
			if (isCurrentPath( TLS_NETWORK_PROTOCOL_PATH )) {
				value = parser.getAttributeValue(null, VALUE);
				// Missing or empty value attributes are skipped.
				if(!StringUtil.isNullOrEmpty(value)){
					protocols.add(value);
				}
			}
			break;
		case XmlPullParser.END_TAG:
			// A Network with ssid "A" and Protocol values "TLSv1.2" and "TLSv1.3" yields
			// addNetworkProtocols("A", {"TLSv1.2","TLSv1.3"}). A Network with no protocols
			// produces no call.
			if (isCurrentPath( TLS_NETWORK_PATH ) && protocols.size() > 0 ) {
				Log.i(TAG, "Found TLS protocols for network", mSsid, TextUtils.join(";", protocols));
				mCallback.addNetworkProtocols(mSsid, protocols.toArray(new String[0]));
				protocols.clear();
			}
			break;
		}

		// The result is always true.
		return (ok);
	}
}
