/*
 * Lists saved landline accounts from the local USER_ACCOUNTS_DB SQLite database. When a row is
 * tapped, it fetches that number's broadband plan details and its unbilled data usage for a chosen
 * date range. displayList fills the static accountList and binds it to the list. A tap goes to
 * getUsageHandler, which uses the plan SOAP XML cached by DatabaseHandler or, if none is cached,
 * starts PlanInformationTask to fetch and cache it. getUsageHandler then opens the date dialog,
 * whose submit button calls unbilledDataUsageTask; that method sends a REST request and hands the
 * parsed fields to the host activity through OnItemSelectedListener. onCreateView must run before
 * these steps, because it sets the static views and the shared progress dialog dlgLoad_rc.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.text.DateFormat;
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
 * Also acts as the click handler for the add-account button and as the callback target of
 * AccountAddFragment.
 */
public class BroadbandUsageListFragment extends ListFragment implements View.OnClickListener,AccountAddFragment.OnAccountAddedListener {
    private static final String TAG = "BroadbandUsageListFragment";
    /**
     * Rebuilt on every displayList call, so its indices match the adapter rows; DeleteAccount
     * looks up the long-clicked row here by selectedItemPosition.
     */
    static ArrayList<ListItems> accountList;
    /**
     * Shared handle that displayList, DeleteAccount and getUsageHandler each open or close in
     * turn, so it may already be closed when read.
     */
    static SQLiteDatabase db;
    /**
     * Created in showDialog_rc during onCreateView; unbilledDataUsageTask shows it, and the REST
     * callback dismisses it only after checking isShowing.
     */
    public static ProgressDialog dlgLoad_rc;
    /**
     * Static because showContentOrLoadingIndicator is static; it points at the views of the most
     * recently inflated layout.
     */
    private static View mContentView;
    private static View mLoadingView;
    protected String account;
    protected ListView accountsList;
    protected LinearLayout adMobViewContainer;
    String bausage;
    String bbUserIdString;
    String bbuseridusage;
    String dataUsed;
    protected ProgressDialog dlgLoad;
    String fromDate;
    private OnItemSelectedListener listener;
    private AdView mAdView320_150;
    private AdView mAdView320_50;
    private View mButtonView;
    protected String mErrorMessageTemplate;
    FragmentTransaction mFragmentTransaction;
    protected String phone;
    PlanDetails planDetails;
    String planNameusage;
    /**
     * Holds the running PlanInformationTask so onDestroyView can cancel it before it finishes.
     */
    private AsyncTask<Void, Void, String> planTask;
    /**
     * Set by the long-click listener, because onContextItemSelected deletes by this index rather
     * than by the menu info.
     */
    int selectedItemPosition;
    String soapAsString;
    protected String std;
    public String svc_type;
    private AsyncTask<Void, Void, String> task;
    String toDate;
    String totalUsedVolume;
    View view;
    /**
     * Filled either by parsing cached XML in getUsageHandler or by PlanInformationTask from the
     * service reply, then passed to OnPlanDetailsReceived.
     */
    SoapObject soapObjectResponsePlan = null;

    BBUnbilledUsageResponse bbUsageResponse = null;
    /**
     * A single instance is reused, so onClick can check isVisible and avoid replacing the frame
     * with the same fragment again.
     */
    Fragment accountAddFragment = new AccountAddFragment();


