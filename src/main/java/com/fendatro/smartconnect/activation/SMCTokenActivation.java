/*
 * Runs token-based activation along the same path as the credential variant: the constructor
 * captures the application context and activation manager, and activate forwards the configured
 * server URL, the token string and the caller's handler. It returns true whether or not activation
 * later succeeds.
 */
package com.fendatro.smartconnect.activation;

import android.content.Context;
import android.os.Handler;

import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.SMCException;
import com.sollevel.data.Config;
import com.sollevel.util.Log;

/*
  The SCTokenActivation class supports token-based activation.
 */
class SMCTokenActivation implements ISMCActivation {
    private static final String TAG = "SMCTokenActivation";
    private final Context mAppContext;
    private final ActivationManager mActivationManager;
    private final SMCTokenData mTokenData;


    SMCTokenActivation(SMCTokenData smcTokenData) throws SMCException {
        mTokenData = smcTokenData;
        mAppContext = SolleVel.getApplicationContext();
        mActivationManager = ActivationManager.getInstance(mAppContext);
    }

    @Override
    public boolean activate(Handler activationUpdateHandler) {
        Log.v(TAG, "Starting activation");

        Config config = Config.getInstance(mAppContext);

        mActivationManager.activate(config.getSdkActivationServerURL(), mTokenData.getTokenData(), activationUpdateHandler);

        return true;
    }


    static class SMCTokenData {
        private final String mToken;
        /**
         * Stores the token's toString() form, so any object is accepted; a null token throws
         * NullPointerException here, during activation construction.
         */
        SMCTokenData(Object token) {
            mToken = token.toString();
        }

        String getTokenData() {
            return mToken;
        }
    }


}
