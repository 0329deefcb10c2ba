/*
 * Hosts two history lists in content_frame behind a two-tab TabLayout: tab 0 shows
 * payHistoryListFragment, tab 1 txnHistoryListFragment. When a list fragment calls
 * onSwitchToNextFragment, a new HistoryDisplayFragment for that number takes its place. Back from
 * there returns to the selected tab's list, and Back from a list opens
 * NavigationDrawerMainActivity and finishes. The public static fields are shared by every instance
 * of this activity and by any class that reads them.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.fragments.FirstPageFragmentListener;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.HistoryDisplayFragment;
import in.bsnl.portal.fragments.PayHistoryListFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.TxnHistoryListFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

/**
 * Payment history (drawer HISTORY): one tab lists the successful payments of a saved account,
 * the other its failed ones; a tap on an account shows its list in HistoryDisplayFragment. The
 * list fragments hand over their results through the static lists and adapters below.
 */
public class HistoryActivity extends AppCompatActivity implements FirstPageFragmentListener {

    /**
     * Set from the ip_adrress_portal string resource on each onCreate and null until the first one
     * runs.
     */
    public static String ipAddress;
    /**
     * Created once when the class loads and kept across activity instances; nothing in this class
     * clears them.
     */
    public static ArrayList<ListItems> payHistoryList = new ArrayList<ListItems>();
    public static ArrayList<ListItems> txnHistoryList = new ArrayList<ListItems>();
    public static ListAdapter payListAdapter, txnListAdapter;

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar mToolbar;
    String[] title, subtitle;
    int[] icon;
    MenuListAdapter mMenuAdapter;
    SliderUtilities sliderUtilities;
    private FrameLayout frame;
    private final Handler mDrawerHandler = new Handler();

    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();
    /**
     * Both list fragments are made by init(this) while the activity object is constructed, before
     * onCreate, and the same two instances are reused on every tab switch.
     */
    Fragment payHistoryListFragment = PayHistoryListFragment.init(this);
    Fragment txnHistoryListFragment = TxnHistoryListFragment.init(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_history);
        ipAddress = getResources().getString(R.string.ip_adrress_portal);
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
                // Rebuilding the menu on drawer open and close reruns onCreateOptionsMenu.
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
                    // SliderUtilities animates the drawer list and content frame for each slide
                    // offset before the toggle does its own handling.
                    sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset, frame);
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }

        // The listener only swaps fragments on tab changes; the first list is put up separately
        // below.
        TabLayout tabs = (TabLayout) findViewById(R.id.history_tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any position other than 0 picks the failed list, so position 1 shows
                // txnHistoryListFragment.
                show(tab.getPosition() == 0 ? payHistoryListFragment : txnHistoryListFragment,
                        R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab shows its list again, which brings the user back from a
                // HistoryDisplayFragment without pressing Back.
                onTabSelected(tab);
            }
        });
        // On a fresh start the payments list is shown directly; after a restore the fragment
        // manager brings content_frame back.
        if (savedInstanceState == null) {
            show(payHistoryListFragment, R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // History offers no add action, so the add item is always hidden.
        menu.findItem(R.id.action_add).setVisible(false);
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home toggles the drawer by hand; the item still goes on to MenuItemHelper and to super.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
        }
        MenuItemHelper.navigateToActivity(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
        // When neither list is visible, a HistoryDisplayFragment is up; getSelectedTabPosition
        // returning 1 picks the failed list, and any other value, including -1 when no tab is
        // selected, picks the payments list.
        if (payHistoryListFragment.isVisible() || txnHistoryListFragment.isVisible()) {
            startActivity(new Intent(this, NavigationDrawerMainActivity.class));
            finish();
        } else {
            TabLayout tabs = (TabLayout) findViewById(R.id.history_tabs);
            show(tabs.getSelectedTabPosition() == 1 ? txnHistoryListFragment : payHistoryListFragment,
                    R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Replace-only swap with no back-stack entry, which is why onBackPressed handles going back
     * itself.
     */
    private void show(Fragment fragment, int enter, int exit) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    /** A list fragment found the history of number: 0 shows the payments, 1 the failed ones. */
    @Override
    public void onSwitchToNextFragment(int newFilter, String number, String message) {
        // Each call builds a fresh HistoryDisplayFragment with the filter and number and slides it
        // in from the right; the message argument is not passed to it.
        show(HistoryDisplayFragment.init(this, newFilter, number), R.anim.in_from_right, R.anim.out_to_left);
    }

    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Clears any selection still pending from a previous tap, then runs the new one 180 ms
            // later while the drawer closes; payHistoryListFragment is the fragment handed over
            // for this section.
            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SliderUtilities.loadselfActivity = false;
                    sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position,
                            payHistoryListFragment, helpFragment, profileFragment);
                }
            }, 180);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
}
