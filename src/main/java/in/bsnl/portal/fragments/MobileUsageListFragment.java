/*
 * Shows the user's saved GSM, CDMA and WMX accounts from the local USER_ACCOUNTS table and, when a
 * row is tapped, fetches that account's unbilled usage for the host activity. onActivityCreated
 * and onResume rebuild the list through displayList. A tap goes to getUsageHandler, which reads
 * the row, looks up the stored zone code and either fetches at once or first asks for a circle
 * through alertDialogCircleList. FetchHistoryMobile then uses a REST call for GSM and the SOAP
 * chain MobileUsageTask, CallUsage and parseXML for other types, and both paths report through
 * OnItemSelectedListener. The phone, account, svc_type and selectedZoneCode fields carry the
 * request between these steps, so they must be set before a fetch starts.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The class relies on deprecated platform APIs such as ProgressDialog and onAttach(Activity).
 */
@SuppressWarnings("deprecation")
public class MobileUsageListFragment extends ListFragment implements View.OnClickListener, AccountAddFragment.OnAccountAddedListener {
    private final static String TAG = "MobileUsageListFragment";
    ArrayList<ListItems> txnHistoryList = new ArrayList<>();
    /**
     * Filled from the REST response in FetchHistoryMobile just before they are handed to the
     * listener.
     */
    String dataCharges, voiceCharges, dataUsage, voucherTypeUrl9, usageAsOn, totalCharges;
    FragmentTransaction mFragmentTransaction;
    /**
     * Static, and replaced with a new list on every displayList call, so it holds the most recent
     * query result.
     */
    static ArrayList<ListItems> accountList;
    Fragment accountAddFragment = new AccountAddFragment();
    /**
     * Opened and closed within each method that uses it rather than kept open between calls.
     */
    static SQLiteDatabase db;
    public JSONArray vouchersJSONArray, ppAccountsJSONArray;
    /**
     * SOAP body from CallUsage. It is set to null before each call, so after a failed call
     * parseXML can tell that no response arrived.
     */
    Object xmlResponse;
    View view;
    /**
     * Static so the static showContentOrLoadingIndicator can reach it. Both views point into the
     * layout of the instance whose onCreateView ran last.
     */
    private static View mLoadingView;
    private static View mContentView;
    private View mButtonView;

    protected LinearLayout adMobViewContainer;
    protected ProgressDialog dlgLoad;
    /**
     * Request state set by getUsageHandler and the circle dialog, then read by FetchHistoryMobile,
     * CallUsage and parseXML.
     */
    protected String resp, selectedZoneCode, std, phone, account;
    /**
     * Set from the tapped row. FetchHistoryMobile takes a parameter of the same name that hides
     * this field inside it.
     */
    public String svc_type;
    public String typeToDisplay;
    private OnItemSelectedListener listener;
    protected String[] circleZoneCodes;
    ListView mCircleList;
    /**
     * The running SOAP task. It is cancelled by the progress dialog's cancel actions and by
     * onDestroy.
     */
    private AsyncTask<Void, Void, String> task;
    protected ListView accountsList;
    protected SharedPreferences preferences;
    private AdView mAdView320_150;
    private AdView mAdView320_50;
    /**
     * Banner size in dp, which toPixelUnits converts to pixels.
     */
    public int BANNER_WIDTH = 320;
    public int BANNER_HEIGHT = 50;
    private long PLACEMENT_ID = 0L;

    String timeString;
    // Mandatory Constructor
    public MobileUsageListFragment() {
    }

    /**
     * The host activity must implement this, as onAttach enforces. Both fetch paths deliver their
     * results through this single method.
     */
    public interface OnItemSelectedListener {
        public void OnUnbilledMobileUsageReceived(String phone,String account,String voiceUsageUnits,String voiceCharges,String dataUnits, String dataCharges, String totalUsage, String totalCharges);
    }

