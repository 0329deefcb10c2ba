/*
 * Describes one network directory by file name, id, version, delimiter and optional geo region.
 * Values come either from the five-argument constructor or, after the one-argument constructor,
 * from parsing the root NetworkDirectory element's attributes. isValid then requires an id, a
 * version and a file name.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DirectoryXml extends XmlConfig
{
    private final String NETWORKDIRECTORY = "NetworkDirectory";
    
    private final String ID = "id";
    private final String VERSION = "version";    
    private final String GEOREGION = "geoRegion";
    private final String DELIMITER = "delimiter";
    
    private final String[] NETWORKDIRECTORY_PATH =
    {
            NETWORKDIRECTORY
    };
    
    private String mFilename;
    
    private String mId;
    private String mVersion;
    private String mDelimiter;
    private String mGeoRegion;
    
    public DirectoryXml(String file)
    {
        mFilename = file;
    }
    
    /**
     * The argument order is id, file, version, delimiter, region; the file name is second, not
     * first.
     */
    public DirectoryXml(String id, String file, String ver, String del, String region)
    {
        mFilename = file;
        mId = id;
        mVersion = ver;
        mDelimiter = del;
        mGeoRegion = region;  
    }
    
    public String getFileName()
    {
        return mFilename;
    }

    public String getId()
    {
        return mId;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public String getDelimiter()
    {
        return mDelimiter;
    }
    
    public String getGeoRegion()
    {
        return mGeoRegion;
    }
    
    @Override
    protected boolean processXml(XmlPullParser p) throws IOException, XmlPullParserException
    {
        boolean ret = true;
        switch (p.getEventType())
        {
            case XmlPullParser.START_TAG:
            {
                if (isCurrentPath(NETWORKDIRECTORY_PATH))
                {
                    // XmlPullParser returns null for an attribute that is not present, so a
                    // missing id or version leaves the field null and later fails isValid.
                    mId = p.getAttributeValue(null, ID);
                    mVersion = p.getAttributeValue(null, VERSION);
                    mDelimiter = p.getAttributeValue(null, DELIMITER);
                    mGeoRegion = p.getAttributeValue(null, GEOREGION);
                    
                    // Reading the root start tag is the only event that yields false; every other
                    // event returns true.
                    ret = false;
                }
            }
        }
         
        return ret;
    }
        
    /**
     * Built with the one-argument constructor, the object stays invalid until parsing sets id and
     * version. Delimiter and geo region are never checked, so either may be null on a valid
     * object.
     */
    @Override
    public boolean isValid()
    {
        //geoRegion is optional
        if (mId == null || mVersion == null || mFilename == null)
        {
            return false;
        }
        return true;
    }
 
}
