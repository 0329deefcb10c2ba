/*
 * Sends a test message by posting two name/value parameters through AndroidRestClient to a fixed
 * endpoint: "from" with a fixed number and "text" with the given message.
 */
package com.talrovel.accuroam;

import com.talrovel.accuroam.util.AndroidRestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * helper class for testing
 * 
 */
public class FakeSms {

    public static void sendFakeSms(String aMessage) {
        AndroidRestClient aRestClient = new AndroidRestClient(60, "UA","Dontcare");
        List<NameValuePair> aParams = new ArrayList<NameValuePair>(2);
        aParams.add(new BasicNameValuePair("from", "000000000000"));
        aParams.add(new BasicNameValuePair("text", aMessage));
        try {
            aRestClient.postString("http://demo.example/android/clickatell.php", aParams, null);
        } catch (IOException e) {
            // A failed post is only printed here, so the caller gets no sign that the message was
            // not delivered.
            e.printStackTrace();
        }
    }

    
}
