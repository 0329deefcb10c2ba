/*
 * Listens to connection progress events and turns Wi-Fi state changes into SQM start, stop,
 * failure and cancel records. Each record is written on its own background thread through the
 * shared SQMConnectionHelper. The mCreateStopRecordNext flag pairs records: a success or walled
 * start record sets it so that a later disconnect or loss of connectivity writes one stop record,
 * and the failure, cancel and stop paths clear it. A new successful connection also starts uploads
 * of stored FHIS, migration, false-positive, auth-check and diagnostic records. For MDS events the
 * helper only resets counters on connect.
 */
package com.sollevel.sqm;

import android.content.Context;

import com.sollevel.aca.OMAcaMigrationRecordingEvent;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthCheckedEvent;
import com.sollevel.events.OMConnectionAnalyticsEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.usage.TrafficCounter;
import com.sollevel.util.Log;
import com.sollevel.util.iPassThread;

/**
 * This class contains the logic necessary to determine when to
 * create a start or stop record
 */
public class SQMHelper
{
	/**
	 * Singleton shared by every getInstance caller; it keeps the Context passed to the first call.
	 */
	private static SQMHelper mInstance;
	private SQMConnectionHelper mSQMConnectionHelper = null;
	/**
	 * True while a start record is waiting for its stop record. A repeated CONNECTED event does
	 * not write a second start record while this is set, and DISCONNECTED or lost connectivity
	 * writes a stop record only when it is set.
	 */
	private boolean mCreateStopRecordNext = false;
	private Context mContext;
	private boolean mIsReceiverRegistered = false;
	private static String TAG = "OM.SQMHelper";
	private ConnectionStatusReceiver mConnectionStatusReceiver;
	/**
	 * Static, so a new registration from any caller replaces and unsubscribes the previous
	 * listener.
	 */
	private static ACAMigrationRecordingListener mAcaMigrationRecordListener;
	private AuthCheckEventListener mAuthCheckEventListener;
	/**
	 * Set by LOGIN_SUCCESS and cleared by DISCONNECTED. CONNECTED reads it to decide whether a GIS
	 * connection gets an auth-check record.
	 */
	boolean mIsLoggedIn;

	private SQMHelper(Context ctx)
	{
		mContext = ctx;
		mSQMConnectionHelper = SQMConnectionHelper.getInstance(ctx);
	}

	/**
	 * Creates the instance lazily; a ctx passed on later calls is ignored.
	 */
	public static SQMHelper getInstance(Context ctx)
	{
		if (mInstance == null)
		{
			mInstance = new SQMHelper(ctx);				
		}

		return mInstance;
	}

