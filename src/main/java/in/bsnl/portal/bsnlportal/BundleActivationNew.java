/*
 * Lists a customer's bundled OTT subscriptions and submits a yes/no consent for each one,
 * confirmed by a one-time password. onCreate takes the landline number, the registered mobile
 * number, the checkbox labels and a serialized ListItems list from the launching intent, and binds
 * that list to two RecyclerView adapters. A non-empty NotificationMessage extra also starts a
 * fetch that restarts the screen with fresh rows. The adapters report choices and transaction ids
 * through rechargeDetailsDisplay, which stores them in fields. Send-OTP stores the OTP reference
 * and mobile number that submit later posts with the typed OTP and the stored choices, while a
 * parallel fetch refreshes the lists.
 */
package in.bsnl.portal.bsnlportal;

import in.bsnl.portal.rest.Urls;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.bsnl.portal.abhi.TrackGPS;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.MoviesAdapter_ottbndleact;
import in.bsnl.portal.others.MoviesAdapter_ottbndleimages;
import in.bsnl.portal.others.NoInternet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two rechargeDetailsDisplay overloads at the end of the class satisfy both listener
 * interfaces. The adapters are constructed with this activity as their second argument, and the
 * 21-argument overload is the one that records consent choices.
 */
public class BundleActivationNew extends AppCompatActivity implements MoviesAdapter_ottbndleimages.OnVoucherSelectedListener, MoviesAdapter_ottbndleact.OnVoucherSelectedListener {
    private RadioGroup radioGrp4;
    private RadioGroup radioGrp3;
    private RadioGroup radioGrp2;
    private RadioGroup radioGrp1;
    private RadioGroup radioGrp;
    private Context context;
    RadioButton intwrkng;
    RadioButton intwrkng1;
    private Calendar calendar;
    private int year, month, day;
    
    RadioButton install;
    RadioButton install1;
    RadioButton ontinstall;
    RadioButton ontinstall1;
    RadioButton paidinstall1;
    RadioButton paidinstall;
    RadioButton benifts;
    RadioButton benifts1;

    /**
     * Wrapper around the images list. onCreate shows it only when some row from the intent has
     * ACTIVATED equal to P or Y, and no later method in this class changes its visibility.
     */
    LinearLayout ottimgesid;
    /**
     * Wrapper around the activation list. onCreate shows it when the list from the intent has at
     * least one row, and the refresh in getOttbundlenew swaps adapters without touching it.
     */
    LinearLayout ottactivtnid;

    protected EditText amountpaid1;
    String inrtnetwrking = "";
    String installation = "";
    String ontinstallation = "";
    String paidinstallation = "";
    String benfitspaid = "";
    /**
     * Landline number from the fthfdbkPhoneno extra. It is shown in phonenumber1, sent as
     * landlineno in both the OTP body and the consent body, and used as the path suffix of the
     * refresh that follows submit.
     */
    String fdbkPhoneno = "";
    /**
     * Registered mobile number from the rmnnew extra. It is shown in rmn1 and sent as mobileno in
     * the OTP request; the consent request uses ottrmnmob instead.
     */
    String rmnnew1;
    /**
     * Number from the NotificationMessage extra. When it is non-empty, onCreate fetches bundle
     * details for it, and ottbundlenew hands it on as fthfdbkPhoneno to the instance it starts, so
     * the new screen's landline is this number.
     */
    String notiPhoneno = "";
    String rmnnofth = "";
    String ftthflag = "";
    String customerName = "";
    String amountpaid = "";
    String feedbackDate = "";
    String address = "";
    String ordernostrng = "";
    String orderdatestrng = "";
    String ftthbbusrid1 = "";
    String voipPwd1 = "";
    String accNo = "";
    TextView textViewVoiuc1e;
    String otpsplit;

    private TrackGPS gps;
    double longitude;
    double latitude;
    String customeName = "";
    TextView phonenumber1;
    TextView plan;
    TextView oderno;
    TextView oderdate;
    TextView rmn1;
    TextView accnt1;
    String tvLatitude;
    String tvLongitude;
    String otpentrerr;
    EditText otpvalidation123;
    Button button1_cancel_dialog;
    Button button1_submit_dialog;
    TextView address1;
    TextView name1;
    EditText fromdate1;
    Button sendotp;
    LinearLayout otpval;
    /**
     * STATUS of the last OTTS row parsed by ottbundlenew or ottBundleConsentnew. Each row
     * overwrites it, so after a loop it holds the value from the last row that was reached.
     */
    String bundlestatus1;

    public JSONArray ppAccountsJSONArray;
    /**
     * Parsed OTTS array from the most recent bundle-details response. Each of the three fetch
     * methods overwrites it before building its row list.
     */
    public JSONArray vouchersJSONArray;
    public JSONArray vouchersJSONArrayc;
    /**
     * Built in onCreate from the intent's rows and rebuilt by getOttbundlenew after a refresh. The
     * images adapter stays null when no intent row qualifies.
     */
    public MoviesAdapter_ottbndleact moviesAdapter_ottbndleact;
    public MoviesAdapter_ottbndleimages moviesAdapter_ottbndleimages;
    /**
     * Static, so every instance writes to the same field. Each onCreate points it at its own view,
     * and the most recently created instance wins.
     */
    public static RecyclerView recyclerviewshapes;
    /**
     * Rows that both adapters display. onCreate takes them from the voucherDetailsList extra, and
     * getOttbundlenew replaces the field with a new list built from the refresh.
     */
    ArrayList<ListItems> subjectList;
    ArrayList<ListItems> mylist;
    int totalottselected = 0;
    /**
     * Rows built by ottbundlenew or ottBundleConsentnew. On SUCCESS they travel to the new
     * instance as the serializable voucherDetailsList extra, where onCreate reads them into
     * subjectList.
     */
    ArrayList<ListItems> voucherDetailsList = new ArrayList<ListItems>();
    ArrayList<ListItems> ImageTitleNameArrayListForClick;
    int RecyclerViewItemPosition;
    private ArrayList<ListItems> aListModel = new ArrayList<>();
    protected ProgressDialog dlgLoad;
    EditText otp_edit_box1;
    EditText otp_edit_box2;
    EditText otp_edit_box3;
    EditText otp_edit_box4;
    String partner1;
    String partner2;
    String partner3;
    String partner4;
    String partner5;
    String val1 = "";
    String val2 = "";
    String val3 = "";
    String val4 = "";
    String userid = "";
    String deviceId = "";
    String rdiochkno_sp;
    /**
     * Consent choice for slot one; rdiochkyes_sp1 to rdiochkyes_sp5 hold slots two to six.
     * ottValidateOtp1 sends consent Y for exactly YES and N for exactly NO, and leaves out a slot
     * with any other value. All of them are null until rechargeDetailsDisplay first runs.
     */
    String rdiochkyes_sp;
    String rdiochkyes_sp1;
    String rdiochkyes_sp2;
    String rdiochkyes_sp3;
    String rdiochkyes_sp4;
    String rdiochkyes_sp5;
    /**
     * Transaction id sent for a slot when its choice is YES, from trsn_yes_sp1 for slot one
     * through trsn_yes_sp6 for slot six.
     */
    String trsn_yes_sp1;
    String trsn_yes_sp2;
    String trsn_yes_sp3;
    String trsn_yes_sp4;
    String trsn_yes_sp5;
    String trsn_yes_sp6;
    /**
     * Transaction id sent for a slot when its choice is NO, numbered like the YES ids.
     * rechargeDetailsDisplay also counts a non-empty trsn_no_sp1 and trsn_no_sp2 toward position.
     */
    String trsn_no_sp1;
    String trsn_no_sp2;
    String trsn_no_sp3;
    String trsn_no_sp4;
    String trsn_no_sp5;
    String trsn_no_sp6;

