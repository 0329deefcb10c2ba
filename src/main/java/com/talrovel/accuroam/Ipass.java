/*
 * Registers by picking a phone number from the phone type and passing it, with a fixed URL and two
 * fixed strings, to the inherited register overload.
 */
package com.talrovel.accuroam;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.MalformedURLException;

public class Ipass extends AccuROAMClient {

    /**
     * Registers this device with the demo registration endpoint.
     */
    @Override
    public ResultMessages.RegistrationResult register(Context aContext) {
        // CDMA phones need the international dialling prefix before the registration number
        String phoneNumberToRegister = "000000000000";
        TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            phoneNumberToRegister = "011" + "000000000000";
        }
        // Starting from the generic failure means a MalformedURLException leaves the method
        // returning REGISTRATION_FAILED_GENERIC rather than null.
        ResultMessages.RegistrationResult result = ResultMessages.RegistrationResult.REGISTRATION_FAILED_GENERIC;
        try {

            result = register(aContext, phoneNumberToRegister, "https://demo.example/client_test/register", "@wispr.example", "IPASS");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }
}
