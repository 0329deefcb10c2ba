/*
 * Lists the landline accounts saved in the local USER_ACCOUNTS table and, for a tapped account,
 * opens a menu for checking the bill, running a line test, looking up usage, tracking the latest
 * complaint or booking a new one. displayList builds the static accountList that both the list
 * rows and the delete flow index into. A row tap sets the account, phone and phoneteevra fields,
 * and every later request in the class reads them. Complaint, track and line-test calls go through
 * one static Volley queue, while usage and plan lookups use RestProcessor callbacks. Bill data
 * comes from BillFetchTask, which downloads XML from BSNL_FEED_URI in the background and hands it
 * to parseBillDetailXML to fill billstatus, amt_due and related fields. The progress dialogs
 * dlgLoad and dlgLoad_rc are fields that a request replaces before it starts, so each callback
 * dismisses whichever instance is current when it runs.
 */
package in.bsnl.portal.fragments;

import in.bsnl.portal.rest.Urls;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.adapter.PackageAdapter1;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fb.FaultBookingRequest;
import in.bsnl.portal.fb.FaultBookingResponse;
import in.bsnl.portal.fb.FaultBookingService;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListAdapterComp;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Hosts the account list as a ListFragment, so its layout must contain a ListView with id
 * android.R.id.list. It handles the add-account button through View.OnClickListener and implements
 * PackageAdapter1.ServicePackageAdapterListener with an empty onPackageSelected.
 */
public class LandlineComplaintsFragment extends ListFragment implements View.OnClickListener ,PackageAdapter1.ServicePackageAdapterListener{

    /**
     * Log tag shared by the add-account click handler and by the bill download in getBill and
     * BillFetchTask.
     */
    private static final String TAG = "LandlineComplaintsFragment";
    private View mButtonView;
    /**
     * Static so that the static showContentOrLoadingIndicator can reach them. Both point at the
     * views of the most recently created instance and stay null until onCreateView has run.
     */
    private static View mContentView;
    private static View mLoadingView;
    protected ListView accountsList;
    /**
     * Public static progress dialog that every showDialog_rc call recreates. The usage and plan
     * lookups show it, and their callbacks dismiss whichever instance is current at that moment.
     */
    public static ProgressDialog dlgLoad_rc;
    private OnFragmentInteractionListener mListener;
    /**
     * Replaced by a new ProgressDialog when each complaint track, booking or line-test request
     * starts. Callbacks, parseBillDetailXML and several dialog cancel buttons dismiss the current
     * instance, so one of those requests must have assigned it first.
     */
    protected ProgressDialog dlgLoad;
    /**
     * Bill-summary address for the selected number, rebuilt from account and phone just before
     * each BillFetchTask is created. The task reads this field when it runs, not when it is
     * constructed.
     */
    protected String BSNL_FEED_URI;
    /**
     * Local number of the selected row, read from textViewListPhNo. parseBillDetailXML may
     * overwrite it for the ESZ or DID service types.
     */
    protected String phone;
    /**
     * Contact number, first read from contactPreferences with "-" as the default.
     * parseBillDetailXML reloads it with an empty default, and prepareList_BBPlans replaces it
     * with the rmn value from the plan reply. It is used in the payment message and the
     * fault-booking request.
     */
    private String contactno;
    /**
     * Code part of the selected row, read from textViewListPhNoComp. Booking sends it as stdCode,
     * and every other request joins it with phone.
     */
    protected String account;
    /**
     * Zone code from the last parsed bill. A value of "W" makes bookAlertSweet show its alternate
     * notice instead of the server's reply text.
     */
    protected String zoneCode;
    /**
     * Selected number in the form account + "-" + phone; for example "0123" and "456789" give
     * "0123-456789". It is the phone_no field of the line test, the key for the broadband usage
     * lookup and the title of most alert dialogs.
     */
    protected String phoneteevra;
    /**
     * Code part used by FaultBookingTask. complaintBookingHandler derives it from the text before
     * the last hyphen and adds a leading 0 when it is missing.
     */
    protected String std;
    FragmentTransaction mFragmentTransaction;
    /**
     * Most recent bill download. Each new download replaces it with a fresh BillFetchTask, because
     * an AsyncTask instance can execute only once, and onDestroyView cancels it if it has not
     * finished.
     */
    private AsyncTask<Void, Void, String> task;
    /**
     * One Volley queue for the whole process, created lazily by getRequestQueue. Because it is
     * static and built from the application context, it survives recreation of the fragment and
     * the activity.
     */
    private static RequestQueue sharedQueue;
    String current_planDesc = null;
    String current_planName = null;
    String current_billingOpt = null;
    String plan_current = null;
    Cursor c1 = null;
    Fragment broadBandFragment = new BroadBandFragment();
    String blue;
    private String resp = null;
    Fragment accountAddFragment = new AccountAddFragment();
    protected ArrayList<HashMap<String, Object>> items;
    /**
     * Handle to USER_ACCOUNTS_DB shared by displayList and DeleteAccount. Each opens the handle
     * and closes it when done, so an open delete dialog can find it closed if displayList ran in
     * between.
     */
    static SQLiteDatabase db;
    String userId;
    JSONObject ReqJson;
    String svcType ;
    /**
     * Rebuilt from the database by displayList. Its order matches the list rows, which lets
     * DeleteAccount use the long-pressed position as an index.
     */
    static ArrayList<ListItems> accountList;
    /**
     * complaintSubtype from the last track reply; the line-test callback later passes it to
     * sweetAlertFail.
     */
    String status;
    String svcType5,createddate;
    /**
     * Complaint status text. It stays "xyz" until a track reply sets it, and the internet-issue
     * dialog shows it beside the complaint id and date.
     */
    String status123 = "xyz";
    String statuscomp="xyz";
    /**
     * Filled from the track reply by trackComplaint and trackComplaintc. The internet-issue dialog
     * shows complaint details only when this value is non-empty.
     */
    String complaintId;
    String complaintType;
    String booksweet;
    private String complaintSubtype;
    /**
     * The contactPreferences file, opened in onActivityCreated. parseBillDetailXML reads contactno
     * and emailid from it again, so the bill parse requires onActivityCreated to have run.
     */
    private SharedPreferences preferences;
    String RMN;
    String emailid;
    String accno;
    /**
     * Label of the radio button picked in the usage dialog. r1 leads to the landline usage lookup
     * and r2 to the broadband one.
     */
    String acc_no,selectedSuperStar;
    /**
     * Amount due from the last parsed bill. The outstanding dialog shows it, and the payment
     * message carries it together with bill_no.
     */
    String amt_due;
    String bill_no;
    String due_date;
    /**
     * Root view inflated in onCreateView; prepareList_BBPlans looks up rl_pkg_group inside it.
     */
    View view;
    String status_msg;
    ListAdapter listAdapter;
    String cust_name;
    String planDesc,planNameusage;
    public String planlist;
    String callType;
    LinearLayout ll_selectedPlan,ll_plansview,ll_cur_data;
    /**
     * Plan entries that prepareList_BBPlans builds from the plan array, one ListItems per array
     * element.
     */
    ArrayList<ListItems> bbPlanDetailsList;
    String toDate,ballusage;
    public String svc_type;
    String fromDate,totalUsedVolume;
    PackageAdapter1 pAdapter1;
    private String mErrorMessageTemplate;
    String grossDuration;
    String trackFail;
    String grossUnits,bausage,bbuseridusage;
    RecyclerView pkg_group;RelativeLayout rl_pkg_group;
    protected LinearLayout adMobViewContainer;
    /**
     * Bill status from the parsed XML. The pay-bill option opens the payment dialog for "R" and
     * shows an already-paid toast for "P" or "W".
     */
    String billstatus;
    /**
     * Banner size in density-independent pixels, which setBannerLayoutParams converts to pixels.
     * For example, 320 × 50 dp at density 2.0 becomes 640 × 100 px.
     */
    public int BANNER_WIDTH = 320;
    /**
     * Row index stored on a long press and read by onContextItemSelected, because the deletion
     * uses this value rather than the menu info.
     */
    int selectedItemPosition;
    public int BANNER_HEIGHT = 50;
    private AdView mAdView320_50,mAdView320_150;
    Button butSubmit;
    private long  PLACEMENT_ID = 1579856314876L;
    /**
     * Returns true only when the whole string is exactly ten digits, because Matcher.matches must
     * cover the entire input. "9876543210" passes, while "98765 43210", "+919876543210" and any
     * nine-digit string fail.
     */
    public static boolean validateContactMobile(String contactno){
        String expression = "[0-9]{10}";//also accepts 0 at beginning
        CharSequence inputStr = contactno;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows one of the two static views and hides the other: true makes the list visible and
     * removes the spinner, and false does the reverse. Both views must already exist, so the call
     * requires onCreateView to have run.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        View view = contentLoaded ? mContentView : mLoadingView;
        view.setVisibility(View.VISIBLE);
        View hideView = contentLoaded ? mLoadingView : mContentView;
        hideView.setVisibility(View.GONE);
    }

