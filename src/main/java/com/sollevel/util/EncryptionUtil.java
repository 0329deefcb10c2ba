/*
 * Generates a 2048-bit RSA key pair kept as Base64 text in shared static fields, creates random
 * 128-bit AES keys, and wraps AES encryption and decryption, RSA decryption of an AES key, and
 * SHA-256 hashing. decryptAESKey takes a Base64 RSA ciphertext and a private key string in the
 * form getPrivateKey() returns, and yields raw key bytes that decryptDataUsingAES accepts
 * directly. The key getters return null until init() has run generate() successfully. The
 * data-handling methods catch their exceptions and return null instead of throwing.
 */
package com.sollevel.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    /**
     * Base64 text with DEFAULT flags, so it contains line breaks, of the PKCS#8 encoding of the
     * private key. It is shared static state and is replaced on each successful init().
     */
    private static String mPrivateKey;
    /**
     * Base64 text of the X.509 encoding of the public key that matches mPrivateKey. It is written
     * in the same step as mPrivateKey.
     */
    private static String mPublicKey;

    private static final String TAG = "EncryptionUtil";

    private static final String AES_ALGORITHM = "AES";
    private static final String RSA_ALGORITHM = "RSA";
    private static final String RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";
    private static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";

    /**
     * Both fields are assigned only after the key pair exists, so a thrown
     * NoSuchAlgorithmException leaves any earlier key pair in place.
     */
    private static void generate() throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        keyGen.initialize(2048);
        KeyPair pair = keyGen.generateKeyPair();
        PrivateKey priv = pair.getPrivate();
        PublicKey pub = pair.getPublic();
        byte[] privateEncoded = priv.getEncoded();
        byte[] publicEncode = pub.getEncoded();
        mPrivateKey = Base64.encodeToString(privateEncoded, Base64.DEFAULT);
        mPublicKey = Base64.encodeToString(publicEncode, Base64.DEFAULT);
    }
    /**
     * Each call replaces the key pair, so data encrypted for an earlier public key can no longer
     * be decrypted with the new private key. A failure is only logged, and on a first call the
     * getters then keep returning null.
     */
    public static void init() {
         try {
                generate();
         } catch (NoSuchAlgorithmException e) {
             Log.e("", "NoSuchAlgorithmException: " + e.getMessage());
         }
    }
    public static String getPublicKey() {
        return mPublicKey;
    }

    public static String getPrivateKey() { return mPrivateKey; }

    /**
     * Each call returns a new random key of 16 bytes. Base64 renders this as 24 characters
     * followed by a trailing newline from the DEFAULT flag.
     */
    public static String getAESKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance(AES_ALGORITHM);
        kgen.init(128);
        SecretKey skey = kgen.generateKey();
        String aesKey = Base64.encodeToString(skey.getEncoded(), Base64.DEFAULT);
        return aesKey;
    }

    /**
     * The key is Base64 text, for example from getAESKey(). Any exception, including one from a
     * malformed key, is printed and null is returned. The data is converted with the platform
     * default charset.
     */
    public static String encryptDataUsingAES(String aesKey, String data) {
        String encryptedData = null;
        byte[] aesKeyBytes = Base64.decode(aesKey, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(aesKeyBytes, AES_ALGORITHM);
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encryptedData = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * The key is raw bytes, not Base64, which matches the output of decryptAESKey. With PKCS5
     * padding the decoded ciphertext must be a multiple of 16 bytes long; otherwise doFinal throws
     * and the method returns null.
     */
    public static String decryptDataUsingAES(byte[] aesKey, String cipheredData) {
        String plainData = null;
        SecretKeySpec skeySpec = new SecretKeySpec(aesKey, AES_ALGORITHM);
        try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                // Decode cipher data
                byte[] cipheredDataBytes = Base64.decode(cipheredData, Base64.DEFAULT);
                byte[] plainBytes = cipher.doFinal(cipheredDataBytes);
                plainData = new String(plainBytes);
            } catch (Exception e) {
                e.printStackTrace();
             }
             return plainData;
    }

    /**
     * privateKeyStr must be Base64 PKCS#8 text, as getPrivateKey() returns. For a 2048-bit key the
     * ciphertext must decode to 256 bytes. Any failure returns null.
     */
    public static byte[] decryptAESKey(String cipheredAESKey, String privateKeyStr) {
        byte[] plainAESKey = null;
        PrivateKey privKey = null;
        try {
                privKey = getPrivateKey(privateKeyStr);
                byte[] cipheredAESKeyBytes = Base64.decode(cipheredAESKey, Base64.DEFAULT);
                Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
                cipher.init(Cipher.DECRYPT_MODE, privKey);
                plainAESKey = cipher.doFinal(cipheredAESKeyBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return plainAESKey;
        }

    /**
     * Reverses the public key encoding done in generate(). Decoding and key-spec errors propagate
     * to the caller rather than producing null.
     */
    private static PublicKey getPublicKey(String publicKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        RSAPublicKey rsaPubKey = null;
        KeyFactory rsaKeyFac = KeyFactory.getInstance(RSA_ALGORITHM);
        byte[] keyBytes = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        rsaPubKey = (RSAPublicKey) rsaKeyFac.generatePublic(keySpec);
        return rsaPubKey;
    }

    /**
     * Reverses the private key encoding done in generate(). Its exceptions propagate to the
     * caller; decryptAESKey catches them and returns null.
     */
    public static PrivateKey getPrivateKey(String privateKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        RSAPrivateKey rsaPrivateKey = null;
        KeyFactory rsaKeyFac = KeyFactory.getInstance("RSA");
        byte[] keyBytes = Base64.decode(privateKey.getBytes(), Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        rsaPrivateKey = (RSAPrivateKey) rsaKeyFac.generatePrivate(keySpec);
        return rsaPrivateKey;
    }

    public static String encryptDataUsingAESWithPasswordIV(String input) throws NoSuchAlgorithmException {
        byte[] kvector = {};
        byte ivector[] = {
        };
        return aesEncryptionWithPasswordIV(kvector, ivector, input);
    }

    public static String encryptLogUsingAESWithPasswordIV(String input) throws NoSuchAlgorithmException {
        byte[] kvector = {};
        byte ivector[] = {
        };
        return aesEncryptionWithPasswordIV(kvector, ivector, input);

    }

    /**
     * Uses NO_WRAP, so the result is a single line, unlike the DEFAULT output of
     * encryptDataUsingAES. CBC mode needs a 16-byte IV; any other length throws
     * InvalidAlgorithmParameterException. Every exception is logged at info level and null is
     * returned.
     */
    private static String aesEncryptionWithPasswordIV(byte[] kvector, byte[] ivector, String input) {
        String encryptedData = null;

        try {
            SecretKeySpec key = new SecretKeySpec(kvector, AES_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivector);
            Cipher cp = Cipher.getInstance(AES_CBC_PKCS5PADDING);
            cp.init(Cipher.ENCRYPT_MODE, key, iv);
            encryptedData = Base64.encodeToString(cp.doFinal(input.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.i(TAG, e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.i(TAG, e.getMessage());
        } catch (InvalidKeyException e) {
            Log.i(TAG, e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.i(TAG, e.getMessage());
        } catch (BadPaddingException e) {
            Log.i(TAG, e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.i(TAG, e.getMessage());
        }catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
        return encryptedData;
    }

    /**
     * Returns null when the input is null or SHA-256 is unavailable. Otherwise it returns 32 bytes
     * computed over the input's default-charset bytes.
     */
    public static byte[] getSHA256Digest(String input) {
        byte[] digestBytes = null;
        if (input != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digestBytes = digest.digest(input.getBytes());
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "", e.getMessage());
            }
        }
        return digestBytes;
    }
}