    /**
     * Swaps visibility between the list and the spinner. It needs onCreateView to have run first,
     * or the static views are null and this throws.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        View showView = contentLoaded ? mContentView : mLoadingView;
        View hideView = contentLoaded ? mLoadingView : mContentView;
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list, because ListFragment looks
        // it up by that id.
        view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);

        accountsList = (ListView) view.findViewById(android.R.id.list);

        setHasOptionsMenu(true);

        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);

        mButtonView = view.findViewById(R.id.add_account_button);

        mButtonView.setOnClickListener(this);

        // The list starts hidden until onActivityCreated fills it and reveals it.
        mContentView.setVisibility(View.GONE);

        // Indexed by the row position in the circle dialog, whose rows come from
        // R.array.vascircles. Entry i here must therefore line up with entry i of that resource.
        circleZoneCodes = new String[] { "KOL", "TRY", "KOL", "KOL", "PUN", "TRY", "PUN", "CHD", "CHD", "KOL", "CHD", "TRY", "KOL", "TRY", "PUN", "PUN", "KOL", "KOL", "KOL", "CHD", "CHD", "TRY", "CHD", "CHD", "CHD", "KOL" };

        // Initializes the Mobile Ads SDK for the host activity. The calls below repeat this with
        // other IDs.
        MobileAds.initialize(getActivity(), "ca-app-pub-3940256099942544/6300978111");
        new AdRequest.Builder().build();

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);

        MobileAds.initialize(getActivity(),
                "ca-app-pub-3940256099942544/2247696110");

        // Full-width, wrap-height parameters aligned to the top of the parent, with 10px margins
        // above and below.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.setMargins(0, 10, 0, 10);

        // Fills displayMetrics with the screen size. Only the height is printed.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        System.out.println("Height5" + heightPixels);

        String validateMsg = getString(R.string.dlg_validate_msg);
        // A single dialog, reused for every REST fetch. Its message is replaced when a fetch
        // starts.
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setMessage(validateMsg);
        dlgLoad.setCancelable(true);
        // Back or an outside touch closes the dialog and cancels a SOAP task that has not
        // finished. cancel(true) interrupts doInBackground, and AsyncTask then skips
        // onPostExecute.
        dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }

                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        });

        // The Cancel button does the same as the cancel listener above.
        dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }

                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Runs before super so the list is filled and shown as soon as the activity exists.
        displayList();
        showContentOrLoadingIndicator(true);

        // A one-time migration guarded by the "stdCodeDeleted" flag. It blanks STD_CODE on all
        // mobile accounts, so each account must get its zone again through the circle dialog.
        preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        String stdCodeDeleted = preferences.getString("stdCodeDeleted", "");

        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

        if (!stdCodeDeleted.equalsIgnoreCase("Y")) {
            try {
                // make all codes as empty ""
                db.execSQL("UPDATE OR REPLACE USER_ACCOUNTS SET STD_CODE='' WHERE SVC_TYPE IN ('GSM','CDMA','WMX');");
                // The flag is written only after the UPDATE succeeds. If the UPDATE throws, the
                // migration is tried again on the next onActivityCreated.
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putString("stdCodeDeleted", "Y");
                prefEditor.commit();
            } catch (Exception ae) {
                Log.w("DeleteStdCode", ae);
            }
        }

        db.close();

        // Begun here and committed by onClick when the Add button is pressed.
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so later listener calls need no null or type checks.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MoobileUsageListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;

    }

    @Override
    public void onResume() {
        // Rebuilds the list each time the fragment comes back, so accounts added in
        // AccountAddFragment appear on return.
        showContentOrLoadingIndicator(true);
        displayList();

        // this is required to hide keyboard in few cases opened in previous
        // page
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when nothing has focus. In that case there is no keyboard
        // to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped row view carries the phone, account and type that the lookup needs.
        getUsageHandler(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_account_button:
                Log.d(TAG, "Account Add button clicked");
                // Stops a second replace while the add screen is already on display.
                if (accountAddFragment.isVisible()) {
                    Log.d(TAG, "Account Add fragment is already visible");
                } else {
                    mFragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                    mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                    ((AccountAddFragment) accountAddFragment).typeToDisplay = typeToDisplay;
                    mFragmentTransaction.commit();
                }
                break;
        }
    }

    /**
     * display list of phone numbers
     */
    public void displayList() {

        // Does nothing when the fragment is detached, because both the database and the adapter
        // need the activity.
        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());

