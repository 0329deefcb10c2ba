/*
 * Asks a configured endpoint whether an in-flight service is active and reports a yes-or-no answer
 * through a listener. getInFlightServiceStatus sends one request through a private helper. The
 * HTTP client calls that helper back, which parses a successful body in processResponse or reports
 * false for any other status. The listener must be set with setServiceStatusCallback before a
 * reply arrives, because both result paths call it without a check.
 */
package com.sollevel.conn.util;

import com.sollevel.data.InflightUrl;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class InflightServiceCheck {
	private static final String TAG = "InflightServiceCheck";
	/**
	 * Fixed id sent with every request; on the way back it is only read for logging.
	 */
	private int mRequestId = 10;
	private InflightUrl mUrldata;
	
	public interface IInflightServiceStatus {
		 public void onServiceStatus(boolean serviceActivated);
	}
	private IInflightServiceStatus inflightStatusCallback;
	
	public InflightServiceCheck(InflightUrl urldata) {
		mUrldata = urldata;
	}

	public void setServiceStatusCallback(IInflightServiceStatus callback) {
		inflightStatusCallback = callback;
	}
	
	/**
	 * Each call builds a fresh helper and client from the agent in the URL data; method code 0 and
	 * no post data are passed unchanged to the client.
	 */
	public void getInFlightServiceStatus() {
		OMHttpClientHelper httphelper = new OMHttpClientHelper(
				mUrldata.getAgent());
		httphelper.sendHttpRequest(mUrldata.getUrl(), 0, null, mRequestId);
	}

	/**
	 * Reports true only when the body parses, Response.statusCode is 200 and
	 * Response.serviceStatus.serviceStatus is true. An empty body, a missing key or a wrong type
	 * reports false, and JSON errors are logged.
	 */
	void processResponse(String response) {
		/*
		 * {"Response":{"statusCode":200,"serviceStatus":{"
		 * serviceStatus":true}}}
		 */
		boolean serviceStatus = false;
		if (!StringUtil.isNullOrEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					JSONObject responseJson = jsonObject
							.getJSONObject("Response");
					if (responseJson != null
							&& responseJson.getInt("statusCode") == 200) {
						JSONObject serviceStatusJson = responseJson
								.getJSONObject("serviceStatus");
						if (serviceStatusJson != null) {
							serviceStatus = serviceStatusJson
									.getBoolean("serviceStatus");
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		inflightStatusCallback.onServiceStatus(serviceStatus);
	}

	private class OMHttpClientHelper implements HttpCallBack {
		OMHttpClient mHttpClient = null;

		OMHttpClientHelper(String userAgent) {
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		OMHttpClient getHttpClient() {
			return mHttpClient;
		}

		void sendHttpRequest(String url, int method, String postData, int id) {
			Log.i(TAG, "InflightTest http request id: ", id);
			mHttpClient.sendHttpRequest(url, method, postData, id);
		}

		@Override
		public void httpInterfaceCallback(UserRequest userReq) {
			// Locks the outer instance so that replies from separate helpers are handled one at a
			// time.
			synchronized (InflightServiceCheck.this) {
				int id = userReq.getRequestId();
				int httpStatusCode = mHttpClient.getStatusCode();
				Log.i(TAG, String
						.format("InflightTest test returned Http status code: %d for request id: %d",
								httpStatusCode, id));
				if (httpStatusCode == HttpURLConnection.HTTP_OK) {
					String response = mHttpClient.getResponseData();
					processResponse(response);
				} else {
					Log.e(TAG, "InflightTest test failed, http status code: "
							+ httpStatusCode);
					inflightStatusCallback.onServiceStatus(false);
				}
			}
		}
	}

}
