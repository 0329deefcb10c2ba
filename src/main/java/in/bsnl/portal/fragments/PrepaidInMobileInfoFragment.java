/*
 * Shows a prepaid mobile subscriber's account summary, read from the fragment's argument Bundle,
 * and lets the user fetch two extra reports over Retrofit. onCreateView reads "mobile",
 * "zone_code" and six display values, and shows "NA" for any that are null or blank. It also sets
 * up the report buttons according to the zone. fetchDetails stores the chosen report name in the
 * activity field and the static title, then enqueues the request. The callback parses the JSON
 * into public static lists and replaces R.id.content_frame with a new DataDisplayFragment on the
 * back stack. The host context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import in.bsnl.portal.abhi.Utility;
import in.bsnl.portal.bsnlportal.DashboardActivity3;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.KeyValueData;
import in.bsnl.portal.model.Last5CallDetailsData;
import in.bsnl.portal.model.PrepaidRequest;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestAPIService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrepaidInMobileInfoFragment extends Fragment {

    /**
     * Static, so all instances share it; fetchDetails overwrites it before each request is sent,
     * and the latest fetch wins.
     */
    public static String title;
    /**
     * Replaced with a new list on every friends-and-family parse, with one entry per top-level key
     * of the response.
     */
    public static List<KeyValueData> keyValueData;
    /**
     * Rebuilt on every last-five parse and ordered by ascending record number.
     */
    public static List<Last5CallDetailsData> last5CallDetailsDataList;
    private String mobile;
    private String zoneCode;
    private DataDisplayFragment dataDisplayFragment;
    /**
     * Name of the report last requested; parseResponseFriendsAndFamilyDetails checks it after the
     * response arrives.
     */
    private String activity;
    private OnFragmentInteractionListener mListener;

    public PrepaidInMobileInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The returned fragment carries an empty Bundle, so onCreateView finds null for every key:
     * mobile and zoneCode are null and every display value shows "NA". Callers that need real
     * values must set their own arguments.
     */
    public static PrepaidInMobileInfoFragment newInstance(String param1, String param2) {
        PrepaidInMobileInfoFragment fragment = new PrepaidInMobileInfoFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid_in_mobile_info, container, false);

        TextView mobilenoValue = (TextView) view.findViewById(R.id.mobileno_value);
        // The mobile number uses the medium font weight; the six other values use the regular
        // weight.
        mobilenoValue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Medium.ttf"));

        TextView balanceamountValue = (TextView) view.findViewById(R.id.balance_amount_value);
        balanceamountValue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        TextView planNameValue = (TextView) view.findViewById(R.id.plan_name_value);
        planNameValue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        TextView expirydateValue = (TextView) view.findViewById(R.id.expiry_date_value);
        expirydateValue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        TextView expirydate1Value = (TextView) view.findViewById(R.id.expiry_date_1_value);
        expirydate1Value.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        TextView expirydate2Value = (TextView) view.findViewById(R.id.expiry_date_2_value);
        expirydate2Value.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        TextView rechargeamountValue = (TextView) view.findViewById(R.id.recharge_amount_value);
        rechargeamountValue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        // getArguments() must not be null here. A null zoneCode fails the "SZ" tests below, so
        // both report buttons stay visible.
        mobile = getArguments().getString("mobile");
        zoneCode = getArguments().getString("zone_code");

        Button lastfive_callDetailsBU = (Button) view.findViewById(R.id.last_five_transaction_button);
        Button lastfive_STVDetails=(Button)view.findViewById(R.id.stvdetails);


        // For zone "SZ", compared case-insensitively, both report buttons are hidden. The STV
        // button still gets its click listener below, but a GONE view cannot be clicked.
        if (zoneCode!=null && zoneCode.equalsIgnoreCase("SZ"))
        {
            lastfive_STVDetails.setVisibility(View.GONE);
        }

        if (zoneCode!=null && zoneCode.equalsIgnoreCase("SZ"))
        {
            lastfive_callDetailsBU.setVisibility(View.GONE);
        }
        else
            {
            lastfive_callDetailsBU.setVisibility(View.VISIBLE);
            lastfive_callDetailsBU.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    if (zoneCode!=null && zoneCode.equalsIgnoreCase("SZ"))
                    {
                        ToastMsg.showToast("No call details found", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                    else
                    {
                        fetchDetails("LastfivetrDetails");
                    }
                }
            });
        }
        lastfive_STVDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads both values from the arguments instead of using the fields. They go to
                // DashboardActivity3 under the extras "key" and "key1".
                mobile = getArguments().getString("mobile");
                zoneCode = getArguments().getString("zone_code");
                Intent i=new Intent(getActivity(),DashboardActivity3.class);
                i.putExtra("key",mobile);
                i.putExtra("key1",zoneCode);
                startActivity(i);
            }
        });

        // The friends-and-family button is shown in every zone, including "SZ".
        Button bt_ff_details = (Button) view.findViewById(R.id.bt_ff_details);
        bt_ff_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDetails("SubsFFDetails");
            }
        });


        mobilenoValue.setText(mobile);

        String planName = getArguments().getString("plan_name");

        // Trimming makes a whitespace-only value such as "   " show "NA", while "120.50" is shown
        // exactly as given. The same rule applies to the five values below.
        if (planName != null && !planName.trim().isEmpty()) {
            planNameValue.setText(planName);
        } else {
            planNameValue.setText("NA");
        }

        String balance = getArguments().getString("balance");

        if (balance != null  && !balance.trim().isEmpty()) {
            balanceamountValue.setText(balance);
        } else {
            balanceamountValue.setText("NA");
        }

        String expiry = getArguments().getString("expiry");

        if (expiry != null && !expiry.trim().isEmpty()) {
            expirydateValue.setText(expiry);
        } else {
            expirydateValue.setText("NA");
        }

        String expiry1 = getArguments().getString("expiry1");

        if (expiry1 != null && !expiry1.trim().isEmpty()) {
            expirydate1Value.setText(expiry1);
        } else {
            expirydate1Value.setText("NA");
        }

        String expiry2 = getArguments().getString("expiry2");

        if (expiry2 != null && !expiry2.trim().isEmpty()) {
            expirydate2Value.setText(expiry2);
        } else {
            expirydate2Value.setText("NA");
        }

        String recharge_amnt = getArguments().getString("recharge");

        if (recharge_amnt != null && !recharge_amnt.trim().isEmpty()) {
            rechargeamountValue.setText(recharge_amnt);
        } else {
            rechargeamountValue.setText("NA");
        }

        return view;
    }


    /**
     * Does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Any name other than "SubsFFDetails" (case-insensitive) selects the last-five endpoint. Both
     * calls send the same PrepaidRequest built from mobile and zoneCode, along with Utility's auth
     * key. The progress dialog opened here is closed on every callback path and in the catch
     * below.
     */
    private void fetchDetails(final String activity) {
        try {
            // Kept in a field because parseResponseFriendsAndFamilyDetails reads it later; the
            // callback itself uses the final parameter.
            this.activity = activity;
            CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));
            PrepaidRequest prepaidRequest = new PrepaidRequest();
            prepaidRequest.setActivity(activity);
            prepaidRequest.setMsisdn(mobile);
            prepaidRequest.setZone(zoneCode);

            Call<ResponseBody> call;

            RestAPIService restAPIService = Singleton.getInstance().apiService;

            // title is set before the request goes out, so it is already in place when the display
            // fragment is shown.
            if (activity.equalsIgnoreCase("SubsFFDetails")) {
                title = "Friends and Family Details";
                call = restAPIService.familyFriendDetails(Utility.getAuthKey(), prepaidRequest);
            } else {
                title = "Last 5 Call Details";
                call = restAPIService.lastFiveTransactions(Utility.getAuthKey(), prepaidRequest);
            }


            // The call is asynchronous, and its callbacks may run after the fragment has detached,
            // hence the getActivity() checks.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is dismissed first, so every path below ends with it closed. A
                    // response with a null body, such as a non-2xx reply, shows the error message.
                    CommonUtility.cancelProgressDailog(getActivity());
                    // When the fragment is no longer attached, the method stops here and nothing
                    // is parsed or shown.
                    if (getActivity() == null) {
                        return;
                    }

                    if (response.body() != null) {

                        try {
                            // string() reads the whole body into memory, and the body can only be
                            // consumed once.
                            String serverResponse = response.body().string();

                            if (serverResponse != null) {
                                try {
                                    // A body that is not a JSON object, such as an array or an
                                    // HTML page, throws JSONException here and leads to the error
                                    // toast.
                                    JSONObject jsonObject = new JSONObject(serverResponse);

                                    if (activity.equalsIgnoreCase("SubsFFDetails")) {
                                        parseResponseFriendsAndFamilyDetails(jsonObject);
                                    } else {
                                        parseLast5CallDetailsData(jsonObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showError(activity);
                                }

                            } else {
                                showError(activity);
                            }
                        } catch (IOException e) {
                            // A read failure here shows the error message.
                            e.printStackTrace();
                            showError(activity);
                        }

                    } else {
                        showError(activity);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // UI work is skipped once detached, but the stack trace is printed either way.
                    if (getActivity() != null) {
                        CommonUtility.cancelProgressDailog(getActivity());
                        Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }
                    t.printStackTrace();
                }
            });


        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or enqueued, before any
            // callback can run, so the dialog opened above must be closed here.
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Needs an attached fragment, because it reads the context and inflater from getActivity().
     */
    private void showError(String activity) {
        if (activity.equalsIgnoreCase("SubsFFDetails")) {
            ToastMsg.showToast("Friends and family details are not available", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        } else {
            ToastMsg.showToast("Last 5 call details not available", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }
    }

    /**
     * Each top-level key becomes one row labelled "FF GRP1 Number", holding that key's value, and
     * only non-empty values are counted. For example, {"a":"9876","b":""} gives two rows with a
     * count of 1, so the screen opens. An object with no keys, or one where every value is empty,
     * shows the error toast and does not navigate.
     */
    private void parseResponseFriendsAndFamilyDetails(JSONObject jsonObject) {
        keyValueData = new ArrayList<>();
        int serverResponseCount = 0;
        try {
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                // getString turns a non-string value such as a number into its string form. A
                // JSONException here stops the loop but keeps the rows added so far.
                String obj = jsonObject.getString(iterator.next());
                if (obj != null && !obj.isEmpty()) {
                    serverResponseCount++;
                }
                keyValueData.add(new KeyValueData("FF GRP1 Number", obj));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (serverResponseCount == 0 && activity.equalsIgnoreCase("SubsFFDetails")) {
            showError(activity);
            return;
        }
        Bundle bundle = new Bundle();
        // Only this report passes an "activity" argument to the display fragment; the last-five
        // path below sets no arguments.
        bundle.putString("activity", "SubsFFDetails");
        dataDisplayFragment = DataDisplayFragment.newInstance();
        dataDisplayFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        fragmentTransaction.replace(R.id.content_frame, dataDisplayFragment);
        fragmentTransaction.addToBackStack("dataDisplayFragment");
        // commitAllowingStateLoss lets the transaction go through even when the response arrives
        // after the host has saved its state. Such a transaction can be lost if the host is later
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Turns a flat object with numbered keys into one Last5CallDetailsData per number. An empty
     * object still opens the display screen, with an empty list.
     */
    private void parseLast5CallDetailsData(JSONObject jsonObject) {
        last5CallDetailsDataList = new ArrayList<>();
        if (jsonObject != null) {
            // Gson maps JSON numbers to Double when the target is Object, so a numeric 30 becomes
            // the string "30.0" through String.valueOf below.
            final Map<String, Object> jsonStringMap = new Gson().fromJson(jsonObject.toString(), HashMap.class);

            // Group the flat response fields by the record number embedded in each key
            Map<Integer, Map<String, String>> detailsDataMap = new TreeMap<>();

            for (Map.Entry<String, Object> entry : jsonStringMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());

                // Each key must hold exactly one integer, which becomes its record number: "Call
                // Date 3" turns into " 3", then "3". A key with no digits, or with two separate
                // numbers ("Call 1 Date 2" gives "1 2"), makes valueOf throw and the key is
                // skipped. Runs of '-' and '?' are kept too.
                Integer index;
                try {
                    index = Integer.valueOf(key.replaceAll("[^-?0-9]+", " ").trim());
                } catch (NumberFormatException e) {
                    continue;
                }

                // Keys that share a record number are collected into the same inner map.
                if (detailsDataMap.containsKey(index)) {
                    Map<String, String> map = detailsDataMap.get(index);

                    map.put(key, value);

                    detailsDataMap.put(index, map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put(key, value);
                    detailsDataMap.put(index, map);
                }
            }

            // TreeMap iterates in ascending key order, so records come out as 1, 2, 3… whatever
            // their order in the JSON. For example, "Call Date 2" listed before "Call Date 1"
            // still yields record 1 first.
            for (Map.Entry<Integer, Map<String, String>> entry : detailsDataMap.entrySet()) {
                Map<String, String> value = entry.getValue();


                Last5CallDetailsData last5CallDetailsData = new Last5CallDetailsData();

                last5CallDetailsData.setDataIndex(entry.getKey());

                // Fields are matched by key prefix: "Call Duration 1" sets callDuration on record
                // 1. Keys with any other prefix are dropped, and a record without a given field
                // leaves that setter uncalled.
                for (Map.Entry<String, String> entry2 : value.entrySet()) {
                    String key = entry2.getKey();
                    String value2 = entry2.getValue();

                    if (key != null && key.startsWith("Call Duration")) {
                        last5CallDetailsData.setCallDuration(value2);
                    } else if (key != null && key.startsWith("Call Date")) {
                        last5CallDetailsData.setCallDate(value2);
                    } else if (key != null && key.startsWith("Direction")) {
                        last5CallDetailsData.setDirection(value2);
                    } else if (key != null && key.startsWith("Called DN")) {
                        last5CallDetailsData.setCalledDN(value2);
                    }

                }

                last5CallDetailsDataList.add(last5CallDetailsData);

            }

            dataDisplayFragment = DataDisplayFragment.newInstance();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);

            fragmentTransaction.replace(R.id.content_frame, dataDisplayFragment);
            fragmentTransaction.addToBackStack("dataDisplayFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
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
        // Cleared so that onButtonPressed cannot reach a host that is no longer attached.
        mListener = null;
    }


    /**
     * Callback through which the host receives a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
