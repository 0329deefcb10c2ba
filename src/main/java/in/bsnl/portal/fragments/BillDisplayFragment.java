/*
 * Shows one bill summary (name, number, amount, service type) taken from the fragment's argument
 * bundle, with a fixed payment notice that has two colored spans. Both the pay button and the
 * view-bill button open the same dialog, which launches another installed app or opens its store
 * page. The pay button is hidden when the amount parses to an integer of zero or less. The host
 * activity must implement OnPayClickedListener, which onAttach checks before any view exists.
 * onSave validates a contact number and email and writes them to the same shared preferences that
 * onCreateView reads.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ToastMsg;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillDisplayFragment extends Fragment{
	private static final String TAG = BillDisplayFragment.class.getSimpleName();
	/**
	 * Bill fields filled from the arguments in onCreateView and forwarded unchanged by PayClick;
	 * until onCreateView runs they are null.
	 */
	private String std=null;
	private String phoneno = null;
	private String accno = null;
	private String billno = null;
	private String amtdue = null;
	private String duedate = null;
	private String custname = null;
	private String svctype = null;
	private String invoiceDate = null;
	private String ssaCode = null;
	webview webview1;
   private   SharedPreferences preferences;
	private String contactno;	
	private String emailid;
	/** For displaying the Error Message in a toast */
	protected String mErrorMessageTemplate;
	private TextView textViewContactNo;
	private TextView textViewEmail;

    public BillDisplayFragment()
    {
    }

    /**
     * Uses matches(), so the whole string must be exactly ten ASCII digits: "9876543210" passes,
     * while "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(String mobilenoc){

     
        String regex = "[0-9]{10}";
       
        Pattern mobileNoPattern = Pattern.compile(regex);
        Matcher mobileNoMatcher = mobileNoPattern.matcher(mobilenoc);
       
        boolean isValidphno  = mobileNoMatcher.matches();
        return isValidphno;
    }


	// Container Activity must implement this interface
	public interface OnPayClickedListener {		
		/**
		 * Only OnPayClicked is called in this class, from PayClick, with the ten bill fields in
		 * the same order as the argument keys read in onCreateView.
		 */
		public void OnPayClicked(String std, String phoneno, String accno, String billno, String amtdue, String duedate, String custname, String svctype, String invoiceDate, String ssaCode);
		public void OnCancelClicked(String std1, String phoneno1, String accno1, String billno1, String tail, String billcycledate, String list_name, String simpleListItem, String invoiceDate2, String ssaCode2) throws IOException;
		public void OnPayClicked1(String std2, String phoneno2, String accno2, String billno2, String tail1, String billcycledate1, String list_name1, String simpleListItem1, String invoiceDate11, String ssaCode11);
	}
			@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Inflate the layout for this fragment
			View v = inflater.inflate(R.layout.fragment_billdisplay, container, false);

			TextView lblcustname = (TextView) v.findViewById(R.id.textViewCustomerName);
			TextView lblphno = (TextView) v.findViewById(R.id.textViewPhNo);
			TextView viewBill = (TextView) v.findViewById(R.id.viewBillDetails1);
			//SpannableString to show parts of the notice in different colors
			SpannableString text2 = new SpannableString("Bills can be paid online, even after Pay-by-Date\n\nThere is a possibility of link getting disconnected during returning from the BANK after successful Bill Payment.In that case you will not be able to see the 'Digital Receipt' of the Bill Payment made since the Portal system will not know the details of the transaction made. If this occurs PLEASE DO NOT ATTEMPT to pay the bill again. The portal system will shortly receive the confirmation from the BANK through alternative backup channel and the receipt will be sent to" +
					"" +
					"your registered email id.\n\nIn case your previous bill amount had already been paid and not updated here please visit our nearest BSNL cash counter to pay the current bill amount or else pay the total amount and excess paid amount would be automatically adjusted in your next bil");

			//SPANNABLE to give background color and foreground color
			BackgroundColorSpan backgroundGreen = new BackgroundColorSpan(Color.GREEN);
			ForegroundColorSpan redColor = new ForegroundColorSpan(Color.RED);
			// Span bounds are fixed character offsets into text2, so editing the notice text
			// shifts which characters get colored; an end offset beyond the string length makes
			// setSpan throw.
			text2.setSpan(backgroundGreen, 26,48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text2.setSpan(redColor, 340, 362, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//setting the value to viewBill
			viewBill.setText(text2);
			// Each label loads the same Roboto asset through CommonUtility.setNewFont using the
			// application context.
			lblphno.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

			TextView lblamtdue = (TextView) v.findViewById(R.id.textViewAmtDue);
			lblamtdue.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

			TextView lblsvctypelst = (TextView) v.findViewById(R.id.textViewListSvcType);
			lblsvctypelst.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

			TextView lblcustnamelst = (TextView) v.findViewById(R.id.textViewListName);
			lblcustnamelst.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

			TextView lblphnolst = (TextView) v.findViewById(R.id.textViewListPhNo);
			lblphnolst.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

			ImageView lblphoneimglst = (ImageView) v.findViewById(R.id.imageView2);
			final Button pay = (Button) v.findViewById(R.id.btnPay);
			Button viewbill = (Button)  v.findViewById(R.id.viewBillDetails);

			// Private preferences file shared with onSave; onSave writes through this field, so it
			// only works after onCreateView has assigned it.
			preferences = this.getActivity().getApplicationContext().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);


			// Missing keys default to the empty string, matching what onSave stores when a value
			// is cleared.
			contactno = preferences.getString("contactno", "");
			emailid = preferences.getString("emailid", "");

			// getArguments() must be non-null here, and a key absent from the bundle leaves its
			// field null; svctype must be present because equals is called on it further down.
			std = getArguments().getString("std");
			phoneno = getArguments().getString("phoneno");
			accno = getArguments().getString("accno");
			billno = getArguments().getString("billno");
			amtdue = getArguments().getString("amtdue");
			duedate = getArguments().getString("duedate");
			custname = getArguments().getString("custname");
			svctype = getArguments().getString("svctype");
			invoiceDate = getArguments().getString("invoiceDate");
			ssaCode = getArguments().getString("ssaCode");

				pay.setOnClickListener(new View.OnClickListener() { 	
					@Override
					public void onClick(View arg0) {
						// The dialog view is inflated fresh on each click, so every click builds a
						// new dialog with its own listeners.
						final View alertdialog = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_appcloser,null);
						ImageView imgOfferImage=(ImageView) alertdialog.findViewById(R.id.llofferimg);
						ImageView imgotpCancel= (ImageView) alertdialog.findViewById(R.id.imgcancel);
						Button btnOfferOtp=  (Button)   alertdialog.findViewById(R.id.offerotp);
						Button btnOfferSubmt=  (Button)   alertdialog.findViewById(R.id.offersbmt);
						TextView lblOfferExpireAlert=  (TextView) alertdialog.findViewById(R.id.expirealerttext);
						final TextView lblOfferPhno1= (TextView) alertdialog.findViewById(R.id.OfferExpirePhno1);
						lblOfferPhno1.setText("Dear Customer, \n"+"We're merging MyBSNLApp features into the BSNL Selfcare app for a smoother experience. Download the BSNL Selfcare app now to access all your services in one place!");

						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						alert.setView(alertdialog);
						final AlertDialog alertDialog = alert.create();
						alertDialog.show();

						// Glide loads the drawable into the dialog image after show(), and the
						// load is tied to the activity's lifecycle.
						Glide.with(getActivity()).load(R.drawable.selfcare123).into(imgOfferImage);

						imgotpCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Only the cancel icon dismisses the dialog in code; the submit
								// button starts another activity and leaves the dialog open.
								alertDialog.dismiss();

							}
						});

						btnOfferSubmt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {




								// Open the Selfcare app if installed, otherwise its Play Store page
								Intent myIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.digital.bsnl.selfcare");
								// getLaunchIntentForPackage returns null when no launchable
								// activity exists for that package, so the code falls back to an
								// ACTION_VIEW intent on the store URL, which the system hands to a
								// store app or browser.
								if (myIntent != null) {
									startActivity(myIntent);
								} else {
									String url = "https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare";
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);
								}



							}
						});


					}
				});


			// These two checks are independent: GSM only relabels the button, WINGS hides it, and
			// any other type keeps the layout's label and stays visible.
			if (getArguments().getString("svctype").equals("GSM")){
				viewbill.setText("VIEW BILL");

			}
				if (getArguments().getString("svctype").equals("WINGS"))
				{
					System.out.println("servicetype" + getArguments().getString("svctype"));
					viewbill.setVisibility(View.GONE);
				}

				// Opens the same dialog as the pay button; the submit handler below picks between
				// the launch intent and the store URL in one expression but behaves the same.
				viewbill.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final View alertdialog = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_appcloser, null);

						final ImageView imgOfferImage = (ImageView) alertdialog.findViewById(R.id.llofferimg);
						ImageView imgotpCancel= (ImageView) alertdialog.findViewById(R.id.imgcancel);
						Button btnOfferOtp=  (Button)   alertdialog.findViewById(R.id.offerotp);
						Button btnOfferSubmt=  (Button)   alertdialog.findViewById(R.id.offersbmt);
						TextView lblOfferExpireAlert=  (TextView) alertdialog.findViewById(R.id.expirealerttext);
						final TextView lblOfferPhno1= (TextView) alertdialog.findViewById(R.id.OfferExpirePhno1);
						lblOfferPhno1.setText("Dear Customer, \n"+"We're merging MyBSNLApp features into the BSNL Selfcare app for a smoother experience. Download the BSNL Selfcare app now to access all your services in one place!");

						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						alert.setView(alertdialog);
						final AlertDialog alertDialog = alert.create();
						alertDialog.show();

						Glide.with(getActivity()).load(R.drawable.selfcare123).into(imgOfferImage);

						imgotpCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();

							}
						});

						btnOfferSubmt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {




								Intent myIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.digital.bsnl.selfcare");
								Intent i = myIntent != null ? myIntent :new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.digital.bsnl.selfcare")) ;
								startActivity(i);


							}
						});

					}

				});

			// Name and number appear twice, once in the header labels and once in the list row.
			lblcustname.setText(custname);
			lblphno.setText(phoneno);
			lblamtdue.setText(amtdue);
			lblsvctypelst.setText(svctype);
			lblcustnamelst.setText(custname);
			lblphnolst.setText(phoneno);



			// Only CDR gets the telephone icon; every other type, including DID, ESZ and FTTH,
			// gets the mobile icon.
			if(svctype.equals("CDR")){
				lblphoneimglst.setImageResource(R.drawable.telephone);
			}
			else if ((svctype.equals("DID"))||(svctype.equals("ESZ"))||(svctype.equals("FTTH")))
				lblphoneimglst.setImageResource(R.drawable.mobile);
			else
				lblphoneimglst.setImageResource(R.drawable.mobile);
			
			try {
				// Accepts only whole numbers after trimming: "0" or "-50" hide the pay button,
				// "150" keeps it, and "150.75" throws NumberFormatException, which is caught so
				// the button stays visible.
				int i = Integer.parseInt(getArguments().getString("amtdue").trim().toString());
				if (i<=0){
					pay.setClickable(false);
					pay.setVisibility(View.GONE);
		            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.MATCH_PARENT,
		                    LinearLayout.LayoutParams.WRAP_CONTENT);
		            Params.setMargins (0, 0, 0, 0);
			    }
			} catch (NumberFormatException nfe) {
		        // a non-integer amount leaves the pay button as it is
		    }

			TextView rupee = (TextView) v.findViewById(R.id.rupee);
			// Takes its typeface from the static font field of NavigationDrawerMainActivity, so
			// that field is read at the time this view is built.
			rupee.setTypeface(NavigationDrawerMainActivity.font);rupee.setText(R.string.icon_rupee);
			
			return v;

		        
		    } 
			/**
			 * Depends on two earlier steps: listener is set in onAttach and the bill fields in
			 * onCreateView; a call before onCreateView passes nulls.
			 */
			protected void PayClick(View v){
				listener.OnPayClicked(std,phoneno, accno, billno, amtdue, duedate, custname, svctype, invoiceDate, ssaCode);

			};
		    OnPayClickedListener listener;	
		    /**
		     * onAttach runs before onCreateView, so a host that does not implement the interface
		     * fails here with ClassCastException instead of at the first pay call.
		     */
		    @Override
		    public void onAttach(Activity activity) {
		        super.onAttach(activity);

		               
		        if (!(activity instanceof OnPayClickedListener)) {
		            throw new ClassCastException(activity.toString() +
		                    " must implemenet MyListFragment.OnItemSelectedListener");
		        }

		        listener = (OnPayClickedListener)activity;
		    }

			/**
			 * Returns true only when both values are valid or empty. Each field is committed on
			 * its own, so a valid number is saved even when the email is rejected, and a rejected
			 * value leaves the stored one unchanged.
			 */
			public  boolean onSave(Context con, String contactno, String emailid){
				boolean IsSaved = false;
				SharedPreferences.Editor editor = preferences.edit();
				boolean isMobiledataSaved=true;
				// An empty value is stored as is, clearing the saved number. Validation runs on
				// the trimmed text but the untrimmed text is stored, so " 9876543210 " passes and
				// is saved with its spaces.
				if (contactno.length() > 0) {
					if (validateContactMobile(contactno.trim()) == false) {
						isMobiledataSaved =false;
					} else {
						editor.putString("contactno", contactno);
						editor.commit();
					}
				} else {
					editor.putString("contactno", contactno);
					editor.commit();
				}

				boolean isMailDataSaved = true;
				if (emailid.length() > 0) {
					if (validateEmailId(emailid.trim()) == false) {
						isMailDataSaved = false;
					} else {
						editor.putString("emailid", emailid);
						editor.commit();
					}
				} else {
					editor.putString("emailid", emailid);
					editor.commit();
				}

				// Shows at most one toast: the combined message when both fail, otherwise the
				// message for whichever single field failed, and none when both pass.
				if ((isMobiledataSaved == false) && (isMailDataSaved == false)) {

					mErrorMessageTemplate = getString(R.string.contact_details_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(),getActivity().getLayoutInflater());
				} else if (isMobiledataSaved == false) {
					mErrorMessageTemplate = getString(R.string.mobileno_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(),getActivity().getLayoutInflater());
				} else if (isMailDataSaved == false) {
					mErrorMessageTemplate = getString(R.string.mailid_error);
					ToastMsg.showToast(mErrorMessageTemplate.toString(), getActivity(),getActivity().getLayoutInflater());
				}
				if ((isMobiledataSaved == true) && (isMailDataSaved == true)) {
					IsSaved = true;
				}
				return IsSaved;
			}

		    public boolean validateEmailId(String emailid) {
		    	
				String email_pattern ="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
					    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

				Pattern emailPattern = Pattern.compile(email_pattern);
				Matcher emailMatcher = emailPattern.matcher(emailid);
				boolean isValidEmail  = emailMatcher.matches();
				return isValidEmail;
		    }
}
