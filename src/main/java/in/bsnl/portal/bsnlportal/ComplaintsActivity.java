/*
 * Hosts the complaints screens inside a navigation drawer layout, swapping fragments into the
 * content frame. The constructor builds every fragment once, and later transactions, back handling
 * and visibility checks all reuse those same instances. Drawer taps are deferred through a Handler
 * and passed to SliderUtilities.selectItem, which on a fresh start is asked for position 9. The
 * int type records which complaint screen OnComplaintTypeSelected opened so OnBackButtonClicked
 * knows where to return, and addAccountMenu, changed through changeMenuVisibility, decides whether
 * the add-account action shows when the menu is rebuilt.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.BroadBandFragment;
import in.bsnl.portal.fragments.BroadBandFragmentcmplnt;
import in.bsnl.portal.fragments.BroadbandUsageListcFragment;
import in.bsnl.portal.fragments.ComplaintsTypeFragment;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.LandlineComplaintsFragment;
import in.bsnl.portal.fragments.LandlineUsageListcFragment;
import in.bsnl.portal.fragments.PaymentComplaintsFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

import java.lang.reflect.Field;

import org.ksoap2.serialization.SoapObject;


public class ComplaintsActivity extends AppCompatActivity implements AccountAddFragment.OnAccountAddedListener,
        BroadBandFragment.OnFragmentInteractionListener,BroadBandFragmentcmplnt.OnFragmentInteractionListener
        ,BroadbandUsageListcFragment.OnItemSelectedListener,
        LandlineUsageListcFragment.OnItemSelectedListener,
        ComplaintsTypeFragment.OnItemSelectedListener,LandlineComplaintsFragment.OnFragmentInteractionListener
{


    /**
     * Log tag taken from the class name, used when OnAccountAdded finds the account fragment
     * hidden.
     */
    private static final String TAG = ComplaintsActivity.class.getSimpleName();

    SliderUtilities sliderUtilities;

    private FrameLayout frame;

    /**
     * Static field overwritten with this instance on every onCreate, so after a recreation it
     * points at the newest activity.
     */
    public static AppCompatActivity appCompatActivity;

    /**
     * Last menu passed to onCreateOptionsMenu; updated whenever the menu is rebuilt.
     */
    Menu overflowMenu;
    /*
     Widget uiElements
    */
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    Toolbar mToolbar;

    Context context;

    /*
    contains title and its respective equivalent icon details
     */
    String[] title, subtitle;
    int[] icon;

    /*
    custom adapter
     */
    MenuListAdapter mMenuAdapter;

    ActionBarDrawerToggle mDrawerToggle;

    /*
    to set titles for toolbar
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    /*
    fragment elements
     */
    Fragment complaintsTypeFragment, paymentComplaintsFragment,landlineComplaintsFragment,
            helpFragment, profileFragment,accountAddFragment;

    /*
     Device version check
    */
    final int DEVICE_VERSION = android.os.Build.VERSION.SDK_INT;
    /**
     * API level 11 is Honeycomb; the reflection tweak in onCreate runs only on that level or
     * newer.
     */
    final int DEVICE_HONEYCOMB = 11;

    /**
     * Created with the activity, so it posts to the thread that constructed it, the main thread
     * for an Activity; drawer clicks queue their selection on it.
     */
    private final Handler mDrawerHandler = new Handler();


    /*
    which complaint screen is shown, used for back navigation
     */
    int type = -1 ;

    /**
     * Holds the last value returned by SliderUtilities.setMenuSlideAnimation during a drawer
     * slide.
     */
    private float lastTranslate = 0.0f;
    /**
     * Starts true so the add-account action is visible on first menu creation;
     * changeMenuVisibility flips it.
     */
    private boolean addAccountMenu = true;
    /**
     * Fragments are made once here instead of per transaction, which lets isVisible checks
     * elsewhere compare against the exact objects placed in the frame.
     */
    public ComplaintsActivity() {
        super();
        complaintsTypeFragment = new ComplaintsTypeFragment();
        paymentComplaintsFragment = new PaymentComplaintsFragment();
        landlineComplaintsFragment = new LandlineComplaintsFragment();
        helpFragment = new HelpFragment();
        profileFragment = new ProfileDisplayFragment();
        accountAddFragment = new AccountAddFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_bsnl_navigation_drawer);
        // Set before SliderUtilities is built, since its constructor is given this static
        // reference.
        appCompatActivity = this;
        context = getApplicationContext();

        /**
         * slider utilities setting activity
         */
        sliderUtilities = new SliderUtilities(appCompatActivity);

        /**
         * we need to intentionally set the sHasPermanentMenu Key
         * to false to enable the overflow menu.
         */
        if (DEVICE_VERSION >= DEVICE_HONEYCOMB) {
            // Reflection forces the private sHasPermanentMenuKey flag of the shared
            // ViewConfiguration to false; any failure, such as the field being absent, is
            // swallowed and the default behaviour stays.
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            }
            catch (Exception ex) {
                // Ignore
            }
        }

        /*
          Initialise
        */
        mTitle = mDrawerTitle = getTitle();

        /*
            Titles for drawer items
             */
        title = getResources().getStringArray(R.array.nav_drawer_items);
        /*
        subtitle for drawer icons
         */
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);

        /*
         UI Elements from xml
        */
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.listview_drawer);

        /*
        Toolbar replaces actionbar
         */
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // This later call decides the final title color, replacing the one set two lines above.
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));

        /*
        frame to display the fragments
         */
        frame = findViewById(R.id.content_frame);

        /*
        pass the arguments(titles and respective icons) to the MenuListAdapter
         */
        mMenuAdapter = new MenuListAdapter(ComplaintsActivity.this, title, subtitle, icon);
        // Clicks go to DrawerItemClickListener, which delays the actual selection until after the
        // drawer begins closing.
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle exists only when the drawer layout was found; onPostCreate and
        // onConfigurationChanged use the same null check before touching mDrawerToggle.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                // Invalidating the menu on open and close makes onCreateOptionsMenu run again, so
                // the action bar reflects the current addAccountMenu flag.
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // The slide animation runs before the default toggle update; slideOffset goes
                    // from 0 when closed to 1 when fully open.
                    lastTranslate = sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset,frame);
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };

            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }

        // Only on a fresh start; when state is restored the fragment already in the frame is kept
        // and selectItem is not repeated.
        if (savedInstanceState == null) {
            // on first launch show the complaints item
            SliderUtilities.loadselfActivity = true;
            // Position 9 is the start item; loadselfActivity is set true here, whereas drawer taps
            // set it false before calling selectItem.
            sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, 9, landlineComplaintsFragment,helpFragment,profileFragment);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // Visibility of the add action is recomputed from addAccountMenu each time the menu is
        // rebuilt, so changing the flag needs an invalidate to take effect.
        MenuItem item  = menu.findItem(R.id.action_add);
        if (addAccountMenu)
        {
            item.setVisible(true);
        }
        else
        {
            item.setVisible(false);
        }

        overflowMenu = menu;

        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    /**
     * Records the flag and invalidates the menu; onCreateOptionsMenu then shows or hides the add
     * action. Example: onBackPressed passes true, so returning to complaints shows it again.
     */
    public void changeMenuVisibility(boolean addAccount)
    {
        addAccountMenu = addAccount;
        invalidateOptionsMenu();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Navigating to Activity from Menu or Overflow
        boolean return_value = false;
        // Runs for every selected item, before the home and add checks below, so the helper sees
        // clicks that are also handled here.
        MenuItemHelper.navigateToActivity(ComplaintsActivity.this, item);

        // The toolbar home button toggles the drawer; the return value for it still comes from
        // super.
        if (id == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // If the account fragment is already shown nothing is replaced, but the event is still
        // reported as handled.
        if (item.getItemId() == R.id.action_add) {
            //Action to perform when add account menu item is clicked
            if (accountAddFragment.isVisible()) {
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                fragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                fragmentTransaction.commit();
                // Because setTitle is overridden, this only records the text in mTitle.
                setTitle("Accounts");
            }
            return_value = true;
        } else {
            return_value = super.onOptionsItemSelected(item);
        }

        return return_value;
    }

    /**
     * Drawer item click listener in side drawer
     *
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {

        /**
         * Any pending selection is cancelled first, so quick repeated taps act on the last one
         * only: tapping position 2 then 4 within 180 ms selects only 4.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {

            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SliderUtilities.loadselfActivity = false;
                    sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position,landlineComplaintsFragment,helpFragment,profileFragment);
                }
            }, 180L);
            // Closing starts right away; the posted selection runs 180 ms later on the handler.
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerLayout != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass the configuration change to the drawer toggle.
        if (mDrawerLayout != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }



    /**
     * Stores the title for the toolbar
     */
    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the framework title is left alone and the value is kept only in
        // mTitle.
        mTitle = title;
    }

    @Override
    public void onBackPressed() {
        // Back from any other fragment returns to landline complaints and resets type and the add
        // action; back from that fragment leaves for NavigationDrawerMainActivity and finishes
        // this one.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(!landlineComplaintsFragment.isVisible()) {
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            fragmentTransaction.replace(R.id.content_frame, landlineComplaintsFragment);
            setTitle("Complaints");
            fragmentTransaction.commit();
            type = -1;
            changeMenuVisibility(true);
        }
        else
        {
            // Finishing after starting the main activity removes this one from the back stack, so
            // pressing back there does not return here.
            startActivity(new Intent(this,NavigationDrawerMainActivity.class));
            finish();
        }
    }

    /**
     * Receives the tapped view for haptic feedback; type 0 returns to landline complaints, type 1
     * to payment complaints, and anything else behaves like the system back key. Example: after
     * OnComplaintTypeSelected(0), type is 0, so the first branch runs and resets type to -1.
     */
    public void OnBackButtonClicked(View view)
    {   view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(type == 0) {

            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            fragmentTransaction.replace(R.id.content_frame, landlineComplaintsFragment);

            fragmentTransaction.commit();
            type = -1;
            changeMenuVisibility(true);
        }
        else if (type == 1)
        {
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            fragmentTransaction.replace(R.id.content_frame, paymentComplaintsFragment);
            fragmentTransaction.commit();
            type = -1;
            changeMenuVisibility(true);
        }
        else
        {
            onBackPressed();
        }
    }

    @Override
    public void OnAccountAdded() {
        // Replaces the account screen only when it is showing or its user-visible hint is set;
        // otherwise it just logs.
        if (accountAddFragment.isVisible() || accountAddFragment.getUserVisibleHint()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            fragmentTransaction.replace(R.id.content_frame, landlineComplaintsFragment);
            setTitle("Complaints");
            fragmentTransaction.commit();

        } else {
            Log.i(TAG, "AccountAddFragment not visible");
        }
    }

    /**
     * Empty: the implemented listener interfaces require these callbacks, but this activity takes
     * no action on them.
     */
    @Override
    public void onBroadBandFragmentInteraction(String Data) {

    }



    @Override
    public void OnUnbilledDataUsageReceived(String Data, String Data1, String Data2, String Data3, String Data5) {

    }

    @Override
    public void OnPlanDetailsReceived(SoapObject Data) {

    }

    @Override
    public void OnDisplayUsageDetails(String Data, String Data1, String Data2, String Data3, String Data4, String Data5) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Id 0 shows landline complaints and sets type 0, so OnBackButtonClicked returns there; id 1
     * shows payment complaints with type -1; any other id begins a transaction that is never
     * committed, so the screen stays as it is.
     */
    @Override
    public void OnComplaintTypeSelected(int id) {


            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            if (id == 0) {

                fragmentTransaction.replace(R.id.content_frame, landlineComplaintsFragment);

                fragmentTransaction.commit();
                type = 0;

            } else if (id == 1) {

                fragmentTransaction.replace(R.id.content_frame, paymentComplaintsFragment);

                fragmentTransaction.commit();
                type = -1;

            }

    }


}
