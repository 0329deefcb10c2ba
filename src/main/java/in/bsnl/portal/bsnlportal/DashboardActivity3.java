/*
 * Shows a subscriber's prepaid special-tariff pack details as a one-item card list. onCreate sets
 * up the RecyclerView and calls JSON_HTTP_CALL, which reads the mobile number and circle id from
 * the starting Intent, maps the circle to a zone code, and posts a JSON query with Basic
 * authentication through Volley. The response listener hands the body to ParseJSonResponse. That
 * method picks a parsing branch by zone code, copies dates, ids, names and balances into one
 * AndroidVersion3, and attaches a fresh Data3 adapter over it. zoneCode is the state shared
 * between request and parse, so it must be set before the response arrives.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.bsnl.portal.rest.Urls;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity3 extends AppCompatActivity {
    /**
     * data3 backs the adapter; ParseJSonResponse clears it and adds exactly one item per response.
     */
    private ArrayList<AndroidVersion3> data3,adadata3;
    private TextView txtResponse;
    Data3 adapter3;
    /**
     * Endpoint that JSON_HTTP_CALL posts to; the address is passed through Urls.route before use.
     */
    String HTTP_JSON_URL = Urls.route("https://portal.bsnl.in/INServiceMediation/prepaidprofile");
    private JSONArray jsonBody;
    JsonArrayRequest RequestOfJSonArray;
    RecyclerView recyclerView1;
    RecyclerView.LayoutManager layoutManagerOfrecyclerView;
    /**
     * Created anew in each JSON_HTTP_CALL and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    ArrayList<String> ImageTitleNameArrayListForClick;

    /**
     * Key names read from the response objects. Several fields hold the same text (type through
     * type5 are all "type"), so the branches that use them look up the same key.
     */
    String Start_Dates="start date";
    String End_Dates="end date";
    String end_time="endtime";
    String start_time="starttime";
    String id="id";
    String namee="name";
    String namee1="name";
    String namee2="name";
    String end_time2="endtime";
    String start_time2="starttime";
    String id2="id";
    String end_time1="endtime";
    String start_time1="starttime";
    String id1="id";
    String Start_Datestv="start date";
    String End_Datestv="end date";
    String Start_Datestv1="start date";
    String End_Datestv1="end date";
    String ptpid="ptp id";
    String ptpid1="ptp id";
    String ptpname="ptp name";
    String balance="balance";
    String name="name";
    String d_name="name";
    String d_balance="balance";
    String balance1="balance";
    String name1="name";
    String type="type";
    String type1="type";
    String type2="type";
    String type3="type";
    String type4="type";
    String type5="type";
    String balance2="balance";
    String name2="name";
    String balance3="balance";
    String name3="name";
    String vptpname="ptp name";
    String sptpname="ptp name";
    String dptpname="ptp name";
    String ptpname1d="ptp name";
    String balance1d="balance";
    String desc1d="name";
    String ptpname2d="ptp name";
    String balance2d="balance";
    String desc2d="name";

    Intent getIntent;
    /**
     * Zone code derived from the circle id in JSON_HTTP_CALL and read again in ParseJSonResponse
     * to choose the parsing branch; empty until the first call.
     */
    String zoneCode="";

    /**
     * Adapter position of the last tapped child, set by the touch listener in onCreate;
     * RecyclerView.NO_POSITION (-1) if that view has no adapter position.
     */
    int RecyclerViewItemPosition;
    View view ;
    String mobileNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or the recycler lookup returns null.
        setContentView(R.layout.activity_dashboard);

        data3 = new ArrayList<AndroidVersion3>();
        recyclerView1 = (RecyclerView) findViewById(R.id.card_recycler_view1);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout of itself on updates.
        recyclerView1.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(llm);

        // Only starts the request; the adapter is attached later in ParseJSonResponse, so the list
        // stays empty until the response is parsed.
        JSON_HTTP_CALL();
        recyclerView1.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Because onSingleTapUp returns true, the detector reports true on the up event of a
            // plain tap, which tells a tap apart from a scroll or a long press.
            GestureDetector gestureDetector = new GestureDetector(DashboardActivity3.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                // Finds the child under the touch point; null when the touch falls between or
                // outside items.
                view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if(view!=null && gestureDetector.onTouchEvent(motionEvent))
                {

                    RecyclerViewItemPosition = recyclerView.getChildAdapterPosition(view);

                }

                // Returning false never claims the gesture, so scrolling and the children's own
                // touch handling still work.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

        });

    }


    @Override
    protected void onDestroy() {
        // The queue exists only once JSON_HTTP_CALL has run, hence the null check.
        if (requestQueue != null) {
            // Stops the queue's dispatch threads so no further requests run for the destroyed
            // activity.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void JSON_HTTP_CALL(){

        // The activity must be started with extras: getExtras() returns null otherwise, and the
        // next line throws. "key" carries the mobile number and "key1" the circle id.
        Bundle b = getIntent().getExtras();
        String mno = b.getString("key");
        String circleId = b.getString("key1");
        System.out.println("key37"+mno);
        System.out.println("key38"+circleId);
        try {

            requestQueue = Volley.newRequestQueue(DashboardActivity3.this);
            JSONObject jsonBody = new JSONObject();
            Singleton.getInstance().getCirclesArray();

            jsonBody.put("msisdn",mno);
            jsonBody.put("activity", "STVDetails");
            zoneCode=circleId;
            // Single-letter circle ids become zone codes. For example, "S" becomes "SZ", which
            // later selects the SZ branch of ParseJSonResponse. Any other id is kept as given, and
            // a null id throws here because only JSONException is caught.
            if(zoneCode.equals("N"))
            {
                zoneCode="NZ";
            }
            if(zoneCode.equals("S"))
            {
                zoneCode="SZ";

            }
            if(zoneCode.equals("W"))
            {
                zoneCode="WZ";

            }

            if(zoneCode.equals("E"))
            {
                zoneCode="EZ";

            }
            // The request carries the circle id as received, not the mapped zoneCode; zoneCode
            // only steers parsing.
            jsonBody.put("zone", circleId);
            Log.d("devlog",jsonBody.toString());

            final String mRequestBody = jsonBody.toString();
            // Volley delivers this listener on the main thread, which lets ParseJSonResponse set
            // the adapter directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, HTTP_JSON_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response){
                    Log.i("LOG_VOLLEY", response);
                    try {
                        ParseJSonResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
                    ,
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A timeout gets its own message; every other error type shows a
                            // generic message.
                            if (error instanceof NetworkError) {
                            }else if (error instanceof ServerError) {
                            }else if (error instanceof AuthFailureError) {
                            }else if (error instanceof ParseError) {
                            }else if (error instanceof NoConnectionError) {
                            }else if (error instanceof TimeoutError) {
                                Toast.makeText(getApplicationContext(),
                                        "Oops. Timeout error!",
                                        Toast.LENGTH_LONG).show();
                            }
                            if (!(error instanceof TimeoutError)) {
                                Toast.makeText(getApplicationContext(),
                                        "Oops. Something went wrong!",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            ) {
                @Override
                public RetryPolicy getRetryPolicy() {

                    // Returns the policy installed by setRetryPolicy below.
                    return super.getRetryPolicy();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String>  headers = new HashMap<String, String>();
                    // User and password are joined with a colon and Base64-encoded; NO_WRAP keeps
                    // the header value on one line with no trailing newline.
                    headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", "API_USER_PLACEHOLDER", "API_PASSWORD_PLACEHOLDER").getBytes(), Base64.NO_WRAP));
                    return headers;
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON text is sent as UTF-8 bytes to match the charset declared in
                        // getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    // Decoding is left to StringRequest, which takes the charset from the response
                    // headers.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // 60 s timeout, one retry, default backoff multiplier of 1. The retry's timeout grows
            // to 60000 + 60000 × 1 = 120000 ms, so an unresponsive server can hold the request
            // about three minutes before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            // Only JSON-building errors land here, and in that case the request is never queued.
            e.printStackTrace();
        }

    }
    public void ParseJSonResponse(String response) throws JSONException {

        // One object collects every field, so the list always ends up holding just this item.
        AndroidVersion3 version = new AndroidVersion3();
        try {
            JSONObject getPalce=new JSONObject(response);
            // Each zone reads a different response shape: SZ uses "STV" and "STVBuckets", while EZ
            // and NZ use "BundleList". WZ and unmapped ids match no branch, so their item stays
            // empty.
            if(zoneCode.equals("SZ"))
            {
                // SZ: entries 2..4 of "STV" carry the pack dates and ptp ids
                JSONArray j1=getPalce.getJSONArray("STV");
                JSONArray responseObject1 = new JSONArray();
                // Entry i is appended, then the inner loop rescans everything appended so far.
                // With 5 entries, index 2 is read on passes 3, 4 and 5; each pass writes the same
                // values, so the result equals a single pass. Entries past index 4 are copied but
                // never read.
                for(int i=0;i<j1.length();i++) {
                    responseObject1.put(j1.getJSONObject(i));
                    int length = responseObject1.length();
                    for (int m = 0; m < responseObject1.length(); m++) {
                        JSONObject stvsz = responseObject1.getJSONObject(m);
                        System.out.println("stv Object" + stvsz);
                        if (m == 2) {
                            // getString throws if "start date" or "ptp id" is missing; that
                            // JSONException leaves the SZ block and skips the bucket matching
                            // below.
                            version.setStartdates(stvsz.getString(Start_Dates));
                            version.setPtpid(stvsz.getString(ptpid));
                            // The end date is optional, hence has() before getString.
                            if (stvsz.has(End_Dates)) {
                                version.setEnddates(stvsz.getString(End_Dates));
                            }

                        }
                        if (m == 3) {
                            version.setStartdatestv(stvsz.getString(Start_Datestv));
                            version.setPtpid1(stvsz.getString(ptpid1));
                            if (stvsz.has(End_Datestv)) {
                                version.setEnddatestv(stvsz.getString(End_Datestv));
                            }
                        }
                        if (m == 4) {
                            version.setStartdatestv1(stvsz.getString(Start_Datestv1));
                            // Entry 4 writes ptpid as well, so when that entry exists its id
                            // replaces the one from entry 2 for the bucket matching below.
                            version.setPtpid(stvsz.getString(ptpid));
                            if (stvsz.has(End_Datestv1)) {
                                version.setEnddatestv1(stvsz.getString(End_Datestv1));
                            }
                        }
                    }
                    System.out.println("In for Loop: " + responseObject1);
                }
                // Errors in bucket matching, including missing keys, are swallowed by the catch
                // below, so the item still shows whatever was filled before the failure.
                try {
                    if (zoneCode.equals("SZ")) {
                        // match "STVBuckets" entries to the ptp ids read above
                        JSONArray jArray = getPalce.getJSONArray("STVBuckets");
                        JSONArray responseObject2 = new JSONArray();

                        // Same append-and-rescan pattern as the STV loop; only bucket indexes 2 to
                        // 5 are examined.
                        for (int i = 0; i < jArray.length(); i++) {
                            responseObject2.put(jArray.getJSONObject(i));
                            int length = responseObject2.length();
                            for (int m = 0; m < responseObject2.length(); m++) {
                                JSONObject stvb = responseObject2.getJSONObject(m);
                                // Each index stores the bucket's ptp name fields, then compares
                                // them with ptpid and ptpid1 to decide which balance group the
                                // bucket fills. For example, if ptpid is "X" and this bucket's ptp
                                // name is "X", its balance, type and name go to the
                                // Balance/Type3/Statuss1 group.
                                if (m == 2) {
                                    version.setPtpname(stvb.getString(ptpname));
                                    version.setVptpname(stvb.getString(vptpname));
                                    // equals() compares the bucket's ptp name with the id as
                                    // plain text.
                                    if (version.getPtpid().equals(version.getPtpname())) {
                                        version.setBalance(stvb.getString(balance));
                                        version.setType3(stvb.getString(type3));
                                        version.setStatuss1(stvb.getString(name));
                                    } else if (version.getPtpid1().equals(version.getVptpname())) {
                                        version.setVbalance(stvb.getString(balance1));
                                        version.setType(stvb.getString(type));
                                        version.setVdesc(stvb.getString(name1));
                                    }

                                }
                                // Index 3 can fill the Vbalance, Balance1d or Sbal group; the
                                // first matching test wins and the rest are skipped.
                                if (m == 3) {
                                    version.setVptpname(stvb.getString(vptpname));
                                    version.setPtpname1d(stvb.getString(ptpname1d));
                                    version.setSptpname(stvb.getString(sptpname));
                                    if (version.getPtpid1().equals(version.getVptpname())) {
                                        version.setVbalance(stvb.getString(balance1));
                                        version.setVdesc(stvb.getString(name1));
                                        version.setType(stvb.getString(type));
                                    } else if (version.getPtpid().equals(version.getPtpname1d())) {
                                        version.setBalance1d(stvb.getString(balance1d));
                                        version.setType4(stvb.getString(type4));
                                        version.setDesc1d(stvb.getString(desc1d));
                                    } else if (version.getPtpid1().equals(version.getSptpname())) {
                                        version.setSbal(stvb.getString(balance2));
                                        version.setType1(stvb.getString(type1));
                                        version.setSdesc(stvb.getString(name2));
                                    }

                                }

                                // Index 4 tries the Sbal, Balance2d and Dbal groups in that order,
                                // again stopping at the first match.
                                if (m == 4) {
                                    version.setSptpname(stvb.getString(sptpname));
                                    version.setPtpname2d(stvb.getString(ptpname2d));
                                    version.setDptpname(stvb.getString(dptpname));
                                    if (version.getPtpid1().equals(version.getSptpname())) {
                                        version.setSbal(stvb.getString(balance2));
                                        version.setType1(stvb.getString(type1));
                                        version.setSdesc(stvb.getString(name2));
                                    } else if (version.getPtpid().equals(version.getPtpname2d())) {
                                        version.setBalance2d(stvb.getString(balance2d));
                                        version.setType5(stvb.getString(type5));
                                        version.setDesc2d(stvb.getString(desc2d));

                                    } else if (version.getPtpid1().equals(version.getDptpname())) {
                                        version.setDbal(stvb.getString(balance3));
                                        version.setType2(stvb.getString(type2));
                                        version.setDdesc(stvb.getString(name3));
                                    }


                                }

                                // Index 5 can only fill the Dbal group, and only when ptpid1
                                // matches its dptp name.
                                if (m == 5) {
                                    version.setDptpname(stvb.getString(dptpname));

                                    if (version.getPtpid1().equals(version.getDptpname())) {
                                        version.setDbal(stvb.getString(balance3));
                                        version.setDdesc(stvb.getString(name3));
                                        version.setType2(stvb.getString(type2));
                                    }

                                }

                            }
                            System.out.println("In for Loop: " + responseObject1);
                        }
                        System.out.println("respone object: " + responseObject1);

                    }
                }
                catch(Exception e){

                }

            }
            if(zoneCode.equals("EZ"))
            {
                // EZ expects a "Bundle" array inside "BundleList". Entries 0 to 2 fill the first,
                // second and third end time, start time and id slots; later entries are ignored.
                // Unlike NZ, only entry 2 sets a name.
                JSONObject a=getPalce.getJSONObject("BundleList");
                System.out.println("stve"+a);

                JSONArray j= a.getJSONArray("Bundle");
                System.out.println("stve1"+j);

                for (int i=0;i<j.length();i++)
                {
                    JSONObject stve=j.getJSONObject(i);
                    System.out.println("stv Object11"+stve);
                    if (i==0) {
                        version.setEendr(stve.getString(end_time));
                        version.setEstartr(stve.getString(start_time));
                        version.setEid(stve.getString(id));
                    }
                    else if (i==1){
                        version.setEendr1(stve.getString(end_time1));
                        version.setEstartr1(stve.getString(start_time1));
                        version.setEid1(stve.getString(id1));
                    }
                    if (i==2) {
                        version.setEendr2(stve.getString(end_time2));
                        version.setEstartr2(stve.getString(start_time2));
                        version.setEid2(stve.getString(id2));
                        version.setNamee2(stve.getString(namee2));

                    }
                }

            }
            // NZ reads the same shape as EZ but also stores the names of entries 0 and 1.
            if(zoneCode.equals("NZ"))
            {
                JSONObject j1=getPalce.getJSONObject("BundleList");
                System.out.println("stve"+j1);

                JSONArray j= j1.getJSONArray("Bundle");
                System.out.println("stve1"+j);
                for (int i=0;i<j.length();i++)
                {
                    JSONObject stve=j.getJSONObject(i);
                    System.out.println("stv Object11"+stve);
                    if (i==0) {
                        version.setEendr(stve.getString(end_time));
                        version.setEstartr(stve.getString(start_time));
                        version.setEid(stve.getString(id));
                        version.setNamee(stve.getString(namee));

                    }
                    else if (i==1){
                        version.setEendr1(stve.getString(end_time1));
                        version.setEstartr1(stve.getString(start_time1));
                        version.setEid1(stve.getString(id1));
                        version.setNamee1(stve.getString(namee1));

                    }
                    if (i==2) {
                        version.setEendr2(stve.getString(end_time2));
                        version.setEstartr2(stve.getString(start_time2));
                        version.setEid2(stve.getString(id2));
                        version.setNamee2(stve.getString(namee2));

                    }
                }

            }

        } catch (JSONException e) {
            // A parse failure is only logged; the code below still runs and shows a partly filled
            // or empty item.
            e.printStackTrace();
        }


        // Clearing first keeps exactly one item in the list even when a response is parsed again.
        data3.clear();
        data3.add(version);
        // A new adapter is built and attached on every parse; Data3 receives the list and this
        // activity.
        adapter3 = new Data3(data3,this);
        recyclerView1.setAdapter(adapter3);

    }

}
