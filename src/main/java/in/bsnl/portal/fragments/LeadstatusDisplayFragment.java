/*
 * Shows the details of a selected recharge or voucher, taken from the fragment's arguments, and
 * passes the user's button press back to the hosting activity. onCreateView reads a stored user id
 * to choose which of two buttons to show, fills the text views, and reveals the optional rows only
 * when their argument is present. onAttach requires the host to implement OnPayClickedListener,
 * and both buttons forward the same five values to it. getPlanDetails fetches plan attributes from
 * planDetailsUrl and writes them into the remarks view, so it needs that URL set and the view
 * already created.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadstatusDisplayFragment extends Fragment {
    Button btnPay,btnpp;
    Button cnlPay;
    /**
     * Copied from the arguments in onCreateView; the click handlers read these fields when clicked
     * rather than taking their own copies.
     */
    String phoneno = null;
    String vtype = null;
    String vcat = null;
    String vname = null;
    String amount = null;
    String addlinfo = null;
    TextView textAddlInfo;
    /**
     * Assigned in onAttach and used by both button handlers.
     */
    private LeadstatusDisplayFragment.OnPayClickedListener listener;
    /**
     * Endpoint handed to RestProcessor.GetPlanDetails; it must hold a URL before getPlanDetails
     * runs.
     */
    String planDetailsUrl = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leadstatusdisplay,container,false);
        // An empty default means no user id is stored, which is the case tested below to pick the
        // visible button.
        SharedPreferences prefs = getContext().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String id = prefs.getString("userid", "");

        TextView  textPhoneno = (TextView)view.findViewById(R.id.textViewPhNo);
        LinearLayout textPhoneno1 = (LinearLayout)view.findViewById(R.id.textViewPhNo1);
        LinearLayout textVoucherType1=(LinearLayout)view.findViewById(R.id.textVoucherType1);
        LinearLayout textVoucherName1=(LinearLayout)view.findViewById(R.id.textVoucherName1);
        LinearLayout remarks1=(LinearLayout)view.findViewById(R.id.remarks1);
        TextView textVoucherType = (TextView)view.findViewById(R.id.textVoucherType);
        TextView textVoucherCat = (TextView)view.findViewById(R.id.textVoucherCat);
        TextView textVoucherName = (TextView)view.findViewById(R.id.textVoucherName);
        TextView textRechargeAmount = (TextView)view.findViewById(R.id.textRechargeAmount);
        textAddlInfo = (TextView)view.findViewById(R.id.remarks);
        TextView textValidity = (TextView)view.findViewById(R.id.textValidity);

        btnPay = (Button)view.findViewById(R.id.btnPay);
        cnlPay=(Button)view.findViewById(R.id.cnlPay);
        phoneno = getArguments().getString("phoneno");
        System.out.println("sadsadada"+phoneno);
        vtype = getArguments().getString("vtype");
        vcat = getArguments().getString("vcat");
        vname = getArguments().getString("vname");
        amount = getArguments().getString("vamount");
        addlinfo = getArguments().getString("additionalInfo");
        addlinfo = getArguments().getString("additionalInfo");
        System.out.println("sadsadada"+phoneno);
        // Exactly one of the two buttons ends up visible: with no stored id btnPay shows and
        // cnlPay is gone, and with any stored id the reverse holds.
        if(id.contentEquals(""))
        {
            btnPay.setVisibility(View.VISIBLE);
            cnlPay.setVisibility(View.GONE);
            cnlPay.setText("Pay With Login");
        }
        else
        {
            btnPay.setVisibility(View.GONE);
            cnlPay.setVisibility(View.VISIBLE);
            cnlPay.setText("");
        }
        // Each optional row is made visible only when its argument exists, so a missing key leaves
        // the row as the layout defines it.
        if(phoneno!=null)
        {
            textPhoneno1.setVisibility(View.VISIBLE);
            textPhoneno.setText(phoneno);

        }

        if(vtype!=null){
            textVoucherType1.setVisibility(View.VISIBLE);
            textVoucherType.setText(vtype);
        }

        if(vname!=null){
            textVoucherName1.setVisibility(View.VISIBLE);
            textVoucherName.setText(vname);
        }
        if(addlinfo!=null){
            remarks1.setVisibility(View.VISIBLE);
            textAddlInfo.setText(addlinfo);
        }

        System.out.print("afqqgqt"+vcat);
        textVoucherCat.setText(vcat);
        textRechargeAmount.setText(amount);
        // Validity comes from the static RechargeActivity.validationResponse, not from the
        // arguments, and is then hidden on the next line.
        textValidity.setText(RechargeActivity.validationResponse);

        textValidity.setVisibility(View.INVISIBLE);
        final TextView rupee=(TextView)view.findViewById(R.id.rupee);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only five values are forwarded; the additional info is not passed on.
                listener.OnPayClicked(phoneno, vtype, vcat, vname, amount);
            }
        });
        cnlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same five values as the pay button, so the host tells the two apart
                // only by which callback is called.
                listener.OnCnlClicked(phoneno, vtype, vcat, vname, amount);
                System.out.print("fqqgetete"+vcat);
            }
        });

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking at attach time makes a host without the interface fail immediately instead of
        // on the first button press.
        if (activity instanceof LeadstatusDisplayFragment.OnPayClickedListener) {
            listener = (LeadstatusDisplayFragment.OnPayClickedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
    public interface OnPayClickedListener {
        void OnPayClicked(String phoneno, String vtype, String vcat, String vname, String amount);
        void OnCnlClicked(String phoneno, String vtype, String vcat, String vname, String amount);
        /**
         * Unlike the two click callbacks, this one also carries the additional info as a sixth
         * value.
         */
        void rechargeDetailsDisplay(String phoneno, String vtype, String vcat, String vname, String amount, String addlinfo);
    }

    /**
     * Checks connectivity first and sends no request when offline; the result arrives through the
     * RestProcessor callback and updates textAddlInfo.
     */
    private void getPlanDetails() {
        Boolean isConnected = false;

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

        isConnected = cd.isConnectingToInternet();

        NoInternet ni = new NoInternet(getActivity().getApplicationContext());

        if (isConnected) {

            RestProcessor restProcessor = new RestProcessor();

            restProcessor.GetPlanDetails(planDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {

                    if (success) {
                        try {
                            // The response nests strings: ROWSET holds a JSON object whose ROW
                            // field holds an array of rows, each with NAME and VALUE.
                            JSONObject jRowset = new JSONObject(response.getString("ROWSET"));
                            JSONArray jRow = new JSONArray(jRowset.getString("ROW"));
                            // Resetting replaces the value taken from the arguments, so each
                            // successful call rebuilds the text from scratch.
                            addlinfo = "";
                            for (int i = 0; i < jRow.length(); i++)
                            {
                                JSONObject aRow = (JSONObject) jRow.get(i);
                                // For example, rows {NAME "Talk", VALUE "100"} and {NAME "Data",
                                // VALUE "1GB"} give "Talk : 100\nData : 1GB\n".
                                addlinfo = addlinfo + aRow.getString("NAME") + " : " + aRow.getString("VALUE") + "\n";
                            }

                            textAddlInfo.setText(addlinfo);

                        } catch (JSONException e) {
                            // A missing key or wrong nesting lands here; the view keeps its
                            // previous text because setText runs only after the whole loop.
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        // Shown when RestProcessor reports failure; the remarks view is left
                        // unchanged.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
    }
}