            ListItems items = null;
            // getListView is called for its side effect. It throws IllegalStateException if the
            // content view has not been created yet.
            getListView();

            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

            // Groups GSM first, then CDMA, then WMX, and sorts each group by PHONE_NO. Because of
            // the WHERE clause, the ELSE 4 branch never matches.
            String myqry = "SELECT * from USER_ACCOUNTS WHERE  SVC_TYPE IN ('GSM','CDMA','WMX')  ORDER BY CASE WHEN SVC_TYPE='GSM' THEN 1 WHEN SVC_TYPE='CDMA' THEN 2 WHEN SVC_TYPE='WMX' THEN 3 ELSE 4 END, PHONE_NO";

            Cursor cur = db.rawQuery(myqry, null);
            int count = cur.getCount();
            // For example, the rows (CDMA, 100), (GSM, 300) and (GSM, 200) come back in the order
            // GSM 200, GSM 300, CDMA 100.
            cur.moveToFirst();

            String svc_type = "", stdCode = "", phoneNo = "";

            accountList = new ArrayList<ListItems>();
            accountList.clear();
            // An empty result leaves accountList empty, so the adapter shows no rows.
            if (cur != null && count != 0) {
                if (cur.moveToFirst()) {
                    do {
                        items = new ListItems();

                        svc_type = cur.getString(cur.getColumnIndex("SVC_TYPE"));
                        stdCode = cur.getString(cur.getColumnIndex("STD_CODE"));
                        String nickName = cur.getString(cur.getColumnIndex("NICKNAME"));

                        phoneNo = cur.getString(cur.getColumnIndex("PHONE_NO"));

                        // The same image id is set for every row, whatever its service type.
                        items.setSvctype_imageid(201);

                        items.setPhno(phoneNo);
                        items.setAccno(cur.getString(cur.getColumnIndex("ACCOUNT_NO")));
                        // show the nickname if one is set, otherwise the account name
                        if (nickName == null || nickName.equals("")) {
                            items.setName(cur.getString(cur.getColumnIndex("NAME")));
                        } else {
                            items.setName(cur.getString(cur.getColumnIndex("NICKNAME")));
                        }
                        // getUsageHandler later reads phone, account and type back from the row's
                        // text views. What the adapter puts there is therefore what the database
                        // lookup matches on.
                        items.setService(svc_type);

                        accountList.add(items);
                    } while (cur.moveToNext());
                }
            }

