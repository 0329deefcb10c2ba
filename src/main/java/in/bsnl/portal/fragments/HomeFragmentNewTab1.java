/*
 * Drives the account dashboard. On creation it shows a prompt dialog pointing to another app and
 * wires the bottom bars and quick icons to activities, fragments or the host listener. Accounts
 * are synced from a REST call into the local USER_ACCOUNTS table, and getSqlData lists the CDR and
 * WINGS rows in a spinner. Picking an entry sets BSNL_FEED_URI and runs BillFetchTask, whose XML
 * parseBillDetailXML turns into shared fields that fill the bill card and start the
 * payment-history, usage, OTT and deposit lookups. onResume also fetches complaint, consent and
 * offer flags, which drive banners, dialogs and a repeating notification.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.MenuActivity;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.adapter.ViewPagerAdapterNew;
import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.BundleActivationNew;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.FtthActivationNew;
import in.bsnl.portal.bsnlportal.LlSppedOffer;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.NotificationCancelReceiver;
import in.bsnl.portal.bsnlportal.NotificationCancelReceiverCancel;
import in.bsnl.portal.bsnlportal.OttBundleScheme;
import in.bsnl.portal.bsnlportal.PlanChangeNew;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.SelfcareRecharge2;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.bsnlportal.webviewpinacal;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.HomeScreenItem;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.ListAdapteredit;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.MoviesAdapter1;
import in.bsnl.portal.others.MoviesAdapter3;
import in.bsnl.portal.others.MoviesAdapter3c;
import in.bsnl.portal.others.MoviesAdapter4;
import in.bsnl.portal.others.MoviesAdapter5;
import in.bsnl.portal.others.MoviesAdapter6;
import in.bsnl.portal.others.MoviesAdapter7;
import in.bsnl.portal.others.MoviesAdapter_Imi;
import in.bsnl.portal.others.MoviesAdapter_Imi_new;
import in.bsnl.portal.others.MoviesAdapter_Imi_pplr;
import in.bsnl.portal.others.MoviesAdapter_OttBundle;
import in.bsnl.portal.others.MoviesAdapter_ottconsent;
import in.bsnl.portal.others.MoviesAdapter_ottimages;
import in.bsnl.portal.others.MoviesAdapter_ottimages_new;
import in.bsnl.portal.others.MoviesAdapterapps;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.OffersItemMaster;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.rest.Urls;
import in.bsnl.portal.utilitypojo.LoginPojo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements the selection listeners of eight list adapters, so the OTT and consent adapters built
 * below can take this fragment as their listener; its rechargeDetailsDisplay override has an empty
 * body. Much of the state lives in package-private or static fields that network callbacks write
 * and later clicks read, so the order in which replies arrive decides what a button sends.
 */
