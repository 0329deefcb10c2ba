/*
 * Shows the saved landline accounts from a local SQLite table, and on a tap fetches plan and
 * unbilled usage details for the chosen number. displayList fills the static accountList and the
 * list adapter from USER_ACCOUNTS. A row click goes to getUsageHandler, which reads the phone and
 * STD code from the row's text views and loads the plan from a cached SOAP string or through
 * PlanInformationTask. It then opens a from/to date dialog whose submit calls
 * unbilledDataUsageTask, and the JSON result goes to the host activity through
 * OnItemSelectedListener. A long press opens a context menu whose delete action removes the
 * account row after the user confirms.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.DatabaseHandler;
import in.bsnl.portal.others.ListAdapterUsage;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.PlanDetails;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.ws.LandLineUnbilledUsageResponse;
import in.bsnl.portal.ws.ServicePlanInformationRequest;
import in.bsnl.portal.ws.ServicePlanInformationResponse;
import in.bsnl.portal.ws.ServicePlanInformationUtilityService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Acts as the click handler for the add-account button and as the AccountAddFragment callback
 * target; the host activity must implement OnItemSelectedListener, as onAttach enforces.
 */
public class LandlineUsageListFragment extends ListFragment implements OnClickListener, AccountAddFragment.OnAccountAddedListener{

	private static final String TAG = LandlineUsageListFragment.class.getSimpleName();

	protected String phone;
	protected String std;

	/**
	 * Static and replaced with a new dialog on every showDialog_rc call, so it always refers to
	 * the most recently built progress dialog.
	 */
	public static ProgressDialog dlgLoad_rc;
	private OnItemSelectedListener listener;
	/**
	 * Started by the date dialog's submit handler only when non-null, and cancelled in
	 * onDestroyView if it has not finished.
	 */
	private AsyncTask<Void, Void, String> task;
	protected String account;
	protected LinearLayout adMobViewContainer;
	/**
	 * Holds the PlanInformationTask started by getUsageHandler; onDestroyView and the cancel
	 * button of alertDialog_dateEntry cancel it while it is still running.
	 */
	private AsyncTask<Void, Void, String> planTask;
	/**
	 * Static so the static showContentOrLoadingIndicator can reach them; onCreateView assigns
	 * both, so they refer to the views of the latest inflated layout.
	 */
	private static View mContentView;
	private static View mLoadingView;
	protected ListView accountsList;
	private View mButtonView;
	public String svc_type;
	/**
	 * Shared static handle that is opened and closed around each list load or delete rather than
	 * kept open.
	 */
	static SQLiteDatabase db;
	PlanDetails planDetails = null;
	/**
	 * Filled either by parsing the cached plan XML in getUsageHandler or by PlanInformationTask in
	 * the background, then passed to OnPlanDetailsReceived.
	 */
	SoapObject soapObjectResponsePlan = null;
	SoapObject soapObjectResponseUnbilled = null;
	/**
	 * ballusage through userId hold the fields of the last usage JSON response; fromDate and
	 * toDate hold the text of the date dialog.
	 */
	String ballusage,callType,grossDuration, grossUnits, userId, fromDate, toDate, fromDateString, toDateString, svcType;
	private AdView mAdView320_50;
	private AdView mAdView320_150;

	LandLineUnbilledUsageResponse llUsageResponse = null;

	/**
	 * Rebuilt by each displayList call in ACCOUNT_NO order, which matches the adapter order, so
	 * DeleteAccount can index it with the list position.
	 */
	static ArrayList<ListItems> accountList;

	/**
	 * A single instance is reused, so its isVisible check in onClick tells whether it is already
	 * on screen.
	 */
	Fragment accountAddFragment = new AccountAddFragment();
	/**
	 * Begun once in onActivityCreated and committed by the add-account button handler.
	 */
	FragmentTransaction mFragmentTransaction;

