package com.sollevel.data;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps the ID attribute of each Resource node to the text of its Value child.
 */
public class LocalizerXML extends XmlConfig {
	
	///
	///XML Tags
	///
    private final String RESOURCES = "Resources";
    private final String RESOURCE  = "Resource";
    private final String VALUE     = "Value";

    ///
    ///This constant represents the "ID" attribute tag for each Resource
    ///node. This is the key for the mResources map.
    ///
    private final String RESOURCE_ID = "ID";
    
    ///
    /// This string array represents the path to the "Resource" node of the XML tree.
    ///
    private final String RESOURCE_PATH[]={RESOURCES, RESOURCE};

    ///
    /// THis string array represents the path to the "Value" node of the XML tree.
    ///
    private final String RESOURCE_VALUE[]={RESOURCES, RESOURCE, VALUE};
    
    ///
    ///This map maps a resource ID to a value.
    ///
    Map<String, String> mResources;
    
    private String mResourceId;
    private String mResourceValue;
    
    public LocalizerXML(){
    	super();
    	mResources = new HashMap<String, String>();
    	mResourceId = "";
    	mResourceValue = "";
    }

	@Override
	protected boolean processXml(XmlPullParser xmlParser) throws IOException,
												XmlPullParserException {
        switch (xmlParser.getEventType()) {
            case XmlPullParser.START_TAG:
          		// The ID is taken at the Resource start tag and held until its Value closes.
          		if(isCurrentPath(RESOURCE_PATH)) {
           			mResourceId = getAttributeValue(xmlParser);
           			mResourceValue = "";
          		}
           		//Nothing is stored yet; the value is read at the end tag.
            	break;
            case XmlPullParser.END_TAG:
            	if(isCurrentPath(RESOURCE_VALUE))
            		mResourceValue = getText();
            	// Runs on every end tag, not only Value, so the current ID/value pair is stored
            	// again when Value, Resource and Resources close. The map keeps one value per key,
            	// so a later Resource with the same ID replaces an earlier one.
            	mResources.put(mResourceId, mResourceValue);
            	break;
           }
       return true;

	}
	
    /*
     * returns the value of the "ID" attribute of the current node
     */
    private String getAttributeValue(XmlPullParser xmlParser){
    	// Null namespace; the parser returns null when the attribute is absent, and HashMap
    	// accepts null as a key.
    	return xmlParser.getAttributeValue(null, RESOURCE_ID);
    }
	
	
	public String getResourceValue(final String resourceId)
	{
		// Returns null for an ID that was never loaded.
		return mResources.get(resourceId);
	}
	
	/**
	 * Matches by substring: "ok" finds the key "btn_ok". HashMap iteration order is unspecified,
	 * so if several keys contain the argument, any one of them may win. Returns "" when none
	 * match.
	 */
	public String getResourceValueEx(final String contentDescKey)
	{
		String arg = contentDescKey;
		String retVal = "";
		Set<Map.Entry<String, String>> set = mResources.entrySet();
		//Get an iterator
		Iterator<Map.Entry<String, String>> iter = set.iterator();
		while(iter.hasNext()) {
			Map.Entry<String, String> mEntry = iter.next();
			if(mEntry.getKey().toString().contains(arg))
			{
				retVal = mEntry.getValue().toString();
				break;
			}
		}
		return retVal;
	}
}
