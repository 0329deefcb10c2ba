/*
 * Lets the user pick a circle and enter a mobile number, fetches the value-added service products
 * for that circle from a SOAP service, and lists them so that tapping one opens a request page.
 * Tapping the circle field calls alertDialogCircleList, which builds a dialog from the circle JSON
 * held by Singleton. Choosing a circle stores selectedCircleCode and starts VasListFetchTask,
 * whose background step calls getVasList; the raw reply then goes to parseVasListXML on the main
 * thread. That parse rebuilds both the shared items list and the list adapter in the same order,
 * so a later tap can use its position to read items. showContentOrLoadingIndicator switches
 * between the spinner and the content while this runs, and a medium-rectangle ad is added on tall
 * screens.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.CircleNameAndCodes;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VasListFragment extends ListFragment {

	
	protected String[] circleList;
	protected String[] circleCodes;
	protected String mobileNo;
	ListView mCircleList;
	protected EditText editTextCircle;
	protected EditText editTextMobileNo;
	protected LinearLayout adMobViewContainer;
	ListView vasList;
	/**
	 * One map per listed product with the keys product, vendor and zone, at the same index as its
	 * row in vasList; null until the first non-empty reply is parsed.
	 */
	protected ArrayList<HashMap<String, Object>> items;
	JSONArray circlesJsonArray;
	/**
	 * CDR circle code of the circle picked in the dialog; it is sent as the SOAP parameter and
	 * again as the circle value in the request URL.
	 */
	protected String selectedCircleCode;
	SimpleAdapter adapter;
	View view;
	private View mContentView;
	private View mLoadingView;
	private int mShortAnimationDuration;
	/**
	 * The most recently started fetch, kept so onDestroyView can cancel it if it is still running.
	 */
	private AsyncTask<Void, Void, String> task;
	private AdView mAdView320_50, mAdView320_150;
	protected String mErrorMessageTemplate;
	/**
	 * Reply of the latest fetch, with a null reply replaced by an empty string before parsing.
	 */
	private String resp = null;
	private static final String TAG = "VasListFragment";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_vaslist, container, false);
		// ListFragment looks for its list under android.R.id.list, so the layout must give the
		// ListView this id.
		vasList = (ListView) view.findViewById(android.R.id.list);
		editTextCircle = (EditText) view.findViewById(R.id.editTextCircle);
		//To stop keypad from showing up for this editText.
		editTextCircle.setInputType(InputType.TYPE_NULL);
		editTextMobileNo = (EditText) view.findViewById(R.id.editTextMobileNo);
		/**
		 * Animation
		 */

		vasList.setAnimationCacheEnabled(true);
		vasList.setAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
		AdRequest adRequest = new  AdRequest.Builder().build();
		MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");
		setHasOptionsMenu(true);


		// Runs the same number check and URL build as onListItemClick, but always opens the web
		// view with no installed-app check.
		vasList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				mobileNo=editTextMobileNo.getText().toString();
				//Remove 0 from mobile no if given.
				if(mobileNo.length()>1&&mobileNo.substring(0,1).matches("[0]"))
				{
					mobileNo=mobileNo.substring(1);
				}
				// Only the length is checked, so any ten characters are accepted, digits or not.
				if (mobileNo.length()!=10)
				{
					mErrorMessageTemplate = "Please Enter A Valid Mobile Number";

					ToastMsg.showToast(mErrorMessageTemplate, getActivity()
									.getApplicationContext(),
							getActivity().getLayoutInflater());
				}
				else{

					 ConnectionDetector cd = new ConnectionDetector(getActivity()
							.getApplicationContext());

					Boolean isInternetPresent = cd.isConnectingToInternet();
					NoInternet noInternet=new NoInternet(getActivity());

					if (isInternetPresent) {
						// position indexes items directly, which works only because
						// parseVasListXML filled items and the adapter in the same order.
						String productname=items.get(position).get("product").toString();
						String vendor= items.get(position).get("vendor").toString();
						String zonecode= items.get(position).get("zone").toString();
						// Values are joined into the query string as they are, with no URL
						// encoding.
						String vaslisturl= "http://services.example/wcf1/app_request.aspx?vendor="+vendor+"&product="+productname+"&circle="+selectedCircleCode+"&zone="+zonecode+"&msisdn="+mobileNo;
						System.out.println("vasurlfor"+vaslisturl);
						//Open the VAS page in the web view.
						Intent callWebview = new Intent(getActivity(), webview.class);
						callWebview.putExtra("url_string", vaslisturl);
						callWebview.putExtra("svc_type", "vas");
						startActivity(callWebview);


					}
					else{
						noInternet.NoInternetDialog();
						// Makes sure the list is visible again and the spinner hidden behind the
						// no-internet dialog.
						showContentOrLoadingIndicator(true);
					}

				}

			}
		});
		// The circle field is only a trigger for the dialog, so gaining focus hides any soft
		// keyboard instead of opening one.
		editTextCircle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
					//To stop keypad from showing up for this editText.
					editTextCircle.setInputType(InputType.TYPE_NULL);
					getActivity()
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				}
			}
		});
		editTextCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
				//To stop keypad from showing up for this editText.
				editTextCircle.setInputType(InputType.TYPE_NULL);
				getActivity()
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				// Keyboard handling is repeated here because a click can arrive while the field
				// already has focus, when the focus listener does not fire.
				alertDialogCircleList();
			}
		});


		mContentView = view.findViewById(R.id.ll_vaslist);
		mLoadingView = view.findViewById(R.id.loading_spinner);
		// The spinner starts hidden; it is shown only while a fetch runs.
		mLoadingView.setVisibility(View.GONE);
		// Retrieve and cache the system's default "short" animation time.
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		circleCodes = new String[] { "AN", "AP", "AS", "BR", "CH", "CN", "GJ",
				"HA", "HP", "JH", "JK", "KL", "KO", "KT", "MH", "MP", "N1",
				"N2", "OR", "PB", "RJ", "TN", "UE", "UT", "UW", "WB" };


		MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
		adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
		MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000~0000000000");

		// AdSize.MEDIUM_RECTANGLE is the standard 300x250 ad size, placed at the top of the
		// container with 10-pixel margins above and below.
		mAdView320_150 = new AdView(getActivity());
		RelativeLayout.LayoutParams rLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rLayoutParam.setMargins(0, 10, 0, 10);
		mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView320_150.setAdUnitId(getActivity().getString(R.string.vas_list_id));
		adMobViewContainer.addView(mAdView320_150, rLayoutParam);

		// set Listeners so we know how to handle with the results of the request.
		mAdView320_150.setAdListener(new AdListener()
		{
			// Nothing is done when an ad loads; the view simply shows it.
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

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// heightPixels is in physical pixels, so the threshold below does not depend on screen
		// density: a 1920-pixel-tall screen loads the ad, an 800-pixel one does not.
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		System.out.println("Height5" + height);
		// Only load the ad on tall screens
		if (height > 900){
			mAdView320_150.loadAd(adRequest);
		}



		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Focusing the circle field at start runs its focus listener, which keeps the keyboard
		// hidden.
		editTextCircle.requestFocus();
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Validates the number as above, then opens the product: for the "OnMobile" vendor it launches
	 * that vendor's app when installed and otherwise falls back to the web view, and every other
	 * vendor goes straight to the web view.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mobileNo=editTextMobileNo.getText().toString();
		//Remove 0 from mobile no if given.
		if(mobileNo.length()>1&&mobileNo.substring(0,1).matches("[0]"))
		{
			mobileNo=mobileNo.substring(1);
		}
		if (mobileNo.length()!=10)
		{
			mErrorMessageTemplate = "Please Enter A Valid Mobile Number";

			ToastMsg.showToast("Please Enter A Valid Mobile Number", getActivity()
							.getApplicationContext(),
					getActivity().getLayoutInflater());
		}
		else{

			 ConnectionDetector cd = new ConnectionDetector(getActivity()
					.getApplicationContext());

			Boolean isInternetPresent = cd.isConnectingToInternet();
			NoInternet noInternet=new NoInternet(getActivity());

			if (isInternetPresent) {
				String productname=items.get(position).get("product").toString();
				String vendor= items.get(position).get("vendor").toString();
				String zonecode= items.get(position).get("zone").toString();

				if (vendor.contentEquals("OnMobile")) {
					// Open the vendor's app when it is installed
					List<ApplicationInfo> installedApps = getActivity().getPackageManager()
							.getInstalledApplications(0);
					Boolean isAppInstalled = false;
					// The loop scans every installed package without stopping early; one match is
					// enough to set the flag.
					for (int i = 0; i < installedApps.size(); i++) {
						if (installedApps.get(i).packageName.contentEquals("com.onmobile.rbt.bsnl")) {
							isAppInstalled = true;
						}
					}
					if (isAppInstalled) {
						startActivity(getActivity().getPackageManager()
								.getLaunchIntentForPackage("com.onmobile.rbt.bsnl"));
					} else {
						String vaslisturl= "http://services.example/wcf1/app_request.aspx?vendor="+vendor+"&product="+productname+"&circle="+selectedCircleCode+"&zone="+zonecode+"&msisdn="+mobileNo;
						System.out.println("fhg6"+vaslisturl);
						Intent callWebview = new Intent(getActivity(), webview.class);
						callWebview.putExtra("url_string", vaslisturl);
						callWebview.putExtra("svc_type", "vas");
						startActivity(callWebview);
					}
				} else {
					String vaslisturl= "http://services.example/wcf1/app_request.aspx?vendor="+vendor+"&product="+productname+"&circle="+selectedCircleCode+"&zone="+zonecode+"&msisdn="+mobileNo;
					System.out.println("DSFSDFG5478"+vaslisturl);
					//Open the VAS page in the web view.
					Intent callWebview = new Intent(getActivity(), webview.class);
					callWebview.putExtra("url_string", vaslisturl);
					callWebview.putExtra("svc_type", "vas");
					startActivity(callWebview);
				}

			}
			else{
				noInternet.NoInternetDialog();
				showContentOrLoadingIndicator(true);
			}

		}

	}



	/**
	 * Builds the circle picker from the cached circle array; each entry needs CIRCLE_NAME,
	 * CIRCLE_CODE and CDR_CIRCLE_CODE. An entry missing one of these throws JSONException before
	 * it is added, so it is left out, and a null array gives an empty dialog.
	 */
	public void alertDialogCircleList() {

		circlesJsonArray = Singleton.getInstance().getCirclesArray();
		List<CircleNameAndCodes> circleListitem = new ArrayList<CircleNameAndCodes>();
		if (circlesJsonArray != null) {
			for (int i = 0; i < circlesJsonArray.length(); i++) {
				try {
					CircleNameAndCodes circledet = new CircleNameAndCodes();
					circledet.setCircleName(circlesJsonArray.getJSONObject(i)
							.getString("CIRCLE_NAME"));
					circledet.setCircleCode(circlesJsonArray.getJSONObject(i)
							.getString("CIRCLE_CODE"));
					circledet.setCdrCircleCode(circlesJsonArray.getJSONObject(i)
							.getString("CDR_CIRCLE_CODE"));
					circleListitem.add(circledet);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}

		ArrayAdapter<CircleNameAndCodes> adaptercircle = new ArrayAdapter<CircleNameAndCodes>(getActivity(), android.R.layout.simple_list_item_1, circleListitem);
		adaptercircle
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View dialogView = layoutInflater.inflate(R.layout.circlelist, null);

		mCircleList = (ListView) dialogView
				.findViewById(R.id.listViewCircles);
		// Set The Adapter
		mCircleList.setAdapter(adaptercircle);
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
		// Set View to dialog
		alertbuilder.setView(dialogView);
		// The dialog is built before the listener so the listener can dismiss it after a
		// successful pick.
		final AlertDialog alert = alertbuilder.create();
		// Handle circle selection
		mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConnectionDetector cd = new ConnectionDetector(getActivity()
						.getApplicationContext());

				Boolean isInternetPresent = cd.isConnectingToInternet();
				NoInternet noInternet=new NoInternet(getActivity());
				// Without internet the dialog stays open and nothing changes, so the user can
				// retry the same pick.
				if (isInternetPresent) {
					CircleNameAndCodes clickitem = (CircleNameAndCodes) mCircleList
							.getItemAtPosition(position);
					editTextCircle.setText(clickitem.getCircleName());
					// The CDR circle code, not CIRCLE_CODE, is what the service and the request
					// URL receive.
					selectedCircleCode = clickitem.getCdrCircleCode();
					Log.i(TAG, "Circle code :: " + selectedCircleCode);
					// A new task is made on every pick, because an AsyncTask instance can be
					// executed only once.
					task = new VasListFetchTask();
					task.execute();
					alert.dismiss();
				}

				else {
					noInternet.NoInternetDialog();
					showContentOrLoadingIndicator(true);
				}

			}

		});

		alert.show();
	}
	/**
	 * Runs getVasList off the main thread, then hands the reply to parseVasListXML on the main
	 * thread, with the spinner shown in between.
	 */
	private class VasListFetchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			showContentOrLoadingIndicator(false);
		}
		@Override
		protected void onPostExecute(final String response) {

			/** To handle the case where resulted is Null **/

			if(response == null)
			{
				// Turning null into an empty string sends a failed call down the "Unable to
				// retrieve data" branch of parseVasListXML instead of causing an exception on
				// null.
				resp = "";

			}
			else
			{
				resp = response;
			}
			parseVasListXML(resp);
			System.out.println("ajdfnajf" + resp);
		}
		@Override
		protected String doInBackground(Void... arg0) {

			try{
				// Any exception here, including one thrown before getVasList reaches its own try
				// block, is turned into an empty reply.
				String result= getVasList(selectedCircleCode);
				return result;
			}
			catch(Exception e)
			{
				return "";

			}
		}
	}
	/**
	 * Makes a SOAP 1.1 call for the given circle and returns the whole raw reply envelope as XML
	 * text rather than a parsed result; on failure it shows the no_service message and returns
	 * null.
	 */
	public String getVasList(String circle) {

		String NAMESPACE = "http://tempuri.org/";
		String URL = "http://services.example/wcf1/vaswebservices.asmx";
		String METHOD_NAME = "VAS_SERVICES";
		String SOAP_ACTION = "http://tempuri.org/VAS_SERVICES";



		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo circlecode = new PropertyInfo();
		circlecode.setName("circle");
		// The circle is trimmed, so it must not be null; a null would throw here, outside the try,
		// and doInBackground would catch it.
		circlecode.setValue(circle.trim());
		circlecode.setType(String.class);
		request.addProperty(circlecode);
		System.out.println("sfdfdf"+circlecode);
		System.out.println("et76588"+request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// dotNet mode makes ksoap2 write the parameters in the namespace-qualified form that .NET
		// services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);


		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);


		try {
			// ksoap2 fills responseDump only when debug is true, and the raw reply returned below
			// is read from that dump.
			androidHttpTransport.debug=true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The result is discarded; the call is kept because getResponse throws on a SOAP
			// fault, which sends faults to the catch block.
			envelope.getResponse();
			String vas_response = androidHttpTransport.responseDump;

			return vas_response;

		} catch (Exception exception) {
			mErrorMessageTemplate = getString(R.string.no_service);
			ToastMsg.showToast(mErrorMessageTemplate, getActivity()
							.getApplicationContext(),
					getActivity().getLayoutInflater());
			exception.toString();
		}
		return null;

	}

	/**
	 * Expects a non-null string: an empty one reports a failure, and anything else is SAX-parsed
	 * with ItemXMLHandler into the product list and items.
	 */
	private void parseVasListXML(String response) {

		if (response.equals("")) {

			ToastMsg.showToast(
					"Unable to retrieve data. Please try again later",
					getActivity(), getActivity().getLayoutInflater());
			showContentOrLoadingIndicator(true);
		} else {

			try {
				Log.w("AndroidParseXMLActivity", "Start");

				// Getting the xml parser instance
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// Getting the Sax Parser instance
				SAXParser sp = spf.newSAXParser();

				// Getting the Sax reader
				XMLReader xr = sp.getXMLReader();

				// Creating the custom Sax handler
				ItemXMLHandler myXMLHandler = new ItemXMLHandler();

				// Attach the handler to the XMLReader object
				xr.setContentHandler(myXMLHandler);

				Log.w("AndroidParseXMLActivity", "Parse1");

				// Replace &amp;
				String newResponse = response.replaceAll("&", "&amp;");
				InputSource is = new InputSource();
				is.setEncoding("UTF-8");
				is.setCharacterStream(new StringReader(newResponse));

				Log.w("AndroidParseXMLActivity", "Parse2");

				Log.w("response: ", newResponse);

				// Parsing the xml data
				xr.parse(is);

				Log.w("AndroidParseXMLActivity", "Parse3");

				// item is list of all vas items we are getting by from xml
				// handler from response
				ArrayList<ItemMaster> item = myXMLHandler.getItemsList();

				// List of vas product name to show on screen in listview
				ArrayList<String> productlist = new ArrayList<String>();
				// list of all vas item details to refer
				items = new ArrayList<HashMap<String, Object>>();

				// A reply that parses but holds no items takes the "Data Unavaialable" branch
				// instead of showing a list.
				int a = item.size();
				Log.w("AndroidParseXMLActivity", "Parse4");
				if (a > 0) {

					for (int i = 0; i < item.size(); i++) {

						ItemMaster temp = item.get(i);
						String productname;
						HashMap<String, Object> map = new HashMap<String, Object>();
						productname = temp.getProductCode();
						map.put("product", productname);
						productlist.add(productname);
						map.put("vendor", temp.getVendorCode());

						map.put("zone", temp.getZoneCode());

						// i always equals the current size here, so this appends, and items keeps
						// the same order as productlist.
						items.add(i, map);
					}
					Log.w("AndroidParseXMLActivity", "Parse5");
					// adding list of product name to show in listiview
					ArrayAdapter<String> vasproductList = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_list_item_1, productlist);

					// The row shown at each position is items' product at the same index, which
					// the click handlers rely on.
					vasList.setAdapter(vasproductList);
					showContentOrLoadingIndicator(true);
				} else {
					ToastMsg.showToast("Data Unavaialable", getActivity(),
							getActivity().getLayoutInflater());

					// An empty adapter clears any list left from a circle chosen earlier; items is
					// already an empty list, so no stale entry can be clicked.
					ArrayList<String> arraylist = new ArrayList<String>();

					ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_list_item_1,
							arraylist);
					vasList.setAdapter(listAdapter);
					showContentOrLoadingIndicator(true);

				}

				Log.w("AndroidParseXMLActivity", "Done");

			} catch (Exception e) {
				Log.w("AndroidParseXMLActivity", e);
				mErrorMessageTemplate = getActivity().getApplicationContext()
						.getString(R.string.no_service);
				ToastMsg.showToast(mErrorMessageTemplate, getActivity(),
						getActivity().getLayoutInflater());
				showContentOrLoadingIndicator(true);
			}
		}

	}


	/**
	 * function called to show/hide progress bar related views
	 *
	 * @param contentLoaded
	 */
	public void showContentOrLoadingIndicator(final boolean contentLoaded) {
		// Decide which view to hide and which to show.
		final View showView = contentLoaded ? mContentView : mLoadingView;
		// true shows the content and hides the spinner; false does the reverse, as used when a
		// fetch starts.
		final View hideView = contentLoaded ? mLoadingView : mContentView;

		showView.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the hidden view takes no layout space.
		hideView.setVisibility(View.GONE);

	}

	@Override
	public void onDestroyView() {
		if (task != null) {
			// Cancelling stops onPostExecute from running, so parseVasListXML never touches views
			// or the activity after this fragment's view is gone.
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		super.onDestroyView();
	}
}
