package com.sollevel.auth.gis.util;

/*
 * GCMessage Parser class and derives from CaptchaMessageParser
 * The class parses the captcha message. The data is stored in
 * GCMessage class.  It should be noted that the base class handles 
 * both Captcha and GIS related tags. 
 */
public class GCMessageParser extends CaptchaMessageParser 
{
    protected void initialize()
    {
    	mMessage = new GCMessage();
    }
	
    /**
     * The cast holds only once initialize has stored a GCMessage in mMessage.
     */
    public GCMessage getGCMessage()
    {
    	return (GCMessage) mMessage;
    }
    
	/*
     * The parse function gets the string which is the GIS response and parses it.
     * It checks if the message has the Captcha string in it.
     */
	@Override
	public boolean parse(String buffer) 
	{
		// Captcha values are copied into the GCMessage only when a captcha body was found.
		// Otherwise its captcha fields keep their defaults of 0 and null.
		boolean ret = true;
		// First parse for GIS and/or Captcha
		if (super.parse(buffer))
		{
			((GCMessage) mMessage).setCaptchaResponseCode(super.getResponseCode());
			((GCMessage) mMessage).setCaptchaMessageType(super.getMessageType());
			((GCMessage) mMessage).setCaptchaRetryCount(super.getRetryCount());
			((GCMessage) mMessage).setCaptchaReplyMessage(super.getReplyMessage());
	    	ret = true;
		}
		else
		{
			ret = false;
		}
		
		
		
		return ret;
		
	}
	

}
