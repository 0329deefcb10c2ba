/*
 * Shows a list of billed accounts as cards, each with a ribbon label, number, due date, amount and
 * Pay Now, Manage and Services buttons, and handles every action a card offers. A tap in
 * MyViewHolder reads that row's ListItems and routes on the ribbon label to one of several paths:
 * bill payment in the webview activity, a bill view, nickname edit or account delete through
 * RestProcessor calls and the local USER_ACCOUNTS SQLite table, broadband fragments, or unbilled
 * usage. Unbilled usage uses the stored zone code, or asks the user for a circle and stores it,
 * and then fetches JSON that is shown in MobileUsageDisplayFragment1. A SOAP path
 * (RetriveUnBilledUsage, MobileUsageTask, CallUsage, parseXML) builds the same fragment from a
 * SOAP reply. The click handler fills shared fields (phone, accountNo, svctype, std,
 * selected_item) that the helpers read afterwards, so it must run before them. Fragment changes
 * cast the context to AppCompatActivity.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.battleent.ribbonviews.RibbonTag;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.AccountAddFragment1;
import in.bsnl.portal.fragments.BroadBandFragment;
import in.bsnl.portal.fragments.HomeFragment;
import in.bsnl.portal.fragments.MobileUsageDisplayFragment1;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for the account cards; each card's MyViewHolder is an inner class, so its click handling
 * reads and writes this instance's fields directly.
 */
public class MoviesAdapter3 extends RecyclerView.Adapter<MoviesAdapter3.MyViewHolder> {
    /**
     * Rows being shown; deleteAccount removes from this same list object and hands it to the
     * replacement adapter it creates.
     */
    private ArrayList<ListItems> moviesList = null;
    Cursor dbCursor = null;
    protected ListView accountsList;
    /**
     * Zone codes indexed by list position in the circle picker; onCreateViewHolder fills it, so it
     * is null until the first holder has been created.
     */
    protected String[] circleZoneCodes;
    /**
     * Loading dialog used by FetchHistoryMobile and parseXML; onCreateViewHolder and
     * RetriveUnBilledUsage each replace it with a new instance, and the newest one is the one
     * shown.
     */
    protected ProgressDialog dlgLoad;
    private TextView tvCircleOne;
    private TextView tvDemo;
    private static View mLoadingView;
    private static View mContentView;
    protected String phone;
    protected String account;
    protected String serviceType;
    protected String zone;
    protected String std;
    private int customlistlayout;
    private static final String TAG = "MobileUsageListFragment";
    protected SharedPreferences preferences;
    /**
     * The running MobileUsageTask, if any, kept so the loading dialog's cancel paths can stop it.
     */
    private AsyncTask<Void, Void, String> task;
    /**
     * Set by the constructor and then overwritten in onCreateViewHolder with the RecyclerView's
     * context; the fragment transactions and casts in this class need it to be an
     * AppCompatActivity.
     */
    private Context context;
    private Inflater inflater;
    private View mButtonView;
    private ViewGroup parent;
    private OnItemSelectedListener mlistener;
    /**
     * Static, so it is shared by every instance: onClick stores the tapped adapter position here
     * and deleteAccount reads it to know which row to remove.
     */
    private static int selected_item;
    protected String accountNo;
    private ArrayList<ListItems> offersList;
    EditText input;
    static ArrayList<ListItems> accountList;
    public static AlertDialog circleAlertDialog = null;
    public static AlertDialog.Builder alert = null;
    protected String resp;
    /**
     * Raw SOAP body from the last CallUsage; parseXML reads it after the task ends, and CallUsage
     * clears it first so a failed call never leaves an older reply in place.
     */
    Object xmlResponse;
    /**
     * Static handle that each use reopens and closes itself, so no open database is kept between
     * calls.
     */
    static SQLiteDatabase db;
    /**
     * Reloaded from the preferences file before each read, so values changed elsewhere are picked
     * up.
     */
    public static SharedPreferences sharedPreferences;
    public int getItemCount;
    /**
     * Zone code read from the STD_CODE column during the view_usage menu action.
     */
    protected String selectedZoneCode;
    /**
     * Usage values parsed in FetchHistoryMobile and copied into the fragment arguments.
     */
    String timeString;
    String voiceCharges;
    String dataUsage;
    String dataCharges;
    String usageAsOn;
    String totalCharges;
    Fragment accountAddFragment = new AccountAddFragment();
    ListView mCircleList;
    FragmentTransaction mFragmentTransaction;
    public int BANNER_WIDTH = 320;
    public int BANNER_HEIGHT = 50;
    public String svc_type;
    public String selectedZoneCode1;
    public String typeToDisplay;
    Button cdrpay;
    /**
     * Raw service code of the tapped row (for example "GSM"), as opposed to the ribbon label;
     * several actions replace it before use.
     */
    String svctype;
    JSONArray circlesJsonArray;
    ArrayList<String> circlesArray = null;
    String Selected_denom;
    String accno;
    String circle;
    String circleCode;
    String additionalInfo;
    String voucherName;
    String topupOrRecharge;
    String denomValue;
    String Selected_denom1;
    String contactno;
    String emailid;
    String version;
    String cdrpaycontactno;
    /**
     * Usage URL built in FetchHistoryMobile; it is a field, so it is assigned only for the GSM
     * type and otherwise keeps its current value.
     */
    String voucherTypeUrl9;
    String amtdue;
    String billno;
    String nickname;
    String phoneno;
    String notifction1;
    String notifction2;
    String notifction3;
    String notifction4;
    String notifction5;

    /**
     * Keeps the list reference itself, so changes the caller makes to the list show up after a
     * notify call.
     */
    public MoviesAdapter3(ArrayList<ListItems> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context = context;
    }



