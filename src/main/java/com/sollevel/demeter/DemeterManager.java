/*
 * Builds analytics records about Wi-Fi sessions, nearby networks, location, device and cell state,
 * writes them as encoded record files and uploads queued files, normally at most once an hour.
 * Receivers turn outside events into private event objects and pass them to postEvent, and onEvent
 * routes each one to a handler that changes shared state under the instance lock. Connection
 * statuses fill a set of contexts that becomes one active record at DISCONNECTED. Perceptron scan
 * results collect in a scan list that becomes an inactive record when scanning stops or restarts
 * and no Wi-Fi record is in progress.
 */
package com.sollevel.demeter;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sollevel.R;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.demeter.record.ActiveRecord;
import com.sollevel.demeter.record.AssociationRecord;
import com.sollevel.demeter.record.CDMARecord;
import com.sollevel.demeter.record.CDMASignalRecord;
import com.sollevel.demeter.record.CdmaIdentityRecord;
import com.sollevel.demeter.record.CellRecord;
import com.sollevel.demeter.record.DeviceRecord;
import com.sollevel.demeter.record.GSMIdentityRecord;
import com.sollevel.demeter.record.GSMRecord;
import com.sollevel.demeter.record.GSMSignalRecord;
import com.sollevel.demeter.record.GeoRecord;
import com.sollevel.demeter.record.IPStackRecord;
import com.sollevel.demeter.record.InActiveRecord;
import com.sollevel.demeter.record.KronosResponseRecord;
import com.sollevel.demeter.record.LteIdentityRecord;
import com.sollevel.demeter.record.LteRecord;
import com.sollevel.demeter.record.LteSignalRecord;
import com.sollevel.demeter.record.MobileRecord;
import com.sollevel.demeter.record.NetworkRecord;
import com.sollevel.demeter.record.RecordFactory;
import com.sollevel.demeter.record.ScanListRecord;
import com.sollevel.demeter.record.ScanRecord;
import com.sollevel.demeter.record.WcdmaIdentityRecord;
import com.sollevel.demeter.record.WcdmaRecord;
import com.sollevel.demeter.record.WcdmaSignalRecord;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMDemeterAnalyticsEvent;
import com.sollevel.events.OMDemeterPerceptronEvent;
import com.sollevel.events.OMLocaleEvent;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMThemisProbeDoneEvent;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.EncryptionUtil;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;
import com.sollevel.util.iPassThread;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Runs as its own handler thread, which the constructor starts. Handlers and the two receivers
 * that do work directly all lock on the instance, so they never interleave.
 */
public class DemeterManager extends iPassHandlerThread
{
    private static final String TAG = "OM.DemeterManager";

    /**
     * Lazily created singleton. It keeps the Context given on the first getInstance call.
     */
    private static DemeterManager mInstance;
    /**
     * Passed both to toEncoded and to createRecordFile, so one string names the encoding and the
     * file kind of active records.
     */
    public static String RECORD_ACTIVE = "active";
    /**
     * Inactive counterpart of RECORD_ACTIVE, used in the same two places by createInActiveRecord.
     */
    public static String RECORD_INACTIVE = "inactive";
    private Context mContext;
    /**
     * Scan records gathered since the last clear. The same list object is attached to every active
     * record built and is the content of every inactive record.
     */
    private List<ScanRecord> mScanRecordList = new ArrayList<ScanRecord>();
    private List<KronosResponseRecord> mKronosRecordList = new ArrayList<KronosResponseRecord>();
    /**
     * Context of the Wi-Fi connection in progress. CONNECTING replaces it, later statuses fill it
     * step by step, and DISCONNECTED turns it into an active record.
     */
    private RecordContextBuilder.ActiveRecordContext mActiveRecContext = new RecordContextBuilder.ActiveRecordContext();
    /**
     * Each inner context is created with mActiveRecContext.new, so it is tied to the
     * ActiveRecordContext that existed when it was made. onConnectionEvents recreates each one at
     * the status that opens its phase.
     */
    private RecordContextBuilder.ActiveRecordContext.StartContext mStartRecordContext = mActiveRecContext.new StartContext();
    private RecordContextBuilder.ActiveRecordContext.AssociateContext mAssocContext = mActiveRecContext.new AssociateContext();
    private RecordContextBuilder.ActiveRecordContext.AmIOnContext mAmIOnContext = mActiveRecContext.new AmIOnContext();
    private RecordContextBuilder.ActiveRecordContext.AuthContext mAuthContext = mActiveRecContext.new AuthContext();

    /**
     * Set to 2 while a Wi-Fi connection or probe record is in progress and to 14 otherwise; 14 is
     * also the id passed to RecordFactory for the inactive builder. Perceptron STOP and RESTART
     * write inactive records only when it is 14.
     */
    private int mCurrentRecordType = -1;
    /**
     * Any status after CONNECTING sets this to true, so DISCONNECTED writes an active record only
     * when the session produced more than its start.
     */
    private boolean mCreateActiveRecord = false;
    private DemeterPerceptronController mDemeterPerceptronController;
    private DemeterRecorder mDemeterRecorder;
    private DeviceRecord mDeviceRecord;
    private DeviceRecord.Builder mDeviceRecordBuilder;
    private GSMRecord mGSMRecord;
    private CDMARecord mCDMARecord;
    private LteRecord mLteRecord;
    private WcdmaRecord mWcdmaRecord;
    private MobileRecord mMobileRecord;
    /**
     * Wi-Fi networks of the current scan window. MERGE appends only networks not yet seen, and the
     * other event types replace the list.
     */
    private List<WiFiNetwork> mCachedWifiNetworks = new ArrayList<WiFiNetwork>();

    private DemeterUploader mUploader;
    private iPassThread mUploadThread;
    /**
     * Sends provisioning callbacks to ProvisionEventReceiver once registerEvents has run.
     */
    private ProvisionReceiver mProvisionReceiver;
    private Location mLocation;
    private GeoRecord mGeoRecord;
    private GeoRecord.Builder mGeoRecordBuilder;
    private PendingIntent mDemeterPendingIntent;
    /**
     * Overwritten by each perceptron event with the frequency that event carries.
     */
    private int mFrequencyInSeconds = 300000;
    private GSMIdentityRecord.Builder mGsmIdentityeRecordBuilder;
    private LteIdentityRecord.Builder mLteIdentityeRecordBuilder;
    private WcdmaIdentityRecord.Builder mWcdmaIdentityeRecordBuilder;
    private CdmaIdentityRecord.Builder mCdmaIdentityeRecordBuilder;

    private GSMSignalRecord.Builder mGSMSignalRecordBuilder;
    private LteSignalRecord.Builder mLteSignalRecordBuilder;
    private WcdmaSignalRecord.Builder mWcdmaSignalRecordBuilder;
    private CDMASignalRecord.Builder mCdmaSignalRecordBuilder;
    private GSMRecord.Builder mGSMRecordBuilder;
    private LteRecord.Builder mLteRecordBuilder;
    private WcdmaRecord.Builder mWcdmaRecordBuilder;

    private CDMARecord.Builder mCdmaRecordBuilder;
    private CellRecord.Builder mCellRecordBuilder;
    private MobileRecord.Builder mMobileRecordBuilder;
    private boolean mIsPromiscuous;
    /**
     * Formatted by setPromiscuousStartTime; null until that method is called.
     */
    private String mTimeStamp;

    private Location mPromiscuousLoc;
    /**
     * Compared as strings against RecordContextBuilder.getConnStatusCode in the CONNECTED case.
     */
    private static String INHERITED_CONNECTION_CODE = Integer.toString(14407);
    private static String PERSONAL_CONNNECTION_CODE = Integer.toString(23000);

    /**
     * Picks the starting record type from whether Wi-Fi is already connected. If it is, a session
     * that is up at launch counts as in progress, and scan stops write no inactive records until a
     * DISCONNECTED arrives.
     */
    private DemeterManager(Context context)
    {
        super("DemeterManager");
        mContext = context;

        // Wi-Fi state is read before the thread starts, so the first events handled already see a
        // matching record type.
        if (WifiUtil.getsInstance(mContext).isConnected())
            mCurrentRecordType = 2;
        else
            mCurrentRecordType = 14;

        // start demeter manager thread
        super.start();
    }

    /**
     * Creates the instance on the first call. On later calls the context argument is ignored.
     */
    public static DemeterManager getInstance(Context context)
    {
        if (mInstance == null) {
            mInstance = new DemeterManager(context);
        }
        return mInstance;
    }

