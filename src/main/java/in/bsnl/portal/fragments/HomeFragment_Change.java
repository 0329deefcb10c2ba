/*
 * Shows the account dashboard: on each resume it first re-uploads locally stored accounts to the
 * portal server, then fetches postpaid bills, prepaid accounts and resolved complaints. The
 * fetched accounts are mirrored into the local SQLite table USER_ACCOUNTS and bound to two
 * RecyclerViews. Every network result arrives in a RestProcessor callback that writes shared
 * fields (the two fetch_status flags, the two sync counters, the voucher lists and the complaint
 * strings) and toggles section visibility. The callbacks rely on the views and preferences that
 * onCreateView binds. The host activity must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.MenuActivity;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.adapter.ViewPagerAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.SelfcareRecharge2;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.model.HomeScreenItem;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.Movie;
import in.bsnl.portal.others.MoviesAdapter3;
import in.bsnl.portal.others.MoviesAdapter3c;
import in.bsnl.portal.others.MoviesAdapter4;
import in.bsnl.portal.others.MoviesAdapter5;
import in.bsnl.portal.others.MoviesAdapter6;
import in.bsnl.portal.others.MoviesAdapter7;
import in.bsnl.portal.others.MoviesAdapterapps;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.utilitypojo.LoginPojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the dashboard; most state lives in fields because asynchronous callbacks started
 * by one method read or overwrite values set by another.
 */
public class HomeFragment_Change extends Fragment {
    private static final String TAG = HomeFragment_Change.class.getSimpleName();
    /**
     * Static, so every instance shares it; onCreateView, FetchInvoicesOfVertical1,
     * PushPostPaidToPortalTask and UploadToPortalServer all reassign it to the same private
     * preference file, and the other methods read the stored userid from it.
     */
    public static SharedPreferences sharedPreferences;
    static final String[] MENUS = new String[]{"Cinema Plus", "Update Reg Mobile No", "Complaints", "Bill Pay", "Recharge", "Book New Connection", "Usage", "Accounts", "History", "Special Offers", "Fancy Numbers", "Pre-paid Info", "Track Fiber", "FAQ"};
    String SvcTypec;
    TextView mypostpaid1;
    String docketno;
    public String Compnotification5;
    /**
     * Details of the most recently scanned closed complaint, written by FetchInvoicesOfVertical1
     * and read later by the banner's click listener, so a click always uses whatever the last scan
     * stored.
     */
    String Compnotification, Compnotification1, Compnotification2, Compnotification3, STD_CODEIN;
    TextView mypostpaid2, myprepaid, addacount1, comprslvd, mobileno;
    String mobileno1, emailid1;
    SharedPreferences preferences;
    Intent intent;
    LinearLayout sliderDotspanel, lin_hordiv_heading_postserv, lin_hordiv_heading_otherappserv, lin_hordiv_heading_preserv;
    RelativeLayout gridViewLayout_ll, lock_RL, profile_RL, profileMainLayout_RL, relative;
    GridView gridView;
    ImageView lock_Img;
    Context context;
    String STD_CODE123;
    ScrollView gridViewLayout_ll21;
    OnVoucherSelectedListener listener;
    TextView userName_txt, emailid;
    /**
     * Set true on the first successful postpaid or prepaid response and never reset here; once
     * either flag is true, a later failed fetch no longer switches the screen to the fallback
     * grid.
     */
    boolean fetch_status_postpaid = false;
    boolean fetch_status_prepaid = false;
    ArrayList<String> ImgUrl = new ArrayList<String>();
    LoginPojo loginPojo;
    /**
     * Outstanding upload counters: pushToPortal zeroes and increments them per row it uploads, and
     * each successful upload response decrements one; the callback that brings a counter to zero
     * re-fetches postpaid bills.
     */
    int sync_initiated_pre = 0;
    int sync_initiated_post = 0;
    /**
     * Static views and adapters: recyclerView shows postpaid bills through mAdapter and
     * recyclerView_pp shows prepaid accounts through ppAdapter; each fetch replaces the adapter
     * rather than updating it.
     */
    public static RecyclerView recyclerView, recyclerView_pp;
    public static MoviesAdapter3 mAdapter;
    public static MoviesAdapter3c mAdapter3c;
    HomeScreenAdapter mAdapterHome;
    public static PrePaidAdapter ppAdapter;

    public JSONArray ppAccountsJSONArray;
    /**
     * Rebuilt from scratch by every successful prepaid fetch and handed to PrePaidAdapter.
     */
    ArrayList<ListItems> ppDetailsList;
    /**
     * vouchersJSONArray is overwritten by both the complaint fetch and the postpaid fetch, so it
     * holds whichever response arrived last.
     */
    public JSONArray vouchersJSONArray, vouchersJSONArrayc;
    private MoviesAdapter4 mAdapter8;
    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    private MoviesAdapter7 mAdapter7;

    int currentPage = 0;
    /**
     * voucherDetailsList holds the postpaid bills; it stays null until a postpaid response with
     * rows has been parsed.
     */
    ArrayList<ListItems> voucherDetailsList, voucherDetailsListc;
    ArrayList<ListItems> serviceDetailsGSMList, serviceDetailsCDRList;
    int NUM_PAGES = 0;
    ViewPagerAdapter viewPagerAdapter;
    TabLayout indicator;
    ViewPager viewPager;
    /**
     * Static handle to the local accounts database, reopened in several callbacks before use.
     */
    public static SQLiteDatabase db;
    private ImageView[] dots;
    private List<HomeScreenItem> options;
    private int dotscount;

