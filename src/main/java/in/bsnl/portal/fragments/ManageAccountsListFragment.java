/*
 * Shows the accounts stored in the local USER_ACCOUNTS table as a list, and lets the user edit,
 * delete or add one. displayList reads the table in a fixed service order and builds ListItems for
 * the ListAdapter. It also fills accountList, which the context-menu handlers index by row
 * position. Edit passes the row's fields to the hosting activity through UpdateAccountListener.
 * Delete asks for confirmation, then either removes the row locally or first calls a remote delete
 * endpoint and removes it only on success. The add button swaps in a single AccountAddFragment
 * through a transaction begun ahead of time.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

/**
 * The db field is shared by displayList, DeleteAccount and its dialog buttons. Each of these opens
 * it again and closes it when done, so nothing assumes it stays open between calls.
 */
public class ManageAccountsListFragment extends ListFragment implements View.OnClickListener{
    private static final String TAG = ManageAccountsListFragment.class.getSimpleName();
    private View mContentView;
    private View mLoadingView;
    private View mButtonView;
    private TextView mTextView;
    private TextView mHelpTextView;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Rebuilt on every displayList call in the same order as the adapter rows, so a menu position
     * indexes the matching account here.
     */
    ArrayList<ListItems> accountList;
    View view;
    ListView accountsList;
    private ListAdapter listAdapter;
    /**
     * Assigned inside the Runnable in displayList and read right after it on the same call.
     */
    Cursor c1 = null;
    SQLiteDatabase db;
    ListFragment fragment;
    Fragment accountAddFragment;
    private UpdateAccountListener listener;
    int selectedItemPosition;
    /**
     * Set by DeleteAccount to the selected row's service, with LANDLINE mapped back to CDR. The
     * dialog and the network callback read it later to choose the delete filter.
     */
    public String svc_type;
    private AdView mAdView320_50;
    private AdView mAdView320_150;
    protected LinearLayout adMobViewContainer;
    private long PLACEMENT_ID = 1578075177825L;
    /**
     * Banner size in density-independent units; toPixelUnits converts it to pixels.
     */
    public int BANNER_WIDTH = 320;
    public int BANNER_HEIGHT = 50;

    /**
     * Implemented by the hosting activity, which receives the selected account's nickname, bare
     * number, account number, STD prefix and service string.
     */
    public interface UpdateAccountListener {
        public void OnUpdateAccountSelected(String acc_nickname, String account_no, String bill_no, String disp_std, String svc_type);
    }

    /**
     * One AccountAddFragment is created per list fragment and reused by every add-button click, so
     * the isVisible check in onClick always refers to this same instance.
     */
    public ManageAccountsListFragment() {
        accountAddFragment = new AccountAddFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept as a field so the font loading below can reach the activity through it.
        fragment = this;
        view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);

