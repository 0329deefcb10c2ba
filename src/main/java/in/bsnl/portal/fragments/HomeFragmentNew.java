/*
 * Builds a home screen of five fixed tabs (HOME, ACCOUNTS, Mobile, MANAGE, PostPaid-Mobile) over a
 * ViewPager whose pages come from TabsAdapter. Control runs in a loop: a tab selection sets the
 * pager's current item, and the pager's page-change events move the tab indicator back. Touch
 * drags on the pager are swallowed, so the user cannot swipe between pages. When attached, the
 * fragment requires its host activity to implement OnFragmentInteractionListener. It answers
 * voucher-selection callbacks through one rechargeDetailsDisplay method whose body does nothing.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.adapter.ViewPagerAdapterNew;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.model.HomeScreenItem;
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
import in.bsnl.portal.others.MoviesAdapterapps;
import in.bsnl.portal.others.OffersItemMaster;
import in.bsnl.portal.others.TabsAdapter;
import in.bsnl.portal.utilitypojo.LoginPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.w3c.dom.Document;

/**
 * Implements four adapter listener interfaces; the rechargeDetailsDisplay override below is the
 * voucher callback this class provides for them.
 */
public class HomeFragmentNew extends Fragment implements MoviesAdapter1.OnVoucherSelectedListener,MoviesAdapter_Imi.OnVoucherSelectedListener,MoviesAdapter_Imi_new.OnVoucherSelectedListener,MoviesAdapter_Imi_pplr.OnVoucherSelectedListener{
    private static final String TAG = HomeFragmentNew.class.getSimpleName();
    /**
     * Fourteen labels, each matching character for character a name that HomeScreenAdapter.getView
     * compares with equals. Renaming one here without the matching branch there leaves that tile
     * without its own icon and description.
     */
    static final String[] MENUS = {"Cinema Plus", "Update Reg Mobile No", "Complaints", "Bill Pay", "Recharge",
            "Book New Connection", "Track Fiber", "Usage", "Accounts", "History", "Special Offers", "Fancy Numbers",
            "Pre-paid Info", "FAQ"};
    /**
     * Typed with this class's own nested OnVoucherSelectedListener, not with one of the adapter
     * interfaces implemented above.
     */
    OnVoucherSelectedListener listener;
    ViewPager viewPager;
    private TabLayout tabLayout;
    String dataUsage;

    protected String svcType;

    protected String llNumber;
    protected String amt_due;
    protected String due_date;
    protected String due_days;
    protected String bill_no;
    protected String acc_no;
    protected String contactno;
    protected String ssaCode;
    protected String svctype;
    protected String std;
    protected String phone_no;
    protected String cust_name;
    protected String emailid;
    protected String gsmpostcirclecode;
    protected String prepiadno;
    protected String BSNL_FEED_URI;
    protected String mErrorMessageTemplate;
    ImageView bsnlwifi;
    ImageView bsnltunes;
    ImageView bsnlwings;
    ImageView lock_Img;
    RelativeLayout lock_RL;
    RelativeLayout gridViewLayout_ll;
    ScrollView gridViewLayout_ll21;
    TextView text2;
    TextView payphoneno;

    TextView allpay;
    TextView payrcptno,payrcptdate;
    LinearLayout gsmpost;
    TextView gsmpostUsage;
    TextView viewaccounts;


    public JSONArray vouchersJSONArray;
    public JSONArray vouchersJSONArrayc;
    public JSONArray ppAccountsJSONArray;

    protected String remark_msg;
    String status_msg;
    String Compnotification;
    String Compnotification1;
    String Compnotification2;
    public String Compnotification5;
    String Compnotification3;

    ArrayList<ListItems> serviceDetailsGSMList;
    ArrayList<ListItems> serviceDetailsCDRList;
    ArrayList<ListItems> ppDetailsList;
    ArrayList<ListItems> accountList;
    ArrayList<ListItems> voucherDetailsList;
    ArrayList<ListItems> voucherDetailsListc;
    ArrayList<OffersItemMaster> voucherDetailsListimi;
    ArrayList<ListItems> voucherDetailsListpplr;
    String userid;
    String userid1;
    int totalCount=0;

    String status1;


    SharedPreferences preferences;

    String REMARKS,TRANSACTION_ID,TRANS_DATE,AMOUNT;
    String PHONE_NO;
    String shemaroostatus;
    String hungamastatus;
    String addonahastatsu;
    String loingatesstatus;
    String yupbundlestatus;
    String addonstatus;
    String STD_CODEIN,acc_type,svc_type;
    String STD_CODE123;
    String SvcTypec;
    String docketno;
    String newsvctype;
    String newsvctype1;
    String preZoneCode;
    String selectedZoneCode;
    String selected_val;
    String testp;
    String voucherTypeUrl9;
    String zoneCode;

    /**
     * Static, so this reference, like the other static views, adapters, preferences and database
     * below, is shared by every instance of the fragment and is not cleared when a view is
     * destroyed.
     */
    public static RecyclerView recyclerView;
    TextView newhomeadd;
    public static RecyclerView recyclerView_pp;
    public static RecyclerView recyclerviewshapes;
    public static RecyclerView recyclerviewshapes1;
    Button newbillpay,newviewbill,lltobbpl,plnchnage1,viewall,viewall1;
    TextView pystatus,pyamount,duebydate,dueindays,amountdue,invdate,custname,custaccntno,acctype1,mobileno,comprslvd;
    TextView mypostpaid1,mypostpaid2,myprepaid;
    TextView prebalance,preexpiry,pregp1,pregp2,prelastrechrge,prenumber,prepayphoneno,preplanname;
    TextView quikfancy,qukactns,qukcnma,qukcomplnts,qukprfl,qukusge;
    TextView tetst56;
    TextView userName_txt;

