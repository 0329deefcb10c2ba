/*
 * Runs a home tab for mobile accounts. It lists the GSM numbers stored on the device, fetches the
 * chosen number's bill summary, and fills cards for amount due, unbilled usage and the latest
 * successful payment. onCreateView wires the navigation and shortcut buttons and requests a tariff
 * plan list. onResume and setUserVisibleHint call getSqlData, which fills the number spinner, and
 * each spinner selection runs a BillFetchTask whose getBill result goes to parseBillDetailXML. The
 * parser stores the bill values in fields and then calls FetchHistoryPay, FetchGsmUsage and
 * FetchOttPacks; those helpers and the pay and view-bill buttons all read what it stored. Paying
 * builds a pipe-separated message for the webview screen, and first asks for contact details
 * through alertDialog and onSave when none are stored.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.MenuActivity;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.adapter.ViewPagerAdapterNew;
import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.FtthActivationNew;
import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.bsnlportal.webview;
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
import in.bsnl.portal.others.MoviesAdapter_Gsmplans;
import in.bsnl.portal.others.MoviesAdapter_Imi;
import in.bsnl.portal.others.MoviesAdapter_Imi_new;
import in.bsnl.portal.others.MoviesAdapter_Imi_pplr;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements the voucher-selection listener interfaces of five plan adapters, so those adapters
 * can be built with this fragment as their listener, as gsmPostPlans does with
 * MoviesAdapter_Gsmplans. The rechargeDetailsDisplay override further down has an empty body, so a
 * selection reported by any of them triggers nothing in this class.
 */
public class HomeFragmentNewTab2 extends Fragment implements MoviesAdapter1.OnVoucherSelectedListener, MoviesAdapter_Imi.OnVoucherSelectedListener, MoviesAdapter_Gsmplans.OnVoucherSelectedListener, MoviesAdapter_Imi_new.OnVoucherSelectedListener, MoviesAdapter_Imi_pplr.OnVoucherSelectedListener {
    TextView comprslvd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ImageView[] dots;
    private int dotscount;
    private List<HomeScreenItem> options;
    boolean fetch_status_postpaid=false;
    boolean fetch_status_prepaid=false;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    public List<OffersItemMaster> movieList = new ArrayList<>();
    private static final String TAG = HomeFragmentNewTab2.class.getSimpleName();
    TextView mobileno,payphoneno,payrcptno,payrcptdate,pyamount,allpay,pystatus;
    Button plnchnage1;
    public BottomNavigationView bottomNavigation,bottomNavigation1;
    ScrollView gridViewLayout_ll21;
    RelativeLayout profile_RL,relative;
    GridView gridView;
    /**
     * Bill values that parseBillDetailXML writes and the pay and view-bill click handlers read
     * later. They stay null until a bill summary has been parsed, so those handlers rely on their
     * own exception handling when tapped early.
     */
    protected String bill_no,amt_due,due_date,due_days,invdate1,acc_no,phone_no,std,svctype,contactno,emailid,remark_msg;
    private int DELAY = 9000;
    private AsyncTask<Void, Void, String> task;
    private String resp = null;
    /**
     * The first field is the bill-summary address: the spinner selection handler sets it just
     * before starting a BillFetchTask, and that task's doInBackground reads it. account, ssaCode
     * and gsmpostcirclecode are filled from the parsed bill, and FetchGsmUsage turns the circle
     * code into a zone.
     */
    protected String BSNL_FEED_URI,account="",ssaCode,gsmpostcirclecode,svcType,phone123="";
    /**
     * voucherTypeUrl9 is a single URL slot shared by FetchGsmUsage, FetchHistoryPay and
     * FetchOttPacks, and it holds only the most recent URL built. selected_val holds the number
     * chosen in the spinner. status1, TRANS_DATE, TRANSACTION_ID, REMARKS and PHONE_NO hold the
     * last payment row that FetchHistoryPay scanned.
     */
    String acc_type,gsmpostplanname,status_msg,circlecode,svc_type,selected_val,voucherTypeUrl9,status1,TRANS_DATE,TRANSACTION_ID,REMARKS,PHONE_NO,AMOUNT,mobileno1,pstphone1,newsvctype,newsvctype1,asondate561,userName,userid,userid1,emailid1,docketno;
    int currentPage = 0,totalCount,sync_initiated_pre=0,sync_initiated_post=0,NUM_PAGES = 0;
    ArrayList<ListItems> ppDetailsList,accountList;
    /**
     * Contact preference file. It is assigned only in OnPayClicked, and onSave and the dialog's
     * save handler both use it, so those two paths need OnPayClicked to have run first.
     */
    SharedPreferences preferences;
    /**
     * App-wide preference file, reopened in onCreateView and in DisplayGsmBillInWebView2. Because
     * the field is static, every instance of this fragment shares the most recently assigned
     * reference.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Cursor over the local accounts table. getSqlData opens it and closes it again within the
     * same load.
     */
    Cursor c1=null;
    /**
     * Database handle. It is opened in onCreateView, and getSqlData closes any open handle,
     * reopens it and closes it again at the end of each load.
     */
    SQLiteDatabase db;
    /**
     * selectedZoneCode is the zone that FetchGsmUsage derives from the circle code and puts into
     * the usage URL. The status fields near the end of the line receive per-pack STATUS values
     * from FetchOttPacks.
     */
    String dataUsage,vseunits1,zoneCode,selectedZoneCode,circleId,SvcTypec,preZoneCode,circleCode,usddata1,totalamnt1,addonstatus,addonahastatsu,yupbundlestatus,hungamastatus,shemaroostatus,loingatesstatus,Compnotification,Compnotification1,Compnotification2,Compnotification3;
    public String Compnotification5;
    Document doc;
    String STD_CODEIN;
    String STD_CODE123;
    Context context;
    Timer timer;

    TabLayout indicator;
    private TabLayout tabLayout;
    LinearLayout sliderDotspanel;

    ImageView quikfancy1,qukcomplnts1,qukprfl1,qukactns1,qukusge1,qukcnma1,bsnltunes,bsnlwifi,bsnlwings,lock_Img;
    TextView prenumber,preplanname,prebalance,preexpiry,pregp1,pregp2,prelastrechrge;
    protected ArrayList<HashMap<String, Object>> items;
    protected String mErrorMessageTemplate,llNumber;
    Spinner spinner,spinner1;
    ArrayList<Map<String, Object>> lables;
    ArrayList<String> lables1;
    ArrayList<ListItems> serviceDetailsCDRList,serviceDetailsGSMList;
    public static PrePaidAdapter ppAdapter;

    Intent intent;
    public MoviesAdapter1 mAdapter1;
    Button lltobbpl;

    RelativeLayout lock_RL;
    LinearLayout lin_hordiv_heading_preserv,lin_hordiv_heading_otherappserv,lin_hordiv_heading_postserv,rlOfferCircle1,gsmpost,gsmposthstry;


    ArrayList<ListItems> voucherDetailsListgsmplns;
    ArrayList<ListItems> voucherDetailsListfbr;
    ArrayList<ListItems> voucherDetailsListc;
    ArrayList<ListItems> voucherDetailsListpplr;
    ArrayList<ListItems> voucherDetailsList;
    ArrayList<OffersItemMaster> voucherDetailsListimi;

