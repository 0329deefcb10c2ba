/*
 * Shows a summary of the chosen recharge (mobile number, voucher type, category, name, amount and
 * additional information) taken from the fragment arguments, and leaves the pay decision to the
 * host activity. The userid key in BSNL_PREFERENCE decides which of two pay buttons is visible,
 * and each button reports the same five values through its own OnPayClickedListener method. For
 * plan vouchers, it also requests the plan details and replaces the additional-information text
 * with the returned name and value pairs.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDisplayFragment extends Fragment {

    /**
     * The host activity, cast in onAttach; both button handlers call it.
     */
    private OnPayClickedListener listener;

    String phoneno = null;

    String vtype = null;

    String vcat = null;

    String vname = null;

    String amount = null;


    String addlinfo = null;

    TextView textAddlInfo;

    Button btnPay,btnpp,cnlPay;

    /**
     * Relative path of the plan-details request, built only for plan vouchers that have a selected
     * plan.
     */
    String planDetailsUrl = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View v = inflater.inflate(R.layout.fragment_rechargedisplay, container, false);
        String textlogin = "";
        SharedPreferences sharedPreferences= getContext().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        textlogin= sharedPreferences.getString("userid","");

        // Views
        TextView textViewPHno = (TextView) v.findViewById(R.id.textViewPhNo);
        TextView textVouchertype=(TextView) v.findViewById(R.id.textVoucherType);
        TextView textVoucherCat=(TextView) v.findViewById(R.id.textVoucherCat);
        TextView textVouchername=(TextView) v.findViewById(R.id.textVoucherName);
        TextView textRechargeamount=(TextView) v.findViewById(R.id.textRechargeAmount);
        textAddlInfo = (TextView) v.findViewById(R.id.textAddlInfo);
        TextView textValidity =(TextView) v.findViewById(R.id.textValidity);
        btnPay = (Button) v.findViewById(R.id.btnPay);
        cnlPay =(Button) v.findViewById(R.id.cnlPay);

        // Requires the fragment to be created with an arguments bundle; vtype must be present
        // because it is searched for "PLAN" below.
        phoneno = getArguments().getString("mobno");

        vtype = getArguments().getString("vtype");

        vcat = getArguments().getString("vcat");
        System.out.print("voucercategortyyy"+vcat);

        vname = getArguments().getString("vname");

        amount = getArguments().getString("vamount");



        addlinfo = getArguments().getString("additionalInfo");
        // An empty userid means no login, so only btnPay shows and reports OnPayClicked. A stored
        // userid shows only cnlPay, labelled "Pay Now", which reports OnCnlClicked.
        if(textlogin.contentEquals("")){
            btnPay.setVisibility(View.VISIBLE);
            cnlPay.setVisibility(View.GONE);
            cnlPay.setText("Pay With Login");
        }
        else{
            btnPay.setVisibility(View.GONE);
            cnlPay.setVisibility(View.VISIBLE);
            cnlPay.setText("Pay Now");
        }

        // A case-sensitive substring test, so "plan" does not match. The path uses
        // RechargeActivity's static circle, zone and plan values; circle 1, zone N and plan 42
        // give "circleid/1/zonecode/N/planid/42".
        if (vtype.contains("PLAN")) {
            if(RechargeActivity.selectedPlanId != null) {
                planDetailsUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" +
                        RechargeActivity.zoneCode + "/planid/" + RechargeActivity.selectedPlanId;
                getPlanDetails();
            }
        }

        textViewPHno.setText(phoneno);

        textVouchertype.setText(vtype);

        textVoucherCat.setText(vcat);
        System.out.print("afqqgqt"+vcat);


        textVouchername.setText(vname);

        textRechargeamount.setText(amount);

        // Shows the argument text first; a later plan-details reply overwrites it.
        textAddlInfo.setText(addlinfo);
        textValidity.setText(RechargeActivity.validationResponse);
        // The validity response is set but kept invisible, and INVISIBLE still reserves its space
        // in the layout.
        textValidity.setVisibility(View.INVISIBLE);

        TextView rupee = (TextView) v.findViewById(R.id.rupee);
        rupee.setTypeface(NavigationDrawerMainActivity.font);
        rupee.setText(R.string.icon_rupee);

        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.OnPayClicked(phoneno, vtype, vcat, vname, amount);


            }


        });

        cnlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCnlClicked(phoneno, vtype, vcat, vname, amount);
                System.out.print("fqqgetete"+vcat);
            }
        });

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Implemented by the host activity; each pay method receives the values shown on screen.
     */
    public interface OnPayClickedListener {

        public void OnPayClicked(String phoneno, String vtype, String vcat, String vname, String amount);

        public void OnCnlClicked(String phoneno, String vtype, String vcat, String vname, String amount );


        public void  rechargeDetailsDisplay(String phoneno, String vtype, String vcat, String vname, String amount,String addlinfo) ;


    }


    /**
     * The host must implement OnPayClickedListener. Otherwise the cast fails, and a
     * ClassCastException naming the activity is thrown, which stops the attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            listener = (OnPayClickedListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Requests plan details only when ConnectionDetector reports a connection; without one,
     * nothing is requested and the argument text stays. The callback returns early once the
     * fragment has no activity, so no toast or view update runs after detachment. ROWSET is read
     * as a string and reparsed, and ROW must be an array. Each row adds a "NAME : VALUE" line, so
     * rows Data/1GB and Validity/28 days give "Data : 1GB\nValidity : 28 days\n". A parse failure
     * toasts "Please try again!", and a failed call toasts "Something went wrong!".
     */
    private void getPlanDetails() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent == true) {
            RestProcessor processor = new RestProcessor();
            processor.GetPlanDetails(planDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject jsonResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (status) {
                        try {
                            JSONObject rowSetJsonObject = new JSONObject(jsonResponse.getString("ROWSET"));
                            JSONArray rowJsonArray = new JSONArray(rowSetJsonObject.getString("ROW"));
                            // Cleared before the loop, so the argument text is replaced rather
                            // than appended to.
                            addlinfo = "";
                            for (int i = 0; i < rowJsonArray.length(); i++) {
                                JSONObject row = (JSONObject) rowJsonArray.get(i);
                                addlinfo = addlinfo + row.getString("NAME") + " : " + row.getString("VALUE") + "\n";
                            }
                            textAddlInfo.setText(addlinfo);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

}
