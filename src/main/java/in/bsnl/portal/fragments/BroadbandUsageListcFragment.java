/*
 * Lists the saved landline accounts from the local USER_ACCOUNTS_DB SQLite database and runs a
 * broadband usage lookup for the phone number passed in the fragment arguments. When the activity
 * is created, displayList fills the list and getUsageHandler gets the plan details. It either
 * parses a cached SOAP plan response from DatabaseHandler or starts PlanInformationTask to fetch
 * and cache one, and reports the result to the host activity through OnItemSelectedListener. It
 * then opens a date-range dialog, whose submit button calls unbilledDataUsageTask to send the
 * number and dates through RestProcessor and show the returned fields in a usage dialog. The
 * content and loading views and the progress dialog are static, so every instance shares them, and
 * onDestroyView clears them. The host activity must implement OnItemSelectedListener, or onAttach
 * throws.
 */
package in.bsnl.portal.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ListAdapterUsage;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.ws.BBUnbilledUsageResponse;
import in.bsnl.portal.ws.ServicePlanInformationRequest;
import in.bsnl.portal.ws.ServicePlanInformationResponse;
import in.bsnl.portal.ws.ServicePlanInformationUtilityService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * List fragment that also handles its own add-account button click and receives the account-added
 * callback from AccountAddFragment.
 */
@SuppressLint("WrongConstant")
public class BroadbandUsageListcFragment extends ListFragment implements View.OnClickListener, AccountAddFragment.OnAccountAddedListener {

    /**
     * Static so the static showContentOrLoadingIndicator can reach them; onCreateView sets them
     * and onDestroyView nulls them, after which toggling does nothing.
     */
    private static View mContentView;
    private static View mLoadingView;
    /**
     * Shared database handle that displayList and DeleteAccount each reopen and then close after
     * use, so it may be closed whenever another method reads it.
     */
    static SQLiteDatabase db;
    private static final String TAG = "BroadbandUsageListcFragment";
    /**
     * The from and to dates the user picked, as dd/MM/yyyy text read from the date dialog on
     * submit.
     */
    String fromDate;
    String toDate;
    /**
     * getUsageHandler sets this to "CDR"; both opening the date dialog and sending the usage
     * request depend on it matching "CDR" case-insensitively.
     */
    public String svc_type;
    /**
     * Fields from the most recent usage response, reset to null before each parse; a field left
     * null means the response lacked that key.
     */
    String bausage;

    String dataUsed;
    String totalUsedVolume;
    String bbuseridusage;
    String planNameusage;
    /**
     * Broadband user id taken from the cached plan details, or null when there is no cached row;
     * sent as broadbandUserID by PlanInformationTask and saved with the fetched plan.
     */
    String bbUserIdString;


    /**
     * Static progress dialog that showDialog_rc creates without showing; unbilledDataUsageTask
     * shows it, the request callback dismisses it, and onDestroyView dismisses and nulls it.
     */
    public static ProgressDialog dlgLoad_rc;
    protected ProgressDialog dlgLoad;
    /**
     * phone is read from the "key1" argument; phone and account key the cached plan lookup, and
     * std, phone and account fill the plan request.
     */
    protected String std;
    protected String phone;
    protected String account;
    protected ListView accountsList;
    protected LinearLayout adMobViewContainer;
    private AdView mAdView320_150;
    private AdView mAdView320_50;
    /**
     * Background tasks that onDestroyView cancels if they have not finished; planTask holds the
     * PlanInformationTask started when no cached plan exists.
     */
    private AsyncTask<Void, Void, String> task;
    private AsyncTask<Void, Void, String> planTask;
    /**
     * Set by the long-click listener and read by onContextItemSelected to choose the account row
     * to delete.
     */
    int selectedItemPosition;


    /**
     * Banner size in dp, converted to pixels by toPixelUnits in setBannerLayoutParams.
     */
    public int BANNER_WIDTH = 320;
    public int BANNER_HEIGHT = 50;
    private long PLACEMENT_ID = 1577534811278L;

