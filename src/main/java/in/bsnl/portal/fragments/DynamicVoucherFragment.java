/*
 * One page of a tabbed voucher list. newInstance stores a tab index in the arguments, and
 * onCreateView uses it to pick a category name from TabVoucherFragment.voucherCatList. It then
 * keeps the entries of the static VoucherSelectionFragment.vouchersJSONArray whose VOUCHER_TYPE
 * matches that name and shows them through ListAdapter. Both static collections must be filled
 * before this view is created. The host activity must implement OnFragmentInteractionListener, and
 * onButtonPressed forwards recharge details to it only while attached.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicVoucherFragment extends Fragment {
    // the fragment initialization parameters
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private int mParam1;
    private String mParam2;

    private int selectedVoucherIndex;
    private String topupOrRecharge;

    private OnFragmentInteractionListener mListener;

    TextView titleView;
    int val;
    View view;
    /**
     * Rebuilt from scratch on every onCreateView.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListAdapter voucherListAdapter;

    private String additionalInfo = null;
    private String voucherType = null;
    private String voucherCategory = null;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    private String denomValue = null;
    private String voucherName = null;
    private String voucherDescription = null;

    public DynamicVoucherFragment() {

        // Required empty public constructor
    }

    /**
     * param1 is the tab index into voucherCatList: newInstance(2, s) shows the third category.
     */
    public static DynamicVoucherFragment newInstance(int param1, String param2) {
        DynamicVoucherFragment fragment = new DynamicVoucherFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mParam1 stays 0 and mParam2 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_dynamic_voucher, container, false);

        // The index is read again here, defaulting to 0 if the key is absent; it must be within
        // voucherCatList's range or get throws.
        val = getArguments().getInt(ARG_PARAM1, 0);

        String mytab = TabVoucherFragment.voucherCatList.get(val);
        Toast.makeText(getActivity(),"mytab " + mytab,Toast.LENGTH_SHORT).show();
        ListView voucherListView = (ListView) view.findViewById(R.id.listViewVouchers);

        // The RECOMMENDED tab lists the entries typed POPULAR.
        if(mytab.contentEquals("RECOMMENDED"))
            mytab = "POPULAR";

        // A JSONException, for example from an entry lacking VOUCHER_TYPE, PLAN_NAME or
        // DENOMINATION, ends the scan before the adapter is set, so the list stays empty.
        try {

            voucherDetailsList = new ArrayList<ListItems>();

            for(int i = 0; i < VoucherSelectionFragment.vouchersJSONArray.length(); i++){

                JSONObject innerObject = (JSONObject) VoucherSelectionFragment.vouchersJSONArray.get(i);

                ListItems voucherDetail = new ListItems();
                String voucherDescription = "";
                // contentEquals is an exact, case-sensitive match on the category name.
                if(innerObject.getString("VOUCHER_TYPE").contentEquals(mytab)){
                    voucherDetail.setVoucherName(innerObject.getString("PLAN_NAME"));
                    voucherDetail.setDenomValue(innerObject.getString("DENOMINATION"));
                    // Optional fields are appended in a fixed order, each ending in a newline
                    // except Remarks: VALIDITY 28 plus REMARKS x gives "VALIDITY : 28
                    // Days\nRemarks : x".
                    if(innerObject.has("VALIDITY")){
                        voucherDescription = "VALIDITY : "+innerObject.getString("VALIDITY")+" Days\n";
                    }
                    if(innerObject.has("TALK_VALUE")){
                        voucherDescription += "Talk Value : "+innerObject.getString("TALK_VALUE")+"\n";
                    }
                    if(innerObject.has("PROCESSINGCHARGE")){
                        voucherDescription += "Processing Charge : "+innerObject.getString("PROCESSINGCHARGE")+"\n";
                    }
                    if(innerObject.has("SERVICETAX")){
                        voucherDescription += "Service Tax : "+innerObject.getString("SERVICETAX")+"\n";
                    }
                    if(innerObject.has("REMARKS")){
                        voucherDescription += "Remarks : "+innerObject.getString("REMARKS");
                    }

                    voucherDetail.setVoucherDescription(voucherDescription);
                    voucherDetailsList.add(voucherDetail);
                }
            }

            // The adapter is built with the application context and the
            // customlistview_voucherdetail row layout.
            voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail, voucherDetailsList);
            voucherListView.setAdapter(voucherListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(String mobno, String vtype, String vcat, String vname, String vamount, String topupOrRecharge) {
        if (mListener != null) {
            mListener.rechargeDetailsDisplay(mobno, vtype, vcat, vname, vamount, topupOrRecharge);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement the callback.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The host receives the mobile number, voucher type, category, name, amount and the
         * topup-or-recharge flag.
         */
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String topupOrRecharge);
    }
}
