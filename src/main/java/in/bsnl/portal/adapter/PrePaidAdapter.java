/*
 * Backs a RecyclerView of saved prepaid mobile accounts: each card shows the number, nickname and
 * last transaction, and it flips to show a balance and expiry fetched from the server. A tap in
 * MyViewHolder.onClick first copies the tapped item into adapter fields (accData, selected_item,
 * user_acc_id, phoneno1, userid, version1). Every later step reads those fields rather than
 * relying on its arguments alone: the OTP check, profile fetch, edit, delete, repeat and new
 * recharge. A number must be OTP-verified before its details are fetched. getOtpDetails stores the
 * server's OTP, alertDialog_otpValidation compares the typed one, and updateOTPValidationToServer
 * records success on the item and in the local USER_ACCOUNTS table. Repeat recharge loads vouchers
 * for the account's circle and zone, looks for one matching the last amount and hands it to
 * onPayClicked, which opens a web view; without a match, RechargeActivity is started with its
 * static fields set.
 */
package in.bsnl.portal.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.battleent.ribbonviews.RibbonTag;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import in.bsnl.portal.abhi.Utility;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.HomeFragment;
import in.bsnl.portal.fragments.PrepaidInMobileInfoFragment;
import in.bsnl.portal.model.PrepaidData;
import in.bsnl.portal.model.PrepaidRequest;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.OffersItemMaster;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one mutable selection for the whole adapter: the card tapped last overwrites accData and
 * the related fields, and callbacks that finish later read whatever those fields hold at that
 * moment. Many fields are static, so their values are shared by every PrePaidAdapter instance,
 * including the new one that deleteAccount installs.
 */
public class PrePaidAdapter extends RecyclerView.Adapter<PrePaidAdapter.MyViewHolder> {
    private ArrayList<ListItems> moviesList;
    static ArrayList<ListItems> accountList;
    private Context context;
    /**
     * Index into moviesList of the card tapped last, written by onCreateViewHolder and onClick;
     * deleteAccount removes this index once the server confirms the delete.
     */
    public static int selected_item;
    /**
     * Latest voucher rows parsed from a voucher reply; getVouchers and both repeat-recharge
     * handlers replace it with each response.
     */
    public static JSONArray vouchersJSONArray;
    ArrayList<ListItems> voucherDetailsList;
    ListAdapter voucherListAdapter;
    private ArrayList<ListItems> offersList;
    private OnFragmentInteractionListener mlistener;
    public static SharedPreferences sharedPreferences;
    static SQLiteDatabase db;
    /**
     * The account the user acted on last; set in onCreateViewHolder and again on every tap, then
     * read by the OTP, profile and recharge callbacks when they complete.
     */
    public ListItems accData;
    protected String phone;
    public static AlertDialog circleAlertDialog = null;
    public static AlertDialog.Builder alert = null;
    String amtdue;
    String accno;
    String billno;
    String details;
    String moboleno;
    String cdrpaycontactno;
    Button cdrpay;
    protected ListView accountsList;
    protected String account;
    Object xmlResponse;
    private static View mContentView;
    private static View mLoadingView;
    protected String std;
    protected String[] circleZoneCodes;
    protected String selectedZoneCode;
    /**
     * Progress dialog created only by updateOTPValidationToServer and getOtpDetails; other
     * callbacks dismiss it inside a try because it may not exist yet when they run.
     */
    protected ProgressDialog dlgLoad;
    String circleId;
    /**
     * userid is reloaded from shared preferences on each tap; version1 is the app's version code
     * as text, set in onClick and sent as plan_id by onPayClicked.
     */
    String userid,version1;
    int version;
    String circleCode;
    String phoneno1;
    private TextView tvDemo, tvCircleOne;
    ListView mCircleList;
    private OnVoucherSelectedListener listener;
    String vname, vsubcat, voucherName, denomValue, vcat, amountprepaid, mobileno5, circle, zoneCode, phoneno;
    String reordId;
    /**
     * Denomination of the last voucher row examined; the repeat-recharge loops stop on a match, so
     * after the loop comparing it to the amount tells whether a match was found.
     */
    String dnmval;
    String topupOrRecharge;
    String zonecode;
    String circlerid;
    /**
     * Adapter-level position, separate from any holder's own position; it changes only through
     * setAdapterPosition and is read by onCreateViewHolder.
     */
    private int adapterPosition;
    public String svc_type;
    private int customlistlayout;
    private ViewGroup parent;
    private Inflater inflater;
    JSONArray circlesJsonArray;
    String circlecode;
    String phno1 = null;
    String pmblanc = null;
    String simcr = null;
    String simcr1 = null;
    String simcr2 = null;
    String zone11 = null;
    String lstrechrge = null;
    Fragment accountAddFragment = new AccountAddFragment();
    FragmentTransaction mFragmentTransaction;
    public int BANNER_WIDTH = 320;
    public static JSONArray vouchersJSONArray1;
    String additionalInfo;
    public int BANNER_HEIGHT = 50;
    ArrayList<String> circlesArray = null;
    private View mButtonView;
    protected SharedPreferences preferences;
    private AsyncTask<Void, Void, String> task;
    protected String resp;
    String svctype, contactno, emailid;
    String user_acc_id;
    public String typeToDisplay;
    String Selected_denom, Selected_denom1;
    /**
     * Flip view of the card waiting for OTP entry; onClick sets it before getOtpDetails so that
     * the OTP dialog flips the card that was tapped.
     */
    public EasyFlipView selected_flipView;
    /**
     * OTP taken from the server reply in getOtpDetails; the entry dialog compares the typed text
     * against it exactly.
     */
    String otp_resp;
    String otpDetailsUrl;
    /**
     * Returns the adapter-level field, not a holder position; inside MyViewHolder the inherited
     * ViewHolder method of the same name is called instead.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    private static final String TAG = "MobileUsageListFragment";
    /**
     * Receives the chosen voucher's details; alertDialogCircleList calls it with both category and
     * type set to POPULAR.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobNum, String voucherCategory, String voucherType, String voucherName, String denomination, String additionalInfo);
    }

    /**
     * Stores the given list itself, not a copy, so the removal in deleteAccount also changes the
     * caller's list; the context is later replaced by the parent's in onCreateViewHolder.
     */
    public PrePaidAdapter(ArrayList<ListItems> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context = context;
    }

