/*
 * Holds the authentication settings for one network, or for none, and turns user credentials into
 * an NAI and password for connection setup. The first constructor marks the record as needing no
 * NAI, the second takes NAI formatting and iSEEL/password settings from a network record, and the
 * third works without a record. getAuthCreds picks the password source in a fixed priority:
 * dynamic password, then iSEEL encryption, then the plain password. On success it builds the NAI
 * from the credentials. toString(Context) renders a placeholder NAI for logging. The enabled and
 * Themis-probe flags are changed by callers through their setters.
 */
package com.sollevel.auth;

import android.content.Context;

import com.cytaren.aca.AcaDynamicPasswordJni;
import com.cytaren.iSEEL.ISEELHelper;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.UserPref;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.NaiString;

import java.util.ArrayList;

/**
 * Description: Representation of a network that requires authentication as part of connection setup
 *<p>
 */
public class AuthNetworkRecord
{
    private static final String TAG = "OM.AuthRecord";

    /**
     * False only from the first constructor; createNAI then returns an empty string, so an empty
     * NAI is appended.
     */
    private final boolean mRequiresNAI;

    /**
     * Null when built by the third constructor. getAuthCreds then logs an empty SSID, but getDirId
     * would throw.
     */
    private final IpassNwRecord mRecord;

    /**
     * Mapped from the record's auth method by NetworkUtil.getAccessType, or Unknown with no
     * record; requiresCreds is decided from it.
     */
    private EnumAuthenticationMethod mAuthMethod;

    // User auth prefix for the network
    private final String mNwPrefix;

    // User auth suffix for the network
    private final String mNwSuffix;
    // Username format of the NAI
    private final String mAuthFormat;

    // Flag indicating the use of USID (Unique Session ID) in the NAI
    private final boolean mNetworkUSIDEnabled;

    // Flag indicating the use of iSEEL manager
    private final boolean mISEELEnabled;
    

    // Network level password mode
    private final IpassNwRecord.EnumNwPasswordMode mNwPasswordMode;
    
    // Flag indicating if the current network is for Themis probe only
    private boolean mIsThemisProbe;
    
    private boolean mEnabled = true; // assume always operating on an enabled record

    public AuthNetworkRecord(IpassNwRecord rec)
    {
        // No prefix, suffix or format, and iSEEL is off, so canDoISEELAuth is always false for
        // such a record.
        mRequiresNAI = false;

        mRecord = rec;
        mAuthMethod = NetworkUtil.getAccessType(rec.getAuthMethod());

        mNwPrefix = "";
        mNwSuffix = "";
        mAuthFormat = "";
        mNetworkUSIDEnabled = false;
        mISEELEnabled = false;
        mNwPasswordMode = rec.getPasswordMode();
        mIsThemisProbe = false;
    }

    public AuthNetworkRecord(IpassNwRecord rec, String authFormat, String nwPrefix, String nwSuffix, boolean networkUSIDEnabled, boolean themisProbe)
    {
        mRequiresNAI = true;

        mRecord = rec;
        mAuthMethod = NetworkUtil.getAccessType(rec.getAuthMethod());

        // Null prefix and suffix become empty strings. authFormat is stored as given and must be
        // non-null, because createNAI calls isEmpty on it.
        mNwPrefix = nwPrefix == null ? "" : nwPrefix;
        mNwSuffix = nwSuffix == null ? "" : nwSuffix;
        mAuthFormat = authFormat;
        
        mNetworkUSIDEnabled = networkUSIDEnabled;
        // The record's iSEEL flag is only half of the check; canDoISEELAuth also requires
        // ISEELAccessHelper to report iSEEL enabled.
        mISEELEnabled = mRecord.isISEELEnabled();
        mNwPasswordMode = mRecord.getPasswordMode();
        mIsThemisProbe = themisProbe;
    }

    // Creates a record without an underlying network record
    public AuthNetworkRecord(boolean iseelEnabled, boolean usidEnabled, String authFormat, IpassNwRecord.EnumNwPasswordMode pwdMode)
    {
        mRequiresNAI = true;
        mRecord =null;
        mAuthMethod = EnumAuthenticationMethod.Unknown;
        mNwPrefix = "";
        mNwSuffix = "";
        mAuthFormat = authFormat;
        mNetworkUSIDEnabled = usidEnabled;

        mISEELEnabled = iseelEnabled;
        mNwPasswordMode = pwdMode;

        mIsThemisProbe = false;
    }

    public boolean getNetworkUSIDEnabled()
    {
        return mNetworkUSIDEnabled;
    }

