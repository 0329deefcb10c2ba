package com.sollevel.http;

import com.sollevel.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Encodes a URL's query and fragment by decoding each piece before re-encoding it, so input that
 * is already encoded is not encoded twice.
 */
public class IPassURLEncoder {
	
	private final String TAG = "IPassURLEncoder";

	/**
	 * This method used to check the url is already contain Encoded values 
	 * @param sUrl Url
	 * @return true if url encoded
	 */
	public boolean isURLEncoded(String sUrl){
		// Any string that java.net.URI accepts counts as encoded; a raw space or other illegal
		// character makes the parse fail and gives false.
		Boolean isEncoded = true;
		try{
			URI uri = new URI(sUrl);
		} 
		catch(URISyntaxException ex){
			isEncoded = false;
		}
		return isEncoded;
	}

	/**
	 * This method used to encode the query string
	 * @param query inputQueryString
	 * @return encoded qurey string
	 */
	private String encodeQueryString(String query){
		StringBuilder encodedQuery = new StringBuilder();
		String[] queryElemets = query.split("&");
		QueryData querydata = null;
		Map<Integer, QueryData > keyValuePairs = new LinkedHashMap<Integer, QueryData>();
		int keyIndex = 0;
		for(int i = 0; i < queryElemets.length; i++)
		{
			String value = "";
			// A piece with no "=" is joined to the previous value with "&". For example
			// "a=1&b&c=2" gives a="1&b" and c="2", and that "&" is later escaped as %26.
			if(queryElemets[i].indexOf("=") == -1)
			{
				if(keyIndex > 0)
				{
					querydata = (QueryData)keyValuePairs.get(keyIndex - 1);
					querydata.value = querydata.value + "&" + queryElemets[i];
					keyValuePairs.put(keyIndex - 1, querydata);
				}
				else
				{
					querydata = new QueryData();
					querydata.Key = queryElemets[i];
					querydata.value = null;
					keyValuePairs.put(keyIndex, querydata);
					keyIndex ++;
				}
			}
			else
			{
				String[] keyValue = queryElemets[i].split("=", 2);
				if(keyValue.length > 1) 
				{
					// For "a=", the value is the empty string, so the pair is written back as
					// "a=".
					value = keyValue[1];							
				}
				querydata = new QueryData();
				querydata.Key = keyValue[0];		
				querydata.value = value;
				keyValuePairs.put(keyIndex, querydata);
				keyIndex ++;
			}
		}

		Iterator<Entry<Integer, QueryData>> it = keyValuePairs.entrySet().iterator();
		while (it.hasNext()) {
			try
			{
				Map.Entry<Integer, QueryData > pairs = (Map.Entry<Integer, QueryData>)it.next();
				String key = decodeEncode( pairs.getValue().Key);
				String value = null;
				if(pairs.getValue().value != null){
					value = decodeEncode(pairs.getValue().value);
				}
				if(encodedQuery.length() == 0){
					encodedQuery.append(key);
				}
				else{
					encodedQuery.append("&" + key);
				}
				if(value != null){
					encodedQuery.append("=" + value);
				}
			}
			catch(Exception ex){
				Log.e(TAG, ex.getMessage().toString());
			}
		}
		return encodedQuery.toString();
	}

	/**
	 * This method used to decode the encoded value and then encode the value again
	 * @param input input string
	 * @return encoded value
	 */
	private String decodeEncode(String input){
		String outData = null;
		try
		{
			try{
				// Decoding first prevents double encoding: "a%20b" decodes to "a b" and encodes to
				// "a+b".
				outData = URLDecoder.decode(input, "UTF-8");
			}
			catch(Exception e1)
			{
				// A malformed escape such as "100%" makes decode throw, so the raw text is encoded
				// instead, giving "100%25".
				outData = input;
			}
			outData = URLEncoder.encode(outData, "UTF-8");
		}
		catch (UnsupportedEncodingException ex1) {
			Log.e(TAG, ex1.getMessage().toString());
		}
		return outData;
	}

	/**
	 * This method used to encode complete url
	 * @param targetUrl 
	 * @return encoded complete url
	 */
	public String encodeUrl(String targetUrl) 
	{
		StringBuilder finalEncodedUrl = new StringBuilder();

		String query = null;
		String ref = null;
		String encodedUrl = "";
		String schema = null;
		try
		{

			// Splits at the first "?" and the last "#"; a separator at index 0 is not used as one,
			// and a "?" after that "#" is part of the fragment.
			int indexQueryString =  targetUrl.indexOf("?");
			int indexRef = targetUrl.lastIndexOf("#");
			if (indexRef > 0 && indexQueryString > indexRef)
			{
				indexQueryString = -1;
			}

			if( indexQueryString > 0 && indexRef > 0)
			{
				schema = targetUrl.substring( 0, indexQueryString);
				query = targetUrl.substring( indexQueryString + 1, indexRef);
				ref = targetUrl.substring(indexRef + 1);
			}
			else if(indexQueryString > 0)
			{
				schema = targetUrl.substring( 0, indexQueryString);
				query = targetUrl.substring( indexQueryString + 1);
			}
			else if(indexRef > 0)
			{
				schema = targetUrl.substring( 0, indexRef);
				ref = targetUrl.substring(indexRef + 1);
			}
			else{
				schema = targetUrl;
			}

			finalEncodedUrl.append(schema);

			if(query != null)
			{
				query = encodeQueryString(query);
				if(query != null){
					// URLEncoder writes spaces as "+" and has already turned any literal "+" into
					// %2B, so every "+" left here is a space.
					query = query.replaceAll("\\+", "%20");
				}
				finalEncodedUrl.append("?" + query);
			}

			if(ref != null)
			{
				ref = decodeEncode(ref);
				finalEncodedUrl.append("#" + ref);
			}

			encodedUrl = finalEncodedUrl.toString();
			// The part before "?" or "#" is never encoded; only its spaces are escaped here.
			encodedUrl = encodedUrl.replaceAll(" ", "%20");

		}
		catch(Exception ex)
		{
			// Any exception leaves the result as the empty string.
			Log.e(TAG, ex.getMessage().toString());
		}
		return encodedUrl;
	}

	/**
	 * This class used as data structure to hold key and value
	 *
	 */
	private class QueryData{
		String Key;
		String value;
	}
}
