/*
 * Turns a device-shutdown broadcast into an OMShutdownEvent after the base receiver has handled
 * the intent. A null intent or another action broadcasts nothing.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;

import com.sollevel.events.OMShutdownEvent;

/**
 * Device shutdown: broadcast as OMShutdownEvent.
 */
class OSShutdownReceiver extends OSEventReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        if (intent != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
            broadcastEvent(new OMShutdownEvent());
    }
}
