/*
 * Lists the popular prepaid vouchers for the current circle and zone, and takes a tapped voucher
 * through server validation, a confirmation sheet and then a payment web page. onCreateView checks
 * connectivity and requests the voucher rows through RestProcessor.GetVouchers. It turns each row
 * into a ListItems with a built description and binds the list to ListAdapteredit. A tap calls
 * ValidateUser; on SUCCESS, alertDialog_bbUserId shows the voucher, and its pay button builds a
 * query string from the voucher, the RechargeActivity static fields and the contact details in the
 * "contactPreferences" SharedPreferences before starting the webview activity. The preferences and
 * version1 fields are set in onCreateView and read by the later dialogs, so those dialogs rely on
 * onCreateView having run first.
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

/**
 * The host activity must implement OnVoucherSelectedListener; onAttach checks this and throws
 * otherwise.
 */
public class Fragment10 extends Fragment {


    protected EditText editTextVoucherCat;
    protected TextView tvVoucherCat;
    protected ProgressDialog dlgLoad;
    protected EditText editTextVoucherType;
    protected TextView tvVoucherType;
    protected EditText editTextVoucherName;
    protected TextView tvVoucherName;
    protected Button btnSubmitVoucherSelection;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayList<ListItems> voucherList;

    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;

    /**
     * Assigned in onAttach to the host activity cast to the interface.
     */
    OnVoucherSelectedListener listener;
    VoucherSelectionFragment mainFragment;
    ListAdapteredit voucherListAdapter;
    ArrayList<ListItems> voucherDetailsList;

