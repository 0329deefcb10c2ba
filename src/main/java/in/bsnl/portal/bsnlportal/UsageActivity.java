/*
 * Hosts the usage screens of a navigation-drawer activity by swapping fragments in and out of the
 * content_frame container. The child fragments and an adapter call back through the listener
 * interfaces this class implements, and each callback picks the next fragment and, where needed,
 * fills its arguments. The static fields hold state shared with other classes and with the nested
 * date picker: the chosen date TextViews, which picker is open, the plan-detail list and adapter,
 * and lastFragment. lastFragment records which screen to return to after the add-account screen
 * closes. The Back key and drawer clicks both route back to the usage-type screen or leave the
 * activity.
 */
package in.bsnl.portal.bsnlportal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.fragments.AccountAddFragment;
import in.bsnl.portal.fragments.BBUsageDisplayFragment;
import in.bsnl.portal.fragments.BroadbandUsageListFragment;
import in.bsnl.portal.fragments.BroadbandUsageListcFragment;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.LLUsageDisplayFragment;
import in.bsnl.portal.fragments.LandlineUsageListFragment;
import in.bsnl.portal.fragments.LandlineUsageListcFragment;
import in.bsnl.portal.fragments.MobileUsageDisplayFragment;
import in.bsnl.portal.fragments.MobileUsageListFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.fragments.UsageDetailTypeFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.MoviesAdapter3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

/**
 * Each listener interface it implements lets a fragment or adapter ask this activity to replace
 * what is in content_frame, so those callers never run fragment transactions themselves.
 */
public class UsageActivity extends AppCompatActivity implements UsageDetailTypeFragment.OnItemSelectedListener, AccountAddFragment.OnAccountAddedListener, BroadbandUsageListFragment.OnItemSelectedListener, LandlineUsageListFragment.OnItemSelectedListener, LandlineUsageListcFragment.OnItemSelectedListener, BroadbandUsageListcFragment.OnItemSelectedListener, MobileUsageListFragment.OnItemSelectedListener, MoviesAdapter3.OnItemSelectedListener
{
    private static final String TAG = "UsageActivity";
    /**
     * Compared with DEVICE_HONEYCOMB (11) in onCreate to decide whether to run the overflow-menu
     * reflection.
     */
    final int DEVICE_VERSION = Build.VERSION.SDK_INT;
    Toolbar mToolbar;
    String[] subtitle;
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    MenuListAdapter mMenuAdapter;
    String[] title;
    int[] icon;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    final int DEVICE_HONEYCOMB = 11;
    Context context;
    /**
     * Used only by the drawer click listener, so clearing its queue there cancels a drawer swap
     * that has not run yet.
     */
    private final Handler mDrawerHandler = new Handler();
    /**
     * Set to the current instance in onCreate and handed to SliderUtilities; a later instance
     * overwrites it.
     */
    public static AppCompatActivity appCompatActivity;
    /**
     * Static so the static DatePickerFragment can reach them; each is looked up just before its
     * picker is shown and is written in onDateSet.
     */
    public static TextView fromDate, toDate;
    /**
     * dialogNo is 1 while the "from" picker is open and 2 while the "to" picker is open. onDateSet
     * stores the picked day and the DatePicker's zero-based month into the matching *Set pair.
     */
    static int dialogNo, fromDateSet = 1, toDateSet = 31, fromMonthSet = 1, toMonthSet = 12;
    SliderUtilities sliderUtilities;

    protected Handler handler = new Handler();

