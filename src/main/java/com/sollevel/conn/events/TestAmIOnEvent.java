/*
 * Asks for an AmIOn test against a list of entries for a given mode and network. A retry flag is
 * given at construction, and a timeout and an auto-redirect flag can be added afterwards; all of
 * them are kept on a TestAmIOnPayload.
 */
package com.sollevel.conn.events;

import com.sollevel.cmpolicy.TimeoutPolicy;
import com.sollevel.conn.payload.TestAmIOnPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.util.AmIOnEntry;

import java.util.List;

/**
 * Event posted to trigger an AmIOn test
 *
 */
public class TestAmIOnEvent extends ConnectivityEvent
{
	public TestAmIOnEvent(List<AmIOnEntry> amIOnUrlList, EnumConnectionMode connectionMode, WiFiNetwork network)
	{
		// Delegates with retry set to false, so a first attempt needs no flag.
		this(amIOnUrlList, connectionMode, network, false);
	}
    public TestAmIOnEvent(List<AmIOnEntry> amIOnUrlList, EnumConnectionMode connectionMode, WiFiNetwork network, boolean retry)
    {
        super("TestAmIOnEvent");
        mPayload = new TestAmIOnPayload(amIOnUrlList, connectionMode, network, retry);
    }

	/**
	 * The timeout and auto-redirect setters both cast mPayload, relying on the constructor having
	 * stored a TestAmIOnPayload.
	 */
	public void setTimeoutPolicy(TimeoutPolicy.Timeout to){
	    TestAmIOnPayload amIOnPayload = (TestAmIOnPayload) mPayload;
        amIOnPayload.setTimeout(to);
    }

	public void setAutoRedirectEnabled(boolean autoRedirectEnabled){
        TestAmIOnPayload amIOnPayload = (TestAmIOnPayload) mPayload;
        amIOnPayload.setAutoRedirectEnabled(autoRedirectEnabled);
    }

}
