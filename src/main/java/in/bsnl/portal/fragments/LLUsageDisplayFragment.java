/*
 * Shows a usage summary whose values all come from the fragment's arguments bundle. onCreateView
 * inflates the layout, gives each text view its Roboto font, then copies six argument strings
 * straight into a heading and five value fields. Nothing is computed or fetched.
 * OnPayClickedListener declares callbacks for a host to implement.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

public class LLUsageDisplayFragment extends Fragment {

    
    private OnPayClickedListener listener;
    Button btnPay;
    Button cnlPay;
    Button btnpp;
    TextView textAddlInfo;

    String phoneno = null;
    String vtype = null;
    String vcat = null;
    String vname = null;
    String amount = null;
    String addlinfo = null;
    String planDetailsUrl = null;
    String phonenon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_llusagedisplay1, container, false);
        // Reads userid from the private BSNL_PREFERENCE file; a missing key yields an empty
        // string.
        SharedPreferences settings = getContext().getSharedPreferences("BSNL_PREFERENCE", Activity.MODE_PRIVATE);
        String offerCategory = settings.getString("userid", "");

        TextView tvPhoneNo = (TextView) view.findViewById(R.id.tv_phoneNo);
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        tvPhoneNo.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Medium.ttf"));

        TextView textViewCallDuration = (TextView) view.findViewById(R.id.textViewCallDuration);
        textViewCallDuration.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));

        TextView textViewDataDownload = (TextView) view.findViewById(R.id.textViewDataDownload);
        textViewDataDownload.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));

        TextView textViewAsOnDate = (TextView) view.findViewById(R.id.textViewAsOnDate);
        textViewAsOnDate.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));

        TextView textViewAsOnDate1 = (TextView) view.findViewById(R.id.textViewAsOnDate1);
        textViewAsOnDate1.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));

        TextView textViewAsOnDate2 = (TextView) view.findViewById(R.id.textViewAsOnDate2);
        textViewAsOnDate2.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));



        // getArguments() must be non-null, or this first lookup throws NullPointerException. A
        // missing key returns null, and setText(null) shows an empty field.
        phoneno = getArguments().getString("ballusage");
        System.out.println("sadsadada"+phoneno);
        vtype = getArguments().getString("callType");
        vcat = getArguments().getString("grossDuration");
        vname = getArguments().getString("grossUnits");
        addlinfo = getArguments().getString("userId");
        System.out.println("sadsadada123"+addlinfo);
        System.out.println("fdfff"+vname);
        phonenon = getArguments().getString("phonenumber");

        // String concatenation turns a missing phonenumber into the literal text null after the
        // heading.
        tvPhoneNo.setText(this.getActivity().getApplicationContext().getResources().getString(R.string.usage_heading_account1)+" "+phonenon);
        // Keys map to views as follows: ballusage to textViewCallDuration, callType to
        // textViewDataDownload, grossDuration to textViewAsOnDate, grossUnits to
        // textViewAsOnDate1, and userId to textViewAsOnDate2.
        textViewCallDuration.setText(phoneno);
        textViewDataDownload.setText(vtype);
        textViewAsOnDate.setText(vcat);
        textViewAsOnDate1.setText(vname);
        textViewAsOnDate2.setText(addlinfo);


        TextView tvRupee = (TextView) view.findViewById(R.id.rupee);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * Declares three callbacks a host can implement: pay, cancel and recharge details.
     */
    public interface OnPayClickedListener {
        void OnPayClicked(String phoneno, String vtype, String vcat, String vname, String amount);
        void OnCnlClicked(String phoneno, String vtype, String vcat, String vname, String amount);
        void rechargeDetailsDisplay(String phNo, String topupOrRecharge,
                                    String actpreSelected, String amount,String llNumber, String AddlInfo);
    }
}
