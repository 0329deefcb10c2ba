/*
 * Turns GIS authentication results and connection-progress events from the event center into
 * on-net reports, posting each response code to a handler before acting on it. Success codes may
 * first broadcast a once-per-month event, remembered in preferences by month and year. Both
 * outcomes then broadcast a location event, limited by a per-outcome counter and a space-separated
 * list of access point MAC addresses kept in preferences. The context and handler are static, so
 * every instance shares the ones set by the latest constructor.
 */
package com.sollevel.conn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMMonthlyOnNetEvent;
import com.sollevel.events.OMOnNetEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * This class is responsible for handling 
 * the gis auth event and connection failed event and broadcasting onNet events.
 */
public class NetLocationHelper
{
    private static Context mContext = null;
    /**
     * Created in the constructor with Handler's no-argument form, so it binds to the constructing
     * thread's Looper, and that thread must have one.
     */
    private static OnNetLocationHandler mHandler = null;
    private static final String TAG = "OM.NetLocationHelper";
    private static final int HMSG_AUTH_RESULT = 1;
    /**
     * Counter values 0 to 4 allow a report, so each outcome gets at most five location events,
     * since nothing here lowers the counter.
     */
    private static final int MAX_ONNET_COUNTER = 5;
	private AuthenticatorEventReceiver mAuthenticatorEventReceiver;
	private ConnectionFailedEventReceiver mConnectionFailedEventReceiver;


	public NetLocationHelper ( final Context context ) {
        mContext = context;
        mHandler = new OnNetLocationHandler();
		mAuthenticatorEventReceiver = new AuthenticatorEventReceiver();
		mConnectionFailedEventReceiver = new ConnectionFailedEventReceiver();
		// Both receivers stay subscribed until unregisterEvents is called.
		EventCenter.getInstance().
	       subscribe(OMAuthenticatorEvent.class, mAuthenticatorEventReceiver);
		EventCenter.getInstance().
		   subscribe(OMConnectionProgressEvent.class, mConnectionFailedEventReceiver);
	}

	public void unregisterEvents () {
		EventCenter.getInstance().unsubscribe(mAuthenticatorEventReceiver);
		EventCenter.getInstance().unsubscribe(mConnectionFailedEventReceiver);
	}

    private class OnNetLocationHandler  extends Handler
    {
        @Override
        public void handleMessage (final Message msg)
        {
            // msg.obj holds the response code boxed as an Integer by onAuthNotification.
            switch (msg.what) {
            case HMSG_AUTH_RESULT:
                processAuthNotification((Integer) msg.obj);
                break;
            default:
                break;
            }
        }

        
        private void processAuthNotification (final int responseCode)
        {
            // Map auth results to onNet success or failure
            switch (responseCode) {
            case GisAuthNotification.GIS_ALREADY_LOGGED_IN:
            case GisAuthNotification.GIS_CONNECTION_SUCCESS:
                handleOnNet(true);
                break;
            case GisAuthNotification.GIS_CAPTCHA_FAILED_MAX_RETRIES:
                handleOnNet(false);
                break;
            default:
                break;
            }
        }
        
        /**
         * Only a success can trigger the monthly event. A failure goes straight to sendOnNetEvent.
         */
        private void handleOnNet (boolean isOnNetSuccess)
        {
            if (isOnNetSuccess) {
                // Check if the Monthly OnNet GA event should be sent.
                String currentCal = getCurrentCal();
                String lastCal = ApplicationPrefs.getInstance(mContext).getLastOnNetSentCal();
                // Stored and current values are compared as strings, so the monthly event fires on
                // the first success in each new month-year label.
                if (!currentCal.equals(lastCal)) {
                    Log.i(TAG, "OnNet current cal: ", currentCal, " last GA sent cal: ", lastCal);
                    OMMonthlyOnNetEvent event = new OMMonthlyOnNetEvent(currentCal);
                    EventCenter.getInstance().broadcast(event);
                    // Saved after the broadcast so later successes in the same month skip it.
                    ApplicationPrefs.getInstance(mContext).setLastOnNetSentCal(currentCal);
                }
            }

            sendOnNetEvent(isOnNetSuccess);  // send this event no matter onnet or not onnet 
        }
        private String getCurrentCal ()
        {
            // Locale.US keeps the month abbreviation the same whatever the device language, so the
            // stored value stays comparable.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM-yy", Locale.US);
            String month_year = sdf.format(new Date());

            return month_year;
        }
        
