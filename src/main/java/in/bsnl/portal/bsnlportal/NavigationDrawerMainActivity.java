/*
 * Hosts the app's home in content_frame and routes between the fragments placed there. onCreate
 * picks the home fragment from the login state, then either jumps straight to the drawer position
 * passed as the "position" extra or, on a fresh start, sets up the login button and shows home.
 * Drawer rows and home tiles go to SliderUtilities.selectItem with the same homeFragment,
 * helpFragment and profileFragment, while fragments that ask for another screen by tag go through
 * onHomeFragmentInteraction. show replaces without a back stack, whereas showHistory adds one so
 * Back returns from the history lists.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.abhi.BSNLActivity;
import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.AccountAddFragment_NewDash;
import in.bsnl.portal.fragments.BookFtthFragment;
import in.bsnl.portal.fragments.BroadBandFragmentcmplnt;
import in.bsnl.portal.fragments.FTTHLeadFragment;
import in.bsnl.portal.fragments.FTTHLeadFragment111;
import in.bsnl.portal.fragments.FtthLeadStatusFragment;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.HomeFragment;
import in.bsnl.portal.fragments.HomeFragmentNew;
import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.fragments.HomeFragmentNewTab2;
import in.bsnl.portal.fragments.HomeFragmentNewTab3;
import in.bsnl.portal.fragments.HomeFragmentNewTab4;
import in.bsnl.portal.fragments.HomeFragment_Change;
import in.bsnl.portal.fragments.LltoFtthConversion;
import in.bsnl.portal.fragments.ManageAccountsListFragment_NewDash;
import in.bsnl.portal.fragments.MapDragFreeFragment;
import in.bsnl.portal.fragments.MultiRechargeFragment;
import in.bsnl.portal.fragments.PayHistoryListFragment_New;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.TxnHistoryListFragment_New;
import in.bsnl.portal.fragments.UpdateAccountFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

/**
 * Home with the navigation drawer. A signed-in user sees the tabbed dashboard (HomeFragmentNew), a
 * guest the service tiles (HomeFragment). Drawer rows and home tiles go through SliderUtilities;
 * the fragments it hosts ask for each other through the listener calls below, by tag.
 */
