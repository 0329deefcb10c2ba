/*
 * Shows one of two history lists held statically by HistoryActivity, under a header with the phone
 * number and typefaced column labels. init supplies the fragNum and phone arguments that
 * onCreateView reads, and it also stores the page listener in a static field shared by every
 * instance. The bill-number label is published through the static billNO_txt while the view exists
 * and is cleared in onDestroyView.
 */
package in.bsnl.portal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

public class HistoryDisplayFragment extends ListFragment {
    /**
     * Because this field is static, each init call replaces the listener for all instances, so the
     * last caller wins.
     */
    static FirstPageFragmentListener firstPageListener;
    protected ListView historyDetailsList;
   public static TextView billNO_txt;
    /**
     * Starts a new HistoryActivity rather than popping the back stack.
     */
    public void backPressed(){
        startActivity(new Intent(getActivity(), HistoryActivity.class));
    }
    /**
     * val selects the list: 0 shows payListAdapter, 1 shows txnListAdapter, and any other value
     * leaves the list without an adapter.
     */
    public static HistoryDisplayFragment init(FirstPageFragmentListener listener, int val,String phone) {

        HistoryDisplayFragment historyDisplay = new HistoryDisplayFragment();

        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("fragNum", val);
        args.putString("phone", phone);
        historyDisplay.setArguments(args);
        firstPageListener = listener;
        return historyDisplay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historydisplay, container, false);
        historyDetailsList = (ListView)view.findViewById(android.R.id.list);

        TextView phoneNum_txt = ((TextView) view.findViewById(R.id.phoneNo));
        // getArguments() is null for an instance not built through init, so such an instance would
        // throw here.
        phoneNum_txt.setText(" "+getArguments().getString("phone"));
        phoneNum_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

          TextView  accountNo_txt = ((TextView) view.findViewById(R.id.label_accountNo_textview));
        accountNo_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

        TextView  date_txt = ((TextView) view.findViewById(com.ca.commonsdk.R.id.date));
        date_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

        TextView  amount_txt = ((TextView) view.findViewById(R.id.amount));
        amount_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

        TextView  receiptNo_txt = ((TextView) view.findViewById(R.id.receiptNo));
        receiptNo_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

         billNO_txt = ((TextView) view.findViewById(R.id.billNo));
        billNO_txt.setTypeface(CommonUtility.setNewFont(getActivity(), "fonts/Roboto-Medium.ttf"));

        int capturedInt = getArguments().getInt("fragNum");

        // The adapters are shared statics, so they must already be set on HistoryActivity when
        // this view is created, or the list is given null.
        if (capturedInt == 0) {
            historyDetailsList.setAdapter(HistoryActivity.payListAdapter);
        } else if (capturedInt == 1) {
            historyDetailsList.setAdapter(HistoryActivity.txnListAdapter);
        }

        return view;
    }
    @Override
    public void onDestroyView() {
        // The static reference is cleared only if it still points at this view's label, so a label
        // published later by a newer instance is not erased.
        if (getView() != null && billNO_txt == getView().findViewById(R.id.billNo)) {
            billNO_txt = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        // Sets the fade animation for the activity transition that accompanies this pause.
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onPause();
    }
}
