/*
 * Parses a CMPolicy XML document one pull-parser event per processXml call, building a CMPolicy
 * record per listed network and writing session-limit settings into the WifiSessionLimit obtained
 * at construction. Each event is routed by isCurrentPath against the element paths. State carries
 * between calls: the Condition start tag sets the operator, a Network.Name end tag under the
 * InList operator creates the current policy, and Method and Parameter start tags record the names
 * that later events act on. Methods and parameters therefore apply to the policy created most
 * recently, until reset clears it.
 */
package com.sollevel.data;

import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.cmpolicy.WifiSessionLimit;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CMPolicyXml extends XmlConfig {
	public static final OMFilename FILENAME = new OMFilename(
			"CMPolicy", "XML");

	private final String CMPOLICY                = "CMPolicy";
	private final String EVENT                   = "Event";
	private final String POLICY                  = "Policy";
	private final String CRITERIA                = "Criteria";
	private final String CONDITION               = "Condition";
	private final String OPERATOR                = "Operator";
	private final String NETWORK_NAME            = "Network.Name";
	private final String ACTION_LIST             = "ActionList";
	private final String METHOD                  = "Method";
	private final String NAME                    = "Name";
	private final String PARAMETER               = "Parameter";
	/**
	 * Element paths from the root down, passed to isCurrentPath to decide which element the
	 * current event belongs to.
	 */
	private final String[] EVENT_PATH            = { CMPOLICY, POLICY, EVENT };
	private final String[] CONDITION_PATH        = { CMPOLICY, POLICY, CRITERIA, CONDITION };
	private final String[] NETWORK_NAME_PATH     = { CMPOLICY, POLICY, CRITERIA, CONDITION, NETWORK_NAME};
	private final String[] METHOD_PATH           = { CMPOLICY, POLICY, ACTION_LIST, METHOD };
	private final String[] PARAMETER_PATH        = { CMPOLICY, POLICY, ACTION_LIST, METHOD, PARAMETER };
	private final String SORT_TO_TOP             = "SortToTop";
	private final String DISABLE_OTHERS          = "DisableAllOtherConnections";
	private final String RENAME                  = "Rename";
	private final String NETWORKNAME             = "NetworkName";
	private final String DISABLE_AUTO_CONNECT    = "DisableAutoConnect";
	private final String DO_NOT_SHOW             = "DoNotShow";
	private final String SHOW_AS_DISABLED        = "ShowAsDisabled";
	private final String IN_LIST                 = "InList";
	private final String NETWORK_SCAN            = "NetworkScan";
	private final String ANNOTATE                = "Annotate";
	private final String ANNOTATION              = "Annotation";
	private final String LIMIT_WIFI_SESSION      = "WarnSessionTimeout";
	private final String DISCONNECT_WIFI_SESSION = "WarnDisconnectSessionTimeout";
	private final String TIMEOUT_TYPE			 = "UserMessage";
	private final String SESSION_TIMEOUT         = "SessionTimeout";
	private final String WARNING_TIME            = "WarnBefore";

	/**
	 * Parse state kept between processXml calls, since attributes arrive on start tags and text on
	 * end tags.
	 */
	private String mEvent                   = "";
	private String mOperator                = "";
	private String mMethodName              = "";
	private String mParameterName           = "";
	private boolean mWIFISessionLimited     = false;
	private boolean mWarnToExtend;
	private WifiSessionLimit mWiFiSession;
	/**
	 * Policy that Method and Parameter elements act on; it stays set across later Policy elements
	 * until a new InList network name replaces it or reset clears it.
	 */
	private CMPolicy mPolicy;
	private String mSessionTimeout;
	private String mWarnBefore;
	private String mWarningMessage;

	/**
	 * Keyed by network name; a second policy with the same name replaces the first.
	 */
	private HashMap<String, CMPolicy> mPolicies = new HashMap<String, CMPolicy>();

	public class CMPolicy {
		private String mNetworkName;
		private String mRenamedNetwork;
		private boolean mSortToTop       = false;
		private boolean mDisableAutoConnect = false;
		private boolean mDoNotShow       = false;
		private boolean mShowAsDisabled  = false;
		private boolean mDisableOthers;
		private String mAnnotation;

		public CMPolicy(String networkName) {
			mNetworkName = networkName;
		}

		public String getNetworkName() {
			return mNetworkName;
		}

		public void setSortToTop(boolean sortToTop) {
			mSortToTop = sortToTop;
		}

		public boolean getSortToTop() {
			return mSortToTop;
		}

		public void setDisableAutoConnect(boolean disableAutoConnect) {
			mDisableAutoConnect = disableAutoConnect;
		}

		public boolean getDisableAutoConnect() {
			return mDisableAutoConnect;
		}

		public void setDoNotShow(boolean doNotShow) {
			mDoNotShow = doNotShow;
		}

		public boolean getDoNoShow() {
			return mDoNotShow;
		}

		public void setShowAsDisabled(boolean showAsDisabled) {
			mShowAsDisabled = showAsDisabled;
		}

		public boolean getShowAsDisabled() {
			return mShowAsDisabled;
		}

		public void setDisableOthers(boolean disableOthers) {
			mDisableOthers = disableOthers;
		}

		public boolean getDisableOthers() {
			return mDisableOthers;
		}

		public void setAnnotation(String annotation) {
			mAnnotation = annotation;
		}

		public String getAnnotation() {
			return mAnnotation;
		}

		public void setRenamedNetwork(String renamed) {
			mRenamedNetwork = renamed;
		}

		public String getRenamedNetwork() {
			return mRenamedNetwork;
		}

	}

	public CMPolicyXml() {
		// Session-limit settings parsed later are written into the object returned here, not into
		// a copy held by this class.
		mWiFiSession   = CMPolicyManager.getInstance().getWIFISessionLimit();
	}

	@Override
	protected boolean processXml(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		// Only START_TAG and END_TAG events do any work; every event, handled or not, returns
		// true.
		switch (xpp.getEventType()) {
		case XmlPullParser.START_TAG:
			if (isCurrentPath(CONDITION_PATH)) {
				// Kept so that the Network.Name end tag can check whether the condition uses the
				// InList operator.
				mOperator = xpp.getAttributeValue(null, OPERATOR);

			} else if (isCurrentPath(METHOD_PATH)) {
				mMethodName = xpp.getAttributeValue(null, NAME);
				// Network flags are only ever switched on here; with no current policy these
				// methods are ignored.
				if(mPolicy != null){
					if (mMethodName.equals(this.SORT_TO_TOP)) {
						mPolicy.setSortToTop(true);

					} else if (mMethodName.equals(this.DO_NOT_SHOW)) {
						mPolicy.setDoNotShow(true);

					} else if (mMethodName.equals(this.DISABLE_AUTO_CONNECT)) {
						mPolicy.setDisableAutoConnect(true);

					} else if (mMethodName.equals(this.SHOW_AS_DISABLED)) {
						mPolicy.setShowAsDisabled(true);

					} else if (mMethodName.equals(this.DISABLE_OTHERS)) {
						mPolicy.setDisableOthers(true);
					}

				}
				// Session methods act whether or not a policy exists: WarnSessionTimeout enables
				// the limit with a warning to extend, and WarnDisconnectSessionTimeout enables it
				// without the warning.
				if (mMethodName.equals(this.LIMIT_WIFI_SESSION)) {
					mWIFISessionLimited = true;
					mWarnToExtend = true;
					mWiFiSession.setTimeoutEnabled(mWIFISessionLimited);
					mWiFiSession.setWarntimeout(mWarnToExtend);

				}else if (mMethodName.equals(this.DISCONNECT_WIFI_SESSION)) {
					mWIFISessionLimited = true;
					mWarnToExtend = false;
					mWiFiSession.setTimeoutEnabled(mWIFISessionLimited);
					mWiFiSession.setWarntimeout(mWarnToExtend);

				}

			} else if (isCurrentPath(PARAMETER_PATH)) {
				// The parameter name is paired with the method name and with the text read at this
				// element's end tag.
				mParameterName = xpp.getAttributeValue(null, NAME);
			}
			break;

		case XmlPullParser.END_TAG:
			if (isCurrentPath(EVENT_PATH)) {
				mEvent = getText();

			} else if (isCurrentPath(NETWORK_NAME_PATH) && mOperator.equals(this.IN_LIST)) {
				// A network name only becomes a policy under the InList operator; the new record
				// becomes the current policy, so the methods that follow attach to it.
				mPolicy = new CMPolicy(getText());
				mPolicies.put(mPolicy.mNetworkName, mPolicy);

			} else if (isCurrentPath(PARAMETER_PATH)) {
				String text = getText();
				// Parameters go to the current network policy when there is one. SessionTimeout,
				// WarnBefore and UserMessage always reach the session limit.
				if(mPolicy != null){
					// A rename takes effect only when the Rename method carries a NetworkName
					// parameter; for example, a Rename with an Annotation parameter changes
					// nothing.
					if (mMethodName.equals(this.RENAME) && mParameterName.equals(this.NETWORKNAME)) {
						mPolicy.setRenamedNetwork(text);

					}else if (mMethodName.equals(this.ANNOTATE) && mParameterName.equals(this.ANNOTATION)) {
						mPolicy.setAnnotation(text);
					}

				}
				{
					//covering WIFISesionLimit case whether or not mPolicy is set

					if(mParameterName.equals(this.SESSION_TIMEOUT)){
						mSessionTimeout = text;
						mWiFiSession.setSessionTimeout(mSessionTimeout);

					}else if(mParameterName.equals(this.WARNING_TIME)){
						mWarnBefore = text;
						mWiFiSession.setWarnbefore(mWarnBefore);

					}else if(mParameterName.equals(this.TIMEOUT_TYPE)){
						mWarningMessage = text;
						mWiFiSession.setWarningMessageId(mWarningMessage);

					}


				}


			}

			break;
		}
		return true;
	}

	/**
	 * Returns null for a network that had no InList policy.
	 */
	CMPolicy getCMPolicy(String ssid) {
		return mPolicies.get(ssid);
	}

	/**
	 * Clears the policies and turns off the session limit and its warning. Timeout, warn-before
	 * and message values set earlier are left as they were. mPolicy and mOperator are cleared.
	 */
	public void reset() {
		// Clearing the map and the current policy keeps flags from an earlier parse from reaching
		// the next one.
		if (mPolicies != null) {
			mPolicies.clear();
		}
		mPolicy = null;
		mOperator = "";
		mWiFiSession.setTimeoutEnabled(false);
		mWiFiSession.setWarntimeout(false);
	}

}
