/*
 * Hosts the bill-payment screens in one content frame behind a navigation drawer, swapping account
 * list, bill display, add-account and update-account fragments when those fragments call back into
 * it. onCreate reads the stored user id, builds the toolbar and drawer, and on a fresh start asks
 * SliderUtilities to select drawer position 2. A pay request runs through OnPayClicked: it
 * resolves a contact number and email from two preference stores in a fixed order, asks for them
 * through alertDialog when none is found, then builds a pipe-separated msg string and passes it to
 * the webview activity. GSM accounts are sent to a dialog that opens another installed app or its
 * store page instead. Bill-statement requests either fetch a link over REST or post a form payload
 * through the webview.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.AccountsListFragment;
import in.bsnl.portal.fragments.BillDisplayFragment;
import in.bsnl.portal.fragments.GsmHistory;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.HomeFragmentNewTab5;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.UpdateAccountFragment;
import in.bsnl.portal.fragments.UserIdHistory;
import in.bsnl.portal.menulistadapter.MenuListAdapter;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayActivity extends AppCompatActivity
        implements AccountsListFragment.OnItemSelectedListener,
        BillDisplayFragment.OnPayClickedListener,
        AccountAddFragment.OnAccountAddedListener,
        UpdateAccountFragment.AccountUpdatedListener,
        GsmHistory.OnVoucherSelectedListener,
        UserIdHistory.OnVoucherSelectedListener,
        AdapterView.OnItemSelectedListener {
    private static final String TAG = BillPayActivity.class.getSimpleName();
    String[] country = { "01", "02", "03","04","05", "06", "07","08","09", "10","11","12"};
    String[] country1 = { "2020", "2021", "2022","2023","2o24", "2025", "2026","2027","2028", "2029","2030"};


 /**
  * Progress dialog shown while DisplayGsmBillInWebView2 waits for the REST reply. Each callback
  * outcome and the outer catch dismiss it after checking that it is non-null and still showing, so
  * a second dismissal is skipped.
  */
 protected ProgressDialog dlgLoad ;
    /**
     * preferences is reassigned. onCreate points it at the contactPreferences store and
     * OnPayClicked repoints it at CONTACT_PREFERENCE, so onSave and the save button write to and
     * read from whichever store it held last. sharedPreferences holds BSNL_PREFERENCE, which
     * supplies userid and the fallback mobileno and emailid.
     */
    SharedPreferences  preferences,sharedPreferences;
    protected String mErrorMessageTemplate;
    /**
     * Contact details resolved by OnPayClicked, shown prefilled in alertDialog, and re-read from
     * preferences after a successful save there.
     */
    protected String contactno;
    protected String emailid;
    /**
     * Static reference assigned in onCreate. Together with appCompatActivity it exposes the most
     * recently created instance outside instance scope.
     */
    public static BillPayActivity instance;
    private FrameLayout frame;
    String userid;
    String version;
    /**
     * Compared with DEVICE_HONEYCOMB (API 11) in onCreate, which decides whether the menu-key
     * reflection runs.
     */
    final int DEVICE_VERSION = android.os.Build.VERSION.SDK_INT;
    final int DEVICE_HONEYCOMB = 11;
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;

    ProgressDialog dialog1;

    MenuListAdapter mMenuAdapter;
    String[] title;
    int[] icon;
    String[] subtitle;
    ActionBarDrawerToggle mDrawerToggle;
    public static AppCompatActivity appCompatActivity;
    SliderUtilities sliderUtilities;
    /**
     * Main-thread handler that delays drawer-item selection. DrawerItemClickListener clears its
     * queue on each tap, so only the last tap inside the delay window takes effect.
     */
    private final Handler mDrawerHandler = new Handler();
    protected Handler handler = new Handler();
    public static boolean loaderVisible = false;
    ProgressDialog progressDialog;

    /**
     * One instance per screen is created with the activity and reused by every replace. The
     * isVisible checks in onBackPressed and the callbacks therefore test the same objects that
     * were committed. billDisplayFragment and updateAccountFragment receive fresh arguments before
     * each display.
     */
    Fragment homeFragmentNewTab5 = new HomeFragmentNewTab5();
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();
    Fragment accountsListFragment = new AccountsListFragment();
    Fragment billDisplayFragment = new BillDisplayFragment();
    Fragment accountAddFragment = new AccountAddFragment();
    Fragment updateAccountFragment = new UpdateAccountFragment();

    private CharSequence mTitle;
    private CharSequence mDrawerTitle;

    /**
     * Holds the value returned by SliderUtilities.setMenuSlideAnimation on each drawer slide
     * event.
     */
    private float lastTranslate = 0.0f;
    /**
     * Controls whether the add-account action is visible. changeMenuVisibility sets it and
     * invalidates the menu so onCreateOptionsMenu applies it again.
     */
    private boolean addAccountMenu = true;

    /**
     * matches() requires the whole string to be exactly ten ASCII digits. "0123456789" passes,
     * while "+910123456789" (has a sign and is too long) and "012345678" (nine digits) fail. A
     * null argument throws NullPointerException from matcher().
     */
    public static boolean validateContactMobile(String contactno) {
        final String MOBILE_PATTERN = "[0-9]{10}";
        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(contactno);
        return matcher.matches();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the fade-in/fade-out transition as this activity enters.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_bsnl_navigation_drawer);

        // userid falls back to an empty string when the key is absent.
        sharedPreferences = getApplicationContext().getSharedPreferences("BSNL_PREFERENCE",MODE_PRIVATE);
        userid=sharedPreferences.getString("userid","");

        try
        {
            Context context = getApplicationContext();
            // getPackageInfo on the app's own package name throws NameNotFoundException only if
            // that lookup fails. In that case version stays null and the next print shows "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String ver=version;
            System.out.println("verbame234"+ver);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        System.out.println("versss"+version);
        try {

            // getData() returns null when the launching intent has no URI. The resulting exception
            // is swallowed by the empty catch, so the toast appears only for a deep link with a
            // name query parameter.
            String name = getIntent().getData().getQueryParameter("name");
            System.out.println("tuut"+name);
            Toast.makeText(Singleton.getContext(),name,Toast.LENGTH_LONG).show();

        } catch (Exception e) { }


        instance = this;


        appCompatActivity=this;


        // SliderUtilities is bound to this activity. It later drives both the drawer slide
        // animation and drawer item selection.
        sliderUtilities = new SliderUtilities(appCompatActivity);

        preferences = getSharedPreferences("contactPreferences", MODE_PRIVATE);

        // On API 11 and up, reflection clears ViewConfiguration's private sHasPermanentMenuKey
        // flag, so the toolbar shows an overflow button even on devices with a hardware menu key.
        // Any failure, such as the field not existing on the running platform, is swallowed and
        // the default behaviour stays.
        if(DEVICE_VERSION >= DEVICE_HONEYCOMB){
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if(menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            }
            catch (Exception ex) {
            }
        }


        // Both titles start as the activity title. The setTitle override later changes only
        // mTitle.
        mTitle = mDrawerTitle = getTitle();

        // The drawer labels. The same array is passed to sliderUtilities.selectItem on start and
        // on each drawer tap.
        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));

        frame = (FrameLayout) findViewById(R.id.content_frame);

        mMenuAdapter = new MenuListAdapter(this,title,subtitle,icon);

        mDrawerList.setAdapter(mMenuAdapter);

        // Drawer Item click listeners
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle exists only when the drawer layout is found. onPostCreate and
        // onConfigurationChanged repeat this null check before they touch mDrawerToggle.
        if (mDrawerLayout != null) {

            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


            mDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    mDrawerLayout,         /* DrawerLayout object */
                    mToolbar,  /* nav drawer icon to replace 'Up' caret */
                    R.string.navigation_drawer_open,  /* "open drawer" description */
                    R.string.navigation_drawer_close  /* "close drawer" description */
            ) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Invalidating makes onCreateOptionsMenu run again once the drawer has
                    // settled, reapplying the add-action visibility.
                    supportInvalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // SliderUtilities animates the list and content frame first. The super call
                    // then updates the toggle's indicator for the same offset.
                    lastTranslate = sliderUtilities.setMenuSlideAnimation(mDrawerList,drawerView, slideOffset, frame);
                    super.onDrawerSlide(drawerView, slideOffset);
                }

            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was shown. loadselfActivity is set true here, whereas a drawer tap sets it false.
        if (savedInstanceState == null) {

            SliderUtilities.loadselfActivity = true;
            sliderUtilities.selectItem(title,mDrawerList,mDrawerLayout,2,homeFragmentNewTab5,helpFragment,profileFragment);

        }

    }

    /**
     * The most recently inflated options menu, replaced on every call to onCreateOptionsMenu.
     */
    Menu overflowMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        MenuItem item = menu.findItem(R.id.action_add);

        // Visibility follows addAccountMenu. changeMenuVisibility(true) from the back paths shows
        // the action again.
        if(addAccountMenu)
            item.setVisible(true);
        else
            item.setVisible(false);

        overflowMenu = menu;

        MenuItemHelper.hidePersonalRegistration(menu,this);
        return true;
    }

    /**
     * invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu, which applies the new
     * flag.
     */
    public void changeMenuVisibility(boolean addAccountMenu){
        this.addAccountMenu = addAccountMenu;
        this.invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home/up action should open or close the drawer.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Every item, including home and action_add, is passed to MenuItemHelper before the add
        // check.
        MenuItemHelper.navigateToActivity(this, item);

        if(item.getItemId() == R.id.action_add ){
            if(!accountAddFragment.isVisible()){
                ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
                ft.replace(R.id.content_frame,accountAddFragment);
                ft.commit();
            }


            // action_add counts as handled even when the add fragment was already showing and
            // nothing changed.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerLayout != null) {
            // Called after state restoration so the hamburger indicator matches the drawer's
            // restored open or closed state.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        if (mDrawerLayout != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        Log.i(TAG, "mTitle::"+mTitle);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAccountSelected(String status, String std, String phoneno, String accno, String billno, String amtdue, String duedate, String custname, String svctype, String invoiceDate, String ssaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("status",status);
        bundle.putString("std",std);
        bundle.putString("phoneno",phoneno);
        bundle.putString("accno",accno);
        bundle.putString("billno",billno);
        bundle.putString("amtdue",amtdue);
        bundle.putString("duedate",duedate);
        bundle.putString("custname",custname);
        bundle.putString("svctype",svctype);

        bundle.putString("invoiceDate",invoiceDate);
        bundle.putString("ssaCode",ssaCode);

        Log.i("BUNDLE", bundle.toString());

        billDisplayFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
        ft.replace(R.id.content_frame, billDisplayFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Check if BillDisplayFragment is visible
        // If so, then take user back to AccountListFragment
        // Else go to the main screen or ask before exiting

        if(getCurrentFocus()!=null) {
            // Uses haptic feedback constant 1 (HapticFeedbackConstants.VIRTUAL_KEY) on whichever
            // view has focus, if any.
            getCurrentFocus().performHapticFeedback(1);
        }


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A child screen (bill, add or update) is on show, or the add fragment reports a
        // user-visible hint. From here, back returns to the account list, unless the list itself
        // is also visible, in which case the main activity opens.
        if(billDisplayFragment.isVisible() || accountAddFragment.isVisible() || updateAccountFragment.isVisible()
                || accountAddFragment.getUserVisibleHint()) {
            if(accountsListFragment.isVisible()) {
                Intent intent = new Intent(this, NavigationDrawerMainActivity.class);
                startActivity(intent);
                finish();
            }else {
                ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
                ft.replace(R.id.content_frame, accountsListFragment);
                ft.commit();

                // Returning to the list restores the add-account action that the child screens may
                // have hidden.
                changeMenuVisibility(true);
            }
        }
        else {
            // On the account list, or with exactly one back-stack entry, back goes to
            // NavigationDrawerMainActivity and finishes this activity. Any other screen asks for
            // confirmation before exiting.
            if(accountsListFragment.isVisible() || getSupportFragmentManager().getBackStackEntryCount() == 1)
            {
                Intent intent = new Intent(this, NavigationDrawerMainActivity.class);
                startActivity(intent);
                finish();

            }
            else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exit)
                    .setCancelable(false)
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Confirming starts the splash activity with CLEAR_TOP and an "Exit
                            // me" extra set to true, then finishes this activity.
                            Intent intent = new Intent(BillPayActivity.this.getApplicationContext(), splash.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("Exit me", true);
                            startActivity(intent);
                            BillPayActivity.this.finish();

                        }
                    });
            final AlertDialog alert = builder.create();
            // The dialog's buttons are restyled after create() and before show().
            CommonUtility.changeStyleOfAlertDialogButtons(alert, this);
            alert.show();
        }
        }
    }


    /**
     * Takes a View, the signature used by XML onClick handlers. It returns to the account list
     * only from the bill-display or update screens and otherwise does nothing.
     */
    public void OnCancel(View view) {
        if(getCurrentFocus()!=null) {
            getCurrentFocus().performHapticFeedback(1);
        }

        if(billDisplayFragment.isVisible() || updateAccountFragment.isVisible()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
            ft.replace(R.id.content_frame, accountsListFragment);
            ft.commit();
        }
    }

    public void OnBackButtonClicked(View view) {
        view.performHapticFeedback(1);
        // Returns from the add screen to the list and shows the add action again. It is skipped
        // only when the add fragment is neither visible nor reporting a user-visible hint.
        if(accountAddFragment.isVisible() || (accountAddFragment.getUserVisibleHint())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
            ft.replace(R.id.content_frame, accountsListFragment);
            ft.commit();

            changeMenuVisibility(true);
        }
    }

    @Override
    public void OnPayClicked(String std, String phoneno, String accno, String billno, String amtdue, String duedate, String custname, String svctype, String invoiceDate, String ssaCode) {

        if(getCurrentFocus()!=null){
            getCurrentFocus().performHapticFeedback(1);
        }

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        //  Check for Internet connection
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet no=new NoInternet(BillPayActivity.this);

        if (isInternetPresent) {
            // This reassignment also changes the store that onSave and alertDialog's save button
            // use afterwards.
            preferences = getApplicationContext().getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", MODE_PRIVATE);
            contactno = preferences.getString("profilecontactno", "");

            Log.i(TAG, "profileContactno ::" + contactno);

            emailid = preferences.getString("profileemailid", "");
            Log.i(TAG, "profileEmailid ::" + emailid);


            if (contactno.contentEquals("")){
                contactno = sharedPreferences.getString("mobileno","");
                emailid = sharedPreferences.getString("emailid","");
            }
            if (contactno.contentEquals("")){
                contactno = preferences.getString("contactno","");
                emailid = preferences.getString("emailid","");
            }

            System.out.println("tryr"+contactno);
            // The prompt runs before the GSM check, so a GSM account with no contact number also
            // sees it first. alertDialog then builds the url itself after a successful save.
            if (contactno.contentEquals("")) {
                alertDialog(getApplicationContext(),std, phoneno, accno, svctype, amtdue, billno);
                return;
            }



            // GSM bills are not paid through the webview here; the redirect dialog is shown
            // instead.
            if (svctype.equals("GSM")) {
                alertDialog_bbUserId1();
            } else {
                String url;

                // Fields in order: number|account|area|type|contact|email|amount|bill, then fixed
                // trailing fields. Only ESZ/DID put std in the third field; other types send NA
                // there. In the final branch, std "080" with the seven-character phoneno "2345678"
                // gives "msg=0802345678|...", while a ten-character number is sent unchanged.
                if (svctype.equals("CDMA") || svctype.equals("WMX")) {
                    url = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                } else if (svctype.equals("ESZ") || svctype.equals("DID")) {
                    url = "msg=" + phoneno + "|" + accno + "|" + std + "|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                } else {
                    // Longer numbers already carry the area code
                    if (phoneno.length() > 8)
                        url = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                    else
                        url = "msg=" + std + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                }


                Log.i(TAG, "bill pay url :: " + url);
                // The webview activity receives the msg string under the url_string extra.
                Intent intent = new Intent(this, webview.class);
                intent.putExtra("url_string", url);

                startActivity(intent);

            }

        } else{

            no.NoInternetDialog();
        }


    }

    /**
     * Shows an image-and-button dialog. Both the button and the image open the other app's
     * launcher intent when it is installed, or its Play Store page through ACTION_VIEW otherwise.
     * Only the button also dismisses the dialog.
     */
    private void alertDialog_bbUserId1() {
        android.view.LayoutInflater inflater = LayoutInflater.from(this);
        View dialogv = inflater.inflate(R.layout.rechargedivert, null);
        ImageView imgv = (ImageView) dialogv.findViewById(R.id.imageViewId);
        imgv.setImageResource(R.drawable.selfcare123);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogv);
        final AlertDialog alertDialog1 = alertDialog.create();
        Button btnSave = (Button) dialogv.findViewById(R.id.button_save);
        alertDialog1.show();


        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PackageManager manager = BillPayActivity.this.getPackageManager();
                // getLaunchIntentForPackage returns null when that package is not installed, has
                // no launcher activity, or is not visible to this app, which selects the
                // store-page branch.
                Intent intent= manager.getLaunchIntentForPackage ("com.digital.bsnl.selfcare");
                if (intent != null) {
                    // We found the activity now start the activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BillPayActivity.this.startActivity(intent);
                } else {
                    Uri inturi= Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent in=new Intent(Intent.ACTION_VIEW,inturi);
                    BillPayActivity.this.startActivity(in);

                }

                alertDialog1.dismiss();
            }
        });
        // Same launch logic as the button, but the dialog stays open afterwards.
        imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = BillPayActivity.this.getPackageManager();
                Intent intent= manager.getLaunchIntentForPackage ("com.digital.bsnl.selfcare");
                if (intent != null) {
                    // We found the activity now start the activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BillPayActivity.this.startActivity(intent);
                } else {
                    Uri inturi= Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent in=new Intent(Intent.ACTION_VIEW,inturi);
                    BillPayActivity.this.startActivity(in);

                }
            }
        });
    }

    @Override
    public void OnPayClicked1(String std, String phoneno, String accno, String billno, String amtdue, String duedate, String custname, String svctype, String invoiceDate, String ssaCode) {


        if(getCurrentFocus()!=null){
            getCurrentFocus().performHapticFeedback(1);
        }

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        //  Check for Internet connection
        Boolean isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(BillPayActivity.this);

        if (isInternetPresent) {


        if (svctype.equals("CDMA") || svctype.equals("WMX")) {

            DisplayGsmBillInWebView2(phoneno);

        }

        if (svctype.equals("GSM")) {



            alertDialog_bbUserId1();


        }

            }
    }

    /**
     * Shows a progress dialog, calls RestProcessor.GetGSMPost with the phone number as the
     * MobileNumber query value, and on success opens the webview with the returned HTMLLink under
     * url_string1 and svc_type "billFetch1".
     */
    private void DisplayGsmBillInWebView2(String phoneno) {

        // A new dialog is created on each call, replacing the previous reference in dlgLoad.
        dlgLoad = new ProgressDialog(this);
        dlgLoad.setCancelable(true);
        if (!dlgLoad.isShowing()) {
            dlgLoad.setMessage("Please wait...");
            dlgLoad.show();
        }
        sharedPreferences = getApplicationContext().getSharedPreferences("BSNL_PREFERENCE",MODE_PRIVATE);
        sharedPreferences.getString("userid","");
        String url="https://203.0.113.10/BSNLFetchCustomerBillService2/CustomerBillService/GetCustomerBillLink?MobileNumber="+phoneno;
        System.out.println("verticalrtgtt"+url);



        ConnectionDetector cd = new ConnectionDetector(getApplicationContext().getApplicationContext());
        //  Check for Internet connection
        Boolean isInternetPresent = cd.isConnectingToInternet();
        new NoInternet(getApplicationContext());
        try {




            if (isInternetPresent) {



                new RestProcessor().GetGSMPost(url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject jObj) {

                            try{


                                // Boolean.TRUE.equals treats a null success the same as false, so
                                // a null result or a missing JSON object both end with the dialog
                                // dismissed and a toast.
                                if (!Boolean.TRUE.equals(success) || jObj == null) {
                                    if((dlgLoad!=null) && dlgLoad.isShowing())
                                        dlgLoad.dismiss();
                                    Toast.makeText(getApplicationContext(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // getString throws JSONException when HTMLLink is absent. The
                                // catch below dismisses the dialog and shows the same toast as the
                                // failure branch.
                                String HTMLLink=jObj.getString("HTMLLink");
                                System.out.println("HTMLLink_Billqw"+HTMLLink);


                                Intent intent = new Intent(BillPayActivity.this, webview.class);
                                intent.putExtra("url_string1", HTMLLink);
                                intent.putExtra("svc_type", "billFetch1");
                                startActivity(intent);

                                if((dlgLoad!=null) && dlgLoad.isShowing())
                                    dlgLoad.dismiss();


                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                if((dlgLoad!=null) && dlgLoad.isShowing())
                                    dlgLoad.dismiss();
                                Toast.makeText(getApplicationContext(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
                            }

                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if((dlgLoad!=null) && dlgLoad.isShowing())
                dlgLoad.dismiss();
            Toast.makeText(getApplicationContext(), "Unable to fetch details", Toast.LENGTH_SHORT).show();
        }

    }


    public  class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            // Any pending selection is cancelled first, so rapid taps keep only the last position.
            // The drawer starts closing immediately, and the selection runs 180 ms later. Unlike
            // onCreate, this passes accountsListFragment as the home fragment and sets
            // loadselfActivity to false.
            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SliderUtilities.loadselfActivity = false;
                    sliderUtilities.selectItem(title,mDrawerList,mDrawerLayout,position,accountsListFragment,helpFragment,profileFragment);

                }
            }, 180);
            mDrawerLayout.closeDrawer(mDrawerList);

        }
    }



    /**
     * Contact-details prompt prefilled with the current contactno and emailid. Save validates
     * through onSave. On success it re-reads the stored values and builds the same msg string as
     * OnPayClicked, except that GSM goes to the redirect dialog instead of the webview.
     */
    public void alertDialog(final Context context, final String std, final String phoneno, final String accno, final String svctype, final String amtdue, final String billno) {
        android.view.LayoutInflater inflater = LayoutInflater.from(this);
        View dialogv = inflater.inflate(R.layout.contact_details_popup, null);

        // ******** contact Label ********
        TextView tv = (TextView) dialogv.findViewById(R.id.label_secondhalf_textview);
        // Labels use Roboto-Light and the two input fields use Roboto-Regular, each loaded through
        // CommonUtility.setNewFont.
        Typeface face = CommonUtility.setNewFont(this, "fonts/Roboto-Light.ttf");
        tv.setTypeface(face);
        // ******** mail id Label ********
        TextView mailLabel = (TextView) dialogv.findViewById(R.id.mail_label_secondhalf_textview);
        Typeface faceMail = CommonUtility.setNewFont(this, "fonts/Roboto-Light.ttf");
        mailLabel.setTypeface(faceMail);
        // ******** contact details ********
        TextView contactDetails = (TextView) dialogv.findViewById(R.id.textView5);
        Typeface faceContact = CommonUtility.setNewFont(this, "fonts/Roboto-Light.ttf");
        contactDetails.setTypeface(faceContact);
        // **********************************
        final EditText input1 = (EditText) dialogv.findViewById(R.id.mobile_no_popup);
        Typeface face1 = CommonUtility.setNewFont(this, "fonts/Roboto-Regular.ttf");
        input1.setTypeface(face1);

        final EditText input2 = (EditText) dialogv.findViewById(R.id.email_id_popup);
        Typeface face2 = CommonUtility.setNewFont(this, "fonts/Roboto-Regular.ttf");
        input2.setTypeface(face2);

        final Button button_cancel = (Button) dialogv.findViewById(R.id.button_cancel);
        final Button button_save = (Button) dialogv.findViewById(R.id.button_save);

        input1.setText(contactno, TextView.BufferType.EDITABLE);

        input2.setText(emailid, TextView.BufferType.EDITABLE);





        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogv);
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();


        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                // onSave returns true when either field is valid, and only valid fields are
                // written. A valid "0123456789" with the email "abc" therefore saves the number,
                // and emailid is re-read as whatever the store already held, possibly empty.
                if (onSave(v.getContext(),input1.getText().toString(),input2.getText().toString())) {

                    // preferences is CONTACT_PREFERENCE here because this dialog is opened only
                    // from OnPayClicked after that reassignment. The keys read are the ones onSave
                    // writes.
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid","");

                    if (svctype.equals("CDMA") || svctype.equals("WMX")) {
                        url = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                    } else if (svctype.equals("GSM")) {
                        alertDialog_bbUserId1();
                        // GSM dismisses the prompt and shows the redirect dialog, and no webview
                        // is started.
                        url = null;
                        alertDialog1.dismiss();
                        return;
                    } else if (svctype.equals("ESZ") || svctype.equals("DID")) {
                        url = "msg=" + phoneno + "|" + accno + "|" + std + "|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                    } else {
                        if (phoneno.length() > 8)
                            url = "msg=" + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                        else
                            url = "msg=" + std + phoneno + "|" + accno + "|NA|" + svctype + "|" + contactno + "|" + emailid + "|" + amtdue + "|" + billno + "|APPAND|NA|1.05|NA|NA";
                    }

                    Log.i(TAG, "bill pay url :: " + url);

                    Intent intent = new Intent(BillPayActivity.this, webview.class);

                    intent.putExtra("url_string", url);

                    startActivity(intent);
                    // The prompt is dismissed only after a successful save. On failure it stays
                    // open and onSave's toast is shown.
                    alertDialog1.dismiss();
                }
            }

        });
    }

  @Override
    public void onNothingSelected(AdapterView<?> parent) {  }



    /**
     * Validates the number and email separately and commits each valid one under contactno or
     * emailid. Returns true if at least one passed. When both fail it shows the
     * contact_details_error_pay toast and returns false.
     */
    public boolean onSave(Context context, String conatact_no, String email_id) {
        SharedPreferences.Editor shr = preferences.edit();

        boolean flag = false;
        boolean contactno_flagbool=false,emailid_flagbool=false;
        // check if entered value is valid
        contactno_flagbool = validateContactMobile(conatact_no.trim());
        if(contactno_flagbool){
            shr.putString("contactno", conatact_no.trim());
            // commit() writes synchronously, so the save button's getString calls right after
            // onSave see the new value.
            shr.commit();
        }

        // check whether entered mail id is valid
        emailid_flagbool = validateEmailId(email_id.trim());
        if(emailid_flagbool){
            shr.putString("emailid", email_id);
            shr.commit();
        }

        if(!contactno_flagbool && !emailid_flagbool) {
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), context, getLayoutInflater());

        }else {
            flag = true;
        }

        return flag;
    }
    public boolean validateEmailId(String email) {
        String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void OnAccountAdded() {
        // Returns to the list after an add only when the add fragment is visible or reports a
        // user-visible hint; otherwise it just logs.
        if(accountAddFragment.isVisible()||accountAddFragment.getUserVisibleHint()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
            ft.replace(R.id.content_frame, accountsListFragment);
            ft.commit();
        }
        else
            Log.i(TAG,"AccountAddFragment not visible");
    }

    @Override
    public void OnUpdateAccountSelected(String custname, String phone, String account, String std, String svctype) {

        Bundle bundle = new Bundle();
        bundle.putString("std",std);
        bundle.putString("phoneno",phone);
        bundle.putString("accno",account);
        bundle.putString("custname",custname);
        bundle.putString("svctype",svctype);

        Log.i("BUNDLE", bundle.toString());

        updateAccountFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
        ft.replace(R.id.content_frame, updateAccountFragment);
        setTitle("Accounts");
        ft.commit();
    }

    @Override
    public void OnAccountUpdated() {
        // Both update outcomes return to the account list, but only while the update screen is
        // actually visible.
        if(updateAccountFragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
            ft.replace(R.id.content_frame, accountsListFragment);
            ft.commit();
        }
    }

    @Override
    public void OnUpdateCancelled() {
        if(updateAccountFragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_right);
            ft.replace(R.id.content_frame, accountsListFragment);
            ft.commit();
        }
    }

    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount,String additionalInfo) {

    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Logs the selected item's string form and takes no other action.
		String selectedValue=parent.getItemAtPosition(position).toString();
		System.out.println("selectedvalue"+selectedValue);

	}


	@Override
	public void OnCancelClicked(String std, String phoneno, String accno, String billno, String amtdue, String duedate,
								String custname, String svctype, String invoiceDate, String ssaCode) throws IOException {

		if(getCurrentFocus()!=null){
			getCurrentFocus().performHapticFeedback(1);
		}

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		//  Check for Internet connection
		Boolean isInternetPresent = cd.isConnectingToInternet();
		NoInternet no=new NoInternet(BillPayActivity.this);

		if (isInternetPresent) {



		// Values are inserted as given, apart from trimming. For example, billno "B1", invoiceDate
		// "01-01", accno "A1" and ssaCode " X " produce
		// "...InvoiceNumber=B1&InvoiceDate=01-01&BillingAccountNumber=A1&SSACode=X".
		String payload = "StatementIdentifier=HTML&SystemIdentifier=CWSC&InvoiceNumber="+billno+"&InvoiceDate="+invoiceDate+"&BillingAccountNumber="+accno+"&SSACode="+ssaCode.trim();

		Intent intent = new Intent(this, webview.class);
		String url = "https://statements.example/BSNLSelfcare_OntheFlyV1.0.6/CRSOntheFlyService/OntheFly/statement";

		intent.putExtra("url_string", url);
		intent.putExtra("svc_type", "billFetch");
		intent.putExtra("post_string", payload);
		startActivity(intent);

	}else{

		// When offline the statement is not requested and the NoInternet dialog is shown.
		no.NoInternetDialog();
	}

	}

}
