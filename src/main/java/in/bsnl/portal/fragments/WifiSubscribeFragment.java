/*
 * Shows a WiFi plan subscription form that fills in the user's mobile number and email from
 * Singleton, fetches the WiFi plan list through RestProcessor and turns each plan row into a radio
 * button. The fetched rows are kept in the static WiFiFragmentone.planDetailsJsonArray, which
 * other screens can also read. They are then parsed into plan_list. Picking a radio button stores
 * the matching PlanData in Singleton. Button clicks are passed to the host activity as string tags
 * through OnFragmentInteractionListener, which onAttach requires the host to implement.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.model.PlanData;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiSubscribeFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button BTN_RESENDOTP, BTN_CANCEL, BTN_VALIDATE;
    EditText et_mobno_sub = null, et_emailId = null;
    /**
     * Static, so it outlives this instance and can be reached from outside the fragment without a
     * reference to it; it points at the view from the most recent onCreateView.
     */
    public static EditText et_mob_otp = null;
    String Plan_selected = "", DetailsUrl = "";
    RadioGroup radioGroup_Packs, radioGroup;
    TextInputLayout input_layout_mobno;
    LinearLayout.LayoutParams p;
    ArrayList<PlanData> plan_list;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public WifiSubscribeFragment() {
    }

    /**
     * Putting the values in the arguments Bundle lets them survive the framework recreating the
     * fragment, which a constructor argument would not.
     */
    public static WifiSubscribeFragment newInstance(String param1,
                                                    String param2) {
        WifiSubscribeFragment fragment = new WifiSubscribeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wifi_subscribe, container, false);

        // The callback path builds radio buttons with radioGroup and p, which are assigned further
        // down this method.
        getWifiPlans();

        input_layout_mobno = (TextInputLayout) view.findViewById(R.id.input_layout_mobno);
        et_mobno_sub = (EditText) view.findViewById(R.id.et_mobno_sub);
        et_emailId = (EditText) view.findViewById(R.id.et_emailId);
        et_mob_otp = (EditText) view.findViewById(R.id.et_mob_otp);

        BTN_VALIDATE = (Button) view.findViewById(R.id.BTN_VALIDATE);
        BTN_CANCEL = (Button) view.findViewById(R.id.BTN_CANCEL);
        BTN_RESENDOTP = (Button) view.findViewById(R.id.BTN_RESENDOTP);

        BTN_RESENDOTP.setOnClickListener(this);
        BTN_CANCEL.setOnClickListener(this);
        BTN_VALIDATE.setOnClickListener(this);

        // Disabling the layout keeps the user from editing the mobile number taken from Singleton.
        input_layout_mobno.setEnabled(false);
        et_mobno_sub.setText(Singleton.getInstance().getMobile_no());
        et_emailId.setText(Singleton.getInstance().getEmail());

        radioGroup = (RadioGroup)  view.findViewById(R.id.radioGroup_Packs);
        p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams. MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = checkedId;

                // find which radio button is selected
                RadioButton radioPackButton = (RadioButton) view.findViewById(selectedId);
                Plan_selected = radioPackButton.getText().toString();

                for (PlanData plan : plan_list) {

                    // Must match the label format in Generate_RadioButtons_For_Plans exactly,
                    // including the two spaces. For example, denom "199" and validity "30" give
                    // "Rs.199/-  30 Days Validity".
                    String title_msg = "Rs." + plan.getDenom() + "/-  " + plan.getValidity() + " Days Validity";

                    // The loop has no break, so if two plans produce the same label, the later
                    // plan in plan_list is the one stored.
                    if (Plan_selected.contentEquals(title_msg))
                        Singleton.getInstance().setSelected_plan_obj(plan);
                }
            }
        });
        return view;
    }

    /**
     * Reads the shared plan array, so getWifiPlans must have filled it first. Each row becomes a
     * PlanData in plan_list and a radio button in radioGroup.
     */
    private void Generate_RadioButtons_For_Plans() {

        int cnt = WiFiFragmentone.planDetailsJsonArray.length();
        CharSequence items[] = new String[cnt];
        CharSequence denom[] = new String[cnt];
        CharSequence validity[] = new String[cnt];
        CharSequence expiry[] = new String[cnt];
        // A fresh list replaces the old one on each call, but buttons already in radioGroup are
        // not removed.
        plan_list = new ArrayList<>();
        PlanData pdata;

        for (int i = 0; i < WiFiFragmentone.planDetailsJsonArray.length(); i++) {
            try {

                pdata = new PlanData();
                // getString throws if a key is missing. The row is then skipped by the catch
                // below, with no list entry and no button.
                pdata.setDenom(WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("denom"));
                pdata.setName(WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("name"));
                pdata.setValidity(WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("validity"));
                pdata.setExpiry(WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("expiry"));
                pdata.setDescription(WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("description"));

                // The plan is added before its button is checked, so the check listener can find
                // it in plan_list.
                plan_list.add(pdata);

                RadioButton radioButtonView = new RadioButton(getActivity());
                radioButtonView.setText("Rs." + pdata.getDenom() + "/-  " + pdata.getValidity() + " Days Validity");
                radioGroup.addView(radioButtonView, p);
                // Checking the first button fires the group's change listener, which stores the
                // first plan in Singleton as the default selection.
                if (i == 0) radioButtonView.setChecked(true);

                items[i] = WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("name") +
                        "(Val:" + WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("validity") +
                        ",Exp:" + WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("expiry") + ")";
                denom[i] = WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("denom");
                validity[i] = WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("validity");
                expiry[i] = WiFiFragmentone.planDetailsJsonArray.getJSONObject(i).getString("expiry");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when there is no connection. Otherwise it requests the plans and, on success,
     * parses them and builds the radio buttons in the callback.
     */
    public void getWifiPlans() {

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet noInternetObj = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {

            RestProcessor restProc = new RestProcessor();
            restProc.WifiPlans(DetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {

                    if (success) {

                        try {
                            // The response is expected to look like {"ROWSET": {"ROW": [...]}}.
                            // Each level is read as a string and parsed again.
                            JSONObject Jsonarray = new JSONObject(jsonObject.getString("ROWSET"));
                            WiFiFragmentone.planDetailsJsonArray = new JSONArray(Jsonarray.getString("ROW"));

                            for (int i = 0; i < WiFiFragmentone.planDetailsJsonArray.length(); i++) {

                                JSONObject object = (JSONObject) WiFiFragmentone.planDetailsJsonArray.get(i);
                            }

                        } catch (JSONException e) {
                            // The callback can arrive after the fragment has left its activity, so
                            // the toast is shown only when an activity is still there.
                            if (getActivity() != null)
                                Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        // RadioButton needs the activity as its context, so buttons are built only
                        // while the fragment is attached.
                        if (getActivity() == null) return;
                        Generate_RadioButtons_For_Plans();

                    } else if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void submit(View view) {

        int selectedId = radioGroup_Packs.getCheckedRadioButtonId();

        RadioButton radioPackButton = (RadioButton) view.findViewById(selectedId);
        Toast.makeText(getActivity(), radioPackButton.getText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Once onDetach has cleared mListener, this does nothing.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onWifiSubscribeFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails straight away at attach time, rather
        // than later on a button press.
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
        // Dropping the reference keeps the detached activity from being called or held after it
        // goes away.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Each tag is the name of the button's id, so the host can tell which button was pressed
        // from the string alone.
        switch (view.getId()) {
            case R.id.BTN_RESENDOTP:
                onButtonPressed("BTN_RESENDOTP");
                break;
            case R.id.BTN_CANCEL:
                onButtonPressed("BTN_CANCEL");
                break;
            case R.id.BTN_VALIDATE:
                onButtonPressed("BTN_VALIDATE");
                break;
        }
    }

    /**
     * The host activity implements this to receive "BTN_RESENDOTP", "BTN_CANCEL" or "BTN_VALIDATE"
     * when the matching button is clicked.
     */
    public interface OnFragmentInteractionListener {
        void onWifiSubscribeFragmentInteraction(String data);
    }
}
