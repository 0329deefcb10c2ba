/*
 * Fills list rows from ListItems objects, using whichever row layout id the adapter was built
 * with, and getView picks one of many fill routines by comparing that id against the known
 * layouts. Rows of the multi-recharge layout carry two buttons. One starts a chain in which
 * getOtpDetails requests an OTP, alertDialog_otpValidation checks the typed code,
 * multiRechargeActivation posts the recharge and alertDialog_bbUserId1 shows its result; the steps
 * pass row values through instance fields set at click time. The other button stores the row's
 * values in static fields of RechargeActivity and opens that activity. getFilter narrows the rows
 * by a denomination prefix, swapping the shown list and refreshing the view.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.fragments.HistoryDisplayFragment;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance renders every row with the single layout id given to its constructor, so screens
 * that need different row styles each build their own adapter.
 */
public class ListAdapteredit_new extends BaseAdapter implements Filterable{
    /**
     * Line cap for a collapsed FAQ answer; an expanded answer is allowed 20 lines instead.
     */
    private static final int MAX_LINES = 3;
	private static final String TAG = ListAdapteredit_new.class.getSimpleName();
    /**
     * Static, so it is shared by every adapter instance; both multi-recharge buttons write it from
     * getAdapterPosition when tapped.
     */
    public static int selected_item;
    /**
     * Overwritten with the parent's context on every getView call, so the toasts, dialogs and
     * activity starts triggered later use the context of the list that was drawn most recently.
     */
    private Context context;
    private int customlistlayout;
    /**
     * The list currently on screen; getCount, getItem and getView all read it, and publishResults
     * replaces it with each filter result.
     */
    private ArrayList<ListItems> arrayList;
    /**
     * Stays null until the first filter pass, which points it at the list shown at that moment, so
     * every later pass searches that full set rather than the previous result.
     */
    private ArrayList<ListItems> originalList;
    /**
     * The row item picked by the last tap on either multi-recharge button, looked up through
     * getAdapterPosition.
     */
    public ListItems accData;
    private int adapterPosition;
    /**
     * Replaced with a new empty list after each successful recharge activation.
     */
    ArrayList<ListItems> voucherDetailsList;
    private JSONArray vouchersJSONArray;
    private String mobileNoForOTP;

    /**
     * Progress dialog built fresh on each OTP request and dismissed inside that request's
     * callback.
     */
    protected ProgressDialog dlgLoad;
    /**
     * Shared state for the OTP flow: the select-button handler fills phoneno1, recordIdm, mode,
     * amountmulti, plandetails, validity, zoneCode and transactiondate, getOtpDetails stores the
     * server's code in otp_resp, and the OTP submit handler reads them all later. A tap on another
     * row before the OTP is submitted overwrites these values. Vouchrshw and Vouchrshw1 are
     * scratch values for voucher labels, and recordId, vtrid and desc hold the activation
     * response.
     */
    String phoneno1, otpDetailsUrl = "", otp_resp, mode, amountmulti, plandetails, validity,zoneCode,circlecode,circleId,transactiondate
            ,recordIdm, Vouchrshw, Vouchrshw1, desc, vtrid, recordId, PhoneNumber;


    /**
     * Leaves context, list and layout unset; getCount dereferences arrayList, so rows can only be
     * drawn after the three-argument constructor has supplied them.
     */
    public ListAdapteredit_new() {
    }

