/*
 * Turns the raw DNS answers gathered by ThemisAPQueryRunner's workers into one
 * ThemisNetworksPayload and hands it to a ResponseProcessingCompleted callback. processResponses
 * walks the workers in order: a worker with a non-empty response is decoded through JniHelper, its
 * action is checked, and a success action's JSON is parsed into one ThemisAPResponse per requested
 * AP. Any other outcome moves all of that worker's requests to the failed list. The three lists
 * and the do-not-call value are instance state filled during one processResponses call, and the
 * payload built from them goes to the callback at the end of that same call.
 */
package com.sollevel.themis.dns;

import android.content.Context;

import com.cytaren.themis.dns.JniHelper;
import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisEcdhKeyExchanger;
import com.sollevel.themis.ThemisNetworksPayload;
import com.sollevel.themis.ThemisNetworksResponse;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemisAPQueryResponseProcessor
{
	private static String TAG = "OM.ThemisDns.APQueryResponseProcessor";
	/**
	 * Seconds read from the "dncs" field of a success response; it is only written when that field
	 * is present, so otherwise it keeps the value from an earlier response (or 0) and is passed to
	 * the callback as is.
	 */
	private int mDoNotCallSecs;
	private Context mContext;
	JniHelper mJniHelper;
	/**
	 * Successful requests and their responses are appended in matching order, one ThemisAPResponse
	 * per ThemisAPRequest, because handleSuccessResponse adds both for a worker in one step.
	 */
	LinkedList<ThemisAPRequest> mSuccessfulAPsRequestList;
	/**
	 * Requests from workers that failed at any stage; they become the payload's pending list.
	 */
	LinkedList<ThemisAPRequest> mFailedAPsRequestList;
	LinkedList<ThemisAPResponse> mAPsResponseList;

	/**
	 * Builds its own JniHelper from the context; the callback is kept in a final field and called
	 * once per processResponses run.
	 */
	ThemisAPQueryResponseProcessor(Context context,
			ResponseProcessingCompleted completed)
	{
		mContext = context;
		mOnResponseProcessingCompleted = completed;
		mJniHelper = new JniHelper(mContext);
	}

	final ResponseProcessingCompleted mOnResponseProcessingCompleted;

	/**
	 * Once all queries are completed, and received the responses, we apply 
	 * decode DNS responses.
	 * @param workers
	 */
	public synchronized void processResponses(
			List<ThemisAPQueryRunner.ThemisDnsWorker> workers, long startTime)
	{
		// New lists on each call, so results from an earlier run are not carried over; the method
		// is synchronized, so two runs do not interleave on these fields.
		mSuccessfulAPsRequestList = new LinkedList<ThemisAPRequest>();
		mAPsResponseList = new LinkedList<ThemisAPResponse>();
		mFailedAPsRequestList = new LinkedList<ThemisAPRequest>();

		int successResCnt = 0;
		int failureResCnt = 0;

		for (ThemisAPQueryRunner.ThemisDnsWorker worker : workers)
		{
			if (worker.isSuccessful())
			{
				Log.i(TAG, new Object[]
				{ String.format("Dns request succeeded, raw response = %s",
						worker.getResponse()) });
				// The native decoder gets the header the query was built with and the number of
				// requests this worker carried.
				JniHelper.ThemisResponseMsgAction action = decodeResponse(
						worker.getHeader(), worker.getAPRequestList().size(),
						worker.getResponse());
				// decodeResponse returns null only for a null or empty response, which
				// isSuccessful already excludes, so this branch guards the same case again.
				if (action == null)
				{
					Log.i(TAG, new Object[]
					{ String
							.format("Could not decode the response... sending to rest...") });
					onQueryFailed(worker);
					failureResCnt++;
					continue;
				}
				// True only for THEMIS_SUCCESS whose JSON parsed fully; in that case this worker's
				// requests and responses are already in the success lists.
				boolean success = processResponseMsg(worker.getAPRequestList(),
						action);
				if (!success)
				{
					onQueryFailed(worker);
					failureResCnt++;
				} else
				{
					successResCnt++;
				}
			} else
			{
				onQueryFailed(worker);
				failureResCnt++;
			}
		}

		Log.i(TAG,
				new Object[]
				{ String.format(
						"Dns query results: Success = %d, Failed = %d",
						successResCnt, failureResCnt) });
		// Elapsed time counts from before the runner submitted the first query, so it includes the
		// worker wait and this decoding; start 1000 ms and completion 8400 ms give a query time of
		// 7400 ms.
		long queryCompleteTime = System.currentTimeMillis();
		ThemisNetworksPayload payload = new ThemisNetworksPayload();
		// Failed requests are copied into a new ArrayList for the pending list.
		payload.setPendingAPRequestList(new ArrayList<ThemisAPRequest>(
				mFailedAPsRequestList));
		payload.appendToSucceededList(mSuccessfulAPsRequestList,
				mAPsResponseList);
		payload.setDnsQueryTime(queryCompleteTime - startTime);
		payload.setQueryStartTime(startTime);
		payload.setQueryEndTime(queryCompleteTime);
		// Runs on the calling thread while this object's lock is still held.
		mOnResponseProcessingCompleted.onResponseProcessingCompleted(payload,
				mDoNotCallSecs);
	}

	public interface ResponseProcessingCompleted
	{
		void onResponseProcessingCompleted(ThemisNetworksPayload payload,
				int doNotCallSeconds);
	}

	/**
	 * When query did not succeed add all requests to the failed list.
	 * @param worker
	 */
	private void onQueryFailed(ThemisAPQueryRunner.ThemisDnsWorker worker)
	{
		// A worker's requests fail together; one bad response never splits a worker's batch.
		mFailedAPsRequestList.addAll(worker.getAPRequestList());
	}

	/**
	 * Decoding the DNS response is essential to get further processing done.
	 * @param hdr
	 * @param apCount
	 * @param dnsResponse
	 * @return
	 */
	private JniHelper.ThemisResponseMsgAction decodeResponse(JniHelper.ThemisMessageHeader hdr,
			int apCount, String dnsResponse)
	{

		// Null tells processResponses the response was null or empty; otherwise the native call
		// fills the action in place.
		JniHelper.ThemisResponseMsgAction action = null;
		if (!StringUtil.isNullOrEmpty(dnsResponse))
		{
			action = new JniHelper.ThemisResponseMsgAction();
			mJniHelper.JniProcessThemisMsgAPQueryResponse(hdr,
					apCount, dnsResponse, action);
		}
		return action;
	}

	/**
	 * We check for the response action to further process or rest to process.
	 * @param apList
	 * @param action
	 * @return
	 */
	private boolean processResponseMsg(ArrayList<ThemisAPRequest> apList,
			JniHelper.ThemisResponseMsgAction action)
	{
		boolean res = false;

		Log.i(TAG,
				new Object[]
				{ String.format("Response: %s", action.toString()) });

		switch (action.getAction())
		{
		case THEMIS_SUCCESS:
			res = handleSuccessResponse(apList,
					action.mResponseData);
			break;
		// A bad-crypto answer renews the Themis key through ThemisEcdhKeyExchanger but still
		// returns false, so these requests go to the failed list and are not resent here.
		case THEMIS_BAD_CRYPTO:
			Log.i(TAG,
					new Object[]
					{ "Received bad crypto error, renewing themis key." });
			ThemisEcdhKeyExchanger.getInstance(mContext).renewThemisKey();
			break;
		case THEMIS_BAD_PACKET:
		case THEMIS_FAILURE:
		case THEMIS_MISC_FAILURE:
		case THEMIS_UNKNOWN:
		default:
			res = false;
			break;
		}
		return res;
	}

	/**
	 * Once we successfully get back the response, we process.
	 * @param apRequestList
	 * @param data
	 */
	private synchronized boolean handleSuccessResponse(
			ArrayList<ThemisAPRequest> apRequestList, String data)
	{
		boolean res = false;
		try
		{
			ArrayList<ThemisAPResponse> APsResponseList = new ArrayList<ThemisAPResponse>();
			// Nothing is added to the shared lists until every AP has parsed; any JSON error or
			// unknown "ks" name throws into the catch below and returns false with the lists
			// untouched.
			JSONObject jsonResponseObject = new JSONObject(data);

			JSONArray jsonAPArray = jsonResponseObject.getJSONArray("networks");
			// Each AP in response should correspond to the request.
			if (apRequestList.size() != jsonAPArray.length())
			{
				// Responses are paired with requests by index, so a count mismatch fails the whole
				// batch: 3 requests with 2 "networks" entries returns false and all 3 go to the
				// failed list.
				Log.i(TAG,
						new Object[]
						{ "Request and response size are not equal, failing this request..." });
				res = false;
			} else // lets do some processing
			{
				Log.i(TAG,
						new Object[]
						{ "Request and response size are equal, processing responses..." });
				// Defaults to use when "ks" is absent or null; a non-null value must match an
				// EnumKronosState constant name exactly, since valueOf throws otherwise. The one
				// value applies to every AP in this response.
				ThemisAPResponse.EnumKronosState kronosUsage = ThemisAPResponse.EnumKronosState.use;
				if (!jsonResponseObject.isNull("ks"))
				{
					kronosUsage = ThemisAPResponse.EnumKronosState.valueOf(jsonResponseObject.getString("ks"));
				}
				for (int iAPs = 0; iAPs < jsonAPArray.length(); iAPs++)
				{
					JSONObject apObj = jsonAPArray.getJSONObject(iAPs);
					ThemisAPResponse scannedAPResponse = new ThemisAPResponse(
							ThemisAPResponse.Source.DNS);
					scannedAPResponse.setKronosState(kronosUsage);
                                        // SSID and BSSIDs come from the request at the same index,
                                        // not from the JSON entry.
                                        ThemisAPRequest apRequest = apRequestList.get(iAPs);
					scannedAPResponse.mSSID = apRequest.mSsid; 
					if (!apObj.isNull("pr"))
					{
						scannedAPResponse.setProfileRestricted(apObj.getInt("pr"));
					} else
					{
						Log.i(TAG,
								new Object[]
								{ "handleSuccessResponse: pr value is null" });
					}
					if (!apObj.isNull("mss"))
					{
						int themisMinSS = apObj.getInt("mss");
                                                scannedAPResponse.mMinSignalStrength = themisMinSS;

					} else
					{
						Log.i(TAG,
								new Object[]
								{ "handleSuccessResponse: min Signal Strength value is null" });
					}
                                        int bssidCount = apRequest.mBSSIDList.size(); 
					for (String bssid : apRequest.mBSSIDList) {
                                            scannedAPResponse.mBSSIDList.add(bssid);
                                        }
					int networksCount = 0;

					// Without an "as" array the AP has no network entries and a networks count of
					// 0.
					if (!apObj.isNull("as"))
					{
						JSONArray jsonNetworksArray = apObj
								.getJSONArray("as");
						networksCount = jsonNetworksArray.length();
						for (int iNetworks = 0; iNetworks < jsonNetworksArray
								.length(); iNetworks++)
						{
							ThemisNetworksResponse themisNetworksResponse = new ThemisNetworksResponse();
							JSONObject networksObj = jsonNetworksArray
									.getJSONObject(iNetworks);
							String networkType = null;
							if (!networksObj.isNull("t"))
							{
								networkType = networksObj.getString("t");
                                                                themisNetworksResponse.mType = networkType;
							} else
							{
								Log.i(TAG,
										new Object[]
										{ "handleSuccessResponse: type value is null" });
							}
							// -1 only marks an absent value in the log line; absent fields leave
							// the network response unset.
							int predSuccess = -1;
							if (!networksObj.isNull("ps"))
							{
								predSuccess = networksObj.getInt("ps");
								themisNetworksResponse.setPredictedSuccess(predSuccess);
							} else
							{
								Log.i(TAG,
										new Object[]
										{ "handleSuccessResponse: predictedSuccess value is null" });
							}
							int networkProbe = -1;
							if (!networksObj.isNull("pb"))
							{
								networkProbe = networksObj.getInt("pb");
                                                                themisNetworksResponse.mProbe = networkProbe;

							} else
							{
								Log.i(TAG,
										new Object[]
										{ "handleSuccessResponse: probe value is null" });
							}
							scannedAPResponse.getThemisNetworksResponse()
									.add(themisNetworksResponse);
							Log.i(TAG,
									new Object[]
									{ String
											.format("SSID=%s(%s), BSSID count=%s, network=%s, type=%s, predictedSuccess=%s, probe=%s",
													scannedAPResponse.mSSID,
													StringUtil.asciiToHex(scannedAPResponse.mSSID),
													bssidCount,
													iNetworks + 1,
													networkType,
													predSuccess, networkProbe) });
						}
					}
					Log.i(TAG, new Object[]
					{ "SSID=", scannedAPResponse.mSSID, ",BSSID Count=",
							bssidCount, " networks count=", networksCount });
					Log.i(TAG,
							new Object[]
							{ String
									.format("SSID=%s(%s), BSSID Count=%s, networks count=%s, mss=%s, canUse=%s, pr=%s",
                                                                                scannedAPResponse.mSSID, StringUtil.asciiToHex(scannedAPResponse.mSSID),
											bssidCount, networksCount,
                                                                                scannedAPResponse.mMinSignalStrength,
											scannedAPResponse.canUse(),
											scannedAPResponse
													.getProfileRestricted()) });

					APsResponseList.add(scannedAPResponse);
				}
				if (!jsonResponseObject.isNull("dncs"))
				{
					mDoNotCallSecs = jsonResponseObject.getInt("dncs");
				} else
				{
					Log.i(TAG,
							new Object[]
							{ "handleSuccessResponse: doNotCallSecs value is null" });
				}
				// Both lists grow only here, after the whole batch parsed, keeping requests and
				// responses aligned.
				mSuccessfulAPsRequestList.addAll(apRequestList);
				mAPsResponseList.addAll(APsResponseList);

				res = true;
			}
		} catch (Exception e)
		{
			Log.e(TAG, new Object[]
			{ e.getMessage() });
		}
		return res;
	}
}
