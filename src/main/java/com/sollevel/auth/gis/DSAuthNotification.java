package com.sollevel.auth.gis;

import com.sollevel.auth.AuthNotification;

/*
 * class DSAuthNotification
 *
 * Notification about possible DS authentication errors
 */

public class DSAuthNotification extends AuthNotification {
    /**
     * Stays null with the single-argument constructor, so getTCMsg may return null.
     */
    private String mTCMsg = null; // terms & conditions info

    public DSAuthNotification(int responseCode) {
        super(responseCode);
    }

    public DSAuthNotification(int responseCode, String tcMsg) {
        super(responseCode);
        mTCMsg = tcMsg;
    }

    public String getTCMsg() {
        return mTCMsg;
    }
}
