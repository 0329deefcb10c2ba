/*
 * Shows prepaid voucher categories as swipeable tabs and turns a chosen voucher into a payment
 * request opened in the webview activity. onCreate fills a ViewPager with eight category
 * fragments. A fragment's voucher callback reaches rechargeDetailsDisplay, which lays a
 * RechargeDisplayFragment over the screen; its pay callbacks come back to OnPayClicked or
 * OnCnlClicked. OnPayClicked uses contact details kept in the "contactPreferences" store and, when
 * both are too short, first collects them through alertDialog, whose Save button runs onSave and
 * the two validators. OnCnlClicked instead needs a stored user id from the "BSNL_PREFERENCE" store
 * and sends users without one to the login screen.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.fragments.Fragment10;
import in.bsnl.portal.fragments.Fragment11;
import in.bsnl.portal.fragments.Fragment12;
import in.bsnl.portal.fragments.Fragment13;
import in.bsnl.portal.fragments.Fragment14;
import in.bsnl.portal.fragments.Fragment15;
import in.bsnl.portal.fragments.Fragment16;
import in.bsnl.portal.fragments.Fragment9;
import in.bsnl.portal.fragments.RechargeDisplayFragment;
import in.bsnl.portal.fragments.VoucherSelectionFragment;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollableTabsActivity extends AppCompatActivity implements RechargeDisplayFragment.OnPayClickedListener,
        Fragment9.OnVoucherSelectedListener, Fragment10.OnVoucherSelectedListener, Fragment11.OnVoucherSelectedListener,
        Fragment12.OnVoucherSelectedListener, Fragment13.OnVoucherSelectedListener, Fragment14.OnVoucherSelectedListener,
        Fragment15.OnVoucherSelectedListener, Fragment16.OnVoucherSelectedListener {

    ArrayList<ListItems> vouRechargeDisplayFragmentcherDetailsList;

    protected String mErrorMessageTemplate;

    private Toolbar toolbar;

    private TabLayout tabLayout;

    /**
     * Built when the activity object is constructed, so it captures RechargeActivity's circle and
     * zone values as they are at that moment.
     */
    private String voucherTypeUrl = "circleid/"+RechargeActivity.circleId+"/zonecode/"+RechargeActivity.zoneCode+"/category/TOPUP/type/ TOPUP";


    ListAdapter voucherListAdapter;
    private JSONArray vouchersJSONArray;

    private int position;

    private ProgressDialog dlgLoad;

    private AsyncTask<Void, Void, String> task;
    SharedPreferences preferences;
    SharedPreferences sharedPreferences;

    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static JSONObject selectedVoucherObj;

    /**
     * Appended as the plan_id parameter of every payment query string built in this class.
     */
    public static String selectedPlanId;

    /**
     * Reloaded from preferences just before each query string is built, and used to prefill the
     * contact dialog.
     */
    protected String contactno;
    protected String emailid;
    /**
     * These static codes go into the circle_id, circle_code and zone_code parameters; OnPayClicked
     * overwrites zoneCode from RechargeActivity before building its string.
     */
    public static String circleId;
    public static String zoneCode;
    public static String circleCode;



    ViewPager viewPager;

    Fragment rechargeDisplayFragment = new RechargeDisplayFragment();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting the layout activity_scrollable_tabs as the content view
        setContentView(R.layout.activity_scrollable_tabs);
        new VoucherSelectionFragment();

        toolbar = findViewById(R.id.toolbar);


        FrameLayout layout = findViewById(R.id.content_frame);
        // Holds the "contactno" and "emailid" keys that onSave writes and that OnPayClicked and
        // alertDialog read, so it must be set before any callback fires.
        preferences = getSharedPreferences("contactPreferences", MODE_PRIVATE);

        //Finding viewpager by its id
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        //Setting up the viewpager with sections
        setupViewPager(viewPager);

        //Finding Tabbed layout with its id
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Tab labels come from the adapter's getPageTitle, so this must run after setupViewPager
        // has set the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    //This method sets the adapter of the viewpager in the view
    private void setupViewPager(ViewPager viewPager) {
        // The order of addFrag calls is the tab order: index 0 is "RECOMMENDED" (Fragment10),
        // while Fragment9 sits third as "FULLTALK".
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new Fragment10(), "RECOMMENDED");
        adapter.addFrag(new Fragment11(), "UNLIMITED");
        adapter.addFrag(new Fragment9(), "FULLTALK");
        adapter.addFrag(new Fragment12(), "2G3G");
        adapter.addFrag(new Fragment13(), "TOPUP");
        adapter.addFrag(new Fragment14(), "RATECUTTER");
        adapter.addFrag(new Fragment15(), "ROAMING");
        adapter.addFrag(new Fragment16(), "PLANVOUCHER ");

        viewPager.setAdapter(adapter);

    }

    //Asks for the contact details, saves them and then opens the payment page
    public void alertDialog(final Context context, final String phoneno, final String circleZone, final String amount, final String serviceType, final String vcat, final String svctype, final String vsubcat) {

        LayoutInflater li = LayoutInflater.from(this);
        View updateContactView = li.inflate(R.layout.contact_details_popup, null);
        final EditText input1 = updateContactView.findViewById(R.id.mobile_no_popup);
        final EditText input2 = updateContactView.findViewById(R.id.email_id_popup);
        // Prefills the fields with the values OnPayClicked last loaded from preferences.
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder fBuilder = new AlertDialog.Builder(this);
        AlertDialog alertDialog;

        fBuilder.setTitle("Contact Details")
                .setView(updateContactView)
                .setIcon(R.drawable.bsnl_push_logo)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alertDialog = fBuilder.create();
        alertDialog.show();
        // The dialog's buttons exist only after show(), which is why this lookup follows it.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onSave stores whichever field is valid; the values are then read back from
                // preferences, so if only the e-mail is valid the number comes from what was
                // stored earlier.
                boolean isNumValid = onSave(v.getContext(), (input1.getText()).toString(), (input2.getText()).toString());

                if (isNumValid) {
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");

                    // Only the amount is trimmed and only the e-mail is URI-encoded; the other
                    // values are joined as given.
                    String url = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType="+serviceType+"&category=" + vcat + "&subCategory=" + vsubcat + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + circleId + "&circle_code=" + circleCode + "&zone_code=" + zoneCode + "&plan_id=" + selectedPlanId;

                    Intent intent = new Intent(ScrollableTabsActivity.this, webview.class);
                    intent.putExtra("url_string", url);
                    intent.putExtra("svc_type", svctype);
                    startActivity(intent);
                    // Reached only when onSave returned true; otherwise the dialog stays open
                    // while onSave's toast explains the error.
                    alertDialog.dismiss();
                }


            }
        });

    }

    /**
     * This method will be invoked when Save button will be pressed
     *
     * @param context
     * @param modifiedNumber
     * @param modifiedEmailId
     * @return boolean (true-> number or e-mail id valid and saved, false-> otherwise)
     */
    public boolean onSave(Context context, String modifiedNumber, String modifiedEmailId) {
        // Each field is checked and saved on its own, and the result is true when at least one
        // passes. A 5-digit number with a valid e-mail saves the e-mail and returns true without a
        // toast; if both fail, the toast is shown and false is returned.
        boolean isNumValid = false;
        boolean isEmailIdValid = false;

        SharedPreferences.Editor editor = preferences.edit();

        isNumValid = validateContactMobile(modifiedNumber.trim());
        if (isNumValid) {
            editor.putString("contactno", modifiedNumber.trim());
            editor.commit();
        }
        isEmailIdValid = validateEmailId(modifiedEmailId.trim());
        if (isEmailIdValid) {
            editor.putString("emailid", modifiedEmailId);
            editor.commit();
        }

        // The error toast appears only when both fields fail; one valid field is enough to
        // proceed.
        if (!isNumValid && !isEmailIdValid) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            String msg = mErrorMessageTemplate;
            // Show message in toast
            ToastMsg.showToast(msg.toString(), context, getLayoutInflater());
        }

        if (isNumValid || isEmailIdValid) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * The local part allows letters, digits, underscore, hyphen and plus, with optional
     * dot-separated parts. After the @ come domain labels, and the last label must be two or more
     * letters, so text with no dot after the @ fails.
     */
    public boolean validateEmailId(String emailString) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(emailString);
        return matcher.matches();
    }

    /**
     * matches() needs the whole string to fit, so exactly ten digits pass; eleven digits, a
     * leading plus or an inner space fail.
     */
    public static boolean validateContactMobile(String mobileNumber) {
        String regex = "[0-9]{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobileNumber);
        return matcher.matches();
    }

    /**
     * Packs the chosen voucher into argument keys and shows it in a fresh RechargeDisplayFragment.
     */
    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo) {
        Bundle args = new Bundle();
        args.putString("mobno", mobno);
        args.putString("vtype", vtype);
        args.putString("vcat", vcat);
        args.putString("vname", vname);
        args.putString("vamount", vamount);
        args.putString("additionalInfo", additionalInfo);

        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        Fragment listFrag = new RechargeDisplayFragment();
        listFrag.setArguments(args);
        System.out.println("list12345"+listFrag);
        // Replacing android.R.id.content puts the detail fragment over the whole activity content,
        // tabs included.
        fragTrans.replace(android.R.id.content, listFrag,"listfragment");
        // The back-stack entry lets Back remove the detail fragment and return to the tabs.
        fragTrans.addToBackStack(listFrag.getClass().getName());
        fragTrans.commit();
    }


    @Override
    public void OnPayClicked(String phoneno, String vcat, String vsubcat, String vname, String amount) {
        System.out.println("url test"+phoneno);
        System.out.println("url testTOPUP");
        System.out.println("url testTOPUP");
        System.out.println("url test"+vname);
        System.out.println("url test"+amount);

        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(this);

            // With no connection, only the NoInternet dialog is shown and nothing is launched.
            if (isInternetPresent) {

            contactno = preferences.getString("contactno", "");
            emailid = preferences.getString("emailid", "");

                zoneCode =  RechargeActivity.zoneCode;
                        System.out.println("qfqfqq34"+zoneCode);
                        // Category and subcategory are fixed to TOPUP and the service type to GSM,
                        // whatever the fragment passed.
                        String url = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=GSM&category=TOPUP&subCategory=TOPUP&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + circleId + "&circle_code=" + circleCode + "&zone_code=" + zoneCode + "&plan_id=" + selectedPlanId;
                        System.out.println("url test"+url);
                        // The dialog appears only when both stored values are short, e.g. an empty
                        // number and an empty e-mail; a stored 10-digit number alone is enough to
                        // go straight to the webview.
                        if (contactno.trim().length() < 10 && emailid.trim().length() < 4) {
                String svctype = "PREPAID";
                String serviceType = "GSM";

                // These arguments make the dialog build a query string of the same
                // TOPUP/GSM/PREPAID shape as the one below.
                alertDialog(getApplicationContext(), phoneno, null, amount, serviceType, "TOPUP", svctype, "TOPUP");


            } else {
                Intent intent = new Intent(this, webview.class);
                intent.putExtra("url_string", url);
                intent.putExtra("svc_type", "PREPAID");
                startActivity(intent);

            }
        } else {
            ni.NoInternetDialog();
        }

    }

        catch(Exception e){
        ToastMsg.showToast("Please try again", getApplicationContext(), getLayoutInflater());
    }

}


    /**
     * Takes the logged-in payment path: it needs a non-empty "userid" in the "BSNL_PREFERENCE"
     * store and adds it to the query string.
     */
    @Override
    public void OnCnlClicked(String phoneno, String vcat, String vsubcat, String vname, String amount) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userId = prefs.getString("userid", "");

        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(this);

            if (!userId.contentEquals("")) {

                // Maps the display subcategory to request codes: "GENERAL TOPUP" becomes
                // TOPUP/TOPUP and "FLEXI TOPUP" becomes TOPUP/FLEXI; any other value passes
                // through unchanged.
                if (vsubcat.equals("GENERAL TOPUP")) {
                    vcat = "TOPUP";
                    vsubcat = "TOPUP";
                } else if (vsubcat.equals("FLEXI TOPUP")) {
                    vsubcat = "FLEXI";
                    vcat = "TOPUP";
                }

                // Contact details here come from the login store's "mobileno" and "emailid" keys,
                // not from the contactPreferences store used by OnPayClicked.
                contactno = prefs.getString("mobileno", "");
                emailid = prefs.getString("emailid", "");
                System.out.println("emailid" + emailid);

                String url = "phoneNo=" + phoneno + "&Denom=" + amount.trim() + "&ServiceType=GSM&category=" + vcat + "&subCategory=" + vsubcat
                        + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + circleId +
                        "&circle_code=" + circleCode + "&zone_code=" + zoneCode + "&plan_id=" + selectedPlanId + "&userId=" + userId;

                // If both values are too short, no activity is started on this path.
                if (contactno.trim().length() >= 10 || emailid.trim().length() >= 4)
                {
                    Intent intent = new Intent(this, webview.class);
                    // Uses the "url_string5" extra key and the "billFetch5" service type, unlike
                    // the "url_string" and "PREPAID" pair used by OnPayClicked.
                    intent.putExtra("url_string5", url);
                    intent.putExtra("svc_type", "billFetch5");
                    startActivity(intent);

                }

            }
            // An empty user id means no login is stored; the user gets a toast and the login
            // screen.
            if (userId.contentEquals("")){

                Toast toast= Toast.makeText(getApplicationContext(),"Please Login for Payment  ",Toast.LENGTH_SHORT);
                toast.setMargin(50,50);
                toast.show();
                Intent intent = new Intent(this, BSNLLoginActivity.class);
                System.out.println("adfGFgwg"
                );
                startActivity(intent);

            }


        } catch(Exception e){
            ToastMsg.showToast("Please try again", getApplicationContext(), getLayoutInflater());
        }

    }


    //ViewPager Adapter / or The Adapter to show each fragment in a view
    class ViewPagerAdapter extends FragmentPagerAdapter {
        //Array list to hold the fragments
        private final List<Fragment> mFragmentList = new ArrayList<>();
        //Array list to hold the string for each tab
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the ViewPager and range from 0 to getCount() minus 1.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appending to both lists together keeps them parallel, so title i always labels fragment
         * i.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title list at the same index as getItem, so each tab label matches its
            // fragment.
            return mFragmentTitleList.get(position);
        }
    }
}
