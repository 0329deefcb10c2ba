package com.sollevel.util;

public class ConversionUtil {
  
  private static final String TAG = "OM.ConversionUtil";
  
  /**
   * Example: -70 dBm gives (-70 + 100) * 2 = 60. At -100 or lower the result is 0. 100 / DBM_RANGE
   * is integer 2.
   */
  public static int convertWifiDbmToPercentage(int signalLevel) {
    int signalStrength = 0;
    final int DBM_MIN = -100;
    final int DBM_RANGE = 50; 
    if (signalLevel > DBM_MIN) {
      // dBm to signal strength percentage
      // -50dBm or better is 100%,  -100dBm is 0%, everything in between = (dBm - DBM_MIN) * 2
      signalStrength = (signalLevel - DBM_MIN) * (100 / DBM_RANGE);
      // -40 dBm would give 120, so the result is clamped to 100.
      signalStrength = (signalStrength > 100) ? 100 : signalStrength;
    }
    else {
      Log.i(TAG, "invalid signal: " + signalLevel);
    }
    return signalStrength;
  }  

}
