/*
 * Loads prepaid vouchers for the current circle and zone from a REST service and lists them. The
 * user can filter that list, or search it by amount or remark text. A chosen voucher is validated
 * against the subscriber's number; the user then confirms it and the payment web view opens, or
 * the selection goes to the host activity. The list path runs onCreateView, voucherNameSelection,
 * getPopularTopupVoucherList, then getVouchers, which keeps the rows in the static
 * vouchersJSONArray and fills voucherDetailsList and the list view. The search path runs
 * display_SearchVoucher, alertDialogVoucherList, onSubmit, validateUser, then
 * listener.rechargeDetailsDisplay. Both paths read RechargeActivity's static mobileNo, circleId,
 * circleCode and zoneCode, and the validate calls read voucher fields that the earlier steps must
 * set first.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit_new;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.Movie;
import in.bsnl.portal.others.MoviesAdapter1;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.OffersItemMaster;
import in.bsnl.portal.others.OffersListAdapter1;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class implements the two adapters' listener interfaces so that a MoviesAdapter1 or
 * PrePaidAdapter built with this fragment can report a tapped voucher through
 * rechargeDetailsDisplay. The host activity must implement the nested OnVoucherSelectedListener,
 * which onAttach checks.
 */
public class VoucherSelectionFragment extends Fragment implements MoviesAdapter1.OnVoucherSelectedListener,PrePaidAdapter.OnVoucherSelectedListener{

    /**
     * Holds whichever preferences store was assigned last: onCreateView sets "contactPreferences",
     * and the confirmation dialog's continue handler replaces it with "CONTACT_PREFERENCE". onSave
     * and alertPay read and write through this field, so on the payment path they use the second
     * store.
     */
    SharedPreferences preferences;
    public static Boolean back_status=false;
    /**
     * The host activity, cast in onAttach. Browse Plans and both validate methods hand their
     * results to it.
     */
    private OnVoucherSelectedListener listener;
    protected Button btnSubmitVoucherSelection,btnSubmitVoucherSelection1uu;
    private View mContentView, mLoadingView;
    protected EditText editTextVoucherType,editTextVoucherCat,editTextVoucherName;
    protected ArrayAdapter<?> arrayAdapterVoucherType,arrayAdapterVoucherCat_topup,arrayAdapterVoucherCat_stv, arrayAdapterVoucherCat_plan;
    protected TextView tvVoucherType,tvVoucherCat,tvVoucherName;
    TextView mymobilenumber;
    TextView indicater1;
    String emailid, contactno;
    int version;
    String version1;
    protected AlertDialog.Builder builderSingle;
    protected AlertDialog alertDialog_voucher;
    protected ArrayAdapter<String> listAdapter;
    protected ProgressDialog dlgLoad;
    /**
     * Position into voucherDetailsList. The list click handlers set it, and onSubmit reads it, so
     * it must index the list that was current when the row was tapped.
     */
    private int selectedVoucherIndex;
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType="GSM";
    private String svc_type="PREPAID";
    /**
     * Amount sent as the denomination path segment by validateUser and validateUser1. It is set by
     * rechargeDetailsDisplay or onSubmit before those calls.
     */
    private String denomValue = null;
    /**
     * Carries the additionalInfo argument of rechargeDetailsDisplay; validateUser1 forwards this
     * field, not additionalInfo.
     */
    private String voucherName1=null;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    /**
     * Set by onSubmit from the selected row's remarks, or to "-" or "FLEXI TOPUP" for top-ups;
     * validateUser forwards it to the listener.
     */
    private String additionalInfo = null;
    /**
     * Static, so the rows from the most recent getVouchers call outlive this fragment instance;
     * display_SearchVoucher searches these rows, and while it is null or empty every search ends
     * in the invalid-details toast.
     */
    public static JSONArray vouchersJSONArray;

    /*For Arraylist functionality*/
    ArrayList<ListItems> voucherDetailsList;
    /**
     * Adapter over voucherDetailsList. getVouchers and display_SearchVoucher each build a new one.
     * It is null until the first build, which is why the filter call in the text watcher sits in a
     * try block.
     */
    ListAdapteredit_new voucherListAdapter;
    String myMobile;

    private String TRANSTYPE = null;
    Cursor cursor;

    protected ArrayList<ListItems> voucherList;

    /*For XML functionality*/
    Document doc;

    /*For Error handling*/
    protected String mErrorMessageTemplate;

    /*For offers view functionality*/
    private AsyncTask<Void, Void, String> task;
    private String selectedPlanId;

    /**
     * This initializer reads RechargeActivity's statics when the fragment object is constructed;
     * getPopularTopupVoucherList replaces the value before getVouchers uses it.
     */
    private String voucherTypeUrl = "circleid/"+ RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode+"/category/TOPUP/type/ TOPUP";
    /**
     * "T" for a top-up or "R" for a recharge plan; sent as the category path segment of the
     * validation URL.
     */
    private String topupOrRecharge;
    ListView listViewCircles1;
    String editfilter = null;
    EditText myFilter = null;
    SQLiteDatabase sqLiteDatabase;
    SqlDbHelper sqLiteHelper;
    ProgressBar progressBar;
    /**
     * Written on the background thread by CallOffers and read in parseXML on the UI thread; zero
     * means parseXML builds nothing.
     */
    int totalCount;
    private ListView horizontalListView;
    private ListView offersListView;
    public static OffersListAdapter1 offersListAdapter1;
    public MoviesAdapter1 mAdapter1;
    public List<Movie> movieList = new ArrayList<>();
    private String[] myImageNameList = {"Benz", "Bike", "Car", "Carrera", "Ferrari", "Harly", "Lamborghini", "Silver"};