    /**
     * Keeps the caller's list by reference, so edits the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public ListAdapteredit_new(Context context, int customlistlayout, ArrayList<ListItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.customlistlayout = customlistlayout;
    }

    @Override
    public int getCount() {
        // Size of the shown list, which after filtering is the size of the filter result, not of
        // the full data.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so the same item gets a different id once filtering
        // moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Refreshed from the parent each time so inflating, fonts and later dialogs use the
        // context of the list being drawn.
        context = parent.getContext();
        final ListItems listItem = arrayList.get(position);

        // A recycled row is reused as is; every row in this adapter shares one layout, so the
        // recycled view always holds the ids the branches below look up.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout parameters in the row XML are not
            // applied against the list.
            v = vi.inflate(customlistlayout, null);
        }
        // Postpaid history: besides filling the row, each draw shows a bill-number header that is
        // a static view on HistoryDisplayFragment, so that fragment must have created it before
        // this adapter draws.
        if (customlistlayout == R.layout.customlistview_history) {

             HistoryDisplayFragment.billNO_txt.setVisibility(View.VISIBLE);
            TextView tv = (TextView) v.findViewById(R.id.textViewListRctNo);
            tv.setText(listItem.getReceiptNo());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListBillNo);
            tv.setText(listItem.getBillNo());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListPdDt);
            tv.setText(listItem.getPaidDate());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListAmt);
            tv.setText(listItem.getBillAmt());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        }
        else if (customlistlayout == R.layout.customlistview_history123) {

            System.out.println("jdbqjqquieq" + listItem.getTRANS_DATE123());
            TextView tv = (TextView) v.findViewById(R.id.textViewListPdDt);
            tv.setText(listItem.getTRANS_DATE123());
            tv = (TextView) v.findViewById(R.id.textViewListAmt);
            tv.setText(listItem.getAMOUNT123());
            tv = (TextView) v.findViewById(R.id.textViewListRctNo);
            tv.setText(listItem.getTRANSACTION_ID123());
            tv = (TextView) v.findViewById(R.id.textViewListStatus);
            tv.setText(listItem.getSTATUS123());

        }
else if (customlistlayout == R.layout.customlistview_history_prepaid) {

            // Prepaid history hides the same static bill-number header the postpaid branch shows,
            // as prepaid rows carry no bill number.
            HistoryDisplayFragment.billNO_txt.setVisibility(View.GONE);

            TextView tv = (TextView) v.findViewById(R.id.textViewListRctNo);
            tv.setText(listItem.getReceiptNo());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListPdDt);
            tv.setText(listItem.getPaidDate());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListAmt);
            tv.setText(listItem.getBillAmt());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
        } else if (customlistlayout == R.layout.customlistview_history_mainpage) {

            // Main-page rows show phone number, name and service with no font change.
            TextView tv = (TextView) v.findViewById(R.id.textViewListPhNo);
            tv.setText(listItem.getPhno());

            tv = (TextView) v.findViewById(R.id.textViewListName);
            tv.setText(listItem.getName());

            tv = (TextView) v.findViewById(R.id.textViewListSvc);
            tv.setText(listItem.getService());
        } else if (customlistlayout == R.layout.customlistview_history_mainpage11) {
            // Shorter main-page variant with just name and phone number.
            TextView tv = (TextView) v.findViewById(R.id.textViewListName);
            tv.setText(listItem.getName());

            tv = (TextView) v.findViewById(R.id.textViewListPhNo);
            tv.setText(listItem.getPhno());
        } else if (customlistlayout == R.layout.customlistview_billpay ||
                customlistlayout == R.layout.customlistview_billpay_relative) {
            // Shared by both bill-pay layouts; the phone number is trimmed without a null check,
            // so every item shown here needs a non-null phone number.
            TextView tv = (TextView) v.findViewById(R.id.textViewListPhNo);
            tv.setText(listItem.getPhno().trim());
            System.out.println("tvPhNor"+tv);
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            tv = (TextView) v.findViewById(R.id.textViewListAccNo);
            tv.setText(listItem.getAccno());

            tv = (TextView) v.findViewById(R.id.textViewListName);
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            // A null or blank name hides the name view entirely; for example a name of "  " trims
            // to "" and the view goes GONE instead of showing empty space.
            String userName = listItem.getName() == null ? null : listItem.getName().trim();
            if (userName == null || userName.isEmpty()) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(userName);
                // Set back to VISIBLE because a recycled row may have been hidden by an earlier
                // item with no name.
                tv.setVisibility(View.VISIBLE);
            }

            tv = (TextView) v.findViewById(R.id.textViewListSvcType);
            // The service text is set before the visibility test, so a blank value still lands in
            // the view but the view is hidden.
            tv.setText(listItem.getService());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            String svcType = listItem.getService() == null ? null : listItem.getService().trim();
            if (svcType == null || svcType.isEmpty()) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }

            ImageView imageType = (ImageView) v.findViewById(R.id.imageView2);
            // Made visible first because the default case below may have hidden it on a recycled
            // row; code 101 then shows the telephone drawable, 201 the mobile drawable, and any
            // other code hides the icon.
            imageType.setVisibility(View.VISIBLE);
            switch (listItem.getSvctype_imageid()) {
                case 101:
                    imageType.setImageResource(R.drawable.telephone);
                    break;
                case 201:
                    imageType.setImageResource(R.drawable.mobile);
                    break;
                default:
                    imageType.setVisibility(View.GONE);
                    break;
            }

            tv = (TextView) v.findViewById(R.id.textViewListcircleTransDate);
            tv.setText(listItem.getTrans_Date());
            tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if (customlistlayout == R.layout.customlistview_voucherdetailnew) {
            // Basic voucher row: only name and amount get text here.
            TextView tv = (TextView) v.findViewById(R.id.textViewVoucherName);
            tv.setText(listItem.getVoucherName());

            tv = (TextView) v.findViewById(R.id.textViewVoucherDesc);

            tv = (TextView) v.findViewById(R.id.textViewAmount);
            tv.setText(listItem.getDenomValue());
        }else if (customlistlayout == R.layout.customlistview_voucherdetailnew1) {
            // Voucher row with category, type, transaction type and validity taken straight from
            // the item.
            TextView tv = (TextView) v.findViewById(R.id.textViewVoucherName);
            tv.setText(listItem.getVoucherName());

            tv = (TextView) v.findViewById(R.id.textViewVoucherDesc);
            tv.setText(listItem.getVoucherDescription());

            tv = (TextView) v.findViewById(R.id.textViewAmount);
            tv.setText(listItem.getDenomValue());

            tv = (TextView) v.findViewById(R.id.textcategory);
            tv.setText(listItem.getVOUCHER_CATEGORY());

            tv = (TextView) v.findViewById(R.id.vochrtype);
            tv.setText(listItem.getVOUCHER_TYPE());

            tv = (TextView) v.findViewById(R.id.vochrcatgry);
            tv.setText(listItem.getTRANSTYPE());


            tv = (TextView) v.findViewById(R.id.myvalidity);
            tv.setText(listItem.getVALIDITY());

            tv = (TextView) v.findViewById(R.id.vouchrtypeshw);
            // getVoicePlanValue must be non-null because contains is called on it directly. The
            // "STV" label is written only when the value contains none of "0", "COMBO" or
            // "Freedom"; for instance "100" contains "0", so the label keeps whatever text it
            // already had.
            Vouchrshw = listItem.getVoicePlanValue();
            Vouchrshw1 = listItem.getDataPlanValue();
            if (Vouchrshw.contains("0")) {



            } else if(Vouchrshw.contains("COMBO")){

            }else if (Vouchrshw.contains("Freedom")) {

            }
            else{

                tv.setText("STV");
            }

        }
        else if (customlistlayout == R.layout.customlistview_voucherdetail_vnew) {
            // For each XML value below, the text is set and then read back; TextView stores a null
            // as empty text, so the check treats null and "" alike. Only an exact "0"
            // (contentEquals) also becomes "NA"; "00" or "0 GB" are shown unchanged.
            TextView tv1 = (TextView) v.findViewById(R.id.textViewVoucherName123);

            tv1 = (TextView) v.findViewById(R.id.textViewVoucherName67);
            tv1.setText(listItem.getVoiceXMLValue());
            if ((tv1.getText().toString()) != null && !(tv1.getText().toString().isEmpty())) {
                if (!(tv1.getText().toString()).contentEquals("0")) {
                    tv1.setText(listItem.getVoiceXMLValue());
                } else {
                    tv1.setText("NA");
                }
            } else {
                tv1.setText("NA");
            }
            tv1 = (TextView) v.findViewById(R.id.dataget1);
            tv1.setText(listItem.getDataXMLValue());
            if ((tv1.getText().toString()) != null && !(tv1.getText().toString().isEmpty())) {
                if (!(tv1.getText().toString()).contentEquals("0")) {
                    tv1.setText(listItem.getDataXMLValue());
                } else {
                    tv1.setText("NA");
                }
            } else {
                tv1.setText("NA");

            }
            tv1 = (TextView) v.findViewById(R.id.myvalidity2563);
            tv1.setText(listItem.getSmsXMLValue());
            if ((tv1.getText().toString()) != null && !(tv1.getText().toString().isEmpty())) {
                if (!(tv1.getText().toString()).contentEquals("0")) {
                    tv1.setText(listItem.getSmsXMLValue());
                } else {
                    tv1.setText("NA");
                }
            } else {
                tv1.setText("NA");
            }

            tv1 = (TextView) v.findViewById(R.id.myvalidityyuu);
            tv1.setText(listItem.getVALIDITY());
            if ((tv1.getText().toString()) != null && !(tv1.getText().toString().isEmpty())) {
                if (!(tv1.getText().toString()).contentEquals("0")) {
                    tv1.setText(listItem.getVALIDITY());
                } else {
                    tv1.setText("NA");
                }
            } else {
                tv1.setText("NA");
            }
            tv1 = (TextView) v.findViewById(R.id.textViewVoucherName);
            // Title joins type and denomination with a hyphen, e.g. type "STV" and denomination
            // "99" give "STV-99".
            tv1.setText(listItem.getVOUCHER_TYPE() + "-" + listItem.getDenomValue());

            tv1 = (TextView) v.findViewById(R.id.textViewVoucherDesc);

            tv1.setText(listItem.getDescriptionimi());
            System.out.println("etrertetete" + listItem.getDescriptionimi());
            tv1 = (TextView) v.findViewById(R.id.textViewAmount);
            tv1.setText(listItem.getDenomValue());


            tv1 = (TextView) v.findViewById(R.id.vochrtype);
            tv1.setText(listItem.getVOUCHER_TYPE());

            // Validity, voice, data and SMS views are kept in locals so the blank-or-"0" check
            // further down can rewrite them after all fields are filled.
            TextView tvValidity = (TextView) v.findViewById(R.id.myvalidity);
            tvValidity.setText(listItem.getVALIDITY());

            tv1 = (TextView) v.findViewById(R.id.tabname);
            tv1.setText(listItem.getTabname());


            TextView tvVoice = (TextView) v.findViewById(R.id.voicevalue);
            tvVoice.setText(listItem.getVoicePlanValue());


            TextView tvData = (TextView) v.findViewById(R.id.datavalue);
            tvData.setText(listItem.getDataPlanValue());

            TextView tvSms = (TextView) v.findViewById(R.id.smsvalue);
            tvSms.setText(listItem.getSmsPlanValue());

            tv1 = (TextView) v.findViewById(R.id.headervalue);
            tv1.setText(listItem.getHeadervalue());


            // Same rule as the XML values above: empty, null or exactly "0" becomes "NA", anything
            // else is shown as given.
            if ((tvVoice.getText().toString()) != null && !(tvVoice.getText().toString().isEmpty())) {
                if (!(tvVoice.getText().toString()).contentEquals("0")) {
                    tvVoice.setText(listItem.getVoicePlanValue());
                } else {
                    tvVoice.setText("NA");
                }
            } else {
                tvVoice.setText("NA");
            }
            if ((tvData.getText().toString()) != null && !(tvData.getText().toString().isEmpty())) {
                if (!(tvData.getText().toString()).contentEquals("0")) {
                    tvData.setText(listItem.getDataPlanValue());
                } else {
                    tvData.setText("NA");
                }
            } else {
                tvData.setText("NA");
            }
            if ((tvSms.getText().toString()) != null && !(tvSms.getText().toString().isEmpty())) {
                if (!(tvSms.getText().toString()).contentEquals("0")) {
                    tvSms.setText(listItem.getSmsPlanValue());
                } else {
                    tvSms.setText("NA");
                }
            } else {
                tvSms.setText("NA");
            }
            if ((tvValidity.getText().toString()) != null && !(tvValidity.getText().toString().isEmpty())) {
                if (!(tvValidity.getText().toString()).contentEquals("0")) {
                    tvValidity.setText(listItem.getVALIDITY());
                } else {
                    tvValidity.setText("NA");
                }
            } else {
                tvValidity.setText("NA");
            }
            tv1 = (TextView) v.findViewById(R.id.vouchrtypeshw);
            // The header value doubles as the voucher-type label shown in the row.
            Vouchrshw = listItem.getHeadervalue();
            tv1.setText(Vouchrshw);
            Vouchrshw.equals("TOPUP");
        }

            else if (customlistlayout == R.layout.customlistview_voucherdetail_all) {
            // The all-vouchers layout: voice and data XML values turn into "NA" only when null or
            // empty, while SMS and validity also treat an exact "0" as "NA".
            System.out.println("jfuuuu");
            TextView tv2 = (TextView) v.findViewById(R.id.textViewVoucherNametopup);
            tv2 = (TextView) v.findViewById(R.id.textViewVoucherName67);
            System.out.println("jfuuuu" + listItem.getVoiceXMLValue());
            tv2.setText(listItem.getVoiceXMLValue());
            if ((tv2.getText().toString()) != null && !(tv2.getText().toString().isEmpty())) {
                tv2.setText(listItem.getVoiceXMLValue());
            } else {
                tv2.setText("NA");
            }

            tv2 = (TextView) v.findViewById(R.id.dataget1);
            tv2.setText(listItem.getDataXMLValue());
            if ((tv2.getText().toString()) != null && !(tv2.getText().toString().isEmpty())) {
                tv2.setText(listItem.getDataXMLValue());
            } else {
                tv2.setText("NA");
            }

            tv2 = (TextView) v.findViewById(R.id.myvalidity2563);
            tv2.setText(listItem.getSmsXMLValue());
            if ((tv2.getText().toString()) != null && !(tv2.getText().toString().isEmpty())) {
                if (!(tv2.getText().toString()).contentEquals("0")) {
                    tv2.setText(listItem.getSmsXMLValue());
                } else {
                    tv2.setText("NA");
                }
            } else {
                tv2.setText("NA");
            }

            tv2 = (TextView) v.findViewById(R.id.myvalidityyuu);
            tv2.setText(listItem.getVALIDITY());
            if ((tv2.getText().toString()) != null && !(tv2.getText().toString().isEmpty())) {
                if (!(tv2.getText().toString()).contentEquals("0")) {
                    tv2.setText(listItem.getVALIDITY());
                } else {
                    tv2.setText("NA");
                }
            } else {
                tv2.setText("NA");
            }


            tv2 = (TextView) v.findViewById(R.id.textViewVoucherName);
            tv2.setText(listItem.getVOUCHER_TYPE() + "-" + listItem.getDenomValue());

            tv2 = (TextView) v.findViewById(R.id.textViewVoucherDesc);
            tv2.setText(listItem.getDescriptionimi());
            System.out.println("etrertetete" + listItem.getDescriptionimi());

            tv2 = (TextView) v.findViewById(R.id.textViewAmount);
            tv2.setText(listItem.getDenomValue());


            // Kept in a local because the TOPUP checks below compare against the type text that
            // was just set.
            TextView tvType = (TextView) v.findViewById(R.id.vochrtype);
            tvType.setText(listItem.getVOUCHER_TYPE());

            // For a TOPUP row the label above the voice slot becomes "TalkValue" and the next
            // block replaces the voice XML value with the talk value; the match is exact and
            // case-sensitive, so "Topup" does not qualify.
            if (tvType.getText().toString().contentEquals("TOPUP")) {
                System.out.println("sobhanvhrtype" + tvType.getText().toString());
                tv2 = (TextView) v.findViewById(R.id.textViewVoucherNametopup);
                tv2.setText("TalkValue");

            }
            System.out.println("vouchertype" + listItem.getVOUCHER_TYPE());

            if (tvType.getText().toString().equals("TOPUP")) {
                tv2 = (TextView) v.findViewById(R.id.textViewVoucherName67);
                tv2.setText(listItem.getTalkValue());


                // The validity slot was already normalised above, so this re-check only rewrites
                // it from the item again or to "NA".
                tv2 = (TextView) v.findViewById(R.id.myvalidityyuu);
                System.out.println("etertetet" + tv2.getText().toString());
                if ((tv2.getText().toString()) != null && !tv2.getText().toString().isEmpty()) {
                    if (!(tv2.getText().toString()).contentEquals("0")) {
                        tv2.setText(listItem.getVALIDITY());
                    } else {

                        tv2.setText("NA");
                    }
                } else {

                    tv2.setText("NA");
                }

            }
            TextView tvValidity = (TextView) v.findViewById(R.id.myvalidity);
            tvValidity.setText(listItem.getVALIDITY());

            tv2 = (TextView) v.findViewById(R.id.tabname);
            tv2.setText(listItem.getTabname());
            // TOPUP rows override whatever tab name the item carries with the literal "TOPUP".
            if (tvType.getText().toString().equals("TOPUP")) {
                tv2.setText("TOPUP");
            }
            System.out.println("tabname687" + listItem.getTabname());


            TextView tvVoice = (TextView) v.findViewById(R.id.voicevalue);
            tvVoice.setText(listItem.getVoicePlanValue());


            TextView tvData = (TextView) v.findViewById(R.id.datavalue);
            tvData.setText(listItem.getDataPlanValue());

            TextView tvSms = (TextView) v.findViewById(R.id.smsvalue);
            tvSms.setText(listItem.getSmsPlanValue());

            tv2 = (TextView) v.findViewById(R.id.headervalue);
            tv2.setText(listItem.getHeadervalue());


            // Plan values get the same empty-or-"0" to "NA" rule once all views are filled.
            if ((tvVoice.getText().toString()) != null && !(tvVoice.getText().toString().isEmpty())) {
                if (!(tvVoice.getText().toString()).contentEquals("0")) {
                    tvVoice.setText(listItem.getVoicePlanValue());
                } else {
                    tvVoice.setText("NA");
                }
            } else {
                tvVoice.setText("NA");
            }
            if ((tvData.getText().toString()) != null && !(tvData.getText().toString().isEmpty())) {
                if (!(tvData.getText().toString()).contentEquals("0")) {
                    tvData.setText(listItem.getDataPlanValue());
                } else {
                    tvData.setText("NA");
                }
            } else {
                tvData.setText("NA");
            }
            if ((tvSms.getText().toString()) != null && !(tvSms.getText().toString().isEmpty())) {
                if (!(tvSms.getText().toString()).contentEquals("0")) {
                    tvSms.setText(listItem.getSmsPlanValue());
                } else {
                    tvSms.setText("NA");
                }
            } else {
                tvSms.setText("NA");
            }
            if ((tvValidity.getText().toString()) != null && !(tvValidity.getText().toString().isEmpty())) {
                if (!(tvValidity.getText().toString()).contentEquals("0")) {
                    tvValidity.setText(listItem.getVALIDITY());
                } else {
                    tvValidity.setText("NA");
                }
            } else {
                tvValidity.setText("NA");
            }
            tv2 = (TextView) v.findViewById(R.id.vouchrtypeshw);
            Vouchrshw = listItem.getHeadervalue();
            tv2.setText(Vouchrshw);


        }
            else if (customlistlayout == R.layout.customlistview_voucherdetail_others) {
                // The others layout: the three XML values become "NA" only when null or empty,
                // while validity and the voice, data and SMS plan values are shown raw with no
                // "NA" substitution.
                TextView tvxml = (TextView) v.findViewById(R.id.textViewVoucherName67);

                tvxml.setText(listItem.getVoiceXMLValue());
                if ((tvxml.getText().toString()) != null && !(tvxml.getText().toString().isEmpty())) {
                    tvxml.setText(listItem.getVoiceXMLValue());
                } else {
                    tvxml.setText("NA");
                }

                tvxml = (TextView) v.findViewById(R.id.dataget1);
                tvxml.setText(listItem.getDataXMLValue());
                if ((tvxml.getText().toString()) != null && !(tvxml.getText().toString().isEmpty())) {
                    tvxml.setText(listItem.getDataXMLValue());
                } else {
                    tvxml.setText("NA");
                }

                tvxml = (TextView) v.findViewById(R.id.myvalidity2563);
                tvxml.setText(listItem.getSmsXMLValue());
                if ((tvxml.getText().toString()) != null && !(tvxml.getText().toString().isEmpty())) {
                    tvxml.setText(listItem.getSmsXMLValue());
                } else {
                    tvxml.setText("NA");
                }


                tvxml = (TextView) v.findViewById(R.id.myvalidityyuu);
                tvxml.setText(listItem.getVALIDITY());


                tvxml = (TextView) v.findViewById(R.id.textViewVoucherName);
                tvxml.setText(listItem.getVOUCHER_TYPE() + "-" + listItem.getDenomValue());

                tvxml = (TextView) v.findViewById(R.id.textViewVoucherDesc);
                tvxml.setText(listItem.getDescriptionimi());
                System.out.println("etrertetete" + listItem.getDescriptionimi());

                tvxml = (TextView) v.findViewById(R.id.textViewAmount);
                tvxml.setText(listItem.getDenomValue());


                tvxml = (TextView) v.findViewById(R.id.vochrtype);
                tvxml.setText(listItem.getVOUCHER_TYPE());

                tvxml = (TextView) v.findViewById(R.id.myvalidity);
                tvxml.setText(listItem.getVALIDITY());

                tvxml = (TextView) v.findViewById(R.id.tabname);
                tvxml.setText(listItem.getTabname());


                tvxml = (TextView) v.findViewById(R.id.voicevalue);
                tvxml.setText(listItem.getVoicePlanValue());


                tvxml = (TextView) v.findViewById(R.id.datavalue);
                tvxml.setText(listItem.getDataPlanValue());

                tvxml = (TextView) v.findViewById(R.id.smsvalue);
                tvxml.setText(listItem.getSmsPlanValue());

                tvxml = (TextView) v.findViewById(R.id.headervalue);
                tvxml.setText(listItem.getHeadervalue());

                tvxml = (TextView) v.findViewById(R.id.vouchrtypeshw);
                Vouchrshw = listItem.getHeadervalue();
                tvxml.setText(Vouchrshw);

            } else if (customlistlayout == R.layout.customlistview_voucherdetailnewtopup) {
            // Topup-specific row: the name is prefixed with "Topup-" and validity is always shown
            // as "NA".
            TextView tv = (TextView) v.findViewById(R.id.textViewVoucherName);
            tv.setText("Topup" + "-" + listItem.getVoucherName());


            tv = (TextView) v.findViewById(R.id.textViewVoucherDesc);
            tv.setText(listItem.getVoucherDescription());

            tv = (TextView) v.findViewById(R.id.textViewAmount);
            tv.setText(listItem.getDenomValue());

            tv = (TextView) v.findViewById(R.id.textcategory);
            tv.setText(listItem.getVOUCHER_CATEGORY());

            tv = (TextView) v.findViewById(R.id.vochrtype);
            tv.setText(listItem.getVOUCHER_TYPE());

            tv = (TextView) v.findViewById(R.id.vochrcatgry);
            tv.setText(listItem.getTRANSTYPE());


            tv = (TextView) v.findViewById(R.id.myvalidity);
            tv.setText("NA");



            tv = (TextView) v.findViewById(R.id.vouchrtypeshw);
            Vouchrshw = listItem.getVoucherName();

            // Picks a label from the first substring found, in this order, case-sensitively:
            // "STV", "COMBO" and "Freedom" all give "STV", then "PV", "ISD" or "IRSTV", "Voice",
            // "FRC", "DATA", otherwise "TOPUP". For example "DATA PV 98" matches "PV" before
            // "DATA" and shows "Plan Voucher"; "data 98" matches nothing and shows "TOPUP". The
            // name must be non-null.
            if (Vouchrshw.contains("STV")) {
                tv.setText("STV");

            } else if(Vouchrshw.contains("COMBO")){
                tv.setText("STV");

            }else if (Vouchrshw.contains("Freedom")) {
                tv.setText("STV");

            }else if (Vouchrshw.contains("PV")) {
                tv.setText("Plan Voucher");

            }else if (Vouchrshw.contains("ISD") || Vouchrshw.contains("IRSTV")) {
                tv.setText("ISD Voucher");

            }
            else if (Vouchrshw.contains("Voice")) {
                tv.setText("Voice Voucher");

            }else if (Vouchrshw.contains("FRC")) {
                tv.setText("FRC ");

            }else if (Vouchrshw.contains("DATA")) {
                tv.setText("DATA Voucher ");

            }else{
                tv.setText("TOPUP");

            }

        }else if (customlistlayout == R.layout.customlistview_voucherdetailnew2) {
                TextView tv = (TextView) v.findViewById(R.id.textViewVoucherName);
                tv.setText(listItem.getVoucherName());

                tv = (TextView) v.findViewById(R.id.textViewVoucherDesc);
                tv.setText(listItem.getVoucherDescription());

                tv = (TextView) v.findViewById(R.id.textViewAmount);
                tv.setText(listItem.getDenomValue());

                tv = (TextView) v.findViewById(R.id.textcategory);
                tv.setText(listItem.getVOUCHER_CATEGORY());

                tv = (TextView) v.findViewById(R.id.vochrtype);
                tv.setText(listItem.getVOUCHER_TYPE());

                tv = (TextView) v.findViewById(R.id.vochrcatgry);
                tv.setText(listItem.getTRANSTYPE());


                tv = (TextView) v.findViewById(R.id.myvalidity);
                tv.setText(listItem.getVALIDITY());


                tv = (TextView) v.findViewById(R.id.vouchrtypeshw);
                // The label comes from the category: any category containing a capital B, M or R
                // reads "Plan Voucher", otherwise the raw category is shown. For example "COMBO"
                // contains "M" and becomes "Plan Voucher", while "STV" contains none of the three
                // and is shown as "STV".
                Vouchrshw = listItem.getVOUCHER_CATEGORY();

                if (Vouchrshw.contains("B")) {
                    tv.setText("Plan Voucher");

                } else if(Vouchrshw.contains("M")){
                    tv.setText("Plan Voucher");

                }else if (Vouchrshw.contains("R")) {
                    tv.setText("Plan Voucher");

                }else{
                    tv.setText(Vouchrshw);

                }

            }
            else if (customlistlayout == R.layout.customlistview_voucherdetail) {
                // Plain voucher row with name, description and amount.
                TextView tv = (TextView) v.findViewById(R.id.textViewVoucherName);
                tv.setText(listItem.getVoucherName());

                tv = (TextView) v.findViewById(R.id.textViewVoucherDesc);
                tv.setText(listItem.getVoucherDescription());

                tv = (TextView) v.findViewById(R.id.textViewAmount);
                tv.setText(listItem.getDenomValue());
            } else if (customlistlayout == R.layout.customlistview_multirecharge) {

                // Each field is written inside its own try block that discards any exception, so
                // one failing field does not stop the rest from being filled.
                TextView tv1 = (TextView) v.findViewById(R.id.txt_BB_SPEED);
                try {
                    tv1.setText(listItem.getRecordId());

                } catch (Exception e) {
                }
                System.out.println("afafa" + listItem.getRecordId());


                tv1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD);
                try {
                    tv1.setText(listItem.getAmount1());

                } catch (Exception e) {
                }

                tv1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD1);
                try {
                    tv1.setText(listItem.getId());

                } catch (Exception e) {
                }

                tv1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD2);
                try {
                    tv1.setText(listItem.getPlandetails());

                } catch (Exception e) {
                }
                tv1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD3);
                try {
                    tv1.setText(listItem.getValidity());

                } catch (Exception e) {
                }
                tv1 = (TextView) v.findViewById(R.id.txt_LOCAL_STD4);
                try {
                    tv1.setText(listItem.getTransactionDate());

                } catch (Exception e) {
                }


                Button stdSelectButton = (Button) v.findViewById(R.id.sel_btn);
                final Button stdSelectButton1 = (Button) v.findViewById(R.id.sel_btnm);
                // Select button: copies this row's recharge details into the instance fields and
                // starts the OTP request; the activation that follows a correct OTP reads those
                // fields rather than the row itself.
                stdSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the shared selected_item and accData come from getAdapterPosition,
                        // not from this row's position argument.
                        selected_item = getAdapterPosition();
                        accData = arrayList.get(getAdapterPosition());
                        phoneno1 = listItem.getPHONE_NO();
                        recordIdm = listItem.getRecordId();
                        zoneCode = listItem.getZONE_CODE();
                        // Mode is always sent as "APP".
                        mode = "APP";
                        amountmulti = listItem.getAmount1();
                        plandetails = listItem.getPlandetails();
                        validity = listItem.getValidity();
                        transactiondate = listItem.getTransactionDate();


                        System.out.println("modemultiphoneno1" + phoneno1);
                        System.out.println("amountmulti123" + amountmulti);
                        System.out.println("plandetails123" + plandetails);
                        System.out.println("validity123" + validity);
                        System.out.println("zoneCode123" + zoneCode);
                        getOtpDetails(phoneno1,  zoneCode);
                    }
                });
                // Second button: skips the OTP flow and opens RechargeActivity for this number,
                // handing over zone, circle id, circle code and phone number through that
                // activity's static fields rather than Intent extras, so they are assigned before
                // the activity is started.
                stdSelectButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("button clickkk");
                        selected_item = getAdapterPosition();
                        accData = arrayList.get(getAdapterPosition());

                        phoneno1 = listItem.getPHONE_NO();
                        zoneCode = listItem.getZONE_CODE();
                        circlecode=listItem.getCIRCLE_CODE();
                        circleId=listItem.getCIRCLE_ID();

                        System.out.println("phoneno1123" + phoneno1);
                        System.out.println("zoneCode123" + zoneCode);
                RechargeActivity.zoneCode=zoneCode;
                        RechargeActivity.circleId=circleId;
                        RechargeActivity.circleCode=circlecode;
                        RechargeActivity.mobileNo=phoneno1;
                        // Names the screen for RechargeActivity to open, written as a static field
                        // like the values above.
                        RechargeActivity.Preffered_Fragment="voucherSelectionFragment";
                        Intent intents=new Intent(context,RechargeActivity.class);
                        context.startActivity(intents);
                    }
                });

            } else if (customlistlayout == R.layout.customlistview_faq) {
                // FAQ rows: the item's readMore flag decides between a three-line cap with "Read
                // More..." and a twenty-line cap with "Read Less..."; this method only reads the
                // flag and changes nothing on its own.
                TextView tv = (TextView) v.findViewById(R.id.txtViewQ);
                tv.setText(listItem.getQuestion());
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Medium.ttf"));

                tv = (TextView) v.findViewById(R.id.txtViewA);
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                final TextView tvReadMore = (TextView) v.findViewById(R.id.txtViewReadMore);
                tvReadMore.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                tv.setText(listItem.getAnswer());
                if (!listItem.isReadMore()) {
                    tv.setMaxLines(MAX_LINES);
                    tvReadMore.setText("Read More...");
                } else {
                    tv.setMaxLines(20);
                    tvReadMore.setText("Read Less...");
                }

                // Forces a redraw so the new line cap applies to a recycled view immediately.
                tv.invalidate();
            } else if (customlistlayout == R.layout.customlistview_usagedisplay) {
                // Usage rows show call type, duration and units, all in the light font.
                TextView tv = (TextView) v.findViewById(R.id.textViewCallType);
                tv.setText(listItem.getCallType());
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                tv = (TextView) v.findViewById(R.id.textViewCallDuration);
                tv.setText(listItem.getCallDuration());
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                tv = (TextView) v.findViewById(R.id.textViewCallUnits);
                tv.setText(listItem.getCallUnits());
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            } else if (customlistlayout == R.layout.customlistview_plandisplay_new) {
                // New plan layout: a null item hides its value, and for items 1, 4 and 5 also the
                // matching name label; items 2 and 3 have no name label toggled here. Each
                // non-null branch sets VISIBLE again so a recycled row hidden by an earlier item
                // shows its data.
                TextView tv = (TextView) v.findViewById(R.id.tv_plantype);
                tv.setText(listItem.getPlanDetailType());
                tv.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

                TextView tvName1 = (TextView) v.findViewById(R.id.tv_itemname1);
                TextView tvName4 = (TextView) v.findViewById(R.id.tv_itemname4);
                tvName4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));
                TextView tvName5 = (TextView) v.findViewById(R.id.tv_itemname5);
                tvName5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

                TextView tvValue1 = (TextView) v.findViewById(R.id.tv_item1);
                tvValue1.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                TextView tvValue2 = (TextView) v.findViewById(R.id.tv_item2);
                tvValue2.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                TextView tvValue3 = (TextView) v.findViewById(R.id.tv_item3);
                tvValue3.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                TextView tvValue4 = (TextView) v.findViewById(R.id.tv_item4);
                tvValue4.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                TextView tvValue5 = (TextView) v.findViewById(R.id.tv_item5);
                tvValue5.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

                if (listItem.getItem1() != null) {
                    tvName1.setVisibility(View.VISIBLE);
                    tvValue1.setVisibility(View.VISIBLE);
                    tvValue1.setText(listItem.getItem1());
                } else {
                    tvName1.setVisibility(View.GONE);
                    tvValue1.setVisibility(View.GONE);
                }

                if (listItem.getItem2() != null) {
                    tvValue2.setVisibility(View.VISIBLE);
                    tvValue2.setText(listItem.getItem2());
                } else {
                    tvValue2.setVisibility(View.GONE);
                }

                if (listItem.getItem3() != null) {
                    tvValue3.setVisibility(View.VISIBLE);
                    tvValue3.setText(listItem.getItem3());
                } else {
                    tvValue3.setVisibility(View.GONE);
                }

                if (listItem.getItem4() != null) {
                    tvName4.setVisibility(View.VISIBLE);
                    tvValue4.setVisibility(View.VISIBLE);
                    tvValue4.setText(listItem.getItem4());
                } else {
                    tvName4.setVisibility(View.GONE);
                    tvValue4.setVisibility(View.GONE);
                }

                if (listItem.getItem5() != null) {
                    tvName5.setVisibility(View.VISIBLE);
                    tvValue5.setVisibility(View.VISIBLE);
                    tvValue5.setText(listItem.getItem5());
                } else {
                    tvName5.setVisibility(View.GONE);
                    tvValue5.setVisibility(View.GONE);
                }

            } else if (customlistlayout == R.layout.customlistview_plandisplay) {
                // Older plan layout: each non-null item fills both its name label and its value,
                // and a null item hides both views.
                TextView tv = (TextView) v.findViewById(R.id.tv_plantype);
                tv.setText(listItem.getPlanDetailType());

                TextView tvName1 = (TextView) v.findViewById(R.id.tv_itemname1);
                TextView tvName2 = (TextView) v.findViewById(R.id.tv_itemname2);
                TextView tvName3 = (TextView) v.findViewById(R.id.tv_itemname3);
                TextView tvName4 = (TextView) v.findViewById(R.id.tv_itemname4);
                TextView tvName5 = (TextView) v.findViewById(R.id.tv_itemname5);

                TextView tvValue1 = (TextView) v.findViewById(R.id.tv_item1);
                TextView tvValue2 = (TextView) v.findViewById(R.id.tv_item2);
                TextView tvValue3 = (TextView) v.findViewById(R.id.tv_item3);
                TextView tvValue4 = (TextView) v.findViewById(R.id.tv_item4);
                TextView tvValue5 = (TextView) v.findViewById(R.id.tv_item5);

                if (listItem.getItem1() != null) {
                    tvName1.setText(listItem.getItemName1());
                    tvValue1.setText(listItem.getItem1());
                } else {
                    tvName1.setVisibility(View.GONE);
                    tvValue1.setVisibility(View.GONE);
                }

                if (listItem.getItem2() != null) {
                    tvName2.setText(listItem.getItemName2());
                    tvValue2.setText(listItem.getItem2());
                } else {
                    tvName2.setVisibility(View.GONE);
                    tvValue2.setVisibility(View.GONE);
                }

                if (listItem.getItem3() != null) {
                    tvName3.setText(listItem.getItemName3());
                    tvValue3.setText(listItem.getItem3());
                } else {
                    tvName3.setVisibility(View.GONE);
                    tvValue3.setVisibility(View.GONE);
                }

                if (listItem.getItem4() != null) {
                    tvName4.setText(listItem.getItemName4());
                    tvValue4.setText(listItem.getItem4());
                } else {
                    tvName4.setVisibility(View.GONE);
                    tvValue4.setVisibility(View.GONE);
                }

                if (listItem.getItem5() != null) {
                    tvName5.setText(listItem.getItemName5());
                    tvValue5.setText(listItem.getItem5());
                } else {
                    tvName5.setVisibility(View.GONE);
                    tvValue5.setVisibility(View.GONE);
                }

            } else {
                // Fallback for any other layout id: phone, account number and name are filled
                // inside try blocks whose exceptions are ignored.
                TextView tv = (TextView) v.findViewById(R.id.textViewListPhNo);
                try {
                    tv.setText(listItem.getPhno());
                } catch (Exception e) {

                }
                tv = (TextView) v.findViewById(R.id.textViewListAccNo);
                try {
                    tv.setText(listItem.getAccno());
                } catch (Exception e) {

                }
                tv = (TextView) v.findViewById(R.id.textViewListName);
                try {
                    tv.setText(listItem.getName());
                } catch (Exception e) {

                }

            }
        return v;
    }

    /**
     * Builds the path "mobileno/" plus the phone number, e.g. "12345" gives "mobileno/12345", and
     * requests an OTP through RestProcessor. With no connection only a toast appears and the
     * progress dialog is created but never shown. Callback results go to otp_resp and then to the
     * OTP entry dialog.
     */
    private void getOtpDetails(final String phoneno1, final String zoneCode)
    {

        String otpDetailsUrl = "mobileno/" + phoneno1;

        System.out.println("otpDetailsUrl2323" + otpDetailsUrl);
        // ConnectionDetector uses the adapter's current context, which getView last set.
        Boolean isInternetPresent = new ConnectionDetector(context).isConnectingToInternet(); // true or false
        dlgLoad = new ProgressDialog(context);
        // Cancelable, so the user can back out of the wait; the callback still runs and dismisses
        // it only if showing.
        dlgLoad.setCancelable(true);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            if (!dlgLoad.isShowing()) {
                dlgLoad.setMessage("Please wait...");
                dlgLoad.show();
            }
            restProcessor.WifiOtp(otpDetailsUrl, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            // Dismissed before parsing, so a JSON error below still leaves no
                            // spinner on screen.
                            if (dlgLoad.isShowing()) {
                                dlgLoad.dismiss();
                            }
                            Toast.makeText(context, "OTP sent to " +phoneno1, Toast.LENGTH_LONG).show();
                            // The RESPONSE field holds JSON as a string, so it is parsed a second
                            // time to reach the OTP value.
                            JSONObject responseJSONObject = new JSONObject(jsonObject.getString("RESPONSE"));

                            // Stored for the submit handler, which compares the typed code against
                            // it.
                            otp_resp = responseJSONObject.getString("OTP");
                            System.out.println("zoncecodeatotp" + zoneCode);
                            alertDialog_otpValidation(phoneno1, zoneCode);
                        } catch (JSONException e) {
                            Toast.makeText(context, "Please try again!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        if (dlgLoad.isShowing()) {
                            dlgLoad.dismiss();
                        }
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the OTP entry dialog. Submit compares the typed text with otp_resp exactly, with no
     * trimming, so "1234 " does not match "1234". A match runs the activation with the phone and
     * zone passed in plus the other values the select button stored in instance fields.
     */
    private void alertDialog_otpValidation(final String phoneno1, final String zoneCode) {
        System.out.println("zonecodeaa"+zoneCode);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alertdialog_inotp, null);

        final EditText bbUserId = (EditText) promptsView.findViewById(R.id.et_bbuserid);

        TextView tv2 = (TextView) promptsView.findViewById(R.id.broadband_userid_textview);
        tv2.setText("Enter OTP Sent To " +phoneno1);
        bbUserId.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Regular.ttf"));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button dialogButtonCancel = (Button) promptsView.findViewById(R.id.button_cancel_dialog);
        Button dialogButtonSubmit = (Button) promptsView.findViewById(R.id.button_submit_dialog);

        // Shown before the listeners are attached; both buttons live inside promptsView, so they
        // work once their listeners are set.
        alertDialog.show();

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception here, such as otp_resp being null, shows "Please Try Again Later"
                // and then falls through to dismiss the dialog.
                try {
                    String bbUserId1 = bbUserId.getText().toString();
                    if (otp_resp.equals(bbUserId1)) {
                        System.out.println("modemulti" + mode);
                        System.out.println("amountmulti123" + amountmulti);
                        System.out.println("plandetails123" + plandetails);
                        System.out.println("transactiondatesss"+transactiondate);
                        System.out.println("zonecodee"+zoneCode);

                        multiRechargeActivation(phoneno1,recordIdm,mode,zoneCode,amountmulti,transactiondate,plandetails,validity);

                    } else {
                        // Wrong OTP keeps the dialog open
                        Toast.makeText(context, "Enter Correct OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    if(context!=null){
                        Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_SHORT).show();}
                }

                // Reached after a successful match or after an exception, but not after a wrong
                // code, which returns earlier.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the stored adapterPosition field; both multi-recharge buttons use it to fill
     * selected_item and to look up accData.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }
    /**
     * Posts the recharge through RestProcessor.multiRechargeActivation with the values gathered by
     * the select button. On success it reads recordId, vtrid and desc, shows them in the result
     * dialog, and resets voucherDetailsList; a missing key makes getString throw, which the catch
     * turns into a toast. Without a connection the NoInternet dialog appears instead.
     */
    private void multiRechargeActivation(String phone,String recordIdm,String mode,String zoneCode,String amountmulti,String transactiondate,String plandetails,String validity) {
        System.out.println("recordIdmm3" +recordIdm);
        // Connectivity is checked with the application context, and the toasts below use it too,
        // so they do not depend on the activity context.
        final Boolean isInternetPresent = new ConnectionDetector(context.getApplicationContext()).isConnectingToInternet(); // true or false
        NoInternet noInternet = new NoInternet(context);
        if (isInternetPresent) {
            RestProcessor restProcessor = new RestProcessor();
            restProcessor.multiRechargeActivation(phone, recordIdm, mode, zoneCode, amountmulti,transactiondate,plandetails,validity,new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            System.out.println("dddad"+jsonObject);
                            // All three keys are required; if any is absent the result dialog is
                            // never shown.
                            recordId = jsonObject.getString("recordId");
                            vtrid = jsonObject.getString("vtrid");
                             desc = jsonObject.getString("desc");

                            System.out.println("recordId23"+recordId);
                            // The dialog opens before the list is reset, so an exception while
                            // building it skips the reset.
                            alertDialog_bbUserId1(recordId, vtrid, desc);
                            voucherDetailsList = new ArrayList<ListItems>();
                            voucherDetailsList.clear();

                        } catch (Exception e) {
                            Toast.makeText(context.getApplicationContext(), "This was not expected. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            noInternet.NoInternetDialog();
        }
    }
    /**
     * Result dialog: the record id, vtrid and description are written into three text views after
     * show; since the views belong to the dialog's content, the new text appears at once. Both
     * buttons only dismiss the dialog.
     */
    private void alertDialog_bbUserId1(String recordId, String vtrid, String desc) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alertdialog_multi, null);

        final TextView tvPhNo = (TextView) promptsView.findViewById(R.id.et_bbuserid1);

        final TextView tvAccNo = (TextView) promptsView.findViewById(R.id.et_bbuserid1a);
        final TextView tvname = (TextView) promptsView.findViewById(R.id.et_bbuserid1avtr);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button dialogButtonCancel = (Button) promptsView.findViewById(R.id.button_cancel_dialogvtr);
        Button dialogButtonSubmit = (Button) promptsView.findViewById(R.id.button_submit_dialog);

        alertDialog.show();
        tvPhNo.setText(recordId);
        tvname.setText(vtrid);
        tvAccNo.setText(desc);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds a new Filter on each call. Android's Filter runs performFiltering on a worker thread
     * and publishResults on the UI thread, so only publishResults touches arrayList and notifies
     * the list.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The first pass pins the full list; later passes never overwrite originalList, so
                // clearing the search always returns to that first list.
                if (originalList == null) {
                    originalList = arrayList;
                }
                //If there's nothing to filter on, return the full data for the list
                if(constraint == null || constraint.length() == 0)
                {
                    // An empty or null constraint returns the pinned list itself, not a copy, so
                    // arrayList and originalList then refer to the same object.
                    results.values = originalList;
                    results.count = originalList.size();
                }
                else
                {
                    List<ListItems> filterResultsData = new ArrayList<ListItems>();

                    // Both sides are uppercased, making the match case-insensitive.
                    String filterString = constraint.toString().toUpperCase();

                    // Each pass scans the full pinned list, so typing "99" after "9" searches
                    // everything again rather than narrowing the previous result. Every item needs
                    // a non-null denomValue, since it is uppercased without a check. For example
                    // "9" keeps "99" and "949" but drops "199".
                    for(ListItems data : originalList)
                    {
                        // Keep items whose denomination starts with the typed text
                        if(data.denomValue.toUpperCase().startsWith(filterString)) {

                            filterResultsData.add(data);
                        }

                    }
                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both kinds of result stored above are ArrayLists: the
                // pinned list and the ArrayList built for a non-empty search.
                arrayList = (ArrayList<ListItems>)results.values;
                notifyDataSetChanged();
            }

        };

        return filter;
    }
}