    /**
     * Circle picker: the list shows the entries of the vascircles resource, and a tap takes the
     * zone code at the same index, stores it for the account and fetches usage. It reads the
     * phone, accountNo and svctype fields, which the view_usage action sets before it calls this.
     */
    public void alertDialogCircleList1() {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View alertlayout = layoutinflater.inflate(R.layout.circlelist, null);
        mCircleList = alertlayout.findViewById(R.id.listViewCircles);
        // Entry order in this resource must match circleZoneCodes index for index, because the tap
        // handler looks codes up by position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.vascircles, android.R.layout.simple_list_item_1);
        mCircleList.setAdapter(adapter);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // this is set the view from XML inside AlertDialog
        alert.setView(alertlayout);
        // The dialog is built before the listener is attached so that the listener can close over
        // it and dismiss it.
        final AlertDialog dialog = alert.create();
        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to a code; for example a tap on the fifth entry (position
                // 4) gives "PUN".
                selectedZoneCode1 = circleZoneCodes[position];
                System.out.println("asfafff" + selectedZoneCode1);

                // Saves the chosen code as STD_CODE for this phone and account, so the next
                // view_usage finds it and skips the picker; the values are bound as parameters.
                db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                db.execSQL("UPDATE USER_ACCOUNTS SET STD_CODE = ? WHERE PHONE_NO = ? AND ACCOUNT_NO = ?;", new Object[]{selectedZoneCode1, phone, accountNo});
                db.close();
                // When offline the picker stays open so the user can try again after connecting.
                Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                NoInternet mNoInternet = new NoInternet(context);
                if (isInternetPresent) {
                    FetchHistoryMobile(phone, accountNo, svctype, selectedZoneCode1);
                    // The dialog is closed only once the fetch has started.
                    dialog.dismiss();
                } else {
                    mNoInternet.NoInternetDialog();
                    MoviesAdapter3.this.showContentOrLoadingIndicator(true);
                }
            }
        });
        dialog.show();

    }

    /**
     * Fetches unbilled usage as JSON for one account and opens MobileUsageDisplayFragment1 with
     * it. It shows dlgLoad first and closes it in both callback branches. Offline, it closes the
     * dialog and shows the no-internet prompt instead.
     */
    private void FetchHistoryMobile(String phone, final String accountNo, final String svctype, final String selectedZoneCode) {
        System.out.println("svctrtpe" + svctype);
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);

        if (isInternetPresent) {
            // Internet Connection is Present
            RestProcessor processor = new RestProcessor();

            // isShowing guards against a second show when the picker path has already opened the
            // dialog.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Getting Info... Please wait...!");
                dlgLoad.show();
            }
            // Phone, account and zone go into the path as they are, with no encoding.
            if (svctype.equals("GSM")) {
                voucherTypeUrl9 = "https://portal.selfcare.example/myApp/rest/unbilledusage/phoneno/" + phone + "/accountno/" + accountNo + "/svctype/GSM/zonecode/" + selectedZoneCode;

            }
            System.out.println("dsdfdffd55" + voucherTypeUrl9);
            // The callback's flag selects the branch: success parses and navigates, failure only
            // toasts.
            processor.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isRegisterSuccessful, JSONObject jsonObject) {

                    if (isRegisterSuccessful) {

                        System.out.println("jsonObject123" + jsonObject);
                        try {
                            // ROWSET and ROW are read as strings and parsed again; if ROW is an
                            // array instead of one object, the constructor throws and the catch
                            // shows the toast.
                            JSONObject obj1 = new JSONObject(jsonObject.getString("ROWSET"));
                            System.out.println("obj123" + obj1);
                            JSONObject obj = new JSONObject(obj1.getString("ROW"));
                            System.out.println("dasdr465" + obj);
                            new ListItems();
                            // Each getString throws when its key is missing, so one absent field
                            // sends the whole reply to the catch.
                            timeString = obj.getString("VOICE_UNITS_MIN");
                            System.out.println("voiceuntits" + timeString);
                            voiceCharges = obj.getString("VOICE_AMOUNT");
                            dataUsage = obj.getString("DATA_UNITS_MB");
                            dataCharges = obj.getString("DATA_AMOUNT");
                            usageAsOn = obj.getString("AS_ON_DATE");
                            totalCharges = obj.getString("TOTAL_AMOUNT");
                            System.out.println("daryyrr" + obj.getString("VOICE_UNITS_MIN") + obj.getString("DATA_UNITS_MB"));
                            System.out.println("phonet67" + phone);
                            System.out.println("accountNor" + accountNo);
                            System.out.println("timeStringty" + timeString);
                            System.out.println("dataChargestyu" + dataCharges);
                            System.out.println("dataUsagetyy" + dataUsage);
                            System.out.println("usageAsOnty" + usageAsOn);
                            System.out.println("voiceChargesty" + voiceCharges);
                            System.out.println("totalChargest77" + totalCharges);
                            // Uses the same argument keys as parseXML's bundle, so the fragment
                            // gets the same shape whether the data came from REST or SOAP.
                            Fragment fragment = new MobileUsageDisplayFragment1();
                            Bundle args = new Bundle();
                            args.putString("usageType", "mobile");
                            args.putString("phone", phone);
                            args.putString("account", accountNo);
                            args.putString("voiceUsage", timeString);
                            args.putString("voiceCharges", voiceCharges);
                            args.putString("dataUsage", dataUsage);
                            args.putString("dataCharges", dataCharges);
                            args.putString("usageAsOn", usageAsOn);
                            args.putString("totalCharges", totalCharges);
                            System.out.println("dqqqrq" + totalCharges);
                            Log.i("BUNDLE", args.toString());
                            fragment.setArguments(args);
                            // The cast needs an AppCompatActivity context; any failure here is
                            // caught by the surrounding catch and shown as a toast.
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            // Adding to the back stack lets Back return to the account list.
                            transaction.addToBackStack(null);
                            transaction.commit();

                        } catch (Exception e) {
                            Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both the success and the exception paths, so the dialog never
                        // stays up after a reply.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    } else {
                        // The failure path closes the dialog before showing its toast.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Internet Connection is not present
            // stop executing code by return
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            // No request is made when offline; only the prompt appears.
            mNoInternet.NoInternetDialog();
            return;
        }
    }

    /**
     * Shows a dialog whose OK button opens a separate app by its package name, or that app's store
     * page when it is not installed; Cancel only closes the dialog.
     */
    private void alertDialog_bbUserId1() {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View bbUserId_view = layoutinflater.inflate(R.layout.alertdialog_inotpself, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // this is set the view from XML inside AlertDialog
        alert.setView(bbUserId_view);
        final AlertDialog alertDialog = alert.create();
        Button cancel = (Button) bbUserId_view.findViewById(R.id.button_cancel_dialog);
        Button ok = (Button) bbUserId_view.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                PackageManager pm = context.getPackageManager();
                // Returns null when no installed package has that name, which selects the
                // store-page branch.
                Intent launchIntent = pm.getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                if (launchIntent != null) {
                    // NEW_TASK lets the launch work even when the context is not an activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } else {
                    // Fallback: an ACTION_VIEW on the store URI opens it in whatever app handles
                    // that link.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent web_intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(web_intent);
                }
                alertDialog.dismiss();

            }
        });
    }


    /**
     * Nickname editor: shows the account's number, reads a new nickname and sends it to the
     * edit-account REST call with the account and user ids. Offline, the save does nothing and
     * shows no message.
     */
    public void alertDialog(final String userid, final String user_acc_id, final String phoneno1) {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View alertlayout = layoutinflater.inflate(R.layout.contact_details_popup3, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // this is set the view from XML inside AlertDialog
        alert.setView(alertlayout);
        // disallow cancel of AlertDialog on click of back button and outside touch

        final EditText userInput = (EditText) alertlayout.findViewById(R.id.mobile_no_popup);
        final TextView text_name_acc_No_number = (TextView) alertlayout.findViewById(R.id.label_secondhalf_textview);
        text_name_acc_No_number.setText(phoneno1);

        // Not cancelable, so only SAVE or Cancel closes the dialog; Back and taps outside are
        // ignored.
        alert.setCancelable(false)
                .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        System.out.println("fnafafaf" + userInput.getText().toString());
                        String nick_name = userInput.getText().toString();
                        // Only the nickname is encoded, because it is free text going into a path
                        // segment; for example "My Phone" becomes "My%20Phone". The ids are
                        // inserted as they are.
                        String url = "https://portal.selfcare.example/myApp/rest/editaccount/accountid/" + user_acc_id + "/nickname/" + Uri.encode(nick_name) + "/userid/" + userid;
                        System.out.println("verticaldrtgtt" + url);
                        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                        if (isInternetPresent) {
                            // Internet Connection is Present
                            RestProcessor processor = new RestProcessor();

                            processor.EditAccount(url, new RestProcessor.StringCallback() {
                                @Override
                                public void OnCallbackStringResponse(Boolean isAddCartSuccessful, String stringObject) {

                                    // Success only shows a toast; the nickname on the card does
                                    // not change until the list is loaded again.
                                    if (isAddCartSuccessful) {

                                        Toast.makeText(context.getApplicationContext(), "ACCOUNT EDITED SUCCESSFULLY", Toast.LENGTH_LONG).show();

                                    } else {
                                        try {
                                            Toast.makeText(context.getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alert.create();

        // show it
        alertDialog.show();


        System.out.println("fg2333gfd" + userInput);

    }

    /**
     * Deletes an account on the server, then removes it from USER_ACCOUNTS and from the list, and
     * puts a new adapter on HomeFragment's static RecyclerView. Offline, nothing happens.
     */
    private void deleteAccount(final String user_acc_id, final String account_no) {
        System.out.println("user_acc_id33" + user_acc_id);
        System.out.println("account_no125" + account_no);
        // The position is captured now, before the async call, so a later tap that changes
        // selected_item cannot change which row is removed.
        final int position = selected_item;
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");
        // The user id comes from preferences, with "" as the default when it is absent, which
        // leaves an empty path segment.
        String account_id = "https://portal.selfcare.example/myApp/rest/deleteaccount/accountid/" + user_acc_id + "/userid/" + userid + "/";

        System.out.println("verticalrtgtt" + account_id);
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);
        if (isInternetPresent) {
            // Internet Connection is Present
            RestProcessor processor = new RestProcessor();

            processor.DeleteAccount(account_id, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean isAddCartSuccessful, String stringObject) {

                    if (isAddCartSuccessful) {

                        // Local rows are removed only after the server confirms the delete.
                        db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                        // Deletes every local row with this account number, whatever its phone
                        // number.
                        db.execSQL("DELETE FROM  USER_ACCOUNTS where ACCOUNT_NO = ?", new Object[]{account_no});
                        db.close();
                        // Removes by the captured index, so the list must not have been reordered
                        // between the tap and the reply.
                        moviesList.remove(position);
                        // A new adapter is built over the same list; its holders will belong to
                        // the new instance and read its fields.
                        HomeFragment.mAdapter = new MoviesAdapter3(moviesList, context);
                        HomeFragment.recyclerView.setAdapter(HomeFragment.mAdapter);
                        {
                            System.out.println("asdfry");
                            // Pooled holders are inner-class instances of the old adapter, so the
                            // pool is cleared to stop them coming back under the new adapter.
                            HomeFragment.recyclerView.getRecycledViewPool().clear();
                            HomeFragment.mAdapter.notifyDataSetChanged();
                            Toast.makeText(context.getApplicationContext(), "ACCOUNT DELETED SUCCESSFULLY", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            Toast.makeText(context.getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Asks a bill-link service for the mobile number's bill page and opens the returned HTMLLink
     * in the webview activity. The progress dialog opens first and is closed on every path:
     * success, parse failure, offline and thrown exceptions.
     */
    private void DisplayGsmBillInWebView2(String phone) {

        // Shown before the connectivity check, so the offline branch has to close it again.
        CommonUtility.showProgressDialog(context, context.getResources().getString(R.string.dlg_wait_msg));
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");
        String billfetch_url = "https://203.0.113.10/FetchCustomerBillService2/CustomerBillService/GetCustomerBillLink?MobileNumber=";
        // The phone number is appended to the query string without encoding.
        String billfetch_url1 = billfetch_url + phone;

        System.out.println("verticalrtgtt" + billfetch_url1);
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);
        try {
            if (isInternetPresent) {
                // Internet Connection is Present
                RestProcessor processor = new RestProcessor();

                // The success flag is not checked; a reply without HTMLLink, or a null object,
                // throws inside the try and ends in the toast.
                processor.GetGSMPost(billfetch_url1, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                        try {
                            // This local shadows the request URL of the same name; it now holds
                            // the page link from the reply.
                            String billfetch_url1 = jsonObject.getString("HTMLLink");
                            System.out.println("HTMLLink_Billqw" + billfetch_url1);

                            // url_string1 together with svc_type "billFetch1" is the extra pair
                            // the webview activity receives for this flow.
                            Intent intent = new Intent(context, webview.class);
                            intent.putExtra("url_string1", billfetch_url1);
                            intent.putExtra("svc_type", "billFetch1");
                            context.startActivity(intent);
                            CommonUtility.cancelProgressDailog(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtility.cancelProgressDailog(context);
                            Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else {
                // Offline, the dialog is closed before the prompt appears.
                CommonUtility.cancelProgressDailog(context);
                mNoInternet.NoInternetDialog();
            }
        } catch (Exception e) {
            // Catches failures thrown while setting up the request, not those inside the callback,
            // which has its own catch.
            e.printStackTrace();
            if (context != null) {
                // Cancel ProgressDialog
                CommonUtility.cancelProgressDailog(context);
                Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same goal as DisplayGsmBillInWebView2, using the Retrofit service in Singleton instead: it
     * opens the bill page only when the body is present and its Status is exactly "success".
     */
    private void DisplayGsmBillInWebView(String phone) {

        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);

        if (isInternetPresent) {
            // Internet Connection is Present
            try {

                CommonUtility.showProgressDialog(context, context.getResources().getString(R.string.dlg_wait_msg));
                // enqueue runs the call off the main thread and delivers onResponse or onFailure
                // back on it.
                final Call<JSONObject> call = Singleton.getInstance().apiService_in10s.getBillUrl(phone);
                call.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // The dialog is closed before parsing, so no later branch can leave it
                        // open.
                        CommonUtility.cancelProgressDailog(context);
                        System.out.println("gdpmpostpaidd" + response);
                        try {
                            if (response.body() != null) {
                                JSONObject jsonObject = response.body();
                                // contentEquals is case-sensitive, so "Success" is treated as a
                                // failure; a failure here shows no message.
                                if (jsonObject.getString("Status").contentEquals("success")) {
                                    String HTMLLink = jsonObject.getString("HTMLLink");
                                    //open webview activity
                                    Intent intent = new Intent(context, webview.class);
                                    intent.putExtra("url_string1", HTMLLink);
                                    intent.putExtra("svc_type", "billFetch1");
                                    context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // The null check on context is a guard before the dialog and toast calls.
                        if (context != null) {
                            CommonUtility.cancelProgressDailog(context);
                            Toast.makeText(context, "Unable to fetch details ! Network Error", Toast.LENGTH_SHORT).show();
                        }
                        t.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (context != null) {
                    CommonUtility.cancelProgressDailog(context);
                    Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        } else {
            // Internet Connection is not present
            // stop executing code by return
            return;
        }
    }

    /**
     * Opens the webview with "MobileNumber=" plus the trimmed phone as url_string1, and only for
     * service codes GSM, CDMA or WMX. It reads the svctype field, which onClick sets.
     */
    private void DisplayGsmBillInWebView1(String phone) {

        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);

        if (isInternetPresent) {
            // Internet Connection is Present
            if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {

                // For example phone " 111 " gives "MobileNumber=111".
                String url_string = "MobileNumber=";
                String billfetch_url1 = url_string + phone.trim();
                Intent intent = new Intent(context, webview.class);
                intent.putExtra("url_string1", billfetch_url1);
                intent.putExtra("svc_type", "billFetch1");
                context.startActivity(intent);
            }
        } else {
            // Internet Connection is not present
            // stop executing code by return
            return;
        }
    }

    /**
     * Inflates a card and sizes it to 90% of the list width, and on every call rebuilds the
     * zone-code table and the shared loading dialog.
     */
    public MoviesAdapter3.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.postpaid_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // For example a parent width of 1080 px gives 972 px; the cast truncates any fraction.
        layoutParams.width = (int) (parent.getWidth() * 0.9);
        itemView.setLayoutParams(layoutParams);

        // 26 codes in the same order as the vascircles entries; a resource with more entries would
        // let a tap index past the end.
        circleZoneCodes = new String[]{"KOL", "TRY", "KOL", "KOL", "PUN", "TRY", "PUN", "CHD", "CHD", "KOL", "CHD", "TRY", "KOL", "TRY", "PUN", "PUN", "KOL", "KOL", "KOL", "CHD", "CHD", "TRY", "CHD", "CHD", "CHD", "KOL"};
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setMessage("Validating Please wait123");
        dlgLoad.setCancelable(true);
        // Cancel (Back or an outside tap) closes the dialog and stops the usage task if it has not
        // finished; cancel(true) may interrupt the worker thread.
        dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        });


        // The Cancel button repeats the cancel listener's work, because pressing a dialog button
        // is not treated as a cancel.
        dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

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
        // From here on context is the RecyclerView's context, used by every later dialog, toast
        // and transaction.
        context = parent.getContext();
        return new MoviesAdapter3.MyViewHolder(itemView);
    }

    /**
     * Sets the visible buttons and labels for one card. Service and bill status must be non-null,
     * and the amount must be a whole-number string; "120.50" or "" makes parseInt throw.
     */
    @Override
    public void onBindViewHolder(final MoviesAdapter3.MyViewHolder holder, int position) {
        // fetching the selected item
        ListItems movie = moviesList.get(position);
        // Only CDR rows rename the Services button; this is safe only because holders are not
        // reused (see below).
        if (movie.getService().contentEquals("CDR")) {
            holder.but_services.setText("Upgrade");
        }
        System.out.println("AMOUNT234" + movie.getBillStatus());
        // Pay Now shows only for a bill status containing "R" and an amount above zero; for
        // example status "R", amount "250" shows it, and amount "0" hides it.
        if (movie.getBillStatus().contains("R") && Integer.parseInt(movie.getAmount()) > 0) {
            holder.but_paynow.setVisibility(View.VISIBLE);
            holder.sep_services.setVisibility(View.VISIBLE);
        } else
        {
            holder.but_paynow.setVisibility(View.GONE);
            holder.sep_services.setVisibility(View.GONE);

        }

        // These services hide Services and its separator, overriding the separator state set by
        // the pay block above.
        if (movie.getService().contentEquals("ESZ") || movie.getService().contentEquals("DID") || movie.getService().contentEquals("WINGS") || movie.getService().contentEquals("WMAX") || movie.getService().contentEquals("CDMA") || movie.getService().contentEquals("ESP") ) {
            holder.but_services.setVisibility(View.GONE);
            holder.sep_services.setVisibility(View.GONE);
        } else {
            holder.but_services.setVisibility(View.VISIBLE);
        }
        // The ribbon text is read back by onClick as the key for its menus and payment routing, so
        // "LandLine" and "PostPaid Mobile" must match the labels used there.
        if (movie.getService().contentEquals("CDR")) {
            holder.ribbonTag.setTagText("LandLine");
        } else if (movie.getService().contentEquals("GSM")) {
            holder.ribbonTag.setTagText("PostPaid Mobile");
        } else {
            holder.ribbonTag.setTagText(movie.getService());
        }
        System.out.println("servicesss" + movie.getService());
        // Holders are not recycled, so the one-sided changes above, such as the "Upgrade" text,
        // cannot leak onto another row.
        holder.setIsRecyclable(false);


        // The voucher-name field carries the number that onClick later uses as the phone number.
        holder.textViewPhNo.setText(movie.getVoucherName());
        holder.Name.setText(movie.getDenomValue());
        holder.duedate.setText(movie.getDuedate());
        // The amount string is shown as it arrives, after the "Rs." prefix.
        holder.totalamount.setText("Rs." + movie.getAmount());
        System.out.println("billiostatus" + movie.getBillStatus());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Copies a recharge offer's denomination, name and cell text into fields and packs them, with
     * the mobile number from RechargeActivity, into a bundle. Both branches of the test do the
     * same copying.
     */
    public void alertDialogCircleList(OffersItemMaster movie) {
        circleCode = RechargeActivity.circleCode;

        if ("Combo".equals(Selected_denom1) || "Plan".equals(Selected_denom1) || "STV".equals(Selected_denom1)) {
            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();
            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);
        } else {
            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();
            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);
        }

        // "R" is set for every offer that passes through here.
        topupOrRecharge = "R";
        // The bundle keys (mobno, vtype, vcat, vname, vamount, additionalInfo) set the shape of
        // the recharge data.
        Bundle dataBundle = new Bundle();
        dataBundle.putString("mobno", RechargeActivity.mobileNo);
        System.out.println("mobilnumber" + RechargeActivity.mobileNo);
        dataBundle.putString("vtype", "POPULAR");
        dataBundle.putString("vcat", "POPULAR");
        dataBundle.putString("vname", voucherName);
        dataBundle.putString("vamount", denomValue);
        dataBundle.putString("additionalInfo", additionalInfo);

    }

    /**
     * Callback shape for passing unbilled mobile usage values; the mlistener field holds one.
     */
    public interface OnItemSelectedListener {
        public void OnUnbilledMobileUsageReceived(String phone, String accountNo, String svcType, String zoneCode, String voiceUsage, String voiceCharges, String dataUsage, String dataCharges);
    }

    /**
     * Starts the SOAP usage lookup: a fresh cancelable loading dialog and a new MobileUsageTask,
     * which reads the phone, accountNo, serviceType and zone fields.
     */
    public void RetriveUnBilledUsage() {
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setCancelable(true);
        if (!dlgLoad.isShowing()) {
            dlgLoad.setMessage("Please wait...");
            dlgLoad.show();
        }
        // Kept in the task field so a cancel on the other dialog built in onCreateViewHolder can
        // reach it.
        task = new MobileUsageTask();
        task.execute();
    }

    /**
     * Opens a statement in the webview activity as a form POST to the statement service. Invoice
     * number, date, account and SSA code go into the body; offline, the no-internet prompt appears
     * instead.
     */
    public void DisplayBillInWebView(String billno, String invoiceDate, String accno, String ssaCode) {

        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet mNoInternet = new NoInternet(context);

        if (isInternetPresent) {

            // Only the SSA code is trimmed and nothing is encoded; for example billno "42" gives
            // "...&InvoiceNumber=42&...". A null ssaCode throws here.
            String post_string = "StatementIdentifier=HTML&SystemIdentifier=CWSC&InvoiceNumber=" + billno + "&InvoiceDate=" + invoiceDate + "&BillingAccountNumber=" + accno + "&SSACode=" + ssaCode.trim();
            Intent b = new Intent(context, webview.class);
            // svc_type "billFetch" together with url_string and post_string is the extra set this
            // POST flow uses; the GSM flows use url_string1 and "billFetch1".
            b.putExtra("url_string", "https://billview.selfcare.example/Selfcare_OntheFlyV1.0.6/CRSOntheFlyService/OntheFly/statement");
            b.putExtra("svc_type", "billFetch");
            b.putExtra("post_string", post_string);
            context.startActivity(b);
        } else {
            // Internet Connection is not present
            // stop executing code by return
            mNoInternet.NoInternetDialog();

            return;
        }
    }

    /**
     * Makes a blocking SOAP 1.1 QueryUsage call with phone, account, service type and zone, saves
     * the reply body in xmlResponse and returns its text, or "" on any failure. It does network
     * I/O, so it must run off the main thread, as MobileUsageTask does.
     */
    public String CallUsage() {

        String URL = "", NAMESPACE = "", METHOD_NAME = "", SOAP_ACTION = "";
        System.out.println("segrty6576");
        // The endpoint comes from a string resource, so it can change without code edits.
        URL = context.getResources().getString(R.string.ip_adrress_mobile_usage);//path for gsm usage
        NAMESPACE = "http://tempuri.org/";
        METHOD_NAME = "QueryUsage";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo phonenumber = new PropertyInfo(); // set property info
        phonenumber.setName("phonenumber");
        phonenumber.setValue(phone);        //set Property value
        phonenumber.setType(String.class);     // set Property type
        request.addProperty(phonenumber);     //add property to request
        System.out.println("phonenumber2" + phonenumber);        //printing log
        PropertyInfo accountNo1 = new PropertyInfo();
        accountNo1.setName("accountNo");
        accountNo1.setValue(accountNo);
        accountNo1.setType(String.class);
        request.addProperty(accountNo1);
        System.out.println("accountNo123" + accountNo1);
        // These locals shadow the fields of the same name, hence the explicit this. when reading
        // the values.
        PropertyInfo serviceType = new PropertyInfo();
        serviceType.setName("serviceType");
        serviceType.setValue(this.serviceType);
        serviceType.setType(String.class);
        request.addProperty(serviceType);
        System.out.println("serviceType123" + serviceType);
        PropertyInfo zone = new PropertyInfo();
        zone.setName("zone");
        zone.setValue(this.zone);
        zone.setType(String.class);
        request.addProperty(zone);
        System.out.println("zone123" + zone);
        // VER11 selects SOAP 1.1; the action header sent below is the namespace joined to the
        // method name.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode parameters in the style .NET services expect, with the
        // namespace on each parameter element.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);
        // Cleared before the call so that a failure leaves null here, which parseXML treats as no
        // reply.
        xmlResponse = null;
        try {
            transport.call(NAMESPACE + METHOD_NAME, envelope);
            xmlResponse = envelope.bodyIn;
            System.out.println("drrrr" + xmlResponse);
            return xmlResponse.toString(); //soap object

        } catch (Exception e) {
            // The empty string is the failure signal that parseXML checks for first.
            return "";

        }
    }

    /**
     * Runs CallUsage on a worker thread and hands the result to parseXML on the main thread.
     */
    private class MobileUsageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showContentOrLoadingIndicator(false);
        }

        @Override
        protected void onPostExecute(String result) {

            // resp must be set before parseXML, because parseXML tests the field, not its
            // argument.
            resp = result;
            parseXML(result);
            showContentOrLoadingIndicator(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Any exception becomes "", the same failure signal CallUsage itself returns.
                return CallUsage();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public void showContentOrLoadingIndicator(boolean contentLoaded) {

    }

    /**
     * Turns the SOAP reply into MobileUsageDisplayFragment1. An empty resp shows "No response";
     * otherwise, when a body exists, it walks three levels of property 0 to the usage row and,
     * when STATUS is VALID, formats the values and opens the fragment.
     */
    private void parseXML(String resp3) {

        Fragment fragment = null;
        // The empty string is the failure marker from CallUsage or the task.
        if (resp.equals("")) {
            fragment = new MobileUsageDisplayFragment1();
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            if (context != null) {
                context.getApplicationContext();
                Toast.makeText(context, "No response from the webservice", Toast.LENGTH_SHORT).show();
            }
            showContentOrLoadingIndicator(true);
        } else if (xmlResponse != null) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }

            try {
                // Each level is the first child; a reply of a different shape throws
                // ClassCastException or an index error, which the catch logs.
                SoapObject so = (SoapObject) xmlResponse;
                SoapObject soo = (SoapObject) so.getProperty(0);
                SoapObject soo1 = (SoapObject) soo.getProperty(0);
                SoapObject sooo = (SoapObject) soo1.getProperty(0);
                // Any STATUS other than VALID, in any letter case, opens nothing and shows no
                // message.
                if (sooo.getProperty("STATUS").toString().equalsIgnoreCase("VALID")) {
                    String totalCharges = sooo.getProperty("TOTAL_CHARGES").toString();
                    String usageAsOn = sooo.getProperty("USAGE_AS_ON").toString();
                    String dataUsage = sooo.getProperty("DATA_USAGE").toString();
                    String dataCharges = sooo.getProperty("DATA_CHARGES").toString();
                    String voiceUsage = sooo.getProperty("VOICE_USAGE").toString();
                    String voiceCharges = sooo.getProperty("VOICE_CHARGES").toString();
                    // Voice usage is whole seconds; for example 3725 gives h=1, m=125/60=2,
                    // s=125%60=5, which formats as "01:02:05". Hours of 100 or more print with
                    // more than two digits.
                    int iTime = Integer.parseInt(voiceUsage);
                    int h = iTime / 3600; //Hour
                    int m = (iTime % 3600) / 60; //Minutes
                    int s = (iTime % 3600) % 60; //Seconds
                    String timeString = String.format("%02d:%02d:%02d", h, m, s);

                    // Any date text containing "any" is shown as "--".
                    if (usageAsOn.contains("any")) {
                        usageAsOn = "--";
                    }
                    Fragment fragment1 = new MobileUsageDisplayFragment1();//for mobile
                    Bundle args = new Bundle();
                    args.putString("usageType", "mobile");
                    args.putString("phone", phone);
                    args.putString("account", accountNo);
                    args.putString("voiceUsage", timeString);
                    args.putString("voiceCharges", voiceCharges);
                    args.putString("dataUsage", dataUsage);
                    args.putString("dataCharges", dataCharges);
                    args.putString("usageAsOn", usageAsOn);
                    args.putString("totalCharges", totalCharges);
                    System.out.println("dqqqrq" + totalCharges);
                    Log.i("BUNDLE", args.toString());
                    fragment1.setArguments(args);
                    // Same cast and transaction steps as FetchHistoryMobile, so Back returns to
                    // the list.
                    FragmentTransaction transaction = ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    transaction.replace(R.id.content_frame, fragment1);
                    transaction.addToBackStack(null);
                    transaction.commit();

                } else {
                    // Reached for a non-VALID status; the dialog was already closed above.
                    showContentOrLoadingIndicator(true);
                }

                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                // The catch only logs the exception and shows no toast.
                if (context != null) {
                    context.getApplicationContext();
                }
                Log.w("AndroidParseXMLActivity", e);

                showContentOrLoadingIndicator(true);
            }

        } else {
            // Reached with non-empty text but no stored body; it shows the same toast as the empty
            // case.
            if (context != null) {
                if (context.getApplicationContext() != null) {
                    Toast.makeText(context, "No response from the webservice", Toast.LENGTH_SHORT).show();
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                }
            }

            showContentOrLoadingIndicator(true);

        }

    }

    /**
     * Builds the pipe-separated payment message for one bill and opens the webview activity with
     * it as url_string. The third field is the zone code (std) only for ESZ and DID, and "NA"
     * otherwise.
     */
    private void Billpay(String phone, String billno, String accno, String amountdue, String svctype) {
        String msg;
        try {
            // The version name is saved in a field; a NameNotFoundException is only logged.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            System.out.println("verbame234" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println("phonenumber" + phone);
        // The contact number and email come from preferences, with "" when absent, which leaves an
        // empty field between the pipes.
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");
        contactno = sharedPreferences.getString("mobileno", "");
        emailid = sharedPreferences.getString("emailid", "");
        System.out.println("servicetype" + svctype);
        // For example phone "111", account "222", GSM, contact "333", email "e", amount "500",
        // bill "444" gives "msg=111|222|NA|GSM|333|e|500|444|APPAND|NA|1.05|NA|NA".
        if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMAX")) {
            msg = "msg=" + phone + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amountdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
        } else if (svctype.equals("ESZ") || svctype.equals("DID")) {
            // std is the row's zone code, which onClick sets just before it calls this method.
            msg = "msg=" + phone + "|" + accno + "|" + std + "|" + svctype + "|" + contactno + "|" + emailid + "|" + amountdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";

        } else {
            msg = "msg=" + phone + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amountdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
            System.out.println("dgdfgdfgd" + msg);
        }
        // No values are escaped, so a "|" inside any value would shift every later field of the
        // message.
        Intent intent = new Intent(context, webview.class);   //creating a new intent
        intent.putExtra("url_string", msg);
        context.startActivity(intent);
    }


    /**
     * Holds the views of one card and handles its three buttons; as an inner class it reads and
     * writes the adapter's fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * textViewPhNo shows the number, Name the denomination value, plus the due date and the
         * amount.
         */
        public TextView textViewPhNo, Name, totalamount, duedate;
        public View sep_manage, sep_services, sep_paynow;
        public TextView tvCircleTwo, tvRupee, tvCircleOne, tvDemo, cdrpay, but_manage, but_services, but_paynow;
        public RibbonTag ribbonTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            ribbonTag = (RibbonTag) itemView.findViewById(R.id.ribbonTag);
            textViewPhNo = (TextView) itemView.findViewById(R.id.textViewPhNo);
            Name = (TextView) itemView.findViewById(R.id.Name);
            duedate = (TextView) itemView.findViewById(R.id.duedate);
            totalamount = (TextView) itemView.findViewById(R.id.totalamount);
            cdrpay = (Button) itemView.findViewById(R.id.cdrpay);
            but_services = (TextView) itemView.findViewById(R.id.but_services);
            but_manage = (TextView) itemView.findViewById(R.id.but_manage);
            but_paynow = (TextView) itemView.findViewById(R.id.but_paynow);
            sep_services = itemView.findViewById(R.id.sep_services);
            sep_manage = itemView.findViewById(R.id.sep_manage);
            sep_paynow = itemView.findViewById(R.id.sep_paynow);

            // One listener handles all three buttons, and onClick tells them apart by view id.
            but_services.setOnClickListener(this);
            but_manage.setOnClickListener(this);
            but_paynow.setOnClickListener(this);

        }

        /**
         * Reads the tapped row and its ribbon label, fills the adapter fields that the helpers
         * need (selected_item, std, svctype), then opens the Manage menu, starts payment, or opens
         * the Services menu.
         */
        @Override
        public void onClick(View v) {
            sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
            final String userid = sharedPreferences.getString("userid", "");
            // The ribbon label set in onBindViewHolder (such as "PostPaid Mobile" or "LandLine"),
            // used as the routing key in each switch below.
            final String svc_type = ribbonTag.getText().toString();
            // Stored in the static field so deleteAccount can find the row later.
            selected_item = getAdapterPosition();
            ListItems movie2 = moviesList.get(getAdapterPosition());
            final String invoiceno = movie2.getInvoiceno();
            final String invoicedate = movie2.getInvoicedate();
            final String accountno = movie2.getAccountno();
            final String ssaCode = movie2.getSsaCode();
            final String ZONE_CODE = movie2.getZONE_CODE();
            // Saved in the field that Billpay puts into ESZ and DID messages.
            std = ZONE_CODE;
            System.out.println("dsfdsfs" + ZONE_CODE);
            final String phoneno = movie2.getVoucherName();
            final String amount = movie2.getAmount();
            // The raw service code; the pay and usage branches may replace it.
            svctype = movie2.getService();
            String nick_name = movie2.getNICK_NAME();
            final String user_acc_id = movie2.getUSER_ACCOUNT_ID();
            System.out.print("adaffFF" + svctype);
            // Each branch relies on the fields set above having been filled first.
            switch (v.getId()) {
                case R.id.but_manage:
                    PopupMenu popupMenu = new PopupMenu(context, but_manage);

                    // The third argument of add is the order number; LandLine lists View Bill,
                    // then Edit, then Delete, while the other labels put Delete before Edit.
                    // Labels not listed here add no items.
                    switch (svc_type) {
                        case "LandLine":
                            popupMenu.getMenu().add(1, R.id.view_bill, 1, "View Detailed Bill");
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 4, "Delete Account");
                            break;
                        case "WMAX":
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "WINGS":
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "DID":
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "ESZ":
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "PostPaid Mobile":
                            popupMenu.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popupMenu.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                    }
                    // The final locals above are captured here, so each menu acts on the row that
                    // was tapped, even after selected_item changes.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {

                                case R.id.add_account:
                                    AccountAddFragment1 accountAddFragment1 = new AccountAddFragment1();
                                    FragmentTransaction transaction1 = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    transaction1.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                    transaction1.replace(R.id.content_frame, accountAddFragment1);
                                    transaction1.addToBackStack(null);
                                    transaction1.commit();
                                    break;

                                // deleteAccount takes the row index from selected_item, which was
                                // set by this tap.
                                case R.id.delete_account:
                                    deleteAccount(user_acc_id, accountno);
                                    break;

                                // Passes the user id, the account id to edit and the number to
                                // show in the dialog.
                                case R.id.edit_account:
                                    alertDialog(userid, user_acc_id, phoneno);
                                    break;

                                // Only LandLine shows a statement; the invoice fields come from
                                // the tapped row.
                                case R.id.view_bill:
                                    if (svc_type.contentEquals("LandLine")) {
                                        DisplayBillInWebView(invoiceno, invoicedate, accountno, ssaCode);
                                    }
                                    break;
                            }
                            // Returning false marks the click as not consumed by this listener.
                            return false;
                        }
                    });
                    popupMenu.show();
                    break;
                // Payment routes on the ribbon label and passes the amount string from the row.
                case R.id.but_paynow:
                    System.out.println("phonunumber" + phoneno);
                    // Maps the label to the service code that Billpay expects: "PostPaid Mobile"
                    // becomes "GSM". For the other named cases the ribbon already shows the raw
                    // code, so the assignment keeps the same value.
                    switch (svc_type) {
                        case "LandLine":
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        case "ESZ":
                            svctype = "ESZ";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        case "DID":
                            svctype = "DID";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        case "WMAX":
                            svctype = "WMAX";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        // The label differs from the code here, so this case is what turns a
                        // mobile row's payment into type GSM.
                        case "PostPaid Mobile":
                            svctype = "GSM";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        case "CDMA":
                            svctype = "CDMA";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        case "ESP":
                            svctype = "ESP";
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                        // LandLine and any unlisted label keep the row's raw service code.
                        default:
                            Billpay(phoneno, invoiceno, accountno, amount, svctype);
                            break;
                    }
                    break;
                // Only LandLine and PostPaid Mobile get items; onBindViewHolder hides this button
                // for ESZ, DID, WINGS, WMAX, CDMA and ESP.
                case R.id.but_services:
                    PopupMenu servicesMenu = new PopupMenu(context, but_services);

                    // Menu ids here are shared with the Manage menu (view_bill), so the handler
                    // checks the label again before acting.
                    switch (svc_type) {
                        case "LandLine":
                            servicesMenu.getMenu().add(1, R.id.BroadBand_Request, 4, "Upgrade to BroadBand");
                            servicesMenu.getMenu().add(1, R.id.bb_plan_conversition, 5, "Upgrade Plan");
                            break;
                        case "PostPaid Mobile":
                            servicesMenu.getMenu().add(1, R.id.view_bill, 1, "View Detailed Bill");
                            servicesMenu.getMenu().add(1, R.id.view_usage, 2, "View UnBilled Usage");
                            break;
                    }
                    servicesMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {

                                // The mode and number go to BroadBandFragment through its static
                                // fields, so they are set before the fragment is committed.
                                case R.id.BroadBand_Request:
                                    BroadBandFragment broadBandFragment = new BroadBandFragment();
                                    BroadBandFragment.BBActivity = "Provision";
                                    BroadBandFragment.landline_no = phoneno;
                                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                    transaction.replace(R.id.content_frame, broadBandFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;
                                // Same steps as the provision case, with the mode set to
                                // "Conversion".
                                case R.id.bb_plan_conversition:
                                    broadBandFragment = new BroadBandFragment();
                                    BroadBandFragment.BBActivity = "Conversion";
                                    BroadBandFragment.landline_no = phoneno;
                                    transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                    transaction.replace(R.id.content_frame, broadBandFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;

                                // For mobile rows View Bill goes through the bill-link service
                                // instead of the statement POST.
                                case R.id.view_bill:
                                    if (svc_type.contentEquals("PostPaid Mobile")) {
                                        DisplayGsmBillInWebView2(phoneno);
                                    }
                                    break;

                                // Unbilled usage: uses the zone code stored for this GSM account
                                // when there is one, otherwise opens the circle picker, which
                                // stores the user's choice and then fetches.
                                case R.id.view_usage:
                                    if (svc_type.contentEquals("PostPaid Mobile")) {
                                        // These fields must be set before FetchHistoryMobile or
                                        // the picker runs, because both read them.
                                        phone = phoneno;
                                        accountNo = accountno;
                                        svctype = "GSM";
                                        // Row lookup by service type, phone and account, with the
                                        // values bound as parameters.
                                        db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                        Cursor query_acc = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE=? AND PHONE_NO =? AND ACCOUNT_NO=? ;", new String[]{svctype, String.valueOf(phone), String.valueOf(accountNo)});
                                        // rawQuery returns a cursor even when nothing matches, so
                                        // the count is what decides between the stored code and
                                        // the picker.
                                        int count = query_acc.getCount();
                                        query_acc.moveToFirst();
                                        if (query_acc != null && count != 0) {
                                            if (query_acc.moveToFirst()) {
                                                selectedZoneCode = query_acc.getString(query_acc.getColumnIndex("STD_CODE"));
                                                System.out.println("selectedZoneCodeRY" + selectedZoneCode);
                                                // a stored zone code is used directly, otherwise the user picks a circle
                                                if (!(selectedZoneCode == null || selectedZoneCode == "" || selectedZoneCode.equalsIgnoreCase("") || selectedZoneCode.equals(""))) {
                                                    // With a stored code the request goes out at once,
                                                    // without a dialog.
                                                    FetchHistoryMobile(phone, accountNo, svctype, selectedZoneCode);

                                                } else {
                                                    alertDialogCircleList1();
                                                }

                                            }
                                        } else {
                                            // No saved account row: the picker asks for a circle,
                                            // and its UPDATE changes only rows that already exist.
                                            alertDialogCircleList1();
                                        }
                                        // Both cursor and database are closed here; the picker
                                        // opens its own handle later, when the user taps.
                                        query_acc.close();
                                        db.close();
                                        System.out.println("phonetyu" + phone);
                                        System.out.println("accountNo345" + accountNo);
                                        System.out.println("serviceType5777" + svctype);
                                        System.out.println("zone3545" + selectedZoneCode);

                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    servicesMenu.show();
                    break;
            }
        }
    }
}
