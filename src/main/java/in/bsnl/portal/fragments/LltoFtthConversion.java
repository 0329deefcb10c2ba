/*
 * Collects a customer's name, contact number, broadband user id, circle and district, then opens
 * FTTHLeadFragment111 with those values in its arguments. Building the view asks for coarse
 * location permission and fetches the circle list from the FMS service. Only after circles arrive
 * does it fetch the SSA list, so the district spinner can be filtered by the chosen circle. The
 * two spinner listeners keep selected_circle and selected_district current, and Submit goes ahead
 * only when both are set. The lead request, the chosen circle and a preference handle are static,
 * so they outlive the fragment instance.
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Saripaar validation listener and as the click handler for both the Back and
 * Submit buttons; onClick tells them apart by view id.
 */
public class LltoFtthConversion extends Fragment implements Validator.ValidationListener,
        View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Object AdapterView;

    private String mParam1;
    private String mParam2;
    /**
     * Recreated on every onCreateView, and filled with a LeadData on a successful Submit. Being
     * static, the last request stays readable after this fragment is gone.
     */
    public static FMSFTTHLeadRequest fmsftthLeadRequest;
    /**
     * Written by the circle spinner listener and read on Submit; static, so a value chosen in one
     * instance is still there in the next until a new selection replaces it.
     */
    public static CircleDatum selected_circle;
    public static SharedPreferences sharedPreferences;
    /**
     * Request code passed with the location permission request made in the consent dialog.
     */
    public static int REQUEST_PERMISSION = 1;

    private View mContentView;
    private View mLoadingView;
    /**
     * These Saripaar annotations are checked only when validator.validate() runs; Submit does its
     * own checks on name and contact number.
     */
    @NotEmpty
    EditText et_name;
    @Length(min = 10, max = 10, message = "Input valid 10 Digit Mobile No.")
    @NotEmpty
    EditText et_contactno;
    @Length(min = 6, max = 6, message = "Input valid 6 Digit PinCode.")
    @NotEmpty
    EditText et_pincode;
    @NotEmpty
    EditText et_district;
    @NotEmpty
    EditText et_state;
    @NotEmpty
    EditText et_address;
    @Email
    @NotEmpty
    EditText et_email;
    @NotEmpty
    EditText et_bbusrid;
    SearchableSpinner spi_svctype,spi_state,spi_district;
    JSONArray circlesJsonArray;
    TextView txt_latitude,txt_longitude;
    ListView mCircleList;
    Button butBack, butSubmit;
    /**
     * userid and mobileno are read from BSNL_PREFERENCE on each Submit; ftthphonenumber comes from
     * the "key" argument.
     */
    String userid,mobileno,svctype, ftthphonenumber,bbuserid1,cid;
    SharedPreferences preferences;
    TextView phonenumberftth;

    protected Validator validator;
    /**
     * Holds the outcome of the most recent validation callback; validate() returns it.
     */
    protected boolean validated;

    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;

    ArrayList<String> circlesArray = null;

    protected String [] circleCodes;

    /**
     * SSAs whose circle code equals the current circle's code; rebuilt on each circle change and
     * used as the district spinner's data.
     */
    List<SsaDatum> SelectedCircle_ssas;

    FMSCirclesData responseData_fmscircles;
    FMSSsasData responseData_fmsssas;
    SsaDatum selected_district;



    View view;
    private OnFragmentInteractionListener mListener;

    public LltoFtthConversion() {
        // Required empty public constructor
    }

    public static LltoFtthConversion newInstance(String param1, String param2) {
        LltoFtthConversion fragment = new LltoFtthConversion();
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

    /**
     * Position of the circle whose code matches the stored profile circle; it stays 0 when none
     * matches, so the first circle's SSAs are shown.
     */
    int profile_circle_index=0;
    String profileContactno, profileEmailid, profileCircle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_lltoftth, container, false);
        NavigationDrawerMainActivity.toolBarTitle.setText("Customer Details");
        NavigationDrawerMainActivity.loginButton.setVisibility(View.GONE);
        fmsftthLeadRequest = new FMSFTTHLeadRequest();
        et_name = (EditText)view.findViewById(R.id.et_name);
        et_bbusrid= (EditText)view.findViewById(R.id.et_bbusrid);
        phonenumberftth = (TextView)view.findViewById(R.id.phonenumberftth) ;
        try {
            // When the fragment has no arguments, getArguments() is null, the exception is
            // swallowed, ftthphonenumber stays null and the label reads "Phone Number= null".
            ftthphonenumber = getArguments().getString("key");
            System.out.println("fdss"+ftthphonenumber);
        }catch (Exception e){}

        phonenumberftth.setText("Phone Number= "+ftthphonenumber);
        et_contactno = (EditText)view.findViewById(R.id.et_contactno);
        et_district = (EditText)view.findViewById(R.id.et_district);
        et_state = (EditText)view.findViewById(R.id.et_state);
        spi_state = view.findViewById(R.id.spi_state);
        spi_district = view.findViewById(R.id.spi_district);

        txt_latitude = (TextView)view.findViewById(R.id.txt_latitude);
        txt_longitude = (TextView)view.findViewById(R.id.txt_longitude);
        butBack = (Button)view.findViewById(R.id.butBack);
        butSubmit = (Button)view.findViewById(R.id.butSubmit);
        // Circle JSON held by the singleton; read only by the circle list dialog, not by the FMS
        // spinners.
        circlesJsonArray = Singleton.getInstance().getCirclesArray();

        validator = new Validator(this);
        validator.setValidationListener(this);


        spi_district.setTitle("Select District");
        spi_district.setPositiveButton("OK");
        spi_state.setTitle("Select State");
        spi_state.setPositiveButton("OK");

        //specify the spinner data to fetch from strings.xml file


        ArrayAdapter myadapter = ArrayAdapter.createFromResource(getActivity(), R.array.birds, android.R.layout.simple_spinner_item);
        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



        // Runs before the circle fetch, so a consent dialog and the progress dialog can both be
        // shown at once.
        permission_fn();

        fetchFMSCirclesDetails();




        spi_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds CircleDatum objects from the FMS adapter, so the cast matches
                // what fetchFMSCirclesDetails supplied.
                selected_circle = (CircleDatum) parent.getSelectedItem();

                //fetch ssas data based on this circle
                if(responseData_fmsssas!= null)
                {
                    // The list is rebuilt on every circle change. Setting the new adapter makes
                    // the district spinner select its first entry, which updates
                    // selected_district. For a circle with no SSAs, onNothingSelected clears
                    // selected_district.
                    SelectedCircle_ssas = new ArrayList<>();

                    // If the SSA response has not arrived yet, this block is skipped and only
                    // selected_circle changes; fetchFMSsasDetails then builds the first district
                    // list itself.
                    for(int i=0;i<responseData_fmsssas.getSsaData().size();i++)
                    {
                        // Exact code match, e.g. a circle with code C keeps every SSA whose circle
                        // code is C and drops the rest.
                        if(responseData_fmsssas.getSsaData().get(i).getCircleCode().contentEquals(selected_circle.getCircleCode()))
                        {
                            //append to list
                            SelectedCircle_ssas.add(responseData_fmsssas.getSsaData().get(i));
                        }
                    }


                    //set spinner here
                    ArrayAdapter myadapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, SelectedCircle_ssas);
                    myadapter.setDropDownViewResource(R.layout.spinner_item);
                    spi_district.setAdapter(myadapter);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spi_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Holds SsaDatum items, so getSsaCode is available on Submit.
                selected_district = (SsaDatum)parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected_district = null;
            }
        });




        et_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        butBack.setOnClickListener(this);
        butSubmit.setOnClickListener(this);




        // Prefills the name from stored credentials only when a customer name exists; otherwise
        // the field stays as inflated.
        UserPreference userPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());

        if (userPreference.getCustomerName() != null){
            et_name.setText(userPreference.getCustomerName());
        }

        // The profile circle read here must be set before the circle response arrives, since the
        // response handler uses it to choose the initial circle.
        preferences = getActivity().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
        profileContactno = preferences.getString("profilecontactno", "");
        profileEmailid = preferences.getString("profileemailid", "");
        et_contactno.setText(profileContactno);
        et_contactno.setTextIsSelectable(false);
        profileCircle = preferences.getString("profilecircle","");


        return view;
    }

    /**
     * Three cases: not granted shows the consent dialog; granted but the system still wants a
     * rationale also shows it; granted with no rationale does nothing.
     */
    private void permission_fn() {
        // Ask for permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestStoragePermission1();
            }
        } else {
            requestStoragePermission1();

        }

    }

    /**
     * Both branches show the same consent dialog. ACCEPT asks the activity for the permission, so
     * the result goes to the activity's callback rather than this fragment's empty
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission1() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Permission Needed")
                    .setMessage("My BSNL App collects location data for getting the location information for booking a fibre connection and activating it, even when the app is closed or not in use")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
                        }
                    })
                    .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Declining replaces this screen with HomeFragment but keeps it on the
                            // back stack, so Back returns to this form.
                            Fragment fragment = new HomeFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    })
                    .create()
                    .show();
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Permission Needed")
                    .setMessage("My BSNL App collects location data for getting the location information for booking a fibre connection and activating it, even when the app is closed or not in use.")
                    .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
                        }
                    })
                    .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Fragment fragment = new HomeFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Returns whatever the listener callbacks last stored in validated; with no validator the flag
     * keeps its previous value, false at first.
     */
    protected boolean validate()
    {
        if(validator!=null)
            validator.validate();

        return validated;
    }

    @Override
    public void onValidationSucceeded() {
        validated=true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors){
        validated=false;
        for (ValidationError error : errors){
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if(view instanceof Spinner){
                Spinner spinner = (Spinner) view;
                // For a spinner, the error goes on the first child of its selected row, which
                // assumes the row layout is a LinearLayout whose first child is a TextView.
                view = ((LinearLayout) spinner.getSelectedView()).getChildAt(0);
            }
            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butBack:

                onButtonPressed("HomeFragment");
                break;


            case R.id.butSubmit:

                // A failed check only breaks out of the switch, so the screen stays put with the
                // error shown on the field.
                if (et_name.getText().toString().isEmpty()) {
                    et_name.setError("This field is required");
                    break;
                }
                // Only the length is checked here; for example 9876543210 passes while a 9-digit
                // entry is rejected.
                if (et_contactno.getText().toString().length() != 10) {
                    et_contactno.setError("Input valid 10 Digit Mobile No.");
                    break;
                }
                bbuserid1 = et_bbusrid.getText().toString();
                sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                userid = sharedPreferences.getString("userid","");
                System.out.println("emailid345"+userid);
                mobileno = sharedPreferences.getString("mobileno","");

                // If either spinner has no selection, such as a circle with no SSAs, Submit does
                // nothing and shows no message.
                if(selected_circle != null && selected_district != null)
                {
                    LeadData leadData = new LeadData();
                    leadData.setCustName( et_name.getText().toString() );
                    leadData.setCustMobNo( et_contactno.getText().toString() );
                    leadData.setCircle(selected_circle.getCircleCode());
                    leadData.setSsa(selected_district.getSsaCode());
                    System.out.println("crclecode"+ selected_circle.getCircleCode() );
                    // The LeadData goes only onto the static request; the bundle below carries
                    // just the circle code, phone number, registered mobile and user id.
                    fmsftthLeadRequest.setLeadData( leadData );



                    Bundle bundle = new Bundle();
                    bundle.putString("circlecodeftth",selected_circle.getCircleCode());

                    bundle.putString("phonenoftth",ftthphonenumber);
                    bundle.putString("rmnftth",mobileno);

                    bundle.putString("useridFTTH", bbuserid1);
                    System.out.println("bbuseridfids67"+bbuserid1);

                    // The empty pattern matches only an empty entry, so a blank user id shows a
                    // toast and stays here, while any text opens the lead screen.
                    if(bbuserid1.matches(""))
                    {

                        Toast.makeText(getActivity(), "Please Enter User Name Field", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Added to the back stack, so Back from the lead screen returns to this
                        // filled-in form.
                        Fragment fragment = new FTTHLeadFragment111();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                }
                break;
        }
    }




    /**
     * Shows a progress dialog that the response or failure callback closes. The SSA fetch is
     * chained only from a non-null success body, so districts are never requested when the circle
     * call fails.
     */
    private void fetchFMSCirclesDetails()
    {
        try{
            CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));

            Call<FMSCirclesData> call = Singleton.getInstance().apiService_fms.fetchFMSCircles();
            System.out.println("afdagf"+call);
            call.enqueue(new Callback<FMSCirclesData>() {

                @Override
                public void onResponse(Call<FMSCirclesData> call, Response<FMSCirclesData> response) {
                    CommonUtility.cancelProgressDailog(getActivity());
                    try {

                        if (response.body() != null)
                        {
                            System.out.println("circlesresponsee");

                            responseData_fmscircles = response.body();


                            // The adapter shows each CircleDatum through its toString; setting it
                            // selects position 0, which fires the circle listener.
                            ArrayAdapter myadapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, responseData_fmscircles.getCircleData());
                            myadapter.setDropDownViewResource(R.layout.spinner_item);
                            spi_state.setAdapter(myadapter);


                            // Every match calls setSelection, so with duplicate codes the last
                            // match wins both the selection and profile_circle_index.
                            for(int i=0; i<responseData_fmscircles.getCircleData().size(); i++)
                            {
                                if(responseData_fmscircles.getCircleData().get(i).getCircleCode().contentEquals(profileCircle))
                                {
                                    spi_state.setSelection(i);
                                    profile_circle_index = i;
                                }
                            }

                            fetchFMSsasDetails();



                        }
                    }catch (Exception ex){}



                }

                @Override
                public void onFailure(Call<FMSCirclesData> call, Throwable t)
                {
                    if(getActivity() != null){
                        CommonUtility.cancelProgressDailog(getActivity());
                        Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }

                    t.printStackTrace();
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
            if(getActivity() != null){
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Depends on responseData_fmscircles and profile_circle_index already being set, which holds
     * because it is called only from the circle success handler.
     */
    private void fetchFMSsasDetails()
    {
        try{
            CommonUtility.showProgressDialog(getActivity(), getString(R.string.dlg_wait_msg));

            Call<FMSSsasData> call = Singleton.getInstance().apiService_fms.fetchFMSSsas();
            call.enqueue(new Callback<FMSSsasData>() {


                @Override
                public void onResponse(Call<FMSSsasData> call, Response<FMSSsasData> response)
                {
                    CommonUtility.cancelProgressDailog(getActivity());
                    try {
                        if (response.body() != null)
                        {

                            responseData_fmsssas = response.body();

                            //filter ssas based on the profile circle

                            SelectedCircle_ssas = new ArrayList<>();

                            for(int i=0;i<responseData_fmsssas.getSsaData().size();i++)
                            {
                                // Filters by the profile circle's code rather than by the
                                // spinner's current item, so the first list matches the
                                // preselected circle.
                                if(responseData_fmsssas.getSsaData().get(i).getCircleCode().contentEquals(responseData_fmscircles.getCircleData().get(profile_circle_index).getCircleCode()))
                                {
                                    //append to list
                                    SelectedCircle_ssas.add(responseData_fmsssas.getSsaData().get(i));
                                }
                            }


                            ArrayAdapter myadapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, SelectedCircle_ssas);
                            myadapter.setDropDownViewResource(R.layout.spinner_item);
                            // Setting this adapter selects its first SSA, which sets
                            // selected_district through the district listener.
                            spi_district.setAdapter(myadapter);
                        }
                    }catch (Exception ex){}


                }

                @Override
                public void onFailure(Call<FMSSsasData> call, Throwable t)
                {
                    if(getActivity() != null){
                        CommonUtility.cancelProgressDailog(getActivity());
                        Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                    }

                    t.printStackTrace();
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
            if(getActivity() != null){
                CommonUtility.cancelProgressDailog(getActivity());
                Toast.makeText(getActivity(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
            }

        }
    }



    /**
     * Sends a screen name to the host activity; does nothing when the host did not implement the
     * listener.
     */
    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onBookFtthFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            // The RuntimeException thrown here is caught by the enclosing catch, so a host without
            // the listener leaves mListener null instead of crashing.
            if (context instanceof OnFragmentInteractionListener)
            {
                mListener = (OnFragmentInteractionListener) context;
            } else
            {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }catch (Exception ex){}
    }

    /**
     * Implemented by the host activity; receives the name of the screen to open, e.g.
     * "HomeFragment" from Back.
     */
    public interface OnFragmentInteractionListener {
        void onBookFtthFragmentInteraction(String Data);
    }

    /**
     * Builds a list dialog of circle names from the singleton's JSON; picking one updates
     * RechargeActivity's static circle fields and the state field, then closes.
     */
    public void alertDialogCircleList1(){
        AlertDialog circleAlertDialog;
        AlertDialog.Builder builder;


        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getLayoutInflater();
        View mView = layoutInflaterAndroid.inflate(R.layout.circlelist, null);
        mCircleList = (ListView) mView.findViewById(R.id.listViewCircles);
        circlesArray = new ArrayList<String>();


        for (int i = 0; i < circlesJsonArray.length(); i++)
        {
            try {
                JSONObject jsonObject = circlesJsonArray.getJSONObject(i);
                // Entries without CIRCLE_NAME are skipped, so list positions need not match
                // positions in the JSON array.
                if (jsonObject.has("CIRCLE_NAME")) {
                    circlesArray.add(jsonObject.getString("CIRCLE_NAME"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,circlesArray);

        mCircleList.setAdapter(adapter);

        builder = new AlertDialog.Builder(getActivity());

        builder.setView(mView);
        circleAlertDialog = builder.create();


        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RechargeActivity.circle =  (String) mCircleList.getItemAtPosition(position);
                // Scans the whole array and compares trimmed names; if several entries match, the
                // last one sets the circle code and state text.
                for (int i = 0; i < circlesJsonArray.length(); i++)
                {
                    try {
                        JSONObject jsonObject = circlesJsonArray.getJSONObject(i);
                        if (jsonObject.has("CIRCLE_NAME")) {
                            if (jsonObject.getString("CIRCLE_NAME").trim().equals(RechargeActivity.circle)) {
                                RechargeActivity.circleCode = jsonObject.getString("CIRCLE_CODE");
                                et_state.setText(jsonObject.getString("CIRCLE_NAME"));

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(circleAlertDialog.isShowing()){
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




    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
    }



    /**
     * Shows an address from a message: what equal to 1 takes the "address" string from its data,
     * any other value clears the text. The address goes into the latitude view and the longitude
     * view is hidden.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            txt_latitude.setText(locationAddress);
            txt_longitude.setVisibility(View.GONE);


        }
    }




}
