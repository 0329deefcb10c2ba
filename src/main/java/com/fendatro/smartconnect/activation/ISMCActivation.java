package com.fendatro.smartconnect.activation;

import android.os.Handler;

/**
 * One way of activating the SDK (token or credentials). The outcome is posted to the handler as
 * messages whose what is one of the SMCActivation codes.
 */
interface ISMCActivation {
    boolean activate(Handler activationUpdateHandler);
}
