/*
 * Opened when the launch notification is tapped: on resume it reads the "website" extra, hands the
 * URL to CommonUtils.launchURL and closes itself, reporting any failure through NetWorkCall.
 */
package com.norbevio.admin.infomosdk.view;

import android.app.Activity;
import android.os.Bundle;

import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.utils.CommonUtils;
import com.norbevio.admin.infomosdk.utils.LogE;

public class WebLauncherActivity extends Activity {

    private NetWorkCall netWorkCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the catch in onResume can report errors.
        netWorkCall = NetWorkCall.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // Extras without this key give null, which is passed on to launchURL as is.
                String url = bundle.getString("website");
                CommonUtils.launchURL(url, this);
            }
            // Runs even without extras, so the activity does not stay open. If launchURL throws,
            // the catch below finishes it instead.
            finish();
        } catch (Exception e) {
            LogE.printMe(e);
            netWorkCall.allModuleIssues("Push Notification web Launcher", "Loading WebView from launch url", "ERROR", "Exception", e.toString());
            finish();
        }
    }



}
