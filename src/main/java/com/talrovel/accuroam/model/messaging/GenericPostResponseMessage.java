/*
 * Base for server replies. A subclass constructor calls decode, which clears the map, reads the
 * body byte by byte into comma-separated "key=value" items, and then hands them to the subclass's
 * decodeParams. Reading stops at end of stream, or right after "ssid_list_update=". In that second
 * case the rest of the stream stays open for a WhiteListParser, and parseHotSpots later pulls
 * hotspots from it. Server keys arrive as URL-safe Base64 X.509 data and become RSA PublicKey
 * objects.
 */
package com.talrovel.accuroam.model.messaging;

import android.util.Base64;
import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;
import com.talrovel.accuroam.exceptions.WhiteListParseException;
import com.talrovel.accuroam.model.whitelist.HotSpot;
import com.talrovel.accuroam.model.whitelist.WhiteListParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public abstract class GenericPostResponseMessage extends GenericPostMessage {

	protected InputStream responseStream;
	/**
	 * Filled by startReadFromStream with items lacking their trailing comma, then consumed by
	 * decodeParams.
	 */
	protected List<String> parameters;
	
	protected int result = 0;
	protected String workingUuid = null;
	protected Integer passwordHashSize = null;
	protected PublicKey serverKey = null;
	protected Integer serverKeyRev = null;
	protected boolean whiteListParsingError = false;
	protected String groupId = null;
	protected String workingUsername = null;
	
	private WhiteListParser whiteListParser;
	protected int httpResponseCode;

	public static final String KEY_WORKING_USERNAME			= "working_username";
	public static final String KEY_RESULT					= "result";  
	public static final String KEY_WORKING_UUID				= "working_uuid";
	public static final String KEY_PASSWORD_HASH_SIZE		= "password_hash_size";
	public static final String KEY_SERVER_KEY				= "server_key";
	public static final String KEY_SERVER_KEY_REV			= "server_key_rev";
	public static final String KEY_GROUP_ID					= "group_id";
	public static final String KEY_SSID_LIST_UPDATE			= "ssid_list_update";
	
	private static final String TAG = AccuROAMConstants.tag(GenericPostResponseMessage.class);
	
	protected abstract void decodeParams() throws Exception;
	
	public GenericPostResponseMessage(int httpResponseCode, InputStream responseStream) throws Exception {
		
		this.httpResponseCode = httpResponseCode;
		this.responseStream = responseStream;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public String getWorkingUuid() {
		return workingUuid;
	}

	public Integer getPasswordHashSize() {
		return passwordHashSize;
	}

	public int getResult() {
		return result;
	}

	public PublicKey getServerKey() {
		return serverKey;
	}
	
	public Integer getServerKeyRev() {
		return serverKeyRev;
	}
	
	public boolean isWhiteListParsingError() {
		return whiteListParsingError;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getWorkingUsername() {
		return workingUsername;
	}

	/**
	 * Resetting the parser first means containSsidList reports only a list found in this read.
	 */
	protected void decode() throws Exception{
		
		this.whiteListParser = null;
		params.clear();
		startReadFromStream();
		decodeParams();
	}
	
	protected void startReadFromStream() throws IOException {
	
		parameters = new ArrayList<String>();
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		String val = null;
		
		try {
			
			// Each byte is appended and the buffer re-read as text; a comma closes an item, so
			// "result=0,working_uuid=ab" yields "result=0", then "working_uuid=ab" at end of
			// stream.
			for (;;) {
	
				int value = responseStream.read();
				if (value == -1) {
	
					// only what is left after the last comma
					if (str.size() > 0) {
	
						parameters.add(str.toString());
					}
	
					responseStream.close();
					return;
				}
	
				str.write(value);
				val = str.toString();
	
				if (val.endsWith(",")) {
	
					parameters.add(val.substring(0, val.length() - 1));
					str.reset();
				}
				else if (val.endsWith(KEY_SSID_LIST_UPDATE + "=")) {
					
					break;
				}
			}// end for(;;)
			
			// Reached only through the break above; the parser takes over the still-open stream.
			whiteListParser =  new WhiteListParser(responseStream);
		}
		catch (WhiteListParseException e) {
			
			// The stream is closed and whiteListParser stays null, so containSsidList returns
			// false.
			whiteListParsingError = true;
	    	Log.e(TAG, e.getMessage() + ". Error while parsing whitelist.", e);
	    	responseStream.close();
		}
	}
		
	/**
	 * Needs the parser set by startReadFromStream, so call it only when containSsidList is true.
	 * An IOException yields an empty list and sets the error flag, while WhiteListParseException
	 * propagates to the caller.
	 */
	public List<HotSpot> parseHotSpots(int pointsOfInterest) throws WhiteListParseException{
		
		List<HotSpot> hotSpots = null;
		
		try {
			
			hotSpots = 	whiteListParser.parseHotspotsList(pointsOfInterest);
		}
		catch (IOException e) {

			whiteListParsingError = true;
			Log.e(TAG, e.getMessage() + ". Error while parsing whitelist.", e);
			hotSpots = new ArrayList<HotSpot>();
		}
		
		return hotSpots;
	}
	
	public WhiteListParser getWhiteListParser() {
		return whiteListParser;
	}
	
	protected PublicKey decodeKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		// Maps the URL-safe Base64 characters back to '+' and '/' so the standard decoder accepts
		// the text.
		key = key.replace('-', '+');
		key = key.replace('_', '/');
				
		byte[] result = Base64.decode(key, Base64.DEFAULT);
		
		return decodeKey(result);
	}
	
	protected PublicKey decodeKey(byte[] result) throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		Log.d(TAG, "Parsing server key...");
		// The bytes must be an X.509 SubjectPublicKeyInfo for an RSA key; anything else makes
		// generatePublic throw InvalidKeySpecException.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(result);
		KeyFactory factory = KeyFactory.getInstance("RSA");
		PublicKey key = factory.generatePublic(keySpec);
		Log.d(TAG, "Server key hashcode :"+key.hashCode());
		return key;
	}
	
	public boolean containSsidList() {
		
		return this.whiteListParser != null;
	}
	
	/**
	 * A close failure is only logged, so callers never see an IOException from here.
	 */
	public void closeStream() {
		
		try {
			
			responseStream.close();
		}
		catch (IOException e) {
			
			Log.e(TAG, e.getMessage() + ". Error while closing response stream.", e);
		}
	}
}
