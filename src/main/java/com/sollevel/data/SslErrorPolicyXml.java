/*
 * Reads SslError entries under CMPolicy/SslErrorPolicy. The start tag saves the ssid, error and
 * ignore attributes, and the end tag converts them and passes one entry to the ISslError callback.
 * The fields carry each entry's values from its start event to its end event.
 */
package com.sollevel.data;

import com.sollevel.cmpolicy.SslErrorPolicy.Type;
import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SslErrorPolicyXml extends XmlConfig
{
	public interface ISslError
	{
		public void addSslError(Type type, String ssid, boolean ignore);
	}

	private final String IGNORE = "ignore";
	private final String ERROR = "error";
	private final String SSID = "ssid";

	protected final String CMPOLICY = "CMPolicy";
	private static final String SSLERRORPOLICY = "SslErrorPolicy";
	private static final String SSLERROR = "SslError";
	private final String[] SSLERROR_PATH = {CMPOLICY, SSLERRORPOLICY, SSLERROR};

	private String mSsid;
	private String mError;
	private String mIgnore;
	
	private ISslError mCallback;

	public SslErrorPolicyXml(ISslError callback)
	{
		if (callback != null)
			mCallback = callback;
	}

	@Override
	public boolean processXml(XmlPullParser parser)
		throws IOException,
				XmlPullParserException
	{
        switch (parser.getEventType())
        {
	        case XmlPullParser.START_TAG:

	        	if (isCurrentPath(SSLERROR_PATH))
	    		{
	    			mSsid = parser.getAttributeValue(null, SSID);
	    			mError = parser.getAttributeValue(null, ERROR);
		    		mIgnore = parser.getAttributeValue(null, IGNORE);
	    		}
	   			break;

	        case XmlPullParser.END_TAG:
				if (isCurrentPath(SSLERROR_PATH))
	    		{
					boolean ignore = false;

					// Only "Yes" in any letter case turns ignore on, so a missing value, "no" or
					// "true" all leave it false.
					if (!StringUtil.isNullOrEmpty(mIgnore)
							&& mIgnore.equalsIgnoreCase("Yes"))
					{
						ignore = true;
					}

					Type type = getType(mError);

					mCallback.addSslError(type, mSsid, ignore);
	    		}
	        	break;
        }

		return true;
	}

	/**
	 * Maps "untrusted", "expired" and "invalid" in any case to their Type. Null or any other text
	 * gives Type.NONE, so "EXPIRED" gives EXPIRED and "bad" gives NONE.
	 */
	private Type getType(String type)
	{
		if (type != null)
		{
			if (type.equalsIgnoreCase("untrusted"))
			{
				return Type.UNTRUSTED;
			}
			else if(type.equalsIgnoreCase("expired"))
			{
				return Type.EXPIRED;
			}
			else if(type.equalsIgnoreCase("invalid"))
			{
				return Type.INVALID;
			}
		}

		return Type.NONE;
	}
}