    OnVoucherSelectedListener listener;
    private MoviesAdapterapps mAdapterapps;
    TextView viewaccounts;
    Button viewall,viewall1;
    LoginPojo loginPojo;


    private int selectedVoucherIndex;
    private String topupOrRecharge;
    private MoviesAdapter7 mAdapter7;


    public MoviesAdapter_Imi_pplr moviesAdapter_imi_pplr;
    public MoviesAdapter_Imi moviesAdapter_imi;
    public MoviesAdapter_Imi_new moviesAdapter_imi_new;
    public MoviesAdapter_Gsmplans moviesAdapter_gsmplans;

    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    /**
     * These recycler views are static, so each onCreateView replaces the references left by any
     * earlier instance. recyclerviewshapesgsm is the one that receives the tariff plan list from
     * gsmPostPlans.
     */
    public static RecyclerView recyclerView,recyclerView_pp,recyclerViewgsmplns,recyclerviewgsmplns,recyclerviewshapes,recyclerviewshapes1,recyclerviewshapesgsm;
    public static MoviesAdapter3 mAdapter;
    private MoviesAdapter4 mAdapter8;
    HomeScreenAdapter mAdapterHome;
    Button newviewbill,newbillpay;
    TextView custname,invdate,acctype1;
    TextView custaccntno;
    TextView dueindays,duebydate,amountdue,text2,pstphone,usddata,asondate56,vseunits,totalamnt;
    String testp;
    TextView tetst56;
    TextView mypostpaid1,mypostpaid2,myprepaid;
    TextView quikfancy;
    TextView qukprfl,qukactns,qukusge,qukcnma,qukcomplnts;
    TextView prepayphoneno;
    TextView userName_txt;
    public static MoviesAdapter3c mAdapter3c;
    ViewPagerAdapterNew viewPagerAdapter;

    protected String postpaid,prepiadno;


    public JSONArray ppAccountsJSONArray,vouchersJSONArrayc,vouchersJSONArray;
    protected String phone;

    protected String cust_name;
    TextView newhomeadd;
    ViewPager viewPager;
    TextView gsmpostUsage;

    RelativeLayout gridViewLayout_ll,profileMainLayout_RL;

    List<Map<String, Object>> rData=new ArrayList();
    /**
     * Rows behind the number spinner, each a map with a name key (the service type) and a phoneno
     * key. getSqlData clears and refills the list, and the selection handler reads it by spinner
     * position, so the list and the adapter built from it must stay in step.
     */
    List<Map<String, Object>> rData2=new ArrayList();
    List<Map<String, Object>> rData1=new ArrayList();

    ListView mCircleList;
    ListAdapteredit voucherListAdapter;

    /**
     * Host callback set in onAttach. It stays null when the host does not implement
     * OnFragmentInteractionListener, and then onButtonPressed and onButtonPressed1 do nothing.
     */
    private OnFragmentInteractionListener mListener;
    public ImageView img1;
    public ImageView img2;
    public ImageView img3;
    public ImageView img4;
    public ImageView img5;

    private String[] urls = {"https://demonuts.com/Demonuts/SampleImages/W-03.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-08.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-10.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-13.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-17.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-21.JPG"};

    static final String[] MENUS = {"Cinema Plus","Update Reg Mobile No","Complaints", "Bill Pay", "Recharge", "Book New Connection", "Track Fiber", "Usage", "Accounts", "History","Special Offers","Fancy Numbers","Pre-paid Info","FAQ"};


