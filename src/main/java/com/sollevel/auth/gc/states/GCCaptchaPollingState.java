/*
 * Polls a portal for the result of a captcha check and decides whether to report success, report a
 * failure code, or poll again. Each HTTP response body is parsed into a GCMessage. When no message
 * is found, the redirect URL is followed, up to a limit. Otherwise the message type and response
 * code choose the outcome, after the portal's requested delay. mCaptchaRetryCount is reset in
 * onEnter and counts rejected captcha answers, while mNextURL carries the URL for the next poll or
 * for the success event. The inherited poll count caps the total number of polls.
 */
package com.sollevel.auth.gc.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gc.events.GCCaptchaSuccessEvt;
import com.sollevel.auth.gis.states.CaptchaPollingState;
import com.sollevel.auth.gis.util.GCMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.StringUtil;

/**
 * GCCaptchaPollingState provides support for polling the portal for the captcha status
 * 
 */
public class GCCaptchaPollingState extends CaptchaPollingState {

	/**
	 * Limit on rejected captcha answers: failure 20003 is reported on the 16th rejection, because
	 * the count must exceed 15.
	 */
	protected static final int MAX_CAPTCHA_RETRY = 15;
	/**
	 * Compared against the inherited poll count, not against time: polling stops with 20002 once
	 * 60 polls are reached.
	 */
	protected static final int MAX_CAPTCHA_TIMEOUT = 60;
	protected final int CAPTCHA_SUCCESS_CODE = 50;
	protected final int CAPTCHA_FAILURE_CODE = 100;
	/**
	 * Counts response code 100 results since the last onEnter.
	 */
	protected int mCaptchaRetryCount;
	/**
	 * Set from a redirect or from a message's login results URL; a poll that provides neither
	 * keeps the previous value.
	 */
	protected String mNextURL;

	public GCCaptchaPollingState( StateMachine owner ) {

		super( "GCCaptchaPollingState", owner );
	}

	@Override
	public void onEnter() {

		super.onEnter();
		// Resets so each entry into the state gets the full retry budget.
		mCaptchaRetryCount = 0;
	}

	@Override
	public void onTimeout() {

		super.onTimeout();

		// notify failure
		Log.i(TAG, "Captcha timeout" );
		// The superclass timeout handling runs first, then the failure is reported as 20004.
		notifyCaptchaFailure(20004);
	}

	@Override
	protected void continuePolling( String pollUrl ) {

		// Get the existing poll count
		int pollCount = super.getCaptchaPollCount();

		// Checked before delegating, so no new request is made once the cap is reached.
		if ( pollCount >= MAX_CAPTCHA_TIMEOUT ) {

			Log.logDiagInfoEx(TAG, "Captcha timed-out");
			notifyCaptchaFailure(20002);    		
		} else {

			super.continuePolling( pollUrl );
		}
	}

	@Override
	protected void processHttpResponse( HttpResponse hr ) {

		// The same cap is checked again here, so a response arriving at the limit is not parsed.
		if ( mCaptchaPollCount >= MAX_CAPTCHA_TIMEOUT)
		{
			// Need to timeout now because repeat count exceeded
			Log.logDiagInfoEx(TAG, "captcha poll timeout");
			super.notifyCaptchaFailure( 20002);
		}
		else
		{
		    // the gateway/portal responded with the captcha status                   
            String gwResponse = hr.getResponseBody(); 
            Log.logDiagInfo(TAG,"AP/Gateway response: ", gwResponse,"\n");
                      
            GisUtil gisUtil = new GisUtil(TAG);
            // Null means the body carried no GC tags, which is treated as a redirect.
            GCMessage gcMessage = gisUtil.getGCInfo(gwResponse);

            if (gcMessage == null ) { // redirect case
                // Pre-increment on the inherited counter: redirects 1 to 6 are followed, and the
                // 7th fails with 17502.
                if ( ++mCurrentRedirectCount > 6 ) {
                    
                    // exceeded recursive redirect count
                    Log.logDiagInfo(TAG, "GIS failure, redirect count exceeded while polling for Captcha result!!!");
                    notifyCaptchaFailure( 17502 );
                }
                else
                {
                    Log.i(TAG, "GIS/Captcha lookup tags not found, looking for redirect URL");
                                        
                    // we didn't find any of the GIS tags, look for a  redirect URL
                    String redirectUrl = gisUtil.getRedirectURL( hr );

                    if ( StringUtil.isNullOrEmpty( redirectUrl ) ) {
                        Log.logDiagInfoEx(TAG,"Protocol error, no redirect or metarefresh URL found");                    
                        notifyCaptchaFailure( 17302);
                    } else {
                        // Continue looking for the GIS tags at the redirected URL
                        mNextURL = redirectUrl;
                        // Goes through this class's continuePolling, so a redirect still counts
                        // toward the poll cap.
                        continuePolling( mNextURL );
                    }
                }
            } else {
                
                processGCInfo( gcMessage );
            }
		}    
	}

