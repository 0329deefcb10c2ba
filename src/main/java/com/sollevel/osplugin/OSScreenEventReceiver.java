/*
 * Reports screen changes as an OMScreenEvent once the base receiver has handled the intent.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;

import com.sollevel.events.OMScreenEvent;

/**
 * Screen on and off: broadcast as OMScreenEvent.
 */
class OSScreenEventReceiver extends OSEventReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        // Any non-null action is broadcast, not only screen on and off. The flag is true only for
        // screen-on, so screen-off and any other action both give false.
        if (intent != null && intent.getAction() != null)
            broadcastEvent(new OMScreenEvent(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
    }
}
