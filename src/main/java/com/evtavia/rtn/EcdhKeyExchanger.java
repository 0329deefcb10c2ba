package com.evtavia.rtn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.ServerConfig;
import com.sollevel.data.UserPref;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

public class EcdhKeyExchanger
{
	public enum KeyExchangeMode
	{
		HTTP, DNS
	}

	private final static int ECDH_REQ = 1;

	private final static int AES_REQ = 2;

	private static final String TAG = EcdhKeyExchanger.class.getName();

	private static Context sContext;

	private static EcdhKeyExchanger instance; // singleton object

	private Crypto mRtnCrypto;

	private AsymmetricCipherKeyPair mKeyPair = null;

	ReentrantLock mKeyExchangeLock = new ReentrantLock();

	final private static long ONE_DAY_IN_MILLISECOND = 24 * 60 * 60 * 1000;

	private final static int BASE_28 = 28;

	private long mStartTime;

	private long mEndTime;

	private EcdhKeyExchanger(Context context)
	{
		sContext = context;
		mRtnCrypto = Crypto.getInstance();
		registerUpdateBroadcastReceiver();
	}

	/**
	 * Returns an instance of EcdhKeyExchanger object.
	 * 
	 * @param context
	 *            - Application context
	 * @return instance EcdhKeyExchanger object
	 */
	synchronized public static EcdhKeyExchanger getInstance(Context context)
	{
		if (instance == null)
			instance = new EcdhKeyExchanger(context);
		return instance;
	}

	public void uninitialize()
	{
		unregisterUpdateBroadcastReceiver();
	}

