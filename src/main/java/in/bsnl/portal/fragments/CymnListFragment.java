/*
 * Lets the user pick a circle, filter mobile numbers by pattern and face value, page through the
 * numbers a SOAP service returns, and reserve one. The circle spinner listener fills
 * selectedCircleCode, selectedZoneCode and selected_circle_object from the circle JSON held by
 * Singleton. The search button checks connectivity and opens a filter dialog whose save button
 * clears numbersList and starts GetNumbersTask, which calls CallWebservice on a background thread
 * and then, on the UI thread, has parseSoapResponse append rows to the list the adapter displays.
 * onScroll starts further tasks for later pages from the pageNo and totalPages fields of the last
 * reply. Tapping a row opens a reserve dialog that runs ReserveNumberTask1 (RESERVE request, empty
 * pin) or ReserveNumberTask (UPDATE request with the typed pin), and each task takes no parameters
 * but reads the request fields at the moment it runs.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.GetNumbersItemMaster;
import in.bsnl.portal.others.GetNumbersListAdapter;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements OnScrollListener itself so the list can trigger paging; the listener is attached to
 * the list in getNumbers, not when the view is created.
 */
public class CymnListFragment extends ListFragment implements AbsListView.OnScrollListener {
    /**
     * The ListFragment's standard list, found by android.R.id.list, so onListItemClick below
     * receives taps on its rows.
     */
    ListView numbersListView;
    private Spinner spinnerCircle;
    /**
     * Holds the latest GetNumbersTask so a new search or onDestroyView can cancel it; reserveTask
     * likewise holds whichever reserve task started last.
     */
    private AsyncTask<Void, Void, String> task;
    private AsyncTask<Void, Void, String> reserveTask;

    protected ProgressDialog dlgLoad;
    protected Vector<SoapObject> vector;
    protected Object response;
    /**
     * The adapter is built over this same list, so rows appended by parseSoapResponse appear after
     * notifyDataSetChanged without a new adapter.
     */
    protected ArrayList<GetNumbersItemMaster> numbersList;
    protected GetNumbersListAdapter listAdapter;

    /**
     * Written by the SOAP call on the background thread and read in onPostExecute; AsyncTask makes
     * values written in doInBackground visible there.
     */
    protected SoapObject soapObjectResponse;
    protected SoapObject soapObjectReserveResponse;
    /**
     * One of "cn", "ew" or "bw" chosen in the filter dialog, or "" when no pattern was typed; it
     * is sent as searchoperator.
     */
    protected String noSelCriteriaCode;
    private String noFormatString;
    /**
     * Kept as text and parsed with Integer.parseInt only when the request is built; "0" means no
     * face value filter was typed.
     */
    protected String faceValue = "0";
    protected String selectedCircleCode;
    protected String selectedZoneCode;
    /**
     * Copied from the last reply; the request asks for pageNo + 1, so "0" means no page has been
     * received yet for the current search.
     */
    private String pageNo = "0";
    private String totalPages = "0";
    private String totalRecords = "0";
    private View mContentView;
    private View mLoadingView;
    View view;
    JSONArray circlesJsonArray;
    /**
     * Set by the spinner listener; the object stays null until a named circle matches and is reset
     * to null when the placeholder is chosen.
     */
    String SelectedCircleName=null;
    JSONObject selected_circle_object= null;

    public static CymnListFragment init() {
        CymnListFragment cymnlist_fragment = new CymnListFragment();
        return cymnlist_fragment;
    }
    /**
     * Sent as the literal string "true" or "false", "true" only when a number pattern was typed in
     * the filter dialog.
     */
    protected String _search="false";

    /**
     * Item count at which the last page request fired, so onScroll requests a page only once per
     * growth of the list.
     */
    private int oldTotalItemCount = 0;
    private int previousSpinnerSelection=0;
    /**
     * true for a fresh search or reload (new adapter and empty-result check), false for a later
     * page (the existing adapter is only notified).
     */
    private boolean setListViewAdapter=false;


    private SharedPreferences preferences;
    /**
     * contactno starts as the saved "contactno" preference, or "-", and is replaced by the reserve
     * dialog's field when a reserve button is pressed.
     */
    private String contactno,circle;
    /**
     * Number picked from the list; both reserve requests send it as gsmno.
     */
    private String numberToReserve;
    String otpDetailsUrl = "";
    private Button btnSearch;


