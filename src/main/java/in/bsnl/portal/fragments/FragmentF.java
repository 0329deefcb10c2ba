/*
 * Loads the STV vouchers of category OTHER for RechargeActivity's current circle and zone, lists
 * them, and moves to a recharge detail screen when one is tapped. Control runs from onCreateView
 * to getPlanAndStvVouchersList, which sets voucherType, voucherCategory and the request path, and
 * then to getVouchers, which checks connectivity and calls RestProcessor. The asynchronous
 * callback turns ROWSET.ROW into ListItems and gives the list a ListAdapter and a click listener.
 * A tap packs the row's shown name, amount and description into a Bundle and replaces the activity
 * content with RechargeDisplayFragment, keeping the list on the back stack.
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

public class FragmentF extends Fragment
{


    /**
     * Shows the vouchers of the latest response. It must be bound before the request starts, since
     * the callback assigns its adapter and listener.
     */
    ListView listViewCircles1;


    /**
     * Created anew on every successful response, so the list never mixes rows from two responses.
     */
    ArrayList<ListItems> voucherDetailsList;
    ListAdapter voucherListAdapter;
    /**
     * The ROW array of the most recent response, replaced on each callback.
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
     * Callback shape carrying a chosen voucher's type, category, name, amount, description and
     * additional text.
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
     * Evaluated when the fragment object is created, from RechargeActivity's static circleId and
     * zoneCode. It is rebuilt in getPlanAndStvVouchersList before getVouchers sends it, so the
     * sent path uses the values current at that moment.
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

    public FragmentF()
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

        // Bound before the fetch is started below, because the asynchronous callback writes the
        // adapter and listener into this view.
        listViewCircles1 = (ListView)view.findViewById(R.id.listViewCircles1);
        Resources r = getResources();
        String toUp1 = r.getString(R.string.topup1);
        String toUp2 = r.getString(R.string.topup2);

         System.out.println("voucherType"+toUp1);

        voucherCategory = "OTHER";
        // The fetch runs from onCreateView, so each recreation of the view, such as popping back
        // from the detail screen, requests the vouchers again.
        getPlanAndStvVouchersList();



        return view;

    }

     /**
      * Pins the query to type STV and category OTHER and builds the path from RechargeActivity's
      * static fields. Circle 7 and zone 3 would give
      * circleid/7/zonecode/3/category/STV/type/OTHER. It then calls getVouchers.
      */
     public void getPlanAndStvVouchersList(){


        // The callback consults voucherType to pick how each row is parsed, so it is set here
        // before the request goes out.
        voucherType = "STV";
        voucherCategory = "OTHER";
         System.out.println("voucherType1"+voucherType);
         System.out.println("voucherCategory2"+voucherCategory);

         voucherTypeUrl =  "circleid/"+ RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode+"/category/STV/type/OTHER";

         System.out.println("voucherCategory2"+voucherTypeUrl);
         getVouchers();

     }

    /**
     * With a reported connection it hands voucherTypeUrl to RestProcessor and handles the reply
     * asynchronously. Without one it closes any loading dialog and shows the no-connection dialog.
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
                    // The callback may run after the fragment has been detached. Leaving here
                    // prevents getApplicationContext being called on a null activity below.
                    if (getActivity() == null)
                    {
                        return;
                    }
                    if (success)
                    {
                        try
                        {

                            // The response must look like {ROWSET: {ROW: [...]}}. A missing key,
                            // or a single object in ROW instead of an array, raises JSONException,
                            // which the catch below handles.
                            JSONObject json_data = new JSONObject(response.getString("ROWSET"));
                            vouchersJSONArray = new JSONArray(json_data.getString("ROW"));

                            // voucherType is STV whenever a request is made, because
                            // getPlanAndStvVouchersList sets it first, so parsing goes through the
                            // else branch.
                            if(voucherType.equalsIgnoreCase("TOPUP"))

                            {

                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                // Concatenates up to four optional fields in fixed order, with
                                // newlines after all but REMARKS. SERVICETAX 5 alone yields
                                // "Service Tax : 5\n".
                                for (int i = 0; i < vouchersJSONArray.length(); i++)
                                { JSONObject j_data = (JSONObject) vouchersJSONArray.get(i);
                                    ListItems item = new ListItems();
                                // A row lacking NAME or DENOM makes getString throw, which ends
                                // parsing of the whole response and shows the error toast.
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

                                // Each response starts a new list, so refetching replaces the
                                // earlier rows.
                                voucherDetailsList = new ArrayList<ListItems>();
                                voucherDetailsList.clear();
                                // Each description is the optional validity line plus the optional
                                // DESCRIPTION text. VALIDITY 30 and DESCRIPTION "combo" yield
                                // "Validity : 30 Calender Days\ncombo". A row with neither key
                                // gets an empty description.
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
                                // For type STV the condition holds and DESCRIPTION is added. Only
                                // a PLAN type would skip it.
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
                                // Installing a new adapter discards the rows of any earlier
                                // response.
                                listViewCircles1.setAdapter(voucherListAdapter);
                                listViewCircles1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    // Takes the voucher details from the tapped row's TextViews
                                    // instead of looking them up in voucherDetailsList by
                                    // position, so the bundle holds the text as displayed.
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
                                        // The mobile number is read from RechargeActivity's static
                                        // field when the row is tapped.
                                        bundle.putString("mobno", RechargeActivity.mobileNo);
                                        // Type and category are hard-coded to match this
                                        // fragment's request path, not read from the fields.
                                        bundle.putString("vtype", "STV");
                                        bundle.putString("vcat", "OTHER");
                                        bundle.putString("vname", cirName);
                                        bundle.putString("vamount", vamt);
                                        bundle.putString("additionalInfo", ViewVoucherDesc);

                                        FragmentTransaction transaction = getActivity().
                                                getSupportFragmentManager().beginTransaction();
                                        RechargeDisplayFragment displayFragment = new RechargeDisplayFragment();
                                        displayFragment.setArguments(bundle);
                                        // The detail screen takes over the activity's whole
                                        // content area under the tag listfragment.
                                        transaction.replace(android.R.id.content,
                                                displayFragment,"listfragment");
                                        // With the transaction on the back stack, back navigation
                                        // returns to this voucher list.
                                        transaction.addToBackStack(displayFragment.getClass().getName());
                                        transaction.commit();
                                    }
                                });

                            }
                        }
                        catch (JSONException e)
                        {
                            // Any parse failure leaves this response's vouchers unshown and tells
                            // the user to try again.
                            Toast.makeText(getActivity().getApplicationContext(), "This was not expected."
                                    + " Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A failed request shows a message distinct from a parse failure.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong."
                                + " Please try again.", Toast.LENGTH_LONG).show();
                    }


                    // Closes the loading dialog after either outcome. It does nothing when no
                    // dialog exists or it is not showing.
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
            // No request is made without a connection. The list keeps its previous contents while
            // the user is asked to connect.
            Na.NoInternetDialog();
        }
    }






}
