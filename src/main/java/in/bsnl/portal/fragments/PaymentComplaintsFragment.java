/*
 * Lists the user's saved accounts from a local SQLite table and lets the user book a
 * payment-related complaint against one of them. displayList reads USER_ACCOUNTS into the list,
 * and tapping a row calls complaintBookingHandler. That handler parses the row's text back into
 * service type, account, phone and STD code, then shows a dialog with category and problem
 * spinners and a contact field. Confirm validates the number, stores the choices in fields and
 * starts ComplaintBookingTask, whose BookComplaint sends those fields as a SOAP request; the reply
 * appears in a status dialog or a toast. The static content and loading views are toggled by
 * showContentOrLoadingIndicator, which needs onCreateView to have set them.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.constants.BSNL_C_URL;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PaymentComplaintsFragment extends ListFragment {
	
	protected ListView accountsList;
	/**
	 * Rebuilt from the database on every displayList call and handed to the list adapter.
	 */
	static ArrayList<ListItems> accountList;
	/**
	 * Opened and closed within each displayList call; no other method uses it.
	 */
	static SQLiteDatabase db ;
	/**
	 * account, phone and std are set per tapped row and read later by BookComplaint on the worker
	 * thread. contactno starts as the stored preference and is replaced by the validated number on
	 * confirm.
	 */
	private SharedPreferences preferences;	protected String account,phone, std; private String contactno;
	private ArrayAdapter<CharSequence> spinnerAdapterProblemType;
	
	// view flipper initialization
	private static View mContentView;
    /**
     * Static so the static showContentOrLoadingIndicator can reach them; onDestroyView nulls both
     * only if they still belong to this fragment's view.
     */
    private static View mLoadingView;
	
	/**
	 * Service code of the tapped row, with the "LANDLINE" label turned back into "CDR"; sent as
	 * serviceType.
	 */
	private String svc_type;
	
	private String complaintSubtype;
	/**
	 * String-array resource shown in the problem spinner; the category spinner's listener swaps it
	 * for non-prepaid services.
	 */
	private int ProblemTypeResId;
	/**
	 * Parallel to the category spinner's entries, indexed by the selected position to get the code
	 * sent with the complaint.
	 */
	private String[] ComplaintCatCodeArray;
	private String ComplaintCatCode;
	private String mErrorMessageTemplate;
	/**
	 * Held so onDestroyView can cancel a booking still in flight.
	 */
	private AsyncTask<Void, Void, String> task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		View v = inflater.inflate(R.layout.fragment_accountslist, container, false);//inflating the view with the layout of the fragment
		accountsList = (ListView)v.findViewById(android.R.id.list);
		setHasOptionsMenu(true);
		
		// view flipper code
		mContentView = v.findViewById(R.id.ll_accountslist);
		mLoadingView = v.findViewById(R.id.loading_spinner);		
		// Content stays hidden until displayList finishes and calls
		// showContentOrLoadingIndicator(true).
		mContentView.setVisibility(View.GONE);
		
		return v;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		
		// Runs the database query synchronously, then reveals the content.
		displayList();
         // view flipper code
		showContentOrLoadingIndicator(true);

		// A missing "contactno" yields "-", which fails the ten-digit check, so the user must type
		// a number before confirming.
		preferences = getActivity().getApplicationContext().getSharedPreferences("contactPreferences",Context.MODE_PRIVATE);		
		contactno=preferences.getString("contactno", "-");
		super.onActivityCreated(savedInstanceState);		
	
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
				// Depends on the row view built by ListAdapter from customlistview_billpay; the
				// handler reads its children by position.
				complaintBookingHandler(v);
		        
	}

	
	public void displayList()
	{	
		// Returns when detached, since the database and adapter need the activity's context.
		if(getActivity() == null)
		{
			return ;
		}
		Context context = getActivity().getApplicationContext();
		db = context.openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
    	 // The CASE ranks types CDR 1 through WMX 7, with any other type 8, and PHONE_NO orders
    	 // rows of equal rank; for example, every GSM row comes before every FTTH row.
    	 Cursor c = db.rawQuery("SELECT * from USER_ACCOUNTS ORDER BY " +
                 "CASE " +
                 "WHEN SVC_TYPE='CDR' THEN 1 " +
                 "WHEN SVC_TYPE='GSM' THEN 2 "+
                 "WHEN SVC_TYPE='CDMA' THEN 3 "+
                 "WHEN SVC_TYPE='FTTH' THEN 4 "+
                 "WHEN SVC_TYPE='ESZ' THEN 5 "+
                 "WHEN SVC_TYPE='DID' THEN 6 "+
                 "WHEN SVC_TYPE='WMX' THEN 7 "+
                 "ELSE 8 " +
                 "END, PHONE_NO", null);
    	int data = c.getCount();
		c.moveToFirst();
		
		String svc_type_value = "";
		accountList = new ArrayList<ListItems>();
		accountList.clear();
    	// An empty table leaves accountList empty, but the adapter is still set, so an empty list
    	// is shown.
    	if (c != null && data != 0 ){
    		if (c.moveToFirst()) {
    			do 
    			{
    				  ListItems ai = new ListItems();
    				  
    				  svc_type_value = c.getString(c.getColumnIndex("SVC_TYPE"));
    				  String std = c.getString(c.getColumnIndex("STD_CODE"));
    				  String name = c.getString(c.getColumnIndex("NICKNAME"));
    				  String phno = c.getString(c.getColumnIndex("PHONE_NO"));
    				  
    				  // CDR, DID, ESZ and FTTH rows show "STD-PHONE", e.g. "080" and "2345678"
    				  // give "080-2345678"; other types show the bare number. CDR is also
    				  // relabelled LANDLINE. complaintBookingHandler undoes both changes by
    				  // splitting at the last hyphen.
    				  if(svc_type_value.equals("CDR")){
    					  ai.setPhno(std + "-"+ phno);
    					  svc_type_value = "LANDLINE";
    				  }
    				  else if(svc_type_value.equals("DID")||svc_type_value.equals("ESZ")||svc_type_value.equals("FTTH"))
    					  ai.setPhno(std + "-"+ phno);
    				  else
    					  ai.setPhno(phno);    					
    					
    				  ai.setAccno(c.getString(c.getColumnIndex("ACCOUNT_NO")));
    				  // An empty or null nickname falls back to the NAME column.
    				  if (name == null || name.equals(""))
    						ai.setName(c.getString(c.getColumnIndex("NAME")));
    						else
    						ai.setName(c.getString(c.getColumnIndex("NICKNAME")));
    				  
    				  ai.setService(svc_type_value);
    				  
    				  accountList.add(ai);
    			}
    			while (c.moveToNext());
    		}
    	}
    	c.close();
    	db.close();

		ListAdapter ad = new ListAdapter(getActivity().getApplicationContext(),R.layout.customlistview_billpay,accountList); 
		setListAdapter(ad);
		
		showContentOrLoadingIndicator(true);
		
	}
	
	public void complaintBookingHandler(View v){

		
		// Assumes the row layout: child 0 is a LinearLayout holding the phone TextView then the
		// account TextView, child 1 is the type TextView; changing the layout makes these casts
		// throw.
		ViewGroup vg = (ViewGroup)v;
		LinearLayout linearLayoutPhoneNum = (LinearLayout) vg.getChildAt(0);
		
		TextView textViewAccountType = (TextView)vg.getChildAt(1);		
		TextView textViewPhoneNum = (TextView) linearLayoutPhoneNum.getChildAt(0);
		
		TextView textViewAccountNo = (TextView) linearLayoutPhoneNum.getChildAt(1);
		
		String phoneNum = textViewPhoneNum.getText().toString().trim();		
		svc_type = textViewAccountType.getText().toString().trim();
		// Turns the display label back into the service code the server receives.
		if (svc_type.equals("LANDLINE")) 
			svc_type="CDR";
		
		account = textViewAccountNo.getText().toString().trim();
		// With no hyphen lastIndexOf gives -1, so phone is the whole string.
		phone = phoneNum.substring(phoneNum.lastIndexOf("-")+1);

		try {
			// "080-2345678" gives std "080"; with no hyphen substring(0, -1) throws and std
			// becomes "".
			std = phoneNum.substring(0, phoneNum.lastIndexOf("-"));
		} catch (Exception e) {
			std = "";
		}
			

		// "80" becomes "080" and "" becomes "0"; std is shown only for the hyphenated types below.
		if(!std.startsWith("0"))
			std = "0" + std;			

		
		
		LayoutInflater factory = LayoutInflater.from(getActivity());
	    final View textEntryView = factory.inflate(R.layout.alertdialog_payment_complaints, null);
	    
	    TextView tv_numbertobook = (TextView) textEntryView.findViewById(R.id.tv_numbertobook);
        final EditText etContactNumber = (EditText) textEntryView.findViewById(R.id.et_contactnumber);
        final Spinner spinnerComplaintsubtype = (Spinner) textEntryView.findViewById(R.id.spinner_complaint_type);
        final Spinner spinnerProblemtype = (Spinner) textEntryView.findViewById(R.id.spinner_problem_type);
        
        // complaint categories and their codes depend on prepaid/postpaid
        int ComplaintCatArrayResID, ComplaintCatCodeArrayResID;
        // Only PREPAID uses the prepaid category and code arrays; every other type gets the
        // postpaid ones.
        if(svc_type.equalsIgnoreCase("PREPAID")){
        	ComplaintCatArrayResID = R.array.complaint_category_prepaid;
        	ComplaintCatCodeArrayResID = R.array.complaint_category_code_prepaid;
        }
        else{
        	ComplaintCatArrayResID = R.array.complaint_category_postpaid;
        	ComplaintCatCodeArrayResID = R.array.complaint_category_code_postpaid;
        }
        
        
        
       // Create an ArrayAdapter using the string array and a default spinner layout
       ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
       		ComplaintCatArrayResID, R.layout.spinner_layout);
       
       // Must hold at least as many entries as the category array, since it is indexed by the
       // category spinner's position.
       ComplaintCatCodeArray = getActivity().getApplicationContext().getResources().getStringArray(ComplaintCatCodeArrayResID);
       
       adapter.setDropDownViewResource(R.layout.spinner_layout);       
       // Apply the adapter to the spinner
       spinnerComplaintsubtype.setAdapter(adapter);
       spinnerComplaintsubtype.setClickable(true);
       
     //spinner code
    	ProblemTypeResId = R.array.problem_type_after_payment;
    	spinnerAdapterProblemType = ArrayAdapter
				.createFromResource(getActivity()
						.getApplicationContext(),
						ProblemTypeResId, R.layout.spinner_layout);
		spinnerAdapterProblemType.setDropDownViewResource(R.layout.spinner_layout);

		spinnerProblemtype.setAdapter(spinnerAdapterProblemType);
		// For non-prepaid services, position 0 picks the after-payment problems and position 1 the
		// before-payment ones; other positions and prepaid keep the last id. The adapter is
		// rebuilt on every selection, resetting the problem spinner's choice.
		spinnerComplaintsubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				boolean b = svc_type.equalsIgnoreCase("PREPAID");
				
				
				if(!b){
				if(position == 0){					
					ProblemTypeResId = R.array.problem_type_after_payment;
				}					
				else if(position == 1){					
					ProblemTypeResId = R.array.problem_type_before_payment;
				}
				}

				spinnerAdapterProblemType = ArrayAdapter
						.createFromResource(getActivity().getApplicationContext(),
								ProblemTypeResId, R.layout.spinner_layout);
				spinnerProblemtype.setAdapter(spinnerAdapterProblemType);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spinnerAdapterProblemType = ArrayAdapter
						.createFromResource(getActivity().getApplicationContext(),
								R.array.problem_type_before_payment, R.layout.spinner_layout);
				spinnerProblemtype.setAdapter(spinnerAdapterProblemType);
			}
		});
       
	    etContactNumber.setText(contactno);
	    // Uses the same number format as the list row built in displayList.
	    if (svc_type.equalsIgnoreCase("CDR") || svc_type.equalsIgnoreCase("DID")||svc_type.equalsIgnoreCase("ESZ") || svc_type.equalsIgnoreCase("FTTH")) {
	    	tv_numbertobook.setText(std + "-" + phone);
	    }else{
	    	tv_numbertobook.setText(phone);
	    }

        AlertDialog.Builder alert_box = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.AlertDialogCustom));
		
		alert_box.setTitle("Fault Booking")
		.setView(textEntryView)
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
	
						//This has been set to do nothing here as it defaults to dismiss dialog on clicking the button when in fact we need to see if the selections are valid
						//For this, an on click listener needs to be added to the positive button outside this function which is defined later in this function
					}
				})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});	

		
		final AlertDialog alertDialog = alert_box.create();
		// Buttons exist only after show(), so styling and the listener below must follow it.
		alertDialog.show();
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.translucent_blue));
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.translucent_blue));
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
		// This listener replaces the builder's default dismissing one, so the dialog stays open on
		// invalid input and is dismissed explicitly in each valid branch.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
				// Validation trims before matching, so the stored contactno is trimmed too.
				if(onValidateContactDetails(v.getContext(),etContactNumber.getText().toString())){
					
					contactno = etContactNumber.getText().toString().trim();
					
					complaintSubtype = spinnerComplaintsubtype.getSelectedItem().toString(); 
					// Maps the chosen category to its code by the same position.
					ComplaintCatCode = ComplaintCatCodeArray[spinnerComplaintsubtype.getSelectedItemPosition()];
					
					Context context = getActivity().getApplicationContext();
					Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
					FragmentActivity activity = getActivity();
					NoInternet ni = new NoInternet(activity);
					// With a connection the task starts and the loading view shows; without one
					// the no-internet dialog appears and the list stays visible.
					if(isInternetPresent){
						task = new ComplaintBookingTask();
						task.execute();
						alertDialog.dismiss();
						showContentOrLoadingIndicator(false);
						
						} 
					else{
								alertDialog.dismiss();
								ni.NoInternetDialog();
								showContentOrLoadingIndicator(true);
								}	
					
					// hide keypad 
					InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard opened for the contact number field.
					imm.hideSoftInputFromWindow(etContactNumber.getWindowToken(), 0);
				}
					} catch (Exception e) {							
						// Any exception here shows a toast and leaves the dialog open.
						ToastMsg.showToast("Please Try Again Later", getActivity(), getActivity().getLayoutInflater());
						
					}
			}
			
		});
}

	// books the complaint through the SOAP service and returns its reply
	public String BookComplaint()
	{ 
		// The endpoint URL comes from BSNL_C_URL, so changing the service address means changing
		// that class.
		BSNL_C_URL bsscc = new BSNL_C_URL();
		String ReportServiceUrl = bsscc.getPaymentComplaintsUrl();
		
		SoapObject request = null;
		// The SOAP action sent below is the namespace joined to this method name, so both must
		// match the service exactly.
		String METHOD_NAME_ORIGINAL = "BookCompaint";
		String Link = "http://tempuri.org/";
		request = new SoapObject(Link,METHOD_NAME_ORIGINAL);    
		
		// Six string parameters are sent in this order, taken from the fields set by
		// complaintBookingHandler and the confirm click.
		PropertyInfo  pi = new PropertyInfo();
		pi.setName("serviceType");
		pi.setValue(svc_type);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("accountNo");
		pi.setValue(account);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("phoneNumber");
		pi.setValue(phone);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("complaintCategoryCode");
		pi.setValue(ComplaintCatCode);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("complaintCategory");
		pi.setValue(complaintSubtype);
		pi.setType(String.class);
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("customerContactNo");
		pi.setValue(contactno);
		pi.setType(String.class);
		request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Tells ksoap2 to serialize the request in the form .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(ReportServiceUrl);

		String resultsString = null;

		try 
		{
			androidHttpTransport.call(Link + METHOD_NAME_ORIGINAL, envelope);
			// getResponse returns the body's first result value, sent back as the status text.
			resultsString = envelope.getResponse().toString();
			// Any transport failure or fault falls to the catch, which returns "99" so onPostExecute
			// shows the unavailable message.
			return resultsString .toString();
		} 
		catch (Exception exception) 
		{
			exception.toString();
			return "99";
		}
	}
	
