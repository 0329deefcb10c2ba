/*
 * Checks whether the Wi-Fi network being probed gives real internet access, or whether a login
 * page is in the way. On entry it records IP and DHCP details into the state's accumulator. On SDK
 * 21 and later it then asks for a Wi-Fi transport and waits until that transport is available,
 * either at once or through an OMTransportAvailableEvent. Then it sends one HTTP request to the
 * first configured AmIOn entry. The HTTP callback sorts the reply: a redirect, or a 200 body that
 * lacks the expected text, posts a StartLoginEvent, and every other result posts a
 * DisassociateEvent. On exit it stamps an end time and drops its event subscription.
 */
package com.sollevel.themis.probe.states;

import android.net.Network;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.ActiveTransportNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.wlan.OMDhcpInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMTransportAvailableEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.themis.probe.events.DisassociateEvent;
import com.sollevel.themis.probe.events.StartLoginEvent;
import com.sollevel.themis.probe.payload.ProbePayload;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class AmIOnState extends AbstractState implements HttpCallBack
{
    /**
     * Passed to the superclass constructor as this state's name.
     */
    public static final String CLASSNAME = "themis.probe.AmIOnState";
    private OMHttpClient mHttpClient;
    private AmIOnEntry mAmIOnEntry;
    /**
     * Holds the trace of the single AmIOn request; it stays null until startAmIOn runs, which
     * recordAmIOnEnd checks for.
     */
    private OMAccumulator mAmIonTraceAccumulator;

    /**
     * Set once the request has been started, so that a later transport event or the direct
     * AVAILABLE path does not send a second request; onEnter clears it each time the state is
     * entered.
     */
    private boolean mIsTransportAvailable;
    private NetworkTransportHelper mTransportHelper;
    private TransportAvailableReceiver mTransportAvailableReceiver;

    public AmIOnState(StateMachine parent)
    {
        super(CLASSNAME, parent);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        recordDHCPInfo();
        mIsTransportAvailable = false;
        if (DeviceInfo.getAndroidSdkVersion() >= 21) {
            // The receiver is subscribed before requestNetwork so that an availability event
            // posted in reply to that request is not missed.
            registerTransportReceivers();
            mTransportHelper = NetworkTransportHelper.getInstance(super.mAppContext);
            if (mTransportHelper != null) {
                NetworkTransportHelper.NetworkTransportStatusCode networkStatus = mTransportHelper.
                        requestNetwork(EnumTransportNetwork.TRANSPORT_NETWORK_WIFI);
                // When the helper reports the Wi-Fi transport as already available, the request
                // starts here; otherwise the receiver starts it when the event arrives.
                if (networkStatus == NetworkTransportHelper.NetworkTransportStatusCode.AVAILABLE) {
                    // The receiver may already have fired during requestNetwork and set the flag,
                    // in which case the request is not sent again.
                    if (!mIsTransportAvailable) {
                        mIsTransportAvailable = true;
                        startAmIOn();
                    }
                } else {
                    Log.i(TAG, "Request network transport to Wi-Fi");
                }
            }
        } else {
            // Below SDK 21 no transport is requested and nothing is subscribed, so the check
            // starts at once.
            startAmIOn();
        }
    }

    /**
     * Reads the client IP and the DHCP DNS, server and gateway values from the Wi-Fi state machine
     * and stores them in the probing accumulator.
     */
    private void recordDHCPInfo() {
        WifiStateMachine wifiSM = ConnectionManagerSM.getInstance(super.mAppContext).getWifiSM();
        String clienIP = wifiSM.getIpAddress();

        OMDhcpInfo dhcpInfo = wifiSM.getDhcpInfo();
        String dns1 = dhcpInfo.getDns1();
        String dns2 = dhcpInfo.getDns2();
        String dhcp = dhcpInfo.getServerAddress();
        String gateway = dhcpInfo.getGateway();

        //Client IP Address
        OMAccumulator probingAccumulator = super.getAccumulator();
        probingAccumulator.addLeafAccumulator(new OMLeafAccumulator("clientIPAddress",clienIP));
        // The timestamp is the moment of recording, not the time the lease was obtained.
        probingAccumulator.addLeafAccumulator(new OMLeafAccumulator("dhcpAcquiredMillis",Long.toString(System.currentTimeMillis())));

        //DHCP Info stats
        OMAccumulator acc = new OMAccumulator("DHCPInfo");
        acc.addLeafAccumulator(new OMLeafAccumulator("NIC", clienIP));
        acc.addLeafAccumulator(new OMLeafAccumulator("DNS1", dns1));
        acc.addLeafAccumulator(new OMLeafAccumulator("DNS2", dns2));
        acc.addLeafAccumulator(new OMLeafAccumulator("DHCP", dhcp));
        acc.addLeafAccumulator(new OMLeafAccumulator("Gateway", gateway));
        // The DHCP values sit as a nested "DHCPInfo" group rather than as flat leaves.
        probingAccumulator.addAccumulator(acc);
    }

    /**
     * Stamps the start time and opens the trace accumulator, then builds a client with HTML
     * redirects allowed and sends the request; the result comes back through
     * httpInterfaceCallback.
     */
    private void startAmIOn() {
        super.getAccumulator().addLeafAccumulator(new OMLeafAccumulator("AmIOnStartMillis", Long.toString(System.currentTimeMillis())));
        mAmIonTraceAccumulator =  new OMAccumulator("AmIOnTrace");
        recordAMIonStart(mAmIonTraceAccumulator, System.currentTimeMillis());
        // Only the first configured entry is used; it supplies the user agent, the URL and the
        // expected response text.
        List<AmIOnEntry> amIOnList = Config.getInstance(super.mAppContext).getAmIOnList(); 
        if (amIOnList.size() > 0)
            mAmIOnEntry = amIOnList.get(0);

        mHttpClient = new OMHttpClient((HttpCallBack)this,mAmIOnEntry.getUserAgent());
        mHttpClient.setAllowHtmlRedirect(true);
        UserRequest request = new UserRequest(1, mAmIOnEntry.getUrl(), 
                             0,
                             "", 0, false);
        mHttpClient.sendHttpRequest(request);
    }

    /**
     * Called from the HTTP callback; it reads the status and body from mHttpClient, so it depends
     * on the client that startAmIOn created.
     */
    private void processResponse(UserRequest request)
    {
        int statusCode = mHttpClient.getStatusCode();
        ProbePayload probePayload = (ProbePayload) super.getPayload();
        // The trace is written before branching, so every outcome is recorded. The proxy and
        // redirect flags are passed as fixed values, not read from the client.
        recordAmIOnEnd(request.getRequestUrl(),
                mHttpClient.getUserAgent(),
                mHttpClient.getResponseData(),
                statusCode,
                false,
                true, System.currentTimeMillis() ,
                mAmIonTraceAccumulator);

        WiFiNetwork wiFiNetwork = probePayload.getProbingNetwork();
        switch (statusCode)
        {
            // A 301 or 302 is taken as a sign of a login page, so the login flow starts with the
            // raw response.
            case HttpURLConnection.HTTP_MOVED_PERM: // 301
            case HttpURLConnection.HTTP_MOVED_TEMP: // 302
                postLoginEvent(wiFiNetwork, probePayload.getAuthMethod(), mHttpClient.getHttpResponse(request), mAmIOnEntry);
                break;

            case HttpURLConnection.HTTP_OK: // 200
                String response = mHttpClient.getResponseData();
                if (!StringUtil.isNullOrEmpty(response))
                {
                    // This is a plain substring test. If the expected text is "Success", a body of
                    // "<html>Success</html>" counts as online and leads to disassociate, while a
                    // portal page without that text starts the login flow.
                    if (response.contains(mAmIOnEntry.getResponse()))
                    {
                       Log.i(TAG, "Connected to internet");
                       disassociate();
                    }
                    else
                       postLoginEvent(wiFiNetwork, probePayload.getAuthMethod(), mHttpClient.getHttpResponse(request), mAmIOnEntry);
                }
                else
                    disassociate();
                break;

            // Any other status, for example 404 or 500, ends the probe of this network.
            default :
                disassociate();
                break;
        }
    }

    private void postLoginEvent(WiFiNetwork network, EnumAuthenticationMethod amethod,
            HttpResponse httpResponse, AmIOnEntry amIOnEntry)
    {
        // The AmIOn URL and the expected text travel with the response, so the login state can use
        // them.
        AmIOnResult amIOnResult = new AmIOnResult(amIOnEntry.getUrl(), amIOnEntry.getResponse(), httpResponse);
        StartLoginEvent loginEvent = new StartLoginEvent(network, amethod, httpResponse, amIOnResult);
        // Attaching the accumulator lets the next state add to the same probe record.
        loginEvent.setAccumulator(super.getAccumulator()); // propagate accumulator
        super.postEvent(loginEvent);
    }

    @Override
    public void onExit()
    {
        super.onExit();
        // The end time is stamped on every exit, whatever the outcome.
        super.getAccumulator().addLeafAccumulator(new OMLeafAccumulator("AmIOnEndMillis", Long.toString(System.currentTimeMillis())));
        // Uses the same SDK check as onEnter, so the unsubscribe happens only when a receiver was
        // subscribed.
        if (DeviceInfo.getAndroidSdkVersion() >= 21) {
            unregisterTransportReceivers();
        }
    }

    @Override
    public void httpInterfaceCallback(UserRequest userReq)
    {
        processResponse(userReq);
    }

    /**
     * Posts a DisassociateEvent for the probing network and auth method from the payload, carrying
     * the shared accumulator.
     */
    private void disassociate()
    {
        ProbePayload payload = (ProbePayload) super.getPayload();

        DisassociateEvent disassociateEvent = new DisassociateEvent(payload.getProbingNetwork(),
                                                                    payload.getAuthMethod(),
                                                                    false);
        disassociateEvent.setAccumulator(super.getAccumulator()); // propagate accumulator
        super.postEvent(disassociateEvent);
    }

    private void registerTransportReceivers() {
        mTransportAvailableReceiver = new TransportAvailableReceiver();
        EventCenter.getInstance().subscribe(OMTransportAvailableEvent.class, mTransportAvailableReceiver);
    }

    /**
     * Starts the request on the first valid transport event; later events are ignored once the
     * flag is set.
     */
    private class TransportAvailableReceiver extends OMEventReceiver<OMTransportAvailableEvent>
    {
    
        @Override
        public void onEvent(OMTransportAvailableEvent event)
        {
            if (event != null && !mIsTransportAvailable) {
                ActiveTransportNetwork activeTransport = event.getTransportNetwork();
                if (activeTransport != null) {
                    Network network = activeTransport.getNetwork();
                    Log.i(TAG, "onAvailable:", network);
                    // The request is sent before the flag is set; events without an active
                    // transport are only logged and leave the state waiting.
                    startAmIOn();
                    mIsTransportAvailable = true;
                } else {
                    Log.e(TAG, "invalid active transport");
                }
            }
        }
    }

    private void unregisterTransportReceivers() {
        EventCenter.getInstance().unsubscribe(mTransportAvailableReceiver);
        // The field is cleared so that a later entry subscribes a new receiver.
        mTransportAvailableReceiver = null;
    }

    /**
     * Fills the trace accumulator with request and response details, then adds it to the state's
     * accumulators, so it appears once for each completed request.
     */
    private void recordAmIOnEnd(String url, String userAgent, String responseData, int statusCode, boolean proxyUsed, boolean manualRedirect,
            long traceEndMillis, OMAccumulator amIOnAccumulator)
    {
        if (amIOnAccumulator != null) {
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("URL", url));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("UserAgent", userAgent));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("ResponseData", responseData));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("StatusCode", String.valueOf(statusCode)));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("ProxyUsed", String.valueOf(proxyUsed)));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("manualRedirect", String.valueOf(manualRedirect)));
            amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("traceEndMillis", String.valueOf(traceEndMillis)));
            super.addAccumulator(amIOnAccumulator);
        }
    }
 
    private void recordAMIonStart(OMAccumulator amIOnAccumulator, long traceStartMillis) {
        // Only the start time is known when the request begins; the remaining fields are added by
        // recordAmIOnEnd.
        amIOnAccumulator.addLeafAccumulator(new OMLeafAccumulator("traceStartMillis", String.valueOf(traceStartMillis)));
    }
}
