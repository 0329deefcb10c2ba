package in.bsnl.portal.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter2;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the accounts of the fixed test user, in the same form as UserIdHistory, GsmHistory and
 * PpHistory. The host activity must implement OnVoucherSelectedListener.
 */
public class AllAccounts extends Fragment {

    OnVoucherSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment, container, false);
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        NoInternet noInternet = new NoInternet(getActivity());
        if (isInternetPresent) {
            new RestProcessor().AllAccounts("/userid/165", new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject result) {
                    if (success && getActivity() != null) {
                        try {
                            JSONObject rowSet = new JSONObject(result.getString("ROWSET"));
                            JSONArray rows = new JSONArray(rowSet.getString("ROW"));
                            ArrayList<ListItems> accounts = new ArrayList<ListItems>();
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                ListItems item = new ListItems();
                                item.setVoucherName(row.getString("PHONE_NO"));
                                item.setDenomValue(row.getString("NAME"));
                                item.setDuedate(row.getString("SVC_TYPE"));
                                item.setInvoicedate(row.getString("ACCOUNT_NO"));
                                accounts.add(item);
                            }
                            ((ListView) view.findViewById(R.id.listViewCircles1)).setAdapter(new ListAdapter2(
                                    getActivity().getApplicationContext(), R.layout.customlistview_voucherdetail2, accounts));
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
        return view;
    }

    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnVoucherSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnVoucherSelectedListener) activity;
    }
}
