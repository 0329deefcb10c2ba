/*
 * Resolves a file name to a path inside the app's "Profile" directory when queryInstance is true,
 * or "Profile_update" otherwise, checking the Custom subfolder first so a custom copy wins over
 * the plain one. It returns an empty string when neither file exists; getDir creates the directory
 * if it is missing.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.Log;

import java.io.File;

public class FileFinder {
	private static final String TAG = "OM.FileFinder";
	private static String mFileName;
	public static String getFilePath(Context context, boolean queryInstance, String fileToBeFound) {
		String filePath;
		String filePathCustom;
		String filePathProfile;
		mFileName = fileToBeFound;
		filePath = "";
		
		if (queryInstance){
			filePathCustom = context.getDir("Profile", 0) + "/Custom/"
					+ mFileName;
			filePathProfile = context.getDir("Profile", 0) + "/" + mFileName;
		} else {
			filePathCustom = context.getDir("Profile_update", 0) + "/Custom/"
			+ mFileName;
			filePathProfile = context.getDir("Profile_update", 0) + "/" + mFileName;	
		}
		File fCustom = new File (filePathCustom);
		File fprofile = new File(filePathProfile);
		if(fCustom.exists()){
			filePath = filePathCustom;
		} else if (fprofile.exists()){
			filePath = filePathProfile;
		} else{
			Log.i(TAG,"File does not exist");
		}
		
		return filePath;
	}

}
