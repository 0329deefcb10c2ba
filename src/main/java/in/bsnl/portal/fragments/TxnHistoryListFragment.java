/*
 * Shows the user's saved accounts and, when one is tapped, fetches that number's transaction
 * history. displayList reads USER_ACCOUNTS from a local SQLite database into a ListAdapter. A row
 * tap runs getHistoryHandler, which parses the row's TextViews into the shared fields phone, std,
 * account and svc_type. FetchHistoryTransaction then calls a REST endpoint through RestProcessor,
 * keeps only failed transactions, publishes an adapter through HistoryActivity's static field and
 * asks the static FirstPageFragmentListener to switch pages. A second path, HistoryTask, calls the
 * SOAP receipts service through CallReceipts and parseXML, reading the same shared fields, so
 * getHistoryHandler must have set them first.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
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
 * ListFragment whose list view comes from a custom layout, so that layout must contain a ListView
 * with the id android.R.id.list.
 */
public class TxnHistoryListFragment extends ListFragment {
	private static final String TAG = "TxnHistoryListFragment";
	protected LinearLayout adMobViewContainer;

	private View mButtonView;
	private TextView mHelpTextView;

	protected TextView custName, selectedNumber, note;
	protected String mErrorMessageTemplate, phone, account, std;
	public String svc_type;

	private View mLoadingView;
	private View mContentView;
	private TextView mTextView;
	private int mShortAnimationDuration;
	protected ProgressDialog dlgLoad;
	View view;
	protected String BSNL_FEED_URI;
	String voucherTypeUrl9;
	public JSONArray vouchersJSONArray,ppAccountsJSONArray;
	String status1,vertical;
	ListView historyListView;
	/**
	 * Reused for every REST response and cleared before each fill; the adapter given to
	 * HistoryActivity refers to this same list object.
	 */
	ArrayList<ListItems> txnHistoryList = new ArrayList<ListItems>();

	/**
	 * Cancelled by the progress dialog's cancel handlers and by onDestroyView whenever it has not
	 * finished.
	 */
	private AsyncTask<Void, Void, String> task;
	/**
	 * Set by HistoryTask.onPostExecute just before parseXML, which tests this field rather than
	 * its argument.
	 */
	private String resp = null;

	private AdView mAdView320_150;
	private AdView mAdView320_50;
	/**
	 * Banner size in dp; toPixelUnits turns it into pixels.
	 */
	public int BANNER_WIDTH = 320;
	public int BANNER_HEIGHT = 50;
	private long PLACEMENT_ID = 1577314196739L;
	SQLiteDatabase db;

	/**
	 * Static, so it is shared by every instance, and the most recent init call decides which
	 * listener receives page switches.
	 */
	static FirstPageFragmentListener firstPageListener;

	/**
	 * Factory that only records the listener; it must run before any row tap, because the REST
	 * callback calls firstPageListener.
	 */
	public static TxnHistoryListFragment init(FirstPageFragmentListener listener) {

		TxnHistoryListFragment rateServiceFragment = new TxnHistoryListFragment();
		firstPageListener = listener;
		return rateServiceFragment;

	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
			Bundle aSavedState) {

		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		view = aInflater.inflate(R.layout.fragment_accountslist_new,
				aContainer, false);
		historyListView =(ListView) view.findViewById(android.R.id.list);

		setHasOptionsMenu(true);

		setBannerLayoutParams();

		mButtonView = view.findViewById(R.id.add_account_button);
		// The add-account button in the shared layout is hidden; this screen only picks an
		// existing account.
		mButtonView.setVisibility(View.GONE);

		mContentView = view.findViewById(R.id.ll_accountslist);
		mLoadingView = view.findViewById(R.id.loading_spinner);
		mTextView = (TextView) view.findViewById(R.id.textView4);
		Typeface custom_font = CommonUtility.setNewFont(getActivity()
				.getApplicationContext(), "fonts/Roboto-Light.ttf");
		mTextView.setTypeface(custom_font);
		// Content stays hidden until displayList calls showContentOrLoadingIndicator(true).
		mContentView.setVisibility(View.GONE);

		AdRequest adRequest = new AdRequest.Builder().build();

		MobileAds.initialize(getActivity(),
				"ca-app-pub-0000000000000000~0000000000");
		adMobViewContainer = (LinearLayout) view
				.findViewById(R.id.adMobViewContainer);
		MobileAds.initialize(getActivity(),
				"ca-app-pub-0000000000000000~0000000000");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 10, 0, 10);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		final int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		String validateMessage = getString(R.string.dlg_validate_msg);
		dlgLoad = new ProgressDialog(getActivity());
		dlgLoad.setMessage(validateMessage);
		dlgLoad.setCancelable(true);

