/*
 * Gets and stores a shared "Themis" key by running an elliptic-curve Diffie-Hellman exchange with
 * a server, over either DNS or HTTP. A key exchange starts when initiateKeyExchange or
 * renewThemisKey is called, or when a connectivity event arrives, but only if ApplicationPrefs
 * holds no key yet. Each attempt runs on its own thread and must take mKeyExchangeLock, so only
 * one exchange runs at a time. The thread makes a P-521 key pair and sends the public point. It
 * combines the server's point with the private key, hashes the shared secret with SHA-256, and
 * saves the hex result with an id. Calls are rate-limited per transport through stored last-call
 * times and dncs values.
 */
package com.sollevel.themis;

import android.content.Context;
import android.util.Base64;

import com.evtavia.rtn.Crypto;
import com.evtavia.rtn.DNSUtil;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.dns.DnsKeyExchanger;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

/**
 * This class performs an ECDH key exchange over HTTP or DNS and generates the Themis key
 * Initiates a key exchange if the Themis key is not available. This is triggered when the associated event is received
 * It also subscribes to  connection state events. It  initiates a ECDH exchange if a connected state event is received
 * This class also allows to renew an existing Themis key
 *
 */
public class ThemisEcdhKeyExchanger
{
    /**
     * Static, and set by the constructor, which runs once through getInstance; so the first
     * caller's Context is used for every later preferences, config and connection lookup.
     */
    private static Context sContext;
    /**
     * Kept as a field so the same listener object is the one passed to EventCenter.subscribe.
     */
    private final ConnectivityEventListener mConnectivityEventListener;
    // For HTTP request
    private static final int ECDH_REQ = 1;

    /**
     * Log tag used by this class, including inside OMHttpClientHelper.
     */
    private static final String TAG = "OM.ThemisEcdhKeyExchanger";
    /**
     * The key pair of the current attempt. It is set just before the public key is sent.
     * deriveThemisKey later reads its private half, so the pair must come from the same attempt as
     * the server reply.
     */
    private AsymmetricCipherKeyPair mKeyPair = null;
    /**
     * Held by the worker thread for the whole exchange, including the synchronous HTTP reply
     * handling. waitForKeyExchange uses it to wait until an exchange finishes.
     */
    ReentrantLock mKeyExchangeLock = new ReentrantLock();

    private Crypto mCrypto;
    private static ThemisEcdhKeyExchanger instance;
    /**
     * mStartTime is set when an attempt begins and mEndTime when it ends. The HTTP path sets
     * mStartTime in performECDHExchangeOverHTTP and reads it in processServerResponse to log how
     * long the attempt took.
     */
    private long mEndTime;
    private long mStartTime;

    /**
     * Private so that getInstance creates the only instance. initialize runs last, after the
     * listener field exists, because it subscribes that listener.
     */
    private ThemisEcdhKeyExchanger(Context context)
    {
        sContext = context;
        mCrypto = Crypto.getInstance();
        // Create an event listener object
        mConnectivityEventListener = new ConnectivityEventListener();
        initialize();
    }

