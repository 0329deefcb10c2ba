/*
 * Holds request parameters as a string map. Subclasses fill it through setParam and read it back
 * as a key set, as single values, or as a list of NameValuePair objects for an HTTP form post.
 */
package com.talrovel.accuroam.model.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GenericPostMessage {
	
	protected HashMap<String, String> params = new HashMap<String, String>();

	public GenericPostMessage() {
	}

	public void setParam(String key, String value) {
		
		// Whether or not the key is found, the map ends with the key mapped to the value.
		// getKeyByValue returns the stored key equal to the argument, so the remove-and-put
		// replaces the old value.
		if (containsParamByKey(key)) {
			
			String tmpkey = getKeyByValue(key);
			params.remove(tmpkey);
			params.put(tmpkey, value);
		}
		else {
			
			params.put(key, value);
		}
	}
	
	public void removeParam(String key) {
		
		if (containsParamByKey(key)) {
			
			String tmpkey = getKeyByValue(key);
			params.remove(tmpkey);
		}
	}

	public Set<String> getParams() {
		// Returns the HashMap's own key view, so later changes to params show through it.
		return params.keySet();
	}

	public void clear() {
		this.params.clear();
	}

	public String getParamValue(String key) {
		return params.get(key);
	}

	public List<NameValuePair> getParams2() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs come out in HashMap iteration order, not in the order the params were set.
		for (String key : getParams()) {
			String value = getParamValue(key);
			pairs.add(new BasicNameValuePair(key, value));
		}

		return pairs;
	}
	
	/**
	 * Matches keys with a linear scan.
	 */
	public boolean containsParamByKey(String key) {
		
		for (String keyy : params.keySet() ) {
			
			if (keyy.equals(key)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	protected String getKeyByValue(String value) {
		
		for (String key : params.keySet() ) {
		
			if (key.equals(value)) {
				
				return key;
			}
		}
		
		return null;
	}
}