    /**
     * Must run before the manager is used. It creates the recorder, uploader and location holders
     * and every record builder, then subscribes the receivers, and only then builds the device and
     * mobile records. Because the builders exist before registerEvents, any event delivered right
     * after subscribing finds them ready. isTestMode only goes to DemeterRecorder.
     */
    public void initialize(boolean isTestMode)
    {
        mDemeterRecorder = new DemeterRecorder(isTestMode, mContext);
        mProvisionReceiver = new ProvisionReceiver();
        mUploader = new DemeterUploader(mContext);
        mDemeterPerceptronController = new DemeterPerceptronController(mContext);

        // Locations with an empty provider and coordinates 0.0 until a location event or
        // setPromiscuousStartLocation fills them in.
        mLocation = new Location("");
        mPromiscuousLoc = new Location("");

        // Each RecordFactory id must yield the builder class named in its cast, or the cast throws
        // ClassCastException. One builder per record kind is kept and reused for every later
        // record of that kind.
        mDeviceRecordBuilder = (DeviceRecord.Builder) RecordFactory.createBuilder(0);
        mGsmIdentityeRecordBuilder = (GSMIdentityRecord.Builder) RecordFactory.createBuilder(15);
        mLteIdentityeRecordBuilder = (LteIdentityRecord.Builder) RecordFactory.createBuilder(19);

        mWcdmaIdentityeRecordBuilder = (WcdmaIdentityRecord.Builder) RecordFactory.createBuilder(21);
        mCdmaIdentityeRecordBuilder = (CdmaIdentityRecord.Builder) RecordFactory.createBuilder(17);
        mGSMSignalRecordBuilder = (GSMSignalRecord.Builder) RecordFactory
                .createBuilder(16);
        mLteSignalRecordBuilder = (LteSignalRecord.Builder) RecordFactory
                .createBuilder(20);
        mWcdmaSignalRecordBuilder = (WcdmaSignalRecord.Builder) RecordFactory
                .createBuilder(22);
        mCdmaSignalRecordBuilder = (CDMASignalRecord.Builder) RecordFactory
                .createBuilder(18);

        mGSMRecordBuilder = (GSMRecord.Builder) RecordFactory.createBuilder(23);
        mLteRecordBuilder = (LteRecord.Builder) RecordFactory.createBuilder(24);
        mWcdmaRecordBuilder = (WcdmaRecord.Builder) RecordFactory.createBuilder(25);
        mCdmaRecordBuilder = (CDMARecord.Builder) RecordFactory.createBuilder(26);
        mCellRecordBuilder = (CellRecord.Builder) RecordFactory.createBuilder(27);
        mMobileRecordBuilder = (MobileRecord.Builder) RecordFactory.createBuilder(28);

        mGeoRecordBuilder = (GeoRecord.Builder) RecordFactory.createBuilder(1);

        registerEvents();

        // getDeviceRecord fills mDeviceRecordBuilder, and onLocaleEvent later reuses that builder
        // to change only the language.
        mDeviceRecord = getDeviceRecord();

        // Null on Wi-Fi-only devices, as getMobileRecord returns early there.
        mMobileRecord = getMobileRecord();

    }

    /**
     * Provisioning callbacks arrive through ProvisionReceiver and the rest through EventCenter
     * subscriptions. Every receiver except the probe receiver only repackages its event and posts
     * it, so the work happens in onEvent.
     */
    private void registerEvents()
    {
        mProvisionReceiver.register(new ProvisionEventReceiver());
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.subscribe(OMConnectionProgressEvent.class, new ConnectionProgressReceiver());
        eventCenter.subscribe(OMLocaleEvent.class, new LocaleChangeReceiver());
        eventCenter.subscribe(OMDemeterPerceptronEvent.class, new DemeterPerceptronEventReceiver());
        eventCenter.subscribe(OMLocationEvent.class, new LocationEventReceiver());

        // to capture active record during wifi probe
        eventCenter.subscribe(OMThemisProbeDoneEvent.class, new ThemisProbeDoneEventReceiver());
    }

    /**
     * Rebuilds the device record only after a provisioning run that completed with SUCCESS,
     * because getDeviceRecord reads the profile id and version from Config. Any other state or
     * result keeps the current record.
     */
    private void onProvisionEvent(ProvisionEvent event)
    {
        synchronized (this) {

            ProvisionManager.ProvisionOperationState provisionState = event.mProvisionState;
            ProvisionManager.ProvisionResult result = event.mResult;
            // get device impacting properties

            if (provisionState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED
                    && result == ProvisionManager.ProvisionResult.SUCCESS) {
                mDeviceRecord = getDeviceRecord();
            }

        }
    }

    /**
     * Feeds the event's networks into collectNetworks and then stores the frequency. A null event
     * changes nothing.
     */
    private void onPerceptronEvent(PerceptronEvent event)
    {
        synchronized (this) {

            if (event != null) {
                DemeterPerceptronController.EnumDemeterEventType currentEventType = event.mEventType;
                Log.v(TAG, "onPerceptronEvent:", currentEventType);

                List<WiFiNetwork> wifiNetworkList = event.mNetworkList;
                collectNetworks(currentEventType, wifiNetworkList, event.mCurrentSessionId);
                mFrequencyInSeconds = event.mFrequencyInSeconds;
            }
        }
    }

    /**
     * Keeps the network cache and scan list in step with perceptron events. MERGE counts only
     * uncached networks as new; if any exist, it clears the scan list and builds one scan record
     * from the whole cache. START and RESTART replace the cache with the incoming list and build a
     * scan record from it. STOP and RESTART write an inactive record when no Wi-Fi record is in
     * progress. A null list throws at the copy below, and onEvent logs it.
     */
    private void collectNetworks(DemeterPerceptronController.EnumDemeterEventType eventType, List<WiFiNetwork> wifiNetworkList,
            String sessionId)
    {
        if (eventType == null) {
            Log.e(TAG, "event type cannot be null");
            return;
        }

        // The copy lets removeAll work without changing the caller's list.
        List<WiFiNetwork> tempWifiNetworkList = new ArrayList<WiFiNetwork>(wifiNetworkList);
        Log.v(TAG, "collectNetworks");

        boolean bShouldMerge = false;
        if (eventType == DemeterPerceptronController.EnumDemeterEventType.MERGE) { // merge the new list of
                                                       // networks with cached
                                                       // list
            tempWifiNetworkList.removeAll(mCachedWifiNetworks);

            // Example: with cache [A, B] and incoming [B, C], temp is [C], so C is appended, the
            // cache becomes [A, B, C], and the scan record below lists all three. Incoming [A]
            // leaves temp empty and builds nothing. The contains check also stops a network that
            // appears twice in the incoming list from being cached twice.
            for (WiFiNetwork wifiNet : tempWifiNetworkList) {
                if (!mCachedWifiNetworks.contains(wifiNet)) {
                    mCachedWifiNetworks.add(wifiNet);
                }
            }

            if (tempWifiNetworkList.size() > 0) {
                Log.i(TAG, "[Merging]:", tempWifiNetworkList.toString());
                clearScanRecordList(); // new networks were found, start a new scan record list
                bShouldMerge = true;
            }
        }
        else {
            // Every event type other than MERGE replaces the cache with the incoming list as
            // given.
            mCachedWifiNetworks = wifiNetworkList;

            // collection stopped while no active wifi record is in progress
            if (eventType == DemeterPerceptronController.EnumDemeterEventType.STOP
                    && mCurrentRecordType == 14)
                createInActiveRecord(sessionId);

        }

        // A STOP, or a MERGE that found no new networks, reaches this point but builds no scan
        // record.
        if (eventType == DemeterPerceptronController.EnumDemeterEventType.RESTART
                || eventType == DemeterPerceptronController.EnumDemeterEventType.START || bShouldMerge) {
            List<NetworkRecord> networkRecordList = RecordContextBuilder
                    .buildNetworkRecordList(mCachedWifiNetworks);

            ScanListRecord scanListRecord = RecordContextBuilder.buildScanListRecord(networkRecordList);
            // The mobile record is refreshed for each scan record, so cell data matches the time
            // of the scan. mGeoRecord is whatever the last location event built, and null before
            // any.
            mMobileRecord = getMobileRecord();
            ScanRecord scanRecord = RecordContextBuilder.buildScanRecord(scanListRecord,
                    mGeoRecord, mMobileRecord);

            if (mScanRecordList != null) {
                mScanRecordList.add(scanRecord);
            }

            // On RESTART the inactive record includes the scan record just added. Only after that
            // are the cache and scan list emptied for the next window.
            if (eventType == DemeterPerceptronController.EnumDemeterEventType.RESTART) {
                if (mCurrentRecordType == 14)
                    createInActiveRecord(sessionId);

                mCachedWifiNetworks.clear();
                clearScanRecordList();
            }
        }
    }

