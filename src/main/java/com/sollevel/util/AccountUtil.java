/*
 * Decides whether the stored user credentials are complete and builds the NAI string from them,
 * reading user values from UserPref and account settings from Config on each call.
 * areCredentialsSet and isDomainOrPrefixSet judge completeness, and getFormattedNai and
 * getUnverifiedNai pass stored or unverified fields into NaiString and trim a dangling "@". A
 * process-wide static flag records whether credentials changed; callers set it and read it through
 * the last two methods.
 */
package com.sollevel.util;

import android.content.Context;

import com.sollevel.conn.Credentials;
import com.sollevel.data.AccountsXml;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;

public class AccountUtil {
    /**
     * Used both to split a username into user and domain parts and to trim a trailing separator
     * from a built NAI.
     */
    private static final String DOMAIN_SEPARATOR = "@";

    /**
     * Plain static value held only in memory for the life of the process; it stays false until
     * setCredChangedForBanner is called.
     */
    private static boolean mHasCredentialsChanged = false;

    // Determines whether the user account info has already been entered: username, password, domain/prefix
    public static boolean areCredentialsSet(Context context) {
        UserPref up = UserPref.getInstance(context);
        return validateCredentials(context, up.getUserName(), up.getPassword(), up.getDomain(), up.getPrefix());
    }

    /**
     * Credentials count as set only when username and password are non-empty and at least one of
     * domain or prefix is non-empty, or, when the accounts config has no domain configured, the
     * username carries its own domain. Example: "a@b" with a password and empty domain and prefix
     * is accepted when no domain is configured, and rejected when one is.
     */
    private static boolean validateCredentials(Context context, String userName, String pwd, String domain, String prefix) {
        boolean credentialsSet = false;
        AccountsXml acct =  Config.getInstance(context).getAccounts();
        boolean bUserNameAvailable = false;
        boolean bPasswordAvailable = false;
        boolean bDomainAvailable = false;
        boolean bPrefixAvailable = false;
        boolean bDomainInUserName = false;
        
        bUserNameAvailable = !StringUtil.isNullOrEmpty(userName);
        
        bPasswordAvailable = !StringUtil.isNullOrEmpty(pwd);
        
        bDomainAvailable = !StringUtil.isNullOrEmpty(domain);
        
        bPrefixAvailable = !StringUtil.isNullOrEmpty(prefix);
                
        // The domain suffix in the username is only considered when the config has no domain of
        // its own.
        if (!acct.isDomainConfigured()) {
            bDomainInUserName = isDomainPresent(userName);
        }
        
        if (!StringUtil.isNullOrEmpty(userName) && bUserNameAvailable && bPasswordAvailable &&
           (bDomainInUserName || bDomainAvailable || bPrefixAvailable)) {
            credentialsSet = true;
        } else {
            credentialsSet = false;
        }
        return credentialsSet;
    }
    
    /**
     * A null Credentials object counts as not set; otherwise its customer prefix fills the prefix
     * slot of the shared check.
     */
    public static boolean areCredentialsSet(Context context, Credentials creds) {
        if (creds == null) return false;
        return validateCredentials(context, creds.getUsername(), creds.getPassword(), creds.getDomain(),  creds.getCustomerPrefix());
    }

    public static boolean isDomainPresent(String userName) {
        boolean bDomainPresent = false;
        if (userName == null) {
            return bDomainPresent;
        }
        String[] tempData = userName.split(DOMAIN_SEPARATOR);
        if (tempData != null && tempData.length > 1) {
            if (tempData[1].length() > 0) bDomainPresent = true;
        }
        return bDomainPresent;
    }
    
