package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

import java.util.ArrayList;

/**
 * A structure to hold the information needed during the connection history. This structure will be
 * passed to the Assess API to check at which level the current connection is at.
 * 
 */
public class NetworkAssessParams implements NonObfuscateable
{
  /**
   * Strings default to null and ints to 0; clientHistory and its list are created empty, never
   * null.
   */
  public NetworkAssessParams()
  {}

  /** Network name */
  public String networkName;
  /** Geocode information */
  public int geocodeInfo;

  /** State of the credentical */
  public int credState;
  /** Directory confidence level */
  public int dirConfidenceLevel;
  /** Black List */
  public int blackList;
  /** White List */
  public int whiteList;

  /** Client History information will be held here */
  public ClientHistory clientHistory = new ClientHistory();

  /**
   * Holds the client history information
   */
  public static class ClientHistory implements NonObfuscateable
  {
    /** This parameter will hold the size of the list */
    public int connectionHistoryCount = 0;
    /** This will hold the list of connection history to be checked against the config file */
    public ArrayList<ConnectionHistory> connectionHistory = new ArrayList<ConnectionHistory>();

    /**
     * Returns the list itself, so entries added through it change this object.
     */
    public ArrayList<ConnectionHistory> getHistoryList()
    {
      return connectionHistory;
    }

    public static class ConnectionHistory implements NonObfuscateable
    {

      /**
       * Constructor This will be called in order (connectionDate, connectionStatus,
       * connectionStatusCode, rtnStatus, credStatus)
       * 
       * @param connectionDate
       * @param connectionStatus
       * @param connectionStatusCode
       * @param rtnStatus
       * @param credStatus
       */
      public ConnectionHistory(String connectionDate, int connectionStatus,
          int connectionStatusCode, int rtnStatus, int credStatus)
      {
        this.connectionDate = connectionDate;
        this.connectionStatus = connectionStatus;
        this.connectionStatusCode = connectionStatusCode;
        // rtnStatus is the fourth argument and credStatus the fifth, the reverse of their
        // declaration order below.
        this.rtnStatus = rtnStatus;
        this.credStatus = credStatus;
      }

      /**
       * This is the date when this connection happened
       */
      public String connectionDate;

      /**
       * This will hold the connection status
       * 
       */
      public int connectionStatus;

      /**
       * This will hold the connection status code
       * 
       */
      public int connectionStatusCode;

      /**
       * This will hold the credentials state information
       * 
       */
      public int credStatus;

      /**
       * This is the return status of the connection
       * 
       */
      public int rtnStatus;
    }
  }

}
