package com.sollevel.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureProvisionUtil
{
  private static final String TAG = "OM.SecureProvisionUtil";

  private final static String RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";

  public static String unObfuscateData(String str)
  {
    String unObfuscateString = null;
    // Obfuscation Vector (16 Bytes)
    byte[] kvector = new byte[]
    {
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00,
    };
    SecretKeySpec key = new SecretKeySpec(kvector, "AES");

    // Initialization Vector (16 Bytes)
    IvParameterSpec iv = new IvParameterSpec(new byte[]
    {
      0x74, 0x68, 0x65, 0x20,
      0x66, 0x75, 0x7A, 0x7A,
      0x79, 0x20, 0x62, 0x75,
      0x6E, 0x6E, 0x79, 0x21,
    });

    try
    {
      Cipher cp = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cp.init(Cipher.DECRYPT_MODE, key, iv);
      // Conversion runs inside the try, so malformed hex surfaces as a NumberFormatException
      // caught by the last handler. The byte count must be a multiple of 16, i.e. 32 hex
      // characters per block, or doFinal throws IllegalBlockSizeException.
      byte[] cipherData = toByte(str);
      byte[] passwordBytes = cp.doFinal(cipherData);
      // Builds the string with the platform default charset, as decryptUsingRSA does.
      unObfuscateString = new String(passwordBytes);
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidKeyException e)
    {
      e.printStackTrace();
    }
    catch (IllegalBlockSizeException e)
    {
      e.printStackTrace();
    }
    catch (BadPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidAlgorithmParameterException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Null means some step failed; the cause is only printed to the stack trace, not written
    // through Log.
    return unObfuscateString;
  }

  /**
   * Decrypts the Base64 encoded, RSA encrypted data during Secure Provisioning
   *
   */
  public static String unObfuscateDatav2(String encPassword)
  {
    String privateKey = "PRIVATE_KEY_PLACEHOLDER";
    try
    {
      return decryptUsingRSA(privateKey, encPassword);
    }
    catch (InvalidKeyException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (InvalidKeySpecException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (NoSuchAlgorithmException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (NoSuchPaddingException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (IllegalBlockSizeException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (BadPaddingException e)
    {
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    catch (Exception e)
    {
      // Also catches IllegalArgumentException from Base64.decode on malformed input, so callers
      // see null rather than an exception.
      Log.e(TAG, new Object[] { e.getMessage()});
    }
    return null;
  }
  /**
   * API to decrypt the Base64 encoded encrypted Password during Secure Provisioning
   */
  private static String decryptUsingRSA(String strPrivateKey, String strEncPassword)
                        throws InvalidKeyException, InvalidKeySpecException,
                        NoSuchAlgorithmException, NoSuchPaddingException,
                        IllegalBlockSizeException, BadPaddingException
  {
    PrivateKey privateKey = EncryptionUtil.getPrivateKey(strPrivateKey);
    Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    byte[] password = cipher.doFinal(Base64.decode(strEncPassword, Base64.DEFAULT));
    return new String(password);
  }

  /*
   * format the hex string to byte before decryption
   */
  public static byte[] toByte(String hexString)
  {
    // Each pair of hex digits becomes one byte, and an odd-length string drops its last digit,
    // e.g. "abc" gives one byte 0xab. "7f80" gives {0x7f, -128}, since 0x80 is 128 and byteValue
    // wraps it.
    int len = hexString.length()/2;
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++)
      result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
    return result;
  }
}