        // sendOnNetLocation() only while the counter is below MAX_ONNET_COUNTER and the access point's MAC address was not reported yet
        private void sendOnNetEvent(boolean onNetSuccess)
        {
            ApplicationPrefs prefs = ApplicationPrefs.getInstance(mContext);   
            // Success and failure each have their own counter and MAC list, chosen by the flag.
            int mCounter = prefs.getOnNetCounter(onNetSuccess);  
            
            WiFiNetwork network = NetworkService.getInstance(mContext).getActiveNetwork();            
            String ssid = network.getSSID();
            String bssid = network. getBSSID();            
            
            Log.i(TAG, "OnNetSuccess = " + onNetSuccess + "," + "Counter is: " + mCounter);
            // A blank or missing SSID sends nothing and leaves the counter unchanged.
            if ((ssid != null) && (ssid.trim().length() != 0) && (mCounter<MAX_ONNET_COUNTER)){  
                String prefsMacAddrs = prefs.getOnNetMacAddrs(onNetSuccess);
                Log.i(TAG, "OnNet current Accesspoint Mac Addr is: " + bssid + "," + "Mac Addrs in Prefs is: " + prefsMacAddrs);  
                if( !isRepeatedMacAddr(prefsMacAddrs,bssid) ) {
                    sendOnNetLocation(onNetSuccess, ssid);
                    // Counter 4 is the final allowed report, so the list is dropped instead of
                    // extended, and the counter then becomes 5, which fails the check above.
                    if( mCounter == MAX_ONNET_COUNTER-1 ) {
                        prefs.removeOnNetMacAddrs(onNetSuccess);  //remove the prefs key
                    }
                    else {
                        // For example, the stored value "00:0e:e8:dc:de:1e" plus a new BSSID gives
                        // both addresses separated by one space.
                        String newPrefsMacAddrs = prefsMacAddrs + " " + bssid;
                        prefs.setOnNetMacAddrs(onNetSuccess, newPrefsMacAddrs);                                 
                    }
                    // The counter advances only when an event was actually sent.
                    prefs.setOnNetCounter(onNetSuccess, mCounter+1);
                } 
            }
        }
         
        private void sendOnNetLocation(boolean isSuccessCase, String ssid)
        {
            try
            {
                // Any exception while building or broadcasting the event is caught below and only
                // logged.
                String profileID = Config.getInstance(mContext).getProfileID();

                // Latitude and longitude stay empty strings when no "locationInfo" accumulator
                // exists.
                String latitude = "";
                String longitude = "";
                OMAccumulator locationAcc = DataAccumulator.getInstance().getAccumulator(
                        "locationInfo");            
                if (locationAcc != null) {
                    latitude = locationAcc.getValue("latitude");
                    longitude = locationAcc.getValue("longitude");
                }
                OMOnNetEvent event = new OMOnNetEvent(isSuccessCase, ssid, latitude, longitude,
                        profileID);
                EventCenter.getInstance().broadcast(event);
    
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        /* check if the inputted MacAddr is already in the String which contain several MacAddrs separated by white space.
	       * MacAddrs  example: "00:0e:e8:dc:de:1e 8c:7c:92:4f:60:8e"
	       * */
        private boolean isRepeatedMacAddr(String macAddrs,String apMacAddr){
        	boolean ret = false;
        	// Splitting on a single space means a leading space gives an empty first entry, which
        	// matches no real BSSID.
        	String[] macAddrsArray = macAddrs.split(" ");
        	for (String macAddr: macAddrsArray) {
        		if(macAddr.equals(apMacAddr)) {
        			ret = true;
        			break;
        		}
        	}
            return ret;
        }
    }

	private void onAuthNotification ( final int responseCode ) {
		Log.i(TAG, "Received auth response: ", responseCode);
        // Response code 17100 is never posted to the handler. Every other code is queued for
        // processProcessing on the handler's thread.
        if (17100 != responseCode) {
            Message msg = Message.obtain(mHandler, HMSG_AUTH_RESULT, responseCode);
            mHandler.sendMessage(msg);
        }
    }

	/**
     * Handles notifications from the Authenticator
     *
     */
    private class AuthenticatorEventReceiver extends OMEventReceiver<OMAuthenticatorEvent> {

        @Override
        public void onEvent (final OMAuthenticatorEvent event) {
            AuthNotification notification = event.getAuthNotification();

            // Only GIS auth notifications are handled here
            if (notification instanceof GisAuthNotification) {
                onAuthNotification(notification.getResponseCode());
            }
        }
    }
    
    /**
     * Handles notifications from the Connection manager
     *
     */
    private class ConnectionFailedEventReceiver extends OMEventReceiver<OMConnectionProgressEvent> {

        @Override
        public void onEvent (final OMConnectionProgressEvent event) {
            // Only failed connections whose status code is 17100 are forwarded to
            // onAuthNotification.
            if ((event.getStatus() == EnumConnectionStatus.CONNECTION_FAILED) &&
            	 ( event.getStatusCode() == 17100 )) {
               onAuthNotification(event.getStatusCode());
            }
         }
    }
}
