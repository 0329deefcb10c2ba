/*
 * Lists OTT consent entries in a RecyclerView, one card per entry, each showing its phone number
 * and a consent message. Tapping a card's consent button calls ottbundlenew. It shows a loading
 * dialog, POSTs the phone number to the bundle-details service through a shared Volley queue, and
 * parses the reply. A SUCCESS status hands the parsed bundle list, the phone number and the last
 * RMN to BundleActivationNew, while a FAIL status shows the server's remarks in a dialog through
 * alertOttBndleActivation. Every dialog, toast, queue and activity launch uses the context
 * captured in onCreateViewHolder, which is always set before any card can be tapped.
 */
package in.bsnl.portal.others;

import in.bsnl.portal.rest.Urls;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.bsnl.portal.bsnlportal.BundleActivationNew;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.HomeFragmentNewTab1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesAdapter_ottconsent extends RecyclerView.Adapter<MoviesAdapter_ottconsent.MyViewHolder> {

    String topupOrRecharge;
    String additionalInfo;
    String voucherName;
    String denomValue;
    String prepaidno;
    String circle;
    String circleCode;
    String version1;
    int version;
    String emailid;
    String contactno;
    /**
     * Taken from the parent in onCreateViewHolder and used by ottbundlenew and
     * alertOttBndleActivation to inflate dialogs, build the queue and start activities; it stays
     * null until the first holder is created.
     */
    private Context context;
    private int customlistlayout;
    /**
     * Set from the fragment passed to the constructor; within this adapter it is only stored,
     * never called.
     */
    private OnVoucherSelectedListener listener;
    JSONArray circlesJsonArray;
    public static AlertDialog.Builder alert;
    String sheemaroo;
    ListView mCircleList;
    protected String mErrorMessageTemplate;
    String Selected_denom;
    String Selected_denom1;
    private View mContentView;
    private View mLoadingView;
    String bundlestatus1;
    public static AlertDialog circleAlertDialog;
    String rmnnew;
    Button moredtls;
    LinearLayout colurchange;
    /**
     * These hold the OTTS array from the most recent reply that parsed and the ListItems built
     * from it. Each reply that parses replaces both, and otherwise they keep their earlier values,
     * starting at null.
     */
    public JSONArray vouchersJSONArray;
    ArrayList<ListItems> voucherDetailsList;
    String zonecodenew;
    /**
     * These hold the top-level STATUS and REMARKS of the latest reply. REMARKS is optional, so
     * when it is absent the previous call's text, or null, remains and is what a FAIL dialog
     * shows.
     */
    String ottmainresponse;
    String ottmainresponsefail;
    SharedPreferences preferences;
    /**
     * Created lazily on the first request from the application context, then reused so every tap
     * shares one queue.
     */
    private RequestQueue requestQueue;


    private Inflater inflater;
    String ottfdbkPhoneno;

    /**
     * Swaps between the two views, using GONE rather than INVISIBLE so the hidden one takes no
     * layout space; true shows the content and false shows the loading view.
     */
    public void showContentOrLoadingIndicator(boolean isContentLoaded) {
        // decide what to show: your main content or loading indicator
        View viewToShow = isContentLoaded ? mContentView : mLoadingView;
        View viewToHide = isContentLoaded ? mLoadingView : mContentView;
        viewToShow.setVisibility(View.VISIBLE);
        viewToHide.setVisibility(View.GONE);

    }

    /**
     * Callback contract that the constructor's fragment argument must satisfy, since it is
     * assigned to a field of this type.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String voucherCategory, String topUpOrRecharge, String prepaidMobileNo, String circleNo,
                                    String alternativeNo, String emailId);

        void onNewIntent(Intent intent);
    }

    private ArrayList<OffersItemMaster> offersList;

    private ViewGroup parent;
    private TextView tvCircleOne;
    private TextView tvDemo;

    private String voucherCategory = null;

    ArrayList<String> circlesArray = null;

    /**
     * Backing data for the cards; getItemCount and onBindViewHolder read it by position, so it
     * must not be null.
     */
    private ArrayList<ListItems> moviesList;


    /**
     * Caches the card's child views from customlistview_offers_ottconsent; onBindViewHolder only
     * uses ottplanname, consenttext and cehckconsent.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDemo;
        public TextView tvCircleOne;
        public TextView tvCircleTwo;
        public TextView ottplanname;
        public TextView consenttext;
       public TextView plantype;
        public TextView tvOfferText,ottactdate;
        public TextView tvRupee;
        ImageView ottimg1;
        public Button cehckconsent, moredtls;

        public MyViewHolder(View view) {
            super(view);

            ottplanname = (TextView) view.findViewById(R.id.ottplanname);
            consenttext = (TextView) view.findViewById(R.id.consenttext);
            cehckconsent = (Button) view.findViewById(R.id.cehckconsent);
            plantype = (TextView) view.findViewById(R.id.plantype);
            // Stores into the adapter's field rather than the holder, so it refers to the layout
            // of whichever holder was created last.
            colurchange = (LinearLayout) view.findViewById(R.id.colurchange);
            moredtls = (Button) view.findViewById(R.id.moredtls);
            ottimg1 = (ImageView) view.findViewById(R.id.ottimg1);
            tvOfferText = (TextView) view.findViewById(R.id.tvOfferText);
            ottactdate = (TextView) view.findViewById(R.id.ottactdate);


        }
    }
    /**
     * The list is printed at once, so a null list throws here. The fragment is stored as the
     * listener, which compiles only because HomeFragmentNewTab1 implements
     * OnVoucherSelectedListener.
     */
    public MoviesAdapter_ottconsent(ArrayList<ListItems> moviesList, HomeFragmentNewTab1 activity) {
        System.out.println("moviesListrtt" + moviesList.toString());
        this.moviesList = moviesList;
        this.listener = activity;


    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_ottconsent, parent, false);
        // Saved here because ottbundlenew and alertOttBndleActivation have no other source of a
        // context.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

            // Each bind replaces the button's listener, so a recycled card always acts on the item
            // it currently shows.
            ListItems movie = moviesList.get(position);
        System.out.println("getottphonenumbr"+movie.getOttconsentphone());
        holder.ottplanname.setText("Phone Number ="+movie.getOttconsentphone());
        // The consent text puts a 0 before the number, while the heading above shows it without
        // one.
        holder.consenttext.setText("You are Eligible For Activation of OTT Services for Phone Number=0"+movie.getOttconsentphone()+" , Please Provide the Consent to Activate the OTTs .. ");
        holder.cehckconsent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Any exception thrown while starting the request is swallowed, so such a tap
                    // gives no feedback.
                    try {
                        ottbundlenew(movie.getOttconsentphone());

                    }catch (Exception en){

                    }


                }
            });


    }

    /**
     * Runs the whole consent flow for one number. The loading dialog stays up until a reply, an
     * error or a missing connection dismisses it.
     */
    private void ottbundlenew(String phone_no) {
        System.out.println("testottconsentapp"+phone_no);
        // loading dialog shown while the bundle details are fetched
        View promptView = LayoutInflater.from(context).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        final AlertDialog aD = alertDialogBuilder.create();
        aD.show();

        // Clearing the decor background after show lets the inflated layout draw its own look
        // without the window's default background.
        aD.getWindow().getDecorView().setBackground(null);

        System.out.println("dgdfg7688"+phone_no);
        // The phone number is appended as the last path segment, and the URL passes through
        // Urls.route before the request uses it.
        String Mainurlnew ="https://portal.example/myapp/rest/ott/getbundledetails/phoneno/"+phone_no;
        Boolean isInternetPresent = new ConnectionDetector(context)
                .isConnectingToInternet();

        NoInternet noInternet = new NoInternet(context);

        // Without a connection, the loading dialog is closed at once and NoInternet's dialog is
        // shown instead, and no request is queued.
        if (isInternetPresent) {
            System.out.println("hsdssfs5h"+Mainurlnew);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            try {
                // Request a string response from the provided URL.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route(Mainurlnew),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("ottbndltest" + response);
                                //Dismissing the progress dialog
                                aD.dismiss();

                                try {
                                    JSONObject json = null;

                                    // A reply that is not a JSON object, or that lacks STATUS,
                                    // throws JSONException to the outer catch, leaving only the
                                    // dismissed loading dialog.
                                    json = new JSONObject(response);


                                    ottmainresponse = json.getString("STATUS");

                                    try {
                                        ottmainresponsefail = json.getString("REMARKS");
                                        System.out.println("ottmainresponsefailtyy"+ottmainresponsefail);
                                    }
                                    catch (Exception e){

                                    }

                                    try {
                                        // OTTS is read as a string and parsed again as an array.
                                        // If it is absent or malformed, the catch below skips the
                                        // list, and voucherDetailsList keeps its earlier value.
                                        vouchersJSONArray = new JSONArray(json.getString("OTTS"));
                                        System.out.println("ottjsonaaryy" + vouchersJSONArray);
                                        voucherDetailsList = new ArrayList<>();

                                        for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                            JSONObject user = (JSONObject) vouchersJSONArray.get(i);

                                            ListItems voucher = new ListItems();

                                            // Each optional field is set inside its own try, so a
                                            // missing key leaves just that field unset on the
                                            // ListItems.
                                            try{
                                                voucher.setOttbndlestats(user.getString("STATUS"));
                                            }
                                            catch (Exception e){

                                            }
                                            // STATUS, here and again below, and RMN are read
                                            // outside those guards. An element missing either key
                                            // therefore ends the loop, and the list keeps only the
                                            // elements before it.
                                            bundlestatus1=user.getString("STATUS");


                                            System.out.println("fsaffsaf68"+bundlestatus1);

                                            try{
                                                voucher.setOttbndlermn(user.getString("RMN"));
                                            }
                                            catch (Exception e){

                                            }

                                            try{
                                                voucher.setOttbndleactvated(user.getString("ACTIVATED"));
                                            }
                                            catch (Exception e){

                                            }

                                            try{
                                                voucher.setOttbndletransid(user.getString("TRANSACTION_ID"));
                                            }
                                            catch (Exception e){

                                            }

                                            try{
                                                voucher.setOttservice(user.getString("SERVICE"));
                                            }
                                            catch (Exception e){

                                            }
                                            try{
                                                voucher.setOttbndlepckgetpe(user.getString("PACKG_TYPE"));
                                            }
                                            catch (Exception e){

                                            }
                                            try{
                                                voucher.setOttbndlepcknme(user.getString("PLAN_NAME"));
                                            }
                                            catch (Exception e){

                                            }
                                            try{
                                                voucher.setOttbndleactdate(user.getString("ACTIVATION_DATE"));
                                            }
                                            catch (Exception e){

                                            }
                                            try{
                                                voucher.setOttbndleutl(user.getString("URL"));
                                            }
                                            catch (Exception e){

                                            }
                                            bundlestatus1=user.getString("STATUS");

                                            // Overwritten for every element, so after the loop
                                            // rmnnew is the RMN of the last entry; with an empty
                                            // OTTS array it keeps its previous value.
                                            rmnnew=user.getString("RMN");

                                            System.out.println("fsaffsaf68"+bundlestatus1);

                                            voucherDetailsList.add(voucher);

                                            System.out.println("trytyry"+voucherDetailsList);

                                        }
                                    } catch (Exception en) {
                                    }

                                    // Matching is exact and case-sensitive, so any STATUS other
                                    // than SUCCESS or FAIL does nothing once the loading dialog
                                    // has closed.
                                    if(ottmainresponse.contentEquals("SUCCESS")) {

                                        // The list travels as a Serializable in a Bundle merged
                                        // into the intent extras, next to the phone number under
                                        // fthfdbkPhoneno and the RMN under rmnnew.
                                        Intent intent = new Intent(context,BundleActivationNew.class);

                                        Bundle args = new Bundle();
                                        args.putSerializable("voucherDetailsList", voucherDetailsList);

                                        intent.putExtra("fthfdbkPhoneno", phone_no);

                                        intent.putExtra("rmnnew", rmnnew);

                                        intent.putExtras(args);



                                        context.startActivity(intent);
                                    }
else if(ottmainresponse.contentEquals("FAIL")){
                                        alertOttBndleActivation(ottmainresponsefail);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or server errors close the loading dialog and show a
                                // short toast; the error body is not inspected.
                                aD.dismiss();
                                Toast.makeText(context, "Unable to retrieve data. Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();



                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
                // The timeout is 100000 ms with one retry and a multiplier of 1.0. Volley grows
                // the timeout by timeout times multiplier, so the retry waits 100000 + 100000 =
                // 200000 ms, about five minutes in all at worst.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
                // Add the request to the RequestQueue.
                requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            aD.dismiss();
            noInternet.NoInternetDialog();
        }


    }

    /**
     * Shows the server's remarks in a two-button dialog; submit opens NavigationDrawerMainActivity
     * and then closes the dialog, while cancel only closes it.
     */
    private void alertOttBndleActivation(String ottmainresponsefail) {
        System.out.println("dgf6577"+ottmainresponsefail);
        View promptView = LayoutInflater.from(context).inflate(R.layout.forgetpswrd_alertdialog_ottact, null);
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        final AlertDialog aD = alertDialogBuilder.create();
        TextView ottbndlecnsnt = (TextView) promptView.findViewById(R.id.ottbndlecnsnt);
        final Button cancelbutton = (Button) promptView.findViewById(R.id.button_cancel_dialog);
        final Button submitbutton = (Button) promptView.findViewById(R.id.button_submit_dialog);
        aD.show();
        // The text is set after show, and a null remark leaves the TextView empty.
        ottbndlecnsnt.setText(ottmainresponsefail);
        aD.getWindow().getDecorView().setBackground(null);
        submitbutton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context,NavigationDrawerMainActivity.class);
                        context.startActivity(intent1);
                        aD.dismiss();
                    }
                });
        cancelbutton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aD.dismiss();
                    }
                });
    }


    @Override
    public int getItemCount() {
        // The card count is the list's current size; changes to the list appear only after a
        // notify call on the adapter.
        return moviesList.size();
    }


}
