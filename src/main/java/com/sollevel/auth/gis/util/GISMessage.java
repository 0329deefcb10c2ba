/*
 * Holds the fields of one WISPAccessGatewayParam gateway message and prints them for logs.
 * GISMessageParser creates an empty instance and calls one setter for each child tag it
 * recognises, so any field whose tag never appeared keeps its default. The default is null for
 * strings and 0 for ints. Two static lookup tables, filled once when the class loads, turn the
 * numeric MessageType and ResponseCode into readable text. toString uses that text when it can
 * find an entry.
 */
package com.sollevel.auth.gis.util;

import com.sollevel.jsonlog.connection.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represent the G.I.S message.
 * sample GISMessage:
 * <pre>
 * <WISPAccessGatewayParam xmlns="http://www.wballiance.net/wispr_2_0/">
 * <AccessProcedure>1.0</AccessProcedure>
 * <AccessLocation>0128</AccessLocation>
 * <LocationName>"logBSID2"</LocationName>
 * <AuthenticationPollType>RADIUS-Request</AuthenticationPollType>
 * <InitialRedirect>RADIUS-Request</InitialRedirect>
 * <MessageType>100</MessageType>
 * <ResponseCode>0</ResponseCode>
 * </WISPAccessGatewayParam>
 * </pre>
 */
public class GISMessage
{
    /**
     * Keyed by the numeric MessageType value. It is only written in the static block below and
     * only read afterwards, through getVerboseMessageType.
     */
    private static final Map<Integer, String> mapMessageType =
            new HashMap<Integer, String>();
    /**
     * Keyed by the numeric ResponseCode value. Like the message-type table, it is written once at
     * class load and then only read.
     */
    private static final Map<Integer, String> mapResponseCode =
            new HashMap<Integer, String>();

    /**
     * Runs once when the class is loaded, so both tables are complete before any toString call can
     * look them up.
     */
    static
    {
        // populate the lookup maps
        // message type:
        mapMessageType.put(100, "Initial redirect message");
        mapMessageType.put(110, "Proxy notification");
        mapMessageType.put(120, "Authentication notification");
        mapMessageType.put(130, "Logoff notification");
        mapMessageType.put(140, "Response to Authentication Poll");
        mapMessageType.put(150, "Response to Abort Login");

        // response code:
        mapResponseCode.put(0, "No Error");
        mapResponseCode.put(50, "Login succeeded (Access ACCEPT)");
        mapResponseCode.put(100, "Login failed (Access REJECT)");
        mapResponseCode.put(102, "Authentication server error/timeout");
        mapResponseCode
                .put(
                    105,
                    "Network Administrator Error: No authentication server enabled");
        mapResponseCode.put(150, "Logoff succeeded");
        mapResponseCode.put(151, "Login aborted");
        mapResponseCode.put(200, "Proxy detection/repeat operation");
        mapResponseCode.put(201, "Authentication pending");
        mapResponseCode.put(255, "Access gateway internal error");
    }

    /**
     * toString prints neither this field nor mReplyMessage, so their values appear only through
     * their getters.
     */
    private String mAccessProcedure;
    private String mAcessLocation;
    private String mLocationName;
    private String mLoginURL;
    private String mAbortLoginURL;
    private String mLoginResultsURL;
    private String mNextURL;
    private int mDelay;
    /**
     * Both of these stay 0 when the message has no such tag. toString then looks up 0, which has
     * no message-type entry but maps to the response code "No Error".
     */
    private int mMessageType;
    private int mResponseCode;
    private String mLogOffURL;
    private String mReplyMessage;
    private String mRedirectionURL;
    private int mRetry;

    public String getAccessProcedure()
    {
        return mAccessProcedure;
    }

    public void setAccessProcedure(String accessProcedure)
    {
        mAccessProcedure = accessProcedure;
    }

    public String getAccessLocation()
    {
        return mAcessLocation;
    }

    public void setAccessLocation(String accessLocation)
    {
        this.mAcessLocation = accessLocation;
    }

    public String getLocationName()
    {
        return mLocationName;
    }

    public void setLocationName(String locationName)
    {
        mLocationName = locationName;
    }

    public String getLoginURL()
    {
        return mLoginURL;
    }

    public void setLoginURL(String loginURL)
    {
        this.mLoginURL = loginURL;
    }

    public String getAbortLoginURL()
    {
        return mAbortLoginURL;
    }

    public void setAbortLoginURL(String abortLoginURL)
    {
        mAbortLoginURL = abortLoginURL;
    }

    public int getMessageType()
    {
        return mMessageType;
    }