    public IpassNwRecord getNwRecord()
    {
        return mRecord;
    }

    // Appends the NAI (index 0) and the password (index 1) to authCredReturns.
    public boolean getAuthCreds(Context context, String sessionId, String dialerId, String dialerCounter,
    		Credentials creds, ArrayList<StringBuilder> authCredReturns, String iSeelPublicKey, String iSeelKeyVersion, String iSeelAlgorithm)
    {
    	// Works out iSEEL eligibility from both the record flag and the global helper, then
    	// delegates to the overload below.
    	boolean iSEELEnabled =  canDoISEELAuth(context);
    	return getAuthCreds(context, sessionId, dialerId, dialerCounter,
        		creds, iSEELEnabled, authCredReturns, iSeelPublicKey, iSeelKeyVersion, iSeelAlgorithm);
    }

    /**
     * authCredReturns must already hold at least two StringBuilders: the password is appended at
     * index 1 first, and the NAI at index 0 only on success. Returns false, leaving index 0
     * untouched, when creds is null or iSEEL encryption fails.
     */
    public boolean getAuthCreds(Context context, String sessionId, String dialerId, String dialerCounter,
    		Credentials creds, boolean iSEELEnabled, ArrayList<StringBuilder> authCredReturns, String iSeelPublicKey, String iSeelKeyVersion, String iSeelAlgorithm)
    {
        boolean bRet = false;
        if(creds != null)
        {
            boolean dynPwdAuthEnabled = false;
            String eccUserNameString = null;
            String ssid ="";
            if(mRecord==null)
            	ssid = "";
            else
            	ssid = mRecord.getSsid();
            Log.i(TAG, "getAuthCreds for Network=", ssid, ", iSEELEnabled=", mISEELEnabled, ", canDoISEELAuth=", iSEELEnabled, ", PasswordMode=", mNwPasswordMode);
            // Dynamic-password mode wins even when iSEEL is enabled, and it counts as success
            // whatever password string comes back.
            if(mNwPasswordMode == IpassNwRecord.EnumNwPasswordMode.DynPwd)
            {
                String dynamicPassword = getDynamicPassword(context, dialerCounter, dialerId);
                authCredReturns.get(1).append(dynamicPassword);
                dynPwdAuthEnabled = true;
                bRet = true;
                Log.i(TAG, "Dynamic password generated, client will do dynamic password authentication");
            }
            else if (iSEELEnabled)
            {
            	// A fresh list; getISEELAuthCreds adds the encrypted username at index 0 and the
            	// encrypted password at index 1.
            	ArrayList<StringBuilder> iSEELReturns = new ArrayList<StringBuilder>();
                bRet = getISEELAuthCreds(dialerId, dialerCounter, creds, iSEELReturns, iSeelPublicKey, iSeelKeyVersion, iSeelAlgorithm);
                if (bRet)
                {
                    // The encrypted username is passed to createNAI together with the plain
                    // username.
                    eccUserNameString = iSEELReturns.get(0).toString();
                    authCredReturns.get(1).append(iSEELReturns.get(1));
                }
            }
            else
            {
                authCredReturns.get(1).append(creds.getPassword());
                bRet = true;
            }
            if(bRet)
            {
                // Reached only after a password step succeeded. The iSEEL flag passed here is the
                // method parameter, not mISEELEnabled.
                String nai = createNAI(context, iSEELEnabled, dynPwdAuthEnabled, sessionId, creds.getCustomerPrefix(), creds.getUsername(), creds.getDomain(), eccUserNameString);
                authCredReturns.get(0).append(nai);
            }
            else
                Log.i(TAG, "Failed to form NAI");
        }
        else
            Log.i(TAG, "No credentials to form NAI");
        return bRet;
    }

    private String getDynamicPassword(Context context, String dialerCounter, String dialerId)
    {
        // The ACA secret and user auth token are read from UserPref and passed to the native call
        // with the Android platform identifier, dialer counter and dialer ID.
        UserPref up = UserPref.getInstance(context);
        String acaSecret = up.getAcaSecret();
        String userAuthToken = up.getAcaUserAuthToken();

        // Note this is the call over JNI to the native library to get the dynamic password.
        AcaDynamicPasswordJni.PLATFORM_IDENTIFIER platform = AcaDynamicPasswordJni.PLATFORM_IDENTIFIER.eANDROID;
        String dynPassword = AcaDynamicPasswordJni.getDynamicPassword(userAuthToken, acaSecret, platform.getValue(), dialerCounter, dialerId);
        
        return dynPassword;
    }
    
