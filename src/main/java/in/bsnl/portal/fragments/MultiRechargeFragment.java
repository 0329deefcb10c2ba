/*
 * Shows the recharge transaction history for one phone number as a list, fetched from a REST call.
 * onCreateView reads the number, zone code, circle code and circle id from the fragment arguments,
 * reports the fragment's name to the host activity, and calls multiRecharge. multiRecharge shows a
 * progress dialog, checks connectivity, and sends the zone code and number to RestProcessor. Its
 * callback parses the "advRCTransHistoryDetails" array into ListItems rows and binds them to the
 * list view. The host activity must implement OnFragmentInteractionListener, which onAttach
 * enforces, and the back button swaps the content frame to HomeFragment.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import in.bsnl.portal.adapter.FTTHPackageAdapter;
import in.bsnl.portal.adapter.LeadStatusAdapter;
import in.bsnl.portal.adapter.PackageAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiRechargeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public static String BBActivity;
    private String mParam1;
    private String mParam2;
    EditText ed_phoneno;

    String svcType = null, leadid = null, leadstatus = null, bsnlstaffinfo = null, franchiseinfo = null, status = null, remarks = null;
    Cursor c1 = null;

    public ArrayList<ListItems>
            accountList;

    ArrayList<ListItems> bbPlanDetailsList;

    protected ProgressDialog dlgLoad;
    String tag;
    Button but123;

    PackageAdapter pAdapter;
    JSONObject ReqJson;
    /**
     * Static, so it is shared by all instances; each successful response overwrites it with the
     * raw array from that response.
     */
    public static JSONArray vouchersJSONArray;
    public static Context context_s;
    /**
     * Static progress dialog built by showDialog; multiRecharge dismisses it if it is still
     * showing, both after a response and when there is no connection.
     */
    public static ProgressDialog dlgLoad_rc;
    public String contactno;

    FragmentTransaction mFragmentTransaction;

    RecyclerView pkg_group;

    RecyclerView recyclerView;

    LinearLayout ll_cur_data, ll_plansview, ll_selectedPlan;

    Button BTN_RESENDOTP, butSubmit, butCancel,butBack;
    TextInputLayout input_layout_mob_otp;
    /**
     * Rebuilt from scratch on every successful response, so rows from an earlier request never
     * carry over.
     */
    ArrayList<ListItems> voucherDetailsList;
    EditText et_mob_otp;
    ListItems Selected_servicePackage = null;
    ListAdapter listAdapter,voucherListAdapter;
    TextView noleadid;

    public static String plan_id;

    TextView tv_title;
    FTTHPackageAdapter ftthPackageAdapter;
    LeadStatusAdapter leadStatusAdapter;
    SQLiteDatabase db;
    String llNumber;
    String moboleno;
    TextView ed_bbdata;

    RelativeLayout rl_pkg_group;
    ListView listviewstatus;
    int selectedItemPosition;
    String RMN;
    String NAME;
    String STD_CODE;
    String SVC_TYPE;
     SharedPreferences sharedPreferences;
     /**
      * The list that displays the transaction rows; it is looked up in onCreateView and gets its
      * adapter only inside the REST callback.
      */
     ListView listViewstatus;
    SharedPreferences preferences;

    public List<ListItems> ftthList = new ArrayList<>();


    private OnFragmentInteractionListener mListener;


    public MultiRechargeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MultiRechargeFragment.
     */
    public static MultiRechargeFragment newInstance(String param1, String param2) {
        // The factory stores its two values under ARG_PARAM1 and ARG_PARAM2, and onCreate reads
        // them back into mParam1 and mParam2.
        MultiRechargeFragment fragment = new MultiRechargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_accountslist_multi, container, false);
        listViewstatus=(ListView) view.findViewById(R.id.listViewstatus);
        butBack=(Button)view.findViewById(R.id.butBack);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // getArguments() is used without a null check, so the fragment must be given a Bundle.
        // That Bundle must carry the keys "name", "zoneCode", "circleCode" and "circleId"; a
        // missing key yields null here.
        Bundle bundle=getArguments();

        String strtext=bundle.getString("name");
        String zone = bundle.getString("zoneCode");
        String cirlce=bundle.getString("circleCode");
        String cirlceId=bundle.getString("circleId");

        System.out.println("strtext2123"+strtext);

        // mListener is assigned in onAttach, which runs before onCreateView, so the host receives
        // the name "MultiRechargeFragment" each time the view is created.
        onButtonPressed("MultiRechargeFragment");



        // The request is issued on every view creation, so coming back to this fragment through
        // the back stack fetches the history again.
        multiRecharge(strtext,zone,cirlce,cirlceId);


        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;
                getActivity().getSupportFragmentManager();
                fragment = new HomeFragment();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replacing the content frame with a new HomeFragment and adding the transaction
                // to the back stack lets the system back key return to this fragment.
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }


    /**
     * Builds a cancelable progress dialog in the static field; both the cancel gesture and the
     * negative button simply dismiss it.
     */
    public void showDialog() {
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dlgLoad_rc.dismiss();
            }
        });
        dlgLoad_rc.show();
    }

    private void multiRecharge(String phno,String zoneCode,String circleCode,String circleId) {

        System.out.println("dddad4"+phno);
        // A local progress dialog, separate from dlgLoad_rc. It is dismissed in the success
        // branch, the failure branch and the offline branch.
        final ProgressDialog pd = new ProgressDialog(getActivity());

        pd.setMessage("loading");
        pd.show();

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet InternerDia = new NoInternet(getActivity());
        if (isInternetPresent) {

            // The zone code goes first and the number second. The circle code and circle id are
            // not sent; they are only copied onto each row.
            new RestProcessor().multiRecharge(
                    zoneCode, phno,
                    new RestProcessor.Callback() {
                        @Override
                        public void OnCallbackResponse(Boolean success, JSONObject response) {
                            // The callback can arrive after the fragment has been detached, when
                            // getActivity() is null. Returning early avoids building toasts and
                            // adapters without an activity.
                            if (getActivity() == null) {
                                return;
                            }
                            if (success) {
                                pd.dismiss();
                                try {


                                    // getString returns the value as text whether the field holds
                                    // a string or a nested array, and new JSONArray parses that
                                    // text. If the key is missing or the text is not an array,
                                    // JSONException is raised and handled by the catch below.
                                    vouchersJSONArray = new JSONArray(response.getString("advRCTransHistoryDetails"));
                                    System.out.println("dddad"+vouchersJSONArray);
                                    // An empty history only writes a log line. The loop then runs
                                    // zero times, and the list is bound to an empty adapter.
                                    if (vouchersJSONArray.length() == 0) {
                                        System.out.println("njfnakfafj");
                                    }

                                    voucherDetailsList = new ArrayList<ListItems>();
                                    voucherDetailsList.clear();

                                    for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                        // Each element must hold recordId, amount, id,
                                        // plandetails, validity and transactionDate. One missing
                                        // key throws JSONException, which abandons the whole list
                                        // before any adapter is set.
                                        JSONObject voucherDetails = (JSONObject) vouchersJSONArray.get(i);

                                        ListItems voucherObject = new ListItems();

                                        System.out.println("zoneCode123s"+zoneCode);

                                        voucherObject.setRecordId(voucherDetails.getString("recordId"));

                                        voucherObject.setAmount1(voucherDetails.getString("amount"));

                                        voucherObject.setId(voucherDetails.getString("id"));

                                        voucherObject.setPlandetails(voucherDetails.getString("plandetails"));

                                        voucherObject.setValidity(voucherDetails.getString("validity"));

                                        voucherObject.setTransactionDate(voucherDetails.getString("transactionDate"));

                                        // The phone, zone and circle values come from the fragment
                                        // arguments, so every row gets identical values; they are
                                        // stored so each row carries the context of the request.
                                        voucherObject.setPHONE_NO(phno);

                                        voucherObject.setZONE_CODE(zoneCode);

                                        voucherObject.setCIRCLE_CODE(circleCode);
                                        voucherObject.setCIRCLE_ID(circleId);

                                        System.out.println("mukltifragmrt"+voucherDetails.getString("recordId"));

                                        // The description is always set to an empty string because
                                        // the response supplies none.
                                        voucherObject.setVoucherDescription("");
                                        voucherDetailsList.add(voucherObject);

                                    }
                                    // Uses the customlistview_multirecharge row layout and the
                                    // application context rather than the activity.
                                    voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_multirecharge, voucherDetailsList);
                                    System.out.println("tyyy"+voucherListAdapter);
                                    listViewstatus.setAdapter(voucherListAdapter);



                                } catch (JSONException e) {
                                    // Any parse failure ends here, and the list keeps whatever
                                    // adapter it had before.
                                    Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                            } else {
                                pd.dismiss();
                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            }

                                // This runs after both the success and failure branches, so the
                                // static dialog is closed whatever the outcome.
                                if (dlgLoad_rc != null && dlgLoad_rc.isShowing()) {
                                    dlgLoad_rc.dismiss();
                                }


                        }
                    }

            );

        } else {
            // With no connection the request is never sent. Both dialogs are closed, and
            // NoInternet shows its own dialog instead.
            pd.dismiss();
            if (dlgLoad_rc != null && dlgLoad_rc.isShowing()) {
                dlgLoad_rc.dismiss();
            }
            InternerDia.NoInternetDialog();
        }
    }





    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        // The menu is inflated through the activity's MenuInflater from context_menu1.
        inflater.inflate(R.menu.context_menu1, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // getMenuInfo() method of the MenuItem item provides extra
        // information about the selected item. It returns an object of
        // ContextMenuInfo Interface. Since it is implemented by the
        // AdapterContextMenuInfo class, that's why it is type casted
        // to AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (
                AdapterView.AdapterContextMenuInfo
        ) item.getMenuInfo();

        // action_delete is consumed and returns true after only a log line. Every other item falls
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_delete:
                System.out.println("dffdff113");
                return true;


            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Forwards the text to the host activity only when a listener is attached; otherwise the call
     * does nothing.
     */
    private void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.OnFragmentInteractionListener(Data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the selected package, so no selection survives a pause.
        Selected_servicePackage = null;


        // Updating Toolbar (Title and Menu)
        NavigationDrawerMainActivity.toolBarTitle.setText("Multiple Recharge ");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes attach throw a RuntimeException, so
        // the fragment can never run without a listener.
        if (activity instanceof MultiRechargeFragment.OnFragmentInteractionListener) {
            mListener = (MultiRechargeFragment.OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the fragment name that onButtonPressed sends when the view is created.
         */
        void OnFragmentInteractionListener(String data);

        void onLeadstatusFragmentInteraction(String leadid, String leadstatus, String bsnlstaffinfo, String franchiseinfo, String status, String remarks);
    }
}