    /**
     * Runs once per instance, so the activation state is checked only when the singleton is first
     * built. If the state is not 2 at that point, this instance never receives connectivity
     * events. Exchanges then start only through initiateKeyExchange or renewThemisKey.
     */
    private void initialize()
    {
        // Listen for connectivity events only once the app has been activated.
        if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() == 2) {
            // Subscribe to receive OMConnectionEvent
            EventCenter.getInstance().subscribe(OMConnectivityEvent.class, mConnectivityEventListener);
        }
    }

    /**
     * Lazy singleton guarded by the class lock, so parallel first calls still build a single
     * instance. The context argument is ignored once the instance exists.
     */
    public synchronized static ThemisEcdhKeyExchanger getInstance(Context context)
    {
        if (instance == null) {
            instance = new ThemisEcdhKeyExchanger(context);
        }
        return instance;
    }

    /**
     * Initiates an ECDH key exchange to generate themis key, if one is not
     * available.
     */
    public synchronized void initiateKeyExchange() {
        // Check if Themis key already exists
        if (!isThemisKeyAvailable()) {
            // Key does not exist, check if we are online
            ConnectionManagerSM connectionManagerSM = ConnectionManagerSM.getInstance(sContext);
            // Associated is checked before online, so a connection that reports both uses DNS. If
            // it reports neither, no exchange starts and nothing is queued for later.
            if (connectionManagerSM.isAssociated()) {
                // Initiate key exchange over DNS
                generateThemisKey(KeyExchangeMode.DNS);
            } else if (connectionManagerSM.isOnline()) {
                // Initiate key exchange over HTTP
                generateThemisKey(KeyExchangeMode.HTTP);
            }
        }
    }

    /**
     * Operation to delete an existing themis key. Generate a new one after
     * deleting previous themis key
     */
    public synchronized void renewThemisKey() {
        // delete the key from database
        ApplicationPrefs.getInstance(sContext).deleteThemisKey();
        // now get a new key.
        initiateKeyExchange();
    }

    /**
     * CONNECTED leads to a DNS exchange and ONLINE to an HTTP exchange. Any other state is
     * ignored. Both cases skip the exchange when a key is already stored.
     */
    private void onConnectionEvent(OMConnectivityEvent connEvent) {
        switch (connEvent.getConnectionState()) {
            case CONNECTED: {
                Log.v(TAG, "Received associated/connected event...");
                // now it is time to generate themis key
                if (!isThemisKeyAvailable()) {
                    generateThemisKey(KeyExchangeMode.DNS);
                }
                break;
            }
            case ONLINE: {
                Log.v(TAG, "Received online event...");
                // now it is time to generate themis key
                if (!isThemisKeyAvailable()) {
                    generateThemisKey(KeyExchangeMode.HTTP);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A key counts as available as soon as a ThemisKey object is stored, even if its key or uuid
     * field is null.
     */
    private boolean isThemisKeyAvailable() {
        ThemisKey themisKey = ApplicationPrefs.getInstance(sContext).getThemisKey();
        if (themisKey != null) {
            return true;
        }
        return false;
    }

    // Use a separate thread for performing key exchange
    public void generateThemisKey(final KeyExchangeMode exchangeMode) {
        // Returns right after starting the thread, so callers do not wait for the exchange. Use
        // waitForKeyExchange to block until it ends.
        try {
            Thread keyThread = new iPassThread(new Runnable() {
                public void run() {
                    boolean isLockAcquired = false;
                    try {
                        Log.i(TAG, "performECDHExchange via " + exchangeMode.toString());
                        // Check if themis key is available
                        ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
                        // Checks the stored key again inside the thread, because another exchange
                        // may have saved one after the caller checked.
                        ThemisKey themisKey = appPrefs.getThemisKey();
                        if (themisKey != null) {
                            Log.i(TAG, "Key already present..., exiting.");
                            return;
                        } else {
                            Log.i(TAG, "Trying to acquire key exchange lock");
                            // Get the lock
                            isLockAcquired = mKeyExchangeLock.tryLock();
                            if (isLockAcquired) {
                                // Successfully got the lock, now perform ECDH key
                                // exchange
                                Log.i(TAG, "Acquired key exchange lock");
                                // Runs entirely while the lock is held. For HTTP this includes
                                // sending the request and handling the reply, because the request
                                // is synchronous.
                                performECDHExchange(exchangeMode);
                            } else {
                                Log.i(TAG, "Failed to acquire key exchange lock");
                            }
                        }
                    } catch (Exception e) {
                        if (e != null) {
                            Log.e(TAG, e.getMessage());
                        }
                    } finally {
                        // If I got the lock, unlock it
                        if (isLockAcquired) {
                            Log.i(TAG, "Unlocking key exchange lock");
                            mKeyExchangeLock.unlock();
                            Log.i(TAG, "Unlocked key exchange lock");
                        }
                    }
                }
            }, "OM.ThemisKeyExchange");
            keyThread.start();
        } catch (Exception e) {
            if (e != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns the stored key even when its key or uuid is null; that case is only logged. Callers
     * must check both fields themselves. It returns null when nothing is stored or the read
     * throws.
     */
    public ThemisKey getStoredThemisKey() {
        ThemisKey themisKey = null;
        try {
            themisKey = ApplicationPrefs.getInstance(sContext).getThemisKey();
            if (themisKey == null || themisKey.get_key() == null || themisKey.get_uuid() == null) {
                Log.i(TAG, "Themis key or uuid is not available");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return themisKey;
    }

    /**
     * Any other mode value does nothing.
     */
    private void performECDHExchange(KeyExchangeMode exchangeMode) {
        if (exchangeMode == KeyExchangeMode.DNS) {
            Log.i(TAG, "performing ECDH Exchange over DNS");
            performECDHExchangeOverDNS();
        } else if (exchangeMode == KeyExchangeMode.HTTP) {
            Log.i(TAG, "performing ECDH Exchange over HTTP");
            performECDHExchangeOverHTTP();
        }
    }

    /**
     * Implements an ECDH exchange over HTTP
     * */
    private void performECDHExchangeOverHTTP() {
        try {
            mStartTime = System.currentTimeMillis();
            ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
            // Reads the stored dncs value and last call time for the HTTP path.
            // ThemisUtil.canInitiateAPICall decides from these and the current time whether a
            // request may go out. If it refuses, nothing is sent and the stored time is left
            // unchanged.
            int dncs = appPrefs.getThemisDncs("ThemisRestKeyExchangeDncs");
            long lastCallTime = appPrefs.getThemisLastCallTime("ThemisRestKeyExchangeLastCallTime");
            if (ThemisUtil.canInitiateAPICall(mStartTime, lastCallTime, dncs)) {
                // Record the time of this call in app preferences
                appPrefs.setThemisLastCallTime("ThemisRestKeyExchangeLastCallTime", mStartTime);
                Log.d("TAG", String.format("=========ECDHExchangeOverHTTP:Start operation at %d ms=========",
                        mStartTime));
                // A new P-521 pair is made for each attempt, replacing any earlier mKeyPair.
                mKeyPair = mCrypto.generateKeyPair("P-521");
                sendHttpExchangeKeysRequest((ECPublicKeyParameters) mKeyPair.getPublic());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Implements an ECDH exchange over DNS
     * */
    private void performECDHExchangeOverDNS() {
        // DNS path: the same rate-limit check as HTTP, using its own preference keys. Here the
        // whole exchange, derivation and save happen in this method, without a callback.
        try {
            ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
            mStartTime = System.currentTimeMillis();
            long lastCallTime = appPrefs.getThemisLastCallTime("ThemisDnsKeyExchangeLastCallTime");
            int dncs = appPrefs.getThemisDncs("ThemisDnsKeyExchangeDncs");
            if (ThemisUtil.canInitiateAPICall(mStartTime, lastCallTime, dncs)) {
                // Record the time of this call in app preferences
                appPrefs.setThemisLastCallTime("ThemisDnsKeyExchangeLastCallTime", mStartTime);
                Log.d("TAG", String.format("=========ECDHExchangeOverDNS:Start  operation at %d ms=========",
                        mStartTime));
                mKeyPair = mCrypto.generateKeyPair("P-521");

                DnsKeyExchanger keyExchanger = new DnsKeyExchanger();
                // Runs the DNS exchange through DnsKeyExchanger. Afterwards isSuccessful tells
                // whether the server coordinates and caller id can be read.
                keyExchanger.performKeyExchange(sContext, (ECPublicKeyParameters) mKeyPair.getPublic());

                if (keyExchanger.isSuccessful()) {
                    // The server coordinates are passed unchanged to deriveThemisKey, which treats
                    // them as hex, unlike the HTTP path, which first decodes Base64 into hex.
                    String serverX  = keyExchanger.getPublicKeyX();
                    String serverY  = keyExchanger.getPublicKeyY();
                    Log.d(TAG, "serverX Len: ", String.valueOf(serverX.length()), " serverY Len: ", String.valueOf(serverY.length()));

                    byte[] result = deriveThemisKey(serverY, serverX);
                    if (result != null) {
                        Log.i(TAG, "Successfully derived themis key");
                        String themisKeyHex = mCrypto.toHex(result);
                        // The caller id from the DNS exchange is stored as the uuid as it is, with
                        // no decoding.
                        String uuidHex = keyExchanger.getCallerId();
                        saveThemisKey(new ThemisKey(themisKeyHex, uuidHex));
                    } else {
                        Log.i(TAG, "Could not derive themis key,something went wrong..");
                    }
                }
                // Timing is logged whether or not the exchange or derivation succeeded, but only
                // when the rate-limit check allowed the attempt.
                mEndTime = System.currentTimeMillis();
                long attemptTime = mEndTime - mStartTime;
                Log.i(TAG, "Key exchange attempt ended after ", String.valueOf(attemptTime), "ms");
            } else {
                Log.i(TAG, "Key exchange not performed.... as do not call seconds not over..");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Waits up to timeout milliseconds for the exchange lock and releases it at once if it gets
     * it. The lock is not kept, so the call only reports whether a running exchange finished in
     * time. Either way the caller continues; the outcome is only logged.
     */
    public void waitForKeyExchange(int timeout) {
        Log.d(TAG, "waitForKeyExchange entered");
        try {
            if (mKeyExchangeLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
                Log.i(TAG, "waitForKeyExchange: got the lock,key exchange is not in progress now..");
            } else {
                Log.i(TAG, "waitForKeyExchange:Timeout, cannot aquire lock, key exchange still in progress..");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "waitForKeyExchange: ", e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "waitForKeyExchange: ", e.getMessage());
        } finally {
            // isHeldByCurrentThread guards the unlock, so a timed-out or interrupted wait does not
            // release a lock this thread never took.
            if (mKeyExchangeLock.isHeldByCurrentThread()) {
                mKeyExchangeLock.unlock();
            }
        }
        Log.d(TAG, "waitForKeyExchange exiting");
    }

    /**
     * Sends a key exchange query over DNS, retrying up to 5 times.
     * The first attempt uses a longer timeout. This method is currently not in use
     *
     * @param dnsQuery
     * @return the DNS response, or an empty string if none was received
     */
    private String sendDnsKeyExchangeRequest(String dnsQuery) {
        // Returned unchanged when every attempt gets nothing back or an exception is thrown.
        // Callers cannot tell a timeout from a failure.
        String themisResponse = "";
        try {
            DNSUtil dnsUtil = new DNSUtil();
            StringBuilder themisResponseSB = new StringBuilder();
            int dnsTimeout = 2000;
            for (int i = 0; i < 5; i++) {
                // Attempt 1 waits 6000 ms and attempts 2 to 5 wait 2000 ms, which adds up to 6000
                // + 4 × 2000 = 14000 ms if every attempt runs to its full timeout.
                if (i == 0) {
                    dnsTimeout = 6000;
                }
                Log.d(TAG, "sendDnsKeyExchangeRequest: sendDNSRequest attempt#", String.valueOf(i + 1));
                dnsUtil.sendDNSRequest(dnsQuery, dnsTimeout, themisResponseSB);
                // The same builder is used for every attempt. The first non-empty reply is
                // returned at once, and the remaining attempts are skipped.
                if (themisResponseSB != null && themisResponseSB.length() > 0) {
                    themisResponse = themisResponseSB.toString();
                    return themisResponse;
                }
                dnsTimeout = 2000;
            }
            return themisResponse;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getCause()));
        }
        return themisResponse;
    }

    /**
     * Sending a key exchange request over HTTP
     *
     * @param pubKey
     * @throws JSONException
     */
    private void sendHttpExchangeKeysRequest(ECPublicKeyParameters pubKey) throws JSONException {

        // Builds a JSON body with the client's public point and two id fields, posts it
        // synchronously, and handles the reply on this same thread.
        Log.i(TAG, "sendHttpExchangeKeysRequest");

        // This method sends a request to the ECDH endpoint over HTTP
        Log.d(TAG, "clientX len:", String.valueOf(pubKey.getQ().getX().toBigInteger().toByteArray().length), " clientY len:", String.valueOf(pubKey.getQ().getY()
                .toBigInteger().toByteArray().length));
        // Pad pubkey x and y to 66 bytes
        byte[] xBytes66 = Crypto.padTo66Bytes(pubKey.getQ().getX().toBigInteger().toByteArray());
        // A P-521 coordinate needs 66 bytes (ceil(521 / 8) = 66). BigInteger.toByteArray returns
        // big-endian two's-complement bytes, which may carry an extra sign byte or be shorter when
        // the high bytes are zero. Each coordinate is therefore passed through padTo66Bytes before
        // encoding.
        byte[] yBytes66 = Crypto.padTo66Bytes(pubKey.getQ().getY().toBigInteger().toByteArray());
        // NO_WRAP keeps line breaks out of the Base64 text placed in the JSON strings.
        String xEncoded = Base64.encodeToString(xBytes66, Base64.NO_WRAP);
        String yEncoded = Base64.encodeToString(yBytes66, Base64.NO_WRAP);
        // Do 5 bytes of 0
        byte[] idbuf = new byte[]
        {
                0x00, 0x00, 0x00, 0x00, 0x00
        };
        // The id and cid buffers are both five fixed bytes, so the request carries the same Base64
        // values on every call.
        byte[] cidbuf = new byte[]
        {
                0x00, 0x00, 0x00, 0x00, 0x00
        };

        // Send id along as a string
        String idString = Base64.encodeToString(idbuf, Base64.NO_WRAP);
        // Keys kx, ky, id and cid match the names that processECDHResponse reads from the reply.
        String cidString = Base64.encodeToString(cidbuf, Base64.NO_WRAP);
        JSONObject json = new JSONObject();
        try
        {
            json.put("kx", xEncoded);
            json.put("ky", yEncoded);
            json.put("id", idString);
            json.put("cid", cidString);
            // The endpoint URL comes from Config each time, so a changed config value applies on
            // the next attempt.
            String url = Config.getInstance(sContext).getKronosEcdhKeyExchangeUrl();

            String postBody = json.toString();
            // Send this request over a synchronous http channel
            OMHttpClientHelper httpClientHelper = new OMHttpClientHelper(Constants.USER_AGENT);
            httpClientHelper.getHttpClient().setContentType("application/json");
            // ECDH_REQ is passed as the method argument. isSync is true, so processResponse on the
            // next line can read the status and body directly.
            httpClientHelper.sendHttpRequest(url, ECDH_REQ, postBody, true);
            httpClientHelper.processResponse();
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Processes the ECDH response received from the server
     *
     * @param responseData
     * @return
     */
    ThemisKeyExchangeResponse processECDHResponse(String responseData) {
        // Fields missing from the JSON keep the defaults of ThemisKeyExchangeResponse. Returns
        // null when the text is not valid JSON or a present field has the wrong type, for example
        // a non-integer dncs.
        try {
            ThemisKeyExchangeResponse response = new ThemisKeyExchangeResponse();
            JSONObject jsonParam = new JSONObject(responseData);
            // Process the response
            if (jsonParam.has("kx")) {
                response.serverX = jsonParam.getString("kx");
            }
            if (jsonParam.has("ky")) {
                response.serverY = jsonParam.getString("ky");
            }
            if (jsonParam.has("id")) {
                response.id = jsonParam.getString("id");
            }
            if (jsonParam.has("cid")) {
                response.cid = jsonParam.getString("cid");
            }
            if (jsonParam.has("dncs")) {
                response.dncs = jsonParam.getInt("dncs");
            }
            return response;
        } catch (JSONException je) {
            Log.e(TAG, je.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Handles an HTTP 200 body. A reply is used only when it parses and has a non-empty id.
     * Otherwise nothing is stored and dncs is not updated.
     */
    private void processServerResponse(String responseData) {
        try {
            if (responseData != null && responseData.length() > 0) {
                // Process the response
                ThemisKeyExchangeResponse themisKeyExchangeResponse = processECDHResponse(responseData);
                if (themisKeyExchangeResponse != null && !StringUtil.isNullOrEmpty(themisKeyExchangeResponse.id)) {
                    // The server sends Base64 coordinates, which are turned into hex here because
                    // deriveThemisKey and getServerPublicKey take hex strings.
                    byte[] serverX = Base64.decode(themisKeyExchangeResponse.serverX, Base64.NO_WRAP);
                    byte[] serverY = Base64.decode(themisKeyExchangeResponse.serverY, Base64.NO_WRAP);

                    String serverXHex = mCrypto.toHex(serverX);
                    String serverYHex = mCrypto.toHex(serverY);
                    Log.d(TAG, "serverX Len: ", String.valueOf(serverXHex.length()), " serverY Len: ", String.valueOf(serverYHex.length()));

                    byte[] result = deriveThemisKey(serverYHex, serverXHex);
                    if (result != null) {
                        Log.i(TAG, "Successfully derived themis key");
                        String themisKeyHex = mCrypto.toHex(result);
                        // The uuid stored with the key is the hex of the Base64-decoded id. For
                        // example, 3 decoded bytes give a 6-character hex string.
                        byte[] uuidBuf = Base64.decode(themisKeyExchangeResponse.id, Base64.NO_WRAP);
                        String uuidHex = mCrypto.toHex(uuidBuf);
                        saveThemisKey(new ThemisKey(themisKeyHex, uuidHex));
                    } else {
                        Log.i(TAG, "Could not derive themis key,something went wrong..");
                    }
                    mEndTime = System.currentTimeMillis();
                    long attemptTime = mEndTime - mStartTime;
                    Log.d(TAG, "Key exchange attempt ended after ", String.valueOf(attemptTime), "ms");
                    // The server's dncs is stored whenever it is zero or more, even if key
                    // derivation failed. That value feeds the next HTTP rate-limit check. A
                    // negative value leaves the stored setting unchanged.
                    if (themisKeyExchangeResponse.dncs >= 0) {
                        // Set the dncs in application preferences
                        ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
                        appPrefs.setThemisDncs("ThemisRestKeyExchangeDncs", themisKeyExchangeResponse.dncs);
                    }
                }
            } else {
                Log.i(TAG, "processServerResponse:Server response is null or empty");
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * This method takes the hex strings for the server public key and then derives the Themis Key
     *
     * @param serverXHex
     * @param serverYHex
     * @return
     */
    private byte[] deriveThemisKey(String serverYHex, String serverXHex) {
        // Parameters arrive in Y, X order. Both callers pass (Y, X), and the values are put back
        // into X, Y order for getServerPublicKey. Swapping them at either end would build the
        // wrong point.
        ECPublicKeyParameters serverPubKey = mCrypto.getServerPublicKey(serverXHex, serverYHex);
        // Uses the private key from mKeyPair, so this must run after the same attempt's
        // generateKeyPair and before any other attempt replaces it. A null shared secret leads to
        // a null return.
        byte[] result = mCrypto.doECDH(mKeyPair.getPrivate(), serverPubKey);
        byte[] digest = null;
        if (result != null) {
            // Do a sha256 here:
            Log.d(TAG, "Result size:", String.valueOf(result.length));
            // A shared secret shorter than 66 bytes is padded before hashing, so both sides hash
            // the same fixed-width value. The SHA-256 digest is 32 bytes, which becomes a
            // 64-character hex key in the callers.
            if (result.length < 66) {
                result = Crypto.padTo66Bytes(result);
            }
            digest = mCrypto.getSha256Digest(result);
        }
        return digest;
    }

    /**
     * Saves themis key to the database
     *
     * @param key
     * @throws InterruptedException
     */
    private void saveThemisKey(ThemisKey key) throws InterruptedException {
        // Waits 3000 ms before writing, on the exchange thread while it still holds the lock.
        // Every successful exchange therefore takes at least three seconds longer, and
        // waitForKeyExchange waits through this delay too. An interrupt during the sleep skips the
        // save.
        Thread.sleep(3000);
        ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
        appPrefs.setThemisKey(key);
    }

    /**
     * Chooses the transport: DNS when associated, HTTP when online.
     */
    public enum KeyExchangeMode {
        HTTP,
        DNS
    }

    /**
     * Wraps one synchronous request. Each HTTP attempt creates a new helper and client, so no
     * status or body carries over between attempts.
     */
    private class OMHttpClientHelper implements HttpCallBack
    {
        /**
         * Passed to OMHttpClient as the request timeout.
         */
        static final int HTTP_TIMEOUT = 20;
        OMHttpClient mHttpClient = null;

        public OMHttpClientHelper(String userAgent)
        {
            mHttpClient = new OMHttpClient(this, userAgent);
        }

        public OMHttpClient getHttpClient()
        {
            return mHttpClient;
        }

        public void sendHttpRequest(String url, int method, String postdata, boolean isSync)
        {
            mHttpClient.sendHttpRequest(url, method, postdata, isSync, HTTP_TIMEOUT);

        }

        /**
         * Left empty because the request is synchronous, and processResponse reads the result
         * directly after sendHttpRequest returns.
         */
        @Override
        public void httpInterfaceCallback(UserRequest userReq)
        {
            // the whole response is processed in processResponse()
        }

        public void processResponse()
        {
            int statusCode = mHttpClient.getStatusCode();
            // Any status other than 200 is only logged. The body is not read, no key is stored,
            // and the stored dncs is left as it was.
            if (statusCode != HttpURLConnection.HTTP_OK)
            {
                Log.e(TAG, "Received HTTP status code: ", String.valueOf(statusCode));
            }
            else
            {
                String respStr = mHttpClient.getResponseData();
                processServerResponse(respStr);
            }
        }
    }

    /**
     * Receives connectivity events once initialize has subscribed it. Null events are ignored, and
     * other events go to onConnectionEvent.
     */
    private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
    {
        @Override
        public void onEvent(OMConnectivityEvent event) {
            if (event != null) {
                onConnectionEvent(event);
            }
        }
    }

}
