/*
 * Carries the outcome of an SPAP encrypt or decrypt call: a status code, the ECC string, a decoded
 * password and two point strings. setReturnInfo sets all five together and the getters read them
 * back. spapRetCodeToString turns the five known status codes into readable text, and displayInfo
 * prints every field to standard output.
 */
package com.cytaren.iSEEL;

import com.cytaren.proguard.NonObfuscateable;

public class IpSpapReturnInfo implements NonObfuscateable
{
  // SPAP return status values
  public static final int SPAP_SUCCESS = 0;
  public static final int SPAP_INVALID_ALGORITHM = 1;
  public static final int SPAP_SYSTEM_ERROR = 2;
  public static final int SPAP_INVALID_INPUT = 3;
  public static final int SPAP_INVALID_CHECKSUM = 4;

  /**
   * 0 = success 1 = invalid algorithm 2 = general system error 3 = invalid input parameter 4 =
   * checksums do not match
   */
  private int retCode;

  // These are used for both encrypt and decrypt
  private String eccString;
  private String decodedPassword;

  private String point;
  private String encryptedPoint;

  /**
   * Overwrites all five fields at once. Before any call, retCode is 0, which equals SPAP_SUCCESS,
   * while the strings are all null.
   */
  public void setReturnInfo(int rc, String eccStr, String decPass, String regPoint,
      String encrPoint)
  {
    retCode = rc;
    eccString = eccStr;
    decodedPassword = decPass;
    point = regPoint;
    encryptedPoint = encrPoint;
  }

  public void displayInfo()
  {
    System.out.println("IpSpapReturnInfo contents:");
    System.out.println("\t retCode = " + retCode);
    System.out.println("\t eccString = " + eccString);
    System.out.println("\t decodedPassword = " + decodedPassword);
    System.out.println("\t point = " + point);
    System.out.println("\t encryptedPoint = " + encryptedPoint);
  }

  public int getRetCode()
  {
    return retCode;
  }

  public String getEccString()
  {
    return eccString;
  }

  public String getDecodedPassword()
  {
    return decodedPassword;
  }

  public String getPoint()
  {
    return point;
  }

  public String getEncryptedPoint()
  {
    return encryptedPoint;
  }

  /**
   * Any code outside 0 to 4, for example -1, falls to the default branch and yields "Unknown
   * return code -1".
   */
  public static String spapRetCodeToString(int retCode)
  {
    String retString;
    switch (retCode)
    {
    case SPAP_SUCCESS:
      retString = new String("Success");
      break;
    case SPAP_INVALID_ALGORITHM:
      retString = new String("Invalid Algorithm");
      break;
    case SPAP_SYSTEM_ERROR:
      retString = new String("General System Error");
      break;
    case SPAP_INVALID_INPUT:
      retString = new String("Invalid Input Parameter");
      break;
    case SPAP_INVALID_CHECKSUM:
      retString = new String("Checksums Do Not Match");
      break;
    default:
      retString = new String("Unknown return code " + retCode);
    }
    return retString;
  }
}
