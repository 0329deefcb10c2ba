/*
 * Runs the terms-and-conditions step of registration. onCreate reads the saved "tandc" answer from
 * the private "contactPreferences" store and renders the terms HTML from a string resource.
 * onResume then shows either the accepted notice or the accept/decline panel, based on that value.
 * Accepting stores "y" and moves on to BSNLLoginActivity; declining stores "n" and returns to
 * splash. A contact-details dialog uses the same preferences: it fills a circle spinner from the
 * list held by Singleton (which getCircles loads from the server or a cached copy), and onSave
 * validates and stores mobile, e-mail and circle.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.GSTCircles;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SharedPreferencesUtility;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsandConditions extends AppCompatActivity {
    protected SharedPreferences preferences;
    /**
     * contactno and emailid are reloaded by onAccept and prefill the inputs in alertDialog; tandc
     * is the answer read once in onCreate.
     */
    protected String circle, tandc, emailid, contactno;
    protected ScrollView tandc1;
    protected LinearLayout tandc2;
    private Button tc1, tc1a;
    protected String mErrorMessageTemplate;
    protected WebView webview;
    /**
     * Assigned in alertDialog; it must be set before setCirclesTo_Spinner runs, because that
     * method reads and replaces its adapter.
     */
    private Spinner circlesSpinner;

    private TextView termsAndConditionTextview;


    public static boolean validateContactMobile(String contactmobile) {
        Pattern pattern;
        Matcher matcher;
        // matches() must cover the whole input, so only exactly ten ASCII digits pass:
        // "0123456789" passes, while "+910123456789" (13 characters) or a nine-digit string fails.
        pattern = Pattern.compile("[0-9]{10}");
        matcher = pattern.matcher(contactmobile);
        return matcher.matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while building the screen is only printed, so the activity stays up with
        // whatever fields were assigned before the failure.
        try {
            setContentView(R.layout.termsandconditions);
            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            preferences = getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
            // Read once here and used by onResume. A missing key gives "", which counts as not yet
            // accepted.
            tandc = preferences.getString("tandc", "");

            termsAndConditionTextview = (TextView) findViewById(R.id.tremsaccepted);

            tc1 = (Button) findViewById(R.id.tc1);
            tc1a = (Button) findViewById(R.id.tc1a);

            // OR-ing the underline flag into the current flags keeps the button's other paint
            // settings.
            tc1.setPaintFlags(tc1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tc1a.setPaintFlags(tc1a.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            getSupportActionBar().setTitle("Registration");

            webview = (WebView) findViewById(R.id.webview_tandc);
            WebSettings settings = webview.getSettings();
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setBackgroundColor(getResources().getColor(R.color.billdetails_bgcolor));

            settings.setDefaultTextEncodingName("utf-8");

            // The markup is base64-encoded before loadData so characters such as '#' or '%' are
            // not taken as URL syntax in the data URL. The declared charset matches the UTF-8
            // default encoding set above.
            String jo = getString(R.string.tandc_prefix1);
            String jo1 = Base64.encodeToString(jo.getBytes(), Base64.DEFAULT);
            webview.loadData(jo1, "text/html; charset=utf-8", "base64");

            tandc1 = (ScrollView) findViewById(R.id.tandc1);
            tandc2 = (LinearLayout) findViewById(R.id.tandc2);
            myToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));


            // Both link buttons open the webview activity and differ only in the svc_type extra:
            // "billFetch59" here, "billFetch60" for tc1a.
            tc1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(TermsandConditions.this, webview.class);
                    i.putExtra("svc_type", "billFetch59");
                    startActivity(i);

                }
            });

            tc1a.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(TermsandConditions.this, webview.class);
                    i.putExtra("svc_type", "billFetch60");
                    startActivity(i);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception here, for example from views left unset by a failed onCreate, is swallowed
        // without logging.
        try {
            // The comparison ignores case, so "Y" also counts as accepted. Once accepted, the
            // panel is hidden and Up is enabled; onOptionsItemSelected closes the screen when Up
            // is pressed.
            if (tandc.equalsIgnoreCase("y")) {

                termsAndConditionTextview.setVisibility(View.VISIBLE);
                tandc2.setVisibility(View.GONE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {

                termsAndConditionTextview.setVisibility(View.GONE);
                tandc2.setVisibility(View.VISIBLE);
            }
        }catch (Exception e)
        {

        }

    }

    /**
     * The View argument is the clicked control and is not read.
     */
    public void onAccept(View v) {

        System.out.println("fffdgfgf");

        CommonUtility.setFlagFirstTimeAppOpen(this);
        SharedPreferences.Editor toEdit = preferences.edit();
        // apply() writes to disk in the background, but later reads through this preferences
        // object see "y" at once.
        toEdit.putString("tandc", "y");
        toEdit.apply();
        tandc1.setVisibility(View.INVISIBLE);
        tandc2.setVisibility(View.INVISIBLE);


        // The saved contact values are copied into the fields that alertDialog uses to prefill its
        // inputs; circle falls back to "-".
        contactno = preferences.getString("contactno", "");
        emailid = preferences.getString("emailid", "");
        circle = preferences.getString("circle", "-");

        startHomeActivity();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing splash below this screen and removes the
     * screens above it. The "Exit me" extra is passed on for splash to read.
     */
    public void onDecline(View v) {
        SharedPreferences.Editor toEdit = preferences.edit();
        toEdit.putString("tandc", "n");
        toEdit.apply();
        Intent m = new Intent(TermsandConditions.this, splash.class);
        m.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m.putExtra("Exit me", true);
        startActivity(m);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is still passed to super, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startHomeActivity() {
        // finish() only schedules removal, so the startActivity that follows still runs from this
        // activity.
        finish();
        startActivity(new Intent(getApplicationContext(), BSNLLoginActivity.class));

    }

    /**
     * Builds and shows the contact-details popup. It returns the constant "false" at once; the
     * outcome is handled later by the button listeners.
     */
    public String alertDialog(final Context context) {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.contact_details_popup_withcircles, null);
        final EditText mobileInput = (EditText) promptsView.findViewById(R.id.mobile_no_popup);
        final EditText emailInput = (EditText) promptsView.findViewById(R.id.email_id_popup);
        mobileInput.setText(contactno, TextView.BufferType.EDITABLE);
        emailInput.setText(emailid, TextView.BufferType.EDITABLE);
        circlesSpinner = (Spinner) promptsView.findViewById(R.id.spinner_circle);
        Button cancel = (Button) promptsView.findViewById(R.id.button_cancel);
        Button save = (Button) promptsView.findViewById(R.id.button_save);
        setCirclesTo_Spinner();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();


        // Cancel saves nothing and goes straight to the login screen.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                startHomeActivity();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The circle is read from Singleton, where the spinner listener records each
                // selection.
                String selectedCircle = Singleton.getInstance().getSelectedCircleName();

                // onSave is true when at least one of mobile or e-mail is valid. Only then does
                // the dialog close and the drawer screen replace this one.
                if (onSave(v.getContext(), mobileInput.getText().toString(), emailInput.getText().toString(), selectedCircle)) {
                    alertDialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), NavigationDrawerMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
            }

        });

        return "false";
    }

    /**
     * With no connection, only the NoInternet dialog is shown. On success, the response is mapped
     * to GSTCircles, and its ROWSET text fills Singleton and the "GST_Circles" cache. On failure,
     * any cached copy is loaded, an error toast is shown and the activity finishes.
     */
    private void getCircles() {
        Boolean int_check = false;
        ConnectionDetector cd = new ConnectionDetector(this);
        int_check = cd.isConnectingToInternet();
        NoInternet no = new NoInternet(this);

        if (int_check) {

            RestProcessor restProcessor = new RestProcessor();
            restProcessor.GetCircles(
                    new RestProcessor.Callback() {
                        @Override

                        public void OnCallbackResponse(Boolean status, JSONObject response) {
                            if (status) {
                                try {
                                    final Gson gson = new Gson();
                                    final GSTCircles gstCircles = gson.fromJson(response.toString(),GSTCircles.class);

                                    // The re-serialized ROWSET must contain a "ROW" array;
                                    // otherwise getJSONArray throws, and the catch shows the retry
                                    // toast.
                                    String text = gson.toJson(gstCircles.getROWSET());


                                    JSONObject jsonobj = new JSONObject(text);


                                    Singleton.getInstance().setCirclesArray(jsonobj.getJSONArray("ROW"));
                                    SharedPreferencesUtility.setStringToSharedPrefsForKey( "GST_Circles",text, getApplicationContext());
                                    // The cached text is read back and parsed again, so the
                                    // Singleton array ends up built from the stored copy.
                                    String circleData = SharedPreferencesUtility.getStringFromSharedPrefsForKey("GST_Circles", getApplicationContext());
                                    if(!circleData.contentEquals("")){
                                        jsonobj = new JSONObject(circleData);
                                        Singleton.getInstance().setCirclesArray(jsonobj.getJSONArray("ROW"));
                                        Singleton.getInstance().getCirclesArray();
                                    }

                                } catch (Exception e) {


                                    Toast.makeText(getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                            } else {
                                // After a failed call the last cached list is still loaded into
                                // Singleton before the screen closes; an empty cache leaves
                                // Singleton unchanged.
                                String circleData = SharedPreferencesUtility.getStringFromSharedPrefsForKey("GST_Circles", getApplicationContext());
                                if(!circleData.contentEquals("")){
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(circleData);
                                        Singleton.getInstance().setCirclesArray(obj.getJSONArray("ROW"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Singleton.getInstance().getCirclesArray();
                                }

                                Toast.makeText(getApplicationContext(), "Internal Server Error Loading Circles. Please try after Sometime.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
            );

        } else
            no.NoInternetDialog();

    }

    /**
     * Each row needs a "CIRCLE_NAME" string. A row without one is logged and skipped, so spinner
     * positions need not match array indexes.
     */
    private void setCirclesTo_Spinner() {
        ArrayAdapter<String> adp1 = (ArrayAdapter<String>) circlesSpinner.getAdapter();
        JSONArray circlesArray = Singleton.getInstance().getCirclesArray();

        List<String> list = new ArrayList<String>();
        // The placeholder sits at position 0, so three circle names give four items. A null array
        // leaves only the placeholder.
        list.add("Select Circle");

        if (circlesArray != null) {
            for (int i = 0; i < circlesArray.length(); i++) {
                try {
                    String circleName = circlesArray.getJSONObject(i).getString("CIRCLE_NAME");
                    list.add(circleName);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        circlesSpinner.setAdapter(dataAdapter);

        // Every selection, placeholder included, is copied into Singleton for the save button.
        circlesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Singleton.getInstance().setSelectedCircleName(circlesSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Singleton.getInstance().setSelectedCircleName("Select Circle");
            }
        });
    }


    public boolean onSave(Context context, String contactno, String emailid, String circle) {
        SharedPreferences.Editor editor = preferences.edit();
        boolean isContactbreak = false;
        boolean isEmailbreak = false;

        if (validateContactMobile(contactno.trim())) {
            isContactbreak = true;
            editor.putString("contactno", contactno.trim());
            editor.commit();
        }
        // The number is stored trimmed; the e-mail is checked trimmed but stored as entered.
        if (validateEmailId(emailid.trim())) {
            isEmailbreak = true;
            editor.putString("emailid", emailid);
            editor.commit();

        }

        editor.putString("circle", circle);
        editor.commit();
        if (!isContactbreak && !isEmailbreak) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());
        }

        if (isContactbreak || isEmailbreak) {
            return true;
        } else {
            return false;
        }
    }

    //validation for email id
    public boolean validateEmailId(String emailid) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(emailid);
        return matcher.matches();

    }
}
