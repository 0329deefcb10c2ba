/*
 * Fetches the STV vouchers of category SMS for the circle and zone held in RechargeActivity, lists
 * them, and opens a recharge detail screen for the voucher the user taps. onCreateView binds the
 * list view and calls getPlanAndStvVouchersList, which fixes voucherType, voucherCategory and the
 * request path before getVouchers checks connectivity and passes that path to RestProcessor. The
 * asynchronous callback parses ROWSET.ROW into ListItems, installs a ListAdapter and then attaches
 * a click listener. A tap copies the row's displayed name, amount and description into a Bundle
 * and swaps the activity content for RechargeDisplayFragment on the back stack.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentE extends Fragment
{


    /**
     * One row per voucher from the latest response. The callback sets its adapter and click
     * listener, so it must be bound before any request is sent.
     */
    ListView listViewCircles1;



    /**
     * Rebuilt as a new list on every successful response, so the rows shown always come from a
     * single response.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListAdapter voucherListAdapter;
    /**
     * Holds the ROW array of the most recent response and is overwritten on each callback.
     */
    private JSONArray vouchersJSONArray;



    protected TextView tvVoucherName, tvVoucherType, tvVoucherCat;
    protected EditText editTextVoucherName, editTextVoucherType, editTextVoucherCat;
    protected ProgressDialog dlgLoad;

    protected AlertDialog.Builder builderSingle;
    protected ArrayAdapter<String> listAdapter;
    protected ArrayAdapter<?> arrayAdapterVoucherType;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;
    protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;

    protected AlertDialog alertDialog_voucher;
    protected Button btnSubmitVoucherSelection;

    protected String mErrorMessageTemplate;

    protected ArrayList<ListItems> voucherList;
    /**
     * Callback shape for handing over a chosen voucher's type, category, name, amount, description
     * and extra text.
     */
    public interface OnVoucherSelectedListener
    {
        void rechargeDetailsDisplay(String voucherType, String voucherCategory, String voucherName,
                                    String amount, String description, String additionalInfo);
    }



    SqlDbHelper sqLiteHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
            "Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X",
            "Linux", "OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
            "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android",
            "iPhone", "WindowsMobile"};

    private String voucherType = null, voucherCategory = null, serviceType = "GSM", svc_type = "PREPAID", denomValue
            = null, voucherName = null, voucherDescription = null;


    /**
     * Built when the instance is created, from RechargeActivity's static circleId and zoneCode at
     * that moment. getPlanAndStvVouchersList rebuilds it before getVouchers runs, so the request
     * uses the values current at fetch time.
     */
    private String voucherTypeUrl = "circleid/"+ RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode+"/category/TOPUP/type/ TOPUP";

    String addlinfo = null;


    private String selectedPlanId;
    private int selectedVoucherIndex;

    private String topupOrRecharge;

    private String resp = null;
    private String additionalInfo = null;

    private AsyncTask<Void, Void, String> task;

    private VoucherSelectionFragment.OnVoucherSelectedListener listener;

    VoucherSelectionFragment mainFragment;

    public FragmentE()
    {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {



        View view = inflater.inflate(R.layout.fragment, container, false);

        // Looked up before the fetch below starts, because the response callback writes into this
        // view.
        listViewCircles1 = (ListView)view.findViewById(R.id.listViewCircles1);
        Resources r = getResources();
        String toUp1 = r.getString(R.string.topup1);
        String toUp2 = r.getString(R.string.topup2);

         System.out.println("voucherType"+toUp1);

        voucherCategory = "SMS";
        // Starting the request from onCreateView means the list is fetched again whenever this
        // fragment's view is recreated, for example on returning from the detail screen.
        getPlanAndStvVouchersList();



        return view;

    }

     /**
      * Fixes the query to type STV and category SMS and builds the REST path from
      * RechargeActivity's static fields. For circle 5 and zone 2 it gives
      * circleid/5/zonecode/2/category/STV/type/SMS. It then starts the fetch.
      */
     public void getPlanAndStvVouchersList(){


        // The callback reads voucherType later to choose its parsing branch, so it has to be set
        // before getVouchers is called.
        voucherType = "STV";
        voucherCategory = "SMS";
         System.out.println("voucherType1"+voucherType);
         System.out.println("voucherCategory2"+voucherCategory);

         voucherTypeUrl =  "circleid/"+ RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode+"/category/STV/type/SMS";

         System.out.println("voucherCategory2"+voucherTypeUrl);
         getVouchers();

     }

    /**
     * Sends voucherTypeUrl through RestProcessor only when a connection is reported. Otherwise it
     * closes any loading dialog and shows the no-connection dialog instead.
     */
    private void getVouchers()
    {
        Boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext())
                .isConnectingToInternet();

        NoInternet Na = new NoInternet(getActivity());

        if (isInternetPresent)
        {
            RestProcessor rp = new RestProcessor();
            rp.GetVouchers(voucherTypeUrl, new RestProcessor.Callback()
            {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject response)
                {
                    // The response can arrive after the fragment is detached. Returning here
                    // avoids calling getApplicationContext on a null activity further down.
                    if (getActivity() == null)
                    {
                        return;
                    }
                    if (success)
                    {
                        try
                        {

                            // Expects {ROWSET: {ROW: [...]}}. If a key is missing, or ROW holds
                            // one object instead of an array, JSONException is thrown and handled
                            // by the catch below.
                            JSONObject json_data = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(json_data.getString("ROW"));

                            // getPlanAndStvVouchersList sets voucherType to STV before every
                            // request, so the else branch is the one that runs.
                            if(voucherType.equalsIgnoreCase("TOPUP"))

                            {

                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                // Joins up to four optional fields in fixed order, each except
                                // REMARKS ending in a newline. TALK_VALUE 10 plus REMARKS x gives
                                // "Talk Value : 10\nRemarks : x".
                                for (int i = 0; i < vouchersJSONArray.length(); i++)
                                { JSONObject j_data = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems item = new ListItems();
                                // NAME and DENOM are required. getString throws when either is
                                // missing, which abandons the whole list and shows the error
                                // toast.
                                item.setVoucherName(j_data.getString("NAME"));
                                item.setDenomValue(j_data.getString("DENOM"));
                                String desc = "";
                                if (j_data.has("TALK_VALUE"))
                                {
                                    desc += "Talk Value : " + j_data.getString("TALK_VALUE") + "\n";
                                }
                                if (j_data.has("PROCESSINGCHARGE"))
                                {
                                    desc += "Processing Charge : " + j_data.getString("PROCESSINGCHARGE") + "\n";
                                }
                                if (j_data.has("SERVICETAX"))
                                {
                                    desc += "Service Tax : " + j_data.getString("SERVICETAX") + "\n";
                                }

                                if (j_data.has("REMARKS"))
                                {
                                    desc += "Remarks : " + j_data.getString("REMARKS");
                                }

                                item.setVoucherDescription(desc);
                                voucherDetailsList.add(item);
                            }


                                // Set the data behind this Adapter
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(),
                                        R.layout.customlistview_voucherdetail, voucherDetailsList);


                            }
                            else
                            {

                                // A fresh list for each response, so a repeated fetch replaces the
                                // earlier rows instead of adding to them.
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                // Each description is an optional validity line followed by the
                                // optional DESCRIPTION text. VALIDITY 28 with DESCRIPTION "pack"
                                // gives "Validity : 28 Calender Days\npack". With neither key the
                                // description is empty.
                                for (int i = 0; i < vouchersJSONArray.length(); i++)
                                { JSONObject j_data = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems item = new ListItems();
                                item.setVoucherName(j_data.getString("NAME"));
                                item.setDenomValue(j_data.getString("DENOM"));
                                String desc = "";
                                if (j_data.has("VALIDITY"))
                                {
                                    desc += "Validity : " + j_data.getString("VALIDITY") + " Calender Days\n";
                                }
                                // With type STV this test passes and DESCRIPTION is appended. Only
                                // a PLAN type would leave it out.
                                if (!voucherType.equalsIgnoreCase("PLAN"))
                                {
                                    if (j_data.has("DESCRIPTION"))
                                    {
                                        desc += j_data.getString("DESCRIPTION");
                                    }
                                }
                                item.setVoucherDescription(desc);
                                voucherDetailsList.add(item);
                            }

                                // Set the data behind this Adapter
                                voucherListAdapter = new ListAdapter(getActivity().getApplicationContext(),
                                        R.layout.customlistview_voucherdetail, voucherDetailsList);

                                System.out.println("test5577ttt"+voucherListAdapter);
                                // A new adapter replaces whatever rows an earlier response had
                                // shown.
                                listViewCircles1.setAdapter(voucherListAdapter);
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    // Reads the voucher back from the tapped row's TextViews
                                    // rather than from voucherDetailsList by position, so the
                                    // bundle carries the text ListAdapter put on screen.
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            int position, long id) {
                                        Resources r = getResources();
                                        String cirName = ((TextView) view.findViewById(R.id.textViewVoucherName))
                                                .getText().toString();
                                        String vamt = ((TextView) view.findViewById(R.id.textViewAmount))
                                                .getText().toString();


                                                System.out.println("fdffwggtg"+vamt);


                                        String ViewVoucherDesc = ((TextView) view.findViewById(R.id.textViewVoucherDesc))
                                                .getText().toString();
                                        Bundle bundle = new Bundle();
                                        // The mobile number comes from RechargeActivity's static
                                        // field at tap time, not at load time.
                                        bundle.putString("mobno", RechargeActivity.mobileNo);
                                        // Type and category are fixed to the same values used in
                                        // the request path, rather than read from the fields.
                                        bundle.putString("vtype", "STV");
                                        bundle.putString("vcat", "SMS");
                                        bundle.putString("vname", cirName);
                                        bundle.putString("vamount", vamt);
                                        bundle.putString("additionalInfo", ViewVoucherDesc);

                                        FragmentTransaction transaction = getActivity().
                                                getSupportFragmentManager().beginTransaction();
                                        RechargeDisplayFragment displayFragment = new RechargeDisplayFragment();
                                        displayFragment.setArguments(bundle);
                                        // Replaces the whole activity content area with the detail
                                        // screen, tagged listfragment.
                                        transaction.replace(android.R.id.content,
                                                displayFragment,"listfragment");
                                        // Putting the transaction on the back stack lets the back
                                        // button restore this list.
                                        transaction.addToBackStack(displayFragment.getClass().getName());
                                        transaction.commit();
                                    }
                                });

                            }
                        }
                        catch (JSONException e)
                        {
                            // A parse failure adds nothing to the list for this response and shows
                            // a generic message.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected."
                                    + " Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A failed request gets a different message from a parse failure, so the
                        // two cases can be told apart on screen.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong."
                                + " Please try again.", Toast.LENGTH_LONG).show();
                    }


                    // Closes the loading dialog after either outcome. The null and isShowing
                    // checks make this a no-op when no dialog exists or it is already closed.
                    if (dlgLoad != null && dlgLoad.isShowing())
                    {
                        dlgLoad.dismiss();
                    }
                }
            });
        }
        else
        {
            // Internet connection is not present
            // Ask user to connect to Internet
            if (dlgLoad != null && dlgLoad.isShowing()){
                dlgLoad.dismiss();
            }
            // No request is sent here, so the list keeps whatever it showed before while the user
            // is asked to connect.
            Na.NoInternetDialog();
        }
    }






}
