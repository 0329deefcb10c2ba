package com.sollevel.themis.dns;

import android.content.Context;

import com.evtavia.rtn.Crypto;
import com.evtavia.rtn.DNSUtil;
import com.cytaren.themis.dns.JniHelper;
import com.sollevel.data.Config;
import com.sollevel.util.Log;

import org.json.JSONObject;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

/**
 * This class interacts with server for new keys and reads the caller ID to
 * use in DNS requests.
 * 
 */
public class DnsKeyExchanger
{
	private static String TAG = "OM.ThemisDns.KeyExchanger";
	private boolean mSuccess = false;
	
	// JSON parsed data,
	private String mCallerId;
	private String mClientId;
	private String mPublicKeyX;
	private String mPublicKeyY;
	private String mResponseData = "";

	/**
	 * Returns, if the key exchange is successful
	 */
	public boolean isSuccessful()
	{
		return mSuccess;
	}
	
	/**
	 * Id we get from server as part of successful key exchange
	 */
	public String getCallerId()
	{
		return mCallerId;
	}
	
	/**
	 * Client Id we get from server as part of successful key exchange
	 */
	public String getClientId()
	{
		return mClientId;
	}
	
	/**
	 * X part of public key from server part of successful key exchange
	 */
	public String getPublicKeyX()
	{
		return mPublicKeyX;
	}
	
	/**
	 * Y part of public key from server, part of successful key exchange
	 */
	public String getPublicKeyY()
	{
		return mPublicKeyY;
	}
	
	/**
	 * Data in the response corresponding to caller id
	 * @return
	 */
	public String getResponseData()
	{
		return mResponseData;
	}
	
	/**
	 * perform key exchange against kronos server over DNS.
	 * @param context
	 * @param publicKey
	 */
	public void performKeyExchange(Context context, ECPublicKeyParameters publicKey)
	{
		try
		{

			Log.d(TAG, new Object[]{
					"clientX len:",
					String.valueOf(publicKey.getQ().getX().toBigInteger()
							.toByteArray().length),
					" clientY len:",
					String.valueOf(publicKey.getQ().getY().toBigInteger()
							.toByteArray().length) });
			// BigInteger.toByteArray gives a variable length: an extra leading zero byte when the
			// top bit is set, fewer bytes when high bytes are zero. Both coordinates go through
			// padTo66Bytes before hex encoding.
			byte[] clientXBytes = Crypto.padTo66Bytes(publicKey.getQ().getX()
					.toBigInteger().toByteArray());
			String clientPublicX = Crypto.toHex(clientXBytes);
			byte[] clientYBytes = Crypto.padTo66Bytes(publicKey.getQ().getY()
					.toBigInteger().toByteArray());
			String clientPublicY = Crypto.toHex(clientYBytes);
			JniHelper jniHelper = new JniHelper(context);
			JniHelper.ThemisMessageHeader hdr = new JniHelper.ThemisMessageHeader();
			String clientId = "0000000000000";
			Config config = Config.getInstance(context);
			String hostNameSuffix = config.getKronosDnsHostNameSuffix();
			JniHelper.PreparedQuery query = new JniHelper.PreparedQuery();
			// A nonzero err sends no request, so mSuccess stays false and all fields stay null.
			int err = jniHelper.JniCreateThemisMsgKeyExchange(hdr, clientId,
					clientPublicX, clientPublicY, hostNameSuffix, query);
			if (err != 0)
			{
				Log.e("Could not create key exchange packet... error = ", err);
			} else
			{
				DNSUtil dnsUtil = new DNSUtil();
				StringBuilder result = new StringBuilder();
				// One attempt with a 30 * 1000 = 30 second timeout, unlike the retried AP queries.
				boolean ok = dnsUtil.sendDNSRequest(query.query, 30*1000, result);
				if (! ok || !(result.length() > 0))
				{
					Log.e(TAG, new Object[]
					{ "No response from server, no Themis key available" });
					return;
				}
				JniHelper.ThemisResponseMsgAction action = new JniHelper.ThemisResponseMsgAction();
				// TODO check error here
				jniHelper.JniProcessThemisMsgKeyExchangeResponse(hdr,
						result.toString(), action);
				// Only THEMIS_SUCCESS copies the response text; every other action leaves
				// mResponseData at its previous value.
				if (processResponseMsgAction(action))
				{
					JSONObject jsonResponseObject = new JSONObject(
							mResponseData);
					// getString throws if "id", "cid", "kx" or "ky" is missing. The catch below
					// then leaves mSuccess false, even if earlier fields were already assigned.
					mCallerId = jsonResponseObject.getString("id");
					mClientId = jsonResponseObject.getString("cid");
					mPublicKeyX = jsonResponseObject.getString("kx");
					mPublicKeyY = jsonResponseObject.getString("ky");
					// Set last, so it is true only after all four fields parsed.
					mSuccess = true;
				}
			}
		} catch (Exception e)
		{
			// Any failure, including a null publicKey, is only logged; callers must check
			// isSuccessful().
			Log.e(TAG, new Object[]
			{ e.getMessage() });
		}

	}

	private boolean processResponseMsgAction(JniHelper.ThemisResponseMsgAction action)
	{
		boolean res = false;
		switch (action.getAction())
		{
		case THEMIS_SUCCESS:
			mResponseData = action.mResponseData;
			res = true;
			break;
		case THEMIS_BAD_CRYPTO:
		case THEMIS_BAD_PACKET:
		case THEMIS_FAILURE:
		case THEMIS_MISC_FAILURE:
		case THEMIS_UNKNOWN:
		default:
			break;
		}
		return res;
	}
}
