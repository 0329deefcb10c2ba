/*
 * Loads the plan vouchers for the current circle and zone from a REST service, shows them in a
 * list, and when one is tapped checks the displayed denomination against the stored prepaid number
 * before opening a confirmation dialog at the bottom of the screen. onCreateView builds the list
 * request from static RechargeActivity values, turns each response row into a ListItems entry, and
 * wires item clicks to ValidateUser; on a SUCCESS status, alertDialog_bbUserId shows the plan
 * name, amount, description and validity. Its Continue button builds a query string for the
 * webview activity. It first goes through alertPay and onSave when the "contactPreferences" store
 * holds neither a usable contact number nor a usable e-mail. vouchersJSONArray is shared between
 * the list load and the click handler, which copies the tapped row into
 * ScrollableTabsActivity.selectedVoucherObj, and onAttach requires the host activity to implement
 * OnVoucherSelectedListener.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment16 extends Fragment {


    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ProgressDialog dlgLoad = null;
    protected android.widget.EditText editTextVoucherType;
    protected android.widget.EditText editTextVoucherCat, editTextVoucherName;
    protected android.widget.Button btnSubmitVoucherSelection;
    protected android.widget.TextView tvVoucherType;
    protected android.widget.TextView tvVoucherCat;
    protected TextView tvVoucherName;
    /**
     * Holds the latest error text shown in a toast; both validation callbacks and onSave overwrite
     * it.
     */
    protected String mErrorMessageTemplate;

    protected AlertDialog.Builder builderSingle;
    protected android.app.AlertDialog alertDialog_voucher;
    protected ArrayAdapter<String> listAdapter;
    protected ArrayList<ListItems> voucherList;
    /**
     * The installed versionCode as text, set in onCreateView; both gateway query strings append it
     * as plan_id, so it stays null if the package lookup fails.
     */
    String version1;
    int version;
    ArrayList<ListItems> voucherDetailsList;
    ListAdapteredit voucherListAdapter;
     VoucherSelectionFragment mainFragment;
      SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Filled from preferences when Continue is pressed and read again after a successful save;
     * alertPay uses the current values to prefill its two inputs.
     */
    String emailid, contactno;
    /**
     * Opened in onCreate, so onSave and the Continue handler depend on onCreate having run first.
     */
    SharedPreferences preferences;
    Cursor cursor;

    /**
     * Rows from the last successful list response. A tapped list position indexes straight into
     * this array, which works because voucherDetailsList is built in the same order as the rows.
     */
    private JSONArray vouchersJSONArray;
    private int selectedVoucherIndex;
    private String selectedPlanId;
    private AsyncTask<Void, Void, String> task;
    /**
     * Set to "R" on each item click and placed in the category segment of the validation URL;
     * validateUser reads the same field.
     */
    private String topupOrRecharge;
    String[] values = new String[]{"Android", "iPhone",
            "WindowsMobile", "Blackberry", "WebOS", "Ubuntu", "Windows7",
            "Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2", "Android", "iPhone", "WindowsMobile"};

    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType="GSM";
    private String svc_type="PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;

    private String resp = null;
    private String additionalInfo = null;
    OnVoucherSelectedListener listener;
    /**
     * The initializer reads the RechargeActivity statics when the fragment is constructed, but
     * onCreateView replaces this value with the PLAN/PLANVOUCHER path before any request uses it.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId
            + "/zonecode/" + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";

    String addlinfo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file shared by onSave, the Continue handler and alertPay; keys used
        // are "contactno" and "emailid".
        preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment, container, false);
        // Declared locally but captured by the response callback, which sets the adapter and the
        // click listener on it later.
        ListView listViewCircles1 = (ListView) rootView.findViewById(R.id.listViewCircles1);
        editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);

        getResources();
        System.out.println("voucherTypePLANVOUCHER");



        // Looks up the versionCode of the app's own package. On NameNotFoundException, version
        // stays 0 and version1 stays null, so string concatenation would put the text "null" into
        // plan_id.
        try {
            Context context = getActivity();


            PackageManager manager = context.getPackageManager();
            PackageInfo  info = manager.getPackageInfo(
                    context.getPackageName(), 0);

            this.version = info.versionCode;
            version1 = Integer.toString(this.version);
            System.out.println("verbame234"+version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }




        // Resulting path looks like
        // "circleid/<circleId>/zonecode/<zoneCode>/category/PLAN/type/PLANVOUCHER", built from
        // whatever RechargeActivity holds when the view is created.
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId
                + "/zonecode/" + RechargeActivity.zoneCode
                + "/category/PLAN/type/PLANVOUCHER";

        System.out.println("test 3"+voucherTypeUrl);

        // Connectivity is checked before any request; without it only the no-internet dialog
        // appears and the list stays empty.
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {
            final RestProcessor processor = new RestProcessor();

            // A logo dialog acts as the loading indicator until the response arrives; a null decor
            // background leaves only the inflated layout visible.
            View alertDialogFor_logo = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            final android.app.AlertDialog.Builder builder_status = new android.app.AlertDialog.Builder(getActivity());
            builder_status.setView(alertDialogFor_logo);

            final android.app.AlertDialog alertDialog = builder_status.create();
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);

            processor.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean bResponse, JSONObject oResponseJSON) {
                    // If the fragment has been detached before the response arrives, the callback
                    // returns at once, without touching views or dismissing the loading dialog.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66PLANVOUCHER");
                    if (true == bResponse) {
                        alertDialog.dismiss();
                        try {
                            // ROWSET and ROW are read as strings and parsed again. ROW must be a
                            // JSON array here; a single object makes the JSONArray constructor
                            // throw, and that leads to the "not expected" toast.
                            JSONObject rowSetJSON = new JSONObject(oResponseJSON.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(rowSetJSON.getString("ROW"));
                            System.out.println("voucher details list"+vouchersJSONArray);
                            System.out.println("test55PLANVOUCHER");
                            // A fresh list is built on every load, so the adapter never mixes rows
                            // from two responses.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {

                                // NAME, DENOM and VALIDITY are read with getString, which throws
                                // if a key is missing and aborts the whole list. This also means
                                // the has("VALIDITY") test below is always true once it is
                                // reached.
                                final JSONObject voucher = (JSONObject) vouchersJSONArray.get(i);
                                ListItems voucherDetailsModel = new ListItems();
                                // Example: VALIDITY "30" and DESCRIPTION "Data pack" with no other
                                // keys give "VALIDITY : 30 Calender Days\nRemarks : Data pack".
                                // The Remarks line is the only one without a trailing newline.
                                String my = "";
                                voucherDetailsModel.setVoucherName(voucher.getString("NAME"));
                                voucherDetailsModel.setDenomValue(voucher.getString("DENOM"));
                                voucherDetailsModel.setVALIDITY(voucher.getString("VALIDITY"));
                                if(voucher.has("VALIDITY")){
                                    my += "VALIDITY : "+voucher.getString("VALIDITY")+" Calender Days"+"\n";
                                }
                                if(voucher.has("TALK_VALUE")){
                                    my += "Talk Value : "+voucher.getString("TALK_VALUE")+"\n";
                                }
                                if(voucher.has("PROCESSINGCHARGE")){
                                    my += "Processing Charge : "+voucher.getString("PROCESSINGCHARGE")+"\n";
                                }
                                if(voucher.has("SERVICETAX")){
                                    my += "Service Tax : "+voucher.getString("SERVICETAX")+"\n";
                                }
                                if(voucher.has("DESCRIPTION")){
                                    my += "Remarks : "+voucher.getString("DESCRIPTION");
                                }

                                voucherDetailsModel.setVoucherDescription(my);
                                voucherDetailsList.add(voucherDetailsModel);
                                System.out.println("test55"+voucherDetailsModel);

                            }

                            // The adapter gets the application context and the custom row layout
                            // whose views (name, amount, description, validity) the click handler
                            // reads back.
                            voucherListAdapter = new ListAdapteredit(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetailnew1, voucherDetailsList);
                            System.out.println("test557UTUUIOD977"+voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);



                            // The click listener is attached only after a successful parse, so
                            // taps cannot reach vouchersJSONArray before it is filled.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                    selectedVoucherIndex = position;


                                    // Each tap creates its own loading dialog. The callback below
                                    // dismisses it through the captured reference, not through the
                                    // one created during the list load.
                                    View alertDialogFor_logo = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
                                    final android.app.AlertDialog.Builder builder_status = new android.app.AlertDialog.Builder(getActivity());
                                    builder_status.setView(alertDialogFor_logo);

                                    final android.app.AlertDialog alertDialog = builder_status.create();
                                    alertDialog.show();
                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    getResources();
                                     // Name, amount, description and validity are taken from the
                                     // tapped row's views, not from the JSON row. The validation
                                     // URL therefore carries the amount text exactly as
                                     // textViewAmount shows it.
                                     String namet = ((TextView) itemView.findViewById(R.id.textViewVoucherName)).getText().toString();
                                        String denomvalue = ((TextView) itemView.findViewById(R.id.textViewAmount)).getText().toString();
                                    System.out.println("denom balue"+denomvalue);

                                    String voucherdesc = ((TextView)itemView.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                    String vvv = ((TextView)itemView.findViewById(R.id.myvalidity)).getText().toString();
                                    System.out.println("namett"+ voucherName);

                                    topupOrRecharge = "R";
                                    try {
                                        // The static selection is set before validation runs, so
                                        // it keeps the tapped row even when validation later
                                        // fails.
                                        ScrollableTabsActivity.selectedVoucherObj  = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    System.out.println("denomvalue566"+voucherdesc);
                                    alertDialog.show();
                                    final RestProcessor processor = new RestProcessor();
                                    // Example:
                                    // "prepaidno/<mobileNo>/circlecode/<circleCode>/circleid/<circleId>/denomination/<amount>/zonecode/<zoneCode>/category/R/svctype/GSM".
                                    String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo
                                            + "/circlecode/" + RechargeActivity.circleCode
                                            + "/circleid/" + RechargeActivity.circleId
                                            + "/denomination/" + denomvalue + "/zonecode/"
                                            + RechargeActivity.zoneCode + "/category/"
                                            + topupOrRecharge + "/svctype/GSM";

                                    System.out.println("validationDetailsUrl"+validationDetailsUrl);

                                    processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean bResponse, JSONObject oResponseJSON) {
                                            // When the fragment is detached, this return also
                                            // skips dismissing the loading dialog.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            if (true == bResponse) {
                                                alertDialog.dismiss();

                                                try {
                                                    // Unlike the list response, ROW is parsed here as a
                                                    // single JSON object.
                                                    JSONObject rowsetObj = new JSONObject(oResponseJSON.getString("ROWSET"));
                                                    JSONObject rowObj = new JSONObject(rowsetObj.getString("ROW"));
                                                    String status = rowObj.getString("STATUS");
                                                    System.out.println("status"+status);
                                                    // The status is compared without regard to case. On
                                                    // success the confirmation dialog receives
                                                    // "PLANVOUCHER" as voucherType and "PLAN" as
                                                    // voucherCategory, which later become subCategory
                                                    // and category in the gateway query.
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {
                                                        alertDialog.dismiss();
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, "PLANVOUCHER", "PLAN",namet , denomvalue, voucherdesc,vvv);
                                                    }
                                                    else {

                                                        alertDialog.dismiss();
                                                        // Any other status shows the server's REMARKS text.
                                                        // If REMARKS is missing, getString throws and the
                                                        // catch below shows the circle-name toast.
                                                        mErrorMessageTemplate = rowObj.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());



                                                    }
                                                } catch (JSONException e) {
                                                    // Any parse failure in the validation response ends
                                                    // up here, whatever its cause.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A false bResponse means the request itself failed;
                                                // the same generic toast is used as for the list
                                                // load.
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });

                                }
                            });


                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        alertDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }

            });

        } else {

            // Offline at view creation: only the dialog appears, and no request or listener is set
            // up.
            noInternet.NoInternetDialog();
        }


        return rootView;
    }
    /**
     * Fills the confirmation layout with the tapped row's values and keeps every parameter
     * captured for the Continue handler. The close icon only dismisses the dialog.
     */
    private void alertDialog_bbUserId(String mobileno, String voucherType, String voucherCategory, String namet, String denomvalue, String voucherdesc,String vvv) {
        System.out.println("fwwwtw" +mobileno+voucherType+voucherCategory+namet+denomvalue);
        View alertDialog_userId = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
        final android.app.AlertDialog.Builder builder_userId = new android.app.AlertDialog.Builder(getActivity());

        builder_userId.setView(alertDialog_userId);
        final android.app.AlertDialog alertDialog = builder_userId.create();
        ImageView close = (ImageView) alertDialog_userId.findViewById(R.id.imgcancel);



        TextView contine = (TextView) alertDialog_userId.findViewById(R.id.continue1);
        TextView planalert = (TextView) alertDialog_userId.findViewById(R.id.plannamealert);
        TextView denom = (TextView) alertDialog_userId.findViewById(R.id.denomalert);
        TextView addline = (TextView) alertDialog_userId.findViewById(R.id.addifinalinfoalert);
        TextView vvvalert = (TextView) alertDialog_userId.findViewById(R.id.validityalert);
        planalert.setText(namet);
        denom.setText(denomvalue);
        System.out.println("sffww"+voucherdesc);
        addline.setText(voucherdesc);
        vvvalert.setText(vvv);


        // The window is adjusted after show(). Its current attributes are copied and then only
        // width and height are replaced, so the dialog spans the full width at the bottom while
        // every other window setting is kept.
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.copyFrom(window.getAttributes());

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });


        // Continue builds the gateway query from the captured parameters plus the stored contact
        // details. Any exception thrown inside is caught and dropped silently.
        contine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    System.out.println("ryrutiyty" +mobileno+voucherType+voucherCategory+namet+denomvalue+voucherdesc);
                        try {
                            // Connectivity is checked again at click time, because the dialog may
                            // have stayed open for a while.
                            Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                            final NoInternet noInternet = new NoInternet(getActivity());

                            if (isInternetPresent) {
                                // Both values default to an empty string when they were never
                                // saved.
                                contactno = preferences.getString("contactno", "");
                                emailid = preferences.getString("emailid", "");

                                String zoneCode = RechargeActivity.zoneCode;
                                // The zone code is trimmed here and passed on to alertPay.
                                zoneCode = zoneCode.trim().toString();


                                // Values other than the e-mail are joined as they are. With Denom
                                // " 99 " the query reads
                                // "phoneNo=<mobile>&Denom=99&ServiceType=GSM&category=PLAN&subCategory=PLANVOUCHER&...&plan_id=<versionCode>".
                                // plan_id carries version1, the installed versionCode as text.
                                String initialGateWayUrl = "phoneNo=" + mobileno
                                        + "&Denom=" + denomvalue.trim()
                                        + "&ServiceType=GSM"
                                        + "&category=" + voucherCategory
                                        + "&subCategory=" + voucherType
                                        + "&contactEmail=" + Uri.encode(emailid)
                                        + "&contactNo=" + contactno
                                        + "&agency=APPAND"
                                        + "&circle_id=" + RechargeActivity.circleId
                                        + "&circle_code=" + RechargeActivity.circleCode
                                        + "&zone_code=" + zoneCode+

                                        "&plan_id="+version1;

                                System.out.println("dfqqfqhggfhgf"+initialGateWayUrl);


                                // Ask for contact details when neither a mobile number nor an e-mail is stored
                                if (contactno.trim().length() < 10 && emailid.trim().length() < 4) {
                                    // The test looks at length only, not format. Example:
                                    // contactno "" and emailid "a@b" (3 characters) are both too
                                    // short, so alertPay runs; a 10-character stored number on its
                                    // own skips it.
                                    alertPay(getActivity(), mobileno, zoneCode, denomvalue, "GSM", voucherCategory, "PREPAID", voucherType);
                                } else {

                                    // The webview activity receives the query string under
                                    // "url_string" and the fixed service type "PREPAID" under
                                    // "svc_type".
                                    Intent myintent = new Intent(getActivity(), webview.class);

                                    myintent.putExtra("url_string", initialGateWayUrl);

                                    myintent.putExtra("svc_type", "PREPAID");
                                    startActivity(myintent);
                                }
                            } else {

                                noInternet.NoInternetDialog();
                            }

                        }
                        catch (Exception e){

                        }

                    }


        });

    }



    /**
     * Shows a contact popup. Cancel closes it without saving anything. Save runs onSave and, only
     * when that returns true, builds the same query as Continue from the parameters given here,
     * starts the webview and closes the popup.
     */
    public void alertPay(final Context context,final String phoneno,final String circleZone,final String amount,final String serviceType,final String vcat,final String svctype,final String vsubcat) {

        final View contactDialog = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);
        final EditText input1 = (EditText)contactDialog.findViewById(R.id.mobile_no_popup);
        final EditText input2  = (EditText)contactDialog.findViewById(R.id.email_id_popup);
        final Button cancel =  (Button)contactDialog.findViewById(R.id.button_cancel);
        final Button save =  (Button)contactDialog.findViewById(R.id.button_save);
        // The inputs are prefilled with the values loaded by the Continue handler, which may be
        // empty strings.
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contactDialog);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        // Setup a new OnClickListener for the "save" button
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw input text is passed on; onSave trims each value itself before
                // validating it.
                boolean validate =onSave(v.getContext(),input1.getText().toString(),input2.getText().toString());
                if(validate) {
                    // Both values are read again from preferences so the query reflects what
                    // onSave actually stored. Example: a valid number with a malformed e-mail
                    // sends the new number and whatever e-mail was stored before, possibly empty.
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");


                    // Same layout as the Continue query, except that ServiceType and svc_type come
                    // from the parameters instead of being fixed.
                    String initialGateWayUrl = "phoneNo=" + phoneno
                            + "&Denom=" + amount.trim()
                            + "&ServiceType=" + serviceType
                            + "&category=" + vcat
                            + "&subCategory=" + vsubcat
                            + "&contactEmail=" + Uri.encode(emailid)
                            + "&contactNo=" + contactno
                            + "&agency=APPAND"
                            + "&circle_id=" + RechargeActivity.circleId
                            + "&circle_code=" + RechargeActivity.circleCode
                            + "&zone_code=" + circleZone+
                             "&plan_id="+version1;

                    Intent myintent = new Intent(getActivity(), webview.class);
                    myintent.putExtra("url_string", initialGateWayUrl);
                    myintent.putExtra("svc_type", svctype);
                    startActivity(myintent);
                    // The popup is closed only after the activity starts; when validation fails it
                    // stays open with the toast shown.
                    alertDialog.dismiss();
                }

            }
        });

    }

    /**
     * Each field is validated and stored on its own, and either one being valid is enough to
     * return true. The number is validated and stored trimmed, so " 0123456789" is saved as
     * "0123456789". When neither field is valid, the error toast is shown and the result is false.
     */
    public boolean onSave(Context context, final String com,final String email) {
        int f = 0;
        SharedPreferences.Editor editor = preferences.edit();
        boolean valid1 = validateContactMobile(com.trim());
        if (true == valid1) {
            // Each valid field is committed right away, so a valid number is saved even if the
            // e-mail then fails.
            editor.putString("contactno", com.trim());
            editor.commit();
            f = 1;
        }
        boolean valid2 = validateEmailId(email.trim());
        if (true == valid2) {
            // The e-mail is validated in trimmed form but stored as entered, so surrounding spaces
            // survive in the saved value; Uri.encode encodes them later when the query is built.
            editor.putString("emailid", email);
            editor.commit();
            f = 1;
        }
        // The toast appears only when both fields fail; f is either 0 or 1.
        if ((f == 0)) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }
        if ((f == 1)) {
            return true;
        } else {
            return false;
        }
    }
    public  boolean validateEmailId(String email) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * matches() checks the whole string, so it must be exactly ten digits. "09876543210" (eleven
     * digits) and "98765 43210" both fail, and an empty string fails too.
     */
    public static boolean validateContactMobile(String mobiles) {
        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * Sends the same validation request as the item click, but with the denomValue field as the
     * amount, no loading dialog, and no action on success; it only shows a toast for a non-SUCCESS
     * status or a failure.
     */
    private void validateUser() {
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {
            final RestProcessor processor = new RestProcessor();


            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo
                    + "/circlecode/" + RechargeActivity.circleCode
                    + "/circleid/" + RechargeActivity.circleId
                    + "/denomination/" + denomValue + "/zonecode/"
                    + RechargeActivity.zoneCode + "/category/"
                    + topupOrRecharge + "/svctype/GSM";

            System.out.println("validationDetailsUrl"+validationDetailsUrl);

            processor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean bResponse, JSONObject oResponseJSON) {
                    if (true == bResponse) {
                        String status = "";
                        try {
                            JSONObject rowsetObj = new JSONObject(oResponseJSON.getString("ROWSET"));
                            JSONObject rowObj = new JSONObject(rowsetObj.getString("ROW"));
                            status = rowObj.getString("STATUS");
                            System.out.println("status"+status);
                            if (!"SUCCESS".equalsIgnoreCase(status)) {
                                mErrorMessageTemplate = rowObj.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    else
            noInternet.NoInternetDialog();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The title is set on the activity's static toolbar view every time the fragment resumes,
        // which restores it after another screen has changed it.
        NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked here, at attach time, so a host that lacks the interface fails
        // immediately instead of at first use.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        this.listener = (OnVoucherSelectedListener) activity;
    }

    /**
     * Callback contract for the host activity: the mobile number, the circle and zone identifiers,
     * the selected voucher and its denomination.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobileNo, String circleId, String circleCode, String zoneCode, String voucherSelected, final String denom);
    }



}
