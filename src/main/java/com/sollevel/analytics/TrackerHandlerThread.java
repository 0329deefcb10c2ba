package com.sollevel.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sollevel.events.OMEvent;
import com.sollevel.util.Log;

/**
 * Tracker class to handle TrackerEvents. On start up it attaches a Handler with
 * an EventHandlerCallback to the thread's looper and releases it on shutdown.
 *
 */
public abstract class TrackerHandlerThread extends HandlerThread
{
    /**
     * event message type for msgEvent
     */
    protected static final int MY_EVENT = 3009;

    /**
     * TAG for this class - for debugging.
     */
    protected static String TAG;

    /**
     * Handler attached to thread for handling events
     */
    protected Handler mEventHandler;

    /**
     * TAG is static and shared by every subclass, so all of them log under the name of the most
     * recently constructed thread.
     */
    public TrackerHandlerThread(String name)
    {
        super(name);
        TAG = name;
    }

    /**
     * EventHandlerCallback class to process the EventCenter events posted to
     * the looper
     *
     */
    private class EventHandlerCallback implements Handler.Callback
    {

        /**
         * Returns true for any non-null obj, even when what is not MY_EVENT or obj is not an
         * OMEvent; only a null obj returns false and falls through to the Handler's own
         * handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean result = false;

            if (msg.obj == null)
            {
                Log.i(TAG, "received null StateMachineEvent");
            }
            else
            {
                // get the event
                OMEvent evt = null;
                // A non-OMEvent object leaves evt null, and processEvent then skips it.
                if (msg.obj instanceof OMEvent)
                {
                    evt = (OMEvent) msg.obj;
                }
                else
                {
                    Log.e(TAG, "received unidentified Event object");
                }

                switch (msg.what)
                {
                    case MY_EVENT:
                        processEvent(evt);
                        break;

                    default:
                        break;
                }

                result = true;
            }

            return result;
        }
    }

    private void processEvent(OMEvent evt)
    {
        if (evt != null)
        {
            onEvent(evt);
        }
    }

    /**
     * Repeat calls while running do nothing. Once the thread has ended, Thread.start throws
     * IllegalThreadStateException, so a stopped tracker cannot be started again.
     */
    @Override
    public void start()
    {
        if (!super.isAlive())
        {
            Log.i(TAG, String.format("%s started...", getName()));
            super.start();
            waitTillReady();
        }
    }

    /**
     * getLooper blocks until the new thread has prepared its looper, so the handler exists before
     * start returns.
     */
    private synchronized void waitTillReady()
    {
        mEventHandler = new Handler(this.getLooper(), new EventHandlerCallback());
    }

    /**
     * After this, mEventHandler is null and postEvent logs an error and returns false.
     */
    private void destroyLooper()
    {
        synchronized (this)
        {
            // 1. stop and clean handler
            if (mEventHandler == null)
                return;
            mEventHandler.getLooper().quit();
            mEventHandler.removeMessages(MY_EVENT);
            mEventHandler = null;
        }
    }

    public void shutdown()
    {
        if (super.isAlive())
        {
            destroyLooper();
            Log.i(TAG, String.format("%s exited...", getName()));
        }
    }

    /**
     * A delay of zero or less sends at once. Returns false when there is no handler or the queue
     * refuses the message.
     */
    synchronized boolean _postEvent(OMEvent evt, long delayMillis)
    {
        boolean sent = false;
        if(mEventHandler == null)
            Log.e(TAG, "posting event on handler that does not exist");
        else
        {
            Message msg = Message.obtain(mEventHandler, MY_EVENT, evt);
            // post to handler
            sent = (delayMillis > 0) ? mEventHandler.sendMessageDelayed(msg, delayMillis) : mEventHandler.sendMessage(msg);
        }
        
        return sent;
    }

    public boolean postEvent(OMEvent evt)
    {
        return _postEvent(evt, 0);
    }

    public boolean postEvent(OMEvent evt, long delayMillis)
    {
        return _postEvent(evt, delayMillis);
    }

    /**
     * derived classes implement the retrieved EventCenter events
     *
     * @param evt - Event posted to EventCenter and received by Event receiver
     */
    protected abstract void onEvent(OMEvent evt);
}
