/*
 * Handles a notification action broadcast: onReceive reads the stored user id from BSNL_PREFERENCE
 * and cancels the notification posted under HomeFragmentNewTab1.NOTIFICATION_ID. ottbundlenew
 * sends a Volley POST for the OTT bundle details of a phone number, turns the reply's OTTS array
 * into ListItems and, when STATUS is SUCCESS, opens BundleActivationNew with that list. The
 * response callback writes its results into instance fields, so these hold the values from the
 * last reply this instance handled.
 */
package in.bsnl.portal.bsnlportal;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCancelReceiver extends BroadcastReceiver {

    SharedPreferences sharedpreferences;
    public JSONArray vouchersJSONArray, vouchersJSONArrayc, ppAccountsJSONArray;
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Written by the response listener in ottbundlenew; rmnnew ends up with the RMN of the last
     * OTTS entry read.
     */
    String userid, ottmainresponse,bundlestatus1,rmnnew,ottmainresponsefail;

    NotificationManager nm;
    Context context;

    /* Get Data from Notification Action */
    @Override
    public void onReceive(Context context, Intent intent) {



        System.out.println("yrtyryy78900000"+HomeFragmentNewTab1.OttConsent_Phone);
        /* Cancel Notification */
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Private preference file; a missing userid key yields the empty string rather than null.
        sharedpreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", "");


        // Cancelling by id alone removes only a notification that was posted with this id and no
        // tag.
        nm.cancel(HomeFragmentNewTab1.NOTIFICATION_ID);
    }

    /**
     * Does nothing when ConnectionDetector reports no connection. Otherwise the request runs
     * asynchronously and the method returns before any reply, so every result arrives later
     * through the listener.
     */
    private void ottbundlenew(final Context context, final String OttConsent_Phone) {

        System.out.println("xzsdsgdr7"+OttConsent_Phone);

        System.out.println("dgdfg7688"+OttConsent_Phone);



        String url = Urls.route("https://portal.example/myApp/rest/ott/getbundledetails/phoneno/" + OttConsent_Phone);
        Boolean connected = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet no_internet = new NoInternet(context);
        if (connected) {
            System.out.println("hsdssfs5h" + url);

            // Creating volley request obj
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            try {
                // POST with no getParams override, so Volley sends no request body even though a
                // JSON content type is declared below.
                StringRequest recordRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("ottbndltest" + response);

                        try {
                            JSONObject respObj = new JSONObject(response);

                            // STATUS is required: without it getString throws a JSONException, the
                            // outer catch prints it, and nothing else happens.
                            ottmainresponse = respObj.getString("STATUS");
                            try {
                                // REMARKS is optional; if it is missing, the exception is ignored.
                                ottmainresponsefail = respObj.getString("REMARKS");
                                System.out.println("ottmainresponsefailtyy" + ottmainresponsefail);
                            } catch (Exception e) {


                            }
                            try {

                                // OTTS is read as a string and parsed again, which works whether
                                // the field holds a JSON array or a string containing one.
                                vouchersJSONArray = new JSONArray(respObj.getString("OTTS"));
                                System.out.println("ottjsonaaryy" + vouchersJSONArray);
                                // Build the bundle list from the OTT array; it is re-created every time
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems listItems = new ListItems();


                                    // Each optional field has its own try, so a missing key leaves
                                    // only that property unset.
                                    try {
                                        listItems.setOttbndlestats(jsonObject.getString("STATUS"));
                                    } catch (Exception e) {
                                    }
                                    bundlestatus1 = jsonObject.getString("STATUS");
                                    System.out.println("fsaffsaf68"+bundlestatus1);
                                    try {
                                        listItems.setOttbndlermn(jsonObject.getString("RMN"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndleactvated(jsonObject.getString("ACTIVATED"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndletransid(jsonObject.getString("TRANSACTION_ID"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttservice(jsonObject.getString("SERVICE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndlepckgetpe(jsonObject.getString("PACKG_TYPE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndlepcknme(jsonObject.getString("PLAN_NAME"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndleactdate(jsonObject.getString("ACTIVATION_DATE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        listItems.setOttbndleutl(jsonObject.getString("URL"));
                                    } catch (Exception e) {

                                    }
                                    bundlestatus1 = jsonObject.getString("STATUS");
                                    // Unlike the guarded reads, STATUS and RMN here throw when
                                    // absent. That leaves the loop through the catch after OTTS,
                                    // and entries already added stay in the list.
                                    rmnnew = jsonObject.getString("RMN");
                                    System.out.println("fsaffsaf68"+bundlestatus1);


                                    voucherDetailsList.add(listItems);
                                    System.out.println("trytyry" + voucherDetailsList);
                                }
                            } catch (Exception e) {

                            }


                            // Only SUCCESS opens the next screen; FAIL or any other status leaves
                            // the parsed data unused. If OTTS did not parse, voucherDetailsList
                            // may be null or still hold a previous response's list.
                            if (ottmainresponse.contentEquals("SUCCESS")) {


                                {

                                    Intent aftrntificschngon = new Intent(context, BundleActivationNew.class);

                                    Bundle bundle = new Bundle();
                                    // The list goes as a Serializable extra, with the phone number
                                    // and the last entry's RMN as string extras.
                                    bundle.putSerializable("voucherDetailsList", voucherDetailsList);
                                    aftrntificschngon.putExtra("fthfdbkPhoneno",OttConsent_Phone);
                                    aftrntificschngon.putExtra("rmnnew",rmnnew);
                                    aftrntificschngon.putExtras(bundle);
                                    // FLAG_ACTIVITY_NEW_TASK is required because the start comes
                                    // from a plain Context, not an Activity.
                                    aftrntificschngon.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(aftrntificschngon);

                                }


                            } else if (ottmainresponse.contentEquals("FAIL")) {

                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // No extra headers are added to the request.
                        HashMap<String, String> headers = new HashMap<>();
                        return headers;
                    }


                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }


                };

                // 100000 ms initial timeout, one retry, backoff multiplier 1. On retry Volley adds
                // timeout × multiplier, so the second attempt waits up to 200000 ms.
                recordRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                        1,
                        1f));
                requestQueue.add(recordRequest);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
