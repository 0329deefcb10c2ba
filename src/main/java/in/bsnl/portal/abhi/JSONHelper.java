/*
 * Builds the JSON request body for device authentication and reads fields from the JSON reply. The
 * body has an "authenticate" object with the cms id, mobile number and an empty auth token. It
 * also has a "device" object with the Android ID, OS name and release, model and an empty OTP. The
 * parsing methods throw JSONException when the reply is not a JSON object or lacks the requested
 * key.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    public static JSONObject getJsonBody(Context context, String mobileNumber) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        JSONObject authObject = new JSONObject();
        authObject.put("cmsid", "YOUR_CMS_ID");
        authObject.put("mobile_num", mobileNumber);
        authObject.put("authtoken","");
        jsonBody.put("authenticate", authObject);
        JSONObject deviceObject = new JSONObject();
        deviceObject.put("device_id", getAndroidDeviceID(context));
        deviceObject.put("device_os", "Android");
        deviceObject.put("device_os_ver", Build.VERSION.RELEASE);
        deviceObject.put("device_name", Build.MODEL);
        deviceObject.put("eu_OTP", "");
        jsonBody.put("device", deviceObject);
        return jsonBody;
    }

    public static int getReponseCode(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // getInt also accepts a numeric string such as "200" and converts it.
        return jsonObject.getInt("resp_code");
    }

    public static String getActivationToken(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        return jsonObject.getString("device_token");
    }

    /**
     * Get Android Device ID
     */
    private static String getAndroidDeviceID(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
