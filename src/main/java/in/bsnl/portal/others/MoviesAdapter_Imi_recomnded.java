/*
 * Shows a list of recommended prepaid vouchers in a RecyclerView and runs the purchase steps for
 * the one the user taps. Each row shows the voucher's tab name, price, data text and validity. Its
 * Buy Now button builds a validation query from the item and passes it to
 * RestProcessor.ValidateUser behind a loading dialog; a SUCCESS status then opens a confirmation
 * dialog. Continue in that dialog checks connectivity and reads contact details from shared
 * preferences. It then either starts the webview activity with a payment query string or first
 * asks for contact details through alertPay and onSave. The context captured when a row is
 * created, the preferences handle and the contactno, emailid, zonecodenew and version1 fields are
 * shared across these steps.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * Rows are backed by moviesList, and a row's position also picks its border drawable.
 */
public class MoviesAdapter_Imi_recomnded extends RecyclerView.Adapter<MoviesAdapter_Imi_recomnded.MyViewHolder> {
  ListView mCircleList;
    private ArrayList<OffersItemMaster> offersList;
   /**
    * Items to display, in display order; the constructor keeps the caller's list object itself,
    * not a copy.
    */
   private ArrayList<ListItems> moviesList;

    private Inflater inflater;
    private TextView tvCircleOne;
    private String voucherCategory=null;
    private TextView tvDemo;
    private int customlistlayout;
    JSONArray circlesJsonArray;
    ArrayList<String> circlesArray = null;
    private ViewGroup parent;
    public static AlertDialog circleAlertDialog;
    private View mLoadingView;
    protected String mErrorMessageTemplate;
    private View mContentView;
    /**
     * Taken from the parent in onCreateViewHolder and used by every click handler, dialog and
     * toast below; it stays null until the first row is created.
     */
    private Context context;
    public static AlertDialog.Builder alert;
    /**
     * Shared handle assigned in alertDialog_bbUserId and reassigned in its Continue handler;
     * onSave writes through whichever file it points to last.
     */
    SharedPreferences preferences;

    /**
     * Callback type the host passes in through the constructor, carrying the chosen number,
     * voucher type, subcategory and amounts.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String prepaidNo, String voucherType, String subcategory, String denomvalue, String vocherdeno, String savings);
    }
    private OnVoucherSelectedListener listener;
   String Selected_denom1, Selected_denom;
    /**
     * Per-click values written by the Buy Now and Continue handlers and read later by the dialogs,
     * so they hold the values of the last row acted on.
     */
    String topupOrRecharge,zonecodenew,contactno,emailid;


    /**
     * Stores the list and listener as given; the context is not known yet and is set when the
     * first view holder is created.
     */
    public MoviesAdapter_Imi_recomnded(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {

        this.moviesList = moviesList;
        this.listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_recomnded, parent, false);


        context=parent.getContext();

        return new MyViewHolder(itemView);
    }


    @Override

    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ListItems movie = moviesList.get(position);


