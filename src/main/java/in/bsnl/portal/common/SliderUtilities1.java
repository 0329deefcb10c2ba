/*
 * Turns a drawer-menu tap into navigation for the app's screens. selectItem looks up the tapped
 * title and either swaps a fragment into the host activity's content frame or starts another
 * activity and finishes the current one. It then records the choice, checks the matching drawer
 * row and sets the action-bar text through setTitle, which falls back to toCamelCase for titles
 * without a fixed spelling. The public static flags are shared by every instance, so whether an
 * item swaps a fragment or launches an activity depends on how other code last set
 * loadselfActivity. closeDrawerList adds the header row that makes list positions one ahead of
 * title indexes.
 */
package in.bsnl.portal.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity1;
import in.bsnl.portal.bsnlportal.OffersActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.bsnlportal.VasActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.constants.Constants;
import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.utilitypojo.UserPreference;

/**
 * Each instance works on the one host activity given to the constructor; the public static fields
 * are shared by all instances and by other classes.
 */
public class SliderUtilities1 {



    /**
     * Last title given to setTitle; only setTitle reads it.
     */
    private CharSequence mTitle;

    /**
     * Private and never assigned in this class, so it stays false and setMenuSlideAnimation leaves
     * the frame untouched.
     */
    private static boolean MENU_SLIDE_ANIMATION = false;
    private AppCompatActivity mAppCompatActivity;

    private static final String TAG = SliderUtilities1.class.getName();
    /**
     * Title index of the last selection that reached the marking step in selectItem; EXIT and
     * header taps leave it unchanged.
     */
    public static int lastSelectedPosition = 0;
    /**
     * Written by other code and read here: when true, most menu items swap progressbarFragment
     * into the content frame in place instead of starting the item's own activity.
     */
    public static boolean loadselfActivity = false;
    public static boolean loadOtherActivity = false;

    /**
     * The activity supplies the fragment manager, the context for intents and dialogs, the action
     * bar, and is the one finished when navigation moves elsewhere.
     */
    public SliderUtilities1(AppCompatActivity appCompatActivity) {
        this.mAppCompatActivity = appCompatActivity;
    }

    /**
     * Uppercases the first character and each character that follows a space, and lowercases all
     * others, so "BILL PAY" becomes "Bill Pay"; a null argument throws from length().
     */
    public static String toCamelCase(final String init) {
        // Without this check, charAt(0) would throw StringIndexOutOfBoundsException on an empty
        // string.
        if (init.length() == 0) {
            return "";
        }

        final StringBuilder ret = new StringBuilder("" + Character.toUpperCase(init.charAt(0)));

        for (int i = 1; i < init.length(); i++) {

            final char currentChar = init.charAt(i);
            final char prevChar = init.charAt(i - 1);
            final char c;

            // Only a plain space starts a new word, so hyphens and digits do not: "4G HOTSPOTS"
            // yields "4g Hotspots", because 'G' follows '4' and is lowercased.
            if (prevChar == ' ') {
                c = Character.toUpperCase(currentChar);
            } else {
                c = Character.toLowerCase(currentChar);
            }

            ret.append(c);
        }
        Log.i(TAG, "mTitle result::" + ret.toString());
        return ret.toString();
    }

