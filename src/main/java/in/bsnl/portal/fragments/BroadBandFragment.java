/*
 * Runs a broadband screen in two modes chosen by the static BBActivity string. "Provision" loads
 * the plans offered for a phone number; "Conversion" loads the current plan and the proposed plans
 * for a plan change. Each loader writes the number into the shared ReqJson, shows the shared
 * dlgLoad_rc progress dialog, reads a reply whose first element carries an F or T flag, and fills
 * bbPlanDetailsList, which PackageAdapter shows in pkg_group. Tapping a row calls
 * onPackageSelected, which adds the plan fields to ReqJson. Submit then fetches an OTP, and a
 * matching code sends ReqJson to the provision or conversion endpoint and shows the server's
 * message.
 */
package in.bsnl.portal.fragments;

import in.bsnl.portal.rest.Urls;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import in.bsnl.portal.adapter.PackageAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PackageAdapter's selection callback, so rows tapped in pkg_group arrive in
 * onPackageSelected. The host activity must implement OnFragmentInteractionListener, or onAttach
 * throws before the fragment is used.
 */
public class BroadBandFragment extends Fragment implements PackageAdapter.ServicePackageAdapterListener {

    /**
     * Bundle keys that newInstance uses to store its two string arguments and that onCreate uses
     * to read them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach. onButtonPressed checks it for null,
     * so events raised after detach go nowhere instead of failing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * List view for the plans. pAdapter is replaced on every successful load and attached by
     * setupRecycleView, so the view always shows the adapter built last.
     */
    RecyclerView pkg_group;
    PackageAdapter pAdapter;

    /**
     * Progress dialog that each request method rebuilds. Only the two OTP requests show it; plan
     * loads and submissions show dlgLoad_rc instead.
     */
    protected ProgressDialog dlgLoad;
    Button butSubmit;
    Button BTN_RESENDOTP;
    Button butBack;
    /**
     * Request body shared across the whole flow. Every loader and submitter writes phoneno.
     * onPackageSelected adds plan_id, planDesc and planName, and adds annualOption and serviceType
     * when they can be read. LltoBBProvision or prepareList_BBProvision then sends the complete
     * object. It is created once per onCreateView, so keys from an earlier selection stay until a
     * new selection overwrites them.
     */
    JSONObject ReqJson;
    /**
     * Shared static progress dialog built by showDialog_rc. Every network method calls isShowing
     * on it without a null check, so showDialog_rc must run before any of them. Because the field
     * is static, a later onCreateView replaces the dialog for every instance.
     */
    public static ProgressDialog dlgLoad_rc;
    EditText et_mob_otp;
    TextInputLayout input_layout_mob_otp;
    /**
     * Rows shown by the adapter. Each successful load replaces the list with a new one, so rows
     * from an earlier number do not mix with the new ones.
     */
    ArrayList<ListItems> bbPlanDetailsList;
    /**
     * Package chosen in the list. Submit will not start the OTP flow while this is null, and
     * onResume resets it, so the user must choose again after returning to the screen.
     */
    ListItems Selected_servicePackage = null;
    public static Context context_s;
    Button butCancel;
    /**
     * OTP string returned by the server. It is compared with the typed text using contentEquals,
     * which is an exact match with no trimming or case folding.
     */
    String otp_resp;
    /**
     * Registered number taken from the rmn field of the last successful plan load. contactno
     * receives the same value and is the number the OTP is requested for and shown in the OTP
     * dialog.
     */
    String RMN;
    public String contactno;
    /**
     * If this is non-empty when the view is created, the back button leads to
     * LandlineComplaintsFragment instead of HomeFragment. prepareList_BBPlansc also sends it as
     * phoneno. When it is null, contentEquals throws and the surrounding catch keeps the previous
     * listener.
     */
    String valuell;
    /**
     * Service type from a conversion reply. onPackageSelected copies it into ReqJson under the key
     * serviceType.
     */
    String PlanchangeserviceType;
    /**
     * Billing period string, "Annual" or "Monthly", derived in onPackageSelected from the chosen
     * package's annual option.
     */
    String annual1 = null;
    SharedPreferences sharedPreferences;
    /**
     * Same back-button override as valuell and checked after it. If either one is non-empty, the
     * back button leads to LandlineComplaintsFragment.
     */
    String valuelc;
    TextView ed_bbdata,ed_bbdata1;
    TextView choose_package1;
    TextView proposed_plandesc3;
    LinearLayout proposed_desc;
    /**
     * Summary of the first proposed plan. The loaders fill it from element 0 on every loop pass,
     * so the summary views describe that plan however many rows the list holds.
     */
    String proposed_planname = null;
    TextView tv_title;
    TextView tv_title_currplandata1;
    LinearLayout ll_cur_data;
    /**
     * Mode switch read in onCreateView, by the submit button and in onResume. Only the exact
     * strings "Provision" and "Conversion" select a behaviour; any other value starts no load and
     * leaves submit inactive. checkPlanChange123 sets it to "Conversion" after a T reply, and
     * because it is static the mode carries over to later instances.
     */
    public static String BBActivity = "Provision";
    String serviceType;
    TextView ed_phoneno;
    TextView proposed_fmc;
    TextView prposed_anual;
    String proposed_fmc1 = null,proposed_anual1= null,proposed_plandesc5=null;
    SharedPreferences preferences;

    /**
     * landline_no is copied into ed_phoneno when the view is created. ed_phoneno then supplies
     * phoneno to every request, so the value held at that moment decides which number is queried.
     */
    public static String plan_id;
    public static String landline_no;
    RelativeLayout rl_pkg_group;
    LinearLayout ll_cur_data1_newrt;
    LinearLayout ll_plansview;
    LinearLayout ll_selectedPlan;
    /**
     * Created on first use by checkPlanChange123. onDestroy stops it and sets it back to null, so
     * a request made after that builds a new queue.
     */
    private RequestQueue mRequestQueue;