public class HomeFragmentNewTab1 extends Fragment implements MoviesAdapter1.OnVoucherSelectedListener, MoviesAdapter_Imi.OnVoucherSelectedListener, MoviesAdapter_Imi_new.OnVoucherSelectedListener, MoviesAdapter_Imi_pplr.OnVoucherSelectedListener, MoviesAdapter_ottimages.OnVoucherSelectedListener,
        MoviesAdapter_ottconsent.OnVoucherSelectedListener, MoviesAdapter_OttBundle.OnVoucherSelectedListener, MoviesAdapter_ottimages_new.OnVoucherSelectedListener  {
    private static final String TAG = HomeFragmentNewTab1.class.getSimpleName();
    /**
     * Host activity cast in onAttach. onButtonPressed and onButtonPressed1 check it for null,
     * while the Sweetalert buttons call it directly and so need a host that implements the
     * interface.
     */
    private OnFragmentInteractionListener mListener;
    public static final String MyPREFERENCES = "MyPrefs" ;
    private Context mContext;
    Context context;
    TextView amountdue,chngebbpln1;
    TextView securiydeposit;
    TextView securiydeposit1;
    TextView invdate;
    TextView pystatus;
    TextView payphoneno;
    TextView payrcptno;
    TextView payrcptdate;
    TextView ypptvvstatus;
    TextView mypostpaid1;
    TextView mypostpaid2;
    TextView myprepaid;
    TextView viewaccounts;
    TextView chngebbpln;
    TextView pyamount;
    TextView dueindays;
    TextView duebydate;
    TextView custname;
    TextView custaccntno;
    TextView acctype1;
    /**
     * Static, so the reference is shared by every instance and points at the list from the most
     * recently created view. FetchOttPacks and fetchOttImages both place their adapters in it, and
     * whichever reply arrives last decides what it shows.
     */
    public static RecyclerView recyclerviewshapes;
    public static RecyclerView recyclerviewshapesgsm;
    public static RecyclerView recyclerviewshapes_consent;
    public static RecyclerView recyclerviewshapes1;
    TextView allpay;
    TextView mobileno;
    String mobileno1;
    TextView qukcomplnts, qukprfl,qukactns,qukusge,qukcnma,quikfancy;
    EditText offerotpnumber;
    ImageView quikfancy1, qukcomplnts1, qukprfl1,qukactns1,qukusge1,qukcnma1;
    Button plnchnage1,refferalcode;
    public BottomNavigationView bottomNavigation1;
    public BottomNavigationView bottomNavigation;

    String Compnotification;
    String Compnotification1;
    String Compnotification2;
    String Compnotification3;

    TextView comprslvd;
    LinearLayout linearLayoutllhistry;
    TextView compott; TextView ottbndleact1;

    Button syncaccnts;
    TextView ottnumber,ottphone,tetst56;
    LinearLayout ottbuttons1,ottimges1,ottrecycler1,ottsubsribe;
    TextView ottheadings1;
    ImageView ottimg1,ottimg2;
    ImageView bsnltunes,bsnlwings,bsnlwifi;
    LinearLayout ottmysub1;
    String testp;
    public static PrePaidAdapter ppAdapter;
    public String Compnotification5;
    Button newviewbill;
    Button newbillpay;
    Button lltobbpl;
    TextView text2;
    TextView newhomeadd;
    String secdeposit;
    String circlecode;
    Spinner spinner, spinner1;
    public static AlertDialog.Builder mbuilder;
    String ftthchk;
    /**
     * Latest BillFetchTask started from the spinner; each selection starts a new task and
     * overwrites this reference.
     */
    private AsyncTask<Void, Void, String> task;
    AlertDialog mdialog;
    String STD_CODEIN;
    String STD_CODE123;
    Timer timer;
    public JSONArray ppAccountsJSONArray;
    private int DELAY = 9000;
    String svctype_new;
    String SvcTypec;
    /**
     * Index of the carousel page last reported by the pager's scroll callback; NUM_PAGES below
     * holds the adapter's page count, read once in onViewCreated.
     */
    int currentPage = 0;
    int NUM_PAGES = 0;
    String Offerotp;
    /**
     * Channel id passed both to the notification builder and to the channel created on API 26 and
     * above; the two must match for the notification to land in a channel that exists.
     */
    private static final String CHANNEL_ID = "My Channel";
    /**
     * Fixed id for notify(), so each new consent notification replaces the one already shown
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 100;
    String circleId;
    TabLayout indicator;
    LinearLayout manageottlayout1;
    Button bookll,manageott,webpince;
    String Notification;
    String voucherTypeUrl9;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    String selected_val;
    public ImageView img1; public ImageView img2;
    public ImageView img3; public ImageView img4;
    public ImageView img5;
    String svc_type;
    protected String svctype;
    protected String bill_status;
    protected String invdate1;
    /**
     * Backing list for the account spinner: one map per CDR or WINGS row, with keys phoneno (STD
     * code plus number) and name (service type). The selection listener indexes it by spinner
     * position, so it must be rebuilt together with the adapter, as getSqlData does.
     */
    List<Map<String,Object>> rData = new ArrayList<>();
    List<Map<String,Object>> rData1 = new ArrayList<>();
    ArrayList<String> cList = new ArrayList<>();

    ArrayList<ListItems> voucherDetailsList;
    ArrayList<ListItems> voucherDetailsListc;
    ArrayList<ListItems> voucherDetailsListpplr;
    ArrayList<ListItems> voucherDetailsListgsmplns;
    ArrayList<ListItems> serviceDetailsGSMList;
    ArrayList<OffersItemMaster> voucherDetailsListimi;
    ArrayList<ListItems> serviceDetailsCDRList;
    protected ArrayList<HashMap<String, Object>> items;
    ListAdapteredit voucherListAdapter;
    /**
     * Static handle to the local accounts database. onCreateView and FetchInvoicesOfVertical
     * assign it, and the sync closes it after writing, while getSqlData opens its own local
     * handle.
     */
    public static SQLiteDatabase db;
    /**
     * Static handle to the main preference file, fetched again at the start of many methods before
     * they read userid, mobileno or emailid.
     */
    public static SharedPreferences sharedPreferences;
    ListItems listItems;
    ArrayList<Map<String,Object>> lables;
    ArrayList<String>myList;
    ArrayList<String>lables1;
    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    private MoviesAdapter7 mAdapter7;
    private MoviesAdapter4 mAdapter8;
    private List<HomeScreenItem> options;
    private MoviesAdapterapps mAdapterapps;
    GridView gridView;RelativeLayout gridViewLayout_ll;
    ScrollView gridViewLayout_ll21;
    String status_msg;
    public static MoviesAdapter3 mAdapter;
    public static MoviesAdapter3c mAdapter3c;
    public MoviesAdapter_Imi moviesAdapter_imi;
    public static RecyclerView recyclerView;
    public static RecyclerView recyclerView_pp;
    TextView prenumber;
    TextView preplanname;
    TextView prebalance;
    TextView preexpiry;
    TextView prelastrechrge;
    TextView prepayphoneno;
    public MoviesAdapter1 mAdapter1;
    TextView pregp1;
    TextView pregp2;
    /**
     * Static and set by init, so the listener from the latest init call is the one every instance
     * sees.
     */
    static FirstPageFragmentListener firstPageListener;
    LinearLayout sliderDotspanel;
    ListView mCircleList;

    protected ProgressDialog dlgLoad;
    protected String mErrorMessageTemplate;
    protected String cust_name;
    protected String phone_no;
    protected String acc_no;
    protected String bill_no;
    protected String amt_due;
    protected String due_date;
    protected String due_days;
    protected String contactno;
    protected String emailid;
    String emailid1;
    protected String svcType;
    protected String std;
    String offerotpsent;
    protected String remark_msg;
    protected String account = "";
    ArrayList<ListItems> accountList;
    protected String llNumber;
    protected String prepiadno;
    protected String phone123 = "";
    protected String phone;
    HomeScreenAdapter mAdapterHome;
    ArrayList<ListItems> ppDetailsList;
    public MoviesAdapter_Imi_new moviesAdapter_imi_new;
    public MoviesAdapter_Imi_pplr moviesAdapter_imi_pplr;
    public MoviesAdapter_ottimages moviesAdapter_ottimages;
    public MoviesAdapter_ottimages_new moviesAdapter_ottimages_new;
    public MoviesAdapter_ottconsent moviesAdapter_ottconsent;
    ViewPagerAdapterNew viewPagerAdapter;
    LoginPojo loginPojo;
    String bundlestatus;
    private String ottbndlestats = null;
    String bundlestatus1;
    String circleCode;
    String preZoneCode;
    String selectedZoneCode;
    String zoneCode;
    String userName;
    TextView userName_txt;
    String userid,userid1;
    protected String gsmpostcirclecode;
    protected String  ssaCode;
    protected String securty_zonecode;
    String rmnnew;
    String rfrlname1;
    String rfrlmobileno1="";

    RelativeLayout lock_RL;
    ImageView lock_Img;
    LinearLayout rlOfferCircle1;
    RelativeLayout profile_RL;
    RelativeLayout profileMainLayout_RL;
    RelativeLayout relative;
    /**
     * Cursor over the account rows, opened and closed within each getSqlData call.
     */
    Cursor  c1=null;
    int sqlcount;
    int sync_initiated_pre = 0;
    int sync_initiated_post = 0;
    boolean fetch_status_postpaid = false;
    boolean fetch_status_prepaid = false;
    /**
     * Bill-summary address chosen by the spinner listener. BillFetchTask reads this field on its
     * worker thread, so it has to be assigned before execute() is called, as the listener does.
     */
    protected String BSNL_FEED_URI;
    String acc_type;
    SharedPreferences preferences;
    NotificationCompat.Builder builder;
    Document doc;
    Intent intent;
    OnVoucherSelectedListener listener;
    private ImageView[] dots;
    private int dotscount;
    private int selectedVoucherIndex;
    private String topupOrRecharge;
    int totalCount;
    Button viewall;
    Button viewall1;
    LinearLayout lin_hordiv_heading_otherappserv;
    LinearLayout lin_hordiv_heading_postserv;
    LinearLayout lin_hordiv_heading_preserv;
    LinearLayout gsmpost;
    TextView gsmpostUsage;
    String dataUsage;
    String docketno;
    String newsvctype;
    String newsvctype1;
    String addon;
    String addonaha;
    String addonahaelgblity;
    String addonahastatsu;
    String addoneligibility;
    String addonstatus;
    String hungama;
    String hungamaeligibility;
    String hungamastatus;
    String loingates;
    String loingateseligibility;
    String loingatesstatus;
    String sheemaroo;
    String shemarooelgiblity;
    String yupbundle;
    String yupbundlestatus;
    String yupbundleeligibilty;
    String ftthactivationaacnt;
    String ftthactivationaddress;
    String ftthactivationbbusrid;
    String ftthactivationname;
    String ftthactivationorderdate;
    String ftthactivationorderno;
    String ftthactivationphoneno;
    String ftthactivationrmn;
    String ftthactivationstatus;
    String ottmainresponse;
    String ottmainresponsefail;
    String OttConsent;
    String OttConsent_Flag;
    String OfferName;
    String offerRmn;
    String OfferExpire = "X";
    String phonenew123 = "";
    String svcnew = "";
    String ottfdbkPhoneno = "";
    /**
     * Read in onResume from the second preference file. Empty means no successful sync has been
     * recorded and triggers FetchInvoicesOfVertical; the sync writes Y as soon as the server
     * reports success.
     */
    String accntssync = "";
    public List<OffersItemMaster> movieList = new ArrayList<>();
    ArrayList<ListItems> txnHistoryList = new ArrayList<>();

    /**
     * Builds a fragment and stores the listener in the static field, so it is shared across
     * instances and replaced by each later init call; no arguments bundle is set on the new
     * fragment.
     */
    public static HomeFragmentNewTab1 init(FirstPageFragmentListener firstPageListener1) {
        HomeFragmentNewTab1 truitonFragment = new HomeFragmentNewTab1();
        firstPageListener = firstPageListener1;
        return truitonFragment;
    }

    /**
     * Image addresses handed to ViewPagerAdapterNew in onViewCreated; their count becomes
     * NUM_PAGES.
     */
    private String urls[] = {
            "https://demonuts.com/Demonuts/SampleImages/W-03.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-08.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-10.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-13.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-17.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-21.JPG"
    };
    ViewPager viewPager;
    private TabLayout tabLayout;
    static final String MENUS[] = new String[]{"Cinema Plus", "Update Reg Mobile No","Complaints","Bill Pay","Recharge","Book New Connection","Track Fiber","Usage","Accounts","History","Special Offers","Fancy Numbers","Pre-paid Info","FAQ"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Inflates the dashboard, opens the preference file and accounts database, shows the prompt
     * dialog, then binds every view field and click handler. The views bound here are what the
     * network callbacks later write into, so this must run before onResume starts any fetch. The
     * bill data itself is loaded in onResume through getSqlData, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container
        // itself.
        View view =  inflater.inflate(R.layout.fragment_homescreennewtab1, container,false);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // Opens the database, creating the file if it is missing; the queries in this class expect
        // a USER_ACCOUNTS table in it.
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        mCircleList = (ListView)view.findViewById(R.id.listViewCircles);
        userid = sharedPreferences.getString("userid", "");
        sharedPreferences.getString("mobileno", "");
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        // Builds the prompt dialog that appears every time the view is created, and again from the
        // view-bill and pay buttons below. Its image is loaded by Glide after show(), so the
        // dialog may appear briefly without it.
        View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_appcloser, null);
        ImageView alerticon = (ImageView)mView.findViewById(R.id.llofferimg);
        ImageView raisecamp5= (ImageView)mView.findViewById(R.id.imgcancel);
        Button offerotp = (Button) mView.findViewById(R.id.offerotp);
        Button offersbmt = (Button) mView.findViewById(R.id.offersbmt);
        TextView expirealert = (TextView) mView.findViewById(R.id.expirealerttext);
        TextView phone1 = (TextView) mView.findViewById(R.id.OfferExpirePhno1);

        SpannableString content = new SpannableString("Dear Customer, \nWe're merging MyBSNLApp features into the BSNL Selfcare app for a smoother experience. Download the BSNL Selfcare app now to access all your services in one place!");
        phone1.setText(content);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        Glide.with(getActivity())
                .load(R.drawable.selfcare123)
                .into(alerticon);
        raisecamp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        offersbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when that package is not installed or not
                // visible to this app, so the else branch opens its store page through ACTION_VIEW
                // instead.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                if (launchIntent != null) {
                    // The launched app is started in its own task rather than on top of this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(goToMarket);
                }
            }
        });
        try {
            // The Notification value read here is checked later in FetchInvoicesOfComplaints: only
            // the value N starts the repeating consent notification, so the empty default leaves
            // it off. If this read fails, the field stays null and that later check throws inside
            // its own catch.
            SharedPreferences referPref = getActivity().getSharedPreferences("MySharedPref", Context.MODE_APPEND);
            Notification = referPref.getString("Notification", "");
            System.out.println("prefrncetest_Notification"+Notification);
        } catch (Exception e) {
        }
        bottomNavigation1 = (BottomNavigationView)view.findViewById(R.id.navigationView);
        final MeowBottomNavigation bottomNavigation = (MeowBottomNavigation)view.findViewById(R.id.bottomNavigation);
        // Model ids 1 to 4 are the values the click listener below tests; changing an id here
        // means changing its branch there.
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.bill_pay_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.recharge_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.complaint_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.add_account));

        // Dispatches by model id: 1 opens bill pay, 2 opens recharge, 3 opens FtthActivationNew
        // and 4 forwards the tag BookFtthFragment to the host. The ids are distinct, so at most
        // one branch runs per click.
        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model item) {
                if (item.getId() == 1) {
                    Intent intent = new Intent(getActivity(), BillPayActivity.class);
                    startActivity(intent);
                }
                if (item.getId() == 2) {
                    // The static Preffered_Fragment value is set before startActivity, so it is
                    // already in place when the recharge activity starts.
                    RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
                if (item.getId() == 3) {
                    Intent intent = new Intent(getActivity(), FtthActivationNew.class);
                    startActivity(intent);
                }
                if (item.getId() == 4) {
                    onButtonPressed("BookFtthFragment");
                }

            }
        });

        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model item) {
            }
        });

        // Second bar, driven by menu item ids; returning true marks the tapped item as selected.
        // Two items forward a tag to the host through onButtonPressed instead of starting an
        // activity.
        bottomNavigation1.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch(item.getItemId()){
                    case R.id.navigation_addaccount:
                    {
                        Intent intent = new Intent(getActivity(), BillPayActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.navigation_fancy:
                    {
                        RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.navigation_history:
                        // Routed through the host listener, like model id 4 of the other bar;
                        // nothing happens if the host did not implement the interface.
                        onButtonPressed("BookFtthFragment");
                        break;
                    case R.id.navigation_history1:
                    {
                        Intent intent = new Intent(getActivity(), ComplaintsActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.navigation_history2:
                        onButtonPressed("TrackFtthFragment");
                        break;
                }
                return true;
            }
        });
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // userid holds the stored email only briefly. It is reassigned from the userid key a few
        // statements below, and that later value is what offerSubmit and notificationDialog send.
        userid = sharedPreferences.getString("emailid", "");
        userid1 = sharedPreferences.getString("userid", "");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        viewaccounts = (TextView) view.findViewById(R.id.viewaccounts);
        chngebbpln = (TextView) view.findViewById(R.id.chngebbpln);
        chngebbpln1 = (TextView) view.findViewById(R.id.chngebbpln1);
        gsmpost = (LinearLayout) view.findViewById(R.id.gsmpost);
        ottsubsribe = (LinearLayout) view.findViewById(R.id.ottsubsribe);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        newhomeadd = (TextView)view.findViewById(R.id.newhomeadd);
        comprslvd = (TextView)view.findViewById(R.id.comprslvd);
        compott = (TextView)view.findViewById(R.id.compott);
        ottbndleact1 = (TextView)view.findViewById(R.id.ottbndleact);
        syncaccnts = (Button)view.findViewById(R.id.syncaccnts);
        refferalcode = (Button)view.findViewById(R.id.refferalcode);
        webpince = (Button)view.findViewById(R.id.webpince);
        ottimges1 = (LinearLayout)view.findViewById(R.id.ottimges);
        ottbuttons1 = (LinearLayout)view.findViewById(R.id.ottbuttons);
        ottrecycler1 = (LinearLayout)view.findViewById(R.id.ottrecycler);
        ottheadings1 = (TextView)view.findViewById(R.id.ottheadings);
        // recyclerviewshapes and recyclerviewshapes_consent are static, and they are filled later
        // by the OTT and consent callbacks.
        recyclerviewshapes = (RecyclerView)view.findViewById(R.id.recyclerviewshapes);
        recyclerviewshapes_consent = (RecyclerView)view.findViewById(R.id.recyclerviewshapes_consent);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        ypptvvstatus = (TextView) view.findViewById(R.id.ypptvvstatus);
        ottnumber = (TextView) view.findViewById(R.id.ottnumber);
        ottphone= (TextView) view.findViewById(R.id.ottphone);
        amountdue = (TextView) view.findViewById(R.id.amountdue);
        securiydeposit = (TextView) view.findViewById(R.id.securiydeposit);
        securiydeposit1 = (TextView) view.findViewById(R.id.securiydeposit1);
        dueindays = (TextView) view.findViewById(R.id.dueindays);
        custname = (TextView) view.findViewById(R.id.custname);
        text2 = (TextView) view.findViewById(androidx.media.R.id.text2);
        custaccntno = (TextView) view.findViewById(R.id.custaccntno);
        invdate = (TextView) view.findViewById(R.id.invdate);
        acctype1 = (TextView) view.findViewById(R.id.acctype1);
        duebydate = (TextView) view.findViewById(R.id.duebydate);
        pyamount = (TextView) view.findViewById(R.id.pyamount);
        pystatus = (TextView) view.findViewById(R.id.pystatus);
        payphoneno = (TextView) view.findViewById(R.id.payphoneno);
        allpay = (TextView) view.findViewById(R.id.allpay);
        payrcptno = (TextView) view.findViewById(R.id.payrcptno);
        gsmpostUsage= (TextView) view.findViewById(R.id.gsmpostUsage);
        payrcptdate = (TextView) view.findViewById(R.id.payrcptdate);
        quikfancy1 = (ImageView) view.findViewById(R.id.quikfancy1);
        qukcomplnts1 = (ImageView) view.findViewById(R.id.qukcomplnts1);
        qukprfl1 = (ImageView) view.findViewById(R.id.qukprfl1);
        qukactns1 = (ImageView) view.findViewById(R.id.qukactns1);
        qukusge1 = (ImageView) view.findViewById(R.id.qukusge1);
        qukcnma1 = (ImageView) view.findViewById(R.id.qukcnma1);
        linearLayoutllhistry = (LinearLayout) view.findViewById(R.id.llhistrory);
        ottmysub1 = (LinearLayout) view.findViewById(R.id.ottmysub);
        bookll = (Button) view.findViewById(R.id.bookll);
        manageott = (Button) view.findViewById(R.id.manageott);
        bsnltunes = (ImageView) view.findViewById(R.id.bsnltunes);
        bsnlwifi = (ImageView) view.findViewById(R.id.bsnlwifi);
        bsnlwings = (ImageView) view.findViewById(R.id.bsnlwings);
        userid = sharedPreferences.getString("userid", "");
        System.out.println("sgggg"+userid);
        // Runs the full account sync again; when the reply parses, it also rebuilds the spinner
        // through getSqlData.
        syncaccnts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FetchInvoicesOfVertical();
            }
        });

        // Starts the shared web-view activity with the svc_type tag ottmange and an address extra;
        // the tags passed by the other icons below work the same way.
        manageott.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "ottmange");
                intent.putExtra("image_url", "https://cinemaplus.provider.example/liveyuppott/");
                getActivity().startActivity(intent);

            }
        });
        webpince.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webviewpinacal.class);
                startActivity(intent);
            }
        });

        bookll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "fourgplus");
                intent.putExtra("image_url", "https://selfcare.provider.example/tungsten/UI/facelets/udaanRegistrationCustomerBeforeLogin.xhtml");
                getActivity().startActivity(intent);

            }
        });
        quikfancy1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceRequestActivity.class);
                startActivity(intent);
            }
        });
        qukcomplnts1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComplaintsActivity.class);
                startActivity(intent);
            }
        });
        ottbndleact1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OttBundleScheme.class);
                startActivity(intent);
            }
        });
        // Swaps the profile fragment into content_frame with a slide animation;
        // addToBackStack(null) lets Back return to this dashboard.
        qukprfl1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileDisplayFragment viewfragment = new  ProfileDisplayFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, viewfragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        qukactns1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountsActivity.class);
                startActivity(intent);
            }
        });
        qukusge1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UsageActivity.class);
                startActivity(intent);
            }
        });
        qukcnma1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("gfgfgggg");
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "billFetchcp");
                startActivity(intent);
            }
        });
        bsnltunes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "bsnltunesapp");
                startActivity(intent);
            }
        });
        bsnlwings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "bsnlwingsapp");
                startActivity(intent);
            }
        });
        bsnlwifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "bsnlwifiapp");
                startActivity(intent);
            }
        });
        qukcnma1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("gfgfgggg");
                Intent intent = new Intent(getActivity(), webview.class);
                intent.putExtra("svc_type", "billFetchcp");
                startActivity(intent);
            }
        });
        newviewbill = (Button)view.findViewById(R.id.newviewbill);
        newbillpay = (Button)view.findViewById(R.id.newbillpay);
        plnchnage1 = (Button)view.findViewById(R.id.plnchnage1);
        lltobbpl = (Button)view.findViewById(R.id.lltobbpl);
        VideoView videoview=view.findViewById(R.id.surface_view);
        // Opens the account-add fragment in content_frame, in the same way as the profile icon.
        newhomeadd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccountAddFragment_NewDash viewfragment = new  AccountAddFragment_NewDash ();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, viewfragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Shows the same prompt dialog as onCreateView rather than starting a payment flow.
        newbillpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
                View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_appcloser, null);
                ImageView alerticon = (ImageView)mView.findViewById(R.id.llofferimg);
                ImageView raisecamp5= (ImageView)mView.findViewById(R.id.imgcancel);
                Button offerotp = (Button) mView.findViewById(R.id.offerotp);
                Button offersbmt = (Button) mView.findViewById(R.id.offersbmt);
                TextView expirealert = (TextView) mView.findViewById(R.id.expirealerttext);
                TextView phone1 = (TextView) mView.findViewById(R.id.OfferExpirePhno1);

                SpannableString content = new SpannableString("Dear Customer, \nWe're merging MyBSNLApp features into the BSNL Selfcare app for a smoother experience. Download the BSNL Selfcare app now to access all your services in one place!");
                phone1.setText(content);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
                alertDialogBuilderUserInput.setView(mView);
                final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.show();
                Glide.with(getActivity())
                        .load(R.drawable.selfcare123)
                        .into(alerticon);
                raisecamp5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                offersbmt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }
                    }
                });
            }
        });
        refferalcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("phone_notyyu"+phone_no);
            }
        });
        // Also reuses the prompt dialog, so viewing a bill from this button leads to the other app
        // or its store page.
        newviewbill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
                View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_appcloser, null);
                ImageView alerticon = (ImageView)mView.findViewById(R.id.llofferimg);
                ImageView raisecamp5= (ImageView)mView.findViewById(R.id.imgcancel);
                Button offerotp = (Button) mView.findViewById(R.id.offerotp);
                Button offersbmt = (Button) mView.findViewById(R.id.offersbmt);
                TextView expirealert = (TextView) mView.findViewById(R.id.expirealerttext);
                TextView phone1 = (TextView) mView.findViewById(R.id.OfferExpirePhno1);

                SpannableString content = new SpannableString("Dear Customer, \nWe're merging MyBSNLApp features into the BSNL Selfcare app for a smoother experience. Download the BSNL Selfcare app now to access all your services in one place!");
                phone1.setText(content);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
                alertDialogBuilderUserInput.setView(mView);
                final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.show();
                Glide.with(getActivity())
                        .load(R.drawable.selfcare123)
                        .into(alerticon);
                raisecamp5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                offersbmt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        } else {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }
                    }
                });
            }
        });
        // Opens BroadBandFragmentcmplnt with the current phone_no under key1; lltobbpl opens the
        // same fragment with the number under key, and that key is the only difference between the
        // two buttons. phone_no is filled by parseBillDetailXML, so before a bill has loaded the
        // bundle carries null.
        plnchnage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("gtrtte"+phone_no);
                Bundle bundle = new Bundle();
                bundle.putString("key1", phone_no);
                BroadBandFragmentcmplnt viewfragment = new  BroadBandFragmentcmplnt();
                viewfragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, viewfragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        lltobbpl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("gtrtte"+phone_no);
                Bundle bundle = new Bundle();
                bundle.putString("key", phone_no);
                BroadBandFragmentcmplnt viewfragment = new  BroadBandFragmentcmplnt();
                viewfragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, viewfragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Forwards the tag HomeFragment_Change to the host, which decides what to show.
        viewaccounts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tag2 = "HomeFragment_Change";
                onButtonPressed1(tag2);
            }
        });
        // Opens the history chooser for the number of the bill currently shown; phone_no is null
        // until a bill has been parsed.
        allpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Sweetalert(phone_no);
            }
        });
        return view;
    }

    private void RefferalForm(final String phone_no)  {
        System.out.println("test djf"+phone_no);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_refferalcode, null);
        android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        TextView rfrlphno = (TextView) mView.findViewById(R.id.rfrlphoneno);


        ImageView raisecamp5= (ImageView)mView.findViewById(R.id.imgcancelnew);
        EditText rfrlname = (EditText)mView.findViewById(R.id.rfrlname);
        EditText rfrlmobileno = (EditText)mView.findViewById(R.id.rfrlmobileno);
        Button offersbmt = (Button) mView.findViewById(R.id.offersbmt);

        rfrlphno.setText("0"+phone_no);

        offersbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rfrlname1 = rfrlname.getText().toString();
                rfrlmobileno1 = rfrlmobileno.getText().toString();
                LayoutInflater layoutInflaterAndroid1 = LayoutInflater.from(getActivity());
                View mView1 = layoutInflaterAndroid1.inflate(R.layout.refferalcode_share, null);
                android.app.AlertDialog.Builder alertDialogBuilderUserInput1 = new android.app.AlertDialog.Builder(getActivity());
                alertDialogBuilderUserInput1.setView(mView1);
                final android.app.AlertDialog alertDialog1 = alertDialogBuilderUserInput1.create();
                alertDialog1.show();
                alertDialog1.getWindow().getDecorView().setBackground(null);
                TextView rfrlphno1 = (TextView) mView1.findViewById(R.id.sharereferalcode);

                EditText rfrlcode = (EditText)mView1.findViewById(R.id.rfrlcode);


                Button offersbmt = (Button) mView1.findViewById(R.id.button_submit_dialog);
                rfrlcode.setText("AZDRSDRT567");
                System.out.println("SADASAAF"+userid1);
                offersbmt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent sendIntent = new Intent("android.intent.action.MAIN");
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            String text = "AZDRSDRT567";
                            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                            sendIntent.putExtra("jid", "AZDRSDRT567" + "@s.whatsapp.net");

                            sendIntent.setPackage("com.whatsapp");
                            startActivity(sendIntent);
                        } catch (Exception e){
                            Toast.makeText(getActivity(), "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }});
            }});

        raisecamp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows a chooser titled with the number. The confirm button labelled Success asks the host
     * for the payment-history list, and the cancel button labelled Failed asks for the
     * transaction-history list. Both pass svctype_new, the service type of the spinner's current
     * selection, and both assume mListener was set in onAttach.
     */
    private void Sweetalert(String phone_no) {
        System.out.println("Sweetalertert"+phone_no);

        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity()).setTitleText("Payment Transactions History For "+phone_no+".")
                .setConfirmText("Success").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        System.out.println("sdffds6464"+phone_no);
                        System.out.println("6etrett"+svctype_new);
                        mListener.onPayHistoryListFragment_New(phone_no, svctype_new);
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.setCancelButton("Failed", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                System.out.println("phone5677"+phone_no);
                System.out.println("svcType56"+svctype_new);
                mListener.onTxnHistoryListFragment_New(phone_no, svctype_new);
                sDialog.dismissWithAnimation();
            }
        })
        .show();
    }

    /**
     * Syncs the user's accounts. It requests /userid/<id> through RestProcessor.GetHistory behind
     * a logo loading dialog; then, for each returned row, it reconciles the stored CDR rows,
     * inserts the row into USER_ACCOUNTS and finally rebuilds the spinner with getSqlData. Without
     * a connection only the no-internet dialog appears. A JSON error stops the loop where it
     * occurs, so rows already inserted stay and getSqlData is not called.
     */
    public void FetchInvoicesOfVertical() {
        String voucherTypeUrl = "";
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid1 = sharedPreferences.getString("userid", "");

        voucherTypeUrl ="/userid/" + userid1;
        System.out.println("vertical"+voucherTypeUrl);
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
            View mView = layoutInflaterAndroid.inflate(R.layout.bsnllogo_alertdialog, null);
            android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
            alertDialogBuilderUserInput.setView(mView);
            final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);
            restProcessor.GetHistory(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    // Dismissed before the outcome is checked, so a failed call just closes the
                    // loader and leaves the table and spinner as they were.
                    alertDialog.dismiss();
                    if (success) {
                        // The sync flag is recorded before the body is parsed, so even a No Latest
                        // Bill found reply or a JSON error counts as synced, and onResume will not
                        // retry it.
                        SharedPreferences referPref = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor myeditt = referPref.edit();
                        myeditt.putString("accntssync", "Y");
                        myeditt.commit();
                        fetch_status_postpaid = true;
                        System.out.println("useridhistory11hgghjgvgtt755");
                        try {

                            String jsonResultString= result.getString("ROWSET");
                            // A ROWSET text containing No Latest Bill found skips all parsing; the
                            // inner check only logs.
                            if(jsonResultString.contains("No Latest Bill found")){
                                if(jsonResultString.contains("NO DATA FOUND")){

                                    System.out.println("ffdfdfd");
                                }
                            }
                            else {


                                JSONObject jsonTR = new JSONObject(result.getString("ROWSET"));

                                // ROW is read as a JSON array. A ROW that arrives as a single
                                // object makes this throw, and the catch below then skips
                                // getSqlData.
                                vouchersJSONArray = new JSONArray(jsonTR.getString("ROW"));
                                System.out.println("useridhistoryrt" + vouchersJSONArray);

                                // Reopens the static handle inside the callback; it is closed
                                // again after the last row is inserted.
                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                    JSONObject jsonTRans = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems rechargeItem = new ListItems();
                                    rechargeItem.setUSER_ACCOUNT_ID(jsonTRans.getString("USER_ACCOUNT_ID"));
                                    rechargeItem.setVoucherName(jsonTRans.getString("PHONE_NO"));
                                    rechargeItem.setDenomValue(jsonTRans.getString("CUSTOMER_NAME"));
                                    rechargeItem.setDuedate(jsonTRans.getString("DUE_DATE"));
                                    rechargeItem.setService(jsonTRans.getString("SVC_TYPE"));
                                    // Status letters gain a leading digit: R becomes 1R, P becomes
                                    // 2P and W becomes 3W. Any other letter leaves the item's bill
                                    // status unset. These items only go into voucherDetailsList,
                                    // which later callbacks replace.
                                    if (jsonTRans.getString("BILL_STATUS").contentEquals("R")) {
                                        rechargeItem.setBillStatus("1" + jsonTRans.getString("BILL_STATUS"));
                                    }
                                    if (jsonTRans.getString("BILL_STATUS").contentEquals("P")) {
                                        rechargeItem.setBillStatus("2" + jsonTRans.getString("BILL_STATUS"));
                                    }
                                    if (jsonTRans.getString("BILL_STATUS").contentEquals("W")) {
                                        rechargeItem.setBillStatus("3" + jsonTRans.getString("BILL_STATUS"));
                                    }
                                    rechargeItem.setSsaCode(jsonTRans.getString("SSA_CODE"));
                                    rechargeItem.setInvoicedate(jsonTRans.getString("INVOICE_DATE"));
                                    rechargeItem.setInvoiceno(jsonTRans.getString("INVOICE_NO"));
                                    rechargeItem.setAccountno(jsonTRans.getString("ACCOUNT_NO"));
                                    rechargeItem.setAmount(jsonTRans.getString("TOTAL_AMOUNT"));
                                    System.out.println("dtettteru89t"+jsonTRans.getString("SVC_TYPE"));
                                    String STD_CODE;
                                    String PHONE_NO;
                                    // Every stored CDR row is compared with this server row, so
                                    // the query runs once per server row.
                                    Cursor cdrCursor = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ?  ",new String[] {"CDR"});
                                    if (cdrCursor.moveToFirst()) {
                                        do {
                                            STD_CODE = cdrCursor.getString(cdrCursor.getColumnIndex("STD_CODE"));
                                            PHONE_NO = cdrCursor.getString(cdrCursor.getColumnIndex("PHONE_NO"));
                                            System.out.println("sggfdgd7575"+STD_CODE+PHONE_NO);
                                            // Two deletions depend on how the stored STD code plus
                                            // number compares with the server's PHONE_NO. If the
                                            // joined text does not contain it, rows whose joined
                                            // text equals 0 plus PHONE_NO are removed; if it
                                            // equals it exactly, rows with that PHONE_NO are
                                            // removed. Example: stored 080 and 2345678 join to
                                            // 0802345678, and a server value of 802345678 is
                                            // contained but not equal, so nothing is deleted.
                                            if(!(STD_CODE+PHONE_NO).contains(jsonTRans.getString("PHONE_NO"))){
                                                System.out.println("FDSSF"+STD_CODE+PHONE_NO);
                                                System.out.println("FDSE6546"+jsonTRans.getString("PHONE_NO"));
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ?", new Object[]{"0" + jsonTRans.getString("PHONE_NO")});
                                            }
                                            if((STD_CODE+PHONE_NO).contentEquals(jsonTRans.getString("PHONE_NO"))){
                                                System.out.println("FGTRY765"+STD_CODE+PHONE_NO);
                                                System.out.println("tytiyoo"+jsonTRans.getString("PHONE_NO"));
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where PHONE_NO = ?", new Object[]{jsonTRans.getString("PHONE_NO")});

                                            }
                                        } while (cdrCursor.moveToNext());
                                    }
                                    cdrCursor.close();

                                    System.out.println("tytiyoo"+jsonTRans.getString("SVC_TYPE"));
                                    // Values are positional, so the table's column order must
                                    // match: service type, an empty second column, number,
                                    // account, name and account id, then four empty columns. The
                                    // row is inserted whether or not a deletion ran.
                                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,'',?,?,?,?,'','','','')",
                                            new Object[]{jsonTRans.getString("SVC_TYPE"), jsonTRans.getString("PHONE_NO"), jsonTRans.getString("ACCOUNT_NO"),
                                                    jsonTRans.getString("CUSTOMER_NAME"), jsonTRans.getString("USER_ACCOUNT_ID")});

                                    voucherDetailsList.add(rechargeItem);
                                    System.out.println("useridhistory11hgghjgvg" + rechargeItem);

                                }
                                // Closes the handle opened just above, after the last insert.
                                db.close();

                            }
                            System.out.println("ssg7657657");

                            // Re-reads the table so the spinner reflects the rows just written.
                            getSqlData();
                            alertDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
    }


    private void DisplayGsmBillInWebView2(String phone_no) {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        ConnectionDetector cd;
        Boolean isInternetPresent = false;
        String voucherTypeUrl1 = "";
        voucherTypeUrl1 = "https://203.0.113.10/FetchCustomerBillService2/CustomerBillService/GetCustomerBillLink?MobileNumber="+phone_no;
        System.out.println("verticalrtgtt"+voucherTypeUrl1);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getActivity());
        try {

            if (isInternetPresent) {
                RestProcessor restProcessor = new RestProcessor();

                restProcessor.GetGSMPost(voucherTypeUrl1, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject result) {
                        try {
                            String HTMLLink = result.getString("HTMLLink");
                            System.out.println("HTMLLink_Billqw"+HTMLLink);
                            Intent intent = new Intent(getActivity(), webview.class);
                            intent.putExtra("url_string1", HTMLLink);
                            intent.putExtra("svc_type", "billFetch1");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }

                    }

                });

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Unable to fetch details",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same forwarding as onButtonPressed, used by the view-accounts link.
     */
    private void onButtonPressed1(String tag2) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(tag2);
        }
    }

    /**
     * Shows unbilled data usage for a GSM account; other service types hide the panel and return
     * before any request. It is called from parseBillDetailXML with the fields that method has
     * just filled. The URL is kept in the shared voucherTypeUrl9 field, which FetchHistoryPay and
     * FetchOttPacks also write.
     */
    private void FetchGsmUsage(String svc_type, String phone_no, String acc_no,String gsmpostcirclecode) {
        System.out.println("svctrtpe"+svc_type);
        System.out.println("rtryrr"+phone_no);
        System.out.println("eete"+acc_no);
        System.out.println("tr657675"+gsmpostcirclecode);
        // Only the TS and AP circle codes set the zone to TRY. Other codes leave selectedZoneCode
        // as it was, which is null until first set and is written into the URL as the text null.
        if("TS".equals(gsmpostcirclecode) || "AP".equals(gsmpostcirclecode)) {
            selectedZoneCode = "TRY";
        }
        ConnectionDetector cd;
        Boolean isInternetPresent = false;
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (svc_type.equals("GSM")) {
                voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/unbilledusage/phoneno/" + phone_no + "/accountno/" + acc_no + "/svctype/GSM" + "/zonecode/" + selectedZoneCode;
            } else {
                gsmpost.setVisibility(View.GONE);
                return;
            }

            System.out.println("dsdfdffd55"+voucherTypeUrl9);
            // Reuses GetTxnHistory for the usage address; only the ROWSET.ROW object of a
            // successful reply is read.
            restProcessor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    if (success) {
                        System.out.println("jsonObject123" + result);
                        JSONObject jsonTR;
                        try {
                            jsonTR = new JSONObject(result.getString("ROWSET"));
                            System.out.println("obj123"+jsonTR);

                            // ROW is parsed here as a single object, unlike in the sync, so a
                            // reply that holds an array throws and hides the panel.
                            JSONObject jsonTRans = new JSONObject(jsonTR.getString("ROW"));
                            System.out.println("dasdr465"+jsonTRans);
                            int fupdata = 0;

                            // DATA_UNITS_MB is parsed as a whole number of megabytes and divided
                            // by 1024 for display with one decimal: 1536 becomes 1.5 GB. A value
                            // that is not an integer, such as 1536.5, leaves fupdata at 0 and
                            // shows 0.0 GB.
                            dataUsage =  jsonTRans.getString("DATA_UNITS_MB");
                            try {
                                fupdata = Integer.parseInt(dataUsage);
                            } catch (NumberFormatException e) {
                                System.out.println("Could not parse " + e);
                            }
                            final DecimalFormat df = new DecimalFormat("0.0");
                            // MB to GB
                            final double fupBalance = fupdata / 1024.0;
                            System.out.println("eg4r6578f"+fupBalance);
                            gsmpostUsage.setText(df.format(fupBalance) + " GB");
                            gsmpost.setVisibility(View.VISIBLE);
                            System.out.println("erytrr8"+jsonTRans.getString("DATA_UNITS_MB"));
                        } catch (JSONException e) {
                            gsmpost.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Loads the latest successful payment for a CDR or WINGS number into the payment card. Both
     * branches first reset the card to NA, so the previous account's receipt is not left on screen
     * while the request runs.
     */
    private void FetchHistoryPay(String svctypec, String phone_no) {
        System.out.println("CDRPAYHITORYFRTT"+svctypec);
        System.out.println("CDRPAYHITORY"+phone_no);
        ConnectionDetector cd;
        Boolean isInternetPresent = false;
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (svctypec.contentEquals("CDR")) {
                voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/transactions/parameter/PHONENO/value/" + phone_no + "/vertical/" + "CF"+ "/svctype/" + "CDR";
                payphoneno.setText("0"+phone_no);
                pyamount.setText("NA");
                payphoneno.setText(phone_no);
                payrcptno.setText(("NA"));
                payrcptdate.setText("NA");
                pystatus.setText("NA");
            }
            if (svctypec.contentEquals("WINGS")) {
                voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/transactions/parameter/PHONENO/value/" + phone_no + "/vertical/" + "CF" +"/svctype/" + "WINGS";
                payphoneno.setText("0"+phone_no);
                pyamount.setText("NA");
                payphoneno.setText(phone_no);
                payrcptno.setText(("NA"));
                payrcptdate.setText("NA");
                pystatus.setText("NA");
            }
            System.out.println("CDRHISTORYY12"+voucherTypeUrl9);
            restProcessor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    if (success) {
                        System.out.println("CDRHISTI" + result);
                        JSONObject jsonTR;
                        try {
                            jsonTR = new JSONObject(result.getString("ROWSET"));
                            System.out.println("CDRHISTIFFSS"+jsonTR);
                            vouchersJSONArray = new JSONArray(jsonTR.getString("ROW"));
                            // Every row with STATUS Success overwrites the card, so the last such
                            // row in the array is the one shown. The history block is made visible
                            // only when at least one row succeeds.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                JSONObject jsonTRans = (JSONObject) vouchersJSONArray.get(i);
                                ListItems rechargeItem = new ListItems();

                                rechargeItem.setSTATUS123(jsonTRans.getString("STATUS"));
                                rechargeItem.setCIRCLE_CODE123(jsonTRans.getString("CIRCLE_CODE"));
                                rechargeItem.setAMOUNT123(jsonTRans.getString("AMOUNT"));
                                rechargeItem.setTRANS_DATE123(jsonTRans.getString("TRANS_DATE"));
                                rechargeItem.setREMARKS123(jsonTRans.getString("REMARKS"));
                                rechargeItem.setPHONE_NO123(jsonTRans.getString("PHONE_NO"));
                                rechargeItem.setTRANSACTION_ID123(jsonTRans.getString("TRANSACTION_ID"));
                                status1 =  jsonTRans.getString("STATUS");
                                TRANS_DATE =  jsonTRans.getString("TRANS_DATE");
                                TRANSACTION_ID =  jsonTRans.getString("TRANSACTION_ID");
                                REMARKS =  jsonTRans.getString("REMARKS");
                                PHONE_NO =  jsonTRans.getString("PHONE_NO");
                                System.out.println("CDRHISTITT64436"+status1);
                                System.out.println("TRANSACTION_IDty677"+TRANSACTION_ID);
                                if (status1.contentEquals("Success")) {
                                    System.out.println("GDGDTY6575"+TRANSACTION_ID);
                                    System.out.println("PGHONERR"+PHONE_NO);
                                    linearLayoutllhistry.setVisibility(View.VISIBLE);
                                    AMOUNT =  jsonTRans.getString("AMOUNT");
                                    pyamount.setText("Rs:"+AMOUNT);
                                    payphoneno.setText("0"+PHONE_NO);
                                    payrcptno.setText(TRANSACTION_ID);
                                    payrcptdate.setText(TRANS_DATE);
                                    pystatus.setText(REMARKS);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Shown only when the call reports failure; a successful call with an
                        // unexpected body is only logged.
                        Toast.makeText(getActivity().getApplicationContext (), "Data Not Available",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            noInternet.NoInternetDialog();
        }
    }


    private void OnPayClicked(String std, final String phone_no,
                              final String acc_no, String bill_no, final String amt_due,
                              String due_date, String custname, String svctype, String invdate1, String ssaCode) {

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = false;
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {

            // fetch contact details from sharedpreference
            preferences = getActivity().getApplicationContext().getSharedPreferences(
                    "CONTACT_PREFERENCE", Context.MODE_PRIVATE);
            contactno = preferences.getString("profilecontactno", "");
            Log.i(TAG, "profileContactno ::" + contactno);
            emailid = preferences.getString("profileemailid", "");
            Log.i(TAG, "profileEmailid ::" + emailid);
            if (contactno.contentEquals("")) {
                contactno = sharedPreferences.getString("mobileno", "");
                emailid = sharedPreferences.getString("emailid", "");
            }
            if (contactno.contentEquals("")) {
                contactno = preferences.getString("contactno", "");
                emailid = preferences.getString("emailid", "");
            }
            System.out.println("svctypet"+ svctype);
            if (contactno.contentEquals("")) {
                // show alert. ask user for contact no & email id
                alertDialog(getActivity(),std,phone_no,acc_no,svctype,amt_due,bill_no);
            } else {
                try {
                    String url_string;
                    if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {
                        url_string = "msg=" + phone_no + "|" + acc_no + "|" + "NA" + "|" + svctype
                                + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no
                                + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                    }
                    // For ESZ
                    else if (svctype.equals("ESZ") ||svctype.equals("DID")) {
                        url_string = "msg=" + phone_no + "|" + acc_no + "|" + std + "|" + svctype
                                + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no
                                + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                    } else {// for all other vertices
                        if (phone_no.length() > 8) {
                            url_string = "msg=" + phone_no + "|" + acc_no + "|" + "NA"
                                    + "|" + svctype + "|" + contactno + "|" + emailid
                                    + "|" + amt_due
                                    + "|" + bill_no + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                        } else {
                            url_string = "msg=" + std + phone_no + "|" + acc_no + "|" + "NA"
                                    + "|" + svctype + "|" + contactno + "|" + emailid
                                    + "|" + amt_due
                                    + "|" + bill_no + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                        }
                    }
                    Log.i(TAG, "bill pay url :: " + url_string);
                    System.out.println("fssfsfs"+url_string);
                    Intent intent = new Intent(getActivity(), webview.class);
                    intent.putExtra("url_string", url_string);
                    startActivity(intent);


                } catch (Exception ex) {
                }
            }
        } else {
            noInternet.NoInternetDialog();
        }

    }

    /**
     * Asks for a contact number and email, saves them with onSave and, if at least one is valid,
     * opens the web-view payment page with a pipe-separated msg string. It reads the preferences
     * field, which must already point at the contact preference file when this is called.
     */
    public void alertDialog(final Context context, final String std, final String phoneno,
                            final String accno, final String svctype, final String amtdue, final String billno) {

        final View contactDetailView = LayoutInflater.from(getActivity())
                .inflate(R.layout.contact_details_popup, null);

        TextView labelInfo = (TextView) contactDetailView
                .findViewById(R.id.label_secondhalf_textview);
        labelInfo.setTypeface(CommonUtility.setNewFont(getActivity(),
                "fonts/Roboto-Light.ttf"));

        TextView mailLabelInfo = (TextView) contactDetailView
                .findViewById(R.id.mail_label_secondhalf_textview);
        mailLabelInfo.setTypeface(CommonUtility.setNewFont(getActivity(),
                "fonts/Roboto-Light.ttf"));


        TextView mainheadInfo = (TextView) contactDetailView
                .findViewById(R.id.textView5);
        mainheadInfo.setTypeface(CommonUtility.setNewFont(getActivity(),
                "fonts/Roboto-Light.ttf"));

        final EditText mobileNumberInput = (EditText) contactDetailView
                .findViewById(R.id.mobile_no_popup);
        mobileNumberInput.setTypeface(CommonUtility.setNewFont(getActivity(),
                "fonts/Roboto-Regular.ttf"));

        final EditText emailIdInput = (EditText) contactDetailView
                .findViewById(R.id.email_id_popup);
        emailIdInput.setTypeface(CommonUtility.setNewFont(getActivity(),
                "fonts/Roboto-Regular.ttf"));

        Button cancelButton = (Button) contactDetailView
                .findViewById(R.id.button_cancel);
        Button saveButton = (Button) contactDetailView
                .findViewById(R.id.button_save);
        // Prefilled from the contactno and emailid fields as they stand when the dialog opens;
        // null fields show empty inputs.
        mobileNumberInput.setText(contactno,
                TextView.BufferType.EDITABLE);
        emailIdInput.setText(emailid,
                TextView.BufferType.EDITABLE);

        // create alert dialog
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());

        alertDialogBuilderUserInput.setView(contactDetailView);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        // show it
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // save mobile number & email id to sharedpref.
                if (onSave(arg0.getContext(),
                        mobileNumberInput.getText().toString(), emailIdInput
                                .getText().toString())) {
                    // Values are read back from preferences rather than from the inputs. When only
                    // one input is valid, the other comes from whatever was stored before,
                    // possibly empty.
                    contactno = preferences
                            .getString("contactno", "");
                    emailid = preferences
                            .getString("emailid", "");
                    String url_string;
                    // Message fields, in order: number, account, STD code or NA, service type,
                    // contact, email, amount, bill number, then fixed channel and version tags.
                    // GSM, CDMA and WMX send NA as the STD field; ESZ and DID send std there.
                    if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {
                        url_string = "msg=" + phoneno + "|" + accno + "|"
                                + "NA" + "|" + svctype + "|" + contactno + "|"
                                + emailid + "|" + amtdue + "|" + billno
                                + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                    }
                    // For ESZ
                    else if (svctype.equals("ESZ") ||svctype.equals("DID")) {
                        url_string = "msg=" + phoneno + "|" + accno + "|"
                                + std + "|" + svctype + "|" + contactno + "|"
                                + emailid + "|" + amtdue + "|" + billno
                                + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                    } else {// for all other vertices
                        // Other types send the number alone when it has more than 8 characters,
                        // and otherwise prefix std to it: 080 with 2345678 (7 characters) becomes
                        // 0802345678.
                        if (phoneno.length() > 8) {
                            url_string = "msg=" + phoneno + "|" + accno + "|"
                                    + "NA" + "|" + svctype + "|" + contactno + "|"
                                    + emailid + "|" + amtdue + "|" + billno
                                    + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                        } else {
                            url_string = "msg=" + std + phoneno + "|" + accno
                                    + "|" + "NA" + "|" + svctype + "|" + contactno + "|"
                                    + emailid + "|" + amtdue + "|" + billno
                                    + "|" + "APPAND" + "|" + "NA" + "|" + "1.05" + "|" + "NA" + "|" + "NA";
                        }
                    }
                    Log.i(TAG, "bill pay url :: " + url_string);
                    Intent intent = new Intent(getActivity(), webview.class);
                    intent.putExtra("url_string", url_string);
                    startActivity(intent);

                    // Dismissed only after a valid save; an invalid save leaves the dialog open
                    // for correction.
                    alertDialog.dismiss();
                }
            }
        });
    }


    /**
     * Stores each value separately: a 10-digit number under contactno and a matching email under
     * emailid, committing after each. Returns true when at least one passes, so a valid number
     * with a bad email still proceeds. Only when both fail does it show the contact-details error
     * toast. The preferences field must be set before this is called.
     */
    public boolean onSave(Context arg0, String mobileNo, String emailId) {
        int flag1 = 0, flag2 = 0;

        SharedPreferences.Editor editor = preferences.edit();


        if(validateContactMobile(mobileNo.trim())) {
            editor.putString("contactno", mobileNo.trim());
            editor.commit();
            flag1 =1;
        }

        if(validateEmailId(emailId.trim())) {
            editor.putString("emailid", emailId);
            editor.commit();
            flag2 =1;
        }

        if(flag1 ==0 && flag2 == 0) {

            mErrorMessageTemplate = getString(
                    R.string.contact_details_error_pay).toString();
            ToastMsg.showToast(mErrorMessageTemplate,
                    arg0, getLayoutInflater());
        }

        return  (flag1==1 || flag2==1);
    }


    /**
     * matches() tests the whole string, so exactly ten digits pass: 0123456789 passes, while a
     * leading plus sign, spaces or eleven digits fail.
     */
    public static boolean validateContactMobile(String contactMobile) {
        Pattern contactNumberPattern;
        Matcher contactNumberMatcher;
        String contactMobilePattern = "[0-9]{10}";

        contactNumberPattern = Pattern.compile(contactMobilePattern);
        contactNumberMatcher =contactNumberPattern.matcher(contactMobile);
        return contactNumberMatcher.matches();
    }


    /**
     * Accepts a local part of letters, digits, underscore, hyphen and plus with optional
     * dot-separated segments, then @, a domain label with optional further labels, and a final dot
     * followed by at least two letters. A domain with no dot, or one whose last label is not all
     * letters, fails.
     */
    public boolean validateEmailId(String emailId) {
        Pattern emailPattern;
        Matcher emailMatcher;
        String emailIdPattern
                = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        emailPattern = Pattern.compile(emailIdPattern);
        emailMatcher = emailPattern.matcher(emailId);
        return emailMatcher.matches();
    }



    private void DisplayLLBillInWebView2(String phone_no) {

        System.out.println("dsfddsfs67"+phone_no);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = false;
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {

            String str = "StatementIdentifier=HTML&SystemIdentifier=CWSC&InvoiceNumber="+bill_no+"&InvoiceDate="+invdate1+"&BillingAccountNumber="+acc_no+"&SSACode="+ssaCode.trim();
            System.out.println("verticalrtgtt"+str);
            Intent intent = new Intent(getActivity(), webview.class);
            intent.putExtra("url_string", "https://mybillview.provider.example/Selfcare_OntheFlyV1.0.6/CRSOntheFlyService/OntheFly/statement");
            intent.putExtra("svc_type", "billFetch");
            intent.putExtra("post_string", str);
            startActivity(intent);

        } else {
            noInternet.NoInternetDialog();
        }
    }


    /**
     * Rebuilds the account spinner from USER_ACCOUNTS. The query selects seven service types,
     * ordered CDR, GSM, CDMA, FTTH, ESZ, WMX, WINGS and then by number, but only CDR and WINGS
     * rows are added to rData. Setting a non-empty adapter makes the spinner report its first
     * entry as selected once laid out, so a bill fetch starts for the first account without a tap.
     */
    private void getSqlData() {
        System.out.println("asafsfdssa"+sqlcount);
        sync_initiated_pre=0;
        SQLiteDatabase db;
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        int count;

        c1 = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' OR  SVC_TYPE='FTTH' OR SVC_TYPE='ESZ' OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' ORDER BY CASE WHEN SVC_TYPE='CDR' THEN 1 WHEN SVC_TYPE='GSM' THEN 2 WHEN SVC_TYPE='CDMA' THEN 3 WHEN SVC_TYPE='FTTH' THEN 4 WHEN SVC_TYPE='ESZ' THEN 5 WHEN SVC_TYPE='WMX' THEN 6 WHEN SVC_TYPE='WINGS' THEN 7 ELSE 8 END, PHONE_NO", null);
        count = c1.getCount();

        sqlcount = c1.getCount();
        Log.i(TAG, "Total accounts :: " + count);
        c1.moveToFirst();
        accountList= new ArrayList<ListItems>();
        lables= new ArrayList<Map<String,Object>>();
        lables1= new ArrayList<String>();
        accountList.clear();
        lables.clear();
        rData.clear();
        System.out.println("countrtt"+count);
        if (c1 != null && count != 0) {
            System.out.println("sfddsds464464");
            if(c1.moveToFirst()) {
                do {
                    std = c1.getString(c1.getColumnIndex("STD_CODE"));
                    svcType = c1.getString(c1.getColumnIndex("SVC_TYPE"));
                    String servna = svcType;
                    System.out.println("svc_typetyuuu" + servna);
                    // contains acts as an exact match here, since CDR is not part of any other
                    // selected type's name; the same holds for WINGS below.
                    if(servna.contains("CDR")) {
                        llNumber = c1.getString(c1.getColumnIndex("PHONE_NO"));
                        System.out.println("useraccidd" + llNumber);
                        System.out.println("stdgsgdgf" + std);
                        // The STD code is prefixed to form the spinner entry: 080 and 2345678 give
                        // 0802345678, which the listener puts straight into the bill-summary URL.
                        llNumber = (std + llNumber);
                        Map<String, Object> accountItems1 = new HashMap<String, Object>();
                        accountItems1.put("phoneno", llNumber);
                        accountItems1.put("name", servna);
                        rData.add(accountItems1);
                        System.out.println("dgddgfdgd8" + rData.toString());

                    }

                    if(servna.contains("WINGS")) {
                        llNumber = c1.getString(c1.getColumnIndex("PHONE_NO"));
                        System.out.println("useraccidd" + llNumber);
                        System.out.println("stdgsgdgf" + std);
                        llNumber = (std + llNumber);
                        Map<String, Object> accountItems1 = new HashMap<String, Object>();
                        accountItems1.put("phoneno", llNumber);
                        accountItems1.put("name", servna);
                        rData.add(accountItems1);
                        System.out.println("dgddgfdgd8" + rData.toString());

                    }
                } while ((c1.moveToNext()));
            }
        }

        // Cursor and database are closed before the adapter is built; rData already holds copies
        // of the strings.
        c1.close();
        db.close();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                rData, android.R.layout.simple_list_item_1,
                new String[] { "phoneno" }, new int[] { android.R.id.text1 });
        spinner.setAdapter( adapter ) ;
        System.out.println("lablResR8978"+lables);
        // The listener reads rData at call time, so it sees the list as rebuilt by the latest
        // getSqlData.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> accountItems = rData.get(spinner.getSelectedItemPosition());
                try {
                    selected_val = accountItems.get("phoneno").toString();
                    System.out.println("selected_valcghjikng" + selected_val);
                    svctype_new = accountItems.get("name").toString();
                    System.out.println("svctype_newrtt" + svctype_new);
                    try {
                        System.out.println("securty_zonecodety" + securty_zonecode);
                    }catch (Exception e){
                    }
                    // CDR entries also call checkFtth, which stores the TYPE it gets back in
                    // ftthchk.
                    if(svctype_new.contentEquals("CDR")){
                        System.out.println("kkkiuyiy");
                        BSNL_FEED_URI = "https://portal.provider.example/myApp/rest/billsummary/svctype/"+"CDR"+"/phoneno/"+selected_val+"/format/xml";
                        // BSNL_FEED_URI is written before execute() because the task reads the
                        // field from its worker thread.
                        task = new BillFetchTask().execute();
                        checkFtth(selected_val);
                    }
                    else if(svctype_new.contentEquals("GSM")){
                        BSNL_FEED_URI = "https://portal.provider.example/myApp/rest/billsummary/svctype/"+"GSM"+"/phoneno/"+selected_val+"/format/xml";
                        task = new BillFetchTask().execute();
                    }
                    else if(svctype_new.contentEquals("WINGS")){
                        BSNL_FEED_URI = "https://portal.provider.example/myApp/rest/billsummary/svctype/"+"WINGS"+"/phoneno/"+selected_val+"/format/xml";
                        task = new BillFetchTask().execute();
                    }
                    System.out.println("BSNL_FEED_URI67"+BSNL_FEED_URI);
                }catch (Exception e){
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends a GET for the number through the shared Volley queue behind a logo loading dialog, and
     * stores the reply's TYPE in ftthchk. The dialog is dismissed on a reply, on an error and when
     * offline; a reply without TYPE is only logged.
     */
    private void checkFtth(String selected_val) {
        Boolean isInternetPresent = false;
        String voucherTypeUrl = "";
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.bsnllogo_alertdialog, null);
        android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        System.out.println("rtytrryr0 ");
        voucherTypeUrl = "https://portal.provider.example/myApp/rest/checkftth/phoneno/"+selected_val;
        ConnectionDetector cd;

        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getActivity());
        System.out.println("HRYTRYY756 ");
        if (isInternetPresent) {
            System.out.println("fetchtarifftyu78"+voucherTypeUrl);
            // Shared lazily created queue; every Volley request in this fragment goes through it.
            RequestQueue queue = getRequestQueue();

            try {
                StringRequest postRequest = new StringRequest(Request.Method.GET, Urls.route(voucherTypeUrl),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("YTTR858"+response);
                                alertDialog.dismiss();
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    ftthchk= jsonObj.getString("TYPE");
                                    System.out.println("ftthchkty"+ftthchk);

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                alertDialog.dismiss();
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // Retry policy used by each Volley call here: a 100,000 ms timeout, one retry and
                // a backoff of 1.0. The retry therefore waits up to 200,000 ms, and an
                // unresponsive server takes about 300 seconds to reach the error listener.
                int socketTimeout = 100000;
                com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                postRequest.setRetryPolicy(policy);
                queue.add(postRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            alertDialog.dismiss();
        }
    }
    /**
     * Posts the account number and zone name and shows the deposit amount. The single-letter zone
     * codes E, S, W and N become EAST, SOUTH, WEST and NORTH; any other value is sent unchanged. A
     * null code throws at the first comparison, before the try, so the exception reaches
     * parseBillDetailXML's catch and no request is made.
     */
    private void securityDeposit(String acc_no,String securty_zonecode) {

        if(securty_zonecode.contentEquals("E")){
            securty_zonecode= "EAST";
        }
        if(securty_zonecode.contentEquals("S")){
            securty_zonecode= "SOUTH";
        }
        if(securty_zonecode.contentEquals("W")){
            securty_zonecode= "WEST";
        }
        if(securty_zonecode.contentEquals("N")){
            securty_zonecode= "NORTH";
        }
        System.out.println("phonggenumber"+acc_no);
        System.out.println("zobedsecty"+securty_zonecode);
        try {
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            System.out.println("HRYTRYY756 ");
            if (isInternetPresent) {
                System.out.println("number_validate"+" https://portal.provider.example/myApp/rest/llsecuritydeposit");
                RequestQueue queue = getRequestQueue();
                // Request body is {account_no, zone_code}; getBody below sends it as UTF-8 bytes.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account_no", acc_no);
                    jsonObject.put("zone_code", securty_zonecode);

                    final String requestBody = jsonObject.toString();
                    System.out.println("requestBodyr"+requestBody);

                    StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.provider.example/myApp/rest/llsecuritydeposit"),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println("oop["+response);
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        // The deposit views were hidden by parseBillDetailXML just
                                        // before this call. Only a reply with DEPOSIT_AMOUNT makes
                                        // them visible again, shown as Security Deposit
                                        // Rs:<amount>/-. Errors leave them hidden.
                                        secdeposit= jsonObj.getString("DEPOSIT_AMOUNT");
                                        securiydeposit.setText("Security Deposit Rs:"+secdeposit+"/-");
                                        securiydeposit.setVisibility(View.VISIBLE);
                                        securiydeposit1.setVisibility(View.VISIBLE);
                                        System.out.println("GDGDDGDG"+secdeposit);

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }
                    ) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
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
                    };
                    int socketTimeout = 100000;
                    com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    postRequest.setRetryPolicy(policy);
                    queue.add(postRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                noInternet.NoInternetDialog();

            }
        } catch (Exception ex) {
        }
    }
    /**
     * Runs after onCreateView has bound viewPager. It sets up the image carousel and records its
     * page count; the scroll callback only updates currentPage.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPagerAdapter = new  ViewPagerAdapterNew(getActivity(),urls,viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        // With clipping off, the 10-pixel padding leaves room for the edges of neighbouring pages
        // to show around the current one.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(10, 10, 10, 10);
        NUM_PAGES = viewPagerAdapter.getCount();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
                currentPage = pos;
            }
            @Override
            public void onPageScrollStateChanged(int pos) {}
        });
    }


    /**
     * Turns the bill-summary XML into the bill card. An empty string means the fetch failed and
     * only shows a toast. Otherwise SAX parsing with ItemXMLHandler yields items; the first one
     * fills the shared fields (phone_no, acc_no, svctype and others) that the buttons and the four
     * follow-up lookups use. A parse error shows the no-service toast and returns, keeping the
     * previous fields.
     */
    private void parseBillDetailXML(String resp) {
        ItemMaster currentItem;
        try {
            System.out.print("dgdsgdgd"+resp);
            // BillFetchTask passes an empty string whenever the request threw, so this branch
            // covers timeouts and network errors.
            if (resp.equals("")) {
                // Service down or not available
                ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(), getActivity().getLayoutInflater());
                return;
            }
            try {

                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory sp = SAXParserFactory.newInstance();
                SAXParser sXML = sp.newSAXParser();

                XMLReader xReader = sXML.getXMLReader();
                try {
                    // External general and parameter entities are turned off, so the parser does
                    // not fetch or expand them. A parser that rejects these features keeps its
                    // defaults.
                    xReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                ItemXMLHandler myXMLHandler = new ItemXMLHandler();
                // The handler collects ItemMaster objects while parsing, and getItemsList returns
                // them once parse() completes.
                xReader.setContentHandler(myXMLHandler);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(resp));
                Log.w("AndroidParseXMLActivity", "Parse2");
                xReader.parse(inputSource);

                Log.w("AndroidParseXMLActivity", "Parse3");
                ArrayList<ItemMaster> menuItemList11 = myXMLHandler.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();
                // No items means a toast and a return, leaving the previous account's fields and
                // views in place.
                if (menuItemList11.size() <= 0) {
                    ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());
                    Log.w("AndroidParseXMLActivity", "Done");
                    return;
                }
                currentItem = menuItemList11.get(0);
                status_msg= currentItem.getStatus();
                // A status other than SUCCESS is noted, as MULTIPLE when the remarks say so, but
                // it does not stop the steps below, which still copy whatever the first item
                // holds.
                if(!(status_msg.contentEquals("SUCCESS"))){
                    remark_msg=currentItem.getRemarks();
                    if (remark_msg.contains("MULTIPLE")) {
                        status_msg = "MULTIPLE";
                    }
                }
            } catch (Exception e) {
                try {
                    Log.w("AndroidParseXMLActivity", e);
                    ToastMsg.showToast(mErrorMessageTemplate = getActivity()
                                    .getApplicationContext().getString(
                                            R.string.no_service), getActivity(),
                            getActivity().getLayoutInflater());
                } catch (Exception ignored) {
                }
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            cust_name= currentItem.getCustomerName();
            account= currentItem.getAccountNo();
            acc_type= currentItem.getVoucherName();
            phone= currentItem.getPhoneNo();
            bill_no= currentItem.getBillNo();
            bill_status= currentItem.getBillStatus();
            amt_due= currentItem.getBillAmt();
            svctype= currentItem.getNewsvctype();
            ssaCode =currentItem.getSsaCode();
            gsmpostcirclecode = currentItem.getCircleCode();
            due_date= currentItem.getDueDate();
            due_days= currentItem.getDueDays();
            invdate1= currentItem.getBillDate();
            securty_zonecode = currentItem.getSeczonecode();
            System.out.println("fsffsfd"+securty_zonecode);
            // phone_no and acc_no are the values that the pay-history button, the plan buttons and
            // the follow-up lookups use.
            phone_no= phone;
            acc_no= account;
        } catch (Exception e) {
        }
        try {
            System.out.println("Response Received From API: "+resp);
            System.out.println("bill_no66"+bill_no);
            System.out.println("acc_typert"+acc_type);
            // Bill status W marks the amount as already paid; other statuses, including null, show
            // the plain amount.
            if ("W".equals(bill_status)) {
                amountdue.setText("Rs:"+amt_due + "(Bill Already Paid)");
            } else {
                amountdue.setText("Rs:"+amt_due);
            }
            dueindays.setText("Due in "+due_days+" Days");
            custname.setText(cust_name);
            duebydate.setText("Due by " + due_date);
            text2.setText("Phone Number:" + phone_no);
            chngebbpln.setText("0"+phone_no);
            chngebbpln1.setText("0"+phone_no);
            custaccntno.setText(account);
            invdate.setText(invdate1);
            acctype1.setText(acc_type);
            // Hidden here and shown again only by a successful securityDeposit reply.
            securiydeposit.setVisibility(View.GONE);
            securiydeposit1.setVisibility(View.GONE);
            // The four lookups run in this order within one try. An exception raised while
            // starting one, such as a null service type in FetchOttPacks or a null zone in
            // securityDeposit, skips the ones after it.
            FetchHistoryPay(svctype,phone_no);
            FetchGsmUsage(svctype,phone_no,acc_no,gsmpostcirclecode);
            FetchOttPacks(phone_no);
            securityDeposit(acc_no,securty_zonecode);
        }catch (Exception e){
        }
        try {
            // GSM overrides the account-type label; a null svctype throws here and shows the
            // no-service toast.
            if (svctype.contentEquals("GSM")) {
                acctype1.setText("GSM Postpaid ");
            }

        }catch (Exception e){
            try {
                Log.w("AndroidParseXMLActivity", e);
                ToastMsg.showToast(mErrorMessageTemplate = getActivity().getApplicationContext().getString(
                                R.string.no_service), getActivity(),
                        getActivity().getLayoutInflater());
            } catch (Exception ignored) {
            }
            return;
        }
        Log.w("AndroidParseXMLActivity", "Done");
    }


    /**
     * Performs a blocking GET, so it must run off the main thread, as BillFetchTask does. Status
     * 200 returns the body, 404 returns a one-row XML with STATUS NO SERVICE, and any other status
     * returns a row with TRY AGAIN, so parseBillDetailXML receives XML whenever a connection is
     * made. An IOException is rethrown as Exception with the original message.
     */
    public String getBill(URL url) throws Exception {
        StringBuilder sb = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 15,000 ms; reading the body uses the
            // connection's default.
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("GET");

            connection.setDoInput(true);

            int response = connection.getResponseCode();
            Log.d(TAG, "The response is: " + response);

            String result;
            if(connection.getResponseCode()==404)
            {

                result = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";

            }
            else if(connection.getResponseCode()==200)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                sb = new StringBuilder();

                String line = null;
                // readLine drops line breaks, so a body of <a>, newline, <b> is joined as <a><b>.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
                br.close();
            }
            else {
                result = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            connection.disconnect();
            Log.e(TAG, result);
            return result;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    public void onButtonPressed(String tag2) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(tag2);
        }
    }
    /**
     * The host must implement OnFragmentInteractionListener. A host that does not leaves mListener
     * null, because the exception thrown below is caught by the surrounding block.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implemenet MyListFragment.OnItemSelectedListener");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches BSNL_FEED_URI on a worker thread and hands the text to parseBillDetailXML on the
     * main thread, where views may be changed.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty when any step throws, and parseBillDetailXML treats an empty string as a
            // failed fetch.
            String result = "";
            try {
                // Urls.route maps the address first. Rebuilding it through the multi-argument URI
                // constructor percent-encodes characters a URL may not contain, so a space in the
                // path becomes %20.
                URL url = new URL(Urls.route(BSNL_FEED_URI));
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url
                        .getHost(), url.getPort(), url.getPath(), url
                        .getQuery(), url.getRef());
                URL urlToRequest = uri.toURL();
                Log.e(TAG, "Bill Url :: " + urlToRequest);
                result = getBill(urlToRequest);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }

            // Called on the main thread, so the parser can update the bill card directly.
            parseBillDetailXML(resp);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 11 is the only one handled; a grant opens MenuActivity, and a refusal only
        // shows a toast.
        if (requestCode == 11) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(),
                        MenuActivity.class));
            } else {
                Toast.makeText(getActivity(), "Please allow permission!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Created on first use by getRequestQueue and shared by every Volley call in this fragment;
     * onDestroy stops it and clears the field.
     */
    private RequestQueue requestQueue;
    /**
     * Handler used for the repeating consent notification; onPause and onDestroy remove its
     * callbacks, which ends the loop.
     */
    private final Handler consentHandler = new Handler();

    /**
     * Uses the application context, so the queue does not keep the activity alive. After onDestroy
     * nulls the field, the next call builds a new queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the repeating consent notification; onResume restarts it
        // through FetchInvoicesOfComplaints while the flags still apply.
        consentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        consentHandler.removeCallbacksAndMessages(null);
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still queued from this
            // fragment are not sent after it is destroyed.
            requestQueue.stop();
            requestQueue = null;
        }
    }
    /**
     * Callbacks the host activity must implement: a tag-based navigation request and the two
     * history lists opened from Sweetalert.
     */
    public interface OnFragmentInteractionListener {

        public void onHomeFragmentInteraction(String tag2);

        public void onPayHistoryListFragment_New(String phone_no, String svcType);


        public void onTxnHistoryListFragment_New(String phone_no, String svcType);
    }

    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo);
    }


    /**
     * Refreshes userid when the page becomes visible in a pager. getActivity() is null before
     * attachment, and the catch absorbs the resulting exception.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try{
                sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                userid = sharedPreferences.getString("userid", "");
                System.out.println("sgggg"+userid);
            }catch (Exception e){
            }
        }
    }

    /**
     * Each return to the screen runs a sync if none was recorded, rebuilds the spinner from the
     * local table, sets the host toolbar title and fetches the complaint and offer flags again.
     * When a sync runs, its success handler calls getSqlData again, so the spinner may be rebuilt
     * twice, and a bill fetch can start for each rebuild.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            SharedPreferences referPref = getActivity().getSharedPreferences("MySharedPref", Context.MODE_APPEND);
            accntssync = referPref.getString("accntssync", "");
            System.out.println("dfdgfdd"+accntssync);
            if (accntssync.equals("") || accntssync.isEmpty()) {
                System.out.println("adasdadsa67" + accntssync);
                FetchInvoicesOfVertical();
            }
        } catch (Exception ex) {

        }
        // Runs whether or not a sync was started, so stored accounts appear immediately while the
        // sync is still in flight.
        getSqlData();

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid1 = sharedPreferences.getString("userid", "");
        System.out.println("emailid345"+userid1);
        try {
            // The toolbar is a static field of the host activity; the catch covers its being null.
            NavigationDrawerMainActivity.toolBarTitle.setText("My DashBoard");
        } catch (Exception e) {
        }
        FetchInvoicesOfComplaints();
    }
    private void ottbndleAlert(ArrayList<ListItems> voucherDetailsList) {
        System.out.println("fgddg"+voucherDetailsList);
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
                getActivity());
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        final View layout = layoutInflaterAndroid
                .inflate(R.layout.ottbundlealertnew, null);

        recyclerviewshapesgsm = (RecyclerView)layout.findViewById(R.id.recyclerviewottbndle);
        alert.setView(layout);

        AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getWindow().getDecorView().setBackground(null);


    }


    @Override
    public void rechargeDetailsDisplay(String vname, String vcat, String vprice, String vtype,String vvalid,String lv_amt) {

    }
    /**
     * Last bill text handed to parseBillDetailXML by BillFetchTask.
     */
    private String resp=null;
    String status1;
    /**
     * vouchersJSONArray is shared by the sync, payment-history and complaint callbacks; each
     * overwrites it when its reply arrives.
     */
    public JSONArray vouchersJSONArray,vouchersJSONArrayc;
    String TRANSACTION_ID,TRANS_DATE,REMARKS,AMOUNT,PHONE_NO;
    /**
     * OttConsent_Phone is static and is read by the repeating notification runnable each time it
     * fires, so it carries the number from the latest consent row.
     */
    public static String OttConsent_Phone;String OfferFlag;   String OfferPhone;     String OfferAccount;

    /**
     * Requests the user's per-number flags and acts on each row. A closed complaint shows a
     * feedback banner, a consent flag adds a consent item and may start the notification loop, and
     * offer flags open the offer or expiry dialogs. Rows are processed in array order, and later
     * rows overwrite the shared fields written by earlier ones.
     */
    private void FetchInvoicesOfComplaints() {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String  voucherTypeUrl ="/userid/" + sharedPreferences.getString("userid", "")+"/vertical/CF" ;
        System.out.println("vertical_FDBL"+voucherTypeUrl);
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();

            restProcessor.GetHistory_ott(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    if(success) {
                        System.out.println("GFDGR");
                        try {
                            // A reply whose ROW is a single object rather than an array throws
                            // here, and no flag from it is processed.
                            JSONObject jsonTR = new JSONObject(result.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonTR.getString("ROW"));
                            System.out.println("sdfsfyu"+vouchersJSONArray);
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                JSONObject jsonTRans = (JSONObject) vouchersJSONArray.get(i);
                                ListItems rechargeItem = new ListItems();
                                try {
                                    // Each closed complaint overwrites the Compnotification fields
                                    // and docketno. The click handler reads them at click time, so
                                    // it opens the last closed complaint in the array.
                                    if (jsonTRans.getString("COMPLAINT_CLOSED").contentEquals("Y")) {

                                        Compnotification5 =jsonTRans.getString("COMPLAINT_CLOSED");
                                        Compnotification =jsonTRans.getString("PHONE_NO");
                                        docketno =jsonTRans.getString("DOCKET_NO");
                                        System.out.println("ddh89797j"+Compnotification5);
                                        Compnotification1 =jsonTRans.getString("COMP_BKD_DATE_TIME");
                                        Compnotification2 =jsonTRans.getString("COMPLAINT_SUB_TYPE");
                                        Compnotification3 =jsonTRans.getString("COMP_CLR_DATE_TIME");
                                        System.out.println("Compnotification1ty" + Compnotification1);
                                        System.out.println("Compnotification2tuy" + Compnotification2);
                                        System.out.println("Compnotification3iuou" + Compnotification3);
                                        comprslvd.setVisibility(View.VISIBLE);
                                        System.out.println("phiennumber446"+Compnotification);
                                        // Underlining starts at index 53. The text before the
                                        // number is 42 characters, so a 10-digit number fills
                                        // indexes 42 to 51, the full stop takes 52, and Please
                                        // Provide Feedback.. is underlined.
                                        String comt1 = "Your Complaint Resolved for phone number=0"+Compnotification+".Please Provide Feedback.. ";
                                        SpannableString content = new SpannableString(comt1);
                                        content.setSpan(new UnderlineSpan(), 53, content.length(), 0);
                                        comprslvd.setText(content);
                                        comprslvd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if(Compnotification5.contentEquals("Y")){
                                                        System.out.println("dfijierui0r");
                                                        notificationDialog(docketno,Compnotification, Compnotification1,Compnotification2,Compnotification3);
                                                    }
                                                }catch (Exception e){
                                                }
                                            }
                                        });

                                    }
                                    // A CONSENT_FLAG of Y records the number in the static
                                    // OttConsent_Phone before the notification check reads it.
                                    if(jsonTRans.getString("CONSENT_FLAG").contentEquals("Y")){
                                        OttConsent_Phone =jsonTRans.getString("PHONE_NO");
                                        try {
                                            // Only the stored value N starts the loop. Callbacks
                                            // already queued are removed first, so at most one
                                            // loop runs. The runnable reposts itself every
                                            // 10,000,000 ms, about 2 hours 47 minutes, until
                                            // onPause or onDestroy clears the handler.
                                            if(Notification.contentEquals("N")){
                                                final Handler handler = consentHandler;
                                                handler.removeCallbacksAndMessages(null);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CreateNotification(OttConsent_Phone);
                                                        handler.postDelayed(this, 10000000);

                                                    }
                                                });
                                            }
                                        } catch (Exception e){
                                        }
                                        try {
                                            rechargeItem.setOttconsentphone(jsonTRans.getString("PHONE_NO"));
                                        } catch (JSONException e) {
                                        }
                                        // Only consent rows are added to the list the consent
                                        // adapter shows.
                                        voucherDetailsList.add(rechargeItem);
                                        String comt = "You are Eligible For Activation of OTT Services for Phone Number=0"+OttConsent_Phone+".Please Provide the Consent .. ";
                                        SpannableString content = new SpannableString(comt);
                                        content.setSpan(new UnderlineSpan(), 53, content.length(), 0);
                                        compott.setText(content);

                                    }
                                    // This log call sits outside the per-flag try blocks. A row
                                    // without OFFER_FLAG throws here, and that row's offer checks
                                    // are skipped, while its complaint and consent handling has
                                    // already run.
                                    System.out.println("OFFER_FLAGyu"+jsonTRans.getString("OFFER_FLAG"));

                                    try {
                                        System.out.println("sfsfsf677" + jsonTRans.getString("CONSENT_FLAG"));
                                        // Flag Y copies the flag, number and account into fields
                                        // that offerSubmit later reads, then requests the offer
                                        // details.
                                        if (jsonTRans.getString("OFFER_FLAG").contentEquals("Y")) {
                                            OfferFlag = jsonTRans.getString("OFFER_FLAG");

                                            OfferPhone = jsonTRans.getString("PHONE_NO");
                                            OfferAccount = jsonTRans.getString("ACCOUNT_NO");
                                            OfferFlag(OfferFlag,OfferPhone,OfferAccount);
                                        }
                                    }catch (Exception e){
                                    }
                                    try {
                                        // Flags E1, E2, E3 and E choose the expiry text. The
                                        // colour and underline spans use fixed offsets into these
                                        // exact strings, so editing a message means recounting its
                                        // offsets. Each matching row opens its own dialog.
                                        if (jsonTRans.getString("OFFER_FLAG").contentEquals("E1")) {
                                            OfferPhone = jsonTRans.getString("PHONE_NO");
                                            String comt = "Dear Bharat fibre customer, \nHurry Up!! Your free speed booster offer of speed upto100 Mbps is expiring today. Please upgrade your plan to continue enjoying high speed browsing experience.";
                                            SpannableString content = new SpannableString(comt);
                                            content.setSpan(new ForegroundColorSpan(Color.BLUE), 111, content.length(), 0);
                                            content.setSpan(new UnderlineSpan(), 74, 110, 0);
                                            OfferExpire(content,OfferPhone,comt);

                                        }
                                    }catch (Exception e){
                                    }
                                    try {
                                        if (jsonTRans.getString("OFFER_FLAG").contentEquals("E2")) {
                                            OfferPhone = jsonTRans.getString("PHONE_NO");
                                            String comt = "Dear Bharat fibre customer, \nHurry Up!!  Your free speed booster offer of speed upto100 Mbps is expiring in 2 days. Please upgrade your plan to continue enjoying high speed browsing experience.";
                                            SpannableString content = new SpannableString(comt);
                                            content.setSpan(new ForegroundColorSpan(Color.BLUE), 115, content.length(), 0);
                                            content.setSpan(new UnderlineSpan(), 74, 115, 0);
                                            OfferExpire(content,OfferPhone,comt);

                                        }
                                    }catch (Exception e){
                                    }
                                    try {
                                        if (jsonTRans.getString("OFFER_FLAG").contentEquals("E3")) {
                                            OfferPhone = jsonTRans.getString("PHONE_NO");
                                            String comt = "Dear Bharat fibre customer,\nHurry Up!!  Your free speed booster offer of speed upto100 Mbps is expiring in 3 days. Please upgrade your plan to continue enjoying high speed browsing experience.";
                                            SpannableString content = new SpannableString(comt);
                                            content.setSpan(new ForegroundColorSpan(Color.BLUE), 115, content.length(), 0);
                                            content.setSpan(new UnderlineSpan(), 74, 115, 0);
                                            OfferExpire(content,OfferPhone,comt);

                                        }
                                    }catch (Exception e){
                                    }

                                    if (jsonTRans.getString("OFFER_FLAG").contentEquals("E")) {
                                        OfferPhone = jsonTRans.getString("PHONE_NO");
                                        String comt = "Dear Bharat fibre customer,\nHurry Up!!  Your free speed booster offer of speed upto100 Mbps has expired. Please upgrade your plan to continue enjoying high speed browsing experience.";
                                        SpannableString content = new SpannableString(comt);
                                        content.setSpan(new ForegroundColorSpan(Color.BLUE), 105, content.length(), 0);
                                        content.setSpan(new UnderlineSpan(), 74, 104, 0);
                                        OfferExpire(content,OfferPhone,comt);

                                    }
                                } catch (Exception e){
                                }
                                // A new adapter is built on each pass over the same list, so the
                                // last one holds every consent item. With zero rows none is built,
                                // and the list gets the field's previous value, which is null at
                                // first.
                                moviesAdapter_ottconsent = new MoviesAdapter_ottconsent(voucherDetailsList, HomeFragmentNewTab1.this);
                            }

                            recyclerviewshapes_consent.setNestedScrollingEnabled(false);
                            recyclerviewshapes_consent.setItemAnimator(new DefaultItemAnimator());
                            recyclerviewshapes_consent.setAdapter(moviesAdapter_ottconsent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
    }
    /**
     * Shows the expiry dialog for a number. The close icon and the offerotp button both just
     * dismiss it, and the submit button opens PlanChangeNew with the number and banner_flag Y. Any
     * exception while building the dialog is swallowed, so nothing is shown.
     */
    private void OfferExpire(SpannableString content,String OfferExpirePhno,String OfferExpireAlert) {
        System.out.println("OfferExpirePhno23"+OfferExpirePhno);
        try{
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
            View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_planexpire, null);
            ImageView alerticon = (ImageView)mView.findViewById(R.id.llofferimg);
            ImageView raisecamp5= (ImageView)mView.findViewById(R.id.imgcancel);
            Button offerotp = (Button) mView.findViewById(R.id.offerotp);
            Button offersbmt = (Button) mView.findViewById(R.id.offersbmt);
            TextView expirealert = (TextView) mView.findViewById(R.id.expirealerttext);
            TextView phone1 = (TextView) mView.findViewById(R.id.OfferExpirePhno1);
            phone1.setText("Phone Number="+OfferExpirePhno);
            expirealert.setText(content);

            android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
            alertDialogBuilderUserInput.setView(mView);
            final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();
            Glide.with(getActivity())
                    .load(R.drawable.newspeedexpire)
                    .into(alerticon);
            raisecamp5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            offerotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            offersbmt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OfferExpirePhno", OfferExpirePhno);
                    bundle.putString("banner_flag","Y");
                    Intent intent =  new Intent(getActivity(), PlanChangeNew.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    alertDialog.dismiss();
                }
            });
        } catch (Exception e){
        }
    }

    /**
     * Offer details from the getofferdetails reply; offerbbusrid and OfferRmn are sent again by
     * offerSubmit.
     */
    String OfferPlan;
    String OfferRmn;
    String off_phoneno;
    String off_name;
    String OfferBanner;
    String offerbbusrid;
    /**
     * Posts the offer flag, number and account, then shows the offer dialog with name, number,
     * plan and masked registered mobile number. The offerflag value comes from the OfferFlag
     * field, which the caller sets just before the call. The OTP button asks offerOtp for a code,
     * and the submit button sends it through offerSubmit; a blank OTP only shows a toast.
     */
    private void OfferFlag(String offerFlag, String OfferPhone, String offerAccount) {
        System.out.println("offerPlan5"+offerFlag);
        System.out.println("offerPhone5"+OfferPhone);
        System.out.println("offerAccount5"+offerAccount);
        try{
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            if (isInternetPresent) {
                System.out.println("number_validate" + " https://portal.provider.example/myApp/rest/getofferdetails");
                RequestQueue queue = getRequestQueue();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("offerflag",OfferFlag);
                    jsonObject.put("phoneno", OfferPhone);
                    jsonObject.put("accountno", offerAccount);
                    final String requestBody = jsonObject.toString();
                    System.out.println("oferrichk"+requestBody);

                    StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.provider.example/myApp/rest/getofferdetails"),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println("offerchk"+response);
                                    try {
                                        // Each key is read with getString, so a reply missing any
                                        // of them throws before the dialog is built, and nothing
                                        // is shown.
                                        JSONObject jsonObj = new JSONObject(response);
                                        off_phoneno= jsonObj.getString("PHONE_NO");
                                        off_name = jsonObj.getString("CUSTOMER_NAME");
                                        offerbbusrid = jsonObj.getString("BB_USER_ID");
                                        OfferRmn = jsonObj.getString("REG_MOBILENO");
                                        OfferPlan = jsonObj.getString("BB_PLAN_NO");
                                        OfferBanner = jsonObj.getString("BANNER");
                                        System.out.println("OfferRmntyuu"+OfferRmn);
                                        LayoutInflater layoutInflaterAndroid1 = LayoutInflater.from(getActivity());
                                        View mView1 = layoutInflaterAndroid1.inflate(R.layout.alertdialog_planspeed, null);
                                        android.app.AlertDialog.Builder alertDialogBuilderUserInput1 = new android.app.AlertDialog.Builder(getActivity());
                                        alertDialogBuilderUserInput1.setView(mView1);
                                        final android.app.AlertDialog alertDialog1 = alertDialogBuilderUserInput1.create();
                                        alertDialog1.show();
                                        alertDialog1.getWindow().getDecorView().setBackground(null);
                                        TextView offername = (TextView) mView1.findViewById(R.id.offername);
                                        TextView offerphone= (TextView) mView1.findViewById(R.id.offerphone);
                                        TextView offerrmn = (TextView) mView1.findViewById(R.id.offerrmn);
                                        TextView offerplnnmae = (TextView) mView1.findViewById(R.id.offerplnname);
                                        TextView numbertmsk  = (TextView) mView1.findViewById(R.id.numbertextmask);
                                        ImageView llofferr= (ImageView) mView1.findViewById(R.id.llofferimg);
                                        ImageView raisecamp5= (ImageView)mView1.findViewById(R.id.imgcancelnew);
                                        offerotpnumber = (EditText) mView1.findViewById(R.id.offerotpnumber);
                                        Button offerotp = (Button) mView1.findViewById(R.id.offerotp);
                                        Button offersbmt = (Button) mView1.findViewById(R.id.offersbmt);
                                        offername.setText(off_name);
                                        offerphone.setText(off_phoneno);
                                        offerplnnmae.setText(OfferPlan);
                                        // Mask all but the last four characters
                                        String newOfferRmnlo = OfferRmn.replaceAll("\\w(?=\\w{4})", "*");
                                        // The lookahead masks each word character that has four
                                        // more after it within the same run, so 1234567890 shows
                                        // ******7890. A hyphen breaks the run: 12-345678 shows
                                        // 12-**5678.
                                        offerrmn.setText (newOfferRmnlo);
                                        numbertmsk.setText("Enter OTP Received on "+newOfferRmnlo);
                                        Glide.with(getActivity())
                                                .load(Urls.route("https://portal.provider.example/myApp/images/appimages/newofferbanner.jpg"))
                                                .into(llofferr);
                                        raisecamp5.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog1.dismiss();
                                            }
                                        });

                                        offerotp.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                offerOtp(OfferPhone,OfferRmn);
                                            }
                                        });
                                        offersbmt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The OTP is read at tap time into the Offerotp
                                                // field, which offerSubmit sends.
                                                Offerotp = offerotpnumber.getText().toString();
                                                try {
                                                    if(!Offerotp.contentEquals("")){
                                                        offerSubmit();
                                                    }else {
                                                        Toast.makeText(getActivity(), "Please Enter Valid  OTP ", Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception e){}
                                            }
                                        });

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }
                    ) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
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
                    };

                    int socketTimeout = 100000;
                    com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    postRequest.setRetryPolicy(policy);
                    queue.add(postRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                noInternet.NoInternetDialog();

            }
        } catch (Exception ex) {

        }
    }

    String offersbtrmrk;
    /**
     * Sends the entered OTP with the offer fields and opens LlSppedOffer with the reply's REMARKS.
     * It depends on state from earlier steps: OfferPhone, OfferAccount and OfferRmn from the flags
     * and offer replies, and offerotp_ref from a prior offerOtp reply. org.json drops keys put
     * with a null value, so submitting before an OTP was requested omits otpref.
     */
    private void offerSubmit() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.bsnllogo_alertdialog, null);
        android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        try{
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            if (isInternetPresent) {
                System.out.println("number_validate"+" https://portal.provider.example/myApp/rest/offerconsent");
                RequestQueue queue = getRequestQueue();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("landlineno",OfferPhone);
                    jsonObject.put("accountno", OfferAccount);
                    jsonObject.put("mobileno", OfferRmn);
                    jsonObject.put("otp", Offerotp);
                    jsonObject.put("otpref", offerotp_ref);
                    // offerflag is fixed to A and r_mode to a fixed channel tag for every
                    // submission.
                    jsonObject.put("offerflag", "A");
                    jsonObject.put("bbid", offerbbusrid);
                    jsonObject.put("r_mode", "APPAND/IOS");
                    jsonObject.put("userid", userid);

                    final String requestBody = jsonObject.toString();
                    System.out.println("offersubtchk"+requestBody);

                    StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.provider.example/myApp/rest/offerconsent"),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println("offerrotpchk"+response);
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        alertDialog.dismiss();
                                        offersbtrmrk = jsonObj.getString("REMARKS");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("offersbtrmrk", offersbtrmrk);
                                        Intent intent =  new Intent(getActivity(), LlSppedOffer.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                        System.out.println("offersbtrmrk567"+offersbtrmrk);
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure closes the loader and shows a try-again
                                    // message.
                                    alertDialog.dismiss();
                                    Toast.makeText(getActivity(), "Unable to retrieve data. Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }
                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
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
                    };
                    int socketTimeout = 100000;
                    com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    postRequest.setRetryPolicy(policy);
                    queue.add(postRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                noInternet.NoInternetDialog();
            }
        } catch (Exception ex) {
        }


    }
    /**
     * Reference returned with the OTP and echoed back by offerSubmit; it holds the value from the
     * latest request.
     */
    String offerotp_ref;
    /**
     * Asks the server to send an OTP for the landline and mobile pair, and stores the returned
     * OTP_REFRENCE for offerSubmit; the reply's REMARKS is shown as a toast. The loading dialog
     * closes when a reply arrives, or at once when offline.
     */
    private void offerOtp(String offerPhone, String OfferRmn) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.bsnllogo_alertdialog, null);
        android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        System.out.println("OfferRmn5"+OfferRmn);
        System.out.println("offerPhone5"+offerPhone);
        try{
            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            isInternetPresent = cd.isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            if (isInternetPresent) {
                System.out.println("number_validate"+" https://portal.provider.example/myApp/rest/generateofferotp");
                RequestQueue queue = getRequestQueue();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("landlineno",offerPhone);
                    jsonObject.put("mobileno", OfferRmn);
                    final String requestBody = jsonObject.toString();
                    System.out.println("oferrichk"+requestBody);

                    StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.provider.example/myApp/rest/generateofferotp"),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println("offerrotpchk"+response);
                                    alertDialog.dismiss();
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        offerotp_ref= jsonObj.getString("OTP_REFRENCE");
                                        offerotpsent= jsonObj.getString("REMARKS");
                                        Toast.makeText(getActivity(), offerotpsent, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }
                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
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
                    };
                    int socketTimeout = 100000;
                    com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    postRequest.setRetryPolicy(policy);
                    queue.add(postRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                alertDialog.dismiss();
                noInternet.NoInternetDialog();
            }
        } catch (Exception ex) {

        }
    }
    /**
     * Loads a bundled image as a bitmap and, once Glide delivers it, posts the consent
     * notification under NOTIFICATION_ID. On API 26 and above the notification opens
     * BundleActivationNew with the number, and its channel is created before notify. Below that, a
     * generic title and text are used with no tap action. Glide.with(this) ties the load to this
     * fragment, so a load still pending when the fragment is destroyed is cleared and nothing is
     * posted.
     */
    private void CreateNotification(final String ottConsent_phone) {
        try{
            String path = Uri.parse("android.resource://in.bsnl.portal.bsnlportal/2131231446").toString();
            NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            Glide.with(this).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(getActivity(), BundleActivationNew.class);
                        intent.putExtra("NotificationMessage",ottConsent_phone );
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent pendingIntent = null;
                        try {
                            // Android 12 and later require a mutability flag on PendingIntents. A
                            // failure here leaves pendingIntent null and the notification without
                            // a tap action.
                            pendingIntent = PendingIntent.getActivity(getActivity(), 0,
                                    intent, PendingIntent.FLAG_IMMUTABLE);
                        } catch (Exception e) {
                        }

                        Intent buttonintent = new Intent(getActivity(), NotificationCancelReceiver.class);
                        buttonintent.putExtra("Notification_ID","2022");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent.getBroadcast(getActivity(), 0, buttonintent, PendingIntent.FLAG_IMMUTABLE);

                        Intent cancelbuttonintent = new Intent(getActivity(), NotificationCancelReceiverCancel.class);
                        cancelbuttonintent.putExtra("Notification_ID","2022");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent.getBroadcast(getActivity(), 0, cancelbuttonintent, PendingIntent.FLAG_IMMUTABLE);
                        builder = new NotificationCompat.Builder(getActivity())
                                .setSmallIcon(R.drawable.bsnlnewlogo)
                                .setContentTitle("You are Eligible OTT ")
                                .setContentText("You are Eligible For Activation of OTT Services")
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource).bigLargeIcon((Bitmap) null))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setChannelId(CHANNEL_ID);
                        // Creating a channel whose id already exists does not change its
                        // importance, so later calls keep the settings from the first creation or
                        // the user's changes.
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "New Channel", NotificationManager.IMPORTANCE_HIGH);
                        nm.createNotificationChannel(notificationChannel);
                    } else {
                        builder = new NotificationCompat.Builder(getActivity())
                                .setSmallIcon(R.drawable.complaint_hover)
                                .setContentTitle("MyBSNLApp Sample Notifications ")
                                .setContentText("This is a MyBSNLApp notification message")
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture((Bitmap) null).bigLargeIcon((Bitmap) null))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setAutoCancel(true);
                    }
                    // Both branches assign the builder field just before this call, so notify
                    // always uses the builder for the current API level.
                    nm.notify(NOTIFICATION_ID, builder.build());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });}catch (Exception e){
        }
    }
    /**
     * Briefly shows the logo dialog and starts SelfcareRecharge2 with the closed complaint's
     * details. Extras 2 to 5 come from the Compnotification fields rather than the lowercase
     * parameters; when called from the banner click, both hold the same values. Message4 carries
     * the clear time and Message5 the sub type.
     */
    private void   notificationDialog( String docketno,String compnotification, String compnotification1, String compnotification2, String compnotification3) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View mView = layoutInflaterAndroid.inflate(R.layout.bsnllogo_alertdialog, null);
        android.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(mView);
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        System.out.println("sobahnchek"+docketno);
        Intent intent = new Intent(getActivity(), SelfcareRecharge2.class);
        intent.putExtra("NotificationMessage2", Compnotification);
        intent.putExtra("NotificationMessage3", Compnotification1);
        intent.putExtra("NotificationMessage4", Compnotification3);
        intent.putExtra("NotificationMessage5", Compnotification2);
        intent.putExtra("NotificationMessage6", userid);
        intent.putExtra("NotificationMessage7", docketno);
        startActivity(intent);
        alertDialog.dismiss();
    }

    /**
     * Shows OTT subscriptions for a CDR number. The number is written into the OTT card first, and
     * other service types then return without a request. A STATUS of SUCCESS fills the
     * subscription list from OTTS; any other status loads the offer images through fetchOttImages
     * and shows the heading instead.
     */
    private void FetchOttPacks(String phone_no) {
        ottphone.setText("0"+phone_no);
        System.out.println("SDFYTSS"+phone_no);
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (svctype.contentEquals("CDR")) {

                voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/ott/subscriptiondetails/phoneno/" + phone_no;
            } else {
                return;
            }

            System.out.println("dsdfdffd55"+voucherTypeUrl9);
            restProcessor.GetOtpPacks(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    if (success) {
                        System.out.println("gddfh78jj" + result);
                        try {
                            // A reply without STATUS throws and leaves the OTT views as they were.
                            String status = result.getString("STATUS");
                            System.out.println("jsonobj123tyyy"+status);
                            if (status.contentEquals("SUCCESS")) {
                                ottsubsribe.setVisibility(View.VISIBLE);
                                ottimges1.setVisibility(View.GONE);
                                ottheadings1.setVisibility(View.GONE);
                                ottmysub1.setVisibility(View.VISIBLE);
                                JSONArray ottsjsonarray = new JSONArray(result.getString("OTTS"));
                                System.out.println("OTTCHKK" + ottsjsonarray);

                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();

                                for (int i = 0; i < ottsjsonarray.length(); i++) {

                                    JSONObject jsonTRans = (JSONObject) ottsjsonarray.get(i);
                                    ListItems rechargeItem = new ListItems();
                                    // Each field is read in its own try, so a missing key leaves
                                    // only that property unset instead of dropping the item.
                                    try {
                                        rechargeItem.setOttstatusnew(jsonTRans.getString("STATUS"));
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        rechargeItem.setOttpckagetype(jsonTRans.getString("PACKG_TYPE"));
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        rechargeItem.setOttservice(jsonTRans.getString("SERVICE"));
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        rechargeItem.setOttplanname(jsonTRans.getString("PLAN_NAME"));
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        rechargeItem.setOtturl(jsonTRans.getString("URL"));
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        rechargeItem.setOttactdate(jsonTRans.getString("ACTIVATION_DATE"));
                                    } catch (JSONException e) {
                                    }
                                    voucherDetailsList.add(rechargeItem);
                                    // Rebuilt on every pass over the shared list; the adapter from
                                    // the last pass is attached after the loop.
                                    moviesAdapter_ottimages = new MoviesAdapter_ottimages(voucherDetailsList, HomeFragmentNewTab1.this);
                                }

                                recyclerviewshapes.setNestedScrollingEnabled(false);
                                recyclerviewshapes.setItemAnimator(new DefaultItemAnimator());
                                recyclerviewshapes.setAdapter(moviesAdapter_ottimages);

                            }
                            else {
                                // Called before the visibility changes below; its reply arrives
                                // later and places its adapter in the same list.
                                fetchOttImages();
                                ottimges1.setVisibility(View.GONE);
                                ottheadings1.setVisibility(View.VISIBLE);
                                ottmysub1.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else {
            noInternet.NoInternetDialog();
        }
    }
    /**
     * Loads the OTT image list with a GET and shows it in recyclerviewshapes. The adapter is
     * rebuilt and attached for every item, so the list grows on screen as rows are read. Offline
     * it does nothing visible, and an error reply is ignored.
     */
    private void fetchOttImages() {
        System.out.println("gdgdgdgdg");
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getActivity());
        System.out.println("fsfssfs");
        if (isInternetPresent) {
            System.out.println("ottimageshttps://portal.provider.example/myApp/ott.json");

            RequestQueue queue = getRequestQueue();
            System.out.println("rry5757"+"https://portal.provider.example/myApp/ott.json");
            StringRequest postRequest = new StringRequest(Request.Method.GET,  Urls.route("https://portal.provider.example/myApp/ott.json"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("eytr7"+response);
                            try {
                                JSONObject jsonObj1 = new JSONObject(response);
                                System.out.println("ttewtet"+jsonObj1);
                                JSONObject jsonobj = new JSONObject(jsonObj1.getString("ROWSET"));
                                JSONArray ppAccountsJSONArray = new JSONArray(jsonobj.getString("ROW"));
                                System.out.println("fht76867"+jsonobj);
                                System.out.println("ppAccountsJSONArraytyy"+ppAccountsJSONArray);
                                voucherDetailsList = new ArrayList<ListItems>();
                                for (int i = 0; i < ppAccountsJSONArray.length(); i++) {
                                    JSONObject accountJSON11 =  (JSONObject)ppAccountsJSONArray.get(i);
                                    ListItems accountItems11 = new ListItems();
                                    try {
                                        accountItems11.setBundleimg(accountJSON11.getString("URL"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        accountItems11.setBundlename(accountJSON11.getString("NAME"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        accountItems11.setAddonredirecturl(accountJSON11.getString("REDIRECTION_URL"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        accountItems11.setBundledetails(accountJSON11.getString("DETAILS"));
                                    } catch (Exception ignored) {
                                    }
                                    System.out.println("ttimgechks"+accountItems11.toString());
                                    voucherDetailsList.add(accountItems11);
                                    moviesAdapter_ottimages_new = new MoviesAdapter_ottimages_new(voucherDetailsList, HomeFragmentNewTab1.this);
                                    recyclerviewshapes.setNestedScrollingEnabled(false);
                                    recyclerviewshapes.setItemAnimator(new DefaultItemAnimator());
                                    recyclerviewshapes.setAdapter(moviesAdapter_ottimages_new);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
                // Volley sends getParams only as a POST or PUT body, so this empty map has no
                // effect on the GET.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            int socketTimeout = 100000;
            com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
