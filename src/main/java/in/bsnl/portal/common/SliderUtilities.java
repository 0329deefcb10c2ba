/*
 * Handles item selection in a navigation drawer for whichever activity hosts it. Each selected row
 * is turned into a menu label, and the label either swaps a fragment into the current activity's
 * content frame or starts the matching activity and finishes the current one. For most labels the
 * static flag loadselfActivity, which is set outside this class, picks between those two paths.
 * Once a selection keeps its index, the drawer row is checked and setTitle rewrites the action bar
 * title from the label. It also holds a drawer slide animation hook and a helper that adds the
 * list header.
 */
package in.bsnl.portal.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ca.wrapper.CSClient;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.OffersActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.bsnlportal.VasActivity;
import in.bsnl.portal.constants.Constants;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.utilitypojo.UserPreference;

public class SliderUtilities {
    /**
     * Log tag built from the class's canonical name and used by every log call here.
     */
    private static final String TAG = SliderUtilities.class.getCanonicalName();
    /**
     * Never assigned in this class, so as a static boolean it starts false; setMenuSlideAnimation
     * moves and scales the frame only when it is true.
     */
    private static boolean MENU_SLIDE_ANIMATION;
    /**
     * Host activity from the constructor; fragment transactions, activity launches, dialogs and
     * the action bar all go through it.
     */
    private AppCompatActivity mAppCompatActivity;
    private CharSequence mTitle;
    /**
     * Static, so its value is shared by every instance; when true, most menu cases replace the
     * passed fragment in place instead of launching another activity.
     */
    public static boolean loadselfActivity = false,loadOtherActivity=false;
    /**
     * Index into sliderOptions, not the list row, of the last selection that set a title; the
     * matching list row is this value plus one.
     */
    public static int lastSelectedPosition;
    String userid1;

    /**
     * Static context that alertDialog_bbUserId1 uses to inflate its layout and build its dialog,
     * so it must be set before that method runs.
     */
    public static Context context;

    public static SharedPreferences sharedPreferences;

    /*
     * Upper-cases the first letter of each word and lower-cases the rest
     */
    public static String toCamelCase(String s) {
        // The empty case returns early so that charAt(0) below is never reached on an empty
        // string; a null argument throws at the length call.
        if (s.length() == 0) {
            return "";
        }
        // The result grows one character per loop step, e.g. "BILL PAY" becomes "Bill Pay".
        String result = "";
        result += Character.toUpperCase(s.charAt(0));

        for (int i = 1; i < s.length(); i++) {
            char currentChar = s.charAt(i);
            // Only a space starts a new word, so "PRE-PAID" becomes "Pre-paid" and "4G" becomes
            // "4g", because the hyphen and the digit do not count as word breaks.
            if (s.charAt(i - 1) == ' ') {
                result += Character.toUpperCase(currentChar);
            } else {
                result += Character.toLowerCase(currentChar);
            }
        }
        Log.i(TAG, "mTitle result::" + result);
        return result;
    }

    /**
     * Stores the host activity; every instance method uses it without a null check.
     */
    public SliderUtilities(AppCompatActivity activity) {
        mAppCompatActivity = activity;
    }

    /*
     * Navigate to selected attribute's fragment
     */
    public void selectItem(String[] sliderOptions, ListView mDrawerList, DrawerLayout mDrawerLayout, int positionp,
                           Fragment fragment,Fragment helpFragment,
                           Fragment profileFragment) {
        // update the main content by replacing fragments
        UserPreference userPrefer = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());
        // Row 0 only closes the drawer. Any other row maps to sliderOptions at positionp - 1, so
        // row 3 selects sliderOptions[2].
        if (positionp == 0) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            int position = positionp - 1;
            // A positionp past the end of sliderOptions throws ArrayIndexOutOfBoundsException
            // here, before any navigation happens.
            String sliderItem = sliderOptions[position];
            Log.i(TAG, "Position::" + position);
            // Started for every selection, but only the branches that replace a fragment commit
            // it.
            FragmentTransaction transaction = mAppCompatActivity.getSupportFragmentManager().beginTransaction();

