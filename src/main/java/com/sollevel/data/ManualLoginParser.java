/*
 * Reads NetworkFilter entries from a CMPolicy XML stream and stores each Network as a row through
 * ManualLoginNetworkHelper, all inside one database transaction. readXML opens the transaction and
 * hands the stream to the base class, which calls processXml for each event. processXml keeps the
 * enclosing filter's Action and Type attributes, reads ssid and mac at each Network start, and
 * inserts a row at each Network end. Static helpers find the GlobalCMPolicy and CMPolicy files
 * under the app's Profile or Profile_update directory, preferring a Custom subfolder.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.data.ManualLogin.ManualLoginNetworkHelper;
import com.sollevel.util.Log;
import com.sollevel.util.MacAddressUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManualLoginParser extends XmlConfig
{
    protected ManualLoginNetworkHelper mBlacklistNwrkHelper;

    private static final String TAG = "OM.BlacklistParser";

    ///
    ///    XML file related constants.
    ///
    private static final OMFilename FILENAME = new OMFilename("GlobalCMPolicy", "XML");
    /**
     * Taken from CMPolicyXml so both classes look for the same CMPolicy file name.
     */
    private static final OMFilename CM_FILENAME = CMPolicyXml.FILENAME;

    private final String CMPOLICY = "CMPolicy";
    private final String CANNED_POLICY = "CannedPolicy";
    private final String NETWORK_FILTER = "NetworkFilter";
    private final String NETWORK_S = "Networks";
    private final String NETWORK = "Network";

    private final String NETWORK_FILTER_PATH[] =
    { CMPOLICY, CANNED_POLICY, NETWORK_FILTER };

    private final String NETWORK_LIST_ITEM[] =
    { CMPOLICY, CANNED_POLICY, NETWORK_FILTER, NETWORK_S, NETWORK };

    private final String NETWORK_FILTER_TYPE = "Type";
    private final String NETWORK_FILTER_ACTION = "Action";
    private final String SSID = "ssid";
    private final String MAC = "mac";

    /**
     * Action and type apply to every Network inside the same NetworkFilter and are reset at its
     * end tag, so a Network outside any filter has empty values and is not inserted.
     */
    private String mFilterAction = "";
    private String mFilterType = "";
    private String mSsid = "";
    private String mMac = "";

    /*
     * Value of NetworkFilter Action
     */
    public static final String FILTER_ACTION_BLACK_LIST = "BlackList";

    public static final String FILTER_ACTION_MANUAL_NETWORK_LOGIN = "ManualNetworkLogin";

    /*
     * Value of NetworkFilter Type
     */
    public static final String FILTER_TYPE_DO_NOT_SHOW_IPASS = "DoNotShowAsiPass";

    public static final String ANY = "any";

    /**
     * The helper is used for both the transaction calls and the inserts, so it must be non-null
     * before readXML.
     */
    public ManualLoginParser(ManualLoginNetworkHelper dbHelper)
    {
        mBlacklistNwrkHelper = dbHelper;
    }

    /*
     * Overriding readXML() to parse inside a single DB transaction
     */
    @Override
    public void readXML(InputStream xmlData) throws IOException
    {
        try
        {
            // The transaction is marked successful only if parsing returns normally. An
            // IOException is logged and rethrown, other exceptions are logged and swallowed, and
            // in every case the finally block ends the transaction.
            mBlacklistNwrkHelper.beginTransaction();
            super.readXML(xmlData);
            mBlacklistNwrkHelper.setTransactionSuccessful();
        } catch (IOException ex)
        {
            Log.e(TAG,ex.getMessage());
            throw ex;
        } catch (Exception ex)
        {
            Log.e(TAG,ex.getMessage());
        } finally
        {
            mBlacklistNwrkHelper.endTransaction();
        }
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException
    {

        switch (parser.getEventType())
        {
        case XmlPullParser.START_TAG:
        {
            if (isCurrentPath(NETWORK_FILTER_PATH))
            {
                mFilterAction = parser.getAttributeValue(null, NETWORK_FILTER_ACTION);
                mFilterType = parser.getAttributeValue(null, NETWORK_FILTER_TYPE);
            } else if (isCurrentPath(NETWORK_LIST_ITEM))
            {
                mSsid = parser.getAttributeValue(null, SSID);
	            // The raw attribute may be null when mac is absent; MacAddressUtil converts it
	            // before it is stored.
	            String mac = parser.getAttributeValue(null, MAC);
	            mMac = MacAddressUtil.convertToOMFormat(mac);
            }

            break;
        }
        case XmlPullParser.END_TAG:
        {
            if (isCurrentPath(NETWORK_FILTER_PATH))
            {
                mFilterAction = "";
                mFilterType = "";
            }else if(isCurrentPath(NETWORK_LIST_ITEM))
            {
                // A row is inserted only at the Network end tag, and ssid and mac are then cleared
                // so no value outlives its item.
                insertRecordInDb();
                mSsid = "";
                mMac = "";
            }
            break;
        }
        }

        return true;
    }

    /*
     * Insert Record in DB
     */

    private boolean insertRecordInDb()
    {
        boolean inserted = false;
        // A row needs a non-empty ssid, action and type, but mac may be empty. Insert exceptions
        // are logged and returned as false, so one bad row does not stop parsing.
        if (isNullOrEmpty(mSsid) || isNullOrEmpty(mFilterAction) || isNullOrEmpty(mFilterType))
        {
            return false;
        }
        try
        {
            inserted = mBlacklistNwrkHelper.insert(mSsid, mMac,mFilterAction, mFilterType);
        }
        catch(Exception e)
        {
            Log.e(TAG,e.getMessage());
        }
        return inserted;
    }

    private boolean isNullOrEmpty(String text)
    {
       return (text == null || text.length() == 0);
    }


    /*
     * Returns the paths of the existing policy files holding blacklist networks,
     * preferring the Custom folder over the profile folder.
     */
    public static ArrayList<String> getBlacklistNetworkFile(Context context, boolean queryInstance)
    {
        String gcMFilePathCustom = "";
        String cmFilePathCustom = "";
        String gcmFilePathProfile = "";
        String cmFilePathProfile = "";

        ArrayList<String> fileName = new ArrayList<String>();
        try
        {
            // true selects the "Profile" directory and false selects "Profile_update"; each gives
            // Custom and top-level candidates for both file names.
            if (queryInstance == true)
            {
                gcMFilePathCustom = context.getDir("Profile", Context.MODE_PRIVATE) + "/Custom/" + FILENAME;
                cmFilePathCustom = context.getDir("Profile", Context.MODE_PRIVATE) + "/Custom/" + CM_FILENAME;

                gcmFilePathProfile = context.getDir("Profile", Context.MODE_PRIVATE) + "/" + FILENAME;
                cmFilePathProfile = context.getDir("Profile", Context.MODE_PRIVATE) + "/" + CM_FILENAME;
            } else
            {
                gcMFilePathCustom = context.getDir("Profile_update", Context.MODE_PRIVATE) + "/Custom/" + FILENAME;
                cmFilePathCustom = context.getDir("Profile_update", Context.MODE_PRIVATE) + "/Custom/" + CM_FILENAME;

                gcmFilePathProfile = context.getDir("Profile_update", Context.MODE_PRIVATE) + "/" + FILENAME;
                cmFilePathProfile = context.getDir("Profile_update", Context.MODE_PRIVATE) + "/" + CM_FILENAME;
            }

            File gcmFileCustom = new File(gcMFilePathCustom);

            File gcmFileProfile = new File(gcmFilePathProfile);

            File cmFileCustom = new File(cmFilePathCustom);

            File cmFileProfile = new File(cmFilePathProfile);

            // The Custom folder wins: if either file exists there, only Custom paths are returned.
            // For example, if Custom has only CMPolicy and the top level has both files, the list
            // holds just the Custom CMPolicy path. If nothing exists the list is empty, and an
            // exception returns whatever was added before it.
            if (gcmFileCustom.exists() == true || cmFileCustom.exists() == true)
            {
            	if (gcmFileCustom.exists() == true)
                    fileName.add(gcMFilePathCustom);
                if (cmFileCustom.exists() == true)
                    fileName.add(cmFilePathCustom);
            } else if (gcmFileProfile.exists() == true || cmFileProfile.exists() == true)
            {
            	if (gcmFileProfile.exists() == true)
                    fileName.add(gcmFilePathProfile);

                if (cmFileProfile.exists() == true)
                    fileName.add(cmFilePathProfile);
            } else
            {
                Log.i(TAG,"File for blacklist networks does not exist");
            }
        } catch (Exception e)
        {
            Log.i(TAG,e.getMessage());
        }
        return fileName;
    }

    public static boolean isAvailableGlobalCMPolicy(Context context)
    {
        // Checks both the Profile and Profile_update directories.
        boolean bFound = false;
        try
        {
        	ArrayList<String> normalFile = ManualLoginParser.getBlacklistNetworkFile(context, true);
            ArrayList<String> updateFile = ManualLoginParser.getBlacklistNetworkFile(context, false);                        
            // Paths are built by concatenation and never empty, so any entry in either list
            // returns true. Two empty lists return false.
            if(!normalFile.isEmpty() || !updateFile.isEmpty())
                return true;
        } catch (Exception e)
        {
            Log.i(TAG,e.getMessage());
        }
        return bFound;
    }
}
