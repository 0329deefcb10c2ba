/*
 * Loads fiber (FTTH) plans for the circle and service type already stored in BookFtthFragment's
 * static lead request, and lists them in a RecyclerView. When a plan is picked, it writes the plan
 * id and service type into that shared request and asks the server for an OTP for the customer's
 * mobile. It then checks the typed OTP against the returned one before submitting the lead. On
 * success the returned lead id is saved in a local SQLite table and a result dialog is shown.
 * BookFtthFragment.fmsftthLeadRequest and selected_circle must be filled before this fragment
 * builds its view, and the host activity must implement OnFragmentInteractionListener.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import in.bsnl.portal.adapter.FTTHPackageAdapter;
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
 * Acts as the FTTHPackageAdapter listener, so taps on a plan row come back to
 * onFTTHPackageSelected on this instance.
 */
public class FTTHLeadFragment extends Fragment implements FTTHPackageAdapter.FTTHPackageAdapterListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and shared across instances; onCreateView sets it to "Conversion" each time the view
     * is built.
     */
    public static String BBActivity = null;
    Button butSubmit,butBack,butCancel,BTN_RESENDOTP;
    protected ProgressDialog dlgLoad;
    public static Context context_s;
    public static String plan_id;
    public String contactno;
    SQLiteDatabase db;
    /**
     * otp_resp holds the OTP the server returned in getOtpDetails. note_msg is only assigned after
     * a successful submission, so earlier result dialogs show whatever it held before.
     */
    String otp_resp,note_msg,Leadid;
    SharedPreferences preferences;
    String svctype;
    public String responseData_fmsftthleadresponse3;
    FMSFTTHLeadResponse responseData_fmsftthleadresponse;
    FMSBFPlans responseData_fmsbfplansdata;
    public static String landline_no=null;
    /**
     * Static progress dialog built by showDialog_rc; it is replaced each time onCreateView runs.
     */
    public static ProgressDialog dlgLoad_rc = null;
    RecyclerView pkg_group;
    LinearLayout ll_cur_data,ll_plansview,ll_selectedPlan;
    ListView listviewstatus;
    TextInputLayout input_layout_mob_otp;
    TextView ed_bbdata,tv_title;
    String userid,RMN;
    EditText ed_phoneno,et_mob_otp;
    PackageAdapter pAdapter;
    RelativeLayout rl_pkg_group;
    FTTHPackageAdapter ftthpAdapter;
    /**
     * Plan last chosen in the list; onResume resets it to null.
     */
    PLAN Selected_FTTHPackage=null;
    Cursor c1=null;

    ArrayList<ListItems> ftthPlanDetailsList;
    SharedPreferences sharedPreferences;
    public ArrayList<ListItems> accountList;
    ListAdapter listAdapter;
    JSONObject ReqJson;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Standard factory that stores both strings in the arguments bundle so they survive
     * recreation; onCreate reads them back.
     */
    public static FTTHLeadFragment newInstance(String param1, String param2) {
        FTTHLeadFragment fragment = new FTTHLeadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was created through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }




    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ftth_lead, container, false);
        // Any exception from touching the drawer activity's static toolbar views is ignored, so
        // the layout still inflates under another host.
        try {
            NavigationDrawerMainActivity.toolBarTitle.setText("Package Selection");
            NavigationDrawerMainActivity.loginButton.setVisibility(View.GONE);
        }catch (Exception exception){
        }
        // An empty userid, the default when no value is stored, is what later sends Back to
        // HomeFragment instead of HomeFragmentNew.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid","");
        listviewstatus = (ListView) rootView.findViewById(R.id.listViewstatus);
        ed_bbdata = (TextView) rootView.findViewById(R.id.ed_bbdata);
        ed_phoneno = (EditText) rootView.findViewById(R.id.ed_phoneno);
        pkg_group = (RecyclerView) rootView.findViewById(R.id.pkg_group);
        butSubmit = (Button) rootView.findViewById(R.id.butSubmit);
        butBack = (Button) rootView.findViewById(R.id.butBack);
        butCancel = (Button)rootView.findViewById(R.id.button_cancel);
        et_mob_otp = (EditText)rootView.findViewById(R.id.et_mob_otp);
        TextView choose_package=(TextView) rootView.findViewById(R.id.choose_package);
        input_layout_mob_otp = (TextInputLayout) rootView.findViewById(R.id.input_layout_mob_otp);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        ll_cur_data = (LinearLayout) rootView.findViewById(R.id.ll_cur_data);
        rl_pkg_group = (RelativeLayout) rootView.findViewById(R.id.rl_pkg_group);
        BTN_RESENDOTP= (Button) rootView.findViewById(R.id.BTN_RESENDOTP);
        ll_plansview = (LinearLayout) rootView.findViewById(R.id.ll_plansview);
        ll_selectedPlan = (LinearLayout) rootView.findViewById(R.id.ll_selectedPlan);

        ReqJson = new JSONObject();
        // These sections stay hidden; the plan list container is only shown by setupRecycleView
        // once plans have loaded.
        ll_selectedPlan.setVisibility(View.GONE);
        ll_cur_data.setVisibility(View.GONE);
        pkg_group = (RecyclerView) rootView.findViewById(R.id.pkg_group);
        // Only builds the progress dialog; it is not shown here.
        showDialog_rc();
        getActivity().setTitle("FTTH Request");
        BBActivity = "Conversion";
        // Starts an asynchronous plan fetch; the list is filled in the Retrofit callback after
        // this method has returned.
        prepareList_FTTHPlans();

        BTN_RESENDOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });






        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });





        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in (empty userid) goes to HomeFragment, otherwise to HomeFragmentNew.
                // Both transactions are added to the back stack, so system Back returns to this
                // screen.
                if(userid.contentEquals("")) {
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    fragmentTransaction.replace(R.id.content_frame, homeFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }else{
                    HomeFragmentNew hf1=new HomeFragmentNew();
                    FragmentManager fragmentmanger=getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    fragmentTransaction.replace(R.id.content_frame,hf1);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });


        // Reads from the static lead request; if BookFtthFragment has not set it yet, this throws
        // a NullPointerException and the view is never returned.
        svctype = BookFtthFragment.fmsftthLeadRequest.getLeadData().getSvctype();

        choose_package.setText(svctype + "  Package Details");

        return rootView;
    }



    /**
     * Shows the OTP entry dialog for the number stored in contactno. It also points the static
     * RechargeActivity.context at this fragment's activity, which the dialog and error toast use.
     * The view with id button_cancel_dialog only closes the dialog; the view with id
     * button_submit_dialog runs the OTP check.
     */
    private void alertDialog_otpValidation() {
        RechargeActivity.context=getActivity();
        View view = LayoutInflater.from(RechargeActivity.context).inflate(R.layout.alertdialog_inotp, null);
        EditText ed_number = (EditText) view.findViewById(R.id.et_bbuserid);
        TextView tv_otp = (TextView) view.findViewById(R.id.broadband_userid_textview);
        ed_number.setTypeface(CommonUtility.setNewFont(RechargeActivity.context ,  "fonts/Roboto-Regular.ttf"));
        tv_otp.setText("Enter OTP Sent To " + contactno);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RechargeActivity.context);
        alertDialog.setView(view);

        final AlertDialog alertDialog1 = alertDialog.create();
        Button ok = (Button) view.findViewById(R.id.button_cancel_dialog);

        Button cancel = (Button) view.findViewById(R.id.button_submit_dialog);
        alertDialog1.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog1.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    String otp_user = ed_number.getText().toString();
                    // The comparison is exact and case-sensitive with no trimming. For example, a
                    // server value of "4821" and typed text "4821 " do not match. otp_resp is set
                    // by getOtpDetails before this dialog opens.
                    if(otp_resp.contentEquals(otp_user)){
                        // Submission is asynchronous, so the dialog closes below while the request
                        // is still in flight.
                        submit_FTTHLeadData();
                    }else{
                        // keep the dialog open so the user can re-enter the OTP
                        ToastMsg.showToast("Please Enter Valid OTP!",
                                getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                        return;
                    }
                }catch (Exception e){
                    if(RechargeActivity.context!=null) {
                        Toast.makeText(RechargeActivity.context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }

                }
                // Reached after a match or after an exception; a mismatch returns earlier and
                // leaves the dialog open.
                alertDialog1.dismiss();
            }
        });
    }




    /**
     * Prepares, but does not show, the shared progress dialog. Both back-cancel and the Cancel
     * button only dismiss it.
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
        dlgLoad_rc.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dlgLoad_rc.dismiss();
                    }
                });
    }





    private void prepareList_FTTHProvision() {

        try{
            ReqJson.put("phoneno", landline_no);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());

        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);

        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();

            if (!dlgLoad_rc.isShowing()) {

                dlgLoad_rc.setMessage("Please wait...!");
                dlgLoad_rc.show();
            }

            processor.LltoBbProvision(ReqJson,new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean success, JSONArray response) {
                    if (success) {

                        try {

                            JSONObject innerObject = new JSONObject(response.get(0).toString());

                            String flag = innerObject.getString("flag");

                            if (flag.contentEquals("F")) {
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }

                                System.out.println("fdghg");
                                String message = innerObject.getString("message");
                                alertDialog(message);
                            } else if (flag.contentEquals("T")){

                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }
                                String message = innerObject.getString("message");

                                alertDialog(message);
                            }






                        } catch (Exception e) {
                            ToastMsg.showToast("This was not expected. Please try again.",
                                    getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());
                            e.printStackTrace();
                        }

                    } else {

                        try {
                            ToastMsg.showToast("Something went wrong. Please try again.",
                                    getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());


                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }


                        } catch (Exception e) {

                        }
                    }
                }
            });
        } else {

            if (dlgLoad_rc.isShowing()) {
                dlgLoad_rc.dismiss();
            }
            noInternet.NoInternetDialog();
        }
    }




    /**
     * Clears the chosen plan whenever the screen resumes. Plan id and service type already written
     * into the static lead request by an earlier pick stay there.
     */
    @Override
    public void onResume() {
        super.onResume();
        Selected_FTTHPackage = null;
    }



    /**
     * Shows a status dialog with status_msg and the current note_msg. top_text and mb are the same
     * view (mobile_no_popup), so the heading text set first is replaced by status_msg.
     */
    public void alertDialog(String status_msg) {
        System.out.println("adff"+status_msg);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_layout, null);

        TextView top_text = (TextView) view.findViewById(R.id.mobile_no_popup);
        top_text.setText("Bharat Fiber Request");
        TextView label = (TextView) view.findViewById(R.id.label_secondhalf_textview);
        label.setTypeface(CommonUtility.setNewFont(getActivity() ,  "fonts/Roboto-Light.ttf"));
        TextView label2 = (TextView) view.findViewById(R.id.mail_label_secondhalf_textview);
        label2.setTypeface(CommonUtility.setNewFont(getActivity(),  "fonts/Roboto-Light.ttf"));
        TextView label3 = (TextView) view.findViewById(R.id.textView5);
        label3.setTypeface(CommonUtility.setNewFont(getActivity(),  "fonts/Roboto-Light.ttf"));

        TextView mb = (TextView) view.findViewById(R.id.mobile_no_popup);
        mb.setTypeface(CommonUtility.setNewFont(getActivity(),  "fonts/Roboto-Regular.ttf"));

        mb.setText(status_msg);

        TextView note = (TextView) view.findViewById(R.id.tv_note);
        note.setTypeface(CommonUtility.setNewFont(getActivity(),  "fonts/Roboto-Regular.ttf"));
        note.setText(note_msg);
        Button ok = (Button) view.findViewById(R.id.button_cancel);
        Button cancel = (Button) view.findViewById(R.id.button_save);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(view);

        final AlertDialog alertDialog1 = alertDialog.create();



        alertDialog1.show();
        // button_cancel only closes the dialog and leaves the user on this screen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
        // button_save closes the dialog, then asks the host activity, through the listener, to
        // move to "HomeFragment"; nothing happens if the fragment is detached.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                onButtonPressed("HomeFragment");
            }
        });
    }



    /**
     * Builds an FMSRequestData from the selected circle's code and the lead's service type, then
     * enqueues the plan request. Retrofit on Android delivers the callback on the main thread, so
     * the views can be updated directly there. The progress dialog shown before enqueue is
     * cancelled on every response or failure path.
     */
    private void prepareList_FTTHPlans() {
        try {
            Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            // svctype is re-read here because it is called before onCreateView reaches its own
            // read further down.
            svctype = BookFtthFragment.fmsftthLeadRequest.getLeadData().getSvctype();
            if (isInternetPresent) {

                CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));

                RestAPIService_fms apiService_fms = Singleton.getInstance().apiService_fms;

                FMSRequestData reqdata = new FMSRequestData();
                reqdata.setCircle(BookFtthFragment.selected_circle.getCircleCode());
                reqdata.setServiceType(svctype);

                System.out.println("adadadasas"+svctype);
                final Call<FMSBFPlans> elects = apiService_fms.fetchftthplansdata(reqdata);


               System.out.println("dasdasdasd"+elects.toString());
                elects.enqueue(new Callback<FMSBFPlans>() {
                    @Override
                    public void onResponse(Call<FMSBFPlans> call, Response<FMSBFPlans> response) {

                        try {
                            CommonUtility.cancelProgressDailog(getActivity());
                            // Retrofit gives a null body for non-2xx responses; in that case
                            // nothing is listed and no message is shown.
                            if(response.body() != null){


                                responseData_fmsbfplansdata = response.body();

                                System.out.println("adadsds"+responseData_fmsbfplansdata.toString());

                                // The list is rebuilt from scratch on each response, so earlier
                                // results never accumulate.
                                ftthPlanDetailsList = new ArrayList<>();

                                ftthPlanDetailsList.clear();
                                // If PLANDATA or its PLAN list is null, this throws and the catch
                                // below shows "Unable to fetch details".
                                for(int i = 0;i<responseData_fmsbfplansdata.getPLANDATA().getPLAN().size();i++) {


                                    ListItems listItems = new ListItems();

                                    listItems.setPlanName(responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getPLANNAME());
                                    listItems.setPlanId(responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getPLANID());
                                    // The description joins three plan fields with commas and no
                                    // spaces. For example, speed "a", local/STD "b" and SSA "c"
                                    // give "a,b,c".
                                    listItems.setPlanDesc(responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getBBSPEEDDUP() + "," + responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getLOCALSTD() + "," + responseData_fmsbfplansdata.getPLANDATA().getPLAN().get(i).getSSA());

                                    System.out.println("provisionresponse23"+listItems);


                                    ftthPlanDetailsList.add(listItems);
                                }








                                // The adapter receives the raw PLAN list and this fragment as
                                // listener, so a row tap calls onFTTHPackageSelected with that
                                // PLAN.
                                ftthpAdapter = new FTTHPackageAdapter(getActivity(), responseData_fmsbfplansdata.getPLANDATA().getPLAN(), FTTHLeadFragment.this);



                                setupRecycleView();

                            }


                        }catch (Exception e){
                            e.printStackTrace();
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<FMSBFPlans> call, Throwable t) {
                        // Failures can arrive after the user has left the screen, so dialog and
                        // toast work is skipped when there is no activity.
                        if(getActivity() != null) {
                            CommonUtility.cancelProgressDailog(getActivity());
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                        t.printStackTrace();
                    }
                });
            } else {



                noInternet.NoInternetDialog();
            }

        }catch (Exception e){
            e.printStackTrace();
            if(getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * Sends the static lead request exactly as it stands, including the plan id and service type
     * set in onFTTHPackageSelected. It is only reached after the OTP matched.
     */
    private void submit_FTTHLeadData() {
        try {
            Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());

            System.out.println("gtetetete");
            if (isInternetPresent) {

                CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));




                final Call<FMSFTTHLeadResponse> elects = Singleton.getInstance().apiService_fms.submitFTTHLeadData(BookFtthFragment.fmsftthLeadRequest);



                elects.enqueue(new Callback<FMSFTTHLeadResponse>() {
                    @Override
                    public void onResponse(Call<FMSFTTHLeadResponse> call, Response<FMSFTTHLeadResponse> response) {

                        // The response may arrive after detach; returning here avoids calling
                        // getActivity-based UI with no activity.
                        if(getActivity() == null) {
                            return;
                        }
                        CommonUtility.cancelProgressDailog(getActivity());
                        if(response.body() != null){

                            // Opens or creates the app-private USER_ACCOUNTS_DB. Each status
                            // branch below closes it.
                            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                            responseData_fmsftthleadresponse= response.body();




                            // Only the exact lowercase "success" counts as success; any other
                            // status, such as "SUCCESS", takes the failure branch and shows the
                            // server's remarks.
                            if(responseData_fmsftthleadresponse.getStatus().contentEquals("success")) {

                                // Set before alertDialog so the success dialog shows this note.
                                note_msg ="Note: You can Change the opted Plan during the KYC for connection.";

                                alertDialog("Dear Customer,\n" +
                                        "\n" +
                                        "Thank you for registering for a new connection with BSNL.\n" +
                                        "\n" +
                                        "Your request is registered with us with Reference Id " + responseData_fmsftthleadresponse.getLeadId() + "\n" +
                                        "\n" +
                                        " BSNL representative will contact you shortly for further actions.\n" +
                                        "\n" +
                                        "Please do not pay any amount to any one for installing the connection. Any Charges levied by BSNL will be added to the bill raised for the service.");

                                Leadid=responseData_fmsftthleadresponse.getLeadId();
                                System.out.println("lead123"+Leadid);
                                // An INSERT without a column list must supply one value per
                                // column, so USER_ACCOUNTS needs exactly these ten columns. The
                                // lead id is bound through the ? placeholder rather than
                                // concatenated into the SQL text.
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
                        if(getActivity() != null) {
                            CommonUtility.cancelProgressDailog(getActivity());
                            Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                        }
                        t.printStackTrace();
                    }
                });
            } else {



                noInternet.NoInternetDialog();
            }

        }catch (Exception e){
            e.printStackTrace();
            if(getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Attaches the plan adapter with a vertical layout and reveals the plans container. Until this
     * runs, the plan list stays hidden.
     */
    private void setupRecycleView() {

        if(pkg_group != null) {


            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
            // Fixed size means the adapter's content changes do not change the RecyclerView's own
            // dimensions.
            pkg_group.setHasFixedSize(true);
            pkg_group.setLayoutManager(llm);
            pkg_group.setAdapter(ftthpAdapter);

            ll_plansview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests an OTP for the given mobile number and, on success, opens the OTP entry dialog. The
     * path is built as "mobileno/" plus the number; for example, "12345" gives "mobileno/12345". A
     * new dlgLoad is created on each call.
     */
    private  void getOtpDetails(String contactno) {

        System.out.println("ttetrrt"+contactno);
        String otpmobno = "mobileno/"+contactno;
        Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            if (dlgLoad.isShowing()) {
                dlgLoad.dismiss();
            }

            // This is the step that actually shows the fresh "Validating" dialog while the request
            // runs.
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Validating Please wait...");
                dlgLoad.show();
            }

            processor.WifiOtp(otpmobno, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {
                    if (success) {
                        try {

                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                            // The RESPONSE field holds JSON as a string, so it is parsed a second
                            // time before OTP is read from it. The value is stored in otp_resp for
                            // the check in alertDialog_otpValidation.
                            JSONObject json1 = new JSONObject(response.getString("RESPONSE"));
                            otp_resp = json1.getString("OTP");
                            alertDialog_otpValidation();

                        } catch (JSONException e)

                        {
                            // A missing RESPONSE or OTP key ends here with a toast, and no OTP
                            // dialog is opened.
                            ToastMsg.showToast("Please try again!",
                                    getActivity().getApplicationContext(),
                                    getActivity().getLayoutInflater());

                            e.printStackTrace();
                        }
                    } else{
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        ToastMsg.showToast("Something went wrong!",
                                getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    }
                }
            });
        } else {
            // Without a connection this path only shows a toast, unlike the plan and submit
            // methods, which open the NoInternet dialog.
            ToastMsg.showToast("No Internet!",
                    getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        }
    }




    /**
     * Forwards the target name to the host activity; it is silently dropped when the fragment is
     * not attached.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onFTTHLeadFragmentInteraction(Data);
        }
    }

    /**
     * Hosting this fragment in an activity that lacks OnFragmentInteractionListener fails
     * immediately with a RuntimeException at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener makes later onButtonPressed calls, for example from a dialog still
        // open during detach, do nothing.
        super.onDetach();
        mListener = null;
    }

    /**
     * Adapter callback for a plan tap. It copies the plan's id and service type into the shared
     * lead request, takes the customer mobile from the same request, and starts the OTP request.
     * Each tap, including a repeat tap, sends a new OTP request.
     */
    @Override
    public void onFTTHPackageSelected(PLAN ftthPackage) {
        Selected_FTTHPackage = ftthPackage;
if(Selected_FTTHPackage != null){
    BookFtthFragment.fmsftthLeadRequest.getLeadData().setPlanId(Selected_FTTHPackage.getPLANID());
    BookFtthFragment.fmsftthLeadRequest.getLeadData().setServiceType(Selected_FTTHPackage.getSERVICETYPE());
    contactno = BookFtthFragment.fmsftthLeadRequest.getLeadData().getCustMobNo();

    getOtpDetails(contactno);
}else{
    // Only reached if the adapter passes a null plan.
    ToastMsg.showToast("Please Select Package!",
            getActivity().getApplicationContext(),
            getActivity().getLayoutInflater());
}



    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the destination name; alertDialog passes "HomeFragment" when its button_save is
         * pressed.
         */
        void onFTTHLeadFragmentInteraction(String Data);
    }




}
