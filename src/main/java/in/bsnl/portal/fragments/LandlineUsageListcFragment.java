/*
 * Shows landline usage for one phone number and manages the saved landline accounts behind it.
 * When the view is created, plan information comes from the local plan cache; if there is none and
 * the device is online, PlanInformationTask fetches it over SOAP, caches the serialized reply and
 * passes it to the host activity through OnItemSelectedListener. A date-range dialog then opens,
 * and submitting it sends a REST usage query whose fields appear in a result dialog. displayList
 * fills the list from the USER_ACCOUNTS table, and a long press offers deletion of the chosen row.
 * A static progress dialog and two static views, toggled by showContentOrLoadingIndicator, are
 * shared across these steps.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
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
import in.bsnl.portal.ws.LandLineUnbilledUsageResponse;
import in.bsnl.portal.ws.ServicePlanInformationRequest;
import in.bsnl.portal.ws.ServicePlanInformationResponse;
import in.bsnl.portal.ws.ServicePlanInformationUtilityService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The host activity must implement OnItemSelectedListener, which onAttach checks. The class itself
 * listens for add-account button clicks and is the callback target for AccountAddFragment.
 */
public class LandlineUsageListcFragment extends ListFragment implements View.OnClickListener, AccountAddFragment.OnAccountAddedListener {
    private static final String TAG = LandlineUsageListcFragment.class.getSimpleName();

    /**
     * Bound to android.R.id.list in onCreateView, the id a ListFragment looks for, so getListView
     * and setListAdapter act on this same view.
     */
    protected ListView accountsList;
    /**
     * phone is taken from the "key1" fragment argument in onCreateView. std and account join it in
     * the plan request and in the cache entry.
     */
    protected String std, phone, account, mErrorMessageTemplate;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Row index recorded by the long-click listener; onContextItemSelected passes it to
     * DeleteAccount instead of reading the menu info.
     */
    private int selectedItemPosition;

    /**
     * Static so the static showContentOrLoadingIndicator can reach them; each onCreateView
     * overwrites both, so the most recently created view's pair is the one toggled.
     */
    private static View mContentView;
    private static View mLoadingView;
    private View mButtonView;
    /**
     * Shared handle to USER_ACCOUNTS_DB. displayList and DeleteAccount open it, and they or the
     * delete dialog's buttons close it.
     */
    static SQLiteDatabase db;
    /**
     * Rows built by displayList in the same order as the adapter, so a list position indexes
     * straight into it when deleting.
     */
    static ArrayList<ListItems> accountList;
    /**
     * Public static progress dialog. showDialog_rc recreates it, and the usage callback dismisses
     * it in each branch it handles.
     */
    public static ProgressDialog dlgLoad_rc;
    private AsyncTask<Void, Void, String> task;
    /**
     * Background plan request started by getUsageHandler; cancelled in onDestroyView or from the
     * date-entry dialog's Cancel button.
     */
    private AsyncTask<Void, Void, String> planTask;
    private OnItemSelectedListener listener;
    /**
     * fromDate and toDate hold the text of the usage dialog's date fields when it is submitted.
     * alertDialog_dateEntry fills fromDateString and toDateString. svcType5 is the per-row service
     * label in displayList.
     */
    String fromDate, toDate, fromDateString, toDateString, svcType, svcType5;
    PlanDetails planDetails = null;
    /**
     * Plan reply shared between threads: doInBackground writes it, onPostExecute serializes it,
     * and getUsageHandler fills it from the cache.
     */
    SoapObject soapObjectResponsePlan = null;
    SoapObject soapObjectResponseUnbilled = null;
    LandLineUnbilledUsageResponse llUsageResponse = null;
    /**
     * Usage fields from the last REST reply; reset to null before each parse so a key missing from
     * a new reply is not filled with an older value.
     */
    String userId, ballusage, grossDuration, grossUnits, callType;
    HashMap<String, Object> callDetailsHashMap;
    ArrayList<ListItems> callDetailsList;