	/**
	 * Does RTN key exchange.
	 * 
	 * @param exchangeMode
	 *            - either HTTP or DNS
	 */
	public void generateRTNKey(final KeyExchangeMode exchangeMode)
	{
		try
		{
			boolean isRTNDisabled = Config.getInstance(sContext)
					.getIsRTNDisabled();
			if (isRTNDisabled)
			{
				Log.i(TAG,
						"generateRTNKey:RTN is disabled,cannot do key exchange");
				return;
			}
			boolean isRTNPreAuthEnabled = Config.getInstance(sContext)
					.getIsPreAuthValidationEnabled();
			if (!isRTNPreAuthEnabled)
			{
				Log.i(TAG,
						"generateRTNKey:RTN pre-auth is disabled,cannot do key exchange");
				return;
			}
			ApplicationPrefs prefs = ApplicationPrefs.getInstance(sContext);
			String dialerID = prefs.getClientID();
			if (!isDialerIdAvailable(dialerID))
			{
				Log.d(TAG,
						"generateRTNKey:Dialer id is not available,cannot do key exchange");
				return;
			}

			iPassThread exchangeThread = new iPassThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						performECDHExchange(exchangeMode);
					}
					catch (Exception e)
					{
						if (e != null)
							Log.e(TAG, e.getMessage());
					}
				}
			}, "OM.performECDHExchange");
			exchangeThread.start();
		}
		catch (Exception e)
		{
			if (e != null)
				Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns RTN key stored in the device.
	 * 
	 * @param context
	 * @return RTN Key available on the device or null, if the key could not be
	 *         found.
	 */
	static public RTNKey getStoredRTNKey(Context context)
	{
		RTNKey rtnKey = null;
		try
		{
			rtnKey = ApplicationPrefs.getRTNKey(context);
			if (rtnKey == null || rtnKey.getRTNKey() == null)
				Log.i(TAG, "RTN key is not available");
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		return rtnKey;
	}

	/**
	 * Performs key exchange over HTTP or DNS based on the exchangeMode.
	 * 
	 * @param exchangeMode
	 */
	private void performECDHExchange(KeyExchangeMode exchangeMode)
	{
		if (exchangeMode == KeyExchangeMode.DNS)
		{
			Log.i(TAG, "performing ECDH Exchange over DNS");
			performECDHExchangeOverDNS();
		}
		else if (exchangeMode == KeyExchangeMode.HTTP)
		{
			Log.i(TAG, "performing ECDH Exchange over HTTP");
			performECDHExchangeOverHTTP();
		}
	}

	/**
	 * Creates client public key and sends it to the RTN server.
	 */
	private void performECDHExchangeOverHTTP()
	{
		mKeyExchangeLock.lock();
		try
		{
			// Start timer

			mStartTime = System.currentTimeMillis();
			Log.d(TAG,
					String.format(
							"=========ECDHExchangeOverHTTP:Start operation at %d ms=========",
							mStartTime));
			mKeyPair = mRtnCrypto.generateKeyPair("P-521");
			sendHttpExchangeKeysRequest((ECPublicKeyParameters) mKeyPair
					.getPublic());
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			mKeyExchangeLock.unlock();
		}
	}

	/**
	 * Creates client public key and sends it to the RTN server.
	 */
	private void performECDHExchangeOverDNS()
	{
		Log.i(TAG, "performECDHExchangeOverDNS:Locking key exchanage lock");
		mKeyExchangeLock.lock();
		Log.i(TAG, "performECDHExchangeOverDNS:Locked key exchanage lock");
		try
		{
			// Start timer

			mStartTime = System.currentTimeMillis();
			Log.d(TAG,
					String.format(
							"=========ECDHExchangeOverDNS:Start  operation at %d ms=========",
							mStartTime));
			mKeyPair = mRtnCrypto.generateKeyPair("P-521");
			doDnsKeyExchange((ECPublicKeyParameters) mKeyPair.getPublic());
			mEndTime = System.currentTimeMillis();
			long attemptTime = mEndTime - mStartTime;
			Log.d(TAG, "Key exchnage attempt ended after ",
					String.valueOf(attemptTime), "ms");
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			Log.i(TAG, "performECDHExchangeOverDNS:Unlocking key exchanage lock");
			mKeyExchangeLock.unlock();
			Log.i(TAG, "performECDHExchangeOverDNS:Unlocked key exchanage lock");
		}
	}

	/**
	 * Waits for a key exchange in progress. Returns immediately if no key
	 * exchange is in progress, otherwise it blocks for up to timeout
	 * milliseconds.
	 * 
	 * @param timeout
	 *            - maximum time in milliseconds to wait for the lock.
	 */
	public void waitForKeyExchange(int timeout)
	{
		Log.d(TAG, "waitForKeyExchange entered");
		try
		{
			if (mKeyExchangeLock.tryLock(timeout, TimeUnit.MILLISECONDS))
			{
				// If the key exchange is currently in progress this wait will
				// not return
				// if it is not in progress, we get the lock,so proceed
				Log.i(TAG,
						"waitForKeyExchange: got the lock,key exchange is not in progress now..");
			}
			else
				Log.i(TAG,
						"waitForKeyExchange:Timeout, cannot aquire lock, key exchange still in progress..");
		}
		catch (InterruptedException e)
		{
			Log.e(TAG, "waitForKeyExchange: ", e.getMessage());
		}
		catch (Exception e)
		{
			Log.e(TAG, "waitForKeyExchange: ", e.getMessage());
		}
		finally
		// don't call await or lock.lock() in the finally block
		{
			if (mKeyExchangeLock.isHeldByCurrentThread())
				mKeyExchangeLock.unlock();
		}
		Log.d(TAG, "waitForKeyExchange exiting");
	}

	/**
	 * 
	 * @param pubKey
	 *            - Client public key
	 */
	private void doDnsKeyExchange(ECPublicKeyParameters pubKey)
	{
		try
		{
			String clientPublicX;
			byte xBytes[];
			String clientPublicY;
			byte yBytes[];
			Log.d(TAG,
					"clientX len:",
					String.valueOf(pubKey.getQ().getX().toBigInteger()
							.toByteArray().length),
					" clientY len:",
					String.valueOf(pubKey.getQ().getY().toBigInteger()
							.toByteArray().length));
			xBytes = Crypto.padTo66Bytes(pubKey.getQ().getX().toBigInteger()
					.toByteArray());
			clientPublicX = Crypto.toHex(xBytes);

			yBytes = Crypto.padTo66Bytes(pubKey.getQ().getY().toBigInteger()
					.toByteArray());
			clientPublicY = Crypto.toHex(yBytes);
			String hostPrefix = Config.getInstance(sContext)
					.getRTNHostNameSuffix();

			RTNMessageHeader rtnHeader = RTNJniHelper
					.createRTNMessageHeader("", 0, true);
			ApplicationPrefs prefs = ApplicationPrefs.getInstance(sContext);
			rtnHeader.dialerCounter = (int) UserPref.getInstance(sContext)
					.getDialerCounterNumeric();
			String dialerId = prefs.getClientID();
			rtnHeader.meta = dialerId;
			rtnHeader.metaIsDialerID = true;
			String rtnStr = RTNJniHelper
					.rtnCreateRTNMsgAPIConnectKeyExchange(rtnHeader,
							clientPublicX, clientPublicY, hostPrefix);
			String response = sendDnsKeyExchangeRequest(rtnStr);

			if (null != response && response.length() > 0)
			{
				RTNResponseMsgAction action = new RTNResponseMsgAction();
				RTNJniHelper
						.rtnProcessResponse(
								RTNResponse.API.API_CONNECT_KEY_EXCHANGE
										.toInt(), response.toString(), action);
				if (RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVER_ECCDH_X_Y
						.toInt() == action.action && action.data.length() >= 264)
				{
					String serverX = action.data.substring(0, 132);
					String serverY = action.data.substring(132, 264);
					Log.d(TAG,
							new Object[] { "serverX Len: ",
									String.valueOf(serverX.length()),
									" serverY Len: ",
									String.valueOf(serverY.length()) });

					byte[] rtnKeybytes = deriveRTNKey(serverY, serverX);
					if (rtnKeybytes != null)
					{
						// successfully derived the key
						Log.i(TAG, "Successfully derived RTN key");
						RTNKey rtnKey = createRTNKeyObject(rtnKeybytes);
						saveRTNKey(rtnKey);
						saveRTNKeyHeader(rtnHeader);
					}
					else
					{
						Log.i(TAG,
								"Could not derive RTN key,something went wrong..");
					}

				}
			}
			else
			{
				Log.e(TAG, "No response from server, no RTN key available");

			}

		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	private RTNKey createRTNKeyObject(byte[] rtnKeybytes)
	{
		RTNKey rtnKey = new RTNKey(rtnKeybytes);
		return rtnKey;
	}

	private boolean isDialerIdAvailable(String dialerId)
	{
		boolean isDialerIdAvailable = false;
		if (dialerId != null && !dialerId.equals("00000"))
		{
			Log.d(TAG, "Dialer id is available");
			isDialerIdAvailable = true;
		}
		return isDialerIdAvailable;
	}

	private String sendDnsKeyExchangeRequest(String rtnStr)
	{
		String rtnResponse = "";
		try
		{
			DNSUtil dnsUtil = new DNSUtil();
			StringBuilder rtnResponseSB = new StringBuilder();
			// first attempt waits longer, retries use a shorter timeout
			int timeout = 2000;
			for (int i = 0; i < 5; i++)
			{
				if (i == 0)
				{
					timeout = 6000;
				}
				Log.d(TAG,
						"sendDnsKeyExchangeRequest: sendDNSRequest attempt#",
						String.valueOf(i + 1));
				dnsUtil.sendDNSRequest(rtnStr, timeout, rtnResponseSB);
				if (rtnResponseSB != null && rtnResponseSB.length() > 0)
				{
					rtnResponse = rtnResponseSB.toString();
					break;
				}
				timeout = 2000;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,
					((e
							.getCause() != null) ? e.getCause().toString() : ""));
		}
		return rtnResponse;
	}

	private void saveRTNKeyHeader(RTNMessageHeader rtnHeader)
	{
		ApplicationPrefs.getInstance(sContext).saveRTNKeyHeader(rtnHeader);

	}

	// //////////////// TEST CODE BEGINS //////////////////////////////////
	private void aesTest(String cipherText)
	{
		String url = "http://aestest.example/aestest";
		String meta = "abcde";
		String seq = "1235";

		String data = String.format(
				"\"Meta\":\"%s\", \"Sequence\":%s,\"CipherText\":\"%s\"",
				meta, seq, cipherText);
		data = "json={" + data + "}";
		OMHttpClientHelper httpHelper = new OMHttpClientHelper(
				Constants.USER_AGENT);
		httpHelper.getHttpClient().setContentType(
				"application/x-www-form-urlencoded");
		httpHelper.sendHttpRequest(url, 1, data, AES_REQ);
	}

	// /////////////// TEST CODE ENDS ////////////////////////////////

	/**
	 * HTTP key exchange
	 * 
	 * @param pubKey
	 *            Client public key (X, Y coordinates)
	 */
	private void sendHttpExchangeKeysRequest(ECPublicKeyParameters pubKey)
	{
		Log.i(TAG, "sendHttpExchangeKeysRequest");

		// convert clientX and clientY to hex strings
		Log.d(TAG,
				"clientX len:",
				String.valueOf(pubKey.getQ().getX().toBigInteger()
						.toByteArray().length),
				" clientY len:",
				String.valueOf(pubKey.getQ().getY().toBigInteger()
						.toByteArray().length));
		byte[] xBytes = Crypto.padTo66Bytes(pubKey.getQ().getX()
				.toBigInteger().toByteArray());
		byte[] yBytes = Crypto.padTo66Bytes(pubKey.getQ().getY()
				.toBigInteger().toByteArray());
		String clientX = Crypto.toHex(xBytes);

		String clientY = Crypto.toHex(yBytes);

		RTNMessageHeader rtnHeader = RTNJniHelper
				.createRTNMessageHeader("", 0, true);
		UserPref userPref = UserPref.getInstance(sContext);
		rtnHeader.dialerCounter = (int) userPref.getDialerCounterNumeric();
		String dialerId = ApplicationPrefs.getInstance(sContext)
				.getClientID();
		rtnHeader.meta = dialerId;
		rtnHeader.metaIsDialerID = true;
		String meta = dialerId;
		String seq = String.valueOf(rtnHeader.dialerCounter);

		// create json data
		String data = String
				.format("\"Meta\":\"%s\", \"Sequence\":%s,\"X\":\"%s\", \"Y\":\"%s\"",
						meta, seq, clientX, clientY);

		StringBuilder json = new StringBuilder();
		json.append("json={").append(data).append("}");

		String url = Config.getInstance(sContext).getRtnEcdhKeyExchangeUrl();
		String hostName = RTNHelper.getNextHostName();
		String rtnECDHloadbalanceUrlFormat = AppParams
				.getRtnKeyExchangeLoadBalanceUrlFormat();
		if(!StringUtil.isNullOrEmpty(hostName) && 
				!StringUtil.isNullOrEmpty(rtnECDHloadbalanceUrlFormat))
		{
			url = ServerConfig.route(String.format(Locale.US,rtnECDHloadbalanceUrlFormat,hostName));
		}
		OMHttpClientHelper httpHelper = new OMHttpClientHelper(
				Constants.USER_AGENT);
		httpHelper.getHttpClient().setContentType(
				"application/x-www-form-urlencoded");
		httpHelper.mRequestKeyPair = mKeyPair;
		httpHelper.sendHttpRequest(url, 1,
				json.toString(), ECDH_REQ);
	}

	/**
	 * Parses the response from RTN server(which is JSON) and extracts the
	 * server's X and Y coordinates.
	 * 
	 * @param responseData
	 * @param serverX
	 * @param serverY
	 */
	private void processECDHResponse(String responseData, StringBuilder serverX,
			StringBuilder serverY)
	{
		try
		{
			JSONObject jsonParam = new JSONObject(responseData);
			if (jsonParam.has("X"))
			{
				String xVal = jsonParam.getString("X");
				serverX.append(xVal);
			}
			if (jsonParam.has("Y"))
			{
				String yVal = jsonParam.getString("Y");
				serverY.append(yVal);
			}

		}
		catch (JSONException je)
		{
			Log.e(TAG, je.getMessage());
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Parses server response, derives shared secret using server's pubic key
	 * (X, Y coordinates).
	 * 
	 * @param responseData
	 *            Server's public key (X, Y coordinates)
	 */
	private void processServerResponse(String responseData)
	{
		try
		{
			if (responseData != null && responseData.length() > 0)
			{
				// parse X and Y from responseData
				StringBuilder serverY = new StringBuilder();
				StringBuilder serverX = new StringBuilder();
				processECDHResponse(responseData, serverX, serverY);
				Log.d(TAG,
						"serverX Len: ", String.valueOf(serverX.length()),
						" serverY Len: ", String.valueOf(serverY.length()));
				// derive rtnKey byte array
				byte[] result = deriveRTNKey(serverY.toString(),
						serverX.toString());
				if (result != null)
				{
					// successfully derived the key
					Log.i(TAG, "Successfully derived RTN key");
					RTNKey rtnKey = createRTNKeyObject(result);
					saveRTNKey(rtnKey);
					// save the msg header too
					RTNMessageHeader rtnHeader = RTNJniHelper
							.createRTNMessageHeader(ApplicationPrefs
									.getInstance(sContext).getClientID(), 0,
									true);
					saveRTNKeyHeader(rtnHeader);
				}
				else
				{
					Log.i(TAG, "Could not derive RTN key,something went wrong..");
				}
				mEndTime = System.currentTimeMillis();
				long attemptTime = mEndTime - mStartTime;
				Log.d(TAG, "Key exchnage attempt ended after ",
						String.valueOf(attemptTime), "ms");
			}
			else
			{
				Log.i(TAG,
						"processServerResponse:Server response is null or empty");
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * Derives shared secret (RTN key) using client and server public keys.
	 * 
	 * @param serverY
	 *            Server's public key Y coordinate
	 * @param serverX
	 *            Server's public key X coordinate
	 * @return SHA-256 digest of the shared secret, or null if it could not be
	 *         derived
	 */
	private byte[] deriveRTNKey(String serverY, String serverX)
	{
		// generate server pub key from X and Y
		ECPublicKeyParameters serverPublicKey = mRtnCrypto.getServerPublicKey(
				serverX, serverY);
		// generate ECHD
		byte[] genKey = mRtnCrypto.doECDH(mKeyPair.getPrivate(),
				serverPublicKey);
		byte[] result = null;
		// compute sha256 digest
		if (genKey != null)
		{
			Log.d(TAG, "Result size:", String.valueOf(genKey.length));
			// the shared secret may be shorter than 66 bytes, so pad it back
			if (genKey.length < 66)
				genKey = Crypto.padTo66Bytes(genKey);
			result = mRtnCrypto.getSha256Digest(genKey);
		}
		return result;
	}

	/**
	 * Save RTN key on persistent storage.
	 * 
	 * @param rtnKey
	 */
	private void saveRTNKey(RTNKey rtnKey)
	{
		ApplicationPrefs.getInstance(sContext).setRTNKey(rtnKey);
	}

	/**
	 * A utility class that asynchronously communicates with RTN server and gets
	 * a response back.
	 * 
	 */
	private class OMHttpClientHelper implements HttpCallBack
	{
		OMHttpClient mHttpClient = null;

		AsymmetricCipherKeyPair mRequestKeyPair = null;

		public OMHttpClientHelper(String userAgent)
		{
			mHttpClient = new OMHttpClient(this, userAgent);
		}

		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int method, String data,
				int requestId)
		{
			mHttpClient.sendHttpRequest(url, method, data, requestId);
		}

		@Override
		public void httpInterfaceCallback(UserRequest userReq)
		{
			if (userReq == null)
			{
				Log.e(TAG, "Recived null userReq object in callback");
				return;
			}
			int statusCode = mHttpClient.getStatusCode();
			if (statusCode != 200)
			{
				Log.e(TAG, "Received HTTP status code: ",
						String.valueOf(statusCode));
				return;
			}
			try
			{
				int reqId = userReq.getRequestId();
				// get the same value that was sent to the server.

				String responseData = mHttpClient.getResponseData();

				switch (reqId)
				{
					case ECDH_REQ:
						// Received response from the server process it now
						mKeyExchangeLock.lock();
						try
						{
							mKeyPair = mRequestKeyPair;
							processServerResponse(responseData);
						}
						finally
						{
							mKeyExchangeLock.unlock();
						}
						break;
					case AES_REQ:
						// Received response from the server process it now
						if (responseData != null && responseData.length() > 0)
						{
							Log.d(TAG, "Message from Server: ", responseData);
						}
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action == null)
			{
				Log.d(TAG, "null intent action");
				return;
			}
			Log.i(TAG, "Received intent: " + action);
			if (action.equals("com.iPass.OpenMobile.ClientIDReceived"))
			{
				generateRTNKey(KeyExchangeMode.HTTP);
			}
		}
	};

	private void registerUpdateBroadcastReceiver()
	{
		Log.i(TAG, "register clientIDReceived BCR");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iPass.OpenMobile.ClientIDReceived");
		sContext.registerReceiver(mBroadcastReceiver, filter);
	}

	private void unregisterUpdateBroadcastReceiver()
	{
		sContext.unregisterReceiver(mBroadcastReceiver);
	}
}
