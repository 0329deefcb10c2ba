/*
 * Authenticates user credentials on top of the generic GIS authenticate state, and adds two steps.
 * On entry it resets the shared WebView cookie store for the payload's login URL, and only then
 * runs the inherited entry logic. When the portal answers with message type 120 and response code
 * 201, it waits for the portal's delay, records the message and the captcha URL in the
 * accumulator, and posts a captcha launch event. Every other message goes to the inherited
 * handler.
 */
package com.sollevel.auth.gc.states;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gc.events.GCCaptchaLaunchEvt;
import com.sollevel.auth.gis.payload.LoginPayload;
import com.sollevel.auth.gis.states.AuthenticateState;
import com.sollevel.auth.gis.util.GISMessage;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.StateMachine;

/**
 * GCAuthenticateState provides support for authentication of the user
 * credentials.
 * 
 */
public class GCAuthenticateState extends AuthenticateState {

    public GCAuthenticateState(StateMachine owner) {

        super("GCAuthenticateState", owner);
    }

    @Override
    public void onEnter() {

        setupCookie();
        super.onEnter();
    }

    protected void setupCookie() {

        // The payload must be a LoginPayload; any other type throws ClassCastException, and a null
        // payload throws when the login URL is read.
        LoginPayload msg = (LoginPayload) getPayload();
        String loginURL = msg.getLoginURL();

        // On older Android releases, CookieSyncManager.createInstance must run before
        // CookieManager is used; sync flushes pending cookie changes to storage.
        CookieSyncManager.createInstance(mAppContext).sync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // set to ON by default, but just
                                             // to be sure...

        // clean up
        cookieManager.removeAllCookie();

        // setup the cookie
        String cookie = cookieManager.getCookie(loginURL);
        // Reads back whatever cookie the store still holds for the login URL after the wipe, and
        // writes it again for that same URL.
        cookieManager.setCookie(loginURL, cookie);
    }

    @Override
    protected void processGISInfo(GISMessage tm) {

        Log.logDiagInfoEx(TAG, "processGISInfo started with GIS Message: " + tm.toString() );

        int mt = tm.getMessageType();
        int rc = tm.getResponseCode();

        switch (mt) {
            case 120:
                // Only code 201 is handled here. Any other response code for type 120 falls
                // through into default and goes to the inherited handler.
                if (rc == 201) { // Captcha page to show
                    
                    // delay
                    int delay = tm.getDelay( );
                    try {
                        // The delay is given in seconds, so a delay of 3 blocks the calling thread
                        // for 3000 ms. An interrupt is only logged, and processing goes on.
                        Thread.sleep(delay * 1000);
                    } catch (InterruptedException e) {

                        Log.e(TAG, "processGISInfo, Sleep Interrupted");
                    }

                    // put to om accumulator
                    super.addLeafAccumulator(new OMLeafAccumulator( "GISMessage",tm.toString()));

                    super.addLeafAccumulator(new OMLeafAccumulator( "CaptchaURL", tm.getRedirectionURL()));

                    // fire captchalaunchEvt in case.
                    GCCaptchaLaunchEvt evt = new GCCaptchaLaunchEvt(tm);
                    // The event takes this state's accumulator, which now also holds the two
                    // leaves just added.
                    evt.setAccumulator(mAccumulator);
                    super.postEvent(evt);
                  
                    break;
                }

            default:
                super.processGISInfo(tm);
                break;
        }
    }
}
