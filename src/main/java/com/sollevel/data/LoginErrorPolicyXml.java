/*
 * Reads a login error policy XML stream one parser event at a time and reports retry rules to an
 * ILoginErrorPolicyReceiver. A Retry directly under LoginErrorPolicy becomes one LoginError, whose
 * type comes from the Retry attribute and whose codes come from the nested Error elements; it is
 * sent to onErrorsFound when that Retry closes. A Retry inside a Network is held until the Network
 * closes and is then sent to onNetworkFound with that network's ssid. The fields mSsid,
 * mRetryType, tempErrorsList and tempLoginErr carry state from start events to end events, so
 * events must arrive in document order.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginErrorPolicyXml extends XmlConfig {

    private static final String AM_I_ON = "am-i-on";
    private final String TAG = "OM.LoginErrorPolicyXml";
    private static final String CMPOLICY = "CMPolicy";
	private static final String LOGIN_ERROR_POLICY = "LoginErrorPolicy";
	private static final String NETWORKS = "Networks";
	private static final String NETWORK = "Network";
	private static final String RETRY = "Retry";
	private static final String ERROR = "Error";
	private static final String TYPE = "type";
	private static final String SSID = "ssid";
	private String mRetryType;
	private String mSsid;

    /**
     * Paths are compared with the parser's current element path; these two cover the policy-wide
     * Retry and its Error codes.
     */
    private final String[] LEP_RETRY_PATH = {CMPOLICY,LOGIN_ERROR_POLICY,RETRY};
    private final String[] LEP_RETRY_ERROR_PATH = {CMPOLICY ,LOGIN_ERROR_POLICY,RETRY, ERROR};
    
    private final String[] LEP_NETWORKS_PATH = {CMPOLICY,LOGIN_ERROR_POLICY,NETWORKS};
    private final String[] LEP_NETWORK_PATH = {CMPOLICY,LOGIN_ERROR_POLICY,NETWORKS, NETWORK};
    private final String[] LEP_NETWORK_RETRY_PATH = {CMPOLICY,LOGIN_ERROR_POLICY,NETWORKS, NETWORK, RETRY};
    private final String[] LEP_NETWORK_RETRY_ERROR_PATH = {CMPOLICY,LOGIN_ERROR_POLICY,NETWORKS, NETWORK, RETRY, ERROR};


	public LoginErrorPolicyXml(ILoginErrorPolicyReceiver urlEntryReciever) {
		mCallback = urlEntryReciever;
	}

	/**
	 * Scratch state shared between events: each Retry start replaces both with fresh objects, so
	 * each report carries a one-element list.
	 */
	List<LoginError> tempErrorsList = null;
	LoginError tempLoginErr = null;

	@Override
	protected boolean processXml(XmlPullParser xmlParser) throws IOException,
			XmlPullParserException {
		switch (xmlParser.getEventType()) {
		case XmlPullParser.START_TAG:
			if (isCurrentPath(LEP_RETRY_PATH)) {
				tempErrorsList = new ArrayList<LoginError>();
				tempLoginErr = new LoginError();
				mRetryType = xmlParser.getAttributeValue(null, TYPE);
				tempLoginErr.type = getType(mRetryType);
			}else if(isCurrentPath(LEP_NETWORK_PATH)) {
                // Held until this Network's end tag reports it, if the Network has a Retry.
                mSsid = xmlParser.getAttributeValue(null, SSID);
                // Cleared so that a Network without a nested Retry keeps tempErrorsList null and
                // reports nothing at its end tag.
                tempErrorsList = null;
                tempLoginErr = null;
			}else if(isCurrentPath(LEP_NETWORK_RETRY_PATH)) {
				tempErrorsList = new ArrayList<LoginError>();
				tempLoginErr = new LoginError();
				mRetryType = xmlParser.getAttributeValue(null, TYPE);
                tempLoginErr.type = getType(mRetryType);
			}
			break;
		case XmlPullParser.END_TAG:
			// Error codes are read at the end tag, once the element text is complete; empty text
			// is skipped, and non-numeric text makes Integer.parseInt throw NumberFormatException.
			if (isCurrentPath(LEP_RETRY_ERROR_PATH)) {
				String error = getText();
				if (!StringUtil.isNullOrEmpty(error))
					tempLoginErr.errors.add(Integer.parseInt(error));
			} else if (isCurrentPath(LEP_RETRY_PATH)) {
				tempErrorsList.add(tempLoginErr);
				mCallback.onErrorsFound(tempErrorsList);
			} else if (isCurrentPath(LEP_NETWORK_PATH)) {
				if (tempErrorsList != null) {
					tempErrorsList.add(tempLoginErr);
					mCallback.onNetworkFound(mSsid, tempErrorsList);
				}
			} else if (isCurrentPath(LEP_NETWORK_RETRY_ERROR_PATH)) {
				String error = getText();
				if (!StringUtil.isNullOrEmpty(error))
					tempLoginErr.errors.add(Integer.parseInt(error));
			}
			break;
		}
		return true;
	}

	/**
	 * "am-i-on" in any letter case gives 1 and any other value gives 0, e.g. "AM-I-ON" gives 1 and
	 * "other" gives 0; a missing type attribute arrives as null and throws NullPointerException
	 * here.
	 */
	private int getType(String mRetryType) {
	    return (mRetryType.equalsIgnoreCase(AM_I_ON) ? 1 : 0);
    }

    /**
     * Set only by the constructor and called without a null check, so it must be non-null before
     * parsing.
     */
    private ILoginErrorPolicyReceiver mCallback;

    public interface ILoginErrorPolicyReceiver {
		public void onErrorsFound(List<LoginError> errors);
		public void onNetworkFound(String ssid, List<LoginError> errors);
	}
}
