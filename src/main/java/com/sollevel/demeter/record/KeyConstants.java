/*
 * Defines the short JSON key strings that the record classes in this package write; as interface
 * members they are implicitly public static final. Top-level constants name the record sections
 * and timestamps, and each nested interface groups the field keys for one record type. Because
 * every nested interface extends KeyConstants, code reaching keys through a nested interface also
 * sees the top-level ones. The interface has package access, so only code in this package can use
 * these names.
 */
package com.sollevel.demeter.record;

/**
 * Key definitions for the records.
 */
interface KeyConstants {
    /**
     * Record keys.
     */
    String SCANLIST_REC          = "sl";
    String DEVICE_REC            = "dv";
    String SCAN_REC              = "scan";

    /**
     * These timestamp keys are inherited by every nested interface. GeoRecord writes its time as
     * GeoRecordKeys.TIMESTAMP, which resolves to "t" here.
     */
    String START_TIMESTAMP       = "st";
    String END_TIMESTAMP         = "et";
    String TIMESTAMP             = "t";
    String ACTIVE_REC            = "active";
    String INACTIVE_REC          = "inactive";
    String SCANS_REC             = "scans";
    String KRONOS_RESPONS_REC    = "kr";
    String MOBILE_REC            = "mb";
    String NETWORK_REC           = "net";
    String AUTH_REC              = "auth";
    String IPSTACK_REC           = "ips";
    String GEOPOINT_REC          = "gp";
    String SPEED_REC             = "spd";
    
    /**
     * Active record related.
     */
    interface ActiveRecord extends KeyConstants {
        String START_REC       = "start";
        String AMION_REC       = "amion";
        /**
         * Redeclares the top-level NETWORK_REC with the same value "net", so
         * ActiveRecord.NETWORK_REC and KeyConstants.NETWORK_REC produce the same key.
         */
        String NETWORK_REC     = "net";
        String ASSOCIATION_REC = "assoc";
    }

    /**
     * Device info record related.
     */
    interface DeviceRecordKeys extends KeyConstants {
        String PROFILEID       = "plid";
        String PROFILE_VERSION = "plv";
        String IME             = "ime";
        String MAC             = "mac";
        String CMAC            = "cmac";
        String OS              = "os";
        String OSVER           = "osv";
        String PRODUCT_NAME    = "pn";
        String PRODUCT_VERSION = "pv";
        String LANGUAGE        = "lang";
        String MANUFACTURE_NAME = "mfg";
        String MODEL_NAME       = "ml";
        String MOB_NETWORK_NUM  = "mcn";
        String INSTALLID       = "iid";
        String NETWORK_NAME    = "n";
    }
    
    /**
     * Geo location record related.
     */
    interface GeoRecordKeys extends KeyConstants {

        /**
         * Single letters such as "a" and "s" are reused in other groups. Keys only need to differ
         * within one JSON object, since JSONObject.put replaces any earlier value under the same
         * key.
         */
        String LATITUDE     = "lt";
        String LONGITUDE    = "lg";
        String ACCURACY     = "a";
        String SOURCE       = "s";
        String AGE          = "ag";
        String ALTITUDE     = "alt";
        String BEARING      = "br";
        String SPEED        = "sp";
    }
    
    interface AssociationRecordKeys extends KeyConstants {
        String RESULT_CODE  = "rc";
    }

    interface NetworkRecordKeys extends KeyConstants {
        String SSID               = "s";
        String SIGNAL_STRENGTH    = "ss";
        String BSSID              = "b";
        String FREQUENCY          = "fc";
        String SECURITY_TYPE      = "st";
        String HIDDEN_SSID        = "h";
        String LINK_SPEED         = "ls";
    }
    
    /**
     * IPStackRecord writes IP and GATEWAY as strings and DNS as a two-element array.
     */
    interface IPStackRecordKeys extends KeyConstants {
        String IP                 = "ip";
        String DNS                = "dns";
        String GATEWAY            = "gw";
    }

