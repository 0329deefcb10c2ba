/*
 * Carries what a login attempt needs: the originating server, login and abort URLs and TLS
 * protocols fixed at construction, plus credentials and flags filled in later through setters.
 * AuthenticateEvt builds it with only the construction arguments, so username, password and the
 * two flags stay null or false until setUserCreds and setAuthRetry are called.
 */
package com.sollevel.auth.gis.payload;

import com.sollevel.statemachine.OMPayload;

/**
 * This should contain the user name and password, originating server for which
 * user id is created and so on.
 * 
 */
public class LoginPayload extends OMPayload
{

    private final String mOriginatingServer;
    private final String mLoginURL;
    private final String mAbortURL;
    private String[] mTLSProtocols;

    String mUsername;
    String mPassword;
    /**
     * Both flags default to false until their setters run.
     */
    private boolean mAuthRetryEnabled;
    private boolean mHasDynamicPwd;

    public LoginPayload(String originatingServer, String loginURL, String abortURL, String[] tlsProtocols)
    {
        mOriginatingServer = originatingServer;
        mLoginURL = loginURL;
        mAbortURL = abortURL;
        mTLSProtocols = tlsProtocols;
    }

    public String getOriginatingServer()
    {
        return mOriginatingServer;
    }

    public String getLoginURL()
    {
        return mLoginURL;
    }

    public String getAbortURL()
    {
        return mAbortURL;
    }
    
    /**
     * Sets all three credential values together, so a later call overwrites any earlier username,
     * password and dynamic-password flag.
     */
    public void setUserCreds(String username, String password, boolean hasDynamicPwd)
    {
        mUsername = username;
        mPassword = password;
        mHasDynamicPwd = hasDynamicPwd;
    }
    
    public String getUsername()
    {
        return mUsername;
    }
    
    public String getPassword()
    {
        return mPassword;
    }
    
    public String[] getTLSProtocols()
    {
    	return mTLSProtocols;
    }
    
    public void setAuthRetry(boolean authRetryEnabled)
    {
        mAuthRetryEnabled = authRetryEnabled;
    }
    
    public boolean getAuthRetry()
    {
        return mAuthRetryEnabled;
    }
    
    public boolean getHasDynamicPwd()
    {
        return mHasDynamicPwd;
    }
}
