/*
 * Shared string keys, folder names, upload modes and numeric codes for the JSON log feature.
 * JsonLogCollector uses the folder names, the file-name parts, the flow names "activation" and
 * "connection", and the status codes to build zips and database rows.
 */
package com.sollevel.jsonlog;

public class JsonLogConstants {

	/**
	 * Flow kinds printed as short codes: toString gives "A", "C" or "NC", not the constant name.
	 */
	public enum TransactionFlow {
		ACTIVATION("A"),
		CONNECTION("C"),
        NETWORK_CHARACTERIZATION("NC");
		private final String transactionFlow;

		TransactionFlow(String s) {
			transactionFlow = s;
		}

		public String toString(){
			return transactionFlow;
		}
	}
	//logging
	public static final String LOG_ENCRYPTION = "f";
	public static final String LOG_INFO = "l";
	public static final String LOG_THREAD_PROCESS_ID = "c";
	public static final String LOG_TIMESTAMP = "d";
    public static final String LOG_TRANSACTION_ID = "t";
	public static final String FILE_SIZE = "maxFileSize";

    public static final String INSTALLED_ID = "installId";
	public static final String COMPANY_ID = "companyId";
	public static final String PLATFORM = "platform";
	public static final String PROFILE_ID = "profileId";
	public static final String TIMEZONE = "timezone";
	public static final String TIMESTAMP = "timestamp";
	public static final String TYPES = "types";
	public static final String NAI = "nai";
	public static final String STATUS = "status";
	public static final String ERROR_CODE = "errorCode";
	public static final String DIALER_ID = "dialerId";
	public static final String CLIENT_VERSION = "clientVersion";
	public static final String OS_VERSION = "osVersion";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String CREATED_DATE = "createdAt";
	public static final String SCHEME = "scheme";
	public static final String TICKET_ID = "ticketId";
	public static final String ISSUE = "issue";
	public static final String EMAIL = "email";
	public static final String TYPE = "type";
	public static final String MESSAGE = "message";
	public static final String LOG_VERSION = "version";
    public static final String FLOW = "flow";
    public static final String DNCS = "dncs";
    public static final String SIZE = "size";

	/**
	 * Joined as LOG_PREFIX + UNDERSCORE + timestamp + ZIP_EXTENSION, for example "log_12345.zip".
	 */
	public static final String ZIP_EXTENSION = ".zip";
	public static final String UNDERSCORE = "_";
	public static final int SUCCESS = 200;

    //file upload attributes
	public static final String CONTENT_TYPE = "content-type";
	public static final String EXPIRES = "expires";
    public static final String METHOD = "method";
    public static final String LOG_COLLECTOR_URL = "url";
	public static final String HEADERS = "headers";

	public static final String LOG_DUMP = "logDump";
	public static final String BSSID = "bssid";

    public static final String NETWORK_CHARACTERIZATION = "networkCharecterization";

    //upload
    public static final int UPLOAD_NONE = 0;
    public static final int UPLOAD_ALL = 1;
    public static final int UPLOAD_LIMITED = 2;

    //Log upload
    public static final String ACTIVATION = "activation";
	/**
	 * Logs are staged in JsonLogs/temp and zipped into JsonLogs/send.
	 */
	public static final String JSON_LOG_DIR = "JsonLogs";
    public static final String JSON_TEMP_LOGS = "temp";
    public static final String JSON_SEND_LOGS = "send";
    public static final String CONNECTION = "connection";
    public static final String FAILURE_RECORDS_INFO_FILE = "failureRecordsInfo.txt";
    public static final String AUTH = "auth";
    public static final String CONFIG = "config";
    public static final int LIMITED_UPLOAD_FILE_COUNT = 5;
	//metadata
    public static final String BASE_SESSION_ID = "baseSessionId";
    /**
     * Package-private, so these keys are usable only inside com.sollevel.jsonlog.
     */
    static final String SESSION_ID = "sessionId";
    static final String CONNECTION_STATUS_CODE = "connectionStatusCode";
    public static final String LOG_PREFIX = "log";
    public static final String FILE_UPLOAD = "fileUpload";
    /**
     * 24 * 3600 * 1000 = 86,400,000, small enough for int arithmetic before it is widened to long.
     */
    public static final long TWENTY_FOUR_HOURS_IN_MS = (24 * 3600 * 1000);

    public static final String SSID = "ssid";

    /**
     * Codes stored with connection rows: 1 when login failed and 0 otherwise, as chosen in
     * JsonLogCollector.getStatusCode.
     */
    public static class StatusCode {
        public static final int AUTH_FAILURE = 1;
        public static final int OTHER = 0;
    }
}
