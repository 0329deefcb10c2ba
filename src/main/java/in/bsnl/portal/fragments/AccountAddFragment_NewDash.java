/*
 * Lets a user register one of their telecom connections by choosing a service category, filling in
 * the fields that category needs, and having the portal confirm it. Picking a category runs
 * spinnerPosition, which sets svc_type and shows only the matching inputs. onSubmit checks those
 * inputs and builds BSNL_FEED_URI, then a BillFetchTask downloads XML that parseBillDetailXML
 * reads and hands to resetDisplay. On SUCCESS a row goes into the local USER_ACCOUNTS SQLite
 * table, pushToPortal uploads qualifying rows, and the app returns to
 * NavigationDrawerMainActivity. The steps share state only through instance fields (svc_type, std,
 * phone, account, dlgLoad, task), so each later step reads whatever the earlier step last wrote.
 */
package in.bsnl.portal.fragments;

import in.bsnl.portal.rest.Urls;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.ComplaintsActivity;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.PrepaidInActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ItemMaster;
import in.bsnl.portal.others.ItemXMLHandler;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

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
 * Holds form state, request URLs and results in mutable fields. These are written by the UI
 * callbacks and read later by the AsyncTask and REST callbacks, so all the work assumes a single
 * UI thread.
 */
public class AccountAddFragment_NewDash extends Fragment {
	private static final String TAG = AccountAddFragment_NewDash.class.getSimpleName();
    /**
     * These static hosts are filled from string resources in onActivityCreated. Being static, they
     * are shared by every instance. SendOtp builds its SOAP endpoints from ipAddress_1, and URL1
     * is built from ipAddress_cc.
     */
    public static String ipAddress;
    public static String ipAddress_1;
    public static String ipAddress_cc;
    /**
     * When this is non-null as the view is created, the category spinner starts at position 3
     * (GSM). onDestroy sets it back to null.
     */
    public  String typeToDisplay;
	private static boolean GSM_PREPAID_CONTROL = true;
	/**
	 * Snapshot of the Singleton circle list, taken when the circle spinner is filled. The spinner
	 * position minus one indexes this array, because entry 0 is the placeholder.
	 */
	JSONArray circlesJsonArray;
	protected String URL1;
	protected EditText editTextAcc;
	protected EditText editTextOtp;
	protected EditText editTextStd;
	protected EditText editTextPh;
	protected EditText editTextAcc1;
	protected TextView textViewPh;
	protected TextView textViewAccNo;
	protected TextView textViewStdCode;
	protected TextView statusMsg;
	protected String name;
	protected String nickname;
	protected String statusmsg;
	protected String statusmsg1;
	protected String account_number;
	protected String mobile_number;
	protected String userid = "";
	SimpleAdapter adapter;
	protected CheckBox chkOtp;
	protected LinearLayout messageLayout;
	protected LinearLayout llOtpTextView, llOtpEditText, llBtnOtp;
	protected LinearLayout ll_EdittextStdcode;
	protected LinearLayout ll_textViewAccNo, ll_editTextAccNo;
	protected LinearLayout ll_textViewPhNo, ll_editTextPhNo;
	private Spinner spinnerCategory;
	private RelativeLayout spinnerCircleLayout;
	private Spinner spinnerCircle;
    private static final String BSNL_PREFERENCE = "BSNL_PREFERENCE";
    String mobile;
	protected Button submit;
	protected Button btnGenerateOtp;
	/**
	 * Remains null unless the host activity implements OnAccountAddedListener; see onAttach.
	 */
	private OnAccountAddedListener listener;
	/**
	 * Callback contract that a host activity can implement to hear about a newly added account.
	 */
	public interface OnAccountAddedListener {
		public void OnAccountAdded();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_accountadd, container, false);
		// Calling disableAddMenu() method to disable add(+) option in actionbar
		disableAddMenu();
        getActivity().getSharedPreferences(BSNL_PREFERENCE, Context.MODE_PRIVATE);

