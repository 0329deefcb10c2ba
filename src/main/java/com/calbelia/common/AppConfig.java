/*
 * Holds the app's shared settings and runtime state as public static fields that other classes
 * read and assign directly, with no accessors in between. TimeSync writes the clock correction and
 * the last NTP reading here and reads the correction back. CommonUtils reads the default phone
 * region, the sent-images folder and the logger from here. The maps keyed by String hold one kind
 * of call manager each. Every initializer runs once, when the class is first used, so any value
 * built from another field is fixed at that moment.
 */
package com.calbelia.common;

import com.amazonaws.regions.Regions;
import com.calbelia.call.CallManager;
import com.calbelia.call.CallManager2;
import com.calbelia.call.PstnCallManager;
import com.calbelia.call.StreamCallManager;
import com.calbelia.call.VideoCallController;
import com.calbelia.storage.ConnectionHelper;
import com.calbelia.response.CallController;
import com.calbelia.model.IceCandidateRecord;
import com.calbelia.time.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide settings and state held in static fields. Only callController and logger are final, so
 * any class can change the rest at run time.
 */
public class AppConfig {

    public static String clientCode = "54054";

    public static boolean isServerReachable = false;
    public static String peerNumber = "";
    public static String ownNumber = "";

    public static final CallController callController = new CallController(); // Initialize CallController

    /**
     * Every class shown here logs through this one SLF4J logger, so log configuration has to match
     * the name ConnectSdk to route or filter these messages.
     */
    public static final Logger logger = LoggerFactory.getLogger("ConnectSdk");

    public static String hostName = "";
    public static String serverUrl = "";
    public static int serverPort = 8050;


    public static boolean isSecure = false;
    public static boolean isSecureTransport = false;
    public static boolean notificationsEnabled = true;
    public static boolean isOffline = false;
    public static boolean isLoggedIn = false;
    public static boolean isSipRegistered = false;
    public static boolean isCallInProgress = false;
    public static boolean isCallActive = false;

    public static boolean isMuted = false;
    public static boolean isVideoEnabled = false;

    public static String sessionToken = "";
    public static String registrationStatus = "Not Registered";

    public static int pendingRequests = 0;
    public static int activeCalls = 0;
    public static int pendingMessageCount = 0;
    public static boolean keepAlive = false;
    public static boolean isAppInForeground = false;
    public static HashMap<String, String> cancelledRecordings = new HashMap<>();
    public static String lastBlockId = "";
    public static boolean isUpdateRequired = false;

    public static int lastStatusCode = 0;
    public static int lastErrorCode = 0;

    public static boolean isDebugMode = false;

    /**
     * There is one map per manager type (CallManager, VideoCallController, CallManager2,
     * StreamCallManager, PstnCallManager), each a plain HashMap keyed by a String; the code here
     * only creates them empty.
     */
    public static HashMap<String, CallManager> audioCalls = new HashMap<>();

    public static HashMap<String, VideoCallController> videoCalls = new HashMap<>();
    public static HashMap<String, CallManager2> screenShareCalls = new HashMap<>();
    public static HashMap<String, StreamCallManager> streamSessions = new HashMap<>();

    public static HashMap<String, PstnCallManager> pstnCalls = new HashMap<>();

    public static HashMap<String, String> contactNames = new HashMap<>();
    public static HashMap<String, String> contactNumbers = new HashMap<>();

    public static HashMap<String, String> recordingFileNames = new HashMap<>();
    public static HashMap<String, String> groupNames = new HashMap<>();
    public static HashMap<String, String> callRecordOptions = new HashMap<>();

    public static String currentStreamId = "";

    public static boolean isRecording = false;
    public static boolean isHeadsetConnected = false;

    public static List<IceCandidateRecord> pendingItems = new ArrayList<IceCandidateRecord>();

    public static int retryCount = 0;

    /**
     * Created at class load; TimeSync reads and writes timeDeltaMs and serverTimeMs below, so this
     * instance and those two fields work as a pair.
     */
    public static TimeSync timeSync = new TimeSync();
    public static ConnectionHelper connectionHelper = new ConnectionHelper();

