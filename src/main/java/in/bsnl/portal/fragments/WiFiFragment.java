/*
 * A list fragment collects a mobile number, email and circle for a WiFi plan, verifies the number
 * by OTP, checks provisioning, and then opens a web view for payment. onCreateView fills the form
 * from saved contact preferences and the plan, validity and expiry arguments, then opens the edit
 * dialog at once. The edit dialog builds its circle list from circle rows that getCircles stores
 * in a Singleton. Validate requests an OTP, and on a match maps the displayed circle name to its
 * ids and calls the provisioning service. On SUCCESS, wifipaymentprocess builds the payment query.
 * Results pass between these asynchronous callbacks through shared fields such as otp, mobile,
 * email, circleId and zoneCode.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class WiFiFragment extends ListFragment  {

    /**
     * Filled by the getOtpDetails callback. It stays null until that response arrives, so a VERIFY
     * tap before then is reported as a mismatch.
     */
    String otp;
    private View mContentView;
    private View mLoadingView;
    private int mShortAnimationDuration;
    private String circleZone = null;
    private ProgressDialog progressDialog;
    /**
     * Relative path for the OTP request, of the form "mobileno/<number>".
     */
    String otpDetailsUrl = null;
    String provisionDetailsUrl = null;
    /**
     * Set to SUCCESS or FAIL by the provisioning callback.
     */
    String wifiprovstatus = "";
    /**
     * These three are filled when the displayed circle name matches a circle row during
     * verification. If no row matches, they keep earlier values, which start empty.
     */
    String zoneCode = "";
    String circleId = "";
    String circlecode = "";
    String mobile = "";
    String email ="";
    /**
     * Read from the fragment arguments and sent as Denom, validity and expiry in the payment
     * query.
     */
    String strplan,strvalidity;
    String strexpiry;
    ListView vasList;
    ArrayList<String> circlesArray = new ArrayList<String>();
    String service;
    protected ArrayList<HashMap<String, Object>> items;
    Fragment wififragmentone;

    /**
     * Circle rows copied from the Singleton when the edit dialog opens; the verify step searches
     * them by CIRCLE_NAME.
     */
    JSONArray circlesJsonArray;
    /**
     * Set by the spinner listener. The placeholder "Select Circle" and the fallback "SELECT
     * CIRCLE" both contain "SELECT", which the OK handler rejects.
     */
    String selectedCircleName;
    SimpleAdapter adapter;
    ListView mCircleList;
    protected String circleList[], circleCodes[];

    protected String selectedCircleCode;

    protected EditText editTextMobileNo, emailIdPopup, editTextCircle, mobileNoPopup;

    protected String mErrorMessageTemplate, mobileNo;

    protected TextView textViewmail, textViewphNo;
    SharedPreferences preferences;
    String contactno, emailid, circle;
    private String resp = null;
    /**
     * Cancelled in onDestroyView if it is still running.
     */
    private AsyncTask<Void, Void, String> task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating the layout for this fragment

        View view =  inflater.inflate(R.layout.fragment_wifi_form, container, false);

        vasList = (ListView) view.findViewById(android.R.id.list);
        vasList.setAnimationCacheEnabled(true);
        vasList.setAnimation(AnimationUtils.makeInAnimation((getActivity()), true));
        // Contact details saved under contactno, emailid and circle; the circle shows "-" when
        // nothing is saved.
        preferences = this.getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        // These locals hide the same-named fields, and the click listeners below capture the
        // locals.
        TextView textViewphNo = (TextView) view.findViewById(R.id.textViewphNo);
        TextView textViewmail = (TextView) view.findViewById(R.id.textViewmail);
        TextView textViewcircle = (TextView) view.findViewById(R.id.textViewcircle);
        Button btnEdit = (Button) view.findViewById(R.id.btn_edit);
        contactno = preferences.getString("contactno", "");
        emailid = preferences.getString("emailid", "");
        circle = preferences.getString("circle", "-");
        Button btnValidate = (Button) view.findViewById(R.id.btn_validate);
        // getArguments must be non-null here, or the getString calls below throw.
        Bundle bundle=getArguments();
        strplan=bundle.getString("plan");
        strvalidity=bundle.getString("validity");
        strexpiry=bundle.getString("expiry");
        setHasOptionsMenu(true);
        mContentView = view.findViewById(R.id.ll_vaslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // Hidden at start; showContentOrLoadingIndicator(true) keeps it hidden when the circle
        // fetch fails.
        mLoadingView.setVisibility(View.GONE);
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        circleCodes = new String[]{"AN", "AP", "AS", "BR", "CH", "CN", "GJ", "HA", "HP", "JH", "JK", "KL", "KO",
                "KT", "MH", "MP", "N1", "N2", "OR", "PB", "RJ", "TN", "UE", "UT", "UW", "WB"};
        // From here on, circleCodes holds the R.array.circles resource.
        circleCodes = getResources().getStringArray(R.array.circles);
        textViewphNo.setText(contactno);
        textViewmail.setText(emailid);
        textViewcircle.setText(circle);


        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated anew on each Edit click, so earlier edits in an
                // unsaved dialog are lost.
                LayoutInflater factory = LayoutInflater.from(getActivity());
                final View textEntryView = factory.inflate(R.layout.wifi_details_popup_withcircles,
                        null);


                EditText input1 = (EditText) textEntryView.findViewById(R.id.mobile_no_popup);
                EditText input2 = (EditText) textEntryView.findViewById(R.id.email_id_popup);
                // getCircles is asynchronous and each call starts its own request. The list below
                // uses whatever the Singleton already holds, so it must already contain an array;
                // a response arriving later does not refresh this spinner.
                getCircles();
                final Spinner circlesSpinner = (Spinner) textEntryView.findViewById(R.id.spinner_circle);

                input1.setText(textViewphNo.getText(), TextView.BufferType.EDITABLE);
                input2.setText(textViewmail.getText(), TextView.BufferType.EDITABLE);
                ArrayAdapter myAdap = (ArrayAdapter) circlesSpinner.getAdapter(); //cast to an ArrayAdapter
                getCircles();

                circlesJsonArray = Singleton.getInstance().getCirclesArray();
                ArrayList<String> list = new ArrayList<String>();
                // The placeholder sits at position 0, so the spinner starts on it and the user
                // must pick a real circle.
                list.add("Select Circle");
                for (int i = 0; i < circlesJsonArray.length(); i++) {
                    try {
                        // A row without CIRCLE_NAME is skipped after printing the stack trace, so
                        // spinner positions need not match row indices.
                        list.add(circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                circlesSpinner.setAdapter(dataAdapter);
                circlesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        selectedCircleName =  circlesSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        selectedCircleName = "SELECT CIRCLE";
                    }

                });



                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());


                // Empty button handlers make the buttons exist; the real OK handler is attached
                // after show().
                alert.setTitle("Update for WiFi Plans").setIcon(R.drawable.bsnl_push_logo)
                        .setView(textEntryView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();


                // getButton works only after show(). Replacing the click listener stops the
                // automatic dismiss, so invalid input keeps the dialog open.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes only once the details are valid and a circle is chosen
                        if (onSave(v.getContext(), input1.getText().toString(), input2.getText().toString(), selectedCircleName) == true){
                            // For example, an empty mobile and email pass onSave, and the
                            // placeholder circle then shows "Please Select Circle".
                            if (selectedCircleName.toString().trim().toUpperCase().contains("SELECT")) {

                                Toast.makeText(getActivity().getApplicationContext(), "Please Select Circle", Toast.LENGTH_LONG).show();
                            } else {

                                // The mobile number is trimmed before display, while the email is
                                // shown as entered.
                                textViewphNo.setText(input1.getText().toString().trim());
                                textViewmail.setText(input2.getText().toString());
                                textViewcircle.setText(selectedCircleName);
                                mobile = textViewphNo.getText().toString();
                                email = textViewmail.getText().toString();
                                alertDialog.dismiss();
                                }

                        }

                    }
                });
            }


        });

        btnValidate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Enter OTP
                otpDetailsUrl="mobileno/"+textViewphNo.getText().toString();
                // The OTP request runs asynchronously, and the OTP dialog below opens straight
                // away without waiting for it.
                getOtpDetails();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle("OTP Verification");
                alertDialog.setMessage("Enter OTP");
                final EditText input = new EditText(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);

                alertDialog.setPositiveButton("VERIFY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {



                                // A missing otp, whether not yet received or failed, falls to the
                                // "OTP not Matched" toast.
                                if (otp != null && otp.toString().equals(input.getText().toString()))
                                {


                                    if(circlesJsonArray!=null){
                                        // Despite its name, circleCode holds the displayed circle
                                        // name in upper case; it is compared with each row's
                                        // CIRCLE_NAME, trimmed and upper-cased.
                                        String circleCode=textViewcircle.getText().toString().trim().toUpperCase();

                                        // The loop has no break, so if several rows match, the
                                        // last one's ids are kept.
                                        for (int i=0;i<circlesJsonArray.length();i++){
                                            try {
                                                JSONObject row = circlesJsonArray.getJSONObject(i);

                                                if (row.has("CIRCLE_NAME") && row.getString("CIRCLE_NAME").trim().toUpperCase().equals(circleCode)) {

                                                    zoneCode = row.getString("ZONE_CODE");
                                                    circleId = row.getString("CIRCLE_ID");
                                                    circlecode = row.getString("CIRCLE_CODE");
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }else {
                                        // With no rows cached, a fetch starts, but provisioning
                                        // below proceeds at once with the current circleId and
                                        // zoneCode.
                                        getCircles();
                                    }





                                    // Copied into fields because the provisioning callback passes
                                    // them to wifipaymentprocess.
                                    mobile = textViewphNo.getText().toString();
                                    email = textViewmail.getText().toString();
                                    provisionDetailsUrl="mobileno/"+textViewphNo.getText()+"/emailid/"+textViewmail.getText()+"/circleid/"+circleId+"/zonecode/"+zoneCode;
                                    getProvisionDetails();


                                }
                                else
                                {

                                    Toast.makeText(getContext(), "OTP not Matched", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });


                alertDialog.show();




            }
        });

        // Opens the edit dialog as soon as the view is built, so the user confirms details before
        // validating.
        btnEdit.performClick();


        return view;

    }

    /**
     * An empty mobile or email skips its check and counts as valid. One toast names the failing
     * part: both fields, only the mobile or only the email. The result is true only when neither
     * check failed.
     */
    public boolean onSave(Context context, String mobileNo, String emailId, String selectedCircle) {

        boolean isValidMobile = true;
        boolean isValidEmail = true;

        if (mobileNo.length() > 0) {
            if (!validateContactMobile(mobileNo.trim()))
                isValidMobile = false;
        }
        if (emailId.length() > 0) {
            if (!validateEmailId(emailId.trim()))
                isValidEmail = false;
        }


        if (!isValidMobile && !isValidEmail) {
            mErrorMessageTemplate = getString(R.string.contact_details_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        } else if (!isValidMobile) {
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        } else if (!isValidEmail) {
            mErrorMessageTemplate = getString(R.string.mailid_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
        }

        return isValidMobile && isValidEmail;
    }

    /**
     * Needs exactly ten ASCII digits across the whole string: "0123456789" matches, but "01234
     * 56789" and "+910123456789" do not.
     */
    public static boolean validateContactMobile(String aCntMobile) {

        Pattern pattern;
        Matcher matcher;
        String MOBILE_PATTERN = "[0-9]{10}";
        pattern = Pattern.compile(MOBILE_PATTERN);

        matcher = pattern.matcher(aCntMobile);
        return matcher.matches();
    }

    @SuppressWarnings("unused")
    public boolean validateEmailId(String aEmailId) {

        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);

        matcher = pattern.matcher(aEmailId);

        return matcher.matches();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Exactly one of the two views is visible after the call.
        View showView = contentLoaded ? mContentView : mLoadingView;
        View hideView = contentLoaded ? mLoadingView : mContentView;
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // cancel(true) also interrupts the task's thread if it is running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
        super.onDestroyView();
    }


    private void getOtpDetails() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        // Without a connection this returns with no message, so otp stays null.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {

            final RestProcessor restProc = new RestProcessor();
            restProc.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            // RESPONSE holds JSON text, not an object, so it is parsed a second
                            // time to reach OTP.
                            JSONObject obj = new JSONObject((jsonObject.getString("RESPONSE")));

                            otp = obj.getString("OTP");
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    private void getProvisionDetails() {

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet ni = new NoInternet(getActivity().getApplicationContext());
        if (isInternetPresent) {
            final RestProcessor restProc = new RestProcessor();

            // The progress dialog is created and shown before the request and dismissed when the
            // status is read.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Verifying details...");

            progressDialog.show();


            restProc.WifiProvision(provisionDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            // Only an exact "SUCCESS" continues to payment; any other status shows
                            // the server's remarks.
                            if (jsonObject.getString("status").equals("SUCCESS")){
                                progressDialog.dismiss();
                                Toast.makeText(getActivity().getApplicationContext(), "Details are verified,Redirectig to Payment page..", Toast.LENGTH_LONG).show();
                                wifiprovstatus="SUCCESS";
                                // Uses the mobile and email fields set just before
                                // getProvisionDetails was called.
                                wifipaymentprocess(mobile,email,circleId,zoneCode,circlecode);

                            }
                            else {
                                progressDialog.dismiss();
                                wifiprovstatus="FAIL";
                                Toast.makeText(getActivity().getApplicationContext(), "FAIL:"+jsonObject.getString("remarks"), Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    //Network Call
    private void getCircles() {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // This NoInternet gets RechargeActivity's static context, not the application context used
        // elsewhere.
        NoInternet ni = new NoInternet(RechargeActivity.context);


        if (isInternetPresent) {


            final RestProcessor restProc = new RestProcessor();

            restProc.GetCircles(new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            // ROWSET is JSON text whose ROW field is itself the text of a JSON
                            // array, so each level is parsed separately.
                            JSONObject obj = new JSONObject((jsonObject.getString("ROWSET")));
                            // Stored in the Singleton, where the edit dialog later reads it; this
                            // fragment's spinner is not updated here.
                            Singleton.getInstance().setCirclesArray(new JSONArray(obj.getString("ROW")));

                        } catch (JSONException e) {
                            showContentOrLoadingIndicator(true);
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        showContentOrLoadingIndicator(true);
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // Only this network method shows a no-internet dialog; the OTP, provisioning and
            // payment steps return silently.
            ni.NoInternetDialog();
        }
    }

    private void wifipaymentprocess(String phoneno, String emailid, String circleId, String zoneCode, String circlecode) {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            // Of the values, only the email is URL-encoded; plan_id is fixed at 1, ServiceType at
            // INTWF and agency at APPAND, and the plan supplies Denom.
            String urlstring = "phoneNo=" + phoneno + "&Denom=" + strplan + "&ServiceType=INTWF&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + phoneno + "&agency=APPAND&circle_id=" + circleId + "&circle_code=" + circlecode + "&zone_code=" + zoneCode + "&plan_id=1" + "&validity=" + strvalidity + "&expiry=" + strexpiry;
            Log.w("url string", urlstring);


            // The web view receives the query under "url_string", with "svc_type" set to "wifi".
            Intent intent = new Intent(getContext(), webview.class);

            intent.putExtra("url_string", urlstring);
            intent.putExtra("svc_type", "wifi");
            startActivity(intent);
        }
    }
}