    /**
     * Each screen is created once per activity instance and reused on every replace, so arguments
     * and fields set on an instance stay with it between swaps.
     */
    Fragment usageDetailTypeFragment = new UsageDetailTypeFragment();          //usage detail type selection
    Fragment landlineUsageListFragment = new LandlineUsageListFragment();      //landline usage list
    Fragment broadbandUsageListFragment = new BroadbandUsageListFragment();    //broadband usage list
    Fragment mobileUsageListFragment = new MobileUsageListFragment();      //mobile usage list
    Fragment helpFragment = new HelpFragment();
    Fragment profileFragment = new ProfileDisplayFragment();
    Fragment accountAddFragment = new AccountAddFragment();
    Fragment usageDisplayFragment = new BBUsageDisplayFragment();
    Fragment usageDisplayFragment1 = new LLUsageDisplayFragment();
    Fragment mobileUsageDisplayFragment = new MobileUsageDisplayFragment();
    protected String mErrorMessageTemplate;
    /**
     * Holds the last non-null result passed to OnPlanDetailsReceived.
     */
    public SoapObject planDetailResponse;

    public static ArrayList<ListItems> callDetailsListItems;
    /**
     * planDetailsListAdapter starts as an adapter with no context and no items;
     * OnPlanDetailsReceived replaces it when a result arrives.
     */
    public static ListAdapter usageDetailsListAdapter,
            planDetailsListAdapter = new ListAdapter(null, 0, null);
    public static ArrayList<ListItems> planDetailsListItems = new ArrayList<ListItems>();
    public static ProgressDialog dlgLoad_rc;
    /**
     * Records the list screen that was showing before the add-account screen, so OnAccountAdded
     * and OnBackButtonClicked can return to it.
     */
    public static Fragment lastFragment;

    private FrameLayout frame;
    /**
     * Receives the value returned by setMenuSlideAnimation on each drawer slide.
     */
    private float lastTranslate = 0.0f;
    /**
     * Read by onCreateOptionsMenu to show or hide the add-account action; change it only through
     * changeMenuVisibility so the menu is rebuilt.
     */
    private boolean addAccountMenu = true;
    Menu overflowMenu;

    /**
     * Sets up the layout, toolbar and drawer, and on a fresh start shows the usage-type screen
     * through drawer position 4.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_bsnl_navigation_drawer);
        appCompatActivity = this;
        context = this.getApplicationContext();
        sliderUtilities = new SliderUtilities(appCompatActivity);
        // getDeclaredField throws instead of returning null when the field is absent, so the null
        // check always passes. A missing or inaccessible field ends in the empty catch, which
        // leaves the platform default unchanged.
        if (DEVICE_VERSION >= DEVICE_HONEYCOMB) {
            // force the overflow menu to show even on devices with a hardware menu key
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
            }
        }
        // Both titles start as the activity title.
        mTitle = mDrawerTitle = getTitle();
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

        mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // The toggle exists only when the layout has a drawer; onPostCreate and
        // onConfigurationChanged use the same check before touching mDrawerToggle.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Invalidating makes the framework call onCreateOptionsMenu again, so the
                    // add-account flag is applied each time the drawer closes or opens.
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // The slide animation of the list and content frame is delegated to
                    // SliderUtilities before the toggle updates its own icon.
                    lastTranslate = sliderUtilities.setMenuSlideAnimation(mDrawerList, drawerView, slideOffset, frame);
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }
        // Runs only on first creation; on recreation the FragmentManager restores the fragment
        // itself. The loadselfActivity flag is set to true here, and the drawer click path sets it
        // to false before calling selectItem.
        if (savedInstanceState == null) {
            SliderUtilities.loadselfActivity = true;
            sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, 4, usageDetailTypeFragment, helpFragment, profileFragment);
            // Points the add-account return path at the usage-type screen.
            lastFragment = usageDetailTypeFragment;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the overflow menu, shows action_add only when addAccountMenu is true, keeps the
     * menu in overflowMenu and lets MenuItemHelper hide the personal registration item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem actionItem;
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        actionItem = menu.findItem(R.id.action_add);
        Log.i(TAG, "add account icon value inside onCreateOptionsMenu :: " + addAccountMenu);
        if (addAccountMenu == true) {
            actionItem.setVisible(true);
        } else {
            actionItem.setVisible(false);
        }
        overflowMenu = menu;
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }

    /**
     * Stores the flag and invalidates the menu, so onCreateOptionsMenu reruns and applies the new
     * visibility.
     */
    public void changeMenuVisibility(boolean addAccountMenu) {
        Log.i(TAG, "add account icon value :: " + addAccountMenu);
        this.addAccountMenu = addAccountMenu;
        invalidateOptionsMenu();
    }

