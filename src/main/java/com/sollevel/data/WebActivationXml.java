/*
 * Parses an activation response into one string per recognised element, read back through the
 * getters once readXML has finished. The base parser streams the XML, keeps the path of open
 * elements and the text of the current element, and calls processXml for each event. This class
 * acts only on closing tags, and compares the current path with each fixed path to pick which
 * field gets the text. The password also gets a normalisation step.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the XML data of a web activation response.
 */

public class WebActivationXml extends XmlConfig {
    /**
     * Each field holds the text of one element and stays null until that element's closing tag is
     * seen; a repeated element overwrites the earlier value, so the last one wins.
     */
    private String mProfileId;
    private String mCustomerId;
    private String mPin;
    private String mDialerId;
    private String mJobData;
    private String mUserName;
    private String mPassword;
    private String mDomain;
    private String mPrefix;
    private String mCredType;
    private String mActivationEmail;
    private String mSecret;
    private String mAcaAuthToken;
    private String mDSResponseStatus;
    private String mDSResponseCode;
    private String mDSResponseMsg;
    // paths to the various elements we're looking for.  Only those listed below are acted upon
    // when encountered

    private final String[] PROFILE_ID_TEXT_PATH = {ACTIVATIONDATA, RESULT, PROFILE, PROFILE_ID};
    /**
     * isCurrentPath needs the whole path from the root to match at the same depth, so a CustomerID
     * anywhere other than ActivationData/Result/Profile is ignored.
     */
    private final String[] CUSTOMER_ID_TEXT_PATH = {ACTIVATIONDATA, RESULT, PROFILE, CUSTOMER_ID};
    private final String[] PIN_TEXT_PATH = {ACTIVATIONDATA, RESULT, PROFILE, PIN};
    /**
     * DialerID is read from ClientInfo, not from Profile like the other three profile values.
     */
    private final String[] DIALERID_TEXT_PATH = {ACTIVATIONDATA, RESULT, CLIENTINFO, DIALERID};
    private final String[] JOBDATA_TEXT_PATH = {ACTIVATIONDATA, RESULT, PROFILE, JOBDATA};
    private final String[] USERNAME_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, USERNAME};
    private final String[] PASSWORD_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, PASSWORD};
    private final String[] DOMAIN_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, DOMAIN};
    private final String[] PREFIX_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, PREFIX};
    private final String[] CRED_TYPE_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, CRED_TYPE};
    private final String[] ACTIVATION_EMAIL_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, ACTIVATION_EMAIL};
    private final String[] SECRET_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, SECRET};
    private final String[] ACA_AUTH_TOKEN_TEXT_PATH = {ACTIVATIONDATA, RESULT, PRINCIPAL, ACA_AUTH_TOKEN};

    private final String[] DSREG_RESPONSE_STATUS_PATH = {ACTIVATIONDATA, RESULT, DSREG_RESPONSE, DSREG_RESPONSE_STATUS};
    private final String[] DSREG_RESPONSE_CODE_PATH = {ACTIVATIONDATA, RESULT, DSREG_RESPONSE, DSREG_RESPONSE_ERR_CODE};
    private final String[] DSREG_RESPONSE_MESSAGE_PATH = {ACTIVATIONDATA, RESULT, DSREG_RESPONSE, DSREG_RESPONSE_ERR_MESSAGE};

    /**
     * These constants come after the path arrays that use them, but they are static compile-time
     * constants, so the arrays get their values when each instance is built.
     */
    private final static String ACTIVATIONDATA = "ActivationData";   // beginning of XML
    private final static String RESULT = "Result";
    private final static String PROFILE = "Profile";
    private final static String PROFILE_ID = "ProfileID";
    private final static String CUSTOMER_ID = "CustomerID";
    private final static String PIN = "Pin";
    private final static String CLIENTINFO = "ClientInfo";
    private final static String DIALERID = "DialerID";
    private final static String JOBDATA = "JobData";
    private final static String PRINCIPAL = "Principal";
    private final static String USERNAME = "Username";
    private final static String PASSWORD = "Password";
    private final static String DOMAIN = "Domain";
    private final static String PREFIX = "Prefix";
    private final static String CRED_TYPE = "CredType";
    private final static String ACTIVATION_EMAIL = "ActivationEmail";
    private final static String SECRET = "Secret";
    private final static String ACA_AUTH_TOKEN = "AuthToken";
    private final static String DSREG_RESPONSE = "dsRegisterResponse";
    private final static String DSREG_RESPONSE_STATUS = "status";
    private final static String DSREG_RESPONSE_ERR_CODE = "errCode";
    private final static String DSREG_RESPONSE_ERR_MESSAGE = "errMsg";

    public WebActivationXml() {
        super();
    }

    /**
     * Only END_TAG is handled: by then readXML has stored the element's whole text and has not yet
     * popped it from the path, so the path still ends with the closing element.
     */
    @Override
    protected boolean processXml(XmlPullParser xmlParser) throws IOException,
            XmlPullParserException {
        switch (xmlParser.getEventType())
        {
            case XmlPullParser.END_TAG:
            {
                // Example: for <ActivationData><Result><Profile><ProfileID>42</ProfileID>, the
                // path at the closing tag is ActivationData/Result/Profile/ProfileID and getText
                // returns "42".
                if (isCurrentPath(PROFILE_ID_TEXT_PATH)) {
                    mProfileId = getText();
                } else if (isCurrentPath(CUSTOMER_ID_TEXT_PATH)) {
                    mCustomerId = getText();
                } else if (isCurrentPath(PIN_TEXT_PATH)) {
                    mPin = getText();
                } else if (isCurrentPath(DIALERID_TEXT_PATH)) {
                    mDialerId = getText();
                } else if (isCurrentPath(JOBDATA_TEXT_PATH)) {
                    mJobData = getText();
                } else if (isCurrentPath(USERNAME_TEXT_PATH)) {
                    mUserName = getText();
                } else if (isCurrentPath(PASSWORD_TEXT_PATH)) {
                    // An empty element yields "" rather than null, because readXML resets the text
                    // at each start tag.
                    String password = getText();
                    // Only text of exactly one space is replaced: " " gives "", while "a b" or "
                    // " pass through as they are.
                    if ((password != null) && (password.length() == 1)
                            && (password.contains(" "))) {
                        // a single space stands for an empty password
                        mPassword = "";
                    } else {
                        mPassword = StringUtil.null2Empty(password);
                    }
                } else if (isCurrentPath(DOMAIN_TEXT_PATH)) {
                    mDomain = getText();
                } else if (isCurrentPath(PREFIX_TEXT_PATH)) {
                    mPrefix = getText();
                } else if (isCurrentPath(CRED_TYPE_TEXT_PATH)) {
                    mCredType = getText();
                } else if (isCurrentPath(ACTIVATION_EMAIL_PATH)) {
                    mActivationEmail = getText();
                } else if (isCurrentPath(SECRET_TEXT_PATH)) {
                    mSecret = getText();
                } else if (isCurrentPath(ACA_AUTH_TOKEN_TEXT_PATH)) {
                    mAcaAuthToken = getText();
                } else if (isCurrentPath(DSREG_RESPONSE_CODE_PATH)) {
                    mDSResponseCode = getText();
                } else if (isCurrentPath(DSREG_RESPONSE_MESSAGE_PATH)) {
                    mDSResponseMsg = getText();
                } else if (isCurrentPath(DSREG_RESPONSE_STATUS_PATH)) {
                    mDSResponseStatus = getText();
                }
                break;
            }
        }
        // Always returns true, so parsing never stops early and runs to the end of the document.
        return true;
    }

    /**
     * Each getter returns null when its element was missing from the parsed response.
     */
    public String getProfileId()
    {
        return mProfileId;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getPin()
    {
        return mPin;
    }

    public String getDialerId() {
        return mDialerId;
    }

    public String getDSResponseCode()
    {
        return mDSResponseCode;
    }

    public String getDSResponseMsg()
    {
        return mDSResponseMsg;
    }

    public String getDSResponseStatus()
    {
        return mDSResponseStatus;
    }

    public String getJobData()
    {
        return mJobData;
    }

    public String getUsername()
    {
        return mUserName;
    }

    /**
     * Returns "" when the element held a single space, and null when no Password element was
     * parsed.
     */
    public String getPassword()
    {
        return mPassword;
    }

    public String getDomain()
    {
        return mDomain;
    }

    public String getPrefix()
    {
        return mPrefix;
    }

    public String getCredType()
    {
        return mCredType;
    }

    public String getActivationEmail()
    {
        return mActivationEmail;
    }

    public String getSecret()
    {
        return mSecret;
    }

    public String getAuthToken()
    {
        return mAcaAuthToken;
    }
}
