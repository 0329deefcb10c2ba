/*
 * Shows the FTTH lead ids saved on the device and fetches the status of a chosen lead from the
 * server. On view creation it reads USER_ACCOUNTS rows whose SVC_TYPE is DID into accountList and
 * binds them to a ListView. Tapping a row sends that row's text to lead_FTTHStatus, which calls
 * the REST layer and hands six parsed status fields to the host activity through
 * OnFragmentInteractionListener. Long-pressing a row opens a context menu whose delete action
 * removes the row from the local databases and reloads the list. The progress dialog and its
 * context are static, so every instance of this fragment shares them, and onCreateView must set
 * them up before any request starts.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import in.bsnl.portal.adapter.FTTHPackageAdapter;
import in.bsnl.portal.adapter.LeadStatusAdapter;
import in.bsnl.portal.adapter.PackageAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.rest.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to an activity that implements OnFragmentInteractionListener, because lead
 * results and navigation requests leave this fragment only through that listener.
 */
public class FtthLeadStatusFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    ListView listviewstatus;
    public static String BBActivity = null;
    /**
     * Built by showDialog_rc and reused for every lead request; being static, it is bound to the
     * context of the most recent onCreateView.
     */
    public static ProgressDialog dlgLoad_rc;
    SQLiteDatabase db;
    public List<ListItems> ftthList = new ArrayList<>();
    FTTHPackageAdapter ftthPackageAdapter;

    /**
     * Set on long press and read by onContextItemSelected, which relies on this value rather than
     * on the menu info.
     */
    int selectedItemPosition;
    FragmentTransaction mFragmentTransaction;

     SharedPreferences preferences;


    /**
     * Backs the list adapter; ListView row positions index into it, so it must be rebuilt together
     * with the adapter.
     */
    public ArrayList<ListItems> accountList;
    EditText ed_phoneno;
    String NAME;
    /**
     * Holds the SVC_TYPE of the last row read by submit_FTTHLeadData and chooses the delete
     * condition in DeleteAccount.
     */
    String svcType = null;
    String leadid = null;
    /**
     * Filled from the lead-status response and passed on to the host; each is reset to null before
     * a response is parsed.
     */
    String leadstatus = null;
    String bsnlstaffinfo = null;
    String franchiseinfo = null;
    String status = null;
    String remarks = null;
    SharedPreferences sharedPreferences;



    Button BTN_RESENDOTP;
    EditText et_mob_otp;

    TextView ed_bbdata, noleadid;
    TextInputLayout input_layout_mob_otp;


    Button butSubmit, butCancel;
    String otp_resp;
    private String mParam1;
    private String mParam2;

    String fmsstatusurl;
    String llNumber;
    Cursor c1 = null;
    ListAdapter listAdapter;

    TextView tv_title;


    String SVC_TYPE, RMN, STD_CODE;
    JSONObject ReqJson;

    LinearLayout ll_selectedPlan;

    LeadStatusAdapter leadStatusAdapter;

    ListItems Selected_servicePackage = null;


    LinearLayout ll_cur_data;

    Button but123;

    Button butBack;

    /**
     * Static copy of the activity assigned in onCreateView; showDialog_rc builds the dialog from
     * it, so it must be set first.
     */
    public static Context context;
    RelativeLayout rl_pkg_group;
    PackageAdapter pAdapter;
    RecyclerView pkg_group, recyclerView;
    ArrayList<ListItems> bbPlanDetailsList;
    public static String landline_no;
    public static String plan_id;
    public String contactno;
    LinearLayout ll_plansview;

    public FtthLeadStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FtthLeadStatusFragment.
     */
    public static FtthLeadStatusFragment newInstance(String param1, String param2) {
        FtthLeadStatusFragment fragment = new FtthLeadStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_leadstatus, container, false);
        listviewstatus = rootView.findViewById(R.id.listViewstatus);
        noleadid = rootView.findViewById(R.id.ster123);
        but123 = rootView.findViewById(R.id.but123);
        sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        String url = Urls.getPpValidationUrl();
        System.out.println("tesutvenu"+url);
        // Assigned before showDialog_rc because that static method builds the dialog from this
        // field; swapping the two lines would build the dialog with the previous context, or with
        // null on first use.
        context = getActivity();
        // Only creates and configures the dialog; lead_FTTHStatus shows it when a request starts.
        showDialog_rc();

        submit_FTTHLeadData();

        return rootView;
    }

    /**
     * A back-press cancel and the Cancel button both just dismiss the dialog; neither touches a
     * request already sent, so its callback can still arrive afterwards.
     */
    public static void showDialog_rc() {

        dlgLoad_rc = new ProgressDialog(context);
        dlgLoad_rc.setMessage("Please Wait");
        dlgLoad_rc.setCancelable(true);

        dlgLoad_rc.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                FtthLeadStatusFragment.dlgLoad_rc.dismiss();
            }
        });
        dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FtthLeadStatusFragment.dlgLoad_rc.dismiss();


            }
        });
    }

    /**
     * Rebuilds accountList from USER_ACCOUNTS rows with SVC_TYPE DID, then binds a fresh
     * ListAdapter and item-click listener. It runs from onCreateView and again after each delete,
     * opening and closing the database and cursor within the call. For example, two saved rows
     * give an accountList of size 2, shown at ListView positions 0 and 1.
     */
    private void submit_FTTHLeadData() {
        db = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        String counQuery = "SELECT SVC_TYPE,ACCOUNT_NO,PHONE_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ?  ";
        c1 = db.rawQuery(counQuery, new String[]{"DID"});
        int totalCount = c1.getCount();
        c1.moveToFirst();
        accountList = new ArrayList<>();
        accountList = new ArrayList<>();
        accountList.clear();
        accountList.clear();

        // With no saved leads a custom dialog offers two routes: Cancel sends HomeFragmentcall and
        // Submit sends BookFtthFragment123 to the host. The list is still bound below, with an
        // empty accountList.
        if (c1 == null || totalCount == 0) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            View dialogView = li.inflate(R.layout.ftthtrker_alertdialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            Button button_cancel = (Button) dialogView.findViewById(R.id.button_cancel_dialog);
            Button button_submit = (Button) dialogView.findViewById(R.id.button_submit_dialog);
            dialog.show();
            // Removes the window's default background so only the inflated layout's own background
            // shows.
            dialog.getWindow().getDecorView().setBackground(null);
            button_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    openFragment();
                }
            });
            button_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String name="BookFtthFragment123";
                    onButtonPressed(name);
                }
            });



        } else {
            // but123 is hidden only when at least one row exists; on the empty path it stays
            // visible.
            but123.setVisibility(View.GONE);

            if (c1.moveToFirst()) {
                do {
                    ListItems lis = new ListItems();
                    svcType = c1.getString(c1.getColumnIndex("SVC_TYPE"));
                    llNumber = c1.getString(c1.getColumnIndex("ACCOUNT_NO"));
                    NAME = c1.getString(c1.getColumnIndex("PHONE_NO"));
                    System.out.println("LEADNTEROQ" + NAME);
                    System.out.println("NAMES" + llNumber);
                    // ACCOUNT_NO is stored as phno and PHONE_NO as name; DeleteAccount reads them
                    // back the same way, so both places must change together.
                    lis.setPhno(llNumber);
                    lis.setName(NAME);

                    System.out.println("numberiwd" + llNumber);

                    accountList.add(lis);
                    System.out.println("numberiwd" + accountList);

                } while (c1.moveToNext());
            }
        }
        // Closed on both paths; the next call reopens the database and runs a new query.
        c1.close();
        db.close();
        listAdapter = new ListAdapter(getActivity(), R.layout.customlistview_history_mainpage11, accountList);

        listviewstatus.setAdapter(listAdapter);
        listviewstatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The lead id sent to the server is the text shown in the row's textViewListPhNo
                // view, not a value looked up in accountList.
                String leadid = ((TextView) view.findViewById(R.id.textViewListPhNo)).getText().toString();
                System.out.println("leadidmainy" + leadid);
                lead_FTTHStatus(leadid);

            }
        });



    }

    /**
     * Asks the host to return to the home screen through the shared string-based callback.
     */
    private void openFragment() {
        String name = "HomeFragmentcall";
        onButtonPressed(name);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // A long press records the position and opens the context menu directly; returning true
        // consumes the event, so no item click follows it.
        listviewstatus.setLongClickable(true);
        registerForContextMenu(listviewstatus);


        listviewstatus.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                selectedItemPosition = pos;
                listviewstatus.showContextMenu();
                return true;
            }
        });

        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu1, menu);
    }

    /**
     * Ignores the menu info and deletes the row stored by the last long press; any other item
     * falls through to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.action_delete:
                DeleteAccount(selectedItemPosition);
                System.out.println("dffdff113");

                return true;



        }
        return super.onContextItemSelected(item);
    }

    /**
     * Drops the request when mListener is null; otherwise the host decides what the name means.
     */
    private void onButtonPressed(String name) {
        if (mListener != null) {
            mListener.OnFragmentInteractionListener(name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clears any selected package and sets the toolbar title; any exception here, for
            // example from a null static toolbar view, is swallowed so the title step cannot crash
            // the resume.
            Selected_servicePackage = null;

            NavigationDrawerMainActivity.toolBarTitle.setText("FTTH Lead Status");

        } catch (Exception e) {
        }
    }

    /**
     * Checks connectivity, shows the shared progress dialog if it is not already visible, and asks
     * RestProcessor.ffthLead for the status of the given lead; the result arrives in the callback.
     * With no connection, no request is sent: the dialog is dismissed and the no-internet dialog
     * is shown instead.
     */
    private void lead_FTTHStatus(String leadid) {
        System.out.println("dfsgshshdh" + leadid);
        Boolean isInternetPresent;
        ConnectionDetector cd = new ConnectionDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();
        NoInternet internetDialog = new NoInternet(getActivity());
        if (isInternetPresent) {
            final RestProcessor rps1 = new RestProcessor();
            // Depends on showDialog_rc having run, because dlgLoad_rc is static and stays null
            // until then.
            if (!FtthLeadStatusFragment.dlgLoad_rc.isShowing()) {
                FtthLeadStatusFragment.dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting Applicable Plans...!");
                FtthLeadStatusFragment.dlgLoad_rc.show();
            }
            rps1.ffthLead(leadid, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonData) {
                    System.out.println("dffff");
                    if (success) {

                        // Resets the parsed fields so values from an earlier lead cannot leak into
                        // this result.
                        leadstatus = null;
                        bsnlstaffinfo = null;
                        FtthLeadStatusFragment.this.leadid = null;
                        franchiseinfo = null;
                        status = null;
                        remarks = null;
                        System.out.println("dffdsfdss");
                        try {

                            List<ListItems> ftthList = new ArrayList<>();
                            ftthList.clear();
                            ListItems lis = new ListItems();


                            // Each key is read in its own try block, so a missing key leaves only
                            // that field null and the remaining keys are still read. For example,
                            // a response lacking remarks still delivers the other five values,
                            // with remarks as null.
                            try {
                                leadstatus = jsonData.getString("leadstatus");
                                System.out.println("leadstatus123" + leadstatus);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                bsnlstaffinfo = jsonData.getString("bsnlstaffinfo");
                                System.out.println("bsnlstaffinfo123" + bsnlstaffinfo);
                            } catch (JSONException e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FtthLeadStatusFragment.this.leadid = jsonData.getString("leadid");
                                System.out.println("leadid123" + FtthLeadStatusFragment.this.leadid);
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                            }
                            try {
                                franchiseinfo = jsonData.getString("franchiseinfo");
                                System.out.println("franchiseinfo123" + franchiseinfo);
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }
                            try {
                                status = jsonData.getString("status");
                                System.out.println("status123" + status);
                            } catch (JSONException e6) {
                                e6.printStackTrace();
                            }
                            try {
                                remarks = jsonData.getString("remarks");
                                System.out.println("remarks1232" + remarks);
                            } catch (JSONException e7) {
                                e7.printStackTrace();
                            }

                            System.out.println("cvfrtu" + status);

                            // Hands all six values, any of which may be null, to the host
                            // activity; the dialog is dismissed only after this call returns.
                            mListener.onLeadstatusFragmentInteraction(leadstatus, bsnlstaffinfo, FtthLeadStatusFragment.this.leadid, franchiseinfo, status, remarks);
                            if (FtthLeadStatusFragment.dlgLoad_rc.isShowing()) {
                                FtthLeadStatusFragment.dlgLoad_rc.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    } else {
                        // On failure the dialog is closed and a generic toast is shown; exceptions
                        // here, such as the fragment no longer having an activity, are ignored.
                        try {
                            if (FtthLeadStatusFragment.dlgLoad_rc.isShowing()) {
                                FtthLeadStatusFragment.dlgLoad_rc.dismiss();
                            }
                            ToastMsg.showToast("Something went wrong. Please try again.", FtthLeadStatusFragment.this.getActivity().getApplicationContext(), FtthLeadStatusFragment.this.getActivity().getLayoutInflater());
                        } catch (Exception e) {

                        }
                    }
                }
            });

        } else {
            if (dlgLoad_rc.isShowing()) {
                dlgLoad_rc.dismiss();
            }
            internetDialog.NoInternetDialog();
        }

    }


    /**
     * Asks for confirmation, then deletes the long-pressed account from USER_ACCOUNTS and its
     * PlanDetails record, and reloads the list. The database is opened before the dialog so both
     * buttons can use it: Yes deletes and closes it, No closes it if still open.
     */
    private void DeleteAccount(int selectedItemPosition) {
        // phno holds ACCOUNT_NO and lid holds PHONE_NO, matching how submit_FTTHLeadData filled
        // each ListItems.
        String phno = accountList.get(selectedItemPosition).getPhno();
        String lid = accountList.get(selectedItemPosition).getName();
        System.out.println("dfdfdfd" + phno);

        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

        AlertDialog.Builder alert_new = new AlertDialog.Builder(getActivity());
        alert_new.setMessage("Are you sure you want to delete " + lid + " ?");
        alert_new.setCancelable(false);
        alert_new.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences pref2 = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                String userID = pref2.getString("userid", "");
                String condition;
                String[] whereArgs;
                // svcType holds the SVC_TYPE of the last row loaded by submit_FTTHLeadData;
                // PREPAID matches by PHONE_NO alone, and any other value matches by PHONE_NO and
                // ACCOUNT_NO together.
                if (svcType.equalsIgnoreCase("PREPAID")) {
                    condition = "PHONE_NO = ? ";
                    whereArgs = new String[]{lid};
                } else {
                    condition = "PHONE_NO = ? AND ACCOUNT_NO = ?";
                    whereArgs = new String[]{lid, phno};
                }
                // Reopens when the shared db field was closed in the meantime, for example by a
                // submit_FTTHLeadData call that reassigned and closed it.
                if (!db.isOpen()) {
                    db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

                }
                db.delete("USER_ACCOUNTS", condition, whereArgs);
                db.close();

                DatabaseHandler dbHandler = DatabaseHandler.getInstance(getActivity().getApplicationContext());
                // Plan removal is best effort: a lookup or delete failure is ignored, and the
                // account row stays deleted.
                try {
                    PlanDetails details = dbHandler.getPlanDetails(phno, lid);
                    if (details != null)
                        dbHandler.deletePlanDetails(details);
                } catch (Exception e) {
                }
                dbHandler.close();
                // Reloading rebuilds accountList and the adapter so list positions match the
                // remaining rows.
                submit_FTTHLeadData();
                Toast.makeText(getActivity().getApplicationContext(), lid + " is successfully deleted", Toast.LENGTH_SHORT).show();

            }
        });
        alert_new.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (db.isOpen()) {
                    db.close();
                }
                dialog.cancel();
            }
        });
        AlertDialog alert11 = alert_new.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert11, getActivity());
        alert11.show();
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement the listener, because
     * results and navigation requests leave this fragment only through mListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

  /**
   * onLeadstatusFragmentInteraction receives the six parsed lead fields, any of which may be null;
   * the string callback carries navigation keys such as HomeFragmentcall and BookFtthFragment123.
   */
  public  interface OnFragmentInteractionListener {
        void onLeadstatusFragmentInteraction(String leadstatus, String bsnlstaffinfo, String leadid, String franchiseinfo, String status, String remarks);
       void OnFragmentInteractionListener(String string);
    }
}
