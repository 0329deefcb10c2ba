/*
 * Decides what follows a network's Themis status lookup before login. If the payload's network
 * already knows its status, the decision is made on entry. Otherwise the state subscribes to
 * status-result events and decides when one arrives. A network that needs no authentication is
 * reported as a false positive and routed to the walled-garden flow with a WalledGardenEvent.
 * Every other case, including a failed lookup or a timeout, posts a LoginEvent built from the
 * entry payload.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.LoginEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMFalsePositiveEvent;
import com.sollevel.events.OMFindThemisStatusResultEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;

public class WaitForThemisStatusState extends ConnectionState {
    FindThemisStatusResultEventHandler mThemisStatusResultEventHandler = new FindThemisStatusResultEventHandler();
    private WiFiNetwork mClonedNetwork;

    public WaitForThemisStatusState(ConnectionManagerSM owner) {
        super("WaitForThemisStatusState", owner);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        LoginPayload payload = (LoginPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        // The clone is taken on entry so that onTimeout still has the network as it was when the
        // wait began.
        mClonedNetwork = network.clone();
        if (network.isThemisStatusKnown()) {
            handleThemisStatusFound(network);
        } else {
            // Subscribed only when the status is unknown, because in the other case the decision
            // has already been made.
            EventCenter.getInstance().subscribe(OMFindThemisStatusResultEvent.class,
                    mThemisStatusResultEventHandler);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        EventCenter.getInstance().unsubscribe(mThemisStatusResultEventHandler);
    }

    /**
     * Copies mode, credentials, AmIOn result, pre-auth probe response and the DS-login flag from
     * the entry payload, takes the network from the caller, and passes the accumulator on to the
     * next state.
     */
    private void proceedToLogin(WiFiNetwork iNetwork) {
        LoginPayload payload = (LoginPayload) super.getPayload();
        LoginEvent loginEvent = new LoginEvent(payload.getConnectionMode(), iNetwork, payload.getCredentials(),
                payload.getAmIOnResult(), payload.getPreAuthProbeResponse());
        loginEvent.setAccumulator(mAccumulator);
        loginEvent.setDSLoginAfterAmIon(payload.isDSLoginAfterAmIon());

        super.postEvent(loginEvent);
    }

    /**
     * Called by both the event receiver and onTimeout. A failed lookup does not stop the
     * connection; the code simply goes on to login.
     */
    public void handleStatusFound(WiFiNetwork iNetwork, boolean isThemisStatusFound) {
        if (isThemisStatusFound) {
            Log.i(TAG, "Successfully determined Themis status... ");
            handleThemisStatusFound(iNetwork);
        } else {
            Log.i(TAG, "Failed to determine Themis status... continuing, logging in...");
            proceedToLogin(iNetwork);
        }
    }

    private void handleThemisStatusFound(WiFiNetwork iNetwork)
    {
        LoginPayload payload = (LoginPayload) super.getPayload();
        // For example, if the status result says the network needs no authentication, it
        // broadcasts OMFalsePositiveEvent with that network's SSID and BSSID and then posts a
        // WalledGardenEvent instead of logging in.
        if(!iNetwork.requiresAuthentication())
        {
            Log.i(TAG,"Moving to walled garden state as Themis says network is false positive.");
            EventCenter.getInstance().broadcast(new OMFalsePositiveEvent(iNetwork.mSsid, iNetwork.mBssid));
            WalledGardenEvent walledGardenEvent = new WalledGardenEvent(payload.getConnectionMode(), iNetwork);
            walledGardenEvent.setAccumulator(mAccumulator);
            super.postEvent(walledGardenEvent);
        }
        else
        {
            proceedToLogin(iNetwork);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        Log.i(TAG, "Timeout occurred while waiting for Themis status... Checking status with NetworkService");
        // A timeout is handled as a failed lookup, so it goes straight to login with the cloned
        // network.
        handleStatusFound(mClonedNetwork, false);
    }

    private class FindThemisStatusResultEventHandler extends
            OMEventReceiver<OMFindThemisStatusResultEvent> {
        public void onEvent(OMFindThemisStatusResultEvent event) {
            handleStatusFound(event.getNetwork(), event.isThemisStatusFound());
        }
    }
}
