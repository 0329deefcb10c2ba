/*
 * Wraps an android.net.Network so that URL connections are opened over that particular network
 * instead of the default route. getURLConnection returns null when no network is held or when
 * opening the connection fails.
 */
package com.sollevel.conn;

import android.net.Network;

import com.sollevel.http.IPassURLEncoder;
import com.sollevel.jsonlog.connection.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class represent a capability of network (Cellular, Wifi....).
 */
public class ActiveTransportNetwork {
    private static String TAG = "OM.ActiveTransportNetwork";
    private Network mNetwork;

    /*package*/ActiveTransportNetwork(Network activeNetwork) {
        mNetwork = activeNetwork;
    }

    /**
     * Get the urlConnection for the active transport network
     * @return the urlConnection mapped to the the active transport network
     */
    public URLConnection getURLConnection(String requestUrl){
        String workUrl = null;
        URLConnection urlConnection = null;
        if(mNetwork == null){
            Log.e(TAG, "No active network available");
        }else{
            try{
                workUrl = requestUrl.trim();
                Log.i(TAG, "requestUrl:", requestUrl);
                // Parsing into a URI only checks syntax, and it runs on the untrimmed string. If
                // parsing fails, the trimmed URL goes through the encoder instead, so a trailing
                // space also triggers encoding.
                new URI(requestUrl);
            }catch(URISyntaxException uriex){
                Log.i(TAG, "requestUrl:" +uriex.getMessage());
                IPassURLEncoder urlEncoder = new IPassURLEncoder();
                workUrl = urlEncoder.encodeUrl(workUrl);
                Log.i(TAG, "encoded requestUrl:", workUrl);
            }

            try {
                // Network.openConnection binds the connection to this network. A malformed URL
                // raises MalformedURLException, which is an IOException, so it is logged and null
                // is returned.
                urlConnection = mNetwork.openConnection(new URL(workUrl));
            } catch (IOException e) {
                Log.e(TAG, "IOException:", e.getMessage());
            }
        }
        return urlConnection;
    }

    public Network getNetwork(){
        return mNetwork;
    }

}