    /**
     * Only non-empty prefix, username and domain are copied into NaiString, on top of the
     * configured auth format. When the username is empty the result stays "" and NaiString is not
     * asked to build anything.
     */
    public static String getFormattedNai(Context context) {
        String naiStr = "";
        UserPref up = UserPref.getInstance(context);
        AccountsXml accounts = Config.getInstance(context).getAccounts();
        NaiString naiString = new NaiString();
        naiString.setAuthFormat(accounts.getAuthFormat());
        String prefix = up.getPrefix();
        if (!StringUtil.isNullOrEmpty(prefix)) 
            naiString.setCustomerPrefix(up.getPrefix());
        String user = up.getUserName();
        if (!StringUtil.isNullOrEmpty(user)) naiString.setUserName(up.getUserName());
        String domain = up.getDomain();
        if (!StringUtil.isNullOrEmpty(domain)) naiString.setDomain(up.getDomain());

        if (!StringUtil.isNullOrEmpty(user)) naiStr = naiString.naiString(Config.getInstance(context));
        // Strip a trailing domain separator left without a domain
        if (naiStr.endsWith(DOMAIN_SEPARATOR)) {
             StringBuffer naiBuffer = new StringBuffer(naiStr);
             naiBuffer.deleteCharAt(naiBuffer.length() - 1);
             naiStr = naiBuffer.toString();
         }
        return naiStr;
    }

    // Builds the NAI from the unverified credentials
    public static String getUnverifiedNai(Context context) {
        // Follows the same steps as getFormattedNai but reads the unverified prefix, username and
        // domain, so it returns "" when the unverified username is empty.
        String naiStr = "";
        UserPref up = UserPref.getInstance(context);
        AccountsXml accounts = Config.getInstance(context).getAccounts();
        NaiString naiString = new NaiString();
        naiString.setAuthFormat(accounts.getAuthFormat());
        String prefix = up.getUnverifiedPrefix();
        if (!StringUtil.isNullOrEmpty(prefix)) naiString.setCustomerPrefix(up.getUnverifiedPrefix()); 
        String user = up.getUnverifiedUserName();
        if (!StringUtil.isNullOrEmpty(user)) naiString.setUserName(up.getUnverifiedUserName());
        String domain = up.getUnverifieddomain();
        if (!StringUtil.isNullOrEmpty(domain)) naiString.setDomain(up.getUnverifieddomain());
        if (!StringUtil.isNullOrEmpty(user)) naiStr = naiString.naiString(Config.getInstance(context));
        // Only one trailing separator is removed, so a result ending in "@@" keeps one "@".
        if (naiStr.endsWith(DOMAIN_SEPARATOR)) {
             StringBuffer naiBuffer = new StringBuffer(naiStr);
             naiBuffer.deleteCharAt(naiBuffer.length() - 1);
             naiStr = naiBuffer.toString();
         }
        return naiStr;
    }

    /**
     * Takes a Config directly instead of a Context, so callers that already hold the config need
     * not look it up.
     */
    public static boolean isDomainConfigured(Config config) {
        AccountsXml acct =  config.getAccounts();
        return acct.isDomainConfigured();
    }
    
    /**
     * The stored user prefix wins; the customer auth prefix from Config is used only when the
     * stored one is null or empty.
     */
    public static String getPrefix(Context context) {
        String prefix = UserPref.getInstance(context).getPrefix();
        if (StringUtil.isNullOrEmpty(prefix)) {
            prefix = Config.getInstance(context).getCustomerAuthPrefix();
        }
        return prefix;
    }
    
    public static String getAuthFormat(Context context) {
        return Config.getInstance(context).getAccounts().getAuthFormat();
    }

    // Returns true if user added a domain and/or prefix
    public static boolean isDomainOrPrefixSet(Context context) {
        // Starts true and turns false only when the stored domain is empty, the username has no
        // domain suffix and getPrefix, including its Config fallback, is also empty. Unlike the
        // credentials check, the username suffix is looked at whether or not a domain is
        // configured.
        boolean retVal = true;
        String domain = UserPref.getInstance(context).getDomain();
        if (StringUtil.isNullOrEmpty(domain)) {
            String username = UserPref.getInstance(context).getUserName();
            if (!isDomainPresent(username)) {
                String prefix = getPrefix(context);
                if (StringUtil.isNullOrEmpty(prefix)) 
                    retVal = false;
            }
        }
        return retVal;
    }
    
    // Set the credential status in Account Utility
    public static void setCredChangedForBanner(boolean changed) {
        // Overwrites the single shared flag; the value is not saved to preferences.
        mHasCredentialsChanged = changed;
    }

    // Determine whether user changed the credentials
    public static boolean hasCredentialsChanged() {
        return mHasCredentialsChanged;
    }
}