    public void setMessageType(int messageType)
    {
        this.mMessageType = messageType;
    }

    public int getResponseCode()
    {
        return mResponseCode;
    }

    /**
     * The code is stored as given and is not checked against mapResponseCode. An unknown value
     * such as 999 is kept, and toString prints no description line for it.
     */
    public void setResponseCode(int reponseCode)
    {
        this.mResponseCode = reponseCode;
    }

    public String getLoginResultsURL()
    {
        return mLoginResultsURL;
    }

    public void setLoginResultsURL(String loginResultsURL)
    {
        mLoginResultsURL = loginResultsURL;
    }

    public String getNextURL()
    {
        return mNextURL;
    }

    public void setNextURL(String nextURL)
    {
        this.mNextURL = nextURL;
    }

    public int getDelay()
    {
        return mDelay;
    }

    public void setDelay(int delay)
    {
        mDelay = delay;
    }

    public String getLogoffURL()
    {
        return mLogOffURL;
    }

    public void setLogoffURL(String logoffURL)
    {
        mLogOffURL = logoffURL;
    }
    
    // user redirect URL
    public void setRedirectionURL(String redirectURL)
    {
        mRedirectionURL = redirectURL;
    }
    
    public String getRedirectionURL()
    {
        return mRedirectionURL;
    }

    public String getReplyMessage()
    {
        return mReplyMessage;
    }

    public void setReplyMessage(String replyMesg)
    {
        mReplyMessage = replyMesg;
    }
    /**
     * @return the mRetry
     */
    public int getRetryCount()
    {
        return mRetry;
    }

    /**
     * @param retryCount the retry to set
     */
    public void setRetryCount(int retryCount)
    {
        mRetry = retryCount;
    }

    /**
     * Builds a multi-line dump of the fields, then appends a description line after the closing
     * bracket for each code the tables know. For example, MessageType 120 and ResponseCode 50 add
     * "Message Type 120=Authentication notification" and "Response code 50=Login succeeded (Access
     * ACCEPT)".
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("\nGISMessage [");

        buf.append("\n   AccessLocation    = ").append(mAcessLocation);
        buf.append("\n   LocationName      = ").append(mLocationName);
        buf.append("\n   LoginURL          = ").append(mLoginURL);
        buf.append("\n   AbortLoginURL     = ").append(mAbortLoginURL);
        buf.append("\n   LoginResultsURL   = ").append(mLoginResultsURL);
        buf.append("\n   NextURL           = ").append(mNextURL);
        buf.append("\n   Delay             = ").append(mDelay);
        buf.append("\n   MessageType       = ").append(mMessageType);
        buf.append("\n   ReponseCode       = ").append(mResponseCode);
        buf.append("\n   LogOffURL         = ").append(mLogOffURL);
        buf.append("\n   Retry\t\t       = ").append(mRetry);
        buf.append("\n   RedirectionURL\t   = ").append(mRedirectionURL);

        buf.append("\n]");

        // A null result means the value is not a key in the table, so that description line is
        // left out.
        String verboseMessageType = getVerboseMessageType(mMessageType);
        if (verboseMessageType != null)
        {
            buf.append(String.format("\n Message Type %d=%s", mMessageType,
                    verboseMessageType));
        }

        String verboseResponseCode = getVerboseResponseCode(mResponseCode);
        if (verboseResponseCode != null)
        {
            buf.append(String.format("\n Response code %d=%s", mResponseCode,
                    verboseResponseCode));
        }

        return buf.toString();
    }

    /**
     * Returns the verbose description of the response code
     * 
     * @param responseCode response code
     * @return verbose description
     */
    protected String getVerboseResponseCode(int responseCode)
    {
        // The empty default is replaced by the result of map.get, which is null for a code with no
        // entry. Callers therefore see null rather than an empty string, which is what toString
        // tests for.
        String verboseResponseCode = "";
        try
        {
            verboseResponseCode = mapResponseCode.get(responseCode);
        }
        catch (NumberFormatException nfe)
        {
            Log.e("GISInfo", nfe.getMessage());
        }
        return verboseResponseCode;
    }

    /**
     * Returns the verbose description for a message type
     * 
     * @param messageType
     * @return verbose description
     */
    protected String getVerboseMessageType(int messageType)
    {
        // As with response codes, an unknown type such as 0 makes get return null, and that null
        // replaces this empty default.
        String verboseMessageType = "";
        try
        {
            verboseMessageType = mapMessageType.get(messageType);
        }
        catch (NumberFormatException nfe)
        {
            Log.e("GISInfo", nfe.getMessage());
        }
        return verboseMessageType;
    }

}
