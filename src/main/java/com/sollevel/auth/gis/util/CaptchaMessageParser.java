package com.sollevel.auth.gis.util;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Captcha message parser class 
 */
public class CaptchaMessageParser extends GISMessageParser 
{
	
    private static final String TAG = "OM.CaptchaMessageParser";
    
    // Captcha protocol
    private static final String GC_MESSAGE_CAPTCHA_REPLY_TAG = "<CaptchaReply>";
    private static final String GC_MESSAGE_CAPTCHA_REPLY_END_TAG = "</CaptchaReply>";
    private static final String GC_MESSAGE_CAPTCHA_POLL_REPLY_TAG = "<CaptchaPollReply>"; 
    private static final String GC_MESSAGE_CAPTCHA_POLL_REPLY_END_TAG = "</CaptchaPollReply>"; 
    
    // Captcha Message fields 
    private final String CAPTCHAREPLY = "CaptchaReply";
    private final String CAPTCHAPOLLREPLY = "CaptchaPollReply";
    
    // Captcha tag names
    protected final String MESSAGETYPE = "MessageType";
    protected final String RESPONSECODE = "ResponseCode";
    protected final String REPLYMESSAGE = "ReplyMessage";
    protected final String RETRY = "Retry";
	
    // Captcha path elements
    private final String[] CAPTCHAREPLY_PATH = {CAPTCHAREPLY};
    private final String[] CAPTCHAPOLLREPLY_PATH = {CAPTCHAPOLLREPLY};
    
    // Captcha Reply tag elements
    private final String[] CR_MESSAGETYPE_PATH = {CAPTCHAREPLY , MESSAGETYPE};
    private final String[] CR_RESPONSECODE_PATH = {CAPTCHAREPLY, RESPONSECODE};
    
    // Captcha Reply tag elements
    private final String[] CP_RETRY_PATH = {CAPTCHAREPLY, RETRY}; 
    private final String[] CP_REPLYMESSAGE_PATH = {CAPTCHAREPLY, REPLYMESSAGE};
    // Captcha Poll Reply tag elements
    private final String[] CPR_MESSAGETYPE_PATH = {CAPTCHAPOLLREPLY , MESSAGETYPE};
    private final String[] CPR_RESPONSECODE_PATH = {CAPTCHAPOLLREPLY, RESPONSECODE};
    
    // Captcha Poll Reply tag elements
    private final String[] CPR_RETRY_PATH = {CAPTCHAPOLLREPLY, RETRY}; 
    private final String[] CPR_REPLYMESSAGE_PATH = {CAPTCHAPOLLREPLY, REPLYMESSAGE};
 
    /**
     * Stack of open element names, pushed on START_TAG and popped on END_TAG in
     * processXmlResponse.
     */
    private ArrayList<String> melementPath = new ArrayList<String>();
      
    /**
     * These hold the last parsed captcha values on the parser, not in mMessage. They stay 0 or
     * null when a tag is missing.
     */
    private int mMessageType;
    private int mResponseCode;
    private int mRetry;
    private String mReplyMessage;
    private String mtext;
 
    public int getMessageType()
    {
    	return mMessageType;
    }
    
    public int getResponseCode()
    {
    	return mResponseCode;
    }
    
    public int getRetryCount()
    {
    	return mRetry;
    	
    }
    
    public String getReplyMessage()
    {
    	return mReplyMessage;
    }

    /**
     * True when either opening tag appears anywhere in the buffer; the body after it is not
     * checked.
     */
    public boolean isCaptchaAvailable(String buffer)
    {
        boolean ret = false;
        int mCaptchaStart;
        // Check for empty/null string
        if (StringUtil.isNullOrEmpty(buffer))
        {
            Log.e(TAG, "Not a valid captcha");
        }
        else if((mCaptchaStart = buffer.indexOf(GC_MESSAGE_CAPTCHA_REPLY_TAG)) >= 0)
        {
            ret = true;
        }
        // Check to see if we have CaptchaPollReply
        else if ((mCaptchaStart = buffer.indexOf(GC_MESSAGE_CAPTCHA_POLL_REPLY_TAG)) >= 0)
        {
        	ret = true;
        }
            
        return ret;
    }

