/*
 * Fetches the prepaid vouchers for the circle and zone held in RechargeActivity's static fields
 * and lists them. Tapping a row checks that denomination with the server, then shows a
 * confirmation sheet at the bottom of the screen. Confirming builds a query string of number,
 * denomination, category, contact details and circle data, and opens the webview activity with it.
 * If neither a stored contact number nor a stored email is long enough, a popup collects them
 * first, saves them through onSave, and then opens the webview. The `preferences` field, assigned
 * in onCreateView, is shared by the confirm and save handlers. `vouchersJSONArray` plus
 * `selectedVoucherIndex` decide which JSON object is placed in
 * ScrollableTabsActivity.selectedVoucherObj.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onAttach makes the host activity implement OnVoucherSelectedListener. Every server path reads
 * mobileNo, circleId, circleCode and zoneCode from RechargeActivity's static fields, so those must
 * be filled before this fragment opens.
 */
public class Fragment12 extends Fragment {
    /**
     * Assigned from the host activity in onAttach.
     */
    OnVoucherSelectedListener listener;
    protected Button btnSubmitVoucherSelection;
    private AsyncTask<Void, Void, String> task;
    protected TextView tvVoucherName;
    protected TextView tvVoucherType;
    protected TextView tvVoucherCat;
    protected EditText editTextVoucherName;
    protected EditText editTextVoucherType;
    protected EditText editTextVoucherCat;
    protected ProgressDialog dlgLoad;
    /**
     * Holds the last error text put in a toast, taken either from a server REMARKS field or from
     * the contact-details string resource.
     */
    protected String mErrorMessageTemplate;
    /**
     * Loaded from preferences when Continue is tapped. alertPay pre-fills its two fields from
     * these, so they hold whatever was read at that moment, or empty strings if nothing was ever
     * saved.
     */
    String contactno, emailid;
    /**
     * The "contactPreferences" file, assigned in onCreateView. onSave and both confirm handlers
     * read or write it, so they depend on onCreateView having run first.
     */
    SharedPreferences preferences;
    /**
     * The package versionCode as text, sent as the plan_id parameter of the payment query string.
     * It stays null if the package lookup fails.
     */
    String version1;
    int version;
    String values[] = {"Android", "iPhone", "WindowsMobile", "Blackberry", "WebOS",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Android", "iPhone", "WindowsMobile"
    };
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayList<ListItems> voucherList;
    protected ArrayAdapter<String> listAdapter;

    protected AlertDialog alertDialog_voucher;
    protected AlertDialog.Builder builderSingle;
    private String voucherType = null;
    private String voucherCategory = null;
    private String selectedPlanId;
    private String serviceType = "GSM";
    private String svc_type = "PREPAID";
    /**
     * The list position of the last tapped row. It is used as an index into vouchersJSONArray,
     * which only lines up because the adapter list is built in the same order as that array.
     */
    private int selectedVoucherIndex;
    private String denomValue = null;
    ListAdapteredit voucherListAdapter;
    private String voucherName = null;
    private String voucherDescription = null;
    private String resp = null;
    private String additionalInfo = null;
    /**
     * Set to "R" on every tap and sent as the category segment of the validation URL.
     */
    private String topupOrRecharge;
    ArrayList<ListItems> voucherDetailsList;
    /**
     * The initializer reads RechargeActivity's statics when the fragment is constructed.
     * onCreateView overwrites the value before any request is made.
     */
    private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "TOPUP" + "/type/ " + "TOPUP";
    String addlinfo = null;

    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    VoucherSelectionFragment mainFragment;


