/*
 * Payload holding one captcha URL fixed at construction; CaptchaLaunchEvt reads it back through
 * getCaptchaURL.
 */
package com.sollevel.auth.gis.payload;

import com.sollevel.statemachine.OMPayload;

public class CaptchaLaunchPayload extends OMPayload
{
    private final String mCaptchaURL;
    
    public CaptchaLaunchPayload(String captchaURL)
    {
        mCaptchaURL = captchaURL;
    }
    
    public String getCaptchaURL()
    {
        return mCaptchaURL;
    }
}
