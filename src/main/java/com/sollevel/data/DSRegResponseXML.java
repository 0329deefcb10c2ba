/*
 * Collects the status, error message and error code from a registration response shaped like the
 * sample below. processXml acts only on end tags: when the parser is at one of the three child
 * paths under dsRegisterResponse, it copies the element text into the matching field. The getters
 * expose those values after parsing.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
<dsRegisterResponse>
<status>OK</status>
<errMsg></errMsg>
<errCode></errCode>
</dsRegisterResponse>
 */

public class DSRegResponseXML extends XmlConfig {

	private final String DSREG_RESPONSE = "dsRegisterResponse";
	private final String DSREG_RESPONSE_STATUS = "status";
	private final String DSREG_RESPONSE_ERR_MESSAGE = "errMsg";
	private final String DSREG_RESPONSE_ERR_CODE = "errCode";
	    
	private final String[] DSREG_RESPONSE_STATUS_PATH =
	{
	        DSREG_RESPONSE,
	        DSREG_RESPONSE_STATUS
	};
	private final String[] DSREG_RESPONSE_ERR_MESSAGE_PATH =
	{
	        DSREG_RESPONSE,
	        DSREG_RESPONSE_ERR_MESSAGE
	};
	private final String[] DSREG_RESPONSE_ERR_CODE_PATH =
	{
	        DSREG_RESPONSE,
	        DSREG_RESPONSE_ERR_CODE  
	};
	private String mResponseStatus;
	private String mResponseErrMsg;
	private String mResponseErrCode;
	    
	
	/**
	 * Fields start as empty strings, so an element absent from the response reads back as ""
	 * rather than null.
	 */
	public DSRegResponseXML() {
		this.mResponseStatus = "";
		this.mResponseErrMsg = "";
		this.mResponseErrCode ="";
	}
	
	
	@Override
	protected boolean processXml(XmlPullParser p) throws IOException,
			XmlPullParserException {
		switch(p.getEventType())
        {
            case XmlPullParser.END_TAG:
            {
                // The three paths are checked in turn; a closing tag at any other path, including
                // the root, changes nothing.
                if (isCurrentPath(DSREG_RESPONSE_STATUS_PATH))
                {
                    mResponseStatus = getText(); 
                }
                else if(isCurrentPath(DSREG_RESPONSE_ERR_MESSAGE_PATH)) {
                	mResponseErrMsg = getText(); 
                }
                else if (isCurrentPath(DSREG_RESPONSE_ERR_CODE_PATH)) {
                	 mResponseErrCode = getText();
                }
                break;
            }
        }
		return true;
	}

	public String getResponseStatus() {
		return mResponseStatus;
	}

	public String getResponseErrMsg() {
		return mResponseErrMsg;
	}
	
	public String getResponseErrCode() {
		return mResponseErrCode;
	}
	
}
