package com.sollevel.auth.gc.payload;

import com.sollevel.auth.gis.payload.CaptchaPollPayload;
import com.sollevel.auth.gis.util.GISMessage;

/* GCCaptchaPollPayload used for polling the GC captcha result,
 * starting at the login results URL of the GIS message.
 * 
 */
public class GCCaptchaPollPayload extends CaptchaPollPayload{
	
	public GISMessage mgisMessage;
	
	/**
	 * gisMessage must not be null. Polling starts at its login results URL, not at the redirection
	 * URL used for the launch.
	 */
	public GCCaptchaPollPayload (GISMessage gisMessage){
		
		super(gisMessage.getLoginResultsURL());
		mgisMessage = gisMessage;
	}

}
