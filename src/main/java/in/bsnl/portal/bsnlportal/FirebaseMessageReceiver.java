/*
 * Receives Firebase Cloud Messaging pushes in onMessageReceived, whose body is empty, so incoming
 * messages cause no action.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
