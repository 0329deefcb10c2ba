/*
 * Searches mounted external storage depth-first for a file whose lowercased name starts with a
 * given name, or its space/underscore swap, and ends with a given extension, returning its path or
 * null.
 */
package com.sollevel.util;

import android.os.Environment;

import java.io.File;

public class SearchUtil {
	private static final String TAG = "OM.SearchUtil";

	/**
	 * findFile builds the alternate name only while this is 1; findFileOnSdCard sets it before
	 * searching.
	 */
	static int iCount = 0;

	// search for filename in sd card
	public static String findFileOnSdCard(String filename, String ext) {
		String result = null;

		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDir = Environment.getExternalStorageDirectory();
			iCount = 1;
			result = findFile(externalStorageDir.getAbsolutePath(),
								filename, ext);
		} else {
			Log.e(TAG, new Object[]{String.format("unexpected sdcard state: %s", state)});
		}
		return result;
	}

	/*
	 * Recursively search for a file whose lowercased name starts with filename
	 * (or its space/underscore variant) and ends with ext.
	 */
	private static String findFile(String dir, String filename, String ext) {
		File directory = new File(dir);
		File list[] = directory.listFiles();

		String regFilename = "";
		if (iCount == 1) {
			// "my song" gives "my_song"; "my_song" gives "my song"; a leading space takes the
			// underscore branch.
			int index = filename.indexOf(" ");

			if (index > 0)
				regFilename = filename.replace(" ", "_");
			else
				regFilename = filename.replace("_", " ");
		}

		if(list != null) {
			for(File f : list) {
				if (f.isFile()) {
					// Only the file name is lowercased, so filename and ext must be lowercase to
					// match.
					if ((f.getName().toLowerCase().startsWith(filename)
						 || (regFilename.length() > 0
							 && f.getName().toLowerCase().startsWith(regFilename)))
						 && f.getName().toLowerCase().endsWith(ext) ) {
						return f.getAbsolutePath();
					}
				} else if (f.isDirectory()) {
					// The first match found in listing order ends the whole search.
					String s = findFile(f.getAbsolutePath(), filename, ext);
					if (s != null)
						return s;
				}
			}
		}
		return null;
	}
}
