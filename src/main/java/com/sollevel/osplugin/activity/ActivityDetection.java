/*
 * Keeps one process-wide ActivityDetection that asks Google Play services for activity-recognition
 * updates and relays each one as an OMActivityUpdateEvent. startDetection builds and connects a
 * client. Once it is connected, onConnected registers a PendingIntent aimed at the nested
 * ActivityDetectionService. The service receives each result on its worker thread, keeps only the
 * most probable activity, and broadcasts its type and confidence through EventCenter.
 * stopDetection removes the registration through the same PendingIntent and disconnects the
 * client.
 */
package com.sollevel.osplugin.activity;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMActivityUpdateEvent;
import com.sollevel.util.Log;

public class ActivityDetection implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private final static String TAG = "OM.ActivityDetection";
	/**
	 * 5 * 60 * 1000 = 300000 ms, passed to requestActivityUpdates as the desired detection
	 * interval.
	 */
	private static final int DETECTION_INTERVAL = 5 * 60 * 1000; // 5 minutes
	private PendingIntent mActivityDetectionIntent;
	/**
	 * Static, so the client lives alongside the singleton and is replaced on each startDetection.
	 */
	private static GoogleApiClient mGoogleApiClient;
	private Context mContext;

	private static ActivityDetection mInstance;

	/**
	 * Creates the singleton on first use; the context from the first call is kept, and contexts
	 * passed later are ignored.
	 */
	public static ActivityDetection getInstance(Context context)
	{
		if (mInstance == null) {
			mInstance = new ActivityDetection(context);
		}
		return mInstance;
	}

	private ActivityDetection(Context context) {
		mContext = context;
	}

	public void startDetection() {
		try {
				// Each call disconnects the client built before and builds a fresh one, so
				// stopDetection disconnects whichever client was built last.
				if (mGoogleApiClient != null) {
					mGoogleApiClient.disconnect();
				}
				mGoogleApiClient = new GoogleApiClient.Builder(mContext)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(ActivityRecognition.API)
						.build();
				mGoogleApiClient.connect();
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

	}

	public void stopDetection() {
		try {
			// mActivityDetectionIntent is set only once onConnected has run, and removal needs a
			// connected client; the disconnect below runs either way.
			if (mActivityDetectionIntent != null && mGoogleApiClient.isConnected()) {
				ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
						mGoogleApiClient,
						mActivityDetectionIntent
				);
			}
			mGoogleApiClient.disconnect();
			Log.i(TAG, "Stopping activity detection..");
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "Connected!!");
		Intent intent = new Intent(mContext, ActivityDetectionService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
		// connection, which lets stopDetection remove the registration.
		mActivityDetectionIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
				mGoogleApiClient,
				DETECTION_INTERVAL,
				mActivityDetectionIntent
		);

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * IntentService that gets called when there is an update from activity detection
	 */
	public static class ActivityDetectionService extends IntentService {
		private final static String TAG = "OM.ActivityDetection";

		public ActivityDetectionService() {
			// Use the TAG to name the worker thread.
			super(TAG);
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			try {
				// extractResult returns null when the intent carries no recognition result, and
				// then nothing is broadcast.
				ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
				if (result != null) {
					DetectedActivity mostProbableActivity = result.getMostProbableActivity();
					OMActivityUpdateEvent activityUpdateEvent = new OMActivityUpdateEvent(mostProbableActivity.getType(), mostProbableActivity.getConfidence());
					EventCenter.getInstance().broadcast(activityUpdateEvent);
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	}

}