    /**
     * Inflates the layout, builds the ad banner, fills the circle spinner and wires the search
     * button, then hides the loading view so the screen opens without a progress indicator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_mobileservicerequest_cymn, container, false);

        numbersListView = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);

        mContentView = view.findViewById(R.id.ll_numberslist);
        mLoadingView = view.findViewById(R.id.progress);
        // Made visible only when a search returns zero records, and hidden again whenever loading
        // starts.
        svGuidelines = view.findViewById(R.id.sv_guidelines);

        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setTypeface(NavigationDrawerMainActivity.font);

        spinnerCircle = (Spinner)  view.findViewById(R.id.spinnerCircle);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        AdRequest request = new AdRequest.Builder().build();
        adMobViewContainer=(LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        // The banner is built in code, sized LARGE_BANNER, given the unit id from resources and
        // added to adMobViewContainer at full width with 10-pixel top and bottom margins.
        mAdView320_150 = new AdView(getActivity());
        RelativeLayout.LayoutParams _layout320 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _layout320.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        _layout320.setMargins(0, 10, 0, 10);
        mAdView320_150.setAdSize(AdSize.LARGE_BANNER);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.cymnlist_id));
        adMobViewContainer.addView(mAdView320_150, _layout320);
        // The listener only shows toasts when the user leaves the app through the banner or closes
        // it; a finished load needs no handling.
        mAdView320_150.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onAdLoaded() {
            }
        });

        // Height is read in pixels from the default display's metrics, so the 900 threshold below
        // compares physical pixels, not density-independent units.
        Display dis = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics(metrics);
        int mWidthPixels = metrics.widthPixels;
        int mHeightPixels = metrics.heightPixels;

        int h=mHeightPixels;
        int w=mWidthPixels;
        System.out.println("Height5"+h);
        // the large banner is only loaded on tall screens
        if(h>900){
            mAdView320_150.loadAd(request);
        }
        // Must run before onActivityCreated, which looks up the saved circle in the adapter this
        // call installs.
        setCirclesTo_Spinner();

        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getNumbers();
            }
        });
        // Passing true hides the loading view, so the screen starts on the content area.
        showContentOrLoadingIndicator(true);

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        circleCodes = new String[][]{{"XX", "XX"}, {"77", "KOL"}, {"51", "TRY"}, {"71", "KOL"}, {"73", "KOL"}, {"3",
                "PUN"}, {"40", "TRY"}, {"10", "PUN"}, {"61", "CHD"}, {"55", "CHD"}, {"76", "KOL"}, {"65", "CHD"},
                {"50", "TRY"}, {"78", "KOL"}, {"53", "TRY"}, {"1", "PUN"}, {"4", "PUN"}, {"74", "KOL"}, {"75", "KOL"},
                {"72", "KOL"}, {"56", "CHD"}, {"59", "CHD"}, {"54", "TRY"}, {"60", "CHD"}, {"64", "CHD"},
                {"62", "CHD"}, {"70", "KOL"}};
        numbersList = new ArrayList<GetNumbersItemMaster>();
        int value=0;
        preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        // Both values default to "-" when nothing is stored, and "-" is treated as no saved
        // circle.
        contactno = preferences.getString("contactno", "-");
        circle = preferences.getString("circle", "-");
        String[] circlesarray = getResources().getStringArray(R.array.circles);
        ArrayAdapter arrayAdapter = (ArrayAdapter) spinnerCircle.getAdapter();
        circle=preferences.getString("circle", "-");
        if(!circle.equalsIgnoreCase("-")){
            // ArrayAdapter.getPosition returns the index of the first equal entry, or -1 when the
            // saved name is not among the spinner entries.
            value=arrayAdapter.getPosition(circle);
        }
        // With no saved circle value stays 0, which is the placeholder entry added first by
        // setCirclesTo_Spinner.
        spinnerCircle.setSelection(value);

        super.onActivityCreated(savedInstanceState);
    }

    protected String[][] circleCodes;

    /**
     * Builds the spinner entries as the placeholder string followed by each CIRCLE_NAME from
     * Singleton's circle array in array order; a null array leaves only the placeholder, and an
     * entry that fails to parse is skipped after a stack trace. The listener finds the chosen
     * circle by name, not by position, so skipped entries do not shift the lookup.
     */
    private void setCirclesTo_Spinner(){
        ArrayAdapter dataAdapter = (ArrayAdapter) spinnerCircle.getAdapter();
        Singleton singleton = Singleton.getInstance();
        circlesJsonArray = singleton.getCirclesArray();
        //Circle list
        List<String> categories=new ArrayList<>();
        categories.add(getResources().getString(R.string.circle_dropdown_first_item));
        if(circlesJsonArray != null) {
            for (int i = 0; i < circlesJsonArray.length(); i++) {
                JSONObject object = null;
                try {
                    object = circlesJsonArray.getJSONObject(i);
                    categories.add(object.getString("CIRCLE_NAME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,categories);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCircle.setAdapter(spinnerArrayAdapter);

        spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Singleton singleton = Singleton.getInstance();
                singleton.setSelectedCircleName(spinnerCircle.getSelectedItem().toString());
                SelectedCircleName = spinnerCircle.getSelectedItem().toString();
                if(getResources().getString(R.string.circle_dropdown_first_item).contentEquals(SelectedCircleName)){
                    selectedCircleCode = "XX";
                    selected_circle_object=null;
                }else{
                    JSONArray circleArray = singleton.getCirclesArray();
                if(circleArray != null) {
                    for (int i = 0; i < circleArray.length(); i++) {
                        JSONObject object = null;
                        try {
                            object = circleArray.getJSONObject(i);
                            // The loop does not stop at a match, so if two entries share a name
                            // the last one wins; with no match, selected_circle_object keeps its
                            // previous value.
                            if(object.get("CIRCLE_NAME").toString().contentEquals(SelectedCircleName)){
                                selected_circle_object=object;
                                try {
                                    // The zone is taken now; getNumbers reads it again, together
                                    // with the circle id, from the same object before each search.
                                    selectedZoneCode= selected_circle_object.get("SSOFT_ZONE_NAME").toString();
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Singleton singleton = Singleton.getInstance();
                singleton.setSelectedCircleName("Select Circle");
            }

        });
    }

    /**
     * etotp is the PIN typed in the reserve dialog; pin, otp_resp and statusString are filled from
     * server replies.
     */
    String etotp;
    String pin,otp_resp,statusString;
    private String pinValidity;
    private AdView mAdView320_150,mAdView320_50;
    protected LinearLayout adMobViewContainer;

    /**
     * Handler for the search button: refreshes selectedCircleCode from SSOFT_CIRCLE_ID of the
     * chosen circle, stops with a toast while the code is "XX", and otherwise opens the filter
     * dialog if ConnectionDetector reports a connection, or the no-internet dialog if not.
     */
    protected void getNumbers() {
        try {
            if(selected_circle_object != null) {
                selectedCircleCode = selected_circle_object.get("SSOFT_CIRCLE_ID").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the literal "XX", in any case, is rejected; a null code passes this check and the
        // search goes ahead.
        if (selectedCircleCode != null && selectedCircleCode.equalsIgnoreCase("XX")) {
            if(getActivity()!=null && getActivity().getApplicationContext()!=null){
            ToastMsg.showToast("Please select a circle", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
        } else {
            ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet nonit = new NoInternet(getActivity());
            if (isInternetPresent) {
                try {
                    if(selected_circle_object != null) {
                        selectedZoneCode = selected_circle_object.get("SSOFT_ZONE_NAME").toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                alertDialog_numberFormat();
                // Attaching here means onScroll does not request pages before a search has reached
                // this point.
                numbersListView.setOnScrollListener(this);
            } else {
                nonit.NoInternetDialog();
            }
        }
    }

    /**
     * Shows the filter dialog. Cancel just closes it; Save copies the pattern, criterion and face
     * value into fields, resets paging, cancels any running search and starts a new GetNumbersTask
     * from page 1.
     */
    public void alertDialog_numberFormat() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View promptView = inflater.inflate(R.layout.alertdialog_numberselection, null);
        final EditText etNumberFormat = (EditText) promptView.findViewById(R.id.et_noformat);
        final EditText etFaceValue = (EditText) promptView.findViewById(R.id.et_facevalue);

        final Spinner no_sel_criteria = (Spinner) promptView.findViewById(R.id.no_sel_criteria);
        // Indexed by the criteria spinner's position, so the entries of R.array.no_sel_criteria
        // must stay in this same order; position 1 sends "ew".
        final String[] criteriaCode = {"cn", "ew", "bw"};


        Button button_cancel = (Button) promptView.findViewById(R.id.button_cancel);
        Button button_save = (Button) promptView.findViewById(R.id.button_save);

        ArrayAdapter<CharSequence> areaAdapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
                R.array.no_sel_criteria, R.layout.spinner_layout);
        areaAdapter.setDropDownViewResource(R.layout.spinner_layout);
        no_sel_criteria.setAdapter(areaAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptView);

        final AlertDialog alert = builder.create();
        alert.show();
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    noFormatString = etNumberFormat.getText().toString();
                    faceValue = etFaceValue.getText().toString();
                    // An empty pattern means no pattern search: _search is "false" and operator
                    // and string are both sent empty. Example: pattern "786" with the second
                    // criterion gives _search "true", operator "ew" and search string "786".
                    if (noFormatString.length() == 0) {
                        _search = "false";
                        noFormatString = "";
                        noSelCriteriaCode = "";
                    } else {
                        _search = "true";
                        noSelCriteriaCode = criteriaCode[no_sel_criteria.getSelectedItemPosition()];
                    }
                    // An empty face value becomes "0"; a non-numeric one is kept, later makes
                    // Integer.parseInt throw inside the task, and the user sees the
                    // service-unavailable toast.
                    if (faceValue.length() == 0) {
                        faceValue = "0";
                    }
                    // Fresh search: a new adapter will be built, the page counter returns to "0"
                    // so page 1 is requested, and the list is emptied because parseSoapResponse
                    // only appends.
                    setListViewAdapter = true;
                    pageNo = "0";
                    numbersList.clear();
                    // A still-running earlier search is cancelled; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so its rows are not added to the
                    // cleared list.
                    if (task != null) {
                        if (task.getStatus() != AsyncTask.Status.FINISHED) {
                            task.cancel(true);
                        }
                    }
                    task = new GetNumbersTask();
                    task.execute();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    alert.dismiss();
                    // false hides the content and guidelines; GetNumbersTask's onPreExecute has
                    // already made the loading view visible.
                    showContentOrLoadingIndicator(false);
                } catch (Exception ex) {
                    // Any exception while preparing the search ends in a generic toast, and since
                    // dismiss comes later the dialog stays open.
                    ToastMsg.showToast("Please Try Again Later", getActivity(), getActivity().getLayoutInflater());
                }
            }
        });
    }

    /**
     * True only for exactly ten ASCII digits, since matches() must cover the whole string:
     * "0123456789" passes, "+910123456789" and "012345678" fail.
     */
    public static boolean validateContactMobile(final String mobnumber) {
        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(mobnumber);
        return matcher.matches();
    }

    /**
     * Operation name, namespace and action header of the number-listing SOAP call; the reserve
     * calls reuse NAMESPACE.
     */
    protected static final String METHOD_NAME = "Fetch_Cymn_Nos";
    protected static final String NAMESPACE = "http://tempuri.org/";
    protected static final String SOAP_ACTION = "http://tempuri.org/Fetch_Cymn_Nos";
    private View svGuidelines;


    /**
     * Builds the Fetch_Cymn_Nos request from the shared fields and sends it synchronously, so it
     * must run off the UI thread, as GetNumbersTask does. On success the reply is stored in
     * soapObjectResponse and its text returned; on a transport or cast failure the exception text
     * goes to response and "" is returned, which callers treat as failure.
     */
    public String CallWebservice() {
        SoapObject Request;

        String URL = getActivity().getResources().getString(R.string.url_cymn);
        Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setName("filter");
        pi1.setValue("CYMN");
        pi1.setType(String.class);
        Request.addProperty(pi1);
        System.out.println("filter1"+pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setName("zone");

        pi2.setValue(selectedZoneCode);

        pi2.setType(String.class);
        Request.addProperty(pi2);
        System.out.println("zonecode1"+pi2);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setName("state");
        pi3.setValue(selectedCircleCode);
        pi3.setType(String.class);
        Request.addProperty(pi3);
        System.out.println("state1"+pi3);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setName("pageno");
        // Asks for the page after the last one received: pageNo "0" requests "1", and after a
        // reply whose page is "2" the next call requests "3".
        pi4.setValue(String.valueOf(Integer.parseInt(pageNo)+1));
        pi4.setType(String.class);
        Request.addProperty(pi4);
        System.out.println("pageno1"+pi4);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setName("noofrows");
        // The row count per page is a fixed large value; further pages are still requested
        // according to totalPages from the reply.
        pi5.setValue("99999");
        pi5.setType(String.class);
        Request.addProperty(pi5);
        System.out.println("noofrows1"+pi5);

        PropertyInfo pi6 = new PropertyInfo();
        pi6.setName("sortorder");
        pi6.setValue("DESC");
        pi6.setType(String.class);
        Request.addProperty(pi6);
        System.out.println("sortorder1"+pi6);

        PropertyInfo pi7 = new PropertyInfo();
        pi7.setName("facevalue");
        // The only parameter sent as an Integer; this parseInt runs outside the try below, so a
        // non-numeric face value throws out of the method.
        pi7.setValue(Integer.parseInt(faceValue));
        pi7.setType(Integer.class);
        Request.addProperty(pi7);
        System.out.println("facevalue1"+pi7);

        PropertyInfo pi8 = new PropertyInfo();
        pi8.setName("_search");
        pi8.setValue(_search);
        pi8.setType(String.class);
        Request.addProperty(pi8);
        System.out.println("searcch1"+pi8);

        PropertyInfo pi9 = new PropertyInfo();
        pi9.setName("searchoperator");
        pi9.setValue(noSelCriteriaCode);
        pi9.setType(String.class);
        Request.addProperty(pi9);
        System.out.println("944"+pi9);

        PropertyInfo pi10 = new PropertyInfo();
        pi10.setName("searchstring");
        pi10.setValue(noFormatString);
        pi10.setType(String.class);
        Request.addProperty(pi10);
        System.out.println("noFormatStringRT"+pi10);
        // SOAP 1.1 envelope with dotNet set, which makes ksoap2 encode the request the way .NET
        // web services expect, with parameters qualified by the request namespace.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(Request);
        // The second argument is the timeout in milliseconds: 60000 ms, one minute.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
        response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            // The reply must be a SoapObject; a primitive reply makes this cast throw and the
            // method returns "" as for a network failure.
            SoapObject resultRequestSOAP = (SoapObject) envelope.getResponse();
            soapObjectResponse = resultRequestSOAP;
            return resultRequestSOAP.toString();
        } catch (Exception e) {
            response = e.toString();
            Log.d("exception:", e.toString());
            return "";
        }

    }


    /**
     * Reads the reply's first child as a record whose properties are, by position: 0 face-value
     * label, 1 current page, 2 total pages, 3 total records, 4 the rows, 5 PIN validity. Each row
     * gives its property 0 as the number and property 1 as the face value, shares the one label,
     * and is appended to numbersList. A null reply changes nothing; a reply of another shape
     * throws from a cast or index.
     */
    private void parseSoapResponse(final SoapObject resultRequestSOAP)
    {
        if (resultRequestSOAP != null)
        {

            Log.d("name_newchk",resultRequestSOAP.toString());
            SoapObject objReservation = (SoapObject) resultRequestSOAP.getProperty(0);
            String face_value_lable = objReservation.getProperty(0).toString();
            // These overwrite the paging fields that the next CallWebservice and onScroll read.
            pageNo =objReservation.getProperty(1).toString();
            totalPages =objReservation.getProperty(2).toString();
            totalRecords = objReservation.getProperty(3).toString();
            SoapObject rows=(SoapObject)  objReservation.getProperty(4);
            int n= rows.getPropertyCount();

            for (int i=0; i< n ;i++){

                SoapObject props = (SoapObject) rows.getProperty(i);
                GetNumbersItemMaster data = new GetNumbersItemMaster();
                System.out.println("ceckallecordsr677"+props.getProperty(0).toString());
                data.setNumber(props.getProperty(0).toString());
                data.setFaceVal(props.getProperty(1).toString());
                data.setFaceValLable(face_value_lable);
                numbersList.add(data);
            }
            // Kept for the reserve reply dialogs, which show it in their PIN validity line.
            pinValidity=objReservation.getProperty(5).toString();
        }
    }
    @Override
    public void onListItemClick(ListView l, final View v, int position, long id) {
        numberToReserve = ((TextView) v.findViewById(R.id.textViewNumber)).getText().toString().trim();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View promptView = inflater.inflate(R.layout.alertdialog_reservenumber, null);

        final TextView tvNumberToReserve= (TextView) promptView.findViewById(R.id.tv_numbertoreserve);
        final EditText etContactNumber= (EditText) promptView.findViewById(R.id.et_contactnumber);
        final EditText etotp1= (EditText) promptView.findViewById(R.id.et_otp);
        tvNumberToReserve.setText(numberToReserve);
        Button button_cancel = (Button) promptView.findViewById(R.id.button_cancel);
        Button button_save = (Button) promptView.findViewById(R.id.button_save);
        Button button_save1 = (Button) promptView.findViewById(R.id.button_save1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptView);
        final AlertDialog alert = builder.create();
        alert.show();

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        button_save1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact number is taken as typed, and the task reads it from the contactno
                // field when it runs.
                contactno = etContactNumber.getText().toString();
                reserveTask = new ReserveNumberTask1();
                reserveTask.execute();
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // onValidateContactDetails shows its own toast when it returns false, so
                    // nothing else happens here in that case.
                    if(onValidateContactDetails(v.getContext(),etContactNumber.getText().toString())){
                        etotp = etotp1.getText().toString();

                        contactno = etContactNumber.getText().toString().trim();
                        numberToReserve = tvNumberToReserve.getText().toString();

                        // Any non-empty text counts as a PIN; its format is not checked here.
                        if (!etotp.equals("")) {
                            System.out.println("ghfdhdhdhd");
                            // execute returns at once, so the dialog closes and the content is
                            // hidden while the request still runs; ReserveNumberTask's
                            // onPostExecute shows the outcome.
                            reserveTask = new ReserveNumberTask();
                            reserveTask.execute();
                            System.out.println("FDAFDFGDTD67" + statusString);
                            alert.dismiss();
                            showContentOrLoadingIndicator(false);
                        } else {
                            ToastMsg.showToast("Please Enter Correct PIN", getActivity(), getActivity().getLayoutInflater());
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }}
                catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Requests an OTP through RestProcessor.WifiOtp with the relative path "mobileno/" plus the
     * number, showing a cancelable progress dialog while waiting. On success the callback hides
     * the dialog, toasts and stores the OTP into otp_resp; a parse failure or an unsuccessful call
     * only toasts. Without a connection the progress dialog is never shown and a toast appears
     * instead.
     */
    private void getOtpDetails(String contactno) {
        otpDetailsUrl = "mobileno/" + contactno;
        ConnectionDetector cd = new ConnectionDetector(getContext());
        boolean IsInternetPresent = cd.isConnectingToInternet();
        dlgLoad = new ProgressDialog(getActivity());
        dlgLoad.setCancelable(true);
        if (IsInternetPresent) {
            RestProcessor processor = new RestProcessor();
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait...");
                dlgLoad.show();
            }
            processor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean Success, JSONObject response) {

                    if (Success) {
                        try {
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            Toast.makeText(getContext(), "OTP sent to " + contactno, Toast.LENGTH_LONG).show();
                            // RESPONSE holds JSON as a string, so it is parsed a second time
                            // before OTP is read from it.
                            JSONObject responsObj = new JSONObject(response.getString("RESPONSE"));
                            otp_resp = responsObj.getString("OTP");
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else {
            Toast.makeText(getContext(), "No Internet!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Both action constants hold the same string; each reserve request method uses one of them.
     */
    private static final String RESERVE_METHOD_NAME = "Reserve_No";
    private static final String RESERVE_SOAP_ACTION = "http://tempuri.org/Reserve_No";
    private static final String RESERVE_SOAP_ACTION1 = "http://tempuri.org/Reserve_No";

    /**
     * Builds a Reserve_No request with filter "UPDATE", the chosen number as gsmno, the contact
     * number, zone, type "CYMN" and the typed PIN from etotp, and sends it synchronously to the
     * same URL as the listing call. It has the same contract as CallWebservice: the reply goes to
     * soapObjectReserveResponse and its text is returned, or "" on failure with the exception text
     * in response.
     */
    public String CallReservingWebservice() {
        SoapObject ReserveRequest;

        String URL = getActivity().getResources().getString(R.string.url_cymn);
        ReserveRequest = new SoapObject(NAMESPACE, RESERVE_METHOD_NAME);
        PropertyInfo pi1 = new PropertyInfo();
        PropertyInfo pi11 = new PropertyInfo();
        PropertyInfo pi2 = new PropertyInfo();

        pi11.setName("gsmno");
        pi11.setValue(numberToReserve);
        pi11.setType(String.class);
        ReserveRequest.addProperty(pi11);
        System.out.println("gsmno1"+pi11);


        pi1.setName("usermobile");
        pi1.setValue(contactno);
        pi1.setType(String.class);
        ReserveRequest.addProperty(pi1);
        System.out.println("contactbno"+pi1);

        PropertyInfo pi15 = new PropertyInfo();
        pi15.setName("filter");
        pi15.setValue("UPDATE");
        pi15.setType(String.class);
        ReserveRequest.addProperty(pi15);
        System.out.println("resrvee"+pi15);

        PropertyInfo pi16 = new PropertyInfo();
        pi16.setName("zone");
        pi16.setValue(selectedZoneCode);
        pi16.setType(String.class);
        ReserveRequest.addProperty(pi16);
        System.out.println("SELETEDZONE"+pi16);

        PropertyInfo pi17 = new PropertyInfo();
        pi17.setName("type");
        pi17.setValue("CYMN");
        pi17.setType(String.class);
        ReserveRequest.addProperty(pi17);
        System.out.println("CYMNS"+pi17);

        PropertyInfo pi18 = new PropertyInfo();
        pi18.setName("pin");
        pi18.setValue(etotp);
        pi18.setType(String.class);
        ReserveRequest.addProperty(pi18);

        SoapSerializationEnvelope reserveEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        reserveEnvelope.dotNet = true;

        reserveEnvelope.setOutputSoapObject(ReserveRequest);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
        response = null;
        try {
            androidHttpTransport.call(RESERVE_SOAP_ACTION, reserveEnvelope);

            SoapObject resultReservationSOAP = (SoapObject) reserveEnvelope.getResponse();
            soapObjectReserveResponse = resultReservationSOAP;
            return resultReservationSOAP.toString();
        } catch (Exception e) {
            response = e.toString();
            Log.d("exception:", e.toString());
            return "";
        }

    }

    /**
     * Same request and contract as CallReservingWebservice except that filter is "RESERVE" and pin
     * is sent empty; it writes the same soapObjectReserveResponse field.
     */
    public String CallReservingWebservice1() {
        SoapObject ReserveRequest;

        String URL = getActivity().getResources().getString(R.string.url_cymn);
        ReserveRequest = new SoapObject(NAMESPACE, RESERVE_METHOD_NAME);
        PropertyInfo pi1 = new PropertyInfo();
        PropertyInfo pi11 = new PropertyInfo();
        PropertyInfo pi2 = new PropertyInfo();

        pi11.setName("gsmno");
        pi11.setValue(numberToReserve);
        pi11.setType(String.class);
        ReserveRequest.addProperty(pi11);
        System.out.println("gsmno1"+pi11);


        pi1.setName("usermobile");
        pi1.setValue(contactno);
        pi1.setType(String.class);
        ReserveRequest.addProperty(pi1);
        System.out.println("contactbno"+pi1);

        PropertyInfo pi15 = new PropertyInfo();
        pi15.setName("filter");
        pi15.setValue("RESERVE");
        pi15.setType(String.class);
        ReserveRequest.addProperty(pi15);
        System.out.println("resrvee"+pi15);

        PropertyInfo pi16 = new PropertyInfo();
        pi16.setName("zone");
        pi16.setValue(selectedZoneCode);
        pi16.setType(String.class);
        ReserveRequest.addProperty(pi16);
        System.out.println("SELETEDZONE"+pi16);

        PropertyInfo pi17 = new PropertyInfo();
        pi17.setName("type");
        pi17.setValue("CYMN");
        pi17.setType(String.class);
        ReserveRequest.addProperty(pi17);
        System.out.println("CYMNS"+pi17);

        PropertyInfo pi18 = new PropertyInfo();
        pi18.setName("pin");
        pi18.setValue("");
        pi18.setType(String.class);
        ReserveRequest.addProperty(pi18);
        System.out.println("pingg"+pi18);

        SoapSerializationEnvelope reserveEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        reserveEnvelope.dotNet = true;

        System.out.println("requestyuu"+ReserveRequest.toString());
        reserveEnvelope.setOutputSoapObject(ReserveRequest);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,60000);
        response = null;
        try {
            androidHttpTransport.call(RESERVE_SOAP_ACTION1, reserveEnvelope);

            SoapObject resultReservationSOAP = (SoapObject) reserveEnvelope.getResponse();
            soapObjectReserveResponse = resultReservationSOAP;
            return resultReservationSOAP.toString();
        } catch (Exception e) {
            response = e.toString();
            Log.d("exception:", e.toString());
            return "";
        }

    }


    /**
     * Reads STATUS, RESPONSE and PIN by name from the reply's first child and shows them in a
     * dialog. On a success status, compared ignoring case, the PIN row is shown with the PIN text
     * while the validity line is filled but stays hidden; otherwise both are hidden. OK fetches
     * the list again from page 1 through a fresh GetNumbersTask.
     */
    public void parseReserveSoapResponse(SoapObject resultReservationSOAP) {
        if (resultReservationSOAP != null) {
            Log.d("reserve response:",resultReservationSOAP.toString());
            SoapObject objReservation = (SoapObject) resultReservationSOAP.getProperty(0);
            String status =objReservation.getProperty("STATUS").toString();
            String response =objReservation.getProperty("RESPONSE").toString();
            pin=objReservation.getProperty("PIN").toString();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View promptView = inflater.inflate(R.layout.alertdialog_reserveresponse, null);

            TextView tvStatus = (TextView) promptView.findViewById(R.id.tv_status);
            TextView tvResponse = (TextView) promptView.findViewById(R.id.tv_response);
            TextView tvPin = (TextView) promptView.findViewById(R.id.tv_pin);
            LinearLayout llPin = (LinearLayout) promptView.findViewById(R.id.ll_pin);
            TextView tvPinValidity = (TextView) promptView.findViewById(R.id.tv_pinvalidity);
            Button cancel = (Button) promptView.findViewById(R.id.button_ok);

            if (status.equalsIgnoreCase("success")) {
                llPin.setVisibility(View.VISIBLE);
                tvPin.setText(pin);
                // pinValidity is the value stored by the last parseSoapResponse.
                tvPinValidity.setText("This PIN is valid for " + pinValidity);

                tvPinValidity.setVisibility(View.GONE);
            }
            else {
                llPin.setVisibility(View.GONE);
                tvPinValidity.setVisibility(View.GONE);
            }
            tvStatus.setText(status);
            tvResponse.setText(response);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(promptView);
            final AlertDialog alert = builder.create();
            alert.show();


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same reset as a fresh search: a new adapter, page counter "0" so
                        // page 1 is requested, and the list cleared before rows are appended.
                        setListViewAdapter = true;
                        pageNo = "0";
                        numbersList.clear();
                        task = new GetNumbersTask();
                        task.execute();
                        showContentOrLoadingIndicator(false);

                        alert.dismiss();
                    } catch (Exception ex) {
                    }
                }

            });


        }
    }

    /**
     * Same dialog as parseReserveSoapResponse, but the status is kept in statusString, and on
     * success the PIN row and the validity line are visible while the PIN text view itself is
     * hidden; the PIN read from the reply is stored in pin but not displayed.
     */
    public void parseReserveSoapResponse1(SoapObject resultReservationSOAP) {
        if (resultReservationSOAP != null) {
            Log.d("reserve response:",resultReservationSOAP.toString());
            SoapObject objReservation = (SoapObject) resultReservationSOAP.getProperty(0);
            statusString = objReservation.getProperty("STATUS").toString();
            String response =objReservation.getProperty("RESPONSE").toString();
            pin=objReservation.getProperty("PIN").toString();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View promptView = inflater.inflate(R.layout.alertdialog_reserveresponse, null);

            TextView tvStatus = (TextView) promptView.findViewById(R.id.tv_status);
            TextView tvResponse = (TextView) promptView.findViewById(R.id.tv_response);
            TextView tvPin = (TextView) promptView.findViewById(R.id.tv_pin);
            LinearLayout llPin = (LinearLayout) promptView.findViewById(R.id.ll_pin);
            TextView tvPinValidity = (TextView) promptView.findViewById(R.id.tv_pinvalidity);
            Button cancel = (Button) promptView.findViewById(R.id.button_ok);

            if (statusString.equalsIgnoreCase("success")) {
                llPin.setVisibility(View.VISIBLE);
                tvPinValidity.setText("This PIN is valid for " + pinValidity);
                tvPinValidity.setVisibility(View.VISIBLE);
            }
            else {
                llPin.setVisibility(View.GONE);
                tvPinValidity.setVisibility(View.GONE);
            }
            tvStatus.setText(statusString);
            tvResponse.setText(response);

            tvPin.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(promptView);
            final AlertDialog alert = builder.create();
            alert.show();


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        setListViewAdapter = true;
                        pageNo = "0";
                        numbersList.clear();
                        task = new GetNumbersTask();
                        task.execute();
                        showContentOrLoadingIndicator(false);

                        alert.dismiss();
                    } catch (Exception ex) {
                    }
                }

            });


        }
    }
    /**
     * Runs CallReservingWebservice off the UI thread; the returned text only tells failure ("")
     * from success, and the parsed reply is taken from soapObjectReserveResponse. Either way it
     * ends by hiding the loading view.
     */
    public class ReserveNumberTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The catch also turns exceptions raised while building the request, such as
            // getActivity() returning null, into the same "" failure.
            try {
                return CallReservingWebservice();
            }
            catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the call failed, so the unavailable toast replaces the reply
            // dialog.
            if (result.equalsIgnoreCase("")) {
                ToastMsg.showToast("This service is currently not available. Please try after sometime.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            } else {
                parseReserveSoapResponse(soapObjectReserveResponse);
            }
            showContentOrLoadingIndicator(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Same flow as ReserveNumberTask for the RESERVE request, showing the reply through
     * parseReserveSoapResponse1.
     */
    public class ReserveNumberTask1 extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                return CallReservingWebservice1();
            }
            catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("")) {
                ToastMsg.showToast("This service is currently not available. Please try after sometime.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            }
            else {
                parseReserveSoapResponse1(soapObjectReserveResponse);
            }
            showContentOrLoadingIndicator(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches one page of numbers: onPreExecute shows the loading view, doInBackground performs
     * the SOAP call, and onPostExecute parses the page into numbersList on the UI thread, building
     * a new adapter only for a fresh search.
     */
    private class GetNumbersTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute()
        {
            mLoadingView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return CallWebservice();
            }
            catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure nothing is parsed and the list keeps its current rows; the final call
            // still hides the loading view.
            if (result.equalsIgnoreCase("")) {
                ToastMsg.showToast("This service is currently not available. Please try after sometime.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            } else {

                parseSoapResponse(soapObjectResponse);
                // For a fresh search the content is shown and a new adapter wraps numbersList, and
                // a totalRecords of 0 also shows the guidelines with a toast; for a later page the
                // existing adapter is kept.
                if(setListViewAdapter){
                    mContentView.setVisibility(View.VISIBLE);

                    listAdapter = new GetNumbersListAdapter(getActivity().getApplicationContext(),
                            R.layout.customlistview_cymnnumbers, numbersList);
                    numbersListView.setAdapter(listAdapter);
                    if(Integer.parseInt(totalRecords) == 0)
                    {
                        svGuidelines.setVisibility(View.VISIBLE);
                        ToastMsg.showToast("There are no numbers for the selected criteria and circle.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                }
                mLoadingView.setVisibility(View.GONE);
                // Tells the adapter that numbersList grew; paging starts only after a first page
                // has created the adapter.
                listAdapter.notifyDataSetChanged();
            }
            showContentOrLoadingIndicator(true);
            super.onPostExecute(result);
        }
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }

    /**
     * Only ever hides a view: true hides the loading indicator, false hides the content and the
     * guidelines. They are made visible again by GetNumbersTask's onPreExecute and onPostExecute
     * and by onScroll.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded)
    {
        View v=mContentView;
        // loading has finished, so the loading indicator is hidden instead of the content
        if (contentLoaded)
            v=mLoadingView;

        // while loading, the guidelines are hidden as well
        if (!contentLoaded)
        {
            svGuidelines.setVisibility(View.GONE);
        }
        v.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView()
    {
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        if (reserveTask != null) {
            if (reserveTask.getStatus() != AsyncTask.Status.FINISHED) {
                reserveTask.cancel(true);
            }
        }
        super.onDestroyView();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (totalItemCount != oldTotalItemCount) {
            // load the next page once the user nears the end of the list
            if (firstVisibleItem + visibleItemCount * 2 > totalItemCount) {
                oldTotalItemCount = totalItemCount;
                int pageno = 0;
                try {
                    // Paging stops once the last received page reaches totalPages: after page "3"
                    // of "3" the end-of-list toast appears, except for single-page results, which
                    // end silently. Non-numeric paging values are ignored by the catch.
                    pageno = Integer.parseInt(pageNo);
                    int totalpages = Integer.parseInt(totalPages);
                    if (pageno < totalpages) {
                        // false makes onPostExecute append into the existing adapter instead of
                        // replacing it.
                        setListViewAdapter = false;
                        mLoadingView.setVisibility(View.VISIBLE);
                        task = new GetNumbersTask();
                        task.execute();
                    } else {
                        if (totalpages != 1) {
                            ToastMsg.showToast("You have reached the end of the list", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                        }
                    }
                } catch (NumberFormatException nfe) { }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    /**
     * True when the text is non-empty and, after trimming, exactly ten digits; otherwise it shows
     * the mobileno_error toast and returns false. Example: " 0123456789 " passes because of the
     * trim, while "   " is non-empty but fails the pattern.
     */
    public boolean onValidateContactDetails(Context context,String contactno) {
        boolean validated = false;
        if ((contactno.length() > 0 && validateContactMobile(contactno.trim()))) {
            validated = true;
        }


        // for missing or invalid mobile no
        if (!validated) {
            ToastMsg.showToast(getActivity().getString(R.string.mobileno_error).toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }

        return validated;
    }

    public boolean validateEmailId(final String email){
        boolean validated;
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);

        if(!matcher.matches()){
            validated = false;
        }
        else
        {
            validated = true;
        }
        return validated ;

    }

}
