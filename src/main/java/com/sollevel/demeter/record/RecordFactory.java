package com.sollevel.demeter.record;

import com.sollevel.util.Log;

/**
 * RecordFactory will serve as a factory class to create the necessary
 * Record's Builder to build the DEMETER Record
 *
 */
public class RecordFactory {
	
	private static final String TAG = "OM.RecordFactory";
	
	// TODO: Make this class throw an exception if this is an unknown record
	// type to be defensive and avoid silent fails
	
	/**
	 * The createBuilder method will return a Builder object of
	 * the given Record type when a specific DEMETER record
	 * needs to be made, or null for an unknown type
	 * @see RecordType
	 * @param type int representing the Record Type that will be created
	 */
	public static Record.Builder createBuilder(int type) {
		// Stays null for an unknown type, so callers must check for null before calling build().
		// Each call returns a new builder.
		Record.Builder builder = null;
		// Cases use the RecordType constants. A new record type needs both a constant there and a
		// case here, or it falls to the default branch.
		switch(type) {
        case RecordType.DEVICE:
            builder = new DeviceRecord.Builder();
            break;
        case RecordType.GEOPOINT:
            builder = new GeoRecord.Builder();
            break;
        case RecordType.ACTIVE:
        	builder = new ActiveRecord.Builder();
        	break;
        case RecordType.AMION:
        	builder = new AmIOnRecord.Builder();
        	break;
        case RecordType.AMION_ATTEMPTS:
        	builder = new AmIOnAttemptsRecord.Builder();
        	break;
        case RecordType.ASSOCIATION:
        	builder = new AssociationRecord.Builder();
        	break;
        case RecordType.IPSTACK:
        	builder = new IPStackRecord.Builder();
        	break;
        case RecordType.NETWORK:
        	// Callers cast the returned Record.Builder to the concrete Builder to reach its
        	// type-specific setters, such as addSSID.
        	builder = new NetworkRecord.Builder();
        	break;
        case RecordType.PAGESOURCE:
        	builder = new PageSourceRecord.Builder();
        	break;
        case RecordType.AUTH:
        	builder = new AuthRecord.Builder();
        	break;
        case RecordType.AUTH_ATTEMPTS:
        	builder = new AuthAttemptRecord.Builder();
        	break;
        case RecordType.ACTIVE_START:
        	builder = new ActiveStartRecord.Builder();
        	break;
        case RecordType.SCAN:
        	builder = new ScanRecord.Builder();
        	break;
        case RecordType.SCAN_LIST:
        	builder = new ScanListRecord.Builder();
        	break;
        case RecordType.INACTIVE:
        	builder = new InActiveRecord.Builder();
        	break;
        case RecordType.GSMIDENTITY:
        	builder = new GSMIdentityRecord.Builder();
        	break;
        case RecordType.GSMSIGNAL:
        	builder = new GSMSignalRecord.Builder();
        	break;
        case RecordType.CDMAIDENTITY:
        	builder = new CdmaIdentityRecord.Builder();
        	break;
        case RecordType.CDMASIGNAL:
        	builder = new CDMASignalRecord.Builder();
        	break;
        case RecordType.LTEIDENTITY:
        	builder = new LteIdentityRecord.Builder();
        	break;
        case RecordType.LTESIGNAL:
        	builder = new LteSignalRecord.Builder();
        	break;
        case RecordType.WCDMAIDENTITY:
        	builder = new WcdmaIdentityRecord.Builder();
        	break;
        case RecordType.WCDMASIGNAL:
        	builder = new WcdmaSignalRecord.Builder();
        	break;
        case RecordType.GSM:
        	builder = new GSMRecord.Builder();
        	break;
        case RecordType.LTE:
        	builder = new LteRecord.Builder();
        	break;
        case RecordType.WCDMA:
        	builder = new WcdmaRecord.Builder();
        	break;
        case RecordType.CDMA:
        	builder = new CDMARecord.Builder();
        	break;
        case RecordType.CELL:
        	builder = new CellRecord.Builder();
        	break;
        case RecordType.MOBILE:
        	builder = new MobileRecord.Builder();
        	break;
        case RecordType.KRONOS:
        	// The KRONOS type maps to the KronosResponseRecord builder.
        	builder = new KronosResponseRecord.Builder();
        	break;
        default:
        	// Only logs; the caller gets null and no exception is thrown.
        	Log.e(TAG, new Object[] {"Unknown record type"});
        }
		return builder;
	}
}
