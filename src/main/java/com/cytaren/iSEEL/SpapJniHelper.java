package com.cytaren.iSEEL;

import android.util.Log;

/**
 * Helper class for Ip Spap JNI interface. Loads library, provides interface and routes calls to
 * library.
 * 
 */
public class SpapJniHelper
{
  private static final String TAG = "OM.SpapJniHelper";

  static SpapJniHelper mInstance = null;
  private static boolean mLibraryLoaded;

  /**
   * Runs once when the class is first used; a load failure is caught, so the class still works and
   * every wrapper falls back to its default.
   */
  static
  {
    try
    {
      System.loadLibrary("IpSpap");
      mLibraryLoaded = true;
      Log.i(TAG, "iSEEL library loaded successfully");
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.e(TAG, "Unable to load iSEEL library - iSEEL will not be supported");
      mLibraryLoaded = false;
    }
  }

  /**
   * Check if the iSEEL jni lib was loaded successfully. If lib was not loaded successfully, then
   * iSEEL will not be supported.
   * 
   * @return true if lib was loaded successfully, false if lib was not loaded!!
   */
  public static boolean libraryLoaded()
  {
    return mLibraryLoaded;
  }

  private SpapJniHelper()
  {}

  /**
   * Created lazily; the second null check under the class lock keeps two threads from both
   * creating an instance.
   */
  public static SpapJniHelper getInstance()
  {
    if (mInstance == null)
    {
      synchronized (SpapJniHelper.class)
      {
        if (mInstance == null)
        {
          mInstance = new SpapJniHelper();
        }
      }
    }
    return mInstance;
  }

  /**
   * Passes the log folder and log level to the Core IP library
   * 
   * @param logFolder
   * @param logLevel
   * @return native return value, -1 if the library is not loaded
   */
  public int setLogConfigParams(String logFolder, int logLevel)
  {
    // -1 is returned when the library is missing.
    int retVal = -1;
    if (mLibraryLoaded)
    {
      retVal = SetSpapLogConfig(logFolder, logLevel);
    }
    else
    {
      Log.e(TAG, "iSEEL library not loaded.setLogConfig Failed.");
    }
    return retVal;
  }

  /**
   * Passes the Public Key and Password to the Core IP library to do SPAP encryption on the
   * password
   * 
   * @param algorithm
   * @param publicKey
   * @param passwd
   * @return spapreturninfo object
   */
  public IpSpapReturnInfo spapEncrypt(String algorithm, String publicKey, String passwd,
      String cnonce, String sPhoneCounter, String sd1, String sd2)
  {
    // Without the library the caller gets this empty object, whose retCode is 0 with a null
    // eccString, so a null eccString is the test for failure.
    IpSpapReturnInfo retVal = new IpSpapReturnInfo();
    if (mLibraryLoaded)
    {
      retVal = encrypt(algorithm, publicKey, passwd, cnonce, sPhoneCounter, sd1, sd2);
    }
    else
    {
      Log.e(TAG, "iSEEL library not loaded.Encrypt Failed.");
    }
    return retVal;
  }

  /**
   * Passes the Private Key and Encrypted Password to the Core IP library for decryption
   * 
   * @param algorithm
   * @param privateKey
   *          Private Key
   * @param eccString
   *          Encrypted Password
   * @return spapreturninfo object
   */
  public IpSpapReturnInfo spapDecrypt(String algorithm, String privateKey, String eccString,
      String sd1, String sd2)
  {
    // Same fallback as spapEncrypt: retCode 0 with all strings null when the library is missing.
    IpSpapReturnInfo retVal = new IpSpapReturnInfo();
    if (mLibraryLoaded)
    {
      retVal = decrypt(algorithm, privateKey, eccString, sd1, sd2);
    }
    else
    {
      Log.e(TAG, "iSEEL library not loaded.Decrypt Failed.");
    }
    return retVal;
  }

  /**
   * The native methods are public and unguarded; calling them directly without the library throws
   * UnsatisfiedLinkError, which the wrappers above avoid.
   */
  public native int SetSpapLogConfig(String logpath, int maskoptionCtx);

  public native IpSpapReturnInfo decrypt(String Algorithm, String Key, String EncPass, String S1,
      String S2);

  public native IpSpapReturnInfo encrypt(String Algorithm, String Key, String Password,
      String CNonce, String DialerCount, String S1, String S2);

}