    Timer timer;
    String svc_type;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    String userid, userid1, userName, testp;
    private MoviesAdapterapps mAdapterapps;
    private Uri uri;
    private OnFragmentInteractionListener mListener;

    public List<Movie> movieList = new ArrayList<>();

    private int DELAY = 9000;
    private String[] urls = new String[]{
            "https://images.example/SampleImages/W-03.JPG",
            "https://images.example/SampleImages/W-08.JPG",
            "https://images.example/SampleImages/W-10.JPG",
            "https://images.example/SampleImages/W-13.JPG",
            "https://images.example/SampleImages/W-17.JPG",
            "https://images.example/SampleImages/W-21.JPG",
    };
    public BottomNavigationView bottomNavigation;


    /**
     * Empty public constructor the fragment framework needs to recreate the fragment after a
     * configuration change or process death.
     */
    public HomeFragment_Change() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_homescreen_change, container, false);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Activity.MODE_PRIVATE);
        // Opens the accounts database or creates the file; the USER_ACCOUNTS table must already
        // exist, as no CREATE statement runs in this fragment.
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        // userid first receives the stored email address; onResume overwrites it with the stored
        // userid before any code here uses it.
        userid = sharedPreferences.getString("emailid", "");
        userid1 = sharedPreferences.getString("userid", "");
        System.out.println("emailid345" + userid1);
        System.out.println("tttt" + userid);
        System.out.println("hoemfragment123");
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView_pp = rootView.findViewById(R.id.recyclerview_pp);
        // Starts the prepaid request before the prepaid heading and text views are bound below; it
        // works because the response arrives later through a callback. onResume issues the same
        // request again, so a first open fires it twice.
        FetchPrepaidDetails1();
        mypostpaid1 = rootView.findViewById(R.id.mypostpaid1);
        mobileno = rootView.findViewById(R.id.mobileno);
        addacount1 = rootView.findViewById(R.id.addacount1);
        comprslvd = rootView.findViewById(R.id.comprslvd);

        // Opens AccountAddFragment in the activity's content_frame with a slide animation; adding
        // to the back stack lets Back return to this dashboard, and any exception from the
        // transaction is swallowed.
        addacount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Fragment fm = new AccountAddFragment();
                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    ft.replace(R.id.content_frame, fm);
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {

                }
            }
        });
        System.out.println("sfsfsfsf4534" + Compnotification5);
        // Contact details come from a fallback chain: the profile entries in the contact
        // preferences, then mobileno and emailid from the main preferences, then contactno and
        // emailid from the contact preferences. The email always follows the source of the number,
        // so if profilecontactno is empty but mobileno is set, both values come from the main file
        // and the third step is skipped.
        preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
        mobileno1 = preferences.getString("profilecontactno", "");
        Log.i(TAG, "profileContactno ::" + mobileno1);
        emailid1 = preferences.getString("profileemailid", "");
        Log.i(TAG, "profileEmailid ::" + emailid1);
        if (mobileno1.contentEquals("")) {
            mobileno1 = sharedPreferences.getString("mobileno", "");
            emailid1 = sharedPreferences.getString("emailid", "");
        }
        if (mobileno1.contentEquals("")) {
            mobileno1 = preferences.getString("contactno", "");
            emailid1 = preferences.getString("emailid", "");
        }
        System.out.println("asdada" + userid);
        myprepaid = rootView.findViewById(R.id.myprepaid);

        lin_hordiv_heading_postserv = rootView.findViewById(R.id.lin_hordiv_heading_postserv);
        lin_hordiv_heading_otherappserv = rootView.findViewById(R.id.lin_hordiv_heading_otherappserv);
        lin_hordiv_heading_preserv = rootView.findViewById(R.id.lin_hordiv_heading_preserv);
        gridViewLayout_ll = rootView.findViewById(R.id.gridViewLayout_ll);
        gridViewLayout_ll21 = rootView.findViewById(R.id.gridViewLayout_ll21);
        // ImgUrl is a field created once per instance, so every onCreateView on the same instance,
        // such as returning from the back stack, appends another copy of this address.
        ImgUrl.add("https://portal.example/myApp/images/appimages/img1.jpg");

        System.out.println("ImgUrl123" + ImgUrl);
        loginPojo = new LoginPojo();

        return rootView;
    }

    /**
     * Fetches the user's prepaid accounts and synchronises them into USER_ACCOUNTS. For each
     * returned row it replaces any matching local PREPAID row or inserts a new one, then builds a
     * ListItems entry. Finally it binds all entries to recyclerView_pp. Without connectivity it
     * only shows the no-internet dialog.
     */
    public void FetchPrepaidDetails1() {
        System.out.println("etet555");
        // The request path is "userid/" plus the stored userid; when nothing is stored, the
        // segment ends up as just "userid/".
        String vertical = "userid/" + sharedPreferences.getString("userid", "");
        System.out.println("useriddd" + vertical);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet conn = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.GetPrepaidDetails1(vertical, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject output) {
                    // A successful response first sets the "none found" prompt; it is replaced by
                    // the heading text only after a row is processed, so an empty ROW array leaves
                    // the prompt visible.
                    if (status) {
                        fetch_status_prepaid = true;
                        myprepaid.setText("No Prepaid Accounts Found Add Account");
                        myprepaid.setVisibility(View.VISIBLE);
                        try {
                            // ROWSET is read as a string and re-parsed, and ROW must be an array;
                            // a single object or a missing key raises JSONException, which is
                            // caught below, so the adapter is left unchanged.
                            JSONObject jsonObject = new JSONObject(output.getString("ROWSET"));

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("ROW"));
                            System.out.println("fsdfsgsdgdgdg7788" + vouchersJSONArray);
                            try {
                                // Reopened through the application context because this runs in a
                                // callback, possibly after the earlier handle was replaced; a
                                // failure is ignored and the old static handle is used.
                                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                            } catch (Exception e) {

                            }
                            ppDetailsList = new ArrayList<ListItems>();
                            ppDetailsList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = (JSONObject) jsonArray.get(i);

                                // Tracks whether the current server row matched any local PREPAID
                                // row, so that exactly one of the replace path or the insert path
                                // below adds it.
                                boolean contactpresent = false;
                                // Queries every local PREPAID row for each server row, so the work
                                // grows as server rows times local rows.
                                Cursor c = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ? ", new String[]{"PREPAID"});
                                if (c.moveToFirst()) {
                                    do {
                                        // STD_CODE123 is assigned for every local row scanned, so
                                        // when the phone matches it holds that same row's STD
                                        // code, which the reinsert below carries over.
                                        STD_CODE123 = c.getString(c.getColumnIndex("STD_CODE"));
                                        String PHONE_NO122 = c.getString(c.getColumnIndex("PHONE_NO"));


                                        // On a phone match, every row with that number (of any
                                        // service type) is deleted and a fresh PREPAID row is
                                        // inserted. The fresh row keeps the old STD code and takes
                                        // the circle code and user account id from the server. For
                                        // example, a local row with STD code 80 and the same phone
                                        // comes back with STD code 80 and the server's circle
                                        // code.
                                        if (PHONE_NO122.contentEquals(jo.getString("PHONE_NO"))) {
                                            db.execSQL("DELETE FROM  USER_ACCOUNTS where  PHONE_NO = ?", new Object[]{jo.getString("PHONE_NO")});
                                            System.out.println("deleted " + STD_CODE123 + "---" + PHONE_NO122);
                                            db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('PREPAID',?,?,?,'',?,'P','','01-01-2017','');",
                                                    new Object[]{String.valueOf(STD_CODE123), jo.getString("PHONE_NO"), jo.getString("CIRCLE_CODE"), jo.getString("USER_ACCOUNT_ID")});
                                            contactpresent = true;
                                        }
                                    } while (c.moveToNext());
                                }

                                // No local row had this phone, so a new PREPAID row is inserted
                                // with a fixed literal in the STD code position instead of a
                                // stored code.
                                if (!contactpresent) {
                                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('PREPAID','-*/',?,?,'',?,'P','','01-01-2017','');",
                                            new Object[]{jo.getString("PHONE_NO"), jo.getString("CIRCLE_CODE"), jo.getString("USER_ACCOUNT_ID")});
                                }
                                System.out.println("useraccidd" + jo.getString("USER_ACCOUNT_ID"));
                                ListItems ref = new ListItems();
                                // Each optional field is copied only when the key is present, so
                                // getString never throws for a missing key here.
                                if (jo.has("USER_ID")) {
                                    ref.setUSER_ID(jo.getString("USER_ID"));
                                }
                                if (jo.has("SVC_TYPE")) {
                                    ref.setSVC_TYPE(jo.getString("SVC_TYPE"));
                                }
                                if (jo.has("CIRCLE_CODE")) {
                                    ref.setCIRCLE_CODE(jo.getString("CIRCLE_CODE"));
                                }
                                if (jo.has("CIRCLE_ID")) {
                                    ref.setCIRCLE_ID(jo.getString("CIRCLE_ID"));
                                }
                                if (jo.has("ZONE_CODE")) {
                                    ref.setZONE_CODE(jo.getString("ZONE_CODE"));
                                }
                                if (jo.has("USER_ACCOUNT_ID")) {
                                    ref.setUSER_ACCOUNT_ID(jo.getString("USER_ACCOUNT_ID"));
                                }
                                if (jo.has("PHONE_NO")) {
                                    ref.setPHONE_NO(jo.getString("PHONE_NO"));
                                }
                                if (jo.has("NICK_NAME")) {
                                    ref.setNICK_NAME(jo.getString("NICK_NAME"));
                                }
                                if (jo.has("PP_OTP_VALIDATE")) {
                                    ref.setPP_OTP_VALIDATE(jo.getString("PP_OTP_VALIDATE"));
                                }
                                // The transaction details are copied only when TXN_FLAG is exactly
                                // "Y"; any other value keeps just the flag itself.
                                if (jo.has("TXN_FLAG")) {
                                    ref.setTXN_FLAG(jo.getString("TXN_FLAG"));
                                    if (jo.getString("TXN_FLAG").contentEquals("Y")) {
                                        if (jo.has("TXN_VOUCHER_TYPE")) {
                                            ref.setTXN_VOUCHER_TYPE(jo.getString("TXN_VOUCHER_TYPE"));
                                        }
                                        if (jo.has("TXN_VOUCHER_CATEGORY")) {
                                            ref.setTXN_VOUCHER_CATEGORY(jo.getString("TXN_VOUCHER_CATEGORY"));
                                        }
                                        if (jo.has("TXN_AMT")) {
                                            ref.setTXN_AMT(jo.getString("TXN_AMT"));
                                        }
                                        if (jo.has("TXNDATE")) {
                                            ref.setTXNDATE(jo.getString("TXNDATE"));
                                        }
                                    }
                                }
                                // New entries start unflipped; PrePaidAdapter receives the entry
                                // with this flag set.
                                ref.isFlipped = false;
                                if (!ref.equals("")) {
                                    myprepaid.setVisibility(View.VISIBLE);
                                    myprepaid.setText("My Prepaid Accounts");
                                }

                                ppDetailsList.add(ref);
                                System.out.println("circlecodewe" + jo.getString("CIRCLE_CODE"));
                            }
                            // A new adapter replaces the previous one on every successful response
                            // instead of the old one being updated.
                            ppAdapter = new PrePaidAdapter(ppDetailsList, getActivity());
                            recyclerView_pp.setItemAnimator(new DefaultItemAnimator());
                            recyclerView_pp.setAdapter(ppAdapter);
                            lin_hordiv_heading_preserv.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!fetch_status_postpaid && !fetch_status_prepaid) {
                        try {
                            gridView.setVisibility(View.VISIBLE);
                            gridViewLayout_ll.setVisibility(View.VISIBLE);
                            lin_hordiv_heading_preserv.setVisibility(View.GONE);
                            lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
                            lin_hordiv_heading_postserv.setVisibility(View.GONE);
                            gridViewLayout_ll21.setVisibility(View.GONE);
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                        }
                    }

                }
            });
        } else {
            /* if internet is not present,show the alertDialog message*/
            conn.NoInternetDialog();
        }
    }

    /**
     * Fetches the complaint history for the CF vertical and, for each row whose COMPLAINT_CLOSED
     * is "Y", stores that complaint's details and shows an underlined feedback banner. Because
     * every closed row overwrites the same fields, the banner and its click reflect the last
     * closed complaint in array order.
     */
    public void FetchInvoicesOfVertical1() {
        // Re-read here so the method does not depend on onCreateView having assigned the static
        // field first.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Activity.MODE_PRIVATE);
        // For a stored userid of abc the path becomes /userid/abc/vertical/CF.
        String vertical_FDBL = "/userid/" + sharedPreferences.getString("userid", "") + "/vertical/" + "CF";
        System.out.println("vertical_FDBL" + vertical_FDBL);
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        NoInternet conn = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.GetHistory_fdbk(vertical_FDBL, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject output) {
                    if (status) {
                        try {
                            System.out.println("GFDGR");
                            JSONObject jsonObject = new JSONObject(output.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonObject.getString("ROW"));
                            System.out.println("useridhistoryrttyuu" + vouchersJSONArray);
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject jo = (JSONObject) vouchersJSONArray.get(i);
                                // A per-row try lets a row with a missing key be skipped without
                                // stopping the scan of the rest.
                                try {
                                    if (jo.getString("COMPLAINT_CLOSED").contentEquals("Y")) {
                                        Compnotification5 = jo.getString("COMPLAINT_CLOSED");
                                        Compnotification = jo.getString("PHONE_NO");

                                        docketno = jo.getString("DOCKET_NO");
                                        System.out.println("ddh89797j" + Compnotification5);
                                        Compnotification1 = jo.getString("COMP_BKD_DATE_TIME");
                                        Compnotification2 = jo.getString("COMPLAINT_SUB_TYPE");
                                        Compnotification3 = jo.getString("COMP_CLR_DATE_TIME");
                                        System.out.println("adffq" + docketno);
                                        System.out.println("Compnotification1ty" + Compnotification1);
                                        System.out.println("Compnotification2tuy" + Compnotification2);
                                        System.out.println("Compnotification3iuou" + Compnotification3);

                                        comprslvd.setVisibility(View.VISIBLE);
                                        // The phone number is shown with a leading 0 added before
                                        // it.
                                        String docket = "Your Complaint Resolved for phone number=0" + Compnotification + ".Please Provide Feedback.. ";
                                        SpannableString ss = new SpannableString(docket);
                                        // The underline starts at index 53, which lines up with
                                        // "Please" only for a 10-character phone number: the
                                        // prefix through the added 0 is 42 characters, so 42 + 10
                                        // puts the period at 52 and "Please" at 53. The fixed text
                                        // around the number makes the string at least 69
                                        // characters, so index 53 is always in range.
                                        ss.setSpan(new UnderlineSpan(), 53, ss.length(), 0);
                                        comprslvd.setText(ss);


                                        // The listener reads the fields when clicked, not when
                                        // registered, so it opens the details of whichever closed
                                        // complaint the most recent scan stored.
                                        comprslvd.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (Compnotification5.contentEquals("Y")) {
                                                        System.out.println("dfijierui0r");
                                                        notificationDialog(docketno, Compnotification, Compnotification1, Compnotification2, Compnotification3);
                                                    }

                                                } catch (Exception e) {

                                                }
                                            }
                                        });

                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Re-sorts the postpaid list by its prefixed bill status when the
                            // postpaid fetch has already built one; the adapter is not notified of
                            // the new order.
                            if (voucherDetailsList != null) {
                                Collections.sort(voucherDetailsList, new Comparator<ListItems>() {
                                            @Override
                                            public int compare(ListItems lhs, ListItems rhs) {
                                                return lhs.getBillStatus().compareTo(rhs.getBillStatus());
                                            }
                                        }
                                );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } else {
            /* if internet is not present,show the alertDialog message*/
            conn.NoInternetDialog();
        }
    }

    /**
     * Fetches the postpaid bills for the stored userid and rebuilds voucherDetailsList from the
     * rows. For each bill it removes older local copies of that phone number from USER_ACCOUNTS
     * and inserts a fresh row. It then sorts the list by bill status and binds it to recyclerView
     * through MoviesAdapter3. It also runs again whenever an upload counter returns to zero.
     */
    public void FetchInvoicesOfVerticalfd1() {
        String vertical = "/userid/" + sharedPreferences.getString("userid", "");
        System.out.println("vertical" + vertical);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet conn = new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.GetHistory(vertical, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject output) {
                    if (status) {

                        fetch_status_postpaid = true;

                        System.out.println("useridhistory11hgghjgvgtt755");
                        // Default prompt shown when the response carries no usable rows; the
                        // heading replaces it as soon as one bill is processed.
                        mypostpaid1.setText("No Postpaid Accounts Found Add Account");
                        mypostpaid1.setVisibility(View.VISIBLE);
                        lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);
                        try {
                            // A ROWSET containing this text skips parsing entirely, and control
                            // falls through to the adapter creation below with whatever
                            // voucherDetailsList already held, possibly null or the list from an
                            // earlier call.
                            if (output.getString("ROWSET").contains("No Latest Bill found")) {
                                if (output.getString("ROWSET").contains("NO DATA FOUND")) {
                                    System.out.println("ffdfdfd");
                                }
                            } else {

                                JSONObject jsonObject = new JSONObject(output.getString("ROWSET"));
                                vouchersJSONArray = new JSONArray(jsonObject.getString("ROW"));
                                System.out.println("useridhistoryrt" + vouchersJSONArray);

                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject jsonobject = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems obj1 = new ListItems();
                                    // The adapter's voucher name and denomination slots carry the
                                    // phone number and customer name of the bill.
                                    obj1.setUSER_ACCOUNT_ID(jsonobject.getString("USER_ACCOUNT_ID"));
                                    obj1.setVoucherName(jsonobject.getString("PHONE_NO"));
                                    obj1.setDenomValue(jsonobject.getString("CUSTOMER_NAME"));
                                    obj1.setDuedate(jsonobject.getString("DUE_DATE"));
                                    obj1.setService(jsonobject.getString("SVC_TYPE"));
                                    // The numeric prefix makes the sort below order bills R, P, W
                                    if (jsonobject.getString("BILL_STATUS").contentEquals("R")) {
                                        // For example, status R is stored as 1R, P as 2P and W as
                                        // 3W; any other status leaves billStatus unset.
                                        obj1.setBillStatus("1" + jsonobject.getString("BILL_STATUS"));
                                    } else if (jsonobject.getString("BILL_STATUS").contentEquals("P")) {
                                        obj1.setBillStatus("2" + jsonobject.getString("BILL_STATUS"));
                                    } else if (jsonobject.getString("BILL_STATUS").contentEquals("W")) {
                                        obj1.setBillStatus("3" + jsonobject.getString("BILL_STATUS"));
                                    }
                                    obj1.setSsaCode(jsonobject.getString("SSA_CODE"));
                                    obj1.setInvoicedate(jsonobject.getString("INVOICE_DATE"));
                                    obj1.setInvoiceno(jsonobject.getString("INVOICE_NO"));
                                    obj1.setAccountno(jsonobject.getString("ACCOUNT_NO"));
                                    obj1.setAmount(jsonobject.getString("TOTAL_AMOUNT"));
                                    // Reads every local CDR row, once per bill, and compares its
                                    // STD code plus phone against the bill's number.
                                    Cursor c = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ?  ", new String[]{"CDR"});
                                    if (c.moveToFirst()) {
                                        do {

                                            String STD_CODE = c.getString(c.getColumnIndex("STD_CODE"));
                                            String PHONE_NO122 = c.getString(c.getColumnIndex("PHONE_NO"));

                                            String number = STD_CODE + PHONE_NO122;
                                            // When a local CDR row's combined number does not
                                            // contain the bill's phone, rows whose STD_CODE ||
                                            // PHONE_NO equals 0 followed by that phone are
                                            // deleted. These deletes target rows of any service
                                            // type, not only CDR.
                                            if (!number.contains(jsonobject.getString("PHONE_NO"))) {
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ? ", new Object[]{"0" + jsonobject.getString("PHONE_NO")});
                                            }
                                            // When the combined number equals the bill's phone
                                            // exactly, rows with that exact combination are
                                            // deleted. With the earlier check, a bill phone of
                                            // 2345678 therefore removes local rows stored as
                                            // 2345678 or 02345678 in combined form.
                                            if (number.contentEquals(jsonobject.getString("PHONE_NO"))) {
                                                db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ? ", new Object[]{jsonobject.getString("PHONE_NO")});

                                            }

                                        } while (c.moveToNext());
                                    }


                                    // Every bill is inserted as a fresh row with service type,
                                    // phone, account number and customer name, and empty values
                                    // elsewhere. The deletes above are what keep repeated fetches
                                    // from piling up copies.
                                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,'',?,?,?,'','',''   ,'','');",
                                            new Object[]{jsonobject.getString("SVC_TYPE"), jsonobject.getString("PHONE_NO"), jsonobject.getString("ACCOUNT_NO"), jsonobject.getString("CUSTOMER_NAME")});

                                    if (!obj1.equals("")) {
                                        System.out.println("useridhistory11hgghjgvg");
                                        mypostpaid1.setText("My PostPaid Accounts");
                                        mypostpaid1.setVisibility(View.VISIBLE);

                                    }

                                    voucherDetailsList.add(obj1);

                                    System.out.println("useridhistory11hgghjgvg" + obj1);

                                }
                                // Ascending string order on the prefixed statuses puts 1R before
                                // 2P before 3W.
                                Collections.sort(voucherDetailsList, new Comparator<ListItems>() {
                                            @Override
                                            public int compare(ListItems lhs, ListItems rhs) {
                                                return lhs.getBillStatus().compareTo(rhs.getBillStatus());
                                            }
                                        }
                                );

                            }

                            // A new adapter is built on every successful response and attached
                            // after the heading is made visible.
                            mAdapter = new MoviesAdapter3(voucherDetailsList, getActivity());

                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);

                            recyclerView.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!fetch_status_postpaid && !fetch_status_prepaid) {
                        try {
                            gridViewLayout_ll.setVisibility(View.VISIBLE);
                            lin_hordiv_heading_preserv.setVisibility(View.GONE);
                            lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
                            lin_hordiv_heading_postserv.setVisibility(View.GONE);
                            gridViewLayout_ll21.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }

                }
            });
        } else {
            /* if internet is not present,show the alertDialog message*/
            conn.NoInternetDialog();
        }
    }

    /**
     * Shows a dialog with the logo layout and then starts SelfcareRecharge2 with the complaint
     * details, dismissing the dialog right after startActivity. The dialog therefore appears only
     * while the next screen opens. The extras map as follows: Message2 phone, Message3 booking
     * time, Message4 clear time, Message5 sub type, Message6 userid, Message7 docket number.
     */
    private void notificationDialog(String docketno, String compnotification, String compnotification1, String compnotification2, String compnotification3) {

        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertLayout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Removing the window's decor background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().getDecorView().setBackground(null);

        System.out.println("sobahnchek" + docketno);

        Intent intent = new Intent(getActivity(), SelfcareRecharge2.class);
        intent.putExtra("NotificationMessage2", compnotification);
        intent.putExtra("NotificationMessage3", compnotification1);
        intent.putExtra("NotificationMessage4", compnotification3);
        intent.putExtra("NotificationMessage5", compnotification2);
        intent.putExtra("NotificationMessage6", userid);
        intent.putExtra("NotificationMessage7", docketno);
        startActivity(intent);

        alertDialog.dismiss();

    }

    /**
     * Handles the result for request code 11 only: it opens MenuActivity when the first permission
     * is granted. An empty result array, as returned when the request is cancelled, falls to the
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), MenuActivity.class));


            } else {
                Toast.makeText(getActivity(), "Please allow permission!", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refresh sequence on every resume: the toolbar title is set through a static field on the
     * main activity, local accounts are pushed to the portal, all sections are shown, and then the
     * postpaid, prepaid and complaint requests start without waiting on each other. The postpaid
     * request may run again once an upload counter returns to zero.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationDrawerMainActivity.toolBarTitle.setText("My DashBoard");

        // Replaces the email address that onCreateView put in userid with the actual stored
        // userid, which notificationDialog later passes on.
        userid = sharedPreferences.getString("userid", "");
        System.out.println("ffef34112r566" + userid);
        pushToPortal();

        gridViewLayout_ll21.setVisibility(View.VISIBLE);
        lin_hordiv_heading_preserv.setVisibility(View.VISIBLE);
        lin_hordiv_heading_otherappserv.setVisibility(View.VISIBLE);
        lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);
        FetchInvoicesOfVerticalfd1();
        FetchPrepaidDetails1();
        FetchInvoicesOfVertical1();
        sharedPreferences.getString("userid", "");
    }


    /**
     * Uploads local accounts in two passes. PREPAID rows with a non-empty ACCOUNT_NO go to
     * CallPortalPushAPI; every other service type with a non-empty PHONE_NO goes to
     * PushPostPaidToPortalTask. Both queries skip rows whose AMOUNT is P. Each pass zeroes its
     * counter and then counts the rows it hands on.
     */
    private void pushToPortal() {
        System.out.println("phonnos11ww");

        // First push Prepaid phone nos
        sync_initiated_pre = 0;
        // A local handle that shadows the static db field, so the callbacks' reopen of the static
        // field does not affect these cursors.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT STD_CODE,SVC_TYPE, ACCOUNT_NO,PHONE_NO,NICKNAME FROM USER_ACCOUNTS WHERE SVC_TYPE = ? AND AMOUNT != ? ", new String[]{"PREPAID", "P"});
        if (c.moveToFirst()) {
            do {
                String SVC_TYPE = c.getString(c.getColumnIndex("SVC_TYPE"));
                String ACCOUNT_NO = c.getString(c.getColumnIndex("ACCOUNT_NO"));
                System.out.println("FSDGSDGS" + ACCOUNT_NO);
                String PHONE_NO = c.getString(c.getColumnIndex("PHONE_NO"));
                String NICKNAME = c.getString(c.getColumnIndex("NICKNAME"));
                String STD_CODE = c.getString(c.getColumnIndex("STD_CODE"));

                System.out.println("STD_CODE122" + STD_CODE);
                System.out.println("nickname2" + NICKNAME + "PHONESAMPLEA" + PHONE_NO);
                // For prepaid rows the ACCOUNT_NO column holds the value the prepaid inserts put
                // in fourth position, which is the circle code; CallPortalPushAPI compares it
                // against circle codes.
                if (!ACCOUNT_NO.isEmpty()) {
                    // Counted before any request is made, but CallPortalPushAPI may find no circle
                    // or UploadToPortalServer may skip the number, so the counter reaches zero and
                    // triggers a re-fetch only if every counted row gets a successful response.
                    sync_initiated_pre++;
                    CallPortalPushAPI(SVC_TYPE, ACCOUNT_NO, PHONE_NO, NICKNAME);
                }

            } while (c.moveToNext());
        }
        sync_initiated_post = 0;
        // Second pass for every non-prepaid service type; unlike the prepaid pass it selects NAME
        // rather than NICKNAME.
        Cursor k = db.rawQuery("SELECT SVC_TYPE,ACCOUNT_NO,PHONE_NO,NAME,STD_CODE FROM USER_ACCOUNTS WHERE SVC_TYPE != ?  AND AMOUNT != ?  ", new String[]{"PREPAID", "P"});
        if (k.moveToFirst()) {
            do {

                String SVC_TYPE = k.getString(k.getColumnIndex("SVC_TYPE"));
                String ACCOUNT_NO = k.getString(k.getColumnIndex("ACCOUNT_NO"));
                String PHONE_NO = k.getString(k.getColumnIndex("PHONE_NO"));
                String NAME = k.getString(k.getColumnIndex("NAME"));
                String STD_CODE = k.getString(k.getColumnIndex("STD_CODE"));


                if (!PHONE_NO.isEmpty()) {
                    sync_initiated_post++;
                    PushPostPaidToPortalTask(SVC_TYPE, ACCOUNT_NO, PHONE_NO, NAME, STD_CODE);
                }
            } while (k.moveToNext());
        }
    }

    /**
     * Builds the portal's new-account URL for one non-prepaid row and sends it. GSM and WMX send
     * the bare phone number; every other type, ESZ included, sends the STD code with its leading
     * zeros stripped followed by the phone. For example, STD 011 and phone 2345678 become
     * 112345678.
     */
    private void PushPostPaidToPortalTask(String SVC_TYPE, String ACCOUNT_NO, String PHONE_NO, String NAME, String STD_CODE) {
        // The pattern ^0* removes only leading zeros, so 011 becomes 11 and 080 becomes 80, while
        // an all-zero code becomes empty.
        STD_CODE = STD_CODE.replaceFirst("^0*", "");
        String PHONE_NO1 = STD_CODE + PHONE_NO;
        System.out.println("PHONE_NO12" + PHONE_NO1);
        System.out.println("SVC_TYPE12" + SVC_TYPE);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Activity.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        // A null account number becomes empty so the URL does not contain the word null.
        if (ACCOUNT_NO == null) {
            ACCOUNT_NO = "";
        }
        // The ESZ URL is only built and printed; the request below uses the general branch's URL
        // for ESZ rows.
        if (SVC_TYPE.contentEquals("ESZ")) {
            String esz_url = "https://portal.example/myApp/rest/newaccount/accountno/" + ACCOUNT_NO + "/circle/" + STD_CODE + "/svctype/ESZ/userid/" + userId + "/nickname/";
            System.out.println("ESZq" + esz_url);
        }
        String portal_server_url = "";
        if (SVC_TYPE.contentEquals("GSM")) {
            portal_server_url = "https://portal.example/myApp/rest/newaccount/phoneno/" + PHONE_NO + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userId + "/nickname/";
            System.out.println("GSMFEE" + portal_server_url);
        } else if (SVC_TYPE.contentEquals("WMX")) {
            portal_server_url = "https://portal.example/myApp/rest/newaccount/phoneno/" + PHONE_NO + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userId + "/nickname/";
            System.out.println("wmaxx" + portal_server_url);
        } else {
            portal_server_url = "https://portal.example/myApp/rest/newaccount/phoneno/" + PHONE_NO1 + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userId + "/nickname/";
            System.out.println("otherss" + portal_server_url);
        }


        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        new NoInternet(getActivity());
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.NewAccount(portal_server_url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean status, String output) {
                    System.out.println("dqdqq" + output);
                    if (status) {
                        // Only a successful response decrements the counter, so a failed upload
                        // keeps it above zero and the follow-up postpaid re-fetch does not run.
                        sync_initiated_post--;
                        if (sync_initiated_post == 0) {

                            FetchInvoicesOfVerticalfd1();

                        }

                        System.out.println("useridhistoryrt" + vouchersJSONArray);
                        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                        if (output.contains("SUCCESS")) {
                        } else if (output.contains("Account Already Exists")) {

                        }

                    }
                }
            });
        }
    }

    /**
     * Looks up the circle whose trimmed CIRCLE_CODE equals the value passed as ACCOUNT_NO in the
     * circles array cached by Singleton, and uploads the number once for each entry that matches
     * and also has a CIRCLE_NAME key. A null array or no match sends nothing, which leaves
     * sync_initiated_pre above zero.
     */
    private void CallPortalPushAPI(String SVC_TYPE, String ACCOUNT_NO, String PHONE_NO, String NAME) {
        System.out.println("phonnos11wfc" + ACCOUNT_NO);
        JSONArray circleArray;
        String CIRCLE_CODE;
        circleArray = Singleton.getInstance().getCirclesArray();
        String ZONE_CODE, CIRCLE_ID;
        System.out.println("pwee" + circleArray);
        if (circleArray != null) {
            for (int i = 0; i < circleArray.length(); i++) {
                // A malformed entry only skips that entry; the scan continues with the next index.
                try {
                    JSONObject jo = circleArray.getJSONObject(i);
                    if (jo.has("CIRCLE_NAME")) {
                        if (jo.getString("CIRCLE_CODE").trim().equals(ACCOUNT_NO)) {
                            System.out.println("phonnos11wztxx" + jo);
                            ZONE_CODE = jo.getString("ZONE_CODE");
                            CIRCLE_CODE = jo.getString("CIRCLE_CODE");
                            CIRCLE_ID = jo.getString("CIRCLE_ID");
                            System.out.println("phonnos11wz" + ZONE_CODE);
                            UploadToPortalServer(ZONE_CODE, CIRCLE_CODE, CIRCLE_ID, PHONE_NO, NAME);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Registers one prepaid number on the portal with its circle, zone and nickname, but only when
     * the number is exactly 10 characters long. On a reported SUCCESS it records a PREPAID row
     * locally with the phone and circle code.
     */
    private void UploadToPortalServer(String ZONE_CODE, String CIRCLE_CODE, String CIRCLE_ID, String PHONE_NO, String NAME) {
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Activity.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        System.out.println("verticalrtgtt" + userId);
        // A null nickname becomes empty so the URL ends in an empty shortname segment rather than
        // the word null.
        if (NAME == null || NAME.isEmpty()) {
            NAME = "";
        }
        System.out.println("verticalrtgtt" + NAME);
        String url = "https://portal.example/myApp/rest/addprepaidnew/prepaidno/" + PHONE_NO + "/circlecode/" + CIRCLE_CODE + "/circleid/" + CIRCLE_ID + "/zonecode/" + ZONE_CODE + "/userid/" + userId + "/shortname/" + NAME + "/svctype/GSM";
        System.out.println("addprepaidnew12" + url);
        if (PHONE_NO.length() == 10) {
            Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
            new NoInternet(getActivity());
            if (isInternetPresent) {
                RestProcessor restProcessor = new RestProcessor();
                restProcessor.NewGsmPrepaidAccount(url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject output) {
                        if (status) {
                            try {
                                // Decremented before the response is parsed, so a success with an
                                // unexpected body still counts toward the re-fetch, while the
                                // parse error itself is swallowed by the catch below.
                                sync_initiated_pre--;
                                if (sync_initiated_pre == 0) {

                                    FetchInvoicesOfVerticalfd1();
                                }
                                JSONObject jsonObject = new JSONObject(output.getString("ROWSET"));
                                // Here ROW is read as a single object, unlike the array shape the
                                // fetch methods expect.
                                JSONObject jsonArray = new JSONObject(jsonObject.getString("ROW"));
                                System.out.println("dffffeV12" + jsonArray);
                                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    String created_on = jsonArray.getString("STATUS");
                                    System.out.println("dffffeV" + created_on);
                                    if (created_on.contentEquals("SUCCESS")) {
                                        System.out.println("PREAPIDPUSH" + STD_CODEIN);
                                        db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('PREPAID','N',?,?,'','','P','','01-01-2017','');",
                                                new Object[]{PHONE_NO, CIRCLE_CODE});
                                    }
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards a string to the host activity; it does nothing before onAttach has stored a
     * listener.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(Data);
        }
    }

    /**
     * Stores the host as the interaction listener; attaching to a host that does not implement
     * OnFragmentInteractionListener fails at once with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Callback the host activity must implement; onButtonPressed passes one string through it.
     */
    public interface OnFragmentInteractionListener {
        public void onHomeFragmentInteraction(String Data);
    }

    /**
     * Callback shape for handing six recharge-related strings to a listener.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String value1, String value2, String value3, String value4, String value5, String value6);

    }

}
