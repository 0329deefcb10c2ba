package com.sollevel.auth.gis.util;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * GisUtil - This class provides the necessary Util methods to do GIS & WISPr2
 * related parsings.
 */
public class GisUtil
{
    private String TAG = "OM.GisUtil";
    private static final String CG_PRELOGIN_START_TAG = "<PreLogin>";
    private static final String CG_PRELOGIN_STATUS_REPLY_START_TAG = "<PreLoginStatusReply>";

    public GisUtil(String logTag)
    {
        TAG = logTag;
    }
    
    public String getMetaRefreshUrl(String body)
    {
        // Get the meta refresh elements
        if (body != null)
        {
            // The first meta element that yields a refresh URL wins. A null body or no match gives
            // null.
            ArrayList<String> mrElements = getMetaElements(body);
            for (String element : mrElements)
            {
                // See if we can extract a refresh url
                String refreshUrl = getUrl(element);
                if (refreshUrl != null)
                {
                    return refreshUrl;
                }
            }
        }

        return null;
    }
    
    /**
     * Locate all the meta refresh elements from the response body
     * 
     * @param body response body
     * @return ArrayList<String> elements
     */
    ArrayList<String> getMetaElements(String body)
    {
        ArrayList<String> strList = new ArrayList<String>();
        int startIndex = 0;
        // Searching a lower-cased copy makes "<META" match too. The element is cut from the
        // original body, so the URL keeps its case.
        String lcBody = body.toLowerCase();

        // Just look for any meta elements in the body
        while (true)
        {
            startIndex = lcBody.indexOf("<meta", startIndex);
            if (startIndex == -1)
            {
                break;
            }
            else
            {
                // Look for the end of the element
                int endIndex = lcBody.indexOf(">", startIndex);
                // An element with no later '>' is skipped, but the scan continues. Advancing one
                // character past each match finds every "<meta" once.
                if (endIndex != -1)
                {
                    // Save this element; we will find the URL in it later
                    String meta = body.substring(startIndex, endIndex + 1);
                    Log.i(TAG,"element: " + meta);
                    strList.add(meta);
                }

                // Keep looking for more elements
                startIndex++;
            }
        }

        return strList;
    }
    
    public String getUrl(String metaElement)
    {
        // For example, <meta http-equiv="refresh" content="0; url=abc"> gives "abc". The URL
        // starts 4 characters after "url=" and ends at the next double quote, or at '>' if there
        // is none. The three keywords may appear anywhere in the element.
        String lcMetaElement = metaElement.toLowerCase();
        // Make sure this is a meta refresh element
        if (lcMetaElement.contains("http-equiv") && lcMetaElement.contains("refresh"))
        {
            if (lcMetaElement.contains("content"))
            {
                // Locate the URL
                int urlIndex = lcMetaElement.indexOf("url=");
                if (urlIndex != -1)
                {
                    // Find the terminating segment
                    int end = lcMetaElement.indexOf("\"", urlIndex);
                    if (end == -1)
                        end = lcMetaElement.indexOf(">", urlIndex);

                    if (end != -1)
                    {
                        // Return the URL
                        String s = metaElement.substring(urlIndex + 4, end);
                        Log.i(TAG,"found meta refresh url:" + s);
                        return s;
                    }
                }
            }
        }

        return null;
    }
    
    public String getLocationRedirectURL(HttpResponse response) 
    {
    	String LOCATION = "location";
    	
    	Map<String, List<String>> headers = response.getHeaderFields();
    	
    	//Now iterate through the headers to find 'Location' -> there could be more case.
    	Set<String> keys = headers.keySet();
    	// Header names are matched ignoring case. The first key equal to "location" is used, and
    	// only its first value is returned, though all values are logged.
    	for(String key : keys)
    	{
    		if (key.compareToIgnoreCase(LOCATION) == 0)
    		{
    			LOCATION = key;
    			break;
    		}
    	}
    	
    	List<String> values = headers.get(LOCATION);
    	String response_value;
    	if (values != null && values.size() != 0)
    	{
    		// Default to 1st value.
            for (String value:values)
            {
                Log.logDiagInfoEx(TAG, "redirect URL: ", value);
            }
    		response_value = values.get(0);
    		if(response_value != null)
                Log.logDiagInfoEx(TAG, "found location redirect URL: ", response_value );
    	} else
    		response_value = null;
    	
    	return response_value ;
    }
    
    public String getMetarefreshURL(String gatewayResponse)
    {
    	String METAREFRESH_URL = getMetaRefreshUrl(gatewayResponse);
    	if(METAREFRESH_URL != null)
            Log.logDiagInfoEx(TAG, "found metarefresh URL: ", METAREFRESH_URL );
    	
    	return METAREFRESH_URL;
    }
    
    /**
     * Extract the GIS Info from the AP response.
     * 
     * @param gatewayResponse
     * @return GISInfo object built from the parsed response.
     */
    public GISMessage getGISInfo(String gatewayResponse)
    {
        GISMessage gisObj = null;
        // A new parser is created per call, so no fields carry over from earlier responses. The
        // result is null on parse failure.
        GISMessageParser gismp = new GISMessageParser();
        if (gismp.parse(gatewayResponse))
        {
            gisObj = gismp.getGISMessage();
        }
        else
        {
            gisObj = null;
        }
        return gisObj;
    }

    /**
     * Extract the CG Info from the AP response.
     * 
     * @param gatewayResponse
     * @return CGInfo object built from the parsed response.
     */
    public CGMessage getCGInfo(String gatewayResponse)
    {
        CGMessage cgObj = null;
        // The CG parser also runs for null or empty input. Any other response must contain one of
        // the two start tags, or null is returned without parsing.
        if (StringUtil.isNullOrEmpty(gatewayResponse)
                || (gatewayResponse.contains(CG_PRELOGIN_START_TAG) || gatewayResponse
                        .contains(CG_PRELOGIN_STATUS_REPLY_START_TAG)))
        {
            CGMessageParser cgmp = new CGMessageParser();
            if (cgmp.parse(gatewayResponse))
            {
                cgObj = cgmp.GetCGMessage();
            }
        }

        return cgObj;
    }

    /**
     * Extract the GC Info from the AP response.
     * 
     * @param gatewayResponse
     * @return GCInfo object built from the parsed response.
     */
    public GCMessage getGCInfo(String gatewayResponse)
    {
        GCMessage gcObj = null;
        GCMessageParser gcmp = new GCMessageParser();
        // The response is parsed only when isCaptchaAvailable reports a captcha; otherwise the
        // result is null.
        if (gcmp.isCaptchaAvailable(gatewayResponse))
        {
            if (gcmp.parse(gatewayResponse))
            {
                gcObj = gcmp.getGCMessage();
            }
        }
        return gcObj;
    }
    
    /**
     * Get the redirect url from the http response
     * 
     * @param response http response
     * @return null if neither a location redirect nor a meta refresh URL is
     *         found. Otherwise, the redirect is returned.
     */
    public String getRedirectURL(HttpResponse response)
    {
        // A Location header takes precedence, and the body's meta refresh is checked only when
        // that header is missing or empty. Null or empty is returned when neither is found.
        String redirect_url = getLocationRedirectURL(response);
        if (StringUtil.isNullOrEmpty(redirect_url))
        {
            Log.logDiagInfoEx(TAG, "Location redirect url not found, checking for metarefresh Url");     
            redirect_url = getMetarefreshURL(response.getResponseBody());
        }
        
        if(StringUtil.isNullOrEmpty(redirect_url)) 
            Log.logDiagInfoEx(TAG, "Metarefresh Url not found");
        
        return redirect_url;
    }
    
}
