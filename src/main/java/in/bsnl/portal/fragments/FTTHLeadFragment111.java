/*
 * Lets a user pick a Bharat Fiber plan for a new connection request and submits it as a lead after
 * an OTP check. onCreateView reads the circle and contact details from the arguments and derives a
 * zone code from the circle. prepareList_FTTHPlans then fetches the plans for that circle and
 * gives them to an LLtoBBPackageAdapter, which calls back into onFTTHPackageSelected. Selecting a
 * plan writes its id and service type into the static LltoFtthConversion.fmsftthLeadRequest, asks
 * the server for an OTP for the customer's mobile number, and opens a dialog that compares the
 * user's entry with that OTP. A match submits the lead; on success the lead id is shown and stored
 * in the local USER_ACCOUNTS table, and confirming the result dialog asks the host activity to go
 * to HomeFragment.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import in.bsnl.portal.adapter.FTTHPackageAdapter;
import in.bsnl.portal.adapter.LLtoBBPackageAdapter;
import in.bsnl.portal.adapter.PackageAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.FMSBFPlans;
import in.bsnl.portal.model.FMSFTTHLeadResponse;
import in.bsnl.portal.model.FMSRequestData;
import in.bsnl.portal.model.PLAN;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestAPIService_fms;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter listener so that plan taps in the list arrive in onFTTHPackageSelected.
 * Navigation requests reach the host activity through OnFragmentInteractionListener, but only if
 * that activity implements it.
 */