    /**
     * Inflates the layout, opens the preference file and the accounts database, starts the tariff
     * plan request, and then binds every view and click handler. Account data is not loaded here;
     * getSqlData loads it later from onResume or setUserVisibleHint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_homescreennewtab2, container, false);

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // This handle may already be open when getSqlData runs; that method closes any open handle
        // before reopening, so repeated loads do not leave extra handles open.
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", SQLiteDatabase.OPEN_READWRITE, null);

        mCircleList= (ListView)view.findViewById(R.id.listViewCircles);
         // The response handler for this request uses recyclerviewshapesgsm, which is assigned
         // further down in this method. Volley delivers responses on the main thread after this
         // method has returned, so the field is set by the time the handler runs.
         gsmPostPlans();


        bottomNavigation1 = (BottomNavigationView) view.findViewById(R.id.navigationView);
        // Adds four items with ids 1 to 4. The click listener below chooses its action by these
        // ids, so renumbering an item here means changing the matching branch as well.
        MeowBottomNavigation bottomNavigation = (MeowBottomNavigation)view.findViewById(R.id.bottomNavigation);
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.bill_pay_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.recharge_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.complaint_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.add_account));

        // Id 1 opens the bill pay screen, id 2 opens recharge with its list fragment preselected,
        // id 3 opens FtthActivationNew, and id 4 asks the host to show BookFtthFragment. The
        // branches are independent ifs and only one id can match per tap.
        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model item) {

                if(item.getId()==(1)){
                    Intent i;
                    i = new Intent(getActivity(), BillPayActivity.class);
                    startActivity(i);
                }
                if(item.getId()==(2)){
                    RechargeActivity.Preffered_Fragment="rechargeListFragment";
                    Intent recharge = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(recharge);
                }
                if(item.getId()==(3)){
                    Intent c = new Intent(getActivity(), FtthActivationNew.class);
                    startActivity(c);
                }
                if(item.getId()==(4)){
                    onButtonPressed("BookFtthFragment");
                }
            }
        });
        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model item) {

                String name;
                switch (item.getId()) {
                    case 1:
                        name = "Home";
                        break;
                    case 2:
                        name = "Report";
                        break;
                    default:
                        name = "Profile";
                }

            }
        });
        // Each menu item either asks the host for a fragment through onButtonPressed or starts an
        // activity. Returning true tells BottomNavigationView to mark the tapped item as selected;
        // items with no case also return true.
        bottomNavigation1.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_history:
                        onButtonPressed("BookFtthFragment");
                        break;
                    case R.id.navigation_history2:
                        onButtonPressed("TrackFtthFragment");
                        break;
                    case R.id.navigation_history1:
                        Intent fancy = null;
                        fancy = new Intent(getActivity(), ComplaintsActivity.class);
                        startActivity(fancy);
                        break;
                    case R.id.navigation_fancy:
                        RechargeActivity.Preffered_Fragment="rechargeListFragment";
                        Intent recharge = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(recharge);
                        break;
                    case R.id.navigation_addaccount:
                        Intent billPay = new Intent(getActivity(), BillPayActivity.class);
                        startActivity(billPay);
                        break;
                }
                return true;
            }
        });


        // userid gets the stored email here and userid1 gets the stored user id. onResume later
        // overwrites userid with the user id value.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("emailid", "");
        userid1 = sharedPreferences.getString("userid", "");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        viewaccounts=(TextView)view.findViewById(R.id.viewaccounts);
        viewall=(Button)view.findViewById(R.id.viewall);
        viewall1=(Button)view.findViewById(R.id.viewall1);

        gsmpost=(LinearLayout)view.findViewById(R.id.gsmpost);
        spinner=(Spinner)view.findViewById(R.id.spinner);
        spinner1=(Spinner)view.findViewById(R.id.spinner1);

        newhomeadd=(TextView)view.findViewById(R.id.newhomeadd);

        recyclerviewshapes=(RecyclerView)view.findViewById(R.id.recyclerviewshapes) ;
        recyclerviewshapes1=(RecyclerView)view.findViewById(R.id.recyclerviewshapes1) ;
        recyclerviewshapesgsm=(RecyclerView)view.findViewById(R.id.recyclerviewshapesgsm) ;


       viewPager = (ViewPager)view.findViewById(R.id.viewPager);
       indicator = (TabLayout) view.findViewById(R.id.indicator);


        amountdue=(TextView)view.findViewById(R.id.amountdue);
        dueindays=(TextView)view.findViewById(R.id.dueindays);
        pstphone=(TextView)view.findViewById(R.id.pstphone);
        usddata=(TextView)view.findViewById(R.id.usddata);
        vseunits=(TextView)view.findViewById(R.id.vseunits);
        asondate56=(TextView)view.findViewById(R.id.asondate56);
        totalamnt=(TextView)view.findViewById(R.id.totalamnt);
        custname=(TextView)view.findViewById(R.id.custname);
        text2=(TextView)view.findViewById(androidx.media.R.id.text2);
        custaccntno=(TextView)view.findViewById(R.id.custaccntno);
        invdate=(TextView)view.findViewById(R.id.invdate);
        acctype1=(TextView) view.findViewById(R.id.acctype1);
        duebydate=(TextView) view.findViewById(R.id.duebydate);
        pyamount=(TextView) view.findViewById(R.id.pyamount);
        pystatus=(TextView)view.findViewById(R.id.pystatus);
        payphoneno=(TextView)view.findViewById(R.id.payphoneno);
        allpay=(TextView)view.findViewById(R.id.allpay);
        payrcptno=(TextView) view.findViewById(R.id.payrcptno);
        gsmpostUsage=(TextView) view.findViewById(R.id.gsmpostUsage);
        payrcptdate=(TextView) view.findViewById(R.id.payrcptdate);
        quikfancy1=(ImageView) view.findViewById(R.id.quikfancy1);
        qukcomplnts1=(ImageView) view.findViewById(R.id.qukcomplnts1);
        qukprfl1=(ImageView) view.findViewById(R.id.qukprfl1);
        qukactns1=(ImageView) view.findViewById(R.id.qukactns1);
        qukusge1=(ImageView) view.findViewById(R.id.qukusge1);
        qukcnma1=(ImageView) view.findViewById(R.id.qukcnma1);
        prenumber=(TextView) view.findViewById(R.id.prenumber);
        preplanname=(TextView) view.findViewById(R.id.preplanname);
        prebalance=(TextView) view.findViewById(R.id.prebalance);
        preexpiry=(TextView) view.findViewById(R.id.preexpiry);
        pregp1=(TextView) view.findViewById(R.id.pregp1);
        pregp2=(TextView) view.findViewById(R.id.pregp2);
        prelastrechrge=(TextView)view.findViewById(R.id.prelastrechrge);

        bsnltunes=(ImageView) view.findViewById(R.id.bsnltunes);
        bsnlwifi=(ImageView) view.findViewById(R.id.bsnlwifi);
        bsnlwings=(ImageView) view.findViewById(R.id.bsnlwings);
        gsmposthstry=(LinearLayout)view.findViewById(R.id.gsmpsthstry);

        // Shortcut icons. Each one opens a single screen, except qukprfl1, which swaps a fragment
        // into the host's content frame instead of starting an activity.
        quikfancy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Complaints = new Intent(getActivity(),ServiceRequestActivity.class);
                startActivity(Complaints);
            }
        });

        qukcomplnts1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Complaints = new Intent(getActivity(),ComplaintsActivity.class);
                startActivity(Complaints);
            }
        });

        qukprfl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the host's content_frame with the profile fragment and adds the
                // transaction to the back stack, so Back returns to this tab. It uses the same
                // slide animations as the add-account link.
                ProfileDisplayFragment  profileDisplayFragment = new ProfileDisplayFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                fragmentTransaction.replace(R.id.content_frame,profileDisplayFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        qukactns1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Complaints = new Intent(getActivity(),AccountsActivity.class);
                startActivity(Complaints);
            }
        });

        qukusge1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Complaints = new Intent(getActivity(),UsageActivity.class);
                startActivity(Complaints);
            }
        });

        qukcnma1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("gfgfgggg");
                Intent  Complaints = new Intent(getActivity(), webview.class);
                // Sends only the svc_type extra, with no URL extra, unlike the bill view and pay
                // paths, which also put a URL string into the intent.
                Complaints.putExtra("svc_type","billFetchcp");
                startActivity(Complaints);
            }
        });

        newviewbill=(Button)view.findViewById(R.id.newviewbill);
        newbillpay=(Button)view.findViewById(R.id.newbillpay);

        VideoView videoView = (VideoView)view.findViewById(R.id.surface_view);


        newhomeadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-account form in content_frame. Because the transaction is on the
                // back stack, returning to this tab calls onResume again, and that reloads the
                // spinner so the new account can appear.
                AccountAddFragment frag1 = new AccountAddFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                fragmentTransaction.replace(R.id.content_frame, frag1);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        newbillpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the bill values stored by parseBillDetailXML. Before any bill has loaded
                // they are null; if a contact number is already stored, OnPayClicked then fails on
                // svctype inside its try and shows the toast.
                OnPayClicked(std, phone_no, acc_no, bill_no, amt_due, due_date, cust_name, svctype, invdate1, ssaCode);

            }

        });

        newviewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a GSM bill opens the bill viewer, and other service types do nothing. With
                // no bill loaded, svctype is null, so contentEquals throws and the catch below
                // shows the toast.
                try {
                    System.out.println("sfsdhrtry"+svctype);
                    if (svctype.contentEquals("GSM")) {
                        System.out.println("phone_noTY7"+phone_no);
                        DisplayGsmBillInWebView2(phone_no);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                }

            }

        });

        viewaccounts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks the host to switch to its account-change fragment. This does nothing when
                // mListener is null.
                onButtonPressed1("HomeFragment_Change");
            }
        });

        allpay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent paymentHistory = new Intent(getActivity(),HistoryActivity.class);
                startActivity(paymentHistory);
            }
        });

        return view;
    }

    /**
     * Requests the tariff plan list with a JSON POST and shows the rows in recyclerviewshapesgsm.
     * Without a connection it sends nothing and shows no dialog. A failed request is dropped by
     * the empty error listener, so the list simply stays empty.
     */
    private void gsmPostPlans() {
        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        if (isInternetPresent)
        {
            // The body fields are fixed values, so the same plan list is requested whatever
            // account is selected in the spinner.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("circle", "AP");
                jsonObject.put("zone", "S");
                jsonObject.put("format", "json");
                final String requestBody = jsonObject.toString();
                System.out.println("HFHTU88"+requestBody);
                RequestQueue queue2 = Volley.newRequestQueue(getActivity());

                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.provider.example/myApp/rest/postpaidmobiletariff/"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("ERT57665868" + response);
                        try {
                            // The reply nests ROWSET as an object and ROW as an array, each parsed
                            // again from its string form. A ROW holding a single object rather
                            // than an array throws JSONException before any row is added.
                            JSONObject mainObject = new JSONObject(response);
                            voucherDetailsList = new ArrayList<>();
                            voucherDetailsList.clear();

                            JSONObject rowsetObj = new JSONObject(mainObject.getString("ROWSET"));



                            JSONArray JA = new JSONArray(rowsetObj.getString("ROW"));
                            System.out.println("fht76867"+rowsetObj);
                            System.out.println("gdgdgdgdgsmplans"+JA);
                            for (int i = 0; i < JA.length(); i++) {

                                // Each row must carry all six keys. getString throws on a missing
                                // key, which ends the loop at that row, so rows after it are never
                                // added.
                                JSONObject c = (JSONObject) JA.get(i);
                                ListItems listItems = new ListItems();
                                listItems.setGSMPOSTPLANS(c.getString("PLAN_NAME"));
                                listItems.setGSMPOSTFMC(c.getString("FIXED_MONTHLY_CHARGE"));
                                listItems.setGSMPOSTDATA(c.getString("FREE_DATA_USAGE"));
                                listItems.setGSMPOSTSMS(c.getString("FREE_SMS"));
                                listItems.setGSMPOSTPVOICE(c.getString("FREE_AMOUNT"));
                                listItems.setCOMMENTS(c.getString("COMMENTS"));
                                voucherDetailsList.add(listItems);
                                // The adapter is built over voucherDetailsList with this fragment
                                // as its selection listener, and is attached to
                                // recyclerviewshapesgsm on each pass of the loop.
                                MoviesAdapter_Gsmplans moviesAdapter_gsmplans = new MoviesAdapter_Gsmplans(voucherDetailsList, HomeFragmentNewTab2.this);

                                recyclerviewshapesgsm.setNestedScrollingEnabled(false);
                                recyclerviewshapesgsm.setItemAnimator(new DefaultItemAnimator());
                                recyclerviewshapesgsm.setAdapter(moviesAdapter_gsmplans);
                        }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
                ) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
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
                // Raises the per-attempt timeout to 100000 ms and keeps Volley's default retry
                // count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue2.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the bill-link service for the given number and opens the returned HTMLLink in the
     * webview screen. The callback reads the link without checking status, so a failed or
     * link-less reply throws inside it and shows the toast instead. Without a connection nothing
     * happens.
     */
    private void DisplayGsmBillInWebView2(String phone_no) {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String newuser=sharedPreferences.getString("userid","");
        String URL = "https://203.0.113.10/FetchCustomerBillService2/CustomerBillService/GetCustomerBillLink?MobileNumber="+phone_no;
        System.out.println("verticalrtgtt" + URL);
        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        try {
            if (isInternetPresent) {

                final RestProcessor processor = new RestProcessor();
                processor.GetGSMPost(URL, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        try {
                            // A reply without an HTMLLink key throws JSONException here. That
                            // skips the startActivity call and goes to the toast in this
                            // callback's catch.
                            String HTMLLink = jsonObject.getString("HTMLLink");
                            System.out.println("HTMLLink_Billqw"+HTMLLink);

                            Intent  Complaints = new Intent(getActivity(),webview.class);
                            Complaints.putExtra("url_string1", HTMLLink);
                            Complaints.putExtra("svc_type", "billFetch1");  startActivity(Complaints);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Forwards a key to the host in the same way as onButtonPressed, but is private to this class.
     * viewaccounts uses it.
     */
    private void onButtonPressed1(String Data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(Data);
        }
    }


    /**
     * Maps the circle code to a zone code, requests unbilled usage for the number and account, and
     * fills the usage card. A null circle code throws at the first contentEquals, which sits
     * outside the try, so the exception reaches the caller, parseBillDetailXML.
     */
    private void FetchGsmUsage(String svc_typey,String phoneno,String accountno,String gsmpostcirclecode) {
        System.out.println("svctrtpe"+svc_typey);
        System.out.println("rtryrr"+phoneno);
        System.out.println("eete"+accountno);
        System.out.println("tr657675"+gsmpostcirclecode);
        if(gsmpostcirclecode.contentEquals("TS") || gsmpostcirclecode.contentEquals("AP")){
            selectedZoneCode="TRY";
        }
        try {
            // Each listed code picks one of four zone codes; for example KA gives TRY and WB gives
            // KOL. A code matching no branch leaves selectedZoneCode at whatever an earlier call
            // set, or null on the first call, and that value then goes into the URL.
            if (gsmpostcirclecode.contentEquals("AP")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("AN")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("AR")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("AS")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("BH")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("CD")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("CG")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("CH")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("DN")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("DD")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("GA")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("GJ")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("HR")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("HP")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("JK")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("JH")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("KA")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("KE")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("KOL")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("LD")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("MP")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("MH")) {
                selectedZoneCode = "PUN";
            } else if (gsmpostcirclecode.contentEquals("MN")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("ML")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("MZ")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("NL")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("OR")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("PY")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("PB")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("SK")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("TN")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("TS")) {
                selectedZoneCode = "TRY";
            } else if (gsmpostcirclecode.contentEquals("TR")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("UE")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("UW")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("UL")) {
                selectedZoneCode = "CHG";
            } else if (gsmpostcirclecode.contentEquals("WB")) {
                selectedZoneCode = "KOL";
            } else if (gsmpostcirclecode.contentEquals("RJ")) {
                selectedZoneCode = "CHG";
            }
        }
        catch (Exception e){

        }
        if(gsmpostcirclecode.contentEquals("TS") || gsmpostcirclecode.contentEquals("AP")){
            selectedZoneCode="TRY";
        }
        // Shows the number before the request starts, so the card has the number even if the reply
        // fails.
        pstphone.setText(phoneno);

        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        if (isInternetPresent) {

            if (isInternetPresent) {
                RestProcessor processor = new RestProcessor();
                if(svc_typey.equals("GSM"))
                {
                    voucherTypeUrl9 = "http://203.0.113.20/myApp/rest/unbilledusage/phoneno/" + phoneno + "/accountno/" + accountno + "/svctype/GSM/zonecode/" + selectedZoneCode;
                }

                System.out.println("dsdfdffd55" + voucherTypeUrl9);

                processor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        // A false status changes nothing, so the usage card keeps whatever the
                        // previous call showed.
                        if (status) {
                            System.out.println("jsonObject123" + jsonObject);
                            try {
                                // Here ROW must be a single object, unlike FetchHistoryPay, which
                                // reads it as an array. A ROW array throws JSONException, and the
                                // catch hides the card and sets every field to NA.
                                JSONObject obj = new JSONObject(jsonObject.getString("ROWSET"));
                                System.out.println("obj123" + obj);

                                JSONObject JB = new JSONObject(obj.getString("ROW"));
                                System.out.println("dasdr465" + JB);
                                ListItems listItems = new ListItems();
                                // Worked example: DATA_UNITS_MB "2048" gives 2048 / 1024.0 = 2.0,
                                // shown as "2.0 GB", and "1536" gives "1.5 GB". A value that is
                                // not an integer, such as "1536.5" or an empty string, fails
                                // parseInt, leaves i2 at 0 and shows "0.0 GB", while usddata still
                                // shows the raw string with " MB".
                                dataUsage=JB.getString("DATA_UNITS_MB");
                                int i2=0;
                                try {
                                    i2 = Integer.parseInt(dataUsage);
                                } catch(NumberFormatException nfe) {
                                    System.out.println("Could not parse " + nfe);
                                }
                                DecimalFormat precision = new DecimalFormat("0.0");
                                // Dividing by 1024.0 forces floating-point division; i2 / 1024
                                // would truncate 1536 to 1. DecimalFormat "0.0" then rounds
                                // half-even to one decimal, so 1500 MB (about 1.4648) shows as
                                // "1.5 GB".
                                double d2=i2/1024.0;
                                System.out.println("eg4r6578f"+d2);


                                gsmpostUsage.setText(precision.format(d2)+" GB");
                                asondate561=JB.getString("AS_ON_DATE");
                                usddata1=JB.getString("DATA_UNITS_MB");
                                totalamnt1=JB.getString("TOTAL_AMOUNT");
                                vseunits1=JB.getString("VOICE_UNITS_MIN");
                                pstphone.setText(phoneno);
                                try {
                                    usddata.setText(usddata1 + " MB");
                                    System.out.println("useddata "+usddata1);

                                }
                                catch (Exception e){

                                }
                                try {
                                    vseunits.setText(vseunits1);
                                }
                                catch (Exception e){

                                }
                                try {
                                    asondate56.setText(asondate561);
                                }
                                catch (Exception e){

                                }
                                try {
                                    totalamnt.setText(totalamnt1);
                                    System.out.println("erytrr8"+JB.getString("DATA_UNITS_MB"));
                                }
                                catch (Exception e){

                                }
                                // The card is made visible only after every field has been
                                // written, so a reply that throws partway through never shows a
                                // half-filled card.
                                gsmpost.setVisibility(View.VISIBLE);
                            } catch (JSONException E) {
                                gsmpost.setVisibility(View.GONE);
                                usddata.setText("NA");
                                vseunits.setText("NA");
                                asondate56.setText("NA");
                                totalamnt.setText("NA");
                                E.printStackTrace();
                            }

                        }
                    }

                });


            } else {
                noi.NoInternetDialog();
            }
        }
    }
    /**
     * Resets the payment card, requests the number's transaction list, and shows the last row
     * whose STATUS is Success. Without a connection it shows the no-internet dialog instead of
     * making a request.
     */
    private void FetchHistoryPay(String svc_typeh,String phone_nof) {
        System.out.println("svctrtpe"+svc_typeh);
        System.out.println("SDFYTSS"+phone_nof);
        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        if (isInternetPresent) {

            if (isInternetPresent) {
                RestProcessor processor = new RestProcessor();
                // Both service branches hide the card and write NA placeholders before the
                // request. If no row in the reply succeeds, the card stays hidden with those
                // placeholders.
                if (svc_typeh.contentEquals("CDR")) {
                    voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/transactions/parameter/PHONENO/value/" + phone_nof + "/vertical/CF/svctype/CDR";
                    gsmposthstry.setVisibility(View.GONE);
                    pyamount.setText("NA");
                    payphoneno.setText(phone_nof);
                    payrcptno.setText("NA");
                    payrcptdate.setText("NA");
                    pystatus.setText("NA");
                } else if (svc_typeh.contentEquals("GSM")) {
                    voucherTypeUrl9 = "https://portal.provider.example/myApp/rest/transactions/parameter/PHONENO/value/" + phone + "/vertical/CM/svctype/GSM";
                    gsmposthstry.setVisibility(View.GONE);
                    pyamount.setText("NA");
                    payphoneno.setText(phone_nof);
                    payrcptno.setText("NA");
                    payrcptdate.setText("NA");
                    pystatus.setText("NA");

                }

                System.out.println("dsdfdffd55" + voucherTypeUrl9);

                processor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        if (status) {
                            System.out.println("GSMHISTORYYYRTYWER" + jsonObject);

                            try {
                                JSONObject obj = new JSONObject(jsonObject.getString("ROWSET"));
                                System.out.println("GSMBHJI" + obj);
                                // ROW must be an array here. A single-object ROW throws
                                // JSONException, which is only logged, so the card stays hidden.
                                vouchersJSONArray = new JSONArray(obj.getString("ROW"));
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject c = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems listItems = new ListItems();
                                    listItems.setSTATUS123(c.getString("STATUS"));
                                    listItems.setCIRCLE_CODE123(c.getString("CIRCLE_CODE"));
                                    listItems.setAMOUNT123(c.getString("AMOUNT"));
                                    listItems.setTRANS_DATE123(c.getString("TRANS_DATE"));
                                    listItems.setREMARKS123(c.getString("REMARKS"));
                                    listItems.setPHONE_NO123(c.getString("PHONE_NO"));
                                    listItems.setTRANSACTION_ID123(c.getString("TRANSACTION_ID"));

                                    status1 = c.getString("STATUS");
                                    TRANS_DATE = c.getString("TRANS_DATE");
                                    TRANSACTION_ID = c.getString("TRANSACTION_ID");
                                    REMARKS = c.getString("REMARKS");
                                    PHONE_NO = c.getString("PHONE_NO");
                                    System.out.println("GSMPOSTONE56"+status1);
                                    // The match is exact and case-sensitive, so only "Success"
                                    // counts. Each match overwrites the card, so for rows
                                    // [Success, Failed, Success] the third row is the one
                                    // displayed.
                                    if (status1.contentEquals("Success")) {
                                        gsmposthstry.setVisibility(View.VISIBLE);
                                        AMOUNT = c.getString("AMOUNT");
                                        pyamount.setText("Rs:" + AMOUNT);
                                        // A leading 0 is added to the returned phone number for
                                        // display; the other fields are shown as returned.
                                        payphoneno.setText("0" + PHONE_NO);
                                        payrcptno.setText(TRANSACTION_ID);
                                        payrcptdate.setText(TRANS_DATE);
                                        pystatus.setText(REMARKS);

                                    }
                                }

                            } catch (JSONException E) {
                                E.printStackTrace();
                            }

                        } else {
                            // Shown when the processor reports failure; the card then keeps the NA
                            // placeholders written before the request.
                            Toast.makeText(getActivity().getApplicationContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                        }
                    }

                });


            }
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noi.NoInternetDialog();
        }
    }


