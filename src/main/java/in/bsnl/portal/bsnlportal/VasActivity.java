/*
 * Shows the VAS list in a drawer screen built on the shared navigation drawer layout. On a fresh
 * start it finds the VAS title in the drawer array and asks SliderUtilities to select that row,
 * with the VAS list as the page to load. Later drawer taps are delayed through a handler so the
 * drawer can close first, and back always returns to the main drawer screen.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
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

import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderMenuItems;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.VasListFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

import java.util.Arrays;

/**
 * VAS screen: a drawer host whose content_frame shows the VAS list.
 */
public class VasActivity extends AppCompatActivity {

    /**
     * Filled in onCreate. drawer_layout is used without a null check, so the layout must provide
     * it.
     */
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    SliderUtilities sliderUtilities;
    String[] title, subtitle;
    int[] icon;
    private FrameLayout frame;
    /**
     * Main-thread handler holding at most one pending drawer selection, since each tap clears it
     * first.
     */
    private final Handler mDrawerHandler = new Handler();
    /**
     * Page instances are made with the activity and reused. vasListFragment is passed to every
     * selectItem call as the page for this screen's own row.
     */
    Fragment vasListFragment = new VasListFragment();
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_bsnl_navigation_drawer);
        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.listview_drawer);
        frame = findViewById(R.id.content_frame);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        mDrawerList.setAdapter(new MenuListAdapter(this, title, subtitle, icon));
        sliderUtilities = new SliderUtilities(this);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Drops a selection still waiting, so of several quick taps only the last within
                // 180 ms is acted on.
                mDrawerHandler.removeCallbacksAndMessages(null);
                // The 180 ms delay lets the drawer close begun below get under way before the new
                // page or screen loads.
                mDrawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // False marks a tap; the initial selection in onCreate sets true.
                        SliderUtilities.loadselfActivity = false;
                        sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, vasListFragment, helpFragment, profileFragment);
                    }
                }, 180);
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passes the offset (0 closed to 1 open) with the list and content frame to
                // SliderUtilities before the toggle updates its icon.
                sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset, frame);
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Skipped after recreation, when the fragment manager restores content_frame itself.
        if (savedInstanceState == null) {
            // The drawer rows follow a header row, hence the +1. SliderUtilities puts the list in.
            SliderUtilities.loadselfActivity = true;
            // For example, if item_vas sits at index 9 of title, row 10 is selected. A title
            // absent from the array gives indexOf -1 and so row 0, the header.
            sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout,
                    Arrays.asList(title).indexOf(SliderMenuItems.item_vas) + 1, vasListFragment, helpFragment, profileFragment);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's icon in line with the drawer's restored state.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // This screen has no add action.
        menu.findItem(R.id.action_add).setVisible(false);
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items go to MenuItemHelper before the default handling.
        MenuItemHelper.navigateToActivity(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back ignores any back stack: it opens the main drawer screen and finishes this activity.
        startActivity(new Intent(this, NavigationDrawerMainActivity.class));
        finish();
    }
}
