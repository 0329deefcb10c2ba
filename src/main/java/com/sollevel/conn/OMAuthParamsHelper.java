package com.sollevel.conn;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.util.StringUtil;

/**
 * Helper class to keep all the authentication credentials.
 */
public class OMAuthParamsHelper
{    
    private Context mContext;
    private UserPref mUserPref;

    /**
     * Constructor
     * @param context
     */
    public OMAuthParamsHelper(Context context)
    {
        mContext = context;
        mUserPref = UserPref.getInstance(context);
    }

    /**
     * Return prefix read from user preferences or customer configuration.
     * 
     * @return prefix
     */
    String getPrefix()
    {
        String prefix = mUserPref.getPrefix();
        if (StringUtil.isNullOrEmpty(prefix))
            prefix = Config.getInstance(mContext).getCustomerAuthPrefix();
        return prefix;
    }

    /**
     * @return username
     */
    String getUsername()
    {
        return mUserPref.getUserName();
    }

    /**
     * @param clearPassword clear the stored password afterwards if it is not to be remembered
     * @return password
     */
    String getPassword(boolean clearPassword)
    {
        // The password is read before any clearing, so the caller still receives it once even when
        // it is not to be remembered.
        String password = mUserPref.getPassword();
        // The stored password is cleared only when the caller asks for it and remember-password is
        // off. Otherwise it stays stored.
        if (clearPassword && !mUserPref.getRememberpwd())
            mUserPref.clearPassword();
        return password;
    }

    /**
     * @return domain
     */
    String getDomain()
    {
        return mUserPref.getDomain();
    }
    
    public boolean isAutoConnectEnabled()
    {
        return Config.getInstance(mContext).isAutoConnect();
    }
    
    /**
     * Returns credentials based on configuration or UserPref data
     * 
     * @param cleardPassword clear the stored password afterwards if it is not to be remembered
     * @return Credentials 
     */
    public Credentials getCredentials(boolean cleardPassword)
    {
        // Building the credentials may clear a non-remembered password. A later call then returns
        // whatever is still stored.
        Credentials creds = new Credentials(getPrefix(), getUsername(), getPassword(cleardPassword),
                getDomain());

        return creds;
    }
}