    /**
     * Swaps fragments in the main content view
     */
    public void selectItem(String[] title, ListView mDrawerList, DrawerLayout mDrawerLayout, int position,
                           Fragment progressbarFragment, Fragment helpFragment, Fragment profileFragment) {
        System.out.println("withoutlogon900");
        // Only the EXIT case reads this, to choose between logging out and asking whether to close
        // the app.
        UserPreference userPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());
        int actPosition = position;
        // Tapping the header row just closes the drawer; no title, check state or
        // lastSelectedPosition changes.
        if (actPosition == 0) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // index into the title array; the drawer header occupies position 0
            int selectedPosition = actPosition - 1;
            // position must run from 1 to title.length, or this index throws
            // ArrayIndexOutOfBoundsException; for example, position 3 reads title[2].
            String selectedTitle = title[selectedPosition];
            Log.i(TAG, "Position::" + (actPosition - 1));
            // A transaction is begun for every item, but only branches that swap a fragment commit
            // it; branches that start an activity leave it uncommitted.
            FragmentTransaction transaction = mAppCompatActivity.getSupportFragmentManager().beginTransaction();
            // Matching is exact and case-sensitive, and there is no default case. A title not
            // listed here does nothing inside the switch but is still checked and set as the title
            // below.
            switch (selectedTitle) {

                case "CINEMA PLUS":
                    System.out.println("gfgfgggg");
                    // Opens the web screen with a service-type extra. The current activity is not
                    // finished, so it stays beneath the new one.
                    Intent newintent=new Intent(mAppCompatActivity, webview.class);
                    newintent.putExtra("svc_type","billFetchcp");
                    mAppCompatActivity.startActivity(newintent);
                    break;


                case "UPDATE REG MOBILE NO":
                    System.out.println("gfgfgggg");
                   // Same web screen as CINEMA PLUS; only the svc_type value differs.
                   newintent=new Intent(mAppCompatActivity, webview.class);
                    newintent.putExtra("svc_type","billFetch37");
                    mAppCompatActivity.startActivity(newintent);
                    break;



                case "PROFILE":

                    Log.i(TAG, "Load profileFragment12::" + (actPosition - 1));

                    // If the profile fragment is already showing, only a log line is written.
                    // Otherwise the main activity swaps it in directly, and any other activity
                    // relaunches the main one with position 11 and finishes itself.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        Log.i(TAG, "Load profileFragment in block::" + loadselfActivity);
                    } else {
                        Log.i(TAG, "Load profileFragment else block::" + loadselfActivity);
                        if (mAppCompatActivity instanceof NavigationDrawerMainActivity1) {
                            NavigationDrawerMainActivity1 navigationDrawerMainActivity = (NavigationDrawerMainActivity1) mAppCompatActivity;
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, profileFragment);
                            transaction.commit();
                            // commit() only schedules the transaction, so the fragment may not be
                            // attached yet when this runs.
                            navigationDrawerMainActivity.changeVisibilityOfLogin(false);
                        } else {
                            Intent callmain = new Intent(mAppCompatActivity, NavigationDrawerMainActivity1.class);

                            // The HOME case also uses 11 for a ProfileDisplayFragment and 12 for a
                            // HelpFragment, so these numbers must agree with how the main activity
                            // reads the "position" extra.
                            callmain.putExtra("position", 11);

                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }

                    }

                    break;

                case "PRE-PAID INFO":

                    // This pattern recurs in most items. With loadselfActivity set,
                    // progressbarFragment replaces the content unless it is already visible, which
                    // avoids replaying the animation on itself. Without it, the item's activity is
                    // started unless it is already the host, and the current one is finished.
                    // progressbarFragment must be non-null here because isVisible() is called
                    // without a check.
                    if (loadselfActivity) {

                        Log.i(TAG, "Load manageAccountsListFragment::" + loadselfActivity);
                        if (progressbarFragment.isVisible()) {
                            break;
                        }
                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {

                        if (!(mAppCompatActivity instanceof PrepaidInActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, PrepaidInActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "ACCOUNTS":

                    // Same in-place versus activity choice as PRE-PAID INFO, with AccountsActivity
                    // as the target.
                    if (loadselfActivity) {

                        Log.i(TAG, "Load manageAccountsListFragment::" + loadselfActivity);
                        if (progressbarFragment.isVisible()) {
                            break;
                        }
                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {

                        if (!(mAppCompatActivity instanceof AccountsActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, AccountsActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "BILL PAY":
                    Log.i(TAG, "Load BillPayFragment::" + (actPosition - 1));
                    // Same pattern again, with BillPayActivity as the target.
                    if (loadselfActivity) {
                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {
                        if (!(mAppCompatActivity instanceof BillPayActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, BillPayActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "COMPLAINTS":

                    Log.i(TAG, "Load ComplaintsFragment::" + (actPosition - 1));
                    // Unlike most items this one checks for null, so a null fragment falls through
                    // to launching ComplaintsActivity even when loadselfActivity is true. It also
                    // uses out_to_left as the exit animation.
                    if (loadselfActivity && progressbarFragment != null) {
                        Log.i(TAG, "Load ComplaintsFragment innerBlock position::" + (actPosition - 1)
                                + "loadselfActivity" + loadselfActivity);

                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();

                    } else {
                        if (!(mAppCompatActivity instanceof ComplaintsActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, ComplaintsActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }

                    break;

                case "FANCY NUMBERS":

                    Log.i(TAG, "Load FancyNumaber  ::" + (actPosition - 1));
                    if (loadselfActivity) {
                        Log.i(TAG, "Load FancyNumaber inner block::" + loadselfActivity);

                        // No transaction is committed here; a non-null fragment only makes
                        // ServiceRequestActivity's static strip visible. That field must already
                        // refer to a view, or this throws NullPointerException.
                        if (progressbarFragment == null) {
                            Log.i(TAG, "Load FancyNumaber fragment::" + progressbarFragment);
                            break;
                        }
                        ServiceRequestActivity.strip.setVisibility(View.VISIBLE);
                    } else {
                        if (!(mAppCompatActivity instanceof ServiceRequestActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, ServiceRequestActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "HELP":

                    // A null helpFragment also enters this branch. Unlike PROFILE,
                    // changeVisibilityOfLogin runs before the transaction is scheduled, not after.
                    if (helpFragment == null || !helpFragment.isVisible()) {
                        Log.i(TAG, "Load profileFragment else block::" + loadselfActivity);
                        if (mAppCompatActivity instanceof NavigationDrawerMainActivity1) {
                            NavigationDrawerMainActivity1 navigationDrawerMainActivity = (NavigationDrawerMainActivity1) mAppCompatActivity;
                            navigationDrawerMainActivity.changeVisibilityOfLogin(false);
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, helpFragment);
                            transaction.commit();
                        } else {
                            Intent callmain = new Intent(mAppCompatActivity, NavigationDrawerMainActivity1.class);

                            // 12 is the value the HOME case records for a HelpFragment; see the
                            // note on position 11 above.
                            callmain.putExtra("position", 12);

                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }

                    } else {
                        Log.i(TAG, "Load profileFragment in block::" + loadselfActivity);
                    }

                    break;
                case "HISTORY":

                    // HISTORY ignores loadselfActivity and is always reached as its own activity.
                    if (!(mAppCompatActivity instanceof HistoryActivity)) {
                        Intent callmain = new Intent(mAppCompatActivity, HistoryActivity.class);
                        mAppCompatActivity.startActivity(callmain);
                        mAppCompatActivity.finish();
                    }
                    break;
                case "RECHARGE":

                    System.out.println("aafafaf");
                    // Same in-place versus activity pattern, targeting RechargeActivity.
                    if (loadselfActivity) {
                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {
                        if (!(mAppCompatActivity instanceof RechargeActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, RechargeActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "USAGE":
                    Log.i(TAG, "Load usageDetailTypeFragment::" + (actPosition - 1));
                    // Same pattern, targeting UsageActivity.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load usageDetailTypeFragment::" + loadselfActivity);

                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {
                        if (!(mAppCompatActivity instanceof UsageActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, UsageActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "VAS":
                    System.out.println("vaSWERR");
                    // Same pattern, targeting VasActivity, with the out_to_left exit animation as
                    // in COMPLAINTS.
                    if (loadselfActivity) {
                        Log.i(TAG, "Load vasListFragment::" + loadselfActivity);

                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();
                    } else {
                        if (!(mAppCompatActivity instanceof VasActivity)) {
                            Intent callmain = new Intent(mAppCompatActivity, VasActivity.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        }
                    }
                    break;
                case "HOME":

                    // When progressbarFragment is a profile or help fragment, the recorded index
                    // is moved to 11 or 12. The drawer then checks that item instead of HOME,
                    // which needs title.length to be above 12.
                    if (loadselfActivity) {
                        if (progressbarFragment.isVisible()) {
                            break;
                        }

                        if (progressbarFragment instanceof ProfileDisplayFragment) {
                            // For example, HOME at row 1 with a ProfileDisplayFragment marks row
                            // 12 and shows title[11] as the heading.
                            selectedPosition = 11;
                        } else if (progressbarFragment instanceof HelpFragment) {
                            selectedPosition = 12;
                        }


                        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                        transaction.replace(R.id.content_frame, progressbarFragment);
                        transaction.commit();

                    } else {
                        // Outside the main activity, it is started without a position extra.
                        // Inside it, loginLogoutLogic runs, then progressbarFragment is swapped in
                        // without the visibility or null checks used above.
                        if (!(mAppCompatActivity instanceof NavigationDrawerMainActivity1)) {
                            System.out.println("withoutlogon");
                            Intent callmain = new Intent(mAppCompatActivity, NavigationDrawerMainActivity1.class);
                            mAppCompatActivity.startActivity(callmain);
                            mAppCompatActivity.finish();
                        } else {
                            ((NavigationDrawerMainActivity1) mAppCompatActivity).loginLogoutLogic();
                            System.out.println("hgfh87687");
                            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                            transaction.replace(R.id.content_frame, progressbarFragment);
                            transaction.commit();
                        }
                    }
                    break;

                case "EXIT":

                    // A stored customer name counts as logged in. That path clears auto-login,
                    // opens the login screen, finishes this activity, shows a toast and resets the
                    // client. With no name, the user is asked whether to close the app instead.
                    if (userPreference.getCustomerName() != null) {
                        CommonUtility.removeAutoLogin(Singleton.getContext());

                        Intent intent = new Intent(mAppCompatActivity, BSNLLoginActivity.class);
                        mAppCompatActivity.startActivity(intent);
                        mAppCompatActivity.finish();


                        // Payment_url is a shared static; it is overwritten with "NA" only when it
                        // is non-null and contains "phoneNo", and is otherwise left as it was.
                        if (RechargeActivity.Payment_url != null) {
                            if (RechargeActivity.Payment_url.contains("phoneNo")) {
                                RechargeActivity.Payment_url = "NA";
                            }
                        }
                        Toast.makeText(Singleton.getContext(), "Logged Out Successfully", Toast.LENGTH_LONG).show();

                        CSClient csClient = new CSClient();
                        csClient.reset();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mAppCompatActivity);
                        // With setCancelable(false), the back key and outside taps cannot dismiss
                        // the dialog, so one of the two buttons must be chosen.
                        builder.setMessage(R.string.exit).setCancelable(false)
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Constants.isTempHelpScreenDisplayed = false;
                                        Constants.isLoginTriedOnce = false;
                                        mAppCompatActivity.finish();
                                    }
                                });
                        builder.create().show();
                    }
                    // -1 makes the marking step below skip EXIT, leaving lastSelectedPosition, the
                    // checked row and the title as they were.
                    selectedPosition = -1;
                    break;


                case "SPECIAL OFFERS":
                    Log.i(TAG, "Loads OffersActivity One::" + (actPosition - 1));
                    // Like HISTORY, offers are always opened as their own activity, whatever
                    // loadselfActivity holds.
                    if (!(mAppCompatActivity instanceof OffersActivity)) {
                        Intent callmain = new Intent(mAppCompatActivity, OffersActivity.class);
                        mAppCompatActivity.startActivity(callmain);
                        mAppCompatActivity.finish();
                    }
                    break;

            }

            // selectedPosition indexes title, so it must stay below title.length. The drawer list
            // row is one further on because of the header.
            if (selectedPosition != -1) {
                // Tapping row 3 gives selectedPosition 2, so lastSelectedPosition becomes 2, row 3
                // is checked and title[2] goes to the action bar.
                lastSelectedPosition = selectedPosition;
                mDrawerList.setItemChecked(selectedPosition + 1, true);
                setTitle(title[selectedPosition]);
            }

        }
    }

    /**
     * Needs a support action bar on the host activity, since getSupportActionBar() returns null
     * without one. The default branch casts to String, so any other CharSequence throws
     * ClassCastException there.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        Log.i(TAG, "mTitle::" + mTitle);
        // This test ignores case, so "vas" also bypasses toCamelCase, while the switch below
        // matches case exactly.
        if (!mTitle.toString().equalsIgnoreCase("VAS")) {
            switch (mTitle.toString()) {
                case "PRE-PAID INFO":
                    mAppCompatActivity.getSupportActionBar()
                            .setTitle("Pre-paid Info");
                    break;

                // Fixed text is needed here: toCamelCase would lowercase the 'F' after the hyphen
                // and give "International Wi-fi".
                case "INTERNATIONAL Wi-Fi":
                    mAppCompatActivity.getSupportActionBar()
                            .setTitle("International Wi-Fi");
                    break;

                // Fixed text is needed here: toCamelCase would give "4g Hotspots", since 'G'
                // follows a digit, not a space.
                case "4G HOTSPOTS":
                    mAppCompatActivity.getSupportActionBar()
                            .setTitle("4G Hotspots");
                    break;
                case "PRE-PAID NEW":
                    mAppCompatActivity.getSupportActionBar()
                            .setTitle("Pre-paid New");
                    break;
                default:
                    mAppCompatActivity.getSupportActionBar()
                            .setTitle(SliderUtilities1.toCamelCase((String) mTitle));
                    break;
            }
        } else {
            mAppCompatActivity.getSupportActionBar()
                    .setTitle(mTitle);
        }
    }

    /**
     * Returns 0 on both paths. With the flag on, the frame shifts right by five-sixths of the
     * drawer width times slideOffset, and the second scale pair overwrites the first. For a width
     * of 600 and an offset of 0.5, the shift is 250 and the final scale is 0.5, not 1 - 0.5/3.
     */
    public float setMenuSlideAnimation(ListView mDrawerList, View drawerView, float slideOffset, FrameLayout frame) {

        if (MENU_SLIDE_ANIMATION) {
            float moveFactor = (mDrawerList.getWidth() * slideOffset) * 5 / 6;
            frame.setTranslationX(moveFactor);
            // Scale the View based on current slide offset
            final float diffScaledOffset = slideOffset / 3;
            final float offsetScale = 1 - diffScaledOffset;
            frame.setScaleX(offsetScale);
            frame.setScaleY(offsetScale);
            float scaleOffset = slideOffset * 1;
            final float offsetScaleMain = 1 - scaleOffset;
            frame.setScaleX(offsetScaleMain);
            frame.setScaleY(offsetScaleMain);
            return 0;
        }
        return 0;
    }

    /**
     * Inflates listview_header and adds it as the list's header view, which is what puts the
     * header at row 0 that selectItem skips by subtracting one. Each call adds one more header,
     * which would put every row one further from the title index than selectItem's single
     * subtraction allows.
     */
    public void closeDrawerList(ListView mDrawerList, DrawerLayout mDrawerLayout) {
        ViewGroup footer = (ViewGroup) mAppCompatActivity.getLayoutInflater().inflate(R.layout.listview_header, null, false);
        mDrawerList.addHeaderView(footer);

        LinearLayout drawerItemClose_ll = (LinearLayout) footer.findViewById(R.id.drawerItemClose_ll);
    }
}
