/*
 * Brings up the app's client services once a provision completes successfully, and listens for
 * those events through a ProvisionReceiver registered in the constructor. The first successful
 * event creates the SQM, RTN, ACA migration, network list, CM policy, Demeter and DS singletons,
 * guarded by mIsInitialized. Every successful event also decides whether to register the SQM
 * receiver from the activation state, and reloads the VPN config to switch the VPN manager on or
 * off. onSuspendState and onResumeState toggle the SQM receiver. The two-argument getInstance must
 * run before the no-argument one, which throws until then.
 */
package com.sollevel.update;

import android.content.Context;

import com.evtavia.rtn.RTNManager;
import com.sollevel.aca.AcaMigrationManager;
import com.sollevel.auth.devicescape.DSHelper;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.data.VpnConfig;
import com.sollevel.demeter.DemeterManager;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.jsonlog.JsonLogManager;
import com.sollevel.net.vpn.VpnManager;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.sqm.SQMClientHelper;
import com.sollevel.sqm.SQMConnectionHelper;
import com.sollevel.sqm.SQMHelper;
import com.sollevel.uicallbacks.ICMPolicyAlertCallback;
import com.sollevel.update.ProvisionManager.ProvisionOperationState;
import com.sollevel.update.ProvisionManager.ProvisionResult;
import com.sollevel.util.DeviceEventLog;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

public class ClientInitializer extends OMObject {
	/**
	 * Single shared instance, created by the two-argument getInstance and not reset anywhere in
	 * this class.
	 */
	private static ClientInitializer mInitializer;
	private Context mContext;
	private String TAG = "OM.ClientInitializer";
	private ProvisionReceiver mProvisionReceiver = new ProvisionReceiver();
	private SQMClientHelper mSQMClientHelper;
	private RTNManager mRTNManager = null;
	/**
	 * Guards the one-time setup block in activate; uninitialize clears it, so a later activate
	 * would run that block again.
	 */
	boolean mIsInitialized = false;
	private CMPolicyManager mCMPolicyManager;
	private ICMPolicyAlertCallback mCMPolicyAlertCallback;
	private JsonLogManager mJsonLogManager;

	/**
	 * Registers for provisioning events during construction, so callbacks can arrive as soon as
	 * the instance exists.
	 */
	private ClientInitializer(Context applicationContext,
			ICMPolicyAlertCallback callback) {
		mContext = applicationContext;
		mProvisionReceiver.register(this);
		mCMPolicyAlertCallback = callback;
		mJsonLogManager = new JsonLogManager(mContext);
	}

	/**
	 * Only the first call uses its arguments; later calls return the existing instance and ignore
	 * the context and callback passed in.
	 */
	public static ClientInitializer getInstance(Context context,
			ICMPolicyAlertCallback callback) {
		if (mInitializer == null)
			mInitializer = new ClientInitializer(context, callback);
		return mInitializer;
	}

	public static ClientInitializer getInstance() throws Exception {
		if (mInitializer == null)
			throw new Exception("ClientInitializer is not initialized");
		return mInitializer;
	}

	/**
	 * Activates only for PROVISION_COMPLETED with SUCCESS. Start-up provisions skip the
	 * device-event log entry but still activate, and the superclass hook runs afterwards in every
	 * case.
	 */
	@Override
	public void onProvisionCallback(OMProvisionEvent provisionEvent) {
				
		ProvisionOperationState operationState = provisionEvent
				.getOperationState();
		ProvisionResult result = provisionEvent.getResult();
		
		if (isProvisionSuccessful(operationState, result)) {
			if(!provisionEvent.isStartUp()){
				String profileId = StringUtil.null2Empty(Config.getInstance(mContext).getProfileID());
				String profileVersion= StringUtil.null2Empty(Config.getInstance(mContext).getProfileVersion());
				DeviceEventLog.log(TAG, "Provision Completed. ProfileId :  ", profileId, " Profile Version : ", profileVersion);
			}
			activate();
		}
		super.onProvisionCallback(provisionEvent);

	}

	/**
	 * One part runs only on the first successful provision, creating service singletons; the rest
	 * runs on every call, so a newly provisioned profile can switch the SQM receiver and the VPN
	 * on or off.
	 */
	private void activate() {
		int state = ApplicationPrefs.getInstance(mContext).getAppActivatedState();
		// Any activation state other than 2 counts as not activated.
		boolean isActivated = (state == 2)? true : false;

		if (!mIsInitialized) {
			Log.i(TAG, "activate");

			/*
			 * Set up the SQM client helper once.
			 */
			if (mSQMClientHelper == null)
				mSQMClientHelper = new SQMClientHelper(mContext);
				
			// These getInstance calls run for their side effect of creating the singletons with
			// this context before other code needs them.
			SQMConnectionHelper.getInstance(mContext);
			SQMHelper.getInstance(mContext);
			mRTNManager = RTNManager.getInstance(mContext);

			/*
			 * Start ACA migration
			 */
			AcaMigrationManager.getInstance(mContext);
			/*
			 * Load IPass network list
			 */
			IpassNwListStore.getInstance(mContext).initialize();
			/*
			 * Initialize CM Policy Management here
			 */
			mCMPolicyManager = CMPolicyManager.getInstance();
			// The CM policy manager receives the alert callback that was supplied to the first
			// getInstance call.
			mCMPolicyManager
					.initialize(mContext, mCMPolicyAlertCallback);
			DemeterManager.getInstance(mContext).initialize(false);
			DSHelper.getInstance(mContext);
			// The flag is set last, so if any call above throws, it stays false and the next
			// activate retries the whole block.
			mIsInitialized = true;
		}

		/*
		 * SQM data is sent only while the activation state is 'Activated' (2).
		 */
		Log.i(TAG, String.format("sendSQM=%s", isActivated));
		Log.i(TAG, "SDK version:", Util.getSDKVersion());
		// Nothing here unregisters the receiver, so a receiver registered by an earlier call stays
		// registered when the state is no longer 2.
		if (isActivated){
			SQMHelper.getInstance(mContext).initReceiver();
		}

		// Initialize VPN manager
		Config cfg = Config.getInstance(mContext);
		// Reloads the VPN config first, so the setting from the freshly provisioned profile is the
		// one read below.
		cfg.loadVpnConfig();
		VpnConfig vpnConfig = Config.getInstance(mContext).getVpnConfig();
		if (vpnConfig != null) {
			VpnManager vpnManager = VpnManager.getInstance();
			// If there is no VPN manager instance, the VPN step is skipped without error.
			if (vpnManager != null) {
				if (vpnConfig.isFeatureEnabled()) {
					vpnManager.initialize(mContext);
				} else {
					vpnManager.uninitialize();
				}
			}
		}
	}

	public void onSuspendState() {
		SQMHelper.getInstance(mContext).uninitReceiver();
	}

	/**
	 * Registers the SQM receiver without checking the activation state, unlike activate.
	 */
	public void onResumeState() {
		SQMHelper.getInstance(mContext).initReceiver();
	}

	/**
	 * Only unregisters the constructor's receiver and clears the flag; the services created in
	 * activate keep running.
	 */
	@SuppressWarnings("unused")
	private void uninitialize() {
		mProvisionReceiver.unregister();
		mIsInitialized = false;
	}
}
