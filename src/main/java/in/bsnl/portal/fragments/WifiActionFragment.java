/*
 * Collects a mobile number, an email and a circle for a Wi-Fi request, then reports which of two
 * buttons was pressed to the host activity. The two text fields start from the
 * "contactPreferences" shared preferences. onCreateView inflates the layout and starts getCircles.
 * getCircles fetches the circle list through RestProcessor and stores it in the Singleton, then
 * setCirclesTo_Spinner fills the spinner and getIndex preselects the saved circle. onClick copies
 * the typed values into the Singleton and runs onValidate, and only when all three fields pass
 * does it hand WIFIACT or WIFIBUY to the listener set in onAttach.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.rest.Urls;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, because onAttach throws a
 * RuntimeException when it does not.
 */
public class WifiActionFragment extends Fragment implements View.OnClickListener {
    /**
     * Tags passed to the listener to say which button passed validation.
     */
    public static final String WIFIACT="WIFI-ACT";
    public static final String WIFIBUY="WIFI-BUY";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Saved circle name, defaulting to "-", used only to preselect the spinner once circles
     * arrive.
     */
    private String circle;
    private String contactno,emailid;
    public EditText et_mobno,et_email;
    /**
     * Static, so every instance of the fragment shares this one reference, and it points at the
     * bar of the most recently created view.
     */
    public static ProgressBar progress;
    /**
     * Holds the last validation message shown by onValidate.
     */
    protected String mErrorMessageTemplate;

    SharedPreferences preferences;

    private Button BTN_ACT,BTN_BUY;
    Spinner circlesSpinner;
    /**
     * Starts as the placeholder text, which onValidate rejects, and keeps its last value whenever
     * the spinner has no selection.
     */
    String selected_circle="Select Circle";

    JSONArray circlesJsonArray;
    private OnFragmentInteractionListener mListener;

    public WifiActionFragment() {
        // Required empty public constructor
    }

    public static WifiActionFragment newInstance(String param1, String param2) {
        WifiActionFragment fragment = new WifiActionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_action, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Empty-string defaults leave both fields blank on first use.
        preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);

        progress = (ProgressBar) view.findViewById(R.id.loading_spinner);

        contactno = preferences.getString("contactno","");
        emailid = preferences.getString("emailid","");
        circle = preferences.getString("circle", "-");

        circlesSpinner = (Spinner)view.findViewById(R.id.spinner_circle);
        // The spinner is filled only from getCircles' response callback, so it can be empty until
        // that arrives, and onClick checks for a null selection.
        getCircles();

        String Brief= getActivity().getResources().getString(R.string.tv_wifi_brief_data);