    /*
     * It extracts the section of the message between the CaptchaReply /CaptchPollReply and
     * </CaptchaReply>/</CaptchPollReply>. 
     */
    private String ExtractCaptchaBody(String buffer)
    {
    	String result = "";
        // Extract the section of the message between the Captcha Reply start and end tags
        int mCaptchaStart = -1;
        int mCaptchaEnd;
        int xmlstart;
        boolean ret = false;
        
        //Check for empty/null string
        if (StringUtil.isNullOrEmpty(buffer))
        {
            // Do nothing
        }
        // Check to see if we have CaptchaReply
        else if((mCaptchaStart = buffer.indexOf(GC_MESSAGE_CAPTCHA_REPLY_TAG)) >= 0)
        {
            // CaptchaReply is checked first, so it wins when both replies are present. ret records
            // which end tag to search for.
            ret = true;
        }
        // Check to see if we have CaptchaPollReply
        else if((mCaptchaStart = buffer.indexOf(GC_MESSAGE_CAPTCHA_POLL_REPLY_TAG)) >= 0)
        {
        	ret = false;
        }
        // If neither then we do nothing
        else
        {
        }
        if (mCaptchaStart >= 0)
        {
        	
            // Extract the substring from the buffer starting at the first character of
            // Captcha reply
            xmlstart = buffer.indexOf('<', mCaptchaStart );
            // Both start tags begin with '<', so xmlstart equals mCaptchaStart.
            if (xmlstart < 0)
            {
            	// Do nothing
            }
            else
            {
            	// Check if it is Captcha Reply, then we look for end tag with CaptchaReply
            	if(ret)
            	{
            		mCaptchaEnd = buffer.indexOf(GC_MESSAGE_CAPTCHA_REPLY_END_TAG, xmlstart + 1);
            		if (mCaptchaEnd >= 0)
            		{
            			mCaptchaEnd += GC_MESSAGE_CAPTCHA_REPLY_END_TAG.length();
            		}
            	}
            	else // If Captcha Poll Reply than look for end tag with CaptchaPollReply
            	{
            		mCaptchaEnd = buffer.indexOf(GC_MESSAGE_CAPTCHA_POLL_REPLY_END_TAG, xmlstart + 1);
            		if (mCaptchaEnd >= 0)
            		{
            			mCaptchaEnd += GC_MESSAGE_CAPTCHA_POLL_REPLY_END_TAG.length();
            		}
            	}
            	// The end tag is included in the result. Example: "<CaptchaReply>" at 10 and
            	// "</CaptchaReply>" (15 chars) at 50 give an end of 65, so characters 10 to 64 are
            	// returned.
            	if (mCaptchaEnd >= 0)
            	{
            		result = buffer.substring(xmlstart, mCaptchaEnd);
            	}
            }
        }
      
        return result;
    }

