/*
 * Extracts the WISPAccessGatewayParam block from a gateway response and reads its PreLogin and
 * PreLoginStatusReply fields into a CGMessage. parse cuts the block out by string search and
 * passes it to the inherited processXmlResponse. That method walks pull-parser events, keeps a
 * stack of open element names, and calls the processXml override here for each event. On an end
 * tag whose whole stack matches one of the path arrays, the latest text is handed to
 * setGISTagValue, which converts it and stores it on the CGMessage in mMessage. initialize must
 * have put a CGMessage in mMessage first, because both setGISTagValue and GetCGMessage cast it.
 */
package com.sollevel.auth.gis.util;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * CGMessage Parser class and derives from CaptchaMessageParser
 * The class parses the 'CaptchaGrid' message. The data is stored in
 * CGMessage class.
 */
public class CGMessageParser extends CaptchaMessageParser {
	   
    private static final String TAG = "OM.CaptchaMessageParser";

    /**
     * Each path lists element names from the root down. isCurrentPath matches only when the
     * open-element stack equals the path exactly, so the same tag nested deeper or under another
     * parent is ignored.
     */
    private final String[] PRELOGIN_MESSAGE_TYPE_PATH = {GIS, PRELOGIN, MESSAGETYPE};
    private final String[] PRELOGIN_RESPONSE_CODE_PATH = {GIS, PRELOGIN, RESPONSECODE};
    
    // Prelogin path elements
    private final String[] PRELOGIN_METHOD_PATH = {GIS, PRELOGIN, PRELOGINMETHOD};
    private final String[] PRELOGIN_URL_PATH = {GIS, PRELOGIN, PRELOGINURL};
    private final String[] PRELOGIN_RETRY_LIMIT = {GIS, PRELOGIN, RETRYLIMIT};
    private final String[] PRELOGIN_RESULTS_URL_PATH = {GIS, PRELOGIN, PRELOGINRESULTSURL};
	
    
    // Prelogin Status path elements
    private final String[] PRELOGINSTATUS_MESSAGE_TYPE_PATH = {GIS, PRELOGINSTATUSREPLY, MESSAGETYPE};
    private final String[] PRELOGINSTATUS_RESPONSE_CODE_PATH = {GIS, PRELOGINSTATUSREPLY, RESPONSECODE};
    private final String[] PRELOGINSTATUS_RETRY_COUNT = {GIS, PRELOGINSTATUSREPLY, RETRYCOUNT};
    
    // Prelogin message tag elements
    private static final String GIS = "WISPAccessGatewayParam";
	private static final String PRELOGIN = "PreLogin";
	private static final String PRELOGINSTATUSREPLY = "PreLoginStatusReply";
	private static final String PRELOGINMETHOD = "PreLoginMethod";
	private static final String PRELOGINURL = "PreLoginURL";
	private static final String RETRYLIMIT = "RetryLimit";
	private static final String PRELOGINRESULTSURL = "PreLoginResultsURL";
	private static final String RETRYCOUNT = "RetryCount";
    
    /**
     * The cast fails if mMessage holds anything other than a CGMessage.
     */
    public CGMessage GetCGMessage()
    {
    	return (CGMessage) mMessage;
    }
    
    protected void initialize()
    {
    	mMessage = new CGMessage();
    }
	
    /*
     * The parse function gets the string which is the GIS response and parses it.
     * It checks if the message has the WISPAccessGatewayParam start tag in it.
     */
	public boolean parse(String gisResponse) 
	{
		
		boolean ret = false;
		Log.i(TAG, "start parse");
		int index = -1;
		String captchaResponse;
		
		if (StringUtil.isNullOrEmpty(gisResponse))
		{
			Log.e(TAG, "no gis response found");
		}
		else 
		{
			// Both searches omit the closing '>', so a start tag that carries attributes still
			// matches.
			index = gisResponse.indexOf("<WISPAccessGatewayParam");
			int endIndex = gisResponse.indexOf("</WISPAccessGatewayParam");
			if (index < 0)
			{
				Log.e(TAG, "no start tag found");
			}
			else if (endIndex < index || endIndex + "</WISPAccessGatewayParam".length() + 1 > gisResponse.length())
			{
				Log.e(TAG, "no end tag found");
			}
			else
			{
				// The extra 1 keeps the character right after the end tag name, normally '>'. For
				// example, with index 0, endIndex 40 and the 24-character
				// "</WISPAccessGatewayParam", the substring is [0, 65). The check before this
				// rejects a cut past the end of the string, and endIndex < index also catches a
				// missing end tag (-1).
				captchaResponse = gisResponse.substring(index, endIndex + "</WISPAccessGatewayParam".length() + 1);
				// Parse errors are logged inside processXmlResponse and not reported here, so ret
				// still becomes true once both tags are found.
				processXmlResponse(captchaResponse);
				ret = true;
			}
		}
		
		return ret;		
	}
	
