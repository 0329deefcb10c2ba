/*
 * Hosts the prepaid account screens in one drawer activity and swaps pages into content_frame. On
 * a fresh start it asks SliderUtilities to select its own drawer row, with the recharge list as
 * the page. From there the fragments' callbacks drive the flow. A chosen number opens the info
 * page with its details bundled as arguments, the toolbar add item opens the add page, and add,
 * update or cancel callbacks return to the list. The addAccountMenu flag, changed through
 * changeMenuVisibility, decides whether the add item shows. Back pops any back stack first, leaves
 * the list for the main drawer screen, and brings other pages back to the list.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.fragments.AccountAddInFragment;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.PrepaidInMobileInfoFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.RechargeListFragment;
import in.bsnl.portal.fragments.UpdateAccountFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

/**
 * Prepaid account information (drawer PRE-PAID INFO): the saved prepaid numbers, and for a chosen
 * number its profile, friends-and-family numbers and last calls. Built like the other drawer
 * hosts; every screen goes into content_frame.
 */
public class PrepaidInActivity extends AppCompatActivity implements
        RechargeListFragment.OnItemSelectedListener,
        AccountAddInFragment.OnAccountAddedListener,
        UpdateAccountFragment.AccountUpdatedListener,
        PrePaidAdapter.OnFragmentInteractionListener,
        PrepaidInMobileInfoFragment.OnFragmentInteractionListener {

    /** Zone of the circle last chosen while adding a prepaid number. */
    public static String zoneCode;

    /** Row of PRE-PAID INFO in the drawer list (the header row is 0). */
    private static final int DRAWER_POSITION = 15;

    /**
     * Drawer views and toggle are looked up in onCreate. The toggle is built only when the layout
     * has a drawer_layout, and onPostCreate and onConfigurationChanged check the same condition
     * before touching it.
     */
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar mToolbar;
    /**
     * title is the drawer item array given both to MenuListAdapter and to every selectItem call,
     * so the positions passed to selectItem index the same rows the list shows.
     */
    String[] title, subtitle;
    int[] icon;
    MenuListAdapter mMenuAdapter;
    SliderUtilities sliderUtilities;
    private FrameLayout frame;
    /**
     * Created on the activity's main thread; drawer taps post their selection here so that a newer
     * tap can cancel an older one still waiting.
     */
    private final Handler mDrawerHandler = new Handler();
    /**
     * Read by onCreateOptionsMenu; it starts true so the add item shows with the list.
     */
    private boolean addAccountMenu = true;

    /**
     * Each page instance lives as long as the activity and is reused on every visit, so arguments
     * set on the info and update pages replace the previous number's.
     */
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();
    Fragment rechargeListFragment = new RechargeListFragment();
    Fragment accountAddFragment = new AccountAddInFragment();
    Fragment updateAccountFragment = new UpdateAccountFragment();
    Fragment prepaidInMobileInfoFragment = new PrepaidInMobileInfoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_bsnl_navigation_drawer);
        sliderUtilities = new SliderUtilities(this);

        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        frame = (FrameLayout) findViewById(R.id.content_frame);

        mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Rebuilds the options menu each time the drawer closes or opens.
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Passes the slide offset (0 closed to 1 open) with the list and content frame
                    // to SliderUtilities, then lets the toggle animate its icon.
                    sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset, frame);
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }

        // Runs only on a fresh start, so the initial selection is not repeated over state the
        // fragment manager restores after recreation.
        if (savedInstanceState == null) {
            // Marks this call as the screen loading its own row; drawer taps clear the flag again
            // before their own selectItem.
            SliderUtilities.loadselfActivity = true;
            sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, DRAWER_POSITION,
                    rechargeListFragment, helpFragment, profileFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // Visibility comes from addAccountMenu, so callers change it through changeMenuVisibility,
        // which rebuilds the menu.
        menu.findItem(R.id.action_add).setVisible(addAccountMenu);
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    /**
     * A page can pass false to hide the add item; backToList sets it back to true.
     */
    public void changeMenuVisibility(boolean addAccountMenu) {
        this.addAccountMenu = addAccountMenu;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer by hand: an open drawer is closed, a closed one
        // opened.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
        }
        // Every item, home and action_add included, goes to MenuItemHelper first; action_add is
        // then handled here and consumes the event.
        MenuItemHelper.navigateToActivity(this, item);
        if (item.getItemId() == R.id.action_add) {
            // Skips a second replace when the add page is already on screen.
            if (!accountAddFragment.isVisible())
                show(accountAddFragment, R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the toggle icon to match the drawer's restored open or closed state. The toggle
        // exists only when the drawer does.
        if (mDrawerLayout != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerLayout != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // show never adds to the back stack, so pages shown through it are handled by the branches
        // below instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (rechargeListFragment.isVisible()) {
            // From the list, back opens the main drawer screen and finishes this one so it is not
            // kept beneath.
            startActivity(new Intent(this, NavigationDrawerMainActivity.class));
            finish();
        } else {
            // Any other page (info, add, update) returns to the list with the add item restored.
            backToList();
        }
    }

    /**
     * Replaces whatever is in content_frame with the given page and adds no back stack entry.
     */
    private void show(Fragment fragment, int enter, int exit) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    private void backToList() {
        // Slides in from the left, the reverse of the right-to-left slide used when opening a
        // number or the update form.
        show(rechargeListFragment, R.anim.in_from_left, R.anim.out_to_right);
        changeMenuVisibility(true);
    }

    @Override
    public void onAccountValidated() {
    }

    @Override
    public void showAllVouchers() {
    }

    /**
     * Called with the chosen number's details, each stored under its key for
     * PrepaidInMobileInfoFragment. The zoneCode put in the bundle is this parameter, which hides
     * the static field of the same name.
     */
    @Override
    public void onItemSelectedForPrepaidInActivity(String mobileNo, String planName, String mainBalanceAmount, String expiryDate,
                                                   String expiryDate1, String expiryDate2, String lastRechargeAmount, String zoneCode) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobileNo);
        bundle.putString("plan_name", planName);
        bundle.putString("balance", mainBalanceAmount);
        bundle.putString("expiry", expiryDate);
        bundle.putString("expiry1", expiryDate1);
        bundle.putString("expiry2", expiryDate2);
        bundle.putString("recharge", lastRechargeAmount);
        bundle.putString("zone_code", zoneCode);
        prepaidInMobileInfoFragment.setArguments(bundle);
        // Slides right-to-left, going one level deeper than the list.
        show(prepaidInMobileInfoFragment, R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onItemSelectedForPrepaidInActivity(String mobileNumber, String provider, String service, String name,
                                                   String circleCode, String zoneCode, String ctCode) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void OnUpdateAccountSelected(String custname, String phone, String account, String std, String svctype) {
        // Keys under which the update form gets its values: std, phoneno, accno, custname and
        // svctype.
        Bundle bundle = new Bundle();
        bundle.putString("std", std);
        bundle.putString("phoneno", phone);
        bundle.putString("accno", account);
        bundle.putString("custname", custname);
        bundle.putString("svctype", svctype);
        updateAccountFragment.setArguments(bundle);
        show(updateAccountFragment, R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void OnAccountAdded() {
        // The list's add button shows its own AccountAddInFragment, so look at what is on screen.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountAddInFragment)
            backToList();
    }

    @Override
    public void OnAccountUpdated() {
        // Returns to the list only when the update form is the page on screen, so a late callback
        // after the user has left it changes nothing.
        if (updateAccountFragment.isVisible())
            backToList();
    }

    @Override
    public void OnUpdateCancelled() {
        // Same check as for an update: a cancel leads back to the list only from the update form.
        if (updateAccountFragment.isVisible())
            backToList();
    }

    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Drops any tap still waiting, so of several quick taps only the last within 180 ms is
            // acted on.
            mDrawerHandler.removeCallbacksAndMessages(null);
            // The selection runs 180 ms later, after the drawer close started below has begun.
            mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // False marks a tap, as against the true that onCreate sets for the initial
                    // selection.
                    SliderUtilities.loadselfActivity = false;
                    sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position,
                            rechargeListFragment, helpFragment, profileFragment);
                }
            }, 180);
            // Closes the drawer at once; the chosen row's action follows through the handler.
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
}
