/*
 * Binds a list of postpaid account rows into cards in a RecyclerView and turns each card's three
 * buttons into account actions. onBindViewHolder labels each card and decides which buttons show.
 * MyViewHolder.onClick reads the tapped row, copies its phone, account, zone and service into
 * adapter fields, and then opens a popup menu or starts a payment. The helper methods read those
 * fields, call REST, Retrofit or SOAP services, update the local USER_ACCOUNTS SQLite table, and
 * open either the webview activity or a fragment in R.id.content_frame. The casts in the fragment
 * transactions require the adapter's context to be an AppCompatActivity. onCreateViewHolder must
 * run before any click, because it builds the progress dialog and the circle-to-zone table that
 * later calls use.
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
import androidx.fragment.app.FragmentManager;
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

public class MoviesAdapter3c extends RecyclerView.Adapter<MoviesAdapter3c.MyViewHolder> {
    /**
     * Rows shown by the adapter. The reference passed in is kept, so removals made in
     * deleteAccount also change the caller's list, which is then handed to a new adapter.
     */
    private ArrayList<ListItems> moviesList = null;
    String phoneno,nickname;
    public int getItemCount;
    /**
     * Zone code for each position of the circle list. It is filled in onCreateViewHolder and read
     * by position in alertDialogCircleList1, so its order and length must match
     * R.array.vascircles.
     */
    protected String[] circleZoneCodes;
    /**
     * Progress dialog shared by FetchHistoryMobile, parseXML and the usage task. It is created in
     * onCreateViewHolder and replaced by RetriveUnBilledUsage, so it stays null until one of those
     * has run.
     */
    protected ProgressDialog dlgLoad;
    JSONArray circlesJsonArray;
    private TextView tvDemo, tvCircleOne;
    Cursor c1 = null;
    /**
     * Static handle shared by every adapter instance. Each use opens USER_ACCOUNTS_DB, runs its
     * statement and closes it again within the same block.
     */
    static SQLiteDatabase db;
    /**
     * Static and reassigned from the app's preferences file at each use, so it always points at
     * the same stored user id, mobile number and email.
     */
    public static SharedPreferences sharedPreferences;
    private static final String TAG = "MobileUsageListFragment";
    /**
     * Adapter position of the last tapped card, set in MyViewHolder.onClick. It is static, so all
     * adapter instances share it, and deleteAccount reads it to pick the row to remove.
     */
    private static int selected_item;

    Fragment accountAddFragment = new AccountAddFragment();
    private static View mContentView, mLoadingView;
    private Context context;
    private Inflater inflater;
    public int BANNER_WIDTH = 320, BANNER_HEIGHT = 50;
    private int customlistlayout;
    private View mButtonView;
    String denomValue;
    String circle;
    String Selected_denom, Selected_denom1;
    String amtdue,billno;
    private ViewGroup parent;
    /**
     * Background usage task started by RetriveUnBilledUsage. The cancel handlers attached to
     * dlgLoad in onCreateViewHolder interrupt it if it has not finished.
     */
    private AsyncTask<Void, Void, String> task;

    /**
     * Contract for a listener that receives one account's unbilled usage figures, all passed as
     * strings.
     */
    public interface OnItemSelectedListener {
        public void OnUnbilledMobileUsageReceived(String phone,
                                                  String accountNo, String serviceType, String zone, String timeString,
                                                  String dataUsage, String usageAsOn, String totalCharges);
        }

    private OnItemSelectedListener mlistener;
    /**
     * Request values taken from the tapped card before a usage lookup. CallUsage sends phone,
     * accountNo, serviceType and zone, while FetchHistoryMobile and alertDialogCircleList1 use
     * phone and accountNo.
     */
    protected String zone, accountNo, phone, std, serviceType, account;
    protected String resp;
    /**
     * Zone code read from the STD_CODE column during the View UnBilled Usage flow.
     */
    protected String selectedZoneCode;

    ArrayList<String> circlesArray = null;
    FragmentTransaction mFragmentTransaction;
    String voucherName, additionalInfo;
    public String svc_type;
    /**
     * selectedZoneCode1 holds the zone code picked in the circle dialog; that same value is
     * written back to STD_CODE.
     */
    public String typeToDisplay, selectedZoneCode1;
    String timeString, dataUsage, voiceCharges, dataCharges, usageAsOn, totalCharges;
    /**
     * Raw SOAP body from the last CallUsage. It is reset to null before each call, so parseXML
     * never reads an earlier reply.
     */
    Object xmlResponse;
    ListView mCircleList;
    String voucherTypeUrl9;
    String cdrpaycontactno;
    String contactno, circleCode;
    /**
     * svctype holds the tapped row's service code and is overwritten on each click and in the pay
     * switch. Billpay, DisplayGsmBillInWebView1 and alertDialogCircleList1 read it.
     */
    String emailid, svctype, version;
    Button cdrpay;
    private ArrayList<ListItems> offersList;
    protected ListView accountsList;
    String accno;
    protected SharedPreferences preferences;
    String topupOrRecharge;
    public static AlertDialog circleAlertDialog = null;
    public static  AlertDialog.Builder alert = null;
    EditText input1;
    static ArrayList<ListItems> accountList;

    /**
     * The list is stored by reference, not copied. The context given here is replaced in
     * onCreateViewHolder by the RecyclerView's own context.
     */
    public MoviesAdapter3c(ArrayList<ListItems> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context = context;
    }


    /**
     * Lets the user pick a circle when no zone code is stored for the account. A tap maps the list
     * position to circleZoneCodes and saves that code as STD_CODE for the current phone and
     * accountNo, then loads usage. For example, tapping the fifth entry (position 4) stores
     * circleZoneCodes[4].
     */
    public void alertDialogCircleList1() {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.circlelist, null);
        mCircleList = (ListView) promptsView.findViewById(R.id.listViewCircles);
        ArrayAdapter<CharSequence> circleAdapter = ArrayAdapter.createFromResource(context,
                R.array.vascircles, android.R.layout.simple_list_item_1);
        mCircleList.setAdapter(circleAdapter);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);

        alertDialogBuilderUserInput.setView(promptsView);

        final AlertDialog alertDialogCircles = alertDialogBuilderUserInput.create();

        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedZoneCode1 = circleZoneCodes[position];
                System.out.println("asfafff" + selectedZoneCode1);
                // The code is saved before the network check. The next View UnBilled Usage tap for
                // this account therefore skips this dialog, even if the fetch below never runs.
                db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                db.execSQL("UPDATE USER_ACCOUNTS SET STD_CODE = ? WHERE PHONE_NO = ? AND ACCOUNT_NO = ?;",
                        new Object[]{String.valueOf(selectedZoneCode1), String.valueOf(phone), String.valueOf(accountNo)});
                db.close();
                Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                NoInternet noin = new NoInternet(context);
                // When offline, the circle dialog stays open, so the user can pick again after
                // reconnecting.
                if (isInternetPresent) {
                    FetchHistoryMobile(phone, accountNo, svctype, selectedZoneCode1);
                    alertDialogCircles.dismiss();
                } else {
                    noin.NoInternetDialog();
                    showContentOrLoadingIndicator(true);
                }
            }
        });
        alertDialogCircles.show();

    }


    /**
     * Fetches unbilled usage from the REST service and, on success, replaces R.id.content_frame
     * with MobileUsageDisplayFragment1 holding the figures. dlgLoad must already exist: it is
     * shown before the request and dismissed on every outcome of the callback.
     */
    private void FetchHistoryMobile(String phone, String accountNo, String svctrtpe, String selectedZoneCode) {
        System.out.println("svctrtpe" + svctrtpe);
        // When offline, no request is made: an open dlgLoad is closed and the no-internet dialog
        // is shown instead.
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        if (isInternetPresent) {
            RestProcessor an = new RestProcessor();
            // The dialog is shown only if it is not already visible, and its message is replaced
            // for this lookup.
            if (dlgLoad.isShowing() == false) {
                dlgLoad.setMessage("Getting Info... Please wait...!");
                dlgLoad.show();
            }
            // The URL is rebuilt only when the type is GSM. Both callers in this class reach here
            // with svctype set to "GSM" by the usage menu.
            if (svctrtpe.equals("GSM")) {
                voucherTypeUrl9 ="https://portal.example/myBsnlApp/rest/unbilledusage/phoneno/" + phone + "/accountno/" + accountNo + "/svctype/GSM/zonecode/" + selectedZoneCode;
            }
            System.out.println("dsdfdffd55" + voucherTypeUrl9);
            // GetTxnHistory reports back through this callback. A false status skips parsing
            // entirely and goes straight to the error toast.
            an.GetTxnHistory(voucherTypeUrl9, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                    if (status) {
                        System.out.println("jsonObject123" + jsonObject);
                        try {
                            // ROWSET and ROW are each read as strings and parsed again, so ROW
                            // must be a single JSON object. An array or a missing key throws and
                            // ends in the toast below.
                            JSONObject obj1 = new JSONObject(jsonObject.getString("ROWSET"));
                            System.out.println("obj123" + obj1);
                            JSONObject obj12 = new JSONObject(obj1.getString("ROW"));
                            System.out.println("dasdr465" + obj12);
                            ListItems listItems = new ListItems();
                            timeString = obj12.getString("VOICE_UNITS_MIN");
                            System.out.println("voiceuntits" + timeString);
                            voiceCharges = obj12.getString("VOICE_AMOUNT");
                            dataUsage = obj12.getString("DATA_UNITS_MB");
                            dataCharges = obj12.getString("DATA_AMOUNT");
                            usageAsOn = obj12.getString("AS_ON_DATE");
                            totalCharges = obj12.getString("TOTAL_AMOUNT");
                            System.out.println("daryyrr" + obj12.getString("VOICE_UNITS_MIN") + obj12.getString("DATA_UNITS_MB"));
                            System.out.println("phonet67" + phone);
                            System.out.println("accountNor" + accountNo);
                            System.out.println("timeStringty" + timeString);
                            System.out.println("dataChargestyu" + dataCharges);
                            System.out.println("dataUsagetyy" + dataUsage);
                            System.out.println("usageAsOnty" + usageAsOn);
                            System.out.println("voiceChargesty" + voiceCharges);
                            System.out.println("totalChargest77" + totalCharges);
                            // The figures travel to the display fragment as string arguments under
                            // fixed keys. The fragment is added to the back stack, so Back returns
                            // to the previous screen.
                            Fragment fragment = new MobileUsageDisplayFragment1();
                            Bundle bundle = new Bundle();
                            bundle.putString("usageType", "mobile");
                            bundle.putString("phone", phone);
                            bundle.putString("account", accountNo);
                            bundle.putString("voiceUsage", timeString);
                            bundle.putString("voiceCharges", voiceCharges);
                            bundle.putString("dataUsage", dataUsage);
                            bundle.putString("dataCharges", dataCharges);
                            bundle.putString("usageAsOn", usageAsOn);
                            bundle.putString("totalCharges",totalCharges);
                            System.out.println("dqqqrq" + totalCharges);
                            Log.i("BUNDLE", bundle.toString());
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
                            fragmentTransaction.replace(R.id.content_frame, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            // Any parsing or transaction failure gives this one toast; the dialog
                            // is still dismissed after the catch.
                            Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            noin.NoInternetDialog();
        }
    }


    /**
     * Prompt shown when paying a postpaid mobile bill. Cancel only closes it; Submit hands off to
     * another installed app and then closes the prompt.
     */
    private void alertDialog_bbUserId1() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertDialog_bbUserId = inflater.inflate(R.layout.alertdialog_inotpself,
                null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(alertDialog_bbUserId);
        final AlertDialog alertDialog = alert.create();

        final Button cancel = (Button) alertDialog_bbUserId.findViewById(R.id.button_cancel_dialog);
        final Button sub = (Button) alertDialog_bbUserId.findViewById(R.id.button_submit_dialog);


        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = "com.digital.bsnl.selfcare";
                {
                    // open the selfcare app if installed, otherwise its store page
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        // Starts the other app in a new task instead of inside this activity's
                        // stack.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Edit Account dialog. It shows the account's phone number as the label and, on SAVE, sends
     * the typed nickname to the editaccount REST endpoint. setCancelable(false) means only SAVE or
     * Cancel can close it.
     */
    public void alertDialog (String userid,String user_acc_id, String phoneno1) {
        LayoutInflater promptsView = LayoutInflater.from(context);
        View promptView = promptsView.inflate(R.layout.contact_details_popup3, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(promptView);

        final EditText userInput = (EditText) promptView.findViewById(R.id.mobile_no_popup);
        final TextView lable = (TextView) promptView.findViewById(R.id.label_secondhalf_textview);
        lable.setText(phoneno1);
        alertDialog.setCancelable(false).setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                System.out.println("fnafafaf" + userInput.getText().toString());
                String nickname = userInput.getText().toString();
                // Only the nickname is percent-encoded with Uri.encode, because it is free text
                // typed by the user. The account id and user id go into the path as given.
                String url = "https://portal.example/myBsnlApp/rest/editaccount/accountid/" + user_acc_id +
                        "/nickname/" + Uri.encode(nickname) + "/userid/" + userid;
                System.out.println("verticaldrtgtt" + url);
                Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                if (Boolean.valueOf(isInternetPresent)) {
                    RestProcessor an = new RestProcessor();
                    an.EditAccount(url, new RestProcessor.StringCallback() {
                        @Override
                        public void OnCallbackStringResponse(Boolean status, String stringObject) {
                            if (status) {
                                // Success or failure is reported only as a toast; the adapter's
                                // list is not refreshed after an edit.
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
        AlertDialog alertDialogAndroid = alertDialog.create();
        alertDialogAndroid.show();
        System.out.println("fg2333gfd" + userInput);
    }



    /**
     * Deletes an account first on the server, then locally. On success the row is removed from
     * USER_ACCOUNTS and from moviesList, and HomeFragment's list gets a fresh adapter. When
     * offline, nothing is sent.
     */
    private void deleteAccount(String user_acc_id,String account_no) {
        System.out.println("user_acc_id33" + user_acc_id);
        System.out.println("account_no125" + account_no);
        // The position is captured now, before the request, so a later tap on another card cannot
        // change which row the callback removes.
        final int position = selected_item;
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // The user id comes from shared preferences; if it is unset, the path gets an empty
        // segment in its place.
        String userid = sharedPreferences.getString("userid", "");
        String url = "https://portal.example/myBsnlApp/rest/deleteaccount/accountid/" + user_acc_id +
                "/userid/" + userid+"/";
        System.out.println("verticalrtgtt" + url);
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        if (isInternetPresent) {

            RestProcessor an = new RestProcessor();
            an.DeleteAccount(url, new RestProcessor.StringCallback() {
                @Override
                public void OnCallbackStringResponse(Boolean status, String stringObject) {
                    if (status) {
                        // The local delete runs only after the server reports success, so a failed
                        // request leaves both the table and the list unchanged.
                        db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                        db.execSQL("DELETE FROM  USER_ACCOUNTS where ACCOUNT_NO = ?", new Object[]{String.valueOf(account_no)});
                        db.close();

                        moviesList.remove(position);
                        // A new adapter is built over the same, now shorter, list and set on
                        // HomeFragment.recyclerView_pp. The recycled view pool of
                        // HomeFragment.recyclerView is cleared as well.
                        HomeFragment.mAdapter3c = new MoviesAdapter3c(moviesList,context);
                        HomeFragment.recyclerView_pp.setAdapter(HomeFragment.mAdapter3c);
                        HomeFragment.recyclerView.getRecycledViewPool().clear();
                        HomeFragment.mAdapter3c.notifyDataSetChanged();
                        Toast.makeText(context.getApplicationContext(), "ACCOUNT DELETED SUCCESSFULLY", Toast.LENGTH_LONG).show();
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
     * Used by View Detailed Bill for postpaid mobile. It asks the bill-link service for an HTML
     * bill address for the number and opens it in the webview activity with svc_type billFetch1.
     * The CommonUtility progress dialog is closed on every path.
     */
    private void DisplayGsmBillInWebView2(String phonenumber) {
        CommonUtility.showProgressDialog(context, context.getResources().getString(R.string.dlg_wait_msg));
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");
        String url = "https://203.0.113.10/BSNLFetchCustomerBillService2/CustomerBillService/GetCustomerBillLink?MobileNumber=" + phonenumber;
        System.out.println("verticalrtgtt" + url);
        Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        try {
            if (isInternetPresent) {
                new RestProcessor().GetGSMPost(url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {
                        // The status flag is not read here. A null object or a reply without
                        // HTMLLink throws at this point and ends in the toast.
                        try {
                            String HTMLLink_Bill = jsonObject.getString("HTMLLink");
                            System.out.println("HTMLLink_Billqw" + HTMLLink_Bill);

                            Intent ii = new Intent(context, webview.class);
                            ii.putExtra("url_string1", HTMLLink_Bill);
                            ii.putExtra("svc_type", "billFetch1");
                            // and start activity
                            context.startActivity(ii);
                            CommonUtility.cancelProgressDailog(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtility.cancelProgressDailog(context);
                            Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                CommonUtility.cancelProgressDailog(context);
                noin.NoInternetDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            if(context!=null){
                CommonUtility.cancelProgressDailog(context);
                Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Retrofit version of the bill lookup, with the same webview hand-off. It opens the bill only
     * when the reply body exists and its Status is "success"; any other reply just closes the
     * progress dialog.
     */
    private void DisplayGsmBillInWebView(String phonenumber) {
        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        try {
            if (isInternetPresent) {
                CommonUtility.showProgressDialog(context, context.getResources().getString(R.string.dlg_wait_msg));
                // enqueue runs the request off the main thread and, on Android, delivers
                // onResponse or onFailure back on the main thread. That is why the dialog and
                // activity calls inside the callbacks can touch the UI.
                Singleton.getInstance().apiService_in10s.getBillUrl(phonenumber).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // The progress dialog closes as soon as any response arrives, before the
                        // body is checked.
                        CommonUtility.cancelProgressDailog(context);
                        System.out.println("gdpmpostpaidd"+response);
                        try {
                            if(response.body()!=null){
                                JSONObject resObj = response.body();
                                // contentEquals is case-sensitive, so a Status of "Success" or
                                // "SUCCESS" does not open the bill.
                                if(resObj.getString("Status").contentEquals("success")){
                                    String HTMLLink_Bill = resObj.getString("HTMLLink");
                                    Intent ii = new Intent(context, webview.class);
                                    ii.putExtra("url_string1", HTMLLink_Bill);
                                    ii.putExtra("svc_type", "billFetch1");
                                    // and start activity
                                    context.startActivity(ii);
                                }
                            }
                        }catch (Exception e){}
                    }
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        if(context!=null){
                            CommonUtility.cancelProgressDailog(context);
                            Toast.makeText(context, "Unable to fetch details ! Network Error", Toast.LENGTH_SHORT).show();
                        }
                        t.printStackTrace();

                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
            if(context!=null){
                CommonUtility.cancelProgressDailog(context);
                Toast.makeText(context, "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens the webview with a form-style "MobileNumber=..." string, trimmed of spaces, as
     * url_string1. This happens only when the svctype field is GSM, CDMA or WMX; otherwise nothing
     * happens.
     */
    private void DisplayGsmBillInWebView1(String phonenumber) {
        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        if (isInternetPresent) {
            if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMX")) {
                String postString = "MobileNumber=" + phonenumber.trim();
                Intent ii = new Intent(context, webview.class);
                ii.putExtra("url_string1", postString);
                ii.putExtra("svc_type", "billFetch1");
                // and start activity
                context.startActivity(ii);

            }
        }
    }


    /**
     * Inflates one card at 90% of the RecyclerView's width. With a 1080-pixel-wide parent, the
     * card is (int)(1080 * 0.9) = 972 pixels wide. The zone table and the progress dialog are
     * rebuilt on every call, so those fields reflect the latest holder creation.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.postpaid_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = (int) (parent.getWidth() * 0.9);
        itemView.setLayoutParams(layoutParams);

        // zone code for each entry of the circle list
        circleZoneCodes = new String[26];
        // Several positions share the same code. Each of the 26 slots must line up with the entry
        // at the same index in R.array.vascircles.
        circleZoneCodes[0] = "KOL";
        circleZoneCodes[1] = "TRY";
        circleZoneCodes[2] = "KOL";
        circleZoneCodes[3] = "KOL";
        circleZoneCodes[4] = "PUN";
        circleZoneCodes[5] = "TRY";
        circleZoneCodes[6] = "PUN";
        circleZoneCodes[7] = "CHD";
        circleZoneCodes[8] = "CHD";
        circleZoneCodes[9] = "KOL";
        circleZoneCodes[10] = "CHD";
        circleZoneCodes[11] = "TRY";
        circleZoneCodes[12] = "KOL";
        circleZoneCodes[13] = "TRY";
        circleZoneCodes[14] = "PUN";
        circleZoneCodes[15] = "PUN";
        circleZoneCodes[16] = "KOL";
        circleZoneCodes[17] = "KOL";
        circleZoneCodes[18] = "KOL";
        circleZoneCodes[19] = "CHD";
        circleZoneCodes[20] = "CHD";
        circleZoneCodes[21] = "TRY";
        circleZoneCodes[22] = "CHD";
        circleZoneCodes[23] = "CHD";
        circleZoneCodes[24] = "CHD";
        circleZoneCodes[25] = "KOL";


        // The dialog is built with the constructor's context, because the switch to
        // parent.getContext() happens only at the end of this method.
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setMessage("Validating Please wait123");
        dlgLoad.setCancelable(true);
        // The back-key cancel and the Cancel button do the same two things: dismiss the dialog and
        // interrupt a usage task that is still running. Keep the two handlers in step.
        dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (dlgLoad.isShowing() == true) {
                    dlgLoad.dismiss();
                }

                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }

            }
        });
        dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dlgLoad.isShowing() == true) {
                    dlgLoad.dismiss();
                }

                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }

            }
        });
        // From here on, dialogs, toasts and fragment transactions use the RecyclerView's context.
        // The AppCompatActivity and FragmentActivity casts elsewhere require this context to be an
        // activity.
        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    /**
     * Decides for each card which buttons show and what the ribbon says. MyViewHolder.onClick
     * reads the ribbon text back as the service name, so the labels "LandLine" and "PostPaid
     * Mobile" must match the cases there.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListItems listItems = moviesList.get(position);

        if(listItems.getService().contentEquals("CDR")){
            holder.but_services.setText("Upgrade");
        }
        // Pay Now shows only when the bill status contains "R" and the amount is above zero. With
        // short-circuiting, the amount is parsed only when the status has an "R"; it must then be
        // an integer string, because Integer.parseInt throws on a value like "12.50". Example:
        // status "R" with amount "450" shows the button, and amount "0" hides it.
        if(!listItems.getBillStatus().contains("R") || Integer.parseInt(listItems.getAmount())<=0){
            holder.but_paynow.setVisibility(View.GONE);
            holder.sep_services.setVisibility(View.GONE);
        }else{
            holder.but_paynow.setVisibility(View.VISIBLE);
            holder.sep_services.setVisibility(View.VISIBLE);
        }

        // These services get no Services button, and their separator is hidden too, overriding the
        // visibility set just above. For other services the separator keeps whatever the Pay Now
        // check chose.
        if(listItems.getService().contentEquals("ESZ") || listItems.getService().contentEquals("DID")
                || listItems.getService().contentEquals("WINGS") || listItems.getService().contentEquals("WMAX")
                || listItems.getService().contentEquals("CDMA") || listItems.getService().contentEquals("ESP")) {
            holder.but_services.setVisibility(View.GONE);
            holder.sep_services.setVisibility(View.GONE);
        }else{
            holder.but_services.setVisibility(View.VISIBLE);
        }

        if(listItems.getService().contentEquals("CDR")){
            holder.ribbonTag.setTagText("LandLine");
        }else if(listItems.getService().contentEquals("GSM")){
            holder.ribbonTag.setTagText("PostPaid Mobile");
        }else{
            holder.ribbonTag.setTagText(listItems.getService());
        }
        System.out.println("servicesss"+listItems.getService());
        // Holders are marked not recyclable, so one card's visibility settings are never carried
        // over to another row.
        holder.setIsRecyclable(false);
        holder.textViewPhNo.setText(listItems.getVoucherName());
        holder.Name.setText(listItems.getDenomValue());
        holder.duedate.setText(listItems.getDuedate());
        holder.totalamount.setText("Rs." + listItems.getAmount());
        // Overrides the amount set above. A status containing "W" with a positive amount displays
        // "Rs.0": for example, amount "300" with status "W" shows Rs.0 instead of Rs.300.
        if(listItems.getBillStatus().contains("W") && Integer.parseInt(listItems.getAmount())> 0){
            holder.totalamount.setText("Rs." + "0");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return moviesList == null ? 0 : moviesList.size();
    }


    /**
     * Copies an offer's denomination, name and extra info into fields and marks the flow as a
     * recharge ("R"). It then builds a bundle of those values together with the mobile number from
     * RechargeActivity.
     */
    public void alertDialogCircleList(OffersItemMaster movie) {

        circleCode =RechargeActivity.circleCode;

        "Combo".equals(Selected_denom1);
        "Plan".equals(Selected_denom1);
        "STV".equals(Selected_denom1);

        denomValue = movie.getDenom();
        voucherName = movie.getCircleTwo();
        additionalInfo = movie.getCell();

        System.out.println("denomvlaues" + denomValue);
        System.out.println("namett" + additionalInfo);
        topupOrRecharge = "R";

        Bundle mBundle = new Bundle();
        mBundle.putString("mobno", RechargeActivity.mobileNo);
        System.out.println("mobilnumber" + RechargeActivity.mobileNo);
        mBundle.putString("vtype", "POPULAR");
        mBundle.putString("vcat", "POPULAR");
        mBundle.putString("vname", voucherName);
        mBundle.putString("vamount", denomValue);
        mBundle.putString("additionalInfo", additionalInfo);
    }


    /**
     * Starts a SOAP usage lookup. It shows a fresh progress dialog, then runs MobileUsageTask,
     * which calls CallUsage in the background and parseXML back on the main thread.
     */
    public void RetriveUnBilledUsage() {
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setCancelable(true);
        if (!dlgLoad.isShowing()) {
            dlgLoad.setMessage("Please wait...");
            dlgLoad.show();
        }
        task = new MobileUsageTask();
        task.execute();
    }


    /**
     * Keeps the blocking SOAP call off the main thread. Any exception becomes an empty string,
     * which parseXML reports as "No response from the webservice".
     */
    private class MobileUsageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showContentOrLoadingIndicator(false);
        }

        /**
         * onPostExecute runs on the main thread, so parseXML can safely work with dialogs and
         * fragments.
         */
        @Override
        protected void onPostExecute(String result) {
            resp = result;
            parseXML(resp);
            showContentOrLoadingIndicator(true);

        }

        @Override
        protected String doInBackground(Void... params) {
            String respo;
            try {
                respo = CallUsage();
            } catch (Exception e) {

                respo = "";
            }
            return respo;
        }

    }


    /**
     * Opens a landline bill. The webview gets a fixed statement URL plus a form body built from
     * the invoice number, invoice date, billing account and trimmed ssaCode, tagged with svc_type
     * billFetch.
     */
    public void DisplayBillInWebView(String billno, String invoicedate, String accno, String ssaCode) {
        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        NoInternet noin = new NoInternet(context);
        if (isInternetPresent) {
            String postString = "StatementIdentifier=HTML&SystemIdentifier=CWSC" +
                    "&InvoiceNumber=" + billno + "&InvoiceDate=" + invoicedate +
                    "&BillingAccountNumber=" + accno + "&SSACode=" + ssaCode.trim();
            Intent ii = new Intent(context, webview.class);
            ii.putExtra("url_string",
                    "https://billview.example/BSNLSelfcare_OntheFlyV1.0.6/CRSOntheFlyService/OntheFly/statement");
            ii.putExtra("svc_type", "billFetch");
            ii.putExtra("post_string", postString);
            // and start activity
            context.startActivity(ii);
        } else {
            noin.NoInternetDialog();
        }
    }

    /**
     * Calls the SOAP QueryUsage operation at the address in R.string.ip_adrress_mobile_usage. It
     * sends four string parameters read from the phone, accountNo, serviceType and zone fields,
     * which must be set first. The call blocks, so it runs only from MobileUsageTask. It returns
     * the body's text, or an empty string on any failure, and leaves the body itself in
     * xmlResponse.
     */
    public String CallUsage() {
        System.out.println("segrty6576");
        final String SOAP_ACTION = "http://tempuri.org/QueryUsage";
        final String METHOD_NAME = "QueryUsage";
        final String NAMESPACE = "http://tempuri.org/";
        String ip_adrress_mobile_usage = this.context.getResources().getString(R.string.ip_adrress_mobile_usage);
        final String URL = ip_adrress_mobile_usage;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo phone1 = new PropertyInfo();
        phone1.setName("phonenumber");
        phone1.setValue(phone);
        phone1.setType(String.class);
        request.addProperty(phone1);
        System.out.println("phonenumber2" + phone1);

        PropertyInfo accountNo1 = new PropertyInfo();
        accountNo1.setName("accountNo");
        accountNo1.setValue(accountNo);
        accountNo1.setType(String.class);
        request.addProperty(accountNo1);
        System.out.println("accountNo123" + accountNo1);

        PropertyInfo serviceType1 = new PropertyInfo();
        serviceType1.setName("serviceType");
        serviceType1.setValue(serviceType);
        serviceType1.setType(String.class);
        request.addProperty(serviceType1);
        System.out.println("serviceType123" + serviceType1);
        PropertyInfo zone1 = new PropertyInfo();
        zone1.setName("zone");
        zone1.setValue(zone);
        zone1.setType(String.class);
        request.addProperty(zone1);

        System.out.println("zone123" + zone1);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Turns on ksoap2's .NET mode for this SOAP 1.1 envelope, which changes how the request
        // parameters are serialized to match .NET services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        xmlResponse = null;
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            xmlResponse = envelope.bodyIn;

            System.out.println("drrrr" + xmlResponse);
            return xmlResponse.toString();
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * Turns the SOAP reply into the usage screen. An empty string means the call failed. A
     * non-null xmlResponse is walked three levels down through property 0 to the record holding
     * STATUS. Anything else is reported as no response.
     */
    private void parseXML(String resp) {
        if (resp.equals("")) {
            MobileUsageDisplayFragment1 fragFirst = new MobileUsageDisplayFragment1();
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            if(context!=null) {
                context.getApplicationContext();
                Toast.makeText(context, "No response from the webservice", Toast.LENGTH_SHORT).show();
            }
            showContentOrLoadingIndicator(true);
        } else if (xmlResponse != null) {
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            try {
                SoapObject SoapObjectResultsMain = (SoapObject) xmlResponse;
                SoapObject results0 = (SoapObject) SoapObjectResultsMain.getProperty(0);
                SoapObject results00 = (SoapObject) results0.getProperty(0);
                SoapObject m1 = (SoapObject) results00.getProperty(0);
                String import_status = m1.getProperty("STATUS").toString();
                // Only a STATUS of VALID, in any letter case, leads to the usage screen. Any other
                // status shows no message.
                if (import_status.equalsIgnoreCase("VALID")) {

                    String import_totalcharges = m1.getProperty("TOTAL_CHARGES").toString();
                    String import_usage_as_on = m1.getProperty("USAGE_AS_ON").toString();
                    String import_data_usage = m1.getProperty("DATA_USAGE").toString();
                    String import_data_charges= m1.getProperty("DATA_CHARGES").toString();
                    String import_voice_usage = m1.getProperty("VOICE_USAGE").toString();
                    String import_voice_charges = m1.getProperty("VOICE_CHARGES").toString();
                    // VOICE_USAGE is a whole number of seconds and is shown as HH:MM:SS. Example:
                    // 3725 gives 1 hour with 125 seconds left, which is 2 minutes and 5 seconds,
                    // so "01:02:05". A non-numeric value throws and is caught below.
                    int timeInSeconds = Integer.parseInt(import_voice_usage);
                    int hours = timeInSeconds / 3600;
                    int secondsLeft = timeInSeconds - hours * 3600;
                    int minutes = secondsLeft / 60;
                    int seconds = secondsLeft % 60;
                    String voiceUsage = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    if (import_usage_as_on.contains("any")) {
                        import_usage_as_on = "--";
                    }

                    Fragment fragment = new MobileUsageDisplayFragment1();
                    Bundle bundle = new Bundle();
                    bundle.putString("usageType", "mobile");
                    bundle.putString("phone", phone);
                    bundle.putString("account", accountNo);
                    bundle.putString("voiceUsage", voiceUsage);
                    bundle.putString("voiceCharges", import_voice_charges);
                    bundle.putString("dataUsage", import_data_usage);
                    bundle.putString("dataCharges", import_data_charges);
                    bundle.putString("usageAsOn", import_usage_as_on);
                    bundle.putString("totalCharges",import_totalcharges);
                    System.out.println("dqqqrq" + import_totalcharges);
                    Log.i("BUNDLE", bundle.toString());
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    showContentOrLoadingIndicator(true);
                }
                Log.w("AndroidParseXMLActivity", "Done");

            } catch (Exception e) {
                if(context!=null) {
                    context.getApplicationContext();
                }
                Log.w("AndroidParseXMLActivity", e);
                showContentOrLoadingIndicator(true);
            }

        } else {

            if (context!=null && context.getApplicationContext() != null) {
                Toast.makeText(context, "No response from the webservice", Toast.LENGTH_SHORT).show();

                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();
                }

            }
            showContentOrLoadingIndicator(true);
        }

    }


    /**
     * Builds the pipe-separated msg string for the payment page and opens the webview with it. The
     * fields are, in order: phone, account, zone or NA, service, contact number, email, amount
     * due, bill number, then fixed trailing fields. Contact number and email come from shared
     * preferences and are empty if unset.
     */
    private void Billpay(String phoneno,String billno, String accno,String amtdue,String svctype){
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            System.out.println("verbame234" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println("phonenumber"+phoneno);
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid", "");
        contactno = sharedPreferences.getString("mobileno", "");
        emailid = sharedPreferences.getString("emailid", "");
        System.out.println("servicetype"+svctype);
        String postString = "";
        if (svctype.equals("GSM") || svctype.equals("CDMA") || svctype.equals("WMAX")) {
            postString = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
        } else if (svctype.equals("ESZ") || svctype.equals("DID")) {
            postString = "msg=" + phoneno + "|" + accno + "|" + std + "|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
        }else{
            postString = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
            System.out.println("dgdfgdfgd"+postString);
        }

        // Unlike the bill views, this intent carries no svc_type extra, only the msg string under
        // url_string.
        Intent ii = new Intent(context, webview.class);
        ii.putExtra("url_string", postString);
        context.startActivity(ii);
    }


    public void showContentOrLoadingIndicator(boolean contentLoaded) {
    }


    /**
     * Holds one card's views and acts as the click listener for its three buttons. Every tap goes
     * through onClick, which tells the buttons apart by view id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewPhNo, Name, duedate, totalamount,
                tvCircleOne, tvCircleTwo, tvDemo, tvRupee,cdrpay;

        public View sep_paynow,sep_manage,sep_services;

        public TextView but_paynow,but_manage,but_services;
        public RibbonTag ribbonTag;

        public MyViewHolder(View view) {
            super(view);
            ribbonTag = view.findViewById(R.id.ribbonTag);
            textViewPhNo = (TextView) view.findViewById(R.id.textViewPhNo);
            Name = (TextView) view.findViewById(R.id.Name);
            duedate = (TextView) view.findViewById(R.id.duedate);
            totalamount = (TextView) view.findViewById(R.id.totalamount);
            cdrpay = (Button) view.findViewById(R.id.cdrpay);

            but_services = (TextView) view.findViewById(R.id.but_services);
            but_manage = (TextView) view.findViewById(R.id.but_manage);
            but_paynow = (TextView) view.findViewById(R.id.but_paynow);

            sep_services = (View) view.findViewById(R.id.sep_services);
            sep_manage = (View) view.findViewById(R.id.sep_manage);
            sep_paynow = (View) view.findViewById(R.id.sep_paynow);

            but_services.setOnClickListener(MyViewHolder.this);
            but_manage.setOnClickListener(MyViewHolder.this);
            but_paynow.setOnClickListener(MyViewHolder.this);

        }

        /**
         * Reads the tapped row and copies several values into adapter fields before acting:
         * selected_item for deleteAccount, std for Billpay, and svctype for the usage and payment
         * helpers. service is the ribbon label, not the raw code, so CDR rows appear as "LandLine"
         * and GSM rows as "PostPaid Mobile".
         */
        @Override
        public void onClick(View v) {
            sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
            ListItems listItems = moviesList.get(getAdapterPosition());
            selected_item = getAdapterPosition();
            String userid = sharedPreferences.getString("userid", "");
            final String service = this.ribbonTag.getText().toString();
            final String billno = listItems.getInvoiceno();
            final String invoicedate = listItems.getInvoicedate();
            final String accno = listItems.getAccountno();
            final String ssaCode = listItems.getSsaCode();
            final String std1=listItems.getZONE_CODE();
            std = std1;
            System.out.println("dsfdsfs"+std1);
            final String phoneno1 = listItems.getVoucherName();
            final String amount = listItems.getAmount();
            final String nickname=listItems.getNICK_NAME();
            final String user_acc_id = listItems.getUSER_ACCOUNT_ID();
            svctype = listItems.getService();
            System.out.print("adaffFF" + svctype);

            switch (v.getId()) {
                case R.id.but_services:
                    PopupMenu popup = new PopupMenu(context, but_services);
                    // Only LandLine and PostPaid Mobile get menu items. WMAX and CDMA map to ids
                    // that have no entries, and onBindViewHolder already hides their Services
                    // button.
                    int menuId = -1;
                    switch (service){
                        case "LandLine": menuId = 0; break;
                        case "PostPaid Mobile": menuId = 1; break;
                        case "WMAX": menuId = 2; break;
                        case "CDMA": menuId=3; break;
                    }
                    switch (menuId){
                        case 0:
                            popup.getMenu().add(1, R.id.BroadBand_Request, 4, "Upgrade to BroadBand");
                            popup.getMenu().add(1, R.id.bb_plan_conversition, 5, "Upgrade Plan");
                            break;
                        case 1:
                            popup.getMenu().add(1, R.id.view_bill, 1, "View Detailed Bill");
                            popup.getMenu().add(1, R.id.view_usage, 2, "View UnBilled Usage");
                            break;
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {
                                case R.id.BroadBand_Request: //Provisioning a new BB user who has landline
                                    BroadBandFragment bbf = new BroadBandFragment();
                                    bbf.BBActivity =  "Provision" ;
                                    bbf.landline_no =  phoneno1 ;
                                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
                                    fragmentTransaction.replace(R.id.content_frame,bbf);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                    break;
                                case R.id.bb_plan_conversition: //Upgrade to higher plan, common action
                                    BroadBandFragment bbf1 = new BroadBandFragment();
                                    bbf1.BBActivity =  "Conversion" ;
                                    bbf1.landline_no =  phoneno1 ;
                                    FragmentTransaction fragmentTransaction1 = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction1.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
                                    fragmentTransaction1.replace(R.id.content_frame,bbf1);
                                    fragmentTransaction1.addToBackStack(null);
                                    fragmentTransaction1.commit();
                                    break;
                                case R.id.view_bill:
                                    // Only postpaid mobile opens a bill from this menu, through
                                    // the REST bill-link lookup.
                                    if (service.contentEquals("PostPaid Mobile")) {
                                        DisplayGsmBillInWebView2(phoneno1);
                                    } else if (service.contentEquals("WMAX")) {
                                    } else if (service.contentEquals("CDMA")) {
                                    }break;
                                case R.id.view_usage:
                                    if (service.contentEquals("LandLine")) {
                                    } else if (service.contentEquals("PostPaid Mobile")) {
                                        // The usage lookup is keyed on GSM, phone and account. A
                                        // stored STD_CODE goes straight to FetchHistoryMobile; no
                                        // row, or a null or empty code, opens the circle picker,
                                        // which saves the choice for next time.
                                        phone = phoneno1;
                                        accountNo = accno;
                                        svctype = "GSM";
                                        // The cursor and database are closed at the end of this
                                        // branch. alertDialogCircleList1 opens its own connection
                                        // when the user picks a circle, so it does not rely on
                                        // this one.
                                        db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                        Cursor c = db.rawQuery(
                                                "SELECT * from USER_ACCOUNTS WHERE SVC_TYPE= ? AND PHONE_NO = ? AND ACCOUNT_NO= ? ;",
                                                new String[]{String.valueOf(svctype), String.valueOf(phone), String.valueOf(accountNo)});


                                        int rows = c.getCount();
                                        c.moveToFirst();

                                        // ask for the circle when no zone code is stored for this account
                                        if (c == null || rows == 0) {
                                            alertDialogCircleList1();
                                        } else {
                                            if (c.moveToFirst()) {
                                                selectedZoneCode = c.getString(c.getColumnIndex("STD_CODE"));
                                                System.out.println("selectedZoneCodeRY" + selectedZoneCode);
                                                if (selectedZoneCode == null || selectedZoneCode == "" || selectedZoneCode.equalsIgnoreCase("") || selectedZoneCode.equals("")) {
                                                    alertDialogCircleList1();
                                                } else {
                                                    FetchHistoryMobile(phone, accountNo, svctype, selectedZoneCode);
                                                }
                                            }
                                        }
                                        c.close();
                                        db.close();
                                        System.out.println("phonetyu" + phone);
                                        System.out.println("accountNo345" + accountNo);
                                        System.out.println("serviceType5777" + svctype);
                                        System.out.println("zone3545" + selectedZoneCode);
                                    } else if (service.contentEquals("WMAX")) {
                                    } else if (service.contentEquals("CDMA")) {
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.show();
                    break;
                case R.id.but_manage:
                    PopupMenu popup1 = new PopupMenu(context, but_manage);
                    // The menu order values decide the item order. For LandLine that is View
                    // Detailed Bill (1), Edit Account (3), Delete Account (4). For the other
                    // listed services, Delete (1) comes before Edit (3). Services not listed here,
                    // such as CDMA or ESP, get an empty menu.
                    switch (service) {
                        case "LandLine":
                            popup1.getMenu().add(1, R.id.view_bill, 1, "View Detailed Bill");
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 4, "Delete Account");
                            break;
                        case "PostPaid Mobile":
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "WMAX":
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "DID":
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "WINGS":
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                        case "ESZ":
                            popup1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                            popup1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                            break;
                    }
                    popup1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {
                                case R.id.edit_account:
                                    // userid, user_acc_id and phoneno1 are final locals captured
                                    // when the card was tapped, so the dialog edits that row even
                                    // if the list changes later.
                                    alertDialog(userid,user_acc_id,phoneno1);
                                    break;
                                case R.id.add_account:
                                    AccountAddFragment1 acc = new AccountAddFragment1();
                                    FragmentTransaction fragmentTransaction1 = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction1.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                                    fragmentTransaction1.replace(R.id.content_frame, acc);
                                    fragmentTransaction1.addToBackStack(null);
                                    fragmentTransaction1.commit();
                                    break;
                                case R.id.view_bill:
                                    if (service.contentEquals("LandLine")) {
                                        // Landline bills go to the statement page with the row's
                                        // invoice details.
                                        DisplayBillInWebView(billno, invoicedate, accno, ssaCode);
                                    }
                                    break;
                                case R.id.delete_account:
                                    deleteAccount(user_acc_id,accno);
                                    break;
                            }
                            return false;
                        }
                    });
                    popup1.show();
                    break;
                case R.id.but_paynow:
                    // Postpaid mobile goes to the external-app prompt; every other service goes to
                    // Billpay. Most cases first reset svctype to the service code. LandLine and
                    // unknown labels keep svctype from the row, so a CDR row sends "CDR" with "NA"
                    // in the zone slot.
                    String amtdue = amount;
                    System.out.println("phonunumber"+phoneno1);
                    switch (service) {
                        case "PostPaid Mobile":
                            alertDialog_bbUserId1();
                            break;
                        case "WMAX":
                            svctype = "WMAX";
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        case "CDMA":
                            svctype = "CDMA";
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        case "LandLine":
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        case "ESZ":
                            svctype = "ESZ";
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        case "DID":
                            svctype = "DID";
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        case "ESP":
                            svctype = "ESP";
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                            break;
                        default:
                            Billpay(phoneno1,billno,accno,amtdue,svctype);
                    }
                    break;

                default: break;
            }
        }

    }


}