        // Positions 0 through 6 each get their own border drawable; from position 7 on no
        // background is set here, so the row keeps whatever drawable its layout or an earlier
        // binding gave it.
        if(position==0) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_recom1);

        }
        if(position==1) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_recom2);
        }
        if(position==2) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_recom3);

        }
        if(position==3) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_recom4);

        }
        if(position==4) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_123_a);

        }
        if(position==5) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos12345678_e);

        }
        if(position==6) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos12345678);

        }
        holder.tvCircleOne.setText("Voucher="+movie.getTabname());
        System.out.println("superpopular"+movie.getVoucherName());
        holder.tvDemo.setText("Rs: "+movie.getDenomValue());
        holder.tvOfferText.setText(movie.getDataPlanValue());

        // Validity suffix: "1" gives "Validity=1 Day", "0" gives "Validity=0" with no unit, and
        // any other value such as "28" gives "Validity=28 Days".
        if(movie.getVALIDITY().contentEquals("1")){
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY()+" Day");
        }
        else if(movie.getVALIDITY().contentEquals("0")){
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY());
        }
        else {
            holder.tvCircleTwo.setText("Validity="+movie.getVALIDITY()+" Days");
        }
        holder.moredtls.setText("Buy Now");
        holder.moredtls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The item's description is shown as a short toast. A loading dialog then opens and
            // stays up until the validation callback dismisses it.
            Toast.makeText(context,movie.getDescriptionimi(),Toast.LENGTH_SHORT).show();
                LayoutInflater mInflater = LayoutInflater.from(context);
                final View convertView = mInflater.inflate(R.layout.bsnllogo_alertdialog_validating, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(convertView);
                final AlertDialog linkdialog = dialogBuilder.create();
                linkdialog.show();
                linkdialog.getWindow().getDecorView().setBackground(null);



                // Category code for the validation query: any voucher type containing TOPUP maps
                // to T, everything else to R.
                if (movie.getVOUCHER_TYPE().contains("TOPUP")) {
                        topupOrRecharge = "T";
                        System.out.println("dfgsggg456"+topupOrRecharge);
                    } else {
                        topupOrRecharge = "R";
                        System.out.println("dfdgfdf"+topupOrRecharge);
                    }
                    RestProcessor rp=new RestProcessor();
                    // Zone name to single-letter code; a zone outside these four leaves
                    // zonecodenew with the value it already held, which is null before any match.
                    if(movie.getZoneCodenew().contentEquals("SOUTH")){
                        zonecodenew="S";
                    }
                    if(movie.getZoneCodenew().contentEquals("NORTH")){
                        zonecodenew="N";
                    }
                    if(movie.getZoneCodenew().contentEquals("EAST")){
                        zonecodenew="E";
                    }
                    if(movie.getZoneCodenew().contentEquals("WEST")){
                        zonecodenew="W";
                    }

                // Path-style query built from the item. For denomination 99, zone SOUTH and a
                // TOPUP voucher, the tail reads
                // /denomination/99/zonecode/S/category/T/svctype/GSM.
                String querystringvoucherselection = "prepaidno/" + movie.getPrepaidno() +
                        "/circlecode/" + movie.getCircleCodenew() +
                        "/circleid/" + movie.getCircleIdnew() +
                        "/denomination/" + movie.getDenomValue()+
                        "/zonecode/" + zonecodenew  +
                        "/category/" + topupOrRecharge +"/svctype/GSM";
                      System.out.println("validationvoucherselection"+querystringvoucherselection);
                // The callback below handles both outcomes. Whenever b is true the loading dialog
                // is closed before the response is parsed.
                rp.ValidateUser(querystringvoucherselection,new RestProcessor.Callback()
                {
                    @Override
                    public void OnCallbackResponse(Boolean b, JSONObject jo) {
                        // b reports whether the call succeeded. The response is read as a ROWSET
                        // holding a ROW object, whose STATUS decides the next step.
                        if(b) {
                            linkdialog.dismiss();
                            try{
                                // ROWSET and ROW are read as strings and parsed again; a missing
                                // key or a value that is not an object throws JSONException and
                                // lands in the catch below.
                                JSONObject jaObj = new JSONObject(jo.getString("ROWSET"));
                                JSONObject obj = new JSONObject(jaObj.getString("ROW"));
                                String statusty= obj.getString("STATUS");
                               System.out.println("statusty"+statusty);

                                if("SUCCESS".equalsIgnoreCase(statusty)) {



                                    // The voucher type is passed as the category and the tab name
                                    // as both subcategory and plan name. The payment query later
                                    // carries that full type text, not the T or R code used here.
                                    alertDialog_bbUserId(movie.getPrepaidno(),movie.getVOUCHER_TYPE(),movie.getTabname(),movie.getTabname(),movie.getDenomValue(),movie.getDescriptionimi(),movie.getVALIDITY(),movie.getVoicePlanValue(),movie.getDataPlanValue(),movie.getSmsPlanValue(),movie.getCircleCodenew(),movie.getCircleIdnew(),zonecodenew);

                                }
                                else
                                    {
                                    // On any status other than SUCCESS, the REMARKS text from the
                                    // response is shown as is.
                                    mErrorMessageTemplate=obj.getString("REMARKS").toString();
                                    Toast.makeText(context.getApplicationContext(),  mErrorMessageTemplate.toString(),  Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (JSONException ex)
                            {
                                Toast.makeText(context.getApplicationContext(),  "Please Select Correct Circle Name.",  Toast.LENGTH_LONG).show();
                                ex.printStackTrace();
                            }
                        }
                        else{
                            // On failure the loading dialog is dismissed after the toast and no
                            // further dialog opens.
                            Toast.makeText(context.getApplicationContext(),"Something went wrong. Please try again.",Toast.LENGTH_LONG).show();
                            linkdialog.dismiss();
                        }

                    }
                });

            }
        });


    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Switches between the content and loading views: true shows content and hides the loader,
     * false does the reverse. Both views must be set before calling, since neither is checked for
     * null.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }


    /**
     * Holds one row's views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRupee,tvCircleOne, tvCircleTwo,tvOfferText,tvDemo;

        public Button moredtls;
        public LinearLayout colurchange;




        public MyViewHolder(View view) {
            super(view);

            // Fields are bound to ids that differ from their names. tvCircleOne holds the tvRupee
            // view, tvCircleTwo the tvCircleOne view and tvOfferText the tvCircleTwo view, so the
            // "Voucher=" text lands in the view with id tvRupee.
            tvCircleOne = (TextView) view.findViewById(R.id.tvRupee);
            tvCircleTwo = (TextView) view.findViewById(R.id.tvCircleOne);
            tvOfferText = (TextView) view.findViewById(R.id.tvCircleTwo);
            tvDemo = (TextView) view.findViewById(R.id.tvDemo);
            colurchange = (LinearLayout)  view.findViewById(R.id.colurchange);
            moredtls = (Button) view.findViewById(R.id.moredtls);

         }
    }

    /**
     * Builds and shows the confirmation dialog for a validated voucher and wires its Continue
     * action to payment. vname feeds only the plan name line, while tabname goes into the query as
     * subCategory.
     */
    private void alertDialog_bbUserId(final String prepaidno, final String voucherCategory, final String tabname, String vname, final String vamount, final String additionalInfo, final String myvalidity, final String voicevalue, final String datavalue, final String smsvalue, final String circleCodenew, final String circleIdnew, final String zonecodenew) {
        System.out.println("fhfdjj89g876"+prepaidno+voucherCategory+tabname+vname+vamount);
        System.out.println("sgdy445"+additionalInfo+myvalidity+voicevalue+datavalue+smsvalue);
        // Opens the contactPreferences file here; the Continue handler replaces this handle with
        // CONTACT_PREFERENCE before reading any contact values.
        preferences=context.getSharedPreferences("contactPreferences", Context.MODE_PRIVATE );


        try {
            // The app's version code is sent later as plan_id. If the package lookup throws,
            // version1 keeps its earlier value, which is null on first use.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            version1 = Integer.toString(version);
            System.out.println("verbame234"+version1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        final View convertView = mInflater.inflate(R.layout.activity_alertdialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(convertView);
        final AlertDialog alertDialog = dialogBuilder.create();

        ImageView imgcancel=(ImageView) convertView.findViewById(R.id.imgcancel);
        TextView continueTxt=(TextView) convertView.findViewById(R.id.continue1);
        TextView plannamealert=(TextView) convertView.findViewById(R.id.plannamealert);
        TextView phonealert=(TextView) convertView.findViewById(R.id.phonealert);
        TextView denomalert=(TextView) convertView.findViewById(R.id.denomalert);
        TextView addifinalinfoalert=(TextView) convertView.findViewById(R.id.addifinalinfoalert);
        TextView validityalert=(TextView) convertView.findViewById(R.id.validityalert);
        TextView voicedetails1=(TextView) convertView.findViewById(R.id.voicedetails1);
        TextView datadetails1=(TextView) convertView.findViewById(R.id.datadetails1);
        TextView smsdetails1=(TextView) convertView.findViewById(R.id.smsdetails1);
        String plannamealertst ="Plan Name ="+vname;
        String phonealertst ="Phone Number="+prepaidno;
        plannamealert.setText(plannamealertst);
        phonealert.setText(phonealertst);
        denomalert.setText(vamount);
        System.out.println("sffww"+additionalInfo);
        addifinalinfoalert.setText(additionalInfo);
        validityalert.setText(myvalidity);
        voicedetails1.setText(voicevalue);
        datadetails1.setText(datavalue);
        smsdetails1.setText(smsvalue);
        // After showing, the window is anchored at the bottom, given a transparent background, and
        // sized to full width and content height.
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().getDecorView().setBackground(null);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        layoutParams.gravity = Gravity.BOTTOM;
        imgcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        continueTxt.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               try {
                                                   // Continue only proceeds when connected; otherwise
                                                   // the NoInternet dialog is shown.
                                                   Boolean conn = new ConnectionDetector(context).isConnectingToInternet();
                                                   NoInternet noInternet = new NoInternet(context);

                                                   if (conn) {
                                                       preferences = context.getApplicationContext().getSharedPreferences("CONTACT_PREFERENCE",
                                                               Context.MODE_PRIVATE);
                                                    // Profile contact details are tried first. If the
                                                    // number trims to under 10 characters or the email
                                                    // to under 4, the contactno and emailid keys are
                                                    // read instead, and those are the keys onSave
                                                    // writes.
                                                    contactno = preferences.getString("profilecontactno", "");
                                                     emailid = preferences.getString("profileemailid", "");
                                                       System.out.println("eterterte"+contactno+emailid);
                                                       if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                                           contactno = preferences.getString("contactno", "");
                                                           emailid = preferences.getString("emailid", "");

                                                       }
                                                       System.out.println("ty79uuh"+contactno+emailid);
                                                       // Payment query: only the email is URL-encoded, and
                                                       // the other values are inserted as they are.
                                                       // Category is the raw voucher type, subCategory the
                                                       // tab name and plan_id the app version code.
                                                       String url_string = "phoneNo=" + prepaidno + "&Denom=" + vamount.trim() + "&ServiceType=GSM" + "&category=" + voucherCategory + "&subCategory=" + tabname + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND" + "&circle_id=" + circleIdnew + "&circle_code=" + circleCodenew + "&zone_code=" + zonecodenew + "&plan_id=" + version1;
                                                       System.out.println("dfqqfqhggfhgf" + url_string);

                                                       System.out.println("noprofileinformation"+contactno);

                                                       // If the fallback values are still too short,
                                                       // contact details are collected first through
                                                       // alertPay. Otherwise the webview activity opens at
                                                       // once with the query and a PREPAID service type.
                                                       if (contactno.trim().length() < 10 || emailid.trim().length() < 4) {
                                                           System.out.println("noprofileinformation");
                                                           alertPay(context,prepaidno,vamount,"GSM",voucherCategory,tabname,circleIdnew,circleCodenew,zonecodenew,version1);
                                                       } else {
                                                           Intent in = new Intent(context, webview.class);
                                                           in.putExtra("url_string", url_string);
                                                           in.putExtra("svc_type", "PREPAID");
                                                           context.startActivity(in);

                                                       }

                                                   }
                                                   else {

                                                       noInternet.NoInternetDialog();
                                                   }
                                               }catch (Exception e)
                                               {

                                               }
                                           }

                                       }
        );
    }
    /**
     * Asks for a contact number and email, prefilled from the last contactno and emailid read, and
     * on a successful save starts the same webview payment as the Continue handler. It writes and
     * reads through the adapter's preferences field, so that field must already be set.
     */
    public void alertPay(final Context context, final String prepaidno, final String vamount, final String serviceType, final String voucherCategory, final String tabname, final String circleIdnew, final String circleCodenew, final String zonecodenew, final String version1) {

        LayoutInflater inflaterContactDetail = LayoutInflater.from(context);

        final View viewContactDetail = inflaterContactDetail.inflate(R.layout.contact_details_popup, null);
        final EditText inputMobileNo = (EditText)viewContactDetail.findViewById(R.id.mobile_no_popup);
        final EditText inputEmailId = (EditText)viewContactDetail.findViewById(R.id.email_id_popup);
        Button buttonCancel = (Button)viewContactDetail.findViewById(R.id.button_cancel);
        Button buttonSave = (Button)viewContactDetail.findViewById(R.id.button_save);

        inputMobileNo.setText(contactno, TextView.BufferType.EDITABLE);
        inputEmailId.setText(emailid, TextView.BufferType.EDITABLE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(viewContactDetail);
        final AlertDialog contactDetailDialog = dialogBuilder.create();
        contactDetailDialog.show();
        contactDetailDialog.getWindow().getDecorView().setBackground(null);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDetailDialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSave returns true when at least one value is valid; on false the dialog stays
                // open for another try.
                if (onSave(v.getContext(),inputMobileNo.getText().toString(), inputEmailId.getText().toString())) {
                    // read back the saved contact details from shared preferences
                    contactno = preferences.getString("contactno", "");
                    emailid = preferences.getString("emailid", "");
                    // Same query layout as in the Continue handler, but the service type comes
                    // from the serviceType parameter. If only one value passed validation, the
                    // other comes from whatever its key already held, possibly empty.
                    String url_string = "phoneNo=" + prepaidno + "&Denom=" + vamount.trim() + "&ServiceType="+serviceType + "&category=" + voucherCategory + "&subCategory=" + tabname + "&contactEmail=" + Uri.encode(emailid) + "&contactNo=" + contactno + "&agency=APPAND" + "&circle_id=" + circleIdnew + "&circle_code=" + circleCodenew + "&zone_code=" + zonecodenew + "&plan_id=" + version1;

                    Intent in = new Intent(context, webview.class);
                    in.putExtra("url_string", url_string);
                    in.putExtra("svc_type", "PREPAID");
                    context.startActivity(in);
                    contactDetailDialog.dismiss();
                }
            }
        });
    }

    /**
     * True only for exactly ten ASCII digits, because matches() must consume the whole input:
     * "0123456789" passes, while the same digits with a leading + or an inner space fail.
     */
    public static boolean validateContactMobile(String contactMobileNo) {
        boolean result = false;
        String regEx = "[0-9]{10}";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(contactMobileNo);
        result = matcher.matches();
        return result;
    }

    public boolean validateEmailId(String emailId) {
        boolean result = false;
        String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(emailId);
        result = matcher.matches();
        return result;
    }

    /**
     * Validates and saves each value on its own, so one good value is stored even when the other
     * is rejected. Writes go through the preferences field.
     */
    public boolean onSave(Context c,String contactMobileNo, String emailId) {
        // Write contact details to shared prefs
        SharedPreferences.Editor prefsEditor = preferences.edit();
        boolean validCurrentContactNo = false;
        boolean validCurrentEmailId = false;
        boolean result = false;

        // The number is checked and stored trimmed; the email is checked trimmed but stored as
        // typed.
        if (validateContactMobile(contactMobileNo.trim())) {
            validCurrentContactNo = true;
            prefsEditor.putString("contactno", contactMobileNo.trim());
            prefsEditor.commit();
        }

        if (validateEmailId(emailId.trim())) {
            validCurrentEmailId = true;
            prefsEditor.putString("emailid", emailId);
            prefsEditor.commit();
        }


        // Only when both fail is the error toast shown and false returned. A valid ten-digit
        // number with an email of "abc" still returns true.
        if (!validCurrentContactNo && !validCurrentEmailId) {
            mErrorMessageTemplate = c.getString(R.string.contact_details_error_pay);
            Toast.makeText(c, mErrorMessageTemplate, Toast.LENGTH_LONG).show();
        }

        if (validCurrentContactNo || validCurrentEmailId) {
            result = true;

        }

        return result;
    }

    /**
     * App version code and its text form, filled in alertDialog_bbUserId and sent as plan_id.
     */
    int version;
    String additionalInfo,voucherName,version1;
    String circle,circleCode,denomValue,prepaidno;
    LinearLayout colurchange;
    Button moredtls;
}