    /**
     * Makes one of the two views visible and hides the other: true shows the account list, false
     * shows the spinner. Both static views come from onCreateView, so calling this earlier
     * dereferences null.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        (contentLoaded ? mContentView : mLoadingView).setVisibility(View.VISIBLE);
        (contentLoaded ? mLoadingView : mContentView).setVisibility(View.GONE);
    }

    /**
     * Inflates the account list layout, caches the list and its content, spinner and button views,
     * and keeps the content hidden until onActivityCreated fills the list.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.view = layoutInflater.inflate(R.layout.fragment_accountslist_new, viewGroup, false);
        this.accountsList = (ListView) this.view.findViewById(android.R.id.list);


        setHasOptionsMenu(true);

        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mButtonView = view.findViewById(R.id.add_account_button);
        mButtonView.setOnClickListener(BroadbandUsageListFragment.this);
        // Kept hidden here; displayList and onActivityCreated call
        // showContentOrLoadingIndicator(true) once the rows are bound.
        mContentView.setVisibility(View.GONE);


        MobileAds.initialize(this.getActivity(), "ca-app-pub-0000000000000000~0000000000");


        AdRequest adRequest = new AdRequest.Builder().build();



        //--------------For Fixing Header Banner Ad--------------
        adMobViewContainer = view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(this.getActivity(), "ca-app-pub-0000000000000000~0000000000");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 10, 0, 10);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = this.getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int HEIGHT = displayMetrics.heightPixels;
        int WIDTH = displayMetrics.widthPixels;
        System.out.println("Height5" + HEIGHT);


        // Only builds the shared progress dialog; nothing is shown until unbilledDataUsageTask
        // starts a request.
        showDialog_rc();


        return this.view;

    }


    /**
     * Builds dlgLoad_rc with a placeholder message. Both the back-key cancel and the Cancel button
     * only dismiss the dialog; a REST request already sent keeps running, and its callback checks
     * isShowing before dismissing.
     */
    public void showDialog_rc() {
        this.dlgLoad_rc = new ProgressDialog(getActivity());
        this.dlgLoad_rc.setMessage("Please Wait ....");
        this.dlgLoad_rc.setCancelable(true);
        this.dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                BroadbandUsageListFragment.this.dlgLoad_rc.dismiss();
            }
        });
        this.dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BroadbandUsageListFragment.this.dlgLoad_rc.dismiss();
            }
        });
    }

    /**
     * Binds the list and shows it, then turns a long press into a context menu for the pressed
     * row. The fragment transaction is begun here so onClick can add a replace to it and commit
     * it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        displayList();
        showContentOrLoadingIndicator(true);
        this.accountsList.setLongClickable(true);
        registerForContextMenu(this.accountsList);
        this.accountsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is saved before the menu opens, because the delete handler reads
                // this field.
                BroadbandUsageListFragment.this.selectedItemPosition = position;
                BroadbandUsageListFragment.this.accountsList.showContextMenu();
                System.out.println("afifhaufahfh");
                return true;
            }
        });
        this.mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host activity must implement OnItemSelectedListener, or a ClassCastException is thrown
     * here; so listener is non-null for every later callback.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet BroadbandUsageListFragment.OnItemSelectedListener");
        }
        this.listener = (OnItemSelectedListener) activity;
    }

    /**
     * Inflates the menu from context_menu2 for the long-pressed list.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        System.out.println("fdsfet566");
        getActivity().getMenuInflater().inflate(R.menu.context_menu2, menu);
    }

    /**
     * Handles action_delete for the row saved by the long-click listener; any other item goes to
     * the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_delete:
                DeleteAccount(this.selectedItemPosition);
                System.out.println("dffdff113");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Reads the account number and service type of the row at the given index, opens the database
     * and asks for confirmation. Yes deletes the matching USER_ACCOUNTS row, reloads the list and
     * shows a toast; No only closes the database. For example, a row read from SVC_TYPE
     * 'LANDLINE1' is stored as service "LANDLINE", so it matches the check below and deletes with
     * ACCOUNT_NO = that account number.
     */
    private void DeleteAccount(int selectedItemPosition) {
        String account_number = accountList.get(selectedItemPosition).getAccno();
        final String svctype = accountList.get(selectedItemPosition).getService();
        System.out.println("dfdfdfd" + svctype);
        System.out.println("dfdfdfdEWRWTW" + account_number);
        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // This final copy is what the Yes listener captures for the where argument and the toast
        // text.
        final String account = account_number;
        alertDialogBuilder.setMessage("Are you sure you want to delete " + account_number + " ?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BroadbandUsageListFragment.this.getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                String where = "";
                String[] whereArgs = new String[0];
                String table = "";
                if (svctype.equalsIgnoreCase("LANDLINE")) {
                    whereArgs = new String[]{account};
                    System.out.println("adasdat123" + whereArgs);
                    where = "ACCOUNT_NO = ?";
                    table = "USER_ACCOUNTS";
                }
                // The shared handle may have been closed between opening the dialog and tapping
                // Yes, for example by a displayList call from onResume, so it is reopened before
                // the delete.
                if (!BroadbandUsageListFragment.db.isOpen()) {
                    BroadbandUsageListFragment.db = BroadbandUsageListFragment.this.getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                }
                BroadbandUsageListFragment.db.delete(table, where, whereArgs);
                BroadbandUsageListFragment.db.close();
                // The DatabaseHandler singleton is also closed before displayList reopens the
                // database to rebuild the rows.
                DatabaseHandler.getInstance(BroadbandUsageListFragment.this.getActivity().getApplicationContext()).close();
                BroadbandUsageListFragment.this.displayList();
                Toast.makeText(BroadbandUsageListFragment.this.getActivity().getApplicationContext(), account + " is successfully deleted", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BroadbandUsageListFragment.db.close();
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Reloads the rows on every resume, so accounts saved in AccountAddFragment appear when the
     * user returns. It also hides the soft keyboard if a view still has focus.
     */
    public void onResume() {
        showContentOrLoadingIndicator(true);
        displayList();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }

    /**
     * Passes the tapped row view on, because getUsageHandler reads the phone and account text from
     * that row rather than from accountList.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        getUsageHandler(v);
    }

    /**
     * Reacts only to the add-account button. If the add fragment is already showing it returns;
     * otherwise it slides AccountAddFragment into content_frame using the transaction begun in
     * onActivityCreated.
     */
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.add_account_button) {
            String str = TAG;
            Log.d(str, "Account Add button clicked");
            if (this.accountAddFragment.isVisible()) {
                Log.d(str, "Account Add fragment is already visible");
                return;
            }
            this.mFragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            this.mFragmentTransaction.replace(R.id.content_frame, this.accountAddFragment);
            this.mFragmentTransaction.commit();
        }
    }

    /**
     * Does nothing while detached (getActivity null). Otherwise it loads every USER_ACCOUNTS row
     * with SVC_TYPE 'LANDLINE1', ordered by ACCOUNT_NO, into a new accountList, and binds a fresh
     * ListAdapterUsage that replaces the previous one.
     */
    public void displayList() {


        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
            ListView listView = getListView();
            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='LANDLINE1' ORDER BY ACCOUNT_NO", null);
            // An empty result set, or a cursor that cannot move to its first row, skips the loop,
            // so the adapter is bound to an empty list.
            int count = c.getCount();
            c.moveToFirst();
            accountList = new ArrayList<>();
            accountList.clear();
            if (!(c == null || count == 0 || !c.moveToFirst())) {
                do {
                    ListItems listitem = new ListItems();
                    String svctype = c.getString(c.getColumnIndex("SVC_TYPE"));
                    String STDcode = c.getString(c.getColumnIndex("DUE_DATE"));
                    String nick = c.getString(c.getColumnIndex("NICKNAME"));
                    // The displayed number is "0" + the DUE_DATE column + "-" + ACCOUNT_NO;
                    // DUE_DATE "80" and ACCOUNT_NO "12345678" give "080-12345678", which
                    // getUsageHandler later splits at the last '-'.
                    String phno = "0" + STDcode + "-" + c.getString(c.getColumnIndex("ACCOUNT_NO"));
                    listitem.setPhno(phno);
                    listitem.setSvctype_imageid(101);
                    // Stored as "LANDLINE1" but shown and compared elsewhere as "LANDLINE", which
                    // is the value DeleteAccount checks.
                    if (svctype.equals("LANDLINE1")) {
                        svctype = "LANDLINE";
                    }
                    listitem.setAccno(c.getString(c.getColumnIndex("ACCOUNT_NO")));
                    // The nickname is shown when set; a null or empty nickname falls back to the
                    // NAME column.
                    if (nick == null || nick.equals("")) {
                        listitem.setName(c.getString(c.getColumnIndex("NAME")));
                    } else {
                        listitem.setName(c.getString(c.getColumnIndex("NICKNAME")));
                    }
                    listitem.setService(svctype);
                    accountList.add(listitem);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
            setListAdapter(new ListAdapterUsage(getActivity().getApplicationContext(), R.layout.customlistview_billpayusage, accountList));
            showContentOrLoadingIndicator(true);
        }
    }

    /**
     * Reads the phone and account from the tapped row's text views, derives the STD prefix, looks
     * up cached plan details and branches on connectivity. Example: phone "080-12345678" gives std
     * "080". A phone without '-' makes lastIndexOf return -1, so substring throws, std becomes ""
     * and is then turned into "0".
     */
    public void getUsageHandler(View v) {
        TextView phonetext = (TextView) v.findViewById(R.id.textViewListPhNo);
        TextView accnotext = (TextView) v.findViewById(R.id.textViewListAccNo);
        TextView svctypetext = (TextView) v.findViewById(R.id.textViewListSvcType);
        String phstatus = phonetext.getText().toString().trim();
        System.out.println("ohonnoo" + phstatus);
        // Always "CDR" here, so the later CDR checks in this method and in the submit handler both
        // take the usage path.
        this.svc_type = "CDR";
        this.account = accnotext.getText().toString().trim();
        this.phone = phstatus;
        try {
            this.std = this.phone.substring(0, this.phone.lastIndexOf("-"));
        } catch (Exception e) {
            this.std = "";
        }
        if (!this.std.startsWith("0")) {
            this.std = "0" + this.std;
        }
        Boolean isConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(getActivity().getApplicationContext());
        // Cleared before the lookup, so a failed or missing lookup leaves soapAsString null, which
        // selects the network fetch below.
        this.planDetails = null;
        this.soapAsString = null;
        // Empties the static plan list held by UsageActivity before new plan details are
        // delivered.
        UsageActivity.planDetailsListItems.clear();
        // If no plan is stored for this phone and account, getPlanInfo on a null planDetails
        // throws. The empty catch absorbs this, leaving soapAsString null.
        try {
            this.planDetails = dbHandler.getPlanDetails(this.phone, this.account);
            this.soapAsString = this.planDetails.getPlanInfo();
        } catch (Exception e2) {
        }
        db.close();
        if (isConnected.booleanValue()) {
            // Without cached XML, PlanInformationTask fetches the plan asynchronously and calls
            // the listener from onPostExecute. With cached XML, the SOAP 1.1 envelope is parsed
            // here and delivered at once; if parsing fails, the listener receives null.
            if (this.soapAsString == null) {
                this.planTask = new PlanInformationTask();
                this.planTask.execute(new Void[0]);
            } else {
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                this.soapObjectResponsePlan = null;
                try {
                    ByteArrayInputStream is = new ByteArrayInputStream(this.soapAsString.getBytes());
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(is, "UTF-8");
                    envelope.parse(parser);
                    this.soapObjectResponsePlan = (SoapObject) envelope.bodyIn;
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                this.listener.OnPlanDetailsReceived(this.soapObjectResponsePlan);
            }
            // The broadband user id comes only from the cached plan row; when nothing was cached
            // it stays null.
            PlanDetails planDetails2 = this.planDetails;
            if (planDetails2 != null) {
                this.bbUserIdString = planDetails2.getBbUserId();
            } else {
                this.bbUserIdString = null;
            }
            try {
                if (this.bbUserIdString != null && !this.bbUserIdString.isEmpty()) {
                    boolean isSvc_type = this.bbUserIdString.equals("");
                }
                if (this.svc_type.equalsIgnoreCase("CDR")) {
                    System.out.println("addaDdap" + this.phone);
                    // Opens the date-range dialog whether the plan came from cache or is still
                    // being fetched; the usage request is independent of the plan request.
                    alertDialog_bbUserId();
                }
            } catch (Exception e4) {
            }
        } else {
            // Offline: shows the no-internet dialog, redraws the list and clears BillPayActivity's
            // loaderVisible flag.
            noInternet.NoInternetDialog();
            showContentOrLoadingIndicator(true);
            displayList();
            BillPayActivity.loaderVisible = false;
        }
    }

    /**
     * Needs dlgLoad_rc from showDialog_rc. It shows that dialog with a longer message unless it is
     * already up, then asks RestProcessor.bbUsage for usage of the phone between the two dates.
     * The callback reads ba, bbUserId, planName and totalUsedVolume; a missing key only logs and
     * leaves that field null.
     */
    private void unbilledDataUsageTask(String phone, String fromDate, String toDate) {
        System.out.println("bbusagee");
        Boolean isConnected = new ConnectionDetector(getContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        this.dlgLoad = new ProgressDialog(getActivity());
        this.dlgLoad.setCancelable(true);
        System.out.println("dfgdfgdd" + phone);
        if (isConnected.booleanValue()) {
            RestProcessor request = new RestProcessor();
            if (!this.dlgLoad_rc.isShowing()) {
                this.dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Info...!");
                this.dlgLoad_rc.show();
            }
            System.out.println("asfff");


            request.bbUsage(phone, fromDate, toDate, new RestProcessor.Callback() {
                public void OnCallbackResponse(Boolean response_status, JSONObject response_object) {
                    System.out.println("dffff");
                    // Switches back to the list whatever the outcome, undoing the spinner shown
                    // when the dialog was submitted.
                    BroadbandUsageListFragment.showContentOrLoadingIndicator(true);
                    if (response_status.booleanValue()) {
                        System.out.println("dffdsfdss");
                        try {
                            ArrayList<ListItems> accountList = new ArrayList<>();
                            accountList.clear();
                            ListItems listItems = new ListItems();
                            // All four fields are reset first, so values from an earlier response
                            // cannot leak into this one when a key is missing.
                            BroadbandUsageListFragment.this.bausage = null;
                            BroadbandUsageListFragment.this.bbuseridusage = null;
                            BroadbandUsageListFragment.this.planNameusage = null;
                            BroadbandUsageListFragment.this.totalUsedVolume = null;
                            try {
                                BroadbandUsageListFragment.this.bausage = response_object.getString("ba");
                                System.out.println("bausage" + BroadbandUsageListFragment.this.bausage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                BroadbandUsageListFragment.this.bbuseridusage = response_object.getString("bbUserId");
                                System.out.println("bbuseridusage" + BroadbandUsageListFragment.this.bbuseridusage);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            try {
                                BroadbandUsageListFragment.this.planNameusage = response_object.getString("planName");
                                System.out.println("planNameusage" + BroadbandUsageListFragment.this.planNameusage);
                            } catch (JSONException e3) {
                                e3.printStackTrace();
                            }
                            try {
                                BroadbandUsageListFragment.this.totalUsedVolume = response_object.getString("totalUsedVolume");
                                System.out.println("totalUsedVolume" + BroadbandUsageListFragment.this.totalUsedVolume);
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                            }
                            // The non-short-circuit & evaluates all four null checks, which are
                            // side-effect free, so the result is the same as with &&. The listener
                            // is called only when every field was present.
                            if ((BroadbandUsageListFragment.this.bausage != null) & (BroadbandUsageListFragment.this.bbuseridusage != null) & (BroadbandUsageListFragment.this.planNameusage != null) & (BroadbandUsageListFragment.this.totalUsedVolume != null)) {
                                BroadbandUsageListFragment.this.listener.OnUnbilledDataUsageReceived(phone, BroadbandUsageListFragment.this.bausage, BroadbandUsageListFragment.this.bbuseridusage, BroadbandUsageListFragment.this.planNameusage, BroadbandUsageListFragment.this.totalUsedVolume);
                                if (BroadbandUsageListFragment.this.dlgLoad_rc.isShowing()) {
                                    BroadbandUsageListFragment.this.dlgLoad_rc.dismiss();
                                }
                            } else {
                                if (BroadbandUsageListFragment.this.dlgLoad_rc.isShowing()) {
                                    BroadbandUsageListFragment.this.dlgLoad_rc.dismiss();
                                }
                                // The same toast is queued twice, so the message stays on screen
                                // for two short-toast durations.
                                for (int i = 0; i < 2; i++) {
                                    Toast.makeText(BroadbandUsageListFragment.this.getActivity(), "No Usage Details Found on this Number ", Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("asdada");
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    } else {
                        // A failed response shows a generic toast; the catch also covers a
                        // detached fragment, where getActivity returns null.
                        try {
                            ToastMsg.showToast("Something went wrong. Please try again.", BroadbandUsageListFragment.this.getActivity().getApplicationContext(), BroadbandUsageListFragment.this.getActivity().getLayoutInflater());
                            if (BroadbandUsageListFragment.this.dlgLoad_rc.isShowing()) {
                                BroadbandUsageListFragment.this.dlgLoad_rc.dismiss();
                            }
                        } catch (Exception er) {
                            er.getMessage();
                        }
                    }
                }
            });
        } else {
            // Offline: closes the shared dialog if it is showing, restores the list and shows the
            // no-internet dialog.
            if (this.dlgLoad_rc.isShowing()) {
                this.dlgLoad_rc.dismiss();
            }
            showContentOrLoadingIndicator(true);
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Builds the date-range dialog. myCalendar1 backs the from field and myCalendar the to field,
     * so each picker reopens on the last date chosen in it. Each picker's earliest date is two
     * months before now. Dates are written as dd/MM/yyyy in Locale.US; for example, day 5 with
     * month index 2 becomes "05/03/" followed by the year, because DatePicker months start at 0.
     */
    public void alertDialog_bbUserId() {
        System.out.println("dsgsgs123" + this.phone);
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();
        View alertDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_bbuserid1, null);
        final EditText fromdate1 = (EditText) alertDialogView.findViewById(R.id.fromdate1);
        final EditText todate1 = (EditText) alertDialogView.findViewById(R.id.todate1);

        // Writes the picked date into myCalendar1 and formats it into the from field.
        final DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromdate1.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar1.getTime()));
            }
        };

        // Same as the from listener, but for the to field and myCalendar.
        final DatePickerDialog.OnDateSetListener datePickerDialogSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                todate1.setText(sdf.format(myCalendar.getTime()));
                System.out.println("sdfsdfsfds" + sdf.format(myCalendar.getTime()));
            }
        };


        fromdate1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(BroadbandUsageListFragment.this.getActivity(), fromDateSetListener, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH), myCalendar1.get(Calendar.DAY_OF_MONTH));
                    Calendar minDate = Calendar.getInstance();
                    // The minimum is recomputed from the current time each time the picker opens;
                    // no maximum date is set.
                    minDate.add(Calendar.MONTH, -2);
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                }
            }
        });
        todate1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DatePickerDialog dailog = new DatePickerDialog(BroadbandUsageListFragment.this.getActivity(), datePickerDialogSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    Calendar minDate = Calendar.getInstance();
                    minDate.add(Calendar.MONTH, -2);
                    dailog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                    dailog.show();
                } catch (Exception e) {
                }
            }
        });

        // Applies the Roboto font from assets to the from-date field only.
        fromdate1.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertDialogView);
        final AlertDialog alertDialog = builder.create();
        Button button_cancel_dialog = (Button) alertDialogView.findViewById(R.id.button_cancel_dialog);
        Button button_submit_dialog = (Button) alertDialogView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        button_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Copies both fields into fromDate and toDate. An empty from date shows a toast and
        // returns before the dismiss, so the dialog stays open for correction. Otherwise it shows
        // the spinner and starts the usage request with the to date as entered.
        button_submit_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    System.out.println("fromdate1344" + fromdate1);
                    BroadbandUsageListFragment.this.fromDate = fromdate1.getText().toString();
                    BroadbandUsageListFragment.this.toDate= todate1.getText().toString();
                    System.out.println("dsgsgs" + BroadbandUsageListFragment.this.fromDate);
                    System.out.println("sfsdfsdfwqe" + BroadbandUsageListFragment.this.phone);
                    if (BroadbandUsageListFragment.this.fromDate == null || BroadbandUsageListFragment.this.fromDate.isEmpty()) {
                        Toast.makeText(BroadbandUsageListFragment.this.getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The spinner shown here is hidden again by
                        // showContentOrLoadingIndicator(true) in the REST callback or in the
                        // offline branch.
                        BroadbandUsageListFragment.showContentOrLoadingIndicator(false);
                        if (BroadbandUsageListFragment.this.svc_type.equalsIgnoreCase("CDR")) {
                            BroadbandUsageListFragment.this.unbilledDataUsageTask(BroadbandUsageListFragment.this.phone, BroadbandUsageListFragment.this.fromDate, BroadbandUsageListFragment.this.toDate);
                            System.out.println("SSSSG" + BroadbandUsageListFragment.this.fromDate);
                        }
                        if (BroadbandUsageListFragment.this.task != null) {
                            BroadbandUsageListFragment.this.task.execute(new Void[0]);
                        }
                        ((InputMethodManager) BroadbandUsageListFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } catch (Exception e) {
                    // Any exception from the request setup is logged and reported with a toast,
                    // and the dialog is still dismissed below.
                    BroadbandUsageListFragment.this.getActivity();
                    Log.e(TAG, "Usage request failed", e);
                    Toast.makeText(BroadbandUsageListFragment.this.getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
                // Reached after a successful submit or a caught exception; only the
                // empty-from-date return skips it.
                alertDialog.dismiss();
            }
        });
        // Asks the window to show the soft keyboard while the date dialog is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void onDestroyView() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no listener call
        // reaches the host after the view is gone.
        if (!(this.task == null || this.task.getStatus() == AsyncTask.Status.FINISHED)) {
            this.task.cancel(true);
        }
        if (!(this.planTask == null || this.planTask.getStatus() == AsyncTask.Status.FINISHED)) {
            this.planTask.cancel(true);
        }
        super.onDestroyView();
    }


    /**
     * Fetches plan information from the ServicePlanInformationUtilityService SOAP endpoint in the
     * background. It returns a status string that onPostExecute checks; only "0" leads to caching
     * and delivery.
     */
    private class PlanInformationTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        /**
         * On "0", the reply SoapObject is written back into SOAP 1.1 UTF-8 XML and stored in
         * DatabaseHandler with std, phone, account, bbUserIdString and a timestamp. The next tap
         * on the same phone and account then reads this cache instead of calling the service. Any
         * other result is ignored.
         */
        protected void onPostExecute(String result) {
            if (result.equals("0")) {
                try {
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.setOutputSoapObject(BroadbandUsageListFragment.this.soapObjectResponsePlan);
                    XmlSerializer serializer = Xml.newSerializer();
                    ByteArrayOutputStream writer = new ByteArrayOutputStream();
                    try {
                        serializer.setOutput(writer, "UTF-8");
                        envelope.write(serializer);
                        serializer.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is the same XML form that getUsageHandler parses back with a pull
                    // parser.
                    BroadbandUsageListFragment.this.soapAsString = new String(writer.toByteArray(), "UTF-8");
                    DatabaseHandler db = DatabaseHandler.getInstance(BroadbandUsageListFragment.this.getActivity().getApplicationContext());
                    db.addPlanDetails(new PlanDetails(BroadbandUsageListFragment.this.std, BroadbandUsageListFragment.this.phone, BroadbandUsageListFragment.this.account, BroadbandUsageListFragment.this.bbUserIdString, BroadbandUsageListFragment.this.soapAsString, BroadbandUsageListFragment.this.getDateTime()));
                    db.close();
                } catch (Exception e2) {
                    // A storage failure is only logged; the listener below still gets the
                    // in-memory SoapObject.
                    Log.w("Database Exception", e2.toString());
                }
                BroadbandUsageListFragment.this.listener.OnPlanDetailsReceived(BroadbandUsageListFragment.this.soapObjectResponsePlan);
            }
        }

        protected String doInBackground(Void... params) {
            String result = "";
            try {
                ServicePlanInformationUtilityService planReq = new ServicePlanInformationUtilityService();
                // The host name comes from the string resource ip_adrress_cdr; the request carries
                // the broadband user id, landline number and billing account.
                planReq.setUrl("https://" + BroadbandUsageListFragment.this.getActivity().getResources().getString(R.string.ip_adrress_cdr) + "/axis2/services/ServicePlanInformationUtilityService?wsdl");
                SoapObject request = new SoapObject();
                request.addProperty("broadbandUserID", BroadbandUsageListFragment.this.bbUserIdString);
                request.addProperty("landLineNumber", BroadbandUsageListFragment.this.phone);
                request.addProperty("billingAccountNumber", BroadbandUsageListFragment.this.account);
                ServicePlanInformationResponse response = planReq.getServicePlanInformation(new ServicePlanInformationRequest(request));
                if (response != null) {
                    // Stored on the fragment from the background thread; onPostExecute, which runs
                    // after this method returns, serializes it.
                    BroadbandUsageListFragment.this.soapObjectResponsePlan = planReq.soapObject;
                    // When property 1 equals Integer 0, its text "0" becomes the result. Otherwise
                    // the text of property 3 is returned, which onPostExecute ignores.
                    if (response.getProperty(1).equals(0)) {
                        result = response.getProperty(1).toString();
                    } else {
                        result = response.getProperty(3).toString();
                    }
                } else {
                    result = "Please Try Again";
                }
                return result;
            } catch (Exception e) {
                // Any exception during the call yields "99", so onPostExecute skips both caching
                // and delivery.
                return "99";
            }
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces. The plan callback may receive null
     * when cached XML fails to parse; the usage callback receives only non-null fields.
     */
    public interface OnItemSelectedListener {
        void OnPlanDetailsReceived(SoapObject soapObject);

        void OnUnbilledDataUsageReceived(String phone, String bausage, String bbUserId, String planName, String totalUsedVolume);
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss"; used as the timestamp of a cached plan row.
     */
    private String getDateTime() {
        DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date); // Find todays date

    }

    /**
     * Only logs; the list itself is rebuilt by displayList when this fragment resumes.
     */
    @Override
    public void OnAccountAdded() {
        Log.i(TAG,"back to broadband usage list fragment");
    }

    /**
     * Banner size in dp; setBannerLayoutParams converts it to pixels.
     */
    public int BANNER_WIDTH = 320;

    public int BANNER_HEIGHT = 50;

    private long PLACEMENT_ID = 1577534811278L;



    /**
     * Converts the 320 by 50 dp banner size to pixels for list layout params; at density 2.0 this
     * gives 640 by 100 pixels.
     */
    private void setBannerLayoutParams() {
        int width = toPixelUnits(BANNER_WIDTH);
        int height = toPixelUnits(BANNER_HEIGHT);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);




    }

    /**
     * Multiplies dp by the screen density and rounds to the nearest pixel; for example, 50 dp at
     * density 1.5 gives 75 and 320 dp gives 480.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }




}
