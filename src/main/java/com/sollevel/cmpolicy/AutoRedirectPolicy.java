/*
 * Keeps per-network auto-redirect settings read from the global CM policy XML in the app profile
 * location. initialize empties the map and then load finds the file through Config, opens it and
 * hands it to an AutoRedirectPolicyXml reader. The reader reports entries through the callback in
 * policyParamsXml, which appends each one to the list for its network name. getAutoRedirectConfig
 * later returns that list, or null for a name that was never reported.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.AutoRedirectConfig;
import com.sollevel.data.AutoRedirectPolicyXml;
import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoRedirectPolicy
{
    private String TAG = AutoRedirectPolicy.class.getName();

    private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME =  new OMFilename("GlobalCMPolicy","XML");

    /**
     * Lists keep entries in the order the reader reports them, and duplicates of one type are
     * kept, so a caller that takes the first match of a type gets the earliest entry.
     */
    private HashMap<String, List<AutoRedirectConfig>> mAutoRedirectConfigs = new HashMap<String, List<AutoRedirectConfig>>();

    public enum Type
    {
        NONE,
        AM_I_ON
    }

    public AutoRedirectPolicyXml policyParamsXml = new AutoRedirectPolicyXml(new AutoRedirectPolicyXml.IAutoRedirectPolicy()
    {
        public void addAutoRedirectNetwork(String networkName, Type type, boolean isEnabled)
        {
            // The first entry for a name creates its list; later ones append, e.g. two entries for
            // network "X" give a list of two.
            if (mAutoRedirectConfigs.get(networkName) == null)
            {
                List<AutoRedirectConfig> autoRedirectConfigList = new  ArrayList<AutoRedirectConfig>();
                AutoRedirectConfig autoRedirectConfig = new AutoRedirectConfig(type, isEnabled);
                autoRedirectConfigList.add(autoRedirectConfig);
                mAutoRedirectConfigs.put(networkName, autoRedirectConfigList);
            }
            else
            {
                AutoRedirectConfig autoRedirectConfig = new AutoRedirectConfig(type, isEnabled);
                mAutoRedirectConfigs.get(networkName).add(autoRedirectConfig);
            }
        }
    });

    public void initialize(Context context)
    {
        // The callback only appends, so reloading without clearing would double every list.
        mAutoRedirectConfigs.clear();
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
                    // A parse or read failure is only logged; entries reported before the failure
                    // stay in the map.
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
        // fis is still null when the FileInputStream constructor threw.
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

    public List<AutoRedirectConfig> getAutoRedirectConfig(String networkName)
    {
        // Returns the map's own list, so a caller that changes it changes the stored settings.
        return mAutoRedirectConfigs.get(networkName);
    }
}