    private View mButtonView;
    /**
     * Static and rebuilt from scratch by each displayList call; DeleteAccount indexes it by list
     * position, so it must match the rows the adapter currently shows.
     */
    static ArrayList<ListItems> accountList;
    PlanDetails planDetails;
    FragmentTransaction mFragmentTransaction;
    /**
     * Created once in the constructor and reused every time the add button replaces the content
     * frame with it.
     */
    Fragment accountAddFragment;
    /**
     * Serialized SOAP plan response, either read from the cache or produced by PlanInformationTask
     * before it is saved.
     */
    String soapAsString;
    /**
     * Parsed plan response passed to the host through OnPlanDetailsReceived; null until a cached
     * parse or a fetch succeeds.
     */
    SoapObject soapObjectResponsePlan = null;
    BBUnbilledUsageResponse bbUsageResponse = null;
    protected String mErrorMessageTemplate;
    View view;


    public BroadbandUsageListcFragment() {
        soapObjectResponsePlan = null;
        bbUsageResponse = null;

        accountAddFragment = new AccountAddFragment();
    }


    @SuppressLint("WrongConstant")

    @Override
    public View onCreateView(LayoutInflater fragInflater, ViewGroup parent, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = fragInflater.inflate(R.layout.fragment_accountslist_new, parent, false);
        accountsList = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);

        try {
            // Throws when there are no arguments; the empty catch then leaves phone as it was,
            // which is null on first creation.
            phone = getArguments().getString("key1");
            System.out.println("7HTJYKL" + phone);
        } catch (Exception e) {

        }

        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mButtonView = view.findViewById(R.id.add_account_button);
        mButtonView.setOnClickListener(this);


