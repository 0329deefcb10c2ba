/*
 * Lets the user pick a WiFi plan and activate this device for WiFi access. When the view is
 * created, the fragment fetches the plan list if a connection is present and stores the parsed
 * rows in the static planDetailsJsonArray. The buy button shows those rows in a single-choice
 * dialog and hands the chosen denomination, validity and expiry to the host activity through
 * OnValidateClickedListener. The activate button copies the typed mobile number into act_mobno and
 * posts a device-activation request with Retrofit. A "200" response code passes the returned
 * device token to SMCActivation, and a successful activation registers a network listener with the
 * connection manager.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.SMCException;
import com.fendatro.smartconnect.activation.SMCActivation;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCNetworkList;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.util.Log;

import in.bsnl.portal.Interfaces.RequestInterface;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.model.Authenticate;
import in.bsnl.portal.model.Device_Details;
import in.bsnl.portal.model.ServerRequest;
import in.bsnl.portal.model.ServerResponse;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.rest.Urls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WiFiFragmentone extends ListFragment {

    protected ArrayList<HashMap<String, Object>> items;
    protected String[] serviceCodes;
    protected String[] circleCodes;
    protected String[] circleList;
    protected EditText emailIdPopup;
    protected EditText mobileNoPopup;
    protected EditText editTextCircle;
    protected EditText editTextMobileNo;
    protected TextView textViewphNo;
    protected TextView textViewmail;
    protected String selectedCircleCode;
    protected String mobileNo;
    protected String mErrorMessageTemplate;
    /**
     * Static, so it is shared by every instance of this fragment and survives view recreation. It
     * stays null until the first successful plan fetch, and the buy handler checks for that before
     * building its dialog.
     */
    public static JSONArray planDetailsJsonArray = null;
    SimpleAdapter adapter;
    ListView mCircleList;
    Button buy,activate;
    String selecteddenom;

    private ProgressBar progress;
    private View mContentView;
    private View mLoadingView;
    private int mShortAnimationDuration;
    private String resp = null;
    private AsyncTask<Void, Void, String> task;
    ListView vasList;
    String DetailsUrl = null;

    /**
     * Static field filled from et_mobno on each activate tap, just before Activate_Device_Process
     * reads it into the request.
     */
    public static String act_mobno;
    /**
     * Reset to the number of plan rows each time the buy dialog is built, and used to size the
     * parallel arrays.
     */
    int cnt=0;
    SharedPreferences preferences;
    EditText et_mobno;
    String selectedplan, selectedvalidity, selectedexpiry;

    private OnValidateClickedListener listener;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi, container, false);
        // Runs before the views are looked up because it only starts an asynchronous fetch. A buy
        // tap that happens before the callback stores the plans returns without showing anything.
        getWifiPlans();
        progress = (ProgressBar) view.findViewById(R.id.loading_spinner);
        et_mobno = (EditText) view.findViewById(R.id.et_mobno);
        buy = (Button) view.findViewById(R.id.btnbuy);
        activate = (Button) view.findViewById(R.id.btnact);

        setHasOptionsMenu(true);

        // showContentOrLoadingIndicator swaps between this buy button and the spinner below. The
        // spinner starts hidden, so only the button shows at first.
        mContentView = view.findViewById(R.id.btnbuy);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mLoadingView.setVisibility(View.GONE);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act_mobno = et_mobno.getText().toString();
                Activate_Device_Process();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {

            // Held as a field of the listener so the item callback created inside onClick can
            // dismiss it. It is assigned before show(), so it is set by the time any item can be
            // picked.
            AlertDialog levelDialog = null;

            @Override
            public void onClick(final View v) {
                // Plans have not been loaded yet
                if (planDetailsJsonArray == null) {
                    return;
                }
                cnt = planDetailsJsonArray.length();
                // Four parallel arrays indexed by plan position. For example, a row
                // {"name":"Basic","validity":"30","expiry":"60","denom":"100"} gives the label
                // "Basic(Val:30,Exp:60)", with "100", "30" and "60" stored at the same index.
                final CharSequence[] items = new CharSequence[cnt];
                final CharSequence[] denom = new CharSequence[cnt];
                final CharSequence[] validity = new CharSequence[cnt];
                final CharSequence[] expiry = new CharSequence[cnt];
                new ArrayList<String>();
                for (int i = 0; i < planDetailsJsonArray.length(); i++) {
                    try {
                        items[i] = planDetailsJsonArray.getJSONObject(i).getString("name") + "(Val:" + planDetailsJsonArray.getJSONObject(i).getString("validity") + ",Exp:" + planDetailsJsonArray.getJSONObject(i).getString("expiry") + ")";
                        denom[i] = planDetailsJsonArray.getJSONObject(i).getString("denom");
                        validity[i] = planDetailsJsonArray.getJSONObject(i).getString("validity");
                        expiry[i] = planDetailsJsonArray.getJSONObject(i).getString("expiry");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select The WiFi Plan");
                // Passing -1 preselects no item. Picking an item closes the dialog at once and
                // notifies the listener, so there is no separate confirm step.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        selecteddenom = (String) denom[item];
                        selectedvalidity = (String) validity[item];
                        selectedexpiry = (String) expiry[item];
                        levelDialog.dismiss();
                        // listener was set in onAttach. The three values go to the host activity
                        // exactly as the plan row gave them.
                        listener.OnValidateClicked(selecteddenom.toString(), selectedvalidity.toString(), selectedexpiry.toString());
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
            }
        });

        return view;
    }

    /**
     * Registers a callback that logs the string form of each network the connection manager
     * reports as available. Any exception thrown while getting the manager or registering the
     * callback is logged and swallowed.
     */
    private void connInstanceManager1(){
        try
        {
            SMCConnectionManager smcconnectionListener = (SMCConnectionManager)SolleVel.getConnectionManager();
            Log.i("network",("activion"+SolleVel.getActivationStatus()));
            if(SolleVel.getActivationStatus() == 4){
                Log.i("network", "activated");
            }
            smcconnectionListener.setAvailableNetworksListener(new SMCConnectionManager.ISMCNetworksListener() {
                @Override
                public void onNetworksAvailable(SMCNetworkList smcNetworkList, int i) {
                    ArrayList<SMCWiFiNetwork> networkList = smcNetworkList.getNetworkList();
                    for(int c = 0; c < networkList.size(); c++) {
                        SMCWiFiNetwork smcWiFiNetwork = networkList.get(c);
                        String network = smcWiFiNetwork.toString();
                        smcWiFiNetwork.getConfidence();
                        Log.v("Network",network);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e("iPass Initialize",e.getMessage());
        }

    }

    /**
     * Builds a ServerRequest from the typed mobile number and this device's details, then sends it
     * asynchronously. The spinner is shown here and hidden again in every branch of the callback.
     */
    private void Activate_Device_Process() {

        String MacAdd = "";
        progress.setVisibility(View.VISIBLE);
        try {
            // Settings.Secure.ANDROID_ID is used as the device id. If the lookup throws, MacAdd
            // stays "" and the request is still sent.
            MacAdd = android.provider.Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
            android.util.Log.d("MAC_Address", MacAdd);
        }catch (Exception e) {
        }

        // Gson serialises the ServerRequest into the request body and parses the reply into a
        // ServerResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Urls.route("https://wifiapi.example:36443/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);

        Authenticate authenticate = new Authenticate();
        authenticate.setCmsid("YOUR_CMS_ID");
        authenticate.setMobile_num(act_mobno);
        authenticate.setAuthtoken("");

        Device_Details device = new Device_Details();
        device.setDevice_id(MacAdd);
        device.setDevice_name("Demo phone");
        device.setDevice_os("ANDROID");
        device.setDevice_os_ver("6.1.1");
        device.setEu_OTP("");

        ServerRequest request = new ServerRequest();
        request.setAuthenticate(authenticate);
        request.setDevice(device);
        Call<ServerResponse> response = requestInterface.ACTIVATE_END_USER_DEVICE(request);

        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // update views and show toasts directly.
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                // body() is null for a non-2xx HTTP status, so that case only hides the spinner.
                ServerResponse resp = response.body();
                // No body on an unsuccessful HTTP response
                if (resp == null) {
                    progress.setVisibility(View.INVISIBLE);
                    return;
                }
                // The code checked here is a string field inside the response body, separate from
                // the HTTP status. Any value other than "200" is shown to the user as an error
                // code.
                if (resp.getResp_code().equals("200")) {
                    Toast.makeText(getActivity(), resp.getDevice_token().toString(), Toast.LENGTH_LONG).show();
                    try {
                        activate(resp.getDevice_token().toString());
                    } catch (SMCException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Activation failed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Error Code :" + resp.getResp_code().toString(), Toast.LENGTH_LONG).show();
                }
                progress.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                progress.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Starts SDK activation with the server-issued token, and the result arrives in
     * activationListener. An SMCException thrown while starting is propagated to the caller, which
     * catches it and shows a failure toast.
     */
    public void activate(final String atokn) throws SMCException{
        progress.setVisibility(View.VISIBLE);
        android.util.Log.v("iPass Activation", "activate via Token");
        SMCActivation smcActivation = new SMCActivation(atokn);
        smcActivation.activate(new activationListener());
    }

    /**
     * Receives the activation result. Success hides the spinner, confirms with a toast and
     * registers the network listener through connInstanceManager1. Failure logs the code and
     * message and shows two toasts.
     */
    private class activationListener implements SMCActivation.ISCActivationListener{

        @Override
        public void onSuccess(){
            progress.setVisibility(View.GONE);
            android.util.Log.v("iPass Activation", "Activation onSuccess received");
            Toast.makeText(getActivity(),"Activation successful",Toast.LENGTH_LONG).show();
            connInstanceManager1();
        }

        @Override
        public void onFail(int code,String message){
            progress.setVisibility(View.GONE);
            StringBuilder strbld = new StringBuilder();
            // A null message becomes "" only in this log text; the toast below is given the raw
            // message.
            strbld.append("Activation onFail received  code:").append(code).append(" Error:").append(message!=null?message:"");
            android.util.Log.v("iPass Activation", strbld.toString());
            Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();

            Toast.makeText(getActivity(),"Activation failed",Toast.LENGTH_LONG).show();
            android.util.Log.v("iPass Activation", "Activation failed");

        }

        @Override
        public void onPostProgress(){
            android.util.Log.v("iPass Activation", "Activation onPostProgress received");

        }
    }
    /**
     * Must be implemented by the host activity. It receives the denom, validity and expiry strings
     * of the chosen plan row.
     */
    public interface OnValidateClickedListener{
        public void OnValidateClicked(String denominations, String validity, String expiry);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The type is checked before the cast so that a wrong host fails here, at attach time,
        // with a message naming the activity.
        if (!(activity instanceof OnValidateClickedListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnValidateClickedListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Keeps exactly one of the buy button and the spinner visible: true shows the button, and
     * false shows the spinner.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {

        // A finished task is left alone. An unfinished one is cancelled with interruption so that
        // it does not outlive the view.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        super.onDestroyView();
    }



    /**
     * Runs only when ConnectionDetector reports connectivity. Otherwise no request is made and
     * planDetailsJsonArray keeps whatever it held before.
     */
    public void getWifiPlans() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            RestProcessor restProc = new RestProcessor();
            restProc.WifiPlans(DetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            // The response is expected as {"ROWSET":{"ROW":[...]}}. Each level is
                            // read as a string and parsed again, so either level may arrive as
                            // text or as a nested JSON value.
                            JSONObject obj = new JSONObject(jsonObject.getString("ROWSET"));
                            JSONArray jsonArray = new JSONArray(obj.getString("ROW"));
                            // The array is replaced only after both parse steps succeed, so a
                            // malformed reply keeps the previous plans.
                            planDetailsJsonArray = jsonArray;
                            for (int i = 0; i < planDetailsJsonArray.length(); i++) {
                                JSONObject planDetailsJsonObject = (JSONObject) planDetailsJsonArray.get(i);
                            }
                        } catch (JSONException e) {
                            // The callback can arrive after the fragment has detached, when
                            // getActivity() is null, so each toast is guarded.
                            if (getActivity() != null)
                                Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
}