    ArrayList<HashMap<String, Object>> items;
    /**
     * Plan reply as XML text; the cache stores it in this form and getUsageHandler parses it back
     * into a SoapObject.
     */
    String soapAsString;
    /**
     * Set to "CDR" at the start of getUsageHandler, so each check of it in this class takes the
     * CDR branch.
     */
    public String svc_type;
    View view;
    FragmentTransaction mFragmentTransaction;
    /**
     * With contentLoaded true the content view becomes VISIBLE and the loading spinner GONE; with
     * false the reverse. Both views are static and start null, so onCreateView must have run
     * first.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        View hideView = contentLoaded ? mContentView : mLoadingView;
        View showView = contentLoaded ? mLoadingView : mContentView;
        hideView.setVisibility(View.VISIBLE);
        showView.setVisibility(View.GONE);
    }


    public LandlineUsageListcFragment() {
    }

    /**
     * Banner size in density-independent pixels, turned into pixels by toPixelUnits.
     */
    public int BANNER_WIDTH  = 320;
    public int BANNER_HEIGHT = 50;
    private long PLACEMENT_ID = 1578761139974L;


    private AdView mAdView320_50;
    private AdView mAdView320_150;

    /**
     * One AccountAddFragment instance is kept and reused, so the isVisible check in onClick refers
     * to the copy already shown.
     */
    Fragment accountAddFragment = new AccountAddFragment();

