/*
 * Wraps one AES key and a Cipher so callers can encrypt and decrypt byte arrays, or strings
 * carried as Base16 text. The key is either supplied by the caller or generated as 128 bits. If
 * setup throws, mSecretKey is set to null, and every encrypt and decrypt call then returns null
 * without touching the cipher. The string methods convert through the byte methods, and each call
 * re-initialises the one shared mCipher, so calls on one instance from several threads share that
 * cipher state.
 */
package com.sollevel.util;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SharedKeyCrypto {

	private static final String TAG = "OM.SharedKeyCrypto";
	private byte[] mSecretKey = null;
	private SecretKeySpec mKeySpec;
	private Cipher mCipher;

	private static final String ALGORITHM = "AES";
	public SharedKeyCrypto(byte[] secretKey) {
		super();
		mSecretKey = secretKey;
		mKeySpec = new SecretKeySpec(mSecretKey, ALGORITHM);
		try {
			mCipher = Cipher.getInstance(ALGORITHM);
		}
		catch(Exception e) {
			Log.e(TAG, "SharedKeyCryto(byte []) failed " + e.getMessage());
			// A null key marks the instance unusable: mKeySpec stays set, but encrypt and decrypt
			// check only mSecretKey.
			mSecretKey = null;
		}
	}
	
	public SharedKeyCrypto() {
		KeyGenerator kgen;
		try {
			  kgen = KeyGenerator.getInstance(ALGORITHM);
			  kgen.init(128); // key size in bits
			  SecretKey skey  = kgen.generateKey();
			  // getEncoded gives the 16 raw key bytes, which getSecretKey returns so that another
			  // instance can be rebuilt through the byte[] constructor.
			  mSecretKey = skey.getEncoded();
			  mKeySpec = new SecretKeySpec(mSecretKey, ALGORITHM);
			  mCipher = Cipher.getInstance(ALGORITHM);
		} catch (Exception e) {
			Log.e(TAG, "SharedKeyCryto() failed " + e.getMessage());
			mSecretKey = null;
		}
	}
	
	public byte [] getSecretKey() {		
		return mSecretKey;
	}
	
	public byte [] encrypt(byte [] plainText) {
		byte [] output = null;
		if(mSecretKey == null)
			return null;
		
		try {
			// Init runs on every call because encrypt and decrypt share one Cipher object, and
			// each must reset it to its own mode.
			mCipher.init(Cipher.ENCRYPT_MODE, mKeySpec);
			output =  mCipher.doFinal(plainText);
		} 
		catch (Exception e) { Log.e(TAG, e.getMessage()); }
		
		return output;
	}


	public byte [] decrypt(byte [] cipherText) {
		byte [] output = null;
		if(mSecretKey == null)
			return null;

		try {
			mCipher.init(Cipher.DECRYPT_MODE, mKeySpec);
			output =  mCipher.doFinal(cipherText);
		} 
		catch (Exception e) { Log.e(TAG, e.getMessage()); }
		return output;
	}
	
	public String encrypt(String plainText) {
		String strOut = null;
		// getBytes uses the platform default charset, and decrypt(String) rebuilds the text with
		// new String in that same charset; a null plainText throws NullPointerException here.
		byte [] output = encrypt(plainText.getBytes());
		if(output != null)
			strOut = Base16.encode(output);
		
		return strOut;
	}

	
	public String decrypt(String cipherText) {
		String strOut = null;
		// cipherText must be the Base16 form produced by encrypt(String).
		byte [] cipher = Base16.decode(cipherText);
		byte [] output = decrypt(cipher);
		if(output != null)
			strOut = new String(output);
		
		return strOut;
	}

}
