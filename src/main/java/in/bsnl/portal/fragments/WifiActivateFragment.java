/*
 * Shows the mobile number and email taken from the Singleton in non-editable fields, next to an
 * OTP entry field and activate, resend-OTP and cancel buttons. The fragment does no work of its
 * own: each click is passed to the host as the button's name through
 * OnFragmentInteractionListener, which onAttach requires. The OTP field, buttons and progress bar
 * are static, so they can be reached through the class rather than through an instance.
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
import android.widget.ProgressBar;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;

public class WifiActivateFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private EditText et_mobno,et_emailId;

    public static EditText et_mob_otp;
    private TextInputLayout input_layout_mobno,input_layout_EmailId;
    /**
     * Static, so each new view replaces the references held by the class.
     */
    public static Button BTN_ACTIVATE,BTN_RESENDOTP, BTN_CANCEL;
    public static ProgressBar progress;

    private OnFragmentInteractionListener mListener;

    public WifiActivateFragment() {
        // Required empty public constructor
    }

    public static WifiActivateFragment newInstance(String param1, String param2) {
        WifiActivateFragment fragment = new WifiActivateFragment();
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
        View view = inflater.inflate(R.layout.fragment_wifi_activate, container, false);

        input_layout_EmailId = (TextInputLayout) view.findViewById(R.id.input_layout_EmailId);
        input_layout_mobno = (TextInputLayout) view.findViewById(R.id.input_layout_mobno);
        // Disabled so the user cannot change the values collected on the previous screen.
        input_layout_EmailId.setEnabled(false);
        input_layout_mobno.setEnabled(false);

        et_mobno = (EditText) view.findViewById(R.id.et_mobno);
        et_emailId = (EditText) view.findViewById(R.id.et_emailId);
        et_mob_otp = (EditText) view.findViewById(R.id.et_mob_otp);
        progress = (ProgressBar) view.findViewById(R.id.loading_spinner);
        // Hidden at start; nothing in this class shows it again.
        progress.setVisibility(View.INVISIBLE);

        // Expects the Singleton to already hold mobile and email, which WifiActionFragment.onClick
        // stores before it notifies its host.
        et_mobno.setText(Singleton.getInstance().getMobile_no().toString());
        et_emailId.setText(Singleton.getInstance().getEmail().toString());

        BTN_ACTIVATE = (Button) view.findViewById(R.id.BTN_ACTIVATE);
        BTN_RESENDOTP = (Button) view.findViewById(R.id.BTN_RESENDOTP);
        BTN_CANCEL = (Button) view.findViewById(R.id.BTN_CANCEL);

        BTN_ACTIVATE.setOnClickListener(this);
        BTN_CANCEL.setOnClickListener(this);
        BTN_RESENDOTP.setOnClickListener(this);

        BTN_ACTIVATE.setVisibility(View.VISIBLE);
        BTN_RESENDOTP.setVisibility(View.VISIBLE);
        return view;
    }

    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onWifiActivateFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Override
    public void onClick(View v) {
        // Each button maps to a string equal to its id name; the host has to compare against these
        // exact strings.
        switch (v.getId()) {
            case R.id.BTN_ACTIVATE:
                onButtonPressed("BTN_ACTIVATE");
                break;
            case R.id.BTN_CANCEL:
                onButtonPressed("BTN_CANCEL");
                break;
            case R.id.BTN_RESENDOTP:
                onButtonPressed("BTN_RESENDOTP");
                break;
        }
    }

    /**
     * Host callback that receives "BTN_ACTIVATE", "BTN_RESENDOTP" or "BTN_CANCEL".
     */
    public interface OnFragmentInteractionListener {
        void onWifiActivateFragmentInteraction(String data);
    }
}