    protected boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException 
    {
    	// Only END_TAG events are handled, at the point where getText holds the text of the
    	// element just closed; all other events fall through. Returning true every time lets the
    	// walk run to the end of the document.
    	switch (xpp.getEventType()) {
    		case XmlPullParser.END_TAG:
    			// Message type and response code are accepted under either PreLogin or
    			// PreLoginStatusReply, and both cases write the same CGMessage fields.
    			if ( isCurrentPath(PRELOGIN_MESSAGE_TYPE_PATH) || isCurrentPath(PRELOGINSTATUS_MESSAGE_TYPE_PATH) )
    			{
    				setGISTagValue(MESSAGETYPE, getText());
    			} 
    			else if ( (isCurrentPath(PRELOGIN_RESPONSE_CODE_PATH)) || isCurrentPath(PRELOGINSTATUS_RESPONSE_CODE_PATH) )
    			{
    				setGISTagValue(RESPONSECODE, getText());
    			}
    			// Prelogin path
    			else if (isCurrentPath(PRELOGIN_METHOD_PATH))
    			{
    				setGISTagValue(PRELOGINMETHOD, getText());
    			}
    			else if (isCurrentPath(PRELOGIN_URL_PATH))
    			{
    				setGISTagValue(PRELOGINURL, getText());
    			}
    			else if (isCurrentPath(PRELOGIN_RETRY_LIMIT))
    			{
    				setGISTagValue(RETRYLIMIT, getText());
    			}
    			else if (isCurrentPath(PRELOGIN_RESULTS_URL_PATH))
    			{
    				setGISTagValue(PRELOGINRESULTSURL, getText());
    			}
    			// Prelogin status path
    			else if (isCurrentPath(PRELOGINSTATUS_RETRY_COUNT))
    			{
    				setGISTagValue(RETRYCOUNT, getText());
    			}
    			break;
    	}	
    	return true;
    }
    
    protected void setGISTagValue(String tagname, String tagvalue)
    {
        Log.i(TAG, "GIS Tag Name: "+tagname+" GIS Tag value:"+tagvalue);
        CGMessage cgInfo =  (CGMessage) mMessage;
       
        if (tagname.equalsIgnoreCase(PRELOGINMETHOD))
        {
        	cgInfo.setPreLoginMethod(tagvalue);
        }
        else if (tagname.equalsIgnoreCase(PRELOGINURL))
        {
        	cgInfo.setPreLoginUrl(tagvalue);
        }
        else if (tagname.equalsIgnoreCase(PRELOGINRESULTSURL))
        {
        	cgInfo.setPreLoginResultsUrl(tagvalue);
        }
        else if (tagname.equalsIgnoreCase(RETRYLIMIT) )
        {
        	// Integer.parseInt throws NumberFormatException on non-numeric text such as an empty
        	// string. The exception leaves processXml and is caught in processXmlResponse, which
        	// logs it and ends the walk, so later fields stay unset.
        	cgInfo.setPreLoginRetryLimit(Integer.parseInt(tagvalue.trim()));
        }
        else if (tagname.equals(RETRYCOUNT))
        {
        	cgInfo.setPreLoginRetryCount(Integer.parseInt(tagvalue.trim()));
        }
        else if (tagname.equalsIgnoreCase(MESSAGETYPE))
        {
        	cgInfo.setMessageType(Integer.parseInt(tagvalue.trim()));
        }
        else if (tagname.equalsIgnoreCase(RESPONSECODE))
        {
        	cgInfo.setResponseCode(Integer.parseInt(tagvalue.trim()));
        }
        else if (tagname.equalsIgnoreCase(REPLYMESSAGE))
        {
        	cgInfo.setReplyMessage(tagvalue);
        }
    	
    }
}