public class FTTHLeadFragment111 extends Fragment implements LLtoBBPackageAdapter.FTTHPackageAdapterListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static Context context_s;
    Button butSubmit;
    Button butBack;
    Button butCancel;
    /**
     * Static, so it is shared by every instance. showDialog_rc builds it and
     * prepareList_FTTHProvision shows and dismisses it, so showDialog_rc must run first.
     */
    public static ProgressDialog dlgLoad_rc;
    /**
     * Static value sent as "phoneno" by prepareList_FTTHProvision; nothing in this class assigns
     * it.
     */
    public static String landline_no;
    public static String plan_id;
    /**
     * otp_resp holds the OTP returned by getOtpDetails, and the OTP dialog checks the user's entry
     * against it. The ...ftth fields are copied from the fragment arguments in onCreateView.
     */
    String RMN, svctype, otp_resp, phonenoftth,rmnftth,useridftth;
    ListView listviewstatus;
    public String responseData_fmsftthleadresponse3,contactno;
    EditText ed_phoneno, et_mob_otp;
    TextInputLayout input_layout_mob_otp;
    /**
     * svctypeftth is overwritten with a fixed service type before the plans request, so the value
     * passed in the arguments is not sent.
     */
    String circlecodeftth, svctypeftth;
    protected ProgressDialog dlgLoad;
    /**
     * The plan last reported by the adapter. onResume clears it so that it is null again whenever
     * the fragment comes back to the foreground.
     */
    PLAN Selected_FTTHPackage = null;
    LinearLayout ll_plansview, ll_selectedPlan, ll_cur_data;
    TextView tv_title, ed_bbdata;
    /**
     * Request body for the provisioning call; it is created fresh in onCreateView and receives
     * "phoneno" just before the call.
     */
    JSONObject ReqJson;
    public static String BBActivity;
    ListAdapter listAdapter;
    Button BTN_RESENDOTP;
    ArrayList<ListItems> ftthPlanDetailsList;
    FTTHPackageAdapter ftthpAdapter;
    LLtoBBPackageAdapter lltobbAdapter;
    RelativeLayout rl_pkg_group;
    SQLiteDatabase db;
    String Leadid;
    SharedPreferences preferences;
    public ArrayList<ListItems> accountList;
    PackageAdapter pAdapter;
    RecyclerView pkg_group;
    FMSBFPlans responseData_fmsbfplansdata;
    FMSFTTHLeadResponse responseData_fmsftthleadresponse;
    /**
     * zoneCode is derived from the circle code in onCreateView and passed to the adapter. note_msg
     * is the note text shown under every result dialog once a submission has set it.
     */
    String zoneCode,note_msg;
    SharedPreferences sharedPreferences;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    Cursor c1 = null;

    public FTTHLeadFragment111() {
        // Required empty public constructor
    }
    /**
     * Stores the two parameters under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them back.
     * onCreateView reads different keys ("svctypeftth", "circlecodeftth", "phonenoftth",
     * "rmnftth", "useridFTTH") from the same bundle, so a caller must add those keys too.
     */
    public static FTTHLeadFragment111 newInstance(String param1, String param2) {
        FTTHLeadFragment111 fragment = new FTTHLeadFragment111();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments can be absent when the fragment is built with the plain constructor, so
        // both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ftth_lead, container, false);
        NavigationDrawerMainActivity.toolBarTitle.setText("Package Selection");
        NavigationDrawerMainActivity.loginButton.setVisibility(View.GONE);
        // Opens the private "BSNL_PREFERENCE" store. The reference is kept in a field, but no
        // method shown here reads from it.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // If there are no arguments, getArguments() returns null and the resulting exception is
        // swallowed. All five values then stay null and the rest of the screen still builds.
        try {
            svctypeftth = getArguments().getString("svctypeftth");
            circlecodeftth = getArguments().getString("circlecodeftth");
            phonenoftth = getArguments().getString("phonenoftth");
            rmnftth = getArguments().getString("rmnftth");
            useridftth = getArguments().getString("useridFTTH");
            System.out.println("phonenoftthuyy878" + phonenoftth);
            System.out.println("svctypeftth56" + svctypeftth);
            System.out.println("circlecodeftth56" + circlecodeftth);
        } catch (Exception ignored) {
        }
        // Maps the circle code to a zone code for the adapter, for example "KOL" gives "2" and
        // "SK" gives "E". An unlisted code leaves zoneCode null. A null code makes the string
        // switch throw, and the empty catch swallows it, again leaving zoneCode null.
        try {
            switch (circlecodeftth) {
                case "AP":
                    zoneCode = "1";
                    break;
                case "AN":
                    zoneCode = "2";
                    break;
                case "AR":
                    zoneCode = "2";
                    break;
                case "AS":
                    zoneCode = "2";
                    break;
                case "BH":
                    zoneCode = "2";
                    break;
                case "CD":
                    zoneCode = "4";
                    break;
                case "CG":
                    zoneCode = "3";
                    break;
                case "CH":
                    zoneCode = "1";
                    break;
                case "DN":
                    zoneCode = "3";
                    break;
                case "DD":
                    zoneCode = "3";
                    break;
                case "GA":
                    zoneCode = "3";
                    break;
                case "GJ":
                    zoneCode = "3";
                    break;
                case "HR":
                    zoneCode = "4";
                    break;
                case "HP":
                    zoneCode = "4";
                    break;
                case "JK":
                    zoneCode = "4";
                    break;
                case "JH":
                    zoneCode = "2";
                    break;
                case "KA":
                    zoneCode = "1";
                    break;
                case "KE":
                    zoneCode = "1";
                    break;
                case "KOL":
                    zoneCode = "2";
                    break;
                case "LD":
                    zoneCode = "1";
                    break;
                case "MP":
                    zoneCode = "3";
                    break;
                case "MH":
                    zoneCode = "3";
                    break;
                case "MN":
                    zoneCode = "2";
                    break;
                case "ML":
                    zoneCode = "2";
                    break;
                case "MZ":
                    zoneCode = "2";
                    break;
                case "NL":
                    zoneCode = "2";
                    break;
                case "OR":
                    zoneCode = "2";
                    break;
                case "PY":
                    zoneCode = "1";
                    break;
                case "PB":
                    zoneCode = "4";
                    break;
                case "SK":
                    zoneCode = "E";
                    break;
                case "TN":
                    zoneCode = "1";
                    break;
                case "TS":
                    zoneCode = "1";
                    break;
                case "TR":
                    zoneCode = "2";
                    break;
                case "UE":
                    zoneCode = "4";
                    break;
                case "UW":
                    zoneCode = "4";
                    break;
                case "UL":
                    zoneCode = "4";
                    break;
                case "WB":
                    zoneCode = "2";
                    break;
                case "RJ":
                    zoneCode = "4";
                    break;
            }
        } catch (Exception ignored) {

        }

        listviewstatus = (ListView) view.findViewById(R.id.listViewstatus);
        ed_bbdata = (TextView) view.findViewById(R.id.ed_bbdata);

        ed_phoneno = (EditText) view.findViewById(R.id.ed_phoneno);
        pkg_group = view.findViewById(R.id.pkg_group);

        butSubmit = (Button) view.findViewById(R.id.butSubmit);
        butBack = (Button) view.findViewById(R.id.butBack);
        butCancel = (Button) view.findViewById(R.id.button_cancel);
        et_mob_otp=(EditText)view.findViewById(R.id.et_mob_otp);
        TextView choosepackage = (TextView) view.findViewById(R.id.choose_package);
        input_layout_mob_otp = (TextInputLayout) view.findViewById(R.id.input_layout_mob_otp);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ll_cur_data = (LinearLayout) view.findViewById(R.id.ll_cur_data);
        rl_pkg_group = (RelativeLayout) view.findViewById(R.id.rl_pkg_group);
        BTN_RESENDOTP=view.findViewById(R.id.BTN_RESENDOTP);
        ll_plansview = (LinearLayout) view.findViewById(R.id.ll_plansview);
        ll_selectedPlan = (LinearLayout) view.findViewById(R.id.ll_selectedPlan);
        ReqJson = new JSONObject();
        // Both sections start hidden. The plans container ll_plansview is only made visible by
        // setupRecycleView once plans have loaded.
        ll_selectedPlan.setVisibility(View.GONE);
        ll_cur_data.setVisibility(View.GONE);
        pkg_group = view.findViewById(R.id.pkg_group);

        // Builds dlgLoad_rc without showing it, so that later code can call isShowing and dismiss
        // on it without a null check.
        showDialog_rc();

        getActivity().setTitle("FTTH Request");
        // Static flag shared across the app; only this assignment is shown.
        BBActivity = "Conversion";

        // Starts the asynchronous plans request. The list is filled later in the Retrofit
        // callback, not before onCreateView returns.
        prepareList_FTTHPlans();

        BTN_RESENDOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Submission does not start from this button. It starts when a plan is tapped, which leads
        // to onFTTHPackageSelected and then to the OTP dialog.
        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }


        });


        // Replaces the current content with a new LltoFtthConversion screen. Because the
        // transaction is added to the back stack, the system back key returns to this plan screen.
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the fragment manager but discards the result; the transaction below gets
                // its own reference.
                getActivity().getSupportFragmentManager();
                LltoFtthConversion landlinetoFTTHConversion = new LltoFtthConversion();
                FragmentTransaction layoutTransction = getActivity().getSupportFragmentManager().beginTransaction();
                layoutTransction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                layoutTransction.replace(R.id.content_frame, landlinetoFTTHConversion);
                layoutTransction.addToBackStack(null);
                layoutTransction.commit();
            }
        });

        choosepackage.setText("Package Details");

        return view;
    }

    /**
     * Shows the OTP entry dialog once getOtpDetails has stored otp_resp. It also stores the
     * current activity in the static RechargeActivity.context, which is used to inflate the dialog
     * and to show its error toast.
     */
    private void alertDialog_otpValidation() {
        RechargeActivity.context = getActivity();
        View dialogView = LayoutInflater.from(RechargeActivity.context).inflate(R.layout.alertdialog_inotp, null);
        // Despite its name, this field holds the OTP typed by the user. The label above it names
        // the number the OTP was sent to.
        final EditText bbUserId = (EditText) dialogView.findViewById(R.id.et_bbuserid);
        TextView bbUserIdLabel = (TextView) dialogView.findViewById(R.id.broadband_userid_textview);
        bbUserId.setTypeface(CommonUtility.setNewFont(RechargeActivity.context, "fonts/Roboto-Regular.ttf"));
        bbUserIdLabel.setText("Enter OTP Sent To "+contactno);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RechargeActivity.context);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        Button cancelButton = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
        Button submitButton = (Button) dialogView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String bb_USER_ID = bbUserId.getText().toString();
                    // Requires an exact string match with the server's OTP. If otp_resp is still
                    // null, this line throws, and the catch shows "Please Try Again Later" and
                    // closes the dialog.
                    if (!otp_resp.contentEquals(bb_USER_ID)) {
                        ToastMsg.showToast("Please Enter Valid OTP!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        // keep the dialog open so the OTP can be re-entered
                        return;
                    } else {
                        // Only a matching OTP sends the lead. The dialog is closed after the
                        // request has been queued, and the result arrives later in the submit
                        // callback.
                        submit_FTTHLeadData();
                    }
                } catch (Exception e) {
                    if (RechargeActivity.context != null) Toast.makeText(RechargeActivity.context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
                // Reached after a successful match or after an exception, but not after a
                // mismatch, because the return above keeps the dialog open.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Both cancelling with the back key and tapping the Cancel button only dismiss the dialog.
     * Neither stops a request already in flight, so a late callback may still show its result.
     */
    public void showDialog_rc() {
        dlgLoad_rc = new ProgressDialog(getActivity());
        dlgLoad_rc.setMessage("Please Wait ....");
        dlgLoad_rc.setCancelable(true);
        dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dlgLoad_rc.dismiss();
            }
        });

        dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlgLoad_rc.dismiss();
                    }
                });
    }

    /**
     * Sends the static landline_no as "phoneno" to the provisioning service and shows the server's
     * message in the result dialog. It reuses dlgLoad_rc as the wait indicator and shows it only
     * if it is not already on screen.
     */
    private void prepareList_FTTHProvision() {
        try {
            ReqJson.put("phoneno", landline_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ConnectionDetector cd = new ConnectionDetector(getContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getActivity());

        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait...!");
                dlgLoad_rc.show();
            }
            restProcessor.LltoBbProvision(ReqJson, new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean isSuccess, JSONArray jsonArray) {
                    if (isSuccess) {
                        try {
                            // Only the first element of the returned array is read. An empty array
                            // or a missing "flag" or "message" field throws into the catch, which
                            // shows a toast but leaves dlgLoad_rc on screen.
                            JSONObject jo = new JSONObject(jsonArray.get(0).toString());
                            String flag = jo.getString("flag");
                            // Both "F" and "T" close the wait dialog and show the server message.
                            // Any other flag value does neither, so the wait dialog stays until
                            // the user cancels it.
                            if (flag.contentEquals("F")) {
                                if (dlgLoad_rc.isShowing()) dlgLoad_rc.dismiss();
                                System.out.println("fdghg");
                                String status_msg = jo.getString("message");

                                alertDialog(status_msg);
                            } else if (flag.contentEquals("T")) {
                                if (dlgLoad_rc.isShowing()) dlgLoad_rc.dismiss();
                                String status_msg = jo.getString("message");
                                alertDialog(status_msg);
                            }
                        } catch (Exception e) {
                            ToastMsg.showToast("This was not expected. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ToastMsg.showToast("Something went wrong. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            if (dlgLoad_rc.isShowing()) dlgLoad_rc.dismiss();

                        } catch (Exception e) {

                        }
                    }
                }
            });
        } else {
            // With no connection, the wait dialog is closed and the shared no-internet dialog is
            // shown instead of sending the request.
            if (dlgLoad_rc.isShowing()) dlgLoad_rc.dismiss();
            ni.NoInternetDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the remembered plan, so a plan tapped before the fragment left the foreground
        // does not carry over.
        Selected_FTTHPackage = null;
    }

    /**
     * Shows a result message with the note text. "No" only closes the dialog, while "Yes" closes
     * it and asks the host activity to show HomeFragment. note_msg is null until a successful
     * submission sets it, and it then stays set for any later dialog.
     */
    public void alertDialog(final String status_msg) {
        System.out.println("adff" + status_msg);
        android.view.LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View alertLayout = inflater.inflate(R.layout.alertdialog_layout, null);
        // title and mobile_no_popup look up the same view id, so the status message set a few
        // lines below replaces the "Bharat Fiber Request" text.
        TextView title = (TextView) alertLayout.findViewById(R.id.mobile_no_popup);
        title.setText("Bharat Fiber Request");

        TextView labelSecondHalf = (TextView) alertLayout.findViewById(R.id.label_secondhalf_textview);
        labelSecondHalf.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));

        TextView labelSecondHalf1 = (TextView) alertLayout.findViewById(R.id.mail_label_secondhalf_textview);
        labelSecondHalf1.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));

        TextView textView5 = (TextView) alertLayout.findViewById(R.id.textView5);
        textView5.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));

        TextView mobile_no_popup = (TextView) alertLayout.findViewById(R.id.mobile_no_popup);
        mobile_no_popup.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));
        mobile_no_popup.setText(status_msg);

        TextView tvNote = (TextView) alertLayout.findViewById(R.id.tv_note);
        tvNote.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));
        tvNote.setText(note_msg);

        Button dialog_noBtn = (Button) alertLayout.findViewById(R.id.button_cancel);
        Button dialog_yesBtn = (Button) alertLayout.findViewById(R.id.button_save);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        // Set the ClickListener for No Button
        dialog_noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Set the ClickListener for Yes Button
        dialog_yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                onButtonPressed("HomeFragment");
            }
        });
        // Show the Dialog Box
        dialog.show();
    }

    /**
     * Fetches Bharat Fiber plans for circlecodeftth through the shared FMS Retrofit service and
     * shows them in the RecyclerView. A progress dialog covers the wait, and each failure path
     * shows "Unable to fetch details".
     */
    private void prepareList_FTTHPlans() {
        try {
            ConnectionDetector cd = new ConnectionDetector(getContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(getActivity());
            if (isInternetPresent) {
                CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));
                // The service type is fixed here, overriding whatever value came in the arguments.
                svctypeftth="BHARAT FIBER BB";
                System.out.println("circlecodeftthrttyy" + circlecodeftth);
                RestAPIService_fms apiService_fms = Singleton.getInstance().apiService_fms;
                FMSRequestData requestData = new FMSRequestData();
                requestData.setCircle(circlecodeftth);
                requestData.setServiceType(svctypeftth);
                System.out.println("svctypeftthyu" + svctypeftth);
                System.out.println("circlecodeftthrttyy" + circlecodeftth);
                Call fsplans = apiService_fms.fetchftthplansdata(requestData);
                System.out.println("fsfsfsf" + fsplans.toString());
                fsplans.enqueue(new Callback<FMSBFPlans>() {
                    @Override
                    public void onResponse(Call<FMSBFPlans> call, Response<FMSBFPlans> response) {
                        try {
                            CommonUtility.cancelProgressDailog(getActivity());
                            // A response without a body, such as a non-2xx reply, only closes the
                            // progress dialog and shows no message.
                            if (response.body() != null) {
                                responseData_fmsbfplansdata = response.body();
                                System.out.println("adadsds" + responseData_fmsbfplansdata.toString());

                                // Builds a summary list in which each description joins three plan
                                // fields with commas. For example, speed "S", local/STD "L" and
                                // SSA "A" give "S,L,A". The adapter below is built from the raw
                                // PLAN list instead of this summary list.
                                ftthPlanDetailsList = new ArrayList<>();
                                ftthPlanDetailsList.clear();
                                for (int i = 0; i < responseData_fmsbfplansdata.getPLANDATA().getPLAN().size(); i++) {
                                    ListItems listItems = new ListItems();
                                    listItems.setPlanName(responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getPLANNAME());
                                    listItems.setPlanId(responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getPLANID());
                                    listItems.setPlanDesc(
                                            responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getBBSPEEDDUP()
                                                    + "," +
                                                    responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getLOCALSTD()
                                                    + "," +
                                                    responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getSSA())
                                    ;
                                    ftthPlanDetailsList.add(listItems);
                                }
                                // Passes the caller's phone number, RMN, zone code and user id
                                // along with the plans. Passing this fragment as the listener is
                                // what routes plan taps back to onFTTHPackageSelected.
                                lltobbAdapter = new LLtoBBPackageAdapter(getActivity(), responseData_fmsbfplansdata.getPLANDATA().getPLAN(),phonenoftth, rmnftth,zoneCode,useridftth, FTTHLeadFragment111.this);
                                setupRecycleView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FMSBFPlans> call, Throwable t) {
                        // The progress dialog is only closed while the fragment is still attached,
                        // because closing it needs the activity.
                        if (getActivity() != null) {
                            CommonUtility.cancelProgressDailog(getActivity());
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();

                        }
                        t.printStackTrace();
                    }
                });
            } else {
                ni.NoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posts the static LltoFtthConversion.fmsftthLeadRequest as it stands. That request is filled
     * by the conversion screen and then given its plan id and service type by
     * onFTTHPackageSelected, so the order of those steps matters.
     */
    private void submit_FTTHLeadData() {
        try {

            ConnectionDetector cd = new ConnectionDetector(getContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(getActivity());
            System.out.println("gtetetete");
            if (isInternetPresent) {

                CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));

                Singleton.getInstance().apiService_fms.submitFTTHLeadData(LltoFtthConversion.fmsftthLeadRequest
                ).enqueue(new Callback<FMSFTTHLeadResponse>() {
                    @Override
                    public void onResponse(Call<FMSFTTHLeadResponse> call, Response<FMSFTTHLeadResponse> response) {
                        // If the fragment was detached while waiting, the callback stops here. The
                        // progress dialog is then not closed from this path.
                        if (getActivity() == null) {
                            return;
                        }
                        CommonUtility.cancelProgressDailog(getActivity());
                        if (response.body() != null) {
                            // The local database is opened only when there is a body. Each branch
                            // below closes it, so any new branch must close it too.
                            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                            responseData_fmsftthleadresponse = response.body();
                            // Only the exact status string "success" counts as success. Any other
                            // status shows the server remarks as a failure.
                            if (responseData_fmsftthleadresponse.getStatus().contentEquals("success")) {

                                // Set before the dialog is built, because alertDialog reads
                                // note_msg when it fills the note line.
                                note_msg="Note: You can Change the opted Plan during the KYC for connection.";
                                alertDialog("Dear Customer,\n" +
                                        "\n" +
                                        "Thank you for registering for a new connection with BSNL.\n" +
                                        "\n" +
                                        "Your request is registered with us with Reference Id " + responseData_fmsftthleadresponse.getLeadId() + "\n" +
                                        "\n" +
                                        " BSNL representative will contact you shortly for further actions.\n" +
                                        "\n" +
                                        "Please do not pay any amount to any one for installing the connection. Any Charges levied by BSNL will be added to the bill raised for the service.");
                                Leadid = responseData_fmsftthleadresponse.getLeadId();
                                System.out.println("lead123"+Leadid);

                                // Inserts ten values by position: 'DID', an empty string, the
                                // label 'Lead ID', the lead id as a bound parameter, and six empty
                                // strings. The USER_ACCOUNTS table must therefore have exactly ten
                                // columns in that order.
                                db.execSQL("INSERT INTO USER_ACCOUNTS VALUES('DID','','Lead ID',?,'','','','','','');", new Object[]{Leadid});
                                db.close();


                            } else {
                                db.close();
                                alertDialog("Your FTTH Request Submission Failed Because of Error : " + responseData_fmsftthleadresponse.getRemarks());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FMSFTTHLeadResponse> call, Throwable t) {
                        if (getActivity() != null) {
                            CommonUtility.cancelProgressDailog(getActivity());
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();

                        }
                        t.printStackTrace();
                    }
                });
            } else {
                ni.NoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Attaches the plan adapter with a vertical layout and reveals the plans section. If the
     * RecyclerView was not found in the layout, nothing is shown.
     */
    private void setupRecycleView() {
        if (pkg_group != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Set because the list size does not affect the RecyclerView's own size in this
            // layout.
            pkg_group.setHasFixedSize(true);
            pkg_group.setLayoutManager(linearLayoutManager);
            pkg_group.setAdapter(lltobbAdapter);
            ll_plansview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests an OTP for the given mobile number, with the path built as "mobileno/" followed by
     * the number. On success it stores the OTP in otp_resp and opens the validation dialog, so the
     * dialog always has a value to compare against.
     */
    private void getOtpDetails(String RMN){


        System.out.println("ttetrrt"+RMN);
        String url = "mobileno/" + RMN;
        ConnectionDetector cd = new ConnectionDetector(getContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // A new cancelable wait dialog is created for each request and replaces the previous
        // reference in dlgLoad.
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Validating Please wait...");
                dlgLoad.show();
            }
            restProcessor.WifiOtp(url, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccess, JSONObject jsonObject) {
                    if (isSuccess) {
                        try {
                            if (dlgLoad.isShowing()) dlgLoad.dismiss();
                            // The "RESPONSE" field holds JSON as a string, so it is parsed a
                            // second time to read "OTP".
                            JSONObject jo = new JSONObject(jsonObject.getString("RESPONSE"));
                            otp_resp = jo.getString("OTP");
                            alertDialog_otpValidation();
                        }catch (JSONException e){
                            // The wait dialog was already closed above, so only the toast is
                            // needed here.
                            ToastMsg.showToast("Please try again!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            e.printStackTrace();
                        }
                    }else{
                        if (dlgLoad.isShowing()) dlgLoad.dismiss();
                        ToastMsg.showToast("Something went wrong!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }

                }
            });
        }else{
            // Unlike the other requests, a missing connection here only shows a short toast, not
            // the no-internet dialog.
            ToastMsg.showToast("No Internet!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }
    }

    /**
     * Forwards the action to the host activity. Before attach, after detach, or when the host does
     * not implement the listener, the call does nothing.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onFTTHLeadFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements the interface, so mListener
        // may stay null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops later dialog buttons from reaching the activity once the
        // fragment is gone.
        mListener = null;
    }

    /**
     * Called by the adapter when a plan is tapped. It copies the plan id and service type into the
     * shared lead request, reads the customer's mobile number from that request, and starts the
     * OTP request for it. That number is also shown in the OTP dialog label. A null plan only
     * shows a "Please Select Package!" toast.
     */
    @Override
    public void onFTTHPackageSelected(PLAN ftthPackage) {
        Selected_FTTHPackage = ftthPackage;
        if(ftthPackage!=null) {
            LltoFtthConversion.fmsftthLeadRequest.getLeadData().setPlanId(Selected_FTTHPackage.getPLANID());
            LltoFtthConversion.fmsftthLeadRequest.getLeadData().setServiceType(Selected_FTTHPackage.getSERVICETYPE());
            contactno=LltoFtthConversion.fmsftthLeadRequest.getLeadData().getCustMobNo();
            getOtpDetails(contactno);
        }
        else{
            ToastMsg.showToast("Please Select Package!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());

        }
    }


    /**
     * Implemented by the host activity. Only the action string "HomeFragment" is sent from this
     * class, when the result dialog's Yes button is tapped.
     */
    public interface OnFragmentInteractionListener {
        void onFTTHLeadFragmentInteraction(String action);
    }

}
