/*
 * Routes analytics events from the EventCenter to the helper that reports them, and handles app
 * opt-out for Google Analytics. initialize stores the context and tracker and then starts the
 * thread. TrackerService.start then creates the handler and calls registerReceivers. Each receiver
 * hands its event to postEvent, which queues it on this thread's looper. The looper later calls
 * onEvent, which picks a helper by the event's type, so all helper work and opt-out changes run on
 * the one tracker thread.
 */
package com.sollevel.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sollevel.aca.OMAcaStateChangeEvent;
import com.sollevel.analytics.util.AcaAnalyticsHelper;
import com.sollevel.analytics.util.ConnectionAnalyticsHelper;
import com.sollevel.analytics.util.ProfileChangeAnalyticHelper;
import com.sollevel.analytics.util.ThemisAnalyticsHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMActivationEvent;
import com.sollevel.events.OMAppOptOutEvent;
import com.sollevel.events.OMClientIDReceivedEvent;
import com.sollevel.events.OMConnectionAnalyticsBaseEvent;
import com.sollevel.events.OMConnectionCaptchaEvent;
import com.sollevel.events.OMEvent;
import com.sollevel.events.OMPreConnectEvent;
import com.sollevel.events.OMPreferredNetworksEvent;
import com.sollevel.events.OMProfileChangeEvent;
import com.sollevel.events.OMReplaceProfileEvent;
import com.sollevel.events.OMThemisFalsePositiveResponseEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.events.OMThemisProbeDoneEvent;
import com.sollevel.events.OMUpdateNetworkEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Log;

/**
 * This TrackerService subscribes to selected OMEvents on the EventCenter and hands them to the
 * matching analytics helpers.
 *
 */
public class CoreTrackerService extends TrackerService
{
    /**
     * Created lazily on the first getInstance call and reused for the life of the process.
     */
    private static CoreTrackerService mInstance = null;

    /**
     * Set by initialize and passed to every helper's getInstance call in onEvent.
     */
    private ClientTracker mClientTracker;

    /**
     * Used for the helpers and for GoogleAnalytics.getInstance, so initialize must run before any
     * event is handled.
     */
    private Context mContext;

