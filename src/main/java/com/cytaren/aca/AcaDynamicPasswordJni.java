/*
 * Produces a dynamic password by passing the auth token, shared secret, platform code, encoded
 * counter and dialer id to a native routine in the "dyncred-jni" library, which the static block
 * loads when the class is initialized. When the native call throws, callers get an empty string
 * instead of an exception.
 */
package com.cytaren.aca;

import com.cytaren.proguard.NonObfuscateable;
import com.sollevel.util.Log;

public class AcaDynamicPasswordJni implements NonObfuscateable{
	private static final String TAG = "OM.AcaDynamicPasswordJni";
	
	/**
	 * Each constant carries a byte code from 0 to 5, read with getValue(); for example, eMAC gives
	 * 4.
	 */
	public enum PLATFORM_IDENTIFIER { eANDROID((byte) 0),eIOS((byte) 1),
		eWINDOWS_PHONE((byte) 2),eWINDOWS_DESKTOP((byte) 3),
		eMAC((byte) 4),eWINDOWS_TOUCH((byte) 5);
        private byte value;	   
		 private PLATFORM_IDENTIFIER(byte value){
		    this.value=value;
	     }
	    public byte getValue(){
	        return value;
	    }
	};
	

	public static String getDynamicPassword(String userAuthToken,
											String sharedSecret,
											int platform,
											String encodedDialerCounter,
											String dialerId){
		
		// This default is returned when the native call throws; the exception is logged and not
		// rethrown.
		String dynpwd = ""; 	
		try 
		{
			dynpwd = generateDynamicPassword(userAuthToken,
											 sharedSecret,
											 platform,
											 encodedDialerCounter,
											 dialerId);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e);
		}
		return dynpwd;
	}
	private static native String generateDynamicPassword(String userAuthToken,
    												     String sharedSecret,
    												     int platform,
    													 String encodedDialerCounter,
    													 String dialerId);


	static 
	{
		System.loadLibrary("dyncred-jni");
	}
}
