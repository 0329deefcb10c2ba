/*
 * Converts supplicant state broadcasts into OMWiFiSupplicantStateEvent objects. Only
 * SUPPLICANT_STATE_CHANGED_ACTION intents with a non-null new state pass. The state is mapped
 * through OSUtil and paired with the intent's supplicant error code.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.sollevel.constants.EnumSupplicantState;
import com.sollevel.events.wifi.OMWiFiSupplicantStateEvent;
import com.sollevel.util.Log;

class OSWifiSupplicantStateReceiver extends OSEventReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	super.onReceive(context, intent);
    		
    	if (intent != null)
    	{
            String action = intent.getAction();
            if (action != null && action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
            {
                onSupplicantStateChange(intent);
            }
    	}
    }

    private void onSupplicantStateChange(Intent intent)
    {
        if (intent != null)
        {
            SupplicantState state = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // An intent without a SupplicantState extra is dropped without any event.
            if (state != null)
            {
                Log.i("OM.OSEventReceiver", "onSupplicantStateChange: ", state.toString());
                // When the intent has no error extra, the event gets -1.
                int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

                // A state OSUtil does not list comes back as UNINITIALIZED.
                EnumSupplicantState supplicantState = OSUtil.getSupplicantState(state);
                OMWiFiSupplicantStateEvent supplicantEvent = new OMWiFiSupplicantStateEvent(supplicantError, supplicantState);
                broadcastEvent(supplicantEvent);
            }
        }
    }
}
