/*
 * Reads a ServiceInterface XML document and keeps one URL for each recognised Service name.
 * XmlConfig drives the parse and calls processXml for each parser event. The start tag of a
 * Service records its Name attribute, and the end tag of its URL child stores the URL text in the
 * field that name selects. Getters return null for any service not seen in the parse.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceInterfaceXml extends XmlConfig
{
	public static final OMFilename FILENAME = new OMFilename("ServiceInterface", "XML");
	private final String SERVICE_INTERFACE = "ServiceInterface";
	private final String SERVICE = "Service";
	private final String NAME = "Name";
	private final String URL = "URL";
	private final String UPDATE_SERVICE = "UpdateService";
	private final String UPDATE_STATUS = "UpdateStatus";

	private final String SQM_CLIENT = "SQMClient";
	private final String SQM_CONNECTION = "SQMConnection";
	private final String SQM_FHIS = "SQM";
	private final String SQM_CONNECTION_QUALITY = "SQMConnectionQuality";
	private final String SQM_URL = "SQMFalsePositive";
	private final String ISEEL_VERIFICATION= "ISEELVerification";

	/**
	 * Paths checked with isCurrentPath: URL_PATH is the URL element inside a Service, SERVICE_PATH
	 * is the Service element itself.
	 */
	private final String [] URL_PATH = {SERVICE_INTERFACE,SERVICE,URL};
	private final String [] SERVICE_PATH = {SERVICE_INTERFACE,SERVICE};

	private String mUpdateServiceUrl;
	private String mUpdateStatusUrl;
    private String mSqmClientUrl;
    private String mSqmConnectionUrl;
    private String mSqmFhisUrl;
    private String mSqmConnectionQualityUrl;
    private String mSqmUrl;
    private String mISEELVerificationURL;
	/**
	 * Name of the Service element opened most recently; it decides which field the following URL
	 * text is stored in.
	 */
	private String mServiceName;
	
	/**
	 * Fallback used only when the SQM service's URL text is null or empty; if no SQM service
	 * appears, mSqmFhisUrl stays null.
	 */
	private String mSqmFhisUrlString = "http://collector.example/datacollector/rest/sqmservice/sqm-list";

	public ServiceInterfaceXml()
	{
	}

	public String getUpdateServicedUrl()
	{
		return mUpdateServiceUrl;
	}

	public String getUpdateStatusUrl()
	{
		return mUpdateStatusUrl;
	}

    public String getSqmClientUrl()
    {
        return mSqmClientUrl;
    }

    public String getSqmConnectionUrl()
    {
        return mSqmConnectionUrl;
    }

    public String getSqmFhisUrl()
    {
        return mSqmFhisUrl;
    }
    
    public String getSqmConnectionQualityUrl()
    {
        return mSqmConnectionQualityUrl;
    }
    public String getSqmUrl()
    {
        return mSqmUrl;
    }
    
    
    public String getISEELVerificationURL()
    {
  	  return mISEELVerificationURL;
    }

	/**
	 * URL-encodes id and profileId but appends version as given. For example, id "a b", profileId
	 * "p1", version "3" and test true give the routed URL followed by
	 * "?id=a+b&profileid=p1.V3&test=true".
	 */
	public String getUpdateUrl(String id, String profileId, String version, boolean test)
	{
        String updateUrl = ServerConfig.route(mUpdateServiceUrl) + "?id=" + URLEncoder.encode(id) + "&profileid="
					+ URLEncoder.encode(profileId) + ".V" + version + "&test="
					+ (test ? "true" : "false");
		return updateUrl;
	}

	@Override
	protected boolean processXml(XmlPullParser parser)
		throws	IOException,
				XmlPullParserException
	{
		String attrValue;

		switch (parser.getEventType())
        {
	        case XmlPullParser.START_TAG:
	        
	   			// The name is captured at the start tag because the URL text is complete only at
	   			// the URL's end tag.
	   			if (isCurrentPath(SERVICE_PATH))
	    		{
	    			attrValue = parser.getAttributeValue(null, NAME);
	    			mServiceName = attrValue;
	    		}
	   			break;

	        case XmlPullParser.END_TAG:
	        	// Each branch is an exact, case-sensitive match on the service name. A name that
	        	// matches no branch changes nothing, and a repeated name overwrites the earlier
	        	// URL.
	        	if (isCurrentPath(URL_PATH))
	        	{
	        		if (mServiceName.equals(UPDATE_SERVICE))
	        		{
	        			mUpdateServiceUrl = getText();
	        		}
	        		else if (mServiceName.equals(UPDATE_STATUS))
	        		{
	        			mUpdateStatusUrl = getText();
	        		}
	        		else if (mServiceName.equals(SQM_CLIENT))
	        		{
	        			mSqmClientUrl = getText();
	        		}
	        		else if (mServiceName.equals(SQM_CONNECTION))
	        		{
	        			mSqmConnectionUrl = getText();
	        		}
	        		else if (mServiceName.equals(SQM_FHIS))
	        		{
	        			mSqmFhisUrl =  getText();
	        			if (StringUtil.isNullOrEmpty(mSqmFhisUrl))
	        				mSqmFhisUrl = mSqmFhisUrlString;

	        		}
	        		else if (mServiceName.equals(SQM_CONNECTION_QUALITY))
	        		{
	        			mSqmConnectionQualityUrl = getText();
	        		}
	        		else if (mServiceName.equals(SQM_URL))
	        		{
	        			mSqmUrl = getText();
	        		}
	        		else if (mServiceName.equals(ISEEL_VERIFICATION))
	                {
	            		mISEELVerificationURL = getText();
	                }
	        	}

	        	break;
        }

		return true;
	}
}