    /**
     * Finds a contact number and email, then builds the payment message and opens it in the
     * webview screen. If no contact number is found in any source, it hands over to alertDialog,
     * which builds the same message after the user saves details. Without a connection it shows
     * the no-internet dialog.
     */
    private void OnPayClicked(String std, String phone_no,String acc_no,String bill_no,String amt_due,String duedate,String cname,String svctype,String billdt,String ssacode){
        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        if (isInternetPresent) {
            // Lookup order: first the profile keys in the contact file, then mobileno and emailid
            // in the app file, then contactno and emailid in the contact file, where onSave
            // writes. A later source is tried only while the number is still empty, and the email
            // is always taken from the same source as the number.
            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
            contactno = preferences.getString("profilecontactno", "");
            Log.i(TAG, "profileContactno ::" + contactno);
            emailid = preferences.getString("profileemailid", "");
            Log.i(TAG, "profileEmailid ::" + emailid);

            if(contactno.contentEquals("")){
                contactno=sharedPreferences.getString("mobileno", "");
                emailid=sharedPreferences.getString("emailid", "");
            }
            if(contactno.contentEquals("")){
                contactno=preferences.getString("contactno", "");
                emailid=preferences.getString("emailid", "");
            }
            System.out.println("svctypet"+svctype);
            if (contactno.contentEquals("")) {
                alertDialog(getActivity(), std, phone_no, acc_no, svctype, amt_due, bill_no);
            }else{
                try {
                    String parString = "";
                    // Builds thirteen pipe-separated fields after msg=: number, account, an STD
                    // slot, service type, contact number, email, amount, bill number, then fixed
                    // trailing values. GSM, CDMA and WMX put NA in the STD slot, and ESZ and DID
                    // put std there. Every other type puts NA there and adds std in front of
                    // numbers of eight characters or fewer, so a 10-character number is sent as is
                    // and a 7-character one is joined to std.
                    if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {
                        parString = "msg=" + phone_no + "|" + acc_no + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no + "|APPAND|NA|1.05|NA|NA";

                    } else if (svctype.equals("ESZ") || svctype.equals("DID")) {
                        parString = "msg=" + phone_no + "|" + acc_no + "|" + std + "|" + svctype + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no + "|APPAND|NA|1.05|NA|NA";
                    } else {
                        if (phone_no.length() > 8) {
                            parString = "msg=" + phone_no + "|" + acc_no + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no + "|APPAND|NA|1.05|NA|NA";
                        } else {
                            parString = "msg=" + std + phone_no + "|" + acc_no + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amt_due + "|" + bill_no + "|APPAND|NA|1.05|NA|NA";
                        }
                    }
                    Log.i(TAG, "bill pay url :: " + parString);
                    System.out.println("fssfsfs" + parString);
                    Intent i = new Intent(getActivity(), webview.class);
                    // The whole message goes in the url_string extra. This is a different key from
                    // the url_string1 extra used by the bill-view path.
                    i.putExtra("url_string", parString);
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noi.NoInternetDialog();
        }
    }


    /**
     * Shows a dialog for entering a contact number and email, prefilled from the contactno and
     * emailid fields. Save calls onSave; when at least one value passes validation, it builds the
     * payment message and opens the webview screen, and Cancel only closes the dialog.
     */
    public void alertDialog(final Context context, final String std,final String phoneno ,final String accno,final String svctype,final String amtdue,final String billno){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.contact_details_popup, null);

        TextView label_secondhalf_textview = (TextView) view.findViewById(R.id.label_secondhalf_textview);
        label_secondhalf_textview.setTypeface(CommonUtility.setNewFont(getActivity(),"fonts/Roboto-Light.ttf"));

        TextView mail_label_secondhalf_textview = (TextView) view.findViewById(R.id.mail_label_secondhalf_textview);
        mail_label_secondhalf_textview.setTypeface(CommonUtility.setNewFont(getActivity(),"fonts/Roboto-Light.ttf"));

        TextView info_textview = (TextView) view.findViewById(R.id.textView5);
        info_textview.setTypeface(CommonUtility.setNewFont(getActivity(),"fonts/Roboto-Light.ttf"));

        final EditText input1 = (EditText) view.findViewById(R.id.mobile_no_popup);
        input1.setTypeface(CommonUtility.setNewFont(getActivity(),"fonts/Roboto-Regular.ttf"));
        final EditText input2 = (EditText) view.findViewById(R.id.email_id_popup);
        input2.setTypeface(CommonUtility.setNewFont(getActivity(),"fonts/Roboto-Regular.ttf"));
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        Button buttonSave = (Button) view.findViewById(R.id.button_save);
        input1.setText(contactno,TextView.BufferType.EDITABLE);
        input2.setText(emailid,TextView.BufferType.EDITABLE);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The dialog is created from the inflated view and shown before the button listeners are
        // attached. The listeners are attached straight after show, on the main thread, before the
        // user can tap either button.
        final android.app.AlertDialog feedbackFormDialog = builder.create();
        feedbackFormDialog.show();
        buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackFormDialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read back from the contact file rather than from the text boxes,
                // so a field that failed validation contributes whatever value was stored before,
                // possibly empty.
                if (onSave(v.getContext(), input1.getText().toString(), input2.getText().toString()) == true) {
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");

                    String parString = "";

                    // Uses the same four-way branching and field order as OnPayClicked. Any change
                    // to the message format has to be made in both places to keep the two pay
                    // paths the same.
                    if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {
                        parString = "msg="+phoneno+"|"+accno+"|NA|"+svctype+"|"+contactno+"|"+emailid+"|"+amtdue+"|"+billno+"|APPAND|NA|1.05|NA|NA";

                    } else if(svctype.equals("ESZ") || svctype.equals("DID")){
                        parString = "msg="+phoneno+"|"+accno+"|"+std+"|"+svctype+"|"+contactno+"|"+emailid+"|"+amtdue+"|"+billno+"|APPAND|NA|1.05|NA|NA";
                    }else {
                        if (phoneno.length() > 8) {
                            parString = "msg="+phoneno+"|"+accno+"|NA|"+svctype+"|"+contactno+"|"+emailid+"|"+amtdue+"|"+billno+"|APPAND|NA|1.05|NA|NA";
                        } else {
                            parString = "msg="+std+phoneno+"|"+accno+"|NA|"+svctype+"|"+contactno+"|"+emailid+"|"+amtdue+"|"+billno+"|APPAND|NA|1.05|NA|NA";
                        }
                    }
                    Log.i(TAG, "bill pay url :: " + parString);

                    Intent Complaints = new Intent(getActivity(), webview.class);
                    Complaints.putExtra("url_string", parString);
                    startActivity(Complaints);
                    // The dialog closes only after a successful save. When both inputs fail,
                    // onSave shows its error toast and the dialog stays open for correction.
                    feedbackFormDialog.dismiss();
                }

            }
        });
    }

    public boolean onSave(Context context, String mobilenumber, String mailid) {
        boolean contactMobileNo = false;
        boolean emailId = false;
        // The editor comes from the contact file assigned in OnPayClicked. If OnPayClicked has not
        // run first, the field is null and this line throws.
        SharedPreferences.Editor editor = preferences.edit();


        // The two checks are independent. Each valid value is committed on its own, so a valid
        // number is saved even when the email is rejected, and the reverse is also true.
        contactMobileNo = this.validateContactMobile(mobilenumber.trim());
        if (contactMobileNo == true) {
            editor.putString("contactno", mobilenumber.trim());
            editor.commit();
        }
        emailId = validateEmailId(mailid.trim());
        if (emailId == true) {
            editor.putString("emailid", mailid);
            editor.commit();
        }
        if (contactMobileNo == false && emailId == false) {
            // The error toast appears only when both values fail. The boolean returned below is
            // true when at least one was stored.
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        return (contactMobileNo == true || emailId == true );
    }

    /**
     * Validates Mobile No
     */
    public static boolean validateContactMobile(String mob) {
        // matches() needs the whole trimmed string to be exactly ten ASCII digits. "0123456789"
        // passes; a leading plus sign, an inner space, or nine or eleven digits fail.
        String MOBILE_PATTERN = "[0-9]{10}";
        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(mob);
        return matcher.matches();
    }

    /**
     * Validates email id.
     *
     * @param emailId the email id
     * @return true, if successful
     */
    public boolean validateEmailId(String emailId) {
        // The local part is letters, digits, underscore, hyphen or plus, with optional
        // dot-separated parts. It is followed by @, a domain label, optional dot-labels of letters
        // and digits, and a final label of at least two letters. A domain ending in a one-letter
        // label, or in a trailing dot, fails. The pattern is compiled on every call.
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }


    /**
     * Reloads the GSM numbers from the local accounts table into the spinner and installs the
     * selection handler that starts a bill fetch. If getActivity() is null, for example when the
     * fragment is not yet attached, or the table is missing, the exception is logged and the rest
     * of the load is skipped.
     */
    private void getSqlData() {
        System.out.println("dfdhgdh68776");
        sync_initiated_pre = 0;
        try {
            // Closes the handle left by onCreateView or an earlier load before reopening. onResume
            // and setUserVisibleHint can both call this method in quick succession.
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", SQLiteDatabase.OPEN_READWRITE, null);
            // The ORDER BY ranks the types CDR, GSM, CDMA, FTTH, ESZ, WMX and WINGS, then PHONE_NO
            // within each type. Only GSM rows are kept below, so the spinner lists GSM numbers in
            // PHONE_NO order.
            c1 = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' OR  SVC_TYPE='FTTH' OR SVC_TYPE='ESZ' OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' ORDER BY CASE WHEN SVC_TYPE='CDR' THEN 1 WHEN SVC_TYPE='GSM' THEN 2 WHEN SVC_TYPE='CDMA' THEN 3 WHEN SVC_TYPE='FTTH' THEN 4 WHEN SVC_TYPE='ESZ' THEN 5 WHEN SVC_TYPE='WMX' THEN 6 WHEN SVC_TYPE='WINGS' THEN 7 ELSE 8 END, PHONE_NO", null);
            int totalCount = c1.getCount();
            Log.i(TAG, "Total accounts :: " + totalCount);
            c1.moveToFirst();

            accountList = new ArrayList<>();
            lables = new ArrayList();
            lables1 = new ArrayList();
            accountList.clear();
            lables.clear();
            rData2.clear();

            if (c1 != null) {
                if (totalCount != 0) {
                    System.out.println("sqllited");
                    if (c1.moveToFirst()) {
                        do {
                            svcType = c1.getString(c1.getColumnIndex("SVC_TYPE"));
                            System.out.println("gsmpostservicetype" +svcType);
                            // Only rows whose SVC_TYPE contains GSM go into rData2. Rows of the
                            // other selected types are read and skipped.
                            if (svcType.contains("GSM")) {
                                System.out.println("gsmpostservicetype" +svcType);
                                postpaid = c1.getString(c1.getColumnIndex("PHONE_NO"));
                                System.out.println("SDGFDH9867"+postpaid);
                                Map<String, Object> r1 = new HashMap<>();
                                r1.put("name",svcType );
                                r1.put("phoneno",postpaid);
                                System.out.println("iyiy899"+rData2.toString());
                                rData2.add(r1);
                            }
                        }
                        while (c1.moveToNext());
                    }
                }
            }
            c1.close();
            db.close();
            // SimpleAdapter shows each map's phoneno value in the platform's single-line item
            // layout. The name key stays in the map for the selection handler to read.
            SimpleAdapter sadapter2 = new SimpleAdapter(getActivity(), rData2, android.R.layout.simple_list_item_1, new String[]{"phoneno"}, new int[]{android.R.id.text1});



            spinner.setAdapter(sadapter2);
            System.out.println("lablResR8978" + lables);
            // Spinner also reports its initial selection once the new adapter is laid out. Each
            // reload therefore starts a bill fetch for the first number without the user tapping.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The position indexes rData2, the same list the adapter was built from, so
                    // position i is the i-th loaded number.
                    Map<String, Object> map1 = rData2.get(spinner.getSelectedItemPosition());
                   selected_val = map1.get("phoneno").toString();
                    String svc_typex = map1.get("name").toString();
                    System.out.println("ryryrr"+selected_val);
                    System.out.println("gfdfgdu78"+svc_typex);

                    // The bill-summary URL keeps the service type and number and asks for XML. A
                    // new BillFetchTask is created each time because an AsyncTask instance can be
                    // executed only once.
                    if(svc_typex.contentEquals("CDR")) {
                        BSNL_FEED_URI = "https://portal.provider.example/myApp/rest/billsummary/svctype/CDR/phoneno/" + selected_val + "/format/xml";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    else if(svc_typex.contentEquals("GSM")) {
                        BSNL_FEED_URI = "https://portal.provider.example/myApp/rest/billsummary/svctype/GSM/phoneno/" + selected_val + "/format/xml";
                        task = new BillFetchTask();
                        task.execute();
                    }
                    System.out.println("BSNL_FEED_URI67"+BSNL_FEED_URI);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Unable to load accounts", e);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // For request code 11, a granted first result opens MenuActivity and anything else
            // shows a toast. Other request codes are ignored.
            case 11: {

                if (grantResults.length> 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), MenuActivity.class));


                } else {
                    Toast.makeText(getActivity(), "Please allow permission!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reloads accounts when a pager makes this tab visible. The hint can arrive before the
     * fragment is attached; getActivity() is then null, and getSqlData catches and logs the
     * failure.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getSqlData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the email value that onCreateView put into userid with the stored user id, then
        // reloads the spinner so accounts added elsewhere appear.
        userid = sharedPreferences.getString("userid", "");
        getSqlData();
        System.out.println("ffef34112r566" + userid);
    }

    /**
     * Forwards a navigation key, such as BookFtthFragment or TrackFtthFragment, to the host
     * activity. Nothing happens when the host did not implement the listener.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement OnFragmentInteractionListener makes the cast throw.
            // The exception is swallowed and mListener stays null.
            mListener = (OnFragmentInteractionListener)context;
        }
        catch(Exception ex){

        }

    }

    /**
     * Fetches the bill summary with a GET that has a 15000 ms connect timeout. It returns the body
     * on 200 and a synthetic ROWSET with a fixed STATUS on any other code, so the parser always
     * receives XML. An IOException is rethrown as a plain Exception, which BillFetchTask turns
     * into an empty string.
     */
    public String getBill(URL urlAddress) throws Exception {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) urlAddress.openConnection();
            urlConnection.setConnectTimeout(15000);
            String line;
            StringBuilder billOutcome = new StringBuilder();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);


            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "The response is: " + responseCode);

            // A 404 becomes a ROWSET whose STATUS is NO SERVICE, and any code other than 200 or
            // 404 becomes TRY AGAIN. Either way parseBillDetailXML receives a status it can read
            // rather than an error.
            if (urlConnection.getResponseCode() == 404) {                  // no service
                String responseString = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                Log.e(TAG, responseString);
                return responseString;
            } else if (urlConnection.getResponseCode() == 200) {
                // readLine drops line breaks, so the returned XML is joined into one line, decoded
                // with the default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                try {
                    while ((line = reader.readLine()) != null) {
                        billOutcome.append(line);
                    }
                } finally {
                    reader.close();
                }

                reader.close();
                urlConnection.disconnect();
                Log.e(TAG, billOutcome.toString());
                return billOutcome.toString();

            } else {

                String responseString = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                Log.e(TAG, responseString);
                return responseString;
            }

        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }


    /**
     * Parses the bill XML, stores the first row's values in fields, starts the three follow-up
     * fetches, and fills the bill card. An empty string shows a retry message. Any exception,
     * including one thrown synchronously by a fetch helper, shows the no-service message instead.
     */
    private void parseBillDetailXML(String aResult) {
        System.out.print("dgdsgdgd"+aResult);
        if (aResult.equals("")) {
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(), getActivity().getLayoutInflater());

        } else {
            try {
                // initialize the SAX Parser
                Log.w("AndroidParseXMLActivity", "Start");

                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // do not resolve external entities from the response
                try {
                    // If the reader rejects either feature, the SAXException is swallowed and
                    // parsing continues with the reader's defaults.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                // create a Handler
                ItemXMLHandler cdrHandler = new ItemXMLHandler();

                // pass the handler to the XMLReader
                xr.setContentHandler(cdrHandler);

                Log.w("AndroidParseXMLActivity", "Parse1");

                // create a new InputSource with a StringReader
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(aResult));

                Log.w("AndroidParseXMLActivity", "Parse2");

                // parse the XML data
                xr.parse(is);

                Log.w("AndroidParseXMLActivity", "Parse3");

                // get my dataList
                final ArrayList<ItemMaster> cdrInfoList = cdrHandler.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();
                // Only the first parsed row is used. A non-SUCCESS status whose remarks contain
                // MULTIPLE is turned into MULTIPLE; other failure statuses are kept as returned.
                if (cdrInfoList.size() > 0) {
                    ItemMaster item = cdrInfoList.get(0);
                    status_msg = item.getStatus();
                    if (!status_msg.contentEquals("SUCCESS")) {
                        remark_msg = item.getRemarks();
                        if (remark_msg.contains("MULTIPLE")) {
                            status_msg = "MULTIPLE";
                        }
                    }
                    cust_name = item.getCustomerName();
                    account = item.getAccountNo();
                    acc_type = item.getVoucherName();
                    phone = item.getPhoneNo();
                    bill_no = item.getBillNo();
                    amt_due = item.getBillAmt();
                    svctype= item.getNewsvctype();
                    ssaCode=item.getSsaCode();
                    gsmpostcirclecode=item.getCircleCode();
                    due_date = item.getDueDate();
                    due_days = item.getDueDays();
                    invdate1=item.getBillDate();
                    // phone_no and acc_no must be set before the three calls below, which receive
                    // them as arguments and also read svctype from its field.
                    phone_no=phone;
                    acc_no=account;
                    // These run before the card is filled. If one throws synchronously, for
                    // example on a null service type or circle code, control jumps to the catch
                    // and the amount-due fields below are not updated.
                    FetchHistoryPay(svctype,phone_no);
                    FetchGsmUsage(svctype,phone_no, acc_no,gsmpostcirclecode);
                    FetchOttPacks(phone_no);

                    System.out.println("Response Received From API: " + aResult);
                    System.out.println("bill_no66" +bill_no);
                    System.out.println("acc_typert" + acc_type);
                    amountdue.setText("Rs:" + amt_due);
                    dueindays.setText("Due in " + due_days + " Days");
                    custname.setText(cust_name);
                    duebydate.setText("Due by " + due_date);
                    text2.setText(phone_no);
                    custaccntno.setText(account);
                    invdate.setText(invdate1);
                    acctype1.setText(acc_type);

                    // A GSM bill replaces the account type from the XML with a fixed label.
                    if(svctype.contentEquals("GSM")) {
                        acctype1.setText("GSM Postpaid ");
                    }
                } else {
                    ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());

                }
                Log.w("AndroidParseXMLActivity", "Done");
            }catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);

                // The inner try swallows a second failure, such as getActivity() being null after
                // the fragment is detached, so the error path itself cannot throw.
                try {
                    mErrorMessageTemplate = getActivity().getApplicationContext().getString(R.string.no_service);


                    ToastMsg.showToast(mErrorMessageTemplate, getActivity(), getActivity().getLayoutInflater());
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Reads per-pack status flags for CDR numbers and returns at once for any other service type.
     * Each of the six sections is parsed on its own, and its STATUS goes into its own field.
     * Without a connection it shows the no-internet dialog.
     */
    private void FetchOttPacks(String phone_no) {
        System.out.println("svctrtpe"+svctype);
        System.out.println("SDFYTSS"+phone_no);
        Boolean isInternetPresent = false;
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        NoInternet noi=new NoInternet(getActivity());
        if (isInternetPresent) {

            if (isInternetPresent) {
                RestProcessor processor = new RestProcessor();
                if (svctype.contentEquals("CDR")) {
                    voucherTypeUrl9 = "http://203.0.113.20/myApp/getottsubscriptindetails?phoneNo=" + phone_no;

                } else {
                    return;
                }

                System.out.println("dsdfdffd55" + voucherTypeUrl9);

                processor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        if (status) {
                            System.out.println("jsonObject123" + jsonObject);
                            try {

                                    // Each section has its own try, so a missing or malformed
                                    // section is only logged and the remaining sections are still
                                    // read.
                                    JSONObject obj = new JSONObject(jsonObject.getString("SHEMAROO"));
                                    System.out.println("obj123"+obj);
                                    shemaroostatus=obj.getString("STATUS");
                                    System.out.println("shrematr"+status1);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }
                            try {

                                JSONObject obj = new JSONObject(jsonObject.getString("ADDON"));
                                System.out.println("obj123"+obj);
                                addonstatus=obj.getString("STATUS");
                                System.out.println("dsfdgdy7"+status1);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }
                            try {

                                JSONObject obj = new JSONObject(jsonObject.getString("ADDON_AHA"));
                                System.out.println("obj123"+obj);
                                addonahastatsu=obj.getString("STATUS");
                                System.out.println("dsfdgdy7"+status1);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }
                            try {

                                JSONObject obj = new JSONObject(jsonObject.getString("YUPBUNDLE"));
                                System.out.println("obj123"+obj);
                                yupbundlestatus=obj.getString("STATUS");
                                System.out.println("dsfdgdy7"+status1);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }try {

                                JSONObject obj = new JSONObject(jsonObject.getString("HUNGAMA"));
                                System.out.println("obj123"+obj);
                                hungamastatus=obj.getString("STATUS");
                                System.out.println("dsfdgdy7"+status1);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }
                            try {

                                JSONObject obj = new JSONObject(jsonObject.getString("LIONGATES"));
                                loingatesstatus=obj.getString("STATUS");
                                System.out.println("dsfdgdy7"+loingatesstatus);
                            } catch (JSONException E) {
                                E.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                        }
                    }

                });


            }
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noi.NoInternetDialog();
        }
    }


    /**
     * Selection callback required by the adapter listener interfaces. Its body is empty, so a
     * voucher chosen in the tariff plan list has no effect in this fragment.
     */
    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo) {

    }


    /**
     * Implemented by the host activity. It receives string keys such as BookFtthFragment,
     * TrackFtthFragment and HomeFragment_Change and decides which screen to show.
     */
    public interface OnFragmentInteractionListener {
        void onHomeFragmentInteraction(String Data);
    }

    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo);
    }

    /**
     * Runs getBill off the main thread with the bill-summary address set just before execute, then
     * hands the text to parseBillDetailXML on the main thread. The empty onPreExecute adds
     * nothing.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals(null)){
                resp="";
            }
            else{
                resp=result;
            }

            // resp is a field, so the last response text stays on the fragment after parsing.
            parseBillDetailXML(resp);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                String UrlString = BSNL_FEED_URI;
                URL url = new URL(Urls.route(UrlString));
                // Rebuilding through the multi-argument URI constructor percent-encodes characters
                // that are not legal in a URI, such as spaces in the path, before the request is
                // sent.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                Log.e(TAG, "Bill Url :: " + url);
                return getBill(url);
            } catch (Exception except) {
                // Any failure, from a malformed URL to a network error rethrown by getBill,
                // becomes an empty string, which parseBillDetailXML reports as unable to retrieve
                // data.
                return "";
            }
        }
    }


}
