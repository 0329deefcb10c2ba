package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * Event to notify Auth state machine of success of authentication. It carries
 * the logoff url return by GIS.
 */
public class AuthSuccessEvt extends StateMachineEvent {

    String mLogoutUrl = "";
    int mConnectCode = 0;
    String mRedirectionUrl = "";

    /**
     * All three values are stored as passed, so a null argument replaces the empty-string default.
     * The logoff URL is kept in mLogoutUrl.
     */
    public AuthSuccessEvt(String logoffUrl, int connectCode, String redirectionUrl) {
        super("AuthSuccessEvt");
        mLogoutUrl = logoffUrl;
        mConnectCode = connectCode;
        mRedirectionUrl = redirectionUrl;
    }

    public String getLogoffURL() {
        return mLogoutUrl;
    }

    public int getConnectCode() {
        return mConnectCode;
    }

    public String getRedirectionURL() {
        return mRedirectionUrl;
    }
}
