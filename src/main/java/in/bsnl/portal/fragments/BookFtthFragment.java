/*
 * Collects a customer's details for a broadband or fibre booking lead, then hands navigation to
 * the host activity. On view creation it builds the form, pre-fills the name and contact number
 * from stored preferences, and enqueues a remote circle request whose callback enqueues an SSA
 * request. The SSA list is filtered by circle code into the district spinner. Submit runs
 * annotation-based field checks, then requires a circle, district and service type, stores a
 * LeadData in the static request object and asks the host for "MapDragFreeFragment".
 */
package in.bsnl.portal.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.CircleDatum;
import in.bsnl.portal.model.FMSCirclesData;
import in.bsnl.portal.model.FMSFTTHLeadRequest;
import in.bsnl.portal.model.FMSSsasData;
import in.bsnl.portal.model.LeadData;
import in.bsnl.portal.model.SsaDatum;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own Saripaar validation listener and as the click listener for both buttons, so
 * onClick and the validation callbacks share the validated flag.
 */
public class BookFtthFragment extends Fragment implements Validator.ValidationListener, View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Replaced with a new object on every onCreateView and filled only by a successful submit;
     * being static, it is reachable from other classes without a reference to this fragment.
     */
    public static FMSFTTHLeadRequest fmsftthLeadRequest;
    /**
     * Set by the state spinner listener; supplies both the SSA filter key and the lead's circle
     * code.
     */
    public static CircleDatum selected_circle;
    /**
     * Request code passed with every location permission request made here.
     */
    public static int REQUEST_PERMISSION = 1;
    /**
     * Backed by the "BSNL_PREFERENCE" file; only the "userid" entry is read.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Backed by the "CONTACT_PREFERENCE" file, the source of the profile contact number, email and
     * circle.
     */
    SharedPreferences preferences;
    ListView mCircleList;
    /**
     * Circle list from the first remote call; fetchFMSsasDetails reads it again to find the
     * profile circle's code.
     */
    FMSCirclesData responseData_fmscircles;
    /**
     * Full SSA list for every circle; null until the second call succeeds, which is why the state
     * listener checks it before filtering.
     */
    FMSSsasData responseData_fmsssas;
    /**
     * Last district picked in the spinner; submit refuses to build a lead while it is null.
     */
    SsaDatum selected_district;
    /**
     * Saripaar finds these annotated fields on the fragment, so they must be bound in onCreateView
     * before validate() runs.
     */
    @NotEmpty
    EditText et_name;
    /**
     * Rebuilt from scratch on each filter pass, never appended to, so it holds only one circle's
     * SSAs.
     */
    List<SsaDatum> SelectedCircle_ssas;
    /**
     * Min and max are both 10, so only exactly ten characters pass; "98765" and "98765432101" both
     * fail.
     */
    @Length(min = 10, max = 10, message = "Input valid 10 Digit Mobile No.")
    @NotEmpty
    EditText et_contactno;
    @NotEmpty
    EditText et_address;
    @NotEmpty
    EditText et_state;
    @Email
    @NotEmpty
    EditText et_email;
    @NotEmpty
    EditText et_district;
    /**
     * Exactly six characters are accepted, e.g. "110001" passes and "11001" fails.
     */
    @Length(min = 6, max = 6, message = "Input valid 6 Digit PinCode.")
    @NotEmpty
    EditText et_pincode;
    TextView txt_latitude;
    TextView txt_longitude;
    /**
     * JSON circle list from the Singleton, read by alertDialogCircleList1 for names and codes.
     */
    JSONArray circlesJsonArray;
    /**
     * Empty string when no user id is stored, which the back button uses to pick its destination.
     */
    String userid, cid;
    /**
     * Circle code from the profile; the circle callback preselects the matching spinner entry.
     */
    String profileCircle;
    String profileContactno;
    String profileEmailid;
    Button butBack, butSubmit;
    SearchableSpinner spi_state;
    SearchableSpinner spi_district;
    SearchableSpinner spi_svctype;
    /**
     * Null until the service-type spinner reports a selection; holds the shortened code, not the
     * displayed label.
     */
    String svctype;
    private String mParam1;
    private String mParam2;
    private View mLoadingView;
    private View mContentView;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    View view;
    private OnFragmentInteractionListener mListener;
    protected String[] circleCodes;
    private Object AdapterView;
    ArrayList<String> circlesArray = null;
    /**
     * Stays 0 when no circle matches profileCircle, so the initial district list then follows the
     * first circle.
     */
    int profile_circle_index = 0;
    /**
     * Written only by the two validation callbacks and returned by validate().
     */
    protected boolean validated;
    protected Validator validator;

    public BookFtthFragment() {
        // Required empty public constructor
    }

    /**
     * Parameters travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static BookFtthFragment newInstance(String param1, String param2) {
        BookFtthFragment fragment = new BookFtthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built directly with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_book_ftth, container, false);
        // Any failure touching the activity's static toolbar views is swallowed so the form below
        // is still set up.
        try {
            NavigationDrawerMainActivity.toolBarTitle.setText("Customer Details");
            NavigationDrawerMainActivity.loginButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // The "" default makes userid empty rather than null for users without a stored id.
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid", "");
        // A fresh request is made here, so a lead built before the view was recreated is dropped.
        fmsftthLeadRequest = new FMSFTTHLeadRequest();
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_contactno = (EditText) view.findViewById(R.id.et_contactno);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_address = (EditText) view.findViewById(R.id.et_address);
        et_district = (EditText) view.findViewById(R.id.et_district);
        et_state = (EditText) view.findViewById(R.id.et_state);
        spi_state = (SearchableSpinner) view.findViewById(R.id.spi_state);
        spi_svctype = (SearchableSpinner) view.findViewById(R.id.spi_svctype);
        spi_district = (SearchableSpinner) view.findViewById(R.id.spi_district);
        et_pincode = (EditText) view.findViewById(R.id.et_pincode);
        txt_latitude = (TextView) view.findViewById(R.id.txt_latitude);
        txt_longitude = (TextView) view.findViewById(R.id.txt_longitude);
        butBack = (Button) view.findViewById(R.id.butBack);
        butSubmit = (Button) view.findViewById(R.id.butSubmit);
        circlesJsonArray = Singleton.getInstance().getCirclesArray();
        // Binding the validator to this fragment lets it scan the annotated EditText fields above.
        validator = new Validator(this);
        validator.setValidationListener(this);
        spi_district.setTitle("Select District");
        spi_district.setPositiveButton("OK");
        spi_state.setTitle("Select State");
        spi_state.setPositiveButton("OK");
        spi_svctype.setTitle("Select Service Type");
        // Service-type labels come from the string-array resource R.array.birds.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.birds, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_svctype.setAdapter(adapter);

        spi_svctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("asfafafa");
                // Example: picking "BHARAT FIBER BROADBAND" leaves svctype as "BHARAT FIBER BB";
                // labels not listed below pass through unchanged.
                svctype = adapterView.getItemAtPosition(i).toString();
                // Shorten the displayed service names to the codes the lead request expects
                if (svctype.equals("BROADBAND OVER WIFI")) {
                    svctype = "BB OVER WIFI";
                }
                if (svctype.equals("BHARAT FIBER BROADBAND")) {
                    svctype = "BHARAT FIBER BB";
                }
                if (svctype.equals("LANDLINE+BROADBAND")) {
                    svctype = "LANDLINE+BB";
                }
                System.out.println("SVCDTR" + svctype);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Runs before the fetch, so a permission dialog can appear while the circle request is
        // still loading.
        permission_fn();

        // Starts the chained lookups: the circle callback fills the state spinner and then
        // enqueues the SSA request.
        fetchFMSCirclesDetails();

        spi_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getSelectedItem returns the CircleDatum at the current position of the adapter
                // set in the circle callback.
                selected_circle = (CircleDatum) adapterView.getSelectedItem();

                // Before SSAs arrive nothing is filtered here; fetchFMSsasDetails fills the
                // district list itself once they load.
                if (responseData_fmsssas != null) {
                    SelectedCircle_ssas = new ArrayList<SsaDatum>();
                    for (int j = 0; j < responseData_fmsssas.getSsaData().size(); j++) {
                        // Exact code match: an SSA whose circle code equals the chosen circle's
                        // code goes into the district list.
                        if (responseData_fmsssas.getSsaData().get(j).getCircleCode().contentEquals(selected_circle.getCircleCode()))
                            SelectedCircle_ssas.add(responseData_fmsssas.getSsaData().get(j));
                    }

                    // A new adapter replaces the old district list; ArrayAdapter shows each
                    // SsaDatum through its toString().
                    ArrayAdapter<SsaDatum> adapter = new ArrayAdapter<SsaDatum>(getActivity(), R.layout.spinner_item, SelectedCircle_ssas);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    spi_district.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spi_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept so submit can read the SSA code without asking the spinner again.
                selected_district = (SsaDatum) adapterView.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        et_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }


        });
        butBack.setOnClickListener(this);
        butSubmit.setOnClickListener(this);
        // The name is pre-filled only when stored credentials carry one; otherwise the field stays
        // empty for the user.
        UserPreference userPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());
        if (userPreference.getCustomerName() != null) {
            et_name.setText(userPreference.getCustomerName());
        }
        // Missing entries default to "", so a user without profile data gets an empty contact
        // field and no preselected circle.
        preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);

        profileContactno = preferences.getString("profilecontactno", "");
        profileEmailid = preferences.getString("profileemailid", "");
        et_contactno.setText(profileContactno);
        // Turns off text selection on the pre-filled contact field; the email field gets the same
        // setting below.
        et_contactno.setTextIsSelectable(false);
        // Read after the circle request was enqueued; Retrofit on Android delivers callbacks on
        // the main thread, which cannot run one until this method returns, so the value is in
        // place first.
        profileCircle = preferences.getString("profilecircle", "");
        et_email.setTextIsSelectable(false);
        return view;
    }

    /**
     * Both branches show the same explanation dialog: ACCEPT asks the system for coarse location,
     * DENY replaces the content frame with HomeFragment.
     */
    private void requestStoragePermission1() {

        /**
         * the user has denied the permission before, explain it again before asking
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("Permission Needed")
                    .setMessage("My BSNL App collects location data for getting the location information for booking a fibre connection and activating it, even when the app is closed or not in use")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requested through ActivityCompat on the activity, so the system
                            // reports the outcome to the activity's result callback rather than
                            // this fragment's.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
                        }
                    })
                    .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Added to the back stack, so pressing back after DENY returns to this
                            // form.
                            HomeFragment homeFragment = new HomeFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, homeFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    })
                    .create().show();
        }

        /**
         * otherwise explain and request the permission
         */
        else {

            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("Permission Needed")
                    .setMessage("My BSNL App collects location data for getting the location information for booking a fibre connection and activating it, even when the app is closed or not in use.")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);

                        }
                    })
                    .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HomeFragment homeFragment = new HomeFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, homeFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Shows the explanation dialog whenever coarse location is not granted; when it is granted,
     * the dialog appears only if the rationale check also returns true.
     */
    private void permission_fn() {


        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestStoragePermission1();
            }

        } else {
            requestStoragePermission1();

        }


    }

    /**
     * Runs Saripaar over the annotated fields and returns whatever the listener callbacks left in
     * validated; with no validator it returns the previous value, false at first.
     */
    protected boolean validate() {
        if (validator != null) {
            validator.validate();
        }
        return this.validated;
    }

    @Override
    public void onValidationSucceeded() {
        this.validated = true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Cleared before marking fields, so one failing field is enough to block submit.
        this.validated = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof Spinner) {
                // A Spinner error goes on the first child of its selected row, which assumes that
                // row is a LinearLayout.
                view = ((LinearLayout) ((Spinner) view).getSelectedView()).getChildAt(0);
            }
            // Only text views can show the error; other view types get no marker.
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butBack:
                /*This for naviagtion to home without login*/
                System.out.println("ASDASDD" + userid);
                // An empty userid sends the key "HomeFragment", otherwise "HomeFragmentnew"; the
                // host decides what each key opens.
                if (userid.contentEquals("")) {
                    onButtonPressed("HomeFragment");
                } else {
                    onButtonPressed("HomeFragmentnew");
                }
                break;
            case R.id.butSubmit:
                // Field annotations pass first; the three spinner selections are checked
                // separately because no annotation covers them.
                if (validate()) {
                    if (selected_circle != null && selected_district != null && svctype != null) {
                        String Address = et_address.getText().toString();
                        String District = et_district.getText().toString();
                        String State = et_state.getText().toString();
                        String Pincode = et_pincode.getText().toString();
                        // The lead takes circle and SSA codes from the spinner selections and
                        // svctype in its shortened form, e.g. "LANDLINE+BB".
                        LeadData data = new LeadData();
                        data.setCustName(et_name.getText().toString());
                        data.setCustMobNo(et_contactno.getText().toString());
                        data.setCircle(selected_circle.getCircleCode());
                        data.setSsa(selected_district.getSsaCode());
                        data.setCustAddr(et_address.getText().toString());
                        data.setCustPinCode(et_pincode.getText().toString());
                        System.out.println("ssghdfgjdgdo" + svctype);
                        data.setSvctype(svctype);
                        // Stored on the static request, which stays reachable from other classes
                        // after this fragment asks to navigate away.
                        fmsftthLeadRequest.setLeadData(data);
                        // The typed address goes both into cid and into MapDragFreeFragment's
                        // static cid123 field before navigation.
                        MapDragFreeFragment.cid123 = cid = et_address.getText().toString();
                        System.out.println("cidfghh" + cid);
                        onButtonPressed("MapDragFreeFragment");
                    } else {
                        Toast.makeText(getActivity(), "Please Fill with valid Data", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Shows a progress dialog that either callback cancels; a successful body also chains into the
     * SSA fetch.
     */
    private void fetchFMSCirclesDetails() {
        try {
            CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));
            Call<FMSCirclesData> call = Singleton.getInstance().apiService_fms.fetchFMSCircles();
            System.out.println("afdagf" + call);
            call.enqueue(new retrofit2.Callback<FMSCirclesData>() {
                @Override
                public void onResponse(Call<FMSCirclesData> call, Response<FMSCirclesData> response) {
                    CommonUtility.cancelProgressDailog(getActivity());
                    try {
                        // Retrofit gives a null body for non-success responses, and then neither
                        // spinner is filled and SSAs are never fetched.
                        if (response.body() != null) {
                            System.out.println("circlesresponsee");
                            responseData_fmscircles = response.body();

                            // ArrayAdapter shows each CircleDatum through its toString().
                            ArrayAdapter<CircleDatum> adapter = new ArrayAdapter<CircleDatum>(getActivity(), R.layout.spinner_item, responseData_fmscircles.getCircleData());
                            adapter.setDropDownViewResource(R.layout.spinner_item);
                            spi_state.setAdapter(adapter);

                            // preselect the circle stored in the user's profile
                            for (int j = 0; j < responseData_fmscircles.getCircleData().size(); j++) {
                                // The loop does not stop at a match, so the last match wins: with
                                // matches at positions 2 and 5, index ends at 5.
                                if (responseData_fmscircles.getCircleData().get(j).getCircleCode().contentEquals(profileCircle)) {
                                    spi_state.setSelection(j);
                                    profile_circle_index = j;
                                }
                            }
                            // fetch ssas
                            fetchFMSsasDetails();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<FMSCirclesData> call, Throwable t) {
                    // getActivity() is null once the fragment is detached, so the dialog and toast
                    // are skipped then.
                    if (getActivity() != null) {
                        CommonUtility.cancelProgressDailog(getActivity());
                        Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The district list filled here follows the profile circle at profile_circle_index, not any
     * later spinner choice; later choices are handled by the state listener.
     */
    private void fetchFMSsasDetails() {
        try {
            CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));
            Call<FMSSsasData> call = Singleton.getInstance().apiService_fms.fetchFMSSsas();
            call.enqueue(new retrofit2.Callback<FMSSsasData>() {
                @Override
                public void onResponse(Call<FMSSsasData> call, Response<FMSSsasData> response) {
                    CommonUtility.cancelProgressDailog(getActivity());
                    try {
                        if (response.body() != null) {
                            responseData_fmsssas = response.body();
                            // Replaces any earlier filtered list so only one circle's SSAs remain.
                            SelectedCircle_ssas = new ArrayList<SsaDatum>();
                            for (int j = 0; j < responseData_fmsssas.getSsaData().size(); j++) {
                                // Example: if the profile circle sits at position 3 with code X,
                                // only SSAs whose circle code equals X are kept.
                                if (responseData_fmsssas.getSsaData().get(j).getCircleCode().contentEquals(responseData_fmscircles.getCircleData().get(profile_circle_index).getCircleCode()))
                                    SelectedCircle_ssas.add(responseData_fmsssas.getSsaData().get(j));
                            }
                            ArrayAdapter<SsaDatum> adapter = new ArrayAdapter<SsaDatum>(getActivity(), R.layout.spinner_item, SelectedCircle_ssas);
                            adapter.setDropDownViewResource(R.layout.spinner_item);
                            spi_district.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<FMSSsasData> call, Throwable t) {
                    if (getActivity() != null) {
                        CommonUtility.cancelProgressDailog(getActivity());
                        Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Forwards a navigation key to the host; does nothing when no listener was stored in onAttach.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onBookFtthFragmentInteraction(Data);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise the exception thrown here
     * is caught at once, mListener stays null and navigation requests do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a dialog listing circle names from the JSON array; tapping one records its name and
     * code on RechargeActivity, writes the name into et_state and closes the dialog.
     */
    public void alertDialogCircleList1() {
        View circleRootView = getActivity().getLayoutInflater().inflate(R.layout.circlelist, null);
        mCircleList = (ListView) circleRootView.findViewById(R.id.listViewCircles);
        circlesArray = new ArrayList<>();
        for (int i = 0; i < circlesJsonArray.length(); i++) {
            try {
                JSONObject circlejson = circlesJsonArray.getJSONObject(i);
                // Entries without "CIRCLE_NAME" are skipped, so list positions can differ from
                // JSON indexes; the click handler therefore matches by name.
                if (circlejson.has("CIRCLE_NAME")) {
                    circlesArray.add(circlejson.getString("CIRCLE_NAME"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, circlesArray);
        mCircleList.setAdapter(adapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(circleRootView);
        final AlertDialog circleAlertDialog = dialogBuilder.create();

        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RechargeActivity.circle = (String) mCircleList.getItemAtPosition(i);

                for (int j = 0; j < circlesJsonArray.length(); j++) {
                    try {
                        JSONObject circlejson = circlesJsonArray.getJSONObject(j);
                        // Only the JSON name is trimmed before comparing; when several entries
                        // share a name, the last match sets the code and text.
                        if (circlejson.has("CIRCLE_NAME") && circlejson.getString("CIRCLE_NAME").trim().equals(RechargeActivity.circle)) {
                            RechargeActivity.circleCode = circlejson.getString("CIRCLE_CODE");
                            et_state.setText(circlejson.getString("CIRCLE_NAME"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed only while showing, so a second tap during dismissal does nothing
                // extra.
                if (circleAlertDialog.isShowing()) {
                    circleAlertDialog.dismiss();
                }
            }
        });

        circleAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        circleAlertDialog.show();
    }


    /**
     * Implemented by the hosting activity to receive navigation requests
     * from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives string keys such as "HomeFragment", "HomeFragmentnew" or "MapDragFreeFragment"
         * that tell the host which screen to open.
         */
        void onBookFtthFragmentInteraction(String Data);
    }

    /**
     * For message type 1 it shows the bundle's "address" string in the latitude view; other types
     * set that text to null. Either way the longitude view is hidden.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            String result = null;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    result = bundle.getString("address");
                    break;
                default:
                    break;
            }
            txt_latitude.setText(result);
            txt_longitude.setVisibility(View.GONE);
        }

    }

}