    /**
     * MenuItemHelper.navigateToActivity sees every selected item first. The home button then
     * toggles the drawer, and action_add opens the add-account screen. action_add returns true;
     * every other item gets super's result.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        int id = menuItem.getItemId();
        MenuItemHelper.navigateToActivity(this, menuItem);
        if (id == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean returnValue;
        switch (menuItem.getItemId()) {
            case R.id.action_add: {
                // When the add-account screen is already showing, the transaction is left
                // uncommitted, so a second tap does nothing.
                if (!accountAddFragment.isVisible()) {
                    ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                    ft.replace(R.id.content_frame, accountAddFragment);
                    ft.commit();
                }
                returnValue = true;
                break;
            }
            default: {
                returnValue = super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        return returnValue;
    }

    /**
     * syncState runs after restoration so the toolbar's drawer icon matches the drawer's actual
     * open or closed state.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerLayout != null) {
            mDrawerToggle.syncState();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerLayout != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Sends titles to the action bar subtitle instead of the title.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setSubtitle(mTitle);
    }


    /**
     * loc 0 shows the landline list, 1 the broadband list and 2 the mobile list. Any other value
     * builds a transaction that is never committed, so the screen stays as it is. Each branch also
     * updates lastFragment.
     */
    public void OnUsageTypeSelected(int loc) {
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        if (loc == 0) {
            lastFragment = landlineUsageListFragment;
            ft.replace(R.id.content_frame, landlineUsageListFragment);
            ft.commit();
        } else if (loc == 1) {
            lastFragment = broadbandUsageListFragment;
            ft.replace(R.id.content_frame, broadbandUsageListFragment);
            ft.commit();
        } else if (loc == 2) {
            ((MobileUsageListFragment) mobileUsageListFragment).typeToDisplay = "GSM POSTPAID";
            lastFragment = mobileUsageListFragment;
            ft.replace(R.id.content_frame, mobileUsageListFragment);
            ft.commit();
        }
    }


    /**
     * If the visible fragment in content_frame is the add-account, help, profile or any list or
     * display screen named in the check, Back returns to the usage-type screen and shows the
     * add-account action again. Any other case starts NavigationDrawerMainActivity and finishes
     * this one. For example, Back on the usage-type screen itself leaves the activity.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();

        Fragment current = fragManager.findFragmentById(R.id.content_frame);
        if ((current != null) && current.isVisible() && ((current instanceof AccountAddFragment) || (current instanceof HelpFragment) || (current instanceof ProfileDisplayFragment) || (current instanceof LandlineUsageListFragment) || (current instanceof BroadbandUsageListFragment) || (current instanceof MobileUsageListFragment) || (current instanceof BBUsageDisplayFragment) || (current instanceof LLUsageDisplayFragment) || (current instanceof MobileUsageDisplayFragment))) {
            ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            ft.replace(R.id.content_frame, usageDetailTypeFragment);
            ft.commit();
            changeMenuVisibility(true);
        } else {
            Intent myIntent = new Intent(UsageActivity.this, NavigationDrawerMainActivity.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Does nothing but log when the add-account screen is neither visible nor hinted visible.
     * Otherwise it returns to the screen lastFragment points at. If lastFragment is none of the
     * four checked types, the commit carries no replace and the screen stays.
     */
    public void OnAccountAdded() {
        if ((!accountAddFragment.isVisible()) && (!accountAddFragment.getUserVisibleHint())) {
            Log.i(TAG, "AccountAddFragment not visible");
        } else {
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            if (lastFragment instanceof UsageDetailTypeFragment) {
                ft.replace(R.id.content_frame, usageDetailTypeFragment);
            } else if (lastFragment instanceof LandlineUsageListFragment) {
                ft.replace(R.id.content_frame, landlineUsageListFragment);
            } else if (lastFragment instanceof BroadbandUsageListFragment) {
                ft.replace(R.id.content_frame, broadbandUsageListFragment);
            } else if (lastFragment instanceof MobileUsageListFragment) {
                ft.replace(R.id.content_frame, mobileUsageListFragment);
            }
            ft.commit();
        }
    }

