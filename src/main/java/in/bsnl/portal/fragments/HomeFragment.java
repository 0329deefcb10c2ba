/*
 * Runs the app's home screen. With no stored user id it shows a grid of service shortcuts. For a
 * signed-in user it shows an auto-advancing image pager, bottom navigation, prepaid and postpaid
 * account lists and a resolved-complaint banner. On each resume, pushToPortal first uploads
 * locally stored accounts to the portal, then three REST fetches run; their callbacks rebuild the
 * lists, rewrite rows of the local USER_ACCOUNTS SQLite table and fall back to the guest grid
 * while no account fetch has succeeded. The steps share state: the fetch_status flags, the
 * sync_initiated counters that refetch postpaid bills once all started uploads have succeeded, and
 * static fields holding the database, recycler views and adapters. Navigation goes either to the
 * host activity's handleMenuOption or, through onButtonPressed, to the
 * OnFragmentInteractionListener that onAttach requires of the host.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.BSNLActivity;
import in.bsnl.portal.abhi.MenuActivity;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.adapter.ViewPagerAdapter;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.FtthActivationNew;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.SelfcareRecharge2;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.common.SliderUtilities1;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Simple class name, used as the log tag for the contact values read in onCreateView.
     */
    private static final String TAG;
    /**
     * Static and reopened by several methods and callbacks, all on the same USER_ACCOUNTS_DB file,
     * so the prepaid, postpaid and upload paths all read and write one shared table.
     */
    public static SQLiteDatabase db;
    /**
     * These static views and adapters are replaced on each onCreateView or successful fetch, so
     * they hold the most recent ones created by any HomeFragment instance.
     */
    public static RecyclerView recyclerView;
    public static RecyclerView recyclerView_pp;
    public static MoviesAdapter3 mAdapter;
    public static MoviesAdapter3c mAdapter3c;
    public static PrePaidAdapter ppAdapter;
    /**
     * Handle to the main preference file, also static and reassigned by several methods; every
     * assignment opens the same file name.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Labels for the guest grid. getOptions wraps each in a HomeScreenItem in this order, and the
     * grid click handler matches on the label text, so renaming an entry here needs the same
     * change there.
     */
    static final String[] MENUS;

    static {
        TAG = HomeFragment.class.getSimpleName();
        MENUS = new String[]{"Cinema Plus", "Update Reg Mobile No", "Complaints", "Bill Pay", "Recharge", "Book New Connection", "Usage", "Accounts", "History", "Special Offers", "Fancy Numbers", "Pre-paid Info", "Track Fiber"};
    }

    public ImageView img1, img2, img3, img4, img5;
    Context context;
    ScrollView gridViewLayout_ll21;
    GridView gridView;
    Intent intent;
    HomeScreenAdapter mAdapterHome;
    RelativeLayout relative;
    String userName, userid, userid1;
    String svc_type, mobileno1, testp, emailid1, SvcTypec, STD_CODEIN,STD_CODE123;
    SharedPreferences preferences;
    TextView userName_txt, mobileno, emailid, myprepaid, mypostpaid1, mypostpaid2, comprslvd;
    RelativeLayout gridViewLayout_ll, lock_RL, profileMainLayout_RL, profile_RL;
    LinearLayout lin_hordiv_heading_preserv, lin_hordiv_heading_otherappserv, lin_hordiv_heading_postserv;
    /**
     * voucherDetailsList holds the postpaid rows built by FetchInvoicesOfVerticalfd1 and
     * ppDetailsList the prepaid rows from FetchPrepaidDetails1; each successful fetch replaces the
     * list with a fresh one.
     */
    ArrayList<ListItems> voucherDetailsList, ppDetailsList;
    /**
     * vouchersJSONArray is written by both the complaint fetch and the postpaid fetch, so it holds
     * whichever response was parsed last.
     */
    public JSONArray vouchersJSONArrayc, ppAccountsJSONArray, vouchersJSONArray;
    ArrayList<ListItems> serviceDetailsCDRList, serviceDetailsGSMList, voucherDetailsListc;

    OnVoucherSelectedListener listener;

    ImageView lock_Img;
    /**
     * docketno and the Compnotification fields hold the last closed complaint found by
     * FetchInvoicesOfVertical1; the banner click handler reads them when clicked, not when the
     * listener was set.
     */
    String docketno, Compnotification3;
    public String Compnotification5;
    String Compnotification, Compnotification1;
    String Compnotification2;
    /**
     * Set true by a successful postpaid or prepaid fetch and never reset in this class; both
     * failure branches fall back to the guest grid only while both flags are still false.
     */
    boolean fetch_status_postpaid = false, fetch_status_prepaid = false;
    ArrayList<String> ImgUrl = new ArrayList<>();
    /**
     * Counts of uploads started by pushToPortal and not yet answered with success; when a count
     * returns to zero the postpaid list is fetched again.
     */
    int sync_initiated_pre = 0, sync_initiated_post = 0;
    private Uri uri;
    LinearLayout sliderDotspanel, rlOfferCircle1;
    private ImageView[] dots;
    private int dotscount;
    /**
     * Next page for the auto-advance runnable; onPageScrolled also overwrites it, so a manual
     * swipe moves the auto-advance position along with it.
     */
    int currentPage = 0;
    /**
     * Page count copied from the pager adapter in onViewCreated; it stays 0 until then.
     */
    int NUM_PAGES = 0;
    ViewPager viewPager;
    TabLayout indicator;
    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    private MoviesAdapter7 mAdapter7;
    private MoviesAdapter4 mAdapter8;
    private MoviesAdapterapps mAdapterapps;
    private OnFragmentInteractionListener mListener;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    public List<Movie> movieList = new ArrayList<Movie>();
    /**
     * Cached by getOptions and null until its first call.
     */
    private List<HomeScreenItem> options;
    ViewPagerAdapter viewPagerAdapter;
    Timer timer;
    LoginPojo loginPojo;
    public BottomNavigationView bottomNavigation;
    /**
     * Milliseconds between automatic page turns, which start 500 ms after each resume.
     */
    private int DELAY = 9000;

    /**
     * Image addresses handed to ViewPagerAdapter in onViewCreated for the pager.
     */
    private String[] urls = new String[]{
            "https://demonuts.com/Demonuts/SampleImages/W-03.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-08.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-10.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-13.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-17.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-21.JPG"

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the home layout, opens the preferences and the accounts database, picks the contact
     * details, wires the bottom navigation and the guest grid, and applies the guest or signed-in
     * layout; the fetches are left to onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homescreen, container, false);

        // Stored in the static field so later methods and network callbacks can reuse it without a
        // Context.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        // The login check below uses the stored emailid value held in userid, while onResume later
        // replaces userid with the stored userid value from the same file.
        userid = sharedPreferences.getString("emailid", "");

        userid1 = sharedPreferences.getString("userid", "");
        System.out.println("emailid345" + userid1);
        System.out.println("tttt" + userid);
        System.out.println("hoemfragment123");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView_pp = (RecyclerView) view.findViewById(R.id.recyclerview_pp);

        Button add_account = view.findViewById(R.id.adaccount);
        Button gsmBills = view.findViewById(R.id.gsmbills);
        Button manageaccount = view.findViewById(R.id.manageaccount);
        Button allaccounts = view.findViewById(R.id.allacconts);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);

        mypostpaid1 = (TextView) view.findViewById(R.id.mypostpaid1);
        mobileno = (TextView) view.findViewById(R.id.mobileno);
        emailid = (TextView) view.findViewById(R.id.emailid);
        comprslvd = (TextView)view.findViewById(R.id.comprslvd);

        relative = (RelativeLayout) view.findViewById(R.id.gridViewLayout_ll1);

        System.out.println("sfsfsfsf4534" + Compnotification5);

        // Contact details come from a separate preference file, tried first through its profile
        // keys.
        preferences=getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);

        mobileno1 = preferences.getString("profilecontactno", "");

        Log.i(TAG, "profileContactno ::" + mobileno1);

        emailid1 = preferences.getString("profileemailid", "");
        Log.i(TAG, "profileEmailid ::" + emailid1);

        // Fallback chain for the shown contact details: profile keys, then mobileno and emailid in
        // the main preferences, then contactno and emailid in the contact preferences. The email
        // is always taken from the same step as the number; for example an empty profilecontactno
        // with a set profileemailid makes both values be read again from the main preferences.
        if (mobileno1.contentEquals("")) {
            mobileno1 = sharedPreferences.getString("mobileno", "");
            emailid1 = sharedPreferences.getString("emailid", "");
        }

        if (mobileno1.contentEquals("")) {
            mobileno1 = preferences.getString("contactno", "");
            emailid1 = preferences.getString("emailid", "");
        }

        System.out.println("asdada" + userid);

        myprepaid = (TextView) view.findViewById(R.id.myprepaid);
        lin_hordiv_heading_postserv = (LinearLayout) view.findViewById(R.id.lin_hordiv_heading_postserv);
        lin_hordiv_heading_otherappserv = (LinearLayout) view.findViewById(R.id.lin_hordiv_heading_otherappserv);
        lin_hordiv_heading_preserv = (LinearLayout) view.findViewById(R.id.lin_hordiv_heading_preserv);
        gridViewLayout_ll = (RelativeLayout) view.findViewById(R.id.gridViewLayout_ll);
        gridViewLayout_ll21 = (ScrollView) view.findViewById(R.id.gridViewLayout_ll21);
        rlOfferCircle1 = (LinearLayout) view.findViewById(R.id.rlOfferCircle1);

        bottomNavigation = (BottomNavigationView) view.findViewById(R.id.navigationView);

        // Removing BottomNavigationView shift mode
        HomeFragment.BottomNavigationViewHelper.removeShiftMode(bottomNavigation);
        // The listener stays attached even while guests have the bar hidden; each case either
        // starts an activity, passes a fragment name to the host, or swaps in HomeFragmentNew.
        bottomNavigation.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.navigation_addaccount:
                                Intent intent1 = new Intent(getActivity(), BillPayActivity.class);
                                HomeFragment.this.startActivity(intent1);
                                break;
                            case R.id.navigation_fancy:
                                // The static preference is written before startActivity, so it is
                                // already set when the new activity is created.
                                RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                                Intent intent = new Intent(getActivity(), FtthActivationNew.class);
                                startActivity(intent);
                                break;
                            case R.id.navigation_history:
                                // Passed to the host by name through onButtonPressed rather than
                                // started here.
                                onButtonPressed("BookFtthFragment");
                                break;
                            case R.id.navigation_history1:
                                Intent intenti = new Intent(getActivity(), ComplaintsActivity.class);
                                HomeFragment.this.startActivity(intenti);
                                break;

                            case R.id.navigation_history2:

                                // Replaces whatever content_frame holds and records the swap on
                                // the back stack, so Back returns to this fragment.
                                HomeFragmentNew homeFragmentNew = new HomeFragmentNew();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                transaction.replace(R.id.content_frame, homeFragmentNew);
                                transaction.addToBackStack(null);
                                transaction.commit();

                                break;

                        }
                        // Returning true marks the tapped item as selected, including item ids no
                        // case handles.
                        return true;
                    }
                });

        gridView = (GridView) view.findViewById(R.id.gridViewHomeScreen);
        ImgUrl.add("https://portal.example/myPortalApp/images/appimages/img1.jpg");
        System.out.println("ImgUrl123"+ImgUrl);
        viewPager = view.findViewById(R.id.viewPager);
        indicator = view.findViewById(R.id.indicator);

        loginPojo = new LoginPojo();

        // Built with the application context and the cached options list; the click handler reads
        // the same list, so grid positions and list indexes match.
        mAdapterHome = new HomeScreenAdapter(getActivity().getApplicationContext(), getOptions());

        gridView.setAdapter(mAdapterHome);

        /* Initially check whether user logged in or not,
         * if user is not logged in then show BSNL services
         * by default.
         * */
        if (userid.contentEquals("")) {

            // Guest layout: only the service grid and its container are visible, while account
            // sections, offers, headings and bottom navigation are hidden. onResume applies the
            // same layout again for guests.
            System.out.println("ffef34" + userid);
            gridView.setVisibility(View.VISIBLE);
            rlOfferCircle1.setVisibility(View.GONE);
            gridViewLayout_ll.setVisibility(View.VISIBLE);
            lin_hordiv_heading_preserv.setVisibility(View.GONE);
            lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
            lin_hordiv_heading_postserv.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
            gridViewLayout_ll21.setVisibility(View.GONE);

        } else {

            // Signed-in layout at creation; onResume shows the remaining sections and starts the
            // fetches.
            gridViewLayout_ll21.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

        }

        CommonUtility.getUserCredentialFromSharedPreference(getActivity());

        // Each tap resolves the host first. When it is not a BSNLActivity, every option that calls
        // handleMenuOption does nothing, while Book New Connection and Track Fiber still reach the
        // listener through onButtonPressed.
        gridView.setOnItemClickListener((parent, v, position, id) -> {

            FragmentActivity activity = getActivity();
            BSNLActivity mainActivity = null;

            if (activity instanceof BSNLActivity) {
                mainActivity = (BSNLActivity) activity;
            }

            // Cleared on every tap, before any navigation starts.
            SliderUtilities1.loadselfActivity = false;

            // position indexes the cached list, which follows MENUS order; for example a tap on
            // the fifth cell gives position 4, the Recharge item.
            HomeScreenItem item = options.get(position);

            // Cinema Plus is tested in its own if, so the else-if chain below still runs for it
            // but matches no label.
            if (item.getName().equalsIgnoreCase("Cinema Plus")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(13);

            }

            if (item.getName().equalsIgnoreCase("Complaints")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(9);

            } else if (item.getName().equalsIgnoreCase("Bill Pay")) {
                System.out.println("hfhkfhhj123ee");
                if (mainActivity != null)
                    mainActivity.handleMenuOption(2);

            } else if (item.getName().equalsIgnoreCase("Recharge")) {
                if (mainActivity != null) {
                    System.out.println("adsfg");
                    // Written before handleMenuOption(3), matching the bottom navigation handler
                    // that sets the same value before starting its activity.
                    RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                    mainActivity.handleMenuOption(3);
                }
            } else if (item.getName().equalsIgnoreCase("Update Reg Mobile No")) {

                if (mainActivity != null) {
                    RechargeActivity.Preffered_Fragment = "rechargeListFragment";
                    mainActivity.handleMenuOption(14);
                }

            } else if (item.getName().equalsIgnoreCase("Book New Connection")) {

                System.out.println("dgsfgstsysy");
                // These two options pass a fragment name to the host listener instead of a menu
                // number.
                onButtonPressed("BookFtthFragment");

            } else if (item.getName().equalsIgnoreCase("Track Fiber")) {

                System.out.println("f55666");
                onButtonPressed("TrackFtthFragment");
            } else if (item.getName().equalsIgnoreCase("Usage")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(4);

            } else if (item.getName().equalsIgnoreCase("Accounts")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(5);

            } else if (item.getName().equalsIgnoreCase("History")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(6);

            } else if (item.getName().equalsIgnoreCase("Special Offers")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(7);

            } else if (item.getName().equalsIgnoreCase("4G Hotspots")) {

            } else if (item.getName().equalsIgnoreCase("Fancy Numbers")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(8);

            } else if (item.getName().equalsIgnoreCase("FAQ")) {

            } else if (item.getName().equalsIgnoreCase("Pre-paid Info")) {

                if (mainActivity != null)
                    mainActivity.handleMenuOption(15);

            }

        });
        return view;

    }

    /**
     * Handles the answer to permission request code 11 by opening MenuActivity when the permission
     * was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 11 is handled; any other code does nothing.
        switch (requestCode) {

            case 11: {
                // Android can deliver an empty results array when the request is interrupted,
                // which this check treats as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), MenuActivity.class));
                } else {
                    Toast.makeText(getActivity(), "Please allow permission!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so viewPager and indicator are already bound when the adapter
        // is attached.
        viewPagerAdapter = new ViewPagerAdapter(getActivity(), urls, viewPager);

        viewPager.setAdapter(viewPagerAdapter);

        // With autoRefresh true, the tab indicator rebuilds its dots whenever the adapter's data
        // set changes.
        indicator.setupWithViewPager(viewPager, true);

        // Read once here; the auto-advance runnable wraps back to page 0 when currentPage reaches
        // this count.
        NUM_PAGES = viewPagerAdapter.getCount();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the position of the first visible page, so currentPage follows the pager
                // during both automatic and manual scrolls.
                currentPage=i;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });

    }

    private List<HomeScreenItem> getOptions()
    {
        // Built on the first call only; later calls, including those from the failure fallbacks,
        // return the same list, so grid adapters rebuilt later show the same items in the same
        // order.
        if (options == null)
        {
            options = new ArrayList<HomeScreenItem>(MENUS.length);

            for (int k = 0; k < MENUS.length; k++)
            {
                options.add(new HomeScreenItem(MENUS[k]));
            }
        }

        return options;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume always runs before onPause and creates the timer, so it is non-null here;
        // cancelling it stops page turns while the fragment is not in the foreground.
        timer.cancel();
    }

    /**
     * Re-checks login on every resume, applies the matching layout, starts the uploads and fetches
     * for a signed-in user, and starts a fresh pager timer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Unlike onCreateView, which tested the stored emailid, the login state here comes from
        // the stored userid.
        userid = sharedPreferences.getString("userid", "");

        System.out.println("ffef34112r566" + userid);

        // Shows the contact details picked in onCreateView; they are not reread on resume.
        if (!userid.contentEquals("")) {

            mobileno.setText(mobileno1);
            mobileno.setVisibility(View.VISIBLE);

            emailid.setText(emailid1);
            emailid.setVisibility(View.VISIBLE);

        }

        if (userid.contentEquals("")) {

            System.out.println("ffef34" + userid);
            gridView.setVisibility(View.VISIBLE);
            rlOfferCircle1.setVisibility(View.GONE);
            gridViewLayout_ll.setVisibility(View.VISIBLE);

            lin_hordiv_heading_preserv.setVisibility(View.GONE);
            lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
            lin_hordiv_heading_postserv.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
            gridViewLayout_ll21.setVisibility(View.GONE);

        } else {
            // pushToPortal runs first and resets both upload counters; uploads that later succeed
            // and bring a counter to zero trigger another postpaid fetch after the one started
            // below.
            pushToPortal();

            gridViewLayout_ll21.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            rlOfferCircle1.setVisibility(View.VISIBLE);
            lin_hordiv_heading_preserv.setVisibility(View.VISIBLE);
            lin_hordiv_heading_otherappserv.setVisibility(View.VISIBLE);
            lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.VISIBLE);
            // Three separate requests: postpaid bills, prepaid accounts and complaint history.
            // Each callback updates only its own part of the layout, and the failure fallbacks
            // check both fetch_status flags instead of relying on which answer came first.
            FetchInvoicesOfVerticalfd1();
            FetchPrepaidDetails1();
            FetchInvoicesOfVertical1();


        }
        // Created on the thread running onResume, the main thread, so posted updates change the
        // pager there while the Timer itself runs on a background thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps before advancing. Ignoring onPageScrolled updates, with NUM_PAGES 3 the
                // items requested are 0, 1, 2, then currentPage 3 is reset to 0 and item 0 is
                // requested again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment requests the current value and stores the next, so the logged
                // value is one ahead of the page just requested.
                viewPager.setCurrentItem(currentPage++, true);
                Log.d("TAG", "setCurrentItem called:" + currentPage);
            }
        };

        // A new Timer for each resume; onPause cancels it, so only one timer drives the pager at a
        // time.
        timer = new Timer(); // This will create a new Thread
        // First turn after 500 ms, then every DELAY ms. The task only posts the runnable, because
        // pager views must not be changed from the Timer thread.
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, DELAY);

        sharedPreferences.getString("userid", "");
    }

    /**
     * Requests the user's prepaid accounts, rewrites the matching PREPAID rows of USER_ACCOUNTS
     * and shows the accounts in recyclerView_pp; without a connection it only shows the
     * no-internet dialog.
     */
    public void FetchPrepaidDetails1() {

        System.out.println("etet555");
        // Unlike the other request paths this one has no leading slash: for user id 42 it is
        // userid/42.
        String userPath = "userid/" + sharedPreferences.getString("userid", "");
        System.out.println("useriddd" + userPath);
        Boolean isInternetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetConnected) {

            RestProcessor processor = new RestProcessor();

            processor.GetPrepaidDetails1(userPath, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject Object) {

                    // The heading first gets the no-accounts text, which stays when the ROW array
                    // is empty; the loop below can replace it with the list title.
                    if (status) {
                        fetch_status_prepaid = true;
                        myprepaid.setText("No Prepaid Accounts Found Add Account");
                        myprepaid.setVisibility(View.VISIBLE);
                        try {
                            // ROWSET is a JSON string whose ROW value must parse as an array. A
                            // ROW holding a single object, or a missing key, throws JSONException
                            // and skips the rest of this branch, leaving the heading with the
                            // no-accounts text.
                            JSONObject json = new JSONObject(Object.getString("ROWSET"));
                            JSONArray ppAccountsJSONArray = new JSONArray(json.getString("ROW"));

                            System.out.println("fsdfsgsdgdgdg7788" + vouchersJSONArray);

                            try {
                                // Reopens the shared database through the application context; if
                                // that fails, the exception is ignored and the earlier static
                                // handle is used.
                                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                            } catch (Exception e) {
                            }

                            ppDetailsList = new ArrayList<>();
                            ppDetailsList.clear();
                            for (int i = 0; i < ppAccountsJSONArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) ppAccountsJSONArray.get(i);

                                Cursor cursor=null;
                                String exists_preplag = "N";

                                // The query does not depend on the current account, so every
                                // PREPAID row is read again for each returned account.
                                cursor = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ? ", new String[]{"PREPAID"});

                                if (cursor.moveToFirst()) {
                                    do {

                                        STD_CODE123 =cursor.getString(cursor.getColumnIndex("STD_CODE"));

                                        String Phone_numberfvay = cursor.getString(cursor.getColumnIndex("PHONE_NO"));
                                        // On a match, every row with that phone number is deleted,
                                        // whatever its SVC_TYPE, and one PREPAID row is inserted
                                        // that keeps the STD_CODE of the matched local row and
                                        // takes the circle code and account id from the response.
                                        if (Phone_numberfvay.contentEquals(jsonObject.getString("PHONE_NO"))){

                                            db.execSQL("DELETE FROM  USER_ACCOUNTS where  PHONE_NO = ?", new Object[]{jsonObject.getString("PHONE_NO")});

                                            System.out.println("deleted "+STD_CODE123+"---"+Phone_numberfvay);

                                            exists_preplag = "Y";

                                            String tt = "INSERT INTO USER_ACCOUNTS VALUES('PREPAID',?,?,?,'',?,'P','','01-01-2017','');";
                                            db.execSQL(tt, new Object[]{STD_CODE123, jsonObject.getString("PHONE_NO"), jsonObject.getString("CIRCLE_CODE"), jsonObject.getString("USER_ACCOUNT_ID")});

                                        }

                                    } while (cursor.moveToNext());

                                }
                                cursor.close();

                                if (exists_preplag.contentEquals("N")) {

                                    String tt = "INSERT INTO USER_ACCOUNTS VALUES('PREPAID','-*/',?,?,'',?,'P','','01-01-2017','');";
                                    db.execSQL(tt, new Object[]{jsonObject.getString("PHONE_NO"), jsonObject.getString("CIRCLE_CODE"), jsonObject.getString("USER_ACCOUNT_ID")});
                                }

                                System.out.println("useraccidd" + jsonObject.getString("USER_ACCOUNT_ID"));

                                ListItems listItems = new ListItems();
                                // Each field is copied only when its key is present, so absent
                                // keys leave the ListItems values unset instead of throwing.
                                if (jsonObject.has("USER_ID"))
                                    listItems.setUSER_ID(jsonObject.getString("USER_ID"));
                                if (jsonObject.has("SVC_TYPE"))
                                    listItems.setSVC_TYPE(jsonObject.getString("SVC_TYPE"));
                                if (jsonObject.has("CIRCLE_CODE"))
                                    listItems.setCIRCLE_CODE(jsonObject.getString("CIRCLE_CODE"));
                                if (jsonObject.has("CIRCLE_ID"))
                                    listItems.setCIRCLE_ID(jsonObject.getString("CIRCLE_ID"));
                                if (jsonObject.has("ZONE_CODE"))
                                    listItems.setZONE_CODE(jsonObject.getString("ZONE_CODE"));

                                if (jsonObject.has("USER_ACCOUNT_ID"))
                                    listItems.setUSER_ACCOUNT_ID(jsonObject.getString("USER_ACCOUNT_ID"));
                                if (jsonObject.has("PHONE_NO"))
                                    listItems.setPHONE_NO(jsonObject.getString("PHONE_NO"));
                                if (jsonObject.has("NICK_NAME"))
                                    listItems.setNICK_NAME(jsonObject.getString("NICK_NAME"));
                                if (jsonObject.has("PP_OTP_VALIDATE"))
                                    listItems.setPP_OTP_VALIDATE(jsonObject.getString("PP_OTP_VALIDATE"));

                                if (jsonObject.has("TXN_FLAG")) {
                                    listItems.setTXN_FLAG(jsonObject.getString("TXN_FLAG"));

                                    // Last transaction details are only present when TXN_FLAG is "Y"
                                    if (jsonObject.getString("TXN_FLAG").contentEquals("Y")) {
                                        // Each transaction field is again copied only when
                                        // present, so a Y flag with a partial set of keys still
                                        // yields an item.
                                        if (jsonObject.has("TXN_VOUCHER_TYPE"))
                                            listItems.setTXN_VOUCHER_TYPE(jsonObject.getString("TXN_VOUCHER_TYPE"));

                                        if (jsonObject.has("TXN_VOUCHER_CATEGORY"))
                                            listItems.setTXN_VOUCHER_CATEGORY(jsonObject.getString("TXN_VOUCHER_CATEGORY"));

                                        if (jsonObject.has("TXN_AMT"))
                                            listItems.setTXN_AMT(jsonObject.getString("TXN_AMT"));
                                        if (jsonObject.has("TXNDATE"))
                                            listItems.setTXNDATE(jsonObject.getString("TXNDATE"));

                                    }
                                }
                                listItems.isFlipped = false;

                                if (!listItems.equals("")) {
                                    myprepaid.setText("My Prepaid Accounts");
                                    myprepaid.setVisibility(View.VISIBLE);

                                }
                                // Items are added in response order; unlike the postpaid list,
                                // this one is not sorted.
                                ppDetailsList.add(listItems);

                                System.out.println("circlecodewe" + jsonObject.getString("CIRCLE_CODE"));

                            }

                            // refreshing recycler view
                            ppAdapter = new PrePaidAdapter(ppDetailsList, getActivity());
                            // A new adapter on each successful fetch replaces the old one rather
                            // than updating it in place.
                            recyclerView_pp.setItemAnimator(new DefaultItemAnimator());
                            recyclerView_pp.setAdapter(ppAdapter);


                            lin_hordiv_heading_preserv.setVisibility(View.VISIBLE);


                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    } else {

                        // Falls back only while neither account fetch has ever succeeded in this
                        // instance. The try swallows any exception, for example getActivity()
                        // returning null once the fragment is detached.
                        if (fetch_status_postpaid == false && fetch_status_prepaid == false) {
                            try {
                                mAdapterHome = new HomeScreenAdapter(getActivity().getApplicationContext(), getOptions());
                                gridView.setAdapter(mAdapterHome);
                                mAdapterHome = new HomeScreenAdapter(getActivity().getApplicationContext(), getOptions());
                                gridView.setAdapter(mAdapterHome);
                                gridView.setVisibility(View.VISIBLE);
                                rlOfferCircle1.setVisibility(View.GONE);
                                gridViewLayout_ll.setVisibility(View.VISIBLE);
                                lin_hordiv_heading_preserv.setVisibility(View.GONE);

                                lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
                                lin_hordiv_heading_postserv.setVisibility(View.GONE);
                                bottomNavigation.setVisibility(View.GONE);
                                gridViewLayout_ll21.setVisibility(View.GONE);
                                // Only the prepaid fallback shows this toast; the postpaid
                                // fallback switches the layout silently.
                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }

                    }

                }

            });

        } else {
            // Without a connection only the dialog appears; lists, flags and layout stay as they
            // were.
            noInternet.NoInternetDialog();
        }


    }

    /**
     * Fetches the user's complaint history and, for a closed complaint, shows an underlined banner
     * whose click opens the feedback screen through notificationDialog.
     */
    public void FetchInvoicesOfVertical1() {

        // Reloads the static preference handle before building the path; for user id 42 the path
        // is /userid/42/vertical/CF.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userPath = "/userid/" + sharedPreferences.getString("userid", "")+"/vertical/CF";

        System.out.println("vertical_FDBL" + userPath);

        Boolean isInternetConnected = new ConnectionDetector(getActivity()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetConnected) {

            RestProcessor processor = new RestProcessor();

            processor.GetHistory_fdbk(userPath, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject Object) {
                    if (status) {

                        System.out.println("GFDGR");

                        try {
                            JSONObject json = new JSONObject(Object.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(json.getString("ROW"));
                            System.out.println("useridhistoryrttyuu" + vouchersJSONArray);

                            // Every row is checked. Each row with COMPLAINT_CLOSED equal to Y
                            // overwrites the stored fields and the banner text, so the last closed
                            // complaint in the array is the one shown.
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);

                                // A row missing any key read below throws inside this try and is
                                // skipped without affecting the other rows.
                                try {

                                    if(jsonObject.getString("COMPLAINT_CLOSED").contentEquals("Y")) {
                                        Compnotification5 = jsonObject.getString("COMPLAINT_CLOSED");
                                        Compnotification = jsonObject.getString("PHONE_NO");
                                        docketno = jsonObject.getString("DOCKET_NO");
                                        System.out.println("ddh89797j" + Compnotification5);

                                        Compnotification1 = jsonObject.getString("COMP_BKD_DATE_TIME");
                                        Compnotification2 = jsonObject.getString("COMPLAINT_SUB_TYPE");
                                        Compnotification3 = jsonObject.getString("COMP_CLR_DATE_TIME");
                                        System.out.println("adffq" + docketno);
                                        System.out.println("Compnotification1ty" + Compnotification1);
                                        System.out.println("Compnotification2tuy" + Compnotification2);
                                        System.out.println("Compnotification3iuou" + Compnotification3);

                                        comprslvd.setVisibility(View.VISIBLE);
                                        // Only the phone number varies. The text up to the 0 takes
                                        // 42 characters, so with a 10-digit number index 52 is the
                                        // period and the underline from 53 covers Please Provide
                                        // Feedback.. and the trailing space; the text is always at
                                        // least 69 characters, so index 53 never runs past its
                                        // end.
                                        SpannableString ss = new SpannableString("Your Complaint Resolved for phone number=0" + Compnotification + ".Please Provide Feedback.. ");
                                        ss.setSpan(new UnderlineSpan(), 53, ss.length(), 0);

                                        comprslvd.setText(ss);

                                        // Each closed row sets a new listener that replaces the
                                        // earlier one; it reads the fields when clicked, so it
                                        // opens the complaint stored last.
                                        comprslvd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {

                                                    if(Compnotification5.contentEquals("Y")){
                                                        System.out.println("dfijierui0r");
                                                        notificationDialog(docketno,Compnotification,Compnotification1,Compnotification2,Compnotification3);

                                                    }

                                                }
                                                catch (Exception e){
                                                }
                                            }
                                        });

                                    }
                                }
                                catch (Exception e){
                                }

                            }

                            // voucherDetailsList comes from the postpaid fetch; if that has
                            // already filled it, its items are sorted again by bill status, and
                            // the adapter built there is not notified here.
                            if (voucherDetailsList != null) {
                                Collections.sort(voucherDetailsList, new Comparator<ListItems>() {
                                    @Override
                                    public int compare(ListItems lhs, ListItems rhs) {
                                        return (lhs.getBillStatus()).compareTo(rhs.getBillStatus());
                                    }
                                });
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    }

                }

            });

        } else {
            noInternet.NoInternetDialog();
        }


    }

    /**
     * Fetches the user's postpaid bills, rebuilds voucherDetailsList sorted by bill status,
     * reconciles non-prepaid rows of USER_ACCOUNTS and shows the list in recyclerView; the upload
     * callbacks run it again when their counters reach zero.
     */
    public void FetchInvoicesOfVerticalfd1() {

        // For user id 42 the path is /userid/42.
        String userPath = "/userid/" + sharedPreferences.getString("userid", "");

        System.out.println("vertical" + userPath);

        Boolean isInternetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetConnected) {

            RestProcessor processor = new RestProcessor();
            processor.GetHistory(userPath, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject Object) {
                    // Returns early once the fragment is no longer attached, since the rest of the
                    // callback needs getActivity() and the views.
                    if (getActivity() == null) {
                        return;
                    }
                    if (status) {
                        // Once this is true, the prepaid failure branch no longer falls back to
                        // the guest grid.
                        fetch_status_postpaid = true;

                        System.out.println("useridhistory11hgghjgvgtt755");
                        mypostpaid1.setText("No Postpaid Accounts Found Add Account");
                        mypostpaid1.setVisibility(View.VISIBLE);
                        lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);

                        try {
                            // A ROWSET containing No Latest Bill found is not parsed, but the
                            // adapter below is still rebuilt from whatever voucherDetailsList
                            // already holds, which is null before any earlier parse.
                            if(Object.getString("ROWSET").contains("No Latest Bill found")) {
                                if (Object.getString("ROWSET").contains("NO DATA FOUND")) {
                                    System.out.println("ffdfdfd");
                                }
                            } else {


                                JSONObject json = new JSONObject(Object.getString("ROWSET"));

                                vouchersJSONArray = new JSONArray(json.getString("ROW"));


                                System.out.println("useridhistoryrt" + vouchersJSONArray);

                                // Assigned to the static db field, replacing whatever handle other
                                // methods left there.
                                db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);


                                voucherDetailsList = new ArrayList<>();
                                voucherDetailsList.clear();
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);

                                    ListItems listItems = new ListItems();


                                    // Unlike the prepaid parser these reads are unguarded, so a
                                    // row missing any key throws JSONException, ends the loop and
                                    // skips the adapter update below.
                                    listItems.setUSER_ACCOUNT_ID(jsonObject.getString("USER_ACCOUNT_ID"));
                                    listItems.setVoucherName(jsonObject.getString("PHONE_NO"));
                                    listItems.setDenomValue(jsonObject.getString("CUSTOMER_NAME"));
                                    listItems.setDuedate(jsonObject.getString("DUE_DATE"));
                                    listItems.setService(jsonObject.getString("SVC_TYPE"));
                                    // Numeric prefix orders the list by bill status: R, then P, then W
                                    if (jsonObject.getString("BILL_STATUS").contentEquals("R")) {
                                        // Any BILL_STATUS other than R, P or W leaves the item's
                                        // bill status unset.
                                        listItems.setBillStatus("1" + jsonObject.getString("BILL_STATUS"));
                                    }
                                    else if (jsonObject.getString("BILL_STATUS").contentEquals("P")) {
                                        listItems.setBillStatus("2" + jsonObject.getString("BILL_STATUS"));
                                    } else if (jsonObject.getString("BILL_STATUS").contentEquals("W")) {
                                        listItems.setBillStatus("3" + jsonObject.getString("BILL_STATUS"));
                                    }
                                    listItems.setSsaCode(jsonObject.getString("SSA_CODE"));
                                    listItems.setInvoicedate(jsonObject.getString("INVOICE_DATE"));
                                    listItems.setInvoiceno(jsonObject.getString("INVOICE_NO"));
                                    listItems.setAccountno(jsonObject.getString("ACCOUNT_NO"));
                                    listItems.setAmount(jsonObject.getString("TOTAL_AMOUNT"));

                                    System.out.println("dtettteru89t" + jsonObject.getString("SVC_TYPE"));

                                    // Every local CDR row is compared with the response number,
                                    // and the CDR rows are read again for each response row.
                                    Cursor cursor = db.rawQuery("SELECT STD_CODE,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ?  ", new String[]{"CDR"});

                                        if (cursor.moveToFirst()) {
                                            do {

                                                String STD_CODESQL = cursor.getString(cursor.getColumnIndex("STD_CODE"));
                                                String Phone_numbersql = cursor.getString(cursor.getColumnIndex("PHONE_NO"));
                                                // STD code and number are joined before comparing;
                                                // for example 080 and 2345678 give 0802345678.
                                                String STD_and_phone = STD_CODESQL + "" + Phone_numbersql;

                                                // This delete targets the response number with a 0
                                                // in front, not the row under the cursor. With local
                                                // rows 0802345678 and 0441111111 and response number
                                                // 802345678, the second row fails the contains test
                                                // and deletes the rows whose joined value is
                                                // 0802345678, which is the first row.
                                                if (!STD_and_phone.contains(jsonObject.getString("PHONE_NO"))) {

                                                    db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ? ", new Object[]{"0" + jsonObject.getString("PHONE_NO")});
                                                }
                                                // An exact match between the joined value and the
                                                // response number deletes those rows.
                                                if (STD_and_phone.contentEquals(jsonObject.getString("PHONE_NO"))) {
                                                    db.execSQL("DELETE FROM  USER_ACCOUNTS where STD_CODE || PHONE_NO = ? ", new Object[]{jsonObject.getString("PHONE_NO")});

                                                }


                                            } while (cursor.moveToNext());

                                        }


                                    cursor.close();

                                    System.out.println("tytiyoo" + jsonObject.getString("SVC_TYPE"));
                                    // Removes the copy this loop inserted on an earlier fetch,
                                    // recognised by its empty STD code, so repeated fetches keep
                                    // one such row per service type and number.
                                    db.execSQL("DELETE FROM USER_ACCOUNTS WHERE SVC_TYPE = ? AND STD_CODE = '' AND PHONE_NO = ?",
                                            new Object[]{jsonObject.getString("SVC_TYPE"), jsonObject.getString("PHONE_NO")});
                                    // The service type, phone number, account number and customer
                                    // name are bound; the other values are empty strings.
                                    String query = "INSERT INTO USER_ACCOUNTS VALUES(?,'',?,?,?,'','',''   ,'','');";
                                    db.execSQL(query, new Object[]{jsonObject.getString("SVC_TYPE"), jsonObject.getString("PHONE_NO"),
                                            jsonObject.getString("ACCOUNT_NO"), jsonObject.getString("CUSTOMER_NAME")});



                                    if (!listItems.equals("")) {
                                        System.out.println("useridhistory11hgghjgvg");
                                        mypostpaid1.setText("My PostPaid Accounts");
                                        mypostpaid1.setVisibility(View.VISIBLE);

                                    }
                                    voucherDetailsList.add(listItems);
                                    System.out.println("useridhistory11hgghjgvg" + listItems);

                                }
                                // Sort keys from the prefixes above put 1R before 2P before 3W;
                                // Collections.sort is stable, so items with equal status keep
                                // response order.
                                Collections.sort(voucherDetailsList, new Comparator<ListItems>() {
                                    @Override
                                    public int compare(ListItems lhs, ListItems rhs) {
                                        return (lhs.getBillStatus()).compareTo(rhs.getBillStatus());
                                    }
                                });
                            }

                            // refreshing recycler view
                            mAdapter = new MoviesAdapter3(voucherDetailsList, getActivity());
                            // Sits outside the no-bill check, so it also runs when the response
                            // reported no bill.
                            recyclerView.setItemAnimator(new DefaultItemAnimator());


                            lin_hordiv_heading_postserv.setVisibility(View.VISIBLE);

                            recyclerView.setAdapter(mAdapter);


                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    }
                    else{

                        // Same guest fallback as the prepaid path, without the toast, and likewise
                        // only while both fetch flags are false.
                        if (fetch_status_postpaid == false && fetch_status_prepaid == false) {
                            try {
                                mAdapterHome = new HomeScreenAdapter(getActivity().getApplicationContext(), getOptions());
                                gridView.setAdapter(mAdapterHome);
                                gridView.setVisibility(View.VISIBLE);
                                rlOfferCircle1.setVisibility(View.GONE);
                                gridViewLayout_ll.setVisibility(View.VISIBLE);
                                lin_hordiv_heading_preserv.setVisibility(View.GONE);
                                lin_hordiv_heading_otherappserv.setVisibility(View.GONE);
                                lin_hordiv_heading_postserv.setVisibility(View.GONE);
                                bottomNavigation.setVisibility(View.GONE);
                                gridViewLayout_ll21.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }
                    }

                }

            });

        } else {
            noInternet.NoInternetDialog();
        }

    }
    /**
     * Shows the logo dialog, starts SelfcareRecharge2 with the complaint details as extras, then
     * dismisses the dialog within the same call.
     */
    private void notificationDialog(String docketno,String Compnotification1,String Compnotification2,String Compnotification3,String Compnotification4) {

        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        AlertDialog build = alert.create();

        build.show();
        //prevents the default android dialog background
        build.getWindow().getDecorView().setBackground(null);


        System.out.println("sobahnchek"+docketno);
                // The caller passes docket, phone, booked time, sub type and cleared time, so by
                // parameter order the extras are: NotificationMessage2 phone, 3 booked time, 4
                // cleared time, 5 sub type, 6 the userid field last set in onResume, 7 docket
                // number.
                Intent intentReminder = new Intent(getActivity(), SelfcareRecharge2.class);
                intentReminder.putExtra("NotificationMessage2", Compnotification1);
                intentReminder.putExtra("NotificationMessage3", Compnotification2);
                intentReminder.putExtra("NotificationMessage4", Compnotification4);
                intentReminder.putExtra("NotificationMessage5", Compnotification3);
                intentReminder.putExtra("NotificationMessage6", userid);
                intentReminder.putExtra("NotificationMessage7", docketno);
                startActivity(intentReminder);

                // Dismiss this dialog
                build.dismiss();



    }

    /**
     * Uploads local rows whose AMOUNT is not 'P': prepaid rows through the circle lookup, all
     * other service types directly. A prepaid upload is counted when it actually starts, and any
     * other row only when its phone number is non-empty.
     */
    private void pushToPortal() {

        System.out.println("phonnos11ww");
        // Reset before the loop, so the count covers only uploads started in this pass;
        // UploadToPortalServer raises it.
        sync_initiated_pre = 0;
        // A local handle that shadows the static db field and is closed at the end of this method.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        Cursor cursorified = db.rawQuery("SELECT STD_CODE,SVC_TYPE, ACCOUNT_NO,PHONE_NO,NICKNAME FROM USER_ACCOUNTS WHERE SVC_TYPE = ? AND AMOUNT != ? ", new String[]{"PREPAID","P"});
        if (cursorified.moveToFirst()) {
            do {

                String SVC_TYPE_CDR = cursorified.getString(cursorified.getColumnIndex("SVC_TYPE"));

                // For prepaid rows the ACCOUNT_NO value is used as the circle code that
                // CallPortalPushAPI looks up among the cached circles.
                String CIRCLE_CODE = cursorified.getString(cursorified.getColumnIndex("ACCOUNT_NO"));
                System.out.println("FSDGSDGS" + CIRCLE_CODE);

                String PHONE_NO = cursorified.getString(cursorified.getColumnIndex("PHONE_NO"));
                String NICKNAME = cursorified.getString(cursorified.getColumnIndex("NICKNAME"));
                String STD_CODE = cursorified.getString(cursorified.getColumnIndex("STD_CODE"));
                System.out.println("STD_CODE122" + STD_CODE);

                System.out.println("nickname2"+NICKNAME + "PHONESAMPLEA" + PHONE_NO);

                // An empty value means no circle lookup and no upload for that row.
                if (!CIRCLE_CODE.isEmpty()) {
                    // The count rises in UploadToPortalServer, once for each upload that actually
                    // starts.

                    CallPortalPushAPI(SVC_TYPE_CDR, CIRCLE_CODE, PHONE_NO, NICKNAME);

                }

            } while (cursorified.moveToNext());
        }

        cursorified.close();

        // Reset just before the second loop; each non-empty phone number adds one before its
        // request is built, so three such rows give a count of 3 that three successful answers
        // bring back to 0.
        sync_initiated_post = 0;

        // Every other service type whose AMOUNT is not P, such as CDR, GSM, ESZ or WMX rows.
        Cursor cursorifiedPostpaid = db.rawQuery("SELECT SVC_TYPE,ACCOUNT_NO,PHONE_NO,NAME,STD_CODE FROM USER_ACCOUNTS WHERE SVC_TYPE != ?  AND AMOUNT != ?  ", new String[]{"PREPAID","P"});

        if (cursorifiedPostpaid.moveToFirst()) {
            do {
                String SVC_TYPE_CDR = cursorifiedPostpaid.getString(cursorifiedPostpaid.getColumnIndex("SVC_TYPE"));

                String ACCOUNT_NO = cursorifiedPostpaid.getString(cursorifiedPostpaid.getColumnIndex("ACCOUNT_NO"));
                String PHONE_NO = cursorifiedPostpaid.getString(cursorifiedPostpaid.getColumnIndex("PHONE_NO"));
                String NAME = cursorifiedPostpaid.getString(cursorifiedPostpaid.getColumnIndex("NAME"));
                String STD_CODE = cursorifiedPostpaid.getString(cursorifiedPostpaid.getColumnIndex("STD_CODE"));
                if (!PHONE_NO.isEmpty()) {
                    sync_initiated_post = sync_initiated_post + 1;

                    PushPostPaidToPortalTask(SVC_TYPE_CDR, ACCOUNT_NO, PHONE_NO, NAME, STD_CODE);
                }



            } while (cursorifiedPostpaid.moveToNext());
        }
        cursorifiedPostpaid.close();
        // Closes only the local handle opened at the start of this method.
        db.close();


    }
    /**
     * Builds the new-account request for one local non-prepaid row and sends it; each successful
     * answer lowers sync_initiated_post, and the one that brings it to zero refetches the postpaid
     * list.
     */
    private void PushPostPaidToPortalTask(String SVC_TYPE, String ACCOUNT_NO, String PHONE_NO, String NAME, String STD_CODE)
    {
        // Strips leading zeros only: 0080 becomes 80, and a code made only of zeros becomes empty.
        STD_CODE = STD_CODE.replaceFirst("^0*", "");
        // For example STD code 080 and number 2345678 give 802345678.
        String STD_PHONE = STD_CODE+""+ PHONE_NO;

        System.out.println("PHONE_NO12"+STD_PHONE);

        System.out.println("SVC_TYPE12"+SVC_TYPE);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");

        // A null account number becomes an empty path segment, so the path contains accountno
        // followed directly by the next slash.
        if(ACCOUNT_NO ==null)
            ACCOUNT_NO ="";

        String SERVICE_URL ="";
        // ESZ accounts are identified by account number, with the zero-stripped STD code in the
        // circle segment and no phone number; every branch ends with an empty nickname segment.
        if (SVC_TYPE.contentEquals("ESZ")) {
            SERVICE_URL = "https://portal.example/myPortalApp/rest/newaccount/accountno/" + ACCOUNT_NO + "/circle/" + STD_CODE + "/svctype/ESZ/userid/" + userid
                    + "/nickname/";

            System.out.println("ESZq" + SERVICE_URL);

        }
        else if (SVC_TYPE.contentEquals("GSM")) {
            // GSM and WMX build the same path from the bare phone number; only the log label
            // differs.
            SERVICE_URL = "https://portal.example/myPortalApp/rest/newaccount/phoneno/" + PHONE_NO
                    + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userid
                    + "/nickname/";

            System.out.println("GSMFEE" + SERVICE_URL);

        }
        else  if (SVC_TYPE.contentEquals("WMX")) {
            SERVICE_URL = "https://portal.example/myPortalApp/rest/newaccount/phoneno/" + PHONE_NO
                    + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userid
                    + "/nickname/";

            System.out.println("wmaxx" + SERVICE_URL);

        }
        else {
            // Service types other than ESZ, GSM and WMX are sent with the zero-stripped STD code
            // prefixed to the number.
            SERVICE_URL = "https://portal.example/myPortalApp/rest/newaccount/phoneno/" + STD_PHONE
                    + "/accountno/" + ACCOUNT_NO + "/svctype/" + SVC_TYPE + "/userid/" + userid
                    + "/nickname/";

            System.out.println("otherss" + SERVICE_URL);

        }


        // Without a connection nothing is sent and the counter is not lowered, so this pass does
        // not trigger the postpaid refetch.
        Boolean isInternetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetConnected) {

            RestProcessor processor = new RestProcessor();

            processor.NewAccount(SERVICE_URL, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean success, String object) {
                    // Returns early after detach, which leaves the counter above zero.
                    if (getActivity() == null) {
                        return;
                    }
                    System.out.println("dqdqq" + object);


                    // Only a successful call lowers the count, so one failed upload in a pass
                    // prevents the refetch for that pass.
                    if (success) {
                        sync_initiated_post = sync_initiated_post - 1;
                        if (sync_initiated_post == 0) {
                            FetchInvoicesOfVerticalfd1();
                        }
                        System.out.println("useridhistoryrt" + vouchersJSONArray);

                        // Reopens the static db handle on the activity.
                        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                        if (object.contains("SUCCESS")) {

                        } else if (object.contains("Account Already Exists")) {

                        }
                    }


                }
            });


        }

    }

    /**
     * Finds the circle whose trimmed CIRCLE_CODE equals the value passed as PHONE_NO and uploads
     * PHONE_NO2 with that circle's zone code, circle code and circle id.
     */
    private void CallPortalPushAPI(String SVC_TYPE, String PHONE_NO, String PHONE_NO2, String NICKNAME) {
        System.out.println("phonnos11wfc" + PHONE_NO);

        // The circles come from the Singleton cache; when that array is null nothing is uploaded
        // and sync_initiated_pre stays unchanged.
        JSONArray array = Singleton.getInstance().getCirclesArray();
        System.out.println("pwee" + array);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A malformed entry is logged and the scan continues with the next one.
                try {
                    JSONObject object = array.getJSONObject(i);
                    // Entries without CIRCLE_NAME are ignored even when their code would match.
                    if (object.has("CIRCLE_NAME")) {

                        String pho111Number = object.getString("CIRCLE_CODE").trim();
                        // Every matching entry triggers an upload, so a code that appears twice in
                        // the array sends the same number twice.
                        if(pho111Number.equals(PHONE_NO)) {

                            System.out.println("phonnos11wztxx" + object);

                            String ZONE_CODE = object.getString("ZONE_CODE");
                            String CIRCLE_CODE = object.getString("CIRCLE_CODE");

                            String CIRCLE_ID = object.getString("CIRCLE_ID");


                            System.out.println("phonnos11wz" + ZONE_CODE);
                            UploadToPortalServer(ZONE_CODE, CIRCLE_CODE, CIRCLE_ID, PHONE_NO2, NICKNAME);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Sends one prepaid number with its circle data and, on a SUCCESS status, records a PREPAID
     * row for the number in the local table.
     */
    private void UploadToPortalServer(String ZONE_CODE, String CIRCLE_CODE, String CIRCLE_ID, String PHONE_NO2, String NICKNAME) {

        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");

        System.out.println("verticalrtgtt" + userid);


        String phoneno, shortname;
        phoneno = PHONE_NO2;

        shortname = NICKNAME;

        // A null or empty nickname gives an empty shortname segment.
        if(shortname==null ||shortname.isEmpty()){
            shortname = "";
        }
        System.out.println("verticalrtgtt" + shortname);

        // Path order: prepaidno, circlecode, circleid, zonecode, userid, shortname, then the fixed
        // svctype GSM.
        String url = "https://portal.example/myPortalApp/rest/addprepaidnew/prepaidno/"
                + phoneno + "/circlecode/"
                + CIRCLE_CODE + "/circleid/" + CIRCLE_ID + "/zonecode/" + ZONE_CODE
                + "/userid/" + userid + "/shortname/" + shortname + "/svctype/GSM";

        System.out.println("addprepaidnew12" + url);

        // Only 10-digit numbers are sent. Others are skipped and not counted in
        // sync_initiated_pre.
        if (phoneno.length() == 10) {
            // Without a connection nothing is sent and the counter is not raised.
            Boolean isInternetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
            final NoInternet noInternet = new NoInternet(getActivity());

            if (isInternetConnected) {

                RestProcessor processor = new RestProcessor();

                // Raised just before the request, so each started upload is matched by the
                // decrement in its success callback.
                sync_initiated_pre = sync_initiated_pre + 1;

                processor.NewGsmPrepaidAccount(url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject Object) {
                        if (status) {

                            try {
                                // Lowered before parsing, so a response that fails to parse still
                                // counts as answered; when the last started upload succeeds, the
                                // postpaid list is fetched again.
                                sync_initiated_pre = sync_initiated_pre - 1;
                                if (sync_initiated_pre == 0) {
                                    FetchInvoicesOfVerticalfd1();
                                }

                                JSONObject json = new JSONObject(Object.getString("ROWSET"));

                                // Here ROW must be a single object, unlike the array form the
                                // fetch methods expect; an array ROW throws, and the catch skips
                                // the local insert.
                                JSONObject vouchersJSONArray_new = new JSONObject(json.getString("ROW"));

                                System.out.println("dffffeV12" + vouchersJSONArray_new);

                                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);


                                // The loop never uses i and reads the same STATUS each pass, so it
                                // acts as one check: SUCCESS inserts once and breaks.
                                for (int i = 0; i < vouchersJSONArray_new.length(); i++) {
                                    String STATUS = vouchersJSONArray_new.getString("STATUS");
                                    System.out.println("dffffeV" + STATUS);

                                    if (STATUS.contentEquals("SUCCESS")) {
                                        System.out.println("PREAPIDPUSH" + STD_CODEIN);

                                        // Records the uploaded number with its circle code, the
                                        // literal N and the literal P.
                                        db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('PREPAID','N',?,?,'','','P','','01-01-2017','');",
                                                new Object[]{PHONE_NO2, CIRCLE_CODE});
                                        break;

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
     * Forwards a fragment name to the host; the names used in this class are BookFtthFragment and
     * TrackFtthFragment.
     */
    public void onButtonPressed(String data) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once, so mListener
        // is set whenever the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String VALUE, String BY_ZONE_OPTOR_STV, String VALUE_NOPROM, String VTR, String VDATE, String fancyPhoneNumberZone);

    }

    /**
     * Implemented by the host activity; it receives the fragment name passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onHomeFragmentInteraction(String voucherbook);
    }


    /* Disables the shifting mode of the bottom navigation bar via reflection
     * */
    public static class BottomNavigationViewHelper {
        /**
         * Assumes the first child of the navigation view is its BottomNavigationMenuView; any
         * other first child makes the cast throw.
         */
        public static void removeShiftMode(BottomNavigationView view) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                // Reads the private mShiftingMode field through reflection; if the material
                // library has no such field, the error is logged and the bar keeps its default
                // mode.
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                    // set once again checked value, so view will be updated
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                Log.e("BottomNav", "Unable to get shift mode field", e);
            } catch (IllegalAccessException e) {
                Log.e("BottomNav", "Unable to change value of shift mode", e);
            }
        }
    }

}