    /*
     * Functions parses the XML part of the GIS response for Captcha reply
     */
    public void processXmlResponse(String response) 
    {
    	XmlPullParserFactory factory;
    	XmlPullParser xpp;
    	InputStream is;
		try {
			factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
			is = new ByteArrayInputStream(response.getBytes());
			// getBytes uses the platform default charset. A null encoding lets the parser work out
			// the input encoding itself.
			xpp.setInput(is, null);
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) 
			{
				if (xpp.getEventType() == XmlPullParser.START_TAG) 
				{
					// The element is pushed before processXml runs, so START_TAG handlers see it
					// as the last path entry.
					melementPath.add(xpp.getName());
				} 
				else if (xpp.getEventType() == XmlPullParser.TEXT) 
				{
					mtext = xpp.getText();
					// Only a lone newline is turned into empty text; other whitespace is kept as
					// it is.
					if (mtext.equals("\n"))
					{
						mtext = "";
					}
				}

				// A subclass can stop the loop by returning false; both processXml versions here
				// always return true.
				if (!processXml(xpp))
				{
					break;
				}

				// The element is popped only after processXml, so END_TAG handlers still match
				// paths that end with the closing element.
				if (xpp.getEventType() == XmlPullParser.END_TAG) {
					melementPath.remove(melementPath.size() - 1);
				}
				xpp.next();
			}
		} 
		catch (Exception e) 
		{
			// Any parser or number format error ends the loop, and values already set stay in
			// place.
			Log.e(TAG, e.getMessage());
		}
    	 
    }
    
    /*
     * Process function processes the Xml tags received from parsing GIS response
     * for Captcha response messages
     */
    protected boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException 
    {
    	
    	// Apart from logging, values are read only at END_TAG, once the element's text is in
    	// mtext.
    	switch (xpp.getEventType()) 
    	{
    		case XmlPullParser.START_TAG:
    			if (isCurrentPath(CAPTCHAREPLY_PATH))
    			{
    				Log.i(TAG, "Processing CaptchaReply");
    			}
    			else if (isCurrentPath(CAPTCHAPOLLREPLY_PATH))
    			{
    				Log.i(TAG, "Processing CaptchaPollReply");
    			}
    			break;
    		case XmlPullParser.END_TAG:
    			if ( isCurrentPath(CR_MESSAGETYPE_PATH) || isCurrentPath(CPR_MESSAGETYPE_PATH))
    			{
    				setCaptchaValue(MESSAGETYPE, getText());
    			} 
    			else if ( (isCurrentPath(CR_RESPONSECODE_PATH)) || isCurrentPath(CPR_RESPONSECODE_PATH) )
    			{
    				setCaptchaValue(RESPONSECODE, getText());
    			}
    			else if ( (isCurrentPath(CP_RETRY_PATH)) || isCurrentPath(CPR_RETRY_PATH) )
    			{
    				setCaptchaValue(RETRY,getText());
    			}
    			else if ((isCurrentPath(CP_REPLYMESSAGE_PATH)) || isCurrentPath(CPR_REPLYMESSAGE_PATH))
    			{
    				setCaptchaValue(REPLYMESSAGE, getText());
    			}
    			break;
    	}
    	 
    	return true;	 
    }
   
    protected void setCaptchaValue(String tagname, String tagvalue)
    {
        Log.i(TAG, "Captcha Tag Name: "+tagname+" Captcha Tag value:"+tagvalue);
        
        if(tagname.equalsIgnoreCase(MESSAGETYPE))
        {
        	mMessageType = Integer.parseInt(tagvalue.trim());
        }
        else if (tagname.equalsIgnoreCase(RESPONSECODE))
        {
        	mResponseCode = Integer.parseInt(tagvalue.trim());
        }
        else if (tagname.equalsIgnoreCase(RETRY))
        {
        	mRetry = Integer.parseInt(tagvalue.trim());
        }
        else if (tagname.equalsIgnoreCase(REPLYMESSAGE))
        {
        	mReplyMessage = tagvalue.trim();
        }
    }
    
    /**
     * True only when the path equals the whole stack from the root, so {CaptchaReply} matches the
     * outermost element and never a nested one.
     */
    public boolean isCurrentPath(String[] path) 
    {
	 	if (path.length == melementPath.size()) 
	 	{   	 		
	 		for (int i = 0; i < path.length; i++) 
	 		{
	 			if (!melementPath.get(i).equals(path[i])) 
	 			{
	 				return false;
	 			}
	 		}				
	 		return true;   	 		
	 	}
	 	else 
	 	{	    	 		
	 		return false;
	 	}
   
    }  
    protected String getText()
    {
    	return mtext; 
    }
    
    /**
     * The GIS parse runs first and its result is ignored. The return value only says whether a
     * captcha body was found and passed to processXmlResponse.
     */
    public boolean parse(String buffer)
    {
    	String captchaBuffer;
    	boolean ret = false;
    	Log.i(TAG, "Start CaptchaMessageParser.Parse");

    	// First parse for GIS
    	super.parse(buffer);

        // Check for empty/null string
        if (StringUtil.isNullOrEmpty(buffer))
        {
            // Do nothing
        }
        else
        {
	    	// Extract the Captcha from the overall GIS payload
        	captchaBuffer = ExtractCaptchaBody(buffer);
        	if (StringUtil.isNullOrEmpty(captchaBuffer))
        	{
        		Log.e(TAG, "Captcha body not found");
        	}
        	else
        	{
				processXmlResponse(captchaBuffer);
				ret = true;
        	}

        }
    	return ret;
    }
}
