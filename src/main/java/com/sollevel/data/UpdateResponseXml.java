/*
 * Turns an update response into a list of resources, each holding a name, a compressed flag and
 * URL text. The response is fetched over HTTP from a URL or taken from a given string. The
 * constructor passes its UTF-8 bytes to the inherited readXML, and processXml handles each parser
 * event. A Resource start tag stores its attributes, and each URL end tag under it adds an entry
 * built from them. Validity is set only when parsing finishes without throwing.
 */
package com.sollevel.data;

import com.sollevel.net.http.HttpClientUtil;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateResponseXml extends XmlConfig
{
    private static final String TAG = "OM.UpdateResponseXml";
    private static final String UPDATERESPONSE = "UpdateResponse";
    private static final String JOB = "Job";
    private static final String RESOURCE = "Resource";
    private static final String URL = "URL";

    private static final String NAME = "Name";
    private static final String COMPRESSED = "Compressed";

    private static final String[] RESOURCE_PATH = {UPDATERESPONSE, JOB, RESOURCE};
    private static final String[] URL_PATH = {UPDATERESPONSE, JOB, RESOURCE, URL};

    private ArrayList<ResourceXml> mResourceList = new ArrayList<ResourceXml>();

    private boolean mValid;
    private String mName;
    private boolean mCompressed;

    public UpdateResponseXml(String configUrl, String xml)
    {
        ByteArrayInputStream bis = null;
        try
        {
            String responseString;
            // A non-empty configUrl wins, and xml is used only when configUrl is null or empty.
            if(!StringUtil.isNullOrEmpty(configUrl))
                responseString = HttpClientUtil.HttpGet(configUrl);
            else
                responseString = xml;

            // A null response leaves mValid false without an exception being logged.
            if(responseString != null)
            {
                bis = new ByteArrayInputStream(responseString.getBytes("UTF-8"));
                this.readXML(bis);
                mValid = true;
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            close(bis);
        }
    }

    public boolean isValid()
    {
        return mValid;
    }

    protected boolean processXml(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        int eventType = parser.getEventType();
        switch(eventType)
        {
        case XmlPullParser.START_TAG:
            if(isCurrentPath(RESOURCE_PATH))
            {
                // Name and Compressed persist until the next Resource start tag, so several URL
                // elements in one Resource share them.
                mName = parser.getAttributeValue(null, NAME);
                // Only a case-insensitive "true" sets the flag, so a missing attribute gives
                // false.
                mCompressed = "true".equalsIgnoreCase(parser.getAttributeValue(null, COMPRESSED));
            }
            break;
        case XmlPullParser.END_TAG:
            if(isCurrentPath(URL_PATH))
            {
                mResourceList.add(new ResourceXml(mName, mCompressed, getText()));
            }
            break;
        }
        return true;
    }

    public ArrayList<ResourceXml> getResourceList()
    {
        return mResourceList;
    }

    /**
     * Matches names exactly and case-sensitively, as do hasProfile and hasPolicy.
     */
    public boolean hasDirectory()
    {
        for(ResourceXml rxml: mResourceList)
        {
            if(rxml.getName().equals("Directory"))
                return true;
        }
        return false;
    }

    public boolean hasProfile()
    {
        for(ResourceXml rxml: mResourceList)
        {
            if(rxml.getName().equals("Profile"))
                return true;
        }
        return false;
    }

    public boolean hasPolicy()
    {
        for(ResourceXml rxml: mResourceList)
        {
            if(rxml.getName().equals("Policy"))
                return true;
        }
        return false;
    }

    private void close(InputStream stream)
    {
        // Errors on close are logged and swallowed, so they cannot escape the constructor's
        // finally block.
        if(stream != null)
        {
            try
            {
                stream.close();
            }
            catch(IOException e)
            {
                Log.e(TAG, "IOException: ", e.getMessage());
            }
        }
    }
}
