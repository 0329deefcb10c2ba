/*
 * Payload for LogoffEvt holding the logout URL and the TLS protocol list, both fixed at
 * construction and returned unchanged by the getters.
 */
package com.sollevel.auth.gis.payload;

import com.sollevel.statemachine.OMPayload;

/**
 * The payload carries the logout url.
 */

public class LogoutPayload extends OMPayload
{

    private final String mLogoutURL;
    private final String[] mTlsProcols;

    public LogoutPayload(String logoutURL, String[] tlsProtocols)
    {
        mLogoutURL = logoutURL;
        mTlsProcols = tlsProtocols;
    }

    public String getLogoutUrl()
    {
        return mLogoutURL;
    }
    
    public String[] getTLSProtocols()
    {
        return mTlsProcols;
    }

}