    public LinearLayout adMobViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain android.R.id.list, ll_accountslist, loading_spinner,
        // add_account_button and adMobViewContainer, since each is looked up by id and used
        // without a null check.
        view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);
        accountsList = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);
        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mButtonView = view.findViewById(R.id.add_account_button);
        mButtonView.setOnClickListener(this);
        // Content starts hidden; onActivityCreated keeps the spinner up and onResume swaps to the
        // content.
        mContentView.setVisibility(View.GONE);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");
        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 10, 0, 10);
        DisplayMetrics dimension = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int height = dimension.heightPixels;
        int width = dimension.widthPixels;
        System.out.println("Height5" + height);

        // A missing arguments bundle throws inside the try and is swallowed, leaving phone null
        // for the plan lookup and the usage dialog.
        try {
            Bundle args = getArguments();
            phone = args.getString("key1");
            System.out.println("7HTJYKL" + phone);
        } catch (Exception e) {
        }

        // onAttach has already run, so listener is set by the time a cached plan is delivered. The
        // progress dialog is only built here and is not shown until unbilledDataUsageTask shows
        // it.
        getUsageHandler();
        showDialog_rc();
        return view;
    }

    /**
     * Builds a fresh cancelable progress dialog into the static field without showing it. Back and
     * the Cancel button both just dismiss it; a REST request started in unbilledDataUsageTask
     * keeps running, and its callback still runs.
     */
    public void showDialog_rc() {
        dlgLoad_rc = new ProgressDialog(getActivity());
        dlgLoad_rc.setMessage("Please Wait ....");
        dlgLoad_rc.setCancelable(true);
        dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                dlgLoad_rc.dismiss();
            }
        });
        dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dlgLoad_rc.dismiss();
            }
        });
    }

    /**
     * Swaps to the loading spinner and wires the list for long presses. The position is saved
     * before the context menu opens, so onContextItemSelected knows which row was pressed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        showContentOrLoadingIndicator(false);
        System.out.println("DFGDFH");
        accountsList.setLongClickable(true);
        registerForContextMenu(accountsList);
        accountsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItemPosition = position;
                accountsList.showContextMenu();
                System.out.println("afifhaufahfh");
                return true;
            }
        });
        // This transaction is begun but not committed here; onClick starts its own, since a
        // transaction can be committed only once.
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * Menu items come from context_menu2; only action_delete is acted upon in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        System.out.println("fdsfet566");
        getActivity().getMenuInflater().inflate(R.menu.context_menu2, menu);
    }

    /**
     * The delete item removes the row saved by the long-press listener; any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_delete:
                DeleteAccount(selectedItemPosition);
                System.out.println("dffdff113");
                return true;
            default:
        }
        return super.onContextItemSelected(item);
    }




    /**
     * Asks for confirmation before removing the account at the given position from USER_ACCOUNTS.
     * The database is opened here, before the dialog shows. "No" closes it, while "Yes" reopens it
     * if needed, deletes by ACCOUNT_NO and closes it.
     */
    private void DeleteAccount(final int selectedItemPosition) {

        // Relies on accountList having been filled by displayList with the rows currently shown; a
        // position beyond it throws IndexOutOfBoundsException.
        final String account = accountList.get(selectedItemPosition).getAccno();

        final String svctype = accountList.get(selectedItemPosition).getService();


        System.out.println("dfdfdfd" + svctype);
        System.out.println("dfdfdfdEWRWTW" + account);

        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setMessage("Are you sure you want to delete " + account + " ?");

        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

                String table = "";
                String whereClause = "";
                String[] whereArgs = new String[]{};

                // Only LANDLINE entries set a table and filter; displayList maps each stored
                // LANDLINE1 row to LANDLINE, so rows from that list take this branch.
                if (svctype.equalsIgnoreCase("LANDLINE")) {
                    table = "USER_ACCOUNTS";
                    whereClause = "ACCOUNT_NO = ?";
                    whereArgs = new String[]{account};
                    System.out.println("adasdat123" + whereArgs);
                }

                // The shared handle may have been closed since the dialog opened, for example by
                // displayList reusing the static field, so it is reopened before use.
                if (!db.isOpen()) {
                    db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                }

                db.delete(table, whereClause, whereArgs);
                db.close();
                // Also closes the shared DatabaseHandler instance, as getUsageHandler and
                // PlanInformationTask do after their own use.
                DatabaseHandler.getInstance(getActivity().getApplicationContext()).close();
                Toast.makeText(getActivity().getApplicationContext(), account + " is successfully deleted", Toast.LENGTH_SHORT).show();
            }
        });

        // Closes the handle opened when the dialog was built, since nothing will be deleted.
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                db.close();
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }

    /**
     * Switches from spinner to content and hides the keyboard if a view has focus, since the date
     * dialog sets the window to show it.
     */
    @Override
    public void onResume() {
        showContentOrLoadingIndicator(true);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }

    /**
     * Shows AccountAddFragment in content_frame with a slide animation, unless it is already
     * visible, so repeated taps do not replace it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_account_button:
                Log.d(TAG, "Account Add button clicked");
                if (accountAddFragment.isVisible()) {
                    Log.d(TAG, "Account Add fragment is already visible");
                } else {
                    mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                    mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                    mFragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void OnAccountAdded() {
        Log.i(TAG, "back to landline list fragment");
    }

    /**
     * Rebuilds the list of saved landline accounts from USER_ACCOUNTS_DB and binds it through
     * ListAdapterUsage; does nothing when detached. Every value is copied into ListItems before
     * the cursor and database are closed. An empty table gives an empty list and still reveals the
     * content view.
     */
    public  void displayList() {
        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());

            ListAdapterUsage listAdapter;
            ListView listView = getListView();

            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);


            // Only rows stored with SVC_TYPE LANDLINE1 are listed, sorted by ACCOUNT_NO.
            Cursor cursor = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='LANDLINE1' ORDER BY ACCOUNT_NO", null);

            final int count = cursor.getCount();

            cursor.moveToFirst();

            // A new list replaces the static one, so DeleteAccount positions match this adapter.
            accountList = new ArrayList<ListItems>();
            accountList.clear();

            if (cursor != null && count != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ListItems items = new ListItems();

                        svcType5 = cursor.getString(cursor.getColumnIndex("SVC_TYPE"));

                        // The DUE_DATE column is read as the STD code for the display number.
                        String stdCode = cursor.getString(cursor.getColumnIndex("DUE_DATE"));

                        String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));

                        String phoneno = cursor.getString(cursor.getColumnIndex("ACCOUNT_NO"));
                        items.setSvctype_imageid(101);
                        System.out.println("stdCodeewq" + stdCode);
                        // Display number is "0", the code, a dash and the account number: code
                        // "80" and number "12345678" give "080-12345678".
                        items.setPhno("0" + stdCode + "-" + phoneno);
                        items.setAccno(phoneno);

                        // The stored LANDLINE1 label is shown and matched as LANDLINE, which
                        // DeleteAccount relies on.
                        if (svcType5.equals("LANDLINE1")) {
                            svcType5 = "LANDLINE";
                        }

                        // An empty nickname falls back to the NAME column.
                        if (nickname.equals(null) || nickname.equals("")) {
                            items.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                        } else {
                            items.setName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                        }
                        items.setService(svcType5);
                        accountList.add(items);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
            listAdapter = new ListAdapterUsage(getActivity().getApplicationContext(), R.layout.customlistview_billpayusage, accountList);
            setListAdapter(listAdapter);
            showContentOrLoadingIndicator(true);
        }
    }




    /**
     * Picks where plan details come from, then opens the date dialog. A cached entry for phone and
     * account is parsed back into a SoapObject and handed straight to the listener. Without one,
     * and online, PlanInformationTask runs in the background while the date dialog opens at once
     * without waiting. Offline on either path, a no-internet dialog shows and the content view is
     * revealed.
     */
    public void getUsageHandler()
    {
        // Fixed to "CDR" here, so the svc_type checks below and in the submit handler always pass.
        svc_type = "CDR";
        ConnectionDetector cd = new ConnectionDetector(
                getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet alert = new NoInternet(getActivity());
        DatabaseHandler db = DatabaseHandler.getInstance(
                getActivity().getApplicationContext());
        planDetails = null;
        soapAsString = null;
        // The shared list in UsageActivity is emptied before new plan details arrive.
        UsageActivity.planDetailsListItems.clear();
        // Any lookup error is ignored and leaves soapAsString null, which takes the network path
        // below.
        try {
            planDetails = db.getPlanDetails(phone, account);

            if (planDetails != null)
            {
                soapAsString = planDetails.getPlanInfo();
            }

        } catch (Exception e)
        {
        }
        // Closed right after reading; PlanInformationTask gets the handler again when it stores
        // the reply.
        db.close();


        if (soapAsString == null)
        {
            if (isInternetPresent)
            {

                // Runs on AsyncTask's default executor; its reply is cached and delivered in
                // onPostExecute.
                planTask = new PlanInformationTask();
                planTask.execute();

                if (svc_type.equalsIgnoreCase("CDR")) {
                    alertDialog_bbUserId(phone);
                }

            } else
            {
                // The spinner gives way to the content and BillPayActivity.loaderVisible is
                // cleared.
                alert.NoInternetDialog();
                showContentOrLoadingIndicator(true);
                BillPayActivity.loaderVisible=false;
            }
        } else {
            // Reverses the serialization in PlanInformationTask.onPostExecute: a pull parser reads
            // the cached XML as UTF-8 into a SOAP 1.1 envelope, and the envelope body becomes the
            // plan object.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapObjectResponsePlan = null;
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(soapAsString.getBytes());
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(bis, "UTF-8");
                envelope.parse(xmlPullParser);
                soapObjectResponsePlan = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves soapObjectResponsePlan null, and null is what the listener
            // then receives.
            listener.OnPlanDetailsReceived(soapObjectResponsePlan);


            // A cached plan still needs a connection for the usage query, so the same online check
            // gates the date dialog.
            if (isInternetPresent)
            {
                if (svc_type.equalsIgnoreCase("CDR")) {
                    alertDialog_bbUserId(phone);
                }
            } else
            {

                alert.NoInternetDialog();
                showContentOrLoadingIndicator(true);
                BillPayActivity.loaderVisible=false;
            }
        }
    }
    /**
     * Shows a dialog with from and to date fields, each opening a DatePickerDialog limited to the
     * last two months. Submit reads both fields and, when a from date is present, starts the usage
     * query for the given phone. The dialog closes only when that step raises no exception; the
     * window is also set to show the keyboard.
     */
    public void alertDialog_bbUserId(final String phone)
    {

        System.out.println("dsgsgs123" + phone);

        // Two calendars keep each picker's last choice, myCalendar1 for the from date and
        // myCalendar for the to date, both starting at the current time.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_bbuserid, null);
        final EditText fromdate1 = (EditText) view.findViewById(R.id.fromdate1);
        final EditText todate1 = (EditText) view.findViewById(R.id.todate1);


        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                // DatePicker months and Calendar.MONTH are both zero-based, so the picked values
                // are set directly. MM/dd/yyyy in Locale.US then gives a two-digit month and day
                // and a four-digit year, separated by slashes.
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                fromdate1.setText(sdf.format(myCalendar1.getTime()));
            }

        };



        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                todate1.setText(sdf.format(myCalendar.getTime()));
                System.out.println("sdfsdfsfds" + sdf.format(myCalendar.getTime()));
            }

        };

        fromdate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens at the from calendar's current value, so it reopens on the
                    // last chosen date.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar1
                            .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                            myCalendar1.get(Calendar.DAY_OF_MONTH));


                    // earliest selectable date is two months back
                    Calendar minCalendar1 = Calendar.getInstance();
                    minCalendar1.add(Calendar.MONTH, -2);
                    datePickerDialog.getDatePicker().setMinDate(minCalendar1.getTimeInMillis());

                    datePickerDialog.show();
                } catch (Exception e) {

                }
            }
        });

        todate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date1, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));

                    // Same two-month lower bound as the from picker; only a lower bound is set.
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.add(Calendar.MONTH, -2);
                    datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {

                }
            }
        });





        // Only the from field gets the custom font.
        Typeface font = CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf");
        fromdate1.setTypeface(font);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(view);

        // The buttons come from the custom layout, not the builder, so a click does not close the
        // dialog unless its listener dismisses it.
        final AlertDialog alertDialog1 = alertDialog.create();
        Button btnCancel = (Button) view.findViewById(R.id.button_cancel_dialog);
        Button btnSubmit = (Button) view.findViewById(R.id.button_submit_dialog);

        alertDialog1.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    System.out.println("fromdate1344" + fromdate1);
                    fromDate = fromdate1.getText().toString();
                    toDate = todate1.getText().toString();
                    System.out.println("dsgsgs" + fromDate);

                    System.out.println("sfsdfsdfwqe" + phone);

                    // An empty from date stops submission with a toast and leaves the dialog open;
                    // the to date is passed on as typed, even if empty.
                    if (fromDate == null || fromDate.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The spinner shows while the query runs; the REST callback reveals the
                    // content again.
                    showContentOrLoadingIndicator(false);
                    if (svc_type.equalsIgnoreCase("CDR")) {
                        // The phone number is passed as the broadband id argument of the usage
                        // query.
                        unbilledDataUsageTask(phone,fromDate,toDate);
                        System.out.println("SSSSG"+fromDate);
                    }

                    if (task != null) {
                        task.execute();
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastMsg.showToast("Please Try Again Later", getActivity(), getActivity().getLayoutInflater());
                    return;
                }
                // Reached only when nothing was caught above, since the catch returns first.
                alertDialog1.dismiss();
            }
        });
        // Keeps the soft keyboard visible when the window gets focus; onResume hides it again.
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    //Unbilled Usage Task
    private void unbilledDataUsageTask(final String broadBandId, String fromDate, String toDate)
    {

        // Sends a REST usage query for the number and date range and shows the reply's fields in a
        // dialog; offline, only the no-internet dialog appears and the content view is revealed.
        // The callback has three branches: success with all four required fields, success with any
        // of them missing, and failure. Each branch dismisses the progress dialog when it is
        // showing.
        final String bbid = broadBandId;
        System.out.println("bbusagee");

        final String BbUserID = broadBandId;
        ConnectionDetector cd = new ConnectionDetector(getContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();


        NoInternet alert = new NoInternet(getActivity());
        System.out.println("dfgdfgdd");
        if (isInternetPresent == true) {
            final RestProcessor restProcessor = new RestProcessor();

            // A new dialog replaces the static one, so it is not yet showing here and is shown
            // with the longer message.
            showDialog_rc();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting  Info...!");
                dlgLoad_rc.show();
            }



            System.out.println("asfff");
            // fromDate and toDate reach llUsage as the MM/dd/yyyy text from the fields.
            restProcessor.llUsage(BbUserID, fromDate, toDate, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    System.out.println("dffff");
                    // The content view is revealed first, whatever the outcome.
                    showContentOrLoadingIndicator(true);
                    if (success) {

                        System.out.println("CDGSDGDS");
                        ballusage = null;
                        callType = null;
                        grossDuration = null;
                        grossUnits = null;
                        userId = null;


                        try {


                            ArrayList<ListItems> listItems;
                            ListItems items;


                            listItems = new ArrayList<ListItems>();
                            items = new ListItems();
                            {
                                // Each key is read in its own try, so a missing key leaves only
                                // that field null and the rest are still read.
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


                                // ba, callType, grossDuration and grossUnits must all be present;
                                // userId may be missing, and TextView then shows empty text for
                                // it.
                                boolean flag = (ballusage != null) & (callType != null) & (grossDuration != null) & (grossUnits != null);

                                if (flag)  // to check details fetched from server or not
                                {
                                    System.out.println("alerttestingresonse");


                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_llusage, null);

                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setView(view);

                                    final AlertDialog alert = alertDialog.create();
                                    final TextView phonenoText = (TextView) view.findViewById(R.id.tv_phoneNo);


                                    Button button = (Button) view.findViewById(R.id.button_cancel_dialog);
                                    Button button25 = (Button) view.findViewById(R.id.button_cancel_dialog12);
                                    Button button3 = (Button) view.findViewById(R.id.button_cancel_dialog1);


                                    TextView usage_1 = (TextView) view.findViewById(R.id.textViewVoice);
                                    TextView usage_2 = (TextView) view.findViewById(R.id.textViewCallDuration);
                                    TextView usage_3 = (TextView) view.findViewById(R.id.textViewData);
                                    TextView usage_4 = (TextView) view.findViewById(R.id.textViewDataDownload);
                                    TextView usage_5 = (TextView) view.findViewById(R.id.textViewTotal);
                                    final TextView daely_usage_1 = (TextView) view.findViewById(R.id.createddate);
                                    final TextView daely_usage_2 = (TextView) view.findViewById(R.id.status);
                                    final TextView daely_usage_3 = (TextView) view.findViewById(R.id.textViewAsOnDate);


                                    ImageButton btn_cross_button = (ImageButton) view.findViewById(R.id.btnCancel);


                                    btn_cross_button.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });

                                    // The number the query used is shown at the top of the result
                                    // dialog.
                                    phonenoText.setText(bbid);


                                    // Reply fields map to views: ba to textViewCallDuration,
                                    // grossDuration to textViewDataDownload, grossUnits to
                                    // textViewAsOnDate, callType to createddate and userId to
                                    // status.
                                    usage_2.setText(ballusage);
                                    usage_4.setText(grossDuration);
                                    daely_usage_3.setText(grossUnits);


                                    daely_usage_1.setText(callType);
                                    daely_usage_2.setText(userId);

                                    // The result dialog is shown before the progress dialog is
                                    // dismissed.
                                    alert.show();

                                    if(dlgLoad_rc.isShowing())
                                    {
                                        dlgLoad_rc.dismiss();
                                    }
                                }
                                else
                                {

                                    if(dlgLoad_rc.isShowing())
                                    {
                                        dlgLoad_rc.dismiss();
                                    }

                                    // The same short toast is queued twice, so the message stays
                                    // up for two short durations in a row.
                                    for (int i = 0; i <2 ; i++) {
                                        Toast toast= Toast.makeText(getActivity(),"No Usage Details Found on this Number ",Toast.LENGTH_SHORT);
                                        toast.show();
                                    }

                                }

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        // unsuccessful query
                        try {
                            // Failure is reported through ToastMsg; the surrounding try swallows
                            // any error, such as the one raised when getActivity returns null.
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
            // Offline: the spinner is replaced by the content before the no-internet dialog opens.
            showContentOrLoadingIndicator(true);
            alert.NoInternetDialog();
        }
    }


    /**
     * Shows a dialog built on alertdialog_fromandtodates. Its Submit handler is replaced after
     * show, so it reads both fields into fromDateString and toDateString before closing and
     * switching to the spinner. Cancel stops a running PlanInformationTask.
     */
    public void alertDialog_dateEntry()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_fromandtodates, null);
        final TextView fromDate = (TextView) view.findViewById(R.id.fromDate);
        final TextView toDate = (TextView) view.findViewById(R.id.toDate);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select From and To Dates")
                .setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // cancel(true) may interrupt the background request and makes AsyncTask
                        // call onCancelled instead of onPostExecute, so nothing is cached or
                        // delivered.
                        if (planTask != null && planTask.getStatus() != AsyncTask.Status.FINISHED) {
                            planTask.cancel(true);
                        }
                    }
                });
        final AlertDialog alertDialog = builder.create();

        CommonUtility.changeStyleOfAlertDialogButtons(alertDialog, getActivity());
        alertDialog.show();
        // getButton returns the button only after show, which is why the listener is attached
        // here.
        Button mButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    fromDateString = fromDate.getText().toString();
                    toDateString = toDate.getText().toString();

                    svc_type.equalsIgnoreCase("CDR");
                    alertDialog.dismiss();
                    showContentOrLoadingIndicator(false);
                } catch (Exception e) {
                    mErrorMessageTemplate = "Please Try Again Later";
                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
                }
            }
        });
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }



    /**
     * Callbacks the host activity provides; OnPlanDetailsReceived gets the plan SoapObject, which
     * is null when a cached copy fails to parse.
     */
    public interface OnItemSelectedListener {
        public void OnPlanDetailsReceived(SoapObject result);
        public void OnDisplayUsageDetails(String BbUserId, String callDetailDump, String listLastFetchedTime, String std, String landLine, String accountNo);

    }

    /**
     * Fails fast when the host does not implement OnItemSelectedListener, so later listener calls
     * need no null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any unfinished task before the view goes, so its onPostExecute does not run
        // afterwards.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (planTask != null && planTask.getStatus() != AsyncTask.Status.FINISHED) {
            planTask.cancel(true);
        }
        super.onDestroyView();
    }



    /**
     * Runs the task on the shared thread pool, so it can run alongside other AsyncTasks instead of
     * queuing on the default serial executor.
     */
    void startMyTask(AsyncTask<Void, Void, String> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches plan information over SOAP in the background into soapObjectResponsePlan. Back on
     * the main thread it caches the reply as XML with a timestamp, then passes it to the listener;
     * only a result of "0" counts as success.
     */
    private class PlanInformationTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Any other result, including "99" after an exception or the default text when no
            // response came, leaves the cache and the listener untouched.
            if (result.equals("0")) {
                try {
                    // Wraps the reply in a SOAP 1.1 envelope and writes it to UTF-8 XML in memory;
                    // a write error is only printed, and whatever bytes were written are still
                    // used.
                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    soapEnvelope.setOutputSoapObject(soapObjectResponsePlan);
                    XmlSerializer serializer = Xml.newSerializer();

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        serializer.setOutput(bos, "UTF-8");
                        soapEnvelope.write(serializer);
                        serializer.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    byte[] data = bos.toByteArray();
                    // Decoded as UTF-8, the same encoding getUsageHandler gives the parser when it
                    // reads the cached copy back.
                    soapAsString = new String(data, "UTF-8");
                    DatabaseHandler db = DatabaseHandler.getInstance(getActivity().getApplicationContext());

                    if (!soapAsString.equals(null)) {
                        // The cache entry keeps std, phone, account, the earlier entry's broadband
                        // user id or an empty string, the XML and the current time from
                        // getDateTime.
                        PlanDetails plan = new PlanDetails(std, phone, account, planDetails != null ? planDetails.getBbUserId() : "", soapAsString, getDateTime());
                        db.addPlanDetails(plan);
                    }
                    db.close();

                } catch (Exception ex) {
                    // A storage error is only logged; the listener below still gets the reply.
                    Log.w("Database Exception", ex.toString());
                }

                listener.OnPlanDetailsReceived(soapObjectResponsePlan);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "Please Try Again";
            try {
                ServicePlanInformationUtilityService servicePlanInformationService = new ServicePlanInformationUtilityService();
                servicePlanInformationService.setUrl("https://" + getActivity().getResources().getString(R.string.ip_adrress_cdr) + "/axis2/services/ServicePlanInformationUtilityService?wsdl");
                SoapObject request = new SoapObject();
                request.addProperty("broadbandUserID", "");
                // With std "080" and phone "1234567" this sends "080-1234567".
                request.addProperty("landLineNumber", std + "-" + phone);
                request.addProperty("billingAccountNumber", account);

                ServicePlanInformationRequest planInfRequest = new ServicePlanInformationRequest(request);
                ServicePlanInformationResponse planInfResponse = servicePlanInformationService.getServicePlanInformation(planInfRequest);
                if (planInfResponse != null) {
                    soapObjectResponsePlan = servicePlanInformationService.soapObject;
                    // When property 1 equals the integer 0, the result is its text "0", which
                    // onPostExecute treats as success; otherwise the text of property 3 is
                    // returned.
                    res = planInfResponse.getProperty(1).equals(0) ? planInfResponse.getProperty(1).toString() : planInfResponse.getProperty(3).toString();
                }
            } catch (Exception ex) {
                res = "99";
            }
            return res;
        }

    }

    /**
     * Local date and time as "yyyy-MM-dd HH:mm:ss" in the default locale; the fields are
     * fixed-width with 24-hour time, so text order matches time order.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Converts the 320 by 50 dp banner size to pixels; at density 3.0 that is 960 by 150.
     */
    private void setBannerLayoutParams()
    {
        int widthPix = toPixelUnits(BANNER_WIDTH);
        int heightPix = toPixelUnits(BANNER_HEIGHT);

        AbsListView.LayoutParams params= new AbsListView.LayoutParams(widthPix, heightPix);
    }

    /**
     * Multiplies by the screen density and rounds: 50 dp at density 1.5 gives 75 px, and 320 dp at
     * 2.625 gives 840 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dipUnit * density);
    }
}
