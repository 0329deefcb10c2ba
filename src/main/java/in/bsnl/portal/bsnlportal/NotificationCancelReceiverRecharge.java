/*
 * Handles the dismiss action of the recharge notification. It stores "Notification" = "Y" in
 * MySharedPref, the same file and key NotificationCancelReceiverCancel uses, and then cancels the
 * notification under RechargeActivity.NOTIFICATION_ID.
 */
package in.bsnl.portal.bsnlportal;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

import org.json.JSONArray;

public class NotificationCancelReceiverRecharge extends BroadcastReceiver {

    SharedPreferences sharedpreferences;
    public JSONArray vouchersJSONArray, vouchersJSONArrayc, ppAccountsJSONArray;
    ArrayList<ListItems> voucherDetailsList;
    String userid, ottmainresponse, bundlestatus1, rmnnew, ottmainresponsefail;

    NotificationManager nm;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("yrtyryy78900000"+HomeFragmentNewTab1.OttConsent_Phone);

        SharedPreferences sharedPref = context.getSharedPreferences(
                "MySharedPref", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Notification", "Y");
        // commit writes synchronously, so the flag is on disk before the receiver finishes and its
        // process can be reclaimed.
        editor.commit();


        /* Cancel Notification */
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the cancelled id differs from NotificationCancelReceiverCancel; a notification
        // posted under another id or with a tag stays.
        nm.cancel(RechargeActivity.NOTIFICATION_ID);



    }

}
