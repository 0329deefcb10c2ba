/*
 * Parses the TimeoutPolicy section of a CMPolicy document and reports each timeout to an ITimeout
 * callback as its elements close. A Timeout start tag sets the type and default timeout. A Network
 * start tag records an ssid and timeout. Retry elements add to the default or per-network list,
 * depending on where they sit. Each Network is reported when it closes, and its Timeout's default
 * is reported afterwards, when the Timeout closes and the collected state is cleared.
 */
package com.sollevel.data;

import com.sollevel.cmpolicy.TimeoutPolicy.Type;
import com.sollevel.util.NumberUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeoutPolicyXml extends XmlConfig
{

	public interface ITimeout
	{
		public void addNetworkTimeout(String ssid, int timeout, Type type,
		        ArrayList<Integer> retryTimeouts);

		public void addDefaultTimeout(int timeout, Type type,
		        ArrayList<Integer> retryTimeouts);
	}

	private final String DEFAULT = "default";
	private final String TYPE = "type";
	private final String SSID = "ssid";

	protected final String CMPOLICY = "CMPolicy";
	private static final String TIMEOUT_POLICY = "TimeoutPolicy";
	private static final String TIMEOUT_ELEM = "Timeout";
	private static final String TIMEOUT_ATTR = "timeout";
	private static final String RETRY = "Retry";
	private static final String RETRYATTEMPTS = "RetryAttempts";
	private static final String NETWORK = "Network";

	private final String[] TIMEOUT_PATH = { CMPOLICY, TIMEOUT_POLICY,
	        TIMEOUT_ELEM };

	private final String[] DEFAULT_RETRY_PATH = { CMPOLICY, TIMEOUT_POLICY,
	        TIMEOUT_ELEM, RETRYATTEMPTS, RETRY };

	private final String[] NETWORK_TIMEOUT_PATH = { CMPOLICY, TIMEOUT_POLICY,
	        TIMEOUT_ELEM, NETWORK };

	private final String[] NETWORK_RETRY_PATH = { CMPOLICY, TIMEOUT_POLICY,
	        TIMEOUT_ELEM, NETWORK, RETRYATTEMPTS, RETRY };

    private String mSsid;
	private int mDefaultTimeout;
	private int mNetworkTimeout;
	/**
	 * Set at each Timeout start tag and shared by that Timeout's default and all of its networks;
	 * reset() leaves it unchanged.
	 */
	private Type mType;
	private ArrayList<Integer> mDefaultRetryTimeouts;
	private ArrayList<Integer> mNetworkRetryTimeouts;
	private ITimeout mCallback;

	public TimeoutPolicyXml(ITimeout callback)
	{
		// Lists are created here so that the first Timeout's Retry elements have somewhere to go.
		mDefaultRetryTimeouts = new ArrayList<Integer>();
		mNetworkRetryTimeouts = new ArrayList<Integer>();

		if (callback != null)
			mCallback = callback;
	}

	@Override
	protected boolean processXml(XmlPullParser parser)
			throws IOException, XmlPullParserException
	{
		switch (parser.getEventType())
        {
	        case XmlPullParser.START_TAG :
	        	if (isCurrentPath(TIMEOUT_PATH))
	    		{

					String strType = parser.getAttributeValue(null, TYPE);
					// A missing or unrecognised type attribute yields Type.NONE.
					mType = getType(strType);
					mDefaultTimeout = getInt(parser, DEFAULT);

				}
				else if (isCurrentPath(DEFAULT_RETRY_PATH))
	    		{
	    			// Retry elements directly under the Timeout's RetryAttempts go to the default
	    			// list; those under a Network go to the per-network list.
	    			int timeout = getInt(parser, TIMEOUT_ATTR);
					mDefaultRetryTimeouts.add(timeout);
				}
				else if (isCurrentPath(NETWORK_RETRY_PATH))
	    		{
	    			int timeout = getInt(parser, TIMEOUT_ATTR);
					mNetworkRetryTimeouts.add(timeout);
				}
				else if (isCurrentPath(NETWORK_TIMEOUT_PATH))
				{
					mSsid = parser.getAttributeValue(null, SSID);
					mNetworkTimeout = getInt(parser, TIMEOUT_ATTR);
				}


	   			break;

	        case XmlPullParser.END_TAG:
	        	// mNetworkRetryTimeouts is replaced after each Network is reported, so every Network
	        	// within one Timeout receives its own list of retries.
	        	if (isCurrentPath(NETWORK_TIMEOUT_PATH))
	    		{
					mCallback.addNetworkTimeout(mSsid, mNetworkTimeout, mType, mNetworkRetryTimeouts);
					mNetworkRetryTimeouts = new ArrayList<Integer>();
				}
				if (isCurrentPath(TIMEOUT_PATH))
	    		{
					mCallback.addDefaultTimeout(mDefaultTimeout, mType, mDefaultRetryTimeouts);
					// Clears the state so the next Timeout starts with zero timeouts, an empty
					// ssid and empty retry lists.
					reset();
				}
	        	break;
        }

		return true;
	}

	// clears the values collected for the finished Timeout node.
	private void reset()
	{
		mSsid = "";
		mDefaultTimeout = 0;
		mNetworkTimeout = 0;
		// New lists are created rather than cleared, because the callback has received the old
		// ones and this parser no longer touches them.
		mDefaultRetryTimeouts = new ArrayList<Integer>();
		mNetworkRetryTimeouts = new ArrayList<Integer>();
	}

	// convenience method to get int from the xml parser.
	private int getInt(XmlPullParser parser, String name)
	{
		String retry = parser.getAttributeValue(null, name);
		return NumberUtil.getInteger(retry);
	}

	// returns the Type that this timeout is based on.
	private Type getType(String arg)
	{
		Type type = Type.NONE;

		if (arg != null)
		{
			// The comparison ignores case, so "AM-I-ON" also gives AM_I_ON; null or any other
			// string gives NONE.
			if (arg.compareToIgnoreCase("am-i-on") == 0)
			{
				type = Type.AM_I_ON;
			}
			else if (arg.compareToIgnoreCase("auth-post-cred") == 0)
			{
				type = Type.AUTH_POST_CRED;
			}
		}

		return type;
	}

}
