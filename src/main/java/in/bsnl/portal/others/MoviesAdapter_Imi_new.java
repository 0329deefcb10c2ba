/*
 * Lists prepaid vouchers in a RecyclerView and runs the purchase flow for a tapped voucher.
 * Binding fills each row's name, denomination and validity. The More Details button shows a
 * waiting dialog while RestProcessor validates a path built from the item's number, circle,
 * denomination, zone and category. On a SUCCESS status, a bottom-anchored confirmation dialog
 * lists the plan; its Continue button either opens the webview activity with a query string or
 * first collects contact details in a popup saved to SharedPreferences. These steps share the
 * fields context, preferences, contactno, emailid, zonecodenew, topupOrRecharge and version1, so
 * each step depends on values the earlier ones stored.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesAdapter_Imi_new extends RecyclerView.Adapter<MoviesAdapter_Imi_new.MyViewHolder> {
    /**
     * Backing rows for the adapter, kept as the same list reference passed to the constructor;
     * getItemCount and onBindViewHolder read it by position.
     */
    private ArrayList<ListItems> moviesList;
    private ArrayList<OffersItemMaster> offersList;
    private ViewGroup parent;
    private Inflater inflater;
    private View mContentView;
    private View mLoadingView;
    public static AlertDialog.Builder alert;
    ListView mCircleList;
    private int customlistlayout;
    private OnVoucherSelectedListener listener;
    private TextView tvCircleOne, tvDemo;
    private String voucherCategory = null;
    public static AlertDialog circleAlertDialog;
	protected String mErrorMessageTemplate;
    Button moredtls;
    /**
     * Assigned from the parent in onCreateViewHolder, so it is set before any bind; every toast,
     * dialog and activity launch below goes through it.
     */
    private Context context;
    LinearLayout colurchange;
    /**
     * zonecodenew holds the one-letter zone code and topupOrRecharge holds "T" or "R", both set in
     * the More Details handler; contactno and emailid are filled by the Continue handler and
     * prefill the contact popup.
     */
    String zonecodenew, topupOrRecharge, prepaidno, emailid,contactno,voucherName;
    SharedPreferences preferences;
    /**
     * version1 is the app's versionCode as text, filled in alertDialog_bbUserId and sent as
     * plan_id in the payment query string.
     */
    String denomValue,circle, circleCode,additionalInfo,version1,Selected_denom,Selected_denom1;
    JSONArray circlesJsonArray;
    ArrayList<String> circlesArray = null;
    int version;

    /**
     * Caches the row's views once per inflated item, so binding only sets text, backgrounds and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvCircleTwo,tvOfferText,tvRupee,tvDemo;
        public Button moredtls;
        public LinearLayout colurchange;
        public Drawable defaultBackground;


        public MyViewHolder(View view) {
            super(view);
            tvCircleOne = (TextView) view.findViewById(R.id.tvCircleOne);
            tvCircleTwo = (TextView) view.findViewById(R.id.tvCircleTwo);
            tvDemo =(TextView)view.findViewById(R.id.tvDemo);
           colurchange =(android.widget.LinearLayout) view.findViewById(R.id.colurchange);
           // Captured right after inflation, before any border drawable is applied, so rows past
           // position 6 can get the layout's own background back when a holder recycled from a
           // bordered row is reused.
           defaultBackground = colurchange.getBackground();
            moredtls=(Button) view.findViewById(R.id.moredtls);
        }
    }

    public MoviesAdapter_Imi_new(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the RecyclerView can attach the row
        // itself while the layout params from the parent still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_imi_new, parent, false);

        context = parent.getContext();
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The item is final so the click listener below can capture it; each bind installs a new
        // listener, which keeps a recycled holder from acting on its previous row.
        final ListItems movie = moviesList.get(position);

        // Positions 0 to 6 each pick a fixed border drawable. From position 7 on, the layout's
        // own background is restored.
        if(position ==0){
            holder.colurchange.setBackgroundResource(R.drawable.background_border_123_a);

        }
        if(position ==1){

            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos1234_b);
        }
        if(position ==2){

            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos12345_c);

        }
        if(position ==3){
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos123456_c);

        }
        if(position ==4){
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos1234567_d);

        }
        if(position ==5){
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos12345678_e);

        }
        if(position ==6){

            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos12345678);

        }
        if(position > 6){
            holder.colurchange.setBackground(holder.defaultBackground);
        }
        holder.tvCircleOne.setText(movie.getTabname());
        
        System.out.println("DFGDFGDFGHT86786" + movie.getVoucherName());
        holder.tvDemo.setText(movie.getDenomValue());

        //validity data
        if (movie.getVALIDITY().contentEquals("1")) {
            // Unit handling by exact string match: "1" gives "Validity=1 Day", "0" gives
            // "Validity=0" with no unit, and any other value such as "28" gives "Validity=28
            // Days".
            holder.tvCircleTwo.setText("Validity=" + movie.getVALIDITY() + " Day");
        } else if (movie.getVALIDITY().contentEquals("0")) {
            holder.tvCircleTwo.setText("Validity=" + movie.getVALIDITY());
        } else {
            holder.tvCircleTwo.setText("Validity=" + movie.getVALIDITY() + " Days");

        }
        holder.moredtls.setText("More Details");
        holder.moredtls.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
                // The toast shows the voucher's description immediately, before the validation
                // request starts.
                Toast.makeText(context, movie.getDescriptionimi(), Toast.LENGTH_SHORT).show();

                // creating alert dialog
                LayoutInflater inflate = LayoutInflater.from(context);
                // This dialog stays up while the validation request runs; every callback path
                // dismisses it, whether the call fails or the JSON parses or not.
                View validatingComplaint = inflate.inflate(R.layout.bsnllogo_alertdialog_validating, null);
                AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
                dialogbuilder.setView(validatingComplaint);

                final AlertDialog alertDialog = dialogbuilder.create();
                alertDialog.show();
                // Clearing the decor view background leaves only the inflated layout visible
                // instead of the default dialog frame.
                alertDialog.getWindow().getDecorView().setBackground(null);

                //top up
                if (movie.getVOUCHER_TYPE().contains("TOPUP")) {
                     // Any voucher type containing "TOPUP" maps to category "T"; every other type
                     // maps to "R".
                     topupOrRecharge = "T";
                    System.out.println("dfgsggg456" + topupOrRecharge);
                } else {
                     topupOrRecharge = "R";
                    System.out.println("dfdgfdf" + topupOrRecharge);
                }
                //calling of api
                final RestProcessor prp = new RestProcessor();
                // Zone names map by exact match: SOUTH to S, NORTH to N, EAST to E, WEST to W. Any
                // other name leaves zonecodenew as an earlier click set it, or null before any,
                // and string concatenation then writes that value into the path.
                if (movie.getZoneCodenew().contentEquals("SOUTH")) {
                    zonecodenew = "S";
                }
                if (movie.getZoneCodenew().contentEquals("NORTH")) {
                    zonecodenew = "N";
                }
                if (movie.getZoneCodenew().contentEquals("EAST")) {
                    zonecodenew = "E";
                }
                if (movie.getZoneCodenew().contentEquals("WEST")) {
                    zonecodenew = "W";
                }
                // Example: zone SOUTH with a TOPUP voucher ends the path with
                // "/zonecode/S/category/T/svctype/GSM"; the number, circle code, circle id and
                // denomination come straight from the item.
                String url = "prepaidno/" + movie.getPrepaidno() + "/circlecode/" + movie.getCircleCodenew() + "/circleid/" + movie.getCircleIdnew() + "/denomination/" + movie.getDenomValue() + "/zonecode/" + zonecodenew + "/category/" + topupOrRecharge + "/svctype/GSM";
                System.out.println("validationvoucherselection" + url);
                prp.ValidateUser(url, new RestProcessor.Callback() {

                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject responsedata) {
                        if (success) {
                            alertDialog.dismiss();
                            // getting response
                            try {
                                // The reply nests ROW inside ROWSET, and each level is re-parsed
                                // from its string form. A missing key or a non-object value throws
                                // JSONException and lands in the catch that shows the circle
                                // message.
                                final JSONObject jresponseRowSet = new JSONObject(responsedata.getString("ROWSET"));
                                final JSONObject jresponseRow = new JSONObject(jresponseRowSet.getString("ROW"));
                                String statusty = jresponseRow.getString("STATUS");
                                System.out.println("statusty" + statusty);

                                // STATUS is compared case-insensitively. On a match, the tab name
                                // is passed twice, once as the subcategory and once as the plan
                                // name shown in the confirmation.
                                if ("SUCCESS".equalsIgnoreCase(statusty)) {
                                    System.out.println("tabanme567" + movie.getTabname());

                                    alertDialog_bbUserId(movie.getPrepaidno(), movie.getVOUCHER_TYPE(), movie.getTabname(), movie.getTabname(), movie.getDenomValue(), movie.getDescriptionimi(), movie.getVALIDITY(), movie.getVoicePlanValue(), movie.getDataPlanValue(), movie.getSmsPlanValue(), movie.getCircleCodenew(), movie.getCircleIdnew(), zonecodenew);
                                } else {

                                    // Any other status shows the server's REMARKS text as a long
                                    // toast, and no confirmation dialog opens.
                                    mErrorMessageTemplate = jresponseRow.getString("REMARKS").toString();
                                    Toast.makeText(context.getApplicationContext(), mErrorMessageTemplate.toString(), Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                Toast.makeText(context.getApplicationContext(), "Please Select Correct Circle Name.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            // response failure
                            Toast.makeText(context.getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();

                        }
                    }
                });
            }
        });
    }
 /**
  * Builds the confirmation dialog for a validated voucher. It reads the app version, fills the
  * plan, number, denomination, description, validity and voice, data and SMS labels, and anchors
  * the dialog full-width at the bottom of the screen. The cancel icon only dismisses it. Continue
  * checks connectivity, loads saved contact details and either starts the webview payment activity
  * or opens alertPay to collect them.
  */
 private void alertDialog_bbUserId(final String prepaidno, final String vouchertype,final String tabanam,final String vname,final String vamount,final String additionalInfo, final String myvalidity, final String voicevalue, final String datavalue, final String smsvalue, final String circleCodenew, final String circleIdnew, final String zonecodenew) {
        System.out.println("fhfdjj89g876"+ prepaidno+vouchertype+tabanam+vname+vamount);
        System.out.println("sgdy445"+additionalInfo+ myvalidity+voicevalue+datavalue+smsvalue);

     // Sets the shared preferences field. The Continue handler replaces it with the
     // CONTACT_PREFERENCE file before alertPay and onSave read or write through it.
     preferences = context.getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
     try {
         // versionCode of the running package. If the lookup throws, version and version1 keep
         // whatever they held before.
         version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
         version1 =Integer.toString(version);
         System.out.println("verbame234"+version1);

     } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
     }
     LayoutInflater inflate = LayoutInflater.from(context);
     View validatingComplaint = inflate.inflate(R.layout.activity_alertdialog, null);
     AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
     dialogbuilder.setView(validatingComplaint);
     final AlertDialog alertDialog = dialogbuilder.create();
     final ImageView denompage = (ImageView) validatingComplaint.findViewById(R.id.imgcancel);
     final TextView contpage = (TextView) validatingComplaint.findViewById(R.id.continue1);
     final TextView plannamealert=(TextView)validatingComplaint.findViewById(R.id.plannamealert);
     final TextView phonealert=(TextView)validatingComplaint.findViewById(R.id.phonealert);
     final TextView denomalert=(TextView)validatingComplaint.findViewById(R.id.denomalert);
     final TextView addifinalinfoalert=(TextView)validatingComplaint.findViewById(R.id.addifinalinfoalert);
     final TextView validityalert=(TextView)validatingComplaint.findViewById(R.id.validityalert);
     final TextView voice=(TextView)validatingComplaint.findViewById(R.id.voicedetails1);
     final TextView data=(TextView)validatingComplaint.findViewById(R.id.datadetails1);
     final TextView sms=(TextView)validatingComplaint.findViewById(R.id.smsdetails1);


     plannamealert.setText("Plan Name ="+vname);
     phonealert.setText("Phone Number="+prepaidno);
     denomalert.setText(vamount);
    System.out.println("sffww"+additionalInfo);
     addifinalinfoalert.setText(additionalInfo);
     validityalert.setText(myvalidity);
     voice.setText(voicevalue);
     data.setText(datavalue);
     sms.setText(smsvalue);




        // The dialog is shown first, because its window attributes below are then changed on a
        // window that already exists.
        alertDialog.show();
     alertDialog.getWindow().setGravity(Gravity.BOTTOM);
     alertDialog.getWindow().getDecorView().setBackground(null);
     WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

     Window window = alertDialog.getWindow();
     alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     // Copying the current attributes before setting width and height keeps every other window
     // setting as it is. MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the
     // screen and only as tall as its content.
     wmlp.copyFrom(window.getAttributes());

     wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
     wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
     window.setAttributes(wmlp);
     wmlp.gravity = Gravity.BOTTOM;

     denompage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             alertDialog.dismiss();
         }
     });

		// Continue does nothing but show the no-internet dialog when ConnectionDetector reports no
		// connection. Any exception inside is caught here and the click ends silently.
		contpage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                try {

                    Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
                    NoInternet ninst = new NoInternet(context);
                    if (isInternetPresent == true) {
                        // Profile values under profilecontactno and profileemailid are tried
                        // first. Entries the payment popup saved under contactno and emailid are
                        // used only when a profile value is too short.
                        preferences = context.getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);
                        contactno = preferences.getString("profilecontactno", "");
                        emailid = preferences.getString("profileemailid", "");
                        System.out.println("eterterte" + contactno + emailid);
                        // fall back to the contact details saved from the payment popup
                        if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                            contactno = preferences.getString("contactno", "");
                            emailid = preferences.getString("emailid", "");
                        }
                        System.out.println("ty79uuh" + contactno + emailid);
                        // Example: the query begins
                        // "phoneNo=<number>&Denom=<amount>&ServiceType=GSM&category=<voucher
                        // type>"; only the email is URI-encoded, and the app version goes out as
                        // plan_id.
                        String url_string = "phoneNo=" + prepaidno + "&Denom=" + vamount.trim() + "&ServiceType=GSM&category=" + vouchertype + "&subCategory=" + tabanam + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND&circle_id=" + circleIdnew + "&circle_code=" + circleCodenew + "&zone_code=" + zonecodenew + "&plan_id=" + version1;
                        System.out.println("dfqqfqhggfhgf" + url_string);

                        System.out.println("noprofileinformation" + contactno);

                        // These thresholds match the fallback check above: a contact under 10
                        // characters or an email under 4 after trimming sends the user to the
                        // contact popup instead of payment.
                        if (contactno.trim().length() <10 || emailid.trim().length() <4) {
                            System.out.println("noprofileinformation");
                            alertPay(context, prepaidno, vamount, "GSM", vouchertype, tabanam,circleIdnew,circleCodenew,zonecodenew,version1);
                        }else{
                            Intent _intent1 = new Intent(context, webview.class);
                            _intent1.putExtra("url_string", url_string);
                            _intent1.putExtra("svc_type", "PREPAID");
                            context.startActivity(_intent1);
                        }

                    } else {
                        ninst.NoInternetDialog();
                    }
                }catch (Exception e){

                }
            }
        });




}
    /**
     * Popup that collects a contact number and email before payment, prefilled from the contactno
     * and emailid fields. Save runs onSave and, on success, rebuilds the same query string as the
     * Continue handler from the saved preferences, starts the webview activity and closes the
     * popup. The planidnew argument, which the Continue handler fills with the circle id, goes out
     * as circle_id.
     */
    public void alertPay(final Context ct,final String prepaidno,final String vamount,final String ServiceType,final String vouchertype,final String tabanam,final String planidnew,final String circleCodenew,final String zonecodenew,final String version1){

        LayoutInflater inflater = LayoutInflater.from(ct);
        View validatingComplaint = inflater.inflate(R.layout.contact_details_popup, null);
        final EditText mobile_no_popup = (EditText) validatingComplaint.findViewById(R.id .mobile_no_popup);
        final EditText email_popup = (EditText) validatingComplaint.findViewById(R.id.email_id_popup);
        final Button btncancel = (Button) validatingComplaint.findViewById(R.id .button_cancel);
        final Button btnsave = (Button) validatingComplaint.findViewById(R.id.button_save);
        // BufferType.EDITABLE lets the user edit the prefilled values in place.
        mobile_no_popup.setText(contactno, TextView.BufferType.EDITABLE);
        email_popup.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(ct);

        dialogbuilder.setView(validatingComplaint);

        final AlertDialog alertDialog = dialogbuilder.create();
        alertDialog.show();

        alertDialog.getWindow().getDecorView().setBackground(null);

        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // onSave returns true when at least one field is valid. Both values are then read
                // back from preferences, so a field that failed validation comes from whatever was
                // stored earlier, or an empty string if nothing was.
                if (onSave(view.getContext(), mobile_no_popup.getText().toString(),
                        email_popup.getText().toString())) {

                    contactno = preferences.getString(
                            "contactno", "");
                    emailid = preferences.getString("emailid", "");
                    String url_string = "phoneNo=" + prepaidno + "&Denom="+ vamount.trim() + "&ServiceType="+ ServiceType + "&category="+ vouchertype + "&subCategory="+ tabanam + "&contactEmail="+ Uri.encode(emailid) + "&contactNo="+ contactno + "&agency=APPAND&circle_id="+ planidnew + "&circle_code="+ circleCodenew + "&zone_code="+ zonecodenew + "&plan_id="+ version1;
                    Intent _intent1 = new Intent(ct, webview.class);
                    _intent1.putExtra("url_string", url_string);
                    _intent1.putExtra("svc_type", "PREPAID");
                    ct.startActivity(_intent1);
                    alertDialog.dismiss();
                }

            }
        });

    }
    /**
     * matches() requires the whole string to be exactly ten ASCII digits; "9876543210" passes,
     * while "98765 43210" or an 11-digit number fails.
     */
    public static boolean validateContactMobile(String contactMob) {

        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(contactMob);

        return matcher.matches();
    }
    public boolean validateEmailId(String email) {

        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    public boolean onSave(final Context context, final String contactNo,
                          final String emailId) {

        SharedPreferences.Editor eDitor = preferences.edit();
        int checkType = 0;
        if (validateContactMobile(contactNo.trim())) {
            eDitor.putString("contactno", contactNo.trim());
            eDitor.commit();
            checkType = 1;
        }
        int check = 0;
        if (validateEmailId(emailId.trim())) {
            eDitor.putString("emailid", emailId);
            eDitor.commit();
            check = 1;
        }

        // The error text is set and shown only when both fields fail.
        if (checkType == 0 && check == 0) {
            mErrorMessageTemplate = context
                    .getString(R.string.contact_details_error_pay);
            Toast.makeText(context, mErrorMessageTemplate, Toast.LENGTH_LONG).show();
        }

        // Returns true when either field passed, so a single valid field is enough to go on to
        // payment.
        if (checkType != 0 || check != 0) {
            return true;
        }
        return false;
    }
    @Override
    public int getItemCount() {
        // The count always tracks the current size of the list passed to the constructor.
        return moviesList.size();
    }
    /**
     * Shows one of mContentView and mLoadingView and sets the other to GONE; both views must be
     * non-null when this is called.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {

        View mReadyView = mContentView;
        View mFadeInIndicator;
        View mFadeOutIndicator;
        if (contentLoaded) {
            mFadeInIndicator = mReadyView;
            mFadeOutIndicator = mLoadingView;
        } else {
            mFadeInIndicator = mLoadingView;
            mFadeOutIndicator = mReadyView;
        }
        mFadeInIndicator.setVisibility(View.VISIBLE);
        mFadeOutIndicator.setVisibility(View.GONE);
    }

    /**
     * Callback kept in the listener field from the constructor; it takes zone, circle and
     * voucher-type strings for a chosen voucher.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String zoneCodefromCirlcle, String zone, String circleCode, String circleName, String circleId, String voucherType);
    }
}