    /**
     * Labels for the four checkboxes, from the split0 to split3 extras. onCreate renames a few
     * known uppercase codes to display labels and shows a checkbox only when its label is
     * non-empty.
     */
    String split0;
    String split1;
    String split2;
    String split3;
    Intent intent;
    ListItems movie;
    /**
     * Set by rechargeDetailsDisplay from which of four transaction ids are non-empty. It carries
     * over between callbacks when the first NO id is empty.
     */
    int position;

    private ArrayList<ListItems> moviesList;
    private ArrayList<ListItems> service_data12435;
    /**
     * Markers chka to chkd and chkka to chkkd are set from poscheck values such as 1no or 4yes.
     * Nothing in this class resets them, so each one stays set once it has been seen.
     */
    String chka;
    String chkb;
    String chkc;
    String chkd;
    String chkka;
    String chkkb;
    String chkkc;
    String chkkd;
    /**
     * Latest poscheck value from the adapter callback; ottValidateOtp1 prints it before building
     * the consent list.
     */
    String selchkk;
    public static int pos123;
    public static RecyclerView recyclerviewshapes1;
    /**
     * RMN of the last row added by ottbundlenew or ottBundleConsentnew. It is passed to the new
     * instance as the rmnnew extra, where it becomes rmnnew1.
     */
    String rmnnew;
    public static int selected_item;
    /**
     * Static and shared by every instance. onCreate opens the app's private preference file into
     * it and reads userid, which defaults to an empty string.
     */
    public static SharedPreferences sharedPreferences;
    View view;
    String otp_resp;
    /**
     * OTP_REFRENCE from the last OTP response, sent as otpref together with the typed OTP. It
     * stays null until some response carries that key, and keeps its old value when a later
     * response omits it.
     */
    String otp_ref;
    /**
     * STATUS and REMARKS of the OTP response; STATUS FAIL shows REMARKS as a toast. Like otp_ref,
     * each keeps its previous value when its key is missing.
     */
    String otp_sts;
    String otp_remrks;
    String otp_resp2;
    String otp_resp3;
    String otp_resp4;
    String otp_resp5;
    EditText otpnumber;
    String otp_resp123;
    String editotpval;
    String ottrmnnew;
    /**
     * MOBILE_NO from the OTP response. It appears in the confirmation toast and is sent as
     * mobileno in otpvalidation and as ottActRmn in every consentdata entry.
     */
    String ottrmnmob;
    /**
     * STATUS of the last bundle-details response. SUCCESS starts a new instance with the parsed
     * rows, FAIL shows ottmainresponsefail in the activation alert, and any other value shows
     * nothing.
     */
    String ottmainresponse;
    /**
     * REMARKS of that response, read in its own try. When REMARKS is absent it keeps its previous
     * value, and that value is what a FAIL alert displays.
     */
    String ottmainresponsefail;
    String transid;
    String fdbkPhoneno123;
    String selected_otts;
    String OttConsent_Phone;
    NotificationManager nm;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below searches this layout, so it has to be set first. An id missing
        // from the layout would give null, and the first method call on that view would throw.
        setContentView(R.layout.activity_bundleactivationnew);
        selected_otts="";


