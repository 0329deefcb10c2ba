package com.sollevel.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollevel.R;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

import java.util.Iterator;
import java.util.Map;

/**
 * This class wraps the google analytics tracker
 * 
 */

public class ClientTracker
{
	private static String TAG = "OM.ClientTracker";

	/**
	 * Represents the google analytics tracker.
	 * */
	private static Tracker mTracker = null;
	
	/**
	 * Seconds between automatic dispatches of queued hits, restored when reporting is turned back
	 * on.
	 */
	private static final int DISPATCH_INTERVAL=60;

	/**
	 * Static like mTracker, so each new ClientTracker replaces the context and tracker that every
	 * instance uses.
	 */
	protected static Context mContext;
	/**
	 * 
	 * @param context
	 *            the context used to obtain the analytics instance
	 * @param isEnableAutoActivity
	 *            If set to true, automatic activity tracking is enabled.
	 */
	public ClientTracker(Context context, boolean isEnableAutoActivity)
	{
		mContext = context;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		
		// Branded builds report to the sdk tracker id, all others to the ga tracking id.
		if(!Util.isBranded(context))
			mTracker = analytics.newTracker(mContext.getResources().getString(R.string.ga_trackingId));
                else		
			mTracker = analytics.newTracker(mContext.getResources().getString(R.string.sdk_trackerId));
		// Must follow tracker creation, because the exception reporter is bound to the current
		// mTracker and mContext.
		SetExceptionParser();

		if (isEnableAutoActivity)
		{
			mTracker.enableAutoActivityTracking(true);
		}
	}

	/**
	 * This method is uesd for setting exception parser
	 */
	private void SetExceptionParser()
	{
		try
		{
			// Chains to the current default handler, which receives the crash after it is
			// reported; each construction wraps the previous reporter again.
			ExceptionReporter exceptionReporter = new ExceptionReporter(mTracker, Thread.getDefaultUncaughtExceptionHandler(), mContext);
			exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
			Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
		}
		catch (Exception e)
		{
			// A failure here leaves crash reporting off, but the tracker can still send hits.
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * This method sends the custom dimension/screen view information to GA.
	 * 
	 * @param index
	 *            Represents the dimension index.
	 * @param value
	 *            Represents the values to be sent.
	 */
	public void sendCustomDimension(int index, String value)
	{
		// No screen name is set here, so the hit carries whatever screen name was last set on the
		// shared tracker.
		mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(index, value).build());
	}

	/**
	 * Sends an event together with one custom dimension.
	 * 
	 * @param index
	 * @param cdData
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public void sendCustomDimensionWithEvent(int index, String cdData, String category, String action, String label, Long value)
	{
		// value is unboxed for setValue, so a null value throws NullPointerException; nothing is
		// caught here.
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).setCustomDimension(index, cdData).build());
	}

	/**
	 * Sends an event with the given map entries set as custom dimensions.
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 * @param customData
	 */
	protected void sendCustomDimensionWithEvent(String category, String action, String label, Long value, Map<Integer, String> customData)
	{
		try
		{
			// customData must not be null. Only IllegalStateException is caught; other runtime
			// errors reach the caller.
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category, action).setLabel(label).setAction(action);
			if (value != null)
				builder.setValue(value);
			Iterator<Map.Entry<Integer, String>> ItEntries = customData.entrySet().iterator();
			while (ItEntries.hasNext())
			{
				Map.Entry<Integer, String> thisEntry = ItEntries.next();
				String data = thisEntry.getValue();

				builder.setCustomDimension(thisEntry.getKey(), data);
			}
			mTracker.send(builder.build());
		}
		catch (IllegalStateException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}

	/**
	 * Sends a screen view with the given map entries set as custom dimensions.
	 * 
	 * @param customData
	 */
	public void sendCustomDimension(Map<Integer, String> customData)
	{
		try
		{
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			Iterator<Map.Entry<Integer, String>> ItEntries = customData.entrySet().iterator();

			while (ItEntries.hasNext())
			{
				Map.Entry<Integer, String> thisEntry = ItEntries.next();
				String value = thisEntry.getValue();

				builder.setCustomDimension(thisEntry.getKey(), value);
			}
			mTracker.send(builder.build());
		}
		catch (IllegalStateException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}

	/**
	 * This method sends custom information dimension to ga.
	 * 
	 * @param index
	 * @param value
	 * @param screenName
	 */
	public void sendCustomDimension(int index, String value, String screenName)
	{
		try
		{
			// The screen name stays on the tracker and is also carried by later hits that do not
			// set their own.
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(index, value).build());
		}
		catch (IllegalStateException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}

	/**
	 * This method sends the event information to GA.
	 * 
	 * @param category
	 *            The name of the user action that it records. Event Categories
	 *            allow you to group together events which belong to the same
	 *            object type, examples: Different buttons can be put in the
	 *            "Button Clicks" category, different steps of the purchase
	 *            category can be put in "Purchase" category , maps can be put
	 *            in the "Maps" category.
	 * 
	 * @param action
	 *            The behaviour of the Object. Actions allow you to categorize
	 *            the objects by what kind of action is taken, example: button
	 *            clicks can be catergorized by the action "Press" vs. "Hover".
	 * 
	 * @param label
	 *            (optional) description of the action/object/element, Here are
	 *            some examples, different buttons on a page can be labeled by
	 *            their name, different maps can be labeled by their location.
	 * 
	 * @param value
	 *            Indicates that this is the event has a numerical value
	 *            associated with it. For example, the number of milliseconds it
	 *            took to generate a map can be listed.
	 * 
	 */
	public void sendEvent(String category, String action, String label, Long value)
	{
		// The same null rule for value applies as in the dimension event; exceptions are not
		// caught.
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}

	/**
	 * This method sends the screen view information to GA.
	 * 
	 * @param viewName
	 *            Represents the screen view name.
	 */
	public void sendScreenView(String viewName)
	{
		try
		{
			// Any Exception from naming or sending is logged and not rethrown.
			mTracker.setScreenName(viewName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}

	}

	public void sendActivityStart(Activity activity)
	{
	}

	public void sendActivityStop(Activity activity)
	{

	}
	
	/**
	 * This method sends the AppOptOut information to GA.
	 * 
	 * @param optOut
	 *            Boolean value to GA, true to opt-out of reporting to GA, false
	 *            to send reports to GA.
	 */
	public void setAppOptOut(boolean optOut) {
		Log.d(TAG, "OptOut=", Boolean.toString(optOut));

		// Get the GoogleAnalytics singleton.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);

		// When the stored preference already equals optOut, nothing changes and no dispatch runs.
		boolean optOutPreference =  analytics.getAppOptOut();
		if (optOutPreference != optOut) {
			// Update the analytics SDK with the new value.
			analytics.setAppOptOut(optOut);
			// Control the dispatch of local hits.
			if (optOut) {
				// Disable dispatch of local hits in the analytics SDK.
				analytics.setLocalDispatchPeriod(-1);
			} else {
				// Enable automatic dispatch of local hits in the analytics SDK
				// at 60 second intervals.
				analytics.dispatchLocalHits();
				// Pending hits are sent first, then periodic dispatch resumes every
				// DISPATCH_INTERVAL seconds, replacing the -1 that opting out set.
				analytics.setLocalDispatchPeriod(DISPATCH_INTERVAL);
			}
		}
	}
}