    /**
     * The raw ROW array from the last successful fetch, kept so a tapped position can be mapped
     * back to its full JSON object.
     */
    private JSONArray vouchersJSONArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment, container, false);
        final ListView listViewCircles1 = (ListView) rootView.findViewById(R.id.listViewCircles1);


        editTextVoucherName = (EditText) rootView.findViewById(R.id.enter_voucher_name);

        getResources();
        System.out.println("voucherType2G3G");


        // A NameNotFoundException is only logged, which leaves version at 0 and version1 at null.
        try {
            Context context = getActivity();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234" + version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);

        // Builds the voucher path from the static circle and zone values. For example, with
        // circleId 5 and zoneCode N, it gives "circleid/5/zonecode/N/category/STV/type/2G3G".
        voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + "STV" + "/type/" + "2G3G";
        System.out.println("test 3" + voucherTypeUrl);
        // Connectivity is checked once. When it is absent, no request is sent, only the
        // no-internet dialog appears, and the list stays empty.
        final Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity());

        if (isInternetPresent) {


            // Loading dialog shown while the vouchers are fetched
            final View alertInflaterview = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
            final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

            //setView() of the AlertDialog is set to the LayoutInflater
            alertDialogBuilder.setView(alertInflaterview);
            final android.app.AlertDialog alertDialog1 = alertDialogBuilder.create();
            alertDialog1.show();
            // Clearing the decor view background after show() leaves only the inflated logo layout
            // visible instead of the default dialog frame.
            alertDialog1.getWindow().getDecorView().setBackground(null);


            RestProcessor restProcessor2 = new RestProcessor();
            restProcessor2.GetVouchers(voucherTypeUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(final Boolean success, JSONObject response) {
                    // The callback can arrive after the fragment is detached. getActivity() is
                    // then null, and returning here avoids the NullPointerException the calls
                    // below would throw.
                    if (getActivity() == null) return;
                    getResources();
                    System.out.println("test662G3G");
                    if (success) {
                        alertDialog1.dismiss();

                        try {
                            // ROWSET is read as a string and parsed again, so a nested object
                            // works too. A missing ROWSET or ROW key throws JSONException, which
                            // the outer catch turns into a generic toast.
                            JSONObject rowSet = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(rowSet.getString("ROW"));
                            System.out.println("voucher details list" + String.valueOf(vouchersJSONArray));
                            System.out.println("test552G3G");
                            // A new list is built for each response, so a repeated fetch replaces
                            // the entries instead of adding to them.
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                // NAME, DENOM and VALIDITY are read with getString. One row
                                // missing any of them throws and stops the whole list from being
                                // shown.
                                JSONObject obj = (JSONObject) vouchersJSONArray.get(i);
                                ListItems listItems = new ListItems();
                                // Builds the description from the optional keys in a fixed order,
                                // skipping any that are absent. For VALIDITY 28, TALK_VALUE 10 and
                                // DESCRIPTION "x", it gives "VALIDITY : 28 Calender Days\nTalk
                                // Value : 10\nRemarks : x", with no newline after the remarks.
                                String message = "";
                                listItems.setVoucherName(obj.getString("NAME"));
                                listItems.setDenomValue(obj.getString("DENOM"));
                                listItems.setVALIDITY(obj.getString("VALIDITY"));
                                if (obj.has("VALIDITY")) {
                                    message = message + "VALIDITY : " + obj.getString("VALIDITY") + " " + "Calender Days" + "\n";
                                }
                                if (obj.has("TALK_VALUE")) {
                                    message = message + "Talk Value : " + obj.getString("TALK_VALUE") + "\n";
                                }
                                if (obj.has("PROCESSINGCHARGE")) {
                                    message = message + "Processing Charge : " + obj.getString("PROCESSINGCHARGE") + "\n";
                                }
                                if (obj.has("SERVICETAX")) {
                                    message = message + "Service Tax : " + obj.getString("SERVICETAX") + "\n";
                                }
                                if (obj.has("DESCRIPTION")) {
                                    message = message + "Remarks : " + obj.getString("DESCRIPTION");
                                }

                                listItems.setVoucherDescription(message);

                                voucherDetailsList.add(listItems);
                                System.out.println("test55" + listItems);
                            }

                            // The adapter renders each ListItems with the
                            // customlistview_voucherdetailnew1 layout and is handed the
                            // application context.
                            voucherListAdapter = new ListAdapteredit(getActivity().getApplicationContext(), R.layout.customlistview_voucherdetailnew1, voucherDetailsList);
                            System.out.println("test557UTUUIOD977" + voucherListAdapter);

                            listViewCircles1.setAdapter(voucherListAdapter);
                            // The click listener is attached only after a successful, fully parsed
                            // response, so rows cannot be tapped before the array it indexes
                            // exists.
                            listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    selectedVoucherIndex = position;
                                    // A separate loading dialog for the validation request. It is
                                    // dismissed when validation succeeds or when the request
                                    // itself fails.
                                    final View alertInflaterview = LayoutInflater.from(getActivity()).inflate(R.layout.bsnllogo_alertdialog, null);
                                    AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                                    //setView() of the AlertDialog is set to the LayoutInflater
                                    alertDialogBuilder.setView(alertInflaterview);

                                    //Now we need an AlertDialog object
                                    //which is get from the AlertDialog.Builder by calling the create() method of it
                                    //And then we need to show it
                                    final AlertDialog alertDialog1 = alertDialogBuilder.create();
                                    alertDialog1.show();
                                    alertDialog1.getWindow().getDecorView().setBackground(null);


                                    getResources();
                                    alertDialog1.show();
                                    // Name, amount, description and validity come from the tapped
                                    // row's views, so they are the text the adapter rendered. The
                                    // amount from textViewAmount becomes the denomination in both
                                    // URLs.
                                    final String vname = ((TextView) view.findViewById(R.id.textViewVoucherName))
                                            .getText().toString();
                                    final String vamount = ((TextView) view.findViewById(R.id.textViewAmount)).getText().toString();
                                    System.out.println("denom balue" + vamount);
                                    final String additionalInfo = ((TextView) view.findViewById(R.id.textViewVoucherDesc))
                                            .getText().toString();

                                    final String myvalidity1 = ((TextView) view.findViewById(R.id.myvalidity)).getText().toString();
                                    System.out.println("namett" + voucherName);

                                    topupOrRecharge = "R";

                                    try {
                                        // Publishes the full JSON object of the tapped row through
                                        // a static field on ScrollableTabsActivity. If get throws,
                                        // the error is only logged and the earlier object stays in
                                        // place.
                                        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray.get(selectedVoucherIndex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("denomvalue566" + additionalInfo);
                                    RestProcessor restProcessor1 = new RestProcessor();
                                    // The URL takes the form
                                    // "prepaidno/<mobileNo>/circlecode/<circleCode>/circleid/<circleId>/denomination/<amount>/zonecode/<zoneCode>/category/R/svctype/GSM".
                                    String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + vamount + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/" + "GSM";
                                    System.out.println("validationDetailsUrl" + validationDetailsUrl);
                                    restProcessor1.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                                        @Override
                                        public void OnCallbackResponse(Boolean success, JSONObject response) {
                                            // The same detach guard as the list fetch, since this
                                            // reply can also arrive after the user has left.
                                            if (getActivity() == null) return;

                                            if (success) {
                                                try {
                                                    // Here ROW is expected to be a single object, not an
                                                    // array as in the voucher list.
                                                    JSONObject rowSet = new JSONObject(response.getString("ROWSET"));
                                                    JSONObject row = new JSONObject(rowSet.getString("ROW"));
                                                    String status = row.getString("STATUS");
                                                    System.out.println("status" + status);

                                                    // The comparison ignores case, so "Success" also
                                                    // passes. The confirmation sheet then receives
                                                    // "2G3G" as the subcategory and "STV" as the
                                                    // category, in that parameter order.
                                                    if ("SUCCESS".equalsIgnoreCase(status)) {
                                                        alertDialog1.dismiss();
                                                        alertDialog_bbUserId(RechargeActivity.mobileNo, "2G3G", "STV", vname, vamount, additionalInfo, myvalidity1);
                                                    } else {
                                                        // Any status other than SUCCESS shows the server's
                                                        // REMARKS text through ToastMsg.
                                                        mErrorMessageTemplate = row.getString("REMARKS").toString();
                                                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                                                    }

                                                } catch (JSONException e) {
                                                    // A parse failure here, such as a missing STATUS or
                                                    // REMARKS key, produces the circle-name toast.
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Correct Circle Name", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                alertDialog1.dismiss();
                                                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });

                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        alertDialog1.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
        return rootView;
    }

    /**
     * Builds the bottom confirmation sheet for one voucher. voucherTYpe is sent as subCategory and
     * categorY as category. The Continue handler decides between the contact popup and opening the
     * webview directly.
     */
    private void alertDialog_bbUserId(String mobileno, String voucherTYpe, String categorY, String voucherName, String denomValue, String additionalInfo, String myvalidity) {


        System.out.println("fwwwtw" + mobileno + voucherTYpe + categorY + voucherName + denomValue);

        final View alertInflaterview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        //setView() of the AlertDialog is set to the LayoutInflater
        alertDialogBuilder.setView(alertInflaterview);

        //Now we need an AlertDialog object
        //which is get from the AlertDialog.Builder by calling the create() method of it
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The views are looked up in the inflated layout before show(), so their text is already
        // set when the sheet first draws.
        final ImageView cancel = (ImageView) alertInflaterview.findViewById(R.id.imgcancel);
        final TextView cont = (TextView) alertInflaterview.findViewById(R.id.continue1);
        final TextView planalert = (TextView) alertInflaterview.findViewById(R.id.plannamealert);
        final TextView denomalert = (TextView) alertInflaterview.findViewById(R.id.denomalert);
        final TextView addinfoalert = (TextView) alertInflaterview.findViewById(R.id.addifinalinfoalert);
        final TextView validitytext = (TextView) alertInflaterview.findViewById(R.id.validityalert);

        planalert.setText(voucherName);
        denomalert.setText(denomValue);
        System.out.println("sffww" + additionalInfo);
        addinfoalert.setText(additionalInfo);
        validitytext.setText(myvalidity);

        alertDialog.show();
        // After show(), the window is pinned to the bottom and made transparent. Its current
        // attributes are copied before width and height are overridden, so the gravity set here is
        // kept when setAttributes applies them.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Connectivity is checked again at tap time, because it may have changed since the list
        // loaded.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ryrutiyty" + mobileno + voucherTYpe + categorY + voucherName + denomValue + additionalInfo);

                try {
                    Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
                    final NoInternet noInternet = new NoInternet(getActivity());

                    if (isInternetPresent) {

                        // An empty default means a user who never saved contact details gets empty
                        // strings, which fail the length test below.
                        contactno = preferences.getString("contactno", "");
                        emailid = preferences.getString("emailid", "");


                        // Only the email goes through Uri.encode, so characters such as @ and +
                        // are percent-encoded. Zone code and denomination are trimmed, and the
                        // other values are inserted as they are.
                        String zonecode = RechargeActivity.zoneCode.trim().toString();
                        // For a 99 denomination the string contains
                        // "...&Denom=99&ServiceType=GSM&category=STV&subCategory=2G3G&...&agency=APPAND&...&plan_id="
                        // followed by version1.
                        String urlString = "phoneNo=" + mobileno + "&Denom=" + denomValue.trim()
                                + "&ServiceType=" + "GSM" + "&category=" + categorY
                                + "&subCategory=" + voucherTYpe + "&contactEmail=" + Uri.encode(emailid)
                                + "&contactNo=" + contactno + "&agency=APPAND"
                                + "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode +
                                "&zone_code=" + zonecode + "&plan_id=" + version1;

                        System.out.println("dfqqfqhggfhgf" + urlString);

                        if ((contactno.trim().length() < 10) && (emailid.trim().length() < 4)) {
                            alertPay(getActivity(), mobileno, zonecode, denomValue, "GSM", categorY, "PREPAID", voucherTYpe);
                        } else {
                            // The webview activity receives the query string and the service type
                            // as extras.
                            Intent gotoService = new Intent(getActivity(), webview.class);
                            gotoService.putExtra("url_string", urlString);
                            gotoService.putExtra("svc_type", "PREPAID");
                            startActivity(gotoService);
                        }
                    } else {
                        noInternet.NoInternetDialog();
                    }
                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Shows a contact popup pre-filled from contactno and emailid. On save, onSave validates and
     * stores the input, and if either field is accepted, the payment query string is rebuilt and
     * the webview opens with svctype. If both fields are rejected, the popup stays open.
     */
    public void alertPay(final Context c, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String vsubcat) {

        final View pop = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);

        final EditText mobile_no_popup = (EditText) pop.findViewById(R.id.mobile_no_popup);
        final EditText email_id_popup = (EditText) pop.findViewById(R.id.email_id_popup);
        final Button button_cancel = (Button) pop.findViewById(R.id.button_cancel);
        final Button button_save = (Button) pop.findViewById(R.id.button_save);

        mobile_no_popup.setText(contactno, TextView.BufferType.EDITABLE);
        email_id_popup.setText(emailid, TextView.BufferType.EDITABLE);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(pop);
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
        // Clearing the decor background leaves only the popup layout visible, as with the loading
        // dialogs.
        alert11.getWindow().getDecorView().setBackground(null);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert11.dismiss();
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSave writes any field that passes validation to preferences and shows its own
                // toast when both fail.
                final boolean result = onSave(v.getContext(), mobile_no_popup.getText().toString(), email_id_popup.getText().toString());
                if (result) {
                    // Both values are read back from preferences instead of the text fields, so a
                    // rejected field sends its previously stored value, or an empty string.
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");
                    String urlString = "phoneNo=" + phoneno + "&Denom=" + amount.trim()
                            + "&ServiceType=" + serviceType + "&category=" + vcat
                            + "&subCategory=" + vsubcat + "&contactEmail=" + Uri.encode(emailid)
                            + "&contactNo=" + contactno + "&agency=APPAND"
                            + "&circle_id=" + RechargeActivity.circleId + "&circle_code=" + RechargeActivity.circleCode +
                            "&zone_code=" + circleZone + "&plan_id=" + version1;
                    Intent gotoService = new Intent(getActivity(), webview.class);
                    gotoService.putExtra("url_string", urlString);
                    gotoService.putExtra("svc_type", svctype);
                    startActivity(gotoService);
                    // The popup is closed only after the webview has been started. On a false
                    // result it stays up for correction.
                    alert11.dismiss();
                }
            }
        });

    }

    /**
     * Each field is checked and committed on its own, so a valid email is saved even when the
     * number is rejected. The number is checked and stored trimmed. Returns true if either field
     * was accepted, and shows the error toast only when both fail.
     */
    public boolean onSave(Context c, String mobileno, String email) {
        boolean mobilenoReturn = false;
        boolean emailReturn = false;
        // One editor is reused, and each accepted field is committed separately, so the first
        // write is stored even if the second check fails.
        SharedPreferences.Editor editor = preferences.edit();
        if (validateContactMobile(mobileno.trim())) {
            editor.putString("contactno", mobileno.trim());
            editor.commit();
            mobilenoReturn = true;
        }
        if (validateEmailId(email.trim())) {
            editor.putString("emailid", email);
            editor.commit();
            emailReturn = true;
        }
        if (!mobilenoReturn && !emailReturn) {
            // The error text comes from the contact_details_error_pay string resource.
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), c, getLayoutInflater());
        }
        return mobilenoReturn || emailReturn;
    }

    /**
     * Requires a local part of letters, digits, _, -, + or dots, though it cannot start with a
     * dot. The address must end with a dot and at least two letters. "a_b+c@x-y.co" matches, while
     * "user@host" fails because it has no final dot part. The pattern is compiled on every call.
     */
    public boolean validateEmailId(String emailId) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * matches() needs the whole string to be exactly ten digits. "+91" prefixes, spaces or 11
     * digits fail, which is why onSave trims before calling it.
     */
    public static boolean validateContactMobile(String contactNo) {
        String regexStr = "[0-9]{10}"; // For mobile number
        return Pattern.compile(regexStr).matcher(contactNo).matches();
    }

    /**
     * Checks the denomValue and topupOrRecharge fields with the server. Unlike the row-tap path,
     * it only reports a non-success status or a failure and opens nothing on success.
     */
    private void validateUser() {
        final Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        final NoInternet noInternet = new NoInternet(getActivity().getApplicationContext());

        if (isInternetPresent) {
            RestProcessor restProcessor1 = new RestProcessor();
            // Built in the same form as the row-tap URL, but with the field values instead of the
            // tapped row's amount.
            String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo + "/circlecode/" + RechargeActivity.circleCode + "/circleid/" + RechargeActivity.circleId + "/denomination/" + denomValue + "/zonecode/" + RechargeActivity.zoneCode + "/category/" + topupOrRecharge + "/svctype/" + "GSM";
            System.out.println("validationDetailsUrl" + validationDetailsUrl);
            restProcessor1.ValidateUser(validationDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response) {

                    if (success) {
                        try {
                            JSONObject rowSet = new JSONObject(response.getString("ROWSET"));
                            JSONObject row = new JSONObject(rowSet.getString("ROW"));
                            String status = row.getString("STATUS");
                            System.out.println("status" + status);

                            // Only a non-success status produces output, which is the server's
                            // REMARKS text.
                            if (!"SUCCESS".equalsIgnoreCase(status)) {
                                mErrorMessageTemplate = row.getString("REMARKS").toString();
                                ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());


                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            noInternet.NoInternetDialog();
        }
    }

    /**
     * The host activity must implement this, as onAttach casts to it. The method takes six string
     * arguments describing a recharge.
     */
    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String svcNumber, String circleId, String billAmount, String circleName, String MobileCategory, String billNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationDrawerMainActivity.toolBarTitle
                .setText("PrePaid Recharge");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OnVoucherSelectedListener) activity;
        } catch (ClassCastException e) {
            // The rethrown exception carries a message naming the activity and propagates out of
            // onAttach.
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
}
