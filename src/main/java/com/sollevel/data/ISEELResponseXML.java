/*
 * Captures the text of the responseCode element directly under the iSeelResponse root;
 * getResponseCode returns it, or the empty string if the document had none.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ISEELResponseXML extends  XmlConfig 
{

	
	private final String ISEEL_RESPONSE 	= "iSeelResponse";
	private final String RESPONSE_CODE 	    = "responseCode";
	private final String[] RESPONSE_CODE_PATH	= {ISEEL_RESPONSE, RESPONSE_CODE};
	private String mResponseCode = "";

	public ISEELResponseXML() {}
	
	@Override
	protected boolean processXml(XmlPullParser parser) 
	throws IOException, XmlPullParserException 
	{
		int eventType = parser.getEventType();
		
		switch(eventType)
		{
			case XmlPullParser.START_TAG:
				break;
			case XmlPullParser.END_TAG:
				// Read at the end tag, when the element text is complete; a later responseCode
				// overwrites an earlier one.
				if (isCurrentPath(RESPONSE_CODE_PATH))
					mResponseCode = getText();
				break;
			default:
				break;
		}
		
		return true;
	}
	
	public String getResponseCode()
	{
		return mResponseCode;
	
	}
	
}