    public static CoreTrackerService getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CoreTrackerService();
        }

        return mInstance;
    }

    private CoreTrackerService()
    {
        super("CoreTrackerService");
    }

    /**
     * Both fields are assigned before super.start(), because starting registers the receivers, and
     * an event handled on the new thread reads mContext and mClientTracker.
     */
    public void initialize(Context ctx, ClientTracker clientTracker)
    {
        mContext = ctx;
        mClientTracker = clientTracker;
        super.start();
    }
    

    /**
     * TrackerService.start calls this only after the handler has been created, so a receiver that
     * posts at once finds a handler to post to.
     */
    @Override
    protected void registerReceivers()
    {
        // Activation device ID
        EventCenter.getInstance().subscribe(OMActivationEvent.class, new ActivationEventReceiver());

        // AppOptOut
        EventCenter.getInstance().subscribe(OMAppOptOutEvent.class, new AppOptOutReceiver());

        // Connection Analytics     
        EventCenter.getInstance().subscribe(OMConnectionCaptchaEvent.class, new ConnectionCaptchaReceiver());

        // No branch in onEvent tests for this type, so it is handled only if it also matches one
        // of the base types tested there.
        EventCenter.getInstance().subscribe(OMPreConnectEvent.class, new PreConnectReceiver());

        EventCenter.getInstance().subscribe(OMPreferredNetworksEvent.class, new PrefNetworksReceiver());

        EventCenter.getInstance().subscribe(OMUpdateNetworkEvent.class, new UpdateNetworkEventReceiver());

        // Profile Change Analytics        
        EventCenter.getInstance().subscribe(OMReplaceProfileEvent.class, new ReplaceProfileEventReceiver());

        EventCenter.getInstance().subscribe(OMClientIDReceivedEvent.class, new ClientIdReceiver());

        // ACA State Change Analytics
        EventCenter.getInstance().subscribe(OMAcaStateChangeEvent.class, new ACAStateChangeReceiver());

        // Themis AP Analytics
        EventCenter.getInstance().subscribe(OMThemisFindAPResponseEvent.class,
                new ThemisFindAPResponseEventReceiver());

        EventCenter.getInstance().subscribe(OMThemisFalsePositiveResponseEvent.class,
                new ThemisFalsePositiveResponseEventReceiver());

        EventCenter.getInstance().subscribe(OMThemisProbeDoneEvent.class, new ThemisProbeDoneReceiver());

    }

    /**
     * Runs on the tracker thread for each queued event; the first matching branch wins, and an
     * event that matches no branch is dropped without logging.
     */
    @Override
    protected void onEvent(OMEvent event)
    {
        // Process event
        if (event != null)
        {
            try
            {
                // Preferred-network events are sent to the connection helper along with the
                // connection events.
                if (event instanceof OMConnectionAnalyticsBaseEvent ||
                        event instanceof OMPreferredNetworksEvent)
                {
                    ConnectionAnalyticsHelper.getInstance(mContext,mClientTracker).handleEvent(event);
                }
                else if (event instanceof OMProfileChangeEvent)
                {
                    ProfileChangeAnalyticHelper.getInstance(mContext, mClientTracker).handleEvent(event);
                }
                else if (event instanceof OMAppOptOutEvent)
                {
                    setAppOptOut(((OMAppOptOutEvent) event).getAppOptOut());
                }
                else if (event instanceof OMClientIDReceivedEvent)
                {
                    // Client ID events go to the same profile helper as profile changes, so that
                    // helper must accept both types.
                    ProfileChangeAnalyticHelper.getInstance(mContext, mClientTracker).handleEvent(event);
                }
                else if (event instanceof OMThemisFindAPResponseEvent ||
                        event instanceof OMThemisFalsePositiveResponseEvent ||
                        event instanceof OMThemisProbeDoneEvent)
                {
                    ThemisAnalyticsHelper.getInstance(mContext, mClientTracker).handleEvent(event);
                }
                else if (event instanceof OMAcaStateChangeEvent)
                {
                    AcaAnalyticsHelper.getInstance(mClientTracker).handleEvent(event);
                }
            }
            catch (Exception e)
            {
                // Catching here keeps a failing helper from throwing into the looper, so later
                // queued events are still processed.
                Log.e(TAG, "Failed to send Analytics Tracker data ", e.getMessage());
            }
        }
    }

    /**
     * Only acts when the requested value differs from the setting Google Analytics already holds,
     * so repeated opt-out events of the same value cause no change.
     */
    protected void setAppOptOut(boolean optOut)
    {
        Log.d(TAG, "OptOut=", Boolean.toString(optOut));
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);

        final boolean optOutPreference = analytics.getAppOptOut();

        if (optOutPreference != optOut)
        {
            analytics.setAppOptOut(optOut);

            if (optOut)
            {
                // A negative period turns off timed dispatch while the app is opted out.
                analytics.setLocalDispatchPeriod(-1);
            }
            else
            {
                // Hits held locally are sent first, and then timed dispatch resumes every
                // DISPATCH_INTERVAL seconds.
                analytics.dispatchLocalHits();

                analytics.setLocalDispatchPeriod(DISPATCH_INTERVAL);
            }
        }
    }

    /**
     * Like most receivers below, this one only passes its event to postEvent; if the handler is
     * gone, postEvent logs an error and returns false, and that result is ignored here.
     */
    private class ThemisProbeDoneReceiver extends
            OMEventReceiver<OMThemisProbeDoneEvent>
    {

        @Override
        public void onEvent(OMThemisProbeDoneEvent event)
        {
            postEvent(event);
        }
    }

    private class ThemisFalsePositiveResponseEventReceiver extends
            OMEventReceiver<OMThemisFalsePositiveResponseEvent>
    {

        @Override
        public void onEvent(OMThemisFalsePositiveResponseEvent event)
        {
            postEvent(event);

        }

    }

    private class ThemisFindAPResponseEventReceiver extends
            OMEventReceiver<OMThemisFindAPResponseEvent>
    {

        @Override
        public void onEvent(OMThemisFindAPResponseEvent event)
        {
            postEvent(event);

        }

    }

    private class ACAStateChangeReceiver extends
            OMEventReceiver<OMAcaStateChangeEvent>
    {

        @Override
        public void onEvent(OMAcaStateChangeEvent event)
        {
            postEvent(event);

        }
    }

    private class ClientIdReceiver extends
            OMEventReceiver<OMClientIDReceivedEvent>
    {

        @Override
        public void onEvent(OMClientIDReceivedEvent event)
        {
            postEvent(event);
        }
    }

    private class PrefNetworksReceiver extends
            OMEventReceiver<OMPreferredNetworksEvent>
    {

        @Override
        public void onEvent(OMPreferredNetworksEvent event)
        {
            postEvent(event);

        }

    }

    private class PreConnectReceiver extends
            OMEventReceiver<OMPreConnectEvent>
    {

        @Override
        public void onEvent(OMPreConnectEvent event)
        {
            postEvent(event);

        }
    }

    /**
     * Because this receiver posts nothing, captcha events never reach onEvent, even though they
     * are subscribed.
     */
    private class ConnectionCaptchaReceiver extends
            OMEventReceiver<OMConnectionCaptchaEvent>
    {
        @Override
        public void onEvent(OMConnectionCaptchaEvent event)
        {
            // Captcha events are not tracked, so do nothing.
            return;
        }
    }

    private class ReplaceProfileEventReceiver extends
            OMEventReceiver<OMReplaceProfileEvent>
    {

        @Override
        public void onEvent(OMReplaceProfileEvent event)
        {
            postEvent(event);
        }
    }

    private class UpdateNetworkEventReceiver extends OMEventReceiver<OMUpdateNetworkEvent>
    {

        @Override
        public void onEvent(OMUpdateNetworkEvent event)
        {

            postEvent(event);

        }

    }

    private class AppOptOutReceiver extends OMEventReceiver<OMAppOptOutEvent>
    {

        @Override
        public void onEvent(OMAppOptOutEvent event)
        {

            postEvent(event);


        }

    }

    private class ActivationEventReceiver extends OMEventReceiver<OMActivationEvent>
    {
        @Override
        public void onEvent(OMActivationEvent event)
        {
            postEvent(event);
        }
    }

    /**
     * Dispatch period in seconds that setAppOptOut restores when analytics is switched back on.
     */
    private static final int DISPATCH_INTERVAL = 60;

}
