package com.evtavia.rtn;

import android.content.Context;

import com.sollevel.conn.ConnMgrStatusNotification;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMRtnRequestEvent;
import com.sollevel.events.OMRtnResponseEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Log;
import com.sollevel.util.iPassThread;

/**
 * Process-wide driver of RTN. Started by the client initializer after provisioning, it makes sure
 * the RTN key exchanger runs, hands each RTN request event and each Wi-Fi connection's progress (as its
 * connection-manager code) to an RTNHelper, and broadcasts every server reply as an OMRtnResponseEvent.
 */
public class RTNManager implements RTNHelper.ResponseCallback {
	private static final String TAG = "OM.RTNManager";
	private static RTNManager mInstance;

	private final Context mContext;
	private final RTNHelper mRTNHelper;

	private RTNManager(Context context) {
		mContext = context;
		EcdhKeyExchanger.getInstance(context);
		mRTNHelper = new RTNHelper(context, this);
		EventCenter.getInstance().subscribe(OMRtnRequestEvent.class, new RtnRequestReceiver());
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, new ConnectionProgressReceiver());
	}

	public static synchronized RTNManager getInstance(Context context) {
		if (mInstance == null)
			mInstance = new RTNManager(context);
		return mInstance;
	}

	@Override
	public void updateResponse(RTNParams rtnParams, RTNResponse rtnResponse) {
		rtnResponse.mEventID = rtnParams.eventId;
		rtnResponse.mUniqueSID = rtnParams.mUniqueSID;
		EventCenter.getInstance().broadcast(new OMRtnResponseEvent(rtnResponse.clone()));
	}

	/**
	 * Fills the message parameters of one request from the event, the stored client id and the RTN
	 * configuration.
	 */
	RTNParams createParams(OMRtnRequestEvent event) {
		Config config = Config.getInstance(mContext);
		RTNParams params = new RTNParams(mContext);
		params.eventId = event.getEventID();
		params.mFailureCode = event.getRtnErrorCode();
		params.setAuthData(event.getUsername(), event.getPassword());
		String dialerId = ApplicationPrefs.getInstance(mContext).getClientID();
		params.mDialerID = dialerId != null ? dialerId : "";
		params.mHostnameSuffix = config.getRTNHostNameSuffix();
		params.mRTNDNSResponseTimeout = config.getRTNDNSResponseTimeout();
		params.mClientPlatform = "Android";
		return params;
	}

	private void process(OMRtnRequestEvent event) {
		Log.i(TAG, "RTN request, event id ", String.valueOf(event.getEventID()));
		mRTNHelper.rtnMessageProcessor(createParams(event), new RTNResponse());
	}

	/**
	 * The connection-manager code (ConnMgrStatusNotification) that RTNHelper takes for a Wi-Fi
	 * connection status, or -1 for a status that RTN does not report.
	 */
	private static int rtnEventId(OMConnectionProgressEvent event) {
		switch (event.getStatus()) {
		case RECEIVED_IP:
			return ConnMgrStatusNotification.RECEIVED_IP_ADDRESS;
		case ASSOCIATION_FAILED:
			return ConnMgrStatusNotification.ASSOCIATION_FAILED;
		case IP_CONFIG_FAILED:
			return ConnMgrStatusNotification.FAILED_TO_OBTAIN_IP_ADDRESS;
		case LOGIN_FAILED:
			return ConnMgrStatusNotification.AUTHENTICATION_FAILED;
		case CONNECTED:
			return ConnMgrStatusNotification.CONNECTED_TO_INTERNET;
		default:
			return -1;
		}
	}

	private class RtnRequestReceiver extends OMEventReceiver<OMRtnRequestEvent> {
		@Override
		public void onEvent(final OMRtnRequestEvent event) {
			if (event == null)
				return;
			// The DNS messages block, so they never run on the thread that delivers events.
			new iPassThread(new Runnable() {
				public void run() {
					process(event);
				}
			}, "OM.RTNRequest").start();
		}
	}

	private class ConnectionProgressReceiver extends OMEventReceiver<OMConnectionProgressEvent> {
		@Override
		public void onEvent(OMConnectionProgressEvent event) {
			if (event == null || !(event.getNetwork() instanceof WiFiNetwork) || rtnEventId(event) < 0
					|| Config.getInstance(mContext).getIsRTNDisabled())
				return;
			final WiFiNetwork network = (WiFiNetwork) event.getNetwork();
			final OMRtnRequestEvent request = new OMRtnRequestEvent(rtnEventId(event), event.getStatusCode(), "", "", false,
					event.getAccumulator());
			new iPassThread(new Runnable() {
				public void run() {
					RTNParams params = createParams(request);
					params.mSsid = network.mSsid;
					params.mAccessPointMAC = network.mBssid;
					Log.i(TAG, "RTN connection event id ", String.valueOf(params.eventId));
					mRTNHelper.rtnMessageProcessor(params, new RTNResponse());
				}
			}, "OM.RTNConnection").start();
		}
	}
}
