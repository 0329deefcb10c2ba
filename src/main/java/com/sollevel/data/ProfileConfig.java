/*
 * Reads the profile configuration XML and keeps the text of each recognized child of the
 * ProfileConfig element as a server URL for later lookup. processXml, an override of XmlConfig's
 * hook, receives one parser event per call. It acts only on END_TAG events, where the path matched
 * by isCurrentPath picks which field receives getText(). Each getter then returns its field as
 * last set, or null if the matching element never appeared. Nothing in this class starts the
 * parse, so the getters give useful values only after parsing has run.
 */
package com.sollevel.data;

import com.sollevel.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the profile configuration and holds the server URLs it defines
 */
class ProfileConfig extends XmlConfig
{
    /**
     * Log tag used when processXml catches a parser exception.
     */
    private static final String TAG = "OM.ProfileConfig";

    /**
     * Root element name, and the first segment of every path array below. As an instance field it
     * must stay declared above those arrays, because Java runs field initializers in textual order
     * and a later declaration would leave each array holding null in its first slot.
     */
    private String PROFILE_CONFIG = "ProfileConfig";
    private String PROFILE_FINDER_URL = "ProfileFinderURL";
    /**
     * The push fields are read from the elements PushRegistrationURL and PushAcknowledgmentURL.
     * Editing these strings changes which XML elements are matched, while the GCM-named getters
     * stay as they are.
     */
    private String GCM_REGISTRATION_URL = "PushRegistrationURL";
    private String GCM_ACKNOWLEDGMENT_URL = "PushAcknowledgmentURL";
    private String BLACK_LIST_URL = "BlackListURL";
    private String WHITE_LIST_URL = "WhiteListURL";
    private String LOGIN_URL = "LoginURL";
    private String UPDATE_URL = "UpdateURL";
    private String ACTIVATION_CONFIRMATION = "ActivationConfirmationURL";
    private String AUTHORIZATION_URL = "UserAuthorizationURL";
    private String SQM_CLIENT = "SQMClientURL";
    private String SQM_CONNECTION_QUALITY_URL = "SQMConnectionQualityURL";
    private String SQM_POSIBLE_FP = "SQMFalsePositiveURL";
    private String ACTIVATION_SERVER_URL = "ActivationServerURL";
    /**
     * The element is named CredentialsCheck, with no URL suffix, unlike most names here.
     */
    private String CREDENTIALS_CHECK_URL = "CredentialsCheck";
    private String DYNAMIC_CODE_VALIDATION_URL = "DynamicCodeValidationURL"; // ACA
    private String CFC_REGISTRATION_CHECK_URL = "CfcRegistrationCheckURL"; // ACA
    private String ACA_MIGRATION_URL = "ACAMigrationURL"; //ACA Migration
    private String ACA_CRED_REISSUE_URL = "ACACredReissueURL"; //ACA creds reissue

    private String ISEEL_VERIFICATION_URL = "ISEELVerificationURL";
    private String TOKEN_VALIDATION_URL = "TokenValidationURL";
    
    private String DIALERID_URL = "DialerIdURL";  // the URL that publishes the dialerID
    
    private String DSREGISTRATION_URL = "DSRegistrationURL";
    
    /**
     * Two element names declared in one statement; KronosKeyExchangeURL is the element behind
     * getKronosRestKeyExchangeAPI.
     */
    private String KRONOS_REST_APQUERY_API = "KronosRestAPQueryAPI", 
    				KRONOS_REST_KEYEXCHANGE_API = "KronosKeyExchangeURL";
    
    private String SDK_ACTIVATION_SERVER_URL = "SDKActivationServerURL";
    private String LOG_ANALYSIS_URL = "LogServiceURL";