    private boolean getISEELAuthCreds(String dialerId, String dialerCounter, Credentials creds, ArrayList<StringBuilder> iSEELReturns, String iSeelPublicKey,
    				String iSeelKeyVersion, String iSeelAlgorithm)
    {
        boolean bRet = false;
        // Built in a fixed order — username, password, dialer ID, dialer counter, public key, key
        // version, algorithm — which is the list handed to ISEELHelper.SPAPEncrypt.
        ArrayList<String> iSEELParams = new ArrayList<String>();
        iSEELParams.add(creds.getUsername());
        iSEELParams.add(creds.getPassword());

        iSEELParams.add(dialerId);
        iSEELParams.add(dialerCounter);

        iSEELParams.add(iSeelPublicKey);
        iSEELParams.add(iSeelKeyVersion);
        iSEELParams.add(iSeelAlgorithm);

        StringBuilder eccUserName = new StringBuilder();
        StringBuilder eccPassword = new StringBuilder();
        // The empty builders are added before the call so SPAPEncrypt can fill them in place for
        // the caller to read.
        iSEELReturns.add(eccUserName);
        iSEELReturns.add(eccPassword);
        Boolean retval = ISEELHelper.SPAPEncrypt(iSEELParams, iSEELReturns);
        if (retval) 
        {
            bRet = true;
            Log.i("", "SPAP encryption Success");
        }
        else {
            Log.e("", "SPAP encryption Failure");
        }

        return bRet;
    }

    private String getNaiStringRepresentation( Context context )
    {
        // Placeholder tokens stand in for the session ID, prefix, username, domain and encrypted
        // username, so the rendered NAI shows its shape without real credentials.
        return createNAI(context, canDoISEELAuth(context), mNwPasswordMode == IpassNwRecord.EnumNwPasswordMode.DynPwd
    	    ,"##USID##", "##CUSTPREFIX##", "##USERNAME##", "##DOMAIN##", "##ISEELUNAME##");
    }
    
    private String createNAI(Context context, boolean iSEELEnabled, boolean dynPwdAuthEnabled,
                             String sessionId, String customerPrefix,
                             String userName, String domain, String eccUserName)
    {
        String res = "";
        // Without mRequiresNAI the result stays an empty string.
        if(mRequiresNAI)
        {
            NaiString nai = new NaiString();
            // An empty format leaves NaiString's own format in place.
            if (!mAuthFormat.isEmpty())
                nai.setAuthFormat(mAuthFormat);
      
            nai.setNetworkUSIDEnabled(mNetworkUSIDEnabled);
      
            nai.setUniqueSID(sessionId);
            nai.setCustomerPrefix(customerPrefix);
            nai.setUserName(userName);
            nai.setEccUserName(eccUserName);
            nai.setDomain(domain);
            nai.setProviderPrefix(mNwPrefix);
            nai.setProviderSuffix(mNwSuffix);
            nai.setiSEELEnabled(iSEELEnabled);
            nai.setDynPasswordAuthEnabled(dynPwdAuthEnabled);
      
            res = nai.naiString(Config.getInstance(context));
          }
        return res;
    }

    public boolean canDoISEELAuth(Context context)
    {
        // Both the record-level flag and the app-wide ISEELAccessHelper setting must be on.
        return mISEELEnabled && ISEELAccessHelper.getInstance(context).isISEELEnabled();
    }

    public IpassNwRecord.EnumNwPasswordMode getNwPasswordMode()
    {
        return mNwPasswordMode;
    }

    public EnumAuthenticationMethod getAuthMethod()
    {
        return mAuthMethod;
    }

    public String getDirId()
    {
        // Throws a NullPointerException for a record made by the third constructor, since mRecord
        // is null there.
        return mRecord.getDirectoryId();
    }

    public String toString(Context context)
    {
        // Gives e.g. GIS-"<placeholder NAI>", with the method name joined to the quoted
        // placeholder NAI.
        return mAuthMethod.name() + "-\"" + getNaiStringRepresentation(context) + "\"";
    }

    public void setEnabled(boolean val)
    {
        mEnabled = val;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * True only for the GIS, GC and CG auth methods; Unknown and every other value give false.
     */
    public boolean requiresCreds() {
        boolean res = false;

        switch(mAuthMethod) {
            case GIS:
            case GC:
            case CG:
                res = true;
                break;
            default:
                res = false;
        }

        return res;
    }

    public boolean isThemisProbe()
    {
        return mIsThemisProbe;
    }

    public void setThemisProbe( boolean themisProbe )
    {
        mIsThemisProbe = themisProbe;
    }

}
