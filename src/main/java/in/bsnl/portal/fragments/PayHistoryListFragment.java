/*
 * Shows the user's saved accounts from a local SQLite table and, when a row is tapped, loads that
 * account's payment history. displayList filters the accounts to a set of service types, sorts
 * them in a fixed order and binds them to the list. A tap reads the phone number, service type and
 * account number back from the row's text views. It then shows a progress dialog and calls a REST
 * transaction service whose URL depends on the service type. Successful rows go into a static
 * adapter on HistoryActivity, and the static listener switches fragments. HistoryTask is a second
 * path: it calls a SOAP receipts service and parses its XML into HistoryActivity.payHistoryList.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Listens for clicks on the add-account button and receives the account-added callback from
 * AccountAddFragment.
 */
public class PayHistoryListFragment extends ListFragment implements
		View.OnClickListener, AccountAddFragment.OnAccountAddedListener {

	/**
	 * Static, so every instance shares it; init must have set it before a row is tapped, because
	 * the REST success callback calls it.
	 */
	static FirstPageFragmentListener firstPageListener;

	private static final String TAG = "PayHistoryListFragment";
	private View mLoadingView;
	private View mContentView;
	private View mButtonView;
	private TextView mTextView, mHelpTextView;
	protected String BSNL_FEED_URI;
	private int mShortAnimationDuration;

	Fragment accountAddFragment = new AccountAddFragment();

	protected TextView custName, selectedNumber, note;
	public JSONArray vouchersJSONArray,ppAccountsJSONArray;
	protected String account, phone, std, mErrorMessageTemplate;
	public String svc_type;
	protected LinearLayout adMobViewContainer;
	ListView historyListView;
	/**
	 * Banner size in dp; toPixelUnits turns it into pixels for the current screen density.
	 */
	public int BANNER_WIDTH = 320;
	public int BANNER_HEIGHT = 50;
	private AdView mAdView320_50;
	private AdView mAdView320_150;
	private long PLACEMENT_ID = 1578824010824L;
	protected ProgressDialog dlgLoad;
	FragmentTransaction mFragmentTransaction;
	/**
	 * Last SOAP response, stored by HistoryTask.onPostExecute just before parseXML checks it for
	 * the empty-string failure value.
	 */
	private String resp = null;
	String status1;
	/**
	 * Replaced with a fresh list on each successful REST response, so rows from an earlier account
	 * never carry over.
	 */
	ArrayList<ListItems> txnHistoryList = new ArrayList<ListItems>();
	/**
	 * Cancelled in onDestroyView if still running.
	 */
	private AsyncTask<Void, Void, String> task;
	/**
	 * REST URL built by FetchHistoryPay. Because it is a field, a service type that matches no
	 * branch keeps the previous value, which is null before the first request.
	 */
	String voucherTypeUrl9;
	SQLiteDatabase db;
	View view;

	/**
	 * Calling init again replaces the listener for all instances, since the field is static.
	 */
	public static PayHistoryListFragment init(
			FirstPageFragmentListener listener) {

		PayHistoryListFragment f = new PayHistoryListFragment();
		firstPageListener = listener;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_accountslist_new, container,
				false);
		// ListFragment looks up its list by android.R.id.list, so the layout must use that id.
		historyListView = (ListView) view.findViewById(android.R.id.list);

		setHasOptionsMenu(true);

		setBannerLayoutParams();

		mContentView = view.findViewById(R.id.ll_accountslist);
		mLoadingView = view.findViewById(R.id.loading_spinner);

		mButtonView = view.findViewById(R.id.add_account_button);
		mButtonView.setOnClickListener(this);
		// The add button stays hidden here, and the help text below points the user to another
		// menu instead.
		mButtonView.setVisibility(View.GONE);
		// Setting Add an account button content to TextView
		mTextView = (TextView) view.findViewById(R.id.textView4);
		mTextView.setTypeface(CommonUtility.setNewFont(getActivity()
				.getApplicationContext(), "fonts/Roboto-Light.ttf"));
		mHelpTextView = (TextView) view.findViewById(R.id.textView2);
		mHelpTextView.setTypeface(CommonUtility.setNewFont(getActivity()
				.getApplicationContext(), "fonts/Roboto-Light.ttf"));
		mHelpTextView.setText("Please go to 'Accounts' menu to add account.");
		// Content stays hidden until showContentOrLoadingIndicator(true) runs in displayList or
		// onResume.
		mContentView.setVisibility(View.GONE);
		// Retrieve and cache the system's default "short" animation time.
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		AdRequest adRequest = new AdRequest.Builder().build();

		MobileAds.initialize(getActivity(),
				"ca-app-pub-0000000000000000~0000000000");
		adMobViewContainer = (LinearLayout) view
				.findViewById(R.id.adMobViewContainer);

		MobileAds.initialize(getActivity(),
				"ca-app-pub-0000000000000000~0000000000");

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 10, 0, 10);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		System.out.println("Height5" + height);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super.onActivityCreated; displayList does nothing when getActivity() is
		// null.
		displayList();

		mFragmentTransaction = getActivity().getSupportFragmentManager()
				.beginTransaction();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Reloading from the database on every resume makes accounts added on another screen
		// appear on return.
		showContentOrLoadingIndicator(true);

		displayList();

		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocussedView = getActivity().getCurrentFocus();

		// getCurrentFocus can be null when no view has focus, and hiding the keyboard needs that
		// view's window token.
		if (currentFocussedView != null) {
			imm.hideSoftInputFromWindow(currentFocussedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_account_button:

			Log.d(TAG, "Account Add button clicked");
			// check if account fragment exists already
			if (accountAddFragment.isVisible()) {
				Log.d(TAG, "Account Add fragment is already visible");

			} else {

				accountAddFragment = new AccountAddFragment();
				mFragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				mFragmentTransaction.setCustomAnimations(R.anim.in_from_left,
						R.anim.out_to_right);
				mFragmentTransaction.replace(R.id.content_frame,
						accountAddFragment);
				mFragmentTransaction.commit();
			}
			break;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Passes the row view rather than the position, because getHistoryHandler reads the
		// account data from the row's TextViews.
		getHistoryHandler(v);
	}

	/**
	 * Builds one ListItems per matching account row and binds them through ListAdapter. It opens
	 * and closes the database on each call, so it can be called repeatedly from resume, offline
	 * and error paths.
	 */
	public void displayList() {

		if (getActivity() != null) {

			CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
			getListView();

			String DB_Name = "USER_ACCOUNTS_DB";
			db = getActivity().getApplicationContext().openOrCreateDatabase(
					DB_Name, Context.MODE_PRIVATE, null);

			// Ordering example: a GSM row (rank 2) sorts after a CDR row (rank 1); WINGS has no
			// WHEN case and falls to rank 8. Rows of equal rank are sorted by PHONE_NO.
			Cursor cursor = db
					.rawQuery(
							"SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' "
							+ "OR  SVC_TYPE='FTTH' OR "
							+ "SVC_TYPE='ESZ' "
							+ "OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' "
							+ "OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' OR SVC_TYPE='PREPAID'"
									+ " ORDER BY " + "CASE "
									+ "WHEN SVC_TYPE='CDR' THEN 1 "
									+ "WHEN SVC_TYPE='GSM' THEN 2 "
									+ "WHEN SVC_TYPE='PREPAID' THEN 3 "
									+ "WHEN SVC_TYPE='CDMA' THEN 4 "
									+ "WHEN SVC_TYPE='FTTH' THEN 5 "
									+ "WHEN SVC_TYPE='ESZ' THEN 6 "
									+ "WHEN SVC_TYPE='WMX' THEN 7 "
									+ "ELSE 8 END, PHONE_NO", null);
			int count = cursor.getCount();
			cursor.moveToFirst();
			// use the cursor and load the ListView
			String svcType = null;
			ArrayList<ListItems> items = new ArrayList<ListItems>();
			items.clear();
			// With zero rows the loop is skipped, and an empty adapter is still set, so the list
			// shows no rows.
			if (cursor != null && count != 0) {
				if (cursor.moveToFirst()) {
					do {
						ListItems item = new ListItems();
						svcType = cursor.getString(cursor
								.getColumnIndex("SVC_TYPE"));

						String stdCode = cursor.getString(cursor
								.getColumnIndex("STD_CODE"));
						String aliasName = cursor.getString(cursor
								.getColumnIndex("NICKNAME"));
						String phoneNo = cursor.getString(cursor
								.getColumnIndex("PHONE_NO"));
						// For CDR, leading zeros are stripped from the STD code and it is joined
						// to the number with no separator: STD "080" and phone "1234567" become
						// "801234567". The label becomes LANDLINE and the image id 101.
						if (svcType.equals("CDR")) {
							item.setPhno(stdCode.replaceFirst("^0*", "")
									+ phoneNo);
							item.setSvctype_imageid(101);
							svcType = "LANDLINE";
						} else if (svcType.equals("DID")
									|| svcType.equals("ESZ")
									|| svcType.equals("FTTH")) {
								// For DID, ESZ and FTTH a hyphen is kept, so "080" and "1234567"
								// give "80-1234567". getHistoryHandler later splits on that
								// hyphen.
								item.setPhno(stdCode.replaceFirst("^0*", "") + "-"
										+ phoneNo);
								item.setSvctype_imageid(201);
							} else {
								item.setPhno(phoneNo);
								item.setSvctype_imageid(201);
							}

						item.setAccno(cursor.getString(cursor
								.getColumnIndex("ACCOUNT_NO")));
						// The nickname is shown when it is present; a null or empty nickname falls
						// back to the NAME column.
						if (aliasName == null || aliasName.equals("")) {
							item.setName(cursor.getString(cursor
									.getColumnIndex("NAME")));
						} else {
							item.setName(cursor.getString(cursor
									.getColumnIndex("NICKNAME")));
						}

						item.setService(svcType);

						items.add(item);
					} while (cursor.moveToNext());
				}
			}

			// Both are closed before binding because the row values have already been copied into
			// items.
			cursor.close();
			db.close();

			ListAdapter adapter = new ListAdapter(getActivity()
					.getApplicationContext(),
					R.layout.customlistview_billpay, items);

			showContentOrLoadingIndicator(true);
			setListAdapter(adapter);
		}
	}

	/**
	 * Reverses the display formatting of a tapped row into the phone, std, svc_type and account
	 * fields, then starts the REST fetch when a connection exists.
	 */
	protected void getHistoryHandler(View view) {

		LinearLayout llHistoryAccount;
		TextView textViewListSvcType_currentAct, textViewListPhNo_currentAct, textViewListAccNo_currentAct;
		llHistoryAccount = (LinearLayout) ((ViewGroup) view).findViewById(R.id.ll_history_account);
		textViewListSvcType_currentAct = (TextView) view.findViewById(R.id.textViewListSvcType);
		textViewListPhNo_currentAct = (TextView) view.findViewById(R.id.textViewListPhNo);
		textViewListAccNo_currentAct = (TextView) view.findViewById(R.id.textViewListAccNo);
		try {
			phone = textViewListPhNo_currentAct.getText().toString();
			phone = phone.trim();
			svc_type = textViewListSvcType_currentAct.getText().toString();
			svc_type = svc_type.trim();
			// Undoes displayList's CDR-to-LANDLINE relabel, so FetchHistoryPay sees the stored
			// service code again.
			if(svc_type.equals("LANDLINE")){
				svc_type ="CDR";
			}
			account = textViewListAccNo_currentAct.getText().toString();
			account = account.trim();
			String fullPhone = phone;
			// "80-1234567" gives phone "1234567" and std "80". For a landline such as "801234567",
			// lastIndexOf returns -1: phone becomes the whole string, substring(0, -1) throws, and
			// std falls back to "".
			phone = fullPhone.substring(fullPhone.lastIndexOf("-") + 1);
			try {
				std = fullPhone.substring(0, fullPhone.lastIndexOf("-"));
			} catch (Exception e) {
				std = "";
			}

		} catch (Exception e) {

		}

		Boolean isInternetPresent = new ConnectionDetector(getActivity()
				.getApplicationContext()).isConnectingToInternet();

		NoInternet noInternet = new NoInternet(getActivity());

		// A new cancelable dialog on each tap lets the user dismiss the wait with Back; the REST
		// callback dismisses it otherwise.
		dlgLoad = new ProgressDialog(getActivity());
		dlgLoad.setCancelable(true);
		if (isInternetPresent) {

			if (!dlgLoad.isShowing()) {
				// Show progress dialog
				dlgLoad.setMessage("Please wait...");
				dlgLoad.show();
			}

			FetchHistoryPay(svc_type, phone);

		} else {
			// When offline the fetch is skipped, and the account list is redrawn after the
			// no-internet dialog.
			noInternet.NoInternetDialog();

			showContentOrLoadingIndicator(true);
			displayList();

		}

	}

	/* Payment history REST API */
	private void FetchHistoryPay(String svc_type, String phone) {

		Boolean isInternetPresent = new ConnectionDetector(getActivity()
				.getApplicationContext()).isConnectingToInternet();
		final NoInternet noInternet = new NoInternet(getActivity());

		if (isInternetPresent) {
			if (isInternetPresent) {

				final RestProcessor mRestProcessor = new RestProcessor();

				try {
					System.out.println("svctrtpe" + svc_type);

					if (svc_type.equals("CDR") || svc_type.equals("FTTH")
							|| svc_type.equals("ESZ")) {

							voucherTypeUrl9 = "https://payments.example/myApp/rest/transactions/parameter/PHONENO/value/"
									+ phone
									+ "/vertical/"
									+ "CF"
									+ "/svctype/CDR";

					}
					
					if (svc_type.equals("PREPAID")) {

						System.out.println("bvhjhguiu88u" + svc_type);
						voucherTypeUrl9 = "https://payments.example/myApp/rest/transactions/parameter/PHONENO/value/"
								+ phone
								+ "/vertical/"
								+ "GSM"
								+ "/svctype/GSM";
						System.out.println("gdgttu776" + voucherTypeUrl9);

				}
					if (svc_type.equals("GSM")) {

							voucherTypeUrl9 = "https://payments.example/myApp/rest/transactions/parameter/PHONENO/value/"
									+ phone
									+ "/vertical/"
									+ "CM"
									+ "/svctype/GSM";
							System.out.println("voucherTypeUrl9123" + voucherTypeUrl9);

					}
					
					if (svc_type.equals("WINGS")) {
						System.out.println("WSADFWSFER6" + svc_type);

							voucherTypeUrl9 = "https://payments.example/myApp/rest/transactions/parameter/PHONENO/value/"
									+ phone
									+ "/vertical/"
									+ "CF"
									+ "/svctype/CDR";

					 	}
					if (svc_type.equals("WMX") || svc_type.equals("CDMA")) {

							voucherTypeUrl9 = "https://payments.example/myApp/rest/transactions/parameter/PHONENO/value/"
									+ phone
									+ "/vertical/"
									+ "CM"
									+ "/svctype/GSM";

					} 

					System.out.println("dsdfdffd55" + voucherTypeUrl9);

				} catch (Exception e) {
				}

				// The callback runs later, so the fragment may already be detached; the
				// getActivity check below handles that case.
				mRestProcessor.GetTxnHistory(voucherTypeUrl9,
						new RestProcessor.Callback() {

							@Override
							public void OnCallbackResponse(Boolean isSuccess,
									JSONObject jsonObject) {
								// Once detached there is no context for toasts or adapters, so the
								// callback only dismisses the dialog.
								if (getActivity() == null) {
									if (dlgLoad.isShowing())
										dlgLoad.dismiss();
									return;
								}
								if (isSuccess) {

									System.out.println("jsonObject123"
											+ jsonObject);
									// Dismiss the progress dialog
									if (dlgLoad.isShowing())
										dlgLoad.dismiss();
									JSONObject obj1;
									try {
										// ROWSET and ROW are each read as strings and parsed again
										// as an object and an array. A row missing any of the
										// seven keys throws JSONException, which leads to the
										// retry toast.
										obj1 = new JSONObject(
												jsonObject.getString("ROWSET"));
										System.out.println("obj123" + obj1);
										vouchersJSONArray = new JSONArray(
												obj1.getString("ROW"));
										txnHistoryList = new ArrayList<ListItems>();
										for (int i = 0; i < vouchersJSONArray
												.length(); i++) {
											JSONObject finalobj = (JSONObject) vouchersJSONArray
													.get(i);
											ListItems mItem = new ListItems();

											mItem.setSTATUS123(finalobj
													.getString("STATUS"));
											mItem.setCIRCLE_CODE123(finalobj
													.getString("CIRCLE_CODE"));
											mItem.setAMOUNT123(finalobj
													.getString("AMOUNT"));
											mItem.setTRANS_DATE123(finalobj
													.getString("TRANS_DATE"));
											mItem.setREMARKS123(finalobj
													.getString("REMARKS"));
											mItem.setPHONE_NO123(finalobj
													.getString("PHONE_NO"));
											mItem.setTRANSACTION_ID123(finalobj
													.getString("TRANSACTION_ID"));
											status1 = finalobj
													.getString("STATUS");
											System.out.println("fsdgd6d7"
													+ status1);
											// contentEquals is case-sensitive, so only a STATUS of
											// exactly "Success" is listed. status1 still ends up
											// holding the STATUS of the last row, kept or not;
											// with an empty ROW it keeps its previous value.
											if (status1.contentEquals("Success")) {
												txnHistoryList.add(mItem);
											}
										}
										System.out.println("status1qwe"
												+ status1);

										// Published through a static field so the next fragment
										// can read it after the listener switches to fragment
										// index 0 with the phone and the last status.
										HistoryActivity.payListAdapter = new ListAdapter(
												getActivity(),
												R.layout.customlistview_history123,
												txnHistoryList);
										System.out
												.println("useridhistory11hgghjgvg345"
														+ txnHistoryList);

										firstPageListener.onSwitchToNextFragment(0,
												phone, status1);
										System.out.println("fdsft5657ff" + status1);

									} catch (JSONException e) {
										Toast.makeText(
												getActivity()
														.getApplicationContext(),
												"This was not expected. Please try again.",
												Toast.LENGTH_LONG).show();
										if (dlgLoad.isShowing())
											dlgLoad.dismiss();

										e.printStackTrace();
									}

								} else {
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											"Data Not Available",
											Toast.LENGTH_LONG).show();
								}
								// Dismiss the progress dialog
								if (dlgLoad.isShowing())
									dlgLoad.dismiss();

							}
						});
			} else {
				// Dismiss the progress dialog
				if (dlgLoad.isShowing())
					dlgLoad.dismiss();
				noInternet.NoInternetDialog();
			}
		}
	}

	/**
	 * Swaps visibility at once, with no animation. Both views come from onCreateView, so this must
	 * not run before the view exists.
	 */
	public void showContentOrLoadingIndicator(boolean contentLoaded) {
		final View showView = contentLoaded ? mContentView : mLoadingView;
		showView.setVisibility(TextView.VISIBLE);

		final View hideView = contentLoaded ? mLoadingView : mContentView;
		hideView.setVisibility(TextView.GONE);
	}

	/* CallReceipts web service */
	public String CallReceipts(String Service_Type, String Phone_no,
			String BILL_ACCOUNT, String SKIP_FIRST, String FETCH_NEXT) {
		SoapSerializationEnvelope envelope = null;
		SoapObject Request = null;

		String URL = "http://" + HistoryActivity.ipAddress
				+ "/rc/aspxfiles/Portal_Receipts_History_Service.asmx";
		String NAMESPACE = "http://tempuri.org/";

		String METHOD_NAME = "Fetch_Portal_Receipts";
		String SOAP_ACTION = "http://tempuri.org/Fetch_Portal_Receipts";

		Request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo prodID = new PropertyInfo();
		prodID.setName("Service_Type");
		prodID.setValue(Service_Type);
		prodID.setType(String.class);
		Request.addProperty(prodID);

		PropertyInfo usrID = new PropertyInfo();
		usrID.setName("Phone_no");
		usrID.setValue(Phone_no);
		usrID.setType(String.class);
		Request.addProperty(usrID);

		PropertyInfo cpnID = new PropertyInfo();
		cpnID.setName("BILL_ACCOUNT");
		cpnID.setValue(BILL_ACCOUNT);
		cpnID.setType(String.class);
		Request.addProperty(cpnID);

		PropertyInfo skip = new PropertyInfo();
		skip.setName("SKIP_FIRST");
		skip.setValue(SKIP_FIRST);
		skip.setType(String.class);
		Request.addProperty(skip);

		PropertyInfo fetch = new PropertyInfo();
		fetch.setName("FETCH_NEXT");
		fetch.setValue(FETCH_NEXT);
		fetch.setType(String.class);
		Request.addProperty(fetch);

		// Declare the version of the SOAP request
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(Request);
		HttpTransportSE soapTransport = new HttpTransportSE(URL);

		try {
			soapTransport.call(SOAP_ACTION, envelope);

			return envelope.getResponse().toString();

		} catch (Exception e) {
			ToastMsg.showToast("Service unavailable",
					getActivity().getApplicationContext(),
					getLayoutInflater(null));
			e.toString();
		}
		// An empty string is the failure value that parseXML checks for.
		return "";
	}

	/**
	 * The empty check reads the resp field, not the parameter; onPostExecute sets both to the same
	 * string.
	 */
	private void parseXML(String response) {
		if (resp.equals("")) {
			ToastMsg.showToast(
					"Unable to retrieve data. Please try again later",
					getActivity().getApplicationContext(), getActivity()
							.getLayoutInflater());
			showContentOrLoadingIndicator(true);
			displayList();
		} else {

			try {

				String strHistDetNotAvailable = getActivity().getResources()
						.getString(R.string.history_details_not_available);

				ArrayList<ItemMaster> itemsList;
				// SAX API to parse xml response
				Log.w("AndroidParseXMLActivity", "Start");
				SAXParserFactory spf = SAXParserFactory.newInstance();

				SAXParser sp = spf.newSAXParser();

				XMLReader xr = sp.getXMLReader();

				ItemXMLHandler myXMLHandler = new ItemXMLHandler();
				xr.setContentHandler(myXMLHandler);

				InputSource inStream = new InputSource();

				Log.w("AndroidParseXMLActivity", "Parse1");

				inStream.setCharacterStream(new StringReader(response));
				Log.w("AndroidParseXMLActivity", "Parse2");

				xr.parse(inStream);

				Log.w("AndroidParseXMLActivity", "Parse3");

				itemsList = myXMLHandler.getItemsList();
				// The shared list is cleared before refilling, so a failed or empty result leaves
				// it empty rather than stale.
				HistoryActivity.payHistoryList.clear();
				if (itemsList.size() > 0) {
					// Prepaid rows have no bill number and use a separate layout. Other services
					// also copy the bill number.
					if (svc_type.contains("PREPAID")) {
						for (int i = 0; i < itemsList.size(); i++) {
							ItemMaster master = itemsList.get(i);
							ListItems items = new ListItems();

							String strDateWithPlus = master.getPaidDate();
							// Keeps the text before the first "-". A paid date without "-" makes
							// indexOf return -1, so substring throws and the catch below reloads
							// the account list.
							String strDate = strDateWithPlus.substring(0,
									strDateWithPlus.indexOf("-"));

							// A null, blank or literal "null" (any case) receipt number is shown
							// as the not-available string resource.
							if (master.getReceiptNo() != null
									&& !master.getReceiptNo().trim().isEmpty()
									&& !master.getReceiptNo().trim()
											.equalsIgnoreCase("null"))
								items.setReceiptNo(master.getReceiptNo().trim());
							else
								items.setReceiptNo(strHistDetNotAvailable);

							items.setPaidDate(strDate.trim());
							items.setBillAmt(master.getBillAmt().trim());
							HistoryActivity.payHistoryList.add(items);
						}

						HistoryActivity.payListAdapter = new ListAdapter(
								getActivity(),
								R.layout.customlistview_history_prepaid,
								HistoryActivity.payHistoryList);
					} else {
						for (int i = 0; i < itemsList.size(); i++) {
							ItemMaster master = itemsList.get(i);
							ListItems items = new ListItems();

							String strDateWithPlus = master.getPaidDate();
							String strDate = strDateWithPlus.substring(0,
									strDateWithPlus.indexOf("-"));

							if (master.getReceiptNo() != null
									&& !master.getReceiptNo().trim().isEmpty()
									&& !master.getReceiptNo().trim()
											.equalsIgnoreCase("null"))
								items.setReceiptNo(master.getReceiptNo().trim());
							else
								items.setReceiptNo(strHistDetNotAvailable);

							items.setBillNo(master.getBillNo().trim());
							items.setPaidDate(strDate.trim());
							items.setBillAmt(master.getBillAmt().trim());
							HistoryActivity.payHistoryList.add(items);
						}

						HistoryActivity.payListAdapter = new ListAdapter(
								getActivity(),
								R.layout.customlistview_history,
								HistoryActivity.payHistoryList);

					}

				} else {

					ToastMsg.showToast("Data Unavaialable",
							getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());

					showContentOrLoadingIndicator(true);
					displayList();
				}

				Log.w("AndroidParseXMLActivity", "Done");
			} catch (Exception e) {
				// Any parser or data error falls back to showing the account list.
				Log.w("AndroidParseXMLActivity", e);

				showContentOrLoadingIndicator(true);
				displayList();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// cancel(true) interrupts the blocking SOAP call; a cancelled AsyncTask skips
		// onPostExecute, so parseXML never runs against a destroyed view.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}

		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void OnAccountAdded() {
		Log.i(TAG, "back to recharge list fragment");
	}

	private void setBannerLayoutParams() {

		int widthPx = toPixelUnits(BANNER_WIDTH);
		int heightPx = toPixelUnits(BANNER_HEIGHT);
		new AbsListView.LayoutParams(widthPx, heightPx);

	}

	/**
	 * Rounds dp times density: at density 1.5, 320 dp becomes 480 px and 50 dp becomes 75 px.
	 */
	private int toPixelUnits(int dipUnit) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float) dipUnit * density);
	}

	/**
	 * onPreExecute shows the spinner on the UI thread. doInBackground reads svc_type, phone and
	 * account when it runs and passes "0" and "10" to CallReceipts. onPostExecute parses the
	 * result on the UI thread.
	 */
	private class HistoryTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showContentOrLoadingIndicator(false);
		}

		@Override
		protected void onPostExecute(String response) {

			resp = response;

			Log.i(TAG, "Server resp :: " + response);
			parseXML(resp);
		}

		@Override
		protected String doInBackground(Void... voids) {
			String response = "";

			try {

				// The catch only guards the call; CallReceipts already returns "" on its own
				// failures, so response is "" in every error case.
				response = CallReceipts(svc_type, phone, account, "0", "10");

				return response;
			} catch (Exception e) {
			}
			return response;
		}
	}

}
