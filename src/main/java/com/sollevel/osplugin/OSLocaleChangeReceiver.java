/*
 * Turns a locale-change broadcast into an OMLocaleEvent after the base receiver has handled the
 * intent. A null intent or any other action broadcasts nothing.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;

import com.sollevel.events.OMLocaleEvent;

/**
 * Locale changes: broadcast as OMLocaleEvent.
 */
class OSLocaleChangeReceiver extends OSEventReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()))
            broadcastEvent(new OMLocaleEvent());
    }
}
