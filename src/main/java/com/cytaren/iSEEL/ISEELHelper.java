package com.cytaren.iSEEL;

import android.content.Context;

import com.sollevel.util.Log;

import java.util.ArrayList;

public class ISEELHelper
{
	private static final String TAG = "OM.ISEELHelper"; //$NON-NLS-1$
	
	//Minimum length of the password part taken from the ECC string
    private static final int PASSWORD_LEN = 15;
	//Algorithm ECC
	private static final String S_ALGORITHM = "S"; //$NON-NLS-1$	
	
	//max num of times Core Ip SPAP library is called to encrypt the passwd 
	private static final int SPAPENCRYPT_MAXCOUNT = 50;
	
	//slash char
	private static final String SLASH = "/";
	
	/**
	 * Wrapper that always asks for new points; any exception from the three-argument overload is
	 * logged and reported as false.
	 */
	public static boolean SPAPEncrypt(ArrayList<String> spapParams,ArrayList<StringBuilder> spapReturns)
	{
		boolean bRet =false;
		try
		{
			bRet = SPAPEncrypt(spapParams, spapReturns, true);
		}
		catch(Exception ex)
		{
			Log.e(TAG, ex);
		}
		return bRet;
	}
	
	/**
	 * Uses SPAP to generate correct Username and passwd string, retrying when ECCUsername contains '/'
	 * or the encrypted password starts or ends with a space
	 */

	public static boolean SPAPEncrypt(ArrayList<String> spapParams,ArrayList<StringBuilder> spapReturns, boolean bCreateNewPoints)
	{
		boolean bRet =false;
		String ECCUserNameGot = new String();
		int SPAPCounter = 0;
		//Lengths to restore the returned builders to before another attempt
		int userNameStartLength = spapReturns.get(0).length();
		int pwdStartLength = spapReturns.get(1).length();
		// At most SPAPENCRYPT_MAXCOUNT (50) attempts; if every one is rejected for a slash or a
		// space, bRet stays false.
		for(SPAPCounter=0; SPAPCounter<SPAPENCRYPT_MAXCOUNT; SPAPCounter++)
		{
			spapReturns.get(0).setLength(userNameStartLength);
			spapReturns.get(1).setLength(pwdStartLength);
			//Encrypt password
		    boolean spapRet = SPAPTryEncrypt(spapParams, spapReturns, bCreateNewPoints);
		    // A library failure ends the loop at once instead of being retried.
		    if(!spapRet)
		    {
		    	Log.e(TAG, "Core spap encryption failed");
		    	break;
		    }
			//There is a chance ECCUsername has '/' in between and we can't afford to send the passwd in this case so try again and get the
		    //right ECC string
			ECCUserNameGot = spapReturns.get(0).toString();
			if(ECCUserNameGot.contains(SLASH))
			{
				Log.i(TAG, String.format("Generating one more ECCString as ECCUserName contains /. ECCUserName=%s, SPAPCounter=%d", 
						  ECCUserNameGot, SPAPCounter));
				continue;
			}		
			
			String ECCPwdGot = spapReturns.get(1).toString();
			// Modified to handle ECCPassword with a leading or trailing space
			String ECCPwdTrimmed = ECCPwdGot.trim();			
			// trim() strips every character up to ' ', so a leading tab or newline also forces a
			// retry, and then spaceWhere stays empty.
			if(ECCPwdGot.equals(ECCPwdTrimmed))
			{				
				bRet = true;
				break;
			}
			else
			{
				String spaceWhere = "";
				if(ECCPwdGot.startsWith(" "))
				{
					spaceWhere = "start";
				}
				else if(ECCPwdGot.endsWith(" "))
				{
					spaceWhere = "End";
				}
				Log.i(TAG, String.format("Generating one more ECCString as Encrypted password has space at %s, SPAPCounter=%d", 
						spaceWhere, SPAPCounter));
			}			
		}
		// After a break SPAPCounter is the index of the last attempt; after running out it equals
		// 50.
		Log.i(TAG, String.format("SPAPEncrypt returncode=%s, SPAPCounter=%d", Boolean.toString(bRet), SPAPCounter));
		return bRet;		
	}
	
