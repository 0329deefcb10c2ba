package com.sollevel.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/*
 * Thread with an event queue: postEvent queues an event, onEvent handles it on this thread
 */
public abstract class iPassHandlerThread extends HandlerThread {

    private Handler mHandler;

    public iPassHandlerThread(String name) {
        super(name);
    }

    /*
     * event handled by the thread
     */
    public static abstract class AbstractEvent {
        private final String mName;

        public AbstractEvent(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    protected abstract void onEvent(AbstractEvent event);

    /*
     * queues the event; false when the thread is not running
     */
    public synchronized boolean postEvent(AbstractEvent event) {
        if (mHandler == null) {
            if (getLooper() == null) return false;
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onEvent((AbstractEvent) msg.obj);
                }
            };
        }
        return mHandler.sendMessage(mHandler.obtainMessage(0, event));
    }

    public void shutdown() {
        quit();
    }
}