        SpannableString ss=new SpannableString(Brief);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.route("https://wifilookup.com/")));
                startActivity(browserIntent);
            }
        };

        // The phrase must occur in the string resource, or indexOf returns -1 and setSpan is given
        // a negative start.
        int length = Brief.indexOf("44 million locations");

        // The span covers the phrase's 20 characters, so a start of 30 gives the range 30 to 50.
        ss.setSpan(clickableSpan, length,length+"44 million locations".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_brief = (TextView) view.findViewById(R.id.tv_brief);
        tv_brief.setText(ss);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tv_brief.setMovementMethod(LinkMovementMethod.getInstance());

        et_mobno = (EditText) view.findViewById(R.id.et_mobno);
        et_email = (EditText)view.findViewById(R.id.et_email);
        TextView textView=(TextView)view.findViewById(R.id.Link);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the anchor into a link span, which the movement method set above
        // makes tappable.
        String text = "<a href='" + Urls.route("https://docs.example/app/images/backgrounds/FAQ.pdf") + "'>Know More. </a>";
        textView.setText(Html.fromHtml(text));
        et_mobno.setText(contactno);
        et_email.setText(emailid);

        BTN_ACT = (Button) view.findViewById(R.id.BTN_ACT);
        BTN_BUY = (Button) view.findViewById(R.id.BTN_BUY);

        BTN_ACT.setOnClickListener(this);
        BTN_BUY.setOnClickListener(this);

        return view;
    }

    /**
     * matches() needs the whole string to be exactly ten digits, so "0123456789" passes and nine
     * digits or a leading "+" fail.
     */
    public static boolean validateContactMobile(String mobileno) {
        Pattern p = Pattern.compile("[0-9]{10}");

        Matcher m = p.matcher(mobileno);
        return m.matches();
    }

    public boolean validateEmailId(String emailid) {
        Pattern p = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(emailid);
        return m.matches();
    }

    /**
     * Trims values before matching and shows at most one toast. The combined message appears only
     * when all three checks fail; otherwise the first failure in the order contact, email, circle
     * wins. With a bad number and circle but a good email, only mobileno_error is shown. Returns
     * true only when all three pass.
     */
    public boolean onValidate(Context context, String contactno, String emailid, String circle) {
        boolean isValidContact = true, isValidEmail = true, isValidCircle = true;
        if(contactno.length() >= 0)
        {
            if(!validateContactMobile(contactno.trim()))
            {
                isValidContact = false;
            }
        }
        if(emailid.length() >=0)
        {
            if(!validateEmailId(emailid.trim()))
            {
                isValidEmail = false;
            }
        }
        // A substring test, so the "Select Circle" placeholder fails, and so would any name
        // containing "Select".
        if (circle.contains("Select")) {
            isValidCircle = false;
        }

        if(!isValidContact && !isValidEmail && !isValidCircle){
            mErrorMessageTemplate = getString(R.string.contact_details_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }
        else if(!isValidContact){
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());

        }
        else if(!isValidEmail){
            mErrorMessageTemplate = getString(R.string.mailid_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }
        else if(!isValidCircle){
            mErrorMessageTemplate = getString(R.string.circle_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }

        return (isValidContact && isValidEmail && isValidCircle);
    }

    private void setCirclesTo_Spinner(){
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) circlesSpinner.getAdapter();
        // Reads the array stored by getCircles, so it must run after setCirclesArray.
        circlesJsonArray = Singleton.getInstance().getCirclesArray();
        ArrayList<String> al = new ArrayList<>();
        // The placeholder sits at position 0, so JSON row i appears at spinner position i+1.
        al.add("Select Circle");

        for (int i = 0; i < circlesJsonArray.length(); i++) {
            try {
                al.add(circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, al);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        circlesSpinner.setAdapter(dataAdapter);

        // Mirrors the choice into the Singleton for other screens, and resets it to the
        // placeholder when nothing is selected.
        circlesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Singleton.getInstance().setSelectedCircleName(circlesSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Singleton.getInstance().setSelectedCircleName("Select Circle");
            }
        });
    }

    /**
     * With no connection only the dialog is shown, the spinner gets no adapter and its selection
     * stays null.
     */
    private void getCircles(){
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet(); // true or false
        NoInternet ni = new NoInternet(getActivity());

        if (isInternetPresent) {
            RestProcessor restProc = new RestProcessor();
            restProc.GetCircles(new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean bool_result, JSONObject result) {
                    if (bool_result){
                        try {
                            // The response nests JSON as strings: ROWSET holds an object whose ROW
                            // holds the circle array, and each level is reparsed from getString.
                            JSONObject obj = new JSONObject(result.getString("ROWSET"));
                            Singleton.getInstance().setCirclesArray(new JSONArray(obj.getString("ROW")));
                            setCirclesTo_Spinner();
                            // Preselection has to follow setAdapter, because before that the
                            // spinner has no items to search.
                            circlesSpinner.setSelection(getIndex(circlesSpinner,circle));

                        } catch (JSONException ex) {
                            // On a parse failure or an unsuccessful response, the spinner is left
                            // unfilled and the user is told to retry.
                            PaymentComplaintsFragment.showContentOrLoadingIndicator(true);
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }
                    else {
                        PaymentComplaintsFragment.showContentOrLoadingIndicator(true);
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            });
        } else {
            ni.NoInternetDialog();
        }

    }

    /**
     * Case-insensitive, first match wins, and it falls back to 0, the placeholder. A saved
     * "kerala" selects "Kerala", and the default "-" selects the placeholder.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Does nothing while detached, since mListener is then null.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onWifiActionFragmentInteraction(Data);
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
        // Cleared so that presses after detaching are not delivered to a stale activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // These values are stored before validation, so the Singleton holds them even when
        // validation fails.
        Singleton.getInstance().setMobile_no(et_mobno.getText().toString());
        Singleton.getInstance().setEmail(et_email.getText().toString());

        switch(v.getId()){
            case R.id.BTN_ACT:

                // A null selection means circles have not loaded yet, so selected_circle keeps its
                // earlier value, normally the placeholder that fails validation.
                if(circlesSpinner.getSelectedItem()!=null){
                    selected_circle = circlesSpinner.getSelectedItem().toString();
                }
                else{
                    Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT).show();
                }

                if (onValidate(getActivity(),et_mobno.getText().toString(),et_email.getText().toString(),selected_circle)) {
                    onButtonPressed(WIFIACT);


                }
                break;
            case R.id.BTN_BUY:
                if(circlesSpinner.getSelectedItem()!=null){
                    selected_circle = circlesSpinner.getSelectedItem().toString();
                }
                else{
                    Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT).show();
                }

                if (onValidate(getActivity(),et_mobno.getText().toString(),et_email.getText().toString(),selected_circle)) {
                    onButtonPressed(WIFIBUY);

                }
                break;
        }
    }

    /**
     * Implemented by the host activity to receive WIFIACT or WIFIBUY after a button press passes
     * validation.
     */
    public interface OnFragmentInteractionListener {
        void onWifiActionFragmentInteraction(String data);
    }
}