	/**
	 * OnDisplayUsageDetails receives the five fields read from the usage JSON.
	 * OnPlanDetailsReceived receives the parsed plan body, which is null if parsing the cached XML
	 * failed.
	 */
	public interface OnItemSelectedListener {
		public void OnDisplayUsageDetails(String phone, String bbBalUsage, String callType, String totalAvailVolume,String totalUsedVolume,String userId);
		public void OnPlanDetailsReceived(SoapObject soapObject);
	}


	protected String mErrorMessageTemplate;

	String svcType5;
	View view;
	/**
	 * Sizes in dp; toPixelUnits turns them into pixels for the current screen density.
	 */
	public int BANNER_WIDTH = 320;
	public int BANNER_HEIGHT = 50;
	private long PLACEMENT_ID = 1578761139974l;


	/**
	 * Passing true shows the list and hides the spinner, and false does the reverse; onCreateView
	 * must have run first, because both views are assigned there.
	 */
	public static void showContentOrLoadingIndicator(boolean contentLoaded) {
		// Decide which view to hide and which to show.
		View showView = contentLoaded ? mContentView : mLoadingView;
		View hideView = contentLoaded ? mLoadingView : mContentView;

		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			// The content container is hidden right after inflation, so only the spinner shows
			// until displayList or onResume reveals the list.
			view = inflater.inflate(R.layout.fragment_accountslist_new, container, false);
			accountsList = (ListView) view.findViewById(android.R.id.list);
			setHasOptionsMenu(true);
			mContentView = view.findViewById(R.id.ll_accountslist);
			mLoadingView = view.findViewById(R.id.loading_spinner);
			mButtonView = view.findViewById(R.id.add_account_button);
			mButtonView.setOnClickListener(this);

			mContentView.setVisibility(View.GONE);
	
		
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest adRequest = builder.build();
			MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
		adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
		// Defined Admob app id for Mobile Ad.
		MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.setMargins(0, 10, 0, 10);
		int height=0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         height = displayMetrics.heightPixels;
         int width = displayMetrics.widthPixels;
		System.out.println("Height5"+height);

		// Only builds the progress dialog so dlgLoad_rc is non-null; it is shown later by
		// unbilledDataUsageTask.
		showDialog_rc();

		return view;
	}


