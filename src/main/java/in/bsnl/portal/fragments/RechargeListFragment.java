/*
 * Reads the prepaid rows of the local USER_ACCOUNTS table into accountList once the host activity
 * exists, and shows them through ListAdapter. A tap depends on the host's class: in
 * PrepaidInActivity it fetches the number's profile with Retrofit via Singleton's apiService and
 * hands it to the listener. In any other host it writes the number into RechargeActivity's static
 * field and calls onAccountValidated. The add button picks between two add-account screens with
 * the same class test, and onAttach requires the host to implement OnItemSelectedListener.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import in.bsnl.portal.abhi.Utility;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.PrepaidData;
import in.bsnl.portal.model.PrepaidRequest;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The saved prepaid numbers. In PrepaidInActivity a tap fetches the number's profile and hands it
 * to the host; in RechargeActivity a tap picks the number to recharge.
 */
public class RechargeListFragment extends ListFragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before any click or network response can arrive.
     */
    private OnItemSelectedListener listener;
    /**
     * onListItemClick indexes this by list position, so it must be the very list handed to the
     * adapter; displayList replaces both together.
     */
    private ArrayList<ListItems> accountList = new ArrayList<ListItems>();
    /**
     * Each add screen is built once per fragment instance and reused on every tap of the add
     * button.
     */
    private final AccountAddInFragment accountAddInFragment = new AccountAddInFragment();
    private final AccountAddFragment accountAddFragment = new AccountAddFragment();

    public interface OnItemSelectedListener {
        void onAccountValidated();

        void showAllVouchers();

        void onItemSelectedForPrepaidInActivity(String mobileNo, String planName, String mainBalanceAmount, String expiryDate,
                                                String expiryDate1, String expiryDate2, String lastRechargeAmount, String zoneCode);

        void OnUpdateAccountSelected(String custName, String phoneNumber, String accNumber, String stdCode, String svcType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);
        // The spinner is hidden from the start because the list is read synchronously from SQLite.
        view.findViewById(R.id.loading_spinner).setVisibility(View.GONE);
        view.findViewById(R.id.add_account_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here, not in onCreateView, because displayList needs getActivity() for the database
        // and the action bar.
        displayList();
    }

    public void displayList() {
        CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
        // A fresh list on every call, so running displayList again does not duplicate rows.
        accountList = new ArrayList<ListItems>();
        SQLiteDatabase db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        // Only rows whose SVC_TYPE is PREPAID, sorted by phone number; the type is bound as a
        // parameter, not joined into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE = ? ORDER BY PHONE_NO", new String[]{"PREPAID"});
        while (cursor.moveToNext()) {
            ListItems item = new ListItems();
            item.setPhno(cursor.getString(cursor.getColumnIndex("PHONE_NO")));
            item.setAccno(cursor.getString(cursor.getColumnIndex("ACCOUNT_NO")));
            String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
            // Example: a NICKNAME of null or "" with NAME "Owner" shows "Owner", while NICKNAME
            // "Home" shows "Home".
            item.setName(nickname == null || nickname.equals("") ? cursor.getString(cursor.getColumnIndex("NAME")) : nickname);
            item.setService("PREPAID");
            item.setSvctype_imageid(201);
            accountList.add(item);
        }
        // The items already hold copied strings, so closing the cursor and database before setting
        // the adapter loses nothing.
        cursor.close();
        db.close();
        setListAdapter(new ListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_billpay, accountList));
    }

    @Override
    public void onClick(View v) {
        // There is no addToBackStack, so the list is not kept on the back stack behind the add
        // form.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                .replace(R.id.content_frame, getActivity() instanceof PrepaidInActivity ? accountAddInFragment : accountAddFragment)
                .commit();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes accountList, the same list the adapter was given in displayList.
        String mobileNo = accountList.get(position).getPhno();
        if (getActivity() instanceof PrepaidInActivity) {
            fetchProfile(mobileNo);
        } else {
            // Other hosts read the number from RechargeActivity's static field, so it has to be
            // set before onAccountValidated is called.
            RechargeActivity.mobileNo = mobileNo;
            listener.onAccountValidated();
        }
    }

    private void fetchProfile(final String mobileNo) {
        // The zone is read once, so the request and the later listener call both carry the same
        // value.
        final String zoneCode = PrepaidInActivity.zoneCode;
        PrepaidRequest prepaidRequest = new PrepaidRequest();
        prepaidRequest.setActivity("SubsDetails");
        prepaidRequest.setMsisdn(mobileNo);
        prepaidRequest.setZone(zoneCode);
        // The dialog is dismissed in onResponse and in onFailure, in each case only while the
        // fragment is still attached.
        CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));
        Singleton.getInstance().apiService.prepaidProfile(Utility.getAuthKey(), prepaidRequest).enqueue(new Callback<PrepaidData>() {
            @Override
            public void onResponse(Call<PrepaidData> call, Response<PrepaidData> response) {
                // A detached fragment has no activity to update, so the reply is dropped and the
                // dialog is left as it is.
                if (getActivity() == null)
                    return;
                CommonUtility.cancelProgressDailog(getActivity());
                // Retrofit gives a null body for unsuccessful HTTP responses as well as for empty
                // ones, so both end in the toast.
                PrepaidData data = response.body();
                if (data != null) {
                    // The primary balance is passed as the main balance and the SIM credit expiry
                    // as the first expiry date, followed by the two lifecycle expiry dates.
                    listener.onItemSelectedForPrepaidInActivity(mobileNo, data.getPlanName(), data.getPrimaryBalance(),
                            data.getSimCreditExpiryDate(), data.getLifecycleExpiryDate1(), data.getLifecycleExpiryDate2(),
                            data.getLastRechargeAmount(), zoneCode);
                } else {
                    Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PrepaidData> call, Throwable t) {
                if (getActivity() != null) {
                    CommonUtility.cancelProgressDailog(getActivity());
                    Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so a host that lacks the interface is caught before any tap.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implement RechargeListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }
}
