/*
 * Runs username-and-password activation: the constructor captures the application context and the
 * activation manager, and activate passes the configured activation server URL, both credentials
 * and the caller's handler to that manager. Progress and results therefore reach the handler, not
 * the return value.
 */
package com.fendatro.smartconnect.activation;

import android.content.Context;
import android.os.Handler;

import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.SMCException;
import com.sollevel.data.Config;
import com.sollevel.util.Log;

/*
The SCCredentialActivation class supports username and password based activation of credentials.
 */
class SMCCredentialActivation implements ISMCActivation {
    private static final String TAG = "SMCCredentialActivation";
    private final Context mAppContext;
    private final ActivationManager mActivationManager;
    private final SMCUserData mSCUserData;

    SMCCredentialActivation(SMCUserData scUserData) throws SMCException {
        mSCUserData = scUserData;
        mAppContext = SolleVel.getApplicationContext();
        mActivationManager = ActivationManager.getInstance(mAppContext);
    }

    /**
     * Returns true as soon as the request is handed over, whatever the outcome; success or failure
     * arrives only as messages to activationUpdateHandler.
     */
    @Override
    public boolean activate(Handler activationUpdateHandler) {
        Log.v(TAG, "Starting credential activation");

        // The server URL is read from configuration on each call rather than kept from the
        // constructor.
        Config config = Config.getInstance(mAppContext);

        mActivationManager.activate(config.getSdkActivationServerURL(),
                mSCUserData.getUserName(), mSCUserData.getPassword(),
                activationUpdateHandler);

        return true;
    }

    static class SMCUserData {
        private final String mUserName;
        private final String mPassword;

        SMCUserData(String username, String password) {
            mUserName = username;
            mPassword = password;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getPassword() {
            return mPassword;
        }
    }

}