	/**
	 * Each call builds a new cancelable dialog. Both the back-cancel path and the Cancel button
	 * only dismiss it and do not stop any running request.
	 */
	public void showDialog_rc()
	{

		dlgLoad_rc = new ProgressDialog(getActivity());
		dlgLoad_rc.setMessage("Please Wait ....");
		dlgLoad_rc.setCancelable(true);
		dlgLoad_rc.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {


				dlgLoad_rc.dismiss();


			}

		});

		dlgLoad_rc.setButton(DialogInterface.BUTTON_NEGATIVE,  "Cancel",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {

				dlgLoad_rc.dismiss();

			}
		});


	}

	@Override    
	public void onActivityCreated(Bundle savedInstanceState) {
		// Fills the list, then shows the spinner; onResume runs after this and switches back to
		// the list.
		displayList();
		showContentOrLoadingIndicator(false);
		System.out.println("DFGDFH");

		accountsList.setLongClickable(true);

		registerForContextMenu(accountsList);

		// Stores the pressed position before opening the menu, because onContextItemSelected reads
		// selectedItemPosition rather than the menu info.
		accountsList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long id) {
				selectedItemPosition = pos;
				accountsList.showContextMenu();
				System.out.println("afifhaufahfh");
				return true;
			}
		});


		mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Position of the last long-pressed row, used as an index into accountList.
	 */
	int selectedItemPosition;
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        System.out.println("fdsfet566");
        getActivity().getMenuInflater().inflate(R.menu.context_menu2, menu);
    }

	public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_delete:
                DeleteAccount(selectedItemPosition);
                System.out.println("dffdff113");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

	/**
	 * Reads the account number and service for the row, then opens the database before the dialog
	 * so the Yes and No handlers can use or close it.
	 */
	private void DeleteAccount(int selectedItemPosition) {
		String Accno = accountList.get(selectedItemPosition).getAccno();
		final String account =  Accno;
		String svctype = accountList.get(selectedItemPosition).getService();
		System.out.println("dfdfdfd"+svctype);
		final String svctype4 = svctype;
		System.out.println("dfdfdfdEWRWTW"+account);
		db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage("Are you sure you want to delete " + account +" ?");
		builder.setCancelable(false);

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				
            	getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
				String sTableName = "";
				String sWhereClause = "";
				String[] WhereClause = new String[]{};
				// Rows come from displayList, which sets the service of every entry to "LANDLINE",
				// so list entries take this branch and delete from USER_ACCOUNTS by account
				// number.
				if(svctype4.equalsIgnoreCase("LANDLINE")) {
					sTableName = "USER_ACCOUNTS";
					sWhereClause = "ACCOUNT_NO = ?";
					WhereClause = new String[] {account};
					System.out.println("adasdat123"+WhereClause );
				}

				// db is static, and any displayList call between opening the dialog and pressing
				// Yes closes it, so it is reopened here before the delete.
				if((!db.isOpen())){
					db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
				}
				db.delete(sTableName ,sWhereClause, WhereClause);
				db.close();
				DatabaseHandler.getInstance(getActivity().getApplicationContext()).close();
				// Reloads the list so the deleted row disappears and accountList positions match
				// the adapter again.
				displayList();

				Toast.makeText(getActivity().getApplicationContext(),account +" is successfully deleted", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the handle opened in DeleteAccount when the user declines.
                        db.close();
                        dialog.cancel();
                    }
        });
        AlertDialog alert = builder.create();
        CommonUtility.changeStyleOfAlertDialogButtons(alert,getActivity());
        alert.show();
	}



	@Override
	public void onResume(){
		// Reloads on every resume, so accounts added through AccountAddFragment appear when the
		// user returns; it also hides any open soft keyboard.
		showContentOrLoadingIndicator(true);
		displayList();


		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getActivity().getCurrentFocus();
		if (v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Passes the row view rather than the position, since getUsageHandler reads the phone and
		// account text from the row's views.
		getUsageHandler(v);
	}

	@Override
	public void OnAccountAdded() {
		Log.i(TAG, "back to landline list fragment");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_account_button: {
			Log.d(TAG, "Account Add button clicked");
			// Skips the replace while the add form is already showing, so a second tap does not
			// push it again.
			if(accountAddFragment.isVisible()) {
				Log.d(TAG, "Account Add fragment is already visible");
			} else {
				mFragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
				mFragmentTransaction.replace(R.id.content_frame, accountAddFragment);
				mFragmentTransaction.commit();
			}
			break;

		}
		}
	}

	/**
	 * Does nothing when the fragment is not attached, since getActivity() would be null.
	 */
	public void displayList()
	{


		if(getActivity() != null)
		{
			CommonUtility.actionBarPlusIconVisibilityControl(getActivity());
			getListView();

			db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);

			// Only rows whose SVC_TYPE is 'LANDLINE1' are listed, sorted by account number.
			Cursor cursor = db.rawQuery("SELECT * from USER_ACCOUNTS WHERE SVC_TYPE ='LANDLINE1' ORDER BY ACCOUNT_NO", null);

			int count = cursor.getCount();

			cursor.moveToFirst();

			accountList = new ArrayList<ListItems>();
			accountList.clear();
			if (cursor != null) {
				if(count!=0)
				{
					if (cursor.moveToFirst()) {
						do {
							ListItems items=new ListItems();

							svcType5= cursor.getString(cursor.getColumnIndex("SVC_TYPE"));
							String stdCodeest = cursor.getString(cursor.getColumnIndex("DUE_DATE"));
							String dbnickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));

							String accountss = cursor.getString(cursor.getColumnIndex("ACCOUNT_NO"));
							items.setSvctype_imageid(101);
							System.out.println("stdCodeewq"+stdCodeest);
							// The display number is "0" + DUE_DATE column + "-" + ACCOUNT_NO; for
							// example "44" and "12345678" give "044-12345678", which
							// getUsageHandler later splits at the last '-'.
							items.setPhno("0"+ stdCodeest + "-" + accountss);
							items.setAccno(cursor.getString(cursor.getColumnIndex("ACCOUNT_NO")));

							// Maps the stored 'LANDLINE1' tag to "LANDLINE", the value
							// DeleteAccount checks for.
							if(svcType5.equals("LANDLINE1")){
								svcType5 = "LANDLINE";
							}
							// Falls back to the NAME column when the nickname is empty.
							if(dbnickname.equals(null) ||  dbnickname.equals("")) {
								items.setName(cursor.getString(cursor.getColumnIndex("NAME")));
							}else{
								items.setName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
							}


							items.setService(svcType5);
							accountList.add(items);

						}
						while (cursor.moveToNext());
					}

				}
			}
			cursor.close();

			db.close();

			ListAdapterUsage adapter = new ListAdapterUsage(getActivity().getApplicationContext(), R.layout.customlistview_billpayusage, accountList);

			setListAdapter(adapter);

			showContentOrLoadingIndicator(true);
		}

	}

	public void getUsageHandler(View view){
		TextView phnoText,textviewPhnoText,accText; 

		try
		{
			phnoText=(TextView)view.findViewById(R.id.textViewListPhNo);
			textviewPhnoText=(TextView)view.findViewById(R.id.textViewListAccNo);
			accText=(TextView)view.findViewById(R.id.textViewListSvcType);


			this.phone = phnoText.getText().toString().trim();
			// Always "CDR", so the later CDR checks in getUsageHandler and the date dialog always
			// pass.
			this.svc_type = "CDR";
			this.account = textviewPhnoText.getText().toString().trim();
			String phonenumbers = phnoText.getText().toString().trim();
			this.phone = phonenumbers;
			System.out.println("ssgsaafa"+this.phone);
			
			try{
			// Takes the text before the last '-'; "044-12345678" gives "044". Without a '-',
			// lastIndexOf returns -1, substring throws, and std becomes "", which the next check
			// turns into "0".
			this.std = phonenumbers.substring(0, phonenumbers.lastIndexOf("-"));
				System.out.println("std1323"+this.std);
			}catch (Exception e){
				this.std="";
			}
			
			if(!this.std.startsWith("0")){
				this.std ="0"+ std;
				System.out.println("stdsafsafsa"+std);
			}
		}catch(Exception e)
		{

		}




		// Reads the network state once; both branches below use it to choose between a network
		// call and the no-internet dialog.
		Boolean connectionStatus = new ConnectionDetector(getActivity().getApplicationContext())
				.isConnectingToInternet();
		NoInternet mNoInternet =new NoInternet(getActivity());
		DatabaseHandler mDatabaseHandler = DatabaseHandler.getInstance(getActivity().getApplicationContext());
		planDetails = null;
		soapAsString = null;

		//removing plan details list items
		UsageActivity.planDetailsListItems.clear();

		try {
			// Looks up a cached plan for this phone and account pair; a non-null soapAsString
			// means cached SOAP XML is available and the plan web service is skipped.
			planDetails = mDatabaseHandler.getPlanDetails(this.phone,this.account);
			if(planDetails != null) {
				soapAsString = planDetails.getPlanInfo();
			}

		} catch (Exception e) {

		}

		mDatabaseHandler.close();
		// With no cache and a connection, the plan task runs while the date dialog opens, so both
		// proceed at the same time. Offline, the no-internet dialog is shown and the list is
		// reloaded.
		if((soapAsString == null)){
			if(connectionStatus){
				planTask = new PlanInformationTask();
				planTask.execute();

				if(svc_type.equalsIgnoreCase("CDR")) {
					alertDialog_bbUserId(phone);
				}
			}else{
				mNoInternet.NoInternetDialog();
				showContentOrLoadingIndicator(true);
				displayList();
				BillPayActivity.loaderVisible = false;
			}
		}else {
			// Rebuilds the SoapObject from the cached XML with a SOAP 1.1 envelope. A parse
			// failure leaves it null, and null is still passed to the listener.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapObjectResponsePlan = null;

			try {
				InputStream inStream = new ByteArrayInputStream(soapAsString.getBytes());
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(inStream, "UTF-8");

				envelope.parse(xmlParser);
				soapObjectResponsePlan = (SoapObject)envelope.bodyIn;
			} catch(Exception e) {
				e.printStackTrace();
			}

			listener.OnPlanDetailsReceived(soapObjectResponsePlan);

			if(connectionStatus){
				if(svc_type.equalsIgnoreCase("CDR")) {
					alertDialog_bbUserId(phone);
				}
			}else{
				mNoInternet.NoInternetDialog();
				showContentOrLoadingIndicator(true);
				displayList();
				BillPayActivity.loaderVisible = false;
			}
		}
	}


	//Alert Dialog for taking the From and To dates as input
	public void alertDialog_bbUserId(final String phone){
		// Both date fields start empty; the submit handler checks only the from date before
		// starting the usage request.
		System.out.println("dsgsgs123" +phone);
		Button mCancelButton,mSubmitButton;

		final EditText fromdate1, todate1;

		// myCalendar1 backs the from date and myCalendar the to date, so each picker reopens at
		// the value last chosen for its own field.
		final Calendar myCalendar = Calendar.getInstance();
		final Calendar myCalendar1 = Calendar.getInstance();

		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.alertdialog_bbuserid, null);

		fromdate1=(EditText)promptsView.findViewById(R.id.fromdate1);
		todate1=(EditText)promptsView.findViewById(R.id.todate1);

		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar1.set(Calendar.YEAR, year);
				myCalendar1.set(Calendar.MONTH, monthOfYear);
				myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// monthOfYear is zero-based, as Calendar.MONTH expects, so month index 2 and day 5
				// give text starting "03/05/"; Locale.US keeps the digits ASCII.
				String myFormat = "MM/dd/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

				fromdate1.setText(sdf.format(myCalendar1.getTime()));
			}

		};

		final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String myFormat = "MM/dd/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

				todate1.setText(sdf.format(myCalendar.getTime()));
				System.out.println("sdfsdfsfds"+sdf.format(myCalendar.getTime()));
			}

		};

		fromdate1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				try {
					DatePickerDialog datePick = new DatePickerDialog(getActivity(), date, myCalendar1
							.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
							myCalendar1.get(Calendar.DAY_OF_MONTH));
					Calendar minCalendar1 = Calendar.getInstance();
					// The earliest selectable date is two months before today; no maximum date is
					// set.
					minCalendar1.add(Calendar.MONTH, -2);

					datePick.getDatePicker().setMinDate(minCalendar1.getTimeInMillis());

					datePick.show();
				} catch(Exception e) {

				}
			}
		});
		todate1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				try {
					// Same as the from picker, but it uses the to-date calendar and listener.
					DatePickerDialog datePick = new DatePickerDialog(getActivity(), date1, myCalendar
							.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
							myCalendar.get(Calendar.DAY_OF_MONTH));
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.add(Calendar.MONTH, -2);

					datePick.getDatePicker().setMinDate(minCalendar.getTimeInMillis());

					datePick.show();
				} catch(Exception e) {

				}
			}
		});

		fromdate1.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),
				"fonts/Roboto-Regular.ttf"));

		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());

		alertDialogBuilder.setView(promptsView);

		final android.app.AlertDialog alertDialog = alertDialogBuilder.create();

		mCancelButton=(Button)promptsView.findViewById(R.id.button_cancel_dialog);
		mSubmitButton=(Button)promptsView.findViewById(R.id.button_submit_dialog);

		// The dialog has no builder buttons, so the layout's own Cancel and Submit buttons get
		// their listeners after it is shown.
		alertDialog.show();

		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

		mSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					System.out.println("fromdate1344"+fromdate1);

					fromDate = new String(fromdate1.getText().toString());
					toDate = new String(todate1.getText().toString());



					System.out.println("dsgsgs"+fromDate);
					System.out.println("sfsdfsdfwqe"+phone);

					
					// Returning here skips the dismiss at the end, so the dialog stays open for
					// another try.
					if((fromDate == null) || (fromDate.isEmpty())) {
						Toast.makeText(getActivity(), "Enter Broadband ID", Toast.LENGTH_SHORT).show();
						return;
					}
					// Switches to the spinner; the usage request callback or its offline branch
					// switches back to the list.
					showContentOrLoadingIndicator(false);
					if(svc_type.equalsIgnoreCase("CDR")) {
						unbilledDataUsageTask(phone, fromDate,toDate);
						System.out.println("SSSSG"+fromDate);
					}

					if(task != null) {
						task.execute();
					}

					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

				} catch(Exception ex) {
					getActivity();
				}

				// Runs after a successful submit and also after a caught exception, so the dialog
				// closes in both cases.
				alertDialog.dismiss();
			}
		});

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}




	/**
	 * fromdate and toDate are passed to RestProcessor.llUsage as the MM/dd/yyyy text from the
	 * dialog.
	 */
	private void unbilledDataUsageTask(final String phone,String fromdate, String  toDate) {

		System.out.println("bbusagee");

		Boolean connectionStatus = new ConnectionDetector(getContext()).isConnectingToInternet();
		NoInternet mNoInternet =new NoInternet(getActivity());
		System.out.println("dfgdfgdd");
		if(connectionStatus)
		{
			RestProcessor restProcessor=new RestProcessor();
			// showDialog_rc has just built a new dialog that is not yet showing, so this check
			// passes and the dialog appears with the longer message.
			showDialog_rc();
			if(!dlgLoad_rc.isShowing()){
				dlgLoad_rc.setMessage("Please wait,Don't Cancel We are getting  Info...!");
				dlgLoad_rc.show();
			}
			System.out.println("asfff");

			// The callback gets a success flag and the parsed JSON object; bResult false is
			// reported as a generic failure toast.
			restProcessor.llUsage(phone, fromdate,toDate, new RestProcessor.Callback() {
				@Override
				public void OnCallbackResponse(Boolean bResult, JSONObject result) {
					System.out.println("dffff");
					showContentOrLoadingIndicator(true);
					if(bResult){
						System.out.println("CDGSDGDS");
						//parse json response
						ballusage=null;
						callType=null;
						grossDuration=null;
						grossUnits=null;
						userId=null;

						try {
							new ArrayList<ListItems>().clear();
							new ListItems();


							try {
								ballusage = result.getString("ba");
								System.out.println("bausage"+ballusage);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								callType = result.getString("callType");
								System.out.println("bausage"+callType);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								grossDuration = result.getString("grossDuration");
								System.out.println("bbuseridusage"+grossDuration);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								grossUnits = result.getString("grossUnits");
								System.out.println("bbuseridusage"+grossUnits);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								userId = result.getString("userId");
								System.out.println("totalUsedVolume"+userId);
							} catch (JSONException e) {
								e.printStackTrace();
							}


							// Usage is shown only when all five keys were present. The
							// non-short-circuit & evaluates every comparison, which gives the same
							// result here because the comparisons have no side effects.
							if(ballusage != null & callType != null & grossDuration!= null& grossUnits != null &userId !=null  ){
								//Call Usage Data
								listener.OnDisplayUsageDetails(phone,ballusage,callType,grossDuration,grossUnits,userId);

								System.out.println("gfdgfjhfj");
								if(dlgLoad_rc.isShowing()){
									dlgLoad_rc.dismiss();
								}
							} else {
								if(dlgLoad_rc.isShowing()){
									dlgLoad_rc.dismiss();
								}
								// The loop shows the same toast twice in a row.
								for(int i=0;i<2;i++){
									Toast.makeText(getActivity(), "No Usage Details Found on this Number " , Toast.LENGTH_SHORT).show();
								}
							}}
						catch (Exception e) {
							e.printStackTrace();
						}


					}else
					{
						// Exceptions are swallowed here, for example when the fragment is detached
						// and getActivity() returns null.
						try {
							ToastMsg.showToast("Something went wrong. Please try again.", getActivity().getApplicationContext(), getActivity().getLayoutInflater());
							if(dlgLoad_rc.isShowing()){
								dlgLoad_rc.dismiss();
							}
						} catch (Exception e) {

						}
					}
				}
			});

		}else
		{
			// Offline, the list is shown again and no request or progress dialog is started.
			showContentOrLoadingIndicator(true);
			mNoInternet.NoInternetDialog();
		}
	}


	//Alert Dialog for taking FromDate and ToDate as input
	public void alertDialog_dateEntry(){
		// The positive button gets a no-op listener in the builder, and its click handler is
		// replaced after show(), so a tap runs the code below instead of closing the dialog
		// automatically.
		final TextView fromDate, toDate;

		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.alertdialog_fromandtodates, null);

		fromDate=(TextView)promptsView.findViewById(R.id.fromDate);
		toDate=(TextView)promptsView.findViewById(R.id.toDate);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		// set the layout file of the alertDialog builder
		alertDialogBuilder.setTitle("Select From and To Dates").setView(promptsView)
				.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling the date dialog also stops an unfinished plan request.
				if((planTask != null) && (planTask.getStatus() != AsyncTask.Status.FINISHED)) {
					planTask.cancel(true);
				}
			}
		});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		// changing dialog button style
		CommonUtility.changeStyleOfAlertDialogButtons(alertDialog,getActivity());

		// show it
		alertDialog.show();

		//Override the Positive Button
		Button positiveButton=((AlertDialog)alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
		// Must run after alertDialog.show(), because getButton returns the button only once the
		// dialog has been created.
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					fromDateString = new String(fromDate.getText().toString());
					toDateString = new String(toDate.getText().toString());

					if(svc_type.equalsIgnoreCase("CDR")) {
					}

					alertDialog.dismiss();

					// Dismisses the dialog and shows the spinner; the captured date strings are
					// stored in fromDateString and toDateString.
					showContentOrLoadingIndicator(false);

				} catch (Exception ex) {
					mErrorMessageTemplate = "Please Try Again Later";
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(), getActivity().getLayoutInflater());
				}
			}
		});
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}



	/**
	 * Fails fast with ClassCastException when the host does not implement OnItemSelectedListener,
	 * so the later listener calls can cast-free assume it is set.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(!(activity instanceof OnItemSelectedListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet LandlineUsageListFragment.OnItemSelectedListener");
		}
		listener = (OnItemSelectedListener)activity;
	}

	/**
	 * Cancels the unfinished usage and plan tasks with interruption before the view goes away.
	 */
	@Override
	public void onDestroyView() {
		if((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED)) {
			task.cancel(true);
		}
		if((planTask != null) && (planTask.getStatus() != AsyncTask.Status.FINISHED)) {
			planTask.cancel(true);
		}
		super.onDestroyView();
	}
	/**
	 * Shared between getUsageHandler, which fills it from the cache, and
	 * PlanInformationTask.onPostExecute, which replaces it with freshly serialized XML before
	 * storing it.
	 */
	String soapAsString;

	HashMap<String, Object> callDetailsHashMap;

	ArrayList<ListItems> callDetailsList;

	ArrayList<HashMap<String, Object>> items;

	/**
	 * The result string is "99" by default and on any exception, "0" on success, and otherwise the
	 * service's message text; only "0" leads to caching and the listener call.
	 */
	private class PlanInformationTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = "99";

			try {

				ServicePlanInformationUtilityService service_plan = new ServicePlanInformationUtilityService();
				// The host part of the endpoint URL comes from a string resource; the rest of the
				// path is fixed.
				service_plan.setUrl("https://" + getActivity().getResources().getString(R.string.ip_adrress_cdr)
						+ "/axis2/services/ServicePlanInformationUtilityService?wsdl");

				SoapObject request = new SoapObject();

				// The broadband user ID is sent empty; the landline number and billing account
				// identify the service.
				request.addProperty("broadbandUserID", "");//This is only for BB Services
				request.addProperty("landLineNumber", phone);
				request.addProperty("billingAccountNumber", account);

				ServicePlanInformationRequest requestPlan = new ServicePlanInformationRequest(request);

				ServicePlanInformationResponse responsePlan = service_plan.getServicePlanInformation(requestPlan);

				if (responsePlan != null) {
					// Set on the background thread and read in onPostExecute, which runs after
					// doInBackground returns.
					soapObjectResponsePlan = (SoapObject)service_plan.soapObject;
					// equals(0) compares against a boxed Integer 0, so a property that equals it
					// yields "0" as the result; any other value makes property 3 the result text.
					if(responsePlan.getProperty(1).equals(0)) {
						result = responsePlan.getProperty(1).toString();
					} else {
						result = responsePlan.getProperty(3).toString();
					}
				} else {
					result = "Please Try Again";
				}

			} catch (Exception ex) {
				result = "99";
			}

			return result;
		}

		@Override
		protected void onPreExecute() {}

		protected void onPostExecute(String result) {
			// Any result other than "0" ends the task without caching or notifying the listener.
			if (!result.equals("0")) {
				
			} else {
				try {
					// Serializes the response back to UTF-8 XML with a SOAP 1.1 envelope so
					// getUsageHandler can later parse it from the cache.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(soapObjectResponsePlan);
					XmlSerializer xmlSerializer = Xml.newSerializer();
					ByteArrayOutputStream writer = new ByteArrayOutputStream();
					try {
						xmlSerializer.setOutput(writer, "UTF-8");
						envelope.write(xmlSerializer);
						xmlSerializer.flush();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					byte[] dataBytes = writer.toByteArray();
					soapAsString = new String(dataBytes, "UTF-8");
					DatabaseHandler mDatabaseHandler = DatabaseHandler.getInstance(getActivity().getApplicationContext());
					if(!soapAsString.equals(null)) {
						// Stores std, phone and account with the XML and a timestamp. It keeps the
						// broadband user ID of an earlier cached entry, or "" when none was found.
						mDatabaseHandler.addPlanDetails(new PlanDetails(std,phone, account, (planDetails != null ? planDetails.getBbUserId():""), soapAsString, getDateTime()));
					}
					mDatabaseHandler.close();
				} catch(Exception e) {
					Log.w("Database Exception" , e.toString());
				}

				// Runs even when caching threw, since the database exception is caught above.
				listener.OnPlanDetailsReceived(soapObjectResponsePlan);
			}
		}
	}

	/**
	 * Runs the task on the shared thread pool, so it can run in parallel with other tasks instead
	 * of waiting in the serial queue.
	 */
	void startMyTask(AsyncTask<Void, Void, String> asyncTask) {
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Timestamp in "yyyy-MM-dd HH:mm:ss" form in the device's default locale, stored with the
	 * cached plan.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();

		return dateFormat.format(date);
	}

	private void setBannerLayoutParams() {
		// Converts the banner's dp size to pixels; at density 2.0, 320x50 dp becomes 640x100 px.
		int widthInPixels = this.toPixelUnits(BANNER_WIDTH);
		int heightInPixels = this.toPixelUnits(BANNER_HEIGHT);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(widthInPixels, heightInPixels);
	}
	/**
	 * Multiplies by the display density and rounds, so 50 dp at density 1.5 gives 75 px.
	 */
	private int toPixelUnits(int dipUnit) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round(dipUnit * density);
	}

}