    /**
     * Empties the shared list in place, so anyone holding the list from getScanRecordList sees it
     * emptied.
     */
    private void clearScanRecordList()
    {
        if (mScanRecordList != null && mScanRecordList.size() > 0) {
            mScanRecordList.clear();
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller sees later additions and clears, and
     * any change the caller makes alters what the next record contains.
     */
    public List<ScanRecord> getScanRecordList()
    {
        return mScanRecordList;
    }

    /**
     * Rebuilds mGeoRecord from the posted fix. The timestamp is when this handler runs, while the
     * age comes from the fix itself. Scan records built afterwards use the new geo record, and the
     * last known location moves to the same coordinates.
     */
    private void onLocationEvent(LocationEvent event)
    {
        synchronized (this) {

            mGeoRecordBuilder.addTimeStamp(System.currentTimeMillis());
            mGeoRecordBuilder.addLatitude(event.mLatitude);
            mGeoRecordBuilder.addLongitude(event.mLongitude);
            mGeoRecordBuilder.addSource(event.mSource);
            mGeoRecordBuilder.addAccuracy(event.mAccuracy);
            mGeoRecordBuilder.addAge(event.mAge);
            mGeoRecordBuilder.addAltitude(event.mAltitude);
            mGeoRecordBuilder.addBearing(event.mBearing);
            mGeoRecordBuilder.addSpeed(event.mSpeed);
            Log.i(TAG, "Location :  ", " Age = ", event.mAge, ", Altitude = ", event.mAltitude,
                    ", Bearing = ", event.mBearing, ", Speed = ", event.mSpeed);

            mGeoRecord = mGeoRecordBuilder.build();
            setLastKnownLocation(event.mLatitude, event.mLongitude);
        }

    }

    /**
     * Applies a new locale by adding only the language to the builder that getDeviceRecord filled
     * and building again, so the other device fields are not read from the system again.
     */
    private void onLocaleEvent(LocaleEvent event)
    {

        synchronized (this) {
            mDeviceRecordBuilder.addLanguage(event.mLocale);
            mDeviceRecord = mDeviceRecordBuilder.build();
        }
    }

    /**
     * Turns Wi-Fi connection statuses into one active record per session and ignores other network
     * types. CONNECTING starts fresh contexts, the middle statuses fill the association, AmIOn and
     * auth parts, and DISCONNECTED writes the record if any later status set mCreateActiveRecord.
     * Statuses are expected in connection order: RECEIVED_IP creates the AuthContext that
     * LOGIN_SUCCESS fills, so a login status that arrives without it updates the context left from
     * an earlier session.
     */
    private void onConnectionEvents(ConnectionEvent event)
    {
        synchronized (this) {
            EnumConnectionStatus connectionStatus = event.mConnectionStatus;
            EnumOMNetworkType netType = event.mNetworkType;
            EnumConnectionMode connMode = event.mConnectionMode;
            OMAccumulator accumulator = event.mAccumulator;

            if (netType == EnumOMNetworkType.WIFI) {
                // The cast expects every WIFI event to carry a WiFiNetwork; anything else throws,
                // and onEvent logs it.
                WiFiNetwork wifiNet = (WiFiNetwork) event.mNetwork;

                switch (connectionStatus) {
                    case CONNECTING:
                    case LINK_CONNECTING:
                        // Marks a Wi-Fi record as in progress, which stops perceptron STOP and
                        // RESTART from writing inactive records until DISCONNECTED.
                        mCurrentRecordType = 2;
                        // Cleared so that an attempt which never gets past connecting writes
                        // nothing at DISCONNECTED.
                        mCreateActiveRecord = false;
                        String connectionSource = DemeterUtil.getConnectionSource(connMode);
                        String authMethod = DemeterUtil.getAuthMethod(accumulator);
                        // A new context for each attempt drops everything collected for the
                        // previous one. The AmIOn and auth contexts are renewed later, at
                        // CHECKING_CONNECTVITY and RECEIVED_IP.
                        mActiveRecContext = new RecordContextBuilder.ActiveRecordContext();
                        mStartRecordContext = mActiveRecContext.new StartContext();
                        mStartRecordContext.timeStamp = System.currentTimeMillis();
                        mStartRecordContext.connectionSource = connectionSource;
                        mStartRecordContext.activeNetworkRecord = RecordContextBuilder
                                .buildNetworkRecord(wifiNet, accumulator);
                        // The start record's scan list comes from getNetworkRecordList, not from
                        // the perceptron cache.
                        List<NetworkRecord> networkRecordList = RecordContextBuilder
                                .getNetworkRecordList(mContext);

                        ScanListRecord scanListRecord = RecordContextBuilder
                                .buildScanListRecord(networkRecordList);

                        // Uses the geo and mobile records as last built. Either may be null, the
                        // geo record before the first location event and the mobile record on
                        // Wi-Fi-only devices.
                        mStartRecordContext.scanRecord = RecordContextBuilder.buildScanRecord(scanListRecord, mGeoRecord,
                                mMobileRecord);
                        mStartRecordContext.deviceRecord = mDeviceRecord;
                        mStartRecordContext.authType = authMethod;
                        mStartRecordContext.decisionSource = getDecisionSource(wifiNet);
                        mAssocContext = mActiveRecContext.new AssociateContext();
                        // The association start time is read from the accumulator now. The failure
                        // case or RECEIVED_IP adds the end time later.
                        mAssocContext.startTimeStamp = DemeterUtil.getConnectionStartTime(accumulator);

                        // Built without a base session id. setActiveStartRecord rebuilds it once a
                        // later status supplies one.
                        mActiveRecContext.startRecord = RecordContextBuilder
                                .buildActiveStartRecord(mStartRecordContext);
                        break;

                    case ASSOCIATION_FAILED:
                    case IP_CONFIG_FAILED:
                        mCreateActiveRecord = true;
                        // Rebuilds the start record with the base session id before the failed
                        // association is recorded.
                        setActiveStartRecord(accumulator);
                        // Association failure and IP configuration failure are stored with the
                        // same result string.
                        mAssocContext.result = "FailedIP";
                        mAssocContext.endTimeStamp = DemeterUtil.getConnectionEndTime(accumulator);
                        IPStackRecord ipStackRecord = RecordContextBuilder.buildIPStackRecord(accumulator);
                        mAssocContext.ipStackRecord = ipStackRecord;

                        AssociationRecord assocRecord = RecordContextBuilder
                                .buildAssociationRecord(mAssocContext);

                        mActiveRecContext.associationRecord = assocRecord;

                        // The network record is built from the accumulator as it stands now,
                        // separately from the activeNetworkRecord taken at CONNECTING.
                        mActiveRecContext.networkRecord = RecordContextBuilder.buildNetworkRecord(
                                    wifiNet, accumulator);
                        break;

                    case CONNECTED_WALLED:
                        Log.i(TAG, "connection walled");
                        // Only the start record is refreshed here; no association, AmIOn or auth
                        // data is added.
                        setActiveStartRecord(accumulator);
                        mCreateActiveRecord = true;
                        break;

                    case RECEIVED_IP:
                        mCreateActiveRecord = true;
                        // Here the association end time is the DHCP acquired time, while the
                        // failure case uses the connection end time.
                        mAssocContext.result = "ValidIP";
                        IPStackRecord ipStackRecord1 = RecordContextBuilder.buildIPStackRecord(accumulator);
                        mAssocContext.ipStackRecord = ipStackRecord1;
                        mAssocContext.endTimeStamp = DemeterUtil.getDhcpAcquiredTime(accumulator);
                        AssociationRecord assocRecord1 = RecordContextBuilder
                                .buildAssociationRecord(mAssocContext);
                        mActiveRecContext.associationRecord = assocRecord1;
                        mActiveRecContext.networkRecord = RecordContextBuilder.buildNetworkRecord(
                                    wifiNet, accumulator);
                        // Opens the auth phase, which LOGIN_SUCCESS and LOGIN_FAILED fill in.
                        mAuthContext = mActiveRecContext.new AuthContext();
                        break;

                    case CHECKING_CONNECTVITY:
                        mCreateActiveRecord = true;
                        // Takes the AmIOn start time now. AMION_FAILED, CONNECTED and LOGGING_IN
                        // later add the end time and result.
                        mAmIOnContext = mActiveRecContext.new AmIOnContext();
                        mAmIOnContext.startTimeStamp = DemeterUtil.getAmIOnTime(accumulator, true);
                        break;

                    case AMION_FAILED:
                        mCreateActiveRecord = true;
                        setActiveStartRecord(accumulator);
                        // Result 0 marks the failed check. The record is built with false as its
                        // second argument, as in the inherited and personal cases.
                        mAmIOnContext.result = 0;
                        mAmIOnContext.endTimeStamp = DemeterUtil.getAmIOnTime(accumulator, false);
                        mActiveRecContext.amionRecord = RecordContextBuilder.buildAmIOnRecord(
                                mAmIOnContext, false, accumulator);
                        break;

                    case CONNECTED:
                        mCreateActiveRecord = true;
                        // The connection source is taken again from this event's mode, which may
                        // differ from the one seen at CONNECTING.
                        String connectionSource1 = DemeterUtil.getConnectionSource(connMode);
                        mStartRecordContext.connectionSource = connectionSource1;
                        setActiveStartRecord(accumulator);
                        // Runs before this session's record exists, because that record is only
                        // filed at DISCONNECTED; it goes out with a later upload.
                        uploadRecords();

                        // Status code 14407 adds an inherited entry and 23000 a
                        // personal entry, both with result 1
                        String connStatuscode = RecordContextBuilder.getConnStatusCode(accumulator);
                        boolean isInheritedOrPersonal = true;

                        // A null code leaves the AmIOn data as it is. Any other unmatched code
                        // sets the result and end time but builds no record, so a record built
                        // earlier, at LOGGING_IN or AMION_FAILED, stays. Example: code "14407"
                        // sets type inherited and rebuilds the record, while an unmatched code
                        // keeps the earlier one.
                        if (connStatuscode != null) {
                            if (connStatuscode.equals(INHERITED_CONNECTION_CODE)) {
                                mAmIOnContext.type = "inherited";
                            }
                            else if (connStatuscode.equals(PERSONAL_CONNNECTION_CODE)) {
                                mAmIOnContext.type = "personal";
                            }
                            else {
                                isInheritedOrPersonal = false;
                            }

                            mAmIOnContext.result = 1;
                            mAmIOnContext.endTimeStamp = DemeterUtil.getAmIOnTime(accumulator, false);
                            if (isInheritedOrPersonal)
                                mActiveRecContext.amionRecord = RecordContextBuilder
                                        .buildAmIOnRecord(mAmIOnContext, false, accumulator);
                        }

                        break;

                    case LOGGING_IN:
                        // Login marks the AmIOn step as captiveportal with result 1, and the
                        // record is built with true as its second argument.
                        mAmIOnContext.type = "captiveportal";
                        mAmIOnContext.result = 1;
                        mAmIOnContext.endTimeStamp = DemeterUtil.getAmIOnTime(accumulator, false);
                        mActiveRecContext.amionRecord = RecordContextBuilder.buildAmIOnRecord(
                                mAmIOnContext, true, accumulator);
                        mCreateActiveRecord = true;
                        break;

                    case LOGIN_SUCCESS:
                        // Fills the AuthContext opened at RECEIVED_IP: 1 here for success, 0 in
                        // the LOGIN_FAILED case.
                        mAuthContext.result = 1;
                        mActiveRecContext.authRecord = RecordContextBuilder.buildAuthRecord(mAuthContext,
                                accumulator);
                        mCreateActiveRecord = true;
                        break;

                    case LOGIN_FAILED:
                        mAuthContext.result = 0;
                        mActiveRecContext.authRecord = RecordContextBuilder.buildAuthRecord(mAuthContext,
                                accumulator);
                        mCreateActiveRecord = true;
                        break;

                    case DISCONNECTED:
                        // Switching back to 14 lets later perceptron STOP and RESTART events write
                        // inactive records again.
                        mCurrentRecordType = 14;
                        // Rebuilt from the latest start context, so the written record carries the
                        // last connection source and base session id.
                        mActiveRecContext.startRecord = RecordContextBuilder
                                .buildActiveStartRecord(mStartRecordContext);
                        if (mCreateActiveRecord) {
                            // The DISCONNECTED event's session id becomes the record file's
                            // session id.
                            createActiveRecord(event.mCurrentSessionId);
                            mCreateActiveRecord = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Maps where a network's definition came from to an integer. DNS or REST gives 0, CACHE gives
     * 1, and any other Themis source gives -1. A directory network that is not a Themis network
     * gives 2, and any other network gives -1. Example: a Themis network with source CACHE yields
     * 1 even if it is also a directory network, because the Themis check comes first.
     */
    private int getDecisionSource(WiFiNetwork wifiNet)
    {
        int ret = -1;
        boolean isThemisNet = wifiNet.isThemisDefinedNetwork();

        if (isThemisNet) {
            ThemisAPResponse.Source themisSource = wifiNet.getThemisDataSource();

            if (themisSource == ThemisAPResponse.Source.DNS
                    || themisSource == ThemisAPResponse.Source.REST)
                ret = 0;
            else if (themisSource == ThemisAPResponse.Source.CACHE)
                ret = 1;

        }
        else if (wifiNet.isDirectoryNetwork()) {
            ret = 2;
        }

        return ret;
    }

    /**
     * Writes the session's active record. It attaches the current scan list, builds the record,
     * encodes it with the active tag, files it under the session id and broadcasts an analytics
     * event with true. If buildActiveRecord returns null, nothing is written or broadcast.
     */
    private void createActiveRecord(String sessionId)
    {
        Log.v(TAG, "createActiveRecord");
        mActiveRecContext.scanRecordList = mScanRecordList;
        ActiveRecord activeRecord = RecordContextBuilder.buildActiveRecord(mActiveRecContext);

        if (activeRecord != null) {
            String payload = activeRecord.toEncoded(RECORD_ACTIVE);
            mDemeterRecorder.createRecordFile(mContext, RECORD_ACTIVE, payload, sessionId);
            EventCenter.getInstance().broadcast(new OMDemeterAnalyticsEvent(true));
        }
    }

    /**
     * Same steps as the other overload, but for a context built outside the connection flow, as
     * the probe receiver does. The member contexts of a connection in progress are left untouched.
     */
    private void createActiveRecord(RecordContextBuilder.ActiveRecordContext activeRecordContext, String sessionId)
    {
        Log.v(TAG, "createActiveRecord for Probe");
        activeRecordContext.scanRecordList = mScanRecordList;
        ActiveRecord activeRecord = RecordContextBuilder.buildActiveRecord(activeRecordContext);

        if (activeRecord != null) {
            String payload = activeRecord.toEncoded(RECORD_ACTIVE);
            mDemeterRecorder.createRecordFile(mContext, RECORD_ACTIVE, payload, sessionId);
            EventCenter.getInstance().broadcast(new OMDemeterAnalyticsEvent(true));
        }
    }

    private boolean isDebugBuild()
    {
        return !mContext.getResources().getBoolean(R.bool.production_build);
    }

    /**
     * Writes an inactive record holding every scan record gathered since the last clear plus the
     * current device record, then broadcasts an analytics event with false. An empty scan list
     * writes nothing, so a STOP right after a RESTART, which emptied the list, produces no file.
     */
    private void createInActiveRecord(String sessionId)
    {
        Log.v(TAG, "createInActiveRecord");
        if (!mScanRecordList.isEmpty()) {
            InActiveRecord.Builder builder = (InActiveRecord.Builder) RecordFactory
                    .createBuilder(14);
            InActiveRecord inActiveRecord = builder.addScanRecords(mScanRecordList)
                    .addDeviceRecord(mDeviceRecord).build();

            String payload = inActiveRecord.toEncoded(RECORD_INACTIVE);
            mDemeterRecorder.createRecordFile(mContext, RECORD_INACTIVE, payload, sessionId);
            EventCenter.getInstance().broadcast(new OMDemeterAnalyticsEvent(false));
        }

    }

    /**
     * Reads the base session id from the accumulator and rebuilds the start record to include it.
     * The failure, walled and CONNECTED cases call this.
     */
    private void setActiveStartRecord(OMAccumulator accumulator)
    {
        mStartRecordContext.baseSesionId = DemeterUtil.getBaseSessionId(accumulator);
        mActiveRecContext.startRecord = RecordContextBuilder.buildActiveStartRecord(mStartRecordContext);
    }

    /**
     * Gathers device, product, locale, OS, profile and carrier details into a device record. The
     * telephony device id and the MAC address are stored only as Base64 of their SHA-256 digest,
     * and the device id only with telephony permission. Without a TelephonyManager the network
     * name, carrier, device id and MAC all stay null.
     */
    private DeviceRecord getDeviceRecord()
    {
        String deviceId = DeviceInfo.getSecuredDeviceId(mContext);
        String productName = mContext.getString(R.string.entity_name);
        String productVersion = mContext.getString(R.string.ipass_internal_version_number);
        // The default locale at call time. onLocaleEvent later replaces only the language.
        String locale = Locale.getDefault().toString();
        String releaseVer = DeviceInfo.getAndroidRelease();
        Config cfg = Config.getInstance(mContext);
        String profileId = cfg.getProfileID();
        String profileVersion = cfg.getProfileVersion();
        String networkName = null, ime = null, mobCarrierNum = null, macAddress = null;
        TelephonyManager tmgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (tmgr != null) {
            networkName = tmgr.getNetworkOperatorName();
            mobCarrierNum = tmgr.getSimOperator();

            if (RuntimePermissionHelper.getInstance(mContext).hasTelephonyPermission()) {
                // NO_WRAP below keeps each Base64 string on one line with no trailing newline.
                byte[] digestBytes = EncryptionUtil.getSHA256Digest(tmgr.getDeviceId());

                // A null digest leaves the field null instead of failing the whole record.
                if (digestBytes != null) {
                    ime = Base64.encodeToString(digestBytes, Base64.NO_WRAP);
                }
            }

            byte[] macDigestBytes = EncryptionUtil.getSHA256Digest(WifiUtil.getsInstance(mContext).getMacAddress());

            if (macDigestBytes != null) {
                macAddress = Base64.encodeToString(macDigestBytes, Base64.NO_WRAP);
            }
        }

        RecordContextBuilder.DeviceRecordContext deviceRecContext = new RecordContextBuilder.DeviceRecordContext();
        deviceRecContext.deviceId = deviceId;
        deviceRecContext.productName = productName;
        deviceRecContext.productVersion = productVersion;
        deviceRecContext.macAddress = macAddress;
        deviceRecContext.locale = locale;
        deviceRecContext.osVer = releaseVer;
        deviceRecContext.profileId = profileId;
        deviceRecContext.profileVersion = profileVersion;
        deviceRecContext.networkName = networkName;
        deviceRecContext.ime = ime;
        deviceRecContext.mobCarrierNum = mobCarrierNum;
        deviceRecContext.mManufacturerName = Build.MANUFACTURER;
        deviceRecContext.mModelName = Build.MODEL;

        return RecordContextBuilder.buildDeviceRecord(mDeviceRecordBuilder, deviceRecContext);

    }

    /**
     * Returns null on Wi-Fi-only devices. Cell details are read only from API 17 (JELLY_BEAN_MR1)
     * upward; below that the mobile record is still built, with a null cell record and only the
     * roaming state.
     */
    private MobileRecord getMobileRecord()
    {

        boolean isWiFiOnly = false;
        CellRecord cellRecord = null;
        MobileRecord mobileRecord = null;
        ApplicationPrefs prefs = ApplicationPrefs.getInstance(mContext);
        isWiFiOnly = prefs.isWiFiOnly();

        if (isWiFiOnly) // wifi only device
            return mobileRecord;

        if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cellRecord = getCellRecord();
        }

        mobileRecord = createMobileRecord(cellRecord);

        return mobileRecord;

    }

    /**
     * Walks getAllCellInfo up to and including the first registered cell and builds a
     * per-technology record for each cell it sees; a later cell of the same technology overwrites
     * the earlier one. Any exception makes the result null, and so does an unknown cell type.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private CellRecord getCellRecord()
    {
        CellRecord cellRecord = null;
        boolean hasCellInfo = false, isRegistered = false;
        double mobileCarrierNum = 0;

        try {
            TelephonyManager tmgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // A null manager throws here, and the catch below leaves the result null.
            if (!StringUtil.isNullOrEmpty(tmgr.getNetworkOperator())) {
                // Example: operator "123456" parses to 123456.0. Text that is not a number throws
                // NumberFormatException, and the catch returns null.
                mobileCarrierNum = Double.parseDouble(tmgr.getNetworkOperator());
                hasCellInfo = true;

                // Without location permission the loop is skipped. The cell record then has the
                // carrier number, registered 0 and whatever per-technology records the fields
                // still hold.
                if (RuntimePermissionHelper.getInstance(mContext).hasLocationPermission()) {
                    List<CellInfo> gsmCellInfoList = tmgr.getAllCellInfo();
                    // getAllCellInfo may return null, which throws here and is caught below.
                    for (CellInfo cellInfo : gsmCellInfoList) {
                        // only cells up to the first registered one are recorded
                        if (!isRegistered) {
                            // Read before the type check, so the registered cell itself is
                            // recorded and every cell after it is skipped. Example: an
                            // unregistered GSM cell, then a registered LTE cell, then a WCDMA cell
                            // fill only the GSM and LTE fields.
                            isRegistered = cellInfo.isRegistered();

                            if (cellInfo instanceof CellInfoGsm) {
                                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                                CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                                CellSignalStrengthGsm gsm = ((CellInfoGsm) cellInfo).
                                        getCellSignalStrength();

                                GSMIdentityRecord gsmIdentityecord = creatGSMIdentityRecord(cellIdentity);
                                GSMSignalRecord gsmSignalRecord = creatGSMSignalRecord(gsm);
                                mGSMRecord = creatGsmRecord(gsmIdentityecord, gsmSignalRecord);
                            }
                            else if (cellInfo instanceof CellInfoCdma) {
                                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                                CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
                                CellSignalStrengthCdma signalStrength = cellInfoCdma.getCellSignalStrength();

                                CdmaIdentityRecord cdmaIdentityRecord = creatCdmaIdentityRecord(cellIdentity);
                                CDMASignalRecord cdmaSignalRecord = creatCdmaSignalRecord(signalStrength);
                                mCDMARecord = creatCdmaRecord(cdmaIdentityRecord, cdmaSignalRecord);

                            }
                            else if (cellInfo instanceof CellInfoLte) {
                                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                                CellSignalStrengthLte signalStrength = cellInfoLte.getCellSignalStrength();

                                LteIdentityRecord lteIdentityRecord = creatLTEIdentityRecord(cellIdentity);
                                LteSignalRecord lteSignalRecord = creatLteSignalRecord(signalStrength);
                                mLteRecord = creatLteRecord(lteIdentityRecord, lteSignalRecord);
                            }
                            else if (cellInfo instanceof CellInfoWcdma) {

                                CellInfoWcdma cellInfowcdma = (CellInfoWcdma) cellInfo;
                                CellIdentityWcdma cellIdentity = cellInfowcdma.getCellIdentity();
                                CellSignalStrengthWcdma signalStrength = cellInfowcdma.getCellSignalStrength();

                                WcdmaIdentityRecord wcdmaIdentityRecord = creatWcdmaIdentityRecord(cellIdentity);
                                WcdmaSignalRecord wcdmaSignalRecord = creatWcdmaSignalRecord(signalStrength);
                                mWcdmaRecord = creatWcdmaRecord(wcdmaIdentityRecord, wcdmaSignalRecord);
                            }

                            else {
                                // An unknown type suppresses the whole cell record, even if other
                                // cells were recorded, because nothing in the loop sets the flag
                                // back to true.
                                Log.e("Unknown Type!");
                                hasCellInfo = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            hasCellInfo = false;
            Log.e(TAG, "Unable to obtain cell signal information", e);
        }

        // The per-technology fields are passed as they stand. This method never resets them, so a
        // technology missing from this scan keeps the record from an earlier call.
        if (hasCellInfo) {
            cellRecord = createCellRecord(mGSMRecord, mCDMARecord, mLteRecord, mWcdmaRecord,
                    isRegistered,
                    mobileCarrierNum);
        }

        return cellRecord;
    }

    /**
     * Wraps the cell record, which may be null, together with roaming as 1 or 0. Returns null when
     * no TelephonyManager is available.
     */
    private MobileRecord createMobileRecord(CellRecord cellRecord)
    {
        TelephonyManager tmgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        MobileRecord mobileRecord = null;

        if (tmgr != null) {

            boolean inRoaming = tmgr.isNetworkRoaming();
            RecordContextBuilder.MobileRecordContext mobileRecordContext = new RecordContextBuilder.MobileRecordContext();
            mobileRecordContext.mCellRecord = cellRecord;
            mobileRecordContext.mRoamingValue = inRoaming ? 1 : 0;
            mobileRecord = RecordContextBuilder.buildMobileRecord(mMobileRecordBuilder,
                    mobileRecordContext);
        }

        return mobileRecord;

    }

    /**
     * Packs the per-technology records, any of which may be null, with registration as 1 or 0 and
     * the carrier number, into one cell record.
     */
    private CellRecord createCellRecord(GSMRecord gsmRecord, CDMARecord cdmaRecord,
            LteRecord lteRecord, WcdmaRecord wcdmaRecord, boolean isRegistered,
            double mobileCarrierNum)
    {
        RecordContextBuilder.CellRecordContext cellRecordContext = new RecordContextBuilder.CellRecordContext();
        cellRecordContext.mRegValue = isRegistered ? 1 : 0;
        cellRecordContext.mMobileCarrierNumber = mobileCarrierNum;
        cellRecordContext.mGsmRecord = gsmRecord;
        cellRecordContext.mCdmaRecord = cdmaRecord;
        cellRecordContext.mLteRecord = lteRecord;
        cellRecordContext.mWcdmaRecord = wcdmaRecord;

        CellRecord record = RecordContextBuilder.buildCellRecord(mCellRecordBuilder, cellRecordContext);

        return record;

    }

    /**
     * Copies dBm, level and ASU level from the platform signal object into the shared LTE signal
     * builder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private LteSignalRecord creatLteSignalRecord(CellSignalStrengthLte signalStrength)
    {
        RecordContextBuilder.LteSignalContext lteSignalContext = new RecordContextBuilder.LteSignalContext();
        lteSignalContext.mSignalStrength = signalStrength.getDbm();
        lteSignalContext.mSignalLevel = signalStrength.getLevel();
        lteSignalContext.mAsuSignalLevel = signalStrength.getAsuLevel();

        LteSignalRecord record = RecordContextBuilder.buildLteSignalRecord(mLteSignalRecordBuilder,
                lteSignalContext);

        return record;

    }

    /**
     * Same three values as the LTE case, read from the WCDMA signal object.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private WcdmaSignalRecord creatWcdmaSignalRecord(CellSignalStrengthWcdma signalStrength)
    {
        RecordContextBuilder.WcdmaSignalContext wcdmaSignalContext = new RecordContextBuilder.WcdmaSignalContext();
        wcdmaSignalContext.mSignalStrength = signalStrength.getDbm();
        wcdmaSignalContext.mSignalLevel = signalStrength.getLevel();
        wcdmaSignalContext.mAsuSignalLevel = signalStrength.getAsuLevel();

        WcdmaSignalRecord record = RecordContextBuilder.buildWcdmaSignalRecord(
                mWcdmaSignalRecordBuilder,
                wcdmaSignalContext);

        return record;
    }

    /**
     * Pairs the identity and signal of one GSM cell; the LTE, WCDMA and CDMA methods below follow
     * the same pattern.
     */
    private GSMRecord creatGsmRecord(GSMIdentityRecord gsmIdentityecord,
            GSMSignalRecord gsmSignalRecord)
    {
        RecordContextBuilder.GsmRecordContext gsmRecordContext = new RecordContextBuilder.GsmRecordContext();
        gsmRecordContext.mIdentityRecord = gsmIdentityecord;
        gsmRecordContext.mSignalRecord = gsmSignalRecord;

        GSMRecord record = RecordContextBuilder.buildGSMRecord(mGSMRecordBuilder, gsmRecordContext);

        return record;

    }

    private LteRecord creatLteRecord(LteIdentityRecord lteIdentityecord,
            LteSignalRecord lteSignalRecord)
    {
        RecordContextBuilder.LteRecordContext lteRecordContext = new RecordContextBuilder.LteRecordContext();
        lteRecordContext.mIdentityRecord = lteIdentityecord;
        lteRecordContext.mSignalRecord = lteSignalRecord;

        LteRecord record = RecordContextBuilder.buildLteRecord(mLteRecordBuilder, lteRecordContext);

        return record;
    }

    private WcdmaRecord creatWcdmaRecord(WcdmaIdentityRecord wcdmaIdentityecord,
            WcdmaSignalRecord wcdmaSignalRecord)
    {
        RecordContextBuilder.WcdmaRecordcontext wcdmaRecordContext = new RecordContextBuilder.WcdmaRecordcontext();
        wcdmaRecordContext.mIdentityRecord = wcdmaIdentityecord;
        wcdmaRecordContext.mSignalRecord = wcdmaSignalRecord;

        WcdmaRecord record = RecordContextBuilder.buildWcdmaRecord(mWcdmaRecordBuilder,
                wcdmaRecordContext);

        return record;
    }

    private CDMARecord creatCdmaRecord(CdmaIdentityRecord cdmaIdentityecord,
            CDMASignalRecord cdmaSignalRecord)
    {
        RecordContextBuilder.CdmaRecordContext cdmaRecordContext = new RecordContextBuilder.CdmaRecordContext();
        cdmaRecordContext.mIdentityRecord = cdmaIdentityecord;
        cdmaRecordContext.mSignalRecord = cdmaSignalRecord;

        CDMARecord record = RecordContextBuilder.buildCdmaRecord(mCdmaRecordBuilder, cdmaRecordContext);

        return record;

    }

    /**
     * Copies cid, lac, mcc, mnc and psc from the platform identity into the shared WCDMA identity
     * builder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private WcdmaIdentityRecord creatWcdmaIdentityRecord(CellIdentityWcdma cellIdentity)
    {
        RecordContextBuilder.WcdmaIdentetityContext wcdmaIdentityContext = new RecordContextBuilder.WcdmaIdentetityContext();
        wcdmaIdentityContext.mCellId = cellIdentity.getCid();
        wcdmaIdentityContext.mAreaCode = cellIdentity.getLac();
        wcdmaIdentityContext.mCountryCode = cellIdentity.getMcc();
        wcdmaIdentityContext.mNetworkCode = cellIdentity.getMnc();
        wcdmaIdentityContext.mScramblingCode = cellIdentity.getPsc();

        WcdmaIdentityRecord record = RecordContextBuilder.buildWcdmaIdentityRecord(
                mWcdmaIdentityeRecordBuilder, wcdmaIdentityContext);

        return record;
    }

    /**
     * The LTE ci and tac fill the cell id and area code fields.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private LteIdentityRecord creatLTEIdentityRecord(CellIdentityLte cellIdentity)
    {
        RecordContextBuilder.LteIdentetityContext lteIdentityContext = new RecordContextBuilder.LteIdentetityContext();
        lteIdentityContext.mCellId = cellIdentity.getCi();
        lteIdentityContext.mAreaCode = cellIdentity.getTac();
        lteIdentityContext.mCountryCode = cellIdentity.getMcc();
        lteIdentityContext.mNetworkCode = cellIdentity.getMnc();

        LteIdentityRecord record = RecordContextBuilder.buildLteIdentityRecord(mLteIdentityeRecordBuilder,
                lteIdentityContext);

        return record;
    }

    /**
     * Takes the base CellSignalStrength type, so only getDbm, getLevel and getAsuLevel are read.
     * It is called with the GSM signal.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private GSMSignalRecord creatGSMSignalRecord(CellSignalStrength gsm)
    {
        RecordContextBuilder.GsmSignalContext gsmSignalContext = new RecordContextBuilder.GsmSignalContext();
        gsmSignalContext.mSignalStrength = gsm.getDbm();
        gsmSignalContext.mSignalLevel = gsm.getLevel();
        gsmSignalContext.mAsuSignalLevel = gsm.getAsuLevel();

        GSMSignalRecord record = RecordContextBuilder.buildGSMSignalRecord(
                mGSMSignalRecordBuilder, gsmSignalContext);

        return record;
    }

    /**
     * Copies the same fields as the WCDMA identity: cid, lac, mcc, mnc and psc.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private GSMIdentityRecord creatGSMIdentityRecord(CellIdentityGsm cellIdentity)
    {

        RecordContextBuilder.GsmIdentetityContext gsmIdentityContext = new RecordContextBuilder.GsmIdentetityContext();
        gsmIdentityContext.mCellId = cellIdentity.getCid();
        gsmIdentityContext.mAreaCode = cellIdentity.getLac();
        gsmIdentityContext.mCountryCode = cellIdentity.getMcc();
        gsmIdentityContext.mNetworkCode = cellIdentity.getMnc();
        gsmIdentityContext.mScramblingCode = cellIdentity.getPsc();

        GSMIdentityRecord record = RecordContextBuilder.buildGSMIdentityRecord(
                mGsmIdentityeRecordBuilder, gsmIdentityContext);

        return record;
    }

    /**
     * Reads both the CDMA and the EVDO values. getEvdoEcio goes into mEVDbSignalLevel and
     * getEvdoSnr into mSignalNoiceRatio.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private CDMASignalRecord creatCdmaSignalRecord(CellSignalStrengthCdma signalStrength)
    {

        RecordContextBuilder.CdmaSignalContext cdmaSignalContext = new RecordContextBuilder.CdmaSignalContext();
        cdmaSignalContext.mSignalStrength = signalStrength.getCdmaDbm();
        cdmaSignalContext.mEVSignalStrength = signalStrength.getEvdoDbm();
        cdmaSignalContext.mSignalLevel = signalStrength.getCdmaLevel();
        cdmaSignalContext.mEVSignalLevel = signalStrength.getEvdoLevel();
        cdmaSignalContext.mEVDbSignalLevel = signalStrength.getEvdoEcio();
        cdmaSignalContext.mSignalNoiceRatio = signalStrength.getEvdoSnr();

        CDMASignalRecord record = RecordContextBuilder.buildCdmaSignalRecord(
                mCdmaSignalRecordBuilder, cdmaSignalContext);

        return record;
    }

    /**
     * Also copies the base station's latitude and longitude as the platform reports them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private CdmaIdentityRecord creatCdmaIdentityRecord(CellIdentityCdma cellIdentity)
    {

        RecordContextBuilder.CdmaIdentetityContext cdmaIdentityContext = new RecordContextBuilder.CdmaIdentetityContext();
        cdmaIdentityContext.mBaseStationId = cellIdentity.getBasestationId();
        cdmaIdentityContext.mNetworkId = cellIdentity.getNetworkId();
        cdmaIdentityContext.mSystemId = cellIdentity.getSystemId();
        cdmaIdentityContext.mLatitude = cellIdentity.getLatitude();
        cdmaIdentityContext.mLongitude = cellIdentity.getLongitude();

        CdmaIdentityRecord record = RecordContextBuilder.buildCdmaIdentityRecord(
                mCdmaIdentityeRecordBuilder, cdmaIdentityContext);

        return record;
    }

    /**
     * Routes each posted event to its handler by type and ignores kinds not listed. An exception
     * from a handler is logged by its message only and dropped, so that event's processing ends
     * while onEvent still returns normally.
     */
    @Override
    protected void onEvent(AbstractEvent evt)
    {
        if (evt != null) {

            try {
                Log.v(TAG, "onEvent:", evt.getName());
                if (evt instanceof ConnectionEvent) {
                    onConnectionEvents((ConnectionEvent) evt);
                }
                else if (evt instanceof LocationEvent) {
                    onLocationEvent((LocationEvent) evt);
                }
                else if (evt instanceof LocaleEvent) {
                    onLocaleEvent((LocaleEvent) evt);
                }
                else if (evt instanceof ProvisionEvent) {
                    onProvisionEvent((ProvisionEvent) evt);
                }
                else if (evt instanceof PerceptronEvent) {
                    onPerceptronEvent((PerceptronEvent) evt);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception:", ex.getMessage());
            }

        }

    }

    /**
     * Stores the flag; in this class only isPromiscuousMode reads it back.
     */
    public void setDemeterMode(boolean isPromiscuous)
    {
        mIsPromiscuous = isPromiscuous;
    }

    public boolean isPromiscuousMode()
    {
        return mIsPromiscuous;

    }

    /**
     * Handles a successful probe at once in the caller's thread, holding the manager lock so it
     * cannot interleave with posted handlers. It builds a complete, separate active record context
     * (start, ValidIP association, captiveportal AmIOn and auth) and writes it right away. Other
     * completion types are ignored.
     */
    private class ThemisProbeDoneEventReceiver extends OMEventReceiver<OMThemisProbeDoneEvent>
    {
        @Override
        public void onEvent(OMThemisProbeDoneEvent event)
        {
            synchronized (DemeterManager.this) {
                try {
                    if (event != null
                            && event.getCompletionType() == OMThemisProbeDoneEvent.ProbeCompletionType.SUCCESSFUL) {

                        Log.d(TAG, "OMThemisProbeDoneEvent received ");
                        OMAccumulator accumulator = event.getAccumulator();
                        WiFiNetwork wifiNet = event.getProbingNetwork();
                        String sessionId = event.getSessionId();
                        // The record type stays 2 after the probe, so perceptron STOP and RESTART
                        // write no inactive records until a DISCONNECTED sets it back.
                        mCurrentRecordType = 2;
                        boolean createActiveRecordBefore = mCreateActiveRecord;
                        mCreateActiveRecord = true;
                        String connectionSource = "probe";
                        String authMethod = NetworkUtil.getAccessProcedure(event.getAuthMethod());
                        RecordContextBuilder.ActiveRecordContext probeActiveRecContext = new RecordContextBuilder.ActiveRecordContext();
                        RecordContextBuilder.ActiveRecordContext.StartContext probeStartRecordContext = probeActiveRecContext.new StartContext();
                        probeStartRecordContext.timeStamp = System.currentTimeMillis();
                        probeStartRecordContext.connectionSource = connectionSource;
                        // The probe's session id is used directly as the base session id.
                        probeStartRecordContext.baseSesionId = sessionId;
                        probeStartRecordContext.activeNetworkRecord = RecordContextBuilder
                                .buildNetworkRecord(wifiNet, accumulator);
                        List<NetworkRecord> networkRecordList = RecordContextBuilder
                                .getNetworkRecordList(mContext);
                        ScanListRecord scanListRecord = RecordContextBuilder
                                .buildScanListRecord(networkRecordList);

                        probeStartRecordContext.scanRecord = RecordContextBuilder.buildScanRecord(scanListRecord,
                                mGeoRecord, mMobileRecord);
                        probeStartRecordContext.deviceRecord = mDeviceRecord;
                        probeStartRecordContext.authType = authMethod;
                        probeStartRecordContext.decisionSource = getDecisionSource(wifiNet);
                        RecordContextBuilder.ActiveRecordContext.AssociateContext probeAssocContext = probeActiveRecContext.new AssociateContext();
                        probeAssocContext.startTimeStamp = DemeterUtil
                                .getConnectionStartTime(accumulator);

                        probeActiveRecContext.startRecord = RecordContextBuilder
                                .buildActiveStartRecord(probeStartRecordContext);
                        probeAssocContext.result = "ValidIP";
                        IPStackRecord ipStackRecord = RecordContextBuilder.buildIPStackRecord(accumulator);
                        probeAssocContext.ipStackRecord = ipStackRecord;
                        probeAssocContext.endTimeStamp = DemeterUtil.getDhcpAcquiredTime(accumulator);
                        AssociationRecord assocRecord = RecordContextBuilder
                                .buildAssociationRecord(probeAssocContext);
                        probeActiveRecContext.associationRecord = assocRecord;
                        probeActiveRecContext.networkRecord = RecordContextBuilder.buildNetworkRecord(
                                    wifiNet, accumulator);

                        RecordContextBuilder.ActiveRecordContext.AmIOnContext probeAmIOnContext = probeActiveRecContext.new AmIOnContext();
                        probeAmIOnContext.startTimeStamp = DemeterUtil.getAmIOnTime(accumulator, true);
                        probeAmIOnContext.type = "captiveportal";
                        probeAmIOnContext.result = 1;
                        probeAmIOnContext.endTimeStamp = DemeterUtil.getAmIOnTime(accumulator, false);
                        probeActiveRecContext.amionRecord = RecordContextBuilder.buildAmIOnRecord(
                                probeAmIOnContext, true, accumulator);

                        RecordContextBuilder.ActiveRecordContext.AuthContext probeAuthContext = probeActiveRecContext.new AuthContext();
                        // The auth result is read from the accumulator, unlike the fixed values in
                        // the connection flow's LOGIN cases.
                        probeAuthContext.result = DemeterUtil.getLoginResult(accumulator);
                        probeActiveRecContext.authRecord = RecordContextBuilder.buildAuthRecord(
                                probeAuthContext, accumulator);

                        // Written immediately under the probe's session id instead of waiting for
                        // DISCONNECTED.
                        createActiveRecord(probeActiveRecContext, sessionId);
                        // Restores the flag to its value before the probe, so a connection in
                        // progress still writes its own record at DISCONNECTED.
                        mCreateActiveRecord = createActiveRecordBefore;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        }

    }

    /**
     * Repackages the provisioning state and result and posts them; onProvisionEvent does the work.
     */
    private class ProvisionEventReceiver implements ProvisionReceiver.Callback
    {
        @Override
        public void onProvisionCallback(OMProvisionEvent event)
        {

            Log.i(TAG, "onProvisionCallback");

            if (event != null) {
                ProvisionManager.ProvisionOperationState provisionState = event.getOperationState();
                ProvisionManager.ProvisionResult result = event.getResult();

                postEvent(new ProvisionEvent(provisionState, result));

            }
        }
    }

    /**
     * Ignores the event's contents and reads Locale.getDefault when the event arrives, so the
     * posted locale is the one current at that moment.
     */
    private class LocaleChangeReceiver extends OMEventReceiver<OMLocaleEvent>
    {

        @Override
        public void onEvent(OMLocaleEvent event)
        {

            Log.i(TAG, "received locale change event");
            if (event != null) {

                String locale = Locale.getDefault().toString();
                postEvent(new LocaleEvent(locale));

            }

        }
    }

    /**
     * Latitude and longitude arrive as strings and are parsed here, in the caller's thread. A null
     * or non-numeric value throws before anything is posted.
     */
    private class LocationEventReceiver extends OMEventReceiver<OMLocationEvent>
    {

        @Override
        public void onEvent(OMLocationEvent event)
        {

            if (event != null) {

                double latitude = Double.parseDouble(event.getLat());
                double longitude = Double.parseDouble(event.getLong());
                String source = event.getProvider();
                float accuracy = event.getAccuracy();
                long age = event.getAge();
                double altitude = event.getAltitude();
                float bearing = event.getBearing();
                float speed = event.getSpeed();

                postEvent(new LocationEvent(latitude, longitude, source, accuracy, age, altitude,
                        bearing, speed));
            }

        }
    }

    /**
     * Copies the progress event's fields into a ConnectionEvent, whose members are final, and
     * posts it.
     */
    private class ConnectionProgressReceiver extends OMEventReceiver<OMConnectionProgressEvent>
    {
        @Override
        public void onEvent(OMConnectionProgressEvent event)
        {

            if (event != null) {
                ConnectionEvent connEvent = new ConnectionEvent(event.getStatus(),
                        event.getNetwork(),
                        event.getConnectionMode(), event.getNetworkType(), event.getStatusCode(),
                        event.getAccumulator(), event.getCurrentSessionId(), event.getExtras());
                postEvent(connEvent);

            }

        }
    }

    private class DemeterPerceptronEventReceiver extends OMEventReceiver<OMDemeterPerceptronEvent>
    {

        @Override
        public void onEvent(OMDemeterPerceptronEvent event)
        {
            // Holds the manager lock only while building and posting the event. The network list
            // is passed on exactly as the getter returns it.
            synchronized (DemeterManager.this) {

                Log.v(TAG, "received OMDemeterPerceptronEvent");
                if (event != null) {
                    DemeterPerceptronController.EnumDemeterEventType eventType = event.getEventType();
                    int frequency = event.getFrequency();
                    List<WiFiNetwork> wifiNetworkList = event.getWifiNetworkList();
                    postEvent(new PerceptronEvent(eventType, frequency, wifiNetworkList,
                            event.getCurrentSessionId()));
                }
            }

        }
    }

    /**
     * Carries one connection status change; every field is set once, in the constructor.
     */
    private class ConnectionEvent extends AbstractEvent
    {
        private final EnumConnectionStatus mConnectionStatus;
        private final BaseNetwork mNetwork;
        private final EnumConnectionMode mConnectionMode;
        private final EnumOMNetworkType mNetworkType;
        private final int mStatusCode;
        private final OMAccumulator mAccumulator;
        private final String mCurrentSessionId;
        private final Object mExtras;

        public ConnectionEvent(EnumConnectionStatus newStatus, BaseNetwork network,
                EnumConnectionMode connectionMode, EnumOMNetworkType networkType, int statusCode,
                OMAccumulator accumulator, String currentSessionId, Object extras)
        {
            super("ConnectionEvent");
            mConnectionStatus = newStatus;
            mNetwork = network;
            mConnectionMode = connectionMode;
            mNetworkType = networkType;
            mStatusCode = statusCode;
            mAccumulator = accumulator;
            mCurrentSessionId = currentSessionId;
            mExtras = extras;
        }
    }

    /**
     * Holds one location fix as LocationEventReceiver parsed it.
     */
    private class LocationEvent extends AbstractEvent
    {
        private double mLatitude;
        private double mLongitude;
        private String mSource;

        private float mAccuracy;
        private long mAge;
        private double mAltitude;
        private float mBearing;
        private float mSpeed;

        public LocationEvent(double latitude, double longitude, String source,
                float accuracy, long age, double altitude, float bearing, float speed)
        {
            super("LocationEvent");
            mLatitude = latitude;
            mLongitude = longitude;
            mSource = source;
            mAccuracy = accuracy;
            mAge = age;
            mAltitude = altitude;
            mBearing = bearing;
            mSpeed = speed;

        }
    }

    private class LocaleEvent extends AbstractEvent
    {
        private String mLocale;

        public LocaleEvent(String locale)
        {
            super("LocaleEvent");
            mLocale = locale;
        }
    }

    private class ProvisionEvent extends AbstractEvent
    {
        ProvisionManager.ProvisionOperationState mProvisionState;
        ProvisionManager.ProvisionResult mResult;

        public ProvisionEvent(ProvisionManager.ProvisionOperationState operationState, ProvisionManager.ProvisionResult result)
        {
            super("ProvisionEvent");
            mProvisionState = operationState;
            mResult = result;
        }
    }

    /**
     * onPerceptronEvent copies mFrequencyInSeconds into the manager's field of the same name.
     */
    private class PerceptronEvent extends AbstractEvent
    {
        private DemeterPerceptronController.EnumDemeterEventType mEventType;
        private int mFrequencyInSeconds;
        private List<WiFiNetwork> mNetworkList;
        private String mCurrentSessionId;

        public PerceptronEvent(DemeterPerceptronController.EnumDemeterEventType eventType, int frequencyInSeconds,
                List<WiFiNetwork> networkList,
                String currentSessionId)
        {
            super("PerceptronEvent");
            mEventType = eventType;
            mFrequencyInSeconds = frequencyInSeconds;
            mNetworkList = networkList;
            mCurrentSessionId = currentSessionId;
        }
    }

    /**
     * Starts a background upload when the time gate allows and no earlier upload thread is still
     * alive; otherwise does nothing. The last upload time is saved before the upload runs, so a
     * failed upload still holds off the next one for the full interval.
     */
    private void uploadRecords()
    {
        if (hasUploadTimeElapsed()) {
            // The isAlive check keeps at most one upload thread from this method running at a
            // time.
            if (mUploadThread == null || !mUploadThread.isAlive()) {
                mUploadThread = new iPassThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // update last upload time in prefs
                        ApplicationPrefs.getInstance(mContext).setLastDemeterUploadTime(System
                                .currentTimeMillis());
                        // Runs on the new thread, so the manager thread is not held while the
                        // upload runs.
                        mUploader.uploadRecords("Demeter", "Queued/Records");
                    }
                }, "OM.demeter.uploadThread");
                mUploadThread.start();
                Log.i(TAG, "uploadRecords");
            }
        }

    }

    /**
     * Returns true unless the activation state differs from 2 and the last upload was no more than
     * an hour ago.
     */
    private boolean hasUploadTimeElapsed()
    {
        boolean canUpload = true;

        // the one hour upload interval applies unless the activation state is 2
        if (ApplicationPrefs.getInstance(mContext)
                .getAppActivatedState() != 2)
        {
            long lastUploadTime = ApplicationPrefs.getInstance(mContext).getLastDemeterUploadTime();
            // Example: with the last upload at time T, at T + 3,000,000 ms the difference is at
            // most 3,600,000, so the upload waits; at T + 3,600,001 it goes ahead.
            if ((System.currentTimeMillis() - lastUploadTime) <= 3600000L)
                canUpload = false;
        }

        return canUpload;

    }

    /**
     * Returns the shared Location object itself, so holders see later updates from
     * setLastKnownLocation. It is null before initialize.
     */
    public Location getLastKnownLocation()
    {
        return mLocation;

    }

    /**
     * Updates the shared Location in place. This needs initialize to have run, because mLocation
     * is created there.
     */
    public void setLastKnownLocation(double lat, double lon)
    {
        mLocation.setLatitude(lat);
        mLocation.setLongitude(lon);
    }

    /**
     * Records the current local time as text in yyyy/MM/dd HH:mm:ss with a 24-hour clock.
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    public void setPromiscuousStartTime()
    {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        mTimeStamp = df.format(cal.getTime());
    }

    public String getPromiscuousStartTime()
    {
        return mTimeStamp;

    }

    /**
     * Copies the coordinates rather than the object, so later location updates leave the
     * promiscuous start location unchanged.
     */
    public void setPromiscuousStartLocation()
    {
        if (mLocation != null) {
            mPromiscuousLoc.setLatitude(mLocation.getLatitude());
            mPromiscuousLoc.setLongitude(mLocation.getLongitude());
        }
    }

    /**
     * Returns the shared object, which keeps coordinates 0.0 until setPromiscuousStartLocation
     * runs.
     */
    public Location getPromiscuousStartLoc()
    {
        return mPromiscuousLoc;
    }

}
