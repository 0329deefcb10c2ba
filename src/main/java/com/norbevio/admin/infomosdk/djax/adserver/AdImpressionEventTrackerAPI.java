/*
 * Wraps one HTTP GET to a tracking URL in an RxJava Completable, so nothing is sent until it is
 * subscribed. The body is read in full and discarded; completion only signals that the request
 * succeeded.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

import io.reactivex.Completable;
import io.reactivex.annotations.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class AdImpressionEventTrackerAPI {
    private static final String REQUEST_METHOD = "GET";
    private static final int CONNECTION_TIMEOUT = 30000;
    private static final int AdFetchTimeout = 30000;

    @NonNull
    public Completable makeImpressionEventAPICall(String requestUrl) {
        // Each subscription opens its own connection, so subscribing twice sends the request
        // twice.
        return Completable.create(emitter -> {
            InputStreamReader response = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(requestUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                // Both the connect and read timeouts are set.
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setReadTimeout(AdFetchTimeout);
                connection.connect();
                // HttpURLConnection throws IOException here for error statuses (400 and above), so
                // those end in onError.
                response = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(response);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                response.close();
                emitter.onComplete();
                emitter.onComplete();
            } catch (IOException e) {
                e.printStackTrace();
                // MalformedURLException is an IOException, so a bad URL string is also reported
                // through onError.
                emitter.onError(e);
            } finally {
                // The reader may already be closed here; closing it again is harmless, and
                // disconnect releases the connection in every case.
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

        });
    }
}