//function validate contact details for alert dialog
	
	public boolean onValidateContactDetails(Context ctx, String cDetail) {
		// Empty input or a failed pattern check shows the mobile-number error toast and returns
		// false.
		boolean returnVal = false;
		int edtLength = cDetail.length();

		if (edtLength > 0) {
			
				if (validateContactMobile(cDetail.trim())) {
					returnVal = true;
				}
				
			
		}
		if (returnVal == false) {
			ToastMsg.showToast(getActivity().getString(R.string.mobileno_error).toString(), getActivity().getApplicationContext(), getActivity().getLayoutInflater());

		}

		return returnVal;
	}
		
	public static boolean validateContactMobile(String mobile) {
	        // matches() requires the whole string to be exactly ten digits, so "+919876543210" and
	        // "98765 43210" both fail.
	        Pattern p = Pattern.compile("[0-9]{10}");
	        Matcher m = p.matcher(mobile);
	        return m.matches();
	}		
	/**
	 * true shows the content and hides the loading spinner, false does the reverse; both views
	 * must already be set by onCreateView.
	 */
	public static void showContentOrLoadingIndicator(boolean contentLoaded) {
		
		final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);       
    }
	@Override
	public void onDestroyView() {
		
		// cancel(true) may interrupt the SOAP call, and a cancelled AsyncTask skips onPostExecute,
		// so no dialog is shown on a destroyed view.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		// The identity check keeps a newer instance's static views from being cleared by an older
		// one.
		if (getView() != null && mContentView == getView().findViewById(R.id.ll_accountslist)) {
			mContentView = null;
			mLoadingView = null;
		}
		super.onDestroyView();
	}	
	
	private class ComplaintBookingTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showContentOrLoadingIndicator(false);

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// BookComplaint already returns "99" on failure; this catch returns "", which
				// reaches the status dialog with an empty message.
				return BookComplaint();
			} catch (Exception e) {
				return "";

			}
		}

		@Override
		protected void onPostExecute(final String result) {
			
			// "99" means the call failed and shows a toast; any other text is the server's reply,
			// shown in a dialog.
			if (result.equalsIgnoreCase("99")) {
				mErrorMessageTemplate = "This service is currently not available. Please try again later.";
				ToastMsg.showToast(mErrorMessageTemplate,getActivity().getApplicationContext(),getActivity().getLayoutInflater());
			} else {
				
                AlertDialog.Builder alert_box1 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                        R.style.AlertDialogCustom));
				
				alert_box1.setTitle("Complaint Status")
				.setMessage(result).setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						
					}
				});
				final AlertDialog alertDialog = alert_box1.create();
				alertDialog.show();
				alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getActivity().getResources().getColor(R.color.translucent_blue));
				alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(22);
				// Replaces the neutral button's listener so it only dismisses the dialog.
				alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
					
				});
																																		
			}
			// view flipper code
			showContentOrLoadingIndicator(true);

		}

	}
	
}
