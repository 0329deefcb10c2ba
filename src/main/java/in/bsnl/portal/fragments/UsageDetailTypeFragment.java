/*
 * Lists the usage detail types from a string array resource and reports the tapped position to the
 * host activity through OnItemSelectedListener. onCreateView hides the content, adds a
 * medium-rectangle ad above a banner ad, and loads both only on screens taller than 900 pixels.
 * onActivityCreated fills the list through displayList, which then swaps the loading spinner for
 * the content. onDestroy releases both ad views.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.common.CommonUtility;

import java.util.HashMap;

public class UsageDetailTypeFragment extends ListFragment {
    protected ListView usageTypeList;
    private OnItemSelectedListener listener;
    /**
     * Static so the static showContentOrLoadingIndicator can reach them; each onCreateView
     * reassigns them to the newest view's spinner and content.
     */
    private static View mLoadingView;
    private static View mContentView;
    protected HashMap mobNoAndOtp;
    private OnItemSelectedListener1 listener1;
    private String mobileNoForOTP;
    View view;
    protected LinearLayout adMobViewContainer;

    private AdView mAdView320_150;
    private AdView mAdView320_50;

    public interface OnItemSelectedListener {
        public void OnUsageTypeSelected(int position);
    }

    public interface OnItemSelectedListener1 {
        public void OnUsageTypeSelected1(int position);
    }

    /**
     * Passing true shows the content and hides the spinner, and passing false does the reverse;
     * the hidden view is set to GONE so it takes no space.
     */
    public static void showContentOrLoadingIndicator(boolean show)
    {
        View shownView = show ? mContentView : mLoadingView;
        View hiddenView = show ? mLoadingView : mContentView;
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_accountslist, container, false);

        usageTypeList = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);

        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // The content stays hidden until displayList has set the adapter and calls
        // showContentOrLoadingIndicator(true).
        mContentView.setVisibility(View.GONE);

        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        mobNoAndOtp = new HashMap();
        String appId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
        MobileAds.initialize(getActivity(), appId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView320_150 = new AdView(getActivity());
        RelativeLayout.LayoutParams adParams_320_150 =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams_320_150.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        adParams_320_150.setMargins(0, 10, 0, 10);
        mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // Two separate ad unit ids are read from string resources, one for this rectangle and one
        // for the banner below it.
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.usagetype2_id));

        adMobViewContainer.addView(mAdView320_150, adParams_320_150);


        mAdView320_150.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application",
                        Toast.LENGTH_SHORT).show();
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int maxHeight=displayMetrics.heightPixels;

        int maxWidth=displayMetrics.widthPixels;
        System.out.println("Height5" + maxHeight);

        // Both ad requests share this 900-pixel height check; on shorter screens neither ad is
        // requested, though both views are still added to the container.
        if(maxHeight>900) {
            mAdView320_150.loadAd(adRequest);
        }

        mAdView320_50 = new AdView(getActivity());
        RelativeLayout.LayoutParams adParams_320_50 =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the banner below the rectangle, positioned by the rectangle's view id.
        adParams_320_50.addRule(RelativeLayout.BELOW, mAdView320_150.getId());
        mAdView320_50.setAdSize(AdSize.BANNER);
        mAdView320_50.setAdUnitId(getActivity().getString(R.string.usagetype1_id));
        adMobViewContainer.addView(mAdView320_50, adParams_320_50);

        mAdView320_50.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The toast shows only the numeric error code from the ad library, prefixed by two
                // spaces.
                String message = "  " + errorCode;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application",
                        Toast.LENGTH_SHORT).show();
            }
        });
        if(maxHeight>900) {
            mAdView320_50.loadAd(adRequest);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // displayList runs here rather than in onCreateView because it needs the attached
        // activity's resources and the ListFragment's list view.
        displayList();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnItemSelectedListener; otherwise attaching throws
        // ClassCastException at once.
        if (!(activity instanceof OnItemSelectedListener))
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Passes the raw row position, which matches the index in the usage_detail_types array
        // that displayList loads.
        listener.OnUsageTypeSelected(position);
    }
    private void alertDialog_otpValidation() {
        // Stores this fragment's activity in RechargeActivity's static context field before using
        // it to inflate the dialog and build the AlertDialog.
        RechargeActivity.context = getActivity();
        View mView1 = LayoutInflater.from(RechargeActivity.context).inflate(R.layout.alertdialog_usage, null);
        TextView broadbandUserId_textView = (TextView) mView1.findViewById(R.id.broadband_userid_textview);
        final EditText otp_editText = (EditText) mView1.findViewById(R.id.et_bbuserid11);
        final AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(RechargeActivity.context);
        alertDialogBuilder1.setView(mView1);
        final AlertDialog alertDialog = alertDialogBuilder1.create();
        final Button cancel = (Button) mView1.findViewById(R.id.button_cancel_dialog);
        final Button submit = (Button) mView1.findViewById(R.id.button_submit_dialog);
        alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Destroying the ad views on fragment teardown releases their resources; the null checks
        // cover a fragment destroyed before onCreateView created them.
        if (mAdView320_150 != null) {
            mAdView320_150.destroy();
        }
        if (mAdView320_50 != null) {
            mAdView320_50.destroy();
        }
        super.onDestroy();
    }

    public void displayList() {
        CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
        // Row order follows the usage_detail_types array, so a clicked position indexes straight
        // into that array.
        String[] usageTypes = getActivity().getResources().getStringArray(R.array.usage_detail_types);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity().getApplicationContext(),
                R.layout.customlistview_usagetypes, usageTypes);

        setListAdapter(adapter);
        // Called only after the adapter is set, so the list becomes visible with its rows already
        // in place.
        UsageDetailTypeFragment.showContentOrLoadingIndicator(true);
    }

}
