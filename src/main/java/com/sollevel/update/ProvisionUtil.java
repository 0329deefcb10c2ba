/*
 * Prepares the bundled provisioning profile in the app's private download directory.
 * createProfileZip copies the raw open_mobile_profile resource there as Open_Mobile_Profile.zip.
 * extractProfileZip then unpacks that file into Profile_update through ZipUtil, and it returns
 * false if the zip is absent, so the copy must come first. isNonEmptyProfilePresent reports
 * whether the raw resource has any bytes.
 */
package com.sollevel.update;

import android.content.Context;
import android.content.res.Resources;

import com.sollevel.R;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ProvisionUtil {

	private static String TAG = "OM.ProvisionUtil";


	public static boolean extractProfileZip(Context context) {
		String zipFile = "";
		// getDir returns the private download directory and creates it when missing; the zip name
		// is fixed.
		File omProfileZip = new File(context.getDir("download", Context.MODE_PRIVATE), "Open_Mobile_Profile.zip");
		if (omProfileZip.exists())
			zipFile = "Open_Mobile_Profile.zip";
		
		// zipFile stays empty only when the zip does not exist, so this is the exit for a missing
		// file.
		if (StringUtil.isNullOrEmpty(zipFile)) {
			Log.i(TAG, "profile zip not found");
			return false;
		}
		
		Log.i(TAG, String.format("extracting file %s", zipFile));
		// The helper unpacks into the Profile_update directory; when it reports false, that
		// failure is logged and returned.
		if (!ZipUtil.extractZipFile(context, "download", "Open_Mobile_Profile.zip", "Profile_update")) {
			Log.i(TAG, String.format("failed to extract %s", zipFile));
			return false;
		}

		return true;
	}


	/**
	 * 
	 * Checks if the bundled raw profile resource is non-empty.
	 * 
	 * @param context
	 * @return boolean
	 * true if the bundled profile has content, false otherwise or on error
	 */
	
	public static boolean isNonEmptyProfilePresent(Context context) {
		boolean res = false;
		if (context == null) {
			Log.e(TAG, "Application context is null");
			return res;
		}

		Resources resources = context.getResources();
		try {
			InputStream inStream = resources.openRawResource(R.raw.open_mobile_profile);
			if (inStream != null) {
				try {
				byte[] buffer = new byte[4096];
				// Only the first read is checked. A single byte makes this true, while an empty
				// resource returns -1 and gives false.
				res = inStream.read(buffer) > 0;
				if (res) Log.i(TAG, "profile found");
				else Log.i(TAG, "profile NOT found");
				} finally {
					inStream.close();
				}
			}
		}	
		catch (Exception e) {
			// Any failure, such as Resources.NotFoundException for a missing resource, leaves res
			// false.
			Log.e(TAG, "isNonEmptyProfilePresent " + e.getMessage());
		}
		return res;
	}


	/**
	 * 
	 * Copies open_mobile_profile from res/raw dir to app_download dir.
	 * 
	 * @param context
	 * @return boolean - true on success, false on error
	 * 
	 */
	public static boolean createProfileZip(Context context) {
		boolean res = false;
		Resources resources = context.getResources();
		try {
			File downloadDir = context.getDir("download", Context.MODE_PRIVATE );		
			// getDir normally creates the directory, so this exit only covers a creation that
			// failed.
			if (!downloadDir.exists()) {
				Log.e(TAG, "FAILED to create directory " + downloadDir.getAbsolutePath());
				return res;
			}
			FileOutputStream fos = null;
			InputStream inStream = resources.openRawResource(R.raw.open_mobile_profile);
			if (inStream != null) {
				try {
				int count = 0, fileSize = 0;
				byte[] buffer = new byte[4096];
				// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((count = inStream.read(buffer)) > 0) {
					// The output file is opened on the first non-empty chunk, so an empty resource
					// creates no file.
					if (fos == null) 
						fos = new FileOutputStream(downloadDir + "/Open_Mobile_Profile.zip");
					fileSize += count;
					fos.write(buffer, 0, count);
				}
				if (fos != null)
					fos.close();
				// For example, a 10,000-byte resource is copied as 4096, 4096 and 1808 bytes,
				// which makes fileSize 10,000 and res true. An empty resource leaves fileSize 0
				// and res false.
				res = fileSize > 0;
				if (res) Log.i(TAG, "extracted bundled profile");
				else Log.i(TAG, "bundle profile not found");
				} finally {
					if (fos != null)
						fos.close();
					inStream.close();
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "createProfileZip " + e.getMessage());
		}
		return res;
	}
}