	protected void processGCInfo( GCMessage tempGCMsg) {

	    // Becomes true only for message type 140 with response code 50.
	    boolean successfulCaptcha = false;
		Log.i(TAG, tempGCMsg.toString());

		// The raw message is recorded in the accumulator before the outcome is decided.
		super.addLeafAccumulator( new OMLeafAccumulator( "GISMessage",tempGCMsg.toString()));

		//Check the of Captcha polling and see if captcha verification succeeded or failed.
		int messageType = tempGCMsg.getCaptchaMessageType();
		int responseCode = tempGCMsg.getCaptchaResponseCode();

		switch ( messageType) {
		case 140:
			switch ( responseCode ) {
			case 50:
				Log.logDiagInfoEx(TAG, "Captcha validation successful, will proceed with authentication polling.");
				successfulCaptcha = true;
				break;
			case CAPTCHA_FAILURE_CODE:

				// A rejection below the limit only increments the count and falls through to the
				// delay and the next poll.
				mCaptchaRetryCount++;

				Log.logDiagInfoEx(TAG, "Captcha Failed. Retry Count = " + mCaptchaRetryCount);

				if ( mCaptchaRetryCount > MAX_CAPTCHA_RETRY ) {

					Log.logDiagInfoEx(TAG,"Max number of captcha attempts exceeded");
					super.notifyCaptchaFailure(20003);
					// Returning here skips the delay and any further polling.
					return;
				}
				break;

			case 102:
				Log.e( TAG,String.format(
				        "Capthca failed with response code: %d", responseCode ) ); 

				super.notifyCaptchaFailure( 17102 );
				return;

			case 255:
				Log.e( TAG,String.format(
	                       "Capthca failed with response code: %d", responseCode));
	                super.notifyCaptchaFailure( 17255);
					return;           

			// An unrecognised response code is logged and polling continues.
			default:
				Log.i( TAG,String.format( "captcha polling: got responseCode=%d",responseCode));
				break;
			}
			break;
		default: 
			Log.i( TAG,String.format("captcha polling: got messageType=%d responseCode=%d",
			        messageType, responseCode));
			break;
		}    		

		// pause between polls for the delay given by the portal
        int delay = tempGCMsg.getDelay( );

        // The delay is in seconds, so 3 becomes Thread.sleep(3000); a delay of zero or less polls
        // again immediately.
        if ( delay > 0) {
            
            try{ 
                Thread.sleep( delay * 1000);
            }catch( InterruptedException ex ){

                Log.logDiagInfoEx( TAG,"captcha polling sleep (delay) interrupted");    		        
                // Restores the interrupt flag and leaves without polling again or posting an
                // event.
                Thread.currentThread().interrupt();
                return;
            }
            
        }

		if (tempGCMsg.getLoginResultsURL()!=null){
		    
		    mNextURL = tempGCMsg.getLoginResultsURL();
		}
		
		// fire success
		if (successfulCaptcha){
			
			GCCaptchaSuccessEvt captchSuccessEvt = new GCCaptchaSuccessEvt(mNextURL);
			// The success event carries this state's accumulator, including the GISMessage entries
			// added above.
			captchSuccessEvt.setAccumulator(mAccumulator);

			super.postEvent( captchSuccessEvt );
		} else{
			// Every result that is neither a success nor a terminal failure polls again at
			// mNextURL.
			continuePolling( mNextURL );
		}
	}
}