    interface AmIOnRecordKeys extends KeyConstants {
        String RESULT_CODE        = "r";
        String HTTP_STATUS_CODE   = "sc";
        String URL                = "ur";
        String CONNECTION_TYPE    = "ct";
        String PAGESOURCE         = "pgsrc";
        String AMION_ATTEMPTS     = "atms";
    }

    interface PageSourceRecordKeys extends KeyConstants {
        String REDIRECT_TYPE  = "rd";
        String CONTENT        = "ct";
        String USER_AGENT     = "ua";
    }

    interface AuthRecordKeys extends KeyConstants {
        String RESULT_CODE        = "r";
        String AUTH_ATTEMPTS      = "atms";
        String SQM_STATUS_CODE    = "sc";
        String DS_LOGIN_SEQUENCE  = "dsid";
        String UNIQUESESSIONID    = "usid";
        String AUTH               = "a";
    }

    /**
     * Shared by the GSM and LTE container records, which nest their signal and identity objects
     * under "sig" and "it".
     */
    interface CellRecordKey extends KeyConstants {
        String WCDMA_RECORD          = "wcdma";
        String CDMA_RECORD           = "cdma";
        String GSM_RECORD            = "gsm";
        String LTE_RECORD            = "lte";
        String REGISTRATION_STATUS   = "reg";
        String SIGNAL_RECORD         = "sig";
        String IDENTITY_RECORD       = "it";
        String MOBILE_CARRIER_NUMBER = "mcn";
    }

    interface CDMASignalRecordKey extends KeyConstants {
        String SIGNAL_STRENGTH          = "ss";
        String SIGNAL_LEVEL             = "ll";
        String SIGNAL_NOICE_RATIO       = "snr";
        String EV_SIGNAL_STRENGTH       = "evss";
        String EV_DB_SIGNAL_LEVEL       = "eveci";
        String EV_SIGNAL_LEVEL          = "evll";
    }

    /**
     * Used by both GSMSignalRecord and LteSignalRecord, so GSM and LTE signal objects carry the
     * same three keys.
     */
    interface GSMSignalRecordKey extends KeyConstants {
        String SIGNAL_STRENGTH          = "ss";
        String SIGNAL_LEVEL             = "ll";
        String SIGNAL_STRENGTH_ASU      = "asu";
    }

    interface CDMAIdentityRecordKeys extends KeyConstants {
        String NETWORK_ID              = "nid";
        String SYSTEM_ID               = "sid";
        String BASE_STATION_ID         = "bid";
    }

    /**
     * LteIdentityRecord writes its fields with these keys too, including "pci" and "tac" for the
     * physical cell and tracking area values.
     */
    interface GSMIdentityRecordKeys extends KeyConstants {
        String CELL_IDENTITY           = "ci";
        String AREA_CODE               = "lac";
        String COUNTRY_CODE            = "mc";
        String NETWORK_CODE            = "mn";
        String PHYSICAL_CODE           = "pci";
        String TRACKING_CODE           = "tac";
        String SCRAMBLING_CODE         = "psc";
    }

    /**
     * MobileRecord always writes "rm" and adds "cell" only when a cell record is present.
     */
    interface MobileRecordKey extends KeyConstants {
        String ROAMING_STATUS_RECORD = "rm";
        String CELL_RECORD           = "cell";
    }
    /**
     * KronosResponseRecord puts its response text under "rd", alongside the inherited "st" and
     * "et" timestamps.
     */
    interface KronosResponseRecordKey extends KeyConstants {
        String RESPONSE_DATA    = "rd";
    }
    
    interface StartRecord extends KeyConstants {
        String ACTIVENETWORK = "anet";
        String BASESESSIONID = "bsid";
        String CONNECTIONSOURCE = "cs";
        String DECISIONSOURCE = "ds";
        String AUTH = "auth";
    }
}
