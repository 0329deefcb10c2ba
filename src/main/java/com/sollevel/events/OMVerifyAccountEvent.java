package com.sollevel.events;

/**
 * Carries the account credentials to be verified.
 */
public class OMVerifyAccountEvent extends OMEvent
{
    /**
     * Fields are package-private, so classes in com.sollevel.events can read or change them without
     * the getters.
     */
    String mPrefix;
    String mUserName;
    String mDomain;
    /**
     * The password is held as a plain String for the event's lifetime.
     */
    String mPassword;
    boolean mRememberPassword;
    
    public OMVerifyAccountEvent(String prefix, String userName, String domain, String password, boolean rememberPassword)
    {
        mPrefix = prefix;
        mUserName = userName;
        mDomain = domain;
        mPassword = password;
        mRememberPassword = rememberPassword;
    }
    
    public String getPrefix()
    {
        return mPrefix;
    }
    
    public String getUserName()
    {
        return mUserName;
    }
    
    public String getDomain()
    {
        return mDomain;
    }
    
    public String getPassword()
    {
        return mPassword;
    }
    
    public boolean getRememberPassword()
    {
        return mRememberPassword;
    }
}
