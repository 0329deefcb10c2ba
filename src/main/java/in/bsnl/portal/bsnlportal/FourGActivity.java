/*
 * Hosts the 4G screen: a toolbar, a navigation drawer list built from string arrays, and a content
 * frame into which FourGFragment is placed on creation. Drawer taps are debounced through a
 * Handler and forwarded, together with three fragments created up front, to
 * SliderUtilities.selectItem. SliderUtilities also animates the content while the drawer slides.
 * The overflow menu comes from overflow_menu, with MenuItemHelper handling item visibility and
 * navigation, and Back returns to NavigationDrawerMainActivity.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.FourGFragment;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

public class FourGActivity extends AppCompatActivity
{
    private FrameLayout frame;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    MenuListAdapter mMenuAdapter;
    ListView mDrawerList;
    /**
     * Created during activity construction, so it posts to the main thread's looper; it is used
     * only to delay drawer item selection.
     */
    private final Handler mDrawerHandler = new Handler();
    private String[] title;
    String[] subtitle;
    int[] icon;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Each of the three fragments is built once per activity instance and passed into every
     * selectItem call, so switching sections reuses these same objects.
     */
    Fragment helpFragment=new HelpFragment();
    Fragment profileFragment=new ProfileDisplayFragment();
    /**
     * Holds the value returned by the most recent setMenuSlideAnimation call during a drawer
     * slide.
     */
    private float lastTranslate = 0.0f;
    SliderUtilities sliderUtilities;
    Fragment fourgFragment=new FourGFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourg);


        // Both titles start as the activity's label; setTitle later overwrites mTitle.
        mTitle = mDrawerTitle = getTitle();
        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.listview_drawer);
        mToolbar = findViewById(R.id.toolbar);
        // Installing the toolbar first is what makes the following getSupportActionBar call refer
        // to it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        frame = findViewById(R.id.content_frame);
        mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
        mDrawerList.setAdapter(mMenuAdapter);
        sliderUtilities=new SliderUtilities(this);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle is created only when the layout has a drawer, and onPostCreate uses the same
        // null check before calling syncState.
        if (mDrawerLayout != null)
        {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            {

                public void onDrawerClosed(View view)
                {
                    super.onDrawerClosed(view);
                    // Invalidating makes onCreateOptionsMenu run again, so the menu is rebuilt for
                    // the new drawer state.
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView)
                {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @Override

                public void onDrawerSlide(@NonNull View drawerView, float slideOffset)
                {

                    lastTranslate = sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset, frame);


                    super.onDrawerSlide(drawerView, slideOffset);

                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

        }

        // Only on a fresh start is position 16 selected, with loadselfActivity set to true; after
        // a state restore this call is skipped.
        if (savedInstanceState == null)
        {
            SliderUtilities.loadselfActivity=true;


            sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, 16, fourgFragment, helpFragment, profileFragment);

        }
        // Runs on every creation, restored or not. replace removes whatever content_frame holds
        // and adds fourgFragment, so this runs after any change selectItem made.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fourgFragment);
        transaction.commit();


    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Shows the given title as the action bar subtitle and leaves the main title untouched.
        mTitle = title;
        getSupportActionBar().setSubtitle(mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling syncState after state restore aligns the toolbar's drawer indicator with whether
        // the drawer is open.
        if (mDrawerLayout != null) {
            mDrawerToggle.syncState();
        }
    }

    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Clearing pending posts means rapid taps run only the last selection. For example,
            // taps at 0 ms and 100 ms produce a single selectItem, for the second position, at
            // about 280 ms.
            mDrawerHandler.removeCallbacksAndMessages(null);

            // The 180 ms delay lets the closeDrawer call below start before selectItem runs.
            // loadselfActivity is false here, unlike in the startup call.
            mDrawerHandler.postDelayed(() -> {

                SliderUtilities.loadselfActivity = false;

                sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, fourgFragment,helpFragment,profileFragment);

            }, 180);

            mDrawerLayout.closeDrawer(mDrawerList);
        }


    }

    @Override
    public void onBackPressed() {
        // Back always opens NavigationDrawerMainActivity and finishes this activity instead of
        // returning to whatever screen came before.
        Intent intent = new Intent(FourGActivity.this, NavigationDrawerMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // action_add is hidden on this screen before MenuItemHelper adjusts the menu further.
        menu.findItem(R.id.action_add).setVisible(false);
        MenuItemHelper.hidePersonalRegistration(menu,this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handed to MenuItemHelper first, then to the superclass, whose
        // result is returned.
        MenuItemHelper.navigateToActivity(FourGActivity.this,item);
        return super.onOptionsItemSelected(item);
    }




}
