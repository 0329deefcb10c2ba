package com.sollevel.conn.amion;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Tracks the last internet test result. Each test cycles through the configured AmIOn entries and
 * reports the outcome asynchronously through the registered callback.
 */
public class TestAmIOn
{
	private static final String TAG = "OM.TestAmIOn";
	/**
	 * Possible outcome of a Check Internet Connectivity Test
	 * 
	 */																
	public enum INTERNET_STATUS
	{
		UNKNOWN,
		CONNECTED,
		DISCONNECTED, // unblocked site did not load
		WALLED_GARDEN // blocked by a wall
	};

	/**
	 * Callback used to deliver test results (async)
	 */
	public interface IAmIOnCallback
	{
		public void onTestAmIOnCallback(INTERNET_STATUS status, int authRequestId);
	}

	private IAmIOnCallback mAmIOnCallback;

	public void registerCallback(IAmIOnCallback callback)
	{
		this.mAmIOnCallback = callback;
	}
	
	public INTERNET_STATUS getStatus()
	{
		return mStatus;
	}
	
	public void unregistercallback()
	{
		this.mAmIOnCallback = null;
	}
		
	public void setStatus(INTERNET_STATUS status)
	{
		mStatus = status;
	}
	
	private int mIndex = 0;
	private AmIOnEntry mAmIOnEntry = null;
	private long mLastTestTS = 0;

	// the last known status (set by AmIOn test or overriden)
	private INTERNET_STATUS mStatus = INTERNET_STATUS.UNKNOWN;
	/**
	 * UNKNOWN means no override, so the real HTTP result is used.
	 */
	private INTERNET_STATUS mOverrideStatus = INTERNET_STATUS.UNKNOWN;
	// Indicate whether the amIOn URL get from profile or not
	private boolean mIsUrlInProfile = true;
	
	/**
	 * Returns how long ago the last test was called.
	 * 
	 * @return number of seconds since the last test started
	 */
	public long timeElapsedSinceLastTest()
	{
		// Integer division truncates, so 2500 ms gives 2. Before the first test mLastTestTS is 0,
		// so the result is the full epoch time in seconds.
		return (System.currentTimeMillis() - mLastTestTS) / 1000;
	}

	/**
	 * Perform an AmIOn test to the next configured URL, or to the default
	 * AmIOn URL if none is configured.
	 * 
	 * The result is delivered through the registered callback.
	 * 
	 * @param authRequestId
	 *            authentication request id
	 */
	public void testConnection(Context context, int authRequestId)
	{
		// The timestamp is taken when the test starts, not when it completes.
		mLastTestTS = System.currentTimeMillis();
		ArrayList<AmIOnEntry> amions = Config.getInstance(context).getAmIOnList();
		if (amions.size() > 0) {
			// Round-robin over the configured list. With three entries, successive calls pick 0,
			// 1, 2, 0 and so on.
			mAmIOnEntry = amions.get(mIndex++ % amions.size());
			// This tells the response handler which expected string to match: the entry's own
			// response or the app default.
			mIsUrlInProfile = true;
			OMHttpClientHelper omHttpClient = new OMHttpClientHelper(Constants.USER_AGENT);
			omHttpClient.sendHttpRequest(mAmIOnEntry.getUrl(), 0, null,
					authRequestId);
		} else {
			OMHttpClientHelper omHttpClient = new OMHttpClientHelper(Constants.USER_AGENT);
			omHttpClient.sendHttpRequest(Config.getInstance(context).getAmIOnUrl(), 0, null,
					authRequestId);
			mIsUrlInProfile = false;
		}
	}

	/**
	 * Sets a status that overrides the result of the internal test. This
	 * should be used only for TestMode.
	 * 
	 * @param override
	 *            fake result from test, UNKNOWN to disable the override
	 */
	public void setOverride(INTERNET_STATUS override)
	{
		mOverrideStatus = override;
	}

	public INTERNET_STATUS getOverride()
	{
		return mOverrideStatus;
	}	

	/**
	 * Helper class for sending an HTTP request
	 * 
	 */
	private class OMHttpClientHelper implements HttpCallBack
	{
		/**
		 * Every test builds a new helper, so each response is evaluated by the client that sent
		 * it.
		 */
		OMHttpClient mHttpClient = null;

		public OMHttpClientHelper(String userAgent)
		{
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String urlStr, int method, String data, int authRequestId)
		{
			mHttpClient.sendHttpRequest(urlStr, method, data, authRequestId);
		}

		@Override
		public void httpInterfaceCallback(UserRequest omRequest)
		{
			// A non-UNKNOWN override replaces the real result, whatever the HTTP outcome was.
			if (mOverrideStatus != INTERNET_STATUS.UNKNOWN)
			{
				// TEST MODE: override with a given value
				Log.w(TAG, "TESTMODE: override with " + mOverrideStatus);
				mStatus = mOverrideStatus;
			}
			else
			{
				// A 200 whose body contains the expected string counts as CONNECTED. A 200 with
				// any other body is taken to be a portal page.
				if (mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK)
				{
					String amIOnString;
					if (mIsUrlInProfile)
						amIOnString = mAmIOnEntry.getResponse();
					else
						amIOnString = AppParams.getAmIOnResponse();
					
					if (mHttpClient.getResponseData().contains(amIOnString)) {
						mStatus = INTERNET_STATUS.CONNECTED;
					} else {
						mStatus = INTERNET_STATUS.WALLED_GARDEN;
					}
				}
				else if (mHttpClient.getStatusCode() > 0)
				{
					mStatus = INTERNET_STATUS.WALLED_GARDEN;
				} else
				{
					// A status code of zero or less is treated as DISCONNECTED.
					mStatus = INTERNET_STATUS.DISCONNECTED;
				}
			}
			
			// The status is recorded even when no callback is registered. The id passed on comes
			// from the completed request.
			if (mAmIOnCallback != null)
				mAmIOnCallback.onTestAmIOnCallback(mStatus, omRequest.getRequestId());
		}
	}
	
	/**
	 * Pairs a status with an id.
	 */
	public static class InternetTestResult
	{

		public INTERNET_STATUS mInternetStatus;
		public int mId;
		public InternetTestResult(INTERNET_STATUS status, int id)
		{	
			mInternetStatus = status;
			mId = id;
		}

	};
}
