package com.fendatro.smartconnect.activation;

import android.os.Handler;
import android.os.Message;

import com.fendatro.smartconnect.SMCException;
import com.sollevel.util.Log;

/*
The SMCActivation class would support Token as well as credential based activation.
 */
public final class SMCActivation {
    private static final String TAG = "SMCActivation";

    /**
     * These codes double as the Message.what values that ActivationHandler switches on, so any
     * change must match the values posted to the handler.
     */
    public static final int NOT_ACTIVATED = 0;
    public static final int ACTIVATION_STARTED = 1;
    public static final int RESOURCE_DOWNLOADING = 2;
    public static final int RESOURCE_DOWNLOADED = 3;
    public static final int ACTIVATION_COMPLETED = 4;    //activation has been fully completed
    public static final int ACTIVATION_SUSPENDED = 5;   // activation has been suspended

    /**
     * Negative codes are failures. Both reach onFail with msg.obj, which must be a String or null,
     * or the cast throws ClassCastException.
     */
    public static final int ACTIVATION_ERROR = -1;
    public static final int AUTHENTICATION_FAILED = -2;


    // An interface providing callbacks for state changes in the SMC Activation state.
    public interface ISCActivationListener {
        void onSuccess();
        void onFail(int errorCode, String errorMessage);
        void onPostProgress();
    }

    /**
     * Set once by the constructor, so each instance is either token based or credential based,
     * never both.
     */
    private final ISMCActivation mSCActivation;
    private ISCActivationListener mSCActivationListener;

    // Constructor to create token based activation
    public SMCActivation(String token) throws SMCException {
        mSCActivation = new SMCTokenActivation(new SMCTokenActivation.SMCTokenData(token));
    }

    // Constructor to create credential based activation
    public SMCActivation(String username, String password) throws SMCException {
        mSCActivation = new SMCCredentialActivation(new SMCCredentialActivation.SMCUserData(username, password));
    }

    public void activate(ISCActivationListener scActivationListener) throws SMCException {
        Log.i(TAG, "starting activation");

        // A null listener is rejected before a handler is made or any activation request is sent.
        if (scActivationListener == null) throw new SMCException("Invaild Sctivation listener");

        // Replaced on every call. The handler reads this field only when a message arrives, so
        // messages from an earlier activate also go to the newest listener.
        mSCActivationListener = scActivationListener;

        // Creating a handler object and passing to activate for listening for messages
        Handler handler = new ActivationHandler();

        mSCActivation.activate(handler);

    }

    private class ActivationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any code without a case here produces no callback.
            switch (msg.what) {
                case ACTIVATION_ERROR:    // Activation error
                case AUTHENTICATION_FAILED:
                    mSCActivationListener.onFail(msg.what, (String)msg.obj);
                    break;

                case ACTIVATION_STARTED:   // Activation started
                case RESOURCE_DOWNLOADING:   // Resource downloading
                case RESOURCE_DOWNLOADED:   // Resource downloaded
                    mSCActivationListener.onPostProgress();
                    break;

                case ACTIVATION_COMPLETED:   // Activation completed
                    mSCActivationListener.onSuccess();
                    break;
            }
        }
    }


}
