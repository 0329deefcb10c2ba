package com.cytaren.networkassess;

import com.sollevel.util.Log;

/**
 * Native interface for the NetworkAssess piece. The native methods and fields have to match
 * the native JNI library.
 * 
 */
public class NetworkAssessJniHelper
{
  private static final String TAG = "OM.NetworkAssessJniHelper"; //$NON-NLS-1$

  static NetworkAssessJniHelper mInstance = null;
  private static boolean mLibraryLoaded;

  /**
   * Runs once on first use of the class; a load failure is caught and leaves every wrapper
   * returning -1.
   */
  static
  {
    try
    {
      System.loadLibrary("NetworkAssess-jni");
      mLibraryLoaded = true;
      Log.i(TAG, "NetworkAssessApi library loaded successfully");
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.e(TAG, "Unable to load NetworkAssessApi library - NetworkAssess will not be supported");
      mLibraryLoaded = false;
    }
  }

  /**
   * Check if the NetworkAssessApi jni lib was loaded successfully. If lib was not loaded
   * successfully, then NetworkAssessApi will not be supported.
   * 
   * @return true if lib was loaded successfully, false if lib was not loaded!!
   */
  public static boolean libraryLoaded()
  {
    return mLibraryLoaded;
  }

  private NetworkAssessJniHelper()
  {}

  /**
   * Created lazily; the second null check under the class lock keeps two threads from both
   * creating an instance.
   */
  public static NetworkAssessJniHelper getInstance()
  {
    if (mInstance == null)
    {
      synchronized (NetworkAssessJniHelper.class)
      {
        if (mInstance == null)
        {
          mInstance = new NetworkAssessJniHelper();
        }
      }
    }
    return mInstance;
  }

  /**
   * Passes the log folder and log level to the native library
   * 
   * @param logFolder
   * @param logLevel
   * @return native return value, -1 if the library is not loaded
   */
  public int setLogConfgParams(String logFolder, int logLevel)
  {
    // Without the library this stays -1 and nothing is passed on.
    int retVal = -1;
    if (mLibraryLoaded)
    {
      retVal = SetNetworkAssessLogConfig(logFolder, logLevel);
    }
    else
    {
      Log.e(TAG, "NetworkAssessApi library not loaded.setLogConfig Failed.");
    }
    return retVal;
  }

  /**
   * Passes the network assess configuration params to the native library
   * 
   * @return retval
   */
  public int setAssessConfig(NetworkAssessConfig networkAssessConfig)
  {
    // Without the library this stays -1 and the config is not sent.
    int retVal = -1;
    if (mLibraryLoaded)
    {
      retVal = SetConfig(networkAssessConfig);
    }
    else
    {
      Log.e(TAG, "NetworkAssessApi library not loaded.SetConfig Failed.");
    }
    return retVal;
  }

  /**
   * Passes the assess params, including the history information, to the native library and
   * fills in the response
   * 
   * @return retVal
   */
  public int doAssessNetwork(NetworkAssessParams assessParams, NetworkAssessResponse assessResponse)
  {
    // Without the library this stays -1 and assessResponse is left untouched.
    int retVal = -1;
    if (mLibraryLoaded)
    {
      retVal = AssessNetwork(assessParams, assessResponse);
    }
    else
    {
      Log.e(TAG, "NetworkAssessApi library not loaded.AssessNetwork Failed.");
    }
    return retVal;
  }

  // native interface to call IP
  public native int SetNetworkAssessLogConfig(String logpath, int maskoption);

  /**
   * These natives are public and unguarded; calling them directly without the library throws
   * UnsatisfiedLinkError instead of returning -1.
   */
  public native int SetConfig(NetworkAssessConfig networkAssessConfig);

  public native int AssessNetwork(NetworkAssessParams assessParams,
      NetworkAssessResponse assessResponse);

  // Accept a network assess config as parameter
  public native int AssessNetworkWithConfig(NetworkAssessConfig networkAssessConfig,
      NetworkAssessParams assessParams, NetworkAssessResponse assessResponse);

}
