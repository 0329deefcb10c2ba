/*
 * Extends the generic lookup so that a 302 response without GIS tags follows its redirect URL and
 * continues the lookup there. A 302 with no redirect URL is reported as failure 17302, and
 * responses with any other status are left to the superclass.
 */
package com.sollevel.auth.gc.states;

import com.sollevel.auth.gis.states.LookupState;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.StringUtil;

import java.net.HttpURLConnection;

/**
 * GCLookupState provides support for handling GC Lookup specific event payloads
 */
public class GCLookupState extends LookupState {

    public GCLookupState(StateMachine owner) {

        super("GCLookupState", owner);
    }

    @Override
    protected void handleNoGisTags(HttpResponse hr) {

        final int responseCode = hr.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            // Increments the redirect counter inherited from LookupState before the redirect URL
            // is resolved.
            mCurrentRedirectCount++;
            
            GisUtil gisUtil = new GisUtil(TAG);
            String redirectUrl = gisUtil.getRedirectURL(hr);
            if (StringUtil.isNullOrEmpty(redirectUrl)) {
                Log.logDiagInfoEx(TAG, "Error: 302 Location header not found");
                notifyLookupFailure(17302);
            } else {
                // Continue the lookup at the redirected URL.
                super.continueLookup(redirectUrl);
            }
        } else {

            // Only a 302 is handled here; any other status code gets the superclass's no-tag
            // handling.
            super.handleNoGisTags(hr);
        }
    }
}
