/*
 * Shows a user's transaction history as one list merged from three REST requests, one per vertical
 * (CF, CM and PP), each path ending in the user id read from shared preferences. onCreateView
 * shows a cancellable loading dialog, empties the shared row list and starts all three requests.
 * Each successful callback parses its response into ListItems rows, appends them to txnHistoryList
 * and rebuilds an adapter over the whole list, which is stored in HistoryActivity.txnListAdapter
 * and set on the list view. The cfFetchDone flag ties onResume's re-showing of the dialog to the
 * CF request alone. The host must implement SearchVoucherFragment.OnFragmentInteractionListener,
 * or attaching throws.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxnHistoryListFragment1  extends ListFragment {
    private static final String TAG = "TxnHistoryListFragment1";


    /**
     * Static, so every instance shares this button view, and each onCreateView replaces it; it is
     * only ever hidden here.
     */
    private static View mButtonView;
    /**
     * Static, so the listener given to init is shared by all instances and each later init call
     * replaces it.
     */
    static FirstPageFragmentListener firstPageListener;
    private View mContentView;
    private View mLoadingView;
    private int mShortAnimationDuration;
    /**
     * The cancel listener, the dialog's Cancel button and onDestroyView all cancel it, and only
     * when it is set and not yet FINISHED.
     */
    private AsyncTask<Void, Void, String> task;
    View view;
    private SearchVoucherFragment.OnFragmentInteractionListener mListener;
    private TextView mTextView;

    ListAdapter voucherListAdapter;

    /**
     * Rows from all three verticals accumulate here. onCreateView empties it before the three
     * fetches, so a view created again, e.g. on coming back from the back stack, lists each row once.
     */
    ArrayList<ListItems> txnHistoryList = new ArrayList<>();

    /**
     * Overwritten by each successful fetch callback, so it holds only the rows of whichever
     * response was parsed last, not all three.
     */
    public JSONArray vouchersJSONArray;
    public JSONArray ppAccountsJSONArray;
    String userid;
    public String svc_type;
    String vertical;
    /**
     * Static, and reassigned from the app's private preferences file on every onCreateView.
     */
    public static SharedPreferences sharedPreferences;
    protected TextView selectedNumber;
    private String resp = null;
    protected TextView custName, note;
    protected String phone,std,account,BSNL_FEED_URI,mErrorMessageTemplate;
    protected ProgressDialog dlgLoad;
    /** Set once the CF fetch, which always closes the loading dialog, is over. */
    private boolean cfFetchDone;
    private TextView mHelpTextView;

    SQLiteDatabase db;
    protected LinearLayout adMobViewContainer;


    /**
     * Assigned in onCreateView after the three requests are started; every success callback sets
     * its new adapter on this view.
     */
    ListView historyListView;
    ListView listViewCircles1;


    // Current creative width & height
    public int BANNER_WIDTH = 320;
    /**
     * Together with BANNER_WIDTH, the banner size in dp; toPixelUnits turns each into pixels.
     */
    public int BANNER_HEIGHT = 50;

    private long PLACEMENT_ID = 0L; // placement ID
    private AdView mAdView320_50;
    private AdView mAdView320_150;

    /**
     * Returns a new fragment and stores fragmentListener in the static field rather than in the
     * fragment, so it is shared by all instances.
     */
    public static TxnHistoryListFragment1 init(FirstPageFragmentListener fragmentListener) {
        TxnHistoryListFragment1 f = new TxnHistoryListFragment1();
        firstPageListener = fragmentListener;
        return f;
    }

    public interface OnFragmentInteractionListener {

    }

    public TxnHistoryListFragment1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);

        sharedPreferences = getActivity().getSharedPreferences(
                "BSNL_PREFERENCE", Context.MODE_PRIVATE);
        // When no user id is stored the empty default is used, and each request path then ends in
        // "/userid/" with nothing after it.
        userid = sharedPreferences.getString("userid", "");
        System.out.println("dsdfdffd"+userid);

        String validate = getString(R.string.dlg_validate_msg);
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setMessage(validate);
        // Cancelable, so a back press fires the cancel listener below, which closes the dialog and
        // cancels task when it is set and unfinished.
        dlgLoad.setCancelable(true);
        dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dlgLoad.isShowing())
                    dlgLoad.dismiss();
                if (task != null
                        && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }

            }
        });

        // Pressing a dialog button dismisses the dialog without cancelling it, so the cancel
        // listener above does not run; this handler repeats its steps.
        dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dlgLoad.isShowing())
                            dlgLoad.dismiss();
                        if (task != null
                                && task.getStatus() != AsyncTask.Status.FINISHED) {
                            task.cancel(true);
                        }

                    }
                });
        // Shown before the requests start, so it is already up when a callback tries to dismiss
        // it.
        dlgLoad.show();

        txnHistoryList.clear();
        // The callbacks set their adapter on historyListView, which is looked up a few statements
        // below; that lookup has to stay in this method.
        fetchTxnHistory();
        fetchTxnHistory1();
        fetchTxnHistory2();

        // android.R.id.list is the id ListFragment expects for its list view.
        historyListView = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);
        mButtonView = view.findViewById(R.id.add_account_button);
        // GONE takes the button out of the layout's space as well as out of sight.
        mButtonView.setVisibility(View.GONE);
        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mTextView = (TextView) view.findViewById(R.id.textView4);
        mTextView.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf"));

        // The content stays hidden until onResume calls showContentOrLoadingIndicator(true).
        mContentView.setVisibility(View.GONE);


        AdRequest adRequest = new AdRequest.Builder().build();
        MobileAds.initialize(getActivity(),"YOUR_ADMOB_APP_ID");

        adMobViewContainer=(LinearLayout)view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        // Full-width, content-height params pinned to the top of a RelativeLayout parent;
        // setMargins takes pixels, so the 10 above and below are pixels, not dp.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.setMargins(0, 10, 0, 10);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's size in pixels; of the two sizes, only
        // the height is logged.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        System.out.println("Height5"+height);


        // The platform's short animation duration in milliseconds, read from framework resources.
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The dialog is shown again on a resume while the CF fetch is still outstanding; its
        // callback or the user cancelling clears it.
        if (!dlgLoad.isShowing() && !cfFetchDone) {
            dlgLoad.show();
        }
        // Passing true shows the content view and hides the loading spinner, undoing the GONE set
        // in onCreateView.
        showContentOrLoadingIndicator(true);
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This local shadows the view field; it is whichever view in the activity holds focus, and
        // when none does the soft keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }
    /**
     * Fetches the CF vertical's rows. Unlike the CM and PP fetches, it sets cfFetchDone and closes
     * the loading dialog on every outcome that reaches the callback body (success, a false status,
     * a parse error) and also when offline.
     */
    private void fetchTxnHistory() {

            // Built and logged only; the request path below appends userid on its own.
            String vertical = "/userid/" + userid;
            System.out.println("vertical" + vertical);

            Boolean isInternetPresent = false;
            ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
            NoInternet mNoInternet = new NoInternet(getActivity());
            // Connectivity is checked once, before the request; without it no request is sent.
            isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent) {
                RestProcessor processor = new RestProcessor();
                String path = "https://portal.example/myApp/rest/transactions/vertical/CF/userid/" + userid;
                System.out.println("dsdfdffd55" + path);
                processor.GetTxnHistory(path, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject errorcode) {
                        // With no activity attached, the response is dropped before cfFetchDone is
                        // set: no rows are added and the dialog is left as it is.
                        if (getActivity() == null)
                            return;
                        if (status) {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }

                            try {
                                // getString returns a nested object or a JSON text string as text,
                                // which is then parsed again; a missing ROWSET or ROW key throws
                                // JSONException and leads to the toast.
                                JSONObject jsonObject1 = new JSONObject(errorcode.getString("ROWSET"));
                                vouchersJSONArray = new JSONArray(jsonObject1.getString("ROW"));
                                System.out.println("txnhistoryreponse" + vouchersJSONArray);
                                // Every row must hold all seven keys, because getString throws on
                                // a missing one. If the third of five rows lacks REMARKS, the
                                // first two are already in txnHistoryList, the adapter is not
                                // rebuilt and the toast shows. Those two rows then appear only
                                // when a later callback rebuilds the adapter.
                                for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                    JSONObject listItem = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems mListItems = new ListItems();
                                        mListItems.setSTATUS123(listItem.getString("STATUS"));
                                        mListItems.setCIRCLE_CODE123(listItem.getString("CIRCLE_CODE"));
                                        mListItems.setAMOUNT123(listItem.getString("AMOUNT"));
                                        mListItems.setTRANS_DATE123(listItem.getString("TRANS_DATE"));
                                        mListItems.setREMARKS123(listItem.getString("REMARKS"));
                                        mListItems.setPHONE_NO123(listItem.getString("PHONE_NO"));
                                        mListItems.setTRANSACTION_ID123(listItem.getString("TRANSACTION_ID"));
                                    txnHistoryList.add(mListItems);
                                }
                                // The new adapter covers the whole shared list, not just this
                                // response, so after the last successful callback the view shows
                                // rows from every vertical handled so far.
                                HistoryActivity.txnListAdapter = new ListAdapter(getActivity(), R.layout.customlistview_history123, txnHistoryList);
                                System.out.println("useridhistory11hgghjgvg345" + txnHistoryList);
                                historyListView.setAdapter(HistoryActivity.txnListAdapter);
                            } catch (JSONException e) {
                                Toast.makeText(getActivity().getApplicationContext(),
                                        "This was not expected. Please try again.", Toast.LENGTH_LONG).show();

                                e.printStackTrace();
                            }

                        }
                        // Reached after both a true and a false status, so a failed CF response
                        // still closes the dialog and stops onResume from showing it again.
                        cfFetchDone = true;
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();


                        }
                    }
                });
            } else {
                // When offline, the flag is set and the dialog closed before the no-connection
                // dialog is shown.
                cfFetchDone = true;
                if (dlgLoad.isShowing()) {
                    dlgLoad.dismiss();


                }
                // Internet Connection is not present
                mNoInternet.NoInternetDialog();

            }
        }

    /**
     * Same request and parsing as fetchTxnHistory but for the CM vertical. It never touches
     * cfFetchDone, and it closes the dialog only when the status is true. When offline it shows
     * its own no-connection dialog, like the other two fetches.
     */
    private void fetchTxnHistory1() {

        String vertical = "/userid/" + userid;
        System.out.println("vertical" + vertical);

        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        NoInternet mNoInternet = new NoInternet(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            String path = "https://portal.example/myApp/rest/transactions/vertical/CM/userid/" + userid;
            System.out.println("dsdfdffd55" + path);
            processor.GetTxnHistory(path, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject errorcode) {
                    if (getActivity() == null)
                        return;
                    if (status) {
                        if (dlgLoad.isShowing()) {
                            // Closing here can come before the CF callback; cfFetchDone is still
                            // false then, so a resume in between shows the dialog again until the
                            // CF callback runs.
                            dlgLoad.dismiss();
                        }

                        try {
                            JSONObject jsonObject1 = new JSONObject(errorcode.getString("ROWSET"));
                            // Replaces whatever array a CF or PP callback stored here earlier.
                            vouchersJSONArray = new JSONArray(jsonObject1.getString("ROW"));
                            System.out.println("txnhistoryreponse" + vouchersJSONArray);
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject listItem = (JSONObject) vouchersJSONArray.get(i);
                                ListItems mListItems = new ListItems();
                                mListItems.setSTATUS123(listItem.getString("STATUS"));
                                mListItems.setCIRCLE_CODE123(listItem.getString("CIRCLE_CODE"));
                                mListItems.setAMOUNT123(listItem.getString("AMOUNT"));
                                mListItems.setTRANS_DATE123(listItem.getString("TRANS_DATE"));
                                mListItems.setREMARKS123(listItem.getString("REMARKS"));
                                mListItems.setPHONE_NO123(listItem.getString("PHONE_NO"));
                                mListItems.setTRANSACTION_ID123(listItem.getString("TRANSACTION_ID"));
                                // Appended after the rows already present, so the list order
                                // follows the order in which the callbacks are handled, not the
                                // order of the calls.
                                txnHistoryList.add(mListItems);
                            }
                            HistoryActivity.txnListAdapter = new ListAdapter(getActivity(), R.layout.customlistview_history123, txnHistoryList);
                            System.out.println("useridhistory11hgghjgvg345" + txnHistoryList);
                            historyListView.setAdapter(HistoryActivity.txnListAdapter);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "This was not expected. Please try again.", Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }

                    }

                }
            });
        } else {

            // Internet Connection is not present
            mNoInternet.NoInternetDialog();

        }
    }

    /**
     * PP-vertical counterpart of fetchTxnHistory1, with the same dialog handling: the dialog is
     * closed only when the status is true, and cfFetchDone is never set.
     */
    private void fetchTxnHistory2() {

        String vertical = "/userid/" + userid;
        System.out.println("vertical" + vertical);

        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        NoInternet mNoInternet = new NoInternet(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            RestProcessor processor = new RestProcessor();
            String path = "https://portal.example/myApp/rest/transactions/vertical/PP/userid/" + userid;
            System.out.println("dsdfdffd55" + path);
            processor.GetTxnHistory(path, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject errorcode) {
                    if (getActivity() == null)
                        return;
                    if (status) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }

                        try {
                            JSONObject jsonObject1 = new JSONObject(errorcode.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(jsonObject1.getString("ROW"));
                            System.out.println("txnhistoryreponse" + vouchersJSONArray);
                            for (int i = 0; i < vouchersJSONArray.length(); i++) {
                                JSONObject listItem = (JSONObject) vouchersJSONArray.get(i);
                                ListItems mListItems = new ListItems();
                                mListItems.setSTATUS123(listItem.getString("STATUS"));
                                mListItems.setCIRCLE_CODE123(listItem.getString("CIRCLE_CODE"));
                                mListItems.setAMOUNT123(listItem.getString("AMOUNT"));
                                mListItems.setTRANS_DATE123(listItem.getString("TRANS_DATE"));
                                mListItems.setREMARKS123(listItem.getString("REMARKS"));
                                mListItems.setPHONE_NO123(listItem.getString("PHONE_NO"));
                                mListItems.setTRANSACTION_ID123(listItem.getString("TRANSACTION_ID"));
                                txnHistoryList.add(mListItems);
                            }
                            HistoryActivity.txnListAdapter = new ListAdapter(getActivity(), R.layout.customlistview_history123, txnHistoryList);
                            System.out.println("useridhistory11hgghjgvg345" + txnHistoryList);
                            historyListView.setAdapter(HistoryActivity.txnListAdapter);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "This was not expected. Please try again.", Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }

                    }

                }
            });
        } else {

            // Internet Connection is not present
            mNoInternet.NoInternetDialog();

        }
    }

    /**
     * Cancels task when it is set and unfinished. The three REST callbacks are not stopped here;
     * each one guards itself with the getActivity() check.
     */
    @Override
    public void onDestroyView() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
        super.onDestroyView();
    }


    /**
     * Only passes through to the superclass; the Context overload below does the listener check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Empty, so tapping a history row does nothing.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * true shows mContentView and hides mLoadingView, and false does the reverse. Both views are
     * looked up in onCreateView, so this must not be called before that.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;

        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }




    private void setBannerLayoutParams() {
        // Convert the banner size to pixels.
        int bannerWidthInPixels = toPixelUnits(BANNER_WIDTH);
        int bannerHeightInPixels = toPixelUnits(BANNER_HEIGHT);

        // Build banner layout parameters.
        AbsListView.LayoutParams bannerLayoutParams =
                new AbsListView.LayoutParams(bannerWidthInPixels, bannerHeightInPixels);

    }

    /**
     * Multiplies dp by the screen density and rounds to the nearest pixel. For example, 320 dp at
     * density 2.0 gives 640, and 50 dp at density 1.25 gives 62.5, which rounds up to 63.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }


    /**
     * Any host that does not implement SearchVoucherFragment.OnFragmentInteractionListener makes
     * attaching throw a RuntimeException naming the context. Otherwise the cast host is kept in
     * mListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchVoucherFragment.OnFragmentInteractionListener) {
            mListener = (SearchVoucherFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
