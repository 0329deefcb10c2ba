/*
 * Loads login-error retry rules from the GlobalCMPolicy XML in the app profile and answers whether
 * a failed login should trigger an AMION retry. initialize clears both stores and then reads the
 * file. As the XML reader parses, its receiver fills a per-network map of error lists and a shared
 * list of common errors. isAmIonRequired checks the common list first and consults the network's
 * own list only when that gives no retry.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.data.LoginError;
import com.sollevel.data.LoginErrorPolicyXml;
import com.sollevel.data.OMFilename;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginErrorPolicy
{
    private String TAG = LoginErrorPolicy.class.getName();
	
	private static final OMFilename GLOBAL_CMPOLICY_XML_FILENAME = new OMFilename("GlobalCMPolicy", "XML");
	
	private HashMap<String, List<LoginError>> networkLoginPolicy = new HashMap<String, List<LoginError>>();
	private List<LoginError> commonErrors = new ArrayList<LoginError>();

	public LoginErrorPolicy()
    {
	}
	
	
	public void initialize(Context context)
	{
		// Clearing first keeps repeated initialize calls from stacking entries, since
		// onErrorsFound appends to the common list rather than replacing it.
		networkLoginPolicy.clear();
		commonErrors.clear();
		
		//read CMPolicy file from filesystem here
		load(context);
		
	}
	private LoginErrorPolicyXml loginErrorPolicyXml = new LoginErrorPolicyXml(new LoginErrorPolicyXml.ILoginErrorPolicyReceiver() 
	{
		public void onNetworkFound(String networkName, List<LoginError> errorsList) 
		{
			// A network reported twice keeps only its last error list.
			networkLoginPolicy.put(networkName, errorsList);
		}

		public void onErrorsFound(List<LoginError> errorsList) 
		{
			commonErrors.addAll(errorsList);
		}
	});
	
    
	private void load(Context context)
	{
		FileInputStream fis = null;

		File file;
		Config.EnumFileLocation[] locs = { Config.EnumFileLocation.AppProfile };
		Config cfg = Config.getInstance(context);
		

		// load GlobalCMPolicy.xml file
		file = cfg.findConfigFile( locs , GLOBAL_CMPOLICY_XML_FILENAME );
		// Without the file both stores stay empty, so every retry query answers false.
		if (file != null && file.exists())
		{
		    try
			{

				fis = new FileInputStream(file);
				loginErrorPolicyXml.readXML(fis);

			}
			catch (Exception e)
			{
				// Parse failures are only logged; whatever the receiver stored before the failure
				// is kept, since nothing is rolled back.
				Log.e(TAG, new Object[] { "Exception:", e.getMessage() });
			}
			finally
			{
				close(fis);
			}
		}    
				
	}
	
	private void close(FileInputStream fis)
	{
		if (fis != null)
		{
			try
			{
				fis.close();

			}
			catch (IOException io)
			{
				Log.e(TAG, new Object[] { "IOException:", io.getMessage() });
			}
		}
	}

	public boolean isAmIonRequired(String networkName , int errorCode)
	{
		boolean retry = false;
		
		// policy type 1 is the AMION retry policy
		retry = isRetryFound(1, commonErrors, errorCode);
		
		if(retry == false)
		{
			List<LoginError> loginErrors = networkLoginPolicy.get(networkName);
			if(loginErrors != null)
			{
				retry = isRetryFound(1, loginErrors, errorCode);
			}
		}
		
		Log.i(TAG, new Object[] { String.format("AMION retry for %s %d  result: %s", networkName , errorCode, retry  )});
		
		return retry;
	}

	/**
	 * Checks the first entry of the given type for the error code.
	 */
	private boolean isRetryFound(int type, List<LoginError> errorsList , int error) 
	{
		boolean retry = false;
		
		// Only the first entry of the type with a non-null error list decides: with type-1 entries
		// holding {5, 7} and then {9}, error 9 returns false because the loop breaks after the
		// first entry.
		for (LoginError loginErr : errorsList)
		{
			if (loginErr.type == type && loginErr.errors != null)
			{
				retry = loginErr.errors.contains(error);
				break;
			}
		}
		return retry;
	}
}
