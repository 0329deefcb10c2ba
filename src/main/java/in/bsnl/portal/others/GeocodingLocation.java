/*
 * Looks up coordinates for a place name on a new background thread and reports back through the
 * caller's Handler; the method returns at once, before the lookup ends. The worker asks Geocoder
 * for one match and formats it as "latitude,longitude". A finally block then posts a message whose
 * bundle holds an "address" text, so a message is sent whether the lookup succeeds, finds nothing
 * or throws.
 */
package in.bsnl.portal.others;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodingLocation {

    private static final String TAG = "GeocodingLocation";

    public static void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Only the first match is used, and an empty or null list is handled the same
                    // way as a failure.
                    List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        sb.append(address.getLatitude()).append(",");
                        sb.append(address.getLongitude());
                        result = sb.toString();
                    }
                } catch (IOException e) {

                    // An IOException, such as having no network, is only logged; the finally block
                    // still sends the failure text.
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (result != null) {
                        // Both outcomes send what = 1 with the text under the "address" key, so
                        // the receiver tells success from failure only by that text.
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Address: " + locationAddress + "\n\nLatitude and Longitude :\n" + result;
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Address: " + locationAddress + "\n Unable to get Latitude and Longitude for this address location.";
                        bundle.putString("address", result);
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }

}
