/*
 * Keeps this device's RSA key pair and a server public key as app-private files, tied to the IMSI
 * recorded with them. loadOrGenerateKeyPair reuses the stored pair only while the given IMSI
 * matches the recorded one. Otherwise it deletes all three key files and generates a new 2048-bit
 * pair without saving it. storeKeys must then be called to write the three keys and record the
 * IMSI, and after that the next call reuses them.
 */
package com.talrovel.accuroam.util;

import android.content.Context;

import com.talrovel.accuroam.AccuROAMConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeysUtils {

	public static KeyPair loadOrGenerateKeyPair(Context context, String mImsi) throws NoSuchAlgorithmException {

		String lastImsi = AccuROAMConstants.getPreferenceStringOrNull(context, "AccuROAMlastImsi");

		// reuse the stored keys only while the IMSI is unchanged
		if (lastImsi != null && mImsi.equals(lastImsi)) {
			// Any failure while loading the stored pair, such as a missing or undecodable file,
			// falls through to regeneration.
			try {
				return loadKeyPair(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Removes the server key along with the device's own files, so none of the old keys stay
		// on disk next to a new pair.
		context.deleteFile("my_private.key");
		context.deleteFile("my_public.key");
		context.deleteFile("server_public.key");

		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		// getInstance throws NoSuchAlgorithmException when RSA or SHA1PRNG is unavailable, and the
		// caller receives that exception.
		keyGen.initialize(2048, random);
		KeyPair keyPair = keyGen.generateKeyPair();

		return keyPair;
	}

	public static void storeKeys(Context context, KeyPair keyPair, PublicKey serverPublicKey, String mImsi)
			throws IOException {
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();

		// The private key is written in PKCS#8 encoding and the public keys in X.509 encoding,
		// which is the form getKeys decodes.
		PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
		FileOutputStream output = context.openFileOutput("my_private.key", Context.MODE_PRIVATE);
		try {
			output.write(privateSpec.getEncoded());
		} finally {
			output.close();
		}

		X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(publicKey.getEncoded());
		output = context.openFileOutput("my_public.key", Context.MODE_PRIVATE);
		try {
			output.write(publicSpec.getEncoded());
		} finally {
			output.close();
		}

		X509EncodedKeySpec serverPublicSpec = new X509EncodedKeySpec(serverPublicKey.getEncoded());
		output = context.openFileOutput("server_public.key", Context.MODE_PRIVATE);
		try {
			output.write(serverPublicSpec.getEncoded());
		} finally {
			output.close();
		}

		// The IMSI is recorded only after all three writes succeed; if any write throws, the
		// preference keeps its previous value.
		AccuROAMConstants.setStringPreference(context, "AccuROAMlastImsi", mImsi);
	}

	/**
	 * Reads only the device's own pair; server_public.key is written by storeKeys but not read
	 * here.
	 */
	public static KeyPair loadKeyPair(Context context) throws IOException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		InputStream isPublic = context.openFileInput("my_public.key");
		InputStream isPrivate = context.openFileInput("my_private.key");
		return getKeys(isPublic, isPrivate);
	}

	/**
	 * Reads both streams fully through IOUtils.readBytes, then decodes them with an RSA
	 * KeyFactory; a malformed encoding raises InvalidKeySpecException.
	 */
	public static KeyPair getKeys(InputStream isPublic, InputStream isPrivate) throws IOException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] privateRawKey = IOUtils.readBytes(isPrivate);
		byte[] publicRawKey = IOUtils.readBytes(isPublic);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicRawKey));
		PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateRawKey));

		return new KeyPair(publicKey, privateKey);
	}
}
