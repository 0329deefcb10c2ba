/*
 * Shows a searchable, paged list of fancy mobile numbers for a chosen circle and lets the user
 * reserve one through a SOAP web service. The circle spinner is filled from the singleton's circle
 * JSON and records the chosen circle object and zone. Searching checks the circle and
 * connectivity, then a criteria dialog sets the search fields and starts GetNumbersTask; its
 * worker-thread call stores the reply in soapObjectResponse, and parseSoapResponse appends the
 * rows to numbersList. Scrolling near the end fetches the next page while pageNo is below
 * totalPages. Tapping a number opens a reserve dialog that sends a RESERVE or a PIN-bearing UPDATE
 * request, shows the result, then reloads the list from page one.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * List fragment that also listens to its own ListView's scrolling to drive paging; most state
 * lives in fields shared between UI callbacks and the AsyncTasks, which read them on a worker
 * thread and write the SOAP replies back for onPostExecute.
 */
public class FancyListFragment extends ListFragment implements AbsListView.OnScrollListener {
    ListView numbersListView;
    private View mContentView;
    private View svGuidelines;
    protected LinearLayout adMobViewContainer;
    private View mLoadingView;
    protected String noSelCriteriaCode;
    private Button btnSearch;
    private Spinner spinnerCircle;
    private String contactno,pinValidity;
    private SharedPreferences preferences;
    /**
     * Accumulates rows across pages. parseSoapResponse only appends, so a new search or reload
     * must clear it first, and the adapter built in GetNumbersTask wraps this same list object.
     */
    protected ArrayList<GetNumbersItemMaster> numbersList;
    protected GetNumbersListAdapter listAdapter;
    protected Vector<SoapObject> vector;
    protected String[][] circleCodes;
    private String noFormatString;
    /**
     * Search inputs sent with every page request; faceValue falls back to "0" when left blank, and
     * _search is the string "true" only when a number pattern was typed.
     */
    protected String faceValue = "0", _search;
    /**
     * Holds the text of the last exception from a SOAP call; each call resets it to null before
     * sending.
     */
    protected Object response;
    /**
     * selectedCircleCode is "XX" while the placeholder entry is chosen and becomes the circle
     * object's SSOFT_CIRCLE_ID in getNumbers; selectedZoneCode comes from SSOFT_ZONE_NAME.
     */
    protected String selectedCircleCode, selectedZoneCode;
    private AdView mAdView320_150;
    private AdView mAdView320_50;
    /**
     * Written on the worker thread by the Call... methods and read in the matching onPostExecute,
     * which AsyncTask runs only after doInBackground has returned.
     */
    protected SoapObject soapObjectResponse,soapObjectReserveResponse;
    private AsyncTask<Void, Void, String> task;
    private AsyncTask<Void, Void, String> reserveTask;
    String SelectedCircleName = null;
    JSONObject selected_circle_object = null;
    /**
     * Paging counters kept as the server's strings; pageNo is the last page received, so "0" means
     * nothing loaded yet and the next request asks for pageNo + 1.
     */
    private String pageNo = "0", totalPages = "0", totalRecords = "0";
    /**
     * List size at which the last page request was triggered, so onScroll does not fire the same
     * request again while the count is unchanged.
     */
    private int oldTotalItemCount = 0;
    /**
     * Number picked from the list; both reserve calls send it as gsmno.
     */
    private String numberToReserve;
    private String circle;
    /**
     * STATUS of the last RESERVE reply, set by parseReserveSoapResponse1.
     */
    String statusString;
    /**
     * PIN typed in the reserve dialog; only the UPDATE call sends it.
     */
    String etotp;
    String pin;
    JSONArray circlesJsonArray;
    private int previousSpinnerSelection = 0;
    /**
     * True for a fresh search or reload, so GetNumbersTask builds a new adapter; false for paging,
     * where only the existing adapter is notified.
     */
    private boolean setListViewAdapter = false;
    View view;
    /**
     * Creates the fragment with no arguments; all state is set up later in onCreateView and
     * onActivityCreated.
     */
    public static FancyListFragment init() {

        FancyListFragment fragment= new FancyListFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mobileservicerequest_fancy, container, false);
        // The ListFragment's built-in list id, so the layout's ListView is the one setListAdapter
        // and onListItemClick work with.
        numbersListView = (ListView) view.findViewById(android.R.id.list);
        setHasOptionsMenu(true);
        mContentView = (View) view.findViewById(R.id.ll_numberslist);
        mLoadingView = (View) view.findViewById(R.id.progress);
        svGuidelines = (View) view.findViewById(R.id.sv_guidelines);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setTypeface(NavigationDrawerMainActivity.font);
        spinnerCircle=(Spinner)view.findViewById(R.id.spinnerCircle);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
		AdRequest adRequest = new AdRequest.Builder()
				.build();
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        // Fills the circle spinner before any search can run; onActivityCreated later relies on
        // this adapter to restore the saved circle.
        setCirclesTo_Spinner();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button only validates and opens the criteria dialog; the request
                // itself starts from that dialog.
                getNumbers();
            }
        });
        // true means content loaded, which hides the progress view on first display.
        showContentOrLoadingIndicator(true);


        // Must be read here because onActivityCreated, which runs after this method, uses
        // preferences to restore the circle; contactno defaults to "-" when nothing was saved.
        preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        contactno=preferences.getString("contactno", "-");
        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");

        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");

        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");
        // Create an ad.
        mAdView320_150 = new AdView(getActivity());
        // Full-width banner pinned to the top of the ad container with 10 pixel margins above and
        // below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        params.setMargins(0,10,0,10);
        mAdView320_150.setAdSize(AdSize.LARGE_BANNER);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.fancylist_id));
        adMobViewContainer.addView(mAdView320_150, params);
        // Only leaving the app and closing the ad are reported, as toasts; a loaded ad needs no
        // extra handling.
        mAdView320_150.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
            }

            @Override
            public void onAdLeftApplication(){
                Toast.makeText(getActivity(), "Banner Left Application", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed(){
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }
        });

        // The ad request is only sent on screens taller than 900 physical pixels (heightPixels);
        // on shorter screens the banner view stays in the layout but never loads.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        System.out.println("Height5"+screenHeight);
        if (screenHeight>900){
            mAdView320_150.loadAd(adRequest);
        }
        return view;
    }

    /**
     * Builds the spinner entries as the placeholder string followed by each CIRCLE_NAME in array
     * order. An entry whose name cannot be read is logged and skipped, so later names move up one
     * position; a null circles array leaves only the placeholder.
     */
    private void setCirclesTo_Spinner() {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerCircle.getAdapter();
        //the state's array
        circlesJsonArray = Singleton.getInstance().getCirclesArray();

        List<String> circles_list = new ArrayList<>();
        String first_item = getResources().getString(R.string.circle_dropdown_first_item);
        circles_list.add(first_item); //adding the first element

        if (circlesJsonArray != null) {
            for (int i = 0;i<circlesJsonArray.length();i++) {
                try {
                    JSONObject circle = circlesJsonArray.getJSONObject(i);
                    String circleString = circle.getString("CIRCLE_NAME");
                    circles_list.add(circleString); //adding the circle to the list
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, circles_list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
            spinnerCircle.setAdapter(dataAdapter);

            // Keeps the singleton's circle name in step with the spinner and resolves the chosen
            // name back to its JSON object by a linear search; Android also calls this when the
            // spinner first lays out and after setSelection.
            spinnerCircle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view,
                                           int position, long id) {

                    // The singleton gets the shown text, including the placeholder string.
                    Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem().toString());
                    SelectedCircleName = spinnerCircle.getSelectedItem().toString();

                    String first_item = getResources().getString(R.string.circle_dropdown_first_item);
                    // The placeholder maps to the sentinel "XX", which getNumbers refuses, and
                    // clears the stored object so no earlier circle's id is reused.
                    if (first_item.contentEquals(SelectedCircleName)) {
                        selectedCircleCode = "XX";

                        selected_circle_object=null;
                    } else {
                        JSONArray circlesJsonArray = Singleton.getInstance().getCirclesArray();
                        if (circlesJsonArray != null) {
                            // Scans every entry; if two share the same CIRCLE_NAME the last match
                            // wins, and if none matches the previously stored object is kept.
                            for (int i = 0; i < circlesJsonArray.length(); i++) {
                                JSONObject circle_item_object = null;
                                try {
                                    circle_item_object = circlesJsonArray.getJSONObject(i);
                                    String temp_Selected_circle_code = circle_item_object.get("CIRCLE_NAME").toString();
                                    if (temp_Selected_circle_code.contentEquals(SelectedCircleName)) {
                                        selected_circle_object = circle_item_object;

                                        try {
                                            // The zone is taken at selection time and read again
                                            // in getNumbers just before the request.
                                            selectedZoneCode = selected_circle_object.get("SSOFT_ZONE_NAME").toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                    // Only the singleton name is reset here; the local circle and zone codes keep
                    // their last values.
                    Singleton.getInstance().setSelectedCircleName("Select Circle");
                }
            });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        circleCodes = new String[][]{
                new String[]{"XX", "XX"}

                , new String[]{"77", "KOL"}
                , new String[]{"51", "TRY"}
                , new String[]{"71", "KOL"}
                , new String[]{"73", "KOL"}
                , new String[]{"3", "PUN"}
                , new String[]{"40", "TRY"}
                , new String[]{"10", "PUN"}
                , new String[]{"61", "CHD"}
                , new String[]{"55", "CHD"}
                , new String[]{"76", "KOL"}
                , new String[]{"65", "CHD"}
                , new String[]{"50", "TRY"}
                , new String[]{"78", "KOL"}
                , new String[]{"53", "TRY"}
                , new String[]{"1", "PUN"}
                , new String[]{"4", "PUN"}
                , new String[]{"74", "KOL"}
                , new String[]{"75", "KOL"}
                , new String[]{"72", "KOL"}
                , new String[]{"56", "CHD"}
                , new String[]{"59", "CHD"}
                , new String[]{"54", "TRY"}
                , new String[]{"60", "CHD"}
                , new String[]{"64", "CHD"}
                , new String[]{"62", "CHD"}, new String[]{"70", "KOL"}
        };
        // The results list is created here, after onCreateView, so no search can append to it
        // before this runs.
        numbersList = new ArrayList<GetNumbersItemMaster>();
        circle=preferences.getString("circle","-");

        int position=0;
        ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinnerCircle.getAdapter();
        circle = preferences.getString("circle", "-");

        // With a saved circle the spinner moves to that name's adapter position; with the default
        // "-" it stays on the placeholder at position 0. The selection change reaches the item
        // listener, which resolves the circle object and zone.
        if (!circle.equalsIgnoreCase("-"))
            position = myAdap.getPosition(circle);

        spinnerCircle.setSelection(position);
        super.onActivityCreated(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resolves the circle id, blocks the placeholder, checks connectivity and only then opens the
     * criteria dialog; without a connection the no-internet dialog is shown instead.
     */
    protected void getNumbers() {
        try {
            // The id is re-read from the stored object on every search so it matches the current
            // spinner choice.
            if (selected_circle_object!=null) {
                selectedCircleCode = selected_circle_object.get("SSOFT_CIRCLE_ID").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getActivity()!=null) {

            // "XX" is the placeholder sentinel set by the spinner listener.
            if (selectedCircleCode != null && selectedCircleCode.equalsIgnoreCase("XX")) {
                ToastMsg.showToast("Please select a circle", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            } else {
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                NoInternet noInternet = new NoInternet(getActivity());
                if (isInternetPresent) {
                    try {
                        if (selected_circle_object!=null) {
                            selectedZoneCode = selected_circle_object.get("SSOFT_ZONE_NAME").toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    alertDialog_numberFormat();
                    // Paging is hooked up only once a search has been requested, so scrolling
                    // before that starts no requests.
                    numbersListView.setOnScrollListener(this);
                } else {
                    noInternet.NoInternetDialog();
                }
            }
        }
    }

    /**
     * Collects the number pattern, match criterion and face value, then starts a fresh page-one
     * search. The button held in btnOk (R.id.button_cancel) only dismisses; the one in btnCancel
     * (R.id.button_save) runs the search.
     */
    public void alertDialog_numberFormat(){
        /*2. get the reference of LayoutInflater */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        /*3. Get the inflated view*/
        View view1=inflater.inflate(R.layout.alertdialog_numberselection,null);
        /*4. Get the references of all the widgets on the dialog layout*/
        final EditText etNumberFormat = (EditText)view1.findViewById(R.id.et_noformat);
        final EditText etFaceValue = (EditText)view1.findViewById(R.id.et_facevalue);
        final Spinner no_sel_criteria = (Spinner)view1.findViewById(R.id.no_sel_criteria);
        // Sent as searchoperator; the criteria spinner's position indexes this array directly, so
        // positions 0 to 2 map to cn, ew and bw, and any other position throws inside the click
        // handler and ends in the retry toast.
        final String[] criteria_codes={"cn","ew","bw"};
        Button btnOk = (Button)view1.findViewById(R.id.button_cancel);
        Button btnCancel = (Button)view1.findViewById(R.id.button_save);
        Button btnSearch = (Button)view1.findViewById(R.id.button_save1);

        // The criteria labels come from the no_sel_criteria string array, whose order must match
        // criteria_codes.
        ArrayAdapter<CharSequence> pin_validity_adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.no_sel_criteria, R.layout.spinner_layout);
        pin_validity_adapter.setDropDownViewResource(R.layout.spinner_layout);
        no_sel_criteria.setAdapter(pin_validity_adapter);

        /* 5.1 Create a alert builder*/
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        /*5.2 Set Alert dialog layout*/
        alertDialogBuilder.setView(view1);
        /*5.4 Create alert from the builder*/
        final AlertDialog alertDialog = alertDialogBuilder.create();
        /*5.5 display the dialog*/
        alertDialog.show();

        /*6. set the on click listener for all the widgets in the alertdialog*/
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    noFormatString = etNumberFormat.getText().toString();
                    faceValue = etFaceValue.getText().toString();
                    // An empty pattern turns filtering off: _search "false" with empty operator
                    // and search string. Example: pattern "786" with the second criterion gives
                    // _search "true", searchoperator "ew" and searchstring "786".
                    if (noFormatString.length() == 0) {
                        _search = "false";
                        noFormatString = "";
                        noSelCriteriaCode = "";
                    } else {
                        _search = "true";

                        noSelCriteriaCode = criteria_codes[no_sel_criteria.getSelectedItemPosition()];
                    }

                    // Blank face value becomes "0" so the service always receives a number-like
                    // string.
                    if (faceValue.length() == 0) {
                        faceValue = "0";
                    }
                    // Resets paging before the new request: pageNo "0" makes CallWebservice ask
                    // for page 1, oldTotalItemCount 0 lets onScroll trigger again, and the cleared
                    // list drops the previous results.
                    setListViewAdapter = true;
                    pageNo = "0";
                    oldTotalItemCount = 0;
                    numbersList.clear();
                    // An unfinished earlier search is cancelled; a cancelled AsyncTask skips
                    // onPostExecute, so its reply cannot be appended after the list was cleared.
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
                        task.cancel(true);
                    task = new GetNumbersTask();
                    task.execute();
                    // toggleSoftInput flips the keyboard's current visibility rather than forcing
                    // it closed.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    alertDialog.dismiss();
                    showContentOrLoadingIndicator(false);
                } catch (final Exception exception) {
                    ToastMsg.showToast("Please Try Again Later", getActivity(), getActivity().getLayoutInflater());
                }
            }
        });


    }

    /**
     * Runs on GetNumbersTask's worker thread: builds a Fetch_Cymn_Nos request from the current
     * search fields, posts it with a 60 second timeout, stores the reply in soapObjectResponse and
     * returns its text. Any failure, including a reply that is not a SoapObject, returns the empty
     * string, which onPostExecute treats as the service being unavailable. A detached fragment
     * makes getActivity() null here; that exception reaches doInBackground's catch and also yields
     * "".
     */
    public String CallWebservice() {
        String results = "";
        String SOAP_ACTION = "http://tempuri.org/Fetch_Cymn_Nos";
        String METHOD_NAME = "Fetch_Cymn_Nos";
        String NAMESPACE = "http://tempuri.org/";
        String URL = getActivity().getResources().getString(R.string.url_cymn);
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo filter = new PropertyInfo();
        filter.setName("filter");
        // Fixed filter that selects the fancy-number listing; the reserve calls send the same word
        // as their type.
        filter.setValue("FANCY");
        filter.setType(String.class);
        request.addProperty(filter);
        PropertyInfo zone = new PropertyInfo();
        zone.setName("zone");
        zone.setValue(selectedZoneCode);
        System.out.println("asddas"+selectedZoneCode);
        zone.setType(String.class);
        request.addProperty(zone);
        PropertyInfo state = new PropertyInfo();
        state.setName("state");
        state.setValue(selectedCircleCode);
        System.out.println("sate1"+selectedCircleCode);
        state.setType(String.class);
        request.addProperty(state);
        PropertyInfo pageno = new PropertyInfo();
        pageno.setName("pageno");
        // Asks for the page after the last one received: pageNo "0" sends "1", and after a reply
        // reporting page 2 it sends "3". pageNo must parse as an integer, otherwise the exception
        // ends the request with an empty result.
        pageno.setValue(String.valueOf(Integer.parseInt(pageNo) + 1));
        System.out.println("pagenomber"+String.valueOf(Integer.parseInt(pageNo) + 1));
        pageno.setType(String.class);
        request.addProperty(pageno);
        PropertyInfo noofrows = new PropertyInfo();
        noofrows.setName("noofrows");
        // Requested rows per page, sent as text like every other parameter.
        noofrows.setValue("99999");
        noofrows.setType(String.class);
        request.addProperty(noofrows);
        PropertyInfo sortorder = new PropertyInfo();
        sortorder.setName("sortorder");
        sortorder.setValue("desc");
        sortorder.setType(String.class);
        request.addProperty(sortorder);
        PropertyInfo facevalue = new PropertyInfo();
        facevalue.setName("facevalue");
        facevalue.setValue(faceValue);
        System.out.println("facevalue1"+faceValue);
        facevalue.setType(String.class);
        request.addProperty(facevalue);
        PropertyInfo _search1 = new PropertyInfo();
        _search1.setName("_search");
        _search1.setValue(_search);
        System.out.println("search1"+_search);
        _search1.setType(String.class);
        request.addProperty(_search1);
        PropertyInfo searchoperator = new PropertyInfo();
        searchoperator.setName("searchoperator");
        searchoperator.setValue(noSelCriteriaCode);
        System.out.println("searchoperator1"+noSelCriteriaCode);
        searchoperator.setType(String.class);
        request.addProperty(searchoperator);
        PropertyInfo searchstring = new PropertyInfo();
        searchstring.setName("searchstring");
        searchstring.setValue(noFormatString);
        System.out.println("searchstring1"+noFormatString);
        searchstring.setType(String.class);
        request.addProperty(searchstring);

        // SOAP 1.1 envelope with dotNet set, the ksoap2 option for services that expect .NET-style
        // element qualification.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
        // Cleared before the call so it only ever holds an error from this request.
        response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast throws if the service answers with a primitive instead of an object, which
            // lands in the catch below.
            soapObjectResponse = (SoapObject) envelope.getResponse();
            results = soapObjectResponse.toString();
            return results;
        } catch (final Exception exception) {
            response = exception.toString();
            Log.d("exception:", exception.toString());
            return results;
        }
    }


    /**
     * Reads the reply by position, not by name: the first child holds, in order, the face-value
     * label, current page, total pages, total records, the item list and the PIN validity text.
     * Each item gives number, price and face value, and every row gets the same page-level label.
     * Rows are appended to numbersList, and pageNo, totalPages and totalRecords are overwritten
     * for onScroll and onPostExecute. A null reply changes nothing.
     */
    private void parseSoapResponse(SoapObject soapObject) {
        if (soapObject != null) {
            Log.d("name", soapObject.toString());
            SoapObject bsnlPortalNumberResultValue = (SoapObject) soapObject.getProperty(0);
            String facesValueNew = bsnlPortalNumberResultValue.getProperty(0).toString();
            pageNo = bsnlPortalNumberResultValue.getProperty(1).toString();
            totalPages = bsnlPortalNumberResultValue.getProperty(2).toString();
            totalRecords = bsnlPortalNumberResultValue.getProperty(3).toString();
            SoapObject bsnlPortalNumberItem = (SoapObject) bsnlPortalNumberResultValue.getProperty(4);
            // Zero items simply adds no rows; the page counters above are still updated.
            int countItems = bsnlPortalNumberItem.getPropertyCount();
            for (int i = 0; i < countItems; i++) {
                SoapObject bsnlPortalNumberItemValue = (SoapObject) bsnlPortalNumberItem.getProperty(i);
                GetNumbersItemMaster item = new GetNumbersItemMaster();
                item.setNumber(bsnlPortalNumberItemValue.getProperty(0).toString());
                item.setPrice(bsnlPortalNumberItemValue.getProperty(1).toString());
                item.setFaceVal(bsnlPortalNumberItemValue.getProperty(2).toString());
                item.setFaceValLable(facesValueNew);
                numbersList.add(item);
            }

             // Kept for the reserve result dialog, which shows it as the PIN's validity.
             pinValidity = bsnlPortalNumberResultValue.getProperty(5).toString();

        }
    }

    /**
     * One page fetch: shows the loading view, calls CallWebservice off the main thread, then
     * parses and displays the rows on the main thread.
     */
    private class GetNumbersTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String finalResult = "";
            try {
                finalResult = CallWebservice();
            } catch (Exception e) {
                // Anything escaping CallWebservice is folded into the same empty-string failure
                // signal.
                finalResult = "";
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result is the failure signal from CallWebservice; nothing is parsed and
            // numbersList keeps its current rows.
            if (result.equalsIgnoreCase("")) {
                ToastMsg.showToast(
                        "This service is currently not available. Please try after sometime.",
                        getActivity().getApplicationContext(),
                        getActivity().getLayoutInflater());
            } else {
                // soapObjectResponse is the field CallWebservice set for this request.
                parseSoapResponse(soapObjectResponse);
                // A fresh search replaces the adapter over the shared list and shows the
                // guidelines panel when the server reports zero records; totalRecords must parse
                // as an integer here.
                if (setListViewAdapter) {
                    mContentView.setVisibility(View.VISIBLE);
                    // Assign adapter to ListView
                    listAdapter = new GetNumbersListAdapter(getActivity().getApplicationContext(), R.layout.customlistview_fancynumbers, numbersList);
                    numbersListView.setAdapter(listAdapter);
                    if (Integer.parseInt(totalRecords) == 0) {
                        svGuidelines.setVisibility(View.VISIBLE);
                        ToastMsg.showToast("There are no numbers for the selected criteria and circle.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                }
                // Also needed for paging, where the adapter already exists and only new rows were
                // appended.
                listAdapter.notifyDataSetChanged();
            }
            // The loading view is hidden whatever the outcome.
            mLoadingView.setVisibility(View.GONE);
            showContentOrLoadingIndicator(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the number from the tapped row's textViewNumber and opens the reserve dialog for it.
     * btnOk (R.id.button_cancel) dismisses, btnReserve (R.id.button_save1) sends a RESERVE request
     * with the typed contact number and no PIN, and btnCancel (R.id.button_save) validates the
     * contact number and sends an UPDATE request with the typed PIN.
     */
    @Override
    public void onListItemClick(ListView list, final View view, int position, long id) {


        TextView tv_numberToReserve = (TextView) view.findViewById(R.id.textViewNumber);
        // Trimmed so stray spaces from the row text are not sent as part of the number.
        numberToReserve = tv_numberToReserve.getText().toString().trim();
        /* 2. get the reference of LayoutInflater */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        /* 3. Get the inflated view*/
        View view1 = inflater.inflate(R.layout.alertdialog_reservenumber, null);
        /* 4. Get the references of all the widgets on the dialog layout*/
        final TextView tv_numbertoreserve = (TextView) view1.findViewById(R.id.tv_numbertoreserve);
        final EditText et_contactNumber = (EditText) view1.findViewById(R.id.et_contactnumber);
        final EditText et_otp = (EditText) view1.findViewById(R.id.et_otp);
        tv_numbertoreserve.setText(numberToReserve);
        Button btnOk = (Button) view1.findViewById(R.id.button_cancel);
        Button btnCancel = (Button) view1.findViewById(R.id.button_save);
        Button btnReserve = (Button) view1.findViewById(R.id.button_save1);

        /* 5.1 Create a alert builder*/
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        /* 5.2 Set Alert dialog layout*/
        alertDialogBuilder.setView(view1);
        /* 5.4 Create alert from the builder*/
        final AlertDialog alertDialog = alertDialogBuilder.create();
        /* 5.5 display the dialog*/
        alertDialog.show();

        /*6. set the on click listener for all the widgets in the alertdialog*/
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact number is taken as typed, without trimming or validation, and this
                // dialog stays open after the request starts.
                contactno = et_contactNumber.getText().toString();
                reserveTask = new ReserveNumberTask1();
                reserveTask.execute();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Requires exactly 10 digits after trimming; on failure
                    // onValidateContactDetails has already shown the error toast and nothing else
                    // happens.
                    if (onValidateContactDetails(view.getContext(), et_contactNumber.getText().toString())) {
                        etotp = et_otp.getText().toString();

                        contactno = et_contactNumber.getText().toString().trim();
                        // Re-read from the dialog so the request uses the number shown in it, even
                        // if another row was tapped since.
                        numberToReserve = tv_numbertoreserve.getText().toString();
                        // An empty PIN is refused with a toast and the dialog stays open; any
                        // non-empty text is sent unchanged.
                        if (!etotp.equals("")) {
                            System.out.println("ghfdhdhdhd");

                            reserveTask = new ReserveNumberTask();
                            reserveTask.execute();
                            showContentOrLoadingIndicator(false);
                            System.out.println("FDAFDFGDTD67"+statusString);
                            alertDialog.dismiss();
                        } else {
                            ToastMsg.showToast("Please Enter Correct PIN", getActivity(), getActivity().getLayoutInflater());
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } catch (final Exception exception) {
                    ToastMsg.showToast("Please Try Again Later", getActivity(), getActivity().getLayoutInflater());
                }
            }
        });

    }


    /**
     * Handles a RESERVE reply: reads STATUS, RESPONSE and PIN by name from the first child, keeps
     * STATUS and PIN in fields, and shows them in a result dialog whose OK button reloads the list
     * from page one.
     */
    public void parseReserveSoapResponse1(SoapObject soapObject) {
        if (soapObject != null) {
            Log.d("reserve response:", soapObject.toString());
            SoapObject bsnlPortalNumberResultValue = (SoapObject) soapObject.getProperty(0);
            statusString = bsnlPortalNumberResultValue.getProperty("STATUS").toString();
            String responseString = bsnlPortalNumberResultValue.getProperty("RESPONSE").toString();
            pin = bsnlPortalNumberResultValue.getProperty("PIN").toString();
            System.out.println("responseString24"+responseString);

            /*2. get the reference of LayoutInflater */
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            /*3. Get the inflated view*/
            View view1=inflater.inflate(R.layout.alertdialog_reserveresponse,null);
            /*4. Get the references of all the widgets on the dialog layout*/
            TextView tvStatus = (TextView)view1.findViewById(R.id.tv_status);
            TextView tvResponse = (TextView)view1.findViewById(R.id.tv_response);
            TextView tvPin = (TextView)view1.findViewById(R.id.tv_pin);
            LinearLayout llPin = (LinearLayout)view1.findViewById(R.id.ll_pin);
            TextView tv_pin_validity= (TextView)view1.findViewById(R.id.tv_pinvalidity);
            Button btnOk = (Button)view1.findViewById(R.id.button_ok);

            // equalsIgnoreCase, so "SUCCESS" or "Success" also count; any other status hides the
            // PIN section and validity line.
            if (statusString.equalsIgnoreCase("success")){
                llPin.setVisibility(View.VISIBLE);
                // pinValidity comes from the last number search reply, so the line reads "This PIN
                // is valid for " followed by that text.
                tv_pin_validity.setText("This PIN is valid for "+pinValidity);
                tv_pin_validity.setVisibility(View.VISIBLE);
            }else {
                llPin.setVisibility(View.GONE);
                tv_pin_validity.setVisibility(View.GONE);
            }
            tvStatus.setText(statusString);
            tvResponse.setText(responseString);
            // The PIN value itself is never displayed; only the section and validity line change
            // with the status.
            tvPin.setVisibility(View.GONE);


            /* 5.1 Create a alert builder*/
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            /*5.2 Set Alert dialog layout*/
            alertDialogBuilder.setView(view1);
            /*5.4 Create alert from the builder*/
            final AlertDialog alertDialog = alertDialogBuilder.create();
            /*5.5 display the dialog*/
            alertDialog.show();

            /*6. set the on click listener for all the widgets in the alertdialog*/
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reload from page one: a new adapter over the cleared list, with pageNo
                        // "0" so the next request asks for page 1.
                        setListViewAdapter = true;
                        pageNo = "0";
                        numbersList.clear();
                        task = new GetNumbersTask();
                        task.execute();
                        showContentOrLoadingIndicator(false);

                        alertDialog.dismiss();
                    } catch (final Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * Sends Reserve_No with filter RESERVE and an empty pin, using the picked number, the typed
     * contact number and the current zone; the reply goes to soapObjectReserveResponse, and
     * failures return the empty string as in CallWebservice.
     */
    public String CallReservingWebservice1() {
        String results = "";
        String SOAP_ACTION = "http://tempuri.org/Reserve_No";
        String METHOD_NAME = "Reserve_No";
        String NAMESPACE = "http://tempuri.org/";
        String URL = getActivity().getResources().getString(R.string.url_cymn);
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        System.out.println("sdggdhdhh");
        PropertyInfo gsmno = new PropertyInfo();
        gsmno.setName("gsmno");
        gsmno.setValue(numberToReserve);
        gsmno.setType(String.class);
        request.addProperty(gsmno);
        System.out.println("gsmno1"+gsmno);
        PropertyInfo usermobile = new PropertyInfo();
        usermobile.setName("usermobile");
        usermobile.setValue(contactno);
        usermobile.setType(String.class);
        request.addProperty(usermobile);
        System.out.println("contactbno"+usermobile);
        PropertyInfo filter = new PropertyInfo();
        filter.setName("filter");
        filter.setValue("RESERVE");
        System.out.println("resrvee"+filter);
        filter.setType(String.class);
        request.addProperty(filter);
        PropertyInfo zone = new PropertyInfo();
        zone.setName("zone");
        zone.setValue(selectedZoneCode);
        zone.setType(String.class);
        request.addProperty(zone);
        System.out.println("SELETEDZONE"+zone);
        PropertyInfo type = new PropertyInfo();
        type.setName("type");
        type.setValue("FANCY");
        type.setType(String.class);
        request.addProperty(type);
        System.out.println("CYMNS"+type);
        PropertyInfo pin = new PropertyInfo();
        pin.setName("pin");
        // Empty pin: this request carries no PIN from the user.
        pin.setValue("");
        pin.setType(String.class);
        request.addProperty(pin);
        System.out.println("pingg"+pin);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
        response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            soapObjectReserveResponse = (SoapObject) envelope.getResponse();
            results = soapObjectReserveResponse.toString();
            return results;
        } catch (final Exception exception) {
            response = exception.toString();
            Log.d("exception:", exception.toString());
            return results;
        }
    }


    /**
     * Runs the RESERVE call off the main thread and shows its result dialog on success; an empty
     * result gives the unavailable-service toast.
     */
    public class ReserveNumberTask1 extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String finalResult = "";
            try {
                finalResult = CallReservingWebservice1();
            } catch (Exception e) {
                finalResult = "";
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("")) {
                ToastMsg.showToast("This service is currently not available. Please try after sometime......", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
            } else {
                parseReserveSoapResponse1(soapObjectReserveResponse);
            }
            // Hides the loading view afterwards even though this task never showed it.
            showContentOrLoadingIndicator(true);
            super.onPostExecute(result);
        }
    }



    /**
     * Runs the UPDATE call that carries the typed PIN and shows its result through
     * parseReserveSoapResponse; it is started right after the reserve dialog switches the screen
     * to the loading view.
     */
    public class ReserveNumberTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String finalResult = "";
            try {
                finalResult = CallReservingWebservice();
            } catch (Exception e) {
                finalResult = "";
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {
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
     * Same Reserve_No request as CallReservingWebservice1 except that filter is UPDATE and pin is
     * etotp, the PIN typed in the reserve dialog.
     */
    public String CallReservingWebservice() {
        String results = "";
        String SOAP_ACTION = "http://tempuri.org/Reserve_No";
        String METHOD_NAME = "Reserve_No";
        String NAMESPACE = "http://tempuri.org/";
        String URL = getActivity().getResources().getString(R.string.url_cymn);
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo propInfo = new PropertyInfo();
        PropertyInfo gsmno = new PropertyInfo();
        gsmno.setName("gsmno");
        gsmno.setValue(numberToReserve);
        gsmno.setType(String.class);
        System.out.println("gsmno1"+gsmno);
        request.addProperty(gsmno);
        PropertyInfo usermobile = new PropertyInfo();
        usermobile.setName("usermobile");
        usermobile.setValue(contactno);
        usermobile.setType(String.class);
        System.out.println("usermbloi"+usermobile);
        request.addProperty(usermobile);
        PropertyInfo filter = new PropertyInfo();
        filter.setName("filter");
        filter.setValue("UPDATE");
        System.out.println("reseve"+filter);
        filter.setType(String.class);
        request.addProperty(filter);
        PropertyInfo zone = new PropertyInfo();
        zone.setName("zone");
        zone.setValue(selectedZoneCode);
        zone.setType(String.class);
        System.out.println("zone1"+zone);
        request.addProperty(zone);
        PropertyInfo type = new PropertyInfo();
        type.setName("type");
        type.setValue("FANCY");
        type.setType(String.class);
        System.out.println("fanyy1"+type);
        request.addProperty(type);
        PropertyInfo pin = new PropertyInfo();
        pin.setName("pin");
        pin.setValue(etotp);
        pin.setType(String.class);
        request.addProperty(pin);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
        response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Shares soapObjectReserveResponse with the RESERVE call, so the last reserve request
            // to finish owns the field.
            soapObjectReserveResponse = (SoapObject) envelope.getResponse();
            results = soapObjectReserveResponse.toString();
            return results;
        } catch (final Exception exception) {
            response = exception.toString();
            Log.d("exception:", exception.toString());
            return results;
        }
    }


    /**
     * Handles the UPDATE reply: reads STATUS, RESPONSE and PIN by name into locals only, so
     * statusString and the pin field keep the RESERVE values. On success the PIN section is shown
     * while the validity line is filled but kept hidden; OK reloads the list from page one.
     */
    public void parseReserveSoapResponse(SoapObject soapObject) {
        if (soapObject != null) {
            Log.d("reserve response:", soapObject.toString());
            SoapObject bsnlPortalNumberResultValue = (SoapObject) soapObject.getProperty(0);
            String status = bsnlPortalNumberResultValue.getProperty("STATUS").toString();
            String responseString = bsnlPortalNumberResultValue.getProperty("RESPONSE").toString();
            String pin = bsnlPortalNumberResultValue.getProperty("PIN").toString();

            /*2. get the reference of LayoutInflater */
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            /*3. Get the inflated view*/
            View view1=inflater.inflate(R.layout.alertdialog_reserveresponse,null);
            /*4. Get the references of all the widgets on the dialog layout*/
            TextView tvStatus = (TextView)view1.findViewById(R.id.tv_status);
            TextView tvResponse = (TextView)view1.findViewById(R.id.tv_response);
            TextView tvPin = (TextView)view1.findViewById(R.id.tv_pin);
            LinearLayout llPin = (LinearLayout)view1.findViewById(R.id.ll_pin);
            TextView tv_pin_validity= (TextView)view1.findViewById(R.id.tv_pinvalidity);
            Button btnOk = (Button)view1.findViewById(R.id.button_ok);

            if (status.equalsIgnoreCase("success")){
                llPin.setVisibility(View.VISIBLE);
                tv_pin_validity.setText("This PIN is valid for "+pinValidity);
                tv_pin_validity.setVisibility(View.GONE);
            }else {
                llPin.setVisibility(View.GONE);
                tv_pin_validity.setVisibility(View.GONE);
            }
            tvStatus.setText(status);
            tvResponse.setText(responseString);


            /* 5.1 Create a alert builder*/
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            /*5.2 Set Alert dialog layout*/
            alertDialogBuilder.setView(view1);
            /*5.4 Create alert from the builder*/
            final AlertDialog alertDialog = alertDialogBuilder.create();
            /*5.5 display the dialog*/
            alertDialog.show();

            /*6. set the on click listener for all the widgets in the alertdialog*/
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Same page-one reload as after a RESERVE result: new adapter, cleared
                        // list, pageNo "0".
                        setListViewAdapter = true;
                        pageNo = "0";
                        numbersList.clear();
                        task = new GetNumbersTask();
                        task.execute();
                        showContentOrLoadingIndicator(false);

                        alertDialog.dismiss();
                    } catch (final Exception exception) {
                    }
                }
            });
        }
    }


    /**
     * matches() needs the whole string to be exactly ten ASCII digits: "0123456789" passes, while
     * "+910123456789", "01234 56789" or a nine-digit value fail.
     */
    public static boolean validateContactMobile(String mobile) {
        String MOBILE_PATTERN = "[0-9]{10}";
        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Picks which of the loading and content views to hide from the flag; when the loading view is
     * the one to show, the guidelines panel is hidden too. Only GONE is applied here, so views
     * become visible elsewhere, such as mLoadingView in onPreExecute and mContentView after a
     * fresh search.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        View hideView = contentLoaded ? mLoadingView : mContentView;
        View showView = contentLoaded ? mContentView : mLoadingView;


        if(showView == mLoadingView){
            svGuidelines.setVisibility(View.GONE);
        }
        hideView.setVisibility(View.GONE);
    }

    /**
     * Cancels unfinished tasks with interruption; a cancelled AsyncTask skips onPostExecute, whose
     * getActivity() calls and view updates would otherwise run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
        if (reserveTask != null && reserveTask.getStatus() != AsyncTask.Status.FINISHED)
            reserveTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Requests the next page once the visible rows come within one screenful of the end. Example:
     * first 10, 8 visible, 25 total gives 10 + 16 = 26 > 25, so page pageNo + 1 is fetched when
     * pageNo is below totalPages. Recording totalItemCount prevents a repeat until new rows change
     * the count.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount != oldTotalItemCount) {
            if (firstVisibleItem + (visibleItemCount * 2) > totalItemCount) {
                oldTotalItemCount = totalItemCount;
                try {
                    if (Integer.parseInt(pageNo) < Integer.parseInt(totalPages)) {
                        // false makes onPostExecute append to the existing adapter instead of
                        // replacing it.
                        setListViewAdapter = false;
                        mLoadingView.setVisibility(View.VISIBLE);
                        task = new GetNumbersTask();
                        task.execute();
                    } else if (Integer.parseInt(totalPages) != 1) {
                        ToastMsg.showToast("You have reached the end of the list", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    }
                } catch (NumberFormatException exception) {

                }
            }

        }
    }

    /**
     * Trims before matching, so " 0123456789 " passes while whitespace-only input fails; on
     * failure the mobileno_error string is shown as a toast and false is returned.
     */
    public boolean onValidateContactDetails(Context ctx, String number) {
        boolean isContactNumberValid = false;
        if (number.length() > 0 && validateContactMobile(number.trim())) {
            isContactNumberValid = true;
        }

        if (!isContactNumberValid) {
            String msg_entercorrectcontact = getActivity().getString(R.string.mobileno_error).toString();
            ToastMsg.showToast(msg_entercorrectcontact, getActivity().getApplicationContext(), getActivity().getLayoutInflater());
        }
        return isContactNumberValid;
    }

    public boolean validateEmailId(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Required by OnScrollListener; paging works from onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
