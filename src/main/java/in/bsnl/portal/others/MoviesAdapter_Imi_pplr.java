/*
 * Lists prepaid vouchers in a RecyclerView and runs a purchase flow when a row's button is
 * pressed. Binding fills each row from a ListItems entry and colours the first seven rows. A click
 * checks the voucher with RestProcessor.ValidateUser, then opens a confirmation sheet built by
 * alertDialog_bbUserId. Its continue button either launches the webview activity with a query
 * string or first asks for contact details through alertPay and onSave. The steps share adapter
 * fields (context, preferences, contactno, emailid, zonecodenew, topupOrRecharge, version1), so
 * each step reads what the previous one stored.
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

public class MoviesAdapter_Imi_pplr extends RecyclerView.Adapter<MoviesAdapter_Imi_pplr.MyViewHolder>{
    private int customlistlayout;
    private TextView tvDemo;
    private ArrayList<OffersItemMaster> offersList;
    private View mContentView;
    private View mLoadingView;
    private ArrayList<ListItems> moviesList;
    private Inflater inflater;
    private ViewGroup parent;
    private Context context;
    LinearLayout colurchange;
    String Selected_denom, Selected_denom1,prepaidno;
    Button moredtls;
    private OnVoucherSelectedListener listener;
    private String voucherCategory = null;
    String circleCode;
    JSONArray circlesJsonArray;
    public static AlertDialog circleAlertDialog;
    private TextView tvCircleOne;
    public static AlertDialog.Builder alert;
    /**
     * Working values shared between the click handler, the confirmation sheet and the contact
     * popup; zonecodenew and topupOrRecharge are overwritten on each click, contactno and emailid
     * on each continue or save.
     */
    String additionalInfo,denomValue,circle,contactno,emailid,topupOrRecharge,zonecodenew,voucherName;
    ArrayList<String> circlesArray = null;
    /**
     * Reassigned in alertDialog_bbUserId and again in the continue handler; onSave writes through
     * whichever file it points at last, which on the alertPay path is "CONTACT_PREFERENCE".
     */
    SharedPreferences preferences;
    /**
     * Package versionCode, kept as a string in version1 and sent as plan_id; if the lookup fails,
     * the previous value stays.
     */
    int version;
    String version1;
    /**
     * Holds the last error text shown, either the server's REMARKS or the contact-details error
     * string.
     */
    protected String mErrorMessageTemplate;
    ListView mCircleList;
    public interface OnVoucherSelectedListener {

        void rechargeDetailsDisplay(String denominationSelected, String subcatgoryselected, String topupOrRecharge, String circleSelected,String denomValue,String descriptionimi);

    }
    /**
     * Keeps the given list itself, so getItemCount and binding always read its current contents.
     */
    public MoviesAdapter_Imi_pplr(ArrayList<ListItems> moviesList,OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_imi, parent, false);
        // Captured here for the click handlers and dialogs; RecyclerView creates a holder before
        // binding it, so context is set before any click can happen.
        context= parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ListItems movie = moviesList.get(position);
        colurchange = holder.colurchange;
        // Positions 0 to 6 each get a fixed border drawable. For example, the row at position 2
        // uses background_border_pos2.
        if(position == 0) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos4);
        }

        if(position == 1) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos3);
        }

        if(position == 2) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos2);
        }
        if(position == 3) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos5);
        }

        if(position == 4) {
            colurchange.setBackgroundResource(R.drawable.background_border_123_a);
        }

        if(position == 5) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos12345678_e);
        }

        if(position == 6) {
            colurchange.setBackgroundResource(R.drawable.background_border_pos12345678);
        }

        // Rows are recycled, so a holder that once showed positions 0 to 6 would keep that
        // drawable. Restoring the background captured in the holder's constructor prevents this.
        if(position > 6) {
            colurchange.setBackground(holder.defaultBackground);
        }

        holder.tvCircleOne.setText("Voucher="+movie.getTabname());
        System.out.println("superpopulauir"+movie.getTabname());
        holder.tvDemo.setText("Rs: "+movie.getDenomValue());
        holder.tvOfferText.setText(movie.getDataPlanValue());

        // Chooses the unit suffix. "1" gives "Validity=1 Day", "0" gives "Validity=0" with no
        // unit, and any other value such as "28" gives "Validity=28 Days".
        if(movie.getVALIDITY().contentEquals("1")){
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY()+" Day");
        }else if(movie.getVALIDITY().contentEquals("0")){
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY());

        }else{
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY()+" Days");
        }

        holder.moredtls.setText("Buy Now");

        holder.moredtls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the voucher's description briefly while validation starts.
                Toast.makeText(context,movie.getDescriptionimi(), Toast.LENGTH_SHORT).show();

                // A progress dialog stays up until the validation callback dismisses it, on both
                // the success and failure paths. Clearing the decor background leaves only the
                // inflated layout visible.
                View view3 = LayoutInflater.from(context).inflate(R.layout.bsnllogo_alertdialog_validating, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view3);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getWindow().getDecorView().setBackground(null);

                // A case-sensitive substring test, so any voucher type containing "TOPUP" is sent
                // as category T and every other type as R.
                if (movie.getVOUCHER_TYPE().contains("TOPUP")) {
                    topupOrRecharge = "T";
                    System.out.println("dfgsggg456" + topupOrRecharge);
                } else {
                    topupOrRecharge = "R";
                    System.out.println("dfdgfdf" + topupOrRecharge);
                }

                RestProcessor restProcessor = new RestProcessor();
                // Map the zone name to its single-letter code
                if(movie.getZoneCodenew().contentEquals("SOUTH")){
                    zonecodenew = "S";
                }
                if(movie.getZoneCodenew().contentEquals("NORTH")){
                    zonecodenew = "N";
                }
                if(movie.getZoneCodenew().contentEquals("EAST")){
                    zonecodenew = "E";
                }
                if(movie.getZoneCodenew().contentEquals("WEST")){
                    zonecodenew = "W";
                }

                // Builds the path for ValidateUser. For a SOUTH top-up it reads
                // prepaidno/<no>/circlecode/<code>/circleid/<id>/denomination/<denom>/zonecode/S/category/T/svctype/GSM.
                String mobileNo = "prepaidno/" + movie.getPrepaidno() + "/circlecode/" + movie.getCircleCodenew()
                        + "/circleid/" + movie.getCircleIdnew()
                        + "/denomination/" + movie.getDenomValue() + "/zonecode/"+zonecodenew+"/" + "category/" + topupOrRecharge + "/" + "svctype/" + "GSM";

                System.out.println("validationvoucherselection"+mobileNo);
                restProcessor.ValidateUser(mobileNo, new RestProcessor.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                        // On success the reply must contain ROWSET, then ROW, then STATUS, each
                        // stored as a JSON string. A missing key or malformed nesting lands in the
                        // JSONException branch with the circle message.
                        if (isSuccess) {
                            alertDialog.dismiss();
                            try {
                                JSONObject rowSetObj = new JSONObject(response.getString("ROWSET"));
                                JSONObject rowItr = new JSONObject(rowSetObj.getString("ROW"));
                                String statusty = rowItr.getString("STATUS");
                                System.out.println("statusty"+statusty);
                                // The status comparison ignores case. Any other status shows the
                                // server's REMARKS text, and the confirmation sheet is not opened.
                                if ("SUCCESS".equalsIgnoreCase(statusty)) {

                                    // The voucher type is passed as the category argument, and the
                                    // tab name fills both the subcategory and the displayed plan
                                    // name.
                                    alertDialog_bbUserId(movie.getPrepaidno(),movie.getVOUCHER_TYPE(),movie.getTabname(),movie.getTabname(),movie.getDenomValue(),movie.getDescriptionimi(),movie.getVALIDITY(),movie.getVoicePlanValue(),movie.getDataPlanValue(),movie.getSmsPlanValue(), movie.getCircleCodenew(), movie.getCircleIdnew(),zonecodenew);

                                } else {


                                    mErrorMessageTemplate = rowItr.getString("REMARKS").toString();
                                    Toast.makeText(context.getApplicationContext(), mErrorMessageTemplate.toString(), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context.getApplicationContext(), "Please Select Correct Circle Name.", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();

                        }
                    }
                });

            }
        });


    }
    /**
     * Shows the bottom confirmation sheet for a validated voucher and wires its buttons. The
     * category, subcategory, circle and zone arguments are carried unchanged into the purchase
     * query string built on continue.
     */
    private void alertDialog_bbUserId(String mobile_Number,  String regional_language,  String tabname1,
                                      String vname, String vamount, String vdetails, String myvalidity1,  String voicevalue1,
                                      String datavalue1,  String smsvalue1,String circlecode,String circleid,String zonecode) {

        System.out.println("fhfdjj89g876"+mobile_Number +regional_language +tabname1 +vname+vamount);
        System.out.println("sgdy445"+vdetails +myvalidity1 +voicevalue1 +datavalue1+smsvalue1);
        // Points preferences at "contactPreferences" for now; the continue handler repoints it
        // before anything is read or written.
        preferences = context
                .getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        try {


            // Reads versionCode from the app's own package info. If NameNotFoundException is
            // thrown, version1 keeps its earlier value, which may still be null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialogpopup = builder.create();
        ImageView imgcancel = (ImageView) view.findViewById(R.id.imgcancel);
        TextView continu = (TextView) view.findViewById(R.id.continue1);
        TextView planname = (TextView) view.findViewById(R.id.plannamealert);

        TextView phonenumber1 = (TextView) view.findViewById(R.id.phonealert);
        TextView denomination1 = (TextView) view.findViewById(R.id.denomalert);
        TextView addifinalinfo1 = (TextView) view.findViewById(R.id.addifinalinfoalert);
        TextView validity1 = (TextView) view.findViewById(R.id.validityalert);
        TextView voicedetails1 = (TextView) view.findViewById(R.id.voicedetails1);
        TextView datadetails1 = (TextView) view.findViewById(R.id.datadetails1);
        TextView smsdetails1 = (TextView) view.findViewById(R.id.smsdetails1);
        planname.setText("Plan Name ="+vname);
        phonenumber1.setText("Phone Number="+mobile_Number);
        denomination1.setText(vamount);
        System.out.println("sffww"+vdetails);
        addifinalinfo1.setText(vdetails);
        validity1.setText(myvalidity1);
        voicedetails1.setText(voicevalue1);
        datadetails1.setText(datavalue1);
        smsdetails1.setText(smsvalue1);
        // The dialog is shown before its window is adjusted, since the window attributes are
        // changed afterwards on the live window.
        alertDialogpopup.show();
        alertDialogpopup.getWindow().setGravity(Gravity.BOTTOM);
        alertDialogpopup.getWindow().getDecorView().setBackground(null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = alertDialogpopup.getWindow();
        // The transparent background plus the copied attributes with MATCH_PARENT width and
        // WRAP_CONTENT height make the sheet span the screen width at the bottom, sized to its
        // content.
        alertDialogpopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        layoutParams.gravity = Gravity.BOTTOM;
        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogpopup.dismiss();

            }
        });
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ConnectionDetector cd = new ConnectionDetector(context);
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    // check for Internet status
                    NoInternet alert = new NoInternet(context);
                    // Without a connection, only the NoInternet dialog is shown and the sheet
                    // stays open.
                    if (isInternetPresent) {
                        preferences = context.getApplicationContext()
                                .getSharedPreferences("CONTACT_PREFERENCE",
                                        Context.MODE_PRIVATE);
                        // Profile values are preferred. If the trimmed phone has fewer than 10
                        // characters or the trimmed email fewer than 4, both are replaced by the
                        // values saved under contactno and emailid, which onSave writes.
                        contactno = preferences.getString("profilecontactno", "");
                        emailid= preferences.getString("profileemailid", "");
                        System.out.println("eterterte"+contactno+emailid);
                        if(contactno.trim().length()<10||emailid.trim().length()<4){
                            contactno = preferences.getString("contactno", "");
                            emailid= preferences.getString("emailid", "");
                        }
                        System.out.println("ty79uuh"+contactno+emailid);
                        // Purchase query string handed to the webview. Only the email is
                        // URI-encoded; the other values are inserted as they are, with agency
                        // fixed to APPAND and plan_id set to the app version.
                        String temp = ("phoneNo=" + mobile_Number + "&Denom=" + vamount.trim() + "&ServiceType=" + "GSM" + "&category=" + regional_language + "&subCategory="
                                + tabname1 + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=" + "APPAND"
                                + "&circle_id="+circleid+"&circle_code="+circlecode+"&zone_code="+zonecode+"&plan_id="+version1);
                        System.out.println("dfqqfqhggfhgf"+temp);
                        System.out.println("noprofileinformation" + contactno);
                        // The same length thresholds decide the path. Stored details that pass go
                        // straight to payment; otherwise alertPay collects them, prefilled with
                        // whatever was found.
                        if (contactno.trim().length() >= 10
                                && emailid.trim().length() >= 4) {
                            // Sending to webview
                            Intent webviewbbil = new Intent(context, webview.class);
                            webviewbbil.putExtra("url_string", temp);
                            webviewbbil.putExtra("svc_type", "PREPAID");
                            context.startActivity(webviewbbil);
                        } else {
                            System.out.println("noprofileinformation");
                            alertPay(context, mobile_Number, vamount, "GSM", regional_language, tabname1,circleid,circlecode,zonecode,version1);

                        }
                    } else {
                        alert.NoInternetDialog();
                    }
                } catch (Exception e) {
                    return;
                }

            }
        });
    }
    /**
     * Asks for a contact phone and email, saves them through onSave, and then launches the same
     * webview purchase as the continue path. The dialog stays open until at least one value is
     * valid or the user cancels.
     */
    public void alertPay(final Context context, final String mobile_Number, final String vamount, final String tabname_serv, final String grid_category, final String tabname1, final String circleid,final String circlecode,final String zonecode,final String version1) {


        final View view = LayoutInflater.from(context).inflate(R.layout.contact_details_popup, null);
        final EditText input = (EditText) view.findViewById(R.id.mobile_no_popup);
        final EditText input1 = (EditText) view.findViewById(R.id.email_id_popup);
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        Button button_save = (Button) view.findViewById(R.id.button_save);
        // Prefills the fields from the contactno and emailid fields set in the continue handler.
        input.setText(contactno, TextView.BufferType.EDITABLE);
        input1.setText(emailid, TextView.BufferType.EDITABLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setBackground(null);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (onSave(view.getContext(), input.getText().toString(), input1.getText().toString())) {
                    // Reads back from preferences rather than from the inputs. If only one input
                    // was valid, the other value is whatever was already stored under that key,
                    // possibly "".
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");
                    // Same query layout as the continue path, except ServiceType and category come
                    // from the arguments, which that path passes as "GSM" and the voucher type.
                    String temp = ("phoneNo=" + mobile_Number + "&Denom=" + vamount.trim()
                            + "&ServiceType=" + tabname_serv
                            + "&category=" + grid_category + "&subCategory=" + tabname1
                            + "&contactEmail=" + Uri.encode(emailid)
                            + "&contactNo=" + contactno + "&agency=APPAND"+"&circle_id="+circleid+"&circle_code="+
                            circlecode+"&zone_code="+zonecode+"&plan_id="+version1);
                    Intent webviewbbil = new Intent(context, webview.class);
                    webviewbbil.putExtra("url_string", temp);
                    webviewbbil.putExtra("svc_type", "PREPAID");

                    context.startActivity(webviewbbil);

                    alertDialog.dismiss();
                }

            }
        });

    }
    /**
     * Accepts exactly ten ASCII digits, since matches() must consume the whole input. "9876543210"
     * passes; "+919876543210" and "98765 43210" fail.
     */
    public static boolean validateContactMobile(String contactMobileNo) {
        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(contactMobileNo);
        return matcher.matches();
    }

    public boolean validateEmailId(String emailAddress) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }
    /**
     * Validates each value on its own and saves whichever is valid, committing after each write.
     * It returns true when at least one was valid, and shows the error toast only when both fail.
     */
    public boolean onSave(Context context, String mob_num, String email) {
        Boolean valid = false, _valid_phno = false, _valid_mail = false;
        SharedPreferences.Editor editor = preferences.edit();
        // The phone is checked and stored after trimming. The email is checked after trimming but
        // stored exactly as typed.
        if (validateContactMobile(mob_num.trim())) {

            editor.putString("contactno", mob_num.trim());
            editor.commit();
            _valid_phno = true;
        }
        if (validateEmailId(email.trim())) {

            editor.putString("emailid", email);
            editor.commit();
            _valid_mail = true;
        }
        if ((_valid_phno != true) && (_valid_mail != true)) {
            mErrorMessageTemplate = context.getString(R.string.contact_details_error_pay);
            Toast.makeText(context, mErrorMessageTemplate, Toast.LENGTH_LONG).show();
        }
        if ((_valid_phno == true) || (_valid_mail == true)) {
            valid = true;
        }


        return valid;
    }
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Makes one of the two views visible and hides the other with GONE, so the hidden one takes no
     * layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        final View show = contentLoaded ? mContentView : mLoadingView;
        final View hide = contentLoaded ? mLoadingView : mContentView;
        show.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);
    }

    /**
     * Caches a row's views. Field names do not match their ids: tvCircleOne binds R.id.tvRupee and
     * shows the voucher name, tvCircleTwo binds R.id.tvCircleOne and shows validity, and
     * tvOfferText binds R.id.tvCircleTwo and shows the data plan.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvRupee,tvCircleOne,tvCircleTwo;
        public TextView tvOfferText;
        public TextView tvDemo;

        public Button moredtls;
        public LinearLayout colurchange;
        public Drawable defaultBackground;
        public MyViewHolder(View view) {
            super(view);
            tvCircleOne = (TextView) view.findViewById(R.id.tvRupee);

            tvCircleTwo = (TextView) view.findViewById(R.id.tvCircleOne);
            tvOfferText = (TextView) view.findViewById(R.id.tvCircleTwo);

            tvDemo = (TextView) view.findViewById(R.id.tvDemo);


            colurchange = (LinearLayout) view.findViewById(R.id.colurchange);
            // Captured once, before any binding changes the background, so onBindViewHolder can
            // restore it for rows beyond position 6.
            defaultBackground = colurchange.getBackground();
            moredtls = (Button) view.findViewById(R.id.moredtls);

        }
    }
}