    protected String account = "";
    protected String phone123 = "";
    protected ArrayList<HashMap<String, Object>> items;
    protected String phone;

    protected String invdate1;
    String emailid1,mobileno1,circleId;

    ListView mCircleList;
    GridView gridView;

    String circleCode;
    String circlecode;
    public MoviesAdapter1 mAdapter1;
    private MoviesAdapter5 mAdapter2;
    private MoviesAdapter6 mAdapter6;
    private MoviesAdapter7 mAdapter7;
    private MoviesAdapter4 mAdapter8;
    public MoviesAdapter_Imi moviesAdapter_imi;
    public MoviesAdapter_Imi_new moviesAdapter_imi_new;
    public MoviesAdapter_Imi_pplr moviesAdapter_imi_pplr;
    public static MoviesAdapter3 mAdapter;
    public static PrePaidAdapter ppAdapter;
    private MoviesAdapterapps mAdapterapps;
    public static MoviesAdapter3c mAdapter3c;

    ListAdapteredit voucherListAdapter;

    HomeScreenAdapter mAdapterHome;
    private int selectedVoucherIndex;

    TabLayout indicator;
    public BottomNavigationView bottomNavigation;
    public BottomNavigationView bottomNavigation1;
    String userName;

    public static SharedPreferences sharedPreferences;

    public static SQLiteDatabase db;
    Document doc;
    Cursor c1 = null;

    Context context;
    Intent intent;
    LoginPojo loginPojo;
    Spinner spinner;
    Spinner spinner1;
    Timer timer;
    private AsyncTask<Void, Void, String> task;
    private String topupOrRecharge;
    private List<HomeScreenItem> options;
    ArrayList<Map<String, Object>> lables;
    ArrayList<String> lables1;
    List<Map<String, Object>> rData = new ArrayList<>();
    List<Map<String, Object>> rData1 = new ArrayList<>();
    public ImageView img1;
    public ImageView img2;
    public ImageView img3;
    public ImageView img4;
    public ImageView img5;
    private ImageView[] dots;
    private int dotscount;
    LinearLayout sliderDotspanel;
    LinearLayout rlOfferCircle1;
    LinearLayout lin_hordiv_heading_otherappserv;
    LinearLayout lin_hordiv_heading_postserv;
    LinearLayout lin_hordiv_heading_preserv;
    RelativeLayout profileMainLayout_RL;
    RelativeLayout profile_RL;
    RelativeLayout relative;
    ViewPagerAdapterNew viewPagerAdapter;
    boolean fetch_status_postpaid = false;
    boolean fetch_status_prepaid = false;
    ArrayList<String> ImgUrl = new ArrayList<>();
    int sync_initiated_pre = 0;
    int sync_initiated_post = 0;
    int currentPage = 0;
    int NUM_PAGES = 0;
    private String voucherTypeUrl = "/vertical/CF/userid/165";
    public List<OffersItemMaster> movieList = new ArrayList<>();
    private int DELAY = 9000;
    private String resp = null;
    private String[] urls = {"https://demonuts.com/Demonuts/SampleImages/W-03.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-08.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-10.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-13.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-17.JPG",
            "https://demonuts.com/Demonuts/SampleImages/W-21.JPG"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; attaching here as well would try to add it a second time.
        View view = inflater.inflate(R.layout.fragment_homescreennew, container, false);
        // This local shadows the tabLayout field, which this method leaves unassigned, so the tabs
        // exist only on the view found here.
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Tabs are added in this order, so their positions run 0 to 4 and must line up with the
        // pages TabsAdapter returns for the same indexes.
        tabLayout.addTab(tabLayout.newTab().setText("HOME"));
        tabLayout.addTab(tabLayout.newTab().setText("ACCOUNTS"));
        tabLayout.addTab(tabLayout.newTab().setText("Mobile"));
        tabLayout.addTab(tabLayout.newTab().setText("MANAGE"));
        tabLayout.addTab(tabLayout.newTab().setText("PostPaid-Mobile"));
        // GRAVITY_FILL spreads the five tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Declared final so the anonymous tab listener can capture it. Like the tab layout, it
        // shadows a field of the same name, which stays unset.
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The page count handed to TabsAdapter is read from the tabs just added, here 5, so adding
        // or removing a tab above changes the number of pages with it.
        final TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Page changes move the tab indicator to match, keeping tabs and pages in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Swiping is disabled; pages change only through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true marks each touch event as consumed, so the pager's onTouchEvent,
                // where drags are processed, is not called for them.
                return true;
            }
        });
        viewPager.beginFakeDrag();
        // setOnTabSelectedListener replaces any listener set earlier rather than adding one. In
        // this file it is how a page change is requested, since touch is blocked.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index; for example, selecting
                // ACCOUNTS at position 1 shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check runs before the cast. A host that does not implement
        // OnFragmentInteractionListener therefore stops the attach with a RuntimeException rather
        // than a ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            // Only mListener is assigned; mListener1 is not set anywhere in this class.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void rechargeDetailsDisplay(
            String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo) {
    }

    private OnFragmentInteractionListener mListener,mListener1;

    /**
     * Declares no methods; implementing it only marks a host activity as acceptable to onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
    /**
     * Has the same six-String callback shape as rechargeDetailsDisplay above; the listener field
     * is declared with this type.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String addlinfo);
    }
}
