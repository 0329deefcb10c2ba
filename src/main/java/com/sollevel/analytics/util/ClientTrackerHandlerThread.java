package com.sollevel.analytics.util;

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
public abstract class ClientTrackerHandlerThread extends HandlerThread 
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
     * TAG is static, so every subclass logs under the name of the last thread constructed; it is
     * separate from the TAG in TrackerHandlerThread.
     */
    public ClientTrackerHandlerThread(String name)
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
         * Any message with a non-null obj is reported handled, whatever its what or type; a null
         * obj returns false so the Handler's own handleMessage runs.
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
                // Non-OMEvent objects are logged and passed on as null, which processEvent drops.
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
                    case ClientTrackerHandlerThread.MY_EVENT:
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
     * Starting again while alive is a no-op; a thread that has already ended cannot be started
     * again, and Thread.start throws.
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
     * getLooper waits for the thread to prepare its looper, so mEventHandler is set before start
     * returns.
     */
    private synchronized void waitTillReady()
    {
        mEventHandler = new Handler(this.getLooper(), new EventHandlerCallback());
    }
    
    /**
     * Later posts find no handler, log an error and return false.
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
     * Delays of zero or less post immediately; false means there is no handler or the message was
     * rejected.
     */
    synchronized boolean _postEvent(OMEvent evt, long delayMillis) 
    {
        boolean sent = false;
        if(mEventHandler== null)
        {
            Log.e(TAG, "posting event on handler that does not exist");
        } 
        else
        {
            // create Message
            Message msg = Message.obtain(mEventHandler, MY_EVENT,evt);
            
            // post to handler
            sent = (delayMillis > 0) ? 
                mEventHandler.sendMessageDelayed(msg, delayMillis) : 
                mEventHandler.sendMessage(msg);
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
