/*
 * Parses an authorization response document and keeps its outcome for later reads through the
 * getters. processXml acts only on end tags: when the inherited current path matches one of the
 * response paths, the text gathered for that element is stored in the matching field. The getters
 * and toString read those fields, so they reflect only the elements seen so far.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthorizationXml extends XmlConfig
{
    public static final String SWITCH       = "switch";
    public static final String DISCONNECT   = "disconnect";
    public static final String DEACTIVATE   = "deactivate";
    public static final String DISABLE      = "disable";
    
    
    private final String AUTHORIZATIONRESPONSE = "authorizationResponse";
    private final String RESULT                = "result";
    private final String ACTION                = "action";
    private final String PROFILE               = "profile";
    private final String PROFILEID             = "profileId";
    private final String PIN                   = "pin";
    private final String REASON                = "reason";
    /**
     * Each path lists the element names from the root down, so result is recognized only as a
     * direct child of authorizationResponse; a result tag anywhere else is ignored.
     */
    private final String[] RESULT_PATH         = {AUTHORIZATIONRESPONSE, RESULT};
    private final String[] ACTION_PATH         = {AUTHORIZATIONRESPONSE, ACTION};
    private final String[] PROFILEID_PATH      = {AUTHORIZATIONRESPONSE, PROFILE, PROFILEID};
    private final String[] PIN_PATH            = {AUTHORIZATIONRESPONSE, PROFILE, PIN};
    private final String[] REASON_PATH         = {AUTHORIZATIONRESPONSE, REASON};
    private final String   AUTHORIZED          = "Authorized";

    /**
     * These defaults hold when an element is missing: not authorized, empty profile id and pin,
     * and null reason and action.
     */
    private boolean mAuthorized = false;
    private String mProfileId = "";
    private String mPin = "";
    private String mReason = null;
    private String mAction = null;
    
    public AuthorizationXml()
    {
        super();
    }
    
    protected boolean processXml(XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        switch (xpp.getEventType())
        {
            case XmlPullParser.START_TAG:
                break;
            case XmlPullParser.TEXT:
                break;
            // Values are read at the end tag through the inherited getText; start and text events
            // do no work here.
            case XmlPullParser.END_TAG:
            {
                if (isCurrentPath(RESULT_PATH))
                {
                    // The match ignores case, so "authorized" or "AUTHORIZED" both count; any
                    // other text leaves the flag as it was rather than clearing it, so once set it
                    // stays true for this object.
                    if (getText().equalsIgnoreCase(AUTHORIZED))
                    {
                        mAuthorized = true;
                    }
                }
                else if (isCurrentPath(ACTION_PATH))
                {
                    mAction = getText();
                }
                else if (isCurrentPath(PROFILEID_PATH))
                {
                    mProfileId = getText();
                }
                else if (isCurrentPath(PIN_PATH))
                {
                    mPin = getText();
                }
                else if (isCurrentPath(REASON_PATH))
                {
                    mReason = getText();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
    
    public boolean isAuthorized()
    {
        return mAuthorized;
    }
    
    public String getProfileId()
    {
        return mProfileId;
    }
    
    public String getPin()
    {
        return mPin;
    }
    
    public String getReason()
    {
        return mReason;
    }
    
    public String getAction()
    {
        return mAction;
    }
    
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("AuthorizationResponse [");
        buffer.append("\n action\t= ").append(mAction);
        buffer.append("\n reason\t= ").append(mReason);
        buffer.append("\n result\t= ").append(mAuthorized ? "Authorized" : "Rejected");
        buffer.append("\n profileid\t= ").append(mProfileId);
        // Only whether a pin is present is printed, not its value.
        buffer.append("\n pin\t\t= ").append(StringUtil.isNullOrEmpty(mPin) ? "empty" : "not empty");
        buffer.append("\n]");
        
        return buffer.toString();
    }
}