    /**
     * Shows a two-button dialog whose submit button opens the self-care app when it is installed,
     * or its store listing when it is not; the dialog closes in either case.
     */
    private void alertDialog_bbUserId1() {


        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.alertdialog_inotpself, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(promptsView);
        // create() is used instead of the builder's show() so that both custom buttons can dismiss
        // this same dialog instance.
        final AlertDialog alertDialog = alertDialogBuilder.create();


        Button button_cancel = (Button) promptsView.findViewById(R.id.button_cancel_dialog);

        Button button_submit = (Button) promptsView.findViewById(R.id.button_submit_dialog);


        alertDialog.show();


        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that null selects the store branch below.
                Intent intent = context.
                        getPackageManager().
                        getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                if (intent != null) {
                    // The self-care app is installed, launch it
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Otherwise open its store page
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.
                            parse("https://play.google.com/store/apps/" +
                                    "details?id=com.digital.bsnl.selfcare"));
                    context.startActivity(intent);
                }
                alertDialog.dismiss();



            }
        });


    }


    /**
     * Requests vouchers for the fixed query circleid/1/zoneid/1 and rebuilds voucherDetailsList
     * from the reply; every MyViewHolder constructor calls it. Without a connection it only closes
     * any progress dialog and shows the no-internet dialog.
     */
    private void getVouchers() {

        final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();

        final NoInternet object = new NoInternet(context);

        System.out.println("sdgdafhdtu" + "circleid"+ "/1" + "/zoneid"+ "/1");

        if (isInternetPresent) {
            new RestProcessor().GetAllVouchers("circleid"+ "/1" + "/zoneid"+ "/1", new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {
                        System.out.println("test66"+"circleid"+ "/1" + "/zoneid"+ "/1");

                        if (status) {

                    try {
                        // The reply nests its rows as strings: ROWSET holds JSON object text whose
                        // ROW holds array text, so each level is parsed again before the rows can
                        // be read.
                        JSONObject json = new JSONObject(response.getString("ROWSET"));
                        vouchersJSONArray = new JSONArray(json.getString("ROW"));
                        JSONObject object;


                        System.out.println("sdfsdfsdfsfsdf"+vouchersJSONArray);
                        System.out.println("test55ALL");
                        // Each reply gets a fresh list, so rows from earlier replies are not kept.
                        voucherDetailsList = new ArrayList<ListItems>();
                        voucherDetailsList.clear();

                        for (int i = 0; i < vouchersJSONArray.length(); i++) {

                            object =  (JSONObject) vouchersJSONArray.get(i);
                            ListItems items = new ListItems();


                            // getString throws JSONException when a key is missing, which ends the
                            // loop through the catch below and keeps only the rows already added.
                            items.setVoucherName(object.getString("PLAN_NAME"));
                            items.setDenomValue(object.getString("DENOMINATION"));
                            items.setVOUCHER_TYPE(object.getString("VOUCHER_TYPE"));
                            items.setTRANSTYPE(object.getString("TRANSTYPE"));
                            items.setVOUCHER_CATEGORY(object.getString("VOUCHER_CATEGORY"));
                            items.setVALIDITY(object.getString("VALIDITY"));
                            items.setPLAN_ID(object.getString("PLAN_ID"));
                            items.setREMARKS(object.getString("REMARKS"));
                            items.setDenomValue(object.getString("DENOMINATION"));
                            // After the loop dnmval holds the last row's denomination; the
                            // repeat-recharge search reuses this same field.
                            dnmval = object.getString("DENOMINATION");
                            System.out.println("dnomvalues12s" + dnmval);

                            // Only optional keys present in the row add a line. Example:
                            // TALK_VALUE "10" with no charge or tax keys gives "Talk Value : 10",
                            // a newline, then the remarks line. REMARKS was already required
                            // above, so it always supplies the last line.
                            String desc = "";

                            if(object.has("TALK_VALUE"))
                                desc += "Talk Value : " + object.getString("TALK_VALUE") + "\n";
                            if(object.has("PROCESSINGCHARGE"))
                                desc += "Processing Charge : " + object.getString("PROCESSINGCHARGE") + "\n";
                            if(object.has("SERVICETAX"))
                                desc += "Service Tax : " + object.getString("SERVICETAX") + "\n";
                            if(object.has("REMARKS"))
                                desc += "Remarks : " + object.getString("REMARKS");


                            items.setVoucherDescription(desc);
                            voucherDetailsList.add(items);
                            System.out.println("test55"+items);


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    }
                    // Runs after success and failure alike; the catch also covers the case where
                    // dlgLoad was never created.
                    try {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                    } catch (Exception e) {
                    }
                }


            });
        } else {
            // Offline, no request is sent at all; only the dialogs change.
            try {

                if (dlgLoad.isShowing())
                    dlgLoad.dismiss();

            } catch (Exception e) {
            }
            object.NoInternetDialog();
        }

    }


    /**
     * Fetches balance and expiry for one account through Retrofit, writes them into the item and
     * straight into the given text views, then asks the adapter to rebind that position. The call
     * is asynchronous, so code that runs after it in onClick still sees the old values.
     */
    private void FetchProfile(final ListItems accData2, final int position, final TextView tvprimarybal, final TextView tvplanExpiryDate) {


        try {

            PrepaidRequest prepaidRequest = new PrepaidRequest();
            prepaidRequest.setActivity("SubsDetails");
           prepaidRequest.setMsisdn(accData2.getPHONE_NO());


            // Widens a single-letter zone code and stores it back on the item, so later reads of
            // getZONE_CODE see for example "SZ" instead of "S". Codes that are already two letters
            // match none of these tests and pass through unchanged.
            if (accData2.getZONE_CODE().contentEquals("S")) {
                accData2.setZONE_CODE("SZ");
            }
            if (accData2.getZONE_CODE().contentEquals("N")) {
                accData2.setZONE_CODE("NZ");
            }

            if (accData2.getZONE_CODE().contentEquals("W")) {
                accData2.setZONE_CODE("WZ");
            }

            if (accData2.getZONE_CODE().contentEquals("E")) {
                accData2.setZONE_CODE("EZ");
            }

                  prepaidRequest.setZone(accData2.getZONE_CODE());
            System.out.println("zonedocde"+accData2.getZONE_CODE());


            // enqueue runs the request in the background, and on Android Retrofit delivers
            // onResponse and onFailure on the main thread, so the views can be updated directly.
            Singleton.getInstance().apiService.prepaidProfile(Utility.getAuthKey(), prepaidRequest).enqueue(new Callback<PrepaidData>() {
                @Override
                public void onResponse(Call<PrepaidData> call, Response<PrepaidData> response) {

                    CommonUtility.cancelProgressDailog(context);

                    // body() is null for a non-2xx response, which leads to the unavailable
                    // message in the else branch.
                    PrepaidData prepaidData = response.body();

                    if (prepaidData != null)
                    {
                        System.out.println("dfdf"+prepaidData.getLastRechargeAmount());
                        try {
                            accData2.setPrimaryBalance(prepaidData.getPrimaryBalance());
                            accData2.setSimCreditExpiryDate(prepaidData.getSimCreditExpiryDate());
                            System.out.println("dfgfdssdf"+prepaidData.getPrimaryBalance());
                            tvprimarybal.setText(prepaidData.getPrimaryBalance());

                            tvplanExpiryDate.setText(prepaidData.getSimCreditExpiryDate());

                            // Rebinding copies the stored balance and expiry into whichever holder
                            // now shows this position, so a recycled view stays consistent with
                            // the item.
                            notifyItemChanged(position);

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }



                    }
                    else {
                        tvprimarybal.setText("Service Currently Not Available!Try Later");
                    }
                }
                @Override
                public void onFailure(Call<PrepaidData> call, Throwable t) {
                    // The progress dialog is cancelled only while a context is still held; the
                    // failure is only printed, and the text views keep their old values.
                    if (context != null) {
                        CommonUtility.cancelProgressDailog(context);
                    }
                    t.printStackTrace();
                }
            });



        } catch (Exception e) {
            // Reached when building the request throws, for example when the item's zone code is
            // null.
            e.printStackTrace();

            CommonUtility.cancelProgressDailog(context);
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Edit-nickname dialog: the label shows the number, and SAVE sends the new nickname to the
     * server and, if the server accepts it, to the local USER_ACCOUNTS table. Cancel, or no
     * connection, changes nothing.
     */
    public void alertDialog(final String userid, final String user_acc_id, final String phoneno1) {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.contact_details_popup3, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.mobile_no_popup);

        TextView label_tv = (TextView) promptsView
                .findViewById(R.id.label_secondhalf_textview);
         label_tv.setText(phoneno1);


        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("SAVE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                                System.out.println("fnafafaf"+userInput.getText().toString());

                                                // Read at click time, after the user has typed.
                                                final String nickname = userInput.getText().toString();

                                                // Only the nickname is URI-encoded, so spaces or
                                                // slashes in it cannot break the path; the account
                                                // and user ids are inserted as they are.
                                                String url_string1 = "https://portal.example/appservice/rest/" + "editprepaidaccount" + "/accountid" + "/" + user_acc_id + "/nickname" + "/" + Uri.encode(nickname) + "" + "/userid" + "/" + userid;
                                                System.out.println("verticaldrtgtt"+url_string1);
                                                final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();

                                                 if (isInternetPresent) {
                                                     new RestProcessor().EditAccount(url_string1, new RestProcessor.StringCallback() {

                                                         @Override
                                                         public void OnCallbackStringResponse(Boolean status, String response) {

                                                             if (status) {


                                                                 // The local row changes only after the server
                                                                 // reports success; the update binds its values and
                                                                 // matches every prepaid row with that number.
                                                                 db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                                                 db.execSQL("UPDATE  USER_ACCOUNTS SET NICKNAME = ? WHERE PHONE_NO = ? AND SVC_TYPE = 'PREPAID';",
                                                                         new Object[]{nickname, String.valueOf(phoneno1)});
                                                                 // The card's nickname comes from moviesList, which
                                                                 // this callback leaves unchanged.
                                                                 db.close();
                                                                 Toast.makeText(context
                                                                                 .getApplicationContext(), "ACCOUNT EDITED SUCCESSFULLY",
                                                                        Toast.LENGTH_LONG).show();


                                                             }
                                                             else {
                                                                 try {
                                                                     Toast.makeText(context
                                                                                     .getApplicationContext(), "Something went wrong. Please try again.",
                                                                             Toast.LENGTH_LONG).show();
                                                                 } catch (Exception e) {

                                                                 }

                                                             }
                                                         }
                                                     });
                                                 }







                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        System.out.println("fg2333gfd"+userInput);
    }


    /**
     * Deletes the account on the server by id. If that succeeds, it removes every local row with
     * the number and the moviesList item at selected_item, then installs a new adapter on the home
     * screen's list. Offline, it does nothing.
     */
    private void deleteAccount(String user_acc_id, final String mobile) {

        System.out.println("user_acc_id33"+ user_acc_id);


        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // The user id comes from the preference file here, not from the userid field that onClick
        // filled.
        String userid_bsnl= sharedPreferences.getString("userid", "");

        String url_string1 = "https://portal.example/appservice/rest/" + "deleteprepaidaccount" + "/accountid" + "/" + user_acc_id + "/userid" + "/" + userid_bsnl+"/";
        System.out.println("verticalrtgtt"+url_string1);
        final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
        new NoInternet(context);

        if (isInternetPresent)
        {
            new RestProcessor().DeleteAccount(url_string1, new RestProcessor.StringCallback() {

                @Override
                public void OnCallbackStringResponse(Boolean status, String response) {

                    if (status) {



                        db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                        // This delete has no SVC_TYPE condition, so it matches rows of any service
                        // type stored for the number, unlike the prepaid-only nickname update.
                        db.execSQL("DELETE FROM  USER_ACCOUNTS where  PHONE_NO ='" + mobile+"'");
                        db.close();
                        // selected_item must still point at this account. The tap that opened the
                        // menu set it, and any later tap before the reply arrives moves it.
                        moviesList.remove(selected_item);
                        // A new adapter over the same list replaces the one on HomeFragment's
                        // RecyclerView; its instance fields start empty until the next tap fills
                        // them.
                        HomeFragment.ppAdapter = new PrePaidAdapter(moviesList, context);
                        HomeFragment.recyclerView_pp.setAdapter(HomeFragment.ppAdapter);
                        HomeFragment.ppAdapter.notifyDataSetChanged();
                        Toast.makeText(context
                                        .getApplicationContext(), "ACCOUNT DELETED SUCCESSFULLY",
                                Toast.LENGTH_LONG).show();

                    }
                    else {
                        try {

                            Toast.makeText(context
                                            .getApplicationContext(), "Something went wrong. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                        }

                    }
                }
            });

        }

    }



    /**
     * Builds the recharge query for one voucher and opens it in the webview activity with service
     * type PREPAID. This happens only when a stored contact number has at least 10 characters or a
     * stored e-mail has at least 4; otherwise it returns without a message.
     */
    public void onPayClicked(final String mobileNo, String voucherCategory, String voucherSubCategory, String voucherName, String voucherAmount, String circleId, String zoneCode, String circleCode) {
        System.out.println("dfqqfqhggfhgf");
        sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // Contact details are read through HomeFragment.sharedPreferences, not through the
        // preferences object loaded just above.
        userid = HomeFragment.sharedPreferences.getString("userid", "");
        contactno = HomeFragment.sharedPreferences.getString("mobileno", "");
        emailid = HomeFragment.sharedPreferences.getString("emailid", "");

        String url_string2 = "phoneNo=" + mobileNo + "&Denom=" + voucherAmount.trim() + "&ServiceType=GSM"
                + "&category=" + voucherCategory + "&subCategory=" + voucherSubCategory + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND"
                + "&circle_id=" + circleId + "&circle_code=" + circleCode + "&zone_code=" + zoneCode + "&plan_id="
                + version1 + "&userId=" + userid;

        System.out.println("dfqqfqhggfhgf"+url_string2);

        try {
            Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
            NoInternet object = new NoInternet(context);
            if (isInternetPresent)
            {

           // Top-up vouchers are sent with the TOPUP category
           if (voucherSubCategory.equals("GENERAL TOPUP"))
              {
                   // Example: subcategory "FLEXI TOPUP" is sent as category TOPUP, subcategory
                   // FLEXI; "GENERAL TOPUP" is sent as TOPUP/TOPUP; any other pair is sent
                   // unchanged.
                   voucherCategory = "TOPUP";
                   voucherSubCategory = "TOPUP";

            }
            else  if (voucherSubCategory.equals("FLEXI TOPUP"))
              {
                   voucherCategory = "TOPUP";
                   voucherSubCategory = "FLEXI";


            }

                System.out.println("vesion"+version1);
                // Yields
                // phoneNo=<number>&Denom=99&ServiceType=GSM&category=TOPUP&subCategory=FLEXI&contactEmail=...&agency=APPAND&circle_id=...&circle_code=...&zone_code=...&plan_id=<version1>&userId=<id>.
                // The denomination is trimmed, and only the e-mail is URI-encoded.
                String url_string1 = "phoneNo=" + mobileNo + "&Denom=" + voucherAmount.trim() + "&ServiceType=GSM"
                        + "&category=" + voucherCategory + "&subCategory=" + voucherSubCategory + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND"
                        + "&circle_id=" + circleId + "&circle_code=" + circleCode + "&zone_code=" + zoneCode + "&plan_id="
                        + version1 + "&userId=" + userid;

                System.out.println("dfqqfqhggfhgf"+url_string1);



                   // trim() keeps surrounding spaces out of the length checks, so "  " plus eight
                   // digits does not pass the ten-character test.
                   if (contactno.trim().length() >= 10 || emailid.trim().length() >= 4)
                   {


                       Intent intentObj = new Intent(context, webview.class);
                       intentObj.putExtra("url_string", url_string1);
                       intentObj.putExtra("svc_type", "PREPAID");
                       System.out.println("fdgagfg"+url_string1);
                       context.startActivity(intentObj);


                }

            } else {
                // Shows the no-internet dialog; no query is built for the activity in this case.
                object.NoInternetDialog();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the OTP sent to the item's number. If the input matches otp_resp exactly, it
     * reports the validation to the server and flips the card when IN_FLAG is Y.
     */
    private void alertDialog_otpValidation(final ListItems selectedItem, final EasyFlipView selectedFlipView) {


        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.alertdialog_inotp, null);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.et_bbuserid);


        TextView label_tv = (TextView) promptsView
                .findViewById(R.id.broadband_userid_textview);

         label_tv.setText("Enter OTP Sent To "+selectedItem.getPHONE_NO());

         // The typeface is loaded from the app's assets path given here and applied only to the
         // input field.
         userInput.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button button_cancel = (Button) promptsView.findViewById(R.id.button_cancel_dialog);

        Button button_submit = (Button) promptsView.findViewById(R.id.button_submit_dialog);


        alertDialog.show();

        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    String otpFEnter = userInput.getText().toString();
                    // A mismatch returns before the dismiss at the end, so the dialog stays open
                    // for another try with no message; a null otp_resp throws and is reported by
                    // the catch.
                    if (!otp_resp.equals(otpFEnter))
                        return;
                    updateOTPValidationToServer(selectedItem.getUSER_ID(), selectedItem.getPHONE_NO());
                    // The flip happens at once without waiting for the server reply; isFlipped is
                    // inverted first so the item records which side is up.
                    if (selectedItem.getIN_FLAG() != null && selectedItem.getIN_FLAG().contentEquals("Y")) {

                        if (selectedItem.isFlipped) {

                            selectedItem.isFlipped = false;
                        } else {

                            selectedItem.isFlipped = true;
                        }

                        selectedFlipView.setFlipDuration(700);
                        selectedFlipView.flipTheView();

                    }
                } catch (Exception e) {
                    if (context != null)
                        Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_SHORT).show();

                }


                // Reached after a match or an exception, never after a mismatch.
                alertDialog.dismiss();

            }
        });


    }



    /**
     * Reports a validated number to the server at userid/<id>/phoneno/<number> behind a progress
     * dialog. On STATUS SUCCESS it marks accData as validated and sets STD_CODE to Y for that
     * prepaid number in the local table, which is the mark the tap handler's query tests for.
     */
    private void updateOTPValidationToServer(final String userid, final String mobileno) {

        String query = "userid/" + userid + "/phoneno/" + mobileno ;


        final Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        // Each call creates a new dialog and replaces dlgLoad, so the isShowing check below only
        // ever sees this fresh, unshown one.
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor requestobj = new RestProcessor();

            if (dlgLoad.isShowing())
                dlgLoad.dismiss();

            if (!dlgLoad.isShowing()) {

                dlgLoad.setMessage("Please wait...");
                dlgLoad.show();
            }

            requestobj.otpFlagUpdateToServer(query, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {

                    if (status) {
                        try {

                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                            JSONObject temp = response;
                            String res = temp.getString("STATUS");
                            // Any other STATUS only closes the dialog. The item changed is
                            // accData, the account tapped last, not one found by mobileno; the two
                            // agree as long as no other card is tapped in between.
                            if (res.contentEquals("SUCCESS")) {

                                         accData.setPP_OTP_VALIDATE("Y");
                                            HomeFragment.db.execSQL("UPDATE  USER_ACCOUNTS SET STD_CODE ='" + "Y" + "' WHERE PHONE_NO ='" + mobileno + "' AND SVC_TYPE=" + "'PREPAID';");


                            }

                        } catch (JSONException e) {
                            Toast.makeText(context, "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                        // A failed request leaves both the item's flag and the local table
                        // unchanged.
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the server to send an OTP to the number, keeps the OTP from the reply in otp_resp, and
     * opens the entry dialog for accData and selected_flipView, so the caller must set both first.
     */
    private void getOtpDetails(final String mobileno) {

        String query = "mobileno/" + mobileno;

        final Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
        dlgLoad = new ProgressDialog(context);
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {

            RestProcessor requestobj = new RestProcessor();

            if (dlgLoad.isShowing())
                dlgLoad.dismiss();

            if (!dlgLoad.isShowing()) {

                dlgLoad.setMessage("Validating...");
                dlgLoad.show();
            }

            requestobj.WifiOtp(query, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject response) {

                    if (status) {
                        try {

                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();

                            Toast.makeText(context, "OTP sent to " + mobileno
                                    , Toast.LENGTH_LONG).show();




                            // RESPONSE holds JSON text rather than an object, so it is parsed
                            // again before OTP is read.
                            JSONObject json = new JSONObject(response.getString("RESPONSE"));

                            otp_resp = json.getString("OTP");
                            System.out.println("otprss");
                            // The dialog opens only after the OTP is stored; if parsing fails
                            // above, no dialog appears and the toast in the catch is shown
                            // instead.
                            alertDialog_otpValidation(accData,  selected_flipView);

                        } catch (JSONException e) {
                            Toast.makeText(context, "Please try again!Not Able to send OTP For Validation", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();

                        Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                    }
                }
            });


        } else {
            Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Inflates a card 90% as wide as the list, for example 972 px inside a 1080 px RecyclerView;
     * the cast to int drops any fraction.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prepaid_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = (int)(parent.getWidth() * 0.90);
        itemView.setLayoutParams(layoutParams);


        // The parent's context replaces the constructor's; later dialogs, and the casts to
        // FragmentActivity, use this one.
        context = parent.getContext();
         // These reads use the adapter-level position field, not a bound position, so accData here
         // is the item at that stored index, 0 unless setAdapterPosition was called; onClick
         // replaces them all with the tapped item.
         selected_item = getAdapterPosition();
        accData = moviesList.get(getAdapterPosition());
        user_acc_id = accData.getUSER_ACCOUNT_ID();
        phoneno1=accData.getPHONE_NO();
        zoneCode = accData.getZONE_CODE();

        System.out.println("checkphone"+phoneno1);

        return new MyViewHolder(itemView);
    }



    /**
     * Fills a card from moviesList; an item with a null SVC_TYPE leaves the holder's views as they
     * were.
     */
    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {

        ListItems movie = moviesList.get(position);

        if (movie.getSVC_TYPE() != null) {

            if (movie.getSVC_TYPE() != null && movie.getSVC_TYPE().contentEquals("GSM")) {


                // Only GSM items get ribbon text: "PrePaid Mobile-" followed by the circle code.
                holder.ribbonTag.setTagText("PrePaid Mobile-" + movie.getCIRCLE_CODE());

            }


               holder.tv_mobileno.setText(movie.getPHONE_NO());
              System.out.println("reerw"+movie.getPHONE_NO());
            holder.tv_nickname.setText( movie.getNICK_NAME());



            // The last-transaction block shows only when TXN_FLAG is Y; INVISIBLE rather than GONE
            // keeps its space in the layout.
            if (movie.getTXN_FLAG() != null && movie.getTXN_FLAG().contentEquals("Y")) {

                holder.rl_lastTxn.setVisibility(View.VISIBLE);
                // Example: category STV, amount 99 and type TOPUP give "STV-99(TOPUP)".
                holder.tv_lastVoucher_val.setText(movie.getTXN_VOUCHER_CATEGORY() +"-"+ movie.getTXN_AMT()  +  "("+movie.getTXN_VOUCHER_TYPE()+")" );
                holder.tv_lastVoucherDate_val.setText(movie.getTXNDATE());

            }
            else {
                holder.rl_lastTxn.setVisibility(View.INVISIBLE);
            }

            System.out.println("QETTT");
            holder.tv_mobileno_b.setText(movie.getPHONE_NO());
            System.out.println("dadaRT"+movie.getPHONE_NO());
            // Balance and expiry come from the item, where FetchProfile stores them, so a rebound
            // card keeps the last fetched values.
            holder.tv_primarybal_val.setText(movie.getPrimaryBalance());

            holder.tv_planExpiryDate_val.setText(movie.getSimCreditExpiryDate());


        }
    }




    @Override
    public int getItemCount() {
        // Counts the shared list, so after deleteAccount removes an item the count drops by one.
        return moviesList.size();
    }



    /**
     * Forwards a chosen offer to the voucher listener as a POPULAR recharge for
     * RechargeActivity.mobileNo. The amount comes from getDenom, the name from getCircleTwo and
     * the extra info from getCell, and all three are kept in fields. With no listener set, only
     * the fields change.
     */
    public void alertDialogCircleList(final OffersItemMaster selectedOffersItemMaster) {



        circleCode = RechargeActivity.circleCode;
        if (Selected_denom1 != null && Selected_denom1.contentEquals("Combo")) {

        } else if (Selected_denom1 != null && Selected_denom1.contentEquals("Plan")) {
        } else if (Selected_denom1 != null && Selected_denom1.contentEquals("STV")) {
        } else {
        }



        denomValue = selectedOffersItemMaster.getDenom();
        voucherName = selectedOffersItemMaster.getCircleTwo();
        additionalInfo = selectedOffersItemMaster.getCell();
        System.out.println("denomvlaues"+denomValue);
        System.out.println("namett"+additionalInfo);

        topupOrRecharge = "R";
        Bundle args = new Bundle();
        args.putString("mobno", RechargeActivity.mobileNo);
        System.out.println("mobilnumber"+RechargeActivity.mobileNo);
        args.putString("vtype", "POPULAR");
        args.putString("vcat", "POPULAR");
        args.putString("vname", voucherName);
        args.putString("vamount", denomValue);
        args.putString("additionalInfo", additionalInfo);

        if (listener != null) {
            listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);
        }


    }



    /**
     * One card; the holder is its own click listener, and onClick dispatches on the clicked view's
     * id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public TextView  tv_moredetails, tv_moredetails_b,tv_moredetails1;

        public EasyFlipView flipView;

        RelativeLayout rl_lastTxn,rl_indata;

        public RibbonTag ribbonTag;
        public RibbonTag ribbonTag_b;
        public TextView tv_mobileno, tv_nickname;

        public TextView tv_lastVoucher_val;

        public TextView tv_lastVoucherDate_val;

        public TextView tv_mobileno_b, tv_mobplan, tv_primarybal_val, tv_planExpiryDate_val;

        public TextView but_services_ppf;
       public TextView but_manage_ppf;
        public TextView but_paynow_ppf;
       public TextView but_services_ppb;
      public  TextView but_manage_ppb;
      public   TextView but_paynow_ppb;

        public  View sep_services_ppf;
       public View sep_manage_ppf;
      public   View sep_paynow_ppf;
       public View sep_services_ppb;
      public  View sep_manage_ppb;

        /**
         * Looks up the card's views and registers the clickable ones; cdrpay and accountsList are
         * adapter fields, so each new holder overwrites them.
         */
        public MyViewHolder(final View view) {
            super(view);

            rl_lastTxn = (RelativeLayout) view.findViewById(R.id.rl_lastTxn);
            rl_indata = (RelativeLayout) view.findViewById(R.id.rl_indata);

            tv_moredetails_b = (TextView) view.findViewById(R.id.tv_moredetails_b);

            tv_moredetails = (TextView) view.findViewById(R.id.tv_moredetails);

            flipView = (EasyFlipView) view.findViewById(R.id.flipView);
              ribbonTag = (RibbonTag) view.findViewById(R.id.ribbonTag);
            accountsList = (ListView) view.findViewById(android.R.id.list);

            ribbonTag_b = (RibbonTag) view.findViewById(R.id.ribbonTag_b);

            tv_mobileno = (TextView) view.findViewById(R.id.tv_mobileno);

            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

            tv_lastVoucher_val = (TextView) view.findViewById(R.id.tv_lastVoucher_val);

            tv_lastVoucherDate_val = (TextView) view.findViewById(R.id.tv_lastVoucherDate_val);

            tv_mobileno_b = (TextView) view.findViewById(R.id.tv_mobileno_b);

            tv_mobplan = (TextView) view.findViewById(R.id.tv_mobplan);
            tv_primarybal_val = (TextView) view.findViewById(R.id.tv_primarybal_val);
            tv_planExpiryDate_val = (TextView) view.findViewById(R.id.tv_planExpiryDate_val);



            cdrpay = (Button) view.findViewById(R.id.cdrpay);


            but_services_ppf= (TextView)view.findViewById(R.id.but_services_ppf);
            but_manage_ppf= (TextView)view.findViewById(R.id.but_manage_ppf);
            but_paynow_ppf = (TextView)view.findViewById(R.id.but_paynow_ppf);

            but_services_ppf.setOnClickListener(this);
            but_manage_ppf.setOnClickListener(this);
            but_paynow_ppf.setOnClickListener(this);


              new PrepaidInMobileInfoFragment();



            but_services_ppb = (TextView)view.findViewById(R.id.but_services_ppb);
            but_manage_ppb= (TextView)view.findViewById(R.id.but_manage_ppb);
            but_paynow_ppb= (TextView)view.findViewById(R.id.but_paynow_ppb);

            but_services_ppb.setOnClickListener(this);
            but_manage_ppb.setOnClickListener(this);
            but_paynow_ppb.setOnClickListener(this);

            sep_services_ppf= (View)view.findViewById(R.id.sep_services_ppf);
            sep_manage_ppf = (View)view.findViewById(R.id.sep_manage_ppf);
            sep_paynow_ppf = (View)view.findViewById(R.id.sep_paynow_ppf);

             sep_services_ppb = (View)view.findViewById(R.id.sep_services_ppb);
            sep_manage_ppb= (View)view.findViewById(R.id.sep_manage_ppb);

            ribbonTag.setOnClickListener(this);
            ribbonTag_b.setOnClickListener(this);
            tv_moredetails_b.setOnClickListener(this);

           // The services buttons and their separators are hidden, so their popup branches cannot
           // be reached by touch while hidden.
           but_services_ppb.setVisibility(View.GONE);

            but_services_ppf.setVisibility(View.GONE);
            sep_services_ppf.setVisibility(View.GONE);
            sep_services_ppb.setVisibility(View.GONE);



                // Both more-details controls and both ribbon tags are routed to onClick, where
                // they either flip the card or start the OTP check.
                tv_moredetails.setOnClickListener(this);

            // Every holder creation sends a voucher request through getVouchers, and its results
            // land in the shared adapter fields.
            getVouchers();
        }

        /**
         * First reloads the user id and copies the tapped item into the shared fields. It then
         * branches on the view id: manage menus, pay menus, and flip controls with an OTP check.
         */
        @Override
        public void onClick(View v) {




            ribbonTag.getText().toString();


            System.out.println("user_acc_id33"+ user_acc_id);
            sharedPreferences = context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
            userid= sharedPreferences.getString("userid", "");
            // Here getAdapterPosition is the ViewHolder's own method, giving the tapped item's
            // current position in moviesList.
            selected_item = getAdapterPosition();
            accData = moviesList.get(getAdapterPosition());
            user_acc_id = accData.getUSER_ACCOUNT_ID();
            phoneno1=accData.getPHONE_NO();
            System.out.println("tstmobole4rt"+phoneno1);

            PackageInfo pInfo = null;
            try {
                // The version code is read on every tap and kept as version1 for onPayClicked's
                // plan_id; a NameNotFoundException leaves the previous value in place.
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionCode;
                version1=Integer.toString(version);
                System.out.println("preadaper"+version1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            System.out.println("aghtyt"+ user_acc_id);






            switch (v.getId()) {

                case R.id.but_manage_ppf:

                    PopupMenu popupMenu1 = new PopupMenu(context, but_manage_ppf);

                    // The order argument sets display order, so Delete (1) is listed above Edit
                    // (3).
                    popupMenu1.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                    popupMenu1.getMenu().add(1, R.id.delete_account, 1, "Delete Account");
                    popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {

                                case R.id.delete_account:
                                    // The menu handler reads user_acc_id and phoneno1 when the
                                    // item is chosen, so they reflect the most recent tap.
                                    deleteAccount(user_acc_id, phoneno1);
                                    break;
                                case R.id.edit_account:
                                    alertDialog(userid, user_acc_id, phoneno1);


                            }
                            // Returning false reports the item click as not consumed.
                            return false;
                        }
                    });
                    popupMenu1.show();
                    break;

                case R.id.but_services_ppf:

                    // No items are added, so this popup has nothing to list.
                    PopupMenu popupMenu = new PopupMenu(context, but_services_ppf);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            item.getItemId();
                            return false;
                        }
                    });
                    popupMenu.show();
                    break;
                case R.id.tv_moredetails:

                    System.out.println("aghtyt"+ accData.getPP_OTP_VALIDATE());

                    // An item already marked as validated skips the OTP steps: its profile is
                    // fetched and the card flips at once.
                    if (accData != null &&  accData.getPP_OTP_VALIDATE()!=null  &&  accData.getPP_OTP_VALIDATE().contentEquals("Y")) {
                        System.out.println("ccccc"+ accData.getPP_OTP_VALIDATE());

                        FetchProfile(accData,getAdapterPosition(),tv_primarybal_val, tv_planExpiryDate_val);

                        // FetchProfile has only queued its request, so these fields hold the
                        // item's values from before the reply.
                        pmblanc = accData.getPrimaryBalance();
                        simcr = accData.getPHONE_NO();

                        System.out.println("sdgdgd566g"+pmblanc);
                        System.out.println("fgkghgh"+simcr);


                        if(  accData.isFlipped) {

                            accData.isFlipped = false;
                        }
                        else {

                            accData.isFlipped = true;
                        }

                        flipView.setFlipDuration(700);
                        flipView.flipTheView();

                    } else {

                        // Reopens the shared database handle when it is missing or closed, because
                        // the query below needs it open.
                        if (HomeFragment.db == null || HomeFragment.db.isOpen() == false)
                            HomeFragment.db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                        // Counts prepaid rows for this number whose STD_CODE is Y, the mark that
                        // updateOTPValidationToServer writes; RTRIM ignores trailing spaces in the
                        // stored number.
                        String query = "SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='PREPAID' AND STD_CODE ='Y' AND RTRIM(PHONE_NO) = '" + accData.getPHONE_NO() + "' ORDER BY SVC_TYPE,PHONE_NO";
                        Cursor cur = HomeFragment.db.rawQuery(query, null);
                        int curCount = cur.getCount();
                        cur.close();

                        // The number has not been verified yet, ask for an OTP first
                        if (curCount==0) {
                            String phoneno = accData.getPHONE_NO();

                            // Must be set before getOtpDetails, whose reply opens the dialog that
                            // flips this view.
                            selected_flipView = flipView;
                            getOtpDetails(phoneno);
                        } else {

                            String phoneno = accData.getPHONE_NO();
                            // Verified locally: the validation is sent to the server again, and on
                            // success that also sets accData's flag. No profile fetch is made on
                            // this path, so the other side shows the item's stored balance.
                            updateOTPValidationToServer(userid, phoneno);
                            // The card flips only when IN_FLAG is Y; any other value, or null,
                            // shows the toast and leaves the card as it is.
                            if (accData.getIN_FLAG() != null && accData.getIN_FLAG().contentEquals("Y")) {

                                if (accData.isFlipped) {

                                    accData.isFlipped = false;
                                } else {

                                    accData.isFlipped = true;
                                }


                                flipView.setFlipDuration(700);
                                flipView.flipTheView();

                            } else {
                                Toast.makeText(context, "Currently ,We are Unable To Retrive Your Data.We Regret For Inconvenience . ", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    break;
                case R.id.tv_moredetails_b:

                    // Flips back with no check and no fetch, inverting isFlipped so the item
                    // matches the visible side.
                    if (  accData.isFlipped) {

                        accData.isFlipped = false;
                    }
                    else {

                        accData.isFlipped = true;
                    }

                    flipView.setFlipDuration(700);
                    flipView.flipTheView();
                    break;
                case R.id.ribbonTag:

                    System.out.println("aghtyt"+ accData.getPP_OTP_VALIDATE());

                    // Same flow as tv_moredetails: a validated item fetches and flips, and any
                    // other item goes through the local check and then the OTP dialog.
                    if (accData != null && accData.getPP_OTP_VALIDATE()!=null && accData.getPP_OTP_VALIDATE().contentEquals("Y")) {
                        System.out.println("ccccc"+accData.getPP_OTP_VALIDATE());

                        FetchProfile(accData,getAdapterPosition(),tv_primarybal_val, tv_planExpiryDate_val);


                        pmblanc = accData.getPrimaryBalance();
                        simcr = accData.getPHONE_NO();

                        System.out.println("sdgdgd566g"+pmblanc);
                        System.out.println("fgkghgh"+simcr);



                        if(  accData.isFlipped) {

                            accData.isFlipped = false;
                        }
                        else {

                            accData.isFlipped = true;
                        }

                        flipView.setFlipDuration(700);
                        flipView.flipTheView();



                    } else {


                        if (HomeFragment.db == null || HomeFragment.db.isOpen() == false)
                            HomeFragment.db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                        String query = "SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='PREPAID' AND STD_CODE ='Y' AND RTRIM(PHONE_NO) = '" + accData.getPHONE_NO() + "' ORDER BY SVC_TYPE,PHONE_NO";
                        Cursor cur = HomeFragment.db.rawQuery(query, null);
                        int curCount = cur.getCount();
                        cur.close();

                        // A count of zero means no local validation mark, so an OTP is requested;
                        // any other count re-reports the validation instead.
                        if (curCount==0) {
                            String phoneno = accData.getPHONE_NO();

                            selected_flipView = flipView;
                            getOtpDetails(phoneno);
                        } else {

                            String phoneno = accData.getPHONE_NO();
                            updateOTPValidationToServer(userid, phoneno);
                            if (accData.getIN_FLAG() != null && accData.getIN_FLAG().contentEquals("Y")) {

                                if (accData.isFlipped) {

                                    accData.isFlipped = false;
                                } else {

                                    accData.isFlipped = true;
                                }


                                flipView.setFlipDuration(700);
                                flipView.flipTheView();

                            } else {
                                Toast.makeText(context, "Currently ,We are Unable To Retrive Your Data.We Regret For Inconvenience . ", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;

                case R.id.ribbonTag_b:

            // Same plain flip back as tv_moredetails_b.
            if(  accData.isFlipped) {

                accData.isFlipped = false;
            }
            else {

                accData.isFlipped = true;
            }

            flipView.setFlipDuration(700);
            flipView.flipTheView();
                    break;

                    case R.id.but_paynow_ppf:


                        // Stores zone, circle code and circle id in fields before building the
                        // menu, so both menu handlers start from this item's values.
                        zoneCode = accData.getZONE_CODE();
                         circleCode = accData.getCIRCLE_CODE();
                        circleId = accData.getCIRCLE_ID();
                        System.out.println("sfsfff"+circleCode);

                        PopupMenu popupMenu2_paynow = new PopupMenu(context, but_paynow_ppf);
                        System.out.println("circleCode45" + circleCode);


                        if (accData.getTXN_VOUCHER_TYPE() != null )
                        {
                            // Offered only when the item has a last voucher type. Example:
                            // category STV and amount 99 give "Repeat Last STV-99 Voucher".
                            popupMenu2_paynow.getMenu().add(1, R.id.RechargeNow_Request_Repeat, 1, "Repeat"+ " "+"Last" +" "+accData.getTXN_VOUCHER_CATEGORY() +"-"+ accData.getTXN_AMT() +" "+ "Voucher");
                        }

                        popupMenu2_paynow.getMenu().add(1, R.id.RechargeNow_Request_Voucher, 2, "Recharge With New Voucher");





                        popupMenu2_paynow.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                ((FragmentActivity) context).getSupportFragmentManager();
                                switch (item.getItemId()) {

                                    case R.id.RechargeNow_Request_Voucher:
                                        System.out.println("dncompa"+dnmval);
                                         // The zone code is passed on exactly as stored on the
                                         // item, which FetchProfile may already have widened to
                                         // two letters.
                                         circlecode = accData.getCIRCLE_CODE();
                                          mobileno5 = accData.getPHONE_NO();

                                        circleId = accData.getCIRCLE_ID();
                                        zoneCode = accData.getZONE_CODE();
                                        RechargeActivity.zoneCode = zoneCode;
                                        RechargeActivity.circleId = circleId;
                                        RechargeActivity.circleCode = circlecode;
                                        RechargeActivity.mobileNo = mobileno5;
                                        // RechargeActivity receives all its values through static
                                        // fields, which are assigned here before startActivity.
                                        RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
                                        Intent intent = new Intent(context, RechargeActivity.class);
                                        context.startActivity(intent);
                                        break;



                                    case R.id.RechargeNow_Request_Repeat:


                                        // Maps single-letter zones to numeric ids: S to 1, E to 2,
                                        // W to 3, N to 4. Any other code, including a two-letter
                                        // one, keeps "0".
                                        String zone1 = "0";
                                        if (accData.getZONE_CODE().contentEquals("S")) {
                                            zone1 = "1";
                                        } else if (accData.getZONE_CODE().contentEquals("E")) {
                                            zone1 = "2";
                                        } else if (accData.getZONE_CODE().contentEquals("W")) {
                                            zone1 = "3";
                                        } else if (accData.getZONE_CODE().contentEquals("N")) {
                                            zone1 = "4";
                                        }


                                         // Example: circle id 5 and zone S give
                                         // circleid/5/zoneid/1.
                                         String url_popularplans12 = "circleid" + "/" + accData.getCIRCLE_ID()+"/"+"zoneid"+"/"+zone1;
                                        final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                                        final NoInternet object = new NoInternet(context);
                                        System.out.println("sdgdafhdtu" + url_popularplans12);
                                        if (isInternetPresent) {
                                            new RestProcessor().GetAllVouchersHome(url_popularplans12, new RestProcessor.Callback() {

                                                @Override
                                                public void OnCallbackResponse(Boolean status, JSONObject response) {
                                                    System.out.println("test66" + url_popularplans12);

                                                    if (status) {

                                                        try {
                                                            JSONObject json = new JSONObject(response.getString("ROWSET"));
                                                            vouchersJSONArray = new JSONArray(json.getString("ROW"));
                                                            JSONObject object;


                                                            System.out.println("sdfsdfsdfsfsdf" + vouchersJSONArray);
                                                            System.out.println("test55ALL");
                                                            voucherDetailsList = new ArrayList<ListItems>();
                                                            voucherDetailsList.clear();
                                                            // The last recharge amount is compared as text, so
                                                            // "99" and "99.0" do not count as a match.
                                                            amountprepaid = accData.getTXN_AMT();

                                                            System.out.println("vouchersJSONArray: " + vouchersJSONArray);
                                                            // Look for a voucher matching the last recharge amount
                                                            for (int i = 0; i < vouchersJSONArray.length(); i++)
                                                            {

                                                                object = (JSONObject) vouchersJSONArray.get(i);
                                                                ListItems items = new ListItems();

                                                                System.out.println("voucherObject: " + object);
                                                                items.setVoucherName(object.getString("PLAN_NAME"));
                                                                items.setDenomValue(object.getString("DENOMINATION"));
                                                                items.setVOUCHER_TYPE(object.getString("VOUCHER_TYPE"));
                                                                items.setTRANSTYPE(object.getString("TRANSTYPE"));
                                                                items.setVOUCHER_CATEGORY(object.getString("VOUCHER_CATEGORY"));
                                                                items.setVALIDITY(object.getString("VALIDITY"));
                                                                items.setPLAN_ID(object.getString("PLAN_ID"));
                                                                items.setREMARKS(object.getString("REMARKS"));
                                                                items.setDenomValue(object.getString("DENOMINATION"));
                                                                dnmval = object.getString("DENOMINATION");

                                                                System.out.println("dnomvalues12srepaet" + dnmval);
                                                                // Category, type, circle and zone are copied from
                                                                // the account's last transaction on every pass, not
                                                                // from the voucher row being examined.
                                                                circlecode = accData.getCIRCLE_CODE();
                                                                mobileno5 = accData.getPHONE_NO();
                                                                vcat = accData.getTXN_VOUCHER_CATEGORY();
                                                                vsubcat = accData.getTXN_VOUCHER_TYPE();
                                                                circleId = accData.getCIRCLE_ID();
                                                                zoneCode = accData.getZONE_CODE();

                                                                System.out.println("Denominationtest" + amountprepaid +dnmval);
                                                                // On a match the loop stops before adding the row,
                                                                // so voucherDetailsList keeps only earlier rows and
                                                                // dnmval stays equal to the amount.
                                                                if (amountprepaid.contentEquals(dnmval)) {
                                                                    System.out.println("Denomination Matches");

                                                                    break;
                                                                } else {
                                                                    System.out.println("Denomination Doesn't Match");

                                                                }


                                                                items.setVoucherDescription("");

                                                                voucherDetailsList.add(items);


                                                            }
                                                            System.out.println("fgdsgdfy" + amountprepaid);

                                                            // Worked case: amount "99" with rows 49, 99 and 199
                                                            // breaks at the second row and pays. With rows 49
                                                            // and 199 the loop ends on 199, there is no match,
                                                            // and the new-voucher screen opens after a toast.
                                                            // With no rows, dnmval keeps whatever an earlier
                                                            // reply left in it.
                                                            if (amountprepaid.contentEquals(dnmval)) {
                                                                // The zone code goes to onPayClicked as stored,
                                                                // without the single-letter conversion that the _ppb
                                                                // branch applies.
                                                                onPayClicked(mobileno5, vcat, vsubcat, vname, amountprepaid, circleId, zoneCode, circlecode);
                                                            } else {
                                                                System.out.println("Repeat Recharge Not availabe for this voucher");
                                                                Toast.makeText(context, "Repeat Recharge Not availabe for this voucher", Toast.LENGTH_SHORT).show();
                                                                circlecode = accData.getCIRCLE_CODE();
                                                                mobileno5 = accData.getPHONE_NO();
                                                                circleId = accData.getCIRCLE_ID();
                                                                zoneCode = accData.getZONE_CODE();
                                                                RechargeActivity.zoneCode = zoneCode;
                                                                RechargeActivity.circleId = circleId;
                                                                RechargeActivity.circleCode = circlecode;
                                                                RechargeActivity.mobileNo = mobileno5;
                                                                RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
                                                                Intent intent = new Intent(context, RechargeActivity.class);
                                                                context.startActivity(intent);


                                                            }


                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                    // Closes any progress dialog whatever the outcome;
                                                    // the catch covers a dlgLoad that was never created.
                                                    try {
                                                        if (dlgLoad.isShowing())
                                                            dlgLoad.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                }


                                            });
                                        } else {
                                            try {

                                                if (dlgLoad.isShowing())
                                                    dlgLoad.dismiss();

                                            } catch (Exception e) {
                                            }
                                            object.NoInternetDialog();
                                        }


                                        break;


                                }
                                return false;
                            }
                        });
                        popupMenu2_paynow.show();
                        break;
                    // Builds the same menu as the _ppf branch, but its handlers expect two-letter
                    // zone codes and narrow them to single letters before passing them on.
                    case R.id.but_paynow_ppb:

                        PopupMenu popupMenu_paynow = new PopupMenu(context, but_paynow_ppb);

                        if (accData.getTXN_VOUCHER_TYPE() != null )
                        {
                            popupMenu_paynow.getMenu().add(1, R.id.RechargeNow_Request_Repeat, 1, "Repeat"+ " "+"Last" +" "+accData.getTXN_VOUCHER_CATEGORY() +"-"+ accData.getTXN_AMT() +" "+ "Voucher");
                        }

                        popupMenu_paynow.getMenu().add(1, R.id.RechargeNow_Request_Voucher, 2, "Recharge New Voucher");



                        popupMenu_paynow.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            switch (item.getItemId()) {



                                case R.id.RechargeNow_Request_Repeat:

                                   zoneCode = accData.getZONE_CODE();
                                    String zone1 = "0";
                                   // Maps two-letter zones to ids: SZ to 1, EZ to 2, WZ to 3, NZ
                                   // to 4; single-letter or other codes keep "0".
                                   if (accData.getZONE_CODE().contentEquals("SZ")) {
                                        zone1 = "1";
                                    } else if (accData.getZONE_CODE().contentEquals("EZ")) {
                                        zone1 = "2";
                                    } else if (accData.getZONE_CODE().contentEquals("WZ")) {
                                        zone1 = "3";
                                   } else if (accData.getZONE_CODE().contentEquals("NZ")) {
                                        zone1 = "4";
                                  }


                                    // Example: circle id 5 and zone NZ give circleid/5/zoneid/4.
                                    String url_popularplans = "circleid" + "/" + accData.getCIRCLE_ID()+"/"+"zoneid"+"/"+zone1;
                                    System.out.println("adadaf"+url_popularplans);
                                    final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet();
                                    final NoInternet object = new NoInternet(context);
                                    System.out.println("sdgdafhdtu" + url_popularplans);
                                    if (isInternetPresent) {
                                        new RestProcessor().GetAllVouchersHome(url_popularplans, new RestProcessor.Callback() {

                                            @Override
                                            public void OnCallbackResponse(Boolean status, JSONObject response) {
                                                System.out.println("test66" + url_popularplans);

                                                if (status) {

                                                    try {
                                                        JSONObject json = new JSONObject(response.getString("ROWSET"));
                                                        vouchersJSONArray = new JSONArray(json.getString("ROW"));
                                                        JSONObject object;


                                                        System.out.println("sdfsdfsdfsfsdf" + vouchersJSONArray);
                                                        System.out.println("test55ALL");
                                                        voucherDetailsList = new ArrayList<ListItems>();
                                                        voucherDetailsList.clear();
                                                        // The text comparison rules match the _ppf repeat
                                                        // path: the amount must equal a denomination
                                                        // character for character.
                                                        amountprepaid = accData.getTXN_AMT();

                                                        System.out.println("vouchersJSONArray: " + vouchersJSONArray);
                                                        // Look for a voucher matching the last recharge amount
                                                        for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                                            object = (JSONObject) vouchersJSONArray.get(i);
                                                            ListItems items = new ListItems();

                                                            System.out.println("voucherObject: " + object);
                                                            items.setVoucherName(object.getString("PLAN_NAME"));
                                                            items.setDenomValue(object.getString("DENOMINATION"));
                                                            items.setVOUCHER_TYPE(object.getString("VOUCHER_TYPE"));
                                                            items.setTRANSTYPE(object.getString("TRANSTYPE"));
                                                            items.setVOUCHER_CATEGORY(object.getString("VOUCHER_CATEGORY"));
                                                            items.setVALIDITY(object.getString("VALIDITY"));
                                                            items.setPLAN_ID(object.getString("PLAN_ID"));
                                                            items.setREMARKS(object.getString("REMARKS"));
                                                            items.setDenomValue(object.getString("DENOMINATION"));
                                                            dnmval = object.getString("DENOMINATION");

                                                            System.out.println("dnomvalues12srepaet" + dnmval);
                                                            circlecode = accData.getCIRCLE_CODE();
                                                            mobileno5 = accData.getPHONE_NO();
                                                            vcat = accData.getTXN_VOUCHER_CATEGORY();
                                                            vsubcat = accData.getTXN_VOUCHER_TYPE();
                                                            circleId = accData.getCIRCLE_ID();
                                                            zoneCode = accData.getZONE_CODE();

                                                            System.out.println("Denomination6677" + amountprepaid +dnmval);
                                                            // As in the other loop, a match breaks before the
                                                            // row is added, leaving dnmval equal to the amount.
                                                            if (amountprepaid.contentEquals(dnmval)) {
                                                                System.out.println("Denomination Matches");

                                                                break;
                                                            } else {
                                                                System.out.println("Denomination Doesn't Match");

                                                            }


                                                            items.setVoucherDescription("");

                                                            voucherDetailsList.add(items);


                                                        }
                                                        System.out.println("Out of Loop: " );

                                                        // Before paying, SZ, EZ, WZ and NZ are narrowed to
                                                        // S, E, W and N; the four tests are independent, but
                                                        // at most one can match.
                                                        if (amountprepaid.contentEquals(dnmval)) {
                                                            System.out.println("zonecodeback"+zoneCode);
                                                            if (accData.getZONE_CODE().contentEquals("SZ")) {
                                                                zoneCode = "S";
                                                            }
                                                            if (accData.getZONE_CODE().contentEquals("EZ")) {
                                                                zoneCode = "E";
                                                            }
                                                            if (accData.getZONE_CODE().contentEquals("WZ")) {
                                                                zoneCode = "W";
                                                            }
                                                            if (accData.getZONE_CODE().contentEquals("NZ")) {
                                                                zoneCode = "N";
                                                            }

                                                            System.out.println("zonecodeback12"+zoneCode);

                                                            // Category and type sent here are the account's
                                                            // last-transaction values copied inside the loop.
                                                            onPayClicked(mobileno5, vcat, vsubcat, vname, amountprepaid, circleId, zoneCode, circlecode);
                                                        } else {
                                                            System.out.println("Repeat Recharge Not availabe for this voucher");
                                                            Toast.makeText(context, "Repeat Recharge Not availabe for this voucher", Toast.LENGTH_SHORT).show();
                                                            circlecode = accData.getCIRCLE_CODE();
                                                            mobileno5 = accData.getPHONE_NO();
                                                            circleId = accData.getCIRCLE_ID();
                                                            zoneCode = accData.getZONE_CODE();
                                                            // Narrowed the same way for RechargeActivity: the
                                                            // four two-letter codes become S, E, W or N, and
                                                            // other codes pass through.
                                                            if (zoneCode.contentEquals("SZ")) {
                                                                zoneCode = "S";
                                                            }
                                                            if (zoneCode.contentEquals("EZ")) {
                                                                zoneCode = "E";
                                                            }
                                                            if (zoneCode.contentEquals("WZ")) {
                                                                zoneCode = "W";
                                                            }
                                                            if (zoneCode.contentEquals("NZ")) {
                                                                zoneCode = "N";
                                                            }


                                                            // Static fields are set before startActivity, as in
                                                            // the other new-voucher handlers.
                                                            RechargeActivity.zoneCode = zoneCode;
                                                            RechargeActivity.circleId = circleId;
                                                            RechargeActivity.circleCode = circlecode;
                                                            RechargeActivity.mobileNo = mobileno5;
                                                            RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
                                                            Intent intent = new Intent(context, RechargeActivity.class);
                                                            context.startActivity(intent);


                                                        }


                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                try {
                                                    if (dlgLoad.isShowing())
                                                        dlgLoad.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }


                                        });
                                    } else {
                                        try {

                                            if (dlgLoad.isShowing())
                                                dlgLoad.dismiss();

                                        } catch (Exception e) {
                                        }
                                        object.NoInternetDialog();
                                    }


                                    break;


                                case R.id.RechargeNow_Request_Voucher:
                                    circlecode = accData.getCIRCLE_CODE();
                                    mobileno5 = accData.getPHONE_NO();

                                      circleId = accData.getCIRCLE_ID();
                                      zoneCode = accData.getZONE_CODE();
                                    // Example: NZ becomes N, and a code that is already a single
                                    // letter, such as N, passes through unchanged.
                                    if (zoneCode.contentEquals("SZ")) {
                                        zoneCode = "S";
                                    }
                                    if (zoneCode.contentEquals("EZ")) {
                                        zoneCode = "E";
                                    }
                                    if (zoneCode.contentEquals("WZ")) {
                                        zoneCode = "W";
                                    }
                                    if (zoneCode.contentEquals("NZ")) {
                                        zoneCode = "N";
                                    }
                                    System.out.println("zzoznecodcd"+zoneCode);
                                    RechargeActivity.zoneCode = zoneCode;
                                    RechargeActivity.circleId = circleId;
                                    RechargeActivity.circleCode = circlecode;
                                    RechargeActivity.mobileNo = mobileno5;
                                    // After the narrowing, this handler passes the same values as
                                    // the _ppf new-voucher handler, apart from the zone code's
                                    // form.
                                    RechargeActivity.Preffered_Fragment = "voucherSelectionFragment";
                                    Intent intent = new Intent(context, RechargeActivity.class);
                                    context.startActivity(intent);
                                    break;
                            }
                            return false;
                        }
                    });
                        popupMenu_paynow.show();
                        break;
                    // The same Edit and Delete menu as but_manage_ppf, acting on the fields set at
                    // the top of onClick.
                    case R.id.but_manage_ppb:
                              PopupMenu popupMenu_manage = new PopupMenu(context, but_manage_ppb);
                              popupMenu_manage.getMenu().add(1, R.id.edit_account, 3, "Edit Account");
                              popupMenu_manage.getMenu().add(1, R.id.delete_account, 1, "Delete Account");

                              popupMenu_manage.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                  @Override
                                  public boolean onMenuItemClick(MenuItem item) {
                                      ((FragmentActivity) context).getSupportFragmentManager();
                                      switch (item.getItemId()) {


                                          case R.id.delete_account:
                                              // user_acc_id and phoneno1 are read when the item is
                                              // chosen, so a tap on another card in between
                                              // changes which account is affected.
                                              deleteAccount(user_acc_id, phoneno1);
                                              break;
                                          case R.id.edit_account:
                                              alertDialog(userid, user_acc_id, phoneno1);
                                              break;
                                      }
                                      return false;
                                  }
                              });
                              popupMenu_manage.show();
                              break;


                    case R.id.but_services_ppb:

                            // No items are added to this popup, so it has nothing to list.
                            PopupMenu popupMenu_services = new PopupMenu(context, but_services_ppb);

                        popupMenu_services.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ((FragmentActivity) context).getSupportFragmentManager();
                            item.getItemId();
                            return false;
                        }
                    });
                        popupMenu_services.show();
                    break;





            }

        }
}


    /**
     * Carries a prepaid account's number, provider, service, name, circle code, zone code and
     * ctCode to whatever implements it.
     */
    public interface OnFragmentInteractionListener {


            public void onItemSelectedForPrepaidInActivity(String mobileNumber, String provider, String service, String name, String circleCode, String zoneCode, String ctCode);
        }




}
