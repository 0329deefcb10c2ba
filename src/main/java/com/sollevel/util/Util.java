package com.sollevel.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.evtavia.rtn.Crypto;
import com.sollevel.R;
import com.sollevel.data.UserPref;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util { 
	
	/**
	 * Marker placed on both sides of a value so the log filters can find it; FILTER_REGEX matches
	 * the shortest span that lies between two markers.
	 */
	public static final String ENCRYPT_BOUNDARY = "!!!";
	private static final String FILTER_REGEX = "!!!.*?!!!";
	private static final String TAG = "OM.Core.Util";
	
	/**
	 * Maps the level linearly onto 0..100, where each step above -100 adds 2 percent. For example,
	 * -70 gives 30*2 = 60, -40 gives 120 which is clamped to 100, and -100 or lower gives 0.
	 */
	public static int getSignalPercent(int signalLevel) {
		int percentage = 0;
		if (signalLevel > -100)	{
			percentage = (signalLevel + 100) * 2;
			if (percentage > 100) percentage = 100;
		} 
		return percentage;
	}
	
	/**
	 * Gets a subdirectory of the specified base directory.
	 * 
	 * @param ctx current context
	 * @param root base path
	 * @param subFolders can be significantly deep
	 * @return the subdirectory
	 */
	public static File getSubDirectory(Context ctx, String root, String subFolders) {
		// Stays null when subFolders is null or empty or when any step throws, so callers must
		// handle a null result.
		File subdirectory = null;		
		try {
			// getDir creates the base directory in the app's private storage if it is missing.
			File basedirectory = ctx.getDir(root, Context.MODE_PRIVATE);				
			if (!StringUtil.isNullOrEmpty(subFolders)) {
				subdirectory = new File(basedirectory, subFolders);			
				if (!subdirectory.exists()) {
					// The mkdirs result is not checked, so the returned File may not exist on
					// disk.
					subdirectory.mkdirs();
				}
			}
		} catch(Exception e) {
		}
		return subdirectory;
	}
	
	/**
	 * Addresses treated as invalid; the comparison below is case-insensitive.
	 */
	private static final String[] INVALID_BSSIDS = {
		"00:00:00:00:00:00",
	};	
	public static boolean isValidBssid(String bssid) {
		try {
			if (StringUtil.isNullOrEmpty(bssid)) return false;
			for (String invalidBSSID : INVALID_BSSIDS) {
				if (bssid.equalsIgnoreCase(invalidBSSID)) return false;
			}
			return true; 
		} catch (Exception e) {
			// If the check throws, execution falls through and the BSSID is reported as valid.
			Log.e(TAG,e.getMessage());
		}
		return true;
	}
	
    public static boolean isIpassIconPresentInDirectory(Context context) {   	
    	
    	boolean isIconPresent = false;
    	File ipassIconFile = null;
    	File profileDir = context.getDir("Profile", Context.MODE_PRIVATE);    
      
    	if (profileDir != null) {
    		// Only the existence of this file inside the private Profile directory is checked, not
    		// its content.
    		ipassIconFile = new File(profileDir + "/ipassdirectory.png");
    		if (ipassIconFile != null) {
    			isIconPresent = ipassIconFile.exists(); 
    		}
    	}	
        
    	return isIconPresent;    	
    	
    }
    
    //if app is not ipass one then it is branded app
    public static boolean isBranded(Context context) {
        boolean isBranded = false;
        String packageName = context.getPackageName();
        try {
            // A package counts as branded when it is missing from the packages_ipass array; if the
            // resource lookup throws, the result stays false.
            String[] packages = context.getResources().getStringArray(R.array.packages_ipass);
            if (!Arrays.asList(packages).contains(packageName)) isBranded = true;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return isBranded;
    }
    
    public static boolean isAnalyticsDisabled(Context context) {
        boolean isDisabled = false;
        String packageName = context.getPackageName();
        try {
            String[] noAnalyticPkgs = context.getResources().getStringArray(R.array.packages_analytic_off);
            // True only when the package name is listed in packages_analytic_off; a failed lookup
            // gives false.
            isDisabled = Arrays.asList(noAnalyticPkgs).contains(packageName);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return isDisabled;
    }
    
    /**
     * A null value becomes an empty string, giving six ! characters, which FILTER_REGEX still
     * matches as an empty span.
     */
    public static String addEncDelimiter(String data) {
        return ENCRYPT_BOUNDARY + StringUtil.null2Empty(data) + ENCRYPT_BOUNDARY;
    }
    
	/**
	 * Returns "" for null or empty input; if a transform throws, the message is returned with any
	 * spans replaced before the failure.
	 */
	public static String getLogFilteredString(String logMessage,int filter)
	{
		try {
			String transformedString = logMessage;

			if (StringUtil.isNullOrEmpty(logMessage))
				return "";

			// When the message holds at least one marked span, only those spans are transformed
			// and re-wrapped in markers; otherwise the whole message is transformed and returned
			// without markers.
			if(checkContains(FILTER_REGEX,logMessage)) {

				Pattern p = Pattern.compile(FILTER_REGEX);
				Matcher mat = p.matcher(logMessage);

				// The matcher scans the original text while replacements go into logMessage.
				// Matching is non-greedy, so in !!!a!!!b!!!c!!! the spans !!!a!!! and !!!c!!! are
				// transformed and b stays plain. String.replace changes every copy of a span at
				// once, so a repeated span found later has nothing left to replace.
				while (mat.find()) {
					String foundString = mat.group();
					String plainText = foundString.replaceAll("!!!","");
					// Default for filter codes other than 1 and 2, so the span is written back
					// unchanged.
					transformedString = plainText;
					switch (filter) {
					case 1: // AES with password IV
						transformedString = EncryptionUtil.encryptLogUsingAESWithPasswordIV(plainText); 
						break;
					case 2: // SHA-256 digest
					    transformedString = Base64.encodeToString(Crypto.getInstance().getSha256Digest(plainText.getBytes()),Base64.NO_WRAP); 
						break;						
					}  
					logMessage =  logMessage.replace(foundString,"!!!" + transformedString + "!!!"); 
				}
			} else {
				switch (filter) {
				case 1: // AES with password IV
					transformedString = EncryptionUtil.encryptLogUsingAESWithPasswordIV(logMessage); 
					break;
				case 2: // SHA-256 digest
					transformedString = Base64.encodeToString(Crypto.getInstance().getSha256Digest(logMessage.getBytes()),Base64.NO_WRAP); 
					break;							
				}			
				// For filter codes other than 1 and 2, transformedString still holds the original
				// message.
				logMessage = transformedString;
			}
		} catch(Exception ex) {
			Log.e(TAG,ex.getMessage());
		}

		return logMessage;

	}
	
	/**
	 * Uses the user name stored in UserPref as the value to hide.
	 */
	public static String obfuscateUsername(String input,int filter, boolean shouldDelimit, Context context) {
		String userName = UserPref.getInstance(context).getUserName();
		return obfuscateParam(input,userName,filter,shouldDelimit); 
	}
	
	public static String obfuscateParam(String input,String param,int filter,boolean shouldDelimit) {
		
		String output = input;
		
		// Null input returns ""; empty input, or an empty or null param, returns the input as is.
		if (StringUtil.isNullOrEmpty(input) || StringUtil.isNullOrEmpty(param)) 
			return StringUtil.null2Empty(output);
		
		try {
			
			String transformedUsername = param;
			
			switch (filter) {
			case 1: // AES with password IV
				transformedUsername = EncryptionUtil.encryptLogUsingAESWithPasswordIV(param); 
				break;
			case 2: // SHA-256 digest
			    transformedUsername = Base64.encodeToString(Crypto.getInstance().getSha256Digest(param.getBytes()),Base64.NO_WRAP); 
				break;						
			}
			
			// Markers let a later getLogFilteredString call recognise the value.
			if (shouldDelimit)
				transformedUsername = "!!!" + transformedUsername + "!!!";
		
			// Replaces every occurrence of param. For example, input "login bob" with param "bob",
			// filter 2 and delimiting gives "login !!!" followed by the Base64 digest and "!!!".
			output = input.replace(param, transformedUsername);
			
		} catch(Exception ex) {
			Log.e(TAG,ex.getMessage());
		}
		
		return output;
	}
    
	/**
	 * Compiles the pattern on each call and reports whether a match exists anywhere in the
	 * message.
	 */
	private static boolean checkContains(String regEx, String logMessage) {		
		Pattern p = Pattern.compile(regEx);
		Matcher mat = p.matcher(logMessage);
		return mat.find();
	}
	
	//In bytes
	public static long getFreeInternalMemoryInKB() {
        	// Reads the file system that holds the data directory.
        	StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath()); 
	        long available;
	        // API 18 and later report available bytes directly; older releases multiply available
	        // blocks by block size.
	        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
	        	available = stat.getAvailableBytes();
	        } else {
		        long blockSize = stat.getBlockSize();
		        long availableBlocks = stat.getAvailableBlocks();
		        available = availableBlocks * blockSize;
	        }
	        
	        Log.i(TAG, "free memory of internal storage : ", available);
	        return available;
	}
	
	//In MB's
	public static long getFreeInternalMemoryInMB() {
        	// Integer division by 1,048,576 truncates, so 5,767,168 bytes gives 5.
        	long availableSpaceInMB = getFreeInternalMemoryInKB() / (1024 * 1024);
        	Log.i(TAG, "free memory of internal storage in MB's: ", availableSpaceInMB);
        	return availableSpaceInMB;
	}
	
	//In MB's
    public static long totalInternalMemoryInMB() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long total = 0;
        // Below API 18 the total stays 0.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
        	total = stat.getTotalBytes() / (1024 * 1024);
        }
        return total;
    }
    
    /**
	 * 
	 * SDK version
	 *
	 */
    public static String getSDKVersion() {
    	return "1.5.2.14";
    }	
    
}
