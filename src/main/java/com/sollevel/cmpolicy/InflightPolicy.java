/*
 * Keeps an in-flight URL map per network, read from the global CM policy XML in the app profile
 * location. The constructor wires an InflightPolicyXml reader whose callback stores each reported
 * map under its network name. initialize clears the store and load feeds the file to that reader,
 * after which getInFlightUrlMap looks networks up by name.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.InflightPolicyXml;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.data.OMFilename;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class InflightPolicy
{
    private String TAG = InflightPolicy.class.getName();
    private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME =  new OMFilename("GlobalCMPolicy","XML");
    private InflightPolicyXml inflightPolicyXml;
    /**
     * A later map for the same network replaces the earlier one.
     */
    private HashMap<String, InflightUrlMap> mInflightUrlStore =  new HashMap<String, InflightUrlMap>();

    public InflightPolicy()
    {
        // The callback is set once here and reused by every initialize, so each reload fills the
        // same map.
        inflightPolicyXml = new InflightPolicyXml(new InflightPolicyXml.IInflightNetworkReceiver()
        {
            @Override
            public void onNetworkUrlInfo(String network, InflightUrlMap urlMap)
            {
                mInflightUrlStore.put(network, urlMap);
            }
        });
    }

    /**
     * Initialise and load the xml file from disk
     * 
     * @param context
     */
    public void initialize(Context context)
    {
        // Clearing first drops networks that are no longer in the file.
        mInflightUrlStore.clear();
        load(context);
    }

    private void load(Context ctxt)
    {
        // Only the app profile location is searched.
        Config.EnumFileLocation[] fileLocation = { Config.EnumFileLocation.AppProfile };
        Config config = Config.getInstance(ctxt);
        File file = config.findConfigFile(fileLocation, GLOBAL_CMPOLICY_XML_FILENAME);
        // With no file the store stays empty and every lookup returns null.
        if(file != null)
        {
            if (file.exists())
            {
                FileInputStream fis = null;
                try
                { 
                    fis = new FileInputStream(file);
                    inflightPolicyXml.readXML(fis);
                }
                catch(Exception e)
                {
                    // A read or parse failure is only logged; maps stored before it remain.
                    Log.e(TAG, "Exception:", e.getMessage());
                }
                finally
                {
                    // Closing in finally releases the stream even when reading throws.
                    close(fis);
                }
            }
        }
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
   
    /**
     * get in flight url map for the wifi network
     * 
     * @param networkName
     * @return inflightUrlMap
     */
    public InflightUrlMap getInFlightUrlMap(String networkName)
    {
        // Returns null for a network with no configured map.
        return mInflightUrlStore.get(networkName);
    } 
}
