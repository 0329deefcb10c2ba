/*
 * Supplies authentication credentials read from the user preference store, with the customer
 * configuration used as a fallback for the prefix only.
 */
package com.sollevel.conn;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.util.StringUtil;

/**
 * Helper class to keep all the authentication credentials.
 */
public class OMAuthParams
{
    private Context mContext;
    private UserPref mUserPref;
    
    public OMAuthParams(Context context)
    {
        mContext = context;
        mUserPref = UserPref.getInstance(context);
    }
    
    /**
     * Return prefix read from user preferences or customer configuration.
     * @return prefix
     */
    public String getPrefix()
    {
        String prefix = mUserPref.getPrefix();
        // A null or empty user prefix falls back to the configured customer prefix; a non-empty
        // user value always wins.
        if (StringUtil.isNullOrEmpty(prefix))
            prefix = Config.getInstance(mContext).getCustomerAuthPrefix();
        return prefix;
    }
    
    public String getUsername()
    {
        return mUserPref.getUserName();
    }
    
    /**
     * Returns the stored password as is and never clears it afterwards.
     */
    public String getPassword()
    {
        return mUserPref.getPassword();
    }

    public String getDomain()
    {
        return mUserPref.getDomain();
    }
}
