/*
 * Turns collected connection data into record objects through their builders: plain context
 * holders, accumulator values, WiFi scan results and AP responses. Each static helper gets a
 * builder, either from the caller or from RecordFactory.createBuilder by an integer code. It
 * copies fields into the builder and returns the built record. Most helpers log and return null
 * when the builder is null. Records are assembled bottom-up, so callers build the parts first:
 * identity and signal records feed the radio records, which feed CellRecord, then MobileRecord,
 * then ScanRecord, and the start, association, AmIOn, auth and network parts are stored in an
 * ActiveRecordContext before buildActiveRecord. The auth and AmIOn builders also write results
 * back into the context objects passed to them.
 */
package com.sollevel.demeter;

import android.content.Context;
import android.util.Base64;

import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.demeter.record.ActiveRecord;
import com.sollevel.demeter.record.ActiveStartRecord;
import com.sollevel.demeter.record.AmIOnAttemptsRecord;
import com.sollevel.demeter.record.AmIOnRecord;
import com.sollevel.demeter.record.AssociationRecord;
import com.sollevel.demeter.record.AuthAttemptRecord;
import com.sollevel.demeter.record.AuthRecord;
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
import com.sollevel.demeter.record.KronosResponseRecord;
import com.sollevel.demeter.record.LteIdentityRecord;
import com.sollevel.demeter.record.LteRecord;
import com.sollevel.demeter.record.LteSignalRecord;
import com.sollevel.demeter.record.MobileRecord;
import com.sollevel.demeter.record.NetworkRecord;
import com.sollevel.demeter.record.PageSourceRecord;
import com.sollevel.demeter.record.RecordFactory;
import com.sollevel.demeter.record.ScanListRecord;
import com.sollevel.demeter.record.ScanRecord;
import com.sollevel.demeter.record.WcdmaIdentityRecord;
import com.sollevel.demeter.record.WcdmaRecord;
import com.sollevel.demeter.record.WcdmaSignalRecord;
import com.sollevel.networksvc.NetworkCollection;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.ZipUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This contains set of static build methods to build
 * each OM record.
 */
class RecordContextBuilder
{
	/**
	 * Log tag shared by every error message logged in this class.
	 */
	private static String TAG = "OM.RecordContextBuilder";

	/**
	 * DeviceRecord Context - contains all the info required
	 * for building Device Record
	 */
	public static class DeviceRecordContext
	{
		/**
		 * Handed to the builder through addInstallId.
		 */
		public String deviceId;
		public String mManufacturerName;
		public String mModelName;
		public String productName;
		public String productVersion;
		public String locale;
		/**
		 * Preset to "Android", so callers only set it to report another value.
		 */
		public String os = "Android"; 
		public String osVer;
		public String macAddress;
		public String profileId;
		public String profileVersion;
		public String networkName;
		public String ime;
		public String mobCarrierNum;		
	}

	/**
	 * Builds DeviceRecord with App context 
	 */
	public static DeviceRecord buildDeviceRecord(DeviceRecord.Builder recBuilder, DeviceRecordContext recCtx)
	{
		// Stays null when no builder is supplied, so callers must check the result before nesting
		// it in another record.
		DeviceRecord record = null;
		if (recBuilder != null) {
			// The timestamp is taken when the record is built, not read from the context, so
			// building twice from one context gives two different stamps.
			recBuilder.addTimeStamp(System.currentTimeMillis());
			// recCtx must be non-null, or reading its first field throws NullPointerException;
			// every field, null or not, is passed to the builder unchanged.
			record = recBuilder.addInstallId(recCtx.deviceId)
			          .addManufacturerName(recCtx.mManufacturerName)
			          .addModelName(recCtx.mModelName)
			          .addProductName(recCtx.productName)
			          .addProductVersion(recCtx.productVersion)
			          .addLanguage(recCtx.locale)
			          .addOS(recCtx.os)
			          .addOSVersion(recCtx.osVer)
			          .addMacAddress(recCtx.macAddress)
			          .addProfileId(recCtx.profileId)
			          .addProfileVersion(recCtx.profileVersion)
			          .addNetworkName(recCtx.networkName)
			          .addIME(recCtx.ime)
			          .addMobileCarrierNumber(recCtx.mobCarrierNum)
			          .build();
		} else {
		    Log.e(TAG, "builder cannot be null");
		}
		return record;
	}

	/**
	 * GSMRecord Context - contains all the info required
	 * for building GSM Record
	 */
	public static class GsmRecordContext
	{
		/**
		 * Built beforehand with buildGSMIdentityRecord; the signal part comes from
		 * buildGSMSignalRecord.
		 */
		public GSMIdentityRecord mIdentityRecord;
		public GSMSignalRecord mSignalRecord;
	}