	/**
	 * Encrypts the users password with the SPAP library and appends the resulting user name
	 * and password parts to spapReturns
	 */
	private static boolean SPAPTryEncrypt(ArrayList<String> spapParams,ArrayList<StringBuilder> spapReturns, boolean bCreateNewPoints)
	{
		try
		{
			// Indexes used: 1 password, 2 cnonce, 3 dialer counter, 4 public key, 5 key version, 6
			// algorithm, so the list needs at least 7 entries.
			String PublicKey = spapParams.get(4);
			String strSpapKeyVersion = spapParams.get(5);
			String spapAlgorithm = spapParams.get(6);
			// replace "&amp;" with "&"
			PublicKey = PublicKey.replace("&amp;", "&");
			
			int currentPwdLength = spapParams.get(1).length();
			Log.v(TAG, String.format("Raw Password Length = %s", currentPwdLength));
			// The password part is never shorter than 15, e.g. a raw password of 8 chars gives 15,
			// one of 20 chars gives 20.
			int iPasswordLength = Math.max(PASSWORD_LEN, currentPwdLength);
			
			String PointPtr = null;
			String EPointPtr = null;
			Log.i(TAG, String.format("iSEEL: Algorithm=%s,PublicKey=%s,KeyVersion=%s,DialerCounter=%s", 
					                                         spapAlgorithm, PublicKey, strSpapKeyVersion, spapParams.get(3)));
			SpapJniHelper spapJniHelper = SpapJniHelper.getInstance();
			IpSpapReturnInfo spapReturnVal = new IpSpapReturnInfo();

			// Passing KeyExchange Algorithm, PublicKey, Password, Cnonce and Dialer Counter.
			spapReturnVal = spapJniHelper.spapEncrypt(
					spapAlgorithm,
					PublicKey,
					spapParams.get(1), 
					spapParams.get(2),
					spapParams.get(3), 
					PointPtr, 
					EPointPtr);
			
			String strSpapString = spapReturnVal.getEccString();
			if(strSpapString == null)
			{
				Log.i(TAG, String.format("Core spap encryption failed with code = %d", spapReturnVal.getRetCode()));
				return false;
			}
			
			// The user name is built in order: key version, algorithm, ECC overflow, then cnonce
			// and dialer counter.
			StringBuilder UserOrPassword = spapReturns.get(0);
			//Add Key Version and Kex Algorithm
			UserOrPassword.append(strSpapKeyVersion);
		    UserOrPassword.append(spapAlgorithm);
		    
		    String overFlowPwdString;
		    // Example: a 40-char ECC string with iPasswordLength 15 puts chars 15..39 (25 chars)
		    // in the user name and chars 0..14 in the password.
		    if (strSpapString.length() > iPasswordLength)
		    {
			    overFlowPwdString = strSpapString.substring(iPasswordLength);
			    UserOrPassword.append(overFlowPwdString);
		    }
			    
		    //Add Cnonce and Dialer Counter to UserName
		    if(false == isNullOrEmpty(spapParams.get(2)) && true == spapAlgorithm.equals(S_ALGORITHM))
		    {
		      UserOrPassword.append(spapParams.get(2));
			  UserOrPassword.append(spapParams.get(3));
		    }
			//Change the Password
		    UserOrPassword = spapReturns.get(1);
			UserOrPassword.append(strSpapString.substring(0,iPasswordLength));
		}
		catch (Exception ex) 
		{
			Log.e(TAG, String.format("Exception in SPAPEncrpyt : %s",ex.getMessage()));
			return false;
		}

	 return true;
	}
    
	/**
	 * String is null or empty
	 * 
	 * @param string
	 * @return true if String is null or empty
	 */
	public static boolean isNullOrEmpty(String string)
	{
		// True for null and for "", false for any other string, including one of spaces.
		return (string == null || string.length() == 0);
	}
	
    
    /**
	 * Set the Config values(LogPath, LogMask)
	 * @param context
	 * @return True if set Config succeeds
	 */
	public static boolean setConfig(Context context) 
	{
		// Same as SetLogConfigParams.
		return SetLogConfigParams(context);
	}
	
	/**
	 * Set the Config values(LogPath, LogMask)
	 * @param context
	 * @return True if set Config succeeds
	 */
	public static boolean SetLogConfigParams(Context context)
	{
		// Turns false only when an exception is thrown below; the native return value does not
		// change it.
		boolean result = true;
		String iSeelLogPath;
		
		try
		{
			SpapJniHelper spapJniHelper = SpapJniHelper.getInstance();
			//Get log path
			iSeelLogPath = context.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();//$NON-NLS-1$
			//Set logconfig params
			spapJniHelper.setLogConfigParams(iSeelLogPath, Log.getLogLevel());
		}
		catch (Exception e) 
		{
			Log.e(TAG, e);
			result = false;
		}
		return result;
	}
}