    public BroadBandFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BroadBandFragment.
     */
    public static BroadBandFragment newInstance(String param1, String param2) {
        BroadBandFragment fragment = new BroadBandFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created with the public constructor instead
        // of newInstance. In that case mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_broad_band, container, false);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);

        ed_bbdata = (TextView) view.findViewById(R.id.ed_bbdata);
        ed_bbdata1 = (TextView) view.findViewById(R.id.ed_bbdata1);
        proposed_fmc = (TextView) view.findViewById(R.id.proposed_fmc);
        prposed_anual = (TextView) view.findViewById(R.id.prposed_anual);
        choose_package1 = (TextView) view.findViewById(R.id.choose_package1);
        proposed_plandesc3 = (TextView) view.findViewById(R.id.proposed_plandesc3);
        proposed_desc =(LinearLayout) view.findViewById(R.id.proposed_desc);
        ll_cur_data1_newrt =(LinearLayout) view.findViewById(R.id.ll_cur_data1_newrt);

        ed_phoneno = (TextView) view.findViewById(R.id.ed_phoneno);

        pkg_group = (RecyclerView) view.findViewById(R.id.pkg_group);
        butSubmit = (Button) view.findViewById(R.id.butSubmit);
        butBack = (Button) view.findViewById(R.id.butBack);
        butCancel = (Button) view.findViewById(R.id.button_cancel);
        et_mob_otp = (EditText) view.findViewById(R.id.et_mob_otp);
        input_layout_mob_otp = (TextInputLayout) view.findViewById(R.id.input_layout_mob_otp);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_currplandata1 = (TextView) view.findViewById(R.id.tv_title_currplandata1);
        ll_cur_data = (LinearLayout) view.findViewById(R.id.ll_cur_data);
        rl_pkg_group =(RelativeLayout)view.findViewById(R.id.rl_pkg_group);

        BTN_RESENDOTP = (Button) view.findViewById(R.id.BTN_RESENDOTP);
        ll_plansview = (LinearLayout) view.findViewById(R.id.ll_plansview);
        ll_selectedPlan =(LinearLayout) view.findViewById(R.id.ll_selectedPlan);
        // ed_phoneno is filled before any loader runs because every loader reads phoneno from it.
        // A null landline_no leaves the field empty.
        try {
            System.out.println("dsdddfds"+landline_no);
            ed_phoneno.setText(landline_no);
        }
        catch (Exception e){

        }



        // A fresh request body for this view. All later puts, from loaders, selection and
        // submission, go into this same object.
        ReqJson = new JSONObject();
        // The selected-plan and current-data panels start hidden. ll_cur_data is shown only after
        // a conversion load returns a T reply.
        ll_selectedPlan.setVisibility(View.GONE);

        ll_cur_data.setVisibility(View.GONE);

        pkg_group = (RecyclerView) view.findViewById(R.id.pkg_group);
        // Must run before the loader calls below, because they use dlgLoad_rc without checking it
        // for null.
        showDialog_rc();



        // The mode picks both the initial load and the titles. With any other BBActivity value no
        // load starts and the titles keep their layout defaults.
        if (BBActivity.contentEquals("Provision")) {
            tv_title.setText("BroadBand Provision");
            getActivity().setTitle("BroadBand Request");
            prepareList_BBPlans();
        }
        else if (BBActivity.contentEquals("Conversion")) {
            tv_title.setText("BroadBand Plan Conversion");
            getActivity(). setTitle("Plan Change");
            checkPlanChange123();
        }

        BTN_RESENDOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The button's label doubles as its state. Loaders set it to "Submit Request" once plans
        // arrive, so the same button first validates a number and later submits the chosen
        // package.
        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is read at click time, so the label set by the most recent load
                // decides which branch runs.
                String submitformxt1=butSubmit.getText().toString();
                if(submitformxt1.contentEquals("Submit Request")){
                    // contactno was set from the reply's rmn by the load that produced the list,
                    // so a package picked from that list carries a number to send the OTP to.
                    if (Selected_servicePackage != null) {
                        // Provision requests an OTP whose match leads to LltoBBProvision.
                        // Conversion requests one whose match leads to prepareList_BBProvision.
                        if (BBActivity.contentEquals("Provision")) {
                            getOtpDetails_lltobb(contactno);
                        } else if (BBActivity.contentEquals("Conversion")) {
                            getOtpDetails(contactno);
                        }
                    }
                    else
                    {
                        ToastMsg.showToast("Please Select Package!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }

                }
                else if(submitformxt1.contentEquals("Validate Request")){
                    // Validation reloads the plans for whatever number ed_phoneno holds. An empty
                    // field does nothing and shows no message.
                    if (ed_phoneno.getText() != null && ed_phoneno.getText().toString() != null && !ed_phoneno.getText().toString().isEmpty()) {

                        if (BBActivity.contentEquals("Provision")) {

                            prepareList_BBPlans();

                        } else if (BBActivity.contentEquals("Conversion")) {
                            checkPlanChange123();
                        }


                    }
                }

            }
        });