    /**
     * Correction in milliseconds that TimeSync.getCurrentTime adds to the device clock, where zero
     * means no correction. syncTimeDelta sets it to NTP time minus local time: NTP 1,000,500 and
     * local 1,000,000 give 500. getCurrentTime also overwrites it from the stored setting on every
     * call.
     */
    public static long timeDeltaMs = 0;
    /**
     * Last NTP transmit time in epoch milliseconds, or 0 after a failed fetch; syncTimeDelta
     * writes it before deciding whether to update the delta.
     */
    public static long serverTimeMs = 0;

    public static String appVersion = "";
    public static String deviceId = "";
    public static String deviceModel = "";
    public static String osVersion = "";

    /**
     * Holds the AWS SDK's default region constant until something assigns another region.
     */
    public static Regions awsRegion = Regions.DEFAULT_REGION;


    public static boolean isLoggedInFromLauncher = false;
    public static String pushToken = "";


    public static String contactsSyncFlag = "Yes";
    public static boolean isTimeSynced = false;
    public static String backupEnabledFlag = "Yes";

    public static String ipAddressMode = "ipaddress";
    public static String dnsMode = "dns";
    public static String fileMode = "file";
    public static String presentMode = "present";
    public static String refusedMode = "refused";
    public static String openMode = "open";
    public static String defaultMode = "default";
    public static String noneMode = "none";
    /**
     * Numeric limits and timeouts kept as plain ints; TimeSync's NTP request uses its own 10000 ms
     * timeout rather than connectTimeoutMs or readTimeoutMs.
     */
    public static int maxRetryAttempts = 3;
    public static int sendBufferSize = 500;
    public static int receiveBufferSize = 500;
    public static int maxRetries = 20;
    public static int maxConcurrentUploads = 20;
    public static int connectTimeoutMs = 5000;
    public static int readTimeoutMs = 5000;
    public static boolean isCompressionEnabled = true;
    public static int bufferChunkSize = 200;

    public static String defaultUser = "demouser";

    /**
     * Region code that CommonUtils.formatPhoneNumber passes to libphonenumber for numbers written
     * without a leading '+'. Local-format numbers are therefore read as numbers of this region.
     */
    public static String defaultRegion = "IN";

    public static int unreadCount = 0;

    public static String authToken = "";

    public static boolean isNetworkAvailable = true;

    public static int maxContactsPerBatch = 50;
    public static int maxMessagesPerBatch = 50;
    public static int avatarSize = 16;
    public static int maxPageSize = 100;

    public static int videoFps = 17;

    // Load balancer configuration
    public static String loadBalancerHost = "lb.service.example";
    public static int loadBalancerPort = 80;
    public static boolean isProxyEnabled = false;

    public static long nativeContactCount = 0;

    /**
     * Assigning rootDirectory later does not update the folder paths below. Each was joined once
     * at class initialization, while rootDirectory was still empty, so imagesDir starts as
     * "/Images". If the root changes, every one of these paths must be reassigned.
     */
    public static String rootDirectory = "";
    public static String imagesDir = AppConfig.rootDirectory + "/Images";
    /**
     * CommonUtils.copyUriToFile writes its copies here, joined to the external storage path with
     * an extra '/', so with the default value the target is <external storage>//Images/Sent.
     */
    public static String sentImagesDir = AppConfig.rootDirectory + "/Images/Sent";
    public static String receivedImagesDir = AppConfig.rootDirectory + "/Images/Received";
    public static String videosDir = AppConfig.rootDirectory + "/Videos";
    public static String sentVideosDir = AppConfig.rootDirectory + "/Videos/Sent";
    public static String receivedVideosDir = AppConfig.rootDirectory + "/Videos/Received";
    public static String audiosDir = AppConfig.rootDirectory + "/Audios";
    public static String sentAudiosDir = AppConfig.rootDirectory + "/Audios/Sent";
    public static String receivedAudiosDir = AppConfig.rootDirectory + "/Audios/Received";
    public static String documentsDir = AppConfig.rootDirectory + "/Documents";
    public static String sentDocumentsDir = AppConfig.rootDirectory + "/Documents/Sent";
    public static String receivedDocumentsDir = AppConfig.rootDirectory + "/Documents/Received";
    public static String profilePhotosDir = AppConfig.rootDirectory + "/Profile Photos";
    public static String thumbnailsDir = AppConfig.rootDirectory + "/Thumbnails";
    public static String recordingsDir = AppConfig.rootDirectory + "/Recordings";
}
