/*
 * Shows the prepaid rate-cutter special vouchers for the current number and lets the user recharge
 * with one. onCreateView fetches the voucher list for the circle and zone held in
 * RechargeActivity's static fields and fills a ListView. Tapping a row validates that denomination
 * with the server, then shows a bottom summary dialog whose continue action opens the webview
 * activity with a payment query string. The contact number and email come from the
 * "contactPreferences" store; when both are missing, alertPay asks for them first and saves them
 * through onSave. preferences, version1 and vouchersJSONArray are set in onCreateView and its
 * callback, so the later steps rely on that order.
 */
package in.bsnl.portal.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ScrollableTabsActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapteredit;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.SqlDbHelper;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Fragment14 extends Fragment {
	/**
	 * Callback contract for the host activity; onAttach requires the activity to implement it and
	 * stores it in listener.
	 */
	public interface OnVoucherSelectedListener {
		public void rechargeDetailsDisplay(String mobileNo, String circleCode,
				String zoneCode, String amount, String serviceType,
				String category);
	}

	OnVoucherSelectedListener listener;
	protected AlertDialog alertDialog_voucher;
	protected AlertDialog.Builder builderSingle;
	protected String mErrorMessageTemplate;
	String contactno, emailid;
	protected TextView tvVoucherType, tvVoucherCat, tvVoucherName;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_topup,
			arrayAdapterVoucherCat_plan, arrayAdapterVoucherType,
			arrayAdapterVoucherCat_stv;
	ListAdapteredit voucherListAdapter;
	private AsyncTask<Void, Void, String> task;
	private String voucherType = null, voucherCategory = null;
	private String serviceType = "GSM", svc_type = "PREPAID";
	private String denomValue = null;
	private String additionalInfo;
	private String voucherName = null, voucherDescription = null;
	private String selectedPlanId;
	private String resp = null;
	private String topupOrRecharge;
	private int selectedVoucherIndex;
	int version;
	/**
	 * Built from RechargeActivity's static circle and zone values when the fragment is created;
	 * onCreateView replaces it with the STV/RATECUTTER query before any request is sent.
	 */
	private String voucherTypeUrl = "circleid" + "/"
			+ RechargeActivity.circleId + "/" + "zonecode" + "/"
			+ RechargeActivity.zoneCode + "/" + "category" + "/" + "TOPUP"
			+ "/" + "type" + "/" + " TOPUP";
	String addlinfo = null;
	ArrayList<ListItems> voucherDetailsList;

	protected EditText editTextVoucherCat, editTextVoucherType,
			editTextVoucherName;
	SharedPreferences preferences;
	SqlDbHelper sqLiteHelper;
	String version1;

	Cursor cursor;
	protected Button btnSubmitVoucherSelection;
	/**
	 * Raw voucher rows from the last list response, kept so a tapped list position can be mapped
	 * back to its JSON object.
	 */
	private JSONArray vouchersJSONArray;
	protected ProgressDialog dlgLoad;
	protected ArrayAdapter<String> listAdapter;
	protected ArrayList<ListItems> voucherList;

	String[] values = new String[] { "Android", "iPhone", "WindowsMobile",
			"Blackberry", "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux",
			"OS/2", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2",
			"Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Android",
			"iPhone", "WindowsMobile" };
	SQLiteDatabase sqLiteDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The list view is captured here and filled later inside the asynchronous callback.
		View view = inflater.inflate(R.layout.fragment, container, false);
		ListView lstCirs = (ListView) view.findViewById(R.id.listViewCircles1);
		editTextVoucherName = (EditText) view
				.findViewById(R.id.enter_voucher_name);
		getResources();
		System.out.println("voucherTypeRATECUTTER");
		try {
			// The app's versionCode is turned into text and later sent as plan_id in the payment
			// query string.
			version = getActivity()
					.getPackageManager()
					.getPackageInfo(getActivity().getPackageName(),
							0).versionCode;
			version1 = Integer.toString(version);
			System.out.println("verbame234" + version1);

		} catch (PackageManager.NameNotFoundException e) {

			// If the package lookup fails, version1 stays null, so plan_id later carries the text
			// "null".
			e.printStackTrace();

		}

		// Must be set before any dialog action runs, since alertDialog_bbUserId, alertPay and
		// onSave all read or write this store.
		preferences = getActivity().getSharedPreferences("contactPreferences",
				Context.MODE_PRIVATE);
		// Resulting path shape: circleid/<id>/zonecode/<zone>/category/STV/type/RATECUTTER.
		voucherTypeUrl = "circleid" + "/" + RechargeActivity.circleId + "/"
				+ "zonecode" + "/" + RechargeActivity.zoneCode + "/"
				+ "category" + "/" + "STV" + "/" + "type" + "/"
				+ "RATECUTTER";
		System.out.println("test 3" + voucherTypeUrl);
		Boolean isInternetPresent1 = false;
		ConnectionDetector cd = new ConnectionDetector(
				getActivity().getApplicationContext());

		isInternetPresent1 = cd.isConnectingToInternet(); // true or false

		final NoInternet nt = new NoInternet(getActivity());
		// Without a connection only the NoInternet dialog is shown and the list stays empty.
		if (isInternetPresent1) {
			final RestProcessor restProcessor = new RestProcessor();

			@SuppressWarnings("deprecation")
			LayoutInflater lf = LayoutInflater.from(getActivity());
			// A logo-only dialog serves as a loading indicator; every branch of the callback that
			// gets past the activity check dismisses it.
			View textView = lf.inflate(R.layout.bsnllogo_alertdialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(textView);

			@SuppressWarnings("deprecation")
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			alertDialog.getWindow().getDecorView().setBackground(null);
			restProcessor.GetVouchers(voucherTypeUrl,
					new RestProcessor.Callback() {
						public void OnCallbackResponse(Boolean success,
								JSONObject response) {

							// The response can arrive after the fragment has left its activity;
							// returning here avoids calling getActivity() on null in the toasts
							// and adapter below.
							if (getActivity() == null) {
								return;
							}
							getResources();
							System.out.println("test66RATECUTTER");
							
							if (success) {
								alertDialog.dismiss();
								try {
									// The list response is nested as ROWSET then ROW, where ROW is
									// parsed as an array of voucher objects.
									JSONObject jsonFetch = new JSONObject(
											response.getString("ROWSET"));

										vouchersJSONArray = new JSONArray(
												jsonFetch.getString("ROW"));
										System.out
												.println("voucher details list"
														+ vouchersJSONArray);
										System.out.println("test55RATECUTTER");
										// A new list is built on each response, so the adapter
										// never shows rows from an earlier request.
										voucherDetailsList = new ArrayList<ListItems>();
										voucherDetailsList.clear();
										for (int i = 0; i < vouchersJSONArray
												.length(); i++) {
											JSONObject jsonObject = (JSONObject) vouchersJSONArray
													.get(i);
											ListItems row1 = new ListItems();
											String desc = "";

											row1.setVoucherName(jsonObject
													.getString("NAME"));
											row1.setDenomValue(jsonObject
													.getString("DENOM"));
											// getString throws if VALIDITY is absent, and that
											// JSONException ends the whole loop and shows the "not
											// expected" toast from the outer catch.
											row1.setVALIDITY(jsonObject.getString("VALIDITY"));

											// Build the multi-line description from whichever fields are present
											if (jsonObject.has("VALIDITY")) {
												desc = "VALIDITY : " + jsonObject.getString("VALIDITY")
														+ " Calender Days\n";
											}
											if (jsonObject.has("TALK_VALUE")) {
												desc = desc + "Talk Value : " + jsonObject.getString("TALK_VALUE") + "\n";
											}
											if (jsonObject.has("PROCESSINGCHARGE")) {
												desc = desc + "Processing Charge : "
														+ jsonObject.getString("PROCESSINGCHARGE") + "\n";
											}
											if (jsonObject.has("SERVICETAX")) {
												desc = desc + "Service Tax : " + jsonObject.getString("SERVICETAX") + "\n";
											}
											if (jsonObject.has("DESCRIPTION")) {
												desc = desc + "Remarks : " + jsonObject.getString("DESCRIPTION");
											}
											row1.setVoucherDescription(desc);
											voucherDetailsList.add(row1);
											System.out.println("test55" + row1);
										}

										// The adapter gets the application context and the row
										// layout whose view ids are read back in the click handler
										// below.
										voucherListAdapter = new ListAdapteredit(
												getActivity()
														.getApplicationContext(),
														R.layout.customlistview_voucherdetailnew1,
														voucherDetailsList);

										System.out.println("test557UTUUIOD977"
												+ voucherListAdapter);

										lstCirs.setAdapter(voucherListAdapter);

										lstCirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											public void onItemClick(
													AdapterView<?> arg0,
													View view, int arg2,
													long arg3) {

												// One list row is added per array element in the
												// same order, so the clicked position indexes
												// vouchersJSONArray directly.
												selectedVoucherIndex = arg2;
												getResources();
												LayoutInflater lf = LayoutInflater
														.from(getActivity());
												View textView = lf
														.inflate(
																R.layout.bsnllogo_alertdialog,
																null);
												AlertDialog.Builder builder = new AlertDialog.Builder(
														getActivity());
												builder.setView(textView);

												final AlertDialog alertDialog = builder
														.create();
												alertDialog.show();
												alertDialog.getWindow()
												.getDecorView()
												.setBackground(null);
												// Name, amount, description and validity are read
												// from the tapped row's views, so the denomination
												// sent to the server is exactly the text shown in
												// that row.
												final String vname = ((TextView)view.findViewById(R.id.textViewVoucherName))
														.getText()
														.toString();
												final String vamount=((TextView)view.findViewById(R.id.textViewAmount))
														.getText()
														.toString();
												System.out.println("denom balue"+vamount);
												final String additionalInfo=((TextView)view.findViewById(R.id.textViewVoucherDesc))
														.getText()
														.toString();
												final String myvalidity1=((TextView) view.findViewById(R.id.myvalidity))
														.getText()
														.toString();
												System.out.println("namett"+ voucherName);
												// "R" is the category sent in the validation URL for
												// this screen.
												topupOrRecharge = "R";
												try {
													// The selected voucher's raw JSON is published
													// through a static field on ScrollableTabsActivity
													// for other screens; a failed lookup is only logged.
													ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray
															.get(selectedVoucherIndex);
												} catch (JSONException e2) {
													
													e2.printStackTrace();
												}
												System.out.println("denomvalue566"+additionalInfo);
												alertDialog.show();
												RestProcessor restProcessor = new RestProcessor();
												// Path shape:
												// prepaidno/<mobile>/circlecode/<code>/circleid/<id>/denomination/<amount>/zonecode/<zone>/category/R/svctype/GSM.
												String validationDetailsUrl = "prepaidno"
														+ "/"
														+ RechargeActivity.mobileNo
														+ "/"
														+ "circlecode"
														+ "/"
														+ RechargeActivity.circleCode
														+ "/"
														+ "circleid"
														+ "/"
														+ RechargeActivity.circleId
														+ "/"
														+ "denomination"
														+ "/"
														+ vamount
														+ "/"
														+ "zonecode"
														+ "/"
														+ RechargeActivity.zoneCode
														+ "/"
														+ "category"
														+ "/"
														+ topupOrRecharge
														+ "/"
														+ "svctype"
														+ "/GSM";

												System.out
														.println("validationDetailsUrl"
																+ validationDetailsUrl);
												restProcessor
														.ValidateUser(
																validationDetailsUrl,
																new RestProcessor.Callback() {
																	public void OnCallbackResponse(
																			Boolean success,
																			JSONObject response) {

																		if (success) {
																			alertDialog
																			.dismiss();
																			try {
																				// Here ROW is read as a single object, unlike the
																				// array in the list response.
																				JSONObject jsonFetch = new JSONObject(
																						response.getString("ROWSET"));
																				jsonFetch = new JSONObject(
																						jsonFetch.getString("ROW"));
																				String status = jsonFetch
																						.getString("STATUS");
																				System.out
																				.println("status"
																						+ status);
																				// Status is compared case-insensitively; any other
																				// value shows the server's REMARKS text instead of
																				// the summary.
																				if ("SUCCESS"
																						.equalsIgnoreCase(status)) {

																					alertDialog
																					.dismiss();
																					// The summary dialog gets "RATECUTTER" as
																					// subcategory and "STV" as category, matching the
																					// list query made above.
																					alertDialog_bbUserId(
																							RechargeActivity.mobileNo,
																							"RATECUTTER",
																							"STV",vname,vamount,additionalInfo,myvalidity1);

																				} else {

																					alertDialog
																					.dismiss();
																					mErrorMessageTemplate = jsonFetch
																							.getString(
																									"REMARKS")
																									.toString();

																					ToastMsg.showToast(
																							mErrorMessageTemplate
																							.toString(),
																							getActivity()
																							.getApplicationContext(),
																							getActivity()
																							.getLayoutInflater());

																				}
																			} catch (JSONException e) {

																				// A malformed validation response is reported with a
																				// circle-selection message.
																				Toast.makeText(
																						getActivity()
																						.getApplicationContext(),
																						"Please Select Correct Circle Name",
																						Toast.LENGTH_LONG)
																						.show();
																				e.printStackTrace();
																			}
																		} else {
																			// A failed request shows a generic retry toast and
																			// closes the loading dialog.
																			Toast.makeText(
																					getActivity()
																					.getApplicationContext(),
																					"Something went wrong. Please try again.",
																					Toast.LENGTH_LONG)
																					.show();
																			alertDialog
																			.dismiss();
																		}
																	}
																});
											}
										});

								} catch (JSONException e) {

									// Any parse failure of the list response lands here and the
									// list is left without an adapter.
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											"This was not expected. Please try again.",
											Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}

							} else {
								alertDialog.dismiss();
								Toast.makeText(
										getActivity()
												.getApplicationContext(),
										"Something went wrong. Please try again.",
										Toast.LENGTH_LONG).show();
							}
						}
					});
		} else {

			nt.NoInternetDialog();

		}

		return view;
	}

	/**
	 * Shows the chosen plan's name, amount, details and validity in a dialog pinned to the bottom
	 * of the screen. Its cross icon only closes it; its continue text rechecks connectivity, reads
	 * the saved contact details, and either opens alertPay or goes straight to the webview
	 * activity with the payment query string.
	 */
	private void alertDialog_bbUserId(final String mobileno, final String voucherType,
			final String voucherCategory,final String vname,final String vamount,final String additionalInfo,final String myvalidity1) {
		System.out.println("fwwwtw"+mobileno+voucherType+voucherCategory+vname+vamount);
		LayoutInflater lf = LayoutInflater.from(getActivity());
		View textView = lf.inflate(R.layout.activity_alertdialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(textView);
		final AlertDialog alertDialog = builder.create();
		ImageView ivcross = (ImageView) textView.findViewById(R.id.imgcancel);
		TextView tvCancel = (TextView) textView.findViewById(R.id.continue1);
		TextView plannamealert = (TextView) textView.findViewById(R.id.plannamealert);
		TextView denomalert = (TextView) textView.findViewById(R.id.denomalert);
		TextView addifinalinfoalert = (TextView) textView.findViewById(R.id.addifinalinfoalert);
		TextView validityalert = (TextView) textView.findViewById(R.id.validityalert);
		plannamealert.setText(vname);
		denomalert.setText(vamount);
		System.out.println("sffww"+additionalInfo);
		addifinalinfoalert.setText(additionalInfo);
		validityalert.setText(myvalidity1);
		alertDialog.show();
		alertDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		// The window's current attributes are copied first so only width and height change; the
		// dialog is already shown, so its window exists at this point.
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	   
	    wmlp.copyFrom(window.getAttributes());
	   
	    wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
	    wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(wmlp);
	   
		ivcross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("ryrutiyty"+mobileno+voucherType+voucherCategory+vname+vamount+additionalInfo);

				 // Any exception thrown in this handler is caught and dropped, so the dialog
				 // simply stays open.
				 try{
					 
					 
					 Boolean isInternetPresent = false;
						ConnectionDetector cd = new ConnectionDetector(getActivity());

						isInternetPresent = cd.isConnectingToInternet(); // true or false

						NoInternet nt = new NoInternet(getActivity());
						if (isInternetPresent) {
				// Contact values are read again on every tap, so details saved through alertPay
				// are picked up on the next attempt.
				contactno = preferences.getString("contactno", "");
				emailid = preferences.getString("emailid", "");
				String  zone=RechargeActivity.zoneCode.trim().toString();
				
				// Only the email is URL-encoded; the other values go into the query string
				// unchanged, and plan_id carries the app versionCode text.
				String url_string = "phoneNo=" + mobileno + "&"
						+"Denom=" + vamount.trim() + "&"
						+ "ServiceType=GSM" + "&"
						+ "category=" + voucherCategory
						+ "&" + "subCategory=" + voucherType
						+ "&" + "contactEmail=" + Uri.encode(emailid)
						+ "&" + "contactNo=" + contactno
						+ "&" + "agency=APPAND" + "&"
						+ "circle_id=" + RechargeActivity.circleId + "&"
						+ "circle_code=" + RechargeActivity.circleCode
						+ "&" + "zone_code=" + zone +"&"+"plan_id="+version1;

				System.out.println("dfqqfqhggfhgf" +url_string);
				// The contact popup opens only when both values are short; for example, a stored
				// number with an empty email still goes straight to the webview activity.
				if(contactno.trim().length()<10 && emailid.trim().length() < 4
						) {
					alertPay(getActivity(),mobileno,
							zone,vamount,"GSM",voucherCategory,"PREPAID",voucherType);
				
				} else {
					Intent i = new Intent(getActivity(), webview.class);
					i.putExtra("url_string", url_string);
					i.putExtra("svc_type", svc_type);
					startActivity(i);

				}
			}else{
				
				nt.NoInternetDialog();
				
			}
					 
					
				}catch(Exception ex){
					
				}
				
			}
		});
	}
	
	
	/**
	 * Asks for a contact number and email before payment, prefilled from the contactno and emailid
	 * fields. Cancel only closes the popup. OK saves through onSave and, only when that returns
	 * true, rebuilds the same query string from the newly stored values, opens the webview
	 * activity with it and closes the popup.
	 */
	public void alertPay(Context context,final String phoneno, 
			final String circleZone, final String amount, final String serviceType, final String vcat,
			final String svctype,final String vsubcat) {
		
		

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View deleteDialogView = factory.inflate(
				R.layout.contact_details_popup, null);
		final EditText input_mobile = (EditText) deleteDialogView
				.findViewById(R.id.mobile_no_popup);
		final EditText input_email = (EditText) deleteDialogView
				.findViewById(R.id.email_id_popup);
		final Button btnCancel = (Button) deleteDialogView.findViewById(R.id.button_cancel);
		final Button btnOk = (Button) deleteDialogView.findViewById(R.id.button_save);

		input_mobile.setText(contactno,
				TextView.BufferType.EDITABLE);

		input_email.setText(emailid, TextView.BufferType.EDITABLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(deleteDialogView);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.getWindow().getDecorView().setBackground(null);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				alertDialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				boolean bool = onSave(
						v.getContext(),
						input_mobile.getText()
								.toString(),
						input_email.getText()
								.toString());
				// On false the popup stays open and onSave has already shown the error toast, so
				// the user can correct the fields.
				if (bool == true) {
					// Values are read back from preferences rather than the input boxes, so the
					// query string uses what onSave actually stored.
					contactno = preferences.getString("contactno", "");
					emailid = preferences.getString("emailid", "");
					String url_string = "phoneNo=" + phoneno + "&"
							+"Denom=" + amount.trim() + "&"
							+ "ServiceType=" + serviceType + "&"
							+ "category=" + vcat
							+ "&" + "subCategory=" + vsubcat
							+ "&" + "contactEmail=" + Uri.encode(emailid)
							+ "&" + "contactNo=" + contactno
							+ "&" + "agency=APPAND" + "&"
							+ "circle_id=" + RechargeActivity.circleId + "&"
							+ "circle_code=" + RechargeActivity.circleCode
							+ "&" + "zone_code=" +  circleZone+"&"+"plan_id="+version1;
					Intent i = new Intent(getActivity(), webview.class);
					i.putExtra("url_string", url_string);
					i.putExtra("svc_type", svctype);
					startActivity(i);
					
					alertDialog.dismiss();
				}
			}
		});

	}

	/**
	 * Each field is validated on its trimmed value, and the number is stored trimmed. For example,
	 * " 9876543210" is saved as "9876543210". Returns false only when both fields fail, so one
	 * valid field is enough.
	 */
	public boolean onSave(Context context, String contactno, String emailid) {

		// One editor is used for both fields, and commit writes synchronously after each accepted
		// field.
		SharedPreferences.Editor editor = preferences.edit();
		boolean mob_flag = true;
		boolean email_flag = true;

		if (validateContactMobile(contactno.trim())) {

			editor.putString("contactno", contactno.trim());
			editor.commit();
		} else {
			mob_flag = false;
		}

		if (validateEmailId(emailid.trim())) {
			editor.putString("emailid", emailid);
			editor.commit();
		} else {
			email_flag = false;
		}

		// The error toast and false result appear only when neither field passed validation.
		if(mob_flag == false && email_flag == false ){
			mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
			ToastMsg.showToast(mErrorMessageTemplate.toString(), context,
					getLayoutInflater());
			return false;
		}
	else
	return true;

	}
	public boolean validateEmailId(String emailId) {
		boolean matches;

		Pattern p = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
						+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		Matcher m = p.matcher(emailId);
		matches = m.matches();
		return matches;
	}

	/**
	 * matches() requires the whole string to be exactly ten digits, so "+919876543210" or "98765
	 * 43210" fail.
	 */
	public static boolean validateContactMobile(String mobile) {
		Pattern pattern = Pattern.compile("[0-9]{10}");
		Matcher mobileMatcher = pattern.matcher(mobile);
		return mobileMatcher.matches();
	}


	/**
	 * Validates the denomination held in denomValue with the category in topupOrRecharge, using
	 * the same URL shape as the row-click check. It only reports problems: a non-SUCCESS status
	 * shows REMARKS, parse or request failures show toasts, and success does nothing further.
	 */
	private void validateUser(){

		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet(); // true or false

		final NoInternet nt = new NoInternet(getActivity().getApplicationContext());
		if (isInternetPresent) {
			RestProcessor restProcessor = new RestProcessor();
			String validationDetailsUrl = "prepaidno" + "/" + RechargeActivity.mobileNo
					+ "/" + "circlecode" + "/" + RechargeActivity.circleCode+"/"+"circleid"+
					"/"+RechargeActivity.circleId+"/"+"denomination"+"/"+denomValue+
					"/"+"zonecode"+"/"+RechargeActivity.zoneCode+"/"+"category"+
					"/"+topupOrRecharge+"/"+"svctype"+"/GSM";

			System.out
			.println("validationDetailsUrl" + validationDetailsUrl);
			restProcessor.ValidateUser(validationDetailsUrl,
					new RestProcessor.Callback() {
				public void OnCallbackResponse(Boolean success,
						JSONObject response) {


					if (success) {
						try {
							JSONObject jsonFetch = new JSONObject(response
									.getString("ROWSET"));
							jsonFetch = new JSONObject(jsonFetch
									.getString("ROW"));
							String status = jsonFetch
									.getString("STATUS");
							System.out.println("status" + status);
							if (!"SUCCESS".equalsIgnoreCase(status)) {
								mErrorMessageTemplate = jsonFetch
										.getString("REMARKS")
										.toString();
								ToastMsg.showToast(
										mErrorMessageTemplate
										.toString(),
										getActivity()
										.getApplicationContext(),
										getActivity()
										.getLayoutInflater());
							}
						} catch (JSONException e) {
							Toast.makeText(
									getActivity()
									.getApplicationContext(),
									"This was not expected. Please try again.",
									Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();
						}

					} else {
						Toast.makeText(
								getActivity()
								.getApplicationContext(),
								"Something went wrong. Please try again.",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			nt.NoInternetDialog();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The toolbar title is a static view on the main activity and is reset each time this
		// screen becomes visible.
		NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the listener interface makes attachment fail with
		// ClassCastException.
		if (activity instanceof OnVoucherSelectedListener) {
			listener = (OnVoucherSelectedListener) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");
		}
	}

}
