/*
 * Maps supplicant-style EAP attribute names and values onto the WifiEnterpriseConfig of a
 * WifiConfiguration through one shared instance. Each setEapAttr call sets at most one field, so a
 * caller builds a profile by calling it once per attribute.
 */
package com.sollevel.conn.wlan;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

import com.sollevel.util.Log;

/**
 * Writes EAP attributes, named as the supplicant names them, into a Wi-Fi configuration's
 * enterprise settings.
 */
public class EapApi
{
    private static final String TAG = "OM.EapApi";
    /**
     * Created eagerly and holding no per-instance state, so every caller shares it.
     */
    private static final EapApi sInstance = new EapApi();

    public static EapApi getInstance()
    {
        return sInstance;
    }

    /**
     * name: eap, phase2 ("auth=PAP"...), anonymous_identity, identity, password or ca_cert (an
     * alias of the key store); a null value is skipped
     */
    public void setEapAttr(String name, String value, WifiConfiguration config)
    {
        // A null value or configuration leaves the configuration untouched. A null name reaches
        // the switch, which throws NullPointerException.
        if (value == null || config == null)
            return;
        WifiEnterpriseConfig enterprise = config.enterpriseConfig;
        switch (name)
        {
            case "eap":
                // Compared ignoring case, so "peap" also selects PEAP; any other method name is
                // ignored without a log entry.
                if (value.equalsIgnoreCase("PEAP")) enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                else if (value.equalsIgnoreCase("TTLS")) enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
                else if (value.equalsIgnoreCase("TLS")) enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
                break;
            case "phase2":
                // Strips an "auth=" prefix, so "auth=MSCHAPV2" and "MSCHAPV2" both select
                // MSCHAPV2; an unmatched method leaves phase 2 as it was.
                String method = value.startsWith("auth=") ? value.substring(5) : value;
                if (method.equalsIgnoreCase("MSCHAPV2")) enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                else if (method.equalsIgnoreCase("MSCHAP")) enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
                else if (method.equalsIgnoreCase("PAP")) enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
                break;
            case "anonymous_identity":
                enterprise.setAnonymousIdentity(value);
                break;
            case "identity":
                enterprise.setIdentity(value);
                break;
            case "password":
                enterprise.setPassword(value);
                break;
            case "ca_cert":
                enterprise.setCaCertificateAlias(value);
                break;
            default:
                Log.w(TAG, "unknown EAP attribute", name);
        }
    }
}
