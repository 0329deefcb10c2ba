/*
 * Carries a GIS message into captcha launch: the message's redirection URL goes to the base
 * payload, and the whole message is kept so later states can read its login results URL and other
 * details.
 */
package com.sollevel.auth.gc.payload;

import com.sollevel.auth.gis.payload.CaptchaLaunchPayload;
import com.sollevel.auth.gis.util.GISMessage;

/*
 * GCCaptchaLaunchPayload to be used to launch captcha for user authentication
 * 
 */
public class GCCaptchaLaunchPayload extends CaptchaLaunchPayload {

    final GISMessage mgisMessage;

    public GCCaptchaLaunchPayload(GISMessage gisMessage) {

        // The redirection URL is read before the field is set, so a null message throws here.
        super(gisMessage.getRedirectionURL());
        mgisMessage = gisMessage;
    }

    public String getLoginResultsURL() {

        return (mgisMessage == null) ? null : mgisMessage.getLoginResultsURL();
    }

    public GISMessage getGisInfo() {

        return mgisMessage;
    }
}
