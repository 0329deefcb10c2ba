/*
 * Shows a list of complaint types as a ListFragment and passes the tapped row's index to the host
 * activity, which must implement OnItemSelectedListener or attaching fails. onCreateView inflates
 * the layout, hides the list behind a loading spinner and adds two ad views to a container.
 * onActivityCreated then fills the list from a string array and swaps the spinner for the content.
 * The content and spinner views are kept in static fields, so the static show/hide helper acts on
 * the latest instance, and onDestroyView clears them only when they still belong to the view being
 * destroyed.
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

public class ComplaintsTypeFragment extends ListFragment {

    private Toast mToastToShow;
    protected ListView usageTypeList;
    /**
     * Set in onAttach to the host activity, so it is non-null whenever a list row can be clicked.
     */
    private OnItemSelectedListener listener;
    protected LinearLayout adMobViewContainer;
    private AdView mAdView320_150,mAdView320_50;

    // Container Activity must implement this interface
    public interface OnItemSelectedListener {
        public void OnComplaintTypeSelected(int index);
    }

    /**
     * Static so that the static showContentOrLoadingIndicator can reach them. They hold the views
     * of the most recently created instance, from its onCreateView until its onDestroyView.
     */
    private static View mContentView;
    private static View mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ListFragment looks up the ListView with android.R.id.list in this layout, and
        // setListAdapter in displayList attaches the adapter to it.
        View view = inflater.inflate(R.layout.fragment_accountslist,
                container, false);
        usageTypeList = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);

        //get the loaded progress bar
        mContentView=view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // The content starts hidden so only the spinner shows until displayList calls
        // showContentOrLoadingIndicator(true).
        mContentView.setVisibility(View.GONE);

        adMobViewContainer= (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        // This one request object is passed to loadAd on both ad views.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView320_150 = new AdView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These margins are in pixels, not density-independent units.
        params.setMargins(0, 10, 0, 10); // (left,top,right,bottom)
        mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.ComplaintsTypeFragment_2_id));
        adMobViewContainer.addView(mAdView320_150, params);
        mAdView320_150.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }
        });
        /*Screen Size*/
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        System.out.println("Height5"+height);

        // the medium rectangle is only loaded on tall screens
        if(height > 900)
        {
            // heightPixels is in raw pixels. A display 1920 pixels tall loads the rectangle, while
            // one 854 pixels tall skips it. The view is added to the container in both cases.
            mAdView320_150.loadAd(adRequest);
        }
        /*Ad View 320_50*/

        mAdView320_50 = new AdView(getActivity());
        RelativeLayout.LayoutParams params_320_50 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_320_50.addRule(RelativeLayout.BELOW, mAdView320_150.getId());
        mAdView320_50.setAdSize(AdSize.BANNER);
        mAdView320_50.setAdUnitId(getActivity().getString(R.string.ComplaintsTypeFragment_id));
        adMobViewContainer.addView(mAdView320_50, params_320_50);
        mAdView320_50.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(){

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                Toast.makeText(getActivity()," ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }
        });
        mAdView320_50.loadAd(adRequest);

        return view;
    }

    /*
     * Called when the Activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedState) {

        // By now onCreateView has built the ListView and the fragment is attached, so getActivity
        // and setListAdapter inside displayList have what they need.
        displayList();

        super.onActivityCreated(savedState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // make sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        if (!(activity instanceof OnItemSelectedListener)) {
            // Failing at attach time means onListItemClick never has to handle a host activity
            // without the callback.
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter shows complaint_types in array order, so position is the index into that
        // array. For example, tapping the first row sends 0.
        listener.OnComplaintTypeSelected(position);
    }

    /**
     * Sets RechargeActivity.context to this fragment's activity first, then uses it for both the
     * inflater and the dialog builder. It then shows a dialog built from alertdialog_complain, and
     * its cancel button dismisses that dialog.
     */
    private void alertDialog_otpValidation(){

        RechargeActivity.context = getActivity();

        LayoutInflater inflater = LayoutInflater.from(RechargeActivity.context);
        final View alertDialogView = inflater.inflate(R.layout.alertdialog_complain,null);

        TextView broadBandUserIdTextView = (TextView) alertDialogView.findViewById(R.id.broadband_userid_textview);
        EditText userIdEditText = (EditText) alertDialogView.findViewById(R.id.et_bbuserid11);

        //Creating an alertdialog builder
        AlertDialog.Builder alertReLinkDialog = new AlertDialog.Builder(RechargeActivity.context);

        // Adding our layout to the dialog.  Other properties can be set directly
        // on the dialog without an extra layout
        alertReLinkDialog.setView(alertDialogView);

        // AlertDialog creating and assigning to alertDialog
        final android.app.AlertDialog alertDialog = alertReLinkDialog.create();

        //Button allocation using alertDialog
        Button cancelButton = (Button) alertDialogView.findViewById(R.id.button_cancel_dialog);
        Button submitButton = (Button) alertDialogView.findViewById(R.id.button_submit_dialog);

        //Displaying the dialog
        alertDialog.show();

        /***
         *
         * onclick events set on the buttons
         *
         * ***/

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    public void displayList(){

        String[] complainsListItems = getActivity().getResources().getStringArray(R.array.complaint_types);

        // This ArrayAdapter constructor binds each string to the row layout itself, so
        // customlistview_usagetypes has to be a TextView at its root.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.customlistview_usagetypes, complainsListItems);

        setListAdapter(adapter);
        // The items come from local resources with no wait, so the content is shown straight away.
        showContentOrLoadingIndicator(true);
    }

    /**
     * Passing true makes the content visible and hides the spinner, and passing false does the
     * reverse. Because the two views are static, this works without a fragment reference. Both
     * must be set, so call it only between onCreateView and onDestroyView of the latest instance.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {
        View mNeedToShow = contentLoaded ? mContentView : mLoadingView;
        View mNeedToHide = contentLoaded ? mLoadingView : mContentView;
        mNeedToShow.setVisibility(View.VISIBLE);
        mNeedToHide.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        // The ad views are destroyed together with the view hierarchy they were added to in
        // onCreateView.
        if (mAdView320_150 != null) {
            mAdView320_150.destroy();
        }
        if (mAdView320_50 != null) {
            mAdView320_50.destroy();
        }
        View root = getView();
        // The static fields are cleared only if they still hold this instance's views. Without
        // this check, an older instance being destroyed after a newer one was created would null
        // out the newer instance's views.
        if (root != null && mContentView == root.findViewById(R.id.ll_accountslist)) {
            mContentView = null;
            mLoadingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