		// Back press or a tap outside the dialog dismisses it and interrupts any unfinished task
		// with cancel(true).
		dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (dlgLoad.isShowing())
					dlgLoad.dismiss();

				if (task != null
						&& task.getStatus() != AsyncTask.Status.FINISHED)
					task.cancel(true);

			}
		});

		// The Cancel button does the same dismissal and cancellation as the cancel listener above.
		dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dlgLoad.isShowing())
							dlgLoad.dismiss();

						if (task != null
								&& task.getStatus() != AsyncTask.Status.FINISHED)
							task.cancel(true);

					}
				});

		System.out.println("Height5" + height);

		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super, while the activity is attached, so displayList's null guard passes.
		displayList();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// The list is rebuilt from the database on every resume, so changes to USER_ACCOUNTS show
		// up when returning to this screen.
		showContentOrLoadingIndicator(true);
		displayList();
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View v = getActivity().getCurrentFocus();
		// The keyboard is hidden only if some view has focus, because the window token comes from
		// that view.
		if (v != null)
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Values are read back from the tapped row's TextViews, not from the adapter's item.
		this.getHistoryHandler(v);

	}

	public void displayList() {

		// After detach getActivity() is null, and then nothing is loaded.
		if (getActivity() != null) {

			CommonUtility
					.actionBarPlusIconVisibilityControl(getActivity());

			ListView lView1 = getListView();
			db = getActivity().getApplicationContext().openOrCreateDatabase(
					"USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

			// Keeps eight service types and orders them CDR, GSM, PREPAID, CDMA, FTTH, ESZ, WMX;
			// WINGS falls into ELSE 8. Rows are sorted by PHONE_NO within each type.
			Cursor cur = db
					.rawQuery(
							"SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='CDR' OR  SVC_TYPE='FTTH' OR SVC_TYPE='ESZ' OR SVC_TYPE='GSM' OR SVC_TYPE='CDMA' OR SVC_TYPE='WMX' OR SVC_TYPE='WINGS' OR SVC_TYPE='PREPAID' ORDER BY CASE WHEN SVC_TYPE='CDR' THEN 1 WHEN SVC_TYPE='GSM' THEN 2 WHEN SVC_TYPE='PREPAID' THEN 3 WHEN SVC_TYPE='CDMA' THEN 4 WHEN SVC_TYPE='FTTH' THEN 5 WHEN SVC_TYPE='ESZ' THEN 6 WHEN SVC_TYPE='WMX' THEN 7 ELSE 8 END, PHONE_NO",
							null);

			int cnt = cur.getCount();
			cur.moveToFirst();

			ArrayList<ListItems> items = new ArrayList<ListItems>();
			items.clear();
			if (cur != null && cnt != 0)
				if (cur.moveToFirst()) {

					do {
						ListItems listItems = new ListItems();
						String svcType = cur.getString(cur
								.getColumnIndex("SVC_TYPE"));
						String stdNo = cur.getString(cur
								.getColumnIndex("STD_CODE"));
						String nickname = cur.getString(cur
								.getColumnIndex("NICKNAME"));
						String phone_no = cur.getString(cur
								.getColumnIndex("PHONE_NO"));

						// For landlines, leading zeros are removed from the STD code before the
						// number is appended: STD "080" and phone "1234567" give "801234567". The
						// label becomes LANDLINE, which getHistoryHandler maps back to CDR.
						if (svcType.equals("CDR")) {

							listItems.setPhno(stdNo.replaceFirst("^0*", "")
									+ phone_no);
							listItems.setSvctype_imageid(101);
							svcType = "LANDLINE";

						} else if (svcType.equals("DID")
								|| svcType.equals("ESZ")
								|| svcType.equals("FTTH")) {
							listItems.setPhno(stdNo.replaceFirst("^0*", "")
									+ phone_no);
							listItems.setSvctype_imageid(201);
						} else {
							listItems.setPhno(phone_no);
							listItems.setSvctype_imageid(201);

						}
						listItems.setAccno(cur.getString(cur
								.getColumnIndex("ACCOUNT_NO")));

						// The nickname is used when present; otherwise the NAME column is shown.
						if (nickname == null || nickname.equals("")) {
							listItems.setName(cur.getString(cur
									.getColumnIndex("NAME")));
						} else {
							listItems.setName(cur.getString(cur
									.getColumnIndex("NICKNAME")));
						}

						listItems.setService(svcType);
						items.add(listItems);

					} while (cur.moveToNext());

				}

			// The cursor and database are closed before building the adapter; items already holds
			// the extracted strings.
			cur.close();

			db.close();
			ListAdapter adapter = new ListAdapter(getActivity()
					.getApplicationContext(), R.layout.customlistview_billpay,
					items);

			showContentOrLoadingIndicator(true);

			setListAdapter(adapter);

		}
	}

	/**
	 * Parses the tapped row into the shared fields, then starts the REST fetch if online. If
	 * offline it shows a dialog and reloads the account list.
	 */
	protected void getHistoryHandler(View mainPh1View) {

		LinearLayout mainPh1LL = (LinearLayout) ((ViewGroup) mainPh1View)
				.findViewById(R.id.ll_history_account);

		TextView tvSvcType = (TextView) mainPh1View
				.findViewById(R.id.textViewListSvcType);
		TextView tvPhNo = (TextView) mainPh1View
				.findViewById(R.id.textViewListPhNo);
		TextView tvAccNo = (TextView) mainPh1View
				.findViewById(R.id.textViewListAccNo);

		phone = tvPhNo.getText().toString().trim();

		String svcType = tvSvcType.getText().toString().trim();
		System.out.println("fdsfdsgd6" + svcType);
		// The list displays landlines as LANDLINE, but URL selection in FetchHistoryTransaction
		// expects the database value CDR.
		if (svcType.equals("LANDLINE")) {
			svcType ="CDR";
			
		}
		svc_type=svcType;
		account = tvAccNo.getText().toString().trim();

		// Displayed number is "<std>-<phone>"; std stays empty when there is no dash
		try {
			std = phone.substring(0, phone.lastIndexOf("-"));

		} catch (Exception e) {
			std = "";
		}
		// lastIndexOf returns -1 when there is no dash, so -1 + 1 = 0 keeps the whole string. With
		// "080-1234567", std is "080" and phone is "1234567".
		phone = phone.substring(phone.lastIndexOf("-") + 1);

		Boolean isInternetPresent = false;

		ConnectionDetector cd = new ConnectionDetector(getActivity()
				.getApplicationContext());
		NoInternet ni = new NoInternet(getActivity());
		isInternetPresent = cd.isConnectingToInternet();
		// Replaces the dialog built in onCreateView. This one has no cancel listener or Cancel
		// button, so cancelling it only dismisses it.
		dlgLoad = new ProgressDialog(getActivity());
		dlgLoad.setCancelable(true);

		if (isInternetPresent) {
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Please wait...");
				dlgLoad.show();
			}
			
			System.out.println("bhbh" + svc_type);
			
			
			FetchHistoryTransaction(svc_type, phone);
		} else {
			ni.NoInternetDialog();
			showContentOrLoadingIndicator(true);
			displayList();
		}

	}

	/**
	 * Chooses the endpoint's vertical and svctype from the service type. CDR, FTTH, ESZ and WINGS
	 * map to CF/CDR; PREPAID maps to PREPAID/GSM; GSM, WMX and CDMA map to CM/GSM. It then
	 * requests the history asynchronously.
	 */
	private void FetchHistoryTransaction(String svc_type2, final String phone2) {
		
		System.out.println("svctrtpe"+svc_type2);
		Boolean isInternetPresent = false;

		ConnectionDetector cd = new ConnectionDetector(getActivity()
				.getApplicationContext());
		NoInternet ni = new NoInternet(getActivity());
		// Connectivity is checked again here, independently of the caller's check.
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			if (isInternetPresent) {

				RestProcessor rest = new RestProcessor();

				if (svc_type2.equals("CDR") || svc_type2.equals("FTTH")
						|| svc_type2.equals("ESZ")) {

					voucherTypeUrl9 = "https://portal.bsnl.in/myBsnlApp/rest/transactions/parameter/PHONENO/value/"
							+ phone2 + "/vertical/CF/svctype/CDR";

				}
				if (svc_type2.equals("PREPAID")) {

					voucherTypeUrl9 = "https://portal.bsnl.in/myBsnlApp/rest/transactions/parameter/PHONENO/value/"
							+ phone2 + "/vertical/PREPAID/svctype/GSM";

				}
				if (svc_type2.equals("GSM")) {
					voucherTypeUrl9 = "https://portal.bsnl.in/myBsnlApp/rest/transactions/parameter/PHONENO/value/"
							+ phone2 + "/vertical/CM/svctype/GSM";

				}

				if (svc_type2.equals("WINGS")) {
					System.out.println("WSADFWSFER6"+svc_type2);					
					voucherTypeUrl9 = "https://portal.bsnl.in/myBsnlApp/rest/transactions/parameter/PHONENO/value/"
							+ phone2 + "/vertical/CF/svctype/CDR";

				}
				if (svc_type2.equals("WMX") || svc_type2.equals("CDMA")) {
					voucherTypeUrl9 = "https://portal.bsnl.in/myBsnlApp/rest/transactions/parameter/PHONENO/value/"
							+ phone2 + "/vertical/CM/svctype/GSM";

				}
			
				
				System.out.println("dsdfdffd55"+voucherTypeUrl9);

				// The callback runs later, after the request completes, so the fragment may no
				// longer be attached.
				rest.GetTxnHistory(voucherTypeUrl9,
						new RestProcessor.Callback() {
							@Override
							public void OnCallbackResponse(Boolean response,
									JSONObject jsonObject) {
								// Returns before anything touches getActivity() if the fragment
								// was detached while the request was pending.
								if (getActivity() == null)
									return;

								// A false response skips parsing; only the dismissal at the end
								// runs.
								if (response) {
									System.out.println("jsonObject123"
											+ jsonObject);

									if (dlgLoad.isShowing())
										dlgLoad.dismiss();
									try {

										// The response nests a ROWSET object holding a ROW array,
										// each stored as a string value. That is why each level is
										// read with getString and parsed again.
										JSONObject obj = new JSONObject(
												jsonObject.getString("ROWSET"));
										System.out.println("obj123" + obj);


										vouchersJSONArray = new JSONArray(
												obj.getString("ROW"));
										// Cleared first so repeated taps do not pile up rows from
										// earlier numbers.
										txnHistoryList.clear();

										for (int ctr = 0; ctr < vouchersJSONArray
												.length(); ctr++) {
											JSONObject historyobj = (JSONObject) vouchersJSONArray
													.get(ctr);
											ListItems items = new ListItems();

											// getString throws JSONException when a key is
											// missing. One incomplete row aborts the whole loop
											// and goes to the catch.
											items.setSTATUS123(historyobj.getString("STATUS"));
											items.setCIRCLE_CODE123(historyobj.getString("CIRCLE_CODE"));
											items.setAMOUNT123(historyobj.getString("AMOUNT"));
											items.setTRANS_DATE123(historyobj.getString("TRANS_DATE"));
											items.setREMARKS123(historyobj.getString("REMARKS"));


											items.setPHONE_NO123(historyobj
													.getString("PHONE_NO"));

											items.setTRANSACTION_ID123(historyobj
													.getString("TRANSACTION_ID"));

								System.out.println("daryyrr" +historyobj.getString("STATUS")+historyobj
										.getString("CIRCLE_CODE"));


											// Overwritten on every row, so after the loop it holds
											// the status of the last row, and that value is passed
											// to the listener.
											status1=historyobj.getString("STATUS");


									System.out.println("status145" +status1);

											// Only failed transactions are listed
											if (status1.contentEquals("Failed")  ) {
												txnHistoryList.add(items);
											}

										}

										// The adapter is published through HistoryActivity's
										// static field so the next page can show it.
										HistoryActivity.txnListAdapter = new ListAdapter(
												getActivity(),
												R.layout.customlistview_history123,
												txnHistoryList);
										System.out
												.println("useridhistory11hgghjgvg345"
														+ txnHistoryList);

										// Switches to page index 1 with the phone and the last
										// row's status. This happens even when no row failed and
										// the list is empty.
										firstPageListener
												.onSwitchToNextFragment(1,
														phone2, status1);

									} catch (JSONException e) {
										// A malformed response shows a toast, and the fragment
										// stays on the account list.
										Toast toast = Toast
												.makeText(
														getActivity()
																.getApplicationContext(),
														"This was not expected. Please try again.",
														Toast.LENGTH_LONG);
										toast.show();
										e.printStackTrace();
										if (dlgLoad.isShowing())
											dlgLoad.dismiss();
									}
								}
								// Runs on every path through the callback, so the dialog never
								// stays open after a reply.
								if (dlgLoad.isShowing())
									dlgLoad.dismiss();
							}
						});

			} else {
				if (dlgLoad.isShowing())
					dlgLoad.dismiss();
				ni.NoInternetDialog();
			}
		}
		
	}

	/**
	 * Sends a blocking SOAP 1.1 request with five string parameters, so it must run off the main
	 * thread, as HistoryTask does. It returns the response's text, or "" on any failure.
	 */
	public String CallReceipts(String Service_Type, String Phone_no,
			String BILL_ACCOUNT, String SKIP_FIRST, String FETCH_NEXT) {
		// The host comes from HistoryActivity's static ipAddress.
		String feedUri = "http://" + HistoryActivity.ipAddress
				+ "/rc/aspxfiles/Portal_Receipts_History_Service.asmx";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"Fetch_Portal_Receipts");

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("Service_Type");
		pi1.setValue(Service_Type);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("Phone_no");
		pi2.setValue(Phone_no);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("BILL_ACCOUNT");
		pi3.setValue(BILL_ACCOUNT);
		pi3.setType(String.class);
		request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("SKIP_FIRST");
		pi4.setValue(SKIP_FIRST);
		pi4.setType(String.class);
		request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("FETCH_NEXT");
		pi5.setValue(FETCH_NEXT);
		pi5.setType(String.class);
		request.addProperty(pi5);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transport = new HttpTransportSE(feedUri);

		try {
			transport.call(
					"http://tempuri.org/Fetch_Portal_Receipts",
					envelope);

			// getResponse gives the body's result; its string form is the XML that parseXML reads.
			Object response = envelope.getResponse();
			String aStr = response.toString();

			return aStr;

		} catch (Exception e) {

			ToastMsg.showToast("Service unavailable",
					getActivity().getApplicationContext(), getLayoutInflater());

			e.toString();

			return "";
		}

	}

	/**
	 * Parses the receipts XML into HistoryActivity's static list and adapter. An empty response or
	 * any parse error shows a message or reloads the account list instead.
	 */
	private void parseXML(String result) {
		if (!resp.equals("")) {
			try {

				String notAvailable = getActivity().getResources().getString(
						R.string.history_details_not_available);

				Log.w("AndroidParseXMLActivity", "Start");

				// SAXParserFactory is used to create SAXParser objects.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// External entities are disabled so the parser does not resolve entity references
				// to outside resources.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// Now create an actual SAXParser object.
				SAXParser sp = spf.newSAXParser();

				XMLReader xmlreader = sp.getXMLReader();

				// Create an instance of the ItemXMLHandler class that
				// implements the required callback methods that
				// will be called as the XML is parsed.
				ItemXMLHandler myXMLHandler = new ItemXMLHandler();
				xmlreader.setContentHandler(myXMLHandler);

				InputSource is = new InputSource();

				Log.w("AndroidParseXMLActivity", "Parse1");

				is.setCharacterStream(new StringReader(result));

				Log.w("AndroidParseXMLActivity", "Parse2");

				xmlreader.parse(is);

				Log.w("AndroidParseXMLActivity", "Parse3");
				// Now retrieve the ArrayList of Item objects that
				// were parsed and store it in myParsedList
				ArrayList<ItemMaster> myParsedList = myXMLHandler
						.getItemsList();

				int listSize = myParsedList.size();

				// The shared static list is emptied before refilling so receipts from an earlier
				// call do not remain.
				HistoryActivity.txnHistoryList.clear();

				if (listSize > 0) {

					// Prepaid receipts use a layout without a bill number, so getBillNo is not
					// read on this branch.
					if (svc_type.contains("PREPAID")) {
						for (int ctr = 0; ctr < myParsedList.size(); ctr++) {

							ItemMaster ItemData = (ItemMaster) myParsedList
									.get(ctr);
							ListItems listItems = new ListItems();

							// A missing, blank or literal "null" receipt number becomes the
							// localized "not available" text.
							if (ItemData.getReceiptNo() == null
									|| ItemData.getReceiptNo().trim().isEmpty()
									|| (ItemData.getReceiptNo().trim().equalsIgnoreCase("null"))) {
								listItems.setReceiptNo(notAvailable);
							} else {
								listItems.setReceiptNo(ItemData.getReceiptNo()
										.trim());
							}

							String paidDate1 = ItemData.getPaidDate();

							// Keeps the text before the first dash, trimmed, so "A - B" becomes
							// "A". With no dash, indexOf gives -1, substring throws, and the outer
							// catch reloads the list.
							paidDate1 = paidDate1.substring(0,
									paidDate1.indexOf("-")).trim();
							listItems.setPaidDate(paidDate1);

							listItems.setBillAmt(ItemData.getBillAmt().trim());

							HistoryActivity.txnHistoryList.add(listItems);

						}

						HistoryActivity.txnListAdapter = new ListAdapter(
								getActivity(),
								R.layout.customlistview_history_prepaid,
								HistoryActivity.txnHistoryList);

					} else {
						for (int ctr = 0; ctr < myParsedList.size(); ctr++) {

							ItemMaster ItemData = (ItemMaster) myParsedList
									.get(ctr);
							ListItems listItems = new ListItems();

							Log.i(TAG, "receipt no ::" + ItemData.getReceiptNo());
							if (ItemData.getReceiptNo() == null
									|| ItemData.getReceiptNo().trim().isEmpty()
									|| (ItemData.getReceiptNo().trim()
											.equalsIgnoreCase("null"))) {
								listItems.setReceiptNo(notAvailable);
							} else {
								listItems.setReceiptNo(ItemData.getReceiptNo()
										.trim());
							}

							String paidDate = ItemData.getPaidDate();
							// The same cut as the prepaid branch; trimming happens when the date
							// is stored below.
							paidDate = paidDate.substring(0,
									paidDate.indexOf("-"));

							listItems.setBillNo(ItemData.getBillNo()
									.trim());
							listItems.setPaidDate(paidDate.trim());
							listItems.setBillAmt(ItemData.getBillAmt().trim());

							HistoryActivity.txnHistoryList.add(listItems);

						}

						HistoryActivity.txnListAdapter = new ListAdapter(
								getActivity(),
								R.layout.customlistview_history,
								HistoryActivity.txnHistoryList);
					}

				} else {
					// A well-formed reply with no items shows a toast and returns to the account
					// list.
					ToastMsg.showToast("Data Unavaialable",
							getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
					showContentOrLoadingIndicator(true);
					displayList();
				}

				Log.w("AndroidParseXMLActivity", "Done");

			} catch (Exception e) {
				// Any failure, such as a missing field or a date without a dash, is logged, and
				// the account list is shown again.
				Log.w("AndroidParseXMLActivity", e);
				showContentOrLoadingIndicator(true);
				displayList();
			}

		} else {
			// An empty response string, which CallReceipts returns on failure, ends up here.
			ToastMsg
					.showToast(
							"Unable to retrieve data. Please try again later",
							getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
			showContentOrLoadingIndicator(true);
			displayList();
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling here keeps onPostExecute from touching views that are being destroyed.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);

		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Fetches the first page of receipts, skip 0 and fetch 10, for the fields set by
	 * getHistoryHandler. The spinner shows before the call, and the result is parsed on the main
	 * thread.
	 */
	private class HistoryTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			String response;
			try {
				response = CallReceipts(svc_type, phone, account, "0", "10");
			} catch (Exception e) {
				response = "";
			}

			return response;
		}

		@Override
		protected void onPreExecute() {
			showContentOrLoadingIndicator(false);
		}

		@Override
		protected void onPostExecute(String result) {

			resp = result;
			parseXML(resp);

		}
	}

	/**
	 * Exactly one of the content and loading views is visible after each call. It needs
	 * onCreateView to have run, or both views are null.
	 */
	public void showContentOrLoadingIndicator(boolean content) {
		View showView = content ? mContentView : mLoadingView;
		View hideView = content ? mLoadingView : mContentView;

		showView.setVisibility(View.VISIBLE);

		hideView.setVisibility(View.GONE);

	}

	/**
	 * Converts the 320x50 dp banner size to pixels for the current screen density.
	 */
	private void setBannerLayoutParams() {
		int bannerWidth = toPixelUnits(BANNER_WIDTH);
		int bannerHeight = toPixelUnits(BANNER_HEIGHT);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				bannerWidth, bannerHeight);
	}

	/**
	 * Multiplies by density and rounds: 50 dp at density 2.75 gives 137.5, which rounds to 138 px.
	 */
	private int toPixelUnits(int dipUnit) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float) dipUnit * density);
	}


}