    String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux",
            "OS/2","Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2","Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2","Android", "iPhone", "WindowsMobile"};



    /**
     * topupOrRecharge is set to "R" when a voucher is tapped and goes into the category segment of
     * the validation path; validateUser reads it as well.
     */
    private String topupOrRecharge, selectedPlanId;
    /**
     * Holds the ROW array from the last GetVouchers response, so a tapped list position can be
     * turned back into its full JSON object.
     */
    private JSONArray vouchersJSONArray;
    /**
     * Rows and array entries line up one to one, because voucherDetailsList is built from
     * vouchersJSONArray in the same order.
     */
    private int selectedVoucherIndex;
    /**
     * User input members
     */
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;

    private AsyncTask<Void, Void, String> task;
    protected ArrayAdapter<String> listAdapter;


    private String resp = null;
    private String additionalInfo = null;

    /**
     * onCreateView replaces this before making any request, so requests use the POPULAR path built
     * from the RechargeActivity values as they stand at view creation.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "TOPUP/" + "type/" + " TOPUP";

    String addlinfo = null;

    protected AlertDialog alertDialog_voucher;
    protected AlertDialog.Builder builderSingle;


    /**
     * The framework needs a public no-argument constructor to re-create the fragment after process
     * death or a configuration change.
     */
    public Fragment10(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment, container, false);
        final ListView listViewCircles1 = (ListView) v.findViewById(R.id.listViewCircles1);

        editTextVoucherName = (EditText) v.findViewById(R.id.enter_voucher_name);


        getResources();
        System.out.println("voucherType"+voucherType);
        try {

            // Reads the app's versionCode; its string form, version1, is later sent as the plan_id
            // parameter. If the lookup throws, version1 stays null, and string concatenation then
            // writes "plan_id=null".
            Context context = getActivity();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int verbame = pinfo.versionCode;
            version = verbame;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }




        // Must be assigned before alertDialog_bbUserId, alertPay or onSave run, since each of them
        // reads or writes through this field.
        preferences = this.getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);


        // With circleId 5 and zoneCode N, for example, the request path becomes
        // "circleid/5/zonecode/N/category/POPULAR/type/POPULAR".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "POPULAR/" + "type/" + "POPULAR";
        System.out.println("test3etqee"+voucherTypeUrl);

        ConnectionDetector chk = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean b=chk.isConnectingToInternet();


        NoInternet noInternet=new NoInternet(getActivity());

        // Without a connection, no request is made and the list stays empty behind the no-internet
        // dialog.
        if (b) {

            RestProcessor rp = new RestProcessor();
            // Shows a logo dialog while the voucher list loads; the callback dismisses it on both
            // success and failure.
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog_validating, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(layout);
            final AlertDialog alertDialog=builder.create();

            alertDialog.show();


            // Clearing the decor background leaves only the inflated layout visible, without the
            // default dialog frame.
            alertDialog.getWindow().getDecorView().setBackground(null);

            rp.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {

                    // The response can arrive after the fragment has left its activity; returning
                    // here avoids the getActivity() calls below failing on null.
                    if (getActivity() == null) {
                        return;
                    }
                    getResources();
                    System.out.println("test66POPULAR");
                    if (success) {
                        alertDialog.dismiss();
                        try {
                            // ROWSET is read as text and parsed again. ROW must then hold a JSON
                            // array; any other shape throws JSONException, which is caught at the
                            // bottom and shown as a toast.
                            JSONObject json_getrowset=new JSONObject(response.getString("ROWSET"));



                            vouchersJSONArray = new JSONArray(json_getrowset.getString("ROW"));

                            System.out.println("voucher details list"+String.valueOf(vouchersJSONArray));

                            System.out.println("test55POPULAR");
                            voucherDetailsList = new ArrayList<ListItems>();




                            voucherDetailsList.clear();

                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) vouchersJSONArray.get(i);

                                ListItems listItems=new ListItems();
                                // NAME, DENOM and VALIDITY are required: getString throws
                                // JSONException when one is missing. That stops the loop, and the
                                // list is never bound.
                                listItems.setVoucherName(jsonObject.getString("NAME"));
                                listItems.setDenomValue(jsonObject.getString("DENOM"));
                                listItems.setVALIDITY(jsonObject.getString("VALIDITY"));

                                // Only keys that are present add a line. For example, VALIDITY 28,
                                // TALK_VALUE 10 and DESCRIPTION "x" give "VALIDITY : 28 Calender
                                // Days\nTalk Value : 10\nRemarks : x". Remarks carries no trailing
                                // newline, so it stays last.
                                String description="";
                                if (jsonObject.has("VALIDITY")) {
                                    description =description+"VALIDITY : " + jsonObject.getString("VALIDITY")+" Calender Days"+"\n";
                                }
                                if (jsonObject.has("TALK_VALUE")) {
                                    description =description+ "Talk Value : " + jsonObject.getString("TALK_VALUE")+"\n";
                                }
                                if (jsonObject.has("PROCESSINGCHARGE")) {
                                    description =description+ "Processing Charge : " + jsonObject.getString("PROCESSINGCHARGE")+"\n";
                                }
                                if (jsonObject.has("SERVICETAX")) {
                                    description =description+ "Service Tax : " + jsonObject.getString("SERVICETAX")+"\n";
                                }
                                if (jsonObject.has("DESCRIPTION")) {
                                    description = description + "Remarks : " + jsonObject.getString("DESCRIPTION");
                                }
                                listItems.setVoucherDescription(description);

                                voucherDetailsList.add(listItems);
                                System.out.println("test55"+listItems);

                            }
                            // Rows are drawn with the customlistview_voucherdetailnew1 layout. The
                            // adapter gets the application context rather than the activity.
                            voucherListAdapter = new ListAdapteredit(getActivity().getApplicationContext(),R.layout.customlistview_voucherdetailnew1, voucherDetailsList);
                            System.out.println("test557UTUUIOD977" + voucherListAdapter);
                            listViewCircles1.setAdapter(voucherListAdapter);




                            // The click handler is set only after a successful load, so taps
                            // cannot happen before vouchersJSONArray is filled.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    // This second logo dialog acts as a busy indicator while the
                                    // validation request runs.
                                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setView(layout);



                                    final AlertDialog alertDialog=builder.create();

                                    alertDialog.show();


                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    selectedVoucherIndex = position; // index of the clicked item
                                    getResources();



                                    // Name, amount, description and validity are read back from
                                    // the tapped row's views, so they hold whatever text
                                    // ListAdapteredit put there. vamount becomes the denomination
                                    // path segment and later the Denom parameter.
                                    TextView txt_name=(TextView)view.findViewById(R.id.textViewVoucherName);
                                    final String vname=txt_name.getText().toString();

                                    TextView txt_amount=(TextView)view.findViewById(R.id.textViewAmount);
                                    final String vamount=txt_amount.getText().toString();
                                    System.out.println("denom balue"+vamount);


                                    TextView txt_description=(TextView)view.findViewById(R.id.textViewVoucherDesc);
                                    final String additionalInfo=txt_description.getText().toString();

                                    TextView txt_myvalidity=(TextView)view.findViewById(R.id.myvalidity);
                                    final String myvalidity1=txt_myvalidity.getText().toString();

                                    System.out.println("additionalInfo12r3"+additionalInfo);
                                    topupOrRecharge = "R";
                                    try {
                                        // Publishes the tapped voucher's JSON object through a
                                        // static field of ScrollableTabsActivity. On JSONException
                                        // the previous value stays in place.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566"+additionalInfo);



                                    alertDialog.show();

                                    RestProcessor restProcessor=new RestProcessor();

                                    // For mobileNo 9876543210 and amount 99, the path reads
                                    // "prepaidno/9876543210/circlecode/…/denomination/99/zonecode/…/category/R/svctype/GSM".
                                    // Every value is concatenated as it is.
                                    String validationDetailsUrl="prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + vamount + "/zonecode/" + RechargeActivity.zoneCode+ "/category/" + topupOrRecharge + "/svctype/GSM";
                                    System.out.println("validationDetailsUrl"+validationDetailsUrl);
                                    restProcessor.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean success, JSONObject response) {
                                            if (success) {
                                                alertDialog.dismiss();

                                                try {

                                                    // Unlike the voucher list, this response carries a
                                                    // single ROW object, which holds STATUS and, on
                                                    // failure, REMARKS.
                                                    JSONObject json_getrowset = new JSONObject(response.getString("ROWSET"));

                                                    JSONObject jsonObject = new JSONObject(json_getrowset.getString("ROW"));


                                                    final String status = jsonObject.getString("STATUS");
                                                    System.out.println("status"+status);

                                                    // STATUS is compared without regard to case, so
                                                    // "success" also passes; any other value shows
                                                    // REMARKS as a toast.
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {
                                                        alertDialog.dismiss();

                                                        // "POPULAR" is passed as both voucherType and
                                                        // voucherCategory, which become the subCategory and
                                                        // category parameters of the payment query.
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo,"POPULAR","POPULAR",vname,vamount,additionalInfo,myvalidity1);

                                                    } else {
                                                        // REMARKS is required on failure. If it is missing,
                                                        // JSONException leads to the circle-name toast
                                                        // below.
                                                        mErrorMessageTemplate = jsonObject.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                                                    }

                                                } catch (JSONException e) {
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name.", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }

                                            } else {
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

        }
        else {

            noInternet.NoInternetDialog();

        }



        // The view is returned before the request finishes; the list fills in when the callback
        // arrives.
        return v;




    }




    /* get voucher details on alert dialog box*/

    private void alertDialog_bbUserId(final String mobileno, final String voucherType, final String voucherCategory, final String vname, final String vamount, final String additionalInfo, final String myvalidity) {
        // Shows the chosen voucher's name, amount, description and validity in a full-width sheet
        // anchored to the bottom. The pay button starts the payment flow, and the cancel image
        // only closes the sheet.
        System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+vname+vamount);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);



        final AlertDialog alertDialog=builder.create();

        ImageView cancel=(ImageView)layout.findViewById(R.id.imgcancel);

        TextView pay=(TextView)layout.findViewById(R.id.continue1);
        TextView name=(TextView)layout.findViewById(R.id.plannamealert);
        TextView dena=(TextView)layout.findViewById(R.id.denomalert);
        TextView addinfo=(TextView)layout.findViewById(R.id.addifinalinfoalert);
        TextView validity=(TextView)layout.findViewById(R.id.validityalert);

        name.setText(vname);
        dena.setText(vamount);
        System.out.println("sffww"+additionalInfo);
        addinfo.setText(additionalInfo);
        validity.setText(myvalidity);


        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        // copyFrom keeps the window's current attributes, including the bottom gravity, so only
        // width and height change when they are applied back.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);



        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname+vamount+additionalInfo);
                try{

                    // Connectivity is checked again at tap time, because the sheet may have been
                    // open for a while.
                    ConnectionDetector chk = new ConnectionDetector(getActivity());

                    Boolean b=chk.isConnectingToInternet();


                    NoInternet noInternet=new NoInternet(getActivity());

                    if (b) {
                        // Contact details are re-read on every tap, so values saved earlier by
                        // alertPay are picked up here. An absent key yields "".
                        contactno = preferences.getString("contactno", "");

                        emailid = preferences.getString("emailid", "");

                        String zoneValue;
                        zoneValue = RechargeActivity.zoneCode;

                        // zoneValue is trimmed before it goes into zone_code and is also handed to
                        // alertPay as circleZone.
                        zoneValue=zoneValue.trim().toString();

                        // Values other than the e-mail are appended without URL encoding, so none
                        // may contain & or =.
                        String urlStr1 = "phoneNo="+mobileno+"&Denom="+vamount.trim()+"&ServiceType="+"GSM"+"&category="+voucherCategory+"&subCategory="+voucherType+"&contactEmail="+Uri.encode(emailid)+"&contactNo="+contactno+"&agency=APPAND&circle_id="+RechargeActivity.circleId+"&circle_code="+RechargeActivity.circleCode+"&zone_code="+zoneValue+"&plan_id="+version1;



                        System.out.println("dfqqfqhggfhgf"+urlStr1);


                        // ask for contact details when neither a contact number nor an e-mail is stored
                        if(contactno.trim().length()<10&&emailid.trim().length()<4){
                            alertPay(getActivity(),mobileno,zoneValue,vamount,"GSM",voucherCategory,"PREPAID",voucherType);

                        }else{

                            // The webview activity receives the query string under "url_string"
                            // and the service type under "svc_type"; how it uses them is decided
                            // in that activity.
                            Intent intent = new Intent(getActivity(), webview.class);
                            intent.putExtra("url_string", urlStr1);
                            intent.putExtra("svc_type", "PREPAID");

                            startActivity(intent);}


                    }else {

                        noInternet.NoInternetDialog();

                    }



                }catch (Exception e){


                }
            }
        });



    }



    /* end alertdialog box prepaidno, denom , category, subcategory  */



    /* get  contact details on popup dialog box*/
    protected String mErrorMessageTemplate;
    /**
     * preferences is shared by the pay button, alertPay and onSave. contactno and emailid hold the
     * values last read from it and prefill the contact popup.
     */
    SharedPreferences preferences;String contactno;String emailid;
    /**
     * Asks for a contact number or e-mail before payment. Save runs onSave, and only when at least
     * one field validates does it rebuild the query from stored preferences and open the web page.
     * Otherwise the popup stays open for correction. The context parameter is not read; the dialog
     * uses getActivity().
     */
    public void alertPay ( final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String vsubcat) {

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);

        final EditText input1 = (EditText) layout.findViewById(R.id.mobile_no_popup);
        final EditText input2 = (EditText) layout.findViewById(R.id.email_id_popup);
        Button cancelbtn = (Button) layout.findViewById(R.id.button_cancel);
        Button editbtn = (Button) layout.findViewById(R.id.button_save);


        // Prefills with the last values read from preferences; both are empty when nothing has
        // been stored.
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);


        final AlertDialog alertDialog=builder.create();

        alertDialog.show();


        alertDialog.getWindow().getDecorView().setBackground(null);

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final boolean isSaved;

                isSaved = onSave(v.getContext(), input1.getText().toString(), input2.getText().toString());

                // When both fields fail, onSave has already shown the error toast and the popup
                // stays open.
                if (isSaved) {

                    contactno = preferences.getString("contactno", "");

                    emailid = preferences.getString("emailid", "");



                    // Same parameter layout as the pay button's query, with service type,
                    // category, sub-category and zone taken from this method's arguments.
                    String urlStr = "phoneNo="+phoneno+"&Denom="+amount.trim()+"&ServiceType="+""+serviceType+"&category="+""+vcat+"&subCategory="+vsubcat+"&contactEmail="+Uri.encode(emailid)+"&contactNo="+contactno+"&agency=APPAND&circle_id="+RechargeActivity.circleId+"&circle_code="+RechargeActivity.circleCode+"&zone_code="+circleZone+"&plan_id="+version1;


                    Intent intent = new Intent(getActivity(), webview.class);
                    intent.putExtra("url_string", urlStr);
                    intent.putExtra("svc_type", svctype);

                    // The popup is dismissed only after the web page has been started.
                    startActivity(intent);
                    alertDialog.dismiss();
                }


            }
        });

    }

    /**
     * version1 is the versionCode text set in onCreateView and sent as plan_id; version holds the
     * same value as an int.
     */
    String version1;
    int version;
    /**
     * Validates the trimmed input and stores the number trimmed, so " 9876543210 " is saved as
     * "9876543210". Each field is saved on its own. The result is true when at least one
     * passes, and the error toast shows only when both fail.
     */
    public boolean onSave(Context context, String cellno, String emailid) {

        // One editor serves both fields, and commit writes synchronously after each put, so a
        // stored number survives even if the e-mail fails.
        SharedPreferences.Editor editor1 = preferences.edit();
        boolean isCellValidated = false;
        boolean isEmailValidated = false;

        isCellValidated = Fragment10.validateContactMobile(cellno.trim());
        if (isCellValidated) {
            editor1.putString("contactno", cellno.trim());
            editor1.commit();
        }

        isEmailValidated = validateEmailId(emailid.trim());
        if (isEmailValidated) {
            editor1.putString("emailid", emailid);
            editor1.commit();
        }
        if (!isCellValidated && !isEmailValidated) {
            // getString and getLayoutInflater need the fragment attached to its activity.
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, this.getLayoutInflater());
        }


        return isCellValidated || isEmailValidated;
    }


    public boolean validateEmailId(String email) {
        String eMailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(eMailPattern);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }


    /**
     * matches() has to cover the whole input, so only exactly ten digits pass: "9876543210" is
     * accepted, "+919876543210" and "98765 43210" are not. The method is static, and onSave calls
     * it through the class name.
     */
    public static boolean validateContactMobile(String mobileNo) {

        String CellNoPattern = "[0-9]{10}";
        Pattern pattern = Pattern.compile(CellNoPattern);
        Matcher matcher = pattern.matcher(mobileNo);


        return matcher.matches();
    }


    /* end alertdialog box of contact details */



    private void validateUser() {

        // Sends the same validation request as a list tap, but takes the denomination from the
        // denomValue field. On SUCCESS it takes no further step; other outcomes show REMARKS or a
        // toast.
        ConnectionDetector chk = new ConnectionDetector(getActivity().getApplicationContext());

        Boolean b=chk.isConnectingToInternet();


        NoInternet noInternet=new NoInternet(getActivity().getApplicationContext());

        if (b) {

            RestProcessor rp = new RestProcessor();

            String validationDetailsUrl="prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode+ "/category/" + topupOrRecharge + "/svctype/GSM";
            System.out.println("validationDetailsUrl"+validationDetailsUrl);
            rp.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success) {

                        try {

                            // The response is nested as ROWSET, then a single ROW object, as in
                            // the tap handler.
                            JSONObject json_getrowset = new JSONObject(response.getString("ROWSET"));

                            JSONObject jsonObject = new JSONObject(json_getrowset.getString("ROW"));


                            final String status = jsonObject.getString("STATUS");
                            System.out.println("status"+status);




                            if ("SUCCESS".equalsIgnoreCase(status)) {


                            } else {
                                mErrorMessageTemplate = jsonObject.getString("REMARKS").toString();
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

        }else{

            noInternet.NoInternetDialog();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The toolbar title lives in a static TextView of NavigationDrawerMainActivity. Any
            // exception, such as that view being null, is swallowed so resuming carries on.
            NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
        }catch (Exception e){}
    }

    // Container Activity must implement this interface
    public interface OnVoucherSelectedListener {
        /**
         * The host activity's callback for the chosen recharge details. onAttach makes sure the
         * host provides it.
         */
        public void rechargeDetailsDisplay(String phoneNo, String circleZone, String amount, String serviceType, String category, String subCategory);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with ClassCastException, so this fragment can be placed only in
        // activities that implement OnVoucherSelectedListener.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnVoucherSelectedListener) activity;
    }


    /**
     * Declares no methods.
     */
    public interface OnFragmentInteractionListener {

    }




}