    /**
     * Each path is the element chain from the root to one URL element. For example,
     * {ProfileConfig, LoginURL} matches <ProfileConfig><LoginURL>...</LoginURL></ProfileConfig>.
     * The arrays take the name strings when the object is built, so later reassignment of a name
     * field would not reach them.
     */
    private String[] PROFILE_FINDER_PATH = {PROFILE_CONFIG, PROFILE_FINDER_URL};
    private String[] GCM_REGISTRATION_PATH = {PROFILE_CONFIG, GCM_REGISTRATION_URL};
    private String[] GCM_ACKNOWLEDGMENT_PATH = {PROFILE_CONFIG, GCM_ACKNOWLEDGMENT_URL};
    private String[] BLACK_LIST_URL_PATH = {PROFILE_CONFIG, BLACK_LIST_URL};
    private String[] WHITE_LIST_URL_PATH = {PROFILE_CONFIG, WHITE_LIST_URL};
    private String[] LOGIN_URL_PATH = {PROFILE_CONFIG, LOGIN_URL};
    private String[] UPDATE_URL_PATH = {PROFILE_CONFIG, UPDATE_URL};
    private String[] ACTIVATION_CONFIRMATION_PATH = {PROFILE_CONFIG, ACTIVATION_CONFIRMATION};
    private String[] AUTHORIZATION_URL_PATH = {PROFILE_CONFIG, AUTHORIZATION_URL};
    private String[] SQM_CLIENT_PATH = {PROFILE_CONFIG, SQM_CLIENT};
    private String[] ACTIVATION_SERVER_PATH = {PROFILE_CONFIG, ACTIVATION_SERVER_URL};
    private String[] CREDENTIALS_CHECK_PATH = {PROFILE_CONFIG, CREDENTIALS_CHECK_URL};
    private String[] DYNAMIC_CODE_VALIDATION_URL_PATH = {PROFILE_CONFIG, DYNAMIC_CODE_VALIDATION_URL}; //ACA
    private String[] CFC_REGISTRATION_CHECK_URL_PATH = {PROFILE_CONFIG, CFC_REGISTRATION_CHECK_URL}; //ACA
    private String[] SQM_CONNECTION_QUALITY_PATH = {PROFILE_CONFIG,SQM_CONNECTION_QUALITY_URL};
    private String[] SQM_POSIBLE_FP_PATH = {PROFILE_CONFIG, SQM_POSIBLE_FP};
    private String[] ACA_MIGRATION_URL_PATH = {PROFILE_CONFIG,ACA_MIGRATION_URL};//ACA Migration
    private String[] ACA_CRED_REISSUE_URL_PATH = {PROFILE_CONFIG, ACA_CRED_REISSUE_URL};

    private String[] ISEEL_VERIFICATION_URL_PATH = {PROFILE_CONFIG, ISEEL_VERIFICATION_URL};
    private String[] TOKEN_VALIDATION_URL_PATH = {PROFILE_CONFIG, TOKEN_VALIDATION_URL};
    private String[] DIALERID_URL_PATH ={PROFILE_CONFIG, DIALERID_URL};

    private String[] DSREGISTRATION_URL_PATH = {PROFILE_CONFIG, DSREGISTRATION_URL};
    
    // Kronos REST configurations
    private String[] KRONOS_REST_APQUERY_API_PATH = {PROFILE_CONFIG, KRONOS_REST_APQUERY_API};
    private String[] KRONOS_REST_KEYEXCHANGE_API_PATH = {PROFILE_CONFIG, KRONOS_REST_KEYEXCHANGE_API};

    private String[] SDK_ACTIVATION_SERVER_URL_PATH = {PROFILE_CONFIG, SDK_ACTIVATION_SERVER_URL};
    private String[] LOG_ANALYSIS_URL_PATH = {PROFILE_CONFIG, LOG_ANALYSIS_URL};
   
    /**
     * Each URL field stays null until its element's end tag is handled. A repeated element
     * overwrites the earlier value, so the last occurrence wins.
     */
    private String mProfileFinderURL;
    private String mLoginURL;
    private String mUpdateURL;
    private String mActivationConfirmURL;
    private String mAuthorizationURL;
    private String mSQMClientURL;
    private String mActivationServerURL;
    private String mCredentialsCheckURL;
    private String mDynamicCodeValidationURL;
    private String mCfcRegistrationCheckUrl;
    private String mSQMConnectionQualityURL;
    private String mSQMFalsePositiveURL;
    private String mBlackListURL;
    private String mWhiteListURL;
    
    private String mAcaMigrationUrl; //ACA Migration
    private String mAcaCredReissueUrl; //ACA creds reissue
    
    private String mISEELVerificationURL;
    private String mTokenValidationURL;
    
    private String mDialerIdURL;
    
    private String mDSRegistrationURL;
    
    // Kronos REST
    private String mKronosRestAPQueryAPI, mKronosRestKeyExchangeAPI;
    
