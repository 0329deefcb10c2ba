/*
 * Drives a dashboard tab: it routes two bottom navigation bars and quick-action icons to
 * activities or, through OnFragmentInteractionListener, to the host, and builds an offer banner
 * from a JSON feed on a reused Volley queue. When the tab becomes visible it fills a circle
 * spinner, and each chosen circle posts a tariff query whose rows fill the fiber plan list. Four
 * popups join an STD code and a number as std-number. Two of them set the bill address field and
 * start an AsyncTask whose XML, parsed with SAX into shared fields, opens the webview screen for
 * payment or for the statement. The banner prompt can also mirror account history into SQLite.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.bumptech.glide.Glide;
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
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.Singleton;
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
import in.bsnl.portal.others.MoviesAdapter_Fibrplns;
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
import in.bsnl.portal.utilitypojo.UserPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements the selection listeners of six adapters. The single rechargeDetailsDisplay override
 * below has an empty body. fiberplans passes this fragment to its plan adapter as the listener.
 */
public class HomeFragmentNewTab4 extends Fragment implements
        MoviesAdapter1.OnVoucherSelectedListener,
        MoviesAdapter_Fibrplns.OnVoucherSelectedListener,
        MoviesAdapter_Imi.OnVoucherSelectedListener,
        MoviesAdapter_Gsmplans.OnVoucherSelectedListener,
        MoviesAdapter_Imi_new.OnVoucherSelectedListener,
        MoviesAdapter_Imi_pplr.OnVoucherSelectedListener {

    /**
     * Log tag shared by getBill, getBill_Fiber, OnPayClicked and both bill tasks.
     */
    private static final String TAG = "HomeFragmentNewTab4";
    public BottomNavigationView bottomNavigation,bottomNavigation1;
    /**
     * Host activity cast in onAttach. It stays null when the host does not implement
     * OnFragmentInteractionListener, and then onButtonPressed and onButtonPressed1 do nothing.
     */
    private OnFragmentInteractionListener mListener;
    OnVoucherSelectedListener listener;
    public MoviesAdapter1 mAdapter1;
    public MoviesAdapter_Imi moviesAdapter_imi;
    public MoviesAdapter_Imi_new moviesAdapter_imi_new;
    public MoviesAdapter_Imi_pplr moviesAdapter_imi_pplr;
    public MoviesAdapter_Gsmplans moviesAdapter_gsmplans;
    /**
     * Written by both FetchInvoicesOfVertical and fiberplans, each with the latest ROW array it
     * parsed, so its content depends on which response arrived last.
     */
    public JSONArray vouchersJSONArray;
    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    HomeScreenAdapter mAdapterHome;
    private MoviesAdapter7 mAdapter7;
    private MoviesAdapter4 mAdapter8;
    private MoviesAdapterapps mAdapterapps;
    String zoneCode;
    public JSONArray vouchersJSONArrayc;
    static final String[] MENUS = new String[]{"Cinema Plus",
            "Update Reg Mobile No", "Complaints", "Bill Pay",
            "Recharge",  "Book New Connection", "Track Fiber",
            "Usage","Accounts", "History","Special Offers", "Fancy Numbers","Pre-paid Info", "FAQ"};

    /**
     * Rebuilt from scratch on each history response that holds bills, with one entry per ROW
     * carrying the account, bill and status values.
     */
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Tariff rows for the selected circle, rebuilt on each fiberplans response and handed to the
     * fiber plan adapter.
     */
    ArrayList<ListItems> voucherDetailsListfbr;
    protected ArrayList<HashMap<String, Object>> items;
    ArrayList<Map<String, Object>> lables;
    /**
     * Static RecyclerView references are shared by every instance of this fragment and keep the
     * last value assigned to them.
     */
    public static RecyclerView recyclerView_pp;
    public static RecyclerView recyclerViewgsm;
    ArrayList<String> lables1;
    ListAdapteredit voucherListAdapter;
    ArrayList<ListItems> accountList;
    public JSONArray ppAccountsJSONArray;
    ArrayList<ListItems> serviceDetailsCDRList;
    ArrayList<ListItems> serviceDetailsGSMList;
    ArrayList<ListItems> ppDetailsList;
    TextView myprepaid, mypostpaid1, mypostpaid2, usddata, totalamnt, vseunits,custaccntno,
            amountdue, text2,mobileno, dueindays, asondate56, payrcptno, payrcptdate, custname,
            invdate, duebydate, pyamount, pystatus, pstphone, allpay, gsmpostUsage,
            prenumber, preplanname, prebalance, preexpiry, pregp1, pregp2,
            prelastrechrge, payphoneno, prepayphoneno,quikfancy,qukcomplnts,qukcnma,qukactns,qukusge,qukprfl,newhomeadd;
    public ImageView img1, img2, img3, img4, img5;
    private List<HomeScreenItem> options;
    TextView userName_txt;
    String userName;
    String userid, userid1;
    ImageView quikfancy1,qukcomplnts1,qukcnma1,qukactns1,qukusge1,qukprfl1;
    ListView mCircleList;
    TabLayout indicator;
    private TabLayout tabLayout;
    private Spinner spinnerCircle;
    JSONArray circlesJsonArray;
    String circlecode;
    String Url_image;
    private ImageView[] dots;
    RelativeLayout lock_RL;
    RelativeLayout profile_RL;
    RelativeLayout profileMainLayout_RL;
    ImageView lock_Img, bsnltunes, bsnlwifi, bsnlwings;
    private int dotscount;
    TextView viewaccounts;
    LinearLayout gsmpost, sliderDotspanel;
    ScrollView gridViewLayout_ll21;
    RelativeLayout gridViewLayout_ll;
    GridView gridView;
    RelativeLayout relative, offllimg123;
    Button newbillpay, lltobbpl, viewall, viewall1,chngeplnnw1,trackfbrnw,fiberbillpay,fiberview;
    ImageView offllimg;
    Spinner spinner,spinner1;
    Document doc;
    Intent intent;
    Context context;
    String AMOUNT, REMARKS, TRANSACTION_ID, TRANS_DATE,PHONE_NO;
    String docketno;
    protected String phone123 = "";
    private int selectedVoucherIndex;
    private String topupOrRecharge;
    String voucherTypeUrl9;
    int currentPage = 0;
    int NUM_PAGES = 0;
    int totalCount;
    private int DELAY = 9000;
    /**
     * Static handle opened in FetchInvoicesOfVertical for the duration of one response and closed
     * after its loop.
     */
    public static SQLiteDatabase db;
    Cursor c1 = null;
    int sync_initiated_pre = 0;
    int sync_initiated_post = 0;
    /**
     * Static handle to the app's main private preference file. onCreateView, onResume,
     * FetchInvoicesOfVertical and DisplayLLBillInWebView2 assign it. OnPayClicked reads mobileno
     * and emailid from it as a fallback, so it must be assigned before a payment starts.
     */
    public static SharedPreferences sharedPreferences;
    protected String account = "";
    /**
     * Latest bill AsyncTask. Each Done click in the two bill popups replaces it with a new task,
     * because an AsyncTask instance can be executed only once.
     */
    private AsyncTask<Void, Void, String> task;
    /**
     * Created lazily by llOfferJson and reused on later calls, so onCreateView and each onResume
     * share one queue. onDestroy stops it and clears the field, so a later call creates a fresh
     * queue.
     */
    private RequestQueue offerRequestQueue;
    /**
     * Bill summary address, set by a popup's Done handler just before a bill task starts. The task
     * reads it on its worker thread, so it must be assigned before execute.
     */
    protected String BSNL_FEED_URI;
    /**
     * Last bill response text handed to an XML parser. An empty string means the fetch failed in
     * doInBackground.
     */
    private String resp = null;
    private String[] urls = {
            "https://demonuts.com/Demonuts/SampleImages/W-03.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-08.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-10.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-13.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-17.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-21.JPG"
    };
    ViewPagerAdapterNew viewPagerAdapter;
    ViewPager viewPager;
    Timer timer;

    /**
     * Circle row whose CIRCLE_NAME matched the spinner choice. It is reset to null only for the
     * 'Choose your State' label.
     */
    JSONObject selected_circle_object = null;
    public static RecyclerView recyclerviewshapesfbr;
    ArrayList<ListItems> voucherDetailsListpplr;
    String STD_CODEIN;
    String SvcTypec;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    public List<OffersItemMaster> movieList = new ArrayList<>();
    ArrayList<OffersItemMaster> voucherDetailsListimi;

    ArrayList<ListItems> voucherDetailsListc;
    String Compnotification, Compnotification1, Compnotification2, Compnotification3,
            STD_CODE123,circleCode,circleId;
    public String Compnotification5;
    /**
     * selectedCircleCode and the zone code come from the matched circle row and are passed to
     * fiberplans. gsmpostcirclecode is copied from the parsed bill item.
     */
    protected String selectedCircleCode, gsmpostcirclecode, svcType;
    String testp;
    String selectedZoneCode, selected_val;
    String SelectedCircleName = null;

    String preZoneCode;
    SharedPreferences preferences;
    TextView acctype1, tetst56, comprslvd;
    String mobileno1, usddata1, totalamnt1, vseunits1, pstphone1, asondate561;

    public static RecyclerView recyclerviewshapes,recyclerviewshapes1;
    Button bookfibernw, plnchnage1, newviewbill;
    String shemaroostatus,addonstatus,addonahastatsu,yupbundlestatus,hungamastatus,loingatesstatus,status1;

    /**
     * Bill and contact values filled by the two XML parsers and by OnPayClicked. Because they are
     * fields, each later parse overwrites them.
     */
    protected String emailid, acc_no, bill_no, amt_due, phone, due_date, prepiadno, contactno, llNumber, FiberbillStatus;
    String acc_type, status_msg, svc_type, dataUsage, newsvctype, newsvctype1, gsmpostplanname, emailid1;
    /**
     * phone_no first holds the std-number text from a popup. The parsers then replace it with the
     * phone number read from the bill XML.
     */
    protected String std, phone_no, cust_name, svctype, ssaCode,
            due_days,std1,phone1,remark_msg,invdate1;
    protected String mErrorMessageTemplate;
    String encryptedvalue="";
    String ftthactivationstatus,ftthactivationphoneno,ftthactivationrmn,ftthactivationname,ftthactivationaddress,
            ftthactivationaacnt,ftthactivationorderno,ftthactivationorderdate,ftthactivationbbusrid,ftthchk;
    String fbrplanname,fbrmnthlyrnt,fbrbbspd,fbrbbspdbynd,fbrdtadwnlds,fbrloclstd,fbrngtul;
    public static PrePaidAdapter ppAdapter;
    public static MoviesAdapter3 mAdapter;

    public static MoviesAdapter3c mAdapter3c;
    protected String postpaid;
    public static RecyclerView recyclerView;
    /**
     * Set to true after a successful history response in FetchInvoicesOfVertical.
     */
    boolean fetch_status_postpaid=false;
    boolean fetch_status_prepaid=false;
    LoginPojo loginPojo;
    List<Map<String,Object>> rData=new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> rData2=new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> rData1=new ArrayList<Map<String,Object>>();

    LinearLayout rlOfferCircle1;
    LinearLayout lin_hordiv_heading_postserv;
    LinearLayout lin_hordiv_heading_preserv;
    LinearLayout lin_hordiv_heading_otherappserv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Mirrors the user's latest bills into the USER_ACCOUNTS table of a local SQLite database and
     * into voucherDetailsList. The stored user id forms the path '/userid/<id>' for
     * RestProcessor.GetHistory. A progress dialog covers the call and is dismissed as soon as any
     * callback arrives. Offline, only the no-internet dialog appears. A callback with status false
     * changes nothing.
     */
    public void FetchInvoicesOfVertical() {
        // The user id is read fresh on each call rather than taken from the userid1 value set in
        // onCreateView.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid1 = sharedPreferences.getString("userid", "");

        // An empty stored id yields '/userid/' with nothing after it, and the request is still
        // sent.
        String historyUrl = "/userid/" + userid1;

        System.out.println("vertical"+historyUrl);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {

            RestProcessor restProcessor = new RestProcessor();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(promptView);
            final AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
            alertD.getWindow().getDecorView().setBackground(null);
            restProcessor.GetHistory(historyUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                    alertD.dismiss(); // dismiss alert dialog
                    if (status) {
                        // The 'accntssync' flag is written as 'Y' on every successful response,
                        // even when the reply holds no bills. commit writes it synchronously
                        // before parsing starts.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit();
                        editor.putString("accntssync", "Y");
                        editor.commit();
                        fetch_status_postpaid=true;
                        System.out.println("useridhistory11hgghjgvgtt755");
                        try {
                            // ROWSET is first tested as text. When it contains 'No Latest Bill
                            // found', nothing is parsed, voucherDetailsList keeps its previous
                            // value and the database is not opened.
                            if(jsonObject.getString("ROWSET").contains("No Latest Bill found"))
                            {

                                if(jsonObject.getString("ROWSET").contains("NO DATA FOUND"))
                                {
                                    System.out.println("ffdfdfd");
                                }
                            }
                            else
                            {
                                // ROWSET and ROW arrive as strings holding JSON, so each level is
                                // parsed again. If ROW is not array text, the JSONArray
                                // constructor throws and the catch below only prints it.
                                JSONObject nodeAR=new JSONObject(jsonObject.getString("ROWSET"));
                                vouchersJSONArray = new JSONArray(nodeAR.getString("ROW"));
                                System.out.println("useridhistoryrt"+vouchersJSONArray);
                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                                // A new list is made for each response, so entries from the
                                // previous response never mix with this one. Clearing a new list
                                // has no effect.
                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();

                                for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                    JSONObject obj = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems h = new ListItems();
                                    h.setUSER_ACCOUNT_ID(obj.getString("USER_ACCOUNT_ID"));
                                    h.setVoucherName(obj.getString("PHONE_NO"));
                                    h.setDenomValue(obj.getString("CUSTOMER_NAME"));
                                    h.setDuedate(obj.getString("DUE_DATE"));
                                    h.setService(obj.getString("SVC_TYPE"));
                                    // BILL_STATUS gets a digit prefix: 'R' becomes '1R', 'P'
                                    // becomes '2P' and 'W' becomes '3W'. Any other code leaves the
                                    // item's bill status unset. contentEquals is case-sensitive,
                                    // so 'r' also falls into that case.
                                    if (obj.getString("BILL_STATUS").contentEquals("R")) {
                                        h.setBillStatus("1" + obj.getString("BILL_STATUS"));
                                    }
                                    else if (obj.getString("BILL_STATUS").contentEquals("P"))
                                    {
                                        h.setBillStatus("2"+obj.getString("BILL_STATUS"));

                                    }
                                    else if (obj.getString("BILL_STATUS").contentEquals("W")) {
                                        h.setBillStatus("3"+obj.getString("BILL_STATUS"));
                                    }
                                    h.setSsaCode(obj.getString("SSA_CODE"));
                                    h.setInvoicedate(obj.getString("INVOICE_DATE"));
                                    h.setInvoiceno(obj.getString("INVOICE_NO"));
                                    h.setAccountno(obj.getString("ACCOUNT_NO"));
                                    h.setAmount(obj.getString("TOTAL_AMOUNT"));

                                    System.out.println("dtettteru89t"+obj.getString("SVC_TYPE"));
                                    // The CDR query runs again for every JSON row, so each pass
                                    // sees the rows left by the deletions and insertions of
                                    // earlier passes.
                                    Cursor cursor = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ?  ", new String[]{"CDR"});

                                    // remove stored CDR rows for this number before it is inserted again
                                    if (cursor.moveToFirst()) {
                                        do {

                                            String std = cursor.getString(cursor.getColumnIndex("STD_CODE"));
                                            String ph = cursor.getString(cursor.getColumnIndex("PHONE_NO"));
                                            System.out.println("sggfdgd7575"+std+ph);
                                            // Worked case: a stored row with STD_CODE '011' and
                                            // PHONE_NO '1234567' joins to '0111234567'. An
                                            // incoming '0111234567' fails this test but matches
                                            // the next one, which deletes rows whose PHONE_NO is
                                            // '0111234567'. An incoming '0229876543' passes this
                                            // test and deletes rows whose joined value is
                                            // '00229876543'. Only CDR rows are read, but the
                                            // deletes apply to rows of any service type.
                                            if(!(std+ph).contains(obj.getString("PHONE_NO"))) {
                                                System.out.println("FDSSF"+std+ph);
                                                System.out.println("FDSE6546"+obj.getString("PHONE_NO"));
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ? ",
                                                        new Object[]{"0" + obj.getString("PHONE_NO")});

                                            }
                                            // A NULL STD_CODE comes back as Java null and joins as
                                            // the text 'null' here. In SQL, the || of a NULL
                                            // yields NULL, which matches nothing.
                                            if((std+ph).contentEquals(obj.getString("PHONE_NO")))
                                            {
                                                System.out.println("FGTRY765"+std+ph);
                                                System.out.println("tytiyoo"+obj.getString("PHONE_NO"));
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where PHONE_NO = ?",
                                                        new Object[]{obj.getString("PHONE_NO")});
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                    System.out.println("tytiyoo"+obj.getString("SVC_TYPE"));
                                    // Ten values are inserted by position: SVC_TYPE, an empty
                                    // string, PHONE_NO, ACCOUNT_NO, CUSTOMER_NAME, USER_ACCOUNT_ID
                                    // and four empty strings. USER_ACCOUNTS must have exactly ten
                                    // columns in that order, or SQLite rejects the statement with
                                    // an exception.
                                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,'',?,?,?,?,'',''   ,'','');",
                                            new Object[]{obj.getString("SVC_TYPE"), obj.getString("PHONE_NO"),
                                                    obj.getString("ACCOUNT_NO"), obj.getString("CUSTOMER_NAME"),
                                                    obj.getString("USER_ACCOUNT_ID")});

                                    // The item is added only after its database write, so a row
                                    // whose insert throws is not added.
                                    voucherDetailsList.add(h);

                                    System.out.println("useridhistory11hgghjgvg"+h);
                                }
                                // Closed once after all rows. The static handle is reopened on the
                                // next response.
                                db.close();

                            }

                            System.out.println("ssg7657657");
                            alertD.dismiss(); // dismiss alert dialog
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Inflates the dashboard, binds views, registers every click handler and starts the offer
     * banner request. The circle spinner is filled later by getCircles, when the tab becomes
     * visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_homescreennewtab4, container, false);
        // Assigned here first because onResume reads the static handle before assigning it again.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        mCircleList = ( ListView) view.findViewById(R.id.listViewCircles);

        bottomNavigation1 = (BottomNavigationView) view.findViewById(R.id.navigationView);
        recyclerviewshapesfbr = (RecyclerView) view.findViewById(R.id.recyclerviewshapesfbr);
        bookfibernw=view.findViewById(R.id.bookfibernw);
        trackfbrnw=view.findViewById(R.id.trackfbrnw);
        chngeplnnw1=view.findViewById(R.id.chngeplnnw1);
        spinnerCircle = (Spinner) view.findViewById(R.id.spinnerCircle);


        // A local MeowBottomNavigation with four entries whose ids 1 to 4 drive the click handler
        // below. It is separate from the BottomNavigationView field of the same name.
        MeowBottomNavigation bottomNavigation = view.findViewById(R.id.bottomNavigation);
        bottomNavigation.add(new MeowBottomNavigation.Model(1,R.drawable.bill_pay_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(2,R.drawable.recharge_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(3,R.drawable.complaint_hover));
        bottomNavigation.add(new MeowBottomNavigation.Model(4,R.drawable.add_account));

        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model model) {

                // Id 1 opens BillPayActivity, 2 the recharge list, 3 FtthActivationNew, and 4 asks
                // the host for the fiber booking screen. Ids outside 1 to 4 do nothing.
                if(model.getId()==1)
            {
                Intent viewDetails = new Intent(getActivity(), BillPayActivity.class);
                startActivity(viewDetails);
            }

            if(model.getId()==2)
            {
                // The screen to show is chosen through a static field on RechargeActivity rather
                // than an Intent extra, so it is assigned before startActivity.
                RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                Intent fancyNumbers = new Intent(getActivity(), RechargeActivity.class);
                startActivity(fancyNumbers);
            }

            if(model.getId()==3)
            {
                Intent booknew = new Intent(getActivity(), FtthActivationNew.class);
                startActivity(booknew);
            }

                if(model.getId()==4)
                {
                    onButtonPressed("BookFtthFragment");
                }
            }
        });

        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model model) {
            }
        });

        // The second navigation bar maps its menu ids to the same kinds of targets. Returning true
        // marks the tapped item as selected in every case, including ids not listed.
        bottomNavigation1.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.navigation_addaccount:
                                Intent viewDetails = new Intent(getActivity(), BillPayActivity.class);
                                startActivity(viewDetails);
                                break;
                            case R.id.navigation_fancy:
                                RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                                Intent fancyNumbers = new Intent(getActivity(), RechargeActivity.class);
                                startActivity(fancyNumbers);

                                break;
                            case R.id.navigation_history:
                                // The host interaction strings used in this class are
                                // 'BookFtthFragment', 'TrackFtthFragment' and
                                // 'HomeFragment_Change'. Each is forwarded unchanged to
                                // onHomeFragmentInteraction.
                                onButtonPressed("BookFtthFragment");

                                break;
                            case R.id.navigation_history1:
                                Intent ftth = new Intent(getActivity(), ComplaintsActivity.class);
                                startActivity(ftth);

                                break;

                            case R.id.navigation_history2:
                                onButtonPressed("TrackFtthFragment");

                                break;
                        }
                        return true;
                    }
                });

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // userid comes from the 'emailid' key while userid1 comes from 'userid'. onResume later
        // overwrites userid with the 'userid' value.
        userid = sharedPreferences.getString("emailid", "");
        userid1 = sharedPreferences.getString("userid", "");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        viewaccounts = (TextView) view.findViewById(R.id.viewaccounts);
        gsmpost = (LinearLayout) view.findViewById(R.id.gsmpost);
        spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        recyclerviewshapes = (RecyclerView) view.findViewById(R.id.recyclerviewshapes);
        recyclerviewshapes1 = (RecyclerView) view.findViewById(R.id.recyclerviewshapes1);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        amountdue = (TextView) view.findViewById(R.id.amountdue);
        dueindays = (TextView) view.findViewById(R.id.dueindays);
        pstphone = (TextView) view.findViewById(R.id.pstphone);
        usddata = (TextView) view.findViewById(R.id.usddata);
        vseunits = (TextView) view.findViewById(R.id.vseunits);
        asondate56 = (TextView) view.findViewById(R.id.asondate56);
        totalamnt = (TextView) view.findViewById(R.id.totalamnt);
        custname = (TextView) view.findViewById(R.id.custname);
        // The id comes from the androidx media library's R class rather than the app's own.
        // findViewById returns null when the inflated layout holds no view with that id.
        text2 = (TextView) view.findViewById(androidx.media.R.id.text2);
        custaccntno = (TextView) view.findViewById(R.id.custaccntno);
        invdate = (TextView) view.findViewById(R.id.invdate);
        acctype1 = (TextView) view.findViewById(R.id.acctype1);
        duebydate = (TextView) view.findViewById(R.id.duebydate);
        pyamount = (TextView) view.findViewById(R.id.pyamount);
        pystatus = (TextView) view.findViewById(R.id.pystatus);

        offllimg=(ImageView) view.findViewById(R.id.offllimg);
        offllimg123=(RelativeLayout) view.findViewById(R.id.offllimg123);
        payphoneno = (TextView) view.findViewById(R.id.payphoneno);
        allpay = (TextView) view.findViewById(R.id.allpay);
        payrcptno = (TextView) view.findViewById(R.id.payrcptno);
        gsmpostUsage = (TextView) view.findViewById(R.id.gsmpostUsage);
        payrcptdate = (TextView) view.findViewById(R.id.payrcptdate);

        quikfancy1=(ImageView) view.findViewById(R.id.quikfancy1);
        qukcomplnts1=(ImageView) view.findViewById(R.id.qukcomplnts1);
        qukprfl1=(ImageView) view.findViewById(R.id.qukprfl1);
        qukactns1=(ImageView) view.findViewById(R.id.qukactns1);
        qukusge1=(ImageView) view.findViewById(R.id.qukusge1);
        qukcnma1=(ImageView) view.findViewById(R.id.qukcnma1);

        prenumber = (TextView) view.findViewById(R.id.prenumber);
        preplanname = (TextView) view.findViewById(R.id.preplanname);
        prebalance = (TextView) view.findViewById(R.id.prebalance);
        preexpiry = (TextView) view.findViewById(R.id.preexpiry);
        pregp1 = (TextView) view.findViewById(R.id.pregp1);
        pregp2 = (TextView) view.findViewById(R.id.pregp2);
        prelastrechrge = (TextView) view.findViewById(R.id.prelastrechrge);
        bsnltunes=(ImageView) view.findViewById(R.id.bsnltunes);
        bsnlwifi=(ImageView) view.findViewById(R.id.bsnlwifi);
        bsnlwings=(ImageView) view.findViewById(R.id.bsnlwings);
        fiberbillpay=(Button)  view.findViewById(R.id.fiberbillpay);
        fiberview=(Button)  view.findViewById(R.id.fiberview);


        // Called before the handlers are set, and the response arrives later on the main thread.
        // onResume also calls llOfferJson, so the first display issues two feed requests on the
        // shared queue.
        llOfferJson();
        quikfancy1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent fancyNumbers = new Intent(getActivity(), ServiceRequestActivity.class);
                startActivity(fancyNumbers);
            }
        });

        // The three fiber buttons and the track button open popups that share the same STD and
        // number inputs but end differently: pay, view the statement, check the line type, or
        // convert.
        fiberbillpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                fiberbillpayalert();
            }
        });

        fiberview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fiberbillviewpayalert();
            }
        });

        bookfibernw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onButtonPressed("BookFtthFragment");
            }
        });


        trackfbrnw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDialoglltobb();
            }
        });


        chngeplnnw1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDialogfbrplncg();
            }
        });

        qukcomplnts1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent ftth = new Intent(getActivity(), ComplaintsActivity.class);
                startActivity(ftth);
            }
        });

        qukprfl1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The profile fragment replaces the host's content_frame and is added to the back
                // stack, so Back returns to this dashboard.
                Fragment profileDisplayFragment = new ProfileDisplayFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, profileDisplayFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        qukactns1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent fancyNumbers = new Intent(getActivity(), AccountsActivity.class);
                startActivity(fancyNumbers);
            }
        });

        qukusge1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent viewDetails = new Intent(getActivity(), UsageActivity.class);
                startActivity(viewDetails);
            }
        });

        qukcnma1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                System.out.println("gfgfgggg");

                // The webview screen is started with svc_type 'billFetchcp' and no url_string
                // extra.
                Intent fancyNumbers = new Intent(getActivity(), webview.class);
                fancyNumbers.putExtra("svc_type", "billFetchcp");
                startActivity(fancyNumbers);
            }
        });


        VideoView vd = (VideoView) view.findViewById(R.id.surface_view);
        viewaccounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onButtonPressed1("HomeFragment_Change");
            }
        });

        allpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent fancyNumbers = new Intent(getActivity(), HistoryActivity.class);
                startActivity(fancyNumbers);
            }
        });

        return view;

    }


    /**
     * Requests the notification feed and turns its rows into the offer banner. Without a
     * connection it returns without sending a request and without showing the no-internet dialog.
     * The request goes to the Urls.route mapping of the feed address on the shared queue. An error
     * response is ignored, which leaves the banner as it was.
     */
    private void llOfferJson() {
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {

            System.out.println("notificationchektyhttps://portal.telecom.example/selfcareApp/notification.json");

            if (offerRequestQueue == null) {
                // The application context ties the queue to the app rather than to this activity
                // instance.
                offerRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            }
            RequestQueue requestQueue = offerRequestQueue;
            String notificationUrl = "https://portal.telecom.example/selfcareApp/notification.json";

            System.out.println("notificationchekhttps://portal.telecom.example/selfcareApp/notification.json");


            StringRequest stringRequest = new StringRequest(Request.Method.GET, Urls.route(notificationUrl),

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // This outer catch absorbs any non-JSON exception from the handler,
                            // including one thrown inside the JSON catch below.
                            try {
                                System.out.println("gdgdt6" + response);

                        try {

                            // ROWSET and ROW come as strings containing JSON, so each level is
                            // parsed again before the loop.
                            JSONObject jsonObj2=new JSONObject(response);
                            System.out.println("dfhfdg7658"+jsonObj2);
                            JSONObject objs = new JSONObject(jsonObj2.getString("ROWSET"));
                            JSONArray vouchersJSONArray74 = new JSONArray(objs.getString("ROW"));
                            System.out.println("dgretyrety78yh"+vouchersJSONArray74);
                            for (int i56 = 0; i56 <vouchersJSONArray74.length(); i56++) {
                                JSONObject obj4 = (JSONObject) vouchersJSONArray74.get(i56);

                                // img_url is read outside the inner try. A row without it throws a
                                // JSONException, which ends the loop and reaches the catch below,
                                // so later rows are not processed.
                                Url_image = obj4.getString("img_url");
                                try {
                                    // Each non-empty img_url reloads the same ImageView and
                                    // replaces its click listener, so with several rows the last
                                    // non-empty one decides the banner. An empty value leaves the
                                    // container hidden unless an earlier row showed it.
                                    if (!Url_image
                                            .contentEquals("")) {
                                        Glide.with(getActivity()).load(Url_image).into(offllimg);
                                        offllimg123.setVisibility(View.VISIBLE);

                                        offllimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                                                View promptView = layoutInflater.inflate(R.layout.forgetpswrd_alertdialog_llofferhome, null);
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                                alertDialogBuilder.setView(promptView);
                                                final AlertDialog alertD = alertDialogBuilder.create();
                                                TextView alertmessage = (TextView) promptView.findViewById(R.id.ottbndlecnsnt);
                                                Button btnCancel = (Button) promptView.findViewById(R.id.button_cancel_dialog);
                                                Button btnDone = (Button) promptView.findViewById(R.id.button_submit_dialog);

                                                alertD.show();
                                                alertD.getWindow().getDecorView().setBackground(null);

                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // The popup's cancel button opens the accounts list
                                                        // fragment in content_frame with a back stack entry,
                                                        // then closes the popup.
                                                        Fragment addcomplaintFragment = new ManageAccountsListFragment_NewDash();
                                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                                        FragmentTransaction transaction = manager.beginTransaction();
                                                        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                                        transaction.replace(R.id.content_frame, addcomplaintFragment);
                                                        transaction.addToBackStack(null);
                                                        transaction.commit();

                                                        alertD.dismiss(); // dismiss alert dialog

                                                    }
                                                });

                                                btnDone.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Done starts the history sync and then launches the
                                                        // main drawer screen at once. The sync's callback
                                                        // runs later, after the launch.
                                                        FetchInvoicesOfVertical();
                                                        Intent fancyNumbers = new Intent(getActivity(),NavigationDrawerMainActivity.class);
                                                        startActivity(fancyNumbers);

                                                        alertD.dismiss(); // dismiss alert dialog
                                                    }
                                                });
                                            }
                                        });

                                    }
                                }
                                catch (Exception e)
                                {

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("jsonexceptionse444");
                            // Only a JSONException whose message contains 'Names must be strings,
                            // but' sends the user to the main drawer screen; other parse errors
                            // are only printed. A null message would throw here and be absorbed by
                            // the outer catch.
                            if (e.getMessage().contains("Names must be strings, but")) {
                                Intent i = new Intent(getActivity(), NavigationDrawerMainActivity.class);
                                startActivity(i);
                            }
                        }
                    }

                catch (Exception e)
                {

                }
                    }

            },new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

            }){

                // Returns an empty parameter map. Volley builds a body from params only for POST
                // and PUT, so this GET sends no body either way.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

            };

            // The initial timeout is 100000 ms, with one retry and a multiplier of 1.0.
            // DefaultRetryPolicy adds timeout times multiplier on a retry, so the second attempt
            // waits 200000 ms. A silent server therefore takes about 300 seconds to reach the
            // error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    100000,
                    1,
                    1.0f));
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Collects an STD code and a number in a popup, then opens LltoFtthConversion with
     * 'std-number' in its 'key' argument. For STD '011' and number '1234567', the argument is
     * '011-1234567'. Empty fields still produce '-'. Cancel only closes the popup.
     */
    private void alertDialoglltobb(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.contact_details_popup_fiber_convrsn, null);
        TextView tvTitleNoData = (TextView) promptView.findViewById(R.id.label_secondhalf_textview);
        // Roboto fonts are loaded through CommonUtility.setNewFont and applied to each label and
        // input of the popup.
        tvTitleNoData.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData1 = (TextView) promptView.findViewById(R.id.mail_label_secondhalf_textview);
        tvTitleNoData1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData2 = (TextView) promptView.findViewById(R.id.textView5);
        tvTitleNoData2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        // setup a dialog window
        final EditText input1 = (EditText) promptView.findViewById(R.id.std_no_popup);
        input1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));

        final EditText input2 = (EditText) promptView.findViewById(R.id.phono_id_popup);
        input2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));




        Button unsbcrbenay = (Button) promptView.findViewById(R.id.button_cancel);
        Button unsbcrbedone = (Button) promptView.findViewById(R.id.button_save);


        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(promptView);
        final android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

        unsbcrbenay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog

            }
        });

        unsbcrbedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog
                std1 = input1.getText().toString();
                phone1 = input2.getText().toString();
                phone_no = std1+"-"+phone1;

                System.out.println("dstteyrt657"+phone_no);

                Bundle bundle = new Bundle();

                bundle.putString("key", phone_no);


                Fragment lltoFtthConversion = new LltoFtthConversion();

                lltoFtthConversion.setArguments(bundle);

                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, lltoFtthConversion);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }
    /**
     * Uses the same popup as the other fiber dialogs. Done puts 'std-number' into the bill summary
     * address and runs BillFetchTask_Fiber, whose result opens the HTML statement through
     * parseBillDetailXML_Fiber.
     */
    private void fiberbillviewpayalert(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.contact_details_popup_fiber, null);
        TextView tvTitleNoData = (TextView) promptView.findViewById(R.id.label_secondhalf_textview);
        tvTitleNoData.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData1 = (TextView) promptView.findViewById(R.id.mail_label_secondhalf_textview);
        tvTitleNoData1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData2 = (TextView) promptView.findViewById(R.id.textView5);
        tvTitleNoData2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        // setup a dialog window
        final EditText input1 = (EditText) promptView.findViewById(R.id.std_no_popup);
        input1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));

        final EditText input2 = (EditText) promptView.findViewById(R.id.phono_id_popup);
        input2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));




        Button unsbcrbenay = (Button) promptView.findViewById(R.id.button_cancel);
        Button unsbcrbedone = (Button) promptView.findViewById(R.id.button_save);


        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(promptView);
        final android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

        unsbcrbenay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog

            }
        });

        unsbcrbedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog
                // This inner progress dialog shadows the popup variable and is dismissed before
                // the click handler returns, so it does not cover the background fetch.
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(promptView);
                final AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
                alertD.getWindow().getDecorView().setBackground(null);

                std1 = input1.getText().toString();
                phone1 = input2.getText().toString();
                phone_no = std1+"-"+phone1;

                System.out.println("dstteyrt657"+phone_no);
                alertD.dismiss(); // dismiss alert dialog

                // The number goes into the path as typed. The task later rebuilds the URL through
                // the multi-argument URI constructor, which percent-encodes characters that are
                // illegal in a path, so a space becomes %20.
                BSNL_FEED_URI = "https://portal.telecom.example/selfcareApp/rest/billsummary/svctype/CDR/phoneno/" + phone_no + "/format/xml";

                // A fresh task is created on each click, because executing an AsyncTask instance a
                // second time throws.
                task = new BillFetchTask_Fiber();
                task.execute();



            }
        });
    }

    /**
     * Works like fiberbillviewpayalert, but runs BillFetchTask. Its result goes through
     * parseBillDetailXML and, when the status is SUCCESS, on to OnPayClicked.
     */
    private void fiberbillpayalert(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.contact_details_popup_fiber, null);
        TextView tvTitleNoData = (TextView) promptView.findViewById(R.id.label_secondhalf_textview);
        tvTitleNoData.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData1 = (TextView) promptView.findViewById(R.id.mail_label_secondhalf_textview);
        tvTitleNoData1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData2 = (TextView) promptView.findViewById(R.id.textView5);
        tvTitleNoData2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        // setup a dialog window
        final EditText input1 = (EditText) promptView.findViewById(R.id.std_no_popup);
        input1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));

        final EditText input2 = (EditText) promptView.findViewById(R.id.phono_id_popup);
        input2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));




        Button unsbcrbenay = (Button) promptView.findViewById(R.id.button_cancel);
        Button unsbcrbedone = (Button) promptView.findViewById(R.id.button_save);


        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(promptView);
        final android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

        unsbcrbenay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog

            }
        });

        unsbcrbedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog
                std1 = input1.getText().toString();
                phone1 = input2.getText().toString();
                phone_no = std1+"-"+phone1;

                System.out.println("dstteyrt657"+phone_no);

                BSNL_FEED_URI = "https://portal.telecom.example/selfcareApp/rest/billsummary/svctype/CDR/phoneno/" + phone_no + "/format/xml";

                task = new BillFetchTask();
                task.execute();



            }
        });
    }

    /**
     * Collects a number the same way and hands 'std-number' to checkFtth. No request is sent from
     * this method itself.
     */
    private void alertDialogfbrplncg(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.contact_details_popup_fiber, null);
        TextView tvTitleNoData = (TextView) promptView.findViewById(R.id.label_secondhalf_textview);
        tvTitleNoData.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData1 = (TextView) promptView.findViewById(R.id.mail_label_secondhalf_textview);
        tvTitleNoData1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView tvTitleNoData2 = (TextView) promptView.findViewById(R.id.textView5);
        tvTitleNoData2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        // setup a dialog window
        final EditText input1 = (EditText) promptView.findViewById(R.id.std_no_popup);
        input1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));

        final EditText input2 = (EditText) promptView.findViewById(R.id.phono_id_popup);
        input2.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));




        Button unsbcrbenay = (Button) promptView.findViewById(R.id.button_cancel);
        Button unsbcrbedone = (Button) promptView.findViewById(R.id.button_save);


        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(promptView);
        final android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

        unsbcrbenay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog

            }
        });

        unsbcrbedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss(); // dismiss alert dialog
                std1 = input1.getText().toString();
                phone1 = input2.getText().toString();
                phone_no = std1+"-"+phone1;

                checkFtth(phone_no);

            }
        });
    }

    /**
     * Asks the checkftth service for the line type. If TYPE is exactly 'FTTH', it opens
     * BroadBandFragmentcmplnt with the number under 'key1'; any other TYPE shows a toast. The
     * progress dialog closes on a response, on an error and when offline. A reply without TYPE
     * only prints the exception.
     */
    private void checkFtth (String phone_no) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        alertD.getWindow().getDecorView().setBackground(null);

        System.out.println("rtytrryr0 ");

        String url=("https://portal.telecom.example/selfcareApp/rest/checkftth/phoneno/"+ phone_no);


        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        System.out.println("HRYTRYY756 ");

        if (isInternetPresent) {
            System.out.println("fetchtarifftyu78"+url);

            // A new Volley queue is created on every call, unlike the shared queue used by
            // llOfferJson.
            RequestQueue requestQueue=Volley.newRequestQueue(getActivity());

            try {
                StringRequest stringRequest=new StringRequest(Request.Method.GET,Urls.route(url),

                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                System.out.println("YTTR858"+response);
                                alertD.dismiss(); // dismiss alert dialog

                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    ftthchk=jsonObject.getString("TYPE");

                                    try {
                                        // The comparison is exact and case-sensitive, so 'ftth' or
                                        // 'FTTH ' shows the toast.
                                        if(ftthchk.contentEquals("FTTH"))
                                        {
                                            System.out.println("ftthchkty"+ftthchk);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("key1", phone_no);

                                            // The number travels under 'key1' here, while
                                            // alertDialoglltobb uses 'key' for its fragment.
                                            Fragment bookNewConnection = new BroadBandFragmentcmplnt();
                                            bookNewConnection.setArguments(bundle);

                                            FragmentManager manager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction transaction = manager.beginTransaction();
                                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                            transaction.replace(R.id.content_frame, bookNewConnection);
                                            transaction.addToBackStack(null);
                                            transaction.commit();
                                        }
                                        else
                                        {
                                            Toast.makeText(getActivity(), "Please Enter Correct FTTH Number", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        },new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertD.dismiss(); // dismiss alert dialog
                    }

                }){ @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    return params;
                }
                    // A GET carries no body, so this content type is not applied to any data sent.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
                // Same retry policy as the feed request: 100000 ms, then one retry at 200000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        100000,
                        1,
                        1.0f));
                requestQueue.add(stringRequest);
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            alertD.dismiss(); // dismiss alert dialog
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Posts a JSON tariff query for one circle and zone and shows the returned plans in
     * recyclerviewshapesfbr. The body is svctype 'FTTH BROADBAND COMBO' with circle, zone and
     * format 'json', sent as UTF-8. The progress dialog closes on a response, on an error or when
     * offline.
     */
    private void fiberplans (String selectedCircleCode, String selectedZoneCode)  {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.bsnllogo_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        alertD.getWindow().getDecorView().setBackground(null);

        System.out.println("rtytrryr0 ");

        String url=("https://portal.telecom.example/selfcareApp/rest/fetchtariff/");


        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());



        System.out.println("HRYTRYY756 ");

        if (isInternetPresent) {
            System.out.println("fetchtarifftyu78"+url);

            RequestQueue requestQueue=Volley.newRequestQueue(getActivity());
            JSONObject object = new JSONObject();
            try {

                object.put("svctype", "FTTH BROADBAND COMBO");
                object.put("circle", selectedCircleCode);
                object.put("zone", selectedZoneCode);
                object.put("format", "json");



                final String requestBody = object.toString();

                System.out.println("HFHTU88" + requestBody);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route(url),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                System.out.println("YTTR858" + response);
                                alertD.dismiss(); // dismiss alert dialog
                                try {

                                    JSONObject nodeAR5 = new JSONObject(response);
                                    JSONObject occ12 = new JSONObject(nodeAR5.getString("ROWSET"));
                                    // Overwrites the shared vouchersJSONArray field. An empty ROW
                                    // array skips the loop and leaves the previous plans on
                                    // screen.
                                    vouchersJSONArray = new JSONArray(occ12.getString("ROW"));
                                    voucherDetailsListfbr = new ArrayList<>();
                                    voucherDetailsListfbr.clear();
                                    for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                        JSONObject obj = (JSONObject) vouchersJSONArray.get(i);

                                        System.out.println("yuyuyu" + obj.toString());
                                        ListItems h = new ListItems();

                                        // Each field sits in its own try, so a row missing, say,
                                        // BB_SPEED still gets its other values and is still added.
                                        // That setter is simply never called.
                                        try {
                                            h.setFbrplnname(obj.getString("PLAN_NAME"));
                                        } catch (Exception e) {

                                        }

                                        try {
                                            h.setFbrmonthly(obj.getString("MONTHLY_RENT"));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            h.setFbrbbspeed(obj.getString("BB_SPEED"));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            h.setFbrbbspeedbeyn(obj.getString("SPEED_BEYOND_FUP"));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            h.setFbrdatadwnlad(obj.getString("DATA_DOWNLOADS"));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            h.setFbrLocalstd(obj.getString("LOCAL_STD"));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            h.setLlNIGHTULTIMINGS(obj.getString("LL_NIGHT_UL_TIMINGS"));
                                        } catch (Exception e) {

                                        }

                                        voucherDetailsListfbr.add(h);

                                        System.out.println("FIBERPLMKK456"+voucherDetailsListfbr.toString());
                                        // The adapter is rebuilt and set once per row over the
                                        // growing list, so after the last row it holds all of the
                                        // plans. For 3 rows, it is set three times, with 1, 2 and
                                        // 3 items.
                                        MoviesAdapter_Fibrplns mAdapterfbr = new MoviesAdapter_Fibrplns(voucherDetailsListfbr, HomeFragmentNewTab4.this);


                                        recyclerviewshapesfbr.setItemAnimator(new DefaultItemAnimator());
                                        recyclerviewshapesfbr.setAdapter(mAdapterfbr);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertD.dismiss(); // dismiss alert dialog
                    }

                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }


                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // requestBody comes from JSONObject.toString and is not null here. Its
                            // UTF-8 bytes become the POST body.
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
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        100000,
                        1,
                        1.0f));
                requestQueue.add(stringRequest);
            }

            catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            alertD.dismiss(); // dismiss alert dialog
            noInternet.NoInternetDialog();
        }
    }

    private void setCirclesTo_Spinner() {
            circlesJsonArray = Singleton.getInstance().getCirclesArray();
            ArrayList<String> circles_list = new ArrayList<String>();
            circles_list.add("Select Circle");
        System.out.println("trryrg67"+circlesJsonArray);
    }

    /**
     * Private twin of onButtonPressed, used by the view accounts link with 'HomeFragment_Change'.
     */
    private void onButtonPressed1(String Data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(Data);
        }
    }

    /**
     * Request code 11 is the only code handled. A first grant result of PERMISSION_GRANTED opens
     * MenuActivity. Anything else, including an empty result array from a cancelled request, shows
     * a toast. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), MenuActivity.class));
                } else {
                    Toast.makeText(getActivity(), "Please allow permission!", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stopping the queue halts its dispatchers, so pending offer requests are not delivered
     * afterwards. Clearing the field lets llOfferJson create a new queue if it is called again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (offerRequestQueue != null) {
            offerRequestQueue.stop();
            offerRequestQueue = null;
        }
    }

    /**
     * Refreshes the offer banner, reloads the user id and sets the drawer toolbar title.
     */
    @Override
    public void onResume() {
        super.onResume();



        llOfferJson();


        // Reads through the static handle before reassigning it. onCreateView has already set the
        // handle, since it runs before onResume for a new view.
        userid = sharedPreferences.getString("userid", "");
        System.out.println("ffef34112r566"+userid);
        sharedPreferences = this.getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid1 = sharedPreferences.getString("userid", "");
        System.out.println("emailid345"+userid1);

        try
        {
            // toolBarTitle is a static view on the drawer activity. Any exception here is
            // swallowed, so the title step never stops the resume.
            NavigationDrawerMainActivity.toolBarTitle.setText("My DashBoard");
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Visibility hint from the pager. Each time the tab becomes visible, the circle list is
     * fetched again and the spinner is rebuilt.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getCircles();
        }
    }

    /**
     * Fetches circles through RestProcessor.GetCircles and caches the ROW array in Singleton. It
     * fills spinnerCircle with a 'Select Circle' entry followed by each CIRCLE_NAME. On a
     * selection, it looks up the matching row and fetches that circle's fiber plans. A false
     * status shows a toast, and exceptions thrown while starting the call are swallowed.
     */
    private void getCircles() {
        try {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.GetCircles((status, jsonObject) -> {
                if (status) {
                    try {
                        JSONObject rowSetObj = new JSONObject(jsonObject.getString("ROWSET"));
                        JSONArray circlesArray = new JSONArray(rowSetObj.getString("ROW"));
                        Singleton.getInstance().setCirclesArray(circlesArray);

                        circlesJsonArray = Singleton.getInstance().getCirclesArray();
                        ArrayList<String> circles_list = new ArrayList<String>();
                        System.out.println("gfryrytuy67"+circlesJsonArray);
                        // The placeholder sits at position 0, so array index i shows at position i
                        // + 1. A row without CIRCLE_NAME is skipped with a printed trace, shifting
                        // later positions. The lookup below works by name, not position, so such
                        // shifts do not affect it.
                        circles_list.add("Select Circle");
                        System.out.println("hfhgu68768hg"+circlesJsonArray);
                        if (circlesJsonArray != null) {
                            System.out.println("878hjgjhgjh"+circlesJsonArray);
                            for (int i = 0; i < circlesJsonArray.length(); i++) {
                                try {
                                    String circleName = circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME");
                                    circles_list.add(circleName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("bcxbdfggdy"+circles_list);
                            }

                            // Raw ArrayAdapter over plain strings. setDropDownViewResource gives
                            // the open list the platform's dropdown row style.
                            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(),
                                    android.R.layout.simple_spinner_item, circles_list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCircle.setAdapter(dataAdapter);


                            System.out.println("dgh65768");
                            // Setting the adapter makes the spinner report its first position, so
                            // the placeholder is selected once. It matches no row unless some
                            // circle carries that exact name, so no plans are fetched.
                            spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                           int position, long id) {

                                    System.out.println("fssfsfs");

                                    // Stored in Singleton and in SelectedCircleName on every
                                    // selection, including the placeholder.
                                    Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem().toString());
                                    SelectedCircleName = spinnerCircle.getSelectedItem().toString();

                                    System.out.println("SelectedCircleNameg876"+SelectedCircleName);

                                    if ("Choose your State".contentEquals(SelectedCircleName)) {
                                        selectedCircleCode = "XX";
                                        selected_circle_object = null;
                                    } else {
                                        JSONArray jsonArray = Singleton.getInstance().getCirclesArray();
                                        System.out.println("fdhh6556"+jsonArray);
                                        if(jsonArray!=null){
                                            // Linear search by exact CIRCLE_NAME, and every
                                            // matching row triggers fiberplans. Two rows with the
                                            // same name send two tariff requests, and whichever
                                            // response arrives last fills the list. A row missing
                                            // ZONE_CODE or CIRCLE_CODE throws before any request
                                            // and is only printed.
                                            for(int i=0;i<jsonArray.length();i++){
                                                try {
                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    System.out.println("adasffds4646"+obj.get("CIRCLE_NAME").toString());
                                                    System.out.println("SelectedCircleName"+SelectedCircleName);
                                                    System.out.println("xcdsert654757"+obj.get("CIRCLE_NAME").toString());
                                                    if(obj.get("CIRCLE_NAME").toString().contentEquals(SelectedCircleName)){
                                                        System.out.println("selected_circle_objectty777"+selected_circle_object);
                                                        selected_circle_object = obj;
                                                try  {
                                                        // call function to get plans

                                                        selectedZoneCode = selected_circle_object.get("ZONE_CODE").toString();
                                                        selectedCircleCode= selected_circle_object.get("CIRCLE_CODE").toString();
                                                    System.out.println("PREPAIDCIRCLE"+selectedCircleCode);
                                                    System.out.println("PREPAIDZONECODE"+selectedZoneCode);
                                                     fiberplans(selectedCircleCode,selectedZoneCode);


                                                    }
                                                    catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    }


                                                }  catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }




                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                    // When the selection disappears, the Singleton name falls back
                                    // to the placeholder text.
                                    Singleton.getInstance().setSelectedCircleName("Select Circle");
                                }
                            });

                        }

                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stored 'rmnnofthactivate' value from its preference file and prints it. Nothing is
     * returned or written, and any exception is swallowed.
     */
    private void encryptRmn(String value) {
        try {
            System.out.println("ghghgg897");
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MySharedPrefFtth",
                    Context.MODE_APPEND);
            String contactnotyu = sharedPreferences.getString("rmnnofthactivate", "");
            System.out.println("contactnotyu"+contactnotyu);
        } catch (Exception e) {
        }
    }

    /**
     * Posts to the activation data service. When ACTIVATION_DATA carries STATUS 'SUCCESS', it
     * opens the activation prompt with eight fields. userName is taken from stored credentials
     * only when the customer name is not null; otherwise it keeps its earlier value. Offline,
     * nothing is sent and no dialog is shown. An error response is ignored.
     */
    private void ftthActivation(String mobiles, String rmn) {
        UserPreference login = CommonUtility.getUserCredentialFromSharedPreference
                (Singleton.getContext());
        if (login.getCustomerName() != null)
            userName = login.getCustomerName();

        System.out.println("vuvuvu"+mobiles);
        System.out.println("userNametyy"+userName);
        System.out.println("SFDEWTRT"+rmn);

        String url="https://portal.telecom.example/selfcareApp/rest/activationdata";

        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        System.out.println("HRYTRYY756 ");

        if (isInternetPresent) {
            System.out.println("hhdasdad" + url);

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JSONObject object = new JSONObject();
            try {

                // The two fixed values form the JSON body, which is posted as UTF-8 with an empty
                // header map.
                object.put("userid", "1000001");
                object.put("mobileno", "9000000000");

                final String requestBody = object.toString();

                System.out.println("gsmpltest" + requestBody);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route(url),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                System.out.println("ftthact" + response);
                                try {

                                    // RESPONSE_DATA and ACTIVATION_DATA are nested JSON strings,
                                    // parsed level by level. Any missing field throws before the
                                    // status check, so no prompt appears.
                                    JSONObject nodeAR5 = new JSONObject(response);
                                    JSONObject occ12 = new JSONObject(nodeAR5.getString("RESPONSE_DATA"));

                                    JSONObject ven1 = new JSONObject(occ12.getString("ACTIVATION_DATA"));
                                    ftthactivationstatus=ven1.getString("STATUS");
                                    ftthactivationphoneno=ven1.getString("PHONE_NO");
                                    ftthactivationrmn=ven1.getString("MOBILE_NO");
                                    ftthactivationname=ven1.getString("CUSTOMER_NAME");
                                    ftthactivationaddress=ven1.getString("ADDRESS");
                                    ftthactivationaacnt=ven1.getString("BILL_ACCNT_NO");
                                    ftthactivationorderno=ven1.getString("ORDER_NO");
                                    ftthactivationorderdate=ven1.getString("ORDER_CREATED_DATE");
                                    ftthactivationbbusrid=ven1.getString("BB_USER_ID");


                                    // Only the exact text 'SUCCESS' opens the prompt. Other
                                    // statuses end without any message.
                                    if(ftthactivationstatus.contentEquals("SUCCESS"))
                                    {
                                    alertForgetpassword(ftthactivationphoneno,ftthactivationrmn,ftthactivationname,ftthactivationaddress,ftthactivationaacnt,
                                            ftthactivationorderno,ftthactivationorderdate,ftthactivationbbusrid);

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
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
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
                // Same 100000 ms timeout with one retry as the other requests, so a second attempt
                // waits 200000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        100000,
                        1,
                        1.0f));
                requestQueue.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

  /**
   * Shows a prompt greeting userName. Done starts FtthActivationNew carrying the eight activation
   * values as string extras, each under a key equal to its parameter name. Cancel closes the
   * prompt.
   */
  private void alertForgetpassword(String ftthactivationphoneno, String ftthactivationrmn, String ftthactivationname, String ftthactivationaddress, String ftthactivationaacnt, String ftthactivationorderno, String ftthactivationorderdate, String ftthactivationbbusrid) {
      LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
      View promptView = layoutInflater.inflate(R.layout.forgetpswrd_alertdialog_ftthact, null);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
      alertDialogBuilder.setView(promptView);
      final AlertDialog alertD = alertDialogBuilder.create();
      TextView tv_phoneNo = (TextView) promptView.findViewById(R.id.tv_phoneNo);
      Button btnCancel = (Button) promptView.findViewById(R.id.button_cancel_dialog);
      Button btnDone = (Button) promptView.findViewById(R.id.button_submit_dialog);
      tv_phoneNo.setText("Hi " + userName + ", Please Continue to Activate Your Fiber Connection.");

      alertD.show();
      alertD.getWindow().getDecorView().setBackground(null);

      btnDone.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              Intent fancyNumbers = new Intent(getActivity(), FtthActivationNew.class);
              fancyNumbers.putExtra("ftthactivationphoneno", ftthactivationphoneno);
              fancyNumbers.putExtra("ftthactivationrmn", ftthactivationrmn);
              fancyNumbers.putExtra("ftthactivationname", ftthactivationname);
              fancyNumbers.putExtra("ftthactivationaddress", ftthactivationaddress);
              fancyNumbers.putExtra("ftthactivationaacnt", ftthactivationaacnt);
              fancyNumbers.putExtra("ftthactivationorderno", ftthactivationorderno);
              fancyNumbers.putExtra("ftthactivationorderdate", ftthactivationorderdate);
              fancyNumbers.putExtra("ftthactivationbbusrid", ftthactivationbbusrid);
              startActivity(fancyNumbers);
          }
      });

      btnCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              System.out.println("sdfsfdsf");

              alertD.dismiss(); // dismiss alert dialog
          }
      });


  }

    /**
     * Public entry point for navigation requests. The text is passed to the host listener and
     * ignored when onAttach found no listener.
     */
    public void onButtonPressed(String data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(data);
        }
    }

    /**
     * The RuntimeException for a host without the listener is thrown and caught at once by the
     * surrounding try, so attaching never fails. mListener then stays as it was, which is null for
     * a fresh fragment.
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
            } catch (Exception e) {}
    }

    /**
     * The body is empty, so calls to this callback have no effect in this fragment.
     */
    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String amount, String exp) {

    }

    /**
     * Fetches the bill summary synchronously and turns the HTTP status into XML text for
     * parseBillDetailXML. A 200 returns the body, a 404 returns a one-row ROWSET with STATUS 'NO
     * SERVICE', and anything else returns one with 'TRY AGAIN'. It runs on the bill task's worker
     * thread. An IOException is logged and rethrown as a plain Exception, which the task turns
     * into an empty string.
     */
    public String getBill(URL url) throws Exception {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is 15 * 1000 = 15000 ms. The read timeout stays at
            // HttpURLConnection's default of 0, meaning a stalled body read has no limit.
            urlConnection.setConnectTimeout(1000 * 15);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // getResponseCode sends the request. The later calls return the same stored code
            // without a second request.
            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "The response is: " + responseCode);
            String xmlresp = "";
            if (urlConnection.getResponseCode() == 404) {
                // Failures come back as XML in the same ROWSET and ROW shape as a real reply, so
                // the caller parses them like any other response instead of handling a separate
                // error value.
                xmlresp = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if (urlConnection.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String responseString;
                // readLine drops line breaks, so a multi-line reply is joined into one line. Text
                // split across lines loses the break between its parts.
                while ((responseString = br.readLine()) != null) {
                    sb.append(responseString);
                }
                xmlresp = sb.toString();
                br.close();
            } else {
                xmlresp = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            urlConnection.disconnect();
            Log.e(TAG, xmlresp);
            return xmlresp;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }
    }

    /**
     * Parses the bill XML with SAX and starts payment through OnPayClicked when the first item's
     * status is SUCCESS. Only the first ItemMaster is used. An empty string shows the retry toast,
     * and an empty item list or another status shows 'Data Unavaialable'. Any exception, such as
     * one from a null status, is only logged.
     */
    private void parseBillDetailXML(String xmlresp) {

        System.out.print("dgdsgdgd"+xmlresp);
        if (xmlresp.equals("")) {
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(), getActivity().getLayoutInflater());
        } else {
            try {
                // Create the parser
                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory fac = SAXParserFactory.newInstance();
                SAXParser par = fac.newSAXParser();
                XMLReader reader = par.getXMLReader();
                // External general and parameter entities are switched off before parsing, so
                // entity declarations in the reply do not pull in outside resources.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                ItemXMLHandler myItem = new ItemXMLHandler();
                reader.setContentHandler(myItem);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(xmlresp));
                Log.w("AndroidParseXMLActivity", "Parse2");
                reader.parse(source);
                Log.w("AndroidParseXMLActivity", "Parse3");
                ArrayList<ItemMaster> myList = myItem.getItemsList();
                int i = 0;
                items = new ArrayList<>();
                if (myList.size() > 0) {
                    ItemMaster im = myList.get(i);
                    status_msg = im.getStatus();
                    // A non-SUCCESS status whose remarks contain 'MULTIPLE' is renamed to
                    // 'MULTIPLE'. Either way, it fails the SUCCESS test below and ends in the
                    // toast.
                    if (!status_msg.contentEquals("SUCCESS")) {
                        remark_msg = im.getRemarks();
                        if (remark_msg.contains("MULTIPLE")) {
                            status_msg = "MULTIPLE";
                        } // In case of multiple accounts...
                    }
                    // The item's values are copied into fields even when the status fails, so they
                    // replace the previous bill's values before any check.
                    cust_name = im.getCustomerName();
                    account = im.getAccountNo();
                    acc_type = im.getVoucherName();
                    phone = im.getPhoneNo();
                    bill_no = im.getBillNo();
                    amt_due = im.getBillAmt();
                    svctype = im.getNewsvctype();
                    ssaCode = im.getSsaCode();
                    gsmpostcirclecode = im.getCircleCode();
                    due_date = im.getDueDate();
                    due_days = im.getDueDays();
                    invdate1 = im.getBillDate();
                    phone_no = phone;
                    acc_no = account;

                    System.out.println("rytryry"+cust_name);
                    if (status_msg.contentEquals("SUCCESS")) {
                        OnPayClicked(std, phone_no, acc_no, bill_no, amt_due, due_date, cust_name, svctype,invdate1,ssaCode);
                    } else {
                        ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());
                    }
                } else {
                    ToastMsg.showToast("Data Unavaialable", getActivity(), getActivity().getLayoutInflater());
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
            }
        }
    }

    /**
     * Uses the same SAX parse as parseBillDetailXML, but the status only updates status_msg.
     * Whenever at least one item is parsed, its bill number, date, account and ssaCode go to
     * DisplayLLBillInWebView2. An empty string shows the retry toast, and an empty item list shows
     * nothing.
     */
    private void parseBillDetailXML_Fiber(String xmlresp) {

        System.out.print("dgdsgdgd"+xmlresp);
        if (xmlresp.equals("")) {
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(), getActivity().getLayoutInflater());
        } else {
            try {
                // Create the parser
                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory fac = SAXParserFactory.newInstance();
                SAXParser par = fac.newSAXParser();
                XMLReader reader = par.getXMLReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                ItemXMLHandler myItem = new ItemXMLHandler();
                reader.setContentHandler(myItem);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(xmlresp));
                Log.w("AndroidParseXMLActivity", "Parse2");
                reader.parse(source);
                Log.w("AndroidParseXMLActivity", "Parse3");
                ArrayList<ItemMaster> myList = myItem.getItemsList();
                items = new ArrayList<>();
                if (myList.size() > 0) {
                    ItemMaster im = myList.get(0);
                    status_msg = im.getStatus();
                    if (!status_msg.contentEquals("SUCCESS")) {
                        remark_msg = im.getRemarks();
                        if (remark_msg.contains("MULTIPLE")) {
                            status_msg = "MULTIPLE";
                        } // In case of multiple accounts...
                    }
                    cust_name = im.getCustomerName();
                    account = im.getAccountNo();
                    acc_type = im.getVoucherName();
                    phone = im.getPhoneNo();
                    bill_no = im.getBillNo();
                    amt_due = im.getBillAmt();
                    svctype = im.getNewsvctype();
                    ssaCode = im.getSsaCode();
                    gsmpostcirclecode = im.getCircleCode();
                    due_date = im.getDueDate();
                    due_days = im.getDueDays();
                    invdate1 = im.getBillDate();
                    phone_no = phone;
                    acc_no = account;

                    System.out.println("rytryry"+cust_name);
                    DisplayLLBillInWebView2(bill_no, invdate1, acc_no, ssaCode);
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
            }
        }
    }

    /**
     * Opens the webview screen with a form-style post string for the statement service. For bill
     * 'B1', date 'D1', account 'A1' and ssaCode ' S1 ', the string is
     * 'StatementIdentifier=HTML&SystemIdentifier=CWSC&InvoiceNumber=B1&InvoiceDate=D1&BillingAccountNumber=A1&SSACode=S1'.
     * Only ssaCode is trimmed, and no value is URL-encoded. Offline, only the no-internet dialog
     * appears.
     */
    private void DisplayLLBillInWebView2(String bill_no, String invdate1, String acc_no, String ssaCode) {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        sharedPreferences.getString("userid", "");
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            System.out.println("bill_no5677"+bill_no);
            System.out.println("invdate1ttuu"+invdate1);
            String postString = "StatementIdentifier=HTML&SystemIdentifier=CWSC&InvoiceNumber=" + bill_no + "&InvoiceDate="
                    + invdate1 + "&BillingAccountNumber=" + acc_no + "&SSACode=" + ssaCode.trim();
            System.out.println("verticalrtgtt"+postString);
            Intent askWebview = new Intent(getActivity(), webview.class);
            askWebview.putExtra("url_string",
                    "https://billview.telecom.example/Selfcare_OntheFlyV1.0.6/CRSOntheFlyService/OntheFly/statement");
            askWebview.putExtra("svc_type", "billFetch");
            askWebview.putExtra("post_string", postString);
            startActivity(askWebview);
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Runs getBill_Fiber off the main thread and hands the text to parseBillDetailXML_Fiber on the
     * main thread. Any exception in the background becomes an empty string, which the parser
     * reports with the retry toast.
     */
    private class BillFetchTask_Fiber extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                String bsnlfeedUrlString = BSNL_FEED_URI;
                URL bsnlUrl = new URL(Urls.route(bsnlfeedUrlString));
                // Rebuilding through the seven-argument URI constructor quotes the characters that
                // are illegal in each component, so the raw std-number text from the popup forms a
                // usable URL.
                URI uri = new URI(bsnlUrl.getProtocol(), bsnlUrl.getUserInfo(), bsnlUrl.getHost(), bsnlUrl.getPort(), bsnlUrl.getPath(), bsnlUrl.getQuery(), bsnlUrl.getRef());
                bsnlUrl = uri.toURL();
                Log.e(TAG, "Bill Url :: " + bsnlUrl);
                return getBill_Fiber(bsnlUrl);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
            // resp is a shared field, but the parse runs right away, so it reads the value this
            // task just stored.
            parseBillDetailXML_Fiber(resp);
        }
    }


    /**
     * Same fetch and status mapping as getBill, used by BillFetchTask_Fiber. A 200 yields the body
     * joined without line breaks, a 404 yields 'NO SERVICE', and other codes yield 'TRY AGAIN'. An
     * IOException is rethrown as an Exception.
     */
    public String getBill_Fiber(URL url) throws Exception {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(1000 * 15);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "The response is: " + responseCode);
            String xmlresp = "";
            if (urlConnection.getResponseCode() == 404) {
                xmlresp = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if (urlConnection.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String responseString;
                while ((responseString = br.readLine()) != null) {
                    sb.append(responseString);
                }
                xmlresp = sb.toString();
            } else {
                xmlresp = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            Log.e(TAG, xmlresp);
            return xmlresp;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }
    }

    /**
     * Same background pattern as BillFetchTask_Fiber, but it calls getBill and passes the text to
     * parseBillDetailXML.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                String bsnlfeedUrlString = BSNL_FEED_URI;
                URL bsnlUrl = new URL(Urls.route(bsnlfeedUrlString));
                URI uri = new URI(bsnlUrl.getProtocol(), bsnlUrl.getUserInfo(), bsnlUrl.getHost(), bsnlUrl.getPort(), bsnlUrl.getPath(), bsnlUrl.getQuery(), bsnlUrl.getRef());
                bsnlUrl = uri.toURL();
                Log.e(TAG, "Bill Url :: " + bsnlUrl);
                return getBill(bsnlUrl);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
            parseBillDetailXML(resp);
        }
    }


    /**
     * Builds the payment message and opens it in the webview screen as url_string. Contact details
     * fall back in three steps, each run only while the number is still empty: profile values from
     * the contact preference file, then mobileno and emailid from the static main preference
     * handle, then contactno and emailid from the contact file again. The email always comes from
     * the same step as the number.
     */
    private void OnPayClicked(String std, String phno, String accno, String billno, String amount, String due_date, String cust_name, String svctype,String invdate1,String ssaCode) {
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
            contactno = preferences.getString("profilecontactno", "");
            Log.i(TAG, "profileContactno ::" + contactno);
            emailid = preferences.getString("profileemailid", "");
            Log.i(TAG, "profileEmailid ::" + emailid);

            if (contactno.contentEquals(""))
            {
                contactno = sharedPreferences.getString("mobileno", "");
                emailid = sharedPreferences.getString("emailid", "");
            }
            if(contactno.contentEquals(""))
            {
                contactno = preferences.getString("contactno","");
                emailid = preferences.getString("emailid","");
            }

            System.out.println("svctypet"+svctype);
            try {
                // Thirteen pipe-separated fields: phone, account, NA, service type, contact
                // number, email, amount, bill number, APPAND, NA, 1.05, NA, NA. For phone P,
                // account A, type CDR, contact C, email E, amount 100 and bill B, the text is
                // 'msg=P|A|NA|CDR|C|E|100|B|APPAND|NA|1.05|NA|NA'. An empty email leaves two
                // adjacent bars.
                String posturl = "msg="+phno+"|"+accno+"|NA|"+ svctype+"|"+ contactno+"|"+ emailid+"|"+amount+"|"+billno+"|APPAND|NA|1.05|NA|NA";
                Log.i(TAG, "bill pay url :: " + posturl);
                System.out.println("fs89gsfsfsuiii"+posturl);
                Intent askWebview = new Intent(getActivity(), webview.class);
                askWebview.putExtra("url_string", posturl);
                startActivity(askWebview);


            } catch (Exception e) {

            }
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Reads subscription statuses for six packs into the status fields. The request address is set
     * only when svctype equals 'CDR'; for any other type, voucherTypeUrl9 keeps whatever it held
     * before. A false status shows 'Data Not Available'. Offline, the no-internet dialog appears.
     */
    private void FetchOttPacks(String phone_no) {
        System.out.println("svctrtpe"+svctype);
        System.out.println("SDFYTSS"+phone_no);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent)
        {
            RestProcessor restProcessor = new RestProcessor();
            if(svctype.contentEquals("CDR")) {
                voucherTypeUrl9 = "https://portal.telecom.example/selfcareApp/getottsubscriptindetails?phoneNo=040-20000000";
            }

            System.out.println("dsdfdffd55"+voucherTypeUrl9);
            restProcessor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {

                    if (status) {
                        JSONObject obj = null;

                        System.out.println("jsonObject123"+jsonObject);

                        try {
                            // Each pack key is parsed in its own try, so a missing or malformed
                            // entry for one of the six keys leaves only that pack's status field
                            // unchanged.
                            obj = new JSONObject( jsonObject.getString("SHEMAROO"));
                            System.out.println("obj123"+obj);
                            shemaroostatus=obj.getString("STATUS");
                            System.out.println("shrematr"+status1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            obj = new JSONObject( jsonObject.getString("ADDON"));
                            System.out.println("obj123"+obj);
                            addonstatus=obj.getString("STATUS");
                            System.out.println("dsfdgdy7"+status1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            obj = new JSONObject( jsonObject.getString("ADDON_AHA"));
                            System.out.println("obj123"+obj);
                            addonahastatsu=obj.getString("STATUS");
                            System.out.println("dsfdgdy7"+status1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            obj = new JSONObject( jsonObject.getString("YUPBUNDLE"));
                            System.out.println("obj123"+obj);
                            yupbundlestatus=obj.getString("STATUS");
                            System.out.println("dsfdgdy7"+status1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            obj = new JSONObject( jsonObject.getString("HUNGAMA"));
                            System.out.println("obj123"+obj);
                            hungamastatus=obj.getString("STATUS");
                            System.out.println("dsfdgdy7"+status1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            obj = new JSONObject( jsonObject.getString("LIONGATES"));
                            loingatesstatus=obj.getString("STATUS");
                            System.out.println("dsfdgdy7"+loingatesstatus);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else { //No data available
                        Toast.makeText(getActivity().getApplicationContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            //Internet is not available
            noInternet.NoInternetDialog();
        }

    }



    /**
     * Same six-string shape as the rechargeDetailsDisplay override in this class. The listener
     * field is declared with this type.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vType, String vCat, String vamount, String amount, String exp);
    }

    /**
     * The host activity implements this to receive navigation strings from onButtonPressed and
     * onButtonPressed1. onAttach casts the context to it.
     */
    public interface OnFragmentInteractionListener {
        void onHomeFragmentInteraction(String data);
    }
}
