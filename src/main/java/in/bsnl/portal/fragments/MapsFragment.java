/*
 * Shows a map fragment with a Google Play services location client, and lets the user request an
 * OTP for the mobile number stored in shared preferences and then check a typed code against it.
 * onCreateView reads the number, asks for the map asynchronously, checks Play services, builds the
 * API client and wires the submit button to getOtpDetails. That method calls
 * RestProcessor.WifiOtp, stores the returned OTP in otp_resp and opens the entry dialog that
 * compares against it. The client connects in onStart and disconnects in onStop. When
 * onLocationChanged delivers a fix, updateUI moves a single marker on the map that onMapReady
 * saved.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.Log;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself serves as the map-ready callback, the location listener and both client
 * callbacks, so "this" is passed to getMapAsync, the client builder and removeLocationUpdates.
 */
public class MapsFragment extends Fragment implements  OnMapReadyCallback,  LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{


    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Typed as the listener interface of SearchVoucherFragment, not the empty one nested here;
     * onAttach fills it or throws.
     */
    private SearchVoucherFragment.OnFragmentInteractionListener mListener;
    private static final String TAG = "LocationActivity";
    /**
     * 1000 * 10 gives 10,000 ms, and FASTEST_INTERVAL gives 5,000 ms.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    Button butSubmit;
    protected ProgressDialog dlgLoad;
    /**
     * Set only by a successful OTP response; the dialog's submit button compares the typed text
     * with it.
     */
    String otp_resp;
    Location mCurrentLocation;

    SharedPreferences sharedPreferences;
    String contactno;
    String mLastUpdateTime;
    public MapsFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the fragment's arguments bundle, which the framework keeps when it
     * recreates the fragment, so onCreate can read them back later.
     */
    public static MapsFragment newInstance(String param1, String param2) {
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    MapView mMapView;
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_maps, container, false);
        butSubmit=(Button)rootView.findViewById(R.id.but_submit);
        sharedPreferences=getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // A missing "mobileno" entry yields an empty string, so the request path becomes just
        // "mobileno/".
        contactno=sharedPreferences.getString("mobileno","");

        // The map is delivered later through onMapReady, and mMap stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        mapFragment.getMapAsync(this);

