/*
 * Builds a map from resource id to text. The ID attribute of each Resource start tag is held in
 * mId, and the text of a Value inside it is stored under that id at the Value end tag. getString
 * returns the text for an id, or null if none was stored.
 */
package com.sollevel.data;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class INRResourcesXml extends XmlConfig {

	public static final String FILENAME = "INRResources";
	private final String RESOURCES =    "Resources";
	private final String ID              =    "ID";
	private final String RESOURCE      =    "Resource";
	private final String VALUE         =    "Value";
	private final String[] RESOURCE_PATH    = {RESOURCES,RESOURCE};
	private final String[] RESOURCE_VALUE_PATH = {RESOURCES,RESOURCE,VALUE};
	private String mId;
	private HashMap<String,String> mResourceMap = new HashMap<String,String>();
	
	public INRResourcesXml()
	{
	}

	protected boolean processXml(XmlPullParser parser) 
			throws IOException, XmlPullParserException 
	{
		int eventType = parser.getEventType();
		
		switch(eventType)
		{
			case XmlPullParser.START_TAG:
			{
				if(isCurrentPath(RESOURCE_PATH))
				{
					mId = getID(parser);
				}
				break;
			}
			case XmlPullParser.END_TAG:
				if(isCurrentPath(RESOURCE_VALUE_PATH))
				{
					String message = this.getText();
					// A repeated id, or a second Value in the same Resource, overwrites the
					// earlier text.
					mResourceMap.put(mId,message);
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	private String getID(XmlPullParser parser)
	{
		return parser.getAttributeValue(null, ID);
	}
	
	public String getString( String id )
	{
		return mResourceMap.get(id);
	}
}