public class NavigationDrawerMainActivity extends BSNLActivity implements
        HomeFragment.OnFragmentInteractionListener, HomeFragmentNew.OnFragmentInteractionListener,
        HomeFragmentNewTab1.OnFragmentInteractionListener, HomeFragmentNewTab2.OnFragmentInteractionListener,
        HomeFragmentNewTab3.OnFragmentInteractionListener, HomeFragmentNewTab4.OnFragmentInteractionListener,
        HomeFragment_Change.OnFragmentInteractionListener, BookFtthFragment.OnFragmentInteractionListener,
        LltoFtthConversion.OnFragmentInteractionListener, FTTHLeadFragment.OnFragmentInteractionListener,
        FTTHLeadFragment111.OnFragmentInteractionListener, FtthLeadStatusFragment.OnFragmentInteractionListener,
        MultiRechargeFragment.OnFragmentInteractionListener, BroadBandFragmentcmplnt.OnFragmentInteractionListener,
        ManageAccountsListFragment_NewDash.UpdateAccountListener, AccountAddFragment_NewDash.OnAccountAddedListener,
        PayHistoryListFragment_New.OnFragmentInteractionListener, TxnHistoryListFragment_New.OnFragmentInteractionListener {

    /**
     * Public statics let other classes change the title, font and login button; each onCreate
     * overwrites them with the views of the newest instance.
     */
    public static TextView toolBarTitle;
    public static Typeface font;
    public static View loginButton;

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    String[] title, subtitle;
    SliderUtilities sliderUtilities;
    Fragment homeFragment;
    /**
     * Kept for the life of the activity and passed to every selectItem call.
     */
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer_main);
        font = CommonUtility.setNewFont(getApplicationContext(), "fonts/Roboto-Regular.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolBarTitle = findViewById(R.id.toolbar_title);
        loginButton = findViewById(R.id.login_button);
        // Starts the login activity on top, leaving this one in the activity stack.
        loginButton.setOnClickListener(v -> startActivity(new Intent(this, BSNLLoginActivity.class)));

        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.listview_drawer);
        sliderUtilities = new SliderUtilities(this);
        // The drawer adapter is given null for its icons.
        mDrawerList.setAdapter(new MenuListAdapter(this, title, subtitle, null));
        // Unlike AccountsActivity and HistoryActivity, a tap selects at once rather than after a
        // delay, and the drawer closes afterwards.
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            selectItem(position);
            mDrawerLayout.closeDrawer(mDrawerList);
        });
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Built before any selectItem call, because every selection passes it to SliderUtilities.
        homeFragment = createHomeFragment();
        // A missing extra reads as 0, the home path. Example: an intent carrying position 7 calls
        // selectItem(7) whenever onCreate runs, restored or not, and skips loginLogoutLogic and
        // show(homeFragment).
        int position = getIntent().getIntExtra("position", 0);
        if (position > 0) {
            selectItem(position);
        } else if (savedInstanceState == null) {
            loginLogoutLogic();
            show(homeFragment);
        }
    }

    protected Fragment createHomeFragment() {
        // Overridable by subclasses; called once per onCreate, so the choice reflects the login
        // state at that moment.
        return isLoggedIn() ? new HomeFragmentNew() : new HomeFragment();
    }

    /** A drawer row or home tile, by drawer position (0 is the adapter's close row). */
    protected void selectItem(int position) {
        // Every selection from this activity clears loadselfActivity before handing over to
        // SliderUtilities, with homeFragment standing for this section.
        SliderUtilities.loadselfActivity = false;
        sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, homeFragment, helpFragment, profileFragment);
    }

    protected boolean isLoggedIn() {
        // A missing userid key reads as "", so no stored id, or an empty one, counts as a guest.
        SharedPreferences preferences = getSharedPreferences("BSNL_PREFERENCE", MODE_PRIVATE);
        return !preferences.getString("userid", "").isEmpty();
    }

    /**
     * Slides the new fragment in from the right with no back-stack entry, so Back does not step
     * back through these swaps.
     */
    protected void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    /** Shows the login button to a guest only, and puts the dashboard title back. */
    public void loginLogoutLogic() {
        changeVisibilityOfLogin(!isLoggedIn());
        toolBarTitle.setText("My DashBoard");
    }

    public void changeVisibilityOfLogin(boolean visible) {
        // GONE rather than INVISIBLE, so the toolbar lays out without the button's space.
        loginButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Home tiles pass drawer positions: 2 bill pay, 3 recharge, 4 usage ... 15 pre-paid info. */
    @Override
    public void handleMenuOption(int menuItemId) {
        // Tiles and drawer rows share one numbering, so a tile passing 3 selects exactly what
        // drawer row 3 does.
        selectItem(menuItemId);
    }

    @Override
    public void onHomeFragmentInteraction(String tag) {
        // Tags must match exactly, case included, as in "HomeFragmentnew" with a lowercase n;
        // "TrackFtthFragment" opens the lead-status fragment. Each match builds a new fragment
        // instance.
        switch (tag) {
            case "BookFtthFragment":
                show(new BookFtthFragment());
                break;
            case "TrackFtthFragment":
                show(new FtthLeadStatusFragment());
                break;
            case "HomeFragment_Change":
                show(new HomeFragment_Change());
                break;
            case "HomeFragment":
                show(new HomeFragment());
                break;
            case "HomeFragmentnew":
                show(new HomeFragmentNew());
                break;
            case "MapDragFreeFragment":
                show(new MapDragFreeFragment());
                break;
            case "MultiRechargeFragment":
                // This tag only changes the toolbar title; content_frame is left as it is.
                toolBarTitle.setText("Multiple Recharge");
                break;
            default:
                // Unknown tags are ignored.
                break;
        }
    }

    @Override
    public void onBookFtthFragmentInteraction(String tag) {
        // The four listener methods below forward to the same tag switch, so a new tag only has to
        // be added there.
        onHomeFragmentInteraction(tag);
    }

    @Override
    public void onFTTHLeadFragmentInteraction(String tag) {
        onHomeFragmentInteraction(tag);
    }

    @Override
    public void onBroadBandFragmentInteraction(String tag) {
        onHomeFragmentInteraction(tag);
    }

    @Override
    public void OnFragmentInteractionListener(String tag) {
        onHomeFragmentInteraction(tag);
    }

    @Override
    public void onLeadstatusFragmentInteraction(String leadstatus, String bsnlstaffinfo, String leadid,
                                                String franchiseinfo, String status, String remarks) {
        // Lists the lead's details one per line in a fixed order: lead status, status, remarks,
        // staff info, franchise info; OK just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Lead " + leadid)
                .setMessage(leadstatus + "\n" + status + "\n" + remarks + "\n" + bsnlstaffinfo + "\n" + franchiseinfo)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onPayHistoryListFragment_New(String phone_no, String svcType) {
        // Both history callbacks build a fresh list fragment and pass it the number and service
        // type.
        showHistory(new PayHistoryListFragment_New(), phone_no, svcType);
    }

    @Override
    public void onTxnHistoryListFragment_New(String phone_no, String svcType) {
        showHistory(new TxnHistoryListFragment_New(), phone_no, svcType);
    }

    private void showHistory(Fragment fragment, String phone_no, String svcType) {
        Bundle bundle = new Bundle();
        // These keys are "phoneno" and "svc_type", unlike the "svctype" key given to the update
        // form.
        bundle.putString("phoneno", phone_no);
        bundle.putString("svc_type", svcType);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Unlike show, this swap goes on the back stack and has no custom animations, so Back
        // brings the previous screen back.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void OnUpdateAccountSelected(String custname, String phone, String account, String std, String svctype) {
        Bundle bundle = new Bundle();
        bundle.putString("std", std);
        bundle.putString("phoneno", phone);
        bundle.putString("accno", account);
        bundle.putString("custname", custname);
        bundle.putString("svctype", svctype);
        // A new UpdateAccountFragment for each selection, given the keys std, phoneno, accno,
        // custname and svctype.
        Fragment fragment = new UpdateAccountFragment();
        fragment.setArguments(bundle);
        show(fragment);
    }

    @Override
    public void OnAccountAdded() {
        // Adding an account always shows a new dashboard, whatever the login state and whatever
        // was on screen.
        show(new HomeFragmentNew());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer's state after a restore.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        menu.findItem(R.id.action_add).setVisible(false);
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button and opens or closes the drawer; other items
        // go to MenuItemHelper and then to super.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        MenuItemHelper.navigateToActivity(this, item);
        return super.onOptionsItemSelected(item);
    }
}