        accountsList = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);
        mContentView = view.findViewById(R.id.ll_accountslist);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // The spinner starts hidden.
        mLoadingView.setVisibility(View.GONE);
        mButtonView = view.findViewById(R.id.add_account_button);
        mButtonView.setOnClickListener(this);
        mTextView = (TextView) view.findViewById(R.id.textView4);
        // The same light font is loaded once for the heading and once for the help text.
        Typeface face = CommonUtility.setNewFont(fragment.getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf");
        mTextView.setTypeface(face);
        mHelpTextView = (TextView) view.findViewById(R.id.textView2);
        Typeface helpfeature = CommonUtility.setNewFont(fragment.getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf");
        mHelpTextView.setTypeface(helpfeature);

        AdRequest cmpdfeed = new AdRequest.Builder().build();
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.setMargins(0,10,0,10);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        System.out.println("Height5" + screenHeight);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // displayList needs an attached activity and the inflated list view, so it runs here after
        // view creation. Registering the list view lets both long-press and the tap handler open
        // the menu built in onCreateContextMenu.
        displayList();
        registerForContextMenu(getListView());
        // The first transaction is begun here; the add-account button handler commits it and begins the next.
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Hides any soft keyboard still open for the focused view when the list comes back to the
        // foreground. With no focused view there is nothing to hide.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), imm.HIDE_NOT_ALWAYS);
        }
        super.onResume();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        selectedItemPosition = position;
        // A single tap opens the same context menu as a long-press. The menu item's menuInfo then
        // carries this row's position.
        v.showContextMenu();
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // menuInfo.position indexes accountList, which holds the same rows in the same order as
        // the adapter.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_edit:
                UpdateAccount(menuInfo.position);
                return true;
            case R.id.action_delete:
                DeleteAccount(menuInfo.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_account_button:
                Log.d(TAG, "Account Add button clicked");
                // Replacing with the same instance while it is already shown would add it again,
                // so the click is only logged in that case.
                if (!accountAddFragment.isVisible()) {
                    mFragmentTransaction.setCustomAnimations(R.anim.in_from_left,
                            R.anim.out_to_right);
                    mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
                    mFragmentTransaction.commit();
                    // A FragmentTransaction can be committed only once, so a fresh one is begun
                    // here for the next click.
                    mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                } else Log.d(TAG, "Account Add fragment is already visible");
                break;
        }
    }

    /**
     * Splits the displayed number back into its STD prefix and bare number. For "0123-456789" with
     * service LANDLINE, disp_std becomes "0123" and phno becomes "456789". A number with no dash
     * makes lastIndexOf return -1, so substring(0, -1) throws and disp_std falls back to "".
     */
    private void UpdateAccount(int selectedItemPosition) {
        String phno = accountList.get(selectedItemPosition).getPhno();
        String accno = accountList.get(selectedItemPosition).getAccno();
        String service = accountList.get(selectedItemPosition).getService();
        String acc_nickname = accountList.get(selectedItemPosition).getName();
        String number = null;
        String disp_std = "";
        // A missing account number is sent as "" so the listener never receives null for it.
        if (accno == null) {
            number = "";
        } else {
            number = accno;
        }
        try {
            disp_std = phno.substring(0, phno.lastIndexOf("-"));

        } catch (Exception e) {
            disp_std = "";
        }
        // For these services the number may carry an STD prefix joined with '-', and keeping only
        // the text after the last dash leaves the bare number. With no dash, substring(0) keeps
        // the whole string. Other services pass through unchanged.
        if (service.equals("DID") || service.equals("ESZ") || service.equals("FTTH") || service.equals("LANDLINE")) {
            phno = phno.substring(phno.lastIndexOf('-') + 1);
        } else {
            phno = phno;
        }
        // The bare phone number fills the interface's account_no parameter, and the account number
        // fills its bill_no parameter.
        listener.OnUpdateAccountSelected(acc_nickname, phno, number, disp_std, service);

    }

    /**
     * Reverses displayList's formatting: the STD prefix is stripped, and LANDLINE is turned back
     * into the stored type CDR. The choice between a local-only delete and a remote delete is made
     * inside the Yes handler, from the stored user id.
     */
    private void DeleteAccount(int selectedItemPosition) {
        String phno = accountList.get(selectedItemPosition).getPhno();
        String accno = accountList.get(selectedItemPosition).getAccno();
        svc_type = accountList.get(selectedItemPosition).getService();

        if (svc_type.equals("DID") || svc_type.equals("ESZ") || svc_type.equals("FTTH") ||svc_type.equals("LANDLINE")) {
            phno = phno.substring(phno.lastIndexOf('-') + 1);
        }
        if (svc_type.equals("LANDLINE")) {
            svc_type = "CDR";
        }
        String number = null;
        if (accno == null) {
            number = "";
        } else {
            number = accno;
        }
        // Final copies so the anonymous dialog and callback classes can capture them.
        final String phone = phno;
        final String account = number;

     // Opened before the dialog is shown. Each dialog button closes this connection, or reopens it
     // first if it was closed in the meantime.
     db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Are you sure you want to delete " + phno + " ?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences prefs = getActivity().getSharedPreferences("BSNL_PREFERENCE", getActivity().MODE_PRIVATE);
                        String user_id = prefs.getString("userid", "");
                        String[] checkdelete = {};
                        System.out.println("phone12" + phone);
                        System.out.println("account" + account);
                        System.out.println("checkdelete123" + checkdelete);
                        String deletequeryposwithoutnumber = null;
                        // With no stored user id, the account is removed only from the local
                        // tables.
                        if (user_id.contentEquals("")) {
                            // Prepaid rows are matched by phone number alone. Every other type
                            // must also match the account number, so other rows with the same
                            // phone number stay.
                            if (svc_type.equalsIgnoreCase("PREPAID")) {
                                checkdelete = new String[]{phone};
                                deletequeryposwithoutnumber = "PHONE_NO = ? ";
                            } else {
                                checkdelete = new String[]{phone, account};
                                deletequeryposwithoutnumber = "PHONE_NO = ? AND ACCOUNT_NO = ?";
                            }
                            // Reopens the connection if it was closed between showing the dialog
                            // and the click.
                            if (!db.isOpen()) {
                                db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                            }
                            System.out.println("checkdelete" + checkdelete);
                            db.delete("USER_ACCOUNTS", deletequeryposwithoutnumber, checkdelete);
                            // invalidateViews redraws the current rows. displayList below then
                            // rebuilds the adapter from the updated table.
                            getListView().invalidateViews();
                            db.close();

                            DatabaseHandler deleteDbHandlerObj = DatabaseHandler.getInstance(getActivity().getApplicationContext());

                            // Any exception while looking up or deleting the plan details is
                            // swallowed, so the list refresh and the toast still happen.
                            try {
                                PlanDetails retrievedPlanDetails = deleteDbHandlerObj.getPlanDetails(phone, account);
                                if (retrievedPlanDetails != null) {
                                    deleteDbHandlerObj.deletePlanDetails(retrievedPlanDetails);
                                }
                            } catch (Exception e) {
                            }
                            deleteDbHandlerObj.close();
                            displayList();
                            Toast.makeText(getActivity().getApplicationContext(), phone + " is successfully deleted", Toast.LENGTH_SHORT).show();
                        } else {
                            // Closes the dialog's connection before deletePostPaidPortalAccount
                            // opens its own to the same database.
                            if (db.isOpen()) {
                                db.close();
                            }
                            deletePostPaidPortalAccount(phone, account);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the connection opened for the dialog before cancelling it.
                if (db.isOpen()) {
                    db.close();
                }
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert,getActivity());
        alert.show();

    }

    /**
     * Looks up the row's BILL_NO by account number and sends a delete request built from it and
     * the user id. The local row and its plan details are removed only after the server reports
     * success. If no bill number is found, the device is offline, the request fails, or the
     * fragment is detached when the response arrives, nothing changes locally.
     */
    private void deletePostPaidPortalAccount(final String phone, final String account) {
        final SharedPreferences prefs = getActivity().getSharedPreferences("BSNL_PREFERENCE", getActivity().MODE_PRIVATE);
        final String user_id = prefs.getString("userid", "");
        // Checks the stored user id again, because this method reads it on its own; an empty id
        // means no request is sent.
        if (!user_id.contentEquals("")) {
            SQLiteDatabase accountsDb = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            String acc_no = null;
            Cursor cursor = accountsDb.rawQuery("SELECT BILL_NO FROM USER_ACCOUNTS WHERE   ACCOUNT_NO = ? ", new String[]{account});
            // When several rows share the account number, the loop keeps the last row's BILL_NO.
            if (cursor.moveToFirst()) {
                do {
                    acc_no = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                }
                while (cursor.moveToNext());
            } else {
                // "0" marks that no matching row was found.
                acc_no = "0";
            }
            cursor.close();
            accountsDb.close();
            // With the "0" marker, no request is made and the local row is kept.
            if (!acc_no.contentEquals("0")) {
                String Url = "https://portal.telecom.example/selfcare/" + "rest/deleteaccount/" + "accountid/" + acc_no + "/" + "userid/" + user_id + "/";


                System.out.println("verticalrtgtt" + Url);
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                NoInternet ni = new NoInternet(getActivity());
                // Without connectivity nothing is sent and the account stays in the list.
                if (isInternetPresent) {
                    new RestProcessor().DeleteAccount(Url, new RestProcessor.StringCallback() {
                        @Override
                        public void OnCallbackStringResponse(Boolean success, String stringObject) {
                            // The response can arrive after the fragment is detached.
                            // getActivity() is then null, and the local delete and refresh are
                            // skipped.
                            if (success && getActivity() != null) {
                                SQLiteDatabase database = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                String[] checkdelete;
                                String deletequeryposwithoutnumber = null;
                                // svc_type is read from the field when the response arrives, not
                                // when the request was sent.
                                if (svc_type.equalsIgnoreCase("PREPAID")) {
                                    checkdelete = new String[]{phone};
                                    deletequeryposwithoutnumber = "PHONE_NO = ? ";
                                } else {
                                    checkdelete = new String[]{phone, account};
                                    deletequeryposwithoutnumber = "PHONE_NO = ? AND ACCOUNT_NO = ?";
                                }
                                // Opened on the line above, so this reopen only applies if that
                                // connection is already closed.
                                if (!database.isOpen()) {
                                    database = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                                }
                                database.delete("USER_ACCOUNTS", deletequeryposwithoutnumber, checkdelete);
                                getListView().invalidateViews();
                                database.close();

                                DatabaseHandler deleteDbHandlerObj = DatabaseHandler.getInstance(getActivity().getApplicationContext());

                                try {
                                    PlanDetails retrievedPlanDetails = deleteDbHandlerObj.getPlanDetails(phone, account);
                                    if (retrievedPlanDetails != null) {
                                        deleteDbHandlerObj.deletePlanDetails(retrievedPlanDetails);
                                    }
                                } catch (Exception e) {
                                }
                                deleteDbHandlerObj.close();
                                displayList();
                                Toast.makeText(getActivity().getApplicationContext(), phone + " is successfully deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it queries the table, turns each
     * row into a ListItems with a display number, name and image id, and binds a new ListAdapter.
     * The database and cursor are closed before returning.
     */
    public void displayList() {
        if (getActivity() != null) {
            CommonUtility.actionBarPlusIconVisibilityControl(getActivity());

            getListView();

            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            // runOnUiThread runs the Runnable at once when called on the UI thread, so c1 is
            // assigned before its count is read below.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Keeps eight service types and orders them CDR, GSM, PREPAID, CDMA, FTTH,
                    // ESZ, WMX, with WINGS falling to the ELSE rank 8, then by PHONE_NO within
                    // each type.
                    c1 = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' OR  SVC_TYPE='FTTH' OR SVC_TYPE='ESZ' OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' OR SVC_TYPE='PREPAID' ORDER BY CASE WHEN SVC_TYPE='CDR' THEN 1 WHEN SVC_TYPE='GSM' THEN 2 WHEN SVC_TYPE='PREPAID' THEN 3 WHEN SVC_TYPE='CDMA' THEN 4 WHEN SVC_TYPE='FTTH' THEN 5 WHEN SVC_TYPE='ESZ' THEN 6 WHEN SVC_TYPE='WMX' THEN 7 ELSE 8 END, PHONE_NO", null);
                }
            });

            int count = c1.getCount();
            String phno, name, account_no, service;
            int typeid;
            c1.moveToFirst();
            // A new list on each call, so the adapter built below gets its own list.
            accountList = new ArrayList<ListItems>();
            accountList.clear();
            if (c1 != null && count != 0 && c1.moveToFirst()) {
                do {
                    ListItems member = new ListItems();
                    service = c1.getString(c1.getColumnIndex("SVC_TYPE"));
                    String std_code = c1.getString(c1.getColumnIndex("STD_CODE"));
                    String land_number = c1.getString((c1.getColumnIndex("NICKNAME")));
                    String ph_number = c1.getString((c1.getColumnIndex("PHONE_NO")));
                    // A CDR row is shown as LANDLINE with image id 101. An empty STD code shows
                    // the bare number; otherwise std "0123" and number "456789" give
                    // "0123-456789".
                    if (service.equals("CDR")) {
                        if (std_code.contentEquals("")) {
                            phno = ph_number;
                            member.setPhno(phno);
                        } else {
                            phno = std_code + '-' + ph_number;
                            member.setPhno(phno);
                        }
                        member.setSvctype_imageid(101);
                        service = "LANDLINE";
                    } else if (service.equals("DID") || service.equals("ESZ") || service.equals("FTTH")) {
                        phno = std_code + "-" + ph_number;
                        member.setPhno(phno);
                        member.setSvctype_imageid(201);
                    } else {
                        phno = ph_number;
                        member.setPhno(phno);
                        member.setSvctype_imageid(201);
                    }
                    account_no = c1.getString(c1.getColumnIndex("ACCOUNT_NO"));
                    member.setAccno(account_no);
                    // Fall back to the account name when no nickname is stored
                    if (land_number == null || land_number.equals("")) {
                        name = c1.getString((c1.getColumnIndex("NAME")));
                        member.setName(name);
                    } else {
                        name = c1.getString((c1.getColumnIndex("NICKNAME")));
                        member.setName(name);
                    }
                    // CDR rows are stored here as LANDLINE, which the edit and delete handlers
                    // check for.
                    member.setService(service);
                    accountList.add(member);
                } while (c1.moveToNext());
            }
            // The adapter is built from accountList rather than the cursor, so the cursor and
            // connection can be closed before binding.
            c1.close();
            db.close();
            listAdapter = new ListAdapter(getActivity().getApplicationContext(),
                    R.layout.customlistview_billpay, accountList);
            setListAdapter(listAdapter);
        }
    }

    /**
     * The hosting activity must implement UpdateAccountListener. Otherwise a ClassCastException is
     * thrown from attachment, since UpdateAccount calls the listener without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof UpdateAccountListener) {
            listener = (UpdateAccountListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Converts the 320x50 banner size to pixels and builds layout params of that size. At density
     * 2.0 this gives 640x100.
     */
    private void setBannerLayoutParams() {
        int widthInPixels = toPixelUnits(BANNER_WIDTH);
        int heightInPixels = toPixelUnits(BANNER_HEIGHT);
        AbsListView.LayoutParams bannerLayoutParams =
                new AbsListView.LayoutParams(widthInPixels, heightInPixels);
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel. At density 2.625, 50 gives
     * 131.25, which rounds to 131.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);

    }
}