            // The cursor and database are closed before the adapter is set, because the ListItems
            // already hold copied strings.
            cur.close();
            db.close();
            setListAdapter(new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_billpay, accountList));
            showContentOrLoadingIndicator(true);
        }
    }

    /**
     * Turns a tapped row into the request fields, then chooses between fetching now and asking for
     * a circle first.
     */
    public void getUsageHandler(View v) {
        if (getActivity() == null) {
            return;
        }

        TextView phNo = (TextView) v.findViewById(R.id.textViewListPhNo);
        TextView accNo = (TextView) v.findViewById(R.id.textViewListAccNo);
        TextView svcType = (TextView) v.findViewById(R.id.textViewListSvcType);

        String std_ph_no = phNo.getText().toString().trim();
        svc_type = svcType.getText().toString().trim();
        account = accNo.getText().toString().trim();

        // The phone is the text after the last '-'. For "044-2345678" this gives phone "2345678"
        // and std "044". With no '-', lastIndexOf returns -1, so phone is the whole string and
        // substring(0, -1) throws. std then falls back to "", and the check below turns it into
        // "0".
        phone = std_ph_no.substring(std_ph_no.lastIndexOf("-") + 1);
        try {
            std = std_ph_no.substring(0, std_ph_no.lastIndexOf("-"));
        } catch (Exception e) {
            std = "";
        }

        if (!std.startsWith("0"))
            std = "0" + std;

        //START -- STD Code Changes
        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        // The lookup is parameterized and matches service type, phone and account together.
        Cursor cur = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE=? AND PHONE_NO =? AND ACCOUNT_NO=? ;", new String[] { svc_type, phone, account });
        int count = cur.getCount();
        cur.moveToFirst();

        // A missing row is treated like a missing zone code, and the user is asked for a circle.
        if (cur != null && count != 0) {
            if (cur.moveToFirst()) {
                selectedZoneCode = cur.getString(cur.getColumnIndex("STD_CODE"));
                // A null or empty code opens the circle dialog. Any other value is used as the
                // zone for the fetch.
                if ((selectedZoneCode == null || selectedZoneCode == "" || selectedZoneCode.equalsIgnoreCase("") || selectedZoneCode.equals(""))) {
                    alertDialogCircleList();
                } else {
                    FetchHistoryMobile(svc_type, phone, account);
                }
            }
        } else {
            alertDialogCircleList();
        }
        cur.close();
        db.close();
        //END -- STD Code Changes
    }

    /**
     * Shows the offline dialog when no connection is reported.
     */
    private void FetchHistoryMobile(String svc_type, String phone, String account) {
        System.out.println("svctrtpe" + svc_type);
        Boolean checkInternet;
        // If the connection check returns null, nothing happens: no dialog and no fetch.
        checkInternet = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (checkInternet != null) {
            if (checkInternet) {
                RestProcessor pro = new RestProcessor();
                // The dialog is shown only when it is not already up, so a repeated tap does not
                // stack dialogs.
                if (!dlgLoad.isShowing()) {
                    dlgLoad.setMessage("Getting Info... Please wait...!");
                    dlgLoad.show();
                }

                //unbilled usage url
                if (svc_type.equals("GSM")) {
                    // The zone comes from the selectedZoneCode field, so getUsageHandler or the
                    // circle dialog must have set it first.
                    voucherTypeUrl9 = "https://portal.operator.example/selfcare/rest/unbilledusage/phoneno/"+phone+"/accountno/"+account+"/svctype/GSM/zonecode/"+selectedZoneCode;
                } else {
                    // The SOAP path shows the list's loading spinner in onPreExecute instead, so
                    // this dialog is closed before it starts.
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    task = new MobileUsageTask();
                    task.execute();
                    // Returns so the REST request below is not sent for non-GSM types.
                    return;
                }

                System.out.println("dsdfdffd55" + voucherTypeUrl9);

                pro.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        if (status) {
                            System.out.println("jsonObject123" + jsonObject);
                            try {
                                // ROWSET and ROW arrive as nested JSON text and are parsed one
                                // level at a time. A ROW that is an array or is missing raises
                                // JSONException and leads to the toast.
                                JSONObject obj = new JSONObject(jsonObject.getString("ROWSET"));
                                System.out.println("obj123" + obj);
                                JSONObject row = new JSONObject(obj.getString("ROW"));
                                System.out.println("dasdr465" + row);
                                new ListItems();

                                timeString = row.getString("VOICE_UNITS_MIN");
                                System.out.println("voiceuntits"+timeString);
                                voiceCharges = row.getString("AS_ON_DATE");
                                dataUsage = row.getString("DATA_UNITS_MB");
                                dataCharges = row.getString("VOICE_AMOUNT");
                                usageAsOn = row.getString("DATA_AMOUNT");

                                totalCharges = row.getString("TOTAL_AMOUNT");
                                System.out.println("daryyrr" + row.getString("VOICE_UNITS_MIN") + row.getString("DATA_UNITS_MB") );
                                // Sends the parsed row to the host activity through the same
                                // callback the SOAP path uses.
                                listener.OnUnbilledMobileUsageReceived(phone, account,timeString, dataCharges, dataUsage , usageAsOn ,voiceCharges , totalCharges );
                            } catch (JSONException e) {
                                Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }

                        // Runs for success, for a parse failure and for a false status, so any
                        // callback closes the dialog.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }

                    }
                });

            } else {
                // When offline, the progress dialog is closed and the NoInternet dialog is shown
                // instead.
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                noInternet.NoInternetDialog();
            }
        }

    }

    //ALERT DIALOG FOR CIRCLE LIST
    public void alertDialogCircleList() {
        // Inflated without a parent, because the AlertDialog supplies the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.circlelist, null);
        mCircleList = view.findViewById(R.id.listViewCircles);

        // Rows come from R.array.vascircles. A row's position selects the matching entry in
        // circleZoneCodes.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.vascircles, android.R.layout.simple_list_item_1);
        mCircleList.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row (position 2) gives circleZoneCodes[2], which
                // is "KOL".
                selectedZoneCode = circleZoneCodes[position];
                System.out.println("asfafff" + selectedZoneCode);
                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                // Saves the chosen code so the next tap on this account skips the dialog. The
                // match is on phone and account only, so every row with that pair gets the code,
                // whatever its service type.
                db.execSQL("UPDATE USER_ACCOUNTS SET STD_CODE =? WHERE PHONE_NO =? AND ACCOUNT_NO = ?;", new Object[] { selectedZoneCode, phone, account });
                db.close();
                Boolean checkInternet;
                checkInternet = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                NoInternet noInternet = new NoInternet(getActivity());
                // When offline, the dialog stays open so the user can pick again once connected.
                if (checkInternet) {
                    FetchHistoryMobile(svc_type, phone, account);
                    // Dismissed only after the fetch has started.
                    alertDialog.dismiss();
                } else {
                    noInternet.NoInternetDialog();
                    showContentOrLoadingIndicator(true);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * SOAP service for Mobile usage
     */
    public String CallUsage() {
        // The SOAP endpoint address comes from a string resource.
        String IP = getActivity().getResources().getString(R.string.ip_adrress_mobile_usage);

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "QueryUsage";
        String SOAP_ACTION = "http://tempuri.org/QueryUsage";
        String URL = IP;
        // Builds a QueryUsage request with four string parameters: phonenumber, accountNo,
        // serviceType and zone.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setName("phonenumber");
        pi1.setValue(phone);
        pi1.setType(String.class);
        request.addProperty(pi1);
        System.out.println("mobileaphno"+phone);
        PropertyInfo pi2 = new PropertyInfo();
        pi2.setName("accountNo");
        pi2.setValue(account);

        System.out.println("mobileaccntno"+account);
        pi2.setType(String.class);
        request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setName("serviceType");

        // Sends only the first letter of the type, so "GSM" becomes "G", "CDMA" becomes "C" and
        // "WMX" becomes "W". svc_type must be non-empty, or substring throws.
        pi3.setValue(svc_type.substring(0, 1));
        pi3.setType(String.class);
        request.addProperty(pi3);
        System.out.println("svc_typemb"+svc_type);
        PropertyInfo pi7 = new PropertyInfo();
        pi7.setName("zone");
        pi7.setValue(selectedZoneCode);
        pi7.setType(String.class);
        request.addProperty(pi7);
        System.out.println("selectedZoneCodembdsgdsgsgsg"+request.toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Makes ksoap2 encode the request in the form that .NET-style services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        xmlResponse = null;
        try {
            // A blocking network call. It runs from doInBackground, off the main thread.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            xmlResponse = envelope.bodyIn;
            System.out.println("responsee"+xmlResponse);
            // The text form is returned only so parseXML can check for emptiness. The parsing
            // itself works on xmlResponse.
            return xmlResponse.toString();
        } catch (Exception e) {
            // Any failure, including a null bodyIn reaching toString, ends with an empty return,
            // which parseXML treats as no data.
            ToastMsg.showToast("Service Unavaialable",
                    getActivity().getApplicationContext(), getLayoutInflater(null));
            return "";
        }
    }

    /**
     * Reads the resp field, which onPostExecute sets just before this call. It picks one of three
     * cases: empty text, a parsed response, or no response object.
     */
    private void parseXML(String respo) {
        String status, totalCharges, usageAsOn, dataUsage, voiceUsage, dataCharges, voiceCharges, voice_time;
        if (resp.equals("")) {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                ToastMsg.showToast("Unable to retrieve data. Please try again later",
                        getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
            showContentOrLoadingIndicator(true);
            displayList();
        } else if (xmlResponse != null) {
            try {
                // Takes the first child property three levels down to reach the record with STATUS
                // and the usage fields. A different shape throws and ends in the catch below.
                SoapObject response = (SoapObject) xmlResponse;
                response = (SoapObject) response.getProperty(0);
                response = (SoapObject) response.getProperty(0);
                response = (SoapObject) response.getProperty(0);

                status = response.getProperty("STATUS").toString();
                System.out.println("respmobile"+status);

                // Values are read and reported only when STATUS is VALID, compared without regard
                // to case.
                if (status.equalsIgnoreCase("VALID")) {
                    totalCharges = response.getProperty("TOTAL_CHARGES").toString();
                    usageAsOn = response.getProperty("USAGE_AS_ON").toString();
                    dataUsage = response.getProperty("DATA_USAGE").toString();
                    dataCharges = response.getProperty("DATA_CHARGES").toString();
                    voiceUsage = response.getProperty("VOICE_USAGE").toString();
                    voiceCharges = response.getProperty("VOICE_CHARGES").toString();
                    // VOICE_USAGE is seconds, converted to hh:mm:ss. For 3725: 3725 / 3600 = 1
                    // hour, 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, which gives "01:02:05".
                    // %02d only sets a minimum width, so 100 hours prints as "100". A non-integer
                    // value throws NumberFormatException and lands in the catch.
                    int voicetime = Integer.parseInt(voiceUsage);
                    int ss = (voicetime % 3600) % 60;
                    int mm = (voicetime % 3600) / 60;
                    int hh = (voicetime / 3600);

                    voice_time = String.format("%02d:%02d:%02d", hh, mm, ss);
                    // ksoap2 prints an empty element as anyType{}, so an empty date is shown as
                    // "--".
                    if (usageAsOn.contains("any")) {
                        usageAsOn = "--";
                    }

                    listener.OnUnbilledMobileUsageReceived(phone, account,voice_time,voiceCharges,dataUsage,dataCharges,usageAsOn,totalCharges);
                } else {
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        ToastMsg.showToast("Please try again ",
                                getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                    // Restores the list that onPreExecute hid, so the user can try again.
                    showContentOrLoadingIndicator(true);
                }

                Log.w("AndroidParseXMLActivity", "Done");

            } catch (Exception e) {
                if (getActivity() != null && getActivity().getApplicationContext() != null) {
                    ToastMsg.showToast(e.toString(),
                            getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                }
                Log.w("AndroidParseXMLActivity", e);
                showContentOrLoadingIndicator(true);
                displayList();
            }
        } else {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                ToastMsg.showToast("No response from the webservice",
                        getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
            showContentOrLoadingIndicator(true);
        }
    }

    /**
     * Only logs. The account list is reloaded by displayList in onResume.
     */
    @Override
    public void OnAccountAdded() {
        Log.i(TAG, "back to mobile usage list fragment");
    }

    /**
     * Background process for getting Mobile Usage
     */
    private class MobileUsageTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the UI thread before the network call and swaps the list for the spinner.
         */
        @Override
        protected void onPreExecute() {
            showContentOrLoadingIndicator(false);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stored in the field first, because parseXML reads resp rather than its parameter.
            resp = result;
            parseXML(resp);
        }

        /**
         * Any exception becomes an empty result, so onPostExecute still runs and parseXML reports
         * the failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                return CallUsage();
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not call onPostExecute, so parseXML never runs against a
        // destroyed fragment.
        if (task != null) {
            task.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Converts the banner size to pixels. At density 2.0, 320 x 50 dp gives 640 x 100 px.
     */
    private void setBannerLayoutParams() {
        int bannerWidth320px = toPixelUnits(BANNER_WIDTH);
        int bannerHeight50px = toPixelUnits(BANNER_HEIGHT);
        AbsListView.LayoutParams adParams = new AbsListView.LayoutParams(bannerWidth320px, bannerHeight50px);
    }

    /**
     * Multiplies dp by the screen density and rounds. At density 1.5, 50 dp becomes 75 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }
}