        // The list stays hidden behind the loading spinner until onActivityCreated calls
        // showContentOrLoadingIndicator(true).
        mContentView.setVisibility(View.GONE);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest1 = new AdRequest.Builder().build();

        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Params.setMargins(0, 10, 0, 10);
        try {
            phone = getArguments().getString("key1");
            System.out.println("7HTJYKL" + phone);
        } catch (Exception e) {

        }
        DisplayMetrics displaymetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height1 = displaymetrics.heightPixels;
        int width1 = displaymetrics.widthPixels;
        System.out.println("Height5" + height1);
        // Only prepares the progress dialog; it appears later, when unbilledDataUsageTask shows
        // it.
        showDialog_rc();
        return view;
    }


    /**
     * Builds the shared progress dialog. Back-press cancel and the Cancel button both just dismiss
     * it. The REST request keeps running, and its callback checks isShowing before dismissing
     * again.
     */
    public void showDialog_rc() {
        dlgLoad_rc = new ProgressDialog(getActivity());
        dlgLoad_rc.setMessage("Please Wait ....");
        dlgLoad_rc.setCancelable(true);
        dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dlgLoad_rc.dismiss();
            }
        });
        dlgLoad_rc.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dlgLoad_rc.dismiss();
            }
        });
    }

    /**
     * Order matters: displayList needs an attached activity, the list is filled before the content
     * is shown, and getUsageHandler runs last because it may start network work and open the date
     * dialog.
     */
    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        displayList();
        showContentOrLoadingIndicator(true);
        accountsList.setLongClickable(true);
        registerForContextMenu(accountsList);

        // assign the listener to the listview
        accountsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
                selectedItemPosition = position;
                accountsList.showContextMenu();
                System.out.println("afifhaufahfh");
                return true;
            }
        });

        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
        getUsageHandler();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking the host here means listener is non-null for the rest of the fragment's
        // attached life, so later OnPlanDetailsReceived calls do not test it.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet BroadbandUsageListFragment.OnItemSelectedListener");
        }

        // Hold a reference to the parent Activity so we can report back the clicks
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
       System.out.println("fdsfet566");
        // context_menu2 must contain action_delete, since that is the only item
        // onContextItemSelected handles; any other item goes to the superclass.
        getActivity().getMenuInflater().inflate(R.menu.context_menu2, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.
                AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            default:
                return super.onContextItemSelected(item);
            case R.id.action_delete:
                DeleteAccount(selectedItemPosition);
                System.out.println("dffdff113");
                return true;
        }
    }

    /**
     * Reads the account number and service from accountList at the long-clicked position, opens
     * the database, and asks for confirmation. Yes deletes the row and reloads the list; No only
     * closes the database.
     */
    private void DeleteAccount(int selectedItemPosition) {
        final String account = accountList.get(selectedItemPosition).getAccno();
        final String svctype = accountList.get(selectedItemPosition).getService();

        System.out.println("dfdfdfd" + svctype);
        System.out.println("dfdfdfdEWRWTW" + account);
        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage("Are you sure you want to delete " + account + " ?");

        // Not cancelable, so the user must press Yes or No, and one of those handlers closes the
        // database opened above.
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        final SharedPreferences preferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                        String where = "";
                        String table = "";
                        String whereArgs[] = {};

                        // displayList renames every loaded LANDLINE1 row to LANDLINE, so this
                        // branch matches all rows the list can show and sets the table, filter and
                        // account argument for the delete.
                        if (svctype.equalsIgnoreCase("LANDLINE")) {
                            table = "USER_ACCOUNTS";
                            where = "ACCOUNT_NO = ?";
                            whereArgs = new String[]{account};
                            System.out.println("adasdat123" + whereArgs);

                        }
                        // The static handle can be closed while the dialog is open, for example by
                        // displayList running from onResume, so it is reopened before the delete.
                        if (!db.isOpen()) {
                            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                        }
                        db.delete(table, where, whereArgs);
                        db.close();
                        // Also closes the DatabaseHandler singleton, so the two connections to the
                        // account data are both released after a delete.
                        DatabaseHandler.getInstance(getActivity().getApplicationContext()).close();
                        //reload the list
                        displayList();
                        Toast.makeText(getActivity().getApplicationContext(), account + " is successfully deleted", Toast.LENGTH_SHORT).show();
                    }
                });

        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Closes only when open, because displayList may already have closed the shared
                // handle.
                if (db.isOpen()) {
                    db.close();
                }
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert11, getActivity());
        alert11.show();

    }

    /**
     * Reloads the list each time the fragment returns to the foreground, for example after
     * AccountAddFragment has been shown in its place.
     */
    @Override
    public void onResume() {
        showContentOrLoadingIndicator(true);
        displayList();
            /* code to close keyboard in the fragment. */
        @SuppressLint("WrongConstant")
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        @SuppressLint("WrongConstant")
        View v = getActivity().getCurrentFocus();
        // getCurrentFocus is null when no view has focus; there is then no window token and
        // nothing to hide. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_account_button) {
            Log.d(TAG, "Account Add button clicked");
            // The isVisible check stops the same fragment instance from being added again while it
            // is on screen.
            if (accountAddFragment.isVisible()) {
                Log.d(TAG, "Account Add fragment is already visible");
            } else {
                // A new transaction is started for each click because a FragmentTransaction can be
                // committed only once.
                mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                mFragmentTransaction.commit();
            }
        }
    }

    /**
     * Rebuilds the account list from USER_ACCOUNTS rows whose SVC_TYPE is LANDLINE1, sorted by
     * account number, and sets a new ListAdapterUsage. It does nothing when the fragment is not
     * attached.
     */
    public void displayList() {


        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());

            // ListFragment.getListView makes the fragment bind its list view from the inflated
            // layout before setListAdapter is called; the returned view is not kept.
            getListView();

            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='LANDLINE1' ORDER BY ACCOUNT_NO", null);
            int Rows = c.getCount();
            c.moveToFirst();
            // A fresh list on every call means the static field holds only the current query's
            // rows, and the new adapter gets this exact list.
            accountList = new ArrayList<ListItems>();
            accountList.clear();
            // An empty result leaves accountList empty, so the adapter shows no rows.
            if (c != null && Rows != 0) {
                if (c.moveToFirst()) {
                    do {
                        ListItems listitems = new ListItems();

                        String service = c.getString(c.getColumnIndex("SVC_TYPE"));
                        String std = c.getString(c.getColumnIndex("DUE_DATE"));
                        //to display nick name in list
                        String nick_name = c.getString(c.getColumnIndex("NICKNAME"));
                        // The display number joins a leading 0, the DUE_DATE column and the
                        // account number; for example, DUE_DATE "80" and account "1234567" give
                        // "080-1234567".
                        listitems.setPhno(0 + std + "-" + c.getString(c.getColumnIndex("ACCOUNT_NO")));
                        listitems.setSvctype_imageid(101);
                        if (service.equals("LANDLINE1")) {
                            service = "LANDLINE";
                        }
                        listitems.setAccno(c.getString(c.getColumnIndex("ACCOUNT_NO")));
                        // A null or empty nickname falls back to the NAME column; otherwise the
                        // nickname is shown.
                        if (nick_name == null || nick_name.equals("")) {
                            listitems.setName(c.getString(c.getColumnIndex("NAME")));

                        } else {
                            listitems.setName(c.getString(c.getColumnIndex("NICKNAME")));
                        }
                        listitems.setService(service);

                        accountList.add(listitems);

                    } while (c.moveToNext());
                }
            }
            // The cursor and database are closed before the adapter is set; every value was
            // already copied into ListItems, so the adapter needs no open cursor.
            c.close();
            db.close();

            ListAdapterUsage adapter = new ListAdapterUsage(getActivity()
                    .getApplicationContext(), R.layout.customlistview_billpayusage, accountList);

            this.setListAdapter(adapter);
            showContentOrLoadingIndicator(true);
        }

    }

    /**
     * Set in onAttach to the host activity, which receives the plan details.
     */
    private OnItemSelectedListener listener;

    /**
     * Ordinary taps do nothing; the only row action is the long-press context menu.
     */
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {

    }


    /**
     * Loads the plan details for phone and account, from the cache or over the network, then opens
     * the date dialog. When offline, it shows the no-internet dialog and the list instead.
     */
    public void getUsageHandler() {

        svc_type = "CDR";

        Boolean isInternetPresent;

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        DatabaseHandler db = DatabaseHandler.getInstance(getActivity().getApplicationContext());
        planDetails = null;
        soapAsString = null;
        // Clears the static plan list in UsageActivity before new plan details arrive.
        UsageActivity.planDetailsListItems.clear();
        // Any exception here, such as calling getPlanInfo on a null result, is swallowed and
        // leaves soapAsString null, which selects the network fetch below.
        try {
            planDetails = db.getPlanDetails(phone, account);
            soapAsString = planDetails.getPlanInfo();
        } catch (Exception e) {
        }
        if (isInternetPresent) {
            // With no cached response, PlanInformationTask fetches the plan and notifies the
            // listener later; with one, the cached XML is parsed and the listener is notified at
            // once.
            if (soapAsString == null) {
                planTask = new PlanInformationTask();
                planTask.execute();
            } else {
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                ByteArrayInputStream inputStream;
                XmlPullParser xmlPullParser;
                soapObjectResponsePlan = null;
                try {
                    // Android's default charset is UTF-8, which matches the encoding given to the
                    // pull parser.
                    inputStream = new ByteArrayInputStream(soapAsString.getBytes());
                    xmlPullParser = Xml.newPullParser();

                    xmlPullParser.setInput(inputStream, "UTF-8");
                    envelope.parse(xmlPullParser);
                    // bodyIn is the SOAP body that PlanInformationTask wrote as the envelope's
                    // output object, so the cached plan comes back in the same shape; after a
                    // parse failure it stays null and the listener receives null.
                    soapObjectResponsePlan = (SoapObject) envelope.bodyIn;


                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.OnPlanDetailsReceived(soapObjectResponsePlan);
            }

            if (planDetails != null) {
                bbUserIdString = planDetails.getBbUserId();
            } else {
                bbUserIdString = null;
            }

            try {
                if (bbUserIdString != "" && bbUserIdString != null) {
                    if (bbUserIdString.equals("")) {
                    }
                }
                // svc_type was set to "CDR" at the top of this method, so when online the
                // date-range dialog always opens; any exception while building it is swallowed.
                if (svc_type.equalsIgnoreCase("CDR")) {


                    System.out.println("addaDdap" + phone);
                    alertDialog_bbUserId();
                }
            } catch (Exception e) {

            }

        } else {
            // When offline, the list is still shown, and BillPayActivity's static loaderVisible
            // flag is cleared.
            noInternet.NoInternetDialog();
            showContentOrLoadingIndicator(true);
            displayList();
            BillPayActivity.loaderVisible = false;
        }

    }

    /**
     * Checks connectivity, shows the shared progress dialog, and asks RestProcessor for broadband
     * usage between the two dates; the callback either shows the result dialog or a failure toast
     * and always tries to dismiss the progress dialog.
     */
    @SuppressWarnings("deprecation")
    private void unbilledDataUsageTask(final String str_mobile, final String fromDate, final String toDate) {
        System.out.println("bbusagee");

        Boolean isInternetPresent = false;

        ConnectionDetector cd = new ConnectionDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true)

        ;
        System.out.println("dfgdfgdd" + str_mobile);

        if (isInternetPresent) {
            RestProcessor rp = new RestProcessor();
            // Showing it only when it is not already visible keeps repeated submits from
            // re-showing it; the message replaces the one set in showDialog_rc.
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Info...!");
                dlgLoad_rc.show();
            }
            System.out.println("asfff");
            rp.bbUsage(str_mobile, fromDate, toDate, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {
                    System.out.println("bbusageee");
                    // A false status skips parsing and goes to the generic error toast below.
                    if (status) {


                        System.out.println("bbusagelistt");
                        try {
                            ArrayList<ListItems> billlist = new ArrayList<ListItems>();
                            billlist.clear();
                            ListItems listitem = new ListItems();
                            bausage = null;

                            bbuseridusage = null;

                            planNameusage = null;

                            totalUsedVolume = null;



                            // Each key is read in its own try, so a missing key leaves only that
                            // field null while the others are still read.
                            try {

                                bausage = response.getString("ba");
                                System.out.println("bbusggg" + bausage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                bbuseridusage = response.getString("bbUserId");
                                System.out.println("bbusggggg" + bbuseridusage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                planNameusage = response.getString("planName");
                                System.out.println("bbhggg" + planNameusage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                totalUsedVolume = response.getString("totalUsedVolume");
                                System.out.println("bbbhhhh" + totalUsedVolume);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            Boolean buvlag = (bausage != null);
                            Boolean bbidflag = (bbuseridusage != null);
                            Boolean bbplanflag = (planNameusage != null);
                            Boolean bbtotusedflag = (totalUsedVolume != null);

                            // The non-short-circuit & on unboxed Booleans is true only when all
                            // four fields are non-null, so one missing key shows "No Usage Details
                            // Found" instead of the dialog.
                            Boolean avblflag = buvlag & bbidflag & bbplanflag & bbtotusedflag;

                            if (avblflag) {
                                System.out.println("DSYUPOI[OP[O[");
                                System.out.println("alerttestingresonse");

                                // Reuses the landline usage dialog layout. Three label views get
                                // broadband captions, and four value views show ba, bbUserId,
                                // planName and totalUsedVolume in that order. The total and status
                                // views are hidden.
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_llusage, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setView(v);
                                final AlertDialog alertDialog = builder.create();

                                TextView tvphnNumber = (TextView) v.findViewById(R.id.tv_phoneNo);
                                TextView voice = (TextView) v.findViewById(R.id.textViewVoice2);
                                Button lv_cancel = (Button) v.findViewById(R.id.button_cancel_dialog);
                                Button lv_cancel1 = (Button) v.findViewById(R.id.button_cancel_dialog12);
                                Button lv_cancel2 = (Button) v.findViewById(R.id.button_cancel_dialog1);

                                TextView voice1 = (TextView) v.findViewById(R.id.textViewVoice);
                                TextView callDuration = (TextView) v.findViewById(R.id.textViewCallDuration);
                                TextView data = (TextView) v.findViewById(R.id.textViewData);
                                TextView totalv1 = (TextView) v.findViewById(R.id.textViewTotalv1);
                                TextView totalv = (TextView) v.findViewById(R.id.textViewTotalv);
                                TextView dataDownload = (TextView) v.findViewById(R.id.textViewDataDownload);
                                TextView total = (TextView) v.findViewById(R.id.textViewTotal);
                                TextView createdDate = (TextView) v.findViewById(R.id.createddate);
                                TextView statusView = (TextView) v.findViewById(R.id.status);
                                TextView assondate = (TextView) v.findViewById(R.id.textViewAsOnDate);

                                ImageButton btnCancel = (ImageButton) v.findViewById(R.id.btnCancel);

                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                totalv1.setVisibility(View.GONE);
                                statusView.setVisibility(View.GONE);
                                voice.setText("BB UserId");
                                data.setText("BB Plan Name");
                                totalv.setText("Total Usage(Mb)");
                                tvphnNumber.setText(str_mobile);
                                callDuration.setText(bausage);
                                createdDate.setText(bbuseridusage);
                                dataDownload.setText(planNameusage);
                                assondate.setText(totalUsedVolume);


                                // The progress dialog is dismissed only after the result dialog is
                                // shown, so there is no gap between the two on screen.
                                alertDialog.show();

                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }

                            } else {
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }
                                // The loop queues the same toast twice, so the message stays on
                                // screen for two short durations.
                                for (int i = 0; i < 2; i++) {
                                    Toast.makeText(getActivity(), "No Usage Details Found on this Number ", Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("asdada");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // The try guards getActivity(), which is null if the fragment was detached
                        // before the response arrived; the toast and the dismiss are then skipped.
                        try {

                            ToastMsg.showToast("Something went wrong. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                        } catch (Exception e) {
                        }

                    }

                }
            });
        } else {
            // When offline, no request is sent; the progress dialog is hidden and the no-internet
            // dialog is shown.
            if (dlgLoad_rc.isShowing()) {
                dlgLoad_rc.dismiss();
            }
            noInternet.NoInternetDialog();
        }

    }


    /**
     * Shows the date-range dialog. Each date field opens a picker limited to the last two months
     * and writes the chosen date back as dd/MM/yyyy. Submit starts the usage request for phone
     * with the two dates.
     */
    public void alertDialog_bbUserId() {
        System.out.println("dsgsgs123" + phone);

        // myCalendar1 holds the from date and myCalendar the to date; each picker opens at its
        // calendar's last value, so reopening shows the date picked before.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_bbuserid1, null);
        final EditText fromdate1Edit = (EditText) v.findViewById(R.id.fromdate1);
        final EditText todate1Edit = (EditText) v.findViewById(R.id.todate1);

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged;
                // Locale.US keeps the digits ASCII, and the pattern pads day and month to two
                // digits.
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


                fromdate1Edit.setText(sdf.format(myCalendar1.getTime()));


            }

        };
        DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


                todate1Edit.setText(sdf.format(myCalendar.getTime()));
                System.out.println("sdfsdfsfds" + sdf.format(myCalendar.getTime()));


            }


        };

        fromdate1Edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Any exception while building or showing the picker is swallowed, and the
                    // field simply stays unchanged.
                    DatePickerDialog datepicker = new DatePickerDialog(getActivity(), date, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                            myCalendar1.get(Calendar.DAY_OF_MONTH));
                    Calendar minCalendar1 = Calendar.getInstance();
                    // The minimum is recomputed on each click as two months before now, so the
                    // limit follows the current time; no maximum date is set.
                    minCalendar1.add(Calendar.MONTH, -2);
                    datepicker.getDatePicker().setMinDate(minCalendar1.getTimeInMillis());
                    datepicker.show();
                } catch (Exception e) {

                }
            }

        });

        todate1Edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {


                    DatePickerDialog datepicker1 = new DatePickerDialog(getActivity(), date1, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Same two-month lower limit as the from-date picker, computed fresh on each
                    // click.
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.add(Calendar.MONTH, -2);
                    datepicker1.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                    datepicker1.show();
                } catch (Exception e) {

                }
            }

        });

        fromdate1Edit.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        Button lv_cancel = (Button) v.findViewById(R.id.button_cancel_dialog);
        Button lv_submit = (Button) v.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        lv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Only the from date is checked: when it is empty, a toast appears and the method returns
        // before the dismiss call, so the dialog stays open for correction.
        lv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    System.out.println("fromdate1344" + fromdate1Edit);
                    fromDate = fromdate1Edit.getText().toString();
                    toDate = todate1Edit.getText().toString();
                    System.out.println("dsgsgs" + fromDate);
                    System.out.println("sfsdfsdfwqe" + phone);

                    if (fromDate == null || fromDate.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        if (svc_type.equalsIgnoreCase("CDR")) {

                            // The request uses the fragment's phone, not a value typed into this
                            // dialog.
                            unbilledDataUsageTask(phone, fromDate, toDate);
                            System.out.println("SSSSG" + fromDate);

                        }

                    }

                    task.execute();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                /* show progress bar until the results return */
                    showContentOrLoadingIndicator(false);
                } catch (Exception e) {
                    getActivity();
                }


                // Reached after the request has started or after the catch has swallowed an
                // exception, so the dialog closes in both cases.
                alertDialog.dismiss();


            }
        });


        // Applies to the activity's window and asks for the soft keyboard to be shown when that
        // window gains focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView() {
        // Cancels only tasks that exist and are still running; cancel(true) also interrupts a
        // thread already in doInBackground.
        if ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED)) {
            task.cancel(true);
        }
        if ((planTask != null) && (planTask.getStatus() != AsyncTask.Status.FINISHED)) {
            planTask.cancel(true);
        }
        // Nulling the static views makes showContentOrLoadingIndicator a no-op until onCreateView
        // runs again, and stops the static fields from holding the destroyed view hierarchy.
        mContentView = null;
        mLoadingView = null;
        // The static dialog is dismissed so it does not outlive the view, which would leak its
        // window, and then nulled for the next onCreateView.
        if (dlgLoad_rc != null) {
            dlgLoad_rc.dismiss();
            dlgLoad_rc = null;
        }


        super.onDestroyView();
    }

    /**
     * true shows the list and hides the spinner, and false does the reverse. It returns without
     * change if either view is null, as happens before onCreateView or after onDestroyView.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        View showView = contentLoaded ? mContentView : mLoadingView;
        View hideView = contentLoaded ? mLoadingView : mContentView;
        if (showView == null || hideView == null) {
            return;
        }

        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    /**
     * Fetches the plan over SOAP in the background and, on success, caches the serialized response
     * and passes the parsed object to the host.
     */
    private class PlanInformationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            // The result code: "0" means success, "Please Try Again" means no response, "99" means
            // an exception, and any other value is the text at response index 3.
            String resultMessage = "0";
            try {
                ServicePlanInformationUtilityService service = new ServicePlanInformationUtilityService();
                // The host comes from the ip_adrress_cdr string resource, and the service is
                // reached over HTTPS.
                service.setUrl("https://" + getActivity().getResources().getString(R.string.ip_adrress_cdr) + "/axis2/services/ServicePlanInformationUtilityService?wsdl");
                SoapObject request = new SoapObject();

                request.addProperty("broadbandUserID", bbUserIdString);
                // The landline number is sent as std and phone joined by a hyphen.
                request.addProperty("landLineNumber", std + "-" + phone);
                request.addProperty("billingAccountNumber", account);

                ServicePlanInformationResponse response = service.getServicePlanInformation(new ServicePlanInformationRequest(request));
                if (response != null) {
                    // Keeps the raw response object from the service so onPostExecute can
                    // serialize and cache it.
                    soapObjectResponsePlan = service.soapObject;
                    // Success is an object equal to the Integer 0 at index 1, whose text "0"
                    // becomes the result; any other value returns the text at index 3, which
                    // onPostExecute treats as failure unless that text is "0".
                    if (response.getProperty(1).equals(0))
                        resultMessage = response.getProperty(1).toString();
                    else
                        resultMessage = response.getProperty(3).toString();
                } else {
                    resultMessage = "Please Try Again";
                }
            } catch (Exception e) {
                resultMessage = "99";


            }

            return resultMessage;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String resultMessage) {
            // Only a "0" result is cached and reported; every other code ends the task silently.
            if (resultMessage.equals("0")) {
                try {
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // Setting the response as the envelope's output object makes write serialize
                    // it as the SOAP 1.1 body, which getUsageHandler later reads back through
                    // bodyIn.
                    envelope.setOutputSoapObject(soapObjectResponsePlan);
                    XmlSerializer serializer = Xml.newSerializer();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        serializer.setOutput(byteArrayOutputStream, "UTF-8");
                        envelope.write(serializer);
                        serializer.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    byte[] responseArray = byteArrayOutputStream.toByteArray();
                    soapAsString = new String(responseArray, "UTF-8");
                    DatabaseHandler db = DatabaseHandler.getInstance(getActivity().getApplicationContext());
                    // Saves std, phone, account, the broadband id, the serialized response and the
                    // current timestamp as a new cache row.
                    db.addPlanDetails(new PlanDetails(std, phone, account, bbUserIdString, soapAsString, getDateTime()));
                    db.close();
                } catch (Exception e) {
                    Log.w("Database Exception", e.toString());
                }

                // Called outside the try, so the host gets the plan even when caching it failed.
                listener.OnPlanDetailsReceived(soapObjectResponsePlan);
            }
        }
    }


    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone, as
     * the timestamp stored with cached plan details.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void OnAccountAdded() {
        // Only logs; this callback does not reload the list itself.
        Log.i(TAG, "back to broadband usage list fragment");
    }

    private void setBannerLayoutParams() {
        int widthPixels = toPixelUnits(BANNER_WIDTH);
        int heightPixels = toPixelUnits(BANNER_HEIGHT);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(widthPixels, heightPixels);

    }

    /**
     * Helper method to convert density-independent pixels (dp) to pixels (px).
     */
    private int toPixelUnits(int dipUnit) {
        // For example, at density 1.5, 50 dp gives 75 px and 320 dp gives 480 px; Math.round gives
        // the nearest whole pixel.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    /**
     * Contract the host activity must implement. OnPlanDetailsReceived is called from
     * getUsageHandler with a cached plan, possibly null after a parse failure, or from
     * PlanInformationTask after a successful fetch.
     */
    public interface OnItemSelectedListener {
        void OnPlanDetailsReceived(SoapObject soapObjectResponse);

        void OnUnbilledDataUsageReceived(String str_mobile, String fromDate, String toDate, String bbuId, String planName);
    }


}