        // Without Play services this returns before the client is built and before the button gets
        // its listener. mGoogleApiClient then stays null, which is why the lifecycle methods check
        // it for null.
        if (!isGooglePlayServicesAvailable()) {
            return rootView;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("dff");
                getOtpDetails(contactno);
            }
        });

        return rootView;
    }



    private void getOtpDetails(String contactno) {

        System.out.println("ttetrrt"+ contactno);
        // The path is relative, so for a stored number "12345" the request goes to
        // "mobileno/12345".
        final String URL = "mobileno/"+contactno;
        ConnectionDetector cd = new ConnectionDetector(getContext());
        final Boolean isInternetPresent = cd.isConnectingToInternet();

        // A new progress dialog is made on each call, and the user can cancel it with back.
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {

            RestProcessor restProcessor = new RestProcessor();

            if (dlgLoad.isShowing())
                dlgLoad.dismiss();

            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Validating Please wait...");
                dlgLoad.show();
            }

            restProcessor.WifiOtp(URL, new RestProcessor.Callback() {

                @Override
                public void OnCallbackResponse(Boolean status, JSONObject responseData) {
                    // The response may arrive after the fragment has detached. Returning early
                    // avoids calling methods on a null activity for the toasts.
                    if (getActivity() == null)
                        return;
                    if (status) {
                        JSONObject res = null;
                        try {
                            if (dlgLoad.isShowing())
                                dlgLoad.dismiss();
                            // RESPONSE holds JSON as text, so it is parsed a second time before
                            // the "OTP" field is read.
                            res = new JSONObject(responseData.getString("RESPONSE"));

                            otp_resp = res.getString("OTP");
                            alertDialog_otpValidation();



                        } catch (JSONException e) {
                            // This is reached when RESPONSE or OTP is missing or not valid JSON.
                            // The progress dialog was already dismissed before parsing.
                            ToastMsg.showToast("Please try again!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                            e.printStackTrace();
                        }

                    } else {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        ToastMsg.showToast("Something went wrong!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());

                    }
                }
            });
        } else {
            // With no connection, no request is made and no progress dialog is shown.
            ToastMsg.showToast("No Internet!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }
    }


    /**
     * Builds the OTP entry dialog from a custom layout. Its cancel and submit buttons belong to
     * that layout, not to the builder, so each click handler must dismiss the dialog itself.
     */
    private void alertDialog_otpValidation() {
        LayoutInflater layoutInflaterAndroid;
        AlertDialog.Builder alertDialogBuilderUserInput;

        final Context context = getActivity();
        layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.alertdialog_inotp, null);
        final EditText bbUserId = (EditText) mView.findViewById(R.id.et_bbuserid);
        TextView txt_userHeader = (TextView) mView.findViewById(R.id.broadband_userid_textview);
        bbUserId.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        // The header shows the same stored number that the OTP was requested for.
        txt_userHeader.setText("Enter OTP Sent To "+contactno);
        alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();


        Button dialogButton1 = (Button) mView.findViewById(R.id.button_cancel_dialog);
        Button dialogButton2 = (Button) mView.findViewById(R.id.button_submit_dialog);

        alertDialog.show();

        dialogButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        dialogButton2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    String inputvalue = bbUserId.getText().toString();
                    // contentEquals needs an exact character match, so "0123" and "123" do not
                    // match. On a mismatch the method returns before dismissing, which leaves the
                    // dialog open for another try.
                    if (otp_resp.contentEquals(inputvalue)){
                        Toast.makeText(getActivity(),"Request Processed Sucessfully",Toast.LENGTH_SHORT).show();
                    }else {

                        ToastMsg.showToast("Please Enter Valid OTP!", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        return;
                    }

                } catch (Exception e) {
                    // Catches runtime failures such as a null otp_resp; the user sees a toast, and
                    // the dialog is then dismissed below.
                    if (context != null) {
                        Toast.makeText(
                                context, "Please Try Again Later",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        // The client connects on each start and disconnects on each stop; onConnected runs once
        // the connection is made.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
        }
    }

    /**
     * On any status other than SUCCESS, the Play services error dialog is shown with request code
     * 0. Dismissing it finishes the host activity, and false tells onCreateView to skip building
     * the client.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0);
            final Activity activity = getActivity();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    activity.finish();
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Called by the client after connect() in onStart succeeds.
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();

    }

    protected void startLocationUpdates() {

        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        // Records only the time of day, formatted in the default locale.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * Keeps a single "Current Position" marker. The previous one is removed before a green one is
     * added at the new fix, then the camera moves there and animates to zoom level 11. It needs
     * mMap to have been set by onMapReady first.
     */
    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());
            float accuracy = mCurrentLocation.getAccuracy();
            String provider = mCurrentLocation.getProvider();
            mLastLocation = mCurrentLocation;


            //remove previous current location marker and add new one at current position
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }
            //Place current location marker
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            mCurrLocationMarker = mMap.addMarker(markerOptions);

            //move map camera
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(11));

        } else {
            Log.d(TAG, "location is null ...............");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates are stopped on every pause, before the client disconnects in onStop.
        stopLocationUpdates();
    }

    protected void stopLocationUpdates() {
        // The updates are removed only while the client is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the client may still be connecting, in which case onConnected starts
        // updates instead.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Saved for updateUI, which places markers and moves the camera on this map.
        mMap = googleMap;



    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SearchVoucherFragment's listener, otherwise attaching
        // fails with a RuntimeException naming the context.
        if (context instanceof SearchVoucherFragment.OnFragmentInteractionListener) {
            mListener = (SearchVoucherFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Has no methods and is separate from the listener type stored in mListener.
     */
    public interface OnFragmentInteractionListener {

    }
}