        // The default back target is HomeFragment; the blocks below may replace this listener.
        // Replacing content_frame with a back-stack entry lets the system back key return to this
        // screen.
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new HomeFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });


        // valuell and valuelc are checked in that order, and each non-empty one registers the
        // complaints listener again. A null value throws inside contentEquals, and the empty catch
        // keeps whichever listener was set last.
        try {

            if (!valuell.contentEquals("")) {

                butBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment fragment = new LandlineComplaintsFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                        ft.replace(R.id.content_frame, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            }
        } catch (Exception e) {

        }
        try {
            if (!valuelc.contentEquals("")) {
                butBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment fragment = new LandlineComplaintsFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                        ft.replace(R.id.content_frame, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
            }
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Loads the current and proposed plans for a plan change by posting {"phoneno": number}
     * directly with Volley rather than through RestProcessor. A T reply switches the screen into
     * conversion mode, shows the current plan, summarises the first proposed plan and fills the
     * package list. An F reply hides submit and shows the server's message as a toast.
     */
    private void checkPlanChange123() {
        try {
            // phoneno goes into the shared ReqJson first, so the later submission carries the same
            // number. The request body below is then copied from it.
            ReqJson.put("phoneno", ed_phoneno.getText().toString()); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Boolean isInternetPresent =
                    new ConnectionDetector(getActivity())
                            .isConnectingToInternet();
            NoInternet noInternet = new NoInternet(getActivity());
            // Without connectivity no request is made and the NoInternet dialog is shown instead.
            // In that case dlgLoad_rc is not shown at all.
            if (isInternetPresent) {

                // The message is set only when the dialog is not already up, so a load already in
                // progress keeps its text.
                if (!dlgLoad_rc.isShowing()) {

                    dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                    dlgLoad_rc.show();
                }

                String json_url = "https://portal.example/myPortalApp/rest/planchangenew";

                System.out.println("number_validate " + json_url);
                // The queue is created lazily and reused by later calls. onDestroy stops it and
                // clears the field.
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(getActivity());
                }
                RequestQueue MyRequestQueue = mRequestQueue;
                JSONObject loginObject = new JSONObject();
                try {
                    loginObject.put("phoneno", ReqJson.getString("phoneno"));

                    // Declared final so the anonymous request subclass can return it from getBody.
                    final String requestBody = loginObject.toString();

                    System.out.println("newck" + requestBody);


                    // A POST with a JSON string body. The reply is received as raw text and parsed
                    // by hand in onResponse.
                    StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Urls.route(json_url), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //This code is executed if the server responds, whether or not the response contains data.
                            //The String 'response' contains the server's response.
                            System.out.println("ssdgvgf66776" + response);

                            try {
                                // The reply must be a JSON array whose first element holds flag,
                                // message and the plan blocks. A non-array reply or an empty array
                                // throws JSONException, which the catch below turns into a generic
                                // toast.
                                JSONArray planinfoObj = new JSONArray(response);
                                JSONObject plan_message = new JSONObject(planinfoObj.get(0).toString());
                                String status_flag = plan_message.getString("flag");

                                System.out.println("status_flagCGHJKIO" + status_flag);
                                // F means no plan change is offered. Submit is hidden, the dialog
                                // is closed and the server's message is shown unchanged.
                                if (status_flag.contentEquals("F")) {
                                    butSubmit.setVisibility(View.GONE);
                                    if (dlgLoad_rc.isShowing()) {

                                        dlgLoad_rc.dismiss();
                                    }
                                    ToastMsg.showToast(plan_message.getString("message"), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                                }

                              else   if (status_flag.contentEquals("T")) {

                                  System.out.println("cdfdsfdf"+ReqJson);

                                    butSubmit.setText("Submit Request");

                                    BBActivity="Conversion";

                                    System.out.println("BBActivityrtt"+BBActivity);


                                  butSubmit.setVisibility(View.VISIBLE);
                                  JSONObject currentPlanInfoObj = new JSONObject(plan_message.getString("currentPlanInfo"));

                                  System.out.println("cdfdsfdf"+currentPlanInfoObj.toString());

                                  // billingOpt is read only for logging and is optional here; a
                                  // missing key is swallowed and the display text below does not
                                  // use it.
                                  String curren_date = null;
                                  try {

                                      curren_date = currentPlanInfoObj.getString("billingOpt");
                                      System.out.println("plancurennts345"+ curren_date);
                                  }
                                  catch (Exception e){

                                  }

                                  // Example: planDesc "X" and planName "Y" produce "(X)-(Y)" in
                                  // ed_bbdata.
                                  String Current_plan = "(" + currentPlanInfoObj.getString("planDesc") + ")-"; //Plan type
                                  Current_plan = Current_plan + "(" + currentPlanInfoObj.getString("planName") + ")";

                                  // The registered number becomes contactno, which is the number
                                  // the OTP is later requested for.
                                  RMN = plan_message.getString("rmn");
                                  contactno=RMN;
                                  // Saved here so onPackageSelected can copy it into ReqJson as
                                  // serviceType.
                                  PlanchangeserviceType=plan_message.getString("serviceType");
                                  ed_bbdata.setText(Current_plan);
                                  ll_cur_data.setVisibility(View.VISIBLE);
                                  JSONObject proposedPlanInfoObj = new JSONObject(plan_message.getString("proposedPlanInfo"));

                                  boolean planinfo = proposedPlanInfoObj.toString().equals("{}");
                                  System.out.println("adasfdtst"+proposedPlanInfoObj);

                                  System.out.println("adasfdtst"+proposedPlanInfoObj);

                                  // Submit is hidden here and shown again inside the loop for each
                                  // plan record. With an empty plan array it therefore stays
                                  // hidden and nothing can be submitted.
                                  tv_title_currplandata1.setVisibility(View.VISIBLE);
                                  butSubmit.setVisibility(View.GONE);


                                  if (dlgLoad_rc.isShowing()) {

                                      dlgLoad_rc.dismiss();
                                  }



                                  // The plan field holds a JSON array as text. A missing plan key
                                  // throws into the outer catch, which shows the generic message.
                                  JSONArray planInfo = new JSONArray(proposedPlanInfoObj.getString("plan"));

                                  tv_title_currplandata1.setVisibility(View.GONE);

                                  System.out.println("useridhistory" + planInfo.length());
                                  // A new list on each load, so rows from an earlier number are
                                  // dropped before the new ones are added.
                                  bbPlanDetailsList = new ArrayList<>();
                                  bbPlanDetailsList.clear();
                                  // Each pass builds one record from element i but refreshes the
                                  // summary views from element 0. The summary therefore always
                                  // describes the first proposed plan.
                                  for (int i = 0; i < planInfo.length(); i++) {

                                      JSONObject current_date_proposed_new_obj = (JSONObject) planInfo.get(i);
                                      JSONObject current_date1 = (JSONObject) planInfo.get(0);

                                      proposed_planname = current_date1.getString("planName");



                                      // A non-empty first plan name hides the provision-style
                                      // panel and the choose-package label.
                                      if (!proposed_planname.contentEquals(""))
                                      {
                                          ll_cur_data1_newrt.setVisibility(View.GONE);
                                          choose_package1.setVisibility(View.GONE);
                                      }




                                      ed_bbdata1.setText(proposed_planname);

                                      System.out.println("fwerwewrew" + proposed_planname);

                                      proposed_fmc1 = current_date1.getString("fmc");

                                      proposed_anual1 = current_date1.getString("annualOption");
                                      //fmc

                                      if (proposed_fmc1.equals("0")) {
                                          proposed_fmc.setText("NA");
                                      } else {

                                          proposed_fmc.setText("Rs:" + proposed_fmc1);

                                      }

                                      // Only the exact string "true" becomes the annual label. Any
                                      // other value, such as "false", is shown as it is.
                                      if (proposed_anual1.equals("true")) {
                                          prposed_anual.setText("Annual Option Available ");
                                      } else {
                                          prposed_anual.setText(proposed_anual1);
                                      }

                                      try {
                                          proposed_plandesc5 = current_date1.getString("planDesc");
                                          proposed_plandesc3.setText(proposed_plandesc5);
                                      } catch (Exception e) {

                                      }

                                      // Each field is read in its own try, so a plan that lacks
                                      // one key still produces a record with the other fields set.
                                      ListItems record = new ListItems();

                                      try {
                                          record.setAnnualOption(current_date_proposed_new_obj.getString("annualOption"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setFmc(current_date_proposed_new_obj.getString("fmc"));
                                      } catch (Exception e) {

                                      }

                                      try {
                                          record.setPlanId(current_date_proposed_new_obj.getString("planId"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setPlanName(current_date_proposed_new_obj.getString("planName"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setLocalStd(current_date_proposed_new_obj.getString("localstd"));
                                          // proposed_plandesc5 is overwritten with the first
                                          // plan's localstd here. proposed_plandesc3 keeps the
                                          // planDesc text set earlier in this pass.
                                          proposed_plandesc5 = current_date1.getString("localstd");
                                          System.out.println("checknullvalues"+proposed_plandesc5);
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setLlNIGHTULTIMINGS(current_date_proposed_new_obj.getString("llNIGHTULTIMINGS"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setAnnualRent(current_date_proposed_new_obj.getString("annualrent"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setBbSpeed(current_date_proposed_new_obj.getString("bbSPEED"));
                                      } catch (Exception e) {

                                      }
                                      try {
                                          record.setSpeedbeyondfup(current_date_proposed_new_obj.getString("speedbeyondfup"));
                                      } catch (Exception e) {

                                      }try {
                                          record.setDataDownload(current_date_proposed_new_obj.getString("datadownloads"));
                                      } catch (Exception e) {

                                      }

                                      System.out.println("jgjgnjgjggag" + proposedPlanInfoObj);


                                      bbPlanDetailsList.add(record);
                                      System.out.println("gdhrtutuy" + bbPlanDetailsList.toString());

                                      butSubmit.setVisibility(View.VISIBLE);

                                      System.out.println(record.getPlanDesc() + "--" + record.getPlanName() + "---" + record.getPlanId());

                                      // The adapter and the RecyclerView setup are redone on every
                                      // pass, so after the last pass the list shows all records.
                                      // With no records, no new adapter is attached.
                                      pAdapter = new PackageAdapter(getActivity(), bbPlanDetailsList, BroadBandFragment.this);
                                      setupRecycleView();
                                  }
                              }

                                // Also covers replies whose flag is neither F nor T, which reach
                                // this point with the dialog still showing.
                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }
                            } catch (JSONException e) {
                                // Parse failures close the dialog and show a generic message. The
                                // getActivity check skips the toast once the fragment has no
                                // activity.
                                e.printStackTrace();
                                if (dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }
                                if (getActivity() != null) {
                                    ToastMsg.showToast("Something went wrong. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                }
                            }


                        }
                    }, new Response.ErrorListener() {
                        // Network failures, timeouts and non-2xx statuses arrive here. The toast
                        // is skipped once the fragment has no activity.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //This code is executed if there is an error.
                            if (dlgLoad_rc.isShowing()) {
                                dlgLoad_rc.dismiss();
                            }
                            if (getActivity() != null) {
                                ToastMsg.showToast("Something went wrong. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }

                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> MyData = new HashMap<String, String>();

                            return MyData;
                        }

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            try {
                                return requestBody == null ? null : requestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                return null;
                            }
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    };
                    // With DefaultRetryPolicy(100000, 1, 1.0f), the first attempt waits up to
                    // 100000 ms. One retry follows a timeout, and its timeout grows by 1.0 times
                    // itself to 200000 ms.
                    MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                            1,
                            1.0f));
                    MyRequestQueue.add(MyStringRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                noInternet.NoInternetDialog();
            }
        }catch (Exception e){


        }
    }

    /**
     * Requests an OTP for the provision flow. The path "mobileno/<number>" goes to
     * RestProcessor.WifiOtp. The reply's RESPONSE field is itself JSON text holding OTP, and that
     * value is kept in otp_resp before alertDialog_otpValidation_lltobb asks the user to type it.
     */
    private void getOtpDetails_lltobb(String contactno) {


        System.out.println("ttetrrt"+contactno);
        // Example: contactno "12345" gives the path "mobileno/12345".
        String mContactNo="mobileno/"+contactno;
        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        // A fresh, cancelable progress dialog for each request. Backing out of the wait does not
        // stop the call, so the OTP dialog still opens when the reply arrives.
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

            restProcessor.WifiOtp(mContactNo, new
                    RestProcessor.Callback() {
                        @Override
                        public void OnCallbackResponse(Boolean status, JSONObject output) {
                            if (status) {
                                try {
                                    if (dlgLoad.isShowing()) {
                                        dlgLoad.dismiss();
                                    }


                                    // RESPONSE holds nested JSON text, so it is parsed a second
                                    // time to reach OTP. A missing key lands in the catch, which
                                    // shows a retry prompt.
                                    JSONObject jsonresult = new JSONObject(output.getString("RESPONSE"));


                                    otp_resp = jsonresult.getString("OTP");
                                    alertDialog_otpValidation_lltobb();

                                } catch (JSONException e) {
                                    ToastMsg.showToast("Please try again!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                    e.printStackTrace();
                                }

                            } else {
                                if (dlgLoad.isShowing()) {
                                    dlgLoad.dismiss();
                                }

                                // A false status means RestProcessor reported a failure. Only a
                                // generic message is shown, and no OTP dialog opens.
                                ToastMsg.showToast("Something went wrong!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                        }
                    });


        } else {
            // Without connectivity no request is made. Unlike the plan loaders, this path shows a
            // toast rather than the NoInternet dialog.
            ToastMsg.showToast("No Internet!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }

    }

    /**
     * OTP entry dialog for the conversion flow; a matching code submits ReqJson through
     * prepareList_BBProvision. The static RechargeActivity.context is pointed at this fragment's
     * activity first, because the inflater, the font and the dialog builder below all take their
     * context from it.
     */
    private void alertDialog_otpValidation() {
        RechargeActivity.context = getActivity();
        View viewInflated = LayoutInflater.from(RechargeActivity.context).inflate(R.layout.alertdialog_inotp, null);
        EditText input = (EditText) viewInflated.findViewById(R.id.et_bbuserid);
        TextView tv = (TextView) viewInflated.findViewById(R.id.broadband_userid_textview);
        Typeface CF2 = CommonUtility.setNewFont(RechargeActivity.context, "fonts/Roboto-Regular.ttf");
        input.setTypeface(CF2);



        // Shows the number the OTP was requested for, which is contactno from the last successful
        // load.
        tv.setText("Enter OTP Sent To " + contactno);
        final AlertDialog.Builder builderPopUp = new AlertDialog.Builder(RechargeActivity.context);
        builderPopUp.setView(viewInflated);
        final AlertDialog dlgPopup = builderPopUp.create();

        Button btnCancel = (Button) viewInflated.findViewById(R.id.button_cancel_dialog);
        Button btnSubmit = (Button) viewInflated.findViewById(R.id.button_submit_dialog);
        dlgPopup.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgPopup.dismiss();
            }
        });
        // Submit compares the typed text with otp_resp. A match starts the submission and then
        // closes the dialog.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String userId = input.getText().toString();

                    if (otp_resp.contentEquals(userId)) {


                        prepareList_BBProvision();

                    } else {
                        // Wrong OTP keeps the dialog open for another try
                        ToastMsg.showToast("Please Enter Valid OTP!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        return;
                    }
                }catch (Exception e){
                    // Any exception during the check or while starting the submission shows a
                    // short toast and falls through to close the dialog.
                    if (RechargeActivity.context!= null)
                        Toast.makeText(RechargeActivity.context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
                dlgPopup.dismiss();
            }
        });
    }


    /**
     * The same OTP dialog as alertDialog_otpValidation, but for the provision flow: a match calls
     * LltoBBProvision instead.
     */
    private void alertDialog_otpValidation_lltobb() {
        RechargeActivity.context = getActivity();

        View viewInflated = LayoutInflater.from(RechargeActivity.context).inflate(R.layout.alertdialog_inotp, null);
        EditText input = (EditText) viewInflated.findViewById(R.id.et_bbuserid);
        TextView tv = (TextView) viewInflated.findViewById(R.id.broadband_userid_textview);
        Typeface CF2 = CommonUtility.setNewFont(RechargeActivity.context, "fonts/Roboto-Regular.ttf");
        input.setTypeface(CF2);


        tv.setText("Enter OTP Sent To " + contactno);
        final AlertDialog.Builder builderPopUp = new AlertDialog.Builder(RechargeActivity.context);
        builderPopUp.setView(viewInflated);
        final AlertDialog dlgPopup = builderPopUp.create();

        Button btnCancel = (Button) viewInflated.findViewById(R.id.button_cancel_dialog);
        Button btnSubmit = (Button) viewInflated.findViewById(R.id.button_submit_dialog);
        dlgPopup.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgPopup.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String userId = input.getText().toString();

                    // contentEquals is an exact match, so surrounding spaces or a partial code are
                    // rejected.
                    if (otp_resp.contentEquals(userId)) {


                        LltoBBProvision();

                    } else {
                        // Wrong OTP keeps the dialog open for another try
                        ToastMsg.showToast("Please Enter Valid OTP!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        return;
                    }
                }catch (Exception e){
                    if (RechargeActivity.context!= null)
                        Toast.makeText(RechargeActivity.context, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
                dlgPopup.dismiss();
            }
        });
    }



    /**
     * Builds the shared dlgLoad_rc. Both a back-key cancel and the Cancel button only dismiss it;
     * the request in flight continues and its callback may still update the screen.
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
        dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dlgLoad_rc.dismiss();
            }
        });
    }
    /**
     * Submits a provision request by sending the whole ReqJson through
     * RestProcessor.LltoBbProvision, after refreshing phoneno from ed_phoneno. Both F and T
     * replies end in alertDialog with the server's message, and that dialog's confirm button goes
     * to HomeFragment.
     */
    private void LltoBBProvision() {

        try {
            ReqJson.put("phoneno", ed_phoneno.getText().toString()); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("gytuuyi"+ReqJson);

        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        // dlgLoad is rebuilt here, but progress for this call is shown with dlgLoad_rc.
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait...!");
                dlgLoad_rc.show();
            }

            restProcessor.LltoBbProvision(ReqJson, new RestProcessor.ArrayCallback() {
                @SuppressLint("WrongConstant")
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray output) {
                    if (status) {
                        try {
                            // Only the first element of the reply array is read, and its flag
                            // decides the outcome.
                            JSONObject plan_message = new JSONObject(output.get(0).toString());
                            String status_flag = plan_message.getString("flag");
                            System.out.println("f678dghg" + status_flag);
                            if (status_flag.contentEquals("F")) {
                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }

                                String status_msg = plan_message.getString("message");

                                System.out.println("status_msgtyyu" + status_msg);

                                alertDialog(status_msg);

                            }

                            else if (status_flag.contentEquals("T")) {

                                // On success the provision plan panel is hidden before the message
                                // dialog appears.
                                ll_cur_data1_newrt.setVisibility(View.GONE);

                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }
                                String status_msg = plan_message.getString("message");
                                alertDialog(status_msg);
                            }


                        } catch (Exception e) {

                            // Any parse failure, including an empty array or a missing message,
                            // shows a service-unavailable toast and closes the progress dialog.
                            ToastMsg.showToast("This service is not available . Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                            if (dlgLoad_rc.isShowing()) {

                                dlgLoad_rc.dismiss();
                            }

                            e.printStackTrace();
                        }
                    } else {

                        // The try guards the toast, which needs an attached activity.
                        try {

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

            if (dlgLoad_rc.isShowing()) {

                dlgLoad_rc.dismiss();
            }
            noInternet.NoInternetDialog();


        }
    }
    /**
     * Submits a plan-change request. phoneno is refreshed, and ReqJson, which now holds the chosen
     * plan fields, goes to RestProcessor.submitBBConversionnew123. An F reply shows the message in
     * alertDialog and a T reply in alertDialogPlnchngerqst; both popups offer a way back to
     * HomeFragment.
     */
    private void prepareList_BBProvision() {

        try {
            ReqJson.put("phoneno", ed_phoneno.getText().toString()); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("gytuuyi"+ReqJson);

        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait...!");
                dlgLoad_rc.show();
            }

            // The chosen plan's keys were written by onPackageSelected before the OTP step, so
            // they are already in ReqJson when this call sends it.
            restProcessor.submitBBConversionnew123(ReqJson, new RestProcessor.ArrayCallback() {
                @SuppressLint("WrongConstant")
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray output) {
                    if (status) {
                        try {
                            JSONObject plan_message = new JSONObject(output.get(0).toString());
                            String status_flag = plan_message.getString("flag");
                            System.out.println("f678dghg" + status_flag);
                            if (status_flag.contentEquals("F")) {
                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }

                                String status_msg = plan_message.getString("message");

                                  System.out.println("status_msgtyyu" + status_msg);

                                alertDialog(status_msg);

                            }
                            else if (status_flag.contentEquals("T")) {

                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }
                                String status_msg = plan_message.getString("message");
                                alertDialogPlnchngerqst(status_msg);
                            }


                        } catch (Exception e) {

                            ToastMsg.showToast("This was not expected. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                            e.printStackTrace();
                        }
                    } else {

                        try {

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

            if (dlgLoad_rc.isShowing()) {

                dlgLoad_rc.dismiss();
            }
            noInternet.NoInternetDialog();


        }
    }
    /**
     * Clearing the selection on every resume forces a new pick before submit. The toolbar title
     * follows the static mode and is left unchanged for any other value.
     */
    @Override
    public void onResume() {
        super.onResume();
        Selected_servicePackage = null;
        if (BBActivity.contentEquals("Provision")) {
            NavigationDrawerMainActivity.toolBarTitle.setText("BroadBand Request");
        }
        else if (BBActivity.contentEquals("Conversion")) {
            NavigationDrawerMainActivity.toolBarTitle.setText("Plan Change");
        }
    }
    /**
     * Loads the plan-change lists through RestProcessor.BbPlanConversion, with the same reply
     * shape as checkPlanChange123. F hides the plan panels and shows a toast; T shows the current
     * plan and fills the package list. Unlike checkPlanChange123, it leaves BBActivity unchanged,
     * hides proposed_desc when the first plan has no description, and builds the adapter once,
     * after the loop.
     */
    private void prepareList_BBConversionPlans() {
        try {

            ReqJson.put("phoneno", ed_phoneno.getText().toString()); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(false);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {

                 dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                dlgLoad_rc.show();
            }
            restProcessor.BbPlanConversion(ReqJson, new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray output) {

                    if (status) {
                        try {

                            JSONObject plan_message = new JSONObject(output.get(0).toString());
                            String status_flag = plan_message.getString("flag");
                            if (status_flag.contentEquals("F")) {

                                // F hides the plan panels and the package group before the
                                // server's message is shown.
                                ll_cur_data1_newrt.setVisibility(View.GONE);
                                ll_plansview.setVisibility(View.GONE);
                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }

                                rl_pkg_group.setVisibility(View.GONE);

                                ToastMsg.showToast(plan_message.getString("message"), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                            }
                            else if (status_flag.contentEquals("T"))
                            {



                                System.out.println("cdfdsfdf"+ReqJson);

                                butSubmit.setText("Submit Request");

                                System.out.println("planchage34"+butSubmit);

                                butSubmit.setVisibility(View.VISIBLE);
                                JSONObject currentPlanInfoObj = new JSONObject(plan_message.getString("currentPlanInfo"));

                                System.out.println("cdfdsfdf"+currentPlanInfoObj.toString());

                                String curren_date = null;

                                // billingOpt is read outside a try here, so a reply without it
                                // goes straight to the outer catch.
                                curren_date = currentPlanInfoObj.getString("billingOpt");
                                System.out.println("plancurennts345"+ curren_date);



                                // Unlike checkPlanChange123, the billing option leads the text
                                // shown in ed_bbdata, followed by the description and the plan
                                // name.
                                String Current_plan = curren_date + "(" + currentPlanInfoObj.getString("planDesc") + ")-"; //Plan type
                                Current_plan = Current_plan + "(" + currentPlanInfoObj.getString("planName");

                                RMN = plan_message.getString("rmn");
                                PlanchangeserviceType=plan_message.getString("serviceType");
                                contactno=RMN;
                                ed_bbdata.setText(Current_plan);


                                ll_cur_data.setVisibility(View.VISIBLE);
                                JSONObject proposedPlanInfoObj = new JSONObject(plan_message.getString("proposedPlanInfo"));

                                boolean planinfo = proposedPlanInfoObj.toString().equals("{}");
                                System.out.println("adasfdtst"+proposedPlanInfoObj);

                                tv_title_currplandata1.setVisibility(View.VISIBLE);
                                butSubmit.setVisibility(View.GONE);


                                if (dlgLoad_rc.isShowing()) {

                                    dlgLoad_rc.dismiss();
                                }


                                JSONArray planInfo = new JSONArray(proposedPlanInfoObj.getString("plan"));


                                tv_title_currplandata1.setVisibility(View.GONE);

                                System.out.println("useridhistory" + planInfo.length());
                                System.out.println("dryttrytr" + planInfo);
                                bbPlanDetailsList = new ArrayList<>();
                                bbPlanDetailsList.clear();
                                System.out.println("dryttrytr89" + planInfo);
                                for (int i = 0; i < planInfo.length(); i++) {

                                    JSONObject current_date_proposed_new_obj = (JSONObject) planInfo.get(i);
                                    JSONObject current_date1 = (JSONObject) planInfo.get(0);
                                    proposed_planname = current_date1.getString("planName");

                                    // A non-empty first plan name reveals the plan view and the
                                    // package group and hides the choose-package label.
                                    if (!proposed_planname.contentEquals("")) {
                                        ll_cur_data1_newrt.setVisibility(View.GONE);
                                        ll_plansview.setVisibility(View.VISIBLE);
                                        rl_pkg_group.setVisibility(View.VISIBLE);
                                        choose_package1.setVisibility(View.GONE);
                                    }


                                    ed_bbdata1.setText(proposed_planname);

                                    System.out.println("fwerwewrew" + proposed_planname);

                                    proposed_fmc1 = current_date1.getString("fmc");

                                    proposed_anual1 = current_date1.getString("annualOption");
                                    //fmc

                                    if (proposed_fmc1.equals("0")) {
                                        proposed_fmc.setText("NA");
                                    } else {

                                        proposed_fmc.setText("Rs:" + proposed_fmc1);

                                    }

                                    if (proposed_anual1.equals("true")) {
                                        prposed_anual.setText("Annual Option Available ");
                                    } else {
                                        prposed_anual.setText(proposed_anual1);
                                    }

                                    try {
                                        proposed_plandesc5 = current_date1.getString("planDesc");
                                        // An empty description hides the whole description row
                                        // instead of showing a blank line.
                                        if (proposed_plandesc5 != null &&!proposed_plandesc5.isEmpty()) {

                                            proposed_plandesc3.setText(proposed_plandesc5);
                                        }
                                        else {
                                            try {
                                                proposed_desc.setVisibility(View.GONE);
                                            }catch (Exception e){

                                            }
                                        }
                                    } catch (Exception e) {

                                    }




                                    // Fields are read one try at a time, so a plan missing any key
                                    // still becomes a row with the remaining fields.
                                    ListItems record = new ListItems();

                                    try {
                                        record.setAnnualOption(current_date_proposed_new_obj.getString("annualOption"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setFmc(current_date_proposed_new_obj.getString("fmc"));
                                    } catch (Exception e) {

                                    }

                                    try {
                                        record.setPlanId(current_date_proposed_new_obj.getString("planId"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setPlanName(current_date_proposed_new_obj.getString("planName"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setAnnualRent(current_date_proposed_new_obj.getString("annualrent"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setLocalStd(current_date_proposed_new_obj.getString("localstd"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setBbSpeed(current_date_proposed_new_obj.getString("bbSPEED"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setSpeedbeyondfup(current_date_proposed_new_obj.getString("speedbeyondfup"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        record.setDataDownload(current_date_proposed_new_obj.getString("datadownloads"));
                                    } catch (Exception e) {

                                    }

                                    System.out.println("jgjgnjgjggag" + proposedPlanInfoObj);


                                    bbPlanDetailsList.add(record);
                                    butSubmit.setVisibility(View.VISIBLE);

                                    System.out.println(record.getPlanDesc() + "--" + record.getPlanName() + "---" + record.getPlanId());

                                }
                            }

                            // Runs after either flag. On an F reply it binds whatever
                            // bbPlanDetailsList holds from an earlier load.
                            pAdapter = new PackageAdapter(getActivity(), bbPlanDetailsList, BroadBandFragment.this);
                            setupRecycleView();
                            if (dlgLoad_rc.isShowing()) {

                                dlgLoad_rc.dismiss();
                            }


                        } catch (Exception e) {
                        }
                    } else {

                        try {

                            // A false status shows a generic toast. The catch absorbs the
                            // exception raised when the fragment has no activity.
                            ToastMsg.showToast("Something went wrong. Please try again", getActivity().getApplicationContext(), getActivity().getLayoutInflater());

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
     * Shows a server message in a popup with two buttons. Cancel only closes the popup and stays
     * on this screen. The other button replaces content_frame with HomeFragment, adding a
     * back-stack entry, and then closes the popup.
     */
    public void alertDialog(String status_msg) {
        System.out.println("adff"+status_msg);
        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup2, null);
        TextView title_secondhalf = (TextView) viewInflated.findViewById(R.id.label_secondhalf_textview);
        TextView title_feedback = (TextView) viewInflated.findViewById(R.id.mail_label_secondhalf_textview);
        TextView addressTitle = (TextView) viewInflated.findViewById(R.id.textView5);
        title_secondhalf.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        title_feedback.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        addressTitle.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView add_mobile = (TextView) viewInflated.findViewById(R.id.mobile_no_popup);
        add_mobile.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));
        // The whole server message goes into the popup's mobile_no_popup view unchanged.
        add_mobile.setText(status_msg);
        final Button btnCancel = (Button) viewInflated.findViewById(R.id.button_cancel);
        final Button btnSend = (Button) viewInflated.findViewById(R.id.button_save);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(viewInflated);

        final AlertDialog dlgPopup = dialog.create();
        dlgPopup.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlgPopup.dismiss();

            }
        });



        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();

               HomeFragment fragment = new HomeFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The same slide animation as the back button, and the back-stack entry lets the
                // system back key return to this screen.
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
                dlgPopup.dismiss();
            }
        });
    }
    /**
     * Popup used after a plan-change submission returns T. Its layout and buttons match
     * alertDialog, and the message goes into mobile_no_popup.
     */
    public void alertDialogPlnchngerqst(String status_msg) {
        System.out.println("adff"+status_msg);
        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup2, null);
        TextView title_secondhalf = (TextView) viewInflated.findViewById(R.id.label_secondhalf_textview);
        TextView title_feedback = (TextView) viewInflated.findViewById(R.id.mail_label_secondhalf_textview);
        TextView addressTitle = (TextView) viewInflated.findViewById(R.id.textView5);
        title_secondhalf.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        title_feedback.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        addressTitle.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Light.ttf"));
        TextView add_mobile = (TextView) viewInflated.findViewById(R.id.mobile_no_popup);
        add_mobile.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Regular.ttf"));
        if (status_msg.contains("Already Exist")) {
            add_mobile.setText(status_msg);
        }
        else
        {
            add_mobile.setText(status_msg);
        }
        final Button btnCancel = (Button) viewInflated.findViewById(R.id.button_cancel);
        final Button btnSend = (Button) viewInflated.findViewById(R.id.button_save);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(viewInflated);

        final AlertDialog dlgPopup = dialog.create();
        dlgPopup.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlgPopup.dismiss();

            }
        });



        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();

                HomeFragment fragment = new HomeFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
                dlgPopup.dismiss();
            }
        });
    }

    /**
     * Loads the broadband plans offered for the number in ed_phoneno through RestProcessor.LltoBb.
     * The reply's first element carries the flag. On T, planinfo.plan is an array whose entries
     * become list rows with planDesc, planId and planName, and rmn becomes contactno for the OTP
     * step.
     */
    private void prepareList_BBPlans() {
        try {
            System.out.println("hytuu"+ed_phoneno.getText().toString());
            ReqJson.put("phoneno",ed_phoneno.getText().toString()); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                dlgLoad_rc.show();
            }

            restProcessor.LltoBb(ReqJson, new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray output) {
                    if (status) {
                        try {
                            JSONObject plan_message = new JSONObject(output.get(0).toString());

                            // The progress dialog is closed as soon as the first element parses,
                            // before the flag is examined, so every flag value clears it.
                            if (dlgLoad_rc.isShowing()) {

                                dlgLoad_rc.dismiss();
                            }


                            String status_flag = plan_message.getString("flag");
                            // F hides the package group and shows the server's reason.
                            if (status_flag.contentEquals("F")) {
                                rl_pkg_group.setVisibility(View.GONE);


                                ToastMsg.showToast(plan_message.getString("message"), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                            }



                           else if (status_flag.contentEquals("T")) {
                               // T shows the provision panel, relabels the button for submission
                               // and reveals the package group before the list is filled.
                               ll_cur_data1_newrt.setVisibility(View.VISIBLE);
                                System.out.println("adsasafdsaf");

                                butSubmit.setText("Submit Request");


                                rl_pkg_group.setVisibility(View.VISIBLE);

                                JSONObject planinfoObj2 = new JSONObject(plan_message.getString("planinfo"));
                                JSONArray pkgArray = new JSONArray(planinfoObj2.getString("plan"));
                                RMN=plan_message.getString("rmn");
                                contactno=RMN;
                                System.out.println("useridhistory" + pkgArray.length());

                                bbPlanDetailsList = new ArrayList<>();
                                bbPlanDetailsList.clear();
                                for (int i = 0; i < pkgArray.length(); i++) {

                                    // c is the row for this pass, while c1 is always the first
                                    // plan, which feeds the summary views.
                                    JSONObject c = (JSONObject) pkgArray.get(i);
                                    JSONObject c1 = (JSONObject) pkgArray.get(0);

                                    proposed_planname = c1.getString("planName");
                                    ed_bbdata1.setText(proposed_planname);


                                    try {
                                        proposed_plandesc5 = c1.getString("planDesc");
                                        System.out.println("YHTU65868" + proposed_plandesc5);
                                        proposed_plandesc3.setText(proposed_plandesc5);
                                    } catch (Exception e) {

                                    }

                                    ListItems record = new ListItems();
                                    // These three reads have no try of their own, so a plan
                                    // missing any of them aborts the whole parse into the catch.
                                    // That catch only prints the trace and leaves the previous
                                    // adapter in place.
                                    record.setPlanDesc(c.getString("planDesc"));
                                    record.setPlanId(c.getString("planId"));
                                    record.setPlanName(c.getString("planName"));

                                    bbPlanDetailsList.add(record);
                                    System.out.println(record.getPlanDesc() + "--" + record.getPlanName() + "---" + record.getPlanId());

                                }
                            }

                            // Built after either flag. On an F reply it binds whatever
                            // bbPlanDetailsList already holds.
                            pAdapter = new PackageAdapter(getActivity(), bbPlanDetailsList, BroadBandFragment.this);
                            setupRecycleView();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    } else {

                        try {

                            // A false status shows a generic toast. The try absorbs the exception
                            // raised when the fragment has no activity.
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

            // Offline, any progress dialog that is showing is closed, and the NoInternet dialog is
            // shown instead of the load.
            if (dlgLoad_rc.isShowing()) {

                dlgLoad_rc.dismiss();
            }

            noInternet.NoInternetDialog();


        }


    }

    /**
     * Variant of prepareList_BBPlans that queries valuell instead of the typed number. It fills
     * rows the same way but leaves the summary views and the provision panel alone, and it also
     * shows each row as a Toast. A parse failure shows a generic toast.
     */
    private void prepareList_BBPlansc() {
        try {
            ReqJson.put("phoneno", valuell); //mobile no
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad_rc.isShowing()) {
                dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                dlgLoad_rc.show();
            }

            restProcessor.LltoBb(ReqJson, new RestProcessor.ArrayCallback() {
                @Override
                public void OnCallbackArrayResponse(Boolean status, JSONArray output) {
                    if (status) {
                        try {
                            JSONObject plan_message = new JSONObject(output.get(0).toString());

                            if (dlgLoad_rc.isShowing()) {

                                dlgLoad_rc.dismiss();
                            }


                            String status_flag = plan_message.getString("flag");
                            if (status_flag.contentEquals("F")) {
                                rl_pkg_group.setVisibility(View.GONE);


                                ToastMsg.showToast(plan_message.getString("message"), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                            } else if (status_flag.contentEquals("T")) {
                                System.out.println("adsasafdsaf");

                                butSubmit.setText("Submit Request");


                                rl_pkg_group.setVisibility(View.VISIBLE);

                                JSONObject planinfoObj2 = new JSONObject(plan_message.getString("planinfo"));
                                JSONArray pkgArray = new JSONArray(planinfoObj2.getString("plan"));
                                RMN = plan_message.getString("rmn");
                                contactno = RMN;
                                System.out.println("useridhistory" + pkgArray.length());

                                bbPlanDetailsList = new ArrayList<>();
                                bbPlanDetailsList.clear();
                                for (int i = 0; i < pkgArray.length(); i++) {

                                    JSONObject c = (JSONObject) pkgArray.get(i);

                                    ListItems record = new ListItems();
                                    record.setPlanDesc(c.getString("planDesc"));
                                    record.setPlanId(c.getString("planId"));
                                    record.setPlanName(c.getString("planName"));

                                    bbPlanDetailsList.add(record);
                                    System.out.println(record.getPlanDesc() + "--" + record.getPlanName() + "---" + record.getPlanId());
                                    // One Toast per plan. With several plans, the toasts queue and
                                    // appear one after another.
                                    Toast.makeText(getActivity(), record.getPlanDesc() + "--" + record.getPlanName() + "---" + record.getPlanId(), Toast.LENGTH_SHORT).show();

                                }
                            }

                            pAdapter = new PackageAdapter(getActivity(), bbPlanDetailsList, BroadBandFragment.this);
                            setupRecycleView();

                        } catch (Exception e) {

                            ToastMsg.showToast("This was not expected. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            e.printStackTrace();
                        }
                    } else {

                        try {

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

            if (dlgLoad_rc.isShowing()) {

                dlgLoad_rc.dismiss();
            }

            noInternet.NoInternetDialog();


        }


    }


    /**
     * Binds pAdapter to pkg_group with a vertical list layout and reveals the plans view, so
     * callers must assign pAdapter first. setHasFixedSize tells the RecyclerView that its own size
     * does not depend on the adapter's contents.
     */
    private void setupRecycleView() {
        if (pkg_group != null) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            pkg_group.setHasFixedSize(true);

            pkg_group.setLayoutManager(llm);
            pkg_group.setAdapter(pAdapter);
            ll_plansview.setVisibility(View.VISIBLE);
        }
    }






    /**
     * Conversion counterpart of getOtpDetails_lltobb. It makes the same WifiOtp call and the same
     * RESPONSE and OTP parsing, but opens alertDialog_otpValidation, whose match leads to
     * prepareList_BBProvision.
     */
    private void getOtpDetails(String contactno) {

        System.out.println("PLANCHANGE"+contactno);
        String mContactNo="mobileno/"+contactno;
        Boolean isInternetPresent =
                new ConnectionDetector(getContext())
                        .isConnectingToInternet();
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

            restProcessor.WifiOtp(mContactNo, new
                    RestProcessor.Callback() {
                        @Override
                        public void OnCallbackResponse(Boolean status, JSONObject output) {
                            if (status) {
                                try {
                                    if (dlgLoad.isShowing()) {
                                        dlgLoad.dismiss();
                                    }


                                    JSONObject jsonresult = new JSONObject(output.getString("RESPONSE"));


                                    otp_resp = jsonresult.getString("OTP");
                                    alertDialog_otpValidation();

                                } catch (JSONException e) {
                                    ToastMsg.showToast("Please try again!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                    e.printStackTrace();
                                }

                            } else {
                                if (dlgLoad.isShowing()) {
                                    dlgLoad.dismiss();
                                }

                                ToastMsg.showToast("Something went wrong!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            }
                        }
                    });


        } else {
            ToastMsg.showToast("No Internet!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }

    }

    /**
     * Forwards an event string to the host. onPackageSelected sends "PackageSelected" after it has
     * updated ReqJson.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onBroadBandFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Attaching to any other context throws at once, so
        // a wrong host fails when the fragment is attached rather than later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed stops calling an activity that no longer hosts this
        // fragment.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts dispatch of queued Volley work. Clearing the field lets
        // checkPlanChange123 build a fresh queue if it runs again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    public void onPackageSelected(ListItems servicePackage) {
        Selected_servicePackage = servicePackage;
        try {

            try {
                // Example: an annualOption of "true" stores "Annual", and any other value stores
                // "Monthly". If the option cannot be read, this inner catch skips both
                // annualOption and serviceType, but the plan fields below are still written.
                if (servicePackage.getAnnualOption().equals("true")) {
                    annual1 = "Annual";

                } else {
                    annual1 = "Monthly";

                }
                ReqJson.put("annualOption", annual1);
                ReqJson.put("serviceType", PlanchangeserviceType);
            } catch (Exception e) {

            }

            // These keys replace any earlier ones, so choosing another package overwrites the
            // previous choice in ReqJson.
            ReqJson.put("plan_id", servicePackage.getPlanId());
            ReqJson.put("planDesc", servicePackage.getPlanDesc());
            ReqJson.put("planName", servicePackage.getPlanName());

            System.out.println("wwrwrwr"+PlanchangeserviceType);
            System.out.println("REQPLANCHANGE"+ReqJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        onButtonPressed("PackageSelected");

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called on the host activity with an event name; the host decides how to react to it.
         */
        void onBroadBandFragmentInteraction(String Data);
    }
}
