package com.sollevel.auth.fhis;

import com.sollevel.auth.AuthNotification;

/**
 * An authentication notification sent to the connection manager.
 * 
 */
public class FHISAuthNotification extends AuthNotification
{

    /**
     * Each "does not exist" code has a succeeded twin differing in the last digit, e.g. 22100
     * succeeded versus 22101 failed.
     */
    public static final int FHIS_LOGIN_SUCCEEDED = 22000;
    public static final int FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22100;
    public static final int FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22200;
    public static final int FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED = 22300;
    
    public static final int FHIS_SSID_DOES_NOT_EXISTS = 22101;
    public static final int FHIS_REGEX_DOES_NOT_EXISTS = 22201;
    public static final int FHIS_ACTION_ID_DOES_NOT_EXISTS = 22301;
    
    public static final int FHIS_NO_CAPTIVE_PAGE_SOURCE_EXISTS = 22002;
    public static final int FHIS_AM_I_ON_FAILED_AFTER_AUTH = 22005;
    
    public FHISAuthNotification(int errorCode)
    {
        super(errorCode);
    }

    /**
     * Validates if the transaction was successful or not based on the return
     * code.
     * 
     * @param error the status code
     * @return True for success and False for failure.
     */
    public static boolean isLoginSucceeded(int error)
    {
        boolean success = false;
        switch (error)
        {
            case FHIS_LOGIN_SUCCEEDED:
            case FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
            case FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
            case FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
                success = true;
        }
        return success;
    }
}
