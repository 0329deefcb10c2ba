/*
 * Reads a rate map XML file from the configured directory and reports each Rate entry to a
 * callback. load appends the file name to the configured path, opens the file if it exists and
 * hands the stream to readXML, which passes parser events to processXml. processXml keeps the
 * selector, prefix and suffix of the current Rate element in fields across events. When that Rate
 * element ends, it passes them to the manager and resets them, so values never carry over from one
 * entry to the next.
 */
package com.sollevel.data;

import com.sollevel.util.Constants;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class helps parse the XML for the Rate and Volume to prefix map.
 */
public class RateMapXml extends XmlConfig
{
    private final static String TAG = "OM.RateMapXml";
    private final static String FILENAME = "GlobalCMPolicy.xml";

    private IRateMapXmlMgr mRateMapMgr = null;

    private final String RATEMAP = "RateMap";
    private final String RATE = "Rate";
    private final String PREFIX = "Prefix";
    private final String SUFFIX = "Suffix";
    private final String ATTR_SELECTOR = "selector";
    private final String CMPOLICY = "CMPolicy";

    /**
     * Element paths from the root, matched against the parser's current nesting; Prefix and Suffix
     * are read only when they sit directly inside a Rate, which sits in RateMap under CMPolicy.
     */
    private final String[] RATE_SELECTOR_RATE_PATH = {CMPOLICY, RATEMAP, RATE};
    private final String[] RATE_SELECTOR_PREFIX_PATH = {CMPOLICY, RATEMAP, RATE, PREFIX};
    private final String[] RATE_SELECTOR_SUFFIX_PATH = {CMPOLICY, RATEMAP, RATE, SUFFIX};

    private String mPath = "";

    /**
     * This is a callback interface for retrieving the extracted data
     */
    public interface IRateMapXmlMgr
    {
        void addRateMap(Constants.EnumAccessRateType selector, String prefix, String suffix);
    }

    /**
     * Per-entry state built up across events; a Rate with no recognised selector or no Prefix or
     * Suffix is reported with null or empty strings.
     */
    private Constants.EnumAccessRateType mSelector = null;
    private String mPrefix = "";
    private String mSuffix = "";

    public RateMapXml(String configPath, IRateMapXmlMgr mgr)
    {
        mRateMapMgr = mgr;

        mPath = configPath;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (parser.getEventType())
        {
        case XmlPullParser.START_TAG:
            if (isCurrentPath(RATE_SELECTOR_RATE_PATH))
            {
                String selector = parser.getAttributeValue(null, ATTR_SELECTOR);
                // Selector "T" maps to Time and "V" to Volume; any other value leaves mSelector
                // null.
                if (selector.compareTo("T") == 0)
                    mSelector = Constants.EnumAccessRateType.Time;
                else if (selector.compareTo("V") == 0)
                    mSelector = Constants.EnumAccessRateType.Volume;
            }
            break;
        case XmlPullParser.END_TAG:
            // Text is taken at the end tag, once the element's content has been read.
            if (isCurrentPath(RATE_SELECTOR_PREFIX_PATH))
            {
                mPrefix = getText();
            }
            else if (isCurrentPath(RATE_SELECTOR_SUFFIX_PATH))
            {
                mSuffix = getText();
            }
            else if (isCurrentPath(RATE_SELECTOR_RATE_PATH))
            {
                // Call Back with selector type and rate map information
                mRateMapMgr.addRateMap(mSelector, mPrefix, mSuffix);
                mSelector = null;
                mPrefix = "";
                mSuffix = "";
            }
            break;
        }
        return true;
    }

    public void load()
    {
        FileInputStream fis = null;
        try
        {
            // mPath is joined directly, so it must end with a separator, e.g. "/data/cfg/" gives
            // "/data/cfg/GlobalCMPolicy.xml".
            File xmlFile = new File(mPath + FILENAME);
            // A missing file is not an error; nothing is loaded and no callback fires.
            if (xmlFile.exists())
            {
                fis = new FileInputStream(xmlFile);

                readXML(fis);
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, String.format("%s does not exist", FILENAME));
        }
        finally
        {
            // Runs on success and failure alike; fis is still null if the file was absent.
            Config.close(fis);
        }
    }

}
