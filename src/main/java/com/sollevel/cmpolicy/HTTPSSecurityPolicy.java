/*
 * Keeps the TLS protocol names configured for each network in the global CM policy XML. initialize
 * empties the map and load locates the file in the app profile, then reads it with the
 * HTTPSSecurityPolicyXml in policyParamsXml. That reader's callback puts each network's protocol
 * array into the map under the network name. getTLSProtocols returns the stored array, or null for
 * a network with none.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.HTTPSSecurityPolicyXml;
import com.sollevel.data.OMFilename;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class HTTPSSecurityPolicy
{
    private String TAG = HTTPSSecurityPolicy.class.getName();

    private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME =  new OMFilename("GlobalCMPolicy","XML");
    /**
     * The map keeps the array reference it receives, and a later entry for the same network
     * replaces the earlier one.
     */
    private HashMap<String, String[]> mNetworkTLSProtocols =  new HashMap<String, String[]>();

    public void initialize(Context context)
    {
        // Clearing first drops networks that are no longer in the file when policies reload.
        mNetworkTLSProtocols.clear();
        load(context);
    }

    private void load(Context ctxt)
    {
	// Only the app profile location is searched.
	Config.EnumFileLocation[] fileLocation = { Config.EnumFileLocation.AppProfile };
        Config config = Config.getInstance(ctxt);
        File file = config.findConfigFile(fileLocation, GLOBAL_CMPOLICY_XML_FILENAME);
        // With no file the map stays empty and every lookup returns null.
        if(file != null)
        {
            if (file.exists())
            {
                FileInputStream fis = null;
                try
                { 
                    fis = new FileInputStream(file);
                    policyParamsXml.readXML(fis);
                }
                catch(Exception e)
                {
                    // A read or parse failure is only logged; networks added before it stay in the
                    // map.
                    Log.e(TAG, "Exception:", e.getMessage());
                }
                finally
                {
                    close(fis);
                }
            }
        }
    }

    /**
     * Built when the object is constructed, so load can use it at any later initialize.
     */
    HTTPSSecurityPolicyXml policyParamsXml = new HTTPSSecurityPolicyXml(new HTTPSSecurityPolicyXml.IProtocols()
    {
        public void addNetworkProtocols(String networkName, String[]protocols)
        {
            mNetworkTLSProtocols.put(networkName, protocols);
        }
    });

    /**
     * get the list of TLS protocols configured for the network
     * 
     * @param ssid id of the wifi network
     * @return protocol names, or null if none are configured
     */
    public String[] getTLSProtocols(String ssid)
    {
        // The stored array itself is returned, so changes by the caller alter the stored
        // protocols.
        return mNetworkTLSProtocols.get(ssid);
    }  

    private void close(FileInputStream fis)
    {
        // fis is null when opening the file failed.
        if(fis != null)
        {
            try
            {
                fis.close();
            }
            catch(IOException e)
            {
                Log.e(TAG, "IOException:", e.getMessage());
            }
        }
    }
}