    /**
     * The TextView is found from the clicked view's root, so the click must come from a layout
     * that contains R.id.fromDate; dialogNo tells onDateSet which field to fill.
     */
    public void showFromDatePickerDialog(View v) {
        dialogNo = 1;
        fromDate = (TextView) v.getRootView().findViewById(R.id.fromDate);
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Same as the "from" picker, but with dialogNo 2 and R.id.toDate; both pickers share the
     * "datePicker" tag.
     */
    public void showToDatePickerDialog(View v) {
        dialogNo = 2;
        toDate = (TextView) v.getRootView().findViewById(R.id.toDate);
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }


    /**
     * Today's day, month and year are captured when the fragment is constructed. The dialog opens
     * on that date and the bounds check in onDateChanged compares against it.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Calendar calendar = Calendar.getInstance();
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay) {

                // keeps the selection between last year and yesterday
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Worked case with mMonth 2 and mDay 15: a year after the current one snaps
                    // back to mYear, and a year two back snaps to mYear - 1. In mYear, choosing
                    // month 4 is pulled back to month 2 with the same day. Choosing month 2 day 20
                    // becomes day 14. Months and days in mYear - 1 are not limited.
                    if (year > mYear)
                        view.updateDate(mYear, monthOfYear, dayOfMonth);

                    else if (year < mYear - 1)
                        view.updateDate(mYear - 1, monthOfYear, dayOfMonth);
                    else if (year == mYear) {
                        if (monthOfYear > mMonth) {
                            view.updateDate(year, mMonth, dayOfMonth);
                        } else if (monthOfYear == mMonth) {
                            if (dayOfMonth >= mDay) {
                                view.updateDate(year, monthOfYear, mDay - 1);
                            }
                        }
                    }
                }
            };
        }

        /**
         * Pads the day and the one-based month to two digits and writes month/day/year into the
         * TextView for the open picker. For example, day 5 with month index 2 gives "03/05/"
         * followed by the year. The stored month stays zero-based.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String newDay, newMonth;
            if (day < 10) {
                newDay = "0" + day;
            } else {
                newDay = "" + day;
            }
            if (month + 1 < 10) {
                newMonth = "0" + (month + 1);
            } else {
                newMonth = "" + (month + 1);
            }
            if (dialogNo == 1) {
                fromDateSet = day;
                fromMonthSet = month;
                fromDate.setText(newMonth + "/" + newDay + "/" + year + "");
            } else if (dialogNo == 2) {
                toDateSet = day;
                toMonthSet = month;
                toDate.setText(newMonth + "/" + newDay + "/" + year + "");
            }
        }


    }

    /**
     * With usage present, the values go into a Bundle and the swap to the landline display screen
     * is posted to a Handler, so it runs after the current callback returns.
     * commitAllowingStateLoss keeps the commit from throwing if the state was already saved. With
     * ballusage null, the loop shows the "no usage" toast twice.
     */
    @Override
    public void OnDisplayUsageDetails(String ph, String ballusage, String callType, String grossDuration, String grossUnits, String userid) {
        System.out.println("dafadfa" + ballusage);
        if (ballusage != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("phonenumber", ph);
            bundle.putString("ballusage", ballusage);
            bundle.putString("callType", callType);
            bundle.putString("grossDuration", grossDuration);
            bundle.putString("grossUnits", grossUnits);
            bundle.putString("userId", userid);
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // change the fragment
                    Log.i("BUNDLE123", bundle.toString());
                    usageDisplayFragment1.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    transaction.replace(R.id.content_frame, usageDisplayFragment1);
                    transaction.commitAllowingStateLoss();
                }
            });
        } else if (ballusage == null) {
            System.out.println("dafadfa");
            for (int toast = 0; toast < 2; toast++)
                Toast.makeText(getApplicationContext(), "No Usage Details Found on this Number ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the shared list first, so a null result leaves it empty. Each present section, voice
     * and then data, adds one five-row item read by fixed index: 3 name, 4 description, 0 bill
     * period, 2 monthly rental and 1 free units. The adapter is rebuilt only for a non-null
     * result.
     */
    @Override
    public void OnPlanDetailsReceived(SoapObject result) {
        planDetailsListItems.clear();

        if (result != null) {
            this.planDetailResponse = result;
            if (planDetailResponse.getProperty("objVoicePlanInformation") != null) {
                SoapObject voiceplanResponse = (SoapObject) planDetailResponse.getProperty("objVoicePlanInformation");
                ListItems voiceItem = new ListItems();

                voiceItem.setPlanDetailType("Voice Plan Details");
                voiceItem.setItemName1("Name ");
                voiceItem.setItem1(voiceplanResponse.getProperty(3).toString());

                voiceItem.setItemName2("Description ");
                voiceItem.setItem2(voiceplanResponse.getProperty(4).toString());

                voiceItem.setItemName3("Bill Period ");
                voiceItem.setItem3(voiceplanResponse.getProperty(0).toString());

                voiceItem.setItemName4("Monthly Rental ");
                // String.valueOf turns a null property into "null", so this one comparison catches
                // both a missing value and a literal "null" and shows " -- " for either.
                if (String.valueOf(voiceplanResponse.getProperty(2)).equalsIgnoreCase("null")) {
                    voiceItem.setItem4(" -- ");
                } else {
                    voiceItem.setItem4(String.valueOf(voiceplanResponse.getProperty(2)));
                }

                voiceItem.setItemName5("Free Units ");
                String item5 = voiceplanResponse.getProperty(1).toString();
                // An empty string or "anytype{}", in any case, is shown as "--"; ksoap2 prints an
                // empty complex element in the "anyType{}" form.
                if (item5.equals(null) || item5.equals("") || item5.equalsIgnoreCase("anytype{}")) {
                    voiceItem.setItem5("--");
                } else {
                    voiceItem.setItem5(voiceplanResponse.getProperty(1).toString());
                }
                planDetailsListItems.add(voiceItem);
            }

            if (planDetailResponse.getProperty("objDataPlanInformation") != null) {
                SoapObject dataPlanResponse = (SoapObject) planDetailResponse.getProperty("objDataPlanInformation");
                ListItems dataItem = new ListItems();

                dataItem.setPlanDetailType("Data Plan Details");
                dataItem.setItemName1("Name ");
                dataItem.setItem1(dataPlanResponse.getProperty(3).toString());

                dataItem.setItemName2("Description ");
                dataItem.setItem2(dataPlanResponse.getProperty(4).toString());

                dataItem.setItemName3("Bill Period ");
                dataItem.setItem3(dataPlanResponse.getProperty(0).toString());

                dataItem.setItemName4("Monthly Rental ");
                if (String.valueOf(dataPlanResponse.getProperty(2)).equalsIgnoreCase("null")) {
                    dataItem.setItem4(" -- ");
                } else {
                    dataItem.setItem4(String.valueOf(dataPlanResponse.getProperty(2)));
                }

                dataItem.setItemName5("Free Units ");
                String item5 = dataPlanResponse.getProperty(1).toString();
                // Same free-units rule as the voice section: an empty or "anytype{}" value shows
                // "--".
                if (item5.equals(null) || item5.equals("") || item5.equalsIgnoreCase("anytype{}")) {
                    dataItem.setItem5("--");
                } else {
                    dataItem.setItem5(dataPlanResponse.getProperty(1).toString());
                }
                planDetailsListItems.add(dataItem);
            }

            // listView adapter filling layout view
            planDetailsListAdapter = new ListAdapter(getApplicationContext(), R.layout.customlistview_plandisplay_new, planDetailsListItems);
        }

    }

    /**
     * Bundles the broadband usage values and posts the swap to the broadband display screen, using
     * the same deferred, state-loss-tolerant commit as OnDisplayUsageDetails. Any exception during
     * the swap is printed instead of propagating.
     */
    @Override
    public void OnUnbilledDataUsageReceived(String ph, String bballusage, String userid, String planName, String totalUsedVolume) {

        final Bundle bundle = new Bundle();
        bundle.putString("bbusage", bballusage);
        bundle.putString("phonenum", ph);
        bundle.putString("bbuseridusage", userid);
        bundle.putString("planNameusage", planName);
        bundle.putString("totalUsedVolume", totalUsedVolume);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                try {
                    // change the fragment
                    Log.i("BUNDLE", bundle.toString());
                    usageDisplayFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    transaction.replace(R.id.content_frame, usageDisplayFragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Unlike the other two display callbacks, this runs the swap at once with a plain commit. The
     * bundle is tagged with usageType "mobile".
     */
    @Override
    public void OnUnbilledMobileUsageReceived(String ph, String accountNo, String voiceUsage, String voiceChrg, String dataUsage, String dataChrg, String usageAsOn, String totChrg) {
        System.out.println("from moviesadater");
        Bundle bundle = new Bundle();
        bundle.putString("usageType", "mobile");
        bundle.putString("phone", ph);
        bundle.putString("account", accountNo);
        bundle.putString("voiceUsage", voiceUsage);
        bundle.putString("voiceCharges", voiceChrg);
        bundle.putString("dataUsage", dataUsage);
        bundle.putString("dataCharges", dataChrg);
        bundle.putString("usageAsOn", usageAsOn);
        bundle.putString("totalCharges", totChrg);
        Log.i("BUNDLE", bundle.toString());
        mobileUsageDisplayFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        transaction.replace(R.id.content_frame, mobileUsageDisplayFragment);
        transaction.commit();
    }

    /**
     * Takes a View, so it can be wired as a layout click handler. It acts only while the
     * add-account screen is visible or hinted visible, returns to the screen lastFragment points
     * at and shows the add-account action again.
     */
    public void OnBackButtonClicked(View view) {
        if ((accountAddFragment.isVisible()) || (accountAddFragment.getUserVisibleHint())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            Log.i(TAG, "fragment>>>>> " + lastFragment);
            if (lastFragment instanceof UsageDetailTypeFragment) {
                transaction.replace(R.id.content_frame, usageDetailTypeFragment);
            } else if (lastFragment instanceof LandlineUsageListFragment) {
                transaction.replace(R.id.content_frame, landlineUsageListFragment);
            } else if (lastFragment instanceof BroadbandUsageListFragment) {
                transaction.replace(R.id.content_frame, broadbandUsageListFragment);
            } else if (lastFragment instanceof MobileUsageListFragment) {
                transaction.replace(R.id.content_frame, mobileUsageListFragment);
            }
            transaction.commit();
            changeMenuVisibility(true);
        }
    }

    // The click listener for ListView in the navigation drawer
    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Clearing the queue first means rapid taps leave only the last selection pending.
            mDrawerHandler.removeCallbacksAndMessages(null);
            // The drawer starts closing at once, and the fragment selection runs 180 ms later on
            // the activity's handler.
            mDrawerHandler.postDelayed(new Runnable() {
                public void run() {
                    SliderUtilities.loadselfActivity = false;
                    sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, usageDetailTypeFragment, helpFragment, profileFragment);
                    lastFragment = usageDetailTypeFragment;
                }
            }, 180);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }

}