    /**
     * Callback from the voucher adapters. It stores the tapped voucher in the fields, derives
     * topupOrRecharge from vcat, then revalidates through validateUser1. vcat must be non-null
     * because contentEquals is called on it.
     */
    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount,String additionalInfo){
        voucherType = vtype;
        voucherCategory = vcat;
        voucherName = vname;

        // Kept apart from additionalInfo so that validateUser1 forwards the adapter's text, while
        // onSubmit's value stays in additionalInfo.
        voucherName1 = additionalInfo;
        System.out.println("additionalInfovv" + additionalInfo);

        denomValue = vamount;

        // STV, PLAN and POPULAR map to "R" and TOPUP to "T", so vcat "TOPUP" sends category T. Any
        // other category leaves topupOrRecharge as it was from the previous selection.
        if(vcat.contentEquals("STV")||vcat.contentEquals("PLAN")){
            topupOrRecharge = "R";
        }else if(vcat.contentEquals("TOPUP")){
            topupOrRecharge = "T";
        }else if(vcat.contentEquals("POPULAR")){
            topupOrRecharge = "R";
        }
        System.out.println("testa1");
        validateUser1();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Builds the screen, wires the filter box and buttons, and starts the first voucher load
        // when a connection is present.
        View view = inflater.inflate(R.layout.fragment_voucherselectionnewimi, container, false);

        TextView textAddlInfo =(TextView)view.findViewById(R.id.textAddlInfo);
        listViewCircles1 = (ListView) view.findViewById(R.id.listViewCircles1);
        indicater1 = (TextView) view.findViewById(R.id.browseplns);
        ImageButton contacts = (ImageButton)view.findViewById(R.id.imagecontacts);

        mymobilenumber = (TextView) view.findViewById(R.id.mymobilenumber);
        // Snapshot of the number at view creation; onResume shows this copy, so a later change to
        // RechargeActivity.mobileNo is not shown until the view is rebuilt.
        myMobile= RechargeActivity.mobileNo;
        this.preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);

        System.out.println("ughiiu"+myMobile);

        final Context context = getActivity();

        // The app's version code, kept as text in version1, is sent as the plan_id parameter of
        // both payment URLs. If the lookup throws, version1 stays null and concatenation writes
        // "null" there.
        try {
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Underlines the whole label, from index 0 to its length, so the text reads as a link.
        SpannableString spannableString = new SpannableString("Browse Plans");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        indicater1.setText(spannableString);

        mContentView = view.findViewById(R.id.ll_accountslist);
        myFilter = (EditText) view.findViewById(R.id.myfilter);
        // Read once while the box is still empty; the filter later works through the text watcher,
        // not this field.
        editfilter=myFilter.getText().toString();
        System.out.println("DDGDG"+editfilter);

        // The list is fetched only when connected; otherwise the no-internet dialog is shown and
        // BillPayActivity's loader flag is cleared so no loader stays marked visible.
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet nointernet = new NoInternet(getContext());
        if (isInternetPresent){
            voucherNameSelection();
        }
        else{
            nointernet.NoInternetDialog();
            BillPayActivity.loaderVisible =false;
        }

        System.out.println("dddgdgsfsfsf"+ voucherListAdapter);

        // The watcher narrows the current adapter as the user types, and reloads the full list
        // from the network once the box becomes empty.
        myFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                try {
                    // Any exception, including a null adapter before the first load finishes, is
                    // swallowed, so typing early simply does nothing.
                    voucherListAdapter.getFilter().filter(cs);
                }catch (Exception e){

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                System.out.println("gftetetete");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String text = myFilter.getText().toString();

                System.out.println("DSFF"+text);
                // Clearing the box starts a new request with its own loading dialog rather than
                // just resetting the filter, so each time the box is emptied one network call is
                // made.
                if(text.contentEquals("")){
                    voucherNameSelection();
                }
            }
        });

        indicater1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing every voucher is left to the host activity.
                listener.showAllVouchers();

            }
        });
        editTextVoucherName = (EditText) view.findViewById(R.id.enter_voucher_name);
        btnSubmitVoucherSelection = (Button) view.findViewById(R.id.btnSubmitVoucherSelection);
        // Single-choice adapters built from string-array resources, in the form voucherAlertDialog
        // takes.
        arrayAdapterVoucherType=ArrayAdapter.createFromResource(getActivity(), R.array.prepaid_categories, android.R.layout.select_dialog_singlechoice);
        arrayAdapterVoucherCat_topup=ArrayAdapter.createFromResource(getActivity(), R.array.prepaid_topup, android.R.layout.select_dialog_singlechoice);
        arrayAdapterVoucherCat_stv=ArrayAdapter.createFromResource(getActivity(), R.array.prepaid_stv, android.R.layout.select_dialog_singlechoice);
        arrayAdapterVoucherCat_plan=ArrayAdapter.createFromResource(getActivity(), R.array.prepaid_plan, android.R.layout.select_dialog_singlechoice);

        btnSubmitVoucherSelection.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Runs the amount or remark search over the loaded rows.
                display_SearchVoucher();
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                System.out.println("ddsada");
                // Opens RechargeActivity again from this screen.
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
            }});

        // Clears the selection kept in RechargeActivity's statics so that a new view starts with
        // nothing chosen.
        RechargeActivity.selectedVoucherObj=null;
        RechargeActivity.selectedPlanId=null;
        setHasOptionsMenu(true);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the number label is restored after returning from the web view
        // or other screens.
        mymobilenumber.setText(myMobile);
        System.out.println("mobileupdate"+mymobilenumber);
    }


    /**
     * Sets both selection fields to "ALL" just before the test, so the request goes through
     * getPopularTopupVoucherList.
     */
    public void voucherNameSelection(){

        getResources();
        voucherType="ALL";
        voucherCategory="ALL";
        System.out.println("tryyfdhh");
        if(voucherType.equalsIgnoreCase("ALL")){
            getPopularTopupVoucherList();
        }else if(voucherType.equalsIgnoreCase("STV") || voucherType.equalsIgnoreCase("PLAN")){
            getPlanAndStvVouchersList();
        }else{
            if(dlgLoad.isShowing()){
                dlgLoad.dismiss();
            }
            mErrorMessageTemplate = "Please Select A Valid Voucher Category";
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }
    }


    /**
     * Shows a single-choice list from the given adapter. A tap records the index in
     * selectedVoucherIndex only when the passed field is editTextVoucherName, compared as the same
     * view object. The field's text is not changed.
     */
    public void voucherAlertDialog(final ArrayAdapter<?> arrayAdapter, final EditText editText){
        builderSingle = new AlertDialog.Builder(getActivity());

        builderSingle.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String strName = (String) arrayAdapter.getItem(which);
                        if(editText.equals(editTextVoucherName)){
                            selectedVoucherIndex = which;
                        }
                        dialog.dismiss();

                    }
                });
        alertDialog_voucher = builderSingle.create();
        alertDialog_voucher.show();

    }

    /**
     * Shows the search results full-screen over voucherListAdapter; tapping a row records its
     * position and submits it.
     */
    public void alertDialogVoucherList() {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.voucherslist, null);
        final ListView customListView =  (ListView)customView.findViewById(R.id.listViewCircles);

        customListView.setTextFilterEnabled(true);
        customListView.setAdapter(voucherListAdapter);

        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customView);
        final AlertDialog alertDialog = builder.create();


        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup vg = (ViewGroup) view;
                TextView textView = (TextView) vg.getChildAt(0);
                // The position indexes voucherDetailsList, which onSubmit reads;
                // display_SearchVoucher builds the adapter over that same list, so the two agree.
                selectedVoucherIndex=position;
                System.out.println("editTextVoucherName"+editTextVoucherName);
                // The dialog closes before onSubmit starts validation and shows its own progress
                // dialog.
                alertDialog.dismiss();
                onSubmit();

            }
        });

        //Display the dialog
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //Controlling width and height.
        alertDialog.show();
    }

    /**
     * Turns the zone letter into the numeric zone id the service expects and requests every
     * voucher tab. S gives 1, E gives 2, W gives 3 and N gives 4; null or any other code gives 0.
     * For example, circleId 7 with zoneCode "W" yields "circleid/7/zoneid/3/tabname/ALL".
     */
    public void getPopularTopupVoucherList(){
        System.out.println("tuytututut");


        // Any exception raised here, including from getVouchers, is caught and ignored, so a
        // failure leaves the list as it was and shows no message.
        try{
            getResources();

            voucherType="ALL";
            voucherCategory="ALL";
            String zoneI = "0";
            if("ALL".equalsIgnoreCase("ALL")){
                // Category is "ALL", then process to get popular vouchers
                if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("S")){
                    zoneI = "1";
                }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("E")){
                    zoneI = "2";
                }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("W")){
                    zoneI = "3";
                }else if(RechargeActivity.zoneCode != null && RechargeActivity.zoneCode.contentEquals("N")){
                    zoneI = "4";
                }
                voucherTypeUrl = "circleid/"+ RechargeActivity.circleId+"/zoneid/"+ zoneI+"/tabname/ALL";
                System.out.println("test3"+voucherTypeUrl);
                getVouchers(voucherTypeUrl);
            }
            else if(voucherCategory.equalsIgnoreCase("FLEXI TOPUP")){
                if(dlgLoad.isShowing()){
                    dlgLoad.dismiss();
                }
                alertDialog_flexiTopup();
                this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }else{
                if(dlgLoad.isShowing()){
                    dlgLoad.dismiss();
                }
                mErrorMessageTemplate = "Please Select A Valid Voucher Category";
                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
        }catch(Exception e){
        }
    }


    /**
     * Asks for a flexible top-up amount and writes an accepted value into editTextVoucherName.
     */
    public void alertDialog_flexiTopup(){
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View textEntryView = factory.inflate(R.layout.flexi_topup, null);
        final EditText flexiTopupValue = (EditText) textEntryView.findViewById(R.id.flexiTopupValue);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Flexi Topup");
        alert.setView(textEntryView).setPositiveButton("Submit", new DialogInterface.OnClickListener() {

            // Placeholder listeners only; the real Submit behaviour is attached to the button
            // after show().
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final android.app.AlertDialog alertDialog = alert.create();
        // show() must come before getButton, which has no button to return until the dialog has
        // been created.
        alertDialog.show();
        // Replaces the default handler so the dialog stays open on invalid input
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int flexiTopup = Integer.parseInt(flexiTopupValue.getText().toString());
                    // Accepts multiples of 10 from 10 to 5000. For example, 250 passes, while 255
                    // fails the modulo test and 5010 fails the upper bound. Non-numeric text goes
                    // to the NumberFormatException branch with the same message.
                    if  (flexiTopup >= 10  && (flexiTopup % 10 == 0) && flexiTopup <= 5000) {
                        VoucherSelectionFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        editTextVoucherName.setText(flexiTopupValue.getText().toString());
                        alertDialog.dismiss();
                    }else{
                        mErrorMessageTemplate = getString(R.string.flexitopup_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), VoucherSelectionFragment.this.getActivity(), VoucherSelectionFragment.this.getActivity().getLayoutInflater());
                    }
                }catch(NumberFormatException ne){
                    mErrorMessageTemplate = getString(R.string.flexitopup_error);
                    ToastMsg.showToast(mErrorMessageTemplate.toString(), VoucherSelectionFragment.this.getActivity(), VoucherSelectionFragment.this.getActivity().getLayoutInflater());
                }
            }
        });
        // Forces the keyboard up so the amount can be typed at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Builds the category and type URL for STV or PLAN vouchers. dlgLoad must already exist from
     * showDialog, because it is used here without a null check.
     */
    public void getPlanAndStvVouchersList(){
        getResources();
        if(voucherCategory.equalsIgnoreCase("")){
            if(dlgLoad.isShowing()){
                dlgLoad.dismiss();
            }
            mErrorMessageTemplate = "Please Select A Valid Voucher Category";
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }else{
            if (!dlgLoad.isShowing()) {
                dlgLoad.show();
            }
            // Any category containing EXTENSION collapses to that word, so "STV EXTENSION" becomes
            // "EXTENSION" in the path.
            if(voucherCategory.contains("EXTENSION")){
                voucherCategory = "EXTENSION";
            }
            voucherTypeUrl = "circleid/"+ RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode+"/category/"+voucherType+"/type/"+voucherCategory;
        }
    }

    /**
     * Creates and shows the shared loading dialog; other methods only dismiss it when it is
     * non-null and showing.
     */
    public void showDialog(){
        String loadingMessage = this.getString(R.string.dlg_wait_msg);
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setMessage(loadingMessage);
        dlgLoad.setCancelable(true);
        dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out and tapping Cancel both stop task if it is still running, so a late
                // result does not arrive after the user has given up.
                if(task!= null && task.getStatus() != AsyncTask.Status.FINISHED){
                    task.cancel(true);
                }
                dlgLoad.dismiss();
            }
        });
        dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlgLoad.dismiss();
                        if(task!= null && task.getStatus() != AsyncTask.Status.FINISHED){
                            task.cancel(true);
                        }
                    }
                });
        dlgLoad.show();
    }



    /**
     * Searches the loaded rows. All-digit input must equal a row's DENOMINATION exactly, and any
     * other input is a case-insensitive substring search of REMARKS. For example, "199" matches
     * only DENOMINATION "199", and "data" matches remarks containing "Data". Matches open in a
     * dialog; with no match a toast is shown.
     */
    public void display_SearchVoucher(){
        Boolean denom;
        // voucherName keeps the lowercased text without trimming; only the copy passed to
        // validateDenom is trimmed.
        denom=validateDenom((voucherName=editTextVoucherName.getText().toString().toLowerCase()).trim());

        voucherDetailsList = new ArrayList<ListItems>();
        voucherDetailsList.clear();
        // Becomes 1 once a matching row is added, or once a matching row is missing a key; only 1
        // opens the results dialog.
        int flag=0;

        try {
            if(vouchersJSONArray != null && vouchersJSONArray.length()>0) {//Check voucher array
                for (int i = 0; i < vouchersJSONArray.length(); i++) {

                    JSONObject obj = (JSONObject) vouchersJSONArray.get(i);
                    ListItems myList = new ListItems();
                    if (denom == true && voucherName.contentEquals(obj.getString("DENOMINATION"))) {
                        String voucherDescription="";

                        // If a matching row lacks one of these keys, the row is not added, but
                        // flag is still set and the loop stops. The dialog then opens with the
                        // earlier matches, which may be none.
                        try {

                            myList.setVoucherName(obj.getString("PLAN_NAME"));
                            myList.setDenomValue(obj.getString("DENOMINATION"));
                            myList.setVOUCHER_TYPE(obj.getString("VOUCHER_TYPE"));
                            myList.setTRANSTYPE(obj.getString("TRANSTYPE"));
                            myList.setVOUCHER_CATEGORY(obj.getString("VOUCHER_CATEGORY"));
                            myList.setVALIDITY(obj.getString("VALIDITY"));
                            myList.setPLAN_ID(obj.getString("PLAN_ID"));
                            myList.setREMARKS(obj.getString("REMARKS"));
                            myList.setDenomValue(obj.getString("DENOMINATION"));
                            // Optional keys add one "Label : value" line each, and Remarks comes
                            // last without a trailing newline. For example, TALK_VALUE 100 and
                            // REMARKS "x" give "Talk Value : 100\nRemarks : x".
                            if (obj.has("TALK_VALUE")) {
                                voucherDescription += "Talk Value : " + obj.getString("TALK_VALUE") + "\n";
                            }
                            if (obj.has("PROCESSINGCHARGE")) {
                                voucherDescription += "Processing Charge : " + obj.getString("PROCESSINGCHARGE") + "\n";
                            }
                            if (obj.has("SERVICETAX")) {
                                voucherDescription += "Service Tax : " + obj.getString("SERVICETAX") + "\n";
                            }
                            if (obj.has("REMARKS")) {
                                voucherDescription += "Remarks : " + obj.getString("REMARKS");
                            }
                            myList.setVoucherDescription(voucherDescription);
                            voucherDetailsList.add(myList);
                            flag = 1;
                        } catch (JSONException e) {
                            flag = 1;
                            break;
                        }


                    }
                    else if( denom == false && obj.getString("REMARKS").toString().toLowerCase().contains(voucherName.toLowerCase())){
                        String voucherDescription="";

                        try {

                            myList.setVoucherName(obj.getString("PLAN_NAME"));
                            myList.setDenomValue(obj.getString("DENOMINATION"));
                            myList.setVOUCHER_TYPE(obj.getString("VOUCHER_TYPE"));
                            myList.setTRANSTYPE(obj.getString("TRANSTYPE"));
                            myList.setVOUCHER_CATEGORY(obj.getString("VOUCHER_CATEGORY"));
                            myList.setVALIDITY(obj.getString("VALIDITY"));
                            myList.setPLAN_ID(obj.getString("PLAN_ID"));
                            myList.setREMARKS(obj.getString("REMARKS"));
                            myList.setDenomValue(obj.getString("DENOMINATION"));
                            if (obj.has("TALK_VALUE")) {
                                voucherDescription += "Talk Value : " + obj.getString("TALK_VALUE") + "\n";
                            }
                            if (obj.has("PROCESSINGCHARGE")) {
                                voucherDescription += "Processing Charge : " + obj.getString("PROCESSINGCHARGE") + "\n";
                            }
                            if (obj.has("SERVICETAX")) {
                                voucherDescription += "Service Tax : " + obj.getString("SERVICETAX") + "\n";
                            }
                            if (obj.has("REMARKS")) {
                                voucherDescription += "Remarks : " + obj.getString("REMARKS");
                            }
                            myList.setVoucherDescription(voucherDescription);
                            voucherDetailsList.add(myList);
                            flag = 1;
                        } catch (JSONException e) {
                            flag = 1;
                            break;
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the search; matches found so far are kept
        }
        // The adapter is built only when something matched, so an empty or missing voucher array
        // ends in the toast.
        if(flag==1)
        {
            voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);
            alertDialogVoucherList();
        }
        else{
            mErrorMessageTemplate = "Invalid Voucher Details";
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }
    }

    /* Product Amount Validation*/
    public static boolean validateDenom(String Denom){
        // Whole-string match of one or more ASCII digits with no length limit. "199" is true; "",
        // "19.9" and "-5" are false.
        Pattern pattern;
        Matcher matcher;

        String Denom_PATTERN = "[0-9]+";
        pattern = Pattern.compile(Denom_PATTERN);
        matcher = pattern.matcher(Denom);
        return matcher.matches();

    }
    /**
     * Copies the selected row into the fields and validates it. voucherType takes the row's
     * VOUCHER_CATEGORY and voucherCategory its TRANSTYPE, so the tests below check TRANSTYPE.
     */
    public void onSubmit(){
        voucherType =voucherDetailsList.get(selectedVoucherIndex).getVOUCHER_CATEGORY();
        voucherCategory =voucherDetailsList.get(selectedVoucherIndex).getTRANSTYPE();
        System.out.print("voucherCategoryww"+voucherCategory);
        Log.i("voucherCategoryww",voucherCategory);
        voucherName =voucherDetailsList.get(selectedVoucherIndex).getVoucherName();

        // Any empty field stops submission; a null one would throw before the check completes.
        if(voucherType.equalsIgnoreCase("") || voucherCategory.equalsIgnoreCase("") || voucherName.equalsIgnoreCase("")){
            mErrorMessageTemplate = "Insufficient Voucher Details";

            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }else{
            // For a top-up, the name is rebuilt from the transaction type and amount, so
            // denomination "110" gives "TOPUP-110", and the category segment becomes T.
            if(voucherCategory.equalsIgnoreCase("TOPUP")){
                additionalInfo="-";

                denomValue=voucherDetailsList.get(selectedVoucherIndex).getDenomValue();
                voucherName=voucherCategory +"-"+denomValue;
                System.out.print("denomValue123"+denomValue);
                topupOrRecharge = "T";
                // A flexible top-up has no stored voucher object, so the shared selection is
                // cleared and the marker text is sent as additionalInfo.
                if(voucherType.equalsIgnoreCase("FLEXI TOPUP")){
                    RechargeActivity.selectedVoucherObj=null;
                    additionalInfo="FLEXI TOPUP";
                }
                else{
                    try {

                        additionalInfo=voucherDetailsList.get(selectedVoucherIndex).getREMARKS();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if(voucherCategory.equalsIgnoreCase("STV") || voucherCategory.equalsIgnoreCase("PLAN")){

                voucherName =voucherDetailsList.get(selectedVoucherIndex).getVoucherName();
                topupOrRecharge = "R";
                try {
                    denomValue=voucherDetailsList.get(selectedVoucherIndex).getDenomValue();
                    additionalInfo=voucherDetailsList.get(selectedVoucherIndex).getREMARKS();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            validateUser();
        }

    }


	/*Interface Functions*/



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive selections, since the listener is used later
        // without null checks.
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    +" must implemenet MyListFragment.OnItemSelectedListener");
        }

        listener = (OnVoucherSelectedListener) activity;
    }

    @Override
    public void onDestroyView() {
        // Cancels a still-running task so it does not deliver into a destroyed view.
        if(task!= null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Contract the host activity fulfils. rechargeDetailsDisplay receives a validated selection,
     * and showAllVouchers handles the Browse Plans link.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobno,String vtype,String vcat, String vname, String vamount, String additionalInfo);
        public void showAllVouchers();
    }


    /**
     * Fetches offers over SOAP off the main thread and, back on the UI thread, turns each ROW
     * element into an OffersItemMaster wrapped in a MoviesAdapter1.
     */
    private class FetchOffersTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        public FetchOffersTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Any failure becomes an empty string, which parseXML treats as no data.
            String result;
            try{
                result = CallOffers();
                return result;
            }catch (Exception ex){
                return "";
            }
        }



        /**
         * Sends a parameterless SOAP 1.1 request with .NET-style encoding. It returns the raw
         * response XML, or "" on any error, after parsing that XML into doc and storing the body's
         * property count in totalCount.
         */
        private String CallOffers(){

            final String NAMESPACE = "http://microsoft.com/webservices/";
            final String URL = "https://portal-offers.example/ios/ios_offers.asmx";

            final String METHOD = "Fetch_Offers";
            final String SOAP = "http://tempuri.org/" + METHOD;

            SoapObject soapreq = new SoapObject(NAMESPACE,METHOD);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(soapreq);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            // ksoap2 fills responseDump only when debug is on, and the raw XML is read from there.
            httpTransport.debug = true;
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            try {
                httpTransport.call(SOAP, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                totalCount = response.getPropertyCount();
                String varXMLResponse=httpTransport.responseDump;
                Log.d("XML data ", varXMLResponse);
                // doc is null when the XML does not parse; parseXML then depends on totalCount and
                // the text check to skip it.
                doc = XMLfunctions.XMLfromString(varXMLResponse);

                return varXMLResponse;
            } catch (Exception exception) {
                return "";
            }

        }

        /**
         * Runs only for a non-empty response whose body had properties. Each ROW becomes one item,
         * and child tags that are absent become "".
         */
        public void parseXML(String resp ){
            System.out.println("RESPONSE66"+ resp);
            if(!resp.equals("") && totalCount > 0){
                NodeList nodes = doc.getElementsByTagName("ROW");
                String type,circleOne,circleTwo,cell,denom;

                ArrayList<OffersItemMaster> al = new ArrayList<OffersItemMaster>();

                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element)nodes.item(i);
                    OffersItemMaster offersItemMaster = new OffersItemMaster();
                    type = XMLfunctions.getValue(e,"TYPE");
                    circleOne = XMLfunctions.getValue(e,"CIRCLEONE");
                    circleTwo = XMLfunctions.getValue(e,"CIRCLETWO");
                    cell = XMLfunctions.getValue(e,"CELL");
                    denom = XMLfunctions.getValue(e,"DENOM");

                    offersItemMaster.setType(type);
                    offersItemMaster.setCircleOne(circleOne);
                    offersItemMaster.setCircleTwo(circleTwo);
                    offersItemMaster.setDenom(denom);
                    offersItemMaster.setCell(cell);

                    System.out.println("RESPONSE6699"+offersItemMaster);


                    al.add(offersItemMaster);
                    // A new adapter is made on each pass over the growing list, so the one left
                    // after the loop covers every row.
                    mAdapter1 = new MoviesAdapter1(al,VoucherSelectionFragment.this);

                }

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, where the adapter is created.
            parseXML(result);
        }
    }

    /**
     * Small DOM helpers for reading the offers response.
     */
    static class XMLfunctions{

        /**
         * Parses an XML string into a DOM Document. It prints a message and returns null for
         * configuration, syntax or I/O errors.
         */
        public static final Document XMLfromString(String xml){

            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes instead of being replaced with their text.
            dbf.setExpandEntityReferences(false);
            try {

                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                doc = db.parse(is);

            } catch (ParserConfigurationException e) {
                System.out.println("XML parse error: " + e.getMessage());
                return null;
            } catch (SAXException e) {
                System.out.println("Wrong XML file structure: " + e.getMessage());
                return null;
            } catch (IOException e) {
                System.out.println("I/O exeption: " + e.getMessage());
                return null;
            }

            return doc;

        }

        /**
         * Finds the first descendant with the tag, in document order, and returns its text. For
         * example, ROW containing DENOM "99" gives "99", and a ROW with no DENOM gives "".
         */
        public static String getValue(Element item, String str) {
            NodeList n = item.getElementsByTagName(str);
            return XMLfunctions.getElementValue(n.item(0));
        }

        /**
         * Returns the first TEXT_NODE child only. Content held only in a CDATA section, a
         * different node type, gives "", and for mixed content only the first text chunk is
         * returned.
         */
        private static final String getElementValue( Node elem ) {
            Node kid;
            if( elem != null){
                if (elem.hasChildNodes()){
                    for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                        if( kid.getNodeType() == Node.TEXT_NODE  ){
                            return kid.getNodeValue();
                        }
                    }
                }
            }
            return "";
        }

    }
    /**
     * Fetches voucher rows for the given path and fills the on-screen list. A tap on a row then
     * validates it and opens the confirmation dialog. Without a connection, any loading dialog is
     * closed and the no-internet dialog is shown.
     */
    private void getVouchers(String voucherTypeUrl){
        System.out.println("TTIUJJ");
        System.out.println("adaff"+voucherTypeUrl);


        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet nointernet = new NoInternet(getActivity());
        System.out.println("adaff"+voucherTypeUrl);
        if (isInternetPresent){
            RestProcessor rp = new RestProcessor();
            LayoutInflater factory = LayoutInflater.from(getActivity());
            final View textEntryView = factory.inflate(R.layout.bsnllogo_alertdialog, null);

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setView(textEntryView);
            final AlertDialog alertDialog = alert.create();
            // The inflated layout serves as a loading indicator until the callback dismisses it on
            // either branch.
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setBackground(null);
            System.out.println("sobhancheck"+voucherTypeUrl);

            rp.GetAllVouchers(voucherTypeUrl, new RestProcessor.Callback(){


                @Override
                public void OnCallbackResponse(Boolean _status, JSONObject response) {

                    VoucherSelectionFragment.this.getResources();

                    System.out.println("test66"+voucherTypeUrl);

                    if(_status) {

                        alertDialog.dismiss();

                        try {
                            // Expects {"ROWSET": {"ROW": [...]}}. A ROW that is a single object
                            // rather than an array makes JSONArray throw, and the catch below logs
                            // it and leaves the list unchanged.
                            JSONObject jObj = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jObj.getString("ROW"));
                            System.out.println("TestVouchers"+vouchersJSONArray);


                            System.out.println("sggfdALL");
                            // A fresh list per response, so rows from an earlier load are not
                            // mixed in.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject obj = (JSONObject) vouchersJSONArray.get(i);
                                System.out.println("hgfhhuu5"+ vouchersJSONArray.get(i));
                                ListItems myList = new ListItems();
                                try {
                                    // Each field has its own try, so a missing key leaves only
                                    // that field unset and the row is still added.
                                    myList.setVOUCHER_TYPE(obj.getString("VOUCHER_TYPE"));
                                } catch (JSONException e) {

                                }
                                System.out.println("hutiti"+obj.optString("VOUCHER_TYPE"));

                                try {
                                    myList.setDenomValue(obj.getString("DENOMINATION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setDescriptionimi(obj.getString("DESCRIPTION"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setVALIDITY(obj.getString("VALIDITY"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setVoicePlanValue(obj.getString("VOICE_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setDataPlanValue(obj.getString("DATA_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setSmsPlanValue(obj.getString("SMS_PLAN_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setHeadervalue(obj.getString("HEADER_TEXT"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setTalkValue(obj.getString("TALKVALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setVoiceXMLValue(obj.getString("VOICE_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setTabname(obj.getString("TAB_NAME"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setDataXMLValue(obj.getString("DATA_XML_VALUE"));
                                } catch (JSONException e) {

                                }
                                try {
                                    myList.setSmsXMLValue(obj.getString("SMS_XML_VALUE"));
                                } catch (JSONException e) {

                                }

                                voucherDetailsList.add(myList);
                                System.out.println("gdfdgfdgd"+ voucherDetailsList.toString());
                                // The adapter is rebuilt and set on every iteration, so after the
                                // loop it covers all rows. With zero rows the list view keeps its
                                // previous adapter.
                                voucherListAdapter = new ListAdapteredit_new(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail_all, voucherDetailsList);
                                System.out.println("sfdsfsgg"+listViewCircles1.toString());
                                listViewCircles1.setAdapter(voucherListAdapter);

                            }

                            // Reads the tapped row's displayed text, picks T or R from its voucher
                            // type, asks the service to validate the number and amount, and on
                            // SUCCESS shows the confirmation dialog.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    System.out.println("tt767867");
                                    LayoutInflater factory = LayoutInflater.from(getActivity());
                                    final View textEntryView = factory.inflate(R.layout.bsnllogo_alertdialog_validating, null);

                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setView(textEntryView);

                                    final AlertDialog alertDialog = alert.create();
                                    alertDialog.show();
                                    alertDialog.getWindow().getDecorView().setBackground(null);
                                    // Recorded for consistency, but the values below come from the
                                    // row's views, not from voucherDetailsList.
                                    selectedVoucherIndex = position;

                                    String vname = ((TextView)view.findViewById(R.id.textViewVoucherName)).getText().toString();
                                    final String vname1 = vname;

                                    String vamount = ((TextView)view.findViewById(R.id.textViewAmount)).getText().toString();
                                    final String vamount1 = vamount;
                                   System.out.println("denombalue"+vamount1);

                                    String additionalInfo = ((TextView)view.findViewById(R.id.textViewVoucherDesc)).getText().toString();
                                    final String additionalInfo1 = additionalInfo;

                                    String myvalidity = ((TextView)view.findViewById(R.id.myvalidity)).getText().toString();
                                    final String myvalidity1 = myvalidity;

                                    String voicevalue = ((TextView)view.findViewById(R.id.voicevalue)).getText().toString();
                                    final String voicevalue1 = voicevalue;

                                    String datavalue = ((TextView)view.findViewById(R.id.datavalue)).getText().toString();
                                    final String datavalue1 = datavalue;

                                    String smsvalue = ((TextView)view.findViewById(R.id.smsvalue)).getText().toString();
                                    final String smsvalue1 = smsvalue;

                                    String vchrtype = ((TextView)view.findViewById(R.id.vochrtype)).getText().toString();
                                    final String vchrtype1 = vchrtype;

                                    final String tabname= ((TextView)view.findViewById(R.id.tabname)).getText().toString();
                                    final String tabname1 = tabname;
                                    System.out.println("namett" + additionalInfo1);
                                    System.out.println("tabname1rtt" + tabname1);
                                    // A substring test, so "FLEXI TOPUP" also counts as a top-up
                                    // and any type without TOPUP is sent as R.
                                    if(vchrtype1.contains("TOPUP")){
                                        topupOrRecharge ="T";
                                        System.out.println("dfgsggg456"+topupOrRecharge);
                                    }else{
                                        topupOrRecharge ="R";
                                        System.out.println("dfdgfdf"+topupOrRecharge);
                                    }


                                    System.out.println("denomvalue566"+additionalInfo1);
                                    RestProcessor rp = new RestProcessor();
                                    // For example, amount "199" on an STV row gives
                                    // ".../denomination/199/zonecode/<zone>/category/R/svctype/GSM".
                                    String validateUrl = "prepaidno/"+RechargeActivity.mobileNo+ "/circlecode/"+RechargeActivity.circleCode+ "/circleid/"+RechargeActivity.circleId+ "/denomination/"+vamount1+ "/zonecode/"+RechargeActivity.zoneCode+ "/category/"+topupOrRecharge + "/svctype/GSM";
                                    System.out.println("validationvoucherselection"+validateUrl);
                                    rp.ValidateUser(validateUrl, new RestProcessor.Callback() {

                                        @Override
                                        public void OnCallbackResponse(Boolean _status, JSONObject response) {
                                            if (_status) {
                                                alertDialog.dismiss();
                                                try {
                                                    JSONObject jObj = new JSONObject(response.getString("ROWSET"));
                                                    JSONObject jObj1 = new JSONObject(jObj.getString("ROW"));
                                                    String status = jObj1.getString("STATUS");
                                                    System.out.println("status"+status);

                                                    // STATUS is compared without regard to case; any
                                                    // other status shows the server's REMARKS text.
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {

                                                        System.out.println("CXFDHGFH" + vamount1);
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo,vchrtype,tabname1,vname1, vamount1, additionalInfo1,myvalidity1,voicevalue1,datavalue1,smsvalue1);
                                                    } else {
                                                        mErrorMessageTemplate = jObj1.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                    }
                                                } catch (JSONException e1) {
                                                    Toast.makeText(getActivity().getApplicationContext(),"Please Select Correct Circle Name.",Toast.LENGTH_LONG).show();
                                                    e1.printStackTrace();
                                                }

                                            } else {
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                                alertDialog.dismiss();
                                            }
                                        }



                                    });
                                }
                            });

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                    // Checked for null because only showDialog creates dlgLoad.
                    if(dlgLoad != null && dlgLoad.isShowing()){
                        dlgLoad.dismiss();
                    }

                }
            });


        }
        else{
            if(dlgLoad != null && dlgLoad.isShowing()){
                dlgLoad.dismiss();
            }
            nointernet.NoInternetDialog();
        }

    }

    /**
     * Bottom-aligned, full-width confirmation of the plan. Continue builds the payment query and
     * opens the web view, or first asks for contact details when the stored ones are too short.
     */
    private void alertDialog_bbUserId(final String mobileno,final String voucherType,final String tabname1,final String vname1, final String vamount1, final String additionalInfo1,final String myvalidity1, final String voicevalue1, final String datavalue1, final String smsvalue1) {
        System.out.println("fwwwtw"+mobileno + voucherType + voucherCategory + vname1 + vamount1);

        LayoutInflater ff = LayoutInflater.from(getActivity());
        final View textEntryView = ff.inflate(R.layout.activity_alertdialog, null);

        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(textEntryView);
        final AlertDialog alertDialog = alert.create();

        ImageView cancel = (ImageView) textEntryView.findViewById(R.id.imgcancel);
        TextView continue1 = (TextView) textEntryView.findViewById(R.id.continue1);
        TextView plnnalrt = (TextView) textEntryView.findViewById(R.id.plannamealert);
        TextView phonealrt = (TextView) textEntryView.findViewById(R.id.phonealert);
        TextView denomalrt = (TextView) textEntryView.findViewById(R.id.denomalert);
        TextView addifinalinfoalrt = (TextView) textEntryView.findViewById(R.id.addifinalinfoalert);
        TextView myvalidity = (TextView) textEntryView.findViewById(R.id.validityalert);
        TextView voicevalue = (TextView) textEntryView.findViewById(R.id.voicedetails1);
        TextView datavalue = (TextView) textEntryView.findViewById(R.id.datadetails1);
        TextView smsvalue = (TextView) textEntryView.findViewById(R.id.smsdetails1);
        plnnalrt.setText("Plan Name ="+vname1);
        phonealrt.setText("Phone Number="+ RechargeActivity.mobileNo);
        denomalrt.setText(vamount1);
        System.out.println("sffww"+ additionalInfo1);
        addifinalinfoalrt.setText(additionalInfo1);
        myvalidity.setText(myvalidity1);
        voicevalue.setText(voicevalue1);
        datavalue.setText(datavalue1);
        smsvalue.setText(smsvalue1);
        alertDialog.show();
        // Window changes are applied after show(), once the dialog window exists.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().getDecorView().setBackground(null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copying the current attributes first keeps everything except the width and height
        // overridden next.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname1+vamount1+additionalInfo1);

                String url = "";
                // Any exception in this handler, such as a null zone code at the trim, ends the
                // tap silently.
                try {
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    NoInternet nointernet = new NoInternet(getActivity());

                    if (isInternetPresent) {

                        // Replaces the shared preferences field, so a later onSave writes to this
                        // store.
                        preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);

                        contactno = preferences.getString("profilecontactno", "");
                        emailid = preferences.getString("profileemailid", "");
                        System.out.println("eterterte"+contactno + emailid);

                        // Fall back to the contact details saved from the payment popup
                        if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                            contactno = preferences.getString("contactno", "");
                            emailid = preferences.getString("emailid", "");
                        }

                        String zoneCode = RechargeActivity.zoneCode.trim().toString();

                        // Only the email is URI-encoded, and the other values are joined as they
                        // are. The amount is trimmed, so " 199 " becomes "Denom=199". plan_id
                        // carries the app version code from version1.
                        url = "phoneNo=" + mobileno + "&Denom=" + vamount1.trim() + "&ServiceType=" + serviceType +
                                "&category=" + voucherType + "&subCategory=" + tabname1 + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND" +
                                "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + zoneCode + "&plan_id=" + version1;
                        System.out.println("dfqqfqhggfhgf" + url);
                        System.out.println("noprofileinformation" + contactno);
                        // A contact number under 10 characters or an email under 4, after
                        // trimming, sends the user to the contact popup first. For example, a
                        // stored number "98765" has 5 characters and opens the popup.
                        if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {

                            System.out.println("noprofileinformation");
                            alertPay(getActivity(), mobileno, zoneCode, vamount1, "GSM", tabname1, "PREPAID", voucherType);

                        } else {

                            Intent szIntent = new Intent(getActivity(), webview.class);
                            szIntent.putExtra("url_string", url);
                            szIntent.putExtra("svc_type", "PREPAID");

                            startActivity(szIntent);

                        }


                    } else {
                        nointernet.NoInternetDialog();

                    }
                } catch (Exception e3) {

                }
            }
        });
    }

    /**
     * Lets the user enter contact details. If onSave accepts at least one field, the method
     * rebuilds the payment query from the saved values and opens the web view with the given
     * service type. Otherwise the popup stays open.
     */
    public void alertPay(final Context Context, final String Mobile_no, final String circleZone, final String amount,final String serviceType,final String  service_Selection,final String svc_type, final String voucherType) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View textEntryView = li.inflate(R.layout.contact_details_popup, null);

        final EditText mobile_no = (EditText)textEntryView.findViewById(R.id.mobile_no_popup);
        final EditText email_id = (EditText)textEntryView.findViewById(R.id.email_id_popup);

        Button cancel = (Button)textEntryView.findViewById(R.id.button_cancel);
        Button ok = (Button)textEntryView.findViewById(R.id.button_save);

        // Prefilled with the values that failed the length test, so the user can correct them.
        mobile_no.setText(contactno, TextView.BufferType.EDITABLE);
        email_id.setText(emailid, TextView.BufferType.EDITABLE);

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        alert.setView(textEntryView);
        final android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSave(v.getContext(), mobile_no.getText().toString(), email_id.getText().toString())) {
                    // Re-read after saving, so a field that did not validate falls back to
                    // whatever that key held before, or "".
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");

                    // Unlike the continue handler, this query uses the zone code untrimmed.
                    String url = "phoneNo=" + Mobile_no + "&Denom=" + amount.trim() + "&ServiceType=" + serviceType + "&category="
                            + voucherType + "&subCategory=" + service_Selection + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND" +
                            "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode + "&zone_code=" + RechargeActivity.zoneCode + "&plan_id=" + version1;

                    Intent szIntent = new Intent(getActivity(), webview.class);
                    szIntent.putExtra("url_string", url);
                    szIntent.putExtra("svc_type", svc_type);

                    startActivity(szIntent);

                    // Dismissed only after the web view has been started; failed validation keeps
                    // the popup open.
                    alertDialog.dismiss();

                }


            }


        });
    }

    /**
     * Returns true when either field is valid; both are not required. Each valid field is written
     * on its own with commit(), which writes synchronously. The number is validated and stored
     * trimmed. Example: a ten-digit number with a bad email stores only contactno and returns
     * true.
     */
    public boolean onSave(Context Context, String mobile_no, String email_id) {
        Boolean valid = false;
        SharedPreferences.Editor editor = preferences.edit();

        if (validateContactMobile(mobile_no.trim()) == true) {

            editor.putString("contactno", mobile_no.trim());
            editor.commit();
            valid = true;
        }

        if (validateEmailId(email_id.trim()) == true) {
            editor.putString("emailid", email_id);
            editor.commit();
            valid = true;
        }
        // The error toast appears only when neither field passed.
        if (!valid) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), Context, getLayoutInflater());
        }

        return valid;

    }


    public boolean validateEmailId(String emailId) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(emailId);
        return matcher.matches();


    }

    public static boolean validateContactMobile(String mobileNo) {
        Pattern pattern;
        Matcher matcher;

        // Exactly ten ASCII digits. "12345" and "+911234567890" both fail.
        String MOBILENO = "[0-9]{10}";
        pattern = Pattern.compile(MOBILENO);
        matcher = pattern.matcher(mobileNo);
        return matcher.matches();

    }
    /**
     * Validates the selection that onSubmit stored. On SUCCESS it passes the fields, with
     * additionalInfo, to the host activity; any other status shows the server's remarks.
     */
    private void validateUser(){
        System.out.print("denomValue12312DF"+denomValue);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet nointernet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent){
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage("loading");
            pd.show();
            RestProcessor rp = new RestProcessor();

            // Built from the statics and the fields onSubmit set. For example, denomValue "110"
            // with topupOrRecharge "T" gives
            // ".../denomination/110/zonecode/<zone>/category/T/svctype/GSM".
            String validateDetailsmcUrlURI = "prepaidno/"+RechargeActivity.mobileNo+
                    "/circlecode/"+RechargeActivity.circleCode+"/circleid/"+RechargeActivity.circleId+
                    "/denomination/"+denomValue+"/zonecode/"+RechargeActivity.zoneCode+
                    "/category/"+topupOrRecharge+"/svctype/GSM";

            System.out.println("validationDetailsmcUrlmvieww"+validateDetailsmcUrlURI);
            rp.ValidateUser(validateDetailsmcUrlURI, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean _status, JSONObject response){

                    if(_status) {
                        try {
                            JSONObject jObj = new JSONObject(response.getString("ROWSET"));
                            JSONObject jObj1 = new JSONObject(jObj.getString("ROW"));
                            String status = jObj1.getString("STATUS");
                            System.out.println("status123"+status);
                            // The progress dialog closes before either outcome is handled; the
                            // catch and the failure branch close it as well.
                            pd.dismiss();
                            if ("SUCCESS".equalsIgnoreCase(status)) {

                                System.out.println("SAFDSFDSFD"+status);
                                // The call goes to the host activity set in onAttach, not back to
                                // this fragment's own rechargeDetailsDisplay.
                                listener.rechargeDetailsDisplay(RechargeActivity.mobileNo,voucherType,voucherCategory,voucherName,denomValue,additionalInfo);
                            } else {
                                System.out.println("sfsee6");
                                mErrorMessageTemplate = jObj1.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                        } catch (JSONException e1) {
                            pd.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(),"This was not expected. Please try again.",Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }
                    }
                    else{
                        pd.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
        else{
            if(dlgLoad != null && dlgLoad.isShowing()){
                dlgLoad.dismiss();
            }
            nointernet.NoInternetDialog();
        }

    }

    /**
     * Sends the same validation request for a selection made through the adapters. On SUCCESS it
     * forwards voucherName1, which holds the adapter's text, as the additional information.
     * Offline, it only shows the no-internet dialog and leaves dlgLoad alone.
     */
    private void validateUser1(){

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet nointernet = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent){
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage("loading");
            pd.show();
            RestProcessor rp = new RestProcessor();

            String validateDetailsmcUrlURI = "prepaidno/"+RechargeActivity.mobileNo+
                    "/circlecode/"+RechargeActivity.circleCode+"/circleid/"+RechargeActivity.circleId+
                    "/denomination/"+denomValue+"/zonecode/"+RechargeActivity.zoneCode+
                    "/category/"+topupOrRecharge+"/svctype/GSM";

            System.out.println("validationDetailsmcUrlmvieww"+validateDetailsmcUrlURI);
            rp.ValidateUser(validateDetailsmcUrlURI, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean _status, JSONObject response){

                    if(_status) {
                        try {
                            JSONObject jObj = new JSONObject(response.getString("ROWSET"));
                            JSONObject jObj1 = new JSONObject(jObj.getString("ROW"));
                            String status = jObj1.getString("STATUS");
                            System.out.println("status"+status);

                            // Unlike validateUser, the progress dialog is closed inside each
                            // branch rather than before them.
                            if ("SUCCESS".equalsIgnoreCase(status)) {
                                pd.dismiss();
                                System.out.println("werewt4676" + RechargeActivity.mobileNo+voucherType+voucherCategory+voucherName+denomValue+voucherName1);
                                listener.rechargeDetailsDisplay(RechargeActivity.mobileNo,voucherType,voucherCategory,voucherName,denomValue,voucherName1);
                            } else {
                                mErrorMessageTemplate = jObj1.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                pd.dismiss();
                            }
                        } catch (JSONException e1) {
                            pd.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(),"This was not expected. Please try again.",Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }
                }

            });
        }
        else{
            nointernet.NoInternetDialog();
        }

    }
    public void voucherTypeSelection(){


    }
}
