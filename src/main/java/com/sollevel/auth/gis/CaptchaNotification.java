/*
 * Carries a captcha UI instruction to the connection manager. It holds a CaptchaState and, for
 * DisplayCaptcha, the page URL, and it always passes code 0 to AuthNotification.
 */
package com.sollevel.auth.gis;

import com.sollevel.auth.AuthNotification;

public class CaptchaNotification extends AuthNotification {
    public static final int MSG_CAPTCHA_SUCCESS = 13;
    public static final int MSG_CLOSE_CAPTCHA_PAGE = 12;
    public static final int MSG_DISPLAY_CAPTCHA = 11;
    public static final int MSG_GATEWAY_REJECT = 14;
    /**
     * Stays null unless setCaptchaUrl is called; the authenticators set it only when showing the
     * page.
     */
    private String mCaptchaUrl;
    private CaptchaState mCaptchaState;
    public enum CaptchaState {
        DisplayCaptcha,
        CloseCaptcha,
        CloseCaptchaLoginFail,
        CaptchaSuccess,
        GatewayReject,
        Timeout
    }

    public CaptchaNotification(CaptchaState state) {
        // The auth code is fixed at 0, so receivers tell captcha notifications apart by
        // getCaptchaState.
        super(0);
        mCaptchaState = state;
    }

    public void setCaptchaUrl(String url) {
        mCaptchaUrl = url;
    }

    public String getCaptchaUrl() {
        return mCaptchaUrl;
    }

    public CaptchaState getCaptchaState() {
        return mCaptchaState;
    }
}