    //Push Notification support
    private String mGcmRegistrationURL; 
    private String mGcmAcknowledgmentURL; 
    
    private String mSdkActivationServerUrl;
    private String mLogServiceUrl;

    /**
     * Handles a single parser event per call and returns true in every case, whether or not a path
     * matched and even after a parser exception was logged.
     */
    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException
    {
        try{
            // getEventType can throw XmlPullParserException, which this signature does not
            // declare, so it must be caught here.
            switch (parser.getEventType())
            {
                case XmlPullParser.END_TAG:
                {
                    // The chain tests paths in order and stops at the first match. Because the
                    // path arrays are all distinct, at most one field is set per end tag, and end
                    // tags on other paths change nothing.
                    if (isCurrentPath(PROFILE_FINDER_PATH))
                    {
                        mProfileFinderURL = getText();
                    }
                    else if (isCurrentPath(LOGIN_URL_PATH))
                    {
                        mLoginURL = getText();
                    }
                    else if (isCurrentPath(UPDATE_URL_PATH))
                    {
                        mUpdateURL = getText();  
                    }
                    else if (isCurrentPath(ACTIVATION_CONFIRMATION_PATH))
                    {
                        // This value is what getActivationRecordURL returns.
                        mActivationConfirmURL = getText(); 
                    }
                    else if (isCurrentPath(AUTHORIZATION_URL_PATH))
                    {
                        mAuthorizationURL = getText(); 
                    }
                    else if (isCurrentPath(SQM_CLIENT_PATH))
                    {
                        mSQMClientURL = getText(); 
                    }
                    else if (isCurrentPath(SQM_CONNECTION_QUALITY_PATH))
                    {
                      mSQMConnectionQualityURL = getText();
                    }
                    else if (isCurrentPath(SQM_POSIBLE_FP_PATH))
                    {
                      mSQMFalsePositiveURL = getText();
                    }
                    else if (isCurrentPath(ACTIVATION_SERVER_PATH))
                    {
                    	mActivationServerURL = getText();
                    }
                    else if (isCurrentPath(CREDENTIALS_CHECK_PATH))
                    {
                    	mCredentialsCheckURL = getText();
                    }
                    else if (isCurrentPath(DYNAMIC_CODE_VALIDATION_URL_PATH))
                    {
                        mDynamicCodeValidationURL = getText();
                    }
                    else if (isCurrentPath(CFC_REGISTRATION_CHECK_URL_PATH))
                    {
                        mCfcRegistrationCheckUrl = getText();
                    }
                    else if (isCurrentPath(ACA_MIGRATION_URL_PATH))
                    {
                        mAcaMigrationUrl = getText();
                    }
                    else if (isCurrentPath(ACA_CRED_REISSUE_URL_PATH))
                    {
                        mAcaCredReissueUrl = getText();
                    }
					else if (isCurrentPath(GCM_REGISTRATION_PATH))
                    {
                    	// Text of the PushRegistrationURL element lands in the GCM registration
                    	// field.
                    	mGcmRegistrationURL = getText();
                    }
					else if (isCurrentPath(GCM_ACKNOWLEDGMENT_PATH))
					{
						// Text of the PushAcknowledgmentURL element.
						mGcmAcknowledgmentURL = getText();
					}
                    else if (isCurrentPath(BLACK_LIST_URL_PATH))
                    {
                        mBlackListURL = getText();
                    }
                    else if (isCurrentPath(WHITE_LIST_URL_PATH))
                    {
                        mWhiteListURL = getText();
                    }
                    else if (isCurrentPath(ISEEL_VERIFICATION_URL_PATH))
                    {
                        mISEELVerificationURL = getText();
                    }
                    else if (isCurrentPath(TOKEN_VALIDATION_URL_PATH))
                    {
                        mTokenValidationURL = getText();
                    }
                    else if (isCurrentPath(DIALERID_URL_PATH))
                    {
                        mDialerIdURL = getText();
                    }
                    else if(isCurrentPath(DSREGISTRATION_URL_PATH))
                    {
                        mDSRegistrationURL = getText();
                    }
                    else if(isCurrentPath(KRONOS_REST_APQUERY_API_PATH)) {
                    	// Text of the KronosRestAPQueryAPI element.
                    	mKronosRestAPQueryAPI = getText();
                    }
                    else if(isCurrentPath(KRONOS_REST_KEYEXCHANGE_API_PATH)) {
                    	// Text of the KronosKeyExchangeURL element.
                    	mKronosRestKeyExchangeAPI = getText();
                    }
                    else if(isCurrentPath(SDK_ACTIVATION_SERVER_URL_PATH))
                    {
                    	mSdkActivationServerUrl = getText();
                    }
                    else if(isCurrentPath(LOG_ANALYSIS_URL_PATH))
                    {
                    	mLogServiceUrl = getText();
                    }
                }
                // Ends the END_TAG case; START_TAG, TEXT and every other event fall to default and
                // are ignored.
                break;

                default:
                break;
            }
        }
        catch(XmlPullParserException e)
        {
            // Only the exception message is logged and nothing is rethrown, so the caller still
            // gets true from this call.
            Log.e(TAG, "XmlPullParserException: ", e.getMessage());
        }

        return true;
    }

