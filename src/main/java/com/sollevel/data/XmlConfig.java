package com.sollevel.data;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base class for parsing XML configuration data
 *
 */

public abstract class XmlConfig {
    
	private final String TAG = "OM.XmlConfig";
    /**
     * Stack of open element names from the root. It is pushed on START_TAG and popped only after
     * processXml has seen the END_TAG, so a subclass still finds the closing element on the path.
     */
    private ArrayList<String> mElementPath = new ArrayList<String>();
    private String mText;
    private final String USE_DEFAULT = "UseDefault";
    private final String YES = "YES";

    public XmlConfig() { }

    /**
     * Entry point for parsing XML data from the given stream
     * 
     * @param xmlData:
     *            XML data to be parsed 
     * @throws Exception 
     */

    public void readXML(InputStream xmlData) throws Exception {

        // There are three main events Android's XML Pull Parser deals with
        // (there
        // are more but these serve the purpose of this driver):
        //
        // 1. START_TAG - this is where the parser finds an opening tag <foo>
        // 2. TEXT - this is where parser finds data (surrounded by the XML tags)
        // 3. END_TAG - this is where the parser finds a closing tag </foo>

        try
        {
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser xmlParser = parserCreator.newPullParser();
            // A null encoding lets the parser detect the encoding from the document.
            xmlParser.setInput(xmlData, null);

            while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xmlParser.getEventType() == XmlPullParser.START_TAG)
                {
                    // The text is reset on each start tag but not on END_TAG. A parent's closing
                    // tag therefore sees the last text read inside it, such as indentation.
                    mText = "";
                    mElementPath.add(xmlParser.getName());
                }
                else if (xmlParser.getEventType() == XmlPullParser.TEXT)
                {
                    mText = xmlParser.getText();
                    // Only a lone newline is dropped. Other whitespace, such as "\n  ", is kept as
                    // text.
                    if (mText.equals("\n")) {
                        mText = "";
                    }
                }
                // processXml is called for every event, including START_DOCUMENT. Returning false
                // stops parsing quietly and keeps what was read so far.
                if (!processXml(xmlParser))
                        break; // stop parsing if processXml returns false
                if (xmlParser.getEventType() == XmlPullParser.END_TAG)
                    mElementPath.remove(mElementPath.size() - 1);
                xmlParser.next();
            }
        }
        catch (Exception e) {
            Log.e(TAG, new Object[]{"Exception in reading XML data from file."});
            Log.e(TAG, new Object[]{e.getLocalizedMessage()});
            // The exception is logged and rethrown, so callers still have to handle it.
            throw e;
        }
    }

    protected String getText() {
        return mText;
    }

    protected abstract boolean processXml(XmlPullParser xmlParser)
	    throws IOException, XmlPullParserException;

    /**
     * The depth must match exactly. A null entry in path matches any element name at that level,
     * e.g. {"CMPolicy", null, "RoamingAlert"}.
     */
    public boolean isCurrentPath(String[] path) {
        if (path.length == mElementPath.size()) {
            for (int i = path.length - 1; i >= 0; --i) {
                if (path[i] == null)
                    continue;
                if (!mElementPath.get(i).equals(path[i]))
                    return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * 
     * @return whether the parsed values are valid; always true in this base class
     */
    
    public boolean isValid()
    {
        return true;
    }
    
    
    public boolean getBoolean()
    {
        // Uses the current element text. "yes" in any letter case gives true; anything else,
        // including "", gives false.
        return getText().toUpperCase().equals(YES);
    }
    
    public boolean useDefaultResourceValue(XmlPullParser xmlParser)
    {
        // Reads the UseDefault attribute. If it is absent or empty, the result is false.
        String useDefault = xmlParser.getAttributeValue(null, USE_DEFAULT);
        if (!StringUtil.isNullOrEmpty(useDefault)) {
            return  useDefault.toUpperCase().equals(YES);
        }
        return false;
    }
}