        textViewStdCode = (TextView) v.findViewById(R.id.stdCode_TextView);
        textViewPh = (TextView) v.findViewById(R.id.txtViewPhNo);
        textViewAccNo = (TextView) v.findViewById(R.id.textViewAccNo);
        statusMsg = (TextView) v.findViewById(com.ca.commonsdk.R.id.message);
        // These labels start hidden. spinnerPosition later changes their text but never makes them
        // visible.
        textViewStdCode.setVisibility(View.GONE);
        textViewPh.setVisibility(View.GONE);
        textViewAccNo.setVisibility(View.GONE);
		editTextAcc1 = (EditText) v.findViewById(R.id.enter_acc_no1);
		editTextStd = (EditText) v.findViewById(R.id.enter_std_code);
		editTextPh = (EditText) v.findViewById(R.id.enter_ph_no);
		editTextAcc = (EditText) v.findViewById(R.id.enter_acc_no);
		editTextOtp = (EditText) v.findViewById(R.id.editTextOtp);
		chkOtp = (CheckBox) v.findViewById(R.id.chkOtp);
		ll_EdittextStdcode = (LinearLayout) v.findViewById(R.id.ll_edittext_stdcode);
		llOtpTextView = (LinearLayout) v.findViewById(R.id.ll_otp_textview);
		llOtpTextView.setVisibility(View.GONE);
		llOtpEditText = (LinearLayout) v.findViewById(R.id.ll_otp_edittext);
		llBtnOtp = (LinearLayout) v.findViewById(R.id.llBtnOtp);
        ll_textViewPhNo = (LinearLayout) v.findViewById(R.id.ll_textViewPhNo);
        ll_textViewPhNo.setVisibility(View.GONE);
        ll_editTextPhNo = (LinearLayout) v.findViewById(R.id.ll_editTextPhNo);
        ll_textViewAccNo = (LinearLayout) v.findViewById(R.id.ll_textViewAccNo);
        ll_textViewAccNo.setVisibility(View.VISIBLE);
        ll_editTextAccNo = (LinearLayout) v.findViewById(R.id.ll_editTextAccNo);
		messageLayout = (LinearLayout) v.findViewById(R.id.messagelayout);
		btnGenerateOtp = (Button) v.findViewById(R.id.btnGenerateOtp);
		adMobViewContainer = (LinearLayout) v.findViewById(R.id.adMobViewContainer);
		// Maps a phone number to the OTP returned for it. parseOtpXML fills it after a successful
		// SOAP OTP request.
		mobNoAndOtp = new HashMap();
		// The ads SDK is initialized before the banner view is built. The banner's unit id comes
		// from a string resource, not from this argument.
		MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		AdRequest adRequest320_150 = new AdRequest.Builder().build();
		mAdView320_150 = new AdView(getActivity());
		// MEDIUM_RECTANGLE is the standard 300x250 dp ad slot.
		mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView320_150.setAdUnitId(getActivity().getString(R.string.accountadd_fragment_id));
		// Only the leave-application and close events give feedback, as short toasts. onAdLoaded
		// does nothing, so a failed load stays silent.
		mAdView320_150.setAdListener(new AdListener() {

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
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// heightPixels counts physical pixels in the current orientation. For example, a 1080x1920
		// portrait screen gives h = 1920, which passes the check, while a landscape 800-pixel-high
		// window does not.
		int h = displayMetrics.heightPixels;
		int w = displayMetrics.widthPixels;
		// the ad is only loaded on tall screens
		if (h > 900) {
			mAdView320_150.loadAd(adRequest320_150);
			adMobViewContainer.addView(mAdView320_150);
		}
		RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params15.addRule(RelativeLayout.BELOW, mAdView320_150.getId());

		// inf_o and inf_otp below look up the same info_otp view. setOnClickListener replaces the
		// earlier listener, so a tap there ends up in onOtpInfo, not onPhoneInfo.
		ImageView inf_o = (ImageView) v.findViewById(R.id.info_otp);
		inf_o.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPhoneInfo(v);
			}
		});
		ImageView inf_account = (ImageView) v.findViewById(R.id.info_icon_acc);
		inf_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccountInfo(v);
			}
		});

		ImageView inf_otp = (ImageView) v.findViewById(R.id.info_otp);
		inf_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onOtpInfo(v);
			}
		});

		// Builds a relative path from the typed number, for example "mobileno/1234567890", and
		// stores it in otpDetailsUrl. The no-argument getOtpDetails then checks the length and
		// sends that path to RestProcessor.WifiOtp.
		btnGenerateOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                otpDetailsUrl = "mobileno/" + editTextPh.getText().toString();
                getOtpDetails();
			}
		});

		spinnerCategory = (Spinner) v.findViewById(R.id.category);
		spinnerCategory.setClickable(true);
		// An Android Spinner reports its first selection once it is laid out. spinnerPosition
		// therefore runs without any user action, and that first run is what gives svc_type its
		// first non-null value.
		spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinnerPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		FragmentActivity myActivity = getActivity();
		// Preselect prepaid when opened from the recharge screens
		if (myActivity instanceof RechargeActivity || myActivity instanceof PrepaidInActivity){
            // Position 6 is the PREPAID branch of spinnerPosition and onSubmit, so the recharge
            // screens open directly on the prepaid form.
            spinnerCategory.setSelection(6);
        }

        // This check runs after the recharge check. If both apply, position 3 (GSM) wins.
        if (typeToDisplay != null) {
            spinnerCategory.setSelection(3);
        }

        submit = (Button) v.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit(v);
			}
		});

		// Its first entry, XX, is the same code that the circle listener assigns to
		// selectedCircleCode when the placeholder row is chosen.
		circleCodes = new String[] { "XX", "AN", "AP", "AS", "BR", "CH", "CN", "GJ", "HA", "HP", "JH", "JK", "KL",
				"KO", "KT", "MH", "MP", "N1", "N2", "OR", "PB", "RJ", "TN", "UE", "UT", "UW", "WB" };

		spinnerCircle = (Spinner) v.findViewById(R.id.spinnerCircle);
		spinnerCircleLayout = (RelativeLayout) v.findViewById(R.id.spinnerCircle_layout);
		// Needs spinnerCircle to be assigned first, because the method installs the adapter and
		// selection listener on that field.
		setCirclesTo_Spinner();
		// These are only starting input types. Each spinnerPosition case sets the input types
		// again for its category.
		editTextStd.setInputType(InputType.TYPE_CLASS_NUMBER);
		editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
		editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);

		// touch listeners for the info icons inside the edit texts
		notificationImageIconClickListener();

		// initializing svctype
		svc_type = null;

		setHasOptionsMenu(true);
        return v;
	}

    /**
     * Counters for in-flight portal uploads. They are incremented when a request is queued and
     * decremented only in a successful callback, so a failed request leaves its count behind.
     */
    int sync_initiated_pre =  0;
    int sync_initiated_post =  0;
    /**
     * Re-sends local non-prepaid accounts to the portal. It reads every USER_ACCOUNTS row that is
     * not PREPAID and whose AMOUNT is not P, then queues one PushPostPaidToPortalTask per row that
     * has a phone number. The requests are asynchronous, so the cursor and database are closed
     * before any reply arrives.
     */
    private void pushToPortal() {
        System.out.println("DSFSFSFS");
        sync_initiated_pre = 0;
        SQLiteDatabase database = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

        sync_initiated_post = 0;
        // In SQL a comparison with NULL is never true, so rows whose SVC_TYPE or AMOUNT is NULL
        // are also left out by these two inequality tests.
        Cursor cursor = database.rawQuery(
                "SELECT SVC_TYPE,ACCOUNT_NO,PHONE_NO,NAME,STD_CODE FROM USER_ACCOUNTS WHERE SVC_TYPE != ? " +
                       " AND AMOUNT != ?  ",
                new String[] {"PREPAID","P"});
        if (cursor.moveToFirst()) {
            do {
                String SVC_TYPE = cursor.getString(cursor.getColumnIndex("SVC_TYPE"));
                String ACCOUNT_NO = cursor.getString(cursor.getColumnIndex("ACCOUNT_NO"));
                String PHONE_NO = cursor.getString(cursor.getColumnIndex("PHONE_NO"));
                String NAME = cursor.getString(cursor.getColumnIndex("NAME"));
                String STD_CODE = cursor.getString(cursor.getColumnIndex("STD_CODE"));
                // A row with an empty phone number is neither counted nor uploaded.
                if(!PHONE_NO.isEmpty()) {
                    sync_initiated_post++;
                    PushPostPaidToPortalTask(SVC_TYPE, ACCOUNT_NO, PHONE_NO,NAME,STD_CODE);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
    }

    /**
     * Prepaid counterpart of pushToPortal. For PREPAID rows, the value stored in ACCOUNT_NO is
     * passed on as the circle code, and each row with a non-empty value is handed to
     * CallPortalPushAPI.
     */
    private void pushToPortal_pre() {
        System.out.println("phonnos11ww");
        sync_initiated_pre = 0;
        Cursor cursor = getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null).rawQuery(
                "SELECT STD_CODE,SVC_TYPE, ACCOUNT_NO,PHONE_NO,NICKNAME FROM USER_ACCOUNTS WHERE SVC_TYPE = ? " +
                        "AND AMOUNT != ? ",
                new String[] {"PREPAID","P"});
        if (cursor.moveToFirst()) {
            do {
                String SVC_TYPE = cursor.getString(cursor.getColumnIndex("SVC_TYPE"));
                // For prepaid rows, this column is read as a circle code. CallPortalPushAPI
                // matches it against CIRCLE_CODE in the Singleton circle list.
                String CIRCLE_CODE = cursor.getString(cursor.getColumnIndex("ACCOUNT_NO"));
                System.out.println("FSDGSDGS" +CIRCLE_CODE);
                String PHONE_NO = cursor.getString(cursor.getColumnIndex("PHONE_NO"));
                String NICKNAME = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                String STD_CODE = cursor.getString(cursor.getColumnIndex("STD_CODE"));
                System.out.println("STD_CODE122"+STD_CODE);
                System.out.println("nickname2"+NICKNAME + "PHONESAMPLEA"+ PHONE_NO);
                if(!CIRCLE_CODE.isEmpty()) {
                    sync_initiated_pre++;
                    CallPortalPushAPI(SVC_TYPE, CIRCLE_CODE, PHONE_NO, NICKNAME);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Scans the cached circle array for entries whose trimmed CIRCLE_CODE equals the given code,
     * and calls UploadToPortalServer once per match with that entry's zone code, circle code and
     * circle id. Entries without CIRCLE_NAME are ignored. A JSONException skips only that entry.
     * If the array is null, nothing is sent.
     */
    private void CallPortalPushAPI(String SVC_TYPE, String CIRCLE_CODE, String PHONE_NO,
                                   String NICKNAME){

        System.out.println("phonnos11wfc" +CIRCLE_CODE);
        JSONArray circlesArray = Singleton.getInstance().getCirclesArray();
        System.out.println("pwee"+circlesArray);
        if (circlesArray != null) {
            for (int i = 0; i < circlesArray.length(); i++) {
                try {
                    JSONObject circleObj = circlesArray.getJSONObject(i);
                    if (circleObj.has("CIRCLE_NAME")) {
                        String tmp =  circleObj.getString("CIRCLE_CODE").trim();
                        if(tmp.equals(CIRCLE_CODE)) {
                            System.out.println("phonnos11wztxx"+circleObj);
                            String zoneCode  = circleObj.getString("ZONE_CODE");
                            String circleCode  = circleObj.getString("CIRCLE_CODE");
                            String circleId  = circleObj.getString("CIRCLE_ID");
                            System.out.println("phonnos11wz"+zoneCode);
                            UploadToPortalServer(zoneCode, circleCode,circleId,PHONE_NO,NICKNAME);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one prepaid number to the portal's addprepaidnew endpoint. Every value, including the
     * user id read from preferences, goes into a path segment. A null or empty nickname becomes an
     * empty segment, so the path then contains "/shortname//svctype/GSM".
     */
    private void UploadToPortalServer(String zoneCode, String circleCode, String circleId, String PHONE_NO,
                                      String NICKNAME) {
        sharedPreferences = getActivity().getSharedPreferences(BSNL_PREFERENCE, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        System.out.println("verticalrtgtt" + userId);
        if(NICKNAME == null || NICKNAME.isEmpty()){
            NICKNAME = "";
        }
        System.out.println("verticalrtgtt" + NICKNAME);
        String url = "https://portal.telecom.example/mobileApp/rest/addprepaidnew/prepaidno/"+PHONE_NO+"/circlecode/"+circleCode
               +"/circleid/"+circleId+"/zonecode/"+zoneCode+"/userid/"+userId+"/shortname/"+NICKNAME+"/svctype/GSM";
        System.out.println("addprepaidnew12"+url);
        // Only a number of exactly ten characters is uploaded. Any other length, or having no
        // connection, returns without a request or any message.
        if (PHONE_NO.length() == 10) {
            ConnectionDetector cd = new ConnectionDetector(getActivity()
                    .getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(getActivity());
            if (isInternetPresent) {
                // On success the callback lowers sync_initiated_pre and parses ROWSET and ROW only
                // as far as logging them. Any parsing exception is swallowed, so a malformed reply
                // changes nothing else.
                new RestProcessor().NewGsmPrepaidAccount(url, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean status, JSONObject response) {
                        if (status) {
                            System.out.println("fwer" + response);
                            try {
                                sync_initiated_pre--;
                                int status_i = sync_initiated_pre;
                                JSONObject AddPrepaid = new JSONObject(
                                        response.getString("ROWSET"));
                                JSONObject spiinerAdapterRow = new JSONObject(
                                        AddPrepaid.getString("ROW"));
                                System.out.println("reyryrry"+spiinerAdapterRow);
                            } catch (Exception e) {
                            }

                            }
                        }
                });

            }
        }

    }

    /**
     * Builds the newaccount URL for one stored postpaid row and sends it. Leading zeros are
     * stripped from the STD code, so "0044" becomes "44", and with phone "2345678" that gives
     * stdPhone "442345678".
     */
    private void PushPostPaidToPortalTask(String SVC_TYPE, String ACCOUNT_NO, String PHONE_NO, String NAME,
            String STD_CODE) {
        String std = STD_CODE.replaceFirst("^0*","");
        String stdPhone = std+PHONE_NO;
        System.out.println("PHONE_NO12" + stdPhone);
        System.out.println("SVC_TYPE12" + SVC_TYPE);
        String url;
        // The user id stored under "userid" is sent in every URL. When it is missing, the default
        // of "" leaves that path segment empty.
        sharedPreferences = getActivity().getSharedPreferences(BSNL_PREFERENCE, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        // A null account number is replaced by "", so the path reads "/accountno//svctype/"
        // instead of containing the text null.
        if(ACCOUNT_NO == null){
            ACCOUNT_NO = "";
        }
        // The path depends on the service type. ESZ sends the account number and uses the bare STD
        // code as the circle. GSM and WMX send the phone exactly as stored. Every other type, such
        // as CDR, sends the combined stdPhone.
        if(SVC_TYPE.contentEquals("ESZ")){
            url = "https://portal.telecom.example/mobileApp/rest/newaccount/accountno/"+ACCOUNT_NO +"/circle/"+std
                    +"/svctype/"+"ESZ"+"/userid/"+userId+"/nickname/";
            System.out.println("ESZq" + url);
        }
        else if(SVC_TYPE.contentEquals("GSM")){
            url = "https://portal.telecom.example/mobileApp/rest/newaccount/phoneno/"+PHONE_NO +"/accountno/"+ACCOUNT_NO
                    +"/svctype/"+SVC_TYPE+"/userid/"+userId+"/nickname/";
            System.out.println("GSMFEE" + url);
        }
        else if(SVC_TYPE.contentEquals("WMX"))
        {
            url = "https://portal.telecom.example/mobileApp/rest/newaccount/phoneno/"+PHONE_NO +"/accountno/"+ACCOUNT_NO
                    +"/svctype/"+SVC_TYPE+"/userid/"+userId+"/nickname/";
            System.out.println("wmaxx" + url);
        }
        else {
            url = "https://portal.telecom.example/mobileApp/rest/newaccount/phoneno/"+stdPhone +"/accountno/"+ACCOUNT_NO
                    +"/svctype/"+SVC_TYPE+"/userid/"+userId+"/nickname/";
            System.out.println("CDRTYY" + url);
        }
            ConnectionDetector cd = new ConnectionDetector(getActivity()
                    .getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            NoInternet ni = new NoInternet(getActivity());
            if (isInternetPresent) {
                // On success the in-flight count drops, and the response text is compared against
                // SUCCESS and "Account Already Exists". The upload count changes only on success.
                new RestProcessor().NewAccount(url, new RestProcessor.StringCallback() {
                    @Override
                    public void OnCallbackStringResponse(Boolean status, String response) {
                        System.out.println("dqdqq" + response);
                        if (status) {
                            sync_initiated_post--;
                            int status_i = sync_initiated_post;

                            System.out.println("dsfdsfg775658" + vouchersJSONArray);
                            db = getActivity()
                                    .openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                            db.close();
                            if (response.contains("SUCCESS")) {
                            }
                            else if(response.contains("Account Already Exists")){
                            }
                        }
                    }
                });

        }
    }

	/**
	 * Hides the host activity's add menu. Each listed activity type is checked in turn and asked
	 * to call changeMenuVisibility(false). Any other host keeps its menu.
	 */
	private void disableAddMenu() {
		FragmentActivity myActivity = getActivity();

		// for BillPay Activity -- remove menu in action bar
		if (myActivity instanceof BillPayActivity) {
			BillPayActivity activity = (BillPayActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

		// for Accounts Activity -- remove menu in action bar
		else if (myActivity instanceof AccountsActivity) {
			AccountsActivity activity = (AccountsActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

		// for Recharge Activity -- remove menu in action bar
		else if (myActivity instanceof RechargeActivity) {
			RechargeActivity activity = (RechargeActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

		// for Complaints Activity -- remove menu in action bar
		else if (myActivity instanceof ComplaintsActivity) {
			ComplaintsActivity activity = (ComplaintsActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

		// for Usage Activity -- remove menu in action bar
		else if (myActivity instanceof UsageActivity) {
			UsageActivity activity = (UsageActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

		// For PrepaidIn Activity -- remove menu in action bar
		else if (myActivity instanceof PrepaidInActivity) {
			PrepaidInActivity activity = (PrepaidInActivity) getActivity();
			if (activity != null) {
				activity.changeMenuVisibility(false);
			}
		}

	}

	/**
	 * Turns the right-hand compound drawable of each edit text into a tap target. Index 2 of
	 * getCompoundDrawables is the right drawable. A lift whose screen x is past the field's right
	 * edge minus the icon width counts as an icon tap. For example, with right = 1000 and a
	 * 60-pixel icon, any rawX of 940 or more matches.
	 */
	private void notificationImageIconClickListener() {
		editTextPh.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						onPhoneInfo(v);
						// Returning true consumes the touch, so a tap on the icon does not move
						// the cursor or open the keyboard.
						return true;
					}
				}
				return false;
			}
		});

		editTextAcc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (editTextAcc.getRight() - editTextAcc.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						onAccountInfo(v);
						return true;
					}
				}
				return false;
			}
		});

		editTextOtp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// This listener measures against editTextPh's edge and icon, not the OTP
					// field's own. A match only consumes the touch and opens no dialog.
					if (event.getRawX() >= (editTextPh.getRight() - editTextPh.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Fills the circle spinner with "Select Circle" followed by each CIRCLE_NAME, in array order.
	 * It also installs the listener that turns a selection into selectedCircleCode and
	 * selectedZoneCode. An entry without a name throws a JSONException and is left out of the
	 * list.
	 */
	private void setCirclesTo_Spinner() {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerCircle.getAdapter();

		/**
		 * Form ArrayList for Circles from JSONArray retrieved from server
		 */
		circlesJsonArray = Singleton.getInstance().getCirclesArray();
		final ArrayList<String> circlesList = new ArrayList<String>();
		/**
		 * Add Select Circle as a default option in Spinner
		 */
		circlesList.add("Select Circle");

		if (circlesJsonArray != null) {
			for (int i = 0; i < circlesJsonArray.length(); i++) {
				try {
					JSONObject circleObj = circlesJsonArray.getJSONObject(i);
					circlesList.add(circleObj.getString("CIRCLE_NAME"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Set the circles list to the Circle Spinner
		 */
		final ArrayAdapter<String> circleAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, circlesList);
		circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCircle.setAdapter(circleAdapter);

		// Placeholder rows reset the code to XX. Any other row triggers a search of the whole
		// array by name. The loop has no break, so if two entries share a name the last one wins.
		// If no name matches, the previous code and object are kept.
		spinnerCircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// set Spinner circle name to Singleton class (in case
				// for later use
				Singleton.getInstance().setSelectedCircleName(spinnerCircle.getSelectedItem().toString());
				SelectedCircleName = spinnerCircle.getSelectedItem().toString();
				/**
				 * Set selected circle code, and set circle short code and zone
				 * code in respective fields
				 */
				if ("Select Circle".contentEquals(SelectedCircleName)) {
					selectedCircleCode = "XX";
					selected_circle_object = null;
				} else {
					JSONArray allCirclesJSONArray = Singleton.getInstance().getCirclesArray();
					if (allCirclesJSONArray != null) {
						for (int i = 0; i < allCirclesJSONArray.length(); i++) {
							try {
								JSONObject circleObj = allCirclesJSONArray.getJSONObject(i);
								if ((circleObj.get("CIRCLE_NAME").toString()).contentEquals(SelectedCircleName)) {
									selected_circle_object = circleObj;
									try {
										selectedZoneCode = selected_circle_object.get("ZONE_CODE").toString();

                                            // The code that is stored depends on svc_type at the
                                            // moment of selection. Switching category afterwards
                                            // does not recompute it. For example, picking a circle
                                            // under DID and then moving to ESZ keeps the
                                            // CIRCLE_CODE value until a circle is chosen again.
                                            if (svc_type.contentEquals("ESZ")){
                                                selectedCircleCode = selected_circle_object.get("CDR_CIRCLE_CODE")
                                                        .toString();
                                                System.out.println("POSTPAIDCIRCLE"+selectedCircleCode);
                                            }
                                            else {
                                                selectedCircleCode = selected_circle_object.get("CIRCLE_CODE")
                                                        .toString();
                                                System.out.println("PREPAIDCIRCLE"+selectedCircleCode);
                                            }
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
			public void onNothingSelected(AdapterView<?> parent) {
				// set Spinner circle name to default option i.e. Select Circle
				// to Singleton class in case for later use
				Singleton.getInstance().setSelectedCircleName("Select Circle");
			}
		});

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        ipAddress = getActivity().getResources().getString(R.string.ip_adrress_portal);
        ipAddress_cc = getActivity().getResources().getString(R.string.ip_adrress_portalcc);
        ipAddress_1 = getActivity().getResources().getString(R.string.ip_adrress_portal1);
		URL1 = "http://" + ipAddress_cc + "/android/aspxfiles/GetBillInfo.aspx?mno=";
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Maps the category position to svc_type: 0 CDR, 1 DID, 2 ESZ, 3 GSM, 4 CDMA, 5 WMX, 6
	 * PREPAID, 7 WINGS. It then shows only the inputs that category needs. onSubmit switches on
	 * the same positions, so the spinner entries and both switches must stay in the same order.
	 * Positions outside 0 to 7 change nothing.
	 */
	public void spinnerPosition() {
		switch (spinnerCategory.getSelectedItemPosition()) {
		case 0:// land line handling
            svc_type = "CDR";
            textViewPh.setText(R.string.enter_phone_no);
            textViewAccNo.setText(R.string.enter_acc_no);
			// The landline form shows the STD code and phone fields and hides the circle spinner
			// and account field. onSubmit joins the STD code and phone into one number.
			spinnerCircleLayout.setVisibility(View.GONE);
			ll_editTextAccNo.setVisibility(View.GONE);
            llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
			ll_EdittextStdcode.setVisibility(View.VISIBLE);
			editTextStd.setVisibility(View.VISIBLE);
			ll_editTextPhNo.setVisibility(View.VISIBLE);
			editTextPh.setVisibility(View.VISIBLE);
			editTextPh.setText("");
			editTextPh.setHint(R.string.enter_phone_no);
			editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setText("");
			editTextAcc.setHint(R.string.enter_phone_no);
			if (chkOtp.isChecked()) {
                chkOtp.setChecked(false);
                chkOtp.setSelected(false);
			}
			llBtnOtp.setVisibility(View.GONE);
			break;

		case 1: // DID number handling
                    // DID hides the phone row and shows the circle spinner and account field,
                    // because onSubmit reads the number from editTextAcc together with the chosen
                    // circle code.
                    svc_type = "DID";
                    textViewAccNo.setText(R.string.enter_acc_no);
                    ll_EdittextStdcode.setVisibility(View.GONE);
                    editTextStd.setVisibility(View.GONE);
                    ll_editTextPhNo.setVisibility(View.GONE);
                    llOtpEditText.setVisibility(View.GONE);
                    chkOtp.setVisibility(View.GONE);
                    btnGenerateOtp.setVisibility(View.GONE);
                    spinnerCircleLayout.setVisibility(View.VISIBLE);
                    ll_editTextAccNo.setVisibility(View.VISIBLE);
                    editTextAcc.setText("");
                    editTextAcc.setHint(R.string.enter_acc_no);
                    editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (chkOtp.isChecked()) {
                        chkOtp.setChecked(false);
                        chkOtp.setSelected(false);
                    }
                    llBtnOtp.setVisibility(View.GONE);
                    editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                    editTextAcc1.setVisibility(View.VISIBLE);
			break;

		case 2: // ESZ account handling
            svc_type = "ESZ";
            textViewAccNo.setText(R.string.enter_acc_no);
			ll_EdittextStdcode.setVisibility(View.GONE);
			editTextStd.setVisibility(View.GONE);
			ll_editTextPhNo.setVisibility(View.GONE);
            llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
			spinnerCircleLayout.setVisibility(View.VISIBLE);
			editTextAcc.setText("");
			ll_editTextAccNo.setVisibility(View.VISIBLE);
			editTextAcc.setHint(R.string.enter_acc_no);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (chkOtp.isChecked()) {
				chkOtp.setChecked(false);
				chkOtp.setSelected(false);
			}
			llBtnOtp.setVisibility(View.GONE);
			editTextAcc.setVisibility(View.VISIBLE);
			editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
			editTextAcc1.setVisibility(View.VISIBLE);
			break;

		case 3: // Postpaid device
			// The GSM form marks editTextOtp VISIBLE, but its parent llOtpEditText is GONE. A
			// child of a GONE layout is not drawn, so the OTP field stays off screen until
			// parseOtpXML shows the parent.
			svc_type = "GSM";
            textViewPh.setText(R.string.enter_mobile_no);
            textViewAccNo.setText(R.string.enter_acc_no);
            spinnerCircleLayout.setVisibility(View.GONE);
			editTextPh.setText("");
			editTextPh.setHint(R.string.enter_mobile_no);
			editTextPh.setVisibility(View.VISIBLE);
			editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
			ll_EdittextStdcode.setVisibility(View.GONE);
			editTextStd.setVisibility(View.GONE);
			ll_editTextAccNo.setVisibility(View.GONE);
			ll_editTextPhNo.setVisibility(View.VISIBLE);
			llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
            editTextOtp.setVisibility(View.VISIBLE);
			editTextOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextOtp.setText("");
            editTextOtp.setHint(R.string.enter_acc_otp);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setText("");
            editTextAcc.setHint(R.string.enter_acc_otp);
			llBtnOtp.setVisibility(View.GONE);
			
			break;
			
		case 4: // CDMA device
            // Unlike the other number-based cases, CDMA does not clear editTextPh, so a number
            // typed under another category carries over.
            svc_type = "CDMA";
            textViewPh.setText(R.string.enter_cdma_no);
            textViewAccNo.setText(R.string.enter_acc_no);
            spinnerCircleLayout.setVisibility(View.GONE);
			editTextPh.setHint(R.string.enter_cdma_no);
			ll_EdittextStdcode.setVisibility(View.GONE);
			editTextStd.setVisibility(View.GONE);
			llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
            editTextPh.setVisibility(View.VISIBLE);
			ll_editTextPhNo.setVisibility(View.VISIBLE);
            ll_editTextAccNo.setVisibility(View.VISIBLE);
			editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setHint(R.string.enter_acc_no);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (chkOtp.isChecked()) {
				chkOtp.setChecked(false);
				chkOtp.setSelected(false);
			}
			llBtnOtp.setVisibility(View.GONE);
			editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
			editTextAcc1.setVisibility(View.VISIBLE);
			
			break;

		case 5: // Wimax
            svc_type = "WMX";
            textViewPh.setText(R.string.enter_user_id);
            textViewAccNo.setText(R.string.enter_acc_no);
            spinnerCircleLayout.setVisibility(View.GONE);
			editTextPh.setHint(R.string.enter_user_id);
			ll_EdittextStdcode.setVisibility(View.GONE);
			editTextStd.setVisibility(View.GONE);
			llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
            editTextPh.setVisibility(View.VISIBLE);
			ll_editTextPhNo.setVisibility(View.VISIBLE);
            ll_editTextAccNo.setVisibility(View.VISIBLE);
			editTextAcc.setHint(R.string.enter_acc_no);
			editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
			// The WiMAX user id is typed into the phone field with a capital-letters flag instead
			// of the numeric class that the other cases use.
			editTextPh.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (chkOtp.isChecked()) {
				chkOtp.setChecked(false);
				chkOtp.setSelected(false);
			}
			llBtnOtp.setVisibility(View.GONE);
			editTextAcc.setVisibility(View.VISIBLE);
			editTextAcc1.setVisibility(View.VISIBLE);
			
			break;

            case 6: // Prepaid
                // Prepaid shows the circle spinner and editTextAcc1 but hides editTextAcc.
                // onSubmit's prepaid branch reads none of these fields and only opens the
                // promotional dialog.
                svc_type = "PREPAID";
                textViewPh.setText(R.string.enter_mobile_no);
                textViewAccNo.setText(R.string.enter_mobile_no_conf1);
                editTextPh.setText("");
                editTextPh.setHint(R.string.enter_mobile_no);
                editTextPh.setVisibility(View.VISIBLE);
                ll_editTextAccNo.setVisibility(View.VISIBLE);
                editTextAcc1.setHint(R.string.enter_mobile_no_conf1);
                editTextPh.setVisibility(View.VISIBLE);
                editTextAcc1.setVisibility(View.VISIBLE);
                editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
                ll_EdittextStdcode.setVisibility(View.GONE);
                editTextStd.setVisibility(View.GONE);
                ll_editTextPhNo.setVisibility(View.VISIBLE);
                spinnerCircleLayout.setVisibility(View.VISIBLE);
                editTextOtp.setVisibility(View.GONE);
                editTextAcc.setHint(R.string.enter_mobile_no_conf);
                editTextAcc.setVisibility(View.GONE);
                editTextAcc1.setVisibility(View.VISIBLE);
                llOtpEditText.setVisibility(View.GONE);
                editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnGenerateOtp.setVisibility(View.GONE);
                llBtnOtp.setVisibility(View.GONE);

                break;

		case 7: // Wings
            svc_type = "WINGS";
            textViewPh.setText(R.string.enter_phone_no);
            textViewAccNo.setText(R.string.enter_acc_no);
            spinnerCircleLayout.setVisibility(View.GONE);
			ll_editTextAccNo.setVisibility(View.GONE);
            llOtpEditText.setVisibility(View.GONE);
			chkOtp.setVisibility(View.GONE);
			btnGenerateOtp.setVisibility(View.GONE);
			// The STD row container is shown, but the STD field inside it is hidden. onSubmit's
			// WINGS branch reads only editTextPh.
			ll_EdittextStdcode.setVisibility(View.VISIBLE);
			editTextStd.setVisibility(View.GONE);
			ll_editTextPhNo.setVisibility(View.VISIBLE);
			editTextPh.setVisibility(View.VISIBLE);
			editTextPh.setText("");
			editTextPh.setHint(R.string.enter_phone_no);
			editTextPh.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextAcc.setText("");
			editTextAcc.setHint(R.string.enter_phone_no);
			if (chkOtp.isChecked()) {
				chkOtp.setChecked(false);
				chkOtp.setSelected(false);
			}
			llBtnOtp.setVisibility(View.GONE);
			break;

		default:
			break;

		}
	}

    /**
     * Shared database handle. onSubmit and resetDisplay both open it before inserting a row.
     */
    SQLiteDatabase db;
	String std_phone;
	/**
	 * Shows a dialog with a banner image. The button or the image launches another installed app
	 * by its package name, and if that app is not installed they open its store listing through
	 * ACTION_VIEW. Only the button also dismisses the dialog.
	 */
	private void alertDialog_bbUserId1() {
		LayoutInflater li = LayoutInflater.from(getActivity());
		final View wifiLoginView = li.inflate(R.layout.rechargedivert, null);
		ImageView bannerImageview = (ImageView) wifiLoginView.findViewById(R.id.imageViewId);
		bannerImageview.setImageResource(R.drawable.selfcare123);

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setView(wifiLoginView);

		// create dialog
		final AlertDialog alertDialog = alert.create();
		Button btn = (Button) wifiLoginView.findViewById(R.id.button_save);
        // The dialog is shown before the listeners are attached, which is harmless because no
        // click can be delivered until this method returns.
        alertDialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent LaunchIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(LaunchIntent);
                } else {
                    Uri uri = Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                alertDialog.dismiss();
            }
        });
        bannerImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent LaunchIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.digital.bsnl.selfcare");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(LaunchIntent);
                } else {
                    Uri uri = Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            }
        });
    }

    /**
     * Validates the form for the selected category. It then either shows an error toast and closes
     * the progress dialog, or sets BSNL_FEED_URI and starts a BillFetchTask whose result reaches
     * resetDisplay. A new ProgressDialog is made on every submit, and cancelling it also cancels
     * the running task.
     */
    public void onSubmit(View view) {
		CommonUtility.hideKeyboard(getActivity());
        CommonUtility.disableFor2Sec(view);
        Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		NoInternet ni = new NoInternet(getActivity());

		if (isInternetPresent) {

			dlgLoad = new ProgressDialog(getActivity());
			dlgLoad.setMessage("Please wait...");
			dlgLoad.setCancelable(true);
			dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
				}
			});
			dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
				}
			});
			CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());
			dlgLoad.show();

			// Clears the results of the previous lookup, so values from another account cannot
			// reach resetDisplay if the new reply leaves a field unset.
			statusmsg = null;
			remarksmsg = null;
			status_msg = null;
			remark_msg = null;
            phone_no = null;
            acc_no = null;
            acc_type = null;
            bill_no = null;
            amt_due = null;
            due_date = null;
            cust_name = null;
			switch (spinnerCategory.getSelectedItemPosition()) {

			case 0:// Landline handling

				// Example: STD "044" and phone "2345678" join to "0442345678". That is 10
				// characters and the phone part is no longer than 8, so the bill summary is
				// requested for 0442345678. STD "04" with phone "123456789" is 11 characters, but
				// the phone part is too long.
				std = editTextStd.getText().toString();
				phone = editTextPh.getText().toString();
				account = "";
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(std);
				stringBuilder.append(phone);
				String urlFramer = stringBuilder.toString();

                if (urlFramer.length() >= 10 && urlFramer.length() <= 11){
                    if (phone.length() > 8) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.phoneno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    }
                    else {
                        BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/CDR/phoneno/"
                                +std +phone
                                 +"/format/xml";

                        System.out.println("usridnull");
                        System.out.println("URLFRAMED " + urlFramer);
                        task = new BillFetchTask();
                        task.execute();
                    }
			}else if (urlFramer.length() < 10) {
                    // With fewer than 10 digits in total, each part is checked for a specific
                    // message. If both parts are individually in range, a combined-length error is
                    // shown. For example, STD "044" with phone "123456" passes both checks but
                    // totals 9.
                    if (std.length() < 2) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.stdcode_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    } else if (std.length() > 5) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.stdcode_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    } else if (phone.length() < 6) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.phoneno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (phone.length() > 8) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.phoneno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.std_phoneno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());

                    }
                } else if (urlFramer.length() > 11) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    mErrorMessageTemplate = getString(R.string.std_phoneno_error);
                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                            getActivity().getLayoutInflater());
                }

                // This repeats the condition under which the fetch started, and stores a LANDLINE1
                // row straight away whatever the reply turns out to be. If the reply is SUCCESS,
                // resetDisplay later inserts a second row for the same number.
                if (urlFramer.length() >= 10 && urlFramer.length() <= 11 && phone.length() <= 8) {
                    db = this.getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
                    System.out.println("stdcod" +std);
                    db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,?,?,?,?,?,?,?,?,?);",
                            new Object[] {"LANDLINE1", "", "", phone, "", "", "", std, phone, ""});
                }
                break;
			case 1:// DID number handling
				// For DID, the trimmed account field is used as both account and phone. The
				// request joins the circle code and number with a hyphen, so circle "AB" and
				// number "123456789" give phoneno "AB-123456789".
				String acc = editTextAcc.getText().toString().trim();
				account = acc;

                std = selectedCircleCode;
				phone = acc.toString();

                if (!std.equalsIgnoreCase("XX")) {// XX is default circle code
                                                  // selected if no circle is
                                                  // selected from spinner
                    if (acc.length() < 9) {
                        // The account length must be from 9 to 20 characters. Shorter and longer
                        // values get the same accno_error toast.
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (acc.length() > 20) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/CDR/phoneno/"+
                                std + "-" + phone
                                +"/format/xml";
                        svc_type = "DID";
                        task = new BillFetchTask();
                        task.execute();
					}
				} else {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.circle_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				}

				break;

            case 2:// ESZ number handling
                String acnt = editTextAcc.getText().toString().trim();
                account = acnt;

                // For ESZ, std carries the circle code chosen in the spinner. That value is
                // CDR_CIRCLE_CODE only if svc_type was already ESZ when the circle was picked.
                std = selectedCircleCode;
                phone = acnt.toString();

                if (!std.equalsIgnoreCase("XX")) {// XX is default circle code
                    // selected if no circle is
                    // selected from spinner
                    if (acnt.length() < 9) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else if (acnt.length() > 20) {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        mErrorMessageTemplate = getString(R.string.accno_error);
                        ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                                getActivity().getLayoutInflater());
                    } else {
                        BSNL_FEED_URI ="https://portal.telecom.example/mobileApp/rest/billsummary/svctype/ESZ/accountno/"+ account
                                 + "/circle/"+ std +"/format/xml";
                        svc_type = "ESZ";
                        task = new BillFetchTask();
                        task.execute();
                    }
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    mErrorMessageTemplate = getString(R.string.circle_error);
                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                            getActivity().getLayoutInflater());
                }

                break;
			case 3:// GSM

				// For GSM the OTP field is also read as an account. The number must be exactly 10
				// characters. Once it is, all three remaining branches open the promotional dialog
				// and close the progress dialog, so no bill fetch starts here. The mobile field
				// keeps this number for the multiple-account retry.
				mobile = editTextPh.getText().toString();
				otpEntered = editTextOtp.getText().toString();
				String account1 = editTextOtp.getText().toString();

				if (mobile.length() < 10 || mobile.length() > 10) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.mobileno_error);
					ToastMsg.showToast(mErrorMessageTemplate, getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
                } else if (otpEntered.length() < 4 || otpEntered.length() > 6) {
                    alertDialog_bbUserId1();
                    dlgLoad.dismiss();
                } else if (otp_resp == null || !otp_resp.equals(otpEntered)) {
                    alertDialog_bbUserId1();
                    dlgLoad.dismiss();
                }

                else {
                    alertDialog_bbUserId1();
                    dlgLoad.dismiss();
                }

                break;
            case 4: // CDMA
                mobile = editTextPh.getText().toString();
                acc = editTextAcc.getText().toString();

                // CDMA needs a mobile number of exactly 10 characters and an account of at least
                // 9, with no upper limit on the account. std is cleared, so a successful add
                // stores an empty STD code.
                if (mobile.length() < 10) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    mErrorMessageTemplate = getString(R.string.mobileno_error);
                    ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                            getActivity().getLayoutInflater());
                } else if (mobile.length() > 10) {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
					mErrorMessageTemplate = getString(R.string.mobileno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				} else if (acc.length() < 9) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.accno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				} else {
					BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/CDMA/phoneno/"+
					        mobile +"/accountno/"+ acc + "/format/xml";
					mobile_number = mobile;
					account_number = acc;
					svc_type = "CDMA";
					std = "";
					task = new BillFetchTask();
					task.execute();
				}

				break;
			case 5: // Wimax
				String mobile3 = editTextPh.getText().toString();
				String acc3 = editTextAcc.getText().toString();

				// The WiMAX user id must be exactly 10 characters and the account at least 9. The
				// URL path uses the WMAX service name, while svc_type is set to WMX.
				if (mobile3.length() < 10) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.wimax_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				} else if (mobile3.length() > 10) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.wimax_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				} else if (acc3.length() < 9) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.accno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				} else {
					BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/WMAX/phoneno/"
							+ mobile3 +"/accountno/"+ acc3
							+"/format/xml";
					mobile_number = mobile3;
					account_number = acc3;
					svc_type = "WMX";
					std = "";
					task = new BillFetchTask();
					task.execute();
				}

				break;

            case 6:// Prepaid

				// Prepaid does no validation and no network call. It only opens the promotional
				// dialog and then drops the progress dialog.
				alertDialog_bbUserId1();

				if (dlgLoad.isShowing()) {
					dlgLoad.dismiss();
				}

				break;

			case 7: // wing
				phone = editTextPh.getText().toString();

				// The Wings number must be from 10 to 12 characters. Within that range it is sent
				// on its own, with no STD code.
				if (phone.length() < 10 ) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.phoneno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				}else if (phone.length() > 12) {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					mErrorMessageTemplate = getString(R.string.phoneno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
				}
				else {
					BSNL_FEED_URI ="https://portal.telecom.example/mobileApp/rest/billsummary/svctype/WINGS/phoneno/" +
                            phone +"/format/xml";
					Log.d("ff", BSNL_FEED_URI);
                    System.out.println("URL FRAMED " + BSNL_FEED_URI);
					task = new BillFetchTask();
					task.execute();
				}
				break;

			default:

			}

		} else {
			ni.NoInternetDialog();
		}
	}

	/**
	 * Runs a GET with a 15-second connect timeout and returns XML in every non-exceptional case. A
	 * 404 becomes a synthetic NO SERVICE row, a 200 returns the body, and any other code becomes a
	 * synthetic TRY AGAIN row, so resetDisplay has a status to branch on. An IOException is
	 * rethrown as a plain Exception, and the connection is disconnected in all cases.
	 */
	public String getBill(URL url) throws Exception {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(1000 * 15);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			// HttpURLConnection sends the request once and caches the status code, so the later
			// getResponseCode calls read the same stored value.
			int r = urlConnection.getResponseCode();
			Log.d(TAG, "The response is: " + r);

            String content = "";
            if(urlConnection.getResponseCode() == 404){
                content = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            } else if(urlConnection.getResponseCode() == 200)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body is joined into one line.
                // This is harmless for XML, where whitespace between tags has no meaning.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                content = sb.toString();
            } else{
                content = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
            }
            Log.e(TAG, content);
            return content;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new Exception(e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    protected String remarksmsg;
    /**
     * status_msg through cust_name hold fields from the first ROW of the last bill reply.
     * parseBillDetailXML writes them and onSubmit clears them.
     */
    String status_msg ;
    protected String remark_msg;

    protected String phone_no;
    protected String acc_no;
    protected String bill_no;
    protected String amt_due ;
    protected String due_date ;
    protected String cust_name;
    protected String acc_type;
    /**
     * Written by spinnerPosition, by onSubmit for some categories, and by the parsed reply. After
     * a fetch it holds the service type that the server reported.
     */
    protected String svc_type;

    protected String mErrorMessageTemplate;

    /**
     * OTP returned by the REST call in the no-argument getOtpDetails. onSubmit compares the typed
     * OTP against it.
     */
    String otp_resp;
    /**
     * STD code or circle code, and the number. onSubmit sets them from the form, and
     * parseBillDetailXML and alertDialogAccount read them later.
     */
    protected String std = "", phone = "";

    private AdView mAdView320_150;
    protected LinearLayout adMobViewContainer;
    protected String BSNL_FEED_URI;
    protected ProgressDialog dlgLoad;
    /**
     * Raw HashMap used as phone to OTP.
     */
    protected HashMap mobNoAndOtp;
    SharedPreferences sharedPreferences;

    String Display_mode = "";
    String SelectedCircleName = null;
    JSONObject selected_circle_object = null;
    protected String selectedZoneCode;
    protected String selectedCircleCode;
    protected String[] circleCodes;

    /**
     * The task currently running, either a bill fetch or an OTP request. Both cancel handlers
     * check it before cancelling, and each new submit replaces it.
     */
    private AsyncTask<Void , Void , String> task;
    private JSONArray vouchersJSONArray;

    /**
     * Account number from the form or the reply. alertDialogAccount overwrites it with the account
     * typed in the popup.
     */
    protected String account = "";
    private String otpEntered = null;
    private String status = null;
    private String otpReceived = null;
    private String message = null;
    /**
     * Relative "mobileno/<number>" path built by the Generate OTP button.
     */
    String otpDetailsUrl = "";

    /**
     * Background bill fetch. It reads BSNL_FEED_URI when it runs, so that field must be set before
     * execute. Any failure becomes an empty string, which parseBillDetailXML reports as unable to
     * retrieve data.
     */
    private class BillFetchTask extends AsyncTask< Void , Void , String > {

        @Override
        protected String doInBackground( Void... params ) {
            try {
                String d = BSNL_FEED_URI;
                // The URL goes through Urls.route and is then rebuilt with the multi-argument URI
                // constructor. That constructor percent-quotes characters not allowed in each
                // component, so for example a space in a path segment becomes %20.
                URL url = new URL(Urls.route(d));
                URI uri = new URI( url.getProtocol( ) , url.getUserInfo( ) , url.getHost( ) , url.getPort( ) ,
                        url.getPath( ) , url.getQuery( ) , url.getRef( ) );
                url = uri.toURL( );
                Log.e(TAG,"Bill Url :: "+url);
                return getBill( url );
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute( ) {
        }

        @Override
        protected void onPostExecute( String result ) {
            if ( result.equals( null ) ) {
                resp = "";
            } else {
                resp = result;

            }
            // The result is also kept in resp before parsing. parseBillDetailXML runs on the UI
            // thread, so it may update views and dialogs.
            parseBillDetailXML( resp );
        }
    }
    private String resp = null;

    /**
     * Parses the bill XML with ItemXMLHandler and uses only the first ItemMaster. On a non-SUCCESS
     * status, remarks containing MULTIPLE rewrite the status to MULTIPLE. The reply's customer,
     * account and service fields overwrite the form values, and the result is passed to
     * resetDisplay. An empty input or a reply with no items only shows a toast.
     */
    private void parseBillDetailXML(String result) {
        System.out.print("dgdsgdgd" + result);
		if ( result.equals( "" ) ) {
			if ( dlgLoad.isShowing() ) {
				dlgLoad.dismiss();
			}
            ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity(),
                    getActivity().getLayoutInflater( ));

        } else {

            try {
                Log.w("AndroidParseXMLActivity", "Start");
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // Turning off external general and parameter entities stops the parser from
                // loading outside resources named in a DOCTYPE. Only the inline XML is read.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                ItemXMLHandler myItemXMLHandler = new ItemXMLHandler();
                xr.setContentHandler(myItemXMLHandler);
                Log.w("AndroidParseXMLActivity", "Parse1");
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(result));
                Log.w("AndroidParseXMLActivity", "Parse2");
                xr.parse(inStream);

                Log.w("AndroidParseXMLActivity", "Parse3");

                ArrayList<ItemMaster> myItems = myItemXMLHandler
						.getItemsList();
                items = new ArrayList<HashMap<String, Object>>();

                if (myItems.size() > 0) {
                    ItemMaster item = myItems.get(0);
                    status_msg = item.getStatus();
                    if (!(status_msg.contentEquals("SUCCESS"))) {
                                remark_msg = item.getRemarks();
								if (remark_msg.contains("MULTIPLE")){
									status_msg = "MULTIPLE";
								}
                    }
                    cust_name = item.getCustomerName();
                    account = item.getAccountNo();
                    acc_type = item.getAccountType();
                    svc_type = item.getNewsvctype();
                    System.out.println("TUTTYU"+cust_name);
                    System.out.println("GHH"+svc_type);

                    // The service type comes from the reply, so for ESZ and DID the account number
                    // doubles as the phone. For CDR, phone keeps what onSubmit stored. For
                    // example, STD "044" and phone "2345678" keep phone as "2345678" and std as
                    // "044".
                    if ( svc_type.equalsIgnoreCase( "ESZ" ) || svc_type.equalsIgnoreCase( "DID" ) ) {
                        phone = item.getAccountNo( );
                    } else if (!svc_type.equals("CDR")) { // landline keeps the entered number
                        phone = item.getPhoneNo( );
                    }
                    bill_no = item.getBillNo();
                    amt_due = item.getBillAmt();
                    due_date = item.getDueDate();
                    acc_type = item.getAccountType();
                    phone_no = phone;
                    acc_no = account;
                    System.out.println("Response Received From API: " + result);
                    if ( dlgLoad.isShowing( ) ) {
                        dlgLoad.dismiss( );
                    }
                    resetDisplay( status_msg , phone_no , acc_no, bill_no, amt_due, due_date , cust_name , svc_type );
                } else {
                    if (dlgLoad.isShowing()) {
                        dlgLoad.dismiss();
                    }
                    ToastMsg.showToast("Data Unavaialable", getActivity(),
                            getActivity().getLayoutInflater( ));
                }
                Log.w("AndroidParseXMLActivity", "Done");
            } catch (Exception e) {
                Log.w("AndroidParseXMLActivity", e);
                if (dlgLoad.isShowing( )) {
                    dlgLoad.dismiss( );
                }
                try {
                    mErrorMessageTemplate = getActivity( ).getApplicationContext( ).getString( R.string.no_service );

                    ToastMsg.showToast(mErrorMessageTemplate, getActivity(),
                            getActivity().getLayoutInflater( ));
                } catch ( Exception e1 ) {
                }

            }

        }

    }

	/**
	 * Acts on the status string. NO SERVICE, TRY AGAIN and FAIL only show a toast. SUCCESS saves
	 * the account and leaves the screen. MULTIPLE asks for a billing account number. Any other
	 * value just closes the progress dialog.
	 */
	public void resetDisplay( final String status , final String phoneno, final String accno,
							  final String billno, final String amtdue, final String duedate,
							  final String custname, final String svc_type) {


        if ( status.equals( null ) ) {
            statusmsg = "";
            Log.w("StatusMessage", "the status msg is null");
        } else {
            statusmsg = status;
            Log.w("StatusMessage", "the status msg is " + statusmsg);
        }
        // matches needs the whole string to fit the pattern, and these patterns contain no special
        // characters, so each check is an exact equality test. For example, "SUCCESS " with a
        // trailing space falls through to the final else.
        if (statusmsg.matches("NO SERVICE")) {
            // Shows whatever text mErrorMessageTemplate last held. The NO SERVICE branch does not
            // load a message of its own.
            ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater( ));
        } else if(statusmsg.matches("TRY AGAIN")) {
            mErrorMessageTemplate = getString( R.string.try_again );
            ToastMsg.showToast( mErrorMessageTemplate.toString() , getActivity( ).getApplicationContext( ) ,
                    getActivity().getLayoutInflater( ));
        }
        else if(statusmsg.matches("FAIL"))
        {
            mErrorMessageTemplate = getString( R.string.invalid_details_error );
            ToastMsg.showToast( mErrorMessageTemplate.toString() , getActivity( ).getApplicationContext( ) ,
                    getActivity().getLayoutInflater( ));
        }
        else if ( statusmsg.matches( "SUCCESS" ) ) {

            db = this.getActivity().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
            System.out.println("stdcod"+std);
            System.out.println("svc_typedg6789d" + svc_type);
            // String.valueOf on a null String returns the text "null", so a field missing from the
            // reply is stored as "null" rather than SQL NULL. The five trailing columns are stored
            // as empty strings.
            db.execSQL("INSERT INTO USER_ACCOUNTS VALUES(?,?,?,?,?,?,?,?,?,?);",
                    new Object[] {String.valueOf(svc_type), String.valueOf(std), String.valueOf(phoneno),
                            String.valueOf(accno), String.valueOf(custname), "", "", "", "", ""});
            db.close();
            // pushToPortal reads every qualifying row in USER_ACCOUNTS, not just the one inserted
            // above, so earlier accounts are uploaded again as well.
            pushToPortal();

            if ( dlgLoad.isShowing( ) ) {
                dlgLoad.dismiss( );
            }
            Toast.makeText(getActivity().getApplicationContext(), phoneno + " is successfully added",
                    Toast.LENGTH_SHORT).show();
            editTextOtp.setText("");
            Intent i = new Intent(getActivity(), NavigationDrawerMainActivity.class);
            startActivity(i);
        } else {

            // MULTIPLE is set by parseBillDetailXML when the remarks contain that word.
            // alertDialogAccount then repeats the fetch with an account number.
            if ( statusmsg.matches( "MULTIPLE" ) ) {
                System.out.println("MULTIPLE ACCOUNT CONDITION");
                if ( dlgLoad.isShowing( ) ) {
                    dlgLoad.dismiss( );
                }
                alertDialogAccount( );

            } else {
                if ( dlgLoad.isShowing( ) ) {
                    dlgLoad.dismiss( );
                }
            }

        }
    }

    protected ArrayList<HashMap<String, Object>> items;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnAccountAddedListener) activity;
        }
        catch (ClassCastException e) {
            // the hosting activity is not required to implement the listener
        }
    }

    /**
     * Shows help text chosen by svc_type. If svc_type is still null, the exception is caught
     * before any setMessage call, so the dialog shows only its title, icon and OK button.
     */
    public void onPhoneInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        try {
            if (svc_type.equalsIgnoreCase("GSM")) {
                builder.setMessage(R.string.postpaid_mobile_info);
            }
            else if (svc_type.equalsIgnoreCase("PREPAID")) {
                builder.setMessage(R.string.prepaid_mobile_info);
            }
            else if (svc_type.equalsIgnoreCase("cdma")) {
                builder.setMessage(R.string.cdma_phno_info);
            }
            else if (svc_type.equalsIgnoreCase("WMX")) {
                builder.setMessage(R.string.wimax_userid_info);
            }
            else {
                builder.setMessage(R.string.phone_info);
            }
        }catch(Exception e)

        {

        }
        AlertDialog alert = builder.create();
		CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();

    }

    /**
     * Prepaid gets the prepaid mobile text and every other type gets the generic account text.
     * There is no null guard here, so svc_type must already be set.
     */
    public void onAccountInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        if (svc_type.equalsIgnoreCase("PREPAID")) {
            builder.setMessage(R.string.prepaid_mobile_info);
        }
        else {
            builder.setMessage(R.string.account_info);
        }
        AlertDialog alert = builder.create();
		CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();
    }
    
    /**
     * Starts from the account-style OTP help. Positions 3 (GSM) and 6 (prepaid) switch to the
     * plain OTP help instead.
     */
    public void onOtpInfo(View v) {
        String message = getString( R.string.otp_acc_info );
        switch ( spinnerCategory.getSelectedItemPosition( ) ) {
        case 3:
			message = getString(R.string.otp_info);
			break;

        case 6:
			message = getString(R.string.otp_info);
			break;
           
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(true)
                .setIcon(getResources().getDrawable(R.drawable.ic_info))
                .setTitle(R.string.title_info)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
		CommonUtility.changeStyleOfAlertDialogButtons(alert, getActivity());
        alert.show();

    }

    /**
     * Needs a 10-character number and a connection. It then shows a cancellable progress dialog
     * and requests an OTP. Position 6 uses the REST path in getOtpDetails(String), and every other
     * position runs the SOAP request in OtpTask. The dialog is created before either call because
     * both expect dlgLoad to exist.
     */
    public void OnGenerateOtp(View v) {
		phone_no = editTextPh.getText().toString();
		if (phone_no.length() != 10) {
			mErrorMessageTemplate = getString(R.string.mobileno_error);
			ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
					getActivity().getLayoutInflater());
		} else {
			int spinnerPosition = spinnerCategory.getSelectedItemPosition();
			ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

			// check Internet connection
			Boolean isInternetPresent = false;
			isInternetPresent = cd.isConnectingToInternet();
			NoInternet ni = new NoInternet(getActivity());

			// When Internet is present
			if (isInternetPresent) {
				String loadingMsg = getString(R.string.loading_msg);
				dlgLoad = new ProgressDialog(getActivity());
				dlgLoad.setMessage(loadingMsg);
				dlgLoad.setCancelable(true);
				dlgLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
							task.cancel(true);
						}

						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}

					}
				});
				dlgLoad.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
							task.cancel(true);
						}

						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}
					}
				});
				CommonUtility.changeStyleOfProgressDialogButtons(dlgLoad, getActivity());
				dlgLoad.show();

				if (spinnerPosition == 6) {
					getOtpDetails(phone_no);
				} else {
					task = new OtpTask();
					task.execute();
				}

			} else {
				ni.NoInternetDialog();
			}
		}

	}
    
    /**
     * Requests an OTP over REST using an absolute URL and stores the returned OTP in
     * prepaidOTPReceived. It calls dlgLoad.isShowing without creating the dialog, so dlgLoad must
     * already exist. With no connection it returns without any message.
     */
    public void getOtpDetails(String mobileNo) {
		String otp_url = "https://portal.telecom.example/mobileApp/rest/qpotp/mobileno/" + mobileNo;
		ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());

		// check Internet connection
		Boolean isInternetPresent = false;
		isInternetPresent = cd.isConnectingToInternet();
		NoInternet ni = new NoInternet(getActivity().getApplicationContext());

		if (isInternetPresent) {

			RestProcessor addprocess = new RestProcessor();
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Processing...");
				dlgLoad.show();
			}

			addprocess.WifiOtp(otp_url, new RestProcessor.Callback() {
				@Override
				public void OnCallbackResponse(Boolean status, JSONObject response) {
					if (status) {
						try {
							if (dlgLoad.isShowing()) {
								dlgLoad.dismiss();
							}
							// The OTP sits inside the string value of the RESPONSE key, which is
							// parsed as its own JSON object. If either key is missing, the catch
							// shows "Please try again!".
							JSONObject myAdds = new JSONObject(response.getString("RESPONSE"));

							prepaidOTPReceived = myAdds.getString("OTP");
							Log.i(TAG, "OTP response received");
							Toast.makeText(getActivity().getApplicationContext(), "OTP sent to your Mobile Number",
									Toast.LENGTH_LONG).show();

						} catch (JSONException e) {
							Toast.makeText(getActivity().getApplicationContext(), "Please try again!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					} else {
						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}
						Toast.makeText(getActivity().getApplicationContext(), "Something went wrong!",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
    }
    
    /**
     * Sends the number, trimmed, as the only Mobile_no property of a SOAP 1.1 call. dotNet=true
     * makes the envelope use the encoding .NET services expect. The reply's toString is returned,
     * and on any failure the method shows a no_service toast and returns null.
     */
    public String SendOtp(String msg) {
		String SOAP_ACTION = "http://" + ipAddress_1 + "/webservices/SendRegCodePlainText";
		String NAMESPACE = "http://" + ipAddress_1 + "/webservices/";
		// The SOAP action and namespace use an http prefix, while the transport endpoint uses
		// https. The namespace string must match the service exactly for the call to be routed.
		String URL = "https://" + ipAddress_1 + "/aspxfiles/registrationservice.asmx";
		SoapObject request = new SoapObject(NAMESPACE, "SendRegCodePlainText");
		Log.i(TAG, "Soap Action :: " + SOAP_ACTION);
		Log.i(TAG, "Soap Address :: " + URL);

		PropertyInfo userIdProp = new PropertyInfo();
		userIdProp.setName("Mobile_no");
		userIdProp.setValue(msg.trim());
		userIdProp.setType(String.class);
		request.addProperty(userIdProp);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(URL);

		try {

			ht.call(SOAP_ACTION, envelope);

			// Getting Response from the Server
			String refInfo = envelope.getResponse().toString();
			return refInfo;
		} catch (Exception e) {
			if (dlgLoad.isShowing()) {
				dlgLoad.dismiss();
			}
			mErrorMessageTemplate = getString(R.string.no_service);
			ToastMsg.showToast(mErrorMessageTemplate, getActivity().getApplicationContext(),
					getActivity().getLayoutInflater());
			e.toString();
		}

		return null;
    }

    /**
     * Runs SendOtp with phone_no, which OnGenerateOtp sets just before starting this task.
     * onPostExecute passes the result to parseOtpXML, which handles a null or empty reply.
     */
    private class OtpTask extends AsyncTask< Void , Void , String > {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return SendOtp(phone_no);
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown again only if it is not already visible, for example after an
			// earlier dismiss.
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Please wait......");
				dlgLoad.show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "Server response for OTP received");
			parseOtpXML(result);
		}
	}

    /**
     * Variant of BillFetchTask that sends a PUT instead of a GET. On completion it stores the raw
     * reply in resp and does not parse it.
     */
    private class BillFetchTask1 extends AsyncTask< Void , Void , String > {
        @Override
        protected void onPreExecute( ) {
        }

        @Override
        protected String doInBackground( Void... params ) {
            try {
                String d = BSNL_FEED_URI;
                URL url = new URL(Urls.route(d));
                URI uri = new URI( url.getProtocol( ) , url.getUserInfo( ) , url.getHost( ) , url.getPort( ) ,
                        url.getPath( ) , url.getQuery( ) , url.getRef( ) );
                url = uri.toURL( );

                Log.e(TAG,"Bill Url :: "+url);
                return getBill1( url );
            } catch ( Exception e ) {
                return "";
            }
        }

        public String getBill1(URL url) throws Exception {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(1000 * 15);
                urlConnection.setRequestMethod("PUT");
                urlConnection.setDoInput(true);
                int r = urlConnection.getResponseCode();
                Log.d(TAG, "The response is: " + r);

                String content = "";
                if(urlConnection.getResponseCode() == 404){
                    content = "<?xml version='1.0'?><ROWSET><ROW><STATUS>NO SERVICE</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                } else if(urlConnection.getResponseCode() == 200)
                {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    content = sb.toString();
                } else{
                    content = "<?xml version='1.0'?><ROWSET><ROW><STATUS>TRY AGAIN</STATUS><REJREASON> </REJREASON></ROW></ROWSET>";
                }
                Log.e(TAG, content);
                return content;
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                throw new Exception(e.toString());
            }
        }

        @Override
        protected void onPostExecute( String result ) {
            if ( result.equals( null ) ) {

                resp = "";

            } else {

                resp = result;

            }
        }
    }

    /**
     * Asks for a billing account number when the lookup reported MULTIPLE, then repeats the bill
     * fetch with that account added. The positive button's listener is replaced after show(), so
     * Android's built-in dismiss-on-click no longer applies and the handler dismisses the dialog
     * itself. Cancel keeps the default behaviour and simply closes.
     */
    public void alertDialogAccount() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View promptsView = li.inflate(R.layout.account_number_popup, null);
        final EditText input1=(EditText)promptsView.findViewById(R.id.account_no_popup);
        AlertDialog.Builder alertBox=new AlertDialog.Builder(getActivity());
        alertBox.setMessage("Multiple accounts found, please enter billing account number");
        alertBox.setView(promptsView);
        alertBox.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInter, int whichButton) {

            }
        });
        alertBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInter, int whichButton) {

            }
        });

        final AlertDialog alertDialog=alertBox.create();
        if ( dlgLoad.isShowing( ) ) {
            dlgLoad.dismiss( );
        }
		CommonUtility.changeStyleOfAlertDialogButtons(alertDialog, getActivity());
        alertDialog.show();

        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the earlier status so the retry's reply is judged on its own.
                statusmsg = null;
                statusmsg1 = null;
                status_msg = null;
                remark_msg = null;
                String acc = input1.getText().toString();
                account = acc;
                alertDialog.dismiss();
                dlgLoad.show();
                // svc_type here is the value reported by the server. CDR joins STD and phone with
                // a hyphen, so "044" and "2345678" give "044-2345678". Any other type uses the GSM
                // path with the mobile field, whatever the category was.
                if (svc_type.contentEquals("CDR")){
                    BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/CDR/phoneno/" +
                            std + "-" + phone+ "/accountno/" + account + "/format/xml";
                    task = new BillFetchTask();
                    task.execute();

                }
                else {
                    BSNL_FEED_URI = "https://portal.telecom.example/mobileApp/rest/billsummary/svctype/GSM/phoneno/" +
                            mobile + "/accountno/" + account + "/format/xml";
                    System.out.println("GSMMULTIPLEACCOUNTS");
                    task = new BillFetchTask();
                    task.execute();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing it means a later onCreateView on this instance does not preselect position 3.
        typeToDisplay = null;
    }

    /**
     * Button-driven REST OTP request. It needs otpDetailsUrl to have been set by the button and a
     * 10-character number. It creates a new progress dialog on each call, and the OTP from the
     * reply goes into otp_resp, which onSubmit's GSM branch compares against.
     */
    private void getOtpDetails() {

		mobileNoForOTP = editTextPh.getText().toString();
		ConnectionDetector cd = new ConnectionDetector(getContext());

		// check Internet connection
		Boolean isInternetPresent = false;
		isInternetPresent = cd.isConnectingToInternet();
		dlgLoad = new ProgressDialog(getActivity());
		dlgLoad.setCancelable(true);

        if (mobileNoForOTP.length() != 10) {
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate, getActivity().getApplicationContext(),
                    getActivity().getLayoutInflater());
        } else if (isInternetPresent) {

			RestProcessor addprocess = new RestProcessor();
			if (!dlgLoad.isShowing()) {
				dlgLoad.setMessage("Please wait...");
				dlgLoad.show();
			}

			addprocess.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
				@Override
				public void OnCallbackResponse(Boolean status, JSONObject response) {
					if (status) {
						try {
							if(dlgLoad.isShowing( )){
								dlgLoad.dismiss( );
							}
							// The "OTP sent" toast appears before the reply is parsed, so a reply
							// without RESPONSE or OTP shows it followed by "Please try again!".
							Toast.makeText(getContext(),
									"OTP sent to mobileno/" + mobileNoForOTP, Toast.LENGTH_LONG).show();

							JSONObject myAdds = new JSONObject(response.getString("RESPONSE"));

							otp_resp = myAdds.getString("OTP");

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
		} else {
			Toast.makeText(getContext(), "No Internet!", Toast.LENGTH_LONG).show();
		}
    }
    private String mobileNoForOTP = null;

    private String prepaidOTPReceived;

    /**
     * Reads the SOAP OTP reply as XML and uses only the first item. On SUCCESS it hides the
     * account row, shows the OTP row, clears the checkbox and records the OTP under phone_no. On
     * any other status it clears otpReceived and shows the server's own message.
     */
    private void parseOtpXML(String result) {
		if (result == null || result.equals("")) {
			if (dlgLoad.isShowing()) {
				dlgLoad.dismiss();
			}

			ToastMsg.showToast("Unable to retrieve data. Please try again later", getActivity().getApplicationContext(),
					getActivity().getLayoutInflater());
		} else {

			try {
				Log.w("AndroidParseXMLActivity", "Start");
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				ItemXMLHandler myItemXMLHandler = new ItemXMLHandler();
				xr.setContentHandler(myItemXMLHandler);
				Log.w("AndroidParseXMLActivity", "Parse1");
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(result));
				Log.w("AndroidParseXMLActivity", "Parse2");
				xr.parse(inStream);

				Log.w("AndroidParseXMLActivity", "Parse3");

				ArrayList<ItemMaster> myItems = myItemXMLHandler.getItemsList();

				if (myItems.size() > 0) {
					ItemMaster item = myItems.get(0);

					status = item.getStatus();
					otpReceived = item.getOtp();
					message = item.getMessage();
					if (status.equals( "SUCCESS" )){
						ll_editTextAccNo.setVisibility(View.GONE);	
						llOtpEditText.setVisibility(View.VISIBLE);	
						if (chkOtp.isChecked()) {
							chkOtp.setChecked(false);
							chkOtp.setSelected(false);
						}
						// HashMap.put replaces any earlier OTP for the same number, so only the
						// newest OTP for each number is kept.
						mobNoAndOtp.put(phone_no, otpReceived);
						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}
						mErrorMessageTemplate = "OTP sent to " + phone_no;
						ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
								getActivity().getLayoutInflater());
					} else{
						if (dlgLoad.isShowing()) {
							dlgLoad.dismiss();
						}
						otpReceived = "";
						mErrorMessageTemplate = message;
						ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity().getApplicationContext(),
								getActivity().getLayoutInflater());
					}
					 
				} else {
					if (dlgLoad.isShowing()) {
						dlgLoad.dismiss();
					}
					ToastMsg.showToast("Data Unavaialable", getActivity().getApplicationContext(),
							getActivity().getLayoutInflater());
					
				}
				Log.w("AndroidParseXMLActivity", "Done");
			} catch (Exception e) {
				Log.w("AndroidParseXMLActivity", e);
				if (dlgLoad.isShowing()) {
					dlgLoad.dismiss();
				}
				ToastMsg.showToast("Unable to retrieve data. Please try again later",
						getActivity().getApplicationContext(), getActivity().getLayoutInflater());
			}

		}
    }
}
