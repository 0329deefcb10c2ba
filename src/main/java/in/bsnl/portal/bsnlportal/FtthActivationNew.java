package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.rest.RestApi;
import in.bsnl.portal.utilitypojo.UserPreference;

/**
 * Fibre connection activation: shows the booked connection's details that the home screen passes
 * in the eight ftthactivation* extras. Opened without them, as the home screens' openers do, it
 * asks activationdata for the signed-in user's connection and shows it when the answer is SUCCESS.
 */
public class FtthActivationNew extends AppCompatActivity {

    static final String[] EXTRAS = {"ftthactivationphoneno", "ftthactivationrmn", "ftthactivationname",
            "ftthactivationaddress", "ftthactivationaacnt", "ftthactivationorderno", "ftthactivationorderdate",
            "ftthactivationbbusrid"};
    static final int[] VIEWS = {R.id.tv_ftth_phoneno, R.id.tv_ftth_rmn, R.id.tv_ftth_name, R.id.tv_ftth_address,
            R.id.tv_ftth_aacnt, R.id.tv_ftth_orderno, R.id.tv_ftth_orderdate, R.id.tv_ftth_bbusrid};
    /** The ACTIVATION_DATA keys that HomeFragmentNewTab4.ftthActivation reads into the extras, in their order. */
    private static final String[] KEYS = {"PHONE_NO", "MOBILE_NO", "CUSTOMER_NAME", "ADDRESS", "BILL_ACCNT_NO", "ORDER_NO",
            "ORDER_CREATED_DATE", "BB_USER_ID"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_ftth_activation_new);
        Intent intent = getIntent();
        for (int i = 0; i < EXTRAS.length; i++) {
            ((TextView) findViewById(VIEWS[i])).setText(intent.getStringExtra(EXTRAS[i]));
        }
        if (intent.getStringExtra(EXTRAS[0]) == null && new ConnectionDetector(this).isConnectingToInternet()) {
            activationData();
        }
    }

    /** Posts the signed-in user's id and mobile to activationdata; any status other than SUCCESS leaves the fields empty. */
    private void activationData() {
        UserPreference login = CommonUtility.getUserCredentialFromSharedPreference(this);
        JSONObject object = new JSONObject();
        try {
            object.put("userid", login.getUserID());
            object.put("mobileno", login.getMobileNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RestApi().leadstatus(object.toString(), "https://portal.telecom.example/selfcareApp/rest/activationdata",
                (success, response) -> {
                    if (!success) {
                        return;
                    }
                    try {
                        // RESPONSE_DATA and ACTIVATION_DATA are parsed again, as ftthActivation does.
                        JSONObject data = new JSONObject(new JSONObject(response.getString("RESPONSE_DATA")).getString("ACTIVATION_DATA"));
                        if (data.getString("STATUS").contentEquals("SUCCESS")) {
                            for (int i = 0; i < KEYS.length; i++) {
                                ((TextView) findViewById(VIEWS[i])).setText(data.getString(KEYS[i]));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, Request.Priority.HIGH);
    }
}
