/*
 * Keeps four secrets (a password, an unverified password and two ACA values) encrypted in a
 * private SharedPreferences file. A single app-wide instance is obtained through getInstance. Each
 * setter encrypts with a key from getPwdEncKeyBytes before committing, and each getter decrypts
 * with the same key. That key is created on first use from a SHA-256 digest of a random UUID and
 * stored hex-encoded in the same file, so it persists across runs until clearPrefs wipes it.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollevel.util.Base16;
import com.sollevel.util.Log;
import com.sollevel.util.SharedKeyCrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class UserOptionPref 
{
	public static final String USER_OPTION_PREF = "user_option_pref";
	private static final String TAG = "PasswordPref";
	private static final String ENC_USER_PWD = "counterValue";
	private static final String ENC_UNVERIFIED_USER_PWD = "unverifiedcounterValue";
	private static final String LAST_USER_OPTION = "last_user_option";
	private static final String ACA_USER_OPTION1 = "aca_user_option1";
	private static final String ACA_USER_OPTION2 = "aca_user_option2";
	private SharedPreferences mPrefs;
	static private UserOptionPref mInstance = null;
	private static Context mContext = null;
	
	private UserOptionPref()
	{
		mPrefs = mContext.getSharedPreferences(USER_OPTION_PREF, Context.MODE_PRIVATE);
	}

	private UserOptionPref(UserOptionPref rhs)
	{
	}
	
	/**
	 * The context is replaced on every call, but the instance is built only once. If the first
	 * call passes null, nothing is built and null is returned.
	 */
	synchronized static public UserOptionPref getInstance(Context context)
	{
		mContext = context;
		if(mContext != null && mInstance == null)
			mInstance = new UserOptionPref();

		return mInstance;
	}

	/*
	 * User password related APIs
	 */
	public String getPassword()
	{
		// Returns null when nothing is stored and "" when decryption fails. When no key or secret
		// key can be built, the stored string is returned as read.
		String encPwd = mPrefs.getString(ENC_USER_PWD, null);
		byte[] keyBytes = this.getPwdEncKeyBytes();
		if(encPwd != null && keyBytes != null)
		{
			SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
			if(keycrypto.getSecretKey() != null)
			{
				encPwd = keycrypto.decrypt(encPwd);
				if(encPwd == null)
				{
					encPwd =  "";
				}
			}
		}
		
		return encPwd;
	}


	/**
	 * Nothing is written when encryption yields null, so any earlier stored value remains.
	 */
	public void setPassword(String password)
	{
		String encPwd = null;
		byte[] keyBytes = this.getPwdEncKeyBytes();
		SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
		if(keycrypto.getSecretKey() != null)
			encPwd = keycrypto.encrypt(password);

		SharedPreferences.Editor ed = mPrefs.edit();
		if(encPwd != null)
		{
			ed.putString(ENC_USER_PWD, encPwd);
			ed.commit();
		}
	}

	/**
	 * Uses its own preference key, so an unverified password never overwrites the verified one.
	 */
	public void setUnverifiedPassword(String password)
	{
		String encPwd = null;
		byte[] keyBytes = this.getPwdEncKeyBytes();
		SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
		if(keycrypto.getSecretKey() != null)
			encPwd = keycrypto.encrypt(password);

		SharedPreferences.Editor ed = mPrefs.edit();
		if(encPwd != null)
		{
			ed.putString(ENC_UNVERIFIED_USER_PWD, encPwd);
			ed.commit();
		}
	}
	public String getUnverifiedPassword()
	{
		// Decrypts with the same null and empty-string rules as getPassword.
		String encPwd = mPrefs.getString(ENC_UNVERIFIED_USER_PWD, null);
		byte[] keyBytes = this.getPwdEncKeyBytes();
		if(encPwd != null && keyBytes != null)
		{
			SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
			if(keycrypto.getSecretKey() != null)
			{
				encPwd = keycrypto.decrypt(encPwd);
				if(encPwd == null)
				{
					encPwd =  "";
				}
			}
		}
		
		return encPwd;
	}


	/*
	 * ACA Related APIs
	 */

	public void setACASecret(String acaSecret)
	{
		// Encrypted with the same key as the passwords and stored under ACA_USER_OPTION1.
		String encAcaSecret = null;
		byte[] keyBytes = this.getPwdEncKeyBytes();
		SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
		if(keycrypto.getSecretKey() != null)
			encAcaSecret = keycrypto.encrypt(acaSecret);

		SharedPreferences.Editor ed = mPrefs.edit();
		if(encAcaSecret != null)
		{
			ed.putString(ACA_USER_OPTION1, encAcaSecret);
			ed.commit();
		}
	}


	public String getAcaSecret()
	{
		String encAcaSecret = mPrefs.getString(ACA_USER_OPTION1, null);
		byte[] keyBytes = this.getPwdEncKeyBytes();
		if(encAcaSecret != null && keyBytes != null)
		{
			SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
			if(keycrypto.getSecretKey() != null)
			{
				encAcaSecret = keycrypto.decrypt(encAcaSecret);
				if(encAcaSecret == null)
				{
					encAcaSecret =  "";
				}
			}
		}
		return encAcaSecret;
	}
	
	public void setACAUserAuthToken(String userAuthToken)
	{
		// Stored under ACA_USER_OPTION2 with the same encrypt-then-commit rule as the other
		// setters.
		String encuserAuthToken = null;
		byte[] keyBytes = this.getPwdEncKeyBytes();
		SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
		if(keycrypto.getSecretKey() != null)
			encuserAuthToken = keycrypto.encrypt(userAuthToken);

		SharedPreferences.Editor ed = mPrefs.edit();
		if(encuserAuthToken != null)
		{
			ed.putString(ACA_USER_OPTION2, encuserAuthToken);
			ed.commit();

		}
	}

	public String getACAUserAuthToken()
	{
		// Uses the same decryption and fallback rules as getPassword.
		String encUserAuthToken = mPrefs.getString(ACA_USER_OPTION2, null);
		byte[] keyBytes = this.getPwdEncKeyBytes();
		if(encUserAuthToken != null && keyBytes != null)
		{
			SharedKeyCrypto keycrypto = new SharedKeyCrypto(keyBytes);
			if(keycrypto.getSecretKey() != null)
			{
				encUserAuthToken = keycrypto.decrypt(encUserAuthToken);
				if(encUserAuthToken == null)
				{
					encUserAuthToken =  "";
				}
			}
		}
		return encUserAuthToken;
	}
	
	private byte[] getSHA256Digest(final String message) {
		byte[] hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.reset();
			// getBytes uses the platform default charset; a UUID string is plain ASCII, so the
			// bytes do not vary. Returns null if SHA-256 is unavailable.
			hash = md.digest(message.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "getSHA256Digest: ", e.getMessage());
		}
		return hash;
	}
	
	private byte[] getPwdEncKeyBytes()
	{
		String keyBytesStr = mPrefs.getString(LAST_USER_OPTION, null);
		// Only the first call after install or after clearPrefs generates a key; later calls reuse
		// the stored hex string.
		if(keyBytesStr == null)
		{
			UUID id = UUID.randomUUID();
			String uuid = id.toString();
			// A 36-character UUID text hashes to a 32-byte digest, which Base16 turns into a
			// 64-character string for storage.
			byte[] sha256digest = this.getSHA256Digest(uuid.toLowerCase(Locale.ENGLISH));
			if(sha256digest != null)
			{
				keyBytesStr = Base16.encode(sha256digest);

				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString(LAST_USER_OPTION, keyBytesStr);
				ed.commit();
			}
		}

		byte[] keyBytes = null;
		// Stays null only when no key was stored and the digest could not be computed.
		if(keyBytesStr != null)
		{
			keyBytes = Base16.decode(keyBytesStr);
		}
		
		return keyBytes;
	}
	
    /**
     * clearPrefs()
     *
     * Empties out the fields we have stored.
     *
     */
    public void clearPrefs()
    {
        // clear also removes the stored key, so values saved afterwards use a newly generated key,
        // and values encrypted before cannot be read back.
        if(mPrefs != null)
        {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.clear();
            editor.commit();
        }
    }

}
