/*
 * Static helpers for the app. They build log directory paths under the external storage root, a
 * Basic authorization header, and a saved user profile from a login JSON response. They also map
 * single-letter zone codes to two-letter codes.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	private static final String DIR = "ChatAppLogs";
	private static final String DIR_WIFIPLUS = "wifiplusLogs";
	JSONArray circlesJsonArray;

	public static String getLogDirectory() {
		return getSDCARDPath() + DIR;
	}

	public static String getWifiplusLogDirectory() {
		return getSDCARDPath() + DIR_WIFIPLUS;
	}

	/**
	 * The path ends with a separator so directory names can be appended directly, giving the root
	 * path followed by "ChatAppLogs".
	 */
	public static String getSDCARDPath() {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
		return sdcard;
	}

	/**
	 * mkdirs also creates missing parents. Its boolean result is not checked.
	 */
	private static void createLogDir() {
		File dir = new File(getLogDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getAuthKey() {
		// Builds "user:password", Base64-encodes it with NO_WRAP so the header has no line break,
		// and prefixes it with "Basic ".
		String authString = String.format("%s:%s",
				"mobileapp", "YOUR_PASSWORD").trim();
		byte[] authEncBytes = Base64.encode(authString.getBytes(),
				Base64.NO_WRAP);
		String authStringEnc = "Basic " + new String(authEncBytes);
		return authStringEnc;
	}

	/**
	 * Reads EMAILID, NAME, CIRCLE, MOBILENO and USERID from the response. The first missing key
	 * throws JSONException, which is caught and printed, and nothing is saved because saving is
	 * the last step.
	 */
	public static void saveCredentialsToSharedPreference(JSONObject responceObj, Context mContext, boolean check,String password) {
		UserPreference userCredentials = new UserPreference();
		try {
			userCredentials.setUsername(responceObj.getString("EMAILID"));
			userCredentials.setPassword(password);
			userCredentials.setCustomerName(responceObj.getString("NAME"));
			userCredentials.setOnAutoLogin(check);
			userCredentials.setCircleCode(responceObj.getString("CIRCLE"));
			userCredentials.setMobileNo(responceObj.getString("MOBILENO"));
			userCredentials.setUserID(responceObj.getString("USERID"));
			CommonUtility.saveUserCredentialToSharedPreference(mContext,
					userCredentials);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Case-insensitive: "n" or "N" gives "NZ". Any other letter gives "", and null throws
	 * NullPointerException.
	 */
	public static String getZoneCode(String currentZone) {
		if (currentZone.equalsIgnoreCase("N")) {
			return "NZ";
		} else if (currentZone.equalsIgnoreCase("E")) {
			return "EZ";
		} else if (currentZone.equalsIgnoreCase("W")) {
			return "WZ";
		} else if (currentZone.equalsIgnoreCase("S")) {
			return "SZ";
		}
		return "";
	}

	public static String getAnnotation(int value0fAnnotation) {
		String annotationString = "";
		return annotationString;
	}
}
