/*
 * Sends a device registration request as a JSON POST to a URL read from Config and reports the
 * outcome through a callback. registerDSUsingAs builds the body with getJSONObjectForDSReg and
 * hands it to the inner helper, which sends it synchronously. On HTTP 200 the helper parses the
 * reply as XML with DSRegResponseXML and passes the result to whatever callback was set with
 * registerCallback. That callback must be set before registering, because the result is delivered
 * during the call.
 */
package com.sollevel.auth.devicescape;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.DSRegResponseXML;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DSRegistrationHelper {
	public static final String TAG = "OM.DSRegistrationHelper";


	// Unused
	private static final String REG_URL = "http://regserver.example:8080/aca/v1/dsregister";
	/**
	 * Set by registerCallback and cleared by unregistercallback, and read by the inner helper once
	 * a response is parsed; while it is null the registration outcome is discarded.
	 */
	private IDSRegistrationCallback mRegistrationCallback;

	public DSRegistrationHelper() {

	}

	/**
	 * Returns -1 when no registration URL is configured and 1 otherwise, whatever the server
	 * answers; because the request is sent with sync true, any callback fires before this method
	 * returns.
	 */
	public int registerDSUsingAs(Context context, DSRegData regData) {

		// call the http client
		int result = 1;
		
		String DSRegURL = Config.getInstance(context).getDSRegistrationUrl();
		
		if(StringUtil.isNullOrEmpty(DSRegURL))
		{
			Log.e(TAG, "Invalid DSRegistration URL. registration aborted");
			result = -1;
		}else
		{
			Log.i(TAG, "Registering DS");
			Log.d(TAG, "Registration data:uuid=",regData.muuid,",type=",regData.mType,"locale=",regData.mLocale,",model=",regData.mModel);
			JSONObject regJSONData = getJSONObjectForDSReg(regData);
			String regQueryData  = regJSONData.toString();
			OMHttpClientHelper httpHelper = new OMHttpClientHelper(Constants.USER_AGENT);
			// method 1 = POST
			httpHelper.sendHttpRequest(DSRegURL, 1, regQueryData ,true);
		}
		return result;
	}
	
	public interface IDSRegistrationCallback {
		public void onDSRegistrationCallback(boolean isRegistered);
	}

	public void registerCallback(IDSRegistrationCallback cb) {
        mRegistrationCallback = cb;
	}

	public void unregistercallback() {
	    mRegistrationCallback = null;
	}
	
	public JSONObject getJSONObjectForDSReg(DSRegData regData)
	{
		JSONObject dsRegDataObj = new JSONObject();
		try{
			dsRegDataObj.put("dsRegType", regData.mType);
			dsRegDataObj.put("dsRegUuid", regData.muuid);

			// Exactly one key field is sent: an empty or null mEnckey means mKey goes out as
			// dsRegKey, otherwise mEnckey goes out as dsRegEncKey. If a put throws JSONException,
			// the partly filled object is still returned.
			if(StringUtil.isNullOrEmpty(regData.mEnckey))
				dsRegDataObj.put("dsRegKey", regData.mKey);
			else
				dsRegDataObj.put("dsRegEncKey", regData.mEnckey);
			
			dsRegDataObj.put("dsRegLocale", regData.mLocale);
			dsRegDataObj.put("dsRegModel", regData.mModel);
			dsRegDataObj.put("dsRegSig", regData.mSig);
			dsRegDataObj.put("dsRegCountryCode", regData.mCountryCode);

			dsRegDataObj.put("dsRegEmail", regData.mEmail);
			dsRegDataObj.put("dsRegPassword", regData.mPassword);
		}catch(JSONException e)
		{
			Log.e(TAG, "Exception:",e.getMessage());
		}

		return dsRegDataObj;
	}
	
	/**
	 * A subset of the OMHttpClient wrapped for received data handling
	 * 
	 */
	private class OMHttpClientHelper implements HttpCallBack {

		private static final String X_OM_ACA_KEY = "X-OM-ACA-Key";
		private static final String X_OM_ACA_KEY_VAL = "YOUR_ACA_KEY";

		static final int HTTP_TIMEOUT = 20;

		OMHttpClient mHttpClient = null;

		/**
		 * Every request from this helper carries the ACA key header and the JSON content type set
		 * here.
		 */
		public OMHttpClientHelper(String userAgent) {
			mHttpClient = new OMHttpClient(this, userAgent);

			mHttpClient.setHeader(X_OM_ACA_KEY, X_OM_ACA_KEY_VAL);
			mHttpClient.setContentType("application/json");
			mHttpClient.setLogPostData(false);
		}

		public OMHttpClient getHttpClient() {
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int method, String postData, boolean sync) {
			// post data carries credentials, so it is not logged
			Log.v(TAG, "Sending DSReg request");
			mHttpClient.sendHttpRequest(url, method, postData, sync, HTTP_TIMEOUT);
			// Reads the status code and body from the same client, which is only valid because the
			// request above has already completed synchronously.
			processResponse();
		}

		/**
		 * HttpCallBack interface callback, unused as requests are sent synchronously
		 */
		@Override
		public void httpInterfaceCallback(UserRequest userReq) {

		}

		public void processResponse() {
			// if the status code returned was 200 OK then go for the response
			// data
			if (mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK) {
				try {
					processHttpResponse(mHttpClient.getResponseData());
				} catch (SecurityException e) {
					String msg = String.format("SecurityException %s", e.getMessage());
					Log.e(TAG, msg);
					
				}
				// Logged even when a SecurityException was caught above.
				Log.i(TAG, "Successfully processed response from Activation server");

			} else {
				Log.i(TAG, "Failed to process response from Activation server");
			}
		}

		private void processHttpResponse(String responseData) {
			// use the responseXML and parse XML
			try {
				handleSuccessResponse(responseData);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		synchronized private void handleSuccessResponse(String responseXML) {
			boolean regStatus = false;
			DSRegResponseXML accRespXml = new DSRegResponseXML();
			try {
				Log.i(TAG, responseXML);
				InputStream responseStream = new ByteArrayInputStream(responseXML.getBytes());
				accRespXml.readXML(responseStream);
				
				String dsResponseStatus = accRespXml.getResponseStatus();
				String dsResponseMsg = accRespXml.getResponseErrMsg();
				String dsResponseErrCode = accRespXml.getResponseErrCode();

				Log.i(TAG, "Response Data: Status=",dsResponseStatus," Msg=",dsResponseMsg, " ,Code=",dsResponseErrCode);
				// Success needs both values present, a status of "OK" in any case, and an error
				// code of exactly "0". For example, "ok" with "0" gives true, "OK" with "12" gives
				// false, and a missing code gives false.
				if(!StringUtil.isNullOrEmpty(dsResponseErrCode) && !StringUtil.isNullOrEmpty(dsResponseStatus))
				{
					if(dsResponseStatus.compareToIgnoreCase("OK") == 0 &&
							dsResponseErrCode.compareToIgnoreCase("0") == 0)
					{
						regStatus = true;
					}
				}
				// notify the registered callback
				if(mRegistrationCallback != null)
				{
					// Runs while holding the helper's lock; a parse failure throws before this
					// point, so the callback is skipped, and any exception the callback throws is
					// caught and logged below.
					mRegistrationCallback.onDSRegistrationCallback(regStatus);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

	}
}