	/**
	 * Builds GSMRecord with App context 
	 */
	public static GSMRecord buildGSMRecord(GSMRecord.Builder recBuilder, GsmRecordContext gsmContext)
	{
		GSMRecord gsmRecord = null;

		if (recBuilder != null) {
			// Like the other radio builders, this only joins the identity and signal records the
			// caller already built; gsmContext must be non-null.
			gsmRecord = recBuilder.addIdentityRecord(gsmContext.mIdentityRecord)
			           .addSignalRecord(gsmContext.mSignalRecord)
					   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return gsmRecord;	
	}

	/**
	 * LteRecord Context - contains all the info required
	 * for building LTE Record
	 */
	public static class LteRecordContext
	{
		/**
		 * Built beforehand with buildLteIdentityRecord; the signal part comes from
		 * buildLteSignalRecord.
		 */
		public LteIdentityRecord mIdentityRecord;
		public LteSignalRecord mSignalRecord;
	}

	/**
	 * Builds LteRecord with App context 
	 */
	public static LteRecord buildLteRecord(LteRecord.Builder recBuilder, LteRecordContext lteContext)
	{
		LteRecord lteRecord = null;

		if (recBuilder != null) {
			lteRecord = recBuilder.addIdentityRecord(lteContext.mIdentityRecord)
			           .addSignalRecord(lteContext.mSignalRecord)
					   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return lteRecord;	
	}

	/**
	 * WcdmaRecord Context - contains all the info required
	 * for building WCMDA Record
	 */
	public static class WcdmaRecordcontext
	{
		/**
		 * Built beforehand with buildWcdmaIdentityRecord; the signal part comes from
		 * buildWcdmaSignalRecord.
		 */
		public WcdmaIdentityRecord mIdentityRecord;
		public WcdmaSignalRecord mSignalRecord;
	}

	/**
	 * Builds WcmdaRecord with App context 
	 */
	public static WcdmaRecord buildWcdmaRecord(WcdmaRecord.Builder recBuilder, WcdmaRecordcontext wcdmaContext)
	{
		WcdmaRecord wcdmaRecord = null;

		if (recBuilder != null) {
			wcdmaRecord = recBuilder.addIdentityRecord(wcdmaContext.mIdentityRecord)
			           .addSignalRecord(wcdmaContext.mSignalRecord)
					   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return wcdmaRecord;	
	}

	/**
	 * CellRecord Context - contains all the info required
	 * for building Cell Record
	 */
	public static class CellRecordContext
	{
		/**
		 * Held as a double and passed to addCarrierNumber unchanged.
		 */
		public double mMobileCarrierNumber;
		/**
		 * Each radio record is optional here; any field not set stays null by Java default and is
		 * still passed to the builder.
		 */
		public CDMARecord mCdmaRecord;
		public GSMRecord mGsmRecord;
		public LteRecord mLteRecord;
		public WcdmaRecord mWcdmaRecord;
		public int mRegValue;
	}

	/**
	 * Builds CellRecord with App context
	 * 
	 * @param recBuilder
	 * @param cellRecordContext
	 * @return CellRecord
	 */
	public static CellRecord buildCellRecord(CellRecord.Builder recBuilder, CellRecordContext cellRecordContext)
	{
		CellRecord cellRecord = null;
		if (recBuilder != null) {
			// Stamped with the current time at build, as DeviceRecord and ScanRecord are.
			recBuilder.addTimeStamp(System.currentTimeMillis());
			// All four radio slots are handed over on every call, so the builder receives nulls
			// for radio types the caller left unset.
			cellRecord = recBuilder
			    .addCarrierNumber(cellRecordContext.mMobileCarrierNumber)
			    .addRegValue(cellRecordContext.mRegValue)
			    .addCDMARecord(cellRecordContext.mCdmaRecord)
			    .addGSMRecord(cellRecordContext.mGsmRecord)
			    .addLteRecord(cellRecordContext.mLteRecord)
			    .addWCdmaRecord(cellRecordContext.mWcdmaRecord)
			    .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return cellRecord;
	}
	
	/**
	 * MoibleRecord Context - contains all the info required
	 * for building Mobile Record
	 */
	public static class MobileRecordContext
	{
		/**
		 * Expected to come from buildCellRecord, which makes this the outer layer around the cell
		 * data.
		 */
		public CellRecord mCellRecord;
		public int mRoamingValue;
	}
	
	/**
	 * Builds MoibleRecord with App context
	 *
	 * @param recBuilder
	 * @param mobileRecordContext
	 * @return MobileRecord
	 */
	public static MobileRecord buildMobileRecord(MobileRecord.Builder recBuilder, MobileRecordContext mobileRecordContext)
	{
		MobileRecord mobileRecord = null;
		if (recBuilder != null) {
			mobileRecord = recBuilder
			    .addCellRecord(mobileRecordContext.mCellRecord)
			    .addRoamingValue(mobileRecordContext.mRoamingValue)
			    .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return mobileRecord;
	}

	/**
	 * CDMARecord Context - contains all the info required
	 * for building CDMA Record
	 */
	public static class CdmaRecordContext
	{
		/**
		 * Built beforehand with buildCdmaIdentityRecord; the signal part comes from
		 * buildCdmaSignalRecord.
		 */
		public CdmaIdentityRecord mIdentityRecord;
		public CDMASignalRecord mSignalRecord;
	}

	/**
	 * Builds CDMARecord with App context 
	 */
	public static CDMARecord buildCdmaRecord(CDMARecord.Builder recBuilder, CdmaRecordContext wcdmaContext)
	{
		CDMARecord cdmaRecord = null;

		if (recBuilder != null) {
			cdmaRecord = recBuilder.addIdentityRecord(wcdmaContext.mIdentityRecord)
			           .addSignalRecord(wcdmaContext.mSignalRecord)
					   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return cdmaRecord;	
	}

	/**
	 * GsmIndentityContext 
	 */

	public static class GsmIdentetityContext
	{
		/**
		 * All identity values are doubles; a field the caller never sets reaches the builder as
		 * 0.0.
		 */
		public double  mCellId ;   
		public double  mAreaCode ;  
		public double  mCountryCode;
		public double  mNetworkCode ;
		public double  mPhysicalCellId;
		public double mScramblingCode;
		public double mTrackingAreaCode;
	}

	/**
	 * Builds GsmIndentityRecord with App context 
	 */
	public static GSMIdentityRecord buildGSMIdentityRecord(GSMIdentityRecord.Builder recBuilder, GsmIdentetityContext gsmContext)
	{
		GSMIdentityRecord gsmIdentityRecord = null;

		if (recBuilder != null) {
			// Seven values are copied one to one; the LTE and WCDMA identity builders below take
			// the same seven.
			gsmIdentityRecord = recBuilder.addCellId(gsmContext.mCellId)
					.addAreaCode(gsmContext.mAreaCode)
		            .addCountryCode(gsmContext.mCountryCode)
		            .addNetworkCode(gsmContext.mNetworkCode)
		            .addPhysicalCellId(gsmContext.mPhysicalCellId)
		            .addScramblingCode(gsmContext.mScramblingCode)
		            .addTrackingAreaCode(gsmContext.mTrackingAreaCode)
		            .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return gsmIdentityRecord;	
	}

	/**
	 * LteIndentityContext 
	 */

	public static class LteIdentetityContext
	{
		public double  mCellId ;   
		public double  mAreaCode ;  
		public double  mCountryCode;
		public double  mNetworkCode ;
		public double  mPhysicalCellId;
		public double mScramblingCode;
		public double mTrackingAreaCode ;
	}

	/**
	 * Builds LteIndentityRecord with App context 
	 */
	public static LteIdentityRecord buildLteIdentityRecord(LteIdentityRecord.Builder recBuilder, LteIdentetityContext lteContext)
	{
		LteIdentityRecord lteIdentityRecord = null;

		if (recBuilder != null) {
			lteIdentityRecord = recBuilder.addCellId(lteContext.mCellId)
					.addAreaCode(lteContext.mAreaCode)
		            .addCountryCode(lteContext.mCountryCode)
		            .addNetworkCode(lteContext.mNetworkCode)
		            .addPhysicalCellId(lteContext.mPhysicalCellId)
		            .addScramblingCode(lteContext.mScramblingCode)
		            .addTrackingAreaCode(lteContext.mTrackingAreaCode)
		            .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return lteIdentityRecord;	
	}

	/**
	 * WcdmaIndentityContext 
	 */

	public static class WcdmaIdentetityContext
	{
		public double  mCellId ;   
		public double  mAreaCode ;  
		public double  mCountryCode;
		public double  mNetworkCode ;
		public double  mPhysicalCellId;
		public double mScramblingCode;
		public double mTrackingAreaCode;
	}

	/**
	 * Builds WcdmaIdentityRecord with App context 
	 */
	public static WcdmaIdentityRecord buildWcdmaIdentityRecord(WcdmaIdentityRecord.Builder recBuilder, WcdmaIdentetityContext wcdmaContext)
	{
		WcdmaIdentityRecord wcdmaIdentityRecord = null;

		if (recBuilder != null) {
			wcdmaIdentityRecord = recBuilder.addCellId(wcdmaContext.mCellId)
					.addAreaCode(wcdmaContext.mAreaCode)
		            .addCountryCode(wcdmaContext.mCountryCode)
		            .addNetworkCode(wcdmaContext.mNetworkCode)
		            .addPhysicalCellId(wcdmaContext.mPhysicalCellId)
		            .addScramblingCode(wcdmaContext.mScramblingCode)
		            .addTrackingAreaCode(wcdmaContext.mTrackingAreaCode)
		            .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return wcdmaIdentityRecord;	
	}


	/**
	 * CdmaIndentityContext 
	 */
	public static class CdmaIdentetityContext
	{
		/**
		 * CDMA identity uses its own set of values, including a latitude and longitude, in place
		 * of the cell and area codes used by the other identity contexts.
		 */
		public double  mBaseStationId ;   
		public double  mNetworkId ;  
		public double  mSystemId;
		public double  mLatitude;
		public double  mLongitude;
	}

	/**
	 * Builds CdmaIndentityRecord with App context 
	 */
	public static CdmaIdentityRecord buildCdmaIdentityRecord(CdmaIdentityRecord.Builder recBuilder, CdmaIdentetityContext cdmaContext)
	{
		CdmaIdentityRecord cdmaIdentityRecord = null;

		if (recBuilder != null) {
			cdmaIdentityRecord = recBuilder.addBaseStationId(cdmaContext.mBaseStationId)
		            .addNetworkId(cdmaContext.mNetworkId)
					.addSystemId(cdmaContext.mSystemId)
					.addLatitude(cdmaContext.mLatitude)
					.addLongitude(cdmaContext.mLongitude)
		            .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return cdmaIdentityRecord;	
	}


	/**
	 * Gsm Signal Context - contains all the info required
	 * for building GSM Signal Record
	 */
	public static class GsmSignalContext
	{
		/**
		 * Unset signal values reach the builder as 0.0, the Java default for double fields.
		 */
		public double mSignalLevel;
		public double mAsuSignalLevel;
		public double mSignalStrength;
	}

	/**
	 * Builds GSMSignalRecord with App context 
	 */
	public static GSMSignalRecord buildGSMSignalRecord(GSMSignalRecord.Builder recBuilder, GsmSignalContext gsmContext)
	{
		GSMSignalRecord gsmSignalRecord = null;

		if (recBuilder != null) {
			// The LTE and WCDMA signal builders below copy the same three values in the same way.
			gsmSignalRecord = recBuilder.addSignalLevel(gsmContext.mSignalLevel)
			        .addAsuSignalLevel(gsmContext.mAsuSignalLevel)
					.addSignalStrength(gsmContext.mSignalStrength)
					.build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return gsmSignalRecord;	
	}

	/**
	 * Lte Signal Context - contains all the info required
	 * for building Lte Signal Record
	 */
	public static class LteSignalContext
	{
		public double mSignalLevel;
		public double mAsuSignalLevel;
		public double mSignalStrength;
	}

	/**
	 * Builds LteSignalRecord with App context 
	 */
	public static LteSignalRecord buildLteSignalRecord(LteSignalRecord.Builder recBuilder, LteSignalContext gsmContext)
	{
		LteSignalRecord lteSignalRecord = null;

		if (recBuilder != null) {
			lteSignalRecord = recBuilder.addSignalLevel(gsmContext.mSignalLevel)
			        .addAsuSignalLevel(gsmContext.mAsuSignalLevel)
					.addSignalStrength(gsmContext.mSignalStrength)
					.build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return lteSignalRecord;	
	}

	/**
	 * WCDMA Signal Context - contains all the info required
	 * for building WCDMA Signal Record
	 */
	public static class WcdmaSignalContext
	{
		public double mSignalLevel;
		public double mAsuSignalLevel;
		public double mSignalStrength;
	}

	/**
	 * Builds WcdmaSignalRecord with App context 
	 */
	public static WcdmaSignalRecord buildWcdmaSignalRecord(WcdmaSignalRecord.Builder recBuilder, WcdmaSignalContext gsmContext)
	{
		WcdmaSignalRecord wcdmaSignalRecord = null;

		if (recBuilder != null) {
			wcdmaSignalRecord = recBuilder.addSignalLevel(gsmContext.mSignalLevel)
			        .addAsuSignalLevel(gsmContext.mAsuSignalLevel)
					.addSignalStrength(gsmContext.mSignalStrength)
					.build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return wcdmaSignalRecord;	
	}

	/**
	 * CDMA Signal Context - contains all the info required
	 * for building CDMA Signal Record
	 */
	public static class CdmaSignalContext
	{
		public double mSignalLevel;
		public double mEVSignalLevel;
		public double mEVDbSignalLevel;
		public double mSignalNoiceRatio;
		public double mSignalStrength;
		public double mEVSignalStrength;
	}

	/**
	 * Builds CdmaSignalRecord with App context 
	 */
	public static CDMASignalRecord buildCdmaSignalRecord(CDMASignalRecord.Builder recBuilder, CdmaSignalContext cdmaContext)
	{
		CDMASignalRecord cdmaSignalRecord = null;

		if (recBuilder != null) {
			cdmaSignalRecord = recBuilder.addSignalStrength(cdmaContext.mSignalStrength)
			        .addEVSignalStrength(cdmaContext.mEVSignalStrength)
					.addSignalLevel(cdmaContext.mSignalLevel)
					.addEvSignalLevel(cdmaContext.mEVSignalLevel)
					.addEvDBSignalLevel(cdmaContext.mEVDbSignalLevel)
					.build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return cdmaSignalRecord;	
	}

	/**
	 * Builds Network Record with WiFiNetwork object
	 */
	public static NetworkRecord buildNetworkRecord(WiFiNetwork wifiNetwork, OMAccumulator accumulator)
	{
	    NetworkRecord record = null;
	    // The factory returns a builder chosen by the integer code, and the cast fails with
	    // ClassCastException if the object is not a NetworkRecord.Builder.
	    NetworkRecord.Builder recBuilder = (NetworkRecord.Builder)RecordFactory.createBuilder(7);
	    if (recBuilder != null) {
	        // Values from the accumulator come first; link speed has no fallback and stays null
	        // when the accumulator is null or lacks it.
	        String linkSpeed = getLinkSpeed(accumulator);
	        String freq = getFrequency(accumulator);
	        // Falls back to a frequency string derived from the scanned network whenever the
	        // accumulator gives none, which includes every call with a null accumulator.
	        if (freq == null) {
	            freq = DemeterUtil.getFrequency(wifiNetwork.getFrequency());
	        }
	        // wifiNetwork must be non-null, since its fields are read directly here and in the
	        // frequency fallback.
	        record = recBuilder.addSSID(wifiNetwork.mSsid)
	                               .addBSSID(wifiNetwork.mBssid)
	                               .addSecurity(wifiNetwork.mCapabilities)
	                               .addFrequency(freq)
	                               .addSignalStrength(wifiNetwork.mSignalLevel)
	                               .addHidden(wifiNetwork.mHiddenSsid)
	                               .addLinkSpeed(linkSpeed)
	                               .build();
	    } else {
	        Log.e(TAG, "builder cannot be null");
	    }
	    return record;
	}
	

	/**
	 * Get Link Speed value from Accumulator
	 * 
	 * @return link speed. 
	 */
	private static String getLinkSpeed(OMAccumulator accumulator)
	{
		String linkSpeed = null;
	    // Values without this unit text are returned as read, with no reformatting.
	    String units = "Mbps";
	    if (accumulator != null) {
	        linkSpeed = accumulator.getValue("linkSpeed");
	        if (linkSpeed != null) {
	            // indexOf finds the first occurrence, so anything after the unit is dropped:
	            // "54Mbps" and "54Mbps extra" both become "54:Mbps".
	            int index = linkSpeed.indexOf(units);
	            if (index != -1) {
	                // Only the part before the unit is kept, so a space before the unit stays: "54
	                // Mbps" becomes "54 :Mbps".
	                linkSpeed = linkSpeed.substring(0, index) + ":" + units;
	            }
	        }
	    }	
	    return linkSpeed;
	}


	/**
	 * Get frequency value from Accumulator
	 * 
	 * @return frequency. 
	 */
	private static String getFrequency(OMAccumulator accumulator)
	{
		String frequency = null;
		// Formatted the same way as link speed: "2412MHz" becomes "2412:MHz", and a value without
		// "MHz" is returned unchanged.
		String units = "MHz";
	    if (accumulator != null) {
	        frequency = accumulator.getValue("frequency");
	        if (frequency != null) {
	            int index = frequency.indexOf(units);
	            if (index != -1) {
	                frequency = frequency.substring(0, index) + ":" + units;
	            }
	        }
	    }	
	    return frequency;
	}

	/**
	 * Builds list of NetworkRecords from the list of WifiNetworks
	 */
	public static List<NetworkRecord> buildNetworkRecordList(List<WiFiNetwork> wifiNetworks)
	{
	    // The result has one entry per input network in the same order; an empty input gives an
	    // empty list, and wifiNetworks must be non-null.
	    List<NetworkRecord> networkRecords = new ArrayList<NetworkRecord>();
	    for (WiFiNetwork wifiNetwork : wifiNetworks) {
	    	// No accumulator is passed, so every record here has a null link speed and a frequency
	    	// taken from the network itself.
	    	NetworkRecord networkRecord = RecordContextBuilder.buildNetworkRecord(wifiNetwork, null);
	    	// A null record from a missing builder is still added, so the list can hold null
	    	// entries.
	    	networkRecords.add(networkRecord);
	    }

	    return networkRecords;
	}

	/**
	 * Builds ScanList Record with list of networkRecords 
	 */
	public static ScanListRecord buildScanListRecord(List<NetworkRecord> networkList)
	{
		ScanListRecord scanListRecord = null;

		// Built from the network list as given; buildNetworkRecordList is the usual source of that
		// list.
		ScanListRecord.Builder scanListRecordBuilder = (ScanListRecord.Builder)RecordFactory.createBuilder(13);
		if (scanListRecordBuilder != null) {
	          scanListRecord = scanListRecordBuilder.addNetworkList(networkList)
				   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return scanListRecord;	
	}

	/**
	 * Builds Scan Record with ScanListRecord, GeoRecord and mobilerecord.
	 */
	public static ScanRecord buildScanRecord(ScanListRecord scanList, GeoRecord geoRecord, MobileRecord mobileRecord)
	{
		ScanRecord scanRecord = null;

		ScanRecord.Builder scanRecordBuilder = (ScanRecord.Builder)RecordFactory.createBuilder(12);
	
		if (scanRecordBuilder != null) {
			// Stamped with the current time at build, unlike the active sub-records, whose times
			// come from their contexts.
			scanRecordBuilder.addTimeStamp(System.currentTimeMillis());
			scanRecord = scanRecordBuilder.addScanListRecord(scanList)
			           .addGeoRecord(geoRecord)
					   .addMobileRecord(mobileRecord)
					   .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return scanRecord;	
	}



	/**
	 * Builds AssociationRecord, This will be
	 * added to active attemps record
	 */
	public static AssociationRecord buildAssociationRecord(ActiveRecordContext.AssociateContext associatecontext)
	{
		AssociationRecord assocRecord = null;
		// Builds the association part of an active record; the IP stack record is expected to come
		// from buildIPStackRecord.
		AssociationRecord.Builder assocRecBuilder = (AssociationRecord.Builder)RecordFactory.createBuilder(5);
		if (assocRecBuilder != null) {
			// The start and end times come from the context as recorded, and result is passed as a
			// string, unlike the integer results of the auth and AmIOn records.
			assocRecBuilder.addStartTimeStamp(associatecontext.startTimeStamp)
			               .addEndTimeStamp(associatecontext.endTimeStamp);
			assocRecord = assocRecBuilder.addIPStack(associatecontext.ipStackRecord)
			         .addResultCode(associatecontext.result)
	                 .build();
		} else {
			Log.e(TAG, "assoc builder cannot be null");
		}
		return assocRecord;
	}


	/**
	 * Builds IPStackRecord, This will be added to
	 * Associate Record
	 * 
	 * @param beginAcc
	 * @return IPStackRecord built from the last DHCP info accumulator
	 */
	public static IPStackRecord buildIPStackRecord(OMAccumulator beginAcc)
	{
		IPStackRecord record = null;
		// When the builder is null this returns null without logging, unlike most builders here.
		IPStackRecord.Builder recBuilder = (IPStackRecord.Builder)RecordFactory.createBuilder(6);

		if (recBuilder != null) {
			// beginAcc must be non-null; every accumulator registered under "DHCPInfo" is read.
			List<OMAccumulator> accList = beginAcc.getAllAccumulators("DHCPInfo");
			if (accList != null) {
				// A single builder is reused: each non-null accumulator sets all four values and
				// builds again, so the record returned is the one built last, e.g. two entries
				// with NIC "a" then "b" return the record built with "b".
				for (OMAccumulator accumulator : accList) {
					if (accumulator != null) {
						String dns1 = accumulator.getValue("DNS1");
						recBuilder.addDNS1(dns1);

						String dns2 = accumulator.getValue("DNS2");
						recBuilder.addDNS2(dns2);

						String nic = accumulator.getValue("NIC");
						recBuilder.addIPAddress(nic);

						String gateway = accumulator.getValue("Gateway");
						recBuilder.addGateway(gateway);
						record = recBuilder.build();
					}
				}
			}
		}
		// Null when there are no DHCPInfo accumulators, the list is empty or all its entries are
		// null.
		return record;
	}

	/**
	 * Builds Authentication Record with its list of
	 * AuthAttempt records
	 * 
	 * @param authContext
	 * @param beginAcc
	 * @return AuthRecord
	 */
	public static AuthRecord buildAuthRecord(ActiveRecordContext.AuthContext authContext, OMAccumulator beginAcc)
	{	
		AuthRecord authRecord = null;
		// The builder is checked only after the loop, so attempts are still appended to the
		// context when it is null, and the method then returns null.
		AuthRecord.Builder authRecordBuilder = (AuthRecord.Builder)RecordFactory.createBuilder(9);
		AuthAttemptRecord authAttemptsRecord;
		List<AuthAttemptRecord> authAttemptsList = new ArrayList<AuthAttemptRecord>();
		String accId = "Authentication";
		long authStartTimeStamp = 0;
		long authEndTimeStamp = 0;
		// The context's list is created only when missing; an existing list keeps its entries and
		// new attempts are appended after them, so repeated calls add the same attempts again.
		if (authContext.authAttemptsRecordList == null) {
			authContext.authAttemptsRecordList = new ArrayList<AuthAttemptRecord>();
		}
		if (beginAcc != null) {
			// With a null beginAcc or no "Authentication" node the loop is skipped, both
			// timestamps stay 0 and the record holds only the attempts already in the context.
			OMAccumulator authNode = beginAcc.getAccumulator(accId);		   		
			if (authNode != null) {
				List<AbstractAccumulator> accList = authNode.getList();
				for (int i = 0; i < accList.size(); i ++) {
					// Each child must be an OMAccumulator, or the cast throws ClassCastException.
					OMAccumulator accumulator = (OMAccumulator) accList.get(i);
					// A fresh builder is fetched for every attempt, so no value carries over from
					// one attempt to the next.
					AuthAttemptRecord.Builder authAttemptRecBuilder = (AuthAttemptRecord.Builder)RecordFactory.createBuilder(10);
					String startTime = accumulator.getValue("loginStartTimeMillis");
					long lStartTime = NumberUtil.getLong(startTime);
					// The first child's start time becomes the overall auth start time.
					if (i == 0) {
						authStartTimeStamp = lStartTime;
					}
					
					String authMethod = accumulator.getValue("accessProcedure");
					String result = accumulator.getValue("connectionStatus");
					int iResult = NumberUtil.getInteger(result);

					String sqmstatus = accumulator.getValue("connectionStatusCode");
					int iSqmstatus = NumberUtil.getInteger(sqmstatus);

					String sessionId = accumulator.getValue("sessionId");
					String endTimeMillis = accumulator.getValue("ConnectionEndTimeMillis");
					long lEndTimeMillis = NumberUtil.getLong(endTimeMillis);

					String loginSequence = accumulator.getValue("dsLoginSequence");
					// The last child's end time becomes the overall end time, e.g. attempts
					// running 100 to 150, 200 to 250 and 300 to 350 give an auth record spanning
					// 100 to 350.
					if (i == accList.size() - 1) {
						authEndTimeStamp = lEndTimeMillis;
					}
					authAttemptRecBuilder.addStartTimeStamp(lStartTime)
					                 .addEndTimeStamp(lEndTimeMillis);
					authAttemptsRecord = authAttemptRecBuilder.addAuth(authMethod)
					            .addSQMStatusCode(iSqmstatus)
								.addSessionId(sessionId)
							    .addResult(iResult)
							    .addDSLoginSequence(loginSequence)							
					            .build();		     	 

					// The attempt is stored in the caller's context, which is how the attempts
					// reach the AuthRecord built below.
					authContext.authAttemptsRecordList.add(authAttemptsRecord);	

					// the last attempt's SQM status code is also kept outside the attempts
					authContext.sqmStatusCode = iSqmstatus;
				}
			}

		}

		if (authRecordBuilder != null) {
			// The overall result comes from authContext.result, which is set by the caller and
			// never read from the accumulators.
			authRecordBuilder.addStartTimeStamp(authStartTimeStamp);
			authRecordBuilder.addEndTimeStamp(authEndTimeStamp);
			authRecord = authRecordBuilder.addAuthAttemptsRecord(authContext.authAttemptsRecordList)
			                              .addResult(authContext.result)
					                      .addSQMStatusCode(authContext.sqmStatusCode)
					                      .build();

		}
		return authRecord;
	}


	/**
	 * Builds ActiveRecord
	 * 
	 * @param activeRecordContext
	 * @return ActiveRecord
	 */
	public static ActiveRecord buildActiveRecord(ActiveRecordContext activeRecordContext)
	{
		ActiveRecord activeRec = null;
		// Only joins parts already built and stored in the context; each part should be built and
		// assigned first, or its slot is passed as null.
		ActiveRecord.Builder activeRecBuilder = (ActiveRecord.Builder)RecordFactory.createBuilder(2);	
		if (activeRecBuilder != null) {
			activeRec = activeRecBuilder.addActiveStartRecord(activeRecordContext.startRecord)
			       .addAssociationRecord(activeRecordContext.associationRecord)
			       .addNetworkRecord(activeRecordContext.networkRecord)
			       .addAmIOnRecord(activeRecordContext.amionRecord)
			       .addAuthRecord(activeRecordContext.authRecord)
				   .addScanRecords(activeRecordContext.scanRecordList)
			       .build();
		} else {
			Log.e(TAG, "active rec builder cannot be null");
		}
		return activeRec;
	}

	/**
	 * Holds the records that make up an active record.
	 */
	public static class ActiveRecordContext
	{
		/**
		 * Filled from buildActiveStartRecord.
		 */
		public ActiveStartRecord startRecord;
		public AssociationRecord associationRecord;
		public NetworkRecord networkRecord;
		public AmIOnRecord amionRecord;
		public AuthRecord authRecord;
		/**
		 * Starts as an empty list so scan records can be appended without a null check; the other
		 * parts stay null until assigned.
		 */
		public List<ScanRecord> scanRecordList = new ArrayList<ScanRecord>();


		/**
		 * StartContext hold info requires for building StartRecord
		 *
		 */
		public class StartContext
		{
			/**
			 * Written into the start record by buildActiveStartRecord as its timestamp.
			 */
			public long timeStamp;
			public String baseSesionId;
			public ScanRecord scanRecord;
			public DeviceRecord deviceRecord;
			public String connectionSource;
			public String authType;
			public int decisionSource;
			public NetworkRecord activeNetworkRecord;

			// could be more than one ap response 
			public List<KronosResponseRecord> kronosResponseRecordList = new ArrayList<KronosResponseRecord>();
		}

		/**
		 * Contexts holding the info required for building
		 * each part of the active record.
		 */
		public class AssociateContext
		{
			/**
			 * Passed to buildAssociationRecord together with the IP stack and times below.
			 */
			public String result;
			public IPStackRecord ipStackRecord;
			public long startTimeStamp;
			public long endTimeStamp;
		}

		/**
		 * These context classes are inner, not static, so they must be created from an
		 * ActiveRecordContext instance, for example ctx.new AmIOnContext().
		 */
		public class AmIOnContext
		{
			public String type;
			public int result;
			public long startTimeStamp;
			public long endTimeStamp;
			/**
			 * Replaced by buildAmIOnRecord when at least one trace is found; otherwise whatever
			 * the caller set, possibly null, is used.
			 */
			public List<AmIOnAttemptsRecord> attemptsRecordList;
		}

		/**
		 * Filled partly by the caller (type, result) and partly by buildAuthRecord, which fills
		 * the attempt list and the status code.
		 */
		public class AuthContext
		{
			public String type;
			public int result;
			/**
			 * Overwritten by buildAuthRecord with the last attempt's code whenever any attempt is
			 * read.
			 */
			public int sqmStatusCode;
			public String authMethod;
			public long startTimeStamp;
			public long endTimeStamp;
			/**
			 * Created by buildAuthRecord if null, then appended to on every call.
			 */
			public List<AuthAttemptRecord> authAttemptsRecordList;
		}
	}

	/**
	 * Builds ActiveStartRecord
	 * 
	 * @param startRecordContext
	 * @return ActiveStartRecord
	 */
	public static ActiveStartRecord buildActiveStartRecord(ActiveRecordContext.StartContext startRecordContext)
	{
		ActiveStartRecord startRecord = null;
		// Assembles the start record entirely from values the caller placed in the StartContext;
		// nothing is read from accumulators.
		ActiveStartRecord.Builder startRecordBldr = (ActiveStartRecord.Builder)RecordFactory.createBuilder(11);
		if (startRecordBldr != null) {
			// Uses the timestamp held in the context, not the current time.
			startRecordBldr.addTimeStamp(startRecordContext.timeStamp);
			startRecord = startRecordBldr.addActiveNetworkRecord(startRecordContext.activeNetworkRecord)
					  .addBaseSessionId(startRecordContext.baseSesionId)
                      .addScanRecord(startRecordContext.scanRecord)
			          .addDeviceRecord(startRecordContext.deviceRecord)
				      .addConnectionSource(startRecordContext.connectionSource)
			          .addAuthType(startRecordContext.authType)
				      .addDecisionSource(startRecordContext.decisionSource)
				      .addKronosResponseList(startRecordContext.kronosResponseRecordList)
			          .build();
		} else {
			Log.e(TAG, "builder cannot be null");
		}
		return startRecord;
	}

	/**
	 * Create AmIOnRecord
	 * 
	 * @param amIOnContext
	 * @param isZippable
	 * @param accumulator
	 * @return AmIOnRecord
	 */
	public static AmIOnRecord buildAmIOnRecord(ActiveRecordContext.AmIOnContext amIOnContext, boolean isZippable, OMAccumulator accumulator)
	{
		AmIOnRecord record = null;
		AmIOnAttemptsRecord rec = null;
		// When the builder is null this returns null without logging, and the trace loop is not
		// run.
		AmIOnRecord.Builder recBuilder = (AmIOnRecord.Builder)RecordFactory.createBuilder(3);
		List<AmIOnAttemptsRecord> attemptsRecordList = new ArrayList<AmIOnAttemptsRecord>();
		if (recBuilder != null) {
			// accumulator must be non-null; every "AmIOnTrace" accumulator becomes one attempt
			// record.
			List<OMAccumulator> accountAccList = accumulator.getAllAccumulators("AmIOnTrace");
			if (accountAccList != null) {
				for (OMAccumulator tmpAccumulator : accountAccList) {
					if (tmpAccumulator != null) {						
						// Fresh attempt and page-source builders for each trace keep values from
						// leaking between attempts.
						AmIOnAttemptsRecord.Builder attemptsRecBldr = (AmIOnAttemptsRecord.Builder)RecordFactory.createBuilder(4);
						PageSourceRecord.Builder pageSrcRecBldr = (PageSourceRecord.Builder)RecordFactory.createBuilder(8);
						String url = tmpAccumulator.getValue("URL");
						String userAgent =  tmpAccumulator.getValue("UserAgent");
						String pgResponse =  tmpAccumulator.getValue("ResponseData");						
						// StatusCode is converted with NumberUtil.getInteger, as the auth status
						// codes are.
						// Boolean.parseBoolean on the next line yields false for a missing
						// flag, so such a trace gets redirect type 1.
						int httpStatus = NumberUtil.getInteger(tmpAccumulator.getValue("StatusCode"));
						boolean isManaulRedir = Boolean.parseBoolean(tmpAccumulator.getValue("manualRedirect"));
						String startTimeMillis = tmpAccumulator.getValue("traceStartMillis");		
						String endtimeMillis = tmpAccumulator.getValue("traceEndMillis");
						// Boolean.parseBoolean accepts "true" in any letter case, and only then is
						// the redirect type 0.
						int redirectType =  isManaulRedir ? 0 : 1;
						String captivePage = pgResponse;
						// When zipping, the page is compressed and then Base64-encoded with
						// NO_WRAP, so the stored text has no line breaks; otherwise the raw
						// response text is stored.
						if (isZippable) {
							byte[] zippedPg  = ZipUtil.compress(pgResponse);
							captivePage = Base64.encodeToString(zippedPg, Base64.NO_WRAP);
						}
						PageSourceRecord pageSrcRec = pageSrcRecBldr.addUserAgent(userAgent)
						        .addRedirectType(redirectType)
						        .addPageContent(captivePage)
								.build();
						//converting string time to long
						long lstartTimeMillis = NumberUtil.getLong(startTimeMillis);
						// The trace times set the attempt's own timestamps, while the record's
						// overall times come from the context below.
						long lendtimeMillis = NumberUtil.getLong(endtimeMillis);
						attemptsRecBldr.addStartTimeStamp(lstartTimeMillis);
						attemptsRecBldr.addEndTimeStamp(lendtimeMillis);
						rec = attemptsRecBldr.addUrl(url)
								.addPageSourceRecord(pageSrcRec)
								.addHttpStatusCode(httpStatus)
								.build();

						// compose the list of AmIOn attempt records
						attemptsRecordList.add(rec);
						// The context is updated only when a trace is read, so with no traces the
						// record uses the list the caller set in the context.
						amIOnContext.attemptsRecordList = attemptsRecordList;
					}
				}
			}
			
			// Start, end, result and connection type come from the context, not from the traces.
			recBuilder.addStartTimeStamp(amIOnContext.startTimeStamp);
			recBuilder.addEndTimeStamp(amIOnContext.endTimeStamp);
			record = recBuilder.addAmIOnAttempts(amIOnContext.attemptsRecordList)
			                    .addResult(amIOnContext.result)
			                    .addConnectionType(amIOnContext.type)
			                    .build();
		}
		return record;
	}

	/**
	 * Builds KronosResponseRecord from the AP responses
	 * @param themisAPResponseList
	 * @param startTimeMillis
	 * @param endTimeMillis
	 * @return KronosResponseRecord, or null if there are no non-cached responses
	 */
	public static KronosResponseRecord buildKronsRecord(List<ThemisAPResponse> themisAPResponseList, long startTimeMillis, long endTimeMillis)
	{
		KronosResponseRecord record = null;
		KronosResponseRecord.Builder kronosRespBuilder = (KronosResponseRecord.Builder)RecordFactory.createBuilder(29);

		// Worked out before the builder check; themisAPResponseList must be non-null, since
		// getThemisResponse iterates it.
		JSONObject themisResponse = getThemisResponse(themisAPResponseList);
		if (kronosRespBuilder != null) {
		  // With no non-cached responses the timestamps are never set and null is returned, even
		  // with a valid builder.
		  if (themisResponse != null) {
		    kronosRespBuilder
		        .addStartTimeStamp(startTimeMillis)
		        .addEndTimeStamp(endTimeMillis);
		    // The response stored is the text of a JSON object whose "aps" array holds the joined
		    // responses.
		    record = kronosRespBuilder.addResponse(themisResponse.toString()).build();
		  }
		} else {
		  Log.e(TAG, "builder cannot be null");
		}
		return record;
	}

	/**
	 * this function returns the joined AP response json objects
	 * @param themisAPResponseList
	 * @return json object holding the non-cached responses, or null if there are none
	 */
	private static JSONObject getThemisResponse(List<ThemisAPResponse> themisAPResponseList)
	{
	  JSONObject obj = null;
	  try {
	    JSONArray array = new JSONArray();
	    // Nulls and responses whose source is CACHE are skipped, e.g. three responses of which one
	    // is cached and one is null yield an array of one.
	    for (ThemisAPResponse response : themisAPResponseList) {
	      if (response != null) {
	        if (response.getSource() != ThemisAPResponse.Source.CACHE) {
	          array.put(response.getJsonObject());
	        }
	      }
	    }
	    // An empty array leaves obj null, which tells buildKronsRecord to skip the record.
	    if (array.length() > 0) {
	      obj = new JSONObject();
	      obj.put("aps", array);
	    }
	  } catch (JSONException ex) {
	    // On a JSON error the message is logged and obj is returned, which is null if the error
	    // came before it was created.
	    Log.e(TAG, ex.getMessage());
	  }
	  return obj;
	}

	
	/**
	 * @param accumulator
	 * @return connection status code from the accumulator.
	 */
	public static String getConnStatusCode(OMAccumulator accumulator)
	{
	    // Empty string when no accumulator is given; otherwise the value stored under
	    // "connectionStatusCode" is returned as read.
	    String connStatusCode = "";

	    if (accumulator != null) {
	    	connStatusCode = accumulator.getValue("connectionStatusCode");
	    }
	    return connStatusCode;
	}	
	
	/**
	 * @param networkList
	 * @return list of NetworkRecord objects, or null if networkList is null
	 */
	private static List<NetworkRecord> getNetworkRecordList(List<WiFiNetwork> networkList)
	{
	    List<NetworkRecord> networkRecordList = null;    
	    // A null list gives a null result rather than an empty list.
	    if (networkList != null) {
	      networkRecordList = RecordContextBuilder.buildNetworkRecordList(networkList);      
	    }
	    return networkRecordList;
	}	
	
	/**
	 * @param context
	 * @return list of NetworkRecord objects
	 */
	public static List<NetworkRecord> getNetworkRecordList(Context context)
	{
	    List<WiFiNetwork> networkList = null;
	    List<NetworkRecord> networkRecordList = null;
	    // Reads the networks held by the NetworkService instance for this context; when it has no
	    // collection, null is returned.
	    NetworkCollection coll = NetworkService.getInstance(context).getNetworkCollection();
	    if (coll != null) {
	      networkList = coll.getAllNetworks();
	      // Goes through the private overload, so a null network list also gives a null result;
	      // none of these records carry accumulator values.
	      networkRecordList = getNetworkRecordList(networkList);
	    }
	    
	    return networkRecordList;
	}	
}