        otp_edit_box1 = (EditText) findViewById(R.id.otp_edit_box1);
        otp_edit_box2 = (EditText) findViewById(R.id.otp_edit_box2);
        otp_edit_box3 = (EditText) findViewById(R.id.otp_edit_box3);
        otp_edit_box4 = (EditText) findViewById(R.id.otp_edit_box4);
        final CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
        final CheckBox cb1 = (CheckBox) findViewById(R.id.checkBox1);
        final CheckBox cb2 = (CheckBox) findViewById(R.id.checkBox2);
        final CheckBox cb3 = (CheckBox) findViewById(R.id.checkBox3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        radioGrp4 = (RadioGroup)findViewById(R.id.radioGrp4);
        radioGrp3 = (RadioGroup)findViewById(R.id.radioGrp3);
        radioGrp2 = (RadioGroup)findViewById(R.id.radioGrp2);
        radioGrp1 = (RadioGroup)findViewById(R.id.radioGrp1);
        radioGrp = (RadioGroup)findViewById(R.id.radioGrp);
        phonenumber1=(TextView)findViewById(R.id.phonenumber1);
        oderno=(TextView)findViewById(R.id.oderno);
        oderdate=(TextView)findViewById(R.id.oderdate) ;
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/hindi_font_file.ttf");
        rmn1=(TextView)findViewById(R.id.rmn1) ;
        name1=(TextView)findViewById(R.id.name1) ;
        accnt1=(TextView)findViewById(R.id.accnt1) ;
        button1_submit_dialog=(Button)findViewById(R.id.button1_submit_dialog) ;
        sendotp=(Button)findViewById(R.id.sendotp) ;
        button1_cancel_dialog=(Button)findViewById(R.id.button1_cancel_dialog) ;
        TextView toolnotifs=(TextView) findViewById(R.id.hfhku) ;

        address1=(TextView)findViewById(R.id.address1);
        accnt1=(TextView)findViewById(R.id.accnt1);
        amountpaid1=(EditText)findViewById(R.id.amountpaid1);
        otpval=(LinearLayout) findViewById(R.id.otpval);
        ottimgesid=(LinearLayout) findViewById(R.id.ottimgesid);
        ottactivtnid=(LinearLayout) findViewById(R.id.ottactivtnid);
        otpvalidation123=(EditText) findViewById(R.id.otpvalidation123);
        // Not focusable, so it cannot take typed input. The OTP that submit sends is read from
        // otpnumber.
        otpvalidation123.setFocusable(false);
        fromdate1=(EditText)findViewById(R.id.fromdate1);
        Button btn_feedback = (Button) findViewById(R.id.btn_feedback);
        intwrkng=(RadioButton) findViewById(R.id.intwrkng);
        intwrkng1=(RadioButton) findViewById(R.id.intwrkng1);
        recyclerviewshapes=(RecyclerView)findViewById(R.id.recyclerviewshapes);
        recyclerviewshapes1=(RecyclerView)findViewById(R.id.recyclerviewshapes1);
        install=(RadioButton) findViewById(R.id.install);
        install1=(RadioButton) findViewById(R.id.install1);
        ontinstall=(RadioButton) findViewById(R.id.ontinstall);
        ontinstall1=(RadioButton) findViewById(R.id.ontinstall1);
        paidinstall=(RadioButton) findViewById(R.id.paidinstall);
        paidinstall1=(RadioButton) findViewById(R.id.paidinstall1);
        benifts=(RadioButton) findViewById(R.id.benifts);
        benifts1=(RadioButton) findViewById(R.id.benifts1);
        otpnumber=(EditText)findViewById(R.id.otpnumber)    ;

        // The extras read below come from whoever started this screen. ottbundlenew and
        // ottBundleConsentnew supply fthfdbkPhoneno, rmnnew and the voucherDetailsList bundle but
        // no split labels, so a restarted screen receives null split labels.
        intent = getIntent();
        Bundle args = intent.getExtras();
        fdbkPhoneno=intent.getStringExtra("fthfdbkPhoneno");
        rmnnew1=intent.getStringExtra("rmnnew");
        System.out.println("fdbkPhoneno567y"+fdbkPhoneno);
        rmnnofth=intent.getStringExtra("rmnnobndle");
        System.out.println("rmnnofthr5666"+rmnnofth);
        // getStringExtra gives null when NotificationMessage is absent. The NullPointerException
        // from contentEquals lands in the empty catch, so only a non-empty value calls
        // ottbundlenew. That fetch answers asynchronously while the rest of onCreate still binds
        // the intent's rows.
        try{
            notiPhoneno=intent.getStringExtra("NotificationMessage");
            System.out.println("fsdfgsfs77"+notiPhoneno);
            if(notiPhoneno.contentEquals("")){

            }
            else{
                ottbundlenew(notiPhoneno);
            }

        }
        catch (Exception e){

        }


        // Needs the intent to carry extras, with a voucherDetailsList entry that is an ArrayList
        // of ListItems, as the fetch methods put it. Without extras, args is null and this line
        // throws before the try below.
        subjectList=(ArrayList<ListItems>) args.getSerializable("voucherDetailsList");

        System.out.println("fddd66587"+subjectList);
        // Each pass rebuilds the adapters from the whole subjectList, so the result depends only
        // on which rows exist. The activation adapter and its container appear once any row is
        // seen, and the images pair once any row has ACTIVATED P or Y. A null list or a null
        // ACTIVATED throws into the empty catch, keeping what earlier passes set.
        try {

            for (int i = 0; i < subjectList.size(); i++) {
                ListItems movie = subjectList.get(i);
                transid = movie.getOttbndletransid();
                ottrmnnew = movie.getOttbndlermn();
                ottrmnnew = movie.getOttbndleactvated();
                System.out.println("image_urltyuy" + transid);
                // Example: rows with ACTIVATED N then Y. Pass one builds only the activation
                // adapter, and pass two builds both, so both containers end visible and both lists
                // show the two rows.
                if (movie.getOttbndleactvated().contentEquals("P") || movie.getOttbndleactvated().contentEquals("Y")) {
                    moviesAdapter_ottbndleimages = new MoviesAdapter_ottbndleimages(subjectList, this);
                    ottimgesid.setVisibility(View.VISIBLE);

                }
                moviesAdapter_ottbndleact = new MoviesAdapter_ottbndleact(subjectList, this);
                ottactivtnid.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e){

        }


        recyclerviewshapes.setNestedScrollingEnabled(false);
        recyclerviewshapes.setItemAnimator(new DefaultItemAnimator());
        // With no qualifying row, moviesAdapter_ottbndleimages is still null here, and
        // setAdapter(null) leaves this list empty.
        recyclerviewshapes.setAdapter(moviesAdapter_ottbndleimages);

        recyclerviewshapes1.setNestedScrollingEnabled(false);
        recyclerviewshapes1.setItemAnimator(new DefaultItemAnimator());
        // No layout manager is set anywhere in this class, so this call needs one already attached
        // to recyclerviewshapes1. removeAllViews drops any child views it holds before the
        // activation adapter is attached.
        recyclerviewshapes1.getLayoutManager().removeAllViews();
        recyclerviewshapes1.setAdapter(moviesAdapter_ottbndleact);

        split0=intent.getStringExtra("split0");
        split1=intent.getStringExtra("split1");
        split2=intent.getStringExtra("split2");
        split3=intent.getStringExtra("split3");
        // Swaps known uppercase service codes for display labels and keeps any other value as
        // received. All four checks share this try, so a null split0 throws at once and also skips
        // the renames of split1 to split3.
        try {
            if (split0.contentEquals("HUNGAMA")){
                split0="Hungama Play";
            }
            if (split1.contentEquals("LIONSGATE")){
                split1="Lionsgate Play";
            }
            if (split2.contentEquals("SHEMAROO")){
                split2="ShemarooMe";
            }
            if (split3.contentEquals("YUPP")){
                split3="Yupp Scope + Zee5 + SonyLiv";
            }
        }
        catch (Exception e){

        }

        System.out.println("ftthbbusridr567888"+ftthbbusrid1);
        System.out.println("gdgfdg"+split0);
        System.out.println("gddgdg"+split1);
        System.out.println("dd675"+split2);
        System.out.println("fghgh678"+split3);
        System.out.println("strE566"+fdbkPhoneno);
        System.out.println("rmnnofth56"+rmnnofth);

        phonenumber1.setText(fdbkPhoneno);
        rmn1.setText(rmnnew1);
        cb.setText(split0);
        cb1.setText(split1);
        cb2.setText(split2);
        cb3.setText(split3);
        // Each checkbox gets its own try, so a null label affects only that checkbox. A non-empty
        // label makes it visible, and an empty or null one leaves the visibility the layout gave
        // it.
        try {
            if (split0.contentEquals("")) {
            } else {
                cb.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){

        }
        try {
            if (split1.contentEquals("")) {
            } else {
                cb1.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){

        }
        try {
            if (split2.contentEquals("")) {
            } else {
                cb2.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){

        }
        try {
            if (split3.contentEquals("")) {
            } else {
                cb3.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){

        }


        // Requests an OTP for the intent's landline and RMN. The response stores otp_ref and
        // ottrmnmob and reveals submit, and the consent request then depends on those values.
        sendotp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                getBundleOtpDetails(fdbkPhoneno,rmnnew1);

            }
        });
        // Submit starts two independent requests: the consent post on the shared queue and a
        // bundle-details refresh on its own queue. Neither waits for the other, so the refreshed
        // rows may arrive before or after the consent result.
        button1_submit_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                System.out.println("safssfsf");

                String otpString=otpnumber.getText().toString();
                // An empty field only shows a toast. Any non-empty text is sent as typed, with no
                // length or digit check.
                if(!otpString.contentEquals("")) {
                    // otp_ref may still be null if no OTP response has supplied it. JSONObject.put
                    // with a null value removes the key, so otpref is then left out of the body.
                    ottValidateOtp1(fdbkPhoneno, rmnnew1, otp_ref, otpString);
                    getOttbundlenew(fdbkPhoneno);
                    // Cleared right after queuing, so a second tap with the field still empty hits
                    // the toast branch instead of resending.
                    otpnumber.setText("");
                }
                else{
                    Toast.makeText(getApplicationContext(), "Please Enter Valid  OTP ", Toast.LENGTH_SHORT).show();


                }
            }
        });

