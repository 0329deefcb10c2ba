/*
 * Lists STV/ROAMING vouchers for the prepaid number held in RechargeActivity's static fields, and
 * takes a tapped voucher on to a payment web view. onCreateView fetches the rows with
 * RestProcessor.GetVouchers into ListItems shown by ListAdapteredit, and a tap validates the
 * number and denomination with ValidateUser. On SUCCESS a bottom confirmation dialog opens. Its
 * Continue button starts the webview activity with a query string, first collecting contact
 * details through alertPay when none are stored. Contact details live in the "contactPreferences"
 * preferences, written by onSave and read again before each payment request.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import in.bsnl.portal.rest.RestProcessor.Callback;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment15 extends Fragment {

	String[] values = { "Android", "iPhone", "WindowsMobile", "Blackberry",
	        "WebOS", "Ubuntu", "Windows7", "Max OS X", "Linux", "OS/2", "Ubuntu",
	        "Windows7", "Max OS X", "Linux", "OS/2", "Ubuntu", "Windows7",
	        "Max OS X", "Linux", "OS/2", "Android", "iPhone", "WindowsMobile" };
	protected EditText editTextVoucherName;
	protected EditText editTextVoucherCat;
	protected EditText editTextVoucherType;

	protected TextView tvVoucherName;
	protected TextView tvVoucherCat;
	protected TextView tvVoucherType;

	protected ArrayList<ListItems> voucherList;
	protected AlertDialog.Builder builderSingle;
	protected ArrayAdapter<String> listAdapter;

	protected AlertDialog alertDialog_voucher;

	protected ArrayAdapter<?> arrayAdapterVoucherType;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_stv;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_topup;
	protected ArrayAdapter<?> arrayAdapterVoucherCat_plan;

	protected ProgressDialog dlgLoad;

	protected Button btnSubmitVoucherSelection;

	protected String mErrorMessageTemplate;
	private AsyncTask<Void, Void, String> task;

	private String voucherType = null;
	private String voucherCategory = null;
	private String serviceType = "GSM";
	private String svc_type = "PREPAID";
	private String denomValue = null;
	private String voucherName = null;
	private String voucherDescription = null;
	private String resp = null;
	private String additionalInfo = null;

	private String topupOrRecharge;

	/**
	 * Built when the fragment object is created, so it uses the circle and zone values
	 * RechargeActivity holds at that moment. onCreateView replaces it with the ROAMING path before
	 * any request is sent.
	 */
	private String voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/"
	        + RechargeActivity.zoneCode + "/category/TOPUP/type/ TOPUP";

	/**
	 * Position of the last tapped row. It indexes vouchersJSONArray, which works because the
	 * adapter list is built in the same order as that array.
	 */
	private int selectedVoucherIndex;

	ListAdapteredit voucherListAdapter;
	ArrayList<ListItems> voucherDetailsList;

	String addlinfo = null;

	private String selectedPlanId;

	VoucherSelectionFragment mainFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	SQLiteDatabase sqLiteDatabase;
	SqlDbHelper sqLiteHelper;
	Cursor cursor;

	@SuppressLint("WrongConstant")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The list view found here is captured by the fetch callback below, which fills it once
		// the response arrives.
		View view = inflater.inflate(R.layout.fragment, container, false);
		ListView listViewCircles1 = view.findViewById(R.id.listViewCircles1);

		editTextVoucherName = view.findViewById(R.id.enter_voucher_name);

		getResources();

		// versionCode is read on each view creation, and its string form, version1, is sent as
		// plan_id in both payment query strings. If the package lookup fails, version stays 0 and
		// version1 stays null.
		try {
			Context context = getActivity();
			version = context.getPackageManager().getPackageInfo(
			        context.getPackageName(), 0).versionCode;
			version1 = Integer.toString(version);
			System.out.println("verbame234" + version1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The same preferences file is read on Continue and in alertPay and written by onSave, so
		// contact details entered once are reused by later payments.
		preferences = getActivity().getSharedPreferences("contactPreferences",
		        Context.MODE_PRIVATE);
		System.out.println("voucherTypeROAMING");
		// Path segments for the voucher service: category STV and type ROAMING select the rows
		// this screen shows, with circle and zone read from RechargeActivity at this moment.
		voucherTypeUrl = "circleid/" + RechargeActivity.circleId + "/zonecode/"
		        + RechargeActivity.zoneCode + "/category/STV/type/ROAMING";
		System.out.println("test 3" + voucherTypeUrl);
		// With no connection the request is never made and the list stays empty; only the
		// NoInternet dialog appears.
		Boolean isInternetPresent = new ConnectionDetector(
		        getActivity().getApplicationContext()).isConnectingToInternet();
		NoInternet nointernetobject = new NoInternet(getActivity());
		{
			if (isInternetPresent) {
				RestProcessor restProcessor = new RestProcessor();
				// Loading dialog built from the logo layout. Its decor background is cleared so
				// only the inflated layout shows, and it is dismissed in both branches of the
				// response callback.
				View dialogView1 = LayoutInflater.from(getActivity())
				        .inflate(R.layout.bsnllogo_alertdialog, null);
				AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(
				        getActivity());
				dialogBuilder1.setView(dialogView1);
				final AlertDialog alertDialog = dialogBuilder1.create();

				alertDialog.show();
				alertDialog.getWindow().getDecorView().setBackground(null);

				// The callback uses getActivity() for toasts and the adapter, so it relies on the
				// fragment still being attached when the response arrives.
				restProcessor.GetVouchers(voucherTypeUrl, new Callback() {

					@Override
					public void OnCallbackResponse(Boolean isSuccessFully,
					                               JSONObject response) {
						getResources();
						System.out.println("test66ROAMING");

						// The loader is dismissed before parsing, so a malformed body still closes
						// it and then falls through to the JSON error toast.
						if (isSuccessFully) {
							alertDialog.dismiss();
							try {

								// The expected shape is an object whose ROWSET value is itself a
								// JSON string, and that object's ROW holds an array with one
								// element per voucher. A ROW that is a single object makes the
								// JSONArray constructor throw and lands in the catch below.
								JSONObject planDetailsList = new JSONObject(
								        response.getString("ROWSET"));
								// Kept in a field so the click listener can fetch the tapped row's
								// raw JSON by position.
								vouchersJSONArray = new JSONArray(planDetailsList.getString("ROW"));
								System.out.println("voucher details list" + vouchersJSONArray);
								System.out.println("test55ROAMING");

								// A fresh list is built for each response, so a repeated fetch
								// never shows stale rows.
								voucherDetailsList = new ArrayList<ListItems>();
								voucherDetailsList.clear();

								for (int i = 0; i < vouchersJSONArray.length(); i++) {
									JSONObject planDetailsObj = (JSONObject) vouchersJSONArray
									        .get(i);
									ListItems item = new ListItems();
									String value = "";

									// NAME, DENOM and VALIDITY are read with getString, so a row
									// lacking any of them throws and aborts the whole list with
									// the "not expected" toast. The keys checked with has() below
									// are optional.
									item.setVoucherName(planDetailsObj
									        .getString("NAME"));
									item.setDenomValue(planDetailsObj
									        .getString("DENOM"));
									item.setVALIDITY(planDetailsObj
									        .getString("VALIDITY"));
									// Description text is assembled from whichever keys are
									// present, one labelled line each. For VALIDITY "30",
									// TALK_VALUE "10" and DESCRIPTION "x" it becomes "VALIDITY :
									// 30 Calender Days\nTalk Value : 10\nRemarks : x". Remarks
									// comes last and has no trailing newline.
									if(planDetailsObj.has("VALIDITY"))
										value="VALIDITY : " + planDetailsObj.getString("VALIDITY") + " Calender Days\n";

									if (planDetailsObj.has("TALK_VALUE"))
										value = value + "Talk Value : " + planDetailsObj.getString("TALK_VALUE") + '\n';
									if (planDetailsObj.has("PROCESSINGCHARGE"))
										value = value + "Processing Charge : " + planDetailsObj.getString("PROCESSINGCHARGE") + '\n';
									if( planDetailsObj.has("SERVICETAX"))
										value = value + "Service Tax : " + planDetailsObj.getString("SERVICETAX") + '\n';
									if( planDetailsObj.has("DESCRIPTION"))
										value = value + "Remarks : " + planDetailsObj.getString("DESCRIPTION");

									item.setVoucherDescription(value);

									voucherDetailsList.add(item);
									System.out.println("test55" + item);
								}

								// The adapter gets the application context. The row layout id
								// decides which views (name, amount, description, validity) the
								// click handler later reads.
								voucherListAdapter = new ListAdapteredit(
								        getActivity().getApplicationContext(),
								        R.layout.customlistview_voucherdetailnew1,
								        voucherDetailsList);
								System.out.println("test557UTUUIOD977"
								        + voucherListAdapter);

								listViewCircles1
								        .setAdapter(voucherListAdapter);

								listViewCircles1
								        .setOnItemClickListener(new OnItemClickListener() {
									        @Override
									        public void onItemClick(
									                AdapterView<?> parent,
									                View view, int position,
									                long id) {
										        // Values for validation and the confirmation dialog
										        // come from the tapped row's text views, so they
										        // match what the adapter displayed rather than the
										        // raw JSON fields.
										        selectedVoucherIndex = position;

										        // A second logo dialog covers the validation request
										        // and is dismissed in every callback branch.
										        final View dialogView = LayoutInflater
										                .from(getActivity())
										                .inflate(
										                        R.layout.bsnllogo_alertdialog,
										                        null);
										        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
										                getActivity());
										        dialogBuilder
										                .setView(dialogView);
										        final AlertDialog alertDialog = dialogBuilder
										                .create();

										        alertDialog.show();
										        alertDialog.getWindow().getDecorView().setBackground(null);

										        getResources();

										        // These ids must exist in the row layout passed to
										        // ListAdapteredit; a missing one gives null and
										        // getText throws.
										        TextView textViewVoucherName = (TextView) view
										                .findViewById(R.id.textViewVoucherName);
										        final String vname = textViewVoucherName
										                .getText().toString();
										        TextView textViewVoucherDesc = (TextView) view
										                .findViewById(R.id.textViewAmount);
										        final String vamount = textViewVoucherDesc
										                .getText().toString();
										        System.out.println("denom balue"
										                + vamount);
										        TextView textViewAddInfo = (TextView) view
										                .findViewById(R.id.textViewVoucherDesc);
										        final String additionalInfo = textViewAddInfo.getText().toString();

										        TextView myvalidity = (TextView) view.findViewById(R.id.myvalidity);
										        final String myvalidity1 = myvalidity.getText().toString();

										        System.out.println("namett"+voucherName);

										        // Category code sent to the validation service for
										        // this flow. The same field also feeds validateUser.
										        topupOrRecharge = "R";

										        try {
											        // Publishes the tapped voucher's full JSON object as
											        // static state on ScrollableTabsActivity. It is set
											        // before validation, so it holds even when
											        // validation fails.
											        ScrollableTabsActivity.selectedVoucherObj = (JSONObject) vouchersJSONArray
											                .get(selectedVoucherIndex);
										        } catch (JSONException e) {
											        e.printStackTrace();
										        }

										        System.out.println("denomvalue566"+additionalInfo);

										        alertDialog.show();

										        RestProcessor restProcessor1 = new RestProcessor();
										        // Example with mobileNo 0123456789, circleCode C,
										        // circleId 1, amount 99 and zoneCode Z:
										        // "prepaidno/0123456789/circlecode/C/circleid/1/denomination/99/zonecode/Z/category/R/svctype/GSM".
										        // The amount is the row's displayed text, inserted
										        // without encoding.
										        String validationDetailsUrl = "prepaidno/"
										                + RechargeActivity.mobileNo
										                + "/circlecode/"
										                + RechargeActivity.circleCode
										                + "/circleid/"
										                + RechargeActivity.circleId
										                + "/denomination/"
										                + vamount
										                + "/zonecode/"
										                + RechargeActivity.zoneCode
										                + "/category/"
										                + topupOrRecharge
										                + "/svctype/GSM";
										        System.out
										                .println("validationDetailsUrl"
										                        + validationDetailsUrl);

										        restProcessor1
										                .ValidateUser(
										                        validationDetailsUrl,
										                        new Callback() {
											                        @Override
											                        public void OnCallbackResponse(
											                                Boolean isSuccessFully,
											                                JSONObject response) {

												                        // Here ROW is parsed as a single object, unlike the
												                        // voucher list where it is an array. STATUS is
												                        // compared ignoring case, so "success" also passes.
												                        if (isSuccessFully) {
													                        alertDialog.dismiss();

													                        try {
														                        JSONObject planDetailsList = new JSONObject(
														                                response.getString("ROWSET"));
														                        JSONObject planDetailsObj = new JSONObject(
														                                planDetailsList.getString("ROW"));
														                        String status = planDetailsObj
														                                .getString("STATUS");
														                        System.out
														                                .println("status"
														                                        + status);
														                        if ("SUCCESS"
														                                .equalsIgnoreCase(status)) {

															                        alertDialog.dismiss();

															                        // ROAMING is passed as the voucher type and STV as
															                        // the category; they become subCategory and category
															                        // in the payment query string.
															                        alertDialog_bbUserId(RechargeActivity.mobileNo, "ROAMING", "STV", vname, vamount, additionalInfo, myvalidity1);

														                        } else {
															                        alertDialog.dismiss();
															                        // On any other status the service's REMARKS text is
															                        // shown as the error. A missing REMARKS key throws
															                        // and shows the circle-name toast instead.
															                        mErrorMessageTemplate = planDetailsObj
															                                .getString("REMARKS").toString();

															                        ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());
														                        }
													                        } catch (JSONException e) {
														                        Toast.makeText(
														                                getActivity()
														                                        .getApplicationContext(),
														                                "Please Select Correct Circle Name",
														                                Toast.LENGTH_LONG)
														                                .show();
														                        e.printStackTrace();
													                        }

												                        } else {
													                        Toast.makeText(
													                                getActivity()
													                                        .getApplicationContext(),
													                                "Something went wrong. Please try again.",
													                                Toast.LENGTH_LONG)
													                                .show();
													                        alertDialog.dismiss();

												                        }
											                        }
										                        });

									        }



								        });

							} catch (JSONException e) {
								Toast.makeText(
								        getActivity().getApplicationContext(),
								        "This was not expected. Please try again.",
								        Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						} else {
							// A failed request closes the loader and leaves the list empty.
							alertDialog.dismiss();
							Toast.makeText(
							        getActivity().getApplicationContext(),
							        "Something went wrong. Please try again.",
							        Toast.LENGTH_LONG).show();
						}

					}

				});

			} else {
				// Offline: NoInternet's dialog is shown and no list is built.
				nointernetobject.NoInternetDialog();
			}
		}



		return view;
	}

	/**
	 * Shows the confirmation dialog for a validated voucher. On Continue it either asks for
	 * contact details or goes straight to the payment web view. The texts are shown as given, and
	 * vamount must be non-null because Continue trims it.
	 */
	private void alertDialog_bbUserId(final String mobileNo,
	                                  final String voucherType,
	                                  final String voucherCategory, final String vname, final String vamount, final String additionalInfo, final String myvalidity) {

		System.out.println("fwwwtw"+mobileNo+voucherType+voucherCategory+vname+vamount);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_alertdialog, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
		        getActivity());
		dialogBuilder.setView(dialogView);
		final AlertDialog alertDialog1 = dialogBuilder.create();
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imgcancel);
		TextView textView = (TextView) dialogView.findViewById(R.id.continue1);
		TextView planname = (TextView) dialogView.findViewById(R.id.plannamealert);
		TextView denom = (TextView) dialogView.findViewById(R.id.denomalert);
		TextView addiInfo = (TextView) dialogView.findViewById(R.id.addifinalinfoalert);
		TextView validity = (TextView) dialogView.findViewById(R.id.validityalert);
		planname.setText(vname);
		denom.setText(vamount);
		System.out.println("sffww" + additionalInfo);
		addiInfo.setText(additionalInfo);
		validity.setText(myvalidity);


		alertDialog1.show();
		// Window settings are applied after show(): gravity pins the dialog to the bottom edge,
		// and the transparent background drawable replaces the default dialog frame so the
		// layout's own background shows.
		Window window = alertDialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		alertDialog1.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );

		// Attributes are copied from the current window first, so only width (full screen) and
		// height (wrap content) change and the gravity set above is kept.
		wlp.copyFrom(window.getAttributes());
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog1.dismiss();
			}
		});

		// Connectivity is checked again at click time, because the dialog can stay open after the
		// connection drops.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("ryrutiyty"+mobileNo+voucherType+voucherCategory+vname+vamount+additionalInfo);


				try {
					Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
					NoInternet nointernetobject = new NoInternet(getActivity());
					if (isInternetPresent) {
						// Contact details are read again here rather than cached, so values saved
						// earlier through alertPay are picked up; a missing key yields an empty
						// string.
						contactno = preferences.getString("contactno", "");
						emailid = preferences.getString("emailid", "");
						String circleZone = RechargeActivity.zoneCode.trim().toString();
						// Query string for the webview activity. Only the e-mail is URI-encoded
						// and the other values go in as they are. With vamount " 99 " trimmed to
						// "99" it starts
						// "phoneNo=<mobileNo>&Denom=99&ServiceType=GSM&category=STV&subCategory=ROAMING".
						String urlPlanRecharge = "phoneNo=" + mobileNo + "&Denom=" + vamount.trim() + "&ServiceType="
								+ "GSM" + "&category=" + voucherCategory
								+ "&subCategory=" + voucherType + "&contactEmail="
								+ Uri.encode(emailid) + "&contactNo="
								+ contactno + "&agency="
								+ "APPAND" + "&circle_id="
								+ RechargeActivity.circleId + "&circle_code="
								+ RechargeActivity.circleCode
								+ "&zone_code=" + circleZone + "&plan_id="
								+ version1;

						System.out.println("dfqqfqhggfhgf" + urlPlanRecharge);
						// Ask for contact details only when neither a contact number nor an e-mail is stored
						if (contactno.trim().length() < 10 && emailid.trim().length() < 4) {

							// Example: contactno "12345" (5 chars) and emailid "a@b" (3 chars) are
							// both under their limits, so the popup opens. A stored 10-char number
							// or a 4-char e-mail alone skips it.
							alertPay(getActivity(), mobileNo, circleZone, vamount, "GSM", voucherCategory, "PREPAID", voucherType);


						} else {
							// svc_type is fixed to PREPAID here, while alertPay passes on its
							// svctype argument.
							Intent intent1 = new Intent(getActivity(), webview.class);
							intent1.putExtra("url_string",
									urlPlanRecharge);
							intent1.putExtra("svc_type", "PREPAID");
							startActivity(intent1);
						}
					} else {
						nointernetobject.NoInternetDialog();
					}

				}catch (Exception e){

				}
			}
		});


	}
	/**
	 * Contact-details popup. Its fields are prefilled from the contactno and emailid fields, and
	 * submit goes through onSave. Only when at least one entry is valid does it build the payment
	 * query string and open the web view.
	 */
	public void alertPay(Context context, final String phoneno, final String circleZone, final String amount,
			final String serviceType, final String vcat, final String svctype, final String vsubcat) {
		final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_popup, null);
		final EditText contactnumber = (EditText) dialogView.findViewById(R.id.mobile_no_popup);
		final EditText emailid = (EditText) dialogView.findViewById(R.id.email_id_popup);
		Button cancelButton = (Button) dialogView.findViewById(R.id.button_cancel);
		Button submitButton = (Button) dialogView.findViewById(R.id.button_save);

		contactnumber.setText(contactno, TextView.BufferType.EDITABLE);
		// The local EditText named emailid shadows the String field, which is why this.emailid is
		// used here and Fragment15.this.emailid inside the listener.
		emailid.setText(this.emailid, TextView.BufferType.EDITABLE);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setView(dialogView);
		final AlertDialog alertDialog11 = dialogBuilder.create();
		alertDialog11.show();
		alertDialog11.getWindow().getDecorView().setBackground(null);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog11.dismiss();

			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// onSave stores whichever entry is valid; the popup stays open when neither is.
				if ( onSave(view.getContext(),contactnumber.getText().toString(),emailid.getText().toString())==true){
					// Values are read back from preferences instead of the typed text, so an
					// invalid entry is replaced by the value already stored, or by an empty
					// string. Example: typing number "123" with a valid e-mail sends the stored
					// contactNo (empty if none) and the new e-mail.
					contactno = preferences.getString("contactno", "");
					Fragment15.this.emailid = preferences.getString("emailid", "");
					// Same layout as the Continue query string, except that zone_code uses
					// RechargeActivity.zoneCode directly rather than the trimmed circleZone.
					String urlGspPay = "phoneNo=" + phoneno + "&Denom="
							+ amount.trim() + "&ServiceType="
							+ serviceType + "&category=" + vcat
							+ "&subCategory=" + vsubcat + "&contactEmail="
							+ Uri.encode(Fragment15.this.emailid) + "&contactNo="
							+ contactno + "&agency="
							+ "APPAND" + "&circle_id="
							+ RechargeActivity.circleId + "&circle_code="
							+ RechargeActivity.circleCode
							+ "&zone_code="+RechargeActivity.zoneCode + "&plan_id="
							+ version1;
					Intent intent11 = new Intent(getActivity(), webview.class);
					intent11.putExtra("url_string",
							urlGspPay);
					intent11.putExtra("svc_type", svctype);
					startActivity(intent11);
					alertDialog11.dismiss();
				}

			}

		});
	}

	/**
	 * Contact preferences, the app version code with its string form, and the last known contact
	 * number and e-mail. They are set in onCreateView, the Continue handler and alertPay.
	 */
	SharedPreferences preferences;
	int version;
	String version1;
	String contactno;
	String emailid;
	/**
	 * Validates each contact value on its own and stores each valid one at once with commit(), so
	 * a valid number is saved even when the e-mail is rejected. It returns true when at least one
	 * is valid. When neither is, it shows the contact_details_error_pay toast and returns false.
	 * Example: "0123456789" with "bad" stores only the number and returns true.
	 */
	public boolean onSave(Context context, String contactnumber, String emailid) {
		boolean validate = false;
		SharedPreferences.Editor editor = preferences.edit();
		boolean validateMobile = false;
		boolean validateEmailId = false;
		if (validateContactMobile(contactnumber.trim())) {
			validateMobile = true;
			editor.putString("contactno", contactnumber.trim());
			editor.commit();
		}
		if (validateEmailId(emailid.trim())) {
			validateEmailId = true;
			editor.putString("emailid", emailid);
			editor.commit();
		}
		if (!validateMobile && !validateEmailId) {
			mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
			ToastMsg.showToast(mErrorMessageTemplate.toString(),context,getLayoutInflater());
		}
		if (validateMobile || validateEmailId) {

			validate = true;
		}
		return validate;
	}

	public boolean validateEmailId(String emailId) {
		Pattern emailPattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = emailPattern.matcher(emailId);
		return matcher.matches();
	}

	/**
	 * matches() needs the whole input to be exactly ten digits: "0123456789" passes, while
	 * "+910123456789" and "012345678" fail. Being static, it needs no fragment instance.
	 */
	public static boolean validateContactMobile(String input) {
		Pattern pattern = Pattern.compile("[0-9]{10}");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * Sends the same validation request as the list click, but built from the denomValue and
	 * topupOrRecharge fields. It shows no loading dialog, and on failure it only toasts.
	 */
	private void validateUser() {
		Boolean isInternetPresent3 = new ConnectionDetector(getActivity()
		                                                            .getApplicationContext()).isConnectingToInternet();
		NoInternet nointernetobject3 = new NoInternet(getActivity()
		                                                      .getApplicationContext());

		if (isInternetPresent3) {

			RestProcessor restProcessor = new RestProcessor();
			String validationDetailsUrl = "prepaidno/" + RechargeActivity.mobileNo
			        + "/circlecode/" + RechargeActivity.circleCode
			        + "/circleid/" + RechargeActivity.circleId
			        + "/denomination/" + denomValue + "/zonecode/"
			        + RechargeActivity.zoneCode + "/category/"
			        + topupOrRecharge + "/svctype/" + "GSM";
			System.out.println("validationDetailsUrl" + validationDetailsUrl);

			restProcessor.ValidateUser(validationDetailsUrl, new Callback() {
				@Override
				public void OnCallbackResponse(Boolean isSuccessFully,
				                               JSONObject response) {

					if (isSuccessFully) {

						try {
							JSONObject planDetailsList = new JSONObject(
							        response.getString("ROWSET"));
							JSONObject planDetailsObj = new JSONObject(
							        planDetailsList.getString("ROW"));
							String status = planDetailsObj.getString("STATUS");
							System.out.println("status" + status);
							// A SUCCESS status takes no action in this method; any other status
							// toasts REMARKS.
							if ("SUCCESS".equalsIgnoreCase(status)) {

							} else {
								mErrorMessageTemplate = planDetailsObj
								        .getString("REMARKS").toString();

								ToastMsg.showToast(mErrorMessageTemplate.toString(),getActivity().getApplicationContext(),getActivity().getLayoutInflater());

							}
						} catch (JSONException e) {
							Toast.makeText(
							        getActivity().getApplicationContext(),
							        "This was not expected. Please try again.",
							        Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getActivity().getApplicationContext(),
						               "Something went wrong. Please try again.",
						               Toast.LENGTH_LONG).show();
					}

				}
			});

		} else {
			nointernetobject3.NoInternetDialog();
		}
	}

	/**
	 * The title is reset on each resume through a static TextView on NavigationDrawerMainActivity,
	 * so it returns after coming back from the webview activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
	}

	/**
	 * Throws ClassCastException when the host activity does not implement
	 * OnVoucherSelectedListener, so the fragment can only be attached to such an activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnVoucherSelectedListener) {
			listener = (OnVoucherSelectedListener) activity;
		} else {
			throw new ClassCastException(activity.toString()
			        + " must implemenet MyListFragment.OnItemSelectedListener");
		}
	}

	OnVoucherSelectedListener listener;

	/**
	 * Callback the host activity must implement; onAttach stores it in listener.
	 */
	public interface OnVoucherSelectedListener {
		public void rechargeDetailsDisplay(String rechargeMobileNo,
		                                   String circleZone, String serviceType, String voucherName,
		                                   String voucherDescription, String additionalInfo);
	}

	/**
	 * Voucher rows from the last successful fetch. It is null until then and is replaced on each
	 * response.
	 */
	private JSONArray vouchersJSONArray;
}