	/**
	 * The auth-check listener is replaced on every call. The connection receiver is subscribed
	 * only once, until uninitReceiver clears the registration flag.
	 */
	public void initReceiver()
	{
		registerAuthCheckEventListener();		
		if (!mIsReceiverRegistered)
		{
			mConnectionStatusReceiver = new ConnectionStatusReceiver();
			EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class,
					mConnectionStatusReceiver);	
			// a receiver is not registered twice
			mIsReceiverRegistered = true;
		}	
		else
			Log.e(TAG, "Receiver is already registered");

	}

	public void uninitReceiver()
	{		
		if (mIsReceiverRegistered)
		{	
			EventCenter.getInstance().unsubscribe(mConnectionStatusReceiver);
			mConnectionStatusReceiver = null;
			// Clearing the flag means a stop record still pending when the receiver is removed is
			// not written after a later initReceiver.
			mCreateStopRecordNext = false;
			mIsReceiverRegistered = false;
		}
	}

	/**
	 * Any earlier listener is unsubscribed first, so repeated calls leave one migration listener
	 * on the event center.
	 */
	public static void registerAcaMigrationListener(Context ctx)
	{
		if (mAcaMigrationRecordListener != null)
			EventCenter.getInstance().unsubscribe(mAcaMigrationRecordListener);
		mAcaMigrationRecordListener = new ACAMigrationRecordingListener(ctx);
		EventCenter.getInstance().subscribe(OMAcaMigrationRecordingEvent.class,
				mAcaMigrationRecordListener);
	}

	void registerAuthCheckEventListener()
	{
		if(mAuthCheckEventListener != null)
		{
			EventCenter.getInstance().unsubscribe(mAuthCheckEventListener);
		}		
		mAuthCheckEventListener = new AuthCheckEventListener();
		EventCenter.getInstance().subscribe(OMAuthCheckedEvent.class, mAuthCheckEventListener);	
	}

	private class ConnectionStatusReceiver extends OMEventReceiver<OMConnectionProgressEvent>
	{
		@Override
		public void onEvent(OMConnectionProgressEvent event)
		{
			// Exceptions thrown while handling the event are logged here and do not leave onEvent.
			try
			{
				// handle the event coming from connection handler
				handleConnectionEvents(event);
			}
			catch (Exception ex)
			{
				Log.e(TAG, ex);
			}
		}

		/**
		 * Dispatches first on network type, then on status. Events for network types other than
		 * WIFI and MDS, and statuses without a case, are ignored.
		 */
		private void handleConnectionEvents(OMConnectionProgressEvent event)
		{
			EnumConnectionStatus connStatus = event.getStatus();
			EnumOMNetworkType netType = event.getNetworkType();
			EnumConnectionMode connMode = event.getConnectionMode();
			OMAccumulator accumulator = event.getAccumulator();
			if (netType.equals(EnumOMNetworkType.WIFI))
			{
				WiFiNetwork wifiNet = (WiFiNetwork) event.getNetwork();
				switch (connStatus)
				{
				case CERTIFICATE_EXPIRED:
				case AMION_FAILED:
				case ASSOCIATION_FAILED:
				case LOGIN_FAILED:
				case IP_CONFIG_FAILED:
					{
						// a network connected via the OS and selected for ssid conn
						// may cause a failure scenario creating unnecessary failed sqm records,
						// so check the connection mode
						if (connMode == EnumConnectionMode.OS_CONN
								&& connStatus != EnumConnectionStatus.LOGIN_FAILED)
						{
							Log.i(TAG, "Not creating SQM Records for " + connStatus.toString() + " since connection mode is " +
									connMode.toString());
							return;
						}
						Log.i(TAG, "creating SQM record for state: ", connStatus.toString());
						SQMRecordCreator creator = new SQMRecordCreator(SQMRecordType.FAILURE, accumulator, wifiNet);
						creator.start();
						// A failed attempt has no session to close, so no stop record may follow
						// it.
						mCreateStopRecordNext = false;
						// Only FHIS networks that are not exclusive also broadcast an FHIS
						// analytics event and store an FHIS record for the current session.
						if (wifiNet.getAccessType().equals(EnumAuthenticationMethod.FHIS)
								&& !wifiNet.isExclusive())
						{
							OMConnectionAnalyticsEvent analyticsEvent = new OMConnectionAnalyticsEvent(OMConnectionAnalyticsEvent.AnalyticType.FHIS, accumulator);
							EventCenter.getInstance().broadcast(analyticsEvent);
							FhisRecordCreator recCreator = new FhisRecordCreator(EnumAction.CREATE, accumulator, event.getCurrentSessionId());
							recCreator.start();
						}
						if (wifiNet.getSendFalsePositiveRecord())
						{
							FalsePositiveRecordCreator recCreator = new FalsePositiveRecordCreator(EnumAction.CREATE, accumulator, event.getCurrentSessionId());
							recCreator.start();
							// The flag is cleared once the thread is started, so the
							// false-positive record is created once per setting, not on every
							// later failure.
							wifiNet.setSendFalsePositiveRecord(false);
						}
					}
					break;
				case CONNECTION_CANCELLED:
					{
						// Only status code 23003 writes a cancel record. Cancellations with other
						// codes leave the pairing flag unchanged.
						if (event.getStatusCode() == 23003)
						{
							SQMRecordCreator creator = new SQMRecordCreator(SQMRecordType.CANCEL, accumulator, wifiNet);
							creator.start();
							mCreateStopRecordNext = false;
						}
					}
					break;
				case CONNECTED_WALLED:
					{
						if (event.getExtras() != null)
						{
							// Extras holding a Boolean mark a connectivity change on an existing
							// connection. A true value with a start record pending writes a stop
							// record with reason code -1500 and ends the pairing.
							Boolean lostInternetConnectivity = (Boolean) event.getExtras();
							if (lostInternetConnectivity && mCreateStopRecordNext)
							{
								SQMRecordCreator creator = new SQMRecordCreator(-1500, accumulator, wifiNet);
								creator.start();
								mCreateStopRecordNext = false;
							}
						}
						else
						{
							// With no extras, a walled connection writes a failure start record
							// and sets the flag, so the matching stop comes on disconnect. This
							// applies only to networks where isIpassIdentifiedNetwork is false and
							// the mode is not OS_CONN.
							if (!wifiNet.isIpassIdentifiedNetwork() && connMode != EnumConnectionMode.OS_CONN)
							{
								// create a start record in case of CWS event
								SQMRecordCreator creator = new SQMRecordCreator(SQMRecordType.FAILURE, accumulator, wifiNet);
								creator.start();
								mCreateStopRecordNext = true;	
							}
						}
					}
					break;
				case PRE_AUTH_RESULT_ACTION:
					{
						// The failure record is written and the flag cleared before falling
						// through. The disconnect code below therefore writes no stop record for
						// this event but still clears mIsLoggedIn.
						SQMRecordCreator creator = new SQMRecordCreator(SQMRecordType.FAILURE, accumulator, wifiNet);
						creator.start();
						mCreateStopRecordNext = false;
					}
					// falls through to the disconnect handling
				case DISCONNECTED:
					{
						// The reason becomes 5 when the Wi-Fi session limit from CMPolicyManager
						// reports the session ended; otherwise it stays 1.
						int disconnectReasonCode = 1; // by default set it to 1.

						// "1" is for "user logged out (connection released)"
						if (CMPolicyManager.getInstance().getWIFISessionLimit().isSessionEnded())
							disconnectReasonCode = 5;

						mIsLoggedIn = false;
						if (mCreateStopRecordNext)
						{
							Log.i(TAG, "creating SQM record for state: ", connStatus.toString());
							SQMRecordCreator creator = new SQMRecordCreator(disconnectReasonCode, accumulator, wifiNet);
							creator.start();
							mCreateStopRecordNext = false;
						}
					}
					break;
				case LOGIN_SUCCESS:
					{
						mIsLoggedIn = true;
						break;
					}
				case CONNECTED:
					{
						// A second CONNECTED before any disconnect returns here, so counters are
						// not reset again and the uploads below do not restart.
						if (mCreateStopRecordNext)
						{
							Log.i(TAG, "Start record has already been created, create Stop record next");
							return;
						}

						Log.i(TAG, "creating SQM record for state: ", connStatus.toString());
						// The SSID's counters are reset before the flag is set and the success
						// record is queued.
						resetWiFiCounters(accumulator);
						mCreateStopRecordNext = true;

						SQMRecordCreator creator = new SQMRecordCreator(SQMRecordType.SUCCESS, accumulator, wifiNet);
						creator.start();
						// The FHIS record is created only for non-exclusive FHIS networks, and not
						// when the status code is 14407.
						if (wifiNet.getAccessType().equals(EnumAuthenticationMethod.FHIS) 
								&& event.getStatusCode() != 14407 
								&& !wifiNet.isExclusive())
						{
							OMConnectionAnalyticsEvent analyticsEvent = new OMConnectionAnalyticsEvent(OMConnectionAnalyticsEvent.AnalyticType.FHIS, accumulator);
							EventCenter.getInstance().broadcast(analyticsEvent);
							FhisRecordCreator recCreator = 
								new FhisRecordCreator(EnumAction.CREATE, accumulator, event.getCurrentSessionId());
							recCreator.start();
						}
						// These uploads start on every new connection, whatever the access type.
						// Each runs on its own thread, concurrently with the success record.
						FhisRecordCreator fhisRecCreator = new FhisRecordCreator(EnumAction.UPLOAD, accumulator, event.getCurrentSessionId());
						fhisRecCreator.start();
						AcaMigrationRecordCreator acaDigCreator = new AcaMigrationRecordCreator(EnumAction.UPLOAD, mContext);
						acaDigCreator.start();
						FalsePositiveRecordCreator recCreator = new FalsePositiveRecordCreator(EnumAction.UPLOAD, accumulator, event.getCurrentSessionId());
						recCreator.start();
						// Auth-check handling runs only when credential checking is enabled and
						// dynamic password auth is not possible. A GIS connection after
						// LOGIN_SUCCESS whose stored result is not AUTHENTICATED stores
						// AUTHENTICATED and creates one record; later connections skip creation
						// because of that stored value. Stored auth-check records are uploaded in
						// every case that passes the outer check.
						if (Config.getInstance(mContext).isCheckCredEnabled() &&
								!UserPref.getInstance(mContext).canDoDynamicPasswordAuth())
						{
							if (wifiNet.getAccessType().equals(EnumAuthenticationMethod.GIS) && mIsLoggedIn &&
								!UserPref.getInstance(mContext).getAuthCheckResult().equals("AUTHENTICATED"))
                            {
                                UserPref.getInstance(mContext).setAuthCheckResult("AUTHENTICATED");
                                AuthCheckRecordCreator AuthCheckCreator = new AuthCheckRecordCreator(EnumAction.CREATE,mContext);
                                AuthCheckCreator.start();
                            }
                            AuthCheckRecordCreator AuthCheckCreator = new AuthCheckRecordCreator(EnumAction.UPLOAD,mContext);
                            AuthCheckCreator.start();
						}
						new ISEELDiagRecordSender(EnumAction.UPLOAD).start();
					}
					break;
				}

			}
			else if (netType.equals(EnumOMNetworkType.MDS))
			{
				switch (connStatus)
				{
				case CONNECTED:
					{
						// MDS connections only reset the MDS traffic counters; no MDS record is
						// written from this receiver.
						resetMDSCounters();
					}
					break;
				}
			}
		}

	}

	/**
	 * Writes one SQM record off the event thread. SUCCESS, FAILURE and CANCEL write a Wi-Fi start
	 * record of that type; STOP writes a stop record.
	 */
	private class SQMRecordCreator extends iPassThread
	{
		private SQMRecordType type;
		private OMAccumulator accumulator;
		private WiFiNetwork network;
		private int disconnectReasonCode;

		public SQMRecordCreator(SQMRecordType type, OMAccumulator accumulator, WiFiNetwork network)
		{
			super("SQMRecordCreator");
			this.type = type;
			this.accumulator = accumulator;
			this.network = network;
		}

		/**
		 * Used for stop records: the type is fixed to STOP, and the reason code is read only on
		 * that path.
		 */
		public SQMRecordCreator(int disconnectReasonCode,
				OMAccumulator accumulator, WiFiNetwork network)
		{
			this(SQMRecordType.STOP, accumulator, network);
			this.disconnectReasonCode = disconnectReasonCode;
		}

		@Override
		public void run()
		{
			if (type == SQMRecordType.SUCCESS || type == SQMRecordType.FAILURE ||
				type == SQMRecordType.CANCEL)
			{
				mSQMConnectionHelper.createWifiStartRecord(accumulator, network, type);
			}
			else if (type == SQMRecordType.STOP)
				mSQMConnectionHelper.createWifiStopRecord(disconnectReasonCode, accumulator, network);

			// Stored connection records are sent only after a success record. Failure, cancel and
			// stop records stay stored until the next successful connection sends them.
			if (type == SQMRecordType.SUCCESS)
				mSQMConnectionHelper.sendConnectionRecords();
		}

	}

	public enum SQMRecordType
	{
		CANCEL, SUCCESS, FAILURE, STOP;
	}

	/**
	 * Does nothing when mobile SQM is disabled. Otherwise, a start writes an MDS start record and
	 * sends stored records, and a stop writes an MDS stop record with reason 1. Exceptions are
	 * logged.
	 */
	private class MDSRecordCreator extends iPassThread
	{
		private static final String TAG = "MDSRecordCreator";

		final boolean mStart;        

		public MDSRecordCreator(boolean isStart) {
			super("OM.MDSRecordCreator");			
			mStart = isStart;
		}

		@Override
		public void run() {
			try {
				// this should run in background
				createRecords();
			} catch (Exception ex) {
				Log.e(TAG, ex);
			}
		}

		private void createRecords() {
			if (!Config.getInstance(mContext).isMobileSQMEnabled())
			{
				Log.i(TAG, "MobileSQM is disabled");
				return;
			}

			if (mStart)
			{
				mSQMConnectionHelper.createMDSStartRecord();
				mSQMConnectionHelper.sendConnectionRecords();
			}	
			else
				mSQMConnectionHelper.createMDSStopRecord(1);
		}

	}

	/**
	 * Reads the SSID from the NetworkInfo sub-accumulator. When that is absent, the counters are
	 * reset under an empty network name.
	 */
	private void resetWiFiCounters(OMAccumulator accumulator)
	{
		OMAccumulator networkInfo = accumulator.getAccumulator("NetworkInfo");
		String networkName = "";
		if (networkInfo != null)
			networkName = networkInfo.getValue("ssid");

		mSQMConnectionHelper.resetWifiCounters(networkName);
	}

	private void resetMDSCounters()
	{
		mSQMConnectionHelper.resetMdsCounters(TrafficCounter.TYPE_MDS);
	}

	/**
	 * Publish records from previous version
	 */
	public void handleMigration()
	{		
		try
		{
			// The try block covers only building and starting the thread; migrateRecord itself
			// runs later on that thread.
			iPassThread r = new iPassThread(new Runnable()
			{
				@Override
				public void run()
				{					
					mSQMConnectionHelper.migrateRecord();
				}
			}, "OM.SQMMigration");
			r.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * CREATE stores a new record and UPLOAD sends the records already stored.
	 */
	enum EnumAction
	{
		CREATE, UPLOAD;
	}

	/** 
	 * class to send stored ISEEL records
	 */
	private class ISEELDiagRecordSender extends iPassThread
	{
		final EnumAction mAction;

		public ISEELDiagRecordSender(EnumAction action)
		{
			super("OM.ISEELDiagRecordSender");
			mAction = action;
		}

		@Override
		public void run()
		{
			// Any action other than UPLOAD does nothing.
			if (mAction == EnumAction.UPLOAD)
			{
				SQMIseelDiagHelper diagHelper = SQMIseelDiagHelper.getInstance(mContext);
				diagHelper.sendDiagRecords();	
			}
		}  
	}

	/**
	 * CREATE stores a false-positive record for the given accumulator and session id, and UPLOAD
	 * sends the stored ones. Exceptions are logged inside the thread.
	 */
	private class FalsePositiveRecordCreator extends iPassThread
	{
		final EnumAction action;
		final OMAccumulator accumulator;
		final String mSessionId;

		public FalsePositiveRecordCreator(final EnumAction action,
				final OMAccumulator accumulator, final String sessionId)
		{
			super("OM.FPRecordCreator");
			this.action = action;
			this.accumulator = accumulator;
			mSessionId = sessionId;				
		}

		@Override
		public void run()
		{
			try
			{
				writeRecords();
			}
			catch (Exception ex)
			{
				Log.e(TAG, ex);
			}
		}

		private void writeRecords()
		{
			if(action == EnumAction.CREATE)
			{
				SQMFalsePositiveHelper fpRecordCreator = SQMFalsePositiveHelper.getInstance(mContext);
				fpRecordCreator.createFalsePositiveRecord(accumulator, mSessionId);
			}
			else if (action == EnumAction.UPLOAD)
			{
				SQMFalsePositiveHelper fpRecordCreator = SQMFalsePositiveHelper.getInstance(mContext);
				fpRecordCreator.sendFalsePositiveRecords();
			}
		}
	}

	/**
	 * Same pattern as the false-positive creator, but for FHIS records through SQMFhisHelper.
	 */
	private class FhisRecordCreator extends iPassThread
	{
		final EnumAction action;
		final OMAccumulator accumulator;
		final String mSessionId;

		public FhisRecordCreator(final EnumAction action,
				final OMAccumulator accumulator, final String sessionId)
		{
			super("OM.FhisRecordCreator");
			this.action = action;
			this.accumulator = accumulator;
			mSessionId = sessionId;				
		}

		@Override
		public void run()
		{
			try
			{
				writeRecords();
			}
			catch (Exception ex)
			{
				Log.e(TAG, ex);
			}
		}

		private void writeRecords()
		{
			if(action == EnumAction.CREATE)
			{
				SQMFhisHelper fhisRecordCreator = SQMFhisHelper.getInstance(mContext);
				fhisRecordCreator.createFhisRecord(accumulator, mSessionId);
			}
			else if (action == EnumAction.UPLOAD)
			{
				SQMFhisHelper fhisRecordCreator = SQMFhisHelper.getInstance(mContext);
				fhisRecordCreator.sendFhisRecords();
			}
		}
	}
	
	/**
	 * Uses the Context passed to its constructor rather than the outer mContext.
	 */
	private class AuthCheckRecordCreator extends iPassThread
	{
		final EnumAction action;
		final Context context;

		public AuthCheckRecordCreator(final EnumAction action, final Context context)
		{
			super("OM.AuthCheckRecordCreator");
			this.action = action;
			this.context = context;
		}


		@Override
		public void run()
		{    		   
            if (action == EnumAction.CREATE)
            {
                SQMAuthCheckHelper authcheckHelper = SQMAuthCheckHelper.getInstance(context);
                authcheckHelper.createAuthCheckRecord();
            }
            else if (action == EnumAction.UPLOAD)
            {
                SQMAuthCheckHelper authcheckHelper = SQMAuthCheckHelper.getInstance(context);
                authcheckHelper.sendAuthCheckRecord();
            }
		}
	}

	/**
	 * Each auth-check event starts a thread that creates an auth-check record, whatever the
	 * current connection state.
	 */
	private class AuthCheckEventListener extends OMEventReceiver<OMAuthCheckedEvent>
	{
		@Override
		public void onEvent(OMAuthCheckedEvent event)
		{
			AuthCheckRecordCreator AuthCheckCreator = new AuthCheckRecordCreator(EnumAction.CREATE, mContext);
			AuthCheckCreator.start();			
		}

	}
}
