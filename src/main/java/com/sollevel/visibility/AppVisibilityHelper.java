/*
 * Tracks whether the app as a whole is in the foreground by debouncing per-activity visibility
 * reports. A report that an activity became active cancels any pending timer and, if the app was
 * in the background, notifies registered listeners and posts a foreground event. A report that an
 * activity went inactive starts a two-second timer. If no activity becomes active before it fires,
 * the app is marked background, a local broadcast is sent and a background event is posted. init
 * must supply the Context before the first background transition, because the local broadcast
 * needs it.
 */
package com.sollevel.visibility;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.AppVisibilityEvent;
import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppVisibilityHelper {
    private static final String TAG = "OM.AppVisibilityHelper";

    /**
     * Set only by init; LocalBroadcastManager needs it when the app goes to the background.
     */
    private static Context mAppContext;

    /**
     * Starts true, so the first activity that reports itself active raises a foreground
     * notification.
     */
    private static boolean mInBackground = true;

    /**
     * Grace period of 2000 ms, so switching between activities does not count as leaving the app.
     */
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2 * 1000;

    private static Timer mActivityVisibilityTimer;
    /**
     * Holds the latest scheduled task; a task that fires compares itself to this field to tell
     * whether it is still current.
     */
    private static TimerTask mActivityVisibilityTimerTask;

    public static final String ACTION_OM_BACKGROUND_MESSAGE = "com.fendatro.smartconnect.intent.ACTION_OM_BACKGROUNDED";

    /**
     * Guarded by synchronizing on the list itself, not on the class.
     */
    private static List<IAppInForegroundListener> mAppInForegroundListeners = new ArrayList<IAppInForegroundListener>();


    public static void init(Context context) {
        mAppContext = context;
    }

    public static boolean isAppInForeground() {
        return !mInBackground;
    }

    /**
     * Synchronized on the class, the same lock the timer task takes, so a firing task and a
     * visibility report cannot interleave.
     */
    public static synchronized void setActivityVisibilityState(boolean inForeground) {
        if (inForeground) {
            // Activity is active i.e. coming to foreground, so start app in foreground
            if (mInBackground) {
                setAppVisibilityState(mAppContext, true);
            }

            // Activity is active so stop the timer that would
            // set App visibility to background
            stopActivityTransitionTimer();

            // Cleared after the listeners run, so a listener calling isAppInForeground inside
            // onAppInForeground still gets false.
            mInBackground = false;
        } else {
            // Activity is not active so start the timer that would
            // set App visibility to background
            startActivityTransitionTimer();
        }

    }

    private static void startActivityTransitionTimer() {
        try {
            // Cancels the previous timer first, so repeated inactive reports restart the
            // two-second window instead of stacking timers.
            stopActivityTransitionTimer();
            mActivityVisibilityTimer = new Timer();
            mActivityVisibilityTimerTask = new TimerTask() {
                public void run() {
                    synchronized (AppVisibilityHelper.class) {
                        // A task that was already waiting for the lock when it was cancelled still
                        // runs; the field was nulled or replaced by then, so this check makes it
                        // return.
                        if (mActivityVisibilityTimerTask != this) {
                            return;
                        }
                        mInBackground = true;
                        //App has gone to background
                        setAppVisibilityState(mAppContext, false);
                    }
                }
            };

            mActivityVisibilityTimer.schedule(mActivityVisibilityTimerTask,
                    MAX_ACTIVITY_TRANSITION_TIME_MS);
        } catch (Exception e) {
            // Failures are logged and swallowed, so a failed schedule leaves the app marked
            // foreground.
            Log.e(TAG, e.getMessage());
        }
    }

    static synchronized void stopActivityTransitionTimer() {
        if (mActivityVisibilityTimerTask != null) {
            mActivityVisibilityTimerTask.cancel();
            mActivityVisibilityTimerTask = null;
        }

        if (mActivityVisibilityTimer != null) {
            // Stops the timer thread; startActivityTransitionTimer always creates a new Timer, so
            // the cancelled one is never reused.
            mActivityVisibilityTimer.cancel();
        }
    }

    /**
     * The background path sends a local broadcast and the foreground path calls the listeners;
     * both paths then post an AppVisibilityEvent.
     */
    private static void setAppVisibilityState(Context context, boolean inForeground) {
        if (!inForeground) {
            // App is in background

            // Send an internal broadcast message to all interested parties
            Intent massageIntent = new Intent(ACTION_OM_BACKGROUND_MESSAGE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(massageIntent);
        } else {
            appInForeground();
        }

        EventCenter.getInstance().broadcast(new AppVisibilityEvent(inForeground));
    }

    private static void appInForeground() {
        // The copy is taken under the lock and the callbacks run outside it. A listener can then
        // add or remove listeners without a ConcurrentModificationException.
        List<IAppInForegroundListener> tempList = new ArrayList<IAppInForegroundListener>();
        synchronized (mAppInForegroundListeners) {
            tempList.addAll(mAppInForegroundListeners);
        }

        for (IAppInForegroundListener listener : tempList) {
            listener.onAppInForeground();
        }
    }

    public static void addAppInForegroundListener(IAppInForegroundListener listener) {
        synchronized (mAppInForegroundListeners) {
            // Duplicates are kept, so a listener added twice is called twice.
            mAppInForegroundListeners.add(listener);
        }

    }

    public static void removeAppInForegroundListener(IAppInForegroundListener listener) {
        synchronized (mAppInForegroundListeners) {
            // ArrayList.remove(Object) drops only the first equal entry.
            mAppInForegroundListeners.remove(listener);
        }
    }
}
