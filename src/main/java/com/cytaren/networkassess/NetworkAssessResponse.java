package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

/**
 * Filled by the native assessment: the confidence level of the network, the score it was derived
 * from and any extra data the library reports.
 */
public class NetworkAssessResponse implements NonObfuscateable
{
  public NetworkAssessResponse()
  {}

  /** Confidence level of the assessed network */
  public int confidenceLevel;
  /** Score the confidence level was derived from */
  public int Score;
  /** Extra data of the assessment */
  public String data;
}