    /**
     * The getters return stored text as is, with no routing or validation, and null when the
     * element was absent.
     */
    public String getProfileFinderURL()
    {
        return mProfileFinderURL;
    }
    
    public String getLoginURL()
    {
        return mLoginURL;
    }
    
    public String getUpdateURL()
    {
        return mUpdateURL;
    }
    
    /**
     * Returns the text read from the ActivationConfirmationURL element.
     */
    public String getActivationRecordURL()
    {
        return mActivationConfirmURL;
    }
    
    public String getUserAuthorizationURL()
    {
        return mAuthorizationURL;
    }

    public String getSQMClientURL()
    {
        return mSQMClientURL;
    }
    
    /**
     * Returns the text read from the ActivationServerURL element.
     */
    public String getmActivationServerURL()
    {
    	return mActivationServerURL;
    }
    
    /**
     * Returns the text of the CredentialsCheck element.
     */
    public String getCredentialsCheckURL()
    {
    	return mCredentialsCheckURL;
    }
    
    /**
     * ACA dynamic code validation URL
     */
    public String getDynamicCodeValidationURL()
    {
        return mDynamicCodeValidationURL;
    }
    
    /**
     * ACA CFC registration check URL
     */
    public String getCFCRegistrationChekURL()
    {
        return mCfcRegistrationCheckUrl;
    }

    /**
     * ACA migration URL
     */
    public String getACAMigrationURL()
    {
        return mAcaMigrationUrl;
    }

    /**
     * ACA credentials reissue URL
     */
    public String getACACredReissueURL()
    {
        return mAcaCredReissueUrl;
    }
    
    /**
     * Returns the text of PushRegistrationURL.
     */
    public String getGcmRegistrationURL()
    {
		return mGcmRegistrationURL;
	}
    
    /**
     * Returns the text of PushAcknowledgmentURL.
     */
    public String getGcmAcknowledgmentURL()
    {
    	return mGcmAcknowledgmentURL;
    }
    
    public String getSQMConnectionQualityURL()
    {
      return mSQMConnectionQualityURL;  
    }
    
    public String getSQMFalsePositiveURL()
    {
      return mSQMFalsePositiveURL;
    }

    public String getBlackListURL()
    {
      return mBlackListURL;
    }
    
    public String getWhiteListURL()
    {
      return mWhiteListURL;
    }
    
    public String getISEELVerificationURL()
    {
        return mISEELVerificationURL;
    }
    
    public String getTokenValidationURL()
    {
        return mTokenValidationURL;
    }
    
    public String getDialerIdURL()
    {
        return mDialerIdURL;
    }

    public String getDSRegistrationURL()
    {
        return mDSRegistrationURL;
    }

    /**
     * Returns the text of the KronosRestAPQueryAPI element.
     */
    public String getKronosRestAPQueryAPI() {
		return mKronosRestAPQueryAPI;
	}

    /**
     * Returns the text of the KronosKeyExchangeURL element.
     */
    public String getKronosRestKeyExchangeAPI() {
		return mKronosRestKeyExchangeAPI;
	}
    
	/**
	 * Returns the text of the SDKActivationServerURL element.
	 */
	public String getSdkActivationServerUrl()
	{
		return mSdkActivationServerUrl;
	}

	/**
	 * Returns the text of the LogServiceURL element.
	 */
	public String getLogServiceUrl()
	{
		return mLogServiceUrl;
	}
}
