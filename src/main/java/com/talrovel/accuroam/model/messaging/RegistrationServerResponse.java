/*
 * Decodes the registration reply. The constructor calls decode, which reads the comma-separated
 * items; decodeParams then matches each item against known keys, parsing numbers and the server
 * key into typed fields and storing the text in the parameter map. Unlike the call-home reply, it
 * handles password_hash_size and error_text, and keeps the URL-decoded error text in both the
 * field and the map.
 */
package com.talrovel.accuroam.model.messaging;

import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;

import java.io.InputStream;
import java.net.URLDecoder;

public class RegistrationServerResponse extends GenericPostResponseMessage {
	
	private String errorText = null;
	private static final String TAG = AccuROAMConstants.tag(RegistrationServerResponse.class);
	
	public RegistrationServerResponse(int httpResponseCode, InputStream responseStream) 
			throws Exception {
		
		super(httpResponseCode, responseStream);
		decode();
	}

	public String getErrorText() {
		return errorText;
	}
	
	@Override
	protected void decodeParams() throws Exception {

		for (int i = 0; i < parameters.size(); i++) {
						
			// The limit of 2 keeps any '=' inside the value; items without '=' are skipped by the
			// length check.
			String[] paramKeyValue = parameters.get(i).split("=", 2);

			if (paramKeyValue.length == 2) {

				if (paramKeyValue[0].equals("error_text")) {
					
					// URLDecoder turns '+' into a space and %XX escapes into characters, so
					// "Bad%20key+here" becomes "Bad key here".
					errorText = URLDecoder.decode(paramKeyValue[1]);
					setParam("error_text", URLDecoder.decode(paramKeyValue[1]));
				}
				else if (paramKeyValue[0].equals(KEY_RESULT)) {
					
					result = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_RESULT, paramKeyValue[1]);
				} 
				else if (paramKeyValue[0].equals(KEY_WORKING_UUID)) {
				
					workingUuid = paramKeyValue[1];																																				
					setParam(KEY_WORKING_UUID, paramKeyValue[1]);
				} 
				else if (paramKeyValue[0].equals(KEY_PASSWORD_HASH_SIZE)) {
				
					// A non-numeric size throws NumberFormatException, which escapes the
					// constructor.
					passwordHashSize = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_PASSWORD_HASH_SIZE, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_SERVER_KEY)) {
				
					// Key decoding errors propagate too, so a malformed server_key makes
					// construction fail.
					serverKey = decodeKey(paramKeyValue[1]);
					setParam(KEY_SERVER_KEY, paramKeyValue[1]);
				}
				else if (KEY_SERVER_KEY_REV.equals(paramKeyValue[0])) {
				
					serverKeyRev = Integer.valueOf(paramKeyValue[1]);
					setParam(KEY_SERVER_KEY_REV, paramKeyValue[1]);
				} 
				else if (paramKeyValue[0].equals(KEY_GROUP_ID)) {
					
					groupId = paramKeyValue[1];
					setParam(KEY_GROUP_ID, paramKeyValue[1]);
				}
				else if (paramKeyValue[0].equals(KEY_WORKING_USERNAME)) {
					
					workingUsername = paramKeyValue[1];
					setParam(KEY_WORKING_USERNAME, paramKeyValue[1]);
				}
				else {
					
					// Unknown keys are only logged; decoding carries on with the next item.
					Log.e(TAG, "Unknown server response parameter: " + paramKeyValue[0]);
				}
			}
		}
	}
}