        button1_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

            }
        });

        sharedPreferences = getApplicationContext().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid","");
        System.out.println("USERIDCHECK"+userid);
    }

    /**
     * Fetches bundle details for one number behind a loading dialog. STATUS SUCCESS starts a new
     * instance of this activity with the parsed rows, notiPhoneno and the last row's RMN, then
     * finishes this one. STATUS FAIL shows REMARKS in the activation alert, and other values just
     * dismiss the dialog. A body that is not JSON, or that lacks STATUS, is logged by the outer
     * catch. A network error, or no connection, dismisses the dialog and shows a toast.
     */
    private void ottbundlenew(String fdbkPhoneno) {
        System.out.println("xzsdsgdr7" + fdbkPhoneno);
        final AlertDialog alertDialog1;
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alertDialog1 = alert.create();
        alertDialog1.show();
        // Clearing the decor background leaves only the inflated layout visible instead of the
        // dialog's default frame.
        alertDialog1.getWindow().getDecorView().setBackground(null);
        System.out.println("dgdfg7688" + fdbkPhoneno);


        // The number is appended to the path without URL encoding, so it must already be
        // path-safe.
        String ottbndlelrl = "https://portal.telecom.example/myPortalApp/rest/ott/getbundledetails/phoneno/" + fdbkPhoneno;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        final NoInternet n = new NoInternet(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();


        // When the detector reports no connection, no request is built; the else branch closes the
        // dialog and shows a toast.
        if (isInternetPresent) {
            System.out.println("hsdssfs5h" + ottbndlelrl);
            // A new queue is created on each call. It is not the shared queue that onDestroy
            // stops.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            try {
                // POST with no body of its own: the number travels only in the path, though
                // getBodyContentType still declares JSON.
                StringRequest strReq1 = new StringRequest(Request.Method.POST,
                        Urls.route(ottbndlelrl), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("ottbndltest" + response);
                        alertDialog1.dismiss();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            ottmainresponse = jobj.getString("STATUS");
                            // REMARKS is optional and read in its own try. STATUS above is
                            // required, and a missing STATUS sends control to the outer catch
                            // before any rows are parsed.
                            try {
                                ottmainresponsefail = jobj.getString("REMARKS");
                                System.out.println("ottmainresponsefailtyy" + ottmainresponsefail);
                            } catch (Exception e) {

                            }
                            try {
                                // OTTS is read with getString, which returns an array's JSON text,
                                // and is then reparsed into a JSONArray. A missing OTTS lands in
                                // the catch below, which leaves voucherDetailsList as it was, and
                                // the status check still runs.
                                vouchersJSONArray = new JSONArray(jobj.getString("OTTS"));
                                System.out.println("ottjsonaaryy" + vouchersJSONArray);
                                // A new list is created for each response, so rows from an earlier
                                // call are not carried into this result.
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject before_stat = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems movie = new ListItems();

                                    // Each of these nine fields has its own try, so a missing key
                                    // leaves just that field unset on the row.
                                    try {
                                        movie.setOttbndlestats(
                                                before_stat.getString("STATUS"));
                                    } catch (Exception e) {

                                    }
                                    bundlestatus1 = before_stat.getString("STATUS");
                                    System.out.println("fsaffsaf68" + bundlestatus1);
                                    try {
                                        movie.setOttbndlermn(
                                                before_stat.getString("RMN"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleactvated(
                                                before_stat.getString("ACTIVATED"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndletransid(
                                                before_stat.getString("TRANSACTION_ID"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttservice(
                                                before_stat.getString("SERVICE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndlepckgetpe(
                                                before_stat.getString("PACKG_TYPE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndlepcknme(
                                                before_stat.getString("PLAN_NAME"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleactdate(
                                                before_stat.getString("ACTIVATION_DATE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleutl(
                                                before_stat.getString("URL"));
                                    } catch (Exception e) {

                                    }


                                    // STATUS and RMN are read again, unguarded, right before the
                                    // add. A row missing either one is dropped along with every
                                    // later row, yet the status check below still runs. rmnnew
                                    // therefore ends as the RMN of the last row that was added.
                                    bundlestatus1 = before_stat.getString("STATUS");
                                    rmnnew = before_stat.getString("RMN");
                                    System.out.println("fsaffsaf68" + bundlestatus1);
                                    voucherDetailsList.add(movie);

                                    System.out.println("trytyry" + voucherDetailsList);

                                }
                            } catch (Exception e) {

                            }
                            // Example: STATUS SUCCESS with three OTTS rows, the third lacking RMN,
                            // starts the new instance with a two-row list and the second row's
                            // RMN.
                            if (ottmainresponse.contentEquals("SUCCESS")) {
                                final Intent intent = new Intent(BundleActivationNew.this, BundleActivationNew.class);
                                Bundle args = new Bundle();
                                args.putSerializable("voucherDetailsList", voucherDetailsList);
                                // The landline extra is notiPhoneno rather than the fdbkPhoneno
                                // argument. onCreate passes notiPhoneno as that argument, so both
                                // name the same number there.
                                intent.putExtra("fthfdbkPhoneno", notiPhoneno);
                                intent.putExtra("rmnnew", rmnnew);
                                intent.putExtras(args);
                                startActivity(intent);
                                // Finishing removes this instance once its replacement has been
                                // started.
                                finish();
                            } else if (ottmainresponse.contentEquals("FAIL")) {
                                // The FAIL alert's confirm button leaves for
                                // NavigationDrawerMainActivity1, and its cancel button keeps the
                                // user on this screen.
                                alertOttBndleActivation(ottmainresponsefail);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including a timeout after the retries, closes the
                        // dialog and shows a toast.
                        alertDialog1.dismiss();
                        Toast.makeText(getApplicationContext(), "Unable to fetch bundle details, please try again", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }


                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // The first attempt may wait 100000 ms, with Volley's default retry count and
                // backoff multiplier applied on a timeout.
                strReq1.setRetryPolicy(new DefaultRetryPolicy(100000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(strReq1);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        else {
            alertDialog1.dismiss();
            Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same fetch and row parsing as ottbundlenew, but the dialog, inflater, connection check and
     * queue are built on the context field. SUCCESS starts the new instance from that context with
     * Consent_Phone as its landline, without finishing this one. FAIL shows REMARKS in the
     * activation alert. Network errors produce no toast, and when no connection is reported no
     * request is sent.
     */
    private void ottBundleConsentnew(String Consent_Phone) {
        System.out.println("testottconsentapp" + Consent_Phone);
        final AlertDialog alertDialog1;
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(alertLayout);
        alertDialog1 = alert.create();
        alertDialog1.show();
        alertDialog1.getWindow().getDecorView().setBackground(null);
        System.out.println("dgdfg7688" + Consent_Phone);


        String ottbndlelrl = "https://portal.telecom.example/myPortalApp/rest/ott/getbundledetails/phoneno/" + Consent_Phone;
        ConnectionDetector cd = new ConnectionDetector(context);
        final NoInternet n = new NoInternet(context);
        Boolean isInternetPresent = cd.isConnectingToInternet();


        if (isInternetPresent) {
            System.out.println("newwconsent" + ottbndlelrl);
            RequestQueue queue = Volley.newRequestQueue(context);
            try {
                StringRequest strReq1 = new StringRequest(Request.Method.POST,
                        Urls.route(ottbndlelrl), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("ottbndltest" + response);
                        alertDialog1.dismiss();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            ottmainresponse = jobj.getString("STATUS");
                            try {
                                ottmainresponsefail = jobj.getString("REMARKS");
                                System.out.println("ottmainresponsefailtyy" + ottmainresponsefail);
                            } catch (Exception e) {

                            }
                            try {
                                // A missing OTTS is caught below and leaves voucherDetailsList as
                                // an earlier call built it. A SUCCESS status would then pass that
                                // list on.
                                vouchersJSONArray = new JSONArray(jobj.getString("OTTS"));
                                System.out.println("ottjsonaaryy" + vouchersJSONArray);
                                voucherDetailsList = new ArrayList<>();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject before_stat = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems movie = new ListItems();

                                    try {
                                        movie.setOttbndlestats(
                                                before_stat.getString("STATUS"));
                                    } catch (Exception e) {

                                    }
                                    // The unguarded STATUS read here and the RMN read further down
                                    // end parsing at the first row that lacks either key, as in
                                    // ottbundlenew.
                                    bundlestatus1 = before_stat.getString("STATUS");
                                    System.out.println("fsaffsaf68" + bundlestatus1);
                                    try {
                                        movie.setOttbndlermn(
                                                before_stat.getString("RMN"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleactvated(
                                                before_stat.getString("ACTIVATED"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndletransid(
                                                before_stat.getString("TRANSACTION_ID"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttservice(
                                                before_stat.getString("SERVICE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndlepckgetpe(
                                                before_stat.getString("PACKG_TYPE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndlepcknme(
                                                before_stat.getString("PLAN_NAME"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleactdate(
                                                before_stat.getString("ACTIVATION_DATE"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        movie.setOttbndleutl(
                                                before_stat.getString("URL"));
                                    } catch (Exception e) {

                                    }


                                    bundlestatus1 = before_stat.getString("STATUS");
                                    rmnnew = before_stat.getString("RMN");
                                    System.out.println("fsaffsaf68" + bundlestatus1);
                                    voucherDetailsList.add(movie);

                                    System.out.println("trytyry" + voucherDetailsList);

                                }
                            } catch (Exception e) {

                            }
                            if (ottmainresponse.contentEquals("SUCCESS")) {
                                final Intent intent = new Intent(BundleActivationNew.this, BundleActivationNew.class);
                                Bundle args = new Bundle();
                                args.putSerializable("voucherDetailsList", voucherDetailsList);
                                // Here the landline extra is the Consent_Phone argument itself.
                                intent.putExtra("fthfdbkPhoneno", Consent_Phone);
                                intent.putExtra("rmnnew", rmnnew);
                                intent.putExtras(args);
                                context.startActivity(intent);
                            } else if (ottmainresponse.contentEquals("FAIL")) {
                                alertOttBndleActivation(ottmainresponsefail);

                            }

                        } catch (JSONException e) {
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
                        Map<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }


                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                strReq1.setRetryPolicy(new DefaultRetryPolicy(100000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(strReq1);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the same request as ottbundlenew but ignores STATUS and REMARKS. It replaces
     * subjectList with the rows from OTTS, gives them to both adapters, and neither navigates nor
     * shows an alert. Every row
     * field is guarded here, so a row missing a key is still added with that field unset. If OTTS
     * is missing, the JSONException leaves subjectList as it was.
     */
    private void getOttbundlenew(String ottfdbkPhoneno) {
        System.out.println("xzsdsgdr7" + ottfdbkPhoneno);
        final AlertDialog alertDialog1;
        // Same loading dialog as in the other fetches. It closes on a response, on an error, or
        // when no connection is reported, with no toast in any of those cases.
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alertDialog1 = alert.create();
        alertDialog1.show();
        alertDialog1.getWindow().getDecorView().setBackground(null);
        System.out.println("dgdfg7688" + ottfdbkPhoneno);


        // The refresh number is the ottfdbkPhoneno argument, which submit passes as fdbkPhoneno.
        String ottbndlelrl = "https://portal.telecom.example/myPortalApp/rest/ott/getbundledetails/phoneno/" + ottfdbkPhoneno;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        final NoInternet n = new NoInternet(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();


        if (isInternetPresent) {
            System.out.println("hsdssfs5h" + ottbndlelrl);
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            try {
                StringRequest strReq1 = new StringRequest(Request.Method.POST,
                        Urls.route(ottbndlelrl), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("ottbndltest" + response);
                        alertDialog1.dismiss();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            vouchersJSONArray = new JSONArray(jobj.getString("OTTS"));
                            System.out.println("ottjsonaaryy" + vouchersJSONArray);
                            // subjectList now points to a new list, so the adapters created
                            // earlier keep showing the old rows until they are replaced below.
                            subjectList = new ArrayList<>();
                            subjectList.clear();
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject before_stat = (JSONObject) vouchersJSONArray.get(i);
                                ListItems movie = new ListItems();

                                try {
                                    movie.setOttbndlestats(
                                            before_stat.getString("STATUS"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndlermn(
                                            before_stat.getString("RMN"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndleactvated(
                                            before_stat.getString("ACTIVATED"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndletransid(
                                            before_stat.getString("TRANSACTION_ID"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttservice(
                                            before_stat.getString("SERVICE"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndlepckgetpe(
                                            before_stat.getString("PACKG_TYPE"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndlepcknme(
                                            before_stat.getString("PLAN_NAME"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndleactdate(
                                            before_stat.getString("ACTIVATION_DATE"));
                                } catch (Exception e) {

                                }
                                try {
                                    movie.setOttbndleutl(
                                            before_stat.getString("URL"));
                                } catch (Exception e) {

                                }


                                // Unlike the other parsers, no STATUS or RMN is read outside the
                                // guards, and rmnnew and bundlestatus1 are left as they were.
                                subjectList.add(movie);


                            }
                            // Fresh adapters go onto both lists, but the containers keep the
                            // visibility that onCreate set. A container hidden at start stays
                            // hidden even when the refreshed rows would qualify it.
                            moviesAdapter_ottbndleact = new MoviesAdapter_ottbndleact(subjectList, BundleActivationNew.this);
                            recyclerviewshapes1.setAdapter(moviesAdapter_ottbndleact);
                            moviesAdapter_ottbndleimages = new MoviesAdapter_ottbndleimages(subjectList, BundleActivationNew.this);
                            recyclerviewshapes.setAdapter(moviesAdapter_ottbndleimages);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error only closes the dialog, and the lists keep their previous rows.
                        alertDialog1.dismiss();
                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }


                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                strReq1.setRetryPolicy(new DefaultRetryPolicy(100000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(strReq1);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        else {
            alertDialog1.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Stops the shared queue used by the OTP and consent requests, so it dispatches nothing more
     * once the activity is gone. The null check covers a screen where neither request ran. Queues
     * created inside the fetch methods are not stopped here.
     */
    @Override
    protected void onDestroy() {
        if (sharedQueue != null) {
            sharedQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Created lazily by getSharedQueue, and null until the first OTP or consent request.
     */
    private RequestQueue sharedQueue;

    /**
     * Returns one queue per activity instance, built from the application context on first use, so
     * repeated OTP or consent taps reuse it.
     */
    private RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Posts landlineno and mobileno as a JSON body to the OTP-generation endpoint behind a loading
     * dialog. A response stores OTP_REFRENCE, MOBILE_NO, STATUS and REMARKS into fields. It then
     * toasts REMARKS on FAIL, or the mobile number otherwise. An error, or no connection, closes
     * the dialog with a toast. Submit later relies on the otp_ref and ottrmnmob stored here.
     */
    private void getBundleOtpDetails(String fdbkPhoneno, String rmnnew1) {
        final AlertDialog alertDialog1;
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alertDialog1 = alert.create();
        alertDialog1.show();
        alertDialog1.getWindow().getDecorView().setBackground(null);
        System.out.println("ttetrrt" + fdbkPhoneno);
        ConnectionDetector cd = new ConnectionDetector(this);
        final NoInternet n = new NoInternet(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            System.out.println("hh https://portal.telecom.example/myPortalApp/rest/ott/generateotp");
            RequestQueue queue = getSharedQueue();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("landlineno",fdbkPhoneno);
                // A null rmnnew1, from an intent without the rmnnew extra, makes put drop the
                // mobileno key instead of sending null.
                jsonBody.put("mobileno",rmnnew1);
                final String requestBody = jsonBody.toString();
                System.out.println("dfsfdsfs"+requestBody);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/myPortalApp/rest/ott/generateotp"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("getotp" + response);
                        // Submit is shown and the dialog closed before parsing, so both happen
                        // even for a FAIL status or a body that is not JSON.
                        button1_submit_dialog.setVisibility(View.VISIBLE);
                        alertDialog1.dismiss();
                        try {


                            JSONObject objects = new JSONObject(response);
                            System.out.println("ddd54"+objects);
                            // Each key is read in its own try, so a missing key leaves that field
                            // at its value from an earlier response.
                            try{

                                otp_ref= objects.getString("OTP_REFRENCE");
                            }catch (Exception e){

                            }

                            try{


                                ottrmnmob = objects.getString("MOBILE_NO");
                            }catch (Exception e){

                            }


                            try{


                                otp_sts = objects.getString("STATUS");
                            }catch (Exception e){

                            }
                            try{


                                otp_remrks = objects.getString("REMARKS");
                            }catch (Exception e){

                            }
                            // Comparing from the literal tolerates otp_sts being null. Example:
                            // STATUS FAIL with REMARKS x toasts x, while STATUS SUCCESS with
                            // MOBILE_NO m toasts the sent message ending in m.
                            if ("FAIL".equals(otp_sts)){
                                Toast.makeText(getApplicationContext(), otp_remrks, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // If MOBILE_NO has never been returned, string concatenation
                                // prints null in this toast.
                                Toast.makeText(getApplicationContext(), "OTP Sent to Reg Mobie No " + ottrmnmob, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertDialog1.dismiss();
                        Toast.makeText(getApplicationContext(), "Unable to send OTP, please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The body is the JSON text as UTF-8 bytes. requestBody is set above
                            // before the request is built, and UTF-8 is a charset that every Java
                            // platform must support.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else {
            alertDialog1.dismiss();
            Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts otpvalidation and consentdata to the bundle-consent endpoint behind a loading dialog.
     * otpvalidation carries landlineno, mobileno, otpref and otp. consentdata holds one entry for
     * each slot whose stored choice is YES or NO, each with transactionId, custConsent Y or N, and
     * ottActRmn. The response's REMARKS is shown in the activation alert, and submit stays visible
     * only when STATUS is FAIL. The rmnnew1 argument is printed but not sent.
     */
    private void ottValidateOtp1(String fdbkPhoneno, String rmnnew1, String otp_ref, String otpString) {
        System.out.println("rmnnew1tryy"+rmnnew1);
        final AlertDialog alertDialog1;
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.bsnllogo_alertdialog_ottbndle, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alertDialog1 = alert.create();
        alertDialog1.getWindow().getDecorView().setBackground(null);
        alertDialog1.show();
        ConnectionDetector cd = new ConnectionDetector(this);
        final NoInternet n = new NoInternet(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        System.out.println("ssg67https://portal.telecom.example/myPortalApp/rest/ott/bundleconsent");
        if (isInternetPresent) {
            System.out.println("hhsfdsfsf122https://portal.telecom.example/myPortalApp/rest/ott/bundleconsent");
            // Uses the shared queue that onDestroy stops.
            RequestQueue queue = getSharedQueue();
            JSONObject jsonBody = new JSONObject();
            JSONObject jsonBody1 = new JSONObject();
            JSONObject jsonBody2 = new JSONObject();
            try {
                JSONObject jsonBody5 = new JSONObject();
                JSONArray newjson = new JSONArray();
                jsonBody.put("landlineno",fdbkPhoneno);
                // mobileno comes from ottrmnmob, the number in the OTP response, not from the
                // rmnnew1 argument. If no MOBILE_NO has been received yet, put drops the key.
                jsonBody.put("mobileno",ottrmnmob);
                jsonBody.put("otpref",otp_ref);
                jsonBody.put("otp",otpString);
                System.out.println("dsad43547gg"+otp_ref);
                System.out.println("selchkkrtt"+selchkk);
                // Each block rebuilds the consent list from scratch for all options selected so far
                try {
                    // A slot counts only when its choice is exactly YES or NO. A null
                    // rdiochkyes_sp throws here into this block's own catch, so the later blocks
                    // still run.
                    if (rdiochkyes_sp.contentEquals("YES")||rdiochkyes_sp.contentEquals("NO")){
                        System.out.println("fdhf8868");
                        // Counts down from newjson.length(). org.json's JSONArray.remove returns
                        // null for an index outside the array, so the first pass does nothing and
                        // the loop empties the list before it is rebuilt.
                        for (int i=newjson.length();i>=0;i--){
                            newjson.remove(i);
                        }
                        try{
                            // NO sends slot one's NO transaction id with consent N; the YES branch
                            // below sends its YES id with consent Y.
                            if (rdiochkyes_sp.contentEquals("NO")){

                                JSONObject jsonBody14 =new JSONObject();
                                jsonBody14.put("transactionId",trsn_no_sp1);
                                jsonBody14.put("custConsent","N");
                                jsonBody14.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody14);
                            }

                        }catch (Exception e){

                        }
                        try{
                            if (rdiochkyes_sp.contentEquals("YES")){
                                JSONObject jsonBody15 =new JSONObject();

                                jsonBody15.put("transactionId",trsn_yes_sp1);
                                jsonBody15.put("custConsent","Y");
                                jsonBody15.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody15);
                            }
                        }catch (Exception e){

                        }
                        }

                }catch (Exception e){

                }
                try {
                    // Slot two. This check and those for slots three to six sit in one outer try,
                    // so a null rdiochkyes_sp1 here skips every later block, including the slot
                    // six branch.
                    if (rdiochkyes_sp1.contentEquals("YES")||rdiochkyes_sp1.contentEquals("NO")){
                        try{
                            for (int i=newjson.length();i>=0;i--){
                                newjson.remove(i);
                            }

                            // Slot one is re-added first to keep slot order. Its inner tries let a
                            // null slot one choice pass without stopping slot two.
                            try{
                                if (rdiochkyes_sp.contentEquals("NO")){

                                    JSONObject jsonBody14 =new JSONObject();
                                    jsonBody14.put("transactionId",trsn_no_sp1);
                                    jsonBody14.put("custConsent","N");
                                    jsonBody14.put("ottActRmn",ottrmnmob);
                                    newjson.put(jsonBody14);
                                }

                            }catch (Exception e){

                            }
                            try{
                                if (rdiochkyes_sp.contentEquals("YES")){
                                    JSONObject jsonBody15 =new JSONObject();

                                    jsonBody15.put("transactionId",trsn_yes_sp1);
                                    jsonBody15.put("custConsent","Y");
                                    jsonBody15.put("ottActRmn",ottrmnmob);
                                    newjson.put(jsonBody15);
                                }
                            }catch (Exception e){

                            }
                            if (rdiochkyes_sp1.contentEquals("YES")){
                                JSONObject jsonBody16 =new JSONObject();
                                jsonBody16.put("transactionId",trsn_yes_sp2);
                                jsonBody16.put("custConsent","Y");
                                jsonBody16.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody16);

                            }

                            if (rdiochkyes_sp1.contentEquals("NO")) {
                                JSONObject jsonBody18 = new JSONObject();
                                jsonBody18.put("transactionId", trsn_no_sp2);
                                jsonBody18.put("custConsent", "N");
                                jsonBody18.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody18);
                            }
                        }catch (Exception e){

                        }
                    }

                    // Slot three repeats the rebuild for slots one to three. Example: choices YES,
                    // NO, YES give three entries: trsn_yes_sp1 with Y, trsn_no_sp2 with N and
                    // trsn_yes_sp3 with Y.
                    if (rdiochkyes_sp2.contentEquals("YES")||rdiochkyes_sp2.contentEquals("NO")){
                        try {
                            for (int i=newjson.length();i>=0;i--){
                                newjson.remove(i);
                            }
                            if (rdiochkyes_sp.contentEquals("YES")){
                                JSONObject jsonBody21 =new JSONObject();
                                jsonBody21.put("transactionId",trsn_yes_sp1);
                                jsonBody21.put("custConsent","Y");
                                jsonBody21.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody21);
                            }
                            if (rdiochkyes_sp.contentEquals("NO")) {
                                JSONObject jsonBody19 = new JSONObject();
                                jsonBody19.put("transactionId", trsn_no_sp1);
                                jsonBody19.put("custConsent", "N");
                                jsonBody19.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody19);
                            }
                            if (rdiochkyes_sp1.contentEquals("NO")) {
                                JSONObject jsonBody18 = new JSONObject();
                                jsonBody18.put("transactionId", trsn_no_sp2);
                                jsonBody18.put("custConsent", "N");
                                jsonBody18.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody18);
                            }
                            if (rdiochkyes_sp1.contentEquals("YES")){
                                JSONObject jsonBody17 =new JSONObject();
                                jsonBody17.put("transactionId",trsn_yes_sp2);
                                jsonBody17.put("custConsent","Y");
                                jsonBody17.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody17);

                            }
                            if (rdiochkyes_sp2.contentEquals("NO")) {
                                JSONObject jsonBody20 = new JSONObject();
                                jsonBody20.put("transactionId", trsn_no_sp3);
                                jsonBody20.put("custConsent", "N");
                                jsonBody20.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody20);
                            }
                            if (rdiochkyes_sp2.contentEquals("YES")){

                                JSONObject jsonBody22 =new JSONObject();
                                jsonBody22.put("transactionId",trsn_yes_sp3);
                                jsonBody22.put("custConsent","Y");
                                jsonBody22.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody22);
                            }
                        }catch (Exception e){

                        }
                    }


                    // Slot four extends the same rebuild to trsn_yes_sp4 and trsn_no_sp4. Because
                    // each block starts from an empty list, the last block whose slot matched
                    // decides slots one to five. Example: with choices YES, NO, empty, empty,
                    // empty, the list ends as the two entries built by the slot two block.
                    if (rdiochkyes_sp3.contentEquals("YES")||rdiochkyes_sp3.contentEquals("NO")){
                        try {
                            for (int i=newjson.length();i>=0;i--){
                                newjson.remove(i);
                            }
                            if (rdiochkyes_sp.contentEquals("YES")){
                                JSONObject jsonBody25 =new JSONObject();
                                jsonBody25.put("transactionId",trsn_yes_sp1);
                                jsonBody25.put("custConsent","Y");
                                jsonBody25.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody25);
                            }
                            if (rdiochkyes_sp.contentEquals("NO")) {
                                JSONObject jsonBody23 = new JSONObject();
                                jsonBody23.put("transactionId", trsn_no_sp1);
                                jsonBody23.put("custConsent", "N");
                                jsonBody23.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody23);
                            }
                            if (rdiochkyes_sp1.contentEquals("NO")) {
                                JSONObject jsonBody18 = new JSONObject();
                                jsonBody18.put("transactionId", trsn_no_sp2);
                                jsonBody18.put("custConsent", "N");
                                jsonBody18.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody18);
                            }
                            if (rdiochkyes_sp1.contentEquals("YES")){
                                JSONObject jsonBody17 =new JSONObject();
                                jsonBody17.put("transactionId",trsn_yes_sp2);
                                jsonBody17.put("custConsent","Y");
                                jsonBody17.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody17);

                            }

                            if (rdiochkyes_sp2.contentEquals("NO")) {
                                JSONObject jsonBody20 = new JSONObject();
                                jsonBody20.put("transactionId", trsn_no_sp3);
                                jsonBody20.put("custConsent", "N");
                                jsonBody20.put("ottActRmn", ottrmnmob);
                                newjson.put(jsonBody20);
                            }

                            if (rdiochkyes_sp2.contentEquals("YES")){

                                JSONObject jsonBody22 =new JSONObject();
                                jsonBody22.put("transactionId",trsn_yes_sp3);
                                jsonBody22.put("custConsent","Y");
                                jsonBody22.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody22);
                            }


                            if (rdiochkyes_sp3.contentEquals("NO")){

                                JSONObject jsonBody24 =new JSONObject();
                                jsonBody24.put("transactionId",trsn_no_sp4);
                                jsonBody24.put("custConsent","N");
                                jsonBody24.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody24);

                            }
                            if (rdiochkyes_sp3.contentEquals("YES")){

                                JSONObject jsonBody26 =new JSONObject();
                                jsonBody26.put("transactionId",trsn_yes_sp4);
                                jsonBody26.put("custConsent","Y");
                                jsonBody26.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody26);

                            }
                        }catch (Exception e){

                        }
                    }

                        // Slot five block, with no inner try. A null among the six choices here
                        // sends control to the outer catch, and the request goes out with newjson
                        // as built up to that point.
                        if (rdiochkyes_sp4.contentEquals("YES")||rdiochkyes_sp4.contentEquals("NO")){
                    for (int i=newjson.length();i>=0;i--){
                        newjson.remove(i);
                    }

                            if (rdiochkyes_sp.contentEquals("YES")){
                            JSONObject jsonBody29 =new JSONObject();
                            jsonBody29.put("transactionId",trsn_yes_sp1);
                            jsonBody29.put("custConsent","Y");
                            jsonBody29.put("ottActRmn",ottrmnmob);
                            newjson.put(jsonBody29);
                        }
                            if (rdiochkyes_sp.contentEquals("NO")) {
                            JSONObject jsonBody27 = new JSONObject();
                            jsonBody27.put("transactionId", trsn_no_sp1);
                            jsonBody27.put("custConsent", "N");
                            jsonBody27.put("ottActRmn", ottrmnmob);
                            newjson.put(jsonBody27);
                        }
                            if (rdiochkyes_sp1.contentEquals("NO")) {
                            JSONObject jsonBody18 = new JSONObject();
                            jsonBody18.put("transactionId", trsn_no_sp2);
                            jsonBody18.put("custConsent", "N");
                            jsonBody18.put("ottActRmn", ottrmnmob);
                            newjson.put(jsonBody18);
                        }
                            if (rdiochkyes_sp1.contentEquals("YES")){
                            JSONObject jsonBody17 =new JSONObject();
                            jsonBody17.put("transactionId",trsn_yes_sp2);
                            jsonBody17.put("custConsent","Y");
                            jsonBody17.put("ottActRmn",ottrmnmob);
                            newjson.put(jsonBody17);

                        }

                            if (rdiochkyes_sp2.contentEquals("NO")) {
                            JSONObject jsonBody20 = new JSONObject();
                            jsonBody20.put("transactionId", trsn_no_sp3);
                            jsonBody20.put("custConsent", "N");
                            jsonBody20.put("ottActRmn", ottrmnmob);
                            newjson.put(jsonBody20);
                        }

                            if (rdiochkyes_sp2.contentEquals("YES")){

                            JSONObject jsonBody22 =new JSONObject();
                            jsonBody22.put("transactionId",trsn_yes_sp3);
                            jsonBody22.put("custConsent","Y");
                            jsonBody22.put("ottActRmn",ottrmnmob);
                            newjson.put(jsonBody22);
                        }

                    if (rdiochkyes_sp3.contentEquals("NO")){

                        JSONObject jsonBody24 =new JSONObject();
                        jsonBody24.put("transactionId",trsn_no_sp4);
                        jsonBody24.put("custConsent","N");
                        jsonBody24.put("ottActRmn",ottrmnmob);
                        newjson.put(jsonBody24);

                    }

                    if (rdiochkyes_sp3.contentEquals("YES")){

                        JSONObject jsonBody26 =new JSONObject();
                        jsonBody26.put("transactionId",trsn_yes_sp4);
                        jsonBody26.put("custConsent","Y");
                        jsonBody26.put("ottActRmn",ottrmnmob);
                        newjson.put(jsonBody26);

                    }
                            if (rdiochkyes_sp4.contentEquals("NO")){

                                JSONObject jsonBody28 =new JSONObject();
                                jsonBody28.put("transactionId",trsn_no_sp5);
                                jsonBody28.put("custConsent","N");
                                jsonBody28.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody28);

                            }
                            if (rdiochkyes_sp4.contentEquals("YES")){
                                JSONObject jsonBody30 =new JSONObject();
                                jsonBody30.put("transactionId",trsn_yes_sp5);
                                jsonBody30.put("custConsent","Y");
                                jsonBody30.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody30);

                            }
                            // Slot six (rdiochkyes_sp5 with trsn_yes_sp6 or trsn_no_sp6) is added
                            // here when the slot five choice is YES or NO, and otherwise after
                            // this block.
                            if (rdiochkyes_sp5.contentEquals("NO")){

                                JSONObject jsonBody32 =new JSONObject();
                                jsonBody32.put("transactionId",trsn_no_sp6);
                                jsonBody32.put("custConsent","N");
                                jsonBody32.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody32);

                            }
                            if (rdiochkyes_sp5.contentEquals("YES")){

                                JSONObject jsonBody34 =new JSONObject();
                                jsonBody34.put("transactionId",trsn_yes_sp6);
                                jsonBody34.put("custConsent","Y");
                                jsonBody34.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody34);

                            }

                        }
                        else {
                            // Example: choices YES, empty, empty, empty, empty, NO. Only the slot
                            // one block matched, so newjson holds trsn_yes_sp1 with Y, and this
                            // branch appends trsn_no_sp6 with N.
                            if (rdiochkyes_sp5.contentEquals("NO")){

                                JSONObject jsonBody36 =new JSONObject();
                                jsonBody36.put("transactionId",trsn_no_sp6);
                                jsonBody36.put("custConsent","N");
                                jsonBody36.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody36);

                            }
                            if (rdiochkyes_sp5.contentEquals("YES")){

                                JSONObject jsonBody38 =new JSONObject();
                                jsonBody38.put("transactionId",trsn_yes_sp6);
                                jsonBody38.put("custConsent","Y");
                                jsonBody38.put("ottActRmn",ottrmnmob);
                                newjson.put(jsonBody38);

                            }
                        }

                }catch (Exception e){

                }
                // consentdata may be an empty array when no slot holds YES or NO, and the request
                // is still sent.
                jsonBody1.put("otpvalidation",jsonBody);
                jsonBody1.put("consentdata",newjson);

                final String requestBody = jsonBody1.toString();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/myPortalApp/rest/ott/bundleconsent"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("checkottvalidateres" + response);


                        try {
                            //converting response to json object
                            JSONObject objects = new JSONObject(response);
                            // The dialog closes only after the body parses as JSON. STATUS and
                            // REMARKS are both required, and a missing one throws after the dialog
                            // has closed, so no alert appears.
                            alertDialog1.dismiss();
                            String otp_resp_pin= objects.getString("STATUS");
                            String otp_resp_remrks = objects.getString("REMARKS");


                            System.out.println("fsfssf455"+otp_resp_pin);
                            // FAIL keeps submit visible for another OTP attempt, and any other
                            // status hides it. Either way REMARKS is shown, and the alert's
                            // confirm button leaves this screen.
                            if(otp_resp_pin.contentEquals("FAIL")){
                                button1_submit_dialog.setVisibility(View.VISIBLE);
                                alertOttBndleActivation(otp_resp_remrks);
                            } else{
                                button1_submit_dialog.setVisibility(View.GONE);
                                alertOttBndleActivation(otp_resp_remrks);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the dialog and shows a toast; submit keeps
                        // its current visibility.
                        alertDialog1.dismiss();
                        Toast.makeText(getApplicationContext(), "Request failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        return headers;
                    }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            alertDialog1.dismiss();
            Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Shows a remarks text in a dialog. Its submit button opens NavigationDrawerMainActivity1 and
     * finishes this activity. Its cancel button only closes the dialog and leaves this screen as
     * it was.
     */
    private void alertOttBndleActivation(String ott_remarks) {
        System.out.println("dgf6577"+ott_remarks);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.forgetpswrd_alertdialog_ottact, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        final AlertDialog alertDialog = alert.create();
        final TextView ottbndlesuxs = (TextView) alertLayout.findViewById(R.id.ottbndlecnsnt);
        Button button_cancel_dialog = (Button) alertLayout.findViewById(R.id.button_cancel_dialog);
        Button button_submit_dialog = (Button) alertLayout.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        ottbndlesuxs.setText(ott_remarks);
        alertDialog.getWindow().getDecorView().setBackground(null);
        button_submit_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The intent is built on the application context, and finish removes this screen
                // after the main screen has been started.
                Intent intent = new Intent(getApplicationContext(), NavigationDrawerMainActivity1.class);
                startActivity(intent);
                finish();

            }
        });
        button_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                alertDialog.dismiss();

            }
        });

    }




    /**
     * Callback from the list adapters carrying the choices for slots one to six, their YES and NO
     * transaction ids, and a poscheck marker. It records the marker, copies every value into the
     * fields that ottValidateOtp1 reads, and recomputes position. The fields are overwritten on
     * each call, so a consent request uses only the values from the latest callback; selchk is not
     * stored.
     */
    @Override
    public void rechargeDetailsDisplay(String trsn_no, String trsn_no1, String trsn_no2, String trsn_no3,
                                       String trsn_no4, String trsn_no5, String rdiochkno, String trsn_yes,
                                       String trsn_yes1, String trsn_yes2, String trsn_yes3, String trsn_yes4,
                                       String trsn_yes5, String rdiochkyes, String poscheck, int selchk,
                                       String rdiochkyes1, String rdiochkyes2, String rdiochkyes3,
                                       String rdiochkyes4, String rdiochkyes5) {

        try{
            selchkk=poscheck;
           // Example: poscheck 2no sets chkb to 2no and leaves the other markers as they were,
           // since nothing here clears them. A null poscheck throws into the catch below and skips
           // only the marker step.
           if (selchkk.contentEquals("1no")){
               chka="1no";
           }
           if (selchkk.contentEquals("2no")){
               chkb="2no";
           } if (selchkk.contentEquals("3no")){
               chkc="3no";
           } if (selchkk.contentEquals("4no")){
               chkd="4no";
           }

            if (selchkk.contentEquals("1yes")){
                chkka="1yes";
            }
            if (selchkk.contentEquals("2yes")){
                chkkb="2yes";
            } if (selchkk.contentEquals("3yes")){
                chkkc="3yes";
            } if (selchkk.contentEquals("4yes")){
                chkkd="4yes";
            }

            if (selchkk.contentEquals("3no")){
                chkc="3no";
            }

        }catch (Exception e){

        }

        System.out.println("cposedtckgg"+selchkk);
        // Slot one arrives as rdiochkyes, trsn_yes and trsn_no. Slots two to six arrive as
        // rdiochkyes1 to rdiochkyes5, with trsn_yes1 to trsn_yes5 and trsn_no1 to trsn_no5. Null
        // values are stored as null and make ottValidateOtp1 skip blocks.
        rdiochkno_sp=rdiochkno;
        rdiochkyes_sp=rdiochkyes;
        rdiochkyes_sp1=rdiochkyes1;
        rdiochkyes_sp2=rdiochkyes2;
        rdiochkyes_sp3=rdiochkyes3;
        rdiochkyes_sp4=rdiochkyes4;
        rdiochkyes_sp5=rdiochkyes5;
        trsn_yes_sp1=trsn_yes;
        trsn_yes_sp2=trsn_yes1;
        trsn_yes_sp3=trsn_yes2;
        trsn_yes_sp4=trsn_yes3;
        trsn_yes_sp5=trsn_yes4;
        trsn_yes_sp6=trsn_yes5;
        trsn_no_sp1=trsn_no;
        trsn_no_sp2=trsn_no1;
        trsn_no_sp3=trsn_no2;
        trsn_no_sp4=trsn_no3;
        trsn_no_sp5=trsn_no4;
        trsn_no_sp6=trsn_no5;

        System.out.println("d344"+trsn_no_sp1);
        System.out.println("c345"+trsn_no_sp2);
        System.out.println("a123"+trsn_no_sp3);
        System.out.println("b123"+trsn_no_sp4);

        rdiochkyes_sp=rdiochkyes;
        // position becomes 1 only when trsn_no_sp1 is non-empty, and otherwise keeps its earlier
        // value. It then rises by one for each of trsn_no_sp2, trsn_yes_sp3 and trsn_yes_sp4 that
        // is non-empty. Example: a, empty, c, empty gives 2. These four ids must be non-null, as
        // this step has no try.
        if (!trsn_no_sp1.contentEquals("")) {
            System.out.println("sel1" + trsn_no);
            position = 1;
        }
          if (!trsn_no_sp2.contentEquals("")) {
              System.out.println("sel2" + trsn_no);
              ++position;
          }
          if (!trsn_yes_sp3.contentEquals("")) {
              System.out.println("sel3" + trsn_no);
              ++position;
          }
        if (!trsn_yes_sp4.contentEquals("")) {
            System.out.println("sel3" + trsn_no);
            ++position;
        }


        System.out.println("sobhanmainpage437"+trsn_no);

        System.out.println("trsn_no1yi" + trsn_no1);
        System.out.println("trsn_yes1ty"+trsn_yes1);
        System.out.println("rdiochkno456"+rdiochkno);
        System.out.println("rdiochkyesty"+rdiochkyes);
        System.out.println("otprefcheck"+rdiochkyes);



    }


    /**
     * Six-argument overload of the listener callback. Its body is empty, so that callback changes
     * nothing here.
     */
    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo) {

    }

}
