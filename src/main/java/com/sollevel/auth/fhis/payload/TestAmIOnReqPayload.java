package com.sollevel.auth.fhis.payload;

import com.sollevel.statemachine.OMPayload;

/**
 * Payload class to transfer data from HTTP Auth State back to the Hotspot Interceptor 
 * States indicating whether or not we were able to authenticate to Hotspot.
 */
public class TestAmIOnReqPayload extends OMPayload
{
    /**
     * -1 marks success: HttpAuthState posts it both for a regex match and for an empty 200
     * response body.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    /**
     * Default Constructor - set error code to -1
     */
    public TestAmIOnReqPayload() 
    { 
        mErrorCode = DEFAULT_ERROR_CODE; 
    }

    /**
     * Constructor initialized with error code.
     * @param errorCode 
     */
    public TestAmIOnReqPayload(int errorCode)
    {
        mErrorCode = errorCode;
    }
    
    
    /**
     * @return error code of the attempt to authenticate to Hotspot
     */
    public int getmErrorCode() { return mErrorCode; }

    private int mErrorCode;
}