            // A string switch compares the label with equals against the SliderMenuItems
            // constants. A label that matches none leaves position unchanged, so its row is still
            // checked and titled below.
            switch (sliderItem) {
                case SliderMenuItems.item_home:

                    // In-place branch: if the fragment is already visible, the break skips the
                    // transaction, but the row is still checked and the title is still set after
                    // the switch.
                    if (loadselfActivity) {

                        if (fragment.isVisible()) {
                            break;
                        } else {

                            // Moves position to 11 for a ProfileDisplayFragment or 12 for a
                            // HelpFragment. That index then becomes lastSelectedPosition, row 12
                            // or 13 is checked, and the title comes from sliderOptions[11] or
                            // [12], so the array needs at least 13 entries in this case.
                            if (fragment instanceof ProfileDisplayFragment) {
                                position = 11;
                            } else if (fragment instanceof HelpFragment) {
                                position = 12;
                            }
                            // Enter slides in from the left and exit slides out to the right; the
                            // same pair is used by most fragment swaps here.
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);

                            transaction.commit();
                        }
                    } else {
                        // Outside the main activity, the main activity is launched and the current
                        // one is finished, so Back does not return to it.
                        if (!(mAppCompatActivity instanceof NavigationDrawerMainActivity)) {
                            System.out.println("dfdgdgdgd");
                            Intent i = new Intent(mAppCompatActivity, NavigationDrawerMainActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }else{
                            ((NavigationDrawerMainActivity) mAppCompatActivity).loginLogoutLogic();

                            System.out.println("hgfh87687");
                            // Inside the main activity, loginLogoutLogic runs first and then the
                            // given fragment replaces the content frame.
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();

                        }
                    }

                    break;

                case SliderMenuItems.item_help:
                    // An already visible help fragment only produces a log line. Otherwise the
                    // main activity hides its login control and shows helpFragment, while any
                    // other host opens the main activity with extra "position" 12, the same index
                    // the home case assigns to a HelpFragment.
                    if ((helpFragment != null) && (helpFragment.isVisible())) {
                        Log.i(TAG, "Load profileFragment in block::" + loadselfActivity);
                    } else {
                        Log.i(TAG, "Load profileFragment else block::" + loadselfActivity);

                        if (mAppCompatActivity instanceof NavigationDrawerMainActivity) {
                            NavigationDrawerMainActivity main = (NavigationDrawerMainActivity) mAppCompatActivity;
                            main.changeVisibilityOfLogin(false);
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, helpFragment);
                            transaction.commit();
                        } else {
                            Intent i = new Intent(mAppCompatActivity, NavigationDrawerMainActivity.class);
                            i.putExtra("position", 12);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_profile:
                    Log.i(TAG, "Load profileFragment::" + position);
                    // Same pattern as help, except that the commit happens before the login
                    // control is hidden, and the extra is 11, the index the home case assigns to a
                    // ProfileDisplayFragment.
                    if ((profileFragment != null) && (profileFragment.isVisible())) {
                        Log.i(TAG, "Load profileFragment in block::" + loadselfActivity);
                    } else {
                        Log.i(TAG, "Load profileFragment else block::" + loadselfActivity);

                        if (mAppCompatActivity instanceof NavigationDrawerMainActivity) {
                            NavigationDrawerMainActivity main = (NavigationDrawerMainActivity) mAppCompatActivity;
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, profileFragment);
                            transaction.commit();
                            main.changeVisibilityOfLogin(false);
                        } else {
                            Intent i = new Intent(mAppCompatActivity, NavigationDrawerMainActivity.class);
                            i.putExtra("position", 11);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_accounts:
                    // Same self-load pattern as home. When not self-loading and the host is
                    // already AccountsActivity, nothing is launched, and only the drawer check and
                    // title update run.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load manageAccountsListFragment::" + loadselfActivity);
                        if (fragment.isVisible()) {
                            break;
                        } else {
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        }
                    } else {
                        if (!(mAppCompatActivity instanceof AccountsActivity)) {
                            Intent i = new Intent(mAppCompatActivity, AccountsActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }

                    break;

                case SliderMenuItems.item_complaints:
                    Log.i(TAG, "Load ComplaintsFragment::" + position);
                    // Unlike the other self-load cases, this one also requires a non-null
                    // fragment; with a null fragment it falls to the activity branch even when
                    // loadselfActivity is true.
                    if (loadselfActivity && fragment != null) {
                        Log.i(TAG, "Load ComplaintsFragment innerBlock position::" + position + "loadselfActivity" + loadselfActivity);
                        if (fragment.isVisible()) {

                            break;
                        } else {
                            // This swap exits by sliding out to the left, not to the right.
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();

                        }
                    } else {
                        if (!(mAppCompatActivity instanceof ComplaintsActivity)) {
                            Intent i = new Intent(mAppCompatActivity, ComplaintsActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }

                    }
                    break;

                case SliderMenuItems.item_fancy_nos:
                    Log.i(TAG, "Load FancyNumaber  ::" + position);
                    // In self-load mode no transaction is made: a non-null fragment only makes
                    // ServiceRequestActivity's static strip visible, and a null fragment only
                    // logs.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load FancyNumaber inner block::" + loadselfActivity);
                        if (fragment != null) {

                            ServiceRequestActivity.strip.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            Log.i(TAG, "Load FancyNumaber fragment::" + fragment);
                            break;
                        }
                    } else {
                        if (!(mAppCompatActivity instanceof ServiceRequestActivity)) {
                            Intent i = new Intent(mAppCompatActivity, ServiceRequestActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }

                    }
                    break;

                case SliderMenuItems.item_special_offers:
                    Log.i(TAG, "Loads OffersActivity One::" + position);

                    // Ignores loadselfActivity and always launches OffersActivity unless it is
                    // already the host.
                    if (!(mAppCompatActivity instanceof OffersActivity)) {
                        Intent i = new Intent(mAppCompatActivity, OffersActivity.class);
                        mAppCompatActivity.startActivity(i);
                        mAppCompatActivity.finish();
                    }
                    break;

                case SliderMenuItems.item_history:

                    // Same as offers: HistoryActivity is launched unless it is already the host,
                    // whatever loadselfActivity holds.
                    if (!(mAppCompatActivity instanceof HistoryActivity)) {
                        Intent i = new Intent(mAppCompatActivity, HistoryActivity.class);
                        mAppCompatActivity.startActivity(i);
                        mAppCompatActivity.finish();
                    }
                    break;

                case SliderMenuItems.item_billpay:
                    Log.i(TAG, "Load BillPayFragment::" + position);
                    // Same self-load pattern, with BillPayActivity as the launched screen.
                    if (loadselfActivity) {

                        if (fragment.isVisible()) {


                            break;
                        } else {
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        }
                    } else {
                        if (!(mAppCompatActivity instanceof BillPayActivity)) {
                            Intent i = new Intent(mAppCompatActivity, BillPayActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_vas:
                    System.out.println("vaSWERR");
                    // The self-load swap here exits to the left, like complaints.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load vasListFragment::" + loadselfActivity);
                        if (fragment.isVisible()) {
                            break;
                        } else {

                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();


                        }

                    } else {
                        if (!(mAppCompatActivity instanceof VasActivity)) {
                            Intent i = new Intent(mAppCompatActivity, VasActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_recharge:
                    System.out.println("aafafaf");

                    // Same self-load pattern, with RechargeActivity as the launched screen.
                    if (loadselfActivity) {

                        if (fragment.isVisible()) {

                            break;
                        } else {
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);

                            transaction.commit();


                        }

                    } else {
                        if (!(mAppCompatActivity instanceof RechargeActivity)) {
                            Intent i = new Intent(mAppCompatActivity, RechargeActivity.class);
                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_prepaid_in:
                    // Same self-load pattern, with PrepaidInActivity as the launched screen.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load manageAccountsListFragment::" + loadselfActivity);
                        if (fragment.isVisible()) {
                            break;
                        } else {
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        }
                    } else {
                        if (!(mAppCompatActivity instanceof PrepaidInActivity)) {
                            Intent i = new Intent(mAppCompatActivity, PrepaidInActivity.class);

                            mAppCompatActivity.startActivity(i);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_cineplus:
                    System.out.println("gfgfgggg");
                    // Opens the webview activity with a svc_type extra. The current activity is
                    // not finished, so Back returns to it.
                    Intent i = new Intent(mAppCompatActivity, in.bsnl.portal.bsnlportal.webview.class);
                    i.putExtra("svc_type","billFetchcp");
                    mAppCompatActivity.startActivity(i);
                    break;


                case SliderMenuItems.item_cineplus1:
                    System.out.println("gfgfgggg");
                    // Same as the case above with a different svc_type value, and again the host
                    // stays open.
                    Intent ii = new Intent(mAppCompatActivity, in.bsnl.portal.bsnlportal.webview.class);
                    ii.putExtra("svc_type","billFetch37");
                    mAppCompatActivity.startActivity(ii);
                    break;


                case  SliderMenuItems.item_usage:
                    Log.i(TAG, "Load usageDetailTypeFragment::" + position);
                    // Same self-load pattern, with UsageActivity as the launched screen.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load usageDetailTypeFragment::" + loadselfActivity);
                        if (fragment.isVisible()) {
                            break;
                        } else {
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        }
                    } else {
                        if (!(mAppCompatActivity instanceof UsageActivity)) {
                            Intent i1 = new Intent(mAppCompatActivity, UsageActivity.class);
                            mAppCompatActivity.startActivity(i1);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;

                case SliderMenuItems.item_exit:


                    // A non-null customer name in the stored credentials counts as logged in. In
                    // that case auto login is removed, the login screen replaces the host, a
                    // stored payment URL containing "phoneNo" is set to "NA", a toast is shown and
                    // a fresh CSClient is reset.
                    if(userPrefer.getCustomerName()!=null) {
                        CommonUtility.removeAutoLogin(Singleton.getContext());
                        Intent i2 = new Intent(mAppCompatActivity, BSNLLoginActivity.class);
                        mAppCompatActivity.startActivity(i2);
                        mAppCompatActivity.finish();
                        // The null check comes before contains, so a payment URL that was never
                        // set is left alone.
                        if (RechargeActivity.Payment_url != null) {
                            if (RechargeActivity.Payment_url.contains("phoneNo")) {
                                RechargeActivity.Payment_url = "NA";
                            }
                        }
                        Toast.makeText(Singleton.getContext(), "Logged Out Successfully", Toast.LENGTH_LONG).show();

                        CSClient csClient = new CSClient();
                        csClient.reset();
                    }

                    else {

                    // When nobody is logged in, a confirmation dialog opens instead.
                    // setCancelable(false) stops Back or an outside tap from closing it, so the
                    // user must choose No, which cancels the dialog, or Yes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAppCompatActivity);
                    builder.setMessage(R.string.exit)
                            .setCancelable(false)
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }

                            })
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Both static flags are cleared before the host finishes, so
                                    // they read false the next time they are checked.
                                    Constants.isTempHelpScreenDisplayed = false;
                                    Constants.isLoginTriedOnce = false;
                                    mAppCompatActivity.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                    // Setting -1 means exit never changes lastSelectedPosition, the checked row or
                    // the title, on both the logout and the dialog path.
                    position = -1;
                    break;

            }

            // Every other case reaches this point, including the breaks taken when a fragment is
            // already visible.
            if (position != -1) {
                lastSelectedPosition = position;



               // Adds one to turn the sliderOptions index back into the list row, matching the one
               // subtracted at the start.
               mDrawerList.setItemChecked(position + 1, true);
                setTitle(sliderOptions[position]);
            }
        }
    }


    /**
     * Builds a dialog from the static context field and a custom layout, then applies a Roboto
     * font to its text field. Cancel and Submit each end by dismissing the dialog.
     */
    private void alertDialog_bbUserId1() {
        System.out.println("aafafaf");
        LayoutInflater inflater =LayoutInflater.from(context);

        View promptView = inflater.inflate(R.layout.alertdialog_inotpself, null);
        EditText password1 = (EditText) promptView.findViewById(R.id.et_bbuserid);
        // The font is loaded through CommonUtility from an asset path, using the application
        // context.
        Typeface typeface = CommonUtility.setNewFont(context.getApplicationContext(),"fonts/Roboto-Regular.ttf");
        password1.setTypeface(typeface);

        final AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setView(promptView);


        // Declared final so the click listeners below can dismiss it; listeners attached after
        // show still work, because they run only on later clicks.
        final AlertDialog alertDialog = builder.create();

        Button cancel = (Button) promptView.findViewById(R.id.button_cancel_dialog);
        Button submit = (Button) promptView.findViewById(R.id.button_submit_dialog);
        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Uri appPackageName = Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent gotoGooglePlay = new Intent(Intent.ACTION_VIEW, appPackageName);

                } catch (Exception e) {

                }
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Needs a host that has a support action bar. "VAS" in any case is shown exactly as passed,
     * four fixed labels get set spellings, and everything else goes through toCamelCase.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        Log.i(TAG, "mTitle::" + mTitle);
        // Without this branch toCamelCase would turn "VAS" into "Vas".
        if (mTitle.toString().equalsIgnoreCase("VAS")) {
            mAppCompatActivity.getSupportActionBar().setTitle(mTitle);
        } else {
            // The match is exact and case-sensitive. toCamelCase would give "4g Hotspots" and
            // "International Wi-fi", so those labels are spelled out here to keep "4G" and
            // "Wi-Fi".
            switch (mTitle.toString()) {
                case "PRE-PAID INFO":
                    mAppCompatActivity.getSupportActionBar().setTitle("Pre-paid Info");
                    break;

                case "PRE-PAID NEW":
                    mAppCompatActivity.getSupportActionBar().setTitle("Pre-paid New");
                    break;


                case "4G HOTSPOTS":
                    mAppCompatActivity.getSupportActionBar().setTitle("4G Hotspots");
                    break;

                case "INTERNATIONAL Wi-Fi":
                    mAppCompatActivity.getSupportActionBar().setTitle("International Wi-Fi");
                    break;


                default:
                    mAppCompatActivity
                            .getSupportActionBar()
                            .setTitle(toCamelCase((String) mTitle));
                    break;
            }

        }
    }

    /* Different animations for slider menu
    *
    */
    public float setMenuSlideAnimation(ListView mDrawerList, View drawerView, float slideOffset, FrameLayout frame) {
        // Moves the frame by 5/6 of the drawer width times the offset, e.g. a 300 px list at
        // offset 0.6 gives 150 px. The second pair of scale calls replaces the first, so the frame
        // ends at 1 - slideOffset, which is 0.4 here.
        if (MENU_SLIDE_ANIMATION) {
            // View it self related functionality
            frame.setTranslationX(mDrawerList.getWidth() * slideOffset * 5 / 6);

            // First scale
            float scale = 1 - (slideOffset / 3);
            frame.setScaleX(scale);
            frame.setScaleY(scale);


            // Second scale
            scale = 1 - slideOffset;
            frame.setScaleX(scale);
            frame.setScaleY(scale);


        }
        // Returns 0 whether or not the animation ran.
        return 0;
    }


    /**
     * Inflates the header layout and adds it to the drawer list, where it becomes row 0, the row
     * selectItem handles only by closing the drawer. Each call adds one more header.
     */
    public void closeDrawerList(ListView mDrawerList, DrawerLayout mDrawerLayout) {
        ViewGroup headerView = (ViewGroup) mAppCompatActivity.getLayoutInflater().inflate(R.layout.listview_header, null, false);
        mDrawerList.addHeaderView(headerView);
        LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.drawerItemClose_ll);

    }

}