    /**
     * Inflates fragment_accountslist_new, wires up the add-account button and keeps the content
     * hidden until onActivityCreated fills the list. It also initialises the Mobile Ads SDK and
     * reads the screen metrics, which are only printed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_accountslist_new, container,
                false);
        // ListFragment finds its list by android.R.id.list, so this lookup returns the same
        // ListView that setListAdapter fills.
        accountsList =  (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);
        setBannerLayoutParams();
        mContentView =  view.findViewById(R.id.ll_accountslist);
        mLoadingView =  view.findViewById(R.id.loading_spinner);
        mButtonView = view.findViewById(R.id.add_account_button);
        mButtonView.setOnClickListener(this);
        // Hidden here and shown by onActivityCreated after displayList has set the adapter, so the
        // list appears only once it has its data.
        mContentView.setVisibility(view.GONE);
        // Initialises the Mobile Ads SDK for the hosting activity; the repeated calls below pass
        // the same identifier.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 10, 0, 10);
        DisplayMetrics displayMetrics5 = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics5);
        int height5 = displayMetrics5.heightPixels;
        int width5 = displayMetrics5.widthPixels;
        System.out.println("Height5" + height5);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        return view;
    }

    /**
     * Fills the list, shows it, loads the saved contact number and enables long-press deletion.
     * super is called last, after the list has its long-click listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        displayList();
        showContentOrLoadingIndicator(true);
        preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences",
                getActivity().MODE_PRIVATE);
        // Defaults to "-" when no contact number has been saved; complaintBookingHandler prefills
        // its contact field with this value.
        contactno = preferences.getString("contactno", "-");
        // The add-account button begins a new transaction on every press, because a
        // FragmentTransaction can be committed only once.
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Making the list long-clickable and registering it for a context menu lets a long press
        // open context_menu3.
        accountsList.setLongClickable(true);
        registerForContextMenu(accountsList);
        // Stores the pressed position before opening the menu, because onContextItemSelected
        // deletes by selectedItemPosition. Returning true consumes the long press.
        accountsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View v, int position, long id) {
                selectedItemPosition = position;
                accountsList.showContextMenu();
                return true;
            }
        });
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Inflates context_menu3 each time the menu opens; action_delete is the only item
     * onContextItemSelected handles itself.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu3, menu);

    }
    /**
     * Deletes the account at selectedItemPosition when action_delete is chosen and reports the
     * event as handled. Any other item goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_delete:
                DeleteAccount(selectedItemPosition);
                System.out.println("dffdff" + 113);
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Asks for confirmation before deleting the account at pos from USER_ACCOUNTS, along with its
     * stored PlanDetails. stdCode and phno come from accountList, so pos must be a valid index
     * into the list from the last displayList run.
     */
    private void DeleteAccount(int pos) {
        final String stdCode = accountList.get(pos).getStdCode();
        final String leadid = accountList.get(pos).getPhno();
        System.out.println("dfdfdfd" + stdCode);
        System.out.println("leadidER" + leadid);
        // Opened now because both dialog buttons use db: Yes deletes through it and No closes it.
        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB",
                getActivity().MODE_PRIVATE, null);
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // set dialog message
        deleteDialogBuilder
                .setMessage("Are you sure you want to delete " + leadid + " ?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Yes: deletes the USER_ACCOUNTS row, removes the stored plan details,
                    // refreshes the list and confirms with a toast.
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences preferences = getActivity()
                                .getSharedPreferences("BSNL_PREFERENCE", getActivity().MODE_PRIVATE);
                        String userId = preferences.getString("userid", "");
                        // Both branches build the same array. Its order must match the
                        // placeholders, so stdCode binds to DUE_DATE and leadid binds to
                        // ACCOUNT_NO.
                        String[] a1 = svcType.equalsIgnoreCase("LANDLINE1") ? new String[] {
                                stdCode, leadid } : new String[] { stdCode, leadid };
                        // db is static and displayList closes it after every refresh, so it may
                        // already be closed when Yes is pressed. The else branch reopens it before
                        // running the same delete.
                        if (db.isOpen()) {
                            db.delete("USER_ACCOUNTS", "DUE_DATE = ? AND ACCOUNT_NO = ?",
                                    a1);
                            getListView().invalidateViews();
                        } else {
                            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB",
                                    getActivity().MODE_PRIVATE, null);
                            db.delete("USER_ACCOUNTS", "DUE_DATE = ? AND ACCOUNT_NO = ?",
                                    a1);
                            getListView().invalidateViews();
                        }
                        db.close();
                        // Plan details are keyed by the same stdCode and number. Any exception
                        // while looking them up or deleting them is ignored, so the account
                        // deletion still completes.
                        DatabaseHandler dbHandler = DatabaseHandler
                                .getInstance(getActivity().getApplicationContext());
                        try {
                            PlanDetails planDetails = dbHandler
                                    .getPlanDetails(stdCode, leadid);
                            if (planDetails != null) {
                                dbHandler.deletePlanDetails(planDetails);
                            }
                        } catch (Exception e) {
                        }
                        dbHandler.close();
                        // Rebuilds accountList and the adapter so that later long-press positions
                        // index the updated list.
                        displayList();
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                leadid+" is successfully deleted" , Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            // No: closes the database opened for this dialog and cancels the dialog without
            // changing any data.
            public void onClick(DialogInterface dialog, int id) {
                db.close();
                dialog.cancel();
            }
        });

        // Showing Alert Message
        AlertDialog downLoadDialog = deleteDialogBuilder.create();
        // The CommonUtility button styling is applied before the dialog is shown.
        CommonUtility.changeStyleOfAlertDialogButtons(downLoadDialog,getActivity());
        downLoadDialog.show();
    }

    /**
     * Refreshes the list each time the fragment returns to the foreground. Before calling super it
     * hides any soft keyboard that an earlier dialog left open.
     */
    @Override
    public void onResume() {
        showContentOrLoadingIndicator(true);
        displayList();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }


    /**
     * Handles only the add-account button. It replaces content_frame with the single
     * accountAddFragment instance, skipping the replace when that instance is already visible so a
     * fragment is never replaced by itself.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.add_account_button) {

            Log.d(TAG, "Account Add button clicked");
            if (accountAddFragment.isVisible()) {
                Log.d(TAG, "Account Add fragment is already visible");
            } else {
                mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
                mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                mFragmentTransaction.commit();
            }
        }
    }

    /**
     * A row tap opens the complaint menu for that row. Any exception while building the menu is
     * swallowed, so a failed tap shows nothing.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        try {
            complaintBookingHandlerNew(view);
        }catch (Exception e){}
    }
    /**
     * Opens the complaint menu for a tapped row and resets account and phone from the row's views.
     * Before showing the menu it starts trackComplaintc and a BillFetchTask, so the complaint and
     * bill fields can fill in the background while the user reads it. Each option handler reads
     * those fields only when it is clicked.
     */
    private void alertDialog_bbUserIdNew1(View v) {
        trackComplaintc();
        TextView stdCodeView = (TextView) v
                .findViewById(R.id.textViewListPhNo);
        TextView phoneNoView = (TextView) v
                .findViewById(R.id.textViewListStd);
        TextView accountView = (TextView) v
                .findViewById(R.id.textViewListPhNoComp);
        svc_type = "CDR";
        account = accountView.getText().toString().trim();
        phone = stdCodeView.getText().toString().trim();
        // The code part and the number are appended with no separator; for example "0123" and
        // "456789" form the path segment "0123456789".
        BSNL_FEED_URI = "https://portal.telecom.example/app/rest/billsummary/svctype/CDR/phoneno/" + account + phone
                + "/format/xml";
        System.out.println("usridnull");
        System.out.println("URLFRAMED " + BSNL_FEED_URI);
        // A new task object is needed for each download because an AsyncTask can execute only
        // once.
        task = new BillFetchTask();
        task.execute();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_inotpcomp, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Touching outside does not close the menu; only btnCancel and the navigation options
        // dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        final TextView textViewVoice1 = (TextView) dialogView.findViewById(R.id.textViewVoices1);
        final TextView phoneno = (TextView) dialogView.findViewById(R.id.tv_phoneNo123);
        final TextView textUsage = (TextView) dialogView.findViewById(R.id.textUsage);
        final TextView paymentIssue = (TextView) dialogView.findViewById(R.id.paymentIssue);
        final TextView serviceIssue = (TextView) dialogView.findViewById(R.id.serviceIssue);
        final TextView textViewVoice = (TextView) dialogView.findViewById(R.id.textViewVoice113);
        final TextView internetissue = (TextView) dialogView.findViewById(R.id.internetissue);
        final ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.btnCancel);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        final  TextView plancahnge = (TextView) dialogView.findViewById(R.id.planchange);
        // complaintBookingHandlerNew set phoneteevra just before this method ran.
        phoneno.setText("" + phoneteevra);

        // Internet issue: shows the number and, if the earlier track request returned a complaint
        // id, that id with its date and status. Checking the radio button closes this dialog and
        // starts the line test.
        internetissue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                View dialogView = inflater1.inflate(R.layout.alertdialog_internetisue, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(false);
                final TextView textViewoutnumber = (TextView) dialogView.findViewById(R.id.phoneout);
                textViewoutnumber.setText(account+phone);
                final RadioButton radioButton = (RadioButton) dialogView.findViewById(R.id.radiobutton);
                final TextView textViewVoice2a = (TextView) dialogView.findViewById(R.id.textViewVoice2);
                textViewVoice2a.setPaintFlags(textViewVoice2a.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                final TextView textViewVoice2d = (TextView) dialogView.findViewById(R.id.textViewVcoice2d);
                final ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.btnCancel);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                // A checked radio button dismisses this dialog and any progress dialog left by the
                // track request, then calls complaintBookingHandlerNewc.
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton radioButton = (RadioButton) v;
                        if (radioButton.isChecked() == true) {
                            alertDialog.dismiss();
                            if(dlgLoad.isShowing())
                            {
                                dlgLoad.dismiss();
                            }
                            complaintBookingHandlerNewc(v);
                        }
                    }
                });
                // Shows the three complaint rows when complaintId is non-empty, and
                // textViewVcoice2d otherwise. Exceptions here are swallowed, which leaves the
                // default layout visible.
                try {
                    if (!complaintId.contentEquals("")) {
                        try {
                            final TextView textViewVoice2 = (TextView) dialogView.findViewById(R.id.textViewVcoice2);
                            textViewVoice2.setText("Complaint Id =" + complaintId);
                            textViewVoice2.setVisibility(View.VISIBLE);
                            final TextView textViewVoice2q = (TextView) dialogView.findViewById(R.id.textViewVcoice2q);
                            textViewVoice2q.setText("CreatedDate =" + createddate);
                            textViewVoice2q.setVisibility(View.VISIBLE);
                            final TextView textViewVoice2w = (TextView) dialogView.findViewById(R.id.textViewVcoice22);
                            textViewVoice2w.setText("Status =" + status123);
                            textViewVoice2w.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    } else {
                        textViewVoice2d.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){}

            }
        });
        // Usage: the Submit button routes by the radio choice, r1 to the landline date dialog for
        // phone and r2 to the broadband date dialog for phoneteevra. With neither checked, nothing
        // happens.
        textUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                View dialogView = inflater1.inflate(R.layout.alertdialog_internetisuerdo, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                final ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.btnCancel);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });

                alertDialog.setCanceledOnTouchOutside(false);
                final RadioButton r1 = (RadioButton) dialogView.findViewById(R.id.radiobutton1);
                final RadioButton r2 = (RadioButton) dialogView.findViewById(R.id.radiobutton2);
                final Button button = (Button) dialogView.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (r1.isChecked()) {
                            selectedSuperStar = r1.getText().toString();
                         getUsageHandler();
                        } else if (r2.isChecked()) {
                            selectedSuperStar = r2.getText().toString();
                            alertDialog_bbUserIdbb(phoneteevra);
                        }

                    }
                });

            }
        });

        // Pay bill: acts on the billstatus set by the background bill download. "R" opens the
        // outstanding-amount dialog with a pay button, and "P" or "W" shows an already-paid toast.
        // Every exception in this handler is swallowed.
        textViewVoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                if (billstatus == null) {
                    ToastMsg.showToast("Something went wrong. Please try again",
                            getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                }
                if (billstatus.equals("R")) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.alertdialog_outstand, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            getActivity());
                    dialogBuilder.setView(dialogView);
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(false);
                    final TextView phoneNo12 = (TextView) dialogView.findViewById(R.id.phoneout);
                    phoneNo12.setText(account + "-" + phone);
                    final TextView amtout = (TextView) dialogView.findViewById(R.id.amtout);
                    amtout.setText(amt_due);
                    Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
                    ImageButton cancel_dialog2 = (ImageButton) dialogView.findViewById(R.id.btnCancel);
                    Button submit_dailog = (Button) dialogView.findViewById(R.id.button_submit_dialog);
                    cancel_dialog2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    submit_dailog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The payment message is pipe-separated in this order: the number
                            // (account + phone), accno, NA, svc_type, contactno, emailid, amt_due,
                            // bill_no, then fixed trailing fields. For example, with accno "A1" it
                            // begins "msg=0123456789|A1|NA|CDR|". The webview activity receives it
                            // as url_string.
                            String paymenturl = "msg=" + account + phone + "|" + accno + "|NA|" + svc_type + "|" + contactno + "|"
                                    + emailid + "|" + amt_due + "|" + bill_no + "|APPAND|NA|1.05|NA|NA";
                            Intent i1 = new Intent(getActivity(), webview.class);
                            i1.putExtra("url_string", paymenturl);

                            startActivity(i1);
                            System.out.println("paymenturl456" + paymenturl);
                        }
                    });
                }else
                if (billstatus.equals("P"))
                {
                    ToastMsg.showToast("Dear Customer, Bill has already been Paid.",
                            getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                }else   if (billstatus.equals("W"))
                {
                    ToastMsg.showToast("Dear Customer, Bill has already been Paid.",
                            getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                }
                }catch (Exception e){
                }
            }
        });

        // Payment issue: an informational dialog with no action. Outside touches are disabled, so
        // only its cancel button closes it.
        paymentIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                View dialogView = inflater1.inflate(R.layout.alertdialog_paymentissue, null);
                final Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(false);
                cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // Service issue: opens the sweet alert that offers to track or book a complaint for
        // account + phone.
        serviceIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sweetAlertFailIssue();
            }
        });
        serviceIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sweetAlertFailIssue();
            }
        });
        // Opens BroadBandFragmentcmplnt with "key" set to the hyphenated number and adds the
        // transaction to the back stack, so Back returns here. It then closes the menu.
        textViewVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle1 = new Bundle();
                bundle1.putString("key", account+"-"+phone);
                Fragment f = new BroadBandFragmentcmplnt();
                f.setArguments(bundle1);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                fragmentTransaction.replace(R.id.content_frame, f);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                alertDialog.dismiss();
            }
        });
        // Plan change opens the same fragment but passes "key1" with the number unhyphenated, for
        // example "0123456789". The argument key is what sets this option apart from the one
        // above.
        plancahnge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle1 = new Bundle();
                bundle1.putString("key1", account+phone);
                Fragment f = new BroadBandFragmentcmplnt();
                f.setArguments(bundle1);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                fragmentTransaction.replace(R.id.content_frame, f);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Date-range dialog for broadband usage of the given number. Each date field opens a
     * DatePickerDialog seeded from its own calendar and limited to dates from two months ago
     * onward, and picked dates are written as dd/MM/yyyy. Submit reads both fields and calls
     * unbilledDataUsageTaskbb.
     */
    public void alertDialog_bbUserIdbb(final String phoneteevra) {
        System.out.println("dsgsgs123"+phoneteevra);
        // myCalendar holds the to-date and myCalendar1 the from-date, so reopening a picker starts
        // at the date last chosen for that field.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_bbuserid1, null);
        final EditText fromdate1 = (EditText) dialogView.findViewById(R.id.fromdate1);
        final EditText todate1 = (EditText) dialogView.findViewById(R.id.todate1);
        final DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports monthOfYear zero-based, the same as Calendar.MONTH, so it is
                // stored without adjustment.
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                fromdate1.setText(sdf.format(myCalendar1.getTime()));
            }

        };

        final DatePickerDialog.OnDateSetListener dateDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                todate1.setText(sdf.format(myCalendar.getTime()));
                System.out.println("sdfsdfsfds"+sdf.format(myCalendar.getTime()));
            }

        };
        fromdate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            date,
                            myCalendar1
                                    .get(Calendar.YEAR),
                            myCalendar1
                                    .get(Calendar.MONTH),
                            myCalendar1
                                    .get(Calendar.DAY_OF_MONTH));
                    // The earliest selectable date is now minus two months. Calendar.add clamps
                    // the day, so starting from the 31st it lands on the last day of a shorter
                    // month.
                    Calendar minCalendar1 = Calendar.getInstance();
                    minCalendar1.add(Calendar.MONTH, -2);
                    dp.getDatePicker().setMinDate(minCalendar1.getTimeInMillis());
                    dp.show();
                }catch(Exception e){
                }
            }
        });

        todate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            dateDialog,
                            myCalendar
                                    .get(Calendar.YEAR),
                            myCalendar
                                    .get(Calendar.MONTH),
                            myCalendar
                                    .get(Calendar.DAY_OF_MONTH));
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.add(Calendar.MONTH, -2);
                    dp.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                    dp.show();
                }catch(Exception e){

                }
            }
        });
        // The Roboto font is applied to the from-date field only.
        Typeface typeFace = CommonUtility.setNewFont(getActivity()
                .getApplicationContext(), "fonts/Roboto-Regular.ttf");
        fromdate1.setTypeface(typeFace);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button submit_dailog = (Button) dialogView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Submit: an empty from-date shows a toast and returns inside the try, which skips the
        // final dismiss and leaves the dialog open for correction. Otherwise the usage lookup
        // starts. Any exception is swallowed and the dialog is then dismissed.
        submit_dailog.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                try {
                    System.out.println("fromdate1344"+fromdate1);
                    fromDate = fromdate1.getText().toString();
                    toDate = todate1.getText().toString();
                    System.out.println("ETRYYRR"+fromDate);
                    System.out.println("sfsdfsdfwqe"+phone);
                    svc_type = "CDR";

                    if (fromDate == null || fromDate.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // svc_type was set to "CDR" just above, so this branch is taken on every
                        // submit that passes the empty check.
                        if (svc_type.equalsIgnoreCase("CDR")) {
                            unbilledDataUsageTaskbb(phoneteevra, fromDate, toDate);
                            System.out.println("SSSSG"+fromDate);
                        }

                        task.execute();
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        showContentOrLoadingIndicator(false);
                    }

                }
                catch (Exception e){
                    getActivity();
                }
                alertDialog.dismiss();
            }
        });
        // Asks the window to show the soft keyboard while the date dialog is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }
    /**
     * Broadband usage lookup through RestProcessor.bbUsage. Offline, it dismisses any progress
     * dialog and shows the no-internet dialog. Online, it shows a fresh dlgLoad_rc; on success, a
     * usage dialog appears when ba, bbUserId, planName and totalUsedVolume are all present, and a
     * not-found toast appears otherwise. A failed call gives a try-again toast.
     */
    private void unbilledDataUsageTaskbb(String phoneteevra, String fromDate, String toDate) {
        System.out.println("phoneteevra344"+phoneteevra);
        System.out.println("fromDate3434"+fromDate);
        System.out.println("toDate"+toDate);
        Boolean isInternetPresent = new ConnectionDetector(getContext())
                .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        // dlgLoad is replaced with a new, cancellable dialog that this method does not show.
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        System.out.println("phoneteevraty"+phoneteevra);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            // showDialog_rc creates a new dialog, so isShowing is false and the message and show
            // below run on every call.
            showDialog_rc();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting  Info...!");
                dlgLoad_rc.show();
            }
            System.out.println("asfff");
            restProcessor.bbUsage(phoneteevra,fromDate,toDate,new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    System.out.println("dffff");
                    if (success) {
                        System.out.println("dffdsfdss");
                        try {
                            ArrayList<ListItems> plansList = new ArrayList<>();
                            plansList.clear();
                            ListItems listItems = new ListItems();
                            // Cleared before parsing so that values from an earlier lookup cannot
                            // appear. JSONObject.getString throws for a missing key, and each
                            // catch leaves just that field null.
                            bausage = null;
                            bbuseridusage = null;
                            planNameusage = null;
                            totalUsedVolume = null;

                            try {
                                bausage = response.getString("ba");
                                System.out.println("bausage" + bausage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                bbuseridusage = response.getString("bbUserId");
                                System.out.println("bbuseridusage5" + bbuseridusage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                planNameusage = response.getString("planName");
                                System.out.println("planNameusage" + planNameusage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                totalUsedVolume = response.getString("totalUsedVolume");
                                System.out.println("totalUsedVolume" + totalUsedVolume);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The non-short-circuit & evaluates all four checks; with plain null
                            // tests the result is the same as with &&.
                            if ((bausage != null) &
                                    (bbuseridusage != null)&
                                    (planNameusage != null)&
                                    (totalUsedVolume != null)){
                                System.out.println("DSYUPOI[OP[O[");
                                System.out.println("alerttestingresonse");
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View dialogView = inflater.inflate(R.layout.alertdialog_llusage, null);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                        getActivity());
                                dialogBuilder.setView(dialogView);
                                final AlertDialog alertDialog = dialogBuilder.create();
                                TextView textView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);
                                TextView action_copy = (TextView) dialogView
                                        .findViewById(R.id.textViewVoice2);

                                Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
                                Button toupblan = (Button) dialogView.findViewById(R.id.button_cancel_dialog12);
                                Button plandesc = (Button) dialogView.findViewById(R.id.button_cancel_dialog1);
                                final TextView textViewVoice = (TextView) dialogView.findViewById(R.id.textViewVoice);
                                TextView textViewCallDuration = (TextView) dialogView
                                        .findViewById(R.id.textViewCallDuration);
                                TextView textViewData = (TextView) dialogView
                                        .findViewById(R.id.textViewData);
                                TextView textViewTotalv1 = (TextView) dialogView
                                        .findViewById(R.id.textViewTotalv1);
                                TextView textViewTotalv = (TextView) dialogView
                                        .findViewById(R.id.textViewTotalv);
                                TextView textViewDataDownload = (TextView) dialogView
                                        .findViewById(R.id.textViewDataDownload);
                                TextView textViewTotal = (TextView) dialogView
                                        .findViewById(R.id.textViewTotal);
                                TextView createddate = (TextView) dialogView
                                        .findViewById(R.id.createddate);
                                TextView status = (TextView) dialogView.findViewById(R.id.status);
                                TextView textViewAsOnDat = (TextView) dialogView
                                        .findViewById(R.id.textViewAsOnDate);
                                ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.btnCancel);
                                imageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                                // The landline usage layout is reused, so the rows broadband does
                                // not need are hidden and the headings are renamed.
                                textViewTotalv1.setVisibility(View.GONE);
                                status.setVisibility(View.GONE);
                                action_copy.setText("BB UserId");
                                textViewData.setText("BB Plan Name");
                                textViewTotalv.setText("Total Usage(Mb)");
                                textView.setText(phoneteevra);
                                textViewCallDuration.setText(bausage);
                                createddate.setText(bbuseridusage);
                                textViewDataDownload.setText(planNameusage);
                                textViewAsOnDat.setText(totalUsedVolume);

                                alertDialog.show();
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }

                        } else {
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }
                                // The same toast is queued twice, which keeps the message on
                                // screen for about two short toast durations.
                                for (int i = 0; i < 2; i++) {
                                    Toast.makeText(getActivity(),
                                            "No Usage Details Found on this Number ", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                System.out.println("asdada");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try{
                            ToastMsg.showToast("Something went wrong. Please try again.",
                                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                        }catch (Exception e){}
                    }
                }
            });
        } else {
            // dlgLoad_rc is checked for null because, when offline, this call has not created a
            // progress dialog and none may exist yet.
            if (dlgLoad_rc != null && dlgLoad_rc.isShowing()) {
                dlgLoad_rc.dismiss();
            }
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Starts the landline usage flow for the current phone.
     */
    private void getUsageHandler() {

        alertDialog_bbUserId(phone);
    }
    /**
     * Landline variant of the date-range dialog. It uses alertdialog_bbuserid and month-first
     * MM/dd/yyyy dates, with the same two-month minimum. On submit it passes the phoneteevra
     * field, not the phone parameter, to unbilledDataUsageTask.
     */
    public void alertDialog_bbUserId(final String phone) {
        System.out.println("dsgsgs123"+phone);
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_bbuserid, null);
        final EditText fromdate1 = (EditText) dialogView.findViewById(R.id.fromdate1);
        final EditText todate1 = (EditText) dialogView.findViewById(R.id.todate1);
        final DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Month-first format, the reverse of the dd/MM/yyyy used by the broadband dialog.
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                fromdate1.setText(sdf.format(myCalendar1.getTime()));
            }

        };

        final DatePickerDialog.OnDateSetListener dateDialog = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                todate1.setText(sdf.format(myCalendar.getTime()));
                System.out.println("sdfsdfsfds"+sdf.format(myCalendar.getTime()));
            }

        };
        fromdate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            date,
                            myCalendar1
                                    .get(Calendar.YEAR),
                            myCalendar1
                                    .get(Calendar.MONTH),
                            myCalendar1
                                    .get(Calendar.DAY_OF_MONTH));
                    Calendar minCalendar1 = Calendar.getInstance();
                    minCalendar1.add(Calendar.MONTH, -2);
                    dp.getDatePicker().setMinDate(minCalendar1.getTimeInMillis());
                    dp.show();
                }catch(Exception e){

                }
            }
        });

        todate1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            dateDialog,
                            myCalendar
                                    .get(Calendar.YEAR),
                            myCalendar
                                    .get(Calendar.MONTH),
                            myCalendar
                                    .get(Calendar.DAY_OF_MONTH));
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.add(Calendar.MONTH, -2);
                    dp.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                    dp.show();
                }catch(Exception e){

                }
            }
        });
        Typeface typeFace = CommonUtility.setNewFont(getActivity()
                .getApplicationContext(), "fonts/Roboto-Regular.ttf");
        fromdate1.setTypeface(typeFace);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button submit_dailog = (Button) dialogView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        submit_dailog.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                try {
                    fromDate = fromdate1.getText().toString();
                    toDate = todate1.getText().toString();
                    System.out.println("dsgsgs"+fromDate);
                    System.out.println("sfsdfsdfwqe"+phone);
                    svc_type = "CDR";

                    if (fromDate == null || fromDate.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (svc_type.equalsIgnoreCase("CDR")) {
                            unbilledDataUsageTask(phoneteevra, fromDate, toDate);
                            System.out.println("SSSSG"+fromDate);
                        }

                        task.execute();
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        showContentOrLoadingIndicator(false);
                    }

                }
                catch (Exception e){
                    getActivity();
                }
                alertDialog.dismiss();
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * Landline usage lookup through RestProcessor.llUsage. It reads ba, callType, grossDuration,
     * grossUnits and userId; the first four must all be present for the usage dialog to appear,
     * and userId is shown when available. Offline, it shows only the no-internet dialog.
     */
    private void unbilledDataUsageTask(String phone, String fromDate, String toDate) {
        System.out.println("bbusageertt"+phone);
        System.out.println("fromDate4tt"+fromDate);
        System.out.println("toDatetyy"+toDate);
        Boolean isInternetPresent = new ConnectionDetector(getContext())
                .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        System.out.println("dfgdfgdd");
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            showDialog_rc();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting  Info...!");
                dlgLoad_rc.show();
            }
            System.out.println("asfff");
            restProcessor.llUsage(phone,fromDate,toDate,new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    System.out.println("dffff");
                    if (success) {
                        System.out.println("CDGSDGDS");
                        try {
                            ArrayList<ListItems> plansList = new ArrayList<>();
                            plansList.clear();
                            ListItems listItems = new ListItems();
                            ballusage = null;
                            callType = null;
                            grossDuration = null;
                            grossUnits = null;
                            userId = null;

                            try {
                                ballusage = response.getString("ba");
                                System.out.println("bausage" + ballusage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                callType = response.getString("callType");
                                System.out.println("bausage" + callType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                grossDuration = response.getString("grossDuration");
                                System.out.println("bbuseridusage" + grossDuration);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                grossUnits = response.getString("grossUnits");
                                System.out.println("bbuseridusage" + grossUnits);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                userId = response.getString("userId");
                                System.out.println("totalUsedVolume" + userId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if ((ballusage != null) &
                                    (callType != null)&
                                    (grossDuration != null)&
                                    (grossUnits != null)){
                                System.out.println("alerttestingresonse");
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View dialogView = inflater.inflate(R.layout.alertdialog_llusage, null);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                        getActivity());
                                dialogBuilder.setView(dialogView);
                                final AlertDialog alertDialog = dialogBuilder.create();
                                TextView textView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);

                                Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
                                Button toupblan = (Button) dialogView.findViewById(R.id.button_cancel_dialog12);
                                Button plandesc = (Button) dialogView.findViewById(R.id.button_cancel_dialog1);
                                final TextView textViewVoice = (TextView) dialogView.findViewById(R.id.textViewVoice);
                                TextView textViewCallDuration = (TextView) dialogView
                                        .findViewById(R.id.textViewCallDuration);
                                TextView textViewData = (TextView) dialogView
                                        .findViewById(R.id.textViewData);
                                TextView textViewDataDownload = (TextView) dialogView
                                        .findViewById(R.id.textViewDataDownload);
                                TextView textViewTotal = (TextView) dialogView
                                        .findViewById(R.id.textViewTotal);
                                TextView createddate = (TextView) dialogView
                                        .findViewById(R.id.createddate);
                                TextView status = (TextView) dialogView.findViewById(R.id.status);
                                TextView textViewAsOnDat = (TextView) dialogView
                                        .findViewById(R.id.textViewAsOnDate);
                                ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.btnCancel);
                                imageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });

                                // Fields map onto the shared layout as follows: ba to call
                                // duration, grossDuration to data download, grossUnits to as-on
                                // date, callType to created date and userId to status.
                                textView.setText(phone);
                                textViewCallDuration.setText(ballusage);
                                textViewDataDownload.setText(grossDuration);
                                textViewAsOnDat.setText(grossUnits);
                                createddate.setText(callType);
                                status.setText(userId);
                                alertDialog.show();
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }

                            } else {
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }
                                for (int i = 0; i < 2; i++) {
                                    Toast.makeText(getActivity(),
                                            "No Usage Details Found on this Number ", Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try{
                            ToastMsg.showToast("Something went wrong. Please try again.",
                                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                        }catch (Exception e){}
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
    }

    /**
     * Runs the line test for account + "-" + phone by posting phone_no as a form field to the
     * line-test endpoint through Urls.route. An empty reply, or one containing a known error
     * phrase, leads to the book-complaint alert. A JSON reply is sorted by SUCCESS and REMARK into
     * the healthy, faulty or failed alert.
     */
    private void complaintBookingHandlerNewc(View v) {
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        dlgLoad.setMessage("Please wait...");
        dlgLoad.show();
        // Rebuilt here so that the request and the alerts below use the current row's number.
        phoneteevra = account + "-" + phone;
        Boolean isInternetPresent = new ConnectionDetector(getContext())
                .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            System.out.println("phoneteevrar56" + phoneteevra);
            RequestQueue queue = getRequestQueue();
            String url = "https://linetest.telecom.example/linetest/app.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.route(url),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            System.out.println("wswrwerwer" + response);
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            // This check has no return, so the if-else chain below also runs on an
                            // empty reply.
                            if (response.equals("")) {
                                sweetAlertFail(status);
                            }
                            if (response.contains("No response from")) {
                                Toast.makeText(getActivity(), "OLT Is Not SNMP Enabled", Toast.LENGTH_LONG).show();
                                sweetAlertFail(status);
                            } else if (response.contains("Undefined variable")) {
                                Toast.makeText(getActivity(), "No Active BroadBand Account Exist For Telephone No", Toast.LENGTH_LONG).show();
                                sweetAlertFail(status);
                            } else {
                                String supportStatus = null;
                                String serviceType = null;
                                String remarks = null;
                                try {
                                    // getString throws JSONException when SUCCESS, SERVICE or
                                    // REMARK is missing. The catch only prints it, so no alert
                                    // appears in that case.
                                    JSONObject jsonObject = new JSONObject(response);
                                    supportStatus = jsonObject.getString("SUCCESS");
                                    System.out.println("fht76867" + supportStatus);
                                    if (supportStatus.equals("true")) {
                                        serviceType = jsonObject.getString("SERVICE");
                                        remarks = jsonObject.getString("REMARK");
                                        // Either phrase counts as a healthy line and goes to
                                        // sweetALert, which picks the wording; any other remark
                                        // counts as a fault.
                                        if (remarks.contains("Line Condition Is Excellent") || remarks.contains("OPTICAL POWER LEVEL")) {
                                            sweetALert(supportStatus, serviceType, remarks);
                                        } else {
                                            //BroadBand FAIL
                                            sweetAlertFaildslam(supportStatus);
                                        }
                                    }
                                    if (supportStatus.equals("false")) {
                                        System.out.println("fht76867");
                                        sweetAlertFail(supportStatus);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                // Volley sends this map as a form-encoded POST body.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("phone_no", phoneteevra);
                    return params;
                }
            };
            // The first attempt may wait up to 100 s. Volley then raises the timeout by timeout ×
            // 1.0, so the single retry may wait up to 200 s before the error listener runs.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    100000,
                    1,
                    1.0f));

            queue.add(postRequest);
        } else {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            noInternet.NoInternetDialog();
        }

    }
    /**
     * Creates the static queue on first use from the application context, so it does not hold a
     * reference to the activity. Later calls return the same queue.
     */
    private RequestQueue getRequestQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return sharedQueue;
    }
    /**
     * Creates, but does not show, a new progress dialog in dlgLoad_rc. Back presses and outside
     * touches cannot cancel it, but its Cancel button dismisses it. Callers set their own message
     * and show it.
     */
    public void showDialog_rc() {
        dlgLoad_rc = new ProgressDialog(getActivity());
        dlgLoad_rc.setMessage("Please Wait  ....");
        dlgLoad_rc.setCancelable(false);
        dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dlgLoad_rc.isShowing()) {
                    dlgLoad_rc.dismiss();
                }
            }
        });
        dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dlgLoad_rc.isShowing()) {
                            dlgLoad_rc.dismiss();
                        }

                    }
                });
    }
    /**
     * Fetches applicable broadband plans through RestProcessor.LltoBb with a JSON body holding a
     * phoneno key. The first element of the reply carries a flag: "F" hides the plan group and
     * toasts the message, while "T" parses planinfo and its plan array, stores rmn in RMN and
     * contactno, and opens a plan dialog for each entry. A false status gives a try-again toast.
     */
    private void prepareList_BBPlans(String account,String phone) {
        try {
            ReqJson = new JSONObject();
            ReqJson.put("phoneno","0000-0000000");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Boolean isInternetPresent = new ConnectionDetector(getContext())
                .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            showDialog_rc();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                dlgLoad_rc.show();
            }
            restProcessor.LltoBb(ReqJson, new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray response) {
                    // A true status dismisses the progress dialog before parsing; the checks after
                    // the branches dismiss it again only if it is still showing.
                    if(status){
                        if (dlgLoad_rc.isShowing()) {
                            dlgLoad_rc.dismiss();
                        }
                        try {
                            // The first array element arrives as an object serialised to JSON
                            // text, so it is parsed again before its fields are read.
                            JSONObject responseObject = new JSONObject(response.get(0).toString());
                            String status_flag1 = responseObject.getString("flag");
                            System.out.println("status_flag1" + status_flag1);
                            if(status_flag1.contentEquals("F")){
                                rl_pkg_group.setVisibility(View.GONE);
                                ToastMsg.showToast(responseObject.getString("message"),
                                        getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                            else if(status_flag1.contentEquals("T")){
                                // planinfo and plan are strings that hold JSON, so each level is
                                // parsed again.
                                JSONObject jsonObject = new JSONObject(responseObject.getString("planinfo"));
                                JSONArray payloadArray = new JSONArray(jsonObject.getString("plan"));
                                RMN = responseObject.getString("rmn");
                                contactno = responseObject.getString("rmn");
                                bbPlanDetailsList = new ArrayList<ListItems>();
                                bbPlanDetailsList.clear();
                                for (int i = 0; i < payloadArray.length(); i++) {
                                    JSONObject catObj = (JSONObject) payloadArray.get(i);
                                    System.out.println("dfdfsffd"+payloadArray.length());
                                    ListItems listItems = new ListItems();
                                    listItems.setPlanDesc(catObj.getString("planDesc"));
                                    listItems.setPlanId(catObj.getString("planId"));
                                    listItems.setPlanName(catObj.getString("planName"));
                                    System.out.println("re68768"+catObj.getString("planId"));
                                    bbPlanDetailsList.add(listItems);
                                    System.out.println("bbPlanDetailsList23"+bbPlanDetailsList);
                                    System.out.println(listItems.getPlanDesc() + "--" + listItems.getPlanName() + "---" + listItems.getPlanId());
                                    // A dialog is created inside the loop, one per plan: three
                                    // plans stack three dialogs, with the last one on top.
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    View dialogView = inflater.inflate(R.layout.alertdialog_planlist, null);
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                            getActivity());
                                    dialogBuilder.setView(dialogView);
                                    final AlertDialog alertDialog = dialogBuilder.create();
                                    alertDialog.show();
                                    TextView textView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);
                                    textView.setText("BB Plan Details");
                                    TextView actionCopy = (TextView) dialogView.findViewById(R.id.a1teextView1CallDuration);
                                    actionCopy.setText(listItems.getPlanDesc());
                                    rl_pkg_group = (RelativeLayout) view.findViewById(R.id.rl_pkg_group);
                                    Button action_Copy = (Button) dialogView.findViewById(R.id.button_cancel_dialogvtr);
                                    action_Copy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();

                                        }
                                    });

                                }
                            }if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                        }catch (Exception e){
                            ToastMsg.showToast("This was not expected. Please try again.",
                                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            e.printStackTrace();
                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                        }
                    }else {
                        try {
                            ToastMsg.showToast("Something went wrong. Please try again.",
                                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        }catch (Exception e){}
                    }
                }
            });
        } else {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            noInternet.NoInternetDialog();
        }
    }
    /**
     * Attaches pAdapter1 to pkg_group with a vertical LinearLayoutManager, then makes the plans
     * view visible. setHasFixedSize tells the RecyclerView that its size does not depend on the
     * adapter's content.
     */
    private void setupRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pkg_group.setHasFixedSize(true);
        pkg_group.setLayoutManager(linearLayoutManager);
        System.out.println("adasdadasd");
        pkg_group.setAdapter(pAdapter1);
        ll_plansview.setVisibility(View.VISIBLE);

    }

    /**
     * Offers Status, which calls trackComplaint, or BookNew, which calls bookComplaintSweet, for
     * account + phone.
     */
    private void sweetAlertFailIssue() {
        new SweetAlertDialog(getActivity())
                .setTitleText("Book Your Complaint ")
                .setContentText("Phone No: "+ account + phone)
                .setConfirmText("Status")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        trackComplaint();
                        sDialog.show();
                    }
                })
                .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        bookComplaintSweet();
                        sDialog.show();
                    }
                })

                .show()
        ;
    }

    /**
     * Reads the tapped row: textViewListPhNoComp gives account, textViewListPhNo gives phone, and
     * their hyphenated join becomes phoneteevra, for example "0123-456789". svc_type is set to
     * "CDR" so that the later bill parse keeps phone as read here. The complaint menu then opens.
     */
    private void complaintBookingHandlerNew(View v) {
        TextView landlinet = (TextView) v.findViewById(R.id.textViewListPhNo);
        TextView landline = (TextView) v.findViewById(R.id.textViewListStd);
        TextView acc = (TextView) v.findViewById(R.id.textViewListPhNoComp);


        try {
            String phoneNumber = landlinet.getText().toString().trim();
            svc_type = "CDR";
        } catch (Exception e) {
        }
        account = acc.getText().toString().trim();
        phone = landlinet.getText().toString().trim();
        phoneteevra = account + "-" + phone;
        System.out.println("PHONENUMBER" + phone);
        System.out.println("STDCODE" + account);
        alertDialog_bbUserIdNew1(v);

    }
    /**
     * Chooses the line-test message by the first remark that matches. These checks use longer
     * phrases than the caller's, so a remark holding only the short form falls through to later
     * branches. The suspended-port case offers Pay, which starts a bill download; every other case
     * offers Status and BookNew.
     */
    private void sweetALert(String status, String Service, String remark) {
        System.out.println("remarksaedeqe"+remark);
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (remark.contains("Line Condition Is Excellent For Telephone")) {
            blue = "Dear Customer,Our Line Testing system is showing your Line Condition Is Excellent.";
            SpannableString text = new SpannableString(blue);
            text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, blue.length(), 0);
            s.append(text);
            new SweetAlertDialog(getActivity())
                    .setTitleText("Phone No:" + phoneteevra)
                    .setContentText(blue)
                    .setConfirmText("Status")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            trackComplaint();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            bookComplaintSweet();
                            sDialog.show();
                        }
                    })

                    .show()
            ;
        } else if (remark.contains("OPTICAL POWER LEVEL FOR TELEPHONE NO")) {
            blue = "Dear Customer,Our Line Testing system is showing " + "OPTICAL POWER LEVEL FOR TELEPHONE NO:"+phoneteevra+" IS EXCELLENT";
            SpannableString text = new SpannableString(blue);
            text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, blue.length(), 0);
            s.append(text);
            new SweetAlertDialog(getActivity())
                    .setTitleText("Phone No:" + phoneteevra)
                    .setContentText(blue)
                    .setConfirmText("Status")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            trackComplaint();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            bookComplaintSweet();
                            sDialog.show();
                        }
                    })

                    .show()
            ;
        } else if (remark.contains("Suspended Port DSL Is Down")){
            blue = " BroadBand A/c For Telephone No : " + phoneteevra + "Is Suspended Port DSL Is Down";
            System.out.println("utututu");
            new SweetAlertDialog(getActivity())
                    .setTitleText("Phone No:" + phoneteevra)
                    .setContentText(blue)
                    .setConfirmText("Pay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Pay only refreshes the bill fields through a new BillFetchTask;
                            // nothing else opens here.
                            BSNL_FEED_URI = "https://portal.telecom.example/app/rest/billsummary/svctype/CDR/phoneno/" + account + phone
                                    + "/format/xml";
                            System.out.println("usridnull");
                            System.out.println("URLFRAMED " + BSNL_FEED_URI);
                            task = new BillFetchTask();
                            task.execute();
                            sDialog.show();

                        }
                    })
                    .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })

                    .show()
            ;
        }else {
            // An unrecognised remark is shown verbatim after a fixed prefix.
            blue = "Dear Customer,Our Line Testing system is showing :" + remark;
            new SweetAlertDialog(getActivity())
                    .setTitleText("Phone No:" + phoneteevra)
                    .setContentText(blue)
                    .setConfirmText("Status")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            trackComplaint();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            bookComplaintSweet();
                            sDialog.show();
                        }
                    })

                    .show()
            ;
        }

    }

    /**
     * Title-only variant of the Status / BookNew alert.
     */
    private void sweetAlertFail1() {
        System.out.println("wrew565464");

        new SweetAlertDialog(getActivity())
                .setTitleText("Phone No: "+ phoneteevra)
                .setConfirmText("Status")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        trackComplaint();
                        sDialog.show();
                    }
                })
                .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        bookComplaintSweet();
                        sDialog.show();
                    }
                })

                .show()
        ;
    }

    /**
     * Shown when the line test succeeds but the remark matches neither healthy phrase.
     */
    private void sweetAlertFaildslam(String status) {
        new SweetAlertDialog(getActivity())
                .setTitleText(" Dear Customer,Line Condition is showing as Faulty for " + phoneteevra + ". Book Complaint")
                .setConfirmText("Status")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        trackComplaint();
                        sDialog.show();
                    }
                })
                .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        bookComplaintSweet();
                        sDialog.show();
                    }
                })

                .show()
        ;
    }
    /**
     * Dismisses dlgLoad if it is still showing, then opens the Status / BookNew alert for the
     * current number.
     */
    private void sweetAlertFail(String status) {
        if (dlgLoad.isShowing()){
            dlgLoad.dismiss();
        }
        new SweetAlertDialog(getActivity())
                .setTitleText(" Dear Customer,Book Complaint for " + phoneteevra + ".")
                .setConfirmText("Status")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        trackComplaint();
                        sDialog.show();
                    }
                })
                .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        bookComplaintSweet();
                        sDialog.show();
                    }
                })

                .show()
        ;
    }

    /**
     * This String overload is chosen over the View version by argument type. It shows the number
     * and the given status in alertdialog_inotpcomp, with buttons to track (trackComplaint) or
     * book (bookComplaint) a complaint.
     */
    private void alertDialog_bbUserIdNew1(String status) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_inotpcomp, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView stdCodeView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);
        Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button toupblan = (Button) dialogView.findViewById(R.id.button_cancel_dialog12);
        Button plandesc = (Button) dialogView.findViewById(R.id.button_cancel_dialog1);
        TextView textViewVoice = (TextView) dialogView.findViewById(R.id.textViewVoice);
        TextView textViewCallDuration = (TextView) dialogView.findViewById(R.id.textViewCallDuration);
        stdCodeView.setText(phoneteevra);
        TextView textViewData = (TextView) dialogView.findViewById(R.id.textViewData);
        TextView textViewDataDownload = (TextView) dialogView.findViewById(R.id.textViewDataDownload);
        TextView textViewTotal = (TextView) dialogView.findViewById(R.id.textViewTotal);
        TextView textViewAsOnDat = (TextView) dialogView.findViewById(R.id.textViewAsOnDate);
        textViewAsOnDat.setVisibility(View.GONE);
        // This text replaces the one set a few lines above.
        stdCodeView.setText("Phone Number =" + phoneteevra);
        textViewCallDuration.setText(status);
        alertDialog.show();

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any progress dialog left from an earlier request together with this
                // dialog.
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                alertDialog.dismiss();
            }
        });
        toupblan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackComplaint();
            }
        });

        plandesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookComplaint();
            }
        });

    }
    /**
     * Registers a complaint for the selected number by posting a JSON body with stdCode from
     * account, landlinenumber from phone and fixed type, channel and flag values. bookAlert shows
     * the reply. Errors are only logged, so the cancellable progress dialog stays up until the
     * user backs out.
     */
    private void bookComplaint() {
        System.out.println("std2323"+account);
        System.out.println("dsfsfdsfs"+phone);
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        dlgLoad.setMessage("Please wait ......");
        dlgLoad.show();
        System.out.println("number_validateerthttps://portal.telecom.example/app/rest/registercomplaint");
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("stdCode",account);
            jsonBody.put("landlinenumber",phone);
            jsonBody.put("complaintType","BB Completely Out of Order");
            jsonBody.put("channel","myapp");
            jsonBody.put("ipaddress","NA");
            jsonBody.put("registereduser","NA");
            jsonBody.put("zone","");
            jsonBody.put("bbFlag","Y");
            // The body is serialised once and captured by getBody, so every attempt sends the same
            // bytes.
            final String requestBody = jsonBody.toString();
            System.out.println("requestBodyr1234"+requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/app/rest/registercomplaint"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("fdadfadfg"+response);
                    bookAlert(response);
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
                // Overriding the content type and body replaces Volley's form encoding, so the
                // server receives the JSON text as UTF-8.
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
            // The backoff adds timeout × 1.0 to 0 ms, so the one retry uses the same 0 ms timeout
            // value as the first attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    1, 1.0f));//1 retry
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request as bookComplaint, except that bookAlertSweet shows the reply instead of the
     * custom dialog.
     */
    private void bookComplaintSweet() {
        System.out.println("std2323"+account);
        System.out.println("dsfsfdsfs"+phone);
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        dlgLoad.setMessage("Please wait ...");
        dlgLoad.show();
        System.out.println("number_validateerthttps://portal.telecom.example/app/rest/registercomplaint");
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("stdCode",account);
            jsonBody.put("landlinenumber",phone);
            jsonBody.put("complaintType","BB Completely Out of Order");
            jsonBody.put("channel","myapp");
            jsonBody.put("ipaddress","NA");
            jsonBody.put("registereduser","NA");
            jsonBody.put("zone","");
            jsonBody.put("bbFlag","Y");
            final String requestBody = jsonBody.toString();
            System.out.println("requestBodyr1234"+requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/app/rest/registercomplaint"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("fdadfadfg"+response);
                    bookAlertSweet(response);
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    1, 1.0f));//1 retry
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the latest complaint for account-phone. A reply containing "No complaint details
     * found" gives a toast. Otherwise the JSON fields are stored in status, complaintId,
     * complaintType, createddate and status123 and shown by tarckAlert. A parse failure is only
     * printed, and in every case the progress dialog is then dismissed.
     */
    private void trackComplaint() {
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        dlgLoad.setMessage("Please wait...");
        dlgLoad.show();
        System.out.println("accountphonedd"+account+"-"+phone);
        System.out.println("number_validateerthttps://portal.telecom.example/app/rest/trackcomplaint");
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("phoneNo",account+"-"+phone);
            final String requestBody = jsonBody.toString();
            System.out.println("requestBodyr"+requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/app/rest/trackcomplaint"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("fdadfadfg45667"+response);
                    if (response.contains("No complaint details found")) {
                        Toast.makeText(getActivity(),
                                "No Status Requests are Found On this Number ", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            status = jsonObject.getString("complaintSubtype");
                            complaintId = jsonObject.getString("complaintId");
                            complaintType = jsonObject.getString("complaintType");
                            createddate = jsonObject.getString("createdDate");
                            status123 = jsonObject.getString("status");
                            System.out.println("fdadfadfg45667" + status123);
                            tarckAlert(status, complaintId, complaintType, createddate, status123);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }

                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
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

            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same lookup as trackComplaint, run when the menu opens. It stores the complaint fields
     * without showing them, so the internet-issue dialog can display them later, and it toasts on
     * network errors.
     */
    private void trackComplaintc() {
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        dlgLoad.setMessage("Please wait ...");
        dlgLoad.show();
        System.out.println("accountphonedd"+account+"-"+phone);
        System.out.println("number_validateerthttps://portal.telecom.example/app/rest/trackcomplaint");
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("phoneNo",account+"-"+phone);
            final String requestBody = jsonBody.toString();
            System.out.println("requestBodyr"+requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.route("https://portal.telecom.example/app/rest/trackcomplaint"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("fdadfadfg45667"+response);
                    if (response.contains("No complaint details found")) {
                        Toast.makeText(getActivity(),
                                "No Status Requests Found On this Number ", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                           status = jsonObject.getString("complaintSubtype");
                                        complaintId = jsonObject.getString("complaintId");
                                        complaintType = jsonObject.getString("complaintType");
                                        createddate = jsonObject.getString("createdDate");
                                        status123 = jsonObject.getString("status");
                                        System.out.println("fdadfadfg45667" + status123);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }

                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    Toast.makeText(getActivity(),
                            "No Status Requests Found On this Number ", Toast.LENGTH_SHORT)
                            .show();
                }
            }) {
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


            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs asynchronously, so this closes the progress dialog right after
        // queueing, before the reply arrives. The reply handler's own check then finds it not
        // showing.
        if (dlgLoad.isShowing()) {
            dlgLoad.dismiss();
        }
    }
    /**
     * Fills alertdialog_inotptrack: complaintId goes to call duration, complaintType to data
     * download and the subtype to as-on date, followed by the created date and status. Its cancel
     * button also dismisses dlgLoad.
     */
    private void tarckAlert(String status, String complaintId, String complaintType, String createddate, String status123) {
        System.out.println("ddrr"+status);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_inotptrack, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView stdCodeView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);
        Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button toupblan = (Button) dialogView.findViewById(R.id.button_cancel_dialog12);
        Button plandesc = (Button) dialogView.findViewById(R.id.button_cancel_dialog1);

        TextView textViewVoice = (TextView) dialogView.findViewById(R.id.textViewVoice);
        TextView textViewCallDuration = (TextView) dialogView.findViewById(R.id.textViewCallDuration);
        TextView textViewData = (TextView) dialogView.findViewById(R.id.textViewData);
        TextView textViewDataDownload = (TextView) dialogView.findViewById(R.id.textViewDataDownload);
        TextView textViewTotal = (TextView) dialogView.findViewById(R.id.textViewTotal);
        TextView textViewCreadedDat = (TextView) dialogView.findViewById(R.id.createddate);
        TextView textViewComplntStatus = (TextView) dialogView.findViewById(R.id.status);
        TextView textViewAsOnDat = (TextView) dialogView.findViewById(R.id.textViewAsOnDate);
        stdCodeView.setText("Track Complaint=" + phone);
        textViewCallDuration.setText(complaintId);
        textViewDataDownload.setText(complaintType);
        textViewAsOnDat.setText(status);
        textViewCreadedDat.setText(createddate);
        textViewComplntStatus.setText(status123);

        alertDialog.show();

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sweet-alert version of the track result, with the subtype and id on separate lines. Status
     * only calls show again, and BookNew books a complaint.
     */
    private void tarckAlertSweet(String status, String complaintId, String complaintType, String createddate, String status123) {
        System.out.println("dsadsadasdada"+status);
        String status1 ="Status:"+status;
        String complaintId1 ="ComplaintId: "+complaintId;
        new SweetAlertDialog(getActivity())
                .setTitleText("Phone No:"+phoneteevra)
                .setContentText(status1+"\n"+complaintId1+"\n")
                .setConfirmText("Status")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.show();
                    }
                })
        .setCancelButton("BookNew", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                bookComplaintSweet();
                sDialog.show();
            }
        })

                .show()
        ;
    }


    /**
     * Interprets the booking reply. The pending-complaint text matches anywhere in the reply, but
     * the collections text matches only the whole reply, because contentEquals compares the full
     * content. Pending offers Status and collections offers PayNow. Any other reply starts a bill
     * download and shows either the zone W notice or the reply itself.
     */
    private void bookAlertSweet(String status) {
        System.out.println("accountnumber");
        if (status.contains("F#1#You cannot register another complaint as the previous complaint is already pending.")) {
            booksweet = "Dear Customer An open complaint  request is already present in the system for your number.Check Status.";
            new SweetAlertDialog(getActivity())
                    .setContentText(booksweet)
                    .setConfirmText("Status")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            trackComplaint();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })

                    .show()
            ;
        }else if (status.contentEquals("F#1#Service is under Collections")){
            booksweet = "Dear Customer Your Connection is Suspended due to Non Payment.Please Pay your bill.";
            new SweetAlertDialog(getActivity())
                    .setContentText(booksweet)
                    .setConfirmText("PayNow")

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // PayNow starts a fresh bill download for the current number.
                            BSNL_FEED_URI = "https://portal.telecom.example/app/rest/billsummary/svctype/CDR/phoneno/" + account + phone
                                    + "/format/xml";
                            task = new BillFetchTask();
                            task.execute();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })

                    .show()
            ;
        }
        else {
            // For any other reply, a bill download starts for the current number before the
            // message is chosen.
            BSNL_FEED_URI = "https://portal.telecom.example/app/rest/billsummary/svctype/CDR/phoneno/" + account + phone
                    + "/format/xml";
            task = new BillFetchTask();
            task.execute();
            // zoneCode comes from an earlier bill parse; the task started just above finishes
            // later, so it cannot change this check.
            if (zoneCode != null && zoneCode.contentEquals("W")) {
                booksweet = "Dear Customer,We are pleased to announce the release of our enhanced application, designed to elevate your user experience,https: //wsc.telecom.example/index,Register using RMN";
            } else {
                booksweet = status;
            }
            new SweetAlertDialog(getActivity())
                    .setContentText(booksweet)
                    .setConfirmText("Status")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            trackComplaint();
                            sDialog.show();
                        }
                    })
                    .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })

                    .show()
            ;
        }
    }

    /**
     * Custom-dialog version of the booking reply with the same three cases. In the collections
     * case it hides the track button and shows a pay button that opens BillPayActivity.
     */
    private void bookAlert(String status) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_compresponse, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView stdCodeView = (TextView) dialogView.findViewById(R.id.tv_phoneNo);
        Button cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button cancel_dialogabc = (Button) dialogView.findViewById(R.id.button_cancel_dialogabc);
        Button toupblan = (Button) dialogView.findViewById(R.id.button_cancel_dialog1);
        TextView textViewCallDuration1 = (TextView) dialogView.findViewById(R.id.textViewCallDuration12e);
        TextView textViewCallDuration = (TextView) dialogView.findViewById(R.id.textViewCallDuration);
        TextView textViewData = (TextView) dialogView.findViewById(R.id.textViewData);
        TextView textViewDataDownload = (TextView) dialogView.findViewById(R.id.textViewDataDownload);
        TextView textViewTotal = (TextView) dialogView.findViewById(R.id.textViewTotal);
        TextView textViewAsOnDat = (TextView) dialogView.findViewById(R.id.textViewAsOnDate);
        stdCodeView.setText("Book Complaint=" + phoneteevra);

        System.out.println("dsadsadf"+status);
        if (status.contains("F#1#You cannot register another complaint as the previous complaint is already pending.")){
            textViewCallDuration1.setText("Dear Customer An open complaint  request is already present in the system for your number.Check Status.");
        }else if (status.contentEquals("F#1#Service is under Collections")){
            toupblan.setVisibility(View.GONE);
            cancel_dialogabc.setVisibility(View.VISIBLE);
            textViewCallDuration1.setText("Dear Customer Your Connection is Suspended due to Non Payment.Please Pay your bill.");
        }
        else {
            textViewCallDuration1.setText(status);
        }
        alertDialog.show();

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                alertDialog.dismiss();
            }
        });
        // Track in the booking dialog repeats the complaint lookup, and tarckAlert opens with the
        // result.
        toupblan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackComplaint();
            }
        });
        // Starts BillPayActivity from the clicked view's context.
        cancel_dialogabc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),BillPayActivity.class);
                view.getContext().startActivity(i);
            }
        });

    }


    /**
     * Reloads the LANDLINE1 rows of USER_ACCOUNTS, ordered by PHONE_NO then DUE_DATE, into a new
     * accountList and sets a ListAdapterComp over it. DUE_DATE holds the code part, which each
     * item stores with a leading 0; ACCOUNT_NO is the number; NICKNAME, or NAME when the nickname
     * is empty, is the label. Nothing happens when the fragment is detached from an activity.
     */
    public void displayList() {
        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
              ListView lv = getListView();
            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB",
                    getActivity().MODE_PRIVATE, null);
            Cursor c;
            c = db.rawQuery(
                    "SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='LANDLINE1' ORDER BY PHONE_NO,DUE_DATE", null);
            // An empty table gives rows 0, so the loop is skipped and the adapter receives an
            // empty list.
            int rows = c.getCount();
            c.moveToFirst();
            accountList = new ArrayList<>();
            accountList.clear();
            if (c != null && rows != 0) {
                if (c.moveToFirst()) {
                    do {
                        ListItems item = new ListItems();
                        svcType = c.getString(c.getColumnIndex("SVC_TYPE"));
                        String stdCode1 = c.getString(c.getColumnIndex("DUE_DATE"));
                        String nickName = c.getString(c.getColumnIndex("NICKNAME"));
                        String accountNo = c.getString(c.getColumnIndex("ACCOUNT_NO"));
                        System.out.println("stdCodewer"+svcType);
                        // For example, a DUE_DATE value of "123" becomes the stdCode "0123".
                        item.setStdCode("0"+stdCode1);
                        item.setPhno(accountNo);

                        item.setStdCode("0"+stdCode1);
                        // Cleared before setService, so every item's service is the empty string
                        // and the field holds "" after the loop.
                        svcType="";

                        item.setSvctype_imageid(101);
                        item.setAccno(c.getString(c.getColumnIndex("ACCOUNT_NO")));
                        if (nickName.equals(null) || nickName.equals("")) {
                            item.setName(c.getString(c.getColumnIndex("NAME")));
                        } else {
                            item.setName(c.getString(c.getColumnIndex("NICKNAME")));
                        }
                        item.setService(svcType);
                        accountList.add(item);

                    } while (c.moveToNext());
                }
            }
            // The cursor and database are closed before the adapter is set; the adapter works from
            // accountList, not from the cursor.
            c.close();
            db.close();
            setListAdapter(new ListAdapterComp(getActivity().getApplicationContext(),
                    R.layout.customlistview_comp, accountList));
            showContentOrLoadingIndicator(true);
        }
    }

    /**
     * Opens the fault-booking dialog for a row laid out with textViewListAccNo. The code part is
     * the text before the last hyphen, with a 0 added when missing. The dialog lists the
     * complaint_subtype entries and prefills contactno, and Save only checks connectivity.
     */
    public void complaintBookingHandler(View v) {
        TextView stdCodeView = (TextView) v
                .findViewById(R.id.textViewListPhNo);
        TextView accNoView = (TextView) v
                .findViewById(R.id.textViewListAccNo);
        TextView svcTypeView = (TextView) v
                .findViewById(R.id.textViewListSvcType);

        String phoneNumber = stdCodeView.getText().toString().trim();
        svc_type = "CDR";
        account = accNoView.getText().toString().trim();
        phone = stdCodeView.getText().toString().trim();
        System.out.println("wffddsds"+phone);
        System.out.println("accounttett"+account);


        try {
            // "0123-456789" gives "0123". Text without a hyphen makes lastIndexOf return -1, so
            // substring throws and std becomes "".
            std = phoneNumber.substring(0, phoneNumber.lastIndexOf("-"));
        } catch (Exception e) {
            std = "";
        }

        // "123" becomes "0123", and an empty std becomes "0".
        if (!std.startsWith("0")) {
            std = "0" + std;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_faultbooking, null);
        TextView numberToBookView = (TextView) dialogView.findViewById(R.id.tv_numbertobook);
        EditText contactNumberView = (EditText) dialogView.findViewById(R.id.et_contactnumber);
        Spinner complaintSubTypeSpinnerView = (Spinner) dialogView
                .findViewById(R.id.spinner_complaintsubtype);
        Button cancelButton = (Button) dialogView.findViewById(R.id.button_cancel);
        Button saveButton = (Button) dialogView.findViewById(R.id.button_save);

        ArrayAdapter<CharSequence> complaintSubTypeAdapter = ArrayAdapter
                .createFromResource(getActivity().getApplicationContext(),
                        R.array.complaint_subtype,
                        R.layout.spinner_layout);
        complaintSubTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
        complaintSubTypeSpinnerView.setAdapter(complaintSubTypeAdapter);
        contactNumberView.setText(contactno);
        numberToBookView.setText(phone);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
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
                Boolean isInternetPresent = new ConnectionDetector(getContext())
                        .isConnectingToInternet();
                NoInternet noInternet = new NoInternet(getActivity());
            }
        });
    }
    /**
     * Valid when the number is non-empty and exactly ten digits after trimming; for example "
     * 9876543210 " passes. Otherwise it shows the mobileno_error toast and returns false.
     */
    public boolean onValidateContactDetails(Context applicationContext, String number) {
        boolean valid = true;
        if (number.length() > 0 && validateContactMobile(number.trim())) {
            valid = true;
        } else {
            valid = false;
        }
        if (!valid) {
            ToastMsg.showToast(getActivity().getString(R.string.mobileno_error).toString(),
                    getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }

        return valid;
    }
    /**
     * Cancels an unfinished bill download with interruption. AsyncTask then calls onCancelled
     * instead of onPostExecute, so the parse does not run against destroyed views.
     */
    @Override
    public void onDestroyView() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        super.onDestroyView();

    }

    /**
     * Converts the banner size from dp to pixels and builds layout params from the result.
     */
    private void setBannerLayoutParams() {
        int widthDp = BANNER_WIDTH;
        int heightDp = BANNER_HEIGHT;
        int width = toPixelUnits(widthDp);
        int height = toPixelUnits(heightDp);
        AbsListView.LayoutParams adParams = new AbsListView.LayoutParams(width, height);


    }

    /**
     * Rounds dp × density to the nearest pixel; for example, 50 dp at density 1.5 is 75 px and 320
     * dp at density 2.75 is 880 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }
    /**
     * Requires the host activity to implement OnFragmentInteractionListener; otherwise the
     * ClassCastException is rethrown as a RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
    /**
     * Downloads the bill XML with a GET through Urls.route and a 15 s connect timeout. A 404
     * becomes a synthetic NO SERVICE row and any status other than 200 a TRY AGAIN row, so callers
     * receive parseable XML either way. An IOException is rethrown as a plain Exception carrying
     * its text.
     */
    public String getBill(URL url) throws Exception {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(Urls.route(url.toString())).openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection
                    .setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // getResponseCode blocks until the headers arrive; the later calls return the same
            // cached code.
            final int response = urlConnection.getResponseCode();
            Log.d(TAG, "The response is: " + response);
            String respString = "";
            if (urlConnection.getResponseCode() == 404) {
                respString = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if (urlConnection.getResponseCode() == 200) {

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line terminators, so the lines are joined directly, which does
                // not affect XML parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                respString = stringBuilder.toString();
                bufferedReader.close();
            } else {
                respString = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            urlConnection.disconnect();
            Log.e(TAG, respString);
            return respString;
        } catch (final IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        }
    }

    /**
     * Downloads the bill for BSNL_FEED_URI off the main thread and parses it on the main thread.
     * Any failure, including a malformed address, yields "", which parseBillDetailXML skips.
     */
    private class BillFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {

                String url = BSNL_FEED_URI;

                URL urlObj = new URL(url);
                // The multi-argument URI constructor quotes characters that are illegal in each
                // component before the URL is rebuilt; for example, a space in the path becomes
                // %20.
                URI uri = new URI(urlObj.getProtocol(), urlObj.getUserInfo(),
                        urlObj.getHost(), urlObj.getPort(), urlObj.getPath(),
                        urlObj.getQuery(), urlObj.getRef());
                URL encodedURL = uri.toURL();
                Log.e(TAG, "Bill Url :: " + encodedURL);
                return getBill(encodedURL);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread, which the bill parse needs because it touches dialogs and
         * toasts.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result.equals(null)) {
                resp = "";
            } else {
                resp = result;
            }
            parseBillDetailXML(resp);

        }
    }

    /**
     * Parses the bill XML with ItemXMLHandler and copies the first item into the bill fields.
     * svc_type decides where phone comes from: ESZ or DID use the account number, other types
     * except CDR use the phone number, and CDR keeps the row's number. An empty response is
     * skipped without dismissing dlgLoad, and parse errors are logged.
     */
    private void parseBillDetailXML(String response) {
        System.out.print("dgdsgdgd"+response);
        if (!response.equals("")) {
            try {

                /**
                 * Create a new instance of the SAX parser
                 **/
                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                // external entities are never resolved
                xmlR.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                /** Create the Handler to handle each of the XML tags. **/
                ItemXMLHandler xmlHandler = new ItemXMLHandler();
                xmlR.setContentHandler(xmlHandler);

                Log.w("AndroidParseXMLActivity", "Parse1");

                InputSource inS = new InputSource();
                StringReader strR = new StringReader(response);
                inS.setCharacterStream(strR);
                Log.w("AndroidParseXMLActivity", "Parse2");

                xmlR.parse(inS);
                Log.w("AndroidParseXMLActivity", "Parse3");

                ItemMaster itemMaster = null;
                ArrayList<ItemMaster> itemDetails = xmlHandler.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();
                // Only the first item is used. An empty list dismisses the progress dialog and
                // shows the Data Unavaialable toast.
                if (itemDetails.size() > 0) {
                    itemMaster = itemDetails.get(0);
                    cust_name = itemMaster.getCustomerName();
                    billstatus = itemMaster.getBillStatus();
                    zoneCode = itemMaster.getSeczonecode();
                    System.out.println("zoneCodeneww567"+zoneCode);
                    System.out.println("billstatus456"+billstatus);
                    System.out.println("custnamey78"+cust_name);

                    accno = itemMaster.getAccountNo();
                    if (svc_type.equalsIgnoreCase("ESZ")
                            || svc_type.equalsIgnoreCase("DID")) {
                        phone = itemMaster.getAccountNo();
                    } else if (!svc_type.equals("CDR") && !svc_type.equalsIgnoreCase("DID")) {
                        phone = itemMaster.getPhoneNo();
                    }
                    bill_no = itemMaster.getBillNo();
                    amt_due = itemMaster.getBillAmt();
                    // Both values are reloaded from preferences with empty defaults, so the
                    // payment message uses the stored values.
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");
                    System.out.println("Response Received From API: " + response);

                    System.out.println("cust_namert"+cust_name);

                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    ToastMsg.showToast("Data Unavaialable",
                            getActivity(), getActivity().getLayoutInflater());
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
            }
        }
    }

    /**
     * Required by PackageAdapter1.ServicePackageAdapterListener; selecting a package does nothing
     * here.
     */
    @Override
    public void onPackageSelected(ListItems item) {

    }


    /**
     * Books a technical fault through the SOAP FaultBookingService, showing the spinner before the
     * call and restoring the content after it. doInBackground returns "99" on any exception, which
     * onPostExecute treats as no result and shows nothing. Any other result appears in a Complaint
     * Status dialog.
     */
    private class FaultBookingTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showContentOrLoadingIndicator(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String complaintSaveResponse = "99";
            try {
                FaultBookingService faultBookingService = new FaultBookingService();

                // The service address is built from the ip_adrress_cdr string resource.
                faultBookingService.setUrl("http://"
                        + getActivity().getResources().getString(R.string.ip_adrress_cdr)
                        + "/axis2/services/FaultBookingService?wsdl");

                SoapObject object = new SoapObject();

                // landLineNumber joins std and phone, for example "0123-456789". complaintSubtype
                // and contactno must be set before the task runs.
                object.addProperty("landLineNumber",std+"-"+phone);
                 object.addProperty("complaintSubType", complaintSubtype);
                object.addProperty("complaintType", "Technical");
                object.addProperty("mobileNumber", contactno);

                FaultBookingRequest bookComplaint = new FaultBookingRequest(object);

                FaultBookingResponse response = faultBookingService.raiseComplaint(bookComplaint);

                if (response != null) {
                    complaintSaveResponse = response.faultBookingStatus;

                    // A status other than failure or empty counts as success and has the complaint
                    // id appended; otherwise errorDescription is shown.
                    if (!complaintSaveResponse.equalsIgnoreCase("failure") && !complaintSaveResponse.equalsIgnoreCase("") && !complaintSaveResponse.equals(null)) {
                        // For example, status "Success" with srNumber "123" gives "Successand the
                        // Complaint Id is : 123", because no space comes before "and".
                        complaintSaveResponse = response.faultBookingStatus
                                .toString()
                                + "and " + "the Complaint Id is " +
                                ": " + response.srNumber.toString();
                    } else {
                        complaintSaveResponse = response.errorDescription.toString();
                    }
                } else {
                    complaintSaveResponse = "Please Try Again";
                }

            } catch (Exception e) {
                complaintSaveResponse = "99";
            }
            return complaintSaveResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("99")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(),
                                R.style.AlertDialogCustom));
                alertDialog.setTitle("Complaint Status")
                        .setMessage(result)
                        .setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                });

                final AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
                Button okButton = alertDialog1
                        .getButton(DialogInterface.BUTTON_NEUTRAL);
                // The neutral button is restyled after show because getButton returns null until
                // the dialog has been shown. The replacement click listener dismisses the dialog
                // explicitly.
                okButton.setTextColor(getActivity().getResources().getColor(
                        R.color.black));
                okButton.setTextSize(22);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                    }
                });
            }
            // Restores the list whether or not a dialog was shown.
            showContentOrLoadingIndicator(true);
        }
    }

}
